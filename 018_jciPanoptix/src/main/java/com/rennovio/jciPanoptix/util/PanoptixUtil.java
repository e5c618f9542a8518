/*
 * Static helpers that let the Panoptix driver find its network, service and communication object
 * in the station, link Panoptix devices to real devices and classify equipment. Boiler or chiller
 * equipment is recognised either by the name a Panoptix device is given (network name, real device
 * name and a suffix) or by numbered prefixes found in point names. Trend history for Panoptix
 * writable points is collected into parallel lists of values and ISO-style UTC timestamps.
 * uploadHistory ties these together: it gathers writables under a component, reads new samples
 * since each point's last upload, sends them in one call and records the new upload time on
 * success.
 */
package com.rennovio.jciPanoptix.util;

import com.rennovio.jciPanoptix.BPanoptixDevice;
import com.rennovio.jciPanoptix.BPanoptixNetwork;
import com.rennovio.jciPanoptix.BPanoptixPointSamples;
import com.rennovio.jciPanoptix.BPanoptixService;
import com.rennovio.jciPanoptix.comm.BPanoptixComm;
import com.rennovio.jciPanoptix.point.BIPanoptixWritable;
import com.rennovio.jciPanoptix.point.BPanoptixBooleanWritable;
import com.rennovio.jciPanoptix.point.BPanoptixEnumWritable;
import com.rennovio.jciPanoptix.point.BPanoptixNumericWritable;

import java.io.IOException;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.FileUtil;
import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BEnumTrendRecord;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistorySpace;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BTrendRecord;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Cursor;
import javax.baja.sys.Slot;
import javax.baja.ui.list.BList;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BServiceContainer;

/**
 * Utility Methods for Panoptix
 *
 */
public class PanoptixUtil {

  /**
   * Lexicon holding display names for equipment types under keys of the form "equipment.<type>",
   * read by convertToEquipmentType.
   */
  static final UiLexicon lex = new UiLexicon(PanoptixUtil.class);

  /**
   * Point name fragments that mark boiler equipment; they are matched as substrings anywhere in
   * the unescaped point name, optionally followed by an equipment number such as "BLR2".
   */
  private static String[] boilerPrefixes = { "BLR", "HX" };
  /**
   * Point name fragment that marks chiller equipment, matched the same way as the boiler prefixes.
   */
  private static String[] chillerPrefixes = { "CH" };

  /**
   * Shared static holding the network most recently resolved by getPanoptixNetwork; it is
   * overwritten on every call.
   */
  private static BPanoptixNetwork panNet = null;

  /**
   * Upper bound of equipment numbers; numbered prefixes and device suffixes are checked only for 1
   * through 8.
   */
  final static int MAX_EQUIPMENT_NUM = 8;

  /**
   * Get a Panoptix time stamp from BAbsTime.  It must look something like:
   * 2013-06-28T16:24:10Z
   * @param instant
   * @return String formatted time stamp
   */
  public static String getPanoptixTimestamp(BAbsTime instant)
  {
    // Converted to UTC first so the trailing "Z" in the result is correct regardless of the
    // station's time zone.
    BAbsTime utcTime = instant.toUtcTime();
    String year = Integer.toString(utcTime.getYear());
    String month = formatTimestampVal(utcTime.getMonth().getMonthOfYear());
    String day = formatTimestampVal(utcTime.getDay());
    String hour = formatTimestampVal(utcTime.getHour());
    String minute = formatTimestampVal(utcTime.getMinute());
    String sec = formatTimestampVal(utcTime.getSecond());

    return new StringBuffer().append(year).append("-").append(month).append("-").append(day).append("T").append(hour).append(":").append(minute).append(":").append(sec).append("Z").toString();
  }

  /**
   * Pads a value below 10 with one leading zero so each field is two digits, e.g. 7 becomes "07"
   * and 24 stays "24".
   */
  private static String formatTimestampVal(int timestampVal)
  {
    String returnVal = "";
    if (timestampVal < 10)
    {
      returnVal = "0";
    }
    return new StringBuffer().append(returnVal).append(Integer.toString(timestampVal)).toString();
  }

