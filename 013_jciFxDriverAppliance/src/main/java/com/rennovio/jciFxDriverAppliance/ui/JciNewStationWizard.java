/*
 * Runs a six-step wizard that collects a new station's name, admin password, Fox and HTTP ports,
 * driver networks, Modbus networks, services and user templates, then builds the station component
 * tree in memory and writes it as a zipped config.bog. The constructor builds every step pane up
 * front, and next and back move between them by the currentStep counter. finish calls doit, which
 * reads the widgets through getSelectedDriverConfig and the check boxes, assembles services,
 * drivers, users, categories and permissions, copies standard folders and can start the station.
 * The static updateHomePageGraphic path rewrites a running station's HomePage and AdminHomePage
 * graphics over Fox, dropping old driver, device and weather labels and writing fresh ones. That
 * path keeps its layout cursors and indent table in static fields, which it resets before each
 * file and which any two runs at once would share.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.rennovio.jciFxDriver.ui.JciPlatformUtils;
import com.rennovio.jciSupport.ReflectUtils;
import com.tridium.sys.Nre;
import com.tridium.tunnel.BSerialTunnel;
import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.user.BUserPasswordFE;

import java.io.File;

import javax.baja.category.BCategory;
import javax.baja.category.BCategoryMask;
import javax.baja.category.BCategoryService;
import javax.baja.category.BOrdToCategoryMap;
import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.email.BOutgoingAccount;
import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.FileUtil;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Size;
import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavRoot;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.Registry;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.ModuleException;
import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.TextModel;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizard;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.ui.wizard.WizardModel;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BNameMap;
import javax.baja.util.BTypeSpec;
import javax.baja.web.BWebService;
import javax.baja.web.mobile.BMobileWebProfileConfig;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

/**
 * The framework drives this model through init, next, back and finish; each updateToN method shows
 * one prebuilt pane and records its number in currentStep, which back and next switch on.
 */
public class JciNewStationWizard extends WizardModel {
	
	/**
	 * All panes and commands are built in the constructor before the wizard opens, so the first
	 * thing the user sees is step 0 from init.
	 */
	public static void kickIt(BNiagaraWbShell shell) {
		BWizard.open(shell, new JciNewStationWizard(shell));
	}

	public JciNewStationWizard(BNiagaraWbShell shell)
	{
		this.shell = shell;
		// stationDirBase ends with a separator, so appending the typed name gives the preview
		// path, e.g. <home>/stations/ plus Site1 gives <home>/stations/Site1.
		stationDirBase = Sys.getBajaHome() + File.separator + "stations" + File.separator;
		// Each build method must create a group's name fields before its commands, because a
		// command's setSelected writes to those fields; all commands must exist before
		// getSelectedDriverConfig runs in updateTo5 or doit.
		buildStep0();
		buildStep1();
		buildStep2();
		buildStep3();
		buildStep4();
		buildStep5();
	}
	
	/**
	 * Rewrites both home page graphics of one station, either the local one or one the user picks
	 * from the nav root's children. The station is reached through a fox: ord built on the chosen
	 * nav path; Drivers and its device networks are loaded so their children can be listed, and
	 * each graphic is then handed to writeToHomePageGraphic, admin page first.
	 */
	public static void updateHomePageGraphic(boolean useLocal)
	{
		String indentString = "  ";
		String px_IN = "^Graphics/HomePage.px";
		String px_admin_IN = "^Graphics/AdminHomePage.px";
		String px_OUT = "^Graphics/HomePage_NEW.px";
		String px_admin_OUT = "^Graphics/AdminHomePage_NEW.px";

		// The indent table is static and rebuilt on every call; cleanPxChildren indexes it by
		// nesting depth, so element depth must stay below 20. indent[i] is 2*i spaces, e.g.
		// indent[3] is six spaces and indent[10], used for the blank columns, is twenty.
		indent = new String[20];
		indent[0] = "";
		for(int i = 1; i < indent.length; i ++)
			indent[i] = indent[i - 1] + indentString;

		String stationPath = "";
		boolean runScript = false;
		if(!useLocal)
		{
			// Every child of the nav root becomes a list entry in the same order, so the selected
			// index maps straight back into nodes.
			BNavRoot root = (BNavRoot)BOrd.make("root:").get();
			BINavNode[] nodes = root.getNavChildren();
			
			final BGridPane gridPane = new BGridPane(3);
	      BLabel blankFirstColumn = new BLabel(indent[10]);
	      BLabel blankThirdColumn = new BLabel(indent[10]);
	      BListDropDown stationsToChoose = new BListDropDown();
			
	      for(int i = 0; i < nodes.length; i++)
				stationsToChoose.getList().addItem(nodes[i].getNavName());
			
			stationsToChoose.setSelectedIndex(0);
			
			gridPane.add(null, blankFirstColumn);
			gridPane.add(null, stationsToChoose);
			gridPane.add(null, blankThirdColumn);
			
			// Only a dialog result of 4 goes on; any other result leaves runScript false and
			// nothing is read or written.
			int buttonChoice = BDialog.open(null, "Choose the Station to Update", gridPane, 12);
			if(buttonChoice == 4)
			{
				int chosenStation = stationsToChoose.getSelectedIndex();
				// This nav ord string becomes the prefix of every fox: ord built below and again
				// inside cleanPxChildren.
				stationPath = nodes[chosenStation].getNavOrd().toString();
				runScript = true;
			}
		}
		else
		{
			// local: is the path used right after the wizard starts the station it has just built.
			stationPath = "local:";
			runScript = true;
		}
		
		if(runScript)
		{
			try
			{
				// loadSlots is called on the station, Drivers and every device network so the
				// component trees are loaded before cleanPxChildren reads their children.
				BComponent station = (BComponent)BOrd.make(stationPath + "|fox:|station:|slot:").get();
				BComponent drivers = (BComponent)BOrd.make(stationPath + "|fox:|station:|slot:/Drivers").get();
				station.loadSlots();
				drivers.loadSlots();
				
				BDeviceNetwork[] networks = (BDeviceNetwork[])drivers.getChildren(BDeviceNetwork.class);
				for(int i = 0; i < networks.length; i++){
					networks[i].loadSlots();
				}
		
				// The file space comes from the station's Graphics folder; the _NEW files are
				// created in it and the originals found by the ^Graphics paths set above.
				BFileSpace space = ((BIFile)BOrd.make(stationPath + "|fox:|file:^Graphics").resolve().get()).getFileSpace();
				BIFile adminOutFile = space.makeFile(new FilePath(px_admin_OUT));
				BIFile adminInFile = space.findFile(new FilePath(px_admin_IN));
				BIFile outFile = space.makeFile(new FilePath(px_OUT));
				BIFile inFile = space.findFile(new FilePath(px_IN));

				// Rebuild the admin home page, then the normal home page
				writeToHomePageGraphic(adminOutFile, adminInFile, stationPath, space, true);
				writeToHomePageGraphic(outFile, inFile, stationPath, space, false);
			}
			catch(AuthenticationException e2)
			{
				// An AuthenticationException from these fox ords is reported to the user as the
				// station not being started.
				BDialog.error(null, "The station you selected must be started" +
					" before you can update the home page.");
			}
			catch(UnresolvedException e3)
			{
				BDialog.error(null, "ERROR: Unresolved Exception");
			}
			catch(Exception e4)
			{
				// Any other failure is only printed; no dialog is shown.
				e4.printStackTrace();
			}
		}
	}	
	
	
	
	// Writes a cleaned copy of inFile to outFile, then replaces inFile with it
	private static final void writeToHomePageGraphic(BIFile outFile, BIFile inFile,
				String stationPath, BFileSpace space, boolean isAdminPx)
	{
		// Both handles start null so the finally block closes only what was opened and has not
		// been closed and nulled already.
		XWriter xw = null;
		XParser parser = null;
		try
		{
			xw = new XWriter(outFile.getOutputStream());
	
			parser = XParser.make(inFile.getInputStream());
			XElem topElem = parser.parse();
			// These layout cursors are static and shared with writeToSystems and writeToNetworks;
			// resetting them here makes each page start its device column at (745,60) and its
			// network grid at (482,91) with zero counts, whatever the previous page left.
			systemsX = 745;
			systemsY = 60;
			systemsWidth = 120;
			systemsHeight = 20;
			systemsCount = 0;
			networksX = 482;
			networksY = 91;
			networksWidth = 115;
			networksHeight = 20;
			networksCount = 0;
		
			// The whole cleaned page goes to outFile before inFile is touched.
			cleanPx(stationPath, xw, topElem, 0, isAdminPx);
		
			// Closing and nulling before the delete and move flushes the new file and stops the
			// finally block from closing it a second time.
			xw.close();
			xw = null;
			parser.close();
			parser = null;
			
			// The original is deleted and the new file moved onto its path, so the page keeps its
			// name; an exception before this point leaves the original unchanged and the _NEW file
			// behind in the space.
			inFile.delete();
			space.move(outFile.getFilePath(), inFile.getFilePath());
			
		}
		catch(UnresolvedException e1)
		{
			BDialog.error(null, "ERROR: Unresolved Exception");
		}
		catch(Exception e2)
		{
			e2.printStackTrace();
		}
		finally
		{
			try { if(xw != null) xw.close(); } catch(Exception e3) {}
			try { if(parser != null) parser.close(); } catch(Exception e4) {}
		}
	}
	
	
	//-------------------------------------------------------------------------
	// Step0: Get station name and station home directory
	//-------------------------------------------------------------------------
	private final void buildStep0()
	{
		// StationNameModel reacts to every edit: Next is enabled only for valid slot names and the
		// directory field mirrors the name.
		stationNameText = new BTextField("", 20);
		stationNameText.setModel(new StationNameModel());
		
		// This field only previews stationDirBase followed by the typed name; doit builds its own
		// paths from stationDirBase and the name field.
		stationDir = new BTextField(stationDirBase, 50, false);
		
		BGridPane g = new BGridPane(1);
		g.setHalign(BHalign.left);
		g.setValign(BValign.top);
		
		g.add(null, new BLabel(lex.getText("newStation.stationName")));
		g.add(null, stationNameText);
		g.add(null, new BLabel(lex.getText("newStation.stationDir")));
		g.add(null, stationDir);
		
		BEdgePane p = new BEdgePane();
		// Header text comes from the lexicon one number ahead of the pane, so step0 shows
		// wizard.step1 and step5 shows wizard.step6.
		p.setTop(new BWizardHeader(banner, getTitle(), lex.getText("wizard.step1")));
		p.setCenter(new BBorderPane(g, 5, 5, 5, 5));
		step0 = p;
	}
	
	//-------------------------------------------------------------------------
	// Step1: Set Admin user's password Fox and Web ports
	//-------------------------------------------------------------------------
	private final void buildStep1()
	{
		adminPass0 = new BUserPasswordFE();
		// The password editor starts empty; next checks its value with checkStrongPassword before
		// step 2 can be shown.
		adminPass0.loadValue(BPassword.make(""));
		
		// Port fields hold plain text; doit parses them with Integer.parseInt, so empty or
		// non-numeric text throws there and finish reports it.
		foxPort = new BTextField("1911", 6);
		httpPort = new BTextField("80", 6);
		
		BGridPane g = new BGridPane(1);
		g.setHalign(BHalign.left);
		g.setValign(BValign.top);
  
		g.add(null, new BLabel(lex.getText("newStation.adminPassword")));
		g.add(null, adminPass0);
		g.add(null, new BLabel(""));
		g.add(null, new BLabel(lex.getText("newStation.foxPort")));
		g.add(null, foxPort);
		g.add(null, new BLabel(lex.getText("newStation.httpPort")));
		g.add(null, httpPort);
		
		BEdgePane p = new BEdgePane();
		p.setTop(new BWizardHeader(banner, getTitle(), lex.getText("wizard.step2")));
		p.setCenter(new BBorderPane(g, 5, 5, 5, 5));
		step1 = p;
	}
	
