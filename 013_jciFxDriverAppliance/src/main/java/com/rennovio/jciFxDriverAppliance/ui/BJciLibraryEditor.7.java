package com.rennovio.jciFxDriverAppliance.ui;
import javax.baja.nre.util.Array;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;

/**
 * Dialog that keeps library rows in five Array lists. The update methods write those lists into an
 * XElem tree, and checkIfOKToLoad decides whether rows already loaded may be replaced.
 */
public class BJciLibraryEditor extends BDialog {

    static final Lexicon lex;
	
	/*
	 *   Utility to check whether it is ok to load a new version of the file or not if there is already a file loaded
	 */
	
	private final boolean checkIfOKToLoad(BWidget parent, int filetype)
	{		
		// filetype 0, 1 and 2 test origptrows, fxfecptrows and fxwt4000ptrows, and -1 tests all
		// three. Any other value returns true without asking.
		boolean okToLoad = false;
		System.out.println("filetype is " + filetype);
		// A list counts as loaded only when it has more than one row, so a list with a single row
		// is replaced without a prompt. && binds tighter than ||, so the last clause groups as
		// filetype 2 together with its own size test.
		if (((filetype == 0) && (this.origptrows.size() > 1)) || ((filetype == 1) && (this.fxfecptrows.size() > 1)) || (filetype == 2) && (this.fxwt4000ptrows.size() > 1))
	    {	    		    	
	        int a = BDialog.confirm(parent, lex.getText("libraryEditor.OKToLoad"));
	
	        // 4 is the "yes" answer of the confirm dialog
	        if (a == 4)
	        {
	        	okToLoad = true;
	        }
	        else
	        	okToLoad = false;
	    }
		else if ((filetype == -1) && ((this.origptrows.size() > 1) || (this.fxfecptrows.size() > 1) || (this.fxwt4000ptrows.size() > 1)))
		{
	        // For -1 the user is asked once if any of the three lists is loaded, with the same
	        // prompt and the same yes code of 4.
	        int a = BDialog.confirm(parent, lex.getText("libraryEditor.OKToLoad"));
	
	        if (a == 4)
	        {
	        	okToLoad = true;
	        }
	        else
	        	okToLoad = false;
		}
		else
	    {
			okToLoad = true;
	    }
		return okToLoad;
		
	}

