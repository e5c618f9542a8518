/*
 * Turns points parsed from an import file into N2 proxy points on one device. Each addPoint call
 * gives the point a unique name, writes its properties into ImportData, appends a fixed-column
 * line to a text file through PointSerializer, and queues a NonLibN2AppPoint. addPoints drains
 * that queue and can show a review dialog whose edits are written back into the queued points. It
 * then builds a control point for each enabled point, with a protocol-specific proxy extension,
 * facets, adjusted actions and, for OCC-C names, a schedule. parseComplete closes the file, adds
 * the device to the network when this object created it, loads the network slots and clears the
 * queues, after which doLinks can wire the OCC-C schedule to its point. addPoint reads the device
 * type, device name and serializer, so their setters come first, and addPoints has to run before
 * parseComplete because cleanup sets the queues to null.
 */
package com.rennovio.jciN2Parser;

import com.rennovio.jciCoreParser.BJciAbstractParseImportFile;
import com.rennovio.jciCoreParser.imports.CoreMaps;
import com.rennovio.jciCoreParser.imports.DataTypeEnum;
import com.rennovio.jciCoreParser.ui.BJciImportDialog;
import com.rennovio.jciCoreParser.util.JciImportPoint;
import com.rennovio.jciCoreParser.util.NonLibN2AppPoint;
import com.rennovio.jciFxDriver.appliance.BJCIOptions;
import com.rennovio.jciN2Parser.imports.N2Maps;
import com.rennovio.jciN2Parser.util.N2ParseUtil;
import com.tridium.jcin2.BJciDx9100Device;
import com.tridium.jcin2.BJciN2BDevice;
import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.jcin2.BJciS91Device;
import com.tridium.jcin2.BJciTc9100Device;
import com.tridium.jcin2.BJciXt9100Device;
import com.tridium.jcin2.enums.BJciN2ObjectType;
import com.tridium.jcin2.point.BJciN2BBooleanProxyExt;
import com.tridium.jcin2.point.BJciN2BEnumProxyExt;
import com.tridium.jcin2.point.BJciN2BNumericProxyExt;
import com.tridium.jcin2.point.BJciN2OBooleanProxyExt;
import com.tridium.jcin2.point.BJciN2OEnumProxyExt;
import com.tridium.jcin2.point.BJciN2ONumericProxyExt;
import com.tridium.jcin2.point.BJciN2ProxyExt;
import com.tridium.jcin2.point.BJciS91BooleanProxyExt;
import com.tridium.jcin2.point.BJciS91EnumProxyExt;
import com.tridium.jcin2.point.BJciS91NumericProxyExt;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.category.BCategoryMask;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.driver.BDevice;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BEnumSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Slot;
import javax.baja.sys.Type;
import javax.baja.units.BDimension;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;
import javax.baja.units.UnitException;
import javax.baja.util.BNameMap;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * One instance holds the state for importing a single device: the unique-name list, the queued
 * points, the lazily created device and the output serializer. The constructor leaves no device
 * and no network, so those come from setters or, for the device, from addPoint.
 */
public class Controller {

