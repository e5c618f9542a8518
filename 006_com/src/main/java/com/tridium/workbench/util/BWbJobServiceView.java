/*
 * Each time a value is loaded, the view replaces its content with a new job monitor pane, without
 * reading the loaded value.
 */
package com.tridium.workbench.util;

import com.tridium.workbench.job.BJobMonitorPane;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbView;

/**
 * BWbJobServiceView shows the job monitor pane.
 */
public class BWbJobServiceView extends BWbView {

    public static final Type TYPE = Sys.loadType(BWbJobServiceView.class);

    @Override
    public Type getType() { return TYPE; }

    @Override
    protected void doLoadValue(BObject value, Context cx)
    {
        setContent(new BJobMonitorPane());
    }
}
