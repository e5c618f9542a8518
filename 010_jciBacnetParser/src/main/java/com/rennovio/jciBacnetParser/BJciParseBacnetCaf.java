/*
 * Turns the objects of a CAF file into Niagara control points with BACnet proxy extensions on a
 * BACnet device. startParse prepares a BacNetController around a supplied or newly created device,
 * sets up the shared work lists, the control sequence connections and the tuning policy names,
 * runs the format-0 parse, then closes both files and drops the work state. During the parse,
 * processObj and makePoint turn CAF objects into candidate points, needShadow uses the control
 * sequence connections to set their read-only and shadow flags, and checkForAdditionalPropery adds
 * extra library properties. addPoints validates and sorts the candidates, optionally lets the user
 * edit them in a review dialog, and calls addProxyPoints for each valid one. addProxyPoints picks
 * the point class, proxy, facets and tuning policy from the point's flags and stored properties.
 */
package com.rennovio.jciBacnetParser;

import com.rennovio.jciCoreParser.BJciGeneralParseCaf;
import com.rennovio.jciCoreParser.imports.CoreMaps;
import com.rennovio.jciCoreParser.ui.BJciImportDialog;
import com.rennovio.jciCoreParser.util.CAFFileVersionComparator;
import com.rennovio.jciCoreParser.util.JciImportPoint;
import com.rennovio.jciCoreParser.util.PCTAppPoint;
import com.rennovio.jciCoreParser.util.PCTBacnetPoint;
import com.rennovio.jciCoreParser.util.PCTConnectionStruct;
import com.rennovio.jciCoreParser.util.PCTPeerToPeerStruct;
import com.rennovio.jciCoreParser.util.PointOrderComparator;
import com.rennovio.jciFxDriver.appliance.BJCIOptions;
import com.rennovio.jciSupport.BJciMakeTuningPolicies;
import com.rennovio.jciSupport.BJciProxyPointMixin;

import java.util.Arrays;
import java.util.HashMap;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetEngineeringUnits;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetBooleanProxyExt;
import javax.baja.bacnet.point.BBacnetEnumProxyExt;
import javax.baja.bacnet.point.BBacnetNumericProxyExt;
import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.point.BBacnetStringProxyExt;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BDimension;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;
import javax.baja.units.UnitException;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;

/**
 * Work state lives only for one startParse run, since that method nulls the lists at its end.
 * setCOVForDev and setupDefaultTP survive across runs on the same instance.
 */
public class BJciParseBacnetCaf extends BJciGeneralParseCaf
{
        public static final Type      TYPE = Sys .loadType(BJciParseBacnetCaf.class);
        /**
         * Lexicon used for the review dialog title, the bad library error text and all five tuning
         * policy names.
         */
        static Lexicon lex = Lexicon .make(BJciParseBacnetCaf.class);
        /**
         * BACnet property identifier numbers held as decimal strings. They are compared with the
         * "id" attribute of CAF property elements and used as keys into each point's BacNetProps
         * map.
         */
        private static final String RELIABILITY           = String .valueOf(103);
        private static final String UNITS                 = String .valueOf(117);
        private static final String COVINC                = String .valueOf(22);
        private static final String PRESENTVALUE          = String .valueOf(85);
        private static final String OUTOFSERVICE          = String .valueOf(81);
        private static final String OBJECTINSTANCENUM     = String .valueOf(75);
        private static final String OBJECTNAME            = String .valueOf(77);
        private static final String INACTIVETEXT          = String .valueOf(46);
        private static final String ACTIVETEXT            = String .valueOf(4);
        private static final String POLARITY              = String .valueOf(84);
        private static final String STATETEXT             = String .valueOf(110);
        private static final String DESCRIPTION           = String .valueOf(28);
        private static final String PRIORITYARRAY         = String .valueOf(87);
        private static final String NUMBEROFSTATES        = String .valueOf(74);

        /**
         * Object-type piece of a peer-to-peer source identifier that makePoint treats as
         * peer-to-peer turned off.
         */
        private static final String DISABLEDPEERTOPEER    = "127";
        /**
         * Prefix for enum states that have no text; createEnumRange appends the 1-based ordinal,
         * giving for example State3.
         */
        private static final String DEFAULT_STATE_TEXT = "State";

        /**
         * Index passed with "False" to updateDefaultPolicy in parseInitialCAFFileFormat.
         */
        private static final int COV = 0;

        protected String           sControllerType;
        /**
         * Both flags start false in initDefaults and startParse never resets them. The device COV
         * call and the default policy update are therefore repeated only until one of them reports
         * true.
         */
        protected boolean          setCOVForDev, setupDefaultTP;
        /**
         * Maps a library property number, as an Integer key, to a "parentPart:writableFlag" string
         * that can change the point type chosen for a library-property point.
         */
        private jciBACnetPropertyToNiagaraTypeMap           typeMap;
        /**
         * Created anew by each startParse. addPoints and addProxyPoints reach the device and the
         * action menu setup through it, so they depend on a parse being in progress.
         */
        public BacNetController          myController;
        /**
         * Set to true when startParse had to create the device because none was supplied.
         */
        private boolean            createDevice;
        private BBacnetTuningPolicy       btp;
        protected BBacnetDevice           bacnetdev;
        protected BBacnetNetwork          bacnetnet;
        /**
         * Filled by setTuningPolicyNames in a fixed order: 0 PersistedSlow, 1 HwNormal, 2 HwFast,
         * 3 Network, 4 NetworkPeer. addProxyPoints reads the names by these indices, and an entry
         * is null when no matching policy was found.
         */
        protected Array tuningPolicyNames;

        /**
         * Return the Type of this Object.
         */
        public Type getType() 
        { 
                return TYPE; 
        }
        
        /**
         * Resolves the station from the network stored by setDeviceInfo.
         */
        public BObject getStation()
        {
                return getStation(bacnetnet);
        }
        
        /**
         * The cast requires a BBacnetDevice; any other BDevice throws ClassCastException.
         */
        public void setLocalDevice(BDevice dev)
        {
            setBacNetDevice((BBacnetDevice) dev);
        }
        
        /**
         * A device set here is used by startParse as the target of the import, instead of creating
         * a new one.
         */
        public void setBacNetDevice(BBacnetDevice dev) 
        { 
                bacnetdev = dev; 
        }

        public BBacnetDevice getBacNetDevice() 
        { 
                return bacnetdev; 
        }
        
        /**
         * Stores the network both in bacnetnet and in the inherited localNetwork. The device name
         * is later given to the controller and shown in the review dialog title.
         */
        public void setDeviceInfo(BBacnetNetwork network, String sDeviceName, Integer nDevIDNum)
        {
                bacnetnet = network;
                devname = sDeviceName;
                localNetwork = network;
        }
 
        /**
         * Returns -1 when cafFileOk is false. For parseVersion 0 it returns the status of
         * parseInitialCAFFileFormat; for any other version it parses nothing and returns 0.
         */
        public int startParse()
        {
                int nRet = 0;
                
                if(cafFileOk == false)
                {
                    nRet = -1;
                }
                else
                {
                    myController = new BacNetController();
        
                    myController.setBacNetDeviceName( devname );
                    myController.setBacNetNetwork(bacnetnet);
                    // Without a supplied device the controller creates one, and createDevice
                    // records that. Otherwise the supplied device receives the points.
                    if(bacnetdev == null)
                    {
                            BBacnetDevice bacnetDev = myController.createBacNetDevice();
                            createDevice = true;
                            myController.setBacNetDevice(bacnetDev);
                    }
                    else
                    {        
                            myController.setBacNetDevice(bacnetdev);
                    }
        
                    // Fresh work lists for this run. pointsToAdd collects the CAF candidates and
                    // potentialExtraPoints the library extras, while conditionList is typed for
                    // PCTAppPoint entries.
                    pointsToAdd  = new Array(PCTBacnetPoint.class);
                    potentialExtraPoints  = new Array(PCTBacnetPoint.class);
                    conditionList = new Array(PCTAppPoint.class);

                    tuningPolicyNames  = new Array(String.class);

                    controlSeqBacoids   = new HashMap();
                    allBacoids = new HashMap();
                    // getArrayOfConnections reads the children of seqObj, so seqObj must be set
                    // when the next line runs. needShadow reuses the cached connection list
                    // whenever a point's control sequence is seqObj.
                    getControlSeqBlockList();
                    controlSeqConnections  = getArrayOfConnections(seqObj); 

                    // Must run before parsing, because addProxyPoints reads tuningPolicyNames by
                    // index.
                    setTuningPolicyNames();

                    if(parseVersion == 0)
                            nRet = parseInitialCAFFileFormat();
        
                    // The files are closed and every work list is cleared and nulled whatever
                    // status the parse returned. After this the instance holds no CAF data until
                    // the next startParse.
                    if( xparSysLibFile != null)
                            xparSysLibFile.close();
        
                    if( xparCAFFile != null)
                            xparCAFFile.close();

                    cafRoot = null;
                    syslibRoot = null;
                    seqObj = null;
                    pointsToAdd.clear();
                    controlSeqBacoids.clear();
                    controlSeqConnections.clear();
                    allBacoids.clear();
                    potentialExtraPoints.clear();
                    tuningPolicyNames.clear();
                    importPointrows.clear();
                    pointsToAdd  = null;
                    controlSeqBacoids   = null;
                    controlSeqConnections  = null; 
                    allBacoids = null;
                    potentialExtraPoints = null;
                    tuningPolicyNames  = null;
                    importPointrows = null;
                }
                
            return nRet;
        }
    

