/*
 * Creates an EGL display, config, context and window surface bound to this canvas's own Graphics,
 * makes them current and publishes the context's GL object through GlHolder. The constructor
 * resets the shared static handles to EGL's "no" values and captures the Graphics, so initEgl must
 * run after construction. initEgl returns 0 on success and -1 as soon as eglGetError reports a
 * failure after any EGL step. It returns 3 when the GL object is neither GL10 nor GL11.
 */
import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class EglCanvas extends GameCanvas {

    // any color/depth/stencil size, window-capable surface
    public static final int[] eglConfigAttribs = new int[] {
        EGL10.EGL_RED_SIZE,     EGL10.EGL_DONT_CARE,
        EGL10.EGL_GREEN_SIZE,   EGL10.EGL_DONT_CARE,
        EGL10.EGL_BLUE_SIZE,    EGL10.EGL_DONT_CARE,
        EGL10.EGL_ALPHA_SIZE,   EGL10.EGL_DONT_CARE,
        EGL10.EGL_DEPTH_SIZE,   EGL10.EGL_DONT_CARE,
        EGL10.EGL_STENCIL_SIZE, EGL10.EGL_DONT_CARE,
        EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
        // must be last in list:
        EGL10.EGL_NONE
    };
    /**
     * Filled by eglInitialize with the major version at index 0 and the minor version at index 1.
     */
    public int[] eglVersion = new int[2];

    /**
     * All EGL handles are static, so every instance shares them and each constructor call resets
     * them.
     */
    public static EGLDisplay eglDisplay;
    public static EGLContext eglContext;
    public static EGLConfig eglConfig;
    public static EGLSurface eglSurface;
    
    public static EGL eglFactory;
    public static EGL10 egl;

    public static Graphics canvasGraphics;

    public EglCanvas() {
        super(false);
        eglDisplay = EGL10.EGL_NO_DISPLAY;
        eglContext = EGL10.EGL_NO_CONTEXT;
        eglConfig  = null;
        eglSurface = EGL10.EGL_NO_SURFACE;
        canvasGraphics = super.getGraphics();
    } // EglCanvas()

    public final int initEgl(final Object displayHandle) {

        eglFactory = EGLContext.getEGL();
        egl = (EGL10)eglFactory;

        final int[] numConfigs = new int[1];

        eglDisplay = egl.eglGetDisplay(displayHandle);
        if (egl.eglGetError() != EGL10.EGL_SUCCESS)
            return -1;

        egl.eglInitialize(eglDisplay, eglVersion);
        if (egl.eglGetError() != EGL10.EGL_SUCCESS)
            return -1;

        // With a null array this call only stores the total config count in numConfigs;
        // eglChooseConfig below overwrites it with the match count, capped at 1.
        egl.eglGetConfigs(eglDisplay, null, 0, numConfigs);
        if (egl.eglGetError() != EGL10.EGL_SUCCESS)
            return -1;

        final EGLConfig[] configs = new EGLConfig[1];
        egl.eglChooseConfig(eglDisplay, eglConfigAttribs, configs, 1, numConfigs);
        if (egl.eglGetError() != EGL10.EGL_SUCCESS)
            return -1;
        final EGLConfig config = configs[0];
        eglConfig = config;

        eglContext = egl.eglCreateContext(eglDisplay, config, EGL10.EGL_NO_CONTEXT, null);
        if (egl.eglGetError() != EGL10.EGL_SUCCESS)
            return -1;

        eglSurface = egl.eglCreateWindowSurface(eglDisplay, config, canvasGraphics, null);
        if (egl.eglGetError() != EGL10.EGL_SUCCESS)
            return -1;

        egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        if (egl.eglGetError() != EGL10.EGL_SUCCESS)
            return -1;

        GlHolder.gl = eglContext.getGL();
        if (GlHolder.gl instanceof GL10) {
            GlHolder.gl10 = (GL10) GlHolder.gl;
        } else if (GlHolder.gl instanceof GL11) {
            GlHolder.gl10 = (GL11) GlHolder.gl;
        } else
            return 3;

        return 0;
    }
} // class EglCanvas
