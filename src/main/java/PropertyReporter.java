import javax.microedition.lcdui.Display;

/**
 * Abstract class which defines an interface for the various
 * property reporters.
 */
public abstract class PropertyReporter {

  /**
   * Copies the relevant properties into <code>props</code>.
   * @param props the system properties to report the properties
   *              to.
   */
  public abstract void reportProperties(SystemInfo props);

  /**
   * Sets the Display the screen will be set to. This is necessary for
   * measuring the dimensions of things.
   *
   * @param d the Display.
   */
  public abstract void setDisplay(Display d);
}
