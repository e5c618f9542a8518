/*
 * Shows a Workbench table with one row per driver device and one column per configured name. Fixed
 * columns show the device, station, network and device status; every other column shows the value
 * of the device point whose slot name matches the column. doLoadValue rebuilds it all: it gathers
 * devices from each network under the station's Drivers container, reads the column and
 * system-type choices from the viewed BJciPointSummary's folders into a shared
 * BJciPointSummaryHandler, filters the devices, creates Row objects and registers for events on
 * the points shown. The Model, CellRenderer, Selection and Controller inner classes all read the
 * shared rows array, the handler's column list and the point-type name lists built at the end of
 * loading. Enabled checkbox edits stay in each Row until Save writes them inside one transaction
 * per network.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import com.rennovio.jciFxDriver.BFxService;
import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.fieldeditors.BRelTimeFE;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;

import javax.baja.category.BCategoryMask;
import javax.baja.collection.BITable;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.control.util.BEnumOverride;
import javax.baja.control.util.BNumericOverride;
import javax.baja.control.util.BOverride;
import javax.baja.control.util.BStringOverride;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sync.Transaction;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BMenu;
import javax.baja.ui.BScrollBar;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.commands.InvokeActionCommand;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListSelection;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.table.TableSubject;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFolder;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbComponentView;

/*
 This defines a summary view. 
 */
