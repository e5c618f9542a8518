/*
 * Serves the Workbench HTTP requests that SysServlet hands over, plus the HTML page that launches
 * the Workbench applet. service checks the Workbench license, lowercases the path and dispatches
 * it to one handler per endpoint. Handlers stream module jars, ext jars, the time zone database,
 * lexicon/registry/lib files and facet keys, write plain-text listings, or authenticate a logon
 * and reply with key=value settings. File downloads share preDownload (404 or 304 checks) and
 * download (streaming with a compression choice). AppletWriter builds the applet launch script and
 * needs its calls in the order appletStart, appletParam, appletEnd.
 */
package com.tridium.web;

import com.tridium.sys.Nre;
import com.tridium.sys.module.NModule;
import com.tridium.sys.registry.NModuleInfo;
import com.tridium.sys.registry.NRegistry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.baja.agent.AgentInfo;
import javax.baja.file.BIFile;
import javax.baja.file.FileUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.registry.LexiconInfo;
import javax.baja.registry.ModuleInfo;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.timezone.TimeZoneDatabase;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFormat;
import javax.baja.web.BWebProfileConfig;
import javax.baja.web.BWebService;
import javax.baja.web.UserAgent;
import javax.baja.web.WebOp;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * WbServlet serves the Workbench related requests on behalf of SysServlet.
 *
 * @see SysServlet
 */
public class WbServlet
{
  /**
   * The owning SysServlet supplies the license checks and the web service passed to the applet
   * page.
   */
  WbServlet(SysServlet sysServlet)
  {
    this.sys = sysServlet;
  }

