package com.rennovio.jciFxDriverAppliance.ui;
import java.util.Comparator;
import java.util.HashMap;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.util.Lexicon;

public class BJciLibraryEditor
  extends BDialog
{
  static final Lexicon lex;
  static final BImage checkIcon;
  /**
   * The FXFEC renderer and controller cast every element to BJciFXFECLibraryPoint, so only that
   * type may be added here.
   */
  Array fxfecptrows;
  /**
   * The WT4000 model, renderer and controller cast every element to BJciWT4000LibraryPoint, so
   * only that type may be added here.
   */
  Array fxwt4000ptrows;
  BAbstractButton bSave;
  BAbstractButton bCancel;
  
  class FXWT4000LibPointTableModel
    extends TableModel
  {
    /**
     * Renderers and controllers use the table row index directly as an index into fxwt4000ptrows.
     * With sorting off, table rows and list indexes stay the same.
     */
    public boolean isColumnSortable(int column)
    {
      return false;
    }
    
    public int getRowCount()
    {
      return BJciLibraryEditor.this.fxwt4000ptrows.size();
    }
    
    /**
     * This must match the cases 0 to 16 in getColumnName. Column numbers are also hard-coded in
     * the renderer and controller.
     */
    public int getColumnCount()
    {
      return 17;
    }
    
    public String getColumnName(int column)
    {
      switch (column)
      {
      case 0: 
        return BJciLibraryEditor.lex.getText("libraryEditor.wt400namecol");
      case 1: 
        return BJciLibraryEditor.lex.getText("libraryEditor.fx40namecol");
      case 2: 
        return BJciLibraryEditor.lex.getText("libraryEditor.desccol");
      case 3: 
        return BJciLibraryEditor.lex.getText("libraryEditor.importcol");
      case 4: 
        return BJciLibraryEditor.lex.getText("libraryEditor.alarmcol");
      case 5: 
        return BJciLibraryEditor.lex.getText("libraryEditor.totcol");
      case 6: 
        return BJciLibraryEditor.lex.getText("libraryEditor.trendcovenablelabel");
      case 7: 
        return BJciLibraryEditor.lex.getText("libraryEditor.trendtolcol");
      case 8: 
        return BJciLibraryEditor.lex.getText("libraryEditor.trendintenablecol");
      case 9: 
        return BJciLibraryEditor.lex.getText("libraryEditor.trendintcol");
      case 10: 
        return BJciLibraryEditor.lex.getText("libraryEditor.modbusregcol");
      case 11: 
        return BJciLibraryEditor.lex.getText("libraryEditor.modbusregbytecol");
      case 12: 
        return BJciLibraryEditor.lex.getText("libraryEditor.modbusregbitcol");
      case 13: 
        return BJciLibraryEditor.lex.getText("libraryEditor.condtest1col");
      case 14: 
        return BJciLibraryEditor.lex.getText("libraryEditor.condtest2col");
      case 15: 
        return BJciLibraryEditor.lex.getText("libraryEditor.fileexportcol");
      case 16: 
        return BJciLibraryEditor.lex.getText("libraryEditor.pointOrderCol");
      }
      return "???";
    }
    
    public Object getValueAt(int row, int column)
    {
      BJciWT4000LibraryPoint point = (BJciWT4000LibraryPoint)BJciLibraryEditor.this.fxwt4000ptrows.get(row);
      switch (column)
      {
      case 0: 
        return point.getProfileName();
      case 1: 
        return point.getStandardName();
      case 2: 
        return point.getDescription();
      case 3: 
        // Boolean columns return "true" or "false" as text, but paintCell draws an icon for them
        // instead of this text.
        return String.valueOf(point.getImportEnabled());
      case 4: 
        return String.valueOf(point.getAlarmEnabled());
      case 5: 
        return String.valueOf(point.getTotalizationEnabled());
      case 6: 
        return String.valueOf(point.getCovTrendEnabled());
      case 7: 
        return point.getTrendTolerance();
      // Column 8 has no text value and falls through to "???". It is shown only as a check icon by
      // FXWT4000LibPtCellRenderer.paintCell.
      case 9: 
        return point.getTrendInterval();
      case 10: 
        return point.getModbusRegister();
      case 11: 
        return point.getRegisterByte();
      case 12: 
        return point.getRegisterBit();
      case 13: 
        return point.getCondition1Test();
      case 14: 
        return point.getCondition2Test();
      case 15: 
        return String.valueOf(point.getExportTag());
      case 16: 
        return point.getPointOrder();
      }
      return "???";
    }
    
    FXWT4000LibPointTableModel() {}
  }
  
  class FXWT4000LibPtCellRenderer
    extends TableCellRenderer
  {
    FXWT4000LibPtCellRenderer() {}
    
    public BBrush getForeground(TableCellRenderer.Cell cell)
    {
      BBrush foreground = super.getForeground(cell);
      // If the row is beyond the current list, the exception is caught and the default brush is
      // used. Disabled-import rows are drawn dark gray on light gray.
      try
      {
        BJciLibraryPoint point = (BJciLibraryPoint)BJciLibraryEditor.this.fxwt4000ptrows.get(cell.row);
        Object color = null;
        if (point.getImportEnabled()) {
          color = BColor.black;
        } else {
          color = BColor.darkGray;
        }
        if (color == null) {
          return foreground;
        }
        return ((BColor)color).toBrush();
      }
      catch (IndexOutOfBoundsException e)
      {
        return foreground;
      }
    }
    
    public BBrush getBackground(TableCellRenderer.Cell cell)
    {
      BBrush background = super.getBackground(cell);
      try
      {
        BJciLibraryPoint point = (BJciLibraryPoint)BJciLibraryEditor.this.fxwt4000ptrows.get(cell.row);
        Object color = null;
        if (point.getImportEnabled()) {
          color = BColor.white;
        } else {
          color = BColor.lightGray;
        }
        if (color == null) {
          return background;
        }
        return ((BColor)color).toBrush();
      }
      catch (IndexOutOfBoundsException e)
      {
        return background;
      }
    }
    
    /**
     * The selected text is always white, whatever the row's state.
     */
    public BBrush getSelectionForeground(TableCellRenderer.Cell cell)
    {
      if (cell.column == 0)
      {
        BJciLibraryPoint point = (BJciLibraryPoint)BJciLibraryEditor.this.fxwt4000ptrows.get(cell.row);
      }
      Object color = BColor.white;
      if (color != null) {
        return ((BColor)color).toBrush();
      }
      return getForeground(cell);
    }
    
    /**
     * The selected background is always light sky blue.
     */
    public BBrush getSelectionBackground(TableCellRenderer.Cell cell)
    {
      BColor color = BColor.lightSkyBlue;
      if (color != null) {
        return color.toBrush();
      }
      return getBackground(cell);
    }
    
    // Boolean columns are drawn as a check icon when set
    public void paintCell(Graphics graphics, TableCellRenderer.Cell cell)
    {
      BJciWT4000LibraryPoint point = (BJciWT4000LibraryPoint)BJciLibraryEditor.this.fxwt4000ptrows.get(cell.row);
      boolean checked = false;
      switch (cell.column)
      {
      case 3: 
        checked = point.getImportEnabled();
        break;
      case 4: 
        checked = point.getAlarmEnabled();
        break;
      case 5: 
        checked = point.getTotalizationEnabled();
        break;
      case 6: 
        checked = point.getCovTrendEnabled();
        break;
      case 8: 
        checked = point.getIntervalTrendEnabled();
        break;
      case 15: 
        checked = point.getExportTag();
        break;
      default: 
        super.paintCell(graphics, cell);
        return;
      }
      // The background is painted first so the icon appears over the row colour. No text is drawn
      // for these columns.
      paintCellBackground(graphics, cell);
      if (checked) {
        // The icon is drawn 10 units in from the cell's left edge and at the cell's top.
        graphics.drawImage(BJciLibraryEditor.checkIcon, 10.0D, 0.0D);
      }
    }
  }
  
  class FXFECLibPtCellRenderer
    extends TableCellRenderer
  {
    FXFECLibPtCellRenderer() {}
    
    public BBrush getForeground(TableCellRenderer.Cell cell)
    {
      BBrush foreground = super.getForeground(cell);
      try
      {
        BJciLibraryPoint point = (BJciLibraryPoint)BJciLibraryEditor.this.fxfecptrows.get(cell.row);
        Object color = null;
        if (point.getImportEnabled()) {
          color = BColor.black;
        } else {
          color = BColor.darkGray;
        }
        if (color == null) {
          return foreground;
        }
        return ((BColor)color).toBrush();
      }
      catch (IndexOutOfBoundsException e)
      {
        return foreground;
      }
    }
    
    public BBrush getBackground(TableCellRenderer.Cell cell)
    {
      BBrush background = super.getBackground(cell);
      try
      {
        BJciLibraryPoint point = (BJciLibraryPoint)BJciLibraryEditor.this.fxfecptrows.get(cell.row);
        Object color = null;
        if (point.getImportEnabled()) {
          color = BColor.white;
        } else {
          color = BColor.lightGray;
        }
        if (color == null) {
          return background;
        }
        return ((BColor)color).toBrush();
      }
      catch (IndexOutOfBoundsException e)
      {
        return background;
      }
    }
    
    public BBrush getSelectionForeground(TableCellRenderer.Cell cell)
    {
      if (cell.column == 0)
      {
        BJciLibraryPoint point = (BJciLibraryPoint)BJciLibraryEditor.this.fxfecptrows.get(cell.row);
      }
      Object color = BColor.white;
      if (color != null) {
        return ((BColor)color).toBrush();
      }
      return getForeground(cell);
    }
    
    public BBrush getSelectionBackground(TableCellRenderer.Cell cell)
    {
      BColor color = BColor.lightSkyBlue;
      if (color != null) {
        return color.toBrush();
      }
      return getBackground(cell);
    }
    
    // Boolean columns are drawn as a check icon when set
    public void paintCell(Graphics graphics, TableCellRenderer.Cell cell)
    {
      BJciFXFECLibraryPoint point = (BJciFXFECLibraryPoint)BJciLibraryEditor.this.fxfecptrows.get(cell.row);
      boolean checked = false;
      switch (cell.column)
      {
      case 3: 
        checked = point.getImportEnabled();
        break;
      case 4: 
        checked = point.getAlarmEnabled();
        break;
      case 5: 
        checked = point.getTotalizationEnabled();
        break;
      case 6: 
        checked = point.getCovTrendEnabled();
        break;
      case 8: 
        checked = point.getIntervalTrendEnabled();
        break;
      // The FXFEC export flag is column 13, not 15 as in the WT4000 table. This must agree with
      // FXFECPtController.cellPressed.
      case 13: 
        checked = point.getExportTag();
        break;
      default: 
        super.paintCell(graphics, cell);
        return;
      }
      paintCellBackground(graphics, cell);
      if (checked) {
        graphics.drawImage(BJciLibraryEditor.checkIcon, 10.0D, 0.0D);
      }
    }
  }
  
  class FXWT4000PtController
    extends TableController
  {
    FXWT4000PtController() {}
    
    public void keyPressed(BKeyEvent event)
    {
      // super runs first so the selection has already moved when the selected row is read below.
      // That row must be a valid index into fxwt4000ptrows.
      super.keyPressed(event);
      int keyCode = event.getKeyCode();
      int row = getTable().getSelection().getRow();
      BJciWT4000LibraryPoint point = (BJciWT4000LibraryPoint)BJciLibraryEditor.this.fxwt4000ptrows.get(row);
      BJciLibraryEditor.this.doFillPointEdit(point);
    }
    
    public void cellPopup(BMouseEvent event, int row, int column) {}
    
    public void cellDoubleClicked(BMouseEvent event, int row, int column)
    {
      BJciWT4000LibraryPoint point = (BJciWT4000LibraryPoint)BJciLibraryEditor.this.fxwt4000ptrows.get(row);
    }
    
    public void cellPressed(BMouseEvent event, int row, int column)
    {
      // Save and Cancel are enabled on any cell press, even when no toggle column was hit.
      BJciLibraryEditor.this.bSave.setEnabled(true);
      BJciLibraryEditor.this.bCancel.setEnabled(true);
      // super runs before the toggles so the pressed row is selected when the edit fields are
      // refilled.
      super.cellPressed(event, row, column);
      BJciWT4000LibraryPoint point = (BJciWT4000LibraryPoint)BJciLibraryEditor.this.fxwt4000ptrows.get(row);
      // These column numbers must match getColumnName and the cases in paintCell. Otherwise a
      // click flips a different flag from the one whose icon is shown.
      if (column == 3) {
        BJciLibraryEditor.this.toggleImport(point);
      }
      if (column == 6) {
        BJciLibraryEditor.this.toggleCovTrend(point);
      }
      if (column == 8) {
        BJciLibraryEditor.this.toggleIntervalTrend(point);
      }
      if (column == 4) {
        BJciLibraryEditor.this.toggleAlarm(point);
      }
      if (column == 5) {
        BJciLibraryEditor.this.toggleTot(point);
      }
      if (column == 15) {
        BJciLibraryEditor.this.toggleExport(point);
      }
      // The edit fields are refilled after the toggle so they show the new flag values.
      BJciLibraryEditor.this.doFillPointEdit(point);
    }
  }
  
  class FXFECPtController
    extends TableController
  {
    FXFECPtController() {}
    
    public void keyPressed(BKeyEvent event)
    {
      super.keyPressed(event);
      int keyCode = event.getKeyCode();
      // super runs first so the row read here is the one just selected by the key.
      int row = getTable().getSelection().getRow();
      BJciFXFECLibraryPoint point = (BJciFXFECLibraryPoint)BJciLibraryEditor.this.fxfecptrows.get(row);
      BJciLibraryEditor.this.doFillPointEdit(point);
    }
    
    public void cellPopup(BMouseEvent event, int row, int column) {}
    
    public void cellDoubleClicked(BMouseEvent event, int row, int column)
    {
      BJciFXFECLibraryPoint point = (BJciFXFECLibraryPoint)BJciLibraryEditor.this.fxfecptrows.get(row);
    }
    
    public void cellPressed(BMouseEvent event, int row, int column)
    {
      BJciLibraryEditor.this.bSave.setEnabled(true);
      BJciLibraryEditor.this.bCancel.setEnabled(true);
      super.cellPressed(event, row, column);
      BJciFXFECLibraryPoint point = (BJciFXFECLibraryPoint)BJciLibraryEditor.this.fxfecptrows.get(row);
      if (column == 3) {
        BJciLibraryEditor.this.toggleImport(point);
      }
      if (column == 6) {
        BJciLibraryEditor.this.toggleCovTrend(point);
      }
      if (column == 8) {
        BJciLibraryEditor.this.toggleIntervalTrend(point);
      }
      if (column == 4) {
        BJciLibraryEditor.this.toggleAlarm(point);
      }
      if (column == 5) {
        BJciLibraryEditor.this.toggleTot(point);
      }
      // This matches the export column 13 in FXFECLibPtCellRenderer.paintCell.
      if (column == 13) {
        BJciLibraryEditor.this.toggleExport(point);
      }
      BJciLibraryEditor.this.doFillPointEdit(point);
    }
  }
  
  /**
   * Keys are system type codes, some with a "-n" configuration suffix. A lookup must use the exact
   * key text, such as "2005-1", not "2005".
   */
  class PCTSystemTypeConfigToNameHashMap
    extends HashMap
  {
    public PCTSystemTypeConfigToNameHashMap()
    {
      put(new String("2005-1"), new String("PCT AHU MA Single Path"));
      put(new String("2005-2"), new String("PCT AHU 100 Percent Single Path"));
      put(new String("2005-3"), new String("PCT AHU MA Dual Path"));
      put(new String("2005-4"), new String("PCT AHU 100 Percent Dual Path"));
      put(new String("2005-5"), new String("PCT AHU Rooftop"));
      put(new String("2005-6"), new String("PCT AHU Multizone"));
      put(new String("2015"), new String("PCT Fan Coil"));
      put(new String("2035"), new String("PCT Unit Vent"));
      put(new String("2050-1"), new String("PCT Central Cooling"));
      put(new String("2050-2"), new String("PCT Central Cooling w Opt"));
      put(new String("2060"), new String("PCT Central Heating"));
      put(new String("2075"), new String("PCT Heat Pump"));
      put(new String("2095-1"), new String("PCT VAV Single Duct"));
      put(new String("2095-2"), new String("PCT VAV Dual Duct"));
      put(new String("2095-3"), new String("PCT VAV Slave Single Duct"));
      put(new String("2095-4"), new String("PCT VAV Slave Dual Duct"));
      // Two different codes map to the same name, so this map cannot be inverted one to one.
      put(new String("2205"), new String("Other"));
      put(new String("2225"), new String("Other"));
    }
  }
  
  /**
   * Keys are BACnet property identifiers held as decimal strings. Lookups must pass a String such
   * as "85", not an Integer.
   */
  class BACnetPropNumbers
    extends HashMap
  {
    public BACnetPropNumbers()
    {
      put(new String("85"), new String("Present Value"));
      put(new String("69"), new String("Min Pres Value"));
      put(new String("65"), new String("Max Pres Value"));
    }
  }
  
  class VersionComparator
    implements Comparator
  {
    VersionComparator() {}
    
    // Compares dotted version strings numerically, part by part, over the common length
    public int compare(Object first, Object second)
    {
      int result = 0;
      String firstVersion = (String)first;
      String secondVersion = (String)second;
      int spare = 0;
      // An input with no '.' yields a single part, which is compared as a whole number.
      String[] firstParts = TextUtil.split(firstVersion, '.');
      String[] secondParts = TextUtil.split(secondVersion, '.');
      int length;
      if (firstParts.length == secondParts.length) {
        length = firstParts.length;
      } else if (firstParts.length > secondParts.length) {
        length = secondParts.length;
      } else {
        length = firstParts.length;
      }
      for (int index = 0; index < length; index++)
      {
        // Each part is parsed as an integer, so "1.10" ranks above "1.9" (10 > 9). A part that is
        // not a plain number throws NumberFormatException.
        result = new Integer(firstParts[index]).compareTo(new Integer(secondParts[index]));
        if (result < 0) {
          return result;
        }
        if (result > 0) {
          return result;
        }
      }
      // This is reached only when every compared part was equal, so the result here is always 0.
      return result;
    }
  }
}
