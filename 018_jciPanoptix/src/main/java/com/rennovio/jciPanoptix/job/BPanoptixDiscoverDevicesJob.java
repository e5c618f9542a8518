/*
 * Finds devices on the station's other driver networks that are not yet fully mirrored on a
 * Panoptix network, and adds one discovery record per such device to the job. The constructor
 * takes the Panoptix network and snapshots the device networks beside it, and run then walks each
 * network's devices. Each device's system type override picks a naming rule, giving either one
 * expected Panoptix device or several. A device is listed when any expected name is missing. Only
 * the one-argument constructor sets up the state; a job built with the no-argument constructor
 * fails in run.
 */
package com.rennovio.jciPanoptix.job;

import com.rennovio.jciPanoptix.BPanoptixNetwork;
import com.rennovio.jciPanoptix.util.PanoptixUtil;
import com.tridium.nd.BNiagaraNetwork;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This job is submitted from BPanoptixNetwork to populate BPanoptixDiscoveryDevices equal to the number of BDevices -- minus the 
 * number of existing Panoptix readied devices -- en masse onto the BPanoptixNetwork.  The desired behavior is to populate only the
 * number and make them known to the Workbench; user will have to figure out which of these they want to add and in which order.
 *
 */
  public class BPanoptixDiscoverDevicesJob
    extends BSimpleJob
{
////////////////////////////////////////////////////////////////
// Job
////////////////////////////////////////////////////////////////

  /**
   * @return this.<code>TYPE</code>
   */
  public Type getType() { return TYPE; }

  /**
   * Target network; its own devices' names decide what counts as already added.
   */
  private BPanoptixNetwork panNet;
  /**
   * Snapshot of every device network under the same driver container, taken at construction, so
   * networks added later are not scanned by this job.
   */
  private BDeviceNetwork[] nets;
  
  /**
   * System types whose devices can yield separate boiler and chiller entries; run compares against
   * these after spaces are stripped.
   */
  private final String[] simplePlantSystemTypes =
  {
    "PCTSimpleCentralPlant"
  };
  
  /**
   * System types whose devices expand into a counted set of numbered entries.
   */
  private final String[] boilerChillerPlantSystemTypes =
  {
    "PCTCentralCooling",
    "PCTCentralCoolingOpt",
    "FXHeatingSystem",
    "FXHotWaterSystem",
    "PCTCentralHeating"
  };
  
  
  /**
   * No arg constructor.
   */
  public BPanoptixDiscoverDevicesJob()
  {
  }

  /**
   * Primary constructor.
   */
  public BPanoptixDiscoverDevicesJob(BPanoptixNetwork panNet)
  {
    super();
    this.panNet = panNet;
    // The Panoptix network is assumed to sit directly in a driver container; this array includes
    // the Panoptix network itself, which run skips.
    nets = (BDeviceNetwork[])((BDriverContainer)panNet.getParent()).getChildren(deviceNetworkClass==null?(deviceNetworkClass=classForName("javax.baja.driver.BDeviceNetwork")):deviceNetworkClass);
  }

  /**
   * Matches on exact component name against the target network's current devices, so each call
   * rescans them.
   */
  private boolean deviceAlreadyAdded(String devName)
  {
    BDevice[] devs = panNet.getDevices();
    for(int i=0; i<devs.length; i++)
    {
      if(devs[i].getName().equals(devName))
        return true;
    }
    return false;
  }
  
  private boolean isSimplePlant(String systemType)
  {
    for(int i=0; i<simplePlantSystemTypes.length; i++)
    {
     if(systemType.equals(simplePlantSystemTypes[i]))
       return true;
    }
    return false;
  }
  
  private boolean isBoilerChillerPlant(String systemType)
  {
    for(int i=0; i<boilerChillerPlantSystemTypes.length; i++)
    {
     if(systemType.equals(boilerChillerPlantSystemTypes[i]))
       return true;
    }
    return false;
  }
  
  /**
   * Returns true only if every expected Panoptix name exists; other system types return true. With
   * no boiler and no chiller found, nothing is expected, so a simple plant counts as complete.
   */
  private boolean deviceCompletelyAdded(String systemType, BDeviceNetwork net, BDevice dev)
  {
    boolean completelyAdded = true;
    
    if(isSimplePlant(systemType))
    {
      boolean boilerFound = PanoptixUtil.boilerFound(dev);
      boolean chillerFound = PanoptixUtil.chillerFound(dev);
      
      if(boilerFound)
        completelyAdded &= deviceAlreadyAdded(net.getName() + "_" + dev.getName() + "_BOILER");
      
      if(chillerFound)
        completelyAdded &= deviceAlreadyAdded(net.getName() + "_" + dev.getName() + "_CHILLER");
      
      return completelyAdded;
    }
    else if(isBoilerChillerPlant(systemType))
    {
      // Example: network Fx1, device AHU3, count 3 checks Fx1_AHU3_1, Fx1_AHU3_2 and Fx1_AHU3_3; a
      // count of 0 checks nothing and returns true.
      int count = PanoptixUtil.getDeviceCount(dev);
      // A single unit uses the plain network_device name with no numeric suffix.
      if(count == 1)
        completelyAdded &= deviceAlreadyAdded(net.getName() + "_" + dev.getName());
      else
      {
        for(int i=1; i<=count; i++)
          completelyAdded &= deviceAlreadyAdded(net.getName() + "_" + dev.getName() + "_" + i);
      }
      return completelyAdded;
    }
    else // not SimplePlant or BoilerChillerPlant -- none nested under it will be readied, just whole thing
      return true;
    
  }

  public void run(Context cx)
    throws Exception
  {
    // Fails when the job was made with the no-argument constructor.
    if (panNet == null) throw new IllegalStateException("Must submit thru PanoptixNetwork.submitDeviceDiscoveryJob()");

    for(int i=0; i<nets.length; i++)
    {
      // Panoptix and Niagara networks are never offered as sources.
      if(nets[i] instanceof BPanoptixNetwork || nets[i] instanceof BNiagaraNetwork)
        continue;
        
      BDevice[] devs = (BDevice[])nets[i].getChildren(deviceClass==null?(deviceClass=classForName("javax.baja.driver.BDevice")):deviceClass);

      for (int j=0; j<devs.length; j++)
      {
        boolean completelyAdded = true;
        
        // If the override slot can't be read or cast, this stays empty, matches neither list, and
        // the device is judged by its plain network_device name.
        String systemType = "";
        try
        {
          systemType = ((BString)BOrd.make("station:|slot:/Drivers/" + nets[i].getName() + "/" + devs[j].getName() + "/" +
                                                    "jciFxDriver_JciDeviceMixIn/systemTypeOverride").get(devs[j])).toString();
          // Type names in the lists hold no spaces, so the override's spaces are removed before
          // comparison.
          systemType = TextUtil.replace(systemType, " ", ""); // removing spaces to be sure
        }
        catch(Exception cce){}
        if(isSimplePlant(systemType) || isBoilerChillerPlant(systemType))
        {
          completelyAdded = deviceCompletelyAdded(systemType, nets[i], devs[j]);
        }
        else if(deviceAlreadyAdded(nets[i].getName() + "_" + devs[j].getName()))
          completelyAdded = true;
        else
          completelyAdded = false;
        
        // The display name is resolved with the job's context, and each incomplete device gets
        // exactly one record regardless of how many of its names are missing.
        if(!completelyAdded) // (not already added and eligible to add)
          add(null, new BPanoptixDiscoveryDevice(devs[j], nets[i].getName(), devs[j].getName(), devs[j].getDisplayName(cx), devs[j].getType().toString()));
      }
    }
  }
  
  
////////////////////////////////////////////////////////////////
// Reflection
////////////////////////////////////////////////////////////////
  
  static Class discoverDevicesJobClass;
  static Class deviceNetworkClass;
  static Class deviceClass;

  /**
   * Registers the job type using the lazily cached class, so the type lookup runs once when the
   * class loads.
   */
  public static final Type TYPE = Sys.loadType(discoverDevicesJobClass==null?(discoverDevicesJobClass=classForName("com.rennovio.jciPanoptix.job.BPanoptixDiscoverDevicesJob")):discoverDevicesJobClass);
  
  // Loads a class by name for the cached class fields above
  static Class classForName(String name) { try { return Class.forName(name); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }

}
