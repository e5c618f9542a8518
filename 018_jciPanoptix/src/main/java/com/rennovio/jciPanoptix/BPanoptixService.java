/*
 * Runs as a station service that first checks the station's brand license and, only when the check
 * passes, links two interval triggers to the point-history and meter-history upload actions and
 * starts a PanoptixNetworkSubscriber on the Drivers container. Both upload actions walk the first
 * BPanoptixNetwork under Drivers, gather new samples for each writable point since its last sent
 * time, and send them in one batch through the BPanoptixComm child. A point's sent time advances
 * only when that batch reports success. The read-only panoptixInfo property carries the
 * service-level status text, which is cleared on start and at the beginning of each upload.
 */
package com.rennovio.jciPanoptix;

import com.rennovio.jciPanoptix.comm.BPanoptixComm;
import com.rennovio.jciPanoptix.point.BIPanoptixWritable;
import com.rennovio.jciPanoptix.util.PanoptixUtil;
import com.tridium.sys.Nre;
import com.tridium.sys.module.NModule;

import java.net.URL;

import javax.baja.control.BControlPoint;
import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDriverContainer;
import javax.baja.license.Feature;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BPanoptixService is a Service that runs for determining the
 * status of Facility Explorer License.
 *
 * Derived from BAbstractService
 */
public class BPanoptixService extends BAbstractService {

