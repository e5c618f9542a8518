/*
 * Records one connection from a source block index and attribute number to a destination block
 * index and attribute number. It can test whether a given block and attribute pair is this
 * connection's source or its destination. The no-argument constructor sets all four values to -1
 * by way of the four-argument one.
 */
package com.rennovio.jciCoreParser.util;

import javax.baja.xml.XElem;

public class PCTConnectionStruct
{
    private int sourceBlockIndex;
    private int sourceAttribute;
    private int destinationBlockIndex;
    private int destinationAttribute;
    
    public void setSourceBlockIndex(int sourceBlockIndex) {
        this.sourceBlockIndex = sourceBlockIndex;
    }
    public int getSourceBlockIndex() {
        return sourceBlockIndex;
    }
    public void setSourceAttribute(int sourceAttribute) {
        this.sourceAttribute = sourceAttribute;
    }
    public int getSourceAttribute() {
        return sourceAttribute;
    }
    public void setDestinationBlockIndex(int destinationBlockIndex) {
        this.destinationBlockIndex = destinationBlockIndex;
    }
    public int getDestinationBlockIndex() {
        return destinationBlockIndex;
    }
    public void setDestinationAttribute(int destinationAttribute) {
        this.destinationAttribute = destinationAttribute;
    }
    public int getDestinationAttribute()
    {
        return destinationAttribute;
    }
    /**
     * True only when both numbers match; for a connection from (2, 5) to (7, 1), compareSource(2,
     * 5) is true and compareSource(2, 1) is false.
     */
    public boolean compareSource( int blockIndex, int attrnum )
    {
        boolean result = false;
        if( (sourceBlockIndex == blockIndex) && (sourceAttribute == attrnum) )
        {
            result = true;
        }
        return result;
    }
    public boolean compareDestination( int blockIndex, int attrnum )
    {
        boolean result = false;
        if( (destinationBlockIndex == blockIndex) && (destinationAttribute == attrnum) )
        {
            result = true;
        }
        return result;
    }
    public PCTConnectionStruct()
    {
        this( -1, -1, -1, -1);
    }
    /**
     * Arguments come in the order source block, source attribute, destination block, destination
     * attribute, and each is stored through its setter.
     */
    public PCTConnectionStruct( int sbi, int sa, int dbi, int da )
    {
        setSourceBlockIndex( sbi );
        setSourceAttribute( sa );
        setDestinationBlockIndex( dbi );
        setDestinationAttribute( da );
    }
    public PCTConnectionStruct( XElem parentelement )
    {
        
    }
    
}
