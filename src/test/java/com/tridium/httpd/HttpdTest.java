package com.tridium.httpd;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Httpd serving a directory: Httpd.main as a user starts it, and a server with a queue of one.
 */
public class HttpdTest
{
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void mainServesDocRoot() throws Exception
  {
    Files.write(new File(dir.getRoot(), "index.html").toPath(), "<p>hi</p>".getBytes());
    File notes = dir.newFile("notes.txt");
    Files.write(notes.toPath(), "plain".getBytes());
    int port = freePort();

    InputStream stdin = System.in;
    PipedOutputStream key = new PipedOutputStream();
    System.setIn(new PipedInputStream(key));
    Thread main = new Thread(() -> { try { Httpd.main(new String[] { dir.getRoot().getPath(), "" + port }); } catch (Exception e) { throw new RuntimeException(e); } });
    main.start();
    try (Socket s = connect(port))
    {
      // one connection, kept alive across the requests
      String r = exchange(s, "GET / HTTP/1.1\r\nHost: x\r\n\r\n");
      assertTrue(r, r.startsWith("HTTP/1.1 200") && r.contains("Content-Type: text/html") && r.endsWith("<p>hi</p>"));
      r = exchange(s, "GET /missing.txt HTTP/1.1\r\nHost: x\r\n\r\n");
      assertTrue(r, r.startsWith("HTTP/1.1 404"));
      r = exchange(s, "GET /notes.txt HTTP/1.1\r\nHost: x\r\n\r\n");
      String modified = r.substring(r.indexOf("Last-Modified: ") + 15, r.indexOf("\r\n", r.indexOf("Last-Modified: ")));
      assertTrue(r, r.contains("Content-Type: text/plain") && r.endsWith("plain"));
      r = exchange(s, "GET /notes.txt HTTP/1.1\r\nHost: x\r\nIf-Modified-Since: " + modified + "\r\n\r\n");
      assertTrue(r, r.startsWith("HTTP/1.1 304"));
      r = exchange(s, "GET /notes.txt HTTP/1.1\r\nHost: x\r\nConnection: close\r\n\r\n");
      assertEquals(-1, s.getInputStream().read());
    }
    finally
    {
      key.write('q');
      key.flush();
      main.join(5000);
      System.setIn(stdin);
    }
    assertFalse(main.isAlive());
  }

  @Test
  public void fullQueueAnswers503() throws Exception
  {
    int port = freePort();
    Httpd httpd = new Httpd(new Httpd.SimpleSettings(port, dir.getRoot().getPath())
    {
      RequestQueue queue = new RequestQueue(null, 1, 1, 1);
      public RequestQueue getRequestQueue() { return queue; }
    });
    httpd.registerServlet("/", new FileServlet(dir.getRoot().getPath()), null);
    httpd.run();
    try (Socket busy = connect(port))
    {
      exchange(busy, "GET / HTTP/1.1\r\nHost: x\r\n\r\n");   // holds the only thread
      try (Socket waiting = new Socket("127.0.0.1", port); Socket refused = nextConnection(port))
      {
        assertTrue(read(refused.getInputStream()).startsWith("HTTP/1.1 503"));
      }
    }
    finally
    {
      httpd.stop();
    }
  }

  /** A connection made once the one before has reached the queue. */
  static Socket nextConnection(int port) throws Exception
  {
    Thread.sleep(300);
    return new Socket("127.0.0.1", port);
  }

  static Socket connect(int port) throws Exception
  {
    for (int i=0; ; i++)
    {
      try { return new Socket("127.0.0.1", port); }
      catch (java.net.ConnectException e) { if (i == 50) throw e; Thread.sleep(100); }
    }
  }

  /** Send a request and read one response: the header and a Content-Length body. */
  static String exchange(Socket s, String request) throws Exception
  {
    s.getOutputStream().write(request.getBytes("ISO-8859-1"));
    InputStream in = s.getInputStream();
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    while (!b.toString("ISO-8859-1").endsWith("\r\n\r\n")) b.write(in.read());
    String head = b.toString("ISO-8859-1");
    int i = head.indexOf("Content-Length: ");
    int len = i < 0 ? 0 : Integer.parseInt(head.substring(i + 16, head.indexOf("\r\n", i)));
    for (int n=0; n<len; n++) b.write(in.read());
    return b.toString("ISO-8859-1");
  }

  static String read(InputStream in) throws Exception
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    in.transferTo(b);
    return b.toString("ISO-8859-1");
  }

  static int freePort() throws Exception
  {
    try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
  }
}
