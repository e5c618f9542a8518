/*
 * Renders mobile HTML lists for point groups, and write picks a layout from the target's type: one
 * for a BJciPointGroupFolder and one for a BJciPointGroup. Both walk the target's direct children.
 * Each group point becomes a row with its icon, escaped name and current value. Each sub-folder
 * becomes a row linking to that folder's nav ord. Every referenced point is resolved through its
 * ord and leased. Its value gets a wider or narrower style depending on
 * BJciMobilePointSummary.isPointActionable, and getPageTitle gives folders a "Group: name" title.
 */
package com.rennovio.jciFxDriverHx.mobile;

import com.rennovio.jciFxDriver.appliance.BJciPointGroup;
import com.rennovio.jciFxDriver.appliance.BJciPointGroupFolder;
import com.rennovio.jciFxDriver.appliance.BJciPointGroupPoint;
import com.rennovio.jciFxDriver.hx.BJciMobileHome;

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
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Shared through INSTANCE and stateless between requests; all data comes from the HxOp.
 */
public class BJciMobilePointGroupSummary extends BHxView
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  protected BJciMobilePointGroupSummary() {}

  public static final BJciMobilePointGroupSummary INSTANCE = new BJciMobilePointGroupSummary();
  public Type getType(){return TYPE;} 
  public static final Type TYPE = Sys.loadType(BJciMobilePointGroupSummary.class);

