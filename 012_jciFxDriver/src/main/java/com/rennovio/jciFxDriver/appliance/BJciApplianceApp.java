/*
 * Runs as a station service that writes XML nav files (menu trees) for the station and, when it
 * starts, sets up alarm routing, user profiles and category masks. serviceStarted and started both
 * call rebuildNavFile. That method writes NavFile.nav section by section through the write*Tree
 * helpers, then the Operator, Maintenance and Tenant files through rebuildUserNavFile and the Hx
 * files through rebuildHxNavFile. Each network helper checks isFeatureLicensed or isModuleLoaded,
 * writes an opening node, recurses through writeTree and closes the node. Menu labels come from
 * the shared static lexicon, and most sections have their own try block so one failure leaves the
 * rest of a file written.
 */
package com.rennovio.jciFxDriver.appliance;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciFxDriver.hx.BJciHxAlarmConsole;
import com.tridium.alarm.BConsoleRecipient;
import com.tridium.email.alarm.BEmailRecipient;
import com.tridium.hx.BHxPxMedia;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.sys.Nre;

import java.io.File;

import javax.baja.agent.BPxView;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.backup.BBackupService;
import javax.baja.category.BCategory;
import javax.baja.category.BCategoryMask;
import javax.baja.category.BCategoryService;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.control.BControlPoint;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.alarm.BAlarmDeviceExt;
import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.email.BEmailService;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.FileUtil;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavRoot;
import javax.baja.nav.NavEvent;
import javax.baja.nre.util.TextUtil;
import javax.baja.schedule.driver.BScheduleDeviceExt;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BLink;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.util.UiLexicon;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFolder;
import javax.baja.util.BNameMap;
import javax.baja.util.BTypeSpec;
import javax.baja.virtual.BVirtualGateway;
import javax.baja.web.BWebProfileConfig;
import javax.baja.web.BWebService;
import javax.baja.web.mobile.BMobileWebProfileConfig;
import javax.baja.xml.XWriter;

/**
 * Besides driving nav file generation, the properties hold site branding text and graphics, Px
 * views and the folders that nav entries point into. The nav ORDs reach this component as
 * slot:/fxApp, so it has to sit at that slot under the station root for those entries to resolve.
 */
