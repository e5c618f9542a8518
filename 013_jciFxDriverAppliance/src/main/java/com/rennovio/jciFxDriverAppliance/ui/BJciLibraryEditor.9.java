package com.rennovio.jciFxDriverAppliance.ui;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import javax.baja.nre.util.Array;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.table.BTable;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;

/**
 * Library editor dialog. libraryType selects the source format and the target tables; header
 * fields, graphic rows and point rows are filled from XElem trees or, for CSV, from lineReader.
 */
public class BJciLibraryEditor extends BDialog {

	final static Lexicon lex;
	
	BTextField libraryDescEdit;
	BTextField authorNameEdit;
	BTextField versionNumberEdit;
	BTextField versionDateEdit;
	BListDropDown libraryTypeDropDown;
	BLabel libVersionLabel;
	
	/**
	 * Point ids already added during the current CSV load; replaced on each load.
	 */
	public HashMap pointNamesAdded;

	Array fxfecgraphicrows;
	Array fxwt4000ptrows;
	Array WT4000graphicrows;
	
	BTable FxOrigtable;
	BTable FECGraphicstable;
	BTable FxWT4000table;
	BTable WT4000Graphicstable;
	
	
	protected LineNumberReader lineReader;
	private String sCurLine;
	
	/**
	 * This hashmap will be used to store the system configuration type to System type mapping.
	 */
	private PCTSystemTypeConfigToNameHashMap systemtypeconfigHashMap;
	
	private int libraryType;

	public void populateHeaderInfo( XElem element ) {

		// The field's current text is passed as the fallback, so a missing attribute keeps what
		// the field already shows. Author and Date work the same way.
		String descrip = getAttribute( element, "Description", libraryDescEdit.getText());
		libraryDescEdit.setText(descrip);

		String author = getAttribute( element, "Author", authorNameEdit.getText());
		authorNameEdit.setText(author);

		// The drop-down mirrors libraryType, which picks the parse path; disabling it keeps the
		// user from choosing a type other than the one parsed.
		libraryTypeDropDown.setSelectedIndex(libraryType);
		libraryTypeDropDown.setEnabled(false);

		// Every type other than 0 and 2, type 1 included, reads PCTVersion and shows the PCT
		// label.
		if (libraryType == 0) {
			libVersionLabel.setText(lex.getText("libraryEditor.versionnumlabel"));
			String version = getAttribute( element, "Version", "2.0.0");
			versionNumberEdit.setText(version);
		} else if (libraryType == 2) {
			libVersionLabel.setText(lex.getText("libraryEditor.versionnumlabel"));
			String version = getAttribute( element, "WT4000Version", "1.0");
			versionNumberEdit.setText(version);
		} else {
			libVersionLabel.setText(lex.getText("libraryEditor.PCTversionnumlabel"));
			String version = getAttribute( element, "PCTVersion", "5.3");
			versionNumberEdit.setText(version);
		}
		
		String date = getAttribute( element, "Date", versionDateEdit.getText());
		versionDateEdit.setText(date);
		
	}
	/*
	 * information stored in each library graphic section
<Graphics>
	<PCT2BacnetWebBrowser Description="Slave maintenance" Type="WB">
		<FileName1 Condition1="u227.Val &gt; 0" Condition2="" ExportTag="Y">PCT2BacnetSlave.htm?Device=$D</FileName1>
		<FileName2/>
		<FileName3/>
	</PCT2BacnetWebBrowser>
</Graphics>
</SysLibrary>
	 * 
	 */
	public void populateGraphicInfo( XElem element ) {

		int numberNodes = element.elems().length;
		System.out.println("number of nodes under sysLibrary is " + numberNodes);
		for (int i = 0; i < numberNodes; i++) {
			XElem testelement = element.elems()[i];
			// Every child named "Graphics" is processed, and j restarts at 0 for each, so default
			// descriptions such as "graphic desc 0" can repeat across sections.
			if (testelement.name().toString().equals("Graphics")) {
				int graphicnodes = testelement.elems().length;
				System.out.println("number of graphic descriptors is " + graphicnodes);
				for (int j = 0; j < graphicnodes; j++) {
					XElem graphicelement = testelement.elems()[j];
					System.out.println("calling processGraphicInfo with " + graphicelement.name().toString());
					// Type 1 goes to the FX/FEC rows and every other type, 0 included, to the
					// WT4000 rows.
					if (libraryType == 1) {
						System.out.println("fx fec lib");
						processGraphicInfo(graphicelement, j);
					} else {
						System.out.println("wt4000 lib");
						processWT4000GraphicInfo(graphicelement, j);
					}
				}
			}
		}

		// Rows are only collected above; the table is refreshed once here, and only for types 1
		// and 2.
		if (libraryType == 1) {
			 FECGraphicstable.getModel().updateTable(true);	
		} else if (libraryType == 2) {
			WT4000Graphicstable.getModel().updateTable(true);
		}
	}
	
	

