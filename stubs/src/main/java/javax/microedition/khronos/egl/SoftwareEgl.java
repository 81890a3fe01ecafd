// Stand-in for the phone's JSR-239 implementation: a software EGL 1.0 over a small fixed table of
// frame buffer configurations, whose contexts answer OpenGL ES 1.0 capability queries. It keeps
// the state and errors EGL and GL define; it renders nothing (a renderer is not rebuilt).
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.Graphics;

final class SoftwareEgl implements EGL10 {
  private static final int EGL_NOT_INITIALIZED = 0x3001;
  private static final int EGL_BAD_ATTRIBUTE = 0x3004;
  private static final int EGL_BAD_CONFIG = 0x3005;
  private static final int EGL_BAD_CONTEXT = 0x3006;
  private static final int EGL_BAD_DISPLAY = 0x3008;
  private static final int EGL_BAD_MATCH = 0x3009;
  private static final int EGL_BAD_NATIVE_WINDOW = 0x300B;
  private static final int EGL_BAD_PARAMETER = 0x300C;
  private static final int EGL_BAD_SURFACE = 0x300D;
  private static final int EGL_PBUFFER_BIT = 0x0001;
  private static final int EGL_PIXMAP_BIT = 0x0002;

  /** Attributes EGL_BUFFER_SIZE to EGL_TRANSPARENT_RED_VALUE are contiguous: a config holds them in that order. */
  private static final int FIRST = EGL_BUFFER_SIZE, LAST = EGL_TRANSPARENT_RED_VALUE;

  private static final Config[] CONFIGS = {
    new Config(1, 5, 6, 5, 0, 16, 0, EGL_WINDOW_BIT | EGL_PIXMAP_BIT | EGL_PBUFFER_BIT),
    new Config(2, 5, 6, 5, 0, 0, 0, EGL_WINDOW_BIT | EGL_PBUFFER_BIT),
    new Config(3, 8, 8, 8, 8, 16, 8, EGL_WINDOW_BIT | EGL_PBUFFER_BIT),
    new Config(4, 8, 8, 8, 8, 24, 8, EGL_PBUFFER_BIT),
  };

  private final EGLDisplay display = new EGLDisplay() {};
  private boolean initialized;
  private int error = EGL_SUCCESS;

  public EGLDisplay eglGetDisplay(Object nativeDisplay) {
    return nativeDisplay == EGL_DEFAULT_DISPLAY ? display : EGL_NO_DISPLAY;
  }

  public boolean eglInitialize(EGLDisplay d, int[] majorMinor) {
    if (d != display) {
      return fail(EGL_BAD_DISPLAY);
    }
    initialized = true;
    if (majorMinor != null) {
      majorMinor[0] = 1;
      majorMinor[1] = 0;
    }
    return true;
  }

