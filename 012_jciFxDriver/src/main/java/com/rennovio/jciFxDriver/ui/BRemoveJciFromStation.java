/*
 * Copies a chosen station folder under the Baja home's stations directory to a new folder, then
 * rewrites the copy's config.bog and its Graphics .px files so that type references listed in a
 * lookup table are retyped, re-ranged or dropped. doCreateNewStation drives the work: it copies
 * the folder, parses the original bog, and streams it through updateBog, updateBogChildren and
 * cleanJciRefs into a zipped encoder; updatePx then re-encodes each .px file through cleanPxFile
 * and cleanPxLines. The methods share tagMap, which maps a module name to its table of type
 * replacements, along with xmlCharCodes, the indent strings and addedTags. addedTags holds the
 * module aliases that one bog pass registers and clearAddedTags removes. updatePx reads the
 * dropdown selection and the name field, so it must run before updateLocalStations refreshes the
 * dropdown.
 */
package com.rennovio.jciFxDriver.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.FileUtil;
import javax.baja.gx.BImage;
import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxEncoder;
import javax.baja.xml.XElem;
import javax.baja.xml.XWriter;

/**
 * Modal-style dialog holding the station dropdown, the new-name field and two buttons, plus all
 * the rewriting logic and the replacement tables that the constructor fills.
 */
public class BRemoveJciFromStation extends javax.baja.ui.BDialog
{
	public Type getType()
	{
		return TYPE;
	}

	/**
	 *
	 * Public static final for the type.
	 *
	 */
	public static final Type TYPE = Sys.loadType(com.rennovio.jciFxDriver.ui.BRemoveJciFromStation.class);


	/**
	 * Closing the window through its frame behaves like Cancel and only closes the dialog.
	 */
	public void windowClosing(BWindowEvent event)
	{
		close();
	}

	/**
	 * Scans the stations directory and keeps each subfolder that directly contains a config.bog,
	 * in listFiles order. Both the dropdown and getSelectedStation call this separately and match
	 * by position, so a station folder added or removed in between shifts which station an index
	 * names.
	 */
	LocalStation[] getLocalStations()
	{
		Array stationArray        = new Array( LocalStation.class );

		BFileSystem fs            = BFileSystem.INSTANCE;
		FilePath fpFrom           = new FilePath("!stations");
		BDirectory stationFolder  = (BDirectory)fs.resolveFile(fpFrom);
		BIFile files[]            = stationFolder.listFiles();

		for (int i=0; i<files.length; i++) {
			if (files[i].isDirectory()) {
				BDirectory dir = (BDirectory)files[i];
				// The config.bog lookup is the only test for whether a folder counts as a station;
				// folders without it never appear in the dropdown.
				BIFile config = fs.findFile( dir.getFilePath().merge("config.bog") );
				if (config != null) {
					stationArray.add( new LocalStation( (BDirectory)files[i], config ));
				}
			}
 		}

		// The cast relies on the Array having been created with LocalStation.class as its element
		// type.
		return (LocalStation[]) stationArray.trim();
	}

	/**
	 * Rescans the folder and returns the station at the dropdown's index, or null after printing
	 * an error when the index is negative (no selection) or past the end of the fresh list.
	 */
	LocalStation getSelectedStation(int selectedIndex) {
		LocalStation selectedStation = null;
		// the dropdown is filled from getLocalStations(), so index into the same list
		LocalStation[] stationList = getLocalStations();

		if (selectedIndex >= 0 && selectedIndex < stationList.length ){
			selectedStation = stationList[selectedIndex];
		} else {
			System.out.println("ERROR: Selected index is not valid");
		}
		return selectedStation;
	}

	/**
	 * Places the selection form at the top of the given edge pane and the bordered button row at
	 * the bottom; the constructor calls it before the indent and tag tables exist, which works
	 * because only widgets are built here.
	 */
	public void buildFieldPane( BEdgePane pane )
	{
//		Build the form pane for viewing and editing field values
		BGridPane editForm = new BGridPane( 2 ); // 2 columns
		editForm.setValign( BValign.top );
		editForm.setHalign( BHalign.left );
		// The form is padded by 10 pixels on each side inside the first grid cell.
		editForm.add( null, new BBorderPane( buildFieldEditors(), 10.0, 10.0, 10.0, 10.0 ));

//		Build the button pane
		BGridPane buttonPane = makeButtonPane();
		BBorderPane buttonPanePadded = new BBorderPane( buttonPane, 5, 5, 5, 5 );
		buttonPanePadded.setBorder( BBorder.solid );

//		Add the editForm and the buttonPane to the base EdgePane
		pane.setTop(editForm);
		pane.setBottom(buttonPanePadded);
	}

	/**
	 *
	 * Build a <code>BWidget</code> holding the station selection fields
	 *
	 */
	public BWidget buildFieldEditors()
	{
		BGridPane gridPane = new BGridPane( 2 );
		gridPane.setValign( BValign.top );
		gridPane.setHalign( BHalign.left );

		// Grab the local stations and build a dropdown
		LocalStation[] stationList = getLocalStations();
		localStationField = new BListDropDown();
		for ( int i = 0; i<stationList.length; i++) {
			localStationField.getList().addItem( stationIcon, stationList[i].name );
		}
		// Preselects the first station so Create New Station can run without the user touching the
		// dropdown.
		localStationField.setSelectedIndex( 0 );
		gridPane.add( "a", new BLabel ("Select Station to Upgrade: "));
		gridPane.add( "b", localStationField );

		// An empty field is allowed: doCreateNewStation and updatePx then both name the copy after
		// the selected station with "NoJCI" appended.
		newStationName = new BTextField("", 20);
		gridPane.add( "c", new BLabel ("New Station Name"));
		gridPane.add( "d", newStationName );

		return gridPane;
	}

	/**
	 * Rebuilds the dropdown items from a fresh scan, so a newly created station folder shows up as
	 * a selectable source.
	 */
	public void updateLocalStations() {
		LocalStation[] stationList = getLocalStations();
		localStationField.getList().removeAllItems();
		for ( int i = 0; i<stationList.length; i++) {
			localStationField.getList().addItem( stationIcon, stationList[i].name );
		}
	}

	/**
	 * Binds each button to a command whose doInvoke calls back into this dialog; a column count of
	 * 2 lays the two buttons side by side.
	 */
	private final BGridPane makeButtonPane()
	{
		BGridPane buttonPane = new BGridPane();

		createNewStationCmd     = new CreateNewStationCommand(this);
		bNewStation             = BAbstractButton.make(createNewStationCmd);
		createNewStationCmd.setEnabled(true);
		buttonPane.add("bNewStation", bNewStation);

		cancelCmd     = new CancelCommand(this);
		bCancel       = BAbstractButton.make(cancelCmd);
		cancelCmd.setEnabled(true);
		buttonPane.add("bCancel", bCancel);

		buttonPane.setColumnCount(2);
		return buttonPane;
	}


	/**
	 * Returning null tells the command framework there is no artifact to track.
	 */
	public CommandArtifact doCancel() throws Exception
	{
//		close the dialog without doing anything
		close();
		return null; // do not wish to make any async calls
	}

