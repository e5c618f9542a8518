// Stand-in for the host framework's transfer machinery: a delete of components that can be undone.
package com.tridium.sys.transfer;

import javax.baja.space.Mark;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

public class DeleteOp
{
  public static DeleteOp make(Mark mark, Context cx) { return new DeleteOp(mark, cx); }

  private DeleteOp(Mark mark, Context cx)
  {
    this.cx = cx;
    int n = mark.size();
    parents = new BComponent[n];
    names = new String[n];
    values = new BValue[n];
    flags = new int[n];
    for (int i = 0; i < n; i++)
    {
      BValue v = (BValue)mark.getValue(i);
      values[i] = v;
      BComplex p = v instanceof BComplex ? ((BComplex)v).getParent() : null;
      parents[i] = p instanceof BComponent ? (BComponent)p : null;
      Property prop = v instanceof BComplex ? ((BComplex)v).getPropertyInParent() : null;
      names[i] = prop == null ? null : prop.getName();
      flags[i] = prop == null || parents[i] == null ? 0 : parents[i].getFlags(prop);
    }
  }

  /** Remove the values from their parents; answers the op that undoes it. */
  public DeleteOp delete()
  {
    for (int i = 0; i < values.length; i++)
      if (parents[i] != null && names[i] != null && parents[i].getSlot(names[i]) != null) parents[i].remove(names[i], cx);
    return this;
  }

  /** Put the values back under their names; answers the op that deletes them again. */
  public DeleteOp undelete()
  {
    for (int i = 0; i < values.length; i++)
      if (parents[i] != null && names[i] != null && parents[i].getSlot(names[i]) == null) parents[i].add(names[i], values[i], flags[i], cx);
    return this;
  }

  private final Context cx;
  private final BComponent[] parents;
  private final String[] names;
  private final BValue[] values;
  private final int[] flags;
}
