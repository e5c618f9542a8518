// Stand-in for the host framework's tree cursor: walks the components below a root, depth first.
package com.tridium.util;

import java.util.ArrayList;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public class ComponentTreeCursor
{
  public ComponentTreeCursor(BComponent root, Context cx)
  {
    add(root);
  }

  private void add(BComponent c)
  {
    for (BComponent kid : c.getChildComponents())
    {
      list.add(kid);
      add(kid);
    }
  }

  /** Move to the next component that is an instance of the class; false at the end. */
  public boolean next(Class cls)
  {
    while (++index < list.size())
      if (cls.isInstance(list.get(index))) return true;
    return false;
  }

  public BObject get() { return list.get(index); }

  private final ArrayList<BComponent> list = new ArrayList<>();
  private int index = -1;
}
