// Stand-in for the host widget toolkit: a named folder of bookmarks and folders.
package javax.baja.ui.bookmark;

import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBookmarkFolder
  extends BBookmarkItem
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBookmarkFolder.class);

  public BBookmarkFolder() {}

  public BBookmarkFolder(String text)
  {
    setText(text);
    setIcon(BIcon.std("folder.png"));
  }
}
