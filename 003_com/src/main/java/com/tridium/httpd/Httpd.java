/*
 * Runs an HTTP and/or HTTPS server whose sockets, ports and request queue come from a Settings
 * object that must be set before run() is called. run() marks the instance alive, initializes any
 * installed logger, starts the request queue and launches one MainLoop thread per enabled scheme.
 * Each MainLoop gets its server socket from the settings, accepts clients while the alive flag
 * holds and enqueues them on the shared request queue, answering 503 when the queue is full.
 * stop() clears the flag, interrupts both loop threads, closes their sockets to unblock accept,
 * then stops the queue and logger. Servlets mount on a lazily created servlet context, and
 * sessions are looked up in a session context built by the constructor.
 */
package com.tridium.httpd;

import java.io.IOException;
import java.io.PrintStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Dictionary;

import javax.baja.log.Log;
import javax.baja.sys.Sys;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * Httpd is a pluggable Http server.  At a minimum, the server must
 * be provided with a Settings object which configures how the
 * Httpd instance binds to the network.  Servlets are mounted with
 * registerServlet().
 * @see com.tridium.httpd.Httpd.SimpleSettings
 * @see javax.servlet.Servlet
 */
public class Httpd implements Runnable
{

  ////////////////////////////////////////////////////////////////
  // Constants
  ////////////////////////////////////////////////////////////////
  /* Server Version */

  /**
   * Httpd implementation name.
   */
  public static final String SERVER_INFO =
    new StringBuffer("Niagara Web Server/").append(Sys.getRegistry().getModule("web").getVendorVersion()).toString();

  /**
   * URI Scheme identifier for HTTP.
   */
  public static final String HTTP     = "http";
  
  /**
   * URI Scheme identifer for HTTPS.
   */
  public static final String HTTPS    = "https";

  /**
   * URI Scheme identifier for web sockets protocol.
   */
  public static final String WEBSOCKETS  = "ws";


