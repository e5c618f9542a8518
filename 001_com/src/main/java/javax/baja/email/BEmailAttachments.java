package javax.baja.email;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmailAttachments holds the attachment parts of a BEmail in order.
 */
public class BEmailAttachments
  extends BComponent
{
  public BEmailPart[] getParts()
  {
    return (BEmailPart[])getChildren(BEmailPart.class);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailAttachments.class);
}
