/*
 * A Panoptix driver network built on the DDF HTTP network, whose devices and device folders are
 * the Panoptix types. Starting it checks a license brand feature and a duplicate-network rule
 * before it stays in the station. Removing a device or stopping the network is mirrored to the
 * Panoptix side through PanoptixUtil.getComm: a failed equipment delete vetoes the removal, and a
 * failed network delete leaves a _BACKUP copy in the driver container. User renames of devices are
 * refused unless deviceRenamePermission is set.
 */
package com.rennovio.jciPanoptix;

import com.rennovio.jciPanoptix.job.BPanoptixDiscoverDevicesJob;
import com.rennovio.jciPanoptix.util.PanoptixUtil;
import com.tridium.ddfHttp.BDdfHttpNetwork;

import javax.baja.agent.AgentList;
import javax.baja.driver.BDriverContainer;
import javax.baja.license.Feature;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalNameException;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.util.UiLexicon;

public class BPanoptixNetwork
  extends BDdfHttpNetwork
{

  /**
   *  Slot:panoptixInfo
   *  Informational message regarding the Panoptix side of things
   */
  
  public static final Property panoptixInfo = newProperty( 1, "", null);
  /**
   *  Slot:deviceRenamePermission
   *  If true, users are allowed to rename Panoptix device components.
   */
  public static final Property deviceRenamePermission = newProperty( 5, false, null);
  /**
   *  Slot:uploadHistory
   *  Initiate upload history
   */
  public static final Action uploadHistory = newAction( 0 , null );
  /**
   *  Slot:submitDeviceDiscoveryJob
   *  Submit Discover Devices job to discover the devices
   *  and add them into the component space.
   */
  public static final Action submitDeviceDiscoveryJob = newAction( 4 , null );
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
   * Access the <code>deviceRenamePermission</code> property.
   * If true, users are allowed to rename Panoptix device components.
   * @see #deviceRenamePermission
   */
  public boolean getDeviceRenamePermission() { return getBoolean(deviceRenamePermission); }
  /**
   * Set the <code>deviceRenamePermission</code> property.
   * If true, users are allowed to rename Panoptix device components.
   * @see #deviceRenamePermission
   */
  public void setDeviceRenamePermission(boolean v) { setBoolean(deviceRenamePermission,v,null); }
  /**
   * Invoke the <code>uploadHistory</code> action.
   * Initiate upload history
   * @see #uploadHistory
   */
  public void uploadHistory() { invoke(uploadHistory,null,null); }
  /**
   * Invoke the <code>submitDeviceDiscoveryJob</code> action.
   * Submit Discover Devices job to discover the devices
   * and add them into the component space.
   * @see #submitDeviceDiscoveryJob
   */
  public BOrd submitDeviceDiscoveryJob() { return (BOrd)invoke(submitDeviceDiscoveryJob,null,null); }

  @Override
  public Type getType() { return TYPE; }
  static Class bPanoptixNetworkClass;
  public static final Type TYPE = Sys.loadType(bPanoptixNetworkClass == null ? (bPanoptixNetworkClass = classForName("com.rennovio.jciPanoptix.BPanoptixNetwork")) :bPanoptixNetworkClass);

  @Override
  public AgentList getAgents(Context cx)
  {
    AgentList agents = super.getAgents(cx);
    agents.toTop("jciPanoptix:PanoptixDeviceManager");
    agents.remove(agents.get("devDriver:DdfDeviceManager"));
    return agents;
  }
  
  static final UiLexicon lex = new UiLexicon(bPanoptixNetworkClass == null ? (bPanoptixNetworkClass = classForName("com.rennovio.jciPanoptix.BPanoptixNetwork")) : bPanoptixNetworkClass);
    
    /**
     * Cached log for getPanoptixLog; null until first use and replaced when the display name
     * changes.
     */
    private Log panlog = null;
    
    @Override
    public void started() throws Exception
    {
      super.started();
      // Without the brand license the network faults, records the config failure and returns
      // before the duplicate check, so it stays in the station unlicensed.
      if ( !isFacilityExplorerBrand())
      {
        System.out.println("BPanoptixNetwork::started DID NOT find FacExp Brand!");
        setStatus(BStatus.fault);
        configFail("PanoptixNetwork NOT LICENSED");
        configFatal("NOT Licensed to run Facility Explorer");
        return;
      }

      BDriverContainer drc =(BDriverContainer) getParent();
      BPanoptixNetwork[] networks = (BPanoptixNetwork[]) drc.getChildren(bPanoptixNetworkClass == null ? (bPanoptixNetworkClass = classForName("com.rennovio.jciPanoptix.BPanoptixNetwork")) : bPanoptixNetworkClass);
      // networks includes this one. It is kept when the count isn't two, or when the two are a
      // name and name_BACKUP pair; two unrelated names make it remove itself. Example: Pan and
      // Pan_BACKUP are kept, while Pan and Net cause the starting one to be removed.
      if ( networks.length != 2 ||
          networks[0].getName().equals(networks[1].getName() + "_BACKUP")
          || networks[1].getName().equals(networks[0].getName() + "_BACKUP"))
      {
        return;
      } else {
        // delete this and log a message that only one network is allowed!
        System.out.println("Can't create more than one Panoptix Network per station.");
        drc.remove(this);
        return;
      }
      
    }
    
    public Type getDeviceType() {
      return BPanoptixDevice.TYPE;
    }
    
    public Type getDeviceFolderType() {
      return BPanoptixDeviceFolder.TYPE;
    }
 
    public BOrd doSubmitDeviceDiscoveryJob(Context cx)
    {
      return new BPanoptixDiscoverDevicesJob(this).submit(cx);
    }
    
    public Log getPanoptixLog() {
      // The log name follows the display name, e.g. display name Site1 gives pan.Site1; the cached
      // log is reused only while its name still matches, so a renamed network gets a new log.
      String debug = "pan." + this.getDisplayName(null);
      if (panlog != null && debug.equals(panlog.getLogName())) {
        return panlog;
      } else {
        panlog = Log.getLog(debug);
      }
      return panlog;
    }
    
    static String vendorTridium = "tridium";
    static String featureBrand = "brand";
    static String facilityExplorerBrandId = "FacExp";

    /**
     * True only if the brand feature exists, passes check(), is not expired and has a brandId
     * equal to FacExp ignoring case; any exception, including a missing brandId causing a
     * NullPointerException, is printed and yields false.
     */
    public static boolean isFacilityExplorerBrand() {
      
      try {
        Feature f = Sys.getLicenseManager().getFeature(vendorTridium, featureBrand);
        if (f == null) return false;
        f.check();
        if (f.isExpired()) return false;
        if (!f.get("brandId").equalsIgnoreCase(facilityExplorerBrandId)) return false;
      } catch (Exception ex) {
         System.out.println("License Exception: " + ex);
         return false;
      }
      return true;
    }
    
  public void doUploadHistory()
  {
    PanoptixUtil.uploadHistory(this);
  }
  
    
  
    @Override
    public void checkRemove(Property p, Context c) { 
      
      // Only user-initiated removals of a Panoptix device are checked; a null context, a context
      // without a user or any other slot value passes. panoptixInfo is cleared even when the
      // device has no equipment id, in which case nothing is sent to Panoptix.
      BValue val = get(p);
      if (c != null && val instanceof BPanoptixDevice && c.getUser() != null) {
        BPanoptixDevice dev = (BPanoptixDevice) val;
        setPanoptixInfo("");
        if (!dev.getPanoptixEquipmentId().equals(""))
        {
          
          Array equipmentIds = new Array(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, 0);
          equipmentIds.push(dev.getPanoptixEquipmentId());
          boolean success = PanoptixUtil.getComm(this).deleteEquipment(equipmentIds, true);
          
          // Throwing here vetoes the removal, so the device stays in the station until the remote
          // delete succeeds.
          if (!success) {
            throw new LocalizableRuntimeException("panoptix", "Failed to delete equipment from Panoptix, please try again.");
          }            

        }

      }
      
    }
    
    @Override
    public void checkRename(Property property, String newName, Context cx) {
      
      // Checks run in order: the permission flag allows every rename, non-device slots pass, and
      // renames without a user context pass; only a user renaming a Panoptix device is refused.
      if (getDeviceRenamePermission()) return;
      
      BValue val = get(property);
      if (!(val instanceof BPanoptixDevice)) return;
      if (cx == null || cx.getUser() == null) return;
      
      throw new IllegalNameException("panoptix", "Cannot rename Panoptix device.", null);
    }
    
    @Override
    public void stopped() {
      
      BDriverContainer drc = (BDriverContainer)getParent();
      
      // Skipped when the driver container is itself not running or when this is a _BACKUP copy
      // (name containing _BACKUP after its first character), so a backup never deletes the remote
      // network.
      if (!drc.isRunning() || getName().indexOf("_BACKUP") > 0) return;

      try {

        boolean success = PanoptixUtil.getComm(this).deleteNetwork(this, true);

        if (!success) {
          
          // Routes a false result into the same recovery path as a thrown failure.
          throw new Exception();
          
        }
      } catch (Exception ex) {
        
        setPanoptixInfo("Error: Network not deleted in Panoptix properly.  Please try again.");
        // The copy is named name_BACKUP, which started accepts as a pair and the early return
        // above skips, keeping the network's configuration in the station for another attempt.
        drc.add(getName() + "_BACKUP", this.newCopy());
      }
     
      
    }
    static Class stringClass;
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
