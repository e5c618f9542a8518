package com.tridium.workbench.bql.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.bql.filter.BFacetsFilter;
import com.tridium.bql.filter.BFilterEntry;
import com.tridium.bql.filter.BFilterSet;
import com.tridium.bql.filter.BFloatFilter;

import javax.baja.sys.BFacets;

import org.junit.Test;

/**
 * The filter set editor: a row per entry with the filter's own editor (found as its agent), edits
 * saved back into the entries. (BFilterSetDialog runs this editor on a copy in a dialog.)
 */
public class BFilterSetEditorTest
{
  @Test public void editsAndSavesTheEntries() throws Exception
  {
    BFilterSet set = new BFilterSet();
    set.add("temp", new BFilterEntry("Temperature", new BFloatFilter()));
    BFacetsFilter facets = new BFacetsFilter();
    facets.init(BFacets.makeNumeric(null, 2, 0, 50));
    set.add("facets", new BFilterEntry("Facets", facets));

    BFilterSetEditor ed = new BFilterSetEditor();
    ed.loadValue(set);
    BFilterEntryFE temp = (BFilterEntryFE)ed.get("temp");
    assertTrue(temp.get("filter") instanceof BFloatFilterFE);
    assertTrue(((BFilterEntryFE)ed.get("facets")).get("filter") instanceof BFacetsFilterFE);
    assertEquals("precision min max", String.join(" ", facets.keys()));

    temp.setFilterEnabled(true);
    assertTrue(ed.isModified());
    ed.saveValue();
    assertTrue(((BFilterEntry)set.get("temp")).getActive());
    ed.disableAll();
    ed.saveValue();
    assertFalse(((BFilterEntry)set.get("temp")).getActive());
  }

  /** OK in the facets dialog: each key's edited filter goes into the new facets filter. */
  @Test public void facetsDialogSavesItsKeys() throws Exception
  {
    BFacetsFilter facets = new BFacetsFilter();
    facets.init(BFacets.makeNumeric(null, 2, 0, 50));
    BFacetsFilterConfig config = new BFacetsFilterConfig();
    config.load(facets, false);
    assertEquals("precision min max", String.join(" ", config.save().keys()));
  }
}
