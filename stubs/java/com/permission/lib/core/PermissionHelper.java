// Replacement for a runtime-permission helper library: asks the platform for the dangerous permissions the app's manifest declares.
package com.permission.lib.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionHelper {
    private static final Set<String> DANGEROUS = new HashSet<>(Arrays.asList(
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP, Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.BODY_SENSORS,
            Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));

    private final Activity activity;
    private int requestCode = -1;
    private boolean force;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks for every dangerous permission the manifest declares and the app does not hold yet.
     * With force, permissions denied in the answer are asked for again while the platform still
     * allows asking.
     */
    public void requestPermissions(int requestCode, boolean force) {
        this.requestCode = requestCode;
        this.force = force;
        List<String> denied = getDeniedPermissions();
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Handles the platform's answer to requestPermissions; returns whether every permission is now
     * granted.
     */
    public boolean onPermissionsResult(int requestCode) {
        if (requestCode != this.requestCode) {
            return false;
        }
        List<String> denied = getDeniedPermissions();
        if (denied.isEmpty()) {
            return true;
        }
        if (force) {
            List<String> askable = new ArrayList<>();
            for (String permission : denied) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    askable.add(permission);
                }
            }
            if (!askable.isEmpty()) {
                ActivityCompat.requestPermissions(activity, askable.toArray(new String[0]), requestCode);
            }
        }
        return false;
    }

    private List<String> getDeniedPermissions() {
        List<String> denied = new ArrayList<>();
        String[] requested;
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return denied;
        }
        if (requested == null) {
            return denied;
        }
        for (String permission : requested) {
            if (DANGEROUS.contains(permission)
                    && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
