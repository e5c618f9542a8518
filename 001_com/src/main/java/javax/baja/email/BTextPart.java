package javax.baja.email;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTextPart is an email part holding text, "text/plain" unless
 * another mime type is given.
 */
public class BTextPart
  extends BEmailPart
{
  /**
   * The text of the part.
   */
  public static final Property text = newProperty(0, "", null);

  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v, null); }

  public BTextPart()
  {
    this("", "");
  }

  public BTextPart(String name, String text)
  {
    this(name, text, "text/plain");
  }

  public BTextPart(String name, String text, String mime)
  {
    setFileName(name);
    setText(text);
    setMimeType(mime);
  }

  public String toString() { return getText(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextPart.class);
}
