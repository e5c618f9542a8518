package com.rennovio.jciN2Parser;

import static org.junit.Assert.*;

import javax.baja.control.BBooleanWritable;
import javax.baja.sys.BFacets;

import org.junit.Test;

import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.jcin2.enums.BJciN2ObjectType;
import com.tridium.jcin2.point.BJciN2ProxyExt;

/**
 * A CAF file whose N2 slave object maps its points, parsed onto an N2 Open device.
 */
public class BJciParseCafTest
{
  @Test public void cafWithN2SlaveMapping()
  {
    BJciN2Network net = new BJciN2Network();
    BJciN2Device dev = new BJciN2ODevice();
    net.add("Caf1", dev);
    BJciParseCaf p = new BJciParseCaf();
    p.setLocalDevice(dev);
    p.setSysLibFileName("");
    assertFalse(p.setImportFile("src/test/resources/jciN2Parser/vma.caf"));
    p.setDeviceInfo(net, "Caf1", new Integer(11));
    assertEquals(0, p.checkMatchOnDeviceAndFileType());
    assertEquals(0, p.startParse());

    BJciN2ProxyExt zn = (BJciN2ProxyExt)BJciParsePrnTest.point(dev, "ZN-T").getProxyExt();
    assertEquals(BJciN2ObjectType.analogInput, zn.getNetworkPointType());
    assertEquals(4, zn.getNetworkPointAddress());
    assertEquals("Zone Temp", zn.getLongName());
    assertEquals("fahrenheit", BJciParsePrnTest.units(BJciParsePrnTest.point(dev, "ZN-T")));
    BBooleanWritable fan = (BBooleanWritable)BJciParsePrnTest.point(dev, "FAN-C");
    assertEquals(BJciN2ObjectType.binaryData, ((BJciN2ProxyExt)fan.getProxyExt()).getNetworkPointType());
    assertEquals("Run", fan.getFacets().gets(BFacets.TRUE_TEXT, null));
    // a unit missing from the dictionary leaves plain numeric facets
    assertNull(BJciParsePrnTest.units(BJciParsePrnTest.point(dev, "DPR-POS")));
    assertNull(BJciParsePrnTest.point(dev, "UNMAPPED"));
  }
}
