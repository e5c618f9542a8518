package com.rennovio.jciFxDriverHx.mobile;

import com.rennovio.jciFxDriver.hx.BJciHandheldHxProfile;
import com.rennovio.jciFxDriver.hx.BJciMobileDeviceInfo;
import com.rennovio.jciFxDriver.hx.BJciMobileHome;
import com.rennovio.jciSpaces.BJciEquipmentNode;
import com.rennovio.jciSpaces.BJciEquipmentRoot;
import com.rennovio.jciSpaces.BJciEquipmentServedBy;
import com.rennovio.jciSpaces.BJciSpaceRoot;

import javax.baja.agent.BPxView;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.driver.BDevice;
import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/*
 * This is an HX view to list equipment nodes and display points within an equipment object.
 * Each point will be a link to the point page where the point can be set 
 * and/or the point config information can be seen.
 */
public class BJciMobileEquipmentSummary extends BHxView
{ 
  public Type getType() { return TYPE; }
  
  public void write(HxOp op) throws Exception
  {
    BJciEquipmentRoot equipmentRoot;
    BJciEquipmentNode equipmentNode;
    
    // get the requested object
    BObject ob = op.get();
   
    // log the requested ord
    System.out.println("Equipment Write op ORD = " + op.getOrd());

    // Get the Agent Name
    String userAgent = op.getUserAgent().toString();
    
    // get the device info
    BJciMobileDeviceInfo myOp = BJciHandheldHxProfile.getMobileDeviceInfo( op.getUser(), userAgent );   
    // These flags come from the user and user agent, and they select which view type the graphic
    // links use.
    boolean canDisplayPxFiles = myOp.getCanDisplayPxFiles();
    boolean useLargeGraphics = myOp.getUseLargeGraphics();

    // declarations
    HtmlWriter out = op.getHtmlWriter();
    
    Object[] equipChildren = null;
    Object[] viewChildren = null;
    Object[] getChildren  = null;                                                   
    
    // Only equipment roots and equipment nodes produce output; any other target writes nothing.
    if( ob instanceof BJciEquipmentRoot || ob instanceof BJciEquipmentNode )
    {
      if( ob instanceof BJciEquipmentRoot )
      {
        equipmentRoot = (BJciEquipmentRoot)ob;
        getChildren   = equipmentRoot.getChildren( equipmentNodeArrayClass ); 
        // The root's back link always goes to the fixed fxApp slot.
        BJciMobileHome.buildTopNavigationBar( op, "station:|slot:/fxApp", getPageTitle( op ) );
      }
      else // ( ob instanceof BJciEquipmentNode )
      {
        equipmentNode = (BJciEquipmentNode)ob;
        getChildren   = equipmentNode.getChildren( equipmentNodeArrayClass );  
        // A node's back link goes to its parent, which must be a BComponent for the cast to
        // succeed. Its display name is unescaped for the title.
        BJciMobileHome.buildTopNavigationBar( op, ((BComponent)equipmentNode.getParent()).getNavOrd().toString(), SlotPath.unescape( equipmentNode.getDisplayName( null ) ) );
      }
     
      // write the equipment node list
      writeEquipmentNodeList( getChildren, op, myOp );
    }
  }

