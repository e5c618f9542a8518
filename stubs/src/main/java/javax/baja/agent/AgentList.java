// Stand-in for the host framework's agents: the agents registered on a type, nearest type first.
package javax.baja.agent;

import java.util.ArrayList;

import javax.baja.registry.TypeInfo;

public class AgentList
{
  public AgentList(TypeInfo[] infos)
  {
    for (TypeInfo i : infos) list.add(new AgentInfo.OfType(i));
  }

  private AgentList() {}

  public int size() { return list.size(); }

  public AgentInfo get(int index) { return list.get(index); }

  /** The first agent; NoSuchAgentException when there is none. */
  public AgentInfo getDefault() { if (list.isEmpty()) throw new NoSuchAgentException("no agent"); return list.get(0); }

  public AgentList filter(AgentFilter filter)
  {
    AgentList x = new AgentList();
    for (AgentInfo i : list) if (filter.include(i)) x.list.add(i);
    return x;
  }

  /** Move the agent of that type spec first; nothing when it is not in the list. */
  public void toTop(String typeSpec)
  {
    for (int i = 0; i < list.size(); i++)
      if (list.get(i).toString().equals(typeSpec)) { list.add(0, list.remove(i)); return; }
  }

  /** The agent of the type spec, or null. */
  public AgentInfo get(String typeSpec)
  {
    for (AgentInfo i : list) if (i.toString().equals(typeSpec)) return i;
    return null;
  }

  /** Add the agent of the type spec at the end. */
  public void add(String typeSpec) { list.add(new AgentInfo.OfType(javax.baja.sys.Sys.getRegistry().getType(typeSpec))); }

  /** Remove the agent; nothing when it is null or not in the list. */
  public void remove(AgentInfo agent)
  {
    if (agent != null) list.removeIf(x -> x.toString().equals(agent.toString()));
  }

  /** Remove the agents the other list holds. */
  public void remove(AgentList other)
  {
    for (AgentInfo i : other.list) list.removeIf(x -> x.toString().equals(i.toString()));
  }

  private final ArrayList<AgentInfo> list = new ArrayList<>();
}
