import javax.microedition.khronos.egl.EGL10;
import javax.microedition.lcdui.Display;

/**
 * Reports properties about the graphics capabilities of the system
 */
public final class EglInfoReporter extends PropertyReporter {

  /** the GL information */
  public static GraphicsCaps glInfo;

  /** the EGL session */
  public static EglCanvas eglSession;

  /**
   * Reports the OpenGL and EGL properties, unless EGL cannot be initialized.
   *
   * @param props the system info to report the property to.
   */
  public final void reportProperties(SystemInfo props) {
    String prefix = "JSR239";

    eglSession = new EglCanvas();

    // A negative result means EGL is unavailable. Nothing is reported, and glInfo keeps its
    // previous value.
    if (eglSession.initEgl(EGL10.EGL_DEFAULT_DISPLAY) < 0) {
      return;
    }

    glInfo = GraphicsCaps.create();

    GraphicsCaps.load(glInfo, eglSession);

    for (int i = 0; i < GraphicsCaps.glStringNames.length; i++) {
      // Null or empty strings are left out, but integer and range values below are always
      // reported, as -1 where the enum was rejected.
      if (glInfo.glStrings[i] != null && glInfo.glStrings[i].length() > 0) {
        props.put(prefix + "_" + GraphicsCaps.glStringNames[i].label,
                  glInfo.glStrings[i]);
      }
    }

    for (int i = 0; i < GraphicsCaps.eglStringNames.length; i++) {
      if (glInfo.eglStrings[i] != null && glInfo.eglStrings[i].length() > 0) {
        props.put(prefix + "_" + GraphicsCaps.eglStringNames[i].label,
                  glInfo.eglStrings[i]);
      }
    }

    for (int i = 0; i < GraphicsCaps.glIntegerNames.length; i++) {
      props.put(prefix + "_" + GraphicsCaps.glIntegerNames[i].label,
                glInfo.glIntValues[i] + "");
    }

    for (int i = 0; i < GraphicsCaps.glRangeNames.length; i++) {
      props.put(prefix + "_" + GraphicsCaps.glRangeNames[i].minName,
                glInfo.rangeMins[i] + "");
      props.put(prefix + "_" + GraphicsCaps.glRangeNames[i].maxName,
                glInfo.rangeMaxs[i] + "");
    }

    // Each config becomes its attribute values, each followed by a space, then "; ". For example,
    // two configs give "1 32 8 ... ; 2 16 0 ... ; ". With no configs the string is empty.
    String matrix = "";

    for (int i = 0; i < glInfo.eglConfigs.length; i++) {
      int[] c = glInfo.eglConfigs[i].values;

      for (int j = 0; j < c.length; j++) {
        matrix += c[j] + " ";
      }

      matrix += "; ";
    }

    props.put("JSR239_EGL_CONFIGS", matrix);
  }

  /**
   * Sets the Display to reset the screen to.
   * @param d the Display.
   */
  public final void setDisplay(Display d) {
    // do nothing
  }
}
