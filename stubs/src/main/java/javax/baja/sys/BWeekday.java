// Stand-in for the host framework's simple values: the weekday enum.
package javax.baja.sys;

public final class BWeekday extends BFrozenEnum
{
  public static final int SUNDAY = 0;
  public static final int MONDAY = 1;
  public static final int TUESDAY = 2;
  public static final int WEDNESDAY = 3;
  public static final int THURSDAY = 4;
  public static final int FRIDAY = 5;
  public static final int SATURDAY = 6;

  public static final BWeekday sunday = new BWeekday(SUNDAY);
  public static final BWeekday monday = new BWeekday(MONDAY);
  public static final BWeekday tuesday = new BWeekday(TUESDAY);
  public static final BWeekday wednesday = new BWeekday(WEDNESDAY);
  public static final BWeekday thursday = new BWeekday(THURSDAY);
  public static final BWeekday friday = new BWeekday(FRIDAY);
  public static final BWeekday saturday = new BWeekday(SATURDAY);

  public static final BWeekday DEFAULT = sunday;

  public static BWeekday make(int ordinal) { return (BWeekday)sunday.getRange().get(ordinal, false); }

  /** The first day of the week in the context's (or the default) locale. */
  public static BWeekday getFirstDayOfWeek(Context cx)
  {
    java.util.Locale l = cx == null ? java.util.Locale.getDefault() : new java.util.Locale(cx.getLanguage());
    return make(java.util.Calendar.getInstance(l).getFirstDayOfWeek() - 1);
  }

  public String getDisplayTag(Context cx) { return new java.text.DateFormatSymbols().getWeekdays()[getOrdinal() + 1]; }

  public String getShortDisplayTag(Context cx) { return new java.text.DateFormatSymbols().getShortWeekdays()[getOrdinal() + 1]; }

  public BWeekday next() { return make((getOrdinal() + 1) % 7); }
  public BWeekday previous() { return make((getOrdinal() + 6) % 7); }

  private BWeekday(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeekday.class);
}
