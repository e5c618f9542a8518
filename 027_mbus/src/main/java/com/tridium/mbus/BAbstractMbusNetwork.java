package com.tridium.mbus;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.serial.BSerialNetwork;
import com.tridium.mbus.comm.MbusCommReceiver;
import com.tridium.mbus.comm.MbusSerialComm;
import com.tridium.mbus.db.BMbusNetworkDatabase;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusTestControl;
import com.tridium.mbus.jobs.BMbusAssignAddressJob;
import com.tridium.mbus.jobs.BMbusAssignBaudRateData;
import com.tridium.mbus.jobs.BMbusAssignBaudRateJob;
import com.tridium.mbus.jobs.BMbusDeviceSearchJob;
import com.tridium.mbus.jobs.BMbusSecondarySearchJob;
import com.tridium.mbus.learn.BMbusDeviceDiscoveryJob;
import com.tridium.mbus.learn.BMbusHistoryImportDiscoveryJob;
import com.tridium.mbus.learn.BMbusPointDiscoveryJob;
import com.tridium.mbus.types.BEncodableList;
import com.tridium.mbus.types.BMbusPrimaryAddressRange;
import com.tridium.mbus.types.BMbusSecondaryAddressFilters;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.data.BIDataValue;
import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.BOrd;
import javax.baja.serial.BSerialHelper;
import javax.baja.serial.BSerialParity;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
*****************************************************************
* Class BAbstractMbusNetwork
*****************************************************************
*/
public abstract class BAbstractMbusNetwork extends BSerialNetwork
{
   /**
    * Test meter number used for debugging.
    */
   static int currentTestMeterNumber = 0;

   //////////////////////////////////////////////////////////////////////////
   // Property
   //////////////////////////////////////////////////////////////////////////

   /**
    * Initialisation delay of the network.
    */
   public static final Property initialisationDelay = newProperty(0, BRelTime.makeSeconds(12), 
   BFacets.make("showMilliseconds", BBoolean.TRUE, "min",BRelTime.make(0),"max",BRelTime.make(100000)));

   /**
    * Slot for the Mbus device table holding the Mbus devices found
    * on the network.
    */
   public static final Property networkDatabase = newProperty(0, new BMbusNetworkDatabase(), null);

   /**
    * Slot for the current baud rate used for discovery of mbus devices.
    */
   public static final Property searchBaudRate = newProperty(0, BMbusBaudRate.baud300, null);
   
   /**
    * Frame Count bit State
    */   
   public static final Property searchFcBitState = newProperty(0, false, null);
   
   /**
    * Frame Count bit is to be used or ignored.  If false ignore fcBitValue
    */
   public static final Property searchFcBitInUse = newProperty(0, true, null);
   
   /**
    * Contains the currently worked primary address.
    */
   public static final Property primarySearchAddress = newProperty(4, 0, 
      BFacets.make("min", BInteger.make(0), "max", BInteger.make(250)));
   
   /**
    * Test mode of the Mbus devices.
    */
   public static final Property testMode = newProperty(4, BMbusTestControl.inactive, null);
   
   /**
    * Test string for the network devices.
    */
   public static final Property testString = newProperty(4, "", null);
   
   
///////////////////////////////////////////////////////////////////////////
// Action
///////////////////////////////////////////////////////////////////////////
   
   /**
    * Submit device Discovery Job action.
    */
   public static final Action submitDeviceDiscoveryJob = newAction(4, null);
   
   /**
    * Submit History Import Discovery Job action.
    */
   public static final Action submitHistoryImportDiscoveryJob = newAction(4, BOrd.NULL,  null);
   
   /**
    * Submit Point Discover Job action.
    */
   public static final Action submitPointDiscoveryJob = newAction(4, BOrd.NULL,  null);

   /**
    * Submit Single Device Discover Job action.
    */
   public static final Action submitSingleDeviceDiscoveryJob = newAction(4, null);
   
   /** 
    * Submit Primary Discover Job action.
    */
   public static final Action submitPrimaryDiscoverJob = newAction(4,BEncodableList.DEFAULT, null); 
   
   /** 
    * Submit Primary Discover range Job action.
    */
   public static final Action submitPrimaryDiscoverRangeJob = newAction(4,new BMbusPrimaryAddressRange(), null);
   
   /**
    * Assign a baud rate to a single Mbus device. 
    */
   public static final Action submitAssignBaudRateJob = newAction(4,new BMbusAssignBaudRateData(), null);
   
   /** 
    * Submit Ident Discover Job action.
    */
   public static final Action submitIdentDiscoverJob = newAction(4, null); 

   /**
    * Submit Full Secondary Discover Job action.
    */
   public static final Action submitFullSecondaryDiscoverJob = newAction(4, new BMbusSecondaryAddressFilters(), null);

