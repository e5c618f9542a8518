// Stand-in for the host framework's registry: the modules and named types read from each part's META-INF/module/<module>.xml on the classpath.
package javax.baja.registry;

import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class Registry
{
  public static synchronized Registry get()
  {
    if (instance == null) { instance = new com.tridium.sys.registry.NRegistry(); instance.load(); }
    return instance;
  }

  private void load()
  {
    try
    {
      Enumeration<URL> dirs = Registry.class.getClassLoader().getResources("META-INF/module");
      while (dirs.hasMoreElements())
      {
        URL url = dirs.nextElement();
        if (url.getProtocol().equals("file"))
        {
          File[] files = new File(url.toURI()).listFiles((d, n) -> n.endsWith(".xml"));
          if (files != null) { java.util.Arrays.sort(files); for (File f : files) read(XParser.make(f).parse()); }  // in name order, the same on every file system
        }
        else if (url.getProtocol().equals("jar"))
        {
          JarFile jar = ((JarURLConnection)url.openConnection()).getJarFile();
          for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();)
          {
            JarEntry je = e.nextElement();
            if (je.getName().startsWith("META-INF/module/") && je.getName().endsWith(".xml"))
              try (InputStream in = jar.getInputStream(je)) { read(XParser.make(in).parse()); }
          }
        }
      }
    }
    catch (Exception e)
    {
      throw new RuntimeException("cannot read the module registry", e);
    }
  }

  private void read(XElem module)
  {
    String name = module.get("name");
    modules.put(name, module);
    XElem defs = module.elem("defs");
    if (defs != null)
      for (XElem d : defs.elems("def")) defsByName.computeIfAbsent(d.get("name"), k -> new ArrayList<>()).add(d.get("value"));
    XElem types = module.elem("types");
    if (types == null) return;
    for (XElem t : types.elems("type"))
    {
      TypeInfo info = new TypeInfo(name, t.get("name"), t.get("class"));
      byClass.put(info.getTypeClassName(), info);
      bySpec.put(name + ":" + info.getTypeName(), info);
      String cls = info.getTypeClassName();
      if (cls.lastIndexOf('.') > 0) packages.put(cls.substring(0, cls.lastIndexOf('.')), name);
      for (String ext : t.get("ext", "").split(" ")) if (ext.length() > 0) fileTypes.put(ext, info);
      for (XElem a : t.elems("agent"))
      {
        for (XElem on : a.elems("on")) agentsOn.computeIfAbsent(on.get("type"), k -> new ArrayList<>()).add(info);
        agentElems.put(info.toString(), a);
      }
    }
  }

  /**
   * A class's module: the module that registers it, else the module that registers a type
   * of its package or of the nearest package above it, else "baja" for the framework core, else the package's third name
   * (com.rennovio.jciSupport -> jciSupport, javax.baja.driver -> driver).
   */
  public String moduleNameFor(Class cls)
  {
    while (cls.getEnclosingClass() != null) cls = cls.getEnclosingClass();
    TypeInfo info = byClass.get(cls.getName());
    if (info != null) return info.getModuleName();
    String pkg = cls.getPackage() == null ? "" : cls.getPackage().getName();
    for (String p = pkg; p.indexOf('.') > 0; p = p.substring(0, p.lastIndexOf('.'))) if (packages.containsKey(p)) return packages.get(p);
    for (String core : CORE) if (pkg.equals(core) || pkg.startsWith(core + ".")) return "baja";
    String[] parts = pkg.split("\\.");
    return parts.length > 2 ? parts[2] : parts[parts.length - 1];
  }

  private static final String[] CORE = { "javax.baja.sys", "javax.baja.util", "javax.baja.naming", "javax.baja.file",
    "javax.baja.io", "javax.baja.xml", "javax.baja.log", "javax.baja.nre", "javax.baja.registry", "javax.baja.license",
    "javax.baja.status", "javax.baja.units", "javax.baja.spy", "javax.baja.collection", "javax.baja.security",
    "javax.baja.category", "javax.baja.agent", "javax.baja.data", "javax.baja.user", "com.tridium.sys" };

  /** The class name registered for "module:Name", or null. */
  public String classNameFor(String spec)
  {
    TypeInfo info = bySpec.get(spec);
    return info == null ? null : info.getTypeClassName();
  }

  /**
   * The class of a "module:Name" that no registry file names (as the types of a saved .bog): a
   * BName class on the class path (directories and jars) whose module is that module, or null.
   */
  public synchronized Class classOnPath(String spec)
  {
    if (spec.indexOf(':') < 0) return null;
    if (classFiles == null)
    {
      classFiles = new ArrayList<>();
      for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
      {
        File f = new File(entry);
        try
        {
          if (f.isDirectory())
            try (java.util.stream.Stream<java.nio.file.Path> s = java.nio.file.Files.walk(f.toPath()))
            { s.forEach(p -> classFiles.add(f.toPath().relativize(p).toString().replace(File.separatorChar, '/'))); }
          else if (f.isFile())
            try (JarFile jar = new JarFile(f)) { for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) classFiles.add(e.nextElement().getName()); }
        }
        catch (java.io.IOException e) {}
      }
    }
    String module = spec.substring(0, spec.indexOf(':')), file = "/B" + spec.substring(spec.indexOf(':') + 1) + ".class";
    for (String path : classFiles)
    {
      if (!path.endsWith(file)) continue;
      try
      {
        Class c = Class.forName(path.substring(0, path.length() - 6).replace('/', '.'), false, Registry.class.getClassLoader());
        if (javax.baja.sys.BObject.class.isAssignableFrom(c) && moduleNameFor(c).equals(module)) return Class.forName(c.getName(), true, c.getClassLoader());
      }
      catch (LinkageError | ClassNotFoundException e) {}
    }
    return null;
  }
  private ArrayList<String> classFiles;

  public TypeInfo getTypeInfo(Type type)
  {
    TypeInfo info = byClass.get(type.getTypeClass().getName());
    return info != null ? info : new TypeInfo(type.getModuleName(), type.getTypeName(), type.getTypeClass().getName());
  }

  /** The registered type of "module:Name". */
  public TypeInfo getType(String spec)
  {
    TypeInfo info = bySpec.get(spec);
    if (info == null) throw new javax.baja.sys.TypeNotFoundException(spec);
    return info;
  }

  /** The registered types that are the given type or extend it. */
  public TypeInfo[] getTypes(TypeInfo base)
  {
    ArrayList<TypeInfo> list = new ArrayList<>();
    for (TypeInfo t : bySpec.values())
    {
      // a registered type whose class is not on the class path is left out, not fatal
      try { if (t.is(base.getType())) list.add(t); }
      catch (RuntimeException | LinkageError e) { }
    }
    return list.toArray(new TypeInfo[0]);
  }

  /** The registered types that extend the given type and can be made. */
  public TypeInfo[] getConcreteTypes(TypeInfo base)
  {
    ArrayList<TypeInfo> list = new ArrayList<>();
    for (TypeInfo t : getTypes(base)) if (!t.isAbstract() && !t.isInterface()) list.add(t);
    return list.toArray(new TypeInfo[0]);
  }

  public TypeInfo[] getTypes()
  {
    return new ArrayList<>(bySpec.values()).toArray(new TypeInfo[0]);
  }

  /** The modules read, in the order read. */
  /** The values the modules declare for the def name. */
  public String[] getDefs(String name)
  {
    ArrayList<String> values = defsByName.get(name);
    return values == null ? new String[0] : values.toArray(new String[0]);
  }

  /** The registered module of the name. */
  public ModuleInfo getModule(String name)
  {
    XElem m = modules.get(name);
    if (m == null) throw new javax.baja.sys.ModuleNotFoundException(name);
    return new com.tridium.sys.registry.NModuleInfo(name, m.get("vendor", ""), m.get("vendorVersion", ""), m.get("description", ""));
  }

  public ModuleInfo[] getModules()
  {
    ArrayList<ModuleInfo> list = new ArrayList<>();
    for (String name : modules.keySet())
    {
      XElem m = modules.get(name);
      list.add(new com.tridium.sys.registry.NModuleInfo(name, m.get("vendor", ""), m.get("vendorVersion", ""), m.get("description", "")));
    }
    return list.toArray(new ModuleInfo[0]);
  }

  /** The file type of an extension: the type registered for it (a type's "ext" attribute), else image, audio, video, style sheet or script by its mime type, a plain data file for other known types, else null. */
  public TypeInfo getFileTypeForExtension(String ext)
  {
    TypeInfo registered = fileTypes.get(ext.toLowerCase());
    if (registered != null) return registered;
    String mime = java.net.URLConnection.guessContentTypeFromName("file." + ext);
    if (mime == null) return null;
    Type t = mime.startsWith("image/") ? javax.baja.file.types.image.BImageFile.TYPE :
             mime.startsWith("audio/") ? javax.baja.file.types.audio.BAudioFile.TYPE :
             mime.startsWith("video/") ? javax.baja.file.types.video.BVideoFile.TYPE :
             mime.equals("text/css") ? javax.baja.file.types.text.BCssFile.TYPE :
             mime.endsWith("javascript") ? javax.baja.file.types.text.BJavascriptFile.TYPE : javax.baja.file.BDataFile.TYPE;
    return getTypeInfo(t);
  }

  /** The agents registered on the type or one of its super types, nearest type first. */
  public TypeInfo[] getAgentsOn(Type type)
  {
    ArrayList<TypeInfo> list = new ArrayList<>();
    for (Type t = type; t != null; t = t.getSuperType())
      if (agentsOn.containsKey(t.toString())) list.addAll(agentsOn.get(t.toString()));
    // then the agents on the interface types (BI...) the class implements
    java.util.LinkedHashSet<Class> ifaces = new java.util.LinkedHashSet<>();
    for (Class c = type.getTypeClass(); c != null; c = c.getSuperclass()) addInterfaces(c, ifaces);
    for (Class i : ifaces)
      if (i.getSimpleName().matches("BI[A-Z].*") && agentsOn.containsKey(javax.baja.sys.Sys.loadType(i).toString()))
        for (TypeInfo a : agentsOn.get(javax.baja.sys.Sys.loadType(i).toString())) if (!list.contains(a)) list.add(a);
    return list.toArray(new TypeInfo[0]);
  }

  private static void addInterfaces(Class c, java.util.Set<Class> out)
  {
    for (Class i : c.getInterfaces()) if (out.add(i)) addInterfaces(i, out);
  }

  /** The agents registered on the type itself. */
  public javax.baja.agent.AgentList getAgents(TypeInfo type)
  {
    ArrayList<TypeInfo> list = agentsOn.get(type.toString());
    return new javax.baja.agent.AgentList(list == null ? new TypeInfo[0] : list.toArray(new TypeInfo[0]));
  }

  /** The agents registered on the type itself, not on its super types. */
  public javax.baja.agent.AgentList getSpecificAgents(TypeInfo type) { return getAgents(type); }

  /** The application named by an agent's "app" attribute, or null. */
  public String getAgentAppName(TypeInfo agent) { return getAgentAttr(agent, "app"); }

  /** An attribute of the agent's registration, or null. */
  public String getAgentAttr(TypeInfo agent, String name)
  {
    XElem a = agentElems.get(agent.toString());
    return a == null ? null : a.get(name, null);
  }

  private final java.util.HashMap<String, TypeInfo> fileTypes = new java.util.HashMap<>();
  private final java.util.HashMap<String, XElem> agentElems = new java.util.HashMap<>();
  private final LinkedHashMap<String, ArrayList<TypeInfo>> agentsOn = new LinkedHashMap<>();
  private static Registry instance;
  private final LinkedHashMap<String, XElem> modules = new LinkedHashMap<>();
  private final java.util.HashMap<String, ArrayList<String>> defsByName = new java.util.HashMap<>();
  private final LinkedHashMap<String, TypeInfo> byClass = new LinkedHashMap<>();
  private final LinkedHashMap<String, TypeInfo> bySpec = new LinkedHashMap<>();
  private final LinkedHashMap<String, String> packages = new LinkedHashMap<>();
}