  ////////////////////////////////////////////////////////////////
  // Inner Classes
  ////////////////////////////////////////////////////////////////
  private class MainLoop
    implements Runnable
  {

    /**
     * An outer loop obtains a server socket for this loop's scheme and an inner loop accepts
     * clients on it. A bind failure is retried every five seconds while alive; any other failure
     * to open the socket ends the thread.
     */
    public void run()
    {
      ServerSocket    socket = null;
      // Overwritten from the settings before each socket request; the value shown in the bind,
      // start and stop messages.
      int             port   = 80;
      
      // continually run socket listener until this instance is signalled to stop
      while (alive)
      {
        // open a server socket
        try
        {
          // Any scheme other than HTTP takes the HTTPS branch. The socket is also stored in the
          // outer field so that stop() can close it and isServing() can inspect it.
          if (scheme.equals(HTTP))
          {
            port = settings.getHttpPort();
            httpSocket = socket = settings.getHttpServerSocket();
          }
          else
          {
            port = settings.getHttpsPort();
            httpsSocket = socket = settings.getHttpsServerSocket();
          }
        }
        catch (BindException e)
        {
          // A bind failure (for example a port already in use) is logged and the socket cleared so
          // the accept block is skipped. The outer loop then tries again after the pause.
          serverLog.error(
            new StringBuilder()
              .append(scheme.toUpperCase())
              .append(" server failed to bind to port [")
              .append(port)
              .append("]\n")
              .append(e.getMessage())
              .toString());
          
          socket = null;          
          
          // An interrupt from stop() cuts the pause short; the outer while then sees alive is
          // false.
          try { Thread.sleep(5000); } catch (InterruptedException ie) {}
        }
        catch (IllegalArgumentException e)
        {
          // With trace on, the full exception goes to the log; otherwise only its message does.
          if (serverLog.isTraceOn())
          {
            serverLog.error(
              new StringBuilder()
                .append(scheme.toUpperCase())
                .append(" server failed to start on port [")
                .append(port)
                .append(']')
                .toString(), e);
          }
          else
          {
            serverLog.error(
              new StringBuilder()
                .append(scheme.toUpperCase())
                .append(" server failed to start on port [")
                .append(port)
                .append("]\n")
                .append(e.getLocalizedMessage())
                .toString());
          }
          
          // Leaves run() entirely, so neither the stopped message nor the final socket close is
          // reached.
          return;
        }
        catch (IOException e)
        {
          if (serverLog.isTraceOn())
          {
            serverLog.error(
              new StringBuilder()
                .append(scheme.toUpperCase())
                .append(" server failed to start on port [")
                .append(port)
                .append(']')
                .toString(), e);
          }
          else
          {
            serverLog.error(
              new StringBuilder()
                .append(scheme.toUpperCase())
                .append(" server failed to start on port [")
                .append(port)
                .append("]\n")
                .append(e.getLocalizedMessage())
                .toString());
          }

          return;         
        } //end try

        // Null here only after a bind failure in this pass.
        if (socket != null)
        {
          try
          {
            serverLog.message(
              new StringBuilder()
                .append(scheme.toUpperCase())
                .append(" server started on port [")
                .append(port)
                .append(']')
                .toString());
    
            Socket          client = null;  
            
            while (alive)
            {
              try
              {
                // Blocks until a client connects. stop() closes this socket, which makes accept
                // throw an IOException; that is handled below, and the loop condition then ends
                // the loop.
                client = socket.accept();
                
                // instance may be signalled to stop while waiting on accept
                if (!alive) break;
                
                if (serverLog.isTraceOn())
                {
                  serverLog.trace(
                    new StringBuilder()
                      .append(scheme)
                      .append(": New connection accepted from ")
                      .append(client.getInetAddress().getHostAddress())
                      .append(" on port ")
                      .append(socket.getLocalPort())
                      .toString());
                }
    
                // hand the new client connection to the request queue
                requestQueue.enqueue(requestQueue.new Connection(client, getServerName(), scheme, client.getLocalPort()));
              }
              catch (RequestQueue.QueueFullException qfe)
              {
                // Raised when the request queue cannot take another connection. The client gets a
                // bare 503 reply and is disconnected instead of being queued.
                if (serverLog.isTraceOn())
                {
                  serverLog.trace(
                    new StringBuilder()
                      .append(scheme)
                      .append(": Server too busy, closing connection.")
                      .toString());
                }

                try
                {
                  if (client != null) 
                  {
                    // The response is written straight to the socket stream, and any error while
                    // writing it is ignored. Closing the PrintStream closes the socket's output
                    // stream too.
                    PrintStream out = new PrintStream(client.getOutputStream());
                    out.print("HTTP/1.1 503 Service Unavailable\r\n\r\n");
                    out.print("<html>Server Busy</html>");
                    out.flush();                              
                    out.close();
                  }
                }
                catch (Exception e) {}
    
                // Runs even if writing the 503 failed, so the client socket is released either
                // way.
                if (client != null)  client.close();
              }
              catch (IOException e)
              {                
                // look for SSL handshake failures
                if (alive &&
                    (e.getClass().getName().equals("javax.net.ssl.SSLHandshakeException") ||
                     e.getClass().getName().equals("iaik.security.ssl.SSLException")))
                {
                  // The two handshake exceptions are matched by class name, so neither class needs
                  // to be on the classpath. With trace on, the stack trace is logged as well.
                  if (serverLog.isTraceOn())
                  {
                    serverLog.warning(
                      new StringBuilder()
                        .append("Server accept ")
                        .append(e.getClass().getName())
                        .append(": ")
                        .append(e.getLocalizedMessage())
                        .toString(), e);
                  }
                  else
                  {
                    serverLog.warning(
                      new StringBuilder()
                        .append("Server accept ")
                        .append(e.getClass().getName())
                        .append(": ")
                        .append(e.getLocalizedMessage())
                        .toString());
                  }
                }
                else
                {
                  // Covers every other accept failure, including the one raised when stop() closes
                  // the socket.
                  serverLog.warning(
                    new StringBuilder()
                      .append("Server accept exception: ")
                      .append(e.getLocalizedMessage()).toString());
                }
              }
              catch (Throwable t)
              {
              }
            }
          }
          catch (Throwable t)
          {
            // only report an exception if the server should be running
            if (alive)
            {
              // After this, control returns to the outer loop, which requests a fresh socket if
              // the instance is still alive.
              serverLog.error(
                new StringBuilder()
                  .append(scheme)
                  .append(": Error in main loop.")
                  .toString(), t);
            }
          }
        }
      }
      
      // close the server socket
      serverLog.message(
        new StringBuilder()
          .append(scheme.toUpperCase())
          .append(" server stopped on port [")
          .append(port)
          .append(']')
          .toString());
      
      // Holds the socket from the last successful pass. It may already have been closed by stop().
      if (socket != null)
      {
        try { socket.close(); } catch (Exception e) {}
      }
    }

    /**
     * The scheme chooses which port and which socket the loop asks the settings for.
     */
    public MainLoop(String scheme)
    {
      this.scheme = scheme;
    }

    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////
    private String scheme;
  }
  
