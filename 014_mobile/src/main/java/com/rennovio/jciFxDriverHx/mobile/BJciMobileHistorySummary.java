/*
 * Renders a mobile HTML page listing every enabled history extension in the station, sorted by
 * history name. write builds the navigation bar and runs one BQL query for the history list. For
 * each row it resolves the owning control point and runs a second BQL query on that history to
 * count its records. The point's type picks the row icon, and each row links to the owning point
 * and shows the record count.
 */
package com.rennovio.jciFxDriverHx.mobile;

import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.rennovio.jciFxDriver.hx.BJciMobileHome;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Served through the shared INSTANCE and holds no per-request state, so every value comes from the
 * HxOp passed in.
 */
public class BJciMobileHistorySummary extends BHxView
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final BJciMobileHistorySummary INSTANCE = new BJciMobileHistorySummary();
  public Type getType(){return TYPE;} 
  public static final Type TYPE = Sys.loadType(BJciMobileHistorySummary.class);

////////////////////////////////////////////////////////////////
// BHxView -- overrides
////////////////////////////////////////////////////////////////

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected BJciMobileHistorySummary() {}

  /*@ history images */
  static final BImage stringPtIcon = BImage.make("module://icons/x16/control/stringPoint.png");
  /**
   * In write, these icons replace the string-point default according to the source point's type,
   * and any other kind keeps the string icon.
   */
  static final BImage boolPtIcon = BImage.make("module://icons/x16/control/booleanPoint.png");
  static final BImage enumPtIcon = BImage.make("module://icons/x16/control/enumPoint.png");
  static final BImage numPtIcon = BImage.make("module://icons/x16/control/numericPoint.png");

  static final BImage lineGraphIcon = BImage.make("module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/linegraph.png");
  static final BImage tableIcon = BImage.make("module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/table.png");

  public void write(HxOp op) throws Exception {
    //
    // Building history summary list
    //
    BObject mo = op.get();

    HtmlWriter out = op.getHtmlWriter();
    //First, build the Root Navigation Bar
    BJciMobileHome.buildTopNavigationBar(op,"javascript:history.go(-1)", getPageTitle(op) );

    // If the service lookup fails, the error is printed and app stays null, yet it is still the
    // base for resolving each source ord below.
    BJciApplianceApp app = null;
    try {
      app = (BJciApplianceApp)Sys.getService(BJciApplianceApp.TYPE);
    } catch(Exception ex) {
      System.out.println("Could Not Get JciFxApplianceApp");
      ex.printStackTrace();
    }
    out.w("<ul> ");

    // The select order fixes the column indexes read just below, so adding or reordering fields
    // means changing those get(n) calls too.
    BITable ris = (BITable)BOrd.make("station:|slot:/|bql:" +
        "select historyConfig.id, sourceOrd, parent.slotPathOrd, historyConfig.capacity, historyConfig.id.historyName " +
        " from history:HistoryExt " +
        " where enabled = 'true' " +
        "order by historyConfig.id.historyName" ).resolve(mo).get();

    // Columns are taken by position, so colOrd holds sourceOrd and colSource holds
    // parent.slotPathOrd, the slot path of the point owning the extension, which the links use.
    Column colID = ris.getColumns().get(0);
    Column colOrd = ris.getColumns().get(1);
    Column colSource = ris.getColumns().get(2);
    Column colSize = ris.getColumns().get(3);
    Column colItemName = ris.getColumns().get(4);

    int numRis = ris.size();
    String idStr, ordStr, sourceStr, historyNameStr;

    for (int i = 0; i < numRis; ++i) {
      idStr = ris.getString(i, colID);
      ordStr = ris.getString(i, colOrd);
      sourceStr = ris.getString(i, colSource);
      String capacity =  ris.getString(i, colSize);
      // History names arrive slot-escaped, and unescaping gives readable text, which out.safe then
      // escapes for HTML.
      historyNameStr = SlotPath.unescape( ris.getString(i, colItemName) );

      String hisUnits = "";
      BImage historyIcon = stringPtIcon;

      // The owner must be a BControlPoint; any other type makes this cast throw and ends the page
      // part way through the list.
      BControlPoint srcOb = (BControlPoint)BOrd.make(sourceStr).resolve(app).get();


      float min = 0f;
      float max = 0f;

      boolean isNumeric = false;
      if (srcOb instanceof BNumericPoint)
        isNumeric = true;

      String query;
      // Only numeric histories also ask for min and max, and the aggregate table has one row, so
      // every value is read from row 0.
      if(isNumeric)
        query  = "history:" + idStr + "|bql:select count(value), min(value), max(value)";
      else
        query  = "history:" + idStr + "|bql:select count(value)";

      BITable points = (BITable)BOrd.make( query ).resolve(mo).get();

      Column numPts = points.getColumns().get(0);
      int nPoints = points.getInt(0, numPts);

      if(isNumeric) {
        Column colMin = points.getColumns().get(1);
        Column colMax = points.getColumns().get(2);
        min = points.getFloat(0, colMin);
        max = points.getFloat(0, colMax);
      }

      if (srcOb instanceof BNumericPoint) {
        historyIcon = numPtIcon;
        BNumericPoint numPt = (BNumericPoint)srcOb;
        BFacets facets = numPt.getNumericFacets();
        if(facets.get("units")!=null) {
          hisUnits = facets.get("units").toString();
        }
      }
      if (srcOb instanceof BBooleanPoint) {
        historyIcon = boolPtIcon;
        BBooleanPoint boolPt = (BBooleanPoint)srcOb;
        BFacets facets = boolPt.getBooleanFacets();

        hisUnits = "[" + facets.get("falseText").toString();
        hisUnits += ',';
        hisUnits += facets.get("trueText").toString();
        hisUnits += ']';
        min = 0f;
        max = 1f;
      }
      if (srcOb instanceof BEnumPoint) {
        historyIcon = enumPtIcon;
        BEnumPoint enumPt = (BEnumPoint)srcOb;
        BFacets facets = enumPt.getEnumFacets();

        BEnumRange enumRange = (BEnumRange)facets.get("range", BEnumRange.DEFAULT);

        hisUnits = "[" + enumRange.toString();
        hisUnits += ']';

        //Get range of ordinals
        int[] ordinals = enumRange.getOrdinals();
        hisUnits = "[";
        // Tags are joined in getOrdinals order, and min and max take the first and last ordinal;
        // e.g. ordinals {0,1,2} tagged off, on, auto give [off,on,auto], min 0, max 2, while an
        // empty range keeps both at 0.
        for (int j = 0; j < ordinals.length; j++){
          hisUnits += enumRange.getDisplayTag(ordinals[j], null);
          if(j != ordinals.length -1)
            hisUnits += ',';
        }
        if (ordinals.length > 0) {
          min = (float)ordinals[0];
          max = (float)ordinals[ordinals.length -1];
        }


        hisUnits += ']';
      }

      String historyOrdStr = "history:" + idStr;
      // Both anchors point at the owning point's slot path, so tapping a row opens the point, not
      // the history.
      out.w("<li><a  class='listlinkleft'  href=\"").w(sourceStr).w("\">");
      HxUtil.makeImage(historyIcon, "style='padding-left: 2px; padding-right: 2px; vertical-align: top;'", op);

      out.safe(historyNameStr).w("</a>");

      out.w("<a class='secondaryWithArrow' href=\"").w(sourceStr).w("\">");
      out.w(nPoints+ " records").w("</a>\n");



      out.w("</li>\n");
    }

    out.w("</ul> ");
  }

  public String getPageTitle(HxOp op) throws Exception
  {
    // Fixed title shown by the navigation bar built in write.
    return "History";
  }

  public BObject save(HxOp op) throws Exception
  {
    return super.save(op);
  }

  public void update(HxOp op) throws Exception
  {
    super.update(op);
  }
}