  public static BPanoptixNetwork getPanoptixNetwork(BObject node)
  {
    // Resolved from node on each call, so a network replaced under Drivers (its _BACKUP copy
    // renamed back) is the one found.
    BOrd panOrd = BOrd.make("station:|slot:/Drivers/PanoptixNetwork");
    panNet = (BPanoptixNetwork)panOrd.get(node);

    return panNet;
  }

  /**
   * Returns null when the Panoptix network is in fault, so callers must handle a null result.
   * Otherwise the first BPanoptixService under Services is used; with no such service the array
   * access throws. lease(1) loads the service before its comm object is read.
   */
  public static BPanoptixComm getComm(BObject node)
  {
    if (getPanoptixNetwork(node).getStatus() == BStatus.fault) return null;
    BServiceContainer sc = (BServiceContainer)BOrd.make("station:|slot:/Services").get(node);
    BPanoptixService service = (BPanoptixService)sc.getChildren(BPanoptixService.class)[0];
    service.lease(1);
    return service.getPanoptixComm();
  }

  /**
   * Adds a link on end from start's fromSlot to end's toSlot. An empty slot name leaves its Slot
   * reference null, which is passed as is to checkLink and makeLink. Returns true only when the
   * link checks valid and is added; an invalid link or any exception yields false.
   */
  public static boolean doLink(BComponent start, String fromSlot, BComponent end, String toSlot)
  {
    try
    {
      Slot fromSlotRef = null, toSlotRef = null;
      if (fromSlot.length() > 0) fromSlotRef = start.getSlot(fromSlot);
      if (toSlot.length() > 0) toSlotRef = end.getSlot(toSlot);

      if (end.checkLink(start, fromSlotRef, toSlotRef, null).isValid())
      {
        // A null name lets the component choose the link's slot name; loadSlots then loads the
        // newly added slot.
        end.add(null, end.makeLink(start, fromSlotRef, toSlotRef, null));
        end.loadSlots();
        return true;
      }
      else
      {
        System.out.println("Link is not valid");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * The real device is taken from the Panoptix device's links: with exactly one link, the slot
   * path of that link's source component is returned; with zero or several links an empty ord
   * comes back.
   */
  public static BOrd getRealDevice(BPanoptixDevice device)
  {
    BLink[] links = device.getLinks();
    if (links.length == 1) return ((BComponent)links[0].getSourceOrd().get(device)).getSlotPathOrd();
    else return BOrd.make("");
  }

  /**
   * Reads one role per line from panoptix/<deviceType>CommonPointRoles.txt in the station file
   * space. A missing file or a read error yields an empty array rather than null.
   */
  public static String[] getCommonPointRoles(BObject start, String deviceType)
  {
    FilePath commonRolesPath = new FilePath(new StringBuffer().append("panoptix/").append(deviceType).append("CommonPointRoles.txt").toString());
    BIFile commonRolesFile = ((BFileSpace)BOrd.make("file:").get(start)).findFile(commonRolesPath);
    if (commonRolesFile != null)
      try
      {
        return FileUtil.readLines(commonRolesFile);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    return new String[0];
  }

  /**
   * pt1 is tried first and pt2 only if pt1 does not have exactly one BHistoryExt child. A null pt1
   * throws NullPointerException, which is swallowed so pt2 is still tried; zero or several
   * extensions on both points give null.
   */
  public static BHistoryExt getPtTrend(BControlPoint pt1, BControlPoint pt2)
  {
    // try to find the link to BHistoryExt on either of the points passed in

    try
    {
      BHistoryExt[] kids = (BHistoryExt[])pt1.getChildren(BHistoryExt.class);
      if (kids.length == 1) return kids[0];
    }
    catch (NullPointerException e)
    {
    }
    try
    {
      BHistoryExt[] kids = (BHistoryExt[])pt2.getChildren(BHistoryExt.class);
      if (kids.length == 1) return kids[0];
    }
    catch (NullPointerException e)
    {
      return null;
    }

    return null;
  }

  /**
   * Scans the whole history and keeps only records strictly after timestamp, or every record when
   * timestamp is null. Values and formatted timestamps are appended at matching positions of two
   * lists, and the record type cast is chosen by the kind of Panoptix writable.
   */
  public static BPanoptixPointSamples getSamples(BControlPoint panoptixPoint, BIHistory hist, BAbsTime timestamp)
  {
    BList samples = new BList();
    BList sampleVal = new BList();
    Cursor cursor = hist.scan();
    while (cursor.next())
    {
      BTrendRecord rec = (BTrendRecord)cursor.get();
      if (timestamp == null || rec.getTimestamp().isAfter(timestamp))
      {
        if (panoptixPoint instanceof BPanoptixBooleanWritable) sampleVal.addItem(((BBooleanTrendRecord)rec).getValue());
        else if (panoptixPoint instanceof BPanoptixNumericWritable) sampleVal.addItem(((BNumericTrendRecord)rec).getValue());
        else if (panoptixPoint instanceof BPanoptixEnumWritable) sampleVal.addItem(((BEnumTrendRecord)rec).getValue().getOrdinal() - 1);

        samples.addItem(getPanoptixTimestamp(rec.getTimestamp()));
      }
    }

    return new BPanoptixPointSamples(sampleVal, samples);
  }

  /**
   * Looks up the history extension on the Panoptix point or the real point, resolves its history
   * by id in the history space and delegates to the scanning overload. With no extension or on any
   * lookup failure an empty BPanoptixPointSamples is returned.
   */
  public static BPanoptixPointSamples getSamples(BControlPoint panoptixPoint, BControlPoint realPoint, BAbsTime timestamp)
  {
    BHistoryExt hist = getPtTrend(panoptixPoint, realPoint);
    if (hist != null)
    {
      // Leasing loads the extension so its history config and id can be read.
      hist.lease(1);
      BHistoryId id = hist.getHistoryConfig().getId();
      try
      {
        BHistorySpace histSpace = (BHistorySpace)BOrd.make("history:").get(panoptixPoint);
        BIHistory trend = histSpace.getHistory(id);
        return getSamples(panoptixPoint, trend, timestamp);
      }
      catch (Exception e)
      {
        System.out.println("Error in Live History Get - Could Not Get HistoryService");
        e.printStackTrace();
      }
    }
    return new BPanoptixPointSamples();
  }

  /**
   * Leases the device two levels deep so the "points" extension and its children are loaded before
   * the control points are listed.
   */
  public static BControlPoint[] getPoints(BDevice device)
  {
    device.lease(2);
    return (BControlPoint[])((BPointDeviceExt)device.get("points")).getChildren(BControlPoint.class);
  }

  /**
   * Returns the highest equipment number found in any point name, starting at 1. For each point, j
   * counts down from 8 to just above the current count, so only larger numbers can raise it.
   * Example: points "BLR2 Temp" and "CH3 Flow" give 2 after the first point, then 3 after the
   * second.
   */
  public static int getDeviceCount(BDevice device)
  {
    BControlPoint[] points = getPoints(device);
    int deviceCount = 1;
    for (int i = 0; i < points.length; i++)
    {
      String ptName = SlotPath.unescape(points[i].getName());
      for (int j = MAX_EQUIPMENT_NUM; j > deviceCount; j--)
      {
        for (int k = 0; k < boilerPrefixes.length; k++)
        {
          if (ptName.indexOf(new StringBuffer().append(boilerPrefixes[k]).append(Integer.toString(j)).toString()) >= 0) deviceCount = j;
        }
        for (int k = 0; k < chillerPrefixes.length; k++)
        {
          if (ptName.indexOf(new StringBuffer().append(chillerPrefixes[k]).append(Integer.toString(j)).toString()) >= 0) deviceCount = j;
        }
      }
    }
    return deviceCount;
  }

  /**
   * A Panoptix device counts as a boiler when its name is "<real network>_<real device>_BOILER";
   * for any other device the test is whether some point name contains "BLR" or "HX".
   */
  public static boolean boilerFound(BDevice device)
  {
    if (device instanceof BPanoptixDevice)
    {
      BPanoptixDevice panoptixDevice = (BPanoptixDevice)device;
      BDevice realDevice = (BDevice)PanoptixUtil.getRealDevice(panoptixDevice).get(panoptixDevice);
      BDeviceNetwork deviceNetwork = realDevice.getNetwork();
      return (panoptixDevice.getName().equals(new StringBuffer().append(deviceNetwork.getName()).append("_").append(realDevice.getName()).append("_BOILER").toString()));
    }
    else return prefixFound(device, boilerPrefixes);
  }

  /**
   * Checks whether the Panoptix network already holds a device named "<parent
   * network>_<device>_BOILER" for the given real device.
   */
  public static boolean panBoilerFound(BDevice device, BDeviceNetwork parentNetwork, BPanoptixNetwork panoptixNetwork)
  {
    BDevice[] kids = panoptixNetwork.getDevices();
    for (int i = 0; i < kids.length; i++)
    {
      if (kids[i].getName().equals(new StringBuffer().append(parentNetwork.getName()).append("_").append(device.getName()).append("_BOILER").toString())) return true;
    }
    return false;
  }

  /**
   * Same test as boilerFound with the "_CHILLER" suffix and the chiller prefixes.
   */
  public static boolean chillerFound(BDevice device)
  {
    if (device instanceof BPanoptixDevice)
    {
      BPanoptixDevice panoptixDevice = (BPanoptixDevice)device;
      BDevice realDevice = (BDevice)PanoptixUtil.getRealDevice(panoptixDevice).get(panoptixDevice);
      BDeviceNetwork deviceNetwork = realDevice.getNetwork();
      return (device.getName().equals(new StringBuffer().append(deviceNetwork.getName()).append("_").append(realDevice.getName()).append("_CHILLER").toString()));
    }
    else return prefixFound(device, chillerPrefixes);
  }

  /**
   * Checks whether the Panoptix network already holds a device named "<parent
   * network>_<device>_CHILLER".
   */
  public static boolean panChillerFound(BDevice device, BDeviceNetwork parentNetwork, BPanoptixNetwork panoptixNetwork)
  {
    BDevice[] kids = panoptixNetwork.getDevices();
    for (int i = 0; i < kids.length; i++)
    {
      if (kids[i].getName().equals(new StringBuffer().append(parentNetwork.getName()).append("_").append(device.getName()).append("_CHILLER").toString())) return true;
    }
    return false;
  }

  /**
   * Looks for a numbered Panoptix device, e.g. parent network "N1", device "Plant" and i = 2 give
   * the name "N1_Plant_2".
   */
  public static boolean multiBoilerChillerFound(BDevice device, BDeviceNetwork parentNetwork, BPanoptixNetwork panoptixNetwork, int i)
  {
    BDevice[] kids = panoptixNetwork.getDevices();
    for (int j = 0; j < kids.length; j++)
    {
      if (kids[j].getName().equals(new StringBuffer().append(parentNetwork.getName()).append("_").append(device.getName()).append("_").append(i).toString())) return true;
    }
    return false;
  }

  /**
   * Decides whether a point belongs to the given numbered boiler or chiller; other equipment types
   * accept every point. For each own prefix, a match with the requested number accepts, and a
   * match with any number 1 to 8 rejects. After that, any numbered prefix of the opposite type
   * rejects, and a name with no numbered prefix is accepted. Example: "BLR2 Temp" is accepted for
   * Boiler 2 and rejected for Boiler 1; "CH3 Flow" is rejected for any boiler.
   */
  public static boolean pointNameValid(String pointName, String equipmentType, int equipmentNum)
  {
    String[] foundPrefixes = null, oppositePrefixes = null;
    if (equipmentType.equals("Boiler"))
    {
      foundPrefixes = boilerPrefixes;
      oppositePrefixes = chillerPrefixes;
    }
    else if (equipmentType.equals("Chiller"))
    {
      foundPrefixes = chillerPrefixes;
      oppositePrefixes = boilerPrefixes;
    }
    else return true;

    for (int i = 0; i < foundPrefixes.length; i++)
    {
      if (pointName.indexOf(new StringBuffer().append(foundPrefixes[i]).append(equipmentNum).toString()) >= 0) return true;
      for (int j = 1; j <= MAX_EQUIPMENT_NUM; j++)
      {
        if (pointName.indexOf(new StringBuffer().append(foundPrefixes[i]).append(j).toString()) >= 0) return false;
      }
    }
    // Now do the same check against the "opposite" equipment
    for (int i = 0; i < oppositePrefixes.length; i++)
    {
      for (int j = 1; j <= MAX_EQUIPMENT_NUM; j++)
      {
        if (pointName.indexOf(new StringBuffer().append(oppositePrefixes[i]).append(j).toString()) >= 0) return false;
      }
    }
    return true;
  }

  public static String getEquipmentType(BDevice device)
  {
    String ret = "";
    // The system type is read from the device's mix-in slot under Drivers, built from the device's
    // enclosing network name and its own name.
    BOrd o = BOrd.make(new StringBuffer().append("station:|slot:/Drivers/").append(getNetwork(device).getName()).append("/").append(device.getName()).append("/jciFxDriver_JciDeviceMixIn/systemTypeOverride").toString());
    BString sto = (BString)o.get(device);
    // An empty override and a type with no lexicon entry both produce the same "NO EQUIPMENT TYPE
    // FOUND" text.
    if (sto.toString().equals("")) return "NO EQUIPMENT TYPE FOUND";
    // Spaces are removed before the lexicon lookup, so "A B" is looked up as "equipment.AB".
    String equipType = PanoptixUtil.convertToEquipmentType(TextUtil.replace(sto.toString(), " ", ""));
    if (equipType == null) return "NO EQUIPMENT TYPE FOUND";
    else return equipType;
  }

  /**
   * A lexicon result equal to its own key is taken to mean no entry, and null is returned;
   * otherwise the lexicon text is the equipment type.
   */
  private static String convertToEquipmentType(String type)
  {
    if (lex.getText(new StringBuffer().append("equipment.").append(type).toString()).equals(new StringBuffer().append("equipment.").append(type).toString())) return null;
    else return lex.getText(new StringBuffer().append("equipment.").append(type).toString());
  }

  /**
   * Returns i when the unescaped Panoptix device name equals "<real network>_<real device>_i" for
   * some i from 1 to 8, and 0 when no such suffix matches.
   */
  public static int getEquipmentNum(BPanoptixDevice device)
  {
    int equipNum = 0;
    BDevice realDevice = (BDevice)PanoptixUtil.getRealDevice(device).get(device);
    BDeviceNetwork deviceNetwork = realDevice.getNetwork();

    String devName = new StringBuffer().append(deviceNetwork.getName()).append("_").append(realDevice.getName()).toString();
    for (int i = 1; i <= MAX_EQUIPMENT_NUM; i++)
    {
      if (SlotPath.unescape(device.getName()).equals(new StringBuffer().append(devName).append("_").append(i).toString()))
      {
        equipNum = i;
        break;
      }
    }

    return equipNum;
  }

  /**
   * True as soon as any unescaped point name contains any of the prefixes as a substring; a device
   * with no points gives false.
   */
  private static boolean prefixFound(BDevice device, String[] prefixes)
  {
    BControlPoint[] points = getPoints(device);
    for (int i = 0; i < points.length; i++)
    {
      String ptName = SlotPath.unescape(points[i].getName());
      for (int j = 0; j < prefixes.length; j++)
      {
        if (ptName.indexOf(prefixes[j]) >= 0) return true;
      }
    }
    return false;
  }

  /**
   * Walks up the parent chain until a BDeviceNetwork is reached. If the walk passes the root, the
   * null parent throws, the exception is swallowed and null is returned.
   */
  public static BDeviceNetwork getNetwork(BComponent child)
  {
    BComplex tmp = null;
    try
    {
      tmp = child.getParent();
      while (!(tmp instanceof BDeviceNetwork))
      {
        tmp = tmp.getParent();
      }
      return (BDeviceNetwork)tmp;
    }
    catch (Exception x)
    {
    }
    return null;
  }

  /**
   * Collects writables depth first: a BIPanoptixWritable is added and its own children are not
   * searched, while any other component is searched through all of its component children.
   */
  private static Array getPoints(BComponent childOrd)
  {
    Array ret = new Array(BIPanoptixWritable.class, 0);

    if (childOrd instanceof BIPanoptixWritable) ret.push(childOrd);
    else
    {
      BComponent[] kids = (BComponent[])childOrd.getChildren(BComponent.class);
      for (int i = 0; i < kids.length; i++)
      {
        ret.addAll(getPoints(kids[i]));
      }
    }
    return ret;
  }

  /**
   * Uploads new trend samples for every Panoptix writable under con in one call to the comm
   * object. Points with a blank Panoptix id get an error message and are skipped, and points with
   * no new samples are left out of the upload.
   */
  public static void uploadHistory(BComponent con)
  {
    Array pts = getPoints(con);
    // Captured before scanning and stored as each point's last update only after a successful
    // upload, so the next run sends records newer than this moment.
    BAbsTime timestamp = BAbsTime.now();
    Array uploadList = new Array(BControlPoint.class, 0);
    Array pointUploadSamples = new Array(BPanoptixPointSamples.class, 0);
    for (int i = 0; i < pts.size(); i++)
    {
      System.out.println(new StringBuffer().append("pts[").append(i).append("] = ").append(((BIPanoptixWritable)pts.get(i)).getName()).toString());
      BIPanoptixWritable pan = (BIPanoptixWritable)pts.get(i);
      if (pan.getPanoptixPointId().equals(""))
      {
        pan.setPanoptixInfo("Upload History Error: Blank Panoptix Point ID.  Please Upload Point.");
      }
      else
      {
        pan.setPanoptixInfo("");
        BControlPoint real = (BControlPoint)pan.getRealPoint().get((BControlPoint)pan);
        BAbsTime lastUpdate = pan.getLastUpdateSent();

        // get all samples until now starting from lastUpdate
        BPanoptixPointSamples samples = getSamples((BControlPoint)pan, real, lastUpdate);
        if (samples.getSampleVals().getItemCount() > 0)
        {
          System.out.println(new StringBuffer().append("adding ").append(samples.getSampleVals().getItemCount()).append(" samples from ").append(SlotPath.unescape(pan.getName())).toString());
          // pointUploadSamples and uploadList are pushed together, so entry i of one belongs to
          // entry i of the other.
          pointUploadSamples.push(samples);
          uploadList.push(pan);
        }
      }

    }
    try
    {
      // Any earlier upload message on the container is cleared before sending; on failure the
      // catch block writes "Failed to upload samples." into it instead.
      if (con instanceof BPanoptixNetwork) ((BPanoptixNetwork)con).setPanoptixInfo("");
      else if (con instanceof BPanoptixDevice) ((BPanoptixDevice)con).setPanoptixInfo("");
      else if (con instanceof BIPanoptixWritable) ((BIPanoptixWritable)con).setPanoptixInfo("");
      // now upload the arrays
      if (getComm(con).addMultiPointSamples(uploadList, pointUploadSamples, true))
      {
        // Last update times move forward only when the comm call returns true; on false nothing
        // changes, so the same samples are offered again on the next upload.
        for (int i = 0; i < uploadList.size(); i++)
        {
          BIPanoptixWritable pt = (BIPanoptixWritable)uploadList.get(i);
          pt.setLastUpdateSent(timestamp);
          System.out.println(new StringBuffer().append("setting last update time ").append(timestamp).append(" for ").append(SlotPath.unescape(pt.getName())).toString());
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      if (con instanceof BPanoptixNetwork) ((BPanoptixNetwork)con).setPanoptixInfo("Failed to upload samples.");
      else if (con instanceof BPanoptixDevice) ((BPanoptixDevice)con).setPanoptixInfo("Failed to upload samples.");
      else if (con instanceof BIPanoptixWritable) ((BIPanoptixWritable)con).setPanoptixInfo("Failed to upload samples.");
    }
  }

}
