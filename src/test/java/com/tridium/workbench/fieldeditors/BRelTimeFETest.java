package com.tridium.workbench.fieldeditors;

import static org.junit.Assert.assertEquals;

import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;

import org.junit.Test;

/** The rel time field editor with min/max facets: a range label, one however often it is loaded. */
public class BRelTimeFETest
{
  @Test public void oneRangeLabel() throws Exception
  {
    BRelTimeFE fe = new BRelTimeFE();
    BFacets range = BFacets.make("min", BRelTime.make(0), "max", BRelTime.makeMinutes(30));
    fe.loadValue(BRelTime.makeMinutes(5), range);
    fe.loadValue(BRelTime.makeMinutes(6), range);
    fe.computePreferredSize();
    fe.loadValue(BRelTime.makeMinutes(7), range);
    fe.computePreferredSize();
    assertEquals(1, labels(fe, "[0 - " + BRelTime.makeMinutes(30) + "]"));
    assertEquals(BRelTime.makeMinutes(7), fe.saveValue());
  }

  static int labels(BWidget w, String text)
  {
    int n = w instanceof BLabel && ((BLabel)w).getText().equals(text) ? 1 : 0;
    for (BWidget k : w.getChildWidgets()) n += labels(k, text);
    return n;
  }
}
