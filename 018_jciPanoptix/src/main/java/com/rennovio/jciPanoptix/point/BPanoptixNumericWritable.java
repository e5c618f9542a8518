package com.rennovio.jciPanoptix.point;

import com.rennovio.jciPanoptix.BPanoptixDevice;
import com.rennovio.jciPanoptix.util.PanoptixUtil;

import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.driver.BDevice;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.history.ext.BNumericIntervalHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFormat;

/**
 * Writable numeric point bound to the numeric point that realPoint resolves to. It can create its
 * own interval history and pass that history to PanoptixUtil for upload.
 */
public class BPanoptixNumericWritable
  extends BNumericWritable implements BIPanoptixWritable
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@ $com.rennovio.jciPanoptix.point.BPanoptixNumericWritable(3782432121)1.0$ @*/

////////////////////////////////////////////////////////////////
// Property "realPoint"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code realPoint} property.
   * @see #getRealPoint
   * @see #setRealPoint
   */
  public static final Property realPoint = newProperty(Flags.READONLY, javax.baja.naming.BOrd.make(""), null);
  
  /**
   * Get the {@code realPoint} property.
   * @see #realPoint
   */
  public BOrd getRealPoint() { return (BOrd)get(realPoint); }
  
  /**
   * Set the {@code realPoint} property.
   * @see #realPoint
   */
  public void setRealPoint(BOrd v) { set(realPoint, v, null); }

////////////////////////////////////////////////////////////////
// Property "panoptixPointId"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code panoptixPointId} property.
   * @see #getPanoptixPointId
   * @see #setPanoptixPointId
   */
  public static final Property panoptixPointId = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code panoptixPointId} property.
   * @see #panoptixPointId
   */
  public String getPanoptixPointId() { return getString(panoptixPointId); }
  
  /**
   * Set the {@code panoptixPointId} property.
   * @see #panoptixPointId
   */
  public void setPanoptixPointId(String v) { setString(panoptixPointId, v, null); }

////////////////////////////////////////////////////////////////
// Property "panoptixPointRoleId"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code panoptixPointRoleId} property.
   * @see #getPanoptixPointRoleId
   * @see #setPanoptixPointRoleId
   */
  public static final Property panoptixPointRoleId = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code panoptixPointRoleId} property.
   * @see #panoptixPointRoleId
   */
  public String getPanoptixPointRoleId() { return getString(panoptixPointRoleId); }
  
  /**
   * Set the {@code panoptixPointRoleId} property.
   * @see #panoptixPointRoleId
   */
  public void setPanoptixPointRoleId(String v) { setString(panoptixPointRoleId, v, null); }

////////////////////////////////////////////////////////////////
// Property "pointType"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code pointType} property.
   * @see #getPointType
   * @see #setPointType
   */
  public static final Property pointType = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code pointType} property.
   * @see #pointType
   */
  public String getPointType() { return getString(pointType); }
  
  /**
   * Set the {@code pointType} property.
   * @see #pointType
   */
  public void setPointType(String v) { setString(pointType, v, null); }

////////////////////////////////////////////////////////////////
// Property "lastUpdateSent"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code lastUpdateSent} property.
   * @see #getLastUpdateSent
   * @see #setLastUpdateSent
   */
  public static final Property lastUpdateSent = newProperty(Flags.READONLY, BAbsTime.make(0L), null);
  
  /**
   * Get the {@code lastUpdateSent} property.
   * @see #lastUpdateSent
   */
  public BAbsTime getLastUpdateSent() { return (BAbsTime)get(lastUpdateSent); }
  
  /**
   * Set the {@code lastUpdateSent} property.
   * @see #lastUpdateSent
   */
  public void setLastUpdateSent(BAbsTime v) { set(lastUpdateSent, v, null); }

