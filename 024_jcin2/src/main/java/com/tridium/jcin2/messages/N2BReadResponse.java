/*
 * Parses the reply to a read request. The constructor clears the flags and runs parse, which skips
 * the header tags, reads the reliability boolean at the start of the data container and leaves the
 * stream on the value. The read methods then decode that value straight from the stream.
 * Subclasses override parse to handle other reply layouts.
 */
package com.tridium.jcin2.messages;

import com.tridium.jcin2.JciN2Exception;

public class N2BReadResponse extends JciN2BResponse {


  public N2BReadResponse(JciN2ReceivedMessage msg)
  {
    super(msg);
    // init must run before parse because parse sets the same flags that init clears.
    init();
    // parse can be overridden, so a subclass's version runs here, before that subclass's own
    // constructor body.
    parse();
  }

   public boolean isReliable()
   {
     // A reliable flag from the reply still counts as unreliable if any ASN error occurred.
     return reliable && !asnError;
   }

  //------------------------------------------------------------------------
  // N2BReadResponse
  //------------------------------------------------------------------------

  public boolean readBoolean() throws JciN2Exception
  {
    boolean value = false;

    // The read methods consume the value from the stream, so a second call reads whatever follows
    // it. A wrong type sets error before the exception is thrown.
    int dataType = n2bIn.peekTag();
    switch(dataType)
    {
    case JciN2Response.DATA_BOOLEAN:
      value = n2bIn.readAsnBoolean();
      break;
    case JciN2Response.DATA_ENUMERATED:
      // Any non-zero enumeration counts as true, so 2 gives true.
      value = n2bIn.readAsnEnumerated() != 0;
      break;
    default:
      error = true;
      throw new JciN2Exception("Response is not BOOLEAN");
    }

    return (value);
  }

  public int readEnum() throws JciN2Exception
  {
    int value = 0;

    switch(n2bIn.peekTag())
    {
    case JciN2Response.DATA_BOOLEAN:
      value = n2bIn.readAsnBoolean() ? 1 : 0;
      break;
    case JciN2Response.DATA_ENUMERATED:
      value = n2bIn.readAsnEnumerated();
      break;

    default:
      error = true;
      throw new JciN2Exception("Response is not ENUMERATED");
    }

    return (value);
  }

  public double readFloat() throws JciN2Exception
  {
    double  value = 0;
    String reason = "unknown";

    // Accepts a real value or either integer form, widening integers to double. Every other tag
    // falls through, sets both error flags and throws with a reason that names the type found.
    switch(n2bIn.peekTag())
    {
    case JciN2Response.DATA_REAL:
      value = n2bIn.readAsnReal();
      return value;
    case 2: // unsigned integer
      return n2bIn.readAsnUnsignedInteger();
    case 3: // signed integer
      return n2bIn.readInt();
    case JciN2Response.DATA_BOOLEAN:
      reason = "expecting ASN_REAL, found an ASN_BOOLEAN";
      break;
    case JciN2Response.DATA_ENUMERATED:
      reason = "expecting ASN_REAL," +
               ") found an ASN_ENUMERATED";
      break;
    case JciN2Response.DATA_DOUBLE:
      reason = "expecting ASN_REAL, found an ASN_DOUBLE";
      break;
    case JciN2Response.DATA_NULL:
      reason = "expecting ASN_REAL, found an ASN_NULL";
      break;
    case JciN2Response.DATA_OCTET_STRING:
      reason = "expecting ASN_REAL, found an ASN_OCTET_STRING";
      break;
    case JciN2Response.DATA_CHARACTER_STRING:
      reason = "expecting ASN_REAL, found an ASN_CHARACTER_STRING";
      break;
    case JciN2Response.DATA_BIT_STRING:
      reason = "expecting ASN_REAL, found an ASN_BIT_STRING";
      break;
    case JciN2Response.DATA_DATE:
      reason = "expecting ASN_REAL, found an ASN_DATE";
      break;
    case JciN2Response.DATA_TIME:
      reason = "expecting ASN_REAL, found an ASN_TIME";
      break;
    case JciN2Response.DATA_OBJECT_IDENTIFIER:
      reason = "expecting ASN_REAL, found an ASN_OBJECT_IDENTIFIER";
      break;
    default:
      reason = "expecting ASN_REAL, found an unknown";
      break;
    }
    
    error = true;
    asnError = true;

    throw new JciN2Exception("Response is not REAL, " + reason);
  }
  
  
  /**
   * Returns only the prefix; no message contents are included.
   */
  public String toDebugString()
  {
    StringBuffer sBuf = new StringBuffer("N2B Rx:");
        
    return sBuf.toString();
  }
  

  protected void parse()
  {
    try
    {
      if (!isError())
      {
        n2bIn.skipTag();   // Skip Response
        n2bIn.skipTag();   // Skip Read Reverse

        n2bIn.skip(4);
        // skip NPT NPO

        n2bIn.skipTag();  // Skip ReverseInterpreter
        n2bIn.skipTag();  // Skip DataDefinition

        n2bIn.peekTag();     // Read Response is Object

        // The data container opens with a boolean reliability flag, which comes before the value
        // the read methods decode.
        if (n2bIn.isOpeningTag(READ_RESPONSE_DATA_TAG))
        {
          n2bIn.skipTag(); // skip Networkpoint Data Container
          reliable = n2bIn.readAsnBoolean();
        }
        else
        {
          n2bError = new N2BError();
          // Code 99 marks a reply without the read data container; the class stays 0.
          n2bError.errorCode = 99;
        }
      }
    }
    catch (AsnException ex)
    {
      ex.printStackTrace();
      System.out.println("N2BReadResponse asnError");
      error = true;
      asnError = true;
    }
  }

  private final void init()
  { 
    reliable = false;
    asnError = false;
  }

  /**
   * These are package-private so that subclasses can set them from their own parse.
   */
  boolean reliable;
  boolean asnError;
  public static final int READ_RESPONSE_DATA_TAG = 2;                // read data

}
