/*
 * Builds a setpoint command for one point, encoding a plain BValue rather than a status value to
 * the width its object type needs. The constructor sets the subcommand from the object type: 5, 6
 * and 7 each map to themselves and every other type maps to 2. writeBytes then emits the payload.
 * Types 1 to 4 start with the object type byte, while 5, 6 and 7 start straight at the object
 * number less one, since there the subcommand already equals the type.
 */
package com.tridium.jcin2.messages;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Type;

public class N2OSetpointMessage
    extends JciN2OMessage
{
    void writeBytes(JciN2OutputStream b)
    {
        Type type = value.getType();

        // An object type outside 1 to 7 matches no case, so nothing at all is written.
        switch(objectType)
        {
        case 0x01:
        case 0x03:
            b.writeByte(objectType);
            b.writeByte(objectNumber-1);

            // BDynamicEnum is the only enum type checked. Anything else that is not a double or
            // boolean is cast to BString and parsed, so "68" becomes 68.0.
            if(type.is(BDouble.TYPE))
                b.writeFloat(((BDouble)value).getDouble());
            else if(type.is(BBoolean.TYPE))
                b.writeFloat(((BBoolean)value).getBoolean() ? 1D : 0D);
            else if(type.is(BDynamicEnum.TYPE))
                b.writeFloat(((BDynamicEnum)value).getOrdinal());
            else
                b.writeFloat(Double.parseDouble(((BString)value).getString()));
            break;
        case 0x02:
        case 0x04:
            b.writeByte(objectType);
            b.writeByte(objectNumber-1);

            // A nonzero double or ordinal becomes 1 and zero becomes 0, but parsed text is sent as
            // is, so "2" goes out as 2.
            if(type.is(BBoolean.TYPE))
                b.writeByte(((BBoolean)value).getBoolean() ? 1 : 0);
            else if(type.is(BDouble.TYPE))
                b.writeByte(BDouble.equals(0D, ((BDouble)value).getDouble()) ? 0 : 1);
            else if(type.is(BDynamicEnum.TYPE))
                b.writeByte(((BDynamicEnum)value).getOrdinal() == 0 ? 0 : 1);
            else
                b.writeByte(Integer.parseInt(((BString)value).getString()));
            break;
        case 0x05:
            b.writeByte(objectNumber-1);

            if(type.is(BDouble.TYPE))
                b.writeFloat(((BDouble)value).getDouble());
            else if(type.is(BBoolean.TYPE))
                b.writeFloat(((BBoolean)value).getBoolean() ? 1D : 0D);
            else if(type.is(BDynamicEnum.TYPE))
                b.writeFloat(((BDynamicEnum)value).getOrdinal());
            else
                b.writeFloat(Double.parseDouble(((BString)value).getString()));
            break;
        case 0x06:
            b.writeByte(objectNumber-1);

            // The cast drops the fraction, so 7.8 is sent as 7.
            if(type.is(BDouble.TYPE))
                b.writeInt((int)((BDouble)value).getDouble());
            else if(type.is(BDynamicEnum.TYPE))
                b.writeInt(((BDynamicEnum)value).getOrdinal());
            else if(type.is(BBoolean.TYPE))
                b.writeInt(((BBoolean)value).getBoolean() ? 1 : 0);
            else
                b.writeInt(Integer.parseInt(((BString)value).getString()));
            break;
        case 0x07:
            b.writeByte(objectNumber-1);

            // A double is narrowed to its low byte and text is masked with 255, so 260 goes out as
            // 4 either way. Ordinals are passed unmasked.
            if(type.is(BBoolean.TYPE))
                b.writeByte(((BBoolean)value).getBoolean() ? 1 : 0);
            else if(type.is(BDouble.TYPE))
                b.writeByte((byte)(int)((BDouble)value).getDouble());
            else if(type.is(BDynamicEnum.TYPE))
                b.writeByte(((BDynamicEnum)value).getOrdinal());
            else
                b.writeByte(Integer.parseInt(((BString)value).getString()) & 255);
            break;
        }
    }

    public String toString()
    {
        return new StringBuffer("N2O Setpoint (").append(address).append(") ").append(objectType).append(':').append(objectNumber).append(':').append(value.toString(null)).toString();
    }

    public N2OSetpointMessage(int address, int objectType, int objectNumber, BValue value)
    {
        // Only the address and one code go up here; the subcommand is chosen just below from the
        // object type.
        super(address, 0x02);

        if(objectType == 0x05)
            setSubcommand(0x05);
        else if(objectType == 0x06)
            setSubcommand(0x06);
        else if(objectType == 0x07)
            setSubcommand(0x07);
        else
            setSubcommand(0x02);

        this.objectType = objectType;
        this.objectNumber = objectNumber;
        this.value = value;
    }
    private int objectType;
    private int objectNumber;
    private BValue value;

}
