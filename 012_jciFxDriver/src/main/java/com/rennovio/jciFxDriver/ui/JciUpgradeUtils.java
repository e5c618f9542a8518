/*
 * Supports a Workbench station upgrade: it keeps a progress log, fills a connection dialog with a
 * host name, deletes backup and listed files from a station, and measures the station's disk use.
 * Log text builds up in logMessages through addLogMessage, and saveLogMessages writes it into the
 * active station's file space. Every station lookup resolves against the shell's active ORD, so
 * the constructor must supply the shell first. The trim list is read from a text file under the
 * Baja home directory; if that file is missing, it is first written from the built-in default
 * list. removeTrimFiles applies the list through the station file space, and trimFilesLocal
 * applies it directly to a station folder on this machine.
 */
package com.rennovio.jciFxDriver.ui;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.FileUtil;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Sys;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

//////////////////////////////////////////////////////////////////////////
// Upgrade Utilities
//
// These utilities were written specifically for the Jci Upgrade.
//
//////////////////////////////////////////////////////////////////////////

public class JciUpgradeUtils 
{
	/**
	 * Source of the active ORD that all station file lookups (^ paths) are resolved against; set
	 * only by the constructor.
	 */
	BWbShell shell;
	
	/* various log messages, can be logged to a file if defined in the routine which is making the upgrade */
	String logMessages ;
	
	//////////////////////////////////////////////////////////////////////////
	// Log routines
	//////////////////////////////////////////////////////////////////////////
	public void addLogMessage (String logMessage)
	{
		// The constructor sets logMessages to an empty string so the first append does not start
		// with "null"; each entry ends with CRLF so the saved log reads as lines on Windows.
		logMessages = logMessages + logMessage + "\r\n";
		System.out.println (logMessage);
	}

	// ***************************************************************************************
	//  Save log messages to disk.
	//     written to the station directory as ^upgradeLog.txt
	// ***************************************************************************************
	public void saveLogMessages () 
	{
		try
		{
			// NavFile.nav is resolved only to reach the active station's file space; if it cannot
			// be resolved, the catch below reports the error and no log is written.
			javax.baja.naming.BOrd file = BOrd.make (shell.getActiveOrd(), "file:^NavFile.nav");
			BIFile resolved = (BIFile) file.resolve().get();
			BFileSpace fileSpace = resolved.getFileSpace();

			// The whole log gathered so far is written as upgradeLog.txt at the station root,
			// encoded by getBytes() with the platform default charset.
			javax.baja.file.FilePath filePath = new FilePath ("^upgradeLog.txt");
			BIFile logFile = fileSpace.makeFile (filePath);
			logFile.write (logMessages.getBytes());
		}
		catch (Exception e)
		{
			System.out.println ("saveLogMessages, ERROR in MakeFile");
			e.printStackTrace();
		}
	}
	
	/*************************************************************************************
	 *  setDefaultHostName
	 ***********************************************************************************/
	public void setDefaultHostName (String hostName, BWbFieldEditor modalStationDialog)
	{
		// An empty host name leaves the dialog unchanged.
		if (hostName.length() > 0)
		{
		   BWidget widget;
		   BWidget [] childWidgets = modalStationDialog.getChildWidgets();
		   BWidget [] grandChildWidgets;
		
		   // The search goes only two levels deep, into child widgets and their children, looking
		   // for the address-type drop-down and the host text field.
		   for (int i=0; i<childWidgets.length; i++)
		   {
				grandChildWidgets = childWidgets[i].getChildWidgets();
				for (int ii=0; ii<grandChildWidgets.length; ii++)
				{
					widget = grandChildWidgets [ii];  // Property Editor
			
					if (widget instanceof BListDropDown)
					{
						if (hostName.indexOf (".") > 0)
							((BListDropDown)widget).setSelectedIndex (0);  // IP Address
						else
							((BListDropDown)widget).setSelectedIndex (1);  // Host name
					}
					// Only the first text field found gets the host name; the return stops the
					// search, so drop-downs after it are not touched.
					if (widget instanceof BTextField)
					{
						((BTextField)widget).setText (hostName);
						return;
					}
				}
		   }
		}
	}