   /** 
    * Override Meter Address Action
    */
   public static final Action assignAddress = newAction(128, BInteger.DEFAULT,
                                                        BFacets.make("min", BInteger.make(0), "max", BInteger.make(250)));

   /** 
    * Clear Network Database
    */
   public static final Action clearNetworkDatabase = newAction(0, null);   
   
   /**
    * Assigned in the static initializer at the end of the class.
    */
   public static final Type TYPE;
   
   /**
    * @return the {@link #initialisationDelay} property.
    */
   public BRelTime getInitialisationDelay() { return (BRelTime) get(initialisationDelay); }

   /**
    * Set the {@link #initialisationDelay} property.
    */
   public void setInitialisationDelay(BRelTime v) { set(initialisationDelay, v, null); }

   /**
    * @return the {@link #networkDatabase} property.
    */
   public BMbusNetworkDatabase getNetworkDatabase() { return (BMbusNetworkDatabase) get(networkDatabase); }

   /**
    * Set the {@link #networkDatabase} property.
    */
   public void setNetworkDatabase(BMbusNetworkDatabase v) { set(networkDatabase, v, null); }

   /**
    * @return the {@link #searchBaudRate} property.
    */
   public BMbusBaudRate getSearchBaudRate() { return (BMbusBaudRate) get(searchBaudRate); }

   /**
    * Set the {@link #searchBaudRate} property.
    */
   public void setSearchBaudRate(BMbusBaudRate v) { set(searchBaudRate, v, null); }

   /**
    * @return the {@link #searchFcBitState} property.
    */
   public boolean getSearchFcBitState() { return getBoolean(searchFcBitState); }

   /**
    * Set the {@link #searchFcBitState} property.
    */
   public void setSearchFcBitState(boolean v) { setBoolean(searchFcBitState, v, null); }

   /**
    * @return the {@link #searchFcBitInUse} property.
    */
   public boolean getSearchFcBitInUse() { return getBoolean(searchFcBitInUse); }

   /**
    * Set the {@link #searchFcBitInUse} property.
    */
   public void setSearchFcBitInUse(boolean v) { setBoolean(searchFcBitInUse, v, null); }

   /**
    * @return the {@link #primarySearchAddress} property.
    */
   public int getPrimarySearchAddress() { return getInt(primarySearchAddress); }

   /**
    * Set the {@link #primarySearchAddress} property.
    */
   public void setPrimarySearchAddress(int v) { setInt(primarySearchAddress, v, null); }

   /**
    * @return the {@link #testMode} property.
    */
   public BMbusTestControl getTestMode() { return (BMbusTestControl) get(testMode); }

   /**
    * Set the {@link #testMode} property.
    */
   public void setTestMode(BMbusTestControl v) { set(testMode, v, null); }

   /**
    * @return the {@link #testString} property.
    */
   public String getTestString() { return getString(testString); }

   /**
    * Set the {@link #testString} property.
    */
   public void setTestString(String v) { setString(testString, v, null); }

   /**
    * Invoke the {@link #submitDeviceDiscoveryJob} action.
    */
   public BOrd submitDeviceDiscoveryJob() { return (BOrd) invoke(submitDeviceDiscoveryJob, null, null); }

   /**
    * Invoke the {@link #submitHistoryImportDiscoveryJob} action.
    */
   public BOrd submitHistoryImportDiscoveryJob(BOrd value) { return (BOrd) invoke(submitHistoryImportDiscoveryJob, value, null); }

   /**
    * Invoke the {@link #submitPointDiscoveryJob} action.
    */
   public BOrd submitPointDiscoveryJob(BOrd value) { return (BOrd) invoke(submitPointDiscoveryJob, value, null); }

   /**
    * Invoke the {@link #submitSingleDeviceDiscoveryJob} action.
    */
   public BOrd submitSingleDeviceDiscoveryJob() { return (BOrd) invoke(submitSingleDeviceDiscoveryJob, null, null); }

   /**
    * Invoke the {@link #submitPrimaryDiscoverJob} action.
    */
   public BOrd submitPrimaryDiscoverJob(BEncodableList btl) { return (BOrd) invoke(submitPrimaryDiscoverJob, btl, null); }

   /**
    * Invoke the {@link #submitPrimaryDiscoverRangeJob} action.
    */
   public BOrd submitPrimaryDiscoverRangeJob(BMbusPrimaryAddressRange value) { return (BOrd) invoke(submitPrimaryDiscoverRangeJob, value, null); }

   /**
    * Invoke the {@link #submitAssignBaudRateJob} action.
    */
   public BOrd submitAssignBaudRateJob(BMbusAssignBaudRateData value) { return (BOrd) invoke(submitAssignBaudRateJob, value, null); }
   
   /**
    * Invoke the {@link #submitIdentDiscoverJob} action.
    */
   public BOrd submitIdentDiscoverJob() { return (BOrd) invoke(submitIdentDiscoverJob, null, null); }

