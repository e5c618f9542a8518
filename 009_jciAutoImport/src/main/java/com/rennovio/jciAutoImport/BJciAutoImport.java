/*
 * Reads a comma-separated import file into child record components, then builds station content
 * from those records: driver networks, devices with their imported points and graphics, schedules,
 * point groups, and linked space and equipment trees. On start, when enabled, it clears old
 * records, reads the file, runs the import in a fixed order and then deletes itself from /fxApp.
 * Networks go first so that devices can resolve them by name. Devices store their slot ords back
 * into their records, and groups, spaces and equipment later look those records up by position.
 * Resource files are parsed to choose a library file and the graphic names whose conditions match.
 */
package com.rennovio.jciAutoImport;

import com.rennovio.jciBacnetParser.ui.BJciBacnetImportManager;
import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciFxDriver.BResourceFileInformation;
import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.rennovio.jciFxDriver.appliance.BJciLinkFolder;
import com.rennovio.jciFxDriver.appliance.BJciPointGroup;
import com.rennovio.jciFxDriver.appliance.BJciPointGroupFolder;
import com.rennovio.jciFxDriver.appliance.BJciPointGroupPoint;
import com.rennovio.jciFxDriver.enums.BJciPctAhuConfigTypes;
import com.rennovio.jciFxDriver.enums.BJciPctCentralCoolingConfigTypes;
import com.rennovio.jciFxDriver.enums.BJciPctSystemTypes;
import com.rennovio.jciFxDriver.enums.BJciPctVavConfigTypes;
import com.rennovio.jciMeters.BJciBacnetDeviceEnergyMeter;
import com.rennovio.jciMeters.BJciModbusAsyncDeviceEnergyMeter;
import com.rennovio.jciMeters.BJciModbusTCPDeviceEnergyMeter;
import com.rennovio.jciMeters.utilities.JciMeterSelectionSupport;
import com.rennovio.jciN2Parser.ui.BJciN2ImportManager;
import com.rennovio.jciSpaces.BJciEquipmentLocatedInSpace;
import com.rennovio.jciSpaces.BJciEquipmentNode;
import com.rennovio.jciSpaces.BJciEquipmentRoot;
import com.rennovio.jciSpaces.BJciEquipmentServedBy;
import com.rennovio.jciSpaces.BJciSpaceNode;
import com.rennovio.jciSpaces.BJciSpaceRoot;
import com.rennovio.jciSpaces.BJciSpaceServedBy;
import com.tridium.bacnet.enums.BBacnetMstpBaudRate;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.link.mstp.BBacnetMstpLinkLayer;
import com.tridium.bacnet.stack.network.BBacnetNetworkLayer;
import com.tridium.bacnet.stack.network.BNetworkPort;
import com.tridium.jcin2.BJciDx9100Device;
import com.tridium.jcin2.BJciN2BDevice;
import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.jcin2.BJciTc9100Device;
import com.tridium.jcin2.BJciXt9100Device;
import com.tridium.modbusAsync.BModbusAsyncDevice;
import com.tridium.modbusAsync.BModbusAsyncNetwork;
import com.tridium.modbusTcp.BModbusTcpDevice;
import com.tridium.modbusTcp.BModbusTcpNetwork;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetOctetString;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.FileUtil;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BEnumSchedule;
import javax.baja.schedule.BNumericSchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.serial.BSerialBaudRate;
import javax.baja.serial.BSerialHelper;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Flags;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;
import javax.baja.util.BFolder;
import javax.baja.util.BNameMap;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * Station component that owns the import. Its dynamic children are the network, device, schedule,
 * group, space and equipment records made by addImportInfo, and its properties hold the
 * directories read from the file. Records are found by class through getChildren, so child slot
 * order follows the file's line order, and every positional id lookup depends on that order.
 */
public class BJciAutoImport extends BComponent
{

  /** Slot for the <code>enabled</code> property */
  public static final Property enabled = newProperty(0, true, null);

  /**
   * Cleared to null on every start, and set to ok only when doRunAutoImport completes its enabled
   * branch.
   */
  public static final Property status = newProperty(Flags.READONLY, BStatus.make(0), null);
  public static final Property faultCause = newProperty(Flags.READONLY, "", null);
  /**
   * Gates tracemessage output. doRunAutoImport switches it off after a run, so later starts are
   * quiet unless it is turned back on.
   */
  public static final Property trace = newProperty(0, true , null);

  /**
   * Filled from the second field of a WorkbenchDir line of the import file.
   */
  public static final Property workbenchDir = newProperty(Flags.READONLY,"", null);
  public static final Property workbenchDirOrd = newProperty(Flags.READONLY,BOrd.NULL, null);
  /**
   * Filled from a ResourceDir line. addImportInfo reads it while building each device's resource
   * ord, so the ResourceDir line must come before the Device lines it applies to; otherwise those
   * ords are built from an empty folder.
   */
  public static final Property resourceDir = newProperty(Flags.READONLY,"", null);
  public static final Property resourceDirOrd = newProperty(Flags.READONLY,BOrd.NULL, null);
  /**
   * Filled from a LibraryDir line and used for device library ords in the same way, so it must
   * also precede the Device lines.
   */
  public static final Property libraryDir = newProperty(Flags.READONLY,"", null);
  public static final Property libraryDirOrd = newProperty(Flags.READONLY,BOrd.NULL, null);
  /**
   * Filled from an ImagesDir line. addSpaces copies this whole folder into the station's
   * Graphics/Images directory and passes it to the image helpers.
   */
  public static final Property spaceImageDir = newProperty(Flags.READONLY,"", null);
  public static final Property spaceImageDirOrd = newProperty(Flags.READONLY,BOrd.NULL, null);
  /**
   * The four import counters are reset to zero on every start.
   */
  public static final Property networkImportCount = newProperty(Flags.READONLY,0, null);
  public static final Property deviceImportCount = newProperty(Flags.READONLY,0, null);
  public static final Property scheduleImportCount = newProperty(Flags.READONLY,0, null);
  public static final Property groupImportCount = newProperty(Flags.READONLY,0, null);
  
  /** Slot for the <code>runAutoImport</code> action */
  public static final Action runAutoImport = newAction(0, null);
  /** Slot for the <code>runReadImportFile</code> action */
  public static final Action runReadImportFile = newAction(0, null);
  /** Slot for the <code>clearImportInfo</code> action */
  public static final Action clearImportInfo = newAction(0, null);

  /**
   * Get the <code>Enabled</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the <code>Enabled</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  /**
   * Get the <code>-status</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#status
   */
  public BStatus getStatus() { return (BStatus)get(status); }

  /**
   * Set the <code>-status</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

  /**
   * Get the <code>-faultCause</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#faultCause
   */
  public String getFaultCause() { return getString(faultCause); }

  /**
   * Set the <code>-faultCause</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#faultCause
   */
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  /**
   * Get the <code>-trace</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#trace
   */
  public boolean getTrace() { return getBoolean(trace); }

  /**
   * Set the <code>-trace</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#trace
   */
  public void setTrace(boolean v) { setBoolean(trace, v, null); }

  
  /**
   * Get the <code>workbenchDir</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#workbenchDir
   */
  public String getWorkbenchDir() { return getString(workbenchDir); }

  /**
   * Set the <code>workbenchDir</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#workbenchDir
   */
  public void setWorkbenchDir(String v) { setString(workbenchDir, v, null); }

  /**
   * Get the <code>workbenchDirOrd</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#workbenchDirOrd
   */
  public BOrd getWorkbenchDirOrd() { return (BOrd)get(workbenchDirOrd); }

  /**
   * Set the <code>workbenchDirOrd</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#workbenchDirOrd
   */
  public void setWorkbenchDirOrd(BOrd v) { set(workbenchDirOrd, v, null); }

  /**
   * Get the <code>resourceDir</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#resourceDir
   */
  public String getResourceDir() { return getString(resourceDir); }

  /**
   * Set the <code>resourceDir</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#resourceDir
   */
  public void setResourceDir(String v) { setString(resourceDir, v, null); }

  /**
   * Get the <code>resourceDirOrd</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#resourceDirOrd
   */
  public BOrd getResourceDirOrd() { return (BOrd)get(resourceDirOrd); }

  /**
   * Set the <code>resourceDirOrd</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#resourceDirOrd
   */
  public void setResourceDirOrd(BOrd v) { set(resourceDirOrd, v, null); }

  /**
   * Get the <code>libraryDir</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#libraryDir
   */
  public String getLibraryDir() { return getString(libraryDir); }

  /**
   * Set the <code>libraryDir</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#libraryDir
   */
  public void setLibraryDir(String v) { setString(libraryDir, v, null); }

  /**
   * Get the <code>libraryDirOrd</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#libraryDirOrd
   */
  public BOrd getLibraryDirOrd() { return (BOrd)get(libraryDirOrd); }

  /**
   * Set the <code>libraryDirOrd</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#libraryDirOrd
   */
  public void setLibraryDirOrd(BOrd v) { set(libraryDirOrd, v, null); }

  /**
   * Get the <code>spaceImageDir</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#spaceImageDir
   */
  public String getSpaceImageDir() { return getString(spaceImageDir); }

  /**
   * Set the <code>spaceImageDir</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#spaceImageDir
   */
  public void setSpaceImageDir(String v) { setString(spaceImageDir, v, null); }

  /**
   * Get the <code>spaceImageDirOrd</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#spaceImageDirOrd
   */
  public BOrd getSpaceImageDirOrd() { return (BOrd)get(spaceImageDirOrd); }

  /**
   * Set the <code>spaceImageDirOrd</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#spaceImageDirOrd
   */
  public void setSpaceImageDirOrd(BOrd v) { set(spaceImageDirOrd, v, null); }

  /**
   * Get the <code>networkImportCount</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#networkImportCount
   */
  public int getNetworkImportCount() { return getInt(networkImportCount); }

  /**
   * Set the <code>networkImportCount</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#networkImportCount
   */
  public void setNetworkImportCount(int v) { setInt(networkImportCount, v, null); }

  /**
   * Get the <code>deviceImportCount</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#deviceImportCount
   */
  public int getDeviceImportCount() { return getInt(deviceImportCount); }

  /**
   * Set the <code>deviceImportCount</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#deviceImportCount
   */
  public void setDeviceImportCount(int v) { setInt(deviceImportCount, v, null); }

  /**
   * Get the <code>scheduleImportCount</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#scheduleImportCount
   */
  public int getScheduleImportCount() { return getInt(scheduleImportCount); }

  /**
   * Set the <code>scheduleImportCount</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#scheduleImportCount
   */
  public void setScheduleImportCount(int v) { setInt(scheduleImportCount, v, null); }

  /**
   * Get the <code>groupImportCount</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#groupImportCount
   */
  public int getGroupImportCount() { return getInt(groupImportCount); }

  /**
   * Set the <code>groupImportCount</code> property.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#groupImportCount
   */
  public void setGroupImportCount(int v) { setInt(groupImportCount, v, null); }

   /**
   * Invoke the <code>runAutoImport</code> action.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#runAutoImport
   */
  public void runAutoImport() { invoke(runAutoImport, null, null); }

  /**
   * Invoke the <code>runReadImportFile</code> action.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#runReadImportFile
   */
  public void runReadImportFile() { invoke(runReadImportFile, null, null); }

  /**
   * Invoke the <code>clearImportInfo</code> action.
   * @see com.rennovio.jciAutoImport.BJciAutoImport#clearImportInfo
   */
  public void clearImportInfo() { invoke(clearImportInfo, null, null); }

  /** @return <code>BJciAutoImport</code> TYPE */
  public Type getType() { return TYPE; }
  
  
  /**
   * Console output goes through here so the trace property can silence it. Several methods print
   * directly with System.out, and that output is not affected by trace.
   */
  public void tracemessage(String tracemsg)
  {
     if (getTrace())
       System.out.println(tracemsg);
  }
  
  /** Slot for the <code>Type</code> */
  public static final Type TYPE = Sys.loadType(BJciAutoImport.class);
  
