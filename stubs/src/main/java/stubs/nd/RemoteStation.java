// Stand-in for a remote station that takes alarms: a TCP server on 127.0.0.1 that keeps each alarm record sent to it (one line of name=value pairs) and answers "ok".
package stubs.nd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Run alone: java stubs.nd.RemoteStation [port] prints each record it gets.
 */
public class RemoteStation
{
  public static void main(String[] args) throws Exception
  {
    RemoteStation rs = new RemoteStation(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    rs.print = true;
    rs.start();
    System.out.println("remote station on 127.0.0.1:" + rs.getPort());
    Thread.currentThread().join();
  }

  public RemoteStation(int port) throws IOException
  {
    server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
  }

  public int getPort() { return server.getLocalPort(); }

  public void start()
  {
    acceptor = new Thread("RemoteStation")
    {
      public void run()
      {
        try { while (true) serve(server.accept()); }
        catch (IOException e) { }
      }
    };
    acceptor.setDaemon(true);
    acceptor.start();
  }

  /** Stops taking connections and drops the open ones. */
  public void close() throws IOException
  {
    server.close();
    try { if (acceptor != null) acceptor.join(); } catch (InterruptedException e) { }
    synchronized (clients) { for (Socket s : clients) s.close(); }
  }

  private void serve(final Socket s)
  {
    synchronized (clients) { clients.add(s); }
    Thread t = new Thread("RemoteStation:client")
    {
      public void run()
      {
        try
        {
          BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
          OutputStream out = s.getOutputStream();
          for (String line; (line = in.readLine()) != null; )
          {
            Map<String, String> rec = new LinkedHashMap<>();
            for (String pair : line.split("&"))
            {
              int eq = pair.indexOf('=');
              rec.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            records.add(rec);
            if (print) System.out.println("remote station got " + rec);
            out.write("ok\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
          }
        }
        catch (IOException e) { }
      }
    };
    t.setDaemon(true);
    t.start();
  }

  /** The records received, each as its property names and text values. */
  public final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<Map<String, String>>());
  public boolean print;

  private final ServerSocket server;
  private final List<Socket> clients = new ArrayList<>();
  private Thread acceptor;
}