  /*-------------------------------------------------------------------------
   * Write the equipment node list
   *-----------------------------------------------------------------------*/
  public void writeEquipmentNodeList( Object[] getChildren, HxOp op, BJciMobileDeviceInfo myOp ) throws Exception
  {
    System.out.println("writeEquipmentNodeList, count =" + getChildren.length );
    
    BJciEquipmentNode testNode;

    // set out window
    HtmlWriter out = op.getHtmlWriter();

    BObject ob = op.get();
    
    boolean useLargeGraphics = myOp.getUseLargeGraphics();
    boolean canDisplayPxFiles = myOp.getCanDisplayPxFiles();
                                                    
    // make an unordered list
    out.w("<ul> ");

    // loop the list
    for( int i=0; i<getChildren.length; i++ )
    {
      testNode = (BJciEquipmentNode)getChildren[i];

      // get test node properties
      String desc = testNode.getDescription();
      String navOrd = testNode.getNavOrd().toString();  
      // infoName is unique per row, so the "show", "hide" and info div ids don't collide within
      // the page. The ids must match the names passed to jci.showEquipmentInfo and
      // jci.hideEquipmentInfo.
      String infoName = "info" + i;
      
      // device displays
      String hxViewOrd = getHxViewOrdFromEquipment( testNode.getEquipmentOrd(), useLargeGraphics, ob );
      if( !canDisplayPxFiles && !testNode.getEquipmentOrd().isNull() )
        hxViewOrd = ((BDevice)testNode.getEquipmentOrd().resolve( ob ).get()).getNavOrd().toString() + "/points";
      
      // get the image for the equipment
      String equipImage = getImageForEquipment( testNode );
      
      // Build the node
      out.w("<li>");
      
      out.w("  <div class='listelementbar'>\n"); 

      // node name and clickable links
      out.w("    <div class='listelementleft'>\n");  
      
      // Only nodes with child equipment nodes get an href; leaf nodes show their description as
      // plain text.
      if( equipmentNodeHasKids( testNode ) )
        out.w("      <a  class='listlinkleftkids'   href=\"").w(navOrd).w("\">" ).safe(desc).w("</a>\n");
      else
        out.w("      <a  class='listlinkleftnokids'>" ).safe(desc).w("</a>\n");
     
      out.w("    </div>\n");
      
      // if equipment ord is null, don't show the info/graphic buttons
      if( !testNode.getEquipmentOrd().isNull() )
      {  
        // The "more Info" tab
        out.w("    <div id='show" + infoName + "' class='listelementright' style=\"display:block;\" onclick=\"jci.showEquipmentInfo('" + infoName + "')\">\n");
        out.w("      <a>" );
        out.w("        <img alt='Show Info' src='module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/info.png'  style=\"float:right; margin-right:6px; margin-top:0px; margin-left:15px; width:24px; height:24px;\"/>");
        out.w("      </a>\n");
        out.w("    </div>\n");
       
        // The Hide tab
        out.w("    <div id='hide" + infoName + "' class='listelementright' style=\"display:none;\" onclick=\"jci.hideEquipmentInfo('" + infoName + "')\">\n");
        out.w("      <a>" );
        out.w("        <img alt='Hide Info' src='module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/infoselect.png'  style=\"float:right; margin-right:6px; margin-top:0px; margin-left:15px; width:24px; height:24px;\"/>");
        out.w("      </a>\n");
        out.w("    </div>\n");
        
        // Hx or Px graphic display link  
        out.w("    <div class='listelementright'>\n");      
        // hxViewOrd is a Px view, or the points page when the device has no matching view or cannot display Px.
        out.w("      <a  href=\"" ).w( hxViewOrd ).w("\">" ).w("\n");
        out.w("        <img alt='Graphic' src='" ).w( equipImage ).w("'  style=\"float:right; margin-right:6px; margin-top:2px; margin-left:15px; width:24px; height:20px;\"/>\n");
        out.w("      </a>\n" );
        out.w("    </div>\n");  
        
        // close out the row
        out.w("  </div>\n");
      } 
      
      // write equipment info
      writeEquipmentInfo( testNode, infoName, op );
    
      out.w("</li>\n");
    }

    // close out the ul
    out.w("</ul> ");
  }
  
  /*-------------------------------------------------------------------------
   * Get the HX view ord from the equipment ord
   *-----------------------------------------------------------------------*/
  public static String getHxViewOrdFromEquipment( BOrd equipmentOrd, boolean useLargeGraphics, BObject ob ) throws Exception
  {
    String ordType      = "";
    String devOrd       = ""; 
    String subString    = "";
    BPxView testViewObj; 
    BJciMobileEquipmentSummary equipSummObj = null;

    // if the ord passed in is null
    if( equipmentOrd.isNull() ) 
      return ordType;
      
    // get the equipment device object
    BDevice equipDeviceObj = (BDevice)equipmentOrd.resolve( ob ).get();
    BDevice equipObj = equipDeviceObj;
    
    // Get the views, if any
    Object[] viewChildren = equipObj.getChildren( pxViewArrayClass ); 

    // if you have a view
    if( viewChildren.length > 0 )
    {
      // loop the views
      for( int j=0; j<viewChildren.length; j++ )
      {
        testViewObj = (BPxView)viewChildren[j];

        // The first view whose media matches the requested graphic size wins: Hx Px media for
        // small graphics, Workbench Px media for large ones. For example, nav ord
        // "station:|slot:/Drivers/Dev1" and view "Main" give
        // "station:|slot:/Drivers/Dev1|view:Main".
        if( testViewObj.getMedia().toString().equalsIgnoreCase( "hx:HxPxMedia" ) && !useLargeGraphics )
        {
          devOrd = equipObj.getNavOrd().toString();
          subString = "|view:" + testViewObj.getName();
          ordType = devOrd + subString; 
          break;
        }
        else if( testViewObj.getMedia().toString().equalsIgnoreCase( "workbench:WbPxMedia" ) && useLargeGraphics )
        {
          devOrd = equipObj.getNavOrd().toString();
          subString = "|view:" + testViewObj.getName();
          ordType = devOrd + subString; 
          break;
        } 
      }
    }
    
    // if the ordtype is not assigned
    if( ordType == "" )
      ordType = equipObj.getNavOrd().toString() + "/points";
    
    // return
    return ordType;
  }
  
