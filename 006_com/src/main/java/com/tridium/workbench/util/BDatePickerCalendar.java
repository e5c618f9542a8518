/*
 * A modal month-calendar dialog from which the user picks a day. Month names and weekday letters
 * are computed once in a static block, with weekdays ordered from the locale's first day of the
 * week. doLayout works out the grid geometry for the current year and month: the row count, the
 * column where the 1st falls, and the four navigation button rectangles. paint draws the calendar
 * from those values, so layout has to run before painting and before mouse handling. Mouse
 * movement tracks the hovered button or day, a press on a button changes the month or year and
 * lays out again, and a press on a hovered day stores it and closes the dialog.
 */
package com.tridium.workbench.util;

import com.tridium.ui.PaintUtil;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.fieldeditors.BDateFE;

import java.text.DateFormatSymbols;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BFrame;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BAlign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;

/**
 * BDatePickerCalendar is a modal dialog showing a month
 * calendar from which a day can be picked.
 *
 */
public class BDatePickerCalendar
  extends BDialog
{

//////////////////////////////////////////////////////////////
// Class
/////////////////////////////////////////////////////////////

  static
  {
    DateFormatSymbols dfs = new DateFormatSymbols();
    months = dfs.getShortMonths();

    weekdays = new String[7];
    // weekdays[0] is the locale's first day of the week, matching column 0 of the grid; each entry
    // keeps only the first letter of the short name.
    firstWeekday = BWeekday.getFirstDayOfWeek(null);
    BWeekday wd = BDatePickerCalendar.firstWeekday;
    for(int i = 0; i < 7; i++)
    {
      BDatePickerCalendar.weekdays[i] = wd.getShortDisplayTag(null).substring(0, 1);
      wd = wd.next();
    }

    bg = BColor.white;
    fg = BColor.black;

    font = Theme.widget().getTextFont();
    bold = Theme.widget().getBoldText();
  }


//////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////

  public BDatePickerCalendar()
  {
    // Instances can only be built through the constructors that take an owner; this one always
    // throws.
    throw new IllegalStateException();
  }

  public static BDatePickerCalendar dialog(BWidget owner, int year, BMonth month)
  {
    BDatePickerCalendar picker = new BDatePickerCalendar(owner, year, month);
    picker.setBoundsCenteredOnOwner();
    picker.open();

    // The year, month and day fields hold the choice only when a day was clicked; closing the
    // window any other way yields null.
    if(!picker.selectionMade) return null;
    return picker;
  }

  public BDatePickerCalendar(BWidget owner)
  {
    this(owner, Clock.time().getYear(), Clock.time().getMonth());
  }

  public BDatePickerCalendar(BWidget owner, int year, BMonth month)
  {
    super(owner, "", true);
    this.year = year;
    this.month = month;
  }

  public void computePreferredSize()
  {
    // Each of the 7 columns is wide enough for "000", plus a pixel apiece. The height allows 6 day
    // rows of ascent plus 4, plus 6 pixels, plus two bold lines for the header.
    double pw = (7.0 * font.width("000")) + 7.0;
    double ph = (6.0 * (font.getAscent() + 4.0)) + 6.0 + (2.0 * bold.getHeight());

    setPreferredSize(pw, ph) ;
  }


  public void doLayout(BWidget[] kids)
  {
    double w = getWidth();
    double h = getHeight();

    daysInMonth = BAbsTime.getDaysInMonth(year, month);
    first = BAbsTime.getWeekday(year, month, 1).getOrdinal();
    rowCount = rows(daysInMonth, first);


    // compute which column the 1st of the month falls in
    // because we've set the first day of the week
    startColumn = 0;
    BWeekday wd = firstWeekday;
    // Count columns from the locale's first weekday to the weekday of the 1st. For example, if the
    // week starts on Sunday and the 1st is a Wednesday, startColumn becomes 3.
    while(wd.getOrdinal() != first)
    {
      wd = wd.next();
      startColumn++;
    }

    // The header's top half holds the buttons and the month/year text; the bottom half holds the
    // weekday letters.
    headHeight = (bold.getHeight() * 2);
    halfHead = headHeight / 2.0;
    rowHeight = (h - headHeight) / (double)rowCount;
    colWidth = w / 7.0;

    // compute text
    text = months[month.getOrdinal()] + " " + year;

    // compute bounds
    if(incYear == null)
    {
      incYear  = new RectGeom();
      decYear  = new RectGeom();
      incMonth = new RectGeom();
      decMonth = new RectGeom();
    }

    // Year-back and month-back sit at the left edge, and year-forward and month-forward mirror
    // them at the right edge. Each is BUTTON_SIZE wide and half a header tall.
    decYear.set(0.0, 0.0, BUTTON_SIZE, halfHead);
    decMonth.set(BUTTON_SIZE, 0.0, BUTTON_SIZE, halfHead);
    incYear.set(w - BUTTON_SIZE, 0.0, BUTTON_SIZE, halfHead);
    incMonth.set(incYear.x - BUTTON_SIZE, 0.0, BUTTON_SIZE, halfHead);
  }



  /**
   * firstRowDays counts from the weekday of the 1st up to the weekday before the week's first day,
   * which is the last column. The remaining days fill whole or partial rows of 7. For example,
   * with weeks starting Sunday and the 1st on a Wednesday, the first row holds 4 days; the
   * remaining 27 of 31 days give 3 full rows plus a partial one, so 5 rows in total.
   */
  private static int rows(int daysInMonth, int firstDayOfWeek)
  {
    BWeekday wd1 = BWeekday.make(firstDayOfWeek);
    BWeekday wd2 = firstWeekday.previous();

    int firstRowDays = 1;
    while(wd1.getOrdinal() != wd2.getOrdinal())
    {
      firstRowDays++;
      wd1 = wd1.next();
    }

    int afterFirst = (daysInMonth - firstRowDays) / 7;
    if((daysInMonth - firstRowDays) % 7 != 0) afterFirst++;

    return afterFirst + 1;
  }



  public void paint(Graphics g)
  {
    double w = getWidth();
    double h = getHeight();

    // paint the head background
    g.setBrush(bg);
    g.fillRect(0.0, 0.0, w, halfHead);
    g.setBrush(fg);

    // A hovered button is filled in the foreground colour, and its arrow is drawn in the
    // background colour to invert it.
    if(overButton == decMonth)
    {
      g.fill(decMonth);
      g.setBrush(bg);
    }

    PaintUtil.drawArrow(g, decMonth.x,  decMonth.y + 1.0,  decMonth.width,  decMonth.height,  BAlign.left);
    g.setBrush(fg);

    if(overButton == decYear)
    {
      g.fill(decYear);
      g.setBrush(bg);
    }

    // The year buttons draw two offset arrows, which distinguishes them from the single-arrow
    // month buttons.
    PaintUtil.drawArrow(g, decYear.x + 2.0,  decYear.y + 1.0,  decYear.width,  decYear.height,  BAlign.left);
    PaintUtil.drawArrow(g, decYear.x - 3.0,  decYear.y + 1.0,  decYear.width,  decYear.height,  BAlign.left);
    g.setBrush(fg);

    if(overButton == incMonth)
    {
      g.fill(incMonth);
      g.setBrush(bg);
    }

    PaintUtil.drawArrow(g, incMonth.x,  incMonth.y + 1.0,  incMonth.width,  incMonth.height,  BAlign.right);
    g.setBrush(fg);

    if(overButton == incYear)
    {
      g.fill(incYear);
      g.setBrush(bg);
    }

    PaintUtil.drawArrow(g, incYear.x + 2.0,  incYear.y + 1.0,  incYear.width,  incYear.height,  BAlign.right);
    PaintUtil.drawArrow(g, incYear.x - 3.0,  incYear.y + 1.0,  incYear.width,  incYear.height,  BAlign.right);

    // paint the background
    g.setBrush(BColor.white);
    g.fillRect(0.0, headHeight, w, h - headHeight);
    g.setBrush(BColor.black);

    // paint the grid lines
    g.strokeLine(0.0, headHeight, w, headHeight);
    g.strokeLine(0.0, headHeight - 1.0, w, headHeight - 1.0);

    g.strokeLine(0.0, halfHead, w, halfHead);

    double x = colWidth;
    // The vertical lines start at halfHead, not headHeight, so the weekday letters are also split
    // into columns.
    for(int i = 0; i < 6; i++)
    {
      g.strokeLine(x, halfHead, x, h);
      x += colWidth;
    }

    double y = headHeight + rowHeight;
    for(int i = 0; i < rowCount - 1; i++)
    {
      g.strokeLine(0.0, y, w, y);
      y += rowHeight;
    }

    g.strokeRect(0, 0, w - 1.0, h - 1.0);

    // paint the header text
    double baseline = halfHead - 3;
    g.setFont(bold);
    g.drawString(text, (w - bold.width(text)) / 2.0, baseline);

    baseline = headHeight - 3;

    // paint the day names
    double tx = 0.0;
    for (int i = 0; i < 7; i++)
    {
      double cw = font.width(weekdays[i]);
      g.drawString(weekdays[i], tx + (colWidth - cw) / 2.0, baseline);
      tx += colWidth;
    }

    int col = startColumn;

    g.setFont(font);
    baseline = headHeight + (rowHeight - font.getAscent()) / 2.0 + font.getAscent() - 1.0;

    int row = 0;

    // Days are placed from startColumn onward. When the column wraps back to 0, the baseline and
    // row move down one row height.
    for (int i = 1; i <= daysInMonth; i++)
    {
      String d = Integer.toString(i);

      double dx = col * colWidth + ((colWidth - font.width(d)) / 2.0) + 1;

      g.setBrush(fg);

      if (i == overDay)
      {
        g.fillRect(col * colWidth, headHeight + row * rowHeight, colWidth, rowHeight);
        g.setBrush(bg);
      }

      g.drawString(d, dx, baseline);

      col = (col + 1) % 7;

      if(col == 0)
      {
        baseline += rowHeight;
        row++;
      }
    }
  }

  public void mousePressed(BMouseEvent evt)
  {
    double x = evt.getX();
    double y = evt.getY();


    if(y < halfHead)
    {
      // check the month/year buttons
      if     (decYear.contains(x, y))  {year  = --year == 1969 ? 9999 : year;}
      else if(decMonth.contains(x, y)) month = month.previous();
      else if(incMonth.contains(x, y)) month = month.next();
      else if(incYear.contains(x, y))  {year  = ++year > 9999   ? 1970 : year;}

      // Relayout recomputes the day count, start column, row count and title text for the new
      // month.
      relayout();
    }
    else if(y > headHeight && overDay != -1)
    {
      // we're in the number space
      day = overDay;
      selectionMade = true;
      close();
    }
    
    
  }

  public void mouseMoved(BMouseEvent evt)
  {
    double x = evt.getX();
    double y = evt.getY();
    int day;
    RectGeom newOver;

    // Hit-testing is skipped when layout has produced a negative row or column size.
    if((rowHeight < 0.0) || (colWidth < 0.0))  return;


    // The whole header, including the weekday row, counts as button space for hovering. Moving
    // over the weekday letters therefore clears any hovered day.
    if(y < headHeight)
    {
      newOver = null;

      // check the month/year buttons
      if     (decYear.contains(x, y))  newOver = decYear;
      else if(decMonth.contains(x, y)) newOver = decMonth;
      else if(incMonth.contains(x, y)) newOver = incMonth;
      else if(incYear.contains(x, y))  newOver = incYear;

      // Return without repainting when the hover state has not changed.
      if(newOver == overButton && overDay == -1) return;

      overButton = newOver;
      overDay = -1;
      repaint();
    }
    else
    {
      // we're in the number space
      day = (int)((y - headHeight) / rowHeight) * 7 + (int)(x / colWidth) + 1 - startColumn;
      if((overDay == day) && (null == overButton)) return;

      overDay = day;
      // Cells before the 1st or after the last day map to -1, meaning no day is hovered.
      if(overDay > daysInMonth || overDay < 1)  overDay = -1;
      overButton = null;
      repaint();
    }
  }

  public void mouseExited(BMouseEvent evt)
  {
    overButton = null;
    overDay = -1;
    repaint();
  }

  public void windowClosing(BWindowEvent evt)
  {
    close();
  }

  /**
   * A standalone entry point that shows a date field editor in a frame, loaded with the current
   * time.
   */
  public static void main(String args[])
    throws Exception
  {
    BFrame f = new BFrame();

    BDateFE e = new BDateFE();
    BGridPane grid = new BGridPane();

    grid.add(null, new BBorderPane(e));
    e.loadValue(BAbsTime.make());
    f.setContent(grid);

    f.setScreenBounds(100,10,200,200);

    f.open();
  }


//////////////////////////////////////////////////////////////
// Constants
//////////////////////////////////////////////////////////////

  private static final int BUTTON_SIZE = 16;

//////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////

  private static BColor bg;
  private static BColor fg;

  static final BFont font;
  static final BFont bold;

  private static String weekdays[];
  private static String months[];
  private static BWeekday firstWeekday;

  private int daysInMonth;
  private int first;
  private int startColumn;
  private int rowCount;


  private double headHeight;
  private double halfHead;
  private double rowHeight;
  private double colWidth;

  /**
   * -1 means no day cell is under the pointer.
   */
  private int overDay = -1;

  private RectGeom incYear;
  private RectGeom incMonth;
  private RectGeom decYear;
  private RectGeom decMonth;
  /**
   * Holds one of the four button rectangles by identity, or null.
   */
  private RectGeom overButton = null;

  private String text;

  BColor textColor = BColor.black;
  BColor overColor = BColor.green;

  /**
   * The year, month and day fields are the picker's result; day is set only when a day cell is
   * clicked.
   */
  public BMonth month;
  public int year;
  public int day;
  boolean selectionMade;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDatePickerCalendar.class);

} /// BDatePickerCalendar
