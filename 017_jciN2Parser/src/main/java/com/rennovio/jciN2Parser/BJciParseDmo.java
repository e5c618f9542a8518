/*
 * Parses a DMO text file for an N2 controller into ImportData and hands its points to a
 * Controller. startParse must run first: it creates the Controller, clears importData and reads
 * lines, passing each section to parseHeader, parseGroup or parseModules by keyword. Those methods
 * read on from the same lineReader and share the current line through sCurLine. Point lines go to
 * addPoint, which tokenizes them, builds a DMON2Point from the tag in buildNetPoint and sends it
 * to the Controller. After the loop the Controller adds its points and reports completion errors,
 * and addLinks can then have it add links.
 */
package com.rennovio.jciN2Parser;

import com.rennovio.jciCoreParser.BJciAbstractParseImportFile;
import com.rennovio.jciCoreParser.imports.DataTypeEnum;
import com.rennovio.jciCoreParser.util.DMON2Point;
import com.rennovio.jciN2Parser.imports.N2Maps;
import com.rennovio.jciN2Parser.util.N2ParseUtil;
import com.tridium.jcin2.BJciDx9100Device;
import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2Network;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public class BJciParseDmo
    extends
    BJciAbstractParseImportFile
    implements
    BJciParseN2File
{

    /**
     *  Source: declaration.
     */
    public static final Type TYPE =
        Sys.loadType( BJciParseDmo.class );

    // end of "Source: declaration".

    static final Lexicon
	    lex = Lexicon.make( BJciParseDmo.class )
	    ;

    /**
     * Header keywords addressed by the HDR_* indices: Version at 0, Source File for at 1 and
     * CSMODEL at 2.
     */
    private static String[]
            sHeaderEntries = new String[]
                {
                "Version", "Source File for", "CSMODEL",
                }
            ;

    /**
     *  comma and quote chars.
     */
    private static String
            dmoTokenDelim = new String( ",\"" )
            ;

    /**
     * Positions in the token array of a point line split on commas and quotes: type at 0, tag at
     * 1, long name at 3, name at 4, and the engineering unit strings at 5 and 6.
     */
    private static int
            POINT_TYPE_INDEX = 0
            ;

    private static int
            POINT_TAG_INDEX = 1
            ;

    private static int
            POINT_UNUSED1_INDEX = 2
            ;

    private static int
            POINT_LNAME_INDEX = 3
            ;

    private static int
            POINT_NAME_INDEX = 4
            ;

    private static int
            POINT_UNITS_INDEX = 5
            ;

    private static int
            POINT_UNITS2_INDEX = 6
            ;

    private static int
            LAST_POINT_INDEX = 6
            ;

    /**
     * Slots of the header array built in parseHeader; the model slot at 3 has no keyword of its
     * own and comes from the third token of the CSMODEL line.
     */
    private static int
            HDR_VER_INDEX = 0
            ;

    private static int
            HDR_FILE_INDEX = 1
            ;

    private static int
            HDR_TYPE_INDEX = 2
            ;

    private static int
            HDR_MODEL_INDEX = 3
            ;

    private static int
            HDR_LAST_INDEX = 3
            ;

    /**
     * A point line may follow a line that begins with this marker; the quoted text on that line
     * becomes the point's description.
     */
    private static String
            longNameIndication = "* LONGNAME"
            ;

    private static String
            longNameDelim = "\""
            ;

    /**
     * Source file type code given to the Controller in startParse.
     */
    private static final int
        DMO_FILE = 0
        ;

    /**
     * Created anew by each startParse and null until then, which addLinks checks for.
     */
    private Controller
            myController
            ;

    /**
     * Line last read from lineReader; the section parsers read on from it and leave it at the last
     * line they consumed.
     */
    private String
            sCurLine
            ;

    /**
     * setControllerType sets this only when the header's type is found in N2_CTRL_HASH_MAP;
     * otherwise it keeps its earlier value, empty at first.
     */
    private String
            sControllerType
            ;

    private int
            controllerType
            ;

    /**
     * Set by buildNetPoint when a point cannot be built; cleared at the start of each parse.
     */
    private boolean
            hadAnError
            ;

    private BJciN2Device
            n2Device
            ;

    private BJciN2Network
            n2Network
            ;

    /**
     * Passed to the Controller in startParse; it comes from setDeviceInfo or setN2DeviceAddress.
     */
    private int
            n2DeviceAddress
            ;

    /**
     * Made once in the constructor, cleared through clearAllData at the start of each parse, and
     * returned by getImportData.
     */
    private ImportData
            importData
            ;

    private StringBuffer
            pointWarningDetails
            ;

    /**
     *
     *  Returns an instance of the Type class that represents
     *  type of this instance.
     */
    public Type getType()
    {

        return TYPE;

    } // end of getType().

    /**
     *  Returns an object that represents the ImportData
     *  for use by other parsers, etc.
     */
    public ImportData getImportData()
    {

        return importData ;

    } // end of getImportData().

    /**
     * Empty until a header names a type found in the controller map.
     */
    public String getControllerType() {

        return sControllerType ;

    } // end of getControllerType().

    /**
     *
     *  If we have a controller, then get it to add links.
     */
    public void addLinks() {

        if ( myController != null ) {

            myController.doLinks() ;

        }

    } // end of addLinks().

    /**
     * Counts mismatches: 1 when a local device is set and is not a BJciDx9100Device, 0 when it is
     * one or when no device is set.
     */
    public int checkMatchOnDeviceAndFileType() {

        int ret = 0 ;

        //  DX9100 only.
        if ( ( localDevice != null ) && !( ( ( Object ) localDevice ) instanceof BJciDx9100Device ) ) {

            ++ ret ;

            logError( lex.getText( "parseDMO.mismatchDeviceType" ) ) ;

        }

        return ret ;

    } // end of checkMatchOnDeviceAndFileType().

    /**
     * Returns 0 on success and -1 when any section failed or the Controller reported an error on
     * completion. A failing section does not stop the loop, and a later section's success does not
     * clear the -1.
     */
    public int startParse()
    {

        // The Controller is fully configured before any line is read, because parseHeader and
        // addPoint call it directly.
        myController = new Controller() ;

        myController.setSourceFileType( DMO_FILE ) ;

        myController.setUpdateActionMenu( getUpdateActionMenu() ) ;

        myController.shell = shell ;

        myController.parser = this ;

        if ( getOutputFileName().length() > 0 ) {

            myController.setOutputFileName( getOutputFileName() ) ;

        }

        // A non-null network of another type makes this cast throw ClassCastException before any
        // line is read.
        myController.setN2Network( ( BJciN2Network ) getNetwork() ) ;

        myController.setN2DeviceName( getDeviceName() ) ;

        myController.setN2DeviceAddress( getN2DeviceAddress() ) ;

        // A local device is optional, but when set it must be a BJciN2Device for this cast.
        if ( localDevice != null ) {

            myController.setN2Device( ( BJciN2Device ) localDevice ) ;

        }

        importData.clearAllData() ;

        int ret = 0 ;

        // Per-run state is reset here rather than in the constructor.
        hadAnError = false;

        pointWarningDetails = new StringBuffer() ;

        try
        {

            // Keywords match anywhere in the line and the first test that hits wins, so the header
            // check comes before INPUTS and OUTPUTS.
            while( ( sCurLine = lineReader.readLine() ) != null ) {

                if ( sCurLine.indexOf( "DDL Source File" ) != - 1 )
                {
                    if ( parseHeader() ) {

                        ret = handleParseConflict() ;

                    }

                }
                else if ( sCurLine.indexOf( "INPUTS" ) != - 1 )
                {

                    // A NETWORK INPUTS line also contains INPUTS; it is skipped here so its lines
                    // are not parsed as a local input group.
                    if ( sCurLine.indexOf( "NETWORK INPUTS" ) != - 1 ) {

                        continue ;

                    }

                    // Inputs open category 0 and outputs category 3; the first argument becomes
                    // both the category number and its name.
                    if ( parseGroup( 0, 1 ) ) {

                        ret = handleParseConflict() ;

                    }

                }
                else if ( sCurLine.indexOf( "OUTPUTS" ) != - 1 )
                {

                    if ( parseGroup( 3, 3 ) ) {

                        ret = handleParseConflict() ;

                    }

                }
                else if ( sCurLine.indexOf( "PROGRAMMABLE MODULES" ) != - 1 )
                {

                    if ( parseModules() ) {

                        ret = handleParseConflict() ;

                    }

                }

            } // end of "while( ( sCurLine = lineReader.readLine() ) != null )".

        }
        catch( Exception e )
        {

            // A read failure is logged, but the points gathered so far are still added and
            // completed below.
            logError
                (
                lex.getText( "parseDMO.ErrorReading" )
                + " "
                + lex.getText( "parse.FromMethod" ) + ": startparse"
                ) ;

        }

        // App group and name are copied from the Controller only after the whole file has been
        // read.
        setAppGroup( myController.getAppGroup() ) ;

        setAppName( myController.getAppName() ) ;

        myController.addPoints() ;

        // parseComplete returns an empty string on success; any other text is logged and turns the
        // result into -1.
        String sError = myController.parseComplete() ;

        if ( sError.length() > 0 ) {

            logError( sError ) ;

            ret = - 1 ;

        }

        return ret ;

    } // end of startParse().

    /**
     * Returns false when the first line contains the Source File for keyword. It returns true,
     * after logging, when that keyword is missing, the file is empty or reading throws. After a
     * successful read it passes 0 to resetLineNumber whether or not the header matched; an
     * exception skips that call.
     */
    protected boolean verifyConfigFile() {

        boolean ret = true ;

        int iIndex = - 1 ;

        try
        {

            if ( ( sCurLine = lineReader.readLine() ) != null )
            {

                if ( ( iIndex = sCurLine.indexOf( sHeaderEntries[ HDR_FILE_INDEX ] ) ) != - 1 ) {

                    ret = false ;

                }
                else {

                    logError( lex.getText( "parseDMO.InvalidHeader" ) ) ;

                }

            }
            else {

                logError( lex.getText( "parseDMO.ErrorReading" ) ) ;

            }

            resetLineNumber( 0 ) ;

        }
        catch( Exception e )
        {

            System.out.println( "exception in verifyconfigfile" ) ;

            ret = true ;

            logError
                (
                lex.getText( "parseDMO.ErrorReading" )
                + " "
                + lex.getText( "parse.FromMethod" ) + ": verifyConfigFile"
                ) ;

        }

        return ret ;

    } // end of verifyConfigFile().

    /**
     * Runs with sCurLine on the DDL Source File line. It reads version and file from that line,
     * then reads on until a '****' line or the CSMODEL line, whose tokens 1 and 2 give the
     * controller type and model. Returns true only on an exception, which startParse turns into
     * -1.
     */
    private final boolean parseHeader() {

        boolean ret = false ;

        try {

            String[] sHeader = new String[ HDR_LAST_INDEX + 1 ] ;

            int iIndex1 = - 1 ;

            // The value starts one character past the keyword, skipping the separator, and runs to
            // the end of the line; e.g. 'Version 2.1' gives substring(8), which is '2.1'.
            if ( ( iIndex1 = sCurLine.indexOf( sHeaderEntries[ HDR_VER_INDEX ] ) ) != - 1 ) {

                sHeader[ HDR_VER_INDEX ] =
                    sCurLine.substring
                        (
                        iIndex1 + sHeaderEntries[ HDR_VER_INDEX ].length() + 1
                        )
                    .trim()
                    ;

            }

            if ( ( iIndex1 = sCurLine.indexOf( sHeaderEntries[ HDR_FILE_INDEX ] ) ) != - 1 ) {

                sHeader[ HDR_FILE_INDEX ] =
                    sCurLine.substring
                        (
                        iIndex1 + sHeaderEntries[ HDR_FILE_INDEX ].length() + 1
                        )
                    .trim()
                    ;

            }

            // A Version found on a later line overrides the one from the first line.
            while( ( sCurLine = lineReader.readLine() ) != null ) {

                if( sCurLine.indexOf( "****" ) != - 1 ) {

                    break ;

                }

                if ( ( iIndex1 = sCurLine.indexOf( sHeaderEntries[ HDR_VER_INDEX ] ) ) != - 1 ) {

                    sHeader[ HDR_VER_INDEX ] =
                        sCurLine.substring
                            (
                            iIndex1 + sHeaderEntries[ HDR_VER_INDEX ].length() + 1
                            )
                        .trim()
                        ;

                }

                // The type is taken through POINT_TAG_INDEX, which is token 1; the model is token
                // 2.
                if ( ( iIndex1 = sCurLine.indexOf( sHeaderEntries[ HDR_TYPE_INDEX ] ) ) != - 1 ) {

                    String[] sTokens = N2ParseUtil.tocanizeString( sCurLine, dmoTokenDelim, false ) ;

                    sHeader[ HDR_TYPE_INDEX ] = sTokens[ POINT_TAG_INDEX ] ;

                    sHeader[ HDR_MODEL_INDEX ] = sTokens[ 2 ] ;

                    break ;

                }

            }

            // If no CSMODEL line comes before '****' or end of file, the type is still null, and
            // new StringBuffer(null) in setControllerType throws NullPointerException, so the
            // header counts as invalid.
            setControllerType( sHeader[ HDR_TYPE_INDEX ] ) ;

            // An unknown type leaves controllerType unchanged, so this sets the earlier value,
            // which is 0 on a fresh parser.
            myController.setDeviceType( controllerType ) ;

            // An existing AppHeader is reused and gains two more properties; a new one is made
            // only when none is set.
            AppHeader appHeader = importData.getAppHeader() ;

            if ( appHeader == null ) {

                appHeader = new AppHeader() ;

            }

            // The device type number is stored both as the enum's text and as its value.
            appHeader.addEnumProperty
                (
                1357,
                false,
                40,
                String.valueOf( myController.getDeviceType() ),
                myController.getDeviceType()
                ) ;

            appHeader.addStringProperty
                (
                70,
                false,
                sHeader[ HDR_MODEL_INDEX ]
                ) ;

            importData.setAppHeader( appHeader ) ;

            importData.setBaseControllerName( "Controller" ) ;

            importData.setBaseXmlDirectoryName( "N2Imports" ) ;

            importData.setNoPathXmlFileName( noPathXmlFileName ) ;

        }
        catch( Exception e ) {

            ret = true ;

            logError
                (
                lex.getText( "parseDMO.InvalidHeader" )
                + " "
                + lex.getText( "parse.FromMethod" ) + ": parseHeader"
                ) ;

        }

        return ret ;

    } // end of parseHeader().

    /**
     * Reads lines until end of file or a line starting with '****', passing each to addPoint.
     * Returns true when addPoint reports a Controller error, which stops the group at once, or
     * when an exception is thrown.
     */
    private final boolean parseGroup( int iGroup, int iNptPt )
    {

        boolean ret = false ;

        String sCheckLine = "" ;

        try
        {

            importData.removeLastCategoryIfEmpty() ;

            importData.addCategory
                (
                563,
                iGroup,
                String.valueOf( iGroup ),
                true
                ) ;

            while( true )
            {

                if ( ( sCurLine = lineReader.readLine() ) == null ) {

                    ret = false ;

                    break ;

                }

                if ( sCurLine.startsWith( "****" ) ) {

                    // The banner line has already been read, so the line number handed back is one
                    // less than the reader's current one.
                    resetLineNumber( lineReader.getLineNumber() - 1 ) ;

                    ret = false ;

                    break ;

                }

                if ( addPoint() ) {

                    ret = true ;

                    break ;

                }

            } // end of "while( true )".

        }
        catch( Exception e ) {

            ret = true ;

            logError
                (
                lex.getText( "parseDMO.InvalidGroup" )
                + " "
                + lex.getText( "parse.FromMethod" ) + ": parseGroup"
                ) ;

        }

        return ret ;

    } // end of parseGroup().

    /**
     * Opens category 9 named '6', then reads to end of file or a '****' line. Each '* MODULE' line
     * starts a subcategory named by token 1 of the next CSMODEL line, and every other line is
     * tried as a point. addPoint's result is ignored, so a rejected point does not end the
     * section; true comes only from an exception.
     */
    private final boolean parseModules()
    {

        boolean ret = false ;

        try
        {

            int iIndex = - 1 ;

            importData.removeLastCategoryIfEmpty() ;

            importData.addCategory
                (
                563,
                9,
                String.valueOf( 6 ),
                true
                ) ;

            READ_LOOP:
                while( ( sCurLine = lineReader.readLine() ) != null )
                {

                    if ( sCurLine.startsWith( "****" ) ) {

                        // Here the number handed back is two less than the reader's current line,
                        // not one as in parseGroup.
                        resetLineNumber( lineReader.getLineNumber() - 2 ) ;

                        ret = false ;

                        break ;

                    }

                    if ( sCurLine.startsWith( "* MODULE" ) ) {

                        //
                        //  Add a subcategory.
                        //

                        FIND_CSMODEL:
                            do
                            {

                                // Lines before the CSMODEL line are skipped rather than parsed as
                                // points; reaching end of file jumps back to the outer loop's
                                // condition, which reads again.
                                if ( ( sCurLine = lineReader.readLine() ) == null )
                                    continue READ_LOOP ;

                            }
                            while( ( iIndex = sCurLine.indexOf( "CSMODEL" ) ) == - 1 ) ;


                        String[] sModule = N2ParseUtil.tocanizeString( sCurLine, dmoTokenDelim, false ) ;

                        importData.removeLastSubCategoryIfEmpty() ;

                        importData.addSubCategory( - 1, - 1, sModule[ 1 ], true ) ;

                    }
                    else
                    {

                        //
                        //  Add a point. This method handles all errors.
                        //

                        addPoint() ;

                    }

                } // end of "READ_LOOP: while( ( sCurLine = lineReader.readLine() ) != null )".

        }
        catch( Exception e ) {

            ret = true ;

            logError
                (
                lex.getText( "parseDMO.InvalidModules" )
                + " "
                + lex.getText( "parse.FromMethod" ) + ": parseModules"
                ) ;

        }

        return ret ;

    } // end of parseModules().

    /**
     * Returns true only when the Controller rejects the point with a message, which is logged.
     * Non-point lines, points whose name equals their tag, points buildNetPoint cannot build and
     * any exception all return false, so callers keep reading.
     */
    private final boolean addPoint() {

        boolean ret = false ;

        String sMsg = "" ;

        String sDesc = "" ;

        try {

            // The description is the first quote-delimited token after the marker and the
            // character after it. The point itself is on the next line, which replaces sCurLine;
            // if that read hits end of file, the null line throws and the catch logs it.
            if ( sCurLine.startsWith( longNameIndication ) )
            {

                //
                //  Point has a long name.
                //

                sDesc =
                    N2ParseUtil.tocanizeString
                        (
                        sCurLine.substring( longNameIndication.length() + 1 ),
                        longNameDelim,
                        false
                        )[ 0 ]
                    ;

                sCurLine = lineReader.readLine() ;

            }

            // Only lines starting with CS are point lines; any other line in a section is passed
            // over.
            if ( sCurLine.startsWith( "CS" ) == false ) {

                return ret ;

            }

            String[] sPoint =
                  N2ParseUtil.tocanizeString( sCurLine, dmoTokenDelim, false ) ;

            //
            //  Ignore points whose name equals the tag.
            //
            if ( sPoint[ POINT_TAG_INDEX ].compareTo( sPoint[ POINT_NAME_INDEX ] ) == 0 ) {

                return ret ;

            }

            // Null means the tag matched no known kind or failed to parse; buildNetPoint logs
            // failures itself but not an unknown kind.
            DMON2Point npPoint = buildNetPoint( sPoint ) ;

            if ( npPoint == null )
            {

                return ret ;

            }

            // A long name read above becomes the description before the point is sent.
            if ( sDesc.length() > 0 )
            {

                npPoint.setDescription( sDesc ) ;

            }

            // An empty message means the Controller accepted the point.
            if
                (
                ( sMsg =
                    myController.addPoint
                        (
                        importData,
                        npPoint.getMappedAsClassId(),
                        npPoint.getNpt(),
                        npPoint.getUnits(),
                        npPoint.getNameEnum(),
                        npPoint.getDescription(),
                        npPoint.getNptEnum(),
                        npPoint.getNpa(),
                        npPoint.getReadOnly()
                        )
                )
                .length() > 0
                ) {

                logError( sMsg ) ;

                return true ;

            }
        }
        catch( Exception e ) {

            // An exception returns false, so one bad line does not end parseGroup.
            ret = false ;

            logError
                (
                lex.getText( "parseDMO.Pointproblem" )
                + " "
                + sCurLine
                ) ;

        }

        return ret ;

    } // end of addPoint().

    /**
     * Returns -1 in every case, so any section failure makes startParse return -1.
     */
    private final int handleParseConflict() {

        return - 1;
    }

    private final boolean isReadOnly( int classFilterId ) { return false; }

    //
    //  Builds a point from the tokens of a DMO point line; mapped class ids:
    //  147 analog input, 148 binary input, 149 analog output, 150 binary output.
    //
    private final DMON2Point buildNetPoint( String[] point ) {

        DMON2Point npPoint = null ;

        int iIndex = - 1 ;

        int iType = 0 ;

        int iModule = 0 ;

        int iXtNum = 0 ;

        int iOutOut = 0 ;

        int iPmNum = 0 ;

        int iInt = 0 ;

        int mappedAs = - 1 ;

        // The tag is stripped of any PM or XT prefix and then tested against each kind in turn.
        // The tests are separate ifs, so a later match overwrites an earlier one. A tag that
        // matches none leaves mappedAs at -1, and null is returned without logging.
        String sTag = point[ POINT_TAG_INDEX ] ;

        String sLong = point[ POINT_LNAME_INDEX ] ;

        try
        {

            //  If it is PMx, get the PM
            if ( ( iIndex = sTag.indexOf( "PM" ) ) != - 1 )
            {

                // The digits after PM give the module number. The prefix is cut off with one
                // digit, or with two from 10 up: PM2DO3 becomes DO3 with module 2, and PM10K3
                // becomes K3 with module 10.
                iPmNum = atoi( sTag.substring( iIndex + 2 ) ) ;

                if ( iPmNum >= 10 ) {

                    sTag = sTag.substring( iIndex + 4 ) ;

                }
                else {

                    sTag = sTag.substring( iIndex + 3 ) ;

                }

            }
            else if ( ( iIndex = sTag.indexOf( "XT" ) ) != - 1 )
            {

                // XT takes a single digit: XT1AI2 becomes AI2 with extension 1. The extension adds
                // 8 per step to AI, AO, DI and non-PM DO numbers, so this example gives 2 + 8 =
                // 10.
                iXtNum = atoi( sTag.substring( iIndex + 2 ) ) ;

                sTag = sTag.substring( iIndex + 3 ) ;

            }

            //  AI
            if ( ( iIndex = sTag.indexOf( "AI" ) ) != - 1 )
            {

                mappedAs = 147 ;

                iType = 1 ;

                iInt = atoi( sTag.substring( iIndex + 2 ) ) ;

                iInt += iXtNum * 8 ;

            }

            //  AO
            if ( ( iIndex = sTag.indexOf( "AO" ) ) != - 1 )
            {

                mappedAs = 149 ;

                iType = 3 ;

                iInt = atoi( sTag.substring( iIndex + 2 ) ) ;

                iInt += iXtNum * 8 ;

            }

            //  DI
            if ( ( iIndex = sTag.indexOf( "DI" ) ) != - 1 )
            {

                mappedAs = 148 ;

                iType = 2 ;

                iInt = atoi( sTag.substring( iIndex + 2 ) ) ;

                iInt += iXtNum * 8 ;

            }

            //  OU
            if ( ( iIndex = sTag.indexOf( "OU" ) ) != - 1 )
            {

                // OU matches both OUT and OU tags. An AOUT tag first passes the AO test with
                // number 0 and is then redone here: AOUT3 gives 3, while 9 to 12 drop by 6, so
                // AOUT9 gives 3 and AOUT12 gives 6, all type 3.
                iOutOut = iIndex ;

                mappedAs = 149 ;

                //  OUT
                if ( ( iIndex = sTag.indexOf( "OUT" ) ) != - 1 )
                {

                    iType = 3 ;

                    iInt = atoi( sTag.substring( iIndex + 3 ) ) ;

                    //  For AOUT 9 - 12
                    if ( iInt >= 9 )
                    {

                        iInt -= 6 ;

                    }

                }
                else
                {

                    //  OU
                    iType = 10 ;

                    // A plain OU number is offset by 8 per module after the first: PM1OU4 gives 4
                    // and PM2OU4 gives 12.
                    iInt = atoi( sTag.substring( iOutOut + 2 ) ) ;

                    iInt += ( ( iPmNum - 1 ) * 8 ) ;

                }

            }

            //  DOx
            if ( ( iIndex = sTag.indexOf( "DO" ) ) != - 1 )
            {

                mappedAs = 150 ;

                iInt = atoi( sTag.substring( iIndex + 2 ) ) ;

                // Inside a PM the number is offset by module and the type is 11; otherwise it is
                // offset by XT extension and the type is 4. E.g. PM2DO3 gives 3 + 8 = 11 with type
                // 11.
                if ( iPmNum > 0 ) {

                    iInt += ( ( iPmNum - 1 ) * 8 ) ;

                    iType = 11 ;

                }
                else {

                    iInt += ( iXtNum * 8 ) ;

                    iType = 4 ;

                }

            }

            //  DCO
            if ( ( iIndex = sTag.indexOf( "DCO" ) ) != - 1 )
            {

                mappedAs = 150 ;

                iType = 7 ;

                // DCO and LRS numbers take no module or extension offset.
                iInt = atoi( sTag.substring( iIndex + 3 ) ) ;

            }

            //  LRS
            if ( ( iIndex = sTag.indexOf( "LRS" ) ) != - 1 )
            {

                mappedAs = 148 ;

                iType = 8 ;

                iInt = atoi( sTag.substring( iIndex + 3 ) ) ;

            }

            //  AC
            if ( ( iIndex = sTag.indexOf( "AC" ) ) != - 1 )
            {

                //  ACO
                if ( ( iIndex = sTag.indexOf( "ACO" ) ) != - 1 )
                {

                    // ACO is treated as an output of type 5; any other AC tag is type 12 and is
                    // offset by 8 per module after the first.
                    mappedAs = 149 ;

                    iType = 5 ;

                    iInt = atoi( sTag.substring( iIndex + 3 ) ) ;

                }
                else
                {

                    //  ACx
                    mappedAs = 147 ;

                    iType = 12 ;

                    iInt = atoi( sTag.substring( iIndex + 2 ) ) ;

                    iInt += ( ( iPmNum - 1 ) * 8 ) ;

                }

            }

            //  K VARIABLE
            if ( sTag.startsWith( "K" ) )
            {

                // A K number above 20 is logged, sets hadAnError and yields no point. Otherwise it
                // is offset by 20 per module after the first, so PM2K5 gives 25.
                mappedAs = 149 ;

                iType = 9 ;

                iInt = atoi( sTag.substring( 1 ) ) ;

                if ( iInt > 20 )
                {

                    logError( lex.getText( "parseDMO.kValueError" ) ) ;

                    hadAnError = true ;

                    return null ;

                }

                iInt += ( ( iPmNum - 1 ) * 20 ) ;

            }

            //
            //  Do we have a good point?
            //
            if ( mappedAs > 0 )
            {

                // The point type enum uses set 23 with iType as its value, and the name is carried
                // as text under set -1.
                DataTypeEnum ptType = new DataTypeEnum() ;

                DataTypeEnum ptName = new DataTypeEnum() ;

                DataTypeEnum ptUnits = new DataTypeEnum() ;

                ptType.enumSet = 23 ;

                ptType.enumVal = iType ;

                ptName.enumSet = - 1 ;

                ptName.sEnum = point[ POINT_NAME_INDEX ] ;

                getUnits( iType, ptUnits, point ) ;

                npPoint = new DMON2Point
                    (
                    ptUnits,
                    ptName,
                    sLong,
                    ptType,
                    iInt,
                    - 1,
                    mappedAs
                    ) ;

            }

        }
        catch( Exception e ) {

            // A malformed tag throws from substring and is logged here with the tag; e.g. a bare
            // 'PM' fails at substring(3).
            hadAnError = true ;

            logError
                (
                lex.getText( "parseDMO.Pointproblem" )
                + " "
                + sTag
                ) ;

            return null ;

        }

        // This runs even when npPoint is null, and setReadOnly ignores null.
        setReadOnly( npPoint ) ;

        return npPoint ;

    } // end of buildNetPoint().

    /**
     *
     *  Marks input points as read only.
     */
    private final void setReadOnly( DMON2Point npPoint ) {

        // Class ids 147 and 148, the inputs, become read only; all other ids are left as they are.
        if ( npPoint != null ) {

            switch ( npPoint.getMappedAsClassId() )
            {

                case 147 :
                case 148 :

                    npPoint.setReadOnly( true ) ;

                    break ;

                default :

                    break ;

            } //  end of "switch ( npPoint.getMappedAsClassId() )".

        }

    } // end of setReadOnly().

    /**
     * Reads the leading run of digits and ignores the rest: '12AB' gives 12, and 'AB' or '' give
     * 0. A run too large for int makes new Integer throw NumberFormatException, which
     * buildNetPoint catches.
     */
    private final int atoi( String sNum )
    {

        int iInt = 0 ;

        String sSet = new String( "" ) ;

        char cChars[] = sNum.toCharArray() ;

        for ( int i = 0 ; i < sNum.length() ; ++ i )
        {

            if ( java.lang.Character.isDigit( cChars[ i ] ) )
            {

                sSet = sSet + cChars[ i ] ;

            }
            else {

                break ;

            }

        } // end of "for ( int i = 0; i < sNum.length(); ++ i )".

        if ( sSet.length() > 0 ) {

            iInt = ( new Integer( sSet ) ).intValue() ;

        }
        else {

            iInt = 0 ;

        }

        return iInt ;

    } // end of atoi().

    /**
     *  Fills ptUnits with the units enum for the given dmo point type
     *  and the dmo engineering strings of the point.
     */
    private final void getUnits( int ptType, DataTypeEnum ptUnits, String[] pPoint )
    {

        // The first unit token, if present, is the units text, and binary types append the second
        // after a space, so 'OFF' and 'ON' become 'OFF ON'. Binary types use set 801; analog types
        // and every unlisted type, including OU and K, use 507.
        ptUnits.reset() ;

        ptUnits.sEnum = "" ;

        if ( pPoint.length > POINT_UNITS_INDEX ) {

            ptUnits.sEnum = pPoint[ POINT_UNITS_INDEX ] ;

        }

        switch ( ptType )
        {

            case 1 :    //  AI
            case 3 :    //  AO
            case 5 :    //  ACO
            case 6 :
            case 12 :   //  AC

                //
                //  source is analog. target is analog - no change.
                //
                ptUnits.enumSet = 507 ;

                break ;

            case 2 :    //  DI
            case 4 :    //  DO
            case 7 :    //  DCO
            case 8 :    //  LRS
            case 11 :   //  PM DO

                //  target is binary; units take both engineering strings.
                ptUnits.enumSet = 801 ;

                if ( pPoint.length > POINT_UNITS_INDEX + 1 )
                {

                    ptUnits.sEnum =
                        ptUnits.sEnum + " " + pPoint[ POINT_UNITS_INDEX + 1 ] ;

                }

                break ;

            default :

                //  assume everything else is analog - no change.
                ptUnits.enumSet = 507 ;

                break ;

        }

    } // end of getUnits().

    /**
     *  Return mapped as value.
     */
    private final int getMappedAsClassId( int ptType, boolean bIsAnEditor )
    {

        // Types 1 to 4 map to 147, 148, 149 and 150. Types 5, 6 and 7 map to the input id when
        // bIsAnEditor is set and to the output id otherwise; any other type gives 0.
        int mappedAs = 0 ;

        switch ( ptType )
        {

            case 1 :

                mappedAs = 147 ;

                break ;

            case 2 :

                mappedAs = 148 ;

                break ;

            case 3 :

                mappedAs = 149 ;

                break ;

            case 4 :

                mappedAs = 150 ;

                break ;

            case 5 :

                mappedAs = bIsAnEditor
                    ? 147 : 149 ;

                break ;

            case 6 :

                mappedAs = bIsAnEditor
                    ? 147 : 149 ;

                break ;

            case 7 :

                mappedAs = bIsAnEditor
                    ? 148 : 150 ;

                break ;

            default :

                break ;

        } // end of "switch ( ptType )".

        return mappedAs ;

    } // end of getMappedAsClassId().

    private final void setControllerType( String sPtr )
    {

        // The header's DX9100 is looked up as DX-9100 and any other text unchanged; a type not in
        // the map changes nothing.
        StringBuffer strBuf = new StringBuffer( sPtr ) ;

        if ( sPtr.compareTo( "DX9100" ) == 0 ) {

            strBuf = new StringBuffer( "DX-9100" ) ;

        }

        Integer pInt =
            ( Integer ) N2Maps.N2_CTRL_HASH_MAP.get( strBuf.toString() ) ;

        if ( pInt != null )
        {

            sControllerType = strBuf.toString() ;

            controllerType = pInt.intValue() ;

            myController.setDeviceType( controllerType ) ;

        }

    } // end of setControllerType().

    /**
     *  Return the controller associated with this parser.
     */
    public BJciN2Device getN2Device()
    {

        return n2Device ;

    }

    /**
     *  Return the address of the controller associated with this parser.
     */
    public int getN2DeviceAddress()
    {

        return n2DeviceAddress ;

    }

    /**
     *  Return the N2 Network associated with this parser.
     */
    public BJciN2Network getN2Network()
    {

        return n2Network ;

    }

    /**
     *  Save information for this parser run.
     */
    public void setDeviceInfo( BJciN2Network network, String ctrlName, Integer address )
    {

        // address must not be null, since intValue() is called before any field is set.
        System.out.println( "in setdeviceinfo of parsedmo network " + network +
                " devicename " + ctrlName + " address " + address.intValue() ) ;

        // The network and address go into both the base-class fields and this class's own, so
        // getN2Network and getN2DeviceAddress return them as well.
        localNetwork = network ;

        n2Network = network ;

        devname = ctrlName ;

        devAddress = address ;
        n2DeviceAddress = address.intValue() ;

    } // end of setDeviceInfo().

    /**
     *  Save the controller associated with this parser.
     */
    public void setN2Device( BJciN2Device controller )
    {

        n2Device = controller ;

    }

    /**
     *  Save the address of the controller associated with this parser.
     */
    public void setN2DeviceAddress( int controllerAddr )
    {

        n2DeviceAddress = controllerAddr ;

    }

    /**
     *  Save the N2 Network associated with this parser.
     */
    public void setN2Network( BJciN2Network s )
    {

        n2Network = s ;

    }

    /**
     *
     *  Loads the named class; returns its component type unless array is set.
     *
     *  @return Class value.
     */
    static Class classForName( String className, boolean array )
    {

        try
        {

            Class c = Class.forName( className ) ;

            // For a non-array class with array false, getComponentType returns null.
            return array ? c : c.getComponentType() ;

        }
        catch ( ClassNotFoundException ex )
        {

            throw new NoClassDefFoundError( ex.getMessage() );

        }

    } // end of classForName().

    /**
     * Empty and 0 are the values kept when a header names an unknown controller type.
     */
    private final void this_() {

        sControllerType = "" ;

        controllerType = 0 ;

        hadAnError = false ;

    } // end of this_().

    /**
     *  Constructor.
     */
    public BJciParseDmo()
    {

        this_() ;   //  initialize data

        importData = new ImportData() ;

    } // end of BJciParseDmo() constructor.

} // end of class.