   /**
    * Invoke the {@link #submitFullSecondaryDiscoverJob} action.
    */
   public BOrd submitFullSecondaryDiscoverJob(BMbusSecondaryAddressFilters value) { return (BOrd) invoke(submitFullSecondaryDiscoverJob, value, null); }

   /**
    * Invoke the {@link #assignAddress} action.
    */
   public void assignAddress(BInteger value) { invoke(assignAddress, value, null); }

   /**
    * Invoke the {@link #clearNetworkDatabase} action.
    */
   public void clearNetworkDatabase() { invoke(clearNetworkDatabase, null, null); }
   
   /**
    * @return the {@link Type} for this object.
    */
   public Type getType() { return TYPE; }
   
   public BFacets getSlotFacets( Slot slot ) 
   {
      // Limits interMessageDelay to between zero and one minute, shown with seconds and
      // milliseconds. Every other slot keeps its inherited facets.
      if (slot == interMessageDelay)
      return BFacets.make(new String[]{"showSeconds","showMilliseconds","min","max"},
      new BIDataValue[]{BBoolean.TRUE,BBoolean.TRUE,BRelTime.make(0),BRelTime.MINUTE});
      else
      return super.getSlotFacets(slot);
   }
         
   /**
    * Devices created under this network are BMbusDevice instances.
    */
   public Type getDeviceType() 
   {
      return BMbusDevice.TYPE;
   }
   
   /**
    * Device folders under this network are BMbusDeviceFolder instances.
    */
   public Type getDeviceFolderType() 
   {
      return BMbusDeviceFolder.TYPE;
   }
   
   /**
    * These defaults apply to a newly created network: even parity and 300 baud, matching the
    * default searchBaudRate.
    */
   public BAbstractMbusNetwork()
   {
      BSerialHelper h = getSerialPortConfig();
      h.setParity( BSerialParity.even );
      h.setBaudRate( BMbusBaudRate.baud300 );
      
      // 12 * 1000 ms gives 12000 ms. The inter-message delay below uses the same value, which is
      // inside the one-minute maximum given by getSlotFacets.
      setResponseTimeout(BRelTime.make(BRelTime.SECOND.getMillis()*12));  
      setInterMessageDelay(BRelTime.make(BRelTime.SECOND.getMillis()*12));
      setSearchFcBitState(false);
      
      // 60000 / 2 gives 30000 ms.
      getPollScheduler().setFastRate(BRelTime.make(BRelTime.MINUTE.getMillis()/2));
      // Dividing before multiplying keeps the integer result exact: (60000 / 4) * 3 gives 45000
      // ms.
      getPollScheduler().setNormalRate(BRelTime.make( (BRelTime.MINUTE.getMillis()/4)*3));
      // 60000 * 3 / 2 gives 90000 ms.
      getPollScheduler().setSlowRate(BRelTime.make(BRelTime.MINUTE.getMillis()*3/2));
   }

/*
 * Overridden Methods.
 */
 public void started() throws Exception
 {
    // The inherited start-up runs first, then MbusToolkit is pointed at this network's log so
    // toolkit messages go there.
    super.started();
    MbusToolkit.setLog(getLog());
    setFlags(ping, 4);
    setFlags(download, 4);
    setFlags(upload, 4);
    // Search frame-count settings and test mode are reset on every start, so values saved before a
    // restart do not carry over.
    setSearchFcBitInUse(true);
    setSearchFcBitState(false);
    setTestMode(BMbusTestControl.inactive);
    if (getLog().isTraceOn())
    {
      getLog().trace("*** Mbus Driver Started ***");
    }
 }
  
   protected Comm makeComm()
   {
	      // Each comm gets its own receiver instance.
	      return new MbusSerialComm(this, new MbusCommReceiver());
   }
   
   public BOrd doSubmitDeviceDiscoveryJob()
   {
      return new BMbusDeviceDiscoveryJob(this).submit(null);
   }
   
   public BOrd doSubmitHistoryImportDiscoveryJob(BOrd target)
   {
      // The job receives this network's slot path ord rather than the component itself.
      return new BMbusHistoryImportDiscoveryJob(getSlotPathOrd(),target).submit(null);
   }
   
   public BOrd doSubmitPointDiscoveryJob(BOrd org)
   {
      // As with history import, the job is given the network's slot path ord plus the target ord.
      return new BMbusPointDiscoveryJob(getSlotPathOrd(),org).submit(null);
   }