  /*-------------------------------------------------------------------------
   * Get the image for the equipment type
   *-----------------------------------------------------------------------*/
  public String getImageForEquipment( BJciEquipmentNode testNode ) 
  {
    // Unknown equipment types keep this relative image name.
    String retStr = "blank.png";
    
    String equipType = testNode.getEquipmentType();
    
    // Type names match case-insensitively and don't overlap, so at most one image is chosen.
    // UnitVentilator shares the fan-coil image.
    if( equipType.equalsIgnoreCase( "Ahu" ) ) retStr = "module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/fan.png";
    if( equipType.equalsIgnoreCase( "Boiler" ) ) retStr = "module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/boiler.png";
    if( equipType.equalsIgnoreCase( "Chiller" ) ) retStr = "module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/chiller.png";
    if( equipType.equalsIgnoreCase( "ElectricMeter" ) ) retStr = "module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/meter.png";
    if( equipType.equalsIgnoreCase( "FanCoilUnit" ) ) retStr = "module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/fancoil.png";
    if( equipType.equalsIgnoreCase( "RooftopUnit" ) ) retStr = "module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/rtu.png";
    if( equipType.equalsIgnoreCase( "SimplePlant" ) ) retStr = "module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/simple.png";
    if( equipType.equalsIgnoreCase( "StatGateway" ) ) retStr = "module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/gateway.png";
    if( equipType.equalsIgnoreCase( "UnitVentilator" ) ) retStr = "module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/fancoil.png";
    if( equipType.equalsIgnoreCase( "VavBox" ) ) retStr = "module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/terminalunit.png";
    
    return retStr;
  }
  
  /*-------------------------------------------------------------------------
   * Write the equipment info for a given equipment object
   *-----------------------------------------------------------------------*/
  public void writeEquipmentInfo( BJciEquipmentNode equipNode, String infoName, HxOp op ) throws Exception
  {
    System.out.println( "writeEquipmentInfo, equipnode: " + equipNode );
    
    // declares
    BJciEquipmentServedBy equipmentServedBy;

    // set out window
    HtmlWriter out = op.getHtmlWriter();

    BObject ob = op.get();          
    
    try
    {
      // Get any equipment that is served by the equipment node
      Object[] equipServedByChildren = equipNode.getChildren( equipmentServedByArrayClass );
      // Served-by entries are listed after the equipment's own details, each with its own point
      // list.
      int equipCount = equipServedByChildren.length;
      
      System.out.println( "writeEquipmentInfo Served By Count = " + equipCount );

      // if the equipment node has an equipment ord
      if( !equipNode.getEquipmentOrd().isNull() )
      {
        String description = equipNode.getDescription();
        String equipPathDisp = SlotPath.escape( equipNode.getEquipmentOrd().toString() );
        String equipOrdDisp = equipNode.getEquipmentOrd().toString();
        String equipType = equipNode.getEquipmentType();
        
        // open the hidden info div
        out.w("<div id='" + infoName + "' style=\"display:none; margin-top:10px;\">\n");

        // add in the details for the selected equipment
        buildEquipmentDetails( op, equipType, equipOrdDisp );
      }

      // if there are equipment served by for the equipment node
      if( equipCount > 0 )
      {         
        // get the path to the equip object - this needs to be formatted so it is parsable in the ORD
        String nodePath = SlotPath.escape( equipNode.getSlotPath().toString() );
        
        // loop through the equipment nodes
        for( int i=0; i<equipCount; i++ )
        {          
          equipmentServedBy = (BJciEquipmentServedBy)equipServedByChildren[i];
          
          String equipNodeDesc  = equipmentServedBy.getEquipmentDescription();
          String equipNodeType  = equipmentServedBy.getEquipmentType();
          String equipNodeOrdDisp =  equipmentServedBy.getEquipmentNodeOrd().toString();
          String equipNodePathDisp = SlotPath.escape( equipmentServedBy.getEquipmentNodeOrd().toString() );          
          
          System.out.println( "writeEquipmentInfo, ServedBy List: " + i + " = " + equipNodeDesc );
          
          // The link goes to the serving node's ord, and its description is escaped through
          // safe().
          out.w("    <a class='flexHeadingDetails' href=\"" ).w( equipNodeOrdDisp ).w("\">Served by: ").safe( equipNodeDesc ).w("</a>\n");

          buildEquipmentDetails( op, equipNodeType, equipNodeOrdDisp );
        }
      }
      
      // close off the div     
      out.w("</div>");
    }

    catch( UnresolvedException e)
    {
      BDialog.error(null, "ERROR: Unresolved Exception");
    }
    catch(Exception e)
    {
      // Errors other than unresolved ords are only printed; the page keeps whatever HTML was
      // already written.
      e.printStackTrace();
    }
  }
  
