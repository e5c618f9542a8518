/*
 * Keeps recent data from registered sources in block managers on an active directory, moves full
 * blocks into numbered files in a persistent directory, and at startup replays leftover data to
 * the sources it belongs to. Writers call append or update. Each external source gets a one-byte
 * id, and the id-to-ord map is itself stored as a self record with a rising sequence number so
 * replay can rebuild it. Station save hooks rotate blocks: saveStarted reserves an idle block and
 * flushes the active one, saveFinished purges stored data and activates the reserved block, and
 * saveFailed reactivates it without purging. blockMonitor guards block status changes.
 */
package com.tridium.platDataRecovery;

import com.tridium.platDataRecovery.block.BDataRecoveryBlockAppendManager;
import com.tridium.platDataRecovery.block.BDataRecoveryBlockManager;
import com.tridium.platDataRecovery.block.BDataRecoveryBlockManagerStatus;
import com.tridium.platDataRecovery.block.DataRecoveryBlock;
import com.tridium.platDataRecovery.collection.DataRecoveryLinkedList;
import com.tridium.platDataRecovery.config.BDataRecoveryConfig;
import com.tridium.platDataRecovery.config.BDataRecoveryFullPolicy;
import com.tridium.platDataRecovery.config.BDataRecoveryPersistenceCapacity;
import com.tridium.platDataRecovery.exceptions.DataRecoveryBlockInactiveException;
import com.tridium.platDataRecovery.exceptions.DataRecoveryBlockUnavailableException;
import com.tridium.platDataRecovery.exceptions.DataRecoveryStoreFullException;
import com.tridium.platDataRecovery.test.BDataRecoveryTestArguments;
import com.tridium.platDataRecovery.test.BDataRecoveryTester;
import com.tridium.platform.BFilesystemAttributes;
import com.tridium.platform.BOperatingSystemEnum;
import com.tridium.platform.BPlatform;
import com.tridium.platform.BPlatformService;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.alarm.BIAlarmablePlatformService;
import com.tridium.platform.alarm.BPlatformAlarmProxy;
import com.tridium.platform.alarm.BPlatformAlarmSupport;
import com.tridium.platform.alarm.BPlatformServiceAlarmRecord;
import com.tridium.platform.alarm.PlatformServiceAlarmListener;
import com.tridium.sys.Nre;
import com.tridium.sys.station.Station;
import com.tridium.util.EscUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.baja.data.BIDataValue;
import javax.baja.dataRecovery.BIDataRecoveryService;
import javax.baja.dataRecovery.BIDataRecoverySource;
import javax.baja.dataRecovery.DataRecoveryException;
import javax.baja.dataRecovery.DataRecoveryInvalidKeyException;
import javax.baja.dataRecovery.DataRecoveryServiceInFaultException;
import javax.baja.dataRecovery.DataRecoveryTooLargeException;
import javax.baja.dataRecovery.IDataRecoveryRecord;
import javax.baja.io.BIEncodable;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.ByteBuffer;
import javax.baja.nre.util.SortUtil;
import javax.baja.nre.util.TextUtil;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBlob;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.units.BDimension;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;

/**
 * Besides being the service, the instance is itself a data recovery source. Records it writes for
 * itself carry source byte 0 and hold either the source map or a too-large event, and its restore
 * hooks do nothing.
 */
