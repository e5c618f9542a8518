// Stand-in for the host framework's agents: a test that picks agents from a list.
package javax.baja.agent;

import javax.baja.sys.Type;

public abstract class AgentFilter
{
  public abstract boolean include(AgentInfo info);

  /** Agents whose type is the type or extends it: the registered type is checked, which does not initialise the agent's class. */
  public static AgentFilter is(Type type)
  {
    return new AgentFilter() { public boolean include(AgentInfo info) { return javax.baja.sys.Sys.getRegistry().getType(info.getAgentId()).is(type); } };
  }

  /** Agents whose type is the registered type or extends it. */
  public static AgentFilter is(javax.baja.registry.TypeInfo type) { return is(type.getType()); }

  /** Agents of the type spec ("module:Name"), resolved when a filter runs. */
  public static AgentFilter is(String typeSpec)
  {
    return new AgentFilter() { public boolean include(AgentInfo info) { return is(javax.baja.sys.Sys.getType(typeSpec)).include(info); } };
  }

  public static AgentFilter and(AgentFilter a, AgentFilter b)
  {
    return new AgentFilter() { public boolean include(AgentInfo info) { return a.include(info) && b.include(info); } };
  }

  /** Agents either filter includes. */
  public static AgentFilter or(AgentFilter a, AgentFilter b)
  {
    return new AgentFilter() { public boolean include(AgentInfo info) { return a.include(info) || b.include(info); } };
  }
}
