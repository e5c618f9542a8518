package com.tridium.workbench.sidebars;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.tree.TreeModel;
import javax.baja.workbench.nav.tree.NavTreeNode;

import org.junit.Test;

/** The palette side bar opens the palette file kept in its options and shows its components as the tree. */
public class BPaletteSideBarTest
{
  @Test public void showsThePaletteFile() throws Exception
  {
    File pal = new File(getClass().getResource("/workbench/hvac.palette").toURI());
    BOptions options = BOptions.load("paletteSideBar", BOptions.TYPE);
    Property p = options.add(null, BString.make("file:" + pal.getPath()));
    try
    {
      TreeModel tree = new BPaletteSideBar().getNavTree().getModel();
      assertEquals(2, tree.getRootCount());
      assertEquals("Hvac", ((NavTreeNode)tree.getRoot(0)).getNavNode().getNavName());
      assertEquals("Ramp", ((NavTreeNode)tree.getRoot(1)).getNavNode().getNavName());
    }
    finally { options.remove(p); }
  }
}
