// Stand-in for the host's interval trigger mode field editor: the interval edited with the workbench's time span editor.
package com.tridium.control.ui.trigger;

import com.tridium.workbench.fieldeditors.BRelTimeFE;

import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BIntervalTriggerModeFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIntervalTriggerModeFE.class);

  public BIntervalTriggerModeFE()
  {
    setContent(interval);
    linkTo(interval, pluginModified, setModified);
  }

  protected void doSetReadonly(boolean r) { interval.setReadonly(r); }

  protected void doLoadValue(BObject v, Context cx) { interval.loadValue(((BIntervalTriggerMode)v).getInterval(), cx); }

  protected BObject doSaveValue(BObject v, Context cx) throws Exception
  {
    return BIntervalTriggerMode.make((BRelTime)interval.saveValue(cx));
  }

  private final BRelTimeFE interval = new BRelTimeFE();
}
