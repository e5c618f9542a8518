/*
 * Holds the BACnet device, network and device name gathered while parsing, then attaches the
 * device to the network when parsing ends and manages COV settings. A caller sets the network and
 * either sets a device or creates one with createBacNetDevice, whose inherited createDevice flag
 * makes parseComplete add the device under bacnetDeviceName before reloading the network's slots.
 * COV support reuses the first COV-enabled tuning policy in the network's map or builds a new one
 * from the default policy's write and stale settings, recording that it did so.
 */
package com.rennovio.jciBacnetParser;

import com.rennovio.jciCoreParser.GenericController;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.bacnet.point.BBacnetTuningPolicyMap;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.util.Lexicon;

public class BacNetController extends GenericController
{
	/**
	 * Selector value for updateDefaultPolicy; 0 is the only property type it acts on.
	 */
	private static final int COV = 0;
	private BBacnetDevice bacnetDevice;
	private BBacnetNetwork bacnetNetwork;
	private String bacnetDeviceName;
	private boolean hasCOVPoints;
	/**
	 * Set only by createCOVTuningPolicy, read through getCreatedTuningPolicy, and cleared only by
	 * initFields.
	 */
	private boolean createdCOVTuningPolicy;
	
	public void setBacNetDeviceName(String deviceName)
	{
		bacnetDeviceName = deviceName;
	}

	public void setBacNetNetwork(BBacnetNetwork network)
	{
		bacnetNetwork = network;
	}
	
	public BBacnetDevice getBacNetDevice() {
		return bacnetDevice;
	}
	
	public void setBacNetDevice(BBacnetDevice device) {
		bacnetDevice = device;
	}

	/**
	 * Returns an empty string on success and also when only the device is missing; only a null
	 * network yields the lexicon error text.
	 */
	public String parseComplete()
	{	
		String error ="";	
		BBacnetDevice bacNetdevice = bacnetDevice;		
		BBacnetNetwork network= bacnetNetwork;
		if (bacNetdevice!= null && network != null)
		{
			// Only devices made by createBacNetDevice are added here; a device passed to
			// setBacNetDevice is not added, but the slots are still reloaded.
			if (createDevice)
				bacnetNetwork.add(bacnetDeviceName, bacnetDevice);
			bacnetNetwork.loadSlots();
		}
		else if (bacnetNetwork == null)
			error = lex.getText("controller.noNetworkSpecified");        
		
		return error;
	}

	/**
	 * Does not store the new device, so the caller must pass it to setBacNetDevice; otherwise
	 * parseComplete sees a null device and adds nothing.
	 */
	public BBacnetDevice createBacNetDevice()
	{
		BBacnetDevice device = null;
		BBacnetNetwork network= bacnetNetwork;
		device = new BBacnetDevice();
		createDevice=true;
		return device;
	}

	public void setHasCOVPoints(boolean hasCOVPoints)
	{
		this.hasCOVPoints = hasCOVPoints;
	}

	public boolean getHasCOVPoints()
	{
		return hasCOVPoints;
	}
	
	/**
	 * Returns null when the device or network is missing or the map is not a BACnet map, yet
	 * useCov is set to true whenever a device exists.
	 */
	public BBacnetTuningPolicy updateDeviceForCOV(String covTuningPolicyName)
	{
		BBacnetTuningPolicy covTuningPolicy = null;
		if (bacnetDevice != null)
		{
			bacnetDevice.setUseCov(true);
			if (bacnetNetwork != null)
			{
				BTuningPolicyMap policyMap = bacnetNetwork.getTuningPolicies();
				if(policyMap instanceof BBacnetTuningPolicyMap)
				{
					covTuningPolicy = findCOVTuningPolicy((BBacnetTuningPolicyMap)policyMap);
					if (covTuningPolicy == null)
					{
						// Only a newly built policy is added under the given name; an existing COV
						// policy keeps its own name.
						covTuningPolicy = createCOVTuningPolicy(policyMap);
						policyMap.add(covTuningPolicyName, covTuningPolicy);
					}
				}
			}
		}
		return covTuningPolicy;
	}
	
	public boolean setDeviceCOV(boolean useCov) {
		boolean setDeviceCOV = false;
		if (bacnetDevice != null) {
			bacnetDevice.setUseCov(useCov);
			setDeviceCOV = true;
		}
		return setDeviceCOV;
	}
		