	/*
	 *       Update the XML in the library structures for WT4000 graphics
	 */	
	private final void updateWT4000GraphicsInfo(XElem rootelem)
	{
		//XML tag's and attributes may NOT contain space
		XElem gfxelem = new XElem("Graphics");
		
		// An empty list still appends an empty Graphics element to rootelem.
		for (int i=0;i<WT4000graphicrows.size();i++)
		{
			// Every entry must be a BJciLibraryWT4000GraphicInfo, or this cast throws
			// ClassCastException.
			BJciLibraryWT4000GraphicInfo graphic = (BJciLibraryWT4000GraphicInfo) WT4000graphicrows.get(i);
			
			// The descriptor becomes the element name, so it has to be a legal XML name and not
			// free text.
			XElem gEnt = new XElem(graphic.getGraphicFileDescriptor());
			gEnt.addAttr("Description", graphic.getGraphicDescription());
			gEnt.addAttr("Type", graphic.getGraphicType());
			
			XElem gFile1Ent = new XElem("FileName1");			
			gFile1Ent.addAttr("Condition1", graphic.getFile1condition1Test());			
			gFile1Ent.addAttr("Condition2", graphic.getFile1condition2Test());
			gFile1Ent.addAttr("ExportTag", convertBooleanToString(graphic.getFile1exportTag()));
			gFile1Ent.addAttr("AssoGraphic1Cond1", graphic.getFile1AssoGraphic1Cond1());			
			gFile1Ent.addAttr("AssoGraphic1Cond2", graphic.getFile1AssoGraphic1Cond2());			
			gFile1Ent.addAttr("AssoGraphic1FileName", graphic.getFile1AssoGraphic1FileName());			
			gFile1Ent.addAttr("AssoGraphic2Cond1", graphic.getFile1AssoGraphic2Cond1());			
			gFile1Ent.addAttr("AssoGraphic2Cond2", graphic.getFile1AssoGraphic2Cond2());			
			gFile1Ent.addAttr("AssoGraphic2FileName", graphic.getFile1AssoGraphic2FileName());
			// Only WT4000 graphics carry the three SubDeviceGraphic attributes. updateGraphicsInfo
			// writes the same layout without them.
			gFile1Ent.addAttr("SubDeviceGraphic", graphic.getFile1SubDeviceGraphic());			
			gFile1Ent.addAttr("SubDeviceGraphicCond1", graphic.getFile1SubDeviceGraphicCond1());			
			gFile1Ent.addAttr("SubDeviceGraphicCond2", graphic.getFile1SubDeviceGraphicCond2());		
			gFile1Ent.addText(graphic.getFile1Name());
			
			XElem gFile2Ent = new XElem("FileName2");			
			gFile2Ent.addAttr("Condition1", graphic.getFile2condition1Test());			
			gFile2Ent.addAttr("Condition2", graphic.getFile2condition2Test());
			gFile2Ent.addAttr("ExportTag", convertBooleanToString(graphic.getFile2exportTag()));
			gFile2Ent.addAttr("AssoGraphic1Cond1", graphic.getFile2AssoGraphic1Cond1());			
			gFile2Ent.addAttr("AssoGraphic1Cond2", graphic.getFile2AssoGraphic1Cond2());			
			gFile2Ent.addAttr("AssoGraphic1FileName", graphic.getFile2AssoGraphic1FileName());			
			gFile2Ent.addAttr("AssoGraphic2Cond1", graphic.getFile2AssoGraphic2Cond1());			
			gFile2Ent.addAttr("AssoGraphic2Cond2", graphic.getFile2AssoGraphic2Cond2());			
			gFile2Ent.addAttr("AssoGraphic2FileName", graphic.getFile2AssoGraphic2FileName());
			gFile2Ent.addAttr("SubDeviceGraphic", graphic.getFile2SubDeviceGraphic());			
			gFile2Ent.addAttr("SubDeviceGraphicCond1", graphic.getFile2SubDeviceGraphicCond1());			
			gFile2Ent.addAttr("SubDeviceGraphicCond2", graphic.getFile2SubDeviceGraphicCond2());
			gFile2Ent.addText(graphic.getFile2Name());
			
			XElem gFile3Ent = new XElem("FileName3");				
			gFile3Ent.addAttr("Condition1", graphic.getFile3condition1Test());			
			gFile3Ent.addAttr("Condition2", graphic.getFile3condition2Test());
			gFile3Ent.addAttr("ExportTag", convertBooleanToString(graphic.getFile3exportTag()));
			gFile3Ent.addAttr("AssoGraphic1Cond1", graphic.getFile3AssoGraphic1Cond1());			
			gFile3Ent.addAttr("AssoGraphic1Cond2", graphic.getFile3AssoGraphic1Cond2());			
			gFile3Ent.addAttr("AssoGraphic1FileName", graphic.getFile3AssoGraphic1FileName());			
			gFile3Ent.addAttr("AssoGraphic2Cond1", graphic.getFile3AssoGraphic2Cond1());			
			gFile3Ent.addAttr("AssoGraphic2Cond2", graphic.getFile3AssoGraphic2Cond2());			
			gFile3Ent.addAttr("AssoGraphic2FileName", graphic.getFile3AssoGraphic2FileName());	
			gFile3Ent.addAttr("SubDeviceGraphic", graphic.getFile3SubDeviceGraphic());			
			gFile3Ent.addAttr("SubDeviceGraphicCond1", graphic.getFile3SubDeviceGraphicCond1());			
			gFile3Ent.addAttr("SubDeviceGraphicCond2", graphic.getFile3SubDeviceGraphicCond2());	
			gFile3Ent.addText(graphic.getFile3Name());
			
			// The file children always come out in the order FileName1, FileName2, FileName3.
			gEnt.addContent(gFile1Ent);
			gEnt.addContent(gFile2Ent);
			gEnt.addContent(gFile3Ent);
			
			gfxelem.addContent(gEnt);
								
		}
		rootelem.addContent(gfxelem);
	}

