/*
 * Builds an override command for one point of an N2 device. writeBytes emits the object type, then
 * the object number less one, then the status value encoded to fit that type. Types 1, 3 and 5
 * take a float, 2 and 4 a digital byte, 6 an int and 7 a byte. The value's own status type decides
 * how it is turned into that form, and anything not numeric, boolean or enum is handled as text.
 */
package com.tridium.jcin2.messages;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDouble;
import javax.baja.sys.Type;

public class N2OOverrideMessage
    extends JciN2OMessage
{
    void writeBytes(JciN2OutputStream b)
    {
        b.writeByte(objectType);
        // The number goes out less one, so object 1 is sent as 0.
        b.writeByte(objectNumber-1);
        Type type = value.getType();
        switch(objectType)
        {
        case 0x01:
        case 0x03:
        case 0x05:
            // Any value that is not numeric, boolean or enum is cast to BStatusString and its text
            // parsed, so "72.5" is sent as 72.5.
            if(type.is(BStatusNumeric.TYPE))
                b.writeFloat(((BStatusNumeric)value).getValue());
            else if(type.is(BStatusBoolean.TYPE))
                b.writeFloat(((BStatusBoolean)value).getValue() ? 1D : 0D);
            else if(type.is(BStatusEnum.TYPE))
                b.writeFloat(((BStatusEnum)value).getValue().getOrdinal());
            else
                b.writeFloat(Double.parseDouble(((BStatusString)value).getValue()));
            break;
            
        case 0x02:
        case 0x04:
            // A nonzero number or enum ordinal sends 1 and zero sends 0, but parsed text is sent
            // as its integer, so "3" goes out as 3, not 1.
            if(type.is(BStatusBoolean.TYPE))
                b.writeByte(((BStatusBoolean)value).getValue() ? 1 : 0);
            else if(type.is(BStatusNumeric.TYPE))
                b.writeByte(BDouble.equals(0D, ((BStatusNumeric)value).getValue()) ? 0 : 1);
            else if(type.is(BStatusEnum.TYPE))
                b.writeByte(((BStatusEnum)value).getValue().getOrdinal() == 0 ? 0 : 1);
            else
                b.writeByte(Integer.parseInt(((BStatusString)value).getValue()));
            break;
            
        case 0x06:
            // The int cast drops the fraction toward zero, so 12.9 goes out as 12.
            if(type.is(BStatusNumeric.TYPE))
                b.writeInt((int)((BStatusNumeric)value).getValue());
            else if(type.is(BStatusEnum.TYPE))
                b.writeInt(((BStatusEnum)value).getValue().getOrdinal());
            else if(type.is(BStatusBoolean.TYPE))
                b.writeInt(((BStatusBoolean)value).getValue() ? 1 : 0);
            else
                b.writeInt(Integer.parseInt(((BStatusString)value).getValue()));
            break;
            
        case 0x07:
            // A numeric value is narrowed to its low byte, so 300 is sent as 44.
            if(type.is(BStatusBoolean.TYPE))
                b.writeByte(((BStatusBoolean)value).getValue() ? 1 : 0);
            else if(type.is(BStatusNumeric.TYPE))
                b.writeByte((byte)(int)((BStatusNumeric)value).getValue());
            else if(type.is(BStatusEnum.TYPE))
                b.writeByte(((BStatusEnum)value).getValue().getOrdinal());
            else
                b.writeByte(Integer.parseInt(((BStatusString)value).getValue()));
            break;
        
        // Any other object type writes only the type and number, with no value after them.
        default:
            break;
        }
    }

    public String toString() {
        return new StringBuffer("N2O Override (").append(address).append(") ").append(objectType).append(':').append(objectNumber).append(':').append(value.valueToString(null)).toString();            
    }

    public N2OOverrideMessage(int address, int objectType, int objectNumber, BStatusValue value)
    {
        // These two codes differ from a release, which passes 0x07 and 0x03.
        super(address, 0x07, 0x02);
        this.objectType = objectType;
        this.objectNumber = objectNumber;
        this.value = value;
    }
    

    private int objectType;
    private int objectNumber;
    private BStatusValue value; 
}