  /**
   * Runs the whole import from the station start-up path. The reads and imports below all complete
   * before super.started(), so component start-up waits for the import to finish.
   */
  public void started() throws Exception
  {
     tracemessage("jciAutoImport STARTED");
     
     BComponent parent;
     BOrd parentOrd;
     
     tracemessage("jciAutoImport STARTED, parent = " + this.getParent().getParentComponent());
     // This component is only traced. The parent used for self-removal is resolved separately
     // below.
     parent = this.getParent().getParentComponent();
     parentOrd = (BOrd)parent.getSlotPathOrd();
     tracemessage("jciAutoImport STARTED, parent ORD = " + parentOrd);
     
     // The status and the counters are reset even when the component is disabled.
     setStatus(BStatus.nullStatus);
     setNetworkImportCount(0);
     setDeviceImportCount(0);
     setScheduleImportCount(0);
     setGroupImportCount(0);
     
     // Clearing first drops records left from a previous run. addImportInfo ignores Network and
     // Device lines whose slot names already exist, so stale records would otherwise be kept in
     // place of new lines. The file must be read before the import so that the records exist.
     if (getEnabled())
     {
       tracemessage("jciAutoImport STARTED, Enabled!");
       doClearImportInfo();
       doRunReadImportFile();
       doRunAutoImport();
       //cleanup: remove this component once the import has run
       try
       {
         // Removes the child named autoImport from /fxApp and saves the station, so the import
         // runs once per station. Any failure here is only printed, and start-up continues.
         parent = (BComponent)(BOrd.make("station:|slot:/fxApp").get(this).asComponent());
         parent.remove("autoImport");
         Sys.getStation().save();
       }
       catch (Exception e)
       {
         e.printStackTrace();
       }
     }
     // The base start-up runs only after the import and the self-removal attempt.
     super.started();
   }

  
  /**
   * Walks the network records in file order and hands each one to the builder for its type,
   * compared without case. Types other than N2, MSTP, BACNET IP, MODBUS ASYNC and MODBUS TCP are
   * skipped silently. Each builder stores the created network's ord back in its record for
   * getDeviceNetworkByName.
   */
  public void doNetworkImport()
  {
    try 
    {
      String networkType;
      String objectName;
      BJciAutoNetworkAdd networkAdd;
      
      Class clazz = null;

      // The record class is looked up once through classFor and cached in a static field, so later
      // calls skip Class.forName.
      Class cls = (clazz = networkAddClass) == null ? (networkAddClass = classFor("[Lcom.rennovio.jciAutoImport.BJciAutoNetworkAdd;", false)) : clazz;

      // getChildren returns only the children of that class, in slot order.
      Object[] ags = getChildren(cls);
      for (int nbr = 0; nbr < ags.length; nbr++)
      {
        networkAdd = ((BJciAutoNetworkAdd)ags[nbr]);
        networkType = networkAdd.getNetworkType();
        // The escaped name is only used for tracing; the builders read the name stored in the
        // record.
        objectName = SlotPath.escape(networkAdd.getNetworkName());

        tracemessage("jciAutoImport doNetworkImport, Add Network: " + objectName);
        
        if ( networkType.equalsIgnoreCase("N2") )
          addN2Network(networkAdd);
        
        // The type is upper-cased because addBacnetNetwork tests it with case-sensitive indexOf.
        // MSTP and BACNET IP both go to the same builder.
        if ( networkType.equalsIgnoreCase("MSTP") || 
             networkType.equalsIgnoreCase("BACNET IP") )
          addBacnetNetwork(networkAdd, networkType.toUpperCase());
        
        if ( networkType.equalsIgnoreCase("MODBUS ASYNC") )
          addModbusAsyncNetwork(networkAdd);
        
        if ( networkType.equalsIgnoreCase("MODBUS TCP") )
          addModbusTCPNetwork(networkAdd);
      }
     
    } 
    catch (Exception e) 
    {
      e.printStackTrace();
    }
  }  

  
  /**
   * Creates each device record's device on its network, in file order. Meter masters are loaded
   * first when needed. Each builder writes the new device's slot ord back into its record for the
   * later space and equipment steps.
   */
  public void doDeviceImport()
  {
    try 
    {
      BJciAutoNetworkAdd networkAdd;
      BJciAutoDeviceAdd deviceAdd;
      Class clazz = null;
      String   networkName, deviceName, deviceAddrStr, deviceType;
      String   resFileName, altResPath, libraryFileName, bacnetId;
      BOrd     resFileOrd, libFileOrd;
      
      tracemessage("jciAutoImport, doDeviceImport, getting DEVs");
      Class cls = (clazz = deviceAddClass) == null ? (deviceAddClass = classFor("[Lcom.rennovio.jciAutoImport.BJciAutoDeviceAdd;", false)) : clazz;

      Object[] ags = getChildren(cls);

      // haveMeterDevices is set by addImportInfo when a Device line's type field starts with EM,
      // and only then is the meter palette loaded. The masters are read by index 0, 1 and 2 and
      // cast to the EM1000, EM2000 and EM3000 meter types. When no masters load, the fields keep
      // their previous value and the builders create fresh meter components if those are null.
      if (haveMeterDevices)
      {
        haveMeterMasters = checkForMeters();
        if (haveMeterMasters)
        {
          em1000Master = (BJciModbusAsyncDeviceEnergyMeter)selectsupport.getMeterMaster(0);
          em2000Master = (BJciBacnetDeviceEnergyMeter)selectsupport.getMeterMaster(1);
          em3000Master = (BJciModbusTCPDeviceEnergyMeter)selectsupport.getMeterMaster(2);
        }
      }

      // Devices are processed in file order. The network type of the matched network record, not
      // anything in the device line, decides which builder runs.
      for (int nbr = 0; nbr < ags.length; nbr++)
      {
        deviceAdd = (BJciAutoDeviceAdd)ags[nbr];

        networkName = deviceAdd.getNetworkName();
        deviceName = deviceAdd.getDeviceName();
        deviceAddrStr = deviceAdd.getDeviceAddress();
        // This field supplies the controller type for every network type, not only N2.
        deviceType = deviceAdd.getN2DeviceType();
        resFileOrd = deviceAdd.getResourceFileOrd();
        libFileOrd = deviceAdd.getLibraryFileOrd();
        resFileName = deviceAdd.getResourceFileName();
        altResPath = deviceAdd.getAltResourceFilePath();
        libraryFileName = deviceAdd.getLibraryFileName();
        bacnetId = deviceAdd.getBacnetDeviceId();

        // A device whose network name matches no network record is skipped without a message.
        networkAdd = getNetworkInfo(networkName);
        if (networkAdd != null)
        {
          int netNbr = networkAdd.getNetworkNumber();
          String netType;
          
          netType = networkAdd.getNetworkType();
          if (netType.equalsIgnoreCase("N2"))
            addN2Device(deviceAdd, networkName, deviceName, deviceType, getDeviceAddressFromAddrStr(deviceAddrStr, netType), resFileOrd, libFileOrd);
        
          // On an MSTP network, a type starting with EM2000 is built through addBACnetIPDevice so
          // it can be copied from the EM2000 master. In that call the bacnet id field is passed in
          // the host-string position.
          if (netType.equalsIgnoreCase("MSTP"))
          {
           if (deviceType.startsWith("EM2000"))
             addBACnetIPDevice(deviceAdd, networkName, netNbr, deviceName, deviceType, getDeviceAddressFromAddrStr(deviceAddrStr, netType),  resFileOrd, libFileOrd, bacnetId);
           else
             addMstpDevice(deviceAdd, networkName, netNbr, deviceName, getDeviceAddressFromAddrStr(deviceAddrStr, netType), netNbr,  resFileOrd, libFileOrd, bacnetId);
          }
          
          if (netType.equalsIgnoreCase("MODBUS ASYNC"))
          {
            System.out.println("add modbus async device");
            addModBusAsyncDevice(deviceAdd, networkName, deviceName, deviceType, getDeviceAddressFromAddrStr(deviceAddrStr, netType) );
          }
          
          // For MODBUS TCP, the bacnet id field is parsed as the Modbus device address, and the
          // address field carries the host with an optional :port.
          if (netType.equalsIgnoreCase("MODBUS TCP"))
          {
            System.out.println("add modbus tcp device");
            addModBusTCPDevice(deviceAdd, networkName, deviceName, deviceType, getDeviceAddressFromAddrStr(bacnetId, netType), deviceAddrStr);
          }       

          // For BACNET IP, the bacnet id field becomes the device object instance, and the address
          // field is parsed as the host and optional port.
          if (netType.equalsIgnoreCase("BACNET IP"))
            {
              System.out.println("add bacnet ip device");
             addBACnetIPDevice(deviceAdd, networkName, netNbr, deviceName, deviceType, getDeviceAddressFromAddrStr(bacnetId, netType),  resFileOrd, libFileOrd, deviceAddrStr );
            }
        }
      }  
    } 
    catch (Exception e) 
    {
      e.printStackTrace();
    }
  }  

  
  /**
   * Parses the address text as a decimal int. Text that does not parse prints a stack trace and
   * yields 1, so "12" gives 12 and "A1" gives 1.
   */
  public int getDeviceAddressFromAddrStr(String devAddrStr, String netType)
  {
    int deviceAddr;
    
    deviceAddr = 1;
    
    try
    {
      deviceAddr = Integer.parseInt(devAddrStr);
    }
    catch (NumberFormatException nfe)
    {
      System.out.println("getDeviceAddressFromAddrStr, ERROR in converting address: " + devAddrStr);
      nfe.printStackTrace();
    }
  
    if (netType.equalsIgnoreCase("N2"))
    {
      if (deviceAddr >= 1 && deviceAddr <= 255)
        return deviceAddr;
    }
    
    if (netType.equalsIgnoreCase("MODBUS TCP"))
    {
      if (deviceAddr >= 1 && deviceAddr <= 247)
        return deviceAddr;
    }
    
    if (netType.equalsIgnoreCase("MSTP"))
        return deviceAddr;
    
    if (netType.equalsIgnoreCase("MODBUS ASYNC"))
        return deviceAddr;
    
    if (netType.equalsIgnoreCase("BACNET IP"))
        return deviceAddr;
    
    return deviceAddr;
  }
 
  
  /**
   * Searches the network records one by one, comparing names without case. The first record whose
   * name matches is returned, and null means no match.
   */
  public BJciAutoNetworkAdd getNetworkInfo(String networkName)
  {
    BJciAutoNetworkAdd netAdd;
    BJciAutoNetworkAdd candidate;
    Class clazz = null;
      
    tracemessage("jciAutoImport, getNetworkInfo, getting NETs");
    netAdd = null;
      
    Class cls = (clazz = networkAddClass) == null ? (networkAddClass = classFor("[Lcom.rennovio.jciAutoImport.BJciAutoNetworkAdd;", false)) : clazz;

    Object[] ags = getChildren(cls);
    for (int nbr = 0; nbr < ags.length; nbr++)
    {
      candidate = ((BJciAutoNetworkAdd)ags[nbr]);
      if (candidate.getNetworkName().equalsIgnoreCase(networkName))
      {
        netAdd = candidate;
        break;
      }
    }  
    
    return netAdd;
  }
   
  
  /**
   * Creates an N2 device whose class is chosen by the type's prefix, adds it to the named network
   * and stores its ord in the record. When a resource file is given, it also configures and
   * imports the device's points and builds its graphics. If the network cannot be resolved, the
   * add throws, and the exception ends doDeviceImport's loop.
   */
  public void addN2Device(BJciAutoDeviceAdd devAdd, String networkName, String deviceName,  String deviceType, int deviceAddr, BOrd resFileOrd, BOrd libFileOrd)
  {
    BJciN2Network netN2;
    BJciN2Device n2Device;
    
    netN2 = (BJciN2Network)getDeviceNetworkByName(networkName);
    
    n2Device = null;
    
    tracemessage("jciAutoImport, addN2Device, name = " + deviceName + ", device addr = " + deviceAddr + ", file = " + resFileOrd.toString());
    
    // The prefix tests are independent, so a type matching several of them takes the last match.
    // For example, "TC..." selects the TC9100 class, while "TEC..." falls to the N2O class.
    if (deviceType.startsWith("XTM"))
      n2Device = new BJciXt9100Device();
    
    if (deviceType.startsWith("TC"))
      n2Device = new BJciTc9100Device();
    
    if (deviceType.startsWith("DX"))
      n2Device = new BJciDx9100Device();
    
    if (deviceType.startsWith("VMA"))
      n2Device = new BJciN2BDevice();
    
    if (deviceType.startsWith("AHU"))
      n2Device = new BJciN2ODevice();
    
    if (deviceType.startsWith("FX"))
      n2Device = new BJciN2ODevice();
    
    if (deviceType.startsWith("MIG"))
      n2Device = new BJciN2ODevice();
    
    if (deviceType.startsWith("PHX"))
      n2Device = new BJciN2ODevice();
    
    if (deviceType.startsWith("TEC"))
      n2Device = new BJciN2ODevice();
    
    if (deviceType.startsWith("UNT"))
      n2Device = new BJciN2ODevice();

    if (deviceType.startsWith("VAV"))
      n2Device = new BJciN2ODevice();
    
    if (deviceType.startsWith("VND"))
      n2Device = new BJciN2ODevice();
    
    // Any type without a known prefix, including an empty one, also becomes an N2O device.
    if (n2Device == null)
      n2Device = new BJciN2ODevice();
    
    if (n2Device != null)
    {
      n2Device.setAddress(deviceAddr);
      n2Device.setControllerType(deviceType);
      
      // After the add, the network's devices are scanned by name, without case, to get the mounted
      // device and record its slot ord. addServedByNodes and the equipment builders later read
      // that ord.
      netN2.add(deviceName, n2Device);
      
      n2Device = null;
      BDevice[] devices = netN2.getDevices();
      for( int devicenbr = 0; devicenbr < devices.length; devicenbr++ ) 
      {
        if (devices[devicenbr].getName().equalsIgnoreCase(deviceName))
        {
          n2Device = (BJciN2Device)devices[devicenbr];
          devAdd.setDeviceOrd(n2Device.getSlotPathOrd());
          break;
        }
      }
    
      // Resource processing runs only when the record had a resource file name; otherwise
      // addImportInfo stores BOrd.NULL.
      if (!resFileOrd.isNull())
      {
        BResourceFileInformation resInfo;
        BOrd libOrd;
        BJciN2ImportManager n2Import;
        BJciDeviceMixIn djci;
        String libFileName;

        djci = (BJciDeviceMixIn)n2Device.getMixIn(BJciDeviceMixIn.TYPE);
        resInfo = djci.getResourceFileInfo();
        resInfo.setResourceFile(resFileOrd);
        // The resource file's extension picks the parser that returns a library path. An empty
        // result leaves the library ord as BOrd.NULL.
        libFileName = doFieldResourceFileChanged(resInfo);

        libOrd = BOrd.NULL;
        if (libFileName.length() > 0)
          libOrd = BOrd.make(libFileName);
      
        tracemessage("jciAutoImport, libFile = " + libFileName + ", ORD = " + libOrd);

        resInfo.setSystemLibraryFile(libOrd);
    
        djci = (BJciDeviceMixIn)n2Device.getMixIn(BJciDeviceMixIn.TYPE);
        djci.setResourceFileInfo(resInfo);
        
        djci = (BJciDeviceMixIn)n2Device.getMixIn(BJciDeviceMixIn.TYPE);
        // The importer is bound to this network before importing. The graphic, hx graphic, clean
        // and menu flags are set after the point import, in this order.
        n2Import = new BJciN2ImportManager();

        n2Import.setParserN2Network(netN2);
        n2Import.importN2Device(n2Device, djci);
        djci.setCreateNewGraphicFile(true);
        djci.doCreateGraphic(n2Device);
        djci.setCreateHxGraphicFile(true);
        djci.doCreateHxGraphic(n2Device);
        djci.setCleanGraphic(true);
        djci.setUpdateActionMenus(true);
      }
    }
  }
  
  
  /**
   * Adds a Modbus serial device. A type starting with EM1000 gets a copy of the EM1000 master, or
   * a new meter when no master loaded; anything else becomes a plain async device. newCopy leaves
   * the master itself untouched, so each meter gets its own component.
   */
  public void addModBusAsyncDevice(BJciAutoDeviceAdd devAdd, String networkName, String deviceName, String deviceType, int deviceAddr)
  {
    BModbusAsyncNetwork modbusNetwork;
    BModbusAsyncDevice modbusDevice;
    
    modbusNetwork = (BModbusAsyncNetwork)getDeviceNetworkByName(networkName);
     
    tracemessage("jciAutoImport, addModBusAsyncDevice, name = " + deviceName + ", device addr = " + deviceAddr + " ctrltype " + deviceType);
    
    modbusDevice = null; 
    
    if (deviceType.startsWith("EM1000"))
    {
      if (em1000Master != null)
      {
        System.out.println("have the em1000 meter master");
        modbusDevice = (BJciModbusAsyncDeviceEnergyMeter)em1000Master.newCopy();
      }
      else
      {
        System.out.println("do not have em1000 meter master");
        modbusDevice = new BJciModbusAsyncDeviceEnergyMeter();
      }
    }
    else
    {
      System.out.println("modbus async not a meter");
      modbusDevice = new BModbusAsyncDevice();
    }
         
    if (modbusDevice != null)
    {
      modbusDevice.setDeviceAddress(deviceAddr);
      
      modbusNetwork.add(deviceName, modbusDevice);
    }
    
    // The added device is found again by name so its slot ord can be stored in the record. A null
    // network makes this method throw into doDeviceImport's catch.
    modbusDevice = null;
    BDevice[] devices = modbusNetwork.getDevices();
    for( int devicenbr = 0; devicenbr < devices.length; devicenbr++ ) 
    {
      if (devices[devicenbr].getName().equalsIgnoreCase(deviceName))
      {
        modbusDevice = (BModbusAsyncDevice)devices[devicenbr];
        devAdd.setDeviceOrd(modbusDevice.getSlotPathOrd());
        break;
      }
    }
    
  }
  
  
  /**
   * Adds a Modbus TCP device the same way for EM3000 types, then sets its IP and port from
   * hostStr. The port defaults to 502 when none is given.
   */
  public void addModBusTCPDevice(BJciAutoDeviceAdd devAdd, String networkName, String deviceName, String deviceType, int deviceAddr, String hostStr)
  {
    BModbusTcpNetwork modbusNetwork;
    BModbusTcpDevice modbusDevice;
    
    modbusNetwork = (BModbusTcpNetwork)getDeviceNetworkByName(networkName);
    
    tracemessage("jciAutoImport, addModBusTCPDevice, name = " + deviceName + ", device addr = " + deviceAddr + ", ctrltype: " + deviceType + ", TCPaddr: " + hostStr);
    
    modbusDevice = null; 
    
    if (deviceType.startsWith("EM3000"))
    {
      if (em3000Master != null)
      {
        System.out.println("have the em3000 meter master");
        modbusDevice = (BJciModbusTCPDeviceEnergyMeter)em3000Master.newCopy();
      }
      else
      {
        System.out.println("do not have the em3000 meter master");
        modbusDevice = new BJciModbusTCPDeviceEnergyMeter();
      }
    }
    else
    {
      System.out.println("not a meter");
      modbusDevice = new BModbusTcpDevice();
    }
         
    if (modbusDevice != null)
    {
      modbusDevice.setDeviceAddress(deviceAddr);
      
      // The six returned bytes are the four address octets followed by the port, high byte first.
      byte[] ipAddr = getIpAddressforDevice(hostStr, "MODBUS TCP");

      // Masking with 0xff turns the signed bytes back into 0..255. For example, the byte 0xC0 is
      // -64 in Java and becomes 192.
      String addrStr = ((int )(ipAddr[0]) & 0xff) + "." + ((int )(ipAddr[1]) & 0xff)+ "." + ((int )(ipAddr[2]) & 0xff)+ "." + ((int )(ipAddr[3]) & 0xff);

      // The port is rebuilt from its two bytes, so 0x01 and 0xF6 give 1 * 256 + 246 = 502.
      int port = ((int )(ipAddr[4]) & 0xff) * 256 + ((int )(ipAddr[5]) & 0xff);
      
      System.out.println("addModBusTCPDevice, IP: " + addrStr + ", Port: " + port);

      modbusDevice.setIpAddress(addrStr);   
      modbusDevice.setPort(port);
      
      modbusNetwork.add(deviceName, modbusDevice);
    }
    
    modbusDevice = null;
    BDevice[] devices = modbusNetwork.getDevices();
    for( int devicenbr = 0; devicenbr < devices.length; devicenbr++ ) 
    {
      if (devices[devicenbr].getName().equalsIgnoreCase(deviceName))
      {
        modbusDevice = (BModbusTcpDevice)devices[devicenbr];
        devAdd.setDeviceOrd(modbusDevice.getSlotPathOrd());
        break;
      }
    }
    
  }

  
  /**
   * Adds a BACnet device addressed over IP, copying the EM2000 master for EM2000 types. When a
   * resource file is given, it then picks the library, imports the points and builds the graphics.
   * A failed add is only printed, and the name scan that follows finds any existing device with
   * that name.
   */
  public void addBACnetIPDevice(BJciAutoDeviceAdd devAdd, String networkName, int netNumber, String deviceName, String controllerName, int deviceAddr, BOrd resFileOrd, BOrd libFileOrd, String hostStr)
  {
    BBacnetNetwork   bacNetwork;
    BBacnetDevice    bacDevice;
    
    bacNetwork = (BBacnetNetwork)getDeviceNetworkByName(networkName);
    
    tracemessage("jciAutoImport, addBACnetIPDevice, name = " + deviceName + ", device addr = " + deviceAddr + " ctrltype " + controllerName + ", ResFile: " + resFileOrd.toString());
    
    bacDevice = null;
    
    if (controllerName.startsWith("EM2000"))
    {
      if (em2000Master != null)
      {
        System.out.println("have the em2000 meter master");
        bacDevice = (BJciBacnetDeviceEnergyMeter)em2000Master.newCopy();
      }
      else
      {
        System.out.println("do not have the em2000 meter master");
        bacDevice = new BJciBacnetDeviceEnergyMeter();
      }
    }
    else
    {
      System.out.println("not a meter");
      bacDevice = new BBacnetDevice();
    }
    
    if ( bacDevice != null )
    {
      BBacnetAddress bacAddr;
      bacAddr  = new BBacnetAddress();
      
      // IP address type
      bacAddr.setAddressType(2);
      // The MAC is the six bytes of IP plus port from getIpAddressforDevice, with 47808 as the
      // default port.
      bacAddr.setMacAddress(BBacnetOctetString.make(getIpAddressforDevice( hostStr, "BACnet IP")) );
      bacAddr.setNetworkNumber(netNumber);
      
      bacDevice.setAddress( bacAddr );
      // object type 8 is the BACnet device object
      bacDevice.setObjectId(BBacnetObjectIdentifier.make(8, deviceAddr ), null);

      try 
      {
        bacNetwork.add(deviceName, bacDevice);
      }
      catch  (Exception e)
      {
        System.out.println("addBACnetIPDevice Exception: " + e.getMessage());
      }
    }
    
    //get ord of added device
    bacDevice = null;
    // The scan finds the mounted device by name without case and records its slot ord in the
    // device record.
    BDevice[] devices = bacNetwork.getDevices();
    for( int devicenbr = 0; devicenbr < devices.length; devicenbr++ ) 
    {
      if (devices[devicenbr].getName().equalsIgnoreCase(deviceName))
      {
        bacDevice = (BBacnetDevice)devices[devicenbr];
        devAdd.setDeviceOrd(bacDevice.getSlotPathOrd());
        break;
      }
    }
 
    if (!resFileOrd.isNull())
    {
      BResourceFileInformation resInfo;
      BOrd libOrd;
      String libFileName;
      BJciDeviceMixIn  djci;

      djci = (BJciDeviceMixIn)bacDevice.getMixIn(BJciDeviceMixIn.TYPE);
      resInfo = djci.getResourceFileInfo();
      resInfo.setResourceFile(resFileOrd);
      libFileName = doFieldResourceFileChanged(resInfo);

      libOrd = BOrd.make(libFileName);
      
      tracemessage("jciAutoImport, libFile = " + libFileName + ", ORD = " + libOrd);

      resInfo.setSystemLibraryFile(libOrd);

      // This device's resource info gets the kitPxGraphics graphics type, which the MS/TP and N2
      // builders do not set.
      resInfo.setGraphicsType("kitPxGraphics");
    
      djci = (BJciDeviceMixIn)bacDevice.getMixIn(BJciDeviceMixIn.TYPE);
      djci.setResourceFileInfo(resInfo);
    
      djci.setResourceFileInfo(resInfo);
      
      // For a .csv resource, the graphics are built before the point import as well as after it.
      if ( resFileOrd.toString().endsWith(".csv") )
      {
        djci.setCreateNewGraphicFile(true);
        djci.setCreateHxGraphicFile(true);
        djci.doCreateGraphic(bacDevice);
        djci.doCreateHxGraphic(bacDevice); 

      }
      BJciBacnetImportManager bacImport;
      bacImport = new BJciBacnetImportManager();
      bacImport.BacNetNetwork = bacNetwork;
      String ResFileName = "";     
      // Import and graphic failures are caught here, so the method still returns normally to
      // doDeviceImport.
      try {
      bacImport.importBacNetDevice(bacDevice, djci);
      djci.setCreateNewGraphicFile(true);
      djci.setCreateHxGraphicFile(true);
      djci.setCleanGraphic(true);
      djci.setUpdateActionMenus(true);
      djci.doCreateGraphic(bacDevice);
      djci.doCreateHxGraphic(bacDevice);
      } catch (Exception e) {
           System.out.println("addBACnetIPDevice Import Exception: " + e.getMessage());
           e.printStackTrace();
          }
    }
  }

  
  public byte[] getIpAddressforDevice(String hostStr, String netType)
  {
    String[] tmpAddr;
    byte ipAddr[] = {10, 0, 0, 1, (byte)0xBA, (byte)0xC0 };
    // buf refers to the same array as ipAddr, so the writes below are what gets returned.
    byte buf[] = ipAddr;
    
    System.out.println("getIpAddressforDevice, IP Str: " + hostStr + ", Network Type: " + netType);
    
    try
    {
      tmpAddr = TextUtil.split(hostStr, '.');
      //parse should contain 4 things seperated by .
      //and the last item may carry a : seperated port override
      if (tmpAddr.length == 4)
      {   
        int cnt;
        String[] lastParts;
        int b0, b1, b2, b3 = 0;

        b0 = Integer.parseInt(tmpAddr[0]);
        b1 = Integer.parseInt(tmpAddr[1]);
        b2 = Integer.parseInt(tmpAddr[2]);
        
        int port = 0xBAC0; //47808 default port for BACnet IP
        byte tmpMSB = (byte)0xBA;
        byte tmpLSB = (byte)0xC0;
        
        if (netType.equalsIgnoreCase("MODBUS TCP"))
        {
          port = 0x1F6; //502;
          tmpMSB = 0x01;
          tmpLSB = (byte)0xf7;
        }
        
        //now check last colon
        lastParts = TextUtil.split(tmpAddr[3], ':');
        
        if(lastParts.length == 2)
        {
          cnt = 0;
          b3 = Integer.parseInt(lastParts[cnt]);
          cnt++;
          
          String portStr = lastParts[cnt];
          if (portStr.indexOf("x") > -1)
          {
            port = Integer.parseInt(portStr.substring(portStr.indexOf("x") + 1, portStr.length()), 16);
            System.out.println("getIpAddressforDevice, Port Str: " + lastParts[cnt] + ", Hex Port: " + port );
          }
          else
          {
            port = Integer.parseInt(lastParts[cnt]);
            System.out.println("getIpAddressforDevice, Port Str: " + lastParts[cnt] + ", Dec Port: " + port);
          }
        }
        else
        {
           //no port override, keep the default port
           b3 = Integer.parseInt(tmpAddr[3]);
        }
        // Splits the port into bytes: 47808 / 256 = 186 (0xBA) and 47808 % 256 = 192 (0xC0). A
        // port above 65535 does not fit, and its high part is cut to a byte by the cast.
        int realPortHibyte = port / 256;
        int realPortLobyte = port % 256;
        ipAddr[4] = (byte) realPortHibyte;
        ipAddr[5] = (byte) realPortLobyte;
        System.out.println("getIpAddressforDevice, Port: " + port + ", HB: " +  realPortHibyte + ", LB: " +  realPortLobyte);
        
        System.out.println("getIpAddressforDevice, IP: " + b0 + "." + b1+ "." + b2+ "." + b3 + ":" + ( realPortHibyte * 256 + realPortLobyte)+ ", HB: " +  ipAddr[4] + ", LB: " +  ipAddr[5]);
          
        if (b0 >= 0 && b0 < 256 &&
            b1 >= 0 && b1 < 256 && 
            b2 >= 0 && b2 < 256 && 
            b3 >= 0 && b3 < 256 )
        {
          ipAddr[0] = (byte)b0;
          ipAddr[1] = (byte)b1;
          ipAddr[2] = (byte)b2;
          ipAddr[3] = (byte)b3;
        }
      }
    }
    catch (NumberFormatException nfe)
    {
      System.out.println("getIpAddressforDevice, ERROR, input IP: " + hostStr);
      nfe.printStackTrace();
    }
    
    return buf;
  }

  
  /**
   * Loads the meter palette from the jciMeters module along with its master meters. The selection
   * support is kept in a field so doDeviceImport can read the masters, and the return value says
   * whether the masters loaded.
   */
  public boolean checkForMeters()
  {
    BOrd paletteord = BOrd.make("module://jciMeters/module.palette");
    
    selectsupport = new JciMeterSelectionSupport(paletteord);

    selectsupport.loadPaletteInfo();
    return selectsupport.loadMeterMasters();
  }   
  
  
  /**
   * Copies the FakePoint and FakeAlarm templates from /fxApp/customControl into the device's
   * points, then links SineWave.out and Random.out to their in16 slots. Copies are added, so the
   * templates stay in customControl. A missing template or source skips that point or link.
   */
  public void addDemoPoints(BDevice device)
  {
      BControlPoint childPoint, FakePoint , FakeAlarm;
      BNumericPoint Random, SineWave;
      BFolder customControl;
      BPointDeviceExt points;
      
      try 
      {
        points = null;
        // Only BACnet and N2 devices supply a point container. For any other device, points stays
        // null and the first add throws into the catch below.
        if (device instanceof BBacnetDevice)
            points = ((BBacnetDevice)device).getPoints();
        if ( device instanceof BJciN2Device )
            points = ((BJciN2Device)device).getPoints();
        
        // The templates are found at a fixed path; if that folder is missing, the lookup throws
        // into the catch below.
        customControl = (BFolder)BOrd.make("station:|slot:/fxApp/customControl").get(this).asComponent();
        
        FakePoint = (BControlPoint)customControl.get("FakePoint");
        FakeAlarm = (BControlPoint)customControl.get("FakeAlarm");
        Random = (BNumericPoint)customControl.get("Random");
        SineWave = (BNumericPoint)customControl.get("SineWave");
        
        if ( FakePoint != null )
        {
          points.add("FakePoint", (BControlPoint)FakePoint.newCopy());
          
          childPoint = (BControlPoint)points.get("FakePoint");
          if ( SineWave != null )
            doLink(SineWave, "out", (BControlPoint)childPoint, "in16");     
        }

        if ( FakeAlarm != null )
        {
          points.add("FakeAlarm", (BControlPoint)FakeAlarm.newCopy());
          
          childPoint = (BControlPoint)points.get("FakeAlarm");     
          if ( Random != null )
            doLink(Random, "out", (BControlPoint)childPoint, "in16");  
        }
      }
      catch (Exception e)
      {
        tracemessage("jciAutoImport, addDemoPoints EXCEPTION");
        e.printStackTrace();
      }
  }

  
  /**
   * Adds a BACnet MS/TP device. The device is added to the network first, then found by name and
   * given its routed one-byte MAC, network number and device object id. When a resource file is
   * given, its library is chosen and the points and graphics are built, followed by the demo
   * points.
   */
  public void addMstpDevice(BJciAutoDeviceAdd devAdd, String networkName, int netNumber, String deviceName, int deviceAddr, int bacnetNumber, BOrd resFileOrd, BOrd libFileOrd, String bacnetDeviceId)
  {
    BBacnetNetwork   bacNetwork;
    BBacnetDevice    bacDevice;
    
    try 
    {
      bacNetwork = (BBacnetNetwork)getDeviceNetworkByName(networkName);
    
      bacDevice = null;
      bacDevice = new BBacnetDevice();

      if ( bacDevice != null )
      {
        BBacnetAddress bacAddr;
        int objId;
        bacAddr  = new BBacnetAddress();

        // routed (MS/TP) address type
        bacAddr.setAddressType(3);
        // The MAC is a single byte, so only the low eight bits of the address survive: 300 becomes
        // 44.
        bacAddr.setMacAddress(BBacnetOctetString.make(new byte[]{(byte)deviceAddr}));
        bacAddr.setNetworkNumber(netNumber);

        // A failed add is only printed; the following scan can still find an existing device with
        // this name and configure it.
        try 
        {
          bacNetwork.add(deviceName, bacDevice);
        }
        catch  (Exception e)
        {
          System.out.println("addMstpDevice Exception: " + e.getMessage());
        }
        
        //get ord of added device
        bacDevice = null;
        BDevice[] devices = bacNetwork.getDevices();
        
        for( int devicenbr = 0; devicenbr < devices.length; devicenbr++ ) 
        {
          if (devices[devicenbr].getName().equalsIgnoreCase(deviceName))
          {
            bacDevice = (BBacnetDevice)devices[devicenbr];
            //set address and object id
            bacDevice.setAddress( bacAddr );
            // With no bacnet id, the instance is derived from the network number and the MAC.
            // Network 5 with address 12 gives 5 * 100 + 12 = 512, and address 120 gives 5 * 1000 +
            // 120 = 5120. A given id that is not numeric throws, and the outer catch traces the
            // error and skips the remaining steps.
            if ("".equals(bacnetDeviceId))
            {
              if (deviceAddr > 99)
                objId = netNumber * 1000 + deviceAddr;
              else
                objId = netNumber * 100 + deviceAddr;
            }
            else
              objId = Integer.parseInt(bacnetDeviceId);

            // object type 8 is the BACnet device object
            bacDevice.setObjectId(BBacnetObjectIdentifier.make(8, objId), null);

            devAdd.setDeviceOrd(bacDevice.getSlotPathOrd());
            
            tracemessage("jciAutoImport ADDED device OBJID = " + bacDevice.getObjectId());
            break;
          }
        }
    
        // Resource processing follows the same order as in addN2Device: library choice, resource
        // info update, point import, then graphics.
        if (!resFileOrd.isNull())
        {
          BResourceFileInformation resInfo;
          BOrd libOrd;
          String libFileName;
          BJciDeviceMixIn  djci;

          djci = (BJciDeviceMixIn)bacDevice.getMixIn(BJciDeviceMixIn.TYPE);
          resInfo = djci.getResourceFileInfo();
          resInfo.setResourceFile(resFileOrd);
          libFileName = doFieldResourceFileChanged(resInfo);

          libOrd = BOrd.make(libFileName);
      
          tracemessage("jciAutoImport, libFile = " + libFileName + ", ORD = " + libOrd);

          resInfo.setSystemLibraryFile(libOrd);
    
          djci = (BJciDeviceMixIn)bacDevice.getMixIn(BJciDeviceMixIn.TYPE);
          djci.setResourceFileInfo(resInfo);
          
          djci = (BJciDeviceMixIn)bacDevice.getMixIn(BJciDeviceMixIn.TYPE);
          BJciBacnetImportManager bacImport;
          bacImport = new BJciBacnetImportManager();
          bacImport.BacNetNetwork = bacNetwork;
          bacImport.importBacNetDevice(bacDevice, djci);
          
          djci.setCreateNewGraphicFile(true);
          djci.doCreateGraphic(bacDevice);
          djci.setCreateHxGraphicFile(true);
          djci.doCreateHxGraphic(bacDevice);
          djci.setCleanGraphic(true);
          djci.setUpdateActionMenus(true);
          
        }
        
        // Demo points are added to every MS/TP device that reaches this step, whether or not it
        // had a resource file.
        addDemoPoints(bacDevice);
      }
    }
    catch (Exception e)
    {
      tracemessage("ERROR adding Bacnet device: " + deviceName);
      e.printStackTrace();
    }
  }
  
 
  /**
   * Links parent.slotName to child.slotName2 only after checkLink approves it. An invalid link or
   * any exception is traced and otherwise ignored.
   */
  private final void doLink(BComponent parent, String slotName, BComponent child, String slotName2)
  {
    try
    {
      Slot  slot = parent.getSlot(slotName);
      Slot  slot2 = child.getSlot(slotName2);
      
      LinkCheck lc = child.checkLink(parent, slot, slot2, null);
    
      if (lc.isValid())
      {
        BLink link = child.makeLink(parent, slot, slot2, null);

        // The link is added under a null name, so the framework generates one, and it is activated
        // so values start flowing.
        child.add(null, link);
        link.activate();
      }
      else
      {
        tracemessage("Invalid link = " + lc.getInvalidReason());
      }
    }
    catch (Exception e)
    {
      tracemessage("Link failed:");
      tracemessage("  " + parent.getNavOrd() + '.' + slotName
                  + " -> " + child.getNavOrd() + '.' + slotName2);
      tracemessage("  " + e);
    }
  }
  
  
  /**
   * Reads every line of the import file into records on bjai. A missing file returns true and adds
   * nothing. A read or parse failure prints an error, stops at that line and returns false, while
   * records from lines already parsed are kept.
   */
  public boolean loadImportFile(String inFileName, BJciAutoImport bjai)
  {
    String[]   lines, infoFileLines;
    BFileSpace fileSpace;
    String     fname;
    long       fileLen;
    FilePath   filePath;

    // An empty name means importInfo.txt in the station home directory.
    if ("".equals(inFileName))
      inFileName = "file:^importInfo.txt";
 
    tracemessage("loadImportFile, input file = " + inFileName);
    
    // Everything up to and including "file:" is dropped, so "file:^importInfo.txt" becomes
    // "^importInfo.txt". A name without "file:" loses its first four characters instead, since
    // indexOf returns -1.
    fname = inFileName.substring(inFileName.indexOf("file:") + 5);
    
    tracemessage("loadImportFile, new fname = " + fname);
    
    filePath = new FilePath(fname);
    
    tracemessage("loadImportFile,   FilePath = " + filePath);
    
    // The station file space resolves the remaining path; findFile returns null for a missing
    // file.
    fileSpace = (BFileSpace)BOrd.make("file:").get(this);
    
    tracemessage("loadImportFile,  FileSpace = " + fileSpace);
    
    BIFile    file = null;
    file = fileSpace.findFile(filePath);
    
    infoFileLines = new String[0];
    
    if( file != null ) 
    {
      lines = new String[50];
      fileLen = file.getSize();
      
      tracemessage("loadImportFile,  File Size = " + fileLen);
      
      long lineCount = (fileLen / 40);
      int intLineCount = (int)Math.round(lineCount * 0.10);
      
      if (intLineCount > 50)
      {
        lines = new String[intLineCount];   
        tracemessage("loadImportFile, Nbr Lines = " + intLineCount);
      }
      
      // Lines are applied in file order. This matters because directory lines feed the device
      // ords, and record order feeds the id lookups.
      try
      {
        lines = FileUtil.readLines(file);
        
        for( int idx = 0; idx < lines.length; idx++) 
        {
          addImportInfo( lines[idx], bjai);
        }
        
        return true;
      }
      catch (Exception e) 
      {
        infoFileLines = new String[1];
        infoFileLines[0] = fname + " NOT Found";
        tracemessage("loadImportFile FILE ERROR = " + e.getMessage());
        e.printStackTrace();
      } 
    }
    else 
    {
      return true;
    }   
    return false;
  }
 
