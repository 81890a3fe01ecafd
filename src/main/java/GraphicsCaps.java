import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Holds all the capabilities of the OpenGL software.
 */
public final class GraphicsCaps {
  /** information about all of the GL string values, including GL_EXTENSIONS */
  public static final TaggedValue[] glStringNames = {
    new TaggedValue(GL10.GL_VENDOR, "GL_VENDOR"),
    new TaggedValue(GL10.GL_RENDERER, "GL_RENDERER"),
    new TaggedValue(GL10.GL_VERSION, "GL_VERSION"),
    new TaggedValue(GL10.GL_EXTENSIONS, "GL_EXTENSIONS")
  };

  /** information about all of the EGL string values, including EGL_EXTENSIONS */
  public static final TaggedValue[] eglStringNames = {
    new TaggedValue(EGL10.EGL_VENDOR, "EGL_VENDOR"),
    new TaggedValue(EGL10.EGL_VERSION, "EGL_VERSION"),
    new TaggedValue(EGL10.EGL_EXTENSIONS, "EGL_EXTENSIONS")
  };

  /**
    * EGL attributes to query to fill in a table showing all EGLConfigs.
    * The config ID is first
    */
  public static final TaggedValue[] eglAttribNames = {
    new TaggedValue(EGL10.EGL_CONFIG_ID, "EGL_CONFIG_ID"),
    new TaggedValue(EGL10.EGL_BUFFER_SIZE, "EGL_BUFFER_SIZE"),
    new TaggedValue(EGL10.EGL_ALPHA_SIZE, "EGL_ALPHA_SIZE"),
    new TaggedValue(EGL10.EGL_BLUE_SIZE, "EGL_BLUE_SIZE"),
    new TaggedValue(EGL10.EGL_GREEN_SIZE, "EGL_GREEN_SIZE"),
    new TaggedValue(EGL10.EGL_RED_SIZE, "EGL_RED_SIZE"),
    new TaggedValue(EGL10.EGL_DEPTH_SIZE, "EGL_DEPTH_SIZE"),
    new TaggedValue(EGL10.EGL_STENCIL_SIZE, "EGL_STENCIL_SIZE"),
    new TaggedValue(EGL10.EGL_CONFIG_CAVEAT, "EGL_CONFIG_CAVEAT"),
    new TaggedValue(EGL10.EGL_LEVEL, "EGL_LEVEL"),
    new TaggedValue(EGL10.EGL_MAX_PBUFFER_HEIGHT, "EGL_MAX_PBUFFER_HEIGHT"),
    new TaggedValue(EGL10.EGL_MAX_PBUFFER_PIXELS, "EGL_MAX_PBUFFER_PIXELS"),
    new TaggedValue(EGL10.EGL_MAX_PBUFFER_WIDTH, "EGL_MAX_PBUFFER_WIDTH"),
    new TaggedValue(EGL10.EGL_NATIVE_RENDERABLE, "EGL_NATIVE_RENDERABLE"),
    new TaggedValue(EGL10.EGL_NATIVE_VISUAL_ID, "EGL_NATIVE_VISUAL_ID"),
    new TaggedValue(EGL10.EGL_NATIVE_VISUAL_TYPE, "EGL_NATIVE_VISUAL_TYPE"),
    new TaggedValue(EGL10.EGL_SAMPLES, "EGL_SAMPLES"),
    new TaggedValue(EGL10.EGL_SAMPLE_BUFFERS, "EGL_SAMPLE_BUFFERS"),
    new TaggedValue(EGL10.EGL_SURFACE_TYPE, "EGL_SURFACE_TYPE"),
    new TaggedValue(EGL10.EGL_TRANSPARENT_TYPE, "EGL_TRANSPARENT_TYPE"),
    new TaggedValue(EGL10.EGL_TRANSPARENT_BLUE_VALUE, "EGL_TRANSPARENT_BLUE_VALUE"),
    new TaggedValue(EGL10.EGL_TRANSPARENT_GREEN_VALUE, "EGL_TRANSPARENT_GREEN_VALUE"),
    new TaggedValue(EGL10.EGL_TRANSPARENT_RED_VALUE, "EGL_TRANSPARENT_RED_VALUE")
  };