	/**
	 * Resolves source and target folders, refuses a target equal to the source, asks before
	 * overwriting, then copies the whole folder and overwrites the copy's config.bog with a
	 * cleaned version of the original. For station "Site1" and an empty name the target is
	 * stations/Site1NoJCI; with "Test" it is stations/Test. IOExceptions from the copy or rewrite
	 * show a message, other exceptions propagate to the command.
	 */
	public CommandArtifact doCreateNewStation() throws Exception
	{
		File fxWorkbenchFile;
		File createdStationFxFile;
		LocalStation selectedStation = getSelectedStation( localStationField.getSelectedIndex() );
		if (selectedStation == null) {
			return null;
		}

		// Builds plain java.io paths under the Baja home, alongside the "!stations" file-system
		// paths used for scanning.
		String bogFromPath = Sys.getBajaHome().getAbsolutePath() + "/stations/";
		bogFromPath = bogFromPath + selectedStation.name;

		String newFileName = newStationName.getText();
		String  bogToPath;

		if (newFileName.equals("")) {
			bogToPath = bogFromPath + "NoJCI";
		} else {
			bogToPath = Sys.getBajaHome().getAbsolutePath() + "/stations/" + newFileName;
		}


		fxWorkbenchFile = new File(bogFromPath);
		createdStationFxFile = new File(bogToPath);

		// Canonical forms make names such as "./Site1" count as the same folder as "Site1";
		// getCanonicalFile can throw IOException here, outside the try below, so that case
		// propagates out of this method.
		if (createdStationFxFile.getCanonicalFile().equals(fxWorkbenchFile.getCanonicalFile())) {
			BDialog.message( null, "Invalid File Name", "The new station name must differ from the selected station.  Please try again");
			return null;
		}

		// YES by default so a target that does not exist yet proceeds without a prompt.
		int result_selectedOption = BDialog.YES; // Default answer

		if (createdStationFxFile.exists()) {
			result_selectedOption = BDialog.confirm( null, "Are you sure?", "Are you sure?  This will overwrite your station of the same name",
			                                         BDialog.YES|BDialog.NO);
		}

		if (result_selectedOption == BDialog.YES) {
			try {
				if (createdStationFxFile.exists() == true) {
					// Deleting first keeps files from the old target from mixing with the fresh
					// copy.
					FileUtil.delete(createdStationFxFile);
				}
				FileUtil.copyDir(fxWorkbenchFile, createdStationFxFile);

				// This is the config.bog that copyDir just placed in the target; the encoder below
				// overwrites it.
				File bogToFile = new File(createdStationFxFile + "/config.bog");

				ValueDocEncoder.BogEncoderPlugin bogFx = new ValueDocEncoder.BogEncoderPlugin(bogToFile );

				ValueDocDecoder.BogDecoderPlugin bog = null;
				try {
					// The decoder reads the source station's own bog, so the copy's config.bog is
					// only ever written, not read.
					bog = new ValueDocDecoder.BogDecoderPlugin(selectedStation.bog);
					// Zipping is switched on before anything is written, so the whole rewritten
					// bog goes out in zipped form.
					bogFx.setZipped(true);
					XElem bogStationFromStation = bog.getXmlParser().parse();

					// The prolog must precede the root element line that updateBog writes first.
					bogFx.getWriter().prolog();

					updateBog(bogFx.getWriter(), bogStationFromStation);
				} finally {
					// Both streams are closed even when parsing or rewriting throws, before the
					// outer catch handles an IOException.
					bogFx.close();
					if (bog != null) {
						bog.close();
					}
				}
				// Removes the aliases registered from "m" attributes during this pass so the next
				// run starts from the built-in tables.
				clearAddedTags();

				// Works on the Graphics folder that copyDir already placed in the target; it
				// recomputes the target name from the same field rather than using bogToPath.
				updatePx(bogToPath);
				// Refreshes the dropdown so it includes the new station (this clears its selection,
				// which updatePx reads, so it comes last).
				updateLocalStations();
			} catch (IOException e) {
				// Any IOException from delete, copy or encoding ends up here, shown as a naming
				// problem.
				BDialog.message( null, "Invalid File Name", "You have input an invalid name for the station.  Please try again");
			}

		}
		return null; // do not wish to make any async calls
	}

	/**
	 * Returns true only when tag splits on ':' into exactly two parts, the first is a key of
	 * tagMap and the second is a key of that module's table. "jciTools:LaunchButton" gives true,
	 * "b:Folder" false (unknown module) and "a:b:c" false (three parts).
	 */
	public boolean checkTags(String tag) {
		boolean retVal = false;
		String[] tempArray = TextUtil.split(tag, ':');
		if (tempArray.length == 2) {
			if (tagMap.containsKey(tempArray[0])) {
				HashMap tempHash = (HashMap) tagMap.get(tempArray[0]);
				retVal = tempHash.containsKey(tempArray[1]);
			}
		}
		return retVal;
	}

	/**
	 * Registers tag[0] as an alias sharing the replacement table of module tag[1], and records it
	 * for clearAddedTags. From the attribute value "fx=jciFxDriver", tagMap gains "fx" pointing at
	 * jciFxDriverModuleMap, so later "fx:JciLink" passes checkTags. An alias that already exists
	 * is left unchanged.
	 */
	public void addTag(String[] tag) {
		if (tag.length == 2) {
			if (!tagMap.containsKey(tag[0])) {
				tagMap.put(tag[0],tagMap.get(tag[1]));
				addedTags.add(tag[0]);
			}
		} else {
			System.out.println("ERROR: Parameter must be an array of two Strings");
		}
	}

	/**
	 * Removes every recorded alias key from tagMap; the built-in module keys are never in
	 * addedTags, so they stay.
	 */
	public void clearAddedTags() {
		for (int i=0; i<addedTags.size(); i++){
			tagMap.remove(addedTags.get(i));
		}
	}


