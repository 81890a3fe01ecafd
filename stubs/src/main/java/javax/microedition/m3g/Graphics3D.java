// Stand-in for JSR-184's Graphics3D (no registry serves JSR-184): only its capability table,
// at the minimum values the M3G 1.1 specification allows, as a renderer with no extras reports them.
package javax.microedition.m3g;

import java.util.Hashtable;

public class Graphics3D {
  public static Hashtable getProperties() {
    Hashtable properties = new Hashtable();
    properties.put("supportAntialiasing", Boolean.FALSE);
    properties.put("supportTrueColor", Boolean.FALSE);
    properties.put("supportDithering", Boolean.FALSE);
    properties.put("supportMipmapping", Boolean.FALSE);
    properties.put("supportPerspectiveCorrection", Boolean.FALSE);
    properties.put("supportLocalCameraLighting", Boolean.FALSE);
    properties.put("maxLights", new Integer(8));
    properties.put("maxViewportWidth", new Integer(256));
    properties.put("maxViewportHeight", new Integer(256));
    properties.put("maxViewportDimension", new Integer(256));
    properties.put("maxTextureDimension", new Integer(256));
    properties.put("maxSpriteCropDimension", new Integer(256));
    properties.put("maxTransformsPerVertex", new Integer(2));
    properties.put("numTextureUnits", new Integer(1));
    return properties;
  }
}
