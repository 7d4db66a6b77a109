/*
 * Static helpers that read build and package information, log device details, and check or request
 * an exemption from battery optimisation. Most methods read android.os.Build fields directly on
 * each call. getDeviceName instead caches its result in a static field after the first call. The
 * battery methods only act on API level 23 and above: below that, the check returns false and the
 * request does nothing.
 */
package com.cyrorel.news.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceUtil {
    private static String cachedDeviceName = null;
    private static final String TAG = "DeviceUtil";

    /**
     * The array order is kernel, release, model, display. The kernel slot keeps the literal string
     * "null" when /proc/version cannot be read.
     */
    public static String[] getDeviceInfo() {
        String kernelVersion = "null";
        String OS_version = "null";
        String model = "null";
        String display = "null";
        try {
            FileReader localFileReader = new FileReader("/proc/version");
            BufferedReader br = new BufferedReader(localFileReader, 8192);
            kernelVersion = br.readLine().split("")[2];
            br.close();
        } catch (IOException e) {
        }
        OS_version = Build.VERSION.RELEASE;
        model = Build.MODEL;
        display = Build.DISPLAY;
        Log.d(TAG, "RELEASE:" + OS_version + " model:" + model + " DISPLAY:" + display);
        return new String[]{kernelVersion, OS_version, model, display};
    }

    /**
     * Builds one line from Build fields and logs it at debug level; nothing is returned.
     */
    public static void logDeviceDetails() {
        String deviceInfo = "Product: " + Build.PRODUCT;
        String deviceInfo2 = (deviceInfo + "") + Build.CPU_ABI;
        String deviceInfo3 = (deviceInfo2 + ", TAGS: " + Build.TAGS) + ", VERSION_CODES.BASE: 1";
        String deviceInfo4 = (deviceInfo3 + ", MODEL: " + Build.MODEL) + ", SDK: " + Build.VERSION.SDK;
        String deviceInfo5 = (deviceInfo4 + ", VERSION.RELEASE: " + Build.VERSION.RELEASE) + ", DEVICE: " + Build.DEVICE;
        String deviceInfo6 = (deviceInfo5 + ", DISPLAY: " + Build.DISPLAY) + ", BRAND: " + Build.BRAND;
        String deviceInfo7 = (deviceInfo6 + ", BOARD: " + Build.BOARD) + ", FINGERPRINT: " + Build.FINGERPRINT;
        String deviceInfo8 = (deviceInfo7 + "") + Build.ID;
        String deviceInfo9 = (deviceInfo8 + ", MANUFACTURER: " + Build.MANUFACTURER) + ", USER: " + Build.USER;
        Log.d(TAG, deviceInfo9);
    }

    public static boolean matchesBrand() {
        return Build.BRAND.contains("");
    }

    public static boolean matchesManufacturer() {
        return Build.MANUFACTURER.equalsIgnoreCase("");
    }

    /**
     * Uses a case-insensitive exact match on manufacturer, whereas isSony uses a case-sensitive
     * substring test on brand.
     */
    public static boolean isSamsung() {
        return Build.MANUFACTURER.equalsIgnoreCase("samsung");
    }

    public static boolean isSony() {
        return Build.BRAND.contains("Sony");
    }

    public static boolean logBrandAndCheck() {
        Log.d(TAG, "Brand:" + Build.BRAND);
        return Build.BRAND.contains("");
    }

    /**
     * Logs the lookup failure at error level and returns -1 in that case.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
            return versionCode;
        }
    }

    /**
     * Returns null when the package lookup fails, so callers must handle a null version name.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return versionName;
    }

    @TargetApi(23)
    public static boolean isIgnoringBatteryOptimizations(Activity activity) {
        boolean isIgnoring = false;
        if (Build.VERSION.SDK_INT >= 23) {
            String packageName = activity.getPackageName();
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            isIgnoring = pm.isIgnoringBatteryOptimizations(packageName);
        }
        return isIgnoring;
    }

    @TargetApi(23)
    public static void requestIgnoreBatteryOptimizations(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Intent intent = new Intent();
                String packageName = activity.getPackageName();
                PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                // Asks only when the app is not already exempt, so repeated calls do not reopen
                // the system screen.
                if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                    intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                    intent.setData(Uri.parse("package:" + packageName));
                    // The result comes back to the activity's onActivityResult with request code
                    // 70.
                    activity.startActivityForResult(intent, 70);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins with '-' each of board, model, device and product that passes StringUtils.isNotEmpty,
     * and uses "unknown" for the manufacturer when it fails. With every part present, the result
     * reads MANUFACTURER-BOARD-MODEL-DEVICE-PRODUCT.
     */
    public static String getDeviceName() {
        if (cachedDeviceName == null) {
            StringBuilder strBuilder = new StringBuilder();
            if (StringUtils.isNotEmpty(Build.MANUFACTURER)) {
                strBuilder.append(Build.MANUFACTURER);
            } else {
                strBuilder.append("unknown");
            }
            if (StringUtils.isNotEmpty(Build.BOARD)) {
                strBuilder.append("-" + Build.BOARD);
            }
            if (StringUtils.isNotEmpty(Build.MODEL)) {
                strBuilder.append("-" + Build.MODEL);
            }
            if (StringUtils.isNotEmpty(Build.DEVICE)) {
                strBuilder.append("-" + Build.DEVICE);
            }
            if (StringUtils.isNotEmpty(Build.PRODUCT)) {
                strBuilder.append("-" + Build.PRODUCT);
            }
            cachedDeviceName = strBuilder.toString();
        }
        return cachedDeviceName;
    }
}
