/*
 * Talks to one 9100-series XT controller over the N2 network. When the device comes online,
 * identify() reads its device code and transitionToOnline() caches DOS1, DOS2 and I2CE.
 * backgroundPoll() then rotates through input, I2CE and output block reads, stores each byte in a
 * property, and hands the values to the matching proxy points through updatePollListeners().
 * setValue() decodes replies to single-point reads. write() builds write messages, and for binary
 * outputs it merges one bit into the cached DOS byte before writing it back. The I2CE byte is read
 * in both phases and supplies the fault status for every point.
 */
package com.tridium.jcin2;

import com.tridium.jcin2.messages.JciN2Response;
import com.tridium.jcin2.messages.JciS91InputStream;
import com.tridium.jcin2.messages.JciS91Response;
import com.tridium.jcin2.messages.S91ReadBlockMessage;
import com.tridium.jcin2.messages.S91ReadSingleItemMessage;
import com.tridium.jcin2.messages.S91WriteSingleItemMessage;
import com.tridium.jcin2.point.BJciS91ProxyExt;
import com.tridium.jcin2.util.JciXt9100MapData;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Device support for the 9100 series XT controllers.
 **/
public class BJciXt9100Device extends BJciS91Device
{
  /**
   * Each accessor reads or writes one cached controller byte held as a property, passing a null
   * context on set. The background poll and the online transition fill these, and write() reads
   * the DOS pair back.
   */
  public int getDos1() { return getInt(dos1); }
  public void setDos1(int newDos1 ) { setInt(dos1, newDos1,null); }
  public int getDos2() { return getInt(dos2); }
  public void setDos2( int newDos2 ) { setInt(dos2, newDos2,null);  }
  public int getDis1() { return getInt(dis1); }
  public void setDis1(int newDis1 ) { setInt(dis1, newDis1,null); }
  public int getDis2() { return getInt(dis2); }
  public void setDis2( int newDis2 ) { setInt(dis2, newDis2,null); }
  public int getI2ce() { return getInt(i2ce); }
  public void setI2ce( int newI2ce ) { setInt(i2ce, newI2ce,null); }
  public int getDom1() { return getInt(dom1); }
  public void setDom1( int newDom1 ) { setInt(dom1, newDom1,null); }
  public int getDom2() { return getInt(dom2); }
  public void setDom2( int newDom2 ) { setInt(dom2, newDom2,null); }
  public int getAom() { return getInt(aom); }
  public void setAom( int newAom ) { setInt(aom, newAom,null); }




  @Override
  public Type getType() { return TYPE; }


  /**
   * Only codes 8, 24 and 40 are accepted. Any other code makes identify() record a fault cause
   * instead of clearing needsId.
   */
  public boolean isDeviceCodeValid()
  {
    switch( getDeviceCode() )
      {
      case 8:
      case 24:
      case 40:
        return true;
      default:
        return false;
      }
  }


  /**
   * Check to see if the point address points to a valid point for the
   * given network point type.
   */
  public boolean isValidPointForDeviceType( int actualNetworkPointType, int address )
  {
    // A negative address is rejected for every type. Otherwise each type has its own upper bound:
    // types 1, 3 and 6 allow 0 to 7, types 2 and 4 allow 0 to 15, type 7 allows 0 to 23, and any
    // other type is rejected.
    if( address < 0 )
      return false;

    switch( actualNetworkPointType )
      {
      case 1:
        if (address < 8 )
          return true;
        return false;

      case 2:
        if (address < 16 )
          return true;
        return false;

      case 3:
        if (address < 8 )
          return true;
        return false;

      case 4:
        if (address < 16 )
          return true;
        return false;

      case 6:
        if (address < 8 )
          return true;
        return false;

      case 7:
        if (address < 24 )
          return true;
        return false;


      default:
        return false;
      }
  }

