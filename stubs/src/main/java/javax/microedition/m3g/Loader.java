// Stand-in for JSR-184's Loader (no registry serves JSR-184): it reads a resource of the running
// MIDlet's JAR and checks the M3G file identifier. It builds no scene graph, so it returns no roots.
package javax.microedition.m3g;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public class Loader {
  private static final byte[] FILE_IDENTIFIER = {
    (byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A
  };

  public static Object3D[] load(String name) throws IOException {
    // The MIDlet's own class reads its JAR; this class lies outside it.
    InputStream in = MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
    if (in == null) {
      throw new IOException("No such resource: " + name);
    }
    byte[] identifier = new byte[FILE_IDENTIFIER.length];
    try {
      new DataInputStream(in).readFully(identifier);
    } finally {
      in.close();
    }
    for (int i = 0; i < identifier.length; i++) {
      if (identifier[i] != FILE_IDENTIFIER[i]) {
        throw new IOException("Not an M3G file: " + name);
      }
    }
    return new Object3D[0];
  }
}