	/**
	 * Rewrites one element's attributes in place using tagMap, and in the StatusString case also
	 * writes lines to the encoder itself. An attribute whose replacement is the empty string sets
	 * done, and then all attributes are cleared so updateBogChildren treats the element as a bare
	 * tag and skips it with its subtree. Every attribute value is escaped with xmlCharCodes
	 * because the element text is later written as a raw line. The returned element is the same
	 * object that was passed in.
	 */
	public XElem cleanJciRefs(XElem nodeToClean, boolean convertStatus, XWriter encoder, int indentNumber) {
		String nodeBef = "";
		String nodeAft = "";
		String nodeEnd = "";
		ArrayList removeList = new ArrayList();
		boolean hasTag = false;
		boolean done = false;

		for (int i=0; i<nodeToClean.attrSize(); i++)  {
			String attrName = nodeToClean.attrName(i).toString();
			String attrValue = nodeToClean.attrValue(i).toString();

			// Handles facet ranges: "range=E:jciSupport:JciBACnetSummerWinterEnum" splits into
			// three parts and becomes "range=E:{Summer=1,Winter=2}". A replacement of "" leaves
			// just "range=E:", which marks the element for removal.
			if (attrName.equals("v") || attrName.equals("x")) {
				if (attrValue.startsWith("range=E:")){
					String[] temp = TextUtil.split(attrValue, ':');
					if (temp.length == 3){
						if (checkTags(temp[1] + ':' + temp[2])) {
							String tempString = "range=E:" + ((HashMap)tagMap.get(temp[1])).get(temp[2]);
							if (tempString.equals("range=E:")) {
								done = true;
							} else {
								nodeToClean.setAttr(i, tempString);
							}
						}
					}
				} else if (checkTags(attrValue)) {
					String[] temp = TextUtil.split(attrValue,':');
					if (temp.length == 2) {
						String tempString = (String) ((HashMap)tagMap.get(temp[0])).get(temp[1]);
						if (tempString.equals("")) {
							done = true;
						} else {
							nodeToClean.setAttr(i, tempString);
						}
					}
				}
			} else if (attrName.equals("t")){
				hasTag = true;
				if (checkTags(attrValue)){
					String[] temp = TextUtil.split(attrValue,':');
					if (temp.length == 2) {
						String tempString = (String) ((HashMap)tagMap.get(temp[0])).get(temp[1]);
						if (tempString.equals("")) {
							done = true;
						} else {
							nodeToClean.setAttr(i, tempString);
						}
					}
				}
			} else if (attrName.equals("m")){
				// "m" values have the form "alias=module"; only aliases of a module already in
				// tagMap are registered, and the "m" attribute itself is queued for removal.
				String[] temp = TextUtil.split(attrValue,'=');
				if (tagMap.containsKey(temp[1])) {
					addTag(temp);
					removeList.add(attrName);
				}
			}
			// xmlCharCodes keeps insertion order so "&" is replaced first: "a<b" becomes "a&lt;b",
			// whereas escaping "&" last would turn it into "a&amp;lt;b".
			Iterator charMapIterator = xmlCharCodes.keySet().iterator();
			nodeBef = nodeToClean.attrValue(i).toString();
			nodeAft = nodeBef;
			while(charMapIterator.hasNext()){
				String charKey = charMapIterator.next().toString();
				nodeAft = TextUtil.replace(nodeAft, charKey, xmlCharCodes.get(charKey).toString());
			}

			// setAttr is called only when escaping changed something.
			if (nodeBef.equals(nodeAft) == false) {
				nodeToClean.setAttr(i, nodeAft);
			}
		}

		// Removing every attribute leaves the element bare, which is how the caller recognises it
		// as dropped.
		if (done) {
			nodeToClean.clearAttr();
		} else if (hasTag || !convertStatus) {
			for (int i=0; i< removeList.size(); i++) {
				nodeToClean.removeAttr((String)removeList.get(i));
			}
		} else {
			// Reached only when the parent's type was changed and this element has no "t"
			// attribute; it needs a "v" attribute. The element is written out as a b:StatusString
			// whose old value moves into a child named "value": open tag at indentNumber, child
			// and its close at indentNumber + 1, then the outer close. Closing tags take the
			// second character of the element text, so they assume one-letter element names such
			// as p.
			String value = nodeToClean.attrValue( nodeToClean.attrIndex( "v" ) ).toString();
			// cut the "v" attribute out
			nodeToClean.removeAttr("v");
			// add in the "t" attribute
			nodeToClean.addAttr("t", "b:StatusString");

			// get a string representing the "left" half of the "<a>" node
			String nodeLeft = nodeToClean.toString();

			// now clear the attributes to build the "value" child node
			nodeToClean.clearAttr();

			// The child element reuses this same object, so its closing tag below is built from
			// the same element name.
			nodeToClean.addAttr("n", "value");
			nodeToClean.addAttr("v", value);

			// output the "left" half of the "<a>" node
			writeToXmlFile(encoder, indent[indentNumber] + nodeLeft );

			// now write out the new node
			writeToXmlFile(encoder, indent[indentNumber+1] + nodeToClean.toString() );

			// write the terminating tag for the new node
			nodeEnd = "</" + nodeLeft.substring( 1,2) + '>';
			writeToXmlFile(encoder, indent[indentNumber+1] + nodeEnd );

			// write the rest of the right half of the "<a>" node
			nodeEnd = "</" + nodeToClean.toString().substring(1, 2) + '>';
			writeToXmlFile(encoder, indent[indentNumber] + nodeEnd );

			nodeToClean.clearAttr();
		}
		removeList.clear();
		return nodeToClean;
	}

	/**
	 * Writes the root element's start text, its children from indent level 0, and a fixed closing
	 * tag, so the output is correct only when the root is bajaObjectGraph. Top-level children are
	 * never converted to StatusString.
	 */
	public void updateBog(XWriter bogEncoder, XElem bogToParse) {
		String currentElem = bogToParse.toString();
		boolean convertStatusString = false;
		writeToXmlFile(bogEncoder, currentElem);

		updateBogChildren(bogEncoder, bogToParse, 0, convertStatusString);

		writeToXmlFile(bogEncoder, "</bajaObjectGraph>");
	}

	/**
	 * Writes each child of currentElem as one start tag per line at indent[indentNumber], recurses into
	 * its children, then writes its closing tag. indent covers levels 0 to 19, and the
	 * StatusString form also uses indentNumber + 1.
	 */
	public void updateBogChildren(XWriter bogEncoder, XElem currentElem, int indentNumber, boolean convertStatusString) {
		// currentData holds the cleaned element's text, and typeIndex and typeIndexClean hold the
		// "t" position before and after cleaning.
		String currentData = "";
		String newData = "";
		int typeIndex = 0;
		int typeNumber = -1;
		String typeString = "";
		int typeIndexClean = -1;
		String typeStringClean = "";

		// elems() is read afresh on each pass, and the cleaned element is stored back into the
		// array at the same position.
		for(int i=0; i<currentElem.elems().length; i++) {
			boolean convertChildStatus;
			// The deep copy keeps the element's original "t" value, which cleanJciRefs may
			// overwrite in place.
			XElem unModElem = currentElem.elems()[i].deepcopy();
			currentElem.elems()[i] = cleanJciRefs( currentElem.elems()[i], convertStatusString, bogEncoder, indentNumber );
			XElem newElem = currentElem.elems()[i];
			currentData = currentElem.elems()[i].toString();
			typeIndex = unModElem.attrIndex("t");
			typeIndexClean = newElem.attrIndex("t");
			// Children are converted only when the element had a "t" both before and after
			// cleaning and its value changed, such as "jciFxDriver:JciLinkFolder" becoming
			// "b:Folder"; a removed element has no "t" left and yields false.
			if (typeIndex != -1 && typeIndexClean != -1) {
				if (unModElem.attrValue(typeIndex).toString().equals(newElem.attrValue(typeIndexClean).toString())) {
					convertChildStatus = false;
				} else {
					convertChildStatus = true;
				}
			} else {
				convertChildStatus = false;
			}
			// Bare tags are elements cleared by cleanJciRefs, either dropped or already written in
			// StatusString form, so nothing more is written for them or their children.
			if (currentData.equals("<p>") || currentData.equals("<a>") || currentData.equals("<t>")) {
				// don't write this for "<p>", "<a>" or "<t>" tags
			} else {
				writeToXmlFile(bogEncoder, indent[indentNumber] + currentData);

				if (currentElem.elems()[i].elems().length > 0) {
					updateBogChildren(bogEncoder, currentElem.elems()[i], indentNumber+1, convertChildStatus);
				}
				// For "<p n=\"x\" ...>" the second character gives "</p>", which again assumes
				// one-letter element names.
				newData = "</" + currentData.substring( 1,2) + '>';
				writeToXmlFile(bogEncoder, indent[indentNumber] + newData);
			}
		}
	}

