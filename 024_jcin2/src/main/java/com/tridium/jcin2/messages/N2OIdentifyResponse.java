/*
 * Reply to an identify request, adding nothing beyond the JciN2OResponse constructor.
 */
package com.tridium.jcin2.messages;

public class N2OIdentifyResponse extends JciN2OResponse
{
    public N2OIdentifyResponse(JciN2ReceivedMessage msg)
    {
        super(msg);
    }
}
