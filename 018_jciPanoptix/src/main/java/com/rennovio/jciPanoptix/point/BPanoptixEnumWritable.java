package com.rennovio.jciPanoptix.point;

import com.rennovio.jciPanoptix.BPanoptixDevice;
import com.rennovio.jciPanoptix.util.PanoptixUtil;

import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.driver.BDevice;
import javax.baja.history.ext.BEnumCovHistoryExt;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFormat;

/**
 * Writable enum point bound to the enum point that realPoint resolves to. It can create its own
 * change-of-value history and pass that history to PanoptixUtil for upload. enumType is stored as
 * a plain string.
 */
public class BPanoptixEnumWritable
  extends BEnumWritable implements BIPanoptixWritable
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@ $com.rennovio.jciPanoptix.point.BPanoptixEnumWritable(607160046)1.0$ @*/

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
// Property "enumType"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code enumType} property.
   * @see #getEnumType
   * @see #setEnumType
   */
  public static final Property enumType = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code enumType} property.
   * @see #enumType
   */
  public String getEnumType() { return getString(enumType); }
  
  /**
   * Set the {@code enumType} property.
   * @see #enumType
   */
  public void setEnumType(String v) { setString(enumType, v, null); }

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
  public static final Type TYPE = Sys.loadType(BPanoptixEnumWritable.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
///////////////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////////////

  @SuppressWarnings({"unused", "RedundantSuppression"})
  static final UiLexicon lex = new UiLexicon(BPanoptixEnumWritable.class);

  /**
   * Finds the nearest BDevice above the given component, starting at its parent. If there is none,
   * the walk reaches a null parent and throws. That exception, like any other during the walk, is
   * caught and null is returned.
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
   * Creates an enum change-of-value history on this point only when the real point has no history
   * extension. realPoint must resolve to a BEnumPoint; if it does not, the resolve or the cast
   * throws and nothing is added. A device must be found as well, since only string index errors
   * are caught.
   */
  public void setupTrendHistory()
  {
    BEnumPoint rp = (BEnumPoint) getRealPoint().get(this);
    // Lease the real point so it is loaded and subscribed while its children are listed.
    rp.lease(); 
    BHistoryExt[] trends = (BHistoryExt[]) rp.getChildren(BHistoryExt.class);
    // Existence is tested on the real point's children and on this point, where the extension goes.
    if (trends.length == 0 && get("PanoptixHistory") == null)
    {
      BPanoptixDevice d = (BPanoptixDevice) getDevice(this);
      // Shorten the device name so that "device/point" fits in 36 characters
      int charLen = 36 - this.getDisplayName(null).length() - 1;
      String thisName = "";
      try
      {
        // Example: a point named "Mode" (4 characters) gives 36 - 4 - 1 = 31. The first 31
        // characters of the device name, a slash and "Mode" make 36.
        thisName = d.getDisplayName(null).substring(0, charLen) + "/" + this.getDisplayName(null);
      } catch (StringIndexOutOfBoundsException ex)
      {
        // Used when the device name is shorter than charLen, so the full name already fits. Also
        // used when the point name is 36 or more characters and charLen is negative; the joined
        // name can then be longer than 36.
        thisName = d.getDisplayName(null) + "/" + this.getDisplayName(null);
      }

      // Enum values are logged when they change rather than on a schedule.
      BEnumCovHistoryExt ext = new BEnumCovHistoryExt();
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
