// Stand-in for the host framework's transfer machinery: copying components into a component.
package com.tridium.sys.transfer;

import java.util.HashMap;

import javax.baja.sys.BComponent;

public class CompToComp
{
  /** The target of a name lookup and the names already handed out in the same transfer. */
  public static class TargetNameContainer
  {
    public TargetNameContainer(BComponent target, HashMap used) { this.target = target; this.used = used; }
    public final BComponent target;
    public final HashMap used;
  }

  /** name, or name followed by the lowest number from 1 up that no child of parent has. */
  public static String getUniqueName(BComponent parent, String name) { return getUniqueName(new TargetNameContainer(parent, new HashMap()), name); }

  public static String getUniqueName(TargetNameContainer c, String name)
  {
    String n = name;
    int i = 0;
    while (c.target.getSlot(n) != null || c.used.containsKey(n))
    {
      i++;
      n = name + i;
    }
    c.used.put(n, n);
    return n;
  }

  /** The top left corner of the first n values' wire sheet positions ("wsAnnotation"); 0,0 when none has one. */
  public static javax.baja.util.BWsAnnotation computeOrigin(javax.baja.sys.BObject[] values, int n)
  {
    int p = Integer.MAX_VALUE, q = Integer.MAX_VALUE;
    for (int i = 0; i < n; i++)
    {
      Object ws = values[i] instanceof javax.baja.sys.BComplex ? ((javax.baja.sys.BComplex)values[i]).get("wsAnnotation") : null;
      if (ws instanceof javax.baja.util.BWsAnnotation)
      {
        p = Math.min(p, ((javax.baja.util.BWsAnnotation)ws).p);
        q = Math.min(q, ((javax.baja.util.BWsAnnotation)ws).q);
      }
    }
    return p == Integer.MAX_VALUE ? javax.baja.util.BWsAnnotation.DEFAULT : javax.baja.util.BWsAnnotation.make(p, q);
  }
}
