package com.tridium.workbench.bql.builder;

import static org.junit.Assert.assertEquals;

import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.options.BOptions;

import org.junit.Test;

/**
 * The BQL query builder reads a query into its columns, extent and qualifiers and writes it back;
 * a saved query (stored as the Save command stores it) is listed in the Load menu and loads back.
 * (Save's name prompt and the builder's own dialog need a display.)
 */
public class BBqlQueryBuilderTest
{
  @Test public void buildsParsesAndLoadsSavedQueries() throws Exception
  {
    BStation station = new BStation();
    BNumericWritable p = new BNumericWritable();
    station.add("p1", p);
    station.start();
    try
    {
      String q = "station:|slot:/|bql:select name,out as 'Value' from control:NumericPoint where name like 'p*' or displayName = 'P 1'";
      BBqlQueryBuilder b = new BBqlQueryBuilder(p, BOrd.make(q));
      assertEquals(q, b.model.toOrd().toString());

      String saved = "station:|slot:/|bql:select name from control:BooleanPoint where name = 'b1'";
      BComponent c = new BComponent();
      c.add("name", BString.make("booleans"));
      c.add("query", BOrd.make(saved));
      BOptions.load("bqlQueries", BOptions.TYPE).add(null, c);

      BMenu menu = b.new LoadController().getMenu(null);
      BMenuItem item = (BMenuItem)menu.getChildWidgets()[menu.getChildWidgets().length - 1];
      assertEquals("booleans", item.getCommand().getLabel());
      item.getCommand().invoke();
      assertEquals(saved, b.model.toOrd().toString());
    }
    finally { station.stop(); }
  }
}