	//-------------------------------------------------------------------------
	// Step2: Option(s) & types of devices to use
	//-------------------------------------------------------------------------
	private final void buildStep2()
	{
		// Two columns: each group's radio buttons or check box sit on the left and its name fields
		// on the right, paired by the add order at the end.
		BGridPane g = new BGridPane(2);
		g.setHalign(BHalign.left);
		g.setValign(BValign.top);

		// The 'button' groups for the radio buttons
		ToggleCommandGroup ntwrkBtns1 = new ToggleCommandGroup();
		ToggleCommandGroup ntwrkBtns2 = new ToggleCommandGroup();
		ToggleCommandGroup ntwrkBtns3 = new ToggleCommandGroup();
		ToggleCommandGroup ntwrkBtns4 = new ToggleCommandGroup();
		
		// The text fields for naming the driver
		N2DriverName1 = new BTextField(lex.getText("JciApplianceApp.n2Network"), 24, false);
		// Default names come from the lexicon, and the second network's default is the first one's
		// with a '2' appended.
		N2DriverName2 = new BTextField(lex.getText("JciApplianceApp.n2Network")+'2', 24, false);
		
		// The commands are created after the name fields because their setSelected methods change
		// those fields' editability.
		noN2DriverCmd = new NoDriver(shell, N2_CONFIG);
		oneN2DriverCmd = new OneDriver(shell, N2_CONFIG);
		twoN2DriversCmd = new TwoDrivers(shell, N2_CONFIG);
		
		// The group makes the three commands mutually exclusive, so getSelectedDriverConfig finds
		// exactly one of them selected once a default is set.
		ntwrkBtns1.add(noN2DriverCmd);
		ntwrkBtns1.add(oneN2DriverCmd);
		ntwrkBtns1.add(twoN2DriversCmd);
		
		// Selecting "no driver" runs NoDriver.setSelected, which makes both N2 name fields
		// read-only until another choice is made.
		noN2DriverCmd.setSelected(true);
		
		BGridPane n2Group = new BGridPane(1);
		
		n2Group.add(null, new BLabel(lex.getText("newStation.selectN2Driver")));
		n2Group.add(null, new BRadioButton(noN2DriverCmd));
		n2Group.add(null, new BRadioButton(oneN2DriverCmd));
		n2Group.add(null, new BRadioButton(twoN2DriversCmd));
		
		BGridPane n2GroupDrvNames = new BGridPane(2);
		n2GroupDrvNames.add(null, new BLabel(""));
		n2GroupDrvNames.add(null, new BLabel(lex.getText("newStation.enterN2Names")));
		n2GroupDrvNames.add(null, new BLabel(lex.getText("newStation.DriverName1")));
		n2GroupDrvNames.add(null, N2DriverName1);
		n2GroupDrvNames.add(null, new BLabel(lex.getText("newStation.DriverName2")));
		n2GroupDrvNames.add(null, N2DriverName2);
		
		lonDriverName1 = new BTextField(lex.getText("JciApplianceApp.lonNetwork"), 24, false);
		lonDriverName2 = new BTextField(lex.getText("JciApplianceApp.lonNetwork")+'2', 24, false);
		
		noLonDriverCmd = new NoDriver(shell, LON_CONFIG);
		oneLonDriverCmd = new OneDriver(shell, LON_CONFIG);
		twoLonDriversCmd = new TwoDrivers(shell, LON_CONFIG);
		
		ntwrkBtns2.add(noLonDriverCmd);
		ntwrkBtns2.add(oneLonDriverCmd);
		ntwrkBtns2.add(twoLonDriversCmd);
		
		noLonDriverCmd.setSelected(true);
		
		// The BCP option is offered only when moduleExists finds bcsv3; when checked, doit creates
		// bcsv3 Lon networks and a BcpService instead of plain Lon networks.
		BcpLonNetworkWanted = new BCheckBox(lex.getText("newStation.useBcpLonNetwork"), false);
		if(!moduleExists("bcsv3"))
			BcpLonNetworkWanted.setEnabled(false);
		
		BGridPane lonGroup = new BGridPane(1);

		lonGroup.add(null, new BLabel(lex.getText("newStation.selectLonDriver")));
		lonGroup.add(null, new BRadioButton(noLonDriverCmd));
		lonGroup.add(null, new BRadioButton(oneLonDriverCmd));
		lonGroup.add(null, new BRadioButton(twoLonDriversCmd));
		lonGroup.add(null, BcpLonNetworkWanted);
		
		BGridPane lonGroupDrvNames = new BGridPane(2);
		lonGroupDrvNames.add(null, new BLabel(""));
		lonGroupDrvNames.add(null, new BLabel(lex.getText("newStation.enterLonNames")));
		lonGroupDrvNames.add(null, new BLabel(lex.getText("newStation.DriverName1")));
		lonGroupDrvNames.add(null, lonDriverName1);
		lonGroupDrvNames.add(null, new BLabel(lex.getText("newStation.DriverName2")));
		lonGroupDrvNames.add(null, lonDriverName2);
		
		bacnetDriverName = new BTextField(lex.getText("JciApplianceApp.bacnetNetwork"), 24, false);
		
		noBacNetDriverCmd = new NoDriver(shell, BACNET_CONFIG);
		// For BACnet the one and two commands carry their own labels; getSelectedDriverConfig maps
		// them to BACNET_IP_ONLY and BACNET_IP_MSTP, and both give a single BACnet network with
		// one name field.
		ipBacnetDriverCmd = new OneDriver(shell, BACNET_CONFIG, lex.getText("newStation.BacNetIPDriver"));
		ipMstpBacnetDriversCmd = new TwoDrivers(shell, BACNET_CONFIG, lex.getText("newStation.MSTPDriver"));
		
		ntwrkBtns3.add(noBacNetDriverCmd);
		ntwrkBtns3.add(ipBacnetDriverCmd);
		ntwrkBtns3.add(ipMstpBacnetDriversCmd);

		noBacNetDriverCmd.setSelected(true);

		BGridPane bacnetGroup = new BGridPane(1);

		bacnetGroup.add(null, new BLabel(lex.getText("newStation.selectBacNetDriver")));
		bacnetGroup.add(null, new BRadioButton(noBacNetDriverCmd));
		bacnetGroup.add(null, new BRadioButton(ipBacnetDriverCmd));
		bacnetGroup.add(null, new BRadioButton(ipMstpBacnetDriversCmd));
		
		BGridPane bacnetGroupDrvNames = new BGridPane(1);
		bacnetGroupDrvNames.add(null, new BLabel(""));
		bacnetGroupDrvNames.add(null, new BLabel(lex.getText("newStation.enterBacNetName")));
		bacnetGroupDrvNames.add(null, bacnetDriverName);

		ndioDriverName = new BTextField(lex.getText("JciApplianceApp.ndioNetwork"), 24, false);
		
		// NDIO, both NRIO options and SNMP use OneDriver commands shown as check boxes outside any
		// group, so each toggles on its own and unchecking makes its name field read-only.
		ndioDriverCmd = new OneDriver(shell, NDIO_CONFIG, lex.getText("newStation.NDIODriver"));
		
		BGridPane ndioGroup = new BGridPane(1);
		
		ndioGroup.add(null, new BLabel(lex.getText("newStation.selectNdioDriver")));
		ndioGroup.add(null, new BCheckBox(ndioDriverCmd));
		
		BGridPane ndioGroupDrvNames = new BGridPane(1);
		ndioGroupDrvNames.add(null, new BLabel(lex.getText("newStation.NDIODriverName")));
		ndioGroupDrvNames.add(null, ndioDriverName);
		
		nrioDriverName1 = new BTextField(lex.getText("JciApplianceApp.M2MNRIONetwork"), 24, false);
		// The two NRIO fields belong to different commands: field 1 follows the M2M command and
		// field 2 the remote one, and doit reads them that way.
		nrioDriverName2 = new BTextField(lex.getText("JciApplianceApp.NRIONetwork"), 24, false);
		
		M2mnRioDriverCmd = new OneDriver(shell, M2M_NRIO_CONFIG, lex.getText("newStation.M2MNRIODriver"));
		NrioDriverCmd = new OneDriver(shell, REMOTE_NRIO_CONFIG, lex.getText("newStation.NRIODriver"));
		
		BGridPane nrioGroup = new BGridPane(1);
		
		nrioGroup.add(null, new BLabel(lex.getText("newStation.selectNrioDriver")));
		nrioGroup.add(null, new BCheckBox(M2mnRioDriverCmd));
		nrioGroup.add(null, new BCheckBox(NrioDriverCmd));
		
		BGridPane nrioGroupDrvNames = new BGridPane(1);
		nrioGroupDrvNames.add(null, new BLabel(lex.getText("newStation.enterNRIONames")));
		nrioGroupDrvNames.add(null, nrioDriverName1);
		nrioGroupDrvNames.add(null, nrioDriverName2);
		
		snmpDriverName = new BTextField(lex.getText("JciApplianceApp.snmpNetwork"), 24, false);
		
		snmpDriverCmd = new OneDriver(shell, SNMP_CONFIG, lex.getText("newStation.SNMPDriver"));
		
		BGridPane snmpGroup = new BGridPane(1);
		
		snmpGroup.add(null, new BLabel(lex.getText("newStation.selectSNMPDriver")));
		snmpGroup.add(null, new BCheckBox(snmpDriverCmd));
		
		BGridPane snmpGroupDrvNames = new BGridPane(1);
		snmpGroupDrvNames.add(null, new BLabel(lex.getText("newStation.SNMPDriverName")));
		snmpGroupDrvNames.add(null, snmpDriverName);
		
		wirelessStatDriverName = new BTextField(lex.getText("JciApplianceApp.wirelessStatNetwork"), 24, false);
		
		// The wireless stat group has only two choices, none or gen1, and a single name field.
		noWirelessStatDriverCmd = new NoDriver(shell, WIRELESS_STAT_CONFIG);
		gen1WirelessStatDriverCmd = new OneDriver(shell, WIRELESS_STAT_CONFIG, lex.getText("newStation.gen1WirelessStatDriver"));
		
		ntwrkBtns4.add(noWirelessStatDriverCmd);
		ntwrkBtns4.add(gen1WirelessStatDriverCmd);

		noWirelessStatDriverCmd.setSelected(true);

		BGridPane wirelessGroup = new BGridPane(1);

		wirelessGroup.add(null, new BLabel(lex.getText("newStation.selectWirelessStatDriver")));
		wirelessGroup.add(null, new BRadioButton(noWirelessStatDriverCmd));
		wirelessGroup.add(null, new BRadioButton(gen1WirelessStatDriverCmd));
		
		BGridPane wirelessGroupDrvNames = new BGridPane(1);
		wirelessGroupDrvNames.add(null, new BLabel(lex.getText("newStation.wirelessStatDriverName")));
		wirelessGroupDrvNames.add(null, wirelessStatDriverName);
		
		BEdgePane p = new BEdgePane();
		p.setTop(new BWizardHeader(banner, getTitle(), lex.getText("wizard.step3")));

		// Add the filled-in panes
		g.add(null, n2Group);
		g.add(null, n2GroupDrvNames);
		g.add(null, lonGroup);
		g.add(null, lonGroupDrvNames);
		g.add(null, bacnetGroup);
		g.add(null, bacnetGroupDrvNames);
		g.add(null, ndioGroup);
		g.add(null, ndioGroupDrvNames);
		g.add(null, nrioGroup);
		g.add(null, nrioGroupDrvNames);
		g.add(null, snmpGroup);
		g.add(null, snmpGroupDrvNames);
		g.add(null, wirelessGroup);
		g.add(null, wirelessGroupDrvNames);
  
		p.setCenter(new BBorderPane(g, 5, 5, 5, 5));
		step2 = p;
	}
	
	//-------------------------------------------------------------------------
	// Step3: Select Modbus client and server options & naming strategy
	//-------------------------------------------------------------------------
	private final void buildStep3()
	{
		// Same two-column layout as step 2: radio groups for the RTU client, TCP gateway and RTU
		// server networks, and lone check boxes for the TCP client and TCP server networks.
		BGridPane g = new BGridPane(2);
		g.setHalign(BHalign.left);
		g.setValign(BValign.top);

		// The 'button' groups for the radio buttons
		ToggleCommandGroup ntwrkBtns1 = new ToggleCommandGroup();
		ToggleCommandGroup ntwrkBtns2 = new ToggleCommandGroup();
		ToggleCommandGroup ntwrkBtns3 = new ToggleCommandGroup();
		
		// The text fields for naming the drivers
		ModbusRTUClientDriverName1 = new BTextField(lex.getText("JciApplianceApp.ModbusAsyncNetwork"), 24, false);
		ModbusRTUClientDriverName2 = new BTextField(lex.getText("JciApplianceApp.ModbusAsyncNetwork")+'2', 24, false);
		 
		// As in step 2, these commands are created after their name fields, which their
		// setSelected methods change.
		noModbusRTUClientDriverCmd = new NoDriver(shell, MODBUS_RTU_CLIENT_CONFIG);
		oneModbusRTUClientDriverCmd = new OneDriver(shell, MODBUS_RTU_CLIENT_CONFIG);
		twoModbusRTUClientDriversCmd = new TwoDrivers(shell, MODBUS_RTU_CLIENT_CONFIG);
		
		ntwrkBtns1.add(noModbusRTUClientDriverCmd);
		ntwrkBtns1.add(oneModbusRTUClientDriverCmd);
		ntwrkBtns1.add(twoModbusRTUClientDriversCmd);

		noModbusRTUClientDriverCmd.setSelected(true);

		BGridPane modbusRTUClientDriverGroup = new BGridPane(1);
		
		modbusRTUClientDriverGroup.add(null, new BLabel(lex.getText("newStation.selectModbusRTUClientDriver")));
		modbusRTUClientDriverGroup.add(null, new BRadioButton(noModbusRTUClientDriverCmd));
		modbusRTUClientDriverGroup.add(null, new BRadioButton(oneModbusRTUClientDriverCmd));
		modbusRTUClientDriverGroup.add(null, new BRadioButton(twoModbusRTUClientDriversCmd));
		
		BGridPane modbusRTUClientDriverTagGroupDrvNames = new BGridPane(2);
		modbusRTUClientDriverTagGroupDrvNames.add(null, new BLabel(""));
		modbusRTUClientDriverTagGroupDrvNames.add(null, new BLabel(lex.getText("newStation.enterModbusRTUClientDriverNames")));
		modbusRTUClientDriverTagGroupDrvNames.add(null, new BLabel(lex.getText("newStation.DriverName1")));
		modbusRTUClientDriverTagGroupDrvNames.add(null, ModbusRTUClientDriverName1);
		modbusRTUClientDriverTagGroupDrvNames.add(null, new BLabel(lex.getText("newStation.DriverName2")));
		modbusRTUClientDriverTagGroupDrvNames.add(null, ModbusRTUClientDriverName2);

		ModbusTCPClientDriverName = new BTextField(lex.getText("JciApplianceApp.ModbusTCPNetwork"), 24, false);
		 
		// The TCP client is a single OneDriver check box, so it yields only ONE or NO in
		// getSelectedDriverConfig.
		ModbusTCPClientDriverCmd = new OneDriver(shell, MODBUS_TCP_CLIENT_CONFIG, lex.getText("newStation.ModbusTCPNetwork"));
		
		BGridPane modbusTCPClientDriverGroup = new BGridPane(1);
		
		modbusTCPClientDriverGroup.add(null, new BLabel(lex.getText("newStation.selectModbusTCPNetworkDriver")));
		modbusTCPClientDriverGroup.add(null, new BCheckBox(ModbusTCPClientDriverCmd));
		
		BGridPane modbusTCPClientDriverTagGroupDrvNames = new BGridPane(1);
		modbusTCPClientDriverTagGroupDrvNames.add(null, new BLabel(lex.getText("newStation.ModbusTCPNetworkDriverName")));
		modbusTCPClientDriverTagGroupDrvNames.add(null, ModbusTCPClientDriverName);

		ModbusTCPGatewayClientDriverName1 = new BTextField(lex.getText("JciApplianceApp.ModbusTCPGatewayNetwork"), 24, false);
		ModbusTCPGatewayClientDriverName2 = new BTextField(lex.getText("JciApplianceApp.ModbusTCPGatewayNetwork")+'2', 24, false);
		 
		noModbusTCPGatewayClientDriverCmd = new NoDriver(shell, MODBUS_TCP_GATEWAY_CLIENT_CONFIG);
		oneModbusTCPGatewayClientDriverCmd = new OneDriver(shell, MODBUS_TCP_GATEWAY_CLIENT_CONFIG);
		twoModbusTCPGatewayClientDriversCmd = new TwoDrivers(shell, MODBUS_TCP_GATEWAY_CLIENT_CONFIG);
		
		ntwrkBtns2.add(noModbusTCPGatewayClientDriverCmd);
		ntwrkBtns2.add(oneModbusTCPGatewayClientDriverCmd);
		ntwrkBtns2.add(twoModbusTCPGatewayClientDriversCmd);

		noModbusTCPGatewayClientDriverCmd.setSelected(true);

		BGridPane modbusTCPGatewayClientDriverGroup = new BGridPane(1);
		
		modbusTCPGatewayClientDriverGroup.add(null, new BLabel(lex.getText("newStation.selectModbusTCPGAtewayClientDriver")));
		modbusTCPGatewayClientDriverGroup.add(null, new BRadioButton(noModbusTCPGatewayClientDriverCmd));
		modbusTCPGatewayClientDriverGroup.add(null, new BRadioButton(oneModbusTCPGatewayClientDriverCmd));
		modbusTCPGatewayClientDriverGroup.add(null, new BRadioButton(twoModbusTCPGatewayClientDriversCmd));
		
		BGridPane modbusTCPGatewayClientDriverTagGroupDrvNames = new BGridPane(2);
		modbusTCPGatewayClientDriverTagGroupDrvNames.add(null, new BLabel(""));
		modbusTCPGatewayClientDriverTagGroupDrvNames.add(null, new BLabel(lex.getText("newStation.enterModbusTCPGatewayClientDriverNames")));
		modbusTCPGatewayClientDriverTagGroupDrvNames.add(null, new BLabel(lex.getText("newStation.DriverName1")));
		modbusTCPGatewayClientDriverTagGroupDrvNames.add(null, ModbusTCPGatewayClientDriverName1);
		modbusTCPGatewayClientDriverTagGroupDrvNames.add(null, new BLabel(lex.getText("newStation.DriverName2")));
		modbusTCPGatewayClientDriverTagGroupDrvNames.add(null, ModbusTCPGatewayClientDriverName2);

		ModbusRTUServerDriverName1 = new BTextField(lex.getText("JciApplianceApp.ModbusSlaveNetwork"), 24, false);
		ModbusRTUServerDriverName2 = new BTextField(lex.getText("JciApplianceApp.ModbusSlaveNetwork")+'2', 24, false);
		 
		noModbusRTUServerDriverCmd = new NoDriver(shell, MODBUS_RTU_SERVER_CONFIG);
		oneModbusRTUServerDriverCmd = new OneDriver(shell, MODBUS_RTU_SERVER_CONFIG);
		twoModbusRTUServerDriversCmd = new TwoDrivers(shell, MODBUS_RTU_SERVER_CONFIG);
		
		ntwrkBtns3.add(noModbusRTUServerDriverCmd);
		ntwrkBtns3.add(oneModbusRTUServerDriverCmd);
		ntwrkBtns3.add(twoModbusRTUServerDriversCmd);

		noModbusRTUServerDriverCmd.setSelected(true);

		BGridPane modbusRTUServerDriverGroup = new BGridPane(1);
		
		modbusRTUServerDriverGroup.add(null, new BLabel(lex.getText("newStation.selectModbusRTUServerDriver")));
		modbusRTUServerDriverGroup.add(null, new BRadioButton(noModbusRTUServerDriverCmd));
		modbusRTUServerDriverGroup.add(null, new BRadioButton(oneModbusRTUServerDriverCmd));
		modbusRTUServerDriverGroup.add(null, new BRadioButton(twoModbusRTUServerDriversCmd));
		
		BGridPane modbusRTUServerDriverTagGroupDrvNames = new BGridPane(2);
		modbusRTUServerDriverTagGroupDrvNames.add(null, new BLabel(""));
		modbusRTUServerDriverTagGroupDrvNames.add(null, new BLabel(lex.getText("newStation.enterModbusRTUServerDriverNames")));
		modbusRTUServerDriverTagGroupDrvNames.add(null, new BLabel(lex.getText("newStation.DriverName1")));
		modbusRTUServerDriverTagGroupDrvNames.add(null, ModbusRTUServerDriverName1);
		modbusRTUServerDriverTagGroupDrvNames.add(null, new BLabel(lex.getText("newStation.DriverName2")));
		modbusRTUServerDriverTagGroupDrvNames.add(null, ModbusRTUServerDriverName2);

		ModbusTCPServerDriverName = new BTextField(lex.getText("JciApplianceApp.ModbusTCPSlaveNetwork"), 24, false);
		 
		// The TCP server is likewise one check box with one name field.
		ModbusTCPServerDriverCmd = new OneDriver(shell, MODBUS_TCP_SERVER_CONFIG, lex.getText("newStation.ModbusTCPSlaveNetwork"));
		
		BGridPane modbusTCPServerDriverGroup = new BGridPane(1);
		
		modbusTCPServerDriverGroup.add(null, new BLabel(lex.getText("newStation.selectModbusTCPSlaveNetworkDriver")));
		modbusTCPServerDriverGroup.add(null, new BCheckBox(ModbusTCPServerDriverCmd));
		
		BGridPane modbusTCPServerDriverTagGroupDrvNames = new BGridPane(1);
		modbusTCPServerDriverTagGroupDrvNames.add(null, new BLabel(lex.getText("newStation.ModbusTCPNetworkSlaveDriverName")));
		modbusTCPServerDriverTagGroupDrvNames.add(null, ModbusTCPServerDriverName);

		BEdgePane p = new BEdgePane();
		p.setTop(new BWizardHeader(banner, getTitle(), lex.getText("wizard.step4")));

		// Add the filled-in groups & their labels to the panel
		// Modbus Client Group
		g.add(null, new BLabel(lex.getText("newStation.ModbusClientInfo")));
		// Blank labels fill the right-hand column so each section heading takes a whole row of the
		// two-column grid.
		g.add(null, new BLabel(""));
		g.add(null, modbusRTUClientDriverGroup);
		g.add(null, modbusRTUClientDriverTagGroupDrvNames);
		g.add(null, modbusTCPClientDriverGroup);
		g.add(null, modbusTCPClientDriverTagGroupDrvNames);
		g.add(null, modbusTCPGatewayClientDriverGroup);
		g.add(null, modbusTCPGatewayClientDriverTagGroupDrvNames);
		// Modbus Server Group
		g.add(null, new BLabel(lex.getText("newStation.ModbusServerInfo")));
		g.add(null, new BLabel(""));
		g.add(null, modbusRTUServerDriverGroup);
		g.add(null, modbusRTUServerDriverTagGroupDrvNames);
		g.add(null, modbusTCPServerDriverGroup);
		g.add(null, modbusTCPServerDriverTagGroupDrvNames);

		p.setCenter(new BBorderPane(g, 5, 5, 5, 5));
		step3 = p;
	}
	
	
	
