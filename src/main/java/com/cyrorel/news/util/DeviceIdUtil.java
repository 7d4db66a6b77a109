/*
 * Supplies a device identifier that is kept both in a static field and in preferences under
 * "uniqueID". getUniqueId checks the field first, then the stored preference, and only then
 * generates a value with generateFallbackId, which it stores for later runs. Because of this
 * order, a generated id that came from random input stays the same once it has been saved.
 */
package com.cyrorel.news.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceIdUtil {
    private static String cachedDeviceId = null;

    public static String getUniqueId(Context context) {
        if (cachedDeviceId == null) {
            cachedDeviceId = PreferenceUtils.getString(context, "uniqueID");
        }
        if (cachedDeviceId == null) {
            cachedDeviceId = generateFallbackId();
            if (cachedDeviceId != null) {
                PreferenceUtils.putString(context, "uniqueID", cachedDeviceId);
            }
        }
        return cachedDeviceId;
    }

    private static String getTelephonyDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    private static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getMacAddress().toUpperCase();
    }

    private static String generateFallbackId() {
        // Each of the seven digits after the prefix is the length of one Build field modulo 10;
        // for example, a six-character BRAND contributes 6.
        String devIdShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        try {
            String serial = Build.class.getField("SERIAL").get(null).toString();
            // The UUID takes its high 64 bits from the digit string's hash and its low bits from
            // the serial's hash, so identical hardware fields give an identical id.
            UUID deviceUuid = new UUID(devIdShort.hashCode(), serial.hashCode());
            return deviceUuid.toString();
        } catch (Exception e) {
            // If SERIAL cannot be read, a random UUID string feeds the low bits, so each
            // generation differs; saving the value in getUniqueId keeps it stable afterwards.
            String serial2 = UUID.randomUUID().toString();
            UUID deviceUuid2 = new UUID(devIdShort.hashCode(), serial2.hashCode());
            return deviceUuid2.toString();
        }
    }
}
