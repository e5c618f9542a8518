package com.rennovio.jciFxDriverAppliance.ui;

import java.io.LineNumberReader;
import java.util.Comparator;
import java.util.HashMap;
import javax.baja.gx.BImage;
import javax.baja.nre.util.Array;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.table.BTable;
import javax.baja.util.Lexicon;

/**
 * Dialog for editing point and graphics libraries. It keeps five tables whose column layouts are
 * fixed by the index constants below, so each row array must match its table's column count.
 */
public class BJciLibraryEditor
   extends BDialog {

   /*---------------------------------------------------------------------------------*
      HashMap to hold BACnet property name vs ID
   *---------------------------------------------------------------------------------*/
   class BACnetPropNames
      extends HashMap {

      /**
       * Name-to-ID map. It must hold exactly the inverse of BACnetPropNumbers; adding or renaming
       * a property in one map without the other breaks round trips. Both keys and values are
       * Strings, so lookups need String keys, not numbers.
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
       * ID-to-name map, the mirror of BACnetPropNames. IDs must be unique here, and names must be
       * unique in the other map, or one entry silently replaces another.
       */
      public BACnetPropNumbers() {
         put(new String("85"), new String("Present Value"));
         put(new String("69"), new String("Min Pres Value"));
         put(new String("65"), new String("Max Pres Value"));
      }
   }


   public static final Type TYPE;


   /**
    * Comparator for internal name comparison, ascending ordering
    */
   static final Comparator intNameComparatorAscending;
   /**
    * Comparator for internal name comparison, decending ordering
    */
   static final Comparator intNameComparatorDecending;

   /**
    * Comparator for Standard name comparison, ascending ordering
    */
   static final Comparator stdNameComparatorAscending;
   /**
    * Comparator for Standard name comparison, decending ordering
    */
   static final Comparator stdNameComparatorDecending;

   /**
    * Comparator for Standard description comparison, ascending ordering
    */
   static final Comparator stdDescComparatorAscending;
   /**
    * Comparator for Standard description comparison, decending ordering
    */
   static final Comparator stdDescComparatorDecending;

   /**
    * Comparator for Condition 1 name comparison, ascending ordering
    */
   static final Comparator cond1NameComparatorAscending;
   /**
    * Comparator for Condition 1 name comparison, decending ordering
    */
   static final Comparator cond1NameComparatorDecending;

   /**
    * Comparator for Condition 1 test value comparison, ascending ordering
    */
   static final Comparator cond1TestComparatorAscending;
   /**
    * Comparator for Condition 1 test value comparison, decending ordering
    */
   static final Comparator cond1TestComparatorDecending;

   /**
    * Comparator for Condition 2 name comparison, ascending ordering
    */
   static final Comparator cond2NameComparatorAscending;
   /**
    * Comparator for Condition 2 name comparison, decending ordering
    */
   static final Comparator cond2NameComparatorDecending;

   /**
    * Comparator for Condition 2 test value comparison, ascending ordering
    */
   static final Comparator cond2TestComparatorAscending;
   /**
    * Comparator for Condition 2 test value comparison, decending ordering
    */
   static final Comparator cond2TestComparatorDecending;

   /**
    * Comparator for Condition 3 name comparison, ascending ordering
    */
   static final Comparator cond3NameComparatorAscending;
   /**
    * Comparator for Condition 3 name comparison, decending ordering
    */
   static final Comparator cond3NameComparatorDecending;

   /**
    * Comparator for Condition 3 test value comparison, ascending ordering
    */
   static final Comparator cond3TestComparatorAscending;
   /**
    * Comparator for Condition 3 test value comparison, decending ordering
    */
   static final Comparator cond3TestComparatorDecending;

   /**
    * Comparator for Alternate SI Units name comparison, ascending ordering
    */
   static final Comparator alternateSIUnitsComparatorAscending;
   /**
    * Comparator for Alternate SI Units name comparison, decending ordering
    */
   static final Comparator alternateSIUnitsComparatorDecending;

   /**
    * Comparator for Alternate US Units name comparison, ascending ordering
    */
   static final Comparator alternateUSUnitsComparatorAscending;
   /**
    * Comparator for Alternate US Units name comparison, decending ordering
    */
   static final Comparator alternateUSUnitsComparatorDecending;

   /**
    * Comparator for point order comparison, ascending ordering
    */
   static final Comparator pointOrderComparatorAscending;
   /**
    * Comparator for point order comparison, decending ordering
    */
   static final Comparator pointOrderComparatorDecending;


   static final Lexicon lex;

   static final BImage checkIcon;
   static final BImage folderIcon;
   static final BImage fxDIcon;


// Point library table columns
   static final int COL_PROFILE_NAME = 0;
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
    * COL_POINTORDER + 1 = 19 columns. The count follows the last index, so a new trailing column
    * must become the base here.
    */
   static final int origptscolumcount = COL_POINTORDER + 1;

// Graphics table columns
   static final int COL_GRAPHIC_FILE_DESC = 0;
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

   /**
    * These nine sub-device columns continue the numbering after the three file blocks. Each file
    * block above is ten columns wide: 3 to 12, 13 to 22 and 23 to 32.
    */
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
    * Counts columns 0 through 32 only, giving 33; the sub-device columns 33 to 41 fall outside it.
    * Moving or inserting a column before COL_FILE3_ASSOCGRAPHIC2_FILENAME changes this count.
    */
   static final int graphicscolumcount = COL_FILE3_ASSOCGRAPHIC2_FILENAME + 1;
   /**
    * Counts every graphics column including the sub-device ones: 41 + 1 = 42, nine more than
    * graphicscolumcount.
    */
   static final int wt4000graphicscolumncount = COL_FILE3_SUBDEVICE_GRAPHIC_COND2 + 1;

   // FX FEC point library table columns
   static final int COL_BACOID = 0;
   /**
    * Indices 2 through 9 get no FEC-specific name here. They hold the same positions as COL_DESCR
    * through COL_TREND_INTERVAL above, so renumbering either set shifts the other's meaning.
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
    * As with the FEC layout, positions 1 through 9 are not named here. The register, byte and bit
    * columns must stay 10, 11 and 12 in that order.
    */
   static final int COL_MODBUS_REGISTER = 10;
   static final int COL_MODBUS_REGISTER_BYTE = 11;
   static final int COL_MODBUS_REGISTER_BIT = 12;
   static final int COL_FX_WT4000_COND1 = 13;
   static final int COL_FX_WT4000_COND2 = 14;
   static final int COL_PT_EXPORT = 15;
   static final int COL_FX_WT4000_POINTORDER = 16;

   /**
    * COL_FX_WT4000_POINTORDER + 1 = 17 columns. Adding a column after point order needs this base
    * changed.
    */
   static final int fxwt4000ptscolumcount = COL_FX_WT4000_POINTORDER + 1;
   /**
    * COL_BACNETPROP + 1 = 16 columns, so the BACnet property column must stay last for this count
    * to hold.
    */
   static final int fxfecptscolumcount = COL_BACNETPROP + 1;


   /**
    * LIBRARY_FILE is -1, outside the 0 to 2 range used by the APD, CAF and WT4000 file kinds.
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
   private static final int BIT_INDICATION = 1100;

   /**
    * Both defaults are kept as text, matching the String-valued edit fields they seed.
    */
   static final String defaultInterval = "15";
   static final String defaultTolerance = "0";

   /**
    * These minimum versions are plain strings. Any ordering between them depends on the comparator
    * applied, not on the constants.
    */
   public static final String validInitialFXToolVersion1 = "3.0.0";
   public static final String validInitialFXToolVersion2 = "4.0.0";
   public static final String validInitialFXToolVersion3 = "4.0.6";
   public static final String INITIAL_PCT_SUPPORTED_VERSION = "5.3";
   public static final String INITIAL_WT4000_SUPPORTED_VERSION = "1.0";

   /**
    * Nine comma-separated headings. The spacing after the commas is uneven and is part of the
    * literal text.
    */
   private static final String REL_1_COLUMN_HEADERS = "Type String,  Type, ID,  Descriptor, Dev_type, Units,  Modbus Addr, Modbus Register,  UTC register";

/**
* The type of the FX Builder data format
*/
   public static final int InitialFXBuilderFormat = 0;
   public static final int UpdatedFXBuilderFormatVer4 = 1;

   /**
    * Version strings are compared as text, so "2.0.0Beta" and "2.0.0" are distinct values.
    */
   public static final String libVersionNumber = "1.0.0";         // "Original" library version
   public static final String libVersionNumberRel2beta = "2.0.0Beta";   // Release 2 beta library version
   public static final String libVersionNumberRel2 = "2.0.0";     // Release 2 library version

   /**
    * UNKNOWN_LIBRARY is -1 so it stays apart from the three library kinds 0 to 2.
    */
   public static final int FX_ORIG_LIBRARY = 0;
   public static final int FX_FEC_LIBRARY = 1;
   public static final int FX_WT4000_LIBRARY = 2;
   public static final int UNKNOWN_LIBRARY = -1;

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

   static final String CONTROL_SEQUENCE_CLASS_ID = "575";

   static final String STANDARD_VERSION_PROPERTY = "3671";
   static final String SYSTEM_TYPE_PROPERTY = "3900";
   static final String SYSTEM_CONFIGURATION_PROPERTY = "3899";
   static final String BLOCK_LIST_PROPERTY = "3375";
   static final String USER_NAME_PROPERTY = "2390";
   private static final String DESCRIPTION = "28";

   static final String BACNET_EXPOSED_PROPERTY = "3807";

   /**
    * NOSUBTYPE is -1 so it can never collide with the real codes 0 through 8.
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
    * Each type pairs one property ID string above with a subtype code below. Changing a property's
    * ID or its data type needs both places kept in step.
    */
   static final int STANDARD_VERSION_PROPERTY_TYPE = STRING;
   static final int SYSTEM_TYPE_PROPERTY_TYPE = UNSIGNEDSHORT;
   static final int SYSTEM_CONFIGURATION_PROPERTY_TYPE = UNSIGNEDSHORT;
   static final int BLOCK_LIST_PROPERTY_TYPE = ARRAY;
   static final int BACNET_EXPOSED_PROPERTY_TYPE = BOOLEAN;

   /**
    * Textual names for the subtype codes above. The spelling and case differ from one name to the
    * next, so they must be kept exactly as written.
    */
   static final String STRING_STR = "string";
   static final String UNSIGNEDSHORT_STR = "unsignedShort";
   static final String BOOLEAN_STR = "boolean";
   static final String ENUM_STR = "enum";
   static final String FLOAT_STR = "float";
   /**
    * SET_STR and DATA_STR have no matching numeric code among 0 through 8.
    */
   static final String SET_STR = "set";
   static final String DATA_STR = "data";
   static final String BACOID_STR = "BACoid";
   static final String LISTOF_STR = "listof";
   static final String UNSIGNEDBYTE_STR = "unsignedByte";
   static final String ARRAY_STR = "array";


   static final String PROPERTY_STR = "property";

   static final String CLASS_ID_STR = "classid";
   static final String ID_STR = "id";
   private static final String OBJECTINSTANCENUM = "75";

   static final String COLON_STR = ":";
   static final String COMMA_STR = ",";

   BTextField localLibraryFileEdit;
   BTextField initialResourceLibFile;
   BTextField libraryDescEdit;
   BTextField authorNameEdit;
   BTextField versionNumberEdit;
   BTextField versionDateEdit;
   BListDropDown libraryTypeDropDown;
   BLabel libVersionLabel;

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

   BDialog dialog;

   public HashMap pointNamesAdded;

   /**
    * Each row array starts as null, so code reading a table before it has been loaded has to
    * handle null.
    */
   Array origptrows = null;
   Array fxfecptrows = null;
   Array fxfecgraphicrows = null;
   Array fxwt4000ptrows = null;
   Array WT4000graphicrows = null;

// Values in the drop down list used for selecting bit and byte selection
   String[] byteSelections = null;
   String[] bitSelections = null;

   BTable FxOrigtable;
   BTable FxFECtable;
   BTable FECGraphicstable;
   BTable FxWT4000table;
   BTable WT4000Graphicstable;

   BTabbedPane tabs;
   BWidget OrigLibraryPointsPane;
   BWidget FXFECLibraryPointsPane;
   BWidget FXFECLibraryGraphicsPane;
   BWidget FXWT4000LibraryPointsPane;
   BWidget FXWT4000LibraryGraphicsPane;
   /**
    * These flags default to false, marking that the matching tab has not been added yet.
    */
   boolean addedgraphictab;
   boolean addedWT4000graphictab;
   boolean addedFXFECLibraryPointstab;
   boolean addedFXWT4000LibraryPointstab;
   boolean addedOrigLibraryPointstab;
   String libName;
   String libstartdir;
   String lastResourcedir;
   String lastcafdir;

   BAbstractButton bSave;
   BAbstractButton bSaveFile;
   BAbstractButton bCancel;
   BAbstractButton bNew;
   BAbstractButton bDelete;
   BAbstractButton bNewFile;
   BAbstractButton bGraphicSave;
   BAbstractButton bGraphicCancel;
   BAbstractButton bGraphicNew;
   BAbstractButton bGraphicDelete;
   BButton btnLibOpen;
   BButton btnResourceOpen;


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

   private Comparator verComp;

   private int apdVersion;
   protected LineNumberReader lineReader;
   private String sCurLine;

   private HashMap controlSeqBacoids;

   private PCTSystemTypeConfigToNameHashMap systemtypeconfigHashMap;

   private BACnetPropNames bacnetpropnames;
   private BACnetPropNumbers bacnetpropnums;

   /**
    * Holds the library kind currently shown; expected to be one of the FX_*_LIBRARY or
    * UNKNOWN_LIBRARY values.
    */
   private int libraryType;         // Indicates which library type is currently being viewed or edited

}
