/*
 * Builds SND_UD frames. The first constructor uses a secondary-addressed broadcast for non-primary
 * devices, the primary address plus optional user data for primary devices, or the network search
 * address when there is no device. The second constructor broadcasts a caller-supplied
 * secondary-addressing payload.
 */
package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.utils.MbusTextUtil;

/**
 * SND_UD - Send user data
 *
 */
public final class MbusSndUdMessage
    extends MbusMessage
{

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  /**
   * Constructor for a write message.
   */
  public MbusSndUdMessage( BMbusDevice device, BAbstractMbusNetwork mbus, byte[] msg )
  {
    setCFieldNoFcb( 0x43 ); // SND_UD
    setFcBitInUse( false );
    setFcBitState( false );

    if ( device != null )
    {
      if ( !device.getAddressMode().equals( BMbusAddressing.primary ) )
      {
        setStartCode( 0x68 );
        setFrame( 0x02 );
        setAField( 0xFD ); // Broadcast
        setCiField( 0x52 ); // uses secondary addressing
        // For secondaryExtended, 12 hex characters (6 bytes) are appended after the address.
        String needsreverse = device.getSecondaryAddress().trim();
        if ( device.getAddressMode().equals( BMbusAddressing.secondaryExtended ) )
        {
          needsreverse = needsreverse + "0C7800000000";
        }
        byte[] secondaryAddr = new byte[needsreverse.length()/2];
        for ( int i = 0; i < secondaryAddr.length; i++ )
        {
          // The first four bytes are reversed into indices 0–3 and the remaining bytes keep their
          // order. For example "12345678ABCD" gives 78 56 34 12 AB CD.
          if ( i > 3 )
          {
            secondaryAddr[i] = (byte)( MbusTextUtil.hexCharToInt( needsreverse.charAt( i*2 ) ) << 4 |
                                       MbusTextUtil.hexCharToInt( needsreverse.charAt( i*2+1 ) ) );
          }
          else
          {
            secondaryAddr[3-i] = (byte)( MbusTextUtil.hexCharToInt( needsreverse.charAt( i*2 ) ) << 4 |
                                       MbusTextUtil.hexCharToInt( needsreverse.charAt( i*2+1 ) ) );
          }
        }

        if ( device.getAddressMode().equals( BMbusAddressing.secondaryExtended ) )
        {
          // This overwrites the last four bytes with the first 8 hex characters of the fabrication
          // number, reversed, so that string needs at least 8 characters. For example "11223344"
          // ends the array with 44 33 22 11.
          needsreverse = device.getFabricationNumber();
          for ( int i = 0; i < 4; i++ )
          {
            secondaryAddr[secondaryAddr.length - i - 1] =
              (byte)( MbusTextUtil.hexCharToInt( needsreverse.charAt( i*2 ) ) << 4 |
                      MbusTextUtil.hexCharToInt( needsreverse.charAt( i*2+1 ) ) );
          }
        }

        setBytes( secondaryAddr );

        // This path reads the device's bit but writes the flipped value into the network's search
        // state, and leaves the device's state unchanged.
        if ( device.getFcBitInUse() )
        {
          setFcBitInUse( true );
          setFcBitState( device.getFcBitState() );
          mbus.setSearchFcBitState( !device.getFcBitState() );
        }
        return;
      }
      else if ( device.getFcBitInUse() )
      {
        setFcBitInUse( true );
        setFcBitState( device.getFcBitState() );
        device.setFcBitState( !device.getFcBitState() );
      }

      setAField( device.getPrimaryAddress() );
      // With a null msg there is no payload and the frame value stays at its default.
      if ( msg != null )
      {
        setBytes( msg );
        setFrame( 0x02 );
      }
    }
    else if ( mbus != null )
    {
      setAField( mbus.getPrimarySearchAddress() );

      if ( mbus.getSearchFcBitInUse() )
      {
        setFcBitInUse( true );
        setFcBitState( mbus.getSearchFcBitState() );
        mbus.setSearchFcBitState( !mbus.getSearchFcBitState() );
      }
    }
  }

  /**
   * No frame-count bit is set, and msg must already contain the address bytes, because it becomes
   * the payload as-is.
   */
  public MbusSndUdMessage( byte[] msg )
  {
    // broadcast with secondary addressing
    setCFieldNoFcb( 0x53 ); // SND_UD
    setStartCode( 0x68 );
    setFrame( 0x02 );
    setAField( 0xFD ); // Broadcast
    setCiField( 0x52 ); // uses secondary addressing

    setBytes( msg );

  }

}
