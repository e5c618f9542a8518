/*
 * Runs a desktop dialog that collects the platform and station logins, then builds a new station
 * on the local host and starts it. Either constructor puts the station name in the shared static
 * stationName and calls createImportStation. That method shows the login form again until the
 * admin password is strong and typed the same twice, and returns at once on cancel.
 * buildNewImportStation then copies the standard folders and importInfo.txt into the station
 * directory. It assembles services, drivers, users, categories and permissions into a BStation,
 * writes it as a zipped config.bog, and asks the platform daemon to stop every station and start
 * the new one.
 */
package com.rennovio.jciAutoImport;

import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;

import java.io.File;

import javax.baja.category.BCategory;
import javax.baja.category.BCategoryMask;
import javax.baja.category.BCategoryService;
import javax.baja.category.BOrdToCategoryMap;
import javax.baja.control.BControlPoint;
import javax.baja.email.BOutgoingAccount;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.FileUtil;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.platform.PlatformDaemon;
import javax.baja.platform.RemoteStation;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.PasswordRenderer;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFolder;
import javax.baja.util.BNameMap;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.web.mobile.BMobileWebProfileConfig;
import javax.baja.workbench.BWbShell;

/**
 * Dialog whose constructors do all the work; the instance fields hold the credentials and ports
 * read from the form, so buildNewImportStation can use them after the form has closed.
 */
