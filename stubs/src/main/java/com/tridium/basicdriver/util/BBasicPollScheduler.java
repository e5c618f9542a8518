// Stand-in for the host framework's poll scheduler: while the network's comm is open, polls each subscribed pollable at the rate of its poll frequency.
package com.tridium.basicdriver.util;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.basicdriver.BBasicNetwork;

public class BBasicPollScheduler
  extends BComponent
{
  public static final Property fastRate = newProperty(0, BRelTime.makeSeconds(1), null);
  public static final Property normalRate = newProperty(0, BRelTime.makeSeconds(5), null);
  public static final Property slowRate = newProperty(0, BRelTime.makeSeconds(30), null);

  public BRelTime getFastRate() { return (BRelTime)get(fastRate); }
  public void setFastRate(BRelTime v) { set(fastRate, v, null); }
  public BRelTime getNormalRate() { return (BRelTime)get(normalRate); }
  public void setNormalRate(BRelTime v) { set(normalRate, v, null); }
  public BRelTime getSlowRate() { return (BRelTime)get(slowRate); }
  public void setSlowRate(BRelTime v) { set(slowRate, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicPollScheduler.class);

  public void subscribe(BIBasicPollable p)
  {
    synchronized (due) { if (!due.containsKey(p)) due.put(p, 0L); }
  }

  public void unsubscribe(BIBasicPollable p)
  {
    synchronized (due) { due.remove(p); }
  }

  public void started() throws Exception
  {
    thread = new Thread(this::run, "PollScheduler:" + getParent().getName());
    thread.setDaemon(true);
    thread.start();
  }

  public void stopped() throws Exception
  {
    thread.interrupt();
  }

  private void run()
  {
    BBasicNetwork network = (BBasicNetwork)getParent();
    while (isRunning())
    {
      try { Thread.sleep(100); } catch (InterruptedException e) { return; }
      if (network.getComm() == null || !network.getComm().isCommStarted()) continue;
      BIBasicPollable[] ready;
      long now = System.currentTimeMillis();
      synchronized (due)
      {
        ready = due.entrySet().stream().filter(e -> e.getValue() <= now).map(Map.Entry::getKey).toArray(BIBasicPollable[]::new);
      }
      for (BIBasicPollable p : ready)
      {
        synchronized (due)
        {
          if (!due.containsKey(p)) continue;
          due.put(p, now + rate(p.getPollFrequency()).getMillis());
        }
        if (p instanceof BComponent && !((BComponent)p).isRunning()) continue;
        try { p.poll(); }
        catch (Throwable t) { network.getLog().error("poll failed: " + p, t); }
      }
    }
  }

  private BRelTime rate(BPollFrequency f)
  {
    if (f == BPollFrequency.fast) return getFastRate();
    if (f == BPollFrequency.slow) return getSlowRate();
    return getNormalRate();
  }

  private final Map<BIBasicPollable, Long> due = new LinkedHashMap<>();
  private Thread thread;
}
