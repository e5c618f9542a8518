/*
 * Ping request to one N2 address whose second code is 0x04, or 0x05 when guaranteed. The flag is
 * kept only for toString, and replies become N2OPingResponse.
 */
package com.tridium.jcin2.messages;

public class N2OPingMessage extends JciN2OMessage
{
    public N2OPingMessage(int address, boolean guaranteed)
    {
        super(address, 0, 0x04 + (guaranteed ? 0x01 : 0x00));

        ack = guaranteed;
    }

    JciN2Response getResponse(JciN2ReceivedMessage msg)
    {
        return new N2OPingResponse(msg);
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("N2 Ping (").append(address);
        sb.append(ack ? ", ack)" : ", no ack)");

        return sb.toString();
    }

    private boolean ack;
}
