// Stand-in for the host framework's scoped file space: the local files under one base path (e.g. "^"), as a space of their own.
package javax.baja.file;

import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconText;

public class BScopedFileSpace extends BFileSpace
{
  public BScopedFileSpace(FilePath base, String name, LexiconText displayName)
  {
    super(name, BOrd.make("local:|" + base));
    this.base = base;
    this.displayName = displayName;
  }

  protected BIFileStore storeFor(FilePath path)
  {
    FilePath p = base;
    for (String n : path.getNames()) p = p.merge(n);
    return BFileSystem.INSTANCE.storeFor(p);
  }

  public String getNavDisplayName(Context cx) { return displayName.getText(cx); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScopedFileSpace.class);

  private final FilePath base;
  private final LexiconText displayName;
}
