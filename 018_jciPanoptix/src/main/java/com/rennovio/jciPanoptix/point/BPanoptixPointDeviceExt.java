package com.rennovio.jciPanoptix.point;

import com.rennovio.jciPanoptix.BPanoptixDevice;
import com.rennovio.jciPanoptix.util.PanoptixUtil;
import com.tridium.util.ComponentTreeCursor;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalNameException;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BPanoptixPointDeviceExt is the point device extension for Panoptix devices.
 */
public class BPanoptixPointDeviceExt extends BPointDeviceExt
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
public Type getType() { return TYPE; }

static Class pointDeviceExtClass;

/**
 * The Class object is cached in pointDeviceExtClass before the type is loaded. If the class cannot
 * be found, classForName raises NoClassDefFoundError, so the failure surfaces while this class is
 * being initialized.
 */
public static final Type TYPE = Sys.loadType(pointDeviceExtClass == null ? (pointDeviceExtClass = classForName("com.rennovio.jciPanoptix.point.BPanoptixPointDeviceExt")) : pointDeviceExtClass);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Factories
////////////////////////////////////////////////////////////////

/**
 * Get the appropriate Point Folder type for this DeviceExtension
 *
 * @return BPanoptixPointFolder
 */
public Type getPointFolderType()
{
  return BPanoptixPointFolder.TYPE;
}

/**
 * Get the Device type associated with this DeviceExtension.
 *
 * @return BPanoptixDevice
 */
public Type getDeviceType()
{
  return BPanoptixDevice.TYPE;
}

/**
 * Get the Proxy Extension type that will be set as the proxy extension
 * for points under this DeviceExtension's Device.
 *
 * @return BPanoptixProxyExt
 */
public Type getProxyExtType() 
{ 
  return BPanoptixProxyExt.TYPE; 
}

////////////////////////////////////////////////////////////////
// Points
////////////////////////////////////////////////////////////////

/**
 * Get all points associated with this device that match the passed
 * in network point type and address.
 *
 * @param type Panoptix network point type
 * @param address Panoptix point address (0 based, compared against the 1 based network point address)
 * @return An array of Panoptix proxy extensions
 */
public BPanoptixProxyExt[] getPanoptixPoints(int type, int address)
{
  // The result is sized by trim, so it is empty rather than null when no point matches.
  Array pts = new Array(BPanoptixProxyExt.class);
  // The cursor starts at this extension and descends into nested point folders, so points in
  // sub-folders are matched too.
  ComponentTreeCursor c = new ComponentTreeCursor(this, null);
  while (c.next(BControlPoint.class))
  {
    BControlPoint cp = (BControlPoint)c.get();
    if (cp.getProxyExt() instanceof BPanoptixProxyExt)
    {
      BPanoptixProxyExt px = (BPanoptixProxyExt)cp.getProxyExt();
      if (px.getNetworkPointType().getOrdinal() == type)
      {
        // The address argument is 0 based and the stored network address is 1 based. For example,
        // address 4 matches networkPointAddress 5.
        if (px.getNetworkPointAddress() == address+1)
        {
          pts.add(px);
        }
      }
    }
  }
  
  return (BPanoptixProxyExt[])pts.trim();
}

/**
 * Called before a child of this extension is removed by a user.
 * Deletes the corresponding point from Panoptix and refuses the
 * removal if that fails.
 *
 * @param p The property being removed.
 * @param cx The context of the operation.
 */
public void checkRemove(Property p, Context cx)
{
  BValue proxy = get(p);
  // Panoptix is contacted only for a user-initiated removal of a writable Panoptix proxy under a
  // Panoptix device. A removal with a null context, or with no user, proceeds without any remote
  // delete.
  if ((cx != null) && (proxy instanceof BIPanoptixWritable) && (getDevice() instanceof BPanoptixDevice)
      && (cx.getUser() != null))
  {
    BIPanoptixWritable proxyExt = (BIPanoptixWritable)proxy;
    BPanoptixDevice device = (BPanoptixDevice)getDevice();
    // The device info is cleared before the remote call, so it stays cleared even when the delete
    // fails.
    device.setPanoptixInfo("");
    
    // A proxy with an empty point id has nothing to delete remotely, and its removal goes ahead.
    if (!proxyExt.getPanoptixPointId().equals(""))
    {
      // These are parallel one-element lists: index 0 of each holds the id and role id of the same
      // point.
      Array pointIds = new Array(String.class, 1);
      Array pointRoleIds = new Array(String.class, 1);
      pointIds.push(proxyExt.getPanoptixPointId());
      pointRoleIds.push(proxyExt.getPanoptixPointRoleId());
      
      if (!PanoptixUtil.getComm(this).deletePoints(pointIds, pointRoleIds, device.getPanoptixEquipmentId(), true))
      {
        // Throwing here refuses the removal, so the point stays in the station when Panoptix did
        // not delete it.
        throw new LocalizableRuntimeException("panoptix", "Failed to delete point from Panoptix, please try again.");
      }
    }
  }
}

/**
 * Called before a child of this extension is renamed by a user.
 * Renames the corresponding point in Panoptix and refuses the
 * rename if that fails.
 *
 * @param p The property being renamed.
 * @param newName The property's new name.
 * @param cx The context of the operation.
 */  
public void checkRename(Property p, String newName, Context cx)
{
  // Only a user-initiated rename of a writable Panoptix proxy is sent to Panoptix. Other renames
  // pass through unchecked.
  BValue proxy = get(p);
  if ((proxy instanceof BIPanoptixWritable) && (cx != null) && (cx.getUser() != null))
  {
    BIPanoptixWritable proxyExt = (BIPanoptixWritable)proxy;
    proxyExt.setPanoptixInfo("");

    // Slot names are escaped, so the new name is unescaped before it is sent. A false result
    // throws IllegalNameException, which refuses the rename.
    if (!PanoptixUtil.getComm(this).updatePoint(SlotPath.unescape(newName), proxyExt.getPanoptixPointId(), true))
    {
      throw new IllegalNameException("panoptix", "Failed to rename point in Panoptix, please try again.", null);
    }
  }
}

static Class classForName(String cn)  
{ 
  try { return Class.forName(cn); }
  catch(ClassNotFoundException e) 
  { 
    throw new NoClassDefFoundError(e.getMessage()); 
  }
}
}
