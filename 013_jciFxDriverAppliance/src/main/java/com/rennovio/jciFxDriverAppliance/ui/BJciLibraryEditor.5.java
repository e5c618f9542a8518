package com.rennovio.jciFxDriverAppliance.ui;
import java.util.Arrays;
import javax.baja.nre.util.Array;
import javax.baja.sys.BObject;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.table.BTable;

public class BJciLibraryEditor extends BDialog
{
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
  BTextField condition1NameEdit;
  BTextField condition1TestEdit;
  BTextField condition2NameEdit;
  BTextField condition2TestEdit;
  BTextField condition3NameEdit;
  BTextField condition3TestEdit;
  BTextField  alternateSIUnitsEdit;
  BTextField  alternateUSUnitsEdit;
  BTextField  pointOrderEdit;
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
 
  /**
   * These follow a file-by-condition pattern: conditionNFileM holds condition N's test for graphic
   * file M.
   */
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
  

  /**
   * The name reads file, then condition, then associated file. For example,
   * File2Condition1AssocFile1Edit is file 2's first associated graphic, condition 1.
   */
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
   * These lists back the tables. A selected table row index is used directly as an index into its
   * list, so list order must match the table model's row order.
   */
  Array origptrows;
  Array fxfecptrows;
  Array fxfecgraphicrows;
  Array fxwt4000ptrows;
  Array WT4000graphicrows;
  BTable FxOrigtable;
  BTable FxFECtable;
  BTable FECGraphicstable;
  BTable FxWT4000table;
  BTable WT4000Graphicstable;
  
  /**
   * Save and cancel for points, then save and cancel for graphics. The cancel handlers disable the
   * matching pair.
   */
  BAbstractButton bSave;
  BAbstractButton bCancel;
  BAbstractButton bGraphicSave;
  BAbstractButton bGraphicCancel;
  
  /**
   * Chooses which table and row list every action works on: 0 is the original FX point table, 1
   * the FEC tables, 2 the WT4000 tables. Any other value makes every action do nothing beyond the
   * button changes. Type 0 has no graphics table, so the graphic actions ignore it.
   */
  private int libraryType;

