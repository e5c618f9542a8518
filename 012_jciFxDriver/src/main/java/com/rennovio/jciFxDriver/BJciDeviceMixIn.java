/*
 * Keeps, as a mix-in on a device, the settings for giving the device Px graphic views and for
 * tidying its points, and does that work when one of its properties is changed with a non-decoding
 * context. Creating a graphic copies a library Px page from a graphics root in the station file
 * space into ^Graphics. It records the new file's handle in one of six fields (workbench or Hx,
 * pages 1 to 3) and adds BPxView slots such as Graphic, Graphic2 or HxGraphic to the device.
 * Cleaning loads the device's control points into rows, parses each page, and drops or empties
 * bindings whose points name is not in rows. It also renames point managers and links for the
 * device's driver module, then writes the tree back. The steps share graphicRoot, graphicHome, the
 * handle fields and rows, so they must run in that order; doneWithGraphicClean and
 * doneWithUpdateActionMenus reset that shared state afterwards.
 */
package com.rennovio.jciFxDriver;

import com.rennovio.jciSupport.ReflectUtils;
import com.tridium.hx.BHxPxMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.baja.agent.BPxView;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BPointFolder;
import javax.baja.driver.point.BProxyExt;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.FileUtil;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNameMap;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

/**
 * Attached to a device as a mix-in, so changed takes the device as this component's parent; most
 * other methods take the device explicitly and use its file space as the place copies are written.
 */
public class BJciDeviceMixIn extends BComponent implements BIMixIn
{
////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

public static final Property resourceFileInfo = newProperty(0, (BResourceFileInformation) BResourceFileInformation.NULL,
      BFacets.make("fieldEditor","jciFxDriver:ResourceFileInformationFE"));
/**
 * Holds the resource and library file settings and the graphic page names; the delegating getters
 * further down read through this value on every call, so they always follow the latest value set.
 */
public BResourceFileInformation getResourceFileInfo() { return (BResourceFileInformation)get(resourceFileInfo); }
public void setResourceFileInfo(BResourceFileInformation v) { set(resourceFileInfo,v,null); }

/**
 * Read-only system type name; the three-argument addPxFilesToDevice uses it, with Other when
 * empty, to choose a library page named after the type. A change made with a non-decoding context
 * sets libGraphicName to IGNORE.
 */
public static final Property systemTypeOverride = newProperty(Flags.READONLY, "",
      BFacets.make("fieldEditor","jciFxDriver:SystemTypeFE"));
public String getSystemTypeOverride() { return getString(systemTypeOverride); }
public void setSystemTypeOverride(String v) { setString(systemTypeOverride,v,null); }


/**
 * An existing workbench page chosen by the user. While it is non-null, doCreateGraphic copies
 * nothing, and setting it makes changed link Graphic, Totalization and any 2 and 3 sibling files
 * straight to this page.
 */
public static final Property useExistingGraphicFile = newProperty(0, BOrd.NULL, null);
public BOrd getUseExistingGraphicFile() { return (BOrd) get(useExistingGraphicFile); }
public void setUseExistingGraphicFile(BOrd v) { set(useExistingGraphicFile, v, null); }

/**
 * Hx counterpart of useExistingGraphicFile, read by doCreateHxGraphic and by the H branch of
 * copyCommonPxFile.
 */
public static final Property useExistingHxGraphicFile = newProperty(0, BOrd.NULL, null);
public BOrd getUseExistingHxGraphicFile() { return (BOrd) get(useExistingHxGraphicFile); }
public void setUseExistingHxGraphicFile(BOrd v) { set(useExistingHxGraphicFile, v, null); }

/**
 * Acts as a button: any change with a non-decoding context calls doCreateGraphic, which copies
 * pages only while this value is true.
 */
public static final Property createNewGraphicFile = newProperty(0, false, null);
public boolean getCreateNewGraphicFile() { return getBoolean(createNewGraphicFile); }
public void setCreateNewGraphicFile(boolean v) { setBoolean(createNewGraphicFile, v, null); }

/**
 * Hx counterpart of createNewGraphicFile, read by doCreateHxGraphic.
 */
public static final Property createHxGraphicFile = newProperty(0, false, null);
public boolean getCreateHxGraphicFile() { return getBoolean(createHxGraphicFile); }
public void setCreateHxGraphicFile(boolean v) { setBoolean(createHxGraphicFile, v, null); }

/**
 * Defaults to true. Setting it true cleans both graphic kinds at once, and doCreateGraphic and
 * doCreateHxGraphic also read it to clean the kind they have just created.
 */
public static final Property cleanGraphic = newProperty(0, true, null);
public boolean getCleanGraphic() { return getBoolean(cleanGraphic); }
public void setCleanGraphic(boolean v) { setBoolean(cleanGraphic, v, null); }

/**
 * Defaults to true; setting it true hides and relabels actions on every point that
 * getPointsFromDatabase finds for the device.
 */
public static final Property updateActionMenus = newProperty(0, true, null);
public boolean getUpdateActionMenus() { return getBoolean(updateActionMenus); }
public void setUpdateActionMenus(boolean v) { setBoolean(updateActionMenus, v, null); }

/**
 * Hidden page name; when non-empty, the three-argument copySystemPxFile copies this file from
 * sysPxFile or sysPxFileHx in place of the page named after the system type.
 */
public static final Property libGraphicName = newProperty(Flags.HIDDEN, "", null);
public String getLibGraphicName() { return getString(libGraphicName); }
public void setLibGraphicName(String v) { setString(libGraphicName, v, null); }

/**
 * Read-only status text; checkIfParseOk puts the nolibfile lexicon text in front of the existing
 * text when the library file cannot be resolved.
 */
public static final Property parseStatus = newProperty(Flags.READONLY, "", null);
public String getParseStatus() { return getString(parseStatus); }
public void setParseStatus(String v) { setString(parseStatus, v, null); }

////////////////////////////////////////////////////////////////
// Action
////////////////////////////////////////////////////////////////
public static final Action fieldResourceFileChanged = newAction(0,null);
/**
 * Invokes the fieldResourceFileChanged action, whose handler doFieldResourceFileChanged has an
 * empty body.
 */
public void fieldResourceFileChanged() {
 invoke(fieldResourceFileChanged,null,null);
}

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

public static final Type TYPE;
static {
   // loadClass is given an array descriptor with array false, which yields the element class; the
   // class is cached in mixInClassCache before Sys.loadType builds TYPE from it.
   Class clas = BJciDeviceMixIn.mixInClassCache; if( clas == null ) clas = BJciDeviceMixIn.mixInClassCache =
         loadClass("[Lcom.rennovio.jciFxDriver.BJciDeviceMixIn;", false);  TYPE = Sys.loadType(clas);
}
public Type getType() { return TYPE; }

/**
 * Supplies the parse status prefix, the action menu labels and the two graphics type names that
 * getDefaultFromPreferences compares against.
 */
static final Lexicon lex = Lexicon.make("jciFxDriver");


/**
 * This getter and those below read straight through to the resourceFileInfo property, so that
 * property must hold a value before they are used; nothing here caches their results.
 */
public BOrd  getSystemLibraryFile() 
{
   return getResourceFileInfo().getSystemLibraryFile();    
}

public BOrd  getResourceFile()
{
   return getResourceFileInfo().getResourceFile();    
}

public int  getSystemOfUnits()
{
   return getResourceFileInfo().getSystemOfUnits();    
}

public String getWBGraphicFileName()
{
   return getResourceFileInfo().getWBGraphicFileName();       
}

public String getHXGraphicFileName()
{
   return getResourceFileInfo().getHXGraphicFileName();       
}

public String getWBAssoGraphicFileName2()
{
   return getResourceFileInfo().getWBAssociatedGraphicFileName2();       
}

public String getWBAssoGraphicFileName3()
{
   return getResourceFileInfo().getWBAssociatedGraphicFileName3();       
}

public String getWBSubDeviceGraphicFileName()
{
   return getResourceFileInfo().getWBSubDeviceGraphicFileName();       
}

public String getHXAssoGraphicFileName2()
{
   return getResourceFileInfo().getHXAssociatedGraphicFileName2();       
}

public String getHXAssoGraphicFileName3()
{
   return getResourceFileInfo().getHXAssociatedGraphicFileName3();       
}

public String getHXSubDeviceGraphicFileName()
{
   return getResourceFileInfo().getHXSubDeviceGraphicFileName();       
}

public BWbShell  getShell() 
{
   return getResourceFileInfo().getShell();    
}

/**
 * Returns the same label for every context, so the mix-in shows one name under every device.
 */
public String getDisplayNameInParent(Context cx) 
{
  return "JCI Device Extensions";
}


//constants
static final String LON_PT_MGR = "LonPointManager";
/**
 * Point manager type names that getPointManagerName maps driver module names to, and that pxParse
 * writes into pages. PTS_VIEW marks a hyperlink into a points view; links that already contain
 * PTS_VIEW_EXT are left as they are.
 */
static final String BACNET_PT_MGR = "BacnetPointManager";
static final String N2_PT_MGR = "JciN2PointManager";
static final String NDIO_PT_MGR = "NdioPointManager";
static final String NRIO_PT_MGR = "NdrioPointManager";
static final String WIRELESS_PT_MGR = "WirelessStatPointManager";
static final String PT_EXT_MGR = "JciSlickPointManager";
static final String PT_MGR = "PointManager";
static final String PTS_VIEW = "slot:points|view:";
static final String PTS_VIEW_EXT = "slot:points|view:jciFxDriver:";

/**
 * getDefaultFromPreferences yields only 0 or 1, and getGraphicsDirectoryRoot maps 0 to sysPxFile
 * and 1 to sysGraphicsFile. Hx library pages sit under the same base with Hx appended, for example
 * sysGraphicsFileHx.
 */
static final int CLASSIC_GRAPHICS_TYPE  = 0;
static final int NEW_37_GRAPHICS_TYPE   = 1;
static final int DEFAULT_GRAPHICS_TYPE  = -1;
static final String CLASSIC_GRAPHICS_DIR_BASE = "sysPxFile";
static final String NEW_37_GARPHICS_DIR_BASE = "sysGraphicsFile";

//Attributes
   String ifn;
   /**
    * ifn and bif hold the resource file's local path and handle, slifn and slbif those of the
    * library file; checkIfParseOk fills them and sets them to null when resolution fails.
    */
   BIFile bif;
   String slifn;
   BIFile slbif;

   /**
    * Handles to copied pages, workbench first and then Hx, for pages 1 to 3. copySystemPxFile
    * picks one by a 2 or 3 in the page file name, cleanUnusedPointsFromGraphic and
    * updateGraphicPxFile read the same field, and doneWithGraphicClean clears all six.
    */
   BIFile graphicbof;
   BIFile graphicbof2;
   BIFile graphicbof3;
   BIFile hxbof;
   BIFile hxbof2;
   BIFile hxbof3;
   /**
    * The station's Graphics folder, set while cleaning pages read from the station home;
    * updateGraphicPxFile uses it to write those pages back in place.
    */
   File graphicHome;

   String souMetric, souImp; 
   