  /**
   * Supplies everything run() and MainLoop need. The enabled flags decide which loop threads
   * start, and getRequestQueue() is read once per run().
   */
  public interface Settings
  {
    String getDocRoot();
    ServerSocket getHttpServerSocket() throws BindException, IOException;
    ServerSocket getHttpsServerSocket() throws BindException, IOException;    
    RequestQueue getRequestQueue();
    
    boolean isHttpEnabled();    
    int getHttpPort();
    
    boolean isHttpsEnabled();    
    int getHttpsPort();    
  }
  
  /**
   * SimpleSettings is an example implementation of {@link Settings}.  It provides
   * the most basic configuration (port and document root).
   * @see Settings
   */
  public static class SimpleSettings 
    implements Settings
  {
    public String getDocRoot() { return docRoot; }
    /**
     * Returns a new queue on every call, separate from the one cached by getRequestQueue().
     */
    public RequestQueue getThreadPool() { return new RequestQueue(); }

    /** Always returns true. */
    public boolean isHttpEnabled() { return true; }

    /** The port to bind the HttpServerSocket. */
    public int getHttpPort() { return port; }

    /** Always returns false. {@link #getHttpsServerSocket()} throws an exception. */
    public boolean isHttpsEnabled() { return false; }

    /** Always returns -1. */
    public int getHttpsPort() { return -1; }
    
    /** Lazily creates a default request queue. */

    public RequestQueue getRequestQueue ()
    {
      // Created on first call; later calls return the same queue.
      if (requestQueue == null)
      {
        requestQueue = new RequestQueue();
      }
      return requestQueue;
      
    }    
    
    public ServerSocket getHttpServerSocket()
      throws IOException
    {
      // Backlog of 10 pending connections. A null address binds to all local addresses. A port in
      // use raises BindException, which MainLoop retries.
      return new ServerSocket(port, 10, null);
    }    
    
    /** Always throws a UnsupportedOperationException. */
    public ServerSocket getHttpsServerSocket()
      throws IOException
    {
      throw new UnsupportedOperationException("HTTPS not supported.");
    }

    /**
     * Defaults to port 80 and the current directory as document root.
     */
    public SimpleSettings()
    {
      initFields();
    }//end SimpleSettings;


    /**
     * Both values replace the defaults set by initFields().
     */
    public SimpleSettings(int port, String docRoot)
    {
      initFields();
      this.port       = port;
      this.docRoot    = docRoot;
    }

    ///////////////////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////////////////
    int               port;
    String            docRoot;  
    
    RequestQueue requestQueue;
    
    /**
     * Shared by both constructors so the defaults are set in one place.
     */
    private final void initFields()
    {
      port          = 80;
      docRoot       = ".";
    }
    
  } //end SimpleSettings;

  ////////////////////////////////////////////////////////////////
  // Servlet Registration
  ////////////////////////////////////////////////////////////////