    /**
     * Parses the points of the CAF file and adds them to the BACnet device.
     */
    public int parseInitialCAFFileFormat()
    {
        int retstatus = 0;
        // Parsing goes ahead when the library file verifies, or when no library path was given at
        // all (empty sysLibFilePath). Any other case logs the error and returns -2.
        if( verifySysLibFile() || sysLibFilePath.length() == 0)
        {    
            setAppGroupFromCAF();
            
            // When getPCTPoints reports failure, the method returns -1 and no points are added.
            if( getPCTPoints() )
            {
                // The graphics conditions test the objects that getPCTPoints collected.
                if(useSysLibFile)
                    setGraphicFilesFromLibrary();
                UnitsOfMeasure = determineUnitsOfMeasure();
                myController.setHasCOVPoints(true);
                
                // Each call is skipped once its flag is true, so later parses on this instance do
                // not repeat a device COV or default policy change that already succeeded.
                if(!setCOVForDev)
                    setCOVForDev = myController.setDeviceCOV(true);
                
                if(!setupDefaultTP)
                    setupDefaultTP = myController.updateDefaultPolicy(COV, "False");
                
                // All proxy points exist before parseComplete is called.
                addPoints(); 

                myController.parseComplete();
            }
            else
                retstatus = -1;
        }
        else
        {
               logError(lex.getText("parseCAF.badLibraryFile"));
               retstatus = -2;
        }
            
        return retstatus;
    }

    /**
     * Returns true when at least one point from this object was queued in pointsToAdd. Only
     * children named property whose id is the object identifier property are used. Each value is
     * split into an object type and an instance, and points are made only for types that
     * BBacnetObjectType.isFixed accepts.
     */
    protected boolean processObj(XElem obj)
    {
        XElem property;
        String value, objType, bacoid;
        boolean isCo = false;
        int objTypeNum, count = 0;
        int pos = obj .elems().length;
        
        for (int i = 0; i < pos; i++)
        {
                property = obj .elems()[i];
                
                if(property .name() == null)
                        continue;
                else if(property.name().equals("property") == false)
                        continue;

                value = property.get("id");
                
                if (value == null)
                        continue;
                else if( value.equals(OBJECTINSTANCENUM) == false)
                        continue;

                // The object identifier value is read with the same data type argument wherever
                // that property is read, in getSpecificObj and getProps too.
                value = getPropertyData(property, 5, -1, true);
                
                objType = getBacoidPieces(value, true);
                // The type piece must be numeric text, or parseInt throws NumberFormatException
                // out of this method.
                objTypeNum = Integer.parseInt(objType);
                bacoid = getBacoidPieces(value, false);
                // Every instance piece is recorded, including those of object types that produce
                // no point.
                allBacoids.put(bacoid, bacoid);
                if(BBacnetObjectType.isFixed(objTypeNum))
                {
                        PCTBacnetPoint appPoint = makePoint(obj, value);
                        if(appPoint != null)
                        {
                            // When needShadow asked for a shadow, the shadow goes into the list in
                            // place of the original. A null shadow means nothing is queued for
                            // this object.
                            if(appPoint.getNeedShadow())
                            {
                                appPoint = appPoint.getShadow();
                                if(appPoint != null)
                                {
                                    pointsToAdd.add(appPoint);
                                    count++;
                                }
                            }
                            else
                            {
                                pointsToAdd.add(appPoint);
                                count++;
                            }
                        }
                }

            }

            if( count > 0)
                isCo = true;
            
            return isCo;
    }

    /**
     * @param obj
     * @return point
     */
    private final PCTBacnetPoint makePoint(XElem obj, String compareBacoid)
    {
        String description, pointNiagaraName, address, value;
        String classid, objectid, ref;
        boolean amShadow = false;
        PCTBacnetPoint point = null;
        XElem property;
        int l;
        pointNiagaraName = null;
        description = "";
        amShadow = false;
        classid = obj.get("classid");
        objectid = obj.get("objectid");
        ref = obj.get("ref");

        address = null;
        
        String treeTypes;
        
        boolean isHardware = isHardwareClass(classid);
        PCTPeerToPeerStruct peerSet = null;
        
        l = obj.elems().length;
        // A later property with the same id overwrites an earlier one. Missing properties leave
        // the name null, the description empty, the address null and peerSet null.
        for (int i=0; i<l; i++)
        {
            property = obj.elems()[i];
            value = property.get("id");
            
            if(value != null && value.equals("2390"))
                pointNiagaraName = getPropertyData(property, 0, -1, true);
            if(value != null && value.equals(DESCRIPTION))
                description = getPropertyData(property, 0, -1, true);
            if(value != null && value.equals("3807"))
            {
                treeTypes = getPropertyData(property, 2, -1, true);
                if(treeTypes.equals("true"))
                    amShadow = true;
            }
            if(value != null && value.equals("3365"))
            {
                address = getPropertyData(property, 3, -1, true);
            }
            if(value != null && value.equals("748"))
            {
                peerSet = getPeerToPeerInfo(property);
            }
        }
        
        // Without a name property the name becomes classid_objectid; for example, classid 900 and
        // objectid 12 give "900_12". From here on pointNiagaraName is never null.
        if(pointNiagaraName == null)
        {
                pointNiagaraName = new StringBuffer().append(classid).append('_').append(objectid).toString();
        }
            
            if (pointNiagaraName != null && (amShadow || isHardware))
            {
                point = new PCTBacnetPoint(pointNiagaraName);
                point.description = description;
                point.setIsHardware(isHardware);
                point.classid = classid;
                point.objectid = objectid;
                point.bacNetClassId = getBacoidPieces(compareBacoid, true);
                point.bacNetInstanceNumber = getBacoidPieces(compareBacoid, false);
                // A point whose property number is still 0 reads property 85, the same number as
                // PRESENTVALUE.
                if(point.getBacNetProperty() == 0)
                    point.setBacNetProperty(85);

                // The object's full id-to-data map is kept on the point. The facet builders read
                // units, active and inactive texts and state data from it later.
                HashMap props = getProps(obj);
                point.BacNetProps = props;
                point.setRef(ref);
                
                // Peer-to-peer is turned on only when the peer structure exists, its identifier
                // yields an object-type piece, and that piece is not DISABLEDPEERTOPEER.
                if(peerSet != null)
                {
                    String objClassId = getBacoidPieces(peerSet.getPeerPointObjBACoid(), true);
                    if(objClassId != null)
                    {
                        if(!objClassId.equals(DISABLEDPEERTOPEER))
                        {    
                            point.setPeerToPeer(true);
                        }
                        else
                        {
                            point.setPeerToPeer(false);
                        }
                    }
                    else
                    {
                        point.setPeerToPeer(false);
                    }
                }
                else
                {
                    point.setPeerToPeer(false);
                }
                
                // needShadow also sets the read-only and network input or output flags. The shadow
                // is created only when it returns true.
                if(needShadow(point, address))
                    point.createShadow(104);
            }
            
            return point;

        }

