/*
 * Drives one DX9100 controller on an N2 network and maps its status items and point values onto
 * station properties and proxy points. Going online runs identify, then a time write, then a
 * status read for each of the eight XT modules, then a read of the SUP word. After that, each
 * backgroundPoll call handles one of eleven rotating slots, stores the reply in a property and
 * passes it to the proxy points registered for that item address. Point reads are decoded by
 * setValue, using the XT status properties that the poll fills in to set fault status. Point
 * writes and override releases go through write.
 */
package com.tridium.jcin2;

import com.tridium.jcin2.messages.Dx9100WriteTimeMessage;
import com.tridium.jcin2.messages.JciN2Response;
import com.tridium.jcin2.messages.JciS91InputStream;
import com.tridium.jcin2.messages.JciS91Response;
import com.tridium.jcin2.messages.S91ReadBlockMessage;
import com.tridium.jcin2.messages.S91ReadSingleItemExtMessage;
import com.tridium.jcin2.messages.S91ReadSingleItemMessage;
import com.tridium.jcin2.messages.S91WriteSingleItemExtMessage;
import com.tridium.jcin2.point.BJciS91ProxyExt;
import com.tridium.jcin2.util.BJciPollGroup;
import com.tridium.jcin2.util.JciDx9100MapData;

import javax.baja.control.BControlPoint;
import javax.baja.log.Log;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Models a DX9100 device.
 */
