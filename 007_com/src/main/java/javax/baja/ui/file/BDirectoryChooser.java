/*
 * Modal directory-picker dialog whose concrete class comes from the UI environment. Callers use
 * the static show, which builds a chooser through make and calls the instance show to get the
 * chosen directory's ord. Subclasses set the current directory and the spaces that can be browsed.
 */
package javax.baja.ui.file;

import com.tridium.ui.UiEnv;

import javax.baja.naming.BOrd;
import javax.baja.space.BSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

public abstract class BDirectoryChooser extends BDialog
{

  public Type getType() { return TYPE; }
  /**
   * Resolves to BDirectoryChooser.class itself, taken as the component type of its own array
   * class.
   */
  public static final Type TYPE = Sys.loadType(loadClass("[Ljavax.baja.ui.file.BDirectoryChooser;", false));

  /**
   * Shortcut that gets a chooser from the environment and shows it in one call.
   */
  public static BOrd show(BWidget owner)
  {
    BDirectoryChooser c = make(owner);
    return c.show();
  }

  public abstract BOrd show();

  public abstract BOrd getCurrentDirectory();

  public abstract void setCurrentDirectory(BOrd d);

  public abstract BSpace[] getSpaces();

  public abstract void setSpaces(BSpace[] s);

  /**
   * UiEnv decides which subclass is built, so callers never name a concrete chooser.
   */
  public static BDirectoryChooser make(BWidget owner) { return UiEnv.get().makeDirectoryChooser(owner); }

  /**
   * Loads the named class; when arrayClass is false the name denotes an array
   * class and its component type is returned.
   */
  static Class loadClass(String name, boolean arrayClass)
  {
    try
    {
      Class c = Class.forName(name);
      if (!arrayClass) c = c.getComponentType();
      return c;
    }
    catch (ClassNotFoundException e)
    {
      // A missing class turns into an Error, so it fails while TYPE is being set up rather than
      // being returned as a checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


  protected BDirectoryChooser(BWidget owner, String title) { super(owner, title, true); }

}
