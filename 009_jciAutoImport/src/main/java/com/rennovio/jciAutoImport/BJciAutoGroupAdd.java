package com.rennovio.jciAutoImport;

import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Temporary folder holding a group name and a point name pattern.
 */
public class BJciAutoGroupAdd extends BFolder
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "groupName"

  /**
   * Slot for the {@code groupName} property.
   * @see #getGroupName
   * @see #setGroupName
   */
  public static final Property groupName = newProperty(0, "", null);

  /**
   * Get the {@code groupName} property.
   * @see #groupName
   */
  public String getGroupName() { return getString(groupName); }

  /**
   * Set the {@code groupName} property.
   * @see #groupName
   */
  public void setGroupName(String v) { setString(groupName, v, null); }

  //endregion Property "groupName"

  //region Property "pointNamePattern"

  /**
   * Slot for the {@code pointNamePattern} property.
   * @see #getPointNamePattern
   * @see #setPointNamePattern
   */
  public static final Property pointNamePattern = newProperty(0, "", null);

  /**
   * Get the {@code pointNamePattern} property.
   * @see #pointNamePattern
   */
  public String getPointNamePattern() { return getString(pointNamePattern); }

  /**
   * Set the {@code pointNamePattern} property.
   * @see #pointNamePattern
   */
  public void setPointNamePattern(String v) { setString(pointNamePattern, v, null); }

  //endregion Property "pointNamePattern"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Registers this folder class with the Baja type system; getType returns this shared instance.
   */
  public static final Type TYPE = Sys.loadType(BJciAutoGroupAdd.class);

  //endregion Type

  //region Icon

  private static final BIcon icon = BIcon.std("objects.png");
  public BIcon getIcon() { return icon; }

  //endregion Icon

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public BJciAutoGroupAdd() {
    }

    /**
     * Both strings are stored verbatim. The pattern is not compiled or validated here, so an
     * unusable pattern only shows up when pointNamePattern is later read. Both parameters are
     * Strings, so swapping them still compiles.
     */
    public BJciAutoGroupAdd(String groupName, String pointNamePattern) {
        setGroupName(groupName);
        setPointNamePattern(pointNamePattern);
    }
}