  /*
   *  Identify the device by reading its device code (item 0).
   */
  protected boolean identify()
  {
      boolean traceOn = getN2Log().isTraceOn();
      // Item 0 holds the device code.
      S91ReadSingleItemMessage msg = new S91ReadSingleItemMessage( getAddress(), 0 );

      // The wait is four times the network response timeout, with 2 retries, so a 1000 ms timeout
      // gives 4000 ms per attempt.
      BRelTime timeOut = BRelTime.make( getN2Network().getResponseTimeout().getMillis() * 4 );
      JciS91Response rsp = (JciS91Response) getN2Network().sendSync( msg,
                                                                     timeOut,
                                                                     2);

      // With no reply the device stays unidentified and the method returns false.
      if( rsp == null ) {
        if( traceOn ) getN2Log().trace("Identify XT " + this + ": Error: null response!");
        if( traceOn ) getN2Log().trace("      msg = " + msg.toDebugString());
        return false;
        }
      else if( rsp.isError() )
      {
        if( traceOn ) getN2Log().trace("Identify on " + this + ": Error:" + rsp.getError());
        // An error reply still returns true, and neither the device code nor needsId is changed.
        return true;
      }

      // The device code is the first byte of the reply.
      int deviceCode = ((JciS91InputStream)rsp.getIn()).readByte();
      if( traceOn ) getN2Log().trace("Identify XT " + this + ": Device Code = 0x" + Integer.toHexString(deviceCode));

      setDeviceCode( deviceCode );

      if( isDeviceCodeValid() )
      {
        // The firmware version is only requested, and needsId only cleared, once the code passes
        // isDeviceCodeValid(). An invalid code sets the fault cause but the method still returns
        // true.
        setFirmwareVersion( getDeviceFirmwareVersion( getN2Network(), getAddress(), deviceCode ) );
        setNeedsId( false );
      }
      else
        setFaultCause( "Invalid Device Code: " + deviceCode );


    return true;

  }



  /**
   * No message is sent here; only the time of the sync is recorded.
   */
  protected void timeSync() { lastTimeSync = BAbsTime.make(); }


  // When device goes IDLE (ONLINE) do the following
  //
  protected void transitionToOnline()
  {

    // The three reads below run whatever identify() returns. Each is independent: a failed or
    // errored read only logs, and the previous cached value is kept. DOS1 and DOS2 must be cached
    // before write() can merge a single output bit correctly.
    identify();
    timeSync();

    boolean traceOn = getN2Log().isTraceOn();
    JciS91Response rsp = null;

    // DOS1
    S91ReadSingleItemMessage msg = new S91ReadSingleItemMessage( getAddress(), 7 );

    rsp = (JciS91Response) getN2Network().sendSync( msg,
                                                    getN2Network().getResponseTimeout(),
                                                    getN2Network().getRetryCount());
    if( rsp != null ) {
      if( ! rsp.isError() ) {
        setDos1( ((JciS91InputStream)rsp.getIn()).readByte() );
        if (traceOn) getN2Log().trace( "Success reading DOS1 on up transition: " + this );
      }
      else {
        if (traceOn) getN2Log().trace( "Error reading DOS1 on up transition:" + this + ": Error:" + rsp.getError());
      }
    }
    else {
      if( traceOn ) getN2Log().trace("No response reading DOS1 on up transition:"+ this);
    }

    // DOS2
    S91ReadSingleItemMessage msg2 = new S91ReadSingleItemMessage( getAddress(), 8 );

    rsp = (JciS91Response) getN2Network().sendSync( msg2,
                                                    getN2Network().getResponseTimeout(),
                                                    getN2Network().getRetryCount());
    if( rsp != null ) {
      if( ! rsp.isError() ) {
        setDos2( ((JciS91InputStream)rsp.getIn()).readByte() );
        if (traceOn) getN2Log().trace( "Success reading DOS2 on up transition: " + this );
      }
      else {
        if (traceOn) getN2Log().trace( "Error reading DOS2 on up transition:" + this + ": Error:" + rsp.getError());
      }
    }
    else {
      if( traceOn ) getN2Log().trace("No response reading DOS2 on up transition:"+ this);
    }


    // I2CE
    S91ReadSingleItemMessage msg3 = new S91ReadSingleItemMessage( getAddress(), 2 );

    rsp = (JciS91Response) getN2Network().sendSync( msg3,
                                                    getN2Network().getResponseTimeout(),
                                                    getN2Network().getRetryCount());
    if( rsp != null ) {
      if( ! rsp.isError() ) {
        setI2ce( ((JciS91InputStream)rsp.getIn()).readByte() );
        if (traceOn) getN2Log().trace( "Success reading I2CE on up transition: " + this );
      }
      else {
        if (traceOn) getN2Log().trace( "Error reading I2CE on up transition:" + this + ": Error:" + rsp.getError());
      }
    }
    else {
      if( traceOn ) getN2Log().trace("No response reading I2CE on up transition:"+ this);
    }

  }

   // Device rolls around every 4 background polls
   // DIS1, DIS2
   // I2CE
   // DIS1, DIS2
   // DOM1, DOM2, AOM
  private int backgroundPollCount;


