// Stand-in for the licence portal: an HTTP server on 127.0.0.1 that refuses every request with <rsp><error msg="..."/></rsp>.
package stubs.portal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.xml.XWriter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers every request (GET or POST, any path) with 200 and
 * &lt;rsp&gt;&lt;error msg="..."/&gt;&lt;/rsp&gt; naming the path; each request's method, path and body is kept in requests.
 *
 *   java stubs.portal.LicensePortal [port]
 */
public class LicensePortal
{
  public LicensePortal(int port)
    throws IOException
  {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  /** host:port for portal.host */
  public String getAddress()
  {
    return "127.0.0.1:" + server.getAddress().getPort();
  }

  public void close()
  {
    server.stop(0);
  }

  private void handle(HttpExchange x)
    throws IOException
  {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    try (InputStream in = x.getRequestBody()) { in.transferTo(body); }
    String path = x.getRequestURI().getPath();
    requests.add(x.getRequestMethod() + " " + path + " " + body.toString("UTF-8"));
    byte[] reply = ("<rsp><error msg=\"" + XWriter.safeToString("No licence or certificate is held for this request (" + path + ")", false) + "\"/></rsp>").getBytes("UTF-8");
    x.getResponseHeaders().set("Content-Type", "text/xml");
    x.sendResponseHeaders(200, reply.length);
    try (OutputStream out = x.getResponseBody()) { out.write(reply); }
  }

  public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

  public static void main(String[] args)
    throws Exception
  {
    LicensePortal portal = new LicensePortal(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("licence portal stand-in at " + portal.getAddress());
  }

  private final HttpServer server;
}
