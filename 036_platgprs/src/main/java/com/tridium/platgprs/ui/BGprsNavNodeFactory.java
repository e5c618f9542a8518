/*
 * Decides which navigation nodes a daemon session gets: if the host's OS name starts with "qnx",
 * it offers one node that opens the GPRS configuration view, and otherwise none.
 */
package com.tridium.platgprs.ui;

import com.tridium.platform.BSessionNavNode;
import com.tridium.platform.BSessionNavNodeFactory;
import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.agent.BIAgent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Gprs Nav node factory, when nav node is selected open Gprs Settings view.
 */
public class BGprsNavNodeFactory
  extends BSessionNavNodeFactory implements BIAgent
{
  public Type getType() { return TYPE; }

  public void connect()
  {
    BDaemonSession session = (BDaemonSession)getNavSession();

    String osName=session.getHostProperties().getOsName();

    if (osName.startsWith("qnx"))
    {
      BSessionNavNode[] nodes = new BSessionNavNode[1];
      nodes[0] = new BSessionNavNode(session, BGprsConfiguration.TYPE);
      setNavNodes(nodes);
    }
    else
    {
      // Any other OS gets an empty array rather than no call at all, so the tree shows no GPRS
      // entry under that host.
      setNavNodes(new BSessionNavNode[0]);
    }

  }

  public static final Type TYPE = Sys.loadType(BGprsNavNodeFactory.class);
}
