// Stand-in for JSR-239's GL11, the OpenGL ES 1.1 interface; the software stand-in is 1.0 only.
package javax.microedition.khronos.opengles;

public interface GL11 extends GL10 {
}
