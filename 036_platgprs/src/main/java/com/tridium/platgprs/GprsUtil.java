/*
 * Moves GPRS modem settings and status between Baja objects and files, either through a daemon
 * session's file space or directly on the local host. Host settings round-trip as a gprs.xml with
 * modem, provider and sms elements: loadConfig parses it into BGprsHostSettings, createConfigXml
 * builds the same shape back, and saveToSession or saveLocal writes it out. Runtime status comes
 * from two files: a space-separated key=value line parsed into BGprsRuntimeData points, and a
 * manager status text stored whole. The session and local entry points differ only in how they
 * locate the files, and the parsing is shared by the private loaders. Most errors inside the
 * loaders and savers are logged or flagged on the data object instead of being thrown.
 */
package com.tridium.platgprs;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.message.ByteArrayFileTransferElement;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.StringTokenizer;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.platform.ICancelHint;
import javax.baja.security.BPassword;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

/*
 * Utility class for transferring settings to/from the daemon and local host.
 */
public final class GprsUtil
{
  /**
   * Shared logger; the loaders and savers log here and return, so callers see their failures only
   * in this log.
   */
  private static final Log log = Log.getLog("platGprs.util");

  /**
   * Lexicon of the module that holds BGprsHostSettings, exposed for other classes; nothing in this
   * class reads it.
   */
  public static final Lexicon gprsLexicon = Sys.getModuleForClass(BGprsHostSettings.class).getLexicon();
  /**
   * Daemon-side settings path, read by loadConfigFromSession and written by saveToSession through
   * configXmlFilePath, so changing it moves both.
   */
  private static final String configXmlFile = new String("/niagara/daemon/gprs/gprs.xml");
  /**
   * The local runtime loader resolves these same paths through file ords instead of the FilePath
   * constants below, so both places must change together.
   */
  private static final String gprsRuntimeData = new String("/dev/gprs/data");
  private static final String gprsResourceManager = new String("/dev/gprs/manager");
  private static final FilePath configXmlFilePath = new FilePath(configXmlFile);
  private static final FilePath gprsRuntimeDataPath = new FilePath(gprsRuntimeData);
  private static final FilePath gprsResourceManagerPath = new FilePath(gprsResourceManager);

  /*
   * Loads GPRS config data from the associated daemon.
   */
  public static final void loadConfigFromSession(BGprsHostSettings gprsConfigData, BDaemonSession daemonSession)
   {
     // The file is looked up in the daemon's file space; a null result makes loadConfig return
     // without touching any setting.
     loadConfig(gprsConfigData, daemonSession.getFileSpace().findFile(configXmlFilePath));
   }

  /*
   * Loads GPRS config data from the local host.
   */
  public static final void loadConfigLocal(BGprsHostSettings gprsConfigData)
  {
    try
    {
      // The resolved object is cast to BIFile before parsing.
      loadConfig(gprsConfigData, (BIFile)(BOrd.make("file:!daemon/gprs/gprs.xml")).resolve().get());
    }
    catch(UnresolvedException e)
    {
      // A missing file leaves every setting at its current value, as in loadConfig.
    }
  }

  /*
   * Loads GPRS runtime data from the associated daemon.
   */
  public static final void loadRuntimeFromSession(BGprsRuntimeData gprsRuntimeData, BDaemonSession daemonSession)
   {
     // Both files are looked up first; a null from either lookup makes loadRuntime mark the
     // properties faulted without reading anything.
     loadRuntime(gprsRuntimeData, daemonSession.getFileSpace().findFile(gprsRuntimeDataPath),
                 daemonSession.getFileSpace().findFile(gprsResourceManagerPath));
   }

  /*
   * Loads GPRS runtime data from the local host.
   */
  public static final void loadRuntimeLocal(BGprsRuntimeData gprsRuntimeData)
  {
    try
    {
      loadRuntime(gprsRuntimeData, (BIFile)(BOrd.make("file:/dev/gprs/data")).resolve().get(),
                                   (BIFile)(BOrd.make("file:/dev/gprs/manager")).resolve().get());
    }
    catch(UnresolvedException e)
    {
      // An unresolvable ord is handled like a null file in loadRuntime: the properties are marked
      // faulted and nothing is read.
      gprsRuntimeData.setPropertiesFault();
    }
  }

