/*
 * Turns a CAF controller file into Niagara N2 proxy points on an N2 device, working with the
 * shared CAF parsing state in BJciGeneralParseCaf. startParse sets up a Controller and the work
 * collections, runs parseInitialCAFFileFormat, and then closes the readers and clears that state.
 * The parse finds the N2 slave object and builds a map from BACnet instance number to N2 region
 * and address. It turns the CAF objects that have a mapping into PCTN2Point entries, sorts them
 * and can show them in a review dialog. addProxyPoints then creates each point with its proxy
 * extension, facets and a unique name. getN2Mappings must run before the points are collected,
 * because makePoint reads N2Mappings.
 */
package com.rennovio.jciN2Parser;

import com.rennovio.jciCoreParser.BJciGeneralParseCaf;
import com.rennovio.jciCoreParser.imports.CoreMaps;
import com.rennovio.jciCoreParser.ui.BJciImportDialog;
import com.rennovio.jciCoreParser.util.CAFFileVersionComparator;
import com.rennovio.jciCoreParser.util.JciImportPoint;
import com.rennovio.jciCoreParser.util.PCTAppPoint;
import com.rennovio.jciCoreParser.util.PCTN2MappingInfo;
import com.rennovio.jciCoreParser.util.PCTN2Point;
import com.rennovio.jciCoreParser.util.PointOrderComparator;
import com.rennovio.jciFxDriver.appliance.BJCIOptions;
import com.tridium.jcin2.BJciN2BDevice;
import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.jcin2.enums.BJciN2ObjectType;
import com.tridium.jcin2.point.BJciN2ProxyExt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.baja.category.BCategoryMask;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BDimension;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;
import javax.baja.units.UnitException;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;

/**
 * BJciParseCaf parses a CAF file into N2 proxy points.
 *
 */
