// Stand-in for the host framework's type nav node: one type of a module, with its frozen slots ("type:module:Name").
package com.tridium.sys.module;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTypeNavNode
  extends BObject
  implements BINavNode
{
  public BTypeNavNode(Type type) { this.type = type; }

  /** The type's frozen slots, super type's first. */
  public Slot[] getSlots() { return type.getSlotsArray(); }

  public String getNavName() { return type.getTypeName(); }
  public String getNavDisplayName(Context cx) { return type.getDisplayName(cx); }
  public BOrd getNavOrd() { return BOrd.make("local:|type:" + type); }
  public BINavNode getNavParent() { return null; }
  public boolean hasNavChildren() { return false; }
  public BINavNode getNavChild(String navName) { return null; }
  public BINavNode[] getNavChildren() { return new BINavNode[0]; }
  public BIcon getNavIcon() { return type.getIcon(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeNavNode.class);

  private final Type type;
}
