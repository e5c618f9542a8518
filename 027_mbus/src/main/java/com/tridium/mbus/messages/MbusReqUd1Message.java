/*
 * Builds a REQ_UD1 request frame and picks its address from a device, from the network's primary
 * search address, or from a given primary address or uid. Devices not in primary mode, and nonzero
 * uids, get a long frame sent to the broadcast address with the secondary-addressing CI and the
 * address bytes as payload. Where frame-count bit use is enabled, the stored bit state is copied
 * into the message and the stored state is then toggled, so successive requests alternate the bit.
 */
package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.utils.MbusTextUtil;

/**
 * REQ_UD1 - Request class 1 data
 *
 */
public final class MbusReqUd1Message
    extends MbusMessage
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public MbusReqUd1Message( BMbusDevice device, BAbstractMbusNetwork network )
  {
    setCFieldNoFcb( 0x4A ); // REQ_UD1
    setFcBitInUse( false );
    setFcBitState( false );

    if ( device != null )
    {

      // Any addressing mode other than primary takes the secondary path, and secondaryExtended
      // also adds extra leading hex text.
      if ( !device.getAddressMode().equals( BMbusAddressing.primary ) )
      {
        setStartCode( 0x68 );
        setFrame( 0x02 );
        setAField( 0xFD ); // Broadcast
        setCiField( 0x52 ); // uses secondary addressing
        // The secondary address is a hex string, and each pair of characters becomes one byte.
        String needsreverse = device.getSecondaryAddress().trim();
        if ( device.getAddressMode().equals( BMbusAddressing.secondaryExtended ) )
        {
          // The prepended text ends up at the tail of the byte array, because the loop below
          // reverses the byte order.
          needsreverse = device.getFabricationNumber() + "780C" + needsreverse;
        }
        // A trailing odd character is ignored. For example "12345678" gives 4 bytes: i=0 writes
        // 0x12 to index 3, so the array is 78 56 34 12.
        byte[] secondaryAddr = new byte[needsreverse.length()/2];
        for ( int i = 0; i < secondaryAddr.length; i++ )
        {
          secondaryAddr[secondaryAddr.length - i - 1] =
            (byte)( MbusTextUtil.hexCharToInt( needsreverse.charAt( i*2 ) ) << 4 |
                    MbusTextUtil.hexCharToInt( needsreverse.charAt( i*2+1 ) ) );
        }
        setBytes( secondaryAddr );

        // The secondary path uses the network's search bit, not the device's own bit.
        if ( network.getSearchFcBitInUse() )
        {
          // use search fcbit for this operation
          setFcBitInUse( true );
          setFcBitState( network.getSearchFcBitState() );
          network.setSearchFcBitState( !network.getSearchFcBitState() );
        }
        // Returning here keeps the broadcast A field, so the primary address is never applied.
        return;
      }
      else if ( device.getFcBitInUse() )
      {
        setFcBitInUse( true );
        setFcBitState( device.getFcBitState() );
        // After the current state is copied, the stored state is flipped so the next message
        // carries the opposite bit.
        device.setFcBitState( !device.getFcBitState() );
      }

      setAField( device.getPrimaryAddress() );
    }
    else if ( network != null )
    {
      // Used only when there is no device. If both arguments are null, only the control field is
      // set and the bit stays off.
      setAField( network.getPrimarySearchAddress() );

      if ( network.getSearchFcBitInUse() )
      {
        setFcBitInUse( true );
        setFcBitState( network.getSearchFcBitState() );
        network.setSearchFcBitState( !network.getSearchFcBitState() );
      }
    }
  }

  /**
   * Constructor
   */
  public MbusReqUd1Message( int primaryAddress )
  {
    setCFieldNoFcb( 0x4A ); // REQ_UD1
    // The bit state is not set here, so it keeps whatever default MbusMessage holds.
    setFcBitInUse( true );

    setAField( primaryAddress );
  }


  /**
   * Constructor
   */
  public MbusReqUd1Message( int primaryAddress, long uid, BAbstractMbusNetwork network )
  {
    setCFieldNoFcb( 0x4A ); // REQ_UD1

    // A zero uid selects plain primary addressing.
    if ( uid == 0 )
    {
      setAField( primaryAddress );
    }
    else
    {
      setStartCode( 0x68 );
      setFrame( 0x02 );
      setAField( 0xFD );  // broadcast
      setCiField( 0x52 ); // select with secondary addressing

      // convert uid to reverse byte array
      byte[] uidSelect = new byte[8];
      // The most significant byte goes to index 0. For example uid 0x0102030405060708 yields 01 02
      // 03 04 05 06 07 08.
      uidSelect[7] = (byte)( uid & 0xFF );
      uidSelect[6] = (byte)( ( uid >> 8 ) & 0xFF );
      uidSelect[5] = (byte)( ( uid >> 16 ) & 0xFF );
      uidSelect[4] = (byte)( ( uid >> 24 ) & 0xFF );
      uidSelect[3] = (byte)( ( uid >> 32 ) & 0xFF );
      uidSelect[2] = (byte)( ( uid >> 40 ) & 0xFF );
      uidSelect[1] = (byte)( ( uid >> 48 ) & 0xFF );
      uidSelect[0] = (byte)( ( uid >> 56 ) & 0xFF );

      setBytes( uidSelect );

    }

    // Both addressing branches consume and toggle the network's search bit when the network uses
    // it.
    if ( network != null )
    {
      if ( network.getSearchFcBitInUse() )
      {
        setFcBitInUse( true );
        setFcBitState( network.getSearchFcBitState() );
        network.setSearchFcBitState( !network.getSearchFcBitState() );
      }
    }

  }

}
