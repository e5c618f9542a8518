/*
 * Workbench view for a station connection session. The top of a vertical split shows the session's
 * navigation view, and the bottom a two-column key/value table from the session's system-channel
 * summary. Until a value is loaded only a plain label is shown. Each doLoadValue builds a fresh
 * table and split, and that table is the one returned for export.
 */
package com.tridium.workbench.util;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.nav.BNavContainerView;

import javax.baja.gx.BFont;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BIExportableTableView;
import javax.baja.workbench.view.BWbView;

/**
 * Displays a station summary information.
 *
 */
public class BStationSummary
  extends BWbView
  implements BIExportableTableView
{

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  //region Type
  @Override
  public Type getType() { return TYPE; }
  /**
   * Resolves the class by name, caching it in stationSummaryClass, and turns a missing class into
   * a NoClassDefFoundError.
   */
  public static final Type TYPE = Sys.loadType(BStationSummary.stationSummaryClass == null ? (BStationSummary.stationSummaryClass = classForName("com.tridium.workbench.util.BStationSummary")) : BStationSummary.stationSummaryClass);
  //endregion Type

  static Class stationSummaryClass;

//////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////

  public BStationSummary()
  {
    super();
    // This label is the content until the first load replaces it.
    setContent(new BLabel("Station Summary"));
  }

  /**
   * Returns null until doLoadValue has run at least once.
   */
  public BTable getExportTable() { return propTable; }

//////////////////////////////////////////////////////////////////////////
// Views and search
//////////////////////////////////////////////////////////////////////////

  @Override
  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    // The loaded value must be a BFoxSession because of this cast.
    BFoxSession session = (BFoxSession)value;
    BNavContainerView navView = new BNavContainerView();
    navView.loadValue(session, cx);

    // Starts empty, so a failed summary call still produces a table, just with zero rows.
    String[][] pairs = new String[0][0];
    try
    {
      // Each returned pair is expected to hold a lexicon key at index 0 and a display value at
      // index 1.
      pairs = session.getConnection().getChannels().getSysChannel().summary();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // A new table replaces the previous one on every load, so getExportTable follows the latest
    // load.
    propTable = new BTable(new PropertyModel(pairs));

    BSplitPane split = new BSplitPane(BOrientation.vertical, 50);
    split.setWidget1(navView);
    split.setWidget2(BTitlePane.makePane(lex.getText("stationSummary.props"), propTable));

    setContent(split);

  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  BTable propTable;

//////////////////////////////////////////////////////////////////////////
// Lexicon
//////////////////////////////////////////////////////////////////////////

  static final BFont bold  = Theme.widget().getBoldText();
  /**
   * Lexicon from this view type's module, used for the title pane and the table headings and keys.
   */
  static final Lexicon lex = Lexicon.make(TYPE.getModule(), (Context)null);
  static final String lexStatus = lex.getText("serviceManager.status");

//////////////////////////////////////////////////////////////////////////
// Table
//////////////////////////////////////////////////////////////////////////

  static class PropertyModel extends TableModel
  {

    /**
     * Keeps the array as given; the row count is pairs.length.
     */
    public PropertyModel(String[][] pairs)
    {
      this.pairs = pairs;
    }

    public int getColumnCount()
    {
      return 2;
    }

    public String getColumnName(int col)
    {
      if (col == 0)
        return lex.getText("stationSummary.key");
      return lex.getText("stationSummary.value");
    }

    public int getRowCount()
    {
      return pairs.length;
    }

    public Object getValueAt(int row, int col)
    {
      if (col == 0)
        return lex.getText(pairs[row][0]);
      else
        return pairs[row][1];
    }

    String[][] pairs;

  }

  private static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
