/**
  * Holds a table of counts to the unique values of EGL attributes.
  */
public final class CountTable {
  /** the counts to distinct value ranges of an EGL attribute. */
  public int[] counts = new int[GraphicsCapabilities.eglConfigQueries.length];
}