  /**
   * Discards unsaved edits by reloading the fields from the selected points of the current
   * library.
   */
  public CommandArtifact doCancel()
    throws Exception
  {
    // Both buttons are disabled until the fields are edited again, because the fields now match
    // the stored point.
    bSave.setEnabled(false);
    bCancel.setEnabled(false);

    if (libraryType == 0)
    {
      // Each selected row is loaded into the shared edit fields in turn, and each load overwrites
      // the previous one. With several rows selected, the fields end up showing the last row the
      // selection returns.
      int nrows = FxOrigtable.getSelection().getRowCount();

      int[] rowlist=new int[nrows];
      rowlist=FxOrigtable.getSelection().getRows();

      BJciFXOrigLibraryPoint selectedPoint;
      for (int i = 0; i < nrows; i++)
      {
        selectedPoint=(BJciFXOrigLibraryPoint)origptrows.get(rowlist[i]);
        doFillPointEdit(selectedPoint);
      }
    }      
    else if (libraryType == 1)
    {
      int nrows = FxFECtable.getSelection().getRowCount();

      int[] rowlist=new int[nrows];
      rowlist=FxFECtable.getSelection().getRows();

      BJciFXFECLibraryPoint selectedPoint;
      for (int i = 0; i < nrows; i++)
      {
        selectedPoint=(BJciFXFECLibraryPoint)fxfecptrows.get(rowlist[i]);
        doFillPointEdit(selectedPoint);
      }
    }      
    else if (libraryType == 2)
    {
      int nrows = FxWT4000table.getSelection().getRowCount();

      int[] rowlist=new int[nrows];
      rowlist=FxWT4000table.getSelection().getRows();

      BJciWT4000LibraryPoint selectedPoint;
      for (int i = 0; i < nrows; i++)
      {
        selectedPoint=(BJciWT4000LibraryPoint)fxwt4000ptrows.get(rowlist[i]);
        doFillPointEdit(selectedPoint);
      }
    }

    return null;
  }     
  
  
  /**
   * Copies the dialog's fields into every selected point of the current library and then refreshes
   * that table. With no selection the loop does not run, and only the table refresh happens.
   */
  public CommandArtifact doSave(BObject target)
    throws Exception
  {
    bCancel.setEnabled(false);

    if (libraryType == 0)
    {
      int nrows = FxOrigtable.getSelection().getRowCount();

      int[] rowlist=new int[nrows];
      rowlist=FxOrigtable.getSelection().getRows();

      BJciFXOrigLibraryPoint selectedPoint;
      for (int i = 0; i < nrows; i++)
      {
        selectedPoint=(BJciFXOrigLibraryPoint)origptrows.get(rowlist[i]);

        // names and description are only written when a single point is edited
        if (nrows == 1)
        {
          selectedPoint.setProfileName(internalNameEdit.getText());
          selectedPoint.setStandardName(stdNameEdit.getText());
          selectedPoint.setDescription(stdDescEdit.getText());
        }
        
        selectedPoint.setImportEnabled(importCheck.getSelected());
        // Scheduling is never taken from the dialog. Every save turns it off for each selected
        // point.
        selectedPoint.setScheduleEnabled(false);
        selectedPoint.setAlarmEnabled(alarmCheck.getSelected());
        selectedPoint.setTotalizationEnabled(totalizationCheck.getSelected());
        selectedPoint.setCovTrendEnabled(covTrendCheck.getSelected());
        selectedPoint.setIntervalTrendEnabled(intvTrendCheck.getSelected());
        selectedPoint.setTrendInterval(trendIntervalEdit.getText());
        selectedPoint.setTrendTolerance(trendToleranceEdit.getText());
        selectedPoint.setCondition1Name(condition1NameEdit.getText());
        selectedPoint.setCondition1Test(condition1TestEdit.getText());
        selectedPoint.setCondition2Name(condition2NameEdit.getText());
        selectedPoint.setCondition2Test(condition2TestEdit.getText());
        selectedPoint.setCondition3Name(condition3NameEdit.getText());
        selectedPoint.setCondition3Test(condition3TestEdit.getText());
        selectedPoint.setAlternateSIUnits(alternateSIUnitsEdit.getText());
        selectedPoint.setAlternateUSUnits(alternateUSUnitsEdit.getText());
        selectedPoint.setPointOrder(pointOrderEdit.getText());               
          // Puts the edited point back at the row index it was read from, so list order is
          // unchanged.
          origptrows.set(rowlist[i],selectedPoint);
      }   
      // Refresh once after the loop so the table shows all edited rows together.
      FxOrigtable.getModel().updateTable(true);
    }      
    else if (libraryType == 1)
    {
      int nrows = FxFECtable.getSelection().getRowCount();

      int[] rowlist=new int[nrows];
      rowlist=FxFECtable.getSelection().getRows();

      BJciFXFECLibraryPoint selectedPoint;
      for (int i = 0; i < nrows; i++)
      {
        selectedPoint=(BJciFXFECLibraryPoint)fxfecptrows.get(rowlist[i]);

        // The CAF bacoid joins the single-point-only fields, because it identifies one point.
        if (nrows == 1)
        {
          selectedPoint.setProfileName(internalNameEdit.getText());
          selectedPoint.setStandardName(stdNameEdit.getText());
          selectedPoint.setDescription(stdDescEdit.getText());
          selectedPoint.setCAFBacoid(bacoidEdit.getText());
        }
  
        selectedPoint.setImportEnabled(importCheck.getSelected());
        selectedPoint.setScheduleEnabled(false);
        selectedPoint.setAlarmEnabled(alarmCheck.getSelected());
        selectedPoint.setTotalizationEnabled(totalizationCheck.getSelected());
        selectedPoint.setCovTrendEnabled(covTrendCheck.getSelected());
        selectedPoint.setIntervalTrendEnabled(intvTrendCheck.getSelected());
        selectedPoint.setTrendInterval(trendIntervalEdit.getText());
        selectedPoint.setTrendTolerance(trendToleranceEdit.getText());
        // Only the condition tests are written here. The FEC and WT4000 points get no condition
        // names, third condition, or alternate units from this dialog.
        selectedPoint.setCondition1Test(condition1TestEdit.getText());
        selectedPoint.setCondition2Test(condition2TestEdit.getText());
        selectedPoint.setPointOrder(pointOrderEdit.getText());
        selectedPoint.setExportTag(exportCheck.getSelected());
  
        String prop = (String)bacnetPropertyDropDown.getList().getSelectedItem();
        System.out.println("selected bacnet prop is "+prop);
        // An empty drop-down selection is stored as an empty string rather than null.
        if (prop == null)
          {
          prop="";
          }
        selectedPoint.setBacnetProperty(prop);            
          fxfecptrows.set(rowlist[i],selectedPoint);
      }   
      FxFECtable.getModel().updateTable(true);
    }      

    else if (libraryType == 2)
    {
      int nrows = FxWT4000table.getSelection().getRowCount();

      int[] rowlist=new int[nrows];
      rowlist=FxWT4000table.getSelection().getRows();

      BJciWT4000LibraryPoint selectedPoint;
      for (int i = 0; i < nrows; i++)
      {
        selectedPoint=(BJciWT4000LibraryPoint)fxwt4000ptrows.get(rowlist[i]);

        // Register, byte and bit identify one point's location, so like the names they are written
        // only when a single point is edited.
        if (nrows == 1)
        {
          selectedPoint.setProfileName(internalNameEdit.getText());
          selectedPoint.setStandardName(stdNameEdit.getText());
          selectedPoint.setDescription(stdDescEdit.getText());
          selectedPoint.setModbusRegister(modbusRegisterEdit.getText());
          selectedPoint.setRegisterByte(modbusRegisterByteDropDown.getSelectedItem().toString());
          selectedPoint.setRegisterBit(modbusRegisterBitDropDown.getSelectedItem().toString());
        }
  
        selectedPoint.setImportEnabled(importCheck.getSelected());
        selectedPoint.setScheduleEnabled(false);
        selectedPoint.setAlarmEnabled(alarmCheck.getSelected());
        selectedPoint.setTotalizationEnabled(totalizationCheck.getSelected());
        selectedPoint.setCovTrendEnabled(covTrendCheck.getSelected());
        selectedPoint.setIntervalTrendEnabled(intvTrendCheck.getSelected());
        selectedPoint.setTrendInterval(trendIntervalEdit.getText());
        selectedPoint.setTrendTolerance(trendToleranceEdit.getText());
        selectedPoint.setCondition1Test(condition1TestEdit.getText());
        selectedPoint.setCondition2Test(condition2TestEdit.getText());
        selectedPoint.setPointOrder(pointOrderEdit.getText());
        selectedPoint.setExportTag(exportCheck.getSelected());
  
          fxwt4000ptrows.set(rowlist[i],selectedPoint);
      }   
      FxWT4000table.getModel().updateTable(true);
    }      
    
    return null;
  }
  