  /*-------------------------------------------------------------------------
   * Build the equipment details
   *-----------------------------------------------------------------------*/
  public static void buildEquipmentDetails( HxOp op, String equipType, String equipOrd ) throws Exception
  {
    // set out window
    HtmlWriter out = op.getHtmlWriter();

    BObject ob = op.get();
    
    Column ordCol;
    Column nameCol;
    String ordValue = null;
    String pointName = null;
    String pointLabel = null;
    String pointValue = "0.0";
    BImage    image;
    
    try
    {
      // comparison query to point table
      String equipQueryStr = "station:|" + equipOrd +
                             "|bql:select slotPath, displayName from control:ControlPoint ";
      
      String querySelect = equipQueryStr + getPointNamesForQuery( equipType );
      
      System.out.println( "buildEquipmentDetails, BQL: " + querySelect );
      
      // run the query
      BITable result = (BITable)BOrd.make( querySelect ).get();
         
      // get the ord and name columns
      ordCol = result.getColumns().get( 0 );
      nameCol = result.getColumns().get( 1 );
      
      // if the table has points
      if(result.size() > 0)
      {
        // Start an unordered list
        out.w("  <ul>\n");
       
        // loop through the result table
        for( int i=0; i<result.size(); i++)
        {
          ordValue = result.getString( i, ordCol );
          pointName = result.getString( i, nameCol ); 
          pointValue = "0.0";
        
          // look for a label associated with the pointname
          pointLabel = getLabelForPointName( equipType, pointName);

          System.out.println( "buildEquipmentDetails, PointName: " + pointName + ", label: " + pointLabel +  ", ORD: " + ordValue );
        
          // resolve the point
          BControlPoint pointObj = (BControlPoint) BOrd.make( ordValue ).resolve( ob ).get();
          
          pointValue = pointObj.toString();
          
          // The string icon is the default; boolean, enum and numeric points replace it by type.
          image = stringPtIcon;
          if(pointObj instanceof BBooleanPoint) image = boolPtIcon;
          if(pointObj instanceof BEnumPoint) image = enumPtIcon;
          if(pointObj instanceof BNumericPoint) image = numPtIcon;

          // lease the point for 30 seconds
          pointObj.lease( 2, 30000L );
          
          out.w( "<li><a  class='listlinkleft'  href=\"" ).w( ordValue ).w("\">" );   
          HxUtil.makeImage( image, "style='padding-left: 2px; padding-right: 2px; vertical-align: top;'", op );
          out.safe( pointLabel ).w("</a>");  
          
          // output write or read only
          if( pointObj.isWritablePoint() )
          {
            out.w( "<a class='secondaryWithArrow' href=\"" ).w( ordValue ).w("\">");
          }
          else
          {
            out.w( "<a class='secondaryWithArrowSmaller' href=\"" ).w( ordValue ).w("\">");
          }

          out.safe( pointValue ).w("</a>\n");
          out.w("</li>\n");
        }
        
        // close the unordered list
        out.w("  </ul>\n");  
      }
    }
    catch(Exception e)
    {
      // Any failure is printed and swallowed, so the list written so far stays in the page and the
      // caller continues.
      e.printStackTrace();
    }   
  }

