package com.rennovio.jciFxDriverAppliance.ui;

import java.util.Arrays;
import java.util.Comparator;
import javax.baja.gx.BColor;
import javax.baja.nre.util.Array;
import javax.baja.ui.BBorder;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.Lexicon;

// Library editor dialog. Builds the graphic descriptor and file fields,
// assembles the library point panes, and handles adding, removing and
// toggling points and exports.
public class BJciLibraryEditor extends BDialog {
static final Lexicon lex;
	
	BTextField                  stdGraphicDescriptorEdit;
	BTextField                  stdGraphicDescriptionEdit;
	BListDropDown				stdGraphicTypeDropDown;
	BToggleButton               exportFile1Check;
	BToggleButton               exportFile2Check;	
	BToggleButton               exportFile3Check;
	BTextField                  File1NameEdit;
	BTextField                  File2NameEdit;
	BTextField                  File3NameEdit;
	BTextField                  condition1File1Edit; 
	BTextField                  condition2File1Edit; 
	BTextField                  condition1File2Edit;
	BTextField                  condition2File2Edit;
	BTextField                  condition1File3Edit;
	BTextField                  condition2File3Edit;
	BTextField                  File1AssocFile1NameEdit;
	BTextField                  File1AssocFile2NameEdit;
	BTextField                  File2AssocFile1NameEdit;
	BTextField                  File2AssocFile2NameEdit;
	BTextField                  File3AssocFile1NameEdit;
	BTextField                  File3AssocFile2NameEdit;
	BTextField                  File1Condition1AssocFile1Edit;
	BTextField                  File1Condition2AssocFile1Edit;
	BTextField                  File1Condition1AssocFile2Edit;
	BTextField                  File1Condition2AssocFile2Edit;
	BTextField                  File2Condition1AssocFile1Edit;
	BTextField                  File2Condition2AssocFile1Edit;
	BTextField                  File2Condition1AssocFile2Edit;
	BTextField                  File2Condition2AssocFile2Edit;
	BTextField                  File3Condition1AssocFile1Edit;
	BTextField                  File3Condition2AssocFile1Edit;
	BTextField                  File3Condition1AssocFile2Edit;
	BTextField                  File3Condition2AssocFile2Edit;
	BTextField                  File1SubDeviceFile1NameEdit;
	BTextField                  File1Condition1SubDeviceFile1Edit;
	BTextField                  File1Condition2SubDeviceFile1Edit;
	BTextField                  File2SubDeviceFile1NameEdit;
	BTextField                  File2Condition1SubDeviceFile1Edit;
	BTextField                  File2Condition2SubDeviceFile1Edit;
	BTextField                  File3SubDeviceFile1NameEdit;
	BTextField                  File3Condition1SubDeviceFile1Edit;
	BTextField                  File3Condition2SubDeviceFile1Edit;
    
    /**
     * Backing row lists for the point tables. Adding and deleting change these lists and then call
     * updateTable(true) on the matching table.
     */
    Array                       origptrows;
    Array                       fxfecptrows;
    Array						fxwt4000ptrows;
    
    BTable                      FxOrigtable;
    BTable                      FxFECtable;
    BTable						FECGraphicstable;
    BTable                      FxWT4000table;
    BTable						WT4000Graphicstable;
    