  /**
   * Deletes every selected row of the current graphics table. It does nothing for library type 0,
   * which has no graphics table.
   */
  public CommandArtifact doDeleteGraphic()
    throws Exception
  {
    if (libraryType == 1) 
    {
      int nrows = FECGraphicstable.getSelection().getRowCount();

      int[] rowlist=new int[nrows];
      rowlist=FECGraphicstable.getSelection().getRows();
      // Removal must go from the highest index down, and that only works if the indices are
      // ascending first. Example: selection {5, 2, 7} sorts to {2, 5, 7}, and rows 7, 5, 2 are
      // removed in that order. Removing 2 first would shift 5 to 4 and 7 to 6, so the wrong rows
      // would go.
      Arrays.sort(rowlist);
  
      // remove from the highest index down so earlier removals don't shift later ones
      for (int i = nrows - 1; i >= 0; i--)
      {
        BJciLibraryGraphicInfo selectedGraphic=(BJciLibraryGraphicInfo)fxfecgraphicrows.get(rowlist[i]);
     
        fxfecgraphicrows.remove(rowlist[i]);
      }
      FECGraphicstable.getModel().updateTable(true);
    }
    else if (libraryType == 2) 
    {
      int nrows = WT4000Graphicstable.getSelection().getRowCount();

      int[] rowlist=new int[nrows];
      rowlist=WT4000Graphicstable.getSelection().getRows();
      Arrays.sort(rowlist);
  
      // Same descending removal over the sorted indices as the FEC branch, so each remaining index
      // still points at its original row.
      for (int i = nrows - 1; i >= 0; i--)
      {
        BJciLibraryWT4000GraphicInfo selectedGraphic=(BJciLibraryWT4000GraphicInfo)WT4000graphicrows.get(rowlist[i]);
     
        WT4000graphicrows.remove(rowlist[i]);
      }
      WT4000Graphicstable.getModel().updateTable(true);
    }
    
    
    return null;
  }  