public class BCreateImportStation
        extends BDialog {

  // private fields
  
  public static final Type TYPE = Sys.loadType(BCreateImportStation.class);
  /**
   * Shared by every instance and by both constructors; it is set before createImportStation runs
   * and is read by the build to name the station folder, the BStation and the station to start. It
   * stays empty when main gets no arguments.
   */
  static String stationName = "";

  /**
   * Permission bit masks, summed from the operator bits 1, 2, 4 and the admin bits 16, 32, 64
   * listed in the permissions table comment; for example 119 = 1+2+4+16+32+64 grants every right
   * to both, and 23 = 1+2+4+16.
   */
  static final int rwiRWIMask = 119;
  static final int rwiRMask = 23;
  static final int rwiRWMask = 55;
  static final int rwiRIMask = 87;
  static final int rRMask = 17;
  static final int rwRMask = 19;
  static final int rwRWMask = 51;
  static final int rwRWIMask = 115;
  /**
   * Masks with no admin bits: 1 is read only, 5 = 1+4, 3 = 1+2 and 7 = 1+2+4; riRMask, 21 =
   * 1+4+16, adds admin read.
   */
  static final int rMask = 1;
  static final int riMask = 5;
  static final int riRMask = 21;
  static final int rwMask = 3;
  static final int rwiMask = 7;

  /**
   * Category mask strings passed to BCategoryMask.make; the combined ones are hex sums of the
   * single ones, so "c" is 4+8, "e" is 2+4+8 and "f" is 1+2+4+8.
   */
  static final String vCat = "1";
  static final String oCat = "2";
  static final String mCat = "4";
  static final String cCat = "8";
  static final String mcCats = "c";
  static final String omcCats = "e";


  static final String vomcCats = "f";

  /**
   * "10" and "20" continue the same hex run past "f"; uCat is the mask the build gives the admin
   * user, the guest user and the Administrator template.
   */
  static final String eCat = "10";
  static final String uCat = "20";

  /**
   * File ords paired by position with categoryMasks to form the category service's ord map; the
   * two arrays must keep the same length and order, ten entries each.
   */
  static final BOrd[] uiComponents = {BOrd.make("file:"), BOrd.make("file:^alarm"), BOrd.make("file:^Graphics"), BOrd.make("file:^history"),
      BOrd.make("file:^px"), BOrd.make("file:^sysPxFile"), BOrd.make("file:^sysPxFileHx"), BOrd.make("file:^sysGraphicsFile"),
      BOrd.make("file:^sysGraphicsFileHx"), BOrd.make("file:^config.bog")};

  /**
   * Every entry is mCat, so each ord in uiComponents ends up with the same mask.
   */
  public static final BCategoryMask[] categoryMasks =
    {BCategoryMask.make(mCat), BCategoryMask.make(mCat), BCategoryMask.make(mCat), BCategoryMask.make(mCat), BCategoryMask.make(mCat),
        BCategoryMask.make(mCat), BCategoryMask.make(mCat), BCategoryMask.make(mCat), BCategoryMask.make(mCat), BCategoryMask.make(mCat)};

  /**
   * Set only in buildNewImportStation, to the baja home followed by "stations" and a separator.
   */
  String stationDirBase;
  String logMessages; // msgs generated during import wrt to errors or warnings

  BWbShell shell;
  PlatformDaemon plat;

  /**
   * Filled from the form once the passwords pass; platPort and platCredentials are later used to
   * reach the local platform daemon.
   */
  int platPort, foxPort;
  BUsernameAndPassword platCredentials, stationCredentials;

  static final BImage stationIcon = BImage.make("module://icons/x16/database.png");
  static final BImage wizardIcon = BImage.make("module://icons/x16/wizard.png");

  static final Lexicon lex = Lexicon.make(BCreateImportStation.class);

  /**
   * The Txt strings are what the read-only port labels show, so the parsed ports always equal
   * these numbers, 3011 and 1911.
   */
  static final int defaultFoxPort = 1911;
  static final int defaultPlatPort = 3011;
  static String defaultFoxPortTxt = "1911";
  static String defaultPlatPortTxt = "3011";
  

  @Override
  public Type getType() {
    return TYPE;
  }

  // main entry (init the App)
  public static void main(String[] args) throws Exception {
    // Only the first argument is used; it becomes the station name before the constructor reads
    // it.
    if (args.length > 0) {
      stationName = args[0];
    }
    
    // The constructor runs the whole prompt-and-build flow, so by the time the title is set and
    // the window opens, the station has been created or the user has cancelled.
    BCreateImportStation createImportStation = new BCreateImportStation();
    createImportStation.setTitle(lex.getText("autoImport.createStation"));
    createImportStation.open(100.0, 100.0, 800.0, 200.0);

    System.out.println("CreateImportStation, close from Main");  
    createImportStation.close();
    System.exit(0);

  }

  /* (non-Javadoc)
   * @see javax.baja.ui.BWidget#windowClosing(javax.baja.ui.event.BWindowEvent)
   */
  public void windowClosing(BWindowEvent event) {

    // System.exit ends the process on close, so this name is the last output of the run.
    System.out.println("CreateImportStation, Exit for station: " + stationName);
    System.exit(0);    // AutoExit on Close
    close();
  }

  /**
   * Asks for the Import Station name and login info, then builds a new Import Station.
   */
  public void createImportStation()
      throws Exception {

    // With four columns, cells a to d hold the name row and e to h the headings over a blank first
    // cell; the platform, station and verify rows follow, each with its label in the first column.
    BGridPane gp = new BGridPane(4);    // 4 columns

    String stationNameText = stationName;
    
    // This field is created read-only and shadows the static stationName. The build below always
    // uses the static field, which main sets from args[0] and the shell constructor from filename.
    BTextField stationName = new BTextField(stationNameText, 20, false);
    BTextField pUser = new BTextField("", 20), pPass = new BTextField("", 20);
    pPass.setRenderer(new PasswordRenderer());
    BLabel pPort = new BLabel(defaultPlatPortTxt);
    // The station user is fixed to "admin" because the field is not editable; its password becomes
    // the admin password in buildNewImportStation.
    BTextField sUser = new BTextField("admin", 20, false);
    BTextField sPass = new BTextField("", 20);
    sPass.setRenderer(new PasswordRenderer());
    BLabel fPort = new BLabel(defaultFoxPortTxt);
    BTextField vPass = new BTextField("", 20);
    vPass.setRenderer(new PasswordRenderer());

    BFont subHeading = BFont.make("SansSerif", 12.0D, 1);
    gp.add("a", new BLabel(lex.getText("autoImport.newStationName"), subHeading));
    gp.add("b", stationName);
    gp.add("c", new BLabel(""));
    gp.add("d", new BLabel(""));
    gp.add("e", new BLabel(""));

    gp.add("f", new BLabel(lex.getText("autoImport.username"), subHeading));
    gp.add("g", new BLabel(lex.getText("autoImport.password"), subHeading));
    gp.add("h", new BLabel(lex.getText("autoImport.port"), subHeading));
    gp.add("i", new BLabel(lex.getText("autoImport.platformConnection"), subHeading));
    gp.add("j", pUser);
    gp.add("k", pPass);
    gp.add("l", pPort);  // how to set slot?
    gp.add("m", new BLabel(lex.getText("autoImport.stationConnection"), subHeading));
    gp.add("n", sUser);
    gp.add("o", sPass);
    gp.add("p", fPort);    // how to set slot?
    gp.add("q", new BLabel(lex.getText("autoImport.verifyPassword"), subHeading));
    gp.add("r", new BLabel(""));
    gp.add("s", vPass);
    gp.add("t", new BLabel(""));

    boolean passwordsMatch = false, saved = false;

    // The same pane and fields are reused on every pass, so what the user typed is still there
    // when the form comes back after an error.
    BBorderPane bgp = new BBorderPane(gp);
    while (passwordsMatch == false) {
      boolean error = false;

      // Get required information via dialog
      int dlgResult = BDialog.open(shell, lex.getText("autoImport.createStation"), bgp, BDialog.OK_CANCEL, BDialog.INFO_ICON);
      // Cancel or closing the form returns at once with nothing built.
      if (dlgResult != BDialog.OK) {
        return;
      }
      // Test Password is Strong enough
      String password = sPass.getText();
      String password2 = vPass.getText();
      try {

        // Throws if the password is too weak; the catch shows an error, and the loop shows the
        // form again.
        BUserService.checkStrongPassword(password);
      }
      catch (Exception e) {
        BDialog.error(shell, lex.getText("autoImport.adminPasswordError"));

        error = true;
      }

      if (!error) {

        // Only sPass is checked for strength, and vPass must then equal it: the same strong value
        // typed twice proceeds, while a strong value with a typo in the second field shows the
        // mismatch error and repeats.
        if (password.equals(password2)) {
          passwordsMatch = true;
          platCredentials = new BUsernameAndPassword(pUser.getText(), pPass.getText());
          stationCredentials = new BUsernameAndPassword(sUser.getText(), sPass.getText());
          // The port fields are labels that hold the defaults, so these always parse to 3011 and
          // 1911.
          platPort = Integer.parseInt(pPort.getText());
          foxPort = Integer.parseInt(fPort.getText());

          // Any exception from the build propagates out of this method to the constructor's catch.
          buildNewImportStation();
          saved = true;
          return;  // Done

        } else {
          BDialog.error(shell, lex.getText("autoImport.passwordDoesNotMatch"));
        }
      }
    }  // while

  } // createImportStation()

  /*-------------------------------------------------------------------------
   * Configuration Builder
   *-------------------------------------------------------------------------
   */

  /**
   * Creates the system folders and populates the configuration file for a new Import Station. Stops and starts platform
   * service to close and instantiate the station.
   */
  private final void buildNewImportStation()
      throws Exception {

    // Populate fields for new station
    stationDirBase = Sys.getBajaHome() + File.separator + "stations" + File.separator;

    // copy in initial internal directories (System Folders)
    File stationFile = new File(stationDirBase + File.separator + stationName + File.separator + "config.bog");

    // Stops before anything is copied, so neither an existing station's config.bog nor its folders
    // are touched.
    if (stationFile.exists()) {

      BDialog.error(shell, lex.getText("autoImport.fileAlreadyExists"));
      return;
    }

    // Each folder is copied from baja home/jciStandards into the station directory; a failed copy
    // shows an error and the build goes on. Properties has to be copied first because PtExts.bog
    // is read from it later.
    copySystemFolder("Graphics", stationName);
    copySystemFolder("Properties", stationName);

    copySystemFolder("panoptix",stationName);
    copySystemFolder("px",stationName);

    copySystemFolder("sysPxFile",stationName);
    copySystemFolder("sysPxFileHx",stationName);

    copySystemFolder("sysGraphicsFile",stationName);
    copySystemFolder("sysGraphicsFileHx",stationName);

    copyImportFile(stationName);

    // create station services
    BUserService users = (BUserService) Sys.getType("baja:UserService").getInstance();
    BComponent jobs = newInstance("baja:JobService");
    BComponent alarms = newInstance("alarm:AlarmService");
    BComponent email = newInstance("email:EmailService");
    BComponent history = newInstance("history:HistoryService");
    BComponent audit = newInstance("history:AuditHistoryService");
    BComponent logHistory = newInstance("history:LogHistoryService");
    BComponent program = newInstance("program:ProgramService");
    BComponent timeSyncService = newInstance("timesync:TimeSyncService");
    BComponent web = newInstance("web:WebService");
    BComponent categories = newInstance("baja:CategoryService");

    BComponent FxService = newInstance("jciFxDriver:FxService");

    BComponent backup = newInstance("backup:BackupService");

    BComponent jciAutoImport = newInstance("jciAutoImport:JciAutoImport");

    // add stuff inside alarms
    BComponent alarmClass = newInstance("alarm:AlarmClass");
    alarms.add("JCAlarmClass", alarmClass);
    BComponent console = newInstance("alarm:ConsoleRecipient");
    alarms.add("AlarmConsole", console);

    // add stuff inside email
    BComponent email_recipients = newInstance("email:EmailRecipient");
    email.add("EmailRecipient", email_recipients);
    BComponent email_OutgoingAccount = newInstance("email:OutgoingAccount");
    ((BOutgoingAccount) email_OutgoingAccount).setPort(25);
    // Port 25 is the standard SMTP port.
    email.add("OutgoingAccount", email_OutgoingAccount);

    // Create station Drivers
    BComponent niagaraNetwork = newInstance("niagaraDriver:NiagaraNetwork");

    // Create driver container
    BComponent drivers = newInstance("driver:DriverContainer");
    
    // create station service container
    BComponent services = newInstance("baja:ServiceContainer");
    
    //create user types folder
    BComponent userTypes = newInstance("baja:Folder");
    
    //configure the users available from the Facility Explorer login screen
    // set roles for initial users
    users.getAdmin().setPassword(stationCredentials.getPassword());
    // Admin and guest share this nav file and both get uCat; the admin password set just above is
    // the station password that passed the strength and match checks.
    BOrd navOrd = BOrd.make("file:^NavFile.nav");
    users.getAdmin().setNavFile(navOrd);
    users.getGuest().setNavFile(navOrd);
    users.getAdmin().asComponent().setCategoryMask(BCategoryMask.make(uCat), Context.commit);
    users.getGuest().asComponent().setCategoryMask(BCategoryMask.make(uCat), Context.commit);
    
    //configure user types
    //administrator
    BUser administrator = new BUser();
    // The Administrator template copies the admin user, so it starts with the admin password and
    // nav file before it gets uCat.
    administrator.loadSlots();
    administrator.copyFrom(users.getAdmin().asComplex()); //uses admin role as a base
    administrator.setCategoryMask(BCategoryMask.make(uCat), Context.commit);
    administrator.loadSlots();
    userTypes.add("Administrator",administrator);
    //hxAdmin
    BUser hxAdmin = new BUser();
    hxAdmin.copyFrom( users.getAdmin().asComplex()); //uses admin role as a base
    BOrd hxOrd = BOrd.make("file:^HxNavFile.nav");
    hxAdmin.setNavFile(hxOrd);
    hxAdmin.setEnabled(true);
    hxAdmin.loadSlots();
    userTypes.add("HxAdmin",hxAdmin);
    userTypes.loadSlots();
    //set the handheld Hx profile on the HxAdmin user's mobile profile mixIn, if present
    BMobileWebProfileConfig profile= null;
    // The user is read back from the folder by name after being added; the mobile profile mixIn is
    // optional, and when it is missing the type spec stays as it was.
    BUser hxAdminInTypes = (BUser) userTypes.get("HxAdmin");
    profile = (BMobileWebProfileConfig) hxAdminInTypes.getMixIn(BMobileWebProfileConfig.TYPE);
    if (profile != null) {          
      profile.setTypeSpec(BTypeSpec.make("jciFxDriver:JciHandheldHxProfile"));   
    }
    //operator
    BUser operator = new BUser();
    // Operator, Maintenance and Tenant each copy the guest user, then get their own nav file and
    // are enabled; their permission maps are set further down.
    operator.copyFrom( users.getGuest().asComplex()); //uses guest role as a base
    BOrd opNavOrd = BOrd.make("file:^OperatorNavFile.nav");
    operator.setNavFile(opNavOrd);
    operator.setEnabled(true);
    operator.loadSlots();
    userTypes.add("Operator",operator);
    //maintenance
    BUser maintenance = new BUser();
    maintenance.copyFrom( users.getGuest().asComplex()); //uses guest role as a base
    BOrd maintenanceNavOrd = BOrd.make("file:^MaintenanceNavFile.nav");
    maintenance.setNavFile(maintenanceNavOrd);
    maintenance.setEnabled(true);
    maintenance.loadSlots();
    userTypes.add("Maintenance", maintenance);
    //configure tenant user
    BUser tenant = new BUser();
    tenant.copyFrom( users.getGuest().asComplex()); //uses guest role as a base
    BOrd tenantNavOrd = BOrd.make("file:^TenantNavFile.nav");
    tenant.setNavFile(tenantNavOrd);
    tenant.setEnabled(true);
    tenant.loadSlots();
    userTypes.add("Tenant",tenant);
    //configuration of user types is complete. add to BUserService
    users.add("userTypes", userTypes);
    
    
    BComponent fxApp = newInstance("jciFxDriver:JciApplianceApp");
 
    //Create new station
    BStation station = new BStation();
    // The service container is added to the station first and then filled; the slot names given
    // here are the names shown in the station tree.
    station.setStationName(stationName);
    station.add("Services", services);
    services.add("UserService", users);
    services.add("JobService", jobs);
    services.add("AlarmService", alarms);
    services.add("EmailService", email);
    services.add("HistoryService", history);
    services.add("AuditHistory", audit);
    services.add("LogHistory", logHistory);
    services.add("ProgramService", program);
    services.add("TimeSyncService", timeSyncService);
    services.add("WebService", web);

    services.add("CategoryService", categories);
    services.add("FxService", FxService);
    services.add("BackupService", backup);
    
    station.add("Drivers", drivers);
    BNameMap nm = null;
    // Reuses the driver container's displayNames map if there is one, otherwise adds the default
    // map, then replaces it with a map that also names NiagaraNetwork from the lexicon.
    BValue nmv = drivers.get("displayNames");
    if (nmv == null) {
      nm = BNameMap.DEFAULT;
      drivers.add("displayNames", nm, 261);
    } else {
      nm = (BNameMap) nmv;
    }
    drivers.add("NiagaraNetwork", niagaraNetwork);
    drivers.set("displayNames", BNameMap.make(nm, "NiagaraNetwork", lex.getText("autoImport.niagaraNetwork")));

    // get the default PtExts.bog for the import station
    BComponent ptExts;
    // The point extension defaults go into the appliance app's folder, and this cast requires
    // fxApp to be a BJciApplianceApp.
    BFolder defaultPtExtFolder = ((BJciApplianceApp) fxApp).getPointExtensionDefaults();

    try {
      // Reads the PtExts.bog copied in with the Properties folder; the "!" prefix resolves against
      // the baja home, the same place the folder copies were written.
      BIFile ptExtsFile = BFileSystem.INSTANCE.makeFile(new FilePath("!stations/" + stationName + "/Properties/PtExts.bog"),null);
          
      ValueDocDecoder dec = new ValueDocDecoder(ptExtsFile);
      ptExts = (BComponent) dec.decodeDocument();
      System.out.println("CreateImportStation, opened PtExts.bog file " + ptExts.asComplex().toString());
      BControlPoint[] tests = (BControlPoint[]) ptExts.getChildren(BControlPoint.class);
      // Each control point child is loaded and a fresh copy is added under the same name, so the
      // decoded document itself is not attached to the station.
      for ( int i = 0; i < tests.length; i++) {
        tests[i].loadSlots();
        BControlPoint newPtExt = (BControlPoint) tests[i].newCopy();
        defaultPtExtFolder.add(tests[i].getName(), newPtExt );      
      }
      
    }
    catch (Exception e) {
      // A missing or unreadable file is only logged, and the station is still built without these
      // defaults.
      System.out.println("CreateImportStation, couldnt open PtExts.bog file");
      e.printStackTrace();
    }

    // The auto import component sits inside the appliance app, not under Services.
    fxApp.add("autoImport", jciAutoImport);
    station.add("fxApp", fxApp);
    BNameMap nm2 = BNameMap.DEFAULT;
    BValue nm2v = station.get("displayNames");

    // The fxApp display name goes into a new displayNames slot when the station has none yet, else
    // into the station's map.
    if (nm2v == null) {
      station.add("displayNames", BNameMap.make(nm2, "fxApp", "Facility Explorer"), 261);
    } else {
      station.set("displayNames", BNameMap.make((BNameMap) nm2v, "fxApp", "Facility Explorer"));
    }

    /** ----------------------------------------------------- */
    /** Configure Categories **/
    /** ----------------------------------------------------- */
   
    BCategory viewCat = new BCategory();
    // The index values 1 to 6 set here are the positions used in the permission arrays below.
    viewCat.setIndex(1);
    categories.add("View", viewCat);

    BCategory operateCat = new BCategory();
    operateCat.setIndex(2);
    categories.add("Operate", operateCat);
    BCategory modCat = new BCategory();
    modCat.setIndex(3);
    categories.add("Modify", modCat);

    BCategory configCat = new BCategory();
    configCat.setIndex(4);
    categories.add("Configure", configCat);

    BCategory editCat = new BCategory();
    editCat.setIndex(5);
    categories.add("Edit", editCat);

    BCategory userEditCat = new BCategory();
    userEditCat.setIndex(6);
    categories.add("UserEdit", userEditCat);

    /** ----------------------- */
    /** Permissions Table: */
    /** ----------------------- */
    // r/w/i = operator read/write/invoke (1, 2, 4), R/W/I = admin read/write/invoke (16, 32, 64)

    BPermissions rwiRWI = BPermissions.make(rwiRWIMask);
    BPermissions rwiRI = BPermissions.make(rwiRIMask);
    BPermissions rwRWI = BPermissions.make(rwRWIMask);
    BPermissions rwRW = BPermissions.make(rwRWMask);
    BPermissions r = BPermissions.make(rMask);
    BPermissions ri = BPermissions.make(riMask);
    BPermissions rw = BPermissions.make(rwMask);
    BPermissions ri_R = BPermissions.make(riRMask);
    BPermissions rR = BPermissions.make(rRMask);
    BPermissions rwR = BPermissions.make(rwRMask);
    BPermissions rwi = BPermissions.make(rwiMask);
    BPermissions rwiR1 = BPermissions.make(rwiRMask);
    BPermissions rwiRW1 = BPermissions.make(rwiRWMask);


    BPermissions none = BPermissions.none;

    // indexed by category index
    BPermissions[] fullAccess_ = new BPermissions[7];
    // Index 0 is left null because the category indexes start at 1.
    fullAccess_[1] = rwiRWI;
    fullAccess_[2] = rwiRWI;
    fullAccess_[3] = rwiRWI;
    fullAccess_[4] = rwiRWI;
    fullAccess_[5] = rwiRWI;
    fullAccess_[6] = rwiRWI;
    BPermissions[] fullAccess = fullAccess_;

    // Example: an Operator on category 4, Configure, gets rw = 3, meaning operator read and write
    // with no admin rights, and gets nothing on category 6, UserEdit.
    BPermissions[] operator_ = new BPermissions[7];
    operator_[5] = rwiRWI;
    operator_[2] = rwiRWI;
    operator_[6] = none;
    operator_[1] = rwiRWI;
    operator_[4] = rw;
    operator_[3] = rwiRWI;

    BPermissions[] operatorPerms = operator_;
    // 115 = 1+2+16+32+64 gives operator read and write plus every admin right; 19 = 1+2+16 and 21
    // = 1+4+16 give admin read only.
    BPermissions[] maintenance_ = new BPermissions[7];
    maintenance_[5] = rwiRWI;
    maintenance_[2] = rwRWI; //rwR(W)i = 115
    maintenance_[6] = none;
    maintenance_[1] = rwR;  //rwR
    maintenance_[4] = rw;  //rw
    maintenance_[3] = ri_R; //riR
    BPermissions[] maintenancePerms = maintenance_;
    // A Tenant gets 17 = 1+16, operator and admin read, on categories 1 and 2, and operator read
    // only, 1, on category 3.
    BPermissions[] tenant_ = new BPermissions[7];
    tenant_[5] = rwiRWI;
    tenant_[2] = rR;
    tenant_[6] = none;
    tenant_[1] = rR;
    tenant_[4] = rw;
    tenant_[3] = r;
    BPermissions[] tenantPerms = tenant_;
    // Both admin templates get SUPER_USER, so none of the arrays apply to them.
    BPermissionsMap rootMap = BPermissionsMap.SUPER_USER;
    BPermissionsMap operatorMap = (BPermissionsMap.make(operatorPerms));
    BPermissionsMap maintenanceMap = BPermissionsMap.make(maintenancePerms);
    BPermissionsMap tenantMap = BPermissionsMap.make(tenantPerms);
    
    //set to user Roles
    administrator.setPermissions(rootMap);
    hxAdminInTypes.setPermissions(rootMap);
    operator.setPermissions(operatorMap);
    maintenance.setPermissions(maintenanceMap);
    tenant.setPermissions(tenantMap);

    /** ----------------------------------------------------- */
    /** Configure Categories and Category Mask for UI Components */
    /** ----------------------------------------------------- */

    BOrdToCategoryMap catMap = BOrdToCategoryMap.make(uiComponents, categoryMasks);
    ((BCategoryService) categories).setOrdMap(catMap);
    // The mask on each component decides which entry of a user's permission array applies to it:
    // most services get mCat, alarms, history and the console get oCat, users and categories get
    // cCat, and FxService, the drivers and fxApp get vCat.
    station.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
    services.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
    users.setCategoryMask(BCategoryMask.make(cCat), Context.commit);
    jobs.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
    alarms.setCategoryMask(BCategoryMask.make(oCat), Context.commit);
    email.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
    history.setCategoryMask(BCategoryMask.make(oCat), Context.commit);
    
    audit.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
    logHistory.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
    program.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
    timeSyncService.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
    web.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
    categories.setCategoryMask(BCategoryMask.make(cCat), Context.commit);
    FxService.setCategoryMask(BCategoryMask.make(vCat), Context.commit);
    backup.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
    drivers.setCategoryMask(BCategoryMask.make(vCat), Context.commit);
    niagaraNetwork.setCategoryMask(BCategoryMask.make(vCat), Context.commit);
    
    fxApp.setCategoryMask(BCategoryMask.make(vCat), Context.commit);
    console.setCategoryMask(BCategoryMask.make(oCat), Context.commit);

    /** ----------------------------------------------------- */
    /** Configure Remaining Default Ports *
     * ----------------------------------------------------- */
        
    BComplex fox = niagaraNetwork.get("foxService").asComplex();
    // Sets the fox port on the NiagaraNetwork's foxService to 1911, the value shown in the form;
    // the web service gets HTTP port 80.
    fox.set("port", BInteger.make("1911"));
    web.set("httpPort", BInteger.make("80"));

    // Save changes to the new station
    BIFile destFile = BFileSystem.INSTANCE.makeFile(new FilePath("!stations/" + stationName + "/config.bog"), null); 
    
    // Written only after the whole tree and all its masks are set, since this encodes the station
    // exactly as it stands now.
    ValueDocEncoder enc = new ValueDocEncoder(destFile.getOutputStream());
    enc.setZipped(true);
    enc.encodeDocument(station);
    // Closing the encoder finishes the file before the platform is asked to start the station.
    enc.close();
    
    // Connect to the local platform, stop all stations and start the new one
    try {
      // Connects to the local host with the platform login and port from the form.
      plat = PlatformDaemon.make(BLocalHost.INSTANCE, platPort, platCredentials);
      System.out.println("CreateImportStatrion opened platform with port " + platPort);

      // Every running station is stopped first, so that afterwards only the new one is started.
      plat.getStationManager().stopAllStations(null);
      System.out.println("CreateImportStatrion, Stopping All Stations");

      RemoteStation stations[] = plat.getStationManager().getAllStations();
      System.out.println("CreateImportStatrion, Get All Stations, LEN = " + stations.length);

      // The new station is looked up by the directory name just written.
      plat.getStationManager().getStation(stationName).start(null);
      System.out.println("CreateImportStatrion, Starting Station: " + stationName);

      RemoteStation rs = plat.getStationManager().getStation(stationName);
      System.out.println("CreateImportStatrion, Get Station: " + rs.getName());
      System.out.println("CreateImportStatrion, Station Status = " + rs.getStatus());

    }

    catch (Exception e) {
      e.printStackTrace();
      // Authentication failures get their own title; any other error shows the start-failed text
      // with the exception. Either way the station files are already saved.
      if (e instanceof AuthenticationException) {
        BDialog.message(shell, e.toString(), lex.getText("autoImport.AuthenticationFailed"));
      } else {
        BDialog.message(shell, lex.getText("autoImport.startFailed"), e.toString());
      }
    }   
  } // buildNewImportStation()

  /**
   * Copies importInfo.txt from the baja home into the station directory.
   */
  private final void copyImportFile(String stationName) {
    
    // The source sits directly under the baja home, and the destination is inside the new
    // station's folder.
    String importInfoFileSource = Sys.getBajaHome().getPath() + "/importInfo.txt";
    String importInfoFileDest = Sys.getBajaHome().getPath()
      + "/stations/"
      + stationName
      + "/importInfo.txt";
    
    System.out.println("Copying Source File = " + importInfoFileSource + " TO Dest File = " + importInfoFileDest);
    File srcDir = new File(importInfoFileSource);
    File destDir = new File(importInfoFileDest);
    
    try {
      FileUtil.copyFile(srcDir, destDir);
    }
    catch (Exception e) {
      e.printStackTrace();
      // A failed copy is reported but not rethrown, so the build continues.
      BDialog.error(shell, "Copy Import File Failed for file:" + importInfoFileSource, e);
    }

 }

  /*-------------------------------------------------------------------------
   * Useful Private Methods
   *-------------------------------------------------------------------------
   */

  private final void copySystemFolder(String folderRoot, String stationName)
  {
    // Passed into the lexicon text so that the error message names the folder.
    Object[] args = { folderRoot };
    // The source is the jciStandards folder under the baja home.
    String systemInfoFolderSource = Sys.getBajaHome().getPath() + "/jciStandards/" + folderRoot; 
    // Example: with folderRoot "px" and station "S1", baja home/jciStandards/px is copied to baja
    // home/stations/S1/px.
    String systemInfoFolderDest = Sys.getBajaHome().getPath() + "/stations/" + stationName + '/' + folderRoot;
                             
    File destDir = new File(systemInfoFolderDest);
    File srcDir =  new File(systemInfoFolderSource);
    try {
      FileUtil.copyDir(srcDir, destDir);
    }
    catch (Exception e) {
      e.printStackTrace();
      BDialog.error(shell, lex.getText("newStation.copySysFolderFailed"), lex.getText("newStation.copyFolderErrMsg", args), e);

    }
  }

  /**
   * Custom loads a Niagara type and returns it as a component.
   */
  private final BComponent newInstance(String typeName)
      throws Exception {
    // Type names take the form module:Type; the cast throws a ClassCastException if the type is
    // not a component, and any exception propagates to the caller of the build.
    Type type = Sys.getType(typeName);
    return (BComponent) type.getInstance();
  }

  /**
   * Clears the messages collected during import.
   */
  private final void initLogMessages() {

    // Resets the log string; both constructors call this first.
    logMessages = "";
  }

  /*-------------------------------------------------------------------------
   * Constructor
   *-------------------------------------------------------------------------
   */

  /**
   * Constructor used by main.
   */
  public BCreateImportStation() {
    super();
    // Runs the full dialog and build during construction; exceptions are only printed here, while
    // the shell constructor also shows them in a dialog.
    initLogMessages();
    try {
      createImportStation();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Constructor used by Normal Init Pattern.
   */
  public BCreateImportStation(BWbShell shell_, String filename) {
    // This path runs the same dialog and build with the given shell as the owner of its dialogs,
    // for the station named by filename, as main names it by args[0].
    stationName = filename;
    initLogMessages();
    // The shell must be set before createImportStation runs, since every dialog it opens uses the
    // shell as its owner.
    shell = shell_;
    try {
      createImportStation();
    }

    catch (Exception e) {
      e.printStackTrace();
      // Shows the failure in an error dialog owned by the shell.
      BDialog.error(shell, lex.getText("autoImport.startFailed"), e);
    }
  }

 
  /*-------------------------------------------------------------------------
   * Commands
   *-------------------------------------------------------------------------
   */

  class CancelCommand
      extends Command {

    public CommandArtifact doInvoke() throws Exception {
      // Cancel closes the dialog through doCancel.
      return doCancel();
    }

    CancelCommand(BWidget widget) {
      super(widget, "Cancel");
    }
  }

  class CreateImportStationCommand
      extends Command {

    CreateImportStationCommand(BWidget widget) {
      super(widget, "Create Import Station");
    }

    public CommandArtifact doInvoke() throws Exception {
      // Runs the whole prompt-and-build flow again; it returns null, so no artifact is recorded.
      createImportStation();
      return null;
    }
  }

  public CommandArtifact doCancel() throws Exception {
    // Closes this dialog; the null return means no artifact is produced.
    close();
    return null;
  }


} // CreateImportStation