  public synchronized NServletContext getServletContext()
  {
    return getServletContext(null);
  }//end getServletContext;


  /**
   * The same context is returned for every path. Synchronization ensures concurrent first calls
   * create only one context.
   */
  public synchronized NServletContext getServletContext(String path)
  {
    if (servletContext == null)
    {
      servletContext = new NServletContext(this);
    }//end if

    return servletContext;
  }//end getServletContext;


  /**
   * Forces the servlet context to exist before registering with it.
   */
  public void registerServlet(String pathSpec, Servlet servlet, Dictionary params)
         throws ServletException
  {
    getServletContext().registerServlet(pathSpec, servlet, params);
  }//end registerServlet;


  public void unregister(String pathSpec)
  {
    getServletContext().unregister(pathSpec);
  }//end unregister;


  /**
   * Returns right after starting the loop threads, so callers such as main() run it on its own
   * thread.
   */
  public void run()
  {
    if (settings == null)  
    {
      throw new IllegalStateException("Http.Settings have not been applied.");
    }
      
    // this service is now marked as alive
    alive = true;
       
    // Failure to initialize the logger is logged and does not stop the server from starting.
    try { if (logger != null) logger.init(); } 
    catch (Exception e)
    {
      serverLog.error("Cannot initialize logger.", e);
    }

    // start the request queue
    requestQueue = settings.getRequestQueue();
    // The queue gets its back-reference to this server before it starts.
    requestQueue.httpd = this;
    requestQueue.start();
        
    // create main http thread
    if (settings.isHttpEnabled())
    {
      // Each enabled scheme gets its own thread and its own socket.
      httpThread = new Thread(new MainLoop(HTTP), "Http:MainLoop");
      httpThread.start();
    }

    // create main https thread
    if (settings.isHttpsEnabled())
    {
      httpsThread = new Thread(new MainLoop(HTTPS), "Https:MainLoop");
      httpsThread.start();
    }
  }//end run;

  /**
   * The order matters. Clearing alive first means a loop woken by the interrupt or by the socket
   * close sees the flag and exits rather than retrying. Closing the sockets is what unblocks
   * accept(), which an interrupt alone does not.
   */
  public void stop()
  {
    // killing Httpd service
    alive = false;
    
    if (httpThread!= null)  httpThread.interrupt();
    if (httpsThread != null)  httpsThread.interrupt();
    
    // interrupts socket blocked main loop
    try { if (httpSocket != null)  httpSocket.close(); } catch (IOException e) {}
    try { if (httpsSocket != null)  httpsSocket.close(); } catch (IOException e) {}
    
    //flush request queue, stop active connections
    if (requestQueue != null) requestQueue.stop();
    
    // The request queue is stopped first, before its logger is closed.
    if (logger != null) logger.close();
  }
  
  /**
   * Cached after the first lookup. Any failure to resolve the local host name falls back to
   * "localhost". The name is passed into every queued connection.
   */
  public String getServerName()
  {
    if (serverName == null)
    {
      try
      {
        serverName = Sys.getLocalHost().getHostName();
      }
      catch (Exception e)
      {
        serverName = "localhost";
      }
    }
    return serverName;
  }//end getServerName;

  
  public String getDefaultContentType()
  {
    return "text/plain";
  }//end getDefaultContentType;

  
  public String getServerInfo()
  {
    return SERVER_INFO;
  }//end getServerInfo;

  
  /**
   * True only while alive and at least one server socket is bound and open. For example, it is
   * false during the five-second wait after a bind failure.
   */
  public boolean isServing()
  {
    boolean isServing = false;
    
    if (alive && (
        (httpSocket != null && httpSocket.isBound() && !httpSocket.isClosed()) ||
        (httpsSocket != null && httpsSocket.isBound() && !httpsSocket.isClosed())))
    {
      isServing = true;
    }
    
    return isServing;
  }


  /** Used internally, but allows instance to work with differnet implementations of the Settings interface. */
  public void setSettings(Settings settings) { this.settings = settings; }
  