public final class BDataRecoveryService extends BPlatformService
  implements BIAlarmablePlatformService, BIDataRecoveryService, BIDataRecoverySource
{
////////////////////////////////////////////////////////////////
//  Property definitions
////////////////////////////////////////////////////////////////

  public final boolean getEnabled()
  {
    return getBoolean(enabled);
  }

  public final void setEnabled(boolean b)
  {
    setBoolean(enabled, b, null);
  }
  /** Slot:enabled */
  public static final Property enabled = newProperty(0, true, null);

  public final BDataRecoveryServiceStatus getDataRecoveryStatus()
  {
    return (BDataRecoveryServiceStatus)get(dataRecoveryStatus);
  }

  public final void setDataRecoveryStatus(BDataRecoveryServiceStatus v)
  {
    set(dataRecoveryStatus, v, null);
  }
  /** Slot:dataRecoveryStatus */
  public static final Property dataRecoveryStatus = newProperty(3, BDataRecoveryServiceStatus.unknown, null);

  public final BAbsTime getLastStationSave()
  {
    return (BAbsTime)get(lastStationSave);
  }

  public final void setLastStationSave(BAbsTime v)
  {
    set(lastStationSave, v, null);
  }
  /** Slot:lastStationSave */
  public static final Property lastStationSave = newProperty(3, BAbsTime.NULL, null);

  public final boolean getLastStationSaveSuccessful()
  {
    return getBoolean(lastStationSaveSuccessful);
  }

  public final void setLastStationSaveSuccessful(boolean b)
  {
    setBoolean(lastStationSaveSuccessful, b, null);
  }
  /** Slot:lastStationSaveSuccessful */
  public static final Property lastStationSaveSuccessful = newProperty(3, false, null);

  /**
   * The value is in kilobytes. doRefreshPersistentStorageSize divides the byte total by 1024, and
   * changed compares it with the configured byte capacity divided by 1024.
   */
  public final double getPersistentStorageSize()
  {
    return getDouble(persistentStorageSize);
  }

  public final void setPersistentStorageSize(double d)
  {
    setDouble(persistentStorageSize, d, null);
  }       //calling this to set persistentStorageSize in doRefreshPersistentStorageSize() method
  /** Slot:persistentStorageSize */
  public static final Property persistentStorageSize = newProperty(3, 0.0, BFacets.make(new String[] {"units","min", "max"}, new BIDataValue[] {BUnit.make("kilobyte","KB", BDimension.NULL, 1024.0), BDouble.make(0), BDouble.POSITIVE_INFINITY}));

  public final BDataRecoveryConfig getDataRecoveryConfiguration()
  {
    return (BDataRecoveryConfig)get(dataRecoveryConfiguration);
  }

  public final void setDataRecoveryConfiguration(BDataRecoveryConfig v)
  {
    set(dataRecoveryConfiguration, v, null);
  }
  /** Slot:dataRecoveryConfiguration */
  public static final Property dataRecoveryConfiguration = newProperty(3, new BDataRecoveryConfig(), null);

  public final BVector getDataRecoveryBlocks()
  {
    return (BVector)get(dataRecoveryBlocks);
  }

  public final void setDataRecoveryBlocks(BVector v)
  {
    set(dataRecoveryBlocks, v, null);
  }
  /** Slot:dataRecoveryBlocks */
  public static final Property dataRecoveryBlocks = newProperty(3, new BVector(), null);

  /**
   * Read only by doStationStarted, which raises one alert through the alarm proxy after a replay
   * when this is true.
   */
  public final boolean getAlertOnReplay()
  {
    return getBoolean(alertOnReplay);
  }

  public final void setAlertOnReplay(boolean b)
  {
    setBoolean(alertOnReplay, b, null);
  }
  /** Slot:alertOnReplay */
  public static final Property alertOnReplay = newProperty(0, false, null);

  public final BPlatformAlarmSupport getDataRecoveryAlarmSupport()
  {
    return (BPlatformAlarmSupport)get(dataRecoveryAlarmSupport);
  }

  public final void setDataRecoveryAlarmSupport(BPlatformAlarmSupport v)
  {
    set(dataRecoveryAlarmSupport, v, null);
  }
  /** Slot:dataRecoveryAlarmSupport */
  public static final Property dataRecoveryAlarmSupport = newProperty(0, initDataRecoveryAlarmSupport(), null);

  /**
   * Listeners added through addPlatformServiceAlarmListener register on this proxy, and
   * doStationStarted fires replay alerts through it.
   */
  public final BPlatformAlarmProxy getDataRecoveryAlarmProxy()
  {
    return (BPlatformAlarmProxy)get(dataRecoveryAlarmProxy);
  }

  public final void setDataRecoveryAlarmProxy(BPlatformAlarmProxy v)
  {
    set(dataRecoveryAlarmProxy, v, null);
  }
  /** Slot:dataRecoveryAlarmProxy */
  public static final Property dataRecoveryAlarmProxy = newProperty(6, new BPlatformAlarmProxy(), null);

  /**
   * Written on every call of the private tooManySaves check, so it reflects the save count as of
   * the last checkForStationFault call.
   */
  public final boolean getTooManySaves()
  {
    return getBoolean(tooManySaves);
  }

  public final void setTooManySaves(boolean b)
  {
    setBoolean(tooManySaves, b, null);
  }
  /** Slot:tooManySaves */
  public static final Property tooManySaves = newProperty(3, false, null);

  /*-
  Maximum number of generated saves allowed in a stationSaveLimitPeriod
  -*/

  public final int getStationSaveLimit()
  {
    return getInt(stationSaveLimit);
  }

  public final void setStationSaveLimit(int v)
  {
    setInt(stationSaveLimit, v, null);
  }
  /** Slot:stationSaveLimit */
  public static final Property stationSaveLimit = newProperty(1, 3, BFacets.make(new String[] {"min"}, new BIDataValue[] {BInteger.make(1)}));

  /**
   * The default is 15 × 60 × 1000 = 900,000 ms. doStationStarted and changed schedule
   * clearStationSaveCount at this period, so generated saves are counted against stationSaveLimit
   * (default 3, minimum 1) within each window.
   */
  public final BRelTime getStationSaveLimitPeriod()
  {
    return (BRelTime)get(stationSaveLimitPeriod);
  }

  public final void setStationSaveLimitPeriod(BRelTime v)
  {
    set(stationSaveLimitPeriod, v, null);
  }
  /** Slot:stationSaveLimitPeriod */
  public static final Property stationSaveLimitPeriod = newProperty(1, BRelTime.make(15 * 60 * 1000), BFacets.make(new String[] {"units","min", "showSeconds"}, new BIDataValue[] {BUnit.getUnit("minute"), BRelTime.make(0), BBoolean.FALSE}));

  /*-
  Clears station save count
  -*/

  public final BBoolean clearStationSaveCount()
  {
    return (BBoolean)invoke(clearStationSaveCount, null, null);
  }

  /** Slot:clearStationSaveCount */
  public static final Action clearStationSaveCount = newAction(4, null);

  /*-
  Handle timeout of min save timer for too large events
  -*/

  public final BBoolean handleMinSaveTimeout()
  {
    return (BBoolean)invoke(handleMinSaveTimeout, null, null);
  }

  /** Slot:handleMinSaveTimeout */
  public static final Action handleMinSaveTimeout = newAction(4, null);

  /*-
  Dumps recovery data to sysout stream
  -*/

  public final BBoolean dumpRecoveryData()
  {
    return (BBoolean)invoke(dumpRecoveryData, null, null);
  }

  /** Slot:dumpRecoveryData */
  public static final Action dumpRecoveryData = newAction(4, null);

  /*-
  Refreshes the persistent storage size
  -*/

  public final BBoolean refreshPersistentStorageSize()
  {
    return (BBoolean)invoke(refreshPersistentStorageSize, null, null);
  }

  /** Slot:refreshPersistentStorageSize */
  public static final Action refreshPersistentStorageSize = newAction(4, null);

  public final BBoolean testDataRecovery(BDataRecoveryTestArguments argument)
  {
    return (BBoolean)invoke(testDataRecovery, argument, null);
  }

  /** Slot:testDataRecovery */
  public static final Action testDataRecovery = newAction(4, new BDataRecoveryTestArguments(), null);

  /*-
  Resets service level data recovery statistics
  -*/

  public final BBoolean resetDataRecoveryStatistics()
  {
    return (BBoolean)invoke(resetDataRecoveryStatistics, null, null);
  }

  /** Slot:resetDataRecoveryStatistics */
  public static final Action resetDataRecoveryStatistics = newAction(4, null);

  /*-
  Invoked when configuration changes
  -*/

  public final BBoolean handleConfigChange()
  {
    return (BBoolean)invoke(handleConfigChange, null, null);
  }

  /** Slot:handleConfigChange */
  public static final Action handleConfigChange = newAction(4, null);

  /*-
  Topic fired after the data recovery blocks are configured
  -*/

  public final void fireBlocksWritten(BValue event)
  {
    fire(blocksWritten, event, null);
  }

  /** Slot:blocksWritten */
  public static final Topic blocksWritten = newTopic(0, null);

////////////////////////////////////////////////////////////////
//  Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataRecoveryService.class);

  /**
   * Get the service types for this service.
   */
  @Override
  public final Type[] getServiceTypes()
  {
    // Registered under both the interface type and this concrete type, so a service lookup by
    // either type finds this instance.
    return new Type[] { BIDataRecoveryService.TYPE, BDataRecoveryService.TYPE };
  }

  /**
   * This is the slot flags for this service in the ServiceContainer.
   */
  @Override
  public final int getSlotFlags() { return 0; }

  /**
   * Service started.
   */
  @Override
  public final void serviceStarted()
    throws Exception
  {
    // A second call while running is ignored. serviceStarted stays true until serviceStopped or a
    // startup failure clears it.
    if (serviceStarted) { return; }

    // A disabled service returns without touching its status. append and update later throw
    // because serviceStarted is still false.
    if (!getEnabled())
    {
      log.trace("Data Recovery Service is disabled, preventing startup");
      return;
    }

    try
    {
      // Any failure of the license check, not only a missing feature, puts the service in fault
      // and aborts startup with DataRecoveryServiceInFaultException.
      Sys.getLicenseManager().getFeature(getLicenseVendor(), getLicenseFeature()).check();
    }
    catch(Exception e)
    {
      log.error("Error starting service: ", e);
      setDataRecoveryStatus(BDataRecoveryServiceStatus.fault);
      serviceStarted = false;
      throw new DataRecoveryServiceInFaultException("Error starting service: ", e);
    }

    // Checked after the license, so an unsupported platform also ends in fault. See
    // isValidPlatform for what each operating system needs.
    if (!isValidPlatform())
    {
      setDataRecoveryStatus(BDataRecoveryServiceStatus.fault);
      throw new DataRecoveryServiceInFaultException("Data recovery Service is not suppoted on the current platform, setting status to fault.");
    }

    // Only a warning is logged here. Startup continues even though the message says recovery will
    // not happen on the next power cycle.
    if (new File("/etc/format-sramopt").exists())
      log.warning("The file \"/etc/format-sramopt\" is present, DATA WILL NOT BE RECOVERED on next power cycle.");

    // serviceStarted is set before configuration because configureDataRecoveryBlocks may replay
    // and then append the source map, and append rejects calls while the flag is false.
    super.serviceStarted();
    serviceStarted = true;
    if(log.isTraceOn()) log.trace("Service starting");
    setDataRecoveryStatus(BDataRecoveryServiceStatus.starting);

    try
    {
      synchronized(applicationMonitor)
      {
        // The map is rebuilt with only this service at id 0. A replay in the next step replaces it
        // with the recovered map.
        knownApplications = new HashMap();
        knownApplications.put(getOrdInSession(), new ApplicationEntry(getOrdInSession().encodeToString(), (byte)0, 0));
        // Counts external sources. The next new source gets this value plus one as its byte id.
        externalApplicationsEncountered = 0;
      }

      synchronized(blockMonitor)
      {
        // doReplay is true only here at startup. Reconfiguration passes false and so skips the
        // truncation and replay steps.
        configureDataRecoveryBlocks(getDataRecoveryConfiguration(), true);
      }

      // Sets the initial persistentStorageSize. Because serviceStarted is already true, changed
      // may request a station save if leftover files already exceed the capacity.
      doRefreshPersistentStorageSize();
      // Any later configurationChanged event on the configuration invokes handleConfigChange,
      // which compares the configuration against lastConfig.
      linkTo(getDataRecoveryConfiguration(), BDataRecoveryConfig.configurationChanged, handleConfigChange);
      // Makes the spy page reachable among the system managers under the name dataRecoveryManager.
      Nre.spySysManagers.add("dataRecoveryManager", new DataRecoveryServiceSpyPage());
      // Base time for the bytes-per-second averages computed in append, update and the flush
      // thread.
      serviceStartTimeMilliseconds = System.currentTimeMillis();
      setDataRecoveryStatus(BDataRecoveryServiceStatus.ready);
    }
    catch (Exception e)
    {
      // Any failure after serviceStarted was set clears it again, so append and update reject
      // calls until a later start succeeds.
      log.error("Error starting service: ", e);
      setDataRecoveryStatus(BDataRecoveryServiceStatus.fault);
      serviceStarted = false;
      throw new DataRecoveryServiceInFaultException("Error starting service: ", e);
    }
  }

  /**
   * Service stopped.
   */
  @Override
  public final void serviceStopped()
    throws Exception
  {
    // Stopping a service that never started, or that was disabled, does nothing.
    if(!serviceStarted) { return; }
    super.serviceStopped();
    setDataRecoveryStatus(BDataRecoveryServiceStatus.stopping);

    // The timer exists only after doStationStarted has run.
    if(clearStationSaveTimer != null)
    {
      clearStationSaveTimer.cancel();
    }

    // Every persistent file, reserved ones included, is deleted on a normal stop. A failed delete
    // is only logged.
    synchronized(BDataRecoveryBlockManager.persistentDirectoryMonitor)
    {
      File[] files = BDataRecoveryBlockManager.getPersistentDirectory().listFiles(DATA_RECOVERY_FILE_FILTER);
      for(int i = 0; i < files.length; i++)
      {
        if(!files[i].delete()) log.error("Error deleting persistent file: " + files[i] +
          ", unintended data recovery may replay on start.");
      }
    }

    // activeDirectoryMonitor is taken before blockMonitor here while the active file of each block
    // is closed.
    synchronized(BDataRecoveryBlockManager.activeDirectoryMonitor)
    {
      try
      {
        synchronized(blockMonitor)
        {
          for(SlotCursor sc = getDataRecoveryBlocks().getProperties(); sc.next(BDataRecoveryBlockManager.class); )
          {
            ((BDataRecoveryBlockManager)sc.get()).closeActiveFile();
          }

          // Removing the managers leaves the vector empty. A later start creates new ones from the
          // configuration.
          getDataRecoveryBlocks().removeAll();
        }
      }
      catch(Exception e)
      {
        // The failure is logged, but the stop still completes and the status ends as stopped.
        log.error("Error stopping service: ", e);
        setDataRecoveryStatus(BDataRecoveryServiceStatus.fault);
      }
    }

    setDataRecoveryStatus(BDataRecoveryServiceStatus.stopped);
    if(log.isTraceOn()) log.trace("Service stopped");
    serviceStarted = false;
  }

  /**
   * Gets the license feature used by the Data Recovery Service.
   */
  @Override
  public String getLicenseFeature()
  {
    return LICENSE_FEATURE;
  }

  /**
   * Get the license vendor used by the Data Recovery Service.
   */
  @Override
  public String getLicenseVendor()
  {
    return LICENSE_VENDOR;
  }

  /**
   * Check the platform if data recovery is supported.
   */
  @Override
  public final boolean isValidPlatform()
  {
    // QNX needs one of the two SRAM directories, the same ones generatePlatformConfiguration picks
    // as the active directory.
    if(BOperatingSystemEnum.isOS(BOperatingSystemEnum.qnx))
    {
      if(!new File("/sram").exists() && !new File("/sramopt").exists()) return false;
      return true;
    }
    else if(BOperatingSystemEnum.isOS(BOperatingSystemEnum.windows))
    {
      try
      {
        // On Windows the service runs only when the niagara.platDataRecovery.development system
        // property is true, ignoring case. Any other value, or a missing property, rejects the
        // platform.
        if(!System.getProperty("niagara.platDataRecovery.development", "false").equalsIgnoreCase("true")) return false;
        return true;
      }
      catch(Exception e)
      {
        return false;
      }
    }
    else
    {
      // Every other operating system needs the niagara.platDataRecovery.mountPath property, and it
      // must name a path that exists.
      String mountPath = System.getProperty("niagara.platDataRecovery.mountPath");
      if(mountPath != null && new File(mountPath).exists()) return true;
      return false;
    }
  }

  /**
   * Loads the platform service properties.
   */
  @Override
  public void loadPlatformServiceProperties()
  {
    super.loadPlatformServiceProperties();
    if(!serviceStarted) return;
  }

  /**
   * Station has started, alert if a replay occurred and start the save limit timer
   */
  @Override
  public final void doStationStarted(BStation station)
  {
    super.doStationStarted(station);
    // configureDataRecoveryBlocks sets replayOccurred when startup replayed data. It is cleared
    // here, so the alert is raised at most once per replay.
    if(replayOccurred)
    {
      if(getAlertOnReplay())
      {
        // The proxy is given the alarm support first. The alert record made from that support is
        // then fired to the proxy's listeners.
        getDataRecoveryAlarmProxy().setAlarmSupport(getDataRecoveryAlarmSupport());
        BPlatformServiceAlarmRecord record = getDataRecoveryAlarmSupport().makeNewAlert();
        getDataRecoveryAlarmProxy().firePlatformServiceAlarmEvent(record);
      }
      replayOccurred = false;
    }

    // Starts the window for the station save limit: each period, clearStationSaveCount resets
    // stationSavesGenerated to zero. changed reschedules this timer when the period or the limit
    // changes.
    clearStationSaveTimer = Clock.schedulePeriodically(this, getStationSaveLimitPeriod(), clearStationSaveCount, null);
  }

  /**
   * Generates and sets the platform configuration on message 1001.
   */
  @Override
  public final Object fw(int msg, Object a, Object b, Object c, Object d)
  {
    // Message 1001 replaces the configuration with one generated for the running platform. Every
    // message, 1001 included, is then passed on to the superclass.
    switch(msg)
    {
      case 1001:
      {
        BDataRecoveryConfig config = generatePlatformConfiguration();
        // A null result means a required path or geometry file could not be used. The old
        // configuration is kept and the status becomes fault.
        if(config == null)
        {
          log.error("Error generating platform configuration, service will be disabled");
          setDataRecoveryStatus(BDataRecoveryServiceStatus.fault);
        }
        else
        {
          // Setting the property runs changed, which, once the service has started, hands the new
          // configuration to dataRecoveryConfigChanged.
          setDataRecoveryConfiguration(config);
        }
      }
    }

    return super.fw(msg, a, b, c, d);
  }

  /**
   * Builds a configuration for the running operating system. Where chunk geometry applies, it also
   * stores that geometry in static fields and in the block manager's static chunk settings. It
   * returns null when a needed file or property is missing and throws for unsupported systems.
   */
  private static final BDataRecoveryConfig generatePlatformConfiguration()
  {
    BDataRecoveryConfig config = new BDataRecoveryConfig();
    BSystemPlatformService systemPlatform = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
    // Makes sure the filesystem attributes are loaded before the free-space lookups below.
    systemPlatform.checkPropertiesLoaded();
    // Every platform uses the flush policy, so a full active block makes append and update call
    // doFlushRecoveryData.
    config.setActiveFullPolicy(BDataRecoveryFullPolicy.flush);
    BDataRecoveryPersistenceCapacity storageCapacity = null;

    if(BOperatingSystemEnum.isOS(BOperatingSystemEnum.qnx))
    {
      // chunkFSPresent is static. It decides between truncating and deleting active files, sets
      // how block capacity is computed and controls the chunk spy link.
      chunkFSPresent = true;

      config.setPersistentDirectory(Nre.stationHome.getAbsolutePath() + File.separator + "dataRecovery");
      BString filesystemPath = systemPlatform.getFilesystemForPath(BString.make(config.getPersistentDirectory()));
      BFilesystemAttributes fsa = (BFilesystemAttributes)systemPlatform.getFilesystemAttributes().get(SlotPath.escape(filesystemPath.getString()));
      // Filesystem free space is read in kilobytes and multiplied by 1024. Without attributes the
      // fallback is 100 × 1024 × 1000 = 102,400,000 bytes.
      long freeSpaceBytes = (fsa == null) ? 100 * 1024 * 1000L : fsa.getFreeSpace() * 1024L;
      // With the default fraction of 0.10, the 102,400,000-byte fallback gives a persistent
      // capacity of 10,240,000 bytes.
      int maxBytes = (int)Math.floor(freeSpaceBytes * DATA_RECOVERY_MAX_FILESPACE);

      storageCapacity = BDataRecoveryPersistenceCapacity.makeByStorageSize(maxBytes);
      config.setPersistentStorageCapacity(storageCapacity);

      // /sram is preferred over /sramopt. isValidPlatform already required one of them to exist.
      if(new File("/sram").exists())
        config.setActiveDirectory("/sram");
      else if(new File("/sramopt").exists())
        config.setActiveDirectory("/sramopt");

      try
      {
        // The geometry file sits in the chosen active directory. If it cannot be read, the method
        // returns null and fw puts the service in fault.
        loadGeom(config.getActiveDirectory() + "/geom");
      }
      catch(Exception e)
      {
        log.error("Error loading chunkfs geometry: ", e);
        return null;
      }

      // The geometry sets the number of blocks and the total size. Each block's capacity is later
      // computed as chunk size times chunk count.
      config.setNumberBlocks(chunkfsNumFiles);
      int dataRecoverySize = chunkfsDeviceSize;
      config.setDataRecoverySize(dataRecoverySize);
      BDataRecoveryBlockManager.setChunkSize(chunkfsChunkSize);
      BDataRecoveryBlockManager.setTotalChunks(chunkfsNumChunks);

      return config;
    }
    else if(BOperatingSystemEnum.isOS(BOperatingSystemEnum.windows))
    {
      // Windows uses plain files under the station home, so active files are deleted rather than
      // truncated.
      chunkFSPresent = false;

      //use file system on workstation
      config.setActiveDirectory(Nre.stationHome.getAbsolutePath() + File.separator + "dataRecovery" + File.separator + "active");
      config.setPersistentDirectory(Nre.stationHome.getAbsolutePath() + File.separator + "dataRecovery" + File.separator + "persist");
      // Gives 512 × 1024 = 524,288 bytes of recovery space and unlimited persistent storage. The
      // size check in changed acts only when capacity is by storage size.
      config.setDataRecoverySize(512 * 1024);
      config.setPersistentStorageCapacity(BDataRecoveryPersistenceCapacity.makeUnlimited());
      return config;
    }
    else if(BOperatingSystemEnum.isOS(BOperatingSystemEnum.linux))
    {
      chunkFSPresent = true;

      // A system property can override the persistent path. The default is dataRecovery under the
      // station home, and the folder is created if it is missing.
      String pathToPersistent = System.getProperty("niagara.platDataRecovery.persistentDirectoryPath",
        Nre.stationHome.getAbsolutePath()+File.separator+"dataRecovery");

      File persistentFolder = new File(pathToPersistent);
      if(!persistentFolder.exists())
        persistentFolder.mkdirs();

      config.setPersistentDirectory(pathToPersistent);

      // Free space and capacity are computed as on QNX, including the 102,400,000-byte fallback.
      BString filesystemPath = systemPlatform.getFilesystemForPath(BString.make(config.getPersistentDirectory()));
      BFilesystemAttributes fsa = (BFilesystemAttributes) systemPlatform.getFilesystemAttributes().get(SlotPath.escape(filesystemPath.getString()));

      long freeSpaceBytes;

      if(fsa == null)
        freeSpaceBytes = 100 * 1024 * 1000L;
      else
        freeSpaceBytes = fsa.getFreeSpace() * 1024L;

      int maxBytes = (int)Math.floor(freeSpaceBytes * DATA_RECOVERY_MAX_FILESPACE);
      storageCapacity = BDataRecoveryPersistenceCapacity.makeByStorageSize(maxBytes);
      config.setPersistentStorageCapacity(storageCapacity);

      try
      {
        // Unlike QNX, Linux takes the active directory and the geometry file from system
        // properties. A missing property, or a path that does not exist, returns null.
        String activePath = System.getProperty("niagara.platDataRecovery.activeDirectoryPath");
        if(activePath == null) throw new Exception("niagara.platDataRecovery.activeDirectoryPath not defined");
        else if(!new File(activePath).exists()) throw new Exception("provided niagara.platDataRecovery.activeDirectoryPath path does not exist");
        config.setActiveDirectory(activePath);
      }
      catch(Exception e)
      {
        log.error("Error setting up active directory", e);
        return null;
      }

      try
      {
        String geomPath = System.getProperty("niagara.platDataRecovery.geomPath");
        if (geomPath == null)
          throw new Exception("niagara.platDataRecovery.geomPath not defined");
        else if (!new File(geomPath).exists())
          throw new Exception("provided niagara.platDataRecovery.geomPath path does not exist");

        loadGeom(geomPath);
      } catch (Exception e) {
        log.error("Error loading chunkfs geometry: ", e);
        return null;
      }
      // Same geometry handling as on QNX: the geometry sets the block count, the recovery size and
      // the static chunk settings.
      config.setNumberBlocks(chunkfsNumFiles);
      int dataRecoverySize = chunkfsDeviceSize;
      config.setDataRecoverySize(dataRecoverySize);
      BDataRecoveryBlockManager.setChunkSize(chunkfsChunkSize);
      BDataRecoveryBlockManager.setTotalChunks(chunkfsNumChunks);

      return config;
    }
    else
    {
      throw new BajaRuntimeException("DataRecoveryPlatformSupport not available on current platform");
    }
  }

  /**
   * Changed
   */
  public void changed(Property property, Context context)
  {
    super.changed(property, context);

    // Values set while decoding are ignored, and nothing reacts before the service has started.
    if(context == Context.decoding) return;
    if(!serviceStarted) return;

    if(property == persistentStorageSize)
    {
      double persistentStorageSize = getPersistentStorageSize();
      // Capacity is in bytes and the size in kilobytes, hence the division: a 10,240,000-byte
      // limit triggers at 10,000 KB. No save is requested while a save or a replay is already in
      // progress.
      if(getDataRecoveryConfiguration().getPersistentStorageCapacity().isByStorageSize() &&
         persistentStorageSize >= (getDataRecoveryConfiguration().getPersistentStorageCapacity().getMaxStorage() / 1024.0) &&
         !getDataRecoveryStatus().equals(BDataRecoveryServiceStatus.saving) &&
         !getDataRecoveryStatus().equals(BDataRecoveryServiceStatus.replaying))
      {
        log.message("Data recovery persistent storage capacity exceeded, saving station...");
        try
        {
          // Each generated save counts toward the station save limit that checkForStationFault
          // checks.
          stationSavesGenerated++;
          Station.saveAsync(null);
        }
        catch(Exception e)
        {
          log.error("Error while saving station: ", e);
        }
      }
    }
    else if(property == dataRecoveryConfiguration)
    {
      // Replacing the whole configuration goes through the same comparison as a
      // configurationChanged event.
      dataRecoveryConfigChanged(getDataRecoveryConfiguration());
    }
    else if(property == stationSaveLimitPeriod || property == stationSaveLimit)
    {
      // The count resets and the timer restarts only if doStationStarted has already created the
      // timer. Before that, the new period takes effect when the station starts.
      if(clearStationSaveTimer != null)
      {
        clearStationSaveTimer.cancel();
        stationSavesGenerated = 0;
        clearStationSaveTimer = Clock.schedulePeriodically(this, getStationSaveLimitPeriod(), clearStationSaveCount, null);
      }
    }
  }

  /**
   * Data recovery configuration changed.
   */
  public void dataRecoveryConfigChanged(BDataRecoveryConfig config)
  {
    if(!serviceStarted) return;
    // Calls for a configuration object that is no longer installed are ignored.
    if(config != getDataRecoveryConfiguration()) return;

    boolean needsReconfiguration = false;
    // Changes compare against the snapshot taken when the blocks were configured, or at the last
    // change.
    if(lastConfig != null)
    {
      // New blocks are needed only when the active directory, the persistent directory, the
      // recovery size or the block count changes. Once one differs, the rest are not checked.
      // Other fields are read where they are used and take effect without new blocks.
      needsReconfiguration = !needsReconfiguration ? !config.getActiveDirectory().equals(lastConfig.getActiveDirectory()) : needsReconfiguration;
      needsReconfiguration = !needsReconfiguration ? !config.getPersistentDirectory().equals(lastConfig.getPersistentDirectory()) : needsReconfiguration;
      needsReconfiguration = !needsReconfiguration ? config.getDataRecoverySize() != lastConfig.getDataRecoverySize() : needsReconfiguration;
      needsReconfiguration = !needsReconfiguration ? config.getNumberBlocks() != lastConfig.getNumberBlocks() : needsReconfiguration;
    }

    // The snapshot is updated before reconfiguring. A failed reconfiguration is therefore not
    // retried on the next change unless a watched field changes again.
    lastConfig = (BDataRecoveryConfig)config.newCopy(true);
    if(needsReconfiguration)
    {
      try
      {
        reconfigureDataRecoveryBlocks(config);
      }
      catch(Exception e)
      {
        log.error("Error reconfiguring data recovery blocks: ", e);
        // A failure leaves the service in fault. append and update then refuse calls because the
        // status is not ready, saving or configuring.
        setDataRecoveryStatus(BDataRecoveryServiceStatus.fault);
      }
    }
  }

  /**
   * Configure the data recovery blocks from the configuration.
   */
  private final void configureDataRecoveryBlocks(BDataRecoveryConfig config, boolean doReplay)
    throws Exception
  {
    synchronized(blockMonitor)
    {
      // The previous status is restored at the end, so callers see configuring only during the
      // rebuild. append and update still accept calls in that state.
      BDataRecoveryServiceStatus previousStatus = getDataRecoveryStatus();
      setDataRecoveryStatus(BDataRecoveryServiceStatus.configuring);
      // The baseline that dataRecoveryConfigChanged compares later changes with.
      lastConfig = (BDataRecoveryConfig)config.newCopy(true);
      String activeDirectory = config.getActiveDirectory();
      String persistentDirectory = config.getPersistentDirectory();

      if(doReplay)
      {
        // Active files that hold data while no persistent directory exists are treated as not
        // written by this service instance. They are cleared before the replay check, so they are
        // never replayed.
        if(new File(activeDirectory).exists() && !new File(persistentDirectory).exists()) //active files without a persistent directory, truncate them
        {
          boolean doReinit = false;
          File[] fileList = new File(activeDirectory).listFiles(DATA_RECOVERY_FILE_FILTER);
          if(fileList.length != 0)
          {
            for(int i = 0; i < fileList.length; i++)
            {
              // lengthOfFile reads each file to count its bytes. One non-empty file is enough to
              // clear all of them.
              if(lengthOfFile(fileList[i]) != 0)
              {
                doReinit = true;
                break;
              }
            }
          }

          if(doReinit)
          {
            log.warning("Truncating data in active directory, it was not generated by this instance of the service");
            for(int i = 0; i < fileList.length; i++)
            {
              if(chunkFSPresent)
              {
                try
                {
                  // Opening for output without append empties the file on chunkfs. Errors are
                  // ignored.
                  new FileOutputStream(fileList[i], false).close(); //truncates chunkfs
                }
                catch (Exception e) {}
              }
              else if(!fileList[i].delete())
              {
                log.error("Error deleting uninitialized active file: " + fileList[i]);
              }
            }
          }
        }
      }

      try
      {
        // Hands both directories to the static block manager state that getPersistentDirectory and
        // getActiveDirectory return below.
        BDataRecoveryBlockManager.initializeDirectories(activeDirectory, persistentDirectory);
        synchronized(BDataRecoveryBlockManager.persistentDirectoryMonitor)
        {
          // Leftover files ending in _working are deleted here, before any replay. Failed
          // deletions are not reported.
          File[] fileList = BDataRecoveryBlockManager.getPersistentDirectory().listFiles(DATA_RECOVERY_WORKING_FILE_FILTER);

          for(int i = 0; i < fileList.length; i++)
          {
            fileList[i].delete();
          }
        }
      }
      catch(Exception e)
      {
        log.error("Error initializing data recovery directories: ", e);
        setDataRecoveryStatus(BDataRecoveryServiceStatus.fault);
        // The exception is rethrown, so serviceStarted or reconfigureDataRecoveryBlocks fails too.
        throw e;
      }

      if(doReplay && BDataRecoveryBlockManager.recoveryDataExists())
      {
        log.warning("Recovery data detected, replaying...");
        if(!doReplayRecoveryData().getBoolean())
        {
          log.error("Error replaying recovery data!");
          setDataRecoveryStatus(BDataRecoveryServiceStatus.fault);
          // Returning here skips block creation and fireBlocksWritten and leaves the status at
          // fault.
          return;
        }
        replayOccurred = true;
      }

      int numberBlocks = config.getNumberBlocks();
      String fileName = null;
      boolean allAreEmpty = true;

      for(int i = 0; i < numberBlocks; i++)
      {
        fileName = null;
        // Block file names depend on the system: QNX uses 0.chunkfs, 1.chunkfs and so on, Linux
        // uses chunkfs0, chunkfs1, and others use datarecoveryblock0.drdb. All of them match
        // DATA_RECOVERY_FILE_FILTER.
        if(BOperatingSystemEnum.isOS(BOperatingSystemEnum.qnx))
          fileName = i + ".chunkfs";
        else if(BOperatingSystemEnum.isOS(BOperatingSystemEnum.linux))
          fileName = "chunkfs" + i;
        else
          fileName = DATA_RECOVERY_FILE_PREFIX + i + DATA_RECOVERY_FILE_EXTENSION;

        BDataRecoveryBlockManager block = new BDataRecoveryBlockAppendManager();

        // On chunkfs each block holds chunkSize × numChunks bytes from the geometry. Otherwise the
        // configuration's block size applies.
        if(chunkFSPresent)
          block.setMaxCapacity(chunkfsChunkSize * chunkfsNumChunks);
        else
          block.setMaxCapacity(config.getCritcalDataBlockSize());

        block.openActiveFile(fileName);
        // Every flush of this block invokes refreshPersistentStorageSize, which can in turn
        // trigger the capacity save in changed.
        linkTo(null, block, BDataRecoveryBlockManager.blockFlushed, refreshPersistentStorageSize);

        // Blocks reopened on existing active files may already hold data. This flag picks one of
        // the two branches below.
        if(!block.isEmpty()) allAreEmpty = false;
        // Slot names are datarecoveryblock followed by the index on every system, whatever the
        // file name is.
        getDataRecoveryBlocks().add(SlotPath.escape(DATA_RECOVERY_FILE_PREFIX + i), block, 3);
      }

      // With nothing stored, the first block in slot order becomes active and the others idle. No
      // block is reserved.
      if(allAreEmpty)
      {
        log.trace("All data block managers are empty, activating first block...");
        boolean first = true;
        for(SlotCursor sc = getDataRecoveryBlocks().getProperties(); sc.next(BDataRecoveryBlockManager.class); )
        {
          BDataRecoveryBlockManager activeManager = (BDataRecoveryBlockManager)sc.get();
          if(first)
          {
            activeManager.setCurrentManagerStatus(BDataRecoveryBlockManagerStatus.active);
            first = false;
          }
          else
          {
            activeManager.setCurrentManagerStatus(BDataRecoveryBlockManagerStatus.idle);
          }
        }
      }
      else
      {
        log.trace("Data block managers were non empty, flushing contents to flash...");
        Array managers = new Array(BDataRecoveryBlockManager.class);
        Array managerSequenceNumbers  = new Array(Long.class);

        // Each block is read to find the sequence number of its first source map record. A block
        // without one gets -1.
        for(SlotCursor sc = getDataRecoveryBlocks().getProperties(); sc.next(BDataRecoveryBlockManager.class); )
        {
          BDataRecoveryBlockManager manager = (BDataRecoveryBlockManager)sc.get();
          managers.add(manager);
          managerSequenceNumbers.add(new Long(extractActiveSequenceNumberFromRecoveryData(BDataRecoveryBlockManager.replayRecoveryDataHelper(manager.getFile(), true))));
        }
        BDataRecoveryBlockManager[] arrayOfManagers = (BDataRecoveryBlockManager[])managers.trim();
        Long[] arrayOfSequenceNumbers = (Long[])managerSequenceNumbers.trim();
        // Sorts the managers along with their sequence numbers, lowest first and -1 last. For
        // numbers 7, -1 and 5 the flush order is 5, then 7, then the unwritten block. Two equal
        // numbers make the comparator throw, and startup fails.
        SortUtil.sort(arrayOfSequenceNumbers, arrayOfManagers, BLOCK_MANAGER_SEQUENCE_COMPARATOR);

        for(int i = 0; i < arrayOfManagers.length; i++)
        {
          // persistentFileCounter numbers the persistent files. After a replay it continues from
          // the last persistent file number, so the flushed files follow the existing ones.
          String seqNumber = String.valueOf(persistentFileCounter++);
          arrayOfManagers[i].doFlushRecoveryData(seqNumber + DATA_RECOVERY_FILE_EXTENSION);
          arrayOfManagers[i].setCurrentManagerStatus(BDataRecoveryBlockManagerStatus.idle);
        }
        // Every block was flushed and set idle. The block that sorted first is then made active.
        arrayOfManagers[0].setCurrentManagerStatus(BDataRecoveryBlockManagerStatus.active);
        log.trace("Flush of old data complete.");
      }

      // After a replay the recovered map is written into the new active block at once, so a later
      // replay can find it even if no source writes again.
      if(replayOccurred)
      {
        try
        {
          byte[] appData = serializeKnownApplications();
          if(appData.length != 0) append(this, APPLICATIONS_KEY_AS_BLOB, appData);
        }
        catch(Exception e)
        {
          log.error("Error persisting previously known application map: ", e);
        }
      }

      // The previous status is restored even though replay set and restored its own status during
      // this call.
      setDataRecoveryStatus(previousStatus);
    }

    // Fired outside the lock. It is not reached when replay failed.
    fireBlocksWritten(null);
  }

  /**
   * Reconfigure the data recovery blocks from the configuration.
   */
  private final void reconfigureDataRecoveryBlocks(BDataRecoveryConfig config)
    throws Exception
  {
    final boolean logTrace = log.isTraceOn();
    if(logTrace) log.trace("Reconfiguring data recovery blocks...");

    synchronized(blockMonitor)
    {
      for(SlotCursor sc = getDataRecoveryBlocks().getProperties(); sc.next(BDataRecoveryBlockManager.class); )
      {
        BDataRecoveryBlockManager manager = (BDataRecoveryBlockManager)sc.get();
        // With the flush policy, each block's data goes to a new persistent file before the block
        // closes. With other policies, the active contents are not moved to persistent storage
        // here.
        if(config.getActiveFullPolicy() == BDataRecoveryFullPolicy.flush)
        {
          String seqNumber = String.valueOf(persistentFileCounter++);
          manager.doFlushRecoveryData(seqNumber + DATA_RECOVERY_FILE_EXTENSION);
        }
        manager.closeActiveFile();
      }

      getDataRecoveryBlocks().removeAll();

      try
      {
        // doReplay is false, so the truncation and replay steps are skipped and only new blocks
        // are opened.
        configureDataRecoveryBlocks(config, false);

        try
        {
          // The map is appended again so the new active block holds it. A failure here is only a
          // warning.
          byte[] appData = serializeKnownApplications();
          if(appData.length != 0) append(this, APPLICATIONS_KEY_AS_BLOB, appData);
        }
        catch(Exception e)
        {
          log.warning("Failed to append application list on reconfiguration.");
        }
      }
      catch(Exception e)
      {
        log.error("Error reconfiguring data recovery blocks: ", e);
        setDataRecoveryStatus(BDataRecoveryServiceStatus.fault);
        // Rethrown so dataRecoveryConfigChanged logs it and sets fault again.
        throw e;
      }
    }

    if(logTrace) log.trace("Finished reconfiguring blocks");
  }

////////////////////////////////////////////////////////////////
//  BIDataRecoveryService interface
////////////////////////////////////////////////////////////////

  /**
   * Checks if this service is enabled.
   */
  public boolean isEnabled()
  {
    return getEnabled();
  }

  /**
   * Writes the recoveryData to the active recovery data block.
   *
   * @param source The source being updated, must not be null.
   * @param key The key associated with dataToRecover, must not be null.
   * @param recoveryData The data accociated with the key, must not be null.
   * @return True if the recoveryData is successfully written, false otherwise.
   */
  public boolean append(BIDataRecoverySource source, BIEncodable key, byte recoveryData[])
    throws BajaRuntimeException
  {
    // Writes the whole array, starting at offset 0.
    return append(source, key, recoveryData, 0, recoveryData.length);
  }

  /**
   *
   * Writes the recoveryData to the active recovery data block.
   *
   * @param source The source being updated, must not be null.
   * @param key The key associated with dataToRecover, must not be null.
   * @param recoveryData The data accociated with the key, must not be null.
   * @return True if the dataToRecover is successfully written, false otherwise.
   */
  public boolean append(BIDataRecoverySource source, BIEncodable key, byte recoveryData[], int offset, int length)
    throws BajaRuntimeException
  {
    // Calls are accepted only while the service runs in the ready, saving or configuring state.
    // Any other state, such as replaying or fault, throws.
    if(!serviceStarted) throw new DataRecoveryServiceInFaultException("Service not started");
    BDataRecoveryServiceStatus status = getDataRecoveryStatus();
    if(status != BDataRecoveryServiceStatus.ready && status != BDataRecoveryServiceStatus.saving && status != BDataRecoveryServiceStatus.configuring)
      throw new DataRecoveryServiceInFaultException("Can not append data recovery at this time, state is " + getDataRecoveryStatus());

    if(source == null) throw new NullPointerException("Provided source can not be null");
    if(key == null) throw new DataRecoveryInvalidKeyException("Provided key can not be null");
    if(recoveryData == null) throw new NullPointerException("Provided data can not be null");
    if(offset < 0) throw new DataRecoveryException("Invalid data offset, offset < 0");
    // An offset equal to the length is allowed only for an empty array, so an empty record can
    // still be stored.
    if(offset >= recoveryData.length && recoveryData.length != 0) throw new DataRecoveryException("Invalid data offset, offset >= non-zero data.length");
    if(length < 0) throw new DataRecoveryException("Invalid data length, length < 0");
    // Length is clamped to what remains after the offset. A 10-byte array with offset 4 and length
    // 100 stores bytes 4 to 9, six bytes in all.
    if(length > recoveryData.length - offset) length = recoveryData.length - offset;

    byte[] recoveryDataAsBytes = null;
    byte[] recoveryKeyAsBytes = null;
    byte sourceByte = SELF_ORD_AS_BYTE;
    boolean logTrace = log.isTraceOn();
    Exception resultantException = null;

    // bufferUtil is shared by append, update and handleTooLargeEvent, so its reset, write and read
    // happen under bufferUtilMonitor.
    synchronized(bufferUtilMonitor)
    {
      try
      {
        bufferUtil.reset();
        key.encode(bufferUtil);
        recoveryKeyAsBytes = bufferUtil.toByteArray();

        bufferUtil.reset();
        bufferUtil.write(recoveryData, offset, length);
        recoveryDataAsBytes = bufferUtil.toByteArray();
      }
      catch(Exception e)
      {
        log.error("Could not encode data recovery key: ", e);
        recoveryKeyAsBytes = null;
        resultantException = e;
      }
    }

    // Any exception in the encoding block leaves this null. Encoding failures of the key or the
    // data therefore end here with DataRecoveryException.
    if(recoveryDataAsBytes == null) throw new DataRecoveryException("Invalid data, recoveryData == null after byte array conversion");
    if(recoveryKeyAsBytes == null)
    {
      if(resultantException != null)
        throw new DataRecoveryInvalidKeyException("Could not encode data recovery key: " + resultantException.getMessage());
      else
        throw new DataRecoveryInvalidKeyException("Invalid key, data recovery == null after encoding");
    }

    BOrd sourceOrd = null;
    try
    {
      // If the ord lookup fails, the method returns false instead of throwing.
      sourceOrd = source.getOrdInSession();
    }
    catch(Exception e)
    {
      log.error("Could not obtain source ord: ", e);
      return false;
    }

    // Only this service passed as itself, with its own ord, counts as self and keeps source byte
    // 0. Any other source goes through the source map.
    if(!sourceOrd.equals(getOrdInSession()) || source != this)
    {
      if(logTrace) log.trace("External append(" + sourceOrd + ", encoded key bytes: " + key.toString() + ", data bytes: " + TextUtil.bytesToHexString(recoveryDataAsBytes) + ")");
      synchronized(applicationMonitor)
      {
        ApplicationEntry entry = (ApplicationEntry)knownApplications.get(sourceOrd);
        // A source seen for the first time gets the next byte id. The updated map is appended at
        // once, before the source's own record, so replay can resolve the id.
        if(entry == null)
        {
          if(logTrace) log.trace("Append encountered new data recovery source: " + sourceOrd);
          externalApplicationsEncountered++;
          // Ids must fit a signed byte. The 127th external source gets id 127; the 128th would
          // wrap to -128 and is refused with an exception.
          if(externalApplicationsEncountered != (byte)externalApplicationsEncountered)
            throw new DataRecoveryException("Data Recovery Service can not respond to request from source: " +
              sourceOrd + ", byte overflow detected.");

          sourceByte = (byte)externalApplicationsEncountered;
          // The first record's key and data sizes start the source's metrics. Later records go
          // through updateMetrics, which also adds the header size.
          knownApplications.put(sourceOrd, new ApplicationEntry(sourceOrd.encodeToString(), sourceByte, (recoveryDataAsBytes.length + recoveryKeyAsBytes.length)));
          try
          {
            byte[] appData = serializeKnownApplications();
            // This nested append uses this service as its source, so it takes the self path and
            // does not enter the source map branch again.
            if(appData.length != 0) append(this, APPLICATIONS_KEY_AS_BLOB, appData);
          }
          catch(Exception e)
          {
            log.error("Error persisting known application map: ", e);
            // If the map cannot be stored, the service is marked fault and this record is not
            // written.
            setDataRecoveryStatus(BDataRecoveryServiceStatus.fault);
            return false;
          }

          if(logTrace) log.trace("Successfully appended data recovery source");
        }
        else
        {
          sourceByte = entry.getId();
          entry.updateMetrics(recoveryDataAsBytes.length + recoveryKeyAsBytes.length);
        }
      }
    }
    else
    {
      if(logTrace) log.trace("Narcissistic append(encoded key bytes: " + key.toString() + ", data bytes: " + TextUtil.bytesToHexString(recoveryDataAsBytes) + ")");
    }

    boolean isAppended = false;
    // The loop counter advances on each store-full or missing block, so one call starts at most
    // two flushes and gives up after two attempts. A block-inactive exception retries without
    // advancing it.
    for(int i = 0; i <= 1; ) //at most two flushes per append
    {
      try
      {
        synchronized(blockMonitor)
        {
          // After shutdownStarted, every write is dropped but still reported as successful.
          if(shutdownStarted)
          {
            if(logTrace) log.trace("Ignoring external append(" + sourceOrd + ", encoded key bytes: " + key.toString() + "), application is shutting down");
            return true;
          }

          // During a save, writes go to the block that saveStarted reserved. Otherwise they go to
          // the active block.
          if(getDataRecoveryStatus() == BDataRecoveryServiceStatus.saving)
            isAppended = getBlock(BDataRecoveryBlockManagerStatus.reserved).appendData(sourceByte, recoveryKeyAsBytes, recoveryDataAsBytes);
          else
            isAppended = getBlock(BDataRecoveryBlockManagerStatus.active).appendData(sourceByte, recoveryKeyAsBytes, recoveryDataAsBytes);
        }
        break;
      }
      catch(DataRecoveryStoreFullException e)
      {
        // Under the flush policy a flush starts and the new active block takes the retry; under
        // any other policy the retry finds the block still full.
        if(getDataRecoveryConfiguration().getActiveFullPolicy() == BDataRecoveryFullPolicy.flush)
        {
          doFlushRecoveryData();
        }
        i++;
      }
      catch(DataRecoveryTooLargeException e)
      {
        // A record too big for any block is logged and stored as a too-large event, and a station
        // save may be requested. The exception is then rethrown to the caller.
        handleTooLargeEvent(e, source);
        throw e;
      }
      catch(DataRecoveryBlockUnavailableException e)
      {
        // No block had the wanted status. checkIdleCondition activates one if every block is idle,
        // and then the second attempt runs.
        checkIdleCondition();
        i++;
      }
      catch(DataRecoveryBlockInactiveException e) {}
    }

    if(isAppended)
    {
      synchronized(receivedMonitor)
      {
        numberOfRecordsReceivedSinceStart++;
        // Each record counts its key, its data and the fixed block header size. For example, 5,000
        // bytes received 2,000 ms after start give an average of 2,500 bytes per second.
        totalBytesReceivedSinceStart += (recoveryDataAsBytes.length + recoveryKeyAsBytes.length + DataRecoveryBlock.fixedFieldsOfUsedBlockHeaderSize);
        averageBytesReceivedPerSecondSinceStart = ((double)totalBytesReceivedSinceStart /
          (double)(System.currentTimeMillis() - serviceStartTimeMilliseconds)) * 1000.0;
        // Mean bytes per record, header included. The record count is at least 1 here, so there is
        // no division by zero.
        averageRecordSize = (double)totalBytesReceivedSinceStart / (double)numberOfRecordsReceivedSinceStart;
      }

      if(logTrace) log.trace("Attempt to append data with key encoded as bytes: " + key.toString() + " successful");
    }
    else
    {
      log.error("Attempt to append data with key: " + key.toString() + " failed");
    }

    return isAppended;
  }

  /**
   * Updates the recoveryData to the active recovery data block.
   * @see #append(source, key, recoveryData, offset, length).
   */
  public boolean update(BIDataRecoverySource source, BIEncodable key, byte recoveryData[])
    throws BajaRuntimeException
  {
    // Same as append with the whole array.
    return update(source, key, recoveryData, 0, recoveryData.length);
  }

  /**
   * Updates the recoveryData to the active recovery data block.
   * @see #append(source, key, recoveryData, offset, length).
   */
  public boolean update(BIDataRecoverySource source, BIEncodable key, byte recoveryData[], int offset, int length)
    throws BajaRuntimeException
  {
    // Validation, encoding and source handling match append exactly. Only the block call differs:
    // it uses updateData instead of appendData.
    if(!serviceStarted) throw new DataRecoveryServiceInFaultException("Service not started");
    BDataRecoveryServiceStatus status = getDataRecoveryStatus();
    if(status != BDataRecoveryServiceStatus.ready && status != BDataRecoveryServiceStatus.saving && status != BDataRecoveryServiceStatus.configuring)
      throw new DataRecoveryServiceInFaultException("Can not update data recovery at this time, state is " + getDataRecoveryStatus());

    if(source == null) throw new NullPointerException("Provided source can not be null");
    if(key == null) throw new DataRecoveryInvalidKeyException("Provided key can not be null");
    if(recoveryData == null) throw new NullPointerException("Provided data can not be null");
    if(offset < 0) throw new DataRecoveryException("Invalid data offset, offset < 0");
    if(offset >= recoveryData.length && recoveryData.length != 0) throw new DataRecoveryException("Invalid data offset, offset >= non-zero data.length");
    if(length < 0) throw new DataRecoveryException("Invalid data length, length < 0");
    if(length > recoveryData.length - offset) length = recoveryData.length - offset;

    byte[] recoveryDataAsBytes = null;
    byte[] recoveryKeyAsBytes = null;
    byte sourceByte = SELF_ORD_AS_BYTE;
    boolean logTrace = log.isTraceOn();
    Exception resultantException = null;

    synchronized(bufferUtilMonitor)
    {
      try
      {
        bufferUtil.reset();
        key.encode(bufferUtil);
        recoveryKeyAsBytes = bufferUtil.toByteArray();

        bufferUtil.reset();
        bufferUtil.write(recoveryData, offset, length);
        recoveryDataAsBytes = bufferUtil.toByteArray();
      }
      catch(Exception e)
      {
        log.error("Could not encode data recovery key: ", e);
        recoveryKeyAsBytes = null;
        resultantException = e;
      }
    }

    if(recoveryDataAsBytes == null) throw new DataRecoveryException("Invalid data, recoveryData == null after byte array conversion");
    if(recoveryKeyAsBytes == null)
    {
      if(resultantException != null)
        throw new DataRecoveryInvalidKeyException("Could not encode data recovery key: " + resultantException.getMessage());
      else
        throw new DataRecoveryInvalidKeyException("Invalid key, data recovery == null after encoding");
    }

    BOrd sourceOrd = null;
    try
    {
      sourceOrd = source.getOrdInSession();
    }
    catch(Exception e)
    {
      log.error("Could not obtain source ord: ", e);
      return false;
    }

    if(!sourceOrd.equals(getOrdInSession()) || source != this)
    {
      if(logTrace) log.trace("External update(" + sourceOrd + ", encoded key bytes: " + key.toString() + ", data bytes: " + TextUtil.bytesToHexString(recoveryDataAsBytes) + ")");
      synchronized(applicationMonitor)
      {
        ApplicationEntry entry = (ApplicationEntry)knownApplications.get(sourceOrd);
        if(entry == null)
        {
          if(logTrace) log.trace("Update encountered new data recovery source: " + sourceOrd);
          externalApplicationsEncountered++;
          if(externalApplicationsEncountered != (byte)externalApplicationsEncountered)
            throw new DataRecoveryException("Data Recovery Service can not respond to request from source: " +
              sourceOrd + ", byte overflow detected.");

          sourceByte = (byte)externalApplicationsEncountered;
          knownApplications.put(sourceOrd, new ApplicationEntry(sourceOrd.encodeToString(), sourceByte, (recoveryDataAsBytes.length + recoveryKeyAsBytes.length)));
          try
          {
            byte[] appData = serializeKnownApplications();
            if(appData.length != 0) append(this, APPLICATIONS_KEY_AS_BLOB, appData);
          }
          catch(Exception e)
          {
            log.error("Error persisting known application map: ", e);
            setDataRecoveryStatus(BDataRecoveryServiceStatus.fault);
            return false;
          }

          if(logTrace) log.trace("Successfully appended data recovery source");
        }
        else
        {
          sourceByte = entry.getId();
          entry.updateMetrics(recoveryDataAsBytes.length + recoveryKeyAsBytes.length);
        }
      }
    }
    else
    {
      if(logTrace) log.trace("Narcissistic update(encoded key bytes: " + key.toString() + ", data bytes: " + TextUtil.bytesToHexString(recoveryDataAsBytes) + ")");
    }

    boolean isUpdated = false;
    for(int i = 0; i <= 1; ) //at most two flushes per update
    {
      try
      {
        synchronized(blockMonitor)
        {
          if(shutdownStarted)
          {
            if(logTrace) log.trace("Ignoring external update(" + sourceOrd + ", encoded key bytes: " + key.toString() + "), application is shutting down");
            return true;
          }

          // Like append, writes go to the reserved block during a save and to the active block
          // otherwise.
          if(getDataRecoveryStatus() == BDataRecoveryServiceStatus.saving)
            isUpdated = getBlock(BDataRecoveryBlockManagerStatus.reserved).updateData(sourceByte, recoveryKeyAsBytes, recoveryDataAsBytes);
          else
            isUpdated = getBlock(BDataRecoveryBlockManagerStatus.active).updateData(sourceByte, recoveryKeyAsBytes, recoveryDataAsBytes);
        }
        break;
      }
      catch(DataRecoveryStoreFullException e)
      {
        // Full-store, too-large and unavailable-block cases are handled as in append, with at most
        // two counted attempts.
        if(getDataRecoveryConfiguration().getActiveFullPolicy() == BDataRecoveryFullPolicy.flush)
        {
          doFlushRecoveryData();
        }
        i++;
      }
      catch(DataRecoveryTooLargeException e)
      {
        handleTooLargeEvent(e, source);
        throw e;
      }
      catch(DataRecoveryBlockUnavailableException e)
      {
        checkIdleCondition();
        i++;
      }
      catch(DataRecoveryBlockInactiveException e) {}
    }

    if(isUpdated)
    {
      synchronized(receivedMonitor)
      {
        // Updates count toward the same received statistics as appends.
        numberOfRecordsReceivedSinceStart++;
        totalBytesReceivedSinceStart += (recoveryDataAsBytes.length + recoveryKeyAsBytes.length + DataRecoveryBlock.fixedFieldsOfUsedBlockHeaderSize);
        averageBytesReceivedPerSecondSinceStart = ((double)totalBytesReceivedSinceStart /
          (double)(System.currentTimeMillis() - serviceStartTimeMilliseconds)) * 1000.0;
        averageRecordSize = (double)totalBytesReceivedSinceStart / (double)numberOfRecordsReceivedSinceStart;
      }

      if(logTrace) log.trace("Attempt to update data with key encoded as bytes: " + key.toString() + " successful");
    }
    else
    {
      log.error("Attempt to update data with key: " + key.toString() + " failed");
    }

    return isUpdated;
  }

  /**
   * Handler for too large events, records the event and requests a station save
   */
  private final void handleTooLargeEvent(DataRecoveryTooLargeException dtle, BIDataRecoverySource src)
  {
    // Records the time of the event. TimeoutSaveManager.timeoutExpired then saves only if an event
    // came at or after the last save start.
    tooLargeEventsSinceStart++;
    ticksOfLastTooLargeEvent = Clock.ticks();
    log.error("Can never append this data: ", dtle);

    byte[] encodedEvent = null;
    synchronized(bufferUtilMonitor)
    {
      try
      {
        bufferUtil.reset();
        // The event record is the current time followed by the source ord, both encoded into the
        // shared buffer.
        BAbsTime.now().encode(bufferUtil); //the time
        src.getOrdInSession().encode(bufferUtil); //the source who couldn't append the data
        encodedEvent = bufferUtil.toByteArray();
      }
      catch(Exception e)
      {
        log.error("Could not encode data too large event: ", e);
        encodedEvent = null;
        // An encoding failure puts the service in fault and skips both the event record and the
        // save request.
        setDataRecoveryStatus(BDataRecoveryServiceStatus.fault);
        return;
      }
    }
    // Stored under the too-large key, with this service as the source.
    if(encodedEvent != null && encodedEvent.length != 0) append(this, TOO_LARGE_EVENT_AS_BLOB, encodedEvent);

    // Saves at once unless the minimum interval since the last save end is still running or a save
    // is in progress. In those cases the request waits for timeoutExpired.
    timeoutSaveManager.requestSave();
  }

  /**
   * Returns true if recovery data exists.
   */
  public boolean hasRecoveryData()
    throws BajaRuntimeException
  {
    return BDataRecoveryBlockManager.recoveryDataExists();
  }

  /**
   * Save started, set the block to flush
   */
  public final void saveStarted()
  {
    if(!serviceStarted) return;

    // The map is serialized before blockMonitor is taken. A null result only means the map is not
    // written.
    byte[] appData = null;
    try { appData = serializeKnownApplications(); }
    catch(Exception e)
    {
      log.error("Error serializing application mapping, service may be suceptible to data loss", e);
      appData = null;
    }

    synchronized(blockMonitor)
    {
      // From here on, append and update target the reserved block.
      setDataRecoveryStatus(BDataRecoveryServiceStatus.saving);
      BDataRecoveryBlockManager manager = null;

      // Waits up to three times for 3 seconds each for an idle block. wait releases blockMonitor,
      // so a flush thread can finish and call notify.
      for(int i = 0; i < 3; i++)
      {
        try
        {
          manager = getBlock(BDataRecoveryBlockManagerStatus.idle);
          break;
        }
        catch(DataRecoveryBlockUnavailableException e)
        {
          log.warning("No idle block available at time of save on thread \"" + Thread.currentThread().getName() + "\", waiting until one is available (attempt " + (i + 1) + " of 3)");
          try
          {
            blockMonitor.wait(3000);
          }
          catch(InterruptedException ie) {}

        }
      }

      // If no idle block turned up, nothing is reserved. Appends during the save then find no
      // reserved block and go through checkIdleCondition.
      if(manager != null)
      {
        //reserve the idle manager for appends during the save
        manager.setCurrentManagerStatus(BDataRecoveryBlockManagerStatus.reserved);
      }
      else
      {
        log.error("Could not obtain an idle block when attempting to save, a serious error has occured");
        Thread.dumpStack();
      }

      // Written into the reserved block, so the block that takes writes during the save starts
      // with the source map.
      if(appData != null && appData.length != 0) append(this, APPLICATIONS_KEY_AS_BLOB, appData);

      // The active block is flushed on this thread, under the lock, to a regular persistent file,
      // and then set idle for later reuse.
      manager = getBlock(BDataRecoveryBlockManagerStatus.active);
      String seqNumber = String.valueOf(persistentFileCounter++);
      manager.doFlushRecoveryData(seqNumber + DATA_RECOVERY_FILE_EXTENSION, false);
      manager.setCurrentManagerStatus(BDataRecoveryBlockManagerStatus.idle);
      // Wakes one thread that is waiting in saveStarted or doFlushRecoveryData for an idle block.
      blockMonitor.notify();
    }

    // Compared with ticksOfLastTooLargeEvent in TimeoutSaveManager.timeoutExpired.
    ticksOfLastSaveStarted = Clock.ticks();
  }

  /**
   * Save complete, purge and set reserved block to active
   */
  public final void saveFinished()
  {
    if(!serviceStarted) return;
    // The purge runs before the reserved block is activated. It deletes persistent files except
    // reserved ones and purges every block that is not reserved. A failed purge is only logged.
    if(!doPurgeRecovery().getBoolean()) log.error("Error purging data recovery in saveFinished(), duplicate records may occur.");
    synchronized(blockMonitor)
    {
      setLastStationSaveSuccessful(true);
      setLastStationSave(BAbsTime.now());
      BDataRecoveryBlockManager block = null;

      try
      {
        // The block reserved in saveStarted becomes the active block. If none was reserved, the
        // active assignment is left as it is.
        block = getBlock(BDataRecoveryBlockManagerStatus.reserved);
        block.setCurrentManagerStatus(BDataRecoveryBlockManagerStatus.active);
      }
      catch(DataRecoveryBlockUnavailableException e)
      {
        log.trace("No block was set to reserved, skipping reserved block activation");
      }

      // Files flushed from the reserved block during the save end in .drdbr and were skipped by
      // the purge. Dropping the last character turns them into normal files; for example, 12.drdbr
      // becomes 12.drdb.
      synchronized(BDataRecoveryBlockManager.persistentDirectoryMonitor)
      {
        File[] reservedFiles = BDataRecoveryBlockManager.getPersistentDirectory().listFiles(DATA_RECOVERY_FILE_FILTER);
        for(int i = 0; i < reservedFiles.length; i++)
        {
          if(reservedFiles[i].getName().endsWith(DATA_RECOVERY_FILE_RESERVED_EXTENSION))
          {
            String oldName = reservedFiles[i].getAbsolutePath();
            String newName = oldName.substring(0, oldName.length()-1);
            log.trace("Renaming reserved file " + oldName + " to " + newName);
            if(!reservedFiles[i].renameTo(new File(newName)))
              log.error("Error renaming persistent child: " + reservedFiles[i].getAbsolutePath());
          }
        }
      }

      // On chunkfs the persistent capacity is recomputed from freshly polled free space, 10
      // percent by default, with the same 102,400,000-byte fallback.
      if(chunkFSPresent)
      {
        try
        {
          BSystemPlatformService systemPlatform = (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);
          systemPlatform.poll();
          BString filesystemPath = systemPlatform.getFilesystemForPath(BString.make(getDataRecoveryConfiguration().getPersistentDirectory()));
          BFilesystemAttributes fsa = (BFilesystemAttributes)systemPlatform.getFilesystemAttributes().get(SlotPath.escape(filesystemPath.getString()));
          long freeSpaceBytes;
          if(fsa == null)
            freeSpaceBytes = 100 * 1024 * 1000L;
          else
            freeSpaceBytes = fsa.getFreeSpace() * 1024L;
          int maxBytes = (int)Math.floor(freeSpaceBytes * DATA_RECOVERY_MAX_FILESPACE);
          getDataRecoveryConfiguration().setPersistentStorageCapacity(BDataRecoveryPersistenceCapacity.makeByStorageSize(maxBytes));
        }
        catch(ServiceNotFoundException e)
        {

        }

      }
      // Starts the minimum interval before another too-large save and clears the saving flag of
      // TimeoutSaveManager.
      timeoutSaveManager.resetTimeout();
      setDataRecoveryStatus(BDataRecoveryServiceStatus.ready);
    }
  }

  /**
   * Save failed, set reserved block back to active
   */
  public final void saveFailed(Throwable t)
  {
    if(!serviceStarted) return;
    synchronized(blockMonitor)
    {
      // Unlike saveFinished, nothing is purged, so data flushed before and during the failed save
      // stays in persistent storage.
      setLastStationSaveSuccessful(false);
      try
      {
        // The reserved block goes back to active, as after a successful save, and reserved files
        // are renamed the same way.
        getBlock(BDataRecoveryBlockManagerStatus.reserved).setCurrentManagerStatus(BDataRecoveryBlockManagerStatus.active);
      }
      catch(DataRecoveryBlockUnavailableException e)
      {
        log.trace("No block was set to reserved, skipping reserved block activation");
      }

      synchronized(BDataRecoveryBlockManager.persistentDirectoryMonitor)
      {
        File[] reservedFiles = BDataRecoveryBlockManager.getPersistentDirectory().listFiles(DATA_RECOVERY_FILE_FILTER);
        for(int i = 0; i < reservedFiles.length; i++)
        {
          if(reservedFiles[i].getName().endsWith(DATA_RECOVERY_FILE_RESERVED_EXTENSION))
          {
            String oldName = reservedFiles[i].getAbsolutePath();
            String newName = oldName.substring(0, oldName.length()-1);
            log.trace("Renaming reserved file " + oldName + " to " + newName);
            if(!reservedFiles[i].renameTo(new File(newName)))
              log.error("Error renaming persistent child: " + reservedFiles[i].getAbsolutePath());
          }
        }
      }
      timeoutSaveManager.resetTimeout();
      setDataRecoveryStatus(BDataRecoveryServiceStatus.ready);
    }
  }

  /**
   * Shutdown started.
   */
  public final void shutdownStarted()
  {
    synchronized(blockMonitor)
    {
      // Set under blockMonitor, so each append or update attempt sees it inside the same lock
      // before touching a block. Nothing resets it.
      shutdownStarted = true;
    }
  }

////////////////////////////////////////////////////////////////
//  BIAlarmablePlatformService interface
////////////////////////////////////////////////////////////////

  public void addPlatformServiceAlarmListener(PlatformServiceAlarmListener listener)
  {
    // The alarm proxy holds the listeners.
    getDataRecoveryAlarmProxy().addPlatformServiceAlarmListener(listener);
  }

  public void removePlatformServiceAlarmListener(PlatformServiceAlarmListener listener)
  {
    getDataRecoveryAlarmProxy().removePlatformServiceAlarmListener(listener);
  }

  public void firePlatformServiceAlarmEvent(BPlatformServiceAlarmRecord record)
  {
    // Always throws. Replay alerts are fired through the alarm proxy in doStationStarted instead.
    throw new IllegalStateException();
  }

  public BBoolean ackAlarm(BPlatformServiceAlarmRecord record)
  {
    // Always throws.
    throw new IllegalStateException();
  }

////////////////////////////////////////////////////////////////
//  Data recovery support for data recovery internals
////////////////////////////////////////////////////////////////

  public final boolean dataRecoveryRestore(IDataRecoveryRecord record)
    throws Exception
  {
    // Restores nothing and returns false for any record.
    return false;
  }

  public final void dataRecoveryRestoreComplete()
  {

  }

  public final void dataRecoverySpy(SpyWriter out, Iterator recoveryDataIt)
  {

  }

////////////////////////////////////////////////////////////////
//  Exposed methods
////////////////////////////////////////////////////////////////

  /**
   * Get the icon of the Data Recovery Service.
   */
  @Override
  public final BIcon getIcon()
  {
    return icon;
  }

  /**
   * Gets a block from the blocks vector with the provided status, does not imply a change of status.
   */
  final BDataRecoveryBlockManager getBlock(BDataRecoveryBlockManagerStatus status)
    throws DataRecoveryBlockUnavailableException
  {
    // Scans every block and keeps the last one in slot order with the wanted status. Throws
    // instead of returning null when none matches, and the caller decides whether to wait, retry
    // or skip.
    BDataRecoveryBlockManager manager = null;
    synchronized(blockMonitor)
    {
      for(SlotCursor cursor = getDataRecoveryBlocks().getProperties(); cursor.next(BDataRecoveryBlockManager.class); )
      {
        BDataRecoveryBlockManager candidateManager = (BDataRecoveryBlockManager)cursor.get();
        if(candidateManager.getCurrentManagerStatus() == status) manager = candidateManager;
      }
    }

    if(manager == null) throw new DataRecoveryBlockUnavailableException("No data blocks available with status: " + status.toString());
    return manager;
  }

  /**
   * Check if all the data recovery blocks are idle and activate a block if none are active.
   */
  private final void checkIdleCondition()
  {
    byte[] appData = null;
    // Serialized before blockMonitor is taken, as in saveStarted and doFlushRecoveryData.
    try { appData = serializeKnownApplications(); }
    catch(Exception e)
    {
      log.error("Error serializing application mapping, service may be suceptible to data loss", e);
      appData = null;
    }

    synchronized(blockMonitor)
    {
      boolean allIdle = true;
      BDataRecoveryBlockManager block = null;
      // Stops at the first block that is not idle. If the loop runs to the end, block holds the
      // last block in slot order.
      for(SlotCursor sc = getDataRecoveryBlocks().getProperties(); sc.next(BDataRecoveryBlockManager.class); )
      {
        block = (BDataRecoveryBlockManager)sc.get();
        if(block.getCurrentManagerStatus() != BDataRecoveryBlockManagerStatus.idle)
        {
          allIdle = false;
          break;
        }
      }

      // With no blocks at all, there is nothing to activate.
      if(block == null) return;
      if(allIdle)
      {
        log.warning("All data recovery blocks were idle during executing, activating a block");
        // The chosen block becomes reserved during a save and active otherwise, matching the
        // status that append and update look for. It then receives the source map first.
        if(getDataRecoveryStatus() == BDataRecoveryServiceStatus.saving)
          block.setCurrentManagerStatus(BDataRecoveryBlockManagerStatus.reserved);
        else
          block.setCurrentManagerStatus(BDataRecoveryBlockManagerStatus.active);

        if(appData != null && appData.length != 0) append(this, APPLICATIONS_KEY_AS_BLOB, appData);
      }
    }
  }

  /**
   * Serializes the next sequence number followed by the known application entries.
   */
  private final byte[] serializeKnownApplications()
    throws Exception
  {
    ByteBuffer bB = new ByteBuffer();
    synchronized(applicationMonitor)
    {
      // Every call consumes one sequence number, so the map written most recently carries the
      // highest number. The comparators use it to order active files and blocks.
      bB.writeLong(activeSequenceNumber++);
      ApplicationEntry entry = null;
      if(log.isTraceOn()) log.trace("Serializing known applications...");
      // After the 8-byte sequence number, each entry follows as written by
      // ApplicationEntry.toRecoveryBytes. The entries come in HashMap order, which is not fixed.
      for(Iterator i = knownApplications.values().iterator(); i.hasNext(); )
      {
        entry = (ApplicationEntry)i.next();
        if(log.isTraceOn()) log.trace("Serializing application entry: " + entry.getId() + " -> " + entry.getEncodedOrd());
        bB.write(entry.toRecoveryBytes());
      }
    }

    return bB.toByteArray();
  }

  /**
   * Returns the sequence number of the first application map record in the recovery data, or -1 if none is found.
   */
  public static final long extractActiveSequenceNumberFromRecoveryData(DataRecoveryLinkedList recoveryDataAsLinkedList)
  {
    long activeSequenceNumber = -1;
    IDataRecoveryRecord record = null;
    byte sourceByte = 0;
    byte[] key = null;
    byte[] data = null;
    boolean isAppendToOwnOrd = false;
    DataInputStream dais = null;

    // Records are removed from the list as they are read, so the caller's list is emptied up to
    // and including the first map record.
    if(recoveryDataAsLinkedList == null || recoveryDataAsLinkedList.isEmpty()) return -1;
    else
    {
      while(!recoveryDataAsLinkedList.isEmpty())
      {
        record = (IDataRecoveryRecord)recoveryDataAsLinkedList.remove(0);
        sourceByte = record.getDataRecoverySourceIdentifier();
        key = record.getKey();
        data = record.getData();

        if(key == null)
        {
          log.warning("Null recovery data key detected when replaying, skipping corrupted record.");
          continue;
        }
        else if(data == null)
        {
          log.warning("Null recovery data detected when replaying, skipping corrupted record.");
          continue;
        }

        // Only self records whose key decodes to the application key count. Other self records,
        // such as too-large events, and all external records are passed over.
        if(sourceByte == SELF_ORD_AS_BYTE)
        {
          isAppendToOwnOrd = false;
          try
          {
            BBlob keyAsBlob = (BBlob)BBlob.DEFAULT.decode(new ByteBuffer(key));
            if(keyAsBlob.equals(APPLICATIONS_KEY_AS_BLOB)) isAppendToOwnOrd = true; //append was application list
          }
          catch(Exception e)
          {
            log.error("Error decoding suspect application bytes, skipping record: ", e);
            continue;
          }

          if(isAppendToOwnOrd)
          {
            try
            {
              dais = new DataInputStream(new ByteArrayInputStream(data));
              // The first eight bytes of a map record are its sequence number. The first map
              // record in the list decides the result.
              activeSequenceNumber = dais.readLong();
              return activeSequenceNumber;
            }
            catch(Exception e)
            {
              log.error("Unexpected error while replaying applcation map: ", e);
              return -1;
            }
            finally
            {
              try { dais.close(); } catch(Exception e2) {}
            }
          }
        }
      }
    }

    return -1;
  }

  /**
   * Builds the application map from the recovery data, or returns null if no map is found.
   */
  private final ApplicationEntry[] extractMapFromRecoveryData(DataRecoveryLinkedList recoveryDataAsLinkedList)
  {
    IDataRecoveryRecord record = null;
    byte sourceByte = 0;
    byte[] key = null;
    byte[] data = null;
    boolean isAppendToOwnOrd = false;
    DataInputStream dais = null;
    boolean foundMap = false;
    ApplicationEntry entry = null;
    // Indexed by source byte id. Slot 0 is preset to this service.
    ApplicationEntry[] applicationMap = new ApplicationEntry[255];
    int numberOfApplications = 0;
    for(int i = 0; i < applicationMap.length; i++) applicationMap[i] = null;
    applicationMap[0] = new ApplicationEntry(getOrdInSession().encodeToString(), (byte)0, 0);
    numberOfApplications++;

    // Returns null for a missing or empty list even though slot 0 was filled.
    if(recoveryDataAsLinkedList == null || recoveryDataAsLinkedList.isEmpty()) return null;
    else
    {
      while(!recoveryDataAsLinkedList.isEmpty())
      {
        record = (IDataRecoveryRecord)recoveryDataAsLinkedList.remove(0);
        sourceByte = record.getDataRecoverySourceIdentifier();
        key = record.getKey();
        data = record.getData();

        if(key == null)
        {
          log.warning("Null recovery data key detected when replaying, skipping corrupted record.");
          continue;
        }
        else if(data == null)
        {
          log.warning("Null recovery data detected when replaying, skipping corrupted record.");
          continue;
        }

        if(sourceByte == SELF_ORD_AS_BYTE)
        {
          isAppendToOwnOrd = false;
          try
          {
            BBlob keyAsBlob = (BBlob)BBlob.DEFAULT.decode(new ByteBuffer(key));
            if(keyAsBlob.equals(APPLICATIONS_KEY_AS_BLOB)) isAppendToOwnOrd = true; //append was application list
          }
          catch(Exception e)
          {
            log.error("Error decoding suspect application bytes, skipping record: ", e);
            continue;
          }

          // Every map record in the list is read, not only the first, so ids added in later maps
          // are merged in.
          if(isAppendToOwnOrd)
          {
            try
            {
              dais = new DataInputStream(new ByteArrayInputStream(data));
              dais.readLong(); //skip the sequence number
            }
            catch(Exception e)
            {
              log.error("Error while reading byte buffer inputstream: ", e);
              return null;
            }

            try
            {
              try
              {
                while(true)
                {
                  try
                  {
                    entry = new ApplicationEntry();
                    entry.fromRecoveryBytes(dais);
                    if(log.isTraceOn()) log.trace("Found application entry: " + entry.getId() + " -> " + entry.getEncodedOrd());
                    // A new id fills its slot. A known id must carry the same ord, except id 0,
                    // which is accepted without comparison. A mismatch rejects the whole map.
                    if(applicationMap[entry.id] == null)
                    {
                      applicationMap[entry.id] = entry;
                      numberOfApplications++;
                    }
                    else
                    {
                      if(entry.id != 0 && !applicationMap[entry.id].getEncodedOrd().equals(entry.getEncodedOrd()))
                      {
                        log.error("Duplicate id encountered: " + entry.getEncodedOrd() + " != " + applicationMap[entry.id].getEncodedOrd());
                        return null;
                      }
                    }
                  }
                  catch(EOFException e)
                  {
                    // Running out of bytes at the start of the next entry ends a map record
                    // normally.
                    break;
                  }
                  catch(Exception e)
                  {
                    log.error("Unexpected error while replaying applcation map: ", e);
                    return null;
                  }
                  // Set after each entry is read, so the map counts as found once any entry, even
                  // a repeated one, has been read.
                  foundMap = true;
                }
              }
              finally
              {
                dais.close();
              }
            }
            catch(Exception e)
            {
              log.error("Error while reading byte buffer inputstream: ", e);
              return null;
            }
          }
        }
      }
    }

    if(foundMap)
    {
      // Copies slots 0 to numberOfApplications − 1. Three distinct ids 0, 1 and 2 give a
      // three-entry array.
      ApplicationEntry[] trimmedApplicationMap = new ApplicationEntry[numberOfApplications];
      for(int i = 0; i < numberOfApplications; i++) trimmedApplicationMap[i] = applicationMap[i];
      return trimmedApplicationMap;
    }
    else return null;
  }

  /**
   * Performs data recovery replay to the resolved data recovery sources.
   */
  public final BBoolean doReplayRecoveryData()
  {
    BDataRecoveryServiceStatus previousState = getDataRecoveryStatus();
    // While replaying, append and update refuse calls. The previous status returns at the end,
    // both on success and when no map is found.
    setDataRecoveryStatus(BDataRecoveryServiceStatus.replaying);
    log.trace("Starting data recovery replay...");
    log.trace("Locating data recovery source map...");
    // Looks first in the active files, ordered by their map sequence numbers. A map holding only
    // the self entry, of length 1, counts as not found.
    ApplicationEntry[] applicationMap = extractMapFromRecoveryData(BDataRecoveryBlockManager.replayActiveRecoveryData(ACTIVE_FILE_SEQUENCE_COMPARATOR));

    if(applicationMap == null || applicationMap.length <= 1)
    {
      log.warning("Data recovery map not located in active store, continue search to persistent...");
      // Falls back to the last persistent file.
      applicationMap = extractMapFromRecoveryData(BDataRecoveryBlockManager.replayLastPersistentFile());
      if(applicationMap == null || applicationMap.length <= 1)
      {
        log.error("Could not locate data recovery source map, data can not be recovered.");
        setDataRecoveryStatus(previousState);
        return BBoolean.FALSE;
      }
    }
    // New persistent files are numbered after the highest existing one, so new flushes do not
    // reuse an existing file number.
    persistentFileCounter = BDataRecoveryBlockManager.getLastPersistentFileNumber() + 1;

    HashMap applicationInformationMap = new HashMap();
    HashMap applicationEntryMap = new HashMap();
    log.trace("Data recovery map located, resolving sources...");

    if(log.isTraceOn())
      for(int i = 0; i < applicationMap.length; i++)
        log.trace("Found map for: " + applicationMap[i].getId() + " -> " + applicationMap[i].getEncodedOrd());

    for(int i = 0; i < applicationMap.length; i++)
    {
      try
      {
        // The entry map is filled before the ord is resolved. An ord that does not resolve
        // therefore stays in knownApplications with its id and is left out only of the replay
        // targets.
        applicationEntryMap.put(BOrd.DEFAULT.decodeFromString(applicationMap[i].getEncodedOrd()),
          new ApplicationEntry(applicationMap[i].getEncodedOrd(), applicationMap[i].getId(), 0));
        // A resolved object that is not a data recovery source fails the cast and is skipped like
        // an unresolved ord.
        BIDataRecoverySource resolvedSource = (BIDataRecoverySource)BOrd.make(applicationMap[i].getEncodedOrd()).resolve().get();
        applicationInformationMap.put(new Byte(applicationMap[i].getId()), resolvedSource);
      }
      catch(Exception e)
      {
        log.error("Could not resolve Ord \"" + applicationMap[i].getEncodedOrd() + "\", skipping...", e);
        continue;
      }
    }

    log.trace("Sources resolved, replaying data to sources...");
    // Sends stored records to the resolved sources by id byte. Records whose id has no resolved
    // source have no target in this map.
    BDataRecoveryBlockManager.replayRecoveryData(applicationInformationMap, ACTIVE_FILE_SEQUENCE_COMPARATOR);
    synchronized(applicationMonitor)
    {
      knownApplications = applicationEntryMap;
      // The self entry does not count as external. With three entries, two external ids are in
      // use, and the next new source gets id 3.
      externalApplicationsEncountered = (knownApplications.size() == 0) ? 0 : (knownApplications.size() - 1);
    }

    log.trace("Replay completed");
    setDataRecoveryStatus(previousState);
    return BBoolean.TRUE;
  }

  /**
   * Updates the persistent storage size property.
   */
  public final BBoolean doRefreshPersistentStorageSize()
  {
    synchronized(BDataRecoveryBlockManager.persistentDirectoryMonitor)
    {
      String pd = getDataRecoveryConfiguration().getPersistentDirectory();
      File persistentDirectory = new File(pd);
      // Sums the lengths of all recovery files, reserved ones included, and stores kilobytes:
      // files of 2,048 and 1,024 bytes give 3.0. A missing directory gives 0.
      double sizeInBytes = 0;
      if(persistentDirectory.exists() && persistentDirectory.isDirectory())
      {
        File[] persistentChildren = persistentDirectory.listFiles(DATA_RECOVERY_FILE_FILTER);
  	    if(persistentChildren.length != 0)
        {
  	      for(int i = 0; i < persistentChildren.length; i++)
            sizeInBytes += persistentChildren[i].length();
  	    }
      }
      // Setting the property runs changed, which may start a capacity save.
      setPersistentStorageSize(sizeInBytes / 1024);
    }
    return BBoolean.TRUE;
  }

  /**
   * Purges recovery data.
   */
  public final BBoolean doPurgeRecovery()
  {
    BBoolean purgeResult = BBoolean.FALSE;
    boolean managersLocked = false;
    final boolean logTrace = log.isTraceOn();

    // Holds the source map lock, the block lock and the persistent directory lock, in that order,
    // for the whole purge.
    synchronized(applicationMonitor)
    {
      synchronized(blockMonitor)
      {
        synchronized(BDataRecoveryBlockManager.persistentDirectoryMonitor)
        {
          File[] files = BDataRecoveryBlockManager.getPersistentDirectory().listFiles(DATA_RECOVERY_FILE_FILTER);
          // Files are deleted in persistent-file order. Reserved files from a save in progress are
          // kept for saveFinished or saveFailed to rename.
          SortUtil.sort(files, files, BDataRecoveryBlockManager.PERSISTENT_FILE_COMPARATOR);
          for(int i = 0; i < files.length; i++)
          {
            if(!files[i].getName().endsWith(DATA_RECOVERY_FILE_RESERVED_EXTENSION))
            {
              if(logTrace) log.trace("Deleting persistent file " + files[i].getName());
              if(!files[i].delete())
                log.error("Error deleting persistent file " + files[i].getAbsolutePath());
            }
          }
        }

        boolean blocksFound = false;
        BDataRecoveryBlockManager workingManager = null;
        Array sortableManagerList = new Array(BDataRecoveryBlockManager.class);
        for(SlotCursor sc = getDataRecoveryBlocks().getProperties(); sc.next(BDataRecoveryBlockManager.class); )
        {
          // blocksFound becomes true whenever at least one block exists, even if every block
          // is reserved. The else branch runs only when there are no blocks at all.
          blocksFound = true;
          workingManager = (BDataRecoveryBlockManager)sc.get();
          // Reserved blocks keep their data because they hold the writes made during the current
          // save.
          if(workingManager.getCurrentManagerStatus() != BDataRecoveryBlockManagerStatus.reserved)
            sortableManagerList.add(workingManager);
          else
            if(logTrace) log.trace("Skipping purge operation on " + workingManager.getName() + ", manager state is reserved");
        }

        if(blocksFound)
        {
          BDataRecoveryBlockManager[] sortedManagerList = (BDataRecoveryBlockManager[])sortableManagerList.trim();
          // Non-reserved blocks are purged in the block manager's default order. A failed purge is
          // logged and reported as a warning but does not change the result.
          SortUtil.sort(sortedManagerList, sortedManagerList, BDataRecoveryBlockManager.DEFAULT_RECOVERY_MANAGER_COMPARATOR);
          for(int i = 0; i < sortedManagerList.length; i++)
          {
            if(logTrace) log.trace("Purging manager " + sortedManagerList[i].getName() + " (" +
                       (sortedManagerList[i].getUsedSpace() + sortedManagerList[i].getOverheadSpace()) + " bytes)");

            if(sortedManagerList[i].doPurgeRecoveryData().getBoolean())
            {
              if(logTrace) log.trace("Purge operation on " + sortedManagerList[i].getName() + " successful");
            }
            else
            {
              managersLocked = true;
              log.error("Purge operation on " + sortedManagerList[i].getName() + " failed");
            }
          }
        }
        else
        {
          // no blocks defined - erase the active directory!
          synchronized(BDataRecoveryBlockManager.activeDirectoryMonitor)
          {
            // With no blocks, every recovery file in the active directory is truncated on chunkfs
            // or deleted otherwise.
            File[] files = BDataRecoveryBlockManager.getActiveDirectory().listFiles(DATA_RECOVERY_FILE_FILTER);
            SortUtil.sort(files, files, ACTIVE_FILE_SEQUENCE_COMPARATOR);

            for(int i = 0; i < files.length; i++)
            {
              if(chunkFSPresent)
              {
                try
                {
                  log.trace("Truncating active file " + files[i]);
                  new FileOutputStream(files[i], false).close(); //truncates chunkfs
                }
                catch(Exception e)
                {
                  log.error("Error truncating the active file", e);
                }
              }
              else if(!files[i].delete())
              {
                log.error("Error deleting uninitialized active file: " + files[i]);
              }
            }
          }
        }

        doRefreshPersistentStorageSize();
        // Reaching this point always yields TRUE. Failed file deletions and failed block purges
        // are only logged.
        purgeResult = BBoolean.TRUE;
      }
    }

    if(purgeResult.getBoolean())
    {
      if(!managersLocked)
      {
        if(logTrace) log.trace("Purge operation successful.");
      }
      else
      {
        log.warning("Purge operation completed but not all blocks were purged.");
      }
    }
    else
    {
      log.error("Purge operation failed.");
    }

    return purgeResult;
  }

 /**
  * Handle timeout of min save timer for too large events
  */
  public final BBoolean doHandleMinSaveTimeout()
  {
    // Invoked by the one-shot timer that resetTimeout schedules.
    timeoutSaveManager.timeoutExpired();
    return BBoolean.TRUE;
  }

 /**
  * Handle configuration changes.
  */
  public final BBoolean doHandleConfigChange()
  {
    // Run by the configurationChanged link made in serviceStarted, so edits inside the
    // configuration are compared just like a replaced configuration.
    dataRecoveryConfigChanged(getDataRecoveryConfiguration());
    return BBoolean.TRUE;
  }

  /**
   * Resets all datta recovery level statistics and those of all sources.
   */
  public final BBoolean doResetDataRecoveryStatistics()
  {
    synchronized(receivedMonitor)
    {
      // Resets under the same monitors that append, update and the flush thread use to update
      // these values.
      totalBytesReceivedSinceStart = 0;
      averageBytesReceivedPerSecondSinceStart = 0;
      averageRecordSize = 0;
      numberOfRecordsReceivedSinceStart = 0;
      tooLargeEventsSinceStart = 0;
    }

    synchronized(flushedMonitor)
    {
      totalBytesFlushedSinceStart = 0;
      timesFlushedSinceStart = 0;
      averageBytesFlushedPerFlush = 0;
      averageBytesFlushedPerSecondSinceStart = 0;
    }

    // Restarting the base time makes the per-second averages start over.
    serviceStartTimeMilliseconds = System.currentTimeMillis();
    synchronized(applicationMonitor)
    {
      if(knownApplications != null)
      {
        ApplicationEntry applicationEntry = null;
        Collection entries = knownApplications.values();
        for(Iterator i = entries.iterator(); i.hasNext(); )
        {
          applicationEntry = (ApplicationEntry)i.next();
          // clearMetrics sets each source's record count to 1 and its data to 0, so its average
          // record size shows 0 after a reset.
          applicationEntry.clearMetrics();
        }
      }
    }

    return BBoolean.TRUE;
  }

  /**
   * Performs an explicit flush of the active (or reserved) block on a separate thread.
   */
  public final BBoolean doFlushRecoveryData()
  {
    // Returns TRUE once a flush thread has started, not when the flush completes.
    BBoolean flushResult = BBoolean.FALSE;

    try
    {
      boolean flushingReserved = false;
      BDataRecoveryBlockManager manager = null;
      BDataRecoveryBlockManager block = null;
      byte[] appData = null;

      // The map is serialized before blockMonitor is taken. It is written into whichever block
      // takes over.
      try {  appData = serializeKnownApplications(); }
      catch(Exception e)
      {
        log.error("Error serializing application mapping, service may be suceptible to data loss", e);
        appData = null;
      }

      synchronized(blockMonitor)
      {
        BDataRecoveryServiceStatus serviceStatus = getDataRecoveryStatus();
        // In the ready state the active block is flushed. During a save the reserved block is
        // flushed, and its file then gets the reserved extension. Any other state aborts with
        // FALSE.
        if(serviceStatus == BDataRecoveryServiceStatus.ready)
        {
          manager = getBlock(BDataRecoveryBlockManagerStatus.active);
        }
        else if(serviceStatus == BDataRecoveryServiceStatus.saving)
        {
          manager = getBlock(BDataRecoveryBlockManagerStatus.reserved);
          flushingReserved = true;
        }
        else
        {
          log.warning("Attempted to flush while status was neither ready or saving, aborting operation.");
          throw new Exception("IllegalStatus during flush");
        }

        // Same wait as in saveStarted: up to three 3-second waits for an idle block, ended early
        // by a flush thread's notify.
        for(int i = 0; i < 3; i++)
        {
          try
          {
            block = getBlock(BDataRecoveryBlockManagerStatus.idle);
            break;
          }
          catch(DataRecoveryBlockUnavailableException e)
          {
            log.warning("No idle block available at time of flush on thread \"" + Thread.currentThread().getName() + "\", waiting until one is available (attempt " + (i + 1) + " of 3)");
            try
            {
              blockMonitor.wait(3000);
            }
            catch(InterruptedException ie) {}

          }
        }

        if(block != null)
        {
          // The old block is marked flushQueued, so getBlock no longer returns it as active or
          // reserved. The idle block takes over that role before the flush starts.
          manager.setCurrentManagerStatus(BDataRecoveryBlockManagerStatus.flushQueued);
          if(getDataRecoveryStatus() == BDataRecoveryServiceStatus.ready)
            block.setCurrentManagerStatus(BDataRecoveryBlockManagerStatus.active);
          else
            block.setCurrentManagerStatus(BDataRecoveryBlockManagerStatus.reserved);

          // The new block receives the source map before anything else is written to it.
          if(appData != null && appData.length != 0) append(this, APPLICATIONS_KEY_AS_BLOB, appData);
        }
        else
        {
          log.error("Could not obtain an idle block when attempting to flush, a serious error has occured");
          // Without an idle block, the old block keeps its status and no thread starts.
          Thread.dumpStack();
        }
      }

      if(block != null)
      {
        // The flush runs on its own thread, outside blockMonitor.
        Thread flushThread = new RecoveryDataFlusher(manager, flushingReserved);
        flushThread.start();
        flushResult = BBoolean.TRUE;
      }
    }
    catch(Exception e)
    {
      log.error("Error retrieving active or inactive block, could not flush: ", e);
      flushResult = BBoolean.FALSE;
    }

    if(flushResult.getBoolean())
    {
      if(log.isTraceOn()) log.trace("Flush operation successful.");
    }
    else
    {
      log.error("Flush operation failed.");
    }

    return flushResult;
  }

  /**
   * Prints recovery data to sysout stream
   */
  public final BBoolean doDumpRecoveryData()
  {
    BBoolean result = BBoolean.FALSE;
    try
    {
      // Prints to standard output, not to the log: first the source map, then each block's dump
      // under blockMonitor.
      System.out.println("Current Application (Nav Ord) to Source ID Byte Map:");
      System.out.println("{");
      synchronized(applicationMonitor)
      {
        ApplicationEntry entry = null;
        for(Iterator i = knownApplications.values().iterator(); i.hasNext(); )
        {
          entry = (ApplicationEntry)i.next();
          System.out.println("  Encoded Ord: " + entry.getEncodedOrd() + " -> " + entry.getId());
        }
      }
      System.out.println("}");
      System.out.println();

      synchronized(blockMonitor)
      {
        BDataRecoveryBlockManager manager = null;
        for(SlotCursor sc = getDataRecoveryBlocks().getProperties(); sc.next(BDataRecoveryBlockManager.class); )
        {
          manager = (BDataRecoveryBlockManager)sc.get();
          manager.dump(System.out);
        }
      }
      result = BBoolean.TRUE;
    }
    catch(Exception e)
    {
      log.error("Error printing data recovery debug information: ", e);
      result = BBoolean.FALSE;
    }

    if(result.getBoolean())
    {
      if(log.isTraceOn()) log.trace("Dump operation successful.");
    }
    else
    {
      log.error("Dump operation failed.");
    }

    return result;
  }

  /**
   * Spawns the requested number of data recovery test threads.
   */
  public final BBoolean  doTestDataRecovery(BDataRecoveryTestArguments args)
  {
    // Each tester runs on its own thread with a copy of the arguments, and the threads start 100
    // ms apart. The first failure stops further threads. The result is TRUE in every case.
    int threadCount = args.getThreadCount();
    for(int i = 0; i < threadCount; i++)
    {
      try
      {
        BDataRecoveryTestArguments argCopy = (BDataRecoveryTestArguments)args.newCopy();
        BDataRecoveryTester dataRecoveryTester = new BDataRecoveryTester(argCopy);
        Thread tThread = new Thread(dataRecoveryTester);
        tThread.start();
        Thread.sleep(100);
      }
      catch(Exception e)
      {
        log.error(("Error spawning test or sleeping: " + e));
        break;
      }
    }

    return BBoolean.TRUE;
  }

////////////////////////////////////////////////////////////////
//  Alarms
////////////////////////////////////////////////////////////////

  /**
   * Creates the alarm support used to alert on data recovery replay.
   */
  static final BPlatformAlarmSupport initDataRecoveryAlarmSupport()
  {
    // The source name is the parent's display name, the alert text comes from the platDataRecovery
    // lexicon, and the alarmType metadata is dataRecovery. Used for the default value of the alarm
    // support property.
    BPlatformAlarmSupport alarmSupport = new BPlatformAlarmSupport();
    alarmSupport.setSourceName(BFormat.make("%parent.displayName%"));
    alarmSupport.setAlertText(BFormat.make("%lexicon(platDataRecovery:recoveryDataReplay)%"));

    HashMap metaDataMap = new HashMap();
    metaDataMap.put("alarmType", BString.make("dataRecovery"));

    BFacets alarmFacets = BFacets.make(metaDataMap);
    alarmSupport.setMetaData(alarmFacets);

    return alarmSupport;
  }

////////////////////////////////////////////////////////////////
//  Station Save Limiting
////////////////////////////////////////////////////////////////

  public final BBoolean doClearStationSaveCount()
  {
    // Run periodically by the timer from doStationStarted, which opens a new counting window.
    stationSavesGenerated = 0;
    return BBoolean.TRUE;
  }

  private final boolean tooManySaves()
  {
    // The fault state starts at the limit, not past it. With the default limit of 3, the third
    // generated save in one window counts as too many.
    boolean result = stationSavesGenerated >= getStationSaveLimit();

    // Logs only when the state turns on, not on every check.
    if (result && !getTooManySaves())
    {
      BPlatform.log.warning("Data Recovery Service save limit exceeded");
    }

    setTooManySaves(result);

    return result;
  }

  public final String checkForStationFault()
  {
    // Returns the fault key when the limit is reached and null otherwise. Each call also updates
    // the tooManySaves property.
    return tooManySaves() ? "stationFault.dataRecoverySave" : null;
  }

////////////////////////////////////////////////////////////////
//  Spy
////////////////////////////////////////////////////////////////

  /**
   * The spy page.
   */
  private final class DataRecoveryServiceSpyPage extends SpyDir
  {
    public DataRecoveryServiceSpyPage()
    {
      // owner points at the enclosing service, so the page can read its private counters.
      owner = BDataRecoveryService.this;
      initialize();
    }

    /**
     * Initialize the object.
     */
    private void initialize()
    {
      pages = null;
    }

    /**
     * Writes the spy page.
     */
    public void write(SpyWriter out)
      throws Exception
    {
      out.startProps("Data recovery Performance Metrics");
      // Elapsed time is counted from service start or from the last statistics reset.
      out.prop("Seconds Since Service Started / Last Reset", new Long((System.currentTimeMillis() - owner.serviceStartTimeMilliseconds) / 1000));
      out.prop("Total Number Of Records Received", new Long(owner.numberOfRecordsReceivedSinceStart));
      out.prop("Average Size of Record Received", new Double(owner.averageRecordSize));
      out.prop("Total Bytes Received Since Start / Last Reset", new Long(owner.totalBytesReceivedSinceStart));
      out.prop("Average Bytes Received/Second", new Double(owner.averageBytesReceivedPerSecondSinceStart));
      out.prop("Total Bytes Flushed Since Start / Last Reset", new Long(owner.totalBytesFlushedSinceStart));
      out.prop("Average Bytes Flushed/Second", new Double(owner.averageBytesFlushedPerSecondSinceStart));
      out.prop("Total Number of Times Flush Occured", new Long(owner.timesFlushedSinceStart));
      out.prop("Average Bytes Flushed/Flush", new Double(owner.averageBytesFlushedPerFlush));
      out.prop("Number of Too Large Events Encountered", new Long(owner.tooLargeEventsSinceStart));

      // The chunkfs link appears only when chunkFSPresent is set. find returns the chunkfs page
      // for that name.
      if(chunkFSPresent) out.prop("Chunk FS", "<a href='" + out.href("CHUNK_FS_STATS") + "'> Statistics </a>");

      out.endProps();

      synchronized(owner.blockMonitor)
      {
        for(SlotCursor cursor = owner.getDataRecoveryBlocks().getProperties(); cursor.next(BDataRecoveryBlockManager.class); )
        {
          ((BDataRecoveryBlockManager)cursor.get()).spy(out, false);
        }
      }

      out.startProps("Data recovery Sources");
      BIDataRecoverySource source = null;

      // Source pages are rebuilt on each write, so the links match the current source map.
      if(pages != null) pages.clear();
      synchronized(owner.applicationMonitor)
      {
        if(owner.knownApplications != null)
        {
          ApplicationEntry entry = null;
          Collection entries = owner.knownApplications.values();
          for(Iterator i = entries.iterator(); i.hasNext(); )
          {
            entry = (ApplicationEntry)i.next();
            // This service's own entry is skipped.
            if(entry.getEncodedOrd().equals(owner.getOrdInSession().encodeToString()))
              continue;
            out.prop("Source Ord", entry.getEncodedOrd());
            // An ord that does not resolve writes a blank row and skips the rest of that source's
            // rows.
            try { out.prop("Source Type", BOrd.make(entry.getEncodedOrd()).resolve().get().getType()); }
            catch(Exception e)
            {
              out.prop("", "");
              continue;
            }
            out.prop("Source Byte", entry.getId());
            out.prop("Records Generated", entry.getRecordsGenerated());
            out.prop("Data Generated", new Long(entry.getDataGenerated()));
            out.prop("Average Record Size", new Double(entry.getAverageRecordSize()));
            source = null;
            // A source that resolves to something other than a data recovery source gets a blank
            // row and no link.
            try { source = (BIDataRecoverySource)BOrd.make(entry.getEncodedOrd()).resolve().get(); }
            catch(ClassCastException cce)
            {
              out.prop("", "");
              continue;
            }

            if(source == null)
            {
              out.prop("", "");
              continue;
            }
            else
            {
              SpyDir sourceSpyPage = new DataRecoverySourceSpyPage(source, entry.getId());
              if(pages == null) pages = new HashMap();
              // The key is the source's id byte, which is unique per source.
              pages.put(String.valueOf(entry.getId()), sourceSpyPage);
              out.prop("Additional statistics", "<a href='" + out.href(String.valueOf(entry.getId())) + "'> " + entry.getEncodedOrd() + "</a>");
              out.prop("", "");
            }
          }
        }
      }

      out.endProps();
    }

    /**
     * finds the spy page.
     */
    public Spy find(String name)
    {
      // Names other than the chunkfs page are looked up in pages, which holds nothing until a
      // source link has been written.
      if(name.equals("CHUNK_FS_STATS")) return new DataRecoveryChunkFSSpyPage();
      else return pages == null ? null : ((DataRecoverySourceSpyPage)pages.get(name));
    }

    /**
     * The owner.
     */
    final BDataRecoveryService owner;
    /**
     * Maps a source id, as text, to its page. It stays null until the first source link is
     * written.
     */
    HashMap pages;
  }

  /**
   * data recovery chunkfs page
   */
  final class DataRecoveryChunkFSSpyPage extends SpyDir
  {
    DataRecoveryChunkFSSpyPage()
    {
    }

    public Spy find(String name)
    {
      // Every name maps back to this same page.
      return this;
    }

    public void write(SpyWriter out)
      throws Exception
    {
      BufferedReader geomReader = null;
      // On QNX the statistics file is read from the SRAM directory. Elsewhere its path comes from
      // niagara.platDataRecovery.chunkfsStatsPath, and without that property the page is empty.
      if(BOperatingSystemEnum.isOS(BOperatingSystemEnum.qnx))
      {
        if(new File("/sram/stats").exists()) geomReader = new BufferedReader(new FileReader("/sram/stats"));
        else if(new File("/sramopt/stats").exists()) geomReader = new BufferedReader(new FileReader("/sramopt/stats"));
        else return;
      }
      else
      {
        String geomPath = System.getProperty("niagara.platDataRecovery.chunkfsStatsPath",null);
        if(geomPath != null)
          geomReader = new BufferedReader(new FileReader(geomPath));
        else
          return;
      }

      try
      {
        // Each line of the file becomes one table row.
        out.startTable(true);
        out.trTitle("Chunk FS Geom/Statistics", 1);
        String geomLine = null;
        while((geomLine = geomReader.readLine())!=null) out.tr(geomLine);
        out.endTable();
      }
      finally
      {
        // The reader is closed even if writing the table fails.
        try { geomReader.close(); } catch(Exception e) { }
      }
    }
  }

  /**
   * data recovery source spy page
   */
  private final class DataRecoverySourceSpyPage extends SpyDir
  {
    public DataRecoverySourceSpyPage(BIDataRecoverySource source, byte sourceByte)
    {
      owner = BDataRecoveryService.this;
      // initialize clears the fields first, so the assignments below must follow it.
      initialize();
      this.source = source;
      this.sourceByte = sourceByte;
    }

    private final void initialize()
    {
      source = null;
      sourceByte = 0;
    }

    public Spy find(String name)
    {
      return this;
    }

    public void write(SpyWriter out)
      throws Exception
    {
      // Only the block currently taking writes is scanned: the active block when ready, the
      // reserved block while saving. In any other state, or when no such block exists, nothing is
      // written.
      if(source == null) return;
      synchronized(owner.blockMonitor)
      {
        BDataRecoveryBlockManager manager = null;
        try
        {
          BDataRecoveryServiceStatus status = owner.getDataRecoveryStatus();
          if(status == BDataRecoveryServiceStatus.ready)
            manager = owner.getBlock(BDataRecoveryBlockManagerStatus.active);
          else if(status == BDataRecoveryServiceStatus.saving)
            manager = owner.getBlock(BDataRecoveryBlockManagerStatus.reserved);
        }
        catch(DataRecoveryBlockUnavailableException e)
        {
          return;
        }

        if(manager == null) return;
        DataRecoveryLinkedList filteredRecoveryData = manager.scanBlocksForSource(sourceByte);
        // The source formats its own records. This service passes it only the records carrying its
        // id byte.
        source.dataRecoverySpy(out, filteredRecoveryData.iterator());
      }
    }

    BIDataRecoverySource source;
    byte sourceByte;
    final BDataRecoveryService owner;
  }

////////////////////////////////////////////////////////////////
//  Inner Classes
////////////////////////////////////////////////////////////////

  /**
   * A manager used for timeout saves overload conditions.
   */
  private final class TimeoutSaveManager
  {
    public TimeoutSaveManager()
    {
      owner = BDataRecoveryService.this;
      initialize();
    }

    private final void initialize()
    {
      minSaveTimer = null;
      // Minimum time between a finished or failed save and a too-large save, in milliseconds, from
      // niagara.platDataRecovery.tooLargeTimeout. The default of 600,000 ms is ten minutes.
      minTime = BRelTime.make(Long.valueOf(System.getProperty("niagara.platDataRecovery.tooLargeTimeout", "600000")));
      saveRequested = false;
      saving = false;
    }

    //saves now unless the min save timer is running or a save is in progress, otherwise the request is kept for timeoutExpired
    public final synchronized void requestSave()
    {
      //if min timer has not expired or we are saving, break off
      if((minSaveTimer != null && !minSaveTimer.isExpired()) || saving)
      {
        // The request is remembered, and timeoutExpired saves later if it is still pending.
        saveRequested = true;
      }
      else
      {
        try
        {
          // saving stays true until resetTimeout, which saveFinished and saveFailed call. If
          // saveAsync throws, the flags are left as they were.
          Station.saveAsync(null);
          saving = true;
          saveRequested = false;
        }
        catch(Exception e)
        {
          log.error("Error while attempting to save station during too large event: ", e);
        }
      }
    }

    private final synchronized void timeoutExpired()
    {
      if(saveRequested)
      {
        try
        {
          // Saves only if a too-large event happened at or after the last save start. Otherwise
          // the request stays pending for a later timeout.
          if(owner.ticksOfLastTooLargeEvent >= owner.ticksOfLastSaveStarted)
          {
            Station.saveAsync(null);
            saving = true;
            saveRequested = false;
          }
        }
        catch(Exception e)
        {
          log.error("Error while attempting to save station during too large event: ", e);
        }
      }
    }

    public final synchronized void resetTimeout()
    {
      // Cancels a timer that is still running and schedules a new one-shot timer, so the interval
      // always counts from the latest save end.
      if(minSaveTimer != null && !minSaveTimer.isExpired()) { minSaveTimer.cancel(); }
      minSaveTimer = Clock.schedule(owner, minTime, owner.handleMinSaveTimeout, null);
      saving = false;
    }

    /**
     * Null until the first resetTimeout. While this timer runs, requestSave only records requests.
     */
    private Clock.Ticket minSaveTimer;
    private BRelTime minTime;
    private boolean saveRequested;
    private boolean saving;
    final BDataRecoveryService owner;
  }

  /**
   * Thread that flushes a recovery block to persistent storage.
   */
  private final class RecoveryDataFlusher extends Thread
  {
    public RecoveryDataFlusher(BDataRecoveryBlockManager manager, boolean flushingReserved)
    {
      super("BDataRecoveryService::FlushThread");
      // initialize clears the fields before the constructor arguments are stored, so it must run
      // first.
      initialize();
      managerToFlush = manager;
      this.flushingReserved = flushingReserved;
    }

    private final void initialize()
    {
      managerToFlush = null;
      flushingReserved = false;
    }

    public final void run()
    {
      BBoolean flushResult = BBoolean.FALSE;
      double sizeBefore = 0;
      if(managerToFlush != null)
      {
        // Bytes held before the flush, capacity minus free space, feed the flush statistics.
        sizeBefore = managerToFlush.getMaxCapacity() - managerToFlush.getFreeSpace();
        String seqNumber;
        // The counter is shared with saveStarted and the configure methods, which advance it under
        // blockMonitor.
        synchronized(blockMonitor) { seqNumber = String.valueOf(persistentFileCounter++); }
        // Reserved-block flushes get the .drdbr extension, so doPurgeRecovery skips them until
        // saveFinished or saveFailed renames them.
        if(flushingReserved)
          flushResult = managerToFlush.doFlushRecoveryData(seqNumber + DATA_RECOVERY_FILE_RESERVED_EXTENSION);
        else
          flushResult = managerToFlush.doFlushRecoveryData(seqNumber + DATA_RECOVERY_FILE_EXTENSION);
      }

      if(flushResult.getBoolean())
      {
        synchronized(flushedMonitor)
        {
          totalBytesFlushedSinceStart += sizeBefore;
          timesFlushedSinceStart++;
          averageBytesFlushedPerSecondSinceStart = ((double)totalBytesFlushedSinceStart /
            (double)(System.currentTimeMillis() - serviceStartTimeMilliseconds)) * 1000.0;
          averageBytesFlushedPerFlush = (double)totalBytesFlushedSinceStart / (double)timesFlushedSinceStart;
        }
        // The block passes through awaitingIdle outside the lock and becomes idle only under
        // blockMonitor, where notify wakes one thread waiting for an idle block.
        managerToFlush.setCurrentManagerStatus(BDataRecoveryBlockManagerStatus.awaitingIdle);
        synchronized(blockMonitor)
        {
          managerToFlush.setCurrentManagerStatus(BDataRecoveryBlockManagerStatus.idle);
          blockMonitor.notify();
        }
      }
      else
      {
        log.error("The manager failed to flush data successfully, a save is required");
        // A failed block is marked fail and does not return to idle here, leaving one fewer block
        // for rotation.
        managerToFlush.setCurrentManagerStatus(BDataRecoveryBlockManagerStatus.fail);
      }
    }

    BDataRecoveryBlockManager managerToFlush;
    boolean flushingReserved;
  }

  /**
   * Maps a data recovery source ord to its source id byte, with usage metrics.
   */
  private static final class ApplicationEntry
  {
    /**
     * Used as the target for fromRecoveryBytes. It starts with the null ord, id 0 and zero
     * metrics.
     */
    public ApplicationEntry()
    {
      encodedOrd = BOrd.NULL.encodeToString();
      id = 0;
    }

    /**
     * The first record counts as one record of firstRecordSize bytes. The self entry starts at
     * size 0.
     */
    public ApplicationEntry(String encodedOrd, byte id, long firstRecordSize)
    {
      this.encodedOrd = encodedOrd;
      this.id = id;
      this.dataGenerated = firstRecordSize;
      recordsSinceStart = 1;
    }

    public final String getEncodedOrd()
    {
      return encodedOrd;
    }

    public final byte getId()
    {
      return id;
    }

    public final void updateMetrics(int recordSize)
    {
      recordsSinceStart++;
      // Each later record adds its size plus the fixed block header size.
      dataGenerated += (recordSize + DataRecoveryBlock.fixedFieldsOfUsedBlockHeaderSize);
    }

    public final void clearMetrics()
    {
      recordsSinceStart = 1;
      dataGenerated = 0;
    }

    public final double getAverageRecordSize()
    {
      // Records are counted from 1 after construction or clearMetrics, so this does not divide by
      // zero there. After clearMetrics the result is 0.
      return ((double)dataGenerated / (double)recordsSinceStart);
    }

    public final long getDataGenerated()
    {
      return dataGenerated;
    }

    public final int getRecordsGenerated()
    {
      return recordsSinceStart;
    }

    /**
     * Layout: the int MAGIC, the ord string, then the id byte. fromRecoveryBytes reads them back
     * with readInt, readUTF and readUnsignedByte.
     */
    public final byte[] toRecoveryBytes()
      throws Exception
    {
      ByteBuffer bB = new ByteBuffer();
      bB.writeInt(MAGIC);
      bB.writeUTF(encodedOrd);
      bB.writeByte(id);
      return bB.toByteArray();
    }

    public final void fromRecoveryBytes(DataInputStream dais)
      throws Exception
    {
      int magicNumber = dais.readInt();
      // A wrong value means the bytes are not an entry, and extractMapFromRecoveryData then
      // rejects the whole map.
      if(magicNumber != MAGIC) throw new Exception("Wrong magic number ( " + magicNumber + " ) while reading table of contents");
      encodedOrd = dais.readUTF();
      id = (byte)dais.readUnsignedByte();
    }

    private String encodedOrd;
    byte id;
    private int recordsSinceStart;
    private long dataGenerated;
    private static final int MAGIC = 0xB10B;
  }

////////////////////////////////////////////////////////////////
//  Utility methods
////////////////////////////////////////////////////////////////

  public static final long lengthOfFile(File theFile)
  {
    FileInputStream inStream = null;
    try
    {
      // Counts bytes by reading the whole file in 1,024-byte pieces rather than asking the file
      // system. Any error, such as a missing file, gives 0.
      byte[] temporaryBuffer = new byte[1024];
      int numberOfBytes = 0;
      long totalBytes = 0;
      inStream = new FileInputStream(theFile);
      while((numberOfBytes = inStream.read(temporaryBuffer)) != -1)
      {
        totalBytes += numberOfBytes;
      }
      return totalBytes;
    }
    catch(Exception e)
    {
      return 0;
    }
    finally
    {
      try { inStream.close(); } catch(Exception e) {}
    }
  }

  private static final void loadGeom(String geomFile)
    throws Exception
  {
    // Reads a properties file with the keys deviceSize, numFiles, chunkSize and numChunks into the
    // static geometry fields. A missing or non-numeric value throws NumberFormatException, and the
    // stream is still closed.
    FileInputStream geomIn = new FileInputStream(geomFile);
    try
    {
      Properties geomVals = new Properties();
      geomVals.load(geomIn);
      chunkfsDeviceSize = Integer.valueOf(geomVals.getProperty("deviceSize")).intValue();
      chunkfsNumFiles = Integer.valueOf(geomVals.getProperty("numFiles")).intValue();
      chunkfsChunkSize = Integer.valueOf(geomVals.getProperty("chunkSize")).intValue();
      chunkfsNumChunks = Integer.valueOf(geomVals.getProperty("numChunks")).intValue();
    }
    finally
    {
      geomIn.close();
    }
  }

////////////////////////////////////////////////////////////////
//  Constructor/Initializer
////////////////////////////////////////////////////////////////

  /**
   * Initialize instance fields.
   */
  private final void initialize()
  {
    // Called from the constructor. Every monitor, counter and the TimeoutSaveManager are created
    // per instance.
    clearStationSaveTimer = null;
    stationSavesGenerated = 0;
    receivedMonitor = new Object();
    flushedMonitor = new Object();
    totalBytesReceivedSinceStart = 0;
    totalBytesFlushedSinceStart = 0;
    timesFlushedSinceStart = 0;
    averageBytesFlushedPerFlush = 0.0;
    serviceStartTimeMilliseconds = 0;
    averageBytesFlushedPerSecondSinceStart = 0.0;
    averageBytesReceivedPerSecondSinceStart = 0.0;
    numberOfRecordsReceivedSinceStart = 0;
    averageRecordSize = 0.0;
    tooLargeEventsSinceStart = 0;
    // Both tick stamps start at -1, so they compare equal before any event or save.
    ticksOfLastTooLargeEvent = -1;
    ticksOfLastSaveStarted = -1;
    blockMonitor = new Object();
    serviceStarted = false;
    shutdownStarted = false;
    applicationMonitor = new Object();
    knownApplications = null;
    externalApplicationsEncountered = 0;
    lastConfig = null;
    replayOccurred = false;
    bufferUtilMonitor = new Object();
    bufferUtil = new ByteBuffer();
    timeoutSaveManager = new TimeoutSaveManager();
    persistentFileCounter = 0;
    activeSequenceNumber = 0;
  }

  /**
   * Constructor.
   */
  public BDataRecoveryService()
  {
    // Fields are initialized before the description is looked up.
    initialize();
    setPlatformServiceDescription(getLexicon().getText("DataRecoveryService.description"));
  }

////////////////////////////////////////////////////////////////
//  static methods/variables
////////////////////////////////////////////////////////////////

  /* Sorts ascending by sequence number, unwritten (-1) entries last; equal sequence numbers are rejected */
  private static final Comparator BLOCK_MANAGER_SEQUENCE_COMPARATOR = new Comparator()
  {
    public final int compare(Object one, Object two)
    {
      long oneSequenceNumber = ((Long)one).longValue();
      long twoSequenceNumber = ((Long)two).longValue();

      // For block managers, -1 means no map record was found in the block.
      if(oneSequenceNumber == -1 && twoSequenceNumber == -1) return 0; //both have not been written to, equal
      else if(twoSequenceNumber == -1) return -1;
      else if(oneSequenceNumber == -1) return 1;
      else if(oneSequenceNumber < twoSequenceNumber) return -1;
      else if(oneSequenceNumber > twoSequenceNumber) return 1;
      else throw new RuntimeException("Sequence numbers are equal (" + oneSequenceNumber + "), can not compare.");
    }
  };

  /* Sorts active files ascending by the sequence number of their application map, unwritten files last */
  private static final Comparator ACTIVE_FILE_SEQUENCE_COMPARATOR = new Comparator()
  {
    public final int compare(Object one, Object two)
    {
      File oneFile = (File)one;
      File twoFile = (File)two;

      // Each comparison reads both files again, so sorting n files reads each file several times.
      DataRecoveryLinkedList oneList = BDataRecoveryBlockManager.replayRecoveryDataHelper(oneFile, true);
      DataRecoveryLinkedList twoList = BDataRecoveryBlockManager.replayRecoveryDataHelper(twoFile, true);

      long oneSequenceNumber = extractActiveSequenceNumberFromRecoveryData(oneList);
      long twoSequenceNumber = extractActiveSequenceNumberFromRecoveryData(twoList);

      if(oneSequenceNumber == -1 && twoSequenceNumber == -1) return 0; //both have not been written to, equal
      else if(twoSequenceNumber == -1) return -1;
      else if(oneSequenceNumber == -1) return 1;
      else if(oneSequenceNumber < twoSequenceNumber) return -1;
      else if(oneSequenceNumber > twoSequenceNumber) return 1;
      else throw new RuntimeException("Sequence numbers are equal (" + oneSequenceNumber + "), can not compare.");
    }
  };

  private static final Log log = Log.getLog("platDataRecovery.service");
  private static final BIcon icon = BIcon.make(BIcon.std("save.png"), BIcon.std("badges/warning.png"));
  /**
   * Static, and set by generatePlatformConfiguration. It stays false until that runs.
   */
  public static boolean chunkFSPresent = false;
  public static final String DATA_RECOVERY_FILE_EXTENSION = ".drdb";
  public static final String DATA_RECOVERY_FILE_RESERVED_EXTENSION = ".drdbr";
  public static final String DATA_RECOVERY_FILE_CHUNK_EXTENSION = ".chunkfs";
  public static final String DATA_RECOVERY_FILE_CHUNK_PREFIX = "chunkfs";
  public static final String DATA_RECOVERY_FILE_PREFIX = "datarecoveryblock";
  private static final String LICENSE_FEATURE = "dataRecovery";
  private static final String LICENSE_VENDOR = "tridium";
  /**
   * Matches case-insensitively: names ending in .drdb, .drdbr or .chunkfs, or starting with
   * chunkfs and ending in a digit. So chunkfs3 matches and a bare chunkfs does not.
   */
  public static final FileFilter DATA_RECOVERY_FILE_FILTER = new FileFilter()
  {
    public final boolean accept(File pathName)
    {
      if(pathName.isDirectory()) return false;
      String fileName = pathName.getName().toLowerCase();
      if(fileName.endsWith(DATA_RECOVERY_FILE_EXTENSION) ||
        fileName.endsWith(DATA_RECOVERY_FILE_RESERVED_EXTENSION) ||
        fileName.endsWith(DATA_RECOVERY_FILE_CHUNK_EXTENSION))
        return true;

      else if(fileName.startsWith(DATA_RECOVERY_FILE_CHUNK_PREFIX) &&
        Character.isDigit(fileName.charAt(fileName.length()-1)))
        return true;

      return false;
    }
  };

  /**
   * File filter for working files.
   */
  public static final FileFilter DATA_RECOVERY_WORKING_FILE_FILTER = new FileFilter()
  {
    public final boolean accept(File pathName)
    {
      if(pathName.isDirectory()) return false;
      String fileName = pathName.getName().toLowerCase();
      return fileName.endsWith("_working");
    }
  };

  /**
   * Source byte of records written by this service. External sources get ids from 1 up.
   */
  public static final byte SELF_ORD_AS_BYTE = 0;
  /**
   * Self records are told apart by key: one key marks a source map, the other a too-large event.
   */
  public static final byte[] APPLICATIONS_KEY_AS_BYTES = new byte[]{0};
  public static final byte[] TOO_LARGE_EVENT_AS_BYTES = new byte[]{1};
  public static final BBlob TOO_LARGE_EVENT_AS_BLOB = BBlob.make(TOO_LARGE_EVENT_AS_BYTES);
  public static final BBlob APPLICATIONS_KEY_AS_BLOB = BBlob.make(APPLICATIONS_KEY_AS_BYTES);
  /**
   * Fraction of free filesystem space allowed for persistent files. It comes from the
   * dataRecovery.flashFilespacePercentage system property, is 0.10 by default and is read once
   * when the class loads.
   */
  private static final double DATA_RECOVERY_MAX_FILESPACE = Double.valueOf(System.getProperty("dataRecovery.flashFilespacePercentage", "0.10")).doubleValue();

  /**
   * Geometry from loadGeom. The values stay zero until a chunkfs configuration is generated.
   */
  private static int chunkfsDeviceSize = 0;
  private static int chunkfsNumFiles = 0;
  private static int chunkfsChunkSize = 0;
  private static int chunkfsNumChunks = 0;

////////////////////////////////////////////////////////////////
//  Variables
////////////////////////////////////////////////////////////////

  private Clock.Ticket clearStationSaveTimer;
  /**
   * Package-visible count of saves requested by the capacity check. doClearStationSaveCount and
   * changes to the limit settings reset it.
   */
  int stationSavesGenerated;
  private Object receivedMonitor;
  private Object flushedMonitor;
  private long totalBytesReceivedSinceStart;
  private long totalBytesFlushedSinceStart;
  private long timesFlushedSinceStart;
  private double averageBytesFlushedPerFlush;
  private long serviceStartTimeMilliseconds;
  private double averageBytesFlushedPerSecondSinceStart;
  private double averageBytesReceivedPerSecondSinceStart;
  private long numberOfRecordsReceivedSinceStart;
  private double averageRecordSize;
  private long tooLargeEventsSinceStart;
  private long ticksOfLastTooLargeEvent;
  private long ticksOfLastSaveStarted;
  private Object blockMonitor;
  private boolean serviceStarted;
  private boolean shutdownStarted;
  private Object applicationMonitor;
  /**
   * Maps a source's BOrd to its ApplicationEntry. It is null until serviceStarted and is replaced
   * as a whole by a replay.
   */
  private HashMap knownApplications;
  private int externalApplicationsEncountered;
  /**
   * Copy of the configuration taken at the last configuration or change, compared by
   * dataRecoveryConfigChanged.
   */
  private BDataRecoveryConfig lastConfig;
  private boolean replayOccurred;
  private Object bufferUtilMonitor;
  private ByteBuffer bufferUtil;
  private TimeoutSaveManager timeoutSaveManager;
  /**
   * Next persistent file number, advanced for every flush.
   */
  private long persistentFileCounter;
  /**
   * Next map sequence number, advanced by every serializeKnownApplications call.
   */
  private long activeSequenceNumber;
}
