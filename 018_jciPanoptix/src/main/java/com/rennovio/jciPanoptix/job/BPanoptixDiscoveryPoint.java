package com.rennovio.jciPanoptix.job;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPanoptixDiscoveryPoint is a simple component that is queried against to determine the status of any point within
 * a BDevice while the BPanoptixDiscoverPointsJob is done.  The BControlPoint has equivalents identifiers on the fields
 * of the BPanoptixDiscoveryPoint and this is how it can be determined if an actual driver point currently has a
 * PanoptixPoint version under the PanoptixDevice.
 *
 */
public class BPanoptixDiscoveryPoint
    extends BComponent
{
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  public static final Property pointName = newProperty(0, "", null);
  /**
   * Escaped slot name of the source point, the same form pointAlreadyAdded compares against
   * existing Panoptix points.
   */
  public String getPointName() { return getString(pointName); }
  public void setPointName(String v) { setString(pointName, v, null); }

  public static final Property pointDisplayName = newProperty(0, "", null);
  /**
   * Display name resolved with the job's context when the row was made.
   */
  public String getPointDisplayName() { return getString(pointDisplayName); }
  public void setPointDisplayName(String v) { setString(pointDisplayName, v, null); }

  public static final Property pointType = newProperty(0, "", null);
  /**
   * Type string of the source point, always one of the eight exact control point types the points
   * job accepts.
   */
  public String getPointType() { return getString(pointType); }
  public void setPointType(String v) { setString(pointType, v, null); }

  ////////////////////////////////////////////////////////////////
  // Object
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }


////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BPanoptixDiscoveryPoint()
  {
    super();
  }
  /**
   * Values are plain string copies taken at discovery; the row keeps no reference to the source
   * point.
   */
  public BPanoptixDiscoveryPoint(String pointName, String pointDisplayName, String pointType)
  {
    super();
    setPointName(pointName);
    setPointDisplayName(pointDisplayName);
    setPointType(pointType);
  }


////////////////////////////////////////////////////////////////
// Reflection
////////////////////////////////////////////////////////////////

  static Class discoveryPointClass;

  public static final Type TYPE = Sys.loadType(discoveryPointClass==null?(discoveryPointClass=classForName("com.rennovio.jciPanoptix.job.BPanoptixDiscoveryPoint")):discoveryPointClass);
  
  // Loads a class by name for the cached class field above
  static Class classForName(String name) { try { return Class.forName(name); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
