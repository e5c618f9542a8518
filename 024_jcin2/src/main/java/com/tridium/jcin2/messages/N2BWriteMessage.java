package com.tridium.jcin2.messages;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Type;

/**
 * Builds one N2B write frame by copying a fixed template and patching object type, object number,
 * value, priority and, when permanent, bytes 20-21. All four templates share bytes 0-26, so the
 * fixed indices 20, 21, 24 and 26 hold for each; moving a byte in any template header breaks them.
 */
public class N2BWriteMessage extends JciN2BMessage
{
    private int     objectType;
    private int     objectNumber;
    private BValue  writeValue;
    private int     priority;
    private boolean permanent;
    
    /**
     * Replace template bytes 20 and 21 (0x00, 0xA9) when the write is permanent.
     */
    protected static final byte WRITE_PERMANENT_HIBYTE = 0x01;
    protected static final byte WRITE_PERMANENT_LOBYTE = 0x05;
    
    /**
     * Index of the priority byte in the 31-byte auto template, which carries no value bytes.
     */
    protected static final int AUTO_PRIORITY_OFFSET = 29;
    protected static final byte[] N2B_WRITE_AUTO_MSG =
        new byte[]
        {
            0x01,           // HIGHEST LEVEL PROCESSOR = svc_exchange (1)
            0x00,           // LOWEST  LEVEL PROCESSOR
            0x02,           // HOW MANY TIMES TO PUT IT ON ANET?
            0x02,           // HOW LONG TO WAIT FOR A REPLY?
            0x00,           // NEED IT ON THE INCOMING LIST?
            0x12,           // HOW TO HANDLE SEQUENTIAL MSGS
            0x09,           // NC_MG_TYPE = DEVICE TO NODE MESSAGE
            0x05,           // BESS TYPE = SERVICE (5)
            0x19,           // SERVICE TYPE = TELEGRAM (25)
            0x36,           // TELEGRAM TYPE = DEVICE TO NODE REQUEST (54)
            0x00,           // INVOKE ID
            0x04,
            0x00,
            0x00,
            0x0C,
            0x3C,
            (byte) 0xC0,
            0x00,
            0x02,
            0x1A,           // NP_PRIORITY_ARRAY
            0x00,
            (byte) 0xA9,
            0x2E,           // NCM_WRITE_WC PRITORITY ARRAY
            0x21,
            0x00,           // object type (NPT)
            0x21,
            0x00,           // object number (NPA)
            0x00,
            0x21,
            0x00,           // Priority
            0x2F            // NCM_WRITE_PC
        };
    
    /**
     * The real value fills the four zero bytes at 28-31 after 0x44, so priority moves to 33;
     * resizing the value shifts both offsets.
     */
    protected static final int REAL_VALUE_OFFSET = 28;
    protected static final int REAL_PRIORITY_OFFSET = 33;
    protected static final byte[] N2B_WRITE_REAL_MSG =
        new byte[]
        {
            0x01,           // HIGHEST LEVEL PROCESSOR = svc_exchange (1)
            0x00,           // LOWEST  LEVEL PROCESSOR
            0x02,           // HOW MANY TIMES TO PUT IT ON ANET?
            0x02,           // HOW LONG TO WAIT FOR A REPLY?
            0x00,           // NEED IT ON THE INCOMING LIST?
            0x12,           // HOW TO HANDLE SEQUENTIAL MSGS
            0x09,           // NC_MG_TYPE = DEVICE TO NODE MESSAGE
            0x05,           // BESS TYPE = SERVICE
            0x19,           // SERVICE TYPE = TELEGRAM
            0x36,           // TELEGRAM TYPE = DEVICE TO NODE REQUEST
            0x00,           // INVOKE ID
            0x04,
            0x00,
            0x00,
            0x0C,
            0x3C,
            (byte) 0xC0,
            0x00,
            0x02,
            0x1A,           // NP_PRIORITY_ARRAY
            0x00,
            (byte) 0xA9,
            0x2E,           // NCM_WRITE_WC PRITORITY ARRAY
            0x21,
            0x00,           // object type (NPT)
            0x21,
            0x00,           // object number (NPA)
            0x44,
            // VALUE
            0x00,
            0x00,
            0x00,
            0x00,
            0x21,
            0x00,           // Priority
            0x2F            // NCM_WRITE_PC
        };
    
