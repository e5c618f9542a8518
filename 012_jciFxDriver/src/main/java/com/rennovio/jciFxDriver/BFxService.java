/*
 * Runs when the station starts this service. It first checks the license for a brand feature and,
 * if that check fails, faults the service and stops. Otherwise it enables three mixin types, makes
 * sure a servlet child exists on the station, adds missing tuning policies to every N2 network and
 * to the BACnet network, subscribes the children of several station services, fills empty user
 * help-file settings, puts a logo on the web service and may lower the minimum free disk
 * percentage. Most steps sit in their own try block, so a failure prints a message and the next
 * step still runs. isFacExpBrand later reads the service status back through an ord, so the fault
 * set on a failed license check is what makes it report false.
 */
package com.rennovio.jciFxDriver;

import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.rennovio.jciSupport.BJciMakeTuningPolicies;
import com.rennovio.jciSupport.BJciProxyPointMixin;
import com.rennovio.jciSupport.ReflectUtils;
import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.platform.BPlatformServiceContainer;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.qnx.BSystemPlatformServiceQnx;
import com.tridium.sys.Nre;
import com.tridium.sys.module.NModule;

import javax.baja.alarm.BAlarmService;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.email.BEmailService;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.web.BWebService;
import javax.baja.web.BWebServlet;

/** 
 * BFxService checks the Facility Explorer brand license and, on start,
 * configures mixins, tuning policies, subscriptions and the web logo.
 */

public class BFxService extends  BAbstractService
{ 
    /**
     * Loaded once in the static block below; getType returns it, getService looks the service up
     * by it, and initServiceTypes lists it.
     */
    public static final Type TYPE;   
    static 
    {
        TYPE = Sys.loadType(BFxService.class);       			// get the type
    }                            

    /**
     * Vendor and feature names passed to the license manager; isFacilityExplorerBrand compares the
     * feature's brandId with facilityExplorerBrandId, ignoring case.
     */
    static String vendorTridium = "tridium";
    static String featureBrand = "brand";
    static String facilityExplorerBrandId = "FacExp";
    
    ///////////////////////////////
    //Logo for the web service
    ///////////////////////////////  
    final static BOrd JciFxLogo  = BOrd.make("module://jciFxDriver/com/rennovio/jciFxDriver/hx/jcifxlogo.jpg");
    
    /**
     * Module lexicon that supplies the tuning-policy slot names and the help-file names. Renaming
     * a key there changes which slot names the find-by-name checks look for, so existing policies
     * would no longer be found and a second copy would be added.
     */
    final static Lexicon lex = 
        Lexicon.make(BFxService.class);
  

    public Type getType() { return TYPE; }                       

    /**
     * get the FxService from the current station
     *
     * @return the instance of the FxService for the station
     */
    public static BFxService getService()
    {
        // Finds the running instance by TYPE, which works because getServiceTypes reports TYPE for
        // this service.
        return (BFxService)Sys.getService(TYPE);
    }  
   

    /**
     * Types this service reports itself under; filled once by the constructor.
     */
    private Type[] serviceTypes;

    public Type[] getServiceTypes()
    {
        return serviceTypes;  
    }

    
    /**
     * getAllN2Equipment at the station
     *
     * @return all N2 equipment
     */
    public static BComponent[] getAllN2Equipment()
    { 
        BComponent[] allEquipment;

        try
        {           
            // The type is named by a module:type string, so this code refers to no N2 driver
            // class. If the name does not resolve or the lookup throws, null is returned, and
            // callers must check for it.
            allEquipment = Sys.getServices(Sys.getType("jcin2:JciN2Network"));
        }
        catch (Exception e)
        {
            allEquipment = null;
        }

        return allEquipment;
    }
 
     /**
     * getBacnetEquipment at the station
     *
     * @return the BACnet network
     */
    public static BComponent getBacnetEquipment()
    { 
        BComponent bacNetComponent;

        try
        {         
            // Only a single BACnet network is returned; any exception gives null, which
            // serviceStarted treats as no BACnet network to configure.
            bacNetComponent = Sys.getService(Sys.getType("bacnet:BacnetNetwork"));
        }
        catch (Exception e)
        {
            bacNetComponent = null;
        }

        return bacNetComponent;
    }

