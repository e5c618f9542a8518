// Stand-in for the host widget toolkit's px media: the kind of display (workbench, browser) a px view is made for.
package javax.baja.ui.px;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPxMedia
  extends BObject
{
  public static final Type TYPE = Sys.loadType(BPxMedia.class);
}