        /**
         * Returns 1 if the first connection that touches block index and attribute propNum has
         * them as its source, -1 if as its destination, and 0 if no connection touches them.
         * Within one entry the source is tested first. Example: with a single connection from
         * block 3 attribute 2 to block 5 attribute 1, (3,2) gives 1, (5,1) gives -1 and (4,2)
         * gives 0.
         */
        public int findConnection(int index, int propNum, Array controlSeqArray)
        {
            int nRet = 0, arrayLength = controlSeqArray.size();
            PCTConnectionStruct controlSeqInfo;
            boolean isSource, isSink;
            
            for(int i = 0; i<arrayLength; i++)
            {
                controlSeqInfo = (PCTConnectionStruct) controlSeqArray.get(i);

                isSource = controlSeqInfo.compareSource(index, propNum);
                isSink = controlSeqInfo.compareDestination(index, propNum);                

                if(isSource)
                {
                    nRet = 1;
                    break;
                }
                else if(isSink)
                {
                    nRet = -1;
                    break;
                }
            }
            
            return nRet;
        }
        
        /**
         * Sets the point's read-only, shadow and network flags and returns its need-shadow flag.
         * Only object types 2, 5 and 19 are handled, and other types or class ids leave the flags
         * as they were. Class ids 527, 529 and 531 become read-only without a shadow, and they are
         * network outputs when checkIfCSChild is true.
         */
        public boolean needShadow(PCTBacnetPoint point, String address)
        {
            boolean isCSInput = false;
            isCSInput = checkIfCSChild(point);
            int objClass = Integer.parseInt(point.bacNetClassId);
            
            if(objClass == 2 || objClass == 5 || objClass == 19)
            {
                int objID = Integer.parseInt(point.classid);
                if(objID == 527 || objID == 529 || objID == 531)
                {
                        point.setReadonly(true);
                        point.setNeedShadow(false);
                    if(isCSInput)
                        point.setIsNetworkOutput(true);
                    else
                        point.setIsNetworkOutput(false);
                }
                else if(objID == 526 || objID == 528 || objID == 530)
                {
                        // For class ids 526, 528 and 530, a point for which checkIfCSChild is true
                        // becomes a writable network input without a shadow. Otherwise its control
                        // sequence connections decide.
                        if(isCSInput)
                        {
                                point.setReadonly(false);
                                point.setNeedShadow(false);
                                point.setIsNetworkInput(true);
                        }
                        else
                        {
                                point.setIsNetworkInput(false);
                                // The parent and grandparent identifiers come from the point's ref
                                // path through parseRefFor, and the attribute number from the
                                // address. parseInt throws when the attribute number is missing or
                                // not numeric.
                                point.setParentBacoid(parseRefFor(point.getRef(), 0));
                                point.setGrandparentBacoid(parseRefFor(point.getRef(), 1));
                                point.setAttributeNumber(getEnumPieces(address, false));
                                int pointCSIndex;
                                // The grandparent identifies the control sequence object. The
                                // parent's index inside that object is the block index that the
                                // connection entries use.
                                XElem controlSeqObj = getSpecificObj(cafRoot, point.getGrandparentBacoid());
                                pointCSIndex = indexOf(point.getParentBacoid(), controlSeqObj);
                                int attributeNum = Integer.parseInt(point.getAttributeNumber());
                                Array arrayControlSeqInfo;
                                // The main control sequence reuses the cached connection list; any
                                // other control sequence has its connections parsed again here.
                                if(controlSeqObj.equals(seqObj))
                                {
                                        arrayControlSeqInfo = controlSeqConnections;
                                }
                                else
                                {
                                        arrayControlSeqInfo = getArrayOfConnections(controlSeqObj);
                                }
                                int connectionState = findConnection(pointCSIndex, attributeNum, arrayControlSeqInfo);
                                
                                // An attribute that is the destination of a connection becomes
                                // read-only without a shadow. A source attribute, or one that is
                                // not connected at all, becomes writable and needs a shadow.
                                if(connectionState == -1)
                                {
                                        point.setReadonly(true);
                                        point.setNeedShadow(false);
                                }
                                else
                                {
                                        point.setReadonly(false);
                                        point.setNeedShadow(true);
                                }
                        }
                }
            }

            return point.getNeedShadow();
        }
    
        /**
         * Adds the extra library properties as points, lets the user review the points
         * when enabled and creates the proxy points.
         */
        public void addPoints()
        {
            XElem objects = null;
            Object [] pointRowsToAddSorted = null;
            boolean validAdd = true;
            XElem[] libObj;
            PCTBacnetPoint point;
            boolean pointIsCorrect;
            int numPoints, l, i;

            // Extra properties come from the library's Objects element. If several children are
            // named Objects the last one wins, and with none no extras are added.
            if(useSysLibFile)
            {
                libObj = syslibRoot.elems();
                for(l = 0; l<libObj.length; l++)
                {
                    if(libObj[l].name().equals("Objects"))
                        objects = libObj[l];          
                }
                if(objects != null)
                   checkForAdditionalPropery(objects);
            }
            
            // Extras are appended after the CAF points. The order in which they are popped does
            // not matter, because the array is sorted below.
            while(!potentialExtraPoints.isEmpty())
            {
                PCTAppPoint extraPoint = (PCTAppPoint) potentialExtraPoints.pop();
                pointsToAdd.add(extraPoint);
            }
            
            numPoints = pointsToAdd.size();
            pointRowsToAddSorted = new Object[numPoints];
            PointOrderComparator poc = new PointOrderComparator();
            
            for(i = 0; i < numPoints; i++)
            {
                PCTAppPoint appPoint = (PCTAppPoint) pointsToAdd.get(i);
                  
                // With a library, checkPointWithLibraryRetry decides whether each point is valid.
                // Without one every point is marked valid, since validAdd is never changed from
                // true in that case.
                if(useSysLibFile)
                    validAdd = checkPointWithLibraryRetry(appPoint, objects);
                else
                    appPoint.setValidAdd(validAdd);                    
                
                pointRowsToAddSorted[i] = appPoint;
            }
            
            // Sorting fixes the row order. The dialog rows and updatePointArray both rely on that
            // order to match points by index.
            Arrays.sort(pointRowsToAddSorted, poc);
            // The review dialog appears only when a UI shell exists and the review option is on.
            // The user's edits are applied only when the dialog closes with result 1.
            if( (shell != null) && BJCIOptions.make().getReviewPointsOnImport() )
            {
                constructImportPointRows(pointRowsToAddSorted);
           
                BJciImportDialog importPoints = new BJciImportDialog(shell, lex.getText("JciImportManager.reveiwPoints") + devname, true);
                importPoints.setParser(this);
                importPoints.setBoundsCenteredOnScreen();
                importPoints.open();
                if (importPoints.dialogResult == 1)
                {
                    updatedPoints = importPoints.getUpdatedPoints();
                    updatePointArray(pointRowsToAddSorted);
                }
            }
            
            // Points that the library check or the user marked as not to be added are skipped.
            for(i = 0; i < pointRowsToAddSorted.length; i++)
            {
                point = (PCTBacnetPoint)pointRowsToAddSorted[i];
                pointIsCorrect = point.getValidAdd();
               if(pointIsCorrect)
               {
                  addProxyPoints(point);
               }
            }   
          
        }
         
        /**
         * Rebuilds importPointrows from the same sorted array, so row i, updatedPoints entry i and
         * point i describe the same point. Only rows the user changed are applied. Changed
         * elements are replaced inside the given array, so the caller already sees the changes
         * without using the return value.
         */
        private final Object[] updatePointArray(Object[] pointRowsToAddSorted)
        {
            // Clearing first stops a second copy of the rows from being appended after the rows
            // built before the dialog opened.
            importPointrows.clear();
            constructImportPointRows(pointRowsToAddSorted);
            int numImportPoints = importPointrows.size();
            JciImportPoint importPoint;
            PCTBacnetPoint originalPoint;
            JciImportPoint updatedImportPoint;
            for (int i = 0; i < numImportPoints; i++)
            {
                importPoint = (JciImportPoint) importPointrows.get(i);
                updatedImportPoint = (JciImportPoint) updatedPoints.get(i);
                if (!importPoint.equals(updatedImportPoint))
                {
                    originalPoint = (PCTBacnetPoint) pointRowsToAddSorted[i];
                    pointRowsToAddSorted[i] = modifyPointInPointsToAdd(updatedImportPoint, originalPoint);
                }
            }
            return pointRowsToAddSorted;
        }
        
