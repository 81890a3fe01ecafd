// Stand-in for JSR-239's EGL interface (no registry serves JSR-239): the type EGLContext.getEGL() returns.
package javax.microedition.khronos.egl;

public interface EGL {
}
