// Stand-in for the host widget toolkit: a bookmark: a named ord with an icon.
package javax.baja.ui.bookmark;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBookmark
  extends BBookmarkItem
{
  public static final Property bookmarkOrd = newProperty(0, BOrd.NULL, null);

  public BOrd getBookmarkOrd() { return (BOrd)get(bookmarkOrd); }
  public void setBookmarkOrd(BOrd v) { set(bookmarkOrd, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBookmark.class);

  public BBookmark() {}

  public BBookmark(String text) { setText(text); }

  public BBookmark(String text, BOrd ord, BIcon icon)
  {
    setText(text);
    setBookmarkOrd(ord);
    if (icon != null) setIcon(icon);
  }
}
