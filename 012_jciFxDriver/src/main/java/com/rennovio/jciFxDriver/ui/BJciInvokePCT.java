/*
 * Shows a dialog that finds BACnet and N2 devices with a CAF resource file, lets the user pick one
 * or browse for a file, and starts the PCT Launch.exe with that file. The constructor that takes a
 * workbench shell stores the shell first, then builds the panes; building the device pane resolves
 * the station's driver container and fills devicerows. Row selection copies a row's path into
 * fieldFilePath. Browse also sets validFileForDisplay. doInvokePCT copies station files ("file:^")
 * to the configured CAF copy location, builds the command from getPctInstallPath and buildCommand,
 * execs it in the install directory and closes the dialog. The no-argument constructor skips the
 * UI and only launches PCT with no file.
 */
package com.rennovio.jciFxDriver.ui;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciFxDriver.BResourceFileInformation;
import com.rennovio.jciFxDriver.appliance.BJCIOptions;
import com.rennovio.jciSupport.BJciPCTSupport;
import com.rennovio.jciSupport.ReflectUtils;

import java.io.File;
import java.io.IOException;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbShell;

/**
 * Dialog that lists BACnet and N2 devices with their CAF files and launches PCT.
 *
 */

public class BJciInvokePCT extends BDialog
{
	public static final Type TYPE = Sys.loadType(BJciInvokePCT.class);
	public Type getType() { return TYPE; }
	public String toString(Context cx) { return "JCI Invoke PCT "; }
	/**
	 * Localized text for titles, column headers, button labels and messages, read with keys such
	 * as "launchPCT.invoke".
	 */
	protected static UiLexicon lex = new UiLexicon(BJciInvokePCT.class);
		
	//local button widgets
	BTextField	fieldFilePath;
	BButton		buttonLaunchPCT;
	BCheckBox	useCAFForLaunch;
	BLabel		fileNamePrompt;
	BButton		buttonSelectFile;
	/**
	 * Shared by every instance; returned by Browse.getIcon, so the browse button shows this icon
	 * and no text.
	 */
	static BImage browseIcon = browseIcon = BImage.make( "module://icons/x16/open.png");

	/**
	 * Created fresh on each Browse invocation and set back to null once the chooser has returned.
	 */
	static BFileChooser chooserSelectFile;
	/**
	 * Chosen by the fallback in getPctInstallPath on 64-bit Windows; WinXPPCTPath is used in every
	 * other fallback case.
	 */
	static final String Win7PCTPath = "C:/Program Files (x86)/Johnson Controls/PCT";
	static final String WinXPPCTPath = "C:/Program Files/Johnson Controls/PCT";
	/**
	 * Column indices shared by DeviceTableModel.getColumnName and getValueAt; DEVICE_COLUMN_COUNT
	 * must equal the number of indices.
	 */
	static final int COL_NETWORK_NAME	= 0;
	static final int COL_DEVICE_NAME 	= 1;
	static final int COL_CAF_FILE		= 2;
	static final int DEVICE_COLUMN_COUNT = 3;


	/**
	 * Null when the no-argument constructor is used, in which case populateDeviceTable adds no
	 * rows.
	 */
	BWbShell shell;
	BDriverContainer driverContainer;
	/**
	 * Set true by getResourceFilePath for any device with a path, and by Browse. Because the table
	 * fill calls getResourceFilePath, the flag can already be true before the user selects
	 * anything; init resets it to false.
	 */
	boolean validFileForDisplay;

	BAbstractButton bInvoke, bCancel;
	private Command invokeCmd;
	private Command cancelCmd;
	
	BTable PCTCandidateDevicesTable;

	/**
	 * Null until populateDeviceTable finishes its device walk, then replaced as a whole list.
	 */
	Array <Row> devicerows;

	/**
	 * Builds the field pane
	 */
	public void buildFieldPane(BEdgePane pane)
	{
		BGridPane buttonPane = buildButtonPane(); 
		BGridPane localPane = buildMiscControlsPane();
		pane.setTop(buildDevicePane());
		pane.setCenter(localPane);
		pane.setBottom(buttonPane);
		pane.setRight(new BNullWidget());
		pane.setLeft(new BNullWidget());
	}

