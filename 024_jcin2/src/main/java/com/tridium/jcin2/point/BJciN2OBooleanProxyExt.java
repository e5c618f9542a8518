/*
 * Decodes an N2 read reply into a boolean status value for a boolean point. It reads a leading
 * status byte and then a value whose size depends on the network point type ordinal. Bit 0x01
 * means the device is down. Bit 0x02 always sets the overridden field, but reaches the status only
 * when the network's message override flag is on.
 */
package com.tridium.jcin2.point;

import com.tridium.jcin2.messages.JciN2InputStream;
import com.tridium.jcin2.messages.JciN2Response;

import javax.baja.control.BBooleanPoint;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciN2OBooleanProxyExt
  extends BJciN2OProxyExt
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciN2OBooleanProxyExt.class);

  /**
   * Only boolean control points may hold this extension.
   */
  public boolean isParentLegal(BComponent c) { return c instanceof BBooleanPoint; }
  
  public void setValue(JciN2Response response)
  {
	try
	{
		// Works on a copy of the current read value, so any status bit not set below keeps its
		// earlier state.
		BStatusBoolean proxyValue = (BStatusBoolean)getReadValue().newCopy();		
		JciN2InputStream in = response.getIn();
		int status = in.readByte();	
		// bit 0x01: device down, bit 0x02: overridden
		boolean isDeviceDown = ((status & 0x01) != 0);
		
		if(getN2Network().getUseMessageOverrideFlag())
			proxyValue.setStatusOverridden( ((status & 0x02) != 0 ));
				
		overridden = ((status & 0x02) != 0);
		
		switch (getNetworkPointType().getOrdinal())
		{		
			// Types 1, 3 and 5 carry a float, and any nonzero value reads as true, so 0.5 gives
			// true. For types 1 and 3, bit 0x04 or bit 0x08 also sets fault.
			case 1: double aiReadVal = in.readFloat();	// AI
			// A NaN float breaks out early, and readOk below still posts the copy with its value
			// unchanged.
			if (Double.isNaN(aiReadVal))
			{
				getN2Log().trace(new StringBuffer().append("N2OBool SetValue for AI is NaN! Dev/Pt = ").append(getN2Device().getName()).append('/').append(getName()).toString());
				break;
			}
			proxyValue.setValue((BDouble.equals(0.0, aiReadVal) == false)); 
			proxyValue.setStatusFault((isDeviceDown || (status & 0x04) != 0 || (status & 0x08) != 0));
			proxyValue.setStatusInAlarm(aiInAlarm(status));
			break;									
			case 2:
			// Types 2 and 4 take the value from bit 0x40 and the alarm from bit 0x20, with no
			// further bytes read.
			proxyValue.setValue(((status & 0x40) != 0));
			proxyValue.setStatusFault(isDeviceDown);
			proxyValue.setStatusInAlarm(((status & 0x20) != 0));
			break;
			
			case 3: double aoReadVal = in.readFloat();	// AO
			if (Double.isNaN(aoReadVal))
			{
				getN2Log().trace(new StringBuffer().append("N2OBool SetValue for AO is NaN! Dev/Pt = ").append(getN2Device().getName()).append('/').append(getName()).toString());
				break;
			}
			proxyValue.setValue((BDouble.equals(0.0, aoReadVal) == false)); 
			proxyValue.setStatusFault(isDeviceDown || (status & 0x04) != 0 || (status & 0x08) != 0);
			break;
			
			case 4:
			proxyValue.setValue(((status & 0x40) != 0));
			proxyValue.setStatusFault(isDeviceDown);
			proxyValue.setStatusInAlarm(((status & 0x20) != 0));
			break;
			
			case 5: double aReadVal = in.readFloat();	// ADF
			if (Double.isNaN(aReadVal)) getN2Log().trace(new StringBuffer().append("N2OBool SetValue for ADF is NaN! Dev/Pt = ").append(getN2Device().getName()).append('/').append(getName()).toString());
			else
			{
				proxyValue.setValue(BDouble.equals(0.0, aReadVal) == false); 
				proxyValue.setStatusFault( isDeviceDown);  
			}
			break;
			// Type 6 reads an int and type 7 reads a single byte. Any nonzero value is true.
			case 6: int binaryVal2 = in.readInt();
			proxyValue.setValue(binaryVal2 != 0);
			proxyValue.setStatusFault(isDeviceDown);
			break;
			case 7:  
			int binaryVal = in.readByte();
			proxyValue.setValue(binaryVal != 0);
			proxyValue.setStatusFault(isDeviceDown);
			break;
			default:
			// Any other ordinal throws, and the catch below turns that into readFail with the
			// exception text.
			throw new RuntimeException("setValue on unconfigured point!");
			
		}
		
		readOk(proxyValue);
	}
	catch(Exception e)	{	readFail(e.toString()); 	}	
  }

}
