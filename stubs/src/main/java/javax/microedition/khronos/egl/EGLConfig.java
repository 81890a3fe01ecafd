// Stand-in for JSR-239's EGLConfig: a frame buffer configuration of SoftwareEgl's fixed table.
package javax.microedition.khronos.egl;

public abstract class EGLConfig {
}
