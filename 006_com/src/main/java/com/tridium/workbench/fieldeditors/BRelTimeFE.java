package com.tridium.workbench.fieldeditors;

import java.util.ArrayList;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.workbench.CannotSaveException;

/**
 * BRelTimeFE presents a RelTime value using a number of text
 * fields.  The standard form:
 *<pre>
 *   [-] {hour} h {min} m {sec}.{msec} s
 *</pre>
 * The long form which also includes days:
 *<pre>
 *   [-] {day} d {hour} h {min} m {sec}.{msec} s
 *</pre>
 *
 * @see javax.baja.sys.BRelTime
 */
public class BRelTimeFE
    extends BMultiFieldFE
{
////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelTimeFE.class);

////////////////////////////////////////////////////////////////
//Constructor
////////////////////////////////////////////////////////////////

  public BRelTimeFE()
  {
    super();
    bigHour = new BigHourField();
    minute  = new MinuteField();
    second  = new SecondField();
    regularHour = new Field()
      { int length() { return 2; } int max() { return 23; }};
    millisecond = new MillisecondField();
    day  = new Field()
      { int length() { return 3; } int max() { return 999; }};
    sign = new Field()
      {
        String string()
        { return value == 0 ? "+" : "-"; }
        int length() {return 1;}
        int max() { return 1; }
      };
  }

////////////////////////////////////////////////////////////////
// Value
////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx)
  {
    // Bounds are reset on every load so facets from an earlier load do not carry over. With no
    // context, both stay unbounded.
    min = Long.MIN_VALUE;
    max = Long.MAX_VALUE;

    long t = ((BRelTime)value).getMillis();

    if (cx == null)
    {
      // Without a context, the short form is always used, with the sign and seconds with
      // milliseconds shown.
      fields = new Field[]{
        sign, bigHour,
        new LabelField("h "), minute,
        new LabelField("m "),
        second, new LabelField("."), millisecond,
        new LabelField("s")
      };
    }
    else
    {

// get BRelTime facet values which will make for an accurate range
// and enforce that range on user input
      BRelTime minFacet = (BRelTime)cx.getFacet("min");
      if (minFacet != null) min = minFacet.getMillis();
      BRelTime maxFacet = (BRelTime)cx.getFacet("max");
      if (maxFacet != null) max = maxFacet.getMillis();

// The sign field is shown when the range spans zero, or when the
// current value has a sign that the range does not allow.
      ArrayList fieldsList = new ArrayList();

      if ((min < 0 && max > 0 ) ||
          (min >=  0 && t<0) ||
          (max <= 0 && t>0)) fieldsList.add(sign);

      if (getBooleanFacetValue(cx, SHOW_DAY, false))
      {
// Long form: days and hours
        fieldsList.add(day);
        fieldsList.add(new LabelField("d "));
        fieldsList.add(regularHour);  // hour is only 2 char wide
      }
      else
      {
// Short form
        fieldsList.add(bigHour);
      }

      fieldsList.add(new LabelField("h "));
      fieldsList.add(minute);
      fieldsList.add(new LabelField("m"));
      if (getBooleanFacetValue(cx, "showSeconds", true))
      {
        fieldsList.add(new LabelField(" "));
        fieldsList.add(second);
        
        if (getBooleanFacetValue(cx, "showMilliseconds", false))
        {
          fieldsList.add(new LabelField("."));
          fieldsList.add(millisecond);
        }
        
        fieldsList.add(new LabelField("s"));
      }

//Convert fieldsList into a default fields array.
      fields = new Field[fieldsList.size()];
      fieldsList.toArray(fields);

    }

    // A range label is added only when a facet set a bound. Unset sides show as "-inf" or "+inf",
    // and the same text is appended to save errors. The label of an earlier load goes first.
    if (datePickerButton != null && datePickerButton.getParent() == this) remove(datePickerButton);
    if (min==Long.MIN_VALUE && max==Long.MAX_VALUE)
      datePickerButton = null;
    else
    {
      range = "[";
      range += min==Long.MIN_VALUE ? "-inf" : BRelTime.make(min).toString();
      range += " - ";
      range += max==Long.MAX_VALUE ? "+inf" : BRelTime.make(max).toString();
      range += "]";
      datePickerButton = new BLabel(range);
      add(null, datePickerButton);
    }

    // The fields hold the magnitude only. The sign is kept apart in the sign field as 0 for plus
    // and 1 for minus.
    if (t<0)
    {
      sign.set(1);
      t = -t;
    }
    else
      sign.set(0);

    long HOUR = 1000*60*60;
    long MIN = 1000*60;
    long SEC = 1000;
    long DAY = 1000*60*60*24;

    // Every field is filled, whichever form is shown. For example, t = 90061001 ms (1 d 1 h 1 m
    // 1.001 s) gives day 1, regularHour 1, bigHour 25, minute 1, second 1, millisecond 1.
    day.set((int)(t / DAY));
    regularHour.set((int)((t % DAY) / HOUR));
    bigHour.set((int)(t / HOUR));
    minute.set((int)((t % HOUR) / MIN));
    second.set((int)(((t % HOUR) % MIN) / SEC));
    millisecond.set((int)(((t % HOUR) % MIN) % SEC));
  }

  private boolean getBooleanFacetValue(Context cx, String facetName, boolean def)
  {
    if(cx == null)
    {
      return def;
    }
    
    BBoolean value = (BBoolean)cx.getFacet(facetName);
    return value == null ? def : value.getBoolean();
  }
  
  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    long t = 0;
    // The long form is recognised by day being the first field, or the second after the sign. This
    // depends on the field order built in doLoadValue.
    if ((fields[0] == day) || (fields[1] == day))  // long form dd d hh:mm:ss
    {
      // The 1000L makes the products long, so large day or hour counts do not overflow int.
      t += day.value * 1000L * 60 * 60 * 24;
      t += regularHour.value * 1000L * 60 * 60;
    }
    else                                    // short form hh:mm:ss
    {
      t += bigHour.value * 1000L * 60 * 60;
    }

    t += minute.value * 1000L * 60;
    t += second.value * 1000L;
    t += (long)millisecond.value;

    if (sign.value == 1) t = -t;

    // Bounds are inclusive and are checked after the sign is applied.
    if (t < min)
      throw new CannotSaveException(BRelTime.make(t) + " < " + BRelTime.make(min) + " " + range);
    if (t > max)
      throw new CannotSaveException(BRelTime.make(t) + " > " + BRelTime.make(max) + " " + range);

    return BRelTime.make(t);
  }

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final String SHOW_DAY = "showDay";
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private Field bigHour;
  private Field regularHour;
  private Field day;
  private Field minute;
  private Field second;
  private Field millisecond;
  private Field sign;

  private long min = Long.MIN_VALUE;
  private long max = Long.MAX_VALUE;
  private String range = "";
}
