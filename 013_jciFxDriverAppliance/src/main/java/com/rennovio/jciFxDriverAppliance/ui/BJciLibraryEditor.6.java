package com.rennovio.jciFxDriverAppliance.ui;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XWriter;

/**
 * Dialog for editing a system library: it fills the edit widgets from point and graphic rows,
 * picks library and resource files, and writes the library as a SysLibrary XML file.
 */
public class BJciLibraryEditor extends BDialog
  {
    final static Lexicon lex;

    BTextField libraryDescEdit;
    BTextField authorNameEdit;
    BTextField versionNumberEdit;
    BTextField versionDateEdit;
    BTextField internalNameEdit;
    BTextField stdNameEdit;
    BTextField stdDescEdit;
    BTextField bacoidEdit;
    BToggleButton importCheck;
    BToggleButton alarmCheck;
    BToggleButton totalizationCheck;
    BToggleButton covTrendCheck;
    BToggleButton intvTrendCheck;
    BToggleButton exportCheck;
    BTextField trendIntervalEdit;
    BTextField trendToleranceEdit;
    BTextField condition1TestEdit;
    BTextField condition2TestEdit;
    BTextField pointOrderEdit;
    BListDropDown bacnetPropertyDropDown;
    BTextField modbusRegisterEdit;
    BListDropDown modbusRegisterByteDropDown;
    BListDropDown modbusRegisterBitDropDown;

    BTextField stdGraphicDescriptorEdit;
    BTextField stdGraphicDescriptionEdit;
    BListDropDown stdGraphicTypeDropDown;

    BToggleButton exportFile1Check;
    BToggleButton exportFile2Check;
    BToggleButton exportFile3Check;

    BTextField File1NameEdit;
    BTextField File2NameEdit;
    BTextField File3NameEdit;

    BTextField condition1File1Edit;
    BTextField condition2File1Edit;

    BTextField condition1File2Edit;
    BTextField condition2File2Edit;

    BTextField condition1File3Edit;
    BTextField condition2File3Edit;
    BTextField File1AssocFile1NameEdit;
    BTextField File1AssocFile2NameEdit;

    BTextField File2AssocFile1NameEdit;
    BTextField File2AssocFile2NameEdit;

    BTextField File3AssocFile1NameEdit;
    BTextField File3AssocFile2NameEdit;

    BTextField File1Condition1AssocFile1Edit;
    BTextField File1Condition2AssocFile1Edit;
    BTextField File1Condition1AssocFile2Edit;
    BTextField File1Condition2AssocFile2Edit;

    BTextField File2Condition1AssocFile1Edit;
    BTextField File2Condition2AssocFile1Edit;
    BTextField File2Condition1AssocFile2Edit;
    BTextField File2Condition2AssocFile2Edit;

    BTextField File3Condition1AssocFile1Edit;
    BTextField File3Condition2AssocFile1Edit;
    BTextField File3Condition1AssocFile2Edit;
    BTextField File3Condition2AssocFile2Edit;

    BTextField File1SubDeviceFile1NameEdit;
    BTextField File1Condition1SubDeviceFile1Edit;
    BTextField File1Condition2SubDeviceFile1Edit;

    BTextField File2SubDeviceFile1NameEdit;
    BTextField File2Condition1SubDeviceFile1Edit;
    BTextField File2Condition2SubDeviceFile1Edit;

    BTextField File3SubDeviceFile1NameEdit;
    BTextField File3Condition1SubDeviceFile1Edit;
    BTextField File3Condition2SubDeviceFile1Edit;

    /**
     * Row lists for the plain, FXFEC graphic and WT4000 point tables; updateWT4000PointInfo writes
     * fxwt4000ptrows in list order.
     */
    Array origptrows;
    Array fxfecgraphicrows;
    Array fxwt4000ptrows;

    /**
     * Null until the first library chooser builds it; afterwards both save and open start from the
     * same location.
     */
    String libstartdir;
    String lastResourcedir;
    /**
     * Selects the XML layout written by updateLibraryInfo: 1 writes FXFEC graphics and points, 2
     * writes WT4000 graphics and points, anything else writes the plain point rows.
     */
    private int libraryType;

    /**
     * Fill in the edit dialog with profile point data.
     */
    public void doFillPointEdit(BJciFXFECLibraryPoint pinfo)
    {
      internalNameEdit.setText(pinfo.getProfileName());
      stdNameEdit.setText(pinfo.getStandardName());
      stdDescEdit.setText(pinfo.getDescription());
      bacoidEdit.setText(pinfo.getCAFBacoid());
      importCheck.setSelected(pinfo.getImportEnabled());
      covTrendCheck.setSelected(pinfo.getCovTrendEnabled());
      intvTrendCheck.setSelected(pinfo.getIntervalTrendEnabled());
      trendToleranceEdit.setText(pinfo.getTrendTolerance());
      alarmCheck.setSelected(pinfo.getAlarmEnabled());
      totalizationCheck.setSelected(pinfo.getTotalizationEnabled());
      trendIntervalEdit.setText(pinfo.getTrendInterval());
      trendToleranceEdit.setText(pinfo.getTrendTolerance());
      condition1TestEdit.setText(pinfo.getCondition1Test());
      condition2TestEdit.setText(pinfo.getCondition2Test());
      pointOrderEdit.setText(pinfo.getPointOrder());
      exportCheck.setSelected(pinfo.getExportTag());
      // Only this overload sets the BACnet property; widgets not set here keep what was shown
      // before.
      bacnetPropertyDropDown.getList().setSelectedItem(pinfo.getBacnetProperty());
      // Repaint so the collapsed drop-down shows the newly selected item.
      bacnetPropertyDropDown.repaint();
    }

    /**
     * Fill in the edit dialog with profile point data.
     */
    public void doFillPointEdit(BJciWT4000LibraryPoint pinfo)
    {
      internalNameEdit.setText(pinfo.getProfileName());
      stdNameEdit.setText(pinfo.getStandardName());
      stdDescEdit.setText(pinfo.getDescription());
      // Only this overload sets the Modbus register, byte and bit; the BACnet drop-down keeps its
      // previous selection.
      modbusRegisterEdit.setText(pinfo.getModbusRegister());
      modbusRegisterByteDropDown.getList().setSelectedItem(pinfo.getRegisterByte());
      modbusRegisterByteDropDown.repaint();
      modbusRegisterBitDropDown.getList().setSelectedItem(pinfo.getRegisterBit());
      modbusRegisterBitDropDown.repaint();
      importCheck.setSelected(pinfo.getImportEnabled());
      covTrendCheck.setSelected(pinfo.getCovTrendEnabled());
      intvTrendCheck.setSelected(pinfo.getIntervalTrendEnabled());
      trendToleranceEdit.setText(pinfo.getTrendTolerance());
      alarmCheck.setSelected(pinfo.getAlarmEnabled());
      totalizationCheck.setSelected(pinfo.getTotalizationEnabled());
      trendIntervalEdit.setText(pinfo.getTrendInterval());
      trendToleranceEdit.setText(pinfo.getTrendTolerance());
      condition1TestEdit.setText(pinfo.getCondition1Test());
      condition2TestEdit.setText(pinfo.getCondition2Test());
      pointOrderEdit.setText(pinfo.getPointOrder());
      exportCheck.setSelected(pinfo.getExportTag());
    }


    /**
     * Appends one placeholder point whose profile and standard names get "-0" appended; each call
     * adds another row.
     */
    public void doLoadLibValue()
    {
      for(int i = 0; i < 1; i++)
      {
        BJciFXOrigLibraryPoint pinfo;
        pinfo = new BJciFXOrigLibraryPoint();
        pinfo.setProfileName(pinfo.getProfileName()+'-'+ i);
        pinfo.setStandardName(pinfo.getStandardName()+'-'+ i);
        origptrows.add(pinfo);
      }
    }
    /**
     * Appends one graphic row with a fixed descriptor, description and type; each call adds
     * another identical row.
     */
    public void doLoadGraphicValue()
    {
      for(int i = 0; i < 1; i++)
      {
        BJciLibraryGraphicInfo pinfo;
        pinfo = new BJciLibraryGraphicInfo();
        pinfo.setGraphicFileDescriptor("PX1File");
        pinfo.setGraphicDescription("Main WB Graphic");
        pinfo.setGraphicType("WB");
        fxfecgraphicrows.add(pinfo);
      }
    }

    /**
     * Fill in the edit dialog with profile graphic data.
     */
    public void doFillGraphicEdit(BJciLibraryWT4000GraphicInfo pinfo)
    {
      // Fills every graphic field, including the sub-device graphic and its two conditions for
      // each of the three files.
      stdGraphicDescriptorEdit.setText(pinfo.getGraphicFileDescriptor());
      stdGraphicDescriptionEdit.setText(pinfo.getGraphicDescription());
      File1NameEdit.setText(pinfo.getFile1Name());
      File2NameEdit.setText(pinfo.getFile2Name());
      File3NameEdit.setText(pinfo.getFile3Name());
      stdGraphicTypeDropDown.setSelectedItem(pinfo.getGraphicType());
      exportFile1Check.setSelected(pinfo.getFile1exportTag());
      exportFile2Check.setSelected(pinfo.getFile2exportTag());
      exportFile3Check.setSelected(pinfo.getFile3exportTag());
      condition1File1Edit.setText(pinfo.getFile1condition1Test());
      condition2File1Edit.setText(pinfo.getFile1condition2Test());
      condition1File2Edit.setText(pinfo.getFile2condition1Test());
      condition2File2Edit.setText(pinfo.getFile2condition2Test());
      condition1File3Edit.setText(pinfo.getFile3condition1Test());
      condition2File3Edit.setText(pinfo.getFile3condition2Test());
      File1AssocFile1NameEdit.setText(pinfo.getFile1AssoGraphic1FileName());
      File1Condition1AssocFile1Edit.setText(pinfo.getFile1AssoGraphic1Cond1());
      File1Condition2AssocFile1Edit.setText(pinfo.getFile1AssoGraphic1Cond2());
      File1AssocFile2NameEdit.setText(pinfo.getFile1AssoGraphic2FileName());
      File1Condition1AssocFile2Edit.setText(pinfo.getFile1AssoGraphic2Cond1());
      File1Condition2AssocFile2Edit.setText(pinfo.getFile1AssoGraphic2Cond2());
      File1SubDeviceFile1NameEdit.setText(pinfo.getFile1SubDeviceGraphic());
      File1Condition1SubDeviceFile1Edit.setText(pinfo.getFile1SubDeviceGraphicCond1());
      File1Condition2SubDeviceFile1Edit.setText(pinfo.getFile1SubDeviceGraphicCond2());
      File2AssocFile1NameEdit.setText(pinfo.getFile2AssoGraphic1FileName());
      File2Condition1AssocFile1Edit.setText(pinfo.getFile2AssoGraphic1Cond1());
      File2Condition2AssocFile1Edit.setText(pinfo.getFile2AssoGraphic1Cond2());
      File2AssocFile2NameEdit.setText(pinfo.getFile2AssoGraphic2FileName());
      File2Condition1AssocFile2Edit.setText(pinfo.getFile2AssoGraphic2Cond1());
      File2Condition2AssocFile2Edit.setText(pinfo.getFile2AssoGraphic2Cond2());
      File2SubDeviceFile1NameEdit.setText(pinfo.getFile2SubDeviceGraphic());
      File2Condition1SubDeviceFile1Edit.setText(pinfo.getFile2SubDeviceGraphicCond1());
      File2Condition2SubDeviceFile1Edit.setText(pinfo.getFile2SubDeviceGraphicCond2());
      File3AssocFile1NameEdit.setText(pinfo.getFile3AssoGraphic1FileName());
      File3Condition1AssocFile1Edit.setText(pinfo.getFile3AssoGraphic1Cond1());
      File3Condition2AssocFile1Edit.setText(pinfo.getFile3AssoGraphic1Cond2());
      File3AssocFile2NameEdit.setText(pinfo.getFile3AssoGraphic2FileName());
      File3Condition1AssocFile2Edit.setText(pinfo.getFile3AssoGraphic2Cond1());
      File3Condition2AssocFile2Edit.setText(pinfo.getFile3AssoGraphic2Cond2());
      File3SubDeviceFile1NameEdit.setText(pinfo.getFile3SubDeviceGraphic());
      File3Condition1SubDeviceFile1Edit.setText(pinfo.getFile3SubDeviceGraphicCond1());
      File3Condition2SubDeviceFile1Edit.setText(pinfo.getFile3SubDeviceGraphicCond2());
    }

    /**
     * Fill in the edit dialog with profile graphic data.
     */
    public void doFillGraphicEdit(BJciLibraryGraphicInfo pinfo)
    {
      // This overload does not set the sub-device graphic fields, so they keep whatever text they
      // showed before.
      stdGraphicDescriptorEdit.setText(pinfo.getGraphicFileDescriptor());
      stdGraphicDescriptionEdit.setText(pinfo.getGraphicDescription());
      File1NameEdit.setText(pinfo.getFile1Name());
      File2NameEdit.setText(pinfo.getFile2Name());
      File3NameEdit.setText(pinfo.getFile3Name());
      stdGraphicTypeDropDown.setSelectedItem(pinfo.getGraphicType());
      exportFile1Check.setSelected(pinfo.getFile1exportTag());
      exportFile2Check.setSelected(pinfo.getFile2exportTag());
      exportFile3Check.setSelected(pinfo.getFile3exportTag());
      condition1File1Edit.setText(pinfo.getFile1condition1Test());
      condition2File1Edit.setText(pinfo.getFile1condition2Test());
      condition1File2Edit.setText(pinfo.getFile2condition1Test());
      condition2File2Edit.setText(pinfo.getFile2condition2Test());
      condition1File3Edit.setText(pinfo.getFile3condition1Test());
      condition2File3Edit.setText(pinfo.getFile3condition2Test());
      File1AssocFile1NameEdit.setText(pinfo.getFile1AssoGraphic1FileName());
      File1Condition1AssocFile1Edit.setText(pinfo.getFile1AssoGraphic1Cond1());
      File1Condition2AssocFile1Edit.setText(pinfo.getFile1AssoGraphic1Cond2());
      File1AssocFile2NameEdit.setText(pinfo.getFile1AssoGraphic2FileName());
      File1Condition1AssocFile2Edit.setText(pinfo.getFile1AssoGraphic2Cond1());
      File1Condition2AssocFile2Edit.setText(pinfo.getFile1AssoGraphic2Cond2());
      File2AssocFile1NameEdit.setText(pinfo.getFile2AssoGraphic1FileName());
      File2Condition1AssocFile1Edit.setText(pinfo.getFile2AssoGraphic1Cond1());
      File2Condition2AssocFile1Edit.setText(pinfo.getFile2AssoGraphic1Cond2());
      File2AssocFile2NameEdit.setText(pinfo.getFile2AssoGraphic2FileName());
      File2Condition1AssocFile2Edit.setText(pinfo.getFile2AssoGraphic2Cond1());
      File2Condition2AssocFile2Edit.setText(pinfo.getFile2AssoGraphic2Cond2());
      File3AssocFile1NameEdit.setText(pinfo.getFile3AssoGraphic1FileName());
      File3Condition1AssocFile1Edit.setText(pinfo.getFile3AssoGraphic1Cond1());
      File3Condition2AssocFile1Edit.setText(pinfo.getFile3AssoGraphic1Cond2());
      File3AssocFile2NameEdit.setText(pinfo.getFile3AssoGraphic2FileName());
      File3Condition1AssocFile2Edit.setText(pinfo.getFile3AssoGraphic2Cond1());
      File3Condition2AssocFile2Edit.setText(pinfo.getFile3AssoGraphic2Cond2());
    }

    /**
    * Return the filename from the fileChooser as a string
    **/
    public String getFileNameToSave()
    {
      // A cancelled chooser yields an empty string; on an exception the trace is printed and
      // whatever name was reached so far is returned, which can still be null.
      String file = null;
      try
      {
        // The start directory is built once and shared with getFileNameToOpen; backslashes become
        // slashes, so a home of "C:\niagara" gives "file:/C:/niagara/jciStandards/sysLib".
        if(libstartdir == null)
        {
          String path = Sys.getBajaHome().getPath();
          libstartdir = path + '/' + "jciStandards/sysLib";
          libstartdir = TextUtil.replace(libstartdir, "\\", "/");
          libstartdir = "file:/" + libstartdir;
        }
        BOrd dir = BOrd.make(libstartdir);
        BFileChooser chooser = BFileChooser.makeSave(this);
        ExtFileFilter ff = new ExtFileFilter(lex.getText("libraryEditor.LibFileFilter"),
        new String[] {"xml", "XML"});
        chooser.addFilter(ff);
        chooser.setCurrentDirectory(dir);
        BOrd ord = chooser.show();
        file = ord != null ? ord.toString() : "";
        if (file.length() > 0)
        {
          // if we came from a zip file, strip off the trailing ZIP info
          file = ord.relativizeToHost().toString();
          int i = file.toLowerCase().indexOf("|zip:");
          // Only a "|zip:" found after the first character is cut, so "file:/x/lib.jar|zip:/a.xml"
          // becomes "file:/x/lib.jar"; a match at position 0 leaves the name as it is.
          if (i > 0)
          file = file.substring(0, i);
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      return file;
    }

/**
* Return the filename from the fileChooser as a string
**/
    public String getFileNameToOpen(boolean resource)
    {
      String file = null;
      String libfile;

      if(resource)
      {
        // Resource files may be apd, caf or csv in either case; the chooser starts at the last
        // resource location once one has been picked.
        BFileChooser chooser = BFileChooser.makeOpen(getOwner());
        ExtFileFilter ff = new ExtFileFilter(lex.getText("libraryEditor.ResourceFileFilter"),
           new String[] {"apd", "APD", "caf", "CAF", "csv", "CSV"});
        chooser.addFilter(ff);

        if(lastResourcedir != null)
        {
          chooser.setCurrentDirectory(BOrd.make(lastResourcedir));
        }

        BOrd ord = chooser.show();
        file = ord != null ? ord.toString() : "";
        if (file.length() > 0)
        {
          // if we came from a zip file, strip off the trailing ZIP info
          file = ord.relativizeToHost().toString();
          int i = file.toLowerCase().indexOf("|zip:");
          if (i > 0)
            file = file.substring(0, i);

          // The chosen resource's path is remembered so the next resource chooser starts there;
          // library choosers use libstartdir instead and never change it.
          BIFile filetogetdir = (BIFile)BOrd.make(file).resolve().get();
          lastResourcedir = filetogetdir.getFilePath().toString();
        }
      }
      else
      {
        if(libstartdir == null)
        {
          String path = Sys.getBajaHome().getPath();
          libstartdir = path + '/' + "jciStandards/sysLib";
          libstartdir = TextUtil.replace(libstartdir, "\\", "/");
          libstartdir = "file:/" + libstartdir;
        }

        BOrd dir = BOrd.make(libstartdir);
        BFileChooser chooser = BFileChooser.makeOpen(getOwner());
        ExtFileFilter ff = new ExtFileFilter(lex.getText("libraryEditor.LibFileFilter"),
           new String[] {"xml", "XML"});
        chooser.addFilter(ff);
        chooser.setCurrentDirectory(dir);
        BOrd ord = chooser.show();
        file = ord != null ? ord.toString() : "";
        if (file.length() > 0)
        {
          // if we came from a zip file, strip off the trailing ZIP info
          file = ord.relativizeToHost().toString();
          int i = file.toLowerCase().indexOf("|zip:");
          if (i > 0)
            file = file.substring(0, i);
        }
      }

      boolean correctExtension= false;


      if(resource)
      {
        libfile = lex.getText("libraryEditor.needResourcefile");
        correctExtension = validateFileExtension(file, resource, getOwner(), libfile);
      }
      else
      {
        libfile = lex.getText("libraryEditor.needXMLLibfile");
        correctExtension = validateFileExtension(file, resource, getOwner(), libfile);
      }

      // A cancelled chooser leaves the name empty, which also fails the extension check, so
      // cancelling shows the failure message and the caller gets null rather than an empty string.
      if(correctExtension)
        return file;
      else
        return null;
    }

    private final boolean validateFileExtension(String file, boolean resource, BWidget widget,
      String failedmessage)
    {
      boolean rtn = false;

      if(resource)
      {
        // Matching is by suffix, case-insensitive and without the dot, so "points.CSV" passes, as
        // does any name that merely ends in "csv"; a null name always fails and shows the message.
        if(file == null ||
           !(file.toLowerCase().endsWith("apd") ||
             file.toLowerCase().endsWith("caf") ||
             file.toLowerCase().endsWith("csv")))
          message(widget, failedmessage);
        else
          rtn = true;
      }
      else
      {
        if(file == null || !file.toLowerCase().endsWith("xml"))
          message(widget, failedmessage);
        else
          rtn = true;
      }

      return rtn;
    }

    private final String updateFileExtension(String filename, String newExt)
    {
      // Only the text after the last dot is replaced, so "lib.v2.xml" with "caf" becomes
      // "lib.v2.caf".
      String[] words = TextUtil.split(filename, '.');
      words[words.length - 1] = newExt;
      return TextUtil.join(words, '.');
    }

    /**
    *  Save the library information into the indicated xml file
    **/
    public void updateLibraryInfo(String libpath)
    {
      try
      {
        libpath = TextUtil.replace(libpath, "\\", "/");
        BOrd bord = BOrd.make(libpath);
        // The ord must resolve to a BIFile held in a BLocalFileStore, because XWriter needs a
        // local java.io.File; anything else throws, the stack trace is printed and the caller gets
        // no signal that nothing was saved.
        BIFile bfile = (BIFile)bord.resolve().get();
        BLocalFileStore bstore = (BLocalFileStore)bfile.getStore();
        File file = bstore.getLocalFile();
        String param = file.toString();

        XWriter writer = new XWriter(new File(param));
        writer.prolog();
        {

          XElem root= new XElem("SysLibrary");

          root.addAttr("Description", libraryDescEdit.getText());
          root.addAttr("Author", authorNameEdit.getText());

          // libraryType picks the version attribute name: 0 writes Version, 1 PCTVersion, 2
          // WT4000Version; any other value writes no version attribute and still gets the plain
          // point rows below.
          if(libraryType == 0)
            root.addAttr("Version", versionNumberEdit.getText());
          else if(libraryType == 1)
            root.addAttr("PCTVersion", versionNumberEdit.getText());
          else if(libraryType == 2)
            root.addAttr("WT4000Version", versionNumberEdit.getText());

          // An empty date field is replaced by today's date in the default locale's short format;
          // a typed date is written as entered, without parsing.
          if(versionDateEdit.getText().length() == 0)
          {
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
            String dflt_date = dateFormat.format(new Date());
             root.addAttr("Date", dflt_date);
          }
          else
            root.addAttr("Date", versionDateEdit.getText());

          if(libraryType == 1)
          {
            updateGraphicsInfo(root);
            updateFXFECPointInfo(root);
          }
          else if(libraryType == 2)
          {
            updateWT4000GraphicsInfo(root);
            updateWT4000PointInfo(root);
          }
          else
            updatePointInfo(root);

          // The root is written only after all attributes and children are attached, since the
          // whole tree is serialized in this one call.
          root.write(writer);
        }

        writer.close();
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
    }

    /**
    *  Add the WT4000 point rows to the library xml as an Objects element
    **/
    private final void updateWT4000PointInfo(XElem root)
    {
      // Write the Object element
      XElem objectelem = new XElem("Objects");

      // Every row must be a BJciWT4000LibraryPoint or the cast throws; an empty list still adds an
      // empty Objects element to the root.
      for(int i = 0; i < fxwt4000ptrows.size(); i++) //number of points
      {
        BJciWT4000LibraryPoint point = (BJciWT4000LibraryPoint)fxwt4000ptrows.get(i);
        XElem objelem = new XElem("Object"); //each point
        objelem.addAttr("ModbusRegister", point.getModbusRegister());
        objelem.addAttr("Byte", point.getRegisterByte()); //needed for modbus point
        objelem.addAttr("Bit", point.getRegisterBit()); //needed for modbus point
        objelem.addAttr("Import", this.convertBooleanToString(point.getImportEnabled()));
        objelem.addAttr("ConfigToolName", point.getProfileName());
        objelem.addAttr("FXName", point.getStandardName());
        objelem.addAttr("FXDesc", point.getDescription());
        objelem.addAttr("PointOrder", point.getPointOrder());
        objelem.addAttr("ExportTag", this.convertBooleanToString(point.getExportTag()));
        objelem.addAttr("Condition1", point.getCondition1Test());
        objelem.addAttr("Condition2", point.getCondition2Test());

        //Extensions Node
        XElem extelem = new XElem("Extensions");
        // Schedule is always written as false and every alarm threshold as an empty string; only
        // the trend, totalization and alarm flags come from the point.
        extelem.addAttr("Schedule", this.convertBooleanToString(false)); //Schedule
        extelem.addAttr("Totalization", this.convertBooleanToString(point.getTotalizationEnabled())); //totalisation
        extelem.addAttr("Alarm", this.convertBooleanToString(point.getAlarmEnabled())); //Alarm

        // Trend node
        XElem trendelem = new XElem("Trend");
        trendelem.addAttr("Interval", this.convertBooleanToString(point.getIntervalTrendEnabled())); //interval trending
        trendelem.addAttr("Interval_Time", point.getTrendInterval()); //interval trending time
        trendelem.addAttr("COV", this.convertBooleanToString(point.getCovTrendEnabled())); //cov trending
        trendelem.addAttr("COV_Tolerence", point.getTrendTolerance()); // Trend Tolerence

        //Alarm Node
        XElem alarmelem = new XElem("Alarm");

        //Binary
        XElem binelem =  new XElem("Binary");
        XElem binoffnormalelem = new XElem("Off_Normal");
        binoffnormalelem.addAttr("Alarm", "");
        XElem binfaultelem = new XElem("Fault");
        binfaultelem.addAttr("Alarm", "");

        binelem.addContent(binoffnormalelem);
        binelem.addContent(binfaultelem);
        alarmelem.addContent(binelem);

        //Numeric
        XElem numelem =  new XElem("Numeric");
        XElem numoffnormalelem = new XElem("Off_Normal");
        numoffnormalelem.addAttr("High", "");
        numoffnormalelem.addAttr("Low", "");
        numoffnormalelem.addAttr("Deadband", "");
        XElem numfaultelem = new XElem("Fault");
        numfaultelem.addAttr("High", "");
        numfaultelem.addAttr("Low", "");
        numfaultelem.addAttr("Deadband", "");

        numelem.addContent(numoffnormalelem);
        numelem.addContent(numfaultelem);
        alarmelem.addContent(numelem);

        //Enumerated
        XElem enumelem =  new XElem("Enum");
        XElem enumoffnormalelem = new XElem("Off_Normal");
        enumoffnormalelem.addAttr("High", "");
        enumoffnormalelem.addAttr("Low", "");
        XElem enumfaultelem = new XElem("Fault");
        enumfaultelem.addAttr("High", "");
        enumfaultelem.addAttr("Low", "");

        enumelem.addContent(enumoffnormalelem);
        enumelem.addContent(enumfaultelem);
        alarmelem.addContent(enumelem);

        // Trend is added before Alarm, which fixes their order inside Extensions.
        extelem.addContent(trendelem);
        extelem.addContent(alarmelem);

        objelem.addContent(extelem);

        objectelem.addContent(objelem);
      }

      root.addContent(objectelem);
    }
  }
