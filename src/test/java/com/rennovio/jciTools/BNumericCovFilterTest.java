package com.rennovio.jciTools;

import static org.junit.Assert.*;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BStation;

import org.junit.Test;

/**
 * The filter in a running station: out follows in only when in has moved by the filter value
 * from the last value passed.
 */
public class BNumericCovFilterTest
{
  @Test public void outFollowsInByTheFilter()
  {
    BStation station = new BStation();
    BNumericCovFilter filter = new BNumericCovFilter();
    filter.setFilterValue(new BStatusNumeric(1.0));
    station.add("filter", filter);
    station.start();
    try
    {
      filter.setInValue(new BStatusNumeric(10));
      assertEquals(10, filter.getOut().getValue(), 0);
      filter.setInValue(new BStatusNumeric(10.5));
      assertEquals(10, filter.getOut().getValue(), 0);
      filter.setInValue(new BStatusNumeric(11.2));
      assertEquals(11.2, filter.getOut().getValue(), 0);

      // a faulty input faults out but keeps its value; the next good input passes whatever it is
      filter.setInValue(new BStatusNumeric(50, BStatus.fault));
      assertEquals(11.2, filter.getOut().getValue(), 0);
      assertTrue(filter.getOut().getStatus().isFault());
      filter.setInValue(new BStatusNumeric(11.3));
      assertEquals(11.3, filter.getOut().getValue(), 0);
      assertTrue(filter.getOut().getStatus().isOk());
    }
    finally { station.stop(); }
  }
}
