package com.tridium.jcin2;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import com.tridium.jcin2.job.BDeviceDiscoveryConfig;
import com.tridium.jcin2.job.BJciN2DiscoverDevicesJob;
import com.tridium.jcin2.job.BJciN2DiscoveryDevice;
import com.tridium.jcin2.ping.BJciN2PingMonitor;

import javax.baja.sys.BRelTime;

public class BJciN2NetworkTest
{
  N2Line line;

  @After public void close() throws Exception { line.close(); }

  @Test public void licenceRefusedAtStart() throws Exception
  {
    line = new N2Line();
    assertTrue(line.net.isFatalFault());
    assertTrue(line.net.getFaultCause().contains("jcin2"));
  }

  @Test public void discoveryFindsTheLinesDevices() throws Exception
  {
    line = new N2Line();
    BDeviceDiscoveryConfig cfg = new BDeviceDiscoveryConfig();
    cfg.setStopAddress(6);
    BJciN2DiscoverDevicesJob job = (BJciN2DiscoverDevicesJob)line.net.submitDeviceDiscoveryJob(cfg).get();
    while (!job.getJobState().isComplete()) Thread.sleep(20);

    BJciN2DiscoveryDevice[] found = job.getChildren(BJciN2DiscoveryDevice.class);
    assertEquals(4, found.length);
    String s = "";
    for (int i=0; i<found.length; i++)
      s += found[i].getAddress() + ":" + Integer.toHexString(found[i].getDeviceCode()) + ":" + found[i].getControllerType() + ":" + found[i].getSystem91() + " ";
    assertEquals("1:71:N2Open:false 2:10:N2Open:false 3:77:VMA (N2B):false 4:5:DX-9100 Digital Controller:true ", s);
    assertEquals(100, job.getProgress());
  }

  @Test(timeout = 30000) public void pingMonitorTakesSilentDeviceDownAndBack() throws Exception
  {
    line = new N2Line();
    BJciN2ODevice dev = line.device(new BJciN2ODevice(), 2);
    BJciN2PingMonitor monitor = (BJciN2PingMonitor)line.net.getMonitor();
    monitor.setPingDelay(BRelTime.make(250));
    monitor.started();
    try
    {
      line.bus.get(2).silent = true;
      while (!dev.isDown()) Thread.sleep(50);
      line.bus.get(2).silent = false;
      while (dev.isDown()) Thread.sleep(50);
      assertEquals(0x10, dev.getDeviceCode());
    }
    finally
    {
      monitor.stopped();
    }
  }
}
