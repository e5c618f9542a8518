package javax.baja.email;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmailPart is one part of an email: the body or an attachment,
 * with its file name and mime type.
 */
public abstract class BEmailPart
  extends BStruct
{
  /**
   * The file name of the part, empty for an inline part.
   */
  public static final Property fileName = newProperty(0, "", null);

  /**
   * The mime type of the part's content.
   */
  public static final Property mimeType = newProperty(0, "", null);

  public String getFileName() { return getString(fileName); }
  public void setFileName(String v) { setString(fileName, v, null); }

  public String getMimeType() { return getString(mimeType); }
  public void setMimeType(String v) { setString(mimeType, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailPart.class);
}