  public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int configSize, int[] numConfig) {
    if (!ready(d)) {
      return false;
    }
    int n = configs == null ? CONFIGS.length : Math.min(configSize, CONFIGS.length);
    if (configs != null) {
      System.arraycopy(CONFIGS, 0, configs, 0, n);
    }
    numConfig[0] = n;
    return true;
  }

  /** Sizes match at least their value, EGL_SURFACE_TYPE all its bits, other attributes exactly. */
  public boolean eglChooseConfig(EGLDisplay d, int[] attribList, EGLConfig[] configs, int configSize,
      int[] numConfig) {
    if (!ready(d)) {
      return false;
    }
    int n = 0;
    // Matches come back in table order, and configs are filtered by surface type only when the
    // list asks for it. EGL sorts the matching configs and defaults EGL_SURFACE_TYPE to
    // EGL_WINDOW_BIT, so with an empty list config 4, which has no window bit, is returned here
    // but would not be by EGL.
    for (int c = 0; c < CONFIGS.length && (configs == null || n < configSize); c++) {
      boolean match = true;
      for (int i = 0; attribList != null && attribList[i] != EGL_NONE; i += 2) {
        int attribute = attribList[i], wanted = attribList[i + 1];
        if (attribute < FIRST || attribute > LAST) {
          return fail(EGL_BAD_ATTRIBUTE);
        }
        int value = CONFIGS[c].get(attribute);
        if (wanted == EGL_DONT_CARE) {
          continue;
        } else if (attribute == EGL_SURFACE_TYPE) {
          match &= (value & wanted) == wanted;
        } else if (attribute <= EGL_STENCIL_SIZE || attribute == EGL_SAMPLES || attribute == EGL_SAMPLE_BUFFERS) {
          match &= value >= wanted;
        } else {
          match &= value == wanted;
        }
      }
      if (match) {
        if (configs != null) {
          configs[n] = CONFIGS[c];
        }
        n++;
      }
    }
    numConfig[0] = n;
    return true;
  }

  public EGLContext eglCreateContext(EGLDisplay d, EGLConfig config, EGLContext shareContext,
      int[] attribList) {
    if (!ready(d)) {
      return EGL_NO_CONTEXT;
    }
    if (!(config instanceof Config)) {
      fail(EGL_BAD_CONFIG);
      return EGL_NO_CONTEXT;
    }
    // shareContext and attribList are never read, so the new context shares nothing and no context
    // attribute is checked, where EGL checks both.
    return new Context((Config) config);
  }

  public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig config, Object nativeWindow,
      int[] attribList) {
    if (!ready(d)) {
      return EGL_NO_SURFACE;
    }
    if (!(config instanceof Config)) {
      fail(EGL_BAD_CONFIG);
    } else if (!(nativeWindow instanceof Graphics)) {
      fail(EGL_BAD_NATIVE_WINDOW);
    } else if ((((Config) config).get(EGL_SURFACE_TYPE) & EGL_WINDOW_BIT) == 0) {
      fail(EGL_BAD_MATCH);
    } else {
      return new Surface((Config) config);
    }
    return EGL_NO_SURFACE;
  }

  public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext context) {
    if (!ready(d)) {
      return false;
    }
    if (context == EGL_NO_CONTEXT && draw == EGL_NO_SURFACE && read == EGL_NO_SURFACE) {
      return true;
    }
    if (!(context instanceof Context)) {
      return fail(EGL_BAD_CONTEXT);
    }
    if (!(draw instanceof Surface) || !(read instanceof Surface)) {
      return fail(EGL_BAD_SURFACE);
    }
    Config config = ((Context) context).config;
    if (((Surface) draw).config != config || ((Surface) read).config != config) {
      return fail(EGL_BAD_MATCH);
    }
    // Nothing is bound: after the checks the call only returns true and keeps no current context
    // or surface, unlike EGL's eglMakeCurrent, which binds them to the calling thread.
    return true;
  }

  public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig config, int attribute, int[] value) {
    if (!ready(d)) {
      return false;
    }
    if (!(config instanceof Config)) {
      return fail(EGL_BAD_CONFIG);
    }
    if (attribute < FIRST || attribute > LAST) {
      return fail(EGL_BAD_ATTRIBUTE);
    }
    value[0] = ((Config) config).get(attribute);
    return true;
  }

  public String eglQueryString(EGLDisplay d, int name) {
    if (!ready(d)) {
      return null;
    }
    switch (name) {
      case EGL_VENDOR:
        return "Net stand-in";
      case EGL_VERSION:
        return "1.0 software stand-in";
      case EGL_EXTENSIONS:
        return "";
      default:
        fail(EGL_BAD_PARAMETER);
        return null;
    }
  }

  public int eglGetError() {
    int last = error;
    error = EGL_SUCCESS;
    return last;
  }

  private boolean ready(EGLDisplay d) {
    if (d != display) {
      return fail(EGL_BAD_DISPLAY);
    }
    return initialized || fail(EGL_NOT_INITIALIZED);
  }

  private boolean fail(int code) {
    error = code;
    return false;
  }

  private static final class Config extends EGLConfig {
    private final int[] values = new int[LAST - FIRST + 1];

    Config(int id, int red, int green, int blue, int alpha, int depth, int stencil, int surfaceType) {
      set(EGL_CONFIG_ID, id);
      set(EGL_BUFFER_SIZE, red + green + blue + alpha);
      set(EGL_RED_SIZE, red);
      set(EGL_GREEN_SIZE, green);
      set(EGL_BLUE_SIZE, blue);
      set(EGL_ALPHA_SIZE, alpha);
      set(EGL_DEPTH_SIZE, depth);
      set(EGL_STENCIL_SIZE, stencil);
      set(EGL_SURFACE_TYPE, surfaceType);
      set(EGL_CONFIG_CAVEAT, EGL_NONE);
      set(EGL_NATIVE_VISUAL_TYPE, EGL_NONE);
      set(EGL_TRANSPARENT_TYPE, EGL_NONE);
      set(EGL_MAX_PBUFFER_WIDTH, 1024);
      set(EGL_MAX_PBUFFER_HEIGHT, 1024);
      set(EGL_MAX_PBUFFER_PIXELS, 1024 * 1024);
    }

    int get(int attribute) {
      return values[attribute - FIRST];
    }

    private void set(int attribute, int value) {
      values[attribute - FIRST] = value;
    }
  }

  private static final class Surface extends EGLSurface {
    final Config config;

    Surface(Config config) {
      this.config = config;
    }
  }

  /** A context's GL answers for the colour, depth and stencil bits of the context's config. */
  private static final class Context extends EGLContext implements GL10 {
    final Config config;
    private int glError = GL_NO_ERROR;

    Context(Config config) {
      this.config = config;
    }

    public GL getGL() {
      return this;
    }

    public String glGetString(int name) {
      switch (name) {
        case GL_VENDOR:
          return "Net stand-in";
        case GL_RENDERER:
          return "Software stand-in";
        case GL_VERSION:
          return "OpenGL ES-CM 1.0";
        case GL_EXTENSIONS:
          return "GL_OES_read_format";
        default:
          return glFail();
      }
    }

    public void glGetIntegerv(int pname, int[] params, int offset) {
      int[] values = integers(pname);
      if (values == null) {
        glFail();
      } else {
        // A params array too short from offset gives an ArrayIndexOutOfBoundsException from
        // System.arraycopy, and a null one a NullPointerException, where JSR-239's glGetIntegerv
        // throws IllegalArgumentException.
        System.arraycopy(values, 0, params, offset, values.length);
      }
    }

    public int glGetError() {
      int last = glError;
      glError = GL_NO_ERROR;
      return last;
    }

    private int[] integers(int pname) {
      switch (pname) {
        case GL_RED_BITS: return new int[] {config.get(EGL_RED_SIZE)};
        case GL_GREEN_BITS: return new int[] {config.get(EGL_GREEN_SIZE)};
        case GL_BLUE_BITS: return new int[] {config.get(EGL_BLUE_SIZE)};
        case GL_ALPHA_BITS: return new int[] {config.get(EGL_ALPHA_SIZE)};
        case GL_DEPTH_BITS: return new int[] {config.get(EGL_DEPTH_SIZE)};
        case GL_STENCIL_BITS: return new int[] {config.get(EGL_STENCIL_SIZE)};
        case 0x8B9A: return new int[] {0x1401}; // GL_IMPLEMENTATION_COLOR_READ_TYPE_OES: GL_UNSIGNED_BYTE
        case 0x8B9B: return new int[] {0x1908}; // GL_IMPLEMENTATION_COLOR_READ_FORMAT_OES: GL_RGBA
        case GL_MAX_LIGHTS: return new int[] {8};
        case GL_MAX_MODELVIEW_STACK_DEPTH: return new int[] {16};
        case GL_MAX_PROJECTION_STACK_DEPTH: return new int[] {2};
        case GL_MAX_TEXTURE_SIZE: return new int[] {256};
        case GL_MAX_TEXTURE_STACK_DEPTH: return new int[] {2};
        case GL_MAX_TEXTURE_UNITS: return new int[] {1};
        case GL_NUM_COMPRESSED_TEXTURE_FORMATS: return new int[] {0};
        case GL_SUBPIXEL_BITS: return new int[] {4};
        case GL_ALIASED_POINT_SIZE_RANGE:
        case GL_ALIASED_LINE_WIDTH_RANGE:
        case GL_SMOOTH_POINT_SIZE_RANGE:
        case GL_SMOOTH_LINE_WIDTH_RANGE: return new int[] {1, 1};
        case GL_MAX_VIEWPORT_DIMS: return new int[] {1024, 1024};
        default: return null;
      }
    }

    /** As in OpenGL ES, the first error is kept until glGetError reads it. */
    private String glFail() {
      if (glError == GL_NO_ERROR) {
        glError = GL_INVALID_ENUM;
      }
      return null;
    }
  }
}
