public final class IndexHolder {
	/**
	 * One slot per eglAttribNames entry, sized at construction, all zero.
	 */
	public int[] indices = new int[GraphicsCaps.eglAttribNames.length];
}
