import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

// ----------------------------------------------------------------------------
/**
 * Uploads benchmark results over HTTP.
 */
public final class ResultUploader extends Thread {
    
    public boolean needsVerify;
    
    private Display display;
    private String url, cookie, sessionId, clientId;
    private TestEntry[] results;
    private Form statusForm;
    private HttpConnection connection;
    private InputStream inputStream;
    private OutputStream outputStream;
    private int attempt;
    private int maxAttempts;
    private ByteArrayOutputStream buffer;
    private DataOutputStream dataStream;
    private int responseCode;
    private Hashtable params;
    public String theater, cinema;
    public String checkUrl = "";

    /**
     * Create a Result uploader
     * 
     * @param params Request parameters
     * @param results Results array
     * @param statusForm Status screen (can be null)
     * @param url Server url
     * @param display Optional device display instance
     * @param cookie Session cookie (can be null)
     * @param clientId unique id client
     * @param sessionId unique id session
     */
    public ResultUploader(Hashtable params, TestEntry[] results, Form statusForm, String url, Display display,
            String cookie, String clientId, String sessionId) {
        maxAttempts = 1;
        this.url = url;
        this.cookie = cookie;
        this.statusForm = statusForm;
        this.results = results;
        this.params = params;
        this.display = display;
        this.clientId = clientId;
        this.sessionId = sessionId;
    }

    /**
     * Uploads the results in a background thread. If sending fails, the
     * upload is tried once more; streams are closed after each try, and
     * resources are released after the last try.
     */
    public final void run() {
        // Clear the status form
        if (statusForm != null) {
            for (int i = statusForm.size(); i > 0; i--) {
                statusForm.delete((i - 1));
            }

            statusForm.append("Uploading starts...");
        }

        if (needsVerify && !verifyConnection(theater, cinema, false)) {
            return;
        }

        boolean succeeded = false;
        attempt = 0;
        while (attempt <= maxAttempts && !succeeded) {
            byte[] bytes;
            try {
                if (statusForm != null) {
                    statusForm.append("Preparing data.\n");
                }

                bytes = buildPayload();

                // A null payload means serialization failed
                if (bytes == null) {
                    if (statusForm != null) {
                        statusForm.append("Unable to send result!\n");
                    }
                    throw new Exception();
                }

                if (statusForm != null) {
                    statusForm.append("Establishing connection with www.results.example...\n");
                }

                // Connect to server.
                sendPayload(bytes);

                // No exception => succeeded
                succeeded = true;

            } catch (Throwable e) {
                if (display != null
                        && statusForm != null
                        && (this.attempt == maxAttempts)) {
                    String dataError = "Error occured during sending data!\n" + e.toString();

                    final Alert alert = new Alert("ERROR!", dataError, null, AlertType.ERROR);
                    alert.setTimeout(Alert.FOREVER);
                    display.setCurrent(alert, statusForm);
                }

                if ((attempt < maxAttempts) && statusForm != null) {
                    statusForm.append("Choosing another method...");
                }

                e.printStackTrace();
            } finally {
                closeStreams();
                if (attempt == maxAttempts) {
                    releaseResources();
                }
                attempt = attempt + 1;
            }
        }
    }

    // --------------------------------------------------------------------------

