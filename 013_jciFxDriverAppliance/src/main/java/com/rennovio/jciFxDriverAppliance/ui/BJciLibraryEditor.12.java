package com.rennovio.jciFxDriverAppliance.ui;
import java.util.Comparator;
import java.util.HashMap;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.nre.util.Array;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.util.Lexicon;

// This file holds one section of the library editor dialog: its table controllers,
// cell renderers, table models and file-open commands. The other sections declare the
// remaining members. The members below are declared elsewhere and are used here:
//   public void toggleImport(BJciLibraryPoint point)
//   public void toggleExport(BJciLibraryWT4000GraphicInfo info, int i)
//   public void toggleCovTrend(BJciLibraryPoint point)
//   public void toggleIntervalTrend(BJciLibraryPoint point)
//   public void toggleAlarm(BJciLibraryPoint point)
//   public void toggleTot(BJciLibraryPoint point)
//   public void doFillPointEdit(BJciFXOrigLibraryPoint point)
//   public void doFillGraphicEdit(BJciLibraryWT4000GraphicInfo info)
//   public String getFileNameToOpen(boolean z)
//   private final boolean checkIfOKToLoad(BWidget widget, int i)
//   public void populateFromExistingLib(String s)
//   public void populatefromWT4000File(String s)
//   public void populateFromCAFFile(String s)
//   public void populateFromAPDFile(String s)
public class BJciLibraryEditor
  extends BDialog
{
  
  
  static final Lexicon lex;
  static final BImage checkIcon;

  Array origptrows;
  Array fxfecptrows;
  Array WT4000graphicrows;
  BAbstractButton bCancel;
  BAbstractButton bSave;
  BTable FxOrigtable;
  
  /**
   * Row indices from this table index straight into WT4000graphicrows, so the array must stay in
   * the order the table shows.
   */
  class WT4000GraphicInfoController
  extends TableController
{
public void keyPressed(BKeyEvent event)
{
  // The superclass handles the key first so the selection has already moved when the row is read
  // below.
  super.keyPressed(event);
  event.getKeyCode();
  int row = getTable().getSelection().getRow();
  BJciLibraryWT4000GraphicInfo gfx = (BJciLibraryWT4000GraphicInfo)WT4000graphicrows.get(row);
  doFillGraphicEdit(gfx);
}

public void cellPressed(BMouseEvent event, int row, int col)
{
  // Any click in the table counts as a possible edit, so Save and Cancel are enabled even when no
  // flag changes.
  bSave.setEnabled(true);
  bCancel.setEnabled(true);
  super.cellPressed(event, row, col);
  
  BJciLibraryWT4000GraphicInfo gfx = (BJciLibraryWT4000GraphicInfo)WT4000graphicrows.get(row);
  // columns 6, 16 and 26 hold the export flags of the three files
  if (col == 6 || col == 16 || col == 26)
  {
    // The column number itself is passed on, so toggleExport must map 6, 16 and 26 to the first,
    // second and third file in the same way FXWT4000GraphicsCellRenderer does.
    toggleExport(gfx, col);
  }
  // The edit fields are refilled after the toggle so they show the new flag value.
  doFillGraphicEdit(gfx);
}

public void cellPopup(BMouseEvent event, int row, int col) {}

public void cellDoubleClicked(BMouseEvent event, int row, int col)
{
  BJciLibraryWT4000GraphicInfo gfx = (BJciLibraryWT4000GraphicInfo)WT4000graphicrows.get(row);
}
}
  
  class OrigPtController
  extends TableController
{
public void keyPressed(BKeyEvent event)
{
  // The superclass handles the key first so the selection has already moved when the row is read
  // below.
  super.keyPressed(event);
  event.getKeyCode();
  int row = getTable().getSelection().getRow();
  BJciFXOrigLibraryPoint pt = (BJciFXOrigLibraryPoint)origptrows.get(row);
  doFillPointEdit(pt);
}

public void cellPressed(BMouseEvent event, int row, int col)
{
  bSave.setEnabled(true);
  bCancel.setEnabled(true);
  // The superclass runs before the toggles so the pressed row becomes the selection before the
  // edit fields are refilled.
  super.cellPressed(event, row, col);
  
  BJciFXOrigLibraryPoint pt = (BJciFXOrigLibraryPoint)origptrows.get(row);
  // These column numbers must match the flag columns drawn in CellRenderer.paintCell and the
  // column order of FXOrigLibPointTableModel: 3 import, 4 alarm, 5 totalization, 6 COV trend, 8
  // interval trend.
  if (col == 3) {
    toggleImport(pt);
  }
  if (col == 6) {
    toggleCovTrend(pt);
  }
  if (col == 8) {
    toggleIntervalTrend(pt);
  }
  if (col == 4) {
    toggleAlarm(pt);
  }
  if (col == 5) {
    toggleTot(pt);
  }
  // Runs for every column, so a click on a non-flag cell still loads the point into the edit
  // fields.
  doFillPointEdit(pt);
}

public void cellPopup(BMouseEvent event, int row, int col) {}

public void cellDoubleClicked(BMouseEvent event, int row, int col)
{
  BJciFXOrigLibraryPoint pt = (BJciFXOrigLibraryPoint)origptrows.get(row);
}
}
  
  /**
   * Rows whose import flag is off are drawn dark grey on light grey, and imported rows black on
   * white, so excluded points stand out. Selected cells are always white on light sky blue
   * whatever the import state.
   */
  class CellRenderer extends TableCellRenderer
  {
    public BBrush getForeground(TableCellRenderer.Cell cell)
    {
      BBrush defaultcolor = super.getForeground(cell);
      
      BJciLibraryPoint pt;
      try
      {
        // cell.row indexes origptrows directly, so this renderer only fits tables whose rows
        // follow that array.
        pt = (BJciLibraryPoint)origptrows.get(cell.row);
        BColor c = null;
        if(((BJciLibraryPoint)pt).getImportEnabled()==true)
        {
           c = BColor.black;
        }
        else
        {
           c = BColor.darkGray;
        }
        if (c == null) 
        {
          return defaultcolor;
        }
        return c.toBrush();
      }
      catch (IndexOutOfBoundsException e)
      {
      }
      return defaultcolor;
    }
    
    public BBrush getBackground(TableCellRenderer.Cell cell)
    {
      BBrush defaultcolor = super.getBackground(cell);
      
      BJciLibraryPoint pt;
      try
      {
        pt = (BJciLibraryPoint)origptrows.get(cell.row);
        BColor c = null;
        if(((BJciLibraryPoint)pt).getImportEnabled()==true)
        {
           c = BColor.white;
        }
        else
        {
           c = BColor.lightGray;
        }
        if (c == null)
        {
          return defaultcolor;
        }
        return c.toBrush();
      }
      catch (IndexOutOfBoundsException e)
      {
       }
      return defaultcolor;
    }
    
    public BBrush getSelectionForeground(TableCellRenderer.Cell cell)
    {
      BColor c = null;
      if (cell.column == 0) 
      {
        BJciLibraryPoint pt = (BJciLibraryPoint)origptrows.get(cell.row);
      }
      c = BColor.white;
      if (c == null) {
        return getForeground(cell);
      }
      return c.toBrush();
    }
    
    public BBrush getSelectionBackground(TableCellRenderer.Cell cell)
    {
      BColor c = BColor.lightSkyBlue;
      if (c == null) {
        return getBackground(cell);
      }
      return c.toBrush();
    }
    
    /**
     * Flag columns are drawn as a check icon, not as the "true"/"false" text that getValueAt
     * returns. All other columns keep the default text painting.
     */
    public void paintCell(Graphics g, TableCellRenderer.Cell cell) {
    	
    boolean val = false;
    
    BJciLibraryPoint pt = (BJciLibraryPoint)origptrows.get(cell.row);
    switch (cell.column)
    {
    case 3:
      	val = pt.getImportEnabled();
        break;
    case 4:
    	val = pt.getAlarmEnabled();
    	break;
    case 5:
    	val = pt.getTotalizationEnabled();
    	break;
    case 6:
    	val = pt.getCovTrendEnabled();
    	break;
    case 8:
    	val = pt.getIntervalTrendEnabled();
    	break;
    	
    default:
      super.paintCell(g, cell);
      return;
    }
    // super.paintCell is skipped for flag columns, so the background has to be painted here or the
    // cell would show no fill or selection colour.
    paintCellBackground(g, cell);
    
    if (val) {
        // The icon is placed 10 units in from the cell's left edge at its top, and nothing is
        // drawn for a false flag.
        g.drawImage(checkIcon, 10.0, 0.0);
      }
    }

   
  }
  
  class FXFECLibPointTableModel
    extends TableModel
  {
    public boolean isColumnSortable(int col)
    {
      return false;
    }
    
    public int getRowCount()
    {
      // The count is read live from fxfecptrows, so replacing or refilling that array only needs a
      // table update to show.
      return fxfecptrows.size();
    }
    
    public int getColumnCount()
    {
      // Must match the cases in getColumnName and getValueAt, which cover columns 0 to 15.
      return 16;
    }
    
    public String getColumnName(int col)
    {
      switch (col)
      {
      case 0: 
        return lex.getText("libraryEditor.bacoidcol");
      case 1: 
        return lex.getText("libraryEditor.fx40namecol");
      case 2: 
        return lex.getText("libraryEditor.desccol");
      case 3: 
        return lex.getText("libraryEditor.importcol");
      case 4: 
        return lex.getText("libraryEditor.alarmcol");
      case 5: 
        return lex.getText("libraryEditor.totcol");
      case 6: 
        return lex.getText("libraryEditor.trendcovenablelabel");
      case 7: 
        return lex.getText("libraryEditor.trendtolcol");
      case 8: 
        return lex.getText("libraryEditor.trendintenablecol");
      case 9: 
        return lex.getText("libraryEditor.trendintcol");
      case 10: 
        return lex.getText("libraryEditor.pctptnamecol");
      case 11: 
        return lex.getText("libraryEditor.condtest1col");
      case 12: 
        return lex.getText("libraryEditor.condtest2col");
      case 13: 
        return lex.getText("libraryEditor.fileexportcol");
      case 14:
    	return lex.getText("libraryEditor.pointOrderCol");
      case 15:
        return lex.getText("libraryEditor.bacnetPropcol");

      }
      // Returned for any column index outside 0 to 15.
      return "???";
    }
    
    public Object getValueAt(int row, int col)
    {
    	BJciFXFECLibraryPoint pt = (BJciFXFECLibraryPoint)fxfecptrows.get(row);
      switch (col)
      {
      case 0:  
        return pt.getCAFBacoid();
      case 1: 
        return pt.getStandardName();
      case 2: 
        return pt.getDescription();
      case 3: 
        // Booleans come back as the strings "true" or "false".
        return String.valueOf(pt.getImportEnabled());
      case 4: 
        return String.valueOf(pt.getAlarmEnabled());
      case 5: 
        return String.valueOf(pt.getTotalizationEnabled());
      case 6: 
        return String.valueOf(pt.getCovTrendEnabled());
      case 7: 
        return pt.getTrendTolerance();
      case 9: 
        return pt.getTrendInterval();
      case 10: 
        return pt.getProfileName();
      case 11: 
        return pt.getCondition1Test();
      case 12: 
        return pt.getCondition2Test();
      case 13: 
        return String.valueOf(pt.getExportTag());
      case 14:
          return pt.getPointOrder();
      case 15:
          return pt.getBacnetProperty();

      }
      return "???";
    }
  }
  
  class FXOrigLibPointTableModel
    extends TableModel
  {

	    public void sortByColumn(int col, boolean ascending)
	    {
	      if (!isColumnSortable(col)) {
	        return;
	      }
	      switch (col)
	      {
	      case 0: 
	        if (ascending) {
	          // The sorted result is assigned back to origptrows because controllers and renderers
	          // read rows by index from that field.
	          origptrows = origptrows.sort(BJciLibraryEditor.intNameComparatorAscending);
	        } else {
	          origptrows = origptrows.sort(BJciLibraryEditor.intNameComparatorDecending);
	        }
	        break;
	      case 1: 
	        if (ascending) {
	          origptrows = origptrows.sort(BJciLibraryEditor.stdNameComparatorAscending);
	        } else {
	          origptrows = origptrows.sort(BJciLibraryEditor.stdNameComparatorDecending);
	        }
	        break;
	      case 2: 
	        if (ascending) {
	          origptrows = origptrows.sort(BJciLibraryEditor.stdDescComparatorAscending);
	        } else {
	          origptrows = origptrows.sort(BJciLibraryEditor.stdDescComparatorDecending);
	        }
	        break;
	      case 10: 
	        if (ascending) {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond1NameComparatorAscending);
	        } else {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond1NameComparatorDecending);
	        }
	        break;
	      case 11: 
	        if (ascending) {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond1TestComparatorAscending);
	        } else {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond1TestComparatorDecending);
	        }
	        break;
	      case 12: 
	        if (ascending) {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond2NameComparatorAscending);
	        } else {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond2NameComparatorDecending);
	        }
	        break;
	      case 13: 
	        if (ascending) {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond2TestComparatorAscending);
	        } else {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond2TestComparatorDecending);
	        }
	        break;
	      case 14: 
	        if (ascending) {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond3NameComparatorAscending);
	        } else {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond3NameComparatorDecending);
	        }
	        break;
	      case 15: 
	        if (ascending) {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond3TestComparatorAscending);
	        } else {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond3TestComparatorDecending);
	        }
	        break;
	      case 16:
		  	if (ascending) {
		          origptrows = origptrows.sort(BJciLibraryEditor.alternateSIUnitsComparatorAscending);
		        } else {
		          origptrows = origptrows.sort(BJciLibraryEditor.alternateSIUnitsComparatorDecending);
		        }
		  	break;
		  case 17:
			if (ascending) {
		          origptrows = origptrows.sort(BJciLibraryEditor.alternateUSUnitsComparatorAscending);
		        } else {
		          origptrows = origptrows.sort(BJciLibraryEditor.alternateUSUnitsComparatorDecending);
		        }
		  	break;
		  case 18:
            if (ascending) {
                origptrows = origptrows.sort(BJciLibraryEditor.pointOrderComparatorAscending);
              } else {
                origptrows = origptrows.sort(BJciLibraryEditor.pointOrderComparatorDecending);
              }
            break;
	      }
	      // The model and the table are refreshed after the array is reordered so rows are redrawn
	      // from the new order.
	      FxOrigtable.getModel().updateTable(true);
	      FxOrigtable.repaint();
	    }
	    
	    public boolean isColumnSortable(int col)
	    {
	      return false;
	    }
	    
	    public int getRowCount()
	    {
	      return origptrows.size();
	    }
	    
	    public int getColumnCount()
	    {
	      // Must match the cases in getColumnName and getValueAt, which cover columns 0 to 18.
	      return 19;
	    }
	    
	    public String getColumnName(int col)
	    {
	      switch (col)
	      {
	      case 0: 
	        return lex.getText("libraryEditor.profilenamecol");
	      case 1: 
	        return lex.getText("libraryEditor.fx40namecol");
	      case 2: 
	        return lex.getText("libraryEditor.desccol");
	      case 3: 
	        return lex.getText("libraryEditor.importcol");
	      case 4: 
	        return lex.getText("libraryEditor.alarmcol");
	      case 5: 
	        return lex.getText("libraryEditor.totcol");
	      case 6: 
	        return lex.getText("libraryEditor.trendcovenablelabel");
	      case 7: 
	        return lex.getText("libraryEditor.trendtolcol");
	      case 8: 
	        return lex.getText("libraryEditor.trendintenablecol");
	      case 9: 
	        return lex.getText("libraryEditor.trendintcol");
	      case 10: 
	        return lex.getText("libraryEditor.condname1col");
	      case 11: 
	        return lex.getText("libraryEditor.condtest1col");
	      case 12: 
	        return lex.getText("libraryEditor.condname2col");
	      case 13: 
	        return lex.getText("libraryEditor.condtest2col");
	      case 14: 
	        return lex.getText("libraryEditor.condname3col");
	      case 15: 
	        return lex.getText("libraryEditor.condtest3col");
	      case 16: 
	        return lex.getText("libraryEditor.alternatesiunitscol");
	      case 17: 
	        return lex.getText("libraryEditor.alternateusunitscol");
          case 18:
            return lex.getText("libraryEditor.pointOrderCol");
	      }
	      return "???";
	    }
	    
	    public Object getValueAt(int row, int col)
	    {
	    	BJciFXOrigLibraryPoint pt = (BJciFXOrigLibraryPoint)origptrows.get(row);
	      switch (col)
	      {
	      case 0: 
	        return pt.getProfileName();
	      case 1: 
	        return pt.getStandardName();
	      case 2: 
	        return pt.getDescription();
	      case 3: 
	        return String.valueOf(pt.getImportEnabled());
	      case 4: 
	        return String.valueOf(pt.getAlarmEnabled());
	      case 5: 
	        return String.valueOf(pt.getTotalizationEnabled());
	      case 6: 
	        return String.valueOf(pt.getCovTrendEnabled());
	      case 7: 
	        return pt.getTrendTolerance();
	      case 9: 
	        return pt.getTrendInterval();
	      case 10: 
	        return pt.getCondition1Name();
	      case 11: 
	        return pt.getCondition1Test();
	      case 12: 
	        return pt.getCondition2Name();
	      case 13: 
	      	return pt.getCondition2Test();
	      case 14: 
	        return pt.getCondition3Name();
	      case 15: 
	        return pt.getCondition3Test();
	      case 16: 
	        return pt.getAlternateSIUnits();
	      case 17: 
	        return pt.getAlternateUSUnits();
          case 18:
            return pt.getPointOrder();
	      }
	      return "???";
	    }
	  }
  
  class FXWT4000GraphicsCellRenderer
  extends TableCellRenderer
{

	  public void paintCell(Graphics g, TableCellRenderer.Cell cell)
	  {
	    boolean val = false;
	    
	    // cell.row indexes WT4000graphicrows directly, the same array WT4000GraphicInfoController
	    // reads.
	    BJciLibraryWT4000GraphicInfo gfx = (BJciLibraryWT4000GraphicInfo)WT4000graphicrows.get(cell.row);
	    
	    switch (cell.column)
	    {
	    // Columns 6, 16 and 26 hold the three per-file export flags, the same columns
	    // WT4000GraphicInfoController toggles.
	    case 6:
	    	val = gfx.getFile1exportTag();
	    	break;
	    case 16:
	    	val = gfx.getFile2exportTag();
	    	break;
	    case 26:
	    	val = gfx.getFile3exportTag();
	    	break;
	    	
	    default:
	      super.paintCell(g, cell);
	      return;
	    }
	    paintCellBackground(g, cell);
	    
	    if (val) {
	      g.drawImage(checkIcon, 10.0, 0.0);
	    }
	  }
  }
  
  
  
  static final Comparator intNameComparatorAscending;
  
  static final Comparator intNameComparatorDecending;
  
  static final Comparator stdNameComparatorAscending;
  
  static final Comparator stdNameComparatorDecending;
  
  static final Comparator stdDescComparatorAscending;
  
  static final Comparator stdDescComparatorDecending;
  
  static final Comparator cond1NameComparatorAscending;
  
  static final Comparator cond1NameComparatorDecending;
  
  static final Comparator cond1TestComparatorAscending;
  
  static final Comparator cond1TestComparatorDecending;
  
  static final Comparator cond2NameComparatorAscending;
  
  static final Comparator cond2NameComparatorDecending;
  
  static final Comparator cond2TestComparatorAscending;
  
  static final Comparator cond2TestComparatorDecending;
  
  static final Comparator cond3NameComparatorAscending;
  
  static final Comparator cond3NameComparatorDecending;
  
  static final Comparator cond3TestComparatorAscending;
  
  static final Comparator cond3TestComparatorDecending;
  
  static final Comparator alternateSIUnitsComparatorAscending;
  
  static final Comparator alternateSIUnitsComparatorDecending;
  
  static final Comparator alternateUSUnitsComparatorAscending;
  
  static final Comparator alternateUSUnitsComparatorDecending;
  
  static final Comparator pointOrderComparatorAscending;
    
    static final Comparator pointOrderComparatorDecending;

    BTextField localLibraryFileEdit;
    BTextField initialResourceLibFile;
  
  class OpenFileCommand
    extends Command
  {
    public CommandArtifact doInvoke()
    {
      String filename = getFileNameToOpen(false);
      // A null or empty name loads nothing and leaves both file fields unchanged.
      if ((filename != null) && (filename.length() > 0)) {
        // -1 marks a load of an existing library file, where the resource command passes 0, 1 or 2
        // for the file type.
        if (checkIfOKToLoad(getOwner(), -1))
        {
          // The resource file field is cleared so only the source actually loaded is shown. The
          // command's owner must be a BTextField because the chosen name is written into it.
          initialResourceLibFile.setText("");
          ((BTextField)getOwner()).setText(filename);
          populateFromExistingLib(filename);
        }
      }
      return null;
    }
    
    OpenFileCommand(BWidget wid)
    {
      super(wid, "");
    }
  }

  class OpenResourceFileCommand
  extends Command
	{
	    public CommandArtifact doInvoke()
	    {
	      boolean isCAF = false;
	      boolean isAPD = false;

	      String filename = getFileNameToOpen(true);
	      int filetype = -1;
	      
	      if ((filename != null) && (filename.length() > 0)) {
	        // The extension check ignores case and has no leading dot, so any name ending in those
	        // letters matches. The type codes are 0 APD, 1 CAF, 2 CSV. Any other ending keeps -1.
	        if (filename.toLowerCase().endsWith("apd"))
	        {
    			isAPD = true;
    			filetype = 0;
	        }
	        else
	        if (filename.toLowerCase().endsWith("caf"))
		        {
	    			isCAF = true;
	    			filetype = 1;
		        }
		        else
		        if (filename.toLowerCase().endsWith("csv"))
		        {
	    			isAPD = false;
	    			isCAF = false;
	    			filetype = 2;
		        }
	         
	        // checkIfOKToLoad is still consulted when the type is -1, but none of the populate
	        // branches below runs in that case.
	        if (checkIfOKToLoad(getOwner(), filetype))
	        {
	          System.out.println("oktoload is true");
	          // The local library field is cleared so only the source actually loaded is shown.
	          // The owner must be a BTextField because the chosen name is written into it.
	          localLibraryFileEdit.setText("");
	          ((BTextField)getOwner()).setText(filename);
	          if (isAPD == true)
	  		  {
		          populateFromAPDFile(filename);
	  		  }
	          else
	          if (isCAF == true)
	  		  {
		          populateFromCAFFile(filename);
	  		  }
	          else if (filetype == 2)
	          {
	        	  // CSV files are read as WT4000 graphic data.
	        	  populatefromWT4000File(filename);
	          }
	        }
	        else
	        {
		          System.out.println("oktoload is false");
	        }
	      }
	      return null;
	    }
	    
	    OpenResourceFileCommand(BWidget wid)
	    {
	      super(wid, "");
	    }
	  }
  
  /**
   * Maps BACnet property display names to their identifiers. Both keys and values are Strings, so
   * lookups must use String keys and any caller needing a number must parse the value.
   */
  class BACnetPropNames
  extends HashMap
{

 
  public BACnetPropNames()
{
    put(new String("Present Value"),new String("85"));
    put(new String("Min Pres Value"),new String("69"));
    put(new String("Max Pres Value"),new String("65"));
    }
}
}
