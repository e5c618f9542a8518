/*
 * Edits a system library of points and graphics in a dialog of tabs, and writes the library back
 * as a SysLibrary XML file. A library XML file, an APD file, a CAF file or a CSV file is parsed
 * into point or graphic objects held in five Array row lists. libraryType decides which of those
 * lists, which BTable and which tabs are active. Each load sets libraryType, clears the lists,
 * adds or removes tabs (building tables and edit forms as needed) and only then fills rows,
 * because the fill methods refresh tables that tab building creates. Inner table models, renderers
 * and controllers read the same lists by row index. Controllers copy a pressed row into the shared
 * edit fields, and the Save commands copy those fields back into the selected rows.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

// Library editor dialog. Builds the graphic descriptor and file fields,
// assembles the library point panes, and handles adding, removing and
// toggling points and exports.
/**
 * Dialog for editing point and graphics libraries. It keeps five tables whose column layouts are
 * fixed by the index constants below, so each row array must match its table's column count.
 *
 * BJciLibraryEditor edits point library files
 *
 * Dialog for editing a system library: it fills the edit widgets from point and graphic rows,
 * picks library and resource files, and writes the library as a SysLibrary XML file.
 *
 * Dialog that keeps library rows in five Array lists. The update methods write those lists into an
 * XElem tree, and checkIfOKToLoad decides whether rows already loaded may be replaced.
 *
 * Library editor dialog. libraryType selects the source format and the target tables; header
 * fields, graphic rows and point rows are filled from XElem trees or, for CSV, from lineReader.
 *
 * BJciLibraryEditor is a Dialog for viewing and editing a Jci graphic library file.
 *
 */
public class BJciLibraryEditor
   extends BDialog {

   /*---------------------------------------------------------------------------------*
      HashMap to hold BACnet property name vs ID
   *---------------------------------------------------------------------------------*/
   class BACnetPropNames
      extends HashMap {

      /**
       * Name-to-number table. convertNameToNum uses it to write the bacnetProperty attribute, and
       * the FEC point form takes its drop-down items from it. BACnetPropNumbers holds the same
       * three pairs reversed, so an entry added here needs its mirror there, or a saved property
       * will not read back. Example: "Present Value" is written as "85", and "85" is read back as
       * "Present Value".
       */
      public BACnetPropNames() {
         put(new String("Present Value"), new String("85"));
         put(new String("Min Pres Value"), new String("69"));
         put(new String("Max Pres Value"), new String("65"));
      }
   }

   /*---------------------------------------------------------------------------------*
      HashMap to hold BACnet property ID vs name
   *---------------------------------------------------------------------------------*/
   class BACnetPropNumbers
      extends HashMap {

      /**
       * Reverse of BACnetPropNames, read by convertNumToName when processFXFECLibPoint loads a
       * point. A number missing from this table loads as an empty property name.
       */
      public BACnetPropNumbers() {
         put(new String("85"), new String("Present Value"));
         put(new String("69"), new String("Min Pres Value"));
         put(new String("65"), new String("Max Pres Value"));
      }
   }


   /**
    * Registered type of this dialog, returned by getType and loaded once when the class is
    * initialised.
    */
   public static final Type TYPE;

  static
  {
    TYPE = Sys.loadType(BJciLibraryEditor.class);
  }


   /**
    * Comparator for internal name comparison, ascending ordering
    * Name comparators use String.compareTo, which is case-sensitive and ordered by UTF-16 code
    * units, so "Zone" sorts before "alarm". A null name on the left side throws
    * NullPointerException.
    */
  final static Comparator intNameComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          // A null name on the right side also throws, because String.compareTo dereferences its
          // argument. Every comparator here casts its operands, so the array being sorted must
          // hold library points only.
          return (((BJciLibraryPoint)(object1)).getProfileName().compareTo(((BJciLibraryPoint)(object2)).getProfileName()));
        }
      };
   /**
    * Comparator for internal name comparison, decending ordering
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

   /**
    * Comparator for Standard name comparison, ascending ordering
    */
  final static Comparator stdNameComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          // Standard names follow the same case-sensitive, code-unit order as the profile names.
          // For example, "AHU" sorts before "ahu", and both sort before "b".
          return (((BJciLibraryPoint)(object1)).getStandardName().compareTo(((BJciLibraryPoint)(object2)).getStandardName()));
        }
      };
   /**
    * Comparator for Standard name comparison, decending ordering
    */
  final static Comparator stdNameComparatorDecending =  new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          String objstr1 = ((BJciLibraryPoint)object1).getStandardName();
          String objstr2 = ((BJciLibraryPoint)object2).getStandardName();
          return objstr2.compareTo(objstr1);
        }
      };

   /**
    * Comparator for Standard description comparison, ascending ordering
    */
  final static Comparator stdDescComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          return (((BJciLibraryPoint)(object1)).getDescription().compareTo(((BJciLibraryPoint)(object2)).getDescription()));
        }
      };
   /**
    * Comparator for Standard description comparison, decending ordering
    */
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
    * Comparator for Condition 1 name comparison, ascending ordering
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
   /**
    * Comparator for Condition 1 name comparison, decending ordering
    */
  final static Comparator cond1NameComparatorDecending =  new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          String objstr1 = ((BJciFXOrigLibraryPoint)object1).getCondition1Name();
          String objstr2 = ((BJciFXOrigLibraryPoint)object2).getCondition1Name();
          return objstr2.compareTo(objstr1);
        }
      };

   /**
    * Comparator for Condition 1 test value comparison, ascending ordering
    */
  final static Comparator cond1TestComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          return (((BJciFXOrigLibraryPoint)(object1)).getCondition1Test().compareTo(((BJciFXOrigLibraryPoint)(object2)).getCondition1Test()));
        }
      };
   /**
    * Comparator for Condition 1 test value comparison, decending ordering
    */
  final static Comparator cond1TestComparatorDecending =  new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          String objstr1 = ((BJciFXOrigLibraryPoint)object1).getCondition1Test();
          String objstr2 = ((BJciFXOrigLibraryPoint)object2).getCondition1Test();
          return objstr2.compareTo(objstr1);
        }
      };

   /**
    * Comparator for Condition 2 name comparison, ascending ordering
    */
  final static Comparator cond2NameComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          return (((BJciFXOrigLibraryPoint)(object1)).getCondition2Name().compareTo(((BJciFXOrigLibraryPoint)(object2)).getCondition2Name()));
        }
      };
   /**
    * Comparator for Condition 2 name comparison, decending ordering
    */
  final static Comparator cond2NameComparatorDecending =  new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          String objstr1 = ((BJciFXOrigLibraryPoint)object1).getCondition2Name();
          String objstr2 = ((BJciFXOrigLibraryPoint)object2).getCondition2Name();
          return objstr2.compareTo(objstr1);
        }
      };

   /**
    * Comparator for Condition 2 test value comparison, ascending ordering
    */
  final static Comparator cond2TestComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          return (((BJciFXOrigLibraryPoint)(object1)).getCondition2Test().compareTo(((BJciFXOrigLibraryPoint)(object2)).getCondition2Test()));
        }
      };
   /**
    * Comparator for Condition 2 test value comparison, decending ordering
    */
  final static Comparator cond2TestComparatorDecending =  new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          String objstr1 = ((BJciFXOrigLibraryPoint)object1).getCondition2Test();
          String objstr2 = ((BJciFXOrigLibraryPoint)object2).getCondition2Test();
          return objstr2.compareTo(objstr1);
        }
      };

   /**
    * Comparator for Condition 3 name comparison, ascending ordering
    */
  final static Comparator cond3NameComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          return (((BJciFXOrigLibraryPoint)(object1)).getCondition3Name().compareTo(((BJciFXOrigLibraryPoint)(object2)).getCondition3Name()));
        }
      };
   /**
    * Comparator for Condition 3 name comparison, decending ordering
    */
  final static Comparator cond3NameComparatorDecending =  new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          String objstr1 = ((BJciFXOrigLibraryPoint)object1).getCondition3Name();
          String objstr2 = ((BJciFXOrigLibraryPoint)object2).getCondition3Name();
          return objstr2.compareTo(objstr1);
        }
      };

   /**
    * Comparator for Condition 3 test value comparison, ascending ordering
    */
  final static Comparator cond3TestComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          return (((BJciFXOrigLibraryPoint)(object1)).getCondition3Test().compareTo(((BJciFXOrigLibraryPoint)(object2)).getCondition3Test()));
        }
      };
   /**
    * Comparator for Condition 3 test value comparison, decending ordering
    */
  final static Comparator cond3TestComparatorDecending =  new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          String objstr1 = ((BJciFXOrigLibraryPoint)object1).getCondition3Test();
          String objstr2 = ((BJciFXOrigLibraryPoint)object2).getCondition3Test();
          return objstr2.compareTo(objstr1);
        }
      };

   /**
    * Comparator for Alternate SI Units name comparison, ascending ordering
    */
    final static Comparator alternateSIUnitsComparatorAscending = new Comparator()
        {
          public final int compare(Object object1, Object object2)
          {
            return (((BJciFXOrigLibraryPoint)(object1)).getAlternateSIUnits().compareTo(((BJciFXOrigLibraryPoint)(object2)).getAlternateSIUnits()));
          }
        };
   /**
    * Comparator for Alternate SI Units name comparison, decending ordering
    */
    final static Comparator alternateSIUnitsComparatorDecending =  new Comparator()
        {
          public final int compare(Object object1, Object object2)
          {
            String objstr1 = ((BJciFXOrigLibraryPoint)object1).getAlternateSIUnits();
            String objstr2 = ((BJciFXOrigLibraryPoint)object2).getAlternateSIUnits();
            return objstr2.compareTo(objstr1);
          }
        };

   /**
    * Comparator for Alternate US Units name comparison, ascending ordering
    */
    final static Comparator alternateUSUnitsComparatorAscending = new Comparator()
        {
          public final int compare(Object object1, Object object2)
          {
            return (((BJciFXOrigLibraryPoint)(object1)).getAlternateUSUnits().compareTo(((BJciFXOrigLibraryPoint)(object2)).getAlternateUSUnits()));
          }
        };
   /**
    * Comparator for Alternate US Units name comparison, decending ordering
    */
    final static Comparator alternateUSUnitsComparatorDecending =  new Comparator()
        {
          public final int compare(Object object1, Object object2)
          {
            String objstr1 = ((BJciFXOrigLibraryPoint)object1).getAlternateUSUnits();
            String objstr2 = ((BJciFXOrigLibraryPoint)object2).getAlternateUSUnits();
            return objstr2.compareTo(objstr1);
          }
        };

   /**
    * Comparator for point order comparison, ascending ordering
    */
  final static Comparator pointOrderComparatorAscending = new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          // Worked example: orders "2" and "10" parse to 2 and 10, so the result is negative and
          // "2" comes first, where a plain string compare would put "10" first. An empty order, or
          // one like "A1", fails to parse, so that pair compares as 0.
          int result = 0;
          String objstr1 = ((BJciLibraryPoint)object1).getPointOrder();
          String objstr2 = ((BJciLibraryPoint)object2).getPointOrder();
          // do it numerically. The point order may be strings
          // but if by chance they are numbers, we want them ordered numerically
          try
          {
            Integer order1 = Integer.valueOf(objstr1);
            Integer order2 = Integer.valueOf(objstr2);
            result = (order1.compareTo(order2));
          }catch(Exception e) {}
          return result; // if we couldn't parse, they will all be equal
        }
      };
   /**
    * Comparator for point order comparison, decending ordering
    */
  final static Comparator pointOrderComparatorDecending =  new Comparator()
      {
        public final int compare(Object object1, Object object2)
        {
          // Same parsing as the ascending form with the operands swapped, so "2" against "10"
          // gives a positive result and "10" sorts first. Pairs that fail to parse still compare
          // as 0.
          int result = 0;
          String objstr1 = ((BJciLibraryPoint)object1).getPointOrder();
          String objstr2 = ((BJciLibraryPoint)object2).getPointOrder();
          try
          {
            Integer order1 = Integer.valueOf(objstr1);
            Integer order2 = Integer.valueOf(objstr2);
            result = (order2.compareTo(order1));
          }catch(Exception e) {}
          return result;
        }
      };


  /**
   * Every label, column heading and message key used below is read from this lexicon of the
   * editor's module.
   */
  final static Lexicon lex = Lexicon.make(BJciLibraryEditor.class);

  /**
   * checkIfIcon is drawn by all the cell renderers at x=10 in each boolean cell whose value is
   * true, in place of text. folderIcon marks the two file-open buttons on the library info tab.
   */
  static final BImage checkIcon = BImage.make("module://icons/x16/check.png");
  static final BImage folderIcon = BImage.make("module://icons/x16/folder.png");
  static final BImage fxDIcon = BImage.make("module://jciFxDriver/com/rennovio/jciFxDriver/ui/fxLogo16.png");


// Point library table columns
   static final int COL_PROFILE_NAME = 0;
   /**
    * Column layout of the original point table. FXOrigLibPointTableModel, CellRenderer and
    * OrigPtController switch on the bare numbers 0 to 18 that these constants name, so moving a
    * column means changing those literals too. Columns 3, 4, 5, 6 and 8 are the boolean flags that
    * are drawn as check icons and toggled by a click.
    */
   static final int COL_NAME = 1;
   static final int COL_DESCR = 2;
   static final int COL_IMPORT = 3;
   static final int COL_ALARM = 4;
   static final int COL_TOT = 5;
   static final int COL_COV_TREND = 6;
   static final int COL_TREND_TOLERANCE = 7;
   static final int COL_INTERVAL_TREND = 8;
   static final int COL_TREND_INTERVAL = 9;
   static final int COL_COND1NAME = 10;
   static final int COL_COND1TEST = 11;
   static final int COL_COND2NAME = 12;
   static final int COL_COND2TEST = 13;
   static final int COL_COND3NAME = 14;
   static final int COL_COND3TEST = 15;
   static final int COL_ALTERNATESIUNITS = 16;
   static final int COL_ALTERNATEUSUNITS = 17;
   static final int COL_POINTORDER = 18;
   /**
    * Equals 19, the literal column count returned by FXOrigLibPointTableModel.getColumnCount.
    */
   static final int origptscolumcount = COL_POINTORDER + 1;

// Graphics table columns
   static final int COL_GRAPHIC_FILE_DESC = 0;
   /**
    * Graphic table layout. Three file groups of ten columns start at 3, 13 and 23. Each group
    * holds a name, two conditions, an export flag, and two associated graphics with two conditions
    * apiece. The WT4000 table appends three sub-device triples at 33 to 41. The export columns 6,
    * 16 and 26 are the values that toggleExport and the WT4000 controller and renderer test as
    * bare numbers.
    */
   static final int COL_GRAPHIC_DESCR = 1;
   static final int COL_TYPE = 2;
   static final int COL_FILE1NAME = 3;
   static final int COL_FILE1_COND1 = 4;
   static final int COL_FILE1_COND2 = 5;
   static final int COL_FILE1_EXPORT = 6;
   static final int COL_FILE1_ASSOCGRAPHIC1_COND1 = 7;
   static final int COL_FILE1_ASSOCGRAPHIC1_COND2 = 8;
   static final int COL_FILE1_ASSOCGRAPHIC1_FILENAME = 9;
   static final int COL_FILE1_ASSOCGRAPHIC2_COND1 = 10;
   static final int COL_FILE1_ASSOCGRAPHIC2_COND2 = 11;
   static final int COL_FILE1_ASSOCGRAPHIC2_FILENAME = 12;
   static final int COL_FILE2NAME = 13;
   static final int COL_FILE2_COND1 = 14;
   static final int COL_FILE2_COND2 = 15;
   static final int COL_FILE2_EXPORT = 16;
   static final int COL_FILE2_ASSOCGRAPHIC1_COND1 = 17;
   static final int COL_FILE2_ASSOCGRAPHIC1_COND2 = 18;
   static final int COL_FILE2_ASSOCGRAPHIC1_FILENAME = 19;
   static final int COL_FILE2_ASSOCGRAPHIC2_COND1 = 20;
   static final int COL_FILE2_ASSOCGRAPHIC2_COND2 = 21;
   static final int COL_FILE2_ASSOCGRAPHIC2_FILENAME = 22;
   static final int COL_FILE3NAME = 23;
   static final int COL_FILE3_COND1 = 24;
   static final int COL_FILE3_COND2 = 25;
   static final int COL_FILE3_EXPORT = 26;
   static final int COL_FILE3_ASSOCGRAPHIC1_COND1 = 27;
   static final int COL_FILE3_ASSOCGRAPHIC1_COND2 = 28;
   static final int COL_FILE3_ASSOCGRAPHIC1_FILENAME = 29;
   static final int COL_FILE3_ASSOCGRAPHIC2_COND1 = 30;
   static final int COL_FILE3_ASSOCGRAPHIC2_COND2 = 31;
   static final int COL_FILE3_ASSOCGRAPHIC2_FILENAME = 32;

   static final int COL_FILE1_SUBDEVICE_GRAPHIC_FILENAME = 33;
   static final int COL_FILE1_SUBDEVICE_GRAPHIC_COND1 = 34;
   static final int COL_FILE1_SUBDEVICE_GRAPHIC_COND2 = 35;
   static final int COL_FILE2_SUBDEVICE_GRAPHIC_FILENAME = 36;
   static final int COL_FILE2_SUBDEVICE_GRAPHIC_COND1 = 37;
   static final int COL_FILE2_SUBDEVICE_GRAPHIC_COND2 = 38;
   static final int COL_FILE3_SUBDEVICE_GRAPHIC_FILENAME = 39;
   static final int COL_FILE3_SUBDEVICE_GRAPHIC_COND1 = 40;
   static final int COL_FILE3_SUBDEVICE_GRAPHIC_COND2 = 41;

   /**
    * 33 columns, equal to FXFECGRAPHICTABLELENGTH. The next line gives 42, equal to
    * FXWT4000GRAPHICTABLELENGTH.
    */
   static final int graphicscolumcount = COL_FILE3_ASSOCGRAPHIC2_FILENAME + 1;
   static final int wt4000graphicscolumncount = COL_FILE3_SUBDEVICE_GRAPHIC_COND2 + 1;

	//column indexes of the graphic tables
	
	private static final int GRAPHICFILEDESCRIPTORINDEX = 0;
	/**
	 * These private indexes repeat the COL_ graphic values one for one. The graphic table models,
	 * GraphicInfoController and FXFECGraphicsCellRenderer switch on them. The two sets must stay
	 * equal, because the WT4000 controller and renderer use the bare numbers 6, 16 and 26 instead.
	 */
	private static final int GRAPHICDESCRIPTIONINDEX = 1;
	private static final int GRAPHICTYPEINDEX = 2;
	
	private static final int FILE1NAMEINDEX = 3;
	private static final int FILE1CONDITION1TESTINDEX = 4;
	private static final int FILE1CONDITION2TESTINDEX = 5;
	private static final int FILE1EXPORTTAGINDEX = 6;
	private static final int FILE1ASSOGRAPHIC1COND1INDEX = 7;
	private static final int FILE1ASSOGRAPHIC1COND2INDEX = 8;
	private static final int FILE1ASSOGRAPHIC1FILENAMEINDEX = 9;
	private static final int FILE1ASSOGRAPHIC2COND1INDEX = 10;
	private static final int FILE1ASSOGRAPHIC2COND2INDEX = 11;
	private static final int FILE1ASSOGRAPHIC2FILENAMEINDEX = 12;

	private static final int FILE2NAMEINDEX = 13;
	private static final int FILE2CONDITION1TESTINDEX = 14;
	private static final int FILE2CONDITION2TESTINDEX = 15;
	private static final int FILE2EXPORTTAGINDEX = 16;
	private static final int FILE2ASSOGRAPHIC1COND1INDEX = 17;
	private static final int FILE2ASSOGRAPHIC1COND2INDEX = 18;
	private static final int FILE2ASSOGRAPHIC1FILENAMEINDEX = 19;
	private static final int FILE2ASSOGRAPHIC2COND1INDEX = 20;
	private static final int FILE2ASSOGRAPHIC2COND2INDEX = 21;
	private static final int FILE2ASSOGRAPHIC2FILENAMEINDEX = 22;
	private static final int FILE3NAMEINDEX = 23;
	private static final int FILE3CONDITION1TESTINDEX = 24;
	private static final int FILE3CONDITION2TESTINDEX = 25;
	private static final int FILE3EXPORTTAGINDEX = 26;
	private static final int FILE3ASSOGRAPHIC1COND1INDEX = 27;
	private static final int FILE3ASSOGRAPHIC1COND2INDEX = 28;
	private static final int FILE3ASSOGRAPHIC1FILENAMEINDEX = 29;
	private static final int FILE3ASSOGRAPHIC2COND1INDEX = 30;
	private static final int FILE3ASSOGRAPHIC2COND2INDEX = 31;
	private static final int FILE3ASSOGRAPHIC2FILENAMEINDEX = 32;

	/**
	 * Column count of the FX/FEC graphic table. It ends after the third file's second associated
	 * graphic, so columns from 33 on exist only in the WT4000 table.
	 */
	private static final int FXFECGRAPHICTABLELENGTH = 33;
	
	/**
	 * Sub-device columns begin exactly where the FX/FEC table stops, so index 33 is a valid column
	 * only in the WT4000 model.
	 */
	private static final int FILE1SUBDEVICEGRAPHICINDEX = 33;
	private static final int FILE1SUBDEVICEGRAPHICCOND1INDEX = 34;
	private static final int FILE1SUBDEVICEGRAPHICCOND2INDEX = 35;
	private static final int FILE2SUBDEVICEGRAPHICINDEX = 36;
	private static final int FILE2SUBDEVICEGRAPHICCOND1INDEX = 37;
	private static final int FILE2SUBDEVICEGRAPHICCOND2INDEX = 38;
	private static final int FILE3SUBDEVICEGRAPHICINDEX = 39;
	private static final int FILE3SUBDEVICEGRAPHICCOND1INDEX = 40;
	private static final int FILE3SUBDEVICEGRAPHICCOND2INDEX = 41;

	/**
	 * 42 columns: the 33 shared ones plus nine sub-device columns, three per file.
	 */
	private static final int FXWT4000GRAPHICTABLELENGTH = 42;

   // FX FEC point library table columns
   static final int COL_BACOID = 0;
   /**
    * FEC point columns. Column 0 shows the bacoid and column 10 the profile name. Columns 1 to 9
    * keep the meanings they have in the original table: standard name, description, the flags,
    * tolerance and interval. The FEC model, renderer and controller use these positions as
    * literals, with 13 as the toggled export column and 15 as the property name.
    */
   static final int COL_FX_SUP_NAME = 1;
   static final int COL_PCT_PT_NAME = 10;
   static final int COL_FX_FEC_COND1 = 11;
   static final int COL_FX_FEC_COND2 = 12;
   static final int COL_EXPORT = 13;
   static final int COL_FX_FEC_POINTORDER = 14;
   static final int COL_BACNETPROP = 15;

   // FX WT4000 point library table columns
   static final int COL_WT400_NAME = 0;
   /**
    * WT4000 point columns. Column 0 shows the profile name; 10 to 12 hold the register, byte and
    * bit; 15 is the export flag; 16 is the point order. Columns 1 to 9 are laid out as in the
    * original table.
    */
   static final int COL_MODBUS_REGISTER = 10;
   static final int COL_MODBUS_REGISTER_BYTE = 11;
   static final int COL_MODBUS_REGISTER_BIT = 12;
   static final int COL_FX_WT4000_COND1 = 13;
   static final int COL_FX_WT4000_COND2 = 14;
   static final int COL_PT_EXPORT = 15;
   static final int COL_FX_WT4000_POINTORDER = 16;

   /**
    * 17 and 16, the literal counts returned by the WT4000 and FEC point table models.
    */
   static final int fxwt4000ptscolumcount = COL_FX_WT4000_POINTORDER + 1;
   static final int fxfecptscolumcount = COL_BACNETPROP + 1;


   /**
    * File kinds passed to checkIfOKToLoad. OpenFileCommand passes -1 for a library XML file.
    * OpenResourceFileCommand passes 0, 1 or 2 for names ending in apd, caf or csv, using literals
    * equal to these values.
    */
   static final int LIBRARY_FILE = -1;
   static final int APD_FILE = 0;
   static final int CAF_FILE = 1;
   static final int WT4000_FILE = 2;