  /*
   * Loads GPRS info from the given runtime data and resource manager files.
   */
  private final static void loadRuntime(BGprsRuntimeData gprsRuntimeData, BIFile gprsRuntimeDataFile, BIFile gprsResourceManagerFile)
  {
      // Both files are required; if either is missing no field is read, not even the manager
      // status.
      if ((gprsRuntimeDataFile == null) || (gprsResourceManagerFile == null))
      {
        gprsRuntimeData.setPropertiesFault();
        return;
      }
      
      StringBuffer gprsRuntimeDataBuffer = new StringBuffer();
      InputStream gprsRuntimeDataInputStream = null;
      try
      {
        gprsRuntimeDataInputStream = gprsRuntimeDataFile.getInputStream();
        int byteValue;
        // Each byte is widened straight to the char of the same value (0 to 255), with no charset
        // decoding.
        while((byteValue = gprsRuntimeDataInputStream.read()) != -1)
        {
          gprsRuntimeDataBuffer.append((char)byteValue);
        }
        gprsRuntimeDataInputStream.close();
      }
      catch(Exception e)
      {
        // Returning here skips the manager file too, so every point, the raw data and the manager
        // status keep their previous values.
        log.error("Error loading GPRS runtime data, returning provided GPRS runtime values", e);
        return;
      }
      finally
      {
        if (gprsRuntimeDataInputStream != null) try { gprsRuntimeDataInputStream.close(); } catch(Exception ignore) {}
      }

      String gprsRuntimeDataString = gprsRuntimeDataBuffer.toString();
      // Tokens are split on spaces and read by position: rssi, roam, pppautocon, ip, imsi, imei,
      // sim. A token whose prefix does not match is still consumed, so that field keeps its old
      // value and status and the next token is tried for the next field; parsing stops at the
      // first missing token.
      StringTokenizer gprsRuntimeTokens = new StringTokenizer(gprsRuntimeDataString, " ");
      String runtimeTokenData = "";
      if (gprsRuntimeTokens.hasMoreTokens())
      {
        // Extract RSSI.
        runtimeTokenData = gprsRuntimeTokens.nextToken();
        try
        {
          // The first five characters are dropped without checking them, e.g. "rssi=-71" gives
          // -71.0; text that is not a number sets the rssi fault status and leaves the old value.
          double doubleValue = Double.parseDouble(runtimeTokenData.substring(5));
          gprsRuntimeData.getRssi().setValueValue(BDouble.make(doubleValue));
          gprsRuntimeData.getRssi().setStatusFault(false);
        }
        catch(NumberFormatException e)
        {
          gprsRuntimeData.getRssi().setStatusFault(true);
        }
        if (gprsRuntimeTokens.hasMoreTokens())
        {
          runtimeTokenData = gprsRuntimeTokens.nextToken();            
          // Extract roam.
          if (runtimeTokenData.startsWith("roam="))
          {
            boolean booleanValue = false;
            // Only an uppercase 'T' right after "roam=" means true; "roam=F" or any other
            // character gives false.
            if (runtimeTokenData.charAt(5) == 'T')
            {
              booleanValue = true;
            }
            gprsRuntimeData.getRoam().setValueValue(BBoolean.make(booleanValue));
            gprsRuntimeData.getRoam().setStatusFault(false);
          }
          if (gprsRuntimeTokens.hasMoreTokens())
          {
            runtimeTokenData = gprsRuntimeTokens.nextToken();            
            // Extract pppautocon.
            if (runtimeTokenData.startsWith("pppautocon="))
            {
              boolean booleanValue = false;
              // Same rule after the eleven-character "pppautocon=" prefix, so "pppautocon=T" turns
              // on-demand PPP on.
              if (runtimeTokenData.charAt(11) == 'T')
              {
                booleanValue = true;
              }
              gprsRuntimeData.getOnDemandPppEnabled().setValueValue(BBoolean.make(booleanValue));
              gprsRuntimeData.getOnDemandPppEnabled().setStatusFault(false);
            }
            if (gprsRuntimeTokens.hasMoreTokens())
            {
              runtimeTokenData = gprsRuntimeTokens.nextToken();            
              // Extract ip.
              if (runtimeTokenData.startsWith("ip="))
              {
                gprsRuntimeData.getIp().setValueValue(BString.make(runtimeTokenData.substring(3)));
                gprsRuntimeData.getIp().setStatusFault(false);
              }
              if (gprsRuntimeTokens.hasMoreTokens())
              {
                runtimeTokenData = gprsRuntimeTokens.nextToken();            
                // Extract imsi.
                if (runtimeTokenData.startsWith("imsi="))
                {
                  gprsRuntimeData.getImsi().setValueValue(BString.make(runtimeTokenData.substring(5)));
                  gprsRuntimeData.getImsi().setStatusFault(false);
                }
                if (gprsRuntimeTokens.hasMoreTokens())
                {
                  runtimeTokenData = gprsRuntimeTokens.nextToken();            
                  // Extract imei.
                  if (runtimeTokenData.startsWith("imei="))
                  {
                    gprsRuntimeData.getImei().setValueValue(BString.make(runtimeTokenData.substring(5)));
                    gprsRuntimeData.getImei().setStatusFault(false);
                  }
                  if (gprsRuntimeTokens.hasMoreTokens())
                  {
                    runtimeTokenData = gprsRuntimeTokens.nextToken();            
                    // Extract sim.
                    if (runtimeTokenData.startsWith("sim="))
                    {
                      // Last field read; any tokens after sim are ignored.
                      gprsRuntimeData.getSim().setValueValue(BString.make(runtimeTokenData.substring(4)));
                      gprsRuntimeData.getSim().setStatusFault(false);
                    }
                  }
                }
              }
            }
          }
        }
      }

      // The whole raw text is kept even when some or all fields failed to parse.
      gprsRuntimeData.setData(gprsRuntimeDataBuffer.toString());

      // The manager file is read the same byte-by-byte way and stored whole, without parsing.
      StringBuffer gprsResourceManagerBuffer = new StringBuffer();
      InputStream gprsResourceManagerInputStream = null;
      try
      {
        gprsResourceManagerInputStream = gprsResourceManagerFile.getInputStream();
        int byteValue;
        while((byteValue = gprsResourceManagerInputStream.read()) != -1)
        {
          gprsResourceManagerBuffer.append((char)byteValue);
        }
        gprsResourceManagerInputStream.close();
      }
      catch(Exception e)
      {
        log.error("Error loading GPRS runtime data, returning provided GPRS runtime values", e);
        return;
      }
      finally
      {
        if (gprsResourceManagerInputStream != null) try { gprsResourceManagerInputStream.close(); } catch(Exception ignore) {}
      }

      // Reached only when both reads succeeded.
      gprsRuntimeData.setManagerStatus(gprsResourceManagerBuffer.toString());
}