        /**
         * Changes pointToUpdate itself and returns the same object. It copies the new name and
         * records updatedPointType when the row's type or read-only part differs from the type
         * computed for the point. It also copies the row's include flag into validAdd.
         * addProxyPoints treats a non-null updatedPointType as an override of the computed type.
         */
        private final PCTBacnetPoint modifyPointInPointsToAdd(JciImportPoint importPoint, PCTBacnetPoint pointToUpdate)
        {
            PCTBacnetPoint updatedPoint = pointToUpdate;
            String updatedPointName = importPoint.name;
            String updatedPointType = importPoint.niagaraPointType;
            boolean updatedValidAdd = importPoint.importEnabled;
            boolean updatedRWSetting = importPoint.readOnly;
            if (!updatedPointName.equals(pointToUpdate.currentname))
            {
                updatedPoint.currentname = updatedPointName;
            }
            String pointType = determineNiagaraTypeAsString(pointToUpdate);
            if (!onlyTypePart(pointType).equalsIgnoreCase(updatedPointType) || onlyRWPart(pointType) != updatedRWSetting)
            {
                updatedPoint.updatedPointType = updatedPointType;
            }
            if (pointToUpdate.getReadonly() == importPoint.readOnly)
            {   
                updatedPoint.updatedReadOnly = false;
            }
            else
            {
                updatedPoint.updatedReadOnly = true;
                updatedPoint.setReadonly(updatedRWSetting);
            }
            updatedPoint.updatedReadOnly = updatedRWSetting;
            updatedPoint.validAdd = updatedValidAdd;
            return updatedPoint;
        }
        
    /**
     * Appends one row per point in array order, holding the name, the type part, the read-only
     * part and the include flag. Because it appends, callers clear importPointrows before
     * rebuilding.
     */
    private final void constructImportPointRows(Object[] pointRowsToAddSorted)
    {
        JciImportPoint pointRow;
        PCTBacnetPoint point;
        String pointType = null;
        boolean isValidAdd;
        for(int i = 0; i < pointRowsToAddSorted.length; i++)
        {
            point = (PCTBacnetPoint)pointRowsToAddSorted[i];
            isValidAdd = (point).getValidAdd();
            pointType = determineNiagaraTypeAsString(point);
            pointRow = new JciImportPoint(point.currentname, onlyTypePart(pointType),onlyRWPart(pointType),isValidAdd);
            importPointrows.add(pointRow);
        }
        testing = "did rows";
    }

