// Stand-in for the host scripting support: one field a script or BQL query can name on an object,
// either a property or a getter method (getSlotPath -> slotPath).
package com.tridium.script;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

public class ScriptField
{
  public ScriptField(Property prop) { this.prop = prop; this.name = prop.getName(); this.type = prop.getType().toString(); }

  public ScriptField(String name, String typeSpec) { this.prop = null; this.name = name; this.type = typeSpec; }

  public String scriptName() { return name; }

  public String scriptDisplayName(BObject obj, Context cx)
  {
    if (prop != null && obj instanceof BComplex) return ((BComplex)obj).getDisplayName(prop, cx);
    return javax.baja.nre.util.TextUtil.toFriendly(name);
  }

  /** The type spec ("baja:String") of the field's value. */
  public String scriptType() { return type; }

  public String toString() { return name; }

  private final Property prop;
  private final String name;
  private final String type;
}
