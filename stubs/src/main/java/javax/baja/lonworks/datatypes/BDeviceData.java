// Stand-in for the host LonWorks driver's device data: a LON node's program id, self-documentation string, node object flag, domain count and address table size.
package javax.baja.lonworks.datatypes;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDeviceData
  extends BComponent
{
  public static final Property programId = newProperty(0, BProgramId.DEFAULT, null);
  public static final Property selfDoc = newProperty(0, "", null);
  public static final Property hasNodeObject = newProperty(0, false, null);
  public static final Property twoDomains = newProperty(0, false, null);
  public static final Property addressCount = newProperty(0, 0, null);

  public BProgramId getProgramId() { return (BProgramId)get(programId); }
  public void setProgramId(BProgramId v) { set(programId, v, null); }
  public String getSelfDoc() { return getString(selfDoc); }
  public void setSelfDoc(String v) { setString(selfDoc, v, null); }
  public boolean getHasNodeObject() { return getBoolean(hasNodeObject); }
  public void setHasNodeObject(boolean v) { setBoolean(hasNodeObject, v, null); }
  public boolean getTwoDomains() { return getBoolean(twoDomains); }
  public void setTwoDomains(boolean v) { setBoolean(twoDomains, v, null); }
  public int getAddressCount() { return getInt(addressCount); }
  public void setAddressCount(int v) { setInt(addressCount, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceData.class);
}
