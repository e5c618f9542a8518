/*
 * Builds an equipment tree under this root from the devices of the station's driver networks.
 * Invoking buildEquipmentList runs doBuildEquipmentList, which first makes sure the Meters,
 * Central Plant and Air Handlers group slots exist. It then walks every device network except
 * those ReflectUtils matches as NiagaraNetwork or PanoptixNetwork, wraps each device in a
 * BJciEquipmentNode and files it through addEquipmentNode. A device's system type is read from its
 * jciFxDriver_JciDeviceMixIn child and mapped to a type name through the module lexicon. The group
 * references are plain fields shared by the add methods, so doBuildEquipmentList must set them
 * before those methods run.
 */
package com.rennovio.jciSpaces;

import com.rennovio.jciSupport.ReflectUtils;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.DuplicateSlotException;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public class BJciEquipmentRoot
  extends BJciEquipmentNode
{
  //region Properties

/**         
 * Slot for the {@code geography} property.         
 * @see #getGeography         
 * @see #setGeography         
 */         
  public static final Property geography = newProperty(0, new BJciGeographyNode(), null);

  /*@ faultCause BString=""*/
  public static final Property faultCause = newProperty(Flags.READONLY, "", null);
  /*@ trace BBoolean=true*/
  public static final Property trace = newProperty(Flags.HIDDEN, true, null);
  /**
   * The action takes no argument; by the framework's naming convention, invoking it runs
   * doBuildEquipmentList.
   */
  public static final Action buildEquipmentList = newAction(0, null);

  //endregion Properties

//region  Property "geography"

  /**
   * Get the {@code geography} property.
   * @see #geography
   */
  public BJciGeographyNode getGeography() { return (BJciGeographyNode)get(geography); }

  /**
   * Set the {@code geography} property.
   * @see #geography
   */
  public void setGeography(BJciGeographyNode v) { set(geography, v, null); }

//endregion Property "geography"

//region  Property "faultCause"

  /**
   * Get the {@code faultCause} property.
   * @see #faultCause
   */
  public String getFaultCause() { return getString(faultCause); }

  /**
   * Set the {@code faultCause} property.
   * @see #faultCause
   */
  public void setFaultCause(String v) { setString(faultCause, v, null); }

//endregion    Property "faultCause"

//region  Property "trace"

  /**
   * Get the {@code trace} property.
   * @see #trace
   */
  public boolean getTrace() { return getBoolean(trace); }

  /**
   * Set the {@code trace} property.
   * @see #trace
   */
  public void setTrace(boolean v) { setBoolean(trace, v, null); }

//endregion    Property "trace"

//region Action "buildEquipmentList"

  /**
   * Invoke the {@code buildEquipmentList} action.
   * @see #buildEquipmentList
   */
  public void buildEquipmentList() { invoke(buildEquipmentList, null, null); }

//endregion Action "buildEquipmentList"

//region Type

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciEquipmentRoot.class);

