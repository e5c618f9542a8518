package com.tridium.workbench.util;

import static org.junit.Assert.assertEquals;

import javax.baja.collection.BITable;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStation;
import javax.baja.sys.TempStation;
import javax.baja.units.BUnit;

import org.junit.Rule;
import org.junit.Test;

/** A BQL table's columns carry their values' types and facets: units go into the column name, ord lists show on one line. */
public class CollectionTableModelTest
{
  @Rule public TempStation home = new TempStation();

  @Test public void columnsFormatByTheirTypesAndFacets() throws Exception
  {
    BStation station = home.station;
    BComponent boiler = new BComponent();
    boiler.add("temp", BDouble.make(21.5), 0, BFacets.make("units", BUnit.make("celsius", "C", null)), null);
    boiler.add("links", BOrdList.make(new BOrd[] { BOrd.make("slot:/a"), BOrd.make("slot:/b") }));
    station.add("boiler", boiler);
    station.start();
    CollectionTableModel m = new CollectionTableModel((BITable)BOrd.make("station:|slot:/|bql:select temp, links from baja:Component where name = 'boiler'").get(), null);
    assertEquals("temp (C)", m.getColumnName(0));
    assertEquals("slot:/a|slot:/b", m.getValueAt(0, 1));
  }
}
