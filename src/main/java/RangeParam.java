/**
  * Used to report a numeric range for OpenGL ES on a platform.
  */
public final class RangeParam {
  /** The GL parameter queried for the range. */
  public int code;
  /** The variable name for the minimum of the range. */
  public String minName;
  /** The variable name for the maximum of the range. */
  public String maxName;

  /**
    * Constructs the RangeParam with initial values.
    *
    * @param glvalue The range value "name" in GL.
    * @param mname the name of the minimum value of the range.
    * @param Mname the name of the maximum value of the range.
    */
  public RangeParam(int glvalue, String mname, String Mname) {
    // code is queried with a two-element buffer. The first value is reported under minName and the
    // second under maxName.
    this.code = glvalue;
    this.minName = mname;
    this.maxName = Mname;
  }
}
