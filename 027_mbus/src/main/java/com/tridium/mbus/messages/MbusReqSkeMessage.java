package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusAddressing;

/**
 * REQ_SKE - Request the status of a meter's link
 */
public final class MbusReqSkeMessage
    extends MbusMessage
{
  /**
   * A meter addressed by its secondary address answers at address 253 once selected.
   */
  public MbusReqSkeMessage( BMbusDevice device, BAbstractMbusNetwork network )
  {
    setCFieldNoFcb( 0x49 ); // REQ_SKE
    setMessageBaudRate( device.getBaudRate() );
    setAField( device.getAddressMode().equals( BMbusAddressing.primary ) ? device.getPrimaryAddress() : 0xFD );
  }
}
