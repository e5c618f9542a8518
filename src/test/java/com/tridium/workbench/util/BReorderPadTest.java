package com.tridium.workbench.util;

import static org.junit.Assert.assertEquals;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.util.BWsAnnotation;

import org.junit.Test;

/**
 * The reorder pad sorts a component's children by wire sheet position and by name; the new order
 * is what ComponentReorderCommand applies when its dialog's OK is pressed.
 */
public class BReorderPadTest
{
  @Test public void sortsByPositionAndName()
  {
    BComponent folder = new BComponent();
    folder.add("Zeta", at(30, 5));
    folder.add("Alpha", at(10, 20));
    folder.add("Mid", at(10, 5));

    BReorderPad pad = new BReorderPad(folder);
    pad.byPos();
    folder.reorder(pad.newOrder());
    assertEquals("Mid Alpha Zeta", names(folder));
    pad.byName();
    assertEquals("Alpha Mid Zeta", names(pad.newOrder()));
  }

  static BComponent at(int p, int q)
  {
    BComponent c = new BComponent();
    c.add("wsAnnotation", BWsAnnotation.make(p, q));
    return c;
  }

  static String names(BComponent c) { return names(c.getDynamicPropertiesArray()); }

  static String names(Property[] props)
  {
    StringBuilder s = new StringBuilder();
    for (Property p : props) s.append(s.length() > 0 ? " " : "").append(p.getName());
    return s.toString();
  }
}
