/*
 * Sets up EGL rendering onto a game canvas. The constructor marks each EGL handle as absent and
 * takes the canvas Graphics. initEgl then gets the display, initializes it, picks one config,
 * creates a context and a window surface on that Graphics, and makes them current, reading
 * eglGetError after each call. It returns -1 at the first EGL error, 3 when the context's GL is
 * not a GL10, and 0 once GlHandles.gl and GlHandles.gl10 hold it, so GlHandles is usable only
 * after a 0 result. Handles created before a failing step stay in the public fields.
 */
import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class EglCanvas2 extends GameCanvas {

    public EGLDisplay display;
    public EGL egl;
    public EGLContext context;
    public EGLConfig config;
    public EGLSurface surface;
    public Graphics graphics;
    public EGL10 egl10;
    /**
     * Every size is accepted and only window-capable configs match. The list must end with EGL_NONE.
     */
    public int[] configAttribs = { 
        EGL10.EGL_RED_SIZE, EGL10.EGL_DONT_CARE,
        EGL10.EGL_GREEN_SIZE, EGL10.EGL_DONT_CARE,
        EGL10.EGL_BLUE_SIZE, EGL10.EGL_DONT_CARE,
        EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DONT_CARE,
        EGL10.EGL_DEPTH_SIZE, EGL10.EGL_DONT_CARE,
        EGL10.EGL_STENCIL_SIZE, EGL10.EGL_DONT_CARE,
        EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
        EGL10.EGL_NONE
    };
    /**
     * Filled by eglInitialize with the major version at index 0 and the minor version at index 1.
     */
    public int[] version = new int[2];

    public EglCanvas2() {
        super(false);
        display = EGL10.EGL_NO_DISPLAY;
        context = EGL10.EGL_NO_CONTEXT;
        config = null;
        surface = EGL10.EGL_NO_SURFACE;
        // Kept so initEgl can pass it to eglCreateWindowSurface as the native window.
        graphics = getGraphics();
    }

    public final int initEgl(Object displayId) {
        egl = EGLContext.getEGL();
        egl10 = (EGL10) egl;
        int[] numConfigs = new int[1];

        display = egl10.eglGetDisplay(displayId);
        int err = egl10.eglGetError();
        if (err != EGL10.EGL_SUCCESS)
            return -1;

        egl10.eglInitialize(display, version);
        err = egl10.eglGetError();
        if (err != EGL10.EGL_SUCCESS)
            return -1;

        // With a null array EGL only reports the config count, and eglChooseConfig below
        // overwrites numConfigs anyway.
        egl10.eglGetConfigs(display, null, 0, numConfigs);
        err = egl10.eglGetError();
        if (err != EGL10.EGL_SUCCESS)
            return -1;

        EGLConfig[] bestConfig = new EGLConfig[1];
        egl10.eglChooseConfig(display, configAttribs, bestConfig, 1, numConfigs);
        err = egl10.eglGetError();
        if (err != EGL10.EGL_SUCCESS)
            return -1;
        else
            config = bestConfig[0];
 
        context = egl10.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
        err = egl10.eglGetError();
        if (err != EGL10.EGL_SUCCESS)
            return -1;

        surface = egl10.eglCreateWindowSurface(display, config, graphics, null);
        err = egl10.eglGetError();
        if (err != EGL10.EGL_SUCCESS)
            return -1;

        egl10.eglMakeCurrent(display, surface, surface, context);
        err = egl10.eglGetError();
        if (err != EGL10.EGL_SUCCESS)
            return -1;

        GlHandles.gl = context.getGL();
        // Returning 3 rather than -1 lets callers tell an EGL failure (negative) apart from a GL
        // object that lacks GL10.
        if (!(GlHandles.gl instanceof GL10))
            return 3;

        GlHandles.gl10 = (GL10) GlHandles.gl;

        return 0;
    }
}