	/**
	 * Rewrites each .px file in the copy's Graphics folder in place, recomputing the target name
	 * by the same rule as doCreateNewStation. Only names with exactly one dot and the extension
	 * "px" qualify: "Home.px" is processed, "Home.old.px" is not. A failure on one file is printed
	 * and the loop moves on to the next.
	 */
	public void updatePx(String bogToPath) {
		LocalStation selectedStation = getSelectedStation( localStationField.getSelectedIndex() );
		String pxFolderToPath;
		String pxFolder = "/Graphics";
		String[] pxFileName;
		File newDir;

		BFileSystem fs          = BFileSystem.INSTANCE;
		String name = newStationName.getText();
		if (name.equals("")) {
			name = selectedStation.name + "NoJCI";
		}
		FilePath fpTo           = new FilePath("!stations" + '/' + name + pxFolder);
		// Despite its name this folder is the copy's Graphics folder; each file is parsed
		// completely before cleanPxFile opens the same path for writing.
		BDirectory pxFromFolder = (BDirectory)fs.resolveFile(fpTo);
		BIFile files[]          = pxFromFolder.listFiles();

		for (int i=0; i<files.length; i++) {
			pxFileName = TextUtil.split(files[i].getFileName(),'.');
			if (pxFileName.length == 2) {
				if (pxFileName[1].equals("px")) {
					try { // decoding and rewriting the px file may fail
						pxFolderToPath = Sys.getBajaHome().getAbsolutePath() + "/stations/" + name + "/Graphics/";
						newDir = new File(pxFolderToPath);
						PxDecoder pd = new PxDecoder(files[i]);
						XElem pxDecoderElem = pd.parse();
						cleanPxFile(pxDecoderElem, newDir, files[i].getFileName());
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Writes the prolog, the root element's start text, the cleaned children and a fixed "</px>"
	 * close into newDir/name, closing the encoder even on failure; errors are printed, not
	 * rethrown.
	 */
	public void cleanPxFile(XElem px, File newDir, String name) {
		File newPx = new File(newDir + "/" + name);
		try {
			PxEncoder pxWrite = new PxEncoder(newPx);
			try {
				pxWrite.prolog();
				writeToXmlFile(pxWrite, px.toString());
				cleanPxLines(px, pxWrite, 0);
				writeToXmlFile(pxWrite,"</px>");
			} finally {
				pxWrite.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Escapes each child's attribute values, cuts any ord at "|view:", writes the child at
	 * indentNumber, recurses, then writes its close tag. "station:|slot:/A|view:x" becomes
	 * "station:|slot:/A". Elements whose text starts with "<JciSlickPointManager" are skipped
	 * together with their children.
	 */
	public void cleanPxLines(XElem current, PxEncoder pxWrite, int indentNumber) {
		String currentString = "";
		String cleanString = "";
		int cutNumber = 0;
		for (int i=0; i<current.elems().length; i++)  {



			//Clean up xml char encoding
			for (int j=0; j<current.elems()[i].attrSize(); j++) {
				// The escaping runs before the "|view:" cut; that marker contains none of the
				// escaped characters, so its position is unaffected.
				Iterator charMapIterator = xmlCharCodes.keySet().iterator();
				currentString = current.elems()[i].attrValue(j).toString();
				cleanString = currentString;
				while(charMapIterator.hasNext()){
					String charKey = charMapIterator.next().toString();
					cleanString = TextUtil.replace(cleanString, charKey, xmlCharCodes.get(charKey).toString());
				}
				if (cleanString.indexOf("|view:") >= 0) {
					cutNumber = cleanString.indexOf("|view:");
					cleanString = cleanString.substring(0, cutNumber);
				}
				if (currentString.equals(cleanString) == false){
					current.elems()[i].setAttr(j, cleanString);
				}
			}
			currentString = current.elems()[i].toString();

			if(currentString.startsWith("<JciSlickPointManager")) {
				// Do not write
			} else {
				writeToXmlFile(pxWrite, indent[indentNumber] + currentString);
				if (current.elems()[i].elems().length > 0) {
					cleanPxLines(current.elems()[i], pxWrite, indentNumber+1);
				}
				// The element name is the first space-separated token: "<Label" or "<Label>" both
				// lose "<" and ">" to give "</Label>".
				String[] temp = TextUtil.split(currentString, ' ');
				temp[0] = TextUtil.replace(temp[0], ">", ""); // get rid of the >
				writeToXmlFile(pxWrite,indent[indentNumber] + "</" + temp[0].substring(1) + '>');
			}
		}
	}

	/**
	 * Empty lines are skipped and every other line gets a trailing newline, so callers may pass ""
	 * to write nothing.
	 */
	public void writeToXmlFile(XWriter pxWrite, String line) {
		if (line.equals("") == false ) {
			pxWrite.write(line + '\n');
		}
	}

	/**
	 * Same as the two-argument form, but also echoes the line to standard output when debugOutput
	 * is set.
	 */
	public void writeToXmlFile(XWriter pxWrite, String line, boolean debugOutput) {
		if (debugOutput) {
			System.out.println(line);
		}
		writeToXmlFile(pxWrite, line);
	}

	/**
	 * Shared by every dropdown entry, both when the list is first built and when it is refreshed.
	 */
	static final BImage stationIcon = BImage.make("module://icons/x16/database.png");

	/**
	 * Pairs a station folder with its config.bog; toString returns the folder name shown in the
	 * dropdown.
	 */
	static class LocalStation {
		public String toString()
		{
			return name;
		}

		/**
		 * bog is looked up by the same path that getLocalStations already resolved as config, so
		 * both fields point at the station's config.bog.
		 */
		LocalStation( BDirectory dir, BIFile config ) {
			this.name = dir.getFileName();
			this.bog = BFileSystem.INSTANCE.findFile(dir.getFilePath().merge("config.bog"));
			this.dir = dir;
			this.config = config;
		}

		String name;
		BIFile bog;
		BDirectory dir;
		BIFile config;
	}

	/**
	 * Builds the widgets first, then fills the tables the rewrite needs: indent strings, escape
	 * codes, and the per-module replacement maps. In those maps an empty string means drop the
	 * element, a type spec such as "b:Folder" means retype it, and "{...}" or "jcin2:..." text
	 * becomes the new range or type. A later put for the same key replaces the earlier entry.
	 */
	public BRemoveJciFromStation() {
		super();
		//Build the form pane
		BEdgePane pane = new BEdgePane();
		buildFieldPane(pane);

		setContent(pane);

		String space = " ";
		// indent[i] is i spaces for i from 0 to 19; updateBogChildren and cleanPxLines index it by
		// depth, and the StatusString form uses depth + 1.
		indent = new String[20];
		indent[0] = "";

		for ( int i=1; i<20; i++ ) {
			indent[i] = (indent[i-1] + space);
		}

		xmlCharCodes = new LinkedHashMap();
		xmlCharCodes.put("&", "&amp;");
		xmlCharCodes.put("\n", "&#xa;");
		xmlCharCodes.put("<", "&lt;");
		xmlCharCodes.put(">", "&gt;");
		xmlCharCodes.put("\"", "&quot;");
		xmlCharCodes.put("'", "&#x27;");

		addedTags = new ArrayList();

		jciBacnetParserModuleMap = new HashMap();
		jciCoreParserModuleMap = new HashMap();
		jciFxDriverModuleMap = new HashMap();
		jciFxDriverApplianceModuleMap = new HashMap();
		jciFxDriverHxModuleMap = new HashMap();
		jciLonParserModuleMap = new HashMap();
		jciN2ParserModuleMap = new HashMap();
		jciSupportModuleMap = new HashMap();
		jciToolsModuleMap = new HashMap();

		// Keys are module names as they appear before ':' in type specs; jciCoreParser has an
		// empty table, so none of its types are ever matched, but it still counts as a known
		// module when "m" aliases are registered.
		tagMap = new HashMap();
		tagMap.put("jciBacnetParser",jciBacnetParserModuleMap);
		tagMap.put("jciCoreParser",jciCoreParserModuleMap);
		tagMap.put("jciFxDriver",jciFxDriverModuleMap);
		tagMap.put("jciFxDriverAppliance",jciFxDriverApplianceModuleMap);
		tagMap.put("jciFxDriverHx",jciFxDriverHxModuleMap);
		tagMap.put("jciLonParser",jciLonParserModuleMap);
		tagMap.put("jciN2Parser",jciN2ParserModuleMap);
		tagMap.put("jciSupport",jciSupportModuleMap);
		tagMap.put("jciTools",jciToolsModuleMap);

		// FxDriver tags to clean up in the bog
		jciFxDriverModuleMap.put("ResourceFileInformation","b:Folder");
		// An empty replacement means any element typed with this name is removed from the bog
		// together with everything nested in it.
		jciFxDriverModuleMap.put("JciAppToSystemHashMap", "");
		jciFxDriverModuleMap.put("N2NavSubscriber", "");
		jciFxDriverModuleMap.put("JciApplianceApp", "b:Folder");
		jciFxDriverModuleMap.put("JciGlobalPtExtFolder", "");
		jciFxDriverModuleMap.put("JciLink", "");
		jciFxDriverModuleMap.put("JciLinkFolder", "b:Folder");
		jciFxDriverModuleMap.put("JciPointSummaryFolder", "b:Folder");
		jciFxDriverModuleMap.put("JciPointGroup", "b:Folder");
		jciFxDriverModuleMap.put("JciPointGroupFolder", "b:Folder");
		jciFxDriverModuleMap.put("JciPointGroupPoint", "b:Folder");
		jciFxDriverModuleMap.put("JciHandheldHxProfile", "workbench:DefaultWbWebProfile");
		jciFxDriverModuleMap.put("JciHxAlarmConsole", "");
		jciFxDriverModuleMap.put("JciHxAlarmRecord", "");
		jciFxDriverModuleMap.put("JciLoginTemplate", "web:DefaultLoginTemplate");
		jciFxDriverModuleMap.put("JciMobileDeviceInfo", "");
		jciFxDriverModuleMap.put("JciAlarmProfile", "");
		jciFxDriverModuleMap.put("JciApplianceSideBar", "");
		jciFxDriverModuleMap.put("JciImportManager", "");
		jciFxDriverModuleMap.put("JciSaveToRestoreFromBog", "");
		jciFxDriverModuleMap.put("JciWebApplianceProfile", "workbench:DefaultWbWebProfile");
		jciFxDriverModuleMap.put("JciWebApplianceSideBar", "");
		jciFxDriverModuleMap.put("LinkOrdFE", "");
		jciFxDriverModuleMap.put("ResourceFileInformationFE", "");
		jciFxDriverModuleMap.put("SystemTypeFE", "");
		jciFxDriverModuleMap.put("JciPlatformUtils", "");
		jciFxDriverModuleMap.put("JciUpgradeUtils", "");

		//Tools tags to clean up in the bog
		jciToolsModuleMap.put("HyperLinkList", "");
		jciToolsModuleMap.put("JciExportDialog", "");
		jciToolsModuleMap.put("JciSystemStats", "");
		jciToolsModuleMap.put("JciSystemStatsManager", "");
		jciToolsModuleMap.put("LaunchButton", "");
		jciToolsModuleMap.put("LaunchLabel", "");
		jciToolsModuleMap.put("NumericCovFilter", "");
		jciToolsModuleMap.put("UpgradeRemoteStation", "");
		jciToolsModuleMap.put("UpgradeStation", "");
		jciToolsModuleMap.put("UpgradeStationProfile", "");
		jciToolsModuleMap.put("JciToolUtil", "");

		// BacnetParser tags to clean up in the bog
		jciBacnetParserModuleMap.put("JciBacnetImportManager", "b:Folder");

		// further FxDriver tags
		jciFxDriverModuleMap.put("JciDeviceMixIn","b:Folder");
		jciFxDriverModuleMap.put("JciUserMixIn","");
		jciFxDriverModuleMap.put("JciSlickPointManager", "b:Folder");

		jciFxDriverApplianceModuleMap.put("JciPointGroupFolderManager", "b:Folder");
		jciFxDriverApplianceModuleMap.put("JciLinkManager", "b:Folder");
		jciFxDriverApplianceModuleMap.put("JciPointLinkManager", "b:Folder");
		jciFxDriverApplianceModuleMap.put("JciGlobalPtExtMgr", "b:Folder");
		jciFxDriverApplianceModuleMap.put("JciApplianceUserManager", "b:Folder");
		jciFxDriverApplianceModuleMap.put("JciPointSummaryFolder", "b:Folder");
		jciFxDriverApplianceModuleMap.put("JciPointSummary", "b:Folder");
		jciFxDriverApplianceModuleMap.put("JciPointSummarySavedColumns", "b:Folder");

		jciFxDriverHxModuleMap.put("JciHxAlarmSummary", "b:Folder");
		jciFxDriverHxModuleMap.put("JciHxAlarmDetails", "b:Folder");
		jciFxDriverHxModuleMap.put("JciHxPointSummary", "b:Folder");
		jciFxDriverHxModuleMap.put("JciHxPointGroupSummary", "b:Folder");
		jciFxDriverHxModuleMap.put("JciHxPointDetails", "b:Folder");
		jciFxDriverHxModuleMap.put("JciHxScheduleSummary", "b:Folder");
		jciFxDriverHxModuleMap.put("JciHxDeviceSummary", "b:Folder");
		jciFxDriverHxModuleMap.put("JciHxHistorySummary", "b:Folder");
		jciFxDriverHxModuleMap.put("JciHxHistoryView", "b:Folder");
		jciFxDriverHxModuleMap.put("JciHxMobileUserSummary", "b:Folder");
		jciFxDriverHxModuleMap.put("JciHxMobileDeviceConfig", "b:Folder");

		// LonParser tags
		jciLonParserModuleMap.put("JciLonImportManager","b:Folder");

		// N2Parser tags
		jciN2ParserModuleMap.put("JciN2ImportManager","b:Folder");

		// Support tags
		jciSupportModuleMap.put("JciProxyPointMixIn","b:Folder");

		// Tools tags
		jciToolsModuleMap.put("JciSystemStatsManager","b:Folder");

		jciFxDriverModuleMap.put("MyServlet", "");
		jciFxDriverModuleMap.put("FxService", "b:Folder");
		jciFxDriverModuleMap.put("MobileDeviceInfo", "b:Folder");

		jciFxDriverApplianceModuleMap.put("MyServlet", "");

		jciFxDriverHxModuleMap.put("MyServlet", "");

		// These overwrite the earlier empty entries, so LaunchButton, LaunchLabel and
		// HyperLinkList are retyped to b:Folder instead of being removed; JciSystemStatsManager
		// likewise ends up as b:Folder.
		jciToolsModuleMap.put("LaunchButton","b:Folder");
		jciToolsModuleMap.put("LaunchLabel","b:Folder");
		jciToolsModuleMap.put("HyperLinkList","b:Folder");

		// Enum single slots
		jciFxDriverModuleMap.put("JciPctAhuConfigTypes", "{Masd=1,Oasd=2,Madd=3,Oadd=4,Rooftop=5,Multizone=6}");
		jciFxDriverModuleMap.put("JciPctCentralCoolingConfigTypes", "{Cc=1,Cco=2}");
		jciFxDriverModuleMap.put("JciPctSystemTypes", "{Ahu=2005,FanCoil=2015,UnitVentilator=2035,CentralCooling=2050,CentralHeating=2060,HeatPump=2075,Vav=2095,Custom=2205,MonitorOnly=2225}");
		jciFxDriverModuleMap.put("JciPctVavConfigTypes", "{Sd=1,Dd=2,Ssd=3,Sdd=4}");

		jciSupportModuleMap.put("JciBACnetApplicationModeEnum","{CoolOnly=1,HeatOnly=2,FanOnly=3,WaterFlush=4,Purge=5,Vent=6,Auto=7}");
		jciSupportModuleMap.put("JciBACnetEmergencyModeEnum","{Normal=1,Pressurize=2,Depressurize=3,Purge=4,Shutdown=5}");
		jciSupportModuleMap.put("JciBACnetEnergyHoldOffModeEnum","{Normal=1,EnergyHoldOff=2}");
		jciSupportModuleMap.put("JciBACnetFBPDNetworkSwitchoverEnum","{Fbpd=1,Valve=2}");
		jciSupportModuleMap.put("JciBACnetOccupancyOverrideEnum","{Occupied=1,UnOccupied=2,Bypass=3,Standby=4,NotSet=5}");
		jciSupportModuleMap.put("JciBACnetOccupancyScheduleEnum","{Occupied=1,Unoccupied=2,Standby=3,NotSet=4}");
		jciSupportModuleMap.put("JciBACnetSummerWinterEnum","{Summer=1,Winter=2}");
		jciSupportModuleMap.put("JciBACnetSystemModeEnum","{CoolOnly=1,HeatOnly=2,FanOnly=3,WaterFlush=4,Purge=5,Auto=6}");
		jciSupportModuleMap.put("JciBACnetSystemResetEnum","{Off=1,Reset=2}");
		jciSupportModuleMap.put("JciBACnetUnitEnableEnum","{Shutdown=1,Enable=2}");
		jciSupportModuleMap.put("JciBACnetUnitResetEnum","{Normal=1,Trigger=2}");
		jciSupportModuleMap.put("JciBACnetWarmupCooldownEnum","{Normal=1,Warmup=2,Cooldown=3,Coast=4}");
		jciSupportModuleMap.put("JciLonAlarmTypeEnum","{alNoCondition=0,alAlmCondition=1,alTotSvcAlm1=2,alTotSvcAlm2=3,alTotSvcAlm3=4,alLowLmtClr1=5,alLowLmtClr2=6,alHighLmtClr1=7,alHighLmtClr2=8,alLowLmtAlm1=9,alLowLmtAlm2=10,alHighLmtAlm1=11,alHighLmtAlm2=12,alFirAlm=13,alFirPreAlm=14,alFirTrbl=15,alFirSupv=16,alFirTestAlm=17,alFirTestPreAlm=18,alFirEnvcompMax=19,alFirMonitorCond=20,alFirMaintAlert=21,alNul=-1}");
		jciSupportModuleMap.put("JciLonBooleanEnum","{boolFalse=0,boolTrue=1,boolNul=-1}");
		jciSupportModuleMap.put("JciLonCalendarTypeEnum","{calGreg=0,calJul=1,calMeu=2,calNul=-1}");
		jciSupportModuleMap.put("JciLonChillerEnum","{chlrOff=0,chlrStart=1,chlrRun=2,chlrPreshutdn=3,chlrService=4,chlrNull=-1}");
		jciSupportModuleMap.put("JciLonConfigSourceEnum","{cfgLocal=0,cfgExternal=1,cfgNul=-1}");
		jciSupportModuleMap.put("JciLonCurrencyEnum","{cuArgentinaPeso=0,cuAustraliaDollar=1,cuAustriaSchilling=2,cuBahrainDinar=3,cuBelgiumFranc=4,cuBrazilCruzeiroReal=5,cuBritainPound=6,cuCanadaDollar=7,cuCzechKoruna=8,cuChilePeso=9,cuChinaRenminbi=10,cuColombiaPeso=11,cuDenmarkKrone=12,cuEcuadorSucre=13,cuEuropeanCurrencyUnit=14,cuFinlandMarkka=15,cuFranceFranc=16,cuGermanyMark=17,cuGreeceDrachma=18,cuHongKongDollar=19,cuHungaryForint=20,cuIndiaRupee=21,cuIndonesiaRupiah=22,cuIrelandPunt=23,cuIsraelShekel=24,cuItalyLira=25,cuJapanYen=26,cuJordanDinar=27,cuKuwaitDinar=28,cuLebanonPound=29,cuMalaysiaRinggit=30,cuMaltaLira=31,cuMexicoPeso=32,cuNetherlandsGuilder=33,cuNewZealandDollar=34,cuNorwayKrone=35,cuPakistanRupee=36,cuPeruNewSol=37,cuPhilippinesPeso=38,cuPolandZloty=39,cuPortugalEscudo=40,cuSaudiArabiaRiyal=41,cuSingaporeDollar=42,cuSlovakKoruna=43,cuSouthAfricaRand=44,cuSouthKoreaWon=45,cuSpainPeseta=46,cuSpecialDrawingRights=47,cuSwedenKrona=48,cuSwitzerlandFranc=49,cuTaiwanDollar=50,cuThailandBaht=51,cuTurkeyLira=52,cuUnitedArabDirham=53,cuUnitedStatesDollar=54,cuUruguayNewPeso=55,cuVenezuelaBolivar=56,cuNul=-1}");
		jciSupportModuleMap.put("JciLonDaysOfWeekEnum","{daySun=0,dayMon=1,dayTue=2,dayWed=3,dayThu=4,dayFri=5,daySat=6,dayNul=-1}");
		jciSupportModuleMap.put("JciLonDefrostModeEnum","{dfmModeAmbient=0,dfmModeForced=1,dfmModeSync=2,dfmNul=-1}");
		jciSupportModuleMap.put("JciLonDefrostStateEnum","{dfsStandby=0,dfsPumpdown=1,dfsDefrost=2,dfsDraindown=3,dfsInjectDly=4,dfsNul=-1}");
		jciSupportModuleMap.put("JciLonDefrostTermEnum","{dfrTermTemp=0,dfrTermTime=1,dfrTermFirst=2,dfrTermLast=3,dfrNul=-1}");
		jciSupportModuleMap.put("JciLonDiscreteLevelsEnum","{stOff=0,stLow=1,stMed=2,stHigh=3,stOn=4,stNul=-1}");
		jciSupportModuleMap.put("JciLonEmergEnum","{emergNormal=0,emergPressurize=1,emergDepressurize=2,emergPurge=3,emergShutdown=4,emergFire=5,emergNul=-1}");
		jciSupportModuleMap.put("JciLonEvapEnum","{evapNoCooling=0,evapCooling=1,evapEmergCooling=2,evapNul=-1}");
		jciSupportModuleMap.put("JciLonExControlEnum","{exControlNone=0,exControlOther=1,exControlThisAddr=2,exControlNul=-1}");
		jciSupportModuleMap.put("JciLonFileRequestEnum","{openToSend=0,openToReceive=1,closeFile=2,closeDeleteFile=3,directoryLookup=4,openToSendRa=5,openToReceiveRa=6,nul=-1}");
		jciSupportModuleMap.put("JciLonFileStatusEnum","{fsXferOk=0,fsLookupOk=1,fsOpenFail=2,fsLookupErr=3,fsXferUnderway=4,fsIoErr=5,fsTimeoutErr=6,fsWindowErr=7,fsAuthErr=8,fsAccessUnavail=9,fsSeekInvalid=10,fsSeekWake=11,fsNul=-1}");
		jciSupportModuleMap.put("JciLonFireIndicatorEnum","{fnUndefined=0,fnStrobeU=1,fnStrobeS=2,fnHorn=3,fnChime=4,fnBell=5,fnSounder=6,fnSpeaker=7,fnUniversal=8,fnNul=-1}");
		jciSupportModuleMap.put("JciLonFireInitEnum","{fiUndefined=0,fiThermalFixed=1,fiSmokeIon=2,fiMultiIonThermal=3,fiSmokePhoto=4,fiMultiPhotoThermal=5,fiMultiPhotoIon=6,fiMultiPhotoIonThermal=7,fiThermalRor=8,fiMultiThermalRor=9,fiManualPull=10,fiWaterFlow=11,fiWaterFlowTamper=12,fiStatusOnly=13,fiManualCall=14,fiFiremanCall=15,fiUniveral=16,fiNul=-1}");
		jciSupportModuleMap.put("JciLonFireTestEnum","{ftNormal=0,ftReset=1,ftTest=2,ftNotest=3,ftNul=-1}");
		jciSupportModuleMap.put("JciLonGfciStatusEnum","{gfciUnknown=0,gfciNormal=1,gfciTripped=2,gfciTestFailed=3,gfciTestPassed=4,gfciTestNow=5,gfciNul=-1}");
		jciSupportModuleMap.put("JciLonHvacEnum","{hvacAuto=0,hvacHeat=1,hvacMrngWrmup=2,hvacCool=3,hvacNightPurge=4,hvacPreCool=5,hvacOff=6,hvacTest=7,hvacEmergHeat=8,hvacFanOnly=9,hvacFreeCool=10,hvacIce=11,hvacMaxHeat=12,hvacEconomy=13,hvacDehumid=14,hvacCalibrate=15,hvacEmergCool=16,hvacEmergSteam=17,hvacNul=-1}");
		jciSupportModuleMap.put("JciLonHvacOveridEnum","{hvoOff=0,hvoPosition=1,hvoFlowValue=2,hvoFlowPercent=3,hvoOpen=4,hvoClose=5,hvoMinimum=6,hvoMaximum=7,hvoUnused8=8,hvoUnused9=9,hvoUnused10=10,hvoUnused11=11,hvoUnused12=12,hvoUnused13=13,hvoUnused14=14,hvoUnused15=15,hvoUnused16=16,hvoPosition1=17,hvoFlowValue1=18,hvoFlowPercent1=19,hvoOpen1=20,hvoClosed1=21,hvoMinimum1=22,hvoMaximum1=23,hvoUnused24=24,hvoUnused25=25,hvoUnused26=26,hvoUnused27=27,hvoUnused28=28,hvoUnused29=29,hvoUnused30=30,hvoUnused31=31,hvoUnused32=32,hvoPosition2=33,hvoFlowValue2=34,hvoFlowPercent2=35,hvoOpen2=36,hvoClosed2=37,hvoMinimum2=38,hvoMaximum2=39,hvoUnused40=40,hvoUnused41=41,hvoUnused42=42,hvoUnused43=43,hvoUnused44=44,hvoUnused45=45,hvoUnused46=46,hvoUnused47=47,hvoUnused48=48,hvoNul=-1}");
		jciSupportModuleMap.put("JciLonHvacTypeEnum","{hvtGeneric=0,hvtFanCoil=1,hvtVav=2,hvtHeatPump=3,hvtRooftop=4,hvtUnitVent=5,hvtChillCeil=6,hvtRadiator=7,hvtAhu=8,hvtSelfCont=9,hvtNul=-1}");
		jciSupportModuleMap.put("JciLonLearnModeEnum","{lnRecall=0,lnLearnCurrent=1,lnLearnValue=2,lnReportValue=3,lnNul=-1}");
		jciSupportModuleMap.put("JciLonMotorStateEnum","{motorStopped=0,motorStarting=1,motorAccelerating=2,motorAtStandby=3,motorAtNormal=4,motorAtReference=5,motorDecelerating=6,motorStopping=7,motorNul=-1}");
		jciSupportModuleMap.put("JciLonOccupancyEnum","{occupied=0,unoccupied=1,bypass=2,standby=3,occNull=-1}");
		jciSupportModuleMap.put("JciLonOverrideEnum","{ovRetain=0,ovSpecified=1,ovDefault=2,ovNul=-1}");
		jciSupportModuleMap.put("JciLonPriorityLevelEnum","{prLevel0=0,prLevel1=1,prLevel2=2,prLevel3=3,pr1=4,pr2=5,pr3=6,pr4=7,pr6=8,pr8=9,pr10=10,pr16=11,prNul=-1}");
		jciSupportModuleMap.put("JciLonRegValUnitEnum","{rvuNone=0,rvuW=1,rvuKw=2,rvuMw=3,rvuGw=4,rvuVar=5,rvuKvar=6,rvuMvar=7,rvuGvar=8,rvuWh=9,rvuKwh=10,rvuMwh=11,rvuGwn=12,rvuVarh=13,rvuKvarh=14,rvuMvarh=15,rvuGvarh=16,rvuV=17,rvuA=18,rvuCosf=19,rvuM3=20,rvuL=21,rvuMl=22,rvuUsgal=23,rvuGj=24,rvuMj=25,rvuMcal=26,rvuKcal=27,rvuMbtu=28,rvuKbtu=29,rvuMjh=30,rvuMls=31,rvuLs=32,rvuM3s=33,rvuC=34,rvuLh=35,rvuVa=36,rvuKva=37,rvuMva=38,rvuGva=39,rvuVah=40,rvuKvah=41,rvuMvah=42,rvuGvah=43,rvuNul=-1}");
		jciSupportModuleMap.put("JciLonSceneConfigEnum","{scfSave=0,scfClear=1,scfReport=2,scfSize=3,scfFree=4,scfNul=-1}");
		jciSupportModuleMap.put("JciLonSceneEnum","{scRecall=0,scLearn=1,scDisplay=2,scGroupOff=3,scGroupOn=4,scStatusOff=5,scStatusOn=6,scStatusMixed=7,scGroupStatus=8,scFlick=9,scTimeout=10,scTimeoutFlick=11,scDelayoff=12,scDelayoffFlick=13,scDelayon=14,scEnableGroup=15,scDisableGroup=16,scCleanon=17,scCleanoff=18,scWink=19,scReset=20,scMode1=21,scMode2=22,scMode3=23,scNul=-1}");
		jciSupportModuleMap.put("JciLonSettingEnum","{setOff=0,setOn=1,setDown=2,setUp=3,setStop=4,setState=5,setNul=-1}");
		jciSupportModuleMap.put("JciLonTelcomStatesEnum","{telNotinuse=0,telOffhook=1,telDialing=2,telDialcomp=3,telRingback=4,telIncoming=5,telRinging=6,telAnswered=7,telTalking=8,telHangingup=9,telHungupx=10,telHold=11,telUnhold=12,telRelease=13,telFulldup=14,telBlocked=15,telCwait=16,telDestbusy=17,telNetbusy=18,telError=19,telNul=-1}");
		jciSupportModuleMap.put("JciLonThermModeEnum","{thermNoControl=0,thermInOut=1,thermModulating=2,thermNul=-1}");
		jciSupportModuleMap.put("JciLonValveModeEnum","{valveNormal=0,valveCooling=1,valveHeating=2,valveEmergency=3,valveStrokeAdp=4,valveStrokeSyn=5,valveError=6,valveOverridden=7,valveNul=-1}");

		// N2 enum single slots
		jciSupportModuleMap.put("JciN2AlarmTypeEnum", "jcin2:JciN2AlarmTypeEnum");
		jciSupportModuleMap.put("JciN2ApplicationModeEnum", "jcin2:JciN2ApplicationModeEnum");
		jciSupportModuleMap.put("JciN2BoxInputModeEnum", "jcin2:JciN2BoxInputModeEnum");
		jciSupportModuleMap.put("JciN2BoxModeEnum", "jcin2:JciN2BoxModeEnum");
		jciSupportModuleMap.put("JciN2ComparisonEnum", "jcin2:JciN2ComparisonEnum");
		jciSupportModuleMap.put("JciN2EquipmentTypeEnum", "jcin2:JciN2EquipmentTypeEnum");
		jciSupportModuleMap.put("JciN2FanEquipmentEnum", "jcin2:JciN2FanEquipmentEnum");
		jciSupportModuleMap.put("JciN2FanTypeEnum", "jcin2:JciN2FanTypeEnum");
		jciSupportModuleMap.put("JciN2HvacModeEnum", "jcin2:JciN2HvacModeEnum");
		jciSupportModuleMap.put("JciN2ObjectType", "jcin2:JciN2ObjectType");
		jciSupportModuleMap.put("JciN2OccModeEnum", "jcin2:JciN2OccModeEnum");
		jciSupportModuleMap.put("JciN2OccScheduleEnum", "jcin2:JciN2OccScheduleEnum");
		jciSupportModuleMap.put("JciN2OffLowMediumHighEnum", "jcin2:JciN2OffLowMediumHighEnum");
		jciSupportModuleMap.put("JciN2OnSlowFastOffEnum", "jcin2:JciN2OnSlowFastOffEnum");
		jciSupportModuleMap.put("JciN2OsStrategyEnum", "jcin2:JciN2OsStrategyEnum");
		jciSupportModuleMap.put("JciN2OutputModesEnum", "jcin2:JciN2OutputModesEnum");
		jciSupportModuleMap.put("JciN2SetPointTypeEnum", "jcin2:JciN2SetPointTypeEnum");
		jciSupportModuleMap.put("JciN2TcModeEnum", "jcin2:JciN2TcModeEnum");
		jciSupportModuleMap.put("JciN2TecFanEnum", "jcin2:JciN2TecFanEnum");
		jciSupportModuleMap.put("JciN2TecModeEnum", "jcin2:JciN2TecModeEnum");
		jciSupportModuleMap.put("JciN2TecOccEffEnum", "jcin2:JciN2TecOccEffEnum");
		jciSupportModuleMap.put("JciN2TecSeqEnum", "jcin2:JciN2TecSeqEnum");
		jciSupportModuleMap.put("JciN2TecSetPtDeadBandEnum", "jcin2:JciN2TecSetPtDeadBandEnum");
		jciSupportModuleMap.put("JciN2TecStandByTimeEnum", "jcin2:JciN2TecStandByTimeEnum");
		jciSupportModuleMap.put("JciN2TecTempOccTimeEnum", "jcin2:JciN2TecTempOccTimeEnum");
		jciSupportModuleMap.put("JciN2TecUnOccTimeEnum", "jcin2:JciN2TecUnOccTimeEnum");
		jciSupportModuleMap.put("JciN2UnitTypeEnum", "jcin2:JciN2UnitTypeEnum");
		jciSupportModuleMap.put("JciN2UnvtChillerModeEnum", "jcin2:JciN2UnvtChillerModeEnum");
		jciSupportModuleMap.put("JciN2UnvtLedEnum", "jcin2:JciN2UnvtLedEnum");
		jciSupportModuleMap.put("JciN2UnvtPilotStatusEnum", "jcin2:JciN2UnvtPilotStatusEnum");
		jciSupportModuleMap.put("JciN2UnvtSaturationEnum", "jcin2:JciN2UnvtSaturationEnum");
		jciSupportModuleMap.put("JciN2VavEquipmentTypeEnum", "jcin2:JciN2VavEquipmentTypeEnum");
		jciSupportModuleMap.put("JciN2VmaHeatingEnum", "jcin2:JciN2VmaHeatingEnum");

		// Applied the same way as the enum range entries above.
		jciSupportModuleMap.put("JciVmaOccMode4StatesEnum", "{unocc=0,stby=1,occ=2,noSched=3}");
		jciSupportModuleMap.put("JciVmaOccupancyModeEnum", "{unocc=0,stby=1,occ=2}");
	}

	/**
	 * Kept as a field so the command object can be enabled or disabled after the button pane is
	 * built.
	 */
	private Command cancelCmd;
	/**
	 * Command behind the Cancel button; it only closes the dialog.
	 */
	class CancelCommand
		extends Command
	{
		CancelCommand(BWidget widget)
		{
			super(widget, "Cancel");
		}
		public CommandArtifact doInvoke() throws Exception { return dialog.doCancel(); }

		/**
		 * Captures the enclosing dialog so doInvoke can reach its methods.
		 */
		final BRemoveJciFromStation dialog = BRemoveJciFromStation.this;
	}

	private Command createNewStationCmd;

	/**
	 * Command behind the Create New Station button; it runs the whole copy and rewrite on
	 * invocation.
	 */
	class CreateNewStationCommand
		extends Command
	{
		CreateNewStationCommand(BWidget widget)
		{
			super(widget, "Create New Station");
		}
		public CommandArtifact doInvoke() throws Exception { return dialog.doCreateNewStation(); }

		final BRemoveJciFromStation dialog = BRemoveJciFromStation.this;
	}

	/**
	 * The two buttons made from the commands in makeButtonPane.
	 */
	BAbstractButton bNewStation;
	BAbstractButton bCancel;
	/**
	 * Its item positions match the order returned by getLocalStations, which getSelectedStation
	 * relies on.
	 */
	BListDropDown localStationField;
	BTextField newStationName;
	/**
	 * Filled in the constructor, after buildFieldPane has already run.
	 */
	String[] indent;

	HashMap jciBacnetParserModuleMap;
	HashMap jciCoreParserModuleMap;
	HashMap jciFxDriverModuleMap;
	HashMap jciFxDriverApplianceModuleMap;
	HashMap jciFxDriverHxModuleMap;
	HashMap jciLonParserModuleMap;
	HashMap jciN2ParserModuleMap;
	HashMap jciSupportModuleMap;
	HashMap jciToolsModuleMap;
	/**
	 * Module name to replacement table, extended with aliases during a bog pass and restored by
	 * clearAddedTags.
	 */
	HashMap tagMap;
	/**
	 * Declared as HashMap but holds a LinkedHashMap, whose insertion order makes "&" the first
	 * character replaced.
	 */
	HashMap xmlCharCodes;
	/**
	 * Alias keys added to tagMap by addTag, in the order they were added.
	 */
	ArrayList addedTags;

}
