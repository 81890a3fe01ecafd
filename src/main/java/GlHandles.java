import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Static GL handles shared across the application. Each stays null until assigned.
 */
public final class GlHandles {

    /**
     * OpenGL ES handle.
     */
    public static GL gl;
    /**
     * OpenGL ES 1.0 handle.
     */
    public static GL10 gl10;
}
