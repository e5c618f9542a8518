/*
 * Holds a flat set of station statistics as folder properties: object counts for components, proxy
 * extensions, alarms, histories and totalizers, memory and storage figures, per-driver device and
 * point counts, and a saved file name. Each value is a plain property with no flags and a zero or
 * empty default. Typed getter and setter pairs read and write these values. The class computes
 * none of the values itself, so whatever fills it must set each one through these setters. As a
 * BFolder it can also hold child components, and it shows a fixed icon in the tree.
 */
package com.rennovio.jciTools;

import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * JCI System Statistics object for gathering/collecting any type of stats on AS's
 */
public class BJciSystemStats extends BFolder
{
	
	//*******************************************************************
	// Properties
	//*******************************************************************
	public static final Property componentCount = newProperty(0, 0, null);
	/**
	 * Each getter reads one slot and each setter writes it; the null context on writes means no
	 * caller context travels with the change.
	 */
	public int getComponentCount() { return getInt(componentCount); }
	public void setComponentCount(int v) { setInt(componentCount, v, null); }
	
	public static final Property proxyExtCount = newProperty(0, 0, null);
	public int getProxyExtCount() { return getInt(proxyExtCount); }
	public void setProxyExtCount(int v) { setInt(proxyExtCount, v, null); }
	
	public static final Property alarmCount = newProperty(0, 0, null);
	public int getAlarmCount() { return getInt(alarmCount); }
	public void setAlarmCount(int v) { setInt(alarmCount, v, null); }
	
	public static final Property historyCount = newProperty(0, 0, null);
	public int getHistoryCount() { return getInt(historyCount); }
	public void setHistoryCount(int v) { setInt(historyCount, v, null); }
	
	public static final Property totalizerCount = newProperty(0, 0, null);
	public int getTotalizerCount() { return getInt(totalizerCount); }
	public void setTotalizerCount(int v) { setInt(totalizerCount, v, null); }
	
	/**
	 * The memory figures are int properties, so each holds at most 2,147,483,647; the space and
	 * file-size figures below take a long default instead.
	 */
	public static final Property physicalMemoryTotal = newProperty(0, 0, null);
	public int getPhysicalMemoryTotal() { return getInt(physicalMemoryTotal); }
	public void setPhysicalMemoryTotal(int v) { setInt(physicalMemoryTotal, v, null); }
	
	public static final Property physicalMemoryFree = newProperty(0, 0, null);
	public int getPhysicalMemoryFree() { return getInt(physicalMemoryFree); }
	public void setPhysicalMemoryFree(int v) { setInt(physicalMemoryFree, v, null); }
	
	public static final Property heapMemoryTotal = newProperty(0, 0, null);
	public int getHeapMemoryTotal() { return getInt(heapMemoryTotal); }
	public void setHeapMemoryTotal(int v) { setInt(heapMemoryTotal, v, null); }
	
	public static final Property heapMemoryFree = newProperty(0, 0, null);
	public int getHeapMemoryFree() { return getInt(heapMemoryFree); }
	public void setHeapMemoryFree(int v) { setInt(heapMemoryFree, v, null); }
	
	/**
	 * The 0L default makes this a long-typed property, which matches the getLong and setLong calls
	 * used to access it.
	 */
	public static final Property ramSpaceTotal = newProperty(0, 0L, null);
	public long getRamSpaceTotal() { return getLong(ramSpaceTotal); }
	public void setRamSpaceTotal(long v) { setLong(ramSpaceTotal, v, null); }
	
	public static final Property ramSpaceFree = newProperty(0, 0L, null);
	public long getRamSpaceFree() { return getLong(ramSpaceFree); }
	public void setRamSpaceFree(long v) { setLong(ramSpaceFree, v, null); }
	
	public static final Property fileSpaceTotal = newProperty(0, 0L, null);
	public long getFileSpaceTotal() { return getLong(fileSpaceTotal); }
	public void setFileSpaceTotal(long v) { setLong(fileSpaceTotal, v, null); }
	
	public static final Property fileSpaceFree = newProperty(0, 0L, null);
	public long getFileSpaceFree() { return getLong(fileSpaceFree); }
	public void setFileSpaceFree(long v) { setLong(fileSpaceFree, v, null); }
	
	/**
	 * A single long running total that starts at 0 and changes only through the setter.
	 */
	public static final Property fileSizes = newProperty(0, 0L, null);
	public long getFileSizes() { return getLong(fileSizes); }
	public void setFileSizes(long v) { setLong(fileSizes, v, null); }
	
	
	/**
	 * Driver statistics come as device and point count pairs for each network kind; the Lon group
	 * adds two more counters and the bac group one more point count. All of them default to 0, so
	 * a zero reading cannot be told apart from a count that was never written.
	 */
	public static final Property n2ODeviceCount = newProperty(0, 0, null);
	public int getN2ODeviceCount() { return getInt(n2ODeviceCount); }
	public void setN2ODeviceCount(int v) { setInt(n2ODeviceCount, v, null); }
	