    /**
     * Parses one comma-separated line. The first field names the record kind, compared without
     * case, and the remaining fields are read by fixed position; a line shorter than its kind
     * needs throws, which ends loadImportFile's read. Network and Device lines whose slot name
     * already exists are ignored. Repeated Schedule, Group, Equipment and Space lines are added
     * under a name ending in ?, which the framework makes unique.
     */
    private final void addImportInfo(String text, BJciAutoImport  bjai)
    {
      String    line = "";
      String[]  flds = new String[10];
    
      tracemessage("addImportInfo, text: " + text);

      flds = TextUtil.split(text, ',');
      line = "";
      
      // Directory lines set the matching property from the second field; any further fields are
      // ignored.
      if (flds[0].equalsIgnoreCase("WorkbenchDir"))
          setWorkbenchDir(flds[1]);

      if (flds[0].equalsIgnoreCase("ResourceDir"))
        setResourceDir(flds[1]);

      if (flds[0].equalsIgnoreCase("LibraryDir"))
        setLibraryDir(flds[1]);

      if (flds[0].equalsIgnoreCase("ImagesDir"))
        setSpaceImageDir(flds[1]);
      
      // Network line: kind, type, name, then three more fields passed to the record unchanged. The
      // name is escaped and used both as the record's slot name and as the network name that
      // Device lines refer to.
      if (flds[0].equalsIgnoreCase("Network"))
      {
        String netType, networkName;

        networkName = SlotPath.escape(flds[2]);

        if (bjai.get(networkName) == null)
        {
          netType = flds[1];
          bjai.add(networkName, new BJciAutoNetworkAdd(networkName, netType, flds[3], flds[4], flds[5], ""));
        }
        else
        {
          tracemessage("addNetwork, Name: " + networkName + " already ADDED ");
        }
      }         
    
    // Device line: kind, network, device name, address, then fields 5 through 10 passed to the
    // record. Field 4 is not read, and eleven fields are required.
    if (flds[0].equalsIgnoreCase("Device"))
    {
        String devName, devAddr;
        BJciAutoDeviceAdd autoDev;

        devName = SlotPath.escape(flds[2]);
  
        devAddr = flds[3];
        // The record's slot name joins the escaped network and device names with _, so the same
        // device name can appear on different networks.
        if (bjai.get(SlotPath.escape(flds[1]) + "_" + devName) == null)
        {
          String netName;
          
          netName = SlotPath.escape(flds[1]);
          
          autoDev = new BJciAutoDeviceAdd(netName, devName, devAddr, flds[5], flds[6], flds[7], flds[8], flds[9], flds[10]);

          // Any device whose field 7 starts with EM, in any case, turns on meter handling in
          // doDeviceImport.
          if (!haveMeterDevices)
          {
            if (flds[7] != null)
              if ( flds[7].toUpperCase().startsWith("EM"))
                haveMeterDevices = true;
          }
          
          // The resource ord uses the alternate path when it is non-empty, and otherwise
          // ResourceDir as it stands at this moment.
          if (autoDev.getResourceFileName().length() > 0)
            autoDev.setResourceFileOrd(makeFileOrd(getResourceDir(), autoDev.getAltResourceFilePath(), autoDev.getResourceFileName()));
          else
            autoDev.setResourceFileOrd(BOrd.NULL);
          
          if (autoDev.getLibraryFileName().length() > 0)
            autoDev.setLibraryFileOrd(makeFileOrd(getLibraryDir(), "", autoDev.getLibraryFileName()));
          else
            autoDev.setLibraryFileOrd(BOrd.NULL);
          
          bjai.add(netName + "_" + devName, autoDev);
        }
        else
        {
          tracemessage("addDevice, Name: " + devName + " already ADDED ");
        }
    } 
    
    // Schedule line: kind, type, name, units or range, default, times. A repeated name gets a
    // record whose name ends in ?, and addSchedules keeps that ? through escaping.
    if (flds[0].equalsIgnoreCase("Schedule"))
    {
      String scheduleName;

      scheduleName = SlotPath.escape(flds[2]);

      if (bjai.get(scheduleName) == null)
        bjai.add(scheduleName, new BJciAutoScheduleAdd(flds[1], flds[2], flds[3], flds[4], flds[5]));
      else
      {
        bjai.add(scheduleName + "?", new BJciAutoScheduleAdd(flds[1], flds[2] + "?", flds[3], flds[4], flds[5]));
        tracemessage("addSchedule, Name: " + flds[2] + " already ADDED ");
      }
    }
    
    // Group line: kind, group name, then the point display name to collect.
    if (flds[0].equalsIgnoreCase("Group"))
    {
      String groupName;

      groupName = SlotPath.escape(flds[1]);

      if (bjai.get(groupName) == null)
        bjai.add(groupName, new BJciAutoGroupAdd(flds[1], flds[2]));
      else
      {
        bjai.add(groupName + "?", new BJciAutoGroupAdd(flds[1] + "?", flds[2]));
        tracemessage("addGroup, Name: " + flds[1] + " already ADDED ");
      }
    }

    // Equipment line: kind, id, parent id, type, name, space id, image, device id, an unread
    // field, served-by ids, device reference. An unparsable id or parent falls back to 3, and an
    // unparsable space or device id falls back to 0, meaning none.
    if (flds[0].equalsIgnoreCase("Equipment"))
    {
      String nodeName;
      int equipID = 0, parentID = 3 , deviceID = 0, spaceID = 0;
      String equipType = "", equipName = "", equipImage = "", equipRef = "", servedBy = "";

      nodeName = "equip" + flds[1];
 
      try
      {
        equipID = Integer.valueOf(flds[1]);
      }
      catch (NumberFormatException nfe)
      {
        equipID = 3;
      }

      try
      {
        parentID = Integer.valueOf(flds[2]);
      }
      catch (NumberFormatException nfe)
      {
        parentID = 3;
      }

      try
      {
        spaceID = Integer.valueOf(flds[5]);
      }
      catch (NumberFormatException nfe)
      {
        spaceID = 0;
      }

      try
      {
        deviceID = Integer.valueOf(flds[7]);
      }
      catch (NumberFormatException nfe)
      {
        deviceID = 0;
      }
      
      equipType = TextUtil.trimRight(flds[3]);
      equipName = TextUtil.trimRight(flds[4]);
      equipImage = TextUtil.trimRight(flds[6]);
      servedBy = TextUtil.trimRight(flds[9]);
      equipRef = TextUtil.trimRight(flds[10]);

      // The node slot name is "equip" plus the raw id text. A repeated id adds a default-built
      // record under a ?-suffixed name.
      if (bjai.get(nodeName) == null)
        bjai.add(nodeName, new BJciAutoEquipmentAdd(equipID, parentID, equipType, equipName, deviceID, equipRef, spaceID, equipImage, servedBy));
      else
      {
        bjai.add(nodeName + "?", new BJciAutoEquipmentAdd());
        tracemessage("addEquipment, Name: " + flds[3] + " " + flds[4] + " already ADDED ");
      }
    }
    
    // Space line: kind, id, parent id, type, name, image, devices, served-by ids. An unparsable id
    // becomes 0, and an unparsable parent becomes 3.
    if (flds[0].equalsIgnoreCase("Space"))
    {
      String nodeName;
      int spaceID = 0, parentID = 3;
      String spaceType = "", spaceName = "", devices = "", servedBy = "";

      nodeName = "space" + flds[1];

      try
      {
        spaceID = Integer.valueOf(flds[1]);
      }
      catch (NumberFormatException nfe)
      {
        spaceID = 0;
      }

      try
      {
        parentID = Integer.valueOf(flds[2]);
      }
      catch (NumberFormatException nfe)
      {
        parentID = 3;
      }
      
      spaceType = flds[3];
      spaceName = TextUtil.trimRight(flds[4]);
      String spaceImage = "";
      try { spaceImage = flds[5]; } catch (NumberFormatException e) {} 
      devices = TextUtil.trimRight(flds[6]);
      servedBy = TextUtil.trimRight(flds[7]);

      if (bjai.get(nodeName) == null)
        bjai.add(nodeName, new BJciAutoSpacesAdd(spaceID, parentID, spaceType, spaceName, servedBy, spaceImage));
      else
      {
        bjai.add(nodeName + "?", new BJciAutoSpacesAdd());
        tracemessage("addSpace, Name: " + flds[1] + " already ADDED ");
      }
    }
    
  }

    
  /**
   * Creates one schedule per schedule record in /fxApp/linkFolder, choosing Boolean, Enum or
   * Enumeration, or Numeric by the type field without case; other types are skipped. A single
   * catch covers the whole loop, so an exception in one schedule stops all the schedules after it.
   */
  public void addSchedules()
  {
    BJciLinkFolder linkFolder;
    BJciAutoScheduleAdd addSchedule;
    Class clazz = null;

    linkFolder = null;
    try
    {
      linkFolder = (BJciLinkFolder)(BOrd.make("station:|slot:/fxApp/linkFolder").get(this).asComponent());

      Class cls = (clazz = scheduleAddClass) == null ? (scheduleAddClass = classFor("[Lcom.rennovio.jciAutoImport.BJciAutoScheduleAdd;", false)) : clazz;

      Object[] ags = getChildren(cls);
      for (int idx = 0; idx < ags.length; idx++)
      {
        addSchedule = ((BJciAutoScheduleAdd)ags[idx]);

        String    scheduletype, schedulename, enumrange, scheduledefault, scheduletimes;

        scheduletype = addSchedule.getScheduleType();
        schedulename = addSchedule.getScheduleName();
        enumrange = addSchedule.getScheduleUnits();
        scheduledefault = addSchedule.getScheduleDefault();
        scheduletimes = addSchedule.getScheduleTimes();
        
        // An empty name takes the lexicon's default schedule name.
        if ("".equals(schedulename))
          schedulename = lex.getText("autoImport.schedule");
        
        // A trailing ? from a repeated line is removed before escaping and added back afterwards.
        // The framework then still sees a plain ? asking for a unique name, rather than an escaped
        // character.
        if(schedulename.endsWith("?"))
        {
          schedulename = TextUtil.replace(schedulename, "?", "");
          schedulename = SlotPath.escape(schedulename) + "?";
        }
        else
        {
          schedulename = SlotPath.escape(addSchedule.getScheduleName());
        }
        
        tracemessage("addSchedules, Name: " + schedulename + ", Type: " + scheduletype);
        //add schedules
        if (scheduletype.equalsIgnoreCase("Boolean"))
        {
          BBooleanSchedule  newboolean = null;
          newboolean = new BBooleanSchedule();
          BFacets boolfacets = makeBooleanFacets(enumrange);
          newboolean.setFacets(boolfacets);
          // The default output is true only when the default text equals the facets' true text,
          // ignoring case. With range "On:Off" and default "on", the output defaults to true.
          boolean bval = scheduledefault.equalsIgnoreCase(boolfacets.gets(BFacets.TRUE_TEXT, "true"));
          newboolean.setDefaultOutput(new BStatusBoolean(bval));
          
          tracemessage("addSchedules, BOOLEAN, Name: " + schedulename);
          
          // The boolean schedule gets its times before it is added to the folder, while the enum
          // and numeric schedules below are added first.
          addBooleanScheduleTimes(newboolean, scheduletimes);
          linkFolder.add(schedulename, newboolean);
 
        }
        if (scheduletype.equalsIgnoreCase("Enum") || scheduletype.equalsIgnoreCase("Enumeration"))
        {
            BEnumSchedule enumSch = null;
            enumSch = new BEnumSchedule();
            BFacets enumfacets = makeEnumFacets(enumrange);
            enumSch.setFacets(enumfacets);
            BEnumRange rng = (BEnumRange)enumfacets.getFacets().get("range");
            // The default is looked up by tag in the range that makeEnumFacets built, so it must
            // be one of the range's names.
            BEnum  ev = (BEnum) rng.get(scheduledefault);
            enumSch.setDefaultOutput(new BStatusEnum(ev));
            
            tracemessage("addSchedules, ENUM, Name: " + schedulename);
            
            linkFolder.add(schedulename, enumSch);

            addEnumScheduleTimes(enumSch, scheduletimes);
        }
        if (scheduletype.equalsIgnoreCase("Numeric"))
        {
            BNumericSchedule numberSch = null;
            numberSch = new BNumericSchedule();
            BFacets numfacets = makeNumericFacets(enumrange);
            numberSch.setFacets(numfacets);
            BDouble dval = null;
            double  tmpval = 0;
            
            dval = BDouble.make("0");
            // A default that BDouble.make cannot parse leaves 0 in place and traces the fallback.
            try
            {
              //get default value
              dval = BDouble.make(scheduledefault);
              tmpval = dval.getDouble();
            }
            catch (Exception e)
            {
              tracemessage("addSchedules, NUMERIC value decode error, use default: " + tmpval);
            }
            numberSch.setDefaultOutput(new BStatusNumeric(tmpval));
            
            tracemessage("addSchedules, NUMERIC, Name: " + schedulename);
            
            linkFolder.add(schedulename, numberSch);
 
            addNumericScheduleTimes(numberSch, scheduletimes);
        }
      }
   } 
   catch (Exception e) 
   {
     tracemessage("addSchedules After Add EXCEPTION");
     e.printStackTrace();
   }
  }  

  
   /**
    * Adds day entries to a numeric schedule from text split on semicolons into groups of four:
    * day, from, to, value. For example, "Mon-Fri;08:00 AM;05:00 PM;72" puts an 08:00 to 17:00
    * block with value 72 on each weekday. Day names are matched without case, and unknown ones add
    * nothing.
    */
   public void addNumericScheduleTimes(BNumericSchedule numSch, String SchedTime)
  {
    String[] tmparray;
    String   schday, from, to, value;
    tmparray = TextUtil.split(SchedTime, ';');
    // entries come in groups of four: day;from;to;value
    for( int nbr = 0; nbr < tmparray.length; nbr= nbr +4)
    {
      // These reads sit outside the try, so a final group with fewer than four parts throws out of
      // this method to addSchedules' catch.
      schday = tmparray[nbr];
      from = tmparray[nbr + 1];
      to = tmparray[nbr + 2];
      value = tmparray[nbr + 3];
      tracemessage("addNumericScheduleTimes for: " + schday + ", from: " + from + ", to: " + to + ", value: " + value);
      
      try
      {
        BTime start, end;
        BTimeSchedule shortsched;
        BStatusNumeric sn;
        double  tmpval = 0;
        BDouble dval;
        
        dval = null;
        try
        {
          dval = BDouble.make(value);
          tmpval = dval.getDouble();
        }
        catch (Exception e)
        {
          tmpval = 0;
        }
        // An unparsable value becomes 0, and bad times become midnight through makeTimeValue.
        sn = new BStatusNumeric(tmpval);
        start = makeTimeValue(from);
        end = makeTimeValue(to);
        shortsched = new BTimeSchedule(start, end, sn);

        if (schday.equalsIgnoreCase("Sunday"))
          numSch.get(BWeekday.sunday).add(shortsched);
        if (schday.equalsIgnoreCase("Monday"))
          numSch.get(BWeekday.monday).add(shortsched);
        if (schday.equalsIgnoreCase("Tuesday"))
          numSch.get(BWeekday.tuesday).add(shortsched);
        if (schday.equalsIgnoreCase("Wednesday"))
          numSch.get(BWeekday.wednesday).add(shortsched);
        if (schday.equalsIgnoreCase("Thursday"))
          numSch.get(BWeekday.thursday).add(shortsched);   
        if (schday.equalsIgnoreCase("Friday"))
          numSch.get(BWeekday.friday).add(shortsched);
        if (schday.equalsIgnoreCase("Saturday"))
          numSch.get(BWeekday.saturday).add(shortsched);
        
        // Mon-Fri adds the original block to Monday and copies to the other days, because one
        // component can be mounted under only one parent.
        if (schday.equalsIgnoreCase("Mon-Fri"))
        {
          numSch.get(BWeekday.monday).add(shortsched);
          numSch.get(BWeekday.tuesday).add((BTimeSchedule)shortsched.newCopy());
          numSch.get(BWeekday.wednesday).add((BTimeSchedule)shortsched.newCopy());
          numSch.get(BWeekday.thursday).add((BTimeSchedule)shortsched.newCopy());   
          numSch.get(BWeekday.friday).add((BTimeSchedule)shortsched.newCopy());
        }
      }
      catch (Exception e)
      {
        System.out.println("ERROR in addNumericScheduleTimes = " + e.getMessage());
        e.printStackTrace();
      }
    }
  }

   
  /**
   * Same four-part format as addNumericScheduleTimes, applied to boolean schedules.
   */
  public void addBooleanScheduleTimes(BBooleanSchedule booleanSch, String SchedTime)
  {
    String[] tmparray;
    String   schday, from, to, value;
    tmparray = TextUtil.split(SchedTime, ';');
    // entries come in groups of four: day;from;to;value
    for( int nbr = 0; nbr < tmparray.length; nbr= nbr +4)
    {
      schday = tmparray[nbr];
      from = tmparray[nbr + 1];
      to = tmparray[nbr + 2];
      value = tmparray[nbr + 3];
      tracemessage("addBooleanScheduleTimes for: " + schday + ", from: " + from + ", to: " + to + ", value: " + value);
      try
      {
        BTime start, end;
        BFacets facets;
        facets = booleanSch.getFacets();

      //add schedule time
        boolean bool = false;
        // The value is true only when it equals the facets' trueText, ignoring case. Any other
        // text, including the false text or a misspelling, becomes false.
        String truestr = facets.gets("trueText", "");
        if (truestr.equalsIgnoreCase(value))
          bool = true;
        
        BStatusBoolean sb = new BStatusBoolean(bool);
        start = makeTimeValue(from);
        end = makeTimeValue(to);
        BTimeSchedule timeSch = new BTimeSchedule(start, end, sb);

        if (schday.equalsIgnoreCase("Sunday"))
          booleanSch.get(BWeekday.sunday).add(timeSch);
        if (schday.equalsIgnoreCase("Monday"))
          booleanSch.get(BWeekday.monday).add(timeSch);
        if (schday.equalsIgnoreCase("Tuesday"))
          booleanSch.get(BWeekday.tuesday).add(timeSch);
        if (schday.equalsIgnoreCase("Wednesday"))
          booleanSch.get(BWeekday.wednesday).add(timeSch);
        if (schday.equalsIgnoreCase("Thursday"))
          booleanSch.get(BWeekday.thursday).add(timeSch);   
        if (schday.equalsIgnoreCase("Friday"))
          booleanSch.get(BWeekday.friday).add(timeSch);
        if (schday.equalsIgnoreCase("Saturday"))
          booleanSch.get(BWeekday.saturday).add(timeSch);
        
        if (schday.equalsIgnoreCase("Mon-Fri"))
        {
          booleanSch.get(BWeekday.monday).add(timeSch);
          booleanSch.get(BWeekday.tuesday).add((BTimeSchedule)timeSch.newCopy());
          booleanSch.get(BWeekday.wednesday).add((BTimeSchedule)timeSch.newCopy());
          booleanSch.get(BWeekday.thursday).add((BTimeSchedule)timeSch.newCopy());   
          booleanSch.get(BWeekday.friday).add((BTimeSchedule)timeSch.newCopy());
        }
      }
      catch (Exception e)
      {
        System.out.println("ERROR in addBooleanScheduleTimes = " + e.getMessage());
        e.printStackTrace();
      }
    }
  } 
 
    
  /**
   * Same four-part format, applied to enum schedules. Each value is looked up by tag in the
   * schedule's range, and a lookup failure drops only that entry.
   */
  public void addEnumScheduleTimes(BEnumSchedule enumSch, String SchedTime)
  {
    String[] tmparray;
    String   schday, from, to, value;
    
    tmparray = TextUtil.split(SchedTime, ';');
    // entries come in groups of four: day;from;to;value
    for( int nbr = 0; nbr < tmparray.length; nbr= nbr +4)
    {
      schday = tmparray[nbr];
      from = tmparray[nbr + 1];
      to = tmparray[nbr + 2];
      value = tmparray[nbr + 3];
      tracemessage("addEnumScheduleTimes for: " + schday + ", from: " + from + ", to: " + to + ", value: " + value);
      try
      {
        BTime start, end;
        BFacets facets;
        facets = enumSch.getFacets();
      //add schedule time
        BEnum ev = null;
        BEnumRange rng = (BEnumRange)facets.getFacets().get("range");

        ev = (BEnum) rng.get(value);

        BStatusEnum se = new BStatusEnum(ev);
        start = makeTimeValue(from);
        end = makeTimeValue(to);
        BTimeSchedule timeSch = new BTimeSchedule(start, end, se);

        if (schday.equalsIgnoreCase("Sunday"))
          enumSch.get(BWeekday.sunday).add(timeSch);
        if (schday.equalsIgnoreCase("Monday"))
          enumSch.get(BWeekday.monday).add(timeSch);
        if (schday.equalsIgnoreCase("Tuesday"))
          enumSch.get(BWeekday.tuesday).add(timeSch);
        if (schday.equalsIgnoreCase("Wednesday"))
          enumSch.get(BWeekday.wednesday).add(timeSch);
        if (schday.equalsIgnoreCase("Thursday"))
          enumSch.get(BWeekday.thursday).add(timeSch);   
        if (schday.equalsIgnoreCase("Friday"))
          enumSch.get(BWeekday.friday).add(timeSch);
        if (schday.equalsIgnoreCase("Saturday"))
          enumSch.get(BWeekday.saturday).add(timeSch);
        
        if (schday.equalsIgnoreCase("Mon-Fri"))
        {
          enumSch.get(BWeekday.monday).add(timeSch);
          enumSch.get(BWeekday.tuesday).add((BTimeSchedule)timeSch.newCopy());
          enumSch.get(BWeekday.wednesday).add((BTimeSchedule)timeSch.newCopy());
          enumSch.get(BWeekday.thursday).add((BTimeSchedule)timeSch.newCopy());   
          enumSch.get(BWeekday.friday).add((BTimeSchedule)timeSch.newCopy());
        }
      }
      catch (Exception e)
      {
        System.out.println("ERROR in addEnumScheduleTimes = " + e.getMessage());
        e.printStackTrace();
      }
    }
  }  
    
  
   // expects "hh:mm" followed by AM or PM
   public BTime makeTimeValue(String value)
   {
      // Converts "hh:mm AM" or "hh:mm PM" text to a BTime. The hour is the first two characters
      // and the minutes are characters 3 and 4, so the hour needs two digits. Anything that fails
      // to parse returns 00:00.
      BTime  val = BTime.make(0, 0, 0);
      try
      {
        int hr, min;
        String timeofday;
        
        timeofday = "AM";
        // Text that does not end in PM counts as AM.
        if (value.endsWith("PM"))
          timeofday = "PM";
        
        String hrstr = value.substring(0, 2);
        String minstr = value.substring(3, 5);
        min = BInteger.make(minstr).getInt();
        hr = BInteger.make(hrstr).getInt();
        // Converts the 12-hour clock to 24-hour: "05:45 PM" gives 17:45, "12:15 PM" stays 12:15,
        // and "12:30 AM" gives 00:30.
        if (timeofday.equalsIgnoreCase("PM"))
        {
          if (hr != 12)
           hr = hr + 12;
        }
        else
        {
          if (hr == 12)
            hr = 0;
        }
        val = BTime.make(hr, min, 0);
      }
      
      catch (Exception e)
      {
        System.out.println("ERROR in makeTimeValue = " + e.getMessage());
        e.printStackTrace();
      }
      
      return val;
    }
    
   
  /**
   * Creates one point-group folder per group record under /fxApp/pointGroupHome and fills it with
   * the points whose display name matches the record's pattern. Names are handled as in
   * addSchedules, and one catch covers the whole loop.
   */
  public void addGroups()
  {
    BJciPointGroup linkFolder;
    BJciAutoGroupAdd addGroup;
    Class clazz = null;

    linkFolder = null;
    try
    {
      linkFolder = (BJciPointGroup)(BOrd.make("station:|slot:/fxApp/pointGroupHome").get(this).asComponent());

      Class cls = (clazz = groupAddClass) == null ? (groupAddClass = classFor("[Lcom.rennovio.jciAutoImport.BJciAutoGroupAdd;", false)) : clazz;

      Object[] ags = getChildren(cls);
      for (int idx = 0; idx < ags.length; idx++)
      {
        addGroup = ((BJciAutoGroupAdd)ags[idx]);

        String    groupname, itemfilter;

        groupname = addGroup.getGroupName();
        itemfilter = addGroup.getPointNamePattern();
        
        if ("".equals(groupname))
          groupname = lex.getText("autoImport.group");
        
        if(groupname.endsWith("?"))
        {
          groupname = TextUtil.replace(groupname, "?", "");
          groupname = SlotPath.escape(groupname) + "?";
        }
        else
        {
          groupname = SlotPath.escape(addGroup.getGroupName());
        }
        
        //add group
        linkFolder.add(groupname, new BJciPointGroupFolder());
        
        // The folder is found again as the last child, because a ? name may have been changed by
        // the framework. This relies on the new folder being appended at the end.
        addPointsToGroup(linkFolder, linkFolder.getChildComponents()[linkFolder.getChildComponents().length -1].getName(), itemfilter);
      }
   } 
   catch (Exception e) 
   {
     tracemessage("addGroups After Add EXCEPTION");
     e.printStackTrace();
   }
  }  
    
  
  /**
   * Queries every control point whose display name exactly equals ptNames and adds a group point
   * holding each one's slot ord. An empty name, or a name containing a quote, adds nothing.
   */
  public void addPointsToGroup(BJciPointGroup ptGroup, String groupname, String ptNames)
  {
    BJciPointGroupFolder pg;
    BITable points;
    
    if ("".equals(ptNames))
      return;
    
    // the name is placed inside a quoted BQL literal, so a quote would alter the query
    if (ptNames != null && ptNames.indexOf('\'') >= 0)
    {
      tracemessage("addPointsToGroup, invalid point name: " + ptNames);
      return;
    }
    
    pg = null;
    try
    {
      pg = (BJciPointGroupFolder)(BOrd.make("station:|slot:/fxApp/pointGroupHome/" + groupname).get(this).asComponent());
      
      // The columns are the slot path ord, the display name, and the display name two levels up,
      // read below by index 0, 1 and 2.
      points = (BITable)BOrd.make("station:|slot:/|bql:select slotPathOrd, displayName, parent.parent.displayName as 'parent'  from control:ControlPoint where displayName = \'" + ptNames + "\'").resolve(this).get();
      
      int rowCount = points.size();
      Column colO  = (Column)points.getColumns().get(0);
      Column colN  = (Column)points.getColumns().get(1);
      Column colDescrip  = (Column)points.getColumns().get(2);
      String name , itemName, itemOrd;
      String parentName;
      
      for( int i = 0; i < rowCount; i++) 
      {
        itemOrd = points.getString(i, colO);
        itemName = points.getString(i, colN);
        parentName = points.getString(i, colDescrip);
        // The member name joins the display name two levels up with the point's own. Point ZN-T
        // two levels below VAV-1 becomes VAV-1_ZN-T, and the trailing ? keeps repeated names
        // unique.
        name = SlotPath.escape(parentName + "_" + itemName);
        
        BJciPointGroupPoint pgPt = new BJciPointGroupPoint();
        
        pgPt.setPointOrd(BOrd.make(itemOrd));
        
        tracemessage("addPointsToGroup, grpName: " + groupname + ", Name: " + name + ", ORD: " + itemOrd);
        
        pg.add(name + "?", pgPt );
      }
   } 
   catch (Exception e) 
   {
     tracemessage("addPointsToGroup After Add EXCEPTION");
     e.printStackTrace();
   }
 }  

  
 /**
  * Builds the space tree under /fxApp. The first space record becomes the spaceRoot node, the rest
  * are attached by parent id through addSpaceNode, and then the root's space graphics are built.
  * The image folder is copied first so node images can refer to it.
  */
 public void addSpaces()
  {
    BJciAutoSpacesAdd spaceNode;
    BJciApplianceApp  fxWebApp;
    BJciSpaceNode     parentSpaceNode;
    BJciSpaceRoot     spaceRootNode;
    Class clazz = null;
    String imageDir;
    String stationName;
    
    imageDir = getSpaceImageDir();
    stationName = Sys.getStation().getStationName();
    
    copySpaceImageFolder(imageDir, stationName);
    
    fxWebApp = null;
    spaceNode = null;
    parentSpaceNode = null;
    try
    {
      fxWebApp = (BJciApplianceApp)(BOrd.make("station:|slot:/fxApp").get(this).asComponent());

      Class cls = (clazz = spacesAddClass) == null ? (spacesAddClass = classFor("[Lcom.rennovio.jciAutoImport.BJciAutoSpacesAdd;", false)) : clazz;

      Object[] ags = getChildren(cls);
      
      // The first Space line in the file is taken as the root, whatever its parent id.
      if (ags.length > 0)
      {
        spaceNode = ((BJciAutoSpacesAdd)ags[0]);

        String    spaceName, spaceType, servedBy, imageName;
        int       parentID, spaceID;

        spaceType = spaceNode.getSpaceType();
        spaceName = spaceNode.getSpaceName();
        spaceID = spaceNode.getSpaceId();
        parentID = spaceNode.getParentId();
        servedBy = spaceNode.getServedBy();
        imageName = spaceNode.getSpaceImageName();
 
        // spaceRootName is shared with getSpacePathOnly, which puts it in place of spaceRoot in
        // every child node path, so it must be set before addSpaceNode runs.
        spaceRootName = spaceName;
        
        tracemessage("addSpaces, ID: " + spaceID + ", PID: " + parentID + ", Name: " + spaceName + ", Type: " + spaceType + ", servedBy: " + servedBy);
        spaceRootNode = null;
        
        spaceRootNode = new BJciSpaceRoot(spaceName);
        spaceRootNode.setSpaceType(spaceType);
        spaceRootNode.setNodePath(spaceRootName);

        // The root is added under the fixed slot name spaceRoot, and the display name map shows it
        // by its space name. An existing map is extended rather than replaced.
        fxWebApp.add("spaceRoot", spaceRootNode);
        BNameMap dn = BNameMap.DEFAULT;
        BValue dsplNames = fxWebApp.get("displayNames");
        if (dsplNames == null)
           fxWebApp.add("displayNames", BNameMap.make(dn, "spaceRoot", spaceName), 260);
        else
           fxWebApp.set("displayNames", BNameMap.make((BNameMap)dsplNames, "spaceRoot", spaceName));
        
        spaceNode.setSpaceAdded(true);
        
        // The first child of the space node class under /fxApp is taken as the root node, and its
        // ord is stored in the root record.
        cls = (clazz = spaceNodeClass) == null ? (spaceNodeClass = classFor("[Lcom.rennovio.jciSpaces.BJciSpaceNode;", false)) : clazz;
        Object chlds[] = fxWebApp.getChildren(cls);
        if ( chlds.length > 0)
        {
          parentSpaceNode = (BJciSpaceNode)chlds[0];
          spaceNode.setSpaceOrd(parentSpaceNode.getSlotPathOrd());
          
          if (imageName.length() > 0)
          {
            // A root image given with a path is copied into the station's images folder and
            // referred to by its bare file name.
            String iName = checkForFullImagePath(imageName, imageDir, stationName);
            parentSpaceNode.setSpaceImage(BImage.make("file:^Graphics/Images/" + iName));
          }
          
          addServedByNodes(parentSpaceNode, servedBy);
        }
        // addSpaceNode attaches the remaining records depth first under the root.
        addSpaceNode(ags, spaceNode, parentSpaceNode);
        
        parentSpaceNode.doBuildAllSpaceGraphics();
      }
      else
      {
        tracemessage("addSpaces, NO SPACE NODES to Add ");
      }
   } 
   catch (Exception e) 
   {
     tracemessage("addSpace After Add EXCEPTION");
     e.printStackTrace();
   }
  }  
  
 
  /**
   * Normalizes backslashes and, when the name contains a path, copies that file into <baja
   * home>/stations/<station>/Graphics/Images unless it is already there, returning the bare file
   * name. For example, "C:\img\floor1.png" is copied as floor1.png and "floor1.png" is returned. A
   * name without a slash comes back unchanged.
   */
  public String checkForFullImagePath(String imageName, String imageDir, String stationName)
  {
    String iName = TextUtil.replace(imageName, "\\", "/");
    int slashNdx = iName.lastIndexOf("/");
    
    System.out.println("checkForFullImagePath, imageFile = " + imageName + ", lastSlash: " + slashNdx);
    
    if (slashNdx > -1)
    {
      String fileName = iName.substring(slashNdx + 1, iName.length());
      String outputImageFileStr = Sys.getBajaHome().getPath() + "/stations/" + stationName + "/Graphics/Images/" + fileName;
      
      System.out.println("checkForFullImagePath, Source File = " + iName + " TO Dest File = " +  outputImageFileStr);

      // copy the file to Graphics/Images directory
      File readImageFile = new File(iName);
      File writeImageFile = new File(outputImageFileStr);
      try
      {
        //copy only if not already there
        if (!writeImageFile.exists())
          FileUtil.copyFile(readImageFile, writeImageFile);
      }
      catch (Exception ex) 
      {
        System.out.println("checkForFullImagePath copy ERROR: Source File = " + iName + " TO Dest File = " +  outputImageFileStr);
        ex.printStackTrace();
      }   
      return fileName;
    }
    
    return imageName;
  }

  
  /**
   * Copies the whole images directory into the station's Graphics/Images folder. A failure is
   * printed, and the space import continues.
   */
  private final void copySpaceImageFolder(String imageDir , String stationName)
  {
    String sourceFile;
    Object args[] = { imageDir };
    
    sourceFile = TextUtil.replace(imageDir, "\\", "/");
    String outputFileStr = Sys.getBajaHome().getPath() + "/stations/" + stationName + "/Graphics/Images" ;
    
    System.out.println("copySpaceImageFolder, Source Folder = " + sourceFile + " TO Dest Folder = " +  outputFileStr);

    // copy the folder to Graphics/Images directory
    File readFile = new File(sourceFile);
    File writeFile = new File(outputFileStr);
    try 
    {
      FileUtil.copyDir(readFile, writeFile);
    } catch (Exception e) 
    {
      e.printStackTrace();
    }
  }
  