	/*
	 *    Update the XML in the library structures for Graphics information
	 */	
	public void updateGraphicsInfo(XElem rootelem)
	{
		//XML tag's and attributes may NOT contain space
		XElem gfxelem = new XElem("Graphics");
		
		// An empty list still appends an empty Graphics element.
		for (int i=0;i<fxfecgraphicrows.size();i++)
		{
			// Every entry must be a BJciLibraryGraphicInfo, or this cast throws
			// ClassCastException.
			BJciLibraryGraphicInfo graphic = (BJciLibraryGraphicInfo) fxfecgraphicrows.get(i);
			
			XElem gEnt = new XElem(graphic.getGraphicFileDescriptor());
			gEnt.addAttr("Description", graphic.getGraphicDescription());
			gEnt.addAttr("Type", graphic.getGraphicType());
			
			XElem gFile1Ent = new XElem("FileName1");			
			gFile1Ent.addAttr("Condition1", graphic.getFile1condition1Test());			
			gFile1Ent.addAttr("Condition2", graphic.getFile1condition2Test());
			gFile1Ent.addAttr("ExportTag", convertBooleanToString(graphic.getFile1exportTag()));
			gFile1Ent.addAttr("AssoGraphic1Cond1", graphic.getFile1AssoGraphic1Cond1());			
			gFile1Ent.addAttr("AssoGraphic1Cond2", graphic.getFile1AssoGraphic1Cond2());			
			gFile1Ent.addAttr("AssoGraphic1FileName", graphic.getFile1AssoGraphic1FileName());			
			gFile1Ent.addAttr("AssoGraphic2Cond1", graphic.getFile1AssoGraphic2Cond1());			
			gFile1Ent.addAttr("AssoGraphic2Cond2", graphic.getFile1AssoGraphic2Cond2());			
			gFile1Ent.addAttr("AssoGraphic2FileName", graphic.getFile1AssoGraphic2FileName());		
			gFile1Ent.addText(graphic.getFile1Name());
			
			XElem gFile2Ent = new XElem("FileName2");			
			gFile2Ent.addAttr("Condition1", graphic.getFile2condition1Test());			
			gFile2Ent.addAttr("Condition2", graphic.getFile2condition2Test());
			gFile2Ent.addAttr("ExportTag", convertBooleanToString(graphic.getFile2exportTag()));
			gFile2Ent.addAttr("AssoGraphic1Cond1", graphic.getFile2AssoGraphic1Cond1());			
			gFile2Ent.addAttr("AssoGraphic1Cond2", graphic.getFile2AssoGraphic1Cond2());			
			gFile2Ent.addAttr("AssoGraphic1FileName", graphic.getFile2AssoGraphic1FileName());			
			gFile2Ent.addAttr("AssoGraphic2Cond1", graphic.getFile2AssoGraphic2Cond1());			
			gFile2Ent.addAttr("AssoGraphic2Cond2", graphic.getFile2AssoGraphic2Cond2());			
			gFile2Ent.addAttr("AssoGraphic2FileName", graphic.getFile2AssoGraphic2FileName());			
			gFile2Ent.addText(graphic.getFile2Name());
			
			XElem gFile3Ent = new XElem("FileName3");				
			gFile3Ent.addAttr("Condition1", graphic.getFile3condition1Test());			
			gFile3Ent.addAttr("Condition2", graphic.getFile3condition2Test());
			gFile3Ent.addAttr("ExportTag", convertBooleanToString(graphic.getFile3exportTag()));
			gFile3Ent.addAttr("AssoGraphic1Cond1", graphic.getFile3AssoGraphic1Cond1());			
			gFile3Ent.addAttr("AssoGraphic1Cond2", graphic.getFile3AssoGraphic1Cond2());			
			gFile3Ent.addAttr("AssoGraphic1FileName", graphic.getFile3AssoGraphic1FileName());			
			gFile3Ent.addAttr("AssoGraphic2Cond1", graphic.getFile3AssoGraphic2Cond1());			
			gFile3Ent.addAttr("AssoGraphic2Cond2", graphic.getFile3AssoGraphic2Cond2());			
			gFile3Ent.addAttr("AssoGraphic2FileName", graphic.getFile3AssoGraphic2FileName());				
			gFile3Ent.addText(graphic.getFile3Name());
			
			gEnt.addContent(gFile1Ent);
			gEnt.addContent(gFile2Ent);
			gEnt.addContent(gFile3Ent);
			
			gfxelem.addContent(gEnt);
								
		}
		rootelem.addContent(gfxelem);
	}

