package com.rennovio.jciFxDriverHx.mobile;

import com.rennovio.jciFxDriver.hx.BJciMobileHome;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *
 * This view provides a Mobile friendly page with the details of the
 * alarm whose uuid is stored in the "alarmDetails" cookie.
 *
 */
public class BJciMobileAlarmDetails
    extends BHxView
{

/**
 * Singleton instance
 **/
  public static final BJciMobileAlarmDetails INSTANCE = new BJciMobileAlarmDetails();

/**
 * Return Type of this instance
 **/
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciMobileAlarmDetails.class);

  public void write(HxOp op) throws Exception
  {
    BAlarmService alarms = getAlarmService();
    BOrd ord = null;
    BITable table = null;
    String cookie = null;
    BAlarmRecord alarm = null;

    String report = "";

    // Get the alarm details from the cookie
    cookie = op.getCookie("alarmDetails");

    // build the header for the Mobile Alarm Details
    HtmlWriter out = op.getHtmlWriter();

    // Back target for the navigation bar is the station's alarm list.
    report = "station:|slot:/fxApp/HxAlarms";
    BJciMobileHome.buildTopNavigationBar(op, report, getPageTitle(op));

    out.w("<div title='Alarm Details'>");
    out.w("</div>");

    out.w("<table width='98%' cellspacing='0' class='table'>");
    out.w("<tr>");
    out.w(" <th width=\"80px\">Detail</th>");
    out.w(" <th width=\"230px\">Value</th>");
    out.w("</tr>");

    String tmp = null;

    // a quote in the uuid would break out of the bql string literal
    if (cookie != null && cookie.indexOf('\'') < 0)
    {
      // Get the alarm with this uuid from the alarm database
      ord = BOrd.make("alarm:|bql:select *  where uuid = '" + cookie + "\'");
      table = (BITable)ord.resolve(alarms).get();

      // Loop through the table and get the alarm text
      TableCursor tc =  (TableCursor)table.cursor();
      // Each matching record appends its own block of rows to the same table. With no cookie, or
      // no match, the table holds only its header.
      while (tc.next())
      {
        alarm = (BAlarmRecord) tc.get();

        BFacets alarmData;

        alarmData = alarm.getAlarmData();
        tmp = alarmData.get("sourceName").toString();
        out.w("<tr> <td>Source");
        out.w("</td> <td>").safe(tmp);
        out.w("</td> </tr>");

        tmp = alarm.getSourceState().toString();
        out.w("<tr> <td>Source State");
        out.w("</td> <td>").safe(tmp);
        out.w("</td> </tr>");

        tmp = alarm.getTimestamp().toString();
        out.w("<tr> <td>Time Stamp");
        out.w("</td> <td>").safe(tmp);
        out.w("</td> </tr>");

        tmp = "Unacked";
        if (alarm.isAcknowledged()) tmp = "Acked";
        out.w("<tr> <td>Ack State");
        out.w("</td> <td>").safe(tmp);
        out.w("</td> </tr>");

        tmp = "false";
        if (alarm.getAckRequired()) tmp = "true";
        out.w("<tr> <td>Ack Required");
        out.w("</td> <td>").safe(tmp);
        out.w("</td> </tr>");

        tmp = alarm.getAckTime().toString();
        out.w("<tr> <td>Ack Time");
        out.w("</td> <td>").safe(tmp);
        out.w("</td> </tr>");

        tmp = alarm.getNormalTime().toString();
        out.w("<tr> <td>Normal Time");
        out.w("</td> <td>").safe(tmp);
        out.w("</td> </tr>");

        tmp = alarm.getSource().toString();
        // Source Path drops the last segment of the source ord, so "station:|slot:/a/b/pt" shows
        // as "station:|slot:/a/b". A source with no "/" is shown whole.
        int idx = tmp.lastIndexOf("/");
        if (idx >= 0) tmp = tmp.substring(0, idx);
        // Paths over 40 characters get a space after every "/" so the narrow mobile cell can wrap
        // them. Shorter paths are shown unchanged.
        if (tmp.length() > 40) tmp = TextUtil.replace(tmp, "/", "/ ");
        out.w("<tr> <td>Source Path");
        out.w("</td> <td>").safe(tmp);
        out.w("</td> </tr>");

        tmp = alarm.getPriority() + "";
        out.w("<tr> <td>Priority");
        out.w("</td> <td>").safe(tmp);
        out.w("</td> </tr>");

        tmp = alarm.getUser();
        out.w("<tr> <td>User");
        out.w("</td> <td>").safe(tmp);
        out.w("</td> </tr>");

        tmp = alarm.getLastUpdate().toString();
        out.w("<tr> <td>Last Update");
        out.w("</td> <td>").safe(tmp);
        out.w("</td> </tr>");

        tmp = alarm.getUuid().toString();
        out.w("<tr> <td>Uuid");
        out.w("</td> <td>").safe(tmp);
        out.w("</td> </tr>");

        // Write out all the slot names and slot values for the alarm facet
        String tmpName = null;
        String tmpVal = null;
        String[] theSlots = alarm.getAlarmData().list();
        for(int i = 0; i < theSlots.length; i++)
        {
          tmpName = theSlots[i];
          // Slot names are shown in friendly form, and safe() escapes any markup in names and
          // values.
          tmpName = TextUtil.toFriendly(tmpName);
          tmpVal = alarm.getAlarmData().get(theSlots[i]).toString();
          // Same 40 character wrap rule as the source path, applied to every facet value.
          if (tmpVal.length() > 40) tmpVal = TextUtil.replace(tmpVal, "/", "/ ");
          out.w("<tr> <td> ").safe(tmpName).w("</td> <td>").safe(tmpVal).w("</td> </tr>");
        }

      }
    }

    out.w("</table>");

  }

  public String getPageTitle(HxOp op)
    throws Exception
{
  return "Alarm Details";
}

  /**
   * The service is looked up on every call. It returns null after logging when the lookup fails.
   */
  private final BAlarmService getAlarmService()
  {
    BAlarmService as = null;
    try
    {
      as = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    }
    catch (Exception e)
    {
      System.out.println("Could Not Get AlarmService");
      e.printStackTrace();
      as = null;
    }
    return as;
  }

/**
 * Instances cannot be constructed externally, use INSTANCE.
 **/
   protected BJciMobileAlarmDetails() {super();}

}
