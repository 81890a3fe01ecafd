// Stand-in for JSR-239's EGL10: the EGL 1.0 calls and constants Net uses, at their
// specification values. SoftwareEgl implements it.
package javax.microedition.khronos.egl;

public interface EGL10 extends EGL {
  int EGL_SUCCESS = 0x3000;

  int EGL_BUFFER_SIZE = 0x3020;
  int EGL_ALPHA_SIZE = 0x3021;
  int EGL_BLUE_SIZE = 0x3022;
  int EGL_GREEN_SIZE = 0x3023;
  int EGL_RED_SIZE = 0x3024;
  int EGL_DEPTH_SIZE = 0x3025;
  int EGL_STENCIL_SIZE = 0x3026;
  int EGL_CONFIG_CAVEAT = 0x3027;
  int EGL_CONFIG_ID = 0x3028;
  int EGL_LEVEL = 0x3029;
  int EGL_MAX_PBUFFER_HEIGHT = 0x302A;
  int EGL_MAX_PBUFFER_PIXELS = 0x302B;
  int EGL_MAX_PBUFFER_WIDTH = 0x302C;
  int EGL_NATIVE_RENDERABLE = 0x302D;
  int EGL_NATIVE_VISUAL_ID = 0x302E;
  int EGL_NATIVE_VISUAL_TYPE = 0x302F;
  int EGL_SAMPLES = 0x3031;
  int EGL_SAMPLE_BUFFERS = 0x3032;
  int EGL_SURFACE_TYPE = 0x3033;
  int EGL_TRANSPARENT_TYPE = 0x3034;
  int EGL_TRANSPARENT_BLUE_VALUE = 0x3035;
  int EGL_TRANSPARENT_GREEN_VALUE = 0x3036;
  int EGL_TRANSPARENT_RED_VALUE = 0x3037;
  int EGL_NONE = 0x3038;

  int EGL_DONT_CARE = -1;
  int EGL_WINDOW_BIT = 0x0004;

  int EGL_VENDOR = 0x3053;
  int EGL_VERSION = 0x3054;
  int EGL_EXTENSIONS = 0x3055;

  Object EGL_DEFAULT_DISPLAY = new Object();
  EGLDisplay EGL_NO_DISPLAY = new EGLDisplay() {};
  EGLContext EGL_NO_CONTEXT = new EGLContext() {
    public javax.microedition.khronos.opengles.GL getGL() {
      return null;
    }
  };
  EGLSurface EGL_NO_SURFACE = new EGLSurface() {};

  /**
   * Only these ten calls are declared; JSR-239's EGL10 also has eglTerminate, eglSwapBuffers,
   * eglDestroyContext, eglDestroySurface and more, and it defines error codes such as
   * EGL_BAD_DISPLAY that SoftwareEgl keeps private.
   */
  EGLDisplay eglGetDisplay(Object nativeDisplay);

  boolean eglInitialize(EGLDisplay display, int[] majorMinor);

  boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig);

  boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize,
      int[] numConfig);

  EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext,
      int[] attribList);

  EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow,
      int[] attribList);

  boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context);

  boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);

  String eglQueryString(EGLDisplay display, int name);

  int eglGetError();
}
