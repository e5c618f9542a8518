/*
 * Parses a ping reply that lists network points and lets the caller walk them one at a time. The
 * inherited constructor calls the overridden parse, which moves the stream to the start of the
 * data container; init then resets the per-item fields. Each call to next decodes one point's
 * address, value and optional status tags into fields. The read methods convert the value cached
 * by the last next, so callers loop on next until it returns false.
 */
package com.tridium.jcin2.messages;

import com.tridium.jcin2.JciN2Exception;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;

public class N2BPingResponse extends N2BReadResponse {


  public N2BPingResponse(JciN2ReceivedMessage msg)
  {
    super(msg);
    // parse has already run inside super(msg) through virtual dispatch, so init here clears only
    // the item fields and leaves the flags that parse set.
    init();
  }



  public int getNetworkPointType() { return this.npt; }
  public int getNetworkPointAddress() { return this.npa; }
  public int getDataType() { return this.dataType; }
  public int getSignupStatus() { return this.signupStatus; }
  public int getPriority() { return this.priority; }

  /**
   * Works on the value cached by next rather than on the stream, so it can be called repeatedly;
   * unsigned and enumerated values give true when non-zero.
   */
  public boolean readBoolean() throws JciN2Exception
  {
    boolean value;

    switch(dataType)
    {
    case JciN2Response.DATA_BOOLEAN:
      value = ((BBoolean) data).getBoolean();
      break;
    case 2: // unsigned integer, read as enumerated
    case JciN2Response.DATA_ENUMERATED:
      value = ((BInteger) data).getInt() == 0 ? false : true;
      break;
    default:
      throw new JciN2Exception("Response is not BOOLEAN");
    }

    return (value);
  }

  public int readEnum() throws JciN2Exception
  {
    int value;

    switch(dataType)
    {
    case JciN2Response.DATA_BOOLEAN:
      value = ((BBoolean) data).getBoolean() ? 1 : 0;
      break;
    case 2: // unsigned integer, read as enumerated
    case JciN2Response.DATA_ENUMERATED:
      value = ((BInteger) data).getInt();
      break;

    default:
      throw new JciN2Exception("Response is not ENUMERATED");
    }

    return (value);
  }

  /**
   * Only REAL values are accepted, so an unsigned integer that readEnum takes throws here.
   */
  public double readFloat() throws JciN2Exception
  {
    double value;

    switch(dataType)
    {
    case JciN2Response.DATA_REAL:
      value = ((BDouble) data).getDouble();
      break;
    default:
      throw new JciN2Exception("Response is not REAL");
    }
    
    return(value);
  }


  protected void parse()
  {
    try
    {
      // Items count as reliable until a reliability tag says otherwise.
      this.reliable = true;
      if (!isError())
      {
        n2bIn.skipTag();   // Skip Response
        n2bIn.skipTag();   // Skip Network BlockT

        n2bIn.skip(4);
        // skip NPT NPO

        n2bIn.skipTag();  // Skip ReverseInterpreter
        n2bIn.skipTag();  // Skip DataDefinition

        n2bIn.peekTag();     // PingResponse - uses DATA
        if (n2bIn.isOpeningTag(DATA_TAG))
        {
          n2bIn.skipTag(); // skip Networkpoint Data Container
          n2bIn.mark(n2bIn.available()); // mark
        }
        else
        {
          // A missing data container is recorded as a default error with class and code 0.
          n2bError = new N2BError();

        }
      }
    }
    catch (AsnException ex)
    {
      ex.printStackTrace();
      error = true;
      asnError = true;
    }
  }

  public boolean next()
  {
    // Fewer than 9 bytes left ends the walk; for example, 8 available gives 8 - 3 = 5, which is
    // below 6.
    if ((n2bIn.available() - 3) < 6) return(false);

    try
    {
      n2bIn.peekTag();
      if (n2bIn.isClosingTag(DATA_TAG)) return(false);

      // Read NPT/NPA address definition
      long tmp = n2bIn.readAsnUnsignedInteger(NPT_NPA_TAG);
      npa = (int) (tmp & 0xFF);
      npa += 1;
      npt = (int) (tmp >> 8) & 0x7F;

      n2bIn.skipTag();  // Skip DATA tag
      n2bIn.mark(n2bIn.available()); // mark

      // PingResponse - uses DATA
      dataType = n2bIn.peekTag();
      switch (dataType)
      {
        case DATA_REAL:
          data = BDouble.make(n2bIn.readAsnReal());
          break;
        case 2: // unsigned integer, read as enumerated
          data = BInteger.make((int) n2bIn.readAsnUnsignedInteger());
          break;
        case DATA_ENUMERATED:
          data = BInteger.make(n2bIn.readAsnEnumerated());
          break;
        case DATA_BOOLEAN:
          data = BBoolean.make(n2bIn.readAsnBoolean()); // boolean
          break;
        // Unknown types leave data null and skip the value, so every read method then throws on
        // its type check.
        default:
          data = null;
          n2bIn.skipTag();
          break;
      }

      // Read Status Bits --------------------------------

      n2bIn.skipTag();   // data
      // The status tags are checked in a fixed order (signup status, priority, reliability), so
      // each one must follow the previous one to be read; a tag that is absent leaves its field at
      // the prior item's value.
      n2bIn.peekTag();

      if (n2bIn.isValueTag(SIGNUP_STATUS_TAG))
      {
        signupStatus = n2bIn.readAsnEnumerated(SIGNUP_STATUS_TAG);
        n2bIn.peekTag();
      }
      if (n2bIn.isValueTag(PRIORITY_TAG))
      {
        priority = (int) n2bIn.readAsnUnsignedInteger(PRIORITY_TAG);
        n2bIn.peekTag();
      }

      if (n2bIn.isValueTag(RELIABILITY_TAG))
      {
        int rel = n2bIn.readAsnEnumerated(RELIABILITY_TAG);
        if (rel == 0)
          reliable = true;
        else reliable = false;
        n2bIn.peekTag();
      }

      // lastItem tells the caller this was the final entry; the next call would also stop at the
      // closing tag.
      if (n2bIn.isClosingTag(DATA_TAG)) lastItem = true;

      return(true);

    }
    catch (AsnException ex)
    {
      // A parse error ends the walk with false instead of throwing.
      ex.printStackTrace();
      System.out.println("ASN Exception parsing N2B COS resp:" + this + "!!");
      return false;
    }

  }

  private final void init()
  {
    dataType = 0;
    signupStatus = 0;
    priority = 0;
    lastItem = false;
  }


  /**
   * npa is one-based; these fields all describe the item most recently decoded by next.
   */
  int npt, npa, dataType, signupStatus, priority;
  Object data;
  boolean lastItem;

  public static final int DATA_TAG = 1;                // network point data container
  public static final int NPT_NPA_TAG = 2;             // point type / address
  public static final int SIGNUP_STATUS_TAG = 6;
  public static final int PRIORITY_TAG = 7;
  public static final int RELIABILITY_TAG = 9;


}
