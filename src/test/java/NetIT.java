/*
 * Drives Net, started in MicroEmulator by Phone, through its main form's commands. Help and About
 * each open a screen whose title is checked, and Back returns to the main form. Start opens the
 * login form, whose items are checked, and Exit must end Net. Every choose is followed by a
 * Phone.waitFor, because the screen change is seen only by polling Display's current screen every
 * 50 ms.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class NetIT {
  @Test
  public void walksItsScreensThroughItsCommands() throws Exception {
    Phone phone = new Phone();
    Form main = (Form) phone.field("mainForm");
    Phone.waitFor(() -> phone.current() == main);
    // The main form holds five items before any test has run.
    assertEquals(5, main.size());

    phone.choose("helpCommand");
    Phone.waitFor(() -> phone.current() != main);
    assertEquals("Help", phone.current().getTitle());
    phone.choose("backCommand");
    Phone.waitFor(() -> phone.current() == main);

    phone.choose("aboutCommand");
    Phone.waitFor(() -> phone.current() != main);
    assertEquals("About JBenchmark Net", phone.current().getTitle());
    phone.choose("backCommand");
    Phone.waitFor(() -> phone.current() == main);

    phone.choose("startTestCommand");
    Phone.waitFor(() -> phone.current() != main);
    Form login = (Form) phone.current();
    assertSame(phone.field("loginForm"), login);
    assertEquals("Perfsite.example Login (required)", login.get(1).getLabel());
    assertEquals(TextField.PASSWORD, ((TextField) login.get(2)).getConstraints());
    assertEquals("Device name", login.get(3).getLabel());
    phone.choose("backCommand");
    Phone.waitFor(() -> phone.current() == main);

    phone.choose("exitCommand");
    // Exit counts as done once MicroEmulator's current MIDlet is no longer this Net instance.
    Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != phone.net);
  }
}
