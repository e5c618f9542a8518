/*
 * Holds N2 devices and changes only the agent list, moving one named manager agent to the top of
 * the agents inherited from BDeviceFolder.
 */
package com.tridium.jcin2;

import javax.baja.agent.AgentList;
import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
* Container for N2 Devices
*
*/
public class BJciN2DeviceFolder extends BDeviceFolder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciN2DeviceFolder.class);

  public AgentList getAgents(Context cx)
  {
    AgentList agents = super.getAgents(cx);
    // The agent is named by its type spec string, so any other agents keep the order the
    // superclass gave them.
    agents.toTop("jciFxDriver:FxDriverDeviceManager");
    return agents;
  }
}
