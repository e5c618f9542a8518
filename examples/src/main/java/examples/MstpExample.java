package examples;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BStation;

import com.tridium.platMstp.BBacnetMstpPlatformServiceNpsdk;
import com.tridium.platMstp.MstpListener;
import com.tridium.platform.BPlatformServiceContainer;

/**
 * Runs the MS/TP link service of 032_platMstp in a station over the loopback stand-in of
 * its native library (stubs/src/main/c/mstp-npsdk.c, built into HOME/bin): opens a trunk,
 * sends each argument as a frame and prints the frames the trunk's listener receives.
 *
 *   java -Dbaja.home=HOME -Djava.library.path=HOME/bin examples.MstpExample text...
 */
public class MstpExample
{
  public static void main(String[] args)
    throws Exception
  {
    BStation station = new BStation();
    BPlatformServiceContainer platform = new BPlatformServiceContainer();
    station.getServices().add("PlatformServices", platform);
    BBacnetMstpPlatformServiceNpsdk mstp = new BBacnetMstpPlatformServiceNpsdk();
    platform.add("BacnetMstpPlatformService", mstp);
    station.start();

    int handle = mstp.startDriver("station:example", "/dev/ser1", 38400, 5, 127, 1, new MstpListener()
    {
      public void receiveFrame(int src, byte[] data, boolean expectingReply)
      {
        System.out.println("received from " + src + (expectingReply ? " (expecting reply): " : ": ") + new String(data));
      }
    });
    mstp.setMaxMaster(handle, 64);
    System.out.println("trunk " + handle + " open, address " + mstp.getAddress(handle));
    for (int i = 0; i < args.length; i++) mstp.sendFrame(handle, (byte)5, args[i].getBytes(), i % 2 == 0);
    Thread.sleep(500);
    mstp.stopDriver(handle);
    station.stop();
  }
}
