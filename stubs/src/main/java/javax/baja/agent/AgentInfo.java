// Stand-in for the host framework's agents: one agent type registered in a module file as an agent on a type.
package javax.baja.agent;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Type;

public class AgentInfo
{
  public AgentInfo(TypeInfo info) { this.info = info; }

  public Type getAgentType() { return info.getType(); }

  public BObject getInstance() { return getAgentType().getInstance(); }

  public String getDisplayName(javax.baja.sys.Context cx) { return info.getDisplayName(cx); }

  public javax.baja.sys.BIcon getIcon(javax.baja.sys.Context cx) { return info.getIcon(cx); }

  /** The agent's type spec. */
  public String getAgentId() { return info.toString(); }

  /** The application the agent belongs to (its registry "app" attribute), or null. */
  public String getAppName() { return javax.baja.sys.Sys.getRegistry().getAgentAppName(info); }

  public String toString() { return info.toString(); }

  private final TypeInfo info;
}
