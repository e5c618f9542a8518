package com.tridium.httpd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.servlet.Servlet;

/**
 * RequestQueue holds the connections the Httpd main loops accept
 * until one of its service threads takes them.  A thread serves
 * every request of its connection (HTTP/1.1 keep-alive) and then
 * takes the next one.  Threads are added up to maxThreads while
 * connections wait, and above minThreads they end after a minute
 * without work.  A connection that finds maxQueueSize others
 * waiting is refused with QueueFullException.
 */
public class RequestQueue
{

  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  public RequestQueue()
  {
    this(null, 3, 15, 500);
  }

  public RequestQueue(Httpd httpd, int minThreads, int maxThreads, int maxQueueSize)
  {
    this.httpd = httpd;
    this.minThreads = minThreads;
    this.maxThreads = maxThreads;
    this.maxQueueSize = maxQueueSize;
  }

  ////////////////////////////////////////////////////////////////
  // Queue
  ////////////////////////////////////////////////////////////////

  public synchronized void start()
  {
    alive = true;
    while (threads.size() < Math.max(1, minThreads)) newThread();
  }

  /**
   * Refuse new connections, end the threads and close every
   * connection that waits or is being served.
   */
  public void stop()
  {
    ArrayList<Connection> all;
    synchronized (this)
    {
      alive = false;
      all = new ArrayList<>(queue);
      all.addAll(active);
      queue.clear();
      notifyAll();
    }
    for (Connection c : all) c.close();
  }

  public synchronized void enqueue(Connection c)
    throws QueueFullException
  {
    if (!alive || queue.size() >= maxQueueSize) throw new QueueFullException();
    queue.add(c);
    totalConnections++;
    peakQueueSize = Math.max(peakQueueSize, queue.size());
    peakConnections = Math.max(peakConnections, queue.size() + active.size());
    if (threads.size() - active.size() < queue.size() && threads.size() < maxThreads) newThread();
    notify();
  }

  /**
   * The next connection for a thread, or null when the thread is
   * to end.
   */
  synchronized Connection dequeue(ServiceThread t)
    throws InterruptedException
  {
    long idleSince = System.currentTimeMillis();
    while (alive && queue.isEmpty())
    {
      if (threads.size() > minThreads && System.currentTimeMillis() - idleSince >= IDLE_TIMEOUT) break;
      wait(IDLE_TIMEOUT);
    }
    if (!alive || queue.isEmpty())
    {
      threads.remove(t);
      return null;
    }
    Connection c = queue.removeFirst();
    active.add(c);
    return c;
  }

  synchronized void done(Connection c)
  {
    active.remove(c);
  }

  synchronized void busyChanged()
  {
    peakBusyThreads = Math.max(peakBusyThreads, getBusyThreads());
  }

  private void newThread()
  {
    ServiceThread t = new ServiceThread(this, "Http:ServiceThread" + (++threadsCreated));
    threads.add(t);
    peakThreads = Math.max(peakThreads, threads.size());
    t.start();
  }

  ////////////////////////////////////////////////////////////////
  // Settings and statistics
  ////////////////////////////////////////////////////////////////

  public synchronized void setMaxQueueSize(int size) { maxQueueSize = size; }
  public synchronized void setMaxThreads(int max) { maxThreads = max; }
  public synchronized void setMinThreads(int min) { minThreads = min; notifyAll(); }

  public synchronized int getQueueSize() { return queue.size(); }
  public synchronized int getPeakQueueSize() { return peakQueueSize; }
  public synchronized int getTotalThreads() { return threads.size(); }
  public synchronized int getPeakThreads() { return peakThreads; }
  public synchronized int getPeakBusyThreads() { return peakBusyThreads; }
  public synchronized int getThreadsCreated() { return threadsCreated; }
  public synchronized int getRequestsReceived() { return requestsReceived; }
  public synchronized int getTotalConnections() { return totalConnections; }
  public synchronized int getPeakConnections() { return peakConnections; }

  public synchronized int getBusyThreads()
  {
    int n = 0;
    for (ServiceThread t : threads) if (t.getBusy()) n++;
    return n;
  }

  public synchronized Object[] getThreads() { return threads.toArray(); }

  /**
   * The connections being served.
   */
  public synchronized Object[] getConnections() { return active.toArray(); }

  private synchronized void requestReceived() { requestsReceived++; }

