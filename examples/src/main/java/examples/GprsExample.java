package examples;

import java.io.File;

import javax.baja.sys.BStation;
import javax.baja.sys.Subscriber;

import com.tridium.platform.BPlatformServiceContainer;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platgprs.BGprsHostSettings;
import com.tridium.platgprs.BGprsPlatformService;
import com.tridium.platgprs.BGprsRuntimeData;
import com.tridium.platgprs.GprsUtil;

/**
 * Runs the GPRS platform service of 036_platgprs in a station: loads HOME/daemon/gprs/gprs.xml,
 * polls the modem's runtime files, sets the access point name and saves; then does the same
 * through a platform daemon whose host files are under DAEMON (niagara/daemon/gprs/gprs.xml,
 * dev/gprs/data, dev/gprs/manager).
 *
 *   java -Dbaja.home=HOME examples.GprsExample DAEMON APN
 */
public class GprsExample
{
  public static void main(String[] args)
    throws Exception
  {
    BStation station = new BStation();
    BPlatformServiceContainer platform = new BPlatformServiceContainer();
    station.getServices().add("PlatformServices", platform);
    BGprsPlatformService service = new BGprsPlatformService();
    platform.add("GprsPlatformService", service);
    station.start();

    // the container starts the service only on a QNX host with a GPRS card; what follows that check:
    service.loadPlatformServiceProperties();
    service.serviceStarted();
    Subscriber view = new Subscriber();
    view.subscribe(service);
    service.poll();
    print("station", service.getSettings());
    service.getSettings().setAccessPointName(args[1]);
    service.savePlatformServiceProperties();
    view.unsubscribe(service);

    BDaemonSession daemon = new BDaemonSession(new File(args[0]));
    BGprsHostSettings settings = new BGprsHostSettings();
    GprsUtil.loadConfigFromSession(settings, daemon);
    GprsUtil.loadRuntimeFromSession(settings.getRuntimeData(), daemon);
    print("daemon", settings);
    settings.setAccessPointName(args[1]);
    GprsUtil.saveToSession(settings, daemon);
    station.stop();
  }

  static void print(String where, BGprsHostSettings s)
  {
    BGprsRuntimeData r = s.getRuntimeData();
    System.out.println(where + ": modem " + s.getGprsModemEnabled() + " at " + s.getPreferredBaudRate() + ", apn '" + s.getAccessPointName() + "' user '" + s.getUserName() + "', sgauth " + s.getSgAuth() + ", cycle " + s.getCycleTime());
    System.out.println(where + " runtime: " + r.getStatus() + " rssi " + r.getRssi() + " roam " + r.getRoam() + " ip " + r.getIp() + " imsi " + r.getImsi() + " sim " + r.getSim() + "; manager: " + r.getManagerStatus().trim());
  }
}