  /*-------------------------------------------------------------------------
   * Get the point summary document
   *-----------------------------------------------------------------------*/
  public static synchronized void getSummaryPointsXml() 
  {
    // set the file
    String fileName = "file:^Properties/SummaryPointsBySystemType.xml";
  
    // Parse the file and get the elements
    try 
    { 
      summaryPointsParser = XParser.make( ((BIFile)BOrd.make( fileName ).resolve().get()).getInputStream() );
    }
    catch( Exception e)  
    { 
      System.out.println("Exception on getSummaryPointsXml for file: " + fileName );
      e.printStackTrace(); 
    }    
  }
  
  /*-------------------------------------------------------------------------
   * Get the point names for each equipment type
   *-----------------------------------------------------------------------*/
  public static String getPointNamesForQuery( String equipType ) 
  {
    String bqlWhereStr = "";
    String pointName = "";
    
    // declarations
    XElem        root = null;
  
    // Parse the file and get the elements
    try 
    { 
      // A new parser is made before every parse so each parse reads the file from its start. If
      // the file can't be opened, the parser stays null or keeps an old one; a null parser fails
      // here and the method returns an empty clause.
      root = parseSummaryPointsXml();
    }
    catch( Exception e)  
    { 
      System.out.println("  getPointNamesForQuery, Error in XML File: ");
      e.printStackTrace(); 
      return "";
    }    
    
    // parse through the elements
    XElem[] childNodes = root.elems( equipType );
      
    System.out.println("getPointNamesForQuery count for type: " + equipType + " = " + childNodes.length ); 

    // if there are child nodes to process
    if( childNodes.length > 0 )
    {
      // Types with no elements in the document get no where clause, so the query returns every
      // control point under the equipment.
      bqlWhereStr = " where ";
    }
    
    // loop through the child nodes
    int index;
    int labelNameIndex = -1;
    for(int i=0; i<childNodes.length; i++)
    {
      XElem bacnetPointNode = childNodes[i];
      
      // initialize the point group label vars
      pointName  = "";
      
      index = -1;
      labelNameIndex = bacnetPointNode.attrIndex("pointname");
      
      // if a pointName exists
      if( labelNameIndex > -1 )
      {
        // value of point name in the summary points document
        pointName = bacnetPointNode.attrValue( labelNameIndex );

        // The first clause gets no "or" prefix. For example, pointnames "ZN-T" and "SA-T" give "
        // where  displayName = 'ZN-T' or displayName = 'SA-T'".
        if( !bqlWhereStr.equals( " where " ) )
        {
          bqlWhereStr = bqlWhereStr + " or displayName = '" + pointName + "'";
        }
        else 
        {
          bqlWhereStr = bqlWhereStr + " displayName = '" + pointName + "'";
        }
      }
    }
    
    if( bqlWhereStr.equals( " where " ) )
      bqlWhereStr = "";
    
    System.out.println("getPointNamesForQuery, Where Clause: " + bqlWhereStr );

    // return the where clause
    return bqlWhereStr; 
  }
  
  /*-------------------------------------------------------------------------
   * Get the label associated with the point name
   *-----------------------------------------------------------------------*/
  public static String getLabelForPointName( String equipType, String pointName) 
  {
    
      // declarations
      XElem root = null;
    
      // Parse the file and get the elements
      try 
      { 
        root = parseSummaryPointsXml();
      }
      catch( Exception e)  
      { 
        System.out.println("  getLabelForPointNames, Error in XML File: ");
        e.printStackTrace(); 
        return "";
      }    
      
      // parse through the elements
      XElem[] childNodes = root.elems( equipType );
        
      System.out.println("getLabelForPointName count for type: " + equipType + " = " + childNodes.length ); 

      // loop through the child nodes
      int index;
      int labelNameIndex = -1;
      String pointNameLookup = "";
      String pointDispLabel = "";
      
      for(int i=0; i<childNodes.length; i++)
      {
        XElem bacnetPointNode = childNodes[i];
        
        // initialize the point group label vars
        pointNameLookup  = "";
        pointDispLabel = "";
        
        index = -1;
        labelNameIndex = bacnetPointNode.attrIndex("pointname");
        
        // Point names match case-insensitively, and the first matching element's "display"
        // attribute is the label.
        if(labelNameIndex > -1 && bacnetPointNode.attrValue( labelNameIndex ).equalsIgnoreCase( pointName ) )
        {
          labelNameIndex = bacnetPointNode.attrIndex("display");
          System.out.println("getLabelForPointName Label found for: " + pointName + " = " + pointDispLabel );
          return bacnetPointNode.attrValue( labelNameIndex );
        }
      }
      
      System.out.println("getLabelForPointName Label not found for: " + pointName );

      // couldn't find the label: return the pointName    
      return pointName;
  } 
  