   /**
    * Parsed XML of the page being processed. The cleaner's parse, pxParse and the write-back all
    * work on this one tree, and the local-file branch of copySystemPxFile also leaves its copied
    * page here.
    */
   XElem graphicRoot;

   /**
    * Rows built from the device's control points. findNameInDatabase searches it through
    * Row.equals, so getPointsFromDatabase must fill it before any page is parsed.
    */
   Array rows;
   
   /**
    * pxParse sets this when it renames a point manager or rewrites a link, and processGraphic sets
    * it after any parse that throws nothing. Only the constructor sets it back to false, so once
    * it is true every later cleaned page is written back.
    */
   boolean updateGraphic;
   /**
    * True after the latest point manager check renamed an element or a link; processGraphic then
    * adds the driver module to the workbench page's imports.
    */
   boolean updatePtMgr;
   
   /**
    * Built lazily by the first getSystemType call from that call's ord and then reused, so ords
    * passed in later calls do not change the map.
    */
   private JciAppToSystemHashMap appToSystemMap;
   /**
    * Read by the five-argument addPxFilesToDevice for its WB and Hx entries; initFields sets it to
    * null.
    */
   HashMap librarygraphicfiles;

   /**
    * Each cache is filled on first use by loadClass and reused afterwards.
    */
   static Class mixInClassCache;
   static Class controlPointClassCache;
   static Class rowClassCache;


   ////////////////////////////////////////////////////////////////
   // Changed
   ////////////////////////////////////////////////////////////////
   
   public void changed(Property property, Context context) {
      // Acts only when a context other than decoding is passed, so loading a saved station starts
      // no work; the setters in this class pass a null context and so start nothing here either.
      // Each test checks a different property, so one change runs at most one branch.
      if ( context != null && context.equals(Context.decoding) == false ){
         if (this.getAbsoluteOrd() != null){
            // The device is this mix-in's parent, found by resolving the mix-in's own absolute
            // ord.
            BDevice devObj = (BDevice) getAbsoluteOrd().resolve().getComponent().getParent();
            
            if (property.equals(resourceFileInfo)) {
            }
            
            if (property.equals(systemTypeOverride)) {
               // if system type changes, clear library graphic
               setLibGraphicName("IGNORE");
               
            }
            // doCreateGraphic checks the flag itself, so clearing the flag also arrives here but
            // copies nothing.
            if (property.equals(createNewGraphicFile)) {
               // user has hit the "Create Graphics" button
               doCreateGraphic(devObj);
            }
            
            if (property.equals(createHxGraphicFile)) {
               // user has hit the "Create Hx Graphics" button
               doCreateHxGraphic(devObj);
            }
            
            // Links views to the chosen page without copying it; G and H select workbench or Hx
            // slot names.
            if (property.equals(useExistingGraphicFile) && getUseExistingGraphicFile() != BOrd.NULL) {
               copyCommonPxFile(devObj, getUseExistingGraphicFile(), "G");
            }
            
            if (property.equals(useExistingHxGraphicFile) && getUseExistingHxGraphicFile() != BOrd.NULL) {
               copyCommonPxFile(devObj, getUseExistingHxGraphicFile(), "H");
            }
            
            // With missingFolder false, each page is read from the station's Graphics folder.
            // Pages 2 and 3 are cleaned only while a handle from an earlier copy is still
            // recorded, and doneWithGraphicClean clears the handles and tree afterwards.
            if (property.equals(cleanGraphic) && getCleanGraphic()) {
               // if user hits the clean button, clean up the unnecessary pts view bindings
               cleanUnusedPointsFromGraphic(devObj, devObj.getName(), false, "G");
               cleanUnusedPointsFromGraphic(devObj, devObj.getName(), false, "H");
               doneWithGraphicClean();
            }
            
            if (property.equals(updateActionMenus) && getUpdateActionMenus()) {
               // if user hits the update menus button, update all point action menus
               updateActionMenus(devObj);
               // Releases the rows built for the menu update.
               doneWithUpdateActionMenus();
            }  
         }
      }
   }

   /**
    * Copies and attaches the workbench pages only when create is set and no existing page was
    * chosen. A resource ord containing .caf after its first character takes the associated-page
    * path; any other ord takes the library path. For example file:^cfg/ahu.caf gives mfIdx > 0, so
    * the main page and any non-empty Graphic2 and Graphic3 names are copied with folder PCT.
    */
   public void doCreateGraphic(BDevice devObj)
   {
      if (getCreateNewGraphicFile() && getUseExistingGraphicFile() == BOrd.NULL) {
         // user has hit the "Create Graphics" button
         getResourceFileInfo().loadSlots();
         String wbsystemTypeOverride = getWBGraphicFileName();
         String resFile = getResourceFile().toString();
         int idx = 0;
         int mfIdx = resFile.toLowerCase().indexOf(".caf");
         int csvIdx = resFile.toLowerCase().indexOf(".csv");
         if (mfIdx > 0)
            idx = 1;
         
         if (idx == 0) {
            // A non-empty page name goes to the six-argument adder with an empty system type,
            // which becomes Other; an empty name falls back to the page named after
            // systemTypeOverride.
            if ((wbsystemTypeOverride != null) && (wbsystemTypeOverride.length() > 0))
            {
               addPxFilesToDevice(devObj, devObj.getName(), "G", "", wbsystemTypeOverride, devObj.getNavOrd());
               if (csvIdx > 0)
               {
                  String wbSubDeviceGraphicFileName = getWBSubDeviceGraphicFileName();
                  if (wbSubDeviceGraphicFileName != null)
                  {
                     if (wbSubDeviceGraphicFileName.length() > 0)
                     {
                     }
                  }
               }
            }
            else
            {
               addPxFilesToDevice(devObj, devObj.getName(), "G");
            }
         } else {
            // The main page goes first with addGraph null, so it lands in the Graphic slot
            // together with Totalization; associated pages go to the Graphic2 and Graphic3 slots
            // when their names are non-empty.
            addPxFilesToDeviceUpdated(devObj, devObj.getName(), "G", wbsystemTypeOverride, devObj.getNavOrd(), "PCT", null);
            String wbAssoPagename2 = getWBAssoGraphicFileName2();
            if ((wbAssoPagename2 != null) && (wbAssoPagename2.length() > 0))
            {
               addPxFilesToDeviceUpdated(devObj, devObj.getName(), "G", wbAssoPagename2, devObj.getNavOrd(), "PCT", "Graphic2");
            }
            String wbAssoPagename3 = getWBAssoGraphicFileName3();
            if ((wbAssoPagename3 != null) && (wbAssoPagename3.length() > 0))
            {
               addPxFilesToDeviceUpdated(devObj, devObj.getName(), "G", wbAssoPagename3, devObj.getNavOrd(), "PCT", "Graphic3");
            }
         }

         // Only workbench pages are cleaned here, and doneWithGraphicClean then drops every
         // handle, so a later clean cannot reach pages 2 and 3 without a fresh copy.
         if (getCleanGraphic() == true) {
            // if user hits the clean button, clean up the unnecessary pts view bindings
            cleanUnusedPointsFromGraphic(devObj, devObj.getName(), false, "G");
            doneWithGraphicClean();
         }
      }      
   }
   
