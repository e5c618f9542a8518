package javax.baja.workbench;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BEdgePane;

/**
 * The locator bar that appears at the top of shells facilities browsing
 * to any ord.
 *
 */
public abstract class BWbLocatorBar extends BEdgePane
{
/*-
class BWbLocatorBar
{
  static final Type TYPE
  Type getType()  
  void activeViewChanged()
}
-*/

//////////////////////////////////////////////////////////////////////////
// Overrides
//////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Does nothing by default. Subclasses override it only when the bar must react to a change of
   * the active view.
   */
  public void activeViewChanged() {}

////////////////////////////////////////////////////////////////
// Generated Meta
////////////////////////////////////////////////////////////////

  /** Type for javax.baja.workbench.BWbLocatorBar. */
  public static final Type TYPE = Sys.loadType(BWbLocatorBar.bWbLocatorBarClass == null ? BWbLocatorBar.bWbLocatorBarClass = loadClass("javax.baja.workbench.BWbLocatorBar") : BWbLocatorBar.bWbLocatorBarClass);

  /**
   * Cache for the class passed to Sys.loadType. It is filled on first use, so loadClass runs only
   * while this is still null.
   */
  static Class bWbLocatorBarClass;

/*+ ------------ END BAJADOC MANAGED SCOPE ------------ +*/
////////////////////////////////////////////////////////////////
// Reflection
////////////////////////////////////////////////////////////////

  static Class loadClass(String className)
  {
    try
    {
      // A missing class is rethrown as NoClassDefFoundError, an unchecked Error, so the static
      // initialiser of TYPE needs no checked catch.
      return Class.forName(className);
    }
    catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }
}