	//-------------------------------------------------------------------------
	// Step4: Add/Delete Services for New Station
	//-------------------------------------------------------------------------
	private final void buildStep4()
	{
		BGridPane g = new BGridPane(1);
		g.setHalign(BHalign.left);
		g.setValign(BValign.top);
  
		// Weather and starting the station default to on; tunnel, crypto, SMS and the three user
		// templates default to off.
		tunnelServiceWanted = new BCheckBox(lex.getText("newStation.tunnelService"), false);
		cryptoServiceWanted = new BCheckBox(lex.getText("newStation.cryptoService"), false);
		weatherServiceWanted = new BCheckBox(lex.getText("newStation.weatherService"), true);
		smsServiceWanted = new BCheckBox(lex.getText("newStation.smsService"), false);
		
		// Create user templates
		OperatorUserTemplateWanted = new BCheckBox(lex.getText("newStation.operatorTemplate"), false);
		TenantUserTemplateWanted = new BCheckBox(lex.getText("newStation.tenantTemplate"), false);
		MaintenanceUserTemplateWanted = new BCheckBox(lex.getText("newStation.maintenanceTemplate"), false);
	
		// When checked, doit starts the station after writing it and then rebuilds its home pages
		// from the local station.
		startStationWanted = new BCheckBox(lex.getText("newStation.startStation"), true);
	
		g.add(null, new BLabel(lex.getText("newStation.selectServices")));
		g.add(null, tunnelServiceWanted);
		g.add(null, cryptoServiceWanted);
		g.add(null, weatherServiceWanted);
		g.add(null, smsServiceWanted);
		g.add(null, new BLabel(""));
		g.add(null, new BLabel(lex.getText("newStation.selectUserTemplates")));
		g.add(null, OperatorUserTemplateWanted);
		g.add(null, TenantUserTemplateWanted);
		g.add(null, MaintenanceUserTemplateWanted);
		g.add(null, new BLabel(lex.getText("newStation.stationStartOptions")));
		g.add(null, startStationWanted);
		
		BEdgePane p = new BEdgePane();
		p.setTop(new BWizardHeader(banner, getTitle(), lex.getText("wizard.step5")));
		p.setCenter(new BBorderPane(g, 5, 5, 5, 5));
		step4 = p;
	}
	
	
	//-------------------------------------------------------------------------
	// Step5: Display where you can find important information about your station
	//-------------------------------------------------------------------------
	private final void buildStep5()
	{
		BGridPane g = new BGridPane(1);
		g.setHalign(BHalign.left);
		g.setValign(BValign.top);
  
		BFont largeBtnFont = BFont.make("sans-serif", 24.0, 1);
		BFont labelFont = BFont.make("sans-serif", 12.0, 1);
		// Each header and description label gets its own BFont; the jar labels all share
		// greenLabelFont.
		BFont greenLabelFont = BFont.make("sans-serif", 12.0, 1);

		g.add(null, new BLabel(lex.getText("newStation.informationHeader"), largeBtnFont));
		g.add(null, new BLabel(""));
		g.add(null, new BLabel(lex.getText("newStation.informationDescription1"), labelFont));
		g.add(null, new BLabel(lex.getText("newStation.informationDescription2"), labelFont));
		g.add(null, new BLabel(""));
		
		// Create the JarNameLabel Array that will provide an easy way to dynamically set the
		// name of all the possible jars here.
		JarNameLabels = new Array(BLabel.class);
		// maxJarCount (22) empty labels are made once and added in order; updateJarLabels only
		// changes their text, so the list never shows more than 22 lines.
		for (int i = 0; i < maxJarCount; i++)
			JarNameLabels.add(new BLabel("", greenLabelFont));
		for (int i = 0; i < maxJarCount; i++)
			g.add(null, (BLabel)JarNameLabels.get(i));
	 
		BEdgePane p = new BEdgePane();
		p.setTop(new BWizardHeader(banner, getTitle(), lex.getText("wizard.step6")));
		p.setCenter(new BBorderPane(g, 5, 5, 5, 5));
		step5 = p;
	}
	
	
	//-------------------------------------------------------------------------
	// Helper Functions
	//-------------------------------------------------------------------------
	// Helper function: return which option is selected based on which driver is being queried
	int getSelectedDriverConfig(int whichDriver)
	{
		// Each case reads the commands built in steps 2 and 3: radio groups return the first of
		// their commands that is selected, lone check boxes return one or none. A group with
		// nothing selected, or an unknown code, leaves the switch and ends at the
		// IllegalStateException.
		switch (whichDriver)
		{
			case N2_CONFIG:
				{
				if (noN2DriverCmd.isSelected())
					return NO_N2_DRIVER;
				if (oneN2DriverCmd.isSelected())
					return ONE_N2_DRIVER;
				if (twoN2DriversCmd.isSelected())
					return TWO_N2_DRIVERS;
				
				break;
				}
			case LON_CONFIG:
				{
				if (noLonDriverCmd.isSelected())
					return NO_LON_DRIVER;
				if (oneLonDriverCmd.isSelected())
					return ONE_LON_DRIVER;
				if (twoLonDriversCmd.isSelected())
					return TWO_LON_DRIVERS;
				
				break;
				}
			case BACNET_CONFIG:
				{
				if (noBacNetDriverCmd.isSelected())
					return NO_BACNET_DRIVER;
				if (ipBacnetDriverCmd.isSelected())
					return BACNET_IP_ONLY;
				if (ipMstpBacnetDriversCmd.isSelected())
					return BACNET_IP_MSTP;
				
				break;
				}
			case NDIO_CONFIG:
				{
				if (ndioDriverCmd.isSelected())
					return ONE_NDIO_DRIVER;
				else if (!ndioDriverCmd.isSelected())
					return NO_NDIO_DRIVER;
				
				break;
				}
			// Both NRIO codes share one answer built from two independent check boxes: both
			// checked gives BOTH_NRIO_DRIVERS (3), neither NO_NRIO_DRIVER (0), only M2M gives
			// M2M_NRIO_DRIVER (1), only remote gives REMOTE_NRIO_DRIVER (2).
			case M2M_NRIO_CONFIG:
			case REMOTE_NRIO_CONFIG:
				{
				if (M2mnRioDriverCmd.isSelected() && NrioDriverCmd.isSelected())
					return BOTH_NRIO_DRIVERS;
				else if (!M2mnRioDriverCmd.isSelected() && !NrioDriverCmd.isSelected())
					return NO_NRIO_DRIVER;
				else if (M2mnRioDriverCmd.isSelected() && !NrioDriverCmd.isSelected())
					return M2M_NRIO_DRIVER;
				else if (!M2mnRioDriverCmd.isSelected() && NrioDriverCmd.isSelected())
					return REMOTE_NRIO_DRIVER;
				
				break;
				}
			case SNMP_CONFIG:
				{
				if (snmpDriverCmd.isSelected())
					return ONE_SNMP_DRIVER;
				else if (!snmpDriverCmd.isSelected())
					return NO_SNMP_DRIVER;
				
				break;
				}
			case MODBUS_RTU_CLIENT_CONFIG:
				{
				if (noModbusRTUClientDriverCmd.isSelected())
					return NO_MODBUS_RTU_CLIENT_DRIVER;
				if (oneModbusRTUClientDriverCmd.isSelected())
					return ONE_MODBUS_RTU_CLIENT_DRIVER;
				if (twoModbusRTUClientDriversCmd.isSelected())
					return TWO_MODBUS_RTU_CLIENT_DRIVERS;
				
				break;
				}
			case MODBUS_TCP_CLIENT_CONFIG:
				{
				if (ModbusTCPClientDriverCmd.isSelected())
					return ONE_MODBUS_TCP_CLIENT_DRIVER;
				else if (!ModbusTCPClientDriverCmd.isSelected())
					return NO_MODBUS_TCP_CLIENT_DRIVER;
				
				break;
				}
			case MODBUS_TCP_GATEWAY_CLIENT_CONFIG:
				{
				if (noModbusTCPGatewayClientDriverCmd.isSelected())
					return NO_MODBUS_TCP_GATEWAY_CLIENT_DRIVER;
				if (oneModbusTCPGatewayClientDriverCmd.isSelected())
					return ONE_MODBUS_TCP_GATEWAY_CLIENT_DRIVER;
				if (twoModbusTCPGatewayClientDriversCmd.isSelected())
					return TWO_MODBUS_TCP_GATEWAY_CLIENT_DRIVERS;
				
				break;
				}
			case MODBUS_RTU_SERVER_CONFIG:
				{
				if (noModbusRTUServerDriverCmd.isSelected())
					return NO_MODBUS_RTU_SERVER_DRIVER;
				if (oneModbusRTUServerDriverCmd.isSelected())
					return ONE_MODBUS_RTU_SERVER_DRIVER;
				if (twoModbusRTUServerDriversCmd.isSelected())
					return TWO_MODBUS_RTU_SERVER_DRIVERS;
				
				break;
				}
			case MODBUS_TCP_SERVER_CONFIG:
				{
				if (ModbusTCPServerDriverCmd.isSelected())
					return ONE_MODBUS_TCP_SERVER_DRIVER;
				else if (!ModbusTCPServerDriverCmd.isSelected())
					return NO_MODBUS_TCP_SERVER_DRIVER;
				
				break;
				}
			case WIRELESS_STAT_CONFIG:
				{
				if (noWirelessStatDriverCmd.isSelected())
					return NO_WIRELESS_STAT_DRIVER;
				if (gen1WirelessStatDriverCmd.isSelected())
					return GEN1_WIRELESS_STAT_DRIVER;
				
				break;
				}
		}
		
		// Reached only when no branch of the matching case returned, or the code matched no case.
		throw new IllegalStateException();
	}
	
	
	//-------------------------------------------------------------------------
	// WizardModel interface implementation
	//-------------------------------------------------------------------------
	public String getTitle()
	{ 
		return lex.getText("newStation.title"); 
	}
	
	public Size getPreferredSizeOfSteps()
	{ 
		// Every step pane is laid out at 395 by 540.
		return new Size(395, 540); 
	}
	
	/**
	 * The wizard always opens on step 0.
	 */
	public void init() { updateTo0(); }
	
	public void back()
	{
		// Moves one step down from currentStep; at step 0 no case matches and nothing happens.
		switch(currentStep)
		{
			case 1: updateTo0(); break;
			case 2: updateTo1(); break;
			case 3: updateTo2(); break;
			case 4: updateTo3(); break;
			case 5: updateTo4(); break;
		}
	}

	public void next()
	{
		// Steps advance one at a time; only the move from step 1 has a check, and step 5 has no
		// case because finish takes over there.
		switch(currentStep)
		{
			case 0: updateTo1(); break;
			case 1: 
				try
				{
					// The password is read from the editor and checked before leaving step 1; on
					// failure the error dialog carries the exception and updateTo1 shows step 1
					// again, so Next cannot pass a rejected password on to doit.
					String password = ((BPassword)adminPass0.saveValue()).getValue();
					BUserService.checkStrongPassword(password);
					updateTo2();
				}
				catch(Exception e)
				{
					BDialog.error(shell, lex.getText("newStation.error"),
						lex.getText("newStation.adminPasswordError"), e);
					updateTo1();
				}
				break;
			case 2: updateTo3(); break;
			case 3: updateTo4(); break;
			case 4: updateTo5(); break;
		}
	}

	/**
	 * Runs doit inside the shell's busy state and always returns true, so the wizard closes
	 * whether or not the build succeeded; any Throwable is printed and shown in an error dialog,
	 * and exitBusy always runs from the finally block.
	 */
	public boolean finish()
	{
		shell.enterBusy();
		
		try
		{
			doit();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
	    	BDialog.error(shell, lex.getText("newStation.error"), lex.getText("newStation.cannotBuildStation"), t);
		}
		finally
		{
			shell.exitBusy();
		}
	  
		return true;
	}
	
	//-------------------------------------------------------------------------
	// State sequence methods
	//-------------------------------------------------------------------------
	private final void updateTo0()
	{
		// updateTo0 also runs on Back from step 1, so Next is re-checked against whatever name is
		// in the field at that moment.
		boolean validNextEnabled = SlotPath.isValidName(stationNameText.getText());
		update(step0, validNextEnabled ? 2 : 0);
		getWizard().setNextAsDefault();
		stationNameText.requestFocus();
		currentStep = 0;
	}
	
	private final void updateTo1()
	{
		// Focus goes to the password editor each time step 1 is shown, including after a rejected
		// password.
		update(step1, 3);
		adminPass0.requestFocus();
		currentStep = 1;
	}
	
	private final void updateTo2()
	{
		update(step2, 3);
		currentStep = 2;
	}
	
	private final void updateTo3()
	{
		update(step3, 3);
		currentStep = 3;
	}
	
	private final void updateTo4()
	{
		update(step4, 3);
		currentStep = 4;
	}
	
