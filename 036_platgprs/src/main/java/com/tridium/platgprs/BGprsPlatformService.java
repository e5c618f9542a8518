/*
 * Exposes the GPRS host settings as a platform service that is only valid on suitable hardware. On
 * load it pulls both configuration and runtime values into its settings child. Every 10 seconds
 * while subscribed and running, it refreshes only the runtime values. On save it writes the
 * settings back locally. All loading and saving goes through GprsUtil, with a synchronized refresh
 * so that a poll and a load do not overlap.
 */
package com.tridium.platgprs;

import com.tridium.platform.BOperatingSystemEnum;
import com.tridium.platform.BPlatformService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.baja.log.Log;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * GPRS Platform Service
 */
public class BGprsPlatformService extends BPlatformService
{
  /**
   * GPRS Host Settings.
   */
  public BGprsHostSettings getSettings() { return (BGprsHostSettings)get(settings); }
  public void setSettings(BGprsHostSettings v) { set(settings, v, null); }
  public static final Property settings = newProperty(3, new BGprsHostSettings(), null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGprsPlatformService.class);

  private static final BIcon icon = BIcon.std("fiveBars.png");

  public BIcon getIcon() { return icon; }

  @Override
  public boolean isValidPlatform()
  {
    // Returns true only on QNX, and only when /tmp/optcardcodes exists and its first line contains
    // "62"; every other case falls through to false.
    if (BOperatingSystemEnum.isOS(BOperatingSystemEnum.qnx))
    {
      File file = new File("/tmp/optcardcodes");
      if (file.exists())
      {
        BufferedReader bufferedReader = null;
        try
        {
          // Only the first line is read. If the file is empty, readLine returns null, and the
          // exception raised by indexOf is caught, giving false.
          bufferedReader = new BufferedReader(new FileReader(file));
          String s = bufferedReader.readLine();
          if (s.indexOf("62") != -1)
          {
            return true;
          }
        }
        catch (Exception e)
        {
        }
        finally
        {
          // Errors from close are swallowed, including the case where the reader was never created
          // because opening the file failed.
          try { bufferedReader.close();} catch (Exception e1){}
        }
      }
    }
    return false;
  }

  @Override
  public int getSlotFlags()
  {
    return 0;
  }

  /**
   * Start the poll timer on subscribe; poll every 10 seconds.
   */
  protected boolean startPollTimerOnSubscribe() { return true; }
  /**
   * Together with startPollTimerOnSubscribe, this makes doPoll run every 10 seconds once the
   * service is subscribed.
   */
  public BRelTime getPollFrequency() { return BRelTime.makeSeconds(10); }

  @Override
  public void doPoll(Context context)
  {
    // Polls that arrive while the service is not running are ignored, so neither the base poll nor
    // the refresh happens.
    if (!isRunning())
    {
      return;
    }

    super.doPoll(context);
    // Passing false skips reloading the configuration, so a poll updates only the runtime data and
    // leaves user edits to the settings in place.
    refreshProperties(false);
  }

  /**
   * Saves the settings locally.
   */
  public void doSavePlatformServiceProperties() throws Exception
  {
    if (!isRunning())
    {
      return;
    }

    // The base class saves first, and then the GPRS settings are written locally. Nothing is saved
    // while the service is not running.
    super.doSavePlatformServiceProperties();
    GprsUtil.saveLocal(getSettings());
  }

  @Override
  public void loadPlatformServiceProperties()
  {
    super.loadPlatformServiceProperties();
    // Passing true loads both the configuration and the runtime values, after the base properties
    // are loaded.
    refreshProperties(true);
  }

  /**
   * Loads config values if requested, and always the runtime values.
   */
  protected synchronized void refreshProperties(boolean configLoad)
  {
    // The method is synchronized, so a poll refresh and a load refresh on the same settings run
    // one at a time.
    if (configLoad)
    {
      GprsUtil.loadConfigLocal(getSettings());
    }
    GprsUtil.loadRuntimeLocal(getSettings().getRuntimeData());
  }

  @Override
  public Type[] getServiceTypes() { return new Type[] {TYPE}; }

  /**
   * This platServices has no nav children
   */
  public boolean hasNavChildren() { return false; }

  /**
   * Construct a BGprsPlatformService.
   */
  public BGprsPlatformService()
  {
    // The description text comes from the lexicon key GprsPlatformService.description.
    setPlatformServiceDescription(getLexicon().getText("GprsPlatformService.description"));
  }

  /**
   * Logger.
   */
  public static Log log = Log.getLog("platGprs.service");
}
