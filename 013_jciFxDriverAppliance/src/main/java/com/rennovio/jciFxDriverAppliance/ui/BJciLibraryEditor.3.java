package com.rennovio.jciFxDriverAppliance.ui;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * BJciLibraryEditor edits point library files
 */
public class BJciLibraryEditor extends BDialog{
  /**
   * Every label text is looked up here under a "libraryEditor." key, so this must be assigned
   * before any build method runs.
   */
  static final Lexicon lex;
  
  /**
   * The widget fields stay null until a build method creates them. Each build reassigns the fields
   * it shares with the others, so after two builds the shared fields hold only the later build's
   * widgets. Fields a build does not create keep what an earlier build left, for example
   * condition3NameEdit after buildFXFECLibPointFieldEditors.
   */
  BTextField internalNameEdit;
  BTextField stdNameEdit;
  BTextField stdDescEdit;
  BTextField bacoidEdit;
  /**
   * Declared as toggle buttons but always created as BCheckBox by the build methods, so code
   * reading these fields sees only the toggle button API.
   */
  BToggleButton importCheck, alarmCheck, totalizationCheck, covTrendCheck, intvTrendCheck, exportCheck;
  BTextField trendIntervalEdit, trendToleranceEdit;
  BTextField condition1NameEdit, condition1TestEdit, condition2NameEdit, condition2TestEdit;
  BTextField condition3NameEdit, condition3TestEdit;
  BTextField alternateSIUnitsEdit, alternateUSUnitsEdit, pointOrderEdit;
  BListDropDown bacnetPropertyDropDown;

  BTextField modbusRegisterEdit;
  BListDropDown modbusRegisterByteDropDown;
  BListDropDown modbusRegisterBitDropDown;

