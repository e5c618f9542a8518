package com.rennovio.jciPanoptix.job;

import com.rennovio.jciPanoptix.BPanoptixDevice;
import com.rennovio.jciPanoptix.util.PanoptixUtil;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.util.UiLexicon;

/**
 * This job is submitted from BPanoptixDevice to populate BPanoptixDiscoveryPoints equal to the number of BControlPoints -- minus the 
 * number of existing Panoptix readied points -- en masse onto the BPanoptixDevice.  The desired behavior is to populate only the
 * number and make them known to the Workbench; user will have to figure out which of these they want to add and in which order.
 *
 */
  public class BPanoptixDiscoverPointsJob
    extends BSimpleJob
{
////////////////////////////////////////////////////////////////
// Job
////////////////////////////////////////////////////////////////

  /**
   * @return this.<code>TYPE</code>
   */
  public Type getType() { return TYPE; }

  private BPanoptixDevice panDev; 
  private BDevice realDev;
  private BDeviceNetwork realNet;
  private BControlPoint[] panoptixReadyPts;
  
  /**
   * No arg constructor.
   */
  public BPanoptixDiscoverPointsJob()
  {
  }

  /**
   * Primary constructor.
   */
  public BPanoptixDiscoverPointsJob(BPanoptixDevice panDev)
  {
    super();
    this.panDev = panDev;
    // Existing Panoptix points are captured once here. Run compares against this snapshot, not the
    // live list.
    panoptixReadyPts = PanoptixUtil.getPoints(panDev);
    // need to parse panName to determine the corresponding real network/device
    String[] names = TextUtil.split(panDev.getName(), '_');
    // Panoptix device names follow <network>_<device>[_suffix]. For example, N1_AHU_2 gives
    // network N1 and device AHU. The name must contain at least one '_' for names[1] to exist.
    realNet = getRealDeviceNetwork(names[0]);
    realDev = (realNet == null) ? null : getRealDevice(realNet, names[1]);
  }

  private BDeviceNetwork getRealDeviceNetwork(String netName)
  {
    // The Panoptix device sits under the Panoptix network, whose parent is the driver container
    // that holds the real networks.
    BDeviceNetwork[] nets = (BDeviceNetwork[])((BDriverContainer)panDev.getParent().getParent()).getChildren(deviceNetworkClass==null?(deviceNetworkClass=classForName("javax.baja.driver.BDeviceNetwork")):deviceNetworkClass);
    for(int i=0; i<nets.length; i++)
    {
      if(nets[i].getName().equals(netName))
        return nets[i];
    }
    // Null when no sibling network has that name.
    return null;
  }

  private BDevice getRealDevice(BDeviceNetwork net, String devName)
  {
    BDevice[] devs = net.getDevices();
    for(int i=0; i<devs.length; i++)
    {
      if(devName.equals(devs[i].getName()))
        return devs[i];
    }
    return null;
  }

  private boolean pointAlreadyAdded(String pointName)
  {
    for(int i=0; i<panoptixReadyPts.length; i++)
    {
      if(panoptixReadyPts[i].getName().equals(pointName))
        return true;
    }
    return false;
  }
  
  /**
   * Types are compared by identity, so only these eight exact types qualify; subclasses and other
   * point kinds are skipped. Points that pass must also pass the Panoptix name check for this
   * device's equipment type and number.
   */
  private boolean isEligiblePoint(BControlPoint cp)
  {
    Type type = cp.getType();
    if ((type == BNumericPoint.TYPE) || (type == BBooleanPoint.TYPE) || (type == BStringPoint.TYPE) || (type == BEnumPoint.TYPE) ||
        (type == BNumericWritable.TYPE) || (type == BBooleanWritable.TYPE) || (type == BStringWritable.TYPE) || (type == BEnumWritable.TYPE))
    // meaning it is something other than an Alarm point or SimpleWrite or something like that then let's consider
    {
      // Slot names are escaped, so the readable name is validated here, while pointAlreadyAdded
      // compares the escaped name.
      if(PanoptixUtil.pointNameValid(SlotPath.unescape(cp.getName()), panDev.getEquipmentType(), PanoptixUtil.getEquipmentNum(panDev)))
      return true;
    }
    return false;
  }
  
  public void run(Context cx)
    throws Exception
  {
    // panDev is null only after the no-arg constructor.
    if (panDev == null) throw new IllegalStateException("Must submit thru PanoptixDevice.submitPointDiscoveryJob()");
    if (realDev == null) throw new IllegalStateException("No matching network device found for " + panDev.getName());

    // Only direct BControlPoint children of the points extension are scanned; points nested in
    // folders are not listed.
    BControlPoint[] pts = (BControlPoint[])((BPointDeviceExt)realDev.get("points")).getChildren(controlPointClass==null?(controlPointClass=classForName("javax.baja.control.BControlPoint")):controlPointClass);
    for (int i=0; i<pts.length; i++)
    {
      if(pointAlreadyAdded(pts[i].getName()))
        continue;
      
      if(isEligiblePoint(pts[i]))
        add(null, new BPanoptixDiscoveryPoint(pts[i].getName(), pts[i].getDisplayName(cx), pts[i].getType().toString()));
    }
  }
  
  
////////////////////////////////////////////////////////////////
// Reflection
////////////////////////////////////////////////////////////////
  
  static Class discoverPointsJobClass;
  static Class deviceNetworkClass;
  static Class controlPointClass;
  static Class pointManagerClass;

  static final UiLexicon lexicon = new UiLexicon(pointManagerClass==null?(pointManagerClass=classForName("com.rennovio.jciPanoptix.ui.point.BPanoptixPointManager")):pointManagerClass);
  public static final Type TYPE = Sys.loadType(discoverPointsJobClass==null?(discoverPointsJobClass=classForName("com.rennovio.jciPanoptix.job.BPanoptixDiscoverPointsJob")):discoverPointsJobClass);
  
  // Loads a class by name for the cached class fields above
  static Class classForName(String name) { try { return Class.forName(name); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }

}