  /**
   * Appends a blank graphic row at the end of the current graphics list and refreshes the table.
   * It does nothing for library type 0.
   */
  public CommandArtifact doNewGraphic()
    throws Exception
  {
    if (libraryType == 1) 
    {
    
    BJciLibraryGraphicInfo p = new BJciLibraryGraphicInfo();

      fxfecgraphicrows.add(p);

      FECGraphicstable.getModel().updateTable(true);
    }
    else if (libraryType == 2) 
    {
      BJciLibraryWT4000GraphicInfo p = new BJciLibraryWT4000GraphicInfo();
      WT4000graphicrows.add(p);
      WT4000Graphicstable.getModel().updateTable(true);
    }
   
   return null;
  }          

/**
 * Discards unsaved graphic edits by reloading the fields from the selected graphics.
 */
public CommandArtifact doCancelGraphic()
  throws Exception
{
  // The graphic save and cancel buttons are disabled because the fields are being reset to the
  // stored graphic.
  bGraphicSave.setEnabled(false);
  bGraphicCancel.setEnabled(false);

  if (libraryType == 1)
  {
    // Like point cancel: each selected graphic is loaded into the shared fields, so with several
    // rows the last one loaded wins.
    int nrows = FECGraphicstable.getSelection().getRowCount();

    int[] rowlist=new int[nrows];
    rowlist=FECGraphicstable.getSelection().getRows();

    BJciLibraryGraphicInfo selectedGraphic;
    for (int i = 0; i < nrows; i++)
    {
      selectedGraphic=(BJciLibraryGraphicInfo)fxfecgraphicrows.get(rowlist[i]);
    
        doFillGraphicEdit(selectedGraphic);
    }
  }
  else if (libraryType == 2)
  {
    int nrows = WT4000Graphicstable.getSelection().getRowCount();

    int[] rowlist=new int[nrows];
    rowlist=WT4000Graphicstable.getSelection().getRows();

    BJciLibraryWT4000GraphicInfo selectedGraphic;
    for (int i = 0; i < nrows; i++)
    {
      selectedGraphic=(BJciLibraryWT4000GraphicInfo)WT4000graphicrows.get(rowlist[i]);
    
        doFillGraphicEdit(selectedGraphic);
    }
  }
  return null;
}     
  
/**
 * Copies the graphic fields into every selected graphic of the current library. It does nothing to
 * the rows when nothing is selected.
 */
public CommandArtifact doSaveGraphic(BObject target)
  throws Exception
{
  bCancel.setEnabled(false);

  if (libraryType == 1)
  {
    int nrows = FECGraphicstable.getSelection().getRowCount();

    int[] rowlist=new int[nrows];
    rowlist=FECGraphicstable.getSelection().getRows();

    BJciLibraryGraphicInfo selectedGraphic;
    for (int i = 0; i < nrows; i++)
    {
      selectedGraphic=(BJciLibraryGraphicInfo)fxfecgraphicrows.get(rowlist[i]);

      if (nrows == 1)
      {
        selectedGraphic.setGraphicFileDescriptor(stdGraphicDescriptorEdit.getText());
        selectedGraphic.setGraphicType((String)stdGraphicTypeDropDown.getSelectedItem());
        selectedGraphic.setGraphicDescription(stdGraphicDescriptionEdit.getText());
      }  
      // Descriptor, description and type are written for every selected graphic here, whether one
      // or several rows are selected. So a multi-row save gives all of them the same values.
      selectedGraphic.setGraphicFileDescriptor(stdGraphicDescriptorEdit.getText());
      selectedGraphic.setGraphicDescription(stdGraphicDescriptionEdit.getText());
      selectedGraphic.setFile1Name(File1NameEdit.getText());
      selectedGraphic.setFile2Name(File2NameEdit.getText());
      selectedGraphic.setFile3Name(File3NameEdit.getText());
      selectedGraphic.setGraphicType((String)stdGraphicTypeDropDown.getSelectedItem());
      selectedGraphic.setFile1exportTag(exportFile1Check.getSelected());
      selectedGraphic.setFile2exportTag(exportFile2Check.getSelected());
      selectedGraphic.setFile3exportTag(exportFile3Check.getSelected());
      selectedGraphic.setFile1condition1Test(condition1File1Edit.getText());
      selectedGraphic.setFile1condition2Test(condition2File1Edit.getText());
      selectedGraphic.setFile2condition1Test(condition1File2Edit.getText());
      selectedGraphic.setFile2condition2Test(condition2File2Edit.getText());
      selectedGraphic.setFile3condition1Test(condition1File3Edit.getText());
      selectedGraphic.setFile3condition2Test(condition2File3Edit.getText());

      selectedGraphic.setFile1AssoGraphic1FileName(File1AssocFile1NameEdit.getText());
      selectedGraphic.setFile1AssoGraphic1Cond1(File1Condition1AssocFile1Edit.getText());
      selectedGraphic.setFile1AssoGraphic1Cond2(File1Condition2AssocFile1Edit.getText());
      selectedGraphic.setFile1AssoGraphic2FileName(File1AssocFile2NameEdit.getText());
      selectedGraphic.setFile1AssoGraphic2Cond1(File1Condition1AssocFile2Edit.getText());
      selectedGraphic.setFile1AssoGraphic2Cond2(File1Condition2AssocFile2Edit.getText());

      selectedGraphic.setFile2AssoGraphic1FileName(File2AssocFile1NameEdit.getText());
      selectedGraphic.setFile2AssoGraphic1Cond1(File2Condition1AssocFile1Edit.getText());
      selectedGraphic.setFile2AssoGraphic1Cond2(File2Condition2AssocFile1Edit.getText());
      selectedGraphic.setFile2AssoGraphic2FileName(File2AssocFile2NameEdit.getText());
      selectedGraphic.setFile2AssoGraphic2Cond1(File2Condition1AssocFile2Edit.getText());
      selectedGraphic.setFile2AssoGraphic2Cond2(File2Condition2AssocFile2Edit.getText());

      selectedGraphic.setFile3AssoGraphic1FileName(File3AssocFile1NameEdit.getText());
      selectedGraphic.setFile3AssoGraphic1Cond1(File3Condition1AssocFile1Edit.getText());
      selectedGraphic.setFile3AssoGraphic1Cond2(File3Condition2AssocFile1Edit.getText());
      selectedGraphic.setFile3AssoGraphic2FileName(File3AssocFile2NameEdit.getText());
      selectedGraphic.setFile3AssoGraphic2Cond1(File3Condition1AssocFile2Edit.getText());
      selectedGraphic.setFile3AssoGraphic2Cond2(File3Condition2AssocFile2Edit.getText());

        fxfecgraphicrows.set(rowlist[i],selectedGraphic);
    }   
    FECGraphicstable.getModel().updateTable(true);
  }
  else if (libraryType == 2)
  {
    int nrows = WT4000Graphicstable.getSelection().getRowCount();

    int[] rowlist=new int[nrows];
    rowlist=WT4000Graphicstable.getSelection().getRows();

    BJciLibraryWT4000GraphicInfo selectedGraphic;
    for (int i = 0; i < nrows; i++)
    {
      selectedGraphic=(BJciLibraryWT4000GraphicInfo)WT4000graphicrows.get(rowlist[i]);
  
      if (nrows == 1)
      {
        selectedGraphic.setGraphicFileDescriptor(stdGraphicDescriptorEdit.getText());
        selectedGraphic.setGraphicType((String)stdGraphicTypeDropDown.getSelectedItem());
        selectedGraphic.setGraphicDescription(stdGraphicDescriptionEdit.getText());
      }  
      selectedGraphic.setGraphicFileDescriptor(stdGraphicDescriptorEdit.getText());
      selectedGraphic.setGraphicDescription(stdGraphicDescriptionEdit.getText());
      selectedGraphic.setFile1Name(File1NameEdit.getText());
      selectedGraphic.setFile2Name(File2NameEdit.getText());
      selectedGraphic.setFile3Name(File3NameEdit.getText());
      selectedGraphic.setGraphicType((String)stdGraphicTypeDropDown.getSelectedItem());
      selectedGraphic.setFile1exportTag(exportFile1Check.getSelected());
      selectedGraphic.setFile2exportTag(exportFile2Check.getSelected());
      selectedGraphic.setFile3exportTag(exportFile3Check.getSelected());
      selectedGraphic.setFile1condition1Test(condition1File1Edit.getText());
      selectedGraphic.setFile1condition2Test(condition2File1Edit.getText());
      selectedGraphic.setFile2condition1Test(condition1File2Edit.getText());
      selectedGraphic.setFile2condition2Test(condition2File2Edit.getText());
      selectedGraphic.setFile3condition1Test(condition1File3Edit.getText());
      selectedGraphic.setFile3condition2Test(condition2File3Edit.getText());

      selectedGraphic.setFile1AssoGraphic1FileName(File1AssocFile1NameEdit.getText());
      selectedGraphic.setFile1AssoGraphic1Cond1(File1Condition1AssocFile1Edit.getText());
      selectedGraphic.setFile1AssoGraphic1Cond2(File1Condition2AssocFile1Edit.getText());
      selectedGraphic.setFile1AssoGraphic2FileName(File1AssocFile2NameEdit.getText());
      selectedGraphic.setFile1AssoGraphic2Cond1(File1Condition1AssocFile2Edit.getText());
      selectedGraphic.setFile1AssoGraphic2Cond2(File1Condition2AssocFile2Edit.getText());

      // Sub-device graphic fields exist only on WT4000 graphics. The FEC branch never writes them.
      selectedGraphic.setFile1SubDeviceGraphic(File1SubDeviceFile1NameEdit.getText());
      selectedGraphic.setFile1SubDeviceGraphicCond1(File1Condition1SubDeviceFile1Edit.getText());
      selectedGraphic.setFile1SubDeviceGraphicCond2(File1Condition2SubDeviceFile1Edit.getText());
      
      selectedGraphic.setFile2AssoGraphic1FileName(File2AssocFile1NameEdit.getText());
      selectedGraphic.setFile2AssoGraphic1Cond1(File2Condition1AssocFile1Edit.getText());
      selectedGraphic.setFile2AssoGraphic1Cond2(File2Condition2AssocFile1Edit.getText());
      selectedGraphic.setFile2AssoGraphic2FileName(File2AssocFile2NameEdit.getText());
      selectedGraphic.setFile2AssoGraphic2Cond1(File2Condition1AssocFile2Edit.getText());
      selectedGraphic.setFile2AssoGraphic2Cond2(File2Condition2AssocFile2Edit.getText());
      
      selectedGraphic.setFile2SubDeviceGraphic(File2SubDeviceFile1NameEdit.getText());
      selectedGraphic.setFile2SubDeviceGraphicCond1(File2Condition1SubDeviceFile1Edit.getText());
      selectedGraphic.setFile2SubDeviceGraphicCond2(File2Condition2SubDeviceFile1Edit.getText());
      
      selectedGraphic.setFile3AssoGraphic1FileName(File3AssocFile1NameEdit.getText());
      selectedGraphic.setFile3AssoGraphic1Cond1(File3Condition1AssocFile1Edit.getText());
      selectedGraphic.setFile3AssoGraphic1Cond2(File3Condition2AssocFile1Edit.getText());
      selectedGraphic.setFile3AssoGraphic2FileName(File3AssocFile2NameEdit.getText());
      selectedGraphic.setFile3AssoGraphic2Cond1(File3Condition1AssocFile2Edit.getText());
      selectedGraphic.setFile3AssoGraphic2Cond2(File3Condition2AssocFile2Edit.getText());
      
      selectedGraphic.setFile3SubDeviceGraphic(File3SubDeviceFile1NameEdit.getText());
      selectedGraphic.setFile3SubDeviceGraphicCond1(File3Condition1SubDeviceFile1Edit.getText());
      selectedGraphic.setFile3SubDeviceGraphicCond2(File3Condition2SubDeviceFile1Edit.getText());
      
        WT4000graphicrows.set(rowlist[i],selectedGraphic);
    }   
    WT4000Graphicstable.getModel().updateTable(true);
  }
  
  return null;
}

