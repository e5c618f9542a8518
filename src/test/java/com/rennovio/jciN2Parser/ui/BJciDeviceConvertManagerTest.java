package com.rennovio.jciN2Parser.ui;

import static org.junit.Assert.*;

import java.io.File;

import javax.baja.workbench.TestWbShell;
import javax.baja.agent.BPxView;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.history.ext.BNumericIntervalHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.util.BFolder;

import org.junit.Test;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.tridium.jcin2.BJciN2BDevice;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.jcin2.point.BJciN2BNumericProxyExt;
import com.tridium.jcin2.point.BJciN2ONumericProxyExt;

/**
 * Converting an N2B device to an N2 Open one from a CAF file, as the convert command does once the
 * user has said yes and named the file: the new device takes the name and address, its points come
 * from the file, and the old points' extensions, links, proxy-less points and views carry over.
 */
public class BJciDeviceConvertManagerTest
{
  @Test public void convertMakesTheN2oDeviceFromTheCaf() throws Exception
  {
    BStation station = new BStation();
    BFolder fxApp = new BFolder();
    fxApp.add("customControl", new BFolder());
    station.add("fxApp", fxApp);
    BJciN2Network net = new BJciN2Network();
    station.getDrivers().add("N2", net);
    BJciN2BDevice vma = new BJciN2BDevice();
    vma.setAddress(11);
    BNumericPoint zone = new BNumericPoint();
    zone.setProxyExt(new BJciN2BNumericProxyExt());
    zone.add("trend", new BNumericIntervalHistoryExt());
    vma.getPoints().add(SlotPath.escape("ZN-T"), zone);
    BNumericWritable calc = new BNumericWritable();
    vma.getPoints().add("Calc", calc);
    calc.linkTo(zone, zone.getSlot("out"), calc.getSlot("in16"));
    vma.add("Graphic", new BPxView());
    net.add("Vma1", vma);
    station.start();
    try
    {
      // the FX service enables the device mix-in after its licence check, which refuses here
      station.getComponentSpace().enableMixIn(BJciDeviceMixIn.TYPE);
      BJciDeviceConvertManager mgr = new BJciDeviceConvertManager();
      new TestWbShell("local:|station:|slot:/").resolving().setContent(mgr);
      mgr.loadValue(net);
      ((BJciDeviceConvertManager.Controller)mgr.getController()).convertN2BtoN2O(vma, false,
        BOrd.make("file:" + new File("src/test/resources/jciN2Parser/vma.caf").getAbsolutePath()));

      assertSame(vma, net.get("Vma1_N2B"));
      BJciN2ODevice n2o = (BJciN2ODevice)net.get("Vma1");
      assertEquals(11, n2o.getAddress());
      BControlPoint newZone = (BControlPoint)n2o.getPoints().get(SlotPath.escape("ZN-T"));
      assertTrue(newZone.getProxyExt() instanceof BJciN2ONumericProxyExt);
      assertTrue(newZone.get("trend") instanceof BNumericIntervalHistoryExt);
      BComponent newCalc = (BComponent)n2o.getPoints().get("Calc");
      assertSame(newZone, newCalc.getLinks()[0].getSourceComponent());
      assertTrue(n2o.get("Graphic") instanceof BPxView);
    }
    finally { station.stop(); }
  }
}
