// Stand-in for the host framework's agents: the agents registered on a type, nearest type first.
package javax.baja.agent;

import java.util.ArrayList;

import javax.baja.registry.TypeInfo;

public class AgentList
{
  public AgentList(TypeInfo[] infos)
  {
    for (TypeInfo i : infos) list.add(new AgentInfo(i));
  }

  private AgentList() {}

  public int size() { return list.size(); }

  public AgentInfo get(int index) { return list.get(index); }

  /** The first agent, or null when there is none. */
  public AgentInfo getDefault() { return list.isEmpty() ? null : list.get(0); }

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

  private final ArrayList<AgentInfo> list = new ArrayList<>();
}