  /**
   * Applies each attribute found in the modem, provider and sms elements; a missing element leaves
   * that group unchanged, and a missing attribute applies the default given in its call, e.g. no
   * cycleTime gives 60 seconds.
   */
  private final static void loadConfig(BGprsHostSettings gprsConfigData, BIFile gprsConfigDataFile)
  {
      if (gprsConfigDataFile == null) return;
      
      try
      {
        byte[] fileData = gprsConfigDataFile.read();
        // File bytes are decoded with the platform default charset before parsing.
        XParser gprsConfigXmlParser = XParser.make(new String(fileData));
        XElem gprsXml = gprsConfigXmlParser.parse();
        
        XElem modem = gprsXml.elem("modem");
        if (modem != null)
        {
          gprsConfigData.setGprsModemEnabled(modem.getb("enableGprsModem",false));
          gprsConfigData.setPreferredBaudRate(modem.geti("preferredBaudRate",115200));
          gprsConfigData.setDebugLevel(modem.geti("debugLevel",1));
          gprsConfigData.setRun(modem.getb("run",true));
          // Times are stored as whole seconds, e.g. cycleTime="90" becomes a 90-second BRelTime.
          gprsConfigData.setCycleTime(BRelTime.makeSeconds(modem.geti("cycleTime",60)));
          gprsConfigData.setMaxScriptFailureTime(BRelTime.makeSeconds(modem.geti("maxScriptFailureTime",300)));
        }
        XElem provider = gprsXml.elem("provider");
        if (provider != null)
        {
          gprsConfigData.setAllowPppConnections(provider.getb("allowPppConnections",true));
          gprsConfigData.setUsePppAutoconnect(provider.getb("usePppAutoconnect",false));
          gprsConfigData.setDebugPpp(provider.getb("debugPpp",false));
          gprsConfigData.setSwitchDefaultGateway(provider.getb("switchDefaultGateway",true));
          gprsConfigData.setAccessPointName(provider.get("apn",""));
          gprsConfigData.setUserName(provider.get("userName",""));
          BPassword bPassword = null;
          // The null default tells an absent password, which gives BPassword.DEFAULT, apart from
          // one that is present but empty, which is wrapped as given.
          String passwordString = provider.get("password",null);
          if (passwordString != null)
          {
            bPassword = BPassword.make(passwordString);
          }
          else
          {
            bPassword = BPassword.DEFAULT;
          }
          gprsConfigData.setPassword(bPassword);
          gprsConfigData.setSgAuth(provider.geti("sgauth",2));
          gprsConfigData.setMinDisconnectTime(BRelTime.makeSeconds(provider.geti("minDisconnectTime",180)));
          gprsConfigData.setMaxConnectTime(BRelTime.makeSeconds(provider.geti("maxConnectTime",1800)));
          // Only this time is counted in minutes; createConfigXml writes it back with getMinutes
          // so the unit survives a round trip.
          gprsConfigData.setMaxPppActiveTime(BRelTime.makeMinutes(provider.geti("maxPppActiveTime",0)));
          gprsConfigData.setMaxLcpFailures(provider.geti("maxLcpFailures",10));
        }
        XElem sms = gprsXml.elem("sms");
        if (sms != null)
        {
          gprsConfigData.setSmsServerCenter(sms.get("serviceCenter",""));
          gprsConfigData.setAutoDeleteReadSms(sms.getb("autoDeleteReadSms",true));
          gprsConfigData.setRemoteCommandsEnabled(sms.getb("remoteCommandsEnabled",true));
        }
      }
      catch(Exception e)
      {
        // Setters that already ran before the exception keep their new values, so a failure
        // part-way can leave the settings partly updated.
        log.error("Error loading GPRS runtime data, returning provided GPRS host settings", e);
        return;
      }
}