public class BJciPointSummaryView
  extends BWbComponentView
{

/*-
 class BJciPointSummaryView
{
  properties
  {
  }
  
  actions
  {
     dropDownChanged();  //disables/enables custom duration field
  }
}

+*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////////
  // Action "dropDownChanged"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>dropDownChanged</code> action.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciPointSummaryView#dropDownChanged()
   */
  public static final Action dropDownChanged = newAction(Flags.HIDDEN, null); // hidden
  
  /**
   * Invoke the <code>dropDownChanged</code> action.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciPointSummaryView#dropDownChanged
   */
  public void dropDownChanged() { invoke(dropDownChanged, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciPointSummaryView.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


////////////////////////////////////////////////////////////////
// Inherited
////////////////////////////////////////////////////////////////

  /**
   * Returns the parent path string followed by
   * &quot;, FX Point Manager toPathString&quot;
   */
  public String toPathString()
  {
     return super.toPathString() + ", FX Point Manager toPathString";
  }
  
  /**
   * Get the displayname for the point summary view
   *
   * @return the display name text from the lexicon
   */
  public static String getDisplayNameInParent()
  {
    return lex.getText("JciPointSummary.DisplayNameInParent");
  }
 
  /**
   * Replaces the table built in the constructor with one whose model is wrapped in a
   * DynamicTableModel, so columns can be reordered or hidden and view indices must be mapped back
   * through getRootColumnNumber. It must run after the handler's column list is saved, because the
   * model's column count reads that list. It also calls makeButtonPane, which recreates the
   * filter, save and cancel commands and buttons.
   */
  public void buildTable()
  {
     Model model = new Model();
     DynamicTableModel table_model = new DynamicTableModel(model);
     table = new BTable(table_model, new Controller(), new Selection());
     table.setCellRenderer(new CellRenderer());
     titlePane = BTitlePane.makePane(lex.getText("JciPointSummary.tableTitle")+" ", table);
     BGridPane buttonPane = makeButtonPane();
     BEdgePane edgePane = new BEdgePane();
     edgePane.setCenter(titlePane);
     edgePane.setBottom( new BBorderPane(buttonPane, 5, 5, 0, 5) );
     setContent(edgePane);
  }
  
  public String toString(Context cx)
  {
     return "JCI Point Summary";
  }
 
  /**
   * Maps a column index as shown on screen to its index in the underlying Model. Under a
   * DynamicTableModel the two can differ after columns are moved or hidden; with any other model
   * the index is returned unchanged. Code that looks up a column name by index should map it
   * through here first.
   */
  protected int getRootColumnNumber(int columnNumber)
  {
    TableModel model = table.getModel();
    int ret = columnNumber;
    if (model instanceof DynamicTableModel)
    {
      ret = ((DynamicTableModel)model).toRootColumnIndex(columnNumber);
    }
    return ret;
  }
  
  /**
   * Reads the column name at a Model index from the handler's current column list. Any failure,
   * such as an index past the end or a handler that is still null before the first load, is caught
   * and yields the lexicon's unknown-column text instead of an exception.
   */
  public String getColName(int columnNumber)
  {
    String colName = "";
    try
    {
      colName = pointSummaryHandler.getCurrentColConfig().getItem(columnNumber).toString();
    }
    catch (Exception e)
    {
      colName = lex.getText("JciPointSummary.columnUnknown");
    }
    return colName;
  }
  
  /**
   * Turns a column name into a slot path relative to a device. Device, Enabled, Station, Network
   * and Device Status give an empty string, which callers treat as meaning no point column. Any
   * other name, for example Temp, gives /points/Temp. The name is not escaped here, so callers
   * pass in an already escaped name.
   */
  public String getColPath(String columnName)
  {
    String colPath = "";
    if (columnName.equals("Device") == false && columnName.equals("Enabled") == false)
    {
      if (columnName.equals("Station") == false && columnName.equals("Network") == false && columnName.equals("Device Status") == false)
        colPath = "/points/"+columnName;
    }
    return colPath;
  }

////////////////////////////////////////////////////////////////
// TableModel
////////////////////////////////////////////////////////////////
  
  /**
   * Table Model
   */
  class Model
    extends TableModel
  {
    /**
     * A row whose device is null falls back to a blank icon; every other row gets the device icon.
     * Both images are made on each call.
     */
    public BImage getRowIcon(int row)
    {
      Row r = (Row)rows.get(row);
      BImage img = BImage.make(BIcon.std("blank.png"));
      if (r.device != null) img = BImage.make(BIcon.std("device.png"));
      
      return img;
    }
    
    public int getRowCount()
    {
      return rows.size();
    }
    
    public int getColumnCount()
    {
      // The column count follows the handler's current column list, so the model only works once
      // doLoadValue has saved that list.
      return pointSummaryHandler.getCurrentColConfig().getItemCount();
    }
    
    public String getColumnName(int column)
    {
      String colName = getColName(column);
      return colName;
    }
    
    /**
     * Resolves each cell on demand. The column name is escaped to build a slot path below the
     * row's device nav ord, and that path is resolved against the active ord target; any failure
     * leaves point null. The fixed columns are then matched on the unescaped name and answered
     * from the Row or its device. A point that was found is formatted from its out value. Anything
     * else shows the lexicon's unknown-value text, which CellRenderer.paintCell draws as a stop
     * icon.
     */
    public Object getValueAt(int row, int col) //note: col is 0 based
    { 
      Row r = (Row)rows.get(row);
      String colName = getColumnName(col);
      colName = SlotPath.escape(colName);
      String colPath = getColPath(colName);
      BControlPoint point = null;
      if (colPath.equals("") == false)
      {
        // The path is the device's nav ord text followed by the column path. For a column named
        // Temp that is the nav ord plus /points/Temp.
        String pointPath = r.navOrd.toString()+colPath;
        try
        {
          // The result is cast to BControlPoint. A missing slot, or a component of another type,
          // lands in the empty catch, and the cell then shows the unknown-value text.
          point = (BControlPoint)BOrd.make(pointPath).get( (BComponent)getWbShell().getActiveOrdTarget().get());
        } 
        catch (Exception e)
        {}
      }
      String status_str = SlotPath.unescape(colName);
      // Station Name is answered with the device display name, the same as the Device column.
      if (status_str.equals("Device") || status_str.equals("Station Name"))
      {
         String deviceName = r.device.getDisplayName(null);
         return deviceName;
      }
      else if (status_str.equals("Station"))
      {
         // The station name comes from walking up the device's parents to the BStation.
         return getStation(r.device).getStationName();
      }
      else if (status_str.equals("Network"))
      {
         return r.network.getDisplayName(null);
      }
      else if (status_str.equals("Device Status"))
      {
         return r.device.getStatus();
      }
      else if (point != null)
      {
        // Leasing subscribes the point for a while so that its out value is current in the
        // workbench before it is read.
        point.lease();
        // The status text is cut at '@' and then at '{', keeping the leading value. For text of
        // the form 72.5 {ok} @ 10, the first split keeps 72.5 {ok} and the second keeps 72.5.
        String[] status = TextUtil.splitAndTrim(point.getOutStatusValue().toString(), '@');
        status_str = TextUtil.splitAndTrim(status[0],'{')[0];
         BEnumPoint enumPoint;
         if (point instanceof BNumericPoint)
         {
            BNumericPoint numericPoint = (BNumericPoint)point;
            // Numeric values get a space and the units facet appended, or an empty string when the
            // facet is missing.
            status_str = status_str + " " + numericPoint.getOut().getStatusValueFacets().gets("units","");
         }
         else if (point instanceof BEnumPoint)
         {
            enumPoint = (BEnumPoint)point;
            // For enums, the ordinal is parsed from the out value's text and mapped to its tag
            // through the range facet, then unescaped. If the text is not a number, the raw value
            // text is shown instead.
            BEnumRange range = (BEnumRange) enumPoint.getFacets().get("range");
            try {
              int currentint = Integer.parseInt(enumPoint.getOut().getValue().toString());
              status_str = range.getTag(currentint);
              status_str = SlotPath.unescape(status_str);
            }
            catch (java.lang.NumberFormatException e)
            {
              status_str = enumPoint.getOut().getValue().toString();
            }
         }
         
         return status_str;
      }
      else 
      {
         return lex.getText("JciPointSummary.valueUnknown");
      } 
   }
    
    /**
     * A column is sortable if it is one of the four fixed device columns, or if its name is in one
     * of the four point-type name lists filled at the end of doLoadValue. The lists hold unescaped
     * display names, so the comparison uses the column name as stored. Enabled is not sortable
     * unless a point of that name exists.
     */
    public boolean isColumnSortable(int col)
    {
      String colName = getColumnName(col);
      if (colName.equals("Device") || colName.equals("Station Name")) //make device column sortable
         return true;
      else if (colName.equals("Station")) //make station column sortable
         return true;
      else if (colName.equals("Network")) //make network column sortable
         return true;
      else if (colName.equals("Device Status")) //make status column sortable
         return true;
      //check and sort on boolean point type only
      for (int i=0; i<booleans.getItemCount(); i++)
         if (colName.equals(booleans.getItem(i).toString())) //make sure this is a boolean point for sorting
            return true;
      //check and sort on numeric point type only
      for (int i=0; i<numerics.getItemCount(); i++)
         if (colName.equals(numerics.getItem(i).toString())) //make sure this is a numeric point for sorting
            return true;
      //check and sort on string point type only
      for (int i=0; i<strings.getItemCount(); i++)
         if (colName.equals(strings.getItem(i).toString())) //make sure this is a string point for sorting
            return true;
      //check and sort on enum point type only
      for (int i=0; i<enums.getItemCount(); i++)
         if (colName.equals(enums.getItem(i).toString())) //make sure this is a enum point for sorting
            return true;
      
      return false;
    }
    
    /**
     * Assigns rows the result of Array.sort with the comparator that fits the column, then tells
     * the model the table changed and repaints. For a point column, the comparator carries the
     * column name and direction, and it looks the point up by display name on each pair of rows it
     * compares.
     */
    public void sortByColumn(int col, boolean ascending) 
    {
      String colName = getColumnName(col);
      if (isColumnSortable(col))
      {
        if (colName.equals("Device") || colName.equals("Station Name")) //sort device column
        {
           if (ascending)
              rows = rows.sort(deviceComparatorAscending);
           else
              rows = rows.sort(deviceComparatorDescending);
        }
        else if (colName.equals("Station")) //sort station column
        {
           if (ascending)
              rows = rows.sort(stationComparatorAscending);
           else
              rows = rows.sort(stationComparatorDescending);
        }
        else if (colName.equals("Network")) //sort network column
        {
           if (ascending)
              rows = rows.sort(networkComparatorAscending);
           else
              rows = rows.sort(networkComparatorDescending);
        }
        else if (colName.equals("Device Status")) //sort status column
        {
           if (ascending)
              rows = rows.sort(deviceStatusComparatorAscending);
           else
              rows = rows.sort(deviceStatusComparatorDescending);
        }
        else
        {
          //sort boolean column only
          for (int i=0; i<booleans.getItemCount(); i++)
          {
             if (colName.equals(booleans.getItem(i).toString()))
             {
                BooleanCustomComparator booleanComparator = new BooleanCustomComparator(colName, ascending);
                rows = rows.sort(booleanComparator);
             }
          }
          //sort numeric column only
          for (int i=0; i<numerics.getItemCount(); i++)
          {
            if (colName.equals(numerics.getItem(i).toString()))
            {
               NumericCustomComparator numericComparator = new NumericCustomComparator(colName, ascending);
               rows = rows.sort(numericComparator);
            }
          }
          //sort string column only
          for (int i=0; i<strings.getItemCount(); i++)
          {
            if (colName.equals(strings.getItem(i).toString()))
            {
               StringCustomComparator stringComparator = new StringCustomComparator(colName, ascending);
               rows = rows.sort(stringComparator);
            }
          }
          //sort enum column only
          for (int i=0; i<enums.getItemCount(); i++)
          {
            if (colName.equals(enums.getItem(i).toString()))
            {
               EnumCustomComparator enumComparator = new EnumCustomComparator(colName, ascending);
               rows = rows.sort(enumComparator);
            }
          }
        }
        // updateTable(true) makes the table read the model again after rows was replaced.
        table.getModel().updateTable(true);
        table.repaint();
      }
    }
  }
  
////////////////////////////////////////////////////////////////
// Filter commands
////////////////////////////////////////////////////////////////

  class DeviceFilter extends Command
  {
    /**
     * Command behind the Device Filter button. It opens a modal dialog listing the distinct system
     * types of all devices and preselects those saved in the handler's row list. On OK it stores
     * the selection in both the handler and the viewed BJciPointSummary's row folder, then reloads
     * the view.
     */
    DeviceFilter(BWidget parentWidget)
    {
      super(parentWidget, "Device Filter");
    }
    
    public CommandArtifact doInvoke() throws Exception
    {
      return doDeviceFilter();
    }
    
    /**
     * Both are created fresh on each doDeviceFilter call and read later by the OK and Cancel
     * commands, so those commands depend on doDeviceFilter having run first.
     */
    private BList optionsList; 
    private BDialog dialog;
    
    /**
     * Fills optionsList with All Devices first, then each distinct system type override, plus one
     * No System Type entry when any device has an empty override. Duplicates are skipped through
     * indexOfItem. For three devices typed AHU, AHU and empty, the list is All Devices, AHU, No
     * System Type. It reads the static networks array, so doLoadValue must have run first.
     */
    public void getCurrentDeviceTypes()
    {
      Array d = getDevicesFromAllNetworks();
      optionsList.addItem("All Devices");
      for (int j = 0; j < d.size(); j++)
      {
        BDevice device = (BDevice)d.get(j);
        // The device and then its mixin are leased so that the system type override can be read in
        // the workbench.
        device.lease();
        BJciDeviceMixIn systemType = ((BJciDeviceMixIn)device.getMixIn(BJciDeviceMixIn.TYPE));
        String systemTypeStr = "";
        if (systemType != null)
        {
          systemType.lease();
          systemTypeStr = systemType.getSystemTypeOverride();
        }
        if (systemTypeStr.equals("") == false && optionsList.indexOfItem(systemTypeStr) == -1)
           optionsList.addItem(systemTypeStr);
        else if (systemTypeStr.equals("") && optionsList.indexOfItem("No System Type") == -1)
           optionsList.addItem("No System Type");
      }
          
    }
    
    /**
     * Builds a new dialog on each invocation. An option is selected when its text equals an entry
     * of the saved row list. A saved entry that no longer matches any option is simply not shown,
     * and it is dropped if OK is pressed with a new selection.
     */
    public CommandArtifact doDeviceFilter() throws Exception
    {
          dialog = new BDialog();
          optionsList = new BList();

          getCurrentDeviceTypes();
          
          BGridPane gridPane = new BGridPane(2);
          // The handler's row list holds the system types chosen last time, which doLoadValue
          // loads from the row folder.
          BList deviceTypeList = pointSummaryHandler.getCurrentRowConfig();

          
          BScrollPane scrollPane = new BScrollPane(optionsList);
          ListSelection selection = optionsList.getSelection();
          for (int i=0; i < deviceTypeList.getItemCount(); i++) {
            for (int j=0; j < optionsList.getItemCount(); j++) {
              if (optionsList.getItem(j).toString().equals(deviceTypeList.getItem(i).toString())) {
                selection.select(j);
              }
            }
          }
          optionsList.setSelection(selection);
          
          DeviceFilterOK deviceFilterOK = new DeviceFilterOK();
          DeviceFilterCancel deviceFilterCancel = new DeviceFilterCancel();
          // The OK and Cancel buttons are kept in static fields of the view.
          bDeviceFilterOK = BAbstractButton.make(deviceFilterOK);
          bDeviceFilterCancel = BAbstractButton.make(deviceFilterCancel);

          //Layout gridPane correctly
          BSplitPane splitPane = new BSplitPane(BOrientation.vertical, 85);
          splitPane.setWidget1(scrollPane);
          splitPane.setWidget2(gridPane);
          splitPane.setMoveableDivider(false);  

          gridPane.add("bDeviceFilterOK", bDeviceFilterOK);
          gridPane.add("bDeviceFilterCancel", bDeviceFilterCancel);
          
          dialog.setContent(splitPane);
          dialog.setBoundsCenteredOnOwner();    
          dialog.setResizable(false);
          dialog.setTitle("Select System Types to Display for Point Summary");
          dialog.setModal(true);
          // These bounds replace the owner-centred ones set above and centre a 400 by 300 dialog
          // on the screen. On a 1920 by 1080 screen it starts at 760, 390.
          Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
          dialog.setScreenBounds(screensize.width/2-200, screensize.height/2-150, 400, 300);
          dialog.open();
          return null;

    }
    
    /**
     * Collects the selected entries as strings. Only a non-empty selection replaces the handler's
     * row list and the row folder; with nothing selected, the old filter stays. The folder gets
     * one BString per type, named by the escaped text, so entry AHU is stored under slot AHU. The
     * view is then reloaded and the dialog closed.
     */
    public CommandArtifact doDeviceFilterOK() throws Exception
    {
      Object[] selected_device_types = optionsList.getSelectedItems();
      BList current_config = new BList();
      for (int i =0; i < selected_device_types.length; i++)
         current_config.addItem(selected_device_types[i].toString());
         
      // The active ord target is cast to BJciPointSummary below, so OK only takes effect when the
      // view shows one.
      BComponent view = (BComponent)getWbShell().getActiveOrdTarget().get();
      if (current_config.getItemCount() > 0)
      { 
        pointSummaryHandler.saveCurrentRowConfig(current_config);
        BFolder rowConfig = ((BJciPointSummary)view).getRowFolder();
        rowConfig.removeAll();
        for (int i =0; i < selected_device_types.length; i++)
          rowConfig.add(SlotPath.escape(selected_device_types[i].toString()), BString.make(selected_device_types[i].toString())); 
      }
      // The reload reads the row folder again, so the new filter shows at once.
      doLoadValue(null , null); //now that changes have been made, refresh the view
      dialog.close();

      return null;
    }
    /**
     * Cancel only closes the dialog; the handler and the folder are left as they were.
     */
    public CommandArtifact doDeviceFilterCancel() throws Exception
    {
      dialog.close();

      return null;
    }
    
    /**
     * Built with the dialog field as owner, so it has to be created after doDeviceFilter assigns
     * the new dialog, as happens there.
     */
    class DeviceFilterOK extends Command
    {
      DeviceFilterOK()
      {
        super(dialog, "OK");
      }
      
      public CommandArtifact doInvoke() throws Exception
      {
        return doDeviceFilterOK();
      }
    }    
    class DeviceFilterCancel extends Command
    {
      DeviceFilterCancel()
      {
        super(dialog, "Cancel");
      }
      
      public CommandArtifact doInvoke() throws Exception
      {
        return doDeviceFilterCancel();
      }
    }
    
  }
  
  
  /**
   * Command behind Column Filter. BJciPointSummaryMaker builds a new column list from every device
   * network under the station's Drivers slot. If that list is not empty, it is saved in the
   * handler and written to the view's column folder before the view reloads.
   */
  class ColumnFilter extends Command
  {
    ColumnFilter(BWidget parentWidget)
    {
      super(parentWidget, "Column Filter");
    }
    
    public CommandArtifact doInvoke() throws Exception
    {
      return doColumnFilter();
    }
    
    public CommandArtifact doColumnFilter() throws Exception
    {
       BComponent view = (BComponent)getWbShell().getActiveOrdTarget().get();
       BOrd drivers = BOrd.make("station:|slot:/Drivers");
       BDriverContainer driver = (BDriverContainer)drivers.resolve(view).get();
       // getChildren is filtered by the BDeviceNetwork element class, which is cached in a static
       // field on first use, so only network children of the driver container are returned.
       BDeviceNetwork[] deviceNetworks = (BDeviceNetwork[])driver.getChildren(deviceNetworkArrayClass != null ? deviceNetworkArrayClass : (deviceNetworkArrayClass = resolveClass("[Ljavax.baja.driver.BDeviceNetwork;", false)));
       BJciPointSummaryMaker pointSummaryMaker = new BJciPointSummaryMaker(deviceNetworks, pointSummaryHandler);
       BList current_config = pointSummaryMaker.createNewPointSummary();                        //get list of points
       
       if (current_config.getItemCount() > 0)
       {
         // Each folder entry is a BString named by the escaped column name, so names with spaces
         // still make legal slot names. doLoadValue reads the values back in folder order.
         pointSummaryHandler.saveCurrentColConfig(current_config);
         BFolder colConfig = ((BJciPointSummary)view).getColumnFolder();
         colConfig.removeAll();
         for (int i =0; i < current_config.getItemCount(); i++)
           colConfig.add(SlotPath.escape(current_config.getItem(i).toString()),BString.make(current_config.getItem(i).toString())); 
       }
       doLoadValue(null , null); //now that changes have been made, refresh the view

       return null;
    }
  }
  
  /**
   * Climbs parents from c until one is a BDeviceNetwork. If the chain ends first, getParent on
   * null throws and the catch returns null. The same happens when c itself is null.
   */
  public static BDeviceNetwork getNetwork(BComponent c)
  {
    BDeviceNetwork net;
    try
    {
      BComplex parent = c.getParent();
      while (parent instanceof BDeviceNetwork == false)
      {
        parent = parent.getParent();
      }
      net = (BDeviceNetwork)parent;
    } catch (Exception e)
    {
      net = null;
    }
    return net;
  }
  
  /**
   * Same walk as getNetwork, but it stops at the BStation. Callers such as getValueAt and the
   * station comparators call getStationName on the result directly.
   */
  public static BStation getStation(BComponent c)
  {
    BStation station;
    try
    {
      BComplex parent = c.getParent();
      while (parent instanceof BStation == false)
      {
        parent = parent.getParent();
      }
      station = (BStation)parent;
    } catch (Exception e)
    {
      station = null;
    }
    return station;
  }
  
  /**
   * Reads the device's points slot as a BPointDeviceExt and returns its direct BControlPoint
   * children, so points inside sub-folders of points are not included. A device without such a
   * slot fails with a cast or null error.
   */
  public static BControlPoint[] getPoints(BDevice d)
  {
    BPointDeviceExt points = (BPointDeviceExt)d.get("points");
    return (BControlPoint[])points.getChildren(controlPointArrayClass != null ? controlPointArrayClass : (controlPointArrayClass = resolveClass("[Ljavax.baja.control.BControlPoint;", false)));
  }
  
  /**
   * Linear search by slot name. p is escaped before it is compared with each point's name, so
   * callers pass the display-style column name. Returns the first match, or null.
   */
  public BControlPoint getPointFromDevice(BDevice d, String p)
  {
    BControlPoint point = null;
    BControlPoint[] points = getPoints(d);
    for (int i=0; i<points.length; i++)
    {
      if (SlotPath.escape(p).equals(points[i].getName()))
      {
        point = points[i];
        break;
      }
    }
    return point;
  }
  
  class CellRenderer
    extends TableCellRenderer
  {
    /**
     * The text colour follows the row's device status, so a status that defines a foreground
     * colour paints the whole row in it. When the status gives no colour, or cell.row is outside
     * rows, the default brush is kept.
     */
    public BBrush getForeground(Cell cell)
    {
      BBrush fore = super.getForeground(cell);
      try
      {
        Row r = (Row)rows.get(cell.row);
        BColor foregroundColor = (BColor)r.device.getStatus().getForegroundColor(null);
        if(foregroundColor == null)
           return fore;
        return foregroundColor.toBrush();      
      }
      catch (IndexOutOfBoundsException e) { return fore; }
    }
    
    /**
     * The background comes from the point matching the column in this row when there is one,
     * otherwise from the device status. A point in alarm therefore shows its own colour, while the
     * fixed columns show the device's. The view column is first mapped to the model column so that
     * names still line up after reordering.
     */
    public BBrush getBackground(Cell cell)
    {
      BBrush backg = super.getBackground(cell);
      try
      { 
        int col = getRootColumnNumber(cell.column);
        String colName = getColName(col);
        Row r = (Row)rows.get(cell.row);
        BDevice d = r.device;
        BControlPoint p = getPointFromDevice(d, colName);
        BColor backgroundColor;
        if (p != null)
          backgroundColor = (BColor)p.getStatus().getBackgroundColor(null);
        else
          backgroundColor = (BColor)d.getStatus().getBackgroundColor(null);
        if(backgroundColor == null)
           return backg;
        return backgroundColor.toBrush();      
      }
      catch (IndexOutOfBoundsException e) { return backg; }
    }
    
///////////////////////////////////////////////////////////
//getPreferredCellWidth
///////////////////////////////////////////////////////////
    
    
    public double getPreferredCellWidth(Cell c)
    {
      double w = super.getPreferredCellWidth(c);
  
      return w;
    }
///////////////////////////////////////////////////////////
//getSelectionForeg..
///////////////////////////////////////////////////////////
    
    
   public BBrush getSelectionForeground(Cell cell)
    {
      // Selected cells use fixed white text on dark slate blue, whatever colours their status
      // gives.
      BColor c = BColor.white;
      if (c != null)
        return c.toBrush();
      return getForeground(cell);
    }

///////////////////////////////////////////////////////////
//getSelectionBackgr..
///////////////////////////////////////////////////////////
    
    
    public BBrush getSelectionBackground(Cell cell)
    {
      BColor c = BColor.darkSlateBlue;
      if (c != null)
        return c.toBrush();
      return getBackground(cell);
    }
   
///////////////////////////////////////////////////////////
//null status values
///////////////////////////////////////////////////////////
   public void paintCell(Graphics g, Cell cell)
   {
      //make sure enabled status painted correctly    
      Row r = (Row)rows.get(cell.row);
      // The Enabled column and cells holding the unknown-value text are drawn by hand: the
      // background first, then a check icon for an enabled row, a stop icon for an unknown value,
      // or nothing for a disabled row. All other cells use the default painting and return early.
      int col = getRootColumnNumber(cell.column);
      String colName = getColName(col);
      boolean checked = false;
      boolean nullStatus = false;
      if(colName.equals("Enabled"))
      {
         checked = r.enabled;
      }
      //check for null status values
      else 
      {
        // This compares the cell text with the same lexicon string that getValueAt returns, so the
        // two must stay in step.
        if(cell.value.toString().equals(lex.getText("JciPointSummary.valueUnknown")))
         nullStatus = true;
        else
        {   
          super.paintCell(g, cell);
          return;
        }
      }
      paintCellBackground(g, cell);
      if(checked)
      {
         // Icons are drawn 10 pixels from the cell's left edge, at its top.
         g.drawImage(checkIcon, 10, 0);
      }
      else if(nullStatus)
      {
         g.drawImage(stopIcon, 10, 0);
      }
   }  
  }
  
  class Selection
    extends TableSelection
  {
    /**
     * Selection is stored per cell, as one BitSet of column bits for each row in bits. isSelected
     * goes through getBitSet, so querying a far row adds empty sets.
     */
    public boolean isSelected(int row, int col)
    {
      return getBitSet(row).get(col);
    }
    
    public void deselectAll()
    {
      // Replacing the list drops every bit but leaves lead and anchor where they were.
      bits = new ArrayList();
      updateTable();
    }
    
    /**
     * Clearing a cell also moves lead and anchor to it, so a later shift-click extends from there.
     */
    public void deselectCell(int row, int col)
    {
      getBitSet(row).clear(col);
      rowLead = rowAnchor = row;
      colLead = colAnchor = col;
      updateTable();
    }
    
    /**
     * Selects the rectangle from 0,0 to the last row and column without clearing first, which
     * makes 0,0 the anchor and the bottom-right cell the lead. With no rows or no columns nothing
     * changes.
     */
    public void selectAll()
    {
      int rows = getModel().getRowCount();
      int cols = getModel().getColumnCount();      
      if (rows > 0 && cols > 0)
      {
         selectCell(0, 0, rows - 1, cols - 1);
      }
    }
   
  public void selectCell(int row, int col)
  {
    selectCell(row, col, false);
  }
  
    /**
     * A negative row or column clears everything and keeps lead and anchor. Otherwise the cell's
     * bit is set and the cell becomes both lead and anchor. deselect true makes this a single-cell
     * selection; false adds the cell to the existing selection.
     */
    public void selectCell(int row, int col, boolean deselect)
  {    
    if (deselect || row < 0 || col < 0)
      bits = new ArrayList();

    if (row >= 0 && col >= 0)
    {
      getBitSet(row).set(col);
      rowLead = rowAnchor = row;
      colLead = colAnchor = col;
    }
    
    // fire
    updateTable();
  }

  public void selectCell(int row1, int col1, int row2, int col2)
  {
    selectCell(row1, col1, row2, col2, false);
  }
  
  // Note row1 col1 corresponds to rowAnchor colAnchor
  // and row2 col2 corresponds to rowLead colLead
  public void selectCell(int row1, int col1, int row2, int col2, boolean deselect)
  {    
    // Lead and anchor are stored before the corners are swapped, so a drag up and to the left
    // keeps the anchor where it began, while the loops still run from the smaller index. Example:
    // 5,3 to 2,1 records anchor 5,3 and lead 2,1, and sets rows 2 to 5 in columns 1 to 3, which is
    // 12 cells.
    if (deselect)
      bits = new ArrayList();
    
    // anchor cell is the row1 col1 that was passed to the method
    rowAnchor = row1;
    colAnchor = col1;
    
    // lead cell is the row2 col2 that was passed to the method
    rowLead = row2;
    colLead = col2;

    if (row2 < row1)
    {
      int tmp = row1; row1 = row2; row2 = tmp;
    }
    if (col2 < col1)
    {
      int tmp = col1; col1 = col2; col2 = tmp;
    }
    int r=row1;
    while (r <= row2)
    {
      int c=col1;
      while (c <= col2)
      {
        getBitSet(r).set(c);
        c++;
      }
      r++;
    }        

    // fire
    updateTable();
  }
        
  /**
   * Get 0 based row number of anchor cell
   */
  public int getRowAnchor()
  {
    return rowAnchor;
  }

  /**
   * Get 0 based column number of anchor cell
   */
  public int getColAnchor()
  {
    return colAnchor;
  }

  /**
   * Get 0 based row number of lead cell
   */
  public int getRowLead()
  {
    return rowLead;
  }

  /**
   * Get 0 based column number of lead cell
   */
  public int getColLead()
  { 
    return colLead;
  }

  /**
   * Return the TableSubject which corresponds to
   * the current row lead.
   */
  public final TableSubject getRowSubject()
  {
    return getSubject(rowLead);
  }

  ////////////////////////////////////////////////////////////////
  // Grid access
  ////////////////////////////////////////////////////////////////
  
  /**
   * Get the bit set for the specified row.
   */
  public BitSet getBitSet(int row)
  {
    // An out-of-range get on the ArrayList throws IndexOutOfBoundsException, which is caught to
    // append empty BitSets up to and including row. With 2 sets and row 4, three are added. A
    // negative row still throws, because the fill loop adds nothing and the second get fails.
    try
    {
      return (BitSet)bits.get(row);
    }
    catch (IndexOutOfBoundsException e)
    {
      for (int i=bits.size(); i<=row; ++i)
        bits.add(new BitSet());
      return (BitSet)bits.get(row);
    }
  }
    
  /*
   * Tells whether or not there is any selection.
   */
  public boolean isEmpty()
  {
     // Returns true when no cell inside the model's current bounds is selected. Bits outside those
     // bounds, for example left over after rows were removed, do not count.
     boolean selection = false;
     if(getCellCount() == 0)
        selection = true;
     return selection;
  }

  /*
   * Gets total number of cells selected so far.
   */
  public int getCellCount()
  {
     //do rows and columns both
      int rows = getTable().getModel().getRowCount();
      // Counts by scanning every row and column of the model. That costs rows times columns BitSet
      // reads and creates BitSets for rows not yet stored.
      int cols = getTable().getModel().getColumnCount();
      int cellcount = 0;
     for (int i=0; i < rows; i++)
     {
        for(int j=0; j < cols; j++)
        {
            if(getBitSet(i).get(j))
             cellcount++;
        }
     }
     return cellcount;
  }
  
  /*
   * Returns the row and column of the first selected cell.
   * Will return -1, -1 if no selection is made.
   */
  public int[] getCell()
  {
     // Unlike getCellCount, this scans the stored BitSets rather than the model bounds, and j runs
     // up to BitSet.size(), the allocated bit capacity, not the column count. Returns -1, -1 when
     // no bit is set.
     int cell[] = new int[2];
     cell[0] = -1;
     cell[1] = -1;
     for (int i=0; i < bits.size(); i++)
     {
        for(int j=0; j < getBitSet(i).size(); j++)
         if(getBitSet(i).get(j))
         {
            cell[0] = i;
            cell[1] = j;            
            return cell;
         }
     }
      return cell;
  }

  /*
   * Returns array of int arrays; an array of all the current cells selected.
   * The int arrays are twoD arrays consisting of row and col numbers respectively.
   * The length of the array returned is the total number of selected cells.
   */

  public int[][] getCells()
  {
      // Allocates a slot for every possible cell, fills the slots in row-major order, then copies
      // only the filled prefix. A 10 by 4 table with 3 selected cells yields an array of length 3.
      // The copy moves the int[] references into newcell, replacing its preallocated inner arrays.
      int rows = getTable().getModel().getRowCount();
      int cols = getTable().getModel().getColumnCount();
      int count = 0;
      int cell[][] = new int[rows * cols][];
      
     for (int i=0; i < rows; i++)
     {
        for(int j=0; j < cols; j++)
        {
            if(getBitSet(i).get(j)==true)
            {
                cell[count] = new int[2];
                cell[count][0] = i;
                cell[count++][1] = j;
            }
         }
      }
     int[][] newcell = new int[count][2];
     System.arraycopy(cell, 0, newcell, 0, count);
      return newcell;
  }
  
  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////  
  
  
  ArrayList bits;
  
  /**
   * The lead is the cell most recently reached and the anchor is the fixed end of a shift range.
   * -1 means no cell yet; checkSelection only extends a range when the anchor is non-negative.
   */
  private int rowLead;
  private int colLead;
  private int rowAnchor;
  private int colAnchor;

  private void initialize()
  {
    bits = new ArrayList();
    rowLead = -1;
    colLead = -1;
    rowAnchor = -1;
    colAnchor = -1;
  }

  Selection()
  {
    initialize();
  }
}
  
  class Controller
    extends TableController
  {
    /**
     * Any cell press enables Save and Cancel, even when nothing changes. Pressing an already
     * selected cell defers selection to the release, so a popup on a multi-cell selection keeps
     * it; otherwise the selection changes now. A press in the Enabled column toggles that row's
     * flag, marks the view modified and repaints, and only Save writes the flag to the device.
     */
    public void cellPressed(BMouseEvent event, int row, int col)
    {
      bSave.setEnabled(true);
      bCancel.setEnabled(true);
      int rootCol = getRootColumnNumber(col); //root column number, the mouse event may come from a reordered or hidden column
      if (getSelection().isSelected(row, col))
    		checkSelectionOnRelease = true;
    	else
    	{
    		checkSelectionOnRelease = false;
    		checkSelection(event, row, col);
    	}
      if (event.isPopupTrigger())
        cellPopup(event, row, col);
      
      // on double click open the selected object
      if (event.getClickCount() == 2)
      {
    	  // A double click clears the pending release check, so the selection is not reset after
    	  // the hyperlink.
    	  checkSelectionOnRelease = false;
    	  cellDoubleClicked(event, row, col);
      }

     	String colName = getColName(rootCol);
	   	Row r = (Row)rows.get(row);
      if (colName.equals("Enabled"))
      {
  	   	r.toggleEnable();
      }
    }

/**
 * Completes the selection deferred by cellPressed unless this release is a popup trigger, and
 * shows the popup when it is. Popup triggers can arrive on release rather than on press, depending
 * on the platform.
 */
protected void cellReleased(BMouseEvent event, int row, int col)
{
  if (checkSelectionOnRelease)
  {
    checkSelectionOnRelease = false;
    if (!event.isPopupTrigger()) checkSelection(event, row, col);
  }
  
  if (event.isPopupTrigger()) cellPopup(event, row, col);
}

    /**
     * With multiple selection, shift extends from the stored anchor to this cell and clears the
     * rest unless control is also held. Control alone toggles this one cell. A plain click selects
     * only this cell and fires an action-performed event. Shift without an anchor falls through to
     * the control or plain-click branch.
     */
    public void checkSelection(BMouseEvent event, int row, int col)
    {
      BTable table = getTable();
      Selection selection = (Selection)table.getSelection();      
      
      if (table.getMultipleSelection())
      {
        if (event.isShiftDown() &&
            (selection.getRowAnchor() >= 0) &&
            (selection.getColAnchor() >= 0))
          selection.selectCell(selection.getRowAnchor(), selection.getColAnchor(), row, col, !event.isControlDown());
        else if (event.isControlDown())
        {
          if (selection.isSelected(row, col))
            selection.deselectCell(row, col);
          else
            selection.selectCell(row, col);
        }
        else
        {
          selection.selectCell(row, col, true);
          BWidgetEvent we = new BWidgetEvent(2, getTable()); // action performed
          getTable().fireActionPerformed(we);
        }
      }
      else
      {
        selection.selectCell(row, col, true);
        BWidgetEvent we = new BWidgetEvent(2, getTable()); // action performed
        getTable().fireActionPerformed(we);
      }    
    }

    /**
     * Opens the row's device in the workbench, whichever column was clicked. Nothing happens when
     * there is no device or no shell.
     */
    public void cellDoubleClicked(BMouseEvent event, int row, int col)
    {
      Row r = (Row)rows.get(row);
      BComponent c = r.device;
      BWbShell shell = getWbShell();
      if (c != null && shell != null)
        shell.hyperlink(new HyperlinkInfo(c.getNavOrd(), event));
    }

    public void keyPressed(BKeyEvent event)
    {
      // control keys should not be used during text search (only no modifier or shift)
      if (event.getModifiers() != 0 && 
          event.getModifiers() != 1)
        return;
      
      int k = event.getKeyCode();

      BTable table = getTable();
      Selection selection = (Selection)table.getSelection();
      
      int rowAnchor = selection.getRowAnchor();
      int colAnchor = selection.getColAnchor();
      int rowLead = selection.getRowLead();
      int colLead = selection.getColLead();

      int page = table.getVisibleRowCount();
      double vscrollPos = table.getVscrollBar().getPosition();
      
      int row = -1;
      int col = -1;

      // Arrow, page, home and end keys compute a new lead row or column, clamped to the table. Row
      // moves also reset the text-search buffer; column moves do not.
      switch (k)
      {
        case BKeyEvent.VK_DOWN:
          // Down from the last row stays on it. With an empty table the result is -1, which counts
          // as no row move.
          row = Math.min(rowLead + 1, table.getModel().getRowCount() - 1);
          searchText = "";
          break;
        case BKeyEvent.VK_UP:
          row = Math.max(rowLead - 1, 0);
          searchText = "";
          break;
        case BKeyEvent.VK_RIGHT:
          col = Math.min(colLead + 1, table.getModel().getColumnCount() - 1);
          break;
        case BKeyEvent.VK_LEFT:
          col = Math.max(colLead - 1, 0);
          break;
        case BKeyEvent.VK_PAGE_DOWN:
          // If the lead is strictly inside the visible page, jump to the last visible row;
          // otherwise move down a page minus one. With scroll position 10 and page 20, lead 15
          // goes to row 29 and lead 40 goes to 59, both capped at the last row.
          if (rowLead > vscrollPos && rowLead < (vscrollPos + page - 1))
            row = (int)Math.min(vscrollPos + page - 1, table.getModel().getRowCount() - 1);
          else
            row = Math.min(rowLead + page - 1, table.getModel().getRowCount() - 1);
          searchText = "";
          break;
        case BKeyEvent.VK_PAGE_UP:
          // If the lead is inside the page, go to the first visible row; otherwise move up a page
          // minus one. With position 10 and page 20, lead 15 goes to 10 and lead 40 goes to 21.
          if (rowLead > vscrollPos && rowLead <= (vscrollPos + page))
            row = (int)Math.max((int)vscrollPos + 0, 0);
          else
            row = Math.max(rowLead - page + 1, 0);
          searchText = "";
          break;
        case BKeyEvent.VK_HOME:
          row = 0;
          searchText = "";
          break;
        case BKeyEvent.VK_END:
          row = table.getModel().getRowCount() - 1;
          searchText = "";
          break;
      }
      
      // A row move keeps the lead column. With shift, the rectangle runs from the anchor to the
      // new lead; without it, the single cell is selected. Both calls pass deselect true, so the
      // previous selection is cleared.
      if (row != -1)
      {
        event.consume();
        if (event.isShiftDown())
          selection.selectCell(rowAnchor, colAnchor, row, colLead, true);
        else
          selection.selectCell(row, colLead, true);
        table.ensureRowIsVisible(row);
        return;
      }
      else if (col != -1)
      {
        // A column move keeps the lead row and scrolls horizontally through ensureColumnIsVisible
        // instead of ensureRowIsVisible.
        event.consume();
        if (event.isShiftDown())
          selection.selectCell(rowAnchor, colAnchor, rowLead, col, true);
        else
          selection.selectCell(rowLead, col, true);
        ensureColumnIsVisible(col);
        return;
      }
      
      // text search
      if (getTextSearchColumn() != -1)
      {
        // lead of non control characters implies text search
        char keyChar = event.getKeyChar();
        // Keys arriving within 750 clock ticks of the previous one extend the buffer, so A then B
        // typed quickly searches for AB, while after a pause only B is searched.
        if ( (32 <= k && k <= 57) ||     // space, navigation keys, 0, ..., 9
             (65 <= k && k <=90) )       // A, B, ..., Z 
        {
          if (Clock.ticks() - 750 < lastSearchTime)
            searchText += keyChar;
          else
            searchText = "" + keyChar;
          search(searchText);
          lastSearchTime = Clock.ticks();
          event.consume();
        }
      }
    }
    
    ////////////////////////////////////////////////////////////////
    // search
    ////////////////////////////////////////////////////////////////
    
    private final double getVisibleWidth()
    {
      // The table width minus the theme's scroll bar width when the vertical bar shows, which is
      // the width actually left for columns.
      double width = getTable().getWidth();
      if (getTable().getVscrollBarVisible())
        width -= Theme.scrollBar().getFixedWidth();
      return width;
    }

    /**
     * Returns how far targetOffset lies inside its column. With widths 100, 80, 120 and a target
     * of 150, the loop stops after column 1 and returns 50. A target past the total width is
     * measured from the start of the last column.
     */
    private final double getColumnOffset(double targetOffset)
    {
      double prevOffset = 0;
      double nextOffset = 0;
      int i=0;
      while (nextOffset <= targetOffset && i < getModel().getColumnCount())
      {
        prevOffset = nextOffset;
        nextOffset += getTable().getCellWidth(i);
        i++;
      }
      return targetOffset-prevOffset;
    }

    /**
     * Returns the index of the column containing targetOffset, using the same walk as
     * getColumnOffset. With widths 100, 80 and 120, offset 150 gives 1, exactly 100 also gives 1,
     * and an offset beyond 300 gives the last column, 2.
     */
    private final int getColumn(double targetOffset)
    {
      double prevOffset = 0;
      double nextOffset = 0;
      int i=0;
      while (nextOffset <= targetOffset && i < getModel().getColumnCount())
      {
        prevOffset = nextOffset;
        nextOffset += getTable().getCellWidth(i);
        i++;
      }
      return i-1;
    }

    /**
     * Scrolls horizontally so col is on screen. If col is at or right of the column holding the
     * right edge, the bar moves by the hidden part of col plus the widths in between. With widths
     * 100, 80, 120, position 0 and visible width 150, the edge is 50 into column 1, so moving to
     * column 2 adds 120-50+80 and sets position 150. If col is at or left of the first visible
     * column, the bar jumps to that column's start.
     */
    private final void ensureColumnIsVisible(int col)
    {
      BScrollBar bar = getTable().getHscrollBar();
      double visibleStart = bar.getPosition();
      double visibleEnd = bar.getPosition() + getVisibleWidth();
      int startOffsetcol = getColumn(visibleStart);
      double endOffset = getColumnOffset(visibleEnd);
      int endOffsetcol = getColumn(visibleEnd);
      
      if (col >= endOffsetcol)
      {
        double newOffset = (double)getTable().getCellWidth(col)-endOffset;
        if (col > endOffsetcol)
          {
          for(int i = endOffsetcol; i<col; i++)
          {
            newOffset += getTable().getCellWidth(i);
          }
        
        }
        bar.setPosition((int)visibleStart + (int)newOffset);
      }
      else if (col <= startOffsetcol)
      {
        double newOffset = 0;
        for(int i = 0; i<col; i++)
        {
          newOffset += getTable().getCellWidth(i);
        }
        bar.setPosition((int)newOffset);
      }
    }
    
    /**
     * Scans rows from the top for the first whose value in the search column starts with
     * searchText, ignoring case, and selects that row. With no match, the selection is unchanged
     * and the method returns false. getValueAt runs for each row scanned, so point columns are
     * resolved once per row.
     */
    private final boolean search(String searchText)
    {
      TableModel model = table.getModel();
      TableSelection selection = (TableSelection)getSelection();
      String curName = null;
      int row = -1;
      for(int i = 0; i < model.getRowCount(); ++i)
      {
        Object o = model.getValueAt(i, getTextSearchColumn());
        curName = o.toString();
        if (curName != null && curName.length() > 0)
        {
          if (curName.toLowerCase().startsWith(searchText.toLowerCase()))
          {
            row = i;
            break;
          }
        }
      }
      if (row >= 0)
      {
        selection.select(row, true);
        table.ensureRowIsVisible(row);
        return true;
      }
      else
        return false;
    }
    
    ////////////////////////////////////////////////////////////////
    // popup menu
    ////////////////////////////////////////////////////////////////
    
    public void cellPopup(BMouseEvent event, int row, int col)
    {
    	// With more than one selected cell, the group menu is offered only if every selected cell
    	// is in one column, because group commands act on one point name; otherwise an error
    	// dialog opens and no menu is shown. With one or no selected cell, popup shows the
    	// single-point menu.
    	Selection sel = (Selection) getSelection();
    	if (sel.getCellCount() > 1) //test multiselection in same column (used for overrides)
    	{
    		boolean sameColumn = true;
    		int firstCol = sel.getCells()[0][1];
    		for(int i = 0; i < sel.getCells().length; i++)
    		{
    			if (sel.getCells()[i][1] != firstCol)
    			{
    				sameColumn = false;
    			}
    		}
    		if (sameColumn)
			{
    			multicellPopup(event, row, col);
    			return;
			}
    		else
  			{
  				BDialog.error(null, "Group override is only designed for use on multiple points with the same name.");
  				return;
  			}
    	}
        popup(event, row, col);
    }
    
    /**
     * A right click on a header offers group commands for the named point across every row.
     */
    public void headerPopup(BMouseEvent event, int col)
    {
    	multicellPopup(event, -1, col); //-1 indicates all rows
    }
    
    /**
     * Collects into editablePoints the points whose slot name matches the column: from every row
     * when row is -1, otherwise from the row of each selected cell. Only points with at least one
     * visible action are kept. The menu then depends on the first point's exact class, and mixed
     * classes, differing boolean texts or differing enum ranges produce an error dialog instead.
     */
    public void multicellPopup(BMouseEvent event, int row, int col)
    {
    	String colName = getColName(getRootColumnNumber(col));
    	editablePoints = new BList();
    	if (row == -1)
    	{
    		for(int i = 0; i < rows.size(); i++)
    		{
    			BControlPoint[] points = getPoints(((Row)rows.get(i)).device);
    			for(int j = 0; j < points.length; j++)
    			{
    				if (SlotPath.escape(colName).equals(points[j].getName()))
    				{
    					if (getPointActionMenu(points[j]) != null) //add only editable points
    						editablePoints.addItem(points[j]);
    				}
    			}
    		}
    	}
    	else
    	{
	    	Selection sel = (Selection) getSelection();
	    	// Only the rows of the selected cells matter here, since cellPopup has already checked
	    	// that they share one column.
	    	int[][] selCells = sel.getCells();
	    	for(int i = 0; i < selCells.length; i++)
	    	{
	    		int mouseOverRow = selCells[i][0];
	    		BControlPoint[] points = getPoints(((Row)rows.get(mouseOverRow)).device);
	    		for(int j = 0; j < points.length; j++)
	    		{
	    			if (SlotPath.escape(colName).equals(points[j].getName()))
	    			{
	    				if (getPointActionMenu(points[j]) != null) //add only editable points
	    					editablePoints.addItem(points[j]);
	    			}
	    		}
	    	}
    	}
		TableModel model = getModel();
		if (model instanceof DynamicTableModel)
		{
		    DynamicTableModel dyn = (DynamicTableModel)model;
		    int rootCol = dyn.toRootColumnIndex(col);
		    // Nothing opens when the column is hidden or no editable point was found. Past this
		    // test editablePoints is non-empty, which pointTypesMatch and the getItem(0) lookups
		    // require.
		    if (dyn.isColumnShowable(rootCol) && !(editablePoints.getItemCount() <= 0))
		    {
		    	if (pointTypesMatch())
		    	{
			    	// The class tests compare with the element classes returned by resolveClass,
			    	// so they require exactly BBooleanWritable or BEnumWritable; a subclass falls
			    	// through to the generic override and auto branch.
			    	BMenu menu = new BMenu();
			    	
			    	//if boolean point, offer Active, Inactive, and Auto
			    	if (editablePoints.getItem(0).getClass() == (booleanWritableArrayClass != null ? booleanWritableArrayClass : (booleanWritableArrayClass = resolveClass("[Ljavax.baja.control.BBooleanWritable;", false))))
			    	{
			    		if (pointEnumsMatch())
			    		{
			    			menu.add(null, new ActiveAllRows(dyn, rootCol));
			    			menu.add(null, new InactiveAllRows(dyn, rootCol));
			    			menu.add(null, new AutoAllRows(dyn, rootCol));
			    			menu.open(getTable(), event.getX(), event.getY());
			    		}
			    		else
			    			BDialog.error(null, "True/False text must match for all booleans selected to do a group command.");
			    	}
			    	//if enum point, offer Override and Auto
			    	else if (editablePoints.getItem(0).getClass() == (enumWritableArrayClass != null ? enumWritableArrayClass : (enumWritableArrayClass = resolveClass("[Ljavax.baja.control.BEnumWritable;", false))))
			    	{
			    		if (pointEnumsMatch())
			    		{
			    			menu.add(null, new OverrideAllRows(dyn, rootCol));
			    			menu.add(null, new AutoAllRows(dyn, rootCol));
			    			menu.open(getTable(), event.getX(), event.getY());
			    		}
			    		else
			    			BDialog.error(null, "All selected enum points must have the same Enum Range to do a group command.");
			    	}
			    	//any other point type, only offer Override and Auto
			    	else
		    		{
			    		menu.add(null, new OverrideAllRows(dyn, rootCol));
			    		menu.add(null, new AutoAllRows(dyn, rootCol));
			    		menu.open(getTable(), event.getX(), event.getY());
		    		}
		    	}
		    	else
		    		BDialog.error(null, "All selected points must have the same type to do a group command.");
		    }
		}
    }
    
    /**
     * The model and column arguments are only used to find the table that owns the command. The
     * action runs on editablePoints as they were collected when the menu opened; the other group
     * commands below work the same way.
     */
    class ActiveAllRows extends Command
    {
      ActiveAllRows(DynamicTableModel model, int column)
      {
        super(model.getTable(), lex.getText("JciPointSummary.activeAllRows"));
      }
      
      public CommandArtifact doInvoke()
      {
        invokeActions("active");
        return null;
      }
    }
    class InactiveAllRows extends Command
    {
      InactiveAllRows(DynamicTableModel model, int column)
      {
        super(model.getTable(), lex.getText("JciPointSummary.inactiveAllRows"));
      }
      
      public CommandArtifact doInvoke()
      {
        invokeActions("inactive");
        return null;
      }
    }
    class AutoAllRows extends Command
    {
      AutoAllRows(DynamicTableModel model, int column)
      {
        super(model.getTable(), lex.getText("JciPointSummary.autoAllRows"));
      }
      
      public CommandArtifact doInvoke()
      {
        invokeActions("auto");
        return null;
      }
    }
    class OverrideAllRows extends Command
    {
      OverrideAllRows(DynamicTableModel model, int column)
      {
        super(model.getTable(), lex.getText("JciPointSummary.overrideAllRows"));
      }
      
      public CommandArtifact doInvoke()
      {
        invokeActions("override");
        return null;
      }
    }
    /**
     * State shared by multicellPopup, the override dialog, its OK and Cancel commands, and the
     * view's doDropDownChanged action, which reaches durationDropDown, relTimeFE and relTime
     * through the controller.
     */
    BList editablePoints;
    BDialog dialog;
    BRelTime relTime;
    BRelTimeFE relTimeFE;
    BListDropDown durationDropDown;
    BTextField numPtValField;
    BTextDropDown enumPtValField;
    BTextField strPtValField;
    /**
     * Set by OKCmd and cleared by CancelCmd and before each open. The override code reads it once
     * the modal dialog has returned.
     */
    boolean okBtnPressed;
    BNumericWritable numPt;
    BEnumWritable enumPt;
    BStringWritable strPt;
    BBooleanWritable boolPt;
    BEnumRange enumRange;
	/**
	 * Applies one group command to editablePoints. A point is acted on only if it has an action
	 * whose name equals s exactly, so auto, active, inactive and override must match the action
	 * slot names. auto releases numeric, enum, boolean and string writables; active and inactive
	 * are applied only to boolean writables.
	 */
	protected void invokeActions(String s)
	{
		if (s.equalsIgnoreCase("auto"))
		{
			for(int i = 0; i < editablePoints.getItemCount(); i++)
	    	{
	    		BControlPoint p = (BControlPoint)editablePoints.getItem(i);
				Action[] actions = p.getActionsArray();
				for(int j = 0; j < actions.length; j++)
	    		{
	    			Action a = actions[j];
	    			if (a.getName().equals(s))
	    			{
    					if (p instanceof BNumericWritable)
    					{
    						numPt = (BNumericWritable)p;
    						numPt.auto();
    					}
    					else
    					{
    						if (p instanceof BEnumWritable)
    						{
    							enumPt = (BEnumWritable)p;
    							enumPt.auto();
    						}
    						else
    						{
    							if(p instanceof BBooleanWritable)
        						{
    								boolPt = (BBooleanWritable)p;
        							boolPt.auto();
        						}
    							else
    							{
    								if(p instanceof BStringWritable)
	    							{
    									strPt = (BStringWritable)p;
	    								strPt.auto();
	    							}
    							}
    						}
    					}
	    			}
	    		}
	    	}
		}
		else if(s.equalsIgnoreCase("active") || s.equalsIgnoreCase("inactive"))
		{
			for(int i = 0; i < editablePoints.getItemCount(); i++)
	    	{
	    		BControlPoint p = (BControlPoint)editablePoints.getItem(i);
				Action[] actions = p.getActionsArray();
				for(int j = 0; j < actions.length; j++)
	    		{
	    			Action a = actions[j];
	    			if (a.getName().equals(s))
	    			{
    					if (p instanceof BBooleanWritable)
    					{
    						boolPt = (BBooleanWritable)p;
    						if (s.equalsIgnoreCase("active"))
    							boolPt.active(new BOverride());
    						else
    							boolPt.inactive(new BOverride());
    					}
	    			}
	    		}
	    	}
		}
		else if(s.equalsIgnoreCase("override"))
		{
			//code override window
			dialog = new BDialog();
			// The override branch builds one dialog from the first point's type, then applies the
			// entered value and duration to each point in turn.
			BGridPane mainGrid = new BGridPane(1);
			BGridPane valGrid = new BGridPane(2);
			BGridPane durationGrid = new BGridPane(3);
			BGridPane buttonGrid = new BGridPane(3);
			
			//create button commands and assign to buttons
			OKCmd okCmd = new OKCmd();
			CancelCmd cancelCmd = new CancelCmd();
			BButton okBtn = new BButton(okCmd);
			BButton cancelBtn = new BButton(cancelCmd);
			durationDropDown = new BListDropDown();
			durationDropDown.getList().addItem("Permanent");
			durationDropDown.getList().addItem("1 Minute");
			durationDropDown.getList().addItem("15 Minutes");
			durationDropDown.getList().addItem("30 Minutes");
			durationDropDown.getList().addItem("1 Hour");
			durationDropDown.getList().addItem("2 Hours");
			durationDropDown.getList().addItem("3 Hours");
			durationDropDown.getList().addItem("Custom");
			durationDropDown.setSelectedIndex(0); //make default
			// linkTo ties the drop-down's valueModified event to the hidden dropDownChanged
			// action, so each choice runs doDropDownChanged. That method sets relTime and enables
			// the duration editor only for Custom.
			linkTo(durationDropDown, BListDropDown.valueModified, dropDownChanged);
			// These defaults match the Permanent entry: zero duration, with the editor disabled.
			relTime = BRelTime.make(0);
			relTimeFE = new BRelTimeFE();
			relTimeFE.loadValue(relTime);
			relTimeFE.setEnabled(false); //make default
			mainGrid.add("valGrid", valGrid);
			mainGrid.add("durationGrid", durationGrid);
			mainGrid.add("buttonGrid", buttonGrid);
			valGrid.add("valLabel", new BLabel("Override Value       "));
			durationGrid.add("durationLabel", new BLabel("Override Duration "));
			durationGrid.add("durationDropDown", durationDropDown);
			durationGrid.add("durationRelTime", relTimeFE);
			buttonGrid.add("spacer", new BLabel("                                "));
			buttonGrid.add("okBtn", okBtn);
			buttonGrid.add("cancelBtn", cancelBtn);
			//fill the dialog box, but only do this the first time
			for(int i = 0; i < editablePoints.getItemCount(); i++)
	    	{
				BControlPoint p = (BControlPoint)editablePoints.getItem(i);
				Action[] actions = p.getActionsArray();
				for(int j = 0; j < actions.length; j++)
	    		{
	    			Action a = actions[j];
	    			if (a.getName().equals(s))
	    			{
	    				// Only the first point drives the dialog. Its type picks the value editor,
	    				// and its current out value is the starting text. Later points reuse
	    				// okBtnPressed, relTime and the field text captured here.
	    				if (i == 0)
	    				{
		    				try
		    				{
		    					if (p instanceof BNumericWritable)
		    					{
		    						numPt = (BNumericWritable)p;
		    						BStatusNumeric sn = numPt.getOut();
		    						numPtValField = new BTextField(Double.toString(sn.getValue()), 10);
		        					valGrid.add("valValue", numPtValField);		    						
		    					}
		    					else
		    					{
		    						if (p instanceof BEnumWritable)
			    					{
		    							enumPt = (BEnumWritable)p;
			    						BStatusEnum se = enumPt.getOut();
			    						enumRange = (BEnumRange)p.getFacets().get("range");
			    						
			    						String currentStatValue = se.getValue().toString();
			    						// The enum editor starts with the current value's text and
			    						// offers the tag of each ordinal in the range facet as a
			    						// choice.
			    						enumPtValField = new BTextDropDown(currentStatValue,currentStatValue.length()+2,true);
			    						
			    						for(int k=0; k< enumRange.getOrdinals().length; k++ ) 
			    						{
			    							int currOrd = enumRange.getOrdinals()[k];
			    							String currTag = enumRange.getTag(currOrd);
			    							enumPtValField.getList().addItem(currTag);
			    						}
			    						valGrid.add("valValue", enumPtValField);
			    					}
		    						else
		    						{
		    							if (p instanceof BStringWritable)
		    							{
		    								strPt = (BStringWritable)p;
		    								BStatusString ss = strPt.getOut();
		    								strPtValField = new BTextField(ss.getValue(), 20);
		    								valGrid.add("valValue", strPtValField);
		    							}
		    						}
		    					}
		    					
		    					//default dialog statuses
		    					dialog.setContent(mainGrid);
		    					dialog.setDefaultButton(okBtn);
		    					dialog.setBoundsCenteredOnOwner();
		    					dialog.setResizable(false);
		    					dialog.setTitle("Override");
		    					dialog.setModal(true);
		    					
		    					//determine the screen size and center the box
		    					Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		    		  		  	// Centres a 350 by 110 dialog on the screen. On a 1920 by 1080
		    		  		  	// screen it starts at 785, 485.
		    		  		  	dialog.setScreenBounds(screensize.width/2-175, screensize.height/2-55, 350.0, 110.0);
		    		  		  	
		    		  		  	okBtnPressed = false;
		    		  		  	dialog.open();
		    		  		  	if (p instanceof BNumericWritable)
	    					{
	    			  		  	// Reopens the dialog with an error until either OK is pressed with
	    			  		  	// text that Double.parseDouble accepts, or Cancel is pressed. 72.5
	    			  		  	// passes; abc reopens the dialog.
	    			  		  	while (okBtnPressed && !isNumeric(numPtValField.getText())) //make sure valid numeric
	    			  		  	{
	    			  		  		BDialog.error(null, "Please enter a numeric value.");
	    			  		  		okBtnPressed = false;
	    			  		  		dialog.open();
	    			  		  		
	    			  		  	}	    						
	    					}
	    					else if (p instanceof BEnumWritable)
	    					{
	    						// The enum text must equal one of the range's tags exactly, case
	    						// included, as getDynamicEnum checks.
	    						while (okBtnPressed && getDynamicEnum() == null)
		  		  			{
		  		  					BDialog.error(null,"Invalid argument.");
		  		  					okBtnPressed = false;
		  		  					dialog.open();
		  		  				}
	    					}
		  		  			if (okBtnPressed)
		  		  			{
		  		  				// The duration editor is read only after OK and made non-negative.
		  		  				// A positive length, such as 15 minutes picked from the list,
		  		  				// gives a timed override; zero gives an override without a time.
		  		  				relTime = (BRelTime) relTimeFE.saveValue();
		  		  				relTime = relTime.abs();
		  		  				if (relTime.getMillis() > 0) //indicates a custom duration
		  		  				{
		  		  					if (p instanceof BNumericWritable)
		    					  	{
		    							numPt.override(new BNumericOverride(relTime, Double.parseDouble(numPtValField.getText())));
		    					  	}
		    					  	else if (p instanceof BEnumWritable)
		    					  	{
		    					  		enumPt.override(new BEnumOverride(relTime, getDynamicEnum()));
		    					  	}
		    					  	else if (p instanceof BStringWritable)
		    					  	{	
		    					  		strPt.override(new BStringOverride(relTime, strPtValField.getText()));
		    					  	}
		  		  				}
		  		  				else //indicates a permanent duration
		    					{
		    						if (p instanceof BNumericWritable)
		    					  	{
		    							numPt.override(new BNumericOverride(Double.parseDouble(numPtValField.getText()))); //no time
		    					  	}
		    					  	else if (p instanceof BEnumWritable)
		    					  	{
		    					  		enumPt.override(new BEnumOverride(getDynamicEnum())); //no time
		    					  	}
		    					  	else if (p instanceof BStringWritable)
		    					  	{	
		    					  		strPt.override(new BStringOverride(strPtValField.getText())); //no time
		    					  	}
		    					}
		  		  			} //end okBtnPressed (1st Point)
			    			} 
		    				catch (Exception e) 
		    				{
		    					// Any failure in the first point's dialog or override is printed,
		    					// and the loop goes on to the remaining points.
		    					e.printStackTrace();
		    				}
	    				}
	    				else //only run dialog box once
	    				{
	    					// Later points reuse the first point's answer, applying the same value
	    					// text and duration with the override type for their class.
	    					// pointTypesMatch has already ensured that every point shares the
	    					// first point's class.
	    					if (okBtnPressed)
	    					{
	    						if (p instanceof BNumericWritable)
		    					{
		    					  	numPt = (BNumericWritable)p;
		    					  	if (relTime.getMillis() > 0) //indicates a custom duration
		    					  	{
		    					  		numPt.override(new BNumericOverride(relTime, Double.parseDouble(numPtValField.getText())));
		    					  	}
		    					  	else //indicates a permanent duration
		    					  		numPt.override(new BNumericOverride(Double.parseDouble(numPtValField.getText())));
		    					}
		    					else if (p instanceof BEnumWritable)
		    					{
		    						enumPt = (BEnumWritable)p;
		    						if (relTime.getMillis() > 0) //indicates a custom duration
		    					  	{
		    							enumPt.override(new BEnumOverride(relTime, getDynamicEnum()));
		    					  	}
		    					  	else //indicates a permanent duration
		    					  		enumPt.override(new BEnumOverride(getDynamicEnum()));
		    					}
		    					else if (p instanceof BStringWritable)
		    					{
		    						strPt = (BStringWritable)p;
		    						if (relTime.getMillis() > 0) //indicates a custom duration
		    					  	{
		    							strPt.override(new BStringOverride(relTime, strPtValField.getText()));
		    					  	}		    						
		    					  	else //indicates a permanent duration
		    					  		strPt.override(new BStringOverride(strPtValField.getText()));
		    					}
	    					}
	    				}
	    			}
	    		}
	    	}
		}
	}
	/**
	 * True when each point in editablePoints has exactly the first point's runtime class.
	 * editablePoints must not be empty.
	 */
	private final boolean pointTypesMatch()
	{
		boolean matching = true;
		Class<? extends Object> controlPointClass = editablePoints.getItem(0).getClass();
		for(int p = 0; p < editablePoints.getItemCount(); p++)
    	{
			if (editablePoints.getItem(p).getClass() != controlPointClass)
				matching = false;
    	}
		return matching;
	}
	/**
	 * A single point passes at once. For enum writables, each range facet must equal the first,
	 * and two missing ranges count as equal. For boolean writables, the trueText and falseText
	 * facets must match ignoring case, so On/Off matches ON/OFF. Points of other classes pass this
	 * check.
	 */
	private final boolean pointEnumsMatch()
	{
		boolean matching = true;
		Class<? extends Object> controlPointClass = editablePoints.getItem(0).getClass();
		if (editablePoints.getItemCount() <= 1)
			return matching;
		if (controlPointClass == (enumWritableArrayClass != null ? enumWritableArrayClass : (enumWritableArrayClass = resolveClass("[Ljavax.baja.control.BEnumWritable;", false))))
		{
			BEnumWritable p1 = (BEnumWritable)editablePoints.getItem(0);
			BEnumRange enums1 = (BEnumRange)p1.getFacets().get("range");
			for(int p = 0; p < editablePoints.getItemCount(); p++)
	    	{
				BEnumWritable p2 = (BEnumWritable)editablePoints.getItem(p);
				BEnumRange enums2 = (BEnumRange)p2.getFacets().get("range");
				if (enums2 == null ? enums1 != null : !enums2.equals(enums1))
				{
					matching = false;
				}
	    	}
		}
		else if (controlPointClass == (booleanWritableArrayClass != null ? booleanWritableArrayClass : (booleanWritableArrayClass = resolveClass("[Ljavax.baja.control.BBooleanWritable;", false))))
		{
			BBooleanWritable p1 = (BBooleanWritable)editablePoints.getItem(0);
			String trueText1 = p1.getFacets().get("trueText").toString();
			String falseText1 = p1.getFacets().get("falseText").toString();
			for(int p = 0; p < editablePoints.getItemCount(); p++)
	    	{
				BBooleanWritable p2 = (BBooleanWritable)editablePoints.getItem(p);
				String trueText2 = p2.getFacets().get("trueText").toString();
				String falseText2 = p2.getFacets().get("falseText").toString();
				if (!trueText2.equalsIgnoreCase(trueText1) || !falseText2.equalsIgnoreCase(falseText1))
				{
					matching = false;
				}
	    	}
		}
		return matching;
	}
	
	  /**
	   * Finds the ordinal whose tag equals the enum field text exactly and wraps it with the range
	   * from the first enum point. Returns null when no tag matches, which the dialog loop treats
	   * as invalid input.
	   */
	  private final BDynamicEnum getDynamicEnum()
	  {
		  for(int i=0; i< enumRange.getOrdinals().length; i++ ) 
		  {
			  int currOrd = enumRange.getOrdinals()[i];
			  String currTag = enumRange.getTag(currOrd);
			  if(currTag.equals(enumPtValField.getText()))
				return BDynamicEnum.make(currOrd, enumRange);
		  }
		  return null;
	  }
	  
	/**
	 * Check if String is a number
	 * @param s The input string.
	 * @return true if the String is a number, false otherwise.
	*/
	private final boolean isNumeric(String s)
	{
		try {
	        Double.parseDouble(s);

	    } catch (NumberFormatException nfe) {
	  	   return false;
	  	  }
	  	  return true;
	}
	
    /**
     * OK sets the flag before closing, so the code after the modal open can tell OK apart from
     * Cancel or a closed window. It is built with the current dialog as owner, so it must be
     * created after invokeActions assigns the new dialog.
     */
    class OKCmd extends Command
    {
      OKCmd()
      {
        super(dialog, "    OK    ");
      }
      
      public CommandArtifact doInvoke() throws Exception
      {
    	    okBtnPressed = true;
    	    dialog.close();
			return null;
      }
    }    
    class CancelCmd extends Command
    {
      CancelCmd()
      {
        super(dialog, "Cancel");
      }
      
      public CommandArtifact doInvoke() throws Exception
      {
    	  okBtnPressed = false;
		  dialog.close();
		  return null;
      }
    }

    /**
     * Single-cell popup. It finds the point named by the column under the mouse on the row the
     * subject reports as active, and returns that point's visible-action menu. It returns null for
     * fixed columns or for devices without that point. The active row is kept in activerow.
     */
    protected BMenu makePopup(TableSubject row)
    {
      activerow = row.getActiveRow();
      int col = getRootColumnNumber(getMouseOverColumn());
      String colName = getColName(col);
      BControlPoint actionPoint = null;
      try
      {
        BControlPoint[] points = getPoints(((Row)rows.get(activerow)).device);
        
        for(int i=0; i<points.length; i++)
        {
          if (SlotPath.escape(colName).equals(points[i].getName()))
          {
            actionPoint = points[i];
            break;
          }
        }
        return getPointActionMenu(actionPoint);
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
        return null;
      }
    }
    
    /**
     * Each drag event moves the dragged column's name in the handler's column list to the column
     * now under the mouse, and keeps the dragged column's current index in columnDragged across
     * events. With list A, B, C, dragging A over C removes A and inserts it at 2, giving B, C, A.
     * The view's column folder is rewritten in the new order, with entries added without a name.
     */
    public void headerDragged(BMouseEvent event, int column)
    {
       super.headerDragged(event, column);
       BComponent view = (BComponent)getWbShell().getActiveOrdTarget().get();
       int newPos;
       BList rtList = new BList();
       if (columnDragged == -1) 
         columnDragged = column;
       
       double pos = event.getX();
       newPos = table.getColumnAt(pos);
       
       BList colConfig = pointSummaryHandler.getCurrentColConfig();     //get list of points
       String col = colConfig.getItem(columnDragged).toString();
       colConfig.removeItem(columnDragged);
       colConfig.insertItem(newPos, col);
       columnDragged = newPos;
       pointSummaryHandler.saveCurrentColConfig(colConfig);

                     
       BFolder colFolder = ((BJciPointSummary)view).getColumnFolder();
       colFolder.removeAll();
       for (int i = 0; i < colConfig.getItemCount(); i++)
       {
         colFolder.add(null, BString.make(colConfig.getItem(i).toString())); //store the new column order
       }

       table.repaint(); 
     }
    /**
     * Ends a column drag and reloads the view, so the table is rebuilt in the new column order. A
     * release without a drag does nothing extra.
     */
    public void mouseReleased(BMouseEvent event)
    {
      super.mouseReleased(event);
      if (columnDragged != -1)
      {
        columnDragged = -1;
        loadValue(null, null);
      }
    }
     
    public void mousePressed(BMouseEvent event)
    {
      super.mousePressed(event);
      if (event.isButton1Down())
      {
        double pos = event.getX();
        int column = table.getColumnAt(pos);
      }
    }
    
    /**
     * columnDragged is -1 while no header drag is in progress. searchText and lastSearchTime hold
     * the type-ahead buffer and the time of its last key.
     */
    int columnDragged;
    private String searchText;
    private long lastSearchTime;
    boolean checkSelectionOnRelease;

    ////////////////////////////////////////////////////////////////
    // construction
    ////////////////////////////////////////////////////////////////
    
    private void initialize()
    {
      columnDragged = -1;
      searchText = "";
      lastSearchTime = 0;
    }
    Controller()
    {
      initialize();
    }
  }

    ////////////////////////////////////////////////////////////////
    // utility
    ////////////////////////////////////////////////////////////////
    
    private final BMenu getPointActionMenu(BControlPoint point)
    {
      // Builds a menu with one InvokeActionCommand for each point action whose slot flags lack
      // HIDDEN. Returns null for a null point or when every action is hidden, which multicellPopup
      // uses to decide whether a point is editable.
      BMenu menu = new BMenu();
      if (point == null) return null;
      
      Action[] actions = point.getActionsArray();
      for(int i=0; i<actions.length; ++i)
      {
        Action a = actions[i];
        int flags = point.getFlags(a);
        if ((flags & Flags.HIDDEN) == 0) // skip hidden actions
        {
          Command cmd = new InvokeActionCommand(getWbShell(), point, a);
          menu.add(a.getName(), cmd);
        }
      }
      
      if (menu.getMenuItems().length == 0) return null;
      
      return menu;
    }
    
    /**
     * Ranks each row by the boolean point whose display name equals the column name: 0 when
     * absent, 1 for false, 2 for true. Ascending order therefore puts rows without the point
     * first, then false, then true. When several points share the name, the last one in the device
     * decides.
     */
    class BooleanCustomComparator implements Comparator
    {
      String pointName;
      boolean ascending;
      public int compare (Object o1, Object o2)
      {
        int ret;
        Row r1 = (Row)o1;
        Row r2 = (Row)o2;
        BDevice d1 = r1.device;
        BDevice d2 = r2.device;
        
        BControlPoint[] points1 = getPoints(d1);
        BControlPoint[] points2 = getPoints(d2);
        
        int pi1 = 0;
        int pi2 = 0;
        for(int i=0; i<points1.length; i++)
        {
          if (pointName.equals(points1[i].getDisplayName(null)) && points1[i] instanceof BBooleanPoint)
          {
             if(((BBooleanPoint)points1[i]).getBoolean() == true)
               pi1 = 2;
             else pi1 = 1;
          }
        }
        for(int i=0; i<points2.length; i++)
        {
          if (pointName.equals(points2[i].getDisplayName(null)) && points2[i] instanceof BBooleanPoint)
          {
             if(((BBooleanPoint)points2[i]).getBoolean() == true)
               pi2 = 2;
             else pi2 = 1;
          }
        }
        Integer i1 = new Integer(pi1);
        Integer i2 = new Integer(pi2);
        
        
        if (ascending)
          ret = i1.compareTo(i2); 
        else
          ret = i2.compareTo(i1); 
        
        return ret;
      }
      public BooleanCustomComparator(String name, boolean asc)
      {
        super();
        pointName = name;
        ascending = asc;
      }
    }
    /**
     * Compares the value of the last numeric point whose display name matches. A device without
     * that point counts as POINT_NOT_FOUND_VAL, so in ascending order it sorts before any larger
     * value. Double.compareTo orders NaN after every other value.
     */
    class NumericCustomComparator implements Comparator
    {
      String pointName;
      boolean ascending;
      public int compare (Object o1, Object o2)
      {
        int ret;
        Row r1 = (Row)o1;
        Row r2 = (Row)o2;
        BDevice d1 = r1.device;
        BDevice d2 = r2.device;
        
        BControlPoint[] points1 = getPoints(d1);
        BControlPoint[] points2 = getPoints(d2);
        
        int pi1 = -1;
        int pi2 = -1;
        for(int i=0; i<points1.length; i++)
        {
          if (pointName.equals(points1[i].getDisplayName(null)) && points1[i] instanceof BNumericPoint)
            pi1 = i;
        }
        for(int i=0; i<points2.length; i++)
        {
          if (pointName.equals(points2[i].getDisplayName(null)) && points2[i] instanceof BNumericPoint)
            pi2 = i;
        }

        double ni1 = 0;
        double ni2 = 0;
        if (pi1 >= 0)
          ni1 = ((BNumericPoint)points1[pi1]).getNumeric();
        else ni1 = POINT_NOT_FOUND_VAL;
        if (pi2 >= 0)
          ni2 = ((BNumericPoint)points2[pi2]).getNumeric();
        else ni2 = POINT_NOT_FOUND_VAL;
        
        Double n1 = new Double(ni1);
        Double n2 = new Double(ni2);
                
        if (ascending)
          ret = n1.compareTo(n2); 
        else
          ret = n2.compareTo(n1); 
        
        return ret;
      }
      public NumericCustomComparator(String name, boolean asc)
      {
        super();
        pointName = name;
        ascending = asc;
      }
    }
    /**
     * A missing point compares as the empty string, which sorts first in ascending order. The
     * comparison is the case-sensitive String.compareTo on the out value.
     */
    class StringCustomComparator implements Comparator
    {
      String pointName;
      boolean ascending;
      public int compare (Object o1, Object o2)
      {
        int ret;
        Row r1 = (Row)o1;
        Row r2 = (Row)o2;
        String val1 = "";
        String val2 = "";
        BDevice d1 = r1.device;
        BDevice d2 = r2.device;
        
        BControlPoint[] points1 = getPoints(d1);
        BControlPoint[] points2 = getPoints(d2);
        
        for(int i=0; i<points1.length; i++)
        {
          if (pointName.equals(points1[i].getDisplayName(null)) && points1[i] instanceof BStringPoint)
            val1 = ((BStringPoint)points1[i]).getOut().getValue();
        }
        for(int i=0; i<points2.length; i++)
        {
          if (pointName.equals(points2[i].getDisplayName(null)) && points2[i] instanceof BStringPoint)
            val2 = ((BStringPoint)points2[i]).getOut().getValue();
        }
        
        if (ascending)
          ret = val1.compareTo(val2); 
        else
          ret = val2.compareTo(val1); 
        
        return ret;
      }
      public StringCustomComparator(String name, boolean asc)
      {
        super();
        pointName = name;
        ascending = asc;
      }
    }
    /**
     * Sorts on the text encoding of each enum rather than on ordinal or tag. An encoding failure
     * is printed and leaves the empty string for that row.
     */
    class EnumCustomComparator implements Comparator
    {
      String pointName;
      boolean ascending;
      public int compare (Object o1, Object o2)
      {
        int ret;
        Row r1 = (Row)o1;
        Row r2 = (Row)o2;
        String val1 = "";
        String val2 = "";
        BDevice d1 = r1.device;
        BDevice d2 = r2.device;
        
        BControlPoint[] points1 = getPoints(d1);
        BControlPoint[] points2 = getPoints(d2);
        
        for(int i=0; i<points1.length; i++)
        {
          if (pointName.equals(points1[i].getDisplayName(null)) && points1[i] instanceof BEnumPoint)
          {
            try
            {
              val1 = ((BEnumPoint)points1[i]).getEnum().encodeToString();
            } catch (IOException ioe)
            {
               ioe.printStackTrace();
            }
          }
        }
        for(int i=0; i<points2.length; i++)
        {
          if (pointName.equals(points2[i].getDisplayName(null)) && points2[i] instanceof BEnumPoint)
          {
            try
            {
              val2 = ((BEnumPoint)points2[i]).getEnum().encodeToString();
            } catch (IOException ioe)
            {
               ioe.printStackTrace();
            }
          }
        }
        
        if (ascending)
          ret = val1.compareTo(val2); 
        else
          ret = val2.compareTo(val1); 
        
        return ret;
      }
      public EnumCustomComparator(String name, boolean asc)
      {
        super();
        pointName = name;
        ascending = asc;
      }
    }
  
    /**
     * Snapshot of one device. Its network and nav ord are fixed when the row is created, while
     * enabled starts from the device and is the editable copy shown in the Enabled column until
     * saveChecked writes it back.
     */
    class Row
    {
     Row(BDevice device)
     {      

        this.device = device;
        this.network = getNetwork(device);
	     enabled = device.getEnabled();	
        navOrd = device.getNavOrd();
     }
      
      /**
       * setModified marks the view dirty so the workbench offers to save; the device itself is not
       * touched until doSaveValue runs.
       */
      void toggleEnable() 
      { 
         enabled = !enabled;
         setModified();
         table.repaint();
      }

      /**
       * Leases the device with depth 2 for 30000 ms so the write goes to a current proxy, then
       * sets enabled under the caller's context, which doSaveValue supplies from a transaction.
       */
      void saveChecked(Context cx)
      {
        device.lease(2, 30000);
        device.setBoolean(BDevice.enabled, enabled, cx);
      }
      
      BDevice device;
      BDeviceNetwork network;
      boolean enabled;
      BOrd navOrd;
    }

    /**
     * The label comes from the lexicon; invoking the command runs doCancel.
     */
    class Cancel
    extends Command
  {
    Cancel(BWidget parentWidget)
    {
      super(parentWidget, BJciPointSummaryView.lex.getText("JciPointSummary.buttonCancel"));
    }
    
    public CommandArtifact doInvoke() throws Exception
    {
      return doCancel();
    }
  }

   /**
    * The label comes from the lexicon; invoking the command runs doSave.
    */
   class Save
    extends Command
   {
     Save(BWidget parentWidget)
     {
       super(parentWidget, BJciPointSummaryView.lex.getText("JciPointSummary.buttonSave"));
     }
     
     public CommandArtifact doInvoke() throws Exception
     {
       return doSave();
     }
   }

    /**
     * Clearing the dirty flag and then reloading discards the Enabled toggles held in rows,
     * because doLoadValue recreates each Row from device state. Both buttons stay disabled until
     * the next cell press.
     */
    public CommandArtifact doCancel() throws Exception
    {
      bSave.setEnabled(false);
      bCancel.setEnabled(false);
      //cancel work by clearing the dirty flag and then loading
      super.clearModified();
      super.loadValue(getCurrentValue());
      return null;
    }
    
    /**
     * saveValue leads to doSaveValue, which writes each row's enabled flag; the buttons are
     * disabled first.
     */
    public CommandArtifact doSave() throws Exception
    {
      bSave.setEnabled(false);
      bCancel.setEnabled(false);
      //perform standard save action
      super.saveValue();
      return null;
    }

    /**
     * Flattens the devices of each network in the static networks array, in network order and then
     * device order. doLoadValue must set networks first.
     */
    private static final Array getDevicesFromAllNetworks()
    {
      Array devices = new Array((deviceArrayClass != null ? deviceArrayClass : (deviceArrayClass = resolveClass("[Ljavax.baja.driver.BDevice;", false))));
      for (int i=0; i < networks.length; i++)
      {
        BDevice[] curDevice = networks[i].getDevices();
        for (int j =0; j < curDevice.length; j++)
        {
          devices.add(curDevice[j]);
        }
      }
      return devices;
    }

  /**
   * Rebuilds the whole view. It stops unless the active ord passes BFxService's brand check. It
   * then resolves the Drivers container and the fxApp component relative to the viewed component,
   * lists networks and devices, works out the non-normal devices and point names, and creates a
   * new handler. Only a BJciPointSummary target gets a table. The non-normal summary uses the four
   * fixed columns plus each non-normal point name, and lists only the non-normal devices.
   */
  public void doLoadValue(BObject obj, Context cx)
  {
    if (!BFxService.isFacExpBrand(getWbShell().getActiveOrd()))
    {
      System.out.println("BJciPointSummaryView DID NOT find FacExp Brand!");
      return;
    }
    BComponent view = (BComponent)getWbShell().getActiveOrdTarget().get();
    // fxAppOrd is resolved relative to the viewed component, and the handler is built from the
    // result.
    BJciApplianceApp fxApp = (BJciApplianceApp)fxAppOrd.resolve(view).get();
    BOrd drivers = BOrd.make("station:|slot:/Drivers");
    BDriverContainer driver = (BDriverContainer)drivers.resolve(view).get();
    driver.lease();
    networks = (BDeviceNetwork[])driver.getChildren(deviceNetworkArrayClass != null ? deviceNetworkArrayClass : (deviceNetworkArrayClass = resolveClass("[Ljavax.baja.driver.BDeviceNetwork;", false))); 
    Array devices = new Array((deviceArrayClass != null ? deviceArrayClass : (deviceArrayClass = resolveClass("[Ljavax.baja.driver.BDevice;", false))));
    devices = new Array((deviceArrayClass != null ? deviceArrayClass : (deviceArrayClass = resolveClass("[Ljavax.baja.driver.BDevice;", false))));
    Array allDevices = getDevicesFromAllNetworks();
    Array nonNormalDevices = getNonNormalDevices(allDevices);
    Array nonNormalPoints = getNonNormalPoints(allDevices);
    pointSummaryHandler = new BJciPointSummaryHandler(fxApp);
    if (view instanceof BJciPointSummary)
    {
      BJciPointSummary modified_pointSummary = (BJciPointSummary)view;   
      BFolder tempColList = modified_pointSummary.getColumnFolder();
      BString[] curCol = (BString[])tempColList.getChildren(bStringArrayClass != null ? bStringArrayClass : (bStringArrayClass = resolveClass("[Ljavax.baja.sys.BString;", false)));
      BList currentColConfig = new BList();                                                                                   //get list of points
      // The non-normal summary is recognised by its slot name equalling a lexicon string; any
      // other summary takes its columns from the folder in stored order.
      if (modified_pointSummary.getName().equals(lex.getText("JciPointSummary.nonNormalSummaryName")))
      {
    	  currentColConfig.addItem("Device");
    	  currentColConfig.addItem("Station");
    	  currentColConfig.addItem("Network");
    	  currentColConfig.addItem("Device Status");
    	  for (int i =0; i<nonNormalPoints.size(); i++)
          {
    		  currentColConfig.addItem(BString.make(SlotPath.unescape(nonNormalPoints.get(i).toString())));
          }
      }
      else
      {
	      for (int i =0; i<curCol.length; i++)
	      {
	        currentColConfig.addItem(curCol[i]);
	      }
      }
      
      //save this new list to pointSummaryHandler (handles views for current pointSummary)
      pointSummaryHandler.saveCurrentColConfig(currentColConfig);
      BList currentRowConfig = new BList();                                                                                   //get list of system types
    
      BFolder tempRowList = modified_pointSummary.getRowFolder();
  
      BString[] currRow = (BString[])tempRowList.getChildren(bStringArrayClass != null ? bStringArrayClass : (bStringArrayClass = resolveClass("[Ljavax.baja.sys.BString;", false)));
      for (int i =0; i<currRow.length; i++)
      {
        currentRowConfig.addItem(currRow[i]);
      }
      pointSummaryHandler.saveCurrentRowConfig(currentRowConfig);

      // buildTable runs only now, because the model's column count reads the column list just
      // saved. It also replaces the buttons, which is why the filter buttons are disabled after it
      // for the non-normal summary.
      buildTable(); 
      if (modified_pointSummary.getName().equals(lex.getText("JciPointSummary.nonNormalSummaryName")))
      {
    	  bDeviceFilter.setEnabled(false);
    	  bColumnFilter.setEnabled(false);
      }
      titlePane.setTitle(lex.getText("JciPointSummary.tableTitle"));
      // Rows are gathered in a new Array whose element class is Row.
      Array tempRows = new Array((rowClassCache != null ? rowClassCache : (rowClassCache = resolveClass("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciPointSummaryView$Row;", false))));
      Array sortedRows = tempRows;
      boolean allDev = false;
      // A row list that contains All Devices shows every device, whatever its other entries.
      for (int i = 0; i < currentRowConfig.getItemCount(); i++){
         if (currentRowConfig.getItem(i).toString().equals("All Devices"))
            allDev = true;
      }
      
      if (modified_pointSummary.getName().equals(lex.getText("JciPointSummary.nonNormalSummaryName")))
      {
          for (int i = 0; i < nonNormalDevices.size(); i++)
             devices.add(nonNormalDevices.get(i));
      }
      else if (allDev)
      {
         for (int i = 0; i < allDevices.size(); i++)
            devices.add(allDevices.get(i));
      }
      else
      {
         for (int i = 0; i < allDevices.size(); i++)
         {
            BDevice currDev = (BDevice)allDevices.get(i);
            // Each device is leased so its mixin can be read before the filter test.
            currDev.lease(1);
            BJciDeviceMixIn systemType = ((BJciDeviceMixIn)currDev.getMixIn(BJciDeviceMixIn.TYPE));
            String systemTypeStr = "";
            if (systemType != null)
               systemTypeStr = systemType.getSystemTypeOverride();
            // Matching is on the exact system type text, and No System Type matches devices whose
            // override is empty. With an empty row list, no device is shown.
            for (int j = 0; j < currentRowConfig.getItemCount(); j++)
            {
               if(systemTypeStr.equals(currentRowConfig.getItem(j).toString())) 
                  devices.add(currDev);
               else if (currentRowConfig.getItem(j).toString().equals("No System Type") && systemTypeStr.equals(""))
                  devices.add(currDev);
            }
         }
      }
      for (int i=0; i<devices.size(); i++)
      {
         Row nRow = new Row((BDevice)devices.get(i));
         sortedRows.add(nRow);
      }
      // rows is replaced and the model refreshed before event registration, which walks the new
      // rows.
      rows = sortedRows;
      table.getModel().updateTable(true);      
      // For each point column, each row's point is resolved and registered for component events,
      // so handleComponentEvent repaints the table when a shown point changes. Rows lacking the
      // point are skipped by the empty catch. colPath drops its leading slash here and regains it
      // below, so the ord matches the one getValueAt builds.
      for (int i = 0; i<currentColConfig.getItemCount(); i++)
        {
        String selCol = currentColConfig.getItem(i).toString();
        String colPath = getColPath(SlotPath.escape(selCol));
        if (colPath.equals("") == false)
        {
          colPath = colPath.substring(1);
          for (int j =0; j < rows.size(); j++)        
          {
            String selOrd = ((Row)rows.get(j)).navOrd.toString()+"/"+colPath;
            
            try 
            {
               BControlPoint selPoint = (BControlPoint)BOrd.make(selOrd).get( (BComponent)getWbShell().getActiveOrdTarget().get());
  
               registerForComponentEvents(selPoint, 0);
            } catch (Exception e) {}
          }
        }
      }
      
      // Records each distinct point display name across all devices, not only the shown ones,
      // once, under the type of the first point seen with that name. isColumnSortable and
      // sortByColumn rely on these four lists; a name first seen on a point of any other type
      // lands in none of them.
      BList pointNamesandPaths = new BList();
      booleans = new BList();
	  numerics = new BList();
	  strings = new BList();
	  enums = new BList();
      for (int i =0; i < allDevices.size(); i++)
      {
        BDevice d = (BDevice)allDevices.get(i);
        BControlPoint[] points = getPoints(d);
        for (int j =0; j< points.length; j++)
        {
          if (pointNamesandPaths.indexOfItem(points[j].getDisplayName(null)) == -1)
          {
        	  	pointNamesandPaths.addItem(points[j].getDisplayName(null));
	            if (points[j] instanceof BBooleanPoint)
	               booleans.addItem(points[j].getDisplayName(null));
	            else if (points[j] instanceof BNumericPoint)
	               numerics.addItem(points[j].getDisplayName(null));
	            else if (points[j] instanceof BStringPoint)
	               strings.addItem(points[j].getDisplayName(null));
	            else if (points[j] instanceof BEnumPoint)
	               enums.addItem(points[j].getDisplayName(null));
          }
        }
      }
    }
  }
  
  /**
   * Turns the device status text into a list of its flags other than ok. Braces are removed, the
   * text is split on commas, and each part loses a trailing " @ def". For example {down,alarm}
   * gives down and alarm, while {ok} gives an empty list, meaning a normal device.
   */
  private final Array getDeviceStates(BDevice d)
  {
    Array states = new Array(stringArrayClass != null ? stringArrayClass : (stringArrayClass = resolveClass("[Ljava.lang.String;", false)));
    String status = d.getStatus().toString();
    status = TextUtil.replace(status,"{","");
    status = TextUtil.replace(status,"}","");
    String[] statuses = TextUtil.split(status, ',');
    for (int i=0; i<statuses.length; i++)
    {
      statuses[i] = TextUtil.replace(statuses[i], " @ def", "");
      if (statuses[i].equals("ok") == false)
        states.add(statuses[i]);
    }
    return states;
  }
  
  /**
   * A device counts as non-normal when its status has any flag other than ok, or, failing that,
   * when any of its points has a status bit in the NONNORMAL mask.
   */
  private final Array getNonNormalDevices(Array allDevices)
  {
    Array nonNormalDevices = new Array((deviceArrayClass != null ? deviceArrayClass : (deviceArrayClass = resolveClass("[Ljavax.baja.driver.BDevice;", false))));
    for (int i=0; i<allDevices.size(); i++)
    {
    	boolean nonNormal = false;
    	BDevice nnd = (BDevice)allDevices.get(i);
    	// The lease uses depth 2 so that the device's points are loaded along with it.
    	nnd.lease(2);
    	Array deviceStates = getDeviceStates(nnd);
    	if (deviceStates.size() > 0)
    	{
    		nonNormal = true;
    	}
    	else
    	{
	    	BControlPoint[] nonNormalPoints = getPoints(nnd);
	    	for(int j = 0; j < nonNormalPoints.length; j++)
	    	{
	    		int nnpStatus = nonNormalPoints[j].getStatus().getBits();
	    		if ((nnpStatus & NONNORMAL) > 0)
	    		{
	    			nonNormal = true;
	    		}
	    	}
    	}
    	if (nonNormal)
    	{
    		nonNormalDevices.add(nnd);
    	}
    }
    return nonNormalDevices;
  }
  
  /**
   * Collects the distinct slot names of points whose status shares a bit with NONNORMAL, looking
   * only at devices whose own status is normal. doLoadValue unescapes these names for use as
   * columns.
   */
  private final Array getNonNormalPoints(Array allDevices)
  {
    Array nonNormalPoints = new Array((stringArrayClass != null ? stringArrayClass : (stringArrayClass = resolveClass("[Ljava.lang.String;", false))));
    for (int i=0; i<allDevices.size(); i++)
    {
    	BDevice nnd = (BDevice)allDevices.get(i);
    	nnd.lease(2);
    	Array deviceStates = getDeviceStates(nnd);
    	if (deviceStates.size() == 0)
    	{
	    	BControlPoint[] nonNormalDevicePoints = getPoints(nnd);
	    	for(int j = 0; j < nonNormalDevicePoints.length; j++)
	    	{
	    		int nnpStatus = nonNormalDevicePoints[j].getStatus().getBits();
	    		if ((nnpStatus & NONNORMAL) > 0)
	    		{
	    			String ndpName = nonNormalDevicePoints[j].getName();
	    			if(!nonNormalPoints.contains(ndpName))
	    				nonNormalPoints.add(ndpName);
	    		}
	    	}
    	}
    }
    return nonNormalPoints;
  }
  
  /**
   * Writes every row's enabled flag inside one transaction per network. Each pass covers all rows,
   * not only the devices of that network. The object is returned unchanged.
   */
  public BObject doSaveValue(BObject object, Context cx) throws Exception 
  {
    for (int i =0; i < networks.length; i++)
    {
      Context txCx = Transaction.start(networks[i], cx);
      for (int j =0; j < rows.size(); j++)
        ((Row)rows.get(j)).saveChecked(txCx);
      Transaction.end(networks[i], txCx);
      table.repaint();
    }

    return object;
  } 

  /**
   * Any event from a registered point only triggers a repaint. The table reads values again
   * through getValueAt, so rows and columns are not rebuilt.
   */
  public void handleComponentEvent(BComponentEvent e)
  {
  	table.repaint();
  }

  /**
   * Enables the custom duration field only for the "Custom" choice
   * and sets the override duration for the selected entry.
   */
  public void doDropDownChanged()
  {
    // Runs through the hidden action linked in invokeActions and reaches into the controller's
    // dialog fields, so it expects the override dialog to have been built. A preset such as 15
    // Minutes loads a 15-minute duration into the disabled editor.
    Controller controller = (Controller)table.getController();
    String duration = controller.durationDropDown.getSelectedItem().toString();
    if (duration.equals("Custom"))
    {
      controller.relTimeFE.setEnabled(true);
      controller.relTime = BRelTime.make(0L);
    }
    else
    {
      controller.relTimeFE.setEnabled(false);
      if (duration.equals("Permanent"))
        controller.relTime = BRelTime.make(0L);
      else if (duration.equals("1 Minute"))
        controller.relTime = BRelTime.makeMinutes(1);
      else if (duration.equals("15 Minutes"))
        controller.relTime = BRelTime.makeMinutes(15);
      else if (duration.equals("30 Minutes"))
        controller.relTime = BRelTime.makeMinutes(30);
      else if (duration.equals("1 Hour"))
        controller.relTime = BRelTime.makeHours(1);
      else if (duration.equals("2 Hours"))
        controller.relTime = BRelTime.makeHours(2);
      else if (duration.equals("3 Hours"))
        controller.relTime = BRelTime.makeHours(3);
    }
    controller.relTimeFE.loadValue(controller.relTime);
  }
  
  /**
   * Builds a first table directly on Model, without a DynamicTableModel; buildTable replaces it
   * when a summary loads.
   */
  public BJciPointSummaryView()
  {
    initialize();

    // register for component events
    autoRegisterForComponentEvents = true;
    
    // setup table
    table = new BTable(new Model(), new Controller(), new Selection());
    table.setCellRenderer(new CellRenderer());

    // setup the container
    titlePane = BTitlePane.makePane(lex.getText("jciPointSummaryView.pointSummaryTitle"), table);
    
    BGridPane buttonPane = makeButtonPane();
    BEdgePane pane = new BEdgePane();
    pane.setCenter(titlePane);
    pane.setBottom(new BBorderPane(buttonPane, 5, 5, 5, 5));
    setContent(pane);
    setCategoryMask(BCategoryMask.make("1"), Context.commit);
  
  }
  
  /**
   * Creates new commands and buttons and stores them in the view's fields, so each call, including
   * every buildTable, replaces the buttons that other methods enable and disable. Save and Cancel
   * start disabled and are enabled by a cell press. The four buttons sit in a grid set to five
   * columns.
   */
  private final BGridPane makeButtonPane()
  {
    BInsets  insets      = BInsets.make(5, 5, 5, 5);
    BGridPane buttonPane = new BGridPane();
    deviceFilterCmd      = new DeviceFilter(this);
    columnFilterCmd      = new ColumnFilter(this);
    cancelCmd            = new Cancel(this);
    saveCmd              = new Save(this);
    bDeviceFilter            = BAbstractButton.make(deviceFilterCmd);
    bColumnFilter             = BAbstractButton.make(columnFilterCmd);
    bSave             = BAbstractButton.make(saveCmd);
    bCancel             = BAbstractButton.make(cancelCmd);

    bDeviceFilter.setEnabled(true);
    bColumnFilter.setEnabled(true);
    bSave.setEnabled(false);
    bCancel.setEnabled(false);
    
    bDeviceFilter.setPadding(insets);
    bColumnFilter.setPadding(insets);
    bSave.setPadding(insets);
    bCancel.setPadding(insets);

    buttonPane.add("bDeviceFilter", bDeviceFilter);
    buttonPane.add("bColumnFilter", bColumnFilter);
    buttonPane.add("bCancel", bCancel);
    buttonPane.add("bSave", bSave);

    buttonPane.setColumnCount(5);
  
    return buttonPane;
  }
  
  /**
   * The device comparators order by slot name from getName, not by the display name the Device
   * column shows, and String.compareTo makes them case-sensitive.
   */
  static final Comparator deviceComparatorAscending = new Comparator()
  {
    public final int compare(Object x, Object y)
    {
       return ((Row)x).device.getName().compareTo(((Row)y).device.getName());
    }
  };
  static final Comparator deviceComparatorDescending = new Comparator()
  {
    public final int compare(Object x, Object y)
    {  
      String xToString = ((Row)x).device.getName();
      return ((Row)y).device.getName().compareTo(xToString);
    }
  };
  /**
   * The station comparators sort by the station name found by walking up from each row's device.
   */
  static final Comparator stationComparatorAscending = new Comparator()
  {
     public final int compare(Object x, Object y)
     {
        return getStation(((Row)x).device).getStationName().compareTo(getStation(((Row)y).device).getStationName());
     }
  };
  static final Comparator stationComparatorDescending = new Comparator()
  {
     public final int compare(Object x, Object y)
     {  
       String xToString = getStation(((Row)x).device).getStationName();
       return getStation(((Row)y).device).getStationName().compareTo(xToString);
     }
  };
  /**
   * The network comparators walk up from the device again on each comparison instead of using the
   * Row's stored network.
   */
  static final Comparator networkComparatorAscending = new Comparator()
  {
     public final int compare(Object x, Object y)
     {
        return getNetwork(((Row)x).device).getDisplayName(null).compareTo(getNetwork(((Row)y).device).getDisplayName(null));
     }
  };
  static final Comparator networkComparatorDescending = new Comparator()
  {
     public final int compare(Object x, Object y)
     {  
       String xToString = getNetwork(((Row)x).device).getDisplayName(null);
       return getNetwork(((Row)y).device).getDisplayName(null).compareTo(xToString);
     }
  };
  /**
   * The status comparators sort by the status text, so the order follows the characters of that
   * text rather than any severity.
   */
  static final Comparator deviceStatusComparatorAscending = new Comparator()
  {
     public final int compare(Object x, Object y)
     {
        return ((Row)x).device.getStatus().toString().compareTo(((Row)y).device.getStatus().toString());
     }
  };
  static final Comparator deviceStatusComparatorDescending = new Comparator()
  {
     public final int compare(Object x, Object y)
     {
       String xToString = ((Row)x).device.getStatus().toString();
       
       return ((Row)y).device.getStatus().toString().compareTo(xToString);
     }
     
  };
  /**
   * Used by NumericCustomComparator as the value of a row whose device lacks the numeric point.
   */
  final static double POINT_NOT_FOUND_VAL = -9999.0;
  final static BImage checkIcon = BImage.make("module://icons/x16/ok.png");
  final static BString hardware = BString.make("Hardware");
  final static BString points = BString.make("Points");
  final static BString templates = BString.make("Templates");
  final static BString otherCols = BString.make("Other Columns");
  final static BString custom = BString.make("Custom Templates");
  
  private static UiLexicon lex = new UiLexicon(BJciPointSummaryView.class);

  // status bits counted as non-normal
  final private static int NONNORMAL = 222;
  
  BOrd fxAppOrd;
  /**
   * Static, so every open instance of this view shares the last loaded networks and handler.
   * getDevicesFromAllNetworks, getColName and the filter dialogs all read them.
   */
  private static BDeviceNetwork[] networks;
  private static BJciPointSummaryHandler pointSummaryHandler;

  BAbstractButton bDeviceFilter;
  BAbstractButton bColumnFilter;
  BAbstractButton bSave;
  BAbstractButton bCancel;
  /**
   * Set each time the device filter dialog opens.
   */
  private static BAbstractButton bDeviceFilterOK;
  private static BAbstractButton bDeviceFilterCancel;
  
  /**
   * Distinct point display names grouped by point type. They are rebuilt in doLoadValue and stay
   * null until the first load.
   */
  BList booleans;
  BList numerics;
  BList strings;
  BList enums;

  BTable table;
  
  /**
   * Array of Row that starts empty in initialize and is replaced on each load and each sort. The
   * model, renderer, selection and controller all index it by model row.
   */
  Array rows;
  BTitlePane titlePane;
  
  private Command deviceFilterCmd;
  private Command columnFilterCmd;
  private Command saveCmd;
  private Command cancelCmd;
  final static BImage defaultIcon = BImage.make("module://icons/x16/object.png");
  final static BImage stopIcon = BImage.make("module://icons/x16/stop.png");

  private BITable queryTable;
  //////////////////////////////////////////////////////////////////
  // Class static caches
  //////////////////////////////////////////////////////////////////
  static Class rowClassCache;
  /**
   * Filled on first use by the expressions that read them; each holds an element class returned by
   * resolveClass.
   */
  static Class deviceArrayClass;
  static Class deviceNetworkArrayClass;
  static Class bStringArrayClass;
  static Class stringArrayClass;
  static Class controlPointArrayClass;
  static Class booleanWritableArrayClass;
  static Class enumWritableArrayClass;

  int activerow;                 //used when right-clicking on a table cell
  int ctr;
  
  /**
   * Takes a JVM array descriptor and, when array is false, returns the element type. For example,
   * "[Ljavax.baja.driver.BDevice;" yields BDevice.class, not BDevice[].class. So every cache below
   * holds an element class. A failed lookup surfaces as NoClassDefFoundError, not as a checked
   * exception.
   */
  static Class resolveClass(String className, boolean array)
  {
    try
    {
      Class c = Class.forName(className);
      if (!array)
      {
        c = c.getComponentType();
      }
      return c;
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

    /**
     * fxAppOrd points at the fxApp slot under the station root and is resolved relative to the
     * viewed component in doLoadValue.
     */
    private final void initialize()
    {
      fxAppOrd = BOrd.make("station:|slot:/fxApp");
      rows = new Array(rowClassCache != null ? rowClassCache : (rowClassCache = resolveClass("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciPointSummaryView$Row;", false)));
      ctr  = 0;
    }
}
