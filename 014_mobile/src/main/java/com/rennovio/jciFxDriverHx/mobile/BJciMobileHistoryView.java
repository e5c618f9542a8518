package com.rennovio.jciFxDriverHx.mobile;

import com.rennovio.jciFxDriver.hx.BJciHandheldHxProfile;
import com.rennovio.jciFxDriver.hx.BJciMobileHome;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * JciMobileHistoryView displays the records of a boolean, enum or numeric
 * history extension as a graph or a table on a mobile device.
 */
public class BJciMobileHistoryView
  extends BHxView
{
  /**
   *  Write the view's contents. 
   */
  public void write( HxOp op ) throws Exception
  {
    BObject           graphObj   = op.get();
    String            userAgent  = op.getUserAgent().toString();
    boolean           canDisplayCanvas = BJciHandheldHxProfile.getMobileDeviceInfo( op.getUser(), userAgent ).getCanDisplayCanvas();
    
    boolean isBarChart    = false;
    
    int     highestValue  = 100;
    int     lowestValue   = 0;
    int     rowCount      = 0;
    int     graphPosition = 0;
    
    // The start-index field in buildHistorySummaryForm uses the same 500 to decide whether it is
    // editable; keep the two in step.
    int     graphLimit    = 500; // Maximum number of records sent to the page at a time
    
    HtmlWriter htmlOut       = op.getHtmlWriter();
    
    if( graphObj instanceof BHistoryExt )
    {
      BHistoryExt ext        = (BHistoryExt)graphObj;
      boolean     isPaused   = false;
      boolean     liveUpdate = false;
      boolean     showNewest = false;
            
      String unitsOfMeasure  = "";
      String discreteText    = "";
      String infoBtnSource   = "info.png";
      
      int[]     ordinalsValues;
            
      if( ext.get( "graphType" ) != null )
      {
        // Rendering choice for this graph
            
        if( ext.get( "graphType" ).toString().equalsIgnoreCase( "Bar" ) )
        {
          isBarChart = true;
        }
      }
      else
      {
        // Reading the page adds missing default properties to the extension, so save can later
        // update them with setString or setBoolean.
        ext.add( "graphType", BString.make( "Line" ) );  // Default property
      }
        
      //- -- Identifies the relative position on the chart for the 
      //   left point displayed.
            
      if( ext.get( "showNewest" ) != null )
      {
        // Rendering choice for this graph
            
        if( ext.get( "showNewest" ).toString().equalsIgnoreCase( "true" ) )
        {
          showNewest = true;
        }
      }
      else
      {
        // save only updates showNewest when this property already exists, so the first view of the
        // page is what creates it.
        ext.add( "showNewest", BBoolean.make( false ) );  // Default property
      }
      
      //- -- Determine if this is a live trending graph and the state of the pause button.
      
      if( ext.get( "liveHistory" ) != null )
      {
        liveUpdate = true;
        
        // pauseLive is never added by this class; without the property the graph counts as live,
        // not paused.
        if( ext.get( "pauseLive" ) != null )
        {
          isPaused       = ext.getBoolean( ext.getProperty( "pauseLive" ) );
        }
        
        // The info button image shows whether live updating is paused.
        if( isPaused == true )
        {
          infoBtnSource = "infoPause.png";
        }
        else
        {
          infoBtnSource = "infoPlay.png";
        }
      }
               
      //- -- Index of the first history record to show on the graph.
            
      int histStartIndex = 1;
            
      if( ext.get( "startIndex" ) != null )
      {
        histStartIndex = ext.getInt( ext.getProperty( "startIndex" ) );
      }
      else
      {
        // The default of 1 means the first record, matching the 1-based position used for the
        // window below.
        ext.add( "startIndex", BInteger.make( histStartIndex ) );  // Default property
      }
      
      // -- Using the history extension get general "header" like information.
       
      String historyName = ext.getHistoryConfig().getId().getHistoryDisplayName();
      String historyId   = ext.getHistoryConfig().getId().toString();
       
      BJciMobileHome.buildTopNavigationBar( op, "station:|slot:/Services/HistoryService", historyName );
      
      
      htmlOut.w( "<div>" );
      
      //- -- For portrait orientation, the top of the screen is a bar with controls for table
      //   and info viewing.
      
      htmlOut.w( "<div id='flexHeading' orient='portrait'>" );
      htmlOut.w( getPageTitle( op ) );
      htmlOut.w( "</div>" );
      
      // The graph and table toggle buttons only appear when the device can draw a canvas. The
      // table button starts visible because the graph is shown first.
      if( canDisplayCanvas )
      {
        htmlOut.w( "<img id='showHistoryGraphBtn'" );
        htmlOut.w(         " style='display: none;'" );
        htmlOut.w(         "  class='showHistoryImg' alt=''" );
        htmlOut.w(         " src='module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/linegraph.png'" );
        // The history id goes through jsString so it can sit inside both the JavaScript string and
        // the single-quoted attribute.
        htmlOut.w(         " onclick='jcp.showHistoryGraph(\"" ).w( jsString( historyId ) ).w( "\");'" );
        htmlOut.w(         "/>" );
        
        
        htmlOut.w( "<img id='showHistoryTableBtn'" );
        htmlOut.w(         " style='display: block;'" );
        htmlOut.w(         " class='showHistoryImg' alt=''" );
        htmlOut.w(         " src='module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/table.png'" );
        htmlOut.w(         "     onclick='jcp.showHistoryTable(\"" ).w( jsString( historyId ) ).w( "\");'" );
        htmlOut.w(         "/>" );
      }
      
      htmlOut.w( "<img id='showHistoryInfoBtn'" );
      htmlOut.w(         " style='display: block;'" );
      htmlOut.w(         " class='showHistoryImg' alt=''" );
      htmlOut.w(         " src='module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/" ).w( infoBtnSource ).w( "'" );
      htmlOut.w(         " onclick='jcp.showHistoryInfo();'" );
      htmlOut.w(         "/>" );
      
      htmlOut.w( "</div>" );  // - end outer heading Div
      
      htmlOut.w( "" );

      // -- Canvas that is dedicated to displaying the graphical representation of our data.
      
      if( canDisplayCanvas )
      {
        htmlOut.w( "<div id='jciLineChartPane' class='jciLineChartStyle'> " );     // pane to hold the controls (canvas and focus bar)
        htmlOut.w( "   <div id='sliderDiv'>" );                                     // pane to hold the graph
        htmlOut.w( "     <canvas id='jciLineChartCanvas' class='jciLineChartCanvasStyle' onclick='jcp.showPlotDisplayValues();'></canvas>" ); 
        
        htmlOut.w( "   </div>" );       //- End sliderDiv
        
        // -- Focus bar below the graph; displays values and time stamps and
        //    moves the graph left or right.
        
        htmlOut.w( "   <div id='focusBar' class='focusBarMainStyle'> " );
        htmlOut.w( "     <div id='focusBarLeft'" );
        htmlOut.w(         "  class='focusBarLeftStyle' onclick='jcp.moveleft();'" );
        htmlOut.w(								" ondblclick='jcp.setSlideDirection(-1);jcp.slidegraph();'>" );
        htmlOut.w( "       <div id='leftIndex'> 1</div>" ); 
        htmlOut.w( "     </div>" );
        
        htmlOut.w( "   <div id='focusBarValues' class='sliderBarStyle'>" );
        htmlOut.w( "     <table style='width: 100%;'>" );
        htmlOut.w( "       <tr>" );
        htmlOut.w( "         <td style='width:40%'><span id='focusValue'     class='focusValueStyle'>  </span></td>" );
        htmlOut.w( "         <td style='width:60%'><span id='focusTimeStamp' class='focusTimeStampStyle'>  </span></td>" );
        htmlOut.w( "       </tr>" );
        htmlOut.w( "     </table>" );
        htmlOut.w( "   </div>" );
      
        htmlOut.w( "   <div id='focusBarRight'" );
        htmlOut.w(         " class='focusBarRightStyle' onclick='jcp.moveright();'" );
        htmlOut.w(								" ondblclick='jcp.setSlideDirection(1);jcp.slidegraph();'>" );
        htmlOut.w( "     <div id='rightIndex'>20</div>" );
        htmlOut.w( "   </div>" );
        htmlOut.w( "  </div>" ); //- End focusBar
        htmlOut.w( "</div> <!-- jciLineChartPane -->" );
        // With a canvas the table pane starts hidden behind the graph; otherwise it is the only
        // view and starts visible.
        htmlOut.w( "<div id='jciTableDataPane' style='display: none;'>" );
      }
      else
      {
        htmlOut.w( "<div id='jciTableDataPane' style='display: block;'>" );
      }
      
      // -- Container for the history record table.
            
      htmlOut.w( "</div>" );        // - jciTableDataPane
      
      String  unitsScript     = "";
      String  minScript       = "";
      String  maxScript       = "";
      String  barScript       = "";

      Column  valueColumn     = null;
      Column  timestampCol    = null;
      Column  flagsCol        = null;
      Column  statusColumn    = null;
        
      int     start           = 0;
      int     end             = graphLimit;
      double  histMinValue    = 0.0;
      double  histMaxValue    = 100.0;

      BHistoryConfig history  = ext.getHistoryConfig();
      BControlPoint cPoint    = ext.getParentPoint();     // Get the control point associated with this history.
      BITable assocPointTable = null;

      boolean isNumeric       = false;
            
      if( cPoint instanceof BNumericPoint )
      {
        isNumeric = true;
        
        BFacets nFacets = (BFacets)history.get( "valueFacets" );
        
        if( nFacets == null )
        {
          unitsOfMeasure = "";
        }
        else
        {
          unitsOfMeasure = nFacets.get( "units" ) == null ? "" : nFacets.get( "units" ).toString();
        }
              
        // -- Graph range taken from the value facets, with sensible defaults.
              
       	histMinValue = nFacets == null ? 0.0 : nFacets.getd( "min", 0.0 );
       	histMaxValue = nFacets == null ? 100.0 : nFacets.getd( "max", 100.0 );
       	
        // Unbounded facet limits would give no usable axis, so they fall back to the 0 to 100
        // default.
        if( histMinValue == Double.NEGATIVE_INFINITY )
        {
          histMinValue = 0.0;
        }
              
        if( histMaxValue == Double.POSITIVE_INFINITY )
        {
          histMaxValue = 100.0;
        }
              
        unitsScript  = new StringBuffer( "jcp.setNumericUnits('"    ).append( jsString( unitsOfMeasure ) ).append( "');" ).toString();
        minScript    = new StringBuffer( "jcp.setMinimumRange("     ).append( histMinValue   ).append( ");"  ).toString();
        maxScript    = new StringBuffer( "jcp.setMaximumRange("     ).append( histMaxValue   ).append( ");"  ).toString();
        barScript    = new StringBuffer( "jcp.setDisplayBarGraph("  ).append( isBarChart      ).append( ");"  ).toString();
      }
      
      if( cPoint instanceof BBooleanPoint )
      {
        String  falseStr  = ((BBooleanPoint) cPoint).getBooleanFacets().get( "falseText" ).toString();
        String  trueStr   = ((BBooleanPoint) cPoint).getBooleanFacets().get( "trueText"  ).toString();
              
        // Builds a JavaScript array literal of the two state texts, false first. For example "Off"
        // and "On" give ['Off','On'].
        discreteText = new StringBuffer().append( '[' ).append( '\'' ).append( jsString( falseStr ) ).toString();
        discreteText = new StringBuffer().append( discreteText ).append( "',"  ).toString();
        discreteText = new StringBuffer().append( discreteText ).append( '\'' ).append( jsString( trueStr ) ).toString();
        discreteText = new StringBuffer().append( discreteText ).append( "']"   ).toString();
              
        // -- Setting minimum and maximum values to sensible starting points
        //    before iteration over the actual data.
                
        highestValue = 1;
        lowestValue  = 0;

        // Boolean points always graph on a fixed 0 to 1 range.
        unitsScript  = new StringBuffer( "jcp.setDiscreteValuesText("  ).append( true  ).append( ", "   ).append( discreteText   ).append( " );" ).toString();
        minScript    = "jcp.setMinimumRange(0);";
        maxScript    = "jcp.setMaximumRange(1);";
        barScript    = new StringBuffer( "jcp.setDisplayBarGraph("  ).append( isBarChart  ).append( ");"  ).toString();
      }
              
      if( cPoint instanceof BEnumPoint )
      {
        BEnumRange nRange = (BEnumRange)((BEnumPoint) cPoint).getEnumFacets().get( "range", BEnumRange.DEFAULT );
              
        discreteText = new StringBuffer().append(  '[' ).append( nRange.toString() ).toString();
        discreteText = new StringBuffer().append( discreteText ).append( ']' ).toString();
              
        // -- Collect the discrete values available for this enum and then 
        //    cycle over the values to collect their assigned descriptions. 
                
        ordinalsValues = nRange.getOrdinals();
        discreteText   = new StringBuffer().append(  '[' ).toString();
              
        // Builds one quoted, encoded display tag per ordinal, separated by commas, for example
        // ['Low','Mid','High'].
        for( int i = 0; i < ordinalsValues.length; i++ )
        {
          discreteText    = new StringBuffer().append( discreteText ).append( '\'' ).append( jsString( nRange.getDisplayTag( ordinalsValues[ i ], null ) ) ).append( '\'' ).toString();
                  
          if( i != ordinalsValues.length - 1 )  /* -- Assemble enum descriptions for LabelText -- */
          {
            discreteText  = new StringBuffer().append( discreteText ).append( ',' ).toString();
          }
        }
              
        // -- Setting minimum and maximum values to sensible starting points
        //    before iteration over the actual data.
                
        if( ordinalsValues.length > 0 )
        {
          lowestValue      = ordinalsValues[ 0 ];
          highestValue     = ordinalsValues[ ordinalsValues.length - 1 ];
        }
              
        discreteText   = new StringBuffer().append( discreteText ).append( ']' ).toString();
        String isSet   = "false";
              
        // The client is passed true only when the ordinals start at zero.
        if( lowestValue == 0 )
          isSet = "true";
        
        unitsScript  = new StringBuffer( "jcp.setDiscreteValuesText("  ).append( isSet       ).append( ", "   ).append( discreteText   ).append( " );" ).toString();
        minScript    = new StringBuffer( "jcp.setMinimumRange("     ).append( lowestValue    ).append( ");"  ).toString();
        maxScript    = new StringBuffer( "jcp.setMaximumRange("     ).append( highestValue   ).append( ");"  ).toString();
        barScript    = new StringBuffer( "jcp.setDisplayBarGraph("  ).append( isBarChart      ).append( ");"  ).toString();
      }
            
      // The history ord; each BQL query is appended after '|' and resolved against the extension.
      String id = new StringBuffer( "history:" ).append( historyId ).toString();
      
      String selectSpec = "";  // Will contain BQL statement.
            
      if( isNumeric == true )
      {
        // Column order here fixes the indices read below: 0 is the count, 1 the minimum, 2 the
        // maximum.
        selectSpec = new StringBuffer().append( id ).append( "|bql:select count(value), min(value), max(value)" ).toString();
      }
      else
      {
        selectSpec = new StringBuffer().append( id ).append( "|bql:select count(value)" ).toString();
      }
     
      assocPointTable = (BITable) BOrd.make( selectSpec ).resolve( graphObj ).get();
      
      Column rowCountValue = assocPointTable.getColumns().get( 0 );
      
      assocPointTable.getInt( 0, rowCountValue );
      
      if( isNumeric == true )
      {
        Column     minValue     = assocPointTable.getColumns().get( 1 );
        Column     maxValue     = assocPointTable.getColumns().get( 2 );
        
        lowestValue       = assocPointTable.getInt( 0, minValue  );
        highestValue      = assocPointTable.getInt( 0, maxValue  );
      }
      
      // -- Assemble the data values for the corresponding time stamps and extract flags and status.
 
      selectSpec = new StringBuffer().append( id ).append( "|bql:select timestamp.millis, value, trendFlags, status" ).toString();
      assocPointTable = (BITable) BOrd.make( selectSpec ).resolve( graphObj ).get();
            
      timestampCol = assocPointTable.getColumns().get( 0 );
      valueColumn  = assocPointTable.getColumns().get( 1 );
      flagsCol     = assocPointTable.getColumns().get( 2 );
      statusColumn = assocPointTable.getColumns().get( 3 );
            
      String     sValue              = new StringBuffer().append( "jcp.plotData = [" ).toString();
      String     sTimeStamp          = new StringBuffer().append( "jcp.plotTime = [" ).toString();
      String     sFlags              = new StringBuffer().append( "jcp.plotFlgSta = [" ).toString();
            
      rowCount        = assocPointTable.size();
      start           = 0;
      graphPosition   = histStartIndex;
      
      // -- Find out where we are in the data set and what data we want. The app only
      //    shows 500 records at a time.
      
      if( graphPosition < 1 )
      {
        graphPosition = 1;
      }
      
      // Picks a window of at most graphLimit rows; start is inclusive, end exclusive, and
      // graphPosition is 1-based. With 1200 rows and position 200, rows 199 to 698 are sent; with
      // position 1000 (beyond 1200 - 500 = 700), the window clamps to rows 700 to 1199.
      if( rowCount <= graphLimit )
      {
        start = 0;
        end   = rowCount;
      }
      else
      {
        if( showNewest == true || graphPosition > ( rowCount - graphLimit ) )
        {
          start = ( rowCount - graphLimit );
          end   = rowCount;
        }
        else
        {
          start = ( graphPosition - 1 );
          end   = ( graphPosition + ( graphLimit - 1 ) );
        }
      }
      
      String  pattern = "MM/dd/yy h:mm a";
                
      if( liveUpdate == true )
      {
        // Live histories can update within the same minute, so seconds are added to the labels.
        pattern = "MM/dd/yy h:mm:ss a";
      }
      
      // Formats in the server's default time zone and locale; both the plot labels and the
      // first/last times in the summary use this formatter.
      SimpleDateFormat sdf = new SimpleDateFormat( pattern );
      
      for( int row = start; row < end; row++ )
      {
        long   timeInMillis = assocPointTable.getLong( row, timestampCol );
        String value        = assocPointTable.getString( row, valueColumn  );
        String flags        = assocPointTable.getString( row, flagsCol     );
        String status       = assocPointTable.getString( row, statusColumn );
        
        //- -- Collect data from the history record set - able to build all critical displays.
                
        String timeText = sdf.format( new Date( timeInMillis ) );
             
        //- -- Clean up the flags and status, if the flags are blank, don't bother displaying them.
                
        flags  = TextUtil.replace( flags,  "{", "" );
        flags  = TextUtil.replace( flags,  "}", "" );
              
        status = TextUtil.replace( status, "{", "" );
        status = TextUtil.replace( status, "}", "" );
              
        if( TextUtil.trimRight( flags ).length() > 0 )
        {
          status = new StringBuffer().append( status ).append( " / " ).append( flags ).toString();
        }
              
        //- -- Assemble the display values for display; check for the first record and structure accordingly.
              
        if( row == start )
        {
        	// -- Don't "join" with a comma as we have nothing to join to.
        	
          sValue      = new StringBuffer().append( sValue )    .append( value ).toString();
          sTimeStamp  = new StringBuffer().append( sTimeStamp ).append( '\'' ).append( timeText ).append( '\'' ).toString();
          sFlags      = new StringBuffer().append( sFlags )    .append( '\'' ).append( jsString( status ) ).append( '\'' ).toString();
        }
        else
        {
        	// -- Join all subsequent elements with commas.
        	
          sValue      = new StringBuffer().append( sValue )     .append( ',' ).append( value ).toString();
          sTimeStamp  = new StringBuffer().append( sTimeStamp ).append( ",'" ).append( timeText ).append( '\'' ).toString();
          sFlags      = new StringBuffer().append( sFlags )     .append( ",'" ).append( jsString( status ) ).append( '\'' ).toString();
        }
      }
      
      // An empty window still yields valid empty arrays, for example "jcp.plotData = [];".
      sValue      = new StringBuffer().append( sValue )     .append( "];" ).toString();
      sTimeStamp  = new StringBuffer().append( sTimeStamp ) .append( "];" ).toString();
      sFlags      = new StringBuffer().append( sFlags )     .append( "];" ).toString();
           
      //- ---- Build history summary; HTML form to collect data updates and complete the assembly  process.
                
      buildHistorySummaryForm( op, ext, rowCount, lowestValue, highestValue, histMinValue, histMaxValue, 
                               rowCount == 0 ? "" : sdf.format( new Date( assocPointTable.getLong( 0, timestampCol ) ) ), 
      												 rowCount == 0 ? "" : sdf.format( new Date( assocPointTable.getLong( rowCount - 1, timestampCol ) ) ),
      												 isNumeric, isBarChart, graphPosition );
      
      // The plot arrays must be on the page before the configuration script below calls the draw
      // function.
      htmlOut.w( "<div id='liveHistoryData' name='liveHistoryData'>" );
      htmlOut.w( "<script type='text/javascript'>" );
      htmlOut.w( "    " );
      htmlOut.w( "    " ).w(   sValue ); 
      htmlOut.w( "    " ).w(   sTimeStamp );
      htmlOut.w( "    " ).w(   sFlags );
      htmlOut.w( "</script>" );
      htmlOut.w( "</div>" );
      
      if( liveUpdate == true )
      {
        // -- Used in UI processing to identify this as a live history graph.
              
        htmlOut.w(  "<div id='isLiveHistory' name='isLiveHistory' style='display: none;'></div>" );
              
        // -- Use this to save the state of pause or resume.
              
        if( isPaused == true )
        {
          htmlOut.w(  "<div id='pauseLiveHistory' name='pauseLiveHistory' value= 'paused'" );
        }
        else
        {
          htmlOut.w(  "<div id='pauseLiveHistory' name='pauseLiveHistory' value= 'live'  " );
        }
              
        htmlOut.w(   " style='display: none;'></div>" );
      }
      
      htmlOut.w( "<script type='text/javascript'>" );
      htmlOut.w( "    jcp.setChartDivName('jciLineChartPane');" );
      htmlOut.w( "    jcp.setChartCanvasName('jciLineChartCanvas');" );
      htmlOut.w( "    jcp.setSliderDivName('sliderDiv');" );
      htmlOut.w( "    jcp.loadSlideDetector('sliderDiv');" );
      htmlOut.w( "    " ).w( minScript );
      htmlOut.w( "    " ).w( maxScript );
      htmlOut.w( "    " ).w( unitsScript );
      htmlOut.w( "    " ).w( barScript );
        
      if( showNewest == true )
      {
        // One past the last record puts the newest data at the right edge of the graph.
        htmlOut.w(   new StringBuffer( "    jcp.setCurrentPlotIndex(" ).append( ( end - start ) + 1 ).append( ");").toString() ); // - Right Side of graph
      }
      
      htmlOut.w( "    " );
      
      // -- Use fast trending for live histories, at the history's collection interval.
      
      if( ext.get( "liveHistory" ) != null )
      {
        // The collection interval in whole seconds sets the client refresh rate.
        int intervalRate = ext.getHistoryConfig().getInterval().getInterval().getSeconds();
             
        htmlOut.w(     new StringBuffer( "    jcp.setFastTrendRate(" ).append( intervalRate ).append( ");").toString() );
        htmlOut.w( "    jcp.setFastTrend(true);" );
      }
      else
      {
        htmlOut.w( "    jcp.setFastTrend(false);" );
      }
      
      // Devices without canvas support get only the table rendering.
      if( canDisplayCanvas )
      {
        htmlOut.w( "    updatePlotLayoutDraw();" );
      }
      else
      {
        htmlOut.w( "    jcp.drawHistoryTable();" );
      }
      
      htmlOut.w( "    " );
      htmlOut.w( "</script>" );
    }
    
    htmlOut.w( "" );
  }
  
  /**
   * Writes the hidden history information form.
   * 
   * @param op                A "handle" to the HxView, used to access raw data.
   * @param ext               The history extension being displayed.
   * @param recordCount       A 'count' of the history records (number of entries)
   * @param recordedMin       The minimum data value recorded for numeric history.
   * @param recordedMax       The maximum data value recorded for numeric history.
   * @param histMinValue      The minimum graph value for numeric history.  
   * @param histMaxValue      The maximum graph value for numeric history.  
   * @param firstTime         The formatted time stamp of the first history entry.
   * @param lastTime          The formatted time stamp of the last history entry.
   * @param isNumeric         When true, the numeric range rows are included.
   * @param isBarChart        When true, the bar graph type is selected.
   * @param startIndex        Defines the positional index of the data plot.
   */
  public void buildHistorySummaryForm( HxOp op, BHistoryExt ext, int recordCount, int recordedMin, int recordedMax, double histMinValue, double histMaxValue, 
                                       String firstTime, String lastTime, boolean isNumeric, boolean isBarChart, int startIndex )
    throws Exception
  {
    HtmlWriter htmlOut   = op.getHtmlWriter();
    
    String  histId       = ext.getHistoryConfig().getId().toString();
    String  histSource   = ext.getHistoryConfig().getSource().toString();
    String  histCapacity = ext.getHistoryConfig().getCapacity().toString();
    String  fullPolicy   = ext.getHistoryConfig().getFullPolicy().toString();
    String  histInterval = ext.getHistoryConfig().getInterval().toString();
    
    String barRadioBtn   = "";
    String lineRadioBtn  = "";
    
    if( isBarChart )
    {
    	barRadioBtn   = "checked='yes'";
    	lineRadioBtn  = "";
    }
    else
    {
    	barRadioBtn   = "";
    	lineRadioBtn  = "checked='yes'";;
    }
    
    // A space after each slash lets long ids wrap inside the narrow container.
    if( histId.length() > 40 )
    {
    	histId = TextUtil.replace( histId, "/", "/ " );  // Add some spaces, otherwise the containers width is weird.
    }
    
    if( histSource.length() > 40 )
    {
    	histSource = TextUtil.replace( histSource, "/", "/ " );  // Add some spaces, otherwise the containers width is weird.
    }
    
    htmlOut.w( "<div id='historyInformation' style='display: none;'>" );
    // The form posts back to the history source; save parses this body by field name.
    htmlOut.w( "  <form method='post' action=\"" ).safe( ext.getHistoryConfig().getSource().toString() ).w( "\">" );
    
    htmlOut.w( "    <table width='98%' cellspacing='0' class='table'>  " );
    htmlOut.w( "       <tr><th>History Information</th><th> </th></tr>" );
    
    htmlOut.w( "       <tr><td>History Name</td>    <td>" ).safe( histId     ).w( "</td></tr>"  );
    htmlOut.w( "       <tr><td>History Source</td>  <td>" ).safe( histSource ).w( "</td></tr>"  );
    htmlOut.w( "       <tr><td>Capacity</td>        <td>" ).w( histCapacity ).w( "</td></tr>"  );
    htmlOut.w( "       <tr><td>Record Count</td>    <td>" ).w( recordCount  ).w( "</td></tr>"  );
    htmlOut.w( "       <tr><td>Full Policy</td>     <td>" ).w( fullPolicy   ).w( "</td></tr>"  );
    htmlOut.w( "       <tr><td>Interval</td>        <td>" ).w( histInterval ).w( "</td></tr>"  );
    htmlOut.w( "       <tr><td>First Time</td>      <td>" ).w( firstTime    ).w( "</td></tr>" );
    htmlOut.w( "       <tr><td>Last Time</td>       <td>" ).w( lastTime     ).w( "</td></tr>" );
    
    if( isNumeric == true )
    {
      htmlOut.w( "       <tr><td>Recorded Minimum</td><td>" ).w( recordedMin ).w( "</td></tr>" );
      htmlOut.w( "       <tr><td>Recorded Maximum</td><td>" ).w( recordedMax ).w( "</td></tr>" );
      
      htmlOut.w( "       <tr><td>Minimum Graph Value</td><td>" );
      htmlOut.w( "         <span style='white-space:nowrap;'>" );
      // These field names must match the keys save looks for in the post body.
      htmlOut.w( "           <input type='text' size='10' name='minimumScaleValue' value='" ).w( histMinValue ).w( "'></span>" );
      htmlOut.w( "       </td> </tr>" );
      
      htmlOut.w( "       <tr><td>Maximum Graph Value</td><td>" );
      htmlOut.w( "         <span style='white-space:nowrap;'>" );
      htmlOut.w( "           <input type='text' size='10' name='maximumScaleValue' value='" ).w( histMaxValue ).w( "'></span>" );
      htmlOut.w( "       </td> </tr>" );
    }
    
    htmlOut.w( "       <tr><td>Start Index</td><td>" );
    htmlOut.w( "         <span style='white-space:nowrap;'>" );
    
    // Same limit as graphLimit in write; at or below it every record is already sent, so the start
    // index is shown read-only.
    if( recordCount <= 500 )
    {
      // - the point record count is small (<=500) we don't want users editing the value.
      
      htmlOut.w( "           <input type='text' size='10' name='startIndexValue' readonly='readonly' value='" );
      htmlOut.w( startIndex ).w( "'></span>" );
    }
    else
    {
      htmlOut.w( "           <input type='text' size='10' name='startIndexValue' value='" ).w( startIndex ).w( "'></span>" );
    }
    
    htmlOut.w( "       </td> </tr>" );
    
    //- -- next table row ----------------------------------------------------------------
    
    htmlOut.w( "       <tr><td>Graph Type</td><td>" );
    htmlOut.w( "         <span style='white-space:nowrap;'>" );
    // Both radio buttons share one name, so only the checked value, Line or Bar, is posted as
    // barOrLine.
    htmlOut.w(         new StringBuffer( "              <input type='radio' id='barOrLine' name='barOrLine' value='Line' " ).append( lineRadioBtn   ).append( "/> Line</span>" ).toString() );
    htmlOut.w(         new StringBuffer( "              <input type='radio' id='barOrLine' name='barOrLine' value='Bar'  " ).append( barRadioBtn    ).append( "/> Bar" ).toString() );
    htmlOut.w( "       </td> </tr>" );
    
    //- -- next table row ----------------------------------------------------------------
    
    if( ext.get( "showNewest" ) != null )
    {
      boolean showNewest = ext.getBoolean( ext.getProperty( "showNewest" ) );
      
      String firstRadBtn   = "";
      String secondRadBtn  = "";
      
      if( showNewest == true )
      {
      	firstRadBtn   = "checked='yes'";
      	secondRadBtn  = "";
      }
      else
      {
      	firstRadBtn   = "";
      	secondRadBtn  = "checked='yes'";;
      }
    
      htmlOut.w( "       <tr><td>Display Start</td><td>" );
      htmlOut.w( "         <span style='white-space:nowrap;'>" );
      htmlOut.w(         new StringBuffer( "              <input type='radio' id='showNewest' name='showNewest' value='true'  " ).append( firstRadBtn  ).append( "/> Newest</span>" ).toString() );
      htmlOut.w(         new StringBuffer( "              <input type='radio' id='showNewest' name='showNewest' value='false' " ).append( secondRadBtn ).append( "/> Oldest" ).toString() );
      htmlOut.w( "       </td> </tr>" );
    }
    
    //- -- next table row ----------------------------------------------------------------
    
    if( ext.get( "pauseLive" ) != null )
    {
      boolean pauseStatus = ext.getBoolean( ext.getProperty( "pauseLive" ) );
      
      String firstRadBtn   = "";
      String secondRadBtn  = "";
      
      if( pauseStatus == true )
      {
      	firstRadBtn   = "checked='yes'";
      	secondRadBtn  = "";
      }
      else
      {
      	firstRadBtn   = "";
      	secondRadBtn  = "checked='yes'";
      }
    
      htmlOut.w( "       <tr><td>Live Update</td><td>" );
      htmlOut.w( "         <span style='white-space:nowrap;'>" );
      htmlOut.w(         new StringBuffer( "              <input type='radio' id='pauseLive' name='pauseLive' value='true'  " ).append( firstRadBtn  ).append( "/> Pause</span>" ).toString() );
      htmlOut.w(         new StringBuffer( "              <input type='radio' id='pauseLive' name='pauseLive' value='false' " ).append( secondRadBtn ).append( "/> Live Update" ).toString() );
      htmlOut.w( "       </td> </tr>" );
    }

    htmlOut.w( "     </table>" );
    htmlOut.w( "<input type='submit' value='Save'   style='width:98%;' class='bigbutton green'/>" );
    htmlOut.w( "<input type='button' value='Cancel' style='width:98%;' class='bigbutton red' onclick='jci.cancelCommand();'/>" );
    htmlOut.w( "  </form>" );
    htmlOut.w( "</div> <!-- historyInformation -->" );
  }
  
  /**
   * Save the attributes from the form. 
   */
  public BObject save( HxOp op )
    throws Exception
  {
    BObject graphObj = op.get();
    
    // We're doing a save and will attempt to record some flags
    // in the extension properties for a historical graph. 
    
    if( op.getFormKeys() != null )
    {
      String[] formKeys = op.getFormKeys();
      
      for( int index = 0; index < formKeys.length; index++ )
      {
      }
    }

    //- ---- Get it - try to get anything we find in the "post" body. 
    
    if( graphObj instanceof BHistoryExt )
    {
      BHistoryExt           ext      = (BHistoryExt)graphObj;
      
      String                postBody = op.getPostBody();
      
      String                key      = "";
      String                value    = "";
      String aStart          = "";
      String aEnd            = "";
      String minValue        = "";
      String maxValue        = "";
      String startValue      = "";
      String orientation     = "";
      String newestVal       = "";
      String liveValue       = "";
      
      boolean bProcess = false;
      
      // Bodies of zero or one character are ignored.
      if( postBody.length() > 1 )
      {
        bProcess = true;
      }
      
      while( bProcess == true )
      {
        // -- The program iterates over postBody deconstructing string elements
        //    via indexOf calls. The data will be destroyed in this process. 
        
        char aDelimiter = '&';
        
        // Splits off one name=value pair per pass; when no separator is found after the first
        // character, the rest is handled as the last pair and the loop ends.
        int  command    = postBody.indexOf( aDelimiter );  // Pick up the data to the first 'delimiter' instance.
        
        if( command > 0 )
        {
          aStart   = postBody.substring( 0,   command           );
          aEnd     = postBody.substring( command + 1, postBody.length() );
          
          postBody = aEnd;  // Grab the left over so we can continue processing
        }
        else
        {
          aStart   = postBody; // Grab the last 'command'
          bProcess = false;    // Stop processing
        }
        
        if( aStart.length() > 0 )
        {
          aDelimiter  =   '=';
          command     = aStart.indexOf( aDelimiter );  // Pick up the data to the first delimiter.
                    
          // A pair with no '=' or an empty name gets an empty key and matches none of the fields
          // below.
          if( command > 0 )
          {
            // Niagara's SlotPath escapes use '$' followed by hex digits, so turning the form's
            // percent-encoding into that form lets SlotPath.unescape decode the pair, for example
            // "a%2Fb" becomes "a$2Fb" and then "a/b".
            aStart = TextUtil.replace( aStart, "%", "$" );
            
            key    = aStart.substring( 0, command                );
            value  = aStart.substring( command + 1, aStart.length() );
            
            key    = SlotPath.unescape( key   );
            value  = SlotPath.unescape( value );
          }
          else
          {
            key   = "";
            value = "";
          }
          
          if( key.equalsIgnoreCase( "minimumScaleValue" ) )
          {
            minValue = value;
          }
          
          if( key.equalsIgnoreCase( "maximumScaleValue" ) )
          {
            maxValue = value; 
          }
          
          if( key.equalsIgnoreCase( "startIndexValue" ) )
          {
            startValue   = value;
            int histIndex  = BInteger.make( startValue ).getInt();
            
            if( ext.get( "startIndex" ) == null )
            {
              // Adds the property on first save; later saves update it in place.
              ext.add(                      "startIndex",  BInteger.make( startValue ) ); 
            }
            else
            {
              ext.setInt( ext.getProperty( "startIndex" ), histIndex );
            }
          }
          
          if( key.equalsIgnoreCase("barOrLine" ) )
          {
            orientation = value;
            
            if( ext.get( "graphType" ) == null )
            {
              ext.add(                    "graphType",  BString.make( orientation ) );
            }
            else
            {
              ext.setString( ext.getProperty( "graphType" ), orientation );
            }
          }
          
          if( key.equalsIgnoreCase( "showNewest" ) )
          {
            newestVal  = value;
                  
            // showNewest is only updated when the property already exists.
            if( ext.get( "showNewest" ) != null )
            {
              ext.setBoolean( ext.getProperty( "showNewest" ), BBoolean.make( newestVal ).getBoolean() );
            }
          }
          
          if( key.equalsIgnoreCase( "pauseLive" ) )
          {
            liveValue  = value;
            
            if( ext.get( "pauseLive" ) != null )
            {
              boolean isPaused = BBoolean.make( liveValue ).getBoolean();
              
              ext.setBoolean( ext.getProperty( "pauseLive" ), isPaused );
            }
          }
        }
      }
     
      // -- At this point if we have any numbers, then we'd like to change 
      //    the configuration of this history so that the scales are displayed 
      //    only within this range.
      
      if( minValue.length() > 0  &&  maxValue.length() > 0 )
      {
        BDouble    histMinValue    = BDouble.make( minValue );
        BDouble    histMaxValue    = BDouble.make( maxValue );
        
        BHistoryConfig history     = ext.getHistoryConfig();
        BFacets    valFacets       = (BFacets) history.get( "valueFacets" );
        BFacets    lowerPriority   = BFacets.make( "min", histMinValue, "max", histMaxValue );
                  
        BFacets    combinedFaces   = BFacets.make( valFacets, lowerPriority );
                   
        history.set( "valueFacets", combinedFaces );
      }     
    }
    
    // The base class save runs after the extension and history config have been updated.
    return super.save( op );
  }
  
  /**
   * Encode text for use inside a quoted JavaScript string literal.
   */
  private static String jsString( String s )
  {
    // Sized for the no-escape case; each escaped char grows to six characters.
    StringBuffer buf = new StringBuffer( s.length() );
    
    for( int i = 0; i < s.length(); i++ )
    {
      char c = s.charAt( i );
      
      if( Character.isLetterOrDigit( c ) || c == ' ' || c == '.' || c == ',' || c == '_' || c == '-' || c == ':' )
      {
        buf.append( c );
      }
      else
      {
        String hex = Integer.toHexString( c );
        buf.append( "\\u" ).append( "0000".substring( hex.length() ) ).append( hex );
      }
    }
    
    return buf.toString();
  }
  
  /**
   * The single instance of this HxView.  
   */
  public static final BJciMobileHistoryView INSTANCE = new BJciMobileHistoryView();
  
  
  /** Return the Type for this instance's class. */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BJciMobileHistoryView.class );
  
  /**
   * default constructor
   */
  protected BJciMobileHistoryView()
  {
  }
  
}