	/**********************************************************************************************
	 * removeBackupFiles
	 *********************************************************************************************/
	public void removeBackupFiles()
	{
		// Only the top level of the station root is listed, so backups inside subfolders are not
		// found.
		BIDirectory rootDir = (BIDirectory) BOrd.make(shell.getActiveOrd(), "file:^").resolve().get();
		BIFile[] files = rootDir.listFiles();

		String fileName = "";
		addLogMessage ("Searching for Backup files to remove.");
		for (int i=0; i<files.length; i++)
		{
			BIFile file = files [i];
			String fileType = "";
			// Each file has its own try, so one failed delete is reported and the loop goes on to
			// the next file.
			try
			{
				fileName =  file.getFileName();

				// Names are matched by prefix, which stands in for the wildcard patterns in the
				// trim list; no name can match both prefixes, so each file is deleted at most
				// once.
				if (fileName.startsWith ("config_backup"))
				{
					addLogMessage ("...removing: " +  fileName);
					file.delete();
				}
				if (fileName.startsWith ("console.backup"))
				{
					addLogMessage ("...removing: " +  fileName);
					file.delete();
				}

			}
			catch (Exception e)
			{
				System.out.println ("removeBackupFiles ERROR: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/*********************************************************************************
	 * 
	 * This is the default "trim file" list
	 *
	 *********************************************************************************/
   static final String[] defaultTrimFileList = 
   {
   	   "config_backup*.bog",
       "console.backup*.txt",
       "Graphics\\brengel.png",
	   "sysPxFile\\100PctOADualDuctConfig.px",
	   "sysPxFile\\100PctOASingleDuctConfig.px",
	   "sysPxFile\\FanCoilConfig.px",
  	   "sysPxFile\\FcuRtuTECConfig.px",
	   "sysPxFile\\HeatPumpConfig.px",
	   "sysPxFile\\MixedAirDualDuctConfig.px",
	   "sysPxFile\\MixedAirSingleDuctConfig.px",
	   "sysPxFile\\OtherConfig.px",
	   "sysPxFile\\RoofTopConfig.px",
  	   "sysPxFile\\TCFanCoilConfig.px",
	   "sysPxFile\\UnitVentilatorConfig.px",
	   "sysPxFile\\VavDualDuctConfig.px",
	   "sysPxFile\\VavSingleDuctConfig.px",
	   "sysPxFile\\VavSingleDuctCZPConfig.px",
	   "sysPxFile\\VavSingleDuctFanConfig.px",
	   "sysPxFile\\VmaDualDuctConfig.px",
	   "sysPxFile\\VmaSingleDuctConfig.px",
	   "sysPxFile\\VmaSingleDuctCZPConfig.px",
	   "sysPxFile\\VmaSingleDuctFanConfig.px",
	   "sysPxFile\\FXFanCoilUnitGraphic.px",
	   "sysPxFile\\FXGraphicTemplate.px",
	   "sysPxFile\\FXHeatingSystemGraphic.px",
	   "sysPxFile\\FXHeatPumpGraphic.px",
	   "sysPxFile\\FXMADDGraphic.px",
	   "sysPxFile\\FXMASDGraphic.px",
	   "sysPxFile\\FXOADDGraphic.px",
	   "sysPxFile\\FXOASDGraphic.px",
	   "sysPxFile\\FXRooftopGraphic.px",
	   "sysPxFile\\FXSecPumpGraphic.px",
	   "sysPxFile\\FXUnitVentilatorGraphic.px",
	   "sysPxFile\\FXVMASingleDuctGraphic.px",
	   "sysPxFile\\FXZoningGraphic.px",
	   "sysPxFile\\VSSeriesVSDGraphic.px",
  	};
   
   
	/*********************************************************************************************
	 * removeTrimFiles
	 * 
	 * The trim file list (see getTrimFileList) should contain a list of files which can be removed
	 * from stations to save space, such as config_backups.bog, console.backups.txt or other
	 * unecessary files
	 *********************************************************************************************/
	public void removeTrimFiles()
	{
		BIFile configFile = null;
		BFileSpace fs = null;
		String trimFile = "";
		// Both backup patterns in the list lead to removeBackupFiles, which handles both prefixes
		// itself; this flag keeps it to a single run.
		boolean backupFileRemoved = false;
		
		String trimFileList[] = getTrimFileList();
		addLogMessage ("Trimming files from Station");
		for (int i=0; i<trimFileList.length; i++)
		{
			try
			{
				trimFile = trimFileList[i];

				// See if we have a real file name
				if (trimFile.length() >0)
				{
					// good name, now search for it in the station
					if (trimFile.startsWith ("config_backup") || trimFile.startsWith ("console.backup"))
					{
						if (backupFileRemoved == false)
						{
							removeBackupFiles();
							backupFileRemoved = true;
						}
					}
					else
					{
						// For file space, need to resolve the station root directory
						configFile = ((BIFile) BOrd.make(shell.getActiveOrd(), "file:^config.bog").resolve().get());
						fs = configFile.getFileSpace();

						// make a regular file (jar) name "^Graphics/brengel.png"
						String pathName = TextUtil.replace (trimFile,"\\", "/");
						pathName = "^" + pathName;

						// make a FilePath name "/Graphics/brengel.png"
						FilePath fp = new FilePath (pathName);
						// findFile returns null for a file that is not in the station; such
						// entries are skipped without a log line.
						BIFile stationFile = fs.findFile (fp);
						if (stationFile != null)
						{
							addLogMessage ("...removing: " + fp);
							fs.delete (fp);
						}
					}
				}
			}
			catch (Exception e)
			{
				System.out.println ("removeTrimFiles ERROR: " + e.getMessage());
			}
		}
	}

	/*****************************************************************************
	 *  getTrimFileList
	 *
	 * All the files in this list will be removed from a station (local)
	 * unless the file is missing from the station. This list can be found
	 * under the Baja home directory at: 
	 * 
	 *    <Baja Home>\jciStandards\Properties\TrimFileList.txt
	 * 
	 *****************************************************************************/
	 public String[] getTrimFileList()
	 {
		String[] trimFileList = null;

		
		// The path is joined with backslashes, matching a Windows file system layout.
		String trimFileName = Sys.getBajaHome().getPath();
		trimFileName = trimFileName + "\\jciStandards\\Properties\\TrimFileList.txt";
		File trimFile = new File (trimFileName);

		// the text file should be on the user's local baja drive
		if (trimFile.exists()) 
		{
			 try
			 {
			  // If readLines throws, trimFileList is still null when the catch returns it.
			  String[] fileList = FileUtil.readLines(trimFile); 
			  // The array has one slot per line read, but only the first nbrFiles slots are
			  // filled; the rest stay null.
			  trimFileList = new String[fileList.length];
			  String fileName = "";
			  int nbrFiles = 0;
			  for (int i=0; i<fileList.length; i++)
			  {
				 fileName =  fileList[i];
				 // All spaces are removed, not just the ends, so " Graphics\\a b.png " becomes
				 // "Graphics\\ab.png"; lines of one character or fewer are then dropped.
				 fileName = TextUtil.replace (fileName, " ", "");
		
				 if (fileName.length() > 1)
				 {
					 trimFileList [nbrFiles] = fileName;
					 nbrFiles++;
				 }
			}
			return trimFileList;
		 } catch (IOException e) 
		 {
			e.printStackTrace();
		 }
	   }
		else
		{
			// no list file yet - use the default list and write it out
			trimFileList = defaultTrimFileList.clone();
			FileWriter fw = null;  
			try  
			{
				// Writing the default list creates the file, so the next call reads it from disk
				// instead. If the Properties folder does not exist, FileWriter throws; the error
				// is logged and the default copy is still returned at the end.
				fw = new FileWriter(trimFileName);
				for (int i=0; i<defaultTrimFileList.length; i++)
				{
					trimFileList[i] = defaultTrimFileList[i];
					fw.write (defaultTrimFileList [i] + "\r\n");
				}
				fw.close();
				return trimFileList;
			}
			catch (Exception e)
			{
				addLogMessage ("   getFilesToTrimList, ERROR making ORD for Trim File");
			}
		}
		return trimFileList;	
	 }

	/*****************************************************************************
	 *  trimFilesLocal
	 *
	 * All the files in this list will be removed from a station (local)
	 * unless the file is missing from the station. This list can be found
	 * under the Baja home directory at: 
	 * 
	 *    <Baja Home>\jciStandards\Properties\TrimFileList.txt
	 * 
	 *****************************************************************************/
	 public void trimFilesLocal(String stationName)
	 {
		 System.out.println ("Trim Files Local Station: " + stationName);
		 // first, build the fully qualified file name of the station...
		 stationName = Sys.getBajaHome().getPath() + "\\stations\\" + stationName;
		 stationName = stationName + '\\';
		 
		 File stationFile = null;
		 File targetFile = null;
		 String targetFileName = "";
		 
		 String[] trimFileList = getTrimFileList();
		 String filePath = "";
		 for (int i=0; i<trimFileList.length; i++)
		 {
			 targetFileName = trimFileList[i];
			 filePath = stationName + targetFileName;
			 System.out.println ("Looking for: " + filePath);
			 targetFile = new File (filePath);
			 
		    if (targetFile.exists())
		    {
		    	 // The delete result is not checked, so the message is printed whether or not the
		    	 // file was removed.
		    	 targetFile.delete();
		         System.out.println ("...deleting: " + filePath);
		    }
		 }
	 }
	 
	/***************************************
	 * getRootFileSizes
	 **************************************/
	public long getRootFileSizes()
	{
		// Adds up the recursive size of every top-level entry in the station root.
		BIDirectory rootDir = (BIDirectory) BOrd.make(shell.getActiveOrd(), "file:^").resolve().get();
		BIFile[] files = rootDir.listFiles();

		String fileName = "";
		String folderType = "";
		long totalSize = 0;
		
		for (int i=0; i<files.length; i++)
		{
			BIFile file = files [i];
			folderType = "";
			try
			{
				fileName =  file.getFileName();
				long nbrBytes = getFileSizes (file);
				totalSize = totalSize + nbrBytes;

				if (file.isDirectory()) 
					folderType = " DIR: ";
				else
					folderType = "File: ";
			}
			catch (Exception e)
			{
				System.out.println ("getRootFileSizes ERROR: " + e.getMessage());
				e.printStackTrace();
			}
		}
		return (totalSize);
	}

	/***************************************
	 * getFileSizes
	 **************************************/
	public long getFileSizes(BIFile file)
	{
		// A directory's size is the sum of its children, found by recursion, and a file's size is
		// getSize(); e.g. a folder with files of 100 and 250 bytes plus a subfolder holding 50
		// bytes gives 400.
		long totalSize = 0;
		String fileName = "";
		String folderType = "";
		if (file.isDirectory()) 
		{
			BIFile[] files = ((BIDirectory)file).listFiles();

			for (int i=0; i<files.length; i++)
			{
				BIFile nextFile = files [i];
				folderType = "";
				// A child that throws is reported and adds 0, so the total can be lower than the
				// real size.
				try
				{
					fileName =  nextFile.getFileName();
					long nbrBytes = getFileSizes (nextFile);
					totalSize = totalSize + nbrBytes;

					if (nextFile.isDirectory()) 
						folderType = " DIR: ";
					else
						folderType = "File: ";
				}
				catch (Exception e)
				{
					System.out.println ("getFileSizes ERROR: " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
		else
		{
			totalSize = totalSize + file.getSize();
		}
		return (totalSize);
	}
	// ***************************************************
	// getRootFileSizesCSV
	// ***************************************************
	public String getRootFileSizesCSV()
	{
		String fileScanLog = "";
		// Builds one CSV row per top-level entry, giving its type, name and recursive size, e.g.
		// "DIR:Graphics",4096.
		BIDirectory rootDir = (BIDirectory) BOrd.make(shell.getActiveOrd(), "file:^").resolve().get();
		BIFile[] files = rootDir.listFiles();

		String fileName = "";
		String folderType = "";
		long totalSize = 0;
		
		for (int i=0; i<files.length; i++)
		{
			BIFile file = files [i];
			folderType = "";
			try
			{
				fileName =  file.getFileName();
				long nbrBytes = getFileSizes (file);
				totalSize = totalSize + nbrBytes;

				if (file.isDirectory()) 
					folderType = "DIR";
				else
					folderType = "File";

				getFileSizesCSV (file);
				
				// The line starts from the String fileScanLog, so the char literals are appended
				// as characters rather than added together as numbers.
				fileScanLog = fileScanLog + '"' + folderType + ':' + fileName + "\"," + nbrBytes +'\n';
			}
			catch (Exception e)
			{
				System.out.println ("getRootFileSizes ERROR: " + e.getMessage());
				e.printStackTrace();
			}
		}
		return (fileScanLog);
	}
	/***************************************
	 * getFileSizesCSV
	 **************************************/
	public String getFileSizesCSV(BIFile file)
	{
		// For a directory, returns one row per direct child with that child's recursive size; for
		// a plain file, returns a single row with its own size.
		String fileScanLog = "";
		long totalSize = 0;
		String fileName = "";
		String folderType = "";
		if (file.isDirectory()) 
		{
			BIFile[] files = ((BIDirectory)file).listFiles();

			for (int i=0; i<files.length; i++)
			{
				BIFile nextFile = files [i];
				folderType = "";
				try
				{
					fileName =  nextFile.getFileName();
					long nbrBytes = getFileSizes (nextFile);
					totalSize = totalSize + nbrBytes;

					getFileSizesCSV (nextFile);
					
					if (nextFile.isDirectory()) 
						folderType = "DIR";
					else
						folderType = "File";

					fileScanLog = fileScanLog + '"' + folderType + ':' + fileName + "\"," + nbrBytes +'\n';					
				}
				catch (Exception e)
				{
					System.out.println ("getFileSizesCSV ERROR: " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
		else
		{
			totalSize = totalSize + file.getSize();
			// A plain file is always labelled File, whatever its parent directory was.
			fileScanLog = fileScanLog + "\"File:" + file.getFileName() + "\"," + file.getSize() +'\n';					
		}
		return (fileScanLog);
	}
	
	/*************************************************************************************
	 * This is the constructor.
	 ************************************************************************************/
	private final void initLogMessages(){ logMessages = "";  }
	
	/**
	 * The log text is cleared before the shell is stored, so addLogMessage works at once; the file
	 * methods also need parentShell to be non-null.
	 */
	public JciUpgradeUtils (BWbShell parentShell)
	{
		initLogMessages();
		shell = parentShell;
	}
}
