package com.tridium.workbench.fieldeditors;

import com.tridium.bql.util.BDynamicTimeRange;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BDynamicTimeRangeFE edits the period of a history query: a drop down of the
 * named periods ("today", "last7Days", ...) and, for "timeRange", a start and
 * an end time.
 */
public class BDynamicTimeRangeFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicTimeRangeFE.class);

  public BDynamicTimeRangeFE()
  {
    for (int i = 0; i < BDynamicTimeRange.PERIODS.length; i++)
      periods.getList().addItem(TextUtil.toFriendly(BDynamicTimeRange.PERIODS[i]));
    periods.setSelectedIndex(0);

    BGridPane grid = new BGridPane(5);
    grid.add(null, periods);
    grid.add(null, new BLabel(" "));
    grid.add(null, start);
    grid.add(null, new BLabel(" - "));
    grid.add(null, end);
    setContent(grid);

    linkTo(periods, BListDropDown.valueModified, setModified);
    linkTo(start, BAbsTimeFE.pluginModified, setModified);
    linkTo(end, BAbsTimeFE.pluginModified, setModified);
    start.loadValue(BAbsTime.now());
    end.loadValue(BAbsTime.now());
    syncEnabled();
  }

  public void doSetModified()
  {
    syncEnabled();
    super.doSetModified();
  }

  private void syncEnabled()
  {
    boolean range = isTimeRange() && !isReadonly();
    start.setReadonly(!range);
    end.setReadonly(!range);
  }

  private boolean isTimeRange()
  {
    return periods.getSelectedIndex() == BDynamicTimeRange.PERIODS.length - 1;
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    BDynamicTimeRange r = (BDynamicTimeRange)value;
    int index = 0;
    for (int i = 0; i < BDynamicTimeRange.PERIODS.length; i++)
      if (BDynamicTimeRange.PERIODS[i].equals(r.getPeriod())) index = i;
    periods.setSelectedIndex(index);
    if (!r.getStartTime().isNull()) start.loadValue(r.getStartTime());
    if (!r.getEndTime().isNull()) end.loadValue(r.getEndTime());
    syncEnabled();
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    if (!isTimeRange()) return BDynamicTimeRange.make(BDynamicTimeRange.PERIODS[periods.getSelectedIndex()]);
    return BDynamicTimeRange.make((BAbsTime)start.saveValue(), (BAbsTime)end.saveValue());
  }

  protected void doSetReadonly(boolean readonly)
  {
    periods.setEnabled(!readonly);
    syncEnabled();
  }

  private final BListDropDown periods = new BListDropDown();
  private final BAbsTimeFE start = new BAbsTimeFE();
  private final BAbsTimeFE end = new BAbsTimeFE();
}