	/*
	 *      Update the XML in the library structures for CAF/FX Points list
	 */
	public void updateFXFECPointInfo(XElem rootelem)
	{
		
		//XML tag's and attributes may NOT contain space
        
		XElem objects = new XElem("Objects");
		// The Objects wrapper is appended to rootelem even when there are no rows.
		for (int i=0;i<fxfecptrows.size();i++)
		{
			//XML tag's and attributes may NOT contain space
			BJciFXFECLibraryPoint point = (BJciFXFECLibraryPoint) fxfecptrows.get(i);
			
			XElem object = new XElem("Object");
			object.addAttr("BACoid", point.getCAFBacoid());			
			object.addAttr("Import", convertBooleanToString(point.getImportEnabled()));
			object.addAttr("PCTPointName", point.getProfileName());
			object.addAttr("FXName", point.getStandardName());
			object.addAttr("FXDesc", point.getDescription());			
			object.addAttr("PointOrder", point.getPointOrder());
			object.addAttr("ExportTag", convertBooleanToString(point.getExportTag()));
			object.addAttr("Condition1", point.getCondition1Test());			
			object.addAttr("Condition2", point.getCondition2Test());
			
			// bacnetProperty is written only when the conversion returns non-empty text. Otherwise
			// the attribute is left out, not written empty.
			String numStr = this.convertNameToNum(point.getBacnetProperty());
			if ((numStr != null) && (numStr.length() > 0) && (!numStr.equals("")))
			  	object.addAttr("bacnetProperty", numStr);
			
			XElem extensions = new XElem("Extensions");
			// Schedule is always written from false, whatever the point holds.
			extensions.addAttr("Schedule", convertBooleanToString(false));
			extensions.addAttr("Totalization", convertBooleanToString(point.getTotalizationEnabled()));
			extensions.addAttr("Alarm", convertBooleanToString(point.getAlarmEnabled()));
			
			XElem trend = new XElem("Trend");
			trend.addAttr("Interval", convertBooleanToString(point.getIntervalTrendEnabled()));
			trend.addAttr("Interval_Time", point.getTrendInterval());
			trend.addAttr("COV", convertBooleanToString(point.getCovTrendEnabled()));
			trend.addAttr("COV_Tolerence", point.getTrendTolerance());
			
			// The Alarm subtree is a fixed template. Every Alarm, High, Low and Deadband attribute
			// is written empty for each point, and no point value reaches it.
			XElem alarm = new XElem("Alarm");
			XElem binary = new XElem("Binary");
			XElem binElem1 = new XElem("Off_Normal");
			binElem1.addAttr("Alarm", "");			
			XElem binElem2 = new XElem("Fault");
			binElem2.addAttr("Alarm", "");
			binary.addContent(binElem1);
			binary.addContent(binElem2);
			alarm.addContent(binary);
			
			XElem numeric = new XElem("Numeric");
			XElem numElem1 = new XElem("Off_Normal");
			numElem1.addAttr("High", "");
			numElem1.addAttr("Low", "");
			numElem1.addAttr("Deadband", "");
			XElem numElem2 = new XElem("Fault");
			numElem2.addAttr("High", "");
			numElem2.addAttr("Low", "");
			numElem2.addAttr("Deadband", "");
			numeric.addContent(numElem1);
			numeric.addContent(numElem2);
			alarm.addContent(numeric);			
			
			XElem enumerr = new XElem("Enum");
			XElem enumElem1 = new XElem("Off_Normal");
			enumElem1.addAttr("High", "");
			enumElem1.addAttr("Low", "");
			XElem enumElem2 = new XElem("Fault");
			enumElem2.addAttr("High", "");
			enumElem2.addAttr("Low", "");
			enumerr.addContent(enumElem1);
			enumerr.addContent(enumElem2);
			alarm.addContent(enumerr);			
			
			extensions.addContent(trend);
			extensions.addContent(alarm);
				
			object.addContent(extensions);
			objects.addContent(object);
		}
		rootelem.addContent(objects);	
	}
	
