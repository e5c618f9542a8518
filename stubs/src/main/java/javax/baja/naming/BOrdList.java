// Stand-in for the host framework's ord list: a list of ords, encoded one a line.
package javax.baja.naming;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrdList extends BSimple
{
  public static final BOrdList NULL = new BOrdList(new BOrd[0]);
  public static final BOrdList DEFAULT = NULL;

  public static BOrdList make(BOrd ord) { return new BOrdList(new BOrd[] { ord }); }

  public static BOrdList make(BOrd[] ords) { return ords.length == 0 ? NULL : new BOrdList(ords.clone()); }

  /** Ords one a line; "null" or an empty string is the empty list. */
  public static BOrdList make(String s)
  {
    if (s.equals("null") || s.trim().isEmpty()) return NULL;
    String[] parts = s.split("\n");
    BOrd[] ords = new BOrd[parts.length];
    for (int i = 0; i < parts.length; i++) ords[i] = BOrd.make(parts[i].trim());
    return new BOrdList(ords);
  }

  /** The list without the ord at index. */
  public static BOrdList remove(BOrdList list, int index)
  {
    BOrd[] ords = new BOrd[list.ords.length - 1];
    for (int i = 0, j = 0; i < list.ords.length; i++) if (i != index) ords[j++] = list.ords[i];
    return make(ords);
  }

  private BOrdList(BOrd[] ords) { this.ords = ords; }

  public boolean isNull() { return ords.length == 0; }
  public int size() { return ords.length; }
  public BOrd get(int index) { return ords[index]; }
  public BOrd[] toArray() { return ords.clone(); }

  public String encodeToString()
  {
    if (isNull()) return "null";
    StringBuilder s = new StringBuilder();
    for (BOrd o : ords) s.append(s.length() > 0 ? "\n" : "").append(o);
    return s.toString();
  }

  public BObject decodeFromString(String s) { return make(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdList.class);

  private final BOrd[] ords;
}
