// Stand-in for the host framework's sub space files: a file opened as a space of its own (a component file), kept open until saved or closed.
package javax.baja.file;

import java.util.ArrayList;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSubSpaceFile extends BDataFile
{
  public BSubSpaceFile(BFileSpace space, FilePath path, BIFileStore store) { super(space, path, store); }

  /** The files opened as spaces now. */
  public static BSubSpaceFile[] listOpen()
  {
    synchronized (open) { return open.toArray(new BSubSpaceFile[0]); }
  }

  /** Mark the file open (its space in use) or closed. */
  protected void setOpen(boolean isOpen)
  {
    synchronized (open) { if (isOpen) { if (!open.contains(this)) open.add(this); } else open.remove(this); }
  }

  /** Has the open space changed since it was read or saved? */
  public abstract boolean isModified();

  /** Write the open space back to the file. */
  public abstract void save() throws Exception;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSubSpaceFile.class);

  private static final ArrayList<BSubSpaceFile> open = new ArrayList<>();
}
