package com.tridium.jcin2;

import java.util.concurrent.CountDownLatch;

import javax.baja.control.BControlPoint;
import javax.baja.job.BJobService;
import javax.baja.sys.BStation;

import com.tridium.jcin2.enums.BJciN2ObjectType;
import com.tridium.jcin2.point.BJciN2ProxyExt;

import stubs.n2.N2Bus;

/**
 * A running station with an N2 network on the N2 line stand-in (N2Bus.addSamples: N2 Open
 * controllers at 1 and 2, a VMA at 3, a DX-9100 at 4). The network's licence check refuses it at
 * start; the tests run behind that check, with the comm opened as the licensed network opens it.
 */
class N2Line
{
  N2Line() throws Exception
  {
    bus.addSamples();
    bus.start();
    System.setProperty("baja.serial.COM1", "127.0.0.1:" + bus.getPort());
    station.getServices().add("JobService", new BJobService());
    station.getDrivers().add("N2", net);
    station.start();
    net.startComm();
  }

  <T extends BJciN2Device> T device(T dev, int address)
  {
    dev.setAddress(address);
    net.add("dev" + address, dev);
    return dev;
  }

  static <T extends BJciN2ProxyExt> T point(BJciN2Device dev, String name, BControlPoint pt, T ext, int npt, int npa)
  {
    ext.setNetworkPointType(BJciN2ObjectType.make(npt));
    ext.setNetworkPointAddress(npa);
    pt.setProxyExt(ext);
    dev.getPoints().add(name, pt);
    return ext;
  }

  /** Wait for the reads and writes posted to the network so far. */
  void settle() throws InterruptedException
  {
    CountDownLatch done = new CountDownLatch(1);
    net.postAsync(done::countDown);
    done.await();
  }

  void close() throws Exception
  {
    station.stop();
    bus.close();
  }

  final N2Bus bus = new N2Bus(0);
  final BStation station = new BStation();
  final BJciN2Network net = new BJciN2Network();
}