	/**
	 * Only propertyType COV changes the policy; any other value still writes back the default
	 * policy and returns false. The value goes through Boolean.valueOf, so "TRUE" gives true and
	 * "yes" or null gives false.
	 */
	public boolean updateDefaultPolicy(int propertyType,  String value) {
		boolean policyUpdated = false;
		if (bacnetNetwork != null) {
			try {
				BTuningPolicyMap defPolicyMap = bacnetNetwork.getTuningPolicies();
				if (defPolicyMap instanceof BBacnetTuningPolicyMap) {
					BBacnetTuningPolicy policy = (BBacnetTuningPolicy)defPolicyMap.getDefaultPolicy();
					switch (propertyType) {
					case COV:
						policy.setUseCov(Boolean.valueOf(value).booleanValue());
						policyUpdated = true;
						break;
					}
					defPolicyMap.setDefaultPolicy(policy);					
				}
			} catch (Exception e) {
				// Any failure, such as a default policy of another class failing the cast, is
				// printed and reported as false.
				policyUpdated = false;
				e.printStackTrace();
			}
		}
		
		return policyUpdated;
	}

	/**
	 * Returns the first BACnet policy with useCov on, in map order, or null if none qualifies.
	 */
	public BBacnetTuningPolicy findCOVTuningPolicy(BBacnetTuningPolicyMap policyMap)
	{
		BBacnetTuningPolicy covTuningPolicy = null;
		BTuningPolicy[] policies  = policyMap.getPolicies();		
		for (int i = 0; i < policies.length; i++)
		{
			if (policies[i] instanceof BBacnetTuningPolicy)
			{
				BBacnetTuningPolicy policy = (BBacnetTuningPolicy) policies[i];				
				if (policy.getUseCov())
				{
					covTuningPolicy = policy;
					break;
				}
			}
		}
		return covTuningPolicy;
	}
	
	/**
	 * Copies write times, write triggers and stale time from the default policy and turns useCov
	 * on; the result is not added to the map, so the caller must add it.
	 */
	public BBacnetTuningPolicy createCOVTuningPolicy(BTuningPolicyMap policyMap)
	{
		BTuningPolicy defaultPolicy = policyMap.getDefaultPolicy();
		BBacnetTuningPolicy covTuningPolicy = new BBacnetTuningPolicy();
		covTuningPolicy.setUseCov(true);	
		covTuningPolicy.setMinWriteTime(defaultPolicy.getMinWriteTime());
		covTuningPolicy.setMaxWriteTime(defaultPolicy.getMaxWriteTime());
		covTuningPolicy.setWriteOnEnabled(defaultPolicy.getWriteOnEnabled());
		covTuningPolicy.setWriteOnStart(defaultPolicy.getWriteOnStart());
		covTuningPolicy.setWriteOnUp(defaultPolicy.getWriteOnUp());
		covTuningPolicy.setStaleTime(defaultPolicy.getStaleTime());
		createdCOVTuningPolicy = true;
		return covTuningPolicy;
	}
	
	public boolean getCreatedTuningPolicy()
	{
		return createdCOVTuningPolicy;
	}
	
	private final void initFields()
	{
		bacnetDevice = null;
		bacnetNetwork = null;
		bacnetDeviceName = "";
		hasCOVPoints = false;
		createdCOVTuningPolicy = false;
	}

	/**
	 * Lexicon for this class's message text, built once in the static initializer below.
	 */
	static final Lexicon lex;

	public BacNetController()
	{
		initFields();
	}

	static Class bacNetControllerClass;

	/**
	 * With array false, the named array class yields its component type; a missing class becomes
	 * NoClassDefFoundError.
	 */
	static Class classForName(String className, boolean array)
	{
		Class cls;
		try
		{
			cls = Class.forName(className);
			if (!array)
				cls = cls.getComponentType();
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
		return cls;
	}

	static
	{
		// Resolve this class through its array descriptor's component type
		Class cls = bacNetControllerClass;
		if (cls == null)
		{
			cls = classForName("[Lcom.rennovio.jciBacnetParser.BacNetController;",
					false);
			bacNetControllerClass = cls;
		}
		lex = Lexicon.make(cls);
	}
}