    String                      libName;
    /**
     * In the branches below, 0 selects the original table and rows, 1 the FEC ones and 2 the
     * WT4000 ones.
     */
    private int                 libraryType;

////////////////////////////////////////////
//  Graphics Libs
////////////////////////////////////////////

public BWidget buildWT4000GraphicsFieldEditors()
{
    // Two columns, filled in row-major order by each add(). Labels and fields must be added in
    // pairs, or every later label lands in the field column.
    final BGridPane grid = new BGridPane(2);
    grid.setValign(BValign.top);
    grid.setHalign(BHalign.left);
    stdGraphicDescriptorEdit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.graphicdescriptorlabel")));
    grid.add(null,stdGraphicDescriptorEdit);
    stdGraphicDescriptionEdit = new BTextField("",20,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.desclabel")));
    grid.add(null,stdGraphicDescriptionEdit);

    stdGraphicTypeDropDown = new BListDropDown();
    stdGraphicTypeDropDown.getList().addItem("WB");
    stdGraphicTypeDropDown.getList().addItem("iPhone");
    stdGraphicTypeDropDown.getList().addItem("iPad");
    // Index 0 selects "WB" as the default type.
    stdGraphicTypeDropDown.setSelectedIndex(0);        

    grid.add(null,new BLabel(lex.getText("libraryEditor.typelabel")));
    grid.add(null,stdGraphicTypeDropDown);
    // The empty label fills the second cell, so the file heading takes a full row by itself.
    grid.add(null,new BLabel(lex.getText("libraryEditor.file1label")));
    grid.add(null,new BLabel(""));
    File1NameEdit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.filenamelabel")));
    grid.add(null,File1NameEdit);
    condition1File1Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.condtest1label")));
    grid.add(null,condition1File1Edit);
    condition2File1Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.condtest2label")));
    grid.add(null,condition2File1Edit);
    exportFile1Check = new BCheckBox(lex.getText("libraryEditor.exportlabel"));
    // The checkbox takes the label column. The empty label after it fills the field column so the
    // next label starts a new row.
    grid.add(null,exportFile1Check);
    
    grid.add(null,new BLabel(""));
    File1AssocFile1NameEdit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.assocfilename1label")));
    grid.add(null,File1AssocFile1NameEdit);
    File1Condition1AssocFile1Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.assocfilecond1label")));
    grid.add(null,File1Condition1AssocFile1Edit);
    File1Condition2AssocFile1Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.assocfilecond2label")));
    grid.add(null,File1Condition2AssocFile1Edit);

    File1AssocFile2NameEdit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.assocfilename2label")));
    grid.add(null,File1AssocFile2NameEdit);
    File1Condition1AssocFile2Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.assocfilecond1label")));
    grid.add(null,File1Condition1AssocFile2Edit);
    File1Condition2AssocFile2Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.assocfilecond2label")));
    grid.add(null,File1Condition2AssocFile2Edit);

	File1SubDeviceFile1NameEdit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.subdevicelabel")));
    grid.add(null,File1SubDeviceFile1NameEdit);
    File1Condition1SubDeviceFile1Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.subdevicecond1label")));
    grid.add(null,File1Condition1SubDeviceFile1Edit);
    File1Condition2SubDeviceFile1Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.subdevicecond2label")));
    grid.add(null,File1Condition2SubDeviceFile1Edit);

    grid.add(null,new BLabel(lex.getText("libraryEditor.file2label")));
    grid.add(null,new BLabel(""));
    File2NameEdit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.filenamelabel")));
    grid.add(null,File2NameEdit);
    condition1File2Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.condtest1label")));
    grid.add(null,condition1File2Edit);
    condition2File2Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.condtest2label")));
    grid.add(null,condition2File2Edit);
    exportFile2Check = new BCheckBox(lex.getText("libraryEditor.exportlabel"));
    // Paired with the empty label below, for the same reason as the file 1 checkbox.
    grid.add(null,exportFile2Check);

    grid.add(null,new BLabel(""));
    File2AssocFile1NameEdit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.assocfilename1label")));
    grid.add(null,File2AssocFile1NameEdit);
    File2Condition1AssocFile1Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.assocfilecond1label")));
    grid.add(null,File2Condition1AssocFile1Edit);
    File2Condition2AssocFile1Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.assocfilecond2label")));
    grid.add(null,File2Condition2AssocFile1Edit);

    File2AssocFile2NameEdit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.assocfilename2label")));
    grid.add(null,File2AssocFile2NameEdit);
    File2Condition1AssocFile2Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.assocfilecond1label")));
    grid.add(null,File2Condition1AssocFile2Edit);
    File2Condition2AssocFile2Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.assocfilecond2label")));
    grid.add(null,File2Condition2AssocFile2Edit);

    File2SubDeviceFile1NameEdit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.subdevicelabel")));
    grid.add(null,File2SubDeviceFile1NameEdit);
    File2Condition1SubDeviceFile1Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.subdevicecond1label")));
    grid.add(null,File2Condition1SubDeviceFile1Edit);
    File2Condition2SubDeviceFile1Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.subdevicecond2label")));
    grid.add(null,File2Condition2SubDeviceFile1Edit);

    grid.add(null,new BLabel(lex.getText("libraryEditor.file3label")));
    grid.add(null,new BLabel(""));
    File3NameEdit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.filenamelabel")));
    grid.add(null,File3NameEdit);
    condition1File3Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.condtest1label")));
    grid.add(null,condition1File3Edit);
    condition2File3Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.condtest2label")));
    grid.add(null,condition2File3Edit);
    exportFile3Check = new BCheckBox(lex.getText("libraryEditor.exportlabel"));
    // Paired with the empty label below, for the same reason as the file 1 checkbox.
    grid.add(null,exportFile3Check);

    grid.add(null,new BLabel(""));
    File3AssocFile1NameEdit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.assocfilename1label")));
    grid.add(null,File3AssocFile1NameEdit);
    File3Condition1AssocFile1Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.assocfilecond1label")));
    grid.add(null,File3Condition1AssocFile1Edit);
    File3Condition2AssocFile1Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.assocfilecond2label")));
    grid.add(null,File3Condition2AssocFile1Edit);

    File3AssocFile2NameEdit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.assocfilename2label")));
    grid.add(null,File3AssocFile2NameEdit);
    File3Condition1AssocFile2Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.assocfilecond1label")));
    grid.add(null,File3Condition1AssocFile2Edit);
    File3Condition2AssocFile2Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.assocfilecond2label")));
    grid.add(null,File3Condition2AssocFile2Edit);

    File3SubDeviceFile1NameEdit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.subdevicelabel")));
    grid.add(null,File3SubDeviceFile1NameEdit);
    File3Condition1SubDeviceFile1Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.subdevicecond1label")));
    grid.add(null,File3Condition1SubDeviceFile1Edit);
    File3Condition2SubDeviceFile1Edit = new BTextField("",40,true);
    grid.add(null,new BLabel(lex.getText("libraryEditor.subdevicecond2label")));
    grid.add(null,File3Condition2SubDeviceFile1Edit);

    
    return new BBorderPane(grid, 10, 10, 10, 10);

}

public BWidget buildLibraryPointsPane()
{
	// Runs before the table is built and before libName is read for the title. Of the three point
	// panes, only this one calls it.
	doLoadLibValue();		
    FxOrigtable = new BTable(new FXOrigLibPointTableModel(), 
    new OrigPtController());
    FxOrigtable.setCellRenderer(new CellRenderer());
    // The model is refreshed after the renderer is set, so the first paint already uses
    // CellRenderer.
    FxOrigtable.getModel().updateTable(true);

    String titleStr = new StringBuffer().append("Library Points for: ").append(libName).toString();

    final BWidget center = buildLibPointFieldEditors();
    final BScrollPane scroll = new BScrollPane(center);
    scroll.setViewportBackground(BColor.lightGray.toBrush());

    final BTitlePane  titlePane  = BTitlePane.makePane(titleStr, FxOrigtable );
	final BGridPane ctrls = makeEditButtonPane();
	final BBorderPane ctrlPnl = new BBorderPane(ctrls, 5, 5, 5, 5);
	ctrlPnl.setBorder(BBorder.solid);
	
	final BEdgePane     content   = new BEdgePane();
	// Vertical split: the table sits on top and the scrollable field editors below. The edit
	// buttons sit in the bottom edge, outside the split.
	BSplitPane split = new BSplitPane(titlePane, scroll);
	split.setOrientation(BOrientation.vertical);
	content.setCenter(split);
	content.setBottom(ctrlPnl);

    return content;
}

public BWidget buildFXFECLibraryPointsPane()
{		
    // Unlike buildLibraryPointsPane, this pane does not call doLoadLibValue before building its
    // table.
    FxFECtable = new BTable(new FXFECLibPointTableModel(), 
    new FXFECPtController());
    FxFECtable.setCellRenderer(new FXFECLibPtCellRenderer());
    FxFECtable.getModel().updateTable(true);

    String titleStr = new StringBuffer().append("Library Points for: ").append(libName).toString();

    final BWidget center = buildFXFECLibPointFieldEditors();
    final BScrollPane scroll = new BScrollPane(center);
    scroll.setViewportBackground(BColor.lightGray.toBrush());

    final BTitlePane  titlePane  = BTitlePane.makePane(titleStr, FxFECtable );
	final BGridPane ctrls = makeEditButtonPane();
	final BBorderPane ctrlPnl = new BBorderPane(ctrls, 5, 5, 5, 5);
	ctrlPnl.setBorder(BBorder.solid);

	final BEdgePane     content   = new BEdgePane();
	BSplitPane split = new BSplitPane(titlePane, scroll);
	split.setOrientation(BOrientation.vertical);
	content.setCenter(split);
	content.setBottom(ctrlPnl);
	
    return content;
}


public BWidget buildFXWT4000LibraryPointsPane()
{		
    // Unlike buildLibraryPointsPane, this pane does not call doLoadLibValue before building its
    // table.
    FxWT4000table = new BTable(new FXWT4000LibPointTableModel(), 
    new FXWT4000PtController());
    FxWT4000table.setCellRenderer(new FXWT4000LibPtCellRenderer());
    FxWT4000table.getModel().updateTable(true);

    String titleStr = new StringBuffer().append("Library Points for: ").append(libName).toString();

    final BWidget center = buildFXWT4000LibPointFieldEditors();
    final BScrollPane scroll = new BScrollPane(center);
    scroll.setViewportBackground(BColor.lightGray.toBrush());

    final BTitlePane  titlePane  = BTitlePane.makePane(titleStr, FxWT4000table );
	final BGridPane ctrls = makeEditButtonPane();
	final BBorderPane ctrlPnl = new BBorderPane(ctrls, 5, 5, 5, 5);
	ctrlPnl.setBorder(BBorder.solid);

	final BEdgePane     content   = new BEdgePane();
	BSplitPane split = new BSplitPane(titlePane, scroll);
	split.setOrientation(BOrientation.vertical);
	content.setCenter(split);
	content.setBottom(ctrlPnl);
	
    return content;
}

// Insertion sort of the array, printing the standard names before, during and after.
public void columnSort(Array myarray, Comparator cmp)
{
	for(int i = 0; i < myarray.size(); i++)
	 {
		 // Every element must be a BJciLibraryPoint, or this cast throws before any sorting
		 // starts.
		 BJciLibraryPoint u = (BJciLibraryPoint)myarray.get(i);
		 System.out.print(new StringBuffer().append(((BJciLibraryPoint)u).getStandardName()).append(' ').toString());		 
	 }	   
     
	// An empty or one-element array skips this loop, so only the before and after listings are
	// printed.
	for (int i = 1; i < myarray.size(); i++)
	  {
	     // swap down while the previous element is greater
	     for (int j = i; j > 0 && cmp.compare(myarray.get(j-1), myarray.get(j)) > 0; j--)
		{
		     Object hold = myarray.get(j);
		     myarray.set(j, myarray.get(j-1));
		     myarray.set(j - 1, hold);
		}

		// The whole array is printed after each outer pass, so n elements produce n - 1
		// intermediate listings.
		for(int g = 0; g < myarray.size(); g++)
		 {
			 BJciLibraryPoint u = (BJciLibraryPoint)myarray.get(g);
			 System.out.print(new StringBuffer().append(((BJciLibraryPoint)u).getStandardName()).append(' ').toString());		 
		 }	   	     
     
	  }
	
	for(int z = 0; z < myarray.size(); z++)
	 {
		 BJciLibraryPoint u = (BJciLibraryPoint)myarray.get(z);
		 System.out.print(new StringBuffer().append(((BJciLibraryPoint)u).getStandardName()).append(' ').toString());		 
	 }	
	
	   return;
}
public void toggleImport(BJciLibraryPoint pt)
{
    pt.setImportEnabled(!pt.getImportEnabled());
    // Unlike doNewPoint and doDeletePoint, any libraryType other than 0 or 1 falls through to the
    // WT4000 table here.
    if (libraryType == 0){
        FxOrigtable.repaint();
    }else if (libraryType == 1){
        FxFECtable.repaint();
    }else
        FxWT4000table.repaint();
}
public void toggleExport(BJciLibraryGraphicInfo pt, int export)
{
	// Only the exact values 6, 16 and 26 flip a tag; any other value changes nothing, but the
	// table is still repainted. The values are distinct, so at most one branch runs.
	if(export == 6)
	  pt.setFile1exportTag(!pt.getFile1exportTag());
	if(export == 16)
	   pt.setFile2exportTag(!pt.getFile2exportTag());
	if(export == 26)
		   pt.setFile3exportTag(!pt.getFile3exportTag());
	   
	FECGraphicstable.repaint();
}

public void toggleExport(BJciLibraryWT4000GraphicInfo pt, int export)
{
	// Same codes as the FEC overload: 6, 16 and 26 each flip one file's export tag, and any other
	// value leaves the point unchanged.
	if(export == 6)
	  pt.setFile1exportTag(!pt.getFile1exportTag());
	if(export == 16)
	   pt.setFile2exportTag(!pt.getFile2exportTag());
	if(export == 26)
		   pt.setFile3exportTag(!pt.getFile3exportTag());
	   
	WT4000Graphicstable.repaint();
}


public void toggleExport(BJciFXFECLibraryPoint pt)
{
    pt.setExportTag(!pt.getExportTag());
    FxFECtable.repaint();
}

public void toggleExport(BJciWT4000LibraryPoint pt)
{
    pt.setExportTag(!pt.getExportTag());
    FxWT4000table.repaint();
}

public void toggleCovTrend(BJciLibraryPoint pt)
{
    // Only FxOrigtable is repainted, whatever libraryType is. The same holds for the alarm,
    // interval-trend and totalization toggles below.
    pt.setCovTrendEnabled(!pt.getCovTrendEnabled());
	FxOrigtable.repaint();
}

public void toggleIntervalTrend(BJciLibraryPoint pt)
{
    pt.setIntervalTrendEnabled(!pt.getIntervalTrendEnabled());
	FxOrigtable.repaint();
}

public void toggleAlarm(BJciLibraryPoint pt)
{
    pt.setAlarmEnabled(!pt.getAlarmEnabled());
	FxOrigtable.repaint();
}

public void toggleTot(BJciLibraryPoint pt)
{
    pt.setTotalizationEnabled(!pt.getTotalizationEnabled());
	FxOrigtable.repaint();
}

// Selected rows are removed from the highest index down so that earlier
// removals do not shift the rows still to be removed.
public CommandArtifact doDeletePoint() throws Exception
{
    // Values of libraryType other than 0, 1 and 2 match no branch, so nothing is removed and null
    // is returned.
    if (libraryType == 0){
        int n = FxOrigtable.getSelection().getRowCount();
        // Sorting works on the clone, so the selection's own array keeps its order. rows[i] is
        // read for i up to n - 1, so the row count must match the length of getRows().
        final int[] rows = FxOrigtable.getSelection().getRows().clone();
        Arrays.sort(rows);
        // With an empty selection n is 0, the loop does not run, and the table is still refreshed.
        // For rows {2, 5}, row 5 goes first, then row 2, and both indexes still point at the
        // intended points.
        for(int i = n - 1; i >= 0; i--){
            // The selected table row index is used directly as an index into origptrows, so the
            // list order must match the table's row order.
            BJciFXOrigLibraryPoint pt = (BJciFXOrigLibraryPoint)origptrows.get(rows[i]);
            origptrows.remove(rows[i]);   
        }
        FxOrigtable.getModel().updateTable(true);
    } else if (libraryType == 1){
        int n = FxFECtable.getSelection().getRowCount();
        final int[] rows = FxFECtable.getSelection().getRows().clone();
        Arrays.sort(rows);
        for(int i = n - 1; i >= 0; i--){
            // As in the original branch, the table row index addresses fxfecptrows directly.
            BJciFXFECLibraryPoint pt = (BJciFXFECLibraryPoint)fxfecptrows.get(rows[i]);
            fxfecptrows.remove(rows[i]);   
        }
        FxFECtable.getModel().updateTable(true);
   }else if (libraryType == 2){
       int n = FxWT4000table.getSelection().getRowCount();
       final int[] rows = FxWT4000table.getSelection().getRows().clone();
       Arrays.sort(rows);
       for(int i = n - 1; i >= 0; i--){
           // As in the original branch, the table row index addresses fxwt4000ptrows directly.
           BJciWT4000LibraryPoint pt = (BJciWT4000LibraryPoint)fxwt4000ptrows.get(rows[i]);
           fxwt4000ptrows.remove(rows[i]);   
       }
       FxWT4000table.getModel().updateTable(true);
   }
   return null;
 }
 
public CommandArtifact doNewPoint() throws Exception
{
    // The new point is appended at the end of the row list, so it shows as the last table row
    // after the refresh. Other libraryType values add nothing.
    if (libraryType == 0){
        BJciFXOrigLibraryPoint lpt = new BJciFXOrigLibraryPoint();
        origptrows.add(lpt);
        FxOrigtable.getModel().updateTable(true);
    } else if (libraryType == 1){
        BJciFXFECLibraryPoint lpt = new BJciFXFECLibraryPoint();
        fxfecptrows.add(lpt);
        FxFECtable.getModel().updateTable(true);
    }else if (libraryType == 2){
        BJciWT4000LibraryPoint lpt = new BJciWT4000LibraryPoint();
        fxwt4000ptrows.add(lpt);
        FxWT4000table.getModel().updateTable(true);
    }
    return null;
}

}