  /*
   * Saves the data to a file on the daemon.
   */
  public static final void saveToSession(BGprsHostSettings gprsConfigData, BDaemonSession daemonSession)
  {
      try
      {
        // The XML is built fully in memory so the daemon receives the file as one transfer
        // element.
        ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
        XWriter xWriter = new XWriter(outputBuffer);
        createConfigXml(gprsConfigData).write(xWriter);
        xWriter.flush();
        xWriter.close();
        // No progress listener or cancel hint is supplied for the transfer.
        DaemonSessionTaskListener progress = null;
        ICancelHint cancel = null;
        FileTransferMessage message = new FileTransferMessage(daemonSession.getFileSpace());
        byte[] data = outputBuffer.toByteArray();
        message.addElement(new ByteArrayFileTransferElement(configXmlFilePath, data, daemonSession.getFileSpace()));
        // Writes to configXmlFilePath, the same path loadConfigFromSession reads.
        DaemonFileUtil.transfer(daemonSession, message, cancel, progress);
      }
      catch(Exception e)
      {
        // Errors are only logged; the caller cannot tell whether the file reached the daemon.
        log.error("Error saving GPRS host settings to daemon session", e);
      }
  }

  /*
   * Saves gprs.xml on the localhost.
   */
  public static final void saveLocal(BGprsHostSettings gprsConfigData)
  {
      FileOutputStream gprsFileOutputStream = null;
      try
      {
        // Writes the gprs.xml that loadConfigLocal reads, daemon/gprs under baja home. Any
        // existing gprs.xml is replaced.
        gprsFileOutputStream = new FileOutputStream(new File(Sys.getBajaHome(), "daemon/gprs/gprs.xml"));
        XWriter xWriter = new XWriter(gprsFileOutputStream);
        createConfigXml(gprsConfigData).write(xWriter);
        xWriter.flush();
        xWriter.close();
      }
      catch(Exception e)
      {
        // As with the session save, failure is only logged and the caller is not told.
        log.error("Error saving GPRS host settings to localhost", e);
      }
      finally
      {
        if (gprsFileOutputStream != null) try { gprsFileOutputStream.close(); } catch(Exception ignore) {}
      }
  }
  