      /* Point History Update Frequency */
      public static final Property pointUpdateFrequency = newProperty(0,
        new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.makeHours(6))),null);
      /**
       * Defaults to a six-hour interval; serviceStarted links this trigger to uploadPointHistory,
       * so editing the interval changes how often non-meter history is sent.
       */
      public BTimeTrigger getPointUpdateFrequency()
      {
          return (BTimeTrigger)get(pointUpdateFrequency);
      }
      public void setPointUpdateFrequency(BTimeTrigger v)
      {
          set(pointUpdateFrequency, v, null);
      }

      /* Meter History Update Frequency */
      public static final Property meterUpdateFrequency = newProperty(0,
          new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.makeMinutes(5))),null);
      /**
       * Defaults to a five-minute interval and drives uploadMeterHistory through the link made in
       * serviceStarted.
       */
      public BTimeTrigger getMeterUpdateFrequency()
      {
          return (BTimeTrigger)get(meterUpdateFrequency);
      }
      public void setMeterUpdateFrequency(BTimeTrigger v)
      {
          set(meterUpdateFrequency, v, null);
      }

      /* Login Expiration  */
      public static final Property loginExpiration = newProperty(
          Flags.READONLY, BAbsTime.make(0L), null); 
      /**
       * Read-only to users; the default BAbsTime.make(0L) lies in the past, so loginExpired
       * returns true until a later time is stored here.
       */
      public BAbsTime getLoginExpiration(){ return (BAbsTime)get(loginExpiration); }
      public void setLoginExpiration(BAbsTime v) { set(loginExpiration, v, null); }

      /* Panoptix communication  */
      public static final Property panoptixComm = newProperty(
        0, new BPanoptixComm(), null); 
      /**
       * Child component that makes the remote calls; doClearDatabase and both upload actions go
       * through it.
       */
      public BPanoptixComm getPanoptixComm(){ return (BPanoptixComm)get(panoptixComm); }
      public void setPanoptixComm(BPanoptixComm v) 
      { set(panoptixComm, v,null); }

      /* Last Message received */
      public static final Property panoptixInfo = newProperty(Flags.READONLY, "", null); 
      /**
       * Service-level status text: set to an error message when an upload finds no network or its
       * batch throws.
       */
      public String getPanoptixInfo() { return getString(panoptixInfo); }
      public void setPanoptixInfo(String value) { setString(panoptixInfo, value, null); }

      /* Actions */
      public static final Action uploadPointHistory = newAction(0, null);
      public static final Action uploadMeterHistory = newAction(0, null);
      public static final Action clearDatabase = newAction(4, null);
      
      /**
       * Each convenience method invokes its action, which the framework dispatches to the matching
       * do-method below.
       */
      public void uploadPointHistory() { invoke(uploadPointHistory, null, null); }
      public void uploadMeterHistory() { invoke(uploadMeterHistory, null, null); }
      public void clearDatabase() { invoke(clearDatabase, null,null); }  

      /**
      * Get the type of this class.
      * @return The BType of this component or instance.
      */
      public Type getType()  
      {
         return TYPE;
      }    
      
      /**
      * Static type of this class.
      */
      public static final Type TYPE = Sys.loadType(BPanoptixService.class);
        
      /**
      * Get the service types this service is registered under.
      */
      public Type[] getServiceTypes() { return serviceTypes; }

      /**
       * The service registers only under its own TYPE, which is the type getService passes to
       * Sys.getService.
       */
      private Type[] serviceTypes = { getType() };

      //----------------------------------------------------------------------
      // BPanoptixService
      //----------------------------------------------------------------------
      static String vendorTridium = "tridium";
      static String featureBrand = "brand";
      static String facilityExplorerBrandId = "FacExp";

      final static BOrd JciFxLogo = BOrd.make("module://jciFxDriver/com/rennovio/jciFxDriver/hx/jcifxlogo.jpg");

      
      /** Lexicon. */
      static final Lexicon lex = Lexicon.make(BPanoptixService.class);
      static String httpProxyServer;
      static URL proxyUrl;
      /**
       * Kept so the subscriber created in serviceStarted stays referenced for the life of the
       * service.
       */
      private PanoptixNetworkSubscriber netSubscriber;

      public static BPanoptixService getService()
      {
          return (BPanoptixService)(Object)Sys.getService(TYPE);
      }

      /**
       * Expiry is strict: when the current time equals the stored expiration, this still returns
       * false.
       */
      public boolean loginExpired() {
          BAbsTime now = BAbsTime.now();
          BAbsTime expired = getLoginExpiration();
          return now.isAfter(expired);
      }
      
      
       /**
        * ServiceStarted
        */
       public void serviceStarted()
       {   
       // On a failed brand check the service marks itself fault and config-fails, then returns
       // before any trigger links or subscriber exist, so no scheduled uploads run.
       if ( ! isFacilityExplorerBrand() )
       {
         // Log the failed brand check and refuse to run.
         System.out.println("BPanoptixService::serviceStarted DID NOT find FacExp Brand!");
         setStatus(BStatus.fault);
         configFail("PanoptixService NOT LICENSED");
         configFatal("NOT Licensed to run Facility Explorer");
         return;      
       }  
           
         // Linking each trigger's fireTrigger topic to an action makes the framework invoke that
         // action on every interval tick.
         linkTo(getPointUpdateFrequency(), BTimeTrigger.fireTrigger, uploadPointHistory);
         linkTo(getMeterUpdateFrequency(), BTimeTrigger.fireTrigger, uploadMeterHistory);
         setPanoptixInfo("");
         
         // Watch the driver container for backup network creation and removal
        BOrd ord = BOrd.make("station:|slot:/Drivers");
        // The Drivers ord is resolved relative to this service, and the result is cast on the
        // assumption that the slot holds a BDriverContainer.
        BDriverContainer driverContainer = (BDriverContainer)ord.get(this);
        netSubscriber = new PanoptixNetworkSubscriber(driverContainer);
        // After this call, component events on the container reach
        // PanoptixNetworkSubscriber.event, which tracks networks whose names end in "_BACKUP" and
        // may rename one.
        netSubscriber.subscribe(driverContainer);
       }
       
      /**
       * Determine if the Panoptix service reached through the given ord is running
       * with an ok status.
       * @param ord
       * @return true if the service status is ok.
       */
      public static boolean isFacExpBrand(BOrd ord) {
            // Despite its name, this only reports whether the service found under the given ord
            // has an ok status, which is false after serviceStarted set fault on a failed brand
            // check. Any failure to resolve or cast the service is caught, printed, and returns
            // false.
            boolean fac = false;
            try {

                BPanoptixService wrv = (BPanoptixService) BOrd.make(ord, "service:jciPanoptix:PanoptixService ").get();
                if (wrv.getStatus().isOk()) {
                    fac = true;
                }
            }
            catch (Exception e) {
                System.out.println(" isFacExpBrand ERROR ");
                e.printStackTrace();
                fac = false;
            }

            return fac;
        }
      
        /**
         * Determine if station is licensed with the Facility Explorer brand
         * @return return true if it is Facility Explorer Brand.
         */
        @SuppressWarnings("deprecation")
		public static boolean isFacilityExplorerBrand() 
        {
            // Returns false when the brand feature is absent, fails check(), is expired, or has a
            // brandId that differs from "FacExp"; every exception is caught and printed, so
            // callers only ever see false.
            boolean valid = false;
            try 
            {
                // Get the brand license feature.
                LicenseManager mgr = Sys.getLicenseManager();
                Feature feature = mgr.getFeature(vendorTridium, featureBrand);
                if (feature == null) return valid;

                // Check for valid license, and no expiration exception.
                feature.check();
                if (feature.isExpired()) return valid;
                // The comparison ignores case, so a brandId of "facexp" or "FACEXP" passes.
                if (!feature.get("brandId").equalsIgnoreCase(facilityExplorerBrandId)) return valid;

                valid = true;

            }
            catch (Exception e) {
                // log the license failure
                System.out.println("License Exception: "+e);
             }
            return valid;
        }

        /**
        * Clear the Panoptix database.
        */
      public void doClearDatabase()
      {           
          getPanoptixComm().clearDatabase(true);
      }

     
        /**
        * Upload Point History to Panoptix
        */
       public void doUploadPointHistory()
       {           
           // Unlike serviceStarted, this ord is resolved without a base object.
           BOrd ord = BOrd.make("station:|slot:/Drivers");
           BDriverContainer driverContainer = (BDriverContainer)ord.get();
            // Loads the container's slots before getChildren so the network children are present
            // to be found.
            driverContainer.loadSlots();
           try
           {
         setPanoptixInfo("");
         // Only the first network is used; with none, indexing [0] throws the
         // ArrayIndexOutOfBoundsException handled by the outer catch.
         BPanoptixNetwork pxNet = 
            (BPanoptixNetwork)driverContainer.getChildren(BPanoptixNetwork.class)[0];
         
           
       BDevice[] devices = pxNet.getDevices();
       // Captured before sampling and stored as every uploaded point's new lastUpdateSent, so the
       // next run collects from this moment.
       BAbsTime when = BAbsTime.now();
       // Parallel arrays: histories and samples are pushed together, so the point at index i pairs
       // with the samples at index i.
       Array histories = new Array(BControlPoint.class,0);
       Array samples = new Array(BPanoptixPointSamples.class,0);
       for(int i = 0; i < devices.length; i++)
       {
       BPanoptixDevice dev = (BPanoptixDevice)devices[i];
       
       //If it is not a meter
       if (dev.getEquipmentType().indexOf("Meter") == -1)
       {
           // Handles only devices whose equipment type lacks the case-sensitive substring "Meter";
           // for example "AHU" is processed here while "Electric Meter" is left to the meter
           // upload.
           BIPanoptixWritable[] points = 
              (BIPanoptixWritable [])dev.getPoints().getChildren(BIPanoptixWritable.class);
           for(int j = 0; j < points.length; j++)
           {
               // A point with a blank ID gets an error message and is skipped; any other point has
               // its earlier message cleared.
               if (points[j].getPanoptixPointId().equals("")) 
               {
                   points[j].setPanoptixInfo("Upload History Error: Blank Panoptix Point ID.  Please Upload Point.");
                   continue;
               }
               else
               {
                   points[j].setPanoptixInfo("");
               }
              // The writable point's realPoint ord is resolved relative to this service to reach
              // the control point passed to getSamples.
              BControlPoint point = (BControlPoint)
                  points[j].getRealPoint().get(this);
              BAbsTime lastUpdate = points[j].getLastUpdateSent();

              BPanoptixPointSamples pointSamples =
                  PanoptixUtil.getSamples(
                    (BControlPoint)points[j], point, lastUpdate);
              // Only points with at least one sample are queued, which keeps both arrays aligned
              // and leaves idle points out of the batch.
              if (pointSamples.getSampleVals().getItemCount() > 0)
              {
                 samples.push(pointSamples);   
                 histories.push(points[j]);
              }
           }
           
         }
       }
       try
       {
         // All samples go in one call; if it returns false, no lastUpdateSent changes and no
         // message is set, so the next run gathers again from the old times.
         if (getPanoptixComm().addMultiPointSamples(histories,samples, true))
         {
            // Every queued point receives the same timestamp captured before sampling.
            for(int i = 0; i < histories.size(); i++)
               ((BIPanoptixWritable)histories.get(i)).setLastUpdateSent(when);
         }
       }
       catch(Exception e)
       {
           e.printStackTrace();
           setPanoptixInfo("Failed to upload samples.  Please retry.");
       }
    }
    catch(ArrayIndexOutOfBoundsException ao)
    {
       // Only an out-of-range index reaches here; other runtime exceptions raised while gathering
       // samples propagate to the caller.
       setPanoptixInfo("No Panoptix Network found");
    }
           
       }
       
       /**
        * Upload Meter History to Panoptix
        */
       public void doUploadMeterHistory()
       {           
    	   // Same flow as doUploadPointHistory, except that it selects devices whose equipment
    	   // type contains "Meter".
    	   BOrd ord = BOrd.make("station:|slot:/Drivers");
           BDriverContainer driverContainer = (BDriverContainer)ord.get();
            
            driverContainer.loadSlots();
       try
       {
         setPanoptixInfo("");
         BPanoptixNetwork pxNet = 
            (BPanoptixNetwork)driverContainer.getChildren(BPanoptixNetwork.class)[0];
         
           
       BDevice[] devices = pxNet.getDevices();
       BAbsTime when = BAbsTime.now();
       Array histories = new Array(BControlPoint.class,0);
       Array samples = new Array(BPanoptixPointSamples.class,0);
       for(int i = 0; i < devices.length; i++)
       {
       BPanoptixDevice dev = 
            (BPanoptixDevice)devices[i];
       //If it is a meter
       if (dev.getEquipmentType().indexOf("Meter") > -1)
       {
           // Points of meter devices only; the blank-ID check, sampling and queuing below mirror
           // the non-meter upload.
           BIPanoptixWritable[] points = 
              (BIPanoptixWritable [])dev.getPoints().getChildren(BIPanoptixWritable.class);
           for(int j = 0; j < points.length; j++)
           {
               if (points[j].getPanoptixPointId().equals("")) 
               {
                   points[j].setPanoptixInfo("Upload History Error: Blank Panoptix Point ID.  Please Upload Point.");
                   continue;
               }
               else
               {
                   points[j].setPanoptixInfo("");
               }
              BControlPoint point = (BControlPoint)
                  points[j].getRealPoint().get(this);
              BAbsTime lastUpdate = points[j].getLastUpdateSent();
                  
              BPanoptixPointSamples pointSamples =
                  PanoptixUtil.getSamples(
                    (BControlPoint)points[j], point, lastUpdate);
              if (pointSamples.getSampleVals().getItemCount() > 0)
              {
                 samples.push(pointSamples);   
                 histories.push(points[j]);
              }
           }
           
         }
       }
       try
       {
         // As with point history, a false result leaves every lastUpdateSent unchanged, so those
         // samples are collected again on the next run.
         if (getPanoptixComm().addMultiPointSamples(histories,samples, true))
         {
            for(int i = 0; i < histories.size(); i++)
            {
               ((BIPanoptixWritable)histories.get(i)).setLastUpdateSent(when);
            }
         }
       }
       catch(Exception e)
       {
           e.printStackTrace();
           setPanoptixInfo("Failed to upload samples.  Please retry.");
       }
    }
    catch(ArrayIndexOutOfBoundsException ao)
    {
        setPanoptixInfo("No Panoptix Network found");
    }
           
    }
      

      /**
       * Returns true only when loadModule gives back a non-null module; any exception is swallowed
       * and reported as false.
       */
      public boolean isModuleLoaded(String moduleName)
      {
         try 
         {
            NModule nm = 
               Nre.moduleManager.loadModule(moduleName);
            
            if (nm != null ) 
            {
                System.out.println("...PanoptixService get Module Manager, module: "+moduleName+" EXISTS!  "+nm);
               return true;
            }
            else
            {
               System.out.println("...PanoptixService get Module Manager, module: "+moduleName+" Does not EXIST!");
               return false;
            }
         }
         catch(Exception e)
         {
            return false;
         }

      }

}
