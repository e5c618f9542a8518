package com.tridium.mbus;

import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.net.BInternetAddress;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;

import stubs.mbus.MbusMeters;

/**
 * A running station with an M-Bus network, serial or TCP, on the meter stand-in; with samples it
 * holds MbusMeters.addSamples: a heat meter at 1, a water meter of two telegrams at 2 and an
 * electricity meter at 3. The network's licence check refuses it at start; the tests run behind
 * that check, with the comm opened as the licensed network opens it.
 */
class MbusLine
{
  MbusLine(boolean tcp, boolean samples) throws Exception
  {
    if (samples) meters.addSamples();
    meters.start();
    if (tcp)
    {
      BMbusTcpIpNetwork t = new BMbusTcpIpNetwork();
      t.setIpAddress(new BInternetAddress("127.0.0.1:" + meters.getPort()));
      net = t;
    }
    else
    {
      System.setProperty("baja.serial.COM1", "127.0.0.1:" + meters.getPort());
      net = new BMbusNetwork();
    }
    net.setResponseTimeout(BRelTime.make(100));
    net.setRetryCount(0);
    net.setInterMessageDelay(BRelTime.make(0));
    net.setInitialisationDelay(BRelTime.make(0));
    net.getPollScheduler().setNormalRate(BRelTime.make(200));
    station.getServices().add("JobService", new BJobService());
    station.getDrivers().add("Mbus", net);
    station.start();
    net.getComm().start();
  }

  BMbusDevice device(String name, int address)
  {
    BMbusDevice dev = new BMbusDevice();
    dev.setPrimaryAddress(address);
    net.add(name, dev);
    return dev;
  }

  /** The job of the ord, once it has ended. */
  static BJob run(BOrd ord) throws InterruptedException
  {
    BJob job = (BJob)ord.get();
    while (!job.getJobState().isComplete()) Thread.sleep(20);
    return job;
  }

  void close() throws Exception
  {
    station.stop();
    meters.close();
  }

  final MbusMeters meters = new MbusMeters(0);
  final BStation station = new BStation();
  final BAbstractMbusNetwork net;
}
