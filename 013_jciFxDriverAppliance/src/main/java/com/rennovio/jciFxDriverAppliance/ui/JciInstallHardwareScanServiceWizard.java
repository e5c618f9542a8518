/*
 * Runs a one-page workbench wizard that connects to a remote host's platform daemon and installs a
 * hardware-scan module and a config distribution there, then reboots the host. The constructor
 * builds the page, and init shows it. When the user presses Finish, finish() runs the steps in
 * order: validRemoteAddress() sets host, validCredentials() sets plat and station, getHostId() and
 * getOSName() fill hostId and osName, and doit() installs. Each step leaves its result in instance
 * fields that the later steps read. Errors are shown in dialogs rather than thrown back to the
 * wizard.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import com.rennovio.jciFxDriver.BMyServlet;
import com.rennovio.jciFxDriver.ui.JciPlatformUtils;
import com.tridium.workbench.shell.BNiagaraWbShell;

import java.text.MessageFormat;

import javax.baja.gx.BImage;
import javax.baja.gx.Size;
import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.platform.InstallOperation;
import javax.baja.platform.PlatformDaemon;
import javax.baja.platform.RemoteStation;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.PasswordRenderer;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizard;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.ui.wizard.WizardModel;
import javax.baja.util.Version;
import javax.baja.web.BWebServlet;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class JciInstallHardwareScanServiceWizard extends WizardModel
{ 
  
    /**
     * Opens the wizard in the given shell; the constructor has already built the page by the time
     * BWizard.open runs.
     */
    public static void kickIt(BNiagaraWbShell shell)
    {
      BWizard.open(shell, new JciInstallHardwareScanServiceWizard(shell));
    }
	
	////////////////////////////////////////////////////////////////
	// buildStepX
	////////////////////////////////////////////////////////////////

	private final void buildStep0()
	{
		// The field editor is made for the default ord and is then adjusted by
		// setDefaultsForFoxSessionHostFE, so it must exist before that call.
		hostFE = BWbFieldEditor.makeFor(BOrd.DEFAULT, 
			BFacets.make("fieldEditor", "workbench:FoxSessionOrdFE"));  
        
        setDefaultsForFoxSessionHostFE(hostFE);
        
        EnableAltPlatformPortToggle toggle = new EnableAltPlatformPortToggle(shell);
        
        user = new BTextField("", 20);
        pass = new BTextField("", 20); 
        pass.setRenderer(new PasswordRenderer());
        altPort = new BTextField("3011", 6);
        useAltPort = new BCheckBox(lex.getText("installHwScan.useAltPort"));
        // The command is attached before setSelected(false), so that the toggle's override runs
        // against the checkbox and disables the port field at startup.
        useAltPort.setCommand(toggle, false, false);
        toggle.setSelected(false);
        altPort.setEnabled(false);
        
		BGridPane center = new BGridPane(2);
		center.setHalign(BHalign.left);
		center.setValign(BValign.top);
    center.add(null, new BLabel(lex.getText("installHwScan.remote")));
    center.add(null, hostFE);    
    center.add(null, new BLabel(lex.getText("installHwScan.user")));
    center.add(null, user);  
    center.add(null, new BLabel(lex.getText("installHwScan.password")));
    center.add(null, pass); 
    center.add("i", useAltPort);
    // The grid has two columns, so the widgets pair up as label and field, and the checkbox sits
    // beside the alternate port field.
    center.add("k", altPort); 

		BEdgePane root = new BEdgePane();
		root.setTop(new BWizardHeader(banner, getBannerTitle(), lex.getText("installHwScan.step1")));
		root.setCenter(new BBorderPane(center, 10, 10, 10, 10));
		step0 = root;
	}
      
	protected String getBannerTitle()
	{
		return lex.getText("installHwScan.bannerTitle");
	}
    
  protected boolean validRemoteAddress()
  {
    boolean validAddr = false;
    try
    {
      // The editor's ord text is taken as is; "null:" is swapped for "ip:" so the ord resolves as
      // an IP host.
      hostString = hostFE.saveValue().toString();
      hostString = TextUtil.replace(hostString, "null:", "ip:");

      host = (BHost)BOrd.make(hostString).get(); 
      remoteAddr = host.getHostname();
      // Any failure while saving or resolving is printed and leaves the result false, so finish()
      // skips the remaining steps.
      if( remoteAddr.length() > 0 ) validAddr = true;
    }
    catch (CannotSaveException e) 
    { 
      e.printStackTrace();   
    }
    catch (Exception e) 
    { 
      e.printStackTrace(); 
    }
       
    return validAddr;
  }
  
  /**
   * The result is true unless connecting or listing stations throws. A non-numeric alternate port
   * throws NumberFormatException, which also gives false. An empty station list still gives true
   * but leaves station null.
   */
  protected boolean validCredentials()
  {
    boolean validCreds = true;
    
    BUsernameAndPassword cr = new BUsernameAndPassword(user.getText(), pass.getText());
    try   
    {
      if(! altPort.getEnabled() )
      {
        // use default
        plat = PlatformDaemon.make(host, 3011, cr);
      }
      else
      {
        int altPlatPort = Integer.parseInt(altPort.getText());
        plat = PlatformDaemon.make(host, altPlatPort, cr);
      }
          
      RemoteStation[] stations =  plat.getStationManager().getAllStations();
      if(stations.length > 0)
      {
        // Only the first station reported is kept; getOSName() depends on it.
        station = stations[0];
      }
    }
    catch(Exception e)
    {      
      validCreds = false;
    }
    
    return validCreds;
  }  
  
  /**
   * Returns "" when plat is null or the license lookup throws.
   */
  protected String getHostId()
  {
    String hstId = "";
    if( plat != null )
    {
      try   
      {
        hstId = plat.getLicenseManager().getHostId();
      }
      catch(Exception e)
      { 
      }
    }
    
    return hstId;
  }  
  
  /**
   * Walks two levels of the editor's child widgets. In the last child at the second level, it
   * selects the first entry of any drop-down and hides the final two widgets. Both steps depend on
   * how the field editor arranges its widgets.
   */
  public void setDefaultsForFoxSessionHostFE(BWbFieldEditor bwbfe)
  {
    BWidget[] wgts = bwbfe.getChildWidgets();

    for(int i=0; i< wgts.length; ++i) 
    {
      BWidget[] wgtsFurther = wgts[i].getChildWidgets();
      for(int k=0; k< wgtsFurther.length; ++k)
      {
        BWidget wgt = wgtsFurther[k];
        if ( k == wgtsFurther.length-1 )
        {
          BWidget[] portNumberWidgets = wgt.getChildWidgets();
          for(int m=0; m< portNumberWidgets.length; ++m)
          {
            BWidget thisGuy = portNumberWidgets[m];
            if(thisGuy instanceof BListDropDown)
            {
              ((BListDropDown)thisGuy).setSelectedIndex(0);
            }
            
            if(m >= portNumberWidgets.length-2 )
              thisGuy.setVisible(false);
          }
        }
      }       
    }
  }

  protected String getOSName()
  {
    String osName = "";
    if( station != null )
    {
      String theStationString = station.getFoxOrd().toString(); 
      // Every "-1" in the station's fox ord text is removed before slot paths are appended to it.
      theStationString = TextUtil.replace(theStationString, "-1", "");
      
      BOrd guyToExecute = BOrd.make(theStationString + "|station:|slot:/fxApp|");
      
      // The shell is navigated to the station's fxApp slot before the servlet is looked up.
      shell.hyperlink(guyToExecute);
       
      try 
      { 
        String myGuyOrd = hostString + "|fox:|station:" + "|slot:/fxApp|";
        
        BWebServlet myServlet = (BWebServlet)BOrd.make(theStationString + "|station:|slot:/MyServlet").get();
        if((myServlet != null) && (myServlet instanceof BMyServlet) )
        {                 
          // The servlet's slots are loaded and leased before its property is set and read back, so
          // the value returned comes from the resolved component.
          myServlet.loadSlots();
          myServlet.lease();
          ((BMyServlet)myServlet).setOsPartName("x");
          osName = ((BMyServlet)myServlet).getOsPartName();
        }      
      }
      catch (Exception e) 
      { 
        System.out.println("...web service ERROR ");
        e.printStackTrace();
      }
    }
     
    return osName;
  }

  /**
   * Formats the model into configNameFmt. When a file system type is known, it inserts "-j9-" for
   * npm2xx or "-jre-" for npm6xx and javelina_booke, then appends the type. Example: model
   * "npm2xx" and type "ext" give "nre-config-npm2xx-j9-ext".
   */
  protected String getConfigName()
  {
    String jaceModelName = getJaceModel();
    StringBuffer configName = new StringBuffer(MessageFormat.format(configNameFmt, jaceModelName)); 
    String fileSystemType =  getFileSystemType();
    
    if( fileSystemType.length() > 0 )
    {
      if (jaceModelName.equalsIgnoreCase("npm2xx"))
      {      
        configName.append("-j9-");
      }
      if (jaceModelName.equalsIgnoreCase("npm6xx") || getJaceModel().equalsIgnoreCase("javelina_booke"))
      {
        configName.append("-jre-");
      }
      configName.append(fileSystemType); 
    }
    return configName.toString();
  }  
 
  protected String getFileSystemType()
  {
    StringBuffer configName = new StringBuffer(""); 
 
    // Takes the text after the last '-' in osName, but only when that text starts with 'e'.
    // Example: "a-b-ext" gives "ext", and "a-b-std" gives "". With no dash, index -1 makes it test
    // the first character instead.
    if( osName.length() > 0 )
    {
      int prodCode = 0;
      prodCode = osName.lastIndexOf("-");
      if( osName.charAt(prodCode + 1) == 'e' )
      {   
        configName = new StringBuffer(osName.substring(prodCode + 1));          
      }
    }
 
    return configName.toString();
  }  
 
  /**
   * Takes the text between the first two dashes of the lower-cased host id. Example:
   * "abc-j403-xyz" gives the substring from 4 to 8, "j403", and the leading 'j' is dropped to
   * leave "403". "jvln" maps to "javelina_booke", and "npm6" becomes "npm6xx". A host id with
   * fewer than two dashes makes substring throw.
   */
  protected String getJaceModel()
  {
    StringBuffer jaceModelName;
    String jaceId; 
    jaceId = hostId.toLowerCase(); 

    int firstDash = 0;
    int secondDash = 0;
    firstDash = jaceId.indexOf("-");
    secondDash = jaceId.indexOf("-", firstDash + 1);  
    
    jaceModelName = new StringBuffer(jaceId.substring(firstDash+ 1, secondDash));
 
    if(  jaceModelName.toString().indexOf("j") == 0 )
    {
      if( jaceModelName.toString().equalsIgnoreCase("JVLN") )
        jaceModelName = new StringBuffer("javelina_booke");
      else
        jaceModelName = jaceModelName.deleteCharAt(0);

    }
    else if( jaceModelName.toString().indexOf("n") == 0 )
    {
      jaceModelName.append("xx"); 
    } 
    
    return jaceModelName.toString();
  };  
 
	////////////////////////////////////////////////////////////////
	// WizardModel Overrides
	////////////////////////////////////////////////////////////////

	public String getTitle()
	{
		return lex.getText("installHwScan.title1");
	}
	 
	public Size getPreferredSizeOfSteps()
	{
		return new Size(430,380);
	}
    
	public void init()
	{
		updateTo0();
	}

	public void back()
	{
       
	}

	public void next()
	{
	  
	}

	/**
	 * Always returns true, so the wizard closes even when validation fails or an error is reported
	 * in a dialog. The busy state is cleared in finally on every path.
	 */
	public boolean finish()
	{
		shell.enterBusy();
		try
		{
      if( validRemoteAddress() )
      {
        if( validCredentials() )
        { 
          // These run in this order because getOSName needs station and getConfigName needs
          // hostId.
          hostId = getHostId();  
          osName = getOSName();
          doit();  
        }
      } 
		}
		catch (Throwable e)
		{
			BDialog.message(shell, lex.getText("installHwScan.installHwScanFailed"), e.toString());
		}
		finally
		{
			shell.exitBusy();
		}
     
		return true;
	}

	////////////////////////////////////////////////////////////////
	// Steps
	////////////////////////////////////////////////////////////////

	private final void updateTo0()
	{
		// Shows the only page, makes Finish the default button and puts focus on the host editor.
		update(step0, 4);
		getWizard().setFinishAsDefault();
		hostFE.requestFocus();
		currentStep = 0;
		getWizard().setTitle(lex.getText("installHwScan.title1"));
	} 

	private final void doit() throws Exception
	{ 
		JciPlatformUtils pu = new JciPlatformUtils(shell); 
     
		try
		{        
      // Built from the model field, which initFields sets to "403".
      configDistName = MessageFormat.format("nre-config-{0}", model);
      InstallOperation op = InstallOperation.make();
      
      // pick the hardware scan module matching the JACE model
      String[] modules = (String[])installModules.clone();
      // The npm models get platHwScanNpm and javelina_booke gets platHwScanJvln. Any other model
      // keeps the empty entry, which the loop below skips, so only "platHwScan" is installed.
      if( getJaceModel().equalsIgnoreCase("npm6xx") || getJaceModel().equalsIgnoreCase("npm6exx") || getJaceModel().equalsIgnoreCase("npm2xx") || getJaceModel().equalsIgnoreCase("npm3xx") )
        modules[1]="platHwScanNpm";
      else if( getJaceModel().equalsIgnoreCase("javelina_booke") )
        modules[1]="platHwScanJvln";
      
      // install the hardware scan modules
      for(int i=0; i < modules.length; i++)
      {
          // Modules are queued with bajaVer, which initFields leaves as Version.NULL.
          if (modules[i].length() > 0) op.installModule(modules[i], bajaVer); 
      }
      
      //Continue with dist file install
      pu.installDistFile( op, plat );
 
			// The reboot is requested only after the dist file install returns without throwing.
			plat.getStationManager().rebootAsync();
		}
    catch (LocalizableRuntimeException e)
    {
      // A LocalizableRuntimeException from the install is reported as an old-version message
      // instead of the general failure message.
      BDialog.message(shell, lex.getText("installHwScan.oldVersion"), lex.getText("installHwScan.oldVersionDesc")); 
    }    
		catch (Exception e)
		{
      e.printStackTrace();
			BDialog.message(shell, lex.getText("installHwScan.installHwScanFailed"), e.toString());
      
		}       
	}

	/**
	 * Creates a component from a registered type spec; the cast throws if the type is not a
	 * BComponent.
	 */
	private final BComponent newInstance(String typeSpec) throws Exception
	{
		return (BComponent)Sys.getType(typeSpec).getInstance();
	}

	/**
	 * Loads a class by name and returns either that class or, when array is false, its component
	 * type. A missing class becomes NoClassDefFoundError, which fails static initialization.
	 */
	static Class class_(String s, boolean array)
	{
		try
		{
			Class cl = Class.forName(s);
			if (array) return cl; else return cl.getComponentType();
		}
		catch (ClassNotFoundException x)
		{
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	////////////////////////////////////////////////////////////////
	// Constructor
	////////////////////////////////////////////////////////////////

	private final void initFields()
	{
    // Resets the wizard state before buildStep0 creates the widgets that the other fields refer
    // to.
    step1BuiltForIP = "";
    configDistName ="";
    model = "403";
    bajaVer = Version.NULL;
    osVer = Version.NULL;
    jvmVer = Version.NULL;
    currentStep = 0;
    numInstallFiles = 0;
    plat = null;
    latestVer = Version.NULL;
    station = null;
    assumePre32Release = false;
	}

    
	public JciInstallHardwareScanServiceWizard(BNiagaraWbShell shell)
	{
		initFields();
		this.shell = shell;
		buildStep0();
	} 


    ////////////////////////////////////////////////////////////////
	//Enable Alt Platform Port Toggle
	////////////////////////////////////////////////////////////////    
    
    class EnableAltPlatformPortToggle extends ToggleCommand
    {
        /**
         * Calls the superclass first and then makes the port field's enabled state follow the
         * checkbox. validCredentials reads that enabled state to choose between the fixed port and
         * the typed one.
         */
        public void setSelected(boolean select)
        {
          super.setSelected(select);
          boolean altPortChecked = useAltPort.getSelected();
          altPort.setEnabled(altPortChecked);
        }
        
        EnableAltPlatformPortToggle(BWidget parent)
        {
          super(parent,"Enable Alt Platform Port"); 
        } 
    }
	////////////////////////////////////////////////////////////////
	// Fields
	////////////////////////////////////////////////////////////////
  
	static UiLexicon lex;
  
	/**
	 * Banner icon shown in the wizard header of step0.
	 */
	static BImage banner = BImage.make("module://icons/x32/modules.png");
  static final String configNameFmt = "nre-config-{0}"; 
  static final String configName = "nre-config-";  
  /**
   * The first entry is always installed; the second is filled per model in doit() and skipped when
   * left empty.
   */
  static final String[] installModules = { "platHwScan", 
                                           "",
                                         };   
  static final int defaultPlatPort = 3011; 
	BNiagaraWbShell shell;
	String step1BuiltForIP;  
	String configDistName;
	String model;				// Jace model, e.g. 403
	Version bajaVer;			// version used for the module installs
	Version osVer;
	Version jvmVer;
	int currentStep;			// current step of the wiz: 0 > n
	int numInstallFiles;
	/**
	 * Only step0 is built and shown; step1 is never assigned in this class.
	 */
	BWidget step0; 			// steps of the wiz
	BWidget step1;	  
  BTextField user;
  BTextField pass;
  String remoteAddr;
  String hostString;
  BHost host;
  BWbFieldEditor hostFE;
  /**
   * Set by validCredentials() and used afterwards by getHostId() and doit().
   */
  PlatformDaemon plat;
  Version latestVer;
  String hostId;
  String osName; 
  String conName;
  RemoteStation station;
  boolean assumePre32Release; 

  BCheckBox useAltPort;
  BTextField altPort; 
  
	static Class wizardClass;

	/**
	 * The descriptor names an array of this wizard class, and passing false returns its component
	 * type, so the lexicon is keyed to this class.
	 */
	static
	{
		Class c = wizardClass;
		if (c == null)
		{
			c = class_("[Lcom.rennovio.jciFxDriverAppliance.ui.JciInstallHardwareScanServiceWizard;", false);
			wizardClass = c;
		}
		lex = new UiLexicon(c);
	}

}
