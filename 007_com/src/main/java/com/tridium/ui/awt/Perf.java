/*
 * Holds paint-timing counters for one AwtShellManager and prints them as a report. The public
 * fields hold a paint count and nanosecond totals for each paint phase, meant to be measured with
 * now(). dump prints the total, each phase's share of the total paint time and per-paint averages,
 * followed by tuning values read from Binder and BNiagaraWidgetApplication.
 */
package com.tridium.ui.awt;

import com.tridium.ui.BNiagaraWidgetApplication;
import com.tridium.ui.Binder;

import java.io.PrintWriter;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Clock;

/**
 * Perf instrumentation for an AwtShellManager
 *
 */
public class Perf
{
  public void dump() { PrintWriter out = new PrintWriter(System.out); dump(out); out.flush(); }
  public void dump(PrintWriter out)
  {
    // Returning early on zero paints also avoids dividing by zero in the averages below.
    if (numShellPaint==0) return;
    out.println("numShellPaint:     " + numShellPaint);
    out.println("durTotalPaint:     " + ns(durTotalPaint));
    out.println("durWidgetLayout:   " + percent(durWidgetLayout));
    out.println("durCreateBuffer:   " + percent(durCreateBuffer));
    out.println("durClearClip:      " + percent(durClearClip));
    out.println("durWidgetPaint:    " + percent(durWidgetPaint));
    out.println("durDrawBuffer:     " + percent(durDrawBuffer));
    // Averages use integer division, so fractions of a nanosecond are dropped.
    out.println("avgTotalPaint:     " + ns(durTotalPaint/numShellPaint));
    out.println("avgWidgetLayout:   " + ns(durWidgetLayout/numShellPaint));
    out.println("avgWidgetPaint:    " + ns(durWidgetPaint/numShellPaint));
    out.println("checkItemDelay:    " + Binder.checkItemsDelay);
    out.println("animateDelay:      " + BNiagaraWidgetApplication.animateDelay);
    out.println("runGc:             " + BNiagaraWidgetApplication.runGc);
  }

  public String percent(long ns)
  {
    String s = ns(ns);
    // The share is truncated, not rounded: 300ns out of a 1200ns total prints as 25%.
    double percent = (double)ns/(double)durTotalPaint*100;
    return TextUtil.pad(s,8) + "  " + ((int)percent) + '%';
  }

  public String ns(long ns)
  {
    // Values under 2,000,000 print in nanoseconds; larger ones print in whole milliseconds, so
    // 2,500,000 prints as 2ms.
    if (ns < 2000000) return ns + "ns";
    return (ns/1000000) + "ms";
  }

  public static long now() { return Clock.nanoTicks(); }

  public static final boolean enabled = true;
  public AwtShellManager mgr;
  public int  numShellPaint;
  public long durTotalPaint;
  public long durWidgetLayout;
  public long durCreateBuffer;
  public long durClearClip;
  public long durWidgetPaint;
  public long durDrawBuffer;

  Perf(AwtShellManager mgr) { this.mgr = mgr; }

}