	private final void updateTo5()
	{
		// updateJarLabels runs every time step 5 is entered, so the list reflects the choices as
		// they stand after any Back and change.
		update(step5, 5);
		updateJarLabels();
		currentStep = 5;
	}
		
	
	/**
	 * Lists on step 5 the module jars the chosen setup needs by filling JarNameLabels from index 0
	 * in a fixed order. currentJarIndex starts at -1 and is pre-incremented per jar, and each
	 * single append is guarded by currentJarIndex < maxJarCount - 1, so the last index written is
	 * 21. Example: one N2 driver, BACnet IP only and the weather default give niagara, jcin2,
	 * bacnet, weather at indexes 0 to 3.
	 */
	private final void updateJarLabels()
	{
		int currentJarIndex = -1;
		int selectedN2DriverConfigJar = getSelectedDriverConfig(N2_CONFIG);
		int selectedLonDriverConfigJar = getSelectedDriverConfig(LON_CONFIG);
		int selectedBacNetDriverConfigJar = getSelectedDriverConfig(BACNET_CONFIG);	
		int selectedNdioDriverConfigJar = getSelectedDriverConfig(NDIO_CONFIG);	
		int selectedNrioDriverConfigJar = getSelectedDriverConfig(M2M_NRIO_CONFIG);
		int selectedSnmpDriverConfigJar = getSelectedDriverConfig(SNMP_CONFIG);	
		int selectedWirelessStatDriverConfigJar = getSelectedDriverConfig(WIRELESS_STAT_CONFIG);	
		int selectedModbusRTUClientDriverConfigJar = getSelectedDriverConfig(MODBUS_RTU_CLIENT_CONFIG);
		int selectedModbusTCPClientDriverConfigJar = getSelectedDriverConfig(MODBUS_TCP_CLIENT_CONFIG);
		int selectedModbusTCPGatewayClientDriverConfigJar = getSelectedDriverConfig(MODBUS_TCP_GATEWAY_CLIENT_CONFIG);
		int selectedModbusRTUServerDriverConfigJar = getSelectedDriverConfig(MODBUS_RTU_SERVER_CONFIG);
		int selectedModbusTCPServerDriverConfigJar = getSelectedDriverConfig(MODBUS_TCP_SERVER_CONFIG);	

		boolean returnWeather = false;
		boolean returnTunnel = false;
		boolean returnCrypto = false;
		boolean returnSms = false;	
		returnCrypto = cryptoServiceWanted.getSelected();
		returnTunnel = tunnelServiceWanted.getSelected();
		returnWeather = weatherServiceWanted.getSelected();
		returnSms	 =	smsServiceWanted.getSelected();
		boolean returnBcpLonNetwork	 =	BcpLonNetworkWanted.getSelected();
	
		// Resets all the labels to nothing
		for (int i = 0; i < maxJarCount; i++)
		 ((BLabel)JarNameLabels.get(i)).setText("");
					 
		// Based on the currentJarIndex, the display of the label is updated
		// This jar is always listed
		((BLabel)JarNameLabels.get(++currentJarIndex)).setText("niagara");
	
		if (selectedN2DriverConfigJar != NO_N2_DRIVER && currentJarIndex < maxJarCount - 1)
			((BLabel)JarNameLabels.get(++currentJarIndex)).setText("jcin2");
	
		// The BCP block below writes five labels under one check, so its guard is currentJarIndex
		// < 17: from 16 the five increments reach 21, the last label. It adds bcs, bcsv3 and the
		// LX jars only when a Lon network is also chosen.
		if (selectedLonDriverConfigJar != NO_LON_DRIVER && currentJarIndex < maxJarCount - 1)
			((BLabel)JarNameLabels.get(++currentJarIndex)).setText("lonworks");
	
		// BCS and LX jars are listed if the BCP Lon network is wanted on a lon network config
		if (returnBcpLonNetwork && selectedLonDriverConfigJar != NO_LON_DRIVER && currentJarIndex < 17)
		{
			((BLabel)JarNameLabels.get(++currentJarIndex)).setText("bcs");
			((BLabel)JarNameLabels.get(++currentJarIndex)).setText("bcsv3");
			((BLabel)JarNameLabels.get(++currentJarIndex)).setText("jciLX");
			((BLabel)JarNameLabels.get(++currentJarIndex)).setText("jciLXDevices");
			((BLabel)JarNameLabels.get(++currentJarIndex)).setText("jciLXMain");
		}
  
		if (selectedBacNetDriverConfigJar != NO_BACNET_DRIVER && currentJarIndex < maxJarCount - 1)
		 ((BLabel)JarNameLabels.get(++currentJarIndex)).setText("bacnet");

		if (selectedNdioDriverConfigJar != NO_NDIO_DRIVER && currentJarIndex < maxJarCount - 1)
		 ((BLabel)JarNameLabels.get(++currentJarIndex)).setText("ndio");

		if (selectedNrioDriverConfigJar != NO_NRIO_DRIVER && currentJarIndex < maxJarCount - 1)
		 ((BLabel)JarNameLabels.get(++currentJarIndex)).setText("nrio");
	
		if (selectedSnmpDriverConfigJar != NO_SNMP_DRIVER && currentJarIndex < maxJarCount - 1)
		 ((BLabel)JarNameLabels.get(++currentJarIndex)).setText("snmp");
	
		// Wireless stat is tested for GEN1 directly, the only non-empty choice it has.
		if (selectedWirelessStatDriverConfigJar == GEN1_WIRELESS_STAT_DRIVER && currentJarIndex < maxJarCount - 1)
		 ((BLabel)JarNameLabels.get(++currentJarIndex)).setText("wirelessStat");
	 
		// The Modbus driver jars
		if ((selectedModbusRTUClientDriverConfigJar != NO_MODBUS_RTU_CLIENT_DRIVER || selectedModbusTCPClientDriverConfigJar != NO_MODBUS_TCP_CLIENT_DRIVER
			|| selectedModbusTCPGatewayClientDriverConfigJar != NO_MODBUS_TCP_GATEWAY_CLIENT_DRIVER
			|| selectedModbusRTUServerDriverConfigJar != NO_MODBUS_RTU_SERVER_DRIVER
			|| selectedModbusTCPServerDriverConfigJar != NO_MODBUS_TCP_SERVER_DRIVER) && currentJarIndex < maxJarCount - 1)
			((BLabel)JarNameLabels.get(++currentJarIndex)).setText("modbusCore");
	
		// modbusCore, listed just above when any of the five Modbus choices is on, always comes
		// before the specific Modbus jars; modbusTCP below is listed once for either the TCP
		// client or the gateway.
		if (selectedModbusRTUClientDriverConfigJar != NO_MODBUS_RTU_CLIENT_DRIVER && currentJarIndex < maxJarCount - 1)
			((BLabel)JarNameLabels.get(++currentJarIndex)).setText("modbusAsync");
		
		if ((selectedModbusTCPClientDriverConfigJar != NO_MODBUS_TCP_CLIENT_DRIVER
				|| selectedModbusTCPGatewayClientDriverConfigJar != NO_MODBUS_TCP_GATEWAY_CLIENT_DRIVER) && currentJarIndex < maxJarCount - 1)
			((BLabel)JarNameLabels.get(++currentJarIndex)).setText("modbusTCP");
		
		if (selectedModbusRTUServerDriverConfigJar != NO_MODBUS_RTU_SERVER_DRIVER && currentJarIndex < maxJarCount - 1)
			((BLabel)JarNameLabels.get(++currentJarIndex)).setText("modbusSlave");
			
		if (selectedModbusTCPServerDriverConfigJar != NO_MODBUS_TCP_SERVER_DRIVER && currentJarIndex < maxJarCount - 1)
			((BLabel)JarNameLabels.get(++currentJarIndex)).setText("modbusTcpSlave");
		
		// Optional services come last, in the order sms, weather, crypto, tunnel.
		if (returnSms && currentJarIndex < maxJarCount - 1)
			((BLabel)JarNameLabels.get(++currentJarIndex)).setText("sms");
				
		if (returnWeather && currentJarIndex < maxJarCount - 1)
			((BLabel)JarNameLabels.get(++currentJarIndex)).setText("weather");
						
		if (returnCrypto && currentJarIndex < maxJarCount - 1)
			((BLabel)JarNameLabels.get(++currentJarIndex)).setText("crypto");
	
		if (returnTunnel && currentJarIndex < maxJarCount - 1)
			((BLabel)JarNameLabels.get(++currentJarIndex)).setText("tunnel");
	}
		
