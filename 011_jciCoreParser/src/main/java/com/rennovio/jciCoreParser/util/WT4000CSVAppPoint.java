/*
 * Extends GeneralAppPoint with a Modbus register, a byte and bit position, a device number and
 * type, and a new-device flag. Identity in equals and hashCode rests only on the register, byte
 * and bit, so two points with different names or devices can still be equal, and subclasses
 * inherit this. copyFrom and toString first delegate to the base class and then handle these
 * fields.
 */
package com.rennovio.jciCoreParser.util;

public class WT4000CSVAppPoint extends GeneralAppPoint
{    
    int modbusRegister;
    int byteNum;
    int bitNum;
    boolean newDevice;
    int deviceNum;
    int deviceType;
        
    /**
		 * @param point_app
		 */
		public void copyFrom(WT4000CSVAppPoint point_app) 
		{
			super.copyFrom(point_app);
	        modbusRegister =  point_app.modbusRegister;
	        byteNum = point_app.byteNum;
	        bitNum = point_app.bitNum;
	        newDevice = point_app.newDevice;
	        deviceNum = point_app.deviceNum;
	        deviceType = point_app.deviceType;
		}

		public String toString ()
        {
    	   // Starts from the base class's toString(0) text and appends register, byte, bit, device
    	   // number and the new-device flag. deviceType is not printed.
    	   String retval = super.toString(0);
    	   
    	   retval = new StringBuffer(retval).append(" modbus register is ").append(this.modbusRegister).append(" byteNum is ").append(this.byteNum).append
    	   						(" bitNum is ").append(this.bitNum).append(" deviceNum is ").append(this.deviceNum).toString();
    		if (this.newDevice)
    			retval = new StringBuffer(retval).append(" is a new device").toString();
    		else
    			retval = new StringBuffer(retval).append(" is not a new device").toString();
    		
    		return retval;	   
        }   
     
       /**
        * Any WT4000CSVAppPoint, including a subclass instance, is equal when register, byte and
        * bit all match. null and other types are never equal.
        */
       public boolean equals (Object obj)
		{
    	   	if (obj == null)
				return false;
    	   	else if (obj instanceof WT4000CSVAppPoint)
				{
    	   		boolean ret;
    	   		ret = false;
    	   		WT4000CSVAppPoint cwap = (WT4000CSVAppPoint) obj;
    	   		if ((this.modbusRegister == cwap.modbusRegister) && (this.byteNum == cwap.byteNum) && (this.bitNum == cwap.bitNum))
    	   			ret = true;
    	   		
    	   		return ret;
				}
    	   	else
    	   		return false;
				
		}

		/**
		 * Uses the same three fields as equals, so equal points hash alike. For example, register
		 * 5, byte 0 and bit 1 give ((17*31+5)*31+0)*31+1 = 511253.
		 */
		public int hashCode ()
		{
			int result = 17;
			result = 31 * result + modbusRegister;
			result = 31 * result + byteNum;
			result = 31 * result + bitNum;
			return result;
		}

		public int getModbusRegister() {
			return modbusRegister;
		}
		public void setModbusRegister(int modbusRegister) {
			this.modbusRegister = modbusRegister;
		}
		public int getByteNum() {
			return byteNum;
		}
		public void setByteNum(int byteNum) {
			this.byteNum = byteNum;
		}
		public int getBitNum() {
			return bitNum;
		}
		public void setBitNum(int bitNum) {
			this.bitNum = bitNum;
		}
		public boolean isNewDevice() {
			return newDevice;
		}
		public void setNewDevice(boolean newDevice) {
			this.newDevice = newDevice;
		}
		public int getDeviceNum() {
			return deviceNum;
		}
		public void setDeviceNum(int deviceNum) {
			this.deviceNum = deviceNum;
		}
		public int getDeviceType() {
			return deviceType;
		}
		public void setDeviceType(int deviceType) {
			this.deviceType = deviceType;
		}

		/**
		 * @param name
		 */
		public WT4000CSVAppPoint(String name) 
		{
			// Byte, bit and deviceType start at -1, while register and deviceNum start at 0.
			// newDevice starts false in every constructor.
			super(name);
	        modbusRegister =  0;
	        byteNum = -1;
	        bitNum = -1;
	        newDevice = false;
	        deviceNum = 0;
	        deviceType = -1;
	 
		}
		
		/**
		 * @param name
		 * @param desc
		 */
		public WT4000CSVAppPoint(String name, String desc) 
		{
			super(name, desc);
	        modbusRegister =  0;
	        byteNum = -1;
	        bitNum = -1;
	        newDevice = false;
	        deviceNum = 0;
	        deviceType = -1;
		}
		
		public WT4000CSVAppPoint(String name, String desc, int modbusreg, int bytenum, int bitnum, int devNum, int devType)
		{
			super(name, desc);
	        modbusRegister =  modbusreg;
	        byteNum = bytenum;
	        bitNum = bitnum;
	        newDevice = false;
	        deviceNum = devNum;
	        deviceType = devType;
	 
		}
		
}
