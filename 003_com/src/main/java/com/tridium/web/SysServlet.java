/*
 * Dispatches HTTP requests for a BWebService: service wraps each request in a WebProcess and turns
 * a WebProcessException into an error status, while serviceSpecial and serviceSpecialWb answer
 * fixed paths (robots.txt, favicon, /login, /logout, /wb and bundled resource files) and return
 * true when the request is fully handled. The constructor reads three license flags and creates
 * the wb and login helper servlets. init must run before serviceSpecial reaches the resource
 * lookup, because it builds the resource map from the web module's rc directory and resolves the
 * favicon. Keys and lookups are both lowercased, so resource matching ignores case.
 */
package com.tridium.web;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FileUtil;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Sys;
import javax.baja.web.BWebService;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * SysServlet hands each http request to a WebProcess and
 * serves special requests such as robots.txt, favicon,
 * static resources, login and wb.
 *
 */
public class SysServlet
  extends HttpServlet
{

  public void init()
  {
    rcs = new HashMap();
    // Only the directory's direct children are registered, each under its own name; the loop hands
    // every child to the BIFile overload, so a subdirectory is stored as an entry rather than
    // descended into.
    initFileResources((BIDirectory)BOrd.make("module://web/com/tridium/web/rc").resolve().get());

    // The favicon ord is read from the service and resolved relative to it; with no ord,
    // /favicon.ico falls through to the resource map.
    BOrd ord = (BOrd)service.get("favicon");
    if (ord != null)
      favicon = (BIFile)ord.resolve(service).get();
  }

  public void initFileResources(BIDirectory dir)
  {
    BIFile[] kids = dir.listFiles();
    for (int i=0; i<kids.length; ++i)
    {
      initFileResources(kids[i]);
    }
  }

  public void initFileResources(BIFile file)
  {
    String filename = file.getFileName();
    // A file named "Logo.PNG" becomes the key "/logo.png"; a later file with the same lowercased
    // name replaces the earlier one.
    String path = new StringBuffer("/").append(TextUtil.toLowerCase(filename)).toString();
    rcs.put(path, file);
  }

  public void service(HttpServletRequest request, HttpServletResponse response)
       throws IOException
  {
    try
    {
      new WebProcess(this, request, response).service();
    }
    catch(WebProcessException e)
    {
      // The exception's code becomes the HTTP status sent to the client.
      response.sendError(e.code, e.getMessage());
    }
  }

  public boolean licenseUi()
  {
    return licenseUi;
  }

  public boolean licenseWb()
  {
    return licenseWb;
  }

  public boolean licenseWbAdmin()
  {
    return licenseWbAdmin;
  }

/**
 * Check for special requests (robots.txt, favicon, static file resources)
 * or special web area such as /login.  Return true if request has been
 * serviced and caller should stop processing.
 */
  public boolean serviceSpecial(HttpServletRequest req, HttpServletResponse res)
        throws Exception
  {
    // The whole request URI is matched, so any context prefix in front of these paths stops them
    // matching.
    String pathInfo = req.getRequestURI();
    if (pathInfo==null) return false;

    String pathInfoNC = TextUtil.toLowerCase(pathInfo);

  // handle robots.txt
    if (pathInfo.equalsIgnoreCase("/robots.txt"))
    {
      // A fixed body lets the length be declared up front, and the connection is closed after this
      // reply.
      res.setContentType("text/plain");
      res.setContentLength(ROBOTS_TXT.length);
      res.setHeader("Connection", "close");
      ServletOutputStream out = res.getOutputStream();
      out.write(ROBOTS_TXT);
      return true;
    }

  // favicon
    if (pathInfoNC.equals("/favicon.ico") && favicon != null)
    {
      sendFile(req, res, favicon);
      return true;
    }

  // handle login
    if (pathInfoNC.startsWith("/login") || pathInfoNC.startsWith("/logout"))
    {
      // Matching is by prefix, so "/loginpage" also goes here; the path keeps its original case.
      loginServlet.service(pathInfo, req, res);
      return true;
    }

  // check for a static file sys resource
    BIFile file = (BIFile)rcs.get(pathInfoNC);
    if (file != null)
    {
      sendFile(req, res, file);
      return true;
    }


    return false;

  }

/**
 * Check for special wb area
 * Return true if request has been
 * serviced and caller should stop processing.
 */
  public boolean serviceSpecialWb(HttpServletRequest req, HttpServletResponse res)
        throws Exception
  {
    String pathInfo = req.getRequestURI();
    if (pathInfo==null) return false;

    String pathInfoNC = TextUtil.toLowerCase(pathInfo);

    if (pathInfoNC.startsWith("/wb"))      // wb servlet calls
    {
      wbServlet.service(pathInfo, req, res);
      return true;
    }

    return false;
  }


/**
 * Send a java archive file.
 */
  public void sendFile(HttpServletResponse res, File f)
      throws IOException
  {
    int len = (int)f.length();
    res.setContentType("application/java-archive");
    res.setContentLength(len);

    InputStream fin = new BufferedInputStream(new FileInputStream(f));
    ServletOutputStream out = null;
    try
    {
      out = res.getOutputStream();
      // Exactly len bytes are piped, as announced in the Content-Length header.
      FileUtil.pipe(fin, len, out);
    }
    finally
    {
      // The finally block releases both streams even if piping fails; out may still be null if
      // getOutputStream threw.
      WebUtil.closeOutputStream(out);
      fin.close();
    }
  }


/**
 * Send a file resource.
 */
  public void sendFile(HttpServletRequest req, HttpServletResponse res, BIFile file)
        throws IOException
  {
    int len = (int)file.getSize();
    res.setContentType(file.getMimeType());

    String mimeLower = file.getMimeType().toLowerCase();
    // When compressing, the final size is unknown, so Content-Length is left unset; finish writes
    // the gzip trailer before the stream is closed.
    boolean gzip = service.isGzippable(req, mimeLower);
    if (gzip)
    {
      res.setHeader("Content-Encoding", "gzip");
    }
    else
    {
      res.setContentLength(len);
    }

    InputStream in = file.getInputStream();
    ServletOutputStream out = null;
    try
    {
      out = res.getOutputStream();
      if (gzip)
      {
        GZIPOutputStream gz = new GZIPOutputStream(out);
        FileUtil.pipe(in, gz);
        gz.finish();
      }
      else FileUtil.pipe(in, out);
    }
    finally
    {
      WebUtil.closeOutputStream(out);
      in.close();
    }
  }

  public void spy(SpyWriter out)
        throws Exception
  {
    out.startProps("SysServlet");
    // Exposes the three license flags as text for diagnostics.
    out.prop("license.ui", "" + licenseUi);
    out.prop("license.ui.wb", "" + licenseWb);
    out.prop("license.ui.wb.admin", "" + licenseWbAdmin);
    out.endProps();
  }
  private final void initServlets()
  {
    wbServlet    = new WbServlet(this);
    loginServlet = new LoginServlet(this);
  }

  public SysServlet()
  {
    // Uses the web service registered with the running system.
    this((BWebService)Sys.getService(BWebService.TYPE));
  }
  public SysServlet(BWebService service)
  {
    // Helpers are built first and receive this instance, before service is assigned.
    initServlets();
    this.service = service;
    try
    {
      Feature f = service.getLicenseFeature();
      licenseUi      = f.getb("ui", false);
      licenseWb      = f.getb("ui.wb", false);
      licenseWbAdmin = f.getb("ui.wb.admin", false);
    }
    catch(Exception e) { }
  }


  /**
   * Tells all crawlers to index nothing; the bytes come from the platform default charset.
   */
  private final static byte[] ROBOTS_TXT =
    "User-agent: *\nDisallow: /\n".getBytes();

/**
 * Web service being serviced.
 */
  final BWebService service;

/**
 * Servlet which handles /wb requests.
 */
  WbServlet  wbServlet;

/**
 * Servlet which handles login requests.
 */
  LoginServlet loginServlet;

/**
 * Map of lowercased "/filename" paths to file resources.
 */
  private HashMap rcs;

/**
 * Optional default favicon
 */
  private BIFile favicon;

  private boolean licenseUi;
  private boolean licenseWb;
  private boolean licenseWbAdmin;
}