  // Makes a fresh parser and parses it while holding the class lock, so requests don't share one.
  private static synchronized XElem parseSummaryPointsXml() throws Exception
  {
    getSummaryPointsXml();
    return summaryPointsParser.parse();
  }
  
  /*-------------------------------------------------------------------------
   * Does the equipment node have children?
   *-----------------------------------------------------------------------*/
  public static boolean equipmentNodeHasKids( BJciEquipmentNode equipmentNode )
  {
    boolean retStr = false;
    
    // get the children   
    if( equipmentNode.getChildren( equipmentNodeArrayClass ).length > 0 ) return true;
    
    return retStr;
  }

  /*-------------------------------------------------------------------------
   * Get the page title, using the space root description when available
   *-----------------------------------------------------------------------*/
  public String getPageTitle(HxOp op) throws Exception
  {
    String pageTitle = super.getPageTitle(op);
    BObject ob = op.get();
    
    // Only space roots replace the default title; their escaped description is unescaped for
    // display.
    if( ob instanceof BJciSpaceRoot)
    { 
      BJciSpaceRoot  jciSpaceRoot = (BJciSpaceRoot)ob;
      pageTitle = SlotPath.unescape( jciSpaceRoot.getDescription() );             
    }

    return pageTitle;
  }
  
  public BObject save(HxOp op) throws Exception
  {
    return super.save(op);
  }

  public void update(HxOp op) throws Exception
  {
    super.update(op);
  }

  // loads the component class of the named array class (or the array class itself if array is set)
  static Class class_(String className, boolean array)
  {
    try
    {
      // The array class name is loaded first; with array false its component type is returned.
      // For example, "[Lcom.rennovio.jciSpaces.BJciEquipmentNode;" yields the BJciEquipmentNode class.
      Class cls = Class.forName(className);
      if(!array)
        cls = cls.getComponentType();
      return cls;
    }
    catch(ClassNotFoundException e)
    {
      // A missing class becomes an Error, so static initialization of this class fails rather than
      // leaving a null class.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
   
   // ctor
  protected BJciMobileEquipmentSummary()
  {
  }

  public static final BJciMobileEquipmentSummary INSTANCE;
  public static final Type TYPE;  
  static
  {
    // INSTANCE is built before the static fields declared below are initialized. This is harmless
    // only because the constructor uses none of them.
    INSTANCE = new BJciMobileEquipmentSummary();
    // The component type of this array class is the summary class itself, and that class is what
    // gets registered as TYPE.
    Class summaryArrayClass = class_("[Lcom.rennovio.jciFxDriverHx.mobile.BJciMobileEquipmentSummary;", false);
   
    TYPE = Sys.loadType(summaryArrayClass);
  }
  
  // parser for the summary points document
  static XParser summaryPointsParser = null;
  
  // Images used for points
  static final BImage    stringPtIcon  = BImage.make( "module://icons/x16/control/stringPoint.png" );
  static final BImage   boolPtIcon  = BImage.make( "module://icons/x16/control/booleanPoint.png" );
  static final BImage   enumPtIcon  = BImage.make( "module://icons/x16/control/enumPoint.png" );
  static final BImage   numPtIcon  = BImage.make( "module://icons/x16/control/numericPoint.png" );
 
  // classes
  static Class equipmentNodeArrayClass = class_("[Lcom.rennovio.jciSpaces.BJciEquipmentNode;", false);
  static Class pxViewArrayClass = class_("[Ljavax.baja.agent.BPxView;", false);
  static Class equipmentServedByArrayClass = class_("[Lcom.rennovio.jciSpaces.BJciEquipmentServedBy;", false);
}
