package com.rennovio.jciAutoImport;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Temporary object holding the properties of a network to add.
 */
public class BJciAutoNetworkAdd extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "networkType"

  /**
   * Slot for the {@code networkType} property.
   * @see #getNetworkType
   * @see #setNetworkType
   */
  public static final Property networkType = newProperty(0, "", BFacets.make("fieldEditor", BString.make("jciAutoImport:JciNetworkTypeFE")));

  /**
   * Get the {@code networkType} property.
   * @see #networkType
   */
  public String getNetworkType() { return getString(networkType); }

  /**
   * Set the {@code networkType} property.
   * @see #networkType
   */
  public void setNetworkType(String v) { setString(networkType, v, null); }

  //endregion Property "networkType"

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

  //region Property "localDeviceId"

  /**
   * Slot for the {@code localDeviceId} property.
   * @see #getLocalDeviceId
   * @see #setLocalDeviceId
   */
  public static final Property localDeviceId = newProperty(0, 112233, null);

  /**
   * Get the {@code localDeviceId} property.
   * @see #localDeviceId
   */
  public int getLocalDeviceId() { return getInt(localDeviceId); }

  /**
   * Set the {@code localDeviceId} property.
   * @see #localDeviceId
   */
  public void setLocalDeviceId(int v) { setInt(localDeviceId, v, null); }

  //endregion Property "localDeviceId"

  //region Property "networkPort"

  /**
   * Slot for the {@code networkPort} property.
   * @see #getNetworkPort
   * @see #setNetworkPort
   */
  public static final Property networkPort = newProperty(0, "COM3", BFacets.make("fieldEditor", BString.make("jciAutoImport:JciComPortFE")));

  /**
   * Get the {@code networkPort} property.
   * @see #networkPort
   */
  public String getNetworkPort() { return getString(networkPort); }

  /**
   * Set the {@code networkPort} property.
   * @see #networkPort
   */
  public void setNetworkPort(String v) { setString(networkPort, v, null); }

  //endregion Property "networkPort"

  //region Property "networkBaud"

  /**
   * Slot for the {@code networkBaud} property.
   * @see #getNetworkBaud
   * @see #setNetworkBaud
   */
  public static final Property networkBaud = newProperty(0, "9600", BFacets.make("fieldEditor", BString.make("jciAutoImport:JciBaudFE")));

  /**
   * Get the {@code networkBaud} property.
   * @see #networkBaud
   */
  public String getNetworkBaud() { return getString(networkBaud); }

  /**
   * Set the {@code networkBaud} property.
   * @see #networkBaud
   */
  public void setNetworkBaud(String v) { setString(networkBaud, v, null); }

  //endregion Property "networkBaud"

  //region Property "networkNumber"

  /**
   * Slot for the {@code networkNumber} property.
   * @see #getNetworkNumber
   * @see #setNetworkNumber
   */
  public static final Property networkNumber = newProperty(0, 1, null);

  /**
   * Get the {@code networkNumber} property.
   * @see #networkNumber
   */
  public int getNetworkNumber() { return getInt(networkNumber); }

  /**
   * Set the {@code networkNumber} property.
   * @see #networkNumber
   */
  public void setNetworkNumber(int v) { setInt(networkNumber, v, null); }

  //endregion Property "networkNumber"

  //region Property "networkOrd"

  /**
   * Slot for the {@code networkOrd} property.
   * @see #getNetworkOrd
   * @see #setNetworkOrd
   */
  public static final Property networkOrd = newProperty(0, BOrd.NULL, null);

  /**
   * Get the {@code networkOrd} property.
   * @see #networkOrd
   */
  public BOrd getNetworkOrd() { return (BOrd)get(networkOrd); }

  /**
   * Set the {@code networkOrd} property.
   * @see #networkOrd
   */
  public void setNetworkOrd(BOrd v) { set(networkOrd, v, null); }

  //endregion Property "networkOrd"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Registers this class with the Baja type system; getType returns this shared instance.
   */
  public static final Type TYPE = Sys.loadType(BJciAutoNetworkAdd.class);

  //endregion Type

  //region Icon

  private static final BIcon icon = BIcon.std("deviceNetwork.png");
  public BIcon getIcon() { return icon; }

  //endregion Icon

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    public BJciAutoNetworkAdd() {
    }

    /**
     * networkName and networkType are always written, even when empty. Port, baud and number are
     * written only when non-empty, so an empty field keeps the slot default: COM3, 9600 and 1.
     */
    public BJciAutoNetworkAdd(String networkName, String networkType, String networkPort, String networkBaud, String networkNumber, String empty) {
        setNetworkName(networkName);
        setNetworkType(networkType);

        if (networkPort.length() > 0)
            setNetworkPort(networkPort);
        if (networkBaud.length() > 0)
            setNetworkBaud(networkBaud);
        if (networkNumber.length() > 0) {

            // This is the fallback when the text does not convert. For example, "12" gives 12,
            // while "abc" gives 1, the same as the slot default.
            int nNw = 1;

            // Any exception from the conversion is discarded and the constructor still completes,
            // leaving nNw at 1.
            try {
                nNw = BInteger.make(networkNumber).getInt();
            } catch (Exception e) {
            }
            // This runs for every non-empty networkNumber, including one that failed to convert,
            // which writes 1.
            setNetworkNumber(nNw);
        }
    }
}
