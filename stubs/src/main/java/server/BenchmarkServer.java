// Stand-in for the benchmark and results server that Net talks to (www.perfsite.example and
// net.benchmark.example), which can't be had. It listens on loopback; the emulator reaches it as
// its HTTP proxy, so Net's URLs stay as they are. It also stands in for the phone's network: each
// response waits a latency, and bodies flow at a set rate both ways.
//
// Settings (system properties): server.port (8080), server.latency in ms (100),
// server.rate in bytes per second (131072) and server.results, the file uploads are appended to
// (results.txt).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BenchmarkServer {
  private static final Pattern DOWNLOAD = Pattern.compile("/net/d([0-6])\\.bin");
  private static final Pattern SESSION_COOKIE = Pattern.compile("JSESSIONID=([^;\\s]+)");

  private final HttpServer http;
  private final int latencyMillis;
  private final int bytesPerSecond;
  private final File results;
  private final Map<String, String> logins = new ConcurrentHashMap<String, String>();
  private final SecureRandom random = new SecureRandom();

  private interface Endpoint {
    /** Returns the response body, or null for 404. */
    byte[] answer(HttpExchange exchange, byte[] body) throws IOException;
  }

  public static void main(String[] args) throws IOException {
    BenchmarkServer server = new BenchmarkServer(Integer.getInteger("server.port", 8080),
        Integer.getInteger("server.latency", 100), Integer.getInteger("server.rate", 131072),
        new File(System.getProperty("server.results", "results.txt")));
    System.out.println("Benchmark server stand-in on 127.0.0.1:" + server.port());
  }

  public BenchmarkServer(int port, int latencyMillis, int bytesPerSecond, File results) throws IOException {
    this.latencyMillis = latencyMillis;
    this.bytesPerSecond = bytesPerSecond;
    this.results = results;
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    serve("/hello.jsp", this::signIn);
    serve("/net/", this::network);
    serve("/jbuploadnet.jsp", this::record);
    http.setExecutor(Executors.newCachedThreadPool());
    http.start();
  }

  public int port() {
    return http.getAddress().getPort();
  }

  public void stop() {
    http.stop(0);
  }

  /** Takes any login: starts a session for it and names it in the answer. */
  private byte[] signIn(HttpExchange exchange, byte[] body) throws IOException {
    String login = exchange.getRequestHeaders().getFirst("x.jb.theater");
    String session = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    logins.put(session, login == null ? "" : login);
    exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
    return ("Signed in as " + login + ".\n").getBytes("UTF-8");
  }

  /** u.jsp answers the size of what was sent; d0.bin is one byte, dN.bin 8 KiB·2^(N−1). */
  private byte[] network(HttpExchange exchange, byte[] body) throws IOException {
    String path = exchange.getRequestURI().getPath();
    if (path.equals("/net/u.jsp")) {
      return Integer.toString(body.length).getBytes("UTF-8");
    }
    Matcher m = DOWNLOAD.matcher(path);
    if (!m.matches()) {
      return null;
    }
    int n = Integer.parseInt(m.group(1));
    byte[] data = new byte[n == 0 ? 1 : 8192 << (n - 1)];
    random.nextBytes(data);
    return data;
  }

  /** Decodes what ResultUploader.buildPayload writes and records it under the session's login. */
  private byte[] record(HttpExchange exchange, byte[] body) throws IOException {
    String cookie = exchange.getRequestHeaders().getFirst("Cookie");
    Matcher session = SESSION_COOKIE.matcher(cookie == null ? "" : cookie);
    String login = session.find() ? logins.get(session.group(1)) : null;
    if (login == null) {
      return null;
    }
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
    StringBuilder report = new StringBuilder();
    String version = in.readUTF();
    String device = in.readUTF();
    String sysinfo = in.readUTF();
    report.append("Upload from login ").append(login).append(": device ").append(device)
        .append(", version ").append(version).append('\n');
    for (String line : sysinfo.split("\n")) {
      report.append("  sysinfo ").append(line).append('\n');
    }
    while (in.available() > 0) {
      String url = in.readUTF();
      String name = in.readUTF();
      int kind = in.readInt();
      in.readInt(); // limit
      int count = in.readInt();
      in.readInt(); // sampleCount
      long[] samples = new long[13];
      for (int i = 0; i < samples.length; i++) {
        samples[i] = in.readLong();
      }
      int reads = in.readInt();
      long lastRead = 0;
      for (int i = 0; i < reads; i++) {
        in.readInt();
        lastRead = in.readLong();
      }
      report.append(String.format("  test %s %s kind %d, %d bytes, %d ms, %d reads, last read at %d ms%n",
          name, url, kind, count, samples[12] - samples[1], reads, lastRead));
    }
    synchronized (this) {
      System.out.print(report);
      try (OutputStream out = new FileOutputStream(results, true)) {
        out.write(report.toString().getBytes("UTF-8"));
      }
    }
    return "Results received.\n".getBytes("UTF-8");
  }

  private void serve(String path, Endpoint endpoint) {
    http.createContext(path, exchange -> {
      try {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        pace(exchange.getRequestBody(), request);
        Thread.sleep(latencyMillis);
        byte[] answer = endpoint.answer(exchange, request.toByteArray());
        if (answer == null) {
          exchange.sendResponseHeaders(404, -1);
        } else {
          exchange.sendResponseHeaders(200, answer.length);
          pace(new ByteArrayInputStream(answer), exchange.getResponseBody());
        }
      } catch (IOException | InterruptedException | RuntimeException e) {
        // The MIDlet may close a connection before reading the body, as its response time tests do.
      } finally {
        exchange.close();
      }
    });
  }

  /** Copies in at the link's rate. */
  private void pace(InputStream in, OutputStream out) throws IOException, InterruptedException {
    long start = System.nanoTime();
    long copied = 0;
    byte[] buffer = new byte[1024];
    int n;
    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
      out.flush();
      copied += n;
      long due = start + copied * 1000000000L / bytesPerSecond - System.nanoTime();
      if (due > 0) {
        Thread.sleep(due / 1000000, (int) (due % 1000000));
      }
    }
  }
}
