/*
 * Declares a workbench nav-node tool type with no behavior of its own; it only supplies its Type,
 * loaded from a class reference cached in a static field on first use.
 */
package com.tridium.workbench.service;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.tool.BWbNavNodeTool;

public class BWbServiceManagerTool
  extends BWbNavNodeTool
{
  public Type getType() { return TYPE; }
  static Class bWbServiceManagerToolClass;

  public static final Type TYPE = Sys.loadType(bWbServiceManagerToolClass == null ? (bWbServiceManagerToolClass = classForName("com.tridium.workbench.service.BWbServiceManagerTool")) : bWbServiceManagerToolClass);

  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
