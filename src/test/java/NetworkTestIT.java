/*
 * Runs Net's login and network test in MicroEmulator through Phone. Each test first points the
 * JVM's HTTP proxy properties at one endpoint: a BenchmarkServer with a set latency and byte rate
 * (link), a loopback HttpServer that answers every path but one (serveAllBut), or a port nothing
 * listens on. Results are read from Net's result form, from the file BenchmarkServer writes the
 * upload into, or from the per-path request counts. stopServer shuts whichever server the test
 * made. All waiting goes through Phone.waitFor, so a run that never reaches the awaited state
 * fails after 60 seconds instead of hanging.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import server.BenchmarkServer;

/** Net's network test and result upload, against the server stand-in reached as the phone's HTTP proxy. */
public class NetworkTestIT {
  /**
   * Set only by link; null in tests that use serveAllBut or no server.
   */
  private BenchmarkServer server;
  private File results;
  /**
   * Set only by serveAllBut.
   */
  private HttpServer faulty;
  /**
   * Request counts per URI path. The HttpServer's handler thread writes them while the test thread
   * polls them through waitFor, hence the concurrent map.
   */
  private final Map<String, Integer> requests = new ConcurrentHashMap<String, Integer>();

  @After
  public void stopServer() {
    // Each test creates at most one of the two servers, so the other is still null here.
    if (server != null) {
      server.stop();
    }
    if (faulty != null) {
      // A delay of 0 stops at once, without waiting for exchanges still open.
      faulty.stop(0);
    }
  }

  @Test
  public void wholeRunOnABandwidthBoundLinkEndsItsSizesByTheRatioRule() throws Exception {
    link(20, 65536);
    Phone phone = startTest();
    Form resultForm = awaitResults(phone);
    assertEquals(100, ((Gauge) phone.field("progressGauge")).getValue());
    // The session cookie the server sets is kept in Net's uploadToken field.
    assertTrue(((String) phone.field("uploadToken")).startsWith("JSESSIONID="));

    String text = ((StringItem) resultForm.get(0)).getText();
    // The link carries 65536 bytes a second, 512 Kbit/s, and answers after 20 ms.
    assertTrue(text, value(text, "Download speed: (\\d+) Kbit/second") > 0);
    assertTrue(text, value(text, "Download speed: (\\d+) Kbit/second") <= 512);
    assertTrue(text, value(text, "Upload speed: (\\d+) Kbit/second") > 0);
    assertTrue(text, value(text, "Upload speed: (\\d+) Kbit/second") <= 512);
    assertTrue(text, value(text, "Response time: (\\d+) ms") >= 20);
    assertTrue(text, value(text, "First connection time: (\\d+) ms") >= 20);
    assertTrue(text, value(text, "Testing took (\\d+) seconds") >= 0);
    // Sizes double from 8k until a transfer takes 1.5 times the one before, twice running: 32k.
    assertEquals("Traffic generated: 120 KBytes", text.split("\n")[5]);

    List<String> upload = awaitUpload();
    // alice and Phone1 are the login and device name that startTest types in.
    assertEquals("Upload from login alice: device Phone1, version 1.0.2", upload.get(0));
    assertTrue(upload.contains("  sysinfo platform_name=MicroEmulator-2.0"));
    assertTrue(upload.contains("  sysinfo midp_version=2.0"));
    // The sizes listed agree with the 120 KBytes above: 8k of response plus 8k, 16k and 32k each
    // way, 8 + 56 + 56 = 120, with the one-byte tests adding no whole KByte.
    assertEquals(Arrays.asList("jbnet_connect_1", "jbnet_response_1", "jbnet_response_8k", "jbnet_download_1",
        "jbnet_download_8k", "jbnet_download_16k", "jbnet_download_32k", "jbnet_upload_1",
        "jbnet_upload_8k", "jbnet_upload_16k", "jbnet_upload_32k"), tests(upload));
  }

  @Test
  public void latencyBoundLinkRunsSixSizesEachWayAndFillsAllSlots() throws Exception {
    // 8 << 20 is 8388608 bytes a second, so bandwidth hardly limits a transfer and the 150 ms
    // answer delay dominates; no size takes 1.5 times the one before, and sizes run up to 256k.
    link(150, 8 << 20);
    Phone phone = startTest();
    String text = ((StringItem) awaitResults(phone).get(0)).getText();
    assertTrue(text, text.startsWith("Download speed: "));
    List<String> tests = tests(awaitUpload());
    // 3 connect and response tests, then download 1 plus six sizes (8k to 256k) at indices 3 to 9,
    // then upload the same at indices 10 to 16: 3 + 7 + 7 = 17.
    assertEquals(17, tests.size());
    assertEquals("jbnet_download_256k", tests.get(9));
    assertEquals("jbnet_upload_256k", tests.get(16));
  }