	//-------------------------------------------------------------------------
	// Do it!
	//-------------------------------------------------------------------------
	private final void doit()
		throws Exception
	{
		// Every choice is read from the widgets first; components are then built in memory,
		// assembled into the station tree, and only near the end encoded to config.bog, so an
		// exception before the encode writes no station file. Exceptions propagate to finish,
		// which reports them.
		String password = ((BPassword)adminPass0.saveValue()).getValue();
				
		final String stationName = stationNameText.getText();
				
		BFileSystem fs = BFileSystem.INSTANCE;
		
		// parseInt throws for empty or non-numeric port text before any component is created.
		int foxPort1 = Integer.parseInt(foxPort.getText());
		int httpPort1 = Integer.parseInt(httpPort.getText());
		boolean returnWeather = false;
		boolean returnTunnel = false;
		boolean returnCrypto = false;
		boolean returnSms = false;	
		boolean returnOperatorTemplate = false;		
		boolean returnTenantTemplate = false;
		boolean returnMaintenanceTemplate = false;
		
		returnCrypto = cryptoServiceWanted.getSelected();
		returnTunnel = tunnelServiceWanted.getSelected();
		returnWeather = weatherServiceWanted.getSelected();
		returnSms	 =	smsServiceWanted.getSelected();
		returnOperatorTemplate = OperatorUserTemplateWanted.getSelected();
		returnTenantTemplate = TenantUserTemplateWanted.getSelected();
		returnMaintenanceTemplate = MaintenanceUserTemplateWanted.getSelected();
		// This flag is read now but used only after the bog file and folders are written.
		boolean returnWantStartStation = startStationWanted.getSelected();
	 
		int selectedN2DriverConfig = getSelectedDriverConfig(N2_CONFIG);
		int selectedLonDriverConfig = getSelectedDriverConfig(LON_CONFIG);
		int selectedBacNetDriverConfig = getSelectedDriverConfig(BACNET_CONFIG);
		int selectedNdioDriverConfig = getSelectedDriverConfig(NDIO_CONFIG);
		int selectedNrioDriverConfig = getSelectedDriverConfig(M2M_NRIO_CONFIG);
		int selectedSnmpDriverConfig = getSelectedDriverConfig(SNMP_CONFIG);
		int selectedModbusRTUClientDriverConfig = getSelectedDriverConfig(MODBUS_RTU_CLIENT_CONFIG);
		int selectedModbusTCPClientDriverConfig = getSelectedDriverConfig(MODBUS_TCP_CLIENT_CONFIG);
		int selectedModbusTCPGatewayDriverConfig = getSelectedDriverConfig(MODBUS_TCP_GATEWAY_CLIENT_CONFIG);
		int selectedModbusRTUServerDriverConfig = getSelectedDriverConfig(MODBUS_RTU_SERVER_CONFIG);
		int selectedModbusTCPServerDriverConfig = getSelectedDriverConfig(MODBUS_TCP_SERVER_CONFIG);
		int selectedWirelessStatDriverConfig = getSelectedDriverConfig(WIRELESS_STAT_CONFIG);
		// returnBcpLonNetwork alone decides whether a BcpService is created and added, while BCP
		// Lon networks also need a Lon choice other than none.
		boolean returnBcpLonNetwork	=	BcpLonNetworkWanted.getSelected();
	
		// Check to see if station has already been created
		File f = new File(stationDirBase+File.separator+stationName+File.separator+"config.bog");
		// The path is stationDirBase, a separator, the name, a separator and config.bog; when that
		// file exists the build stops with an error and nothing is created or overwritten.
		if (f.exists())
		{
			BDialog.error(shell, lex.getText("newStation.fileAlreadyExists"));
			return;
		}

		// Create the components
		BUserService userService = (BUserService)Sys.getType("baja:UserService").getInstance();
		// Required services are instantiated by type spec through newInstance; any exception from
		// it propagates to finish before the station tree exists.
		BComponent       jobService = newInstance("baja:JobService");
		BComponent       alarmService = newInstance("alarm:AlarmService");
		BComponent       emailService = newInstance("email:EmailService");
		BComponent       historyService = newInstance("history:HistoryService");
		BComponent       auditHistoryService = newInstance("history:AuditHistoryService");
		BComponent       logHistoryService = newInstance("history:LogHistoryService");
		BComponent       programService = newInstance("program:ProgramService");
		BComponent       timeSyncService = newInstance("timesync:TimeSyncService");
		BComponent       webService = newInstance("web:WebService");
		BComponent       categoryService = newInstance("baja:CategoryService");	
		BComponent       fxService = newInstance("jciFxDriver:FxService");
		BComponent       backupService = newInstance("backup:BackupService");

		BComponent       tunnelService = null;
		BComponent       serialTunnel = null;
		BComponent				 cryptoService = null;
		BComponent				 smsService = null;
		BComponent       jciLxService = null;
		
		// Optional services stay null unless chosen; every later add and category mask for them is
		// guarded by the same flag, so the nulls are never used.
		if (returnTunnel)
		{
			tunnelService = newInstance("tunnel:TunnelService");
		}
		if (returnCrypto)
		{
			cryptoService = newInstance("crypto:CryptoService");
		}		

		if (returnSms)
		{
			smsService = newInstance("sms:SmsService");
		}	
		
		if (returnBcpLonNetwork)
		{
			jciLxService = newInstance("bcsv3:BcpService");
		}
		
		BComponent	weatherService = null;
		if (returnWeather)
		{
			weatherService = newInstance("weather:WeatherService");
			BComponent weatherReport= newInstance("weather:WeatherReport");
			// The weather service is created with a WeatherReport child already in place.
			weatherService.add("WeatherReport", weatherReport);
		}
		
		alarmService.add("JCAlarmClass", newInstance("alarm:AlarmClass"));
		// The console recipient is kept in a local so it can receive the Operate category mask
		// near the end.
		BComponent consoleRecipient = newInstance("alarm:ConsoleRecipient");
		alarmService.add("AlarmConsole", consoleRecipient);
	
		emailService.add("EmailRecipient", newInstance("email:EmailRecipient"));
		BComponent outgoingAccount = newInstance("email:OutgoingAccount");
		((BOutgoingAccount)outgoingAccount).setPort(25);
		emailService.add("OutgoingAccount", outgoingAccount);
		
		if (returnTunnel)
		{
			serialTunnel = newInstance("tunnel:SerialTunnel");
			((BSerialTunnel)serialTunnel).getSerialPortConfig().setPortName("COM2");
			tunnelService.add("SerialTunnel", serialTunnel);
		}
		BComponent niagaraNetwork = newInstance("niagaraDriver:NiagaraNetwork");
		// N2 network
		BComponent n2Network1 = null;
		BComponent n2Network2 = null;
		// ONE creates network 1; TWO also matches here and additionally creates network 2 below,
		// so the second network never exists without the first.
		if (selectedN2DriverConfig == ONE_N2_DRIVER || selectedN2DriverConfig == TWO_N2_DRIVERS)
		{
			n2Network1 = newInstance("jcin2:JciN2Network");		
		}
		if (selectedN2DriverConfig == TWO_N2_DRIVERS)
		{
			n2Network2 = newInstance("jcin2:JciN2Network");
		}
		// Lon network
		BComponent lonNetwork1 = null;
		BComponent lonNetwork2 = null;
		if (selectedLonDriverConfig == ONE_LON_DRIVER || selectedLonDriverConfig == TWO_LON_DRIVERS)
		{
			// With the BCP option checked, each Lon network is a bcsv3 BcpLonNetwork instead of a
			// lonworks LonNetwork; the slot names used later are the same either way.
			if (returnBcpLonNetwork)
			{
				lonNetwork1 = newInstance("bcsv3:BcpLonNetwork");
			}
			else
			{
				lonNetwork1 = newInstance("lonworks:LonNetwork");
			}
		}
		if (selectedLonDriverConfig == TWO_LON_DRIVERS)
		{
			if (returnBcpLonNetwork)
			{
				lonNetwork2 = newInstance("bcsv3:BcpLonNetwork");
			}
			else
			{
				lonNetwork2 = newInstance("lonworks:LonNetwork");				
			}
		}
		// Bacnet network
		BComponent bacnetNetwork = null;
		if (selectedBacNetDriverConfig == BACNET_IP_ONLY || selectedBacNetDriverConfig == BACNET_IP_MSTP)
			bacnetNetwork = newInstance("bacnet:BacnetNetwork");
		
		// For IP plus MSTP the network's bacnetComm value is looked up reflectively and an MSTP
		// port is added to its first BacnetNetworkLayer child under the name MstpPort; if
		// bacnetComm or a layer is not found, the network stays IP only and no error is raised.
		if (selectedBacNetDriverConfig == BACNET_IP_MSTP)
		{
			BComponent bacnetConfig = (BComponent)ReflectUtils.getPropertyValue(bacnetNetwork, "bacnetComm");
			if (bacnetConfig!=null)
			{
				BComponent[] networkLayers = ReflectUtils.getChildrenOfType(bacnetConfig, "BacnetNetworkLayer");
				// Expects only 1 network layer
				if (networkLayers.length>0)
				{
					BComponent layer = networkLayers[0];
					if (layer!=null)
					{
						BComponent ntwkPort = newInstance("bacnet:NetworkPort");
						BComponent linkLayer = newInstance("bacnet:BacnetMstpLinkLayer");
						ReflectUtils.setPropertyValue(ntwkPort, "link", linkLayer);
						layer.add("MstpPort", ntwkPort);
						// The link is read back from the port after the add, and maxInfoFrames is
						// set to DEFAULT_MAX_INFO_FRAMES (40) on whatever instance the port now
						// holds.
						BComponent linkLayerAdded = (BComponent)ReflectUtils.getPropertyValue(ntwkPort, "link");
						if (linkLayerAdded!=null)
							ReflectUtils.setPropertyIntegerValue(linkLayerAdded, "maxInfoFrames", DEFAULT_MAX_INFO_FRAMES);
					}
				}
			}
		}
		
		// ndio network
		BComponent ndioNetwork = null;
		if (selectedNdioDriverConfig == ONE_NDIO_DRIVER)
		{
			ndioNetwork = newInstance("ndio:NdioNetwork");
		}
		
		// NRIO Networks
		BComponent m2mIoNetwork = null;
		BComponent nrioNetwork = null;
		// BOTH_NRIO_DRIVERS matches both tests, so it creates the M2M and the remote network.
		if (selectedNrioDriverConfig == M2M_NRIO_DRIVER || selectedNrioDriverConfig == BOTH_NRIO_DRIVERS)
			m2mIoNetwork = newInstance("nrio:M2mIoNetwork");
		if (selectedNrioDriverConfig == REMOTE_NRIO_DRIVER || selectedNrioDriverConfig == BOTH_NRIO_DRIVERS)
			nrioNetwork = newInstance("nrio:NrioNetwork");

		// snmp network
		BComponent snmpNetwork = null;
		if (selectedSnmpDriverConfig == ONE_SNMP_DRIVER)
		{
			snmpNetwork = newInstance("snmp:SnmpNetwork");
		}
		
		// Modbus networks
		//Modbus Async
		BComponent modbusAsyncNetwork1 = null;
		BComponent modbusAsyncNetwork2 = null;
		if (selectedModbusRTUClientDriverConfig == ONE_MODBUS_RTU_CLIENT_DRIVER || selectedModbusRTUClientDriverConfig == TWO_MODBUS_RTU_CLIENT_DRIVERS)
		{
			modbusAsyncNetwork1 = newInstance("modbusAsync:ModbusAsyncNetwork");		
		}
		if (selectedModbusRTUClientDriverConfig == TWO_MODBUS_RTU_CLIENT_DRIVERS)
		{
			modbusAsyncNetwork2 = newInstance("modbusAsync:ModbusAsyncNetwork");
		}
 
		//Modbus Tcp
		BComponent modbusTcpNetwork = null;
		if (selectedModbusTCPClientDriverConfig == ONE_MODBUS_TCP_CLIENT_DRIVER)
		{
			modbusTcpNetwork = newInstance("modbusTcp:ModbusTcpNetwork");		
		}
		// Modbus Tcp Gateway
		BComponent modbusTcpGateway1 = null;
		BComponent modbusTcpGateway2 = null;
		if (selectedModbusTCPGatewayDriverConfig == ONE_MODBUS_TCP_GATEWAY_CLIENT_DRIVER || selectedModbusTCPGatewayDriverConfig == TWO_MODBUS_TCP_GATEWAY_CLIENT_DRIVERS)
		{
			modbusTcpGateway1 = newInstance("modbusTcp:ModbusTcpGateway");
		}
		if (selectedModbusTCPGatewayDriverConfig == TWO_MODBUS_TCP_GATEWAY_CLIENT_DRIVERS)
		{
			modbusTcpGateway2 = newInstance("modbusTcp:ModbusTcpGateway");
		}
		

		// Modbus Slave
		BComponent modbusSlaveNetwork1 = null;
		BComponent modbusSlaveNetwork2 = null;
		if (selectedModbusRTUServerDriverConfig == ONE_MODBUS_RTU_SERVER_DRIVER || selectedModbusRTUServerDriverConfig == TWO_MODBUS_RTU_SERVER_DRIVERS)
		{
			modbusSlaveNetwork1 = newInstance("modbusSlave:ModbusSlaveNetwork");		
		}
		if (selectedModbusRTUServerDriverConfig == TWO_MODBUS_RTU_SERVER_DRIVERS)
		{
				modbusSlaveNetwork2 = newInstance("modbusSlave:ModbusSlaveNetwork");
		}

		// Modbus Tcp Slave
		BComponent modbusTcpSlaveNetwork = null;
		if (selectedModbusTCPServerDriverConfig == ONE_MODBUS_TCP_SERVER_DRIVER )
		{
				modbusTcpSlaveNetwork = newInstance("modbusTcpSlave:ModbusTcpSlaveNetwork");
		}

		// Wireless Stat
		BComponent wirelessStatNetwork = null;
		if (selectedWirelessStatDriverConfig == GEN1_WIRELESS_STAT_DRIVER )
		{
				wirelessStatNetwork = newInstance("wirelessStat:WirelessStatNetwork");
		}
		 		 
		BComponent drivers     = newInstance("driver:DriverContainer");
		BComponent services    = newInstance("baja:ServiceContainer");
		// userTypes is a plain folder that collects the user templates and is then added to the
		// user service as userTypes.
		BComponent userTypes   = newInstance("baja:Folder");
		
		// Setup the admin account
		userService.getAdmin().setPassword(BPassword.make(password));
		// Admin and guest get the same nav file and the uCat mask ("20"); the templates below copy
		// from them after these settings.
		userService.getAdmin().setNavFile(BOrd.make("file:^NavFile.nav"));
		userService.getGuest().setNavFile(BOrd.make("file:^NavFile.nav"));
		userService.getAdmin().asComponent().setCategoryMask(BCategoryMask.make(uCat), Context.commit);
   		userService.getGuest().asComponent().setCategoryMask(BCategoryMask.make(uCat), Context.commit);

		// Create a copy of the admin user under userTypes
		// as the "Administrator" template
		BUser admin = new BUser();
		// The Administrator template is a copy of the admin user as configured above, then given
		// category mask "20", the same value as uCat.
		admin.loadSlots();
		
		admin.copyFrom(userService.getAdmin().asComplex());
		admin.setCategoryMask(BCategoryMask.make("20"), Context.commit);
		admin.loadSlots();
		userTypes.add("Administrator", admin);
		
		BUser hxAdmin = new BUser();
		hxAdmin.copyFrom(userService.getAdmin().asComplex());
		// HxAdmin copies the admin user too but uses a separate Hx nav file and is explicitly
		// enabled.
		hxAdmin.setNavFile(BOrd.make("file:^HxNavFile.nav"));
		hxAdmin.setEnabled(true);
		hxAdmin.loadSlots();
		userTypes.add("HxAdmin", hxAdmin);
		
		userTypes.loadSlots();
		// After the add, the user is fetched back from userTypes and its mobile web profile
		// mix-in, when one is present, is pointed at the handheld Hx profile type; with no mix-in
		// nothing changes.
		BUser hxUser = (BUser)userTypes.get("HxAdmin");
		BMobileWebProfileConfig webProfile = (BMobileWebProfileConfig) hxUser.getMixIn(BMobileWebProfileConfig.TYPE);
		if(webProfile != null) {
			webProfile.setTypeSpec(BTypeSpec.make("jciFxDriver:JciHandheldHxProfile"));
		}
		
		// Create an operator template
		BUser operatorUser = null;
		// Operator, Maintenance and Tenant templates are copies of the guest user, each with its
		// own nav file and enabled; each exists only when its check box was set, and its
		// permissions are assigned further down under the same flag.
		if (returnOperatorTemplate)
		{
			operatorUser = new BUser();
			operatorUser.copyFrom(userService.getGuest().asComplex());
			operatorUser.setNavFile(BOrd.make("file:^OperatorNavFile.nav"));
			operatorUser.setEnabled(true);
			operatorUser.loadSlots();
			userTypes.add("Operator", operatorUser);
		}
		// Create a maintenance template
		BUser maintenanceUser = null;
		if (returnMaintenanceTemplate)
		{
			maintenanceUser = new BUser();
			maintenanceUser.copyFrom(userService.getGuest().asComplex());
			maintenanceUser.setNavFile(BOrd.make("file:^MaintenanceNavFile.nav"));
			maintenanceUser.setEnabled(true);
			maintenanceUser.loadSlots();
			userTypes.add("Maintenance", maintenanceUser);
		}

		// Create a tenant template
		BUser tenantUser = null;
		if (returnTenantTemplate)
		{
			tenantUser = new BUser();
			tenantUser.copyFrom(userService.getGuest().asComplex());
			tenantUser.setNavFile(BOrd.make("file:^TenantNavFile.nav"));
			tenantUser.setEnabled(true);
			tenantUser.loadSlots();
			userTypes.add("Tenant", tenantUser);
		}

		// The templates become visible to the station only through this userTypes slot on the user
		// service.
		userService.add("userTypes", userTypes);
					
		BJciApplianceApp fxApp = (BJciApplianceApp)newInstance("jciFxDriver:JciApplianceApp");
				
		
		// Any failure while reading the point extension defaults is printed and the build
		// continues with fxApp's defaults as they were.
		try
         {
			// Point extension defaults are read from jciStandards/Properties/PtExts.bog under the
			// Baja home.
			String path = Sys.getBajaHome().getPath();
			path = path + "/jciStandards/Properties/PtExts.bog";
			
			File inFile = new File(path);
			ValueDocDecoder decoder = new ValueDocDecoder(inFile);
			BComponent ptExtsDefault = (BComponent)decoder.decodeDocument();
			
			// Only children that are control points are taken; each is loaded, copied with newCopy
			// and added under its source's name, so the decoded document is left untouched.
			BControlPoint[] ptExtArray = (BControlPoint[])ptExtsDefault.getChildren(BControlPoint.class);
			
			for(int i = 0; i < ptExtArray.length; i++)
			{
				
				ptExtArray[i].loadSlots();
				
				BControlPoint ptExtCopy = (BControlPoint)ptExtArray[i].newCopy();
				
				fxApp.getPointExtensionDefaults().add(ptExtArray[i].getName(), ptExtCopy);
				
		    	}
	      }
	      catch(Exception e)
	      {
	    	  System.out.println("couldn't open bog file");
	    	  e.printStackTrace();
	      }
		
		
	    // The station is assembled from here on; everything above only built loose components.
	    BStation station = new BStation();
	    station.setStationName(stationName);
	    
	    // Add services to station
	    station.add("Services", services);
	    // Slot names here are the fixed names other code and ords use, such as the
	    // station:|slot:/Services/WeatherService link the home page cleanup looks for.
	    services.add("UserService", userService);
	    services.add("JobService", jobService);
	    services.add("AlarmService", alarmService);
	    services.add("EmailService", emailService);
	    services.add("HistoryService", historyService);
	    services.add("AuditHistory", auditHistoryService);
	    services.add("LogHistory", logHistoryService);
	    services.add("ProgramService", programService);
	    services.add("TimeSyncService", timeSyncService);
	    services.add("WebService", webService);
	    services.add("CategoryService", categoryService);
	    services.add("FxService", fxService);
	    services.add("BackupService", backupService);

	    // Add optional services if requested
	    if (returnTunnel)
	    {
	    	services.add("TunnelService", tunnelService);
	    }
	    if (returnCrypto)
	    {
	    	services.add("CryptoService", cryptoService);
	    }
	    if (returnWeather)
	    {
	    	services.add("WeatherService", weatherService);
	    }		  
	    if (returnSms)
	    {
	    	services.add("SmsService", smsService);
	    }	
	    if (returnBcpLonNetwork)
	    {
	    	// The BcpService goes in under the slot name WizardService.
	    	services.add("WizardService", jciLxService);
	    }
	    
	    // Add components to drivers
	    station.add("Drivers", drivers);
	    
	    // Add driver-based navigation page names to the drivers component
	    BValue val = drivers.get("displayNames");
	    // If the container has no displayNames slot, the default map is added with flags 261;
	    // either way drvNameMap holds the current map and is extended with one entry per network
	    // added below.
	    BNameMap drvNameMap=null;
	    if (val==null)
	    {
		    // Need to add a driver name map by default
	    	drvNameMap = BNameMap.DEFAULT;
	        drivers.add("displayNames", drvNameMap, 261);
	    }
	    else
	    {
	    	drvNameMap = (BNameMap)val;
	    }

    	// Each chosen network is added under a fixed slot name and its display name is the
    	// friendly form of the field text; an empty result falls back to the lexicon default, with
    	// '2' appended for second networks. Every BNameMap.make result replaces drvNameMap, and
    	// the accumulated map is written back with set after the last network.
    	if (selectedN2DriverConfig == ONE_N2_DRIVER || selectedN2DriverConfig == TWO_N2_DRIVERS)
    	{	    
    	    drivers.add("JciN2Network", n2Network1);
    	    String str1 = TextUtil.toFriendly(N2DriverName1.getText());
    	    if (str1.length()<=0)
    	    	str1 = lex.getText("JciApplianceApp.n2Network");
    	    drvNameMap = BNameMap.make(drvNameMap, "JciN2Network", str1);
     	}

    	if (selectedN2DriverConfig == TWO_N2_DRIVERS)
    	{	    
    	    drivers.add("JciN2Network2", n2Network2);
    	    String str2 = TextUtil.toFriendly(N2DriverName2.getText());
    	    if (str2.length()<=0)
    	    	str2 = lex.getText("JciApplianceApp.n2Network")+'2';
    	    drvNameMap = BNameMap.make(drvNameMap, "JciN2Network2", str2);
    	}

    	if (selectedLonDriverConfig == ONE_LON_DRIVER || selectedLonDriverConfig == TWO_LON_DRIVERS)
    	{	    
    	    drivers.add("LonNetwork", lonNetwork1);
    	    String str1 = TextUtil.toFriendly(lonDriverName1.getText());
    	    if (str1.length()<=0)
    	    	str1 = lex.getText("JciApplianceApp.lonNetwork");
    	    drvNameMap = BNameMap.make(drvNameMap, "LonNetwork", str1);
     	}

    	if (selectedLonDriverConfig == TWO_LON_DRIVERS)
    	{	    
    	    drivers.add("LonNetwork2", lonNetwork2);
    	    String str2 = TextUtil.toFriendly(lonDriverName2.getText());
    	    if (str2.length()<=0)
    	    	str2 = lex.getText("JciApplianceApp.lonNetwork")+'2';
    	    drvNameMap = BNameMap.make(drvNameMap, "LonNetwork2", str2);
     	}
    	
    	if (selectedBacNetDriverConfig == BACNET_IP_ONLY || selectedBacNetDriverConfig == BACNET_IP_MSTP)
    	{	    
    	    drivers.add("BacnetNetwork", bacnetNetwork);
    	    String str1 = TextUtil.toFriendly(bacnetDriverName.getText());
    	    if (str1.length()<=0)
    	    	str1 = lex.getText("JciApplianceApp.bacnetNetwork");
    	    drvNameMap = BNameMap.make(drvNameMap, "BacnetNetwork", str1);
     	}
	    // The NiagaraNetwork is always added, between the BACnet and NDIO slots, with its display
	    // name taken straight from the lexicon.
	    drivers.add("NiagaraNetwork", niagaraNetwork);
	    drvNameMap = BNameMap.make(drvNameMap, "NiagaraNetwork", lex.getText("JciApplianceApp.niagaraNetwork"));

    	if (selectedNdioDriverConfig == ONE_NDIO_DRIVER)
    	{	    
    	    drivers.add("NdioNetwork", ndioNetwork);
    	    String str = TextUtil.toFriendly(ndioDriverName.getText());
    	    if (str.length()<=0)
    	    	str = lex.getText("JciApplianceApp.ndioNetwork");
    	    drvNameMap = BNameMap.make(drvNameMap, "NdioNetwork", str);
    	}

    	if (selectedNrioDriverConfig == M2M_NRIO_DRIVER || selectedNrioDriverConfig == BOTH_NRIO_DRIVERS)
    	{	    
    	    drivers.add("M2mIoNetwork", m2mIoNetwork);
    	    // nrioDriverName1 names the M2M network and nrioDriverName2 the remote one, matching
    	    // the commands that control their editability.
    	    String str = TextUtil.toFriendly(nrioDriverName1.getText());
    	    if (str.length()<=0)
    	    	str = lex.getText("JciApplianceApp.m2mnrioNetwork");
    	    drvNameMap = BNameMap.make(drvNameMap, "M2mIoNetwork", str);
    	}

    	if (selectedNrioDriverConfig == REMOTE_NRIO_DRIVER || selectedNrioDriverConfig == BOTH_NRIO_DRIVERS)
    	{	    
    	    drivers.add("NrioNetwork", nrioNetwork);
    	    String str = TextUtil.toFriendly(nrioDriverName2.getText());
    	    if (str.length()<=0)
    	    	str = lex.getText("JciApplianceApp.nrioNetwork");
    	    drvNameMap = BNameMap.make(drvNameMap, "NrioNetwork", str);
    	}

    	if (selectedSnmpDriverConfig == ONE_SNMP_DRIVER)
    	{	    
    	    drivers.add("SnmpNetwork", snmpNetwork);
    	    String str = TextUtil.toFriendly(snmpDriverName.getText());
    	    if (str.length()<=0)
    	    	str = lex.getText("JciApplianceApp.snmpNetwork");
    	    drvNameMap = BNameMap.make(drvNameMap, "SnmpNetwork", str);
    	}

    	if (selectedModbusRTUClientDriverConfig == ONE_MODBUS_RTU_CLIENT_DRIVER || selectedModbusRTUClientDriverConfig == TWO_MODBUS_RTU_CLIENT_DRIVERS)
    	{	    
    		drivers.add("ModbusAsyncNetwork", modbusAsyncNetwork1);
    	    String str1 = TextUtil.toFriendly(ModbusRTUClientDriverName1.getText());
    	    if (str1.length()<=0)
    	    	str1 = lex.getText("JciApplianceApp.ModbusAsyncNetwork");
    	    drvNameMap = BNameMap.make(drvNameMap, "ModbusAsyncNetwork", str1);
    	}
    	if (selectedModbusRTUClientDriverConfig == TWO_MODBUS_RTU_CLIENT_DRIVERS)
    	{	    
    		drivers.add("ModbusAsyncNetwork2", modbusAsyncNetwork2);
    	    String str2 = TextUtil.toFriendly(ModbusRTUClientDriverName2.getText());
    	    if (str2.length()<=0)
    	    	str2 = lex.getText("JciApplianceApp.ModbusAsyncNetwork")+'2';
    	    drvNameMap = BNameMap.make(drvNameMap, "ModbusAsyncNetwork2", str2);
    	}
    	
    	if (selectedModbusTCPClientDriverConfig == ONE_MODBUS_TCP_CLIENT_DRIVER)
    	{	    
    		drivers.add("ModbusTCPNetwork", modbusTcpNetwork);
    	    String str1 = TextUtil.toFriendly(ModbusTCPClientDriverName.getText());
    	    if (str1.length()<=0)
    	    	str1 = lex.getText("JciApplianceApp.ModbusTCPNetwork");
    	    drvNameMap = BNameMap.make(drvNameMap, "ModbusTCPNetwork", str1);
    	}
    	
    	if (selectedModbusTCPGatewayDriverConfig == ONE_MODBUS_TCP_GATEWAY_CLIENT_DRIVER || selectedModbusTCPGatewayDriverConfig == TWO_MODBUS_TCP_GATEWAY_CLIENT_DRIVERS)
    	{	    
    		drivers.add("ModbusTCPGateway", modbusTcpGateway1);
    	    String str1 = TextUtil.toFriendly(ModbusTCPGatewayClientDriverName1.getText());
    	    if (str1.length()<=0)
    	    	str1 = lex.getText("JciApplianceApp.ModbusTCPGatewayNetwork");
    	    drvNameMap = BNameMap.make(drvNameMap, "ModbusTCPGateway", str1);
    	}
    	if (selectedModbusTCPGatewayDriverConfig == TWO_MODBUS_TCP_GATEWAY_CLIENT_DRIVERS)
    	{	    
    		drivers.add("ModbusTCPGateway2", modbusTcpGateway2);
    	    String str2 = TextUtil.toFriendly(ModbusTCPGatewayClientDriverName2.getText());
    	    if (str2.length()<=0)
    	    	str2 = lex.getText("JciApplianceApp.ModbusTCPGatewayNetwork")+'2';
    	    drvNameMap = BNameMap.make(drvNameMap, "ModbusTCPGateway2", str2);
    	}
    	
    	if (selectedModbusRTUServerDriverConfig == ONE_MODBUS_RTU_SERVER_DRIVER || selectedModbusRTUServerDriverConfig == TWO_MODBUS_RTU_SERVER_DRIVERS)
    	{	    
    		drivers.add("ModbusSlaveNetwork", modbusSlaveNetwork1);
    	    String str1 = TextUtil.toFriendly(ModbusRTUServerDriverName1.getText());
    	    if (str1.length()<=0)
    	    	str1 = lex.getText("JciApplianceApp.ModbusSlaveNetwork");
    	    drvNameMap = BNameMap.make(drvNameMap, "ModbusSlaveNetwork", str1);
    	}
    	if (selectedModbusRTUServerDriverConfig == TWO_MODBUS_RTU_SERVER_DRIVERS)
    	{	    
    		drivers.add("ModbusSlaveNetwork2", modbusSlaveNetwork2);
    	    String str2 = TextUtil.toFriendly(ModbusRTUServerDriverName2.getText());
    	    if (str2.length()<=0)
    	    	str2 = lex.getText("JciApplianceApp.ModbusSlaveNetwork")+'2';
    	    drvNameMap = BNameMap.make(drvNameMap, "ModbusSlaveNetwork2", str2);
    	}
    	if (selectedModbusTCPServerDriverConfig == ONE_MODBUS_TCP_SERVER_DRIVER)
    	{	    
    		drivers.add("ModbusTCPSlaveNetwork", modbusTcpSlaveNetwork);
    	    String str1 = TextUtil.toFriendly(ModbusTCPServerDriverName.getText());
    	    if (str1.length()<=0)
    	    	str1 = lex.getText("JciApplianceApp.ModbusTCPSlaveNetwork");
    	    drvNameMap = BNameMap.make(drvNameMap, "ModbusTCPSlaveNetwork", str1);
    	}

    	if (selectedWirelessStatDriverConfig == GEN1_WIRELESS_STAT_DRIVER)
    	{	    
    	    drivers.add("WirelessStatNetwork", wirelessStatNetwork);
    	    String str = TextUtil.toFriendly(wirelessStatDriverName.getText());
    	    if (str.length()<=0)
    	    	str = lex.getText("JciApplianceApp.wirelessStatNetwork");
    	    drvNameMap = BNameMap.make(drvNameMap, "WirelessStatNetwork", str);
    	}
    	
    	// Writing the map back makes all display names added above visible on the Drivers
    	// container.
    	drivers.set("displayNames", drvNameMap);
    	
    	// The extra network is added only when loadModule returns a module;
    	// ModuleNotFoundException prints one line and other module errors or exceptions are
    	// ignored, so this step never stops the build.
    	try
    	{
    		// Adds a NovusEdge network only if the novusEdge module can be loaded
    		if (Nre.moduleManager.loadModule("novusEdge")!=null)
   	        	drivers.add("NovusEdgeNetwork", newInstance("novusEdge:edgeNetwork"));
    	}
    	catch (ModuleNotFoundException e)
   		{
    		System.out.println("...Module Manager, module: NovusEdge NOT FOUND");
    	}
    	catch (ModuleException e)
    	{
    	}
    	catch (Exception e)
    	{
    	}
    	
	    station.add("fxApp", fxApp);
		//	set display names for components

		BNameMap fxAppNameMap = BNameMap.DEFAULT;
		val = station.get("displayNames");

		// The station's display name map follows the same pattern as Drivers: added with flags 261
		// if absent, otherwise replaced with a map that also names fxApp.
		if(val == null)
			station.add("displayNames", BNameMap.make(fxAppNameMap, "fxApp", "Facility Explorer"), 261);
		else
			station.set("displayNames", BNameMap.make((BNameMap)val, "fxApp", "Facility Explorer"));

	
	    // Add categories to category service and category masks to components

		BCategory view = new BCategory();
		// Category indexes 1 to 6 are View, Operate, Modify, Configure, Edit and UserEdit; the hex
		// category mask constants use bit index-1, e.g. Configure (4) is "8".
		view.setIndex(1);
		categoryService.add("View", view);
	   
		BCategory operate = new BCategory();
		operate.setIndex(2);
		categoryService.add("Operate", operate);
	   
		BCategory modify = new BCategory();
		modify.setIndex(3);
		categoryService.add("Modify", modify);
	   
		BCategory configure = new BCategory();
		configure.setIndex(4);
		categoryService.add("Configure", configure);
	   
		BCategory edit = new BCategory();
		edit.setIndex(5);
		categoryService.add("Edit", edit);

		BCategory userEdit = new BCategory();
	   	userEdit.setIndex(6);
		categoryService.add("UserEdit", userEdit);

		//	create permissions for assignment to default user classes
		BPermissions perAll = BPermissions.make(rwiRWIMask);
		// Each BPermissions is built from one of the int masks defined with the constants, e.g.
		// perReadRead uses rRMask 17, read in both the low and high bits.
		BPermissions perRead = BPermissions.make(rMask);
		BPermissions perReadInvoke = BPermissions.make(riMask);
		BPermissions perReadWrite  = BPermissions.make(rwMask);
		BPermissions perReadWriteInvoke  = BPermissions.make(rwiMask);
		BPermissions perReadRead  = BPermissions.make(rRMask);
		BPermissions perReadWriteRead  = BPermissions.make(rwRMask);
		BPermissions perReadWriteReadWrite  = BPermissions.make(rwRWMask);
		BPermissions perReadWriteReadWriteInvoke  = BPermissions.make(rwRWIMask);
		BPermissions perAllRead = BPermissions.make(rwiRMask);
		BPermissions perAllReadWrite = BPermissions.make(rwiRWMask);
		BPermissions perAllReadInvoke = BPermissions.make(rwiRIMask);
		BPermissions perNone = BPermissions.none;  
		BPermissions perReadInvokeRead = BPermissions.make(riRMask);

		//	permissions per category index (1 = View ... 6 = UserEdit) for each default class
		BPermissions[] adminPerms = new BPermissions[] {
			null,
			perAll,
			perAll,
			perAll,
			perAll,
			perAll,
			perAll};


		// Index 0 is null because category indexes start at 1; entry i holds the permissions for
		// the category with index i. Operators get everything except Configure (index 4,
		// read-write) and UserEdit (none).
		BPermissions[] operatorPerms = new BPermissions[] {
			null,
	      	perAll,
			perAll,
			perAll,
			perReadWrite,
	      	perAll,
	      	perNone};

		// Maintenance: View read-write plus high read, Operate read-write in both halves with high
		// invoke, Modify read-invoke plus high read, Configure read-write, Edit everything,
		// UserEdit none.
		BPermissions[] maintenancePerms = new BPermissions[] {
			null,
	      	perReadWriteRead,
			perReadWriteReadWriteInvoke,
			perReadInvokeRead,
			perReadWrite,
	      	perAll,
			perNone};

		// Tenants: View and Operate read in both halves, Modify low read only, Configure
		// read-write, Edit everything, UserEdit none.
		BPermissions[] tenantPerms = new BPermissions[] {
			null,
			perReadRead,
			perReadRead,
			perRead,
			perReadWrite,
	      	perAll,
	      	perNone};
			

		// Both admin templates get the SUPER_USER map rather than a map built from a per-category
		// array.
		BPermissionsMap adminPermMap = BPermissionsMap.SUPER_USER;
		BPermissionsMap operatorPermMap = BPermissionsMap.make(operatorPerms);
		BPermissionsMap maintenancePermMap = BPermissionsMap.make(maintenancePerms);
		BPermissionsMap tenantPermMap = BPermissionsMap.make(tenantPerms);
		
		admin.setPermissions(adminPermMap);
		hxAdmin.setPermissions(adminPermMap);
		// Each template exists only when its flag is set, and these guards use the same flags as
		// its creation.
		if (returnOperatorTemplate)
			operatorUser.setPermissions(operatorPermMap);
		if (returnMaintenanceTemplate)
			maintenanceUser.setPermissions(maintenancePermMap);
		if (returnTenantTemplate)
			tenantUser.setPermissions(tenantPermMap);
		
		//	assign category map to the category service 
		BOrdToCategoryMap catMap = BOrdToCategoryMap.make(uiComponents, categoryMasks);

	   ((BCategoryService)categoryService).setOrdMap(catMap);
		
		// Add the station and services to their categories
		station.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
		// uiComponents and categoryMasks pair by position, so all ten file ords mapped just above
		// fall in Modify ("4"); the station and the Services container take the same mask.
		services.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
		// The user and category services get Configure ("8"), alarm and history Operate ("2"),
		// fxService View ("1"), and the remaining services Modify ("4").
		userService.setCategoryMask(BCategoryMask.make(cCat), Context.commit);
		jobService.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
		alarmService.setCategoryMask(BCategoryMask.make(oCat), Context.commit);
		emailService.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
		historyService.setCategoryMask(BCategoryMask.make(oCat), Context.commit);
		auditHistoryService.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
		logHistoryService.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
		programService.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
		timeSyncService.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
		webService.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
		categoryService.setCategoryMask(BCategoryMask.make(cCat), Context.commit);
		fxService.setCategoryMask(BCategoryMask.make(vCat), Context.commit);
		backupService.setCategoryMask(BCategoryMask.make(mCat), Context.commit);

		if (returnTunnel)
		{
			tunnelService.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
			serialTunnel.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
		}
		if (returnCrypto)
			cryptoService.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
		if (returnWeather)
		{
			weatherService.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
		}		  
		if (returnSms)
		{
			smsService.setCategoryMask(BCategoryMask.make(mCat), Context.commit);
		}		  

		// Add the drivers to category vCat
		drivers.setCategoryMask(BCategoryMask.make(vCat), Context.commit);

		// The NiagaraNetwork and every created network get View ("1"), each guarded by the same
		// condition that created it.
		niagaraNetwork.setCategoryMask(BCategoryMask.make(vCat), Context.commit);

		if (selectedN2DriverConfig == ONE_N2_DRIVER || selectedN2DriverConfig == TWO_N2_DRIVERS)
			n2Network1.setCategoryMask(BCategoryMask.make(vCat), Context.commit);

		if (selectedN2DriverConfig == TWO_N2_DRIVERS)
			n2Network2.setCategoryMask(BCategoryMask.make(vCat), Context.commit);
		
		if (selectedLonDriverConfig == ONE_LON_DRIVER || selectedLonDriverConfig == TWO_LON_DRIVERS)
			lonNetwork1.setCategoryMask(BCategoryMask.make(vCat), Context.commit);

		if (selectedLonDriverConfig == TWO_LON_DRIVERS)
			lonNetwork2.setCategoryMask(BCategoryMask.make(vCat), Context.commit);

		if (selectedBacNetDriverConfig == BACNET_IP_ONLY || selectedBacNetDriverConfig == BACNET_IP_MSTP)
			bacnetNetwork.setCategoryMask(BCategoryMask.make(vCat), Context.commit);

		if (selectedNdioDriverConfig == ONE_NDIO_DRIVER)
			ndioNetwork.setCategoryMask(BCategoryMask.make(vCat), Context.commit);

		if (selectedNrioDriverConfig == M2M_NRIO_DRIVER || selectedNrioDriverConfig == BOTH_NRIO_DRIVERS)
			m2mIoNetwork.setCategoryMask(BCategoryMask.make(vCat), Context.commit);

		if (selectedNrioDriverConfig == REMOTE_NRIO_DRIVER || selectedNrioDriverConfig == BOTH_NRIO_DRIVERS)
			nrioNetwork.setCategoryMask(BCategoryMask.make(vCat), Context.commit);

		if (selectedSnmpDriverConfig == ONE_SNMP_DRIVER)
			snmpNetwork.setCategoryMask(BCategoryMask.make(vCat), Context.commit);

		if (selectedModbusRTUClientDriverConfig == ONE_MODBUS_RTU_CLIENT_DRIVER || selectedModbusRTUClientDriverConfig == TWO_MODBUS_RTU_CLIENT_DRIVERS)
			modbusAsyncNetwork1.setCategoryMask(BCategoryMask.make(vCat), Context.commit);
		if (selectedModbusRTUClientDriverConfig == TWO_MODBUS_RTU_CLIENT_DRIVERS)
			modbusAsyncNetwork2.setCategoryMask(BCategoryMask.make(vCat), Context.commit);

		if (selectedModbusTCPClientDriverConfig == ONE_MODBUS_TCP_CLIENT_DRIVER)
			modbusTcpNetwork.setCategoryMask(BCategoryMask.make(vCat), Context.commit);

		if (selectedModbusTCPGatewayDriverConfig == ONE_MODBUS_TCP_GATEWAY_CLIENT_DRIVER || selectedModbusTCPGatewayDriverConfig == TWO_MODBUS_TCP_GATEWAY_CLIENT_DRIVERS)
			modbusTcpGateway1.setCategoryMask(BCategoryMask.make(vCat), Context.commit);
		if (selectedModbusTCPGatewayDriverConfig == TWO_MODBUS_TCP_GATEWAY_CLIENT_DRIVERS)
			modbusTcpGateway2.setCategoryMask(BCategoryMask.make(vCat), Context.commit);

		if (selectedModbusRTUServerDriverConfig == ONE_MODBUS_RTU_SERVER_DRIVER || selectedModbusRTUServerDriverConfig == TWO_MODBUS_RTU_SERVER_DRIVERS)
			modbusSlaveNetwork1.setCategoryMask(BCategoryMask.make(vCat), Context.commit);
		if (selectedModbusRTUServerDriverConfig == TWO_MODBUS_RTU_SERVER_DRIVERS)
			modbusSlaveNetwork2.setCategoryMask(BCategoryMask.make(vCat), Context.commit);

		if (selectedModbusTCPServerDriverConfig == ONE_MODBUS_TCP_SERVER_DRIVER)
			modbusTcpSlaveNetwork.setCategoryMask(BCategoryMask.make(vCat), Context.commit);

		if (selectedWirelessStatDriverConfig == GEN1_WIRELESS_STAT_DRIVER)
			wirelessStatNetwork.setCategoryMask(BCategoryMask.make(vCat), Context.commit);

		fxApp.setCategoryMask(BCategoryMask.make(vCat), Context.commit);
		
		// The alarm console recipient gets Operate, like its alarm service.
		consoleRecipient.setCategoryMask(BCategoryMask.make(oCat), Context.commit);

		// Initialize the properties of the station, given the values read from the UI
		// Fox Network
		niagaraNetwork.get("foxService").asComplex().set("port", BInteger.make(foxPort1));
		//	set serial objects for the N2s and drivers
		if (selectedN2DriverConfig == ONE_N2_DRIVER || selectedN2DriverConfig == TWO_N2_DRIVERS)
		{	
			// The first N2 network uses COM2 and the second COM3; monitor and timing values are
			// applied only when the network has a monitor value: pingDelay 400 ms, responseTimeout
			// 250 ms, interMessageDelay 2 ms and retryCount 2.
			n2Network1.get("serialPortConfig").asComplex().set("portName", BString.make("COM2"));
			BComplex monitor = (BComplex)ReflectUtils.getPropertyValue(n2Network1, "monitor");
			if (monitor!=null)
			{
				ReflectUtils.setPropertyValue(monitor, "pingDelay", BRelTime.make(monitorDelay));
				ReflectUtils.setPropertyValue(monitor, "responseTimeout", BRelTime.make(responseTimeout));
				ReflectUtils.setPropertyIntegerValue(n2Network1, "retryCount", retryCount);
				ReflectUtils.setPropertyValue(n2Network1, "interMessageDelay", BRelTime.make(interMsgDelay));
			}
		}
		if (selectedN2DriverConfig == TWO_N2_DRIVERS)
		{
			n2Network2.get("serialPortConfig").asComplex().set("portName", BString.make("COM3"));
			BComplex monitor = (BComplex)ReflectUtils.getPropertyValue(n2Network2, "monitor");
			if (monitor!=null)
			{
				ReflectUtils.setPropertyValue(monitor, "pingDelay", BRelTime.make(monitorDelay));
				ReflectUtils.setPropertyValue(monitor, "responseTimeout", BRelTime.make(responseTimeout));
				ReflectUtils.setPropertyIntegerValue(n2Network2, "retryCount", retryCount);
				ReflectUtils.setPropertyValue(n2Network2, "interMessageDelay", BRelTime.make(interMsgDelay));
			}
		}

		// The Fox port went to the NiagaraNetwork's foxService above; the HTTP port goes to the
		// web service here.
		webService.set("httpPort", BInteger.make(httpPort1));
		
		// The web service gets the login template type before the station is encoded.
		setHxProfileValues(webService);

		// Write the station bog file
		BIFile outfile = fs.makeFile(new FilePath("!stations/" + stationName + "/config.bog"), null);
		// The finished tree is encoded zipped into config.bog under !stations/<name>; this is the
		// first file the build writes, after all components are configured.
		ValueDocEncoder encoder = new ValueDocEncoder(outfile.getOutputStream());
		encoder.setZipped(true);
		encoder.encodeDocument(station);
		encoder.close();
    
		// Copying system files to new site
		copySystemFolder("Graphics", stationName);
		// Each folder is copied from jciStandards; a failed copy shows a dialog and the next
		// folder is still tried, so a station can exist without some of these folders.
		copySystemFolder("Properties", stationName);
		copySystemFolder("panoptix", stationName);
		copySystemFolder("px", stationName);
		copySystemFolder("sysPxFile", stationName);
		copySystemFolder("sysPxFileHx", stationName);
		copySystemFolder("sysGraphicsFile", stationName);
		copySystemFolder("sysGraphicsFileHx", stationName);

		JciPlatformUtils utils = new JciPlatformUtils(shell);
		// Starting is tried only after the files are in place; once started, the shell tree is
		// synced and the home pages are rebuilt from the local station. A start failure leaves the
		// built station on disk and shows the exception text.
		if(returnWantStartStation)
		{
			try
			{
				utils.startStation(stationName);
				shell.syncTree();
				updateHomePageGraphic(true);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				BDialog.message(shell, lex.getText("startStation.startFailed"), e.toString());
			}
		}
	}

	
	
