/*
 * Measures HTTP connect time, response time, and download and upload speed, and shows the results
 * on a Net view. run fills the tests array in order: a connect probe, then a session request whose
 * JSESSIONID cookie becomes the view's upload token. After that come response probes, one download
 * probe, downloads of doubling size, one upload probe and uploads of doubling size. Each entry
 * goes through runTransfer, which stores timestamps in its samples array relative to the start of
 * that transfer. summarize turns the samples into result text and the view uploads it; any
 * Throwable in run ends it with an error line on the form.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Form;

public final class NetworkTest implements Runnable {
  private String theater;
  private String cinema;
  private String url;
  public Net view;
  public TestEntry[] tests;
  
  /**
   * Stays null until a response carries a JSESSIONID cookie; once set, it is sent with each later
   * request and never replaced.
   */
  private String sessionCookie = null;
  
  public NetworkTest(Form f, TestEntry[] tests, Net parent, String theaterName, String cinemaName, String jbenchmark_url) {
    this.tests = tests;
    view = parent;
    theater = theaterName;
    cinema = cinemaName;
    url = jbenchmark_url;
  }

  /**
   * Sends a GET that carries the theater and cinema names and the platform, then appends the
   * response body to the main form. Returns true only on HTTP 200. Any Throwable leads to one
   * more attempt that also writes a one-byte body; a Throwable in that attempt returns false.
   */
  private boolean sendRequest(String theaterName, String cinemaName, boolean withOutput) throws Throwable {

    try {
      HttpConnection c = (HttpConnection)Connector.open(url);
      c.setRequestMethod(HttpConnection.GET);
      c.setRequestProperty("Content-Language", "en-US");
      c.setRequestProperty("Connection", "close");
      c.setRequestProperty("x.jb.theater", theaterName);
      c.setRequestProperty("x.jb.cinema", cinemaName);
      
      String profile = System.getProperty("microedition.platform");
      if (profile==null) profile = "null";
      c.setRequestProperty("x.jb.microedition.platform", profile);
      
      if (sessionCookie!=null && sessionCookie.length()>0) {
          c.setRequestProperty("Cookie", sessionCookie);
      }

      if (withOutput) {
          OutputStream os = c.openOutputStream();
          byte[] b = new byte[1];
          b[0] = 1;
          os.write(b);
          os.flush();
          os.close();
      }

      int responseCode = c.getResponseCode();
      // The cookie is looked for only while none is held, so the first JSESSIONID seen wins.
      if (sessionCookie==null || sessionCookie.length()<=0) sessionCookie = findSessionCookie(c);
      String s = "";
      InputStream is = c.openInputStream();
      // getLength gives -1 when the length is unknown, which falls through to the byte loop below.
      // With a known length, reading stops early if the stream ends, and n holds the bytes
      // actually read.
      int len = (int) c.getLength();
      if ( len > 0 ) {
          byte[] bb = new byte[len];
          int n = 0, r;
          while (n < len && (r = is.read(bb, n, len - n)) > 0) n += r;
          s = new String(bb, 0, n);
      } else {
        int b;
        // Each byte is cast straight to a char, so bytes map to code points 0 to 255 instead of
        // being decoded.
        while ((b = is.read()) != -1) {
            s = s + (char)b + "";
        }
      }


      // The body is shown even for a non-200 response, because the response code is checked only
      // after closing.
      if (view.mainForm!=null) view.mainForm.append(s);
      
      is.close();
      c.close();
      is = null;
      c  = null;
      
      if (responseCode != HttpConnection.HTTP_OK) {
        return false;
      }
      
      return true;
      
    } catch (Throwable t) { 
        if (withOutput) return false;
        return sendRequest(theaterName, cinemaName, true);
    }
  }

  
  /**
   * Splits at the first c and trims both parts; without c the second slot stays null. For example
   * "Path=/; JSESSIONID=x1" split on ';' gives "Path=/" and "JSESSIONID=x1".
   */
  private static String[] splitOnce(String s, char c) {
      String[] result = new String[2];
      int i = s.indexOf(c);
      if (i != -1) {
          result[0] = s.substring(0, i).trim();
          result[1] = s.substring(i + 1).trim();
      } else {
          result[0] = s.trim();
      }
      
      return result;
  }


  /**
   * Walks header keys by index until getHeaderFieldKey returns null, matching set-cookie in any
   * case. Each such value is cut on ';' part by part until splitOnce leaves null. The first part
   * that starts with JSESSIONID= (case-sensitive) is returned with its name, so "Path=/;
   * JSESSIONID=x1" yields "JSESSIONID=x1" on the second part. Null means none was found.
   */
  private static String findSessionCookie(HttpConnection conn) throws IOException {
      int i = 0;
      String s;

      for (i = 0; ((s = conn.getHeaderFieldKey(i)) != null); i++) {
          s = s.toLowerCase();
          if (s.equals("set-cookie")) {
              String c = conn.getHeaderField(i);
              while (c != null) {
                  String[] nvp = splitOnce(c, ';');
                  if (nvp[0].startsWith("JSESSIONID="))
                      return nvp[0];
                  c = nvp[1];
              }
          }
      }

      return null;
  }

  // Kind 2 uploads with POST, kind 3 downloads the body; other kinds only wait for the response code
  private static void runTransfer(TestEntry t) throws Throwable {
    
    HttpConnection c = null;
    InputStream is = null;
    OutputStream os = null;
    int count = 0;
    
    // The buffer is t.limit bytes in both directions; its random contents matter only when
    // uploading.
    int chunk = t.limit;
    byte[] buf = new byte[t.limit];
    Random rand = new Random();
    for (int i=0; i<t.limit; i++) {
        buf[i] = (byte)rand.nextInt();
    }
    
    int[] readLengths = new int[1024];
    long[] readTimes = new long[1024];
    int readCount = 0;
    
    // Sample slots: 0 start, 1 connection open, 2 method set, 3 to 7 upload headers, stream open,
    // write, flush and close (all one time for non-uploads), 8 response code, 9 to 11 download
    // stream open, read and close, 12 connection closed.
    t.samples[0] = System.currentTimeMillis();

    
    c = (HttpConnection)Connector.open(t.name);
    t.samples[1] = System.currentTimeMillis();
    
    if (t.kind==2) {
        c.setRequestMethod(HttpConnection.POST);
    } else {
        c.setRequestMethod(HttpConnection.GET);
    }
    t.samples[2] = System.currentTimeMillis();
    
    if (t.kind==2) {
        
        c.setRequestProperty("Connection", "close");
        c.setRequestProperty("Content-Type", "multipart/form-data");
        c.setRequestProperty("Content-Length", Integer.toString(t.count));
        t.samples[3] = System.currentTimeMillis();

        os = c.openOutputStream();
        t.samples[4] = System.currentTimeMillis();

        // Whole buffers are written until at least t.count bytes are out, so t.count ends as a
        // multiple of t.limit: a limit of 1024 and a count of 3000 give totals of 1024, 2048, then
        // 3072.
        count = 0;
        while (count<t.count) {
            os.write(buf, 0, chunk);
            count += chunk;
        }
        t.count = count;
        t.samples[5] = System.currentTimeMillis();

        os.flush();
        t.samples[6] = System.currentTimeMillis();
        os.close();
        t.samples[7] = System.currentTimeMillis();
        
    } else {
        long x = System.currentTimeMillis();
        t.samples[3] = x;
        t.samples[4] = x;
        t.samples[5] = x;
        t.samples[6] = x;
        t.samples[7] = x;
    }
    c.getResponseCode();
    t.samples[8] = System.currentTimeMillis();
        
    if (t.kind==3) {
        is = c.openInputStream();
        t.samples[9] = System.currentTimeMillis();

        count = 0;
        int received = 0;
        readCount = 0;
        int len = 0;
        // Reads go into buf at a wrapping offset, so the data is discarded and only the total and
        // the per-read lengths and times are kept. The loop ends when read returns 0 or -1.
        while (0 < (len = is.read(buf, received, buf.length-received))) {
            count += len;
            
            readLengths[readCount] = len;
            readTimes[readCount] = System.currentTimeMillis();
            readCount++;
            
            received += len;
            if (received>=buf.length) received = 0;
        }
        t.count = count;
        t.samples[10] = System.currentTimeMillis();
        
        is.close();
        t.samples[11] = System.currentTimeMillis();
    }
    
    if (c!=null) c.close();

    t.samples[12] = System.currentTimeMillis();
    
    // Read times are made relative to samples[9] before the loop below rebases samples[9] itself;
    // swapping the two loops would subtract the wrong base.
    for (int i=0; i<readCount; i++)
        if (readTimes[i]!=0)
            readTimes[i] -= t.samples[9];

    // Starts at 1 so samples[0] stays the base until every other slot is shifted; slots still at
    // zero are left at zero.
    for (int i=1; i<t.samples.length; i++)
        if (t.samples[i]!=0)
            t.samples[i] -= t.samples[0];
    t.samples[0] = 0;
    
    if (t.kind==2) {
    } else if (t.kind==3) {
        // Only downloads keep per-read data: lengths go in readLengths and times in readTimes.
        t.sampleCount = readCount;
        t.readLengths = new int[readCount];
        t.readTimes = new long[readCount];
        for (int i=0; i<readCount; i++) {
            t.readLengths[i] = readLengths[i];
            t.readTimes[i] = readTimes[i];
        }
    }
    
    buf = null;
    readLengths = null;
    readTimes = null;
    c = null;
    is = null;
    os = null;
    
    System.gc();
  }
  
  public final void run() {
      try {
          // Kind 0 only opens the connection, sends GET and waits for the response code; summarize
          // reports its samples[8] as the first connection time.
          tests[0] = new TestEntry("http://net.benchmark.example/net/d0.bin", 0, "jbnet_connect_1", 1);
          runTransfer(tests[0]);
                
          // Gauge values are 5 after the first probe, plus 5 per later transfer, then 50 before
          // the uploads and 100 at the end.
          int count = 5;
          int index = 1;
          view.progressGauge.setValue(count);
          
          boolean sessionInfo = sendRequest(theater, cinema, false);
            
          if (!sessionInfo) {
              view.mainForm.append("Please exit and restart the application for an accurate measurement.\n");
              return;
          }
          view.uploadToken = sessionCookie; //Session key
          
          tests[1] = new TestEntry("http://net.benchmark.example/net/d0.bin", 1, "jbnet_response_1", 1);
          
          tests[2] = new TestEntry("http://net.benchmark.example/net/d1.bin", 1, "jbnet_response_8k", 8*1024);
          
          tests[3] = new TestEntry("http://net.benchmark.example/net/d0.bin", 3, "jbnet_download_1", 1);

          for (; index<4; index++) {
              if (tests[index]!=null) runTransfer(tests[index]);

              count += 5;
              view.progressGauge.setValue(count);
          }
          
          //Download increasing sizes (8k, 16k, 32k, ...)
          int downloadChunk = 0;
          boolean stop =  false;
          // Size n of this loop is 8 KiB doubled n-1 times, so n=3 gives 32768 bytes and the label
          // jbnet_download_32k. From the third size on, open-to-close times (samples[1] to
          // samples[12]) are compared in tenths. The loop stops when this transfer and the
          // previous one each took at least 1.5 times their predecessor (400, 600 and 900 ms give
          // 15 and 15). It also stops after the sixth size (256 KiB), when one transfer takes 10
          // seconds or more, or when tests is full.
          while (!stop && index<tests.length) {
              downloadChunk++;
              int k = 8*1024;
              for (int i=1; i<downloadChunk; i++) k *= 2;
              tests[index] = new TestEntry("http://net.benchmark.example/net/d" + downloadChunk + ".bin", 3, "jbnet_download_" + k / 1024 + "k", k, 1024);
              runTransfer(tests[index]);
              
              if (downloadChunk>=3) {
                  long d1 = (tests[index].samples[12] - tests[index].samples[1]) * 10 / (tests[index-1].samples[12] - tests[index-1].samples[1]);
                  if (d1>=15 && (tests[index-1].samples[12] - tests[index-1].samples[1]) * 10 / (tests[index-2].samples[12] - tests[index-2].samples[1]) >= 15) {
                      stop = true;
                  } else if (downloadChunk >= 6) {
                      stop = true;
                  } else if (tests[index].samples[12] - tests[index].samples[1] >= 10000) {
                      stop = true;
                  }
              }
              
              index++;
              count += 5;
              view.progressGauge.setValue(count);
          }

          count = 50;
          view.progressGauge.setValue(count);
          
          tests[index] = new TestEntry("http://net.benchmark.example/net/u.jsp", 2, "jbnet_upload_1", 1);
          runTransfer(tests[index]);
          index++;
          count += 5;
          view.progressGauge.setValue(count);
          
          //Upload increasing sizes (8k, 16k, 32k, ...)
          int uploadChunk = 0;
          stop =  false;
          // Uses the same size and stop rules as the download loop, with every size going to the
          // same upload URL.
          while (!stop && index<tests.length) {
              uploadChunk++;
              int k = 8*1024;
              for (int i=1; i<uploadChunk; i++) k *= 2;
              tests[index] = new TestEntry("http://net.benchmark.example/net/u.jsp", 2, "jbnet_upload_" + k / 1024 + "k", k);
              runTransfer(tests[index]);
              
              if (uploadChunk>=3) {
                  long d1 = (tests[index].samples[12] - tests[index].samples[1]) * 10 / (tests[index-1].samples[12] - tests[index-1].samples[1]);
                  if (d1>=15 && (tests[index-1].samples[12] - tests[index-1].samples[1]) * 10 / (tests[index-2].samples[12] - tests[index-2].samples[1]) >= 15) {
                      stop = true;
                  } else if (uploadChunk >= 6) {
                      stop = true;
                  } else if (tests[index].samples[12] - tests[index].samples[1] >= 10000) {
                      stop = true;
                  }
              }
              
              index++;
              count += 5;
              view.progressGauge.setValue(count);
          }

          view.progressGauge.setValue(100);
          
          summarize();
          if (sessionInfo) view.upload();
          
      } catch (Throwable t) {
          view.mainForm.append("Unsuccessful test. Networking error!!\n");
      }
  }
  
  /**
   * Builds view.resultText from the finished tests. Speed is bytes per second over open-to-close
   * time, count*1000/(samples[12]-samples[1]), so 65536 bytes in 500 ms give 131072, shown as
   * 131072/128 = 1024 Kbit/second. Only the best speed within the first run of consecutive
   * downloads, and likewise of consecutive uploads, counts.
   */
  private void summarize() {
      
      int i = 0;
      int upspeed = 0;
      int downspeed = 0;
      int starti = -1;
      int endi = -1;
      int resptime = Integer.MAX_VALUE;
      
      i = 0;
      while (i<tests.length && starti<0) {
          if (tests[i]==null) {
              i++;
              continue;
          } else if (tests[i].kind==3) {
              starti = i;
            break;
        }
        i++;
    }
      if (starti>0) {
          while (tests[i]!=null && tests[i].kind==3) {
              int currentSpeed = tests[i].count * 1000 / (int)(tests[i].samples[12] - tests[i].samples[1]);
              if (currentSpeed>downspeed) {
                    downspeed = currentSpeed;
                }
            i++;
        }
    }
    
      i = 0;
      while (i<tests.length && endi<0) {
          if (tests[i]==null) {
              i++;
              continue;
          } else if (tests[i].kind==2) {
              endi = i;
              break;
        }
        i++;
    }
      if (endi>0) {
          while (i<tests.length && tests[i]!=null && tests[i].kind==2) {
              int currentSpeed = tests[i].count * 1000 / (int)(tests[i].samples[12] - tests[i].samples[1]);
              if (currentSpeed>upspeed) {
                    upspeed = currentSpeed;
                }
            i++;
        }
    }
    
      // Response time is the smallest open-to-response-code time (samples[1] to samples[8]) over
      // all non-null tests.
      for (i=0; i<tests.length; i++)
          if (tests[i]!=null && resptime>(int)(tests[i].samples[8] - tests[i].samples[1]))
              resptime = (int)(tests[i].samples[8] - tests[i].samples[1]);
    
      // runTransfer zeroed samples[0], so each duration term equals samples[12].
      int duration = 0;
      int transferred = 0;
      for (i=0; i<tests.length; i++) {
          if (tests[i]==null) continue;
          duration += tests[i].samples[12] - tests[i].samples[0];
          transferred += tests[i].count;
      }
      
      view.resultText = "Download speed: " + downspeed/128 + " Kbit/second\n";
      view.resultText += "Upload speed: " + upspeed/128 + " Kbit/second\n";
      view.resultText += "Response time: " + resptime + " ms\n";
      view.resultText += "First connection time: " + (int)(tests[0].samples[8] - tests[0].samples[0]) + " ms\n";
      // Integer division truncates, so 9999 ms shows as 9 seconds and 2047 bytes as 1 KByte.
      view.resultText += "Testing took " + duration/1000 + " seconds\n";
      view.resultText += "Traffic generated: " + transferred/1024 + " KBytes\n";
  }
  
}
