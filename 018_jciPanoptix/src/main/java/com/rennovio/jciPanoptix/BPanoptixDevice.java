package com.rennovio.jciPanoptix;

import com.rennovio.jciPanoptix.job.BPanoptixDiscoverPointsJob;
import com.rennovio.jciPanoptix.point.BPanoptixPointDeviceExt;
import com.rennovio.jciPanoptix.util.PanoptixUtil;
import com.tridium.basicdriver.BBasicDevice;

import javax.baja.file.BIFile;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.IntHashMap;
import javax.baja.registry.TypeInfo;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BFolder;
import javax.baja.util.BTypeSpec;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * Device component for one Panoptix equipment item. The device-type table below is loaded once per
 * class load from deviceTypes.xml and is keyed by integer code.
 */
public class BPanoptixDevice
  extends BBasicDevice
{

  public static final Property realDevice = newProperty( Flags.READONLY, BOrd.make(""), null);
  public static final Property equipmentNode = newProperty( Flags.READONLY, BOrd.make(""), null);
  public static final Property locatedInSpace = newProperty(Flags.READONLY, BOrd.make(""), null);
  public static final Property servesSpaces = newProperty(Flags.READONLY, new BFolder(), null);
  public static final Property servesEquipment = newProperty(Flags.READONLY, new BFolder(), null);
  /**
   *  Slot:panoptixEquipmentId
   *  Panoptix equipment id
   */
  public static final Property panoptixEquipmentId = newProperty( Flags.READONLY, "", null);
  public static final Property equipmentType = newProperty( Flags.READONLY, "", null);
  /**
   *  Slot:panoptixInfo
   *  Informational message regarding the Panoptix side of things
   */
  public static final Property panoptixInfo = newProperty( Flags.READONLY, "", null);
  /**
   *  Slot:points
   *  extension object for Panoptix device and all the balance of attached slots
   */
  public static final Property points = newProperty( 0, new BPanoptixPointDeviceExt(), null);
  /**
   *  Slot:deviceCode
   *  This is the integer form of the Type
   */
  public static final Property deviceCode = newProperty( Flags.READONLY , 0 , BFacets.makeInt(BUnit.NULL, 0, 255, 16));
  /**
   * Facets limit the address to 1..255; it defaults to 1.
   */
  public static final Property address = newProperty( 0, 1 , BFacets.makeInt( 1, 255));
  /**
   *  Slot:controllerType
   *  human-readable version of the type property
   */
  public static final Property controllerType = newProperty( Flags.HIDDEN, "", null);
  /**
   *  Slot:traceThisDevice
   *  if true, trace debug output for THIS device
   */
  public static final Property traceThisDevice = newProperty( 0, false, null);
  /**
   *  Slot:uploadHistory
   *  initiate upload history for this device
   */
  public static final Action uploadHistory = newAction( 0 , null );
  /**
   *  Slot:submitPointDiscoveryJob
   *  Submit Discover Points job to discover the points from
   * 				the device and add them into the
   * 				component space automatically.
   */
  public static final Action submitPointDiscoveryJob = newAction( Flags.HIDDEN , null );
 /**
   * Access the <code>realDevice</code> property.
   * See {@link #realDevice}
   * @return Property value
   */
  public BOrd getRealDevice() { return (BOrd)get(realDevice); }
  /**
   * Set the <code>realDevice</code> property.
   * @param v - Ord value
   * @see #realDevice
   */
  public void setRealDevice(BOrd v) { set(realDevice,v,null); }
 /**
   * Access the <code>equipmentNode</code> property.
   * See {@link #equipmentNode}
   * @return Property value
   */
  public BOrd getEquipmentNode() { return (BOrd)get(equipmentNode); }
  /**
   * Set the <code>equipmentNode</code> property.
   * @param v - Ord value
   * @see #equipmentNode
   */
  public void setEquipmentNode(BOrd v) { set(equipmentNode,v,null); }
 /**
   * Access the <code>locatedInSpace</code> property.
   * See {@link #locatedInSpace}
   * @return Property value
   */
  public BOrd getLocatedInSpace() { return (BOrd)get(locatedInSpace); }
  /**
   * Set the <code>locatedInSpace</code> property.
   * @param v - Ord value
   * @see #locatedInSpace
   */
  public void setLocatedInSpace(BOrd v) { set(locatedInSpace,v,null); }
 /**
   * Access the <code>servesSpaces</code> property.
   * See {@link #servesSpaces}
   * @return Property value
   */
  public BFolder getServesSpaces() { return (BFolder)get(servesSpaces); }
  /**
   * Set the <code>servesSpaces</code> property.
   * @param v - Folder value
   * @see #servesSpaces
   */
  public void setServesSpaces(BFolder v) { set(servesSpaces,v,null); }
 /**
   * Access the <code>servesEquipment</code> property.
   * See {@link #servesEquipment}
   * @return Property value
   */
  public BFolder getServesEquipment() { return (BFolder)get(servesEquipment); }
  /**
   * Set the <code>servesEquipment</code> property.
   * @param v - Folder value
   * @see #servesEquipment
   */
  public void setServesEquipment(BFolder v) { set(servesEquipment,v,null); }
  /**
   * Access the <code>panoptixEquipmentId</code> property.
   * Panoptix equipment id
   * @see #panoptixEquipmentId
   */
  public String getPanoptixEquipmentId() { return getString(panoptixEquipmentId); }
  /**
   * Set the <code>panoptixEquipmentId</code> property.
   * Panoptix equipment id
   * @see #panoptixEquipmentId
   */
  public void setPanoptixEquipmentId(String v) { setString(panoptixEquipmentId,v,null); }
  /**
   * Access the <code>equipmentType</code> property.
   * @see #equipmentType
   */
  public String getEquipmentType() { return getString(equipmentType); }
  /**
   * Set the <code>equipmentType</code> property.
   * @see #equipmentType
   */
  public void setEquipmentType(String v) { setString(equipmentType,v,null); }
  /**
   * Access the <code>panoptixInfo</code> property.
   * Informational message regarding the Panoptix side of things
   * @see #panoptixInfo
   */
  public String getPanoptixInfo() { return getString(panoptixInfo); }
  /**
   * Set the <code>panoptixInfo</code> property.
   * Informational message regarding the Panoptix side of things
   * @see #panoptixInfo
   */
  public void setPanoptixInfo(String v) { setString(panoptixInfo,v,null); }
  /**
   * Access the <code>points</code> property.
   * extension object for Panoptix device and all the balance of attached slots
   * @see #points
   */
  public BPanoptixPointDeviceExt getPoints() { return (BPanoptixPointDeviceExt)get(points); }
  /**
   * Set the <code>points</code> property.
   * extension object for Panoptix device and all the balance of attached slots
   * @see #points
   */
  public void setPoints(BPanoptixPointDeviceExt v) { set(points,v,null); }
  /**
   * Access the <code>deviceCode</code> property.
   * This is the integer form of the Type
   * @see #deviceCode
   */
  public int getDeviceCode() { return getInt(deviceCode); }
  /**
   * Set the <code>deviceCode</code> property.
   * This is the integer form of the Type
   * @see #deviceCode
   */
  public void setDeviceCode(int v) { setInt(deviceCode,v,null); }
  /**
   * Access the <code>address</code> property.
   * @see #address
   */
  public int getAddress() { return getInt(address); }
  /**
   * Set the <code>address</code> property.
   * @see #address
   */
  public void setAddress(int v) { setInt(address,v,null); }
  /**
   * Access the <code>controllerType</code> property.
   * human-readable version of the type property
   * @see #controllerType
   */
  public String getControllerType() { return getString(controllerType); }
  /**
   * Set the <code>controllerType</code> property.
   * human-readable version of the type property
   * @see #controllerType
   */
  public void setControllerType(String v) { setString(controllerType,v,null); }
  /**
   * Access the <code>traceThisDevice</code> property.
   * if true, trace debug output for THIS device
   * @see #traceThisDevice
   */
  public boolean getTraceThisDevice() { return getBoolean(traceThisDevice); }
  /**
   * Set the <code>traceThisDevice</code> property.
   * if true, trace debug output for THIS device
   * @see #traceThisDevice
   */
  public void setTraceThisDevice(boolean v) { setBoolean(traceThisDevice,v,null); }
  /**
   * Invoke the <code>uploadHistory</code> action.
   * initiate upload history for this device
   * @see #uploadHistory
   */
  public void uploadHistory() { invoke(uploadHistory,null,null); }
  /**
   * Invoke the <code>submitPointDiscoveryJob</code> action.
   * Submit Discover Points job to discover the points from
   * 				the device and add them into the
   * 				component space automatically.
   * @see #submitPointDiscoveryJob
   */
  public BOrd submitPointDiscoveryJob() { return (BOrd)invoke(submitPointDiscoveryJob,null,null); }

  @Override
  public Type getType() { return TYPE; }
  static Class bPanoptixDeviceClass;
  /**
   * The Class object is cached in bPanoptixDeviceClass on first use. classForName turns
   * ClassNotFoundException into NoClassDefFoundError, so a wrong name fails class initialization.
   */
  public static final Type TYPE = Sys.loadType(bPanoptixDeviceClass == null ? (bPanoptixDeviceClass = classForName("com.rennovio.jciPanoptix.BPanoptixDevice")) :bPanoptixDeviceClass);

  public void doPing() throws Exception
  { // stub
  }

  public BPanoptixDevice() {

  }
  
  @Override
  public void changed(Property prop, Context context)
  {
    // The base handling runs before the running check, so it also happens while the component is
    // stopped.
    super.changed(prop, context);
    if (!isRunning())
    {
      return;
    }
  }
  
  /**
   * This is a plain field, not a slot, so it is not saved with the station. Each new instance
   * starts true, and it is shown only through spy.
   */
  private boolean needsId = true;


  @Override
  public void clockChanged(BRelTime shift) throws Exception
  {
    
    // Only a clock shift of more than two minutes, in either direction, discards lastTimeSync.
    // Smaller shifts keep the recorded sync time.
    if (Math.abs(shift.getMinutes()) > 2) lastTimeSync = null;
    
  }


  
  @Override
  public Type getNetworkType()
  {
    return BPanoptixNetwork.TYPE;
  }

  @Override
  public void pingOk() {  
    
    // isDown must be read before super.pingOk records the successful ping. In the other order the
    // down state would already be cleared and transitionToOnline would never run.
    if (isDown()) transitionToOnline();
    super.pingOk();
  }
  
  /**
   * Hook that runs when a ping succeeds while the device is down. It is empty here.
   */
  protected void transitionToOnline() {

  }

  /**
   * Hook for subclasses. It is empty here.
   */
  protected void timeSync() {

  }

  
  public BPanoptixNetwork getPanoptixNetwork() {
    
    // The cast relies on the parent network being the type declared by getNetworkType. Under any
    // other network it throws ClassCastException.
    return (BPanoptixNetwork) getNetwork();
  }

  
  public void setNeedsId(boolean s) {
    needsId = s;
  }

  public boolean needsId() {return needsId;}
  
  protected BAbsTime lastTimeSync = null;
  
  /**
   * This method is final. Subclasses add rows through panoptixspy, which writes inside the same
   * property table.
   */
  @Override
  public final void spy(SpyWriter out) throws Exception {
    super.spy(out);
    out.startProps();
    out.trTitle("PanoptixDevice", 2);
    out.prop("needsId", needsId);
    out.prop("lastTimeSync", lastTimeSync);
    panoptixspy(out);
    out.endProps();
  }
  
  public void panoptixspy(SpyWriter out) throws Exception {
    
  }
  
   /**
    * One entry of the device-type table. The TypeInfo is resolved once at construction as
    * "jciPanoptix:" plus the given name.
    */
   static class DeviceType {
    
     private String cType;
     private String dType;
     private TypeInfo ti;
     
     public DeviceType(String controllerType, String pointDisplayType, String sysType) {
       cType = controllerType;
       dType = pointDisplayType;
       // If resolving the type spec throws, the exception reaches the static loader and stops it
       // from loading the remaining entries.
       ti = BTypeSpec.make("jciPanoptix:" + sysType).getTypeInfo();
     }
     public String getCType() {
       return cType;
     }
     public String getDType() {
       return dType;
     }
     
     public TypeInfo getTInfo() {
       return ti;
     }
     
     @Override
     public String toString() {
       return cType + " (" + dType + ")";
     } 
       
   }
   
   /**
    * Maps device code to DeviceType. It is filled only by the static block and is only read
    * afterwards.
    */
   private static final IntHashMap devMap = new IntHashMap();
   
   static {
     try {
       // Any failure while reading or parsing is printed and swallowed. The map then stays empty
       // or partly filled, and lookups fall back to the unknown-code results.
       BIFile file = (BIFile)BOrd.make("module://jciPanoptix/com/rennovio/jciPanoptix/deviceTypes.xml").resolve().get();
       XElem[] x = XParser.make(file.getInputStream()).parse().elems("device");
       for (int j=0; j<x.length; j++){
         // An element without a code attribute is stored under 0. When codes repeat, the later
         // element replaces the earlier one.
         int k = x[j].geti("code",0x00);
         // cType is taken from the XML "n" attribute and dType from its "controllerType"
         // attribute.
         DeviceType dt = new DeviceType(x[j].get("n","??"), x[j].get("controllerType","??"), x[j].get("t", null));
         devMap.put(k, dt);
       }
     } catch (Exception ex) {
       debugPrint("Error Loading Panoptix Device Types!");
       ex.printStackTrace();
     }
   }
   
   static final void debugPrint(String msg) {
     System.out.println(msg);
   }
   
   /**
    * For a code missing from the table, for example 7, this returns "Unknown code:7".
    */
   public static String getControllerType(int code, boolean alt) {
     
     DeviceType type = (DeviceType)devMap.get(code);
     if (type == null) return new StringBuffer().append("Unknown code:").append(code).toString();
     else return type.getCType();   
   }
   
   /**
    * For a code missing from the table, for example 7, this returns "?7?".
    */
   public static String getDisplayType(int code, boolean alt) {
     DeviceType type = (DeviceType)devMap.get(code);
     if (type == null) return new StringBuffer().append("?").append(code).append("?").toString();
     else return type.getDType();   
   }
   
   /**
    * Returns null for an unknown code, so callers must check before use.
    */
   public static TypeInfo getTypeInfo(int code, boolean alt) {
     DeviceType type = (DeviceType)devMap.get(code);
     if (type == null) return null;
     else return type.getTInfo();   
   }
   
   /**
    * A traced device writes to its network's log. Untraced devices, and any failure such as the
    * device having no Panoptix network, fall back to the shared "panoptix.x" log.
    */
   Log getPanoptixLog() {
     
     try {
       if (getTraceThisDevice()) {

         return getPanoptixNetwork().getPanoptixLog();
       } else {
         return Log.getLog("panoptix.x");
       }
    } catch (Exception ex) {
      return Log.getLog("panoptix.x");
    }
   }
   
   
   public BOrd doSubmitPointDiscoveryJob(Context cx)
   {
     // Returns the ord of the submitted job so the caller can follow its progress.
     return new BPanoptixDiscoverPointsJob(this).submit(cx);
   }

   

  public void doUploadHistory() {
    PanoptixUtil.uploadHistory(this);
  }

  /**
   * Converts a missing class into an Error because it is called from static initializers.
   */
  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
