/*
 * Measures the drawing area of a GameCanvas, a plain Canvas and a Form, and stores each as width,
 * height and "WxH" metric entries in the SystemInfo table. The GameCanvas is read twice, before
 * and after full-screen mode, taking the larger of its reported size and its graphics clip. The
 * Display from setDisplay should be set first: if it is null, the alpha-level entry is skipped and
 * neither canvas is ever made current.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Reports information about canvas sizes.
 */
public final class CanvasSizeReporter extends PropertyReporter {
  /** the display we use to switch canvases. */
  public Display d;

  /**
   * Sets the display to switch Canvases to.
   * @param display the Display.
   */
  public final void setDisplay(Display display) {
    this.d = display;
  }

  /**
   * Reports properties about the size of the canvas.
   * @param props the system properties table.
   */
  public final void reportProperties(SystemInfo props) {
    class FrameGameCanvas extends GameCanvas {
      FrameGameCanvas() {
        super(true);
      }

      /** repaints and lines up the screen, for task-switching purposes. */
      public final void repaintFrame() {
        setFullScreenMode(true);
        Graphics g = getGraphics();

        g.setColor(0);
        // Drawing a blank string and flushing forces a real frame, so a pending full-screen resize
        // can take effect.
        g.drawString(" ", 1, getHeight() / 2, Graphics.LEFT | Graphics.BOTTOM);
        flushGraphics();
      }

      /**
       * Cover stand-in for getGraphics().
       * @return the canvas graphics object.
       */
      public final Graphics graphics() {
        return getGraphics();
      }

      /**
       * Cover method for paint().
       * @param g the Graphics.
       */
      public final void paint(Graphics g) {}
    }

    // simulate a full canvas
    class FullCanvas extends Canvas {
      public final void repaintFrame() {
        setFullScreenMode(true);
        repaint();
        serviceRepaints();
      }
      public final void paint(Graphics g) {}
    }

    FrameGameCanvas c = new FrameGameCanvas();
    FullCanvas r = new FullCanvas();

    if (d != null) {
      props.put("display_alphalevels",
                d.numAlphaLevels() + "");
    }
    // The larger of getWidth and the clip width wins, so a width of 240 with a clip of 176 reports
    // 240.
    props.put("midp_gamecanvas_width",
              Math.max(c.getWidth(),
                       c.graphics().getClipWidth()) + "");
    props.put("midp_gamecanvas_height",
              Math.max(c.getHeight(),
                       c.graphics().getClipHeight()) + "");
    props.put("midp_gamecanvas_metric",
              Math.max(c.getWidth(),
                       c.graphics().getClipWidth())
              + "x" +
              Math.max(c.getHeight(),
                       c.graphics().getClipHeight()));

    // Records the height before full-screen mode, so the loop can tell when the resize has landed.
    int rheight = r.getHeight();
    int rtries = 0;

    if (d != null) {
      d.setCurrent(r);
    }
    r.setFullScreenMode(true);
    // Repaints until the height differs from the first reading, but at most 20 times; if it never
    // changes, the unchanged size is reported.
    while (rtries++ < 20 &&
           (rheight == r.getHeight())) {
      r.repaintFrame();
    }

    props.put("midp_fullcanvas_width",
              r.getWidth() + "");
    props.put("midp_fullcanvas_height",
              r.getHeight() + "");
    props.put("midp_fullcanvas_metric",
              r.getWidth() + "x" + r.getHeight());

    if (d != null) {
      d.setCurrent(c);
    }
    c.setFullScreenMode(true);
    rtries = 0;
    // Always repaints 20 times, because the result here is not checked for a change.
    while (rtries++ < 20) {
      c.repaintFrame();
    }

    props.put("midp_fullgamecanvas_width",
              Math.max(c.getWidth(),
                       c.graphics().getClipWidth()) + "");
    props.put("midp_fullgamecanvas_height",
              Math.max(c.getHeight(),
                       c.graphics().getClipHeight()) + "");
    props.put("midp_fullgamecanvas_metric",
              Math.max(c.getWidth(),
                       c.graphics().getClipWidth())
              + "x" +
              Math.max(c.getHeight(),
                       c.graphics().getClipHeight()));

    // The Form is measured as constructed and is never shown.
    Form f = new Form("");

    props.put("midp_form_width",
              f.getWidth() + "");
    props.put("midp_form_height",
              f.getHeight() + "");
    props.put("midp_form_metric",
              f.getWidth() + "x" + f.getHeight());
  }
}
