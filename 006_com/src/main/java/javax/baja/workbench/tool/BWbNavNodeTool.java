package javax.baja.workbench.tool;

import com.tridium.workbench.nav.BToolSpace;

import java.util.HashMap;

import javax.baja.agent.AgentList;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.BWbShell;

/**
 * BWbNavNodeTool is an abstract superclass for
 * tools which are mounted as nav nodes in the
 * tool space and hyperlinked to when invoked.
 */
public abstract class BWbNavNodeTool
  extends BWbTool
{

/*-
 class BWbNavNodeTool
 {
   properties
   topics
 }
 -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** Type for BWbNavNodeTool */
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

//////////////////////////////////////////////////////////////////
// TypeId
//////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BWbNavNodeTool.class);

  /**
   * Get the singleton tool for the type spec, creating
   * and mounting it in the tool space on first use.
   */
  public static BWbNavNodeTool make(String typeSpec)
  {
    // There is one instance per type spec string. A repeat call with the same string returns the
    // tool that is already mounted.
    BWbNavNodeTool tool = (BWbNavNodeTool)singletons.get(typeSpec);

    if (tool == null)
    {
      // If creating the instance throws, nothing is cached or mounted, so the next call tries
      // again.
      tool = (BWbNavNodeTool)BTypeSpec.make(typeSpec).getInstance();
      singletons.put(typeSpec, tool);
      // Mounting happens only for a newly created tool, so each spec is mounted once.
      BToolSpace.mount(tool);
    }
    return tool;
  }

  static HashMap singletons = new HashMap();

  public AgentList getAgents(Context cx)
  {
    AgentList agents = super.getAgents(cx);
    // Agents registered on BWbNavNodeTool itself are removed, which leaves only the agents the
    // concrete tool declares.
    AgentList supers = Sys.getRegistry().getAgents(TYPE.getTypeInfo());
    agents.remove(supers);

    // if user did not provide an agent, then we
    // default to the standard workbench:PropertySheet agent
    if (agents.size() == 0) agents.add("workbench:PropertySheet");

    return agents;
  }

  public CommandArtifact invoke(BWbShell shell)
    throws Exception
  {
    // Invoking only navigates the shell to this tool's nav ord, so no command artifact is
    // returned.
    shell.hyperlink(getNavOrd());
    return null;
  }
}
