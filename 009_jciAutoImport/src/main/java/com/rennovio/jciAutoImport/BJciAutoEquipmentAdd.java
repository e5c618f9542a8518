package com.rennovio.jciAutoImport;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Temporary object holding the properties of a piece of equipment to add.
 */
public class BJciAutoEquipmentAdd extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "equipmentId"

  /**
   * Slot for the {@code equipmentId} property.
   * @see #getEquipmentId
   * @see #setEquipmentId
   */
  public static final Property equipmentId = newProperty(0, 1, null);

  /**
   * Get the {@code equipmentId} property.
   * @see #equipmentId
   */
  public int getEquipmentId() { return getInt(equipmentId); }

  /**
   * Set the {@code equipmentId} property.
   * @see #equipmentId
   */
  public void setEquipmentId(int v) { setInt(equipmentId, v, null); }

  //endregion Property "equipmentId"

  //region Property "parentId"

  /**
   * Slot for the {@code parentId} property.
   * @see #getParentId
   * @see #setParentId
   */
  public static final Property parentId = newProperty(0, 1, null);

  /**
   * Get the {@code parentId} property.
   * @see #parentId
   */
  public int getParentId() { return getInt(parentId); }

  /**
   * Set the {@code parentId} property.
   * @see #parentId
   */
  public void setParentId(int v) { setInt(parentId, v, null); }

  //endregion Property "parentId"

  //region Property "equipmentType"

  /**
   * Slot for the {@code equipmentType} property.
   * @see #getEquipmentType
   * @see #setEquipmentType
   */
  public static final Property equipmentType = newProperty(0, "", BFacets.make("fieldEditor", BString.make("jciAutoImport:JciEquipmentTypeFE")));

  /**
   * Get the {@code equipmentType} property.
   * @see #equipmentType
   */
  public String getEquipmentType() { return getString(equipmentType); }

  /**
   * Set the {@code equipmentType} property.
   * @see #equipmentType
   */
  public void setEquipmentType(String v) { setString(equipmentType, v, null); }

  //endregion Property "equipmentType"

  //region Property "equipmentName"

  /**
   * Slot for the {@code equipmentName} property.
   * @see #getEquipmentName
   * @see #setEquipmentName
   */
  public static final Property equipmentName = newProperty(0, "", null);

  /**
   * Get the {@code equipmentName} property.
   * @see #equipmentName
   */
  public String getEquipmentName() { return getString(equipmentName); }

  /**
   * Set the {@code equipmentName} property.
   * @see #equipmentName
   */
  public void setEquipmentName(String v) { setString(equipmentName, v, null); }

  //endregion Property "equipmentName"

  //region Property "deviceId"

  /**
   * Slot for the {@code deviceId} property.
   * @see #getDeviceId
   * @see #setDeviceId
   */
  public static final Property deviceId = newProperty(0, 0, null);

  /**
   * Get the {@code deviceId} property.
   * @see #deviceId
   */
  public int getDeviceId() { return getInt(deviceId); }

  /**
   * Set the {@code deviceId} property.
   * @see #deviceId
   */
  public void setDeviceId(int v) { setInt(deviceId, v, null); }

  //endregion Property "deviceId"

  //region Property "deviceRef"

  /**
   * Slot for the {@code deviceRef} property.
   * @see #getDeviceRef
   * @see #setDeviceRef
   */
  public static final Property deviceRef = newProperty(0, "", null);

  /**
   * Get the {@code deviceRef} property.
   * @see #deviceRef
   */
  public String getDeviceRef() { return getString(deviceRef); }

  /**
   * Set the {@code deviceRef} property.
   * @see #deviceRef
   */
  public void setDeviceRef(String v) { setString(deviceRef, v, null); }

  //endregion Property "deviceRef"

  //region Property "spaceId"

  /**
   * Slot for the {@code spaceId} property.
   * @see #getSpaceId
   * @see #setSpaceId
   */
  public static final Property spaceId = newProperty(0, 0, null);

  /**
   * Get the {@code spaceId} property.
   * @see #spaceId
   */
  public int getSpaceId() { return getInt(spaceId); }

  /**
   * Set the {@code spaceId} property.
   * @see #spaceId
   */
  public void setSpaceId(int v) { setInt(spaceId, v, null); }

  //endregion Property "spaceId"

  //region Property "equipmentImageName"

  /**
   * Slot for the {@code equipmentImageName} property.
   * @see #getEquipmentImageName
   * @see #setEquipmentImageName
   */
  public static final Property equipmentImageName = newProperty(0, "", null);

  /**
   * Get the {@code equipmentImageName} property.
   * @see #equipmentImageName
   */
  public String getEquipmentImageName() { return getString(equipmentImageName); }

  /**
   * Set the {@code equipmentImageName} property.
   * @see #equipmentImageName
   */
  public void setEquipmentImageName(String v) { setString(equipmentImageName, v, null); }

  //endregion Property "equipmentImageName"

  //region Property "equipmentImage"

  /**
   * Slot for the {@code equipmentImage} property.
   * @see #getEquipmentImage
   * @see #setEquipmentImage
   */
  public static final Property equipmentImage = newProperty(0, BImage.NULL, null);

  /**
   * Get the {@code equipmentImage} property.
   * @see #equipmentImage
   */
  public BImage getEquipmentImage() { return (BImage)get(equipmentImage); }

  /**
   * Set the {@code equipmentImage} property.
   * @see #equipmentImage
   */
  public void setEquipmentImage(BImage v) { set(equipmentImage, v, null); }

  //endregion Property "equipmentImage"

  //region Property "equipmentOrd"

  /**
   * Slot for the {@code equipmentOrd} property.
   * @see #getEquipmentOrd
   * @see #setEquipmentOrd
   */
  public static final Property equipmentOrd = newProperty(0, BOrd.NULL, null);

  /**
   * Get the {@code equipmentOrd} property.
   * @see #equipmentOrd
   */
  public BOrd getEquipmentOrd() { return (BOrd)get(equipmentOrd); }

  /**
   * Set the {@code equipmentOrd} property.
   * @see #equipmentOrd
   */
  public void setEquipmentOrd(BOrd v) { set(equipmentOrd, v, null); }

  //endregion Property "equipmentOrd"

  //region Property "equipmentServedBy"

  /**
   * Slot for the {@code equipmentServedBy} property.
   * @see #getEquipmentServedBy
   * @see #setEquipmentServedBy
   */
  public static final Property equipmentServedBy = newProperty(0, "", null);

  /**
   * Get the {@code equipmentServedBy} property.
   * @see #equipmentServedBy
   */
  public String getEquipmentServedBy() { return getString(equipmentServedBy); }

  /**
   * Set the {@code equipmentServedBy} property.
   * @see #equipmentServedBy
   */
  public void setEquipmentServedBy(String v) { setString(equipmentServedBy, v, null); }

  //endregion Property "equipmentServedBy"

  //region Property "equipmentAdded"

  /**
   * Slot for the {@code equipmentAdded} property.
   * @see #getEquipmentAdded
   * @see #setEquipmentAdded
   */
  public static final Property equipmentAdded = newProperty(0, false, null);

  /**
   * Get the {@code equipmentAdded} property.
   * @see #equipmentAdded
   */
  public boolean getEquipmentAdded() { return getBoolean(equipmentAdded); }

  /**
   * Set the {@code equipmentAdded} property.
   * @see #equipmentAdded
   */
  public void setEquipmentAdded(boolean v) { setBoolean(equipmentAdded, v, null); }

  //endregion Property "equipmentAdded"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Registers this class with the Baja type system once per class load; getType returns this
   * shared instance.
   */
  public static final Type TYPE = Sys.loadType(BJciAutoEquipmentAdd.class);

  //endregion Type

  //region Icon

  private static final BIcon icon = BIcon.std("device.png");
  /**
   * One icon instance is shared by every equipment entry.
   */
  public BIcon getIcon() { return icon; }

  //endregion Icon

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public BJciAutoEquipmentAdd() {
    }

    /**
     * Fills nine of the twelve slots from one set of values. equipmentImage stays BImage.NULL,
     * equipmentOrd stays BOrd.NULL and equipmentAdded stays false until set separately.
     */
    public BJciAutoEquipmentAdd(int equipmentId, int parentId, String equipmentType, String equipmentName, int deviceId, String deviceRef, int spaceId, String equipmentImageName, String equipmentServedBy) {
        // On the no-arg constructor equipmentId and parentId default to 1, while deviceId and
        // spaceId default to 0. This constructor overwrites all four, so those defaults apply only
        // to objects built empty.
        setEquipmentId(equipmentId);
        setParentId(parentId);
        setEquipmentType(equipmentType);
        setEquipmentName(equipmentName);
        // deviceId and deviceRef are both stored as given. Nothing here checks that they refer to
        // the same device.
        setDeviceId(deviceId);
        setDeviceRef(deviceRef);
        // 0 is also this slot's default, so a spaceId of 0 passed here reads the same as one never
        // set.
        setSpaceId(spaceId);
        // Only the image name is stored. The equipmentImage slot itself is not loaded from it
        // here.
        setEquipmentImageName(equipmentImageName);
        setEquipmentServedBy(equipmentServedBy);
    }
}
