/*
 * Reply to N2OReadMessage, adding nothing beyond the JciN2OResponse constructor.
 */
package com.tridium.jcin2.messages;

public class N2OReadResponse extends JciN2OResponse
{
    public N2OReadResponse(JciN2ReceivedMessage msg)
    {
        super(msg);
    }
}
