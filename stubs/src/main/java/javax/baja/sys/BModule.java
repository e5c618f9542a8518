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

  public String toString() { return name; }

  private final String name;
}
