/*
 * Models one controller on the serial network. It keeps seven byte-sized registers (ros, msk, odc,
 * hld, cmp, sup, lsc) as properties that mirror the device. transitionToOnline must run first:
 * identify reads the device code and sets the dr9100 flag, which picks the message form used
 * later. It then syncs the clock and loads the registers. backgroundPoll refreshes ros, lsc and
 * sup in a five-step rotation. setValue decodes a proxy's read response and takes override status
 * from the cached hld, cmp or msk bits. write sets or clears override bits, writes the value and
 * then forces a read.
 */
package com.tridium.jcin2;

import com.tridium.jcin2.messages.JciN2Response;
import com.tridium.jcin2.messages.JciS91InputStream;
import com.tridium.jcin2.messages.JciS91Response;
import com.tridium.jcin2.messages.S91ReadSingleItemMessage;
import com.tridium.jcin2.messages.S91WriteSingleItemExtMessage;
import com.tridium.jcin2.messages.S91WriteSingleItemMessage;
import com.tridium.jcin2.point.BJciS91ProxyExt;
import com.tridium.jcin2.util.JciTc9100MapData;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciTc9100Device
  extends BJciS91Device
{
  /**
   * Each of these seven int properties caches one register byte read from the device with
   * readByte. setValue and write use the cached values to find override bits and to build
   * read-modify-write bytes without first reading the device again.
   */
  public static final Property ros = newProperty(3, 0, BFacets.makeInt(null, 0, 255, 16));
  public static final Property msk = newProperty(3, 0, BFacets.makeInt(null, 0, 255, 16));
  public static final Property odc = newProperty(3, 0, BFacets.makeInt(null, 0, 255, 16));
  public static final Property hld = newProperty(3, 0, BFacets.makeInt(null, 0, 255, 16));
  public static final Property cmp = newProperty(3, 0, BFacets.makeInt(null, 0, 255, 16));
  public static final Property sup = newProperty(3, 0, BFacets.makeInt(null, 0, 255, 16));
  public static final Property lsc = newProperty(3, 0, BFacets.makeInt(null, 0, 255, 16));
  
  /**
   * Get the <code>ros</code> property.
   * @see #ros
   */
  public int getRos() { return getInt(ros); }
  
  /**
   * Set the <code>ros</code> property.
   * @see #ros
   */
  public void setRos(int v) { setInt(ros, v, null); }
  
  /**
   * Get the <code>msk</code> property.
   * @see #msk
   */
  public int getMsk() { return getInt(msk); }
  
  /**
   * Set the <code>msk</code> property.
   * @see #msk
   */
  public void setMsk(int v) { setInt(msk, v, null); }
  
  /**
   * Get the <code>odc</code> property.
   * @see #odc
   */
  public int getOdc() { return getInt(odc); }
  
  /**
   * Set the <code>odc</code> property.
   * @see #odc
   */
  public void setOdc(int v) { setInt(odc, v, null); }
  
  /**
   * Get the <code>hld</code> property.
   * @see #hld
   */
  public int getHld() { return getInt(hld); }
  
  /**
   * Set the <code>hld</code> property.
   * @see #hld
   */
  public void setHld(int v) { setInt(hld, v, null); }
  
  /**
   * Get the <code>cmp</code> property.
   * @see #cmp
   */
  public int getCmp() { return getInt(cmp); }
  
  /**
   * Set the <code>cmp</code> property.
   * @see #cmp
   */
  public void setCmp(int v) { setInt(cmp, v, null); }
  
  /**
   * Get the <code>sup</code> property.
   * @see #sup
   */
  public int getSup() { return getInt(sup); }
  
  /**
   * Set the <code>sup</code> property.
   * @see #sup
   */
  public void setSup(int v) { setInt(sup, v, null); }
  
  /**
   * Get the <code>lsc</code> property.
   * @see #lsc
   */
  public int getLsc() { return getInt(lsc); }
  
  /**
   * Set the <code>lsc</code> property.
   * @see #lsc
   */
  public void setLsc(int v) { setInt(lsc, v, null); }
  
  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciTc9100Device.class);
  
 /**
   *  these are valid devicecodes.
   */
  public boolean isDeviceCodeValid()
  {
    // Only these five codes pass. Any other code, including 0 from an empty reply, makes identify
    // record a fault cause and leave needsId as it was.
    switch (getDeviceCode())
    {
      case 1:
      case 6:
      case 17:
      case 22:
      case 118:
        return true;
      default:
        return false;
    }
  }
    
  /**
   * Checks a logical point index against a per-type count: 10, 14, 18, 13, 2 or 42 points for
   * ordinals 1, 2, 3, 4, 7 and 9. Any other ordinal, or a negative index, is rejected. For
   * example, ordinal 3 accepts indexes 0 to 17, so 17 passes and 18 fails.
   */
  public boolean isValidPointForDeviceType(int deviceTypeOrdinal, int logicalIndex)
  {
    if (logicalIndex < 0)
    {
      return false;
    }
    
    switch (deviceTypeOrdinal)
    {
      case 1:
        if (logicalIndex < 10) return true; 
        else return false;
      case 2:
        if (logicalIndex < 14) return true;
        else return false;
      case 3:
        if (logicalIndex < 18) return true;
        else return false;
      case 4:
        if (logicalIndex < 13) return true;
        else return false;
      case 7:
        if (logicalIndex < 2) return true;
        else return false;
      case 9:
        if (logicalIndex < 42) return true;
        else return false;
      default:
        return false;
    }
  }
    
    /**
      Reads the device code and checks that it is valid.
    */
    protected boolean identify()
    {
      boolean trace = getN2Log().isTraceOn();
  
      JciS91Response resp = null;
      // Item 0 is read to get the device code.
      S91ReadSingleItemMessage sMsg = new S91ReadSingleItemMessage(getAddress(),0);
      
      // Passes 0 as the last argument where every other request here passes the network's retry
      // count.
      resp = (JciS91Response)
      getN2Network().sendSync(sMsg,
                              getN2Network().getResponseTimeout(),
                              0);
      
      if (resp != null)
      {
        if (!resp.isError())
        {
          // The first byte of the reply data is the device code.
          int devCode = ((JciS91InputStream)resp.getIn()).readByte();
          if (trace) getN2Log().trace(new StringBuffer()
            .append("Identify on ")
            .append(this)
            .append(": Device Code = ")
            .append("0x")
            .append(Integer.toHexString(devCode)).toString());
            
          // The code is stored even when it turns out to be invalid, so the fault cause and the
          // property agree.
          setDeviceCode(devCode);
          // needsId is cleared only for a valid code. An invalid code leaves it unchanged and
          // records the fault cause instead.
          if (isDeviceCodeValid())
          {
            setNeedsId(false);
          }
          else
          {
            String cause = new StringBuffer("Invalid Device Code: ").append(devCode).toString();
            setFaultCause(cause);
          }
          
          // dr9100 is derived from the code whether or not the code is valid. Codes 1 and 17 make
          // it true, and it selects plain single-item writes over the ext message form in
          // transitionToOnline, backgroundPoll and write.
          if (getDeviceCode() == 1 || getDeviceCode() == 17)
          {
            dr9100 = true;
          }
          else
          {
            dr9100 = false;
          }
        }
        else
        {
          if (trace) getN2Log().trace(new StringBuffer()
            .append("Identify on ")
            .append(this)
            .append(": Error:")
            .append(resp.getError()).toString());
        }
      }
      else
      {
        // Only a missing reply forces a new identify and makes this return false, which stops
        // transitionToOnline.
        setNeedsId(true);
        if (trace) getN2Log().trace(new StringBuffer()
          .append("Identify on TC ")
          .append(this)
          .append(": Null response!").toString());
        return false;
      }
      // Reached after any reply, including an error reply, so transitionToOnline goes on even when
      // the device code could not be read.
      return true;
    }
    
    /**
      timeSync
    */
    protected void timeSync()
    {
      JciS91Response resp;
      
      // get the values via BAbsTime
      BAbsTime now = BAbsTime.make();
      int min = now.getMinute();
      int hrs = now.getHour();
      int day = now.getWeekday().getOrdinal();
      
      if (day == 0) day = 7;  // change what bajas calls sunday (0) to our sunday (7)
      
      // minute in the low byte, day of week and hour in the high byte
      int val = min | (((day<<5) + hrs) << 8);
      int tcLoc = 0x009E;         // special TC location for daytime in mins and day of week
      // Hours fit in 5 bits and the day (1 to 7) in the 3 bits above them, so the high byte never
      // overflows. For example, Wednesday (ordinal 3) at 14:30 gives (3<<5)+14 = 110 = 0x6E, so
      // val = 0x6E1E.
      S91WriteSingleItemMessage sMsg = new S91WriteSingleItemMessage(getAddress(),
                                                                     tcLoc,      // local name
                                                                     0xC0,       // type = 0xC0 (server)
                                                                     val,        // value
                                                                     2);        // number of bytes.
      
      // Uses the network's configured timeout and retry count, like the other requests outside
      // identify.
      resp = (JciS91Response)getN2Network().sendSync(sMsg,
                                                     getN2Network().getResponseTimeout(),
                                                     getN2Network().getRetryCount());
      
      // A null reply and an error reply are both treated as failure, and lastTimeSync is left
      // unchanged.
      if ((resp != null) && (!resp.isError()))
      {
          getN2Log().trace("time sync succeeded");
        
        // Records the time of the last successful sync only; a failed sync leaves the earlier
        // value.
        lastTimeSync = BAbsTime.make();
      }
      else
      {
          getN2Log().trace("time sync failed");
      }
    }
  
    /**
      Transition to online mode: identifies the device, syncs its time
      and reads the status registers.
    */
    protected void transitionToOnline()
    {
      // Nothing else is sent when identify got no reply at all. identify sets dr9100, which the
      // steps below depend on, so it must run first.
      if (!identify()) return;
      
      timeSync();
      // Cleared before the sup read so a stale true from an earlier online period can't make
      // backgroundPoll write an old sup value.
      supValid = false;
      
      //INITIALIZATION for Dr9100
      if (dr9100)
      {
        JciS91Response resp;
        // On dr9100 devices, 0 is written to item 0x84 before the registers are read. The result
        // is only logged and never stops the transition.
        S91WriteSingleItemMessage sMsg = new S91WriteSingleItemMessage(getAddress(),
                                                                       0x84,      // local address
                                                                       0); // data to write
        resp = (JciS91Response)getN2Network().sendSync(sMsg,
                                                       getN2Network().getResponseTimeout(),
                                                       getN2Network().getRetryCount());

        if ((resp != null) && (!resp.isError()))
        {
            getN2Log().trace("Dr9100 Clear DIAL succeeded.");
        }
        else
        {
            getN2Log().trace("Dr9100 Clear DIAL failed");
        }
      }
      boolean trace = getN2Log().isTraceOn();
      
      JciS91Response resp = null;
    
      // Items 0x20 to 0x25 are read one after another into ros, msk, odc, hld, cmp and sup. Each
      // read is independent: on an error or a missing reply, that property keeps its previous
      // value and the next read still runs.
      S91ReadSingleItemMessage sMsg = new S91ReadSingleItemMessage(getAddress(),
                                                                   0x20);  // JCI local name "ros"

      resp = (JciS91Response)getN2Network().sendSync(sMsg,
                                                     getN2Network().getResponseTimeout(),
                                                     getN2Network().getRetryCount());

      if (resp != null)
      {
        if (!resp.isError())
        {
          setRos(((JciS91InputStream)resp.getIn()).readByte());
          if (trace) getN2Log().trace(new StringBuffer()
            .append("Success reading ROS on up transition: ")
            .append(this).toString());
        }
        else
        {
          if (trace) getN2Log().trace(new StringBuffer()
            .append("Error reading ROS on up transition:")
            .append(this)
            .append(": Error:")
            .append(resp.getError()).toString());
        }
      }
      else
      {
        if (trace) getN2Log().trace(new StringBuffer()
          .append("No response reading ROS on up transition:")
          .append(this).toString());
      }
      
      // Same pattern as the ros read, for msk at item 0x21.
      sMsg = new S91ReadSingleItemMessage(getAddress(),
                                          0x21);  // JCI local name "msk"

      resp = (JciS91Response)getN2Network().sendSync(sMsg,
                                                     getN2Network().getResponseTimeout(),
                                                     getN2Network().getRetryCount());

      if (resp != null)
      {
        if (!resp.isError())
        {
          setMsk(((JciS91InputStream)resp.getIn()).readByte());
          if (trace) getN2Log().trace(new StringBuffer()
            .append("Success reading MSK on up transition: ")
            .append(this).toString());
        }
        else
        {
          if (trace) getN2Log().trace(new StringBuffer()
            .append("Error reading MSK on up transition:")
            .append(this)
            .append(": Error:")
            .append(resp.getError()).toString());
        }
      }
      else
      {
        if (trace) getN2Log().trace(new StringBuffer()
          .append("No response reading MSK on up transition:")
          .append(this).toString());
      }

      sMsg = new S91ReadSingleItemMessage(getAddress(),
                                          0x22);  // JCI local name "odc"

      resp = (JciS91Response)getN2Network().sendSync(sMsg,
                                                     getN2Network().getResponseTimeout(),
                                                     getN2Network().getRetryCount());

      if (resp != null)
      {
        if (!resp.isError())
        {
          setOdc(((JciS91InputStream)resp.getIn()).readByte());
          if (trace) getN2Log().trace(new StringBuffer()
            .append("Success reading ODC on up transition: ")
            .append(this).toString());
        }
        else
        {
          if (trace) getN2Log().trace(new StringBuffer()
            .append("Error reading ODC on up transition:")
            .append(this)
            .append(": Error:")
            .append(resp.getError()).toString());
        }
      }
      else
      {
        if (trace) getN2Log().trace(new StringBuffer()
          .append("No response reading ODC on up transition:")
          .append(this).toString());
      }
      
      sMsg = new S91ReadSingleItemMessage(getAddress(),
                                          0x23);  // JCI local name "hld"

      resp = (JciS91Response)getN2Network().sendSync(sMsg,
                                                     getN2Network().getResponseTimeout(),
                                                     getN2Network().getRetryCount());

      if (resp != null)
      {
        if (!resp.isError())
        {
          setHld(((JciS91InputStream)resp.getIn()).readByte());
          if (trace) getN2Log().trace(new StringBuffer()
            .append("Success reading HLD on up transition: ")
            .append(this).toString());
        }
        else
        {
          if (trace) getN2Log().trace(new StringBuffer()
            .append("Error reading HLD on up transition:")
            .append(this)
            .append(": Error:")
            .append(resp.getError()).toString());
        }
      }
      else
      {
        if (trace) getN2Log().trace(new StringBuffer()
          .append("No response reading HLD on up transition:")
          .append(this).toString());
      }
      
      // Item 0x24 fills the cmp property, as the setCmp call and log text below show.
      sMsg = new S91ReadSingleItemMessage(getAddress(),
                                          0x24);

      resp = (JciS91Response)getN2Network().sendSync(sMsg,
                                                     getN2Network().getResponseTimeout(),
                                                     getN2Network().getRetryCount());

      if (resp != null)
      {
        if (!resp.isError())
        {
          setCmp(((JciS91InputStream)resp.getIn()).readByte());
          if (trace) getN2Log().trace(new StringBuffer()
            .append("Success reading CMP on up transition: ")
            .append(this).toString());
        }
        else
        {
          if (trace) getN2Log().trace(new StringBuffer()
            .append("Error reading CMP on up transition:")
            .append(this)
            .append(": Error:")
            .append(resp.getError()).toString());
        }
      }
      else
      {
        if (trace) getN2Log().trace(new StringBuffer()
          .append("No response reading CMP on up transition:")
          .append(this).toString());
      }
      
      sMsg = new S91ReadSingleItemMessage(getAddress(),
                                          0x25);  // JCI local name "sup"
                                                               
      resp = (JciS91Response)getN2Network().sendSync(sMsg,
                                                     getN2Network().getResponseTimeout(),
                                                     getN2Network().getRetryCount());

      if (resp != null)
      {
        if (!resp.isError())
        {      
          JciS91InputStream sIn = (JciS91InputStream)resp.getIn();
         
          if (trace) getN2Log().trace(new StringBuffer()
            .append("Success reading SUP on up transition: ")
            .append(this).toString());
          // Bit 0x80 is forced on in the cached value, so a device byte of 0x25 is stored as 0xA5.
          // Because of this, a later write of getSup() sends the value with that bit set.
          setSup(sIn.readByte() | 0x80);
          supValid = true;          

          if (dr9100)
          {
            resp = null;
            // On dr9100 devices the cached sup, with 0x80 now set, is written straight back.
            // supValid is already true whether or not this write succeeds.
            S91WriteSingleItemMessage wMsg = new S91WriteSingleItemMessage(getAddress(),
                                                                           0x25, // JCI local name "sup"
                                                                           getSup()); // get sup from base
            resp = (JciS91Response)getN2Network().sendSync(wMsg,
                                                   getN2Network().getResponseTimeout(),
                                                   getN2Network().getRetryCount());
             
             if (resp != null && !resp.isError())
             {
                getN2Log().trace("Dr9100 Transition set SUP succeeded.");
             }
             else
             {
                getN2Log().trace("Dr9100 Transition set SUP failed");
             }
              
          }
        }
        else
        {
          if (trace) getN2Log().trace(new StringBuffer()
            .append("Error reading SUP on up transition:")
            .append(this)
            .append(": Error:")
            .append(resp.getError()).toString());
        }
      }
      else
      {
        if (trace) getN2Log().trace(new StringBuffer()
          .append("No response reading SUP on up transition:")
          .append(this).toString());
      }      
    }
  /**
    Background polls ros, lsc and sup in turn.
  */
  public void backgroundPoll()
  {
    // just skip if bus is down
    if (this.isDown()) return;
    
    // The trace flag is read here but not used by this method's log calls, which call trace
    // directly.
    boolean trace = getN2Log().isTraceOn();
    
    JciS91Response resp;
    S91ReadSingleItemMessage sMsg;
    S91WriteSingleItemMessage wMsg;
    
    // backgroundPollCount cycles 0 to 4. Steps 0 and 2 read ros, steps 1 and 3 read lsc, and step
    // 4 handles sup, so each of ros and lsc is read twice and sup once every five polls.
    switch (backgroundPollCount)
    {
      case 0:  // read ros
      case 2:
        resp = null;
        sMsg = new S91ReadSingleItemMessage(getAddress(),
                                            0x20);  // JCI local name "ros"

        resp = (JciS91Response)getN2Network().sendSync(sMsg,
                                                       getN2Network().getResponseTimeout(),
                                                       getN2Network().getRetryCount());

        if (resp != null && !resp.isError())
        {
          getN2Log().trace("Read ROS succeeded");
          setRos(((JciS91InputStream)resp.getIn()).readByte());                            
        }
        else
        {
          getN2Log().trace("Background read failed: ROS");          
        }      
        break;
      case 1: // read lsc
      case 3:
        resp = null;
        // Item 0x26 holds lsc, which is read only here.
        sMsg = new S91ReadSingleItemMessage(getAddress(), 0x26);
        resp = (JciS91Response)getN2Network().sendSync(sMsg,
                                                       getN2Network().getResponseTimeout(),
                                                       getN2Network().getRetryCount());

        if (resp != null && !resp.isError())
        {
          getN2Log().trace("Read LSC succeeded");
          setLsc(((JciS91InputStream)resp.getIn()).readByte());                              
        }
        else
        {
          getN2Log().trace("Background read failed: LSC");
          
        }
        
        break; 
      // Step 4: first a step that depends on dr9100 and supValid, then an unconditional read of
      // sup.
      default: // set and read sup
        if (dr9100)
        {
           // On dr9100 devices with a valid sup from the online transition, the cached sup is
           // written back every fifth poll. If the online sup read failed, only item 0x82 is read
           // below and its reply is not stored.
           if (supValid) // we have set sup on the online transition
           {
              resp = null;
              wMsg = new S91WriteSingleItemMessage(getAddress(),
                                                   0x25, // JCI local name "sup"
                                                   getSup()); // get sup from base                  
            
              resp = (JciS91Response)getN2Network().sendSync(wMsg,
                                                   getN2Network().getResponseTimeout(),
                                                   getN2Network().getRetryCount());
             
              if (resp != null && !resp.isError())
              {
                getN2Log().trace("Set SUP succeeded.");
              }
              else
              {
                getN2Log().trace("Background set SUP failed");
              }
            } 
           else  // supValid is false
           {
             resp = null;
             // The reply data is not used, and only success or failure is logged.
             sMsg = new S91ReadSingleItemMessage(getAddress(),
                                                 0x82);  // JCI local name "SPARE"
              
             resp = (JciS91Response)getN2Network().sendSync(sMsg,
                                                   getN2Network().getResponseTimeout(),
                                                   getN2Network().getRetryCount());
             
             if (resp != null && !resp.isError())
             {
                getN2Log().trace("read SPARE succeeded.");
             }
             else
             {
                getN2Log().trace("Background read SPARE failed");
             }            
           }
        }
        else
        {  
          resp = null;
          // Devices other than dr9100 get an ext write to item 0x25 with mask 0x80 and mask size
          // 1, in place of the full-byte write.
          S91WriteSingleItemExtMessage xMsg = new S91WriteSingleItemExtMessage(getAddress(),
                                            0x25, // JCI local name "sup"
                                            0x0C5,
                                            0x80, // mask = SSAR
                                            1); //mask size
          
          resp = (JciS91Response)getN2Network().sendSync(xMsg,
                                                 getN2Network().getResponseTimeout(),
                                                 getN2Network().getRetryCount());
         
          if (resp != null && !resp.isError())
          {
            getN2Log().trace("Set SSAR succeeded.");
          }
          else
          {
            getN2Log().trace("Background set SSAR failed");
          }
        }
                
        resp = null;
        // The read below runs in every branch of step 4 and refreshes the cached sup.
        sMsg = new S91ReadSingleItemMessage(getAddress(),
                                            0x25);  // JCI local name "sup"
          
          resp = (JciS91Response)getN2Network().sendSync(sMsg,
                                                         getN2Network().getResponseTimeout(),
                                                         getN2Network().getRetryCount());
          
          if (resp != null && !resp.isError())
          {
            getN2Log().trace("Background read SUP succeeded.");
            // Unlike the online read, this stores the raw byte without forcing bit 0x80.
            setSup(((JciS91InputStream)resp.getIn()).readByte());
          }
          else
          {
            getN2Log().trace("Background read SUP failed");
          }
        break;
    }
    
    // The counter advances whether the step succeeded or failed. The early return for a down bus
    // leaves it unchanged, so the rotation resumes where it stopped.
    backgroundPollCount++;
    backgroundPollCount %= 5;
  }
  
  /**
   * startAddr is matched against each proxy's item value address, not its read start address. When
   * no proxy matches, nothing changes.
   */
  public void updatePollListeners(int startAddr, int value)
  {
    // Every proxy whose value address matches startAddr gets the value, so several proxies on one
    // item update together. Each entry must be a BJciS91ProxyExt with JciTc9100MapData, or the
    // casts throw.
    for (int i = 0; i < listeners.size(); i++)
    {
      BJciS91ProxyExt aProxy = (BJciS91ProxyExt)listeners.get(i);
      if (startAddr == ((JciTc9100MapData)aProxy.getMapData()).getItemValueAddress())
      {
        aProxy.setValueFromBackgroundPoll(value);
      }
    }
  }
  
  /**
   * Uses the same address matching as updatePollListeners but marks the matches as read failures.
   * The trace line is logged even when no proxy matches.
   */
  protected void failPollListeners(int startAddr)
  {
    getN2Log().trace("fail background poll listeners");
    for (int i = 0; i < listeners.size(); i++)
    {
      BJciS91ProxyExt aProxy = (BJciS91ProxyExt)listeners.get(i);
      if (startAddr == ((JciTc9100MapData)aProxy.getMapData()).getItemValueAddress())
      {
        aProxy.readFail("background poll failed");
      }
    }
  }
  
  /**
   * Decodes one read reply into the proxy's value. The branch is chosen by the map data's network
   * point type, and offsets come from the map data. Types without a case here leave the proxy
   * unchanged.
   */
  public void setValue(JciN2Response resp, BJciS91ProxyExt proxy)
  {
    JciS91InputStream sIn = (JciS91InputStream)resp.getIn();
    // Resets the stream so getResponseOffsetToValue is counted from the start of the reply data,
    // even if the stream was read before.
    sIn.reset();
    BStatusValue value;

    switch (proxy.getMapData().getNpt())
    {
      case 1:
      {
        // Types 1 and 9 are plain numerics read at the value offset, with no override handling.
        double rawValue = sIn.readN(proxy.getMapData().getResponseOffsetToValue());
        value = new BStatusNumeric(rawValue);
        proxy.setValue(value);
      } break;
      case 2:
      {
        int mask = proxy.getMapData().getItemValueMask();
        int rawValueByte = sIn.readB(proxy.getMapData().getResponseOffsetToValue());
        // A binary value is true when any bit in the item mask is set. For example, byte 0x05 with
        // mask 0x04 gives true, and with mask 0x02 gives false.
        boolean flag = ((rawValueByte & mask) != 0);
        value = new BStatusBoolean(flag);
        proxy.setValue(value);
      } break;
      case 3:
      {
        double rawValue = sIn.readN(proxy.getMapData().getResponseOffsetToValue());
        value = new BStatusNumeric(rawValue);
        int overrideMask = proxy.getMapData().getOverrideMask();
        int overrideState;
        // Network point addresses are 1-based. Addresses up to 6 take their override bits from the
        // cached hld, 7 to 12 from cmp, and higher ones are never shown as overridden. For
        // example, address 8 gives index 7, so cmp is used.
        if ((proxy.getNetworkPointAddress() - 1) < 6) // hld register
        {
          overrideState = getHld();
        }
        else if ((proxy.getNetworkPointAddress() - 1) < 12) // cmp register
        {
          overrideState = getCmp();
        }
        else
        {
          overrideState = 0;
        }
        boolean overridden = ((overrideState & overrideMask) != 0);
        // The override status is applied only when the network's message override flag is on.
        // Otherwise the value is set with no overridden status.
        if (getN2Network().getUseMessageOverrideFlag())
          value.setStatusOverridden(overridden);
        proxy.setValue(value);
      } break;
      case 4:
      {
        int mask = proxy.getMapData().getItemValueMask();
        int rawValueByte = sIn.readB(proxy.getMapData().getResponseOffsetToValue());
        boolean flag = ((rawValueByte & mask) != 0);
        BStatusBoolean bsb = new BStatusBoolean(flag);

        int overrideMask = proxy.getMapData().getOverrideMask();
        int overrideState = 0;
     
        // Only binary points with addresses up to 7 read override bits from the cached msk. The
        // rest use 0, so the result is never overridden.
        if ((proxy.getNetworkPointAddress() - 1) < 7) // "msk" register
        {
          overrideState = getMsk();
        }
        boolean overridden = ((overrideState & overrideMask) != 0);

        if (getN2Network().getUseMessageOverrideFlag())
          bsb.setStatusOverridden(overridden);
        proxy.setValue(bsb);
      } break;
      // update the value, use the bitmask information
      case 7:
      {
        int mask = proxy.getMapData().getItemValueMask();
        int rawValueByte = sIn.readB(proxy.getMapData().getResponseOffsetToValue());
        int flag = rawValueByte & mask;
        BStatusNumeric bsn = new BStatusNumeric(flag);

        int supMask = 0;

        // For address 2 the masked reply byte is replaced by bit 0x20 of the cached sup, shown as
        // 0 or 1. For example, a sup of 0xA4 has 0x20 set and gives 1.
        if (proxy.getNetworkPointAddress() == 2)
        {
          supMask = 0x0020;
          int state = getSup();
          flag = ((state & supMask) != 0) ? 1 : 0;
        }
        bsn = new BStatusNumeric(flag);
        proxy.setValue(bsn);
      } break;
      case 9:
      {
        double rawValue = sIn.readN(proxy.getMapData().getResponseOffsetToValue());
        value = new BStatusNumeric(rawValue);
        proxy.setValue(value);
      } break;
      // Any other point type is ignored, and the proxy's value stays as it was.
      default:
        break;
    }
  }
    
  /**
  * tc9100 write callback
  */
  public void write(BStatusValue value, BJciS91ProxyExt point)
  {
    if (getN2Log().isTraceOn()) getN2Log().trace("write callback received on: "+point);
    // get handy info
    int tcType = getDeviceCode();
    // ptNum is the zero-based point index. The checks below against 1, 6, 7 and 12 use this index,
    // not the 1-based address.
    int npt = point.getNetworkPointType().getOrdinal();
    int ptNum = point.getNetworkPointAddress() - 1;
    int overrideAddr = point.getMapData().getItemStatusAddress();
    int overrideMask = point.getMapData().getOverrideMask();
    int statusSize = point.getMapData().getStatusMaskSize();
    int valueMask = point.getMapData().getItemValueMask();
        
    // An item status address of -1 means the point has no override bit. Such points skip all
    // override handling and only get the value write.
    boolean usesOverride = (point.getMapData().getItemStatusAddress() != -1);  

    // An invalid point returns here without writing, failing the write or forcing a read.
    if (!point.isValid()) return;
    
    // get the double check stuff
    int oldStatus = point.getMapData().getResponseOffsetToStatus();
    int mask = point.getMapData().getOverrideMask();    
    boolean overridden = ((oldStatus & mask) != 0);
    
    if (getN2Log().isTraceOn()) getN2Log().trace(new StringBuffer("Tc9100 Write, pt = ")
        .append(point)
        .append("\n  statusByte = ")
        .append(Integer.toHexString(oldStatus))
        .append(", overrideMask = ")
        .append(Integer.toHexString(mask))
        .append(", isOverridden = ")
        .append(point.isOverridden())
        .append(", override = ")
        .append(overridden).toString());
    
    // A null value, or a value with null status, is auto. It only clears an existing override and
    // writes no value.
    if ((value == null) || (value.getStatus().isNull()))
    {
     /*
        This is considered to be "Auto".  If we had an override set,
        we need to clear the override even though writeValue is null.
     */      
      if (point.isOverridden() & usesOverride)
      {
        // Type 3 override bits live in hld for indexes below 6 and in cmp otherwise. The cleared
        // byte is written to the override address. For example, hld 0x0F with mask 0x04 writes
        // 0x0B.
        if (npt == 3) // clear overide
        {
          // overrides kept in the hld and cmp registers
          int currentOvrdStatus;
          if (ptNum < 6)
          {
            currentOvrdStatus = getHld();
          }
          else
          {
            currentOvrdStatus = getCmp();
          }
          // The cache is updated only after sendWrite reports success. On failure the method
          // returns, and the point stays marked overridden.
          if (point.sendWrite(
          new S91WriteSingleItemMessage(getAddress(),
                                        overrideAddr, 
                                        (currentOvrdStatus & (~overrideMask))), value))
          {
            if (ptNum < 6)
            {
              setHld(currentOvrdStatus & (~overrideMask));
            }
            else
            {
              setCmp(currentOvrdStatus & (~overrideMask));
            }
          }
          else return; // fail
        }
        else if (npt == 4)
        {
          // overrides kept in the msk register
          int currentOvrdStatus = getMsk();
          if (getN2Log().isTraceOn()) getN2Log().trace(new StringBuffer()
            .append("clearing override, -address:")
            .append(overrideAddr)
            .append(" -byte:")
            .append(Integer.toHexString(currentOvrdStatus))
            .append(" -mask:")
            .append(Integer.toHexString(overrideMask)).toString());
          
          if (point.sendWrite(
          new S91WriteSingleItemMessage(getAddress(), 
                                        overrideAddr,
                                         (currentOvrdStatus & (~overrideMask))), value))
          {
            setMsk(currentOvrdStatus & (~overrideMask));
          }
          else return;
        }
        else if (npt == 7) 
        {
          // only point index 1 uses the sup override
          if (ptNum != 1) return;
          if (dr9100)
          {
            int currentOvrdStatus = getSup();
            if (point.sendWrite(
            new S91WriteSingleItemMessage(getAddress(), 
                                      overrideAddr,
                                         (currentOvrdStatus & (~overrideMask))), value))
            {
              setSup(currentOvrdStatus & (~overrideMask));
            }
            else return; 
          }
          else
          {
            if (point.sendWrite(
            new S91WriteSingleItemExtMessage(getAddress(), 
                                       overrideAddr,
                                           0xC6,
                                      overrideMask,
                                                1), value))
            {
              int currentOvrdStatus = getSup();
              setSup(currentOvrdStatus & (~overrideMask));
            }
            else return; 
          }
        }
        // Reached after a successful clear, and also for override points of other types for which
        // no clear was sent.
        point.setOverridden(false);
      }
      else
      {
          getN2Log().trace("writeValue is null, but we are not overridden! do nothing...");
      }
    }
    else // writeValue != null
    {
      // A non-null value first sets the point's override bit in the matching register, then writes
      // the value. If the override write fails, the method returns before the value is sent.
      if (usesOverride) // set status override mask
      {
        if (getN2Log().isTraceOn()) getN2Log().trace("Setting Override mask on "+point);
        if (npt == 3)
        {
          // overrides kept in the hld and cmp registers
          int currentOvrdStatus;
          if (ptNum < 6)
          {
            currentOvrdStatus = getHld();
          }
          else
          {
            currentOvrdStatus = getCmp();
          }
          // The OR sets the point's bit and keeps the bits of other points. For example, cmp 0x01
          // with mask 0x08 writes 0x09.
          if (point.sendWrite(
          new S91WriteSingleItemMessage(getAddress(),
                                        overrideAddr, 
                                        (currentOvrdStatus | overrideMask)), value))
          {
            if (ptNum < 6)
            {
              setHld(currentOvrdStatus | overrideMask);
            }
            else
            {
              setCmp(currentOvrdStatus | overrideMask);
            }
          }
          else return;
        }
        if (npt == 4)
        {
          // overrides kept in the msk register
          int currentOvrdStatus = getMsk();
          // For type 4 the override byte comes from the cached msk, and the OR keeps the other
          // points' bits.
          if (point.sendWrite(
          new S91WriteSingleItemMessage(getAddress(), 
                                        overrideAddr, 
                                        currentOvrdStatus | overrideMask), value))
          {
            setMsk(currentOvrdStatus | overrideMask);
          }
          else return;
        }
        else if (npt == 7) 
        {
          // only point index 1 uses the sup override
          if (ptNum != 1) return;
          // Index 1 alone has a sup override. dr9100 devices get the full byte with the mask ORed
          // in. Other devices get an ext write that carries only the mask.
          if (dr9100)
          {
            int currentOvrdStatus = getSup();
            if (point.sendWrite(
            new S91WriteSingleItemMessage(getAddress(), 
                                          overrideAddr,
                                         (currentOvrdStatus | overrideMask)), value))
            {
              setSup(currentOvrdStatus | overrideMask); 
              
            }
            else return;
          }
          else
          {
            if (point.sendWrite(
            new S91WriteSingleItemExtMessage(getAddress(), 
                                       overrideAddr, 
                                           0xC6,
                                      overrideMask, // override only the selected bits
                                                1), value))
            {
             // The ext message sends just the mask, so the cached sup is updated locally to match
             // what the device should now hold.
             int sup = getSup() | overrideMask;
    
             setSup(sup);
            }
            else return;  
          }
        }
        // Marked overridden only after the override write for this point type succeeded, or when
        // there was no write for this type.
        point.setOverridden(true);
      }
      
      // set stuff
      if (getN2Log().isTraceOn()) getN2Log().trace(new StringBuffer().append("Setting Value on ").append(point).toString());
      // Type 3 and type 9 points are written as reals at the item value address. The result of
      // each value sendWrite is not checked: once this switch completes, doForceRead always
      // follows to read back what the device holds.
      switch (npt)
      {
        // writable numerics
        case 3:
        case 9:
        {
          point.sendWrite(
          new S91WriteSingleItemMessage(getAddress(),point.getMapData().getItemValueAddress(),BJciS91ProxyExt.getReal(value)), value);
        } break;
        case 4:
        {
          int currentOvrdValue;
          
          // Type 4 indexes 0 to 6 build on the cached odc and 7 to 11 on the cached sup. Indexes
          // 12 and up are written as a whole state byte, 0x80 for true and 0 for false.
          if (ptNum < 7)      currentOvrdValue = getOdc();
          else if (ptNum < 12) currentOvrdValue = getSup();
          else
          {
            // the remaining points are written as a state byte at the read start address
            point.sendWrite(
            new S91WriteSingleItemMessage(getAddress(), 
                                       point.getMapData().getReadStartAddress(), BJciS91ProxyExt.getBinary(value) ? 0x80 : 0), value);
            // This path returns before the forced read that other successful value writes get.
            return;
          }
         
          if (dr9100)
          {
            // On dr9100 devices the full byte is rebuilt from the cache. For example, odc 0x10
            // with value mask 0x02 writes 0x12 for true and 0x10 for false. The cached odc or sup
            // is not updated here.
            point.sendWrite(
            new S91WriteSingleItemMessage(getAddress(),
                                          point.getMapData().getItemValueAddress(),
                                    (BJciS91ProxyExt.getBinary(value)? (currentOvrdValue | valueMask) : (currentOvrdValue & (~valueMask)))), value);
          }
          else
          {
            // Other devices get an ext write carrying only the value mask. Its type argument is
            // 197 for true and 198 for false.
            point.sendWrite(
            new S91WriteSingleItemExtMessage(getAddress(), 
                                       point.getMapData().getItemValueAddress(), 
                                       198-(BJciS91ProxyExt.getBinary(value)? 1 : 0), // on or off
                                       point.getMapData().getItemValueMask(),
                                       point.getMapData().getValueMaskSize()), value);
          }
        } break;
        
        // enums are sent through the SUP register
        case 7:
        {
          int supValue;
          if (ptNum != 1) return;
      
          // Boolean values map to 0x02 or 0x00. Numerics are limited to 0 to 3 and truncated, so
          // 2.7 becomes 2 and -1 becomes 0.
          if (value.getType().is(BStatusBoolean.TYPE))
          {
          
            boolean status = ((BStatusBoolean)value).getValue();
            supValue = status ? 0x02 : 0x00;
          }
          // numeric
          else
          {
            double valueDoub = BJciS91ProxyExt.getReal(value);
            if (valueDoub > 3) valueDoub = 3;
            if (valueDoub < 0) valueDoub = 0;
            supValue = (int)valueDoub;
          }
          if (dr9100)
          {
            // keep the upper sup bits and set bit 0x20
            int currentSup = getSup();
            // The low two bits of the cached sup are replaced and 0x20 is set. For example, sup
            // 0xA1 and value 2 give (0xA0 | 2 | 0x20) = 0xA2. The cached sup is not updated, so it
            // changes only when sup is next read.
            supValue = (currentSup & 0xFC) | supValue | 0x20;
            point.sendWrite(
            new S91WriteSingleItemMessage(getAddress(), 
                                       0x25, supValue), value);
          }
          else
          {
            // Other devices get two ext writes to item 0x25. The first uses 0xC6 with 0x23, over
            // the same bits the dr9100 path rebuilds. The second uses 0xC5 with the new value and
            // 0x20. Both results go unchecked.
            point.sendWrite(
            new S91WriteSingleItemExtMessage(getAddress(), 
                                       0x25, 
                                              0xC6, 
                                             0x23, 
                                                1), value);
            point.sendWrite(
            new S91WriteSingleItemExtMessage(getAddress(), 
                                       0x25, 
                                              0xC5,
                                              supValue | 0x20, 
                                                1), value);
          }
        } break;
        // Point types other than 3, 4, 7 and 9 fail the write and return without a forced read.
        default:
        { 
          getN2Log().trace("Point type is not writable!");
          point.writeFail("Point type is not writable!");
          return;
        }
      }
      // Always force a read after a write.
      point.doForceRead();
      if (getN2Log().isTraceOn()) getN2Log().trace(new StringBuffer("N2 TC9100 doForceRead on: ").append(point).toString());
    }
  }
  
  /* 
   * Returns the device name and address.
   */
   public String toString(Context cx)
   { 
     // Builds a label from the component name and device address; the Context argument is not
     // used.
     StringBuffer name = new StringBuffer()
     .append("JciTc9100Device:")
     .append(getName())
     .append(" addr:")
     .append(getAddress());
     return name.toString();
   }
  
  ///////////////////////////////////////////////////////////////
  // Implementation
  ///////////////////////////////////////////////////////////////
    private final void initDefaults()
    {
      // Resets the poll step and both flags, so a new device starts at step 0, without a valid sup
      // and in non-dr9100 mode until identify runs.
      backgroundPollCount = 0;
      supValid = false;
      dr9100 = false;
    }
    /**
     * Position in the five-step background poll, kept between 0 and 4 by the modulo in
     * backgroundPoll.
     */
    private int backgroundPollCount;
    /**
     * True only after transitionToOnline has read sup successfully in the current online period.
     * On dr9100 devices it decides whether backgroundPoll writes the cached sup back or reads item
     * 0x82.
     */
    private boolean supValid;
    /**
     * Set by identify from the device code, true for codes 1 and 17. It chooses full-byte writes
     * over ext writes.
     */
    private boolean dr9100;
    /**
     * Calls the parent constructor, then initDefaults, so the fields start in their reset state
     * before any poll or write.
     */
    public BJciTc9100Device() 
    { 
        super(); 
        initDefaults();
    }
}
