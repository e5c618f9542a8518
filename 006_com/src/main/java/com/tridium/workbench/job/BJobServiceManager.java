/*
 * Views a single BJobService by building, on each load, a new BJobMonitorPane limited to that
 * service through its filterService field. The pane is wrapped in an inset border with zero
 * padding and becomes the view's content, replacing whatever the previous load put there.
 */
package com.tridium.workbench.job;

import javax.baja.gx.BInsets;
import javax.baja.job.BJobService;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BJobServiceManager displays the jobs of a JobService.
 */
public class BJobServiceManager
  extends BWbComponentView
{
  public void doLoadValue(BObject value, Context cx)
  {
    BJobService service = (BJobService)value;
    monitorPane = new BJobMonitorPane();
    // The filter is set before the pane is placed in the view, so its first reload already shows
    // only this service.
    monitorPane.filterService = service;
    setContent(new BBorderPane(monitorPane, BBorder.inset, BInsets.make(0, 0, 0, 0)));
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  BJobMonitorPane monitorPane;

////////////////////////////////////////////////////////////////
// Class
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobServiceManager.class);

}
