// Stand-in for the host workbench's services: a tool that runs in the background of the Workbench once started.
package javax.baja.workbench.tool;

import java.util.ArrayList;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWbService
  extends BWbNavNodeTool
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbService.class);

  /** Called when the service is started. */
  public void serviceStarted() throws Exception {}

  /** Called when the service is stopped. */
  public void serviceStopped() throws Exception {}

  /** The installed, concrete service types. */
  public static TypeInfo[] getInstalled()
  {
    TypeInfo[] all = BWbTool.getInstalled();
    ArrayList list = new ArrayList();
    for (int i=0; i<all.length; ++i) if (all[i].is(TYPE.getTypeInfo())) list.add(all[i]);
    return (TypeInfo[])list.toArray(new TypeInfo[list.size()]);
  }
}
