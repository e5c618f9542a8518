/*
 * Maps one BACnet object id and property, both held as strings, to an N2 region and point address.
 * The no-argument constructor leaves both strings null and both N2 numbers at -1. That keeps an
 * unset mapping apart from one at region or address 0.
 */
package com.rennovio.jciCoreParser.util;

public class PCTN2MappingInfo
{
    private String      BACoid;
    private String      BACnetProperty;
    private int         N2Region;
    private int         N2PtAddress;
    
    public String getBACoid() {
        return BACoid;
    }
    public void setBACoid(String BACoid) {
        this.BACoid = BACoid;
    }
    public String getBACnetProperty() {
        return BACnetProperty;
    }
    public void setBACnetProperty(String BACnetProperty) {
        this.BACnetProperty = BACnetProperty;
    }
    public int getN2Region() {
        return N2Region;
    }
    public void setN2Region(int N2Region) {
        this.N2Region = N2Region;
    }
    public int getN2PtAddress() {
        return N2PtAddress;
    }
    public void setN2PtAddress(int N2PtAddress) {
        this.N2PtAddress = N2PtAddress;
    }
    public PCTN2MappingInfo()
    {
        this( null, null, -1,-1 );
    }
    public PCTN2MappingInfo( String BACoid, String BACnetProperty, int N2Region, int N2PtAddress )
    {
        this.BACoid = BACoid;
        this.BACnetProperty = BACnetProperty;
        this.N2Region = N2Region;
        this.N2PtAddress = N2PtAddress;
    }
}
