package examples;

import java.util.Map;

import com.tridium.alarm.BStationRecipient;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.alarm.AlarmWorker;
import com.tridium.nd.alarm.BNiagaraAlarmDeviceExt;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;

import stubs.nd.RemoteStation;

/**
 * Runs the alarm extension of 028_alarm in a station: an alarm service whose
 * class "hvac" goes to the station recipient of Station2, and Station2 in a
 * station network, its alarm extension sending to the remote station
 * stand-in. Each command runs in turn; after each, the records the remote
 * station got and the extension's state are printed.
 *
 *   java examples.NiagaraAlarmExample <command> ...
 *     route            an hvac alarm of this station, routed to Station2
 *     remote           an alarm that came from Station2 into this alarm service
 *     ack              ack the last alarm from Station2
 *     notes <text>     add notes to the last alarm from Station2
 *     down             the remote station stops; Station2 is pinged
 *     up               a remote station starts again; Station2 is pinged
 *   e.g. route remote ack notes "belt replaced" down route remote ack up
 */
public class NiagaraAlarmExample
{
  public static void main(String[] args)
    throws Exception
  {
    RemoteStation rs = new RemoteStation(0);
    rs.start();

    BStation station = new BStation();
    BAlarmService service = new BAlarmService();
    station.getServices().add("AlarmService", service);
    BAlarmClass hvac = new BAlarmClass();
    service.add("hvac", hvac);
    service.add("remote", new BAlarmClass());
    BStationRecipient recipient = new BStationRecipient();
    recipient.setRemoteStation("Station2");
    service.add("toStation2", recipient);
    recipient.linkTo("hvacLink", hvac, BAlarmClass.alarm, BStationRecipient.routeAlarm);

    BNiagaraNetwork net = new BNiagaraNetwork();
    station.getDrivers().add("NiagaraNetwork", net);
    BNiagaraStation station2 = new BNiagaraStation();
    station2.setFoxPort(rs.getPort());
    net.add("Station2", station2);
    BNiagaraAlarmDeviceExt ext = new BNiagaraAlarmDeviceExt();
    station2.add("alarm", ext);
    station.start();
    Thread.sleep(300);

    BAlarmRecord last = null;
    int seen = 0;
    for (int i = 0; i < args.length; i++)
    {
      String cmd = args[i];
      if (cmd.equals("route") || cmd.equals("remote"))
      {
        BAlarmRecord r = new BAlarmRecord();
        r.setAlarmClass(cmd.equals("route") ? "hvac" : "remote");
        BOrd point = BOrd.make("station:|slot:/Points/fan" + i);
        if (cmd.equals("route"))
        {
          r.setSource(BOrdList.make(point));
          r.setAlarmData(BFacets.make("hyperlinkOrd", BString.make(point.toString())));
        }
        else
        {
          // as it came from Station2: the ext's ord ends its source, its hyperlink goes through the session to Station2
          r.setSource(BOrdList.make(new BOrd[] { point, BOrd.make(ext.getSlotPath().toString()) }));
          r.setAlarmData(BFacets.make("hyperlinkOrd", BString.make(AlarmWorker.makeStationSessionOrdSegment(station2) + point)));
          last = r;
        }
        service.routeAlarm(r);
      }
      else if (cmd.equals("ack")) service.ackAlarm(last);
      else if (cmd.equals("notes"))
      {
        last.setAlarmData(BFacets.make(last.getAlarmData(), "notes", BString.make(args[++i])));
        service.updateAlarm(last);
      }
      else if (cmd.equals("down"))
      {
        rs.close();
        station2.getClientConnection().disconnect();
        station2.ping();
      }
      else if (cmd.equals("up"))
      {
        rs = new RemoteStation(station2.getFoxPort());
        rs.start();
        seen = 0;
        station2.ping();
      }
      Thread.sleep(300);

      System.out.println("> " + cmd + ": Station2 " + station2.getStatus() + ", worker " + ext.getWorkerState()
        + ", lastSendTime " + ext.getLastSendTime() + ", lastSendFailureCause " + ext.getLastSendFailureCause());
      for (; seen < rs.records.size(); seen++)
      {
        Map<String, String> m = rs.records.get(seen);
        System.out.println("  remote station got " + m.get("alarmClass") + " " + m.get("ackState") + " uuid " + m.get("uuid")
          + " source " + m.get("source").replace('\n', ',') + " data " + m.get("alarmData"));
      }
    }
    station.stop();
    rs.close();
  }
}
