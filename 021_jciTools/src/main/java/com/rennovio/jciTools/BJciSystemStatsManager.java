/*
 * Builds a Workbench view that gathers station statistics into a BJciSystemStats component and
 * shows each of that component's frozen properties as a name/value row in a two-column table.
 * Loading finds the stats component once. It then reads memory and filesystem figures from the
 * platform service and counts devices and points on each N2, LON and BACnet network under Drivers.
 * Next it runs BQL queries counting alarm, component, proxy, history and totalizer extensions,
 * writes all counts into the stats component, and rebuilds the shared row list the table model
 * reads. The Save command writes those rows plus root file sizes to a new CSV file under the temp
 * folder.
 */
package com.rennovio.jciTools;

import com.rennovio.jciFxDriver.ui.JciUpgradeUtils;
import com.rennovio.jciSupport.ReflectUtils;
import com.tridium.platform.BFilesystemAttributes;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.qnx.BSystemPlatformServiceQnx;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;

import javax.baja.collection.BITable;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSubject;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Workbench view that shows the station's JciSystemStats values in a table,
 * with a Save button (CSV export to the temp folder) and an Update button.
 */

public class BJciSystemStatsManager extends BWbComponentView
{
  public Type getType() { return TYPE; }

  /**
   * Creates the Save and Update commands, keeps them in saveCmd and refreshCmd, and wraps each in
   * a button with 5-pixel padding on every side. Setting the column count to 2 puts both buttons
   * side by side in one row. The constructor calls this after the table exists.
   */
  private final BGridPane makeButtonPane()
  {
    BInsets insets = BInsets.make(5,5,5,5);
    BGridPane buttonPane = new BGridPane();
    saveCmd = new Save(this);
    refreshCmd = new Refresh(this);

    BAbstractButton saveButton = BAbstractButton.make(saveCmd);
    BAbstractButton refreshButton = BAbstractButton.make(refreshCmd);
    saveButton.setPadding(insets);
    refreshButton.setPadding(insets);
    buttonPane.add("bSave", saveButton);
    buttonPane.add("bRefresh", refreshButton);
    buttonPane.setColumnCount(2);

    return buttonPane;
  }

  /**
   * When user presses Save button, save the stats to a csv file in the temp folder
   */

  public CommandArtifact doSave() throws Exception
  {
    // The CSV goes into a "temp" folder under the Baja home directory; mkdirs creates it when
    // missing and does nothing when it already exists.
    File f = new File(Sys.getBajaHome(), "temp");
    f.mkdirs();
    // createTempFile puts a generated unique part between "stats" and ".csv", so each save makes a
    // new file rather than overwriting the previous one.
    File csvFile = File.createTempFile("stats", ".csv", f);
    FileOutputStream os = new FileOutputStream(csvFile);
    // The stream is closed in the finally block, so it is released even when building or writing
    // the export throws.
    try
    {

    if (sysStats != null)
    {
      sysStats.setSavedFile(csvFile.getAbsolutePath());
      // update table
      int rowCnt = statrows.size()-1;  //last row = file name row
      // The path replaces the value of the last row in place, so the table shows the saved file
      // without a full reload.
      Row rowData = (Row)statrows.get(rowCnt);
      rowData.statValue = csvFile.getAbsolutePath();
      statrows.set(rowCnt, rowData);
    }

    // Repaints the table before the export is built, so the file name row is visible at once.
    table.getModel().updateTable(true);

    // statExport is a field reused by every save, so it must be emptied here or each file would
    // also contain all earlier exports.
    statExport = "";  //reset contents

    for (int i=0; i<statrows.size(); i++)
    {
      Row rowData = (Row)statrows.get(i);
      String statVal = rowData.statValue;
      // Values with "ms" after their first character lose the unit and the "average = " prefix so
      // the CSV cell is a bare number. For example, "average = 12ms" becomes "average = 12" and
      // then "12". A value starting with "ms" is left as is, because indexOf returns 0.
      if (statVal.indexOf("ms") > 0)
      {
        statVal = TextUtil.replace(statVal, "ms","");
        statVal = TextUtil.replace(statVal, "average = ","");
      }
      // Each CSV line is the quoted stat name, a comma, then the unquoted value. For example, a
      // row "Alarm Count" with value "42" gives "Alarm Count",42 followed by a newline.
      statExport += '"'+rowData.statName+"\","+statVal+'\n';
    }
    JciUpgradeUtils rootCont = new JciUpgradeUtils(getWbShell());
    String savedName = "";
    // Root file sizes, already in CSV form, are appended after all stat rows.
    String savedSize = rootCont.getRootFileSizesCSV();
    statExport += savedSize;
    // getBytes encodes the text with the platform's default charset.
    os.write(statExport.getBytes());
    }
    finally
    {
      os.close();
    }

    return null;
  }

