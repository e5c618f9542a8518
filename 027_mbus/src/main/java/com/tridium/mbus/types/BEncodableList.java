package com.tridium.mbus.types;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEncodableList is a list of ints, such as the primary addresses of a search, encoded as
 * "1,2,3".
 */
public final class BEncodableList
  extends BSimple
{
  public static final BEncodableList DEFAULT = new BEncodableList(new int[0]);

  public static BEncodableList make(int[] values) { return new BEncodableList(values.clone()); }

  private BEncodableList(int[] values) { this.values = values; }

  public int[] toIntArray() { return values.clone(); }

  public String encodeToString()
  {
    StringBuffer s = new StringBuffer();
    for (int i = 0; i < values.length; i++) s.append(i == 0 ? "" : ",").append(values[i]);
    return s.toString();
  }

  public BObject decodeFromString(String s)
  {
    String[] parts = s.trim().length() == 0 ? new String[0] : s.split(",");
    int[] v = new int[parts.length];
    for (int i = 0; i < v.length; i++) v[i] = Integer.parseInt(parts[i].trim());
    return new BEncodableList(v);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEncodableList.class);

  private final int[] values;
}
