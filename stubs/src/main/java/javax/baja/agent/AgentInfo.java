// Stand-in for the host framework's agents: one agent; OfType is an agent type registered in a module file as an agent on a type.
package javax.baja.agent;

import javax.baja.registry.TypeInfo;
import javax.baja.security.BPermissions;
import javax.baja.sys.BObject;
import javax.baja.sys.Type;

public interface AgentInfo
{
  Type getAgentType();

  BObject getInstance();

  String getDisplayName(javax.baja.sys.Context cx);

  javax.baja.sys.BIcon getIcon(javax.baja.sys.Context cx);

  /** The agent's type spec. */
  String getAgentId();

  /** The application the agent belongs to (its registry "app" attribute), or null. */
  String getAppName();

  /** The permissions needed to use the agent. */
  BPermissions getRequiredPermissions();

  /** An agent type registered in a module file as an agent on a type. */
  public static class OfType implements AgentInfo
  {
    public OfType(TypeInfo info) { this.info = info; }

    public Type getAgentType() { return info.getType(); }

    public BObject getInstance() { return getAgentType().getInstance(); }

    public String getDisplayName(javax.baja.sys.Context cx) { return info.getDisplayName(cx); }

    public javax.baja.sys.BIcon getIcon(javax.baja.sys.Context cx) { return info.getIcon(cx); }

    public String getAgentId() { return info.toString(); }

    public String getAppName() { return javax.baja.sys.Sys.getRegistry().getAgentAppName(info); }

    /** Its registration's "requiredPermissions" attribute, none when it has none. */
    public BPermissions getRequiredPermissions()
    {
      String p = javax.baja.sys.Sys.getRegistry().getAgentAttr(info, "requiredPermissions");
      return p == null ? BPermissions.none : BPermissions.make(p);
    }

    public String toString() { return info.toString(); }

    private final TypeInfo info;
  }
}
