/*
 * Identify request sent to one N2 address with two fixed codes; it defines no writeBytes of its
 * own, and getResponse wraps any reply as an N2OIdentifyResponse.
 */
package com.tridium.jcin2.messages;

public class N2OIdentifyMessage extends JciN2OMessage
{
    JciN2Response getResponse(JciN2ReceivedMessage msg)
    {
        return new N2OIdentifyResponse(msg);
    }    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        
        sb.append("N2 Identify (").append(address);
        sb.append(')');
        
        return sb.toString();            
    }
    public N2OIdentifyMessage(int address)
    {
        super(address, 0x0F,0x00);
    }

}