	/*
	 *      Update the XML in the library structures for Original Points list
	 */	
	public void updatePointInfo(XElem rootelem) 
	{
		// Original points go straight under rootelem with no wrapper element, one element per
		// point, named by its profile name. An empty list adds nothing.
		for (int i=0;i<origptrows.size();i++)
		{
			//XML tag's and attributes may NOT contain space
			BJciFXOrigLibraryPoint point = (BJciFXOrigLibraryPoint) origptrows.get(i);
			
			XElem child = new XElem(point.getProfileName());
			// The boolean attributes here use stringifyBoolean, while the CAF/FX and graphics
			// writers use convertBooleanToString.
			child.addAttr("Import", stringifyBoolean(point.getImportEnabled()));			
			child.addAttr("Name", point.getStandardName());
			child.addAttr("Description", point.getDescription());
			child.addAttr("Condition_Name1", point.getCondition1Name());
			child.addAttr("Condition1", point.getCondition1Test());
			child.addAttr("Condition_Name2", point.getCondition2Name());
			child.addAttr("Condition2", point.getCondition2Test());
			child.addAttr("Condition_Name3", point.getCondition3Name());
			child.addAttr("Condition3", point.getCondition3Test());
			child.addAttr("Alternate_SI_Units", point.getAlternateSIUnits());
			child.addAttr("Alternate_US_Units", point.getAlternateUSUnits());			
			child.addAttr("PointOrder", point.getPointOrder());
			
			XElem extensions = new XElem("Extensions");
			extensions.addAttr("Schedule", stringifyBoolean(false));
			extensions.addAttr("Totalization", stringifyBoolean(point.getTotalizationEnabled()));
			extensions.addAttr("Alarm", stringifyBoolean(point.getAlarmEnabled()));
			
			XElem trend = new XElem("Trend");
			trend.addAttr("Interval", stringifyBoolean(point.getIntervalTrendEnabled()));
			trend.addAttr("Interval_Time", point.getTrendInterval());
			trend.addAttr("COV", stringifyBoolean(point.getCovTrendEnabled()));
			trend.addAttr("COV_Tolerence", point.getTrendTolerance());
			
			XElem alarm = new XElem("Alarm");
			XElem binary = new XElem("Binary");
			XElem binElem1 = new XElem("Off_Normal");
			binElem1.addAttr("Alarm", "");			
			XElem binElem2 = new XElem("Fault");
			binElem2.addAttr("Alarm", "");
			binary.addContent(binElem1);
			binary.addContent(binElem2);
			alarm.addContent(binary);
			
			XElem numeric = new XElem("Numeric");
			XElem numElem1 = new XElem("Off_Normal");
			numElem1.addAttr("High", "");
			numElem1.addAttr("Low", "");
			numElem1.addAttr("Deadband", "");
			XElem numElem2 = new XElem("Fault");
			numElem2.addAttr("High", "");
			numElem2.addAttr("Low", "");
			numElem2.addAttr("Deadband", "");
			numeric.addContent(numElem1);
			numeric.addContent(numElem2);
			alarm.addContent(numeric);		
			
			XElem enumerr = new XElem("Enum");
			XElem enumElem1 = new XElem("Off_Normal");
			enumElem1.addAttr("High", "");
			enumElem1.addAttr("Low", "");
			XElem enumElem2 = new XElem("Fault");
			enumElem2.addAttr("High", "");
			enumElem2.addAttr("Low", "");
			enumerr.addContent(enumElem1);
			enumerr.addContent(enumElem2);
			alarm.addContent(enumerr);			
			
			extensions.addContent(trend);
			extensions.addContent(alarm);
				
			child.addContent(extensions);
				
			rootelem.addContent(child);
		}
	}
	/**
	 * The result is capitalised: true gives "True" and false gives "False".
	 */
	private final String stringifyBoolean(boolean tempFlag)
	{
		if (tempFlag)
			return ("True");
		else
			return ("False");
	}
	/**
	 * These rows are tested for filetype 0 in checkIfOKToLoad and written by updatePointInfo.
	 */
	Array origptrows;
	/**
	 * These rows are tested for filetype 1 and written by updateFXFECPointInfo.
	 */
	Array fxfecptrows;
    /**
     * Written by updateGraphicsInfo.
     */
    Array fxfecgraphicrows;
    /**
     * Tested for filetype 2 in checkIfOKToLoad.
     */
    Array fxwt4000ptrows;
    /**
     * Written by updateWT4000GraphicsInfo.
     */
    Array WT4000graphicrows;
  	
}
