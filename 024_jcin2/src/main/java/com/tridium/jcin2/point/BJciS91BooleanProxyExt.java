/*
 * Converts numeric or boolean status values into a boolean read value for S91 points whose parent
 * is a boolean point. setValue copies the current read value, so its facets are kept, and replaces
 * the value, fault and overridden flags from the input before handing it to readOk. Any other kind
 * of value is ignored and does not call readOk.
 */
package com.tridium.jcin2.point;

import javax.baja.control.BBooleanPoint;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciS91BooleanProxyExt, S91 proxy extension for boolean points
 */
public class BJciS91BooleanProxyExt extends BJciS91ProxyExt
{

////////////////////////////////////////////////////////////////
// Overrides
////////////////////////////////////////////////////////////////

  public void setValue(BStatusValue value)
  {
    BStatusBoolean sb;
    if (value instanceof BStatusNumeric)
    {
      BStatusNumeric numericValue = (BStatusNumeric)value;
      // A copy of the current read value is reused so the boolean point's other settings carry
      // over.
      sb = (BStatusBoolean)getReadValue().newCopy();
      // Any nonzero number reads as true: 2.0 gives true, 0.0 gives false.
      sb.setValue((!BDouble.equals(0.0, numericValue.getValue()))); 
      sb.setStatusFault(numericValue.getStatus().isFault());
      sb.setStatusOverridden(numericValue.getStatus().isOverridden());
      readOk(sb);
    }
    else if (value instanceof BStatusBoolean)
    {
      // Boolean input is passed through unchanged, along with its fault and overridden status.
      BStatusBoolean booleanValue = (BStatusBoolean)value;
      sb = (BStatusBoolean)getReadValue().newCopy();
      sb.setValue(booleanValue.getValue());
      sb.setStatusFault(booleanValue.getStatus().isFault());
      sb.setStatusOverridden(booleanValue.getStatus().isOverridden());
      readOk(sb);
    }
  }
  
  public boolean isParentLegal(BComponent c)
  {
    // Only boolean points may host this extension.
    return c instanceof BBooleanPoint;
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE;

	static Class booleanProxyExtClass;

	static {
			Class c;
			if ((c = booleanProxyExtClass) == null) {
					// Same array-descriptor lookup as the parent class, yielding this class for
					// Sys.loadType.
					c = (booleanProxyExtClass = loadClass("[Lcom.tridium.jcin2.point.BJciS91BooleanProxyExt;", false));
			}
			TYPE = Sys.loadType(c);
	}

		static Class loadClass(String s, boolean isSelf) {
			try {
				Class c = Class.forName(s);
				if (!isSelf) c = c.getComponentType();
				return c;
			}
			catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

}
