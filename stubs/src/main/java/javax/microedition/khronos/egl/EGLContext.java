// Stand-in for JSR-239's EGLContext: getEGL() hands out the software EGL 1.0 of SoftwareEgl,
// and each context's getGL() its OpenGL ES 1.0 capability queries.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
  private static EGL egl;

  public static synchronized EGL getEGL() {
    if (egl == null) {
      egl = new SoftwareEgl();
    }
    return egl;
  }

  public abstract GL getGL();
}
