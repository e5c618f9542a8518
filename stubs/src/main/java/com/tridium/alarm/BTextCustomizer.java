// Stand-in for the host alarm module's text customizer: a format and the operation that joins its text to an alarm's text.
package com.tridium.alarm;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public class BTextCustomizer
  extends BStruct
{
  public static final Property op = newProperty(0, BTextOp.prepend, null);
  public static final Property format = newProperty(0, BFormat.DEFAULT, null);

  public BTextCustomizer() {}

  public BTextCustomizer(BTextOp op, BFormat format)
  {
    set(BTextCustomizer.op, op, null);
    set(BTextCustomizer.format, format, null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextCustomizer.class);
}