    /**
     * One value byte at 28, so priority sits at 30; values are masked to 0-255, e.g. 300 becomes
     * 44.
     */
    protected static final int UNSIGNED1_VALUE_OFFSET = 28;
    protected static final int UNSIGNED1_VALUE_MASK = 0x000000FF;
    protected static final int UNSIGNED1_PRIORITY_OFFSET = 30;
    protected static final byte[] N2B_WRITE_UNSIGNED1_MSG =
        new byte[]
        {
            0x01,           // HIGHEST LEVEL PROCESSOR = svc_exchange (1)
            0x00,           // LOWEST  LEVEL PROCESSOR
            0x02,           // HOW MANY TIMES TO PUT IT ON ANET?
            0x02,           // HOW LONG TO WAIT FOR A REPLY?
            0x00,           // NEED IT ON THE INCOMING LIST?
            0x12,           // HOW TO HANDLE SEQUENTIAL MSGS
            0x09,           // NC_MG_TYPE = DEVICE TO NODE MESSAGE
            0x05,           // BESS TYPE = SERVICE
            0x19,           // SERVICE TYPE = TELEGRAM
            0x36,           // TELEGRAM TYPE = DEVICE TO NODE REQUEST
            0x00,           // INVOKE ID
            0x04,
            0x00,
            0x00,
            0x0C,
            0x3C,
            (byte) 0xC0,
            0x00,
            0x02,
            0x1A,           // NP_PRIORITY_ARRAY
            0x00,
            (byte) 0xA9,
            0x2E,           // NCM_WRITE_WC PRITORITY ARRAY
            0x21,
            0x00,           // object type (NPT)
            0x21,
            0x00,           // object number (NPA)
            0x21,
            0x00,           // VALUE
            0x21,
            0x00,           // Priority
            0x2F            // NCM_WRITE_PC
        };
    
    /**
     * Two value bytes at 28-29 after 0x22, so priority sits at 31; values are masked to 0-65535,
     * e.g. 70000 becomes 4464 and -1 becomes 65535.
     */
    protected static final int UNSIGNED2_VALUE_OFFSET = 28;
    protected static final int UNSIGNED2_VALUE_LENGTH = 2;
    protected static final int UNSIGNED2_VALUE_MASK = 0x0000FFFF;
    
    protected static final int UNSIGNED2_PRIORITY_OFFSET = 31;
    protected static final byte[] N2B_WRITE_UNSIGNED2_MSG =
        new byte[]
        {
            0x01,           // HIGHEST LEVEL PROCESSOR = svc_exchange (1)
            0x00,           // LOWEST  LEVEL PROCESSOR
            0x02,           // HOW MANY TIMES TO PUT IT ON ANET?
            0x02,           // HOW LONG TO WAIT FOR A REPLY?
            0x00,           // NEED IT ON THE INCOMING LIST?
            0x12,           // HOW TO HANDLE SEQUENTIAL MSGS
            0x09,           // NC_MG_TYPE = DEVICE TO NODE MESSAGE
            0x05,           // BESS TYPE = SERVICE
            0x19,           // SERVICE TYPE = TELEGRAM
            0x36,           // TELEGRAM TYPE = DEVICE TO NODE REQUEST
            0x00,           // INVOKE ID
            0x04,
            0x00,
            0x00,
            0x0C,
            0x3C,
            (byte) 0xC0,
            0x00,
            0x02,
            0x1A,           // NP_PRIORITY_ARRAY
            0x00,
            (byte) 0xA9,
            0x2E,           // NCM_WRITE_WC PRITORITY ARRAY
            0x21,
            0x00,           // object type (NPT)
            0x21,
            0x00,           // object number (NPA)
            0x22,
            // VALUE
            0x00,
            0x00,
            0x21,
            0x00,           // Priority
            0x2F            // NCM_WRITE_PC
        };

    /**
     * Replies to this write are wrapped as N2BWriteResponse.
     */
    JciN2Response getResponse(JciN2ReceivedMessage msg)
    {
        return new N2BWriteResponse(msg);
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append("N2B Write (").append(address).append(") ")
            .append(objectType).append(":").append(objectNumber)
            .append("->").append(writeValue).append("@").append(priority);
        
        return sb.toString();
    }
    
    /**
     * A null reference, a null status value or activeLevel 17 counts as auto. A status with no
     * activeLevel entry is also auto, since 17 is the default passed to geti.
     */
    private static final boolean isAuto(BStatusValue v)
    {
        if(v == null) return true;
        if(v.isNull()) return true;
        
        boolean auto = false;
        // active level 17 is the auto level
        if(v.getStatus().geti("activeLevel", 17) == 17)
        {
            auto = true;
        }
        
        return auto;
    }
    
