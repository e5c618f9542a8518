package com.rennovio.jciN2Parser;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.baja.control.BControlPoint;

import org.junit.Test;

import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciXt9100Device;
import com.tridium.jcin2.point.BJciN2ProxyExt;

/**
 * An XT-9100 HMC file with no device preset: the parser makes the device at the given address.
 */
public class BJciParseHmcTest
{
  @Test public void hmcMakesXt9100()
  {
    BJciN2Network net = new BJciN2Network();
    BJciParseHmc p = new BJciParseHmc();
    assertFalse(p.setImportFile("src/test/resources/jciN2Parser/xt.hmc"));
    p.setDeviceInfo(net, "Xt1", new Integer(12));
    assertEquals(0, p.startParse());

    BJciXt9100Device dev = (BJciXt9100Device)net.get("Xt1");
    assertEquals(12, dev.getAddress());
    // AI4, AO4 (second analog slot), DI8 (XP 1), DI4 and DO4 (XP 2, slots 0 and 1)
    assertEquals(24, dev.getPoints().getChildren(BControlPoint.class).length);
    assertEquals(5, ((BJciN2ProxyExt)BJciParsePrnTest.point(dev, "AO5").getProxyExt()).getNetworkPointAddress());
    assertEquals(9, ((BJciN2ProxyExt)BJciParsePrnTest.point(dev, "2DI1").getProxyExt()).getNetworkPointAddress());
    assertEquals(13, ((BJciN2ProxyExt)BJciParsePrnTest.point(dev, "2DO5").getProxyExt()).getNetworkPointAddress());
  }

  /** Two 4-point modules share XP 3 as slots 0 and 1. */
  @Test public void fourPointModulesPairOnTheThirdXp() throws Exception
  {
    File hmc = File.createTempFile("xt3", ".hmc");
    hmc.deleteOnExit();
    Files.write(hmc.toPath(), "xtm3.hmc\nXTM DI8 DI8 DI4 DI4\n".getBytes());
    BJciN2Network net = new BJciN2Network();
    BJciParseHmc p = new BJciParseHmc();
    assertFalse(p.setImportFile(hmc.getPath()));
    p.setDeviceInfo(net, "Xt3", new Integer(13));
    assertEquals(0, p.startParse());
    assertNotNull(BJciParsePrnTest.point((BJciXt9100Device)net.get("Xt3"), "3DI5"));
  }
}