  public void backgroundPoll()
  {
    // A down device is skipped without advancing the counter, so the rotation resumes at the same
    // phase.
    if( isDown() ) return;

    boolean traceOn = getN2Log().isTraceOn();

    JciS91Response rsp;

    // The counter runs 0 to 3. Phases 0 and 2 read the inputs, phase 1 reads I2CE and phase 3
    // (default) reads the outputs, so inputs are polled twice as often as the other items.
    switch (backgroundPollCount)
    {
      // read inputs (dis1 and dis2)
      case 0: case 2:
      {
        // A block read of 2 items from item 9 returns DIS1 then DIS2 in that order. Listeners are
        // notified with addresses 9 and 10 to match.
        S91ReadBlockMessage msg = new S91ReadBlockMessage(getAddress(), 9, 2);

        rsp = (JciS91Response) getN2Network().sendSync(msg, getN2Network().getResponseTimeout(), getN2Network().getRetryCount());

        if ((rsp != null) && (!rsp.isError()))
        {
          getN2Log().trace("Background Read DIS1 and DIS2 succeeded");
          // read response
          JciS91InputStream in = (JciS91InputStream)rsp.getIn();
          setDis1(in.readByte());
          setDis2(in.readByte());
          updatePollListeners(9, getDis1());
          updatePollListeners(10, getDis2());
        }
        else
        {
          getN2Log().trace("Background read failed: DIS1 and DIS2");
        }
        break;
      }


      case 1: // read I2CE and keep value around because we need it
      {
        S91ReadSingleItemMessage msg = new S91ReadSingleItemMessage( getAddress(), 2 );
        rsp = (JciS91Response) getN2Network().sendSync( msg, getN2Network().getResponseTimeout(), getN2Network().getRetryCount());
        if ((rsp != null) && (! rsp.isError()))
        {
          getN2Log().trace("Background Read I2CE succeeded");
          // I2CE is only stored, not pushed to listeners. updatePollListeners() and setValue()
          // read it later to decide fault status.
          setI2ce(((JciS91InputStream) rsp.getIn()).readByte());

        }
        else {
              getN2Log().trace("Background read failed: I2CE");
        }
        break;
      }

      default: // read outputs
      {
          // A block read of 3 items from item 4 returns DOM1, DOM2 and AOM in order, reported as
          // addresses 4, 5 and 6.
          S91ReadBlockMessage msg = new S91ReadBlockMessage(getAddress(), 4, 3);
          rsp = (JciS91Response) getN2Network().sendSync(msg, getN2Network().getResponseTimeout(), getN2Network().getRetryCount());

          if ((rsp != null) && (!rsp.isError()))
          {
            getN2Log().trace("Background read DOM1,DOM2,AOM succeeded.");
            // read response
            JciS91InputStream in = (JciS91InputStream)rsp.getIn();
            setDom1(in.readByte());
            setDom2(in.readByte());
            setAom(in.readByte());

            updatePollListeners(4, getDom1());
            updatePollListeners(5, getDom2());
            updatePollListeners(6, getAom());
          }
          else
          {
            getN2Log().trace("Background read DOM1,DOM2,AOM failed");
          }
      }
    }


    backgroundPollCount++;
    // The modulo wraps the counter back to 0 after phase 3.
    backgroundPollCount %= 4;
  }


  /**
   *  Your poll data was updated so notify your listeners
   *
   */
  public void updatePollListeners( int pos, int value )
  {
    BJciS91ProxyExt proxExt;

    //get the I2CE flags so we can decide valid value
    //try to find your guys to consume
    int i2ce = 0;
    // Listeners whose map data item value address equals pos receive the value. Every listener is
    // cast to BJciS91ProxyExt, and its map data to JciXt9100MapData.
    for (int i = 0; i < listeners.size(); i++)
    {
      proxExt = (BJciS91ProxyExt)listeners.get(i);
      JciXt9100MapData mappy = (JciXt9100MapData) proxExt.getMapData();

      if ( pos == mappy.getItemValueAddress() )
      {
        // Each position checks its own I2CE bit. For example, I2CE 0x84 flags DIS1 (0x04) and DIS2
        // (0x80) as fault but leaves DOM1 (0x01) ok. AOM is faulted if either bit of 0x30 is set.
        // If a listener matches a position outside these five, the method returns at once and the
        // remaining listeners are not visited.
        switch ( pos )
        {
           case 9: // DIS1
             if ((getI2ce() & 0x04) != 0) i2ce = 1;
             break;
           case 10: // DIS2
             if ((getI2ce() & 0x80) != 0) i2ce = 1;
             break;
           case 4: // DOM1
             if ((getI2ce() & 0x01) != 0) i2ce = 1;
             break;
           case 5: // DOM2
             if ((getI2ce() & 0x02) != 0) i2ce = 1;
             break;
           case 6: // AOM
             if ((getI2ce() & 0x30) != 0) i2ce = 1;
             break;
           default:
             return;
        }
            proxExt.setValueFromBackgroundPoll(value, (i2ce == 1 ? BStatus.fault : BStatus.ok));
      }
    }
    return;

  }