    // @TODO Check Units here and perform scaling if appropriate 
    private static final double getReal(BValue v)
    {
        // Booleans map to 1.0 or 0.0 and enums to their ordinal; strings go through
        // Double.parseDouble, which throws NumberFormatException on non-numeric text. Any other
        // type gives 0.0.
        Type t = v.getType();
        
        if(t.is(BStatusNumeric.TYPE))
        {
            return ((BStatusNumeric)v).getValue();
        }
        else if(t.is(BDouble.TYPE))
        {
            return ((BDouble)v).getDouble();
        }
        else if(t.is(BStatusBoolean.TYPE))
        {
            return (((BStatusBoolean)v).getValue() ? 1.0 : 0.0);
        }
        else if(t.is(BBoolean.TYPE))
        {
            return (((BBoolean)v).getBoolean() ? 1.0 : 0.0);
        }
        else if(t.is(BStatusEnum.TYPE))
        {
            return((BStatusEnum)v).getValue().getOrdinal();
        }
        else if(t.is(BEnum.TYPE))
        {
            return ((BEnum)v).getOrdinal();
        }
        else if(t.is(BStatusString.TYPE))
        {
            return Double.parseDouble(((BStatusString)v).getValue());
        }
        else if(t.is(BString.TYPE))
        {
            return Double.parseDouble(((BString)v).getString());
        }
        else
        {
            return 0.0;
        }
    }
    
    /**
     * Reduces the value to 0 or 1: any nonzero number or ordinal gives 1. Strings go through
     * Integer.parseInt, so "1.5" throws NumberFormatException; unlisted types give 0.
     */
    private static final int getBinary(BValue v)
    {
        Type t = v.getType();
        
        if(t.is(BStatusBoolean.TYPE))
        {
            return (((BStatusBoolean)v).getValue() ? 1 : 0);
        }
        else if(t.is(BBoolean.TYPE))
        {
            return (((BBoolean)v).getBoolean()? 1 : 0);
        }
        else if(t.is(BStatusNumeric.TYPE))
        {
            return (((BStatusNumeric)v).getValue() != 0.0 ? 1 : 0);
        }
        else if(t.is(BDouble.TYPE))
        {
            return (((BDouble)v).getDouble() != 0.0 ? 1 : 0);
        }
        else if(t.is(BStatusEnum.TYPE))
        {
            return (((BStatusEnum)v).getValue().getOrdinal() != 0 ? 1 :0);
        }
        else if(t.is(BEnum.TYPE))
        {
            return (((BEnum)v).getOrdinal() != 0 ? 1 :0);
        }
        else if(t.is(BStatusString.TYPE))
        {
            return (Integer.parseInt(((BStatusString)v).getValue()) != 0 ? 1 : 0);
        }
        else if(t.is(BString.TYPE))
        {
            return (Integer.parseInt(((BString)v).getString()) != 0 ? 1 : 0);
        }
        else
        {
            return 0;
        }
    }
    
    /**
     * No range check here; callers mask to the target width. The status numeric path truncates
     * toward zero, e.g. 3.9 gives 3. Strings must be integer text or parseInt throws; unlisted
     * types give 0.
     */
    private static final int getUnsigned(BValue v)
    {
        Type t = v.getType();
        
        if(t.is(BStatusBoolean.TYPE))
        {
            return (((BStatusBoolean)v).getValue() ? 1 : 0);
        }
        else if(t.is(BBoolean.TYPE))
        {
            return (((BBoolean)v).getBoolean() ? 1 : 0);
        }
        else if(t.is(BStatusNumeric.TYPE))
        {
            return (int)(((BStatusNumeric)v).getValue());
        }
        else if(t.is(BDouble.TYPE))
        {
            return ((BDouble)v).getInt();
        }
        else if(t.is(BStatusEnum.TYPE))
        {
            return(((BStatusEnum)v).getValue().getOrdinal());
        }
        else if(t.is(BEnum.TYPE))
        {
            return(((BEnum)v).getOrdinal());
        }
        else if(t.is(BStatusString.TYPE))
        {
            return Integer.parseInt(((BStatusString)v).getValue());
        }
        else if(t.is(BString.TYPE))
        {
            return Integer.parseInt(((BString)v).getString());
        }
        else
        {
            return 0;
        }
    }
    
    /**
     * Non-permanent write, sent at priority 8.
     */
    public N2BWriteMessage(int address, int objectType, int objectNumber, BValue writeValue)
    {
        this(address, objectType, objectNumber, writeValue, false);
    }
    