	//-------------------------------------------------------------------------

	// Writes the weather setup link to the home page
	private static final void writeWeather(XWriter xw)
	{
		String tempStr;
		// Writes a fixed Weather Setup label at layout 482,535 that links to the WeatherService;
		// cleanPxChildren calls it only for the admin page and only when that service resolves.
		tempStr =     "      <Label layout=\"482,535,150,20\" text=\"Weather Setup\" font=\"bold 11.0pt Tahoma\" foreground=\"#ff8000\" halign=\"left\" valign=\"top\">";
		writeToXmlFile(xw, tempStr);
		tempStr = "        <ValueBinding hyperlink=\"station:|slot:/Services/WeatherService\"/>";
		writeToXmlFile(xw, tempStr);
		tempStr = "      </Label>";
		writeToXmlFile(xw, tempStr);
	}
	
	
	//-------------------------------------------------------------------------

	private static final void writeToSystems(XWriter xw, BDeviceNetwork driverNetwork, BDevice device)
	{
		// Adds one device label per call at the static systems cursor, up to 34 per page:
		// systemsCount is post-incremented, so calls 1 to 34 write and later calls only count.
		if(systemsCount++ < 34)
		{
			String devName = device.getName();
			String drvName = driverNetwork.getName();
			// The display name is escaped by XWriter.safeToString before going into the text
			// attribute; device and network names go into the hyperlink as they are.
			String displayName = XWriter.safeToString(device.getDisplayName(null), false);
			
			String tempStr;
			tempStr= "      <Label layout=\"" + systemsX + "," + systemsY + "," + systemsWidth + "," + systemsHeight + "\" text=\"" + displayName + "\" font=\"bold 11.0pt Tahoma\" foreground=\"#ff8000\" halign=\"left\" valign=\"top\">";
			writeToXmlFile(xw, tempStr);
			tempStr= "        <ValueBinding hyperlink=\"station:|slot:/Drivers/" + drvName + "/" + devName + "\"/>";
			writeToXmlFile(xw, tempStr);
			tempStr= "      </Label>";
			writeToXmlFile(xw, tempStr);
		
			// The cursor steps down 30 per label; after 17 labels y reaches 60 + 17 * 30 = 570 and
			// moves to a second column at x 875, y 60, so 34 labels fill two columns.
			systemsY+=30;
			if(systemsY == 570)
			{
				systemsX = 875;
				systemsY = 60;
			}
		}
	}

