// Replacement for the image-crop library's GL helper: the largest bitmap side the device's GL can show as one texture.
package com.naver.android.helloyako.imagecrop.util;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class GlTextureUtils {
    private static final int IMAGE_MAX_BITMAP_DIMENSION = 2048;

    public static int getMaxTextureSize() {
        int maximumTextureSize = 0;
        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            int[] totalConfigurations = new int[1];
            egl.eglGetConfigs(display, null, 0, totalConfigurations);
            EGLConfig[] configurations = new EGLConfig[totalConfigurations[0]];
            egl.eglGetConfigs(display, configurations, totalConfigurations[0], totalConfigurations);
            int[] textureSize = new int[1];
            for (int i = 0; i < totalConfigurations[0]; i++) {
                egl.eglGetConfigAttrib(display, configurations[i], EGL10.EGL_MAX_PBUFFER_WIDTH, textureSize);
                maximumTextureSize = Math.max(maximumTextureSize, textureSize[0]);
            }
            egl.eglTerminate(display);
        } catch (RuntimeException | LinkageError e) {
            // EGL unavailable: the default size stands
        }
        return Math.max(maximumTextureSize, IMAGE_MAX_BITMAP_DIMENSION);
    }
}
