/*
 * Checks whether a set of runtime permissions is granted, stopping at the first that is not.
 */
package com.cyrorel.news.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {
    private final Context context;

    public PermissionChecker(Context context) {
        // Keeps the application context, so a checker that is held does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /**
     * true when every permission is granted.
     */
    public boolean hasPermissions(String... permissions) {
        // With no permissions given the loop does not run and the answer is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
