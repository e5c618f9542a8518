/*
 * Adds a BACnet property, class id, object id, units and a read-only flag to a WT4000 CSV
 * application point. Both constructors set the property to PV and readonly to false, and the
 * one-argument constructor leaves class id and object id null. Equality is inherited, so these
 * BACnet fields play no part in equals or hashCode.
 */
package com.rennovio.jciCoreParser.util;

public class WT4000CSVBacnetPoint extends WT4000CSVAppPoint
{
	static final int PV = 0x55;
	static final int RD = 0x68;
	
	private int bacnetProperty;
	private String classid;
	private String objectid;
	private int bacnetUnits;
	boolean readonly;
	
	
	public int getBacnetProperty() {
		return bacnetProperty;
	}

	public void setBacnetProperty(int bacnetProperty) {
		this.bacnetProperty = bacnetProperty;
	}
	
	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
	

	public String toString ()
    {
 	   // Appends after the full parent text, so the output lists the register, byte, bit and
 	   // device fields before the BACnet ones. bacnetUnits is not printed.
 	   String retval = super.toString() + ' ';
 	   retval = retval + "bacnetProperty is " + this.bacnetProperty + " classid " + this.classid + " read only is " + this.readonly + 
 	   					" objectid " + objectid;
		return retval;
    }
 
	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public int getBacnetUnits() {
		return bacnetUnits;
	}

	public void setBacnetUnits(int bacnetUnits) {
		this.bacnetUnits = bacnetUnits;
	}
	
	public String getObjectid() {
		return objectid;
	}

	public void setObjectid (String objectid) {
		this.objectid = objectid;
	}
	
	public WT4000CSVBacnetPoint(String name) 
	{
		super(name);
		this.readonly = false;
		this.setBacnetProperty(PV);
	}

	public WT4000CSVBacnetPoint(String name, String cid, String oid) 
	{
		super(name);
		this.setBacnetProperty(PV);
		this.setClassid(cid);
		this.setObjectid(oid);
		this.readonly = false;
		
	}
}
