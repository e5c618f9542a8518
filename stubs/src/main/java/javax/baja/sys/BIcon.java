// Stand-in for the host framework's icon: one or more image ords layered over each other.
package javax.baja.sys;

import javax.baja.naming.BOrd;

public final class BIcon extends BSimple
{
  public static BIcon std(String name) { return make("module://icons/x16/" + name); }
  public static BIcon make(String ord) { return make(BOrd.make(ord)); }
  public static BIcon make(BOrd ord) { return new BIcon(new BOrd[] { ord }); }
  public static BIcon make(javax.baja.naming.BOrdList ords) { return new BIcon(ords.toArray()); }

  public static BIcon make(BIcon base, BIcon overlay)
  {
    BOrd[] ords = new BOrd[base.ords.length + overlay.ords.length];
    System.arraycopy(base.ords, 0, ords, 0, base.ords.length);
    System.arraycopy(overlay.ords, 0, ords, base.ords.length, overlay.ords.length);
    return new BIcon(ords);
  }

  private BIcon(BOrd[] ords) { this.ords = ords; }

  public javax.baja.naming.BOrdList getOrdList() { return javax.baja.naming.BOrdList.make(ords); }

  /** The layers' ords, one a line. */
  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (BOrd o : ords) s.append(s.length() > 0 ? "\n" : "").append(o);
    return s.toString();
  }

  public BObject decodeFromString(String s)
  {
    String[] parts = s.split("\n");
    BOrd[] o = new BOrd[parts.length];
    for (int i = 0; i < parts.length; i++) o[i] = BOrd.make(parts[i]);
    return new BIcon(o);
  }

  public static final BIcon DEFAULT = new BIcon(new BOrd[0]);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIcon.class);

  private final BOrd[] ords;
}
