/*
 * Edits a BSize as a named paper size plus an orientation. doLoadValue reads the size list and
 * each size's name, width and height from the "pdf" lexicon, selects the entry matching the loaded
 * size either way round, and lays out a size drop-down and an orientation drop-down side by side.
 * doSaveValue rebuilds a BSize from the two choices and swaps width and height for landscape. Both
 * drop-downs are created in doLoadValue, so doSetReadonly and doSaveValue rely on it having run
 * first.
 */
package com.tridium.workbench.util;

import javax.baja.gx.BSize;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BPageSizeFE provides a field editor for specifying a paper size.
 */
public class BPageSizeFE
  extends BWbFieldEditor
{

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// BWbFieldEditor
////////////////////////////////////////////////////////////////

  protected void doSetReadonly(boolean b)
  {
    // Relies on doLoadValue having already created both drop-downs.
    sizes.setEnabled(!b);
    orient.setEnabled(!b);
  }

  protected void doLoadValue(BObject obj, Context cx)
  {
    // New widgets on every load, so entries from an earlier load are not kept.
    sizes  = new BListDropDown();
    orient = new BListDropDown();

    // parse the list; entries of list are "name1;name2;...;nameN"
    String list = pdf.getText("pageSize.list");
    // For example, a list text of "a;b" gives the keys a and b, which are then read as
    // pageSize.a.width, pageSize.b.height and so on.
    String[] keys = TextUtil.split(list, ';');

    // find all the sizes
    BSize size = (BSize)obj;
    int selIndex = 0;
    boolean isLandscape = false;
    for(int i=0; i<keys.length; ++i)
    {
      String key = "pageSize." + keys[i];
      PageSize ps = new PageSize();
      ps.displayName = pdf.getText(key + ".displayName");
      // parseDouble throws NumberFormatException when the lexicon text is not a number.
      ps.width  = Double.parseDouble(pdf.getText(key + ".width"));
      ps.height = Double.parseDouble(pdf.getText(key + ".height"));
      sizes.getList().addItem(ps);
      // The 0.1 tolerance absorbs rounding: a loaded 612.04 x 791.96 matches a 612 x 792 entry as
      // portrait, and 792 x 612 matches it as landscape. With no match, the first entry in
      // portrait is selected; when several entries match, the last one wins.
      if (Math.abs(size.height - ps.height) < 0.1 &&
          Math.abs(size.width  - ps.width)  < 0.1)
      {
        selIndex = i;
        isLandscape = false;
      }
      else if (Math.abs(size.height - ps.width) < 0.1 &&
               Math.abs(size.width  - ps.height)  < 0.1)
      {
        selIndex = i;
        isLandscape = true;
      }
    }
    sizes.getList().setSelectedIndex(selIndex);

    // orientation
    orient.getList().addItem(pdf.getText("pageSize.orient.portrait"));
    orient.getList().addItem(pdf.getText("pageSize.orient.landscape"));
    // Index 0 is portrait and 1 is landscape, the order doSaveValue relies on.
    orient.getList().setSelectedIndex(isLandscape ? 1 : 0);

    // content
    BGridPane grid = new BGridPane(2);
    grid.add(null, sizes);
    grid.add(null, orient);
    setContent(grid);

    // setModified on change
    linkTo(sizes, BListDropDown.valueModified, setModified);
    linkTo(orient, BListDropDown.valueModified, setModified);
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // Only PageSize objects were added to the list, so the cast holds. Landscape swaps the stored
    // values, so a 612 x 792 entry is saved as 792 x 612.
    PageSize ps = (PageSize)sizes.getList().getSelectedItem();
    if (orient.getSelectedIndex() == 0)
      return BSize.make(ps.width, ps.height);
    else
      return BSize.make(ps.height, ps.width);
  }

///////////////////////////////////////////////////////////////
// PageSize
///////////////////////////////////////////////////////////////

  class PageSize
  {
    /**
     * Supplies the text shown for this entry in the size list.
     */
    public String toString() { return displayName; }

    String displayName;
    double width;
    double height;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  static Lexicon pdf = Lexicon.make("pdf");

  BListDropDown sizes = null;
  BListDropDown orient = null;

////////////////////////////////////////////////////////////////
// Reflection
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BPageSizeFE.class);
}
