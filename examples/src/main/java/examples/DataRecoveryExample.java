package examples;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import javax.baja.dataRecovery.BIDataRecoverySource;
import javax.baja.dataRecovery.IDataRecoveryRecord;
import javax.baja.nre.util.ByteBuffer;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.platDataRecovery.BDataRecoveryService;
import com.tridium.platDataRecovery.BDataRecoveryServiceStatus;
import com.tridium.platDataRecovery.config.BDataRecoveryConfig;
import com.tridium.platDataRecovery.test.BDataRecoveryTestArguments;
import com.tridium.platform.BPlatformServiceContainer;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.alarm.BPlatformServiceAlarmRecord;
import com.tridium.platform.alarm.PlatformServiceAlarmListener;
import com.tridium.sys.Nre;
import com.tridium.sys.station.Station;

/**
 * Runs the data recovery service of 031_platDataRecovery in a station, on a local directory
 * in place of the flash device (DIR/sram holds the blocks and the chunkfs geometry, DIR/persist
 * the flushed files, DIR/station the saved station), with one source, "source", whose
 * restored records are printed.
 *
 *   java examples.DataRecoveryExample DIR step...
 *
 * Steps: append k=v, update k=v, flush, save, dump, spy, test THREADS, stop. Without "stop"
 * the program ends as at a power loss, so the next run replays what was not saved.
 */
public class DataRecoveryExample
{
  public static void main(String[] args)
    throws Exception
  {
    Source source = new Source();
    BDataRecoveryService service = start(new File(args[0]), source);
    BStation station = Sys.getStation();
    System.out.println("status " + service.getDataRecoveryStatus() + ", blocks in " + service.getDataRecoveryConfiguration().getActiveDirectory());

    for (int i = 1; i < args.length; i++)
    {
      String step = args[i];
      if (step.equals("append") || step.equals("update"))
      {
        String[] kv = args[++i].split("=", 2);
        boolean ok = step.equals("append") ? service.append(source, BString.make(kv[0]), kv[1].getBytes("UTF-8")) : service.update(source, BString.make(kv[0]), kv[1].getBytes("UTF-8"));
        System.out.println(step + " " + kv[0] + "=" + kv[1] + ": " + ok);
      }
      else if (step.equals("flush")) System.out.println("flush: " + service.doFlushRecoveryData());
      else if (step.equals("save")) { Station.save(); System.out.println("saved, persistent storage " + service.getPersistentStorageSize() + " KB"); }
      else if (step.equals("dump")) service.dumpRecoveryData();
      else if (step.equals("spy")) { SpyWriter out = new SpyWriter(System.out); Nre.spySysManagers.find("dataRecoveryManager").write(out); out.flush(); System.out.println(); }
      else if (step.equals("test"))
      {
        BDataRecoveryTestArguments a = new BDataRecoveryTestArguments();
        a.setThreadCount(Integer.parseInt(args[++i]));
        service.testDataRecovery(a);
      }
      else if (step.equals("stop")) { station.stop(); service.serviceStopped(); System.out.println("stopped: " + service.getDataRecoveryStatus()); }
      Thread.sleep(200);
    }
    System.exit(0);
  }