////////////////////////////////////////////////////////////////
// BHxView -- overrides
////////////////////////////////////////////////////////////////

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  static final BImage stringPtIcon = BImage.make("module://icons/x16/control/stringPoint.png");
  static final BImage boolPtIcon = BImage.make("module://icons/x16/control/booleanPoint.png");
  static final BImage enumPtIcon = BImage.make("module://icons/x16/control/enumPoint.png");
  static final BImage numPtIcon = BImage.make("module://icons/x16/control/numericPoint.png");
  /**
   * folderIcon marks sub-folder rows, and the point icons follow the same type mapping as the
   * history summary view.
   */
  static final BImage folderIcon =BImage.make("module://icons/x16/pointFolder.png");

  public void write(HxOp op) throws Exception {
    //
    // Building point summary list
    //
    BObject mo = op.get();

    // The two type checks are independent, and an object of neither type gets no output at all,
    // not even the navigation bar.
    if (mo instanceof BJciPointGroupFolder) {
      writeGroupPointsList((BJciPointGroupFolder)mo, op);
    }
    if (mo instanceof BJciPointGroup) {
      //Get groups list from BJciPointGroup
      writeGroupsList((BJciPointGroup)mo, op);
    }
  }


  /**
   * Row order follows child order, and children that are neither group points nor folders are
   * skipped.
   */
  public void writeGroupPointsList(BJciPointGroupFolder group, HxOp op) throws Exception {
    //
    // Using this generic page to list group points
    //
    HtmlWriter out = op.getHtmlWriter();

    if (group != null) {
      //Build navigation
      BJciMobileHome.buildTopNavigationBar(op, ((BComponent)group.getParent()).getNavOrd().toString(), SlotPath.unescape(group.getDisplayName(null)));

      out.w("<ul> ");

      BComponent[] children = group.getChildComponents();
      for (int i = 0, len = children.length; i < len; i++)
      {
        if (children[i] instanceof BJciPointGroupPoint) {
          BJciPointGroupPoint point = (BJciPointGroupPoint)children[i];

          BOrd pointOrd = point.getPointOrd();

          String name = SlotPath.unescape(point.getDisplayName(null));
          String val = "???";
          BControlPoint refObj = null;
          boolean pointActionable = false;
          BImage imageIcon = stringPtIcon;
          String pointOridStr = "";
          try {
            //Resolve point ord
            refObj = (BControlPoint)pointOrd.resolve(op.getWebOp().get(), op).get();
            val = refObj.toString();
            pointActionable = BJciMobilePointSummary.isPointActionable(refObj);
            pointOridStr = refObj.getNavOrd().toString();

            // These checks do not exclude one another, so the last matching type decides the icon,
            // and string or other points keep stringPtIcon.
            if (refObj instanceof BBooleanPoint)
              imageIcon = boolPtIcon;
            if (refObj instanceof BEnumPoint)
              imageIcon = enumPtIcon;
            if (refObj instanceof BNumericPoint)
              imageIcon = numPtIcon;

            //Lease
            refObj.lease(2, 30*1000L);

          } catch (Exception e) {
            System.out.println("HX Point Group Error resolving ORD for: " + pointOrd);
          }

          out.w("<li><a  class='listlinkleft'  href=\"").w(pointOridStr).w("\">");
          HxUtil.makeImage(imageIcon, "style='padding-left: 2px; padding-right: 2px; vertical-align: top;'", op);
          out.safe(name).w("</a>");
          // Actionable points get the secondaryWithArrow class and others the smaller variant, but
          // both link to the same point page.
          if (pointActionable) {
            out.w("<a class='secondaryWithArrow' href=\"").w(pointOridStr).w("\">");
          } else {
            out.w("<a class='secondaryWithArrowSmaller' href=\"").w(pointOridStr).w("\">");
          }
          out.safe(val).w("</a>\n");

          out.w("</li>\n");
        }

        //Sub-folders link to their own page
        if (children[i] instanceof BJciPointGroupFolder) {

          // Sub-folders show their unescaped slot name with a "..." placeholder instead of a
          // value.
          BJciPointGroupFolder Fgroup = (BJciPointGroupFolder)children[i];

          String navOrdStr = Fgroup.getNavOrd().toString();
          String pGroupName = SlotPath.unescape (Fgroup.getName());
          out.w("<li><a  class='listlinkleft'  href=\"").w(navOrdStr).w("\">");
          HxUtil.makeImage(folderIcon, "style='padding-left: 2px; padding-right: 2px; vertical-align: top;'", op);
          out.safe(pGroupName).w("</a>");
          out.w("<a class='secondaryWithArrow' href=\"").w(navOrdStr).w("\">");
          out.w("...").w("</a>\n");

          out.w("</li>\n");
        }
      }
    }

    out.w("</ul> ");

  }

  /**
   * Builds rows the same way as writeGroupPointsList, with three differences. The back link is
   * fixed to the station's fxApp slot. Point names come from getName instead of the display name.
   * Folder rows use a single anchor with a span for the arrow.
   */
  public void writeGroupsList(BJciPointGroup group, HxOp op) throws Exception
  {
    //
    // Get the groups list, to draw browser
    //
    HtmlWriter out = op.getHtmlWriter();
    if (group != null) {

      BJciMobileHome.buildTopNavigationBar(op,"station:|slot:/fxApp", getPageTitle(op));
      out.w("<ul> ");

      BComponent[] children = group.getChildComponents();
      
      for (int i = 0, len = children.length; i < len; i++)
      {
        if (children[i] instanceof BJciPointGroupPoint) {
          BJciPointGroupPoint point = (BJciPointGroupPoint)children[i];

          BOrd pointOrd = point.getPointOrd();

          String name = SlotPath.unescape(point.getName());
          String val = "???";
          BControlPoint refObj = null;
          boolean pointActionable = false;
          BImage imageIcon = stringPtIcon;
          String pointOridStr = "";
          try {
            //Resolve point ord
            refObj = (BControlPoint)pointOrd.resolve(op.getWebOp().get(), op).get();
            val = refObj.toString();
            pointActionable = BJciMobilePointSummary.isPointActionable(refObj);
            pointOridStr = refObj.getNavOrd().toString();

            if (refObj instanceof BBooleanPoint)
              imageIcon = boolPtIcon;
            if (refObj instanceof BEnumPoint)
              imageIcon = enumPtIcon;
            if (refObj instanceof BNumericPoint)
              imageIcon = numPtIcon;

            //Lease
            refObj.lease(2, 30*1000L);

          } catch (Exception e) {
            System.out.println("HX Point Group Error resolving ORD for: " + pointOrd);
          }

          out.w("<li><a  class='listlinkleft'  href=\"").w(pointOridStr).w("\">");
          HxUtil.makeImage(imageIcon, "style='padding-left: 2px; padding-right: 2px; vertical-align: top;'", op);
          out.safe(name).w("</a>");
          if (pointActionable) {
            out.w("<a class='secondaryWithArrow' href=\"").w(pointOridStr).w("\">");
          } else {
            out.w("<a class='secondaryWithArrowSmaller' href=\"").w(pointOridStr).w("\">");
          }
          out.safe(val).w("</a>\n");

          out.w("</li>\n");

        }

        //Sub-folders link to their own page
        if (children[i] instanceof BJciPointGroupFolder) {

          BJciPointGroupFolder Fgroup = (BJciPointGroupFolder)children[i];

          String navOrdStr = Fgroup.getNavOrd().toString();
          String pGroupName = SlotPath.unescape (Fgroup.getName());
          out.w("<li>");

          out.w("<a href=\"").w(navOrdStr).w("\">");
          HxUtil.makeImage(folderIcon, "style='padding-left: 2px; padding-right: 2px; vertical-align: top;'", op);
          out.safe(pGroupName);
          out.w("<span class='showArrow secondaryWArrow'>");
          out.w("...");
          out.w("</span>");
          out.w("</a>");
          out.w("</li>");
        }
      }

    }
    out.w("</ul> ");
  }

  /**
   * Starts from the BHxView default title and replaces it for folders; e.g. slot My$20Group gives
   * "Group: My Group".
   */
  public String getPageTitle(HxOp op) throws Exception
  {
    String pageTitle = super.getPageTitle(op);
    BObject object = op.get();
    if (object instanceof BJciPointGroupFolder) {
      String groupName = SlotPath.unescape(((BJciPointGroupFolder)object).getName());
      pageTitle = "Group: " + groupName;
    }

    return pageTitle;
  }



}