  /** Used internally, but allows instance to work with differnet implementations of the Settings interface. */
  public Settings getSettings() { return settings; }

  /**
   * The previous logger is closed first. The new one is initialized here only if run() has already
   * created the request queue; otherwise run() initializes it. Passing null removes the logger.
   */
  public void installLogger(Logger logger)
    throws Exception
  {
    if (this.logger != null) this.logger.close();
    this.logger = logger;
    if (this.logger != null && requestQueue != null) this.logger.init();
  }
  
  public Logger getLogger()
  {
    return logger;
  }
  
  /**
   * The constructor sets the Server header, so the header object exists from construction on.
   */
  public void setStdResponse(String name, String value)
  {
    if (stdResponse == null)
    {
      stdResponse = new HttpResponseHeader();
    }
    stdResponse.set(name, value);
  }  
  
  public HttpResponseHeader getStdResponse()
  {
    return stdResponse;
  }  
  
  public RequestQueue getRequestQueue() { return requestQueue; }


  /**
   * The session context returns null for an unknown or expired id and refreshes the last-access
   * time of a session it returns.
   */
  public HttpSession getHttpSession(String id)
  {
    return sessionContext.getSession(id);
  }

  
  /**
   * The previous factory is destroyed before it is replaced.
   */
  public void installTunnelFactory(BIHttpTunnelFactory tunnelFactory)
  {
    if (this.tunnelFactory != null) this.tunnelFactory.destroy();
    this.tunnelFactory = tunnelFactory;
  }

  /**
   * The first argument is the document root. The port is parsed only when exactly two arguments
   * are given, so "site 8080" uses port 8080 while "site" or "site 8080 x" uses 80.
   */
  public static void main(String[] args)
    throws Exception
  {
    if (args.length == 0)
    {
      System.out.println("Usage: Httpd <document root>");
      System.exit(0);
    }

    String docRoot = args[0];
    int port = 80;
    
    if (args.length == 2)
    {
      // A non-numeric port throws NumberFormatException out of main().
      port = Integer.parseInt(args[1]);
    }
    
    System.out.println("Starting HTTPD on port " + port + " (" + docRoot + ")");
    
    Httpd httpd = new Httpd(new SimpleSettings(port, docRoot));
    httpd.registerServlet("/", new FileServlet(docRoot), null);
    // The server runs on its own thread while this thread waits for a keypress.
    new Thread(httpd, "httpd").start();

    System.out.println("press any key to quit...");
    // Reads a single byte from standard input, then shuts the server down.
    System.in.read();
    httpd.stop();
  }

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public Httpd()
  {
    // Sets alive to true before any thread starts.
    initFields();
    setStdResponse("Server", SERVER_INFO);

    sessionContext = new NHttpSessionContext(this);
  }//end default constructor;


  public Httpd(Settings settings)
  {
    // Runs the default constructor first, so the Server header and session context exist before
    // the settings are applied.
    this();
    setSettings(settings);
  }//end constructor;


  static final Log serverLog = Log.getLog("web.server");
  static final Log requestLog = Log.getLog("web.server.requests");
  static final Log pathLog = Log.getLog("web.server.paths");

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////
  private String serverName;
  /**
   * Written by run() and stop(), and read by both loop threads as their loop condition.
   */
  private boolean alive;
  private RequestQueue    requestQueue;
  private Settings settings;
  /**
   * Assigned by the HTTP loop thread and closed by stop().
   */
  private ServerSocket    httpSocket;
  private Thread          httpThread;
  private ServerSocket    httpsSocket;
  private Thread          httpsThread;  
  
  private NServletContext servletContext;
  BIHttpTunnelFactory tunnelFactory;

  private HttpResponseHeader stdResponse;
  private Logger logger;

  NHttpSessionContext sessionContext;

  /**
   * Called once from the default constructor.
   */
  private final void initFields()
  {
    alive     = true;
  }//end initFields;
  
}//end class Httpd;
