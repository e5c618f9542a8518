package com.rennovio.jciN2Parser;

import static org.junit.Assert.*;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.naming.SlotPath;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;

import org.junit.Test;

import com.tridium.jcin2.BJciN2BDevice;
import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.jcin2.enums.BJciN2ObjectType;
import com.tridium.jcin2.point.BJciN2BNumericProxyExt;
import com.tridium.jcin2.point.BJciN2ONumericProxyExt;
import com.tridium.jcin2.point.BJciN2ProxyExt;

/**
 * PRN files parsed as BJciN2ImportManager drives the parser: onto the device being imported.
 */
public class BJciParsePrnTest
{
  static BJciN2Device parse(String file, BJciN2Device dev)
  {
    BJciN2Network net = new BJciN2Network();
    net.add("Dev", dev);
    BJciParsePrn p = new BJciParsePrn();
    p.setLocalDevice(dev);
    assertFalse(p.setImportFile("src/test/resources/jciN2Parser/" + file));
    p.setDeviceInfo(net, "Dev", new Integer(5));
    assertEquals(0, p.checkMatchOnDeviceAndFileType());
    assertEquals(0, p.startParse());
    p.addLinks();
    return dev;
  }

  static BControlPoint point(BJciN2Device dev, String name)
  {
    return (BControlPoint)dev.getPoints().get(SlotPath.escape(name));
  }

  static String units(BControlPoint p) { return p.getFacets().gets(BFacets.UNITS, null); }

  @Test public void longFormColumns()
  {
    BJciN2Device dev = parse("vav.prn", new BJciN2ODevice());
    BControlPoint zn = point(dev, "ZN-T");
    assertTrue(zn instanceof BNumericPoint && !(zn instanceof BNumericWritable));
    BJciN2ProxyExt x = (BJciN2ProxyExt)zn.getProxyExt();
    assertTrue(x instanceof BJciN2ONumericProxyExt);
    assertEquals(BJciN2ObjectType.analogInput, x.getNetworkPointType());
    assertEquals(1, x.getNetworkPointAddress());
    assertEquals("ZONE TEMPERATURE", x.getLongName());
    assertEquals("fahrenheit", units(zn));
    assertEquals("cubic feet per minute", units(point(dev, "SA-F")));
    assertTrue(point(dev, "DPR-O") instanceof BNumericWritable);
    assertEquals("percent", units(point(dev, "DPR-O")));
    BControlPoint fan = point(dev, "FAN-C");
    assertTrue(fan instanceof BBooleanWritable);
    assertEquals("run", fan.getFacets().gets(BFacets.TRUE_TEXT, null));
    assertEquals("stop", fan.getFacets().gets(BFacets.FALSE_TEXT, null));
    assertTrue(point(dev, "FAN-S") instanceof BBooleanPoint && !(point(dev, "FAN-S") instanceof BBooleanWritable));
    // parameters: a '*' marks an operator-defined point read-only
    assertTrue(point(dev, "CLG-SP") instanceof BNumericWritable);
    assertEquals("fahrenheit", units(point(dev, "CLG-SP")));
    assertFalse(point(dev, "ZN-OFS") instanceof BNumericWritable);
    BJciN2ProxyExt occ = (BJciN2ProxyExt)point(dev, "OCC-C").getProxyExt();
    assertEquals(BJciN2ObjectType.binaryData, occ.getNetworkPointType());
    assertEquals(3, occ.getNetworkPointAddress());
    // the OCC-C point gets a schedule, linked by addLinks to its lowest priority input
    BControlPoint occC = point(dev, "OCC-C");
    assertTrue(occC.get("Schedule") instanceof BBooleanSchedule);
    BLink link = occC.getLinks()[0];
    assertSame(occC.get("Schedule"), link.getSourceComponent());
    assertEquals("in16", link.getTargetSlotName());
  }

  @Test public void shortFormVma()
  {
    BJciN2Device dev = parse("vma.prn", new BJciN2BDevice());
    BControlPoint zn = point(dev, "ZN-T");
    assertTrue(zn.getProxyExt() instanceof BJciN2BNumericProxyExt);
    // no units given: taken from the long name
    assertEquals("fahrenheit", units(zn));
    // the short name ends where the long name label starts
    assertEquals("cubic feet per minute", units(point(dev, "FLOW")));
    assertEquals("alarm", point(dev, "LAMP").getFacets().gets(BFacets.TRUE_TEXT, null));
    assertEquals(4, dev.getPoints().getChildren(BControlPoint.class).length);

    // a VMA file does not fit an N2 Open device
    BJciParsePrn p = new BJciParsePrn();
    p.setLocalDevice(new BJciN2ODevice());
    assertFalse(p.setImportFile("src/test/resources/jciN2Parser/vma.prn"));
    assertEquals(3, p.checkMatchOnDeviceAndFileType());
  }
}