  /**
   *  Your poll data failed
   *
   */
  protected void failPollListeners( int pos )
  {
    getN2Log().trace("fail poll listeners");
    BJciS91ProxyExt proxExt;
    //try to find your guys to consume
    for (int i = 0; i < listeners.size(); i++)
    {
      proxExt = (BJciS91ProxyExt)listeners.get(i);
      JciXt9100MapData mappy = (JciXt9100MapData) proxExt.getMapData();

      if ( pos == mappy.getItemValueAddress() )
      {
        // Only listeners mapped to this item address are marked as failed; the others are
        // untouched.
        proxExt.readFail("background poll failed");
      }
    }
    return;

  }




  /**
  *  Set the value from a response message.
  */
  public void setValue(JciN2Response msg, BJciS91ProxyExt ext)
  {
    double realValue;
    int intValue;
    JciS91InputStream jis;
    BStatusValue val;

    // Get the bytes from the response into the input stream.
    jis = (JciS91InputStream) msg.getIn();
    // The stream is rewound so that response offsets count from the start of the reply, whatever
    // has already been read from it.
    jis.reset();

    int npt = ext.getMapData().getNpt();
    switch( ext.getMapData().getNpt() )
    {

    // Point types not handled below leave the extension's value unchanged.
    case 1: // analog input

      realValue = jis.readN(ext.getMapData().getResponseOffsetToValue());
      ext.setValue( new BStatusNumeric( realValue ) );

      break;

    case 3: // analog output
    {
      realValue = jis.readN(ext.getMapData().getResponseOffsetToValue());
      val = new BStatusNumeric( realValue );

      intValue = ext.getMapData().getOverrideMask();

      // no override flags are taken from the response
      int flags = 0;
      // Because flags is 0, manual is always false. When the network uses the override flag, the
      // value is therefore marked as not overridden.
      boolean manual = ((flags & intValue) != 0);

      if( getN2Network().getUseMessageOverrideFlag() )
         val.setStatusOverridden( manual );

      ext.setValue( val );
      break;
    }

    case 2: // binary input
    case 7:
    {
      boolean fault;
      boolean value;


      // The byte at the response offset is masked with the item value mask. For example, 0x12 &
      // 0x02 gives true.
      value =  ( jis.readB(ext.getMapData().getResponseOffsetToValue()) & ext.getMapData().getItemValueMask() ) != 0 ;
      val = new BStatusBoolean( value );
      // Fault comes from the cached I2CE byte, not from the reply, so it is only as current as the
      // last I2CE read.
      fault = (getI2ce() & ext.getMapData().getFaultMask()) != 0;
      val.setStatusFault( fault );
      ext.setValue( val );

      break;
    }


    case 4: // binary output
    {
      boolean value = ( jis.readB(ext.getMapData().getResponseOffsetToValue()) & ext.getMapData().getItemValueMask() ) != 0;

      val = new BStatusBoolean(value);

      // no override flags are taken from the response
      int flags = 0;
      boolean manual = ((flags & ext.getMapData().getOverrideMask()) != 0);

      if( getN2Network().getUseMessageOverrideFlag() )
        val.setStatusOverridden(manual);

      ext.setValue(val);
      break;
    }


    case 6: // number

      // The number is read as a long and stored as a numeric value.
      long longValue = jis.readL(ext.getMapData().getResponseOffsetToValue());

      //set the value
      ext.setValue( new BStatusNumeric( longValue ) );

      break;


    }
  }



  //////////////////////////////////////////////////////////////////////////
  // Write
  //////////////////////////////////////////////////////////////////////////


