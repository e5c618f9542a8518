/*
 * Reply object that N2BWriteMessage.getResponse builds from the received message.
 */
package com.tridium.jcin2.messages;

public class N2BWriteResponse extends JciN2BResponse
{
    public N2BWriteResponse(JciN2ReceivedMessage msg)
    {
        super(msg);
    }
}
