/*
 * Builds an N2 open write that sets one attribute of one object on a device. Each constructor
 * records the object type, number and attribute, and picks one of three value encodings from the
 * Java type of its value argument. writeBytes later serializes the object number, an optional
 * attribute byte and the value in that encoding. toString renders the same fields for logging.
 */
package com.tridium.jcin2.messages;

/**
 * N2 open write message
 *
 */
public class N2OWriteMessage extends JciN2OMessage
{
/////////////////////////////////////////////////////////////////
// constants
/////////////////////////////////////////////////////////////////
  private static final int FLOAT = 0;
  private static final int INT   = 1;
  private static final int BYTE  = 2;

////////////////////////////////////////////////////////////////
// Writes
////////////////////////////////////////////////////////////////
  /**
   * Write message bytes to the output stream
   */
  void writeBytes(JciN2OutputStream out)
  {
    // The object number is sent minus one, so object 1 goes out as 0.
    out.writeByte((int)objectNumber - 1);

    // only object types below 5 carry an attribute byte
    if(objectType < 5)
      out.writeByte(attribute);

    // The constructors only ever set valType to FLOAT, INT or BYTE, so exactly one value encoding
    // is written.
    switch(valType)
    {
      case FLOAT:
        out.writeFloat(floatValue);
        break;
      case INT:
        out.writeInt(intValue);
        break;
      case BYTE:
        out.writeByte(intValue);
    }
  }

////////////////////////////////////////////////////////////////
//  Object
////////////////////////////////////////////////////////////////

  public String toString()
  {
    return new StringBuffer("N2 Write (").append(address).append(") ")
    .append(objectType).append(':').append(objectNumber).append(';')
    .append(attribute).append(':').append(value()).toString();
  }

  /**
   * Formats the stored value the same way writeBytes chooses to encode it, so log output matches
   * what was sent.
   */
  private final String value()
  {
    switch(valType)
    {
      case FLOAT:
        return String.valueOf(floatValue);
      case INT  :
        return String.valueOf(intValue);
      case BYTE :
        // Masking shows a byte value as unsigned, so an intValue of -1 prints as 255.
        return String.valueOf(intValue&0xff);
      default:
        return "?";
    }
  }

////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////
  public N2OWriteMessage(int address, int objectType, int objectNumber,
                        int attribute, double value)
  {
    super(address, 2, objectType);
    this.objectType = objectType;
    this.objectNumber = objectNumber;
    this.attribute = attribute;
    this.valType = FLOAT;
    // The double is narrowed to float, which is the width writeFloat is given, so precision beyond
    // float is lost.
    this.floatValue = (float)value;
  }


  public N2OWriteMessage(int address, int objectType, int objectNumber,
                        int attribute, int value)
  {
    super(address, 2, objectType);
    this.objectType = objectType;
    this.objectNumber = objectNumber;
    this.attribute = attribute;
    // For object type 7, an integer value is sent as a single byte; every other type sends it
    // through writeInt.
    if (this.objectType == 7)
      this.valType = BYTE;
    else
      this.valType = INT;
    this.intValue = value;
  }


  public N2OWriteMessage(int address, int objectType, int objectNumber,
                        int attribute, boolean value)
  {
    super(address, 2, objectType);
    this.objectType = objectType;
    this.objectNumber = objectNumber;
    this.attribute = attribute;
    this.valType = BYTE;
    // Booleans always use the byte encoding, carrying 1 for true and 0 for false.
    this.intValue = value ? 1 : 0;
  }

  private int objectType;
  private int objectNumber;
  private int attribute;
  /**
   * Selects the encoding for writeBytes and value(); floatValue is read only for FLOAT, and
   * intValue only for INT and BYTE.
   */
  private int valType;
  private float floatValue;
  private int intValue;

}