// indices of lines
   private static final int DESC = 3;
   private static final int UNITS_OR_ADDR_DETAILS = 5;
   private static final int DEVICE_NUMBER_IN_GATEWAY = 6;
   private static final int POINT_MODBUS_REG = 7;
   private static final int SECONDARY_UNITS = 9;

// indices used with the modbus address field depending on if it is used to indicate
// specific modbus register indication or also a byte or bit specification
   private static final int BYTE_INDICATION = 1000;
   /**
    * processCSVPoint uses the literals 1000 and 1100 that these constants name. A register value
    * from 1000 to 1099 is taken as a byte selection and 1100 or more as a bit selection, with the
    * remainder giving the position. For example, 1001 gives byte 1, stored as "H", and 1102 gives
    * bit 2, stored as "02".
    */
   private static final int BIT_INDICATION = 1100;

   /**
    * Default trend interval and tolerance. The three point edit forms start with the same literals
    * "15" and "0". setExtensionInfo also stores an interval of "15" when a file carries only a
    * plain Trend flag.
    */
   static final String defaultInterval = "15";
   static final String defaultTolerance = "0";

   /**
    * Version bounds that populateFromAPDFile repeats as literals. A tool version from 3.0.0 up to,
    * but not including, 4.0.0 is accepted as the first format, and 4.0.6 or later as the second.
    */
   public static final String validInitialFXToolVersion1 = "3.0.0";
   public static final String validInitialFXToolVersion2 = "4.0.0";
   public static final String validInitialFXToolVersion3 = "4.0.6";
   /**
    * Same text as the defaults populateHeaderInfo uses for a missing PCTVersion or WT4000Version
    * attribute. "1.0" is also the version populateHeaderInfoCSV sets when the CSV header line
    * matches.
    */
   public static final String INITIAL_PCT_SUPPORTED_VERSION = "5.3";
   public static final String INITIAL_WT4000_SUPPORTED_VERSION = "1.0";

   /**
    * Exact header text, spacing included, that populateHeaderInfoCSV and isHeader look for with
    * indexOf. A header written with other spacing is not recognised, so no version is set and a
    * second header line is not skipped.
    */
   private static final String REL_1_COLUMN_HEADERS = "Type String,  Type, ID,  Descriptor, Dev_type, Units,  Modbus Addr, Modbus Register,  UTC register";

/**
* The type of the FX Builder data format
*/
   public static final int InitialFXBuilderFormat = 0;
   public static final int UpdatedFXBuilderFormatVer4 = 1;

   /**
    * versionNumberEdit starts as "2.0.0", and populateHeaderInfo uses "2.0.0" when an original
    * library has no Version attribute. That is the same text as libVersionNumberRel2.
    */
   public static final String libVersionNumber = "1.0.0";         // "Original" library version
   public static final String libVersionNumberRel2beta = "2.0.0Beta";   // Release 2 beta library version
   public static final String libVersionNumberRel2 = "2.0.0";     // Release 2 library version

   /**
    * Values of libraryType. They also match the item order of libraryTypeDropDown (original, FEC,
    * WT4000), which populateHeaderInfo selects with setSelectedIndex(libraryType). The drop-down
    * items therefore have to stay in this order.
    */
   public static final int FX_ORIG_LIBRARY = 0;
   public static final int FX_FEC_LIBRARY = 1;
   public static final int FX_WT4000_LIBRARY = 2;
   public static final int UNKNOWN_LIBRARY = -1;

   /**
    * isHardwareClass tests these numbers as literals: the ranges 239 to 243, 163 to 170 and 671 to
    * 674, and the single values 141, 251, 259 and 628. Class ids lying between two named end
    * points are accepted as well.
    */
   static final int BO_HW_CLASS = 239;
   static final int CI_HW_CLASS = 243;
   static final int JCI_AI_CLASS = 163;
   static final int JCI_MO_CLASS = 170;
   static final int JCI_MV_CLASS = 141;
   static final int NS_AI_CLASS = 628;
   static final int PAO_HW_CLASS = 251;
   static final int DAO_HW_CLASS = 259;
   static final int RAI_CLASS = 671;
   static final int RAO_CLASS = 672;
   static final int RBI_CLASS = 673;
   static final int RBO_CLASS = 674;

   /**
    * getSeqObj compares each top-level classid attribute with the literal "575".
    */
   static final String CONTROL_SEQUENCE_CLASS_ID = "575";

   /**
    * Property ids matched as literals. getPCTVersion matches 3671; getSystemConfigType matches
    * 3900 and 3899; getControlSeqBlockList matches 3375; processDetailsCAFPoint matches 2390 for
    * the name, 28 for the description and 3807 for the exposed flag.
    */
   static final String STANDARD_VERSION_PROPERTY = "3671";
   static final String SYSTEM_TYPE_PROPERTY = "3900";
   static final String SYSTEM_CONFIGURATION_PROPERTY = "3899";
   static final String BLOCK_LIST_PROPERTY = "3375";
   static final String USER_NAME_PROPERTY = "2390";
   private static final String DESCRIPTION = "28";

   static final String BACNET_EXPOSED_PROPERTY = "3807";

   /**
    * Value types for getPropertyData's switch. Each selects the child element named by the
    * matching _STR constant. FLOAT and NOSUBTYPE have no case there, so for them the text of the
    * data element itself is returned.
    */
   static final int NOSUBTYPE = -1;
   static final int STRING = 0;
   static final int UNSIGNEDSHORT = 1;
   static final int BOOLEAN = 2;
   static final int ENUM = 3;
   static final int FLOAT = 4;
   static final int BACOID = 5;
   static final int LISTOF = 6;
   static final int UNSIGNEDBYTE = 7;
   static final int ARRAY = 8;

   /**
    * Value type of each property, matching the valuetype argument its reader passes: 0 for the
    * version string, 1 for system type and configuration, 8 for the block list, and 2 for the
    * exposed flag.
    */
   static final int STANDARD_VERSION_PROPERTY_TYPE = STRING;
   static final int SYSTEM_TYPE_PROPERTY_TYPE = UNSIGNEDSHORT;
   static final int SYSTEM_CONFIGURATION_PROPERTY_TYPE = UNSIGNEDSHORT;
   static final int BLOCK_LIST_PROPERTY_TYPE = ARRAY;
   static final int BACNET_EXPOSED_PROPERTY_TYPE = BOOLEAN;

   /**
    * Element names that getPropertyData looks for under a property's data element, and the set
    * attribute read from enum values.
    */
   static final String STRING_STR = "string";
   static final String UNSIGNEDSHORT_STR = "unsignedShort";
   static final String BOOLEAN_STR = "boolean";
   static final String ENUM_STR = "enum";
   static final String FLOAT_STR = "float";
   static final String SET_STR = "set";
   static final String DATA_STR = "data";
   static final String BACOID_STR = "BACoid";
   static final String LISTOF_STR = "listof";
   static final String UNSIGNEDBYTE_STR = "unsignedByte";
   static final String ARRAY_STR = "array";


   /**
    * Names the CAF readers match as literals: property elements, the classid and id attributes,
    * and id 75 for the bacoid property read by processCAFPoint.
    */
   static final String PROPERTY_STR = "property";

   static final String CLASS_ID_STR = "classid";
   static final String ID_STR = "id";
   private static final String OBJECTINSTANCENUM = "75";

   /**
    * Separators used by parseListOf: a colon between list items in general, and a comma when the
    * item type is 3 or 5.
    */
   static final String COLON_STR = ":";
   static final String COMMA_STR = ",";

   /**
    * Header fields of the library info tab. updateLibraryInfo writes their text as root
    * attributes, and each load method refills them. The two file-name fields are read-only and
    * change only through the open commands.
    */
   BTextField localLibraryFileEdit;
   BTextField initialResourceLibFile;
   BTextField libraryDescEdit;
   BTextField authorNameEdit;
   BTextField versionNumberEdit;
   BTextField versionDateEdit;
   BListDropDown libraryTypeDropDown;
   BLabel libVersionLabel;

   /**
    * Point edit fields. Each of the three point-form builders assigns new widgets to these same
    * fields, so after a tab is built they refer to the newest form, and doSave, doCancel and
    * doFillPointEdit act on it. Fields that a builder does not create (bacoidEdit, the condition
    * names, the modbus widgets) keep whatever widget an earlier builder made.
    */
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
   BTextField alternateSIUnitsEdit;
   BTextField alternateUSUnitsEdit;
   BTextField pointOrderEdit;
   BLabel extProtoLabel;
   BListDropDown bacnetPropertyDropDown;
   BTextField modbusRegisterEdit;
   BListDropDown modbusRegisterByteDropDown;
   BListDropDown modbusRegisterBitDropDown;

   /**
    * Graphic edit fields. buildFECGraphicsFieldEditors and buildWT4000GraphicsFieldEditors both
    * assign them, so they belong to whichever graphic form was built last.
    */
   BTextField stdGraphicDescriptorEdit;
   BTextField stdGraphicDescriptionEdit;
   BListDropDown stdGraphicTypeDropDown;

   // library components for FEC graphics
   BToggleButton exportFile1Check;
   /**
    * One export check box per file. doSaveGraphic stores its state and doFillGraphicEdit sets it;
    * the graphic controllers also flip the stored tag directly from the table.
    */
   BToggleButton exportFile2Check;
   BToggleButton exportFile3Check;
   BTextField File1NameEdit;
   BTextField File2NameEdit;
   BTextField File3NameEdit;


   /**
    * Two condition texts per file, written as the Condition1 and Condition2 attributes of that
    * file's FileNameN element.
    */
   BTextField condition1File1Edit;
   BTextField condition2File1Edit;
   BTextField condition1File2Edit;
   BTextField condition2File2Edit;
   BTextField condition1File3Edit;
   BTextField condition2File3Edit;

   /**
    * Associated graphic names per file, written as AssoGraphic1FileName and AssoGraphic2FileName
    * on the file's element.
    */
   BTextField File1AssocFile1NameEdit;
   BTextField File1AssocFile2NameEdit;
   BTextField File2AssocFile1NameEdit;
   BTextField File2AssocFile2NameEdit;
   BTextField File3AssocFile1NameEdit;
   BTextField File3AssocFile2NameEdit;

   /**
    * Two conditions for each associated graphic, in the order file, condition, associated graphic.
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

   /**
    * Sub-device fields exist only in the WT4000 graphic form. doSaveGraphic reads them only for
    * libraryType 2, and only the WT4000 overload of doFillGraphicEdit writes them.
    */
   BTextField File1SubDeviceFile1NameEdit;
   BTextField File1Condition1SubDeviceFile1Edit;
   BTextField File1Condition2SubDeviceFile1Edit;
   BTextField File2SubDeviceFile1NameEdit;
   BTextField File2Condition1SubDeviceFile1Edit;
   BTextField File2Condition2SubDeviceFile1Edit;
   BTextField File3SubDeviceFile1NameEdit;
   BTextField File3Condition1SubDeviceFile1Edit;
   BTextField File3Condition2SubDeviceFile1Edit;

   BDialog dialog;

   /**
    * Point ids already added from the current CSV file. populatePointInfoFromCSV replaces the map
    * at the start of every CSV load, and processCSVPoint skips a line whose id is already a key,
    * so the first line with a given id wins.
    */
   public HashMap pointNamesAdded;

   /**
    * Each row array starts as null, so code reading a table before it has been loaded has to
    * handle null.
    * Backing row lists for the point tables. Adding and deleting change these lists and then call
    * updateTable(true) on the matching table.
    * These lists back the tables. A selected table row index is used directly as an index into its
    * list, so list order must match the table model's row order.
    * Row lists for the plain, FXFEC graphic and WT4000 point tables; updateWT4000PointInfo writes
    * fxwt4000ptrows in list order.
    * These rows are tested for filetype 0 in checkIfOKToLoad and written by updatePointInfo.
    */
   Array origptrows = null;
   /**
    * These rows are tested for filetype 1 and written by updateFXFECPointInfo.
    * The FXFEC renderer and controller cast every element to BJciFXFECLibraryPoint, so only that
    * type may be added here.
    */
   Array fxfecptrows = null;
   /**
    * Written by updateGraphicsInfo.
    * Holds BJciLibraryGraphicInfo items; the FX/FEC model, controller and renderer cast each
    * element to that type and index it by table row.
    */
   Array fxfecgraphicrows = null;
   /**
    * Tested for filetype 2 in checkIfOKToLoad.
    * The WT4000 model, renderer and controller cast every element to BJciWT4000LibraryPoint, so
    * only that type may be added here.
    */
   Array fxwt4000ptrows = null;
   /**
    * Written by updateWT4000GraphicsInfo.
    * Holds BJciLibraryWT4000GraphicInfo items, cast the same way by the WT4000 model.
    */
   Array WT4000graphicrows = null;

