/*
 * Reads the GPU vendor, renderer and GL version by creating a throwaway EGL display, an 8x8
 * pbuffer surface and an OpenGL ES 2 context, making them current and querying GLES20. Each public
 * getter repeats the whole setup and teardown and picks one field. When any step fails, the
 * returned GpuData keeps "NULL" in every field.
 */
package com.wellevia.dfga.sdk.utils;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

public abstract class GpuUtils {

    private static GpuData queryGpu(){
        GpuData result = new GpuData();

        // Stops early if an EGL error is already pending on this thread, before anything is
        // created.
        if (EGL14.eglGetError() != EGL14.EGL_SUCCESS) return result;
        EGLDisplay dpy = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (dpy == EGL14.EGL_NO_DISPLAY) return result;

        int[] majorVer = new int[1];
        int[] minorVer = new int[1];
        if (!EGL14.eglInitialize(dpy, majorVer, 0, minorVer, 0)) return result;

        final int[] attributes = {
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL,             0,
                EGL14.EGL_RENDERABLE_TYPE,   EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE,      EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one matching config is requested; numConfigs reports zero when none fits the
        // attributes.
        EGL14.eglChooseConfig(dpy, attributes, 0, configs, 0, configs.length, numConfigs, 0);
        if (numConfigs[0] == 0) return result;
        EGLConfig config = configs[0];

        // glGetString needs a current context, and eglMakeCurrent is given this small offscreen
        // surface to bind the context to.
        final int[] surfaceAttributes = { EGL14.EGL_WIDTH, 8, EGL14.EGL_HEIGHT, 8, EGL14.EGL_NONE };
        EGLSurface pbufferSurface = EGL14.eglCreatePbufferSurface(dpy, config, surfaceAttributes, 0);
        if (pbufferSurface == EGL14.EGL_NO_SURFACE) return result;

        final int[] contextAttributes = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
        EGLContext glContext = EGL14.eglCreateContext(dpy, config, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
        if (glContext == EGL14.EGL_NO_CONTEXT) return result;

        if (!EGL14.eglMakeCurrent(dpy, pbufferSurface, pbufferSurface, glContext)) return result;

        result.vendor = GLES20.glGetString(GLES20.GL_VENDOR);
        result.renderer = GLES20.glGetString(GLES20.GL_RENDERER);
        result.version = GLES20.glGetString(GLES20.GL_VERSION);

        // The context and surface are unbound before they are destroyed, and then the display
        // connection is terminated.
        EGL14.eglMakeCurrent(dpy, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(dpy, pbufferSurface);
        EGL14.eglDestroyContext(dpy, glContext);
        EGL14.eglTerminate(dpy);

        return result;
    }


    public static String getRenderer(){
        return queryGpu().renderer;
    }

    public static String getVendor(){
        return queryGpu().vendor;
    }

    public static String getGlVersion(){
        return queryGpu().version;
    }

    static class GpuData{
        public String vendor;
        public String renderer;
        public String version;

        public GpuData(){
            vendor = "NULL";
            renderer = "NULL";
            version = "NULL";
        }
    }
}
