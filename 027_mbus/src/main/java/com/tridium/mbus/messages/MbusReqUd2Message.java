package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusAddressing;

/**
 * REQ_UD2 - Request class 2 data
 */
public final class MbusReqUd2Message
    extends MbusMessage
{
  /**
   * To a device at its primary address with its own frame count bit, or, addressed by its
   * secondary address, to the selected meter (253) with the network's search frame count bit.
   * Without a device, to the network's search address.
   */
  public MbusReqUd2Message( BMbusDevice device, BAbstractMbusNetwork network )
  {
    setCFieldNoFcb( 0x4B ); // REQ_UD2

    if ( device != null && device.getAddressMode().equals( BMbusAddressing.primary ) )
    {
      setMessageBaudRate( device.getBaudRate() );
      setAField( device.getPrimaryAddress() );
      if ( device.getFcBitInUse() )
      {
        setFcBitInUse( true );
        setFcBitState( device.getFcBitState() );
        device.setFcBitState( !device.getFcBitState() );
      }
      return;
    }

    if ( device != null )
    {
      setMessageBaudRate( device.getBaudRate() );
      setAField( 0xFD );
    }
    else
    {
      setAField( network.getPrimarySearchAddress() );
    }
    searchFcBit( network );
  }

  /**
   * To this address, with the frame count bit in use.
   */
  public MbusReqUd2Message( int primaryAddress )
  {
    setCFieldNoFcb( 0x4B ); // REQ_UD2
    setFcBitInUse( true );
    setAField( primaryAddress );
  }

  /**
   * To this address, with the network's search frame count bit.
   */
  public MbusReqUd2Message( int primaryAddress, BAbstractMbusNetwork network )
  {
    setCFieldNoFcb( 0x4B ); // REQ_UD2
    setAField( primaryAddress );
    searchFcBit( network );
  }

  /** Uses the network's search frame count bit, then toggles it for the next request. */
  private void searchFcBit( BAbstractMbusNetwork network )
  {
    if ( network.getSearchFcBitInUse() )
    {
      setFcBitInUse( true );
      setFcBitState( network.getSearchFcBitState() );
      network.setSearchFcBitState( !network.getSearchFcBitState() );
    }
  }
}
