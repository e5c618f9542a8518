/*
 * Holds LonWorks device settings gathered during an import (program id, self-documentation text,
 * two-domain flag) and writes each into the attached device's data as soon as a device is present.
 * Setters called before a device is set only update the fields, and the shown code does not
 * reapply them later. createLonDevice builds a new dynamic device and raises the inherited
 * createDevice flag. parseComplete then supplies a default address count, adds the device to the
 * network under lonDeviceName when that flag is set, and reloads the network's slots.
 */
package com.rennovio.jciLonParser;

import com.rennovio.jciCoreParser.GenericController;
import com.tridium.lonworks.util.LonByteArrayUtil;

import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.util.Lexicon;

public class LONController extends GenericController
{
    static final Lexicon lex = Lexicon.make(LONController.class);
    /**
     * Address count written into the device data when the parsed count is zero or negative.
     */
    private static int DEFAULTADDRCNT = 15;

    private BDynamicDevice lonDevice;
    private BLonNetwork lonNetwork;
    private String lonDeviceName;
    private String selfdoc;
    private BProgramId pid;
    private boolean twoDomains;

    public void setProgramId(String progIdText){
        // The text is turned into bytes by LonByteArrayUtil before building the id. The device's
        // program id is replaced only while it reports isZero, so an id already on the device is
        // kept.
        pid = BProgramId.make(LonByteArrayUtil.getBytes(progIdText));
        if (lonDevice != null){
            BDeviceData ddata = lonDevice.getDeviceData();
            if (ddata.getProgramId().isZero()) {
                ddata.setProgramId(pid);
            }
        }
    }
    public String getProgramId(){
        // Requires setProgramId to have run first; while pid is still null this call throws a
        // NullPointerException.
        return pid.toString();
    }

    public void setSelfDoc(String sd) {
        // Only a '&' in the first position is stripped: "&abc" becomes "abc", while "a&b" is kept
        // whole. A null argument throws here.
        int ampIndex = sd.indexOf("&");
        if (ampIndex == 0) {
            selfdoc = sd.substring(ampIndex+1);
        }
        else {
            selfdoc = sd;
        }

        // Runs after selfdoc is assigned because devHasNodeObject reads that field rather than the
        // argument.
        boolean foundNodeObject = devHasNodeObject();

        if (lonDevice != null) {
            lonDevice.getDeviceData().setSelfDoc(selfdoc);
            lonDevice.getDeviceData().setHasNodeObject(foundNodeObject);
        }
    }
    public String getSelfDoc(){
        return this.selfdoc;
    }

    public boolean getTwoDomains() {
        return this.twoDomains;
    }

    public void setTwoDomains(boolean b) {
        this.twoDomains = b;
        if (lonDevice != null) {
            lonDevice.getDeviceData().setTwoDomains(twoDomains);
        }
    }

    public void setLonDeviceName(String devName){
        lonDeviceName = devName;
    }

    public void setLonNetwork(BLonNetwork net){
        lonNetwork = net;
    }

    public BDynamicDevice getLonDevice(){
        return lonDevice;
    }

    public void setLonDevice(BDynamicDevice dev){
        lonDevice = dev;
    }

    /**
     * Returns the empty string on success. A message is produced only when the network is missing;
     * with a network but no device it returns "" and changes nothing.
     */
    public String parseComplete(){
        String message  = "";
        BDynamicDevice ldev = lonDevice;
        BLonNetwork loTalkNet = lonNetwork;

        if (lonDevice == null || lonNetwork == null) {
            if (lonNetwork == null) {
                message = lex.getText("controller.noNetworkSpecified");
            }
        }
        else {


            int acnt = lonDevice.getDeviceData().getAddressCount();
            // For example, a parsed count of 0 is replaced by 15.
            if(acnt <=0 ) {
                lonDevice.getDeviceData().setAddressCount(DEFAULTADDRCNT);
            }

            // Set by createLonDevice, so a device supplied only through setLonDevice is not added
            // a second time.
            if (createDevice){
                lonNetwork.add(lonDeviceName,lonDevice);
            }
            lonNetwork.loadSlots();
    	}


        return message;

    }

    /**
     * The new device is not stored in lonDevice; the caller must pass it to setLonDevice before
     * parseComplete, or nothing is added.
     */
    public BDynamicDevice createLonDevice() {
        BLonDevice loDev = null;
        BDynamicDevice dev = null;
        BLonNetwork loTalkNet = lonNetwork;
        dev = new BDynamicDevice();
        createDevice = true;

        return dev;
    }

    public boolean devHasNodeObject() {
        boolean hasNO;
        int nodeObjStr = -1;

        if (selfdoc != null) {
            // Case-insensitive substring search: a self-doc containing "NodeObject" gives true,
            // and a null self-doc gives false.
            nodeObjStr = selfdoc.toLowerCase().indexOf("nodeobj");
        }
        if (nodeObjStr > -1) {
            hasNO = true;
        }
        else {
            hasNO = false;
        }
        return hasNO;
    }

//-------------------------------------------------------------------------
// Static methods
//-------------------------------------------------------------------------

  static Class loadClass(String type, boolean isInstantiable)
  {
    try
    {
      // With isInstantiable false this returns the component type, which is null unless the name
      // denotes an array class. A missing class is rethrown as an Error, so callers need not
      // declare it.
      Class c = Class.forName(type);
      return isInstantiable ? c : c.getComponentType();
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


  /**
   * Resets the instance fields to their initial values.
   */
  private final void initFields()
  {
    this.lonDevice = null;
    this.lonNetwork = null;
    // The name is reset to "" rather than null; the other fields keep their Java defaults.
    this.lonDeviceName = "";
  }

//-------------------------------------------------------------------------
// Constructors
//-------------------------------------------------------------------------

  public LONController()
  {
    super();
    initFields();
  }

}
