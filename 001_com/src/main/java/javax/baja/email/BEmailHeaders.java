package javax.baja.email;

import java.util.ArrayList;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmailHeaders holds the header lines of a BEmail in order.
 */
public class BEmailHeaders
  extends BComponent
{
  public void addHeader(String name, String value)
  {
    add(null, new BEmailHeader(name, value));
  }

  public BEmailHeader[] getHeaders()
  {
    return (BEmailHeader[])getChildren(BEmailHeader.class);
  }

  /**
   * The headers with the given name; header names ignore case.
   */
  public BEmailHeader[] getHeader(String name)
  {
    BEmailHeader[] all = getHeaders();
    ArrayList list = new ArrayList();
    for (int i = 0; i < all.length; i++)
      if (all[i].getHeaderName().equalsIgnoreCase(name)) list.add(all[i]);
    return (BEmailHeader[])list.toArray(new BEmailHeader[list.size()]);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailHeaders.class);
}
