package com.rennovio.jciN2Parser;

import static org.junit.Assert.*;

import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;

import org.junit.Test;

import com.rennovio.jciSupport.enums.BJciLonOccupancyEnum;
import com.tridium.jcin2.BJciN2BDevice;
import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.jcin2.enums.BJciN2ObjectType;
import com.tridium.jcin2.point.BJciN2ProxyExt;

/**
 * FX APD files, versions 4 and 3, parsed onto the N2 Open device being imported.
 */
public class BJciParseApdTest
{
  static BJciN2Device parse(String file, BJciParseApd p)
  {
    BJciN2Network net = new BJciN2Network();
    BJciN2Device dev = new BJciN2ODevice();
    net.add("Fx1", dev);
    p.setLocalDevice(dev);
    p.setSysLibFileName("");
    assertFalse(p.setImportFile("src/test/resources/jciN2Parser/" + file));
    p.setDeviceInfo(net, "Fx1", new Integer(9));
    assertEquals(0, p.checkMatchOnDeviceAndFileType());
    assertEquals(0, p.startParse());
    return dev;
  }

  @Test public void apdVersion4And3()
  {
    BJciN2Device dev = parse("fx.apd", new BJciParseApd());
    BJciN2ProxyExt zn = (BJciN2ProxyExt)BJciParsePrnTest.point(dev, "ZN-T").getProxyExt();
    assertEquals(BJciN2ObjectType.analogInput, zn.getNetworkPointType());
    assertEquals(1, zn.getNetworkPointAddress());
    assertEquals("fahrenheit", BJciParsePrnTest.units(BJciParsePrnTest.point(dev, "ZN-T")));
    assertTrue(BJciParsePrnTest.point(dev, "CLG-SP") instanceof BNumericWritable);
    assertEquals(5, ((BJciN2ProxyExt)BJciParsePrnTest.point(dev, "CLG-SP").getProxyExt()).getNetworkPointAddress());
    BEnumWritable occ = (BEnumWritable)BJciParsePrnTest.point(dev, "OCC-CMD");
    assertSame(BJciLonOccupancyEnum.TYPE, ((BEnumRange)occ.getFacets().get(BFacets.RANGE)).getFrozenType());
    assertNull(BJciParsePrnTest.point(dev, "NOT-N2"));

    BJciParseApd p = new BJciParseApd();
    dev = parse("fx3.apd", p);
    assertEquals(3, ((BJciN2ProxyExt)BJciParsePrnTest.point(dev, "nvoSpaceTemp").getProxyExt()).getNetworkPointAddress());
    assertTrue(BJciParsePrnTest.point(dev, "nciSetpt") instanceof BNumericWritable);
    assertNull(BJciParsePrnTest.point(dev, "nvoNoMap"));
    // no enum values file under the home
    assertEquals(3, p.checkForLibraryIssues());

    p = new BJciParseApd();
    p.setLocalDevice(new BJciN2BDevice());
    assertEquals(1, p.checkMatchOnDeviceAndFileType());
  }
}
