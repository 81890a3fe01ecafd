/**
  * Holds the values of the EGL attributes of one config.
  */
public final class ConfigAttribs {
  /** one value per eglConfigQueries entry, in the same order. */
  public int[] values = new int[GraphicsCapabilities.eglConfigQueries.length];
}
