// Stand-in for the host widget toolkit: the user's bookmarks, under one root folder.
package javax.baja.ui.bookmark;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.options.BUserOptions;

public class BBookmarkOptions
  extends BUserOptions
{
  public static final Property rootFolder = newProperty(0, new BBookmarkFolder(), null);

  public BBookmarkFolder getRootFolder() { return (BBookmarkFolder)get(rootFolder); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBookmarkOptions.class);

  public static BBookmarkOptions make() { return (BBookmarkOptions)getOptionsManager().load(TYPE); }
}
