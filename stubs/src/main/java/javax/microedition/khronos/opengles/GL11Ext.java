// Stand-in for JSR-239's GL11Ext: the OES_matrix_palette limits Net queries, at their
// specification values. The OpenGL ES 1.0 stand-in rejects both with GL_INVALID_ENUM.
package javax.microedition.khronos.opengles;

public interface GL11Ext extends GL {
  int GL_MAX_VERTEX_UNITS_OES = 0x86A4;
  int GL_MAX_PALETTE_MATRICES_OES = 0x8842;
}
