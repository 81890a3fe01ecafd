/*
 * Collects OpenGL ES 1.0 and EGL capability data into arrays for later reporting. Static tables
 * pair each GL or EGL query code with a label, and each instance array uses the same index as its
 * table, so glStrings[i] answers stringQueries[i]. A caller creates an empty instance and then
 * calls populate with an EglCanvas2. populate runs the GL queries through the shared
 * GlHandles.gl10 handle, then the EGL queries through the canvas's egl10, display and config. A
 * value that a GL query rejects with GL_INVALID_ENUM is stored as -1.
 */
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GraphicsCapabilities
{
    public static final TaggedValue[] stringQueries;
    public static final TaggedValue[] eglStringQueries;
    public static final TaggedValue[] eglConfigQueries;
    public static final TaggedValue[] glIntQueries;
    public static final NamedRangeParam[] glRangeQueries;
    /**
     * A one-element array because eglGetConfigs reports the config count through an int array.
     * After populate it holds the count from the second eglGetConfigs call.
     */
    public int[] configCount;
    /**
     * Index-matched to stringQueries; entries stay null until populate runs.
     */
    public String[] glStrings;
    public String[] eglStrings;
    /**
     * One entry per EGL config reported by the display; null until populate fills it.
     */
    public ConfigAttribs[] configs;
    /**
     * Index-matched to glIntQueries; -1 marks a query the driver rejected as an invalid enum.
     */
    public int[] glIntValues;
    /**
     * rangeMin[k] and rangeMax[k] hold the first and second ints returned for glRangeQueries[k].
     * For GL_MAX_VIEWPORT_DIMS those two ints are a width and a height rather than a minimum and a
     * maximum.
     */
    public int[] rangeMin;
    public int[] rangeMax;
    
    static {
        stringQueries = new TaggedValue[] {
            new TaggedValue(GL10.GL_VENDOR, "GL_VENDOR"),
            new TaggedValue(GL10.GL_RENDERER, "GL_RENDERER"),
            new TaggedValue(GL10.GL_VERSION, "GL_VERSION"),
            new TaggedValue(GL10.GL_EXTENSIONS, "GL_EXTENSIONS")
        };
        eglStringQueries = new TaggedValue[] {
            new TaggedValue(EGL10.EGL_VENDOR, "EGL_VENDOR"),
            new TaggedValue(EGL10.EGL_VERSION, "EGL_VERSION"),
            new TaggedValue(EGL10.EGL_EXTENSIONS, "EGL_EXTENSIONS")
        };
        eglConfigQueries = new TaggedValue[] {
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
        glIntQueries = new TaggedValue[] {
            new TaggedValue(GL10.GL_ALPHA_BITS, "GL_ALPHA_BITS"),
            new TaggedValue(GL10.GL_BLUE_BITS, "GL_BLUE_BITS"),
            new TaggedValue(GL10.GL_DEPTH_BITS, "GL_DEPTH_BITS"),
            new TaggedValue(GL10.GL_GREEN_BITS, "GL_GREEN_BITS"),
            new TaggedValue(35739, "GL_IMPLEMENTATION_COLOR_READ_FORMAT_OES"),
            new TaggedValue(35738, "GL_IMPLEMENTATION_COLOR_READ_TYPE_OES"),
            new TaggedValue(GL10.GL_MAX_LIGHTS, "GL_MAX_LIGHTS"),
            new TaggedValue(GL10.GL_MAX_MODELVIEW_STACK_DEPTH, "GL_MAX_MODELVIEW_STACK_DEPTH"),
            new TaggedValue(GL10.GL_MAX_PROJECTION_STACK_DEPTH, "GL_MAX_PROJECTION_STACK_DEPTH"),
            new TaggedValue(GL10.GL_MAX_TEXTURE_SIZE, "GL_MAX_TEXTURE_SIZE"),
            new TaggedValue(GL10.GL_MAX_TEXTURE_STACK_DEPTH, "GL_MAX_TEXTURE_STACK_DEPTH"),
            new TaggedValue(GL10.GL_MAX_TEXTURE_UNITS, "GL_MAX_TEXTURE_UNITS"),
            new TaggedValue(GL10.GL_NUM_COMPRESSED_TEXTURE_FORMATS, "GL_NUM_COMPRESSED_TEXTURE_FORMATS"),
            new TaggedValue(GL10.GL_RED_BITS, "GL_RED_BITS"),
            new TaggedValue(GL10.GL_STENCIL_BITS, "GL_STENCIL_BITS"),
            new TaggedValue(GL10.GL_SUBPIXEL_BITS, "GL_SUBPIXEL_BITS")
        };
        // Each code here makes glGetIntegerv fill two ints, so queryGlInfo passes a two-element
        // buffer; minName and maxName label the first and the second int.
        glRangeQueries = new NamedRangeParam[] {
            new NamedRangeParam(GL10.GL_ALIASED_POINT_SIZE_RANGE, "GL_ALIASED_POINT_SIZE_MIN", "GL_ALIASED_POINT_SIZE_MAX"),
            new NamedRangeParam(GL10.GL_ALIASED_LINE_WIDTH_RANGE, "GL_ALIASED_LINE_WIDTH_MIN", "GL_ALIASED_LINE_WIDTH_MAX"),
            new NamedRangeParam(GL10.GL_SMOOTH_LINE_WIDTH_RANGE, "GL_SMOOTH_LINE_WIDTH_MIN", "GL_SMOOTH_LINE_WIDTH_MAX"),
            new NamedRangeParam(GL10.GL_SMOOTH_POINT_SIZE_RANGE, "GL_SMOOTH_POINT_SIZE_MIN", "GL_SMOOTH_POINT_SIZE_MAX"),
            new NamedRangeParam(GL10.GL_MAX_VIEWPORT_DIMS, "GL_MAX_VIEWPORT_WIDTH", "GL_MAX_VIEWPORT_HEIGHT")
        };
    }
    
    /**
     * Sizes every result array from its static table so the indices line up. The int arrays start
     * at 0 and the config list starts as null until populate fills them.
     */
    public GraphicsCapabilities() {
        this.configCount = new int[1];
    	this.glStrings = new String[GraphicsCapabilities.stringQueries.length];
        this.eglStrings = new String[GraphicsCapabilities.eglStringQueries.length];
        this.glIntValues = new int[GraphicsCapabilities.glIntQueries.length];
        this.rangeMin = new int[GraphicsCapabilities.glRangeQueries.length];
        this.rangeMax = new int[GraphicsCapabilities.glRangeQueries.length];
        int i = 0;
        while (i < GraphicsCapabilities.stringQueries.length) {
            this.glStrings[i] = null;
            ++i;
        }
        int j = 0;
        while (j < GraphicsCapabilities.eglStringQueries.length) {
            this.eglStrings[j] = null;
            ++j;
        }
        this.configCount[0] = 0;
        this.configs = null;
    }
    
    /**
     * Returns an instance with no queries made; populate must be called before any result is read.
     */
    public static GraphicsCapabilities create() {
        return new GraphicsCapabilities();
    }
    
    /**
     * Clears the previous EGL config results first, then runs the GL queries before the EGL ones.
     * The GL string and int arrays are overwritten in place, so the same instance can be populated
     * again.
     */
    public static void populate(final GraphicsCapabilities caps, final EglCanvas2 canvas) {
        caps.configCount[0] = 0;
        caps.configs = null;
        queryGlInfo(caps);
        queryEglInfo(caps, canvas);
    }
    
    private static void queryGlInfo(final GraphicsCapabilities caps) {
        int i = 0;
        while (i < GraphicsCapabilities.stringQueries.length) {
            caps.glStrings[i] = GlHandles.gl10.glGetString(GraphicsCapabilities.stringQueries[i].value);
            ++i;
        }
        int j = 0;
        while (j < GraphicsCapabilities.glIntQueries.length) {
            // A fresh zeroed buffer for each query, so a query that writes nothing leaves 0 rather
            // than the previous query's value.
            final int[] buffer = { 0 };
            GlHandles.gl10.glGetIntegerv(GraphicsCapabilities.glIntQueries[j].value, buffer, 0);
            // The error is read right after each query, which ties it to that query. Only
            // GL_INVALID_ENUM becomes -1; any other error code keeps whatever the buffer holds.
            if (GlHandles.gl10.glGetError() == GL10.GL_INVALID_ENUM) {
                caps.glIntValues[j] = -1;
            }
            else {
                caps.glIntValues[j] = buffer[0];
            }
            ++j;
        }
        int k = 0;
        while (k < GraphicsCapabilities.glRangeQueries.length) {
            final int[] buffer = { 0, 0 };
            GlHandles.gl10.glGetIntegerv(GraphicsCapabilities.glRangeQueries[k].code, buffer, 0);
            // Both ends get -1 when the range query is rejected, so a caller sees a whole failed
            // pair rather than a half-filled one.
            if (GlHandles.gl10.glGetError() == GL10.GL_INVALID_ENUM) {
                caps.rangeMin[k] = -1;
                caps.rangeMax[k] = -1;
            }
            else {
                caps.rangeMin[k] = buffer[0];
                caps.rangeMax[k] = buffer[1];
            }
            ++k;
        }
    }
    
    /**
     * Reads the EGL vendor, version and extension strings, then lists every config on the canvas
     * display and reads each attribute in eglConfigQueries for it.
     */
    private static void queryEglInfo(final GraphicsCapabilities caps, final EglCanvas2 eglCanvas) {
        final int[] configIdValue = { 0 };
        eglCanvas.egl10.eglGetConfigAttrib(eglCanvas.display, eglCanvas.config, EGL10.EGL_CONFIG_ID, configIdValue);
        int i = 0;
        while (i < GraphicsCapabilities.eglStringQueries.length) {
            caps.eglStrings[i] = eglCanvas.egl10.eglQueryString(eglCanvas.display, GraphicsCapabilities.eglStringQueries[i].value);
            ++i;
        }
        // This first pass passes a null array, so it only asks for the number of configs, for
        // example 12. That count sizes configs and the EGLConfig array below.
        eglCanvas.egl10.eglGetConfigs(eglCanvas.display, null, 0, caps.configCount);
        caps.configs = new ConfigAttribs[caps.configCount[0]];
        for (int j = 0; j < caps.configCount[0]; ++j) {
            caps.configs[j] = new ConfigAttribs();
            caps.configs[j].values = new int[GraphicsCapabilities.eglConfigQueries.length];
        }
        final EGLConfig[] eglConfigs = new EGLConfig[caps.configCount[0]];
        // The second pass fills eglConfigs and rewrites configCount[0] with how many configs came
        // back, and that value bounds the loop below. configs keeps the length from the first
        // pass.
        eglCanvas.egl10.eglGetConfigs(eglCanvas.display, eglConfigs, caps.configCount[0], caps.configCount);
        for (int k = 0; k < caps.configCount[0]; ++k) {
            for (int l = 0; l < GraphicsCapabilities.eglConfigQueries.length; ++l) {
                final int[] buffer = { 0 };
                eglCanvas.egl10.eglGetConfigAttrib(eglCanvas.display, eglConfigs[k], GraphicsCapabilities.eglConfigQueries[l].value, buffer);
                // configs[k].values[l] holds attribute eglConfigQueries[l] of config k.
                caps.configs[k].values[l] = buffer[0];
            }
        }
    }
}