public class BJciApplianceApp
  extends BAbstractService
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  //splash
  public static final Property splash = newProperty(0, BOrd.make("file:^Graphics/brengel.png"), null);
  
  public BOrd getSplash() { return (BOrd) get(splash); }
  
  public void setSplash(BOrd v) { set(splash, v, null); }

  //SiteGraphic
  public static final Property SiteGraphic = newProperty(0, BOrd.make("file:^Graphics/brengel.png"), null);
  
  public BOrd getSiteGraphic() { return (BOrd) get(SiteGraphic); }
  
  public void setSiteGraphic(BOrd v) { set(SiteGraphic, v, null); }

  //SiteTitle
  public static final Property SiteTitle = newProperty(0, "...Your site name here...", null);
  
  public String getSiteTitle() { return getString(SiteTitle); }
  
  public void setSiteTitle(String v) { setString(SiteTitle, v, null); }

  //SiteInfoLineOne
  public static final Property SiteInfoLineOne = newProperty(0, "", null);
  
  public String getSiteInfoLineOne() { return getString(SiteInfoLineOne); }
  
  public void setSiteInfoLineOne(String v) { setString(SiteInfoLineOne, v, null); }

  //SiteInfoLineTwo
  public static final Property SiteInfoLineTwo = newProperty(0, "", null);
  
  public String getSiteInfoLineTwo() { return getString(SiteInfoLineTwo); }
  
  public void setSiteInfoLineTwo(String v) { setString(SiteInfoLineTwo, v, null); }

  //SiteInfoLineThree
  public static final Property SiteInfoLineThree = newProperty(0, "", null);
  
  public String getSiteInfoLineThree() { return getString(SiteInfoLineThree); }
  
  public void setSiteInfoLineThree(String v) { setString(SiteInfoLineThree, v, null); }

  //SiteInfoLineFour
  public static final Property SiteInfoLineFour = newProperty(0, "", null);
  
  public String getSiteInfoLineFour() { return getString(SiteInfoLineFour); }
  
  public void setSiteInfoLineFour(String v) { setString(SiteInfoLineFour, v, null); }

  //AdminHome
  public static final Property AdminHome = newProperty(0, makeView("home.png", "file:^Graphics/AdminHomePage.px", BPermissions.all), null);
  
  public BPxView getAdminHome() { return (BPxView) get(AdminHome); }
  
  public void setAdminHome(BPxView v) { set(AdminHome, v, null); }

  //SiteHome
  public static final Property SiteHome = newProperty(0, makeView("home.png", "file:^Graphics/HomePage.px"), null);
  
  public BPxView getSiteHome() { return (BPxView) get(SiteHome); }
  
  public void setSiteHome(BPxView v) { set(SiteHome, v, null); }

  //HxHome
  public static final Property HxHome = newProperty(0, makeView("home.png", "file:^Graphics/HxHome.px", BPermissions.all, true), null);
  
  public BPxView getHxHome() { return (BPxView) get(HxHome); }
  
  public void setHxHome(BPxView v) { set(HxHome, v, null); }

  //SiteConfig
  public static final Property SiteConfig = newProperty(0, makeView("gears.png", "file:^Graphics/ConfigHomePage.px"), null);
  
  public BPxView getSiteConfig() { return (BPxView) get(SiteConfig); }
  
  public void setSiteConfig(BPxView v) { set(SiteConfig, v, null); }

  //IPConfig
  public static final Property IPConfig = newProperty(0, makeView("web.png", "file:^Graphics/IpConfig.px", BPermissions.all), null);
  
  public BPxView getIPConfig() { return (BPxView) get(IPConfig); }
  
  public void setIPConfig(BPxView v) { set(IPConfig, v, null); }

  //customControl
  public static final Property customControl = newProperty(0, new BFolder(), null);
  
  public BFolder getCustomControl() { return (BFolder) get(customControl); }
  
  public void setCustomControl(BFolder v) { set(customControl, v, null); }

  //globalGraphics
  public static final Property globalGraphics = newProperty(0, new BFolder(), null);
  
  public BFolder getGlobalGraphics() { return (BFolder) get(globalGraphics); }
  
  public void setGlobalGraphics(BFolder v) { set(globalGraphics, v, null); }

  //linkFolder
  public static final Property linkFolder = newProperty(0, new BJciLinkFolder(), null);
  
  public BJciLinkFolder getLinkFolder() { return (BJciLinkFolder) get(linkFolder); }
  
  public void setLinkFolder(BJciLinkFolder v) { set(linkFolder, v, null); }

  //pointGroupHome
  public static final Property pointGroupHome = newProperty(0, new BJciPointGroup(), null);
  
  public BJciPointGroup getPointGroupHome() { return (BJciPointGroup) get(pointGroupHome); }
  
  public void setPointGroupHome(BJciPointGroup v) { set(pointGroupHome, v, null); }

  //globalPtExtFolder
  public static final Property globalPtExtFolder = newProperty(0, new BJciGlobalPtExtFolder(), null);
  
  public BJciGlobalPtExtFolder getGlobalPtExtFolder() { return (BJciGlobalPtExtFolder) get(globalPtExtFolder); }
  
  public void setGlobalPtExtFolder(BJciGlobalPtExtFolder v) { set(globalPtExtFolder, v, null); }

  //pointSummaryFolder
  public static final Property pointSummaryFolder = newProperty(0, new BJciPointSummaryFolder(), null);
  
  public BJciPointSummaryFolder getPointSummaryFolder() { return (BJciPointSummaryFolder) get(pointSummaryFolder); }
  
  public void setPointSummaryFolder(BJciPointSummaryFolder v) { set(pointSummaryFolder, v, null); }

  //meterFolder
  public static final Property meterFolder = newProperty(0, new BJciMetersFolder(), null);
  
  public BJciMetersFolder getMeterFolder() { return (BJciMetersFolder) get(meterFolder); }
  
  public void setMeterFolder(BJciMetersFolder v) { set(meterFolder, v, null); }

  //rebuildNavFile
  public static final Property rebuildNavFile = newProperty(4, "", null);
  
  public String getRebuildNavFile() { return getString(rebuildNavFile); }
  
  public void setRebuildNavFile(String v) { setString(rebuildNavFile, v, null); }

  //HxAlarms
  public static final Property HxAlarms = newProperty(4, new BJciHxAlarmConsole(), null);
  
  public BJciHxAlarmConsole getHxAlarms() { return (BJciHxAlarmConsole) get(HxAlarms); }
  
  public void setHxAlarms(BJciHxAlarmConsole v) { set(HxAlarms, v, null); }

  //pointExtensionDefaults
  public static final Property pointExtensionDefaults = newProperty(0, new BFolder(), null);
  
  public BFolder getPointExtensionDefaults() { return (BFolder) get(pointExtensionDefaults); }
  
  public void setPointExtensionDefaults(BFolder v) { set(pointExtensionDefaults, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * get() and getServiceTypes use this type to register and find the service.
   */
  public static final Type TYPE = Sys.loadType(BJciApplianceApp.class);

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////
  public static BPxView makeView(String iconName, String navOrd) {
    BPxView bPxView = new BPxView();
    bPxView.setIcon(BIcon.std(iconName));
    bPxView.setPxFile(BOrd.make(navOrd));
    return bPxView;
  }

  /**
   * Also sets the permissions a user needs before the view is offered.
   */
  public static BPxView makeView(String iconName, String navOrd, BPermissions reqdPermissions) {
    BPxView bPxView = new BPxView();
    bPxView.setIcon(BIcon.std(iconName));
    bPxView.setPxFile(BOrd.make(navOrd));
    bPxView.setRequiredPermissions(reqdPermissions);
    return bPxView;
  }

  /**
   * With doMedia true the view is also tagged with the BHxPxMedia type, as HxHome is; with false
   * the result matches the three-argument form.
   */
  public static BPxView makeView(String iconName, String navOrd, BPermissions reqdPermissions, boolean doMedia)
  {
    BPxView tmpPxView = new BPxView();
    tmpPxView.setIcon(BIcon.std(iconName));
    tmpPxView.setPxFile(BOrd.make(navOrd));
    tmpPxView.setRequiredPermissions(reqdPermissions);
    if (doMedia)
      tmpPxView.setMedia(BTypeSpec.make(BHxPxMedia.TYPE));
    return tmpPxView;
  }
 
  /**
   * Finds the running instance registered under TYPE; any failure in the lookup is printed and
   * null is returned, so callers must handle null.
   */
  public static BJciApplianceApp get() {
	  
      try {
    	TYPE.toString();
    	  return (BJciApplianceApp) Sys.getService(TYPE);
      } catch (Exception ex) {	  
    	System.out.println("ERROR - BJciApplianceApp get()");
      }
      return null;
    }
    
    /**
     * Multi-instance lookup: returns every registered service of the type named by the module:type
     * string. Any exception while resolving the type or looking it up gives null, not an empty
     * array.
     */
    public static BComponent[] getAllN2Equipment()
    {
      try {
        return Sys.getServices(Sys.getType("jcin2:JciN2Network"));
      } catch (Exception ex) {
          return null;
      }
    }
   

    /**
     * Same pattern as getAllN2Equipment, for the lonworks network type.
     */
    public static BComponent[] getAllLonEquipment()
    {
        try {
            return Sys.getServices(Sys.getType("lonworks:LonNetwork"));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Single-instance lookup: a failure, including a type name that cannot be resolved, gives
     * null. The write*Tree helpers that receive a null network write nothing for it.
     */
    public static BComponent getBacnetEquipment()
    {
        try {
            return Sys.getService(Sys.getType("bacnet:BacnetNetwork"));
        } catch (Exception ex) {
            return null;
        }
    }
    
    public static BComponent getNDIOEquipment()
    {
        try {
            return Sys.getService(Sys.getType("ndio:NdioNetwork"));
        } catch (Exception ex) {
            return null;
        }
    }
    
    public static BComponent getRDIOEquipment()
    {
        try {
            return Sys.getService(Sys.getType("nrio:NrioNetwork"));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Typed lookup through BNiagaraNetwork.TYPE instead of a type name; writeNiagaraTree calls it
     * again to list the children.
     */
    public static BNiagaraNetwork getNiagaraEquipment()
    {
        try {
        	BNiagaraNetwork.TYPE.toString();
            return (BNiagaraNetwork) Sys.getService(BNiagaraNetwork.TYPE);
        } catch (Exception ex) {
            return null;
        }
    }


    public static BComponent getSNMPEquipment()
    {
        try {
            return Sys.getService(Sys.getType("snmp:SnmpNetwork"));
        } catch (Exception ex) {
            return null;
        }
    }
    
    public static BComponent getWirelessStatEquipment()
    {
        try {
            return Sys.getService(Sys.getType("wirelessStat:WirelessStatNetwork"));
        } catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Returns an array, unlike the single modbusTcp lookup; both rebuild methods check it for null
     * before looping.
     */
    public static BComponent[] getAllModbusAsyncEquipment()
    {
        try {
            return Sys.getServices(Sys.getType("modbusAsync:ModbusAsyncNetwork"));
        } catch (Exception ex) {
            return null;
        }
    }
    
    public static BComponent getModbusTcpEquipment()
    {
        try {
            return Sys.getService(Sys.getType("modbusTcp:ModbusTcpNetwork"));
        } catch (Exception ex) {
            return null;
        }
    }
    

    /**
     * Looks up gateway components from the modbusTcp module rather than a network type; each
     * gateway found gets its own tree with config 2.
     */
    public static BComponent[] getAllModbusTcpGatewayEquipment()
    {
        try {
            return Sys.getServices(Sys.getType("modbusTcp:ModbusTcpGateway"));
        } catch (Exception ex) {
            return null;
        }
    }
 
   /**
    * Results are written with config 3, the RTU server feature.
    */
   public static BComponent[] getAllModbusAsyncSlaveEquipment()
    {
        try {
            return Sys.getServices(Sys.getType("modbusSlave:ModbusSlaveNetwork"));
        } catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * The result is written with config 4, the TCP server feature.
     */
    public static BComponent getModbusTcpSlaveEquipment()
    {
        try {
            return Sys.getService(Sys.getType("modbusTcpSlave:ModbusTcpSlaveNetwork"));
        } catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Typed lookups for core services. The results feed writeTree in the administration section,
     * and a null result makes writeTree return at once.
     */
    public static BAlarmService getAlarmService()
    {
        try {
        	BAlarmService.TYPE.toString();
            return (BAlarmService) Sys.getService(BAlarmService.TYPE);
        } catch (Exception ex) {
            return null;
        }
    }
  
    public static BEmailService getEmailService()
    {
        try {
        	BEmailService.TYPE.toString();
            return (BEmailService) Sys.getService(BEmailService.TYPE);
        } catch (Exception ex) {
            return null;
        }
    }
   
      public static BBackupService getBackupService()
    {
        try {
        	BBackupService.TYPE.toString();
            return (BBackupService) Sys.getService(BBackupService.TYPE);
        } catch (Exception ex) {
            return null;
        }
    }
 
    /**
     * Optional service looked up by type name; a missing module or service gives null, which
     * writeTree skips.
     */
    public static BComponent getWeatherService()
    {
        try {
            return Sys.getService(Sys.getType("weather:WeatherService"));
        } catch (Exception ex) {
            return null;
        }
    }
    
    public static BComponent getSMSService()
    {
        try {
            return Sys.getService(Sys.getType("sms:SmsService"));
        } catch (Exception ex) {
            return null;
        }
    }
    
  /**
   * Rebuild errors are printed and swallowed here so super.serviceStarted still runs; started()
   * rebuilds the nav files again.
   */
  public void serviceStarted() throws Exception {
    try {
      rebuildNavFile();
    }
    catch (Exception e)
    {
      System.out.println("JciApplianceApp serviceStarted ERROR");
      e.printStackTrace();
    }

    super.serviceStarted();
  }

  /**
   * Always reports true; it reads no state.
   */
  public static boolean isConnectivityEnabled()
  {
    return true;
  }
  
  /**
   * Writes NavFile.nav in the station home. The file holds a Root node with a device-networks
   * subtree, fixed manager entries, space and point-group entries and an administration subtree.
   * The method then notifies nav listeners and writes the role and Hx files. Sections run in a
   * fixed order, each in its own try block, so a failing network or service loses only its
   * remaining output. An exception that escapes the outer try, for example from opening the
   * writer, is printed and leaves navFileExists unchanged.
   */
  public void rebuildNavFile() {
    try {
      long time = System.currentTimeMillis();
      // Without a station home directory, the location comes from resolving NavFile.nav through
      // the station file scheme; with one, the station name is stored in stnName.
      File sdir = Sys.getStationHome();
      if (sdir == null)
      {
        BIFile nav = (BIFile)BOrd.make("file:^NavFile.nav").resolve().get();
        sdir = (File)nav;
      }
      else
      {
        stnName = Sys.getStation().getStationName();
      }


      // Fixed file name. started points a newly created HxAdmin user at file:^HxNavFile.nav
      // instead, and writeNavList records each user's own file.
      File outfile = new File(sdir, "NavFile.nav");

      XWriter out = new XWriter(outfile);
      // prolog writes the XML declaration, which must come before the nav root element.
      out.prolog();
      out.w("<nav version='1.0'>\n");
      // Root opens here and stays open until the second of the three closing writes at the end.
      // The device-networks node opened next closes after the last network section.
      out.w("<node name='Root' ord='station:|slot:/fxApp' icon='module://icons/x16/home.png'>\n");

      String menuString = "";

      menuString = lex.getText("JciApplianceApp.deviceNetworks");
      out.w("<node name='" + menuString + "' ord='station:|slot:/Drivers' icon='module://icons/x16/objectFolder.png'>\n");

      // Each driver section runs in its own try. For example, if getAllN2Equipment returns null,
      // nets.length throws and the empty catch drops only the N2 section, and the Lon section
      // still runs.
      try {
        BComponent[] nets = getAllN2Equipment();
        for(int i = 0; i < nets.length; i++) {
          writeFXTree(out, nets[i], 2);
        }
      }
      catch (Exception err) {}

      try
      {
        BComponent[] nets = getAllLonEquipment();
        for(int i = 0; i < nets.length; i++) {
          writeLonTree(out, nets[i], 2);
        }
      }
      catch (Exception err) {}

      try
      {
        // The single-network writers get the lookup result directly; after their licence check, a
        // null network makes them return without output.
        writeBacnetTree(out, getBacnetEquipment(), 2);
      }
      catch (Exception err) {}

      try
      {
        writeNDIOTree(out, getNDIOEquipment(), 2);
      }
      catch (Exception err) {}
          
      try
      {
        writeRDIOTree(out, getRDIOEquipment(), 2);
      }
      catch (Exception err) {}

      try
      {
        writeNiagaraTree(out, getNiagaraEquipment(), 2);
      }
      catch (Exception err) {}
        
      try
      {
        writeSNMPTree(out, getSNMPEquipment(), 2);
      }
      catch (Exception err) {}

      // The last argument picks the licence feature in writeModbusTree: 0 RTU client, 1 TCP
      // client, 2 TCP gateway, 3 RTU server, 4 TCP server, matching the MODBUS_*_CONFIG constants.
      try
      {
        BComponent[] nets = getAllModbusAsyncEquipment();
        if (nets != null)
        {
          for(int i = 0; i < nets.length; i++) {
            writeModbusTree(out, nets[i], 2, 0);
          }
        }
      }
      catch (Exception err) {}

      try
      {
        writeModbusTree(out, getModbusTcpEquipment(), 2, 1);
      }
      catch (Exception err) {}

      try
      {
        BComponent[] nets = getAllModbusTcpGatewayEquipment();
        if (nets != null)
        {
          for(int i = 0; i < nets.length; i++) {
            writeModbusTree(out, nets[i], 2, 2);
          }
        }
      }
      catch (Exception err) {}
      
      try
      {
        BComponent[] nets = getAllModbusAsyncSlaveEquipment();
        if (nets != null)
        {
          for(int i = 0; i < nets.length; i++) {
            writeModbusTree(out, nets[i], 2, 3);
          }
        }
      }
      catch (Exception err) {}

      try
      {
            writeModbusTree(out, getModbusTcpSlaveEquipment(), 2, 4);
      }
          catch (Exception err) {}
          
      try
      {
            writeWirelessStatTree(out, getWirelessStatEquipment(), 2);
      }
          catch (Exception err) {}
            
      try
      {
           boolean tmp = isModuleLoaded("novusEdge");
      }
          catch (Exception err) {}
        
      // Closes the device-networks node opened before the N2 section.
      out.w("</node>\n");
      
      // These fixed entries point at folders held in this service's own slots. The schedule entry
      // opens the link folder with the JciLinkManager view, and the link entry opens it with its
      // default view.
      out.w("  <node name='" + lex.getText("JciApplianceApp.pointSummaryManager") + "' ord='station:|slot:/fxApp/pointSummaryFolder' icon='module://icons/x16/doc.png'/>\n");

      out.w("  <node name='" + lex.getText("JciApplianceApp.scheduleManager") + "' ord='station:|slot:/fxApp/linkFolder|view:jciFxDriverAppliance:JciLinkManager' icon='module://icons/x16/schedule.png'/>\n");

      out.w("  <node name='" + lex.getText("JciApplianceApp.linkManager") + "' ord='station:|slot:/fxApp/linkFolder' icon='module://icons/x16/link.png'/>\n");

      // BQL queries against the station: column 0 is displayName and column 1 is navOrd, as in the
      // select. Only row 0 of each result is written, and only when the result has a row, so a
      // station with two space roots still gets one entry. The local:| prefix is removed, so
      // local:|station:|slot:/Spaces becomes station:|slot:/Spaces.
      try {
      BOrd navQueryOrd = BOrd.make("station:|slot:/|bql:select displayName,navOrd from jciSpaces:JciSpaceRoot");
      BITable navQueryResult = (BITable)navQueryOrd.get();

      Column navName = navQueryResult.getColumns().get(0);
      Column navOrd = navQueryResult.getColumns().get(1);

      int i = 0;
      if (i < navQueryResult.size())
      {
        String nodename = navQueryResult.getString(i, navName);
        String navOrdString = navQueryResult.getString(i, navOrd);
        navOrdString = TextUtil.replace(navOrdString, "local:|", "");
        // safe escapes these values for use inside the XML attributes, since they come from
        // station data.
        out.w("  <node name='").safe(nodename).w("' ord='").safe(navOrdString).w("' icon='module://icons/x16/planet.png'/>\n");
      }

      // Same single-row pattern for the equipment root, with the gears icon in place of the planet
      // icon.
      navQueryOrd = BOrd.make("station:|slot:/|bql:select displayName, navOrd from jciSpaces:JciEquipmentRoot");
      navQueryResult = (BITable)navQueryOrd.get();
      navName = navQueryResult.getColumns().get(0);
      navOrd = navQueryResult.getColumns().get(1);
      int j = 0;
      if (j < navQueryResult.size())
      {
        String nodename = navQueryResult.getString(j, navName);
        String navOrdString = navQueryResult.getString(j, navOrd);
        navOrdString = TextUtil.replace(navOrdString, "local:|", "");
        out.w("  <node name='").safe(nodename).w("' ord='").safe(navOrdString).w("' icon='module://icons/x16/gears.png'/>\n");
      }
      }
      catch (Exception err) {}
      
      try {
        // Point groups are written between the space entries and the manager entries;
        // writePointGroupTree writes nothing for node types other than the point-group ones.
        writePointGroupTree(out, getPointGroupHome(), 2);
      }
      catch (Exception err) {}
      
      out.w("  <node name='" + lex.getText("JciApplianceApp.globalPtExtManager") + "' ord='station:|slot:/fxApp/globalPtExtFolder' icon='module://icons/x16/pointFolder.png'/>\n");

      // In this file the alarm console entry is written unconditionally; rebuildUserNavFile writes
      // it only for levels above 1.
      out.w("  <node name='" + lex.getText("JciApplianceApp.alarmConsole") + "' ord='station:|slot:/Services/AlarmService/AlarmConsole'  icon='module://icons/x16/computer.png'/>\n");

      out.w("  <node name='" + lex.getText("JciApplianceApp.pointHistories") + "' ord='history:' icon='module://icons/x16/historyDatabase.png'/>\n");

      out.w("  <node name='" + lex.getText("JciApplianceApp.MetersManager") + "' ord='station:|slot:/fxApp/meterFolder' icon='module://icons/x16/pointFolder.png'/>\n");


      // Administration opens here and is closed by the first of the three closing writes at the
      // end; the files node inside it closes four writes later.
      out.w("<node name='" + lex.getText("JciApplianceApp.administration") + "' ord='station:|slot:/' icon='module://icons/x16/folder.png'>\n");
      out.w("  <node name='" + lex.getText("JciApplianceApp.files") + "' ord='file:^' icon='module://icons/x16/folder.png'>\n");

      out.w("        <node name='" + lex.getText("JciApplianceApp.graphics") + "' ord='file:^Graphics|view:workbench:DirectoryList' icon='module://icons/x16/image.png'/>\n");

      out.w("        <node name='" + lex.getText("JciApplianceApp.graphicTemplates") + "' ord='file:^sysPxFile|view:workbench:DirectoryList' icon='module://icons/x16/image.png'/>\n");

      out.w("        </node>\n");
      try {
        // customControl, the alarm service and the email service each become subtrees; writeTree
        // adds the AlarmExtManager view to the alarm service's ORD.
        writeTree(out, getCustomControl(), 2);
      }
      catch (Exception err) {}
      try
      {
        writeTree(out, getAlarmService(), 2);
      }
      catch (Exception err) {}
      try
      {
        writeTree(out, getEmailService(), 2);
      }
      catch (Exception err) {}
        
      // History container node with two children, closed right after them.
      out.w("  <node name='" + lex.getText("JciApplianceApp.historyContainerView") + "' ord='history:|view:workbench:NavContainerView' icon='module://icons/x16/history.png'>\n");
      out.w("        <node name='" + lex.getText("JciApplianceApp.historyChartBuilder") + "' ord='history:' icon='module://icons/x16/historyDatabase.png'/>\n");
      out.w("        <node name='" + lex.getText("JciApplianceApp.pointHistories") + "' ord='station:|slot:/Services/HistoryService' icon='module://icons/x16/historyDatabase.png'/>\n");
      out.w("        </node>\n");

      out.w("  <node name='" + lex.getText("JciApplianceApp.pointExtensionDefaults") + "' ord='station:|slot:/fxApp/pointExtensionDefaults' icon='module://icons/x16/objectFolder.png'/>\n");

      try
      {
        // Unlike most sections, a backup failure is printed rather than ignored.
        writeTree(out, getBackupService(),2);
      }
      catch (Exception err)
      {
        System.out.println("ERROR in getBackupService");
      }
        
      // Like the sections around it, this block is wrapped. A failure here drops only the
      // super-user mask update.
      try {
      BUserService us = (BUserService)Sys.getService(BUserService.TYPE);
      // getChildren with the cached BUser class returns only the direct BUser children of the user
      // service, so users inside subfolders are not updated here.
      BUser users[] = (BUser[])us.getChildren(userClass == null ? (userClass = classForName("[Ljavax.baja.user.BUser;", false)) : userClass);
      for(int n =0;n < users.length; n++)
      {
        // editUserMask is built from the string "20". A super user whose mask already equals it is
        // left alone, so repeated rebuilds commit no change.
        if(users[n].getPermissions().isSuperUser() && !users[n].getCategoryMask().equals(editUserMask))
        {
          users[n].setCategoryMask(editUserMask, Context.commit);
        }
      }
      }
      catch (Exception err) {}


      try {
        // Records each user's nav file in Properties/NavFileList.txt; a failure is printed and the
        // nav file writing goes on.
        writeNavList();
      }
      catch(Exception err)
      {
        System.out.println("ERROR in writeNavList");
      }

      try {
        // The service and platform entries share one try, so an exception in any of these writes
        // drops the entries after it.
        out.w("  <node name='" + lex.getText("JciApplianceApp.users") + "' ord='station:|slot:/Services/UserService|view:jciFxDriverAppliance:JciApplianceUserManager' icon='module://icons/x16/user.png'/>\n");
      out.w("  <node name='" + lex.getText("JciApplianceApp.timeSync") + "' ord='station:|slot:/Services/TimeSyncService' icon='module://icons/x16/clock.png'/>\n");

      out.w("  <node name='" + lex.getText("JciApplianceApp.platform") + "' ord='station:|slot:/Services/PlatformServices' icon='module://icons/x16/platform.png'/>\n");

      out.w("  <node name='" + lex.getText("JciApplianceApp.webService") + "' ord='station:|slot:/Services/WebService' icon='module://icons/x16/web.png'/>\n");

      out.w("  <node name='" + lex.getText("JciApplianceApp.serialPortConfiguration") + "' ord='station:|slot:/Services/PlatformServices/SerialPortService' icon='module://icons/x16/connections.png'/>\n");

      out.w("  <node name='" + lex.getText("JciApplianceApp.dialupConfiguration") + "' ord='platform:|view:platDialup:ConfigureDialup' icon='module://icons/x16/dialupHost.png'/>\n");

      out.w("  <node name='" + lex.getText("JciApplianceApp.tcpipConfiguration") + "' ord='platform:|view:platDaemon:TcpIpConfiguration' icon='module://icons/x16/deviceNetwork.png'/>\n");

      out.w("  <node name='" + lex.getText("JciApplianceApp.stationResources") + "' ord='fox:|view:chart:ResourceManager' icon='module://icons/x16/chartPie.png'/>\n");

      }
      catch (Exception err) {
        System.out.println("ERROR in writing services stuff");
      }
      try {
      // Weather entries are left out without error when the lookup gives null, since writeTree
      // returns at once on null.
      writeTree(out, getWeatherService(), 2);
      }
      catch (Exception err)
      {
    	System.out.println("ERROR in getWeatherService");  
      }
        
      // SMS entries need both the sms licence feature and a service that resolves.
      if (isFeatureLicensed(  "Tridium",   "sms" ))
      {
        try {
          writeTree(out, getSMSService(), 2);
        }
        catch (Exception err) {}
      }

      // Closes administration, then Root, then the nav element; close flushes the file before
      // listeners are told about it.
      out.w("</node>\n");
      out.w("</node>\n");
      out.w("</nav>\n");
      out.close();

      // A replaced nav event for NavFile.nav under the local file space tells nav listeners the
      // file was rewritten.
      BNavRoot.INSTANCE.fireNavEvent(NavEvent.makeReplaced(BOrd.make("local:|file:^"), "NavFile.nav", null));
        
      // The role files are written after the main file, each with its own writer;
      // rebuildUserNavFile catches its own errors, so a failure for one role does not stop the
      // next.
      rebuildUserNavFile("Operator");
      rebuildUserNavFile("Maintenance");
      rebuildUserNavFile("Tenant");
      rebuildHxNavFile("Hx");

      // Set only when the whole sequence above completes normally; init starts it false.
      navFileExists = true;

      return;
    } catch (Exception err)
    {
      err.printStackTrace();
    }
  }

//Hx
  public void rebuildHxNavFile(String accessLevel) {
    // Writes two fixed files whose names start with accessLevel. For "Hx", HxNavFile.nav gets a
    // Root that opens this service's HxHome view, and HxLargeNavFile.nav gets a Root that opens
    // AdminHome. Neither file has child nodes, and the station tree is not read.
    try {
      String fname = accessLevel + "NavFile.nav";
      File fdir = Sys.getStationHome();
      
      // Same fallback as rebuildNavFile when there is no station home directory.
      if (fdir == null)
      {
        BIFile fac = (BIFile)BOrd.make("file:^" + fname).resolve().get();
        fdir = (File)fac;
      }

      File outfile = new File(fdir, fname);

      XWriter out = new XWriter(outfile);
      out.prolog();
      out.w("<nav version='1.0'>\n");
      out.w("  <node name='Root' ord='station:|slot:/fxApp|view:HxHome' icon='module://icons/x16/home.png'>\n");
      out.w("  </node>\n");
      out.w("</nav>\n");
      
      out.close();

      // The second file goes in the same directory as the first.
      fname = accessLevel + "LargeNavFile.nav";
      if (fdir == null)
      {
        BIFile fac = (BIFile)BOrd.make("file:^" + fname).resolve().get();
        fdir = (File)fac;
      }
      
      out = new XWriter(new File(fdir, fname));
        
      out.prolog();
      out.w("<nav version='1.0'>\n");
      out.w("  <node name='Root' ord='station:|slot:/fxApp|view:AdminHome' icon='module://icons/x16/home.png'>\n");
      out.w("  </node>\n");
      out.w("</nav>\n");
      
      out.close();
      
    } catch (Exception err)
    {
      err.printStackTrace();
    }
  }
  
  public void rebuildUserNavFile(String userName) {
    // Writes <userName>NavFile.nav with the same device-network and manager sections as
    // rebuildNavFile, trimmed by an access level taken from the name. Unlike rebuildNavFile, it
    // fires no nav event and leaves navFileExists alone; errors escaping the outer try are
    // printed.
    try {
      String accessLevel = userName;
      String fname = accessLevel + "NavFile.nav";
      
      // Names match case-insensitively: Operator 3, Maintenance 2, Tenant 1. For example,
      // "maintenance" fails the Operator test, sets 2, then fails the Tenant test. Any other name
      // stays 0 and gets the same reduced file as Tenant.
      int acclevel = 0;
      
      if(userName.equalsIgnoreCase("Operator"))
      {
        acclevel = 3;
      }
      if(userName.equalsIgnoreCase("Maintenance"))
      {
        acclevel = 2;
      }
      if(userName.equalsIgnoreCase("Tenant"))
      {
        acclevel = 1;
      }
      
      
      File fdir = Sys.getStationHome();
      String stationName = "";
      String menuString = "";
      
      if (fdir == null)
      {
        BIFile fac = (BIFile)BOrd.make("file:^" + fname).resolve().get();
        fdir = (File)fac;
      } else 
      {
        stationName = Sys.getStation().getStationName();
      }

      File outfile = new File(fdir, fname);

      XWriter out = new XWriter(outfile);
      out.prolog();
      out.w("<nav version='1.0'>\n");
      out.w("<node name='Root' ord='station:|slot:/fxApp' icon='module://icons/x16/home.png'>\n");

      menuString = lex.getText("JciApplianceApp.deviceNetworks");
      out.w("<node name='" + menuString + "' ord='station:|slot:/Drivers' icon='module://icons/x16/objectFolder.png'>\n");

      // Unlike rebuildNavFile, the N2 and Lon sections check for null before looping.
      try {
        BComponent[] nets = getAllN2Equipment();
        if (nets != null)
        {
          for(int i = 0; i < nets.length; i++) {
            writeFXTree(out, nets[i], 2);
          }
        }
      } catch (Exception err) {}

      try
      {
        BComponent[] nets = getAllLonEquipment();
        if (nets != null)
        {
          for(int i = 0; i < nets.length; i++) {
            writeLonTree(out, nets[i], 2);
          }
        }
      }
      catch (Exception err) {}

      try
      {
        writeBacnetTree(out, getBacnetEquipment(), 2);
      }
      catch (Exception err) {}

      try
      {
        writeNDIOTree(out, getNDIOEquipment(), 2);
      }
      catch (Exception err) {}
        
      try
      {
        writeRDIOTree(out, getRDIOEquipment(), 2);
      }
        
      catch (Exception err) {}

      try
      {
        writeNiagaraTree(out, getNiagaraEquipment(), 2);
      }
      catch (Exception err) {}

      try
      {
        writeSNMPTree(out, getSNMPEquipment(), 2);
      }
      catch (Exception err) {}
      
      try
      {
        BComponent[] nets = getAllModbusAsyncEquipment();
        if (nets != null)
        {
          for(int i = 0; i < nets.length; i++) {
            writeModbusTree(out, nets[i], 2, 0);
          }
        }
      }
      catch (Exception err) {}

      try
      {
        writeModbusTree(out, getModbusTcpEquipment(), 2, 1);
      }
          
      catch (Exception err) {}

      try
      {
        BComponent[] nets = getAllModbusTcpGatewayEquipment();
        if (nets != null)
        {
          for(int i = 0; i < nets.length; i++) {
            writeModbusTree(out, nets[i], 2, 2);
          }
        }
      }
      catch (Exception err) {}
      
      try
      {
        BComponent[] nets = getAllModbusAsyncSlaveEquipment();
        if (nets != null)
        {
          for(int i = 0; i < nets.length; i++) {
            writeModbusTree(out, nets[i], 2, 3);
          }
        }
      }
      catch (Exception err) {}
      
      try
      {
          writeModbusTree(out, getModbusTcpSlaveEquipment(), 2, 4);
      }
      catch (Exception err) {}
          
      try
      {
          writeWirelessStatTree(out, getWirelessStatEquipment(), 2);
      }
      catch (Exception err) {}

      try
      {
           boolean tmp = isModuleLoaded("novusEdge");
      }
      catch (Exception err) {}
        
        
      // Closes device networks. The fixed entries that follow match the full file, except that the
      // alarm console moves into the level check below.
      out.w("</node>\n");
      out.w("  <node name='" + lex.getText("JciApplianceApp.pointSummaryManager") + "' ord='station:|slot:/fxApp/pointSummaryFolder' icon='module://icons/x16/doc.png'/>\n");
      out.w("  <node name='" + lex.getText("JciApplianceApp.scheduleManager") + "' ord='station:|slot:/fxApp/linkFolder|view:jciFxDriverAppliance:JciLinkManager' icon='module://icons/x16/schedule.png'/>\n");
      out.w("  <node name='" + lex.getText("JciApplianceApp.linkManager") + "' ord='station:|slot:/fxApp/linkFolder' icon='module://icons/x16/link.png'/>\n");

      try {
      BOrd navQueryOrd = BOrd.make("station:|slot:/|bql:select displayName,navOrd from jciSpaces:JciSpaceRoot");
      BITable navQueryResult = (BITable)navQueryOrd.get();

      Column navName = navQueryResult.getColumns().get(0);
      Column navOrd = navQueryResult.getColumns().get(1);

      int i = 0;
      if (i < navQueryResult.size())
      {
        String nodename = navQueryResult.getString(i, navName);
        String navOrdString = navQueryResult.getString(i, navOrd);
        navOrdString = TextUtil.replace(navOrdString, "local:|", "");
        out.w("  <node name='").safe(nodename).w("' ord='").safe(navOrdString).w("' icon='module://icons/x16/planet.png'/>\n");
      }

      navQueryOrd = BOrd.make("station:|slot:/|bql:select displayName, navOrd from jciSpaces:JciEquipmentRoot");
      navQueryResult = (BITable)navQueryOrd.get();
      navName = navQueryResult.getColumns().get(0);
      navOrd = navQueryResult.getColumns().get(1);
      int j = 0;
      if (j < navQueryResult.size())
      {
        String nodename = navQueryResult.getString(j, navName);
        String navOrdString = navQueryResult.getString(j, navOrd);
        navOrdString = TextUtil.replace(navOrdString, "local:|", "");
        out.w("  <node name='").safe(nodename).w("' ord='").safe(navOrdString).w("' icon='module://icons/x16/gears.png'/>\n");
      }
      }
      catch (Exception err) {}
      
      try {
        writePointGroupTree(out, getPointGroupHome(), 2);
      }
      catch (Exception err) {}
      
      out.w("  <node name='" + lex.getText("JciApplianceApp.globalPtExtManager") + "' ord='station:|slot:/fxApp/globalPtExtFolder' icon='module://icons/x16/pointFolder.png'/>\n");
      
      out.w("  <node name='" + lex.getText("JciApplianceApp.pointHistories") + "' ord='history:' icon='module://icons/x16/historyDatabase.png'/>\n");


      out.w("  <node name='" + lex.getText("JciApplianceApp.MetersManager") + "' ord='station:|slot:/fxApp/meterFolder' icon='module://icons/x16/pointFolder.png'/>\n");
      
      // Tenant (1) stops here; Maintenance (2) and Operator (3) get the administration section
      if (acclevel > 1)
      {
        // Inside this branch acclevel is already at least 2, so the alarm console entry is written
        // for both Maintenance and Operator.
        if (acclevel >= 2)
        {
          out.w("  <node name='" + lex.getText("JciApplianceApp.alarmConsole") + "' ord='station:|slot:/Services/AlarmService/AlarmConsole'  icon='module://icons/x16/computer.png'/>\n");
        }

        // Administration opens only inside this branch and is closed at the end of the branch, so
        // level 1 and unknown names get a file with no administration node at all.
        out.w("<node name='" + lex.getText("JciApplianceApp.administration") + "' ord='station:|slot:/' icon='module://icons/x16/folder.png'>\n");

        out.w("  <node name='" + lex.getText("JciApplianceApp.files") + "' ord='file:^' icon='module://icons/x16/folder.png'>\n");
        out.w("        <node name='" + lex.getText("JciApplianceApp.graphics") + "' ord='file:^Graphics|view:workbench:DirectoryList' icon='module://icons/x16/image.png'/>\n");
        out.w("        <node name='" + lex.getText("JciApplianceApp.graphicTemplates") + "' ord='file:^sysPxFile|view:workbench:DirectoryList' icon='module://icons/x16/image.png'/>\n");
        out.w("        </node>\n");

        try
        {
          // The customControl, alarm service and email service subtrees are written only at level
          // 3 (Operator).
          if (acclevel > 2)
          {
               writeTree(out, getCustomControl(), 2);
          }
        }
        catch (Exception err) {}

        try
        {
          if (acclevel > 2)
          {
            writeTree(out, getAlarmService(), 2);
          }
        }
        catch (Exception err) {}

        try
        {
          if (acclevel > 2)
          {
            writeTree(out, getEmailService(), 2);
          }
        }
      
        catch (Exception err) {}
      
        // The history container and point-extension defaults go to both Maintenance and Operator.
        out.w("  <node name='" + lex.getText("JciApplianceApp.historyContainerView") + "' ord='history:|view:workbench:NavContainerView' icon='module://icons/x16/history.png'>\n");
        out.w("        <node name='" + lex.getText("JciApplianceApp.historyChartBuilder") + "' ord='history:' icon='module://icons/x16/historyDatabase.png'/>\n");
        out.w("        <node name='" + lex.getText("JciApplianceApp.pointHistories") + "' ord='station:|slot:/Services/HistoryService' icon='module://icons/x16/historyDatabase.png'/>\n");
        out.w("        </node>\n");


        out.w("  <node name='" + lex.getText("JciApplianceApp.pointExtensionDefaults") + "' ord='station:|slot:/fxApp/pointExtensionDefaults' icon='module://icons/x16/objectFolder.png'/>\n");

        try
        {
          writeTree(out, getBackupService(),2);
        }
        catch (Exception err) {}

        try
        {
        // Same super-user mask update as in rebuildNavFile; it runs again for each file built at
        // level 2 or above and commits nothing when the masks already match.
        BUserService us = (BUserService)Sys.getService(BUserService.TYPE);
        BUser users[] = (BUser[])us.getChildren(userClass == null ? (userClass = classForName("[Ljavax.baja.user.BUser;", false)) : userClass);
        for(int n = 0; n < users.length; n++)
        {
          if (users[n].getPermissions().isSuperUser() && !users[n].getCategoryMask().equals(editUserMask))
          {
            users[n].setCategoryMask(editUserMask, Context.commit);
          }
        }
        }
        catch (Exception err) {}

        // Services, platform, weather and SMS entries are written only at level 3.
        if (acclevel > 2)
        {
          try {
            out.w("  <node name='" + lex.getText("JciApplianceApp.users") + "' ord='station:|slot:/Services/UserService|view:jciFxDriverAppliance:JciApplianceUserManager' icon='module://icons/x16/user.png'/>\n");

            out.w("  <node name='" + lex.getText("JciApplianceApp.timeSync") + "' ord='station:|slot:/Services/TimeSyncService' icon='module://icons/x16/clock.png'/>\n");

            // This platform entry opens the SystemDateTimeEditor view, whereas the full file links
            // platform services with their default view.
            out.w("  <node name='" + lex.getText("JciApplianceApp.platform") + "' ord='station:|slot:/Services/PlatformServices|view:platform:SystemDateTimeEditor' icon='module://icons/x16/platform.png'/>\n");

            out.w("  <node name='" + lex.getText("JciApplianceApp.webService") + "' ord='station:|slot:/Services/WebService' icon='module://icons/x16/web.png'/>\n");
      
            out.w("  <node name='" + lex.getText("JciApplianceApp.serialPortConfiguration") + "' ord='station:|slot:/Services/PlatformServices/SerialPortService' icon='module://icons/x16/connections.png'/>\n");

            out.w("  <node name='" + lex.getText("JciApplianceApp.dialupConfiguration") + "' ord='platform:|view:platDialup:ConfigureDialup' icon='module://icons/x16/dialupHost.png'/>\n");

            out.w("  <node name='" + lex.getText("JciApplianceApp.tcpipConfiguration") + "' ord='platform:|view:platDaemon:TcpIpConfiguration' icon='module://icons/x16/deviceNetwork.png'/>\n");
        
            out.w("  <node name='" + lex.getText("JciApplianceApp.stationResources") + "' ord='fox:|view:chart:ResourceManager' icon='module://icons/x16/chartPie.png'/>\n");
          }
          catch (Exception err) {}

          try
          {
            writeTree(out, getWeatherService(), 2);
          }
          catch (Exception err) {}

          if (isFeatureLicensed(  "Tridium",   "sms" ))
          {
            try
            {
               writeTree(out, getSMSService(), 2);
            }
              catch (Exception err) {}
                      
          }
        }
        out.w("</node>\n");
      }

      // Closes Root and the nav element at every level.
      out.w("</node>\n");
      out.w("</nav>\n");
      out.close();
    } catch (Exception err)
    {
      err.printStackTrace();
    }
  }

  public boolean isFeatureLicensed(String vendor, String featureName)
  {
    // When testingMode is on (init sets it false), every licence check returns true. Otherwise the
    // result is false for a missing feature, for one whose check throws, and for an expired one.
    // Only a feature that passes check and has not expired gives true.
    boolean valid = false;
    if (testingMode)
    {
      return true;
    }
    
    try {
      Feature f = Sys.getLicenseManager().getFeature(vendor, featureName);
      if(f != null) { 
        f.check();
        if (f.isExpired())
        {
          return false;
        }
        else
        {
          valid = true;
        }
      } else {
        valid = false;
      }
    } catch (Exception err) {
      valid = false;
    }
    return valid;
  }
  
  public boolean isModuleLoaded(String moduleName)
  {
     try {
            // Asks the module manager for the named module; a null result or any exception means
            // false, so an absent module is reported rather than thrown.
            if (Nre.moduleManager.loadModule(moduleName) == null)
            {
            	return false;
            }
            else
            {
             return true; 
            }
      
      } catch (Exception err)
      {
    	  return false;
      }
  }
 
 /**
  * Writes an XML based NavFile snippet starting from root off of passed context node
  * @param out A standard XWriter
  * @param inNode The root node of this building block 
  */
  void writeTree(XWriter out, BINavNode inNode, int depth) {
    // A null node, such as the result of a failed service lookup, writes nothing.
    if(inNode == null)  
      return; 
    
    
    // The simple type name drives the string comparisons below; null becomes "" so the equals
    // calls cannot throw.
    String typeIs = inNode.getType().getTypeName();
    if (typeIs == null)
    {
      typeIs = "";
    }
    
    // These node kinds are left out entirely, with no node and no children.
    if ((inNode instanceof BAlarmSourceInfo) || (inNode instanceof BAlarmDeviceExt) || (inNode instanceof BVirtualGateway) || (inNode instanceof BJciDeviceMixIn))
      return;

    String navName = inNode.getNavDisplayName(null);
    String navOrd = inNode.getNavOrd().relativizeToSession().toString();
    // Alarm service entries open the AlarmExtManager view instead of the default view.
    if ((inNode instanceof BAlarmService))
      navOrd = navOrd + "|view:alarm:AlarmExtManager";
    // The four listed point-device-extension type names open the JciN2PointManager view.
    if ((typeIs.equals("JciN2PointDeviceExt")) || (typeIs.equals("JciN2OPointDeviceExt")) || (typeIs.equals("JciN2BPointDeviceExt")) || (typeIs.equals("JciS91PointDeviceExt")))
      navOrd = navOrd + "|view:jcin2:JciN2PointManager";
    // An icon string that holds several ORDs separated by ';' keeps only the first, so a;b gives
    // a. An index of 0 or -1 leaves the string unchanged.
    String navIcon = inNode.getNavIcon().toString();
    int ndx = navIcon.indexOf(";");
    if (ndx > 0)
    {
      navIcon = navIcon.substring(0, ndx);
    }

    // Opening node at the caller's depth; children are written at depth + 2, and the closing tag
    // uses the same depth as this line.
    out.indent(depth).w("<node name='").safe(navName).w("' ord='").safe(navOrd).w("' icon='").safe(navIcon).w("'>\n");

    // Recursion is limited. Control points, the listed type names, and schedule and history device
    // extensions get a node without children. A BFolder is expanded only when it is a
    // BDeviceFolder, so a plain folder shows as a leaf while a device folder lists its contents.
    if ((!(inNode instanceof BControlPoint)) && (!typeIs.equals("JciN2PointDeviceExt")) && (!typeIs.equals("BacnetVirtualGateway")) && (!typeIs.equals("BacnetExportTable")) && (!typeIs.equals("BacnetPointDescriptor")) && (!typeIs.equals("DeviceData")) && (!typeIs.equals("BacnetConfigDeviceExt")) && (!(inNode instanceof BAlarmSourceInfo)) && (!(inNode instanceof BScheduleDeviceExt)) && (!(inNode instanceof BHistoryDeviceExt)))
      if ((!(inNode instanceof BJciDeviceMixIn)) &&
        ((!(inNode instanceof BFolder)) || ((inNode instanceof BDeviceFolder))))
      {
        BINavNode[] nodes = inNode.getNavChildren();
        for(int n=0;n<nodes.length;n++)
        {
          // Control point children are never written as nodes, even under an expanded parent.
          if((!(nodes[n] instanceof BControlPoint)))
          {
            writeTree(out, nodes[n], depth + 2);
          }
        }
      }
    out.indent(depth).w("  </node>");
  }

  void writeFXTree(XWriter out, BINavNode inNode, int depth)
  {
    // Needs the jcin2 licence feature, and only a node whose simple type name is JciN2Network is
    // written. A null node throws NullPointerException, which the RuntimeException catch absorbs,
    // leaving no output.
    if (!isFeatureLicensed("Tridium", "jcin2")) {
        return;
    }
    try {
      String typeIs = inNode.getType().getTypeName();
      if (typeIs == null)
      {
        typeIs = "";
      }
      if(typeIs.equals("JciN2Network"))
      {
        // The network is labelled with its component display name; all of its direct children go
        // to writeTree, which does the filtering.
        String navName = ((BComponent)inNode).getDisplayName(null);
        String navOrd = inNode.getNavOrd().relativizeToSession().toString();
        String navIcon = inNode.getNavIcon().toString();

        out.indent(depth).w("<node name='").safe(navName).w("' ord='").safe(navOrd).w("' icon='").safe(navIcon).w("'>\n");

        BINavNode[] nodes = inNode.getNavChildren();
        for(int i = 0; i < nodes.length; i++) {
          writeTree(out, nodes[i], depth + 2);
        }
        out.indent(depth).w("  </node>");
            
      }
    }
    catch (RuntimeException err) {}
  }
    

  void writeLonTree(XWriter out, BINavNode inNode, int depth)
  {
    // Same pattern as writeFXTree, gated on the lonworks feature and the LonNetwork type name.
    if (!isFeatureLicensed("Tridium", "lonworks")) {
        return;
    }
    try {
      String typeIs = inNode.getType().getTypeName();
      if (typeIs == null)
      {
        typeIs = "";
      }
      if(typeIs.equals("LonNetwork"))
      {
        String navName = ((BComponent)inNode).getDisplayName(null);
            
        String navOrd = inNode.getNavOrd().relativizeToSession().toString();
        String navIcon = inNode.getNavIcon().toString();

        out.indent(depth).w("<node name='").safe(navName).w("' ord='").safe(navOrd).w("' icon='").safe(navIcon).w("'>\n");

        BINavNode[] nodes = inNode.getNavChildren();
        for(int i = 0; i < nodes.length; i++) {
          writeTree(out, nodes[i], depth + 2);
        }
        out.indent(depth).w("  </node>");
            
      }
    }
    catch (RuntimeException err) {}
  }
    
  void writeBacnetTree(XWriter out, BINavNode inNode, int depth)
  {
    // Same pattern, for the bacnet feature and the BacnetNetwork type name. writeTree's type-name
    // list then keeps BACnet export tables, point descriptors and config extensions as leaves.
    if (!isFeatureLicensed("Tridium", "bacnet")) {
        return;
    }
    try {
      String typeIs = inNode.getType().getTypeName();
      if (typeIs == null)
      {
        typeIs = "";
      }
      if(typeIs.equals("BacnetNetwork"))
      {
        
        String navName = ((BComponent)inNode).getDisplayName(null);
        String navOrd = inNode.getNavOrd().relativizeToSession().toString();
        String navIcon = inNode.getNavIcon().toString();

        out.indent(depth).w("<node name='").safe(navName).w("' ord='").safe(navOrd).w("' icon='").safe(navIcon).w("'>\n");
            
        BINavNode[] nodes = inNode.getNavChildren();
        for(int i = 0; i < nodes.length; i++) {
          writeTree(out, nodes[i], depth + 2);
        }
        out.indent(depth).w("  </node>");
            
      }
    }
    catch (RuntimeException err) {}
  }

  void writeModbusTree(XWriter out, BINavNode inNode, int depth, int config)
  {
    // The config picks the licence feature, as listed with the MODBUS_*_CONFIG constants.
    String feature;
    // An unknown config value returns before any licence check; config 2, for example, selects
    // "modbusTcp", the same feature as config 1.
    switch (config)
    {
      case MODBUS_RTU_CLIENT_CONFIG: feature = MODBUS_RTU_CLIENT_FEATURE; break;
      case MODBUS_TCP_CLIENT_CONFIG: feature = MODBUS_TCP_CLIENT_FEATURE; break;
      case MODBUS_TCP_GATEWAY_CLIENT_CONFIG: feature = MODBUS_TCP_GATEWAY_CLIENT_FEATURE; break;
      case MODBUS_RTU_SERVER_CONFIG: feature = MODBUS_RTU_SERVER_FEATURE; break;
      case MODBUS_TCP_SERVER_CONFIG: feature = MODBUS_TCP_SERVER_FEATURE; break;
      default: return;
    }
    // Unlike writeFXTree, there is no type-name check here: any non-null node with a licensed
    // feature is written.
    if ((inNode == null) || !isFeatureLicensed("Tridium", feature)) {
        return;
    }
    try {
        String navName = ((BComponent)inNode).getDisplayName(null);
        String navOrd = inNode.getNavOrd().relativizeToSession().toString();
        String navIcon = inNode.getNavIcon().toString();

        out.indent(depth).w("<node name='").safe(navName).w("' ord='").safe(navOrd).w("' icon='").safe(navIcon).w("'>\n");

        BINavNode[] nodes = inNode.getNavChildren();
        for(int i = 0; i < nodes.length; i++) {
          writeTree(out, nodes[i], depth + 2);
        }
        out.indent(depth).w("  </node>");
    }
    catch (RuntimeException err) {}
  }
      
  void writeNDIOTree(XWriter out, BINavNode inNode, int depth)
  {
    // Gated on the ndio feature and the NdioNetwork type name.
    if (!isFeatureLicensed("Tridium", "ndio")) {
        return;
    }
    try {
      String typeIs = inNode.getType().getTypeName();
      if (typeIs == null)
      {
        typeIs = "";
      }
      if(typeIs.equals("NdioNetwork"))
      {
        String navName = ((BComponent)inNode).getDisplayName(null);
        String navOrd = inNode.getNavOrd().relativizeToSession().toString();
        String navIcon = inNode.getNavIcon().toString();

        out.indent(depth).w("<node name='").safe(navName).w("' ord='").safe(navOrd).w("' icon='").safe(navIcon).w("'>\n");

        BINavNode[] nodes = inNode.getNavChildren();
        for(int i = 0; i < nodes.length; i++) {
          writeTree(out, nodes[i], depth + 2);
        }
        out.indent(depth).w("  </node>");
            
      }
    }
    catch (RuntimeException err) {}
  }
    
  void writeRDIOTree(XWriter out, BINavNode inNode, int depth)
  {
    // Gated on the rdio feature, and writes only nodes whose simple type name is RdioNetwork.
    if (!isFeatureLicensed("Tridium", "rdio")) {
        return;
    }
    try {
      String typeIs = inNode.getType().getTypeName();
      if (typeIs == null)
      {
        typeIs = "";
      }
      if(typeIs.equals("RdioNetwork"))
      {
        String navName = ((BComponent)inNode).getDisplayName(null);
        String navOrd = inNode.getNavOrd().relativizeToSession().toString();
        String navIcon = inNode.getNavIcon().toString();

        out.indent(depth).w("<node name='").safe(navName).w("' ord='").safe(navOrd).w("' icon='").safe(navIcon).w("'>\n");

        BINavNode[] nodes = inNode.getNavChildren();
        for(int i = 0; i < nodes.length; i++) {
          writeTree(out, nodes[i], depth + 2);
        }
        out.indent(depth).w("  </node>");
            
      }
    }
    catch (RuntimeException err) {}
  }
    
  void writeSNMPTree(XWriter out, BINavNode inNode, int depth)
  {
     // Gated on the snmp licence with no type or null check; a null node fails at getDisplayName,
     // and the RuntimeException catch leaves no output.
     if (!isFeatureLicensed("Tridium", "snmp")) {
        return;
    }
    
    try {
        String navName = ((BComponent)inNode).getDisplayName(null);
        String navOrd = inNode.getNavOrd().relativizeToSession().toString();
        String navIcon = inNode.getNavIcon().toString();

        out.indent(depth).w("<node name='").safe(navName).w("' ord='").safe(navOrd).w("' icon='").safe(navIcon).w("'>\n");

        BINavNode[] nodes = inNode.getNavChildren();
        for(int i = 0; i < nodes.length; i++) {
          writeTree(out, nodes[i], depth + 2);
        }
        out.indent(depth).w("  </node>");
    }
    catch (RuntimeException err) {}
  }
    
    void writeWirelessStatTree(XWriter out, BINavNode inNode, int depth)
  {
        // Gated on the wirelessStat module being loadable rather than on a licence feature; both
        // the node and its children array are checked for null.
        if (!isModuleLoaded("wirelessStat")) {
        return;
    }
        
        try {
            
            if (inNode != null)
            {
            String navName = ((BComponent)inNode).getDisplayName(null);
            String navOrd = inNode.getNavOrd().relativizeToSession().toString();
            String navIcon = inNode.getNavIcon().toString();

            out.indent(depth).w("<node name='").safe(navName).w("' ord='").safe(navOrd).w("' icon='").safe(navIcon).w("'>\n");

            BINavNode[] nodes = inNode.getNavChildren();
            if (nodes != null)
            {
               for(int i = 0; i < nodes.length; i++) {
               writeTree(out, nodes[i], depth + 2);
               }
            }
            out.indent(depth).w("  </node>");
            }
        }
        catch (RuntimeException err) {}
  }
  
  void writeNovusTree( XWriter out, BINavNode inNode, int depth)
  {
  }
  
    
  void writePointGroupTree(XWriter out, BINavNode inNode, int depth)
  {
    // Handles two node kinds: the BJciPointGroup root, labelled from the lexicon, and
    // BJciPointGroupFolder nodes, labelled with their own display names. Only folder children are
    // recursed into, so any other child of a group or folder is left out, and a node of neither
    // kind writes nothing.
    try {
      if((inNode instanceof BJciPointGroup))
      {
        
        out.indent(depth).w("<node name='").safe(lex.getText("JciApplianceApp.pointGroups")).w("' ord='").safe(inNode.getNavOrd().relativizeToSession().toString()).w("' icon='").safe(inNode.getNavIcon().toString()).w("'>\n");

        BINavNode nodes[] = inNode.getNavChildren();
        for(int n=0; n< nodes.length; n++)
        {
          if ((nodes[n] instanceof BJciPointGroupFolder))
          {
            writePointGroupTree(out, nodes[n], depth + 2);
          }
        }
        out.indent(depth).w("  </node>");
      }
      else if ((inNode instanceof BJciPointGroupFolder))
      {
        out.indent(depth).w("<node name='").safe(inNode.getNavDisplayName(null)).w("' ord='").safe(inNode.getNavOrd().relativizeToSession().toString()).w("' icon='").safe(inNode.getNavIcon().toString()).w("'>\n");

        BINavNode nodes[] = inNode.getNavChildren();
        for(int n=0;n< nodes.length; n++)
        {
          if ((nodes[n] instanceof BJciPointGroupFolder))
          {
            writePointGroupTree(out, nodes[n], depth + 2);
          }
        }
        out.indent(depth).w("  </node>");
      }
    }
    catch (RuntimeException err) {}
  }

  void writeNiagaraTree(XWriter out, BINavNode inNode, int depth)
  {
   // Gated on the niagaraDriver feature. The node is written only when it is a BNiagaraNetwork,
   // under a lexicon label instead of its display name.
   if (!isFeatureLicensed("Tridium", "niagaraDriver")) {
        return;
    }
   
    try {
      if ((inNode instanceof BNiagaraNetwork))
      {
        out.indent(depth).w("<node name='").safe(lex.getText("JciApplianceApp.niagaraNetwork")).w("' ord='").safe(inNode.getNavOrd().relativizeToSession().toString()).w("' icon='").safe(inNode.getNavIcon().toString()).w("'>\n");

        // The children come from a new service lookup rather than from inNode; when called from
        // the rebuild methods, both are the result of the same lookup.
        BINavNode[] nodes = getNiagaraEquipment().getNavChildren();
                
                
        // The local station entry is looked up by the station's name. If it exists, its nav name
        // becomes the name to skip; otherwise the plain station name is used.
        BNiagaraNetwork supNet = ((BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE));
        BNiagaraStation local = (BNiagaraStation) supNet.get( Sys.getStation().getStationName());
        String test = Sys.getStation().getStationName();

        if (local != null)
        {
          test = local.getNavName();
        }
        // skip the entry for this station itself
        for(int i = 0; i < nodes.length; i++)
        {
          if (!nodes[i].getNavName().equalsIgnoreCase(test))
          {
            writeTree(out, nodes[i], depth + 2);
          }
        }
        out.indent(depth).w("  </node>");
      }
    }
    catch (RuntimeException err) {}
  }

  private final void doLink(BComponent fromComp, String fromSlot, BComponent toComp, String toSlot)
  {
    try
    {
      // Both slots are looked up by name, and checkLink validates the pair with no context. Only a
      // valid link is made, added to toComp with a null name and activated. An invalid pair is
      // skipped without output; an exception prints both ORDs and slot names.
      Slot f = fromComp.getSlot(fromSlot);
      Slot t = toComp.getSlot(toSlot);

      Context cx = null;
            

      if (toComp.checkLink(fromComp, f, t, cx).isValid())
      {
        BLink l = toComp.makeLink(fromComp, f, t, cx);
        toComp.add(null, l, cx);
        l.activate();
      }
    }
    catch (Exception ex)
    {
      System.out.println("Link failed:");
      System.out.println("  " + fromComp.getNavOrd() + '.' + fromSlot + " -> " + toComp.getNavOrd() + '.' + toSlot);
      System.out.println("  " + ex);
    }
  }

  @Override
  public Type[] getServiceTypes()
  {
    // get() finds this service through the same TYPE.
    return new Type[] { TYPE };
  }
  
////////////////////////////////////////////////////////////////
// Service Lifecycle
////////////////////////////////////////////////////////////////

  @Override
  public void started()
  {
        
    // Startup work runs in five independent try blocks, in order: rebuild the nav files, link
    // alarm classes to recipients, set up users and profiles, give two folders a category mask,
    // and set one category's mask. A failure in one block is printed and the next still runs.
    try
    {
      rebuildNavFile();
    }
    catch (Exception ex)
    {
        System.out.println("JciApplianceApp did not rebuild navfile");
    }

    try
    {
      
      // The alarm slot of defaultAlarmClass feeds the console's routeAlarm; JCAlarmClass then
      // feeds both the console and the EmailRecipient. A missing child makes a later step throw,
      // which ends this block and skips any links not yet made.
      BAlarmService alarm = (BAlarmService)Sys.getService(BAlarmService.TYPE);
            
      BAlarmClass def = (BAlarmClass)alarm.get("defaultAlarmClass");
      BConsoleRecipient cons = (BConsoleRecipient)alarm.get("AlarmConsole");
      String spn = "alarm";
      String snn = "routeAlarm";
      doLink(def, spn, cons, snn);

      def = (BAlarmClass)alarm.get("JCAlarmClass");

      doLink(def, spn, cons, snn);

      BEmailService email = (BEmailService) Sys.getService(BEmailService.TYPE);
      BEmailRecipient em = (BEmailRecipient)email.get("EmailRecipient");

      doLink(def, spn, em, snn);
    }
    catch (Exception ex)
    {
      System.out.println("Error: Unable to link Alarm classes to Console. " + ex.toString());
    }

    try
    {
      BUserService uServ = (BUserService) Sys.getService(BUserService.TYPE);
            
      // The user service's own mask is set from "8" on every start, whatever it was before.
      uServ.setCategoryMask(BCategoryMask.make("8"), Context.commit);

      boolean foundAdmins = false;

      // Only a direct child folder named userTypes (case-insensitive) is processed. Every BUser
      // directly inside it goes through assignJciProfile, and the loop notes whether HxAdmin is
      // among them.
      BFolder folders[] = (BFolder[])uServ.getChildren(folderClass == null ? (folderClass = classForName("[Ljavax.baja.util.BFolder;", false)) : folderClass);

      if(folders != null)
      {
        for(int n = 0; n < folders.length; n++)
        {
          if(folders[n].getName().equalsIgnoreCase("userTypes"))
          {
            BUser usAuths[] = (BUser[])folders[n].getChildren(userClass == null ? (userClass = classForName("[Ljavax.baja.user.BUser;", false)) : userClass);

            if(usAuths != null)
            {
              for(int s = 0; s < usAuths.length; s++)
              {
                                
                if (usAuths[s].getName().equalsIgnoreCase("HxAdmin"))
                {
                  foundAdmins = true;
                }
                assignJciProfile(uServ, usAuths[s]);   
              }
              // With no HxAdmin present, one is made as a copy of the admin user, pointed at
              // HxNavFile.nav, enabled, added to userTypes, made super user and given a profile.
              // The same branch switches the web login template and adds an fxApp name map when
              // the station has no displayNames slot. These changes therefore happen only on a
              // start that creates the user.
              if(!foundAdmins)
              {
                BUser newHx = new BUser();
                newHx.copyFrom(((BUser)uServ.getAdmin()).asComplex());
                newHx.setNavFile(BOrd.make("file:^HxNavFile.nav"));
                newHx.setEnabled(true);
                newHx.loadSlots();
                folders[n].add("HxAdmin", newHx);
                folders[n].loadSlots();
                // The user is read back from the folder after add, and permissions and profile are
                // applied to that instance.
                BUser adUser = ((BUser)folders[n].get("HxAdmin"));
                                
                adUser.setPermissions(BPermissionsMap.SUPER_USER);
                assignJciProfile(uServ, adUser);

                BWebService webServ = (BWebService)Sys.getService(BWebService.TYPE);
                webServ.setLoginTemplate(BTypeSpec.make("jciFxDriver", "JciLoginTemplate"));

                BStation stn = Sys.getStation();
                BNameMap namingMap = BNameMap.DEFAULT;

                if(stn.get("displayNames") == null) {
                  BNameMap facilitiesNames = BNameMap.make(namingMap, "fxApp", "Facility Explorer");
                  // The third argument of add is the slot flags value.
                  stn.add( "displayNames",  facilitiesNames, 257);
                }
              }
            }
          }
        }
      }
            
    }
    catch (Exception err)
    {
      System.out.println("JciApplianceApp did not configure JCI users. " + err.toString());
    }

    try
    {
      BFolder cust = getCustomControl();
      // Compared by identity with BCategoryMask.NULL; only a folder still at that value gets the
      // mask, so a mask set later by hand survives restarts.
      if (cust.getCategoryMask() == BCategoryMask.NULL)
      {
        cust.setCategoryMask(BCategoryMask.make("4"), Context.commit);
      }
    }
    catch (Exception err)
    {
      System.out.println("JciApplianceApp did not set JCI custom control");
    }

    try
    {
      BFolder folder = getPointExtensionDefaults();
      // Same rule as for customControl, applied to the point-extension defaults folder.
      if (folder.getCategoryMask() == BCategoryMask.NULL)
      {
        folder.setCategoryMask(BCategoryMask.make("4"), Context.commit);
      }
    }
    catch (Exception err)
    {
      System.out.println("JciApplianceApp did not set JCI point ext defaults");
    }

    try
    {
      BCategoryService category = (BCategoryService)Sys.getService(BCategoryService.TYPE);
      
      // Category index 6 of the category service gets the mask built from "20", and only while its
      // mask is NULL. A null category makes the check throw into the catch.
      BCategory navMedia = category.getCategory(6);
      if(navMedia.getCategoryMask() == BCategoryMask.NULL)
      {
        navMedia.setCategoryMask(BCategoryMask.make("20"), Context.commit);
      }
    }
    catch (Exception err) 
    {
      System.out.println("JciApplianceApp did not set JCI categories");
    }
  }
   
  private final void writeNavList() throws Exception
    {
        // Builds Properties/NavFileList.txt with one username=navFileOrd line for each BUser
        // directly under the user service. If the file cannot be resolved, it is created through
        // the file space of NavFile.nav; if that also fails, nothing is written. For example, a
        // user op whose nav file ORD is file:^OpNavFile.nav adds the line op=file:^OpNavFile.nav.
        String path = "file:^Properties/NavFileList.txt";
        
        boolean foundIt = false;
        
        BOrd ord = null;
	BIFile bFile = null;
	String filename = "";
	String userName = "";
	String navName = "";
	String contents = "";
        
        String spath = path;
   
       try
       {
        ord = BOrd.make(spath);
        BIFile nFile = (BIFile)ord.resolve().get();
        bFile = nFile;
        foundIt = true;
       }
       catch (Exception err) 
       {
        System.out.println("NavFileList ERROR, FilePath = " + spath + " NOT Found");
       }
        
       
         if (!foundIt)
         {
         try
         {
          BIFile bFileParent = (BIFile)BOrd.make("file:^NavFile.nav").resolve().get();
          BIFile propFiles = bFileParent.getFileSpace().makeFile(new FilePath("^Properties/NavFileList.txt"));
          bFile = (BIFile)propFiles;
        
         foundIt = true;
         }
       
         catch (Exception err)
         {
           System.out.println("NavFileList NO FILE, ERROR in MakeFile");
           err.printStackTrace();
         }
         }
        
          if (foundIt)
          {
             try
             {
             BUserService userService = (BUserService)Sys.getService(BUserService.TYPE);
             if (userClass == null)
              {      
              userClass = classForName("[Ljavax.baja.user.BUser;", false);
              }
              
              BUser children[] ;
          
              children = (BUser[]) userService.getChildren( userClass);
          
             if(children != null)
             {
             for(int i = 0; i < children.length; i++) {
          
          
             userName = children[i].getUsername();
          
             BOrd navOrd = children[i].getNavFile();
             navName = navOrd.toString();
          
             // Each line ends in \n, and getBytes encodes the text with the platform default
             // charset.
             contents += userName;
             contents += '=';
             contents += navName;
            contents += "\n";
             }
          
             // Written once after the loop, and only when children is non-null.
             FileUtil.write(bFile.getStore(),contents.getBytes());
          
           
             }
             }
            
             catch (Exception err)
             {
             System.out.println("writeNavList, File: " + "file:/Properties/NavFileList.txt" + " NOT FOUND");
             }
          }
          else
          {
          System.out.println("writeNavList, File: " + "file:/Properties/NavFileList.txt" + " NOT FOUND");
          }
    }
   
  private final void assignJciProfile(BUserService uServ, BUser inUser)
  {
    
    // Only users whose web profile is still the workbench default are changed, chosen by name
    // (case-insensitive). Administrator also updates the admin and guest users. HxAdmin gets the
    // handheld profile for both web and mobile, and Operator, Maintenance and Tenant get the web
    // appliance profile. A user already on the handheld profile only has its mobile profile
    // matched to it; all other users are left as they are.
    BWebProfileConfig wbProfCfg = null;
    BMobileWebProfileConfig mbBrwsProfCfg = null;
    if (inUser != null)
    {
      wbProfCfg = ((BWebProfileConfig)inUser.getMixIn(BWebProfileConfig.TYPE));
      mbBrwsProfCfg = ((BMobileWebProfileConfig)inUser.getMixIn(BMobileWebProfileConfig.TYPE));
      if (wbProfCfg != null)
      {
        if (wbProfCfg.getTypeSpec().equals(BTypeSpec.make("workbench:DefaultWbWebProfile")))
        {
          if(inUser.getName().equalsIgnoreCase("Administrator"))
          {
            wbProfCfg.setTypeSpec(BTypeSpec.make("jciFxDriver:JciWebApplianceProfile"));
            // Inside the Administrator branch, wbProfCfg is reused for the admin and guest users,
            // and each is checked for null before use.
            BUser admin = (BUser)uServ.getAdmin();
            wbProfCfg = ((BWebProfileConfig)admin.getMixIn(BWebProfileConfig.TYPE));
            if (wbProfCfg != null)
              wbProfCfg.setTypeSpec(BTypeSpec.make("jciFxDriver:JciWebApplianceProfile"));
            admin = (BUser)uServ.getGuest();
            wbProfCfg = ((BWebProfileConfig)admin.getMixIn(BWebProfileConfig.TYPE));
            if (wbProfCfg != null)
              wbProfCfg.setTypeSpec(BTypeSpec.make("jciFxDriver:JciWebApplianceProfile"));
          }
          if (inUser.getName().equalsIgnoreCase("HxAdmin"))
          {
            wbProfCfg.setTypeSpec(BTypeSpec.make("jciFxDriver:JciHandheldHxProfile"));
            if (mbBrwsProfCfg != null)
            {
              mbBrwsProfCfg.setTypeSpec(BTypeSpec.make("jciFxDriver:JciHandheldHxProfile"));
            }
          }
          if(inUser.getName().equalsIgnoreCase("Operator"))
          {
            wbProfCfg.setTypeSpec(BTypeSpec.make("jciFxDriver:JciWebApplianceProfile"));
          }
          if(inUser.getName().equalsIgnoreCase("Maintenance"))
          {
            wbProfCfg.setTypeSpec(BTypeSpec.make("jciFxDriver:JciWebApplianceProfile"));
          }
          if(inUser.getName().equalsIgnoreCase("Tenant"))
          {
            wbProfCfg.setTypeSpec(BTypeSpec.make("jciFxDriver:JciWebApplianceProfile"));
          }
        }
        else
        {
          if (wbProfCfg.getTypeSpec().equals(BTypeSpec.make("jciFxDriver:JciHandheldHxProfile")))
          {
            if (mbBrwsProfCfg != null)
            {
              mbBrwsProfCfg.setTypeSpec(BTypeSpec.make("jciFxDriver:JciHandheldHxProfile"));
            }
          }
        }
      }
      else // wbProfCfg is null
      {
        System.out.println("assignJciProfile, wbProfCfg is NULL");
      
      }
    }
  }
////////////////////////////////////////////////////////////////
// Attribute Overrides
////////////////////////////////////////////////////////////////

  private static final BCategoryMask editUserMask = BCategoryMask.make("20");
  static String facilityExplorerBrandId="FacExp";

  /**
   * One icon, built from the standard site.png, is shared by every instance.
   */
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("site.png");

  /**
   * Cached Class objects, filled lazily by the x == null ? (x = classForName(...)) : x pattern
   * where they are used. The descriptors are array forms, so classForName returns the element
   * class.
   */
  private static Class appClass;
  static Class userClass;
  static Class folderClass;

  /**
   * With isArray false, an array descriptor yields its component type. For example,
   * "[Ljavax.baja.user.BUser;" gives BUser.class. A missing class is rethrown as
   * NoClassDefFoundError, an Error that the "catch (Exception)" blocks around callers do not
   * catch.
   */
  static  Class classForName(String name, boolean isArray) {
        // isArray true would return the array class itself; every call in this class passes false.
        Class clazz;
        try {
            clazz = Class.forName(name);
            if(!isArray)
                clazz = clazz.getComponentType();
            return clazz;
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

  /**
   * Built during static initialization. appClass is still null at that point, so classForName
   * supplies BJciApplianceApp.class. Every menu label in the nav files comes from this lexicon
   * through JciApplianceApp.* keys.
   */
  private static UiLexicon lex = new UiLexicon(appClass == null ? (appClass = classForName("[Lcom.rennovio.jciFxDriver.appliance.BJciApplianceApp;", false)) : appClass);

  private final void init() {
    // testingMode false keeps isFeatureLicensed asking the licence manager; stnName stays empty
    // until rebuildNavFile runs with a station home.
    navFileExists = false;
    stnName = "";
    testingMode = false;
  }

  public BJciApplianceApp()
  {
    init();
  }

  /**
   * Values of the last writeModbusTree argument; both rebuild methods pass the literals 0 to 4 in
   * this order.
   */
  static final int MODBUS_RTU_CLIENT_CONFIG = 0;
  static final int MODBUS_TCP_CLIENT_CONFIG = 1;
  static final int MODBUS_TCP_GATEWAY_CLIENT_CONFIG = 2;
  static final int MODBUS_RTU_SERVER_CONFIG = 3;
  static final int MODBUS_TCP_SERVER_CONFIG = 4;

  /**
   * Licence feature names selected by config; the TCP client and TCP gateway configs both use
   * modbusTcp.
   */
  static String  MODBUS_RTU_CLIENT_FEATURE = "modbusAsync";
  static String MODBUS_TCP_CLIENT_FEATURE = "modbusTcp";
  static String MODBUS_TCP_GATEWAY_CLIENT_FEATURE = "modbusTcp";
  static String MODBUS_RTU_SERVER_FEATURE = "modbusSlave";
  static String MODBUS_TCP_SERVER_FEATURE = "modbusTcpSlave";
      
      
  /**
   * navFileExists turns true after a complete rebuildNavFile; stnName holds the station name from
   * the last rebuild that had a station home; testingMode makes every licence check pass.
   */
  boolean navFileExists;
  String stnName;
  boolean testingMode;

}
