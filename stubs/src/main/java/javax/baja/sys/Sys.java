// Stand-in for the host framework's system entry point: types, modules, homes, the station and its services.
package javax.baja.sys;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.baja.license.LicenseManager;
import javax.baja.registry.Registry;

public final class Sys
{
////////////////////////////////////////////////////////////////
// Types
////////////////////////////////////////////////////////////////

  public static Type loadType(Class cls)
  {
    synchronized (types)
    {
      Type t = types.get(cls);
      if (t == null) types.put(cls, t = new Type(cls));
      return t;
    }
  }

  /** The type of a class. */
  public static Type getType(Class cls) { return loadType(cls); }

  /** Finds a type by its "module:Name" spec, through the registry files or the types loaded so far. */
  public static Type getType(String spec)
  {
    String cls = getRegistry().classNameFor(spec);
    if (cls != null)
    {
      try { return loadType(Class.forName(cls, true, Sys.class.getClassLoader())); }
      catch (ClassNotFoundException e) { throw new TypeNotFoundException(spec); }
    }
    synchronized (types)
    {
      for (Type t : types.values()) if (t.toString().equals(spec)) return t;
    }
    Class c = getRegistry().classOnPath(spec);
    if (c != null) return loadType(c);
    throw new TypeNotFoundException(spec);
  }

  public static Registry getRegistry() { return Registry.get(); }

  public static BModule getModuleForClass(Class cls) { return loadModule(getRegistry().moduleNameFor(cls)); }

  public static BModule loadModule(String name)
  {
    synchronized (modules)
    {
      BModule m = modules.get(name);
      if (m == null) modules.put(name, m = new BModule(name));
      return m;
    }
  }

  public static BModule getBajaModule() { return loadModule("baja"); }

  /** A class of a module (all modules share this VM's classpath). */
  public static Class loadClass(String module, String className)
  {
    try { return Class.forName(className, true, Sys.class.getClassLoader()); }
    catch (ClassNotFoundException e) { throw new TypeNotFoundException(module + ":" + className); }
  }

  public static Object newInstance(String module, String className)
  {
    try { return loadClass(module, className).getDeclaredConstructor().newInstance(); }
    catch (ReflectiveOperationException e) { throw new BajaRuntimeException("cannot make " + className, e); }
  }

////////////////////////////////////////////////////////////////
// Homes and environment
////////////////////////////////////////////////////////////////

  public static File getBajaHome() { return new File(System.getProperty("baja.home", System.getProperty("user.dir"))); }

  public static File getUserHome() { return new File(System.getProperty("baja.user.home", new File(getBajaHome(), "users/" + System.getProperty("user.name")).getPath())); }

  public static File getStationHome()
  {
    String home = System.getProperty("baja.station.home");
    if (home != null) return new File(home);
    return new File(getBajaHome(), "stations/" + (station == null ? "station" : station.getStationName()));
  }

  public static File getCredentialsHome() { return getUserHome(); }

  /** Whether the running station has finished starting. */
  public static boolean atSteadyState() { return isStationStarted(); }

  public static String getLanguage() { return Locale.getDefault().getLanguage(); }

  public static LicenseManager getLicenseManager() { return LicenseManager.INSTANCE; }

  public static String getHostId() { return getLicenseManager().getHostId(); }

  public static java.net.InetAddress getLocalHost() { return com.tridium.sys.NreLib.getLocalHost(); }

////////////////////////////////////////////////////////////////
// Station and services
////////////////////////////////////////////////////////////////

  public static BStation getStation() { return station; }

  public static boolean isStationStarted() { return station != null && station.isRunning(); }

  static void setStation(BStation s)
  {
    station = s;
    // the station's components' spy pages
    if (s == null) javax.baja.spy.Spy.ROOT.remove("station");
    else javax.baja.spy.Spy.ROOT.add("station", new javax.baja.spy.BSpySpace.ComponentSpy(s));
  }

  /** The first service of the running station of the given type. */
  public static BComponent getService(Type type)
  {
    BComponent[] all = getServices(type);
    if (all.length == 0) throw new ServiceNotFoundException(String.valueOf(type));
    return all[0];
  }

  /** The services of the running station of the given type, in tree order. */
  public static BComponent[] getServices(Type type)
  {
    ArrayList<BComponent> list = new ArrayList<>();
    if (station != null) findServices(station, type, list);
    return list.toArray(new BComponent[0]);
  }

  private static void findServices(BComponent c, Type type, ArrayList<BComponent> list)
  {
    for (BComponent kid : c.getChildComponents())
    {
      if (kid instanceof BIService && kid.getType().is(type)) list.add(kid);
      findServices(kid, type, list);
    }
  }

  private static final HashMap<Class, Type> types = new HashMap<>();
  private static final HashMap<String, BModule> modules = new HashMap<>();
  private static BStation station;
}
