/*
 * Read request for one attribute of a point. The object type goes to the base message as its
 * second code, while writeBytes sends only the object number less one and the attribute.
 */
package com.tridium.jcin2.messages;

public class N2OReadMessage
    extends JciN2OMessage
{   
    void writeBytes(JciN2OutputStream b)
    {
        // Object 1 goes out as 0. The type is not repeated here because the constructor already
        // passed it up.
        b.writeByte(objectNumber-1);
        b.writeByte(attribute);    
    }

    JciN2Response getResponse(JciN2ReceivedMessage msg)
    {
        return new N2OReadResponse(msg);
    }

    public String toString()
    {        
        return new StringBuffer("N2O Read, addr: ").append(address)
            .append(", npt: ").append(objectType)
            .append(", npa: ").append(objectNumber)
            .append(", attr: ").append(attribute)
            .toString();
    }

    public N2OReadMessage(int address, int objectType, int objectNumber, int attribute)
    {
        super(address, 0x01, objectType);
        this.objectType = objectType;
        this.objectNumber = objectNumber;
        this.attribute = attribute;
    }  
    private int objectType;
    private int objectNumber;
    private int attribute;
}