public class BJciDx9100Device
  extends BJciS91Device
{
    /*- DX9100 Device properties -*/
    public int getXtMask()      { return getInt(xtMask); }
    /**
     * Only updateXtMask sets this mask in the code shown, and backgroundPoll slot 8 reads it. Bit
     * i-1 set means XT module i has at least one configured point, so 0x05 means XT 1 and XT 3.
     */
    public void setXtMask(int v){ setInt(xtMask, v, null); }
    /*- XT Module Mask: Bit 0 = corresponds to XT 1, etc  valid 1..8 -*/
    public final static Property xtMask =
        newProperty(3, 0, BFacets.makeInt(null, 0, 255, 16));

    /**
     * Filled with readInt from item 0x01, both when going online and in background slot 0; the
     * facets allow the full int range.
     */
    public int getSup()      { return getInt(sup); }
    public void setSup(int v){ setInt(sup, v, null); }
    /*- Main Board Software Status Bits -*/
    public final static Property sup =
        newProperty(3, 0, BFacets.makeInt(null, Integer.MIN_VALUE, Integer.MAX_VALUE, 16));

    /**
     * Filled with readByte from the first item of the two-item block read at address 6; points
     * keyed to address 6 receive the value.
     */
    public int getDis()      { return getInt(dis); }
    public void setDis(int v){ setInt(dis, v, null); }
    /*- Digital Input Status -*/
    public final static Property dis =
        newProperty(3, 0, BFacets.makeInt(null, 0, 255, 16));

    /**
     * Filled with readInt right after DIS from the same block; points keyed to address 7 receive
     * it.
     */
    public int getAis()      { return getInt(ais); }
    public void setAis(int v){ setInt(ais, v, null); }
    /*- Analog Input Status  valid 0..65535 -*/
    public final static Property ais =
        newProperty(3, 0, BFacets.makeInt(null, 0, 0xFFFF, 16));

    /**
     * First item of the two-item block read at address 8; points keyed to 8 receive it.
     */
    public int getLrst1()      { return getInt(lrst1); }
    public void setLrst1(int v){ setInt(lrst1, v, null); }
    /*- Logical Point Reset 1: Bits 0..15  valid 0..65535 -*/
    public final static Property lrst1 =
        newProperty(3, 0, BFacets.makeInt(null, 0, 0xFFFF, 16));

    /**
     * Second item of the block read at address 8; points keyed to 9 receive it.
     */
    public int getLrst2()      { return getInt(lrst2); }
    public void setLrst2(int v){ setInt(lrst2, v, null); }
    /*- Logical Point Reset 2: Bits 16..31  valid 0..65535 -*/
    public final static Property lrst2 =
        newProperty(3, 0, BFacets.makeInt(null, 0, 0xFFFF, 16));

    /**
     * First item of the two-item block read at address 44, polled in slot 4; points keyed to 44
     * receive it.
     */
    public int getLrst3()      { return getInt(lrst3); }
    public void setLrst3(int v){ setInt(lrst3, v, null); }
    /*- Logical Point Reset 3: Bits 32..47  valid 0..65535 -*/
    public final static Property lrst3 =
        newProperty(3, 0, BFacets.makeInt(null, 0, 0xFFFF, 16));

    /**
     * Second item of the block read at address 44; points keyed to 45 receive it.
     */
    public int getLrst4()      { return getInt(lrst4); }
    public void setLrst4(int v){ setInt(lrst4, v, null); }
    /*- Logical Point Reset 4: Bits 48..63  valid 0..65535 -*/
    public final static Property lrst4 =
        newProperty(3, 0, BFacets.makeInt(null, 0, 0xFFFF, 16));

    /**
     * First item of the two-item block read at address 10, polled in slot 6; points keyed to 10
     * receive it.
     */
    public int getLcos1()      { return getInt(lcos1); }
    public void setLcos1(int v){ setInt(lcos1, v, null); }
    /*- Logical Point Status Change 1: Bits 0..15  valid 0..65535 -*/
    public final static Property lcos1 =
        newProperty(3, 0, BFacets.makeInt(null, 0, 0xFFFF, 16));

    /**
     * Second item of the block read at address 10; points keyed to 11 receive it.
     */
    public int getLcos2()      { return getInt(lcos2); }
    public void setLcos2(int v){ setInt(lcos2, v, null); }
    /*- Logical Point Status Change 2: Bits 16..31  valid 0..65535 -*/
    public final static Property lcos2 =
        newProperty(3, 0, BFacets.makeInt(null, 0, 0xFFFF, 16));

    //-----------------------------------------------------------------------
    // Convenience get/set methods for DX9100 XT Status change mask
    public int getXtstc1()      { return getInt(xtstc1); }
    /**
     * getXtStatus and getXtstc find these eight properties by the name strings "xtstc1" through
     * "xtstc8", so renaming a property breaks both lookups. This one holds the byte read from item
     * 1544 for XT 1.
     */
    public void setXtstc1(int v){ setInt(xtstc1, v, null); }
    /*- XT Status Change 1  valid 0..255. -*/
    public final static Property xtstc1 =
        newProperty(3, 0, BFacets.makeInt(null, 0, 0xFF, 16));

    //-----------------------------------------------------------------------
    public int getXtstc2()      { return getInt(xtstc2); }
    /**
     * Holds the byte read from item 1624 for XT 2; the item addresses step by 80 per module.
     */
    public void setXtstc2(int v){ setInt(xtstc2, v, null); }
    public final static Property xtstc2 =
        newProperty(3, 0, BFacets.makeInt(null, 0, 0xFF, 16));

    //-----------------------------------------------------------------------
    public int getXtstc3()      { return getInt(xtstc3); }
    /**
     * Holds the byte read from item 1704 for XT 3, and setValue uses it for points at zero-based
     * locations 24..31.
     */
    public void setXtstc3(int v){ setInt(xtstc3, v, null); }
    public final static Property xtstc3 =
        newProperty(3, 0, BFacets.makeInt(null, 0, 0xFF, 16));

    //-----------------------------------------------------------------------
    public int getXtstc4()      { return getInt(xtstc4); }
    /**
     * Holds the byte read from item 1784 for XT 4.
     */
    public void setXtstc4(int v){ setInt(xtstc4, v, null); }
    public final static Property xtstc4 =
        newProperty(3, 0, BFacets.makeInt(null, 0, 0xFF, 16));

    //-----------------------------------------------------------------------
    public int getXtstc5()      { return getInt(xtstc5); }
    /**
     * Holds the byte read from item 1864 for XT 5.
     */
    public void setXtstc5(int v){ setInt(xtstc5, v, null); }
    public final static Property xtstc5 =
        newProperty(3, 0, BFacets.makeInt(null, 0, 0xFF, 16));

    //-----------------------------------------------------------------------
    public int getXtstc6()      { return getInt(xtstc6); }
    /**
     * Holds the byte read from item 1944 for XT 6.
     */
    public void setXtstc6(int v){ setInt(xtstc6, v, null); }
    public final static Property xtstc6 =
        newProperty(3, 0, BFacets.makeInt(null, 0, 0xFF, 16));

    //-----------------------------------------------------------------------
    public int getXtstc7()      { return getInt(xtstc7); }
    /**
     * Holds the byte read from item 2024 for XT 7.
     */
    public void setXtstc7(int v){ setInt(xtstc7, v, null); }
    public final static Property xtstc7 =
        newProperty(3, 0, BFacets.makeInt(null, 0, 0xFF, 16));

    //-----------------------------------------------------------------------
    public int getXtstc8()      { return getInt(xtstc8); }
    /**
     * Holds the byte read from item 2104 for XT 8, and setValue uses it for points at zero-based
     * locations 64..71.
     */
    public void setXtstc8(int v){ setInt(xtstc8, v, null); }
    public final static Property xtstc8 =
        newProperty(3, 0, BFacets.makeInt(null, 0, 0xFF, 16));

    //-----------------------------------------------------------------------
    // Type
    //-----------------------------------------------------------------------

    public Type getType() { return TYPE; }
    /**
     * Registers this class with the Niagara type system; getType returns this instance.
     */
    public final static Type TYPE = Sys.loadType(BJciDx9100Device.class);

    //-----------------------------------------------------------------------
    // Identity
    //-----------------------------------------------------------------------

    public boolean isDeviceCodeValid()
    {
        // Accepts exactly eight device codes. identify stores the code it reads before calling
        // this, so the check runs on the freshly read value.
        switch(getDeviceCode())
        {
            case 0x02:
            case 0x04:
            case 0x05:
            case 0x08:
            case 0x12:
            case 0x15:
            case 0x75:
            case 0x85:
                return true;

            // Any other code makes identify record a fault cause and leaves needsId set.
            default:
                //bad DevCode
                return false;
        }
    } //isDeviceCodeValid()

    //-----------------------------------------------------------------------
    // Identify
    //-----------------------------------------------------------------------

    /**
     * Identify this device by reading its device code.
     * <p>
     * Returns false if no response was received.
     */
    protected boolean identify()
    {
        boolean printInfo;
        printInfo = getDxLog().isTraceOn(); //only compute once
        JciS91Response response;
        // Reads extended item 0x0, whose first reply byte is taken as the device code.
        S91ReadSingleItemExtMessage readMsg =
            new S91ReadSingleItemExtMessage(getAddress(), 0x0);
        // Identify waits four times the network response timeout, so a 500 ms setting gives 2000
        // ms per attempt, with the network's usual retry count.
        BRelTime timeout =
            BRelTime.make(4 * getN2Network().getResponseTimeout().getMillis());
        response = (JciS91Response)
                   getN2Network().sendSync(readMsg, timeout,
                                           getN2Network().getRetryCount());
        // A null reply means nothing answered after all retries, and the false result stops
        // transitionToOnline from syncing time or reading status.
        if (response == null)
        {
            if (printInfo)
                getDxLog().trace("Identify on DX " + this +
                    ": Error:null response!");
            if (printInfo)
                getDxLog().trace("         msg = " +
                    readMsg.toDebugString());
            return false;
        }
        else if (!response.isError())
        {
            // The reply stream starts with the one-byte device code.
            JciS91InputStream in = (JciS91InputStream) response.getIn();
            int readCode = in.readByte();
            // The configured code is kept only so the trace can show the old and new values side
            // by side.
            int savedCode = getDeviceCode(); //device code from net config
            // The device code is stored before validation because isDeviceCodeValid reads it back
            // through getDeviceCode, and an invalid code still stays stored.
            setDeviceCode(readCode);
            if (isDeviceCodeValid()) setNeedsId(false);
            else                     setFaultCause("Invalid Device Code: " + readCode);
            if (printInfo)
                getDxLog().trace("Identify on " + this +
                    ": Saved DevCode = 0x" + Integer.toHexString(savedCode) +
                    " Read Code = 0x" + Integer.toHexString(readCode) +
                    "\n...debug = " + readMsg.toDebugString() +
                    response.recieveMsgDebug);
        }
        else
        {
            // An error reply is only traced here; the method still falls through to return true.
            if (printInfo)
                getDxLog().trace("Identify on " + this +
                    ": Error:" + response.getError());
        }
        // Returns true for any reply, error or not, so the caller carries on with time sync even
        // when identify got an error back.
        return true;
    }

    /**
     * Identifies the device, then syncs its time, reads the status of
     * all XT modules and reads the SUP word.
     */
    protected void transitionToOnline()
    {
        long start = System.currentTimeMillis();
        long afterIdentify, afterTimeSync, afterXtMask, afterInit;
        // The rest of the online sequence runs only when identify got some reply.
        if (identify() == true)
        {
            afterIdentify = System.currentTimeMillis() - start;
            // The order is time write first, then the XT status read for modules 1 through 8
            // whatever the mask says, filling xtstc1..8 before any point reads, and then SUP.
            timeSync();
            afterTimeSync = System.currentTimeMillis() - start;

            //Set xtstc
            for (int i=1; i < 9; ++i)
                getXtStatus(i);
            afterXtMask = System.currentTimeMillis() - start;

            JciS91Response response;
            S91ReadSingleItemMessage readSinMsg;
            // Item 0x01 is the same SUP item that background slot 0 reads.
            readSinMsg = new S91ReadSingleItemMessage(getAddress(), 0x01);
            response = (JciS91Response)
                       getN2Network().sendSync(readSinMsg,
                                               getN2Network().getResponseTimeout(),
                                               getN2Network().getRetryCount());
            // On a null or error reply SUP keeps its previous value, and the device still counts
            // as online as far as this method goes.
            if (response != null && !response.isError())
            {
                getDxLog().trace("transition to online read succeeded: SUP");
                JciS91InputStream is = (JciS91InputStream) response.getIn();
                //read the software status
                setSup(is.readInt());
                afterInit = System.currentTimeMillis() - start;
            }
            else
            {
                getDxLog().trace("transition to online read failed: SUP");
                afterInit = System.currentTimeMillis() - start;
            }
        } //identify == true
    } //transitionToOnline()

    //-----------------------------------------------------------------------
    // Points
    //-----------------------------------------------------------------------

    /**
     * Sanity check the point relative to this device type.
     * If point is not within addressing of this device's type return false.
     */
    public boolean isValidPointForDeviceType(int type, int address)
    {
        // Negative addresses are rejected before the type is checked.
        if (address < 0) return false;
        // The point-type ordinal picks the size of its address space. For example, type 9 allows
        // 0..239 and type 5 allows only 0..7.
        switch(type)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                // Types 1, 2, 3, 4 and 6 share a 72-address range. These are the types that
                // updateXtMask spreads over XT modules in groups of eight past the first eight
                // addresses.
                if (address < 72) return true;
                else              return false;

            case 5:
                if (address < 8) return true;
                else             return false;
            case 7:
                if (address < 32)  return true;
                else               return false;
            case 8:
                if (address < 64)  return true;
                else               return false;

            case 9:
                if (address < 240) return true;
                else               return false;

            case 10:
            case 11:
            case 12:
                if (address < 96)  return true;
                else               return false;

            // Any other type ordinal, including 0 and anything above 12, is invalid for this
            // device.
            default: return false;
        }
    } //isValidPointForDeviceType()

    //-----------------------------------------------------------------------
    // Time
    //-----------------------------------------------------------------------

    /**
     * Writes the current time to the device and records the time of the
     * last successful sync.
     */
    protected void timeSync()
    {
        // The message is built from the device address alone, so the time value it carries comes
        // from the message class.
        Dx9100WriteTimeMessage msg = new Dx9100WriteTimeMessage(getAddress());
        JciS91Response response =
            (JciS91Response) getN2Network().sendSync(msg, getN2Network().getResponseTimeout(), getN2Network().getRetryCount());
        // lastTimeSync moves forward only on success, so a failed write leaves the previous sync
        // time in place.
        if (response != null && !response.isError())
        {
                getDxLog().trace("time sync succeeded");
                lastTimeSync = BAbsTime.make();
        }
        else
        {
                getDxLog().trace("time sync failed");
        }
    } //timeSync()

    //-----------------------------------------------------------------------
    // Fields
    //-----------------------------------------------------------------------
    private Log dxlog;
    /**
     * Index 0..10 of the next background slot. It starts at 0 and advances modulo 11 after each
     * poll that is not skipped because the device is down.
     */
    int backgroundPollCount;
    /**
     * XT module 1..8 where the next slot-8 scan starts. It must stay in 1..8 because the scan
     * shifts the mask by xtToPoll-1.
     */
    int xtToPoll;
    BJciPollGroup xt1di;

    //-----------------------------------------------------------------------
    // Utilities
    //-----------------------------------------------------------------------

    //Background poll of the device status items -------------------------------

    public void backgroundPoll()
    {
        // Each call handles one slot. Slot 0 does the SAS write and the SUP read, the odd slots
        // 1..9 read DIS/AIS so they come five times per eleven calls, slot 2 reads LRST1/2, slot 4
        // reads LRST3/4, slot 6 reads LCOS1/2, slot 8 reads one XT module's status, and slot 10
        // does the DIAL write.
        S91ReadSingleItemMessage readSinMsg;
        S91WriteSingleItemExtMessage writeSinExtMsg;
        S91ReadBlockMessage readBlockMsg;
        //nothing to poll while the device is down
        if (isDown())
            return;
        //DIS/AIS every 2nd time, the other items in turn
        switch(backgroundPollCount)
        {
            // Writes item 0x1 with command 0xC5, mask 0x8000 and size 2, the same command write()
            // uses to set override bits. The SUP read that follows runs whether or not this write
            // succeeded.
            case 0:
                //set SAS
                writeSinExtMsg = new S91WriteSingleItemExtMessage(getAddress(), 0x1, 0xC5, 0x8000, 2);
                JciS91Response res0 =
                    (JciS91Response) getN2Network().sendSync(writeSinExtMsg,
                                                             getN2Network().getResponseTimeout(),
                                                             getN2Network().getRetryCount());
                if (res0 != null && !res0.isError())
                {
                    getDxLog().trace("Set SAS succeeded");
                    JciS91InputStream is = (JciS91InputStream) res0.getIn();
                }
                else
                {
                    getDxLog().trace("Background set SAS failed: SUP");
                }
                //poll SUP
                readSinMsg = new S91ReadSingleItemMessage(getAddress(), 0x01);
                JciS91Response res1 =
                    (JciS91Response) getN2Network().sendSync(readSinMsg,
                                                             getN2Network().getResponseTimeout(),
                                                             getN2Network().getRetryCount());
                if (res1 != null && !res1.isError())
                {
                    getDxLog().trace("Read SUP succeeded");
                    JciS91InputStream is = (JciS91InputStream) res1.getIn();
                    setSup(is.readInt());
                }
                else
                {
                    getDxLog().trace("Background read failed: SUP");
                }
                break;
            // The odd counts run this case five times per eleven-call cycle.
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
                //poll DIS/AIS
                readBlockMsg = new S91ReadBlockMessage(getAddress(), 6, 2);
                JciS91Response res3 =
                    (JciS91Response) getN2Network().sendSync(readBlockMsg,
                                                             getN2Network().getResponseTimeout(),
                                                             getN2Network().getRetryCount());
                if (res3 != null && !res3.isError())
                {
                    getDxLog().trace("Read Succeeded: DIS/AIS");
                    JciS91InputStream is = (JciS91InputStream) res3.getIn();
                    //read the dis/ais
                    setDis(is.readByte());
                    setAis(is.readInt());
                    updatePollListeners(6,getDis());
                    updatePollListeners(7,getAis());
                }
                else
                {
                    getDxLog().trace("Background read failed: DIS/AIS");
                    // Both the 6 and 7 listeners fail together because the two values come from
                    // one request.
                    failPollListeners(6);
                    failPollListeners(7);
                }
                break;
            case 2:
                //poll LRST1/LRST2
                readBlockMsg = new S91ReadBlockMessage(getAddress(), 8, 2);
                JciS91Response res2 =
                    (JciS91Response) getN2Network().sendSync(readBlockMsg,
                                                             getN2Network().getResponseTimeout(),
                                                             getN2Network().getRetryCount());
                if (res2 != null && !res2.isError())
                {
                    getDxLog().trace("Read Succeeded: LRST1/LRST2");
                    JciS91InputStream is = (JciS91InputStream) res2.getIn();
                    //read the lrst's
                    setLrst1(is.readInt());
                    setLrst2(is.readInt());
                    updatePollListeners(8,getLrst1());
                    updatePollListeners(9,getLrst2());
                }
                else
                {
                    getDxLog().trace("Background read failed: LRST1/LRST2");
                    failPollListeners(8);
                    failPollListeners(9);
                }
                break;
            case 4:
                //poll LRST3/LRST4
                readBlockMsg = new S91ReadBlockMessage(getAddress(), 44, 2);
                JciS91Response res8 =
                    (JciS91Response) getN2Network().sendSync(readBlockMsg,
                                                             getN2Network().getResponseTimeout(),
                                                             getN2Network().getRetryCount());
                if (res8 != null && !res8.isError())
                {
                    getDxLog().trace("Read Succeeded: LRST3/LRST4");
                    JciS91InputStream is = (JciS91InputStream) res8.getIn();
                    //read the lrst's
                    setLrst3(is.readInt());
                    setLrst4(is.readInt());
                    updatePollListeners(44, getLrst3());
                    updatePollListeners(45, getLrst4());
                }
                else
                {
                    getDxLog().trace("Background read failed: LRST3/LRST4");
                    failPollListeners(44);
                    failPollListeners(45);
                }
                break;
            case 6:
                //poll LCOS1/LCOS2
                readBlockMsg = new S91ReadBlockMessage(getAddress(), 10, 2);
                JciS91Response res85 =
                    (JciS91Response) getN2Network().sendSync(readBlockMsg,
                                                             getN2Network().getResponseTimeout(),
                                                             getN2Network().getRetryCount());
                if (res85 != null && !res85.isError())
                {
                    getDxLog().trace("Read Succeeded: LCOS1/LCOS2");
                    JciS91InputStream is = (JciS91InputStream) res85.getIn();
                    //read the lcos
                    setLcos1(is.readInt());
                    setLcos2(is.readInt());
                    updatePollListeners(10, getLcos1());
                    updatePollListeners(11, getLcos2());
                }
                else
                {
                    getDxLog().trace("Background read failed: LCOS1/LCOS2");
                    failPollListeners(10);
                    failPollListeners(11);
                }
                break;
            case 8:
                //poll XT status of the next XT module in use
                updateXtMask();
                // With an empty mask the search loop below would never find a set bit and would
                // spin forever, so the slot ends here.
                if (getXtMask() == 0)
                    break;
                // Scans upward from xtToPoll, wrapping 9 to 1, until it reaches a module whose bit
                // is set. Example with mask 0x05 and xtToPoll=2: bit 1 is clear so it moves to 3,
                // bit 2 is set so XT 3 is polled and xtToPoll becomes 4. The next pass finds 4..8
                // clear, wraps to 1, polls XT 1 and leaves xtToPoll at 2.
                while((((getXtMask() >>> (xtToPoll-1)) & 0x1) != 0x1))
                {
                    ++xtToPoll;
                    if (xtToPoll == 9)
                        xtToPoll = 1;
                }
                getXtStatus(xtToPoll);
                // Stepping past the module just polled means the next slot-8 pass starts after it,
                // so every module in use takes its turn.
                ++xtToPoll;
                if (xtToPoll == 9)
                    xtToPoll = 1;
                break;
            // Only count 10 reaches this case. It writes item 0x1 with command 0xC6, mask 0x4000
            // and size 2, and the outcome is only traced.
            default:
                //clear DIAL
                writeSinExtMsg = new S91WriteSingleItemExtMessage(getAddress(),0x1, 0xC6, 0x4000, 2);
                JciS91Response res10 =
                    (JciS91Response) getN2Network().sendSync(writeSinExtMsg,
                                                             getN2Network().getResponseTimeout(),
                                                             getN2Network().getRetryCount());
                if (res10 != null && !res10.isError())
                {
                    getDxLog().trace("Clear DIAL succeeded.");
                }
                else
                {
                    getDxLog().trace("Background clear DIAL failed");
                }
                break;
        } //switch()

        // The early return for a down device skips this line, so the cycle resumes at the same
        // slot once the device comes back.
        backgroundPollCount = (backgroundPollCount + 1) % 11;
    } //backgroundPoll();

    /**
     * Reads one XT module's status byte from item 1544 + 80*(xt-1), so xt=3 reads 1704. It stores
     * the byte in that module's xtstc property and pushes it to points keyed to that item address.
     */
    private final void getXtStatus(int xt)
    {
        JciS91Response response;
        S91ReadSingleItemExtMessage readMsg;
        // An out-of-range module number returns without sending anything and without touching any
        // listeners.
        if (xt < 1 || xt > 8)  //valid values xt = 1..8
            return;

        int   xtsaidx = 0;
        final Property xtsc;
        // The property is chosen in the switch through temp, because a final local cannot be
        // assigned on each branch and still be definitely assigned for the code after the switch.
        Property temp = null;
        switch (xt)
        {
            case 1:
                xtsaidx = 1544;
                temp = getProperty("xtstc1");
                break;
            case 2:
                xtsaidx = 1624;
                temp = getProperty("xtstc2");
                break;
            case 3:
                xtsaidx = 1704;
                temp = getProperty("xtstc3");
                break;
            case 4:
                xtsaidx = 1784;
                temp = getProperty("xtstc4");
                break;
            case 5:
                xtsaidx = 1864;
                temp = getProperty("xtstc5");
                break;
            case 6:
                xtsaidx = 1944;
                temp = getProperty("xtstc6");
                break;
            case 7:
                xtsaidx = 2024;
                temp = getProperty("xtstc7");
                break;
            case 8:
                xtsaidx = 2104;
                temp = getProperty("xtstc8");
                break;
        }
        xtsc = temp;

        // xtsaidx is both the item read and the key used to match listeners below.
        readMsg = new S91ReadSingleItemExtMessage(getAddress(), xtsaidx);
        response =
            (JciS91Response) getN2Network().sendSync(readMsg, getN2Network().getResponseTimeout(),
                                                     getN2Network().getRetryCount());
        if (response != null && !response.isError())
        {
            getDxLog().trace("Read Succeeded: XTSTC " + xt);
            JciS91InputStream in = (JciS91InputStream) response.getIn();
            set(xtsc, BInteger.make(in.readByte()), null);
            updatePollListeners(xtsaidx, ((BInteger) get(xtsc)).getInt());
        }
        else
        {
            getDxLog().trace("Background read failed: XTSTC for XT " + xt);
            // On failure the xtstc property keeps its old value, which setValue keeps using for
            // fault checks, while the matching points are failed.
            failPollListeners(xtsaidx);
        }
    } //getXtStatus()

    /**
     * Passes a background poll value to the points mapped to the given item address.
     */
    public void updatePollListeners(int networkPoint, int result)
    {
        // Linear scan over all registered listeners; every point whose item value address equals
        // networkPoint gets the value, and with no match nothing happens. Each listener must be a
        // BJciS91ProxyExt with JciDx9100MapData, or the casts throw ClassCastException.
        BJciS91ProxyExt ext;
        for (int i=0; i < listeners.size(); ++i)
        {
            ext = (BJciS91ProxyExt) listeners.get(i);
            if (networkPoint == ((JciDx9100MapData)ext.getMapData()).getItemValueAddress())
            {
                ext.setValueFromBackgroundPoll(result);
            }
        }
    } //updatePollListeners()


    /**
     * Fails the points mapped to the given item address.
     */
    protected void failPollListeners(int networkPoint)
    {
        // Uses the same matching rule as updatePollListeners but marks each matching point's read
        // as failed.
        BJciS91ProxyExt ext;
        for (int i=0; i < listeners.size(); ++i)
        {
            ext = (BJciS91ProxyExt) listeners.get(i);
            if (networkPoint == ((JciDx9100MapData)ext.getMapData()).getItemValueAddress())
            {
                ext.readFail("background poll failed");
            }
        }
    } //failPollListeners()


    //get values associated with xtstc
    public int getXtstc(int x)
    {
        // x is a zero-based point location, and x/8 selects the module: locations 8..15 give
        // xtstc1, 20 gives xtstc2 and 64..71 give xtstc8. Locations 0..7, 72 and up, and -1..-7
        // (which divide to 0) return 0.
        Property xtsc;
        switch(x/8)
        {
            case 1:
                xtsc = getProperty("xtstc1");
                break;
            case 2:
                xtsc = getProperty("xtstc2");
                break;
            case 3:
                xtsc = getProperty("xtstc3");
                break;
            case 4:
                xtsc = getProperty("xtstc4");
                break;
            case 5:
                xtsc = getProperty("xtstc5");
                break;
            case 6:
                xtsc = getProperty("xtstc6");
                break;
            case 7:
                xtsc = getProperty("xtstc7");
                break;
            case 8:
                xtsc = getProperty("xtstc8");
                break;
            default:
                return 0;
        }
        return ((BInteger) get(xtsc)).getInt();
    }

    //This sets the background poller to poll for currently used XT modules
    public void updateXtMask()
    {
        // Builds the XT module mask from the station's configured points and stores it in xtMask.
        int mask = 0;
        int val = 0;
        int type,loc;

        BControlPoint[] points = getPoints().getPoints();
        for(int i=0; i < points.length; i++)
        {
            if (points[i].getProxyExt() instanceof BJciS91ProxyExt)
            {
                // loc is zero-based, so network point address 20 becomes location 19.
                loc = ((BJciS91ProxyExt) points[i].getProxyExt()).getNetworkPointAddress()-1;
                type = ((BJciS91ProxyExt) points[i].getProxyExt()).getNetworkPointType().getOrdinal();
                switch(type)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                        // Locations below 8 add no bit; each later group of eight sets one module
                        // bit. For example, loc 19 falls below 24 and sets 0x2 (XT 2), and loc 72
                        // or above adds nothing.
                        if (loc < 8)
                            break;
                        else if (loc < 16)
                            val = 0x1;
                        else if (loc < 24)
                            val = 0x2;
                        else if (loc < 32)
                            val = 0x4;
                        else if (loc < 40)
                            val = 0x8;
                        else if (loc < 48)
                            val = 0x10;
                        else if (loc < 56)
                            val = 0x20;
                        else if (loc < 64)
                            val = 0x40;
                        else if (loc < 72)
                            val = 0x80;
                        else
                            val = 0x0;
                        // OR-ing means many points on one module still set just one bit.
                        mask = mask | val;
                        break;
                    default:
                        break;
                }
            }
        }
        // Builds the trace list of enabled modules only when trace is on; mask 0x05 prints " 1 3".
        if (getDxLog().isTraceOn())
        {
            int m = mask;
            StringBuffer sb = new StringBuffer();
            for ( int i = 0; i < 8; i++)
            {
                if ((m & 0x1) == 1)
                    sb.append(" " + (i+1));
                m = m >>> 1;
            }
            getDxLog().trace("polling enabled for following xtModules:" + sb.toString());
        }
        // The mask is replaced only after every point has been scanned, so an empty point list
        // clears it to 0.
        setXtMask(mask);
    } //updateXtMask()

    //-----------------------------------------------------------------------
    // Realtime Data Handling
    //-----------------------------------------------------------------------

    /**
     * Decodes a read response into the value and status of the given point.
     *
     *    @param  response message response back from the device.
     */
    public void setValue(JciN2Response response, BJciS91ProxyExt ext)
    {
        // The switch on the map data's point type picks how many bytes to read at the value
        // offset, whether a status byte is read for override or fault, and whether the fault comes
        // from the module's cached XT status.
        JciS91InputStream in = (JciS91InputStream) response.getIn();
        int type = ext.getMapData().getNpt();
        boolean fault = false;

        switch(type)
        {
            case 1:
            {
                //Read Value
                double d = in.readN(ext.getMapData().getResponseOffsetToValue());
                BStatusNumeric bsn = new BStatusNumeric(d);
                boolean fault1;
                // Points at zero-based locations 0..7 take their fault from the reply's status
                // byte ANDed with the map's fault mask. Other locations use the XT status byte,
                // which counts as healthy only when bit 0x10 is set and every bit of 0x29 is
                // clear: 0x10 means no fault, while 0x11 and 0x00 both mean fault.
                if ((ext.getNetworkPointAddress()-1) < 8)
                {
                    //check statusByte
                    int statusByte = in.readB(ext.getMapData().getResponseOffsetToStatus());
                    int sMask = ext.getMapData().getFaultMask();
                    fault1 = (statusByte & sMask) != 0 ? true : false;
                }
                else //get the corresponding XTSTC STAT_FAULT
                {
                    // The XT status comes from the last background or online read, not from this
                    // reply, so the fault flag can lag the device by up to a full XT polling
                    // round.
                    int stat = getXtstc(ext.getNetworkPointAddress()-1);
                    fault1 = ((stat & 0x10) == 0x10)&&((stat & 0x29) == 0) ? false : true;
                }
                bsn.setStatusFault(fault1);
                ext.setValue(bsn);
                break;
            }
            case 2:
            {
                int mask = ext.getMapData().getItemValueMask();
                int res = in.readB(ext.getMapData().getResponseOffsetToValue());
                boolean on = (res & mask) != 0 ? true : false;
                BStatusBoolean bsb = new BStatusBoolean(on);
                //get the corresponding XTSTC STAT_FAULT
                if ((ext.getNetworkPointAddress()-1) > 7)
                {
                    int stat = getXtstc(ext.getNetworkPointAddress()-1);
                    fault = (((stat & 0x10) == 0x10)&&((stat & 0x29) == 0) ? false : true);
                }
                bsb.setStatusFault(fault);
                ext.setValue(bsb);
                break;
            }
            case 3:
            {
                //Read Value
                double d = in.readN(ext.getMapData().getResponseOffsetToValue());
                BStatusNumeric bsn = new BStatusNumeric(d);
                //check statusByte for override
                int sByte = in.readB(ext.getMapData().getResponseOffsetToStatus());
                int overrideStat = ext.getMapData().getOverrideMask();
                boolean override = (sByte & overrideStat) != 0 ? true : false;
                // The override bit from the status byte is applied only when the network is set to
                // use message override flags; otherwise overridden status is left unset.
                if (getN2Network().getUseMessageOverrideFlag()) bsn.setStatusOverridden(override);
                //get the corresponding XTSTC STAT_FAULT if the npa is for XT points
                if (ext.getMapData().getNpa() > 7)
                {
                    int stat = getXtstc(ext.getNetworkPointAddress()-1);
                    fault = (((stat & 0x10) == 0x10)&&((stat & 0x29) == 0) ? false : true);
                }
                bsn.setStatusFault(fault);
                ext.setValue(bsn);
                break;
            }
            case 4:
            {
                int mask = ext.getMapData().getItemValueMask();
                int res = in.readB(ext.getMapData().getResponseOffsetToValue());
                boolean on = (res & mask) != 0 ? true : false;
                BStatusBoolean bs = new BStatusBoolean(on);
                //check statusByte for override
                int binStatusVal = in.readB(ext.getMapData().getResponseOffsetToStatus());
                int binOverrideMask = ext.getMapData().getOverrideMask();
                boolean inOverride = (binStatusVal & binOverrideMask) != 0 ? true : false;
                if (getN2Network().getUseMessageOverrideFlag()) bs.setStatusOverridden(inOverride);
                //get the corresponding XTSTC STAT_FAULT
                if ((ext.getNetworkPointAddress()-1) > 7)
                {
                    int stat = getXtstc(ext.getNetworkPointAddress()-1);
                    fault = (((stat & 0x10) == 0x10)&&((stat & 0x29) == 0) ? false : true);
                }
                bs.setStatusFault(fault);
                ext.setValue(bs);
                break;
            }
            case 5:
            {
                //Read Value
                double d = in.readN(ext.getMapData().getResponseOffsetToValue());
                BStatusNumeric bsn = new BStatusNumeric(d);
                in.readB(ext.getMapData().getResponseOffsetToStatus());
                ext.setValue(bsn);
                break;
            }
            case 6:
            {
                // Types 6 and 12 read a long value, and type 6 sets the fault status only for XT
                // locations.
                long l = in.readL(ext.getMapData().getResponseOffsetToValue());
                BStatusNumeric bsln = new BStatusNumeric(l);

                //get the corresponding XTSTC STAT_FAULT
                if ((ext.getNetworkPointAddress()-1) > 7)
                {
                    int stat = getXtstc(ext.getNetworkPointAddress()-1);
                    boolean fault2 = (((stat & 0x10) == 0x10)&&((stat & 0x29) == 0) ? false : true);
                    bsln.setStatusFault(fault2);
                }
                ext.setValue(bsln);
                break;
            }
            case 7:
            {
                int mask = ext.getMapData().getItemValueMask();
                // A word is read and tested against the item value mask; for example, mask 0x0004
                // with a result of 0x0006 gives on.
                int result = in.readW(ext.getMapData().getResponseOffsetToValue());
                boolean on = (result & mask) != 0 ? true : false;

                BStatusBoolean bsw = new BStatusBoolean(on);
                ext.setValue(bsw);

                //temporary debug code
                getN2Log().trace("setValue on " + ext + ", value = " + bsw);
                break;
            }
            case 8:
            {
                // Same word-and-mask decode as type 7, with no status byte and no fault flag.
                int mask = ext.getMapData().getItemValueMask();
                int result = in.readW(ext.getMapData().getResponseOffsetToValue());
                boolean on = (result & mask) != 0 ? true : false;
                ext.setValue(new BStatusBoolean(on));
                break;
            }
            case 9:
            {
                //Read Value
                double d = in.readN(ext.getMapData().getResponseOffsetToValue());
                BStatusNumeric bsn = new BStatusNumeric(d);
                in.readB(ext.getMapData().getResponseOffsetToStatus());
                ext.setValue(bsn);
                break;
            }
            case 10:
            {
                //Read Value
                double d = in.readN(ext.getMapData().getResponseOffsetToValue());
                BStatusNumeric bsn = new BStatusNumeric(d);
                //check statusByte for override
                int sByte = in.readB(ext.getMapData().getResponseOffsetToStatus());
                int overrideStat = ext.getMapData().getOverrideMask();
                boolean override = (sByte & overrideStat) != 0 ? true : false;
                if (getN2Network().getUseMessageOverrideFlag()) bsn.setStatusOverridden(override);
                ext.setValue(bsn);
                break;
            }
            case 11:
            {
                int mask = ext.getMapData().getItemValueMask();
                int res = in.readB(ext.getMapData().getResponseOffsetToValue());
                boolean on = (res & mask) != 0 ? true : false;
                BStatusBoolean bs = new BStatusBoolean(on);
                //check statusByte for override
                int binStatusVal = in.readB(ext.getMapData().getResponseOffsetToStatus());
                int binOverrideMask = ext.getMapData().getOverrideMask();
                boolean inOverride = (binStatusVal & binOverrideMask) != 0 ? true : false;
                if (getN2Network().getUseMessageOverrideFlag()) bs.setStatusOverridden(inOverride);
                ext.setValue(bs);
                break;
            }
            case 12:
            {
                long l = in.readL(ext.getMapData().getResponseOffsetToValue());
                ext.setValue(new BStatusNumeric(l));
                break;
            }
            // Unknown point types leave the point's value untouched.
            default:
                break;
        } //switch(np)
    } //setValue()

    //-----------------------------------------------------------------------
    // Realtime Data Handling
    //-----------------------------------------------------------------------

    /**
     * Writes the given value to the point, overriding it in the device,
     * or releases the override when there is no value.
     */
    public void write(BStatusValue val, BJciS91ProxyExt ext)
    {
        getN2Log().trace("write callback received on: " + ext);

        int id = getDeviceCode();

        int pt = ext.getNetworkPointType().getOrdinal();
        int addr = ext.getNetworkPointAddress();
        int normaddr = addr-1;//transmitter loc = point + 1.

        int location = ext.getMapData().getItemStatusAddress();
        int oride = ext.getMapData().getOverrideMask();
        int len   = ext.getMapData().getStatusMaskSize();
        // A status address of -1 means the point has no override item. For such points a value is
        // written without first setting an override, and a release sends nothing.
        boolean overrideModifiable = ext.getMapData().getItemStatusAddress()!=-1;

        //skip points that are not valid
        if (!ext.isValid()) return;
        // statusByte and isOverriding feed only the trace message below and do not affect what is
        // sent.
        int statusByte = ext.getMapData().getResponseOffsetToStatus();
        int overrideMask = ext.getMapData().getOverrideMask(); //default for Overrides
        boolean isOverriding = (statusByte & overrideMask) != 0 ? true : false;

        if (getN2Log().isTraceOn())
            getN2Log().trace("DX9100 Write, pt = " + ext + "\n"+
                                 "  statusByte = " + Integer.toHexString(statusByte) +
                                 ", overrideMask = " + Integer.toHexString(overrideMask) +
                                 ", isOverridden = " + ext.isOverridden() +
                                 ", override = " + isOverriding);

        // A value with a non-null status means set the override and write the value; a null value
        // or null status falls through to the release path.
        if (val != null && !val.getStatus().isNull())
        {
                getN2Log().trace("Overriding " + ext + ": " + val);
                //override commandOn to true in statusMask
                S91WriteSingleItemExtMessage msg;
                // The override bit is set first with command 0xC5 on the status item. If that send
                // fails, the method returns before writing the value, and the point is marked
                // overridden only after it succeeds.
                if (overrideModifiable)
                {
                    msg = new S91WriteSingleItemExtMessage(getAddress(), location,
                                                           0xC5, oride, len);
                    if (!ext.sendWrite(msg, val)) return;
                    ext.setOverridden(true);
                }
                //now write the value
                switch(pt)
                {
                    //values
                    case 3:
                    // Analog types 3, 5, 9 and 10 write a real with command 0xC4.
                    case 5:
                    case 9:
                    case 10:
                        msg = new S91WriteSingleItemExtMessage(getAddress(), ext.getMapData().getItemValueAddress(),
                                                             0xC4,
                                                             BJciS91ProxyExt.getReal(val));
                        break;
                    //Switches: 0xC6 (turn off), 0xC5 (turn on)
                    case 4:
                    case 7:
                    case 11:
                        // For a true value getBinary gives 1, so the command is 0xC5; for false it
                        // stays 0xC6. The mask and its size come from the map data.
                        msg = new S91WriteSingleItemExtMessage(getAddress(), ext.getMapData().getItemValueAddress(),
                                                             0xC6 - (BJciS91ProxyExt.getBinary(val) ? 1:0), //this will select 5 or 6..
                                                             ext.getMapData().getItemValueMask(),
                                                             ext.getMapData().getValueMaskSize());
                        break;
                    //Long values
                    case 6:
                    case 12:
                        // Types 6 and 12 write a long with command 0xC4.
                        msg = new S91WriteSingleItemExtMessage(getAddress(), ext.getMapData().getItemValueAddress(),
                                                                 0xC4, //WriteSingleItemExt
                                                                 BJciS91ProxyExt.getLong(val));
                        break;

                    default:
                        //cannot write this point type... bail
                        getN2Log().trace("Point type is not writable!");
                        // Types 1, 2 and 8 fall here; the write is reported as failed and nothing
                        // more is sent after the override step.
                        ext.writeFail("Point type is not writable!");
                        return;
                } //switch(pt)
                // The read-back follows whatever this send returned, so the point ends up showing
                // what the device actually holds.
                ext.sendWrite(msg, val);
                //read back the written value
                ext.doForceRead();
                getN2Log().trace("N2 DX doForceRead on: " + ext + ": " + val);
        }
        // if there is no value but the point is overridden, release it
        else if (ext.isOverridden() & overrideModifiable)
        {
                //This is a releaseControl, override commandOff to false in statusMask
                S91WriteSingleItemExtMessage msg;
                // A release clears the override bits with command 0xC6 and the same mask and size
                // used to set them, and the point is marked not overridden only when that send
                // succeeds.
                msg = new S91WriteSingleItemExtMessage(getAddress(), location,
                                                       0xC6, oride, len);
                if (ext.sendWrite(msg, val) == false) return;
                ext.setOverridden(false);
        }
        else
        {
                // A null value on a point that is not overridden, or that has no override item,
                // needs no message.
                getN2Log().trace("writeValue is null, but we are not overridden! do nothing...");
        }
    } //write()

    //-----------------------------------------------------------------------
    // Misc
    //-----------------------------------------------------------------------

    /** Get type for runtime display only. */
    public String toString(Context cx)
    {
      // Shows the component name and N2 address for runtime display.
      return new StringBuffer().append("JciDx9100Device:").append(getName())
             .append(" addr:").append(getAddress()).toString();
    }

    /**
     * Returns the specific channel to log to for debug, etc.
     */
    public Log getDxLog()
    {
        // The log channel is named after the component, so the cached log is looked up again
        // whenever the name no longer matches, for example after a rename.
        String s = "jcin2." + getName();
        if ((dxlog == null) || (!s.equals(dxlog.getLogName())))
        {
            dxlog = Log.getLog(s);
        }
        return dxlog;
    }

    //-----------------------------------------------------------------------
    // Constructor && init
    //-----------------------------------------------------------------------

    private final void initFields()
    {
        // Starts the background cycle at slot 0 and the XT scan at module 1.
        backgroundPollCount = 0x0;
        xtToPoll = 1;
    }

    /**
     * Property defaults come from the property declarations; the constructor only sets the poll
     * counters.
     */
    public BJciDx9100Device()
    {
        //property defaults done in main property argument..
        initFields();
    }
} //BJciDx9100Device()
