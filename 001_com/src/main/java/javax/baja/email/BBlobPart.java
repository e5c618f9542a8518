package javax.baja.email;

import javax.baja.sys.BBlob;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBlobPart is an email part holding binary content.
 */
public class BBlobPart
  extends BEmailPart
{
  /**
   * The bytes of the part.
   */
  public static final Property blob = newProperty(0, BBlob.DEFAULT, null);

  public BBlob getBlob() { return (BBlob)get(blob); }
  public void setBlob(BBlob v) { set(blob, v, null); }

  public BBlobPart()
  {
    this("", BBlob.DEFAULT);
  }

  public BBlobPart(String name, BBlob blob)
  {
    setFileName(name);
    setBlob(blob);
    setMimeType("application/octet-stream");
  }

  public String toString() { return getFileName(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBlobPart.class);
}
