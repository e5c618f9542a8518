package com.rennovio.jciN2Parser;

import static org.junit.Assert.*;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.sys.BFacets;

import org.junit.Test;

import com.tridium.jcin2.BJciDx9100Device;
import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.jcin2.enums.BJciN2ObjectType;
import com.tridium.jcin2.point.BJciN2ProxyExt;
import com.tridium.jcin2.point.BJciS91NumericProxyExt;

/**
 * A DX-9100 DMO file parsed onto the DX device being imported.
 */
public class BJciParseDmoTest
{
  @Test public void dmoOntoDx9100()
  {
    BJciN2Network net = new BJciN2Network();
    BJciN2Device dev = new BJciDx9100Device();
    net.add("Dx1", dev);
    BJciParseDmo p = new BJciParseDmo();
    p.setLocalDevice(dev);
    assertFalse(p.setImportFile("src/test/resources/jciN2Parser/ahu.dmo"));
    p.setDeviceInfo(net, "Dx1", new Integer(7));
    assertEquals(0, p.checkMatchOnDeviceAndFileType());
    assertEquals(0, p.startParse());

    BJciN2ProxyExt oa = (BJciN2ProxyExt)BJciParsePrnTest.point(dev, "OA-T").getProxyExt();
    assertTrue(oa instanceof BJciS91NumericProxyExt);
    assertEquals("OUTDOOR AIR TEMPERATURE", oa.getLongName());
    assertEquals("fahrenheit", BJciParsePrnTest.units(BJciParsePrnTest.point(dev, "OA-T")));
    // XT1AI2 is AI 2 of the first extension: 2 + 8
    assertEquals(10, ((BJciN2ProxyExt)BJciParsePrnTest.point(dev, "MA-T").getProxyExt()).getNetworkPointAddress());
    assertTrue(BJciParsePrnTest.point(dev, "SF-C") instanceof BBooleanWritable);
    assertEquals("ON", BJciParsePrnTest.point(dev, "SF-C").getFacets().gets(BFacets.TRUE_TEXT, null));
    BJciN2ProxyExt k = (BJciN2ProxyExt)BJciParsePrnTest.point(dev, "PM1-K1").getProxyExt();
    assertEquals(BJciN2ObjectType.programmableModuleConstant, k.getNetworkPointType());
    assertTrue(BJciParsePrnTest.point(dev, "PM1-K1") instanceof BNumericWritable);

    p = new BJciParseDmo();
    p.setLocalDevice(new BJciN2ODevice());
    assertEquals(1, p.checkMatchOnDeviceAndFileType());
  }
}
