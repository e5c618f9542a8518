/*
 * Describes one device by Modbus address, device type and a list of points. Each constructor
 * builds a new list whose element class is WT4000CSVBacnetPoint; that class is resolved once by
 * name into a static field shared by all instances.
 */
package com.rennovio.jciCoreParser.util;

import javax.baja.nre.util.Array;

public class WT4000StatDevice 
{
    final private static int MFM = 0x9f;
    final private static int MFR = 0x91;
    final private static int MCR = 0xa1;    
    final private static int MCM = 0xa0;
	private int ModbusAddress;
	
	private int DeviceType;
	public Array pointList;
		
	public int getModbusAddress() {
		return ModbusAddress;
	}
	public void setModbusAddress(int modbusAddress) {
		this.ModbusAddress = modbusAddress;
	}
	public int getDeviceType() {
		return DeviceType;
	}
	public void setDeviceType(int deviceType) {
		this.DeviceType = deviceType;
	}
	public Array getPointList() {
		return pointList;
	}
	public void setPointList(Array pointList) {
		this.pointList = pointList;
	}
	
	static Class bacnetPointClass;
	
	// Loads a class by name; when array is false, returns the component type of the named array class
	static Class loadClass(String className, boolean array)
	{
		Class cl;
		try{
			cl = Class.forName(className);
			if(!array)
			cl = cl.getComponentType();
		}
		catch(ClassNotFoundException e)
		{
			// A missing class is rethrown as NoClassDefFoundError, which is unchecked, so the
			// constructor needs no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
		return cl;
	}
	
	public WT4000StatDevice() 
	{
		ModbusAddress = -1;
		DeviceType = MFR;
		
		// The array class name resolves to WT4000CSVBacnetPoint[]. With array false, its component
		// type WT4000CSVBacnetPoint is cached on first construction.
		if(bacnetPointClass == null)
			bacnetPointClass = loadClass("[Lcom.rennovio.jciCoreParser.util.WT4000CSVBacnetPoint;", false);
		this.pointList = new Array(bacnetPointClass);		
	}
	
}// end of class
