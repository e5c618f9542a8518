// Stand-in for the host scripting support: the fields of an object a script or BQL query can name.
package com.tridium.script;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;

public class ScriptUtil
{
  /**
   * The properties of obj; with methods also its public no-argument getters (getX -> x) whose
   * value is a baja object, a string, a boolean or a number. A null obj has no fields.
   */
  public static ScriptField[] scriptFields(BObject obj, boolean methods)
  {
    if (obj == null) return new ScriptField[0];
    LinkedHashMap<String,ScriptField> map = new LinkedHashMap<String,ScriptField>();
    if (obj instanceof BComplex)
    {
      Property[] props = ((BComplex)obj).getPropertiesArray();
      for (Property p : props) map.put(p.getName(), new ScriptField(p));
    }
    if (methods)
    {
      for (Method m : obj.getClass().getMethods())
      {
        if (m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers())) continue;
        String n = m.getName();
        if (!n.startsWith("get") || n.length() < 4 || n.equals("getClass") || n.equals("getType")) continue;
        String spec = specOf(m.getReturnType());
        if (spec == null) continue;
        String name = Character.toLowerCase(n.charAt(3)) + n.substring(4);
        if (!map.containsKey(name)) map.put(name, new ScriptField(name, spec));
      }
    }
    return new ArrayList<ScriptField>(map.values()).toArray(new ScriptField[0]);
  }

  private static String specOf(Class c)
  {
    if (c == String.class) return "baja:String";
    if (c == boolean.class) return "baja:Boolean";
    if (c == int.class || c == short.class || c == byte.class) return "baja:Integer";
    if (c == long.class) return "baja:Long";
    if (c == float.class) return "baja:Float";
    if (c == double.class) return "baja:Double";
    if (BObject.class.isAssignableFrom(c) && !c.isInterface())
    {
      try { return Sys.loadType(c).toString(); } catch (Throwable e) { return null; }
    }
    return null;
  }
}