   /**
    * Hx counterpart of doCreateGraphic. The same .caf test chooses between the library page and
    * the associated pages, which go into the HxGraphic, HxGraphic2 and HxGraphic3 slots.
    */
   public void doCreateHxGraphic(BDevice devObj)
   {
      if (getCreateHxGraphicFile() && getUseExistingHxGraphicFile() == BOrd.NULL) {
         // user has hit the "Create Hx Graphics" button
         getResourceFileInfo().loadSlots();
         String hxsystemTypeOverride = getHXGraphicFileName();
         String resFile = getResourceFile().toString();
         int idx = 0;
         int mfIdx = resFile.toLowerCase().indexOf(".caf");
         if (mfIdx > 0)
            idx = 1;

         if (idx == 0) {
            if ((hxsystemTypeOverride != null) && (hxsystemTypeOverride.length() > 0))
            {
               addPxFilesToDevice(devObj, devObj.getName(), "H", "", hxsystemTypeOverride, devObj.getNavOrd());
            }
            else
            {
               addPxFilesToDevice(devObj, devObj.getName(), "H");
            }
         } else {
            // Associated Hx pages reuse the folder PCT and are attached only for non-empty names.
            addPxFilesToDeviceUpdated(devObj, devObj.getName(), "H", hxsystemTypeOverride, devObj.getNavOrd(), "PCT", null);
            String hxAssoPagename2 = getHXAssoGraphicFileName2();
            if ((hxAssoPagename2 != null) && (hxAssoPagename2.length() > 0))
            {
               addPxFilesToDeviceUpdated(devObj, devObj.getName(), "H", hxAssoPagename2, devObj.getNavOrd(), "PCT", "HxGraphic2");
            }
            String hxAssoPagename3 = getHXAssoGraphicFileName3();
            if ((hxAssoPagename3 != null) && (hxAssoPagename3.length() > 0))
            {
               addPxFilesToDeviceUpdated(devObj, devObj.getName(), "H", hxAssoPagename3, devObj.getNavOrd(), "PCT", "HxGraphic3");
            }
         }

         // Cleans only the Hx pages just created, then clears all handles and the tree.
         if (getCleanGraphic() == true) {
            // if user hits the clean button, clean up the unnecessary pts view bindings
            cleanUnusedPointsFromGraphic(devObj, devObj.getName(), false, "H");
            doneWithGraphicClean();
         }
      }      
   }
   

/**
 * Builds a Px view with a standard icon; this pair leaves the media unset and is used for
 * workbench pages.
 */
public BPxView makeView(String iconFileName, String pxFileName) {
   BPxView v = new BPxView();
   v.setIcon(BIcon.std(iconFileName));
   v.setPxFile(BOrd.make(pxFileName));
   return v;
}

public BPxView makeView(String iconFileName, BOrd pxFileOrd) {
   BPxView v = new BPxView();
   v.setIcon(BIcon.std(iconFileName));
   v.setPxFile(pxFileOrd);
   return v;
}

/**
 * This static pair sets the media to the Hx Px media type when isHx is true, which is what
 * separates HxGraphic views from Graphic views.
 */
public static BPxView makeView(String iconFileName, String pxFileName, boolean isHx) {
   BPxView v = new BPxView();
   v.setIcon(BIcon.std(iconFileName));
   v.setPxFile(BOrd.make(pxFileName));
   if (isHx)
      v.setMedia(BTypeSpec.make(BHxPxMedia.TYPE));
   return v;
}

public static BPxView makeView(String iconFileName, BOrd pxFileOrd, boolean isHx) {
   BPxView v = new BPxView();
   v.setIcon(BIcon.std(iconFileName));
   v.setPxFile(pxFileOrd);
   if (isHx)
      v.setMedia(BTypeSpec.make(BHxPxMedia.TYPE));
   return v;
}

/**
 * Takes the text after the first file: as a file path and looks it up in the device's file space;
 * for example file:^Graphics/Ahu1Graphic2.px is looked up as ^Graphics/Ahu1Graphic2.px. Returns
 * true only when findFile returns a file.
 */
public boolean doesFileExist(String file, BDevice devObj)
{
   boolean rc = false;
   String fileName = file.substring(file.indexOf("file:") + 5);
   FilePath fp = new FilePath(fileName);
   BFileSpace fs = (BFileSpace) BOrd.make("file:").get(devObj);
   BIFile bif = null;
   bif = (BIFile)fs.findFile(fp);
   if (bif != null)
      rc = true;
   return rc;
}

/**
 * Adds Graphic, pointing at the chosen page, and Totalization, then looks for sibling pages made
 * by replacing .px with 2.px and 3.px, so file:^px/Ahu.px gives file:^px/Ahu2.px. Adding a slot
 * name already in use throws; each try catches its own failure, so when Graphic exists
 * Totalization is not added.
 */
public void copyCommonPxFile(BDevice devObj, BOrd ord, String dialogType)
{
   int i = 0;
   if (dialogType == "G")
   {
      String input = ord.toString();
      BPxView v = makeView("image.png", ord);
      try {
         devObj.add("Graphic", v);
         devObj.add("Totalization", makeView("listView.png", "file:^Graphics/TotPoints.px"));
      } catch (Exception e) {
         devObj.get("Graphic");
      }
      // A sibling is attached only when doesFileExist finds it, so a missing Ahu3.px leaves
      // Graphic3 absent.
      try {
         String output = TextUtil.replace(input, ".px", "2.px");
         if (doesFileExist(output, devObj))
            devObj.add("Graphic2", makeView("image.png", BOrd.make(output)));
      } catch (Exception e) {
         devObj.get("Graphic2");
      }
      try {
         String output = TextUtil.replace(input, ".px", "3.px");
         if (doesFileExist(output, devObj))
            devObj.add("Graphic3", makeView("image.png", BOrd.make(output)));
      } catch (Exception e) {
         devObj.get("Graphic3");
      }
   }
   else
   {
      // The Hx branch adds no Totalization view and marks every view with the Hx media.
      String input = ord.toString();
      BPxView v = makeView("image.png", ord, true);
      try {
         devObj.add("HxGraphic", v);
      } catch (Exception e) {
         devObj.get("Graphic");
      }      
      try {
         String output = TextUtil.replace(input, ".px", "2.px");
         if (doesFileExist(output, devObj))
            devObj.add("HxGraphic2", makeView("image.png", BOrd.make(output), true));
      } catch (Exception e) {
         devObj.get("HxGraphic2");
      }          
      try {
         String output = TextUtil.replace(input, ".px", "3.px");
         if (doesFileExist(output, devObj))
            devObj.add("HxGraphic3", makeView("image.png", BOrd.make(output), true));
      } catch (Exception e) {
         devObj.get("HxGraphic3");
      }          
   }
}

/**
 * Same steps as the three-argument form, but the chosen page comes from the useExistingGraphicFile
 * or useExistingHxGraphicFile property.
 */
public void copyCommonPxFile(BDevice devObj, String dialogType)
{
   int i = 0;
   if (dialogType == "G")
   {
      String input = getUseExistingGraphicFile().toString();
      BPxView v = makeView("image.png", getUseExistingGraphicFile());
      try {
         devObj.add("Graphic", v);
         devObj.add("Totalization", makeView("listView.png", "file:^Graphics/TotPoints.px"));
      } catch (Exception e) {
         devObj.get("Graphic");
      }
      try {
         String output = TextUtil.replace(input, ".px", "2.px");
         if (doesFileExist(output, devObj))
            devObj.add("Graphic2", makeView("image.png", BOrd.make(output)));
      } catch (Exception e) {
         devObj.get("Graphic2");
      }
      try {
         String output = TextUtil.replace(input, ".px", "3.px");
         if (doesFileExist(output, devObj))
            devObj.add("Graphic3", makeView("image.png", BOrd.make(output)));
      } catch (Exception e) {
         devObj.get("Graphic3");
      }
   }
   else
   {
      BPxView v = makeView("image.png", getUseExistingHxGraphicFile(), true);
      String input = getUseExistingHxGraphicFile().toString();
      try {
         devObj.add("HxGraphic", v);
      } catch (Exception e) {
         devObj.get("HxGraphic");
      }      
      try {
         String output = TextUtil.replace(input, ".px", "2.px");
         if (doesFileExist(output, devObj))
            devObj.add("HxGraphic2", makeView("image.png", BOrd.make(output), true));
      } catch (Exception e) {
         devObj.get("HxGraphic2");
      }          
      try {
         String output = TextUtil.replace(input, ".px", "3.px");
         if (doesFileExist(output, devObj))
            devObj.add("HxGraphic3", makeView("image.png", BOrd.make(output), true));
      } catch (Exception e) {
         devObj.get("HxGraphic3");
      }          
   }
}

/**
 * Copies a library Px file byte for byte into ^Graphics as fileName+graphicType. For example,
 * "Ahu1" with "Graphic2.px" gives "file:^Graphics/Ahu1Graphic2.px". The source is resolved
 * relative to ord. A source already holding "file:" is used as is when a folder is given. The
 * copied file handle is stored in the field picked by a 2 or 3 in graphicType. An empty path is
 * returned when the source does not resolve; otherwise the view path is returned even when the
 * copy failed.
 */
public String copySystemPxFile(String systemTypeOverride, String fileName, String dialogType, BOrd ord, BDevice devObj, String webTogetherFolder, String graphicType)
{
   String newViewPath = "";

   String gPxFolderPath = "";
   String gDstDirectory = "";
   String hxPxFolderPath = "";
   String srcViewPath = "";
   
   // The root depends on the graphics type held in resourceFileInfo, and Hx pages use the same
   // root with Hx appended.
   gPxFolderPath = getGraphicsDirectoryRoot();
   hxPxFolderPath = getGraphicsDirectoryRoot() + "Hx";
   gDstDirectory = "Graphics";
   
   // With a folder, a name already holding file: is used unchanged and any other name becomes
   // root/folder/name; without a folder the name sits directly under the root. For example root
   // sysGraphicsFile, folder PCT and name Ahu.px give file:^sysGraphicsFile/PCT/Ahu.px.
   if (dialogType == "G") {
      if (webTogetherFolder != null)
      {
         if (systemTypeOverride.indexOf("file:") >= 0)
         {
            srcViewPath = systemTypeOverride;
         }
         else
         {
            srcViewPath = "file:^" + gPxFolderPath + '/' + webTogetherFolder +  '/' + systemTypeOverride;
         }
      }
      else
      {
         srcViewPath = "file:^" + gPxFolderPath + '/' + systemTypeOverride;         
      }
   } else {
      if (webTogetherFolder != null)
      {
         if (systemTypeOverride.indexOf("file:") >= 0)
         {
            srcViewPath = systemTypeOverride;
         }
         else
         {
            srcViewPath = "file:^" + hxPxFolderPath + '/' + webTogetherFolder +  '/' + systemTypeOverride;
         }
      }
      else
      {
         srcViewPath = "file:^" + hxPxFolderPath + '/' + systemTypeOverride;         
      }
   }

   String wbpth = gDstDirectory;
   // The source is resolved relative to ord, which doCreateGraphic passes as the device's nav ord;
   // a failure is printed and leaves sourceFile null, which ends the method with an empty path.
   BOrd sourceOrd = BOrd.make(ord, srcViewPath);
   BIFile sourceFile = null;
   try {
   sourceFile = (BIFile) (sourceOrd.resolve().get());   
   }
   catch (Exception e) 
   {
      e.printStackTrace();
   }  

   if (sourceFile == null)
      return "";
   FilePath sourceFilePath = new FilePath("^");
   // The target is Graphics/ followed by fileName and graphicType, made in the device's file
   // space; for example Ahu1 with Hx2.px gives Graphics/Ahu1Hx2.px.
   FilePath targetFilePath = new FilePath(sourceFilePath.getBody() + wbpth + '/' + fileName + graphicType);
   BOrd targetFileOrd = BOrd.make("file:");
   BFileSpace targetFileSpace = (BFileSpace) targetFileOrd.get(devObj);
   try {
      BIFile targetFile = targetFileSpace.makeFile(targetFilePath);

      FileUtil.pipe(sourceFile, targetFile);
      // A 2 in graphicType wins over a 3, and neither means page 1: Graphic2.px goes to
      // graphicbof2 and Hx.px goes to hxbof.
      int x2 = graphicType.indexOf("2");
      int x3 = graphicType.indexOf("3");
      if (dialogType == "G") {
         if (x2 >= 0)
            graphicbof2 = targetFile;
         else if (x3 >= 0)
            graphicbof3 = targetFile;
         else 
            graphicbof = targetFile;
      } else {
         if (x2 >= 0)
            hxbof2 = targetFile;
         else if (x3 >= 0)
            hxbof3 = targetFile;
         else 
            hxbof = targetFile;
      }               
   } catch (Exception e) {
      e.printStackTrace();
   }        
   newViewPath = "file:^" + wbpth + '/' + fileName + graphicType;
   return newViewPath;
}

/**
 * With fromWB false this delegates to the seven-argument copy. Otherwise the source is parsed as
 * XML from the local file system and written out again through XWriter, so the target holds the
 * re-serialized tree rather than a byte copy. The view path is computed before any file work and
 * is returned even when the copy throws.
 */
public String copySystemPxFile(String systemTypeOverride, String fileName, String dialogType, BOrd ord, BDevice devObj, String webTogetherFolder, boolean fromWB, String graphicType)
{
   String newViewPath = "";

   String gPxFolderPath = "";
   String gDstDirectory = "";
   String hxPxFolderPath = "";
   String srcViewPath = "";

   gPxFolderPath = getGraphicsDirectoryRoot();
   hxPxFolderPath = getGraphicsDirectoryRoot() + "Hx";
   gDstDirectory = "Graphics";

   if (fromWB == false)
   {
      newViewPath = copySystemPxFile(systemTypeOverride, fileName, dialogType, ord, devObj, webTogetherFolder, graphicType);
   }
   else
   {
      try {
         // A name holding file: has every file:/ removed to form a local path, so
         // file:/C:/lib/Ahu.px becomes C:/lib/Ahu.px; other names get the same file:^root paths as
         // the seven-argument form.
         if (dialogType == "G") {
            if (webTogetherFolder != null)
            {
               if (systemTypeOverride.indexOf("file:") >= 0)
               {
                  String pxFolderPath = TextUtil.replace(systemTypeOverride, "file:/", "");
                  srcViewPath = pxFolderPath;
               }
               else
               {
                  srcViewPath = "file:^" + gPxFolderPath + '/' + webTogetherFolder +  '/' + systemTypeOverride;
               }
            }
            else
            {
               if (systemTypeOverride.indexOf("file:") >= 0)
               {
                  String pxFolderPath = TextUtil.replace(systemTypeOverride, "file:/", "");
                  srcViewPath = pxFolderPath;
               }
               else
               {
                  srcViewPath = "file:^" + gPxFolderPath + '/' + systemTypeOverride;
               }            
            }
         } else {
            if (webTogetherFolder != null)
            {
               if (systemTypeOverride.indexOf("file:") >= 0)
               {
                  String pxFolderPath = TextUtil.replace(systemTypeOverride, "file:/", "");
                  srcViewPath = pxFolderPath;
               }
               else
               {
                  srcViewPath = "file:^" + hxPxFolderPath + '/' + webTogetherFolder +  '/' + systemTypeOverride;
               }
            }
            else
            {
               if (systemTypeOverride.indexOf("file:") >= 0)
               {
                  String pxFolderPath = TextUtil.replace(systemTypeOverride, "file:/", "");
                  srcViewPath = pxFolderPath;
               }
               else
               {
                  srcViewPath = "file:^" + hxPxFolderPath + '/' + systemTypeOverride;
               }            
            }
         }
         
         String wbpth = gDstDirectory;      
         newViewPath = "file:^" + wbpth + '/' + fileName + graphicType;         
         
         // The target file is made in the device's file space under Graphics and is named fileName
         // plus graphicType.
         FilePath targetFilePath = new FilePath(new FilePath("^").getBody() + wbpth + '/' + fileName + graphicType);
         BOrd targetFileOrd = BOrd.make("file:");
         BFileSpace targetFileSpace = (BFileSpace) targetFileOrd.get(devObj);
         BIFile targetFile = targetFileSpace.makeFile(targetFilePath);
                  
         //************************************************************   
         // Parse the source PX file
         XParser p = XParser.make(new File(srcViewPath));
         // The parsed page stays in graphicRoot and replaces any tree that a clean was working on.
         graphicRoot = p.parse();
         // Initialize the XWriter object using the BIFile obtained above
         XWriter w = new XWriter(targetFile.getOutputStream()); 
         // The prolog() call simply prints out the line <?xml version='1.0'?>
         w.prolog();
         
         // Write the document using the file writer
         graphicRoot.write(w);  
         
         w.close();
         //************************************************************               
         
         int x2 = graphicType.indexOf("2");
         int x3 = graphicType.indexOf("3");
         // Records the target handle by the same 2-then-3 rule as the seven-argument copy, so a
         // later clean of that page can find it.
         if (dialogType == "G") {
            if (x2 >= 0)
               graphicbof2 = targetFile;
            else if (x3 >= 0)
               graphicbof3 = targetFile;
            else 
               graphicbof = targetFile;
         } else {
            if (x2 >= 0)
               hxbof2 = targetFile;
            else if (x3 >= 0)
               hxbof3 = targetFile;
            else 
               hxbof = targetFile;
         }   
      } catch (Exception e) {
         System.out.println("copySystemPxFile exception for " + systemTypeOverride );
         e.printStackTrace();
      }      
   }   
   return newViewPath;
}

/**
 * Copies a library page named after the system type from the fixed sysPxFile or sysPxFileHx
 * folders, whatever the graphics type setting. The default page name is Graphic.px or Hx.px, so
 * system type Ahu and fileName Ahu1 copy file:^sysPxFile/AhuGraphic.px to Graphics/Ahu1Graphic.px.
 * A non-empty libGraphicName replaces the source name based on the type.
 */
public String copySystemPxFile(String systemTypeOverride, String fileName, String dialogType)
{
   String newViewPath = "";
   
   String gPxFolderPath = "";
   String gDstDirectory = "";
   String hxPxFolderPath = "";
   String srcViewPath = "";
   String gDefaultFileName = "Graphic.px";
   String hxDefaultFileName = "Hx.px";
   
   String dialogFileName = "";
   if (dialogType == "G")
   {
      dialogFileName = gDefaultFileName;
   }
   else
   {
      dialogFileName = hxDefaultFileName;
   }
   
   gPxFolderPath = "sysPxFile";
   hxPxFolderPath = "sysPxFileHx";
   gDstDirectory = "Graphics";

   
   if (dialogType == "G") {
      if ((getLibGraphicName() != null) && (getLibGraphicName().length() > 0)) {
         srcViewPath = "file:^" + gPxFolderPath + '/' + getLibGraphicName();
      } else {      
         srcViewPath = "file:^" + gPxFolderPath +  '/' + systemTypeOverride + dialogFileName;   
      }
   } else {
      if ((getLibGraphicName() != null) && (getLibGraphicName().length() > 0)) {
         srcViewPath = "file:^" + hxPxFolderPath + '/' + getLibGraphicName();
      } else {      
         srcViewPath = "file:^" + hxPxFolderPath +  '/' + systemTypeOverride + dialogFileName;   
      }      
   }
   
   String wbpth = gDstDirectory;
   newViewPath = "file:^" + wbpth + '/' + fileName + dialogFileName;
   // The first attempt resolves the ord with no base. If that throws, the name based on the type
   // is resolved against this component's nav ord instead. The second resolve runs outside the
   // try, so its failure goes to the caller.
   BOrd sourceOrd = BOrd.make(srcViewPath);
   BIFile sourceFile = null;
   try
   {
      sourceFile = (BIFile) (sourceOrd.resolve().get());
   }
   catch (Exception e)
   {
      // fall back to the system type graphic, resolved against this component
      if (dialogType == "G") {
         srcViewPath = "file:^" + gPxFolderPath +  '/' + systemTypeOverride + dialogFileName;   
      } else {
         srcViewPath = "file:^" + hxPxFolderPath + '/' + systemTypeOverride + dialogFileName;
      }
      sourceOrd = BOrd.make(getNavOrd(), srcViewPath);

   }
   sourceFile = (BIFile) (sourceOrd.resolve().get());   
   
   // Graphics is placed in the parent of the source file's folder, which puts it beside sysPxFile
   // for a page in that folder; the target file space comes from this component's parent.
   FilePath sourceFilePath = sourceFile.getFilePath().getParent().getParent();
   FilePath targetFilePath = new FilePath(sourceFilePath.getBody() + wbpth + '/' +  fileName + dialogFileName);
   
   BOrd targetFileOrd = BOrd.make("file:");
   BFileSpace targetFileSpace = (BFileSpace) targetFileOrd.get(this.getParent());
   try {
   BIFile targetFile = targetFileSpace.makeFile(targetFilePath);
   FileUtil.pipe(sourceFile, targetFile);
      // Only page 1 handles are recorded here, since this form copies only Graphic.px or Hx.px.
      if (dialogType == "G") {
         graphicbof = targetFile;
      } else {
         hxbof = targetFile;
      }      
   } catch (Exception e) {
      e.printStackTrace();
   }   
   
   return newViewPath;

}

/**
 * Attaches one page for a device. The system type defaults to Other, passes through fromFriendly
 * and gets an upper-case first letter. A non-empty wbAssocGraphFile is copied directly, and by the
 * XML path when it has a colon after its scheme. For example file:/C:/lib/Ahu.px has one at index
 * 7, while file:^sysPxFile/Ahu.px has none and is copied byte for byte.
 */
public void addPxFilesToDevice(BDevice devObj, String name, String dialogType, String systemTypeOverride, String wbAssocGraphFile, BOrd ord)
{
   if (systemTypeOverride.length() == 0) systemTypeOverride = "Other";
   String sysType = TextUtil.fromFriendly(systemTypeOverride);
   String systemTypeOverrideProper = sysType.substring(0, 1).toUpperCase()
   + sysType.substring(1);

   BPxView v;
   String graphicType = "";
   int x2 = -1;
   int x3 = -1;
   
   if ((wbAssocGraphFile != null) && (wbAssocGraphFile.length() > 0))
   {
      int graphSystemIdx = -1;
      int n = wbAssocGraphFile.indexOf("file:");
      if (n >= 0)
         graphSystemIdx = wbAssocGraphFile.indexOf(":", n+5);
      else
         graphSystemIdx = wbAssocGraphFile.indexOf(":");
      String gType = "Graphic.px";
      if (dialogType != "G")
         gType = "Hx.px";
      if (graphSystemIdx < 0)
         graphicType = copySystemPxFile(wbAssocGraphFile, name, dialogType, ord, devObj, null, gType);
      else
         graphicType = copySystemPxFile(wbAssocGraphFile, name, dialogType, ord, devObj, null, true, gType);
   }
   else
   {
      // Without an associated page, the page named after the system type is copied, such as
      // OtherGraphic.px.
      if (dialogType.equals("G"))
         graphicType = copySystemPxFile(systemTypeOverrideProper, name, "G", wbAssocGraphFile, ord, devObj);
      if (dialogType.equals("H"))
         graphicType = copySystemPxFile(systemTypeOverrideProper, name, "H", wbAssocGraphFile, ord, devObj);
   }
   // A view is added only when the copy returned a path, and only into an empty Graphic slot; here
   // Totalization is added together with Graphic and never alone.
   if (dialogType.equals("G") && (graphicType.length() > 0))
   {
      v = makeView("image.png", graphicType);
      if (devObj.get("Graphic") == null)
      {
         devObj.add("Graphic", v);
         graphicType = "file:^Graphics/TotPoints.px";
         v = makeView("listView.png", graphicType);
         devObj.add("Totalization", v);
      }
   }
   // The Hx page gets no Totalization view.
   if (dialogType.equals("H") && (graphicType.length() > 0))
   {
      v = makeView("image.png", graphicType, true);
      if (devObj.get("HxGraphic") == null)
         devObj.add("HxGraphic", v);
   }
}

   
/**
 * Copies a library page from the root that the graphics type selects. A non-empty
 * webTogetherFolder is taken as the page's path under the root; otherwise the name is the system
 * type plus Graphic.px or Hx.px. For example type Other under sysGraphicsFile gives
 * file:^sysGraphicsFile/OtherGraphic.px, copied to Graphics/Ahu1Graphic.px for fileName Ahu1.
 */
public String copySystemPxFile(String systemTypeOverride, String fileName, String dialogType, String webTogetherFolder, BOrd ord, BDevice devObj)
{
   String newViewPath = "";
   
   String gPxFolderPath = "";
   String gDstDirectory = "";
   String hxPxFolderPath = "";
   String srcViewPath = "";
   String gDefaultFileName = "Graphic.px";
   String hxDefaultFileName = "Hx.px";
   
   String dialogFileName = "";
   if (dialogType == "G")
   {
      dialogFileName = gDefaultFileName;
   }
   else
   {
      dialogFileName = hxDefaultFileName;
   }
   
   gPxFolderPath = getGraphicsDirectoryRoot();
   hxPxFolderPath = getGraphicsDirectoryRoot() + "Hx";
   gDstDirectory = "Graphics";

   
   if (dialogType == "G") {
      if ((webTogetherFolder != null) && (webTogetherFolder.length() > 0))
      {
         srcViewPath = "file:^" + gPxFolderPath + '/' + webTogetherFolder;
      }
      else
      {
         srcViewPath = "file:^" + gPxFolderPath +  '/' + systemTypeOverride + dialogFileName;
      }
   } else {
      if ((webTogetherFolder != null) && (webTogetherFolder.length() > 0))
      {
         srcViewPath = "file:^" + hxPxFolderPath + '/' + webTogetherFolder;
      }
      else
      {
         srcViewPath = "file:^" + hxPxFolderPath +  '/' + systemTypeOverride + dialogFileName;
      }      
   }
   
   String wbpth = gDstDirectory;
   newViewPath = "file:^" + wbpth + '/' + fileName + dialogFileName;
   BOrd sourceOrd = BOrd.make(ord, srcViewPath);
   BIFile sourceFile = null;
   try
   {
      sourceFile = (BIFile) (sourceOrd.resolve().get());
   }
   catch (Exception e)
   {
      // The catch rebuilds the same ord and prints it. The resolve that follows runs outside a
      // try, so a missing source throws to the caller.
      sourceOrd = BOrd.make(ord, srcViewPath);
      System.out.println("error new Source File ORD = " + sourceOrd);
      e.printStackTrace();
   }
   sourceFile = (BIFile) (sourceOrd.resolve().get());   
   
   // As in the three-argument form, Graphics is placed in the parent of the source file's folder,
   // but here the device's file space is used.
   FilePath sourceFilePath = sourceFile.getFilePath().getParent().getParent();
   FilePath targetFilePath = new FilePath(sourceFilePath.getBody() + wbpth + '/' +  fileName + dialogFileName);
   
   BOrd targetFileOrd = BOrd.make("file:");
   BFileSpace targetFileSpace = (BFileSpace) targetFileOrd.get(devObj);
   try {
      BIFile targetFile = targetFileSpace.makeFile(targetFilePath);
      FileUtil.pipe(sourceFile, targetFile);
      if (dialogType == "G") {
         graphicbof = targetFile;
      } else {
         hxbof = targetFile;
      }      
   } catch (Exception e) {
      e.printStackTrace();
   }   

   return newViewPath;
}
   