  /**
   * Integer settings of OpenGL.
   */
  public static final TaggedValue[] glIntegerNames = {
    new TaggedValue(GL10.GL_ALPHA_BITS, "GL_ALPHA_BITS"),
    new TaggedValue(GL10.GL_BLUE_BITS, "GL_BLUE_BITS"),
    new TaggedValue(GL10.GL_DEPTH_BITS, "GL_DEPTH_BITS"),
    new TaggedValue(GL10.GL_GREEN_BITS, "GL_GREEN_BITS"),
    new TaggedValue(35739, "GL_IMPLEMENTATION_COLOR_READ_FORMAT_OES"),
    new TaggedValue(35738, "GL_IMPLEMENTATION_COLOR_READ_TYPE_OES"),
    new TaggedValue(3378, "GL_MAX_CLIP_PLANES"),
    new TaggedValue(GL10.GL_MAX_LIGHTS, "GL_MAX_LIGHTS"),
    new TaggedValue(GL10.GL_MAX_MODELVIEW_STACK_DEPTH, "GL_MAX_MODELVIEW_STACK_DEPTH"),
    new TaggedValue(GL11Ext.GL_MAX_PALETTE_MATRICES_OES, "GL_MAX_PALETTE_MATRICES_OES"),
    new TaggedValue(GL10.GL_MAX_PROJECTION_STACK_DEPTH, "GL_MAX_PROJECTION_STACK_DEPTH"),
    new TaggedValue(GL10.GL_MAX_TEXTURE_SIZE, "GL_MAX_TEXTURE_SIZE"),
    new TaggedValue(GL10.GL_MAX_TEXTURE_STACK_DEPTH, "GL_MAX_TEXTURE_STACK_DEPTH"),
    new TaggedValue(GL10.GL_MAX_TEXTURE_UNITS, "GL_MAX_TEXTURE_UNITS"),
    new TaggedValue(GL11Ext.GL_MAX_VERTEX_UNITS_OES, "GL_MAX_VERTEX_UNITS_OES"),
    new TaggedValue(GL10.GL_NUM_COMPRESSED_TEXTURE_FORMATS, "GL_NUM_COMPRESSED_TEXTURE_FORMATS"),
    new TaggedValue(GL10.GL_RED_BITS, "GL_RED_BITS"),
    new TaggedValue(GL10.GL_STENCIL_BITS, "GL_STENCIL_BITS"),
    new TaggedValue(GL10.GL_SUBPIXEL_BITS, "GL_SUBPIXEL_BITS")
  };

  /** ranges of OpenGL values, with names for both ends. */
  public static final RangeParam[] glRangeNames = {
    new RangeParam(GL10.GL_ALIASED_POINT_SIZE_RANGE,
                   "GL_ALIASED_POINT_SIZE_MIN", "GL_ALIASED_POINT_SIZE_MAX"),
    new RangeParam(GL10.GL_ALIASED_LINE_WIDTH_RANGE,
                   "GL_ALIASED_LINE_WIDTH_MIN", "GL_ALIASED_LINE_WIDTH_MAX"),
    new RangeParam(GL10.GL_SMOOTH_LINE_WIDTH_RANGE,
                   "GL_SMOOTH_LINE_WIDTH_MIN", "GL_SMOOTH_LINE_WIDTH_MAX"),
    new RangeParam(GL10.GL_SMOOTH_POINT_SIZE_RANGE,
                   "GL_SMOOTH_POINT_SIZE_MIN", "GL_SMOOTH_POINT_SIZE_MAX"),
    new RangeParam(GL10.GL_MAX_VIEWPORT_DIMS,
                   "GL_MAX_VIEWPORT_WIDTH", "GL_MAX_VIEWPORT_HEIGHT")
  };

  /** Holds the number of EGL configurations that were found. */
  public int[] configCount = new int[1];
  /** The full list of OpenGL string values. */
  public String[] glStrings = new String[glStringNames.length];
  /** The full list of EGL string values. */
  public String[] eglStrings = new String[eglStringNames.length];

  /** each EglConfigAttribs has enough entries for eglAttribNames. */
  public EglConfigAttribs[] eglConfigs;
  /** the OpenGL integer values */
  public int[] glIntValues = new int[glIntegerNames.length];
  /** the minimum OpenGL integer range values */
  public int[] rangeMins = new int[glRangeNames.length];
  /** the maximum OpenGL integer range values */
  public int[] rangeMaxs = new int[glRangeNames.length];

  /**
    * Creates a GraphicsCaps with all the arrays set up, but
    * none of the egl and gl values filled in.
    *
    * @return a graphics capabilities structure, now owned by the caller.
    */
  public static GraphicsCaps create() {
    // Every array starts at its default already; the loops below only restate null and zero.
    GraphicsCaps result = new GraphicsCaps();

    for (int i = 0; i < glStringNames.length; i++) {
      result.glStrings[i] = null;
    }

    for (int i = 0; i < eglStringNames.length; i++) {
      result.eglStrings[i] = null;
    }

    result.configCount[0] = 0;
    result.eglConfigs = null;

    return result;
  }