	//-------------------------------------------------------------------------

	private static final void writeToNetworks(XWriter xw, BDeviceNetwork driverNetwork)
	{
		// At most four network labels are written per page, counted the same way as devices.
		if(networksCount++ < 4)
		{
			String drvName = driverNetwork.getName();
			String displayName = driverNetwork.getDisplayName(null);
			// The label text is "Devices - " plus the first space-separated word of the network's
			// display name, e.g. "Bacnet Network" gives "Devices - Bacnet".
			String[] masterInfo = TextUtil.split(displayName, ' ');
			displayName = masterInfo[0];
			displayName = "Devices - " + displayName;
			
			String tempStr;
			tempStr =              "      <Label layout=\"" + networksX + "," + networksY + "," + networksWidth + "," + networksHeight + "\" text=\"" + displayName + "\" font=\"bold 11.0pt Tahoma\" foreground=\"#ff8000\" halign=\"left\" valign=\"top\">";
			writeToXmlFile(xw, tempStr);
			tempStr = "        <ValueBinding hyperlink=\"station:|slot:/Drivers/" + drvName + "\"/>";
			writeToXmlFile(xw, tempStr);
			tempStr = "      </Label>";
			writeToXmlFile(xw, tempStr);
			
			// x steps by 120 from 482 to 602, and the next step to 722 wraps back to 482 one row
			// down, so four labels fill a two-by-two grid at y 91 and 111.
			networksX+=120;
			if(networksX==722)
			{
				networksX = 482;
				networksY += 20;
			}
		}
	}
	
	//-------------------------------------------------------------------------
	
	// Writes one non-empty line, turning single quotes into double quotes
	private static final void writeToXmlFile(XWriter xw, String message)
	{
		if(!message.equals(""))
		{
			// The XElem strings this code writes use single-quoted attributes, as the patterns in
			// findLinksToClean expect; every single quote in the line is changed, including any
			// inside text values.
			message = TextUtil.replace(message, "'", "\"");
			xw.write(message + '\n');
		}
	}
	
	
	//-------------------------------------------------------------------------

	private static final void cleanPx(String stationPath, XWriter xw, XElem object, int counter, boolean isAdminPx)
	{
		// Writes the XML prolog, then the root element's own string, its cleaned children starting
		// at depth 0, and a literal </px> close, so the root is expected to be a px element.
		xw.prolog();
		writeToXmlFile(xw, object.toString());
		cleanPxChildren(stationPath, xw, object, counter, isAdminPx);
		writeToXmlFile(xw, "</px>");
	}
	
	
	//-------------------------------------------------------------------------
	
	private static final boolean findLinksToClean(XElem childElem)
	{
		String sElem = null;
		String sChildElem = null;
		// Returns true for a Label to be dropped: one whose own text is Air Handlers or Terminal
		// Units, or one with a direct child ValueBinding linking under station:|slot:/Drivers/ or
		// to the WeatherService. The last two are the links writeToSystems, writeToNetworks and
		// writeWeather write, so repeated updates replace those labels instead of piling them up.
		sElem = childElem.toString();

		if(sElem.indexOf("text=\'Air Handlers\'") >= 0 || sElem.indexOf("text=\'Terminal Units\'") >= 0)
		{
			return true;
		}
		else
		{
			for(int j = 0; j < childElem.elems().length; j++)
			{
				// Gets the element, not any children
				sChildElem = childElem.elems()[j].toString();

				if(sChildElem.indexOf("<ValueBinding hyperlink=\'station:|slot:/Drivers/") >= 0)
				{
					return true;
				}
				else if(sChildElem.indexOf("<ValueBinding hyperlink=\'station:|slot:/Services/WeatherService\'") >= 0)
				{
					return true;
				}
			}
			return false;
		}
	}
	
	//-------------------------------------------------------------------------

	private static final void cleanPxChildren(final String stationPath, XWriter xw,
					XElem object, final int counter, boolean isAdminPx)
	{
		// Walks one element's children, writing each at indent[counter]. Elements with children
		// are written as an open line, recursed into at counter+1 and closed with getFooter; leaf
		// elements become self-closing by turning > into />. After recursing into the CanvasPane
		// named content, fresh labels are appended, so they land inside that pane just before its
		// closing tag.
		BDeviceNetwork[] driverNetworks;
		BDevice[] devices;
		
		for(int i = 0; i < object.elems().length; i ++)
		{
			String tempStr = object.elems()[i].toString();
			
			// Labels linking to drivers, devices or the weather service are dropped
			if(tempStr.indexOf("<Label") >= 0 && findLinksToClean(object.elems()[i]))
				continue;

			if(object.elems()[i].elems().length>0)
			{
				writeToXmlFile(xw, indent[counter]+tempStr);
				cleanPxChildren(stationPath, xw, object.elems()[i], counter+1, isAdminPx);
			
				if(tempStr.indexOf("<CanvasPane name='content'") >= 0)
				{
					// Add the updated links
			    		BComponent drv = (BComponent)BOrd.make(stationPath+"|fox:|station:|slot:/Drivers").get();

					// Drivers is fetched again over Fox for each content pane; every network's
					// devices are listed on both pages, while network labels and the weather link
					// go only on the admin page.
					drv.loadSlots();

					driverNetworks = (BDeviceNetwork[])drv.getChildren(BDeviceNetwork.class);
					
					for(int j = 0; j < driverNetworks.length; j ++)
					{
						if(isAdminPx)
							writeToNetworks(xw, driverNetworks[j]);

						devices = (BDevice[])driverNetworks[j].getChildren(BDevice.class);

						for(int k = 0; k < devices.length; k++)
							writeToSystems(xw, driverNetworks[j], devices[k]);
					}
					
					if(isAdminPx)
					{
						try
						{
							// This get only probes for the service: if it does not resolve, the
							// exception is swallowed and no weather label is written.
							BOrd.make(stationPath+"|fox:|station:|slot:/Services/WeatherService").get();
							writeWeather(xw);
						}
						catch(Exception e){}
					}
				}

				String s2 = getFooter(tempStr);
				writeToXmlFile(xw, indent[counter]+s2);
			}
			
			else	//For terminating element tags with no children values
			{
				// Every > in the leaf's string becomes />, which turns its single start tag into a
				// self-closing one.
				String replacedTag = TextUtil.replace(tempStr, ">", "/>");
				writeToXmlFile(xw, indent[counter]+replacedTag);
			}
		}
	}
	
	//-------------------------------------------------------------------------

	private static final String getTag(String tempStr)
	{
		// Returns the element name between the first '<' and the next space or '>': "<CanvasPane
		// name='content'>" gives CanvasPane. A string with neither after the name runs charAt past
		// the end and throws.
		int i = 1;
		String tag = "";
		
		i = tempStr.indexOf("<") + 1;
		
		while(tempStr.charAt(i) != ' ' && tempStr.charAt(i) != '>')
		{
			tag += tempStr.charAt(i);
			i++;
		}
		
		return tag;
	}
	
	//-------------------------------------------------------------------------

	private static final String getFooter(String entireTag)
	{
		// E.g. "<CanvasPane name='content'>" gives "</CanvasPane>", the line written after that
		// element's children.
		return "</" + getTag(entireTag) + '>';
	}


	/**
	 * Points the web service's login template at the JciLoginTemplate type in the jciFxDriver
	 * module.
	 */
	private final void setHxProfileValues(BComponent webService) {
		((BWebService)webService).setLoginTemplate(BTypeSpec.make("jciFxDriver", "JciLoginTemplate"));
	}

	private final BComponent newInstance(String typeSpec)
		throws Exception
	{
		// The new instance is cast to BComponent, so a type spec whose instance is not a component
		// throws ClassCastException here, and any lookup failure propagates to the caller.
		return (BComponent)Sys.getType(typeSpec).getInstance();
	}
	
	
	//-------------------------------------------------------------------------

	private final boolean moduleExists(final String module)
	{
		// Returns true unless getModule throws ModuleNotFoundException; other exceptions from the
		// registry propagate to the caller, here buildStep2 and through it the constructor.
		boolean exists = true;
		Registry reg = Sys.getRegistry();
		
		try
		{
			reg.getModule(module);
		}
		catch(ModuleNotFoundException e) 
		{
			exists = false;
		}
		
		return exists;
	}
	
	
	//-------------------------------------------------------------------------

	private final void copySystemFolder(final String folderName, final String newFolderName)
	{
		// folderInfo is passed to the lexicon so the error message can name the folder that
		// failed.
		Object[] folderInfo = new Object[] {folderName};
		
		// The source is jciStandards/<folder> and the target is stations/<station>/<folder>, both
		// under the Baja home.
		String sourceName = Sys.getBajaHome().getPath() + "/jciStandards/" + folderName;
		// Source is jciStandards/<folder> and target stations/<station>/<folder>, both under the
		// Baja home; FileUtil.copyDir copies the whole tree.
		String destName = Sys.getBajaHome().getPath() + "/stations/" + newFolderName + '/' + folderName;
		File source = new File(sourceName);
		File dest = new File(destName);
		try
		{
			FileUtil.copyDir(source, dest);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			BDialog.error(shell, lex.getText("newStation.copySysFolderFailed"),
				lex.getText("newStation.copyFolderErrMsg", folderInfo), e);
		}
	}
	
	
	//-------------------------------------------------------------------------
	// Members
	//-------------------------------------------------------------------------
	
	class StationNameModel extends TextModel
	{
		protected void textModified()
		{
			// Runs on every edit of the name field: Next follows SlotPath.isValidName, skipped
			// while getWizard() returns null, and the directory preview becomes stationDirBase
			// plus the raw name.
			String name = stationNameText.getText();
			
			if(getWizard() != null)
				getWizard().setNextEnabled(SlotPath.isValidName(name));

			stationDir.setText(stationDirBase + name);
		}
	}
	
	class NoDriver extends ToggleCommand
	{
		/**
		 * The one-argument constructors leave drivertype at N2_CONFIG, so only the constructors
		 * that take a type serve other groups.
		 */
		int drivertype = N2_CONFIG;

		NoDriver(BWidget bwidget)
		{
			super(bwidget, lex.getText("newStation.NoDriver"));
		}

		NoDriver(BWidget bwidget, int drvtype)
		{
			super(bwidget, lex.getText("newStation.NoDriver"));
			drivertype = drvtype;
		}

		/**
		 * After super records the new state, the matching name fields are read-only while this
		 * choice is selected and editable when it is not; NRIO codes have no case here and leave
		 * the fields unchanged.
		 */
		public void setSelected(boolean flag)
		{
			super.setSelected(flag);
			
			switch (drivertype)
			{
				case N2_CONFIG:
					{
						N2DriverName1.setEditable(!isSelected());
						N2DriverName2.setEditable(!isSelected());
						break;
					}
				case LON_CONFIG:
					{
						lonDriverName1.setEditable(!isSelected());
						lonDriverName2.setEditable(!isSelected());
						break;
					}
				case BACNET_CONFIG:
					{
						bacnetDriverName.setEditable(!isSelected());
						break;
					}
				case NDIO_CONFIG:
					{
						ndioDriverName.setEditable(!isSelected());
						break;
					}
				case SNMP_CONFIG:
					{
						snmpDriverName.setEditable(!isSelected());
						break;
					}
				case MODBUS_RTU_CLIENT_CONFIG:
					{
						ModbusRTUClientDriverName1.setEditable(!isSelected());
						ModbusRTUClientDriverName2.setEditable(!isSelected());
						break;
					}
				case MODBUS_TCP_CLIENT_CONFIG:
					{
						ModbusTCPClientDriverName.setEditable(!isSelected());
						break;
					}
				case MODBUS_TCP_GATEWAY_CLIENT_CONFIG:
					{
						ModbusTCPGatewayClientDriverName1.setEditable(!isSelected());
						ModbusTCPGatewayClientDriverName2.setEditable(!isSelected());
						break;
					}
				case MODBUS_RTU_SERVER_CONFIG:
					{
						ModbusRTUServerDriverName1.setEditable(!isSelected());
						ModbusRTUServerDriverName2.setEditable(!isSelected());
						break;
					}
				case MODBUS_TCP_SERVER_CONFIG:
					{
						ModbusTCPServerDriverName.setEditable(!isSelected());
						break;
					}
				case WIRELESS_STAT_CONFIG:
					{
						wirelessStatDriverName.setEditable(!isSelected());
						break;
					}
			}
		}
	}

