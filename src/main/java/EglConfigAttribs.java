/**
 * Holds one int per GraphicsCaps.eglAttribNames entry, sized from that table at construction.
 */
public final class EglConfigAttribs {
	public int[] values = new int[GraphicsCaps.eglAttribNames.length];
}
