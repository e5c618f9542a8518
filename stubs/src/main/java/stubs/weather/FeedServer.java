// Stand-in for the weather feed servers (observations, forecasts, advisories, air quality): an HTTP server on 127.0.0.1 that serves the files of a directory, path for path.
package stubs.weather;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers GET <path>?<query> with the file dir/<path> ("index.xml" for a
 * path ending in "/"), the query playing no part; 404 when there is no
 * such file, 302 for a path given to redirect().  Each request line
 * (path and query) is kept in requests.
 */
public class FeedServer
{
  public FeedServer(File dir)
    throws IOException
  {
    this.dir = dir;
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public int getPort()
  {
    return server.getAddress().getPort();
  }

  /**
   * Send the HTTP client's requests for the host (on any port) here.
   */
  public void route(String host)
  {
    System.setProperty("baja.http." + host, "127.0.0.1:" + getPort());
  }

  public void redirect(String path, String location)
  {
    redirects.put(path, location);
  }

  public void close()
  {
    server.stop(0);
  }

  private void handle(HttpExchange x)
    throws IOException
  {
    String path = x.getRequestURI().getRawPath();
    String query = x.getRequestURI().getRawQuery();
    requests.add(query == null ? path : path + "?" + query);

    File f = new File(dir, path.endsWith("/") ? path + "index.xml" : path);
    if (redirects.containsKey(path))
    {
      x.getResponseHeaders().set("Location", redirects.get(path));
      x.sendResponseHeaders(302, -1);
    }
    else if (!f.isFile())
    {
      x.sendResponseHeaders(404, -1);
    }
    else
    {
      byte[] body = Files.readAllBytes(f.toPath());
      x.getResponseHeaders().set("Content-Type", "text/xml");
      x.sendResponseHeaders(200, body.length);
      OutputStream out = x.getResponseBody();
      out.write(body);
    }
    x.close();
  }

  public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
  private final Map<String, String> redirects = new HashMap<String, String>();
  private final File dir;
  private final HttpServer server;
}
