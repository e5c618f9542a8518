// Stand-in for the host framework's component model: slot flag bits.
package javax.baja.sys;

public final class Flags
{
  public static final int READONLY          = 0x0001;
  public static final int TRANSIENT         = 0x0002;
  public static final int HIDDEN            = 0x0004;
  public static final int SUMMARY           = 0x0008;
  public static final int ASYNC             = 0x0010;
  public static final int NO_RUN            = 0x0020;
  public static final int DEFAULT_ON_CLONE  = 0x0040;
  public static final int CONFIRM_REQUIRED  = 0x0080;
  public static final int OPERATOR          = 0x0100;
  public static final int EXECUTE_ON_CHANGE = 0x0200;
  public static final int FAN_IN            = 0x0400;
  public static final int NO_AUDIT          = 0x0800;
  public static final int USER_DEFINED_1    = 0x10000000;

  private static boolean is(BComplex c, Slot s, int f) { return ((c == null ? s.getFlags() : c.getFlags(s)) & f) != 0; }

  public static boolean isReadonly(BComplex c, Slot s) { return is(c, s, READONLY); }
  public static boolean isHidden(BComplex c, Slot s) { return is(c, s, HIDDEN); }
  public static boolean isTransient(BComplex c, Slot s) { return is(c, s, TRANSIENT); }
  public static boolean isSummary(BComplex c, Slot s) { return is(c, s, SUMMARY); }
  public static boolean isAsync(BComplex c, Slot s) { return is(c, s, ASYNC); }
  public static boolean isConfirmRequired(BComplex c, Slot s) { return is(c, s, CONFIRM_REQUIRED); }
  public static boolean isFanIn(BComplex c, Slot s) { return is(c, s, FAN_IN); }
  public static boolean isUserDefined1(BComplex c, Slot s) { return is(c, s, USER_DEFINED_1); }

  private static final String[] NAMES = { "r", "t", "h", "s", "a", "n", "d", "c", "o", "x", "f", "A" };

  public static String encodeToString(int flags)
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < NAMES.length; i++) if ((flags & (1 << i)) != 0) s.append(NAMES[i]);
    return s.toString();
  }
}