  BTextField stdGraphicDescriptorEdit, stdGraphicDescriptionEdit;
  BListDropDown stdGraphicTypeDropDown;
  // library components for FEC graphics  
  BToggleButton exportFile1Check, exportFile2Check, exportFile3Check;
  /**
   * These fields are created only by buildFECGraphicsFieldEditors, so they stay null until it
   * runs.
   */
  BTextField File1NameEdit, File2NameEdit, File3NameEdit;
  BTextField condition1File1Edit, condition2File1Edit, condition1File2Edit, condition2File2Edit;
  BTextField condition1File3Edit, condition2File3Edit;
  BTextField File1AssocFile1NameEdit, File1AssocFile2NameEdit;
  BTextField File2AssocFile1NameEdit, File2AssocFile2NameEdit;
  BTextField File3AssocFile1NameEdit, File3AssocFile2NameEdit;
  BTextField File1Condition1AssocFile1Edit, File1Condition2AssocFile1Edit, File1Condition1AssocFile2Edit, 
       File1Condition2AssocFile2Edit;
  BTextField File2Condition1AssocFile1Edit, File2Condition2AssocFile1Edit, 
      File2Condition1AssocFile2Edit, File2Condition2AssocFile2Edit;
  BTextField File3Condition1AssocFile1Edit, File3Condition2AssocFile1Edit, 
      File3Condition1AssocFile2Edit, File3Condition2AssocFile2Edit;
  /**
   * Item texts for the Modbus byte and bit drop-downs, added in array order.
   */
  String[] byteSelections;
  String[] bitSelections;
  private BACnetPropNames bacnetpropnames;

/**
 * Builds the user interface for editing library points
 * @return the editor pane
 */
  public BWidget buildLibPointFieldEditors()
{
  // With two columns every row takes exactly two add calls, label then widget. A checkbox or
  // section header fills its second cell with an empty label, and dropping one shifts every later
  // widget into the wrong column.
  BGridPane form = new BGridPane(2);
  form.setValign(BValign.top);
  form.setHalign(BHalign.left);
       
  // The middle argument sets the visible width in columns: 40 for most fields, 20 for stdNameEdit
  // and the trend fields.
  internalNameEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.profilenamelabel")));
  form.add(null, internalNameEdit);
  stdNameEdit = new BTextField("", 20, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.fx40namelabel")));
  form.add(null, stdNameEdit);
  stdDescEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.desclabel")));
  form.add(null, stdDescEdit);
  importCheck = new BCheckBox(lex.getText("libraryEditor.importlabel"));
  form.add(null, importCheck);
  form.add(null, new BLabel(""));
  alarmCheck = new BCheckBox(lex.getText("libraryEditor.alarmlabel"));
  form.add(null, alarmCheck);
  form.add(null, new BLabel(""));
  totalizationCheck = new BCheckBox(lex.getText("libraryEditor.totlabel"));
  form.add(null, totalizationCheck);
  form.add(null, new BLabel(""));
  form.add(null, new BLabel(lex.getText("libraryEditor.trendlabel")));
  form.add(null, new BLabel(""));
  intvTrendCheck = new BCheckBox(lex.getText("libraryEditor.trendintenablelabel"));
  form.add(null, intvTrendCheck);
  form.add(null, new BLabel(""));
  // The field starts with the text "15". It stays free text, and nothing here checks that it holds
  // a number.
  trendIntervalEdit = new BTextField("15", 20, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.trendintlabel")));
  form.add(null, trendIntervalEdit);
  covTrendCheck = new BCheckBox(lex.getText("libraryEditor.trendcovenablelabel"));
  form.add(null, covTrendCheck);
  form.add(null, new BLabel(""));
  // The field starts with the text "0". Like the interval, it is not checked here.
  trendToleranceEdit = new BTextField("0", 20, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.trendtollabel")));
  form.add(null, trendToleranceEdit);
  condition1NameEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.condname1label")));
  form.add(null, condition1NameEdit);
  condition1TestEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.condtest1label")));
  form.add(null, condition1TestEdit);
  condition2NameEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.condname2label")));
  form.add(null, condition2NameEdit);
  condition2TestEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.condtest2label")));
  form.add(null, condition2TestEdit);
  condition3NameEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.condname3label")));
  form.add(null, condition3NameEdit);
  condition3TestEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.condtest3label")));
  form.add(null, condition3TestEdit);
  alternateSIUnitsEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.alternateSIUnitslabel")));
  form.add(null, alternateSIUnitsEdit);
  alternateUSUnitsEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.alternateUSUnitslabel")));
  form.add(null, alternateUSUnitsEdit);
  pointOrderEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.pointOrderlabel")));
  form.add(null, pointOrderEdit);
  // Wraps the grid with a margin of 10 on each side.
  return new BBorderPane(form,10,10,10,10);
}

/**
 * Builds the user interface for editing fxFEC library points
 * @return the editor pane
 */
public BWidget buildFXFECLibPointFieldEditors()
{
  // Same two-column rule as the plain library form. Only this build creates bacoidEdit and
  // bacnetPropertyDropDown. It leaves out the condition names, condition 3 and the alternate
  // units, so those fields keep any earlier widgets.
  BGridPane form = new BGridPane(2);
  form.setValign(BValign.top);
  form.setHalign(BHalign.left);
       
  bacoidEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.bacoidlabel")));
  form.add(null, bacoidEdit);
  internalNameEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.profilenamelabel")));
  form.add(null, internalNameEdit);
  stdNameEdit = new BTextField("", 20, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.fx40namelabel")));
  form.add(null, stdNameEdit);
  stdDescEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.desclabel")));
  form.add(null, stdDescEdit);
  importCheck = new BCheckBox(lex.getText("libraryEditor.importlabel"));
  form.add(null, importCheck);
  form.add(null, new BLabel(""));
  alarmCheck = new BCheckBox(lex.getText("libraryEditor.alarmlabel"));
  form.add(null, alarmCheck);
  form.add(null, new BLabel(""));
  totalizationCheck = new BCheckBox(lex.getText("libraryEditor.totlabel"));
  form.add(null, totalizationCheck);
  form.add(null, new BLabel(""));
  form.add(null, new BLabel(lex.getText("libraryEditor.trendlabel")));
  form.add(null, new BLabel(""));
  intvTrendCheck = new BCheckBox(lex.getText("libraryEditor.trendintenablelabel"));
  form.add(null, intvTrendCheck);
  form.add(null, new BLabel(""));
  trendIntervalEdit = new BTextField("15", 20, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.trendintlabel")));
  form.add(null, trendIntervalEdit);
  covTrendCheck = new BCheckBox(lex.getText("libraryEditor.trendcovenablelabel"));
  form.add(null, covTrendCheck);
  form.add(null, new BLabel(""));
  trendToleranceEdit = new BTextField("0", 20, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.trendtollabel")));
  form.add(null, trendToleranceEdit);
  // Only the condition tests are created here. condition1NameEdit and condition2NameEdit are not.
  condition1TestEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.condtest1label")));
  form.add(null, condition1TestEdit);
  condition2TestEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.condtest2label")));
  form.add(null, condition2TestEdit);
  pointOrderEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.pointOrderlabel")));
  form.add(null, pointOrderEdit);
  exportCheck = new BCheckBox(lex.getText("libraryEditor.exportlabel"));
  form.add(null, exportCheck);
  form.add(null, new BLabel(""));
  // bacnetpropnames must be assigned before this call or keySet throws NullPointerException. The
  // drop-down lists each key's toString in whatever order keySet yields, and no item is selected
  // here.
  Object[] os = bacnetpropnames.keySet().toArray();
  bacnetPropertyDropDown = new BListDropDown();
  for (int i = 0; i < os.length; ++i)
  {
    bacnetPropertyDropDown.getList().addItem(os[i].toString());
  }
  form.add(null, new BLabel(lex.getText("libraryEditor.bacnetproplabel")));
  form.add(null, bacnetPropertyDropDown);
 return new BBorderPane(form,10,10,10,10);
}

/**
 * Builds the user interface for editing fxWT4000 library points
 * @return the editor pane
 */
public BWidget buildFXWT4000LibPointFieldEditors()
{
  // Same two-column rule. Only this build creates the Modbus register, byte and bit widgets. It
  // adds no BACnet property drop-down.
  BGridPane form = new BGridPane(2);
  form.setValign(BValign.top);
  form.setHalign(BHalign.left);
       
  modbusRegisterEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.modbusRegisterlabel")));
  form.add(null, modbusRegisterEdit);
  modbusRegisterByteDropDown = new BListDropDown();
  // byteSelections and bitSelections must be assigned before this call, since a null array throws
  // NullPointerException at length. An empty array gives an empty drop-down, and no item is
  // selected here.
  for (int i = 0; i < byteSelections.length; i++)
  {
    modbusRegisterByteDropDown.getList().addItem(byteSelections[i]);
  }
  form.add(null, new BLabel(lex.getText("libraryEditor.modbusbytelabel")));
  form.add(null, modbusRegisterByteDropDown);
  modbusRegisterBitDropDown = new BListDropDown();
  for (int i = 0; i < bitSelections.length; i++)
  {
    modbusRegisterBitDropDown.getList().addItem(bitSelections[i]);
  }
  form.add(null, new BLabel(lex.getText("libraryEditor.modbusbitlabel")));
  form.add(null, modbusRegisterBitDropDown);
  internalNameEdit = new BTextField("", 40, true);
  // internalNameEdit gets the WT4000 config name label here, where the other point forms use the
  // profile name label.
  form.add(null, new BLabel(lex.getText("libraryEditor.WT4000confignamelabel")));
  form.add(null, internalNameEdit);
  stdNameEdit = new BTextField("", 20, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.fx40namelabel")));
  form.add(null, stdNameEdit);
  stdDescEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.desclabel")));
  form.add(null, stdDescEdit);
  importCheck = new BCheckBox(lex.getText("libraryEditor.importlabel"));
  form.add(null, importCheck);
  form.add(null, new BLabel(""));
  alarmCheck = new BCheckBox(lex.getText("libraryEditor.alarmlabel"));
  form.add(null, alarmCheck);
  form.add(null, new BLabel(""));
  totalizationCheck = new BCheckBox(lex.getText("libraryEditor.totlabel"));
  form.add(null, totalizationCheck);
  form.add(null, new BLabel(""));
  form.add(null, new BLabel(lex.getText("libraryEditor.trendlabel")));
  form.add(null, new BLabel(""));
  intvTrendCheck = new BCheckBox(lex.getText("libraryEditor.trendintenablelabel"));
  form.add(null, intvTrendCheck);
  form.add(null, new BLabel(""));
  trendIntervalEdit = new BTextField("15", 20, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.trendintlabel")));
  form.add(null, trendIntervalEdit);
  covTrendCheck = new BCheckBox(lex.getText("libraryEditor.trendcovenablelabel"));
  form.add(null, covTrendCheck);
  form.add(null, new BLabel(""));
  trendToleranceEdit = new BTextField("0", 20, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.trendtollabel")));
  form.add(null, trendToleranceEdit);
  condition1TestEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.condtest1label")));
  form.add(null, condition1TestEdit);
  condition2TestEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.condtest2label")));
  form.add(null, condition2TestEdit);
  pointOrderEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.pointOrderlabel")));
  form.add(null, pointOrderEdit);
  exportCheck = new BCheckBox(lex.getText("libraryEditor.exportlabel"));
  form.add(null, exportCheck);
  form.add(null, new BLabel(""));
  return new BBorderPane(form,10,10,10,10);
}

/**
 * Builds the user interface for editing FEC graphic library points
 * @return the editor pane
 */
public BWidget buildFECGraphicsFieldEditors()
{
  // Only this build creates the graphic fields. The three file blocks share one layout: file name,
  // two condition tests, export check, then two associated files, each with a name and two
  // conditions. A change to one block needs the same change in the other two to keep them aligned.
  BGridPane form = new BGridPane(2);
  form.setValign(BValign.top);
  form.setHalign(BHalign.left);
  
  stdGraphicDescriptorEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.graphicdescriptorlabel")));
  form.add(null, stdGraphicDescriptorEdit);
  stdGraphicDescriptionEdit = new BTextField("", 20, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.desclabel")));
  form.add(null, stdGraphicDescriptionEdit);
  stdGraphicTypeDropDown = new BListDropDown();
  stdGraphicTypeDropDown.getList().addItem("WB");
  stdGraphicTypeDropDown.getList().addItem("iPhone");
  stdGraphicTypeDropDown.getList().addItem("iPad");
  // Preselects "WB", the first of the three types. The other drop-downs in this class get no
  // explicit selection.
  stdGraphicTypeDropDown.setSelectedIndex(0);
  form.add(null, new BLabel(lex.getText("libraryEditor.typelabel")));
  form.add(null, stdGraphicTypeDropDown);
  // Section header row: a label with an empty second cell.
  form.add(null, new BLabel(lex.getText("libraryEditor.file1label")));
  form.add(null, new BLabel(""));
  File1NameEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.filenamelabel")));
  form.add(null, File1NameEdit);
  condition1File1Edit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.condtest1label")));
  form.add(null, condition1File1Edit);
  condition2File1Edit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.condtest2label")));
  form.add(null, condition2File1Edit);
  exportFile1Check = new BCheckBox(lex.getText("libraryEditor.exportlabel"));
  form.add(null, exportFile1Check);
  form.add(null, new BLabel(""));
  File1AssocFile1NameEdit = new BTextField("", 40, true);
  // The label keys repeat across all three file blocks and both associated files, so the condition
  // rows of associated file 1 and associated file 2 read the same on screen and differ only by
  // position.
  form.add(null, new BLabel(lex.getText("libraryEditor.assocfilename1label")));
  form.add(null, File1AssocFile1NameEdit);
  File1Condition1AssocFile1Edit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.assocfilecond1label")));
  form.add(null, File1Condition1AssocFile1Edit);
  File1Condition2AssocFile1Edit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.assocfilecond2label")));
  form.add(null, File1Condition2AssocFile1Edit);
  File1AssocFile2NameEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.assocfilename2label")));
  form.add(null, File1AssocFile2NameEdit);
  File1Condition1AssocFile2Edit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.assocfilecond1label")));
  form.add(null, File1Condition1AssocFile2Edit);
  File1Condition2AssocFile2Edit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.assocfilecond2label")));
  form.add(null, File1Condition2AssocFile2Edit);
  form.add(null, new BLabel(lex.getText("libraryEditor.file2label")));
  form.add(null, new BLabel(""));
  File2NameEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.filenamelabel")));
  form.add(null, File2NameEdit);
  condition1File2Edit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.condtest1label")));
  form.add(null, condition1File2Edit);
  condition2File2Edit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.condtest2label")));
  form.add(null, condition2File2Edit);
  exportFile2Check = new BCheckBox(lex.getText("libraryEditor.exportlabel"));
  form.add(null, exportFile2Check);
  form.add(null, new BLabel(""));
  File2AssocFile1NameEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.assocfilename1label")));
  form.add(null, File2AssocFile1NameEdit);
  File2Condition1AssocFile1Edit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.assocfilecond1label")));
  form.add(null, File2Condition1AssocFile1Edit);
  File2Condition2AssocFile1Edit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.assocfilecond2label")));
  form.add(null, File2Condition2AssocFile1Edit);
  File2AssocFile2NameEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.assocfilename2label")));
  form.add(null, File2AssocFile2NameEdit);
  File2Condition1AssocFile2Edit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.assocfilecond1label")));
  form.add(null, File2Condition1AssocFile2Edit);
  File2Condition2AssocFile2Edit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.assocfilecond2label")));
  form.add(null, File2Condition2AssocFile2Edit);
  form.add(null, new BLabel(lex.getText("libraryEditor.file3label")));
  form.add(null, new BLabel(""));
  File3NameEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.filenamelabel")));
  form.add(null, File3NameEdit);
  condition1File3Edit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.condtest1label")));
  form.add(null, condition1File3Edit);
  condition2File3Edit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.condtest2label")));
  form.add(null, condition2File3Edit);
  exportFile3Check = new BCheckBox(lex.getText("libraryEditor.exportlabel"));
  form.add(null, exportFile3Check);
  form.add(null, new BLabel(""));
  File3AssocFile1NameEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.assocfilename1label")));
  form.add(null, File3AssocFile1NameEdit);
  File3Condition1AssocFile1Edit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.assocfilecond1label")));
  form.add(null, File3Condition1AssocFile1Edit);
  File3Condition2AssocFile1Edit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.assocfilecond2label")));
  form.add(null, File3Condition2AssocFile1Edit);
  File3AssocFile2NameEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.assocfilename2label")));
  form.add(null, File3AssocFile2NameEdit);
  File3Condition1AssocFile2Edit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.assocfilecond1label")));
  form.add(null, File3Condition1AssocFile2Edit);
  File3Condition2AssocFile2Edit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.assocfilecond2label")));
  form.add(null, File3Condition2AssocFile2Edit);
 return new BBorderPane(form,10,10,10,10);
}

}
