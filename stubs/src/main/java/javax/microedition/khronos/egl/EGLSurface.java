// Stand-in for JSR-239's EGLSurface: the surface handle eglCreateWindowSurface returns.
package javax.microedition.khronos.egl;

public abstract class EGLSurface {
}
