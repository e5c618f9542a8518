package com.tridium.mbus.mspec;

import com.tridium.mbus.utils.MbusDataDecoderIEC870;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BManuSpecDefElement defines one value in the manufacturer specific data of a meter's reply
 * (the bytes after a DIF of 0x0F): where it starts, how it is coded (a DIF data field code) and
 * the power of ten it is multiplied by. A proxy point picks an element by its ord.
 */
public final class BManuSpecDefElement
  extends BComponent
{
// Property "offset"
  public static final Property offset = newProperty(0, 0, null);
  public final int getOffset() { return getInt(offset); }
  public final void setOffset(int v) { setInt(offset, v, null); }
// Property "dataType"
  public static final Property dataType = newProperty(0, 1, null);
  public final int getDataType() { return getInt(dataType); }
  public final void setDataType(int v) { setInt(dataType, v, null); }
// Property "exponent"
  public static final Property exponent = newProperty(0, 0, null);
  public final int getExponent() { return getInt(exponent); }
  public final void setExponent(int v) { setInt(exponent, v, null); }
// Type
  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BManuSpecDefElement.class);

  /**
   * This element's value in the manufacturer data (bytes as ints, any sign); null when there is
   * no manufacturer data.
   */
  public final BStatusValue getValue(int[] manufacturerData)
  {
    if (manufacturerData == null) return null;
    int[] data = new int[manufacturerData.length];
    for (int i = 0; i < data.length; i++) data[i] = manufacturerData[i] & 0xFF;
    BStatusValue v = MbusDataDecoderIEC870.decode(getOffset(), data, getDataType(), false, false).getValue();
    if (v instanceof BStatusNumeric)
      v = new BStatusNumeric(((BStatusNumeric)v).getValue() * Math.pow(10, getExponent()), v.getStatus());
    return v;
  }
}