// Values in the drop down list used for selecting bit and byte selection
   String[] byteSelections = null;
   /**
    * Drop-down items for the WT4000 byte and bit fields, set in initState. They hold the same
    * strings that processCSVPoint produces ("H", "L", "00" to "10"), so doFillPointEdit can select
    * a loaded value by its text.
    */
   String[] bitSelections = null;

   /**
    * Created by the build...Pane methods, each stays null until its pane is first built. That is
    * why the clear methods test for null before refreshing. Building a pane again replaces the
    * table held here.
    */
   BTable FxOrigtable;
   BTable FxFECtable;
   BTable FECGraphicstable;
   BTable FxWT4000table;
   BTable WT4000Graphicstable;

   /**
    * Tab container. The pane fields below keep the content widget of each added BLabelPane, and
    * that widget is what is later passed to removePane.
    */
   BTabbedPane tabs;
   BWidget OrigLibraryPointsPane;
   BWidget FXFECLibraryPointsPane;
   BWidget FXFECLibraryGraphicsPane;
   BWidget FXWT4000LibraryPointsPane;
   BWidget FXWT4000LibraryGraphicsPane;
   /**
    * These flags default to false, marking that the matching tab has not been added yet.
    * These flags record which optional tabs are currently in tabs. Each is kept in step with the
    * matching pane field when that pane is added or removed.
    */
   boolean addedgraphictab;
   boolean addedWT4000graphictab;
   boolean addedFXFECLibraryPointstab;
   boolean addedFXWT4000LibraryPointstab;
   boolean addedOrigLibraryPointstab;
   /**
    * Shown in every table title; initState fixes it to "System Library".
    */
   String libName;
   /**
    * libstartdir is built once from the home directory and then reused by both library choosers.
    * lastResourcedir holds the path of the last resource file chosen and is the resource chooser's
    * starting point.
    */
   String libstartdir;
   String lastResourcedir;
   String lastcafdir;

   /**
    * Save and cancel for points, then save and cancel for graphics. The cancel handlers disable the
    * matching pair.
    * Enabled by the controller as soon as any table cell is pressed.
    */
   BAbstractButton bSave;
   BAbstractButton bSaveFile;
   BAbstractButton bCancel;
   BAbstractButton bNew;
   BAbstractButton bDelete;
   BAbstractButton bNewFile;
   /*  graphic buttons */
   BAbstractButton bGraphicSave;
   /**
    * Graphic buttons, rebound by makeGraphicEditButtonPane each time a graphic pane is built. The
    * graphic controllers' cellPressed enables Save and Cancel, and doCancelGraphic disables them.
    */
   BAbstractButton bGraphicCancel;
   BAbstractButton bGraphicNew;
   BAbstractButton bGraphicDelete;
   /**
    * Folder buttons beside the two file fields. Each runs an open command whose owner is the field
    * it fills.
    */
   BButton btnLibOpen;
   BButton btnResourceOpen;


   /**
    * Point and file commands, recreated with their buttons every time a pane or the info tab is
    * built.
    */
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

   /**
    * VersionComparator used by populateFromAPDFile to place the tool version between the accepted
    * bounds.
    */
   private Comparator verComp;

   /**
    * Set by populateFromAPDFile: -1 when the version is refused, 0 or 1 for the two accepted
    * formats.
    */
   private int apdVersion;
   /**
    * Reader over the whole CSV text. It is marked at the start so populateHeaderInfoCSV can reset
    * it; that method reads the first line, and populatePointInfoFromCSV carries on from the
    * second. sCurLine holds the line last read by either.
    */
   protected LineNumberReader lineReader;
   private String sCurLine;

   // to determine which blocks are in control sequence (in library,
   // vs control seq in editor)
   private HashMap controlSeqBacoids;

   /**
    * This hashmap will be used to store the system configuration type to System type mapping.
    */
   private PCTSystemTypeConfigToNameHashMap systemtypeconfigHashMap;

   /**
    * Both maps are built in initState, so buildFXFECLibPointFieldEditors and the two conversion
    * methods must not run before it.
    */
   private BACnetPropNames bacnetpropnames;
   private BACnetPropNumbers bacnetpropnums;

   /**
    * Holds the library kind currently shown; expected to be one of the FX_*_LIBRARY or
    * UNKNOWN_LIBRARY values.
    * In the branches below, 0 selects the original table and rows, 1 the FEC ones and 2 the
    * WT4000 ones.
    * Chooses which table and row list every action works on: 0 is the original FX point table, 1
    * the FEC tables, 2 the WT4000 tables. Any other value makes every action do nothing beyond the
    * button changes. Type 0 has no graphics table, so the graphic actions ignore it.
    * Selects the XML layout written by updateLibraryInfo: 1 writes FXFEC graphics and points, 2
    * writes WT4000 graphics and points, anything else writes the plain point rows.
    */
   private int libraryType;         // Indicates which library type is currently being viewed or edited

  /**
   * Creates new commands and assigns new buttons to bNew, bDelete, bSave and bCancel on every
   * call. After a points pane is built, these fields therefore refer to the newest pane's buttons.
   * All four start enabled; the cancel handler disables Save and Cancel, and a cell press enables
   * them again.
   */
  private final BGridPane makeEditButtonPane()
  {
    BGridPane buttonPane = new BGridPane();
    newCmd = new NewPoint(this);
    deleteCmd = new DeletePoint(this);
    cancelCmd = new Cancel(this);
    saveCmd = new Save(this);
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
    buttonPane.setColumnCount(4);
    return buttonPane;
  }

  /**
   * Save writes to the file named in the library field, or asks for one when the field is empty.
   * Save As always asks.
   */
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
    buttonPane.setColumnCount(2);
    return buttonPane;
  }

  /**
   * Same pattern for the graphic buttons: each call rebinds the four bGraphic fields to new
   * buttons with new commands.
   */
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
    buttonPane.setColumnCount(4);
    return buttonPane;
  }

  /**
   * Header tab: the file and header field grid on top, and the Save and Save As buttons in a
   * bordered strip along the bottom.
   */
  public BWidget buildLibraryInfoPane()
  {
    BEdgePane pane = new BEdgePane();
    BGridPane LibInfoPane = new BGridPane(3);
    LibInfoPane.setValign(BValign.top);
    LibInfoPane.setHalign(BHalign.left);
    BBorderPane tmpPane1 = new BBorderPane(buildLibInfoFieldEditors(), 10.0, 10.0, 10.0, 10.0);
    LibInfoPane.add(null, tmpPane1);
    BGridPane buttonPane = makeLibraryButtonPane();
    BBorderPane tmpPane2 = new BBorderPane(buttonPane, 5, 5, 5, 5);
    tmpPane2.setBorder(BBorder.solid);
    pane.setTop(LibInfoPane);
    pane.setBottom(tmpPane2);

    return pane;

  }

  public BWidget buildLibraryGraphicPane()
  {
    System.out.println("in buildlibrarygraphicspane with librarytype "+libraryType);
    // libraryType must be set before this call. A value of 1 builds the FX/FEC graphic table and
    // form; any other value builds the WT4000 ones. The form builders rebind the shared graphic
    // edit fields, and the new table replaces the matching table field.
    if(libraryType == 1)
    {
      FECGraphicstable = new BTable(new FXFECGraphicTableModel(), new GraphicInfoController());
      this.FECGraphicstable.setCellRenderer(new FXFECGraphicsCellRenderer());
      // The table is refreshed straight away so it shows whatever the graphic row list already
      // holds.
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
    tmpScrool2.setViewportBackground(BColor.lightGray.toBrush());
    if(libraryType == 1)
      titlepane = BTitlePane.makePane(title, FECGraphicstable);
    else
      titlepane = BTitlePane.makePane(title, WT4000Graphicstable);

    BGridPane buttonPane = makeGraphicEditButtonPane();
    BBorderPane tmpPane1 = new BBorderPane(buttonPane, 5, 5, 5, 5);
    tmpPane1.setBorder(BBorder.solid);
    BEdgePane pane = new BEdgePane();
    // The table sits above the scrollable edit form in a vertical split, with the graphic buttons
    // below both.
    BSplitPane splitpane = new BSplitPane(titlepane, tmpScrool2);
    splitpane.setOrientation(BOrientation.vertical);
    pane.setCenter(splitpane);
    pane.setBottom(tmpPane1);

    return pane;
  }

  /**
   * Creates the header fields that the rest of the class reads and writes. It must run before any
   * load, since the populateHeader methods set text on these fields. libraryDescEdit and
   * authorNameEdit start with their label text as content.
   */
  public BWidget buildLibInfoFieldEditors()
  {
    BGridPane pane = new BGridPane(3);
    pane.setValign(BValign.top);
    pane.setHalign(BHalign.left);

    localLibraryFileEdit  = new BTextField("", 80, true);
    localLibraryFileEdit.setEditable(false);
    pane.add(null, new BLabel(lex.getText("libraryEditor.filenamelabel")));
    pane.add(null, localLibraryFileEdit);

    btnLibOpen = new BButton();
    btnLibOpen.setImage(folderIcon);
    // The command is given the field itself as owner and later casts its owner back to BTextField
    // to store the chosen name.
    OpenFileCommand openCmd = new OpenFileCommand(localLibraryFileEdit);
    btnLibOpen.setCommand(openCmd, false, false);
    pane.add(null, btnLibOpen);

    initialResourceLibFile  = new BTextField("", 80, true);
    initialResourceLibFile.setEditable(false);
    pane.add(null, new BLabel(lex.getText("libraryEditor.Resourcefilenamelabel")));
    pane.add(null, initialResourceLibFile);

    btnResourceOpen = new BButton();
    btnResourceOpen.setImage(folderIcon);
    // Same arrangement for the resource field: OpenResourceFileCommand writes the chosen APD, CAF
    // or CSV name into it.
    OpenResourceFileCommand openResourceCmd = new OpenResourceFileCommand(initialResourceLibFile);
    btnResourceOpen.setCommand(openResourceCmd, false, false);
    pane.add(null, btnResourceOpen);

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

    // Item order must match the libraryType values 0, 1 and 2. The drop-down stays disabled
    // because the type comes from the loaded file, not from the user.
    libraryTypeDropDown = new BListDropDown();
    libraryTypeDropDown.getList().addItem(lex.getText("libraryEditor.OriginalFX"));
    libraryTypeDropDown.getList().addItem(lex.getText("libraryEditor.FXPC"));
    libraryTypeDropDown.getList().addItem(lex.getText("libraryEditor.WT4000"));
    libraryTypeDropDown.setSelectedIndex(0); // start at zero - default to Original FX type
    libraryTypeDropDown.setEnabled(false);
    pane.add(null, new BLabel(lex.getText("libraryEditor.libtypelabel")));
    pane.add(null, libraryTypeDropDown);


    return pane;
  }

  public Type getType()
  {
    return TYPE;
  }

  public static void main(String[] args) throws Exception
  {
    // Opens the editor as a standalone window at 100,100 with a size of 950 by 620.
    BJciLibraryEditor editor = new BJciLibraryEditor();
    editor.setTitle(lex.getText("tools.libraryEditor"));
    editor.open(100.0, 100.0, 950.0, 620.0);
  }

/**
 * Builds the user interface for editing library points
 * @return the editor pane
 */
  public BWidget buildLibPointFieldEditors()
{
  // Form for original points, laid out as rows of label and field. Trend interval and tolerance
  // start at "15" and "0". Unlike the FEC and WT4000 forms, it has the three condition name fields
  // and the two alternate-unit fields, which only the original point type stores.
  BGridPane form = new BGridPane(2);
  form.setValign(BValign.top);
  form.setHalign(BHalign.left);
       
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
  return new BBorderPane(form,10,10,10,10);
}

/**
 * Builds the user interface for editing fxFEC library points
 * @return the editor pane
 */
public BWidget buildFXFECLibPointFieldEditors()
{
  // FEC form. It adds the bacoid field and the property drop-down and leaves out the condition
  // names and alternate units. The labels and field order otherwise follow the original form.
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
  // Items come from the key set of a HashMap, so their order is not fixed. doFillPointEdit selects
  // an item by its text, not by position.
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
  // WT4000 form. It starts with the register field and the byte and bit drop-downs, filled from
  // byteSelections and bitSelections, which initState must already have set. The profile name
  // field carries the WT4000 configuration-name label here.
  BGridPane form = new BGridPane(2);
  form.setValign(BValign.top);
  form.setHalign(BHalign.left);
       
  modbusRegisterEdit = new BTextField("", 40, true);
  form.add(null, new BLabel(lex.getText("libraryEditor.modbusRegisterlabel")));
  form.add(null, modbusRegisterEdit);
  modbusRegisterByteDropDown = new BListDropDown();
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
  // FEC graphic form. It has three file groups, each with a name, two conditions, an export box
  // and two associated graphics with two conditions apiece, in the same order as the table
  // columns. The type drop-down offers three fixed type names with "WB" first and preselected;
  // doSaveGraphic stores whichever item is selected.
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
  stdGraphicTypeDropDown.setSelectedIndex(0);
  form.add(null, new BLabel(lex.getText("libraryEditor.typelabel")));
  form.add(null, stdGraphicTypeDropDown);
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

////////////////////////////////////////////
//  Graphics Libs
////////////////////////////////////////////

public BWidget buildWT4000GraphicsFieldEditors()
{
    // Same layout as the FEC graphic form, with a sub-device name and two conditions added after
    // each file's associated graphics.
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
    stdGraphicTypeDropDown.setSelectedIndex(0);        

    grid.add(null,new BLabel(lex.getText("libraryEditor.typelabel")));
    grid.add(null,stdGraphicTypeDropDown);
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
	// doLoadLibValue appends one default point to origptrows before the table is made, so every
	// build of this pane adds such a row. The load paths clear the list afterwards where the row
	// must not remain. The form and button builders below then rebind the shared edit fields and
	// buttons to this pane.
	doLoadLibValue();		
    FxOrigtable = new BTable(new FXOrigLibPointTableModel(), 
    new OrigPtController());
    FxOrigtable.setCellRenderer(new CellRenderer());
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
	BSplitPane split = new BSplitPane(titlePane, scroll);
	split.setOrientation(BOrientation.vertical);
	content.setCenter(split);
	content.setBottom(ctrlPnl);

    return content;
}

public BWidget buildFXFECLibraryPointsPane()
{		
    // Builds the FEC points tab. Unlike the original pane it adds no row of its own, so it shows
    // whatever fxfecptrows holds.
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
    // Builds the WT4000 points tab, showing fxwt4000ptrows as it stands.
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
	// Every element is cast to BJciLibraryPoint for printing, so the array must hold only such
	// points. Each pass prints the standard names, separated by spaces, with no line break.
	for(int i = 0; i < myarray.size(); i++)
	 {
		 BJciLibraryPoint u = (BJciLibraryPoint)myarray.get(i);
		 System.out.print(new StringBuffer().append(((BJciLibraryPoint)u).getStandardName()).append(' ').toString());		 
	 }	   
     
	// Worked example with the standard-name comparator on C, A, B. At i=1, C > A, so they swap to
	// A C B. At i=2, C > B swaps them; then A > B fails, leaving A B C. Swaps happen only when the
	// earlier element compares strictly greater, so equal elements keep their order.
	for (int i = 1; i < myarray.size(); i++)
	  {
	     // swap down while the previous element is greater
	     for (int j = i; j > 0 && cmp.compare(myarray.get(j-1), myarray.get(j)) > 0; j--)
		{
		     Object hold = myarray.get(j);
		     myarray.set(j, myarray.get(j-1));
		     myarray.set(j - 1, hold);
		}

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
    // Flips the flag on the point itself, so the change reaches the row list at once, without
    // Save. Only the repaint depends on libraryType: 0 repaints the original table, 1 the FEC
    // table, and any other value the WT4000 table.
    pt.setImportEnabled(!pt.getImportEnabled());
    if (libraryType == 0){
        FxOrigtable.repaint();
    }else if (libraryType == 1){
        FxFECtable.repaint();
    }else
        FxWT4000table.repaint();
}

public void toggleExport(BJciLibraryGraphicInfo pt, int export)
{
	// export is a column index. 6, 16 and 26 flip the first, second and third file's export tag;
	// any other value changes nothing but still repaints.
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
	// Same column numbers for a WT4000 graphic; the WT4000 controller passes its column straight
	// through.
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
    // Flips an FEC point's export tag in place; FXFECPtController calls this for column 13.
    pt.setExportTag(!pt.getExportTag());
    FxFECtable.repaint();
}

public void toggleExport(BJciWT4000LibraryPoint pt)
{
    // Flips a WT4000 point's export tag in place; FXWT4000PtController calls this for column 15.
    pt.setExportTag(!pt.getExportTag());
    FxWT4000table.repaint();
}

public void toggleCovTrend(BJciLibraryPoint pt)
{
    // Flips the COV trend flag in place. All three point controllers call this for column 6.
    pt.setCovTrendEnabled(!pt.getCovTrendEnabled());
	FxOrigtable.repaint();
}

public void toggleIntervalTrend(BJciLibraryPoint pt)
{
    // Flips interval trending in place; the controllers call this for column 8.
    pt.setIntervalTrendEnabled(!pt.getIntervalTrendEnabled());
	FxOrigtable.repaint();
}

public void toggleAlarm(BJciLibraryPoint pt)
{
    // Flips the alarm flag in place; the controllers call this for column 4.
    pt.setAlarmEnabled(!pt.getAlarmEnabled());
	FxOrigtable.repaint();
}

public void toggleTot(BJciLibraryPoint pt)
{
    // Flips totalization in place; the controllers call this for column 5.
    pt.setTotalizationEnabled(!pt.getTotalizationEnabled());
	FxOrigtable.repaint();
}

// Selected rows are removed from the highest index down so that earlier
// removals do not shift the rows still to be removed.
public CommandArtifact doDeletePoint() throws Exception
{
    if (libraryType == 0){
        int n = FxOrigtable.getSelection().getRowCount();
        // The selection is cloned before Arrays.sort so the table's own selection array is not
        // reordered. Worked example: selection {3, 1} sorts to {1, 3}; index 3 is removed first,
        // then index 1, so both chosen rows go.
        final int[] rows = FxOrigtable.getSelection().getRows().clone();
        Arrays.sort(rows);
        for(int i = n - 1; i >= 0; i--){
            BJciFXOrigLibraryPoint pt = (BJciFXOrigLibraryPoint)origptrows.get(rows[i]);
            origptrows.remove(rows[i]);   
        }
        FxOrigtable.getModel().updateTable(true);
    } else if (libraryType == 1){
        int n = FxFECtable.getSelection().getRowCount();
        final int[] rows = FxFECtable.getSelection().getRows().clone();
        Arrays.sort(rows);
        for(int i = n - 1; i >= 0; i--){
            BJciFXFECLibraryPoint pt = (BJciFXFECLibraryPoint)fxfecptrows.get(rows[i]);
            fxfecptrows.remove(rows[i]);   
        }
        FxFECtable.getModel().updateTable(true);
   }else if (libraryType == 2){
       int n = FxWT4000table.getSelection().getRowCount();
       final int[] rows = FxWT4000table.getSelection().getRows().clone();
       Arrays.sort(rows);
       for(int i = n - 1; i >= 0; i--){
           BJciWT4000LibraryPoint pt = (BJciWT4000LibraryPoint)fxwt4000ptrows.get(rows[i]);
           fxwt4000ptrows.remove(rows[i]);   
       }
       FxWT4000table.getModel().updateTable(true);
   }
   return null;
 }

public CommandArtifact doNewPoint() throws Exception
{
    // Appends a point built with default values at the end of the list that matches libraryType,
    // then refreshes that table. Nothing here selects the new row, so the user presses it to edit
    // it.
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

  public CommandArtifact doCancel()
    throws Exception
  {
    // Restores the form from the stored rows, discarding unsaved edits in the fields. With several
    // rows selected, each row is copied in turn, so the form ends up showing the last row in the
    // selection array. For example, with rows 2 and 5 selected, row 5's values are left in the
    // form.
    bSave.setEnabled(false);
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

  public CommandArtifact doSave(BObject target)
    throws Exception
  {
    // Only Cancel is disabled here; Save stays enabled for further edits to the same selection.
    bCancel.setEnabled(false);

    // Copies the form into every selected row. With three rows selected, the names and description
    // (and the bacoid, register, byte and bit in the other branches) are left alone. Every flag,
    // trend value, condition and point order on all three is overwritten from the one form.
    // Schedule is always cleared. The same object is set back at its index.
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
          origptrows.set(rowlist[i],selectedPoint);
      }   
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
        selectedPoint.setCondition1Test(condition1TestEdit.getText());
        selectedPoint.setCondition2Test(condition2TestEdit.getText());
        selectedPoint.setPointOrder(pointOrderEdit.getText());
        selectedPoint.setExportTag(exportCheck.getSelected());
  
        // A property drop-down with nothing selected yields null, which is stored as an empty
        // string. updateFXFECPointInfo then leaves that attribute out of the XML.
        String prop = (String)bacnetPropertyDropDown.getList().getSelectedItem();
        System.out.println("selected bacnet prop is "+prop);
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

        if (nrows == 1)
        {
          selectedPoint.setProfileName(internalNameEdit.getText());
          selectedPoint.setStandardName(stdNameEdit.getText());
          selectedPoint.setDescription(stdDescEdit.getText());
          selectedPoint.setModbusRegister(modbusRegisterEdit.getText());
          // A drop-down with nothing selected leaves the point's stored byte or bit unchanged.
          if (modbusRegisterByteDropDown.getSelectedItem() != null)
            selectedPoint.setRegisterByte(modbusRegisterByteDropDown.getSelectedItem().toString());
          if (modbusRegisterBitDropDown.getSelectedItem() != null)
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

  public CommandArtifact doDeleteGraphic()
    throws Exception
  {
    // The original library type has no graphic table, so libraryType 0 or -1 does nothing here.
    // Rows are removed highest first, as in doDeletePoint. Here the array returned by getRows is
    // sorted in place, without the clone doDeletePoint makes.
    if (libraryType == 1) 
    {
      int nrows = FECGraphicstable.getSelection().getRowCount();

      int[] rowlist=new int[nrows];
      rowlist=FECGraphicstable.getSelection().getRows();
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
  
      for (int i = nrows - 1; i >= 0; i--)
      {
        BJciLibraryWT4000GraphicInfo selectedGraphic=(BJciLibraryWT4000GraphicInfo)WT4000graphicrows.get(rowlist[i]);
     
        WT4000graphicrows.remove(rowlist[i]);
      }
      WT4000Graphicstable.getModel().updateTable(true);
    }
    
    
    return null;
  }  

  public CommandArtifact doNewGraphic()
    throws Exception
  {
    // Appends a graphic with default values to the list of the current type and refreshes its
    // table. Types 0 and -1 add nothing.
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

public CommandArtifact doCancelGraphic()
  throws Exception
{
  // Refills the graphic form from the selected rows; with several rows selected, the last one in
  // the selection array ends up in the form.
  bGraphicSave.setEnabled(false);
  bGraphicCancel.setEnabled(false);

  if (libraryType == 1)
  {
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

public CommandArtifact doSaveGraphic(BObject target)
  throws Exception
{
  bCancel.setEnabled(false);

  // Same rules as doSave. Descriptor, type and description are written only for a single selected
  // row; every file field goes to all selected rows. The FEC branch skips the sub-device fields,
  // which its form does not build.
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
        // The selected item is cast to String; the type list holds only the three strings added by
        // the graphic form builders.
        selectedGraphic.setGraphicType((String)stdGraphicTypeDropDown.getSelectedItem());
        selectedGraphic.setGraphicDescription(stdGraphicDescriptionEdit.getText());
      }  
      selectedGraphic.setFile1Name(File1NameEdit.getText());
      selectedGraphic.setFile2Name(File2NameEdit.getText());
      selectedGraphic.setFile3Name(File3NameEdit.getText());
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
      selectedGraphic.setFile1Name(File1NameEdit.getText());
      selectedGraphic.setFile2Name(File2NameEdit.getText());
      selectedGraphic.setFile3Name(File3NameEdit.getText());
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

  public void windowClosing(BWindowEvent event)                    
  {
    // Closes the dialog when its window is being closed. No prompt about unsaved rows is shown.
    close();
  }

  public void doFillPointEdit(BJciFXOrigLibraryPoint p)
  {
    // Copies a stored original point into the form. The form must be the original one, because the
    // condition names and alternate units exist only there.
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

    /**
     * Fill in the edit dialog with profile point data.
     */
    public void doFillPointEdit(BJciFXFECLibraryPoint pinfo)
    {
      internalNameEdit.setText(pinfo.getProfileName());
      stdNameEdit.setText(pinfo.getStandardName());
      stdDescEdit.setText(pinfo.getDescription());
      // The bacoid field exists only in the FEC form, so this overload needs that form to have
      // been built.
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
      // The drop-down entry whose text equals the stored property name is selected.
      bacnetPropertyDropDown.getList().setSelectedItem(pinfo.getBacnetProperty());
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
      // Byte and bit are selected by text from the lists set in initState, such as "H" or "06".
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

    public void doLoadLibValue()
    {
      // Adds a single default point whose profile and standard names get "-0" appended; the loop
      // runs once, with i = 0. buildLibraryPointsPane calls this each time the original points
      // pane is built.
      for(int i = 0; i < 1; i++)
      {
        BJciFXOrigLibraryPoint pinfo;
        pinfo = new BJciFXOrigLibraryPoint();
        pinfo.setProfileName(pinfo.getProfileName()+'-'+ i);
        pinfo.setStandardName(pinfo.getStandardName()+'-'+ i);
        origptrows.add(pinfo);
      }
    }

    public void doLoadGraphicValue()
    {
      // Adds one FEC graphic row with descriptor PX1File and type "WB", the same values as the
      // first row of populateGenericGraphicInfoCAF.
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
      // Every graphic field is copied, sub-device fields included. This overload needs the WT4000
      // form, because only that form builds the sub-device fields.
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
      // FEC form fill. The sub-device fields are left untouched.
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
      // Returns "" when the chooser is cancelled, and null only if an exception is thrown before
      // file is set.
      String file = null;
      try
      {
        if(libstartdir == null)
        {
          // The start directory is built once and cached in libstartdir. Worked example: a home
          // path of C:\home first gives "C:\home/jciStandards/sysLib"; backslashes then become
          // forward slashes, and the prefix makes it "file:/C:/home/jciStandards/sysLib".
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
          // Worked example: "file:/lib/a.xml|zip:x" becomes "file:/lib/a.xml". A "|zip:" at index
          // 0 is left in place.
          int i = file.toLowerCase().indexOf("|zip:");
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
      // resource selects either the APD/CAF/CSV chooser, which starts in the last resource
      // directory, or the library XML chooser, which starts in libstartdir. validateFileExtension
      // then checks the name and reports a wrong type itself. The name is returned only when the
      // check passes; otherwise null is returned, including for the "" of a cancelled chooser.
      String file = null;
      String libfile;

      if(resource)
      {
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

          // Resolves the chosen ord to a file to remember its path in lastResourcedir for the next
          // resource chooser. A name that does not resolve throws out of this method.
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

      if(correctExtension)
        return file;
      else
        return null;
    }

    private final boolean validateFileExtension(String file, boolean resource, BWidget widget,
      String failedmessage)
    {
      // Checks only the ending, case-insensitively, with no dot required. "plan.CAF" passes as a
      // resource; "backup.xml.old" fails as a library. On failure it shows failedmessage and
      // returns false; it returns true only on success.
      boolean rtn = false;

      if(resource)
      {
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
      // Replaces the text after the last dot: "lib.v2.apd" with "xml" gives "lib.v2.xml". A name
      // with no dot is replaced whole, so "lib" becomes "xml".
      String[] words = TextUtil.split(filename, '.');
      words[words.length - 1] = newExt;
      return TextUtil.join(words, '.');
    }

    /**
    *  Save the library information into the indicated xml file
    **/
    public void updateLibraryInfo(String libpath)
    {
      // Writes the whole library, replacing the file: root attributes from the header fields, then
      // the graphics and points of the current type. The version attribute name follows
      // libraryType (Version, PCTVersion or WT4000Version), which is what determineLibraryType
      // reads back. With libraryType -1 no version attribute is written, so the file reloads as
      // type 0.
      XWriter writer = null;
      try
      {
        libpath = TextUtil.replace(libpath, "\\", "/");
        BOrd bord = BOrd.make(libpath);
        // The ord must resolve to a BIFile held in a BLocalFileStore, because XWriter needs a
        // local java.io.File; anything else throws, the stack trace is printed and the user is
        // told that the library was not saved.
        BIFile bfile = (BIFile)bord.resolve().get();
        // The ord must resolve to a file held in a local store, because XWriter needs a
        // java.io.File. Anything else throws into the catch.
        BLocalFileStore bstore = (BLocalFileStore)bfile.getStore();
        File file = bstore.getLocalFile();
        String param = file.toString();

        writer = new XWriter(new File(param));
        writer.prolog();
        {

          XElem root= new XElem("SysLibrary");

          root.addAttr("Description", libraryDescEdit.getText());
          root.addAttr("Author", authorNameEdit.getText());

          if(libraryType == 0)
            root.addAttr("Version", versionNumberEdit.getText());
          else if(libraryType == 1)
            root.addAttr("PCTVersion", versionNumberEdit.getText());
          else if(libraryType == 2)
            root.addAttr("WT4000Version", versionNumberEdit.getText());

          // An empty date field saves today's date in the default locale's short format instead of
          // an empty attribute.
          if(versionDateEdit.getText().length() == 0)
          {
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
            String dflt_date = dateFormat.format(new Date());
             root.addAttr("Date", dflt_date);
          }
          else
            root.addAttr("Date", versionDateEdit.getText());

          // Graphics are added before points. On load both are found by element name (Graphics,
          // Objects), so the FEC and WT4000 readers do not depend on this order.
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

          root.write(writer);
        }

        // Setting writer to null after a normal close stops the finally block from closing it a
        // second time.
        writer.close();
        writer = null;
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
        BDialog.message(BJciLibraryEditor.this, lex.getText("libraryEditor.libraryFileNotSaved"));
      }
      finally
      {
        if (writer != null)
        {
          try { writer.close(); } catch (Exception ce) {}
        }
      }
    }

    /**
    *  Add the WT4000 point rows to the library xml as an Objects element
    **/
    private final void updateWT4000PointInfo(XElem root)
    {
      // Write the Object element
      XElem objectelem = new XElem("Objects");

      // Each point becomes an Object element under one Objects element, in list order. Flags are
      // written as "Y" or "N", which needExtension and convertStringToBoolean read back. Schedule
      // is always "N", and the Alarm subtree carries only empty placeholder attributes.
      for(int i = 0; i < fxwt4000ptrows.size(); i++) //number of points
      {
        BJciWT4000LibraryPoint point = (BJciWT4000LibraryPoint)fxwt4000ptrows.get(i);
        XElem objelem = new XElem("Object"); //each point
        // Attribute names here are the ones processWT4000LibPoint reads: ModbusRegister, Byte,
        // Bit, Import, ConfigToolName, FXName, FXDesc, PointOrder, ExportTag and the two
        // conditions.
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
        extelem.addAttr("Schedule", this.convertBooleanToString(false)); //Schedule
        extelem.addAttr("Totalization", this.convertBooleanToString(point.getTotalizationEnabled())); //totalisation
        extelem.addAttr("Alarm", this.convertBooleanToString(point.getAlarmEnabled())); //Alarm

        // Trend node
        XElem trendelem = new XElem("Trend");
        // setExtensionInfo reads these four Trend attributes back, storing Interval_Time and
        // COV_Tolerence as raw strings.
        trendelem.addAttr("Interval", this.convertBooleanToString(point.getIntervalTrendEnabled())); //interval trending
        trendelem.addAttr("Interval_Time", point.getTrendInterval()); //interval trending time
        trendelem.addAttr("COV", this.convertBooleanToString(point.getCovTrendEnabled())); //cov trending
        trendelem.addAttr("COV_Tolerence", point.getTrendTolerance()); // Trend Tolerence

        //Alarm Node
        XElem alarmelem = new XElem("Alarm");

        //Binary
        XElem binelem =  new XElem("Binary");
        // Binary, Numeric and Enum alarm nodes are written with empty attribute values for every
        // point; no reader in this class reads them.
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

        extelem.addContent(trendelem);
        extelem.addContent(alarmelem);

        objelem.addContent(extelem);

        objectelem.addContent(objelem);
      }

      root.addContent(objectelem);
    }

	/*
	 *   Utility to check whether it is ok to load a new version of the file or not if there is already a file loaded
	 */
	
	private final boolean checkIfOKToLoad(BWidget parent, int filetype)
	{		
		boolean okToLoad = false;
		System.out.println("filetype is " + filetype);
		// A prompt appears only when the list for the given file type holds more than one row, or,
		// for type -1, when any of the three point lists does. Otherwise loading goes ahead. The
		// placeholder row from doLoadLibValue leaves origptrows at one row in a fresh editor, so
		// the first load never prompts.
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
		
		// Each graphic becomes an element named by its descriptor, which processWT4000GraphicInfo
		// reads back as the descriptor. The descriptor therefore has to be a valid XML element
		// name. File names go in as element text; conditions, export tags, associated graphics and
		// sub-device graphics go in as attributes of FileName1 to FileName3.
		for (int i=0;i<WT4000graphicrows.size();i++)
		{
			BJciLibraryWT4000GraphicInfo graphic = (BJciLibraryWT4000GraphicInfo) WT4000graphicrows.get(i);
			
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
		
		// Same layout without the sub-device attributes; processGraphicInfo reads it back. An
		// empty list still writes an empty Graphics element.
		for (int i=0;i<fxfecgraphicrows.size();i++)
		{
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
		// Mirrors processFXFECLibPoint. BACoid, Import, PCTPointName, FXName and FXDesc carry the
		// bacoid, import flag, profile name, standard name and description. Flags use "Y"/"N".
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
			
			// bacnetProperty is written only when the stored name maps to a number. "Present
			// Value" writes "85"; an empty or unknown name writes no attribute and reloads as an
			// empty name.
			String numStr = this.convertNameToNum(point.getBacnetProperty());
			if ((numStr != null) && (numStr.length() > 0) && (!numStr.equals("")))
			  	object.addAttr("bacnetProperty", numStr);
			
			XElem extensions = new XElem("Extensions");
			extensions.addAttr("Schedule", convertBooleanToString(false));
			extensions.addAttr("Totalization", convertBooleanToString(point.getTotalizationEnabled()));
			extensions.addAttr("Alarm", convertBooleanToString(point.getAlarmEnabled()));
			
			XElem trend = new XElem("Trend");
			trend.addAttr("Interval", convertBooleanToString(point.getIntervalTrendEnabled()));
			trend.addAttr("Interval_Time", point.getTrendInterval());
			trend.addAttr("COV", convertBooleanToString(point.getCovTrendEnabled()));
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
		// point, named by its profile name with each space written as _x0020_ (processLibPoint
		// reads it back). An empty list adds nothing.
		for (int i=0;i<origptrows.size();i++)
		{
			//XML tag's and attributes may NOT contain space
			BJciFXOrigLibraryPoint point = (BJciFXOrigLibraryPoint) origptrows.get(i);
			
			XElem child = new XElem(TextUtil.replace(point.getProfileName(), " ", "_x0020_"));
			// The original format writes "True" or "False". processLibPoint and needExtension
			// compare these with "true" after lowercasing.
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

	private final String stringifyBoolean(boolean tempFlag)
	{
		// Booleans for the original format. The FEC and WT4000 writers use
		// convertBooleanToString's "Y"/"N" instead.
		if (tempFlag)
			return ("True");
		else
			return ("False");
	}

    public void populateFromExistingLib(String filename)
    {
        XParser parser = null;
        try
        {
            // Loads a library XML file. The root's version attribute fixes libraryType before
            // populateHeaderInfo runs, because the header label and version default depend on it.
            // All five row lists are cleared next, whatever the type; then the graphic and point
            // tabs are swapped for the type, and finally the lists are filled.
            String temps=TextUtil.replace(filename,"\\","/");
            String fname=((BLocalFileStore)((BIFile)BOrd.make(temps).resolve().get()).getStore()).getLocalFile().toString();
            File xmlFile=new File(fname);
            parser=XParser.make(xmlFile);
            XElem root;
                root=parser.parse();
            determineLibraryType(root);
            populateHeaderInfo(root);

            clearExistingPoints();
            clearExistingGraphics();
            clearExistingFXFECPoints();
            clearExistingWT4000Graphics();
            clearExistingWT4000Points();
            System.out.println("in populatefromexistinglib with librarytype " + libraryType + " and addedgraphictab " + addedgraphictab);

            // Type 1 needs the FEC graphic tab. A WT4000 graphic tab is removed, and when no FEC
            // graphic tab is flagged a new one is built. Both inner branches build the same pane,
            // and buildLibraryGraphicPane relies on libraryType already being 1.
            if(libraryType == 1){
                if(addedWT4000graphictab){
                    if(FXWT4000LibraryGraphicsPane != null)
                        tabs.removePane(FXWT4000LibraryGraphicsPane);
                }
                if(!addedgraphictab) {
                    if(FXFECLibraryGraphicsPane == null){
                        BLabelPane graphicpn = new BLabelPane(lex.getText("tools.libFECGraphictab"), buildLibraryGraphicPane());
                        tabs.addPane(graphicpn);
                        FXFECLibraryGraphicsPane = graphicpn.getContent();
                    }
                    else {
                        BLabelPane graphicpn = new BLabelPane(lex.getText("tools.libFECGraphictab"), buildLibraryGraphicPane());
                        tabs.addPane(graphicpn);
                        FXFECLibraryGraphicsPane = graphicpn.getContent();
                    }
                    addedgraphictab = true;
                    addedWT4000graphictab = false;
                }
                populateGraphicInfo(root);
            }else if(libraryType == 2){
                if(addedgraphictab){
                    if(FXFECLibraryGraphicsPane != null)
                        tabs.removePane(FXFECLibraryGraphicsPane);
                }
                if(!addedWT4000graphictab){
                    if(FXWT4000LibraryGraphicsPane == null){
                        BLabelPane graphicpn = new BLabelPane(lex.getText("tools.libWT4000Graphictab"), buildLibraryGraphicPane());
                        tabs.addPane(graphicpn);
                        FXWT4000LibraryGraphicsPane = graphicpn.getContent();
                    }
                    else {
                        BLabelPane graphicpn = new BLabelPane(lex.getText("tools.libWT4000Graphictab"), buildLibraryGraphicPane());
                        tabs.addPane(graphicpn);
                        FXWT4000LibraryGraphicsPane = graphicpn.getContent();
                    }
                    addedWT4000graphictab = true;
                    addedgraphictab = false;
                }
                populateGraphicInfo(root);
             }else if(addedgraphictab && FXFECLibraryGraphicsPane != null){
                      tabs.removePane(FXFECLibraryGraphicsPane);
                      addedgraphictab = false;
             }else {
                      if(addedWT4000graphictab){
                          if(FXWT4000LibraryGraphicsPane != null){
                                    tabs.removePane(FXWT4000LibraryGraphicsPane);
                                }
                        }
                      addedgraphictab = false;
                      addedWT4000graphictab = false;
             }

            // A new FEC points pane is built only when none is flagged, and the original and
            // WT4000 points tabs are then removed. An FEC pane already shown is reused with its
            // existing table.
            if(libraryType == 1){
                if(!addedFXFECLibraryPointstab){
                    if(FXFECLibraryPointsPane == null){
                        BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildFXFECLibraryPointsPane());
                        tabs.addPane(ptspn);
                        FXFECLibraryPointsPane = ptspn.getContent();
                    }
                    else{
                        BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildFXFECLibraryPointsPane());
                        tabs.addPane(ptspn);
                        FXFECLibraryPointsPane = ptspn.getContent();
                    }
                    if(addedOrigLibraryPointstab){
                        if(OrigLibraryPointsPane != null)
                            tabs.removePane(OrigLibraryPointsPane);
                    }
                    if(addedFXWT4000LibraryPointstab){
                        if(FXWT4000LibraryPointsPane !=null)
                            tabs.removePane(FXWT4000LibraryPointsPane);
                    }
                    addedFXFECLibraryPointstab = true;
                    addedFXWT4000LibraryPointstab = false;
                    addedOrigLibraryPointstab = false;
                }
                populateFXFECPointInfo(root);
            }else if(libraryType == 2){
                        // Same handling for a WT4000 library: build its points tab if absent and
                        // drop the other two kinds.
                        if(!addedFXWT4000LibraryPointstab){
                            if(FXWT4000LibraryPointsPane == null){
                                BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildFXWT4000LibraryPointsPane());
                                tabs.addPane(ptspn);
                                FXWT4000LibraryPointsPane = ptspn.getContent();
                            }
                            else{
                                BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildFXWT4000LibraryPointsPane());
                                tabs.addPane(ptspn);
                                FXWT4000LibraryPointsPane = ptspn.getContent();
                            }
                            if(addedOrigLibraryPointstab){
                                if(OrigLibraryPointsPane != null)
                                    tabs.removePane(OrigLibraryPointsPane);
                            }
                            if(addedFXFECLibraryPointstab){
                                if(FXFECLibraryPointsPane !=null)
                                    tabs.removePane(FXFECLibraryPointsPane);
                            }
                            addedFXWT4000LibraryPointstab = true;
                            addedFXFECLibraryPointstab = false;
                            addedOrigLibraryPointstab = false;
                        }
                        populateWT4000PointInfo(root);
                    }
                    else {
                        //population for unknown library type.
                        if(addedFXFECLibraryPointstab || addedFXWT4000LibraryPointstab ){
                            // Rebuilding the original points pane runs doLoadLibValue, which adds
                            // a placeholder row. clearExistingPoints runs again below, before
                            // populatePointInfo fills the list.
                            BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildLibraryPointsPane());
                            tabs.addPane(ptspn);
                            OrigLibraryPointsPane = ptspn.getContent();
                            if(addedFXFECLibraryPointstab){
                                if(FXFECLibraryPointsPane != null)
                                    tabs.removePane(FXFECLibraryPointsPane);
                            }
                            if(addedFXWT4000LibraryPointstab){
                                if(FXWT4000LibraryPointsPane !=null)
                                    tabs.removePane(FXWT4000LibraryPointsPane);
                            }
                            addedFXFECLibraryPointstab = false;
                            addedFXWT4000LibraryPointstab = false;
                            addedOrigLibraryPointstab = true;
                        }
                        // This clear also covers the case where the original pane was already
                        // showing and nothing was rebuilt.
                        clearExistingPoints();
                        populatePointInfo(root);
                    }

            // Any resolve or parse failure jumps to the catch, which shows the invalid library
            // message; lists already cleared stay empty.
            parser.close();
            parser = null;
        }catch(Exception e){e.printStackTrace();
        BDialog.message(BJciLibraryEditor.this,lex.getText("libraryEditor.needValidLibfile"));}
        finally
        {
            if (parser != null)
            {
                try { parser.close(); } catch (Exception ce) {}
            }
        }
    }

    private final void populateWT4000PointInfo(XElem root){
        // Reads every child of each Objects element under the root, passing its position as the
        // default-name index. It then refreshes the WT4000 table, which must already have been
        // built by setuptabs or populateFromExistingLib.
        int len= root.elems().length;
        for(int i=0;i<len;i++){
            XElem currel = (root.elems())[i];
            if(currel.name().toString().equals("Objects")){
                int currlen = currel.elems().length;
                for(int j=0;j<currlen;j++){
                    processWT4000LibPoint((currel.elems())[j], j);
                }
            }
        }
        FxWT4000table.getModel().updateTable(true);
    }

    protected XElem getSeqObj(XElem root){//find the control sequence object (classid 575)
        // Returns the first direct child whose classid is "575", or null when none has one. Deeper
        // elements are not searched.
        XElem cafroot = null;
        int len= root.elems().length;
		int lastCount=0;
        for(int i=0;i<len;i++){
            XElem currel = (root.elems())[i];
            String classidStr=currel.get("classid");
            lastCount++;
            if(classidStr != null) {
                if (classidStr.equals("575")){
                    cafroot = currel;
                    break;
                }
            }
        }
        return cafroot;
    }

    protected void getControlSeqBlockList(XElem seqroot){
        // Rebuilds controlSeqBacoids from the first property with id 3375 under the sequence
        // object. Its array value is read with items of type 5, giving a comma list such as
        // "7:12,9:3", and the part after each colon ("12", "3") becomes a key. A null seqroot, or
        // no such property, leaves the map empty.
        String bacoidStr = null;
        controlSeqBacoids = new HashMap();
        if (seqroot != null) {
            int len=seqroot.elems().length;
            for(int i=0;i<len;i++){
                XElem currel=(seqroot.elems())[i];
                String propidstr=currel.get("id");
                if(propidstr != null){
                    if(propidstr.equals("3375")){
                        bacoidStr=getPropertyData(currel,8,5,true);
                        break;
                    }
                }
            }//for
            if (bacoidStr != null) {
                String[]elems=TextUtil.splitAndTrim(bacoidStr,',');
                for (int i=0;i<elems.length;i++) {
                    String bacoidPart = getBacoidPieces(elems[i],false);
                    controlSeqBacoids.put(bacoidPart, bacoidPart);
                }
            }
        }
    }

    public String getBacoidPieces(String bacoidLine,boolean bstat) {
        // Splits at the first colon: "7:12" gives "7" when bstat is true and "12" otherwise. A
        // null line, a line without a colon, or one that starts with a colon gives "".
        String retval = "";
        if (bacoidLine != null) {
            int pos = bacoidLine.indexOf(":");
            if (pos > 0) {
                if (bstat)
                    retval = bacoidLine.substring(0,pos);
                else
                    retval = bacoidLine.substring(pos+1);
            }
        }
        return retval;
    }

    public void populatefromWT4000File(String fileName)
        {
            // Reads the whole CSV file into memory, sets libraryType 2, clears the WT4000 lists,
            // and builds the tabs before filling them, so the tables the fill methods refresh
            // exist. The order of the three fills matters: the header step rewinds and consumes
            // the first line, two default graphics are added, and point parsing continues from the
            // second line.
            try {
                String temps = fileName;
                String fname=((BLocalFileStore)((BIFile)BOrd.make(temps).resolve().get()).getStore()).getLocalFile().toString();
                File jcilibFile=new File(fname);
                // The file length becomes the buffer size. Reads repeat while the reader reports
                // ready, each one filling the buffer from count onward.
                int length = (int)(jcilibFile.length());
                FileReader fr = new FileReader(jcilibFile);
                char[] chars = new char[length];
                int count = 0;
                while(fr.ready()){
                    count=count+fr.read(chars, count,length-count);
                }
                fr.close();
                StringReader sr=new StringReader(new String(chars));
                lineReader=new LineNumberReader(sr);
                // The mark spans the whole text, so populateHeaderInfoCSV's reset returns to the
                // first line.
                lineReader.mark(chars.length);
                libraryType = 2;
                clearExistingWT4000Graphics();
                clearExistingWT4000Points();
                setuptabs();
                populateHeaderInfoCSV();
                populateGenericGraphicInfoCSV();
                populatePointInfoFromCSV();
            }catch(IOException e) {
                    BDialog.message(BJciLibraryEditor.this,lex.getText("libraryEditor.needValidCSVFile"));
                    e.printStackTrace();
                }
        }

    private final void populateGenericGraphicInfoCSV()
        {
            // A CSV load supplies no graphic data of its own. Two default rows are added instead:
            // PX1File of type "WB" and HX1File of the second type name.
            BJciLibraryWT4000GraphicInfo wb = new BJciLibraryWT4000GraphicInfo();
            wb.setGraphicFileDescriptor("PX1File");
            wb.setGraphicDescription("Main WB Graphic");
            wb.setGraphicType("WB");
            WT4000graphicrows.add(wb);
            BJciLibraryWT4000GraphicInfo iphone = new BJciLibraryWT4000GraphicInfo();
            iphone.setGraphicFileDescriptor("HX1File");
            iphone.setGraphicDescription("Iphone Graphic");
            iphone.setGraphicType("iPhone");
            WT4000graphicrows.add(iphone);
            WT4000Graphicstable.getModel().updateTable(true);
        }

    public void populateFromCAFFile(String fileName)
    {
            Object dlog = null;
            Object sitename = null;
        try{

            // Accepts the file only when some top-level element has classid 575. That element
            // supplies the header and the block list, while points are searched over every
            // top-level element.
            BOrd fileOrd=BOrd.make(fileName);
            fileOrd.resolve();
            String temps=fileName;
            String fname=((BLocalFileStore)((BIFile)BOrd.make(temps).resolve().get()).getStore()).getLocalFile().toString();
            File cafroot=new File(fname);
            XParser parser=XParser.make(cafroot);
            XElem root=parser.parse();

            // When root is null or holds no classid 575 element, nothing is cleared and the
            // invalid CAF file dialog is shown.
            if(root!=null && getSeqObj(root)!=null){

                // libraryType is set before setuptabs so that the FEC tabs, and with them
                // FECGraphicstable and FxFECtable, are built before the fill methods refresh them.
                libraryType = 1;
                // The check above ensures an element with classid 575 exists, so this is not
                // null here.
                XElem projectroot = getSeqObj(root);
                getControlSeqBlockList(projectroot);
            clearExistingGraphics();
            clearExistingFXFECPoints();
            setuptabs();
            populateHeaderInfoCAF(projectroot);
            populateGenericGraphicInfoCAF();
            populatePointInfoFromCAF(root);
            }else{
                    System.out.println("cafroot is null");
                    BDialog.message(BJciLibraryEditor.this,lex.getText("libraryEditor.needValidCAFFile"));
            }

            parser.close();
            }catch(Exception e){
                e.printStackTrace();
        BDialog.message(BJciLibraryEditor.this,lex.getText("libraryEditor.needValidCAFFile"));
            }
    }

    public void populateGenericGraphicInfoCAF()
    {
        // Two default FEC graphics, the same ones populateGenericGraphicInfoCSV adds for WT4000.
        // The FEC graphic table must already exist.
        BJciLibraryGraphicInfo wb = new BJciLibraryGraphicInfo();
        wb.setGraphicFileDescriptor("PX1File");
        wb.setGraphicDescription("Main WB Graphic");
        wb.setGraphicType("WB");
        fxfecgraphicrows.add(wb);
        BJciLibraryGraphicInfo iphone = new BJciLibraryGraphicInfo();
        iphone.setGraphicFileDescriptor("HX1File");
        iphone.setGraphicDescription("Iphone Graphic");
        iphone.setGraphicType("iPhone");
        fxfecgraphicrows.add(iphone);
        FECGraphicstable.getModel().updateTable(true);
    }

    public void setuptabs(){
        // Brings the tabs in line with libraryType: 1 keeps the FEC graphic and points tabs, 2 the
        // WT4000 ones, and any other value the original points tab alone. A tab already flagged is
        // kept with its table and form. A missing tab is built, which rebinds the shared edit
        // fields and buttons to it. Tabs of the other types are removed.
        if(libraryType == 1){
            //only FEC libraries
            if(!addedgraphictab) {
                if(FXFECLibraryGraphicsPane == null){
                    BLabelPane graphicpn = new BLabelPane(lex.getText("tools.libFECGraphictab"), buildLibraryGraphicPane());
                    tabs.addPane(graphicpn);
                    FXFECLibraryGraphicsPane = graphicpn.getContent();
                }
                else {
                    BLabelPane graphicpn = new BLabelPane(lex.getText("tools.libFECGraphictab"), buildLibraryGraphicPane());
                    tabs.addPane(graphicpn);
                    FXFECLibraryGraphicsPane = graphicpn.getContent();
                }
                addedgraphictab = true;
            }
            if(addedWT4000graphictab){
                if(FXWT4000LibraryGraphicsPane !=null) {
                    tabs.removePane(FXWT4000LibraryGraphicsPane);
                    addedWT4000graphictab = false;
                }
            }
        }else if(libraryType == 2){
            //only WT4000 libraries
                if(!addedWT4000graphictab){
                    if(FXWT4000LibraryGraphicsPane == null){
                        BLabelPane graphicpn = new BLabelPane(lex.getText("tools.libWT4000Graphictab"), buildLibraryGraphicPane());
                        tabs.addPane(graphicpn);
                        FXWT4000LibraryGraphicsPane = graphicpn.getContent();
                    }
                    else {
                        BLabelPane graphicpn = new BLabelPane(lex.getText("tools.libWT4000Graphictab"), buildLibraryGraphicPane());
                        tabs.addPane(graphicpn);
                        FXWT4000LibraryGraphicsPane = graphicpn.getContent();
                    }
                    addedWT4000graphictab = true;
                }
                 if(addedgraphictab) {
                     if(FXFECLibraryGraphicsPane != null){
                        tabs.removePane(FXFECLibraryGraphicsPane);
                        addedgraphictab = false;
                     }
                 }
            }else {
                if(addedgraphictab){
                    if(FXFECLibraryGraphicsPane != null) {
                        tabs.removePane(FXFECLibraryGraphicsPane);
                        addedgraphictab = false;
                    }
                 }
                if(addedWT4000graphictab){
                    if(FXWT4000LibraryGraphicsPane !=null) {
                        tabs.removePane(FXWT4000LibraryGraphicsPane);
                        addedWT4000graphictab = false;
                    }
                }
            }

        if(libraryType == 1){
            System.out.println("in setuptabs, addedFXFECLibraryPointstab is " + addedFXFECLibraryPointstab);
            // The original and WT4000 points tabs are removed only when a new FEC points tab is
            // built in this same call.
            if(!addedFXFECLibraryPointstab){
                if(FXFECLibraryPointsPane == null){
                    BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildFXFECLibraryPointsPane());
                    tabs.addPane(ptspn);
                    FXFECLibraryPointsPane = ptspn.getContent();
                }
                else{
                    BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildFXFECLibraryPointsPane());
                    tabs.addPane(ptspn);
                    FXFECLibraryPointsPane = ptspn.getContent();
                }
                addedFXFECLibraryPointstab = true;
                if(addedFXWT4000LibraryPointstab){
                    if(FXWT4000LibraryPointsPane !=null){
                        tabs.removePane(FXWT4000LibraryPointsPane);
                        addedFXWT4000LibraryPointstab = false;
                    }
                }
                if(addedOrigLibraryPointstab){
                    if(OrigLibraryPointsPane != null){
                        tabs.removePane(OrigLibraryPointsPane);
                        addedOrigLibraryPointstab = false;
                    }
                }
            }
        }else if(libraryType == 2){
                    if(!addedFXWT4000LibraryPointstab){
                        if(FXWT4000LibraryPointsPane == null){
                            BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildFXWT4000LibraryPointsPane());
                            tabs.addPane(ptspn);
                            FXWT4000LibraryPointsPane = ptspn.getContent();
                        }
                        else {
                            BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildFXWT4000LibraryPointsPane());
                            tabs.addPane(ptspn);
                            FXWT4000LibraryPointsPane  = ptspn.getContent();
                        }
                        addedFXWT4000LibraryPointstab = true;
                        if(addedFXFECLibraryPointstab){
                            if(FXFECLibraryPointsPane != null)
                                tabs.removePane(FXFECLibraryPointsPane);
                            addedFXFECLibraryPointstab = false;
                        }
                        if(addedOrigLibraryPointstab){
                            if(OrigLibraryPointsPane != null)
                                tabs.removePane(OrigLibraryPointsPane);
                            addedOrigLibraryPointstab = false;
                        }
                    }
                }
                else{
                    if(addedFXFECLibraryPointstab){
                        if(FXFECLibraryPointsPane != null)
                            tabs.removePane(FXFECLibraryPointsPane);
                        addedFXFECLibraryPointstab = false;
                    }
                    if(addedFXWT4000LibraryPointstab){
                        if(FXWT4000LibraryPointsPane !=null)
                            tabs.removePane(FXWT4000LibraryPointsPane);
                        addedFXWT4000LibraryPointstab = false;
                    }
                    // For types other than 1 and 2 the original points pane is always rebuilt,
                    // even when already shown, adding doLoadLibValue's placeholder row.
                    // populateFromAPDFile clears the list after this call.
                    if(addedOrigLibraryPointstab){
                        if(OrigLibraryPointsPane != null)
                            tabs.removePane(OrigLibraryPointsPane);
                    }
                    BLabelPane ptspn = new BLabelPane(lex.getText("tools.libptstab"), buildLibraryPointsPane());
                    tabs.addPane(ptspn);
                    OrigLibraryPointsPane = ptspn.getContent();
                    addedOrigLibraryPointstab = true;
                }
    }

    public void populatePointInfoFromCAF(XElem root){
        // Passes every top-level element to processCAFPoint, which adds only the elements that
        // have a bacoid property and are exported or of a hardware class.
        int len = root.elems().length;
        for(int i=0;i<len;i++)
            processCAFPoint((root.elems())[i] );
        System.out.println("number of items in array is " + fxfecptrows.size());
            FxFECtable.getModel().updateTable(true);
    }

    public void populateFromAPDFile(String filename){
        try{
            // The Tool element's text gives the version after removeText drops its first word.
            // With VersionComparator, "3.2.1" gives format 0, while "4.0.6" and "4.1" give format
            // 1. "4.0.2" gives -1 and the refusal message. "4.0" compares equal to "4.0.6" over
            // the two common parts, so it also counts as format 1.
            String temps=TextUtil.replace(filename,"\\","/");
            String fname=((BLocalFileStore)((BIFile)BOrd.make(temps).resolve().get()).getStore()).getLocalFile().toString();
            File xmlFile=new File(fname);
            XParser parser=XParser.make(xmlFile);
            XElem root=parser.parse();
            XElem devroot=root.elem("Device");
            String temp = removeText(root.elem("Tool").text().toString());
            libraryType = 0;
            // Versions from 3.0.0 up to, but not including, 4.0.0 use format 0, and 4.0.6 or later
            // use format 1. Any other version is refused.
            apdVersion = -1;
            if ( verComp.compare(temp,"3.0.0")>=0 &&
                 verComp.compare(temp,"4.0.0")<0 )
                apdVersion = 0;
            if (verComp.compare(temp,"4.0.6")>=0)
                apdVersion = 1;
            // setuptabs runs before clearExistingPoints because rebuilding the original points
            // pane adds a placeholder row that the clear removes. When the version is refused,
            // that row stays.
            setuptabs();
            if (apdVersion == 0) {
                clearExistingPoints();
                populateHeaderInfoAPD(root);
                populatePointInfoFromAPD(root);
            } else if (apdVersion == 1) {
                clearExistingPoints();
                populateHeaderInfoAPD(root);
                populatePointInfoFromAPDVer4(root);
            } else BDialog.message(BJciLibraryEditor.this,lex.getText("libraryEditor.illegalAPDVersion") +
                    " " + "3.0.0" + " " + lex.getText("libraryEditor.illegalAPDVersion2") +
                    " " + "4.0.0");
            parser.close();
        }catch(Exception e){e.printStackTrace();
        BDialog.message(BJciLibraryEditor.this,lex.getText("libraryEditor.needValidAPDFile"));}
    }

    //ver 4 APD file format
    public void populatePointInfoFromAPDVer4(XElem root) {
        // Format 1 files list points as children of ApplicationProfile. Each child's Name
        // attribute is used for the profile name, standard name and description alike.
        XElem applRoot=root.elem("ApplicationProfile");
        if(applRoot!=null){
            int len =applRoot.elems().length;
            for(int i=0;i<len;i++)
                processAPDVer4Point( (applRoot.elems())[i] );
            FxOrigtable.getModel().updateTable(true);
        }
    }

    public void populatePointInfoFromAPD(XElem root){
        // Format 0 files list points under Profile/NVs and then Profile/CPs, each point named by
        // its element name. The NVs points come first in the table.
        XElem applRoot=root.elem("Profile");
        if(applRoot!=null){
            XElem nvroot=applRoot.elem("NVs");
            int len = nvroot.elems().length;
            for(int i=0;i<len;i++)
                processAPDPoint( (nvroot.elems())[i] );
            XElem cproot=applRoot.elem("CPs");
            int len2=cproot.elems().length;
            for(int i=0;i<len2;i++)
               processAPDPoint( (cproot.elems())[i] );
            FxOrigtable.getModel().updateTable(true);
        }
    }

    private final String removeText(String txt){
        // Returns the text after the first space of the trimmed string, so "Builder 3.2.0" gives
        // "3.2.0". With no space, indexOf gives -1 and the whole trimmed text is returned.
        txt = txt.trim();
        int spacePos = txt.indexOf(' ');
        return txt.substring(spacePos+1);
    }

    public void determineLibraryType(XElem root)
    {
        // The string "null" is the default marking a missing attribute. PCTVersion takes priority:
        // a root with both attributes is type 1, one with only WT4000Version is type 2, and one
        // with neither is type 0.
        String pctVersion = getAttribute(root,"PCTVersion","null");
        String WT4000Version = getAttribute(root,"WT4000Version","null");
        if (pctVersion.equals("null")) {
            if (WT4000Version.equals("null")) libraryType = 0;
            else libraryType = 2;
        }
        else libraryType = 1;
    }

	public void populateHeaderInfo( XElem element ) {

		// Missing Description, Author and Date attributes keep the text already in the fields. A
		// missing version takes the default for the type. The label switches to the PCT wording
		// only for type 1.
		String descrip = getAttribute( element, "Description", libraryDescEdit.getText());
		libraryDescEdit.setText(descrip);

		String author = getAttribute( element, "Author", authorNameEdit.getText());
		authorNameEdit.setText(author);

		libraryTypeDropDown.setSelectedIndex(libraryType);
		libraryTypeDropDown.setEnabled(false);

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

		// Reads only children named Graphics, passing each graphic's position j for the default
		// description "graphic desc j". libraryType 1 sends elements to processGraphicInfo and any
		// other value to processWT4000GraphicInfo. The matching table is refreshed afterwards.
		int numberNodes = element.elems().length;
		System.out.println("number of nodes under sysLibrary is " + numberNodes);
		for (int i = 0; i < numberNodes; i++) {
			XElem testelement = element.elems()[i];
			if (testelement.name().toString().equals("Graphics")) {
				int graphicnodes = testelement.elems().length;
				System.out.println("number of graphic descriptors is " + graphicnodes);
				for (int j = 0; j < graphicnodes; j++) {
					XElem graphicelement = testelement.elems()[j];
					System.out.println("calling processGraphicInfo with " + graphicelement.name().toString());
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

		if (libraryType == 1) {
			 FECGraphicstable.getModel().updateTable(true);	
		} else if (libraryType == 2) {
			WT4000Graphicstable.getModel().updateTable(true);
		}
	}

	private final void processWT4000GraphicInfo(XElem element, int sequenceNumber) {
		// The element name is the descriptor. Description and Type default to "graphic desc n" and
		// "WB".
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

		// A FileName element's attributes are read only when the element exists and has text. An
		// element without text leaves all its fields at "" and its export tag at "N", which
		// converts to false.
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
		// Rows are appended in file order, so the table order matches the Graphics element.
		WT4000graphicrows.add(graphicinfo);
	}

	public void processGraphicInfo(XElem element, int sequenceNumber) {
		// Same rules for the FEC graphic type, without sub-device attributes; the row is appended
		// to fxfecgraphicrows.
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

		// The description joins the root's Name and Description attributes with a space when both
		// are present, so "North" and "Wing" give "North Wing". Otherwise whichever one is not
		// empty is used. The date is always today's, in short form.
		String building_name = getAttribute( element, "Name", "");
		String company_name = getAttribute( element, "Description", "");
		
		String newname = "";
		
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

		java.text.DateFormat dateformat = DateFormat.getDateInstance(DateFormat.SHORT);
		String date = dateformat.format(new Date());
		versionDateEdit.setText(date);
		
		libraryTypeDropDown.setSelectedIndex(libraryType);
		libraryTypeDropDown.setEnabled(false);
	}

	public void populateHeaderInfoCSV( ) {
		String versiontxt = "";
		

		try {
			// Rewinds the reader and takes the first line as the header. The version is "1.0" only
			// when that line contains the fixed header text, and is empty otherwise. Description
			// and author are fixed values.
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
		// The description is the system name looked up by the key from getSystemConfigType. Type
		// "2005" with configuration "3" gives the key "2005-3"; type "2015" with no configuration
		// property gives "2015". A key missing from the map yields null.
		String version = getPCTVersion(element);
		String systemconfigtype = getSystemConfigType(element);
		String systemtype = (String) systemtypeconfigHashMap.get(systemconfigtype);

		libraryDescEdit.setText(systemtype);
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
		// Searches only direct children and stops at the first property with id 3671, read as a
		// string value.
		String pctversion = null;
		int numberNodes = element.elems().length;

		for (int i = 0; i < numberNodes; i++) {
			XElem testelement = element.elems()[i];
			String id = testelement.get("id");
			if ((id != null) && (id.equals("3671"))) {
				pctversion = getPropertyData(testelement, 0, -1, true);
				break;
			}
		}
		return pctversion;
	}

	protected void populatePointInfoFromCSV() {
		// Reading continues from the second line, since the header step took the first. A second
		// line that is itself a header is skipped once. A line that fails to parse is skipped; the
		// invalid file message is shown only for the first such line. The table is refreshed once,
		// after all lines.
		pointNamesAdded = new HashMap<String, String>();

		try {
			sCurLine = lineReader.readLine();
			//very much customized processing
			boolean isHeader = isHeader(sCurLine,1);
			
			if (isHeader) {
				sCurLine = lineReader.readLine();
			}
			boolean skippedLine = false;
			while (sCurLine != null) {
				try {
				processCSVPoint 
				(sCurLine );
				} catch (Exception pe) {
					pe.printStackTrace();
					if (!skippedLine) {
						BDialog.message(BJciLibraryEditor.this,lex.getText("libraryEditor.needValidCSVFile"));
					}
					skippedLine = true;
				}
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
		
		// split with limit -1 keeps trailing empty fields, so a line ending in commas still yields
		// its later columns as empty strings.
		mbustoken = tkres.split(",", -1);
		
		// A non-empty column 9 marks a modbus point, and only then are byte or bit positions
		// worked out. That column must parse as an integer, or the line fails.
		if ((mbustoken.length >= 10) && (mbustoken[9] != null) && (mbustoken[9].length() > 0)) {
			hasmodbusdata = true;
			pneumaticStatAddr = Integer.parseInt(mbustoken[9]);
		}
		// The profile name and description both come from column 3. The id is the text after its
		// second underscore, so "AV_12_RoomTemp" gives "RoomTemp". That id is both the standard
		// name and the duplicate key.
		String point_descriptor = mbustoken[3];
		String point_name = mbustoken[3];
		String point_id = getPtName(point_descriptor);
		String pointAddr = mbustoken[7];
		// Columns 3, 5, 6 and 7 must exist, and 5 and 6 must parse as integers. Otherwise the
		// exception reaches populatePointInfoFromCSV, which reports it and skips only this line.
		int pointType = Integer.parseInt(mbustoken[6]);
		// Column 6 must parse too, although only column 5 feeds the byte and bit logic and column
		// 7 becomes the stored register.
		int tmpreg = Integer.parseInt(mbustoken[5]);
		Integer modbusRegistor = new Integer(pointType);
		
		if (hasmodbusdata) {
			//must be modbus point
			if (point_name.indexOf("Bit") > 0) {
				nc = tmpreg % 1100;
				bitPosition = nc;
				isBit = true;
			} else if (point_name.indexOf("Byte") > 0) {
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

		// The arguments are in the same order processWT4000LibPoint uses for profile name,
		// standard name, description and import, so the point starts with import enabled.
		BJciWT4000LibraryPoint wt4000point = new BJciWT4000LibraryPoint(point_descriptor, point_id, point_name, true);
		wt4000point.setCondition1Test("");
		wt4000point.setCondition2Test("");

		wt4000point.setModbusRegister(pointAddr);


		if (isBit == false) {
			wt4000point.setRegisterBit("");
		} else {
			// Only positions 0, 1, 2, 6, 7 and 10 have bit names, the same list as bitSelections.
			// Any other remainder stores an empty bit.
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
			// Position 0 is stored as "L" and 1 as "H". Anything else, including a bit point,
			// leaves the byte empty.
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

		// With one underscore or none, the second search gives -1, so the whole string is
		// returned: "AV_12" stays "AV_12".
		int pindex1 = ptaddr.indexOf("_");
		int pindex2 = ptaddr.indexOf("_", pindex1 + 1);
		colorstring = ptaddr.substring(pindex2+1);
		return colorstring;
	}

	private final boolean isHeader(String astr, int filetype ) {
		boolean aNS = false;

	    int use1pattern = -1;

		// Only filetype 1 has a header pattern; any other type returns false.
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


		// Scans every direct child without stopping, so when a property id appears several times
		// the last one wins. Without a configuration property the key is the type alone. A
		// configuration property with no data reads as "" and gives a key ending in "-".
		int numberNodes = element.elems().length;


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
			systemconfigtype = systemtype + '-' + systemconfig;
		} else {
			systemconfigtype = systemtype;
		}
		return systemconfigtype;
	}

	public void populatePointInfo( XElem element ) {
		int sequenceNumber = 0;

		// Every direct child of the root becomes an original point, with the child's position
		// passed for default names. The table is refreshed once, after all children.
		int numberNodes = element.elems().length;

		for (int i = 0; i < numberNodes; i++) {
			XElem testelement = element.elems()[i];
			sequenceNumber = i;
			processLibPoint(testelement, sequenceNumber);
		}
		
		FxOrigtable.getModel().updateTable(true);
	}

   class NewPoint
   extends Command
   {
      NewPoint(BWidget owner)
      {
         // Invoking this command appends a default row through doNewPoint.
         super(owner, BJciLibraryEditor.lex.getText("libraryEditor.buttonNew"));

      }
      public CommandArtifact doInvoke()
         throws Exception
      {
         return doNewPoint();
      }
   }

   //
   // Reads the value of a property element as a string,
   // depending on the value type.
   //
   public String getPropertyData(XElem propertyfind, int valuetype, int subcomps, boolean adjust)
   {

      String sdata="";
      boolean wantenum=false;
      boolean wantbacoid=false;
      boolean wantstring=true;
      boolean basic_or_seq=false;
      XElem findx =null ;

      // With adjust true, the value is looked for under the property's data child; with false,
      // under the element itself, which parseListOf uses for list items. valuetype picks the child
      // to read. Strings and numbers return its text, an enum returns "set:text", a BACoid returns
      // "id:text", and list or array types hand the child to parseListOf. A missing element at any
      // step returns "".
      if (propertyfind!=null)
      {
         findx = ((adjust)? propertyfind.elem("data") : propertyfind );

         if (findx!=null)
         {

             switch (valuetype)
             {
                     case 0:
                          //string
                          findx = findx.elem("string");
                          break;
                     case 1:
                          //unsignedShort
                          findx = findx.elem("unsignedShort");
                          break;
                     case 2:
                           //boolean
                          findx = findx.elem("boolean");
                          break;
                     case 3:
                          //enumeration
                          wantenum=true;
                          wantstring=false;
                          findx = findx.elem("enum");
                          break;
                     case 5:
                         //bacoid
                          wantbacoid=true;
                          wantstring=false;
                         findx = findx.elem("BACoid");
                         break;
                     case 6:
                         //listof()
                         wantstring=false;
                         findx = findx.elem("listof");
                         basic_or_seq=true;
                         break;
                     case 7:
                           //unsignedByte
                           findx = findx.elem("unsignedByte");
                           break;
                     case 8:
                           //Array
                           wantstring=false;
                           findx = findx.elem("array");
                           basic_or_seq=true;

                           break;
             }
            if (findx!=null)
            {
                  if (wantstring)
                   {
                    sdata = (( findx.text()!=null ) ? findx.text().string() : "");
                   }
                 else if (wantenum)
                   {
                   // An enum without text reads as value 0, so an element with set "12" and no
                   // text gives "12:0".
                   sdata = (( findx.text()!=null ) ? (findx.get("set") + ":" + findx.text().string()) : (findx.get("set") + ":" + "0"));
                   }
                 else if (wantbacoid)
                   {
                    // A BACoid without text likewise gives its id followed by ":0".
                    sdata = (( findx.text()!=null ) ? (findx.get("id") + ":" + findx.text().string()) : (findx.get("id") + ":" + "0"));
                   }
                 else if (basic_or_seq)
                   {
                     // the type is based on subcomps value
                     sdata=parseListOf(findx, subcomps);
                   }

            }

         }
       }
      return sdata;
   }

   //
   // Generate string based on the type;
   //
   public String parseListOf(XElem findx, int subcomps )
   {
     String  sdata = "";
     String ssep=":";

     // Joins the child items with ":", or with "," for item types 3 and 5. Type 0 joins the plain
     // texts, and type 5 joins "id:text" pairs. Other types read each child through
     // getPropertyData with adjust false. Two type-5 children with ids 7 and 9 and texts 12 and 3
     // give "7:12,9:3". An item without text adds "" but keeps its separator.
     if (   (subcomps==5) || (subcomps==3))
           ssep=",";

     XElem[] lcomps = findx.elems();

     for (int x=0;x<lcomps.length;x++)
       {
            if (subcomps==0)
            {
                sdata+= ((lcomps[x] !=null && lcomps[x].text()!=null) ? lcomps[x].text().string() : "");
            }
          else if (subcomps==5)
            {
           //id elm
              XElem lc = lcomps[x];
              sdata += ((lc!=null && lc.text()!=null) ? lc.get("id") + ":" + lc.text().string() : "");
            }
          else
            {
               sdata += getPropertyData(lcomps[x],subcomps,-1,false);
            }

           // skip if last item
           if ( (x+1) < lcomps.length )
           {
               // Add separator between items
               sdata += ssep;
           }
       }
     return sdata;
   }

  public void populateFXFECPointInfo( XElem fecelm)
   {
          // Reads the children of each Objects element under the root, passing each child's
          // position for default names, then refreshes the FEC table.
          int gcnt = fecelm.elems().length;

          for (int x = 0;x<gcnt;x++)
            {
              XElem gcelm = fecelm.elems()[x];
              if (gcelm.name().toString().equals("Objects"))
                {
                   int ocnt = gcelm.elems().length;
                   for (int y = 0;y<ocnt;y++)
                     {
                        XElem celm = gcelm.elems()[y];
                  processFXFECLibPoint( celm,y );

                     }
                }
          }
    FxFECtable.getModel().updateTable(true);


   }

   public void processAPDPoint( XElem elm)
   {
     // The element name serves as profile name, standard name and description. The last
     // constructor argument is true, the same slot processLibPoint fills from Import.
     String tname = elm.name().toString();

      BJciFXOrigLibraryPoint pt = new
      BJciFXOrigLibraryPoint(elm.name().toString(),
              tname,
              tname,
            true);


              origptrows.add(pt);

   }

   public void processAPDVer4Point( XElem elm)
   {
     // A child without a Name attribute passes null for all three names.
     String tname = elm.get("Name");

      BJciFXOrigLibraryPoint pt = new
      BJciFXOrigLibraryPoint(tname, tname, tname,
            true);

              origptrows.add(pt);

   }

   public boolean
   checkIfCSChild( String bacoidvalue)
   {
     // True when the value was put as a key by getControlSeqBlockList. controlSeqBacoids is null
     // until a CAF file has been read.
     boolean ret = false;
     Object o = controlSeqBacoids.get(bacoidvalue);
     if (o !=null)
         ret = true;

     return ret;
   }

   //
   // Finds the bacoid property of a point and passes it on for the details
   //
   private final void processCAFPoint( XElem elm )
   {
     // Only child elements named property with id 75 count. For each one the bacoid is read as
     // "id:text", and the whole element goes to processDetailsCAFPoint.
     int ecnt = elm.elems().length;

     for (int y=0;y<ecnt;y++)
       {
          XElem eall = elm.elems()[y];
          if (eall.name() != null && eall.name().equals("property"))
            {
               String ckname = eall.get("id");
               if (ckname!=null && ckname.equals("75"))
                 {
                      String bacoid = getPropertyData(eall, 5,-1,true);
                      processDetailsCAFPoint(elm ,bacoid);
                  }
            }
       }
  }

  public void processDetailsCAFPoint(XElem elm, String inbacoid)
  {
     // The point name comes from property 2390, the description from 28, and the exposed flag from
     // 3807 read as a boolean. A point is added only when it has a name and is exposed, or when
     // isHardwareClass accepts its classid.
     String pname = null;
     String description = "";
     boolean myexport=false;
     boolean use_conf_hw = isHardwareClass(elm.get("classid"));
     int ecnt = elm.elems().length;

     for ( int x=0;x<ecnt;x++)
       {
          XElem eall = elm.elems()[x];
          String id = eall.get("id");
          if ( (id !=null) && id.equals("2390") )
             {
               pname = getPropertyData(eall,0,-1,true);
             }

          if ( (id !=null) && id.equals("28") )
             {
               description = getPropertyData(eall,0,-1,true);
             }

           if ( (id !=null) && id.equals("3807") )
              {
                  String zexportval = getPropertyData(eall, 2,-1,true);
                  if (zexportval.equals("true"))
                      myexport=true;
              }
       }

       // description falls back to the name
       if ( (description==null) || (description.length() <= 0) )
         description = pname;

       if (pname != null)
         {
           //Only use if Export was found as true or it is a hardware class
          if ( (myexport) || (use_conf_hw) )
            {
              BJciFXFECLibraryPoint pt = new
              BJciFXFECLibraryPoint(pname, pname, description,true);

              // Only the part after the colon is stored, so "3:17" stores "17".
              pt.setCAFBacoid(getBacoidPieces(inbacoid,false));
              fxfecptrows.add(pt);
            }
         }

  }

  public boolean isHardwareClass(String classids)
  {
         // 241 and 165 are accepted; 171 and 250 are not. The classid must be numeric, or
         // Integer.parseInt throws NumberFormatException, which ends the CAF load in
         // populateFromCAFFile's catch.
         boolean ret = false;
         int cidval=Integer.parseInt(classids);
         if (   ( (cidval <=243) && (cidval >=239)  ) ||
                (cidval == 251) ||
                (cidval == 259) ||
                (cidval == 628) ||
                (cidval == 141) ||
                ( (cidval <=170) && (cidval >=163)     ) ||
                ( (cidval <=674) && (cidval >=671)     )
             )
            ret = true;

          return ret;

  }

   public void processLibPoint(XElem elm, int i)
   {
          // Reverses updatePointInfo: the element name, with _x0020_ turned back into spaces, is
          // the profile name. Name and Description default to "PT-n" and "pt desc n". Import is
          // true when missing or when its lowercased text is "true", and false for any other text.
          String tname = TextUtil.replace(elm.name().toString(), "_x0020_", " ");
          String fxname = (getAttribute( elm,"Name", "PT-"+i));
          String tdesc = (
            getAttribute( elm,"Description", "pt desc "+i )) ;
          boolean myexport = getAttribute(elm,"Import", "True").toLowerCase().equals("true");

          BJciFXOrigLibraryPoint pt = new
          BJciFXOrigLibraryPoint( tname, fxname, tdesc,
                myexport);

          // And the Condition
          // condition1, condition2, condition3
          String newcond = getAttribute(elm,"Condition_Name1" , "");
          String value = getAttribute(elm ,"Condition1" , "" );
          pt.setCondition1Name(newcond);
          pt.setCondition1Test(value);

          //and second
          newcond = getAttribute(elm ,"Condition_Name2" , "");
          value = getAttribute(elm ,"Condition2" , "") ;
          pt.setCondition2Name(newcond);
          pt.setCondition2Test(value);

          //and third
          newcond = getAttribute(elm ,"Condition_Name3" , "") ;
          value = getAttribute(elm ,"Condition3" , "");
          pt.setCondition3Name(newcond);
          pt.setCondition3Test(value);

          //alternate units
          String alt = getAttribute(elm,"Alternate_SI_Units" , "") ;
          String alt_us = getAttribute(elm,"Alternate_US_Units" , "") ;

          pt.setAlternateSIUnits(alt) ;
          pt.setAlternateUSUnits(alt_us) ;
          
          // A missing PointOrder stays empty; the numeric order comparators treat such rows as
          // equal.
          String ptOrder = getAttribute(elm, "PointOrder", "");
          pt.setPointOrder(ptOrder); 

          //Do the Proper Extension
          //Check for Extensions
          setExtensionInfo(elm,pt);

              // Points are appended in file order.
              origptrows.add(pt);
   }

    public void processFXFECLibPoint(XElem elm, int i)
    {
          String bacoidpoint = getAttribute(elm,"BACoid" , "");

          // Defaults: Import "Y", PCTPointName the position as text, FXName "PT-n", and ExportTag
          // "N". Import and ExportTag become true when their text contains y or Y anywhere, so
          // "Yes" is true and "True" is false.
          String myexport = getAttribute(elm,"Import", "Y");
          String pctname = getAttribute(elm,"PCTPointName", ""+i);
          String fxname = getAttribute(elm,"FXName", "PT-"+i);
          String fxdesc =getAttribute(elm,"FXDesc", "pt desc "+i)  ;
          String ptorder = getAttribute(elm,"PointOrder", "") ;
          String exporttag =getAttribute(elm,"ExportTag", "N") ;
          String condition1 = getAttribute(elm,"Condition1", "") ;
          String condition2 =getAttribute(elm,"Condition2", "")  ;
          String nbacnetProperty = getAttribute(elm,"bacnetProperty", "") ;
          // The stored number is turned back into a name through bacnetpropnums; an unknown number
          // becomes "".
          String bacnetProperty = convertNumToName(nbacnetProperty);


          boolean myexportbool = convertStringToBoolean(myexport);

          BJciFXFECLibraryPoint pt = new
                BJciFXFECLibraryPoint( pctname, fxname, fxdesc,
                     myexportbool);

          boolean exporttagbool = convertStringToBoolean(exporttag);

          pt.setCAFBacoid(bacoidpoint);
          pt.setExportTag(exporttagbool);
          pt.setCondition1Test(condition1);
          pt.setCondition2Test(condition2);
          pt.setPointOrder(ptorder);
          pt.setBacnetProperty(bacnetProperty);

            //Do the Proper Extension
          //Check for Extensions
          setExtensionInfo(elm,pt);

              fxfecptrows.add(pt);

    }

    public void processWT4000LibPoint(XElem elm, int i)
    {

          // ConfigToolName defaults to "", not to the position as in the FEC reader. Byte and Bit
          // are stored exactly as written, to be matched by text against the drop-down lists.
          String modbus =getAttribute(elm,"ModbusRegister", "")  ;

          String myexport = getAttribute(elm, "Import", "Y");
          String pctname = getAttribute(elm, "ConfigToolName", "");
          String fxname =  getAttribute(elm, "FXName", "PT-"+i);
          String fxdesc =  getAttribute(elm, "FXDesc", "pt desc "+i);
          String ptorder = getAttribute(elm,"PointOrder", "");
          String exporttag = getAttribute(elm,"ExportTag", "N");
          String condition1 = getAttribute(elm,"Condition1", "");
          String condition2 =getAttribute(elm,"Condition2", "") ;
          String byteval =   getAttribute(elm,"Byte", "");
          String  bitval = getAttribute(elm,"Bit", "");

          boolean myexportbool = convertStringToBoolean(myexport);

          BJciWT4000LibraryPoint pt = new
                BJciWT4000LibraryPoint( pctname, fxname, fxdesc,
                     myexportbool);

          boolean exporttagbool = convertStringToBoolean(exporttag);

          pt.setModbusRegister(modbus);
          pt.setRegisterByte(byteval);
          pt.setRegisterBit(bitval);
          pt.setExportTag(exporttagbool);
          pt.setCondition1Test(condition1);
          pt.setCondition2Test(condition2);
          pt.setPointOrder(ptorder);

            //Do the Proper Extension
          //Check for Extensions
          setExtensionInfo(elm,pt);

              fxwt4000ptrows.add(pt);

    }

   public void clearExistingPoints()
   {

             // Empties the list and refreshes the table only if the table has been built. The
             // other four clear methods follow the same rule for their list and table.
             origptrows.clear();
             if (FxOrigtable!=null && FxOrigtable.getModel()!=null)
             {
               FxOrigtable.getModel().updateTable(true);
             }
   }

   public void clearExistingGraphics()
   {
            fxfecgraphicrows.clear();
            if (FECGraphicstable!=null && FECGraphicstable.getModel()!=null)
            {
                FECGraphicstable.getModel().updateTable(true);
            }
   }

   public void clearExistingFXFECPoints()
   {

             fxfecptrows.clear();
             if (FxFECtable!=null && FxFECtable.getModel()!=null)
             {
                FxFECtable.getModel().updateTable(true);
             }
   }

   //WT4000
   //
   public void clearExistingWT4000Graphics()
   {

            WT4000graphicrows.clear();
            if (WT4000Graphicstable!=null && WT4000Graphicstable.getModel()!=null)
            {
               WT4000Graphicstable.getModel().updateTable(true);
            }
   }

   public void clearExistingWT4000Points()
   {

              fxwt4000ptrows.clear();
              if (FxWT4000table!=null && FxWT4000table.getModel()!=null)
              {
                    FxWT4000table.getModel().updateTable(true);
              }
   }

    private final String getAttribute( XElem eall, String val, String valdef)
    {
        // Returns the attribute, or valdef when it is missing, with surrounding spaces trimmed.
        // Every caller passes a non-null default, so the trim always has a string.
        if (eall.get(val,valdef)==null)
        {
            String empty = "";
        }
        return eall.get(val,valdef).trim();
    }

    private final String convertBooleanToString(boolean myexport)
    {
        // "Y"/"N" form used by the FEC and WT4000 writers. convertStringToBoolean and
        // needExtension turn it back into a boolean.
        return ( (myexport) ? "Y" : "N");
    }

    private final boolean convertStringToBoolean(String myexport)
    {
        // Accepts any text containing y or Y, so "Yes", "y" and "Day" are all true. A null
        // argument throws NullPointerException; getAttribute's defaults keep it non-null.
        boolean ret = false;

        if ( (myexport.indexOf("y") >=0) || (myexport.indexOf("Y")>=0 ) )
            ret = true;

        return ret;
    }

    private final String convertNumToName( String numout)
    {
        // Null or empty input gives "" without a lookup. So does a number not in bacnetpropnums.
        String name = ""; // value

        if ( (numout!=null) && (!numout.equals("")) && (numout.length() >0) )
           {
                // get a name
                 name = (String) bacnetpropnums.get(numout);
                 if (name==null)
                 {
                    name = "";
                 }

           }
         return name;
     }

     private final String convertNameToNum( String niname)
    {
        // Null or empty input gives "" without a lookup; a name not in bacnetpropnames also gives
        // "".
        String num = ""; // value

        if ( (niname!=null) && (!niname.equals("")) && (niname.length() >0) )
           {
                // get a number
                 num = (String) bacnetpropnames.get(niname);
                 if (num==null)
                 {
                    num = "";
                 }
           }
         return num;

     }

     private final boolean needExtension( XElem inelm, String islot)
     {
       // The flag format depends on libraryType. Type 0 needs "true" in any case, with "False" as
       // the default. Other types need exactly "y" or "Y", with "N" as the default. So "Yes" is
       // false here, even though convertStringToBoolean accepts it.
       boolean ret = false;

        String value  ="False";
        if (libraryType == 0)
        {
           value = inelm.get(islot, "False").toLowerCase().trim();

              ret = (value.equals("true") ? true: false); 
        }
        else
           {
              value = inelm.get(islot, "N").toLowerCase().trim();

              ret = (value.equals("y") ? true: false); 

           }

            return ret;
     }

    private final void
    setExtensionInfo( XElem elm, BJciLibraryPoint pt)
    {
         // Without an Extensions element the point keeps the values its constructor gave.
         XElem extensions = elm.elem("Extensions");

         if (extensions!=null)
            {
                 // And the Extensions
                 pt.setScheduleEnabled(
                          needExtension(extensions,"Schedule")
                          );

                 pt.setAlarmEnabled( needExtension(extensions,"Alarm"));
                 pt.setTotalizationEnabled( needExtension(extensions,"Totalization"));

                 // A Trend child sets both trend flags and the raw Interval_Time and COV_Tolerence
                 // strings. These are read untrimmed and default to "", unlike values read through
                 // getAttribute.
                 XElem trends = extensions.elem("Trend");
                 //Check for new subclass format
                  if (trends !=null)
                  {
                       // Set New values
                       boolean tinterval = needExtension(trends,"Interval");
                       boolean tcov = needExtension(trends,"COV");
                       String intervaltime = trends.get("Interval_Time","");
                       String covtol = trends.get("COV_Tolerence","");
                       pt.setIntervalTrendEnabled( tinterval);

                       pt.setTrendInterval( intervaltime);
                       pt.setCovTrendEnabled( tcov);
                       pt.setTrendTolerance( covtol);

                }
                else
                {
                   // a single Trend flag enables interval trending with a default interval
                   boolean tset = needExtension(extensions,"Trend");
                   if (tset)
                   {
                    pt.setIntervalTrendEnabled( tset);
                    pt.setTrendInterval( "15");
                   }
                }
              }
         }

     public String[] tocanizeString(String myline, String split, boolean rtn)
       {
             // Splits with StringTokenizer. A null split uses whitespace; with rtn true, each
             // delimiter is also returned as a token. "a,b" with "," gives {"a","b"}, or
             // {"a",",","b"} with rtn true. Empty fields between adjacent delimiters are dropped.
             StringTokenizer st = null;

             if (split==null)
               st =  new StringTokenizer(myline);
             else
               st =  new StringTokenizer(myline, split, rtn);

             //How many tokens
             String[] s= new String[st.countTokens()];

             for (int i=0 ; i< s.length; i++)
             {
                  s[i] = st.nextToken();
              }
             return s;

       }

   private final void initState()
   {

     // Must run before any pane is built, because the panes read the row lists, drop-down item
     // arrays and property maps created here.
     dialog = null;

     // Each Array is created for its element class, matching the casts in the table models,
     // renderers and controllers.
     origptrows  = new Array(BJciFXOrigLibraryPoint.class);

    fxfecptrows = new Array( BJciFXFECLibraryPoint.class  );

    fxfecgraphicrows = new Array( BJciLibraryGraphicInfo.class  );


     //WT4000
    fxwt4000ptrows = new Array( BJciWT4000LibraryPoint.class  );

    WT4000graphicrows = new Array( BJciLibraryWT4000GraphicInfo.class  );
     //end WT4000



    byteSelections  = new String[] { "", "H", "L" };
    // Bit names in the order the drop-down shows them, starting with an empty entry for "no bit".
    bitSelections  = new String[] { "", "00" , "01" , "02" , "06" , "07" , "10"  };


    // No optional tab is present yet; the constructor marks the original points tab once it adds
    // it.
    addedgraphictab = false;
    addedWT4000graphictab = false;
    addedFXFECLibraryPointstab = false;
    addedFXWT4000LibraryPointstab = false;
    addedOrigLibraryPointstab = false;

     libName = "System Library";
     libstartdir = null;
     lastResourcedir = null;
     lastcafdir = null;

    // holds sytype.config + fx point
    systemtypeconfigHashMap = new PCTSystemTypeConfigToNameHashMap();
    // map from bacnetname to bacnetnums
    bacnetpropnames = new BACnetPropNames();
    // map from bacnetnums to names
    bacnetpropnums = new BACnetPropNumbers();
    // libraryType starts at -1 even though the constructors show the original points tab.
    libraryType = -1;
    

   }

   /**
     * Public zero-arg constructor.
     */
   public BJciLibraryEditor()
   {
     // initState comes first because buildLibraryPointsPane adds its placeholder row to
     // origptrows. The original points tab is flagged as added, and its content is kept so that
     // setuptabs can remove it later.
     initState();
     verComp = new VersionComparator();
     tabs = new BTabbedPane();
     tabs.addPane(lex.getText("tools.libinfotab"), buildLibraryInfoPane());
     BLabelPane ptsPane = new BLabelPane(lex.getText("tools.libptstab"), buildLibraryPointsPane());
     tabs.addPane(ptsPane);
     OrigLibraryPointsPane = ptsPane.getContent();
     addedOrigLibraryPointstab = true;
     setContent(tabs);
   }

   public BJciLibraryEditor(BWidget owner, String title, boolean modal)
   {
     // Same set-up as the zero-argument constructor, with owner, title and modality passed to the
     // dialog.
     super(owner, title, modal);
     initState();
     verComp = new VersionComparator();
     tabs = new BTabbedPane();
     tabs.addPane(lex.getText("tools.libinfotab"), buildLibraryInfoPane());
     BLabelPane ptsPane = new BLabelPane(lex.getText("tools.libptstab"), buildLibraryPointsPane());
     tabs.addPane(ptsPane);
     OrigLibraryPointsPane = ptsPane.getContent();
     addedOrigLibraryPointstab = true;
     setContent(tabs);
   }

	/**
	 * The inner class DeletePoint handles deleting a point
	 *
	 */
	class DeletePoint 
	extends Command
	{
		DeletePoint(BWidget owner)
		{
			// Invoking this command removes the selected rows of the current point table through
			// doDeletePoint.
			super(owner,lex.getText("libraryEditor.buttonDelete"));
		}
		
		//Invoke the delete point method
		public CommandArtifact doInvoke() throws Exception
		{
			return doDeletePoint();
		}
	}

	/**
	 * The inner class Cancel handles cancelling the library editing
	 *
	 */
	class Cancel 
	extends Command
	{
		Cancel(BWidget owner)
		{
			// Invoking this command refills the point form from the selected rows through
			// doCancel.
			super(owner,lex.getText("libraryEditor.buttonCancel"));
		}
		
		//Invoke the cancel method
		public CommandArtifact doInvoke() throws Exception
		{
			return doCancel();
		}
	}

	/**
	 * The inner class Save saves the point changes
	 *
	 */
	class Save 
	extends Command
	{
		Save(BWidget owner)
		{
			// Invoking this command writes the point form into the selected rows through doSave;
			// no target is passed.
			super(owner,lex.getText("libraryEditor.buttonSave"));
		}
		
		//Invoke the save method
		public CommandArtifact doInvoke() throws Exception
		{
			return doSave(null);
		}
	}

	/**
	 * The inner class SaveFileCommand handles saving the library to the file named in the
	 * file field, or to a file chosen by the user when that field is empty
	 *
	 */
	class SaveFileCommand 
	extends Command
	{
		SaveFileCommand(BWidget owner)
		{
			super(owner,lex.getText("libraryEditor.buttonSave"));
		}
		
		//Invoke the save file method and save the library file
		public CommandArtifact doInvoke() throws Exception
		{
			// validateFileExtension returns true for an xml name, so the save goes ahead only when
			// err is true. A rejected name shows two messages: the extension message from
			// validateFileExtension, then the not-saved one.
			boolean err = false;
			String filename = null;
			//get the name of the library file
			if(localLibraryFileEdit.getText() != null && localLibraryFileEdit.getText().length() > 0)
			{
				filename = localLibraryFileEdit.getText();		
			}
			else
			{
				filename = getFileNameToSave();

			}
			
			//validate the file extension
			if(filename != null) 
				err = validateFileExtension(filename,false,getOwner(),lex.getText("libraryEditor.needXMLtoSave"));
			
			//the file name has a valid extension
			if(filename != null && filename.length() > 0 && err)
				updateLibraryInfo(filename);
			else
			{
				//no valid file name, then inform user
				BDialog.message(getOwner(),lex.getText("libraryEditor.libraryFileNotSaved"));
			}
				
			return null;
		}
		
	}

	/**
	 * The inner class NewFileCommand handles saving the graphic library data to a new file
	 *
	 */
	class NewFileCommand 
	extends Command
	{
		NewFileCommand(BWidget widget)
		{
			super(widget,lex.getText("libraryEditor.buttonSaveAs"));
		}
				
		//Invoke the save as button
		public CommandArtifact doInvoke() 
		{
			// Always asks for a name, so the library field is neither read nor changed. Later
			// plain saves still go to the file named in that field.
			boolean err = false;
			String filename = getFileNameToSave();
			if(filename != null)
				err = validateFileExtension(filename,false,getOwner(),lex.getText("libraryEditor.needXMLtoSave"));
			
			if(filename != null && filename.length() > 0 && err)
				updateLibraryInfo(filename);
			else
			{
				//no valid file name, so tell the user
				BDialog.message(getOwner(),lex.getText("libraryEditor.libraryFileNotSaved"));
			}
					
			return null;
		}
		
	}

	/**
	 * The inner class NewGraphic handles adding a new library graphic
	 *
	 */
	class NewGraphic 
	extends Command
	{
		NewGraphic(BWidget owner)
		{
			// Invoking this command appends a default graphic of the current type through
			// doNewGraphic.
			super(owner,lex.getText("libraryEditor.buttonNew"));
		}
		
		//invoke the new graphic method
		public CommandArtifact doInvoke() throws Exception
		{
			return doNewGraphic();
		}
	}

	/**
	 * The inner class DeleteGraphic handles deleting a library graphic
	 *
	 */
	class DeleteGraphic 
	extends Command
	{
		DeleteGraphic(BWidget owner)
		{
			// Invoking this command removes the selected graphic rows through doDeleteGraphic.
			super(owner,lex.getText("libraryEditor.buttonDelete"));
		}
		
		//invoke the delete graphic method
		public CommandArtifact doInvoke() throws Exception
		{
			return doDeleteGraphic();
		}
	}

	/**
	 * The inner class CancelGraphic cancels the graphic library changes
	 *
	 */
	class CancelGraphic 
	extends Command
	{
		CancelGraphic(BWidget owner)
		{
			// Invoking this command refills the graphic form from the selected rows through
			// doCancelGraphic.
			super(owner,lex.getText("libraryEditor.buttonCancel"));
		}
		
		//invoke the cancel graphic method
		public CommandArtifact doInvoke() throws Exception
		{
			return doCancelGraphic();
		}
	}

	/**
	 * The inner class SaveGraphic saves the library graphic changes
	 *
	 */
	class SaveGraphic 
	extends Command
	{
		SaveGraphic(BWidget owner)
		{
			// Invoking this command writes the graphic form into the selected rows through
			// doSaveGraphic.
			super(owner,lex.getText("libraryEditor.buttonSave"));
		}
		
		//invoke the save graphic method
		public CommandArtifact doInvoke() throws Exception
		{
			return doSaveGraphic(null);
		}
	}

	//inner class TableModel used to associate the FX/FEC graphic data 
	//with the table control, one library graphic per row
	//column names are retrieved from the lexicon    
	class FXFECGraphicTableModel 
	extends TableModel
	{
		/**
		 * Reads fxfecgraphicrows live, so each updateTable call shows the list as it now stands.
		 * Row n is element n of the list, cast to BJciLibraryGraphicInfo.
		 */
		FXFECGraphicTableModel()
		{
		}
		
		//return whether column is sortable
		public boolean isColumnSortable(int col)
		{
			return false;
		}
	
		//return the number of graphic rows
		public int getRowCount()
		{
			return fxfecgraphicrows.size();
		}

		//define the number of table columns
		public int getColumnCount()
		{
			return FXFECGRAPHICTABLELENGTH;
		}
		
		//return the column names
		public String getColumnName(int col)
		{
			// Labels repeat for each file group; the 33 cases cover every column this model
			// reports.
			switch (col)
			{
				case GRAPHICFILEDESCRIPTORINDEX:
					return lex.getText("libraryEditor.graphicfiledesccol");
				case GRAPHICDESCRIPTIONINDEX:
					return lex.getText("libraryEditor.desccol");
				case GRAPHICTYPEINDEX:
					return lex.getText("libraryEditor.graphictypecol");
				case FILE1NAMEINDEX:
					return lex.getText("libraryEditor.filename1col");
				case FILE1CONDITION1TESTINDEX:
					return lex.getText("libraryEditor.filecond1col");
				case FILE1CONDITION2TESTINDEX:
					return lex.getText("libraryEditor.filecond2col");
				case FILE1EXPORTTAGINDEX:
					return lex.getText("libraryEditor.fileexportcol");
				case FILE1ASSOGRAPHIC1COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE1ASSOGRAPHIC1COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE1ASSOGRAPHIC1FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile1namecol");
				case FILE1ASSOGRAPHIC2COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE1ASSOGRAPHIC2COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE1ASSOGRAPHIC2FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile2namecol");
				case FILE2NAMEINDEX:
					return lex.getText("libraryEditor.filename2col");
				case FILE2CONDITION1TESTINDEX:
					return lex.getText("libraryEditor.filecond1col");
				case FILE2CONDITION2TESTINDEX:
					return lex.getText("libraryEditor.filecond2col");
				case FILE2EXPORTTAGINDEX:
					return lex.getText("libraryEditor.fileexportcol");
				case FILE2ASSOGRAPHIC1COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE2ASSOGRAPHIC1COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE2ASSOGRAPHIC1FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile1namecol");
				case FILE2ASSOGRAPHIC2COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE2ASSOGRAPHIC2COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE2ASSOGRAPHIC2FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile2namecol");
				case FILE3NAMEINDEX:
					return lex.getText("libraryEditor.filename3col");
				case FILE3CONDITION1TESTINDEX:
					return lex.getText("libraryEditor.filecond1col");
				case FILE3CONDITION2TESTINDEX:
					return lex.getText("libraryEditor.filecond2col");
				case FILE3EXPORTTAGINDEX:
					return lex.getText("libraryEditor.fileexportcol");
				case FILE3ASSOGRAPHIC1COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE3ASSOGRAPHIC1COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE3ASSOGRAPHIC1FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile1namecol");
				case FILE3ASSOGRAPHIC2COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE3ASSOGRAPHIC2COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE3ASSOGRAPHIC2FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile2namecol");
				default:
					return "???";
			}
				
		}
    
		//return the actual value for a single cell, taken from the library graphic of that row
		public Object getValueAt(int row, int col)
		{
			// Export tags appear as "true" or "false" text here; FXFECGraphicsCellRenderer paints
			// those three columns itself as check icons.
			String retval = "N/A";
			if(fxfecgraphicrows.size() > 0)
			{
				BJciLibraryGraphicInfo temp = (BJciLibraryGraphicInfo)fxfecgraphicrows.get(row);
				switch (col)
				{
					case GRAPHICFILEDESCRIPTORINDEX:
						return temp.getGraphicFileDescriptor();
					case GRAPHICDESCRIPTIONINDEX:
						return temp.getGraphicDescription();
					case GRAPHICTYPEINDEX:
						return temp.getGraphicType();
					case FILE1NAMEINDEX:
						return temp.getFile1Name();
					case FILE1CONDITION1TESTINDEX:
						return temp.getFile1condition1Test();
					case FILE1CONDITION2TESTINDEX:
						return temp.getFile1condition2Test();
					case FILE1EXPORTTAGINDEX:
						return String.valueOf(temp.getFile1exportTag());
					case FILE1ASSOGRAPHIC1COND1INDEX:
						return temp.getFile1AssoGraphic1Cond1();
					case FILE1ASSOGRAPHIC1COND2INDEX:
						return temp.getFile1AssoGraphic1Cond2();
					case FILE1ASSOGRAPHIC1FILENAMEINDEX:
						return temp.getFile1AssoGraphic1FileName();
					case FILE1ASSOGRAPHIC2COND1INDEX:
						return temp.getFile1AssoGraphic2Cond1();
					case FILE1ASSOGRAPHIC2COND2INDEX:
						return temp.getFile1AssoGraphic2Cond2();
					case FILE1ASSOGRAPHIC2FILENAMEINDEX:
						return temp.getFile1AssoGraphic2FileName();
					case FILE2NAMEINDEX:
						return temp.getFile2Name();
					case FILE2CONDITION1TESTINDEX:
						return temp.getFile2condition1Test();
					case FILE2CONDITION2TESTINDEX:
						return temp.getFile2condition2Test();
					case FILE2EXPORTTAGINDEX:
						return String.valueOf(temp.getFile2exportTag());
					case FILE2ASSOGRAPHIC1COND1INDEX:
						return temp.getFile2AssoGraphic1Cond1();
					case FILE2ASSOGRAPHIC1COND2INDEX:
						return temp.getFile2AssoGraphic1Cond2();
					case FILE2ASSOGRAPHIC1FILENAMEINDEX:
						return temp.getFile2AssoGraphic1FileName();
					case FILE2ASSOGRAPHIC2COND1INDEX:
						return temp.getFile2AssoGraphic2Cond1();
					case FILE2ASSOGRAPHIC2COND2INDEX:
						return temp.getFile2AssoGraphic2Cond2();
					case FILE2ASSOGRAPHIC2FILENAMEINDEX:
						return temp.getFile2AssoGraphic2FileName();
					case FILE3NAMEINDEX:
						return temp.getFile3Name();
					case FILE3CONDITION1TESTINDEX:
						return temp.getFile3condition1Test();
					case FILE3CONDITION2TESTINDEX:
						return temp.getFile3condition2Test();
					case FILE3EXPORTTAGINDEX:
						return String.valueOf(temp.getFile3exportTag());
					case FILE3ASSOGRAPHIC1COND1INDEX:
						return temp.getFile3AssoGraphic1Cond1();
					case FILE3ASSOGRAPHIC1COND2INDEX:
						return temp.getFile3AssoGraphic1Cond2();
					case FILE3ASSOGRAPHIC1FILENAMEINDEX:
						return temp.getFile3AssoGraphic1FileName();
					case FILE3ASSOGRAPHIC2COND1INDEX:
						return temp.getFile3AssoGraphic2Cond1();
					case FILE3ASSOGRAPHIC2COND2INDEX:
						return temp.getFile3AssoGraphic2Cond2();
					case FILE3ASSOGRAPHIC2FILENAMEINDEX:
						return temp.getFile3AssoGraphic2FileName();
					default:
						return "???";
				}
			}
			else return retval;
			
		}
		    
	}

	//inner class TableModel used to associate the WT4000 graphic data 
	//with the table control, one library graphic per row
	//column names are retrieved from the lexicon    
	class FXWT4000GraphicTableModel 
	extends TableModel
	{
		/**
		 * Same arrangement over WT4000graphicrows, with the nine sub-device columns after the
		 * shared 33.
		 */
		FXWT4000GraphicTableModel()
		{
		}
		
		//determine whether a column can be sorted
		public boolean isColumnSortable(int col)
		{
			return false;
		}
				
		//return the number of graphic rows
		public int getRowCount()
		{
			return WT4000graphicrows.size();
		}

		//define the number of table columns
		public int getColumnCount()
		{
			return FXWT4000GRAPHICTABLELENGTH;
		}
		
		//return the column names
		public String getColumnName(int col)
		{
			switch (col)
			{
				case GRAPHICFILEDESCRIPTORINDEX:
					return lex.getText("libraryEditor.graphicfiledesccol");
				case GRAPHICDESCRIPTIONINDEX:
					return lex.getText("libraryEditor.desccol");
				case GRAPHICTYPEINDEX:
					return lex.getText("libraryEditor.graphictypecol");
				case FILE1NAMEINDEX:
					return lex.getText("libraryEditor.filename1col");
				case FILE1CONDITION1TESTINDEX:
					return lex.getText("libraryEditor.filecond1col");
				case FILE1CONDITION2TESTINDEX:
					return lex.getText("libraryEditor.filecond2col");
				case FILE1EXPORTTAGINDEX:
					return lex.getText("libraryEditor.fileexportcol");
				case FILE1ASSOGRAPHIC1COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE1ASSOGRAPHIC1COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE1ASSOGRAPHIC1FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile1namecol");
				case FILE1ASSOGRAPHIC2COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE1ASSOGRAPHIC2COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE1ASSOGRAPHIC2FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile2namecol");
				case FILE2NAMEINDEX:
					return lex.getText("libraryEditor.filename2col");
				case FILE2CONDITION1TESTINDEX:
					return lex.getText("libraryEditor.filecond1col");
				case FILE2CONDITION2TESTINDEX:
					return lex.getText("libraryEditor.filecond2col");
				case FILE2EXPORTTAGINDEX:
					return lex.getText("libraryEditor.fileexportcol");
				case FILE2ASSOGRAPHIC1COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE2ASSOGRAPHIC1COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE2ASSOGRAPHIC1FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile1namecol");
				case FILE2ASSOGRAPHIC2COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE2ASSOGRAPHIC2COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE2ASSOGRAPHIC2FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile2namecol");
				case FILE3NAMEINDEX:
					return lex.getText("libraryEditor.filename3col");
				case FILE3CONDITION1TESTINDEX:
					return lex.getText("libraryEditor.filecond1col");
				case FILE3CONDITION2TESTINDEX:
					return lex.getText("libraryEditor.filecond2col");
				case FILE3EXPORTTAGINDEX:
					return lex.getText("libraryEditor.fileexportcol");
				case FILE3ASSOGRAPHIC1COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE3ASSOGRAPHIC1COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE3ASSOGRAPHIC1FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile1namecol");
				case FILE3ASSOGRAPHIC2COND1INDEX:
					return lex.getText("libraryEditor.fileassocfilecond1col");
				case FILE3ASSOGRAPHIC2COND2INDEX:
					return lex.getText("libraryEditor.fileassocfilecond2col");
				case FILE3ASSOGRAPHIC2FILENAMEINDEX:
					return lex.getText("libraryEditor.assocfile2namecol");
				case FILE1SUBDEVICEGRAPHICINDEX:
					return lex.getText("libraryEditor.subdevicefilenamecol");
				case FILE1SUBDEVICEGRAPHICCOND1INDEX:
					return lex.getText("libraryEditor.filesubdevicecond1col");
				case FILE1SUBDEVICEGRAPHICCOND2INDEX:
					return lex.getText("libraryEditor.filesubdevicecond2col");
				case FILE2SUBDEVICEGRAPHICINDEX:
					return lex.getText("libraryEditor.subdevicefilenamecol");
				case FILE2SUBDEVICEGRAPHICCOND1INDEX:
					return lex.getText("libraryEditor.filesubdevicecond1col");
				case FILE2SUBDEVICEGRAPHICCOND2INDEX:
					return lex.getText("libraryEditor.filesubdevicecond2col");
				case FILE3SUBDEVICEGRAPHICINDEX:
					return lex.getText("libraryEditor.subdevicefilenamecol");
				case FILE3SUBDEVICEGRAPHICCOND1INDEX:
					return lex.getText("libraryEditor.filesubdevicecond1col");
				case FILE3SUBDEVICEGRAPHICCOND2INDEX:
					return lex.getText("libraryEditor.filesubdevicecond2col");
				default:
					return "???";
			}
			
		}
    
		//return the actual value for a single cell, taken from the library graphic of that row
		public Object getValueAt(int row, int col)
		{
			String retval = "N/A";
			if(WT4000graphicrows.size() > 0)
			{
				// Row n is element n of WT4000graphicrows, cast to BJciLibraryWT4000GraphicInfo;
				// any other element type there would throw ClassCastException.
				BJciLibraryWT4000GraphicInfo temp = (BJciLibraryWT4000GraphicInfo)WT4000graphicrows.get(row);
				switch (col)
				{
					case GRAPHICFILEDESCRIPTORINDEX:
						return temp.getGraphicFileDescriptor();
					case GRAPHICDESCRIPTIONINDEX:
						return temp.getGraphicDescription();
					case GRAPHICTYPEINDEX:
						return temp.getGraphicType();
					case FILE1NAMEINDEX:
						return temp.getFile1Name();
					case FILE1CONDITION1TESTINDEX:
						return temp.getFile1condition1Test();
					case FILE1CONDITION2TESTINDEX:
						return temp.getFile1condition2Test();
					case FILE1EXPORTTAGINDEX:
						return String.valueOf(temp.getFile1exportTag());
					case FILE1ASSOGRAPHIC1COND1INDEX:
						return temp.getFile1AssoGraphic1Cond1();
					case FILE1ASSOGRAPHIC1COND2INDEX:
						return temp.getFile1AssoGraphic1Cond2();
					case FILE1ASSOGRAPHIC1FILENAMEINDEX:
						return temp.getFile1AssoGraphic1FileName();
					case FILE1ASSOGRAPHIC2COND1INDEX:
						return temp.getFile1AssoGraphic2Cond1();
					case FILE1ASSOGRAPHIC2COND2INDEX:
						return temp.getFile1AssoGraphic2Cond2();
					case FILE1ASSOGRAPHIC2FILENAMEINDEX:
						return temp.getFile1AssoGraphic2FileName();
					case FILE2NAMEINDEX:
						return temp.getFile2Name();
					case FILE2CONDITION1TESTINDEX:
						return temp.getFile2condition1Test();
					case FILE2CONDITION2TESTINDEX:
						return temp.getFile2condition2Test();
					case FILE2EXPORTTAGINDEX:
						return String.valueOf(temp.getFile2exportTag());
					case FILE2ASSOGRAPHIC1COND1INDEX:
						return temp.getFile2AssoGraphic1Cond1();
					case FILE2ASSOGRAPHIC1COND2INDEX:
						return temp.getFile2AssoGraphic1Cond2();
					case FILE2ASSOGRAPHIC1FILENAMEINDEX:
						return temp.getFile2AssoGraphic1FileName();
					case FILE2ASSOGRAPHIC2COND1INDEX:
						return temp.getFile2AssoGraphic2Cond1();
					case FILE2ASSOGRAPHIC2COND2INDEX:
						return temp.getFile2AssoGraphic2Cond2();
					case FILE2ASSOGRAPHIC2FILENAMEINDEX:
						return temp.getFile2AssoGraphic2FileName();
					case FILE3NAMEINDEX:
						return temp.getFile3Name();
					case FILE3CONDITION1TESTINDEX:
						return temp.getFile3condition1Test();
					case FILE3CONDITION2TESTINDEX:
						return temp.getFile3condition2Test();
					case FILE3EXPORTTAGINDEX:
						return String.valueOf(temp.getFile3exportTag());
					case FILE3ASSOGRAPHIC1COND1INDEX:
						return temp.getFile3AssoGraphic1Cond1();
					case FILE3ASSOGRAPHIC1COND2INDEX:
						return temp.getFile3AssoGraphic1Cond2();
					case FILE3ASSOGRAPHIC1FILENAMEINDEX:
						return temp.getFile3AssoGraphic1FileName();
					case FILE3ASSOGRAPHIC2COND1INDEX:
						return temp.getFile3AssoGraphic2Cond1();
					case FILE3ASSOGRAPHIC2COND2INDEX:
						return temp.getFile3AssoGraphic2Cond2();
					case FILE3ASSOGRAPHIC2FILENAMEINDEX:
						return temp.getFile3AssoGraphic2FileName();
					case FILE1SUBDEVICEGRAPHICINDEX:
						return temp.getFile1SubDeviceGraphic();
					case FILE1SUBDEVICEGRAPHICCOND1INDEX:
						return temp.getFile1SubDeviceGraphicCond1();
					case FILE1SUBDEVICEGRAPHICCOND2INDEX:
						return temp.getFile1SubDeviceGraphicCond2();
					case FILE2SUBDEVICEGRAPHICINDEX:
						return temp.getFile2SubDeviceGraphic();
					case FILE2SUBDEVICEGRAPHICCOND1INDEX:
						return temp.getFile2SubDeviceGraphicCond1();
					case FILE2SUBDEVICEGRAPHICCOND2INDEX:
						return temp.getFile2SubDeviceGraphicCond2();
					case FILE3SUBDEVICEGRAPHICINDEX:
						return temp.getFile3SubDeviceGraphic();
					case FILE3SUBDEVICEGRAPHICCOND1INDEX:
						return temp.getFile3SubDeviceGraphicCond1();
					case FILE3SUBDEVICEGRAPHICCOND2INDEX:
						return temp.getFile3SubDeviceGraphicCond2();
					default:
						return "???";
				}
			}
			else return retval;
			
		}
	}

	/**
	 * inner class GraphicInfoController is associated with a table control.
	 * The controller handles mouse and keyboard events in the table.
	 * 
	 *
	 */
	class GraphicInfoController 
	extends TableController
	{
				
		GraphicInfoController()
		{
			super();
		}
		
		
		//process key presses
		public void keyPressed(BKeyEvent event)
		{
			// After the default key handling runs, the row that is then selected is copied into
			// the graphic form.
			super.keyPressed(event);
			event.getKeyCode();
			int row = getTable().getSelection().getRow();
			//edit
			BJciLibraryGraphicInfo temp = (BJciLibraryGraphicInfo)fxfecgraphicrows.get(row);
			doFillGraphicEdit(temp);

		}
		
		//right-click popups are not handled
		public void cellPopup(BMouseEvent event, int row, int col)
		{
			
		}
		

		//process single clicks in the table control
		public void cellPressed(BMouseEvent event, int row, int col)
		{
			// Pressing any cell enables the graphic Save and Cancel buttons. The export toggle
			// runs before doFillGraphicEdit, so the form's export box shows the new value. The
			// toggle changes the stored row at once, without Save.
			bGraphicSave.setEnabled(true);
			bGraphicCancel.setEnabled(true);
			super.cellPressed(event,row,col);
			//by clicking on the check box, the user can toggle the export tag for this graphic cell
			BJciLibraryGraphicInfo temp = (BJciLibraryGraphicInfo)fxfecgraphicrows.get(row);
			switch(col)
			{
				case FILE1EXPORTTAGINDEX:
					toggleExport(temp, FILE1EXPORTTAGINDEX);
					break;
				case FILE2EXPORTTAGINDEX:
					toggleExport(temp, FILE2EXPORTTAGINDEX);
					break;
				case FILE3EXPORTTAGINDEX:
					toggleExport(temp, FILE3EXPORTTAGINDEX);
					break;
				default:
					break;
			}
			doFillGraphicEdit(temp);
			
		}
		
		//double clicks only look up the graphic of the row
		public void cellDoubleClicked(BMouseEvent event, int row, int col)
		{
			BJciLibraryGraphicInfo temp = (BJciLibraryGraphicInfo)fxfecgraphicrows.get(row);			
		}

	}

	/**
	 * inner class FXFECGraphicsCellRenderer is used to paint the cells in the table control
	 * 
	 *
	 */
	class FXFECGraphicsCellRenderer 
	extends TableCellRenderer
	{
		
		FXFECGraphicsCellRenderer()
		{
		}
		
		
		//override paintCell() so the check box is displayed when the export data is true
		public void paintCell(  Graphics g,  TableCellRenderer.Cell cell)
		{
			// Export columns paint only the background and, when the tag is true, the check icon
			// at x=10, with no text. Every other column uses the default painting.
			boolean exportTag = false;
			int defaultColumn = 0;

			BJciLibraryGraphicInfo temp = (BJciLibraryGraphicInfo)fxfecgraphicrows.get(cell.row);
			//defaultColumn is set to 1 for the cells that are not export tag cells
			switch (cell.column)
			{
				case FILE3EXPORTTAGINDEX:
					exportTag = temp.getFile3exportTag();
					break;
				case FILE2EXPORTTAGINDEX:
					exportTag = temp.getFile2exportTag();
					break;
				case FILE1EXPORTTAGINDEX:
					exportTag = temp.getFile1exportTag();
					break;
				default:
					defaultColumn = 1;
					break;
			}

			
			switch (defaultColumn)
			{
				case 1:
					super.paintCell(g,cell);
					break;
					
				default:
					paintCellBackground(g, cell);
					if(exportTag == true)
					{

						g.drawImage(checkIcon, 10, 0);

					}	
					break;
			}
			
			
		}
		
	}

  class WT4000GraphicInfoController
  extends TableController
{
public void keyPressed(BKeyEvent event)
{
  super.keyPressed(event);
  event.getKeyCode();
  // Copies the row selected after the default key handling into the WT4000 graphic form.
  int row = getTable().getSelection().getRow();
  BJciLibraryWT4000GraphicInfo gfx = (BJciLibraryWT4000GraphicInfo)WT4000graphicrows.get(row);
  doFillGraphicEdit(gfx);
}

public void cellPressed(BMouseEvent event, int row, int col)
{
  // The literal export columns 6, 16 and 26 are passed to toggleExport, which tests the same
  // numbers. The form is refilled after the toggle so it shows the new value.
  bGraphicSave.setEnabled(true);
  bGraphicCancel.setEnabled(true);
  super.cellPressed(event, row, col);
  
  BJciLibraryWT4000GraphicInfo gfx = (BJciLibraryWT4000GraphicInfo)WT4000graphicrows.get(row);
  // columns 6, 16 and 26 hold the export flags of the three files
  if (col == 6 || col == 16 || col == 26)
  {
    toggleExport(gfx, col);
  }
  doFillGraphicEdit(gfx);
}

public void cellPopup(BMouseEvent event, int row, int col) {}

public void cellDoubleClicked(BMouseEvent event, int row, int col)
{
  BJciLibraryWT4000GraphicInfo gfx = (BJciLibraryWT4000GraphicInfo)WT4000graphicrows.get(row);
}
}

  class OrigPtController
  extends TableController
{
public void keyPressed(BKeyEvent event)
{
  super.keyPressed(event);
  event.getKeyCode();
  // Copies the row selected after the default key handling into the original point form.
  int row = getTable().getSelection().getRow();
  BJciFXOrigLibraryPoint pt = (BJciFXOrigLibraryPoint)origptrows.get(row);
  doFillPointEdit(pt);
}

public void cellPressed(BMouseEvent event, int row, int col)
{
  // Columns 3, 4, 5, 6 and 8 toggle import, alarm, totalization, COV trend and interval trend. The
  // point changes at once and is then copied to the form, so the form shows the toggled flag.
  bSave.setEnabled(true);
  bCancel.setEnabled(true);
  super.cellPressed(event, row, col);
  
  BJciFXOrigLibraryPoint pt = (BJciFXOrigLibraryPoint)origptrows.get(row);
  if (col == 3) {
    toggleImport(pt);
  }
  if (col == 6) {
    toggleCovTrend(pt);
  }
  if (col == 8) {
    toggleIntervalTrend(pt);
  }
  if (col == 4) {
    toggleAlarm(pt);
  }
  if (col == 5) {
    toggleTot(pt);
  }
  doFillPointEdit(pt);
}

public void cellPopup(BMouseEvent event, int row, int col) {}

public void cellDoubleClicked(BMouseEvent event, int row, int col)
{
  BJciFXOrigLibraryPoint pt = (BJciFXOrigLibraryPoint)origptrows.get(row);
}
}

  class CellRenderer extends TableCellRenderer
  {
    public BBrush getForeground(TableCellRenderer.Cell cell)
    {
      // Imported points use black text on a white background, and the rest dark gray on light
      // gray. A row index past the list end falls back to the default colours.
      BBrush defaultcolor = super.getForeground(cell);
      
      BJciLibraryPoint pt;
      try
      {
        pt = (BJciLibraryPoint)origptrows.get(cell.row);
        BColor c = null;
        if(((BJciLibraryPoint)pt).getImportEnabled()==true)
        {
           c = BColor.black;
        }
        else
        {
           c = BColor.darkGray;
        }
        if (c == null) 
        {
          return defaultcolor;
        }
        return c.toBrush();
      }
      catch (IndexOutOfBoundsException e)
      {
      }
      return defaultcolor;
    }
    
    public BBrush getBackground(TableCellRenderer.Cell cell)
    {
      BBrush defaultcolor = super.getBackground(cell);
      
      BJciLibraryPoint pt;
      try
      {
        pt = (BJciLibraryPoint)origptrows.get(cell.row);
        BColor c = null;
        if(((BJciLibraryPoint)pt).getImportEnabled()==true)
        {
           c = BColor.white;
        }
        else
        {
           c = BColor.lightGray;
        }
        if (c == null)
        {
          return defaultcolor;
        }
        return c.toBrush();
      }
      catch (IndexOutOfBoundsException e)
      {
       }
      return defaultcolor;
    }
    
    public BBrush getSelectionForeground(TableCellRenderer.Cell cell)
    {
      // Selected cells always use white text, whatever the point's import flag.
      BColor c = null;
      if (cell.column == 0) 
      {
        BJciLibraryPoint pt = (BJciLibraryPoint)origptrows.get(cell.row);
      }
      c = BColor.white;
      if (c == null) {
        return getForeground(cell);
      }
      return c.toBrush();
    }
    
    public BBrush getSelectionBackground(TableCellRenderer.Cell cell)
    {
      // Selected cells always use a light sky blue background.
      BColor c = BColor.lightSkyBlue;
      if (c == null) {
        return getBackground(cell);
      }
      return c.toBrush();
    }
    
    public void paintCell(Graphics g, TableCellRenderer.Cell cell) {
    	
    // Columns 3, 4, 5, 6 and 8 paint only the background plus the check icon when their flag is
    // set. Every other column paints its text through the default renderer.
    boolean val = false;
    
    BJciLibraryPoint pt = (BJciLibraryPoint)origptrows.get(cell.row);
    switch (cell.column)
    {
    case 3:
      	val = pt.getImportEnabled();
        break;
    case 4:
    	val = pt.getAlarmEnabled();
    	break;
    case 5:
    	val = pt.getTotalizationEnabled();
    	break;
    case 6:
    	val = pt.getCovTrendEnabled();
    	break;
    case 8:
    	val = pt.getIntervalTrendEnabled();
    	break;
    	
    default:
      super.paintCell(g, cell);
      return;
    }
    paintCellBackground(g, cell);
    
    if (val) {
        g.drawImage(checkIcon, 10.0, 0.0);
      }
    }

   
  }

  class FXFECLibPointTableModel
    extends TableModel
  {
    public boolean isColumnSortable(int col)
    {
      // FEC point table, reading fxfecptrows live by row index.
      return false;
    }
    
    public int getRowCount()
    {
      return fxfecptrows.size();
    }
    
    public int getColumnCount()
    {
      return 16;
    }
    
    public String getColumnName(int col)
    {
      switch (col)
      {
      case 0: 
        return lex.getText("libraryEditor.bacoidcol");
      case 1: 
        return lex.getText("libraryEditor.fx40namecol");
      case 2: 
        return lex.getText("libraryEditor.desccol");
      case 3: 
        return lex.getText("libraryEditor.importcol");
      case 4: 
        return lex.getText("libraryEditor.alarmcol");
      case 5: 
        return lex.getText("libraryEditor.totcol");
      case 6: 
        return lex.getText("libraryEditor.trendcovenablelabel");
      case 7: 
        return lex.getText("libraryEditor.trendtolcol");
      case 8: 
        return lex.getText("libraryEditor.trendintenablecol");
      case 9: 
        return lex.getText("libraryEditor.trendintcol");
      case 10: 
        return lex.getText("libraryEditor.pctptnamecol");
      case 11: 
        return lex.getText("libraryEditor.condtest1col");
      case 12: 
        return lex.getText("libraryEditor.condtest2col");
      case 13: 
        return lex.getText("libraryEditor.fileexportcol");
      case 14:
    	return lex.getText("libraryEditor.pointOrderCol");
      case 15:
        return lex.getText("libraryEditor.bacnetPropcol");

      }
      return "???";
    }
    
    public Object getValueAt(int row, int col)
    {
    	// Column 8 has no case and falls through to "???". FXFECLibPtCellRenderer paints that
    	// column from the point's interval flag instead.
    	BJciFXFECLibraryPoint pt = (BJciFXFECLibraryPoint)fxfecptrows.get(row);
      switch (col)
      {
      case 0:  
        return pt.getCAFBacoid();
      case 1: 
        return pt.getStandardName();
      case 2: 
        return pt.getDescription();
      case 3: 
        return String.valueOf(pt.getImportEnabled());
      case 4: 
        return String.valueOf(pt.getAlarmEnabled());
      case 5: 
        return String.valueOf(pt.getTotalizationEnabled());
      case 6: 
        return String.valueOf(pt.getCovTrendEnabled());
      case 7: 
        return pt.getTrendTolerance();
      case 9: 
        return pt.getTrendInterval();
      case 10: 
        return pt.getProfileName();
      case 11: 
        return pt.getCondition1Test();
      case 12: 
        return pt.getCondition2Test();
      case 13: 
        return String.valueOf(pt.getExportTag());
      case 14:
          return pt.getPointOrder();
      case 15:
          return pt.getBacnetProperty();

      }
      return "???";
    }
  }

  class FXOrigLibPointTableModel
    extends TableModel
  {

	    public void sortByColumn(int col, boolean ascending)
	    {
	      // Each case sorts origptrows with the comparator for that column and direction and
	      // stores the array that sort returns, then refreshes and repaints the table. Column 18
	      // sorts point orders numerically. Columns 3 to 9 have no case and keep their order.
	      if (!isColumnSortable(col)) {
	        return;
	      }
	      switch (col)
	      {
	      case 0: 
	        if (ascending) {
	          origptrows = origptrows.sort(BJciLibraryEditor.intNameComparatorAscending);
	        } else {
	          origptrows = origptrows.sort(BJciLibraryEditor.intNameComparatorDecending);
	        }
	        break;
	      case 1: 
	        if (ascending) {
	          origptrows = origptrows.sort(BJciLibraryEditor.stdNameComparatorAscending);
	        } else {
	          origptrows = origptrows.sort(BJciLibraryEditor.stdNameComparatorDecending);
	        }
	        break;
	      case 2: 
	        if (ascending) {
	          origptrows = origptrows.sort(BJciLibraryEditor.stdDescComparatorAscending);
	        } else {
	          origptrows = origptrows.sort(BJciLibraryEditor.stdDescComparatorDecending);
	        }
	        break;
	      case 10: 
	        if (ascending) {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond1NameComparatorAscending);
	        } else {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond1NameComparatorDecending);
	        }
	        break;
	      case 11: 
	        if (ascending) {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond1TestComparatorAscending);
	        } else {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond1TestComparatorDecending);
	        }
	        break;
	      case 12: 
	        if (ascending) {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond2NameComparatorAscending);
	        } else {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond2NameComparatorDecending);
	        }
	        break;
	      case 13: 
	        if (ascending) {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond2TestComparatorAscending);
	        } else {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond2TestComparatorDecending);
	        }
	        break;
	      case 14: 
	        if (ascending) {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond3NameComparatorAscending);
	        } else {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond3NameComparatorDecending);
	        }
	        break;
	      case 15: 
	        if (ascending) {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond3TestComparatorAscending);
	        } else {
	          origptrows = origptrows.sort(BJciLibraryEditor.cond3TestComparatorDecending);
	        }
	        break;
	      case 16:
		  	if (ascending) {
		          origptrows = origptrows.sort(BJciLibraryEditor.alternateSIUnitsComparatorAscending);
		        } else {
		          origptrows = origptrows.sort(BJciLibraryEditor.alternateSIUnitsComparatorDecending);
		        }
		  	break;
		  case 17:
			if (ascending) {
		          origptrows = origptrows.sort(BJciLibraryEditor.alternateUSUnitsComparatorAscending);
		        } else {
		          origptrows = origptrows.sort(BJciLibraryEditor.alternateUSUnitsComparatorDecending);
		        }
		  	break;
		  case 18:
            if (ascending) {
                origptrows = origptrows.sort(BJciLibraryEditor.pointOrderComparatorAscending);
              } else {
                origptrows = origptrows.sort(BJciLibraryEditor.pointOrderComparatorDecending);
              }
            break;
	      }
	      FxOrigtable.getModel().updateTable(true);
	      FxOrigtable.repaint();
	    }
	    
	    public boolean isColumnSortable(int col)
	    {
	      return false;
	    }
	    
	    public int getRowCount()
	    {
	      return origptrows.size();
	    }
	    
	    public int getColumnCount()
	    {
	      // Equals origptscolumcount.
	      return 19;
	    }
	    
	    public String getColumnName(int col)
	    {
	      switch (col)
	      {
	      case 0: 
	        return lex.getText("libraryEditor.profilenamecol");
	      case 1: 
	        return lex.getText("libraryEditor.fx40namecol");
	      case 2: 
	        return lex.getText("libraryEditor.desccol");
	      case 3: 
	        return lex.getText("libraryEditor.importcol");
	      case 4: 
	        return lex.getText("libraryEditor.alarmcol");
	      case 5: 
	        return lex.getText("libraryEditor.totcol");
	      case 6: 
	        return lex.getText("libraryEditor.trendcovenablelabel");
	      case 7: 
	        return lex.getText("libraryEditor.trendtolcol");
	      case 8: 
	        return lex.getText("libraryEditor.trendintenablecol");
	      case 9: 
	        return lex.getText("libraryEditor.trendintcol");
	      case 10: 
	        return lex.getText("libraryEditor.condname1col");
	      case 11: 
	        return lex.getText("libraryEditor.condtest1col");
	      case 12: 
	        return lex.getText("libraryEditor.condname2col");
	      case 13: 
	        return lex.getText("libraryEditor.condtest2col");
	      case 14: 
	        return lex.getText("libraryEditor.condname3col");
	      case 15: 
	        return lex.getText("libraryEditor.condtest3col");
	      case 16: 
	        return lex.getText("libraryEditor.alternatesiunitscol");
	      case 17: 
	        return lex.getText("libraryEditor.alternateusunitscol");
          case 18:
            return lex.getText("libraryEditor.pointOrderCol");
	      }
	      return "???";
	    }
	    
	    public Object getValueAt(int row, int col)
	    {
	    	// Column 8 falls through to "???" here as well; CellRenderer paints it as a check icon
	    	// from the interval trend flag.
	    	BJciFXOrigLibraryPoint pt = (BJciFXOrigLibraryPoint)origptrows.get(row);
	      switch (col)
	      {
	      case 0: 
	        return pt.getProfileName();
	      case 1: 
	        return pt.getStandardName();
	      case 2: 
	        return pt.getDescription();
	      case 3: 
	        return String.valueOf(pt.getImportEnabled());
	      case 4: 
	        return String.valueOf(pt.getAlarmEnabled());
	      case 5: 
	        return String.valueOf(pt.getTotalizationEnabled());
	      case 6: 
	        return String.valueOf(pt.getCovTrendEnabled());
	      case 7: 
	        return pt.getTrendTolerance();
	      case 9: 
	        return pt.getTrendInterval();
	      case 10: 
	        return pt.getCondition1Name();
	      case 11: 
	        return pt.getCondition1Test();
	      case 12: 
	        return pt.getCondition2Name();
	      case 13: 
	      	return pt.getCondition2Test();
	      case 14: 
	        return pt.getCondition3Name();
	      case 15: 
	        return pt.getCondition3Test();
	      case 16: 
	        return pt.getAlternateSIUnits();
	      case 17: 
	        return pt.getAlternateUSUnits();
          case 18:
            return pt.getPointOrder();
	      }
	      return "???";
	    }
	  }

  class FXWT4000GraphicsCellRenderer
  extends TableCellRenderer
{

	  public void paintCell(Graphics g, TableCellRenderer.Cell cell)
	  {
	    // Same check-icon painting as the FEC graphic renderer, for columns 6, 16 and 26; other
	    // columns use the default painting.
	    boolean val = false;
	    
	    BJciLibraryWT4000GraphicInfo gfx = (BJciLibraryWT4000GraphicInfo)WT4000graphicrows.get(cell.row);
	    
	    switch (cell.column)
	    {
	    case 6:
	    	val = gfx.getFile1exportTag();
	    	break;
	    case 16:
	    	val = gfx.getFile2exportTag();
	    	break;
	    case 26:
	    	val = gfx.getFile3exportTag();
	    	break;
	    	
	    default:
	      super.paintCell(g, cell);
	      return;
	    }
	    paintCellBackground(g, cell);
	    
	    if (val) {
	      g.drawImage(checkIcon, 10.0, 0.0);
	    }
	  }
  }

  class OpenFileCommand
    extends Command
  {
    public CommandArtifact doInvoke()
    {
      // The owner is the library file field, which receives the chosen name. The resource field is
      // cleared because the editor now holds a library file. Nothing changes when the name is
      // rejected or the user declines to replace the rows.
      String filename = getFileNameToOpen(false);
      if ((filename != null) && (filename.length() > 0)) {
        if (checkIfOKToLoad(getOwner(), -1))
        {
          initialResourceLibFile.setText("");
          ((BTextField)getOwner()).setText(filename);
          populateFromExistingLib(filename);
        }
      }
      return null;
    }
    
    OpenFileCommand(BWidget wid)
    {
      super(wid, "");
    }
  }

  class OpenResourceFileCommand
  extends Command
	{
	    public CommandArtifact doInvoke()
	    {
	      // The file kind comes from the name's ending and becomes the filetype for
	      // checkIfOKToLoad: apd 0, caf 1, csv 2. Clearing the library file field means the next
	      // Save asks for a file name instead of writing to the last library opened.
	      boolean isCAF = false;
	      boolean isAPD = false;

	      String filename = getFileNameToOpen(true);
	      int filetype = -1;
	      
	      if ((filename != null) && (filename.length() > 0)) {
	        if (filename.toLowerCase().endsWith("apd"))
	        {
    			isAPD = true;
    			filetype = 0;
	        }
	        else
	        if (filename.toLowerCase().endsWith("caf"))
		        {
	    			isCAF = true;
	    			filetype = 1;
		        }
		        else
		        if (filename.toLowerCase().endsWith("csv"))
		        {
	    			isAPD = false;
	    			isCAF = false;
	    			filetype = 2;
		        }
	         
	        if (checkIfOKToLoad(getOwner(), filetype))
	        {
	          System.out.println("oktoload is true");
	          // The resource field, which owns this command, is set to the chosen name before the
	          // matching reader runs.
	          localLibraryFileEdit.setText("");
	          ((BTextField)getOwner()).setText(filename);
	          if (isAPD == true)
	  		  {
		          populateFromAPDFile(filename);
	  		  }
	          else
	          if (isCAF == true)
	  		  {
		          populateFromCAFFile(filename);
	  		  }
	          else if (filetype == 2)
	          {
	        	  populatefromWT4000File(filename);
	          }
	        }
	        else
	        {
		          System.out.println("oktoload is false");
	        }
	      }
	      return null;
	    }
	    
	    OpenResourceFileCommand(BWidget wid)
	    {
	      super(wid, "");
	    }
	  }

  class FXWT4000LibPointTableModel
    extends TableModel
  {
    public boolean isColumnSortable(int column)
    {
      return false;
    }
    
    public int getRowCount()
    {
      return BJciLibraryEditor.this.fxwt4000ptrows.size();
    }
    
    public int getColumnCount()
    {
      // Equals fxwt4000ptscolumcount.
      return 17;
    }
    
    public String getColumnName(int column)
    {
      switch (column)
      {
      case 0: 
        return BJciLibraryEditor.lex.getText("libraryEditor.wt400namecol");
      case 1: 
        return BJciLibraryEditor.lex.getText("libraryEditor.fx40namecol");
      case 2: 
        return BJciLibraryEditor.lex.getText("libraryEditor.desccol");
      case 3: 
        return BJciLibraryEditor.lex.getText("libraryEditor.importcol");
      case 4: 
        return BJciLibraryEditor.lex.getText("libraryEditor.alarmcol");
      case 5: 
        return BJciLibraryEditor.lex.getText("libraryEditor.totcol");
      case 6: 
        return BJciLibraryEditor.lex.getText("libraryEditor.trendcovenablelabel");
      case 7: 
        return BJciLibraryEditor.lex.getText("libraryEditor.trendtolcol");
      case 8: 
        return BJciLibraryEditor.lex.getText("libraryEditor.trendintenablecol");
      case 9: 
        return BJciLibraryEditor.lex.getText("libraryEditor.trendintcol");
      case 10: 
        return BJciLibraryEditor.lex.getText("libraryEditor.modbusregcol");
      case 11: 
        return BJciLibraryEditor.lex.getText("libraryEditor.modbusregbytecol");
      case 12: 
        return BJciLibraryEditor.lex.getText("libraryEditor.modbusregbitcol");
      case 13: 
        return BJciLibraryEditor.lex.getText("libraryEditor.condtest1col");
      case 14: 
        return BJciLibraryEditor.lex.getText("libraryEditor.condtest2col");
      case 15: 
        return BJciLibraryEditor.lex.getText("libraryEditor.fileexportcol");
      case 16: 
        return BJciLibraryEditor.lex.getText("libraryEditor.pointOrderCol");
      }
      return "???";
    }
    
    public Object getValueAt(int row, int column)
    {
      // Column 8 again falls through to "???"; FXWT4000LibPtCellRenderer paints the interval flag
      // there.
      BJciWT4000LibraryPoint point = (BJciWT4000LibraryPoint)BJciLibraryEditor.this.fxwt4000ptrows.get(row);
      switch (column)
      {
      case 0: 
        return point.getProfileName();
      case 1: 
        return point.getStandardName();
      case 2: 
        return point.getDescription();
      case 3: 
        return String.valueOf(point.getImportEnabled());
      case 4: 
        return String.valueOf(point.getAlarmEnabled());
      case 5: 
        return String.valueOf(point.getTotalizationEnabled());
      case 6: 
        return String.valueOf(point.getCovTrendEnabled());
      case 7: 
        return point.getTrendTolerance();
      case 9: 
        return point.getTrendInterval();
      case 10: 
        return point.getModbusRegister();
      case 11: 
        return point.getRegisterByte();
      case 12: 
        return point.getRegisterBit();
      case 13: 
        return point.getCondition1Test();
      case 14: 
        return point.getCondition2Test();
      case 15: 
        return String.valueOf(point.getExportTag());
      case 16: 
        return point.getPointOrder();
      }
      return "???";
    }
    
    FXWT4000LibPointTableModel() {}
  }

  class FXWT4000LibPtCellRenderer
    extends TableCellRenderer
  {
    FXWT4000LibPtCellRenderer() {}
    
    public BBrush getForeground(TableCellRenderer.Cell cell)
    {
      // Same colours as CellRenderer: black on white for imported points, dark gray on light gray
      // otherwise, with the default colours for a row past the list end.
      BBrush foreground = super.getForeground(cell);
      try
      {
        BJciLibraryPoint point = (BJciLibraryPoint)BJciLibraryEditor.this.fxwt4000ptrows.get(cell.row);
        Object color = null;
        if (point.getImportEnabled()) {
          color = BColor.black;
        } else {
          color = BColor.darkGray;
        }
        if (color == null) {
          return foreground;
        }
        return ((BColor)color).toBrush();
      }
      catch (IndexOutOfBoundsException e)
      {
        return foreground;
      }
    }
    
    public BBrush getBackground(TableCellRenderer.Cell cell)
    {
      BBrush background = super.getBackground(cell);
      try
      {
        BJciLibraryPoint point = (BJciLibraryPoint)BJciLibraryEditor.this.fxwt4000ptrows.get(cell.row);
        Object color = null;
        if (point.getImportEnabled()) {
          color = BColor.white;
        } else {
          color = BColor.lightGray;
        }
        if (color == null) {
          return background;
        }
        return ((BColor)color).toBrush();
      }
      catch (IndexOutOfBoundsException e)
      {
        return background;
      }
    }
    
    public BBrush getSelectionForeground(TableCellRenderer.Cell cell)
    {
      if (cell.column == 0)
      {
        BJciLibraryPoint point = (BJciLibraryPoint)BJciLibraryEditor.this.fxwt4000ptrows.get(cell.row);
      }
      Object color = BColor.white;
      if (color != null) {
        return ((BColor)color).toBrush();
      }
      return getForeground(cell);
    }
    
    public BBrush getSelectionBackground(TableCellRenderer.Cell cell)
    {
      BColor color = BColor.lightSkyBlue;
      if (color != null) {
        return color.toBrush();
      }
      return getBackground(cell);
    }
    
    // Boolean columns are drawn as a check icon when set
    public void paintCell(Graphics graphics, TableCellRenderer.Cell cell)
    {
      // Adds column 15, the export tag, to the check-icon columns 3, 4, 5, 6 and 8.
      BJciWT4000LibraryPoint point = (BJciWT4000LibraryPoint)BJciLibraryEditor.this.fxwt4000ptrows.get(cell.row);
      boolean checked = false;
      switch (cell.column)
      {
      case 3: 
        checked = point.getImportEnabled();
        break;
      case 4: 
        checked = point.getAlarmEnabled();
        break;
      case 5: 
        checked = point.getTotalizationEnabled();
        break;
      case 6: 
        checked = point.getCovTrendEnabled();
        break;
      case 8: 
        checked = point.getIntervalTrendEnabled();
        break;
      case 15: 
        checked = point.getExportTag();
        break;
      default: 
        super.paintCell(graphics, cell);
        return;
      }
      paintCellBackground(graphics, cell);
      if (checked) {
        graphics.drawImage(BJciLibraryEditor.checkIcon, 10.0D, 0.0D);
      }
    }
  }

  class FXFECLibPtCellRenderer
    extends TableCellRenderer
  {
    FXFECLibPtCellRenderer() {}
    
    public BBrush getForeground(TableCellRenderer.Cell cell)
    {
      // Same import-based colours for FEC rows, with the default colours for a row past the list
      // end.
      BBrush foreground = super.getForeground(cell);
      try
      {
        BJciLibraryPoint point = (BJciLibraryPoint)BJciLibraryEditor.this.fxfecptrows.get(cell.row);
        Object color = null;
        if (point.getImportEnabled()) {
          color = BColor.black;
        } else {
          color = BColor.darkGray;
        }
        if (color == null) {
          return foreground;
        }
        return ((BColor)color).toBrush();
      }
      catch (IndexOutOfBoundsException e)
      {
        return foreground;
      }
    }
    
    public BBrush getBackground(TableCellRenderer.Cell cell)
    {
      BBrush background = super.getBackground(cell);
      try
      {
        BJciLibraryPoint point = (BJciLibraryPoint)BJciLibraryEditor.this.fxfecptrows.get(cell.row);
        Object color = null;
        if (point.getImportEnabled()) {
          color = BColor.white;
        } else {
          color = BColor.lightGray;
        }
        if (color == null) {
          return background;
        }
        return ((BColor)color).toBrush();
      }
      catch (IndexOutOfBoundsException e)
      {
        return background;
      }
    }
    
    public BBrush getSelectionForeground(TableCellRenderer.Cell cell)
    {
      if (cell.column == 0)
      {
        BJciLibraryPoint point = (BJciLibraryPoint)BJciLibraryEditor.this.fxfecptrows.get(cell.row);
      }
      Object color = BColor.white;
      if (color != null) {
        return ((BColor)color).toBrush();
      }
      return getForeground(cell);
    }
    
    public BBrush getSelectionBackground(TableCellRenderer.Cell cell)
    {
      BColor color = BColor.lightSkyBlue;
      if (color != null) {
        return color.toBrush();
      }
      return getBackground(cell);
    }
    
    // Boolean columns are drawn as a check icon when set
    public void paintCell(Graphics graphics, TableCellRenderer.Cell cell)
    {
      // The FEC check-icon columns include 13, the export tag.
      BJciFXFECLibraryPoint point = (BJciFXFECLibraryPoint)BJciLibraryEditor.this.fxfecptrows.get(cell.row);
      boolean checked = false;
      switch (cell.column)
      {
      case 3: 
        checked = point.getImportEnabled();
        break;
      case 4: 
        checked = point.getAlarmEnabled();
        break;
      case 5: 
        checked = point.getTotalizationEnabled();
        break;
      case 6: 
        checked = point.getCovTrendEnabled();
        break;
      case 8: 
        checked = point.getIntervalTrendEnabled();
        break;
      case 13: 
        checked = point.getExportTag();
        break;
      default: 
        super.paintCell(graphics, cell);
        return;
      }
      paintCellBackground(graphics, cell);
      if (checked) {
        graphics.drawImage(BJciLibraryEditor.checkIcon, 10.0D, 0.0D);
      }
    }
  }

  class FXWT4000PtController
    extends TableController
  {
    FXWT4000PtController() {}
    
    public void keyPressed(BKeyEvent event)
    {
      super.keyPressed(event);
      int keyCode = event.getKeyCode();
      // Copies the row selected after the default key handling into the WT4000 point form.
      int row = getTable().getSelection().getRow();
      BJciWT4000LibraryPoint point = (BJciWT4000LibraryPoint)BJciLibraryEditor.this.fxwt4000ptrows.get(row);
      BJciLibraryEditor.this.doFillPointEdit(point);
    }
    
    public void cellPopup(BMouseEvent event, int row, int column) {}
    
    public void cellDoubleClicked(BMouseEvent event, int row, int column)
    {
      BJciWT4000LibraryPoint point = (BJciWT4000LibraryPoint)BJciLibraryEditor.this.fxwt4000ptrows.get(row);
    }
    
    public void cellPressed(BMouseEvent event, int row, int column)
    {
      // Column 15 toggles the export tag, in addition to the shared flag columns 3, 4, 5, 6 and 8.
      // The form is refilled after the toggle.
      BJciLibraryEditor.this.bSave.setEnabled(true);
      BJciLibraryEditor.this.bCancel.setEnabled(true);
      super.cellPressed(event, row, column);
      BJciWT4000LibraryPoint point = (BJciWT4000LibraryPoint)BJciLibraryEditor.this.fxwt4000ptrows.get(row);
      if (column == 3) {
        BJciLibraryEditor.this.toggleImport(point);
      }
      if (column == 6) {
        BJciLibraryEditor.this.toggleCovTrend(point);
      }
      if (column == 8) {
        BJciLibraryEditor.this.toggleIntervalTrend(point);
      }
      if (column == 4) {
        BJciLibraryEditor.this.toggleAlarm(point);
      }
      if (column == 5) {
        BJciLibraryEditor.this.toggleTot(point);
      }
      if (column == 15) {
        BJciLibraryEditor.this.toggleExport(point);
      }
      BJciLibraryEditor.this.doFillPointEdit(point);
    }
  }

  class FXFECPtController
    extends TableController
  {
    FXFECPtController() {}
    
    public void keyPressed(BKeyEvent event)
    {
      super.keyPressed(event);
      int keyCode = event.getKeyCode();
      // Copies the row selected after the default key handling into the FEC point form.
      int row = getTable().getSelection().getRow();
      BJciFXFECLibraryPoint point = (BJciFXFECLibraryPoint)BJciLibraryEditor.this.fxfecptrows.get(row);
      BJciLibraryEditor.this.doFillPointEdit(point);
    }
    
    public void cellPopup(BMouseEvent event, int row, int column) {}
    
    public void cellDoubleClicked(BMouseEvent event, int row, int column)
    {
      BJciFXFECLibraryPoint point = (BJciFXFECLibraryPoint)BJciLibraryEditor.this.fxfecptrows.get(row);
    }
    
    public void cellPressed(BMouseEvent event, int row, int column)
    {
      // Column 13 toggles the export tag, in addition to the shared flag columns 3, 4, 5, 6 and 8.
      // The form is refilled after the toggle.
      BJciLibraryEditor.this.bSave.setEnabled(true);
      BJciLibraryEditor.this.bCancel.setEnabled(true);
      super.cellPressed(event, row, column);
      BJciFXFECLibraryPoint point = (BJciFXFECLibraryPoint)BJciLibraryEditor.this.fxfecptrows.get(row);
      if (column == 3) {
        BJciLibraryEditor.this.toggleImport(point);
      }
      if (column == 6) {
        BJciLibraryEditor.this.toggleCovTrend(point);
      }
      if (column == 8) {
        BJciLibraryEditor.this.toggleIntervalTrend(point);
      }
      if (column == 4) {
        BJciLibraryEditor.this.toggleAlarm(point);
      }
      if (column == 5) {
        BJciLibraryEditor.this.toggleTot(point);
      }
      if (column == 13) {
        BJciLibraryEditor.this.toggleExport(point);
      }
      BJciLibraryEditor.this.doFillPointEdit(point);
    }
  }

  class PCTSystemTypeConfigToNameHashMap
    extends HashMap
  {
    public PCTSystemTypeConfigToNameHashMap()
    {
      // Keys are the system type number alone, or joined to the configuration number with '-', in
      // the form getSystemConfigType builds them. For example, "2060" maps to "PCT Central
      // Heating". The values become the library description in populateHeaderInfoCAF.
      put(new String("2005-1"), new String("PCT AHU MA Single Path"));
      put(new String("2005-2"), new String("PCT AHU 100 Percent Single Path"));
      put(new String("2005-3"), new String("PCT AHU MA Dual Path"));
      put(new String("2005-4"), new String("PCT AHU 100 Percent Dual Path"));
      put(new String("2005-5"), new String("PCT AHU Rooftop"));
      put(new String("2005-6"), new String("PCT AHU Multizone"));
      put(new String("2015"), new String("PCT Fan Coil"));
      put(new String("2035"), new String("PCT Unit Vent"));
      put(new String("2050-1"), new String("PCT Central Cooling"));
      put(new String("2050-2"), new String("PCT Central Cooling w Opt"));
      put(new String("2060"), new String("PCT Central Heating"));
      put(new String("2075"), new String("PCT Heat Pump"));
      put(new String("2095-1"), new String("PCT VAV Single Duct"));
      put(new String("2095-2"), new String("PCT VAV Dual Duct"));
      put(new String("2095-3"), new String("PCT VAV Slave Single Duct"));
      put(new String("2095-4"), new String("PCT VAV Slave Dual Duct"));
      put(new String("2205"), new String("Other"));
      put(new String("2225"), new String("Other"));
    }
  }

  class VersionComparator
    implements Comparator
  {
    VersionComparator() {}
    
    // Compares dotted version strings numerically, part by part, over the common length
    public int compare(Object first, Object second)
    {
      // Splits both strings at dots and compares the parts as integers over the shorter length;
      // extra parts are ignored. "3.10" against "3.9" gives a positive result since 10 > 9, and
      // "4.0" against "4.0.6" gives 0. A part that is not a number throws NumberFormatException.
      int result = 0;
      String firstVersion = (String)first;
      String secondVersion = (String)second;
      int spare = 0;
      String[] firstParts = TextUtil.split(firstVersion, '.');
      String[] secondParts = TextUtil.split(secondVersion, '.');
      int length;
      if (firstParts.length == secondParts.length) {
        length = firstParts.length;
      } else if (firstParts.length > secondParts.length) {
        length = secondParts.length;
      } else {
        length = firstParts.length;
      }
      for (int index = 0; index < length; index++)
      {
        result = new Integer(firstParts[index]).compareTo(new Integer(secondParts[index]));
        if (result < 0) {
          return result;
        }
        if (result > 0) {
          return result;
        }
      }
      return result;
    }
  }
}
