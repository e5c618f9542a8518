/*
 * Builds the request that releases an override on one point; its payload is only the object type
 * and the object number less one, with no value.
 */
package com.tridium.jcin2.messages;

public class N2OOverrideRelease extends JciN2OMessage
{
    void writeBytes(JciN2OutputStream b)
    {
        b.writeByte(objectType);
        b.writeByte(objectNumber-1);

    }
    public String toString()
    {
        return new StringBuffer("N2O Release (").append(address).append(") ").append(objectType).append(':').append(objectNumber).toString();
    }

    public N2OOverrideRelease(int address, int objectType, int objectNumber)
    {
        super(address, 0x07, 0x03);
        this.objectType = objectType;
        this.objectNumber = objectNumber;
    }   
    
    private int objectType;
    private int objectNumber;
}
