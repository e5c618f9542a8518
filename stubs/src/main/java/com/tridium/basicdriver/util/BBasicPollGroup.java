// Stand-in for the host framework's poll group: the proxies of a network that share a poll group code, polled together by the network's poll scheduler.
package com.tridium.basicdriver.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.point.BBasicProxyExt;

public abstract class BBasicPollGroup
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicPollGroup.class);

  /** The group of the proxy's code on its network, made of the proxy's poll group type on first use. */
  public static BBasicPollGroup get(BBasicProxyExt proxy)
  {
    BBasicNetwork network = (BBasicNetwork)proxy.getNetwork();
    synchronized (groups)
    {
      Map<Object, BBasicPollGroup> byCode = groups.computeIfAbsent(network, n -> new HashMap<>());
      BBasicPollGroup g = byCode.get(proxy.getPollGroupCode());
      if (g == null)
      {
        g = (BBasicPollGroup)proxy.getPollGroupType().getInstance();
        g.network = network;
        byCode.put(proxy.getPollGroupCode(), g);
      }
      return g;
    }
  }

  /** The first proxy in puts the group on the poll scheduler. */
  public synchronized void subscribe(BBasicProxyExt proxy)
  {
    if (proxies.contains(proxy)) return;
    proxies.add(proxy);
    if (proxies.size() == 1) network.getPollScheduler().subscribe((BIBasicPollable)this);
  }

  /** The last proxy out takes the group off the poll scheduler. */
  public synchronized void unsubscribe(BBasicProxyExt proxy)
  {
    if (!proxies.remove(proxy)) return;
    if (proxies.isEmpty()) network.getPollScheduler().unsubscribe((BIBasicPollable)this);
  }

  public synchronized BBasicProxyExt[] getSubscribedProxyExts() { return proxies.toArray(new BBasicProxyExt[0]); }

  private static final Map<BBasicNetwork, Map<Object, BBasicPollGroup>> groups = new WeakHashMap<>();

  private BBasicNetwork network;
  private final ArrayList<BBasicProxyExt> proxies = new ArrayList<>();
}