  /**
   * Checks the currently installed licenses for the Mbus Driver  
   */
  public final Feature getLicenseFeature()
  {
    // Only the license entry whose name equals getLicenseConnectTypeName() is tested. getb
    // defaults to true, so an entry with no value counts as licensed. If no entry matches, the
    // feature is returned without any further check.
    Feature f = Sys.getLicenseManager().checkFeature("tridium", "mbus");
    String[] lic = f.list();
    for (int i = 0; i < lic.length; i++)
      if (lic[i].equals(getLicenseConnectTypeName()))
        if (!f.getb(lic[i], true))
          throw new FeatureNotLicensedException("Not licensed for " + getLicenseConnectTypeName());
    return f;
  }
  
  /**
   * Override this method to provide the connection type licensing string.
  */
  protected abstract String getLicenseConnectTypeName();
  
   public BOrd doSubmitSingleDeviceDiscoveryJob()
   {
      // Start and end are both 254, so this search covers that one address only.
      return new BMbusDeviceSearchJob(this,254,254).submit(null);
   }
   
   /*
    * Method for submitting a set number of consecutive Mbus addresses for discovery.
    * Includes the start and end points in the sweep. 
    */
   public BOrd doSubmitPrimaryDiscoverRangeJob(BMbusPrimaryAddressRange range)
   {
      // Both ends are included, so a range of 5 to 7 searches addresses 5, 6 and 7.
      return new BMbusDeviceSearchJob(this,range.getStart(),range.getEnd()).submit(null);
   }
      
   public BOrd doSubmitIdentDiscoverJob()
   {
      // A null filter set is passed here, unlike the full secondary search, which passes the
      // caller's filters.
      return new BMbusSecondarySearchJob(this,null).submit(null);
   }

   /* 
    * Method for submitting a full secondary search 
    */
   public BOrd doSubmitFullSecondaryDiscoverJob(BMbusSecondaryAddressFilters mSaf)
   {
      // The caller's filters are handed to the job unchanged.
      return new BMbusSecondarySearchJob(this, mSaf).submit(null);
   }
   
   public BOrd doSubmitPrimaryDiscoverJob(BEncodableList btl)
   {
      // Stays BOrd.NULL if building the address array or submitting the job throws. The exception
      // is logged and not rethrown, so callers only see a null ord.
      BOrd retVal = BOrd.NULL;

      try
      {
         int[] addrs = btl.toIntArray();
         retVal = new BMbusDeviceSearchJob(this, addrs).submit(null);
      }
      catch (Exception e)
      {
         MbusToolkit.error("Error in Device discovery Job, String part ", e);
      }

      return retVal;
   }     
    
   public BOrd doSubmitAssignBaudRateJob(BMbusAssignBaudRateData data)
   {
      return new BMbusAssignBaudRateJob(this,data).submit(null);
   }   

   public void doAssignAddress(BInteger meterAddress)
   {
      // The job's ord is discarded because this action returns nothing. The action's facets
      // declare addresses 0 to 250.
      new BMbusAssignAddressJob(this,meterAddress.getInt(),null).submit(null);
   }
   
   public void doClearNetworkDatabase()
   {
      // Only delegates to the database. No job is started, so the clear happens in the caller's
      // thread.
      getNetworkDatabase().clearAllDetectedDevices();
   }   
   
   /**
    * Returns the current test meter number used for debugging.
    * @return Returns the currentTestMeterNumber.
    */
   public static int getCurrentTestMeterNumber() {
     // This is a static field shared by every network instance in the VM, not state of a single
     // network.
     return currentTestMeterNumber;
   }
   /**
    * Sets the current test meter number used for debugging.
    * @param currentTestMeterNumber The currentTestMeterNumber to set.
    */
   public static void setCurrentTestMeterNumber(int currentTestMeterNumber) {
     // Writes the shared static field, so the change is seen by all network instances.
     BAbstractMbusNetwork.currentTestMeterNumber = currentTestMeterNumber;
   }   
   
static Class abstractMbusNetworkClass; // "[Lcom.tridium.mbus.BAbstractMbusNetwork;"

 /**
  * Returns the named class when array is true, or its component type when array is false. A missing class
  * is rethrown as NoClassDefFoundError, an Error, so a failure here aborts the static initializer
  * instead of leaving TYPE unset.
  */
 static Class class_(String s, boolean array)
 {
   try
   {
     Class c = Class.forName(s);
     if (!array)
       c = c.getComponentType();
     return c;
   }
   catch(ClassNotFoundException e)
   {
     throw new NoClassDefFoundError(e.getMessage());
   }
 }

   static
   {
     Class c = abstractMbusNetworkClass;
     // Class.forName on the array descriptor yields the array class, and passing false makes
     // class_ return its component type, which is BAbstractMbusNetwork itself. The result is
     // cached in abstractMbusNetworkClass, so the lookup runs at most once.
     if(c == null) c = abstractMbusNetworkClass = class_("[Lcom.tridium.mbus.BAbstractMbusNetwork;", false);
     // TYPE is final and is assigned only here, so this must stay in the static block after class_
     // and its cache field are declared.
     TYPE = Sys.loadType(c);
   }
}