	private final BTitlePane buildDevicePane()
	{
		// The first updateTable runs while devicerows is still null, so the table starts with zero
		// rows; populateDeviceTable refreshes it again after the rows are set.
		PCTCandidateDevicesTable = new BTable( new DeviceTableModel(), new DeviceTableController());
		PCTCandidateDevicesTable.setCellRenderer(new TableCellRenderer());
		PCTCandidateDevicesTable.getModel().updateTable(true);
		BTitlePane tDevices = BTitlePane.makePane(lex.getText("launchPCT.tabletitle"), PCTCandidateDevicesTable);
		populateDeviceTable();
		return tDevices;
	}

	class DeviceTableModel extends TableModel
	{
		public boolean isColumnSortable(int col)
		{ return false; }

		public int getRowCount()
		{			
			int rowCnt = 0;
			// The catch covers devicerows still being null (no shell, or a failed fill), giving an
			// empty table.
			try { rowCnt = devicerows.size(); } catch (Exception e) { } 
			return rowCnt;
		}

		public int getColumnCount()
		{ return DEVICE_COLUMN_COUNT; }

		public String getColumnName(int col)
		{
			switch (col)
			{
				case COL_NETWORK_NAME 				  : return BJciInvokePCT.lex.getText("launchPCT.network");
				case COL_DEVICE_NAME 				  : return BJciInvokePCT.lex.getText("launchPCT.device");
				case COL_CAF_FILE 				  	  : return BJciInvokePCT.lex.getText("launchPCT.caffile");
			}
			return "???";
		}

		public Object getValueAt(int row, int col)
		{
			if (devicerows.size() > 0)
			{
				Row devrow  = devicerows.get(row);
				
				switch (col)
				{
					case COL_NETWORK_NAME    : return devrow.netName;
					case COL_DEVICE_NAME     : return devrow.devName;
					case COL_CAF_FILE     	 : return devrow.resourceFilePath;
				}
			}
			else {
				// Returned for any cell when the list exists but is empty.
				return "N/A";
			}
			return "???";
		}
	}

	/**
	 * One table entry; the names are read once at construction, so later renames do not show until
	 * the table is rebuilt.
	 */
	class Row 
	{
		BDeviceNetwork network;
		BDevice device;
		String netName, devName, resourceFilePath;
		
		/**
		 * Reads the CAF path itself through getResourceFilePath; the BACnet branch of
		 * populateDeviceTable uses this form.
		 */
		Row (BDeviceNetwork netIn, BDevice devIn )
		{
			network = netIn;
			device = devIn;
			netName = network.getNavDisplayName(null);
			devName = device.getDisplayName(null);
			resourceFilePath = getResourceFilePath(device);
		}

		/**
		 * Takes a path already read by the caller; the N2 branch uses this form.
		 */
		Row (BDeviceNetwork netIn, BDevice devIn, String filePathIn )
		{
			network = netIn;
			device = devIn;
			netName = network.getNavDisplayName(null);
			devName = device.getDisplayName(null);
			resourceFilePath = filePathIn;
		}
	}

	class DeviceTableController extends TableController
	{	
		public void keyPressed(BKeyEvent event)
		{
			super.keyPressed(event);
			event.getKeyCode();

			// Read after super.keyPressed so the selection reflects any movement the key caused; a
			// negative row means nothing is selected.
			int row = 
				getTable().getSelection().getRow();
			if (row < 0)
				return;
		
			Row devrow = (Row) devicerows.get(row);
			populateFilePath(devrow);
		}			

		public void cellPressed(BMouseEvent event, int row, int col)
		{
			// Both buttons are enabled before the row is handled; doInvokePCT disables them during
			// a launch and its finally block enables them again.
			bCancel.setEnabled(true);
			bInvoke.setEnabled(true);
		
			super.cellPressed(event, row, col);
			Row devrow  = (Row) devicerows.get(row);
			populateFilePath(devrow);
		}

		/**
		 * Empty, so a popup request on a cell takes no action.
		 */
		public void cellPopup(BMouseEvent event, int row, int col)
		{
		}

		public void cellDoubleClicked(BMouseEvent event, int row, int col)
		{
			Row devrow = (Row) devicerows.get(row);
			populateFilePath(devrow);
		}
	} 

