// Stand-in for the host framework's module: a named unit of types, resources and lexicon.
package javax.baja.sys;

import javax.baja.util.Lexicon;

public class BModule extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModule.class);

  BModule(String name) { this.name = name; }

  public String getModuleName() { return name; }

  public Lexicon getLexicon() { return Lexicon.make(name); }

  /** The module's registry entry. */
  public javax.baja.registry.ModuleInfo getModuleInfo() { return Sys.getRegistry().getModule(name); }

  /** The vendor's version of the module (the stand-in's modules are all 1.0). */
  public javax.baja.util.Version getVendorVersion() { return new javax.baja.util.Version("1.0"); }

  /** A class of this module (all modules share this VM's classpath). */
  public Class loadClass(String className) throws ClassNotFoundException { return Class.forName(className, true, BModule.class.getClassLoader()); }

  /** The module's file of that name (module://<module>/<name>), or null. */
  public javax.baja.nav.BINavNode getNavChild(String navName)
  {
    return (javax.baja.nav.BINavNode)BModuleSpace.INSTANCE.findFile(new javax.baja.file.FilePath("module", "//" + name + "/" + navName));
  }

  public String toString() { return name; }

  private final String name;
}