  /**
   * When user presses Update button, reload the stats table
   */
  public CommandArtifact doRefresh() throws Exception
  {
    if (sysStats != null)
      sysStats.setSavedFile("");  //clear so you know if you got updated table or not
    // Reloads through the same path Workbench uses, with the view's current value and context.
    doLoadValue(getCurrentValue(), getCurrentContext());
    return null;
  }

  /**
   * Runs when Workbench loads the view and on each Update. Data comes from the station under the
   * shell's active ord, not from the value passed in. Each phase (BQL counts, platform memory,
   * filesystems) has its own try block, so a failure in one phase is printed and leaves that
   * phase's figures unset or zero while the others still run.
   */
  protected void doLoadValue(BObject value, Context cx)
  {
    int alarmCnt = 0;
    int proxyExtCnt = 0;
    int componentCnt = 0;
    int histCnt = 0;
    int pointExBQLCnt = 0;
    BITable bTable = null;
    // Prefix for every count query: appending a type spec such as "alarm:AlarmSourceExt" gives
    // "station:|slot:/|bql:select * from alarm:AlarmSourceExt". The size of the returned table is
    // then taken as the count.
    String n2bql = "station:|slot:/|bql:select * from ";
    String BQL = "";
    String bqlFT = "";

    // Must run before makeStatsLinks and the setters below, since they all write into sysStats.
    initSysStats();

    //collect platform and driver stats
    makeStatsLinks();


    // Queries resolve against the shell's active ord when there is one, so they reach the station
    // being browsed. Otherwise they use the local station root.
    BOrd bOrd = BOrd.make("station:|slot:/");  //default
    if (getWbShell() != null)
    {
      if (getWbShell().getActiveOrd() != null)
      {
        bOrd = getWbShell().getActiveOrd();
      }
    }
    BOrd.make("station:|slot:/");
    InetAddress localHost = Sys.getLocalHost();
    String localname = Sys.getStation() == null ? "" : Sys.getStation().getStationName();
    String ia = "N/A";
    String hn = "";   //host name
    if (localHost != null)
    {
      hn = "?";
      ia = "??";
      ia = localHost.getHostAddress();
      hn = localHost.getHostName();
    }
    //count components by BQL queries
    try
    {
      long tzero = System.currentTimeMillis();
      long bqlDelta = 0L;

      BQL = n2bql+ "alarm:AlarmSourceExt";
      // The resolved ord is expected to be a BITable, and its size is the number of matching alarm
      // source extensions.
      Object resultOb = BOrd.make(bOrd, BQL).get();
      bTable = (BITable)resultOb;
      alarmCnt = bTable.size();

      BQL = n2bql+ "baja:Component";
      // Selecting from baja:Component matches that type and its subtypes, so this total also
      // includes the extensions counted by the other queries.
      resultOb = BOrd.make(bOrd, BQL).get();
      bTable = (BITable)resultOb;
      componentCnt = bTable.size();

      BQL = n2bql+ "driver:ProxyExt";
      resultOb = BOrd.make(bOrd, BQL).get();
      bTable = (BITable)resultOb;
      proxyExtCnt = bTable.size();

      BQL = n2bql+ "history:HistoryExt";
      resultOb = BOrd.make(bOrd, BQL).get();
      bTable = (BITable)resultOb;
      histCnt = bTable.size();

      // Counts point extensions whose exact type is the numeric or discrete totalizer extension,
      // and stores them as the totalizer count.
      String pts = ""+
      "control:PointExtension where type = 'control:NumericTotalizerExt' ";
      pts += "or type = 'control:DiscreteTotalizerExt'";
      BQL = n2bql+ pts;
      resultOb = BOrd.make(bOrd, BQL).get();
      bTable = (BITable)resultOb;
      pointExBQLCnt = bTable.size();

      tzero = System.currentTimeMillis();

    }
    catch (Exception e)
    {
      // A failure in one query skips the queries after it; counts already read are kept, and the
      // rest stay zero.
      System.out.println("...SystemStatsManager doLoadValue get BQL ERROR ");
      e.printStackTrace();

    }

    BSystemPlatformService  bSvc = null;
    try
    {
      // Repeats the platform reading done in makeStatsLinks, so memory figures are as fresh as
      // possible when the rows are built.
      Object oSvc = BOrd.make(bOrd, "station:|slot:/Services/PlatformServices/SystemService").get();
      bSvc = (BSystemPlatformService)oSvc;

        // poll refreshes the service's values, and lease(3) loads its subtree three levels deep
        // before the getters read it.
        bSvc.poll();
        bSvc.lease(3);
        sysStats.setPhysicalMemoryTotal(bSvc.getTotalPhysicalMemory());
        sysStats.setPhysicalMemoryFree(bSvc.getFreePhysicalMemory());
        // Heap figures come only from the Qnx platform service. Any other service stores 0 for
        // both heap total and free, so a 0 there means no value was read.
        if(bSvc instanceof BSystemPlatformServiceQnx)
        {
          BSystemPlatformServiceQnx qnxService = (BSystemPlatformServiceQnx)bSvc;
          sysStats.setHeapMemoryTotal(qnxService.getMaxHeap());
          sysStats.setHeapMemoryFree(qnxService.getFreeHeap());
        }
        else
        {
          sysStats.setHeapMemoryTotal(0);
          sysStats.setHeapMemoryFree(0);
        }

      }
      catch (Exception e)
      {
        System.out.println("...SystemStatsManager doLoadValue, SystemPlatformServices get service ERROR ");
        e.printStackTrace();
      }
    try
    {
      // The filesystem vector is leased, then leased again as a component to depth 2, so its child
      // attribute components are loaded before they are listed.
      BVector v = bSvc.getFilesystemAttributes();
      v.lease();

      //reset lease to get children
      BComponent c = (BComponent)v;
      c.lease(2);

      //first filesystem = file space, second = ram space
      BComponent[] comps = c.getChildComponents();
      if (comps.length > 0)
      {
        for (int nx=0; nx<comps.length; nx++)
        {
          BFilesystemAttributes a = (BFilesystemAttributes)comps[nx];
          if (a != null)
          {
            a.lease();
            // Only the first two filesystems are used, as index 0 and 1. Any further entries are
            // ignored, and with only one entry the RAM figures keep their previous values.
            if (nx==0)
            {
              sysStats.setFileSpaceTotal(a.getTotalSpace());
              sysStats.setFileSpaceFree(a.getFreeSpace());
            }
            if (nx==1)
            {
              sysStats.setRamSpaceTotal(a.getTotalSpace());
              sysStats.setRamSpaceFree(a.getFreeSpace());
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      System.out.println("...SystemStatsManager doLoadValue, filesystemAttributes get service ERROR, actOrd = "+bOrd);
      e.printStackTrace();
    }

    // When no stats component was found, nothing is stored and the row list is not rebuilt, so the
    // table keeps its previous rows.
    if (sysStats != null)
    {
      sysStats.setAlarmCount(alarmCnt);
      sysStats.setComponentCount(componentCnt);
      sysStats.setProxyExtCount(proxyExtCnt);
      sysStats.setHistoryCount(histCnt);
      sysStats.setTotalizerCount(pointExBQLCnt);
      JciUpgradeUtils rootCont = new JciUpgradeUtils(getWbShell());
      // The root file sizes are summed into a single long for the stats component; Save writes the
      // detailed CSV form.
      long savedSize = rootCont.getRootFileSizes();
      sysStats.setFileSizes(savedSize);
      // stats table
      statrows.clear();
      // One row per frozen property, in property order, so the table mirrors the stats component.
      // Names are made readable, for example "alarmCount" becomes "Alarm Count", and values use
      // toString.
      Property[] statslotNames = sysStats.getFrozenPropertiesArray();
      String tName = "";
      String tValue = "";

      for (int nx=0; nx<statslotNames.length; nx++)
      {
        Property statProp = statslotNames[nx];
        BValue oValue = sysStats.get(statProp);
        tName = TextUtil.toFriendly(statProp.getName());
        tValue = oValue.toString();
        Row statRow = new Row(tName, tValue);
        statrows.add(statRow);
      }
    }
    // Tells the table its rows changed so it redraws from statrows.
    table.getModel().updateTable(true);
  }




  /**
   * Links a source slot to a target slot, but only when the target's checkLink reports the pair
   * valid; an invalid pair is skipped without output. Any exception, such as a missing slot, is
   * printed with both nav ords and slot names instead of being thrown.
   */
  private final void doLink(BComponent from, String fromSlot, BComponent to, String toSlot)
  {
    try
    {
      Slot f = from.getSlot(fromSlot);
      Slot t = to.getSlot(toSlot);
      if (to.checkLink(from, f, t, null).isValid())
      {
        BLink link = to.makeLink(from, f, t, null);
        // Adding with a null name lets the target component assign the link's slot name; activate
        // then starts the link.
        to.add(null, link);
        link.activate();
      }
    }
    catch (Exception e)
    {
      System.out.println("Link failed:");
      System.out.println("  "+from.getNavOrd()+"."+fromSlot+" -> "+to.getNavOrd()+"."+toSlot);
      System.out.println("  "+e);
    }
  }
//find the BJciSystemStats component to show
  public void initSysStats()
  {
    BComponent srcComp = null;
    BOrd activeOrd = null;
    // The shell's active ord is preferred so the stats come from the station the user is browsing.
    if (getWbShell() != null && getWbShell().getActiveOrd() != null)
      {
        activeOrd = getWbShell().getActiveOrd();
        System.out.println("SystemStatsManager:initSysStats, Shell ActiveOrd = "+activeOrd);
      }
      else
      {
        //if old shell and not focus on any obj., focus on station, get ord. from host view
        activeOrd = BOrd.make(getOrdInHost(), "station:|slot:/");
        System.out.println("SystemStatsManager:initSysStats, ActiveOrd = "+activeOrd);
      }

    // The lookup runs only while sysStats is null. After a component is found, every later load of
    // this view instance reuses it.
    if (sysStats == null)
    {
      try
      {
        // First tries the JciApplianceApp service; a failed resolve falls back to the station root
        // as the search base.
        srcComp = (BComponent)BOrd.make(activeOrd, "service:jciFxDriver:JciApplianceApp").get();
      }
      catch (Exception e)
      {
        srcComp = null;
      }

      if (srcComp == null)
        srcComp = (BComponent)BOrd.make(activeOrd, "station:|slot:/").get();
    BComponent testComp = srcComp;

      // Uses the first BJciSystemStats child of the search base. When there is none, it takes the
      // property named "sysStats", which is null if no such slot exists.
      BJciSystemStats[] statsKids = (BJciSystemStats[])testComp.getChildren(BJciSystemStats.class);
      if (statsKids.length != 0)
        sysStats = statsKids[0];
      else
        sysStats = (BJciSystemStats)srcComp.get("sysStats");

      if (sysStats != null)
      {
        // Event registration happens only once, when the component is first found.
        registerForComponentEvents(sysStats, 1);
      }

    }



  }
  //related to sysStats
  public void makeStatsLinks()
  {
    // Creates no links. It stores platform memory and filesystem figures in sysStats, then
    // recounts devices and points on every driver network. It expects initSysStats to have set
    // sysStats first.
    BOrd  bOrd = BOrd.make("station:|slot:");
    if (getWbShell().getActiveOrd() != null)
      bOrd = getWbShell().getActiveOrd();

    BSystemPlatformService  bSvc = null;
    try
    {

      Object oSvc = BOrd.make(bOrd, "station:|slot:/Services/PlatformServices/SystemService").get();
      bSvc = (BSystemPlatformService)oSvc;

        bSvc.poll();
        bSvc.lease(3);
        sysStats.setPhysicalMemoryTotal(bSvc.getTotalPhysicalMemory());
        sysStats.setPhysicalMemoryFree(bSvc.getFreePhysicalMemory());
        if(bSvc instanceof BSystemPlatformServiceQnx)
        {
          BSystemPlatformServiceQnx qnxService = (BSystemPlatformServiceQnx)bSvc;
          sysStats.setHeapMemoryTotal(qnxService.getMaxHeap());
          sysStats.setHeapMemoryFree(qnxService.getFreeHeap());
        }
        else
        {
          sysStats.setHeapMemoryTotal(0);
          sysStats.setHeapMemoryFree(0);
        }

      }
      catch (Exception e)
      {
        System.out.println("...makeStatsLinks, SystemPlatformServices get service ERROR ");
        e.printStackTrace();
      }
    try
    {
      BVector v = bSvc.getFilesystemAttributes();
      v.lease();
      //reset lease to get children
      BComponent c = (BComponent)v;
      c.lease(2);
      //first filesystem = file space, second = ram space
      BComponent[] comps = c.getChildComponents();
      if (comps.length > 0)
      {
        for (int nx=0; nx<comps.length; nx++)
        {
          BFilesystemAttributes a = (BFilesystemAttributes)comps[nx];
          if (a != null)
          {
            a.lease();
            if (nx==0)
            {
              sysStats.setFileSpaceTotal(a.getTotalSpace());
              sysStats.setFileSpaceFree(a.getFreeSpace());
            }
            if (nx==1)
            {
              sysStats.setRamSpaceTotal(a.getTotalSpace());
              sysStats.setRamSpaceFree(a.getFreeSpace());
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      System.out.println("...makeStatsLinks, filesystemAttributes get service ERROR, actOrd = "+bOrd);
      e.printStackTrace();
    }



    // The per-network methods add to these counters, so two networks of the same kind sum
    // together. Resetting here keeps each load from adding onto the totals of the previous one.
    n2ODeviceCount = 0;
    n2OPointCount = 0;
    n2BDeviceCount = 0;
    n2BPointCount = 0;
    n2S91DeviceCount = 0;
    n2S91PointCount = 0;
    lonDeviceCount = 0;
    lonPointCount = 0;
    lonCPCount = 0;
    lonNVCount = 0;
    bacDeviceCount = 0;
    bacPointCount = 0;
    bacExPointCount = 0;
    niagDeviceCount = 0;
    niagPointCount = 0;
    try
    {
      // Drivers is resolved against the active ord, and loadSlots makes its child networks present
      // before they are listed.
      BComponent drivers = (BComponent)BOrd.make(bOrd, "slot:/Drivers").get();
      drivers.loadSlots();
      BComponent[] comps = drivers.getChildComponents();
      for (int i=0; i<comps.length;i++)
      {
      BComponent network = comps[i];
      System.out.println("...makeStatsLinks, Get Drivers component = "+network);
      // Networks are matched by type name through ReflectUtils; a network of any other type is
      // skipped.
      if(ReflectUtils.isType(network, "JciN2Network"))
        getN2Stats(network);
      if(ReflectUtils.isType(network, "LonNetwork"))
        getLONStats(network);
      if(ReflectUtils.isType(network, "BacnetNetwork"))
        getBacnetStats(network);
      }


    }
    catch (Exception e)
    {
      System.out.println("...makeStatsLinks, Get Drivers ERROR = "+e.getMessage());
      e.printStackTrace();
    }

  }

  /**
   * Classifies each N2 device by type name and counts the children of its matching point
   * extension. B devices go to the B counts; Dx9100, Tc9100 and Xt9100 all go to the S91 counts;
   * N2O devices and unknown types go to the O counts. A known type without its extension adds
   * nothing. For example, one JciN2BDevice with 12 points plus one unknown device gives B devices
   * 1, B points 12, O devices 1 and O points 0.
   */
  public void getN2Stats(BComponent network)
  {
    try
    {
      BDeviceNetwork n2Net = (BDeviceNetwork)network;
      BDevice[] n2Dev = n2Net.getDevices();
      for (int j=0; j<n2Dev.length; j++)
      {
        int devPtsCnt = 0;
        BDevice n2Device = n2Dev[j];
        n2Device.loadSlots();
        if (ReflectUtils.isType(n2Device, "JciN2BDevice"))
        {
          BDeviceExt n2PtExt = (BDeviceExt)ReflectUtils.getComponentChildOfType(
                                                            n2Device,
                                                            BDeviceExt.class,
                                                            "JciN2BPointDeviceExt");
          if (n2PtExt!=null)
          {
            n2PtExt.loadSlots();
            BComponent[] pts = n2PtExt.getChildComponents();
            // Every direct child component of the extension counts as one point; components nested
            // deeper, such as points inside folders, are not counted.
            devPtsCnt = pts.length;
            n2BDeviceCount++;
            n2BPointCount += devPtsCnt;
          }
        }
        else if (ReflectUtils.isType(n2Device, "JciDx9100Device"))
        {
          BDeviceExt s1PtExt = (BDeviceExt)ReflectUtils.getComponentChildOfType(
                                                            n2Device,
                                                            BDeviceExt.class,
                                                            "JciS91PointDeviceExt");
          if (s1PtExt!=null)
          {
            s1PtExt.loadSlots();
            BComponent[] pts = s1PtExt.getChildComponents();
            devPtsCnt = pts.length;
            n2S91DeviceCount++;
            n2S91PointCount += devPtsCnt;
          }
        }
        else if (ReflectUtils.isType(n2Device, "JciTc9100Device"))
        {
          BDeviceExt s1PtExt = (BDeviceExt)ReflectUtils.getComponentChildOfType(
                                                            n2Device,
                                                            BDeviceExt.class,
                                                            "JciS91PointDeviceExt");
          if (s1PtExt!=null)
          {
            s1PtExt.loadSlots();
            BComponent[] pts = s1PtExt.getChildComponents();
            devPtsCnt = pts.length;
            n2S91DeviceCount++;
            n2S91PointCount += devPtsCnt;
          }
        }
        else if (ReflectUtils.isType(n2Device, "JciXt9100Device"))
        {
          BDeviceExt s1PtExt = (BDeviceExt)ReflectUtils.getComponentChildOfType(
                                                            n2Device,
                                                            BDeviceExt.class,
                                                            "JciS91PointDeviceExt");
          if (s1PtExt!=null)
          {
            s1PtExt.loadSlots();
            BComponent[] pts = s1PtExt.getChildComponents();
            devPtsCnt = pts.length;
            n2S91DeviceCount++;
            n2S91PointCount += devPtsCnt;
          }
        }
        else if (ReflectUtils.isType(n2Device, "JciN2ODevice"))
        {
          BDeviceExt n2OPtExt = (BDeviceExt)ReflectUtils.getComponentChildOfType(
                                                            n2Device,
                                                            BDeviceExt.class,
                                                            "JciN2OPointDeviceExt");
          if (n2OPtExt!=null)
          {
            n2OPtExt.loadSlots();
            BComponent[] pts = n2OPtExt.getChildComponents();
            devPtsCnt = pts.length;
            n2ODeviceCount++;  //number of other 3rd party devices
            n2OPointCount += devPtsCnt;
          }
        }
        else //unknown device type, counted as other device with no points
        {
          n2ODeviceCount++;  //number of other 3rd party devices
          n2OPointCount +=  devPtsCnt;
        }
      }

      // The totals stored here are the running sums over every N2 network handled so far in this
      // load.
      sysStats.setN2ODeviceCount(n2ODeviceCount);
      sysStats.setN2OPointCount(n2OPointCount);
      sysStats.setN2BDeviceCount(n2BDeviceCount);
      sysStats.setN2BPointCount(n2BPointCount);
      sysStats.setN2S91DeviceCount(n2S91DeviceCount);
      sysStats.setN2S91PointCount(n2S91PointCount);
      System.out.println("   N2 O  , "+n2ODeviceCount+", pt cnt = "+n2OPointCount);
      System.out.println("   N2 B  , "+n2BDeviceCount+", pt cnt = "+n2BPointCount);
      System.out.println("   N2 S91, "+n2S91DeviceCount+", pt cnt = "+n2S91PointCount);

    }
    catch (Exception e)
    {
      System.out.println("...getN2Stats get service ERROR = "+e.getMessage());
      e.printStackTrace();
    }


  }

  /**
   * Adds all devices on the network to the device count, including the local device. Points are
   * gathered only from proxy devices. Each proxy adds its point extension's children plus its
   * NetworkVariable and ConfigParameter children. For example, 5 extension points, 3 variables and
   * 2 parameters add 10 points, 3 NVs and 2 CPs.
   */
  public void getLONStats(BComponent network)
  {
    try
    {
      BDeviceNetwork lonNet = (BDeviceNetwork)network;
      BDevice[] lonDev = lonNet.getDevices();
      lonDeviceCount += lonDev.length;  //LON device
      int lonPtsDev = 0;

      for (int j=0; j<lonDev.length; j++)
      {
        // The local device was already counted as a device above, but it contributes no points.
        if (ReflectUtils.isType(lonDev[j], "LocalLonDevice")) continue;
      //NetworkVariables + ConfigParameters
        int nvCnt = 0;
        int cnfg = 0;
        int devPtsCnt = 0;
        BDevice proxyDevice = lonDev[j];
        proxyDevice.loadSlots();
        BComponent[] devPoints = proxyDevice.getChildComponents();
      	for (int i=0; i<devPoints.length; i++)
        {
          if (ReflectUtils.isType(devPoints[i], "NetworkVariable"))
            nvCnt++;
          if (ReflectUtils.isType(devPoints[i], "ConfigParameter"))
            cnfg++;
        }
        BDeviceExt lonPtExt = (BDeviceExt)ReflectUtils.getComponentChildOfType(
                                                          proxyDevice,
                                                          BDeviceExt.class,
                                                          "LonPointDeviceExt");
        if (lonPtExt != null)
        {
          lonPtExt.loadSlots();
          devPtsCnt = lonPtExt.getChildComponents().length;
        }

        lonPointCount += devPtsCnt + nvCnt + cnfg;  //total LON points
        lonCPCount += cnfg;
        lonNVCount += nvCnt;
      }
      sysStats.setLonDeviceCount(lonDeviceCount);
      sysStats.setLonPointCount(lonPointCount);
      sysStats.setLonNVCount(lonNVCount);
      sysStats.setLonCPCount(lonCPCount);

    }

    catch (Exception e)
    {
      // A failure prints only a message; counts added before it stay in the fields but are not
      // stored in sysStats.
      System.out.println("...getLONStats get service ERROR ");
    }
  }

  /**
   * Every device on the network is counted, but points are counted only for devices of type
   * BacnetDevice that have a BacnetPointDeviceExt. Exported points are counted separately from the
   * children of the local device's export table.
   */
  public void getBacnetStats(BComponent network)
  {
    try
    {
      BDeviceNetwork bacNet = (BDeviceNetwork)network;
      BDevice[] bacDev = bacNet.getDevices();
      bacDeviceCount += bacDev.length;  // number of devices
      int devBacP = 0;
      //first, export points (from local device in Net slot)
      BComponent localDev = (BComponent)ReflectUtils.getPropertyValue(bacNet, "localDevice");
      if (localDev != null)
      {
        localDev.loadSlots();
        BComponent exportTable = (BComponent)ReflectUtils.getPropertyValue(localDev, "exportTable");
        if (exportTable != null)
        {
          exportTable.loadSlots();
          // Each direct child of the export table counts as one exported point.
          bacExPointCount += exportTable.getChildComponents().length;
        }
      }
      //now count points for each bacDevice
      for (int j=0; j<bacDev.length; j++)
      {
        int cnt = 0;
        BDevice bacDevice = bacDev[j];
        if (ReflectUtils.isType(bacDevice, "BacnetDevice"))
        {
          bacDevice.loadSlots();
          BDeviceExt bacPtExt = (BDeviceExt)ReflectUtils.getComponentChildOfType(
                                                            bacDevice,
                                                            BDeviceExt.class,
                                                            "BacnetPointDeviceExt");
          if (bacPtExt!=null)
          {
            bacPtExt.loadSlots();
  	        BComponent[] bPoints = bacPtExt.getChildComponents();
          	// The loop leaves cnt equal to the number of direct children of the point extension.
          	for (int i=0; i<bPoints.length; i++)
            {
              cnt++;
            }
            bacPointCount += cnt;  //number of BACnet points, no devices
          }
        }

      }
      sysStats.setBacDeviceCount(bacDeviceCount);
      sysStats.setBacExPointCount(bacExPointCount);
      sysStats.setBacPointCount(bacPointCount);
    }
    catch (Exception e)
    {
      System.out.println("...getBacnetStats get service ERROR ");
    }
  }

  public void getNiagaraStats(BComponent network)
  {
  }

  /**
   * Puts all view state in its starting form. It must run before the table is built, since the
   * model reads statrows as soon as the table asks for rows.
   */
  private final void initFields()
  {
    sysStats = null;
    statExport = "";
    // The row list is typed to Row, matching the casts in Model and doSave.
    statrows = new Array(Row.class);
    n2ODeviceCount = 0;
    n2OPointCount = 0;
    n2BDeviceCount = 0;
    n2BPointCount = 0;
    n2S91DeviceCount = 0;
    n2S91PointCount = 0;
    lonDeviceCount = 0;
    lonPointCount = 0;
    lonCPCount = 0;
    lonNVCount = 0;
    bacDeviceCount = 0;
    bacPointCount = 0;
    bacExPointCount = 0;
    niagDeviceCount = 0;
    niagPointCount = 0;
    pointActionMenu = new BMenu();
  }
//Constructor
  public BJciSystemStatsManager()
  {
    // Fields are set up first because the table's model reads statrows.
    initFields();
    autoRegisterForComponentEvents = true;

      table = new BTable(new Model(), new Controller());
      table.setCellRenderer(new CellRenderer());
      // The table sits in a titled pane in the center. The button grid sits at the bottom inside a
      // border of 5 pixels on top, right and left and 0 at the bottom.
      titlePane = BTitlePane.makePane("System Statistics", table);
      BGridPane buttonPane = makeButtonPane();
      BEdgePane content = new BEdgePane();
      content.setCenter(titlePane);
      BBorderPane bottom = new BBorderPane(buttonPane, 5, 5, 0, 5);
      content.setBottom(bottom);
      setContent(content);

    }

//button commands
  class Save extends Command
  {
    /**
     * Shown as "Save"; invoking it runs doSave on the enclosing view.
     */
    Save(BWidget widget) { super(widget, "Save"); }
    public CommandArtifact doInvoke() throws Exception { return doSave(); }
  }
  class Refresh extends Command
  {
    /**
     * Shown as "Update"; invoking it runs doRefresh.
     */
    Refresh(BWidget widget) { super(widget, "Update"); }
    public CommandArtifact doInvoke() throws Exception { return doRefresh(); }
  }

    /**
     * One table line. statValue is not final, so doSave can put the saved file path into the last
     * row in place.
     */
    class Row
    {
      String statName;
      String statValue;
      Row (String n, String v)
      {
        statName = n;
        statValue = v;
      }
    }

// SystemStatsManager  Table
  class Model extends TableModel
  {
  //get BTable data
    public int getRowCount() { return statrows.size(); }
    /**
     * Column 0 holds the stat name and column 1 its value, matching COL_STATNAME and
     * COL_STATVALUE.
     */
    public int getColumnCount() { return 2; }
    /**
     * Every row gets the same standard object icon, whatever its content.
     */
    public BImage getRowIcon(int row)
    {
      Row statRow = (Row)statrows.get(row);
      return BImage.make(BIcon.std("object.png"));
    }
    public String getColumnName(int col)
    {
      switch (col)
      {
        case COL_STATNAME: return "Stat Name";
        case COL_STATVALUE: return "Value";
        // A column index outside 0 and 1 gets the placeholder "???" instead of throwing.
        default: return "???";
      }
    }
    public Object getValueAt(int row, int col)
    {
      Row statRow = (Row)statrows.get(row);
      switch (col)
      {
        case COL_STATNAME: return statRow.statName;
        case COL_STATVALUE: return statRow.statValue;
        default: return "???";
      }
    }
  }

  class Controller extends TableController
    {
      public void cellPressed(BMouseEvent event, int row, int col)
      {
        super.cellPressed(event, row, col);
      }
      public void cellPopup(BMouseEvent event, int row, int col)
      {
        super.cellPopup(event, row, col);
      }

      /**
       * Records the row under the pointer in activerow and empties pointActionMenu, then returns
       * null instead of a menu.
       */
      protected BMenu makePopup(TableSubject subject)
      {
        activerow = subject.getActiveRow();  // as set during cellPopup()

        pointActionMenu.removeAll();
      return null;
      }
    }
//BTable Cell Renderer
    class CellRenderer extends TableCellRenderer
    {
    public BBrush getForeground(Cell cell)
    {
      return super.getForeground(cell);
    }

    public BBrush getBackground(Cell cell)
    {
      return super.getBackground(cell);
    }
    /**
     * Selected cells always use white text on a dark slate blue background; unselected cells keep
     * the renderer's default colours.
     */
    public BBrush getSelectionForeground(Cell cell)
    {
      BColor foreColor = BColor.white;
      if (foreColor != null)
        return foreColor.toBrush();
      return getForeground(cell);
    }

    public BBrush getSelectionBackground(Cell cell)
    {
      BColor backColor = BColor.darkSlateBlue;
      if (backColor != null)
        return backColor.toBrush();
      return getBackground(cell);
    }
    }
// Column index on BTable of stat name and value
static final int COL_STATNAME  = 0;
/**
 * Shared by the model's header and value switches, so changing the column order means changing
 * only these two values.
 */
static final int COL_STATVALUE  = 1;

  private static UiLexicon lex = new UiLexicon(BJciSystemStatsManager.class);

//Instance fields
    BJciSystemStats sysStats;
    BTable table;
    String statExport;
    BTitlePane titlePane;
    /**
     * Holds Row objects. doLoadValue rebuilds it, doSave reads it and changes its last entry, and
     * the table model reads it for every cell.
     */
    Array statrows;
    int activerow;

    /**
     * Running totals for one makeStatsLinks call, summed across all networks of each kind and
     * reset at the start of each call.
     */
    int n2ODeviceCount ;
    int n2OPointCount;
    int n2BDeviceCount;
    int n2BPointCount;
    int n2S91DeviceCount;
    int n2S91PointCount;
    int lonDeviceCount ;
    int lonPointCount;
    int lonCPCount ;
    int lonNVCount;
    int bacDeviceCount ;
    int bacPointCount;
    int bacExPointCount;
    int niagDeviceCount;
    int niagPointCount;
   public BMenu  pointActionMenu;
   private Command saveCmd;
   private Command refreshCmd;

  public static final Type TYPE;

  static
  {
    // Registers the class with the type system; getType returns this instance.
    TYPE = Sys.loadType(BJciSystemStatsManager.class);
  }

}