//endregion Type

  static Lexicon lex = Lexicon.make(BJciEquipmentRoot.class);

  //region Implemented Methods

  // prints the message to standard out when trace is enabled
  public void tracemessage (String message)   { if (getTrace()){System.out.println(message);} }

  //endregion Implemented Methods

  //region Used Methods

  // builds the equipment tree from the devices of all driver networks
  public void doBuildEquipmentList() {
    // Outside a running station nothing is built or saved, because the driver service and the save
    // below both need the station.
    if (Sys.getStation() == null) { 
      tracemessage("jciEquipmentRoot: doBuildEquipmentList cannot be invoked outside a running station. ");
    }
    
    else {

      tracemessage("jciEquipmentRoot: doBuildEquipmentList at Root: " + this.getName());

      // The group references are plain Java fields, not properties. They are taken from the root's
      // group slots, and a group is created and added only while its slot is missing.
      rootNode = this;
      
      // This flag value is given to each newly added group slot; the add methods below replace a
      // group's flags with 0 once an item is filed into it.
      int primaryFlag = 4;
      
      // Each lookup reuses an existing group, so running the build again keeps earlier groups and
      // their contents. A slot of this name holding another type makes the cast throw, and this
      // happens before the try block below.
      if ((metersNode = (BJciEquipmentNode)get(SlotPath.escape("Meters"))) == null) {  
        metersNode = new BJciEquipmentNode("Meters", "");
        rootNode.add(SlotPath.escape("Meters"), metersNode, primaryFlag);
      }
      if ((centralPlantNode = (BJciEquipmentNode)get(SlotPath.escape("Central Plant"))) == null) {  
        centralPlantNode = new BJciEquipmentNode("Central Plant", "");
        rootNode.add(SlotPath.escape("Central Plant"), centralPlantNode, primaryFlag);
      }
      if ((airHandlersNode = (BJciEquipmentNode)get(SlotPath.escape("Air Handlers"))) == null) {  
        airHandlersNode = new BJciEquipmentNode("Air Handlers", "");
        rootNode.add(SlotPath.escape("Air Handlers"), airHandlersNode, primaryFlag);
      }

      String pxSystemType = "";
      String deviceSystemType = "";
      String description = "";

      tracemessage ("   doBuildEquipmentList, Adding Equipment");
      
      try
      {  
      //iterate drivers
      BDriverContainer container = (BDriverContainer)Sys.getService(BDriverContainer.TYPE);
      // Only direct children of the driver container that are BDeviceNetworks are visited.
      Object[] drivers = container.getChildren(BDeviceNetwork.class);

      tracemessage ("   doBuildEquipmentList, Drivers count: " + drivers.length);

      for (int i = 0; i < drivers.length; ++i)
      {
        String driverName = "";
        
        BDeviceNetwork driver = (BDeviceNetwork)drivers[i];
        driverName = driver.getName();
  
        boolean isNiagaraDriver = ReflectUtils.isType(driver, "NiagaraNetwork");
        tracemessage("   doBuildEquipmentList, Drivers type: " + driver.getType());

        boolean isPxDriver = ReflectUtils.isType(driver, "PanoptixNetwork");
        tracemessage("   doBuildEquipmentList, Drivers type: " + driver.getType());

        // Devices of the two excluded network kinds never enter the tree.
        if (!isNiagaraDriver && !isPxDriver ) {
          //iterate devices
          BDevice[] devices = driver.getDevices();
          for (int j = 0; j < devices.length; ++j)
          {
            BDevice dev = devices[j];
            String devName = dev.getName();
            String description1 = "";
            String description2 = "";
              
  // determine the type
            deviceSystemType = getDeviceSystemType(dev);
            pxSystemType = getPxSystemType(deviceSystemType);
  
            tracemessage ("   doBuildEquipmentList, Adding for Driver: " + driverName + ", device: " + devName);
            
            // For example, driver "BacnetNetwork" and device "AHU1" give the description
            // "BacnetNetwork_AHU1".
            description = driverName + '_' + devName;
  
            BJciEquipmentNode node = new BJciEquipmentNode(devName, pxSystemType);
            node.setEquipmentOrd(dev.getSlotPathOrd());
            node.setDescription(description);
            node.setFxEquipmentType(deviceSystemType);
  
            // Adding a name that already exists in the target group throws DuplicateSlotException.
            // A rebuild therefore leaves existing entries untouched and adds only devices not yet
            // present.
            try {
              addEquipmentNode(devName, node);
            } catch (DuplicateSlotException dse) {
              tracemessage ("   doBuildEquipmentList, Slot already exists, skipped: " + devName);
            }
  
          }
        }
      }
  
    }catch (Exception e) { 
      tracemessage("doBuildEquipmentList EXCEPTION");
      e.printStackTrace();}
    Sys.getStation().save();
    tracemessage ("   doBuildEquipmentList, Saving Station");
    }
 }

  /**
   * Returns "" when ReflectUtils finds no mixin property or no child of that name matches; the
   * child name comparison ignores case. Otherwise it returns systemTypeOverride with every space
   * removed, so "Rooftop Unit" becomes "RooftopUnit".
   */
  public static String getDeviceSystemType(BDevice refDevice) 
  {
    String systemtype = "";
    if (ReflectUtils.hasProperty(refDevice, "jciFxDriver_JciDeviceMixIn")) {
      BComponent[] mixins = refDevice.getChildComponents();
      if (mixins.length > 0) {
        for (int l = 0; l < mixins.length; l++) {
          String mixinName = mixins[l].getName();
          if (mixinName.equalsIgnoreCase("jciFxDriver_JciDeviceMixIn")) {
                         
            // Get systemType
            systemtype = TextUtil.replace(
                                          ReflectUtils.getPropertyStringValue(mixins[l], "systemTypeOverride")
                                          ," ", "");
            return systemtype;
          } 
        }
      }
    }
    return systemtype;
  }
  
  /**
   * Sorts by the node's equipment type, ignoring case; a null node is ignored. For example, "ahu"
   * goes to Air Handlers, "boiler" to Central Plant, and an empty or unknown type to the root
   * itself.
   */
  public void addEquipmentNode (String strNodeName, BJciEquipmentNode equipmentNode) {
    
   if (equipmentNode != null) {
     String equipType = equipmentNode.getEquipmentType();
    
     if (equipType.equalsIgnoreCase("Chiller")  ||
         equipType.equalsIgnoreCase("Boiler") ||
         equipType.equalsIgnoreCase("SimplePlant") ) {
       addCentralPlantNode(strNodeName, equipmentNode);
     }
     
     else if (
         equipType.equalsIgnoreCase("Ahu") ||
         equipType.equalsIgnoreCase("FanCoilUnit") ||
         equipType.equalsIgnoreCase("HeatPump") ||
         equipType.equalsIgnoreCase("RooftopUnit") ||
         equipType.equalsIgnoreCase("StatGateway") ) {
       addAirHandlerNode(strNodeName, equipmentNode);
     }
     else if (equipType.equalsIgnoreCase("ElectricMeter")){
       addMeterNode(strNodeName, equipmentNode);
     }
    
     else{
      addEquipmentToRoot(strNodeName, equipmentNode);
     }
    }
  }
  
  /**
   * These fields are not properties, so they are not persisted. They are set only by
   * doBuildEquipmentList, and the add methods dereference them, so those methods work only after a
   * build has started.
   */
  BJciEquipmentNode rootNode;
  BJciEquipmentNode centralPlantNode;
  BJciEquipmentNode airHandlersNode;
  BJciEquipmentNode metersNode;
  
  private final void clearNodes() {
    rootNode = null;
    centralPlantNode = null;
    airHandlersNode = null;
    metersNode = null;
  }

  /**
   * The current Meters flags are read only for tracing. They are then replaced with 0, which
   * clears the flag set when the group was created.
   */
  public void addMeterNode (String meterName, BJciEquipmentNode meterNode) {
    int CollapsedFlag = 0;
    if (metersNode != null) {
        int flag = rootNode.getFlags(rootNode.getSlot("Meters"));
        tracemessage ("   doBuildEquipmentList, Meters Flags: " + flag);
        
        rootNode.setFlags(rootNode.getSlot("Meters"), CollapsedFlag);
    }
    // The add happens even when metersNode is null; the null check above guards only the flag
    // change.
    metersNode.add(meterName, meterNode);
  }

  /**
   * Works like addMeterNode, but looks up the group slot by its escaped name, the same form used
   * when the slot was added.
   */
  public void addAirHandlerNode (String ahName, BJciEquipmentNode ahNode) {
      if (airHandlersNode != null) {
          rootNode.setFlags(rootNode.getSlot(SlotPath.escape("Air Handlers")), 0);
      }
      airHandlersNode.add(ahName, ahNode);
    }

  /**
   * Works like addAirHandlerNode, for the Central Plant group.
   */
  public void addCentralPlantNode (String plantName, BJciEquipmentNode plantNode) {
        if (centralPlantNode != null) {
          rootNode.setFlags(rootNode.getSlot(SlotPath.escape("Central Plant")), 0);
        }
        centralPlantNode.add(plantName, plantNode);
    }
  
  /**
   * Equipment of no known group is added directly under this root, by way of the rootNode field.
   */
  public void addEquipmentToRoot (String nodeName, BJciEquipmentNode node) {
    rootNode.add(nodeName, node);
  }
                     
  /**
   * An empty fxType returns "" without a lexicon lookup. Otherwise fxType is used as the lexicon
   * key, and a null lookup result also gives "".
   */
  public static String getPxSystemType (String fxType) {
    String pxSystemType = "";

    if (fxType.length() > 0) {
      
      String test = lex.get(fxType);
      if (test != null) {
        pxSystemType = test;
      }
      else {
        pxSystemType  = "";
      }
    }
    return pxSystemType;
  }

  /**
   * Both constructors start with every group reference null; they stay null until
   * doBuildEquipmentList runs.
   */
  public BJciEquipmentRoot()                   
  {
   clearNodes();
  }

  public BJciEquipmentRoot(String description)                   
  {
  clearNodes();
  this.setDescription(description);
  }

  private static final BIcon icon = BIcon.make("module://jciSpaces/com/rennovio/jciSpaces/gears.png");

  public BIcon getIcon() { return icon; }

  //endregion Used Methods

}