    /**
     * Constructor of the controller.
     *
     */
    public Controller() {
        super();
        // initFields sets the device, network, names, serializer, flags and the two Array queues.
        // deviceType, nameList and the three lookup maps are set only here, which is why they
        // follow it.
        initFields();
        // 0 matches none of the device-type cases in addClassIdProp, and it is not one of the
        // types that doLinks and addN2PointExtensions skip.
        deviceType = 0;
        // Every name handed out by addPoint is appended here; the 5 is only the starting capacity.
        nameList = new Vector(5);
        dupLoTwoStateMap = new DupLoTwoStateHashMap();
        twoStateHiStateConversionHashMap = new TwoStateHiStateConversionHashMap();
        defaultLowStateHashMap = new DefaultLowStateHashMap();
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setAppGroup(String appGroup) {
        this.appGroup = appGroup;
    }

    public String getAppGroup() {
        return this.appGroup;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getTwoStateHiStateConversion(String arg) {
        return (String)twoStateHiStateConversionHashMap.get(arg);
    }

    public String getDefaultLowStateHashMap(String arg) {
        return (String)defaultLowStateHashMap.get(arg);
    }

    public void setOutputFileName(String outputFileName) {
        this.outputFileName = outputFileName;
        // Each call replaces the serializer, but no file is opened until the first point is
        // written. Without this call myPointSerializer stays null, so addPoint writes no line and
        // parseComplete returns an empty message.
        this.myPointSerializer = new PointSerializer(this.outputFileName);
    }

    public void setN2DeviceName(String n2DeviceName) {
        this.n2DeviceName = n2DeviceName;
    }

    public void setN2Network(BJciN2Network n2Network) {
        this.n2Network = n2Network;
    }

    /**
     * Stays -1 until set. createN2Device copies it onto the device it creates, so it has to be set
     * before the first addPoint.
     */
    public void setN2DeviceAddress(int address) {
        this.n2DeviceAddress = address;
    }

    public BJciN2Device getN2Device() {
        return this.n2Device;
    }
    public  void setN2Device(BJciN2Device device) {
        // A device given here stops addPoint from creating one, so createDevice stays false and
        // parseComplete does not add this device to the network.
        this.n2Device = device;
    }

    public Vector getNameList() {
        // Returns the live Vector that addPoint checks and appends to, so changes made by the
        // caller affect later duplicate checks.
        return this.nameList;
    }
    public  void setNameList(Vector nList) {
        this.nameList = nList;
    }

    public void setUpdateActionMenu(boolean value) {
        // Defaults to true in initFields. When false, addPointToN2Device leaves the actions and
        // displayNames of new points as they are.
        this.updateActionMenu = value;
    }

    /**
     * cleanup();
     *
     * perform cleanup of any internal fields that were used during the
     * parsing.
     *
     */
    public void cleanup() {
        // Afterwards pointsToAdd and importPointrows are null, so addPoint stops queueing points.
        // addPoints, constructImportPointRows or another cleanup need new Arrays assigned before
        // they run.
        pointsToAdd.clear();
        pointsToAdd = null;
        importPointrows.clear();
        importPointrows = null;
    }


    /**
     * getSourceFileType
     *
     * @return  the input file type (i.e., DMO or PRN file)
     */
    public int getSourceFileType() {
        return sourceFileType;
    }
    /**
     * setSourceFileType
     *
     * @param type the input file type (i.e., DMO or PRN file)
     */
    public void setSourceFileType(int type) {
        // Values correspond to DMO_FILE (0) and PRN_FILE (1).
        sourceFileType = type;
    }

    /**
     * addPoint()
     *
     * adds the point to the import data, writes it to the point file and
     * queues it for creation on the N2 device.
     */
    public String addPoint(ImportData importData,
                           int pointTypeEnum,
                           int syntax,
                           DataTypeEnum unitsEnum,
                           DataTypeEnum pointName,
                           String pointDescription,
                           DataTypeEnum pointTypeStrEnum,
                           int address,
                           boolean readOnly)  {
        // Holds the serializer's message; an empty string means the line was written or that there
        // is no serializer. A failed device creation returns a lexicon message instead.
        String result = "";

        DataTypeEnum inName = null;
        try {
            // inName keeps the name as received, before any suffix. It is the base for numbered
            // suffixes and becomes the description property. pointName itself is changed in place,
            // so the caller's object ends up with the unique name.
            inName = (DataTypeEnum)pointName.clone();
        } catch (CloneNotSupportedException e) {
            inName = new DataTypeEnum();
        }
        // do a linear search of the nameList to make sure there arent any
        // duplicates
        boolean searching = true;
        // The outer loop body runs once, since searching is never set back to true; the rescans
        // come from resetting i below. Suffix numbering starts at 2.
        int newnameNumber = 1;
        while (searching) {
            searching = false;
            for (int i=0;i<this.nameList.size();i++) {
                // Exact, case-sensitive match against every earlier name. Example: with "ZN-T" and
                // "ZN-T-2" already listed, "ZN-T" matches and becomes "ZN-T-2". The scan restarts
                // and matches again, giving "ZN-T-3", which survives a full pass.
                if (pointName.sEnum.equals(this.nameList.toArray()[i])) {
                    // then this is a dup
                    newnameNumber++;
                    // Built from inName rather than the current name, so suffixes replace each
                    // other (ZN-T-3) instead of stacking (ZN-T-2-3).
                    pointName.sEnum = inName.sEnum + '-' + String.valueOf(newnameNumber);
                    // restart the scan with the new name
                    i = -1;
                }
            }
        }
        this.nameList.add(pointName.sEnum); // need to make sure we dont have any duplicates

        // Fills unitsEnum.enumVal from its text. It has to run before the units property, which
        // writes enumVal, and before niagaraTypeStr, which treats an enumVal of -1 as an enum
        // point.
        convStrToUnits(unitsEnum);
        // Starts a new object in importData. Every property added below, including the class id
        // list chosen by the point type's enumVal, goes to importData.getCurrentObject(), so this
        // must come first.
        importData.addObject(N2ParseUtil.createObject(pointTypeEnum,null));

        // add the niagara point Name
        addEnumTypeProp(importData, 2390 , pointName , true, true,false);
        // add the classificationId

        addClassIdProp(importData,pointTypeStrEnum.enumVal,address,readOnly);

        // add the point description, taken from the name before it was made unique
        addEnumTypeProp(importData, 32590, inName, false, false, false);
        // add the pointType
        addEnumTypeProp(importData, 807 , pointTypeStrEnum , true, false, false);
        // add the NPA
        N2ParseUtil.addNumericProperty(808 ,
                                       address,
                                       true,
                                       false,
                                       false,
                                       importData.getCurrentObject());

        // add the units
        if (unitsEnum.enumSet == 507) {
            // For units set 507 the value property is skipped when enumVal is -1. convStrToUnits
            // gives set 507 the fallback 95 for unknown text, so -1 here can only be a value
            // present before that call, which leaves enumVal alone when the text is null.
            if (unitsEnum.enumVal!=-1) {
               addEnumTypeProp(importData, 117 , unitsEnum , true, true, false);
            }
        } else {
            // Any other set, including non-enum sets that convStrToUnits marked -1, writes its
            // units under property 931. addEnumTypeProp turns enumSet -1 into a string property.
            addEnumTypeProp(importData, 931 , unitsEnum , true, true, false);

        }

        // Text for the NPT column of the output line. A type missing from the map is null and is
        // written out as the text "null".
        String str = (String)N2Maps.NPT_STR_HASH_MAP.get(new Integer(pointTypeStrEnum.enumVal));
        // Besides returning the type string, niagaraTypeStr rewrites unitsEnum.sEnum for the point
        // names it recognises on TEC, TC and VMA devices. The units text written and queued below
        // is then that enum key, for example "tecmode" for a TEC point named MODE.
        String niagaraTypeStr = niagaraTypeStr(pointTypeStrEnum.enumVal ,unitsEnum, pointName.sEnum, readOnly);


        // serialize the point to the .point file
        if (myPointSerializer != null) {
            // The first call opens the file and writes the two header lines. An open or write
            // failure comes back as the result, but the point is still queued below.
            result = this.myPointSerializer.SerializePoint(str,
                                                           niagaraTypeStr,
                                                           address,
                                                           pointName.sEnum,
                                                           pointDescription,
                                                           unitsEnum.sEnum,
                                                           readOnly);
        }


        // construct the N2Device with a list of points to add
        if (n2Device == null) {
            // The device is created with the first point. If createN2Device returns null, addPoint
            // returns the cannotCreateDevice message with the device type as argument. The point
            // is already in importData, the file and nameList but is not queued, and the next call
            // tries to create the device again.
            this.n2Device = createN2Device();
            if (n2Device==null) {
                Object[] args = new Object[1];
                args[0] = String.valueOf(deviceType);
                return this.lex.getText("controller.cannotCreateDevice", args);
            }
        }
        // Null only after cleanup; points added then are written out but never created on the
        // device.
        if (this.pointsToAdd!=null) {
            NonLibN2AppPoint appPoint = new NonLibN2AppPoint(pointName.sEnum,
                                                             pointDescription,
                                                             address,
                                                             pointTypeStrEnum.enumVal);
            appPoint.setReadOnly(readOnly);
            // Every queued point starts enabled; the review dialog can clear validAdd through
            // modifyPointInPointsToAdd.
            appPoint.setValidAdd(true);
            // The caller reuses its units object for the next point, so the queue keeps a copy.
            try {
                appPoint.setUnits((DataTypeEnum)unitsEnum.clone());
            } catch (CloneNotSupportedException e) {
                appPoint.setUnits(unitsEnum);
            }
            this.pointsToAdd.add(appPoint);
        }
        return result;
    }

    /**
     * Copies the queue into pset, re-enabling every point. It then lets the review dialog change
     * or disable entries before creating one proxy point per enabled entry. pointsToAdd must not
     * be null, so this runs before parseComplete. pset holds the same objects as the queue, so
     * dialog edits change the queued points too.
     */
    public void addPoints() {
        NonLibN2AppPoint point = null;
        int arrayLength = pointsToAdd.size();
        // create an array to hold the Npoints
        Object[] pset = new Object[arrayLength];

        for (int i=0;i<arrayLength;i++) {
            point = (NonLibN2AppPoint) pointsToAdd.get(i);
            point.validAdd = true;
            pset[i] = point;
        }

        // Review needs a workbench shell and the review option. Without either, every queued point
        // is created as parsed.
        if (this.shell!=null) {
            // if the user has picked to review added points show this dialog
            if (BJCIOptions.make().getReviewPointsOnImport()) {
                System.out.println("review points is true");
                // constructImportPointRows appends, so importPointrows should be empty here. The
                // parser gets a copy, which the dialog edits while this list keeps the original
                // rows. parser must be set for this path.
                constructImportPointRows(pset);
                System.out.println("number of import points is "+importPointrows.size());
                parser.importPointrows = importPointrows.copy();
                BJciImportDialog dlg = new BJciImportDialog(this.shell,lex.getText("JciImportManager.reveiwPoints")+getDeviceName(), true);
                dlg.setParser(parser);
                dlg.setBoundsCenteredOnScreen();
                dlg.open();
                // now loop through the importPointRows and the updatedPoints
                // and see what got changed
                System.out.println("dialog result is "+dlg.dialogResult);
                // Only a result of 1 applies the edits. With any other result pset keeps its
                // validAdd flags, all true, and every point is still created.
                if (dlg.dialogResult == 1) {
                        System.out.println("dialog result is ok");
                        this.updatedPoints = dlg.getUpdatedPoints();
                        // see which points got updated
                        System.out.println("length of updated points is "+updatedPoints.size()+
                                           " first point is "+ (updatedPoints.size()>0 ? ((JciImportPoint)updatedPoints.get(0)).toString() : "none"));
                        // Works on the objects in pset in place, matching dialog rows to points by
                        // index.
                        updatePointArray(pset);
                }
            } else {
                // dont review points
                System.out.println("review points false");
            }
        }

        // Points unticked in the dialog have validAdd false and are skipped.
        for (int i=0;i<pset.length;i++) {
            point = (NonLibN2AppPoint) pset[i];
            if (point.getValidAdd()) {
                addProxyPoints(point);
            }
        }
    }

    /**
     * The type string comes from the dialog's edited type when there is one, through the parser.
     * Otherwise it comes from niagaraTypeStr on the point's own NPT, units, name and read-only
     * flag. The point is then built with addPointToN2Device, whose message is dropped here.
     */
    public void addProxyPoints(NonLibN2AppPoint point) {
        // construct the N2Device
        boolean isUpdated = (point.updatedReadOnly);
        boolean hasUpdatedPointType = (point.updatedPointType != null);
        String niagaraPointStrType = "";

        if (hasUpdatedPointType) {
            niagaraPointStrType =  parser.determineNiagaraTypeStrFromString(point.updatedPointType,
                                                                       point.getReadOnly());
        } else {
            // For recognised TEC, TC and VMA names this sets units.sEnum again to the same enum
            // key addPoint saw, so createFacet gets that key.
            niagaraPointStrType =
                this.niagaraTypeStr(point.getNpt(),
                    point.getUnits(),
                    point.currentname,
                    point.getReadOnly());
        }
        if (!hasUpdatedPointType) {
            this.addPointToN2Device(point.currentname,
                               point.description,
                               niagaraPointStrType,
                               point.getUnits(),
                               point.getNpa(),
                               point.getNpt());
        } else {
            // A point whose type was edited is created with null units, so it gets no facets from
            // addPointToN2Device.
            this.addPointToN2Device(point.currentname,
                               point.description,
                               niagaraPointStrType,
                               null,
                               point.getNpa(),
                               point.getNpt());

        }
    }

    /**
     * Adds one row per pset entry in the same order, so row i describes pset[i]. The type and
     * read/write parts are split from the same niagaraTypeStr result that addProxyPoints would
     * use. It appends, so callers clear importPointrows first when rebuilding.
     */
    private final void constructImportPointRows(Object[] pset) {
        for (int i=0;i<pset.length;i++) {
            NonLibN2AppPoint point = (NonLibN2AppPoint) pset[i];
            boolean enabled = point.getValidAdd();
            String niagaraPointType = niagaraTypeStr(point.getNpt(),
                                                             point.getUnits(),
                                                             point.currentname,
                                                             point.getReadOnly());
            JciImportPoint jciImportPoint = new JciImportPoint(point.currentname,
                                     parser.onlyTypePart(niagaraPointType),
                                     parser.onlyRWPart(niagaraPointType),
                                     enabled);
            importPointrows.add(jciImportPoint);
        }
    }

    /**
     * Checks if any points in the Jci Import Dialog array has changed, and
     * then modifies the pset object
     *
     * @param pset the array of obejct points to update
     *
     */
    private final Object[] updatePointArray(Object[] pset) {
        // clear the importPointrows
        importPointrows.clear();
        System.out.println("importPointrows length is "+importPointrows.size());
        // Rebuilding from pset gives rows in the order the dialog received them. updatedPoints
        // must have at least as many rows, because rows are matched by index.
        constructImportPointRows(pset);
        for (int i=0;i<importPointrows.size();i++) {
            JciImportPoint importPointRow = (JciImportPoint)importPointrows.get(i);
            JciImportPoint updatedPoint = (JciImportPoint)updatedPoints.get(i);
            // Rows that JciImportPoint.equals finds identical leave their point untouched.
            if (!importPointRow.equals(updatedPoint)) {
                // then these points differ and we need to update the pset[i]
                // point with the modifications
                System.out.println("comparing initial pt "+importPointRow.toString()+" to updated point "+updatedPoint.toString());
                NonLibN2AppPoint origNPP = (NonLibN2AppPoint)pset[i];
                System.out.println("orig point is "+origNPP.toString());
                // The returned object is the one already in pset[i], now changed; the assignment
                // keeps the slot the same.
                NonLibN2AppPoint updatedNPP = modifyPointInPointsToAdd(updatedPoint,origNPP);
                pset[i] = updatedNPP;
                System.out.println("updated point is "+updatedNPP.toString());
            }
        }
        return pset;
    }

    /**
     * modifies points to import based on values in import dialog
     *
     * @param jciImportPoint the import dialog point that possibly contains updated fields
     * @param pointToAdd the point that will possibly have its fields updated
     *
     */
    private final NonLibN2AppPoint modifyPointInPointsToAdd(JciImportPoint jciImportPoint, NonLibN2AppPoint pointToAdd) {
        // retval is the queued point itself, so every change below is made on the object that
        // addProxyPoints later reads.
        NonLibN2AppPoint retval = pointToAdd;
        String updatedName = jciImportPoint.name;
        String updatedNiagaraType = jciImportPoint.niagaraPointType;
        boolean updatedEnabled = jciImportPoint.importEnabled;
        boolean updatedReadonly = jciImportPoint.readOnly;
        // compare names
        if (!updatedName.equals(pointToAdd.currentname)) {
            // A rename replaces currentname, which addProxyPoints uses as the slot name and the
            // proxy short name.
            retval.currentname = updatedName;
        }
        // compare niagara point types: the type word is kept only when it differs from the type
        // addProxyPoints derives from the point itself, so a point only renamed or unticked keeps
        // its units and facets
        String pointType = niagaraTypeStr(pointToAdd.getNpt(), pointToAdd.getUnits(), updatedName, updatedReadonly);
        // The reference type is derived with the edited name and read-only flag. A different type
        // word or a different read/write part both mark the type as edited.
        if (!parser.onlyTypePart(pointType).equalsIgnoreCase(updatedNiagaraType) || parser.onlyRWPart(pointType) != updatedReadonly)
            retval.updatedPointType = updatedNiagaraType;

        // compare readonlys
        if (pointToAdd.getReadOnly() == jciImportPoint.readOnly) {
            retval.updatedReadOnly = false;
        } else {
            retval.updatedReadOnly = true;
            // The new flag is applied only when it differs. addProxyPoints reads it through
            // getReadOnly both when it derives the type and when the parser rebuilds an edited
            // one.
            retval.setReadOnly(updatedReadonly);
        }


        retval.updatedReadOnly = updatedReadonly;


        // The dialog's enable box decides whether addPoints creates the point.
        retval.validAdd = updatedEnabled;

        return retval;
    }


    /**
     * parseComplete() --
     *
     * called to indicate that the parsing has completed for this device.
     * finish any processing that is necessary.
     *
     */
    public String parseComplete() {
        // Starts with the serializer's result: empty after a clean close, "No Points Found!" when
        // no line was ever written, or an IO error text.
        String retval = "";

        if (myPointSerializer!=null) {
            retval = myPointSerializer.SerializeComplete();
        }

        BJciN2Device dev = this.n2Device;
        BJciN2Network net = this.n2Network;
        // Both a device and a network are needed. A device exists only once a point was added or
        // setN2Device was called.
        if (this.n2Device!=null && this.n2Network!=null) {
            if (createDevice) {
                // Only a device made by createN2Device is added, under n2DeviceName. It already
                // holds its points, since addPoints puts them on the device before this runs.
                n2Network.add(this.n2DeviceName,this.n2Device);
            }
            // Runs whether or not the device was added here.
            n2Network.loadSlots();

        } else {
            // A missing network replaces the serializer message. A missing device with a network
            // set keeps it.
            if (this.n2Network==null) {
                retval = this.lex.getText("controller.noNetworkSpecified");
            }
        }
        // Runs on every path, so the queues are null once this returns.
        cleanup();
        return retval;
    }

    /**
     * Links the schedule that addN2PointExtensions put on the point named exactly OCC-C to that
     * point's in16 slot. It needs n2Network set. It finds the device by name on the network, so it
     * runs after parseComplete has added the device.
     */
    public void doLinks() {
        if (this.deviceType == 15  ||
            this.deviceType == 7   ||
            this.deviceType == 2) {
            // These are the same three device types for which addN2PointExtensions creates no
            // schedule.
            return; // shortcut curcuit
        }
        // Every device on the network is cast to BJciN2Device, so the network must hold only N2
        // devices.
        BDevice[] devices = this.n2Network.getDevices();
        BJciN2Device net = null;
        for (int i=0;i<devices.length;i++) {
            BJciN2Device dev = (BJciN2Device)devices[i];
            if (!dev.getName().equals(n2DeviceName)) continue;
            net = dev;
            break;
        }
        if (net!=null) {// dont do the link if we didnt add the device
            // Point slots are named with SlotPath.escape in addPointToN2Device, so the lookup
            // escapes the same text. A suffixed point such as OCC-C-2 also gets a schedule but is
            // not linked here.
            String occCName = SlotPath.escape("OCC-C");
            if (net.getPoints().get(occCName)!=null) {
                // then there is an OCC-C point
                BControlPoint cp = (BControlPoint)net.getPoints().get(occCName).asObject();
                // then find the schedule for it
                BWeeklySchedule sched = (BWeeklySchedule) cp.get("Schedule");
                // The schedule's out slot drives the point's in16 slot. doLink checks the link and
                // prints a failure instead of throwing.
                if (sched!=null) {
                    // then we have a schedule
                    doLink(sched,"out",cp,"in16");
                }
            }
        }
    }

    private final void testOrd(BJciN2Device net, String propName) {
        String occCName = SlotPath.escape("OCC-C");
        if (net.getPoints().get(occCName)!=null) {
            // then there is an OCC-C point
            BControlPoint cp = (BControlPoint)net.getPoints().get(occCName).asObject();
        }
    }


    /**
     * Maps dte.sEnum to dte.enumVal according to dte.enumSet, lowercasing the text for every
     * lookup. It returns true only for sets other than 507 and 801, which get -1. It returns false
     * for those two sets and for null text, where nothing changes.
     */
    public boolean convStrToUnits(DataTypeEnum dte) {
        boolean retval = false;
        if (dte.sEnum!=null) {
            switch (dte.enumSet) {
                case 507:
                    Integer checkUnitVal = (Integer)CoreMaps.UNITS_ENUM_SET_HASH_MAP.get(dte.sEnum.toLowerCase());
                    // Unknown unit text gets 95, so set 507 never ends with -1 when its text was
                    // present.
                    if (checkUnitVal==null) {
                        // unknown units get a fixed fallback value
                        dte.enumVal = 95;
                    } else {
                        dte.enumVal = checkUnitVal;
                    }
                    break;
                case 801:
                    Integer checkEnumVal = null;
                    // The flags are tested in order, so useDefaultTwoState wins when both are set.
                    // Example: "Off" with useDefaultTwoState becomes "off" and gets 83 from
                    // DefaultLowStateHashMap; "On" with useHiTwoState also gets 83.
                    if (dte.useDefaultTwoState) {
                        // then it is in the default low state map
                        checkEnumVal = (Integer)defaultLowStateHashMap.get(dte.sEnum.toLowerCase());
                    } else if (dte.useHiTwoState) {
                        // then it is in the hi state map
                        checkEnumVal = (Integer)twoStateHiStateConversionHashMap.get(dte.sEnum.toLowerCase());
                    } else {
                        // then it lives in the standard enum table
                        checkEnumVal = (Integer)N2Maps.TWO_STATE_ENUM_SET_HASH_MAP.get(dte.sEnum.toLowerCase());
                    }
                    if (checkEnumVal==null) {
                        // unknown enums get a fixed fallback value
                        dte.enumVal = 83;
                    } else {
                        dte.enumVal = checkEnumVal;
                    }
                    break;
                default: // if we have a non enum datatype then set enumVal = -1
                    // niagaraTypeStr later reads -1 as the signal to return an enum point type.
                    dte.enumVal = -1;
                    return true;
            }
        }
        return retval;
    }

    /**
     * Only the presence of the lowercased key matters; the map's values are not read. Example:
     * "OFF" gives true and "On" gives false. dup must not be null.
     */
    public boolean isTwoStateLoValDuplicate (String dup) {
        boolean retval = false;
        Integer checkDup = (Integer)dupLoTwoStateMap.get(dup.toLowerCase());
        if (checkDup != null) {
            retval=true;
        }
        return retval;
    }

    /**
     * Decides the point type string in three stages. First come device-specific names or texts for
     * TEC, TC, VMA and FX devices, then an enumVal of -1 for an enum type, then the NPT looked up
     * in the read-only or the writable map. For recognised names it also sets syntax.sEnum to an
     * enum key that createFacet later uses. pointName must not be null.
     */
    protected String niagaraTypeStr(int ofPointType,
                                    DataTypeEnum syntax ,
                                    String pointName,
                                    boolean readonly) {
            String retval = "";
            // Names are compared uppercased, so "mode" matches MODE, but spelling and hyphens must
            // match, as in OCC-EFF.
            String checkPointName = pointName.toUpperCase();

            // A TEC name not listed below falls through to the generic rules at the end, as do
            // unlisted names on TC and VMA devices.
            if (this.deviceIsA("TEC")) {
                // then name maps to types
                if (checkPointName.equals(this.MODE)) {
                    syntax.sEnum = "tecmode";
                    return (readonly ? "EnumPoint" : "EnumWritable");
                } else
                if (checkPointName.equals(this.FANMODE)) {
                    syntax.sEnum = "tecfan";
                    return (readonly ? "EnumPoint" : "EnumWritable");
                } else
                if (checkPointName.equals(this.SEQ)) {
                    syntax.sEnum = "tecseq";
                    return (readonly ? "EnumPoint" : "EnumWritable");
                } else
                if (checkPointName.equals(this.TEMPOCCTIME)) {
                    syntax.sEnum = "tectocct";
                    return (readonly ? "EnumPoint" : "EnumWritable");
                } else
                if (checkPointName.equals(this.UOCCTIME)) {
                    syntax.sEnum = "uocctime";
                    return (readonly ? "EnumPoint" : "EnumWritable");
                } else
                if (checkPointName.equals(this.OCCEFF)) {
                    syntax.sEnum = "occeff";
                    return (readonly ? "EnumPoint" : "EnumWritable");
                } else
                if (checkPointName.equals(this.SPDBAND)) {
                    syntax.sEnum = "spdband";
                    return (readonly ? "EnumPoint" : "EnumWritable");
                } else
                if (checkPointName.equals(this.SBYTIME)) {
                    syntax.sEnum = "sbytime";
                    return (readonly ? "EnumPoint" : "EnumWritable");
                }
            } else if (this.deviceIsA("TC")) {
                // then name maps to types
                if (checkPointName.equals(this.SUPVREQ) ||
                    checkPointName.equals(this.OPERSTAT) ) {
                    syntax.sEnum = "tcmode";
                    return (readonly ? "EnumPoint" : "EnumWritable");
                }
            } else if (this.deviceIsA("VMA")) {
                    // Example: on a VMA device a point named occsched gets "vmacccmode4states"
                    // and, if writable, EnumWritable.
                    if (checkPointName.equals(this.OCC_C) ||
                        checkPointName.equals(this.OCC_S) ||
                        checkPointName.equals(this.OCCPRESV) ||
                        checkPointName.equals(this.OCCSCHED) ||
                        checkPointName.equals(this.BOXMODE) ||
                        checkPointName.equals(this.HTGMODE)) {
                            if (checkPointName.equals(this.OCC_C) ||
                            checkPointName.equals(this.OCC_S) ||
                            checkPointName.equals(this.OCCPRESV) ){
                                syntax.sEnum = "vmacccupancymodeenum";
                            } else if (checkPointName.equals(this.OCCSCHED) ) {
                                syntax.sEnum = "vmacccmode4states";
                            } else if (checkPointName.equals(this.BOXMODE) ) {
                                syntax.sEnum = "boxmode";
                            } else { // the remaining name is HTGMODE
                                syntax.sEnum = "vmaheating";
                            }
                            return (readonly ? "EnumPoint" : "EnumWritable");
                    }

            }
            else if (this.deviceIsA("FX")) {
                // On FX devices syntax.sEnum must be non-null. Empty text means a numeric point,
                // and text found in FX_NIAGARA_ENUM_HASH_MAP means an enum point. Other text falls
                // to the generic rules.
                if (syntax.sEnum.length()>0) {
                    // check and see if it maps to an enum
                    if ((Type)CoreMaps.FX_NIAGARA_ENUM_HASH_MAP.get(syntax.sEnum.toLowerCase())!=null) {
                        return (readonly ? "EnumPoint" : "EnumWritable");
                    }
                } else {
                    return (readonly ? "NumericPoint" : "NumericWritable");
                }
            }

            // enumVal -1, set by convStrToUnits for non-enum sets, gives an enum type. Otherwise
            // the NPT picks the string from NPT_NIAGARA_STR_HASH_MAP when read-only, or from
            // WRT_NPT_NIAGARA_STR_HASH_MAP when writable. An NPT absent from the chosen map
            // returns null.
            if (syntax.enumVal == -1) {
                return (readonly ? "EnumPoint" : "EnumWritable");
            } else {
                if (readonly) {
                    retval = (String)N2Maps.NPT_NIAGARA_STR_HASH_MAP.get(new Integer(ofPointType));
                } else {
                    retval = (String)N2Maps.WRT_NPT_NIAGARA_STR_HASH_MAP.get(new Integer(ofPointType));
                }
            }
            return retval;
    }


    /**
     * Adds a link from the source's slot to the target's slot only when checkLink reports it
     * valid; an invalid link is skipped silently. Any exception, such as one caused by a missing
     * slot name, is printed with both ords and not rethrown.
     */
    public void doLink(BComponent source,
                       String sourceSlotName,
                       BComponent targetComp,
                       String targetSlotName) {
        try {
            Slot sourceSlot = source.getSlot(sourceSlotName);

            Slot targetSlot = targetComp.getSlot(targetSlotName);

            // check link so that we don't set up something invalid
            if (targetComp.checkLink(source, sourceSlot, targetSlot, null).isValid()) {

                // create and add the link
                targetComp.add(null, targetComp.makeLink(source, sourceSlot, targetSlot, null));
            }
        } catch (Exception e) {
            System.out.println("Link failed:");
            System.out.println("  " +
                source.getNavOrd() + '.' + sourceSlotName + " -> " +
                targetComp.getNavOrd() + '.' + targetSlotName);
            e.printStackTrace();
        }
   }

    /**
     * Case-insensitive prefix test on deviceName. Example: deviceName "Tec2045" matches "TEC" but
     * not "TC". The length check keeps substring from failing when deviceName is shorter than the
     * prefix, and an empty deviceName matches nothing.
     */
    private final boolean deviceIsA(String strCheck) {
        boolean retval = false;
        if (this.deviceName.length()>=strCheck.length()) {
            if (this.deviceName.toLowerCase().substring(0,strCheck.length()).equals(strCheck.toLowerCase())) {
                retval = true;
            }
        }
        return retval;
    }

    /**
     * enumSet -1 marks plain text, which is written as a string property after removeInvalidChars.
     * Any other set becomes an enum property carrying the set, the text and enumVal as a decimal
     * string. The parameter is used for names, units and point types alike.
     */
    private final void addEnumTypeProp(ImportData importData,
                                       int propId,
                                       DataTypeEnum pointName,
                                       boolean readonly,
                                       boolean includeInExport,
                                       boolean encoded) {
        if (pointName.enumSet==-1) {
           N2ParseUtil.addStringProperty(propId ,
                                         N2ParseUtil.removeInvalidChars(pointName.sEnum,false) ,
                                         readonly ,
                                         includeInExport ,
                                         encoded,
                                         importData.getCurrentObject());
        } else {
           N2ParseUtil.addEnumProperty(propId ,
                                       pointName.enumSet ,
                                       pointName.sEnum ,
                                       String.valueOf(pointName.enumVal) ,
                                       readonly ,
                                       includeInExport ,
                                       encoded,
                                       importData.getCurrentObject());
        }
    }

    /**
     * Builds the list of Long class ids from the point's n2type, read-only flag, device type and
     * one-based address. It writes the list as value-list property 0xc35c with 44. An n2type not
     * in the switch returns without writing anything, and type 12 on a device type other than 8
     * writes an empty list.
     */
    private final void addClassIdProp(ImportData importData,
                                      int n2type,
                                      int address,
                                      boolean readonly) {
        // the device specific checks below use the one based address
        address = address + 1;
        Vector classIdVect = new Vector(5); // use 5 as an arbitrary length
        Long[] classidLong = null;

        switch (n2type) {
        case 1:
        case 5:
            classIdVect.add(new Long(0));
            classIdVect.add(new Long(13));
            if (!readonly) {
                classIdVect.add(new Long(1));
                classIdVect.add(new Long(14));
            }

            break;
        case 3:
            classIdVect.add(new Long(1));
            classIdVect.add(new Long(14));
            break;
        case 6:
            classIdVect.add(new Long(0));
            classIdVect.add(new Long(13));
            if (!readonly) {
                classIdVect.add(new Long(1));
                classIdVect.add(new Long(14));
            }
            switch(this.deviceType) {
            case 5:
            case 6:
            case 8:
            case 10:
                classIdVect.add(new Long(0x99));
                break;
            default :
                break;
            }

            break;
        // Example: n2type 2 on device type 2 with zero-based address 3 uses 4. A writable point
        // then gets [3, 4, 0x99] and a read-only one gets [3, 0x99].
        case 2:
            {
                classIdVect.add(new Long(3));
                if (!readonly) {
                   classIdVect.add(new Long(4));
                }
                switch (this.deviceType)
                {
                    case 1:
                        if (address==7 || address==8) {
                            classIdVect.add(new Long(0x99));
                        }

                        break;
                    case 2:
                    case 3:
                    case 4:
                        if (address==4) {
                            classIdVect.add(new Long(0x99));
                        }

                        break;
                    case 5:
                    case 6:
                        classIdVect.add(new Long(0x99));
                        break;
                    default :
                        break;
                }
                // This break ends the outer switch; the braces do not let case 2 fall into case 4.
                break;

            }
        case 4:
            classIdVect.add(new Long(4));
            break;
        case 9:
        case 10:
            classIdVect.add(new Long(0));
            classIdVect.add(new Long(13));
            classIdVect.add(new Long(1));
            classIdVect.add(new Long(14));
            break;
        case 12:
            if (this.deviceType == 8) {
                classIdVect.add(new Long(0x99));
            }
            break;
        case 7:
            // Example: device type 9, writable, gives [0, 13, 1, 14, 4], since type 9 skips 3.
            // Device type 8, writable, gives [3, 4].
            if (this.deviceType != 8 &&
                this.deviceType != 11 &&
                this.deviceType != 10 &&
                this.deviceType != 13) {

                classIdVect.add(new Long(0));
                classIdVect.add(new Long(13));
                if (!readonly) {
                    classIdVect.add(new Long(1));
                    classIdVect.add(new Long(14));
                }
            }
            if (this.deviceType != 9) {
                classIdVect.add(new Long(3));
            }
            if (!readonly) {
               classIdVect.add(new Long(4));
            }

            break;
        case 8:
            classIdVect.add(new Long(3));
            break;
        case 11:
            classIdVect.add(new Long(3));
            classIdVect.add(new Long(4));
            break;
        default :
            return;
        }
        ValueList vl = new ValueList();
        classidLong = new Long[classIdVect.size()];
        // Copies the vector into a Long[] for ValueList.setLongVal, keeping the order in which the
        // ids were added.
        for (int i=0;i<classIdVect.size();i++) {
            classidLong[i] = (Long)classIdVect.toArray()[i];
        }
        vl.setLongVal(classidLong);

        N2ParseUtil.addValueListProperty(0xc35c,
                                         vl,
                                         true,
                                         true,
                                         false,
                                         44,
                                         importData.getCurrentObject());
    }

    private final Enum createEnum(int set, int val) {
      Enum retEnum = new Enum();
      retEnum.setSet(new Integer(set));
      retEnum.setContent(String.valueOf(val));
      return retEnum;
    }

    /**
     * Maps the device type to a protocol number via N2_CTRL_PROTOCOL_HASH_MAP and builds the
     * matching device. Protocols 1 and 3 each have one class, and protocol 2 picks by device type
     * 8, 9 or 10. Any other combination yields null. The returned device gets n2DeviceAddress, and
     * createDevice tells parseComplete to add it to the network.
     */
    public BJciN2Device createN2Device() {
        BJciN2Device retval = null;
        Integer integer = (Integer)N2Maps.N2_CTRL_PROTOCOL_HASH_MAP.get(new Integer(deviceType));
        if (integer == null) {
            return retval; // we return here because we cannot convert this devices communication protocol
        }
        switch (integer.intValue())
        {
        case 1: retval = new BJciN2ODevice();
             break;
        case 2:
             switch (deviceType)
             {
             case 8: retval = new BJciDx9100Device();
                  break;
             case 9: retval = new BJciTc9100Device();
                  break;
             case 10: retval = new BJciXt9100Device();
                  break;
             default : break;
             }
             break;
        case 3: retval = new BJciN2BDevice();
             break;
        default: break;
        }
        if (retval!=null) {
            retval.setAddress(n2DeviceAddress);
        }
        createDevice = true;


        return retval;
    }

    /**
     * Builds one control point and adds it to n2Device under the escaped name; n2Device must be
     * set. It returns an empty string on success. When the type string matches no point class or
     * no proxy extension, it returns a lexicon message and adds nothing. Order matters: facets are
     * set before the extensions so that a schedule copies them.
     */
    public String addPointToN2Device(String currentname,
                                          String description,
                                          String niagaraPointStrType,
                                          DataTypeEnum units,
                                          int npa,
                                          int npt) {

        String retval = "";
        String str = null;
        BControlPoint cpoint = createNiagaraPoint(niagaraPointStrType);
        if (cpoint==null) {
            Object[] args = new Object[1];
            args[0] = niagaraPointStrType;
            retval = this.lex.getText("controller.invalidPointType", args);
            return retval;
        }
        BJciN2ProxyExt proxyExt = null;

        proxyExt = createN2ProxyExt(niagaraPointStrType);
        if (proxyExt==null) {
            Object[] args = new Object[2];
            args[0] = currentname;
            args[1] = niagaraPointStrType;
            retval = this.lex.getText("controller.createProxyExtError", args);
            return retval;
        }
        // The extension carries the N2 point type, the short name (the unique name), the long name
        // (the description) and the network address, all taken from the queued point.
        proxyExt.setNetworkPointType(BJciN2ObjectType.make(npt));
        proxyExt.setShortName(currentname);
        proxyExt.setLongName(description);
        proxyExt.setNetworkPointAddress(npa);
        cpoint.setProxyExt(proxyExt);


        // get the facets
        BFacets facets = null;
        // Null units, as for points whose type was edited in the dialog, leave the point's default
        // facets. createFacet can also return null, for example for enum text with no range.
        if (units!=null) {
            facets = createFacet(niagaraPointStrType, currentname, units, npt);
            if (facets!=null) {
                cpoint.setFacets(facets);
            }
        }
        // Every point gets category mask "2"; schedules created in addN2PointExtensions get "10".
        cpoint.setCategoryMask(BCategoryMask.make("2"), Context.commit);

        if (this.updateActionMenu) {
            setUpActionMenu(cpoint, niagaraPointStrType, facets, currentname);
        }
        // Only a writable numeric TEC point named exactly PASSWD gets password facets.
        // handleTECPassword reads min, max and precision from facets, and uses defaults when they
        // are null.
        if (this.deviceIsA("TEC") && niagaraPointStrType.equals("NumericWritable") && currentname.equals(this.PASSWORD)) {
            handleTECPassword(cpoint, facets, currentname);
        }
        // Runs after setFacets so that a schedule created there copies the point's final facets.
        addN2PointExtensions(cpoint, niagaraPointStrType, currentname, units, npt);

        str = SlotPath.escape(currentname);

        // add the point now
        Integer integer = (Integer)N2Maps.N2_CTRL_PROTOCOL_HASH_MAP.get(new Integer(deviceType));
        // The protocol is looked up again to choose the device cast. When the type has no
        // protocol, as with a device supplied through setN2Device, the point is built but not
        // added, and the method still returns an empty string.
        if (integer == null) {
            // let it be
        }
        else
        {
            switch (integer.intValue())
            {
            case 1:
                 ((BJciN2ODevice)n2Device).getPoints().add(str, cpoint);
                 break;
            case 2:
                 ((BJciS91Device)n2Device).getPoints().add(str, cpoint);
                 break;
            case 3:
                 ((BJciN2BDevice)n2Device).getPoints().add(str, cpoint);
                 break;
            default:
                n2Device.getPoints().add(str, cpoint);
            }
        }

        return retval;
    }

    /**
     * Makes sure the point has a displayNames slot. For writable enum, numeric and boolean points
     * it then hides the emergency actions and the set action and gives set the setFallback label.
     * Read-only point types only gain the displayNames slot. Each new map is stored back with
     * cpoint.set.
     */
    public void setUpActionMenu(BControlPoint cpoint,
                                String niagaraPointStrType,
                                BFacets facets,
                                String pointName) {
        // set the displayNames
        BNameMap addNameMap;
        BNameMap oldNm ;
        BValue val = cpoint.get( "displayNames");
        if( val == null)
        {
            oldNm = BNameMap.DEFAULT;
            // A point without the slot gets the default map added with flags 261.
            cpoint.add( "displayNames", oldNm, 261);
        }
        else
            oldNm = (BNameMap)val;
        addNameMap = oldNm;

        if (niagaraPointStrType.equals("EnumWritable")) {
            Action action = (Action) cpoint.getAction("emergencyOverride");
            Action action2 = (Action) cpoint.getAction("emergencyAuto");
            Action action3 = (Action) cpoint.getAction("set");
            if (action!=null) {
                cpoint.setFlags(action,Flags.HIDDEN);
            }
            if (action2!=null) {
                cpoint.setFlags(action2,Flags.HIDDEN);
            }
            if (action3!=null) {
                // Built from the original map, so only the set label is added.
                addNameMap = BNameMap.make(oldNm, "set", lex.getText("controller.setFallback"));
                cpoint.set( "displayNames", addNameMap);
                cpoint.setFlags(action3,Flags.HIDDEN);
            }

        } else if (niagaraPointStrType.equals("NumericWritable")) {
            Action action = (Action) cpoint.getAction("emergencyOverride");
            Action action2 = (Action) cpoint.getAction("emergencyAuto");
            Action action3 = (Action) cpoint.getAction("set");
            if (action!=null) {
                cpoint.setFlags(action,Flags.HIDDEN);
            }
            if (action2!=null) {
                cpoint.setFlags(action2,Flags.HIDDEN);
            }
            if (action3!=null) {
                addNameMap = BNameMap.make(oldNm, "set", lex.getText("controller.setFallback"));
                cpoint.set( "displayNames", addNameMap);
                cpoint.setFlags(action3,Flags.HIDDEN);
            }

        } else if (niagaraPointStrType.equals("BooleanWritable")) {
            // Boolean points chain addNameMap, so the set, active and inactive names accumulate.
            // The active and inactive labels are set only from facets carrying trueText and
            // falseText.
            Action action = (Action) cpoint.getAction("emergencyActive");
            Action action2 = (Action) cpoint.getAction("emergencyInactive");
            Action action3 = (Action) cpoint.getAction("emergencyAuto");

            Action action4 = (Action) cpoint.getAction("set");
            Action action5 = (Action) cpoint.getAction("active");
            Action action6 = (Action) cpoint.getAction("inactive");
            if (action!=null) {
                cpoint.setFlags(action,Flags.HIDDEN);
            }
            if (action2!=null) {
                cpoint.setFlags(action2,Flags.HIDDEN);
            }
            if (action3!=null) {
                cpoint.setFlags(action3,Flags.HIDDEN);
            }
            if (action4!=null) {
                addNameMap = BNameMap.make(addNameMap, "set", lex.getText("controller.setFallback"));
                cpoint.set( "displayNames", addNameMap);
                cpoint.setFlags(action4,Flags.HIDDEN);
            }
            // The label joins the overrideTo text with TextUtil.toFriendly of the trueText facet.
            // Missing facets or a missing trueText leave the active action's name unchanged;
            // falseText works the same way for inactive below.
            if (action5!=null && facets!=null && facets.getFacet("trueText")!=null) {
                String str = facets.getFacet("trueText").toString();
                str = TextUtil.toFriendly(str);
                addNameMap = BNameMap.make(addNameMap, "active", lex.getText("controller.overrideTo")+' '+str);
                cpoint.set( "displayNames", addNameMap);
            }
            if (action6!=null && facets!=null && facets.getFacet("falseText")!=null) {
                String str = facets.getFacet("falseText").toString();
                str = TextUtil.toFriendly(str);
                addNameMap = BNameMap.make(addNameMap, "inactive", lex.getText("controller.overrideTo")+' '+str);
                cpoint.set( "displayNames", addNameMap);
            }
        }
    }

    /**
     * Gives a writable numeric TEC password point numeric facets with precision 0. It hides its
     * emergency, set, override and auto actions and labels set with the setFallback text. Units,
     * min and max come from the existing facets when present.
     */
    public void handleTECPassword(BControlPoint cpoint, BFacets facets, String pointName) {
        // set the displayNames
        BNameMap addNameMap;
        BNameMap oldNm ;
        BValue val = cpoint.get( "displayNames");
        if( val == null)
        {
            oldNm = BNameMap.DEFAULT;
            cpoint.add( "displayNames", oldNm, 261);
        }
        else
            oldNm = (BNameMap)val;
        addNameMap = oldNm;

        Action emergencyOverrideAction = (Action) cpoint.getAction("emergencyOverride");
        Action emergencyAutoAction = (Action) cpoint.getAction("emergencyAuto");
        Action overrideAction = (Action) cpoint.getAction("override");
        Action autoAction = (Action) cpoint.getAction("auto");
        Action setAction = (Action) cpoint.getAction("set");

        // Missing min and max default to unbounded. Null facets give the defaults.
        BFacets srcFacets = (facets!=null ? facets : BFacets.NULL);
        double min = srcFacets.getd("min",BDouble.NEGATIVE_INFINITY.getDouble());
        double max = srcFacets.getd("max",BDouble.POSITIVE_INFINITY.getDouble());
        int precision = srcFacets.geti("precision",1);
        // Any positive precision becomes DEFAULT_PASSWORD_PRECISION (0); zero or negative values
        // pass through. Example: no precision facet gives the default 1, which becomes 0.
        precision = (precision>0 ? DEFAULT_PASSWORD_PRECISION : precision);


        BUnit unit = (facets!=null ? (BUnit)facets.get("units") : BUnit.NULL);
        BFacets newFacets = BFacets.makeNumeric(unit,precision,min,max);

        // When the point had facets, their other entries are merged onto the rebuilt numeric
        // facets.
        if (facets!=null) {

            // propigate any other facets over
            newFacets = BFacets.make(newFacets,facets);
          cpoint.setFacets(newFacets);
        } else {
          cpoint.setFacets(newFacets);
        }

        if (emergencyOverrideAction!=null) {
            cpoint.setFlags(emergencyOverrideAction,Flags.HIDDEN);
        }
        if (emergencyAutoAction!=null) {
            cpoint.setFlags(emergencyAutoAction,Flags.HIDDEN);
        }
        if (emergencyAutoAction!=null) {
            cpoint.setFlags(emergencyAutoAction,Flags.HIDDEN);
        }
        if (setAction!=null) {
            addNameMap = BNameMap.make(oldNm, "set", lex.getText("controller.setFallback"));
            cpoint.set( "displayNames", addNameMap);
            cpoint.setFlags(setAction,Flags.HIDDEN);
        }
        if (overrideAction!=null) {
            cpoint.setFlags(overrideAction,Flags.HIDDEN);
        }
        if (autoAction!=null) {
            cpoint.setFlags(autoAction,Flags.HIDDEN);
        }
    }

    /**
     * Picks the proxy extension class from the device type's protocol and the type family; Point
     * and Writable share one class per family. An unmapped protocol or an unknown type string
     * gives null, which addPointToN2Device reports as createProxyExtError.
     */
    public BJciN2ProxyExt createN2ProxyExt(String niagaraPointStrType) {
        BJciN2ProxyExt retval = null;
        Integer integer = (Integer)N2Maps.N2_CTRL_PROTOCOL_HASH_MAP.get(new Integer(deviceType));
        if (integer == null) {
            return retval; // we return here because we cannot convert this devices communication protocol
        }
        switch (integer.intValue())
        {
        case 1: {
             if (niagaraPointStrType.equals("EnumPoint") || niagaraPointStrType.equals("EnumWritable")) {
                 retval = new BJciN2OEnumProxyExt();
             }
            else if (niagaraPointStrType.equals("NumericPoint") || niagaraPointStrType.equals("NumericWritable")) {
                 retval = new BJciN2ONumericProxyExt();
            }
            else if (niagaraPointStrType.equals("BooleanPoint") || niagaraPointStrType.equals("BooleanWritable")) {
                 retval = new BJciN2OBooleanProxyExt();
            }
             break;
        }
        case 2: {
             if (niagaraPointStrType.equals("EnumPoint") || niagaraPointStrType.equals("EnumWritable")) {
                 retval = new BJciS91EnumProxyExt();
             }
            else if (niagaraPointStrType.equals("NumericPoint") || niagaraPointStrType.equals("NumericWritable")) {
                 retval = new BJciS91NumericProxyExt();
            }
            else if (niagaraPointStrType.equals("BooleanPoint") || niagaraPointStrType.equals("BooleanWritable")) {
                 retval = new BJciS91BooleanProxyExt();
            }
             break;
        }
        case 3: {
             if (niagaraPointStrType.equals("EnumPoint") || niagaraPointStrType.equals("EnumWritable")) {
                 retval = new BJciN2BEnumProxyExt();
             }
            else if (niagaraPointStrType.equals("NumericPoint") || niagaraPointStrType.equals("NumericWritable")) {
                 retval = new BJciN2BNumericProxyExt();
            }
            else if (niagaraPointStrType.equals("BooleanPoint") || niagaraPointStrType.equals("BooleanWritable")) {
                 retval = new BJciN2BBooleanProxyExt();
            }
             break;
        }
        default: break;
        }
        return retval;
    }

    /**
     * Looks up the lowercased enum key in FX_NIAGARA_ENUM_HASH_MAP and makes a range from the Type
     * found. A missing key or a failing make gives null. enumSetStr must not be null.
     */
    private final BEnumRange createEnumRange(String enumSetStr) {
        BEnumRange retval = null;
        Type enumType = null;
        enumType = (Type)(CoreMaps.FX_NIAGARA_ENUM_HASH_MAP.get(enumSetStr.toLowerCase()));
        if (enumType!=null) {
            try {
              retval = BEnumRange.make(enumType);
            } catch (Exception e) {
                System.out.println("exception when created enum range for set "+enumSetStr);
            }
          }
        return retval;
    }

    /**
     * Maps the units text to a unit name through JCI_TO_NIAGARA_UNITS_HASH_MAP and returns a units
     * facet. A name the unit database does not know becomes a new dimensionless unit named by that
     * text. Without a mapped name, NPT 5 gets default numeric facets and every other NPT gets
     * integer facets.
     */
    private final BFacets createUnitsFacet(DataTypeEnum units,
                                           int npt) {
        BFacets retval = null;
        String unitStr = null;
        if (units.sEnum !=null) {
                unitStr = (String)CoreMaps.JCI_TO_NIAGARA_UNITS_HASH_MAP.get(units.sEnum.toLowerCase());
        }
        if (unitStr!=null && unitStr.length()>0) {
              UnitDatabase unitDb = UnitDatabase.getDefault();
              BUnit bu = null;
              try {
                  // does this unit really exist in niagara?
                  bu = BUnit.getUnit(unitStr);

              }
            catch (UnitException ex) {
            // this means it doesnt exist in niagara so create it
                bu = BUnit.make(unitStr, unitStr, BDimension.make(0, 0, 0, 0, 0, 0, 0));

              }
            retval = BFacets.make("units",bu);
        } else {
            // we dont have a valid unit string
            if (npt==5) {
                retval = BFacets.makeNumeric();
            } else {
                retval = BFacets.makeInt();
            }
        }
        return retval;
    }

    /**
     * Facets follow the point family: enum points get an enum range from units.sEnum, numeric
     * points a units facet, and boolean points true and false texts. Any other type string returns
     * null.
     */
    private final BFacets createFacet(String niagaraPointType,
                                String niagaraPointName,
                                DataTypeEnum units,
                                int npt) {
        BFacets retval = null;
        if (niagaraPointType.equals("EnumPoint") || niagaraPointType.equals("EnumWritable")) {
            BEnumRange enr = createEnumRange(units.sEnum);
            if (enr!=null) {
                retval = BFacets.makeEnum(enr);
            }
        } else if (niagaraPointType.equals("NumericPoint") || niagaraPointType.equals("NumericWritable")) {
            retval = this.createUnitsFacet(units,npt);
        } else if (niagaraPointType.equals("BooleanPoint") || niagaraPointType.equals("BooleanWritable")) {
            //truetext and false text
            if (units.enumSet==801 &&
                !units.useDefaultTwoState &&
                !units.useHiTwoState &&
                units.sEnum!=null) {
                // Only standard-table two-state text is split on spaces; the second word is the
                // true text and the first is the false text. Example: "Off On" gives trueText "On"
                // and falseText "Off". A single word, or text from either two-state map, gets
                // default boolean facets.
                String[] trueFalseStrings = N2ParseUtil.tocanizeString(units.sEnum," ",false);
                if (trueFalseStrings.length>1)
                {
                    retval = BFacets.makeBoolean(trueFalseStrings[1], trueFalseStrings[0]);
                }
            }
            if (retval==null) {
                retval = BFacets.makeBoolean();
            }
        }
    return retval;
    }
      /**
       * Creates the control point for the given Niagara point type
       */
    public BControlPoint createNiagaraPoint(String niagaraPointType) {
        BControlPoint retval = null;
            try {
                if (niagaraPointType.equals("EnumPoint")) {
                    retval = new BEnumPoint();
                }
                else if (niagaraPointType.equals("EnumWritable")) {
                    retval = new BEnumWritable();
                }
                else if (niagaraPointType.equals("NumericPoint")) {
                    retval = new BNumericPoint();
                }
                else if (niagaraPointType.equals("NumericWritable")) {
                    retval = new BNumericWritable();
                }
                else if (niagaraPointType.equals("BooleanPoint")) {
                    retval = new BBooleanPoint();
                }
                else if (niagaraPointType.equals("BooleanWritable")) {
                    retval = new BBooleanWritable();
                }
          } catch (Exception e) {
            e.printStackTrace();
          }

          return retval;
    }

    /**
     * On device types other than 15, 7 and 2, an enum or boolean point whose uppercased name
     * starts with OCC-C gets a child named Schedule of the matching schedule kind. That schedule
     * has the point's facets and category mask "10". Numeric points get nothing. The prefix test
     * also catches suffixed names such as OCC-C-2, while doLinks links only OCC-C itself.
     */
    private final void addN2PointExtensions(BControlPoint cpoint,
                                            String niagaraPointType,
                                            String name,
                                            DataTypeEnum units,
                                            int npt) {
        BAlarmSourceExt ale = new BAlarmSourceExt();
        if (!(this.deviceType == 15  ||
            this.deviceType == 7   ||
            this.deviceType == 2)) {
            if (niagaraPointType.equals("EnumPoint") ||
                niagaraPointType.equals("EnumWritable")) {
                if (name.toUpperCase().startsWith("OCC-C")) {
                    BEnumSchedule sched = new BEnumSchedule();
                    sched.setFacets(cpoint.getFacets());
                    sched.setCategoryMask(BCategoryMask.make("10"), Context.commit);
                    cpoint.add("Schedule",sched);
                }
            } else if (niagaraPointType.equals("BooleanPoint") ||
                niagaraPointType.equals("BooleanWritable")) {
                if (name.toUpperCase().startsWith("OCC-C")) {
                    BBooleanSchedule sched = new BBooleanSchedule();
                    sched.setFacets(cpoint.getFacets());
                    sched.setCategoryMask(BCategoryMask.make("10"), Context.commit);
                    cpoint.add("Schedule",sched);
                }
            }
        }
    }


    /**
     * With array false, an array type name such as "[Lcom.rennovio.jciN2Parser.Controller;" yields its
     * component class. The lexicon is made from that class. A missing class becomes
     * NoClassDefFoundError, which fails class initialisation.
     */
    static Class classFor(String typeName, boolean array) {
        Class result;
        try {
            result = Class.forName(typeName);
            // With array true the named class is returned as it is.
            if (!array)
                result = result.getComponentType();
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return result;
    }

    /**
     * Matched against uppercased point names in niagaraTypeStr. The text must match, not the field
     * name, so TEMPOCCTIME matches TOCCTIME and SPDBAND matches SP-DB.
     */
    private static final String  MODE = "MODE";
    private static final String  FANMODE = "FANMODE";
    private static final String  SEQ = "SEQ";
    private static final String  TEMPOCCTIME = "TOCCTIME";
    private static final String  UOCCTIME = "UOCCTIME";
    private static final String  OCCEFF = "OCC-EFF";
    private static final String  SPDBAND = "SP-DB";
    private static final String  SBYTIME = "SBYTIME";
    private static final String  SUPVREQ = "SUPVREQ";
    private static final String  OPERSTAT = "OPERSTAT";
    private static final String  OCC_C = "OCC-C";
    private static final String  OCC_S = "OCC-S";
    private static final String  OCCPRESV = "OCCPRESV";
    private static final String  OCCSCHED = "OCCSCHED";
    private static final String  BOXMODE = "BOXMODE";
    private static final String  HTGMODE = "HTGMODE";

    /**
     * Compared case-sensitively with the point name in addPointToN2Device, unlike the uppercased
     * checks in niagaraTypeStr.
     */
    private static final String  PASSWORD = "PASSWD";
    private static final int  DEFAULT_PASSWORD_PRECISION = 0; // this means that passwords are accurate down to 1
    /**
     * Values for setSourceFileType.
     */
    private static final int  DMO_FILE = 0;
    private static final int  PRN_FILE = 1;




    /**
     * Resolved during class initialisation through classFor; every user-facing message and label
     * in this class comes from it.
     */
    static final Lexicon lex = Lexicon.make(classFor("[Lcom.rennovio.jciN2Parser.Controller;", false));

    private int sourceFileType;

    private int deviceType;
    private String deviceName;
    private String appGroup;
    private String appName;
    private String outputFileName;
    private BJciN2Device n2Device;
    private BJciN2Network n2Network;
    private int n2DeviceAddress;
    private String n2DeviceName;
    private Vector nameList;
    // Attributes of the parser
    private DupLoTwoStateHashMap dupLoTwoStateMap;
    private TwoStateHiStateConversionHashMap twoStateHiStateConversionHashMap;
    private DefaultLowStateHashMap defaultLowStateHashMap;


    private PointSerializer myPointSerializer;
    /**
     * Set by createN2Device; parseComplete adds the device to the network only when it is true.
     */
    private boolean createDevice = false;
    protected boolean updateActionMenu;
    /**
     * Must be set before addPoints shows the review dialog and before addProxyPoints handles a
     * point whose type was edited.
     */
    public BJciAbstractParseImportFile parser;


    /**
     * Null skips the review dialog in addPoints.
     */
    public BWbShell shell;
    /**
     * Filled by addPoint and read by addPoints; null after cleanup.
     */
    public Array pointsToAdd;
    /**
     * Rows for the review dialog, index-aligned with the points array in addPoints.
     */
    public Array importPointrows;

    /**
     * Rows returned by the dialog; updatePointArray reads row i for point i.
     */
    protected Array updatedPoints;


    /**
     * initFields
     *
     */
    private final void initFields() {
        // any field that is not explicity initialized here must be explicitly initialized
        // in the constructor
        n2Device = null;
        n2Network = null;
        // -1 marks an address not yet set.
        n2DeviceAddress = -1;
        n2DeviceName = "";
        deviceName = "";
        appGroup = "";
        appName = "";
        outputFileName = "";
        this.myPointSerializer = null;
        this.createDevice = false;
        this.updateActionMenu = true;
        parser = null;
        // Typed Arrays: addPoint queues NonLibN2AppPoint entries and constructImportPointRows adds
        // JciImportPoint rows.
        pointsToAdd = new Array(NonLibN2AppPoint.class);
        importPointrows = new Array(JciImportPoint.class);
    }
    /**
     * Only its keys are used, by isTwoStateLoValDuplicate, and they are the same ten texts that
     * DefaultLowStateHashMap maps. The literals are already lowercase, so toLowerCase changes
     * nothing.
     */
    private class DupLoTwoStateHashMap extends HashMap {
        public DupLoTwoStateHashMap() {
            super();
            this.put(new String("auto").toLowerCase(),new Integer(1));
            this.put(new String("disabl").toLowerCase(),new Integer(2));
            this.put(new String("local").toLowerCase(),new Integer(3));
            this.put(new String("low").toLowerCase(),new Integer(4));
            this.put(new String("normal").toLowerCase(),new Integer(5));
            this.put(new String("off").toLowerCase(),new Integer(6));
            this.put(new String("reset").toLowerCase(),new Integer(7));
            this.put(new String("revers").toLowerCase(),new Integer(8));
            this.put(new String("run").toLowerCase(),new Integer(9));
            this.put(new String("stop").toLowerCase(),new Integer(10));
        }
    }
    /**
     * Keys are lowercased on insert and lookups in convStrToUnits lowercase the text, so matching
     * ignores case. This map is used when useHiTwoState is set.
     */
    private class TwoStateHiStateConversionHashMap extends HashMap {
        public TwoStateHiStateConversionHashMap() {
            super();

            this.put(new String("Manual").toLowerCase(),new Integer(87));
            this.put(new String("offA").toLowerCase(),new Integer(618));
            this.put(new String("Enable").toLowerCase(),new Integer(92));
            this.put(new String("Man").toLowerCase(),new Integer(621));
            this.put(new String("Normal").toLowerCase(),new Integer(597));
            this.put(new String("Extern").toLowerCase(),new Integer(628));
            this.put(new String("Remote").toLowerCase(),new Integer(157));
            this.put(new String("High").toLowerCase(),new Integer(164));
            this.put(new String("Norma").toLowerCase(),new Integer(611));
            this.put(new String("Alarm").toLowerCase(),new Integer(95));
            this.put(new String("Disabl").toLowerCase(),new Integer(263));
            this.put(new String("Low").toLowerCase(),new Integer(612));
            this.put(new String("Replac").toLowerCase(),new Integer(530));
            this.put(new String("Revers").toLowerCase(),new Integer(3));
            this.put(new String("Auto").toLowerCase(),new Integer(617));
            this.put(new String("On").toLowerCase(),new Integer(83));
            this.put(new String("Reset").toLowerCase(),new Integer(619));
            this.put(new String("NA").toLowerCase(),new Integer(598));
            this.put(new String("OffR").toLowerCase(),new Integer(620));
            this.put(new String("SetR").toLowerCase(),new Integer(614));
            this.put(new String("Direct").toLowerCase(),new Integer(590));
            this.put(new String("Forwar").toLowerCase(),new Integer(593));
            this.put(new String("Norm").toLowerCase(),new Integer(602));
            this.put(new String("Standb").toLowerCase(),new Integer(606));
            this.put(new String("Stop").toLowerCase(),new Integer(607));
            this.put(new String("Run").toLowerCase(),new Integer(160));
            this.put(new String("Start").toLowerCase(),new Integer(84));
        }
    }
    /**
     * Used by convStrToUnits when useDefaultTwoState is set; the keys are already lowercase and
     * are looked up with lowercased text.
     */
    private class DefaultLowStateHashMap extends HashMap {
        public DefaultLowStateHashMap() {
            super();

            this.put(new String("auto"),new Integer(87));       //manual auto
            this.put(new String("disabl"),new Integer(92));     //disable enable
            this.put(new String("local"),new Integer(157));     //remote local
            this.put(new String("low"),new Integer(164));       //high low
            this.put(new String("normal"),new Integer(95));     //alarm normal
            this.put(new String("off"),new Integer(83));        //off on
            this.put(new String("reset"),new Integer(614));     //setr reset
            this.put(new String("revers"),new Integer(590));    //direct revers
            this.put(new String("run"),new Integer(606));       //standb run
            this.put(new String("stop"),new Integer(160));      //stop run
        }
    }

    /**
     * Writes the fixed-column point list. The file is opened on the first SerializePoint, which
     * writes the two header lines first; each line ends in CR LF, and SerializeComplete flushes
     * and closes the file. If opening fails the writer stays null, so the next point tries again.
     */
    private class PointSerializer {
        private static final int CR = 13;
        private static final int LF = 10;

        /**
         * Column start positions, matching the header: RO at 0, type at 4, NPT at 21, NPA at 26,
         * short name at 31, long name at 43 and units at 72.
         */
        private static final int HDR2_INDEX = 4;
        private static final int HDR3_INDEX = 21;
        private static final int HDR4_INDEX = 26;
        private static final int HDR5_INDEX = 31;
        private static final int HDR6_INDEX = 43;
        private static final int HDR7_INDEX = 72;

        private static final String HDR_LINE_1 = "RO  Niagara Type     NPT  NPA  Short Name  Long Name                    Units";
        private static final String HDR_LINE_2 = "--  ------------     ---  ---  ----------  ------------------           -----";
        String theOutputFile;
        FileWriter outputWriter;


        public String SerializePoint(String nptString,
                                     String niagaraString,
                                     int npa,
                                     String shortName,
                                     String longName,
                                     String unitsString,
                                     boolean roFlag) {
            String retVal = "";
            String roString = (roFlag ? "T" : "F");

            if(outputWriter == null)
            {
                retVal = InitSerializer();

                if(retVal.length() > 0)
                    return retVal;
            }

            try
            {

                String sPoint = "";
                // Each field is appended, then padded to the next column. Example: T,
                // NumericPoint, NPT text XYZ and NPA 5 give "T   NumericPoint     XYZ  5    "
                // before the short name. A field longer than its column gets no padding and shifts
                // the rest of the line.
                sPoint = padSpaces(roString, HDR2_INDEX);
                sPoint = padSpaces(sPoint += niagaraString, HDR3_INDEX);
                sPoint = padSpaces(sPoint += nptString, HDR4_INDEX);
                sPoint = padSpaces(sPoint += Integer.toString(npa), HDR5_INDEX);
                sPoint = padSpaces(sPoint += shortName, HDR6_INDEX);
                sPoint = padSpaces(sPoint += longName, HDR7_INDEX);
                sPoint += unitsString;

                // Lines end in CR LF, written as the characters 13 and 10.
                outputWriter.write(sPoint);
                outputWriter.write(CR);
                outputWriter.write(LF);

            }
            catch(IOException e)
            {

                retVal = "OutptFile Error: " + e.getMessage();
            }

            return retVal;
        }

        public String SerializeComplete()
        {
            String retVal = "";
            try
            {
                // A writer that was never opened means no point was serialized, which is reported
                // as "No Points Found!".
                if(outputWriter != null)
                {
                    outputWriter.flush();
                    outputWriter.close();
                }
                else
                    retVal = "No Points Found!";
            }
            catch(IOException e)
            {
                retVal = "OutptFile Error: " + e.getMessage();
            }

            return retVal;
        }

        protected String padSpaces(String aStr, int toLen)
        {
            String retStr = aStr;

            // Pads with spaces up to toLen and never trims.
            while(retStr.length() < toLen)
                retStr += ' ';

            return retStr;
        }

        protected String InitSerializer()
        {
            String retVal = "";

            try
            {
                // FileWriter on the path creates the file or overwrites an existing one.
                outputWriter =  new FileWriter(theOutputFile);
                outputWriter.write(HDR_LINE_1);
                outputWriter.write(CR);
                outputWriter.write(LF);
                outputWriter.write(HDR_LINE_2);
                outputWriter.write(CR);
                outputWriter.write(LF);

            }
            catch(IOException e)
            {
                retVal = "OutptFile Error: " + e.getMessage();
            }
            return retVal;
        }

        private final void initFields() {
            theOutputFile = "";
            outputWriter = null;
        }

        public PointSerializer(String outputFilePath) {
            super();
            initFields();
            // The path is only stored here; InitSerializer opens it.
            theOutputFile = outputFilePath;
        }
    }
}
