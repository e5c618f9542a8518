/*
 * Groups S91 proxy extensions that one read request can serve and polls them together on the N2
 * network's poll scheduler. Proxies are registered into myProxies, which poll updates. They are
 * subscribed separately into mySubscribedProxies, which only decides whether the group stays on
 * the scheduler. The group subscribes itself on the first readSubscribed and unsubscribes once
 * that list empties. Each poll builds one read from the first registered proxy's map data and
 * passes the response, or a failure, to every registered proxy.
 */
package com.tridium.jcin2.util;

import com.tridium.basicdriver.util.BIBasicPollable;
import com.tridium.jcin2.BJciS91Device;
import com.tridium.jcin2.messages.S91ReadBlockExtMessage;
import com.tridium.jcin2.messages.S91ReadMessage;
import com.tridium.jcin2.messages.S91ReadResponse;
import com.tridium.jcin2.messages.S91ReadSingleItemExtMessage;
import com.tridium.jcin2.messages.S91ReadSingleItemMessage;
import com.tridium.jcin2.point.BJciS91ProxyExt;

import java.util.Vector;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BJciPollGroup provides a simple way to manage mulitple proxies that might
 *  need to get read from a single read call.
 *
 */
public class BJciPollGroup extends BObject implements BIBasicPollable
{


    /**
     * Puts the subscription flag in its start state; the constructor assigns it again afterwards.
     */
    private final void initFields()
    {
      subscribed = false;
    }
   
    BJciS91Device       device;
    /**
     * Proxies that currently want data; the list's size alone decides whether the group stays on
     * the scheduler.
     */
    Vector              mySubscribedProxies;
    /**
     * Every registered proxy, subscribed or not; poll reads for all of them and updates all of
     * them.
     */
    Vector              myProxies;
    /**
     * Keeps the group from being subscribed to the scheduler more than once.
     */
    boolean             subscribed;

    public BJciPollGroup(BJciS91Device dev)
    {
        initFields();
        device = dev;
        
        mySubscribedProxies = new Vector(8);
        myProxies = new Vector(8);
        subscribed = false;
    }
    
    public void registerProxy(BJciS91ProxyExt proxy)
    {
        // Duplicates are ignored, so each proxy appears at most once and gets one update per poll.
        if (!myProxies.contains(proxy))
            myProxies.add(proxy);  
    }
    
    public void unregisterProxy(BJciS91ProxyExt proxy)
    {
        // Unsubscribes first so the group can leave the scheduler if this was the last subscribed
        // proxy; an exception there is swallowed so the removal below still runs.
        try
        {
            readUnsubscribed(proxy);        
        }
        catch(Exception e)
        {

        }         
        myProxies.remove(proxy);        
    }
    
    /**
     *  subscribe
     */
    public void readSubscribed(BJciS91ProxyExt proxy)
        throws Exception
    {
        // Adding is idempotent; the scheduler subscription happens only while subscribed is false,
        // so on the first call.
        if (!mySubscribedProxies.contains(proxy))
            mySubscribedProxies.add(proxy);
            
        if (subscribed == false)
        {
            device.getN2Network().getPollScheduler().subscribe(this);            
            subscribed = true;
        }        
    }

    /*-
     * unsubscribe - removes this group from the poll scheduler once no proxy is subscribed
     */
    public void readUnsubscribed(BJciS91ProxyExt proxy)
        throws Exception
    {
        // Removing an absent proxy changes nothing, but if the list is then empty the group is
        // still unsubscribed and the flag is cleared.
        mySubscribedProxies.remove(proxy);

        if (mySubscribedProxies.size() == 0)
        {
            device.getN2Network().getPollScheduler().unsubscribe(this);
            subscribed = false;            
        }
    }

    /**
     *  poll - all posn dependent info is in the map data for the first element in
     *         myProxies.  Skip sending message if the read cmd is unknown.
     */
    public void poll()
    {
        S91ReadMessage       msg;
        
        // firstElement throws NoSuchElementException when no proxy is registered, so poll needs at
        // least one. The whole group uses the first proxy's read command, start address and item
        // count.
        BJciS91ProxyExt firstProxy = (BJciS91ProxyExt)myProxies.firstElement();
        int startAddress = firstProxy.getMapData().getReadStartAddress();
        int cmd = firstProxy.getMapData().getReadCmd();
        int size = firstProxy.getMapData().getItemsToRead();
 
        // The three known read commands select the block-ext, single-item-ext and single-item
        // message classes, and only the block read uses size. Any other command returns before
        // sending and leaves every proxy untouched.
        if (cmd == 172)
            msg = new S91ReadBlockExtMessage(device.getAddress(), startAddress, size);
        else if (cmd == 132)
            msg = new S91ReadSingleItemExtMessage(device.getAddress(), startAddress);
        else if (cmd == 128)
            msg = new S91ReadSingleItemMessage(device.getAddress(), startAddress);
        else
            return;
            
        // Blocks until a response arrives or the network's timeout and retry count run out; the
        // result must be an S91ReadResponse or the cast throws.
        S91ReadResponse response = (S91ReadResponse)device.getN2Network().sendSync(msg,
                                                   device.getN2Network().getResponseTimeout(),
                                                   device.getN2Network().getRetryCount());

        if (response != null)
        {
            // The same response object goes to every registered proxy; on an error response, each
            // proxy instead gets readFail with the response's error.
            if (!response.isError())
                for (int i = 0; i < myProxies.size(); i++)
                    ((BJciS91ProxyExt)myProxies.get(i)).setValue(response);
            else
                for (int i = 0; i < myProxies.size(); i++)
                {
                    System.out.println("BJciS91ProxyExt readFail, error = " + response.getError());                
                    ((BJciS91ProxyExt)myProxies.get(i)).readFail(response.getError());
                }
        }
        else
        {
            // A null response fails every registered proxy with the text "Null Response".
            for (int i = 0; i < myProxies.size(); i++)
            {
                System.out.println("BJciS91ProxyExt readFail, Null Response");                  
                ((BJciS91ProxyExt)myProxies.get(i)).readFail("Null Response");            
            }
        }            
    }

    /*-
      getPollFrequency returns BPollFrequency.normal
    */
    public BPollFrequency getPollFrequency()
    {
        // The value is fixed, so every group is scheduled at the normal poll rate.
        return BPollFrequency.normal;
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BJciPollGroup.class);
   


    /**
     * Loads a class by name and returns its component type when wantClass is false; a missing
     * class becomes a NoClassDefFoundError.
     */
    static Class class$(String s, boolean wantClass)
    {
            try
            {
                    Class c = Class.forName(s);
                    if(!wantClass) c = c.getComponentType();
                    return c;
            }
            catch(ClassNotFoundException ex)
            {
                    throw new NoClassDefFoundError(ex.getMessage());
            }
    }

    static Class class$com$tridium$jcin2$util$BJciPollGroup;
}
