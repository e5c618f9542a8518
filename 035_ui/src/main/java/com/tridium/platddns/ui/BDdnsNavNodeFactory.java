package com.tridium.platddns.ui;

import com.tridium.platform.BSessionNavNode;
import com.tridium.platform.BSessionNavNodeFactory;
import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.agent.BIAgent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDdnsNavNodeFactory provides a BSessionNavNode depending
 * on whether or not the connected daemon supports the "ddns" servlet.
 */

public class BDdnsNavNodeFactory extends BSessionNavNodeFactory implements BIAgent
{
  @Override
  public Type getType() { return TYPE; }
  
  @Override
  public void connect()
  {
    // Assumes the nav session is a BDaemonSession; any other session type throws
    // ClassCastException.
    BDaemonSession session = (BDaemonSession) getNavSession();
    
    BSessionNavNode[] nodes;
    // Only a daemon whose host properties list the "ddns" servlet gets the configuration node.
    if (session.getHostProperties().supportsServlet("ddns"))
    {
      nodes = new BSessionNavNode[] {new BSessionNavNode(session, BDdnsConfigurationView.TYPE)};
    }
    else
    {
      // An empty array, not null, so the session simply shows no DDNS node.
      nodes = new BSessionNavNode[] { };
    }
    
    setNavNodes(nodes);
  }
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.platddns.ui.BDdnsNavNodeFactory(3031207807)1.0$ @*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BDdnsNavNodeFactory.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
