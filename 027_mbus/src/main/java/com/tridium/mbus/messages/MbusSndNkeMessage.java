/*
 * Builds an SND_NKE frame with the frame-count bit off, and resets the stored bit states to false
 * on the network and, when one is given, on the device, so later requests start from a known bit.
 * With a device it copies the device's baud rate and addresses its primary address, or broadcast
 * for other modes. Without a device it addresses newAddress. mbus is dereferenced in both
 * branches, so it must be non-null.
 */
package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusAddressing;

/**
 * SND_NKE - Send initialization
 *
 */
public final class MbusSndNkeMessage
    extends MbusMessage
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public MbusSndNkeMessage( BMbusDevice device, BAbstractMbusNetwork mbus, int newAddress )
  {
    setCFieldNoFcb( 0x40 ); // SND_NKE
    setFcBitInUse( false );
    setFcBitState( false );
    setFrame( 0x00 );

    if ( device != null )
    {
      device.setFcBitState( false );
      setMessageBaudRate( device.getBaudRate() );

      setAField( device.getPrimaryAddress() );
      mbus.setSearchFcBitState( false );

      if ( device.getAddressMode().equals( BMbusAddressing.primary ) )
      {
        setAField( device.getPrimaryAddress() );
      }
      else
      {
        setAField( 0xFD ); // Broadcast
      }
    }
    else
    {
      setAField( newAddress );
      mbus.setSearchFcBitState( false );
    }
  }

}
