package com.tridium.jcin2.messages;

public class N2OPingResponse extends JciN2OResponse
{
    public boolean isCOS()
    {
        return cos;
    }

    /**
     * A reply with one byte or none left unread reports no change of state.
     */
    public N2OPingResponse(JciN2ReceivedMessage msg)
    {
        super(msg);

        // more than one byte left in the response means a change of state
        if (in.available() > 1)
        {
            cos = true;
        } else
        {
            cos = false;
        }
    }

    private boolean cos;
}
