package javax.baja.email;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmailHeader is one header line of an email.
 */
public class BEmailHeader
  extends BStruct
{
  public static final Property headerName = newProperty(0, "", null);

  public static final Property value = newProperty(0, "", null);

  public String getHeaderName() { return getString(headerName); }
  public void setHeaderName(String v) { setString(headerName, v, null); }

  public String getValue() { return getString(value); }
  public void setValue(String v) { setString(value, v, null); }

  public BEmailHeader() {}

  public BEmailHeader(String headerName, String value)
  {
    setHeaderName(headerName);
    setValue(value);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailHeader.class);
}
