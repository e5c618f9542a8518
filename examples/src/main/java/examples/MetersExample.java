package examples;

import java.io.File;
import java.nio.file.Files;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciMeters.utilities.JciMeterSelectionSupport;
import com.tridium.modbusAsync.BModbusAsyncNetwork;
import com.tridium.modbusTcp.BModbusTcpNetwork;

/**
 * Runs the energy meters of 016_jciMeters in a station: the EM1000, EM2000 and EM3000 masters of
 * module://jciMeters/module.palette, copied as 009's auto import does, each with a JCI device
 * mix-in, into a Modbus async, a BACnet and a Modbus TCP network.
 *
 *   java examples.MetersExample stationHome
 *
 * The library graphics are read from stationHome/sysGraphicsFile (a one-line page is made for
 * each one missing). Starts the station twice and prints each meter's views, its system type
 * and the graphics written under stationHome/Graphics.
 */
public class MetersExample
{
  public static void main(String[] args)
    throws Exception
  {
    File home = new File(args[0]);
    System.setProperty("baja.station.home", home.getPath());
    String[] pages = { "ModbusDeviceElectricMeterGraphic.px", "ModbusDeviceElectricMeterGraphic2.px", "BacnetDeviceElectricMeterGraphic.px", "BacnetDeviceElectricMeterGraphic2.px" };
    for (int i = 0; i < pages.length; i++)
    {
      File f = new File(home, "sysGraphicsFile/" + pages[i]);
      if (!f.exists()) { f.getParentFile().mkdirs(); Files.write(f.toPath(), ("<px><content><Label text='" + pages[i] + "'/></content></px>\n").getBytes()); }
    }

    JciMeterSelectionSupport palette = new JciMeterSelectionSupport(BOrd.make("module://jciMeters/module.palette"));
    palette.loadPaletteInfo();
    System.out.println("palette masters loaded: " + palette.loadMeterMasters());

    BStation station = new BStation();
    BDeviceNetwork[] nets = { new BModbusAsyncNetwork(), new BBacnetNetwork(), new BModbusTcpNetwork() };
    for (int i = 0; i < nets.length; i++)
    {
      station.getDrivers().add("net" + (i + 1), nets[i]);
      BDevice meter = (BDevice)palette.getMeterMaster(i).newCopy();
      meter.add("jciFxDriver_JciDeviceMixIn", new BJciDeviceMixIn());
      nets[i].add("EM" + (i + 1) + "000_1", meter);
    }

    for (int run = 1; run <= 2; run++)
    {
      station.start();
      System.out.println("start " + run);
      for (int i = 0; i < nets.length; i++)
      {
        BDevice meter = nets[i].getDevices()[0];
        StringBuilder views = new StringBuilder();
        BComponent[] kids = meter.getChildComponents();
        for (int k = 0; k < kids.length; k++) if (kids[k] instanceof javax.baja.agent.BPxView) views.append(' ').append(kids[k].getName()).append('=').append(((javax.baja.agent.BPxView)kids[k]).getPxFile());
        System.out.println("  " + meter.getType() + " " + meter.getName() + ": system type '" + ((BJciDeviceMixIn)meter.get("jciFxDriver_JciDeviceMixIn")).getSystemTypeOverride() + "', views" + views);
      }
      station.stop();
    }
    File[] written = new File(home, "Graphics").listFiles();
    for (int i = 0; written != null && i < written.length; i++) System.out.println("  Graphics/" + written[i].getName() + " (" + written[i].length() + " bytes)");
  }
}
