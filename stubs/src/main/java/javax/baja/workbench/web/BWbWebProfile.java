// Stand-in for the host workbench's web profile: the profile of a shell that runs in a browser.
package javax.baja.workbench.web;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;

public class BWbWebProfile
  extends BWbProfile
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbWebProfile.class);

  public BWbWebProfile(BWbShell shell) { super(shell); }

  public BWbWebProfile() {}

  /** The names of the profile's settings a web page can give; none by default. */
  public String[] listConfig() { return new String[0]; }

  /** The first names followed by the second. */
  protected static String[] append(String[] a, String[] b) { return (String[])com.tridium.util.ArrayUtil.add(a, b); }

  /** The value of a setting, or null. */
  public javax.baja.sys.BValue getConfig(String key) { return null; }

  public javax.baja.sys.BFacets getConfigFacets(String key) { return javax.baja.sys.BFacets.NULL; }
}
