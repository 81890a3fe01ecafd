/*
 * Copies the M3G renderer's capability table from Graphics3D.getProperties into SystemInfo, then
 * runs a resource-load test and a vendor key lookup. reportProperties stores each known boolean or
 * integer property under an "m3g_" key as its toString text, skipping keys the table lacks, and
 * then calls probeAndReport. probeAndReport records three results in SystemInfo: cust_1 says
 * whether /test.m3g loaded, cust_2 holds the text of the probed key's value, and cust_3 collects
 * error messages. setDisplay does nothing.
 */
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Loader;

public final class M3gProbe extends PropertyReporter {

  public final void setDisplay(Display display)
  {        
  }

  public final void reportProperties(SystemInfo engine) {

    Hashtable m3g = Graphics3D.getProperties();
    Boolean antialiasing, truecolor, dithering, mipmapping,
    perspectiveCorrection, localCameraLighting;
    Integer maxlights, maxvd, maxvpw, maxvph, maxtdim, maxscdim,
    numtenunits, maxtvertex;

    // Each cast assumes the table holds the standard type; a different type throws
    // ClassCastException, which leaves reportProperties before the remaining keys and the probe
    // run.
    antialiasing = (Boolean) m3g.get("supportAntialiasing");
    if (antialiasing != null) {
      SystemInfo.put("m3g_antialiasing", antialiasing.toString());
    }

    truecolor = (Boolean) m3g.get("supportTrueColor");
    if (truecolor != null) {
      SystemInfo.put("m3g_truecolor", truecolor.toString());
    }

    dithering = (Boolean) m3g.get("supportDithering");
    if (dithering != null) {
      SystemInfo.put("m3g_dithering",dithering.toString());
    }

    mipmapping = (Boolean) m3g.get("supportMipmapping");
    if (mipmapping != null) {
      SystemInfo.put("m3g_mipmapping", mipmapping.toString());
    }

    perspectiveCorrection = (Boolean) m3g.get("supportPerspectiveCorrection");
    if (perspectiveCorrection != null) {
      SystemInfo.put("m3g_perspectivecorrection", perspectiveCorrection.toString());
    }

    localCameraLighting = (Boolean) m3g.get("supportLocalCameraLighting");
    if (localCameraLighting != null) {
      SystemInfo.put("m3g_localcameralighting", localCameraLighting.toString());
    }

    maxlights = (Integer) m3g.get("maxLights");
    if (maxlights != null) {
      SystemInfo.put("m3g_maxlights",maxlights.toString());
    }

    maxvd = (Integer) m3g.get("maxViewportDimension");
    if (maxvd != null) {
      SystemInfo.put("m3g_maxviewportdimension",maxvd.toString());
    }

    maxvpw = (Integer) m3g.get("maxViewportWidth");
    if (maxvpw != null) {
      SystemInfo.put("m3g_maxviewportwidth",maxvpw.toString());
    }

    maxvph = (Integer) m3g.get("maxViewportHeight");
    if (maxvph != null) {
      SystemInfo.put("m3g_maxviewportheight", maxvph.toString());
    }

    maxtdim = (Integer) m3g.get("maxTextureDimension");
    if (maxtdim != null) {
      SystemInfo.put("m3g_maxtexturedimension", maxtdim.toString());
    }

    maxscdim = (Integer) m3g.get("maxSpriteCropDimension");
    if (maxscdim != null) {
      SystemInfo.put("m3g_maxspritecropdimension", maxscdim.toString());
    }

    maxtvertex = (Integer) m3g.get("maxTransformsPerVertex");
    if (maxtvertex != null) {
      SystemInfo.put("m3g_maxtransformspervertex", maxtvertex.toString());
    }

    numtenunits = (Integer) m3g.get("numTextureUnits");
    if (numtenunits != null) {
      SystemInfo.put("m3g_numtextureunits", numtenunits.toString());
    }

    // The same property table is reused for the vendor key lookup.
    probeAndReport(engine, m3g);
  }

  private void probeAndReport(SystemInfo engine, Hashtable m3g) {

    // These defaults stand if a step is skipped: cust_1 becomes "false", and cust_2 and cust_3
    // stay empty.
    InputStream  is = null;
    Object  probed = null;
    String  s = "";
    String  xValue = "";
    boolean loaded = false;
    boolean exists = false;

    try {
      try {
        /* First of all, check that test.m3g exists in the jar file. */
        is = getClass().getResourceAsStream("/test.m3g");
        if (is != null) {
          exists = true;
        } else {
          s += "No such file.\n";
        }
      } catch (Throwable t) {
        s += t.toString() + "\n";
      } finally {
        try {
          if (is != null)
            is.close();
        } catch (Throwable t) {
        }
      }

      /* Then do the loading test. */
      if (exists) {
        try {
          // The returned objects are discarded; only whether the call completes without throwing
          // matters.
          Loader.load("/test.m3g");
          loaded = true;
        } catch (Throwable t) {
          // No newline follows this message, so a later probe error is appended directly after it.
          s += t.toString();
        }
      }

      /* Finally, do the K3D probe. */
      /* And depending on the returned type, convert it back to the real type, then into a
         String. */
      try {
        probed= m3g.get("C3A458D3-2015-41f5-8338-66A2D3014335");
        if(probed != null) {
          // Dispatches on the class name; each branch rewraps the value and concatenates it with
          // an empty string, giving the same text as toString, so an Integer 42 becomes "42".
          String typeName= probed.getClass().getName().trim();
          if ("java.lang.String".equals(typeName)) {
            xValue = (String) probed;
          } else if("java.lang.Integer".equals(typeName)) {
            xValue = new Integer(((Integer) probed).intValue()) + "";
          } else if("java.lang.Long".equals(typeName)) {
            xValue = new Long(((Long) probed).longValue()) + "";
          } else if("java.lang.Float".equals(typeName)) {
            xValue = new Float(((Float) probed).floatValue()) + "";
          } else if("java.lang.Double".equals(typeName)) {
            xValue = new Double(((Double) probed).doubleValue()) + "";
          } else if("java.lang.Boolean".equals(typeName)) {
            xValue = new Boolean(((Boolean) probed).booleanValue()) + "";
          } else {
            xValue=probed.toString();
          }
        }
      } catch (Throwable t) {
        // Any throwable from the lookup or conversion is recorded, followed on a new line by the
        // value's runtime class name when a value was found.
        s += t.toString();
        if (probed!=null)
          s += "\ntype: " + probed.getClass().getName();
      }
    } finally {
      /* And finally, save the results to SystemInfo: */
      SystemInfo.put("cust_1", loaded + "");
      SystemInfo.put("cust_2", xValue);
      SystemInfo.put("cust_3", s);
    }
  }
}
