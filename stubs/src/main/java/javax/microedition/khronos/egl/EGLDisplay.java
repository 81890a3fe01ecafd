// Stand-in for JSR-239's EGLDisplay: the display handle eglGetDisplay returns.
package javax.microedition.khronos.egl;

public abstract class EGLDisplay {
}