  ////////////////////////////////////////////////////////////////
  // Connection
  ////////////////////////////////////////////////////////////////

  /**
   * A client socket accepted by one of the Httpd main loops.
   */
  public class Connection
  {
    public Connection(Socket socket, String serverName, String scheme, int localPort)
    {
      this.socket = socket;
      this.serverName = serverName;
      this.scheme = scheme;
      this.localPort = localPort;
      this.created = System.currentTimeMillis();
      this.lastActivity = created;
    }

    public int getRequestCount() { return requestCount; }
    public BRelTime getAge() { return BRelTime.make(System.currentTimeMillis() - created); }
    public BAbsTime getLastActivity() { return BAbsTime.make(lastActivity); }

    /**
     * Milliseconds an idle keep-alive connection is held open.
     */
    public int getTimeout() { return KEEP_ALIVE_TIMEOUT; }

    Httpd getHttpd() { return httpd; }

    /**
     * Read and answer requests until the client or a response
     * asks to close, the connection idles past its timeout or
     * the queue stops.
     */
    void serve()
    {
      try
      {
        socket.setSoTimeout(getTimeout());
        InputStream in = new BufferedInputStream(socket.getInputStream());
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        boolean keepAlive = true;
        while (keepAlive && alive)
        {
          NHttpServletRequest req;
          try
          {
            req = NHttpServletRequest.read(this, in);
          }
          catch (ProtocolException e)
          {
            out.write("HTTP/1.1 400 Bad Request\r\nConnection: close\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            break;
          }
          if (req == null) break;
          requestCount++;
          lastActivity = System.currentTimeMillis();
          requestReceived();

          NHttpServletResponse res = new NHttpServletResponse(req);
          service(req, res);
          keepAlive = res.finish(out);

          if (Httpd.requestLog.isTraceOn())
            Httpd.requestLog.trace(scheme + ": " + req.getMethod() + " " + req.getRequestURI() + " -> " + res.getStatus());
          Logger logger = httpd.getLogger();
          if (logger != null) logger.log(req, res);
        }
      }
      catch (SocketTimeoutException e)
      {
        // an idle keep-alive connection ends here
      }
      catch (Exception e)
      {
        if (alive && Httpd.serverLog.isTraceOn()) Httpd.serverLog.trace(scheme + ": connection ended", e);
      }
      finally
      {
        close();
      }
    }

    /**
     * Hand the request to the servlet registered at the longest
     * path that starts its URI.
     */
    private void service(NHttpServletRequest req, NHttpServletResponse res)
      throws IOException
    {
      NServletContext context = httpd.getServletContext();
      String pathSpec = context.match(req.getRequestURI());
      if (pathSpec == null) { res.sendError(404); return; }
      req.setServletPath(pathSpec);
      Servlet servlet = context.getServletAt(pathSpec);
      try
      {
        servlet.service(req, res);
      }
      catch (Throwable e)
      {
        Httpd.serverLog.error("Servlet failed on " + req.getRequestURI(), e);
        res.reset();
        res.sendError(500);
      }
    }

    void close()
    {
      try { socket.close(); } catch (IOException e) {}
    }

    public String toString()
    {
      return scheme + " " + socket.getRemoteSocketAddress();
    }

    public final Socket socket;
    public final String scheme;
    final String serverName;
    final int localPort;
    private final long created;
    private volatile long lastActivity;
    private volatile int requestCount;
  }

  /**
   * Thrown by enqueue when maxQueueSize connections already wait.
   */
  public static class QueueFullException
    extends Exception
  {
    public QueueFullException()
    {
      super("Request queue is full");
    }
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  static final int KEEP_ALIVE_TIMEOUT = 15000;
  static final long IDLE_TIMEOUT = 60000L;

  Httpd httpd;
  private volatile boolean alive;
  private int minThreads;
  private int maxThreads;
  private int maxQueueSize;
  private final LinkedList<Connection> queue = new LinkedList<>();
  private final ArrayList<Connection> active = new ArrayList<>();
  private final ArrayList<ServiceThread> threads = new ArrayList<>();
  private int peakQueueSize;
  private int peakThreads;
  private int peakBusyThreads;
  private int threadsCreated;
  private int requestsReceived;
  private int totalConnections;
  private int peakConnections;

}//end class RequestQueue;