   /**
    * Copies the library pages named in librarygraphicfiles, WB for workbench and the other key for
    * Hx, with wbSnapFile as the folder. It adds Graphic with Totalization, or HxGraphic, only when
    * those slots are empty.
    */
   public void addPxFilesToDevice(BDevice devObj, String name, String dialogType, BOrd ord, String wbSnapFile)
   {
      BPxView v;
      String viewPath = "";
      if (dialogType.equals("G"))
      {
         viewPath = copySystemPxFile((String)librarygraphicfiles.get("WB"), name, "G", ord, devObj, wbSnapFile, "Graphic.px");
         v = makeView("image.png", viewPath);
         if (devObj.get("Graphic") == null)
         {
            devObj.add("Graphic", v);
            viewPath = "file:^Graphics/TotPoints.px";
            v = makeView("listView.png", viewPath);
            devObj.add("Totalization", v);
         }           
      }
      if (dialogType.equals("H"))
      {
         viewPath = copySystemPxFile((String)librarygraphicfiles.get("iPhone"), name, "H", ord, devObj, wbSnapFile, "Hx.px");
         v = makeView("image.png", viewPath, true);
         if (devObj.get("HxGraphic") == null)
            devObj.add("HxGraphic", v);           
      }
   }
   
   /**
    * Copies one page by name and attaches it; a null or empty name does nothing. addGraph null
    * means the main page, whose file ends Graphic.px or Hx.px and which fills Graphic with
    * Totalization, or HxGraphic. Otherwise addGraph is also the slot name: a 2 in it picks the
    * 2.px file and any other value picks 3.px, so HxGraphic3 gives Hx3.px.
    */
   public void addPxFilesToDeviceUpdated(BDevice devObj, String name, String dialogType, String wbSnapFile, BOrd ord, String webTogetherFolder, String addGraph)
   {
      if ((wbSnapFile != null) && (wbSnapFile.length() > 0))
      {
         if (dialogType.equals("G"))
         {
            String addG = "Graphic.px";
            if (addGraph != null)
            {
               int x2 = addGraph.indexOf("2");
               if (x2 >= 0)
                  addG = "Graphic2.px";
               else
                  addG = "Graphic3.px";
            }            
            // A colon after the scheme selects the XML copy from the local file system, as in the
            // six-argument addPxFilesToDevice.
            int graphSystemIdx = -1;
            int n = wbSnapFile.indexOf("file:");
            if (n >= 0)
               graphSystemIdx = wbSnapFile.indexOf(":", n+5);
            else
               graphSystemIdx = wbSnapFile.indexOf(":");
            String graphicType = "";
            if (graphSystemIdx < 0)
               graphicType = copySystemPxFile(wbSnapFile, name, "G", ord, devObj, webTogetherFolder, addG);
            else
               graphicType = copySystemPxFile(wbSnapFile, name, "G", ord, devObj, webTogetherFolder, true, addG);
            // An empty path means the source did not resolve, so no view is added.
            if (graphicType.length() == 0)
               return;
            BPxView v = makeView("image.png", graphicType);
            if (addGraph == null)
            {
               if (devObj.get("Graphic") == null)
               {
                  devObj.add("Graphic", v);
                  graphicType = "file:^Graphics/TotPoints.px";
                  v = makeView("listView.png", graphicType);
                  devObj.add("Totalization", v);
               }           
            }
            else
            {
               if (devObj.get(addGraph) == null)
                  devObj.add(addGraph, v);                                       
            }   
         }
         if (dialogType.equals("H"))
         {
            String addG = "Hx.px";
            if (addGraph != null)
            {
               int x2 = addGraph.indexOf("2");
               if (x2 >= 0)
                  addG = "Hx2.px";
               else
                  addG = "Hx3.px";
            }
            int graphSystemIdx = -1;
            int n = wbSnapFile.indexOf("file:");
            if (n >= 0)
               graphSystemIdx = wbSnapFile.indexOf(":", n+5);
            else
               graphSystemIdx = wbSnapFile.indexOf(":");
            String graphicType = "";
            if (graphSystemIdx < 0)
               graphicType = copySystemPxFile(wbSnapFile, name, "H", ord, devObj, webTogetherFolder, addG);
            else
               graphicType = copySystemPxFile(wbSnapFile, name, "H", ord, devObj, webTogetherFolder, true, addG);
            if (graphicType.length() == 0)
               return;
            BPxView v = makeView("image.png", graphicType, true);
            if (addGraph == null)
            {
               if (devObj.get("HxGraphic") == null)
                  devObj.add("HxGraphic", v);                  
            }   
            else
            {
               if (devObj.get(addGraph) == null)
                  devObj.add(addGraph, v);                                       
            }
         }
      }
   }
   