 class Browse extends Command
  {
    /**
     * Both constructors give an empty label, so the button shows only the icon from getIcon; the
     * int argument is not used.
     */
    public Browse(BWidget w) { super(w, ""); }
    public Browse(BWidget w, int i) { super(w, ""); }
	public BImage getIcon(){ return browseIcon; }
	public CommandArtifact doInvoke()
	{

		chooserSelectFile = BFileChooser.makeOpen(getOwner());
		// Starts the chooser at the station file space root, resolved against the shell's active
		// ord.
		BOrd defaultDir = BOrd.make(shell.getActiveOrd(), "file:^");

		BOrd.toHost(shell.getActiveOrd());
		BHost.getAllHosts();		
		try {
			// If the directory cannot be set, the error is printed and the chooser opens at its
			// own default.
			chooserSelectFile.setCurrentDirectory(defaultDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		BOrd selectedOrd = chooserSelectFile.show();

		if (selectedOrd != null)
		{
			// The session-relative form is what doInvokePCT later looks for ("file:^") and
			// resolves again against the active ord.
			BOrd selectedOrdSimple = selectedOrd.relativizeToSession();
			fieldFilePath.setText(selectedOrdSimple.toString());
			validFileForDisplay = true;
		}	
		else
			System.out.println("selected ord is null");
		
		if (chooserSelectFile != null)
			chooserSelectFile = null;

		return null;
	}
  }

  class Cancel extends Command
	{
    Cancel(BWidget widget)
    {
		super(widget, lex.getText("launchPCT.buttonCancel"));
	}
    public CommandArtifact doInvoke() throws Exception
    {
		return doCancel();
    }
	}	
  
	class InvokePCT extends Command
	{
    InvokePCT(BWidget widget)
    {
		super(widget, lex.getText("launchPCT.invoke"));
	}
    public CommandArtifact doInvoke() throws Exception
    {
		return doInvokePCT(null);
    }
	}	
  
	/**
	 * Builds the browse widgets
	 */
	private final BGridPane buildMiscControlsPane()
	{
		// Three columns put the label, the path field and the browse button on one row.
		BGridPane localPane = new BGridPane(3);
		BLabel lselectedCAF = new BLabel(lex.getText("launchPCT.selectedCAF"));
		
		fieldFilePath = new BTextField("", 60);

		buttonSelectFile = new BButton(new Browse(this, 0));
		buttonSelectFile.setButtonStyle(BButtonStyle.toolBar);
		localPane.add(null, lselectedCAF);
		localPane.add(null, fieldFilePath);
		localPane.add(null, buttonSelectFile);
		
		return localPane;
	}
	
	/**
	 * Builds the button pane
	 */
	private final BGridPane buildButtonPane()
	{
		// create button widgets
		BInsets buttonInsets = BInsets.make(5, 5, 5, 5);
		BGridPane ussBottomPane = new BGridPane();
		
		invokeCmd = new InvokePCT(this);
		cancelCmd = new Cancel(this);
		
		bInvoke = BAbstractButton.make(invokeCmd);
		bCancel = BAbstractButton.make(cancelCmd);
		
		// The invoke command and the cancel button both start enabled.
		invokeCmd.setEnabled(true);
		bCancel.setEnabled(true);
		
		bInvoke.setPadding(buttonInsets);
		bCancel.setPadding(buttonInsets);
		
		ussBottomPane.add("bCancel", bCancel);
		// The invoke button is placed after cancel; with two columns they sit side by side.
		ussBottomPane.add("bSave", bInvoke);
		ussBottomPane.setColumnCount(2);
		
		return ussBottomPane;
	}

	private final void populateDeviceTable()
	{
		// Without a shell there is no active ord to resolve the driver service against, so
		// devicerows stays null.
		if (shell != null)
		{
			try {

				Array <Row> txed = new Array<Row>(Row.class);
				BOrd ord = 
				BOrd.make(shell.getActiveOrd(), "service:driver:DriverContainer");
				
				driverContainer = (BDriverContainer)ord.get();
				BDriverContainer dc = driverContainer;
				// Slots are loaded before reading children so that the network children are
				// available on the proxy.
				dc.loadSlots();
				
				BDeviceNetwork[] net = (BDeviceNetwork[])dc.getChildren(BDeviceNetwork.class);
				for (int i = 0; i < net.length; ++i)
				{
					BDeviceNetwork deviceNetwork = net[i];
					// Both types are checked by type name through ReflectUtils; a network that is
					// neither is skipped.
					boolean isBACnet = ReflectUtils.isType(deviceNetwork, "BacnetNetwork");
					boolean isN2 = ReflectUtils.isType(net[i], "JciN2Network");
					//only support BACNET and N2
					if (!isN2 && !isBACnet)
						continue;
		
					deviceNetwork.loadSlots();
					if (isBACnet)
					{						
						BDevice devices[] = deviceNetwork.getDevices();
						for (int d = 0; d < devices.length; ++d)
						{
							BDevice device = devices[d]; 
							String filePath = getResourceFilePath(device);
							// A path is kept when ".caf" occurs after its first character, or when
							// it is empty. For example "ahu1.caf" is kept ("." at index 4),
							// "ahu1.txt" is dropped, and "" is kept so devices without a file can
							// still be listed.
							if ((filePath.indexOf(".caf")> 0) || (filePath.length()==0) || (filePath.equals(NULL_FILE)))
							{
								Row devrow = new Row(deviceNetwork, device);
								txed.add(devrow);
							}
						}
					}
					else if (isN2)
					{
						BDevice devices[] = deviceNetwork.getDevices();
					
						for (int d = 0; d < devices.length; ++d)
						{
							BDevice device = devices[d];
							// Within N2 networks only JciN2ODevice devices are considered; other
							// N2 devices are never listed.
							if (isN2ODevice(device))
							{						
								String filePath = getResourceFilePath(device);
								if ((filePath.indexOf(".caf")> 0) || (filePath.length()==0) || (filePath.equals(NULL_FILE)))
								{
									Row devrow = new Row(deviceNetwork, device, filePath);
									txed.add(devrow);
								}
							}
						}
					}
				}
				// Assigned only after the whole walk succeeds; on any exception the previous list,
				// possibly null, is kept and the stack trace printed.
				devicerows = txed;
				PCTCandidateDevicesTable.getModel().updateTable(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	} 

	/**
	 * Only the text changes; validFileForDisplay is left as it is.
	 */
	private final void populateFilePath(Row devrow)
	{
		String filepath = devrow.resourceFilePath;
		fieldFilePath.setText(filepath);
	} 


	//get useful things from a device component...
	public BDevice getDevice (BComponent in)
	{
		BComplex parent;
		try { parent = in.getParent(); while (!(parent instanceof BDevice)) { parent = parent.getParent(); }		
		return (BDevice) parent;}
		catch (Exception e) { return null; }
	}

	/**
	 * Same walk as getDevice, stopping at the first BDeviceNetwork ancestor, or returning null
	 * when none exists.
	 */
	public BDeviceNetwork getNetwork (BComponent in)

	{
		BComplex parent;
		try { parent = in.getParent(); while (!(parent instanceof BDeviceNetwork)) { parent =  parent.getParent(); }
		return  (BDeviceNetwork) parent; }	
		catch (Exception e) {return null; }	
	}

	boolean isN2ODevice(BDevice dev)
	{
		boolean isN2ODev = false; 
		if ((dev != null) && ReflectUtils.isType(dev, "JciN2ODevice"))
			isN2ODev = true;
		return isN2ODev;
	}

	boolean isBacnetDevice(BDevice dev)
	{
		boolean isBacnetDev = false; 
		if ((dev != null) && ReflectUtils.isType(dev, "BacnetDevice"))
			isBacnetDev = true;
		return isBacnetDev;
	}

	/**
	 * Loads slots at each level (device, mix-in, resource info) before reading so the values are
	 * present. Returns "" for a null device, for a device without the JCI mix-in, or when the
	 * resource file prints as "null"; any other value also sets validFileForDisplay.
	 */
	String getResourceFilePath(BDevice dev)
	{
		String filePath = "";
		if (dev != null)
		{
			dev.loadSlots();
			BJciDeviceMixIn jciMixIn = (BJciDeviceMixIn)dev.getMixIn(BJciDeviceMixIn.TYPE);
			if (jciMixIn != null)
			{
				jciMixIn.loadSlots();
				BResourceFileInformation resourceInfo = jciMixIn.getResourceFileInfo();
				resourceInfo.loadSlots();
				String fpath = resourceInfo.getResourceFile().toString();

				if ((fpath == null) || ("null".equals(fpath)))
				{
					System.out.println("filepath is null -" + fpath + "-");
				}
				else
				{
					filePath = fpath;
					validFileForDisplay = true;
				}
			}
		}
		else
			System.out.println("dev is null");

		return filePath;
	}

	final static String NULL_FILE = "null";

	String getBatchFilePath()
	{
		String batchPath;
		String jciModuleDir;
		String home;
		
		home = Sys.getBajaHome().getPath();
		
 		jciModuleDir = "file:/" + home + "/" + "jciStandards";
		// The result is a fixed module ord for a batch file packaged in this module.
		batchPath="module://jciFxDriver/com/rennovio/jciFxDriver/ui/PCTInvoke.bat";
		return batchPath;
	}

	//returns the PCT install directory from the options if it exists, otherwise a default path for the OS
	String getPctInstallPath()
	{
		String PctPath;
		PctPath = null;
		PctPath = BJCIOptions.make().getPCTInstallLocation();
		System.out.println("PCT install path from options is " + PctPath);
		String searchFor = "file:/";
		// Everything up to and including "file:/" is dropped. For example "file:/C:/Tools/PCT"
		// becomes "C:/Tools/PCT".
		int indx = PctPath.indexOf(searchFor);
		if (indx >= 0)
		{
			PctPath = PctPath.substring(indx + searchFor.length());
			System.out.println("updated location is " + PctPath);
		}

		File f = new File(PctPath);
		if (f.exists())
		{
			System.out.println("pct dir exists");
			return PctPath;
		}

		// The configured path is used only if it exists on disk. The fallback uses the x86 folder
		// only when os.name starts with "Windows" and the OS is 64-bit; every other OS
		// gets the plain Program Files path.
		PctPath = null; //doesnt exist, so get rid of it
				
		String osName = System.getProperty("os.name");	
		boolean is64bit		= false;
		// On Windows, 64-bit is inferred from the ProgramFiles(x86) environment variable;
		// elsewhere, from os.arch containing "64".
		if (System.getProperty("os.name").indexOf("Windows") >= 0)
			is64bit = (System.getenv("ProgramFiles(x86)") != null);
		else
			is64bit = (System.getProperty("os.arch").indexOf("64") != -1);

		System.out.println("is64bit is " + is64bit);
		if (osName.startsWith("Windows"))
		{
			System.out.println("using win7 path");
			if (is64bit)
				PctPath = Win7PCTPath;
			else
				PctPath = WinXPPCTPath;
		}
		else
		{
			PctPath = WinXPPCTPath;
			System.out.println("using win xp path");
		}

		System.out.println("using install path of " + PctPath);
		return PctPath;
	}

	/**
	 * Builds an argument array, so paths with spaces stay single arguments. For example
	 * "C:/Program Files/Johnson Controls/PCT" gives "C:/Program Files/Johnson
	 * Controls/PCT/Launch.exe" after updatePath. With a file the array is {exe, "-", file}; with
	 * null it holds only the exe.
	 */
	String [] buildCommand(String PctPath, String filepath)
	{
		String PctExe	= "\\Launch.exe";
		PctExe = PctPath + PctExe;
		PctExe = updatePath(PctExe);
		if (filepath == null)
		{
			String []paths = new String[1];
			paths[0] = PctExe;
			return paths;
		}
		else
		{
			filepath = updatePath(filepath);
			String []paths = new String[3];
			paths[0] = PctExe;
			paths[1] = "-";
			paths[2] = filepath; 
			return paths; 
		}
	}

	void printCommand(String [] commandArray)
	{
		int count = commandArray.length;
		for (int i = 0; i < count; ++i)
		{
			System.out.println("Command[" + i + "] = " + commandArray[i]);
		}
	}

	/**
	 * Replaces every backslash with a forward slash, so a backslash separator such as the one in
	 * "\Launch.exe" ends up matching the rest of the path.
	 */
	String updatePath(String path)
	{
		String replacee = "\\";
		String replacer = "/";
		String newpath = TextUtil.replace(path, replacee, replacer);
		return newpath;
	}

	public CommandArtifact doCancel() throws Exception
	{
		close();
		return null;
	} 

  public CommandArtifact doInvokePCT(BObject parameter) throws Exception
  {
	// Both buttons stay disabled for the rest of the launch. Only IOException and
	// InterruptedException are caught below; any other exception leaves this method before
	// close(), with both buttons enabled again.
	bInvoke.setEnabled(false);
	bCancel.setEnabled(false);

	try {
		String PctInstallPath = null;
		String fieldPath;  
		String filePath = null;

		// Read on every invoke, but used only when a station file has to be copied.
		String cafCopyLoc = BJCIOptions.make().getCAFCopyLocation();

		// A file argument is passed to PCT only after a path has been read from a device or picked
		// with Browse and the field is not empty. Otherwise PCT starts with no file.
		if (validFileForDisplay && (fieldFilePath.getText().length() > 0))
		{
			String searchFor = "file:/";
			int indx = cafCopyLoc.indexOf(searchFor);
			if (indx >= 0)
				cafCopyLoc = cafCopyLoc.substring(indx + searchFor.length());		

			fieldPath = fieldFilePath.getText();
			indx = fieldPath.indexOf(searchFor);
			if (indx >= 0)
				fieldPath = fieldPath.substring(indx + searchFor.length());
		
			// "file:^" marks a file in the station's file space, which must be copied locally
			// first. For example "file:^caf/ahu1.caf" splits into "file:^caf" and "ahu1.caf", so
			// filename is "ahu1.caf". A copy location of "C:/CAF" becomes "C:/CAF/", giving
			// "C:/CAF/ahu1.caf".
			if (fieldPath.indexOf("file:^") >= 0)
			{
				System.out.println("raw file name is " + fieldPath);
				
				// A slash is appended unless the location already ends in a slash or a double
				// quote.
				if ((!cafCopyLoc.endsWith("\"") ) && (!cafCopyLoc.endsWith("/") ))
					cafCopyLoc += '/';
	
				String [] tmp = TextUtil.split(fieldPath, '/');
				String filename;
				if (tmp.length <= 0)
				{
					System.out.println("no slashes in filename " + fieldPath);
					filename = fieldPath;
				}
				else
					filename = tmp[tmp.length- 1];
	
				// Needed when the name had no slash, such as "file:^ahu1.caf", which strips to
				// "ahu1.caf".
				indx = filename.indexOf("file:^");
				if (indx >= 0)
				{
					System.out.println("have the caret " + filename);
					filename = filename.substring(indx + "file:^".length());
				}			
				filename = (cafCopyLoc + filename);
				// The field text is resolved against the shell's active ord; the returned local
				// path, or null on failure, becomes the argument passed to PCT.
				filePath = BJciPCTSupport.copyCAFFile(BOrd.make(shell.getActiveOrd(), fieldPath), filename);
				
				//if the copy failed, display an error
				if (filePath == null)
					BDialog.message(getOwner(), lex.getText("launchPCT.couldnotcopyfromstation"));
			}
			else
				filePath = fieldPath;
		}


		PctInstallPath = getPctInstallPath();

		System.out.println("in doInvoke install path is " + PctInstallPath);

		String []command = buildCommand(PctInstallPath, filePath);
		printCommand(command);
		
		// PCT runs with its install directory as its working directory.
		File fPctDir = new File(PctInstallPath);		
		Runtime rtime = Runtime.getRuntime();

		System.out.println("about to exec with new construct of path and command");
		rtime.exec(command, null, fPctDir);
		// Waits one second after starting the process before the dialog closes.
		Thread.sleep(1000);
		System.out.println("done with exec ");
	}
	catch (IOException e)
	{
		System.out.println(e.getStackTrace());
		e.printStackTrace();
		// On an exec failure the error is shown and the method returns without closing, so the
		// user can retry or cancel.
		BDialog.error(getOwner(), e.toString());
		return null;
	}
	catch (InterruptedException e2)
	{
		System.out.println(e2.getStackTrace());
		e2.printStackTrace();
	}
	finally
	{
		bInvoke.setEnabled(true);
		bCancel.setEnabled(true);
	}

	close();
	return null;
	}

  /**
   * Called first by both constructors so the flag starts false.
   */
  private final void init()
  {
  	validFileForDisplay = false;
  }

  //constructor used without a workbench shell; launches PCT directly
  public BJciInvokePCT ()
  {
	init();
	String []command;
	String PctInstallPath = null;
	PctInstallPath = getPctInstallPath();
		
	command = buildCommand(PctInstallPath, null);
	printCommand(command);
				
	try
	{
			
		File fPctDir = new File(PctInstallPath);
			
		Runtime rtime = Runtime.getRuntime();
		rtime.exec(command, null, fPctDir);
	}
	catch (IOException e)
	{
		e.printStackTrace();
	}

	try
	{
		Thread.sleep(1000);
	}
	catch (InterruptedException e2)
	{
		e2.printStackTrace();
	}	
  }

  //constructor for the dialog opened from a workbench shell
  public BJciInvokePCT (BWidget parent, String title, boolean modal)
  {
  	super(parent, title, modal);

	init();
	// The parent must be a BWbShell or this cast throws. It is stored before buildFieldPane
	// because populateDeviceTable needs the shell to find the devices.
	shell  = (BWbShell) parent;

	BEdgePane pane = new BEdgePane();
	buildFieldPane(pane);

	setContent(pane);
  }

}
