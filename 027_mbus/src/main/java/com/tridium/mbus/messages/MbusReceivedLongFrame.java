package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.enums.BMbusHeaderTypes;
import com.tridium.mbus.utils.MbusDecodeVariableFrame;

import java.util.ArrayList;

/**
 * MbusReceivedLongFrame is a meter's RSP_UD decoded: its header (address, identification,
 * status) and its data records as BMbusPointData. With multiRecord set, further telegrams the
 * meter announces are read too. A mode 2 reply (CI 0x76, or a device whose header type says so)
 * has its values high byte first.
 */
public final class MbusReceivedLongFrame
{
  public MbusReceivedLongFrame( MbusResponseMessage msg, BAbstractMbusNetwork network, BMbusDevice device, boolean multiRecord )
  {
    byte[] bytes = msg.getBytes();
    int[] raw = new int[bytes.length];
    for ( int i = 0; i < bytes.length; i++ )
      raw[i] = bytes[i] & 0xFF;
    primaryAddress = raw[5];
    boolean swap = raw[6] == 0x76 || ( device != null && device.getHeaderType().equals( BMbusHeaderTypes.byte12Mode2 ) );
    frame = new MbusDecodeVariableFrame( raw, network, device, multiRecord, swap );
  }

  public ArrayList getData() { return frame.getData(); }

  public int getPrimaryAddress() { return primaryAddress; }

  public String getSecondaryAddress() { return frame.getSecondaryAddress(); }

  public String getFabricationNumber() { return frame.getFabricationNumber(); }

  /** Where the manufacturer specific data starts in the frame; -1 when there is none. */
  public int getManufacturerIndex() { return frame.getManufacturersIndex(); }

  public String getStatus() { return frame.getStatus(); }

  public boolean getStatusBit5() { return frame.getStatusBit5(); }

  public boolean getStatusBit6() { return frame.getStatusBit6(); }

  public boolean getStatusBit7() { return frame.getStatusBit7(); }

  public String getIdentNumber() { return frame.getIdentNumber(); }

  public String getManufacturer() { return frame.getManufacturer(); }

  public int getVersionNumber() { return frame.getVersionNumber(); }

  public BMbusDeviceTypeId getDeviceTypeId() { return frame.getDeviceTypeId(); }

  private final int primaryAddress;
  private final MbusDecodeVariableFrame frame;
}
