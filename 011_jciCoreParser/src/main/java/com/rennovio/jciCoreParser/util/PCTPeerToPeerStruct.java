/*
 * Holds four independent String values for one peer-to-peer entry: the peer point object BACoid,
 * the peer enum info, the peer unsigned short info and the peer device BACoid. Each value has its
 * own getter and setter, and no method checks, parses or links them, so even the numeric-looking
 * unsigned short info stays plain text.
 */
package com.rennovio.jciCoreParser.util;

public class PCTPeerToPeerStruct
{

	private String peerPointObjBACoid;
	private String peerEnumInfo;
	private String peerUnsignedShortInfo;
	private String peerDeviceBACoid;
	
	public String getPeerPointObjBACoid() {
		return peerPointObjBACoid;
	}
	public void setPeerPointObjBACoid(String peerPointObjBACoid) {
		this.peerPointObjBACoid = peerPointObjBACoid;
	}
	public String getPeerEnumInfo() {
		return peerEnumInfo;
	}
	public void setPeerEnumInfo(String peerEnumInfo) {
		this.peerEnumInfo = peerEnumInfo;
	}
	public String getPeerUnsignedShortInfo() {
		return peerUnsignedShortInfo;
	}
	public void setPeerUnsignedShortInfo(String peerUnsignedShortInfo) {
		this.peerUnsignedShortInfo = peerUnsignedShortInfo;
	}
	public String getPeerDeviceBACoid() {
		return peerDeviceBACoid;
	}
	public void setPeerDeviceBACoid(String peerDeviceBACoid) {
		this.peerDeviceBACoid = peerDeviceBACoid;
	}
	
	

	/**
	 * All four values start as null, so a caller must set each one before using it as text.
	 */
	public PCTPeerToPeerStruct() 
	{
		this.peerPointObjBACoid = null;
		this.peerEnumInfo = null;
		this.peerUnsignedShortInfo = null;
		this.peerDeviceBACoid = null;
	}

	public PCTPeerToPeerStruct (
									String peerPointObjBACoid, 
									String peerEnumInfo,
									String peerUnsignedShortInfo,
									String peerDeviceBACoid
								)
	{
	
		this.peerPointObjBACoid = peerPointObjBACoid;
		this.peerEnumInfo = peerEnumInfo;
		this.peerUnsignedShortInfo = peerUnsignedShortInfo;
		this.peerDeviceBACoid = peerDeviceBACoid;
	}
	
	
	
	
}