    /**
     * Serializes the system info and all results.
     * 
     * @return the payload bytes, or null on failure
     */
    private byte[] buildPayload() {
        byte[] bytes = null;
        try {

            buffer = new ByteArrayOutputStream();
            dataStream = new DataOutputStream(buffer);
            
            String sysinfo="";
            if(params!=null){
            Enumeration enumer = params.keys();
            StringBuffer sb = new StringBuffer();
            while (enumer.hasMoreElements()) {
                String key = (String) enumer.nextElement();
                String val = (String) params.get(key);
                val = val.replace('\u0000', ' ');
                sb = sb.append(key).append("=").append(val).append("\n");
            }
            sysinfo=sb.toString();
            }
            System.gc();
            dataStream.writeUTF(this.sessionId);
            dataStream.writeUTF(this.clientId);
            dataStream.writeUTF(sysinfo);
            // write all results
            for (int i = 0; i < results.length; i++) {
                TestEntry entry = results[i];
                if ( entry != null) {
                    dataStream.writeUTF(entry.name);
                    dataStream.writeUTF(entry.description);
                    dataStream.writeInt(entry.kind);
                    dataStream.writeInt(entry.limit);
                    dataStream.writeInt(entry.count);
                    dataStream.writeInt(entry.sampleCount);
                    for (int j = 0; j < entry.samples.length; j++) {
                        dataStream.writeLong(entry.samples[j]);
                    }
                    if (entry.readLengths == null) {
                        dataStream.writeInt(0);
                    } else {
                        dataStream.writeInt(entry.readLengths.length);
                        for (int j = 0; j < entry.readLengths.length; j++) {
                            dataStream.writeInt(entry.readLengths[j]);
                            dataStream.writeLong(entry.readTimes[j]);
                        }
                    }
                }
            }
            dataStream.flush();
            System.gc();
            bytes = buffer.toByteArray();
            dataStream.close();
            buffer = null;
            dataStream = null;
            return bytes;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Free used resources
     */
    private void releaseResources() {
        closeStreams();
        url = null;
        results = null;
        cookie = null;
    }

    /**
     * Send data via HTTP using the POST method.
     */
    private void sendPayload(byte[] payload) throws IOException {
        connection = (HttpConnection) Connector.open(url);
        connection.setRequestMethod(HttpConnection.POST);
        connection.setRequestProperty("Content-Language", "en-US");
        connection.setRequestProperty("Connection", "close");
        connection.setRequestProperty("Content-Type", "multipart/form-data" );
        connection.setRequestProperty("x.jb.method", "0");
        connection.setRequestProperty("x.jb.deflate", "0");
        connection.setRequestProperty("x.jb.length", payload.length+"");
        // set cookie if we have one
        if ((cookie != null) && (cookie.length() > 0)) {
            connection.setRequestProperty("Cookie", cookie);
        }
        outputStream = connection.openOutputStream();
        if (statusForm != null) {
            statusForm.append("Connected, sending data...\n");
        }
        outputStream.write(payload, 0, payload.length);
        responseCode = connection.getResponseCode();
        if (responseCode == HttpConnection.HTTP_OK) {
            inputStream = connection.openInputStream();
            String data = "";
            int b;
            while ((b = inputStream.read())!= -1) {
                data += (char)b+"";
            }
            if (statusForm != null) {
                statusForm.append("Closing connection...\n");
                statusForm.append("Finished.\n");
                int size = statusForm.size();
                for (int i = size; i > 0; i--) {
                    statusForm.delete((i - 1));
                }

                statusForm.append(data);
            }
        } else {
            throw new IOException("HTTP response code " + responseCode);
        }
    }
    
    /**
     * Checks the server with a GET request; on failure retries once with a
     * one-byte request body.
     */
    private boolean verifyConnection(final String theater, final String cinema, final boolean relax) {
        OutputStream os;
        int responseCode;
        String data;
        try {
            HttpConnection connection = (HttpConnection)Connector.open(checkUrl);
            connection.setRequestMethod(HttpConnection.GET);
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("x.jb.theater", theater);
            connection.setRequestProperty("x.jb.cinema", cinema);
            String platform = System.getProperty("microedition.platform");
            connection.setRequestProperty("x.jb.microedition.platform", (platform == null) ? "null" : platform);
            
            // set cookie if we have one
            if (cookie != null && cookie.length() > 0) {
                connection.setRequestProperty("Cookie", cookie);
            }

            if (relax) {
                os = connection.openOutputStream();
                os.write(new byte[] { 1 });
                os.flush();
                os.close();
            }

            responseCode = connection.getResponseCode();

            // save cookie
            if (cookie == null || cookie.length() <= 0) {
                cookie = extractSessionCookie(connection);
            }

            int len;
            String s = "";
            InputStream inputStream = connection.openInputStream();
            if ((len = (int)connection.getLength()) > 0) {
                byte[] buffer = new byte[len];
                int n = 0, r;
                while (n < len && (r = inputStream.read(buffer, n, len - n)) > 0) n += r;
                data = new String(buffer, 0, n);
            }
            else {
                int character;
                while ((character = inputStream.read()) != -1) {
                    s = s + (char)character + "";
                }
                data = s;
            }

            if (statusForm != null) {
                statusForm.append(data);
            }

            inputStream.close();
            connection.close();
            if (responseCode == HttpConnection.HTTP_OK) {
                return true;
            }
        }
        catch (Throwable t) {
            
            if (relax) {
                return false;
            }
            return this.verifyConnection(theater, cinema, true);
        }
        return false;
    }

    /**
     * Close open streams
     */
    private void closeStreams() {
        // Close existing streams
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            inputStream = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            outputStream = null;
        }
        if (connection != null) {
            try {
                connection.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            connection = null;
        }
    }

    // --------------------------------------------------------------------------
    /**
     * Extracts session cookie from connection header.
     * 
     * @return The session cookie string.
     * @throws IOException
     */
    private static String extractSessionCookie(HttpConnection connection)
            throws IOException {
        int i = 0;
        while (true) {
            String key = connection.getHeaderFieldKey(i);
            if (key == null)
                break;

            key = key.toLowerCase();
            if (key.equals("set-cookie")) {
                String value = connection.getHeaderField(i);
                while (value != null) {
                    String[] nvp = splitHeader(value, ';');
                    if (nvp[0].startsWith("JSESSIONID=")) {
                        return nvp[0];
                    }
                    value = nvp[1];
                }
            }
            i++;
        }
        return null;
    }

    /**
     * Splits a string into parts according to a separator.
     * 
     * @param value
     *  String to split.
     * @param separator
     *  Separator character.
     * @return Index 0 is everything before the first occurrence of the 
     * separator character or everything.
     * index 1 is the remaining stuff
     */
    private static String[] splitHeader(String value, char separator) {
        int pos;
        String[] result = new String[2];
        if ((pos = value.indexOf(separator)) != -1) {
            result[0] = value.substring(0, pos).trim();
            result[1] = value.substring(pos + 1).trim();
        } else {
            result[0] = value.trim();
        }
        return result;
    }
}
