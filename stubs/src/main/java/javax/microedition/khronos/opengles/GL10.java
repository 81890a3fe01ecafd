// Stand-in for JSR-239's GL10: the OpenGL ES 1.0 queries and constants Net uses, at their
// specification values. SoftwareEgl's contexts implement it.
package javax.microedition.khronos.opengles;

public interface GL10 extends GL {
  int GL_NO_ERROR = 0;
  int GL_INVALID_ENUM = 0x0500;

  int GL_VENDOR = 0x1F00;
  int GL_RENDERER = 0x1F01;
  int GL_VERSION = 0x1F02;
  int GL_EXTENSIONS = 0x1F03;

  int GL_SMOOTH_POINT_SIZE_RANGE = 0x0B12;
  int GL_SMOOTH_LINE_WIDTH_RANGE = 0x0B22;
  int GL_MAX_LIGHTS = 0x0D31;
  int GL_MAX_TEXTURE_SIZE = 0x0D33;
  int GL_MAX_MODELVIEW_STACK_DEPTH = 0x0D36;
  int GL_MAX_PROJECTION_STACK_DEPTH = 0x0D38;
  int GL_MAX_TEXTURE_STACK_DEPTH = 0x0D39;
  int GL_MAX_VIEWPORT_DIMS = 0x0D3A;
  int GL_SUBPIXEL_BITS = 0x0D50;
  int GL_RED_BITS = 0x0D52;
  int GL_GREEN_BITS = 0x0D53;
  int GL_BLUE_BITS = 0x0D54;
  int GL_ALPHA_BITS = 0x0D55;
  int GL_DEPTH_BITS = 0x0D56;
  int GL_STENCIL_BITS = 0x0D57;
  int GL_ALIASED_POINT_SIZE_RANGE = 0x846D;
  int GL_ALIASED_LINE_WIDTH_RANGE = 0x846E;
  int GL_MAX_TEXTURE_UNITS = 0x84E2;
  int GL_NUM_COMPRESSED_TEXTURE_FORMATS = 0x86A2;

  String glGetString(int name);

  /**
   * Only the array-and-offset form is declared here; the JSR-239 GL10 interface also has an
   * IntBuffer overload of glGetIntegerv.
   */
  void glGetIntegerv(int pname, int[] params, int offset);

  int glGetError();
}