  /**
   * Starts a station holding the service, over dir, and the source.
   */
  public static BDataRecoveryService start(File dir, Source source)
    throws Exception
  {
    File sram = new File(dir, "sram");
    sram.mkdirs();
    File geom = new File(sram, "geom");
    if (!geom.exists())
    {
      FileWriter w = new FileWriter(geom);
      w.write("deviceSize=12288\nnumFiles=3\nchunkSize=64\nnumChunks=64\n");
      w.close();
    }
    System.setProperty("niagara.platDataRecovery.mountPath", dir.getPath());
    System.setProperty("niagara.platDataRecovery.activeDirectoryPath", sram.getPath());
    System.setProperty("niagara.platDataRecovery.geomPath", geom.getPath());
    System.setProperty("niagara.platDataRecovery.persistentDirectoryPath", new File(dir, "persist").getPath());
    Nre.stationHome = new File(dir, "station");

    BStation station = new BStation();
    BPlatformServiceContainer platform = new BPlatformServiceContainer();
    station.getServices().add("PlatformServices", platform);
    platform.add("SystemPlatformService", new BSystemPlatformService());
    BDataRecoveryService service = new BDataRecoveryService();
    service.setAlertOnReplay(true);
    platform.add("DataRecoveryService", service);
    station.add("source", source);
    station.start();
    // the platform's hook that makes the service's configuration for this host
    service.fw(1001, null, null, null, null);

    startBehindLicence(service);
    service.addPlatformServiceAlarmListener(new PlatformServiceAlarmListener()
    {
      public void platformServiceAlarmEvent(BPlatformServiceAlarmRecord r) { System.out.println("alert: " + r.getSourceName() + ": " + r.getAlertText()); }
    });
    service.doStationStarted(station);
    return service;
  }

  /**
   * The steps serviceStarted takes after its licence check, which the stand-in licence
   * manager always refuses: tries of the service begin behind that check.
   */
  public static void startBehindLicence(BDataRecoveryService service)
    throws Exception
  {
    if (!service.isValidPlatform()) throw new IllegalStateException("not a valid platform");
    field("serviceStarted").set(service, Boolean.TRUE);
    service.setDataRecoveryStatus(BDataRecoveryServiceStatus.starting);
    Constructor entry = Class.forName(BDataRecoveryService.class.getName() + "$ApplicationEntry").getDeclaredConstructor(String.class, byte.class, long.class);
    entry.setAccessible(true);
    HashMap apps = new HashMap();
    apps.put(service.getOrdInSession(), entry.newInstance(service.getOrdInSession().encodeToString(), (byte)0, 0L));
    field("knownApplications").set(service, apps);
    Method configure = BDataRecoveryService.class.getDeclaredMethod("configureDataRecoveryBlocks", BDataRecoveryConfig.class, boolean.class);
    configure.setAccessible(true);
    configure.invoke(service, service.getDataRecoveryConfiguration(), true);
    service.doRefreshPersistentStorageSize();
    service.linkTo(service.getDataRecoveryConfiguration(), BDataRecoveryConfig.configurationChanged, BDataRecoveryService.handleConfigChange);
    Constructor spy = Class.forName(BDataRecoveryService.class.getName() + "$DataRecoveryServiceSpyPage").getDeclaredConstructor(BDataRecoveryService.class);
    spy.setAccessible(true);
    Nre.spySysManagers.add("dataRecoveryManager", (Spy)spy.newInstance(service));
    field("serviceStartTimeMilliseconds").set(service, Long.valueOf(System.currentTimeMillis()));
    service.setDataRecoveryStatus(BDataRecoveryServiceStatus.ready);
  }

  private static Field field(String name)
    throws Exception
  {
    Field f = BDataRecoveryService.class.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  /** A data recovery source that prints the records replayed to it. */
  public static class Source extends BComponent implements BIDataRecoverySource
  {
    public boolean dataRecoveryRestore(IDataRecoveryRecord record)
      throws Exception
    {
      String key = ((BString)BString.DEFAULT.decode(new ByteBuffer(record.getKey()))).getString();
      restored.put(key, new String(record.getData(), "UTF-8"));
      System.out.println("restored " + key + "=" + restored.get(key));
      return true;
    }

    public void dataRecoveryRestoreComplete() { System.out.println("replay complete: " + restored); }

    public void dataRecoverySpy(SpyWriter out, Iterator records)
    {
      while (records.hasNext()) out.prop("record", BString.make(new String(((IDataRecoveryRecord)records.next()).getData())));
    }

    public final HashMap restored = new HashMap();

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(Source.class);
  }
}
