// Stand-in for the host framework's simple values: the month enum.
package javax.baja.sys;

public final class BMonth extends BFrozenEnum
{
  public static final int JANUARY = 0;
  public static final int FEBRUARY = 1;
  public static final int MARCH = 2;
  public static final int APRIL = 3;
  public static final int MAY = 4;
  public static final int JUNE = 5;
  public static final int JULY = 6;
  public static final int AUGUST = 7;
  public static final int SEPTEMBER = 8;
  public static final int OCTOBER = 9;
  public static final int NOVEMBER = 10;
  public static final int DECEMBER = 11;

  public static final BMonth january = new BMonth(JANUARY);
  public static final BMonth february = new BMonth(FEBRUARY);
  public static final BMonth march = new BMonth(MARCH);
  public static final BMonth april = new BMonth(APRIL);
  public static final BMonth may = new BMonth(MAY);
  public static final BMonth june = new BMonth(JUNE);
  public static final BMonth july = new BMonth(JULY);
  public static final BMonth august = new BMonth(AUGUST);
  public static final BMonth september = new BMonth(SEPTEMBER);
  public static final BMonth october = new BMonth(OCTOBER);
  public static final BMonth november = new BMonth(NOVEMBER);
  public static final BMonth december = new BMonth(DECEMBER);

  public static final BMonth DEFAULT = january;

  public static BMonth make(int ordinal) { return (BMonth)january.getRange().get(ordinal, false); }

  public String getDisplayTag(Context cx) { return new java.text.DateFormatSymbols().getMonths()[getOrdinal()]; }

  public String getShortDisplayTag(Context cx) { return new java.text.DateFormatSymbols().getShortMonths()[getOrdinal()]; }

  /** 1 for January to 12 for December. */
  public int getMonthOfYear() { return getOrdinal() + 1; }

  public BMonth next() { return make((getOrdinal() + 1) % 12); }
  public BMonth previous() { return make((getOrdinal() + 11) % 12); }

  private BMonth(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMonth.class);
}