   /**
    * Attaches the library page for the current systemTypeOverride, with Other when it is empty,
    * copied from the fixed sysPxFile folders; type Ahu gives AhuGraphic.px. Views are added only
    * into empty Graphic or HxGraphic slots.
    */
   public void addPxFilesToDevice(BDevice devObj, String name, String dialogType){
      BPxView v;
      String systemTypeOverride = getSystemTypeOverride();
      if (systemTypeOverride.length() == 0) systemTypeOverride = "Other";
      String sysType = TextUtil.fromFriendly(systemTypeOverride);
      String systemTypeOverrideProper = sysType.substring(0, 1).toUpperCase()
      + sysType.substring(1);
      if (dialogType.equals("G"))
      {
         String viewPath = "";
         viewPath = copySystemPxFile(systemTypeOverrideProper, name, "G");
         v = makeView("image.png", viewPath);
         if (devObj.get("Graphic") == null)
         {
            devObj.add("Graphic", v);
            viewPath = "file:^Graphics/TotPoints.px";
            v = makeView("listView.png", viewPath);
            devObj.add("Totalization", v);
         }           
      }
      if (dialogType.equals("H"))
      {
         String viewPath = "";
         viewPath = copySystemPxFile(systemTypeOverrideProper, name, "H");
         v = makeView("image.png", viewPath, true);
         if (devObj.get("HxGraphic") == null)
            devObj.add("HxGraphic", v);           
      }
   }

   /**
    * Cleans pages 1 to 3 of one kind in turn. Each page is parsed, pruned and written on its own,
    * and each reuses graphicRoot.
    */
   public void cleanUnusedPointsFromGraphic(BDevice devObj, String path, boolean missingFolder, String dialogType){
      if (dialogType.equals("G")) {
         cleanUnusedPointsFromGraphic(devObj, path, missingFolder, dialogType, "Graphic.px");
         cleanUnusedPointsFromGraphic(devObj, path, missingFolder, dialogType, "Graphic2.px");
         cleanUnusedPointsFromGraphic(devObj, path, missingFolder, dialogType, "Graphic3.px");
      } else {
         cleanUnusedPointsFromGraphic(devObj, path, missingFolder, dialogType, "Hx.px");
         cleanUnusedPointsFromGraphic(devObj, path, missingFolder, dialogType, "Hx2.px");
         cleanUnusedPointsFromGraphic(devObj, path, missingFolder, dialogType, "Hx3.px");
      }
   }

   /**
    * Point folder form of the method above, with the same three pages for each kind.
    */
   public void cleanUnusedPointsFromGraphic(BPointFolder devObj, String path, boolean missingFolder, String dialogType){
      if (dialogType.equals("G")) {
         cleanUnusedPointsFromGraphic(devObj, path, missingFolder, dialogType, "Graphic.px");
         cleanUnusedPointsFromGraphic(devObj, path, missingFolder, dialogType, "Graphic2.px");
         cleanUnusedPointsFromGraphic(devObj, path, missingFolder, dialogType, "Graphic3.px");
      } else {
         cleanUnusedPointsFromGraphic(devObj, path, missingFolder, dialogType, "Hx.px");
         cleanUnusedPointsFromGraphic(devObj, path, missingFolder, dialogType, "Hx2.px");
         cleanUnusedPointsFromGraphic(devObj, path, missingFolder, dialogType, "Hx3.px");
      }
   }
   
