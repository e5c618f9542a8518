package com.rennovio.jciAutoImport;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Temporary object holding the properties of a device to add.
 */
public class BJciAutoDeviceAdd extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "networkName"

  /**
   * Slot for the {@code networkName} property.
   * @see #getNetworkName
   * @see #setNetworkName
   */
  public static final Property networkName = newProperty(0, "", null);

  /**
   * Get the {@code networkName} property.
   * @see #networkName
   */
  public String getNetworkName() { return getString(networkName); }

  /**
   * Set the {@code networkName} property.
   * @see #networkName
   */
  public void setNetworkName(String v) { setString(networkName, v, null); }

  //endregion Property "networkName"

  //region Property "deviceName"

  /**
   * Slot for the {@code deviceName} property.
   * @see #getDeviceName
   * @see #setDeviceName
   */
  public static final Property deviceName = newProperty(0, "", null);

  /**
   * Get the {@code deviceName} property.
   * @see #deviceName
   */
  public String getDeviceName() { return getString(deviceName); }

  /**
   * Set the {@code deviceName} property.
   * @see #deviceName
   */
  public void setDeviceName(String v) { setString(deviceName, v, null); }

  //endregion Property "deviceName"

  //region Property "deviceAddress"

  /**
   * Slot for the {@code deviceAddress} property.
   * @see #getDeviceAddress
   * @see #setDeviceAddress
   */
  public static final Property deviceAddress = newProperty(0, "", null);

  /**
   * Get the {@code deviceAddress} property.
   * @see #deviceAddress
   */
  public String getDeviceAddress() { return getString(deviceAddress); }

  /**
   * Set the {@code deviceAddress} property.
   * @see #deviceAddress
   */
  public void setDeviceAddress(String v) { setString(deviceAddress, v, null); }

  //endregion Property "deviceAddress"

  //region Property "resourceFileName"

  /**
   * Slot for the {@code resourceFileName} property.
   * @see #getResourceFileName
   * @see #setResourceFileName
   */
  public static final Property resourceFileName = newProperty(0, "", null);

  /**
   * Get the {@code resourceFileName} property.
   * @see #resourceFileName
   */
  public String getResourceFileName() { return getString(resourceFileName); }

  /**
   * Set the {@code resourceFileName} property.
   * @see #resourceFileName
   */
  public void setResourceFileName(String v) { setString(resourceFileName, v, null); }

  //endregion Property "resourceFileName"

  //region Property "resourceFileOrd"

  /**
   * Slot for the {@code resourceFileOrd} property.
   * @see #getResourceFileOrd
   * @see #setResourceFileOrd
   */
  public static final Property resourceFileOrd = newProperty(0, BOrd.NULL, null);

  /**
   * Get the {@code resourceFileOrd} property.
   * @see #resourceFileOrd
   */
  public BOrd getResourceFileOrd() { return (BOrd)get(resourceFileOrd); }

  /**
   * Set the {@code resourceFileOrd} property.
   * @see #resourceFileOrd
   */
  public void setResourceFileOrd(BOrd v) { set(resourceFileOrd, v, null); }

  //endregion Property "resourceFileOrd"

  //region Property "libraryFileName"

  /**
   * Slot for the {@code libraryFileName} property.
   * @see #getLibraryFileName
   * @see #setLibraryFileName
   */
  public static final Property libraryFileName = newProperty(0, "", null);

  /**
   * Get the {@code libraryFileName} property.
   * @see #libraryFileName
   */
  public String getLibraryFileName() { return getString(libraryFileName); }

  /**
   * Set the {@code libraryFileName} property.
   * @see #libraryFileName
   */
  public void setLibraryFileName(String v) { setString(libraryFileName, v, null); }

  //endregion Property "libraryFileName"

  //region Property "libraryFileOrd"

  /**
   * Slot for the {@code libraryFileOrd} property.
   * @see #getLibraryFileOrd
   * @see #setLibraryFileOrd
   */
  public static final Property libraryFileOrd = newProperty(0, BOrd.NULL, null);

  /**
   * Get the {@code libraryFileOrd} property.
   * @see #libraryFileOrd
   */
  public BOrd getLibraryFileOrd() { return (BOrd)get(libraryFileOrd); }

  /**
   * Set the {@code libraryFileOrd} property.
   * @see #libraryFileOrd
   */
  public void setLibraryFileOrd(BOrd v) { set(libraryFileOrd, v, null); }

  //endregion Property "libraryFileOrd"

  //region Property "n2DeviceType"

  /**
   * Slot for the {@code n2DeviceType} property.
   * @see #getN2DeviceType
   * @see #setN2DeviceType
   */
  public static final Property n2DeviceType = newProperty(0, "", BFacets.make("fieldEditor", BString.make("jciAutoImport:JciN2DeviceTypeFE")));

  /**
   * Get the {@code n2DeviceType} property.
   * @see #n2DeviceType
   */
  public String getN2DeviceType() { return getString(n2DeviceType); }

  /**
   * Set the {@code n2DeviceType} property.
   * @see #n2DeviceType
   */
  public void setN2DeviceType(String v) { setString(n2DeviceType, v, null); }

  //endregion Property "n2DeviceType"

  //region Property "altResourceFilePath"

  /**
   * Slot for the {@code altResourceFilePath} property.
   * @see #getAltResourceFilePath
   * @see #setAltResourceFilePath
   */
  public static final Property altResourceFilePath = newProperty(0, "", null);

  /**
   * Get the {@code altResourceFilePath} property.
   * @see #altResourceFilePath
   */
  public String getAltResourceFilePath() { return getString(altResourceFilePath); }

  /**
   * Set the {@code altResourceFilePath} property.
   * @see #altResourceFilePath
   */
  public void setAltResourceFilePath(String v) { setString(altResourceFilePath, v, null); }

  //endregion Property "altResourceFilePath"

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

  //region Property "bacnetDeviceId"

  /**
   * Slot for the {@code bacnetDeviceId} property.
   * @see #getBacnetDeviceId
   * @see #setBacnetDeviceId
   */
  public static final Property bacnetDeviceId = newProperty(0, "", null);

  /**
   * Get the {@code bacnetDeviceId} property.
   * @see #bacnetDeviceId
   */
  public String getBacnetDeviceId() { return getString(bacnetDeviceId); }

  /**
   * Set the {@code bacnetDeviceId} property.
   * @see #bacnetDeviceId
   */
  public void setBacnetDeviceId(String v) { setString(bacnetDeviceId, v, null); }

  //endregion Property "bacnetDeviceId"

  //region Property "deviceOrd"

  /**
   * Slot for the {@code deviceOrd} property.
   * @see #getDeviceOrd
   * @see #setDeviceOrd
   */
  public static final Property deviceOrd = newProperty(0, BOrd.NULL, null);

  /**
   * Get the {@code deviceOrd} property.
   * @see #deviceOrd
   */
  public BOrd getDeviceOrd() { return (BOrd)get(deviceOrd); }

  /**
   * Set the {@code deviceOrd} property.
   * @see #deviceOrd
   */
  public void setDeviceOrd(BOrd v) { set(deviceOrd, v, null); }

  //endregion Property "deviceOrd"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Registers this class with the Baja type system once per class load; getType returns this
   * shared instance for every device entry.
   */
  public static final Type TYPE = Sys.loadType(BJciAutoDeviceAdd.class);

  //endregion Type

  //region Icon

  private static final BIcon icon = BIcon.std("deviceData.png");
  /**
   * One icon instance is shared by every device entry rather than built per object.
   */
  public BIcon getIcon() { return icon; }

  //endregion Icon

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public BJciAutoDeviceAdd() {
    }

    /**
     * Fills the nine string properties from one set of text values, in the same order the string
     * slots are declared. All nine arguments are Strings and are matched by position only, so two
     * swapped arguments still compile and land in the wrong property.
     */
    public BJciAutoDeviceAdd(String networkName, String deviceName, String deviceAddress, String resourceFileName, String libraryFileName,
                             String n2DeviceType, String altResourceFilePath, String equipmentType, String bacnetDeviceId) {
        setNetworkName(networkName);
        setDeviceName(deviceName);
        setDeviceAddress(deviceAddress);
        // Only the file names are stored here. Nothing resolves them to the matching
        // resourceFileOrd or libraryFileOrd, and no check is made that the file exists.
        setResourceFileName(resourceFileName);
        setLibraryFileName(libraryFileName);
        // The n2DeviceType and equipmentType slots carry fieldEditor facets naming
        // JciN2DeviceTypeFE and JciEquipmentTypeFE. The string stored here is the value those
        // editors load, and it is not checked against their choices.
        setN2DeviceType(n2DeviceType);
        // Stored as given, alongside resourceFileName. Both are kept, and this constructor does
        // not choose between them.
        setAltResourceFilePath(altResourceFilePath);
        setEquipmentType(equipmentType);
        // bacnetDeviceId is held as a String, not an int, so no parsing or range check happens
        // here. Text such as "12a" is stored unchanged.
        setBacnetDeviceId(bacnetDeviceId);
    }
}