  @Test
  public void withNoServerTheRunEndsInANetworkingError() throws Exception {
    int port;
    // The socket is closed as soon as its free port is read, so connections through that proxy
    // port are refused.
    try (ServerSocket closed = new ServerSocket(0)) {
      port = closed.getLocalPort();
    }
    proxy(port);
    Phone phone = startTest();
    Form main = (Form) phone.field("mainForm");
    // The failure shows as a second item added to the main form instead of a result screen.
    Phone.waitFor(() -> main.size() == 2);
    assertEquals("Unsuccessful test. Networking error!!\n", ((StringItem) main.get(1)).getText());
  }

  @Test
  public void aSessionRequestThatBreaksOffTwiceEndsTheRun() throws Exception {
    // Status 0 makes the handler close the exchange for /hello.jsp without sending any response.
    serveAllBut("/hello.jsp", 0);
    Phone phone = startTest();
    Form main = (Form) phone.field("mainForm");
    Phone.waitFor(() -> main.size() == 2);
    assertEquals("Please exit and restart the application for an accurate measurement.\n",
        ((StringItem) main.get(1)).getText());
  }

  @Test
  public void anUploadAnsweredWithAnErrorStatusIsSentOnceMore() throws Exception {
    serveAllBut("/jbuploadnet.jsp", 500);
    startTest();
    // Passes once the upload path has been asked for a second time; a third request is not
    // checked.
    Phone.waitFor(() -> requests.getOrDefault("/jbuploadnet.jsp", 0) == 2);
  }

  /**
   * After 10 ms, answers each request with one byte and a session cookie, except those for path:
   * it answers them with status, or breaks them off when status is 0. It counts requests by path.
   */
  private void serveAllBut(String path, int status) throws IOException {
    // Port 0 lets the system pick a free loopback port, read back below by getAddress().
    faulty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    faulty.createContext("/", exchange -> {
      String requested = exchange.getRequestURI().getPath();
      // Counted before anything else, so requests that are broken off are counted too.
      requests.merge(requested, 1, Integer::sum);
      // Reads the whole request body, such as an upload's POST data, before the answer is sent.
      while (exchange.getRequestBody().read(new byte[8192]) > 0) {
      }
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      if (!requested.equals(path)) {
        // Every answered request gets this session cookie, so a run can get past the session
        // request.
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=1; Path=/");
        // Declares a length of 1, matching the single byte written next.
        exchange.sendResponseHeaders(200, 1);
        exchange.getResponseBody().write(1);
      } else if (status != 0) {
        // A length of -1 sends the status with no body.
        exchange.sendResponseHeaders(status, -1);
      }
      // When status is 0 no headers were sent, so closing here breaks the request off.
      exchange.close();
    });
    faulty.start();
    proxy(faulty.getAddress().getPort());
  }

  private void link(int latencyMillis, int bytesPerSecond) throws IOException {
    // BenchmarkServer writes the recorded upload into this file; awaitUpload waits until it is
    // non-empty.
    results = File.createTempFile("results", ".txt");
    results.deleteOnExit();
    // Port 0 is passed, and the listening port is read back from server.port().
    server = new BenchmarkServer(0, latencyMillis, bytesPerSecond, results);
    proxy(server.port());
  }

  private static void proxy(int port) {
    // These are JVM-wide properties that stay set after a test, so every test sets its own before
    // starting Net.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", Integer.toString(port));
  }

  /** Start, a login, password and device name typed, then Continue. */
  private static Phone startTest() throws Exception {
    Phone phone = new Phone();
    Form main = (Form) phone.field("mainForm");
    Phone.waitFor(() -> phone.current() == main);
    phone.choose("startTestCommand");
    Phone.waitFor(() -> phone.current() != main);
    // Items 1 to 3 are the login, the password field and the device name, as NetIT checks.
    Form login = (Form) phone.current();
    ((TextField) login.get(1)).setString("alice");
    ((TextField) login.get(2)).setString("secret");
    ((TextField) login.get(3)).setString("Phone1");
    // Returns without waiting; each caller waits for the state it needs.
    phone.choose("continueCommand");
    return phone;
  }

  private static Form awaitResults(Phone phone) throws InterruptedException {
    // current() can be null before Net has set any screen, so it is checked before getTitle.
    Phone.waitFor(() -> phone.current() != null && "JBenchmark Net Results".equals(phone.current().getTitle()));
    return (Form) phone.current();
  }

  /** The upload the server recorded, once it has. */
  private List<String> awaitUpload() throws Exception {
    Phone.waitFor(() -> results.length() > 0);
    // A non-empty file may still be being written, so the test waits a little longer before
    // reading every line.
    Thread.sleep(200);
    return Files.readAllLines(results.toPath());
  }

  private static List<String> tests(List<String> upload) {
    List<String> names = new ArrayList<String>();
    for (String line : upload) {
      if (line.startsWith("  test ")) {
        // A line "  test jbnet_connect_1 ..." splits on spaces into "", "", "test",
        // "jbnet_connect_1", so index 3 is the test name.
        names.add(line.split(" ")[3]);
      }
    }
    return names;
  }

  private static int value(String text, String pattern) {
    Matcher m = Pattern.compile(pattern).matcher(text);
    // Takes the first match; a missing line fails with the whole result text as its message.
    assertTrue(text, m.find());
    return Integer.parseInt(m.group(1));
  }
}