	/**
	 * Cleans one page named path+gnum in Graphics, so Ahu1 with Graphic2.px gives Ahu1Graphic2.px.
	 * With missingFolder true and a handle, the page is read through that handle; otherwise it is
	 * read from the station home's Graphics folder. The driver type is the module name of the
	 * device's type, and it later selects the point manager name.
	 */
	public void cleanUnusedPointsFromGraphic(BDevice devObj, String path, boolean missingFolder, String dialogType, String gnum)
   {
      String sourceFileLoc = "Graphics";
      String type = devObj.getType().getModule().getModuleName();
      int x2 = gnum.indexOf("2");
      int x3 = gnum.indexOf("3");
      boolean createFile = false;
      boolean stationHomeFound = true;
      String fnm = "";
      BIFile bof = null;
      if (dialogType.equals("G")) {
         fnm = "file:^" + sourceFileLoc + '/' + path + gnum;
         if (x2 >= 0) {
            bof = graphicbof2;
            createFile = true;
         } else if (x3 >= 0) {
            createFile = true;
            bof = graphicbof3;
         } else {
            bof = graphicbof;
         }
      } else {
         fnm = "file:^" + sourceFileLoc + '/' + path + gnum;
         if (x2 >= 0) {
            createFile = true;
            bof = hxbof2;
         } else if (x3 >= 0) {
            createFile = true;
            bof = hxbof3;
         } else {
            bof = hxbof;
         }
      }
      // createFile is true only for pages 2 and 3, so they are skipped without a recorded handle
      // while page 1 carries on.
      if ((createFile) && (bof == null))
         return;
		if ((missingFolder) && (bof != null))
      {
         try {
            XParser p = null;
            p = XParser.make(bof.getInputStream());
            graphicRoot = p.parse();
         } catch (Exception e) {
            e.printStackTrace();
            return;
         }    
			// Rows must be refreshed before parsing, since pxParse decides deletions by looking
			// names up in them.
			getPointsFromDatabase(devObj);
			if (graphicRoot != null) {
            processGraphic(path, missingFolder, dialogType, type);
            if (updateGraphic)
               updateGraphicPxFile(path, missingFolder, dialogType, gnum);
         }
		}
		else
      {                                                                                   
         // Without a station home, the home is taken as the parent of the folder holding this
         // page's file, found by resolving fnm; a failure there skips the page.
         File gf = Sys.getStationHome(); 
         if (gf == null)
         {
            try {
               gf = ((BLocalFileStore)((BIFile)BOrd.make(fnm).resolve().get()).getStore()).getLocalFile().getParentFile().getParentFile();
            } catch (Exception e) {
               stationHomeFound = false;
            }
         }
         if (stationHomeFound) {
            // graphicHome is kept for updateGraphicPxFile, which writes the page back to the same
            // file.
            graphicHome = new File(gf.getPath() + '/' + sourceFileLoc + '/');
            File graphicPage =  new File(graphicHome, path + gnum);
            // A page that is not on disk is skipped without a message.
            if ((graphicPage != null) && (graphicPage.exists()))
            {
               try {
                  XParser p = null;
                  p = XParser.make(graphicPage);
                  graphicRoot = p.parse();
                  } catch (Exception e) {
                  e.printStackTrace();
                  return;
               } 
               getPointsFromDatabase(devObj);
               processGraphic(path, missingFolder, dialogType, type);
               if (updateGraphic)
                  updateGraphicPxFile(path, missingFolder, dialogType, gnum);
            } 
         }               
      }
   }
         
  	/**
  	 * Same steps for a point folder: the module of the folder's type names the driver, and points
  	 * come from the folder's device extension.
  	 */
  	public void cleanUnusedPointsFromGraphic(BPointFolder devObj, String path, boolean missingFolder, String dialogType, String gnum)
  {
     String sourceFileLoc = "Graphics";
     String type = devObj.getType().getModule().getModuleName();
     int x2 = gnum.indexOf("2");
     int x3 = gnum.indexOf("3");
     boolean createFile = false;
     boolean stationHomeFound = true;
     String fnm = "";
     BIFile bof = null;
     if (dialogType.equals("G")) {
        fnm = "file:^" + sourceFileLoc + '/' + path + gnum;
        if (x2 >= 0) {
           bof = graphicbof2;
           createFile = true;
        } else if (x3 >= 0) {
           createFile = true;
           bof = graphicbof3;
        } else {
           bof = graphicbof;
        }
     } else {
        fnm = "file:^" + sourceFileLoc + '/' + path + gnum;
        if (x2 >= 0) {
           createFile = true;
           bof = hxbof2;
        } else if (x3 >= 0) {
           createFile = true;
           bof = hxbof3;
        } else {
           bof = hxbof;
        }
     }
     if ((createFile) && (bof == null))
        return;
  	if ((missingFolder) && (bof != null))
     {
        try {
           XParser p = null;
           p = XParser.make(bof.getInputStream());
           graphicRoot = p.parse();
        } catch (Exception e) {
           e.printStackTrace();
           return;
        }    
        getPointsFromDatabase(devObj);
        if (graphicRoot != null)
        {
           processGraphic(path, missingFolder, dialogType, type);
           if (updateGraphic)
              updateGraphicPxFile(path, missingFolder, dialogType, gnum);
        }
  	}
  	else
     {                                                                                   
        File gf = Sys.getStationHome(); 
        if (gf == null)
        {
           try {
              gf = ((BLocalFileStore)((BIFile)BOrd.make(fnm).resolve().get()).getStore()).getLocalFile().getParentFile().getParentFile();
           } catch (Exception e) {
              stationHomeFound = false;
           }
        }
        if (stationHomeFound) {
           graphicHome = new File(gf.getPath() + '/' + sourceFileLoc + '/');
           File graphicPage =  new File(graphicHome, path + gnum);
           if ((graphicPage != null) && (graphicPage.exists()))
           {
              try {
                 XParser p = null;
                 p = XParser.make(graphicPage);
                 graphicRoot = p.parse();
                 } catch (Exception e) {
                 e.printStackTrace();
                 return;
              } 
              getPointsFromDatabase(devObj);
              processGraphic(path, missingFolder, dialogType, type);
              if (updateGraphic)
                 updateGraphicPxFile(path, missingFolder, dialogType, gnum);
           } 
        }               
     }
  }
         
	/**
	 * Walks the page tree depth first and returns true when the parent should remove this element.
	 * A Label or BoundLabel whose binding names a point missing from rows is removed whole, and
	 * its children are not visited. Point manager elements and points view links are renamed for
	 * the driver module. Chart and view bindings to missing points get an empty ord.
	 */
	private final boolean pxParse(XElem xtop, int level, boolean ccb, 
                                 boolean hbb, String type) throws Exception {

		if ((xtop.name().equalsIgnoreCase("BoundLabel"))  && (xtop.elems().length >= 1)){
			XElem obind = findBinding(xtop);
			if (obind != null) {
				String ord = obind.get("ord", "");
				boolean delBlabel = removePoint(ord);
				if (delBlabel == true)
					return true;
			}
		}

		if ((xtop.name().equalsIgnoreCase("Label"))  && (xtop.elems().length >= 1)){
			XElem obind = findBinding(xtop);
			if (obind != null) {
				String ord = obind.get("ord", "");
				boolean delLabel = removePoint(ord);
				if (delLabel == true)
					return true;
			}
		}

         
		// Any element whose name contains PointManager is renamed to the driver's manager, unless
		// it is the extension manager or already matches ignoring case; BacnetPointManager in a
		// page for a lonworks device becomes LonPointManager. A driver with no known manager keeps
		// the name and clears updatePtMgr.
		if (xtop.name().indexOf("PointManager") >= 0) {
			String elemName = xtop.name();
            if (elemName.equalsIgnoreCase(PT_EXT_MGR))
               ;
            else {
					String ptMgrName = getPointManagerName(type);
					if ((ptMgrName != null) && (comparePtMgrNameToModulePtMgr(elemName, ptMgrName) == false))
                  {							
                     xtop.setName(ptMgrName);
							updatePtMgr = true;
							updateGraphic = true;
						} else {
							updatePtMgr = false;
						}
				}
		}

		if ((xtop.name().equalsIgnoreCase("Button"))  && (xtop.elems().length >= 1)){
			XElem obind = findBinding(xtop);
			int n = (obind == null) ? -1 : obind.attrIndex("hyperlink");
			if (n > -1) {
				String hyperView = obind.attrValue(n);
				// Only links into the stock points view are rewritten, and the whole hyperlink
				// value is replaced; for type bacnet it becomes
				// slot:points|view:bacnet:BacnetPointManager. Links to the jciFxDriver views stay
				// as they are.
				if (hyperView.indexOf(PTS_VIEW) > -1 && hyperView.indexOf(PTS_VIEW_EXT) == -1) {
					String ptMgrName = getPointManagerName(type);
					if (ptMgrName != null) {
						String newNavLink = PTS_VIEW + type + ':' + ptMgrName;
						obind.setAttr(n, newNavLink);
						updatePtMgr = true;
						updateGraphic = true;
					} else {
						updatePtMgr = false;
					}
				}
			}
		}

		// processGraphic passes true for both flags, so chart and view bindings are checked on
		// every clean; the element stays but loses its ord.
		if ((ccb == true) && (xtop.name().equalsIgnoreCase("ValueChartBinding")))
      {
			String vcOrd = xtop.get("ord", "");
			if (removePoint(vcOrd) == true)
				xtop.setAttr("ord", "");
		}

		if ((hbb == true) && (xtop.name().equalsIgnoreCase("WbViewBinding")))
      {
			String wbOrd = xtop.get("ord", "");
			if (removePoint(wbOrd) == true)
				xtop.setAttr("ord", "");
		}

		int nelems = xtop.elems().length;
      ArrayList delList = new ArrayList();
      for (int i = 0; i < nelems; i++) {
         boolean kill = false;
         if (pxParse(xtop.elem(i), level + 1, ccb, hbb, type))
            delList.add(xtop.elem(i));
      }
      // Removal waits until the loop has finished, so the child indices stay valid while they are
      // being visited.
      for (int i = 0; i < delList.size(); i++)
      {
         xtop.removeContent((XElem) delList.get(i));
      }
      return false;
   }
	
	/**
	 * True only when the ord yields a non-empty points short name that no row holds; empty ords
	 * and ords without slot:points keep their element.
	 */
	private final boolean removePoint(String ord) throws Exception {
		boolean remove = false;
        String navOrd = ord;
        if (navOrd.length() > 0) {
             String shortName = getShortNameFromOrd(navOrd);
             if (shortName.length() > 0) {
                   if (findNameInDatabase(shortName)) {
                          remove = false;
                   } else {
                          remove = true;
                   }
             }
       }
       return remove;
  }

	/**
	 * Takes the text between the first slash in the ord and the next one, or up to the end;
	 * slot:points/SAT/out and slot:points/SAT both give SAT. Ords without slot:points or without a
	 * slash give an empty name. The first slash is searched from the start of the whole ord.
	 */
	private final String getShortNameFromOrd(String ord) {
		String shortName = "";
      String ocomp = ord;
		if (ocomp.length() > 0){
        if (ocomp.indexOf("slot:points") > -1) {
              int n1 = ocomp.indexOf('/');
              if (n1 >= 0) {
                    int n2 = ocomp.indexOf('/', n1+1);
                    if (n2 != -1) {
                           shortName = ocomp.substring(n1+1, n2);
                    } else {
                           shortName = ocomp.substring(n1+1);
                    }
              }
        }
     }
     return shortName;
  }
		
	/**
	 * Both kinds are pruned in the same way; only workbench pages also get an import when a point
	 * manager was renamed. updateGraphic is set after a parse that throws nothing, while an
	 * exception is printed and leaves the flag as it was.
	 */
	private final void processGraphic(String path, boolean missingFolder, String dialogType, String type) {
		if (dialogType.equals("H"))
      {
			try {
				boolean ccb;
				boolean hbb;
				ccb = true;
				hbb = true;
				pxParse(graphicRoot, 1, ccb, hbb, type);
				updateGraphic = true;
            } catch (Exception e) {
            	e.printStackTrace();
            }
         return;
      }
		if (dialogType.equals("G"))
      {
			try {
				boolean ccb;
				boolean hbb;
				ccb = true;
				hbb = true;
				pxParse(graphicRoot, 1, ccb, hbb, type);				
				if (updatePtMgr) {
					// Appends a module element named after the driver module to the first import
					// element; a page without an import element gets nothing.
					XElem importElem = graphicRoot.elem("import");
					if (importElem != null) {
						XElem eImport = new XElem("module");
						eImport.addAttr("name", type);
						importElem.addContent(eImport);
					}
				}
				updateGraphic = true;									
            } catch (Exception e) {
            	e.printStackTrace();
            }     
		}
	}