  /*
  *  You have been called upon to write a value out onto the network.
  */
  public void write( BStatusValue val, BJciS91ProxyExt ext )
  {
    getN2Log().trace("write callback received on: " + ext);

    int npt = getDeviceCode();
    npt = ext.getNetworkPointType().getOrdinal();
    // Network point addresses count from 1, so addr counts from 0. Case 4 uses it to choose
    // between DOS1 (0 to 7) and DOS2.
    int addr = ext.getNetworkPointAddress() - 1;

    int statAddr = ext.getMapData().getItemStatusAddress();
    int overrideMask = ext.getMapData().getOverrideMask();
    int statMask = ext.getMapData().getStatusMaskSize();
    int itemMask = ext.getMapData().getItemValueMask();

    boolean hasStatusBits = (statAddr != -1);

    if( ! ext.isValid() ) return;

    boolean traceOn = getN2Log().isTraceOn();
    if (traceOn) getN2Log().trace("Setting Value on " + ext);

    switch (npt)
    {
      // The real value is written directly to the point's item value address.
      case 3: // analog output

        ext.sendWrite(
          new S91WriteSingleItemMessage(getAddress(), ext.getMapData().getItemValueAddress(), BJciS91ProxyExt.getReal(val)), val);

        break;

      // The whole output byte is written, so the point's bit is merged into the cached DOS value.
      // For example, network address 10 gives addr 9, which selects DOS2. With DOS2 at 0x11 and
      // item mask 0x04, an on write sends 0x15 and an off write sends 0x11.
      case 4: // binary output, one bit of DOS1 or DOS2

        int dosValue;
        if ( addr < 8 ) dosValue = getDos1();
          else dosValue = getDos2();

        // set or clear this point's bit
        if ( BJciS91ProxyExt.getBinary(val) )
          dosValue = dosValue | itemMask;
        else
          dosValue = dosValue & ~itemMask;

        // The merged byte goes to the map data's read start address. The cache is then updated so
        // that a later write to another bit of the same byte builds on this value.
        ext.sendWrite(
          new S91WriteSingleItemMessage(getAddress(), ext.getMapData().getReadStartAddress(), dosValue), val);
        if ( addr < 8 )
          setDos1(dosValue);
        else setDos2(dosValue);

        break;

      case 6: // number

        // This byte is passed to the message together with the long value.
        int writeByte = 0xc0;
        ext.sendWrite(
          new S91WriteSingleItemMessage(getAddress(), ext.getMapData().getItemValueAddress(), writeByte, BJciS91ProxyExt.getLong(val)), val);

        break;

      // Unwritable types report failure and return before the forced read.
      default:
        getN2Log().trace("Point type is not writable!");
        ext.writeFail("Point type is not writable!");
        return;
    }

    // A read is forced after every accepted write so that the point shows the value the device now
    // holds.
    ext.doForceRead();
  }

  ////////////////////////////////////////////////////////////
  // Class Methods
  ////////////////////////////////////////////////////////////

  @Override
  public String toString(Context cx) { return "JciXt9100Device:"+ getName() + " addr:" + getAddress(); }

  //region /*+ ------------- BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  //Static fields*/
  public static final Property dos1 = newProperty(3, 0, BFacets.makeInt(null, 0, 0xff, 16));//  dos1;           // byte
  /**
   * Each property holds one byte read from the controller, with the same facets as dos1.
   */
  public static final Property dos2 = newProperty(3, 0, BFacets.makeInt(null, 0, 0xff, 16));//  dos2;           // byte
  public static final Property dis1 = newProperty(3, 0, BFacets.makeInt(null, 0, 0xff, 16));//  dis1;           // byte
  public static final Property dis2 = newProperty(3, 0, BFacets.makeInt(null, 0, 0xff, 16));//  dis2;           // byte
  public static final Property i2ce = newProperty(3, 0, BFacets.makeInt(null, 0, 0xff, 16));//  i2ce;           // byte
  public static final Property dom1 = newProperty(3, 0, BFacets.makeInt(null, 0, 0xff, 16));//  dom1;           // byte
  public static final Property dom2 = newProperty(3, 0, BFacets.makeInt(null, 0, 0xff, 16));//  dom2;           // byte
  public static final Property aom = newProperty(3, 0, BFacets.makeInt(null, 0, 0xff, 16));//  aom;            // byte

  public static final Type TYPE = Sys.loadType(BJciXt9100Device.class);

  //endregion /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/



  private final void initFields()
  {
    // A new device starts its background poll rotation at the input read.
    backgroundPollCount = 0;


  }
  public BJciXt9100Device() { super(); initFields(); }



}           // BJciXt9100Device