    /**
     * Each library entry whose bacnetProperty differs from the present value, and whose BACoid
     * equals the instance number of a point already in pointsToAdd, produces an extra point on
     * that object's property. An entry without a bacnetProperty attribute defaults to the present
     * value number and is skipped.
     */
    private final void checkForAdditionalPropery(XElem objects)
    {
        int i,l;
        XElem property;
        String bacoid, propID;
        String presentValueWithCleaning = Integer.toString(BBacnetPropertyIdentifier.presentValue.getOrdinal());
        PCTBacnetPoint point;
        
        if(objects != null)
        {
            l = objects.elems().length;

           for(i = 0; i<l; i++)
           {
                property = objects.elems()[i];
   
                bacoid = property.get("BACoid");
                propID = property.get("bacnetProperty", presentValueWithCleaning);
                
                if(propID != null)
                {
                    if(!propID.equals(presentValueWithCleaning))
                    {
                        point = findBACoid(bacoid);
                        if(point != null)
                        {
                            point = makePoint(point, property);
                            if(point != null)
                            {
                                potentialExtraPoints.add(point);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Creates a point for one extra property of an existing point. The name comes from FXName, the
     * description from FXDesc and the property number from bacnetProperty; a missing or empty
     * bacnetProperty returns null, and a non-numeric one throws NumberFormatException. The ids and
     * ref are copied from the base point, and the same BacNetProps map object is shared, so its
     * facets come from the parent object's properties.
     */
    private final PCTBacnetPoint makePoint(PCTBacnetPoint point, XElem property)
    {
        PCTBacnetPoint propPoint = null;
        String pointName;
        
        String pointDescription ;
        String propNumber = "";
        
        pointName = property.get("FXName",null);
        pointDescription = property.get("FXDesc",null);
        propNumber = property.get("bacnetProperty",null);
        
        if(propNumber != null)
        {
            if(propNumber.length() > 0)
            {
                propPoint = new PCTBacnetPoint(pointName);
                propPoint.currentname = pointName;
                propPoint.description = pointDescription;
                propPoint.classid = point.classid;
                propPoint.objectid = point.objectid;
                propPoint.bacNetClassId = point.bacNetClassId;
                propPoint.bacNetInstanceNumber = point.bacNetInstanceNumber;
                propPoint.setBacNetProperty(Integer.parseInt(propNumber));
                // Marks the point so that the type mapping consults typeMap for its property
                // number.
                propPoint.setPropertyFromLibrary(true);
                HashMap props = point.BacNetProps;
                propPoint.BacNetProps = props;
                propPoint.setRef(point.getRef());
            }
        }
        
        return propPoint;
    }
    
    /**
     * Searches pointsToAdd linearly for the first point whose instance number equals bacoid and
     * returns null when there is none. Every entry is cast to PCTBacnetPoint.
     */
    private final PCTBacnetPoint findBACoid(String bacoid)
    {
        int numPoints, i;
        PCTBacnetPoint point = null;
        
        numPoints = pointsToAdd.size();
        
        for( i = 0; i < numPoints; i++)
        {
            PCTBacnetPoint pointToFind = (PCTBacnetPoint) pointsToAdd.get(i);
            if(pointToFind.getBacNetInstanceNumber().equals(bacoid))
            {
                point = pointToFind;
                break;
            }
        }
        
        return point;
    }
    
    
    /**
     * Builds one control point with a BACnet proxy extension for the candidate and adds it to the
     * device's points under its escaped current name. The point class comes from
     * determineNiagaraType unless the review dialog set updatedPointType. The proxy class follows
     * the object type or the override, and it reads the point's property, falling back to the
     * present value when the number is not a valid property identifier.
     */
    public void addProxyPoints(PCTBacnetPoint point)
    {
            BBacnetPointDeviceExt pointDeviceExt = myController.getBacNetDevice().getPoints();
            BControlPoint newPoint = null;
            BBacnetProxyExt proxy = null;
            String processedType = null, niagaraType = null, pointName = null;
            BFacets facet = null;
            
            int property;
            String address = point.objectid;
            property = point.getBacNetProperty();
            int index;
            boolean overridden = false;
            boolean updateType = point.updatedReadOnly;
            if(point.updatedPointType != null)
                overridden = true;
            
            // Without an objectid nothing is built and newPoint stays null, so the whole add below
            // is skipped.
            if(address != null)
            {
                index = Integer.parseInt(point.bacNetClassId);
                String proxyPointBACoid = point.bacNetInstanceNumber;
                // The identifier combines the object type with the instance number, and both must
                // be numeric text.
                BBacnetObjectIdentifier objIdentifier = BBacnetObjectIdentifier.make(index, Integer.parseInt(proxyPointBACoid));
                
                                
                if(overridden)
                    newPoint = determineNiagaraTypeFromString(point.updatedPointType, point.getReadonly());
                else
                    newPoint = determineNiagaraType(point, index);
            
                niagaraType = newPoint.getType().getTypeName();
                
                processedType = trimNiagaraType(niagaraType);
                // With a library, the object name property is used only when the point has no name
                // yet. Without a library, a non-empty object name always replaces the current
                // name.
                if(useSysLibFile)
                {
                        if(point.currentname == null || point.currentname.length() <= 0)
                        {
                                pointName = (String) point.BacNetProps.get(OBJECTNAME);
                                if(pointName != null)
                                {
                                        if(pointName.length() > 0)
                                        {
                                                point.currentname = pointName;
                                        }
                                }
                        }
                }
                else
                {
                        pointName = (String) point.BacNetProps.get(OBJECTNAME);
                        if(pointName != null)
                        {
                                if(pointName.length() > 0)
                                {
                                        point.currentname = pointName;
                                }
                        }
                }

                // Facets are built only on this path, from the units, active and inactive texts,
                // or state data. The override path sets no facets here, so facet stays null for
                // setUpActionMenu.
                if(!overridden)
                {
                    switch(index)
                    {
                        case 0:
                        case 1:
                        case 2:
                                {
                                    proxy = new BBacnetNumericProxyExt();
                                    proxy.setObjectId(objIdentifier);
    
                                    if(BBacnetPropertyIdentifier.isValid(property))
                                            proxy.setPropertyId(BDynamicEnum.make( BBacnetPropertyIdentifier.make(property) ));
                                    else
                                            proxy.setPropertyId(BDynamicEnum.make(BBacnetPropertyIdentifier.presentValue));
                                    facet = createNumericFacet(point);
                                    newPoint.setFacets(facet);
                                }
                            break;
                            
                        case 3:
                        case 4:
                        case 5:
                                {
                                    proxy = new BBacnetBooleanProxyExt();
                                    proxy.setObjectId(objIdentifier);

                                    if(BBacnetPropertyIdentifier.isValid(property))
                                        proxy.setPropertyId(BDynamicEnum.make( BBacnetPropertyIdentifier.make(property) ));
                                    else
                                            proxy.setPropertyId(BDynamicEnum.make(85));
                                    facet = createBooleanFacet(point);
                                    newPoint.setFacets(facet);
                                }
                            break;
                        
                        case 13:
                        case 14:
                        case 19:
                                {
                                    proxy = new BBacnetEnumProxyExt();
                                    proxy.setObjectId(objIdentifier);

                                    if(BBacnetPropertyIdentifier.isValid(property))
                                        proxy.setPropertyId(BDynamicEnum.make( BBacnetPropertyIdentifier.make(property) ));
                                    else
                                        proxy.setPropertyId(BDynamicEnum.make(85));

                                    // A null range, which means neither an enum type nor a state
                                    // count is known, leaves the point's facets unchanged.
                                    BEnumRange range = createEnumRange(point);
                                    
                                    if(range != null)
                                    {
                                            facet = BFacets.makeEnum(range);
                                            newPoint.setFacets(facet);
                                    }
                                }
                            break;
                            
                        default:
                            
                            // Any other object type gets a string proxy, which pairs with the
                            // BStringPoint that determineNiagaraType returns for unlisted types.
                            proxy = new BBacnetStringProxyExt();
                            proxy.setObjectId(objIdentifier);

                            if(BBacnetPropertyIdentifier.isValid(property))
                                proxy.setPropertyId(BDynamicEnum.make( BBacnetPropertyIdentifier.make(property) ));
                            else
                                proxy.setPropertyId(BDynamicEnum.make(85));
                            break;
                    }
                }
                else
                {
                    String updatedPointType = point.updatedPointType;

                    if(updatedPointType.equalsIgnoreCase("Numeric"))
                    {
                            proxy = new BBacnetNumericProxyExt();
                            proxy.setObjectId(objIdentifier);

                            if(BBacnetPropertyIdentifier.isValid(property))
                                    proxy.setPropertyId(BDynamicEnum.make( BBacnetPropertyIdentifier.make(property) ));
                            else
                                    proxy.setPropertyId(BDynamicEnum.make(BBacnetPropertyIdentifier.presentValue));
                    }
                    else if(updatedPointType.equalsIgnoreCase("Boolean"))
                    {
                            proxy = new BBacnetBooleanProxyExt();
                            proxy.setObjectId(objIdentifier);

                            if(BBacnetPropertyIdentifier.isValid(property))
                                proxy.setPropertyId(BDynamicEnum.make( BBacnetPropertyIdentifier.make(property) ));
                            else
                                    proxy.setPropertyId(BDynamicEnum.make(85));
                    }
                    else if(updatedPointType.equalsIgnoreCase("Enum"))
                        {
                            proxy = new BBacnetEnumProxyExt();
                            proxy.setObjectId(objIdentifier);

                            if(BBacnetPropertyIdentifier.isValid(property))
                                proxy.setPropertyId(BDynamicEnum.make( BBacnetPropertyIdentifier.make(property) ));
                            else
                                proxy.setPropertyId(BDynamicEnum.make(85));
                    }
                }
            }
            
            if(newPoint != null)
            {
                index = Integer.parseInt(point.bacNetClassId);
                
                if(updateActionMenu)
                {
                    myController.setUpActionMenu(newPoint, niagaraType, facet);
                }
                
                String value;
                value = (String) point.BacNetProps.get(PRIORITYARRAY);
                boolean setupCheckHeartbeat = false;
                
                // Tuning policies are applied in the order network, hardware, shadow, and each
                // later match overwrites the earlier name. For example, a hardware point that is
                // also a network input ends with HwNormal (index 1). A null entry keeps whichever
                // name was set before.
                if(point.getIsNetworkInput() || point.getIsNetworkOutput())
                    setupCheckHeartbeat = true;
                
                if(setupCheckHeartbeat == true)
                {
                    String tuningPolicyName = null;
                    if(point.isPeerToPeer())
                    {
                        tuningPolicyName = (String) tuningPolicyNames.get(4);
                    }
                    else
                    {
                        tuningPolicyName = (String) tuningPolicyNames.get(3);
                    }
                    if(tuningPolicyName != null)
                    {
                       proxy.setTuningPolicyName(tuningPolicyName);
                    }
                }
                
                if(point.getIsHardware())
                {
                   String hwTuningPolicyName = (String) tuningPolicyNames.get(1);
                   if(hwTuningPolicyName != null)
                   {
                      proxy.setTuningPolicyName(hwTuningPolicyName);
                   }
                }
                
                if(point.getAmShadow())
                {
                   String pTuningPolicyName = (String) tuningPolicyNames.get(0);
                   if(pTuningPolicyName != null)
                   {
                      proxy.setTuningPolicyName(pTuningPolicyName);
                   }
                }
                    
                
                // A PRIORITYARRAY value of exactly "True" turns on the prioritized present value.
                // Either way, the proxy's device facets copy the point's facets.
                if(value != null)
                {
                    BFacets pmFacet = newPoint.getFacets();
                    proxy.setDeviceFacets(pmFacet);

                    if(value.equals("True"))
                        proxy.setPrioritizedPresentValue(true);
                    else
                        proxy.setPrioritizedPresentValue(false);
                    }
                    else
                    {
                        BFacets pmFacet = newPoint.getFacets();
                        proxy.setDeviceFacets(pmFacet);
                }

                newPoint.setProxyExt(proxy);
                // addExtensions gets the point with its proxy already attached and the type name
                // without its prefix.
                addExtensions(newPoint, point, processedType, point.currentname);
                
            try
            {
                String pointSlotId;
                // The current name is escaped to form a legal slot name. Any exception from add,
                // such as a name already in use, is printed and the point is left out.
                pointSlotId = SlotPath.escape(point.currentname);
                pointDeviceExt.add(pointSlotId, newPoint);
                
                // The description is written to the JCI mixin of the proxy held by the device. A
                // proxy without that mixin gets no description.
                BControlPoint pmPoint = (BControlPoint) pointDeviceExt.get(pointSlotId);
                if(pmPoint != null)
                {
                    BBacnetProxyExt pmProxy  = (BBacnetProxyExt) pmPoint.getProxyExt();
                    BJciProxyPointMixin pm = (BJciProxyPointMixin) pmProxy.getMixIn(BJciProxyPointMixin.TYPE);
                    if(pm != null)
                    {
                        pm.setDescription(point.description);
                    }
                }
            }
            catch(Exception e)
            {
                System.out.println("error adding point " + point);
                e.printStackTrace();
            }
        }
    }
    
    public String getControllerType()
    {
        return sControllerType;
    }
    
    // No links are added by this parser.
    public void addLinks()
    {
    }
    
        /**
         * This is to get the specific object that matches the bacnet object id.
         */
        protected XElem getSpecificObj(XElem rootObj, String bacoid)
        {
            XElem obj = null;
            
            XElem [] treeObjects = rootObj.elems();

            XElem property, tempObj;
            String tempObjectID , propertyInfo;
            int treeObjectLength = treeObjects.length;
            
            boolean foundx = false;
            int objectLength;
            // A child matches only when its objectid equals the instance piece and its object
            // identifier property equals the whole bacoid. The first match is returned, or null
            // when none matches.
            String instance = getBacoidPieces(bacoid, false);

            for (int i = 0; i < treeObjectLength; i++)
            {
                    tempObj = treeObjects [i];
                    
                    tempObjectID = tempObj.get("objectid");
                    if(tempObjectID != null)
                    {
                        if(tempObjectID.equals(instance))
                        {
                            objectLength = tempObj.elems().length;
                            for (int v = 0; v<objectLength; v++)
                            {
                                property = tempObj.elems()[v];

                                tempObjectID = property.get("id");
                                if(tempObjectID != null && tempObjectID.equals(OBJECTINSTANCENUM))
                                {
                                    propertyInfo = getPropertyData(property, 5, -1, true);
                                    if(bacoid.equals(propertyInfo))
                                    {
                                        obj = tempObj;
                                        foundx = true;
                                        break;
                                    }
                                }
                            }
                            if(foundx)
                                break;
                        }
                    }
            }
            return obj;
        }
    

    /**
     * Reads the data/struct children of the property by position: 0 the peer object identifier, 1
     * the enum data, 2 the unsigned short data, 3 the peer device identifier. Further children are
     * ignored, and missing ones leave their fields unset.
     */
    public PCTPeerToPeerStruct getPeerToPeerInfo(XElem property)
    {
        XElem [] structElems;
        structElems = property.elem("data").elem("struct").elems();
        PCTPeerToPeerStruct peerInfo = null;
        XElem element;
        String data;
        
        peerInfo = new PCTPeerToPeerStruct();
        for(int i = 0; i < structElems.length; i++)
        {
            element = structElems[i];
            
            switch(i)
            {
                case 0:
                    data = getPropertyData(element, 5, -1, false);
                    peerInfo.setPeerPointObjBACoid(data);
                    break;
                case 1:
                    data = getPropertyData(element, 3, -1, false);
                    peerInfo.setPeerEnumInfo(data);
                    break;
                case 2:
                    data = getPropertyData(element, 1, -1, false);
                    peerInfo.setPeerUnsignedShortInfo(data);
                    break;
                case 3:
                    data = getPropertyData(element, 5, -1, false);
                    peerInfo.setPeerDeviceBACoid(data);
                    break;
            }
        }
        
        return peerInfo;
    }
    
    /**
     * Collects every connection stored in property 3118 of the object. The children of each array
     * element are read in order as source block index, source attribute, destination block index
     * and destination attribute, and any further children are ignored. Non-numeric data throws
     * NumberFormatException out of this method, and an object without the property yields an empty
     * list.
     */
    public Array getArrayOfConnections(XElem specificObj)
    {
        Array connections = new Array(PCTConnectionStruct.class);
        int l = specificObj.elems().length;
        XElem [] dataElem;
        XElem property;
        String value, data;
        
        for(int i = 0; i<l; i++)
        {
            property = specificObj.elems()[i];
            value = property.get("id");
            if(value != null)
            {
                if(value.equals("3118"))
                {
                    dataElem = property.elem("data").elem("array").elems();
                    for(int arrPos = 0; arrPos<dataElem.length; arrPos++)
                    {
                        XElem connectionPair = dataElem[arrPos];

                       if(connectionPair != null)
                        {
                            XElem [] pair = connectionPair.elems();
                            PCTConnectionStruct connectionStruct = new PCTConnectionStruct();
                            for(int sConnect = 0; sConnect<pair.length; sConnect++)
                            {
                                XElem connectionInfo = pair[sConnect];
                                data = getPropertyData(connectionInfo, 1, -1, false);
                                switch(sConnect)
                                {
                                    case 0:
                                        connectionStruct.setSourceBlockIndex(Integer.parseInt(data));
                                        break;
                                    case 1:
                                        connectionStruct.setSourceAttribute(Integer.parseInt(data));
                                        break;
                                    case 2:
                                        connectionStruct.setDestinationBlockIndex(Integer.parseInt(data));
                                        break;
                                    case 3:
                                        connectionStruct.setDestinationAttribute(Integer.parseInt(data));
                                        break;
                                    default:
                                        break;
                                }
                            }
                            
                            connections.add(connectionStruct);
                        }
                    }
                }
            }
        }
        
        return connections;
  }
    
    /**
     * Takes the text after the first slash, or the whole ref when there is no slash, splits it on
     * dots and returns the second-to-last piece for 0 or the third-to-last piece for 1, with
     * underscores turned into colons. Example: "x/A_7.B_3.C" gives "B:3" for 0 and "A:7" for 1.
     * Too few pieces or any other pieceNum give null, and an exception such as a null ref is
     * printed and also gives null.
     */
    public String parseRefFor(String ref, int pieceNum)
    {
        int slashLoc;
        String refObjOrDevice = null;
        String[] refPieces = null;
        try
        {
            slashLoc = ref.indexOf("/");
            refPieces = TextUtil.split(ref.substring(slashLoc+1), '.');
            int length = refPieces.length;
            if(pieceNum == 0 && length >= 2)
            {
                refObjOrDevice = refPieces[length-2];
                refObjOrDevice = TextUtil.replace(refObjOrDevice, "_", ":");
            }
            if(pieceNum == 1 && length >= 3)
            {
                refObjOrDevice = refPieces[length-3];
                refObjOrDevice = TextUtil.replace(refObjOrDevice, "_", ":");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return refObjOrDevice;
        
    }

    /**
     * Map the BACnet object type of the point to a Niagara point type name.
     * 
     * @param point
     *            The point read from the CAF
     * @return The Niagara point type as a String
     */
    protected String determineNiagaraTypeAsString(PCTBacnetPoint point)
    {
        String processedType = null;
        String parentPart, writableFlag;
        boolean isReadOnly;
        
        int objID = Integer.parseInt(point.getBacNetClassId());
        String remapInfo;
        
        // Library-property points may be remapped through typeMap, whose entries read
        // "parentPart:writableFlag". A parentPart other than "parent" keeps the type, while
        // "parent" with any other flag adjusts it. Example: a property point on object type 3 with
        // "parent:writable" becomes type 4, BooleanWritable.
        if(point.getPropertyFromLibrary())
        {
            Integer propID = new Integer(point.getBacNetProperty());
            remapInfo = (String) typeMap.get(propID);
            if(remapInfo != null)
            {
                int pos = remapInfo.indexOf(":");
                parentPart = remapInfo.substring(0, pos);
                writableFlag = remapInfo.substring(pos+1);
            
                if(!parentPart.equals("parent"))
                {
                    objID = updateObjid(point, objID, parentPart, writableFlag);
                }
                else if(!writableFlag.equals("parent"))
                {
                    objID = updateObjid(point, objID, writableFlag);
                }
            }
        }
        
        // Read after the remapping, because updateObjid can clear the read-only flag for types 2,
        // 5 and 19.
        isReadOnly = point.getReadonly();
        switch (objID)
        {
            case 0:
                processedType = "NumericPoint";
                break;
            case 1:
                processedType = "NumericWritable";
                break;
            case 2:
                if(isReadOnly)
                    processedType = "NumericPoint";
                else
                    processedType = "NumericWritable";
                break;
            case 3:
                processedType = "BooleanPoint";
                break;
            case 4:
                processedType = "BooleanWritable";
                break;
            case 5:
                if(isReadOnly)
                    processedType = "BooleanPoint";
                else
                    processedType = "BooleanWritable";
                break;
            case 13:
                processedType = "EnumPoint";
                break;
            case 14:
                processedType = "EnumWritable";
                break;
            case 19:
                if(isReadOnly)
                    processedType = "EnumPoint";
                else
                    processedType = "EnumWritable";
                break;
            // Unlisted object types are reported as BooleanPoint by this method.
            default:
                processedType = "BooleanPoint";
                break;
        }
        return processedType;
    }
    
    /**
     * Map the BACnet object type of the point to a Niagara point.
     * 
     * @param point
     *            The point read from the CAF
     * @param ID
     *            The BACnet object type of the point
     * @return The Niagara Point Type
     */
    protected BControlPoint determineNiagaraType(PCTBacnetPoint point, int ID )
    {
        BControlPoint controlPoint = null;
        String parentPart, writableFlag;

        int objID = ID;
        String remapInfo;
        
        // Uses the same remapping as determineNiagaraTypeAsString, so for the listed types both
        // choose the same kind of point.
        if(point.getPropertyFromLibrary())
        {
            Integer propID = new Integer(point.getBacNetProperty());
            remapInfo = (String) typeMap.get(propID);
            if(remapInfo != null)
            {
                int pos = remapInfo.indexOf(":");
                parentPart = remapInfo.substring(0, pos);
                writableFlag = remapInfo.substring(pos+1);

                if(!parentPart.equals("parent"))
                {
                    objID = updateObjid(point, objID, parentPart, writableFlag);

                }
                else if(!writableFlag.equals("parent"))
                {
                    objID = updateObjid(point, objID, writableFlag);

                }
            }
        }
        
        boolean isReadOnly = point.getReadonly();

        
        switch (objID)
        {
            case 0:
                controlPoint = new BNumericPoint();
                break;
            case 1:
                controlPoint = new BNumericWritable();
                break;
            case 2:
                if(!isReadOnly)
                    controlPoint = new BNumericWritable();
                else
                    controlPoint = new BNumericPoint();
                break;
            case 3:
                controlPoint = new BBooleanPoint();
                break;
            case 4:
                controlPoint = new BBooleanWritable();
                break;
            case 5:
                if(!isReadOnly)
                    controlPoint = new BBooleanWritable();
                else
                    controlPoint = new BBooleanPoint();
                break;  
            case 13:
                controlPoint = new BEnumPoint();
                break;
            case 14:
                controlPoint = new BEnumWritable();
                break;
            case 19:
                if(!isReadOnly)
                    controlPoint = new BEnumWritable();
                else
                    controlPoint = new BEnumPoint();
                break;
            // Unlisted object types become string points, which pairs with the string proxy in
            // addProxyPoints.
            default :
                controlPoint = new BStringPoint();
                break;
        }
        
        return controlPoint;
    }
    
    // A remapping with a parent part leaves the object type unchanged.
    private final int updateObjid(PCTBacnetPoint point, 
                                  int objid, 
                                  String parentPart, 
                                  String writableFlag)
    {
        return objid;
    }
    
    /**
     * Applies a writable or readonly request. The fixed pairs swap type (0 and 1, 3 and 4, 13 and
     * 14). Types 2, 5 and 19 keep their type: a writable request clears the point's read-only flag
     * instead, and a readonly request changes nothing. Any other flag or type returns objid
     * unchanged.
     */
    private final int updateObjid(PCTBacnetPoint point, 
                                  int objid, 
                                  String writableFlag)
    {
        int newObjid = objid;
        
        boolean wantsWritable = (writableFlag.equals("writable") ? true : false);
        boolean wantsReadonly = (writableFlag.equals("readonly") ? true : false);
        
        switch (objid)
        {
            case 0:
                if(wantsWritable)   
                    newObjid = 1;
                break;
            case 1:
                if(wantsReadonly)
                    newObjid = 0;
                break;
            case 2:
                if(wantsWritable)
                    point.setReadonly(false);
                break;
            case 3:
                if(wantsWritable)   
                    newObjid = 4;
                break;
            case 4:
                if(wantsReadonly)
                    newObjid = 3;
                break;
            case 5:
                if(wantsWritable)
                    point.setReadonly(false);
                break;
            case 13:
                if(wantsWritable)   
                    newObjid = 14;
                break;
            case 14:
                if(wantsReadonly)
                    newObjid = 13;
                break;
            case 19:
                if(wantsWritable)
                    point.setReadonly(false);
                break;
        }
        
        return newObjid;
    }
    
    /**
     * Builds numeric facets from the units property, which getEnumPieces splits into a table
     * number and a unit number; only table 507 is converted. A BACnet engineering unit known to
     * Niagara gives that unit with precision 1. Otherwise the unit's dictionary name is looked up
     * in lower case in the JCI-to-Niagara map, and a name the unit database does not know becomes
     * a new unit with all dimension exponents zero. Without a units property or a map entry, plain
     * numeric facets are used.
     */
    private final BFacets createNumericFacet(PCTBacnetPoint point)
    {
        BFacets numericFacet = null;
        String foundUnit = null;
        String value = (String) point.BacNetProps.get(UNITS);
        
        int unitID, unitTableID;
        String unitOfMeasure;
        
        if (value != null)
        {
            unitID = Integer.parseInt(getEnumPieces(value, false));
            unitTableID = Integer.parseInt(getEnumPieces(value, true));
            if (unitTableID == 507)
            {
                BUnit niagaraUnit = null;
                niagaraUnit = BBacnetEngineeringUnits.getNiagaraUnits(unitID);
                if (niagaraUnit == null)
                {
                    unitOfMeasure = findNumericUnitsInDictionary(unitTableID, unitID);
                    foundUnit = null;
                    foundUnit = (String) CoreMaps.JCI_TO_NIAGARA_UNITS_HASH_MAP.get(unitOfMeasure.toLowerCase());
                    if (foundUnit != null)
                    {
                        if (foundUnit.length() > 0)
                        {
                            BUnit myUnit = null;
                            UnitDatabase.getDefault();
                            try
                            {
                                myUnit = BUnit.getUnit(foundUnit);
                            }
                            catch(UnitException e)
                            {
                                BDimension pcDimension = BDimension.make(0, 0, 0, 0, 0, 0, 0);
                                myUnit = BUnit.make(foundUnit, foundUnit, pcDimension);
                            }
                            numericFacet = BFacets.make(BFacets.UNITS, myUnit);
                        }
                        else
                            numericFacet = BFacets.makeNumeric();
                    }
                    else
                        numericFacet = BFacets.makeNumeric();
                }
                else
                {
                    int precision = 1;
                    numericFacet = BFacets.makeNumeric(niagaraUnit, precision);
                }
            }
        }
        else
        {
            numericFacet = BFacets.makeNumeric();
        }
        
        return numericFacet;
    }    
    
    /**
     * Uses the active and inactive text properties when both exist. Otherwise property 931 is
     * looked up in the dictionary and the result is split with getEnumPieces: the true piece
     * becomes the active text and the false piece the inactive text. When neither source yields
     * both texts, fixed placeholder texts are used.
     */
    private final BFacets createBooleanFacet(PCTBacnetPoint point)
    {
        BFacets boolFacet = null;
        String t, f;
        t = null;
        f = null;
        f = (String) point.BacNetProps.get(INACTIVETEXT);
        t = (String) point.BacNetProps.get(ACTIVETEXT);
        if(f != null && t != null)
            boolFacet =  BFacets.makeBoolean(t, f);
        else
        {
            String enumValue = (String) point.BacNetProps.get("931");
            if(enumValue != null)
            {    
                String tI = findActiveInactiveTextInDictionary(
                        Integer.parseInt(getEnumPieces(enumValue, true)),
                        Integer.parseInt(getEnumPieces(enumValue, false)));
                if(tI != null)
                {
                    f = getEnumPieces(tI, false);
                    t = getEnumPieces(tI, true);
                }
            }
            if(f != null && t != null)
            {    
                boolFacet =  BFacets.makeBoolean(t, f);
            }
            else
                boolFacet =  BFacets.makeBoolean("NOTHINGTRUE", "NOTHINGFALSE");
        }
        
        return boolFacet;
    }
    
    /**
     * Prefers a Niagara enum type mapped from the value piece of property 931. Otherwise it needs
     * the number-of-states property and returns null without it. Ordinals run from 1, tags come
     * from the colon-separated state text or the dictionary, and states beyond the available text
     * get DEFAULT_STATE_TEXT plus their ordinal. Example: 3 states with text "Off:On" give 1 Off,
     * 2 On and 3 State3.
     */
    private final BEnumRange createEnumRange(PCTBacnetPoint point)
    {
        int ordiances[];
        String tags[];
        String textOnly, stateTextNumber, propertyValue;
        BEnumRange range = null;
        int sLength = 0;
        
        int Anum;
        
        textOnly = (String) point.BacNetProps.get(STATETEXT);
        stateTextNumber = (String) point.BacNetProps.get(NUMBEROFSTATES);
        propertyValue = (String) point.BacNetProps.get("931");
        Type t;
        t = null;
        if(propertyValue != null)
        {
            try
            {
                t = (Type) CoreMaps.METASYS_NIAGARA_HASH_MAP.get(getEnumPieces(propertyValue, false));
            }
            catch(ExceptionInInitializerError iniErrror)
            {
                System.out.println(iniErrror.getCause());
                t = null;
            }
            if(t != null)
                return BEnumRange.make(t);

        }
        
        if(stateTextNumber == null)
            return range;

        Anum = Integer.parseInt(stateTextNumber);
        
        ordiances = new int[Anum];
        tags = new String[Anum];
        
        if(textOnly == null)
        {
            if(propertyValue != null)
            {
                textOnly = findEnumUnitsInDictionary(
                        Integer.parseInt(getEnumPieces(propertyValue, true)), 
                        Integer.parseInt(getEnumPieces(propertyValue, false)), 
                        Anum);
            }
        }
        
        if(textOnly != null)
        {
            String [] array = TextUtil.splitAndTrim(textOnly, ':');
            
            // Only as many texts as there are states are used; any extra texts are ignored.
            if(array .length < Anum)
                sLength = array.length;
            else
                sLength = Anum;
            
            for(int a = 0; a< sLength; a++)
            {
                ordiances[a] = a+1;
                tags[a] = SlotPath.escape(TextUtil.toFriendly(array[a]));
            }
        }

        // States without text get a default name.
        for(int b = sLength; b<Anum; b++)
        {
            ordiances[b] = b + 1;
            tags[b] = new StringBuffer(DEFAULT_STATE_TEXT).append(Integer.toString(b+1)).toString();
        }
        
        range = BEnumRange.make(ordiances, tags);

        return range;
    }  
    
    /**
     * Maps each property id of the object to its data text, read with a data type argument chosen
     * by id: state text, state count, units, object identifier, 931, or the default. A property
     * with no id throws inside the try and is left out, and any other failure also drops only that
     * property. "n/a" is just a starting value and is never stored when reading fails.
     */
    private final HashMap getProps(XElem obj)
    {
        XElem property;
        String value, data;
        int l = obj.elems().length;
        HashMap props = new HashMap();
        XElem [] objElems = obj .elems();
        
        for (int i = 0; i < l; i++)
        {
            property = objElems[i];
            value = property.get("id");
            data = "n/a";
            
            try {
            	if (value.equals(STATETEXT))
                    data = getPropertyData(property, 6, 0, true);
            	else if (value.equals(NUMBEROFSTATES))
            	{
            		data = getPropertyData(property, 1, -1, true);

            		// Fall back to the other data type when the first one is empty
            		if (data.length() == 0)
            		{
            			data = getPropertyData(property, 7, -1, true);
            		}
            	}
                else if (value.equals(UNITS))
                    data = getPropertyData(property, 3, -1, true);
                else if (value.equals(OBJECTINSTANCENUM))
                    data = getPropertyData(property, 5, -1, true);
                else if (value.equals("931"))
                    data = getPropertyData(property, 3, -1, true);
                else
                    data = getPropertyData(property, 0, -1, true);
                
                props.put(value, data);
            }
            catch (Exception e)
            {}
        }
        
        return props;
    }


    /**
     * Makes sure the five JCI policies exist in the network's tuning policy map, then appends one
     * name for each index from 0 to 4. Each index prefers the policy with the lexicon name and
     * otherwise falls back to the first policy whose settings equal the makePolicy template, which
     * may give null. Nothing is added when no network is set.
     */
    protected void setTuningPolicyNames()
    {
       if(bacnetnet != null)
       {
          BTuningPolicyMap map = bacnetnet.getTuningPolicies();
          setupJCIPolicies(map);

          BComponent pPolicy, hwFastTP, hwNormalTP, networkTP, networkPeerTP;
          
          pPolicy = BJciMakeTuningPolicies.makePolicy(0);
          hwNormalTP = BJciMakeTuningPolicies.makePolicy(1);
          hwFastTP = BJciMakeTuningPolicies.makePolicy(2);
          networkTP = BJciMakeTuningPolicies.makePolicy(3);
          networkPeerTP = BJciMakeTuningPolicies.makePolicy(4);
          
          String name;
          
          if(findPolicyByName(map, lex.getText("BacnetTuningPolicyName.PersistedSlow")) == null)
             name = findBacnetPolicyOfType(0, map, pPolicy);
          else
             name = lex.getText("BacnetTuningPolicyName.PersistedSlow");
          
          tuningPolicyNames.add(name);
          
          if(findPolicyByName(map, lex.getText("BacnetTuningPolicyName.HwNormal")) == null)
             name = findBacnetPolicyOfType(1, map, hwNormalTP);
          else
             name = lex.getText("BacnetTuningPolicyName.HwNormal");
          
          tuningPolicyNames.add(name);
          
          if(findPolicyByName(map, lex.getText("BacnetTuningPolicyName.HwFast")) == null)
             name = findBacnetPolicyOfType(2, map, hwFastTP);
          else
             name = lex.getText("BacnetTuningPolicyName.HwFast");
          
          tuningPolicyNames.add(name);
          
          if(findPolicyByName(map, lex.getText("BacnetTuningPolicyName.Network")) == null)
             name = findBacnetPolicyOfType(3, map, networkTP);
          else
             name = lex.getText("BacnetTuningPolicyName.Network");
          
          tuningPolicyNames.add(name);
          
          if(findPolicyByName(map, lex.getText("BacnetTuningPolicyName.NetworkPeer")) == null)
             name = findBacnetPolicyOfType(4, map, networkPeerTP);
          else
             name = lex.getText("BacnetTuningPolicyName.NetworkPeer");
          
          tuningPolicyNames.add(name);
       }
    }
    
    
    /**
     * Returns the first policy in the map whose name equals policyName, or null. Slots are loaded
     * on the map and on each policy before any name is read.
     */
    public BTuningPolicy findPolicyByName(BTuningPolicyMap defaultPolicyMap, String policyName)
    {
       BTuningPolicy policy = null;
       BTuningPolicy[] policyList;
       defaultPolicyMap.loadSlots();
       policyList = defaultPolicyMap.getPolicies();
       
       for(int i = 0; i<policyList.length; i++)
       {
          if(policyList[i] instanceof BTuningPolicy)
          {
             policy = (BTuningPolicy) policyList[i];
             policy.loadSlots();
             
             if(policy.getName().equals(policyName))
             {
                return policy;
             }
             
             policy = null;
          }
       }
       
       return policy;
    }
    
    /**
     * Returns the name of the first policy that BJciMakeTuningPolicies.equalBacnetPolicy matches
     * against the template for policyValue, or null when none matches.
     */
    public String findBacnetPolicyOfType(int policyValue, BTuningPolicyMap map, BComponent defaultPolicyType)
    {
       BTuningPolicy policy;
       BTuningPolicy[] policyList;
       String policyName = null;

       map.loadSlots();
       policyList = map.getPolicies();
       

       for(int i = 0; i<policyList.length; i++)
       {
          if(policyList[i] instanceof BTuningPolicy)
          {
             policy = (BTuningPolicy) policyList[i];
             policy.loadSlots();
             if(BJciMakeTuningPolicies.equalBacnetPolicy(policy, policyValue, defaultPolicyType))
             {
                return policy.getName();
             }
          }
       }
       
       return policyName;
    }
    
    /**
     * Adds a makePolicy template under each of the five lexicon names the map does not already
     * hold, so repeated runs add no duplicates. The makePolicy numbers are the same as the
     * tuningPolicyNames indices.
     */
    public void setupJCIPolicies(BTuningPolicyMap map)
    {
       BComponent pTuningPolicy = BJciMakeTuningPolicies.makePolicy(0);
       BComponent hwFast = BJciMakeTuningPolicies.makePolicy(2);
       BComponent hwNormal = BJciMakeTuningPolicies.makePolicy(1);
       BComponent networkTP = BJciMakeTuningPolicies.makePolicy(3);
       BComponent networkPeerTP = BJciMakeTuningPolicies.makePolicy(4);

       if(findPolicyByName(map, lex.getText("BacnetTuningPolicyName.PersistedSlow")) == null)
          map.add(lex.getText("BacnetTuningPolicyName.PersistedSlow"), pTuningPolicy);
       
       if(findPolicyByName(map, lex.getText("BacnetTuningPolicyName.HwFast")) == null)
          map.add(lex.getText("BacnetTuningPolicyName.HwFast"), hwFast);
       
       if(findPolicyByName(map, lex.getText("BacnetTuningPolicyName.HwNormal")) == null)
          map.add(lex.getText("BacnetTuningPolicyName.HwNormal"), hwNormal);
       
       if(findPolicyByName(map, lex.getText("BacnetTuningPolicyName.Network")) == null)
          map.add(lex.getText("BacnetTuningPolicyName.Network"), networkTP);
       
       if(findPolicyByName(map, lex.getText("BacnetTuningPolicyName.NetworkPeer")) == null)
          map.add(lex.getText("BacnetTuningPolicyName.NetworkPeer"), networkPeerTP);
    }
    
    /**
     * Called only from the constructor, so these values persist across parses on the same
     * instance.
     */
    private final void initDefaults()
    {
        sControllerType = "FEC";
        setCOVForDev = false;
        setupDefaultTP = false;
        typeMap = new jciBACnetPropertyToNiagaraTypeMap();
        createDevice = false;
        btp = null;
    }
    
    /**
     * Sets the defaults, resets the library issue count and installs the comparator used for CAF
     * file versions.
     */
    public BJciParseBacnetCaf()
    {
        super();
        initDefaults();
        libraryIssues = 0;
        
        verComp = new CAFFileVersionComparator();        
    }
 }