	/**
	 * Maps a driver module name to its point manager type name by exact, case-sensitive match;
	 * jcin2 gives JciN2PointManager. Any other module gives null, which leaves managers and links
	 * unchanged.
	 */
	private final String getPointManagerName(String type) {
		String ptMgr = null;
		if (type.equals("lonworks"))
			ptMgr = LON_PT_MGR;
		if (type.equals("bacnet"))
			ptMgr = BACNET_PT_MGR;
		if (type.equals("ndio"))
			ptMgr = NDIO_PT_MGR;
		if (type.equals("nrio"))
			ptMgr = NRIO_PT_MGR;
		if (type.equals("wirelessStat"))
			ptMgr = WIRELESS_PT_MGR;
		if (type.equals("jcin2"))						
			ptMgr = N2_PT_MGR;		
		return ptMgr;
	}

	/**
	 * True when both names match ignoring case; a null module manager name compares false.
	 */
	private final boolean comparePtMgrNameToModulePtMgr(String graphicPtMgrName, String modulePtMgr) {
		boolean found = false;
		if (modulePtMgr == null)
			return found;
		if (modulePtMgr.equalsIgnoreCase(graphicPtMgrName))
			found = true;
		return found;
	}

	/**
	 * Returns the first child binding, trying the names in this order, so a label with both a
	 * ValueBinding and an ActionBinding yields the ValueBinding; null when none is present.
	 */
	private final XElem findBinding(XElem xtop) {
		XElem obind = null;
		obind = xtop.elem("ValueBinding");
			if (obind == null) {
				obind = xtop.elem("BoundLabelBinding");
			}
			if (obind == null) {
				obind = xtop.elem("SetPointBinding");
			}
			if (obind == null) {
				obind = xtop.elem("ActionBinding");
			}
			if (obind == null) {
				obind = xtop.elem("SpectrumBinding");
			}
			if (obind == null) {
				obind = xtop.elem("SpectrumSetpointBinding");
			}
			if (obind == null) {
				obind = xtop.elem("TableBinding");
			}
			if (obind == null) {
				obind = xtop.elem("GenericFieldEditor");
			}
			if (obind == null) {
				obind = xtop.elem("SetpointFieldEditor");
			}
		return obind;
	}
   
	/**
	 * Matches the escaped slot form that Row(BControlPoint) stores: a proxy short name of Zone
	 * Temp escapes to Zone$20Temp, so an ord segment Zone$20Temp is found.
	 */
	private final boolean findNameInDatabase(String dbName) {
		Row key = new Row(dbName);	
		return rows.contains(key);
	}

	/**
	 * Returns the attribute trimmed, or the trimmed default when the attribute is absent.
	 */
	private final String getAttribute(XElem xtop, String attribute, String dfault) {
		String value = "";
		value = xtop.get(attribute, dfault).trim();		
		return value;
	}

  /**
   * Picks the output by page suffix, as cleanUnusedPointsFromGraphic does. When missingFolder is false it
   * writes to path+gnum under graphicHome. When missingFolder is true it writes through the file handle
   * recorded by the copy.
   */
  private final void updateGraphicPxFile(String path, boolean missingFolder, String dialogType, String gnum)
	{
		BIFile bof = null;
		int x2 = gnum.indexOf("2");
		int x3 = gnum.indexOf("3");
		if (dialogType.equals("G")) {
			if (x2 >= 0) {
				bof = graphicbof2;
			} else if (x3 >= 0) {
				bof = graphicbof3;
			} else {
				bof = graphicbof;
			}
		} else {
			if (x2 >= 0) {
				bof = hxbof2;
			} else if (x3 >= 0) {
				bof = hxbof3;
			} else {
				bof = hxbof;
			}
		}
		XWriter w = null;
		try {
			// With missingFolder false the page goes to graphicHome, matching where the cleaner
			// read it; otherwise it goes through the handle recorded by the copy.
			if (!missingFolder) {
				File graphicFile = new File(graphicHome, path + gnum);
				w = new XWriter(graphicFile);
			} else {
				w = new XWriter(bof.getOutputStream());
			}
			w.prolog();
			graphicRoot.write(w);
			w.close();
		} catch (Exception e) {
			e.printStackTrace();
			// The writer is closed again after a failure; a second failure is only printed.
			if (w != null) {
				try {
					w.close();
				} catch (Exception ce) {
					ce.printStackTrace();
				}
			}
		}
	}	


   /**
    * True when the object is a component with at least one direct child that is a control point;
    * any other object gives false.
    */
   public boolean hasPointsInDatabase(BObject obj) 
   {
      boolean del = false;
      if (obj instanceof BComponent)
      {
         BComponent comp = (BComponent)obj;
         String sclas = "[Ljavax.baja.control.BControlPoint;";
         Class clas = controlPointClassCache; if( clas == null ) clas = controlPointClassCache =
               loadClass(sclas, false);
         BValue[] aval = (BValue[])comp.getChildren(clas);
         if (aval.length > 0)
            del = true;
      }
      return del;
   }
   
	/**
	 * Finds the point extension: for a device, the last BPointDeviceExt among its extensions; for
	 * a folder, its device extension. When an extension is found, rows is replaced with one Row
	 * per point and the count is returned. With no extension the method returns 0 and rows keeps
	 * its old value.
	 */
	public int getPointsFromDatabase(BObject obj) {
      BPointDeviceExt ext = null;
      if (obj instanceof BDevice)
      {
         BDevice device = (BDevice)obj;
         BDeviceExt[] deviceExts = device.getDeviceExts();
         for(int i=0; i<deviceExts.length; i++) {
            BDeviceExt de = deviceExts[i];
            if( de instanceof BPointDeviceExt )
            {
               ext = (BPointDeviceExt) de;
            }
         }
      }
      else if (obj instanceof BPointDeviceExt)
      { 
         ext = (BPointDeviceExt)obj;
      }
      else if (obj instanceof BPointFolder)
      { 
         BPointFolder folder = (BPointFolder)obj;
         ext = (BPointDeviceExt)folder.getDeviceExt();
      }

		int nbJ = 0;
      if (ext != null)
      {
   		BControlPoint cp[] = ext.getPoints();
         String sclas = "[Lcom.rennovio.jciFxDriver.BJciDeviceMixIn$Row;";
         Class clas = rowClassCache; if( clas == null ) clas = rowClassCache =
               loadClass(sclas, false);
         rows = new Array(clas);        
         nbJ = cp.length;
         for (int i= 0; i < nbJ; i++) {
            BControlPoint cP = cp[i];
            Row row = new Row(cP);
            rows.add(row);
         }
      }
      return nbJ;
   }

   /**
    * Relies on getPointsFromDatabase having just refilled rows, so the count and the rows match.
    */
   public void updateActionMenus(BDevice devObj){
      int nbPoints = getPointsFromDatabase(devObj);
      for (int i = 0 ; i < nbPoints; i++) {
         Row row = (Row)rows.get(i);
         BControlPoint cP = row.point;
         String type = row.niagaraType;
         setUpActionMenu(cP, type, cP.getFacets());
      }
   }
   
   
   /**
    * Folder form: the points come from the folder's device extension.
    */
   public void updateActionMenus(BPointFolder ext){
      int nbPoints = getPointsFromDatabase(ext);
      for (int i = 0 ; i < nbPoints; i++) {
         Row row = (Row)rows.get(i);
         BControlPoint cP = row.point;
         String type = row.niagaraType;
        setUpActionMenu(cP, type, cP.getFacets());
      }      
   }
   
   public void doneWithUpdateActionMenus() {
      rows = null;
   }

   /**
    * Resolves the resource and library files to local paths for later parsing. Returns false when
    * the resource ord is NULL or the resource cannot be found as a local file; a missing library
    * only adds a status message. Only runtime exceptions are caught, including the one raised for
    * a store that is not a BLocalFileStore.
    */
   public boolean checkIfParseOk()
   {
      boolean parseOk = true;
      boolean hasLibFile = true;
      if (getResourceFile() == BOrd.NULL)
      {
         parseOk = false;
      }
      else
      {
         BResourceFileInformation info = getResourceFileInfo();
         info.loadSlots();
         info.lease();
         String resFile = getResourceFile().toString();
         String libFile = getSystemLibraryFile().toString();
         // A library ord that prints as null counts as absent, so slifn and slbif stay null
         // without an error.
         if (libFile.equals("null"))
            hasLibFile = false;
         // Library ords without a "file:" scheme get "file:/", so "x/lib.xml" becomes
         // "file:/x/lib.xml".
         if (hasLibFile && (libFile.indexOf("file:") < 0))
            libFile = "file:/" + libFile;
         try {
            bif = (BIFile) BOrd.make(resFile).resolve().get();
            ifn = ((BLocalFileStore) bif.getStore()).getLocalFile().toString();
         } catch (RuntimeException e) {
            e.printStackTrace();
            System.out.println("error in getting resource file");
            ifn = null;
            bif = null;
         }
         try {
            if (hasLibFile)
            {
               slbif = (BIFile) BOrd.make(libFile).resolve().get();
               slifn = ((BLocalFileStore) slbif.getStore()).getLocalFile().toString();
            }
            else
            {
               slifn = null;
               slbif = null;
            }
         } catch (RuntimeException e) {
            e.printStackTrace();
            System.out.println("error in getting library file");
            setParseStatus(lex.getText("fxDriverDevice.nolibfile") + ' ' + getParseStatus());
            slifn = null;
            slbif = null;
         }
         if (ifn == null)
            parseOk = false;
      }
      return parseOk;
   }
   
   /**
    * Clears the page handles, folder and tree; pages 2 and 3 cannot be cleaned afterwards until
    * they are copied again.
    */
   public void doneWithGraphicClean()
	{
      graphicbof = null;
      graphicbof2 = null;
      graphicbof3 = null;
      hxbof = null;
      hxbof2 = null;
      hxbof3 = null;
      graphicHome = null;
      graphicRoot = null;
	}
   
	/**
	 * Returns an empty name on every call.
	 */
	public String getLibConfigFileName() {
		String libFileName = "";
		return libFileName;
	}
   
	public String getIfn() {
		return ifn;
	}

	public BIFile getBif() {
		return bif;
	}

	public String getSlifn() {
		return slifn;
	}

	public BIFile getSlbif() {
		return slbif;
	}

	/**
	 * Looks up the system type by the lower-cased name without version, then by the name with
	 * version, and falls back to Other; the result is trimmed. A null name counts as empty, so a
	 * name missing from the map together with a null version gives Other.
	 */
	public String getSystemType(String sysNoVer, String sysVer) {
		String fallback = "Other";
		String sysType = "";
		String sysTypeTemp1 = "";
		if (appToSystemMap == null){
			appToSystemMap = new JciAppToSystemHashMap(this.getNavOrd());
		}
		if (sysNoVer == null)
			sysNoVer = "";
		sysTypeTemp1 = (String) appToSystemMap.get((sysNoVer.toLowerCase()));
		if ((sysTypeTemp1 == null) || (sysTypeTemp1.length() == 0)) {
			if (sysVer == null)
				sysVer = "";
			sysTypeTemp1 = (String) appToSystemMap.get((sysVer.toLowerCase()));
		}
		if ((sysTypeTemp1 == null) || (sysTypeTemp1.length() == 0)) {
			sysTypeTemp1 = fallback;
		}
		sysType = sysTypeTemp1.trim();
		
		return sysType;
	}
	
