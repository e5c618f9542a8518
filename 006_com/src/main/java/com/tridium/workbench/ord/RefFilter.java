/*
 * Defines a test for which slots of a parent object to accept, with three shared filters of rising
 * strictness: every slot, only property slots, and only properties whose value is a component.
 */
package com.tridium.workbench.ord;

import javax.baja.sys.BObject;
import javax.baja.sys.Slot;

/**
 * RefFilter decides which slots of a parent are accepted.
 */
public interface RefFilter
{
  public boolean accept(BObject parent, Slot slot);

  public static final RefFilter all = new RefFilter()
  {
    public boolean accept(BObject parent, Slot slot)
    {
      return true;
    }
  };

  public static final RefFilter objects = new RefFilter()
  {
    public boolean accept(BObject parent, Slot slot)
    {
      return (slot != null) && slot.isProperty();
    }
  };

  public static final RefFilter components = new RefFilter()
  {
    public boolean accept(BObject parent, Slot slot)
    {
      // Requires a non-null parent because the property value is read from it to check that it is
      // a component.
      return (slot != null) && (parent != null) && slot.isProperty() &&
             parent.asComplex().get(slot.asProperty()).isComponent();
    }
  };
}