  /**
   * Builds a gprs root with modem, provider and sms children in that order, using the attribute
   * names loadConfig reads, so a saved file loads back into the same settings.
   */
  public static final XElem createConfigXml(BGprsHostSettings gprsConfigData)
  {
      XElem gprsConfigXml = new XElem("gprs");
      XElem gprsModem = new XElem("modem");
      XElem gprsProvider = new XElem("provider");
      XElem gprsSms = new XElem("sms");
      gprsConfigXml.addContent(gprsModem);
      gprsConfigXml.addContent(gprsProvider);
      gprsConfigXml.addContent(gprsSms);

      // Booleans and ints are written as their String.valueOf text, such as "true" or "115200",
      // which loadConfig reads back with getb and geti.
      gprsModem.addAttr("enableGprsModem",String.valueOf(gprsConfigData.getGprsModemEnabled()));
      gprsModem.addAttr("preferredBaudRate",String.valueOf(gprsConfigData.getPreferredBaudRate()));
      gprsModem.addAttr("debugLevel",String.valueOf(gprsConfigData.getDebugLevel()));
      gprsModem.addAttr("run",String.valueOf(gprsConfigData.getRun()));
      // Relative times are written as whole seconds, e.g. a 90-second cycle time becomes "90".
      gprsModem.addAttr("cycleTime",String.valueOf(gprsConfigData.getCycleTime().getSeconds()));
      gprsModem.addAttr("maxScriptFailureTime",String.valueOf(gprsConfigData.getMaxScriptFailureTime().getSeconds()));

      gprsProvider.addAttr("allowPppConnections",String.valueOf(gprsConfigData.getAllowPppConnections()));
      gprsProvider.addAttr("usePppAutoconnect",String.valueOf(gprsConfigData.getUsePppAutoconnect()));
      gprsProvider.addAttr("debugPpp",String.valueOf(gprsConfigData.getDebugPpp()));
      gprsProvider.addAttr("switchDefaultGateway",String.valueOf(gprsConfigData.getSwitchDefaultGateway()));
      gprsProvider.addAttr("apn",gprsConfigData.getAccessPointName());
      gprsProvider.addAttr("userName",gprsConfigData.getUserName());
      // The password's value is written into the attribute as text.
      gprsProvider.addAttr("password",gprsConfigData.getPassword().getValue());
      gprsProvider.addAttr("sgauth",String.valueOf(gprsConfigData.getSgAuth()));
      gprsProvider.addAttr("minDisconnectTime",String.valueOf(gprsConfigData.getMinDisconnectTime().getSeconds()));
      gprsProvider.addAttr("maxConnectTime",String.valueOf(gprsConfigData.getMaxConnectTime().getSeconds()));
      // Minutes here match makeMinutes in loadConfig, e.g. 30 minutes is written as "30".
      gprsProvider.addAttr("maxPppActiveTime",String.valueOf(gprsConfigData.getMaxPppActiveTime().getMinutes()));
      gprsProvider.addAttr("maxLcpFailures",String.valueOf(gprsConfigData.getMaxLcpFailures()));

      // The serviceCenter attribute carries the SmsServerCenter property, the same name loadConfig
      // reads.
      gprsSms.addAttr("serviceCenter",gprsConfigData.getSmsServerCenter());
      gprsSms.addAttr("autoDeleteReadSms",String.valueOf(gprsConfigData.getAutoDeleteReadSms()));
      gprsSms.addAttr("remoteCommandsEnabled",String.valueOf(gprsConfigData.getRemoteCommandsEnabled()));
      
      return gprsConfigXml;
  }
}