	/**
	 * Builds one WT4000 graphic row from a graphic descriptor element with up to three FileName
	 * slots. Each slot carries two conditions, an export tag, two associated graphics and a
	 * sub-device graphic.
	 */
	private final void processWT4000GraphicInfo(XElem element, int sequenceNumber) {
		String descriptor = element.name().toString();
		// A missing Description falls back to the position, e.g. the third child gives "graphic
		// desc 2"; a missing Type gives "WB".
		String graphicdesc = getAttribute(element, "Description", "graphic desc " + sequenceNumber);
		
		String graphictype = getAttribute(element, "Type", "WB");
		
		XElem filename1Element = element.elem("FileName1");
		
		String fileName1 = "";
		String file1Condition1 = "";
		String file1Condition2 = "";
		String file1exportTag = "N";
		String filename2 = "";
		String file2Condition1 = "";
		String file2Condition2 = "";
		String file2exportTag = "N";
		String filename3 = "";
		String file3Condition1 = "";
		String file3Condition2 = "";
		String file3exportTag = "N";

		String file1AssoGraphic1FileName = "";
		String file1AssoGraphic1Cond1 = "";
		String file1AssoGraphic1Cond2 = "";
		String file1AssoGraphic2FileName = "";
		String file1AssoGraphic2Cond1 = "";
		String file1AssoGraphic2Cond2 = "";
		String file1SubDeviceGraphic = "";
		String file1SubDeviceGraphicCond1 = "";
		String file1SubDeviceGraphicCond2 = "";
		
		String file2AssoGraphic1FileName = "";
		String file2AssoGraphic1Cond1 = "";
		String file2AssoGraphic1Cond2 = "";
		String file2AssoGraphic2FileName = "";
		String file2AssoGraphic2Cond1 = "";
		String file2AssoGraphic2Cond2 = "";
		String file2SubDeviceGraphic = "";
		String file2SubDeviceGraphicCond1 = "";
		String file2SubDeviceGraphicCond2 = "";
		
		String file3AssoGraphic1FileName = "";
		String file3AssoGraphic1Cond1 = "";
		String file3AssoGraphic1Cond2 = "";
		String file3AssoGraphic2FileName = "";
		String file3AssoGraphic2Cond1 = "";
		String file3AssoGraphic2Cond2 = "";
		String file3SubDeviceGraphic = "";
		String file3SubDeviceGraphicCond1 = "";
		String file3SubDeviceGraphicCond2 = "";

		// A slot is read only when its element exists and text() is non-null; otherwise its names
		// and conditions stay empty and its export tag stays "N".
		if ((filename1Element != null) && (filename1Element.text() != null)) {
			fileName1 = filename1Element.text().toString();
			file1Condition1 = getAttribute(filename1Element, "Condition1", "");
			file1Condition2 = getAttribute(filename1Element, "Condition2", "");
			file1exportTag = getAttribute(filename1Element, "ExportTag", "N");
			
			file1AssoGraphic1FileName = getAttribute(filename1Element,"AssoGraphic1FileName", "");
			file1AssoGraphic1Cond1 = getAttribute(filename1Element, "AssoGraphic1Cond1", "");
			file1AssoGraphic1Cond2 = getAttribute(filename1Element, "AssoGraphic1Cond2", "");
			file1AssoGraphic2FileName = getAttribute(filename1Element,"AssoGraphic2FileName", "");
			file1AssoGraphic2Cond1 = getAttribute(filename1Element, "AssoGraphic2Cond1", "");
			file1AssoGraphic2Cond2 = getAttribute(filename1Element, "AssoGraphic2Cond2", "");
			
			file1SubDeviceGraphic = getAttribute(filename1Element,"SubDeviceGraphic", "");
			file1SubDeviceGraphicCond1 = getAttribute(filename1Element, "SubDeviceGraphicCond1", "");
			file1SubDeviceGraphicCond2 = getAttribute(filename1Element, "SubDeviceGraphicCond2", "");
		}
		
		XElem filename2Element = element.elem("FileName2");
		if ((filename2Element != null) && (filename2Element.text() != null)) {
			filename2 = filename2Element.text().toString();
			file2Condition1 = getAttribute(filename2Element, "Condition1", "");
			file2Condition2 = getAttribute(filename2Element, "Condition2", "");
			file2exportTag = getAttribute(filename2Element, "ExportTag", "N");

			file2AssoGraphic1FileName = getAttribute(filename2Element,"AssoGraphic1FileName", "");
			file2AssoGraphic1Cond1 = getAttribute(filename2Element, "AssoGraphic1Cond1", "");
			file2AssoGraphic1Cond2 = getAttribute(filename2Element, "AssoGraphic1Cond2", "");
			file2AssoGraphic2FileName = getAttribute(filename2Element,"AssoGraphic2FileName", "");
			file2AssoGraphic2Cond1 = getAttribute(filename2Element, "AssoGraphic2Cond1", "");
			file2AssoGraphic2Cond2 = getAttribute(filename2Element, "AssoGraphic2Cond2", "");
			
			file2SubDeviceGraphic = getAttribute(filename2Element,"SubDeviceGraphic", "");
			file2SubDeviceGraphicCond1 = getAttribute(filename2Element, "SubDeviceGraphicCond1", "");
			file2SubDeviceGraphicCond2 = getAttribute(filename2Element, "SubDeviceGraphicCond2", "");
		}
		
		XElem filename3Element = element.elem("FileName3");
		if ((filename3Element != null) && (filename3Element.text() != null)) {
			filename3 = filename3Element.text().toString();
			file3Condition1 = getAttribute(filename3Element, "Condition1", "");
			file3Condition2 = getAttribute(filename3Element, "Condition2", "");
			file3exportTag = getAttribute(filename3Element, "ExportTag", "N");
			
			file3AssoGraphic1FileName = getAttribute(filename3Element,"AssoGraphic1FileName", "");
			file3AssoGraphic1Cond1 = getAttribute(filename3Element, "AssoGraphic1Cond1", "");
			file3AssoGraphic1Cond2 = getAttribute(filename3Element, "AssoGraphic1Cond2", "");
			file3AssoGraphic2FileName = getAttribute(filename3Element,"AssoGraphic2FileName", "");
			file3AssoGraphic2Cond1 = getAttribute(filename3Element, "AssoGraphic2Cond1", "");
			file3AssoGraphic2Cond2 = getAttribute(filename3Element, "AssoGraphic2Cond2", "");
			
			file3SubDeviceGraphic = getAttribute(filename3Element,"SubDeviceGraphic", "");
			file3SubDeviceGraphicCond1 = getAttribute(filename3Element, "SubDeviceGraphicCond1", "");
			file3SubDeviceGraphicCond2 = getAttribute(filename3Element, "SubDeviceGraphicCond2", "");
		}

		BJciLibraryWT4000GraphicInfo graphicinfo = new BJciLibraryWT4000GraphicInfo();
		graphicinfo.setGraphicFileDescriptor(descriptor);
		graphicinfo.setGraphicDescription(graphicdesc);
		graphicinfo.setGraphicType(graphictype);

		graphicinfo.setFile1condition1Test(file1Condition1);
		graphicinfo.setFile1condition2Test(file1Condition2);
		graphicinfo.setFile1exportTag(convertStringToBoolean(file1exportTag));
		graphicinfo.setFile1Name(fileName1);
		graphicinfo.setFile1AssoGraphic1FileName(file1AssoGraphic1FileName);
		graphicinfo.setFile1AssoGraphic1Cond1(file1AssoGraphic1Cond1);
		graphicinfo.setFile1AssoGraphic1Cond2(file1AssoGraphic1Cond2);
		graphicinfo.setFile1AssoGraphic2FileName(file1AssoGraphic2FileName);
		graphicinfo.setFile1AssoGraphic2Cond1(file1AssoGraphic2Cond1);
		graphicinfo.setFile1AssoGraphic2Cond2(file1AssoGraphic2Cond2);
		graphicinfo.setFile1SubDeviceGraphic(file1SubDeviceGraphic);
		graphicinfo.setFile1SubDeviceGraphicCond1(file1SubDeviceGraphicCond1);
		graphicinfo.setFile1SubDeviceGraphicCond2(file1SubDeviceGraphicCond2);
		
		graphicinfo.setFile2condition1Test(file2Condition1);
		graphicinfo.setFile2condition2Test(file2Condition2);
		graphicinfo.setFile2exportTag(convertStringToBoolean(file2exportTag));
		graphicinfo.setFile2Name(filename2);
		graphicinfo.setFile2AssoGraphic1FileName(file2AssoGraphic1FileName);
		graphicinfo.setFile2AssoGraphic1Cond1(file2AssoGraphic1Cond1);
		graphicinfo.setFile2AssoGraphic1Cond2(file2AssoGraphic1Cond2);
		graphicinfo.setFile2AssoGraphic2FileName(file2AssoGraphic2FileName);
		graphicinfo.setFile2AssoGraphic2Cond1(file2AssoGraphic2Cond1);
		graphicinfo.setFile2AssoGraphic2Cond2(file2AssoGraphic2Cond2);
		graphicinfo.setFile2SubDeviceGraphic(file2SubDeviceGraphic);
		graphicinfo.setFile2SubDeviceGraphicCond1(file2SubDeviceGraphicCond1);
		graphicinfo.setFile2SubDeviceGraphicCond2(file2SubDeviceGraphicCond2);
		
		graphicinfo.setFile3condition1Test(file3Condition1);
		graphicinfo.setFile3condition2Test(file3Condition2);
		graphicinfo.setFile3exportTag(convertStringToBoolean(file3exportTag));
		graphicinfo.setFile3Name(filename3);
		graphicinfo.setFile3AssoGraphic1FileName(file3AssoGraphic1FileName);
		graphicinfo.setFile3AssoGraphic1Cond1(file3AssoGraphic1Cond1);
		graphicinfo.setFile3AssoGraphic1Cond2(file3AssoGraphic1Cond2);
		graphicinfo.setFile3AssoGraphic2FileName(file3AssoGraphic2FileName);
		graphicinfo.setFile3AssoGraphic2Cond1(file3AssoGraphic2Cond1);
		graphicinfo.setFile3AssoGraphic2Cond2(file3AssoGraphic2Cond2);
		graphicinfo.setFile3SubDeviceGraphic(file3SubDeviceGraphic);
		graphicinfo.setFile3SubDeviceGraphicCond1(file3SubDeviceGraphicCond1);
		graphicinfo.setFile3SubDeviceGraphicCond2(file3SubDeviceGraphicCond2);

		System.out.println("adding graphic info " + graphicinfo.toString());
		// Rows only accumulate here; the caller refreshes the table after the last one.
		WT4000graphicrows.add(graphicinfo);
	}
	
