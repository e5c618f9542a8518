package com.rennovio.jciFxDriverAppliance.ui;
import java.util.Comparator;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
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

public class BJciLibraryEditor
    extends BDialog
{
  private final BGridPane makeEditButtonPane()
  {
    BGridPane buttonPane = new BGridPane();
    newCmd = new NewPoint(this);
    deleteCmd = new DeletePoint(this);
    cancelCmd = new Cancel(this);
    saveCmd = new Save(this);
    // Each command is created before its button because BAbstractButton.make binds the button to
    // that command. Both are kept in fields so other code can reach them.
    bNew = BAbstractButton.make(newCmd);
    bDelete = BAbstractButton.make(deleteCmd);
    bSave = BAbstractButton.make(saveCmd);
    bCancel = BAbstractButton.make(cancelCmd);

    bNew.setEnabled(true);
    bDelete.setEnabled(true);
    bSave.setEnabled(true);
    bCancel.setEnabled(true);

    BInsets margin = BInsets.make(5, 5, 5, 5);
    bNew.setPadding(margin);
    bDelete.setPadding(margin);
    bSave.setPadding(margin);
    bCancel.setPadding(margin);

    buttonPane.add("bNew", bNew);
    buttonPane.add("bDelete", bDelete);
    buttonPane.add("bCancel", bCancel);
    buttonPane.add("bSave", bSave);
    // The column count equals the number of buttons, so all four sit in one row in the order they
    // were added: New, Delete, Cancel, Save.
    buttonPane.setColumnCount(4);
    return buttonPane;
  }

  private final BGridPane makeLibraryButtonPane()
  {
    BGridPane buttonPane = new BGridPane();
    saveFileCmd = new SaveFileCommand(this);
    bSaveFile = BAbstractButton.make(saveFileCmd);
    bSaveFile.setEnabled(true);
    buttonPane.add("bSaveFile", bSaveFile);
    newFileCmd = new NewFileCommand(this);
    bNewFile = BAbstractButton.make(newFileCmd);
    bNewFile.setEnabled(true);
    buttonPane.add("bNewFile", bNewFile);
    // Two columns put Save and New File side by side.
    buttonPane.setColumnCount(2);
    return buttonPane;
  }

  private final BGridPane makeGraphicEditButtonPane()
  {
    BGridPane buttonPane = new BGridPane();
    newGraphicCmd = new NewGraphic(this);
    deleteGraphicCmd = new DeleteGraphic(this);
    cancelGraphicCmd = new CancelGraphic(this);
    saveGraphicCmd = new SaveGraphic(this);
    bGraphicNew = BAbstractButton.make(newGraphicCmd);
    bGraphicDelete = BAbstractButton.make(deleteGraphicCmd);
    bGraphicSave = BAbstractButton.make(saveGraphicCmd);
    bGraphicCancel = BAbstractButton.make(cancelGraphicCmd);

    bGraphicNew.setEnabled(true);
    bGraphicDelete.setEnabled(true);
    bGraphicSave.setEnabled(true);
    bGraphicCancel.setEnabled(true);

    BInsets margin = BInsets.make(5, 5, 5, 5);
    bGraphicNew.setPadding(margin);
    bGraphicDelete.setPadding(margin);
    bGraphicSave.setPadding(margin);
    bGraphicCancel.setPadding(margin);

    buttonPane.add("bGraphicNew", bGraphicNew);
    buttonPane.add("bGraphicDelete", bGraphicDelete);
    buttonPane.add("bGraphicCancel", bGraphicCancel);
    buttonPane.add("bGraphicSave", bGraphicSave);
    // One row of four, matching the layout of the point edit buttons.
    buttonPane.setColumnCount(4);
    return buttonPane;
  }

  public BWidget buildLibraryInfoPane()
  {
    BEdgePane pane = new BEdgePane();
    // A three-column grid holding the field editor block, aligned to the top left so it does not
    // stretch when the dialog grows.
    BGridPane LibInfoPane = new BGridPane(3);
    LibInfoPane.setValign(BValign.top);
    LibInfoPane.setHalign(BHalign.left);
    BBorderPane tmpPane1 = new BBorderPane(buildLibInfoFieldEditors(), 10.0, 10.0, 10.0, 10.0);
    LibInfoPane.add(null, tmpPane1);
    BGridPane buttonPane = makeLibraryButtonPane();
    BBorderPane tmpPane2 = new BBorderPane(buttonPane, 5, 5, 5, 5);
    // The library file buttons sit in a bordered strip along the bottom edge.
    tmpPane2.setBorder(BBorder.solid);
    pane.setTop(LibInfoPane);
    pane.setBottom(tmpPane2);

    return pane;

  }

  public BWidget buildLibraryGraphicPane()
  {
    System.out.println("in buildlibrarygraphicspane with librarytype "+libraryType);
    // Only a libraryType of 1 selects the FEC table. Every other value, including 0 and 2, builds
    // the WT4000 table. Only the chosen table field is assigned here.
    if(libraryType == 1)
    {
      FECGraphicstable = new BTable(new FXFECGraphicTableModel(), new GraphicInfoController());
      this.FECGraphicstable.setCellRenderer(new FXFECGraphicsCellRenderer());
      // The table is filled right after its renderer is set, so the first paint already uses the
      // renderer.
      this.FECGraphicstable.getModel().updateTable(true);
    }else
    {

      WT4000Graphicstable = new BTable(new FXWT4000GraphicTableModel(), new WT4000GraphicInfoController());
      this.WT4000Graphicstable.setCellRenderer(new FXWT4000GraphicsCellRenderer());
      this.WT4000Graphicstable.getModel().updateTable(true);
    }

    BTitlePane titlepane = null;
    String title = "Library Graphic Information for: "+libName;
    BWidget content = null;
    if(libraryType == 1)
      content = buildFECGraphicsFieldEditors();
    else
      content  = buildWT4000GraphicsFieldEditors();

    BScrollPane tmpScrool2 = new BScrollPane(content);
    // The light gray viewport sets off the scrolled editor area from the table above it.
    tmpScrool2.setViewportBackground(BColor.lightGray.toBrush());
    // This branch must test the same libraryType as the one above, so that the title pane wraps
    // the table that was just built.
    if(libraryType == 1)
      titlepane = BTitlePane.makePane(title, FECGraphicstable);
    else
      titlepane = BTitlePane.makePane(title, WT4000Graphicstable);

    BGridPane buttonPane = makeGraphicEditButtonPane();
    BBorderPane tmpPane1 = new BBorderPane(buttonPane, 5, 5, 5, 5);
    tmpPane1.setBorder(BBorder.solid);
    BEdgePane pane = new BEdgePane();
    // The split is vertical, with the graphics table on top and the scrollable field editors
    // below.
    BSplitPane splitpane = new BSplitPane(titlepane, tmpScrool2);
    splitpane.setOrientation(BOrientation.vertical);
    pane.setCenter(splitpane);
    pane.setBottom(tmpPane1);

    return pane;
  }

  public BWidget buildLibInfoFieldEditors()
  {
    // Three-column grid. Each row is a label, an editor, and a third cell, which is an open-file
    // button or a blank label that keeps the following rows aligned.
    BGridPane pane = new BGridPane(3);
    pane.setValign(BValign.top);
    pane.setHalign(BHalign.left);

    localLibraryFileEdit  = new BTextField("", 80, true);
    // The path fields are read-only, so they change only through their open-file commands.
    localLibraryFileEdit.setEditable(false);
    pane.add(null, new BLabel(lex.getText("libraryEditor.filenamelabel")));
    pane.add(null, localLibraryFileEdit);

    btnLibOpen = new BButton();
    btnLibOpen.setImage(folderIcon);
    OpenFileCommand openCmd = new OpenFileCommand(localLibraryFileEdit);
    btnLibOpen.setCommand(openCmd, false, false);
    pane.add(null, btnLibOpen);

    initialResourceLibFile  = new BTextField("", 80, true);
    initialResourceLibFile.setEditable(false);
    pane.add(null, new BLabel(lex.getText("libraryEditor.Resourcefilenamelabel")));
    pane.add(null, initialResourceLibFile);

    btnResourceOpen = new BButton();
    btnResourceOpen.setImage(folderIcon);
    OpenResourceFileCommand openResourceCmd = new OpenResourceFileCommand(initialResourceLibFile);
    btnResourceOpen.setCommand(openResourceCmd, false, false);
    pane.add(null, btnResourceOpen);

    // The description and author fields start out holding their own label text, not an empty
    // string.
    libraryDescEdit = new BTextField(lex.getText("libraryEditor.libdesclabel"), 40, true);
    pane.add(null, new BLabel(lex.getText("libraryEditor.libdesclabel")));
    pane.add(null, libraryDescEdit);
    pane.add(null,new BLabel(""));
    authorNameEdit = new BTextField(lex.getText("libraryEditor.authorlabel"), 20, true);
    pane.add(null, new BLabel(lex.getText("libraryEditor.authorlabel")));
    pane.add(null, authorNameEdit);
    pane.add(null,new BLabel(""));
    versionDateEdit = new BTextField("", 20, true);
    pane.add(null, new BLabel(lex.getText("libraryEditor.versiondatelabel")));
    pane.add(null, versionDateEdit);
    pane.add(null,new BLabel(""));
    versionNumberEdit = new BTextField("2.0.0", 10, true);
    libVersionLabel = new BLabel(lex.getText("libraryEditor.versionnumlabel"));
    pane.add(null, libVersionLabel);
    pane.add(null, versionNumberEdit);
    pane.add(null, new BLabel(""));

    // Item order fixes the indices: 0 is Original FX, 1 is FX PC, 2 is WT4000.
    libraryTypeDropDown = new BListDropDown();
    libraryTypeDropDown.getList().addItem(lex.getText("libraryEditor.OriginalFX"));
    libraryTypeDropDown.getList().addItem(lex.getText("libraryEditor.FXPC"));
    libraryTypeDropDown.getList().addItem(lex.getText("libraryEditor.WT4000"));
    libraryTypeDropDown.setSelectedIndex(0); // start at zero - default to Original FX type
    // Disabled so the user cannot change the type from this dropdown.
    libraryTypeDropDown.setEnabled(false);
    pane.add(null, new BLabel(lex.getText("libraryEditor.libtypelabel")));
    pane.add(null, libraryTypeDropDown);


    return pane;
  }

  /**
   * Name comparators use String.compareTo, which is case-sensitive and ordered by UTF-16 code
   * units, so "Zone" sorts before "alarm". A null name on the left side throws
   * NullPointerException.
   */
  final static Comparator intNameComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          return (((BJciLibraryPoint)(object1)).getProfileName().compareTo(((BJciLibraryPoint)(object2)).getProfileName()));
        }
      };

  /**
   * Descending is made by swapping the two operands rather than negating the ascending result.
   */
  final static Comparator intNameComparatorDecending =  new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          String objstr1 = ((BJciLibraryPoint)object1).getProfileName();
          String objstr2 = ((BJciLibraryPoint)object2).getProfileName();
          return objstr2.compareTo(objstr1);
        }
      };

  final static Comparator stdNameComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          return (((BJciLibraryPoint)(object1)).getStandardName().compareTo(((BJciLibraryPoint)(object2)).getStandardName()));
        }
      };

  final static Comparator stdNameComparatorDecending =  new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          String objstr1 = ((BJciLibraryPoint)object1).getStandardName();
          String objstr2 = ((BJciLibraryPoint)object2).getStandardName();
          return objstr2.compareTo(objstr1);
        }
      };

  final static Comparator stdDescComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          return (((BJciLibraryPoint)(object1)).getDescription().compareTo(((BJciLibraryPoint)(object2)).getDescription()));
        }
      };

  final static Comparator stdDescComparatorDecending =  new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          String objstr1 = ((BJciLibraryPoint)object1).getDescription();
          String objstr2 = ((BJciLibraryPoint)object2).getDescription();
          return objstr2.compareTo(objstr1);
        }
      };

  /**
   * The condition and alternate-unit comparators cast to BJciFXOrigLibraryPoint. Sorting rows of
   * any other point class with them throws ClassCastException.
   */
  final static Comparator cond1NameComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          return (((BJciFXOrigLibraryPoint)(object1)).getCondition1Name().compareTo(((BJciFXOrigLibraryPoint)(object2)).getCondition1Name()));
        }
      };

  final static Comparator cond1NameComparatorDecending =  new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          String objstr1 = ((BJciFXOrigLibraryPoint)object1).getCondition1Name();
          String objstr2 = ((BJciFXOrigLibraryPoint)object2).getCondition1Name();
          return objstr2.compareTo(objstr1);
        }
      };

  final static Comparator cond1TestComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          return (((BJciFXOrigLibraryPoint)(object1)).getCondition1Test().compareTo(((BJciFXOrigLibraryPoint)(object2)).getCondition1Test()));
        }
      };

  final static Comparator cond1TestComparatorDecending =  new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          String objstr1 = ((BJciFXOrigLibraryPoint)object1).getCondition1Test();
          String objstr2 = ((BJciFXOrigLibraryPoint)object2).getCondition1Test();
          return objstr2.compareTo(objstr1);
        }
      };

  final static Comparator cond2NameComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          return (((BJciFXOrigLibraryPoint)(object1)).getCondition2Name().compareTo(((BJciFXOrigLibraryPoint)(object2)).getCondition2Name()));
        }
      };

  final static Comparator cond2NameComparatorDecending =  new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          String objstr1 = ((BJciFXOrigLibraryPoint)object1).getCondition2Name();
          String objstr2 = ((BJciFXOrigLibraryPoint)object2).getCondition2Name();
          return objstr2.compareTo(objstr1);
        }
      };

  final static Comparator cond2TestComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          return (((BJciFXOrigLibraryPoint)(object1)).getCondition2Test().compareTo(((BJciFXOrigLibraryPoint)(object2)).getCondition2Test()));
        }
      };

  final static Comparator cond2TestComparatorDecending =  new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          String objstr1 = ((BJciFXOrigLibraryPoint)object1).getCondition2Test();
          String objstr2 = ((BJciFXOrigLibraryPoint)object2).getCondition2Test();
          return objstr2.compareTo(objstr1);
        }
      };

  final static Comparator cond3NameComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          return (((BJciFXOrigLibraryPoint)(object1)).getCondition3Name().compareTo(((BJciFXOrigLibraryPoint)(object2)).getCondition3Name()));
        }
      };

  final static Comparator cond3NameComparatorDecending =  new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          String objstr1 = ((BJciFXOrigLibraryPoint)object1).getCondition3Name();
          String objstr2 = ((BJciFXOrigLibraryPoint)object2).getCondition3Name();
          return objstr2.compareTo(objstr1);
        }
      };

  final static Comparator cond3TestComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          return (((BJciFXOrigLibraryPoint)(object1)).getCondition3Test().compareTo(((BJciFXOrigLibraryPoint)(object2)).getCondition3Test()));
        }
      };

  final static Comparator cond3TestComparatorDecending =  new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          String objstr1 = ((BJciFXOrigLibraryPoint)object1).getCondition3Test();
          String objstr2 = ((BJciFXOrigLibraryPoint)object2).getCondition3Test();
          return objstr2.compareTo(objstr1);
        }
      };

    final static Comparator alternateSIUnitsComparatorAscending = new Comparator()
        {
          public final int compare(Object object1, Object object2)
          {
            return (((BJciFXOrigLibraryPoint)(object1)).getAlternateSIUnits().compareTo(((BJciFXOrigLibraryPoint)(object2)).getAlternateSIUnits()));
          }
        };

    final static Comparator alternateSIUnitsComparatorDecending =  new Comparator()
        {
          public final int compare(Object object1, Object object2)
          {
            String objstr1 = ((BJciFXOrigLibraryPoint)object1).getAlternateSIUnits();
            String objstr2 = ((BJciFXOrigLibraryPoint)object2).getAlternateSIUnits();
            return objstr2.compareTo(objstr1);
          }
        };

    final static Comparator alternateUSUnitsComparatorAscending = new Comparator()
        {
          public final int compare(Object object1, Object object2)
          {
            return (((BJciFXOrigLibraryPoint)(object1)).getAlternateUSUnits().compareTo(((BJciFXOrigLibraryPoint)(object2)).getAlternateUSUnits()));
          }
        };

    final static Comparator alternateUSUnitsComparatorDecending =  new Comparator()
        {
          public final int compare(Object object1, Object object2)
          {
            String objstr1 = ((BJciFXOrigLibraryPoint)object1).getAlternateUSUnits();
            String objstr2 = ((BJciFXOrigLibraryPoint)object2).getAlternateUSUnits();
            return objstr2.compareTo(objstr1);
          }
        };

  final static Comparator pointOrderComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          int result = 0;
          String objstr1 = ((BJciLibraryPoint)object1).getPointOrder();
          String objstr2 = ((BJciLibraryPoint)object2).getPointOrder();
          // do it numerically. The point order may be strings
          // but if by chance they are numbers, we want them ordered numerically
          try
          {
            // Point order is compared as integers, so "9" sorts before "10" (9 < 10), where plain
            // string order would put "10" first. If either value fails to parse, including a null
            // order, the exception is swallowed and the pair compares as equal.
            Integer order1 = Integer.valueOf(objstr1);
            Integer order2 = Integer.valueOf(objstr2);
            result = (order1.compareTo(order2));
          }catch(Exception e) {}
          // With one unparseable value such as "A", the pair "A" and "3" compares as equal, so the
          // relative order of such points after a sort depends on the sort algorithm.
          return result; // if we couldn't parse, they will all be equal
        }
      };

  final static Comparator pointOrderComparatorDecending =  new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          int result = 0;
          String objstr1 = ((BJciLibraryPoint)object1).getPointOrder();
          String objstr2 = ((BJciLibraryPoint)object2).getPointOrder();
          try
          {
            Integer order1 = Integer.valueOf(objstr1);
            Integer order2 = Integer.valueOf(objstr2);
            // The operands are swapped for descending order. Parse failures still give 0, so
            // unparseable entries behave as in the ascending version.
            result = (order2.compareTo(order1));
          }catch(Exception e) {}
          return result;
        }
      };

  public Type getType()
  {
    return TYPE;
  }

  public static void main(String[] args) throws Exception
  {
    BJciLibraryEditor editor = new BJciLibraryEditor();
    editor.setTitle(lex.getText("tools.libraryEditor"));
    // Opens the dialog at position (100, 100) with a size of 950 by 620.
    editor.open(100.0, 100.0, 950.0, 620.0);
  }

  BTextField localLibraryFileEdit;
  BTextField initialResourceLibFile;
  BTextField libraryDescEdit;
  BTextField authorNameEdit;
  BTextField versionNumberEdit;
  BTextField versionDateEdit;

  BTable FECGraphicstable;
  BTable WT4000Graphicstable;

  String libName;

  BAbstractButton bSave;
  BAbstractButton bSaveFile;
  BAbstractButton bCancel;
  BAbstractButton bNew;
  BAbstractButton bDelete;
  BAbstractButton bNewFile;

  /*  graphic buttons */
  BAbstractButton bGraphicSave;
  BAbstractButton bGraphicCancel;
  BAbstractButton bGraphicNew;
  BAbstractButton bGraphicDelete;

  private Command newCmd;
  private Command deleteCmd;
  private Command saveCmd;
  private Command cancelCmd;
  private Command saveFileCmd;
  private Command newFileCmd;

  private Command newGraphicCmd;
  private Command deleteGraphicCmd;
  private Command saveGraphicCmd;
  private Command cancelGraphicCmd;

  private int libraryType;

  public static final Type TYPE;

  /**
   * Loads the Niagara Type for this class once, and getType returns it.
   */
  static
  {
    TYPE = Sys.loadType(BJciLibraryEditor.class);
  }
  final static Lexicon lex = Lexicon.make(BJciLibraryEditor.class);
  static final BImage checkIcon = BImage.make("module://icons/x16/check.png");
  static final BImage folderIcon = BImage.make("module://icons/x16/folder.png");
  static final BImage fxDIcon = BImage.make("module://jciFxDriver/com/rennovio/jciFxDriver/ui/fxLogo16.png");

  class NewPoint extends Command
  {
    public CommandArtifact doInvoke() throws Exception
    {
      return doNewPoint();
    }

    NewPoint(BWidget owner)
    {
      super(owner, lex.getText("libraryEditor.buttonNew"));
    }
  }

  class DeletePoint extends Command
  {
    public CommandArtifact doInvoke() throws Exception
    {
      return doDeletePoint();
    }

    DeletePoint(BWidget  owner)
    {
      super(owner, lex.getText("libraryEditor.buttonDelete"));
    }
  }

  class Cancel extends Command
  {
    public CommandArtifact doInvoke() throws Exception
    {
      return doCancel();
    }

    Cancel(BWidget  owner)
    {
      super(owner, lex.getText("libraryEditor.buttonCancel"));
    }
  }

  class Save extends Command
  {
    public CommandArtifact doInvoke() throws Exception
    {
      // Save from the button always passes null to doSave.
      return doSave(null);
    }

    Save(BWidget  owner)
    {
      super(owner, lex.getText("libraryEditor.buttonSave"));
    }
  }

  /**
   * Bound to the Save As label. A new library file only takes effect through updateLibraryInfo
   * once a valid name is chosen.
   */
  class NewFileCommand extends Command
  {
    public CommandArtifact doInvoke()
    {
      String tmpFileName = getFileNameToSave();
      boolean isvalid = false;
      if(tmpFileName != null)
        isvalid = validateFileExtension(tmpFileName, false,this.getOwner(),lex.getText("libraryEditor.needXMLtoSave"));

      // The null test runs before length() so a cancelled chooser cannot throw. An empty name or a
      // failed extension check shows the not-saved message, and the library info is left
      // unchanged.
      if((tmpFileName == null) || (tmpFileName.length() <= 0) || (!isvalid))
      {
        BDialog.message(this.getOwner(), lex.getText("libraryEditor.libraryFileNotSaved"));
      }else
      {
        updateLibraryInfo(tmpFileName);
      }
      // Returns no artifact, so this action leaves nothing to undo.
      return null;
    }

    NewFileCommand(BWidget o)
    {
      super(o, lex.getText("libraryEditor.buttonSaveAs"));
    }
  }
}