public class BJciParseCaf
        extends BJciGeneralParseCaf
        implements BJciParseN2File {

    // Properties
    private boolean createDevice;

    /**
     * Controller type label; initDefaults sets it to "VND" and getControllerType returns it.
     */
    private String sControllerType;
    /**
     * Built fresh by each startParse call. It holds the device that receives the points, the list
     * of names already used and the action menu setup.
     */
    private Controller myController;
    private ImportData importData;
    private BJciN2Device n2Device;
    private BJciN2Network n2Network;
    /**
     * Set by setDeviceInfo or setN2DeviceAddress and copied into the Controller when startParse
     * begins.
     */
    private int n2DeviceAddress;
    // end properties   

    protected XElem N2SlaveObj;
    /**
     * Maps a BACnet object instance number (the instance part of a bacoid) to its
     * PCTN2MappingInfo. It is filled by getN2Mappings and set to null at the end of startParse.
     */
    public HashMap N2Mappings;

    /**
     * CAF property ids compared with the "id" attribute of property elements. getProps also uses
     * them as keys in PCTProps.
     */
    private static final String OBJECTINSTANCENUM = "75";
    private static final String DESCRIPTION = "28";
    private static final int MAX_ASHRAE_ID = 235;
    private static final String UNITS = "117";
    private static final String STATETEXT = "110";
    private static final String NUMBEROFSTATES = "74";
    /**
     * BACnet object class ids that are switched on to choose the Niagara point type and to decide
     * read-only handling.
     */
    private static final int ANALOG_VALUE = 2;
    private static final int BINARY_VALUE = 5;
    private static final int MULTI_STATE_VALUE = 19;
    private static final int ANALOG_INPUT = 0;
    private static final int ANALOG_OUTPUT = 1;
    private static final int BINARY_INPUT = 3;
    private static final int BINARY_OUTPUT = 4;
    private static final int MULTI_STATE_INPUT = 13;
    private static final int MULTI_STATE_OUTPUT = 14;
    private static final String INACTIVETEXT = "46";
    private static final String ACTIVETEXT = "4";
    private static final String DEFAULT_STATE_TEXT = "State";
    private static final int PRESENTVALUE = 85;
    /**
     * classid attribute that marks the top-level CAF object which holds the N2 mapping list.
     */
    private static final String N2_SLAVE_CLASS_ID = "246";
    @SuppressWarnings("unchecked")
    public static final Type TYPE = (Type) Sys.loadType(BJciParseCaf.class);
    /**
     * Source of the localized error and dialog texts used below.
     */
    static Lexicon lex = Lexicon.make(BJciParseCaf.class); 

    /**
     * Element classes for the pointsToAdd and conditionList arrays. Each is resolved once per
     * class load and reused by later parses.
     */
    static Class pctN2PointClass;
    static Class pctAppPointClass;

    /**
     * (non-Javadoc)
     *
     * @see javax.baja.sys.BObject#getType()
     */
    public Type getType() {
        return TYPE;
    }

    /**
     * Returns n2Device;
     */
    public BJciN2Device getN2Device() {
        return n2Device;
    }

    /**
     * Returns the n2Address.
     */
    public int getN2DeviceAddress() {
        return n2DeviceAddress;
    }

    /**
     * Returns n2Network;
     */
    public BJciN2Network getN2Network() {
        return n2Network;
    }

    /**
     * Set protocol specific arguments needed by the protocol specific parser.
     *
     * @param n2Network The N2 Network to which this file is attached.
     * @param name The Niagara N2 name of this device.
     * @param n2Address The N2 address of the device.
     */
    public void setDeviceInfo(BJciN2Network n2Network, String name, Integer n2Address) {
        // Sets both the base class network and the N2 typed copy.
        localNetwork = n2Network;
        this.n2Network = n2Network;
        this.devname = name;
        this.devAddress = n2Address;
        // n2Address must not be null, since intValue is called on it. The value is kept both as
        // the base class devAddress and as the int used for the Controller.
        this.n2DeviceAddress = n2Address.intValue();
    }

    /**
     * Sets n2Device.
     *
     * @param n2Device The n2Device to set
     */
    public void setN2Device(BJciN2Device n2Device) {
        this.n2Device = n2Device;
    }

    /**
     * Sets n2Address.
     *
     * @param n2Address The n2Address to set
     */
    public void setN2DeviceAddress(int n2Address) {
        this.n2DeviceAddress = n2Address;
    }

    /**
     * Sets n2Network.
     *
     * @param n2Network The n2Network to set
     */
    public void setN2Network(BJciN2Network n2Network) {
        this.n2Network = n2Network;
    }

    /**
     * Add any needed links for this device
     */
    public void addLinks() {
    }

    /**
     * Returns "VND" unless a subclass or other code changes the field.
     */
    public String getControllerType() {
        return sControllerType;
    }

    /**
     * checkMatchOnDeviceAndFileType checks that the device and file
     * match in properties.
     *
     * @return 0 if the device matches, 1 otherwise
     */
    public int checkMatchOnDeviceAndFileType() {

        // A null localDevice means the parse will create the device, so there is nothing to
        // compare and the result stays 0.
        int errorCode = 0;
        if (localDevice != null) {
            // Only a BJciN2ODevice that is not a BJciN2BDevice is accepted. Any other existing
            // device type gives 1 and logs the mismatch text.
            if ((localDevice instanceof BJciN2BDevice) || !(localDevice instanceof BJciN2ODevice)) {
                errorCode = 1;
                logError(lex.getText("parseCAF.mismatchDeviceType"));
            }
        }

        return errorCode;

    }

    /*
     * startParse is part of the interface so it has to do a bit more than
     * parseInitialCAFFileFormat.
     * 
     */
    public int startParse() { //Standard way of startng parse.
        // Result codes are 0 for success, -1 when the CAF file was not accepted or no points were
        // found, and -2 for a bad library file given by path.
        int status = 0;

        if (!cafFileOk) {
            return -1;
        }

        // The Controller is configured before any point is built, because addProxyPoints reads its
        // device and name list.
        myController = new Controller();
        myController.setN2Network((BJciN2Network) getNetwork());
        myController.setN2DeviceName(getDeviceName());
        myController.setN2DeviceAddress(getN2DeviceAddress());

        //fixed device type
        myController.setDeviceType(5);

        // With no existing device, the Controller creates one and createDevice records that.
        // Otherwise the existing device is cast to BJciN2Device and receives the points.
        if (localDevice == null) {
            BJciN2Device newDevice = myController.createN2Device();
            createDevice = true;
            myController.setN2Device(newDevice);
        } else {
            myController.setN2Device((BJciN2Device) localDevice);
        }

        if (pctN2PointClass == null) {
            // Loading the array class name with arrayClass false returns its component type, here
            // PCTN2Point itself. That class is the element type of pointsToAdd.
            pctN2PointClass = classForName("[Lcom.rennovio.jciCoreParser.util.PCTN2Point;", false);
        }
        pointsToAdd = new Array(pctN2PointClass);

        if (pctAppPointClass == null) {
            pctAppPointClass = classForName("[Lcom.rennovio.jciCoreParser.util.PCTAppPoint;", false);
        }
        conditionList = new Array(pctAppPointClass);

        // These maps are rebuilt for each parse. processObj fills allBacoids, and both maps are
        // read later for condition and control sequence checks.
        controlSeqBacoids = new HashMap();
        allBacoids = new HashMap();
        getControlSeqBlockList();

        try {
            // Only parse version 0 is handled. For any other version, status stays 0 and no points
            // are added.
            if (parseVersion == 0) {
                status = parseInitialCAFFileFormat();  //initial version of algorithm
            }
        } finally {
            //close down reader streams
            if (xparSysLibFile != null) {
                // The finally block closes both readers even when the parse throws.
                xparSysLibFile.close();
            }

            if (xparCAFFile != null) {
                xparCAFFile.close();
            }
        }

        // Drops the parsed XML trees and the work collections after the parse, so a parser object
        // does not keep them between runs.
        cafRoot = null;
        syslibRoot = null;
        seqObj = null;
        N2SlaveObj = null;

        if (pointsToAdd != null) {
            pointsToAdd.clear();
        }

        controlSeqBacoids.clear();

        if (N2Mappings != null) {
            N2Mappings.clear();
        }

        if (allBacoids != null) {
            allBacoids.clear();
        }

        pointsToAdd = null;
        controlSeqBacoids = null;
        N2Mappings = null;
        allBacoids = null;

        return status;
    }

    /**
     * The library check runs first. After that, N2Mappings must exist before getPCTPoints, because
     * makePoint drops any object without a mapping.
     */
    public int parseInitialCAFFileFormat() {

        boolean myStatus;

        //get bacnet lib file and set version of lib
        //this only sets up point condition info
        if (verifySysLibFile() == false)
        {
            //only an error if a library path was given
            if (sysLibFilePath.length() != 0) {
                // Reached only when a library path was given but could not be verified. An empty
                // path means no library is used and parsing goes on.
                logError(lex.getText("parseCAF.badLibraryFile"));//log that the file is bad
                return -2;  //file problem stop processing this file.
            }
        }

        // Sets the application group from the CAF content before the point list is selected.
        setAppGroupFromCAF();

        // Without the N2 slave object the file is not treated as an N2 CAF, so a mismatch is
        // logged and -1 returned.
        N2SlaveObj = getN2SlaveObj(cafRoot);
        if (N2SlaveObj != null) {
            N2Mappings = getN2Mappings(N2SlaveObj);
            // getPCTPoints fills pointsToAdd and reports whether the point selection succeeded. A
            // false result ends the parse with -1 and nothing is added.
            myStatus = getPCTPoints();  //selects main list of points for import
            System.out.println("number of points to add is " + pointsToAdd.size());
            if (myStatus == true) {
                // The units are determined before addPoints runs, so they are in place when the
                // points are created.
                UnitsOfMeasure = determineUnitsOfMeasure(); 
                addPoints();
                // parseComplete runs only after every point has been added.
                myController.parseComplete();    //only called if everything was ok
                return 0;
            } else {
                return -1;
            }
        } else {
            logError(lex.getText("parseCAF.filemismatch"));
            return -1;
        }

    }

    //collects points from the object instance number properties of an object
    protected boolean processObj(XElem myObj) {

        // Scans one CAF object for its instance number property and adds a point for it when the
        // class is fixed and a mapping exists. Returns true only if at least one point was added.
        XElem curElem;
        int i = 0;
        String sTmp, sId;
        int bacnetClassId;
        String objectInstanceNumber;
        int icount = 0;
        boolean result = false;

        for (i = 0; i < myObj.elems().length; i++) {
            curElem = myObj.elems()[i];
            sId = null;

            if (curElem.name() != null) {
                if (curElem.name().equals("property")) {
                    sId = curElem.get("id");
                    if (sId != null) {
                        // Only the object instance number property (id 75) is used here. Other
                        // properties of the object are read later by makePoint and getProps.
                        if (sId.equals(OBJECTINSTANCENUM)) {
                            sTmp = getPropertyData(curElem, 5, -1, true);  //object instance num

                            // The bacoid text holds a class id and an instance number;
                            // getBacoidPieces returns the class part when its flag is true and the
                            // instance part when it is false.
                            bacnetClassId = Integer.parseInt(getBacoidPieces(sTmp, true));
                            objectInstanceNumber = getBacoidPieces(sTmp, false);  //object instance num only
                            // Every instance number is recorded, including those that make no
                            // point, so that condition handling can look them up later.
                            allBacoids.put(objectInstanceNumber, objectInstanceNumber);//load for condition handling later
                            if (isFixed(bacnetClassId)) {
                                // makePoint returns null for objects that have no N2 mapping, or
                                // that are neither writable nor hardware. Such objects are skipped
                                // and not counted.
                                PCTN2Point newPoint = makePoint(myObj, sTmp);
                                if (newPoint != null) {
                                    pointsToAdd.add(newPoint);
                                    ++icount;
                                }
                            }
                        } // end objectinstancenum
                    } // end if sId != null
                } // end element name equals property
            } // end if element name != null
        } // end for each property in this object

        if (icount > 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Builds one candidate point from a CAF object and its bacoid text. Returns null unless
     * N2Mappings holds the object's instance number and the object is writable or of a hardware
     * class.
     */
    private final PCTN2Point makePoint(XElem myObj, String objectInstance) {  //deals with points

        PCTN2Point nn = null;
        XElem curElem;
        String objName = null;
        String objectType = "";
        Object oValue;
        boolean writable = false;

        String classid = myObj.get("classid");
        String objectid = myObj.get("objectid");

        boolean isHardware = isHardwareClass(classid);

        PCTN2MappingInfo mappingInfo = null;

        for (int i = 0; i < myObj.elems().length; i++) {
            curElem = myObj.elems()[i];
            String sId = curElem.get("id");

            if (sId != null) {
                // Property 2390 gives the point name, 28 gives the description text, and 3807
                // gives the writable flag, which is true only when its data reads "true".
                if (sId.equals("2390")) {  //ID
                    objName = getPropertyData(curElem, 0, -1, true);
                }

                if (sId.equals("28")) //description
                {
                    objectType = getPropertyData(curElem, 0, -1, true);
                }
                if (sId.equals("3807")) {//writable
                    oValue = getPropertyData(curElem, 2, -1, true);
                    if ((oValue.toString()).equals("true")) {
                        writable = true;
                    }
                }
            }

            // The mapping is looked up by the instance number part of the bacoid, which is the
            // same key that getN2Mappings uses.
            mappingInfo = (PCTN2MappingInfo) N2Mappings.get(getBacoidPieces(objectInstance, false));
        }

        if (objName == null) {
            // Fallback name built from the class and object ids. For example, classid "526" and
            // objectid "12" give "526_12".
            objName = new StringBuffer().append(classid).append('_').append(objectid).toString();
        }

        if ((mappingInfo != null) && (objName != null) && (writable || isHardware)) {
            nn = new PCTN2Point(objName);
            nn.description = objectType;
            nn.setIsHardware(isHardware);
            nn.classid = classid;
            nn.objectid = objectid;
            // PCTProps holds the property data by id. The facet builders read it later for state
            // texts, units and library references.
            nn.PCTProps = getProps(myObj);
            nn.bacNetClassId = getBacoidPieces(objectInstance, true);
            nn.bacNetInstanceNumber = getBacoidPieces(objectInstance, false);

            //add the property and add the  mapping info
            if (nn.getBacNetProperty() == 0) //0 value is not valid
            {
                // A BACnet property of 0 is replaced by present value (85).
                nn.setBacNetProperty(PRESENTVALUE);
            }

            // The N2 region and point address come from the mapping entry. addProxyPoints later
            // writes them into the proxy extension.
            nn.associatedProp = mappingInfo.getBACnetProperty();
            nn.currentN2Region = mappingInfo.getN2Region();
            nn.currentN2ObjNumber = mappingInfo.getN2PtAddress();

        }
        return nn;
    }

    /**
     * Class ids up to 235 count as fixed. For example, 2 (analog value) passes and 500 does not,
     * so processObj builds no point for class 500.
     */
    private final boolean isFixed(int cID) {
        boolean result = false;

        if (cID <= MAX_ASHRAE_ID) {
            result = true;
        }
        return result;
    }

    //handles N2 specific addPoints
    //this one has pctProperties
    public void addPoints() {
        // Validates the collected points, sorts them, lets the user review them if enabled, and
        // adds the valid ones to the device.
        int ptslen = pointsToAdd.size();
        XElem syslibObjects = null;
        boolean ok = true;

        XElem syslibRootElems[];

        if (useSysLibFile) {  //get point type to create based on system library
            syslibRootElems = syslibRoot.elems();
            for (int i = 0; i < syslibRootElems.length; i++) {
                // Keeps the "Objects" element of the system library. If there are several, the
                // last one wins.
                if (syslibRootElems[i].name().equals("Objects")) {
                    syslibObjects = syslibRootElems[i];

                }
            }
        }

        Object[] ptsToAdd = new Object[ptslen];
        PointOrderComparator ptcomp = new PointOrderComparator();

        for (int i = 0; i < ptslen; i++) {
            PCTAppPoint pt = (PCTAppPoint) pointsToAdd.get(i);

            if (useSysLibFile) {
                // With a library, checkPointWithLibraryRetry decides whether the point may be
                // added. Without one, ok is never changed, so every point is marked valid.
                ok = checkPointWithLibraryRetry(pt, syslibObjects);
            } else {
                pt.setValidAdd(ok);
            }

            ptsToAdd[i] = pt;
        } //end for pointslen

        // Sorting happens before the review dialog, so its rows and the final add loop follow
        // PointOrderComparator order.
        Arrays.sort(ptsToAdd, ptcomp);

        // The review only happens when a UI shell is present and the review option is on.
        // Otherwise the points are added as collected.
        if (shell != null  ) {
            if (BJCIOptions.make().getReviewPointsOnImport()) {
                System.out.println("review points is true");
                constructImportPointRows(ptsToAdd);
                System.out.println("number of import points is "+importPointrows.size());

                // The dialog gets this parser so it can read the rows built just above.
                BJciImportDialog dlg = new BJciImportDialog(shell, lex.getText("JciImportManager.reveiwPoints")+devname, true);
                dlg.setParser(this);
                System.out.println("before do dialog testing is "+testing);

                dlg.setBoundsCenteredOnScreen();  //need to do this in SWT
                dlg.open();
 
                System.out.println("after do dialog testing is "+testing+" and dialog result is "+dlg.dialogResult);

                // Only a result of 1 applies the user's edits. Any other result keeps the points
                // as validated.
                if (dlg.dialogResult == 1) {
                    System.out.println("dialog result is ok");
                    updatedPoints = dlg.getUpdatedPoints();
                    System.out.println("length of updated points is "+updatedPoints.size()+" first point is "+updatedPoints.get(0).toString());
                    // Works on the same sorted array, so the add loop below sees the edits.
                    ptsToAdd = updatePointArray(ptsToAdd);
                }
            } else {
                System.out.println("review points false");
            }


        }

        //loop for  existing add
        for (int i = 0; i < ptslen; i++) {
            // Points that fail library validation or are unchecked in the review are skipped.
            PCTN2Point newPoint = (PCTN2Point) ptsToAdd[i];
            if (newPoint.getValidAdd() == true) {
                addProxyPoints(newPoint);
            }

        } //end for ptslen(main add point loop)
    } // end public void addPoints

    //builds the rows shown in the review dialog
    private final void constructImportPointRows(Object[] ptsToAdd) {
        for (int i = 0; i < ptsToAdd.length; i++) {
            PCTN2Point pt = (PCTN2Point) ptsToAdd[i];
            boolean addCheck = pt.getValidAdd();
            String pointType = determineNiagaraTypeAsString(pt);
            // One row for each point in array order. The name, the type part and the read-only
            // part come from determineNiagaraTypeAsString, and the check box from the valid flag.
            JciImportPoint px = new JciImportPoint(pt.currentname, onlyTypePart(pointType), onlyRWPart(pointType), addCheck);
            importPointrows.add(px);
        } //end for
        // Marker text shown in the dialog debug output once the rows are built.
        testing = "did rows";

    }

    private final Object[] updatePointArray(Object[] initialPoints) {
        
       Object[] updatedArray = null;
       // The rows are rebuilt from the sorted array, so row i matches point i and the dialog's
       // updatedPoints entry i. updatedPoints must have at least as many entries as there are
       // rows.
       importPointrows.clear();  
       System.out.println("importPointrows length is "+importPointrows.size());
       constructImportPointRows(initialPoints);  ///now update the points. This needs to be symmetrical.
       JciImportPoint initialPt=null;
       JciImportPoint updatedPt=null;
       PCTN2Point orig;
       //updatedPoints is from dialog
       for (int i=0; i<importPointrows.size(); i++) {
           initialPt = (JciImportPoint) importPointrows.get(i);
           updatedPt = (JciImportPoint) updatedPoints.get(i);
           // Uses JciImportPoint equality. Rows the user did not change leave their point as it
           // is.
           if (initialPt.equals(updatedPt)) { //equality in JciImportPoint
               //do nothing
           } else {  //unequal so update pointsToAdd
                System.out.println("comparing initial pt "+initialPt.toString()+" to updated point "+updatedPt.toString());

               orig = (PCTN2Point)initialPoints[i];
               System.out.println("orig point is "+orig.toString());
               // The point object is changed in place and stored back at the same index.
               initialPoints[i] = modifyPointInPointsToAdd(updatedPt,orig);
               System.out.println("updated point is "+((PCTN2Point) initialPoints[i]).toString());
           }
       }
       updatedArray = initialPoints;
       return updatedArray;
    }
    
     //based on results from the review dialog
    private final PCTN2Point modifyPointInPointsToAdd(JciImportPoint updatedPoint,PCTN2Point pt) {
       
       // Changes the original point rather than a copy. A renamed point takes the dialog name, and
       // a type or read-only change sets updatedPointType.
       PCTN2Point targetPoint = pt;
       
       String strPointName = updatedPoint.name;
       String strPointType = updatedPoint.niagaraPointType;
       boolean importEnabled = updatedPoint.importEnabled;
       boolean readonly = updatedPoint.readOnly;
       
  
       if (!(strPointName.equals(pt.currentname))) {
           targetPoint.currentname = strPointName;
       }
       String type = determineNiagaraTypeAsString(pt);
       // A changed type part, or a read-only part that differs from the dialog, sets
       // updatedPointType. addProxyPoints then builds the point from that string and skips the
       // facets.
       if (!onlyTypePart(type).equalsIgnoreCase(strPointType) || onlyRWPart(type) != readonly) {
           targetPoint.updatedPointType = strPointType;
       }
       
       // setReadonly is called only when the dialog's read-only flag differs from the point's.
       if (pt.getReadonly()==updatedPoint.readOnly) {
           targetPoint.updatedReadOnly = false;
       }  else {
           targetPoint.updatedReadOnly = true;
           targetPoint.setReadonly(readonly);
       }
       // After this line, updatedReadOnly equals the dialog's read-only flag, whatever the branch
       // above set.
       targetPoint.updatedReadOnly = readonly;
       // An unchecked row sets validAdd to false, which stops the add loop from creating the
       // point.
       targetPoint.validAdd = importEnabled;
       
       return targetPoint;
        
    }
    
   
//derive point type portion of informative string
    private final String determineNiagaraTypeAsString(PCTN2Point pt) {
        String niagaraPointType = null;

        // Called first because it can change the point's read-only flag, which the value classes
        // use below.
        determineReadOnly(pt);  //sets readonly if needed

        // bacNetClassId must be a decimal integer string, or parseInt throws
        // NumberFormatException.
        int bacclassid = Integer.parseInt(pt.bacNetClassId);
        boolean isHardware = pt.getIsHardware();
        boolean isReadOnly = pt.getReadonly();
        // This mapping must stay in step with determineNiagaraType, because the review dialog
        // shows this string while addProxyPoints creates the real point. Both defaults give a
        // string point.
        switch (bacclassid) {

            case ANALOG_INPUT:
                niagaraPointType=("NumericPoint");
                break;
            case ANALOG_OUTPUT:
                niagaraPointType=("NumericWritable");
                break;
            // Value classes map by read-only flag. For example, class 2 with read-only set gives
            // "NumericPoint", and with it cleared gives "NumericWritable".
            case ANALOG_VALUE:
                if (isReadOnly) {
                    niagaraPointType=("NumericPoint");
                } else {
                    niagaraPointType=("NumericWritable");
                }
                break;
            case BINARY_INPUT:
                niagaraPointType=("BooleanPoint");
                break;
            case BINARY_OUTPUT:
                niagaraPointType=("BooleanWritable");
                break;
            case BINARY_VALUE:
                if (isReadOnly) {
                    niagaraPointType=("BooleanPoint");
                } else {
                    niagaraPointType=("BooleanWritable");
                }
                break;
            case MULTI_STATE_INPUT:
                niagaraPointType=("EnumPoint");
                break;
            case MULTI_STATE_OUTPUT:
                niagaraPointType=("EnumWritable");
                break;
            case MULTI_STATE_VALUE:
                if (isReadOnly) {
                    niagaraPointType=("EnumPoint");
                } else {
                    niagaraPointType=("EnumWritable");
                }
                break;
            default:
                niagaraPointType=("StringPoint");
        
        }

       return niagaraPointType;

    }  //end determine point type

    //creates the proxy point with its N2 proxy extension and adds it to the device
    protected void addProxyPoints(PCTN2Point pt) {
        // Creates one Niagara control point for a validated PCTN2Point, sets up its N2 proxy
        // extension and adds it to the device's points under a unique name.
        BFacets pf = null;
        boolean typeChanged = false;

        if (pt.updatedPointType != null) {
            typeChanged = true;
        }

        // Recomputed here because the review dialog may have changed the point since the rows were
        // built.
        determineReadOnly(pt);
        int bacclassid = Integer.parseInt(pt.bacNetClassId);

        BControlPoint newPoint;
        if (typeChanged) {
            // A type chosen in the review is built from its type string and the current read-only
            // flag. Otherwise the BACnet class decides the type.
            newPoint = determineNiagaraTypeFromString(pt.updatedPointType, pt.getReadonly());
        } else {
            newPoint = determineNiagaraType(pt, bacclassid);
        }

        String pointType = newPoint.getType().getTypeName();
        // The proxy extension is chosen by Niagara type name, such as "BooleanWritable". When none
        // is returned, the point is not set up or added.
        BJciN2ProxyExt proxyExt = myController.createN2ProxyExt(pointType);
        if (proxyExt != null) {
            // The N2 region becomes the network point type and the mapped N2 object number becomes
            // the point address.
            proxyExt.setNetworkPointType(BJciN2ObjectType.make(pt.currentN2Region));
            // checkForDupName also records the name in the Controller's list, so later points with
            // the same name get a suffix.
            String shortName = checkForDupName(pt.currentname);
            proxyExt.setShortName(shortName);
            proxyExt.setLongName(pt.description);
            proxyExt.setNetworkPointAddress(pt.currentN2ObjNumber);
            proxyExt.setProfileName(pt.originalname);
            newPoint.setProxyExt(proxyExt);

            //facets only for points whose type was not changed in the review
            if (!typeChanged) {
                pf = createFacet(pt, pointType);
            }
            if (pf != null) {
                newPoint.setFacets(pf);
            }

            // Every created point gets category mask "2".
            newPoint.setCategoryMask(BCategoryMask.make("2"), Context.commit);

            if (updateActionMenu) {
                myController.setUpActionMenu(newPoint, pointType, pf, shortName);
            }

            // The slot name is the escaped form of the unique short name. The same escaped name is
            // passed to addExtensions and used for the add.
            String escapedName = SlotPath.escape(shortName);
            addExtensions(newPoint, pt, pointType, escapedName);
            try {
                ((BJciN2ODevice) myController.getN2Device()).getPoints().add(escapedName, newPoint);
            } catch (Exception e) {
                // A failed add is printed and skipped, so the remaining points are still added.
                e.printStackTrace();
                System.out.println("error adding point " + newPoint);
            }
        }
    }

    /**
     * Chooses the facet builder from the Niagara type name. String points and any other type get
     * null, so their facets are left unset.
     */
    private final BFacets createFacet(PCTN2Point pt, String pointType) {

        BFacets pf = null;

        if (pointType.equals("EnumPoint") || pointType.equals("EnumWritable")) {
            pf = createEnumFacet(pt);
        } else if (pointType.equals("NumericPoint") || pointType.equals("NumericWritable")) {
            pf = createNumericFacet(pt);
        } else if (pointType.equals("BooleanPoint") || pointType.equals("BooleanWritable")) {
            pf = createBooleanFacet(pt);
        }

        return pf;
    }

    private final BFacets createEnumFacet(PCTN2Point pt) {
        BFacets eFacets = null;
        // createEnumRange returns null when the point has no number-of-states property, and then
        // no enum facets are made.
        BEnumRange states = createEnumRange(pt);
        if (states != null) {
            eFacets = BFacets.makeEnum(states);
        }
        return eFacets;
    }

    private final BEnumRange createEnumRange(PCTN2Point pt) {
        BEnumRange range = null;

        int count = 0;
        // State text (110), number of states (74) and the library reference (931) come from the
        // PCTProps collected by getProps.
        String stateList = (String) pt.PCTProps.get(STATETEXT);
        String numStates = (String) pt.PCTProps.get(NUMBEROFSTATES); //str
        String pointUnits = (String) pt.PCTProps.get("931");   //library references
        if (numStates == null) {//no states
        }
        else {
            // The number of states sets the size of the range. Each ordinal i gets value i, and
            // its text comes from the state list or the default.
            int numStateInt = Integer.parseInt(numStates);
            int[] vals = new int[numStateInt];
            String[] texts = new String[numStateInt];
            // The library is used only when the CAF object has no state text of its own but has a
            // library reference.
            if ((stateList == null) && (pointUnits != null)) {
                //get the state list from library
                int classId = Integer.parseInt(getEnumPieces(pointUnits, true));
                int instanceNumber = Integer.parseInt(getEnumPieces(pointUnits, false));

                stateList = findEnumUnitsInDictionary(classId, instanceNumber, numStateInt); 
            }
            if (stateList != null) {
                // The state list is colon-separated. Only the first numStates entries are used,
                // and each is made friendly and slot-escaped.
                String[] list = TextUtil.splitAndTrim(stateList, ':');
                count = (list.length < numStateInt) ? list.length : numStateInt;
                for (int i = 0; i < count; ++i) {
                    vals[i] = i;
                    texts[i] = SlotPath.escape(TextUtil.toFriendly(list[i]));
                }
            }

            //fill the remaining states with default texts
            for (int i = count; i < numStateInt; ++i) {
                // Missing texts are numbered from 1. For example, three states with list "Off:Low"
                // give texts Off, Low and State3.
                vals[i] = i;
                texts[i] = new StringBuffer().append(DEFAULT_STATE_TEXT).append(Integer.toString(i + 1)).toString();
            }

            range = BEnumRange.make(vals, texts);
        }
        return range;
    }

    private final BFacets createNumericFacet(PCTN2Point pt) {
        BFacets nFacet = null;

        // Units (117) are stored as enum data. getEnumPieces splits that data, and its true flag
        // piece is the instance here.
        String units = (String) pt.PCTProps.get(UNITS);

        // if units != null and correctly parsed, nFacet is UnitsFacet
        if (units != null) {
            int unitEnum = Integer.parseInt(getEnumPieces(units, false));
            int unitInstance = Integer.parseInt(getEnumPieces(units, true));

            //only do this if this is unitInstance 507
            if (unitInstance == MAX_ASHRAE_ID + 272) {
                //lookup string from library
                String unitString = findNumericUnitsInDictionary(unitInstance, unitEnum);
                // The library unit name is lower-cased and looked up in CoreMaps. An unmapped name
                // gives plain numeric facets.
                String temp = unitString == null ? null : (String) CoreMaps.JCI_TO_NIAGARA_UNITS_HASH_MAP.get(unitString.toLowerCase());
                if (temp != null && temp.length() > 0) {
                    UnitDatabase.getDefault();
                    BUnit tempUnit = null;
                    try {
                        // BUnit.getUnit throws UnitException for a name it does not know. In that
                        // case a unit with that name and all-zero dimension exponents is made
                        // instead.
                        tempUnit = BUnit.getUnit(temp);
                    } catch (UnitException ux) {
                        //unknown unit: create a dimensionless one with that name
                        tempUnit = BUnit.make(temp, temp, BDimension.make(0, 0, 0, 0, 0, 0, 0));
                    }

                    // Facets with a "units" key only. Every other path makes the default numeric
                    // facets.
                    nFacet = BFacets.make("units", tempUnit);
                } else {
                    nFacet = BFacets.makeNumeric();
                }

            } else {
                nFacet = BFacets.makeNumeric();
            }
        } else {
            nFacet = BFacets.makeNumeric();
        }

        return nFacet;
    }

    private final BFacets createBooleanFacet(PCTN2Point pt) {

        BFacets bFacets = null;

        // Active (4) and inactive (46) state texts come from PCTProps. Both must be present to use
        // them directly.
        String iStateText = (String) pt.PCTProps.get(INACTIVETEXT);
        String aStateText = (String) pt.PCTProps.get(ACTIVETEXT);
        String pointUnits = (String) pt.PCTProps.get("931");   //library references
        if (!((iStateText == null) || (aStateText == null))) {
            bFacets = BFacets.makeBoolean(aStateText, iStateText); //active text first, then inactive text
        } else {
            //look for boolean texts in library
            String myObjectPieces = null;
            int classId;
            int objectInstance;

            // With no direct texts, the library reference (931) is split into a class id and an
            // instance number to look up the texts.
            if ((pointUnits != null)) {
                classId = Integer.parseInt(getEnumPieces(pointUnits, true));
                objectInstance = Integer.parseInt(getEnumPieces(pointUnits, false));

                myObjectPieces = findActiveInactiveTextInDictionary(classId, objectInstance);
                if (myObjectPieces != null) {
                    // The library result is split in two: the false flag piece is the inactive
                    // text and the true flag piece is the active text.
                    iStateText = getEnumPieces(myObjectPieces, false);
                    aStateText = getEnumPieces(myObjectPieces, true);
                }

            }

            if (!((iStateText == null) || (aStateText == null))) {
                bFacets = BFacets.makeBoolean(aStateText, iStateText); //active text first, then inactive text
            } else {
                // Fallback texts used when neither the CAF object nor the library gives both state
                // texts.
                bFacets = BFacets.makeBoolean("NOTHINGTRUE", "NOTHINGFALSE");
            }
        }
        return bFacets;
    }

    /**
     * With arrayClass false and an array class name, the element type is returned. A missing class
     * is rethrown as NoClassDefFoundError.
     */
    static Class classForName(String className, boolean arrayClass) {
        try {
            Class cls = Class.forName(className);
            if (!arrayClass) {
                cls = cls.getComponentType();
            }
            return cls;
        } catch (ClassNotFoundException e) {

            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Returns the first top-level element whose classid is 246, or null if there is none. Any
     * exception during the scan also gives null.
     */
    protected XElem getN2SlaveObj(XElem root) {

        XElem n2Slave = null;

        boolean found = false;
        int i = 0;
        int propNum = root.elems().length;
        try {
            // The scan stops at the first match, so later elements with the same classid are
            // ignored.
            while (i < propNum && found == false) {
                XElem oo = root.elems()[i];
                String classid = oo.get("classid");
                i++;

                if (classid != null && classid.equals(N2_SLAVE_CLASS_ID)) {
                    found = true;
                    n2Slave = oo;
                }
            }
        } catch (Exception e) {
            System.out.println("error in getN2SlaveObj result is " + n2Slave);
            return null;
        }

        System.out.println("in getN2SlaveObj result is " + n2Slave);
        return n2Slave;
    }

    //just gets the mapping part of the n2 slave descriptor
    // returns an hashMap with bacoid as key
    public HashMap getN2Mappings(XElem n2Slave) {

        // Each entry of the list property 2331 becomes one PCTN2MappingInfo keyed by its instance
        // number. A later entry with the same key replaces the earlier one.
        HashMap myMap1 = new HashMap();

        XElem xlist, oo, curElem;
        int i, numId, j, k;
        int objCount = n2Slave.elems().length;

        for (i = 0; i < objCount; i++) {
            oo = n2Slave.elems()[i];
            String oid = oo.get("id");
            //look for the object list
            if (oid != null && oid.equals("2331")) {
                // Assumes property 2331 has a data element with a listof child. If either is
                // missing, the chained elem calls fail.
                xlist = oo.elem("data").elem("listof");
                numId = xlist.elems().length;
                //for each list item in object list and there could be multiple entries here
                for (j = 0; j < numId; j++) {
                    curElem = xlist.elems()[j];
                    if (curElem != null) {
                        XElem[] bits = curElem.elems();
                        String key = null;
                        //one entry is per map entry
                        PCTN2MappingInfo mInfo = new PCTN2MappingInfo();
                        for (k = 0; k < bits.length; k++)
                        {
                            XElem bit = bits[k];
                            //next get the details of the mapping
                            //bacoid, property, region,address

                            switch (k) {
                                case 0:
                                    String sTmp1 = getPropertyData(bit, 5, -1, false);

                                    mInfo.setBACoid(sTmp1);
                                    // The key is only the instance number part of the bacoid,
                                    // which matches the lookup in makePoint.
                                    key = getBacoidPieces(sTmp1, false);
                                    break;
                                case 1:
                                    String sTmp2 = getPropertyData(bit, 3, -1, false);
                                    if (sTmp2 != null) {
                                        sTmp2 = getEnumPieces(sTmp2, false);
                                    }
                                    mInfo.setBACnetProperty(sTmp2);
                                    break;
                                case 2:

                                    String sTmp3 = getPropertyData(bit, 3, -1, false);
                                    if (sTmp3 != null) {
                                        sTmp3 = getEnumPieces(sTmp3, false);
                                    } else {
                                        // A missing region is stored as -1.
                                        sTmp3 = "-1";
                                    }
                                    mInfo.setN2Region(Integer.parseInt(sTmp3));
                                    break;
                                case 3:

                                    // The address must be a decimal integer string, or parseInt
                                    // throws NumberFormatException.
                                    String sTmp4 = getPropertyData(bit, 1, -1, false);
                                    mInfo.setN2PtAddress(Integer.parseInt(sTmp4));
                                    break;
                            }
                        }
                        // If the entry had no first child, key stays null and the mapping is
                        // stored under the null key.
                        myMap1.put(key, mInfo);

                    }

                }
            }

        }
        return myMap1;
    }

    //puts all the properties in a hashtable that we need to look up later
    //gets the properties XElem PCTProps in PCTN2Point
    private final HashMap getProps(XElem obj) {
        // Maps each property id of the object to its data text. The data type index passed to
        // getPropertyData depends on the id.
        HashMap map = new HashMap();
        int numElems = obj.elems().length;
        XElem objElems[] = obj.elems();
        String data = "n/a";

        for (int i = 0; i < numElems; i++) {
            XElem property = objElems[i];
            String sid = property.get("id");
            try {
                // State text (110) is read with the extra argument 0 rather than -1.
                if (sid.equals("110")) {
                    data = getPropertyData(property, 6, 0, true);
                } else if (sid.equals("74")) //num states may be a short or uint
                {
                    // When the first read returns an empty string, the number of states is read
                    // again with the second type.
                    data = getPropertyData(property, 1, -1, true);   //first choice for unint
                    if (data.length() == 0) {
                        data = getPropertyData(property, 7, -1, true);  //second choice for short
                    }
                } else if (sid.equals("117")) //units
                {
                    data = getPropertyData(property, 3, -1, true);   //units are type enum
                } else if (sid.equals("75")) //instance number
                {
                    data = getPropertyData(property, 5, -1, true);
                } else if (sid.equals("931")) //point type retrieved from library
                {
                    data = getPropertyData(property, 3, -1, true);
                } else {
                    data = getPropertyData(property, 0, -1, true);
                }
                // A repeated id replaces the earlier value.
                map.put(sid, data);
            } catch (Exception exception) {
            }
        }
        return map;
    }

    //keeps track of any used names needed
    private final String checkForDupName(String theName) {
        // Makes theName unique against the Controller's name list and records it. The suffix
        // number starts at 2 and keeps growing across retries.
        int count = 1;
        boolean unique = true;
        Vector names = myController.getNameList();

        // The outer loop runs once; the inner scan restarts from the first name after every change
        // until no name matches.
        while (unique == true) {
            unique = false;
            for (int i = 0; i < names.size(); i++) {
                if (theName.equals(names.toArray()[i])) {
                    // The suffix is appended to the already changed name. For example, with "A"
                    // and "A-2" in the list, "A" becomes "A-2" and then "A-2-3".
                    theName = theName + '-' + String.valueOf(++count);
                    //restart the scan from the first name
                    i = -1;
                }
            }
        }

        // The chosen name is stored in the list so that later points see it as taken.
        names.add(theName);
        myController.setNameList(names);

        return theName;
    }

    /**
     * Sets the read-only flag for value-class points from their CAF classid. Points of every other
     * BACnet class are set writable.
     */
    protected void determineReadOnly(PCTN2Point pt) {
        int bacId = 0;
        int ptCheck = Integer.parseInt(pt.bacNetClassId);

        //must have a value property
        if (ptCheck == ANALOG_VALUE || ptCheck == BINARY_VALUE || ptCheck == MULTI_STATE_VALUE) {
            bacId = Integer.parseInt(pt.classid);
            // Class ids 527, 529 and 531 are always read-only. Class ids 526, 528 and 530 depend
            // on control sequence membership, and any other class id leaves the flag unchanged.
            if (bacId == 527
                    || bacId == 529
                    || bacId == 531) {
                pt.setReadonly(true);
            } else if (bacId == 526
                    || bacId == 528
                    || bacId == 530) //now we need to check if it is part of a sequence
            {
                // A child of a control sequence is writable. Otherwise only its present value is
                // read-only.
                if (checkIfCSChild(pt)) {
                    pt.setReadonly(false);
                } else {
                    //is this the presentvalue?
                    if (pt.isPresentValue()) {
                        pt.setReadonly(true);
                    } else {
                        pt.setReadonly(false);
                    }
                } // not part of control sequence - just params
            }
        } else {
            pt.setReadonly(false);
        }


    }

    //creates the niagara base type based on this point type
    protected BControlPoint determineNiagaraType(PCTN2Point pt, int bacclassid) {

        // Input classes always give read-only points, output classes always give writable points,
        // and value classes follow the read-only flag. Any class id not listed gives a
        // BStringPoint.
        BControlPoint pctN2ExtPoint;
        boolean isHardware = pt.getIsHardware();
        boolean isReadOnly = pt.getReadonly();

        switch (bacclassid) {

            case ANALOG_INPUT:
                pctN2ExtPoint = new BNumericPoint();
                break;
            case ANALOG_OUTPUT:
                pctN2ExtPoint = new BNumericWritable();
                break;
            case ANALOG_VALUE:
                if (isReadOnly) {
                    pctN2ExtPoint = new BNumericPoint();
                } else {
                    pctN2ExtPoint = new BNumericWritable();
                }
                break;
            case BINARY_INPUT:
                pctN2ExtPoint = new BBooleanPoint();
                break;
            case BINARY_OUTPUT:
                pctN2ExtPoint = new BBooleanWritable();
                break;
            case BINARY_VALUE:
                if (isReadOnly) {
                    pctN2ExtPoint = new BBooleanPoint();
                } else {
                    pctN2ExtPoint = new BBooleanWritable();
                }
                break;

            case MULTI_STATE_INPUT:
                pctN2ExtPoint = new BEnumPoint();
                break;
            case MULTI_STATE_OUTPUT:
                pctN2ExtPoint = new BEnumWritable();
                break;
            case MULTI_STATE_VALUE:
                if (isReadOnly) {
                    pctN2ExtPoint = new BEnumPoint();
                } else {
                    pctN2ExtPoint = new BEnumWritable();
                }
                break;
            default:
                pctN2ExtPoint = new BStringPoint();
                break;


        }

        return pctN2ExtPoint;
    }

    public BJciParseCaf() {
        // libraryIssues starts at zero and verComp is created here for comparing CAF file
        // versions.
        initDefaults();
        libraryIssues = 0;
        verComp = new CAFFileVersionComparator();
    }

    private final void initDefaults() {
        // createDevice starts false and startParse sets it true only when it creates a new device.
        createDevice = false;
        sControllerType = "VND";
    }
}