	/**
	 * Same layout as processWT4000GraphicInfo but without the SubDeviceGraphic attributes; the row
	 * goes into fxfecgraphicrows and the caller refreshes the table.
	 */
	public void processGraphicInfo(XElem element, int sequenceNumber) {
		String descriptor = element.name().toString();
		String graphicdesc = getAttribute(element, "Description", "graphic desc " + sequenceNumber);

		String graphictype = getAttribute(element, "Type", "WB");
		
		XElem filename1Element = element.elem("FileName1");
		
		String fileName1 = "";
		String file1Condition1 = "";
		String file1Condition2 = "";
		String file1exportTag = "N";
		String filename2 = "";
		String file2Condition1 = "";
		String file2Condition2 = "";
		String file2exportTag = "N";
		String filename3 = "";
		String file3Condition1 = "";
		String file3Condition2 = "";
		String file3exportTag = "N";
		
		String file1AssoGraphic1FileName = "";
		String file1AssoGraphic1Cond1 = "";
		String file1AssoGraphic1Cond2 = "";
		String file1AssoGraphic2FileName = "";
		String file1AssoGraphic2Cond1 = "";
		String file1AssoGraphic2Cond2 = "";

		String file2AssoGraphic1FileName = "";
		String file2AssoGraphic1Cond1 = "";
		String file2AssoGraphic1Cond2 = "";
		String file2AssoGraphic2FileName = "";
		String file2AssoGraphic2Cond1 = "";
		String file2AssoGraphic2Cond2 = "";

		String file3AssoGraphic1FileName = "";
		String file3AssoGraphic1Cond1 = "";
		String file3AssoGraphic1Cond2 = "";
		String file3AssoGraphic2FileName = "";
		String file3AssoGraphic2Cond1 = "";
		String file3AssoGraphic2Cond2 = "";
		

		if ((filename1Element != null) && (filename1Element.text() != null)) {
			fileName1 = filename1Element.text().toString();
			file1Condition1 = getAttribute(filename1Element, "Condition1", "");
			file1Condition2 = getAttribute(filename1Element, "Condition2", "");
			file1exportTag = getAttribute(filename1Element, "ExportTag", "N");
			
			file1AssoGraphic1FileName = getAttribute(filename1Element,"AssoGraphic1FileName", "");
			file1AssoGraphic1Cond1 = getAttribute(filename1Element, "AssoGraphic1Cond1", "");
			file1AssoGraphic1Cond2 = getAttribute(filename1Element, "AssoGraphic1Cond2", "");
			file1AssoGraphic2FileName = getAttribute(filename1Element,"AssoGraphic2FileName", "");
			file1AssoGraphic2Cond1 = getAttribute(filename1Element, "AssoGraphic2Cond1", "");
			file1AssoGraphic2Cond2 = getAttribute(filename1Element, "AssoGraphic2Cond2", "");
		}
		
		XElem filename2Element = element.elem("FileName2");
		if ((filename2Element != null) && (filename2Element.text() != null)) {
			filename2 = filename2Element.text().toString();
			file2Condition1 = getAttribute(filename2Element, "Condition1", "");
			file2Condition2 = getAttribute(filename2Element, "Condition2", "");
			file2exportTag = getAttribute(filename2Element, "ExportTag", "N");

			file2AssoGraphic1FileName = getAttribute(filename2Element,"AssoGraphic1FileName", "");
			file2AssoGraphic1Cond1 = getAttribute(filename2Element, "AssoGraphic1Cond1", "");
			file2AssoGraphic1Cond2 = getAttribute(filename2Element, "AssoGraphic1Cond2", "");
			file2AssoGraphic2FileName = getAttribute(filename2Element,"AssoGraphic2FileName", "");
			file2AssoGraphic2Cond1 = getAttribute(filename2Element, "AssoGraphic2Cond1", "");
			file2AssoGraphic2Cond2 = getAttribute(filename2Element, "AssoGraphic2Cond2", "");
		}
		
		XElem filename3Element = element.elem("FileName3");
		if ((filename3Element != null) && (filename3Element.text() != null)) {
			filename3 = filename3Element.text().toString();
			file3Condition1 = getAttribute(filename3Element, "Condition1", "");
			file3Condition2 = getAttribute(filename3Element, "Condition2", "");
			file3exportTag = getAttribute(filename3Element, "ExportTag", "N");
			
			file3AssoGraphic1FileName = getAttribute(filename3Element,"AssoGraphic1FileName", "");
			file3AssoGraphic1Cond1 = getAttribute(filename3Element, "AssoGraphic1Cond1", "");
			file3AssoGraphic1Cond2 = getAttribute(filename3Element, "AssoGraphic1Cond2", "");
			file3AssoGraphic2FileName = getAttribute(filename3Element,"AssoGraphic2FileName", "");
			file3AssoGraphic2Cond1 = getAttribute(filename3Element, "AssoGraphic2Cond1", "");
			file3AssoGraphic2Cond2 = getAttribute(filename3Element, "AssoGraphic2Cond2", "");
		}

		BJciLibraryGraphicInfo graphicinfo = new BJciLibraryGraphicInfo();
		graphicinfo.setGraphicFileDescriptor(descriptor);
		graphicinfo.setGraphicDescription(graphicdesc);
		graphicinfo.setGraphicType(graphictype);

		graphicinfo.setFile1condition1Test(file1Condition1);
		graphicinfo.setFile1condition2Test(file1Condition2);
		graphicinfo.setFile1exportTag(convertStringToBoolean(file1exportTag));
		graphicinfo.setFile1Name(fileName1);
		graphicinfo.setFile1AssoGraphic1FileName(file1AssoGraphic1FileName);
		graphicinfo.setFile1AssoGraphic1Cond1(file1AssoGraphic1Cond1);
		graphicinfo.setFile1AssoGraphic1Cond2(file1AssoGraphic1Cond2);
		graphicinfo.setFile1AssoGraphic2FileName(file1AssoGraphic2FileName);
		graphicinfo.setFile1AssoGraphic2Cond1(file1AssoGraphic2Cond1);
		graphicinfo.setFile1AssoGraphic2Cond2(file1AssoGraphic2Cond2);

		graphicinfo.setFile2condition1Test(file2Condition1);
		graphicinfo.setFile2condition2Test(file2Condition2);
		graphicinfo.setFile2exportTag(convertStringToBoolean(file2exportTag));
		graphicinfo.setFile2Name(filename2);
		graphicinfo.setFile2AssoGraphic1FileName(file2AssoGraphic1FileName);
		graphicinfo.setFile2AssoGraphic1Cond1(file2AssoGraphic1Cond1);
		graphicinfo.setFile2AssoGraphic1Cond2(file2AssoGraphic1Cond2);
		graphicinfo.setFile2AssoGraphic2FileName(file2AssoGraphic2FileName);
		graphicinfo.setFile2AssoGraphic2Cond1(file2AssoGraphic2Cond1);
		graphicinfo.setFile2AssoGraphic2Cond2(file2AssoGraphic2Cond2);

		graphicinfo.setFile3condition1Test(file3Condition1);
		graphicinfo.setFile3condition2Test(file3Condition2);
		graphicinfo.setFile3exportTag(convertStringToBoolean(file3exportTag));
		graphicinfo.setFile3Name(filename3);
		graphicinfo.setFile3AssoGraphic1FileName(file3AssoGraphic1FileName);
		graphicinfo.setFile3AssoGraphic1Cond1(file3AssoGraphic1Cond1);
		graphicinfo.setFile3AssoGraphic1Cond2(file3AssoGraphic1Cond2);
		graphicinfo.setFile3AssoGraphic2FileName(file3AssoGraphic2FileName);
		graphicinfo.setFile3AssoGraphic2Cond1(file3AssoGraphic2Cond1);
		graphicinfo.setFile3AssoGraphic2Cond2(file3AssoGraphic2Cond2);

		fxfecgraphicrows.add(graphicinfo);
	}
	
	
	public void populateHeaderInfoAPD( XElem element ) {

		String building_name = getAttribute( element, "Name", "");
		String company_name = getAttribute( element, "Description", "");
		
		String newname = "";
		
		// Name and Description are joined with one space, e.g. "North" and "Campus" give "North
		// Campus". If only one is non-empty it is used alone, and both empty give "".
		if ((building_name.length() >0)  && (company_name.length() >0) ) {
			//both exists
			newname = building_name + ' ' + company_name;
		} else if (building_name.length() >0){
			newname = building_name;
		} else {
			newname = company_name;
		}
		
		libraryDescEdit.setText(newname);

		String author = getAttribute( element, "User", authorNameEdit.getText());
		authorNameEdit.setText(author);

		// The date is today's in the default locale's short format, not read from the element as
		// populateHeaderInfo does.
		java.text.DateFormat dateformat = DateFormat.getDateInstance(DateFormat.SHORT);
		String date = dateformat.format(new Date());
		versionDateEdit.setText(date);
		
		libraryTypeDropDown.setSelectedIndex(libraryType);
		libraryTypeDropDown.setEnabled(false);
	}

