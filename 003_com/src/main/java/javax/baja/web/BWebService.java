/*
 * Runs the station's embedded HTTP and HTTPS server as a component service. serviceStarted works
 * out which HTTPS settings the platform can support and hides or locks the others. stationStarted
 * then builds the Httpd with an HttpdSettings view of this service, a SysServlet at the root path
 * and a RequestQueue sized from the thread and backlog properties. Property edits reach changed,
 * which either retunes the live queue or folds into one delayed restart that stops the server,
 * drops the queue and runs serviceStarted again. Access logging picks a file name from the rolling
 * policy and re-resolves it every five minutes through the hidden reloadLog action.
 */
package javax.baja.web;

import com.tridium.httpd.ClfLogger;
import com.tridium.httpd.ElfLogger;
import com.tridium.httpd.Httpd;
import com.tridium.httpd.Logger;
import com.tridium.httpd.RequestQueue;
import com.tridium.httpd.ServiceThread;
import com.tridium.httpd.W3cLogger;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.sys.Nre;
import com.tridium.util.TimeFormat;
import com.tridium.web.BHttpTunnelFactory;
import com.tridium.web.SysServlet;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.ServerSocket;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.baja.file.BDataFile;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.FileUtil;
import javax.baja.file.types.audio.BAudioFile;
import javax.baja.file.types.image.BImageFile;
import javax.baja.file.types.text.BCssFile;
import javax.baja.file.types.text.BJavascriptFile;
import javax.baja.file.types.video.BVideoFile;
import javax.baja.io.net.ISocketFactory;
import javax.baja.license.Feature;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.registry.TypeInfo;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BHttpFoxCredentials;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.ModuleException;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeException;
import javax.baja.timezone.BTimeZone;
import javax.baja.units.BDimension;
import javax.baja.units.BUnit;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BTypeSpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BWebService
  extends BAbstractService
{

//////////////////////////////////////////////////////////////////////////
// Properties
//////////////////////////////////////////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/** Slot for the **httpPort** property. */
public static final Property httpPort = newProperty(0, 80, null);
/**
 * Listening port for plain HTTP, read by HttpdSettings when the server socket is opened. A change
 * while the service is enabled schedules a delayed restart rather than rebinding in place.
 */
public int getHttpPort() { return getInt(httpPort); }
public void setHttpPort(int v) { setInt(httpPort, v, null); }
/** Slot for the **httpEnabled** property. */
public static final Property httpEnabled = newProperty(0, true, null);
/**
 * Together with httpsEnabled this decides whether stationStarted runs the server at all; with both
 * false only a warning is logged. serviceStarted and the HTTPS socket path can force it back to
 * true.
 */
public boolean getHttpEnabled() { return getBoolean(httpEnabled); }
public void setHttpEnabled(boolean v) { setBoolean(httpEnabled, v, null); }
/** Slot for the **httpsPort** property. */
public static final Property httpsPort = newProperty(0, 443, null);
public int getHttpsPort() { return getInt(httpsPort); }
public void setHttpsPort(int v) { setInt(httpsPort, v, null); }
/** Slot for the **httpsEnabled** property. */
public static final Property httpsEnabled = newProperty(0, false, null);
/**
 * serviceStarted forces this to false and hides it when neither crypto service is found. Turning
 * it on while running also tries to switch on the secure option of fox:FoxService through
 * reflection.
 */
public boolean getHttpsEnabled() { return getBoolean(httpsEnabled); }
public void setHttpsEnabled(boolean v) { setBoolean(httpsEnabled, v, null); }
/** Slot for the **httpsOnly** property. */
public static final Property httpsOnly = newProperty(0, false, null);
/**
 * serviceStarted clears this when HTTPS is unsupported, and HttpdSettings clears it when the HTTPS
 * socket cannot be created, so HTTP is not left off.
 */
public boolean getHttpsOnly() { return getBoolean(httpsOnly); }
public void setHttpsOnly(boolean v) { setBoolean(httpsOnly, v, null); }
/** Slot for the **httpsMinProtocol** property. */
public static final Property httpsMinProtocol = newProperty(0, BSslTlsEnum.sslv3andtlsv1, null);
/**
 * Handed to the certificate manager's socket factory. serviceStarted pins it to tlsv1 in FIPS mode
 * or with the legacy crypto service, and makes it read-only in those cases.
 */
public BSslTlsEnum getHttpsMinProtocol() { return (BSslTlsEnum)get(httpsMinProtocol); }
public void setHttpsMinProtocol(BSslTlsEnum v) { set(httpsMinProtocol, v, null); }
/** Slot for the **httpsCert** property. */
public static final Property httpsCert = newProperty(0, "tridium", BFacets.make("fieldEditor", BString.make("workbench:CertificateAliasFE")));
/**
 * Certificate alias passed to the certificate manager; it is hidden and unused when only the
 * legacy crypto service is present.
 */
public String getHttpsCert() { return getString(httpsCert); }
public void setHttpsCert(String v) { setString(httpsCert, v, null); }
/** Slot for the **authenticationScheme** property. */
public static final Property authenticationScheme = newProperty(0, BAuthenticationType.cookieDigest, null);
public BAuthenticationType getAuthenticationScheme() { return (BAuthenticationType)get(authenticationScheme); }
public void setAuthenticationScheme(BAuthenticationType v) { set(authenticationScheme, v, null); }
/** Slot for the **gzipEnabled** property. */
public static final Property gzipEnabled = newProperty(0, true, null);
/**
 * Master switch that isGzippable checks before looking at the request.
 */
public boolean getGzipEnabled() { return getBoolean(gzipEnabled); }
public void setGzipEnabled(boolean v) { setBoolean(gzipEnabled, v, null); }
/** Slot for the **logFileEnabled** property. */
public static final Property logFileEnabled = newProperty(0, false, null);
/**
 * When false, initLogFile returns before it installs a logger or schedules the reload ticket.
 */
public boolean getLogFileEnabled() { return getBoolean(logFileEnabled); }
public void setLogFileEnabled(boolean v) { setBoolean(logFileEnabled, v, null); }
/** Slot for the **logFileFormat** property. */
public static final Property logFileFormat = newProperty(0, BWebLogFileFormat.commonLogFormat, null);
/**
 * initLogFile maps ordinals 0, 1 and 2 to the common, extended and W3C loggers; any other ordinal
 * throws IllegalStateException, which initLogFile catches and logs.
 */
public BWebLogFileFormat getLogFileFormat() { return (BWebLogFileFormat)get(logFileFormat); }
public void setLogFileFormat(BWebLogFileFormat v) { set(logFileFormat, v, null); }
/** Slot for the **logFileDirectory** property. */
public static final Property logFileDirectory = newProperty(0, BOrd.make("file:^httpd"), null);
/**
 * getLogFilename parses this as a file ord and creates the directory if needed. It must resolve to
 * a local file store, because the store is cast to BLocalFileStore.
 */
public BOrd getLogFileDirectory() { return (BOrd)get(logFileDirectory); }
public void setLogFileDirectory(BOrd v) { set(logFileDirectory, v, null); }
/** Slot for the **logFilePolicy** property. */
public static final Property logFilePolicy = newProperty(0, BWebLogFilePolicy.daily, null);
/**
 * getLogFilename treats ordinals 0 to 4 as the hourly, daily, weekly, monthly and sized policies.
 */
public BWebLogFilePolicy getLogFilePolicy() { return (BWebLogFilePolicy)get(logFilePolicy); }
public void setLogFilePolicy(BWebLogFilePolicy v) { set(logFilePolicy, v, null); }
/** Slot for the **logMaximumSize** property. */
public static final Property logMaximumSize = newProperty(0, 100, BFacets.make("units", BUnit.make("megabyte", "MB", BDimension.DEFAULT, 1024.0 * 1024.0, 0.0)));
/**
 * Megabyte limit used only by the sized policy. getLogFilename compares it with the file length
 * divided by 1024*1024, the same factor as the unit facet.
 */
public int getLogMaximumSize() { return getInt(logMaximumSize); }
public void setLogMaximumSize(int v) { setInt(logMaximumSize, v, null); }
/** Slot for the **logFileIndex** property. */
public static final Property logFileIndex = newProperty(Flags.HIDDEN, 1, null);
/**
 * Hidden counter that names the current file under the sized policy. getLogFilename advances it
 * and writes it back, so the next call starts from the last index in use.
 */
public int getLogFileIndex() { return getInt(logFileIndex); }
public void setLogFileIndex(int v) { setInt(logFileIndex, v, null); }
/** Slot for the **backlog** property. */
public static final Property backlog = newProperty(0, 500, null);
/**
 * Sets the RequestQueue's maximum queue length. It is not the listen backlog of the server
 * sockets, which HttpdSettings fixes at 10.
 */
public int getBacklog() { return getInt(backlog); }
public void setBacklog(int v) { setInt(backlog, v, null); }
/** Slot for the **maxThreads** property. */
public static final Property maxThreads = newProperty(0, 15, null);
/**
 * maxThreads and minThreads bound the RequestQueue's pool; changed pushes new values into the live
 * queue without a restart.
 */
public int getMaxThreads() { return getInt(maxThreads); }
public void setMaxThreads(int v) { setInt(maxThreads, v, null); }
/** Slot for the **minThreads** property. */
public static final Property minThreads = newProperty(0, 3, null);
public int getMinThreads() { return getInt(minThreads); }
public void setMinThreads(int v) { setInt(minThreads, v, null); }
/** Slot for the **autoLoginEnabled** property. */
public static final Property autoLoginEnabled = newProperty(0, false, null);
public boolean getAutoLoginEnabled() { return getBoolean(autoLoginEnabled); }
public void setAutoLoginEnabled(boolean v) { setBoolean(autoLoginEnabled, v, null); }
/** Slot for the **singleSignOnEnabled** property. */
public static final Property singleSignOnEnabled = newProperty(0, false, null);
public boolean getSingleSignOnEnabled() { return getBoolean(singleSignOnEnabled); }
public void setSingleSignOnEnabled(boolean v) { setBoolean(singleSignOnEnabled, v, null); }
/** Slot for the **loginTemplate** property. */
public static final Property loginTemplate = newProperty(0, BTypeSpec.NULL, BFacets.make("allowNull", BBoolean.TRUE, "targetType", BString.make("web:LoginTemplate")));
public BTypeSpec getLoginTemplate() { return (BTypeSpec)get(loginTemplate); }
public void setLoginTemplate(BTypeSpec v) { set(loginTemplate, v, null); }
/** Slot for the **tunnelingEnabled** property. */
public static final Property tunnelingEnabled = newProperty(0, false, null);
/**
 * Takes effect only if HTTP tunneling is also licensed; stationStarted checks both before it
 * installs the tunnel factory.
 */
public boolean getTunnelingEnabled() { return getBoolean(tunnelingEnabled); }
public void setTunnelingEnabled(boolean v) { setBoolean(tunnelingEnabled, v, null); }
/** Slot for the **proxyAuthenticationWhenTunneling** property. */
public static final Property proxyAuthenticationWhenTunneling = newProperty(0, false, null);
/**
 * Passed to the BHttpTunnelFactory constructor when tunneling is installed.
 */
public boolean getProxyAuthenticationWhenTunneling() { return getBoolean(proxyAuthenticationWhenTunneling); }
public void setProxyAuthenticationWhenTunneling(boolean v) { setBoolean(proxyAuthenticationWhenTunneling, v, null); }
/** Slot for the **cookieDigestSessionTimeout** property. */
public static final Property cookieDigestSessionTimeout = newProperty(0, 5, BFacets.make(BFacets.make("units",BUnit.getUnit("minute")), BFacets.make("min",0)));
/**
 * Declared in minutes, with a min facet of 0.
 */
public int getCookieDigestSessionTimeout() { return getInt(cookieDigestSessionTimeout); }
public void setCookieDigestSessionTimeout(int v) { setInt(cookieDigestSessionTimeout, v, null); }
/** Slot for the **clientEnvironments** property. */
public static final Property clientEnvironments = newProperty(0, new BClientEnvironments(), null);
/**
 * getWebEnv delegates to this child component to pick the environment for a WebOp.
 */
public BClientEnvironments getClientEnvironments() { return (BClientEnvironments)get(clientEnvironments); }
public void setClientEnvironments(BClientEnvironments v) { set(clientEnvironments, v, null); }

//region Action "reloadLog"
/** Slot for the **reloadLog** action. */
public static final Action reloadLog = newAction(Flags.HIDDEN, null);
/** Invoke the **reloadLog** action. */
public void reloadLog() { invoke(reloadLog, null, null); }
//endregion Action "reloadLog"

//region Action "delayedRestart"
/** Slot for the **delayedRestart** action. */
public static final Action delayedRestart = newAction(Flags.HIDDEN, null);
/** Invoke the **delayedRestart** action. */
public void delayedRestart() { invoke(delayedRestart, null, null); }
//endregion Action "delayedRestart"

//region Type
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BWebService.class);
//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BWebService()
  {
    // The servlet maps are created here, so they exist before any BWebServlet can register.
    init();
  }

  /**
   * The service is advertised only under its own TYPE.
   */
  public Type[] getServiceTypes() { return serviceTypes; }

  /**
   * Looked up from the license manager on every call; the result is not cached.
   */
  public final Feature getLicenseFeature() { return Sys.getLicenseManager().getFeature("tridium", "web"); }

  public void serviceStarted()
    throws Exception
  {
    // Paired with disableMixIn in stopped; the BWebProfileConfig mix-in type is enabled on the
    // component space while the service runs.
    getComponentSpace().enableMixIn(BWebProfileConfig.TYPE);

    // There are three outcomes. The inner try finds the certificate manager service; the inner
    // catch finds the legacy crypto service; or the inner catch's own lookup throws, and the outer
    // catch turns HTTPS off.
    try
    {
      try
      {
        // if not available, throws and will call the catch
        Nre.serviceManager.getService("platCrypto:CertManagerService");
        // Unhides and unlocks every HTTPS property, which undoes flags that an earlier start may
        // have set when no crypto service was found.
        setFlags(httpsPort, getFlags(httpsPort) & ~(Flags.HIDDEN | Flags.READONLY));
        setFlags(httpsEnabled, getFlags(httpsEnabled) & ~(Flags.HIDDEN | Flags.READONLY));
        setFlags(httpsOnly, getFlags(httpsOnly) & ~(Flags.HIDDEN | Flags.READONLY));
        setFlags(httpsMinProtocol, getFlags(httpsMinProtocol) & ~(Flags.HIDDEN | Flags.READONLY));
        setFlags(httpsCert, getFlags(httpsCert) & ~(Flags.HIDDEN | Flags.READONLY));
        // In FIPS mode the minimum protocol is set to tlsv1 first and then flagged read-only, so
        // editors cannot move it off tlsv1 while FIPS is on.
        if (SecurityInitializer.isFips())
        {
          if (getHttpsMinProtocol() != BSslTlsEnum.tlsv1)
          {
            log.message("Changing https min protocol to tlsv1 to support fips mode");
            setHttpsMinProtocol(BSslTlsEnum.tlsv1);
          }
          setFlags(httpsMinProtocol, (getFlags(httpsMinProtocol) | Flags.READONLY));
        }
      }
      catch (Exception ex)
      {
        // fall back to the legacy crypto service; throws if it is missing as well
        Nre.serviceManager.getService("crypto:CryptoService");
        // the legacy service takes no protocol or certificate choice, so hide those
        setHttpsMinProtocol(BSslTlsEnum.tlsv1);
        // Unlike the certificate manager branch, protocol and certificate stay hidden and
        // read-only, while port, https-only and enabled are unlocked.
        setFlags(httpsMinProtocol, getFlags(httpsMinProtocol) | Flags.HIDDEN | Flags.READONLY);
        setFlags(httpsCert, getFlags(httpsCert) | Flags.HIDDEN | Flags.READONLY);
        setFlags(httpsPort, getFlags(httpsPort) & ~(Flags.HIDDEN | Flags.READONLY));
        setFlags(httpsOnly, getFlags(httpsOnly) & ~(Flags.HIDDEN | Flags.READONLY));
        setFlags(httpsEnabled, getFlags(httpsEnabled) & ~(Flags.HIDDEN | Flags.READONLY));
      }
    }
    catch (Exception e)
    {
      // https is not supported on this platform
      if (getHttpsEnabled())
      {
        // HTTP is turned on before HTTPS is cleared below. This test must read httpsEnabled before
        // setHttpsEnabled(false) runs, or a station set up for HTTPS alone would end with no
        // listener.
        log.warning("HTTPS is not supported on this device (missing platCrypto or crypto). Using HTTP instead.");
        setHttpEnabled(true);
      }

      // https cannot be supported, init to appropriate defaults and set read only and hidden
      setFlags(httpsPort, getFlags(httpsPort) | Flags.HIDDEN | Flags.READONLY);
      setHttpsEnabled(false);
      setFlags(httpsEnabled, getFlags(httpsEnabled) | Flags.HIDDEN | Flags.READONLY);
      setHttpsOnly(false);
      setFlags(httpsOnly, getFlags(httpsOnly) | Flags.HIDDEN | Flags.READONLY);
      setFlags(httpsMinProtocol, getFlags(httpsMinProtocol) | Flags.HIDDEN | Flags.READONLY);
      setFlags(httpsCert, getFlags(httpsCert) | Flags.HIDDEN | Flags.READONLY);
    }
    // Replaces the user service's static HTTP credentials handler on every start; the handler
    // finds this service through Sys on each call and holds no reference to it.
    BUserService.httpHandler = new WebHttpCredentialsHandler();

    // On a station boot, the stationStarted callback brings the server up later. On a restart, or
    // when the service is added to a running station, the server starts here.
    if (Sys.isStationStarted())
      stationStarted();
  }

  /**
   * Removes the tunnel factory, stops the server and clears httpd. A null httpd is what
   * stationStarted tests before building a new server, and it makes changed ignore edits until
   * then.
   */
  public void serviceStopped()
    throws Exception
  {
    // unhook tunneling
    httpd.installTunnelFactory(null);
    // stop the server
    httpd.stop();
    // make sure httpd instance is not used
    httpd = null;
  }

  public void stationStarted()
    throws Exception
  {
    // A non-null httpd means the server is already up, so a repeated call only logs a message.
    if (httpd == null)
    {
      if (httpd == null)
      {
        // The settings object reads this service's live properties when each socket is created;
        // the Baja home path is used as the document root.
        httpd = new Httpd(new HttpdSettings(this, Sys.getBajaHome().getPath()));

        sysServlet = new SysServlet(this);
        // Kept in sysServlet so that initFileResources and spy can reach it; a new one is made
        // each time a new Httpd is built.
        httpd.registerServlet("/", sysServlet, null);
      }

      // The queue lives until restart sets it to null; a new one then takes the current min, max
      // and backlog values.
      if (requestQueue == null)
        requestQueue = new RequestQueue(httpd, getMinThreads(), getMaxThreads(), getBacklog());

      // With neither protocol enabled, the Httpd object exists but run is never called, and the
      // station summary reports -1 for both ports.
      if (isOperational() && (getHttpEnabled() || getHttpsEnabled()))
      {
        if (getTunnelingEnabled() && BHttpTunnelFactory.httpTunnelingLicensed())
          httpd.installTunnelFactory(new BHttpTunnelFactory(getProxyAuthenticationWhenTunneling()));

        // The logger is installed before run is called.
        initLogFile(getLogFilename());
        httpd.run();
      }
      else
        log.warning("HTTP and HTTPS are both disabled.");

      updateStationSummaries();
    }
    else
      log.message("Web server already started.");
  }

  /**
   * Reports the ports to the platform as two parallel key and value arrays, using -1 for a
   * disabled protocol. For example, HTTP on 80 with HTTPS off reports httpport=80 and
   * httpsport=-1. The values come from the properties, not from sockets that actually bound.
   */
  private final void updateStationSummaries()
  {
    int httpPortUsed = -1;
    int httpsPortUsed = -1;
    ArrayList keys = new ArrayList();
    ArrayList vals = new ArrayList();
    if (getHttpEnabled())
      httpPortUsed = getHttpPort();
    if (getHttpsEnabled())
      httpsPortUsed = getHttpsPort();
    keys.add("httpport");
    vals.add(String.valueOf(httpPortUsed));
    keys.add("httpsport");
    vals.add(String.valueOf(httpsPortUsed));

    Nre.getPlatform().reportSummaryFields((String[])keys.toArray(new String[0]), (String[])vals.toArray(new String[0]));
  }

  public void stopped()
    throws Exception
  {
    getComponentSpace().disableMixIn(BWebProfileConfig.TYPE);
  }

  public void changed(Property prop, Context cx)
  {
    super.changed(prop, cx);
    // Edits made before the service runs, or while httpd is null during a stop or restart, touch
    // no live state. This also stops the property writes in serviceStarted from scheduling another
    // restart.
    if (!isRunning() || (httpd == null)) return;

    // Thread and backlog bounds are applied to the live queue and never cause a restart.
    if ((prop == backlog) || (prop == maxThreads) || (prop == minThreads))
    {
      if (requestQueue != null)
      {
        requestQueue.setMaxQueueSize(getBacklog());
        requestQueue.setMaxThreads(getMaxThreads());
        requestQueue.setMinThreads(getMinThreads());
      }
    }

    // Port changes need new sockets, so they restart the server, but only while the service is
    // enabled.
    if ((prop == httpPort) || (prop == httpsPort))
    {
      if (getEnabled()) triggerDelayedRestart();
    }
    else if ((prop == httpsCert) || (prop == httpsMinProtocol) || (prop == httpsOnly))
    {
      // Certificate, protocol and https-only changes matter only when HTTPS is enabled.
      if (getHttpsEnabled()) triggerDelayedRestart();
    }
    else if ((prop == logFileEnabled) ||
             (prop == logFileFormat) ||
             (prop == logFilePolicy) ||
             (prop == logMaximumSize) ||
             (prop == logFileDirectory) ||
             (prop == tunnelingEnabled) ||
             (prop == proxyAuthenticationWhenTunneling))
    {
      // restart if the service or https is enabled
      if (getEnabled() || getHttpsEnabled())
        triggerDelayedRestart();
    }
    else if ((prop == httpEnabled) || (prop == httpsEnabled) || (prop == enabled))
    {
      // changes to http enabled should trigger restart
      triggerDelayedRestart();
    }
    // Runs after the restart chain above has already scheduled its restart. Enabling HTTPS while
    // running also turns on the secure option of fox:FoxService, but nothing is done if no
    // certificate manager can be obtained.
    if (prop == httpsEnabled && isRunning() && getHttpsEnabled())
    {
      try
      {
        if (CertManagerFactory.getInstance() == null)
        {
          return;
        }
      }
      catch (Exception e)
      {
        return;
      }


      try
      {
        // If the static block could not resolve the reflected methods they are still null, and
        // invoking one raises an exception that the catch below prints; a missing fox service also
        // ends there.
        final BComponent fox = (BComponent)Sys.getService(Sys.getType("fox:FoxService"));
        if (fox != null)
        {
          boolean isFoxsEnabled = ((Boolean)getFoxsEnabledMthd.invoke(fox, null)).booleanValue();
          if (!isFoxsEnabled)
          {
            setFoxsEnabledMthd.invoke(fox, new Object[] { Boolean.TRUE });
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

    }
  }

  /**
   * Folds edits together: while a ticket is pending, further calls do nothing. For example,
   * changing httpPort and then httpsPort within 500 ms gives a single restart.
   */
  private final synchronized void triggerDelayedRestart()
  {
    if (restartTicket == null)
      restartTicket = Clock.schedule(this, BRelTime.make(500), delayedRestart, null);
  }

  /**
   * The ticket is cleared under the same lock before restarting, so an edit made during the
   * restart schedules a new ticket instead of being lost.
   */
  public void doDelayedRestart(){ synchronized (this) { restartTicket = null; } restart(); }

  /**
   * Returns the live Httpd when id is 9900 and passes every other id to the base class.
   */
  public Object fw(int id, Object ob0, Object ob1, Object ob2, Object ob3)
  {
    if (id == 9900)
      return httpd;

    return super.fw(id, ob0, ob1, ob2, ob3);
  }

  /**
   * Each call builds and installs a new logger for the given file. Only the first successful call
   * schedules reloadLog every five minutes; the ticket stays in logReload, so later calls add no
   * more. A failure logs and schedules nothing.
   */
  private final void initLogFile(File logFile)
  {
    if (!getLogFileEnabled()) return;

    try
    {
      Logger logger = null;
      switch(getLogFileFormat().getOrdinal())
      {
        case 0: // common log format
          logger = new ClfLogger(logFile);
          break;
        case 1: // extended log format
          logger = new ElfLogger(logFile);
          break;
        case 2: // w3c log format
          logger = new W3cLogger(logFile);
          break;
        default:
          throw new IllegalStateException();
      }
      httpd.installLogger(logger);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      log.error("Cannot init log file", e);
      return;
    }

    // schedule log reload every 5 minutes
    if (logReload == null)
      logReload = Clock.schedulePeriodically(this, BRelTime.makeMinutes(5), reloadLog, null);
  }

  /**
   * Names the file from the current time in GMT, so names do not depend on the station time zone.
   * Hourly uses YYMMDDHH, daily YYMMDD and monthly YYMM. Weekly moves the time back by
   * weekday-ordinal days: a weekday ordinal of 3 names the file after the date three days earlier.
   */
  private final File getLogFilename()
    throws IOException
  {
    // Creates the directory if it does not exist yet, then takes its local java.io.File from the
    // store.
    File logDirectory = ((BLocalFileStore)BFileSystem.INSTANCE.makeDir((FilePath)getLogFileDirectory().parse()[0]).getStore()).getLocalFile();

    String sdate;
    File logFile;
    BAbsTime abstime = BAbsTime.make(System.currentTimeMillis(), BTimeZone.GMT);
    switch(getLogFilePolicy().getOrdinal())
    {
      case 0 : // hourly
        sdate = TimeFormat.format(abstime, "YYMMDDHH");
        logFile = new File(logDirectory, sdate + ".log");
        break;
      case 1 : // daily
        sdate = TimeFormat.format(abstime, "YYMMDD");
        logFile = new File(logDirectory, sdate + ".log");
        break;
      case 2 : // weekly, named after the first day of the week
        sdate = TimeFormat.format(abstime.subtract(BRelTime.makeHours(abstime.getWeekday().getOrdinal() * 24)), "YYMMDD");
        logFile = new File(logDirectory, sdate + ".log");
        break;
      case 3 : // monthly
        sdate = TimeFormat.format(abstime, "YYMM");
        logFile = new File(logDirectory, sdate + ".log");
        break;
      case 4 : // sized, move to the next index once the maximum size is reached
        // The index is padded to seven digits, so index 12 gives 0000012.log. Each existing file
        // whose whole megabytes reach the limit is skipped. With a 100 MB limit, a file of
        // 104857600 bytes counts as 100 and is skipped, while one byte less counts as 99 and is
        // reused. Each skip is saved into logFileIndex.
        DecimalFormat df = new DecimalFormat("0000000");
        logFile = new File(logDirectory, df.format(getLogFileIndex()) + ".log");
        while(logFile.exists() && (logFile.length() / (1024L * 1024L) >= getLogMaximumSize()))
        {
          setLogFileIndex(getLogFileIndex() + 1);
          logFile = new File(logDirectory, df.format(getLogFileIndex()) + ".log");
        }
        break;
      default :
        throw new IllegalStateException();
    }

    return logFile;
  }

  /**
   * Periodic handler. Recomputing the name lets the log roll to a new time-based file, or past a
   * full sized file, within five minutes of the boundary. Failures are only logged, and the
   * periodic ticket keeps running.
   */
  public void doReloadLog()
  {
    try
    {
      initLogFile(getLogFilename());
    }
    catch(Exception e)
    {
      log.error("Cannot init log file", e);
    }
  }

  /**
   * The start runs even if the stop failed. requestQueue is dropped in between, so stationStarted,
   * reached through serviceStarted, builds a queue from the current bounds.
   */
  private final void restart()
  {
    try { serviceStopped(); } catch(Exception e) { e.printStackTrace(); log.error("Restart of web server failed on stop.", e); }

    requestQueue = null;

    try { serviceStarted(); } catch(Exception e) { e.printStackTrace(); log.error("Restart of web server failed on start.", e); }
  }

  public IWebEnv getWebEnv(WebOp webOp)
  {
    return getClientEnvironments().getWebEnv(webOp);
  }

  /**
   * Returns null for a name that was never registered or has been unregistered.
   */
  public BWebServlet getServletByName(String servletName)
  {
    ServletEntry entry = (ServletEntry)byServletName.get(servletName);
    if (entry == null) return null;
    return entry.servlet;
  }
  
  public SysServlet getSysServlet()
  {
    return sysServlet;
  }

  /**
   * Returns a new array of the registered servlets; later registrations do not change it.
   */
  public BWebServlet[] getServlets() { return (BWebServlet[]) byServlet.keySet().toArray(new BWebServlet[byServlet.size()]); }
  
  /**
   * Keeps byServletName and byServlet in step. A name that is not a valid slot name, or one
   * already taken, is rejected and the servlet is marked invalid; the first servlet to claim a
   * name keeps it.
   */
  void register(BWebServlet servlet)
  {
    String servletName = servlet.getServletName();
    if (!SlotPath.isValidName(servletName))
    {
      log.error("Invalid servlet name: " + servletName);
      servlet.setValidServletName(false);
      return;
    }

    ServletEntry entry = (ServletEntry)byServletName.get(servletName);
    if (entry != null)
    {
      log.error("Duplicate servlet name: " + servletName);
      servlet.setValidServletName(false);
      return;
    }
    
    entry = new ServletEntry(servletName, servlet);
    byServletName.put(servletName, entry);
    byServlet.put(servlet, entry);
    servlet.setValidServletName(true);
  }
  
  /**
   * Looks up by servlet instance, so unregistering a servlet rejected as a duplicate leaves the
   * holder of that name untouched; an unknown servlet is a no-op.
   */
  void unregister(BWebServlet servlet)
  {
    ServletEntry entry = (ServletEntry)byServlet.get(servlet);
    if (entry != null)
    {
      byServletName.remove(entry.name);
      byServlet.remove(servlet);
    }
  }
  
  /**
   * Both overloads forward to sysServlet, which exists only after stationStarted has built the
   * server.
   */
  public void initFileResources(BIDirectory d)
  {
    sysServlet.initFileResources(d);
  }
  
  public void initFileResources(BIFile f)
  {
    sysServlet.initFileResources(f);
  }

  public BIcon getIcon() { return icon; }

  public HttpSession getHttpSession(String sessionId) { return httpd.getHttpSession(sessionId); }

  /**
   * Determine whether this request is gzippable. <p>
   * @param req the HTTP servlet request object
   * @param contentType the content type of the entity
   * @return true if this request is considered gzippable, false otherwise
   */
  public boolean isGzippable(HttpServletRequest req, String contentType)
  {
    boolean gzippable = false;
    // Only requests whose protocol string ends in 1.1 are considered, and only while gzip is
    // enabled.
    if (getGzipEnabled() && req.getProtocol().endsWith("1.1"))
    {
      Enumeration e = req.getHeaders("accept-encoding");
      for (;e.hasMoreElements();)
      {
        String s = (String)e.nextElement();
        // Each accept-encoding header value is compared as a whole, ignoring case, so a single
        // value "gzip" matches but a combined value such as "gzip, deflate" does not.
        if (s.equalsIgnoreCase("gzip") || s.equalsIgnoreCase("x-gzip"))
        {
          gzippable = true;
          break;
        }
      }
      // The content type must exactly equal an entry of GZIPPED_TYPES, so "text/html" qualifies
      // but "text/html; charset=utf-8" does not.
      if (gzippable) gzippable = GZIPPED_TYPES.contains(contentType);
    }
    return gzippable;
  }

  /**
   * Determine whether this mime type is a multimedia mime type.  Examples include,
   * images, audio, and video mime types.  Other mime types such as
   * web apps, media, pdf, and text, are not considered multimedia mime types.
   * @param mimeType The mime type.  Example: "image/jpeg", "text/plain"
   * @return true if the mime type is a multimedia mime type, false otherwise.
   */
  public boolean isMediaType(String mimeType)
  {
    // An exact, case-sensitive match against MEDIA_TYPES.
    return MEDIA_TYPES.contains(mimeType);
  }

  /**
   * Determine whether the redirect value is valid. <p>
   * An invalid redirect is one that could potentially trigger the browser's
   * autoplay media functionality, and is also an unlikely location for the user
   * to be redirected to after login.  This includes images, audio,
   * video, css, and javascript.
   * @param redirectUrl the url to where the user will be redirected too
   * @return true if the redirect is not likely to cause auto-play media, false otherwise.
   */
  public boolean isValidCookieRedirect(String redirectUrl)
  {
    //Don't allow null redirects
    if (redirectUrl == null) return false;

    //Don't allow base station web
    if (redirectUrl.startsWith("/wb/")) return false;

    //Take the extension; if there is none, allow it
    String ext = FileUtil.getExtension(redirectUrl);
    if (ext == null) return true;

    // The registry maps the extension to a file type, and the checks run in order. A plain data
    // file is allowed before the media checks, and is() also rejects subtypes of the listed file
    // types.
    TypeInfo type = Sys.getRegistry().getFileTypeForExtension(ext);

    //at this point if we have no file type, it is an unregistered type.  Let it go through
    if (type == null) return true;

    // If it is a data file then let it go through to be handled by the servlet
    if (type.equals(BDataFile.TYPE.getTypeInfo())) return true;

    //otherwise, if it is not image, audio, video, css, or javascript
    //then allow it.  Else do not redirect
    if (type.is(BImageFile.TYPE.getTypeInfo())) return false;
    else if (type.is(BAudioFile.TYPE.getTypeInfo())) return false;
    else if (type.is(BVideoFile.TYPE.getTypeInfo())) return false;
    else if (type.is(BCssFile.TYPE.getTypeInfo())) return false;
    else if (type.is(BJavascriptFile.TYPE.getTypeInfo())) return false;
    else return true;
  }

  public void spy(SpyWriter out)
    throws Exception
  {
    // Writes sysServlet diagnostics, the tunneling license and the servlet registry, then the
    // queue counters. Per-thread and per-connection tables are added only with trace logging on
    // and the service running.
    if (sysServlet != null) sysServlet.spy(out);

    out.startProps("Http Tunneling");
    out.prop("license.tunneling.http", String.valueOf(BHttpTunnelFactory.httpTunnelingLicensed()));
    out.endProps();

    out.startTable(true);
    out.trTitle("WebServlets", 3);
    out.w("<tr>").th("Servlet Name").th("Slot Path").th("Type").w("</tr>\n");
    BWebServlet[] servlets = getServlets();
    for(int i=0; i<servlets.length; i++)
    {
      BWebServlet servlet = servlets[i];
      out.tr(servlet.getServletName(), servlet.toPathString(), servlet.getType());
    }
    out.endTable();

    // httpd is copied to a local, so if a stop sets the field to null during the dump, the rest of
    // the dump still uses one server.
    Httpd server = httpd;
    if (server == null) { super.spy(out); return; }
    RequestQueue queue = server.getRequestQueue();
    out.startProps("WebService");
    out.prop("queue.size",  queue.getQueueSize());
    out.prop("queue.size.peak",  queue.getPeakQueueSize());
    out.prop("threads.busy", queue.getBusyThreads());
    out.prop("threads.busy.peak", queue.getPeakBusyThreads());
    out.prop("threads.total", queue.getTotalThreads());
    out.prop("threads.total.peak", queue.getPeakThreads());
    out.prop("threads.created", queue.getThreadsCreated());
    out.prop("requests.total", queue.getRequestsReceived());
    out.prop("connections.total", queue.getTotalConnections());
    out.prop("connections.total.peak", queue.getPeakConnections());
    out.endProps();

    if (log.isTraceOn() && this.isRunning())
    {
      out.startTable(true);
      out.trTitle("Threads", 6);
      out.w("<tr>").th("").th("Name").th("Requests").th("Age").th("Last Activity").th("Busy").w("</tr>\n");
      Object[] threads = queue.getThreads();
      for (int threadNumber = 0; threadNumber < threads.length; threadNumber++) {
        ServiceThread thread = (ServiceThread) threads[threadNumber];
        out.w("<tr>")
           .w("<td>").w(threadNumber + 1).w("</td>")
           .w("<td>").w(thread.getName()).w("</td>")
           .w("<td>").w(thread.getRequestCount()).w("</td>")
           .w("<td>").w(thread.getAge()).w("</td>")
           .w("<td>").w(thread.getLastActivity()).w("</td>")
           .w("<td>").w(thread.getBusy()).w("</td>")
           .w("</tr>");
      }
      out.endTable();

      out.startTable(true);
      out.trTitle("Connections", 7);
      out.w("<tr>").th("").th("Scheme").th("Client").th("Requests").th("Age").th("Last Activity").th("Timeout").w("</tr>\n");
      Object[] conns = queue.getConnections();
      for (int connNumber = 0; connNumber < conns.length; connNumber++) {
        RequestQueue.Connection conn = (RequestQueue.Connection) conns[connNumber];
        out.w("<tr>")
           .w("<td>").w(connNumber + 1).w("</td>")
           .w("<td>").w(conn.scheme).w("</td>")
           .w("<td>").w(conn.socket.getRemoteSocketAddress()).w("</td>")
           .w("<td>").w(conn.getRequestCount()).w("</td>")
           .w("<td>").w(conn.getAge()).w("</td>")
           .w("<td>").w(conn.getLastActivity()).w("</td>")
           .w("<td>").w(conn.getTimeout()).w("</td>")
           .w("</tr>");
      }
      out.endTable();
    }
    super.spy(out);
  }


////////////////////////////////////////////////////////////////
// Helpers
////////////////////////////////////////////////////////////////

  private final void init()
  {
    byServlet = new HashMap();
    byServletName = new HashMap();
    restartTicket = null;
  }

////////////////////////////////////////////////////////////////
// class implementation
////////////////////////////////////////////////////////////////
  static class HttpdSettings
      implements Httpd.Settings
  {
    public String getDocRoot()
    {
      return docRoot;
    }

    /**
     * Throws a BindException if the port is already in use
     */
    public ServerSocket getHttpServerSocket()
      throws IOException
    {
      // Opened on the port value current at call time. The second argument is the listen backlog,
      // fixed at 10 and separate from the backlog property.
      return new ServerSocket(service.getHttpPort(), 10);
    }

    public ServerSocket getHttpsServerSocket()
      throws IOException
    {
      // attempt to use the cert manager, falling back to the legacy crypto service
      try
      {
        // Uses the certificate manager with the configured minimum protocol and certificate alias.
        // A missing service, module or type falls back to the legacy crypto service.
        ServerSocket serverSocket = CertManagerFactory.getInstance()
          .getServerSocketFactory(service.getHttpsMinProtocol(), false, service.getHttpsCert())
          .createServerSocket(service.getHttpsPort(), 10);
        return serverSocket;
      }
      catch(ServiceNotFoundException ignore)
      {
        return getLegacyHttpsServerSocket();
      }
      catch(ModuleException ignore)
      {
        return getLegacyHttpsServerSocket();
      }
      catch(TypeException ignore)
      {
        return getLegacyHttpsServerSocket();
      }
      catch(BindException be)
      {
        // BindException must be caught before IOException, its superclass, so a busy port is
        // rethrown without touching the HTTP settings.
        throw be;
      }
      catch(IOException e)
      {
        if (log.isTraceOn()) e.printStackTrace();
        // If HTTPS was the only way in, HTTP is turned on and https-only is cleared before
        // rethrowing. While the service runs, changed then schedules a delayed restart that brings
        // HTTP up.
        if (service.getHttpEnabled() == false || service.getHttpsOnly())
        {
          log.warning("Unable to start https, enabling http connectivity!");
          service.setHttpEnabled(true);
          service.setHttpsOnly(false);
        }
        throw e;
      }
      catch(Exception e)
      {
        if (log.isTraceOn()) e.printStackTrace();
        if (service.getHttpEnabled() == false || service.getHttpsOnly())
        {
          log.warning("Unable to start https, enabling http connectivity!");
          service.setHttpEnabled(true);
          service.setHttpsOnly(false);
        }
        // Other failures are wrapped, so callers only ever see IOException from this method.
        throw new IOException("Unable to create socket:" + e.getLocalizedMessage());
      }
    }

    /**
     * Resolves the ssl slot of crypto:CryptoService relative to the service. A null target or
     * value, or a missing service, becomes IOException; BindException is rethrown unchanged.
     */
    private final ServerSocket getLegacyHttpsServerSocket()
      throws java.io.IOException
    {
      try
      {
        OrdTarget target = BOrd.make("service:crypto:CryptoService|slot:ssl").resolve(service);
        if (target == null) throw new java.io.IOException("Legacy crypto service not found.");
        ISocketFactory factory = (ISocketFactory)target.get();
        if (factory == null) throw new java.io.IOException("Legacy crypto service not found.");
        ServerSocket serverSocket = factory.createServerSocket(service.getHttpsPort(), 10);
        return serverSocket;
      }
      catch (BindException be)
      {
        throw be;
      }
      catch(ServiceNotFoundException ignore)
      {
        throw new java.io.IOException("Valid crypto service not found.");
      }
    }

    public RequestQueue getRequestQueue()
    {
      // Read at call time, so after a restart this returns the rebuilt queue.
      return service.requestQueue;
    }

    public boolean isHttpEnabled()
    {
      return service.getHttpEnabled();
    }

    public int getHttpPort()
    {
      return service.getHttpPort();
    }

    public boolean isHttpsEnabled()
    {
      return service.getHttpsEnabled();
    }

    public int getHttpsPort()
    {
      return service.getHttpsPort();
    }

    HttpdSettings(BWebService service, String docRoot)
    {
      this.docRoot = docRoot;
      this.service = service;
    }

    private String docRoot;
    private BWebService service;
  }

  /**
   * Keeps the registered name with its servlet, so unregister can remove the name entry starting
   * from the servlet.
   */
  static class ServletEntry
  {
    ServletEntry(String name, BWebServlet servlet) { this.name = name; this.servlet = servlet; }
    String name;
    BWebServlet servlet;
  }

  public static class WebHttpCredentialsHandler
    extends BUserService.HttpCredentialsHandler
  {
    public BUser processCredentials(BHttpFoxCredentials credentials, String remoteAddr)
    {
      // Both services are resolved on each call. A username that maps to the guest user succeeds
      // without a session when guest may log in. Otherwise the session must be marked
      // authenticated, its stored address must equal remoteAddr, and the username must equal the
      // session user. An address mismatch throws its own message; every other path ends in the
      // generic failure.
      BWebService ws = (BWebService)Sys.getService(BWebService.TYPE);
      BUserService us = (BUserService)Sys.getService(BUserService.TYPE);
      HttpSession session = ws.getHttpSession(credentials.getSessionId());
      String username = credentials.getUsername();

      BUser guest = us.getGuest();
      if (us.getUser(username).equals(guest) && us.canLogin(guest))
        return guest;
      else if (session != null)
      {
        Boolean isAuth = (Boolean)session.getAttribute(SESSION_INFO_AUTH);
        if (isAuth.booleanValue())
        {
          String sessionUser = (String)session.getAttribute(SESSION_INFO_USER);
          String sessionRemoteAddr = (String)session.getAttribute(SESSION_INFO_ADDR);
          if (sessionRemoteAddr == null || !sessionRemoteAddr.equals(remoteAddr))
            throw new AuthenticationException("IP address doesn't match IP stored in web session");
          else if (username != null && username.equals(sessionUser))
            return us.getUser(username);
        }
      }

      throw new AuthenticationException("Authentication failed.");
    }
  }

  /////////////////////////////////////////////////////////////////
  // Static initialization
  /////////////////////////////////////////////////////////////////

  private static final BIcon icon = BIcon.std("web.png");

  private static Type[] serviceTypes = new Type[] {TYPE};

  public static final Log log = Log.getLog("web");

  /**
   * Web session attribute names; the credentials handler reads the address, user and auth entries.
   */
  public static final String SESSION_INFO_ADDR  = "sessionInfoAddr";
  public static final String SESSION_INFO_USER  = "sessionInfoUser";
  public static final String SESSION_INFO_AUTH  = "sessionInfoAuth";
  public static final String SESSION_INFO_GUEST = "sessionInfoGuest";

  private static Class  BFoxServiceClass;
  private static Method getFoxsEnabledMthd;
  private static Method setFoxsEnabledMthd;

  /**
   * Resolves getFoxsEnabled and setFoxsEnabled once by reflection, so this class makes no direct
   * reference to the fox classes. If the type or a method is missing, the fields stay null and the
   * failure is printed and traced.
   */
  static
  {
    BFoxServiceClass = null;
    getFoxsEnabledMthd = null;
    setFoxsEnabledMthd = null;
    try
    {
      // Load the FoxService class, if the fox module is installed
      Type foxType = Sys.getType("fox:FoxService");
      BFoxServiceClass = foxType.getTypeClass();

      // Look up the public methods needed for fox-specific handling
      getFoxsEnabledMthd = BFoxServiceClass.getMethod("getFoxsEnabled", new Class[] { });
      setFoxsEnabledMthd = BFoxServiceClass.getMethod("setFoxsEnabled", new Class[] { boolean.class });
    }
    catch (Exception e)
    {
      e.printStackTrace();
      log.trace("fox not installed", e);
    }
  }
  /**
   * Public mutable lists used by isMediaType and isGzippable; entries are matched by exact string
   * equality.
   */
  public static final List MEDIA_TYPES = new ArrayList(Arrays.asList(new String[] {
    "image/bmp",
    "image/png",
    "image/gif",
    "image/ief",
    "image/jpeg",
    "image/tiff",
    "image/svg+xml",
    "audio/basic",
    "audio/mp4",
    "audio/mpeg",
    "audio/ogg",
    "audio/vorbis",
    "audio/x-ms-wma",
    "audio/x-ms-wax",
    "audio/vnd.wave",
    "audio/webm",
    "video/mpeg",
    "video/mp4",
    "video/ogg",
    "video/quicktime",
    "video/webm",
    "video/x-matroska",
    "video/x-ms-wmv",
    "video/x-flv"
  }));
  public static final List GZIPPED_TYPES =
    new ArrayList(Arrays.asList(new String[] {
      "text/plain",
      "text/html",
      "text/xml",
      "text/css",
      "text/javascript",
      "application/xml",
      "application/xhtml+xml",
      "application/rss+xml",
      "application/javascript",
      "application/x-javascript",
      "application/json"
    }));

  /////////////////////////////////////////////////////////////////
  // Instance Fields
  /////////////////////////////////////////////////////////////////

  private Httpd httpd;
  /**
   * Replaced whenever stationStarted builds a new Httpd after a stop.
   */
  private SysServlet sysServlet;
  /**
   * Maps each registered servlet to its entry.
   */
  private HashMap byServlet;
  /**
   * Maps each name to its entry; register and unregister always change both maps together.
   */
  private HashMap byServletName;
  /**
   * Null until stationStarted builds it, and null again after restart clears it.
   */
  private RequestQueue requestQueue;
  /**
   * Periodic reloadLog ticket, scheduled at most once by initLogFile.
   */
  private Clock.Ticket logReload;
  /**
   * Non-null while a delayed restart is pending; read and written only under this object's lock.
   */
  private Clock.Ticket restartTicket;

}