  public void service(String path, HttpServletRequest req, HttpServletResponse res)
    throws Exception
  {
    // The license check comes before any routing, so every endpoint, the applet jar included,
    // answers 403 when Workbench is not licensed.
    if (!sys.licenseWb()) { res.sendError(HttpServletResponse.SC_FORBIDDEN); return; }

    // Routing matches on the lowercased path, so it ignores case; handlers that need the exact
    // name (readzip, ext) reread the raw request URI.
    path = path.toLowerCase();

    // applet dir
    if (path.startsWith("/wbapplet") && path.endsWith(".jar"))
    {
      // The applet jar is dispatched before neverCache, so it is the only response here that skips
      // the no-cache headers.
      downloadAppletJar(req, res);
      return;
    }

    // for all others we use these headers
    HttpHeaderUtil.neverCache(res);

    // Most routes need an exact match, but lexiconmodulelist, readzip/, logon and ext/ match on a
    // prefix, so anything after those prefixes still reaches that handler.
    if (path.equals("/wb/keepalive"))             writeOneSpace(res);
    else if (path.equals("/wb/module"))           downloadModule(req, res);
    else if (path.equals("/wb/modulelist"))       downloadModuleList(req, res);
    else if (path.startsWith("/wb/lexiconmodulelist")) downloadLexiconModuleList(req, res);
    else if (path.equals("/wb/extlist"))          downloadExtList(req, res);
    else if (path.equals("/wb/tzversion"))        downloadTimeZonesVersion(req, res);
    else if (path.equals("/wb/tz"))               downloadTimeZonesDb(req, res);
    else if (path.startsWith("/wb/readzip/"))     downloadZip(req, res);
    else if (path.startsWith("/wb/logon"))        logon(req, res);
    else if (path.equals("/wb/facetkeys"))        downloadFacetKeys(req, res);
    else if (path.startsWith("/wb/ext/"))         downloadExtJar(req, res);
    else
    {
      // Unrecognized paths are logged at error level and answered with 404.
      log.error("Unknown wb req: " + path);
      res.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
  }

  /**
   * Keepalive reply: a body of exactly one space, with Content-Length set to 1 to match.
   */
  private final void writeOneSpace(HttpServletResponse res)
    throws IOException
  {
    res.setStatus(HttpServletResponse.SC_OK);
    res.setContentLength(1);
    PrintWriter out = res.getWriter();
    out.write(' ');
  }

//////////////////////////////////////////////////////////////////////////
// Applet
//////////////////////////////////////////////////////////////////////////

  void downloadAppletJar(HttpServletRequest req, HttpServletResponse res)
    throws Exception
  {
    try
    {
      // The jar is resolved through a module ord, so it is served from inside the web module
      // rather than from a file path.
      BIFile file = (BIFile)BOrd.make("module://web/wbapplet/wbapplet.jar").get();
      res.setContentType(jarMimeType);
      res.setContentLength((int)file.getSize());

      InputStream in = file.getInputStream();
      ServletOutputStream out = null;
      try
      {
        out = res.getOutputStream();
        FileUtil.pipe(in, file.getSize(), out);
      }
      finally
      {
        WebUtil.closeOutputStream(out);
        in.close();
      }
    }
    catch (UnresolvedException err)
    {
      // An unresolvable ord becomes a 404 with a hint about the module content filter, and a
      // warning is logged.
      res.sendError(HttpServletResponse.SC_NOT_FOUND, "wbapplet not found, check module content filter");
      BWebService.log.warning("wbapplet not found, check module content filter");
      return;
    }
  }

//////////////////////////////////////////////////////////////////////////
// Module Download
//////////////////////////////////////////////////////////////////////////

  void downloadModule(HttpServletRequest req, HttpServletResponse res)
    throws Exception
  {
    // A missing name is reported as a SyntaxException thrown to the caller, not as an HTTP error
    // code.
    String name = req.getParameter("name");
    if (name == null) throw new SyntaxException("missing name param");

    // perform some sanity checks on name
    if (!new File(name.replace('\0', 'x')).getName().equals(name))
      throw new SyntaxException("invalid name param");

    // A name that passed the check, such as "baja", maps to <bajaHome>/modules/baja.jar.
    File file = new File(Sys.getBajaHome(), "modules" + File.separator + name + ".jar");

    // When preDownload returns true it has already sent 404 or 304, so nothing more may be
    // written.
    if (preDownload(req, res, file)) return;

    log.trace("downloadModule: " + file);

    res.setContentType("application/java-archive");

    // compress module filtering out docs
    ZipFile     in  = new ZipFile(file);
    int         cnt = 0;
    int         all = 0;
    // The module is re-zipped on the fly, so the final size is unknown and no Content-Length is
    // set.
    ZipOutputStream out = new ZipOutputStream(res.getOutputStream());

    try
    {
      for (Enumeration e = in.entries(); e.hasMoreElements();)
      {
        ZipEntry z = (ZipEntry)e.nextElement();
        String n = z.getName();
        all++;

        // Entries whose name starts with "doc" are dropped; cnt counts the entries sent and all
        // counts every entry.
        if (n.startsWith("doc")) continue;
        cnt++;
        // Each entry is rebuilt from its name alone, so ZipOutputStream recompresses it with its
        // own defaults instead of copying the source entry's compression settings.
        out.putNextEntry(new ZipEntry(n));
        long size = z.getSize();
        InputStream entryIn = in.getInputStream(z);
        FileUtil.pipe(entryIn, size, out);
        entryIn.close();
        out.closeEntry();
      }
      out.flush();
    }
    finally
    {
      WebUtil.closeOutputStream(out);
      in.close();
    }
    log.trace("  sent " + cnt + " of " + all);
  }

  void downloadModuleList(HttpServletRequest req, HttpServletResponse res)
    throws Exception
  {
    res.setContentType("text/plain");
    PrintWriter out = res.getWriter();

    ModuleInfo[] modules = Sys.getRegistry().getModules();
    for (int i = 0; i < modules.length; i++)
    {
      NModuleInfo m = (NModuleInfo)modules[i];
      // One line per registry module, in the form name=vendorVersion;buildTime.
      out.println(m.getModuleName() + '=' + m.getVendorVersion() + ';' + m.getBuildTime());
    }
  }

 /**
   * Create a list of modules that are needed to support the lexicons with specific locale.
   *
   * The response will be same as /wb/modulelist, just including only modules needed to
   * support the specified locale.
   */
  void downloadLexiconModuleList(HttpServletRequest req, HttpServletResponse res)
    throws Exception
  {
    // get target locale
    String locale = req.getParameter("locale");
    // Unlike downloadModule, a missing locale is reported as an IOException.
    if (locale == null) throw new IOException("missing locale param");

    // access registry
    NRegistry reg = (NRegistry)Sys.getRegistry();

    // get all lexicons with their locale and container module name
    LexiconInfo[] lexicons = reg.getLexicons();

    // setup output
    res.setContentType("text/plain");
    PrintWriter out = res.getWriter();

    // iterate all lexicons, match locale, add to module list
    ArrayList<String> done = new ArrayList<>();
    for (int i = 0; i < lexicons.length; i++)
    {
      LexiconInfo lexicon = lexicons[i];
      // The locale must equal the lexicon language exactly; no case folding or language fallback
      // is applied.
      if (!lexicon.getLanguage().equals(locale)) continue;

      String moduleName = lexicon.getContainerModuleName();
      // A module that holds several lexicons for the same locale is listed only once, since done
      // records modules already written.
      if (done.contains(moduleName)) continue;

      done.add(moduleName);
      NModuleInfo m = (NModuleInfo)reg.getModule(moduleName);
      out.println(m.getModuleName() + '=' + m.getVendorVersion() + ';' + m.getBuildTime());
    }
  }

//////////////////////////////////////////////////////////////////////////
// Ext Download
//////////////////////////////////////////////////////////////////////////

  void downloadExtList(HttpServletRequest req, HttpServletResponse res)
    throws Exception
  {
    res.setContentType("text/plain");
    PrintWriter out = res.getWriter();

    // nre always first with vendor version
    File nreFile = new File(Sys.getBajaHome(), "bin/nre.jar");
    // The module manager reads the vendor version from nre.jar, so the advertised name is
    // "nre-<version>.jar" while the file on disk stays bin/nre.jar.
    NModule nreModule = Nre.moduleManager.makeModule(nreFile);
    long nreModified = nreFile.lastModified();
    out.println("nre-" + nreModule.getVendorVersion() + ".jar=bin;" + nreModified);

    // possible cryptoCore extension
    File cryptoFile = new File(Sys.getBajaHome(), "bin/cryptoCore.jar");
    if (cryptoFile.exists())
    {
      NModule cryptoModule = Nre.moduleManager.makeModule(cryptoFile);
      long cryptoModified = cryptoFile.lastModified();
      out.println("cryptoCore-" + cryptoModule.getVendorVersion() + ".jar=bin;" + cryptoModified);
    }

    // remaining ext files
    File[] files = new File(Sys.getBajaHome(), "bin/ext/").listFiles();
    // listFiles returns null when bin/ext is missing or not a directory; the nre and cryptoCore
    // lines have already been written by then.
    if (files == null) return;
    for (int i = 0; i < files.length; i++)
      out.println(files[i].getName() + "=bin/ext;" + files[i].lastModified());
  }

  void downloadExtJar(HttpServletRequest req, HttpServletResponse res)
    throws Exception
  {
    String uri = req.getRequestURI();
    // The id is the last URI segment, for example "nre-<version>.jar" from
    // /wb/ext/nre-<version>.jar.
    String id = uri.substring(uri.lastIndexOf("/") + 1);

    // nre and cryptoCore live in bin, everything else in bin/ext
    File file = null;
    // Any id that starts with "nre" and ends with ".jar" maps back to bin/nre.jar whatever version
    // it names, which matches the versioned names downloadExtList advertises; cryptoCore works the
    // same way.
    if (id.startsWith("nre") && id.endsWith(".jar"))
    {
      file = new File(Sys.getBajaHome(), "bin/nre.jar");
    }
    else if (id.startsWith("cryptoCore") && id.endsWith(".jar"))
    {
      file = new File(Sys.getBajaHome(), "bin/cryptoCore.jar");
    }
    else
    {
      file = new File(Sys.getBajaHome(), "bin/ext/" + id);
    }

    if (file == null || !file.exists())
    {
      res.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }

    try
    {
      // download runs preDownload again, so a matching If-Modified-Since still yields 304; a
      // SocketException, which a dropped client connection raises, is swallowed.
      download(req, res, file, "application/java-archive", false);
    }
    catch(SocketException ignore) {}
  }

//////////////////////////////////////////////////////////////////////////
// Download TimeZones
//////////////////////////////////////////////////////////////////////////

  void downloadTimeZonesVersion(HttpServletRequest req, HttpServletResponse res)
    throws Exception
  {
    res.setContentType("text/plain");
    // Replies with only the version of the time zone database manifest, as one text line.
    res.getWriter().println(TimeZoneDatabase.getManifest().getVersion().toString());
  }

  void downloadTimeZonesDb(HttpServletRequest req, HttpServletResponse res)
    throws Exception
  {
    File file = new File(Sys.getBajaHome(), "lib" + File.separator + "timezones.jar");

    if (preDownload(req, res, file)) return;

    try
    {
      // The time zone jar is sent with type application/zip, so download sends it uncompressed
      // with a Content-Length.
      download(req, res, file, "application/zip", false);
    }
    catch(SocketException ignore) {}
  }

//////////////////////////////////////////////////////////////////////////
// Download Zip
//////////////////////////////////////////////////////////////////////////

  void downloadZip(HttpServletRequest req, HttpServletResponse res)
    throws Exception
  {
    // The raw request URI is used here, so the relative file path keeps its original case.
    String u = req.getRequestURI();
    // Skips "/wb/readzip/" (12 characters), so "/wb/readzip/lexicon/en/x.lexicon" yields
    // "lexicon/en/x.lexicon".
    String file = u.substring("/wb/readzip".length()+1);
    if (file.indexOf("..") >= 0 ||
       !(file.startsWith("lexicon/") ||
         file.startsWith("registry/")||
         file.startsWith("lib/")))
    {
      // Paths that contain ".." or that lie outside lexicon/, registry/ and lib/ get the same 404
      // as a missing file.
      res.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }

    // The URL separator is converted to the platform separator before the path is resolved against
    // bajaHome.
    file = file.replace('/', File.separatorChar);
    File f = new File(Sys.getBajaHome(), file);

    try
    {
      // Sending with niagaraZipMimeType makes download gzip the body on the fly.
      download(req, res, f, niagaraZipMimeType, false);
    }
    catch(SocketException ignore) {}
  }

//////////////////////////////////////////////////////////////////////////
// Download Facets
//////////////////////////////////////////////////////////////////////////

  void downloadFacetKeys(HttpServletRequest req, HttpServletResponse res)
    throws Exception
  {
    // Facet keys come from workbench/facetKeys.properties under bajaHome and are sent as plain
    // text.
    File file = new File(Sys.getBajaHome(), "workbench" + File.separator + "facetKeys.properties");

    if (preDownload(req, res, file)) return;

    try
    {
      download(req, res, file, "text/plain", false);
    }
    catch(SocketException ignore) {}
  }

//////////////////////////////////////////////////////////////////////////
// Logon
//////////////////////////////////////////////////////////////////////////

  void logon(HttpServletRequest req, HttpServletResponse res)
    throws Exception
  {
    // authenticate
    BWebService    webService = (BWebService)Sys.getService(BWebService.TYPE);
    Sys.getService(BUserService.TYPE);
    // fox is later resolved by type name and is the source of the fox/foxs ports and the
    // certificate alias.
    BComponent     fox = null;
    BUserService   userService = BUserService.getService();

    // without a user service nobody can be authenticated
    if (userService == null)
    {
      res.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
      return;
    }

    BHttpAuthAgent    auth = (BHttpAuthAgent)userService.getAuthAgent(BHttpAuthAgent.TYPE);
    // When the user service has no HTTP auth agent, the username/password agent is used; the user
    // is whoever doWebProcessAuth authenticates.
    if (auth == null) auth = BHttpUsernamePasswordAuthAgent.INSTANCE;
    BUser      user        = auth.doWebProcessAuth(req, res).getUser();

    // When single sign-on is disabled, any niagara_auth cookie the browser sent is expired.
    if (! webService.getSingleSignOnEnabled()) removeAuthCookies(req, res);

    //auto logoff
    BWebProfileConfig userConfig = (BWebProfileConfig)user.getMixIn(BWebProfileConfig.TYPE);

    fox = Sys.getService(Sys.getType("fox:FoxService"));

    res.setContentType("text/plain");
    PrintWriter out = res.getWriter();
    // The reply is newline-terminated key=value lines: username, then the optional useFoxs and
    // sha1FingerPrint lines, then foxPort, admin, userFacets, the auto-logoff settings and an
    // optional httpSession.
    out.print("username="+user.getUsername()+'\n');
    BInteger foxPort = (BInteger)fox.get("port");
     //if https, send the foxs port
    if (req.getScheme().equalsIgnoreCase("https") && !System.getProperty("java.vm.name").equals("J9"))
    {
      // useFoxs is sent only for https requests on a VM whose java.vm.name is not "J9".
      out.print("useFoxs=true\n");
      if(((BBoolean)fox.get("foxsEnabled")).isActive())
      {
        // With foxs enabled the reported port becomes foxsPort; with foxs disabled it becomes -1.
        foxPort = (BInteger) fox.get("foxsPort");
        // send the sha1 fingerprint of the foxs server certificate
        BString certStr = (BString)fox.get("foxsCert");
        X509Certificate cert = CertManagerFactory.getInstance().getKeyStore().getCertificate(certStr.getString());
        try
        {
          // NX509Certificate is loaded from the platCrypto module by reflection and its static
          // extractSHA1Fingerprint is invoked; if anything fails, the sha1FingerPrint line is
          // simply left out.
          Class nx509Class = Sys.loadClass("platCrypto", "com.tridium.crypto.core.cert.NX509Certificate");
          // The parameter class is X509Certificate, taken from its array descriptor by classFor
          // and cached in x509CertificateClass on first use.
          Method method = nx509Class.getMethod("extractSHA1Fingerprint", new Class[] { x509CertificateClass == null ? (x509CertificateClass = classFor("[Ljava.security.cert.X509Certificate;", false)) : x509CertificateClass });
          String sha1fp = (String)method.invoke(null, new Object[] { cert });
          out.print("sha1FingerPrint="+sha1fp+'\n');
        }
        catch (Exception e)
        {
        }
      }
      else
        foxPort = BInteger.make(-1);
    }
    out.print("foxPort="+foxPort+'\n');
    // admin comes from the SysServlet license check for Workbench admin.
    out.print("admin="+sys.licenseWbAdmin()+'\n');
    out.print("userFacets=" + user.getFacets().encodeToString() + '\n');
    out.print("autoLogoffEnabled="+userConfig.getAutoLogoffEnabled()+'\n');
    out.print("autoLogoffPeriod="+userConfig.getAutoLogoffPeriod().encodeToString()+'\n');

    // If the client sent no session id, getSession is called first; httpSession is written only
    // when a non-null id is obtained.
    String httpSession = req.getRequestedSessionId();
    if (httpSession == null)
    {
      req.getSession();
      httpSession = req.getRequestedSessionId();
    }
    if (httpSession != null) out.print("httpSession="+httpSession+'\n');
  }

//////////////////////////////////////////////////////////////////////////
// Download
//////////////////////////////////////////////////////////////////////////

  boolean preDownload(HttpServletRequest req, HttpServletResponse res, File file)
    throws IOException
  {
    // Returns true after sending a 404 or 304 response, and false when the caller should send the
    // file.
    if (!file.exists())
    {
      res.sendError(HttpServletResponse.SC_NOT_FOUND);
      return true;
    }

    // if download not modified since client cache, send 304
    long m = (file.lastModified() / 1000L) * 1000L; // need to round down to nearest sec for browser If-Modified
    // getDateHeader returns -1 when the header is absent; with 1,700,000,123,456 ms on disk m
    // becomes 1,700,000,123,000, so a header carrying that second gives m <= t and a 304.
    long t = req.getDateHeader("If-Modified-Since");
    if (t != -1 && m <= t)
    {
      log.trace("download not-modified: " + file);
      res.sendError(HttpServletResponse.SC_NOT_MODIFIED);
      return true;
    }

    return false;
  }

  void download(HttpServletRequest req, HttpServletResponse res, File file, String type, boolean gzipped)
    throws IOException
  {
    if (preDownload(req, res, file)) return;

    // The file length is cast to int; it is used as the Content-Length and as the byte count given
    // to FileUtil.pipe.
    int     size = (int)file.length();
    res.setContentType(type);
    InputStream     in  = new BufferedInputStream(new FileInputStream(file));
    OutputStream    out = null;

    try
    {
      // set up stream and transferred length
      if (gzipped)
      {
        // gzipped means the stored bytes are already gzip, so they pass through unchanged with a
        // content-encoding header and no length.
        res.setHeader("content-encoding", "gzip");
        out = res.getOutputStream();
      }
      // compress some types
      else if ("application/x-niagara-zip".equals(type))
      {
        // Niagara zip content is compressed while it is sent, so its compressed length is unknown
        // and Content-Length is omitted.
        out = new GZIPOutputStream(res.getOutputStream());
      }
      else // or send uncompressed w/ header
      {
        res.setContentLength(size);
        out = res.getOutputStream();
      }
      // Last-Modified is set from the file so the client can send it back as If-Modified-Since,
      // which preDownload compares.
      HttpHeaderUtil.setLastModified(res, file);
      FileUtil.pipe(in, size, out);
    }
    finally
    {
      WebUtil.closeOutputStream(out);
      in.close();
    }
  }

//////////////////////////////////////////////////////////////////////////
// Utils
//////////////////////////////////////////////////////////////////////////

  private final void removeAuthCookies(HttpServletRequest req, HttpServletResponse res)
  {
    // getCookies returns null when the request carries no cookies.
    Cookie[] cookies = req.getCookies();

    if (cookies == null) return;
    for (int i = 0; i < cookies.length; i++)
    {
      String name = cookies[i].getName();
      if (name.equals("niagara_auth"))
      {
        // A same-named cookie with an empty value, max age 0 and path "/" tells the browser to
        // delete niagara_auth at the root path.
        Cookie c = new Cookie(name, "");
        c.setMaxAge(0);
        c.setPath("/");
        res.addCookie(c);
      }
    }
  }
////////////////////////////////////////////////////////////////
// HTML UI Version using Deploy Java
////////////////////////////////////////////////////////////////

  public void serviceView(AgentInfo agent, WebOp op)
    throws Exception
  {
    // Writes an HTML page whose title names the station and view and whose body holds only the
    // applet launch script.
    op.setContentType("text/html");
    AppletWriter out = new AppletWriter(op.getWriter(), op.getUserAgent(), op.getRequest());
    out.w("<html>");
    out.w("<head>");
    String stationDisplayName = null;
    String viewDisplayName = null;
    String combinedDisplayName = null;

    // Retrieve individual display names
    stationDisplayName = getStationDisplayName(op);
    // The view name is the agent's display name for this op.
    viewDisplayName = getViewDisplayName(agent, op);

    // Set page title
    if (stationDisplayName == null)
    {
      combinedDisplayName = viewDisplayName;
    }
    else
    {
      // For example, station "Plant1" and view "Property Sheet" give the title "Plant1 - Property
      // Sheet".
      combinedDisplayName = stationDisplayName + " - " + viewDisplayName;
    }

    if (combinedDisplayName != null)
    {
      // The title is written with safe, which escapes it for HTML, and only when a name was found.
      out.w("<title>").safe(combinedDisplayName).w("</title>");
    }

    out.w("</head>");

    out.w("<body style='margin: 0; padding: 0;' bgcolor='#ffffff'>");
    // The applet gets the target ord, the op's language, the profile type spec, the username, the
    // web service for the logo, and the profile config whose simple dynamic properties become
    // extra params.
    out.applet(op.getOrd().toString(), op.getLanguage(), op.getProfileConfig().getTypeSpec().toString(), op.getUser().getUsername(), sys.service, op.getProfileConfig());
    out.w("</body></html>");
  }

////////////////////////////////////////////////////////////////
// Get Display Name Helpers
////////////////////////////////////////////////////////////////

  /**
   * Returns the value of the displayName property of the station in context.
   * If no displayName property is found, or it is empty, the method returns the value
   * of the stationName property of the station in context.
   */
  public String getStationDisplayName( WebOp op )
  {
    // Falls back to the station name when there is no displayName property or it resolves to an
    // empty string.
    BStation  station = Sys.getStation();
    Property  prop    = station.getProperty("displayName");

    //Return station name if there's no displayName property
    if (prop == null)
    {
      return station.getStationName();
    }

    String displayName = null;

    // A BFormat displayName is evaluated against the station with the op as context; a BString is
    // used as it is.
    if (prop.getType() == BFormat.TYPE)
    {
      BFormat format = (BFormat) station.get(prop);
      displayName = format.format(station, op);
    }
    else if (prop.getType() == BString.TYPE)
    {
      displayName = station.getString(prop);
    }

    //Return station name if the length of displayName is 0
    if (displayName.length() == 0)
    {
      return station.getStationName();
    }

    return displayName;
  }

  /**
   * Returns the AgentInfo's display name, used as the view's display name.
   */
  public String getViewDisplayName( AgentInfo agent, WebOp op )
  {
    // Delegates to the agent, passing the op as context.
    return agent.getDisplayName( op );
  }
////////////////////////////////////////////////////////////////
//  AppletWriter
////////////////////////////////////////////////////////////////

  /**
   * AppletWriter extends HtmlWriter and provides the applet
   * and appletParam methods to write out the HTML and script
   * required to launch the Niagara WB applet.
   */

  public static class AppletWriter extends HtmlWriter
  {
    /**
     * Request used for the absolute path base and the User-Agent header; it is null when the
     * two-argument constructor is used.
     */
    HttpServletRequest req;

    /**
     * True until the first parameter is written; it decides whether a ",\n" separator goes before
     * the next entry of the JavaScript parameters object.
     */
    private boolean firstParam;

////////////////////////////
////// Methods
////////////////////////////
   /**
    * Write the HTML to launch the WB applet through DeployJava.
    */
    public void applet(String ord, String locale, String profile, String username, BWebService webService)
      throws Exception
    {
      // The overloads fill in defaults of 100% width and height, no profile config and no raw
      // params.
      applet(ord, locale, profile, username, webService, null);
    }

    public void applet(String ord, String locale, String profile, String username, BWebService webService, BWebProfileConfig config)
      throws Exception
    {
      applet("100%", "100%", ord, locale, profile, username, webService, config);
    }

    public void applet(String width, String height, String ord, String locale, String profile, String username, BWebService webService)
      throws Exception
    {
      applet(width, height, ord, locale, profile, username, webService, null);
    }

    public void applet(String width, String height, String ord, String locale, String profile, String username, BWebService webService, BWebProfileConfig config)
      throws Exception
    {
      applet(width, height, ord, locale, profile, username, webService, config, null);
    }

    public void applet(String width, String height, String ord, String locale, String profile, String username, BWebService webService, BWebProfileConfig config, String[] params)
      throws Exception
    {
      // A null logo from WebUtil means no logo parameter is written.
      String logo  = WebUtil.getLogo(webService);
      String base = WebUtil.getAbsolutePathBase(req);

      appletStart(width, height);
      appletParam("boxbgcolor", "#ffffff");
      appletParam("boxmessage", "Loading Niagara...");
      // The empty image value takes the place of the loader's default image.
      appletParam("image", ""); // override default image with empty string
      appletParam("ord", ord);
      appletParam("locale", locale);
      appletParam("profile", profile);

      // if present write additional raw params
      if (params != null)
      {
        // Raw params are inserted as they are, so each one must already be a complete JavaScript
        // key:'value' entry.
        for (int i = 0; i < params.length; i++)
          appletParam(params[i]);
      }

      // The logo URL is the absolute base followed by "ord?" and the logo ord, so the station
      // serves the image.
      if (logo != null) appletParam("logo", base + "ord?" + logo);

      // write the simple dynamic properties of the profile config as params
      if (config != null)
      {
        // Only dynamic properties holding BSimple values are sent, each encoded with
        // encodeToString; complex values are skipped.
        Property[] spec = config.getDynamicPropertiesArray();
        for (int i=0; i<spec.length; ++i)
        {
          BValue value = config.get(spec[i]);
          if (value instanceof BSimple)
          {
            appletParam(spec[i].getName(), value.asSimple().encodeToString());
          }
        }
      }

      // user is always the last parameter, and appletEnd then closes the parameters object.
      appletParam("user", username);
      appletEnd();
    }

    public void appletStart()
    {
      appletStart("100%", "100%");
    }

    public void appletStart(String width, String height)
    {
      // Trident in the User-Agent marks Internet Explorer, which gets an extra
      // deployJavaTrident.js script after deployJava.js.
      boolean isTrident = false;
      String base = WebUtil.getAbsolutePathBase(req);
      String ua = req.getHeader("User-Agent");
      if (ua != null && ua.toLowerCase().indexOf("trident") >= 0) isTrident = true;
      w("<div id='applet'>\n");
      w("  <script type='text/javascript' src='").w(base).w("ord?module://web/com/tridium/web/rc/deployJava.js'></script>\n");
      if (isTrident)
        w("  <script type='text/javascript' src='").w(base).w("ord?module://web/com/tridium/web/rc/deployJavaTrident.js'></script>\n");
      w("   <script type='text/javascript'>\n");
      w("   var attributes = {codebase:'").w(base).w("',\n");
      w("      code:'WbApplet.class',\n");
      // The archive is named wbapplet-<web module vendor version>.jar; WbServlet.service sends any
      // /wbapplet*.jar request to the same jar.
      w("      archive:'wbapplet-").w(Sys.getRegistry().getModule("web").getVendorVersion()).w(".jar',\n");
      w("      width:'").w(width).w("',\n");
      w("      height:'").w(height).w("'};\n");
      w("   var parameters = {");
      // Resets the separator state, because the parameters object has just been opened empty.
      firstParam = true;
    }

   /*
    * Write the specified parameter name and
    * value pair into the applet parameters.
    */
    public void appletParam(String name, String value)
    {
      if (!firstParam)
      {
        w(",\n");
      }
      // Name and value go through safe for escaping, inside single quotes, as name:'value'.
      w("      ").safe(name).w(":'").safe(value).w("'");
      firstParam = false;
    }

    /*
     * Write the specified raw parameter into the applet parameters.
     */
    public void appletParam(String name)
    {
      if (!firstParam)
      {
        w(",\n");
      }
      // Written without any escaping or quoting.
      w("      ").w(name);
      firstParam = false;
    }

    /*
     * Write the end of the script to complete the HTML for
     * the embedded applet.
     */
    public void appletEnd()
    {
      w("};\n");
          // Asks deployJava to run the applet and passes '1.6' as the minimum Java version.
          w("  var version = '1.6';\n");
          w("  deployJava.runApplet(attributes, parameters, version);\n");
      w("  </script>\n");
      w("</div>");
    }

    /* initialize instance fields */
    private final void initFields()
    {
      // Called by the constructor so the first appletParam writes no leading comma even if
      // appletStart was never called.
      firstParam = true;
    }

////////////////////////////
////// Constructors
////////////////////////////

    public AppletWriter(PrintWriter out, UserAgent agent)
    {
      // The agent argument is not stored; req stays null here.
      this(out, agent, null);
    }

    public AppletWriter(PrintWriter out, UserAgent agent, HttpServletRequest req)
    {
      super(out);
      initFields();
      this.req = req;
    }

  } // end of AppletWriter

////////////////////////////
////// Fields
////////////////////////////

  static Log log = Log.getLog("web.wb");
  static final String jarMimeType = "application/java-archive";
  /**
   * download gzips responses of this type while sending them; readzip downloads use it.
   */
  static final String niagaraZipMimeType = "application/x-niagara-zip";
  /**
   * Loads a class by name and, when keepArray is false, returns the component type;
   * "[Ljava.security.cert.X509Certificate;" therefore yields X509Certificate. A missing class
   * becomes NoClassDefFoundError.
   */
  static Class classFor(String name, boolean keepArray)
  {
    try
    {
      Class c = Class.forName(name);
      if (!keepArray) c = c.getComponentType();
      return c;
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /**
   * Filled lazily the first time logon builds the fingerprint method lookup, then reused.
   */
  static Class x509CertificateClass;

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  SysServlet sys;

} // end of WbServlet