	public void populateHeaderInfoCSV( ) {
		String versiontxt = "";
		

		try {
			// reset() returns to the reader's mark, so the line read is the one at the mark. With
			// no mark set it throws IOException, which leaves the version text empty.
			lineReader.reset();
			sCurLine = lineReader.readLine();
			//very much customized processing
			int use1pattern = sCurLine.indexOf("Type String,  Type, ID,  Descriptor, Dev_type, Units,  Modbus Addr, Modbus Register,  UTC register");
			if ((use1pattern != -1)) {
				versiontxt = "1.0";
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		String descrip = "Wireless Pneumatic Stat";
		libraryDescEdit.setText(descrip);
		
		versionNumberEdit.setText(versiontxt);
		

		String author = "";
		authorNameEdit.setText(author);

		java.text.DateFormat dateformat = DateFormat.getDateInstance(DateFormat.SHORT);
		String date = dateformat.format(new Date());
		versionDateEdit.setText(date);
		
		libraryTypeDropDown.setSelectedIndex(libraryType);
		libraryTypeDropDown.setEnabled(false);
	}

	public void populateHeaderInfoCAF( XElem element ) {
		String version = getPCTVersion(element);
		String systemconfigtype = getSystemConfigType(element);
		// Looked up by the combined key from getSystemConfigType, so the map's keys must use the
		// same "type-config" form.
		String systemtype = (String) systemtypeconfigHashMap.get(systemconfigtype);

		libraryDescEdit.setText(systemtype);
		// version is null when no child has id "3671".
		versionNumberEdit.setText(version);

		String author = getAttribute( element, "User", authorNameEdit.getText());
		authorNameEdit.setText(author);

		java.text.DateFormat dateformat = DateFormat.getDateInstance(DateFormat.SHORT);
		String date = dateformat.format(new Date());
		versionDateEdit.setText(date);
		
		libraryTypeDropDown.setSelectedIndex(libraryType);
		libraryTypeDropDown.setEnabled(false);

		/*
		 * check the <Property id="3456" propertyType="3584" primary="1" numbers="0">region_1</Property> <Property id="317"
		 * propertyType="8" primary="1" numbers="0">Yes</Property>
		 * 
		 * for multiple primary XML structure <Property id="3900" propertyType="256" primary="1" numbers="0">Application</Property>
		 * <Property id="3900" propertyType="256" primary="0" numbers="0">IO_Expansion</Property> <Property id="3900" propertyType="256"
		 * primary="0" numbers="0">Mastering</Property>
		 */

	}
	/**
	 * find Property id="3671" PCTLibrary Design system
	 * @param element
	 * @return the property data, or null when there is no such property
	 */
	protected String getPCTVersion(XElem element) {
		String pctversion = null;
		int numberNodes = element.elems().length;

		for (int i = 0; i < numberNodes; i++) {
			XElem testelement = element.elems()[i];
			String id = testelement.get("id");
			// The first child with id "3671" wins; the result is null when none matches.
			if ((id != null) && (id.equals("3671"))) {
				pctversion = getPropertyData(testelement, 0, -1, true);
				break;
			}
		}
		return pctversion;
	}

	protected void populatePointInfoFromCSV() {
		// A fresh map per load, so duplicate detection covers one CSV only.
		pointNamesAdded = new HashMap<String, String>();

		// Reading starts at the reader's current position with no reset. If populateHeaderInfoCSV
		// ran first it has already consumed the header line, and the header test here sees the
		// first data line; if not, this call skips the header itself. The table is refreshed even
		// when a line threw.
		try {
			sCurLine = lineReader.readLine();
			//very much customized processing
			boolean isHeader = isHeader(sCurLine,1);
			
			if (isHeader) {
				sCurLine = lineReader.readLine();
			}
			while (sCurLine != null) {
				processCSVPoint 
				(sCurLine );
				sCurLine = lineReader.readLine();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		FxWT4000table.getModel().updateTable(true);
		
	}

	/**
	 * Parses one CSV line with the columns
	 * Type String,  Type, ID,  Descriptor, Dev_type, Units,  Modbus Addr, Modbus Register,  UTC register
	 * into a WT4000 library point and adds it when its name is not yet added.
	 * @param tkres the CSV line
	 */
	private final void processCSVPoint(String tkres  ) {
		
		Integer pneumaticStatAddr = null;
		boolean hasmodbusdata = false;
		
		XElem newitem = null;
		
		String[] mbustoken = null;
		int nc = 0;
		int bitPosition = -1;
		int nBitMask = -1;
		int bytePosition = -1;
		int nByteMask = -1;
		boolean isByte = false;
		boolean isBit = false;
		String byteMask = "";
		String bitMask = "";
		
		mbustoken = tocanizeString(tkres, ",", false);
		
		// Only a tenth column that is present and non-empty marks the line as carrying Modbus
		// data; without it no bit or byte is derived. A non-numeric value there throws
		// NumberFormatException.
		if ((mbustoken.length >= 10) && (mbustoken[9] != null) && (mbustoken[9].length() > 0)) {
			hasmodbusdata = true;
			pneumaticStatAddr = Integer.parseInt(mbustoken[9]);
		}
		String point_descriptor = mbustoken[3];
		String point_name = mbustoken[3];
		String point_id = getPtName(point_descriptor);
		String pointAddr = mbustoken[7];
		// Columns 3, 5, 6 and 7 must exist, and 5 and 6 must parse as integers. Otherwise the
		// exception reaches populatePointInfoFromCSV, whose catch sits outside its loop, so no
		// further lines are read.
		int pointType = Integer.parseInt(mbustoken[6]);
		int tmpreg = Integer.parseInt(mbustoken[5]);
		Integer modbusRegistor = new Integer(pointType);
		
		if (hasmodbusdata) {
			//must be modbus point
			if (point_name.indexOf("Bit") > 0) {
				// Bit positions are the offset above 1100, e.g. 1106 % 1100 = 6 gives "06". A name
				// containing "Bit" takes this branch whatever the register, so 1005 stays 1005 and
				// falls to the blank default below.
				nc = tmpreg % 1100;
				bitPosition = nc;
				isBit = true;
			} else if (point_name.indexOf("Byte") > 0) {
				// Byte positions are the offset above 1000, e.g. 1001 % 1000 = 1. A "Byte" name
				// wins over the range checks, so a register of 1101 yields 101 and a blank byte.
				nc = tmpreg % 1000;
				bytePosition = nc;
				isByte = true;
			} else if ((tmpreg >= 1000) && (tmpreg < 1100)) {
				nc = tmpreg % 1000;
				bytePosition = nc;
				isByte = true;
			} else if (tmpreg >= 1100) {
				nc = tmpreg % 1100; 
				bitPosition = nc;
				isBit = true;
			}
		}

		// CSV points start with empty conditions; their register comes from column 7.
		BJciWT4000LibraryPoint wt4000point = new BJciWT4000LibraryPoint(point_descriptor, point_id, point_name, true);
		wt4000point.setCondition1Test("");
		wt4000point.setCondition2Test("");

		wt4000point.setModbusRegister(pointAddr);


		if (isBit == false) {
			wt4000point.setRegisterBit("");
		} else {
			// Only positions 0, 1, 2, 6, 7 and 10 map to two-digit text; any other, e.g. 1103
			// giving 3, leaves the bit blank.
			switch (bitPosition) {
			case 0:
				wt4000point.setRegisterBit("00");
				break;
			case 1:
				wt4000point.setRegisterBit("01");
				break;
			case 2:
				wt4000point.setRegisterBit("02");
				break;
			case 6:
				wt4000point.setRegisterBit("06");
				break;
			case 7:
				wt4000point.setRegisterBit("07");
				break;
			case 10:
				wt4000point.setRegisterBit("10");
				break;
			default:
				wt4000point.setRegisterBit("");
				break;
			}
		}

		if (isByte == false) {
			wt4000point.setRegisterByte("");
		} else {
			switch (bytePosition) {
			case 0:
				wt4000point.setRegisterByte("L");
				break;
			case 1:
				wt4000point.setRegisterByte("H");
				break;
			case -1:
				wt4000point.setRegisterByte("");
				break;
			default:
				wt4000point.setRegisterByte("");
				break;			
			}
		}
		//only add new ones.
		String pname = (String)pointNamesAdded.get(point_id);
		if (pname == null) {
			pointNamesAdded.put(point_id, point_id);
		
 			fxwt4000ptrows.add(wt4000point);
		}
		
	}
	// returns the text after the second underscore
	private final String getPtName(String ptaddr) {
		String colorstring = "";

		int pindex1 = ptaddr.indexOf("_");
		int pindex2 = ptaddr.indexOf("_", pindex1 + 1);
		colorstring = ptaddr.substring(pindex2+1);
		return colorstring;
	}

	private final boolean isHeader(String astr, int filetype ) {
		boolean aNS = false;

	    int use1pattern = -1;

		switch (filetype) {
		case 1 :
			//Pneumatic Stat
				use1pattern = astr.indexOf("Type String,  Type, ID,  Descriptor, Dev_type, Units,  Modbus Addr, Modbus Register,  UTC register");
			
			if ((use1pattern != -1)) {
				aNS = true;
			}
		}
		
		return aNS;
	}

	protected String getSystemConfigType(XElem element) {
		XElem newitem = null;
		String systemtype = null;
		String systemconfig = null;
		String systemconfigtype = null;


		int numberNodes = element.elems().length;


		// There is no break, so when an id repeats, its last occurrence wins.
		for (int i = 0; i < numberNodes; i++) {
			XElem testelement = element.elems()[i];
			String id = testelement.get("id");
			if ((id != null) && (id.equals("3900"))) {
				systemtype = getPropertyData(testelement, 1, -1, true);
			} else if ((id != null) && (id.equals("3899"))) {
				systemconfig = getPropertyData(testelement, 1, -1, true);
			}
		}
		
		if (systemconfig != null) {
			// Example: system type "A" and config "B" give "A-B". With no 3899 property the type
			// alone is the key.
			systemconfigtype = systemtype + '-' + systemconfig;
		} else {
			systemconfigtype = systemtype;
		}
		return systemconfigtype;
	}

	public void populatePointInfo( XElem element ) {
		int sequenceNumber = 0;

		int numberNodes = element.elems().length;

		// Each child's index is its sequence number; the table is refreshed once, after all
		// children.
		for (int i = 0; i < numberNodes; i++) {
			XElem testelement = element.elems()[i];
			sequenceNumber = i;
			processLibPoint(testelement, sequenceNumber);
		}
		
		FxOrigtable.getModel().updateTable(true);
	}
}
