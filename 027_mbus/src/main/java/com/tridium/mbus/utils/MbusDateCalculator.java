package com.tridium.mbus.utils;

import com.tridium.mbus.enums.BMbusUnit;

import java.util.Calendar;

import javax.baja.sys.BAbsTime;

/**
 * The times of the values of a storage block: steps storage intervals after the block's date.
 */
public final class MbusDateCalculator
{
  public static BAbsTime calc(BAbsTime start, BMbusUnit unit, int interval, int steps)
  {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(start.getMillis());
    int field = Calendar.SECOND;
    if (unit == BMbusUnit.minutes) field = Calendar.MINUTE;
    else if (unit == BMbusUnit.hours) field = Calendar.HOUR_OF_DAY;
    else if (unit == BMbusUnit.days) field = Calendar.DAY_OF_MONTH;
    else if (unit == BMbusUnit.months) field = Calendar.MONTH;
    else if (unit == BMbusUnit.years) field = Calendar.YEAR;
    c.add(field, interval * steps);
    return BAbsTime.make(c.getTimeInMillis());
  }
}