   /**
    * Turns a node's nav ord into a display path from the root. The text is unescaped, cut to start
    * at prefix, and every occurrence of prefix is replaced by spaceRootName. For example,
    * .../fxApp/spaceRoot/Floor$201 with root name Main becomes Main/Floor 1. When prefix is
    * absent, the whole unescaped text is returned.
    */
   public String getSpacePathOnly(String prefix, String nodePath)
   {
     int    ndx = -1;
     String nodePathOnly = SlotPath.unescape(nodePath);
     
     ndx = nodePathOnly.indexOf(prefix);
     if (ndx > -1)
     {
       nodePathOnly = nodePathOnly.substring(ndx);
       nodePathOnly = TextUtil.replace(nodePathOnly, prefix, spaceRootName);
     }
     
     return SlotPath.unescape(nodePathOnly);
   }

   
  /**
   * Same as getSpacePathOnly, using equipmentRootName.
   */
  public String getEquipmentPathOnly(String prefix, String nodePath)
  {
    int    ndx = -1;
    String nodePathOnly = SlotPath.unescape(nodePath);
    
    ndx = nodePathOnly.indexOf(prefix);
    if (ndx > -1)
    {
      nodePathOnly = nodePathOnly.substring(ndx);
      nodePathOnly = TextUtil.replace(nodePathOnly, prefix, equipmentRootName);
    }
    
    return SlotPath.unescape(nodePathOnly);
  }

  
  /**
   * Returns the text after the first backslash, so "Net1\VAV-1" gives "VAV-1". No backslash, or
   * one at the very start, gives an empty string.
   */
  public String getDeviceNameOnly(String deviceRef)
  {
    int ndx;
    String devName = "";
    
    ndx = deviceRef.indexOf("\\");
    
    if (ndx > 0)
      devName = deviceRef.substring(ndx + 1);
    
    return devName;
  }
  
 
  /**
   * Adds a served-by child to a space node for each semicolon-separated device id. Ids are
   * positions among the device records, not values stored in them, so id 5 means the third device
   * record. Ids that do not parse become 0 and are skipped, and so are ids with no record,
   * including 1 and 2.
   */
  public void addServedByNodes(BJciSpaceNode spaceNode, String servedByDeviceIDs)
  {
    int devID = 0;
    String devIDStr = "";
    BJciAutoDeviceAdd devAdd;
    
    if (servedByDeviceIDs.length() > 0)
    {
      String[] tmparray;
      tmparray = TextUtil.split(servedByDeviceIDs, ';');
      for( int nbr = 0; nbr < tmparray.length; nbr++)
      {
        devIDStr = tmparray[nbr];
        try
        {
          devID = Integer.valueOf(devIDStr);
        }
        catch (NumberFormatException nfe)
        {
          devID = 0;
        }
        tracemessage("   addServedByNodes for: " + spaceNode.getNodePath() + ", dev: " + devID);
        
        devAdd = getDeviceForDeviceID(devID);
        if (devAdd == null)
          continue;
        String servedByDiplayName = devAdd.getDeviceName();

        BJciSpaceServedBy serveBy = new BJciSpaceServedBy();
        serveBy.setEquipmentNodeOrd(devAdd.getDeviceOrd());
        serveBy.setEquipmentDescription(SlotPath.unescape(servedByDiplayName));
        serveBy.setEquipmentType(devAdd.getEquipmentType());
        
        // The child's name is built from the escaped device name. A space that already holds a
        // served-by for that device keeps the first one.
        String servedByNodepathPropName = SlotPath.escape("servedBy" + servedByDiplayName);
        if (spaceNode.get(servedByNodepathPropName) == null)
          spaceNode.add(servedByNodepathPropName, serveBy);
      }
    }       
  }

  
  /**
   * Attaches, depth first, every record after index 0 that is not yet added and whose parent id
   * equals spaceNode's id, then recurses into it. With ids root 3, Floor 4 (parent 3) and Room 5
   * (parent 4), Floor goes under the root and Room under Floor. A record whose parent never
   * appears is never attached.
   */
  public void addSpaceNode(Object largeArray[], BJciAutoSpacesAdd spaceNode, BJciSpaceNode parentSpaceNode)
  {
    BJciAutoSpacesAdd spaceAdd = null;
    BJciSpaceNode     node = null;
    BJciSpaceNode     newNode;
    String            spaceUnique, spaceName, spaceType, servedBy, imageName;
    int               parentID, spaceID;
    Object chldNodes[];
    Class clazz = null;
    Class cls;
    String imageDir;
    String stationName;
    
    imageDir = getSpaceImageDir();
    stationName = Sys.getStation().getStationName();
    
    for( int nbr = 1; nbr < largeArray.length; nbr++)
    {
      spaceAdd = ((BJciAutoSpacesAdd)largeArray[nbr]);
      if (!spaceAdd.getSpaceAdded() && spaceNode.getSpaceId() == spaceAdd.getParentId())
      {
        spaceType = spaceAdd.getSpaceType();
        spaceUnique = SlotPath.escape(spaceAdd.getSpaceName());
        spaceName = spaceAdd.getSpaceName(); 
        spaceID = spaceAdd.getSpaceId();
        parentID = spaceAdd.getParentId();
        servedBy = spaceAdd.getServedBy();
        imageName = spaceAdd.getSpaceImageName();
        tracemessage("addSpaceNode, ID: " + spaceID + ", PID: " + parentID + ", Name: " + spaceUnique + ", Type: " + spaceType + ", servedBy: " + servedBy + ", img: " + imageName );
        newNode = new BJciSpaceNode(spaceUnique, spaceType);
        newNode.setDescription(spaceName);
        
        if (imageName.length() > 0)
        {
            String iName = checkForFullImagePath(imageName, imageDir, stationName);
            newNode.setSpaceImage(BImage.make("file:^Graphics/Images/" + iName));
        }
        parentSpaceNode.add(spaceUnique, newNode);
        
        // The record is marked added before the recursion, so no record is placed twice, even when
        // parent ids form a loop.
        spaceAdd.setSpaceAdded(true);
        cls = (clazz = spaceNodeClass) == null ? (spaceNodeClass = classFor("[Lcom.rennovio.jciSpaces.BJciSpaceNode;", false)) : clazz;
        // The new child is found again by name to set its node path, store its ord in the record
        // and add its served-by children.
        chldNodes = parentSpaceNode.getChildren(cls);
        for (int nodendx = 0; nodendx < chldNodes.length; nodendx++)
        {
          if (((BJciSpaceNode)chldNodes[nodendx]).getName().equalsIgnoreCase(spaceUnique) )
          {
            node = (BJciSpaceNode)chldNodes[nodendx];
            node.setNodePath(getSpacePathOnly("spaceRoot", node.getNavOrd().toString()));
            spaceAdd.setSpaceOrd(node.getSlotPathOrd());
            
            addServedByNodes(node, servedBy);
            break;
          }
        }
   
        addSpaceNode(largeArray, spaceAdd, node);
      }
    }
  }  
  
 
  /**
   * Builds the equipment tree under /fxApp the same way as addSpaces. The first equipment record
   * becomes equipmentRoot, linked to its device's ord, the rest are attached by parent id, and
   * then the root's equipment graphics are built.
   */
  public void addEquipment()
  {
    BJciAutoEquipmentAdd equipNode;
    BJciApplianceApp  fxWebApp;
    BJciEquipmentRoot     parentEquipmentNode;
    BJciEquipmentRoot     equipmentRootNode;
    Class clazz = null;
    String imageDir;
    
    fxWebApp = null;
    equipNode = null;
    parentEquipmentNode = null;
    
    String stationName;
    imageDir = getSpaceImageDir(); 
    stationName = Sys.getStation().getStationName();
    
    try
    {
      fxWebApp = (BJciApplianceApp)(BOrd.make("station:|slot:/fxApp").get(this).asComponent());

      Class cls = (clazz = equipmentAddClass) == null ? (equipmentAddClass = classFor("[Lcom.rennovio.jciAutoImport.BJciAutoEquipmentAdd;", false)) : clazz;

      Object[] ags = getChildren(cls);
      
      if (ags.length > 0)
      {
        equipNode = ((BJciAutoEquipmentAdd)ags[0]);

        String    equipName, equipType, deviceRef, imageName;
        int       parentID, spaceID, deviceID, equipID;

        equipType = equipNode.getEquipmentType();
        equipName = equipNode.getEquipmentName();
        
        equipID = equipNode.getEquipmentId();
        parentID = equipNode.getParentId();
        spaceID = equipNode.getSpaceId();
        deviceID = equipNode.getDeviceId();
        deviceRef = equipNode.getDeviceRef();
        imageName = equipNode.getEquipmentImageName();
        
        equipmentRootName = equipName;
        
        tracemessage("addEquipment, ID: " + equipID + ", PID: " + parentID + ", Name: " + equipName + ", Type: " + equipType + ", spaceID: " + spaceID + ", devID: " + deviceID);
        equipmentRootNode = null;
        
        equipmentRootNode = new BJciEquipmentRoot(equipName);
        equipmentRootNode.setEquipmentType(equipType);
        // The device ord is looked up by position among the device records, so this must run after
        // doDeviceImport has stored the device ords.
        equipmentRootNode.setEquipmentOrd(getDeviceOrdForDeviceID(deviceID));
        equipmentRootNode.setNodePath(equipmentRootName);

        fxWebApp.add("equipmentRoot", equipmentRootNode);
        BNameMap dn = BNameMap.DEFAULT;
        BValue dsplNames = fxWebApp.get("displayNames");
        if (dsplNames == null)
           fxWebApp.add("displayNames", BNameMap.make(dn, "equipmentRoot", equipName), 260);
        else
           fxWebApp.set("displayNames", BNameMap.make((BNameMap)dsplNames, "equipmentRoot", equipName));
        
        equipNode.setEquipmentAdded(true);
        
        // The first child of the equipment node class under /fxApp is taken as the root node.
        cls = (clazz = equipmentNodeClass) == null ? (equipmentNodeClass = classFor("[Lcom.rennovio.jciSpaces.BJciEquipmentNode;", false)) : clazz;
        Object chlds[] = fxWebApp.getChildren(cls);
        if ( chlds.length > 0)
        {
          parentEquipmentNode = (BJciEquipmentRoot)chlds[0];
          equipNode.setEquipmentOrd(parentEquipmentNode.getSlotPathOrd());
          
          if (imageName.length() > 0)
          {
            String iName = checkForFullImagePath(imageName, imageDir, stationName);
            parentEquipmentNode.setEquipmentImage(BImage.make("file:^Graphics/Images/" + iName));
          }
        }
        addEquipmentNode(ags, equipNode, parentEquipmentNode);
        
        parentEquipmentNode.doBuildAllEquipmentGraphics();
      }
      else
      {
        tracemessage("addEquipment, NO EQUIPMENT NODES to Add ");
      }
   } 
   catch (Exception e) 
   {
     tracemessage("addEquipment After Add EXCEPTION");
     e.printStackTrace();
   }
  }  
    
  
  /**
   * Attaches, depth first, each not-yet-added record after index 0 whose parent id equals
   * equipNode's id. Each one is linked to its device ord and given its served-by children and its
   * located-in-space link before the method recurses into it.
   */
  public void addEquipmentNode(Object largeArray[], BJciAutoEquipmentAdd equipNode, BJciEquipmentNode parentEquipmentNode)
  {
    BJciAutoEquipmentAdd equipAdd = null;
    BJciEquipmentNode     node = null;
    BJciEquipmentNode     newNode;
    String            equipUnique, equipName, equipType, devRef, imageName;
    int               parentID, equipID, spaceID, deviceID;
    Object chldNodes[];
    Class clazz = null;
    Class cls;
    String imageDir;
    String stationName;
    
    imageDir = getSpaceImageDir();
    stationName = Sys.getStation().getStationName();

    for( int nbr = 1; nbr < largeArray.length; nbr++)
    {
      equipAdd = ((BJciAutoEquipmentAdd)largeArray[nbr]);
      if (!equipAdd.getEquipmentAdded() && equipNode.getEquipmentId() == equipAdd.getParentId())
      {
        equipType = equipAdd.getEquipmentType();
        
        equipUnique = SlotPath.escape(equipAdd.getEquipmentName());
        
        equipName = equipAdd.getEquipmentName(); 
        equipID = equipAdd.getEquipmentId();
        parentID = equipAdd.getParentId();
        spaceID = equipAdd.getSpaceId();
        deviceID = equipAdd.getDeviceId();
        devRef = equipAdd.getDeviceRef();
        imageName = equipAdd.getEquipmentImageName();
        
        tracemessage("addEquipment, ID: " + equipID + ", PID: " + parentID + ", Name: " + equipUnique + ", Type: " + equipType + ", spaceID: " + spaceID + ", devID: " + deviceID);
        newNode = new BJciEquipmentNode(equipUnique, equipType);
        newNode.setEquipmentType(equipType);
        newNode.setDescription(equipName);
        newNode.setEquipmentOrd(getDeviceOrdForDeviceID(deviceID));
        
        if (imageName.length() > 0)
        {
            String iName = checkForFullImagePath(imageName, imageDir, stationName);
            newNode.setEquipmentImage(BImage.make("file:^Graphics/Images/" + iName));
        }
        
        // The ? lets the framework pick a unique slot name when two equipment items share a name.
        parentEquipmentNode.add(equipUnique + "?", newNode);
        
        String equipmentServedBy = equipAdd.getEquipmentServedBy();
        // Served-by children are added to the new node before the node is looked up again by name.
        addEquipmentServedBy(parentEquipmentNode, newNode, equipmentServedBy);
     
        equipAdd.setEquipmentAdded(true);
        cls = (clazz = equipmentNodeClass) == null ? (equipmentNodeClass = classFor("[Lcom.rennovio.jciSpaces.BJciEquipmentNode;", false)) : clazz;
        chldNodes = parentEquipmentNode.getChildren(cls);
        for (int nodendx = 0; nodendx < chldNodes.length; nodendx++)
        {
          if (((BJciEquipmentNode)chldNodes[nodendx]).getName().equalsIgnoreCase(equipUnique) )
          {
            node = (BJciEquipmentNode)chldNodes[nodendx];
            // After the path is set, the located-in link is added using space ords stored by
            // addSpaces, so spaces must be imported first.
            node.setNodePath(getEquipmentPathOnly("equipmentRoot", node.getNavOrd().toString()));
 
            //add located in space  property
            addEquipmentLocatedInSpace(node, spaceID);
            break;
          }
        }      
        addEquipmentNode(largeArray, equipAdd, node);
      }
    }
  }  

   
  /**
   * Adds served-by children to an equipment node. When the parent has a non-empty equipment type
   * and this node's type is VavBox, ignoring case, the parent's equipment ord is added first. Then
   * each semicolon-separated device id adds that device's ord, resolved by position as in
   * addServedByNodes.
   */
  public void addEquipmentServedBy(BJciEquipmentNode parentEquipmentNode, BJciEquipmentNode equipNode, String servedByDiviceIDs)
  {
    BOrd parentDeviceOrd = BOrd.NULL;
    String equipmentType = "";
    
    System.out.println("   addEquipmentServedBy, Equip Node = " + equipNode.getDescription() + ", Parent = " + parentEquipmentNode.getDescription());
    
    if ( (parentEquipmentNode.getEquipmentType().length() > 0) )
    {
      equipmentType = equipNode.getEquipmentType();
      if (equipmentType.equalsIgnoreCase("VavBox"))
      {
        parentDeviceOrd = parentEquipmentNode.getEquipmentOrd();
        System.out.println("   addEquipmentServedBy, Device Ord = " + parentDeviceOrd);
        
        //add served by property
        BJciEquipmentServedBy serveBy = new BJciEquipmentServedBy();
        serveBy.setEquipmentNodeOrd(parentDeviceOrd);
        serveBy.setEquipmentType(parentEquipmentNode.getEquipmentType());
        serveBy.setEquipmentDescription(SlotPath.unescape(parentEquipmentNode.getDescription()));
        String servedByNodepathPropName = "servedBy" + parentEquipmentNode.getName();
        equipNode.add(servedByNodepathPropName, serveBy);
      }  
    }  
    
    if ( servedByDiviceIDs.length() > 0 )
    {
      BJciAutoDeviceAdd devAdd;
      String devName;
      int devID = 0;
      String devIDStr = "";

      System.out.println("   addEquipmentServedBy, servedByList = " + servedByDiviceIDs);
      
      String[] tmparray;
      tmparray = TextUtil.split(servedByDiviceIDs, ';');
      for( int nbr = 0; nbr < tmparray.length; nbr++)
      {
        devIDStr = tmparray[nbr];
        try
        {
          devID = Integer.valueOf(devIDStr);
        }
        catch (NumberFormatException nfe)
        {
          devID = 0;
        }
        tracemessage("   addEquipmentServedBy for: " + equipNode.getNodePath() + ", dev: " + devID);

        devAdd = getDeviceForDeviceID(devID);
        if (devAdd == null)
          continue;
        devName = devAdd.getDeviceName();
        parentDeviceOrd = devAdd.getDeviceOrd();
        String servedByNodepathPropName = SlotPath.escape("servedBy" + devName);

        BJciEquipmentServedBy serveBy = new BJciEquipmentServedBy();
        serveBy.setEquipmentNodeOrd(parentDeviceOrd);
        serveBy.setEquipmentDescription(SlotPath.unescape(devName));
        serveBy.setEquipmentType(devAdd.getEquipmentType());
        
        equipNode.add(servedByNodepathPropName, serveBy);
      }
    }   
  }

  
  /**
   * Adds a locatedIn child pointing at the ord of the space record at position id minus 3; a space
   * id of 0 means no space. For example, space id 5 uses the third space record. Ids 1 and 2, or
   * ids past the last record, add nothing and are traced.
   */
  public void addEquipmentLocatedInSpace(BJciEquipmentNode node, int spaceNbr)
  {
    BJciAutoSpacesAdd addSpaceNode = null;
    int spaceIndex = 0;
    Class clazz = null;
      
    if (spaceNbr == 0)
      return;
    
    // ids in the import file start at 3
    spaceIndex = spaceNbr - 3;
    
    // The records are read from the component at /fxApp/autoImport, not from this instance, so the
    // lookup works only while this component sits at that path.
    try
    {
      BComponent autoImportComp = (BComponent)(BOrd.make("station:|slot:/fxApp/autoImport").get(this).asComponent());

      Class cls = (clazz = spacesAddClass) == null ? (spacesAddClass = classFor("[Lcom.rennovio.jciAutoImport.BJciAutoSpacesAdd;", false)) : clazz;

      Object[] compArray = autoImportComp.getChildren(cls);
      
      if (compArray.length > 0 && spaceIndex < compArray.length)
      {
        //got the right space node, now add property
        addSpaceNode = ((BJciAutoSpacesAdd)compArray[spaceIndex]);
        BOrd spaceOrd = addSpaceNode.getSpaceOrd();
        BJciEquipmentLocatedInSpace locatedInSpace = new BJciEquipmentLocatedInSpace(this, spaceOrd);
        node.add("locatedIn" + SlotPath.escape(addSpaceNode.getSpaceName()), locatedInSpace);
        
        tracemessage("addEquipmentLocatedInSpace, spaceID: " + spaceNbr + ", Index: " + spaceIndex + ", ord: " + spaceOrd.toString());
      }
      else
      {
        tracemessage("addEquipmentLocatedInSpace, NO Spaces Added ");
      }
   } 
   catch (Exception e) 
   {
     tracemessage("addEquipmentLocatedInSpace After Add EXCEPTION");
     e.printStackTrace();
   }
  }  
  
   
  /**
   * Returns the device ord stored in the device record at position id minus 3. Id 0, a missing
   * record or a failure gives BOrd.NULL.
   */
  public BOrd getDeviceOrdForDeviceID(int deviceNbr)
  {
    BJciAutoDeviceAdd deviceNode = null;
    BOrd deviceOrd = BOrd.NULL;
    int deviceIndex = 0;
    Class clazz = null;
      
    if (deviceNbr == 0)
      return deviceOrd;
    
    // ids in the import file start at 3
    deviceIndex = deviceNbr - 3;
    
    try
    {
      BComponent autoImportComp = (BComponent)(BOrd.make("station:|slot:/fxApp/autoImport").get(this).asComponent());

      Class cls = (clazz = deviceAddClass) == null ? (deviceAddClass = classFor("[Lcom.rennovio.jciAutoImport.BJciAutoDeviceAdd;", false)) : clazz;

      Object[] compArray = autoImportComp.getChildren(cls);
      
      if (compArray.length > 0 && deviceIndex < compArray.length)
      {
        //got the right device node
        deviceNode = ((BJciAutoDeviceAdd)compArray[deviceIndex]);
        deviceOrd = deviceNode.getDeviceOrd();
        tracemessage("getDeviceOrdForDeviceID, deviceID: " + deviceNbr + ", Index: " + deviceIndex + ", ord: " + deviceOrd.toString());
      }
      else
      {
        tracemessage("getDeviceOrdForDeviceID, NO Devices Added ");
      }
   } 
   catch (Exception e) 
   {
     tracemessage("getDeviceOrdForDeviceID After Add EXCEPTION");
     e.printStackTrace();
   }
   
   return deviceOrd;
  }  
    
  
  /**
   * Returns the device record at position id minus 3 under /fxApp/autoImport, so id 3 is the first
   * device record. Id 0, a missing record or a failure gives null.
   */
  public BJciAutoDeviceAdd getDeviceForDeviceID(int deviceNbr)
  {
    BJciAutoDeviceAdd deviceNode = null;
    int deviceIndex = 0;
    Class clazz = null;
      
    if (deviceNbr == 0)
      return deviceNode;
    
    // ids in the import file start at 3
    deviceIndex = deviceNbr - 3;
    
    try
    {
      BComponent autoImportComp = (BComponent)(BOrd.make("station:|slot:/fxApp/autoImport").get(this).asComponent());

      Class cls = (clazz = deviceAddClass) == null ? (deviceAddClass = classFor("[Lcom.rennovio.jciAutoImport.BJciAutoDeviceAdd;", false)) : clazz;

      Object[] compArray = autoImportComp.getChildren(cls);
      
      if (compArray.length > 0 && deviceIndex < compArray.length)
      {
        //got the right device node
        deviceNode = ((BJciAutoDeviceAdd)compArray[deviceIndex]);
        tracemessage("getDeviceForDeviceID, deviceID: " + deviceNbr + ", Index: " + deviceIndex + ", ord: " + deviceNode.getDeviceOrd().toString());
      }
      else
      {
        tracemessage("getDeviceForDeviceID, NO Devices Added ");
      }
   } 
   catch (Exception e) 
   {
     tracemessage("getDeviceForDeviceID After Add EXCEPTION");
     e.printStackTrace();
   }
   
   return deviceNode;
  }  
      
 
   /**
    * Splits the range on colons into escaped true and false text, so "Occupied:Unoccupied" gives
    * true text Occupied and false text Unoccupied. Fewer than two parts gives true and false, and
    * parts after the second are ignored.
    */
   public BFacets makeBooleanFacets(String rangeText)
   {
      String[] enums = null;
      enums = TextUtil.split(rangeText, ':');
      String falseText = "false";
      String trueText = "true";
      if (enums.length >= 2)
      {
        trueText = SlotPath.escape(enums[0]);
        falseText = SlotPath.escape(enums[1]);
      }
     
      BFacets enumfac;
      enumfac = BFacets.makeBoolean(trueText, falseText);
      return enumfac;
   }
    
   
   /**
    * Splits the range on colons and numbers the escaped names from 0 by position, so
    * "Occ:Unocc:Standby" maps Occ to 0, Unocc to 1 and Standby to 2.
    */
   public BFacets makeEnumFacets(String rangeText)
   {
      String[] enums = null;
      enums = TextUtil.split(rangeText, ':');
      
      int[] ignums;
      ignums = new int[enums.length];
      for (int i=0; i<enums.length; ++i)
      {
        ignums[i] = i;
        enums[i] = SlotPath.escape(enums[i]);
      }
      BFacets enumfac = BFacets.makeEnum(BEnumRange.make(ignums, enums));
      return enumfac;
   }
   
   
   /**
    * Maps a unit keyword, ignoring case, to numeric facets. DegF, DegC, Pct and PctRH get their
    * unit with precision 0 and a 0 to 100 range. PSI, BTU or BTU/H, CFM, PPM and second get their
    * unit with precision 0 only. Any other text, or a failed unit lookup, returns BFacets.NULL.
    */
   public BFacets makeNumericFacets(String rangeText)
   {
      BUnit unitDef = null;
      BFacets numFac = BFacets.NULL;
      UnitDatabase unitDb;

      try
      {
        unitDb = UnitDatabase.getDefault();
          
        if(rangeText.equalsIgnoreCase("DegF"))
        {
            unitDef  = UnitDatabase.getUnit("fahrenheit");
            numFac = BFacets.makeNumeric(unitDef, BInteger.make(0), BDouble.make(0), BDouble.make(100));
        }    
        if(rangeText.equalsIgnoreCase("DegC"))
        {
            unitDef  = UnitDatabase.getUnit("celsius");
            numFac = BFacets.makeNumeric(unitDef, BInteger.make(0), BDouble.make(0), BDouble.make(100));
        }    
        if(rangeText.equalsIgnoreCase("Pct"))
        {
            unitDef  = UnitDatabase.getUnit("percent");
            numFac = BFacets.makeNumeric(unitDef, BInteger.make(0), BDouble.make(0), BDouble.make(100));
        }   
        if(rangeText.equalsIgnoreCase("PctRH"))
        {
            unitDef  = UnitDatabase.getUnit("percent");
            numFac = BFacets.makeNumeric(unitDef, BInteger.make(0), BDouble.make(0), BDouble.make(100));
        }    
        if(rangeText.equalsIgnoreCase("PSI"))
        {
            unitDef  = UnitDatabase.getUnit("psi");
            numFac = BFacets.makeNumeric(unitDef, 0);
        }    
        if(rangeText.equalsIgnoreCase("BTU") || rangeText.equalsIgnoreCase("BTU/H"))
        {
            unitDef  = UnitDatabase.getUnit("btu");
            numFac = BFacets.makeNumeric(unitDef,0);
        }    
        if(rangeText.equalsIgnoreCase("CFM"))
        {
            unitDef  = UnitDatabase.getUnit("cubic feet per minute");
            numFac = BFacets.makeNumeric(unitDef, 0);
        }                        
        if(rangeText.equalsIgnoreCase("PPM"))
        {
            unitDef  = UnitDatabase.getUnit("ppm");
            numFac = BFacets.makeNumeric(unitDef,0);
        }    
        if(rangeText.equalsIgnoreCase("second"))
        {
            unitDef  = UnitDatabase.getUnit("second");
            numFac = BFacets.makeNumeric(unitDef,0);
        }    
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      
      return numFac;
   }
   
   
   /**
    * Builds a local file ord from a folder and a file name, using altFolder instead when it is
    * non-empty and turning backslashes into slashes. Folder "C:\Res" with file "AHU1.caf" gives
    * local:|file:/C:/Res/AHU1.caf.
    */
   public BOrd makeFileOrd(String folder, String altFolder, String fileName)
   {
     BOrd ord = BOrd.NULL;
     String fullPath = folder;
      
     if (!"".equals(altFolder))
      fullPath = altFolder;

     ord = BOrd.make(TextUtil.replace("local:|file:/" + fullPath + "/" + fileName, "\\", "/"));
     
     return ord;
   }
   
 
    /**
     * Picks the library file for a resource by looking for .apd, then .caf, then .csv anywhere in
     * the ord text, ignoring case. Any other resource returns an empty string. The CAF and CSV
     * readers also fill in the graphic file names in resFileInfo when the library exists.
     */
    public String doFieldResourceFileChanged(BResourceFileInformation resFileInfo)
    {
      String    libFileName = "";
      String    ifn;
     
      ifn = resFileInfo.getResourceFile().toString();
      
      if ( ifn.toLowerCase().indexOf(".apd") >  -1)
        libFileName = loadLibraryFileNamefromApd(resFileInfo);
      else
      {
        if ( ifn.toLowerCase().indexOf(".caf") >  -1)
          libFileName = loadLibraryFileNamefromCaf(resFileInfo);
       else
          if (ifn.toLowerCase().indexOf(".csv") >  -1)
            libFileName = loadLibraryFileNamefromCsv(resFileInfo);
      }
    
      return libFileName;
    }
    
    
    /**
     * Reads an APD resource as XML and returns the ord text of the library named in its SysLib
     * element, under <baja home>/jciStandards/sysLib. The result is empty when no SysLib text is
     * found, when the library file does not exist, or when parsing fails.
     */
    private final String loadLibraryFileNamefromApd(BResourceFileInformation resFileInfo)
    {
      BIFile newFile = null;
      boolean  foundUnits = false, foundSysLib = false;
      XParser parser = null;
      String   ifn;
      String   libFileName = null;
      OrdTarget    ord;

      try 
      {
        System.out.println("loadLibraryFileNamefromApd ResourceFileFE, Baja Home = " + Sys.getBajaHome());
        
        ifn = resFileInfo.getResourceFile().toString();

        BOrd reOrd = BOrd.make(ifn);
        System.out.println("loadLibraryFileNamefromApd BOrd from: " + ifn +", is: " + reOrd);
        ord = reOrd.resolve();
        
        System.out.println("loadLibraryFileNamefromApd Ord target is: " + ord);
        newFile = (BIFile)ord.get();
        // The ord is resolved to the underlying local file because XParser reads a java.io.File.
        ifn = ((BLocalFileStore)newFile.getStore()).getLocalFile().toString();
        
        System.out.println("loadLibraryFileNamefromApd, ifn is: " + ifn);
         
        parser = XParser.make(new File(ifn));

        // -1 marks the end of the document
        while (parser.next() != -1) 
        {
          if (parser.elem().name().equals("UnitSystem"))
          {
            parser.next();
            while ( parser.elem().name().equals("UnitSystem"))
            {
              System.out.println("loadLibraryFileNamefromApd, UNITS, name = " + parser.elem().name() + ", txt = " + parser.text() + ", lvl = " + parser.depth());

              if (parser.text() != null)
                if (parser.text().toString().equals("SI"))
                  foundUnits = true;

              parser.next();
            }
          }

          // Only SysLib elements that directly follow the Supervisor start, one after another, are
          // read, and the last one with text gives the name.
          if (parser.elem().name().equals("Supervisor"))
          {
            parser.next();
            while ( parser.elem().name().equals("SysLib"))
            {
              System.out.println("loadLibraryFileNamefromApd, SysLib, name = " + parser.elem().name() + "' txt = " + parser.text() + "' lvl = " + parser.depth() );

              if (parser.text() != null)
              {
                foundSysLib = true;
                libFileName =  parser.text().toString();
                System.out.println("loadLibraryFileNamefromApd, libfilename = " + libFileName );
              }
              parser.next();
            }
          }
        }

        parser.close();
       } 
       catch (Exception e)
       {
         e.printStackTrace();
         try { if (parser != null) parser.close(); } catch (Exception ce) {}
         return "";
       }

        // With home C:\Niagara and SysLib VAV.xml, the result is
        // file:/C:/Niagara/jciStandards/sysLib/VAV.xml once backslashes become slashes.
        if (foundSysLib)
        {
          String f = "file:/";
          String fs = "/";
          String fname = Sys.getBajaHome().getPath();
          String libDir = "jciStandards/sysLib";

          String sysLibFilePath = f + fname + fs + libDir + fs + libFileName;
          sysLibFilePath = TextUtil.replace(sysLibFilePath ,"\\", "/");

          System.out.println("loadLibraryFileNamefromApd, sysLibFilePath = " + sysLibFilePath);

          String libFileFullPath = fname + fs + libDir + fs + libFileName;

          File libFile = new File(libFileFullPath);
          if (libFile.isFile () )
          {
            System.out.println("loadLibraryFileNamefromApd, lib file is " + libFile.getPath());

            return sysLibFilePath;
          }
          else
            return "";
        }
        else
          return "";

    }

    
     /**
      * Reads a CAF resource as XML. Object values are collected into allBacoids, and the system
      * type and configuration numbers are read from the object whose classid is 575; these choose
      * the library name PCT-<system tag>.xml or PCT-<system tag>-<configuration tag>.xml. When
      * that library exists, its graphic names are set in resFileInfo. The path is returned whether
      * the library exists or not, and a parse failure returns an empty string.
      */
     private final String loadLibraryFileNamefromCaf(BResourceFileInformation resFileInfo)
    {
      BIFile newFile = null;
      boolean  foundSysLib = false;
      String   ifn;
      String   libFileName = null;
      String   sysLibFilePath = "";
      OrdTarget    ord;

      int fileSysType = 0;
      int fileSysConfiguration = 0;

      boolean temperatureScaleIsF = false;

      try 
      {
        System.out.println("loadLibraryFileNamefromCaf, ResourceFileFE, Baja Home = " + Sys.getBajaHome());
        
        ifn = resFileInfo.getResourceFile().toString();
        BOrd reOrd = BOrd.make(ifn);
        System.out.println("loadLibraryFileNamefromCaf, BOrd from: " + ifn + ", is " + reOrd);
        ord = reOrd.resolve();
        
        System.out.println("loadLibraryFileNamefromCaf, Ord target is: " + ord);
        newFile = (BIFile)ord.get();
        ifn = ((BLocalFileStore)newFile.getStore()).getLocalFile().toString();
        
        XParser parser = XParser.make(new File(ifn));

        XElem root;
        XElem[] objs, props;
        XElem obj, prop;

        root = parser.parse();
        if (root != null)
        {
          objs = root.elems();

          // allBacoids is cleared for each CAF file, so graphic conditions see only this file's
          // values; the CSV reader leaves it unchanged.
          allBacoids.clear();
          int objectNumber = 0;

          for (int i = 0, objSize = objs.length; i < objSize; i++)
          {
            obj = objs[i];
            //get object id
            if (obj.name().equals("object"))
            {
              boolean foundDevice = false;

              String classId = obj.get("classid");

              int val;
              String sOid;

              objectNumber ++;

              // Only the object whose classid is 575 supplies the system type and configuration.
              // Every other object contributes the value of its property 75.
              if (classId != null)
                if (classId.equals("575"))
                  foundDevice = true;

              if (foundDevice)
              {
                props = obj.elems();
                for (int k = 0, propSize = props.length; k < propSize; k++)
                {
                  prop = props[k];

                  String propertyId = prop.get("id");
                  if ( propertyId!= null)
                    if (propertyId.equals("3503"))
                    {
                      String unitsValue = getEnumPieces(getPropertyData(prop, 3, -1, true), false);
                      if ( unitsValue.equals("1") )
                        temperatureScaleIsF = true;
                    }
                  if ( propertyId!= null)
                    if (propertyId.equals("3671"))
                    {
                      String standardVersion = getPropertyData(prop, 0, -1, true);
                    }

                  if ( propertyId!= null)
                    if (propertyId.equals("3899"))
                    {
                      fileSysConfiguration = (Integer.parseInt(getPropertyData(prop, 1, -1, true).trim()));
                    }
                  if ( propertyId!= null)
                    if (propertyId.equals("3900"))
                    {
                      fileSysType = (Integer.parseInt(getPropertyData(prop, 1, -1, true).trim()));
                    }

                  if ( propertyId!= null)
                    if (propertyId.equals("3912"))
                    {
                      String isMapped = getPropertyData(prop, 2, -1, true);
                    }
                }
              }
              else
              {
                props = obj.elems();
                for (int k = 0, propSize = props.length; k < propSize; k++)
                {
                  prop = props[k];

                  String propertyId = prop.get("id");
                  if ( propertyId!= null)
                    if (propertyId.equals("75"))
                    {
                      String bacoid = getPropertyData(prop, 5, -1, true);
                      // The value comes back as "id:text". The id part must parse as an integer or
                      // the whole read fails, and the text part is stored as both key and value
                      // for matchCondition.
                      val = Integer.parseInt(getBacoidPieces(bacoid, true));

                      sOid = getBacoidPieces(bacoid, false);
                      allBacoids.put(sOid, sOid);
                    }
                }
              }
            }
          }

          // The system type read above, 0 when absent, is turned into the enum tag that starts the
          // library name.
          String fname = BJciPctSystemTypes.make(fileSysType).getTag();

          libFileName = "PCT-" + fname + ".xml";

          // A non-zero configuration adds a suffix whose enum depends on the system type. Types
          // 2005, 2050 and 2095 each use their own configuration enum, and any other type leaves
          // the suffix empty, giving PCT-<tag>-.xml.
          if ( fileSysConfiguration != 0 )
          {
            String sc = "";

            switch ( fileSysType )
            {
              case 2005 : sc = BJciPctAhuConfigTypes.make(fileSysConfiguration).getTag();
                          break;
              case 2050 : sc = BJciPctCentralCoolingConfigTypes.make(fileSysConfiguration).getTag();
                          break;
              case 2095 : sc = BJciPctVavConfigTypes.make(fileSysConfiguration).getTag();
                          break;
              default : sc = "";
            }

            libFileName = "PCT-" + fname + "-" + sc + ".xml";
          }
          else
          {
            // With configuration 0, system type 2050 still gets the suffix of its configuration 1.
            if ((fileSysType == 2050))
            {
              String sc = "";
              sc = BJciPctCentralCoolingConfigTypes.make(1).getTag();

              libFileName = "PCT-" + fname + "-" + sc + ".xml";
            }
          }

          if ( fname != null)
          {
            foundSysLib = true;
            System.out.println("loadLibraryFileNamefromCaf, libfilename: " + libFileName );
          }
        }

        parser.close();
       } 
       catch (Exception e)
       {
         e.printStackTrace();
         return sysLibFilePath;
       }

        // The library path is built as in the APD reader, but here it is returned even when the
        // file is missing.
        if (foundSysLib)
        {
          String f = "file:/";
          String fs = "/";
          String fname = Sys.getBajaHome().getPath();
          String libDir = "jciStandards/sysLib";

          sysLibFilePath = f + fname + fs + libDir + fs + libFileName;
          sysLibFilePath = TextUtil.replace(sysLibFilePath ,"\\", "/");

          System.out.println("loadLibraryFileNamefromCaf, sysLibFilePath: " + sysLibFilePath);

          String libFileFullPath = fname + fs + libDir + fs + libFileName;

          File libFile = new File(libFileFullPath);
          if (libFile.isFile ())
          {
            this.setGraphicFilesFromLibrary(resFileInfo, libFile.getPath());
          }
        }
        
        return sysLibFilePath;

    }

     
     /**
      * Reads a CSV resource, skipping its header line, and records the integer in the second field
      * of each line in allDevTypes, alongside 0. The library is always StatGateway.xml under
      * jciStandards/sysLib, and when it exists the graphic names are set from it. A failure before
      * the library path is built returns an empty string.
      */
     public String loadLibraryFileNamefromCsv(BResourceFileInformation resFileInfo)
    {
      String   ifn;
      String   libFileName = null;
      OrdTarget  ord;
      String   sysLibFilePath = "";

      BIFile newFile = null;

       // The map is rebuilt for each CSV file. Key 0 is always present, so a device-type condition
       // of 0 always matches.
       allDevTypes.clear();
       allDevTypes.put(new Integer(0), new Integer(0));

       try
       {
            ifn = resFileInfo.getResourceFile().toString();

            BOrd reOrd = BOrd.make(ifn);
            ord = reOrd.resolve();

            newFile = (BIFile)ord.get();
            ifn = ((BLocalFileStore)newFile.getStore()).getLocalFile().toString();

            File headerFile = new File(ifn);

             // The file is read whole into a char buffer sized by its length, then re-read as
             // lines.
             int fileSize = (int) headerFile.length();
             char[] tmpfValues = new char[fileSize];

             FileReader fr = new FileReader(headerFile);
             int i = 0;
             while (fr.ready())
               i += fr.read(tmpfValues, i, fileSize - i) ;

             fr.close();

             StringReader chStream = new StringReader(new String(tmpfValues, 0, i));
             LineNumberReader lnr = new LineNumberReader(chStream);
             lnr.mark(tmpfValues.length);

             // first line is the header
             lnr.readLine();
             String nextLine = lnr.readLine();
             while (nextLine != null)
             {
               // StringTokenizer skips empty fields, so in "a,,42" the second token is 42. A line
               // whose second token is not an integer ends the read.
               String[] ldata = tocanizeString(nextLine, ",", false);

               allDevTypes.put(new Integer(Integer.parseInt(ldata[1])), new Integer(Integer.parseInt(ldata[1])));

               nextLine = lnr.readLine();
             }          

            String fname =  "StatGateway" ;
            libFileName = fname + ".xml";

            String f = "file:/";
            String fs = "/";
            fname = Sys.getBajaHome().getPath();
            String libDir = "jciStandards/sysLib";
            sysLibFilePath = f + fname + fs + libDir + fs + libFileName;
            sysLibFilePath = TextUtil.replace(sysLibFilePath ,"\\", "/");

            BOrd.make(sysLibFilePath);

            String libFileFullPath = fname + fs + libDir + fs + libFileName;

            File libFile = new File(libFileFullPath);
            if (libFile.isFile ())
            {
               setGraphicFilesFromLibrary(resFileInfo, libFile.getPath());
               loadSlots();
            }
       }
       catch (Exception e)
       {
         e.printStackTrace();
       }

    return sysLibFilePath;
  }

     
   /**
    * Splits inputStr with StringTokenizer, using whitespace when delimeter is null. Empty fields
    * are never returned: "a,,b" split on "," gives a and b, and with returnDelims it gives a, ",",
    * ",", b.
    */
   public static String[] tocanizeString(String inputStr, String delimeter, boolean returnDelims)
   {
     StringTokenizer st;
     String[] tokens;
 
     if (delimeter == null)
        st = new StringTokenizer(inputStr);
     else
        st = new StringTokenizer(inputStr, delimeter, returnDelims);

     tokens = new String[st.countTokens()];
     int count = 0;
     while (st.hasMoreTokens())
     {
         String temp = st.nextToken();
         tokens[count] = temp;
         count++;
     }
     
     return tokens;
   }  
     
     
  /**
   * Reads the value of a property element from resource XML. With forProperty, the data child is
   * taken first, and worktype then picks the child element. String, unsignedShort, boolean and
   * unsignedByte return its text; enum returns "set:text"; BACoid returns "id:text"; array and
   * listof are joined by parseListOf. Other worktypes read the text of the element reached so far,
   * and a missing element gives an empty string.
   */
  public String getPropertyData(XElem element, int worktype, int dataelem, boolean forProperty)
  {
    String retData = "";
    boolean parseSet = false;
    boolean parseId = false;
    boolean parseText = true;
    boolean parseList = false;

    if (element != null)
    {
      XElem  elm;

      if (forProperty)
      {
        elm = element.elem(DATA_STR);
      }
      else
        elm = element;

      if ( elm  != null )
      {
        switch (worktype)
        {
          case STRING : elm = elm.elem(STRING_STR);
                        break;
          case UNSIGNEDSHORT : elm = elm.elem(UNSIGNEDSHORT_STR);
                        break;
          case BOOLEAN : elm = elm.elem(BOOLEAN_STR);
                        break;
          case ENUM : elm = elm.elem(ENUM_STR);
                        parseText = false;
                        parseSet = true;
                        break;
         case UNSIGNEDBYTE : elm = elm.elem(UNSIGNEDBYTE_STR);
                        break;
          case BACOID : elm = elm.elem(BACOID_STR);
                        parseText = false;
                        parseId = true;
                        break;
          case ARRAY : elm = elm.elem(ARRAY_STR);
                        parseText = false;
                        parseList = true;
                        break;
          case LISTOF : elm = elm.elem(LISTOF_STR);
                        parseText = false;
                        parseList = true;
                        break;
          default     : break;
        }

        if ( elm != null )
        {
          if ( parseText )
          {
            if (elm.text() != null)
              retData = elm.text().string();
            else
              retData = "";
          }
          else
          {
            if (parseSet)
            {
              // A missing text becomes 0, so an enum with set 2 and no text gives "2:0".
              if ( elm.text() != null )
                retData = elm.get(SET_STR) + ":" + elm.text().string();
              else
                retData = elm.get(SET_STR) + ":" + "0";
            }
            else
            {
              if (parseId)
              {
                if ( elm.text() != null )
                  retData = elm.get(ID_STR) + ":" + elm.text().string();
                else
                  retData = elm.get(ID_STR) + ":" + "0";
              }
              else
              {
                if (parseList)
                {
                  retData = parseListOf(elm, dataelem);
                }
              }
            }
          }
        }
      }
    }
    return retData;
  }


  /**
   * Joins the child values of a list element, separated by ':' or, for BACoid and enum items, by
   * ','. Strings are concatenated as text, BACoid items become "id:text", and other types are read
   * through getPropertyData on each child. Three string items a, b and c give "a:b:c".
   */
  public String parseListOf(XElem lst, int elemType)
  {
    XElem[] all;
    String retData = "";

    char deli = ':';

    if (elemType == BACOID || elemType == ENUM)
      deli = ',';

    all = lst.elems();
    for (int elemNbr = 0; elemNbr < all.length; elemNbr++)
    {
      if (elemType == STRING)
      {
        if ( all[elemNbr] != null && all[elemNbr].text() != null)
          retData += all[elemNbr].text().string();
      }
      else
      {
        if ( elemType == BACOID )
        {
          if ( all[elemNbr] != null )
            if (all[elemNbr].text() != null)
              retData += all[elemNbr].get(ID_STR) + ":" + all[elemNbr].text().string();
        }
        else
          retData += getPropertyData(all[elemNbr], elemType, -1, false);
      }

      // The separator goes after every item except the last, even an item that contributed no
      // text, so an empty middle item gives "a::c".
      if ((elemNbr + 1) < all.length)
        retData += deli;
    }
    return retData;
  }

  
  /**
   * Splits "id:value" at the first colon: "8:1001" gives 8 for the id and 1001 otherwise. Null, no
   * colon or a leading colon gives an empty string.
   */
  public String getBacoidPieces(String data, boolean isId)
  {
    int ndx = 0;
    String retData = "";

    //enumeration type, bacoid objecttype
    if ( data != null )
      ndx = data.indexOf(":");

    if ( ndx > 0)
    {
      if (isId)
        retData = data.substring(0, ndx);
      else
        retData = data.substring(ndx + 1);
    }

    return retData;
  }


  /**
   * Splits at the first colon. The part after the colon is returned when forValue is false, so
   * "1:3" gives 3. With forValue, the result stops one character before the colon, so "12:3" gives
   * 1. No colon, or a leading one, gives an empty string.
   */
  public String getEnumPieces(String data, boolean forValue)
  {
    int ndx;
    String retData = "";

    //enumeration type, bacoid objecttype
    ndx  = data.indexOf(":");

    if (ndx > 0)
    {
      if (forValue)
        retData = data.substring(0, ndx - 1);
      else
        retData = data.substring(ndx + 1);
    }

    return retData;
  }


  /**
   * Fills resFileInfo's workbench and hx graphic names from a library XML file. Each child of a
   * Graphics element is offered to getGraphicFileNameForType under its Type attribute, which
   * stores its picks in librarygraphicfiles by key. The keys WB and iPhone, with their Asso2,
   * Asso3 and SubDevice forms, are then copied over, and missing main graphics fall back to
   * OtherGraphic.px and OtherHx.px. Nothing is set when the library cannot be parsed.
   */
  protected void setGraphicFilesFromLibrary(
          BResourceFileInformation resFileInfo,
          String apdfilename)
  {
    // The map is cleared for each library so picks from an earlier device do not carry into this
    // one.
    librarygraphicfiles.clear();
    //go through all graphics entries of the library file to pick the matching ones

    XElem root;
    XElem[] objs, devs;

    // openSysLibFile leaves its parser in xparSysLibFile, which is closed below only when parsing
    // produced a root.
    root = openSysLibFile(apdfilename);
    if (root != null)
    {
      String dvs;

      objs = root.elems();
      for (int objNbr = 0; objNbr < objs.length; objNbr++)
      {
        if ( objs[objNbr].name().equals("Graphics"))
        {
          devs = (objs[objNbr]).elems();
          for( int nbr = 0; nbr < devs.length; ++nbr ) 
          {
            dvs = devs[nbr].get("Type");
            System.out.println("graphictype is " + dvs);
            // Entries with a blank Type attribute are skipped.
            if (dvs.trim().length() > 0 || dvs.equalsIgnoreCase("ipad"))
            {
              dvs = getGraphicFileNameForType(devs[nbr], dvs);
            }
          }        
       }
      }
      xparSysLibFile.close();

      //fill in our data

      String value= (String)this.librarygraphicfiles.get("WB");

       if ( value != null && value.length() > 0 )
         resFileInfo.setWBGraphicFileName(value);
       else
         resFileInfo.setWBGraphicFileName("OtherGraphic.px");

       value= (String)this.librarygraphicfiles.get("WBAsso2");
       if ( value != null && value.length() > 0 )
         resFileInfo.setWBAssociatedGraphicFileName2(value);
       else
         resFileInfo.setWBAssociatedGraphicFileName2("");

       value= (String)this.librarygraphicfiles.get("WBAsso3");
       if ( value != null && value.length() > 0 )
         resFileInfo.setWBAssociatedGraphicFileName3(value);
       else
         resFileInfo.setWBAssociatedGraphicFileName3("");

       value= (String)this.librarygraphicfiles.get("WBSubDevice");
       if ( value != null && value.length() > 0 )
         resFileInfo.setWBSubDeviceGraphicFileName(value);
       else
         resFileInfo.setWBSubDeviceGraphicFileName("");

       value= (String)this.librarygraphicfiles.get("iPhone");
       if ( value != null && value.length() > 0 )
         resFileInfo.setHXGraphicFileName(value);
       else
         resFileInfo.setHXGraphicFileName("OtherHx.px");

      value= (String)this.librarygraphicfiles.get("iPhoneAsso2");
       if ( value != null && value.length() > 0 )
         resFileInfo.setHXAssociatedGraphicFileName2(value);
       else
         resFileInfo.setHXAssociatedGraphicFileName2("");

       value= (String)this.librarygraphicfiles.get("iPhoneAsso3");
       if ( value != null && value.length() > 0 )
         resFileInfo.setHXAssociatedGraphicFileName3(value);
       else
         resFileInfo.setHXAssociatedGraphicFileName3("");

       value= (String)this.librarygraphicfiles.get("iPhoneSubDevice");
       if ( value != null && value.length() > 0 )
         resFileInfo.setHXSubDeviceGraphicFileName(value);
       else
         resFileInfo.setHXSubDeviceGraphicFileName("");

     resFileInfo.loadSlots();
    }

  }


  /**
   * Picks the first child of a graphics entry whose Condition attributes all pass, stores its text
   * plus .px under targetType, and then checks its associated and sub-device files. A child with
   * no attribute whose name contains Condition is never picked, and an empty Condition value
   * counts as passing.
   */
  private final String getGraphicFileNameForType(XElem element, String targetType)
  {
    XElem[]      all;
    boolean processIt ;
    String  retFile = null;

    all = element.elems();
   	for( int i = 0; i < all.length; i++) 
    {
      processIt = false;
      int acnt = all[i].attrSize();
      for (int j = 0; j < acnt; j++)
      {
        // Condition values are tested with testCondition against allBacoids, and the first one
        // that fails rejects the child.
        if (all[i].attrName(j).indexOf("Condition") >= 0)
        {
          String value = all[i].attrValue(j);
       	  if ( value != null && value.length() > 0 )
          {
           processIt = testCondition(value);
           if (!processIt)
            break;
          }
          else
          {
            processIt = true;
          }
        }
      }

     // The loop stops at the first accepted child, so a later child whose conditions also pass is
     // ignored.
     if (processIt)
     {
        if ( all[i] != null && all[i].text() != null)
        {
          retFile = (all[i]).text().toString();

          this.librarygraphicfiles.put(targetType, retFile + ".px");

					checkForAssociatedFiles(targetType, all[i]);
          //check for sub device file
          checkForSubDeviceFile(targetType, all[i]);

        }
        else
         retFile = "";

       break;
      }
    }
   	return retFile;
  }


	/**
	 * Looks for the AssoGraphic1FileName and AssoGraphic2FileName attributes. Each one found is
	 * stored, plus .px, under fileType with Asso2 or Asso3 when its own conditions pass.
	 * Exceptions are swallowed.
	 */
	private final void checkForAssociatedFiles(String fileType, XElem element)
  {
    boolean  hasAsso1, hasAsso2;
		String asso2File, asso3File;

		try
    {
      asso2File = getAttribute(element, "AssoGraphic1FileName", null);
      asso3File = getAttribute(element, "AssoGraphic2FileName", null);

      hasAsso1 = false;
      if (asso2File != null && asso2File.length() > 0 )
      hasAsso1 = true;
      hasAsso2 = false;
      if (asso3File != null && asso3File.length() > 0 )
      hasAsso2 = true;

      if (! hasAsso1 && ! hasAsso2 )
        return;

      if (hasAsso1)
      {
				if ( checkBothConditions(element, 1) )
                    this.librarygraphicfiles.put(fileType + "Asso2", asso2File + ".px");
      }
      if (hasAsso2)
			{
				if ( checkBothConditions(element, 2) )
              		this.librarygraphicfiles.put(fileType + "Asso3", asso3File + ".px");
      }
  	}
	  catch (Exception e)
	  {
  	}
	}


	/**
	 * Tests the AssoGraphic<idx>Cond1 and Cond2 attributes against allBacoids. Cond1 must be
	 * present and pass, and Cond2, when present, must pass too. With neither attribute, or with
	 * only Cond2, the result is false.
	 */
	private final boolean checkBothConditions(XElem element, int idx)
  {
		String cond1, cond2;
	  boolean 			retBool = false;

		//check for the existance of both cond1, cond2
		try
  	{
    	cond1 = element.get("AssoGraphic" + idx + "Cond" + 1);
	    cond2 = element.get("AssoGraphic" + idx + "Cond" + 2);

			if ( (cond1==null || cond1.length() <= 0) && (cond2==null || cond2.length() <= 0) )
			{
      	return retBool;
			}

	    if (cond1 != null && cond1.length() > 0)
      {
     		retBool = testCondition(cond1);
      	if (retBool && cond2 != null && cond2.length() > 0)
       		retBool = testCondition(cond2);
       }
    }
    catch (Exception e)
    {
    }
    return retBool;
	}


	/**
	 * Stores the SubDeviceGraphic attribute, plus .px, under fileType with SubDevice when its
	 * conditions pass against the CSV device types.
	 */
	private final void checkForSubDeviceFile(String fileType, XElem element)
  {
    boolean  hasSubDeviceGraphic;
		String subDeviceFile;

		try
    {
      subDeviceFile = getAttribute(element, "SubDeviceGraphic", null);

      hasSubDeviceGraphic = false;
      if (subDeviceFile != null && subDeviceFile.length() > 0 )
      hasSubDeviceGraphic = true;

      if (! hasSubDeviceGraphic )
        return;

      if (hasSubDeviceGraphic)
      {
				if ( checkBothConditions(element) )
                    this.librarygraphicfiles.put(fileType + "SubDevice", subDeviceFile + ".px");
      }
  	}
	  catch (Exception e)
	  {
  	}
	}


	/**
	 * Same rule as the indexed form, using SubDeviceCond1 and SubDeviceCond2 with device-type
	 * matching. A Cond1 that is not an integer throws, and the catch leaves the result false.
	 */
	private final boolean checkBothConditions(XElem element)
  {
		String cond1, cond2;
	  boolean 			retBool = false;

		//check for the existance of both cond1, cond2
		try
  	{
    	cond1 = element.get("SubDeviceCond1");
	    cond2 = element.get("SubDeviceCond2");

			if ( (cond1==null || cond1.length() <= 0) && (cond2==null || cond2.length() <= 0) )
			{
      	return retBool;
			}

	    if (cond1 != null && cond1.length() > 0)
      {
     		retBool = testCondition(cond1, true);
      	if (retBool && cond2 != null && cond2.length() > 0)
       		retBool = testCondition(cond2, true);
       }
    }
    catch (Exception e)
    {
    }
    return retBool;
	}


  /**
   * Tests one condition against allBacoids: the value matches when it is a key there, and a
   * leading ! inverts the result. With allBacoids holding 1001, "1001" is true, "!1001" is false
   * and "!7" is true, and an empty condition is true. Text without a ! is looked up untrimmed, so
   * "1001 " does not match.
   */
  protected boolean matchCondition(String conditionValue)
  {
    boolean       match = false;
    String value;

    boolean negative = false;
    value = conditionValue.trim();

    // a leading ! negates the condition
    if (value.indexOf("!") == 0)
    {
      value = value.substring(value.indexOf("!") + 1);
      negative = true;
      conditionValue = value;
    }

    if (conditionValue != null && conditionValue.length() > 0)
    {
      String data = (String)this.allBacoids.get(conditionValue);

      if (data == null && !negative )
        match = false;
      else
      if (data == null && negative )
        match = true;
      else
      if (data != null && !negative )
        match = true;
      else
      if (data != null && negative )
        match = false;
    }
    else
    //no condition was specified, return true;
      match = true;

    return match;
  }


  /**
   * Device-type form of the test. The condition is parsed as an integer and looked up in
   * allDevTypes, with ! inverting the result. Non-numeric text throws NumberFormatException to the
   * caller, and an empty condition is true.
   */
  protected boolean matchCondition(String conditionValue, boolean isDeviceType)
  {
    boolean       match = false;
    String value;
    Integer iConditionValue;

    boolean negative = false;
    value = conditionValue.trim();

    // a leading ! negates the condition
    if (value.indexOf("!") == 0)
    {
      value = value.substring(value.indexOf("!") + 1);
      negative = true;
      conditionValue = value;
    }
    if (conditionValue != null && conditionValue.length() > 0)
      iConditionValue = new Integer(conditionValue);
    else
      iConditionValue = null;
    

    if (iConditionValue != null)
    {
      Integer data = (Integer)this.allDevTypes.get(iConditionValue);

      if (data == null && !negative )
        match = false;
      else
      if (data == null && negative )
        match = true;
      else
      if (data != null && !negative )
        match = true;
      else
      if (data != null && negative )
        match = false;
    }
    else
    //no condition was specified, return true;
      match = true;

    return match;
  }


  /**
   * Treats the condition as a comma-separated list that matches when any item matches, checking
   * left to right and stopping at the first match. "7, 1001" is true when 1001 is in allBacoids.
   */
  protected boolean testCondition(String conditionValue)
   {
    boolean match = false;
    String value;
    String curValue;

    value = conditionValue.trim();
    int ndx, fromNdx;
    String comma = ",";

    fromNdx = 0;
    ndx = value.indexOf(comma);
    // The loop needs a comma beyond position 0, so text starting with a comma is tested as a
    // single item, comma included.
    while (ndx > 0 && ! match )
    {
      curValue = value.substring(fromNdx, ndx);
      match = matchCondition(curValue);
      value = value.substring(ndx + 1).trim();
      ndx = value.indexOf(comma);
    }
    if (!match)
      match = matchCondition(value);
    else
      match = true;

    return match;
   }


  /**
   * Same any-match list test, sending each item to either the device-type matcher or the bacoid
   * matcher.
   */
  protected boolean testCondition(String conditionValue, boolean isDeviceType)
  {
    boolean match = false;
    String value;
    String curValue;

    value = conditionValue.trim();
    int ndx, fromNdx;
    String comma = ",";

    fromNdx = 0;
    ndx = value.indexOf(comma);
    while (ndx > 0 && ! match )
    {
        curValue = value.substring(fromNdx, ndx);
        if (isDeviceType)
          match = matchCondition(curValue, isDeviceType);
        else
          match = matchCondition(curValue);
        value = value.substring(ndx + 1).trim();
        ndx = value.indexOf(comma);
    }
    if (!match)
    {
      if (isDeviceType)
        match = matchCondition(value, isDeviceType);
      else
        match = matchCondition(value);
    }
    return match;
  }


  /**
   * Parses a library XML file, first trying the name as a path and then with a leading file:/
   * removed, so file:/C:/lib/x.xml is read from C:/lib/x.xml. The parser is kept in xparSysLibFile
   * for the caller to close. An empty name, a missing file or a parse error gives null.
   */
  public XElem openSysLibFile(String infn)
  {
    XElem root = null;
    File ofn = null;

    if (infn.length() != 0)
    {
      try
      {
        ofn = new File(infn);

        if ( ofn.exists() )
        {
          xparSysLibFile = XParser.make(ofn);
          root = xparSysLibFile.parse();
        } 
        else
        {
          String newfn = "";
          int ndx = infn.indexOf("file:/");

          if (ndx == 0)
            newfn = infn.substring(ndx + 6);
          else
            newfn = infn;

          ofn = new File(newfn);

          if ( ofn.exists() )
          {
            xparSysLibFile = XParser.make(ofn);
            root = xparSysLibFile.parse();
          }  
        }

      }
      catch( Exception ex )
      {
        ex.printStackTrace();
      }
    }

    return root;  
  }


 // this won't return a null, a null value that is found will default to an empty string
  private final String getAttribute(XElem element, String propName, String defaultValue)
  {
    // The value is trimmed before it is returned.
    String retString = element.get(propName, defaultValue);
    if ( retString == null)
      retString = "";
    return retString.trim();
  }
    
  
  /**
   * Finds the network record by name, ignoring case, and resolves the network ord that the network
   * builders stored in it, relative to this component. No matching record gives null, and a failed
   * resolution is printed and also gives null.
   */
  public BDeviceNetwork getDeviceNetworkByName(String name)
  {
    BJciAutoNetworkAdd netAdd;
    BDeviceNetwork todeviceNetwork = null;
    BOrd networkOrd = null;
      
    Class clazz = null;
    
    try
    {
      tracemessage("getDeviceNetworkByName Getting Drivers");

      Class cls = (clazz = networkAddClass) == null ? (networkAddClass = classFor("[Lcom.rennovio.jciAutoImport.BJciAutoNetworkAdd;", false)) : clazz;

      Object[] ags = getChildren(cls);
      for (int nbr = 0; nbr < ags.length; nbr++)
      {
        netAdd = ((BJciAutoNetworkAdd)ags[nbr]);
        if (netAdd.getNetworkName().equalsIgnoreCase(name))
        {
          networkOrd =  netAdd.getNetworkOrd();
          if (networkOrd != null)
          {
            OrdTarget ordTarget = networkOrd.resolve(this);
            todeviceNetwork = (BDeviceNetwork)ordTarget.get();
            tracemessage("getDeviceNetworkByName Got Driver: "  + todeviceNetwork.getName());
          }
          
          break;
        }
      }  	  
    } 
    catch (Exception e) 
    {
      e.printStackTrace();
      return null;
    }
    
    return todeviceNetwork; 
  }
  
  
  /**
   * Adds a disabled N2 network to the driver container under the record's name, using the record's
   * serial port, 9600 baud and a retry count of 2, and stores its ord in the record. It returns
   * the driver found under that name, or null when there is none or the driver service is missing.
   */
  public BJciN2Network addN2Network(BJciAutoNetworkAdd netAdd)
  {
    BDriverContainer driverContainer;
    BJciN2Network n2Network;

    try
    {
      driverContainer = (BDriverContainer) Sys.getService(BDriverContainer.TYPE);
      BComponent[] todevices = null;

      n2Network = new BJciN2Network();
      
      n2Network.setEnabled(false);
      
      BSerialHelper serha = new BSerialHelper();
      serha.setBaudRate(BSerialBaudRate.baud9600);
      serha.setPortName(netAdd.getNetworkPort());
      n2Network.setSerialPortConfig(serha);

      n2Network.setRetryCount(2);

      // If the add throws, the record's network ord is left as it was, and only the driver lookup
      // below still runs.
      try 
      {
        driverContainer.add(netAdd.getNetworkName(), n2Network);

        BDeviceNetwork fndDevNet;
        fndDevNet = (BDeviceNetwork)driverContainer.get(netAdd.getNetworkName());
        netAdd.setNetworkOrd(fndDevNet.getSlotPathOrd());
      }
      catch  (Exception e)
      {
        tracemessage("addN2Network, After Add, Driver EXCEPTION");
        e.printStackTrace();
      }

      todevices = driverContainer.getChildComponents();
      for( int devicenbr = 0; devicenbr < todevices.length; devicenbr++ ) 
      {
        String todevs = todevices[devicenbr].getName();
        tracemessage("addN2Network After Add, Driver = " + todevs);
        if (todevs.equalsIgnoreCase(netAdd.getNetworkName()))
          return (BJciN2Network) todevices[devicenbr];
      }
    } 
    catch (ServiceNotFoundException e) 
    {
      tracemessage("addN2Network, ServiceNotFoundException EXCEPTION");
      e.printStackTrace();
    }
    
    return null;
  }  
   
    
  /**
   * Uses one BACnet network for all MSTP and BACNET IP records. The first BACnet network in the
   * driver container is reused, or a disabled one named BacnetNetwork is added, and its ord is
   * stored in the record. For MSTP a new MS/TP port is added for this record, and for BACNET IP
   * the IP port's network number is set. It returns that network, or null when the driver service
   * is missing.
   */
  public BBacnetNetwork addBacnetNetwork(BJciAutoNetworkAdd netAdd, String networkType)
  {
    BDriverContainer driverContainer;
    BBacnetNetwork newBacNetwork, todeviceBacNetwork;
    newBacNetwork = null;
    boolean addedNetwork = false;
    
    try
    {
      tracemessage("addBacnetNetwork Getting Drivers");
      todeviceBacNetwork = null;
      driverContainer = (BDriverContainer) Sys.getService(BDriverContainer.TYPE);
      int localDeviceId = 1001;
      BLocalBacnetDevice ldev;
      int localId, localInstance;
      BBacnetObjectIdentifier BnewDevId;
      
      localDeviceId = netAdd.getLocalDeviceId();
      
      BComponent[] todevices = null;
      
      // Every record resolves to this same first network, so all BACnet devices from the file end
      // up under it.
      todevices = driverContainer.getChildComponents();
      for( int devicenbr = 0; devicenbr < todevices.length; devicenbr++ ) 
      {
        String todevs = todevices[devicenbr].getName();
        tracemessage("addBacnetNetwork Driver = " + todevs);
        if (todevices[devicenbr] instanceof BBacnetNetwork)
        {
          ldev = ((BBacnetNetwork)todevices[devicenbr]).getLocalDevice();
          localId = ldev.getObjectId().getId();
          localInstance = ldev.getObjectId().getInstanceNumber();
          tracemessage("addBacnetNetwork Found Bacnet Driver, ID = " + localId + ", Inst = " + localInstance);
          //found one, use it
          todeviceBacNetwork = (BBacnetNetwork)todevices[devicenbr];
          netAdd.setNetworkOrd(todeviceBacNetwork.getSlotPathOrd());
          break;
        }
      }

      // A network is created only when no BACnet network exists, and only then is its local device
      // id changed below.
      if (todeviceBacNetwork == null)
      {
        try 
        {
          addedNetwork = true;
          newBacNetwork = new BBacnetNetwork();
          newBacNetwork.setEnabled(false);
          driverContainer.add("BacnetNetwork", newBacNetwork);
        }
        catch  (Exception e)
        {
          tracemessage("addBacnetNetwork After Add, Bacnet Driver EXCEPTION");
          e.printStackTrace();
        }
      }
      
      
      // A second scan picks up the network just added, or the reused one, as the first BACnet
      // network in the container.
      todevices = driverContainer.getChildComponents();
      for( int devicenbr = 0; devicenbr < todevices.length; devicenbr++ ) 
      {
        String todevs = todevices[devicenbr].getName();
        tracemessage("addBacnetNetwork After Add, Bacnet Driver = " + todevs);
        if (todevices[devicenbr] instanceof BBacnetNetwork)
        {
          //found one, use it
          todeviceBacNetwork = (BBacnetNetwork)todevices[devicenbr];
          netAdd.setNetworkOrd(todeviceBacNetwork.getSlotPathOrd());
          
          if (addedNetwork)
          {
            //fix up new network
            ldev = todeviceBacNetwork.getLocalDevice();
            localId = ldev.getObjectId().getId();
            localInstance = ldev.getObjectId().getInstanceNumber();
            tracemessage("NEW Bacnet Driver, ID = " + localId + ", Inst = " + localInstance);
          
            if (localInstance == -1)
              localInstance = localDeviceId;
            
            // object type 8 is the BACnet device object
            BnewDevId = BBacnetObjectIdentifier.make(8, localInstance);
            tracemessage("NEW ObjectId, ID = " + BnewDevId.getId() + ", Inst = " + BnewDevId.getInstanceNumber() + ", Type = " + BnewDevId.getObjectType());
            // A newly added network whose local instance is unset takes the row's local device
            // id.
            ldev.setObjectId(BnewDevId);
          }
          
          // The IP port number is set from ipNetworkNbr, which stays 1001 until a BACNET IP record
          // with a number above 1 changes it. An MSTP record read before that record therefore
          // sets 1001, and the later record overwrites it.
          if(networkType.indexOf("MSTP") >= 0)
          {
            BBacnetNetworkLayer net = ((BBacnetStack)todeviceBacNetwork.getBacnetComm()).getNetwork();
            //set network atributes
            net.getIpPort().setNetworkNumber(ipNetworkNbr);
 
            BNetworkPort mstpPort = null;  
            
            // Baud text of 9600, 19200, 38400 or 76800 selects that rate; any other text gives
            // 38400.
            String mstpBaudStr = netAdd.getNetworkBaud();
            BBacnetMstpBaudRate mstpBaud = BBacnetMstpBaudRate.baud_38400;
            if (mstpBaudStr.equalsIgnoreCase("9600"))
              mstpBaud = BBacnetMstpBaudRate.baud_9600;
            if (mstpBaudStr.equalsIgnoreCase("19200"))
              mstpBaud = BBacnetMstpBaudRate.baud_19200;
            if (mstpBaudStr.equalsIgnoreCase("38400"))
              mstpBaud = BBacnetMstpBaudRate.baud_38400;
            if (mstpBaudStr.equalsIgnoreCase("76800"))
              mstpBaud = BBacnetMstpBaudRate.baud_76800;
            
            if ( mstpPort == null )
            {
              tracemessage("Bacnet Network MSTP Port NOT FOUND");

              //create, and set network attributes
              BNetworkPort port;
              BBacnetMstpLinkLayer link;
              
              port = new BNetworkPort();
              link = new BBacnetMstpLinkLayer();

              link.setBaudRate(mstpBaud);
              link.setPortName(netAdd.getNetworkPort());
              
              port.setLink(link);
              
              // A network number of 0 becomes 1 for the MS/TP port, which is added to the network
              // layer under the record's network name.
              int netNbr = netAdd.getNetworkNumber();
              if (netNbr == 0)
                netNbr = 1;
              
              port.setNetworkNumber(netNbr);
              
              net.add(netAdd.getNetworkName(), port);

            }
          }
          // Only numbers above 1 replace the shared ipNetworkNbr, so 0 or 1 leaves the earlier
          // value in place.
          if(networkType.indexOf("BACNET IP") >= 0)
          {
            BBacnetNetworkLayer net = ((BBacnetStack)todeviceBacNetwork.getBacnetComm()).getNetwork();
            
            if (netAdd.getNetworkNumber() > 1)
              ipNetworkNbr = netAdd.getNetworkNumber();
            
            //set network atributes
            net.getIpPort().setNetworkNumber(ipNetworkNbr);

          }
          
          return todeviceBacNetwork;
        }
      }
    } 
    catch (ServiceNotFoundException e) 
    {
        tracemessage("addBacnetNetwork ServiceNotFoundException EXCEPTION");
      e.printStackTrace();
    }
    
    return null;
  }  

  
  /**
   * Adds a disabled Modbus serial network named after the record, with the record's port and baud,
   * and stores its ord in the record. Baud 9600, 19200, 38400 or 76800 selects that rate, and
   * anything else gives 9600. A failed add goes to the outer catch and returns null.
   */
  public BModbusAsyncNetwork addModbusAsyncNetwork(BJciAutoNetworkAdd netAdd)
  {
    BDriverContainer driverContainer;
    String portName;
    BModbusAsyncNetwork modbusNetwork;

    try
    {
      tracemessage("addModbusAsyncNetwork Getting Drivers");
      driverContainer = (BDriverContainer) Sys.getService(BDriverContainer.TYPE);
      BComponent[] todevices = null;

      portName = netAdd.getNetworkName();
      modbusNetwork = new BModbusAsyncNetwork();
      
      modbusNetwork.setEnabled(false);
      
      BSerialHelper serha = new BSerialHelper();
      String mstpBaudStr = netAdd.getNetworkBaud();
      BSerialBaudRate mstpBaud = BSerialBaudRate.baud9600;
      if (mstpBaudStr.equalsIgnoreCase("9600"))
        mstpBaud = BSerialBaudRate.baud9600;
      if (mstpBaudStr.equalsIgnoreCase("19200"))
        mstpBaud = BSerialBaudRate.baud19200;
      if (mstpBaudStr.equalsIgnoreCase("38400"))
        mstpBaud = BSerialBaudRate.baud38400;
      if (mstpBaudStr.equalsIgnoreCase("76800"))
        mstpBaud = BSerialBaudRate.baud76800;
      
      serha.setBaudRate(mstpBaud);
      serha.setPortName(netAdd.getNetworkPort());
      modbusNetwork.setSerialPortConfig(serha);

      driverContainer.add(portName, modbusNetwork);
      
      try 
      {
        
        BDeviceNetwork fndDevNet;
        fndDevNet = (BDeviceNetwork)driverContainer.get(netAdd.getNetworkName());
        netAdd.setNetworkOrd(fndDevNet.getSlotPathOrd());
      }
      catch  (Exception e)
      {
        tracemessage("addModbusAsyncNetwork, After Add, Driver EXCEPTION");
        e.printStackTrace();
      }

      todevices = driverContainer.getChildComponents();
      for( int devicenbr = 0; devicenbr < todevices.length; devicenbr++ ) 
      {
        String todevs = todevices[devicenbr].getName();
        tracemessage("addModbusAsyncNetwork After Add, Driver = " + todevs);
        if (todevs.equalsIgnoreCase(netAdd.getNetworkName()))
          return (BModbusAsyncNetwork) todevices[devicenbr];
      }
    } 
    catch (Exception e) 
    {
        tracemessage("addModbusAsyncNetwork ServiceNotFoundException EXCEPTION");
      e.printStackTrace();
    }
    
    return null;
  }  

  
  /**
   * Adds a disabled Modbus TCP network named after the record and stores its ord. There is no
   * serial setup; IPs and ports are set per device.
   */
  public BModbusTcpNetwork addModbusTCPNetwork(BJciAutoNetworkAdd netAdd)
  {
    BDriverContainer driverContainer;
    String portName;
    BModbusTcpNetwork modbusNetwork;

    try
    {
      tracemessage("addModbusTCPNetwork Getting Drivers");
      driverContainer = (BDriverContainer) Sys.getService(BDriverContainer.TYPE);
      BComponent[] todevices = null;

      portName = netAdd.getNetworkName();
      modbusNetwork = new BModbusTcpNetwork();
      
      modbusNetwork.setEnabled(false);
      
      driverContainer.add(portName, modbusNetwork);
      
      try 
      {
        
        BDeviceNetwork fndDevNet;
        fndDevNet = (BDeviceNetwork)driverContainer.get(netAdd.getNetworkName());
        netAdd.setNetworkOrd(fndDevNet.getSlotPathOrd());
      }
      catch  (Exception e)
      {
        tracemessage("addModbusTCPNetwork, After Add, Driver EXCEPTION");
        e.printStackTrace();
      }

      todevices = driverContainer.getChildComponents();
      for( int devicenbr = 0; devicenbr < todevices.length; devicenbr++ ) 
      {
        String todevs = todevices[devicenbr].getName();
        tracemessage("addModbusTCPNetwork After Add, Driver = " + todevs);
        if (todevs.equalsIgnoreCase(netAdd.getNetworkName()))
          return (BModbusTcpNetwork) todevices[devicenbr];
      }
    } 
    catch (Exception e) 
    {
        tracemessage("addModbusTCPNetwork ServiceNotFoundException EXCEPTION");
      e.printStackTrace();
    }
    
    return null;
  }  

  
  /**
   * Runs the import steps in dependency order. Networks come before devices, because devices
   * resolve their network through the ord each network record stores. Devices come before groups,
   * spaces and equipment, which use imported points and stored device ords, and spaces come before
   * equipment, whose located-in links read space ords. Each step catches its own failures in its
   * main work, so later steps still run.
   */
  public void doRunAutoImport()
  {
    tracemessage("jciAutoImport: doRunAutoImport");
    
    if (getEnabled())
    {
      tracemessage("doRunAutoImport Execute");
      tracemessage("doRunAutoImport Import NETWORKS");
      doNetworkImport();
    
      doDeviceImport();
      addSchedules();
      
      addGroups();
      addSpaces();
      addEquipment(); 
      
      // Afterwards the component disables itself and turns trace off, then saves, so a restart
      // does not import again even if the self-removal in started fails.
      setEnabled(false);
      setStatus(BStatus.ok);
      setTrace(false);
      Sys.getStation().save();
      tracemessage("doRunAutoImport Saving Station");
    }
    else
      tracemessage("jciAutoImport Error Execute - DISABLED");
  }
  
  
  /**
   * Always reads the default importInfo.txt from the station home into this component's records.
   */
  public void doRunReadImportFile()
  {
    tracemessage("jciAutoImport: doRunReadImportFile");
    
    loadImportFile("", this);
  }

  
  /**
   * removeAll drops the dynamic children, which are all the import records, and leaves the
   * declared properties as they are.
   */
  public void doClearImportInfo()
  {
    tracemessage("jciAutoImport: doClearImportInfo");
    
    removeAll();
  }

  /**
   * className is an array descriptor such as "[Lpkg.Type;"; with array false, the element class
   * is returned. A missing class becomes NoClassDefFoundError.
   */
  static Class classFor(String className, boolean array) {
    try {
      Class cls = Class.forName(className);
      if (!array)
        cls = cls.getComponentType();
      return cls;
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
    
  //init default 
  private final void initDefaults()
  {
    // ipNetworkNbr starts at 1001 and serves as the BACnet IP port network number until a BACNET
    // IP record raises it. The meter flags start false and the root names start empty.
    ipNetworkNbr = 1001;
    haveMeterDevices = false;
    haveMeterMasters = false;
    spaceRootName = "";
    equipmentRootName = "";
  }

    /**
     * Each instance gets its own maps for condition values, device types and graphic picks.
     */
    public BJciAutoImport()
    {
      initDefaults();
      
      allBacoids = new HashMap();
      librarygraphicfiles = new HashMap();
      allDevTypes = new HashMap();
    }
    
    /**
     * Worktype codes for getPropertyData and parseListOf. loadLibraryFileNamefromCaf passes them
     * as literals: 3 for enum, 5 for BACoid, 1 for unsignedShort, 0 for string and 2 for boolean.
     */
    static final int STRING = 0;
    static final int UNSIGNEDSHORT = 1;
    static final int BOOLEAN = 2;
    static final int ENUM = 3;
    static final int FLOAT = 4;
    static final int BACOID = 5;
    static final int LISTOF = 6;
    static final int UNSIGNEDBYTE = 7;
    static final int ARRAY = 8;
    static final int NOSUBTYPE = -1;

    /**
     * Element and attribute names looked up in resource XML; data is the wrapper element that is
     * read first for properties.
     */
    static final String STRING_STR = "string";
    static final String UNSIGNEDSHORT_STR = "unsignedShort";
    static final String BOOLEAN_STR = "boolean";
    static final String ENUM_STR = "enum";
    static final String FLOAT_STR = "float";
    static final String SET_STR = "set";
    static final String DATA_STR = "data";
    static final String BACOID_STR = "BACoid";
    static final String LISTOF_STR = "listof";
    static final String UNSIGNEDBYTE_STR = "unsignedByte";
    static final String ARRAY_STR = "array";

  static final String CONTROL_SEQUENCE_CLASS_ID = "575";
  static final String UNIT_SET_PROPERTY = "3503";
  static final String STANDARD_VERSION_PROPERTY = "3671";
  static final String SYSTEM_TYPE_PROPERTY = "3900";
  static final String APPLICATION_MAPPED_PROPERTY = "3912";
  static final String SYSTEM_CONFIGURATION_PROPERTY = "3899";

  static final int UNIT_SET_PROPERTY_TYPE = 3;
  static final int STANDARD_VERSION_PROPERTY_TYPE = 0;
  static final int SYSTEM_TYPE_PROPERTY_TYPE = 1;
  static final int APPLICATION_MAPPED_PROPERTY_TYPE = 2;

  static final int SYSTEM_CONFIGURATION_PROPERTY_TYPE = 1;

  static final String ID_STR = "id";
  private static final String OBJECTINSTANCENUM = "75";

   static final String COLON_STR = ":";
   static final String COMMA_STR = ",";
   static final String NOT_SIGN_STR = "!";
   static final String QUESTIONMARK = "?";

  private static final int MFM = 0x9F;
  private static final int MFR = 0x91;
  private static final int MCR = 0xA1;
  private static final int MCM = 0xA0;
  private static final int GATEWAY = 0;
  private static final int DEVICE_TYPE = 1;

  private static final String DEFAULT_SYSTEM_TYPE = "StatGateway";

  /**
   * Filled by the CAF reader and read by matchCondition. Entries from the last CAF file stay until
   * the next CAF file clears them.
   */
  public  HashMap allBacoids;
  //graphic file names keyed by graphic type
  protected HashMap librarygraphicfiles;
  /**
   * Parser of the current library file, opened by openSysLibFile and closed by
   * setGraphicFilesFromLibrary.
   */
  XParser xparSysLibFile;

  
  /**
   * Shared between the BACnet network records: BACNET IP records raise it, and every later MSTP or
   * BACNET IP record writes it to the IP port.
   */
  int       ipNetworkNbr;
  
    /**
     * Meter palette support and the three masters copied for EM1000, EM2000 and EM3000 devices,
     * set by doDeviceImport only when meter devices were read.
     */
    JciMeterSelectionSupport selectsupport;
    BJciBacnetDeviceEnergyMeter em2000Master;
    BJciModbusAsyncDeviceEnergyMeter em1000Master;
    BJciModbusTCPDeviceEnergyMeter em3000Master;
    /**
     * haveMeterDevices is set while the file is read, and haveMeterMasters holds the result of
     * checkForMeters.
     */
    boolean haveMeterDevices, haveMeterMasters;
    
    /**
     * Device types from the last CSV resource, always including 0, read by the device-type form of
     * matchCondition.
     */
    public HashMap allDevTypes;
    
    /**
     * Supplies the default names under the keys autoImport.schedule and autoImport.group.
     */
    static final Lexicon lex = Lexicon.make(BJciAutoImport.class);
    
    /**
     * Root names set by addSpaces and addEquipment and substituted into node paths by
     * getSpacePathOnly and getEquipmentPathOnly.
     */
    String     spaceRootName;
    String     equipmentRootName;
  
  /**
   * Element classes for getChildren, resolved on first use by classFor and cached for all
   * instances.
   */
  static Class networkAddClass;
  static Class deviceAddClass;
  static Class scheduleAddClass;
  static Class groupAddClass;
  
  static Class spacesAddClass;
  static Class spaceNodeClass;
  
  static Class equipmentAddClass;
  static Class equipmentNodeClass;
}
