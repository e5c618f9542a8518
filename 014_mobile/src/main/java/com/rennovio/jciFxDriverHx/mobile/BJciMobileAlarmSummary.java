package com.rennovio.jciFxDriverHx.mobile;

import com.rennovio.jciFxDriver.hx.BJciMobileHome;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.collection.BICollection;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

/**
 *
 * This view provides a Mobile friendly version of the Alarm Summary.
 *
 * 1. Display a checkbox for alarms that are not acked.
 * 2. Display the ack state of the alarm
 *
 * Capabilities of this class are:
 *
 * - Check the box with a mouse or finger
 *
 */
public class BJciMobileAlarmSummary
    extends BHxView
{

/**
 * Singleton instance
 **/
  public static final BJciMobileAlarmSummary INSTANCE = new BJciMobileAlarmSummary();

/**
 * Return Type of this instance
 **/
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciMobileAlarmSummary.class);

  /**
   * These fields live on the shared INSTANCE, so every request sees the same values. currUser is
   * the user of the latest write, and ack(String) stamps that name on the records.
   */
  BAlarmService as = null;
  String alarmClassName = null;
  BAlarmClass alarmClass = null;
  BUser currUser = null;

  public void write(HxOp op)
    throws Exception
  {
    // Get the current user
    currUser = op.getUser();

    // Get the AlarmService
    BAlarmService alarms = getAlarmService();

    // Read the alarm details cookie
    op.getCookie("alarmDetails");

    // Get the alarms that are not acked and returned to normal or alert
    BOrd ord = BOrd.make("alarm:|bql:select *  where  not ((ackState = alarm:AckState.acked) and (sourceState = alarm:SourceState.normal)) and  not ((ackState = alarm:AckState.acked) and (sourceState = alarm:SourceState.alert))   order by source, timestamp desc");
    BICollection table = (BICollection)ord.resolve(alarms).get();


    // Loop through the table and get the alarm text
    Cursor cursor = table.cursor();
    HtmlWriter out = op.getHtmlWriter();

    String report = "javascript:history.go(-1)";

    BJciMobileHome.buildTopNavigationBar(op, report, getPageTitle(op));

    out.w("<div title='Alarms'>");
    out.w("</div>");

    out.w("<table class='table'>");
    out.w("<tr>");
    out.w(" <th> </th>");  // ack check box
    out.w(" <th>Source</th>");  // Source name
    out.w(" <th>State</th>"); // State and number of acks
    out.w(" <th>Time</th>");  // Time
    out.w(" <th> </th>");  // details
    out.w("</tr>");

    int cnt = 0;
    BAlarmRecord alarm = null;

    // Track the source
    String lastSource = "";
    String lastSourceState = "";
    String lastSourceTimeStamp = "";
    String lastSourceUrl = "";
    String lastSourcePath = "";
    String lastSourceName = "";
    String lastSourceUuid = "";

    // Track acks and unacks
    int numAcked = 0;
    int numUnacked = 0;


    boolean firstTime = false;

    BImage alarmIcon = yellowAlarmIcon;

    while (cursor.next())
    {
      cnt++;
      alarm = (BAlarmRecord) cursor.get();

      System.out.println("alarm rec: " + cnt + " " + alarm.getAlarmData().get("sourceName") + 
                      "\n  Source:  " + alarm.getSource().toString() +
                      "\n  Ord:     " + lastSource.toString() +
                      "\n  Open:    " + alarm.isOpen() +
                      "\n  Alarm:   " + alarm.isAlarm() +
                      "\n  Normal:  " + alarm.isNormal() +
                      "\n  AckPend: " + alarm.isAckPending() +
                      "\n  Acked:   " + alarm.isAcknowledged());


      // Grouping relies on the "order by source" in the query, so records of one source arrive
      // together, newest first. A change of source, compared ignoring case, closes the previous
      // group.
      if(!(lastSource.equalsIgnoreCase(alarm.getSource().toString())))
      {
        // New alarm source
        System.out.println("NEW Alarm Source");
        if (lastSource != "")
        {

          // Rows are only written when a group ends, so the previous source is written out before
          // its fields are overwritten below.
          writeAlarmRow(out, op, alarmIcon, lastSourcePath, firstTime, numAcked, numUnacked, lastSourceState, lastSourceName, lastSourceUrl, lastSourceUuid, lastSourceTimeStamp);
        }

        // The newest record of the group decides the group's ack state. That state picks the
        // checkbox kind.
        firstTime = alarm.isAcknowledged();
        lastSource = alarm.getSource().toString();
        // The path is the source ord without its last segment. A source without "/" is the path
        // whole.
        lastSourcePath = lastSource.lastIndexOf("/") < 0 ? lastSource : lastSource.substring(0, lastSource.lastIndexOf("/"));
        lastSourceName = alarm.getAlarmData().get("sourceName").toString();
        lastSourceName = TextUtil.replace(lastSourceName, "/", "/ ");
        lastSourceState = alarm.getSourceState().toString();
        lastSourceTimeStamp = alarm.getTimestamp().toString();
        lastSourceUuid = alarm.getUuid().toString();
        numAcked = 0;
        numUnacked = 0;

        alarmIcon = yellowAlarmIcon;

        // The icon comes from the newest record: red while in alarm, green when normal, yellow
        // otherwise.
        if (alarm.isAlarm()) alarmIcon = redAlarmIcon;
        else if (alarm.isNormal()) alarmIcon = greenAlarmIcon;

        // Get the hyperlink if there is one
        if (alarm.getAlarmData().getFacet("hyperlinkOrd") == null) lastSourceUrl = "";
        else lastSourceUrl = alarm.getAlarmData().get("hyperlinkOrd").toString();

      }
      // Increment the ack count
      if (alarm.isOpen())
      {
        // Open records are counted by their own ack state.
        if (alarm.isAcknowledged())
        {
          numAcked++;
        }
        else
        {
          numUnacked++;
        }
      }
    }

    // Write out last source
    if (lastSource != "")
    {
      // The last group has no following source to trigger its row, so it is written here.
      writeAlarmRow(out, op, alarmIcon, lastSourcePath, firstTime, numAcked, numUnacked, lastSourceState, lastSourceName, lastSourceUrl, lastSourceUuid, lastSourceTimeStamp);
    }

    out.w("</table>");

    // Create the Ack button
    out.w("<div ").attr("class", "control-bg").attr("style","padding:10px; text-align:center;").w(">");
    out.w("<input ").attr("class","bigbutton red").attr("type", "submit").attr("style","width:98%;").attr("value", "Acknowledge").attr("name","uid1.acknowledge").w("/>");
    out.w("</div>");

  }

  public void writeAlarmRow(HtmlWriter out, HxOp op, BImage imgAlarm, String alarmSourcePath, boolean acked, int numAcked, int numUnacked, 
                            String lastSourceState, String lastSourceName, String lastSourceUrl, String lastSourceUuid, String lastSourceTimeStamp)
  throws Exception
  {
    boolean isDevice = false;
    String prop = null;

    if (alarmSourcePath != "")
    {
      try
      {
        // The path is resolved relative to this view. A failure is logged and the name is shown
        // without a link.
        Object input = BOrd.make(alarmSourcePath).resolve(this).get();

        // Only devices and control points get their name linked to the source path.
        if ((input instanceof BDevice) | (input instanceof BControlPoint))
        {
          isDevice = true;
        }
      }
      catch(Exception e)
      {
        System.out.println("AlarmSummary could not resolve ORD:  " + alarmSourcePath);
        e.printStackTrace();
      }
    }

    out.w("<tr>");
    out.w(" <td ").attr("align","center").attr(" valign","middle").w(">");
    if (acked)
    {
      // Ack checkbox
      out.w("   <input ").attr(" type","checkbox").attr(" disabled","true").attr(" name",lastSourceUuid).w("/></td>");
    }
    else
    {
      // Ack checkbox
      prop = "ack_" + lastSourceUuid;
      // The "ack_" prefix is what save looks for in the post body. Acked groups get a disabled box
      // named by the bare uuid, which save skips.
      out.w("   <input ").attr(" type","checkbox").attr(" name",prop).w("/></td>");
    }


    out.w("  <td>");
    // Without a hyperlink, a blank icon takes the link icon's place so the columns line up.
    if (lastSourceUrl == "")
    {
      // Spacing for image
      HxUtil.makeImage(blankIcon, "style='padding-left: 2px; padding-right: 2px;'", op);

      // Alarm source icon
      HxUtil.makeImage(imgAlarm, "style='padding-left: 2px; padding-right: 2px;'", op);
    }
    else
    {
      out.w("<a ").attr("href",lastSourceUrl).w(">");
      // Link icon
      HxUtil.makeImage(linkIcon, "style='padding-left: 2px; padding-right: 2px;'", op);

      // Alarm source icon
      HxUtil.makeImage(imgAlarm, "style='padding-left: 2px; padding-right: 2px;'", op);

      out.w("</a>");
    }

    // Alarm source name
    if (isDevice)
    {
      out.w("<a ").attr("href", alarmSourcePath).w(">");
      out.safe(lastSourceName);
      out.w("  </a>");
    }
    else
    {
      out.safe(lastSourceName);
    }

    out.w("</td>");

    // Number Acked
    out.w(" <td>").safe(lastSourceState).w(" / ").w(numAcked).w(" Acked").w(" / ").w(numUnacked).w(" Unacked ").w("</td>");

    // Time
    out.w(" <td>").safe(lastSourceTimeStamp).w("</td>");

    // Alarm details
    out.w(" <td>");
    out.w("    <a style='cursor: pointer;' ").w("onclick = 'jci.showAlarmDetails(\"").safe(lastSourceUuid).w("\")'>");
    out.safe("Show Details");
    out.w("  </a>");
    out.w("</td>");
    out.w("</tr>");
  }

  public String getPageTitle(HxOp op)
    throws Exception
  {
    return "Alarms";
  }

  public BObject save(HxOp op)
    throws Exception
  {
    String posts = op.getPostBody();
    String matchStr = "ack_";
    String uuid = "";
    String tmpStr = "";

    // only look for acks when the body is longer than 36 characters
    boolean found = posts.length() > matchStr.length() + 8 * 4;

    while (found)
    {
      // Iterate through the posts, and call the ack function
      // for all alarms in the posts
      int idx = posts.indexOf(matchStr);

      if (idx >= 0)
      {
        // The 36 characters after "ack_" are taken as the uuid, and scanning goes on with the
        // rest. For example, with "ack_" at index 10 the uuid is chars 14 to 49 and scanning
        // resumes at 50. Fewer than 36 characters after a match make substring throw.
        uuid = posts.substring(idx + 4, idx + 40);
        tmpStr = posts.substring(idx + 40, posts.length());
        posts = tmpStr;

        ack(uuid, op.getUser());
      }
      else found = false;
    }
    return super.save(op);
  }

  public void update(HxOp op)
    throws Exception
  {
    String posts = op.getPostBody();

    String alarmUuid = "";

    if (posts.length() > 0)
    {
      // Call ack
      if(posts.startsWith("ackAlarm,"))
      {
        // Everything after the first comma is the uuid. An empty value is passed on as is.
        alarmUuid = posts.substring(posts.indexOf(",") + 1, posts.length());
        ack(alarmUuid, op.getUser());
      }

      // Show the alarm details
      if (posts.startsWith("showAlarmDetails,"))
      {
        alarmUuid = posts.substring(posts.indexOf(",") + 1, posts.length());
        // This cookie is what BJciMobileAlarmDetails reads to pick the alarm to show.
        op.addCookie("alarmDetails", alarmUuid);
      }
    }
    super.update(op);
  }

  public void ack(String alarmUuid)
    throws Exception
  {
    ack(alarmUuid, currUser);
  }

  private void ack(String alarmUuid, BUser user)
    throws Exception
  {

    // Get the AlarmService
    BAlarmRecord almRec;
    String alarmSource = "";
    String curSource = "";
    BAlarmService alarms = getAlarmService();

    // a quote in the uuid would break out of the bql string literal
    if (alarmUuid != null && alarmUuid.indexOf('\'') >= 0) return;

    // Get the alarm with this uuid
    BOrd ord = BOrd.make("alarm:|bql:select * where uuid.toString = '" + alarmUuid + "\'");
    BITable table = (BITable)ord.resolve(alarms).get();

    // Loop through the table and get the alarm source
    TableCursor tc =  (TableCursor)table.cursor();
    // Only the first match supplies the source. With no match, alarmSource stays empty and the
    // loop below acks nothing.
    if (tc.next())
    {
      almRec = (BAlarmRecord) tc.get();
      alarmSource = almRec.getSource().toString();
      System.out.println("ACK Alarm, UUID = " + alarmUuid + ", source = " + alarmSource);
    }

    // This is the same open-alarm filter as the summary, without ordering, since only the source
    // match matters here.
    BOrd ordAll = BOrd.make("alarm:|bql:select *  where  not ((ackState = alarm:AckState.acked) and (sourceState = alarm:SourceState.normal)) and  not ((ackState = alarm:AckState.acked) and (sourceState = alarm:SourceState.alert))  ");
    BITable tableAll = (BITable)ordAll.resolve(alarms).get();

    // Ack every open alarm from the same source
    TableCursor tcAll =  (TableCursor)tableAll.cursor();
    while (tcAll.next())
    {
      // Each record is a copy, so the edits below do not touch the record the cursor returned.
      almRec = (BAlarmRecord) ((BAlarmRecord) tcAll.get()).newCopy();
      curSource = almRec.getSource().toString();
      // Every open record of that source is acked, so one checkbox acks the whole row group.
      if ((alarmSource != "") && (alarmSource.equalsIgnoreCase(curSource)))
      {
        // Ack the alarm via the alarm service:
        System.out.println("ACK Alarm via AlarmService, almRec = " + almRec);
        try
        {
          // The record is marked acked, stamped with the user and set to ack pending before it
          // goes to the service. A failure on one record is logged and the loop goes on with the
          // rest.
          almRec.ackAlarm();
          almRec.setUser(user.getUsername());
          almRec.setAckState(BAckState.ackPending);
          alarms.ackAlarm(almRec);
        }
        catch (Exception e)
        {
          System.out.println("AlarmService ACK error");
          e.printStackTrace();
        }
      }
    }

  }

  /**
   * Always reports true, whatever name is given.
   */
  public boolean forceClear(String name)
  {
    return true;
  }

  private final BAlarmService getAlarmService()
  {
    // The service is cached after the first successful lookup. A failed lookup leaves it null, so
    // the next call tries again.
    if (as == null)
    {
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
    }
    return as;
  }

  private final void clearAlarmService()
  {
    as = null;
  }

/**
 * Image for the Yellow Alarm status ball.
 **/
   static final BImage yellowAlarmIcon = BImage.make("module://alarm/com/tridium/alarm/icons/alarm.png");

/**
 * Image for the Red Alarm status ball.
 **/
   static final BImage redAlarmIcon = BImage.make("module://alarm/com/tridium/alarm/icons/alarmRed.png");

/**
 * Image for the Green Alarm status ball.
 **/
   static final BImage greenAlarmIcon = BImage.make("module://alarm/com/tridium/alarm/icons/alarmGreen.png");

/**
 * Image for the Hyperlink;
 **/
   static final BImage linkIcon = BImage.make("module://icons/x16/link.png");

/**
 * Image for the blank graphic;
 **/
   static final BImage blankIcon = BImage.make("module://icons/x16/blank.png");
/**
 * Instances cannot be constructed externally, use INSTANCE.
 **/
   protected BJciMobileAlarmSummary() {super(); clearAlarmService();}

}
