// Stand-in for the host Hx framework's default field editor: one text field with the value's encoding.
package com.tridium.hx.fieldeditors;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxDefaultFE extends BHxFieldEditor
{
  public static final BHxDefaultFE INSTANCE = new BHxDefaultFE();

  public void write(HxOp op) throws Exception
  {
    BObject v = op.get();
    String text = v instanceof BSimple ? ((BSimple)v).encodeToString() : String.valueOf(v);
    op.getHtmlWriter().w("<input type='text' name='").safe(op.scope("value")).w("' value='").safe(text).w("'/>");
  }

  /** A simple value is decoded from the posted text; others are kept. */
  protected BObject save(HxOp op) throws Exception
  {
    BObject v = op.get();
    String text = op.getFormValue("value");
    return v instanceof BSimple && text != null ? ((BSimple)v).decodeFromString(text) : v;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxDefaultFE.class);
}
