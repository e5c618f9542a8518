/*
 * Pings each pingable of the monitor in turn on a daemon thread that started() launches, in place
 * of the host's periodic ping. stopped() ends the thread by clearing the volatile isAlive flag,
 * which run() checks before each pass. While pinging is disabled, the loop only sleeps for the
 * ping delay and then checks again. The first pass pings every pingable back to back, and every
 * later pass sleeps the ping delay before each ping.
 */
package com.tridium.jcin2.ping;

import com.tridium.jcin2.BJciN2Network;

import javax.baja.driver.ping.BIPingable;
import javax.baja.driver.ping.BPingMonitor;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciN2PingMonitor
  extends BPingMonitor
{
  /**
   * Written by started() and stopped() and read by the ping thread; being volatile lets the loop
   * see the change on its next pass.
   */
  volatile boolean isAlive;
  long startupTime;
  Thread thread;

  public BRelTime getPingDelay() { return (BRelTime)get(pingDelay); }
  public void setPingDelay(BRelTime v) { set(pingDelay, v, null); }

  public BJciN2Network getN2Network() { return (BJciN2Network)this.getNetwork(); }

  /**
   * Runs the ping loop of run() on its own thread in place of the host's periodic ping.
   */
  public void started()
    throws Exception
  {
    isAlive = true;
    thread = new Thread(new Runnable() { public void run() { BJciN2PingMonitor.this.run(); } }, "JciN2PingMonitor");
    thread.setDaemon(true);
    thread.start();
  }

  public void stopped()
    throws Exception
  {
    isAlive = false;
    super.stopped();
  }

  public void run() {
    boolean firstPing = true;
    this.startupTime = Clock.ticks();

    while (this.isAlive) {
      try {
        if (!this.getPingEnabled())
          Thread.sleep(getPingDelay().getMillis());
        else {
          BIPingable[] pingables = getPingables();

          for (int i = 0; i < pingables.length; i++) {
            BIPingable pingable = pingables[i];

            // no delay before the pings of the first pass
            if (!firstPing)
              Thread.sleep(getPingDelay().getMillis());
            if (this.isPingEnabled(pingable))
              pingable.doPing();
          }

          firstPing = false;
        }
      } catch (Throwable t) {
        // Once stopped() has cleared the flag, errors raised while shutting down are dropped
        // instead of printed.
        if (isAlive)
          t.printStackTrace();
      }
    }
  }

  public static final Property pingFrequency = newProperty(5, BRelTime.make(5 * 60 * 1000), null);  // 5 minutes
  /**
   * The facets show milliseconds and set a 250 ms minimum.
   */
  public static final Property pingDelay = newProperty(0, BRelTime.make(5000), BFacets.make("showMilliseconds", BBoolean.TRUE, "min", BRelTime.make(250)));  // Wait five seconds between pings

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciN2PingMonitor.class);

  public BJciN2PingMonitor() {}
}
