// Stand-in for the host framework's agent registrations: whether an agent is for administrators (its registration says admin="true").
package com.tridium.sys.registry;

import javax.baja.agent.AgentInfo;
import javax.baja.sys.Sys;

public class NAgentInfo
{
  public static boolean isAdmin(AgentInfo agent)
  {
    return "true".equals(Sys.getRegistry().getAgentAttr(agent.getAgentType().getTypeInfo(), "admin"));
  }
}
