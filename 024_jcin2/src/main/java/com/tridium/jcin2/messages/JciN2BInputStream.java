package com.tridium.jcin2.messages;

/**
 * JciN2BInputStream is a wrapper that sets some context
 * for an ASN1 input.
 *
 */
public class JciN2BInputStream
  extends JciN2OInputStream
 implements JciN2MessageConst
{
  /**
   * csErr starts true and is replaced by the checksum result in makeN2B. Every parse failure sets
   * it back to true, so sumcheck() returns true for both a bad checksum and a bad parse.
   */
  private boolean csErr = true;
  
  /**
   * fields from last readTag().
   */
  private int currentTagIndex;
  private int currentTag;
  private int currentTagNumber;
  private int dataLength;
  private int nextTag;

  /**
   * Make a character based input stream given a received message.
   *
   * @param message is message to wrap an input stream around.
   */
  static public JciN2BInputStream makeN2B(JciN2ReceivedMessage message)
  {
    JciN2BInputStream in = new JciN2BInputStream();
    // The checksum is computed over the received bytes while they are still escaped, before the
    // loop below removes the escapes.
    in.csErr = sumcheck(message.data, message.len);

    // convert the received to a byte array with the appropriate escaped
    // characters for use in sumcheck and data processing.
    byte[] from = message.getData();
    byte[] to   = new byte[message.getLength()];
    int    tmp  = 0;
    // Escapes are undone here: 0x10 followed by 0x00, 0x01 or 0x02 becomes 0x10, 0x3E or 0x0D.
    // With any other follower, 0x10 stays and the follower is dropped. Each escape shortens the
    // valid length by one, so raw 10 01 41 yields 3E 41 with length 2.
    for (int i=0; i+tmp<to.length; i++)
    {
      to[i] = from[i+tmp];
      if (to[i] == 0x10) 
      {
        tmp++;
        switch(from[i+tmp])
        {
          case 0x00:
            to[i] = 0x10;
            break;
          case 0x01:
            to[i] = 0x3E;
            break;
          case 0x02:
            to[i] = 0x0D;
            break;
          default:
          break;
        }
      }
    }
    
    // set the byte array and misc values into the new message object.
    in.setBuffer(to, to.length-tmp);

    return in;
  }

  /**
   * Debug string for a received message byte array.
   *
   * @param data  byte array representing received message including header
   */
  static public String toMsgDebugString(byte[] data)
  {
    // Only the prefix is returned; data is not appended.
    StringBuffer sb = new StringBuffer("N2B Rx:");
    
    return sb.toString();
    
  }

	/**
   * Sumcheck this current message and return status
   */
  public boolean sumcheck() { return csErr; }
  
  /**
   * Sumcheck this current message and return boolean status
   * true for error, false for no error
   * 
   */
  private static final boolean sumcheck(byte[] data, int len)
  {
    // Returns true on mismatch. Byte 0 is excluded from the sum. The transmitted checksum is in
    // the two positions at len-3 and len-2, and the final byte is not used.
    boolean error = false;
    try
    {
      int loc = len - 3;                                // length is dynamic
      
      //compute the sum of the hex data to create checksum int
      int sum = 0;
      // Signed bytes still give the right low byte after the 0xFF mask. For example, 0x7F + 0x90
      // sums to 15 signed and 271 unsigned, and both give 0x0F.
      for (int i=1; i<len-3; i++)
      {
        sum += data[i];
      }
      
      //truncate to last two values
      int nibble1 = n2num(data[loc++]); 
      int nibble2 = n2num(data[loc++]);
      
      // The first nibble is the high half. Nibbles 3 and 0xA give 0x3A.
      int checksum = nibble1<<4 | nibble2;  // add transmitted value
      sum = sum & 0x00FF;              //truncate to last two values
      
      if (checksum != sum)               //compare checksum ints
      {
        error = true;
      }
    }
    catch(Exception e)
    {
      error = true;
    }
      
    return error;
  }
  
  /**
   * Is this the opening tag in this sequence?
   *
   * @param tagValue is the constructed data parsed tag.
   */
  public boolean isOpeningTag(int tagValue)
  {
    boolean match = false;

    // An opening tag has the context bit 0x08 set and low bits 6. Tag number 2 opens as octet
    // 0x2E.
    if (currentTagNumber == tagValue &&
        (currentTag & 0x08) == 0x08 &&
        (currentTag & 0x07) == OPENING_TAG)
    {
      match = true;
    }

    return match;
  }

  /**
   * Is this the closing tag in this sequence?
   *
   * @param tagValue is the constructed data parsed tag.
   */
  public boolean isClosingTag(int tagValue)
  {
    boolean match = false;

    // A closing tag is the same with low bits 7. Tag number 2 closes as octet 0x2F.
    if (currentTagNumber == tagValue &&
        (currentTag & 0x08) == 0x08 &&
        (currentTag & 0x07) == CLOSING_TAG)
    {
      match = true;
    }

    return match;
  }

  /**
   * Determine if the current tag and expected tag are equivalent.
   *
   * @param aTag is the expected tag value.
   * @return    true indicates matching tags.
   */
  public boolean isValueTag(int aTag)
  {
    boolean match = false;

    if (currentTagNumber == aTag &&
        (currentTag & 0x07) != OPENING_TAG &&
        (currentTag & 0x07) != CLOSING_TAG)
    {
      match = true;
    }

    return match;
  }

  /**
   * Return the tag which will be the result of the next read. This does
   * not advance the read position.
   *
   * @return    the tag that would be returned by the next {@link #readTag}
   *            call or -1 if there is no more data.
   * @exception AsnException
   */
  public int peekTag()
    throws AsnException
  {
    if (available() == 0)
    {
      return -1;
    }

    // Save the current position and read the next tag
    int savedPos = pos;
    // Only pos is restored. currentTag, currentTagNumber, dataLength and nextTag keep the peeked
    // tag's values until the next readTag().
    int peekedTag = readTag();

    // Restore the state
    pos = savedPos;

    return peekedTag;
  }

  /**
   * Read the next tag, and then skip the corresponding data. This is
   * particularly useful for constructed type data, as it can be used
   * to skip the data without traversing the hierarchy.
   *
   * @return    the tag that would be returned by the next {@link #readTag}
   *            call or -1 if there is no more data.
   * @exception AsnException
   */
  public int skipTag()
    throws AsnException
  {
    if (available() == 0)
    {
      return -1;
    }

    int tmpTag = readTag();
    // For a primitive tag this jumps past dataLength bytes. For opening and closing tags, nextTag
    // equals pos, so only the tag octets are consumed.
    if (pos != nextTag)
    {
      pos = nextTag;
    }

    return tmpTag;
  }

  /**
   * Read a boolean value from this ASN1 stream as an application data type.
   *
   * @return    boolean value
   * @exception AsnException
   */
  public boolean readAsnBoolean()
    throws AsnException
{
  boolean value;

  // A boolean has no data bytes. Its value is the length field of the tag, and any nonzero value
  // reads as true.
  readTag();
  validateApplicationTag(ASN_BOOLEAN);

  // validate load itself
  if (dataLength != 0)
  {
    value = true;
  }
  else
  {
    value = false;
  }

  return value;
}

/**
 * Read an unsigned integer from this ASN1 stream as an application data type.
 *
 * @return    32-bit integer
 * @exception AsnException
 */
public long readAsnUnsignedInteger()
  throws AsnException
{
  readTag();
  validateApplicationTag(ASN_UNSIGNED);

  return decodeUnsignedInteger();
}

/**
 * Read an unsigned integer from this ASN1 stream as a context specific data type.
 *
 * @param tag is the context tag number.
 * @return    32-bit integer
 * @exception AsnException
 */
public long readAsnUnsignedInteger(int tag)
  throws AsnException
{
  readTag();
  validateContextTag(tag);
  return decodeUnsignedInteger();
}

/**
 * Read an real value (a-la float) from this ASN1 stream as an application data type.
 *
 * @return    real value
 * @exception AsnException
 */
public double readAsnReal()
  throws AsnException
{
  readTag();
  validateApplicationTag(ASN_REAL);

  return decodeReal();
}

/**
 * Read an enumerated value from this ASN1 stream as an application data type.
 *
 * @return    32-bit integer
 * @exception AsnException
 */
public int readAsnEnumerated()
  throws AsnException
{
  readTag();
  validateApplicationTag(ASN_ENUMERATED);

  return (int)decodeUnsignedInteger();
}

/**
 * Read an enumerated value from this ASN1 stream as a context specific data type.
 *
 * @param tag is the context tag number.
 * @return    32-bit integer
 * @exception AsnException
 */
public int readAsnEnumerated(int tag)
  throws AsnException
{
  readTag();
  validateContextTag(tag);

  return (int)decodeUnsignedInteger();
}

///////////////////////////////////////////////////////////////
// Internal Parsing Methods
///////////////////////////////////////////////////////////////

  /**
   * Read-reduced unsigned integer decoder.
   */
  private final long decodeUnsignedInteger()
    throws AsnException
  {

    long value = 0;

    // Ensure the value is no larger than a unsigned int
    if (dataLength > 4)
    {
      throw new AsnException("integer overflow");
    }

    // The data is big-endian, up to 4 bytes. Bytes 01 2C give 300, and zero length gives 0.
    for (int i=0; i<dataLength; i++)
    {
      value <<= 8;
      value |= read();
    }

    // If we have got a value more than the range of positive integers, treat
    // it as an overflow.
    if (value < 0)
    {
      throw new AsnException("integer overflow");
    }

    return value;
  }

  /**
   * Read-reduced real (floating) decoder.
   */
  private final float decodeReal()
    throws AsnException
  {

    if (dataLength != 4)
    {
      csErr = true;
      throw new AsnException("invalid real value");
    }

    // Extract the raw integer value
    int tmpValue = 0;
    // The 4 bytes are read big-endian as IEEE single-precision bits. 3F 80 00 00 gives 1.0.
    for (int i=0; i<dataLength; i++)
    {
      tmpValue <<= 8;
      tmpValue |= read();
    }

    // And translate the bit pattern into a floating point
    return Float.intBitsToFloat(tmpValue);
  }

  /**
   * Read the next tag parsed from the stream.
   */
  private final int readTag()
    throws AsnException
  {
    // currentTagIndex records where this tag started, before any tag octets are read.
    currentTagIndex   = pos;

    // read class, type, and tag in one octet
    currentTag = read();
    // The tag number can consume one more octet, so it must be read before the length is parsed.
    currentTagNumber = readTagNumber(currentTag);

    // low nibble 0xE and 0xF mark constructed (opening/closing) tags
    if (   ((currentTag & 0x0F) != 0x0E)
        && ((currentTag & 0x0F) != 0x0F))
    {
      parsePrimitiveData(currentTag);
    }
    else
    {
      parseConstructedData(currentTag);
    }

    return currentTagNumber;
  }

  /**
   * Read the tag number from a tag, reading the extended byte if necessary.
   */
  private final int readTagNumber(int tag)
    throws AsnException
  {
    int tagNum = 0;

    // Is it an extended tag
    if ((tag & 0xF0) == 0xF0)
    {
      tagNum = read();
      // this is probably an asn1 item. Not expecting this in an N2.
      if (tagNum == 0xff)
      {
        csErr = true;
        throw new AsnException("invalid tag number:" + tagNum);
      }
    }
    else
    {
      // For a non-extended tag, the number is the high nibble. Octet 0x3A gives tag number 3.
      tagNum = (tag & 0xF0) >> 4;
    }

    return tagNum;
  }

  /**
   * Determine the primitive data type.
   */
  private final void parsePrimitiveData(int tmpOctet)
    throws AsnException
  {
    // special case with boolean where the length is specified in the tag
    if ( ((tmpOctet & 0x08) == 0) && (currentTagNumber == 1) )
    {
      // An application boolean (tag 1) keeps its value in the low bits, so there is no data to
      // skip and nextTag stays at pos.
      dataLength = tmpOctet & 0x07;
      nextTag = pos;
      return;
    }

    // Get the data length
    if ((tmpOctet & 0x07) != LVT_EXTENDED_LENGTH)
    {
      // Low bits 0..4 are the length itself. A value of 5 means an extended length follows: 0..253
      // is taken literally, 254 means 2 bytes follow, and 255 means 4 bytes follow.
      dataLength = tmpOctet & 0x07;
    }
    else
    {
      // Extracting extended length
      tmpOctet = read();
      if (tmpOctet <= 253)
      {
        // Length is actually the value of this octet
        dataLength = tmpOctet;
      }
      else
      {
        if (tmpOctet == LENGTH_FLAG_254_TO_65535)
        {
          // The length follows as a 2 byte unsigned integer
          dataLength = read();
          // A 2-byte length is big-endian. 0xFE 0x01 0x00 gives a length of 256.
          dataLength <<= 8;
          dataLength |= read();
        }
        else if (tmpOctet == LENGTH_FLAG_GREATER_THAN_65535)
        {
          // The length follows as a 4 byte signed integer
          dataLength = 0;
          for (int i=0; i<4; i++)
          {
            dataLength <<= 8;
            dataLength |= read();
          }
        }
        else
        {
          csErr = true;
          throw new AsnException("invalid extended length tag:" + tmpOctet);
        }
      }
    }

    // Validate the length
    if (available() < dataLength)
    {
      // Rejecting a length longer than what remains keeps the later decoders from reading past the
      // buffer.
      csErr = true;
      throw new AsnException("invalid length tag:: available=" +
                            available() + ", dataLength=" + dataLength);
    }

    // nextTag is the first byte after this value's data, and skipTag() jumps there.
    nextTag = pos + dataLength;
  }

  /**
   * Determine the constructed data type.
   */
  private final void parseConstructedData(int tmpOctet)
    throws AsnException
  {
    // Opening and closing tags carry no data, so the next tag starts immediately.
    nextTag = pos;
    dataLength = 0;
  }

  /**
   * Validate the class and tag number of a context specific value tag.
   *
   * @param tag is the expected context tag number.
   */
  private final void validateContextTag(int tag)
    throws AsnException
  {
    // validate class
    if ((currentTag & 0x08) != 0x08)
    {
      // A context-specific tag must have bit 0x08 set.
      csErr = true;
      throw new AsnException("invalid tag class:tag=" + tag + " cur=" + currentTag);
    }

    // validate tag
    if (!isValueTag(tag))
    {
      csErr = true;
      throw new AsnException("not value tag:" + tag);
    }
  }

  /**
   * Validate the class and tag number of an application data value tag.
   *
   * @param tag is the expected application data tag number.
   */
  private final void validateApplicationTag(int tag)
    throws AsnException
  {
    // validate class
    if ((currentTag & 0x08) != 0)
    {
      // An application tag must have bit 0x08 clear.
      csErr = true;
      throw new AsnException("invalid tag class:tag=" + tag + " cur=" + currentTag);
    }
    // validate tag
    if (!isValueTag(tag))
    {
      csErr = true;
      throw new AsnException("not value tag:" + tag);
    }
  }

  static public void main(String[] args)
  {
   
  }
}
