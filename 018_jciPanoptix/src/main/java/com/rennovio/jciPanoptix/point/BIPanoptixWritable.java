package com.rennovio.jciPanoptix.point;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A Panoptix point: a writable under a Panoptix device that mirrors the real point realPoint
 * names, carries the Panoptix point and role ids, and keeps the time of the last samples sent.
 * Implemented by the boolean, numeric and enum writables.
 */
public interface BIPanoptixWritable
{
  public String getName();

  public BOrd getRealPoint();
  public void setRealPoint(BOrd v);

  public String getPanoptixPointId();
  public void setPanoptixPointId(String v);

  public String getPanoptixPointRoleId();
  public void setPanoptixPointRoleId(String v);

  public String getPointType();
  public void setPointType(String v);

  public String getPanoptixInfo();
  public void setPanoptixInfo(String v);

  public BAbsTime getLastUpdateSent();
  public void setLastUpdateSent(BAbsTime v);

  /** Adds the trend whose samples are uploaded, unless the real point has one. */
  public void setupTrendHistory();

  public static final Type TYPE = Sys.loadType(BIPanoptixWritable.class);
}
