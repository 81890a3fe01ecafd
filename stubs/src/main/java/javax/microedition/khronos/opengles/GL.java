// Stand-in for JSR-239's GL interface: the type EGLContext.getGL() returns.
package javax.microedition.khronos.opengles;

public interface GL {
}
