/*
 * Turns numeric or boolean status values into an enum read value for S91 points whose parent is an
 * enum point. setValue copies the current read value and takes the enum range from it, so the
 * input chooses an ordinal within the parent point's existing range. The fault and overridden
 * flags are copied from the input before readOk; any other kind of value is ignored.
 */
package com.tridium.jcin2.point;

import javax.baja.control.BEnumPoint;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciS91EnumProxyExt, S91 proxy extension for enum points
 */
public class BJciS91EnumProxyExt extends BJciS91ProxyExt
{

////////////////////////////////////////////////////////////////
// Overrides
////////////////////////////////////////////////////////////////

  public boolean isParentLegal(BComponent c)
  {
    // Only enum points may host this extension.
    return c instanceof BEnumPoint;
  }

 /**
 * Maps a numeric or boolean value onto the enum range of the read value.
 */
  public void setValue(BStatusValue value)
  {
    // The copy is made before checking the input type, so the parent's enum range is available to
    // both branches.
    BStatusEnum sb = (BStatusEnum)getReadValue().newCopy();
    BDynamicEnum de = sb.getValue();
    
    if (value instanceof BStatusNumeric)
    {
      BStatusNumeric numericValue = (BStatusNumeric)value;
      // The number is cast to an int ordinal: 2.7 becomes 2, which selects range entry 2.
      sb.setValue(de.getRange().get((int)numericValue.getValue()));
      sb.setStatusFault(numericValue.getStatus().isFault());
      sb.setStatusOverridden(numericValue.getStatus().isOverridden());
      readOk(sb);
    }
    else if (value instanceof BStatusBoolean)
    {
      BStatusBoolean booleanValue = (BStatusBoolean)value;
      // Booleans map to ordinals 1 for true and 0 for false within the same range.
      sb.setValue(de.getRange().get(booleanValue.getValue()?1:0));
      sb.setStatusFault(booleanValue.getStatus().isFault());
      sb.setStatusOverridden(booleanValue.getStatus().isOverridden());
      readOk(sb);
    }
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE;

	static Class enumProxyExtClass;

	static {
		Class c;
		if ((c = enumProxyExtClass) == null) {
			// Same array-descriptor lookup as the parent class, yielding this class for
			// Sys.loadType.
			c = (enumProxyExtClass = loadClass("[Lcom.tridium.jcin2.point.BJciS91EnumProxyExt;", false));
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