	/**
	 * Same lookup, but a map built on this first call is built from modOrd; an existing map is
	 * reused as it is.
	 */
	public String getSystemType(String sysNoVer, String sysVer, BOrd modOrd) {
		String fallback = "Other";
		String sysType = "";
		String sysTypeTemp1 = "";
		if (appToSystemMap == null){
			appToSystemMap = new JciAppToSystemHashMap(modOrd);
		}
		if (sysNoVer == null)
			sysNoVer = "";
		sysTypeTemp1 = (String) appToSystemMap.get((sysNoVer.toLowerCase()));
		if ((sysTypeTemp1 == null) || (sysTypeTemp1.length() == 0)) {
			if (sysVer == null)
				sysVer = "";
			sysTypeTemp1 = (String) appToSystemMap.get((sysVer.toLowerCase()));
		}
		if ((sysTypeTemp1 == null) || (sysTypeTemp1.length() == 0)) {
			sysTypeTemp1 = fallback;
		}
		sysType = sysTypeTemp1.trim();
		
		return sysType;
	}
	
   /**
    * Hides emergency and set actions on writable enum, numeric and boolean points and relabels
    * them through displayNames. A default name map is added first when the point has none, and
    * other point types get only that map. Boolean points also relabel active and inactive as the
    * overrideTo text followed by the friendly trueText or falseText facet.
    */
   public void setUpActionMenu(BControlPoint cP, String type, BFacets facets)
   {
      BValue v = cP.get("displayNames");
      BNameMap names;
      if (v == null)
      {
         names = BNameMap.DEFAULT;
         cP.add("displayNames", names, 261);
      }
      else
      {
         names = (BNameMap)v;
      }

      if (type.equals("EnumWritable"))
      {
         Action aEmergencyOverride = cP.getAction("emergencyOverride");
         Action aEmergencyAuto = cP.getAction("emergencyAuto");
         Action aSet = cP.getAction("set");
         if (aEmergencyOverride != null)
            cP.setFlags(aEmergencyOverride, Flags.HIDDEN);
         if (aEmergencyAuto != null)
            cP.setFlags(aEmergencyAuto, Flags.HIDDEN);
         if (aSet != null)
         {
            cP.set("displayNames", 
                  BNameMap.make(names, "set", lex.getText("jciDeviceMixin.setFallback")));
            cP.setFlags(aSet, Flags.HIDDEN);
         }
      }
      else if (type.equals("NumericWritable"))
      {
         Action aEmergencyOverride = cP.getAction("emergencyOverride");
         Action aEmergencyAuto = cP.getAction("emergencyAuto");
         Action aSet = cP.getAction("set");
         if (aEmergencyOverride != null)
            cP.setFlags(aEmergencyOverride, Flags.HIDDEN);
         if (aEmergencyAuto != null)
            cP.setFlags(aEmergencyAuto, Flags.HIDDEN);
         if (aSet != null)
         {
            cP.set("displayNames", 
                  BNameMap.make(names, "set", lex.getText("jciDeviceMixin.setFallback")));
            cP.setFlags(aSet, Flags.HIDDEN);
         }
      }
      else if (type.equals("BooleanWritable"))
      {
         Action aEmergencyActive = cP.getAction("emergencyActive");
         Action aEmergencyInactive = cP.getAction("emergencyInactive");
         Action aEmergencyAuto = cP.getAction("emergencyAuto");
         Action aSet = cP.getAction("set");
         Action aActive = cP.getAction("active");
         Action aInactive = cP.getAction("inactive");
         if (aEmergencyActive != null)
            cP.setFlags(aEmergencyActive, Flags.HIDDEN);
         if (aEmergencyInactive != null)
            cP.setFlags(aEmergencyInactive, Flags.HIDDEN);
         if (aEmergencyAuto != null)
            cP.setFlags(aEmergencyAuto, Flags.HIDDEN);
         if (aSet != null)
         {
            // Each new map is built from the one before, so the set, active and inactive names add
            // up in one map.
            names = BNameMap.make(names, "set", lex.getText("jciDeviceMixin.setFallback"));
            cP.set("displayNames", names);
            cP.setFlags(aSet, Flags.HIDDEN);
         }
         if (aActive != null)
         {
            String description = TextUtil.toFriendly(facets.getFacet("trueText").toString());         
            names = BNameMap.make(names, "active", lex.getText("jciDeviceMixin.overrideTo") + ' ' + description);
            cP.set("displayNames", names);
         }
         if (aInactive != null)
         {
            String description = TextUtil.toFriendly(facets.getFacet("falseText").toString());         
            cP.set("displayNames", 
                  BNameMap.make(names, "inactive", lex.getText("jciDeviceMixin.overrideTo") + ' ' + description));         
         }
      }
   }
   
   /**
    * Handler for fieldResourceFileChanged; its body is empty.
    */
   public void doFieldResourceFileChanged() {
   }

   /**
    * Builds multi-line text of the main settings for printing, with each entry starting on a new
    * line.
    */
   public String printContents()
   {
      StringBuffer s_buf = new StringBuffer();  // the printable content
      
      s_buf.append("\n   Resource: ");
      s_buf.append(getResourceFile());
      s_buf.append("\n   SysLib  : ");
      s_buf.append(getSystemLibraryFile());
      s_buf.append("\n   SysType : ");
      s_buf.append(getSystemTypeOverride());
      s_buf.append("\n   System Of Units : ");
      s_buf.append(getSystemOfUnits());            
      s_buf.append("\n   Com Grph: ");
      s_buf.append(getUseExistingGraphicFile());
      s_buf.append("\n   New Gph?: ");
      s_buf.append(getCreateNewGraphicFile());
      s_buf.append("\n   Clean Gph? : ");
      s_buf.append(getCleanGraphic());
      s_buf.append("\n   Update Act? : ");
      s_buf.append(getUpdateActionMenus());

      
      return s_buf.toString(); // return the printable content
   }
   
   /**
    * Maps the graphics type to a base folder; since getDefaultFromPreferences gives only 0 or 1,
    * the result is one of the two bases.
    */
   public String getGraphicsDirectoryRoot()
   {
      String graphicsDirectoryRoot = null;
      int defaultFromPreferences = getDefaultFromPreferences(this.getResourceFileInfo().getGraphicsType());
      if (defaultFromPreferences == CLASSIC_GRAPHICS_TYPE)
      {
         graphicsDirectoryRoot = CLASSIC_GRAPHICS_DIR_BASE;
      }
      else if (defaultFromPreferences == NEW_37_GRAPHICS_TYPE)
      {
         graphicsDirectoryRoot = NEW_37_GARPHICS_DIR_BASE;
      }
      return graphicsDirectoryRoot;
   }
   
   /**
    * Compares the type text with the lexicon's classic and new names; null or any other text means
    * the new type.
    */
   public int getDefaultFromPreferences(String graphicsType)
   {
      int graphicsTypePref = NEW_37_GRAPHICS_TYPE;
      if (graphicsType != null)
      {
         if (graphicsType.equals(lex.getText("defaultgraphic.classic")))
            graphicsTypePref = CLASSIC_GRAPHICS_TYPE;
         else if (graphicsType.equals(lex.getText("defaultgraphic.new")))
            graphicsTypePref = NEW_37_GRAPHICS_TYPE;
      }
      return graphicsTypePref;
   }
   
   /**
    * Load specified Java class. Error is wrapped.
    */
   static Class loadClass(String classname, boolean array)
   {
      // Class.forName loads the array class named by a descriptor such as [Lpkg.Cls; and, with
      // array false, its component type, the element class, is returned. A missing class becomes a
      // NoClassDefFoundError.
      try
      {
         Class clas = Class.forName(classname);
         if (!array) clas = clas.getComponentType();
         return clas;
      }
      catch(ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Resets the file, handle, flag and map fields; the constructor calls it.
    */
   private final void initFields()
   {
      ifn = null;
      bif = null;
      slifn = null;
      slbif = null;

      graphicbof = null;
      graphicbof2 = null;
      graphicbof3 = null;
      hxbof = null;
      hxbof2 = null;
      hxbof3 = null;

      updateGraphic = false;
      updatePtMgr = false;

      librarygraphicfiles = null;
   }
   
   public BJciDeviceMixIn()
   {
      initFields();
   }
   
   /**
    * One control point as cleaning and menu updates see it. Rows compare equal by legalShortName
    * alone, and the contains lookup in findNameInDatabase depends on that.
    */
   class Row   
   {   
      BControlPoint point;
      BProxyExt proxyExt;
      String shortName;
      String legalShortName;
      String niagaraType;
      
      /**
       * Search key: the name is taken as the escaped slot form and shortName is its unescaped
       * text, while point and proxy stay null.
       */
      Row(String name)
      {
         point = null;
         proxyExt = null;
         shortName = SlotPath.unescape(name);
         this.legalShortName = name;
      }
      
      public boolean equals(Object obj)
      {
         boolean rc = false;
         if (obj instanceof Row) 
         {
            Row that = (Row)obj;
            if (this.legalShortName.equals(that.legalShortName))
               rc = true;
         }
         return rc;
      }
      
      public String getLegalShortName() {
         return legalShortName;
      }
      
      public String toString()
      {
         return shortName + ' ' + legalShortName;
      }
      
      /**
       * Reads the proxy extension's shortName property reflectively and escapes it into
       * legalShortName when present; otherwise the slot name of the proxy's parent, the point, is
       * used. Writable types are tested before their point base types because each writable class
       * extends the matching point class. setUpActionMenu keys on the resulting type text.
       */
      Row(BControlPoint cP)
      {
         point = cP;
         proxyExt = (BProxyExt)cP.getProxyExt();
         BValue value = (BValue)ReflectUtils.getPropertyValue(proxyExt, "shortName");
         if (value != null)
         {
            legalShortName = SlotPath.escape(value.toString());
         }
         else
         {
            legalShortName = proxyExt.getParent().getName();
            shortName = SlotPath.unescape(legalShortName);
         }
         if( cP instanceof BEnumWritable )
         {
            niagaraType = "EnumWritable";
         }
         else if( cP instanceof BEnumPoint )
         {
            niagaraType = "EnumPoint";
         }
         else if( cP instanceof BNumericWritable )
         {
            niagaraType = "NumericWritable";
         }
         else if( cP instanceof BNumericPoint )
         {
            niagaraType = "NumericPoint";
         }
         else if( cP instanceof BBooleanWritable )
         {
            niagaraType = "BooleanWritable";
         }
         else if( cP instanceof BBooleanPoint )
         {
            niagaraType = "BooleanPoint";
         }
         else 
         {
            niagaraType = "ControlPoint";
         }

      }     
   }
  

}
