/*
 * Static values shared across the process. The screen pixel size stays 0 until MyApp.onCreate
 * writes it, and the blur radius starts at BlurTransformation.DEFAULT_RADIUS.
 */
package com.cyrorel.news.application;

import com.cyrorel.news.util.BlurTransformation;

/**
 * Process-wide values filled at start-up.
 */
public class AppConstants {
    /**
     * Screen size in pixels, set in MyApp.onCreate.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    /**
     * Blur radius of locked broke pictures.
     */
    public static float blurRadius = BlurTransformation.DEFAULT_RADIUS;
}