	public static final Property n2OPointCount = newProperty(0, 0, null);
	public int getN2OPointCount() { return getInt(n2OPointCount); }
	public void setN2OPointCount(int v) { setInt(n2OPointCount, v, null); }
	
	public static final Property n2BDeviceCount = newProperty(0, 0, null);
	public int getN2BDeviceCount() { return getInt(n2BDeviceCount); }
	public void setN2BDeviceCount(int v) { setInt(n2BDeviceCount, v, null); }
	
	public static final Property n2BPointCount = newProperty(0, 0, null);
	public int getN2BPointCount() { return getInt(n2BPointCount); }
	public void setN2BPointCount(int v) { setInt(n2BPointCount, v, null); }
	
	public static final Property n2S91DeviceCount = newProperty(0, 0, null);
	public int getN2S91DeviceCount() { return getInt(n2S91DeviceCount); }
	public void setN2S91DeviceCount(int v) { setInt(n2S91DeviceCount, v, null); }
	
	public static final Property n2S91PointCount = newProperty(0, 0, null);
	public int getN2S91PointCount() { return getInt(n2S91PointCount); }
	public void setN2S91PointCount(int v) { setInt(n2S91PointCount, v, null); }
	
	
	public static final Property lonDeviceCount = newProperty(0, 0, null);
	public int getLonDeviceCount() { return getInt(lonDeviceCount); }
	public void setLonDeviceCount(int v) { setInt(lonDeviceCount, v, null); }
	
	public static final Property lonPointCount = newProperty(0, 0, null);
	public int getLonPointCount() { return getInt(lonPointCount); }
	public void setLonPointCount(int v) { setInt(lonPointCount, v, null); }
	
	public static final Property lonCPCount = newProperty(0, 0, null);
	public int getLonCPCount() { return getInt(lonCPCount); }
	public void setLonCPCount(int v) { setInt(lonCPCount, v, null); }
	
	public static final Property lonNVCount = newProperty(0, 0, null);
	public int getLonNVCount() { return getInt(lonNVCount); }
	public void setLonNVCount(int v) { setInt(lonNVCount, v, null); }
	
	
	public static final Property bacDeviceCount = newProperty(0, 0, null);
	public int getBacDeviceCount() { return getInt(bacDeviceCount); }
	public void setBacDeviceCount(int v) { setInt(bacDeviceCount, v, null); }
	
	public static final Property bacPointCount = newProperty(0, 0, null);
	public int getBacPointCount() { return getInt(bacPointCount); }
	public void setBacPointCount(int v) { setInt(bacPointCount, v, null); }
	
	public static final Property bacExPointCount = newProperty(0, 0, null);
	public int getBacExPointCount() { return getInt(bacExPointCount); }
	public void setBacExPointCount(int v) { setInt(bacExPointCount, v, null); }
	
	
	public static final Property niagaraDeviceCount = newProperty(0, 0, null);
	public int getNiagaraDeviceCount() { return getInt(niagaraDeviceCount); }
	public void setNiagaraDeviceCount(int v) { setInt(niagaraDeviceCount, v, null); }
	
	public static final Property niagaraPointCount = newProperty(0, 0, null);
	public int getNiagaraPointCount() { return getInt(niagaraPointCount); }
	public void setNiagaraPointCount(int v) { setInt(niagaraPointCount, v, null); }
	
	
	/**
	 * This is the only string property, and it stays an empty string until a setter writes a
	 * value.
	 */
	public static final Property savedFile = newProperty(0, "", null);
	public String getSavedFile() { return getString(savedFile); }
	public void setSavedFile(String v) { setString(savedFile, v, null); }
	
	
	/////////////////////////////////////////////////////////////////
	// Type
	/////////////////////////////////////////////////////////////////
	
	public Type getType() { return TYPE; }
	/**
	 * TYPE registers the class with the Baja type system, and getType must return it so the
	 * framework can resolve the property slots above for this class.
	 */
	public static final Type TYPE = Sys.loadType(BJciSystemStats.class);
	
	/////////////////////////////////////////////////////////////////
	// Methods
	/////////////////////////////////////////////////////////////////
	@Override
	public BIcon getIcon()
	{
		return icon;
	}
	
	/**
	 * The icon is loaded once from the standard icon set and shared by every instance.
	 */
	private static final BIcon icon = BIcon.std("bug.png");
}