////////////////////////////////////////////////////////////////
// Property "panoptixInfo"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code panoptixInfo} property.
   * @see #getPanoptixInfo
   * @see #setPanoptixInfo
   */
  public static final Property panoptixInfo = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code panoptixInfo} property.
   * @see #panoptixInfo
   */
  public String getPanoptixInfo() { return getString(panoptixInfo); }
  
  /**
   * Set the {@code panoptixInfo} property.
   * @see #panoptixInfo
   */
  public void setPanoptixInfo(String v) { setString(panoptixInfo, v, null); }

////////////////////////////////////////////////////////////////
// Action "uploadHistory"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code uploadHistory} action.
   * @see #uploadHistory()
   */
  public static final Action uploadHistory = newAction(0,  null);
  
  /**
   * Invoke the {@code uploadHistory} action.
   * @see #uploadHistory
   */
  public void uploadHistory() { invoke(uploadHistory, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanoptixNumericWritable.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

///////////////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////////////

  @SuppressWarnings({"unused", "RedundantSuppression"})
  static final UiLexicon lex = new UiLexicon(BPanoptixNumericWritable.class);

  /**
   * Returns the nearest BDevice above the given component, starting from its parent. Without a
   * device ancestor, the walk hits a null parent and throws. That exception, and any other from
   * the walk, is caught and null is returned.
   */
  public BDevice getDevice(BComponent point)
  {
    BDevice device = null;
    try
    {
      BComplex obj = point.getParent();
      while (!(obj instanceof BDevice))
      {
        obj = obj.getParent();
      }
      device = (BDevice) obj;
    } catch (Exception ex)
    {
      return null;
    }
    return device;
  }

  /**
   * Adds an interval history to this point only when the real point has no history extension.
   * realPoint must resolve to a BNumericPoint; otherwise the resolve or the cast throws and
   * nothing is added. A device must also be found, because only string index errors are caught.
   */
  public void setupTrendHistory()
  {
    BNumericPoint rp = (BNumericPoint)getRealPoint().get(this);
    
    // Lease the real point so it is loaded and subscribed while its children are read.
    rp.lease();
    
    BHistoryExt[] trends = (BHistoryExt[]) rp.getChildren(BHistoryExt.class);
    // The real point's children and this point are checked; the extension is added to this point.
    if (trends.length == 0 && this.get("PanoptixHistory") == null)
    {
      BPanoptixDevice d = (BPanoptixDevice) getDevice(this);
      String thisName = "";
      // Shorten the device name so that "device/point" fits in 36 characters
      int max = 36 - this.getDisplayName(null).length() - 1;
      try
      {
        // Example: a point named "Supply Air Temp" (15 characters) gives 36 - 15 - 1 = 20. The
        // first 20 characters of the device name, a slash and the point name total 36.
        thisName = d.getDisplayName(null).substring(0, max) + "/" + this.getDisplayName(null);
      } catch (StringIndexOutOfBoundsException ex)
      {
        // Taken when the device name is shorter than max, so the joined name already fits. Also
        // taken when the point name is 36 or more characters and max is negative; the joined name
        // can then exceed 36.
        thisName = d.getDisplayName(null) + "/" + this.getDisplayName(null);
      }
      // Unlike the boolean and enum points, numeric values are sampled on a fixed interval rather
      // than on change.
      BNumericIntervalHistoryExt ext = new BNumericIntervalHistoryExt();
      // One sample every 15 minutes gives 4 records per hour and 96 per day.
      ext.setInterval(BRelTime.makeMinutes(15));
      ext.setHistoryName(BFormat.make(thisName));
      ext.setEnabled(true);

      // With a fixed slot name, each point holds at most one extension created here.
      this.add("PanoptixHistory", ext);
    }
  }

///////////////////////////////////////////////////////////////////////////
// Actions
///////////////////////////////////////////////////////////////////////////

  public void doUploadHistory()
  {
    // Handler for the uploadHistory action; invoking the action runs this method.
    PanoptixUtil.uploadHistory(this);
  }

}
