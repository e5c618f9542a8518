// Stand-in for the host's HTTP client connection: a GET through java.net; the system property baja.http.<host>=<address>:<port> sends a host's requests to that address (a local server, plain HTTP); otherwise port 443 is spoken as HTTPS.
package javax.baja.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.baja.naming.BIpHost;

public class HttpConnection
{
  public HttpConnection(BIpHost host, int port, String path)
  {
    this.host = host.getHostname();
    this.port = port;
    this.path = path;
  }

  public void setTimeout(int millis)
  {
    this.timeout = millis;
  }

  public void connect(int connectTimeout)
    throws IOException
  {
    String to = System.getProperty("baja.http." + host);
    String address = to != null ? to : host + ":" + port;
    conn = (HttpURLConnection)new URL((to == null && port == 443 ? "https://" : "http://") + address + path).openConnection();
    if (to != null) conn.setRequestProperty("Host", host);
    conn.setInstanceFollowRedirects(false);
    conn.setConnectTimeout(connectTimeout);
    conn.setReadTimeout(timeout);
    conn.connect();
    status = conn.getResponseCode();
  }

  public int getStatusCode() { return status; }

  public String getStatusMessage()
    throws IOException
  {
    return conn.getResponseMessage();
  }

  public String getResponseHeader(String name)
  {
    return conn.getHeaderField(name);
  }

  public InputStream getInputStream()
    throws IOException
  {
    return conn.getInputStream();
  }

  public byte[] readContent()
    throws IOException
  {
    InputStream in = getInputStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    return out.toByteArray();
  }

  public void close()
  {
    if (conn != null) conn.disconnect();
  }

  private final String host;
  private final int port;
  private final String path;
  private int timeout;
  private int status;
  private HttpURLConnection conn;
}
