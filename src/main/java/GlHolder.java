/*
 * Static fields keep GL and GL10 references for program-wide access.
 */
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public final class GlHolder {
	public static GL gl;
	public static GL10 gl10;
}
