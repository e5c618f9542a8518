package com.tridium.workbench.fieldeditors;

import java.util.ArrayList;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BMonth;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;

/**
 * BAbsTimeFE edits a time as the fields year-month-day and
 * hour:minute:second.  The facets showDate, showTime,
 * showSeconds, showMilliseconds and showTimeZone pick the parts
 * shown; the parts not shown keep the loaded value's.
 */
public class BAbsTimeFE
  extends BMultiFieldFE
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTimeFE.class);

  public BAbsTimeFE() {}

  protected void doLoadValue(BObject value, Context cx)
  {
    time = (BAbsTime)value;
    if (time.isNull()) time = BAbsTime.now();
    ArrayList list = new ArrayList();
    if (show(cx, "showDate", true))
    {
      list.add(year); list.add(new LabelField("-")); list.add(month); list.add(new LabelField("-")); list.add(day);
    }
    if (show(cx, "showTime", true))
    {
      if (!list.isEmpty()) list.add(new LabelField(" "));
      list.add(hour); list.add(new LabelField(":")); list.add(minute);
      if (show(cx, "showSeconds", true))
      {
        list.add(new LabelField(":")); list.add(second);
        if (show(cx, "showMilliseconds", false)) { list.add(new LabelField(".")); list.add(millis); }
      }
    }
    fields = (Field[])list.toArray(new Field[list.size()]);
    datePickerButton = show(cx, "showTimeZone", true) ? new BLabel(" " + time.getTimeZone().encodeToString()) : null;

    year.set(time.getYear());
    month.set(time.getMonth().getOrdinal() + 1);
    day.set(time.getDay());
    hour.set(time.getHour());
    minute.set(time.getMinute());
    second.set(time.getSecond());
    millis.set(time.getMillisecond());
  }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    parseFields();
    return BAbsTime.make(year.value, BMonth.make(Math.max(0, month.value - 1)), Math.max(1, day.value),
                         hour.value, minute.value, second.value, millis.value, time.getTimeZone());
  }

  private static boolean show(Context cx, String facet, boolean def)
  {
    BObject v = cx == null ? null : cx.getFacet(facet);
    return v instanceof BBoolean ? ((BBoolean)v).getBoolean() : def;
  }

  private BAbsTime time;
  private final Field year = new Field() { int length() { return 4; } int max() { return 9999; } };
  private final Field month = new Field() { int max() { return 12; } };
  private final Field day = new Field() { int max() { return 31; } };
  private final Field hour = new Field() { int max() { return 23; } };
  private final Field minute = new MinuteField();
  private final Field second = new SecondField();
  private final Field millis = new MillisecondField();
}