  /**
    * Loads the specified information into <code>caps</code>.
    * @param caps the caps to load information into.
    * @param gl the EGL information.
    */
  public static void load(GraphicsCaps caps, EglCanvas gl) {
    // The config state is cleared first, so configs from an earlier load never sit next to fresh
    // values if a query fails partway.
    caps.configCount[0] = 0;
    caps.eglConfigs = null;

    // GL values are read through GlHolder.gl10, not through the passed canvas. Only the EGL step
    // uses gl.
    queryGl(caps);
    queryEgl(caps, gl);
  }

  /**
    * Queries the state of OpenGL and put it into <code>caps</code>.
    */
  private static void queryGl(GraphicsCaps caps) {
    // The index i must line up with glStringNames and glStrings, because EglInfoReporter pairs
    // them by position to build property names.
    for (int i = 0; i < glStringNames.length; i++) {
      caps.glStrings[i] = GlHolder.gl10.glGetString(glStringNames[i].value);
    }

    for (int i = 0; i < glIntegerNames.length; i++) {
      // A fresh buffer for each query keeps the previous value from carrying over.
      int[] buffer = new int[1];
      GlHolder.gl10.glGetIntegerv(glIntegerNames[i].value, buffer, 0);
      // glGetError also clears the error flag, so each check sees only the query just made. Only
      // GL_INVALID_ENUM becomes -1; any other error keeps whatever the buffer holds.
      if (GlHolder.gl10.glGetError() == GL10.GL_INVALID_ENUM) {
        caps.glIntValues[i] = -1;
      } else {
        caps.glIntValues[i] = buffer[0];
      }
    }

    for (int i = 0; i < glRangeNames.length; i++) {
      // Range parameters return two values, so two slots are needed. For GL_MAX_VIEWPORT_DIMS
      // these are width then height, not min and max.
      int[] buffer = new int[2];
      GlHolder.gl10.glGetIntegerv(glRangeNames[i].code, buffer, 0);
      if (GlHolder.gl10.glGetError() == GL10.GL_INVALID_ENUM) {
        // Both ends are set to -1 together, so a range is either fully read or fully marked
        // unsupported.
        caps.rangeMins[i] = -1;
        caps.rangeMaxs[i] = -1;
      } else {
        caps.rangeMins[i] = buffer[0];
        caps.rangeMaxs[i] = buffer[1];
      }
    }
  }

  /**
    * Queries the state of the EGL configs and puts it into <code>caps</code>.
    * @param caps the EglCaps.
    * @param gl the EGL information.
    */
  private static void queryEgl(GraphicsCaps caps, EglCanvas gl) {
    // query the id of the current config; the result is not used further.
    int[] configIdValue = new int[1];
    gl.egl.eglGetConfigAttrib(gl.eglDisplay, gl.eglConfig,
                              EGL10.EGL_CONFIG_ID, configIdValue);

    // for starters, query the EGL strings.
    for (int i = 0; i < eglStringNames.length; i++) {
      caps.eglStrings[i] =
          gl.egl.eglQueryString(gl.eglDisplay, eglStringNames[i].value);
    }

    // now, query each config's elements.
    gl.egl.eglGetConfigs(gl.eglDisplay, null, 0, caps.configCount);
    // The call above, with a null array, only fills configCount[0] with the number of configs.
    // With zero configs the arrays are empty and the loops do nothing.
    caps.eglConfigs = new EglConfigAttribs[caps.configCount[0]];
    for (int i = 0; i < caps.configCount[0]; i++) {
      caps.eglConfigs[i] = new EglConfigAttribs();
      caps.eglConfigs[i].values = new int[eglAttribNames.length];
    }

    EGLConfig[] configs = new EGLConfig[caps.configCount[0]];

    // This call overwrites configCount[0] with the number actually returned, which can be at most
    // the array size. The loops below use that value, not the length of eglConfigs.
    gl.egl.eglGetConfigs(gl.eglDisplay, configs,
                         caps.configCount[0], caps.configCount);

    for (int i = 0; i < caps.configCount[0]; i++) {
      for (int j = 0; j < eglAttribNames.length; j++) {
        int[] buffer = new int[1];

        // Each value is read into its own new buffer, so one attribute's result never leaks into
        // the next.
        gl.egl.eglGetConfigAttrib(gl.eglDisplay, configs[i],
            eglAttribNames[j].value, buffer);
        // Column j follows the order of eglAttribNames, so column 0 is always EGL_CONFIG_ID.
        caps.eglConfigs[i].values[j] = buffer[0];
      }
    }
  }
}