    /**
     * getAllLonEquipment at the station
     *
     * @return all LON equipment
     */
    public static BComponent[] getAllLonEquipment()
    { 
        BComponent[] allEquipment;

        try
        {
            // Same pattern for LON networks: any exception gives null.
            allEquipment = Sys.getServices(Sys.getType("lonworks:LonNetwork"));
        }
        catch (Exception e)
        {
            allEquipment = null;
        }

        return allEquipment;
    }

    /////////////////////////////////////////////////
    //  serviceStarted
    /////////////////////////////////////////////////

    public void serviceStarted()
    {    
        BComponent[] bComponents;
        BDevice[] bDevice;  
        BComponent bDev;       
        BDeviceNetwork devNetwork; 
        BComponent bacNetTransportComp;
        BTuningPolicy bTunePolicy;
        
        ///////////////////////////////////////////
        //  Only run Facility Explorer....
        ///////////////////////////////////////////
        if(!isFacilityExplorerBrand()) 
        {
            // License gate. Without the brand feature the status becomes fault, the config failure
            // is recorded and the method returns before any mixin, policy or subscription work, so
            // an unlicensed station is left unchanged.
            System.out.println("BFxService::serviceStarted "+
                    "DID NOT find FacExp Brand!");    
            setStatus(BStatus.fault);
            configFail("FxService NOT LICENSED");            
            configFatal("NOT Licensed to run Facility Explorer");
            return;
        }     
        
        // The mixins are enabled before setUserHelpDefaults runs. That method reads BJciUserMixIn
        // from the admin, the guest and each user, and without the mixin those reads fail and the
        // help defaults are skipped.
        Sys.getStation().getComponentSpace().enableMixIn(
            com.rennovio.jciFxDriver.BJciUserMixIn.TYPE);
        Sys.getStation().getComponentSpace().enableMixIn(
            com.rennovio.jciFxDriver.BJciDeviceMixIn.TYPE);
        Sys.getStation().getComponentSpace().enableMixIn(
            BJciProxyPointMixin.TYPE);  
        
        ///////////////////////////////////////////////
        // Make sure Servlets are configured properly:
        ///////////////////////////////////////////////
        BStation station = Sys.getStation();  
        // Slots are loaded before the lookup so an existing MyServlet child is found. A new
        // BMyServlet is added only when none is there, which keeps repeated starts from adding a
        // second one.
        if (station != null)
        {
            station.loadSlots();
            
            BWebServlet bMyServlet = 
                (BWebServlet)station.get("MyServlet");           
            
            if(bMyServlet == null)            
                station.add("MyServlet", new BMyServlet());           
        }
                
        try
        {
            // One subscriber is shared by every subscribe call below, from the app children
            // through to the driver container.
            N2NavSubscriber navSub = new N2NavSubscriber();                                       

            ///////////////////////////////////////////////////////////////////////
            // Try/catch to check for Tuning Policy and add Slave Policy to ALL of
            // the N2 Networks.
            ///////////////////////////////////////////////////////////////////////
            try
            {
                bComponents = getAllN2Equipment();            
            
                if(bComponents != null)
                {          
                    // Every N2 network gets a slave tuning policy unless one already matches the
                    // built slave policy. The match is by content through findSlaveTuningPolicy,
                    // not by name. The catch sits outside this loop, so an exception on one
                    // network skips every network after it.
                    for (int n2Index = 0; n2Index < bComponents.length; n2Index++)
                    { 
                        bacNetTransportComp = bComponents[n2Index];
                 
                        //////////////////////////////////////////////////////////////
                        // BTuningPolicyMap & BTuning Policy support
                        //////////////////////////////////////////////////////////////
                        BTuningPolicyMap policyMap = 
                            ((BBasicNetwork)bacNetTransportComp).getTuningPolicies();
                
                        // Null here means no policy in the map equals the slave policy, whatever
                        // slot name it has.
                        bTunePolicy = findSlaveTuningPolicy(policyMap);
            
                        if(bTunePolicy == null)
                        {    
                            try
                            {
                                //5 is the N2 slave policy
                                BTuningPolicy jciTunePolicy =  
                                    (BTuningPolicy)BJciMakeTuningPolicies.makePolicy(5);
                            
                                if(jciTunePolicy != null)
                                { 
                                    // Added under the slot name from the lexicon key
                                    // N2TuningPolicyName.Slave; a failure is printed by the inner
                                    // catch and the loop moves on to the device lookup and the
                                    // next network.
                                    policyMap.add(lex.getText("N2TuningPolicyName.Slave"),  
                                        jciTunePolicy);
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }                
                    
                        ///////////////////////////////////////////////
                        //  now get the n2 devices under the network.
                        ///////////////////////////////////////////////           
                        devNetwork = (BDeviceNetwork)bacNetTransportComp;
                    
                        bDevice = devNetwork.getDevices();  
                        
                        for(int n2DevIndex = 0; n2DevIndex < bDevice.length; 
                            n2DevIndex++)
                        {                     
                            bDev = bDevice[n2DevIndex];
                        }            
                    }
                }
            }
            catch (Exception e)
            { 
                System.out.println("BFxService::serviceStarted, "+
                    "n2Network Components not started");
            }           
            
            
            //////////////////////////////////////////////////
            //  Configure TuningPolices on the BacNet Network
            //////////////////////////////////////////////////
            try
            {
                // The BACnet policy map is read by the property name tuningPolicies through
                // ReflectUtils and then cast, so this block refers to no BACnet class.
                // setupJCIPolicies adds only the policy names that are missing.
                bacNetTransportComp = getBacnetEquipment();                               
                                
                if(bacNetTransportComp != null)
                {                             
                    BTuningPolicyMap policyMap = (BTuningPolicyMap)
                        ReflectUtils.getPropertyGeneralValue(bacNetTransportComp, "tuningPolicies");
                
                    if(policyMap != null)
                    {                                           
                        //modify the Tuning Policy                
                        setupJCIPolicies(policyMap);                
                    }
                }
            }
            catch (Exception e)
            { 
                e.printStackTrace();
            }                    
                           
            ///////////////////////////////////////////////
            //  now get the JCINetwork service for the App
            ///////////////////////////////////////////////
            try
            {          
                // Children of the appliance app service are subscribed. A missing service or any
                // failure only prints a message, and the blocks that follow still run because each
                // service has its own try.
                BJciApplianceApp jciApp = (BJciApplianceApp)Sys.getService(BJciApplianceApp.TYPE);            
                       
                if(jciApp != null)
                {                                       
                    BComponent[] bApps = jciApp.getChildComponents();
                
                    for (int appIndex = 0; appIndex < bApps.length; appIndex++)
                    {                  
                        BComponent bApp = bApps[appIndex]; 
                    }
                
                    //Subscribe the App
                    navSub.subscribe(jciApp.getChildComponents(), 10, 
                        null);           
                }
            }
            catch (Exception e)
            {
                System.out.println("BFxService::serviceStarted, "+
                    "JciApp Component not started");
            }                    
           
            ///////////////////////////////////////////////
            //  now get the Alarm service for the App
            ///////////////////////////////////////////////
            try
            {          
                // Alarm service children are subscribed the same way as the app children.
                BAlarmService bAlarmService = 
                    (BAlarmService)Sys.getService(BAlarmService.TYPE);
                
                if(bAlarmService != null)
                {                   
                    BComponent[] alarmComp 
                        = bAlarmService.getChildComponents();
                
                    for (int alarmIndex = 0; alarmIndex < alarmComp.length; alarmIndex++)
                    {             
                        BComponent alarmApp = alarmComp[alarmIndex]; 
                    }
                
                    //Subscribe the Alarm(s)
                    navSub.subscribe(bAlarmService.getChildComponents(), 
                        5, 
                        null);              
                }
            }
            catch (Exception e)
            {
                System.out.println("BFxService::serviceStarted, "+
                    "alarm Component not started");
            }
            
            ///////////////////////////////////////////////
            //  now get the EmailService
            ///////////////////////////////////////////////
            try
            {          
                // Email service children are subscribed the same way as the alarm children.
                BEmailService bEmailService = 
                    (BEmailService)Sys.getService(BEmailService.TYPE);
                
                if(bEmailService != null)
                {                   
                    BComponent[] emailComp 
                        = bEmailService.getChildComponents();
                
                    for (int emailIndex = 0; emailIndex < emailComp.length; emailIndex++)
                    {             
                        BComponent emailApp = emailComp[emailIndex]; 
                    }
                
                    //Subscribe the Email component(s)
                    navSub.subscribe(bEmailService.getChildComponents(), 
                        5, 
                        null);              
                }
            }
            catch (Exception e)
            {
                System.out.println("BFxService::serviceStarted, "+
                    "alarm Component not started");
            }
            
            ///////////////////////////////////////////////
            //  now get the UserService            
            ///////////////////////////////////////////////
            try
            {          
                // User service children are subscribed, then setUserHelpDefaults fills empty
                // help-file values; both happen only when the user service is found.
                BUserService bUserService = 
                    (BUserService)Sys.getService(BUserService.TYPE);
                
                if(bUserService != null)
                {                   
                    BComponent[] userComp = bUserService.getChildComponents();
                
                    for (int userIndex = 0; userIndex < userComp.length; userIndex++)
                    {             
                        BComponent userApp = userComp[userIndex]; 
                    }
                
                    //Subscribe the User(s)
                    navSub.subscribe(bUserService.getChildComponents(), 3, 
                        null); 
                    
                    //Set the default help files
                    setUserHelpDefaults(bUserService);
                }
            }
            catch (Exception e)
            {
                System.out.println("BFxService::serviceStarted, "+
                    "UserService, Component not started");
            }
            
            
            ///////////////////////////////////////////////
            // Now add in the LOGO
            ///////////////////////////////////////////////
            try
            {
                BWebService bWebService =
                    (BWebService)Sys.getService(BWebService.TYPE);
                
                if(bWebService!=null)
                {
                    // The logo is added only when the web service has no logo slot, and the login
                    // template is cleared to BTypeSpec.NULL in the same step. Once the slot
                    // exists, later starts leave any login template set afterwards untouched.
                    if(bWebService.get("logo") == null)
                    {     
                        //Add the logo, clear the users login template
                        bWebService.setLoginTemplate(BTypeSpec.NULL);
                                                                     
                        //Now put the logo on the web service
                        bWebService.add("logo",JciFxLogo);                            
                    }
                }
            }
            catch (Exception e)
            {
                System.out.println("BFxService::serviceStarted, "+
                    "WebService, Component not started");    
                e.printStackTrace();
            }           
            
            //////////////////////////////////////////////////
            //  Now "Subscribe" to the Driver Container
            /////////////////////////////////////////////////
            BDriverContainer driverContainer = (BDriverContainer)
                Sys.getService(BDriverContainer.TYPE);            
            
            // This lookup is outside any inner try, so an exception here goes to the outer catch
            // and skips the module check, the platform lookups and the disk percentage update
            // below.
            if(driverContainer != null)            
                navSub.subscribe(driverContainer.getChildComponents(), 
                    1, null);            
                                    
            // Prints whether the module named novusEdge can be loaded.
            isModuleLoaded("novusEdge");                 
            try
            {
                BPlatformServiceContainer platServCont = 
                    (BPlatformServiceContainer)Sys.getService(BPlatformServiceContainer.TYPE);
            }
            catch (Exception e)
            { 
                String errMsg = "BFxService::serviceStarted, "+
                    "BSerialPortPlatformServiceQnx not started";      
                System.out.println(errMsg);
            }                          

            String platformModel;
            try
            {
                // platformModel takes the system platform service's model, or 403 when the service
                // is absent or the lookup throws.
                BSystemPlatformService systemService = 
                    (BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE);

                if(systemService != null)
                    platformModel = systemService.getModel();
                else
                    platformModel = "403";
            }
            catch (Exception e)
            {
                platformModel = "403";
                String errMsg = "BFxService Test PlatformService ERROR = "+e.getMessage();
                System.out.println(errMsg);
                e.printStackTrace();
            }
           // Runs last, and only when nothing earlier escaped to the outer catch; it passes 2 as
           // the new minimum free disk percentage.
           updateMinDiskPct(2);                
        }
        catch (Exception e)
        { 
            // Catches anything no inner block handled and prints it; the service status is not
            // changed here.
            String errMsg = "BFxService.serviceStarted ERROR = "+e.getMessage(); 
            System.out.println(errMsg);
            e.printStackTrace();
        }  //end of inline catch    
    }
  
    /**
      *  updateMinDiskPct sets the minimum free disk percentage on 403 hosts
      *  when it is currently 10.
      */
    public void updateMinDiskPct(int freeDiskPct)
    {
        try
        {
            BSystemPlatformService systemServices = null;
                    
            // If the platform service is absent or is not the Qnx subclass, the following call or
            // cast throws and is printed, and nothing is changed.
            systemServices = (BSystemPlatformService)Sys.getService(
                BSystemPlatformService.TYPE); 
                                                    
            // The service is leased before its host id and disk settings are read.
            systemServices.lease();
            
            // When the host id contains 403 (indexOf above zero), the percentage is changed only
            // if it is exactly 10. Example with freeDiskPct 2 from serviceStarted: 10 becomes 2,
            // while 15 or an already-lowered 2 is left as is, so repeated starts do not keep
            // changing it.
            if(systemServices.getHostId().indexOf("403") > 0) 
            {                       
                BSystemPlatformServiceQnx qnxServices = 
                    (BSystemPlatformServiceQnx)systemServices;

                int minDisk = qnxServices.getMinFreeDiskPercentage();
                
                if (minDisk == 10)
                {
                    qnxServices.setMinFreeDiskPercentage(freeDiskPct);
                    minDisk = qnxServices.getMinFreeDiskPercentage();    
                }                                            
            }     
        }
        catch (Exception e)
        { 
            System.out.println("...updateMinDiskPct, SystemPlatformServices get service ERROR ");
            e.printStackTrace();
        }    
    }
    
    

    ///////////////////////////////////////////////////////////////////////////
    // isFacExpBrand  checks the service config to see if it is FacExp 
    ///////////////////////////////////////////////////////////////////////////
    /**  
     *  isFacExpBrand checks that the FxService under the given ord is
     *  running with an ok status.
     */
    public static boolean isFacExpBrand(BOrd ord)
    {    
        boolean isFacilityExplorer = false;
        BFxService service = null;    
        
        try
        {
            // Resolves the FxService under the given ord and treats an ok status as the brand
            // license being present, because serviceStarted sets fault when the license check
            // fails. Any exception, including a failed resolution or a different type at that
            // path, returns false.
            service = (BFxService)BOrd.make(ord, "service:jciFxDriver:FxService ").get();               
            if(service.getStatus().isOk())       
            {
                isFacilityExplorer = true;            		        		
            } 
        }
        catch (Exception e)
        {
            System.out.println(" isFacExpBrand ERROR "); 
            e.printStackTrace();
            isFacilityExplorer = false;            
        }

        return(isFacilityExplorer);    
    }
    
    public static  boolean isFacilityExplorerBrand()
    {
        Feature lexFeature;

        boolean isFacilityExplorer = false;
        String featureString;
        String[] fList;

        try
        {
            // Returns true only when the brand feature exists, passes check(), is not expired and
            // has a brandId equal to facilityExplorerBrandId ignoring case. Every other path,
            // including any exception from the lookup or from check(), ends with false. Example: a
            // brandId that differs only in letter case still returns true.
            lexFeature =
                Sys.getLicenseManager().getFeature(vendorTridium,
                    featureBrand);
            if (lexFeature==null)
            {
                return false;
            }
            lexFeature.check(); // Throws exception if no license.
            if (lexFeature.isExpired())
            {
                return false;
            }
            if (lexFeature.get("brandId").equalsIgnoreCase(facilityExplorerBrandId))
                return true;

            fList =  lexFeature.list();
            for(int i = 0; i < fList.length; i++)
            {
                featureString = lexFeature.get(fList[i]);
            }
        }
        catch (Exception e)
        {
            System.out.println("License Exception: " + e);
        }

        return (isFacilityExplorer);
    }
    
    
    public boolean isModuleLoaded(String moduleName)
    { 
        boolean moduleExists = false; 
        NModule module;
        
        try
        {        
            // A non-null module gives true and a null one gives false, each with a printed line.
            // An exception also gives false, with nothing printed.
            module = Nre.moduleManager.loadModule(moduleName);
            
            if(module != null) 
            {                
                moduleExists = true;
                
                String info = "...FXService get Module Manager, module: "+
                    moduleName+" EXISTS!  " +module;                
                
                System.out.println(info);
            }
            else
            {                
                String info = 
                    "...FXService get Module Manager, module: "+
                    moduleName +" Does not EXIST!";  
                
                System.out.println(info);
            }
        }
        catch (Exception e)
        {
            moduleExists = false;
        }   
  
        return(moduleExists);
    }
    
    //////////////////////////////////////////////////////////////////////
    //  setUserHelpDefaults     
    /////////////////////////////////////////////////////////////////////
    public void setUserHelpDefaults(BUserService bUserService)
    {
        BComponent userTypes;
        String helpFileName = "";
        String adminHelpFileName = "";       
        
        try
        {
            // Both names come from the lexicon. Super users get adminHelpFileName and everyone
            // else gets helpFileName.
            helpFileName = lex.get("menuitem.helpFileName");
            adminHelpFileName = lex.get("menuitem.adminHelpFileName");
               
            BUser bAdmin = bUserService.getAdmin();
            BJciUserMixIn jciAdminMix = (BJciUserMixIn)bAdmin.getMixIn(
                BJciUserMixIn.TYPE);  
            
            // Only an empty help file is replaced, so a value already set on a user is kept across
            // restarts.
            if (jciAdminMix.getHelpFile().length()==0)
            { 
                jciAdminMix.setHelpFile(adminHelpFileName);
            }
           
            BUser bGuest = bUserService.getGuest();
            BJciUserMixIn jciGuestMix = (BJciUserMixIn)bGuest.getMixIn(
                BJciUserMixIn.TYPE);
            
            if (jciGuestMix.getHelpFile().length()==0)
            {       
                // The guest gets the plain help file.
                jciGuestMix.setHelpFile(helpFileName);
            }
            
            //////////////////////////////////////
            // We now need to look at subscribed users in the 
            // groups:
            //////////////////////////////////////        
            userTypes = bUserService.get("userTypes").asComponent();
            // Users are taken from the children of the userTypes slot. Each user with an empty
            // help file gets the admin name if its permissions mark it super user, otherwise the
            // plain name. Example: an empty super user ends with adminHelpFileName, an empty
            // non-super user with helpFileName, and a user with any value keeps it.
            BUser[] usersList  = (BUser[])userTypes.getChildren(BUser.class);
            
            boolean superUser = false;
        
            BUser user;
            for (int i = 0; i < usersList.length; i++)
            {
                user = usersList[i];
           
                //Get the JciUserMixIn    
                BJciUserMixIn jciUserMixIn = 
                    (BJciUserMixIn)user.getMixIn(BJciUserMixIn.TYPE);
            
                if (jciUserMixIn.getHelpFile().length()==0)
                {
                    superUser = user.getPermissions().isSuperUser();                                
                
                    if(superUser == true)
                        jciUserMixIn.setHelpFile(adminHelpFileName);
                    else
                        jciUserMixIn.setHelpFile(helpFileName);
                }            
            } 
        }
        catch(Exception e)
        {
            // Any failure, such as a user without the mixin or a missing userTypes slot, stops the
            // remaining users and only prints this message.
            String error = "...FXService setUserHelpDefaults was NOT set";
            System.out.println(error);
        }
            
        return;       
    } 
    
    public String test()
    { 
        return("unknown");    
    }
   
    
    /////////////////////////////////////////////////////////////////////
    //    findPolicyByName
    ////////////////////////////////////////////////////////////////////
    public BTuningPolicy findPolicyByName(BTuningPolicyMap policyMap, 
        String name)
    {   
        String tunePolicyName;  
        BTuningPolicy bTunePolicy = null;    
                 
        BTuningPolicy[] tuningPolicies = policyMap.getPolicies();
        
        // Linear scan for the first policy whose getName equals name exactly. bTunePolicy is reset
        // to null on each mismatch, so a failed search returns null rather than the last policy
        // seen. An empty map returns null, and null entries are skipped because instanceof is
        // false for null.
        for (int j = 0; j < tuningPolicies.length; j++)
        {
            if(tuningPolicies[j] instanceof BTuningPolicy) 
            { 
                bTunePolicy = (BTuningPolicy)tuningPolicies[j];                   
           
                tunePolicyName = bTunePolicy.getName();  
                
                if(tunePolicyName.equals(name))  
                {             
                    break;
                }
                else
                {
                   bTunePolicy = null; 
                }                                
            }
        }                
                
        return(bTunePolicy);      
    }   
    
    /////////////////////////////////////////////////////////////////////
    //  findSlaveTuningPolicy
    ////////////////////////////////////////////////////////////////////
    public BTuningPolicy findSlaveTuningPolicy(BTuningPolicyMap policyMap)
    {
        BTuningPolicy bTunePolicy = null;        
       
        BTuningPolicy[] tuningPolicies = policyMap.getPolicies();
        
        // Builds a reference slave policy (index 5) and returns the first entry that equalN2Policy
        // judges equal to it, so the match is by content and the slot name does not matter.
        // Returns null when none matches. A fresh reference is built on every call.
        BComponent localSlavePolicy = BJciMakeTuningPolicies.makePolicy(5); 
        
        for (int j = 0; j < tuningPolicies.length; j++)
        {
            if(tuningPolicies[j] instanceof BTuningPolicy) 
            { 
                bTunePolicy = (BTuningPolicy)tuningPolicies[j];  
                
                boolean isMatch = BJciMakeTuningPolicies.equalN2Policy(bTunePolicy, 
                    5, localSlavePolicy );
           
                if(isMatch)
                {             
                    break;
                }
                else
                {
                   bTunePolicy = null; 
                }                                
            }
        }                
                
        return(bTunePolicy);      
    }    
    
   /////////////////////////////////////////////////////////////////////
    //  setupJCIPolicies
    /////////////////////////////////////////////////////////////////
    public void setupJCIPolicies(BTuningPolicyMap policyMap)
    {
        BTuningPolicy bTunePolicy = null;        
       
        // Indexes pair with names as 0 PersistedSlow, 2 HwFast, 1 HwNormal, 3 Network and 4
        // NetworkPeer. Keep these pairs in step with the find methods below, which pass the same
        // numbers to equalBacnetPolicy.
        BComponent bacnetPersistedSlow = BJciMakeTuningPolicies.makePolicy(0);
        BComponent bacnetHwFast = BJciMakeTuningPolicies.makePolicy(2);
        BComponent bacnetHwNormal = BJciMakeTuningPolicies.makePolicy(1);        
        BComponent bacnetNetInput = BJciMakeTuningPolicies.makePolicy(3);
        BComponent bacnetNetInputPeer = BJciMakeTuningPolicies.makePolicy(4);    
        
        // Unlike the N2 path, existence is checked by slot name. A policy is added only when no
        // entry has the lexicon name, so an edited policy under that name is left as is, while a
        // renamed one leads to a second copy being added.
        bTunePolicy = findPolicyByName(policyMap,
            lex.getText("BacnetTuningPolicyName.PersistedSlow"));  
        
        if(bTunePolicy == null)        
            policyMap.add(lex.getText("BacnetTuningPolicyName.PersistedSlow"),bacnetPersistedSlow); 
        
        bTunePolicy = findPolicyByName(policyMap,
            lex.getText("BacnetTuningPolicyName.HwFast"));  
        
        if(bTunePolicy == null)        
            policyMap.add(lex.getText("BacnetTuningPolicyName.HwFast"),bacnetHwFast);
                
        bTunePolicy = findPolicyByName(policyMap,
            lex.getText("BacnetTuningPolicyName.HwNormal"));  
        
        if(bTunePolicy == null)        
            policyMap.add(lex.getText("BacnetTuningPolicyName.HwNormal"),bacnetHwNormal);                
            
        bTunePolicy = findPolicyByName(policyMap,
            lex.getText("BacnetTuningPolicyName.Network"));  
        
        if(bTunePolicy == null)        
            policyMap.add(lex.getText("BacnetTuningPolicyName.Network"),bacnetNetInput);
        
        bTunePolicy = findPolicyByName(policyMap,
            lex.getText("BacnetTuningPolicyName.NetworkPeer"));  
        
        if(bTunePolicy == null)        
            policyMap.add(lex.getText("BacnetTuningPolicyName.NetworkPeer"),bacnetNetInputPeer);                  
        
    }
    
     /////////////////////////////////////////////////////////////////////
    //  findBacnetPersistedSlow
    /////////////////////////////////////////////////////////////////
    public boolean findBacnetPersistedSlow(BTuningPolicy bTunePolicy, BTuningPolicyMap 
        bacNetPolicyMap)
    {      
        boolean isMatched = false;              
        BTuningPolicy[] tuningPolicies = bacNetPolicyMap.getPolicies();  
        
        // Returns true at the first entry that equalBacnetPolicy judges equal to bTunePolicy under
        // index 0. An empty map or no match returns false. The four methods below repeat this with
        // indexes 2, 1, 3 and 4.
        for (int j = 0; j < tuningPolicies.length; j++)
        {
            if(tuningPolicies[j] instanceof BTuningPolicy) 
            {  
                isMatched = BJciMakeTuningPolicies.equalBacnetPolicy(tuningPolicies[j],
                    0, bTunePolicy); 
                                
                if(isMatched)                
                    break;               
            }
        }                
                
        return(isMatched);      
    }
    
     /////////////////////////////////////////////////////////////////////
    //  findBacnetHwFast
    /////////////////////////////////////////////////////////////////
    public boolean findBacnetHwFast(BTuningPolicy bTunePolicy, BTuningPolicyMap 
        bacNetPolicyMap)
    {      
        boolean isMatched = false;              
        BTuningPolicy[] tuningPolicies = bacNetPolicyMap.getPolicies();  
        
        // Index 2, the pairing setupJCIPolicies uses for HwFast.
        for (int j = 0; j < tuningPolicies.length; j++)
        {
            if(tuningPolicies[j] instanceof BTuningPolicy) 
            {  
                isMatched = BJciMakeTuningPolicies.equalBacnetPolicy(
                    tuningPolicies[j],
                    2, bTunePolicy); 
                                
                if(isMatched)                
                    break;               
            }
        }                
                
        return(isMatched);      
    }
    
     /////////////////////////////////////////////////////////////////////
    //  findBacnetHwNormal
    /////////////////////////////////////////////////////////////////
    public boolean findBacnetHwNormal(BTuningPolicy bTunePolicy, BTuningPolicyMap 
        bacNetPolicyMap)
    {      
        boolean isMatched = false;              
        BTuningPolicy[] tuningPolicies = bacNetPolicyMap.getPolicies();  
        
        // Index 1, the pairing setupJCIPolicies uses for HwNormal.
        for (int j = 0; j < tuningPolicies.length; j++)
        {
            if(tuningPolicies[j] instanceof BTuningPolicy) 
            {  
                isMatched = BJciMakeTuningPolicies.equalBacnetPolicy(
                    tuningPolicies[j],
                    1, bTunePolicy); 
                                
                if(isMatched)                
                    break;               
            }
        }                
                
        return(isMatched);      
    }
    
    /////////////////////////////////////////////////////////////////////
    //  findBacnetNetworkInput
    /////////////////////////////////////////////////////////////////
    public boolean findBacnetNetworkInput(BTuningPolicy bTunePolicy, BTuningPolicyMap 
        bacNetPolicyMap)
    {      
        boolean isMatched = false;              
        BTuningPolicy[] tuningPolicies = bacNetPolicyMap.getPolicies();  
        
        // Index 3, the pairing setupJCIPolicies uses for the Network name.
        for (int j = 0; j < tuningPolicies.length; j++)
        {
            if(tuningPolicies[j] instanceof BTuningPolicy) 
            {  
                isMatched = BJciMakeTuningPolicies.equalBacnetPolicy(
                    tuningPolicies[j],
                    3, bTunePolicy); 
                                
                if(isMatched)                
                    break;               
            }
        }                
                
        return(isMatched);      
    }
    
    /////////////////////////////////////////////////////////////////////
    //  findBacnetNetworkInputPeer
    /////////////////////////////////////////////////////////////////
    public boolean findBacnetNetworkInputPeer(BTuningPolicy bTunePolicy, BTuningPolicyMap 
        bacNetPolicyMap)
    {      
        boolean isMatched = false;              
        BTuningPolicy[] tuningPolicies = bacNetPolicyMap.getPolicies();  
        
        // Index 4, the pairing setupJCIPolicies uses for NetworkPeer.
        for (int j = 0; j < tuningPolicies.length; j++)
        {
            if(tuningPolicies[j] instanceof BTuningPolicy) 
            {  
                isMatched = BJciMakeTuningPolicies.equalBacnetPolicy(
                    tuningPolicies[j],
                    4, bTunePolicy); 
                                
                if(isMatched)                
                    break;               
            }
        }                
                
        return(isMatched);      
    }
    
    /**
     * @returns a new instance of the passed in 
     * type as a component
     *
     * @param typeName the type of object to create
     */
    private final BComponent newInstance(String typeName) 
        throws Exception      
    {
        // Creates a component from a module:type name. An unknown name throws to the caller, and
        // so does a type whose instance is not a BComponent, through the cast.
        Type type = Sys.getType(typeName);

        return (BComponent)type.getInstance();
    }
     
    // <editor-fold desc=" Initialize ServiceTypes " defaultstate="collapsed">                        

   

    private final void initServiceTypes()
    {
        // A single entry, this service's own type, which getService then uses to look the service
        // up.
        serviceTypes = new Type[] 
        {                    
            getType() ,               
        };
    }

    // </editor-fold>
 
    /**
    * Constructor
    */
    public BFxService()
    {
        // Filled at construction so getServiceTypes never returns null.
        initServiceTypes();
    }
}
