/*
 * Models one workbench service as a struct holding its type spec, a persisted autoStart flag, and
 * transient installed and running flags. start and stop call the service's lifecycle hook only on
 * a state change, and they record the new running state even if the hook throws, logging the
 * outcome through the manager's log. The manager fills typeInfo during its sync, and the icon
 * lookup falls back to a default when it is missing.
 */
package com.tridium.workbench.service;

import javax.baja.gx.BImage;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BIcon;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.tool.BWbNavNodeTool;
import javax.baja.workbench.tool.BWbService;

/**
 * BWbServiceSpec is the model for a workbench service.
 */
public class BWbServiceSpec
  extends BStruct
{
////////////////////////////////////////////////////////////////
// Property: serviceType
////////////////////////////////////////////////////////////////

  public static final Property serviceType = newProperty(0, BTypeSpec.NULL, null);
  /**
   * Identifies the service type; getService builds the service from its string form.
   */
  public BTypeSpec getServiceType() { return (BTypeSpec)get(serviceType); }
  public void setServiceType(BTypeSpec v) { set(serviceType, v, null); }

  ////////////////////////////////////////////////////////////////
// Property: installed
////////////////////////////////////////////////////////////////

  public static final Property installed = newProperty(Flags.TRANSIENT, false, null);
  /**
   * Transient, so it is not saved; the manager recomputes it at each boot.
   */
  public boolean getInstalled() { return getBoolean(installed); }
  public void setInstalled(boolean v) { setBoolean(installed, v, null); }

  ////////////////////////////////////////////////////////////////
// Property: autoStart
////////////////////////////////////////////////////////////////

  public static final Property autoStart = newProperty(0, false, null);
  /**
   * Persisted with the manager's options; updateAutoStart is the path that also saves them.
   */
  public boolean getAutoStart() { return getBoolean(autoStart); }
  public void setAutoStart(boolean v) { setBoolean(autoStart, v, null); }

  ////////////////////////////////////////////////////////////////
// Property: running
////////////////////////////////////////////////////////////////

  public static final Property running = newProperty(Flags.TRANSIENT, false, null);
  /**
   * Transient, so a loaded spec starts out not running.
   */
  public boolean getRunning() { return getBoolean(running); }
  public void setRunning(boolean v) { setBoolean(running, v, null); }

  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  static Class bWbServiceSpecClass;

  public static final Type TYPE = Sys.loadType(bWbServiceSpecClass == null ? (bWbServiceSpecClass = classForName("com.tridium.workbench.service.BWbServiceSpec")) : bWbServiceSpecClass);

  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

////////////////////////////////////////////////////////////////
// Service
////////////////////////////////////////////////////////////////

  public BWbService getService()
  {
    // Each call asks BWbNavNodeTool.make for the tool named by the type spec and casts it to
    // BWbService.
    return (BWbService)BWbNavNodeTool.make(getServiceType().toString());
  }

////////////////////////////////////////////////////////////////
// Start/Stop
////////////////////////////////////////////////////////////////

  public void start()
  {
    if (getRunning()) return;
    try
    {
      getService().serviceStarted();
      BWbServiceManager.log.message("Started service " + getServiceType());
    }
    catch (Exception e)
    {
      BWbServiceManager.log.error("Cannot start service " + getServiceType(), e);
    }
    // Runs even when serviceStarted throws, so a failed start is still marked running, and later
    // start calls do nothing until it is stopped.
    setRunning(true);
  }

  public void stop()
  {
    if (!getRunning()) return;
    try
    {
      getService().serviceStopped();
      BWbServiceManager.log.message("Stopped service " + getServiceType());
    }
    catch (Exception e)
    {
      BWbServiceManager.log.error("Cannot stop service " + getServiceType(), e);
    }
    // Likewise, a failed serviceStopped still leaves the spec marked not running.
    setRunning(false);
  }

  public void updateAutoStart(boolean autoStart)
  {
    setAutoStart(autoStart);
    // Saves the whole manager so the flag survives restarts; turning it off does not stop a
    // running service.
    BWbServiceManager.make().save();
    if (autoStart) start();
  }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  public BImage getServiceIcon()
  {
    // Looked up once and cached; if typeInfo was null or had no icon at that point, the default is
    // cached, and later changes to typeInfo are not reflected.
    if (icon == null)
    {
      if (typeInfo != null)
      {
        BIcon x = typeInfo.getIcon(null);
        if (x != null) icon = BImage.make(x);
      }
      if (icon == null) icon = defaultIcon;
    }
    return icon;
  }

  public String toString(Context cx)
  {
    StringBuffer s = new StringBuffer();
    // Example: an installed, auto-started, stopped spec prints as its type spec followed by ";
    // installed; autoStart; stopped".
    s.append(getServiceType()).append("; ")
      .append(getInstalled() ? "installed" : "uninstalled").append("; ")
      .append(getAutoStart() ? "autoStart" : "manualStart").append("; ")
      .append(getRunning() ? "running" : "stopped");
    return s.toString();
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  static final BImage defaultIcon = BImage.make("module://icons/x16/gears.png");

  /**
   * Null until the manager's sync finds this type installed; the sync never clears it afterwards.
   */
  TypeInfo typeInfo;
  BImage icon;

}