  /**
   * Closing the window closes the dialog. Field edits not yet saved are not written to any point.
   */
  public void windowClosing(BWindowEvent event)                    
  {
    close();
  }

  /**
   * Loads one original-library point into the fields it has. The bacoid, export, BACnet property
   * and Modbus controls are not touched, so they keep whatever they showed before.
   */
  public void doFillPointEdit(BJciFXOrigLibraryPoint p)
  {
    internalNameEdit.setText(p.getProfileName());
    stdNameEdit.setText(p.getStandardName());
    stdDescEdit.setText(p.getDescription());
     importCheck.setSelected(p.getImportEnabled());
    covTrendCheck.setSelected(p.getCovTrendEnabled());
    intvTrendCheck.setSelected(p.getIntervalTrendEnabled());
    trendToleranceEdit.setText(p.getTrendTolerance());
    alarmCheck.setSelected(p.getAlarmEnabled());
    totalizationCheck.setSelected(p.getTotalizationEnabled());
    trendIntervalEdit.setText(p.getTrendInterval());
    trendToleranceEdit.setText(p.getTrendTolerance());
    condition1NameEdit.setText(p.getCondition1Name());
    condition1TestEdit.setText(p.getCondition1Test());
    condition2NameEdit.setText(p.getCondition2Name());
    condition2TestEdit.setText(p.getCondition2Test());
    condition3NameEdit.setText(p.getCondition3Name());
    condition3TestEdit.setText(p.getCondition3Test());
    alternateSIUnitsEdit.setText(p.getAlternateSIUnits());
    alternateUSUnitsEdit.setText(p.getAlternateUSUnits());
    pointOrderEdit.setText(p.getPointOrder());
  }  
  
}