    /**
     * writeValue must not be null. Permanent writes go at priority 16, others at 8. Object numbers
     * are 1-based: 1 is sent as 0x00, and only the low byte is kept, so 257 also gives 0x00.
     */
    public N2BWriteMessage(int address, int objectType, int objectNumber, BValue writeValue, boolean permanent)
    {
        super(address, 0);
        this.objectType = objectType;
        this.objectNumber = objectNumber;
        this.writeValue = writeValue;
        this.permanent = permanent;
        
        if(permanent)
        {
            this.priority = 16;
        }
        else
        {
            this.priority = 8;
        }
        
        // a status value set to auto gets an auto message
        if(writeValue.getType().is(BStatusValue.TYPE))
        {
            if(isAuto((BStatusValue)writeValue))
            {
                // Templates are copied because the frame is patched afterwards; writing into the
                // static arrays would alter every later message.
                n2bMsg = new byte[N2B_WRITE_AUTO_MSG.length];
                System.arraycopy(N2B_WRITE_AUTO_MSG, 0, n2bMsg, 0, n2bMsg.length);
                n2bMsg[AUTO_PRIORITY_OFFSET] = (byte)this.priority;
            }
        }
        
        // otherwise build the message that fits the object type
        if(n2bMsg == null)
        {
            // Types outside 0x01-0x07 build no frame here, so the writes below depend on the auto
            // branch having filled n2bMsg.
            switch(this.objectType)
            {
                case 0x01:
                case 0x03:
                case 0x05:
                    // convert to N2 Real Message and write the Real Value to it
                    n2bMsg = new byte[N2B_WRITE_REAL_MSG.length];
                    System.arraycopy(N2B_WRITE_REAL_MSG, 0, n2bMsg, 0, n2bMsg.length);
                    n2bMsg[REAL_PRIORITY_OFFSET] = (byte)this.priority;
                    JciN2BOutputStream.writeAsnReal(n2bMsg, REAL_VALUE_OFFSET, getReal(writeValue));
                    break;
                // Binary types always yield 0 or 1, so no mask is needed.
                case 0x04:
                case 0x02:
                    // convert to N2 Unsigned Message and write the Digital Value to it
                    n2bMsg = new byte[N2B_WRITE_UNSIGNED1_MSG.length];
                    System.arraycopy(N2B_WRITE_UNSIGNED1_MSG, 0, n2bMsg, 0, n2bMsg.length);
                    n2bMsg[UNSIGNED1_PRIORITY_OFFSET] = (byte)this.priority;
                    JciN2BOutputStream.writeAsnUnsigned(n2bMsg, UNSIGNED1_VALUE_OFFSET, getBinary(writeValue));
                    break;
                case 0x06:
                    // convert to N2 two byte Unsigned Message and write the Unsigned Value to it
                    n2bMsg = new byte[N2B_WRITE_UNSIGNED2_MSG.length];
                    System.arraycopy(N2B_WRITE_UNSIGNED2_MSG, 0, n2bMsg, 0, n2bMsg.length);
                    n2bMsg[UNSIGNED2_PRIORITY_OFFSET] = (byte)this.priority;
                    JciN2BOutputStream.writeAsnUnsigned(n2bMsg, UNSIGNED2_VALUE_OFFSET, getUnsigned(writeValue) & UNSIGNED2_VALUE_MASK, UNSIGNED2_VALUE_LENGTH);
                    break;
                // Same one-byte template as the binary case, but the whole value is sent, cut to
                // its low 8 bits.
                case 0x07:
                    // convert to N2 one byte Unsigned Message and write the Unsigned Value to it
                    n2bMsg = new byte[N2B_WRITE_UNSIGNED1_MSG.length];
                    System.arraycopy(N2B_WRITE_UNSIGNED1_MSG, 0, n2bMsg, 0, n2bMsg.length);
                    n2bMsg[UNSIGNED1_PRIORITY_OFFSET] = (byte)this.priority;
                    JciN2BOutputStream.writeAsnUnsigned(n2bMsg, UNSIGNED1_VALUE_OFFSET, getUnsigned(writeValue) & UNSIGNED1_VALUE_MASK);
                    break;
            }
        }
        
        // write the Permanence Override
        if(permanent)
        {
            // Must follow the template copy, which would otherwise restore 0x00 0xA9 at these
            // indices.
            n2bMsg[20] = WRITE_PERMANENT_HIBYTE;
            n2bMsg[21] = WRITE_PERMANENT_LOBYTE;
        }
        
        // write the object type
        n2bMsg[24] = (byte) this.objectType;
        
        // write the object number
        n2bMsg[26] = (byte) (this.objectNumber - 0x01);
    }
}
