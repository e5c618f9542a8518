package javax.baja.workbench.mgr;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This is a base class that gets mixed in to a manager to customize its behavior.
 */
public abstract class BMixinMgrAgent extends BObject
  implements BIAgent
{
  /**
   * Return an array of MgrColumns to insert into the manager model table.
   */
  public abstract MgrColumn[] getColumns();
  
  /**
   * Return whether an exact type match is required; by default it is not.
   */
  public boolean requireExactTypeMatch()
  {
    // Subclasses override this to require an exact type match. The default returns false.
    return false;
  }
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMixinMgrAgent.class);
}
