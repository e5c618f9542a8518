// Stand-in for the host widget toolkit: the abstract open/save file dialog; the UI environment makes the concrete chooser.
package javax.baja.ui.file;

import com.tridium.ui.UiEnv;

import java.io.File;

import javax.baja.file.IFileFilter;
import javax.baja.naming.BOrd;
import javax.baja.space.BSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

public abstract class BFileChooser
  extends BDialog
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileChooser.class);

  public static BFileChooser makeOpen(BWidget owner) { return UiEnv.get().makeOpenFileChooser(owner); }
  public static BFileChooser makeSave(BWidget owner) { return UiEnv.get().makeSaveFileChooser(owner); }

  public static BOrd showOpen(BWidget owner) { return makeOpen(owner).show(); }
  public static BOrd showSave(BWidget owner) { return makeSave(owner).show(); }

  protected BFileChooser(BWidget owner, String title) { super(owner, title, true); }

  /**
   * Show the chooser and return the file chosen, or null.
   */
  public BOrd show()
  {
    BOrd[] files = show(false);
    return files == null || files.length == 0 ? null : files[0];
  }

  /**
   * Show the chooser and return the files chosen.
   */
  public abstract BOrd[] show(boolean multipleSelection);

  public abstract BOrd getCurrentDirectory();
  public abstract void setCurrentDirectory(BOrd dir);
  public abstract void setCurrentDirectory(File dir);
  public abstract void setDefaultFileName(String name);
  public abstract void setCreateFileOnSave(boolean create);
  public abstract void setConfirmOverwrite(boolean confirm);
  public abstract void addFilter(IFileFilter filter);
  public abstract void addFilters(IFileFilter[] filters);
  public abstract BSpace[] getSpaces();
  public abstract void setSpaces(BSpace[] spaces);
}
