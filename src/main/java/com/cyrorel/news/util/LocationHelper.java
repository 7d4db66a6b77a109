/*
 * Wraps an AMap location client that is created on the first startLocation and set for a single
 * fix. The fix arrives later through onLocationChanged, and getLocation reads it then. Callers
 * check getDeniedPermissions before starting, check the permission request's results with
 * isAllGranted, and call destroy to release the client.
 */
package com.cyrorel.news.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One-shot location through the AMap client; the last fix is kept for getLocation.
 */
public class LocationHelper implements AMapLocationListener {
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private final Context context;
    private AMapLocationClient client;
    private AMapLocation location;

    public LocationHelper(Context context) {
        this.context = context;
    }

    /**
     * The location permissions not granted yet; empty when all are.
     */
    public List<String> getDeniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Checks only the results array returned by a permission request; an empty array returns true.
     */
    public boolean isAllGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void startLocation() {
        // The client and its options are built once; later calls reuse them and only restart the
        // one-shot request.
        if (client == null) {
            client = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            // Once mode: each startLocation gives one fix and then stops, so a new fix needs
            // another start.
            option.setOnceLocation(true);
            client.setLocationOption(option);
            client.setLocationListener(this);
        }
        client.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Overwrites any earlier fix, so getLocation reflects the newest callback, whether it
        // succeeded or failed.
        location = amapLocation;
    }

    /**
     * The last fix, or null before any; a failed fix has a non-zero error code.
     */
    public AMapLocation getLocation() {
        return location;
    }

    public void destroy() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            // Cleared so that a later startLocation builds a fresh client instead of using the
            // destroyed one.
            client = null;
        }
    }
}
