import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Net installed in MicroEmulator from its JAD and JAR, as a phone installs it. The emulator loads
 * Net's classes with its own class loader, so the running MIDlet's fields are read by name.
 */
final class Phone {
  final MIDlet net;

  /** Starts Net from the built JAD, with these lines added to it as a download server adds them. */
  Phone(String... jadLines) throws Exception {
    File jad = File.createTempFile("Net", ".jad");
    jad.deleteOnExit();
    try (FileWriter out = new FileWriter(jad)) {
      for (String line : Files.readAllLines(new File("target/Net.jad").toPath())) {
        out.write(line.startsWith("MIDlet-Jar-URL:")
            ? "MIDlet-Jar-URL: " + new File("target/Net.jar").toURI() + "\n" : line + "\n");
      }
      for (String line : jadLines) {
        out.write(line + "\n");
      }
    }
    MIDlet before = MIDletBridge.getCurrentMIDlet();
    Headless.main(new String[] {jad.getPath()});
    waitFor(() -> MIDletBridge.getCurrentMIDlet() != before
        && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Net"));
    net = MIDletBridge.getCurrentMIDlet();
  }

  Object field(String name) throws Exception {
    return net.getClass().getField(name).get(net);
  }

  /** The device profile, SystemInfo.info, of the running Net. */
  Hashtable info() throws Exception {
    return (Hashtable) net.getClass().getClassLoader().loadClass("SystemInfo").getField("info").get(null);
  }

  Displayable current() {
    return Display.getDisplay(net).getCurrent();
  }

  /** Chooses one of Net's commands, by its field name, on the current screen. */
  void choose(String command) throws Exception {
    ((CommandListener) net).commandAction((Command) field(command), current());
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 60000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      Thread.sleep(50);
    }
  }
}
