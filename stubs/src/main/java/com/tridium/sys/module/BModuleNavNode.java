// Stand-in for the host framework's module space: the nav node of one module, under the module space.
package com.tridium.sys.module;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.registry.ModuleInfo;
import javax.baja.sys.BIcon;
import javax.baja.sys.BModuleSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModuleNavNode
  extends BObject
  implements BINavNode
{
  public BModuleNavNode(ModuleInfo info) { this.info = info; }

  public String getNavName() { return info.getModuleName(); }
  public String getNavDisplayName(Context cx) { return info.getModuleName(); }
  public BOrd getNavOrd() { return BOrd.make("local:|module://" + info.getModuleName()); }
  public BINavNode getNavParent() { return BModuleSpace.INSTANCE; }
  public boolean hasNavChildren() { return false; }
  public BINavNode getNavChild(String navName) { return null; }
  public BINavNode[] getNavChildren() { return new BINavNode[0]; }
  public BIcon getNavIcon() { return BIcon.std("module.png"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModuleNavNode.class);

  public final ModuleInfo info;
}