	/**
	 * Used both as the middle radio choice in groups and as the lone check box for NDIO, NRIO,
	 * SNMP and the Modbus TCP client and server.
	 */
	class OneDriver extends ToggleCommand
	{
		int drivertype = N2_CONFIG;

		OneDriver(BWidget bwidget)
		{
			super(bwidget, lex.getText("newStation.OneDriver"));
		}
	
		OneDriver(BWidget bwidget, int drvtype)
		{
			super(bwidget, lex.getText("newStation.OneDriver"));
			drivertype = drvtype;
		}

		OneDriver(BWidget bwidget, int drvtype, String name)
		{
			super(bwidget, name);
			drivertype = drvtype;
		}

		/**
		 * When selected, the first name field becomes editable and a second one read-only;
		 * single-field types only follow the state. Example: choosing one Lon driver leaves
		 * lonDriverName2 read-only, and doit reads that field only for TWO_LON_DRIVERS.
		 */
		public void setSelected(boolean flag)
		{
			super.setSelected(flag);
			
			switch (drivertype)
			{
				case N2_CONFIG:
					{
						N2DriverName1.setEditable(isSelected());
						N2DriverName2.setEditable(!isSelected());
						break;
					}
				case LON_CONFIG:
					{
						lonDriverName1.setEditable(isSelected());
						lonDriverName2.setEditable(!isSelected());
						break;
					}
				case BACNET_CONFIG:
					{
						bacnetDriverName.setEditable(isSelected());
						break;
					}
				case NDIO_CONFIG:
					{
						ndioDriverName.setEditable(isSelected());
						break;
					}
				case M2M_NRIO_CONFIG:
					{
						nrioDriverName1.setEditable(isSelected());
						break;
					}
				case REMOTE_NRIO_CONFIG:
					{
						nrioDriverName2.setEditable(isSelected());
						break;
					}
				case SNMP_CONFIG:
					{
						snmpDriverName.setEditable(isSelected());
						break;
					}
				case MODBUS_RTU_CLIENT_CONFIG:
					{
						ModbusRTUClientDriverName1.setEditable(isSelected());
						ModbusRTUClientDriverName2.setEditable(!isSelected());
						break;
					}
				case MODBUS_TCP_CLIENT_CONFIG:
					{
						ModbusTCPClientDriverName.setEditable(isSelected());
						break;
					}
				case MODBUS_TCP_GATEWAY_CLIENT_CONFIG:
					{
						ModbusTCPGatewayClientDriverName1.setEditable(isSelected());
						ModbusTCPGatewayClientDriverName2.setEditable(!isSelected());
						break;
					}
				case MODBUS_RTU_SERVER_CONFIG:
					{
						ModbusRTUServerDriverName1.setEditable(isSelected());
						ModbusRTUServerDriverName2.setEditable(!isSelected());
						break;
					}
				case MODBUS_TCP_SERVER_CONFIG:
					{
						ModbusTCPServerDriverName.setEditable(isSelected());
						break;
					}
				case WIRELESS_STAT_CONFIG:
					{
						wirelessStatDriverName.setEditable(isSelected());
						break;
					}
			}
		}
	}

	class TwoDrivers extends ToggleCommand
	{
		int drivertype = N2_CONFIG;

		TwoDrivers(BWidget bwidget)
		{
			super(bwidget, lex.getText("newStation.TwoDrivers"));
		}

		TwoDrivers(BWidget bwidget, int drvtype)
		{
			super(bwidget, lex.getText("newStation.TwoDrivers"));
			drivertype = drvtype;
		}

		TwoDrivers(BWidget bwidget, int drvtype, String name)
		{
			super(bwidget, name);
			drivertype = drvtype;
		}

		/**
		 * Both name fields follow the selection; NDIO, NRIO and SNMP have no case because those
		 * types use only OneDriver commands here.
		 */
		public void setSelected(boolean flag)
		{
			super.setSelected(flag);
			
			switch (drivertype)
			{
				case N2_CONFIG:
					{
						N2DriverName1.setEditable(isSelected());
						N2DriverName2.setEditable(isSelected());
						break;
					}
				case LON_CONFIG:
					{
						lonDriverName1.setEditable(isSelected());
						lonDriverName2.setEditable(isSelected());
						break;
					}
				case BACNET_CONFIG:
					{
						bacnetDriverName.setEditable(isSelected());
						break;
					}
				case MODBUS_RTU_CLIENT_CONFIG:
					{
						ModbusRTUClientDriverName1.setEditable(isSelected());
						ModbusRTUClientDriverName2.setEditable(isSelected());
						break;
					}
				case MODBUS_TCP_CLIENT_CONFIG:
					{
						ModbusTCPClientDriverName.setEditable(isSelected());
						break;
					}
				case MODBUS_TCP_GATEWAY_CLIENT_CONFIG:
					{
						ModbusTCPGatewayClientDriverName1.setEditable(isSelected());
						ModbusTCPGatewayClientDriverName2.setEditable(isSelected());
						break;
					}
				case MODBUS_RTU_SERVER_CONFIG:
					{
						ModbusRTUServerDriverName1.setEditable(isSelected());
						ModbusRTUServerDriverName2.setEditable(isSelected());
						break;
					}
				case MODBUS_TCP_SERVER_CONFIG:
					{
						ModbusTCPServerDriverName.setEditable(isSelected());
						break;
					}
				case WIRELESS_STAT_CONFIG:
				{
				wirelessStatDriverName.setEditable(isSelected());
				break;
				}

			}
		}
	}

	//-------------------------------------------------------------------
	// Attributes
	//-------------------------------------------------------------------
	static UiLexicon                  lex = new UiLexicon(JciNewStationWizard.class);
	/**
	 * Icon shown in every step's wizard header next to the title.
	 */
	static BImage					  banner = BImage.make("module://icons/x32/newDatabase.png");
	/**
	 * N2 monitor and timing values, passed to BRelTime.make as milliseconds in doit; retryCount is
	 * a plain count.
	 */
	static final long monitorDelay = 400;
	static final long responseTimeout = 250;
	static final long interMsgDelay = 2;
	static final int retryCount = 2;

	// Permission masks: lowercase letters are the low bits (r=1, w=2, i=4),
	// uppercase letters the high bits (R=16, W=32, I=64)
	static final int    rwiRWIMask	      = 119;
	/**
	 * Worked bits: rwiRMask 23 = 1+2+4+16; rwRWIMask 115 = 1+2+16+32+64; riRMask 21 = 1+4+16.
	 */
	static final int    rwiRMask	          = 23;
	static final int    rwiRWMask	          = 55;
	static final int    rwiRIMask	          = 87;
	static final int	rRMask			  = 17;
	static final int	rwRMask			  = 19;
	static final int	rwRWMask		  = 51;
	static final int	rwRWIMask		  = 115;
	static final int	rMask			  = 1;
	static final int	riMask			  = 5;
	static final int	riRMask			  = 21;
	static final int	rwMask			  = 3;
	static final int	rwiMask			  = 7;

	// Category masks as hex strings: View=1, Operate=2, Modify=4,
	// Configure=8, Edit=10, UserEdit=20
	static final String        vCat = "1";
	static final String        oCat = "2";
	static final String        mCat = "4";
	static final String        cCat = "8";
	/**
	 * The combined masks OR single bits: c = 4+8, e = 2+4+8, f = 1+2+4+8.
	 */
	static final String        mcCats = "c";
	static final String        omcCats = "e";
	static final String        vomcCats = "f";
	static final String        eCat = "10";
	static final String        uCat = "20";

	/**
	 * Each file ord here is paired by position with an entry of categoryMasks when the category
	 * map is built, so both arrays must keep the same length (10) and order.
	 */
	static final BOrd[] uiComponents = new BOrd[]{
		BOrd.make("file:"),
		BOrd.make("file:^alarm"),
		BOrd.make("file:^Graphics"),
		BOrd.make("file:^history"),
		BOrd.make("file:^px"),
		BOrd.make("file:^sysPxFile"),
		BOrd.make("file:^sysPxFileHx"),
		BOrd.make("file:^sysGraphicsFile"),
		BOrd.make("file:^sysGraphicsFileHx"),
		BOrd.make("file:^config.bog") };

	/**
	 * All ten entries are mCat, so every listed file ord falls in the Modify category.
	 */
	public static final BCategoryMask[] categoryMasks = new BCategoryMask[]{
		BCategoryMask.make(mCat),
		BCategoryMask.make(mCat),
		BCategoryMask.make(mCat),
		BCategoryMask.make(mCat),
		BCategoryMask.make(mCat),
		BCategoryMask.make(mCat),
		BCategoryMask.make(mCat),
		BCategoryMask.make(mCat),
		BCategoryMask.make(mCat),
		BCategoryMask.make(mCat)};		
	
	
	BNiagaraWbShell                   shell;
	String stationDirBase;
	/**
	 * Holds 0 to 5 and is set only by the updateToN methods; back and next switch on it.
	 */
	int currentStep = 0;

	BWidget        step0;
	BWidget        step1;
	BTextField     stationDir;
	BRadioButton   supervisor;
	BRadioButton   jace;
	BUserPasswordFE  adminPass0;
	BTextField     foxPort;
	BTextField     httpPort;

	BWidget        step2;
	BWidget        step3;
	BWidget        step4;
	BWidget        step5;
	static BTextField stationNameText;

	// Service Check Boxes
	BCheckBox			tunnelServiceWanted;
	BCheckBox			cryptoServiceWanted;
	BCheckBox			weatherServiceWanted;
	BCheckBox			smsServiceWanted;
	BCheckBox			MaintenanceUserTemplateWanted;
	BCheckBox			TenantUserTemplateWanted;
	BCheckBox			OperatorUserTemplateWanted;
	BCheckBox			startStationWanted;
	BCheckBox			BcpLonNetworkWanted;
	
	// Name field for network
	BTextField N2DriverName1;
	BTextField N2DriverName2;
	BTextField lonDriverName1;
	BTextField lonDriverName2;
	BTextField bacnetDriverName;

	// Indentation String Array
	static String[] indent;

	// Define all choices
	static final int			NO_N2_DRIVER = 0;
	/**
	 * Choice codes restart at 0 for each network family, so equal numbers across families mean
	 * different things and are compared only within one family.
	 */
	static final int			ONE_N2_DRIVER = 1;
	static final int			TWO_N2_DRIVERS = 2;
	static final int			NO_LON_DRIVER = 0;
	static final int			ONE_LON_DRIVER = 1;
	static final int			TWO_LON_DRIVERS = 2;
	static final int			NO_BACNET_DRIVER = 0;
	static final int			BACNET_IP_ONLY = 1;
	static final int			BACNET_IP_MSTP = 2;
	static final int			NO_NDIO_DRIVER = 0;
	static final int			ONE_NDIO_DRIVER = 1;
	static final int			NO_NRIO_DRIVER = 0;
	static final int			M2M_NRIO_DRIVER = 1;
	static final int			REMOTE_NRIO_DRIVER = 2;
	static final int			BOTH_NRIO_DRIVERS = 3;
	static final int			NO_SNMP_DRIVER = 0;
	static final int			ONE_SNMP_DRIVER = 1;
	static final int  		NO_WIRELESS_STAT_DRIVER = 0;
	static final int  		GEN1_WIRELESS_STAT_DRIVER = 1;
	static final int			NO_MODBUS_RTU_CLIENT_DRIVER = 0;
	static final int			ONE_MODBUS_RTU_CLIENT_DRIVER = 1;
	static final int			TWO_MODBUS_RTU_CLIENT_DRIVERS = 2;
	static final int			NO_MODBUS_TCP_CLIENT_DRIVER = 0;
	static final int			ONE_MODBUS_TCP_CLIENT_DRIVER = 1;
	static final int			NO_MODBUS_TCP_GATEWAY_CLIENT_DRIVER = 0;
	static final int			ONE_MODBUS_TCP_GATEWAY_CLIENT_DRIVER = 1;
	static final int			TWO_MODBUS_TCP_GATEWAY_CLIENT_DRIVERS = 2;		
	static final int			NO_MODBUS_RTU_SERVER_DRIVER = 0;
	static final int			ONE_MODBUS_RTU_SERVER_DRIVER = 1;
	static final int			TWO_MODBUS_RTU_SERVER_DRIVERS = 2;
	static final int			NO_MODBUS_TCP_SERVER_DRIVER = 0;
	static final int			ONE_MODBUS_TCP_SERVER_DRIVER = 1;		
	
	// Define types passed to getSelectedDriverConfig()
	static final int			N2_CONFIG = 0;
	/**
	 * These codes pick the case in getSelectedDriverConfig and in the NoDriver, OneDriver and
	 * TwoDrivers switches, so they must stay distinct.
	 */
	static final int			LON_CONFIG = 1;
	static final int			BACNET_CONFIG = 2;
	static final int			NDIO_CONFIG = 3;
	static final int			SNMP_CONFIG = 4;
	static final int			MODBUS_RTU_CLIENT_CONFIG = 5;
	static final int			MODBUS_TCP_CLIENT_CONFIG = 6;
	static final int			MODBUS_TCP_GATEWAY_CLIENT_CONFIG = 7;
	static final int			MODBUS_RTU_SERVER_CONFIG = 8;
	static final int			MODBUS_TCP_SERVER_CONFIG = 9;
	static final int			WIRELESS_STAT_CONFIG = 10;
	static final int			M2M_NRIO_CONFIG = 11;
	static final int			REMOTE_NRIO_CONFIG = 12;
	/**
	 * Number of jar labels built in step 5; updateJarLabels keeps every index below it.
	 */
	static final int			maxJarCount = 22;
	
	/**
	 * Value written to the MSTP link layer's maxInfoFrames property in doit.
	 */
	static final int DEFAULT_MAX_INFO_FRAMES = 40;
	
	/**
	 * Static layout cursor for device labels, reset by writeToHomePageGraphic before each page and
	 * advanced by writeToSystems.
	 */
	static int systemsX;
	static int systemsY;
	static int systemsWidth;
	static int systemsHeight;
	static int systemsCount;
	/**
	 * Equals the literal limit 34 tested in writeToSystems, two columns of 17.
	 */
	static final int systemsCountMax = 34;
	
	/**
	 * Static layout cursor for network labels, reset per page and advanced by writeToNetworks.
	 */
	static int networksX;
	static int networksY;
	static int networksWidth;
	static int networksHeight;
	static int networksCount;
	/**
	 * Equals the literal limit 4 tested in writeToNetworks, a two-by-two grid.
	 */
	static final int networksCountMax = 4;
	 
	// Command Classes
	ToggleCommand noN2DriverCmd;
	/**
	 * Declared as ToggleCommand but built as NoDriver, OneDriver or TwoDrivers, whose setSelected
	 * overrides run through these references.
	 */
	ToggleCommand oneN2DriverCmd;
	ToggleCommand twoN2DriversCmd;
	 
	ToggleCommand noLonDriverCmd;
	ToggleCommand oneLonDriverCmd;
	ToggleCommand twoLonDriversCmd;
	 
	ToggleCommand noBacNetDriverCmd;
	ToggleCommand ipBacnetDriverCmd;
	ToggleCommand ipMstpBacnetDriversCmd;
	
	// ndio and nrio
	ToggleCommand ndioDriverCmd;
	BTextField ndioDriverName;
	ToggleCommand M2mnRioDriverCmd;
	ToggleCommand NrioDriverCmd;
	BTextField nrioDriverName1;
	BTextField nrioDriverName2;
	
	// snmp and wireless stat
	ToggleCommand snmpDriverCmd;
	BTextField snmpDriverName;
	ToggleCommand noWirelessStatDriverCmd;
	ToggleCommand gen1WirelessStatDriverCmd;
	BTextField wirelessStatDriverName;
	
	// Modbus network names
	BTextField ModbusRTUClientDriverName1;
	BTextField ModbusRTUClientDriverName2;
	BTextField ModbusTCPClientDriverName;	
	BTextField ModbusTCPGatewayClientDriverName1;
	BTextField ModbusTCPGatewayClientDriverName2;
	
	// Modbus Client Commands
	ToggleCommand noModbusRTUClientDriverCmd;
	ToggleCommand oneModbusRTUClientDriverCmd;
	ToggleCommand twoModbusRTUClientDriversCmd;
	ToggleCommand ModbusTCPClientDriverCmd;
	// Modbus TCP Gateway Commands
	ToggleCommand noModbusTCPGatewayClientDriverCmd;
	ToggleCommand oneModbusTCPGatewayClientDriverCmd;
	ToggleCommand twoModbusTCPGatewayClientDriversCmd;

	// Modbus Slave network names and Cmds
	BTextField ModbusRTUServerDriverName1;
	BTextField ModbusRTUServerDriverName2;
	BTextField ModbusTCPServerDriverName;	
	// Modbus Server Commands
	ToggleCommand ModbusTCPServerDriverCmd;
	ToggleCommand noModbusRTUServerDriverCmd;
	ToggleCommand oneModbusRTUServerDriverCmd;
	ToggleCommand twoModbusRTUServerDriversCmd;

	// Labels that show the list of jars the new station needs
	Array JarNameLabels;
	
}
