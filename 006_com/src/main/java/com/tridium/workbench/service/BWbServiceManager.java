/*
 * Keeps one persisted options object holding a BWbServiceSpec child for each workbench service
 * type, named by the escaped type string, and drives services through those specs. make loads and
 * caches the single instance. boot syncs the installed flags with the registry, then starts each
 * spec marked autoStart. Every start, stop and query, by TypeInfo or by service object, goes
 * through getSpec, which adds a new spec the first time a type is seen.
 */
package com.tridium.workbench.service;

import java.util.ArrayList;

import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.options.BOptions;
import javax.baja.workbench.tool.BWbService;
import javax.baja.workbench.tool.WbServiceManager;

/**
 * BWbServiceManager is the database of currently
 * configured workbench service specs.
 */
public class BWbServiceManager
  extends BOptions
  implements WbServiceManager
{
  public Type getType() { return TYPE; }

  static Class bWbServiceManagerClass;

  public static final Type TYPE = Sys.loadType(bWbServiceManagerClass == null ? (bWbServiceManagerClass = classForName("com.tridium.workbench.service.BWbServiceManager")) : bWbServiceManagerClass);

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

  public static BWbServiceManager make()
  {
    // The first call loads the stored options for TYPE; later calls return that same cached
    // object.
    if (options == null)
      options = (BWbServiceManager)load(TYPE);
    return options;
  }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public void boot()
  {
    // Sync runs first, so installed types with no spec get one, with autoStart false, before any
    // spec is started.
    log.trace("Booting...");
    syncWithInstalledServices();
    autoStart();
    log.trace("Booted!");
  }

  private void syncWithInstalledServices()
  {
    // Clearing every flag first leaves specs whose type is no longer installed marked uninstalled;
    // they stay as children and keep their saved autoStart.
    BWbServiceSpec[] specs = getSpecs();
    for(int i=0; i<specs.length; ++i)
      specs[i].setInstalled(false);

    TypeInfo[] arr = BWbService.getInstalled();
    for(int i=0; i<arr.length; ++i)
    {
      BWbServiceSpec spec = getSpec(arr[i]);
      spec.setInstalled(true);
      spec.typeInfo = arr[i];
    }
  }

  public void autoStart()
  {
    // Checks only the autoStart flag, not installed; specs already running are skipped by start
    // itself.
    BWbServiceSpec[] specs = getSpecs();
    for(int i=0; i<specs.length; ++i)
    {
      BWbServiceSpec spec = specs[i];
      if (spec.getAutoStart())
        spec.start();
    }
  }

  public void shutdown()
  {
    // Specs that are not running are skipped by stop, so a second call does nothing more.
    BWbServiceSpec[] specs = getSpecs();
    for(int i=0; i<specs.length; ++i)
      specs[i].stop();
  }

  public void start(TypeInfo serviceType)
  {
    getSpec(serviceType).start();
  }

  public void start(BWbService service)
  {
    getSpec(service).start();
  }

  public void stop(TypeInfo serviceType)
  {
    getSpec(serviceType).stop();
  }

  public void stop(BWbService service)
  {
    getSpec(service).stop();
  }

////////////////////////////////////////////////////////////////
// Query
////////////////////////////////////////////////////////////////

  public boolean isRunning(TypeInfo serviceType)
  {
    return getSpec(serviceType).getRunning();
  }

  public boolean isAutoStart(TypeInfo serviceType)
  {
    return getSpec(serviceType).getAutoStart();
  }

  public void setAutoStart(TypeInfo serviceType, boolean autoStart)
  {
    // updateAutoStart also saves the options, and it starts the service when autoStart is turned
    // on.
    getSpec(serviceType).updateAutoStart(autoStart);
  }

////////////////////////////////////////////////////////////////
// Specs
////////////////////////////////////////////////////////////////

  /**
   * Get an array of all BWbServiceSpec children.
   */
  public BWbServiceSpec[] getSpecs()
  {
    // Builds a fresh array in property order on each call; non-spec properties are ignored.
    ArrayList list = new ArrayList();
    for(SlotCursor c=getProperties(); c.next();)
    {
      if (c.get() instanceof BWbServiceSpec)
        list.add(c.get());
    }
    return (BWbServiceSpec[])list.toArray(new BWbServiceSpec[list.size()]);
  }

  /**
   * Get the spec for given service type, create new spec if it doesn't yet exist.
   */
  public BWbServiceSpec getSpec(TypeInfo serviceTypeInfo)
  {
    // The same escaping is used on every lookup, so a type always maps to the same child slot. The
    // WbService check applies only when a spec is created; an existing spec is returned without
    // it.
    String rawName = serviceTypeInfo.toString();
    String safeName = SlotPath.escape(rawName);
    BWbServiceSpec spec = (BWbServiceSpec)get(safeName);
    if (spec == null)
    {
      if (!serviceTypeInfo.is(BWbService.TYPE.getTypeInfo()))
        throw new IllegalArgumentException("TypeInfo not instance of workbench:WbService");
      spec = new BWbServiceSpec();
      spec.setServiceType(serviceTypeInfo.getTypeSpec());
      add(safeName, spec);
    }
    return spec;
  }


  public BWbServiceSpec getSpec(BWbService service)
  {
    return getSpec(service.getType().getTypeInfo());
  }


  public static final Log log = Log.getLog("wb.service");
  private static BWbServiceManager options;
}
