/*
 * Bridges tunnel client connections to a LonWorks network through the NLonComm of the BLonNetwork
 * service whose device name matches deviceName. Each connection is served in service, which reads
 * frames made of a two-byte big-endian length and a body, passes each body to processMessage and
 * writes any replies back with the same framing. Requests for the local node are answered from
 * cached status, address, domain, config and read-only tables, each filled from the device on
 * first use. Other requests go out over lonComm, and messages arriving from the network reach
 * receiveLonMessage, which copies them to every connection in the conns snapshot. startLonTunnel
 * runs when a connection is added and must find the network before anything can be forwarded;
 * stopLonTunnel runs when the last connection is removed.
 */
package com.tridium.lontunnel;

import com.tridium.lonworks.loncomm.NAppBuffer;
import com.tridium.lonworks.loncomm.NLonComm;
import com.tridium.lonworks.loncomm.RawMessage;
import com.tridium.lonworks.netmessages.NetMessages;
import com.tridium.lonworks.netmessages.QueryDomainResponse;
import com.tridium.lonworks.netmessages.QueryStatusResponse;
import com.tridium.lonworks.util.LonByteArrayUtil;
import com.tridium.lonworks.util.Neuron;
import com.tridium.lonworks.util.NmUtil;
import com.tridium.tunnel.BTunnel;
import com.tridium.tunnel.BTunnelConnection;
import com.tridium.tunnel.TunnelConst;

import java.io.IOException;
import java.util.Vector;

import javax.baja.log.Log;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.LonException;
import javax.baja.lonworks.LonListener;
import javax.baja.lonworks.LonMessage;
import javax.baja.lonworks.datatypes.BLocal;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLonTunnel is the tunnel class for LonTalk (LON).
 */
public class BLonTunnel extends BTunnel implements LonListener, TunnelConst, NetMessages
{
  /**
   * Read-only mirror of deviceName, copied from it in started and whenever deviceName changes
   * outside of decoding.
   */
  public static final Property identifier = newProperty(Flags.READONLY, "none", null);
  /**
   * Must equal the LonComm device name of a BLonNetwork service for startLonTunnel to attach; it
   * also names the log, which is cached on first use and so keeps its first name.
   */
  public static final Property deviceName = newProperty(0, "LON1", null);
  
  /** Identifier. */
  public String getIdentifier() { return getString(identifier); }  
  
  /** Identifier. */
  public void setIdentifier(String v) { setString(identifier,v,null); }
  
  /** Device Name. */
  public String getDeviceName() { return getString(deviceName); }  
  
  /** Device Name. */
  public void setDeviceName(String v) { setString(deviceName, v, null); }
  
  /**
   * @return a com.tridium.lontunnel.BLonTunnel
   */
  public Type getType()
  {
    return TYPE;
  }
  
  /**
   * Type registered for this class with the Baja type system, returned by getType.
   */
  public static final Type TYPE = Sys.loadType(BLonTunnel.class);
  
///////////////////////////////////////////////////////////////////
// VlonService constants
///////////////////////////////////////////////////////////////////
  
  private final static int ADDRESS_TABLE_LEN = 15;
  /**
   * Each address entry is 5 bytes, copied from request bytes 18 to 22, which is why storeAddress
   * needs a request of at least 23 bytes.
   */
  private final static int ADDRESS_ENTRY_LEN = 5;
  private final static int DOMAIN_TABLE_LEN = 15;
  /**
   * Bound for config reads and writes: offset + count + 1 must not exceed it.
   */
  private final static int CONFIG_TABLE_LEN = 27;
  /**
   * Size of the readOnly cache, read from the device as three 16-byte chunks.
   */
  private final static int READ_ONLY_TABLE_LEN = 48;
  /**
   * Listeners are registered for message codes 0 to 77, in addition to 125 and 127.
   */
  public static final int MAX_EXPICIT_MSG_CODE = 78;
  
///////////////////////////////////////////////////////////////////
// VlonService fields
///////////////////////////////////////////////////////////////////

  private boolean tagOutstanding[];
  /**
   * Last forwarded request whose byte 16 is 125, kept so receiveLonMessage can give the matching
   * reply that request's tag; it is cleared only after a send that returns buffers.
   */
  private byte[] lastEscapeReq; // in most cases is null
  /**
   * Set once initStatus has queried the device; until then each status call queries again.
   */
  private boolean statusInitialized;
  /**
   * Status fields reported by getStatus; state is changed locally by updateMode, and reset_cause
   * is zeroed by clearStatus.
   */
  private int reset_cause;
  private int state;
  private int version;
  private int model;
  /**
   * Address table of ADDRESS_TABLE_LEN entries, kept only in memory and never read from the
   * device.
   */
  private byte[][] adrTab;
  private boolean adrTabInitialized;
  /**
   * 15-byte domain entries: bytes 0 to 5 domain id, 6 subnet, 7 node with the high bit set, 8 id
   * length (255 after leaveDomain), 9 to 14 key.
   */
  private byte[] domain0;
  private byte[] domain1;
  private boolean domainInitialized;
  /**
   * Replaced by the array returned from Neuron.getConfigStruct, so its length may differ from
   * CONFIG_TABLE_LEN; this is why the config methods also check against config.length.
   */
  private byte[] config;
  private boolean configInitialized;
  /**
   * Local copy of READ_ONLY_TABLE_LEN bytes of device memory, filled by initReadOnly and changed
   * only by storeReadOnly.
   */
  private byte[] readOnly;
  private boolean readOnlyInitialized;
  private Log log;
  /**
   * True between a successful startLonTunnel and stopLonTunnel; it prevents listeners from being
   * registered twice.
   */
  private boolean connected;
  /**
   * Null until startLonTunnel finds the matching network; the forwarding path and every lazy init
   * use it.
   */
  private NLonComm lonComm;
  /**
   * Snapshot of the current connections. It is replaced under this object's lock on add and
   * remove, and read under the same lock in receiveLonMessage.
   */
  private BTunnelConnection[] conns;

///////////////////////////////////////////////////////////////////
// Object methods
///////////////////////////////////////////////////////////////////

  public void started() throws Exception
  {
    // changed skips the decoding context, so a deviceName loaded from storage reaches identifier
    // only through this copy.
    setIdentifier(this.getDeviceName());
    super.started();
    // Creates and caches the Log under the deviceName current at start.
    log();
  }
  
  public void stopped() throws Exception
  {
    // Closes every tunnel connection before the base class stops.
    doDisconnectAll();
    super.stopped();
  }

  /**
   * Runs per connection until it disconnects. A header read that does not return exactly 2 bytes
   * disconnects and ends the loop. Replies collected in out are written in the order they were
   * added, and null entries are skipped. A Throwable from processMessage is printed and the loop
   * goes on, so one bad frame does not end the session; a request that yields no reply writes
   * nothing.
   */
  public void service(BTunnelConnection conn) throws IOException
  {
  	log().message("service(TunnelConnection)::thread="+Thread.currentThread().getName());
  	byte[] lenHill = new byte[2];
  	// Reused for every reply; writeMessage allocates its own larger array for a reply over 298
  	// bytes.
  	byte[] outBuffer = new byte[300];
  	Vector out = new Vector(10);
  	
  	while (conn.isConnected())
  	{
  	  int read = conn.read(lenHill, 0, 2);
  		if (read != 2)
  		{
  			conn.disconnect();
  			break;
  		}

      // The length is unsigned big-endian: header bytes 0x01 0x2C give 256 + 44 = 300.
      int len = (((lenHill[0] & 0xFF) << 8) + (lenHill[1] & 0xFF));
  		
      byte[] tmp = new byte[len];
  		conn.read(tmp, 0, len);

      try { processMessage(tmp, out); } catch (Throwable t) { t.printStackTrace(); }
  		
      // Drained from the front, so replies go out in the order doProcessMessage added them.
      while (!out.isEmpty())
  		{
        byte[] msg = (byte[]) out.elementAt(0);
        out.removeElementAt(0);

        if (msg == null) continue;
  			writeMessage(outBuffer, conn, msg);
  		}
  	}
  }
  
  /**
   * Frames msg with its length in two big-endian bytes. For a 17-byte msg the header is 0x00 0x11
   * and 19 bytes are written. When b is too small, a new array is used for this call only, and the
   * caller's array keeps its size.
   */
  private final void writeMessage(byte[] b, BTunnelConnection conn, byte[] msg)
  	throws IOException
  {
    int len = msg.length;

    if (len + 2 > b.length)
      b = new byte[len + 2];

    b[0] = (byte)((len >> 8) & 0xFF);
  	b[1] = (byte)(len & 0xFF);

  	System.arraycopy(msg, 0, b, 2, len);

    conn.write(b, 0, len + 2);
  }

  /**
   * The end of any one session disconnects all connections of this tunnel.
   */
  public void sessionClosed(BTunnelConnection conn)
  {
  	this.log().message(" session closed");

  	doDisconnectAll();
  }

  public boolean supportsConcurrentConnections()
  {
  	return true;
  }

  /**
   * Refreshes the snapshot before starting the tunnel, so messages received after registration
   * reach the new connection; startLonTunnel does nothing once connected.
   */
  protected void addConnection(BTunnelConnection conn)
  {
  	super.addConnection(conn);
  	
  	synchronized(this)
  	{
  	  conns = getTunnelConnectionsArray();
  	}

    startLonTunnel();
  }

  /**
   * Listeners are dropped only when no connections remain; the snapshot is refreshed afterwards.
   */
  protected void removeConnection(BTunnelConnection conn)
  {
  	super.removeConnection(conn);

  	if (getTunnelConnectionsArray().length == 0) stopLonTunnel();

  	synchronized(this)
  	{
  	  conns = getTunnelConnectionsArray();
  	}
  }
  
  /**
   * Keeps the identifier in step with the deviceName property.
   */
  public void changed(Property property, Context context)
  {
    // During decoding, identifier is brought in line later by started.
    if (context != Context.decoding)
    {
      if (property == deviceName)
      {
        setIdentifier(getDeviceName());
      }
    }
    
    super.changed(property, context);
  }
  
///////////////////////////////////////////////////////////////////
// VlonService methods
///////////////////////////////////////////////////////////////////
  
  public boolean startLonTunnel()
  {
  	// Returns false only when the tunnel is enabled, not yet connected, and no BLonNetwork service
  	// has a LonComm device name exactly equal to deviceName. Disabled or already-connected tunnels
  	// return true without doing anything. The first matching service wins.
  	boolean conn_status = true;

  	if (getEnabled())
  	{

      if (connected != true)
      {
        BComponent[] list = Sys.getServices(BLonNetwork.TYPE);
        
        for(int i = 0; i < list.length; i++)
        {
        	BLonNetwork ln = (BLonNetwork)list[i];
        	String deviceName = ln.getLonCommConfig().getDeviceName();
        	
          if (deviceName.equals(this.getDeviceName()))
          {
        		lonComm = (NLonComm)ln.lonComm();
        		connected = true;
        		break;
          }  		
        }
        
        if (connected == true)
        {
          // RawMessage is requested so that receiveLonMessage can index raw bytes; stopLonTunnel
          // must unregister the same codes.
          lonComm.registerLonListener( this, 127, null, RawMessage.class);
        	lonComm.registerLonListener( this, 125, null, RawMessage.class);
        	for (int tag = 0; tag < MAX_EXPICIT_MSG_CODE; tag++)
       	  lonComm.registerLonListener( this, tag, null, RawMessage.class );
        }
  	    else
 	    {
          //could not connect
          return false;
        }
      }
      
    }
    return conn_status;  	
  }
  
  /**
   * Undoes every registration made by startLonTunnel and drops lonComm, so a later start looks up
   * the network again.
   */
  public void stopLonTunnel()
  {
  	if (connected != true) return;

   	lonComm.unregisterLonListener( this, 127, null);
  	lonComm.unregisterLonListener( this, 125, null);
  	
   	for (int tag = 0; tag < MAX_EXPICIT_MSG_CODE; tag++)
  	  lonComm.unregisterLonListener( this, tag, null );

  	connected = false;
  	lonComm = null;

    log().message("BLonTunnel.stopLonTunnel");
  }
  
  /**
  * called for network message received by device.
  */
  public void receiveLonMessage(LonMessage lm)
  {
    // Read once into a local, because the service thread can replace or clear lastEscapeReq while
    // this runs.
    byte[] hold = lastEscapeReq;

    try
    {
      // The raw bytes share the request layout: byte 2 holds the tag in its low 4 bits and byte 16
      // holds the message code. A non-RawMessage fails the cast and is logged below.
      byte olon[] = ((RawMessage) lm).getRawData();

      // convert Escape Reply to match request tag
      if ((olon[16] == 125) && (hold != null))
        olon[2] = (byte) ((olon[2] & 0xf0) | (hold[2] & 0xf));

      // A message with both 0x60 bits set marks its tag as outstanding, so one later client
      // response with that tag is accepted by doProcessMessage. Example: olon[2] = 0x65 sets
      // tagOutstanding[5]; when the reply tag fix above applies with hold[2] = 0x03, olon[2] first
      // becomes 0x63 and tag 3 is marked.
      if ((olon[2] & 0x60) == 0x60)
        tagOutstanding[olon[2] & 0xf] = true;

      log().trace("returning unsolicited message(" + msgToString(olon) + ')' );

      // Holding the lock that add and remove use keeps conns fixed while the same bytes go to each
      // connection; a write exception stops the loop, and later connections miss the message.
      synchronized (this)
      {
        byte[] outBuff = new byte[300];
      	for (int i = 0; i < conns.length; i++)
      	{
      	  BTunnelConnection conn = conns[i];
          writeMessage(outBuff, conn, olon);
      	}
      }
    }
    catch (Exception e)
    {
      // send an error message
      String errMsg = "Exception in VlonService.receiveLonMessage  " + e;
      log().error(errMsg);
      e.printStackTrace();
    }
  }// end receiveLonMessage
  
  /**
   * Clears all 16 outstanding-tag flags.
   */
  private final void initTagOutstanding()
  {
    for (int i = 0; i < 16; i++)
      tagOutstanding[i] = false;
  }
  
  /**
   * Adds trace logging of the request and any replies; both branches call doProcessMessage exactly
   * once.
   */
  private final boolean processMessage(byte[] request, Vector responses)
  {
    if (log().isTraceOn())
    {
    	log().trace( "*****\nVlonService.processMessage    (" + msgToString(request) + ')');

    	boolean sent = doProcessMessage(request, responses);
    
    	if (sent && log().isTraceOn())
    	{
    	  for (int i = 0; i < responses.size(); i++)
          log().trace( "returning response message   (" + msgToString((byte[])responses.elementAt(i)) + ')');
    	}
  		return sent;
    }

    return doProcessMessage(request, responses);
  }
  
  /**
   * Dispatches on the unsigned first byte. Some fixed types are answered directly. Longer messages
   * for the local node may be answered from cached tables. Anything else is sent over lonComm, and
   * the returned buffers become replies. The return value is true only when replies were added.
   */
  private final boolean doProcessMessage(byte[] request, Vector responses)
  {
    if (request.length == 0)
    {
      String info = "*** Zero length message received. ***";
      log().error(info);
      return(false);
    }

    // service type is always first byte
  
    switch(request[0] & 0xff)
    {
      // The same array object is queued, so the client gets back exactly the bytes it sent.
      case 0x50:
      case 0x60:
        // echoed back unchanged
        responses.addElement(request);
        return(true);

      case 0x70:
        return(false);

      // The reply is two bytes, 0x60 then 0x00.
      case 0x90:
      {
        byte[] resp = new byte[2];

        resp[0] = (byte) 0x60;
        responses.addElement(resp);
        return(true);
      }
      
      case 0xE0:
      {
        byte[] buff = {(byte) 0xE0, 1, (byte)0x23};
        
        responses.addElement(buff);
        return(true);
      }
      
      default:
      {
      	// when msg size is 16 or less there is nothing we support.

        if (request.length <= 16)  	
        {
          if (log().isTraceOn())
          {
            String info = "*** Ignoring local command in VlonService.terminalInput(). ***";
            log().trace(info);
            log().trace(msgToString(request));
          }
  
          return(false);
        }

        // local messages are answered here when possible.

    	if (isLocal(request))
        {
    	  // Canned replies are tried before network-management handling; either one answering
    	  // stops the message from being forwarded.
    	  if (isProcessLonMaker3(request, responses))
          { log().trace("Create response to lon maker3 message."); return(true);}

          if (isProcessNetMgmtMsg(request, responses))
          { log().trace("Create response to network management message."); return(true);}
        }

        // match the response with a request.

        int tag = request[2] & 0xF;

        // Bit 0 of byte 3 marks a response from the client. It is forwarded only when
        // receiveLonMessage left that tag outstanding, and clearing the flag rejects a second
        // response with the same tag.
        if ((request[3] & 1) == 1)
        {
          if (tagOutstanding[tag])
            tagOutstanding[tag] = false;
          else
          {
            String errMsg = "Rejected response with no outstanding request:" + msgToString(request);
            log().trace(errMsg);
            return(false);
          }
        }
  
        // Process over the network

        try
        {
          NAppBuffer buff = NAppBuffer.makeAppBuffer(request);

          NAppBuffer pbuff = null;

          // Send responses

          if (buff.isResp())
          {
            // Responses are sent to the network, and nothing is returned to the client.
            lonComm.doSendResponse(buff);
            return(false); // No response to send back
          }

          // local implicit addresses are sent explicitly

          if (buff.isLocalAddress() && buff.isImplicitAddress())
            buff.setExplicitAddress(true);

          // Remembered so the reply with code 125 can be retagged in receiveLonMessage.
          if (request[16] == 125)
            lastEscapeReq = request;

          // Send requests and normal messages

          boolean explicitAccess = buff.isExplicitAddress();

          // Tag 15 is passed through to doLonCommSendRequest; every other tag is passed as -1.
          if (buff.isRequest())
            pbuff = lonComm.doLonCommSendRequest(buff, (tag == 15) ? 15 : -1);
          else
            pbuff = lonComm.doLonCommSendNormal(buff);

          if (pbuff == null)
            return(false);

          // copy tag to each returned buffer

          NAppBuffer cbuff = pbuff;

          // Each buffer in the returned chain becomes one reply carrying the client's request tag,
          // so the client can match it.
          while (cbuff != null)
          {
            cbuff.setTag(tag);
            cbuff.setExplicitAddress(explicitAccess);
            responses.addElement(cbuff.toNetworkBytes());
            cbuff = cbuff.nextAppBuffer;
          }

          // Released only after all buffers have been converted to bytes.
          pbuff.releaseAppBuffer();
          lastEscapeReq = null;
          return(true);
        }
        catch (Exception e)
        {
          // send an error message
          String errMsg = "Exception in VlonService.terminalInput  " + e;
          log().error(errMsg);
          e.printStackTrace();
        }
      }
    }

    return( false);
  }
  
  /**
   * Answers some local messages with fixed replies, chosen by byte 16 (0x60, 0x70, 0x7D) and, for
   * 0x7D, by bytes 17 and 18. It returns false for any other combination, so isProcessNetMgmtMsg
   * is tried next.
   */
  private final boolean isProcessLonMaker3(byte[] msg, Vector responses)
  {
  	if (msg[16] == 0x60)
    {
      byte[] buff = new byte[17];
      buff[0] = (byte) 0x16;
      buff[1] = 0x0F;
      buff[2] = (byte) 0x73;
      buff[3] = 1;
      buff[4] = 1;

      // Overwrites the 0x73 set above with the request's byte 2, so the reply carries the request
      // tag.
      buff[2] = msg[2];
      responses.addElement(buff);
      return(true);
    }
  	
    if (msg[16] == 0x70)
    {
      byte[] b = new byte[17];
  
      // Copies the first 17 bytes of the request; only bytes 0 and 1 are changed.
      System.arraycopy(msg, 0, b, 0, b.length);
  
      b[0] = (byte) 0x18;
      b[1] = 0x0F;
      responses.addElement(b);
      return(true);
    }
    
    if (msg[16] != 0x7D)
      return(false);
  
    // canned replies to escape messages
    switch(msg[17])
    {
      case 1:
        if (msg[18] == 1)
        {
          byte[] buff = new byte[22];
          buff[0] = (byte) 0x16;
          buff[1] = 0x14;
          buff[2] = (byte) 0x70;
          buff[3] = 1;
          buff[4] = 6;
          buff[16] = 0x3D;
          buff[17] = 3;
          buff[18] = 1;
          buff[19] = 0x1C;
          buff[21] = 4;

          buff[2] = msg[2];
          responses.addElement(buff);
          return(true);
        }
        return(false);

      case 3:
        // These replies keep the fixed byte 2 of 0x7F instead of copying the request's tag byte.
        switch (msg[18])
        {
          case 0x07: case 0x64:
          {
            byte[] buff = new byte[17];
            buff[0] = (byte) 0x16;
            buff[1] = 0x0F;
            buff[2] = (byte) 0x7F;
            buff[3] = 1;
            buff[4] = 1;

            buff[16] = 0x3D;

            responses.addElement(buff);
            return(true);
          }
          
          case 0x0A:
          {
            byte[] buff = new byte[17];
            buff[0] = (byte) 0x16;
            buff[1] = 0x0F;
            buff[2] = (byte) 0x7F;
            buff[3] = 1;
            buff[4] = 1;
            responses.addElement(buff);
            return(true);
          }
          
          case 0x0F:
          {
            byte[] buff = new byte[31];
            buff[0] = (byte) 0x16;
            buff[1] = 0x1D;
            buff[2] = (byte) 0x7F;
            buff[3] = 1;
            buff[4] = (byte) 15;
            buff[16] = 0x3D;
            buff[17] = 0x40;
            buff[18] = 0x23;
            buff[19] = (byte) 0xF1;
            buff[20] = (byte) 0xE0;
            buff[23] = 1;
            buff[24] = 4;
            buff[27] = 0x0E;
            buff[28] = 0x1C;
            buff[29] = (byte) 0xFC;
            buff[30] = 0x04;
            responses.addElement(buff);
            return true;
          }
            
          case 0x66:
          {
            byte[] buff = new byte[37];
            buff[0] = (byte) 0x16;
            buff[1] = 0x23;
            buff[2] = (byte) 0x7F;
            buff[3] = 1;
            buff[4] = (byte) 21;
            buff[16] = 0x3D;
            buff[18] = 1;
            buff[19] = 1;

            String aa = "lon";

            // Places the three bytes of "lon", in the platform charset, at reply bytes 20 to 22.
            System.arraycopy(aa.getBytes(),0,buff,20,aa.length());

            buff[24] = (byte) 0xC4;
            buff[25] = (byte) 0x58;
            buff[26] = (byte) 0xC4;
            buff[28] = 0x11;
            buff[32] = 0x41;
            buff[36] = 0x48;

            responses.addElement(buff);
            return(true);
          }
  
          default:
            return(false);
        }
  
      default:
        return(false);
    }
  }
  
  /**
   * Queues a one-byte-payload response; for a non-local request it also queues a completion
   * message, which changes the request array in place.
   */
  private final void createResponse(byte[] request, Vector responses)
  {
    responses.addElement(createResponseMsg(request));

    if (!(isLocal(request)))
      responses.addElement(createCompletionMsg(request));
  }
  
  private final byte[] createResponseMsg(byte[] req)
  {
    return createResponseMsg(req, 1);
  }
  
  /**
   * Builds a reply header with a zeroed payload starting at byte 17. For dataLen 1: 17 bytes, byte
   * 1 = 15, byte 4 = 1. Byte 3 gets bit 0 set to mark a response. Byte 16 has its top two bits
   * cleared and 0x20 set: request code 0x51 (81) gives 0x11 | 0x20 = 0x31.
   */
  private final byte[] createResponseMsg(byte[] req, int dataLen)
  {
    byte[] outbuf = new byte[dataLen + 16];

    outbuf[0] = (byte) 0x16;
    outbuf[1] = (byte) (dataLen + 14);

    outbuf[2] = req[2];
    outbuf[3] = (byte) (req[3] | 1);
    outbuf[4] = (byte) dataLen;
    outbuf[16] =
      (byte) ((req[16] & ~0xC0) | 0x20);

    return(outbuf);
  }
  
  /**
   * Replaces bits 4 and 5 of byte 3 with 01, so 0x31 becomes 0x11.
   */
  private final byte[] createCompletionMsg(byte[] msg)
  {
    msg[0] = 0x16;
    msg[3] = (byte) ((msg[3] & ~0x30) | 0x10);
    return(msg);
  }
  
  /**
   * Dispatches local messages on the decimal code in byte 16. Listed pass-through codes return
   * false so doProcessMessage sends them to the network. Handled codes update or read a cached
   * table. Unlisted codes get a generic one-byte response so they are never forwarded.
   */
  private final boolean isProcessNetMgmtMsg(byte[] msg, Vector responses)
  {
    if (!isLocal(msg))
      return(false);

    switch(msg[16] & 0xff)
    {
      case 81:
        responses.addElement(getStatus(msg));
        return(true);

      case 83:
        clearStatus();
        createResponse(msg, responses);
        return(true);

      // passed on to the network
      case 84:
      case 97:
      case 104:
      case 114:
      case 115:
        return(false);

      case 99:
        storeDomain(msg);
        createResponse(msg, responses);
        return(true);

      case 100:
        leaveDomain(msg);
        createResponse(msg, responses);
        return(true);

      case 102:
        storeAddress(msg);
        createResponse(msg, responses);
        return(true);

      case 103:
        responses.addElement(getAddress(msg));
        return(true);

      case 106:
        responses.addElement(getDomain(msg));
        return(true);

      case 108:
        updateMode(msg);
        createResponse(msg, responses);
        return(true);
  
      case 109:
        if (msg[17] == 1)
    	{
          // A null buffer (range out of bounds) adds no reply, yet true is returned so the request
          // is not forwarded.
          byte[] buff = readReadOnly(msg);
          if (buff != null)
            responses.addElement(buff);
          return(true);
        }
  
        else if (msg[17] == 2)
        {
          byte[] buff = readConfig(msg);
          if (buff != null)
            responses.addElement(buff);
          return(true);
        }
        return(false);

      case 110:
        if (msg[17] == 1)
        {
          storeReadOnly(msg);
          // When byte 21 is 3, the store still happens but no reply is queued.
          if (msg[21] != 3)
            createResponse(msg, responses);
          return(true);
        }
  
        else if (msg[17] == 2)
        {
          storeConfig(msg);
          createResponse(msg, responses);
          return(true);
        }

      default:
        createResponse(msg, responses);
        return(true);
    }
  }
  
  /**
   * Treats a message as local when its first nibble is 2, or when byte 5 is 0 or 127.
   */
  private final boolean isLocal(byte[] msg)
  {
    boolean ret = false;

    if (((msg[0] & 0xf0) == 0x20) || 
       (msg[5] == 0) || 
       (msg[5] == (byte) (127)))
      ret = true;

    return(ret);
  }
  
  /**
   * Changes the cached state by subcode in byte 17. Subcode 0 moves 4 to 12. Subcodes 1 and 2 move
   * 12 or 140 to 4, and subcode 2 also sets reset_cause to 0x14. Subcode 3 sets state to byte 18,
   * read unsigned. Other states stay unchanged.
   */
  private final void updateMode(byte[] msg)
  {
    initStatus();

    switch(msg[17])
    {
      case 0:
        if (state == 4)
          state = 12;
        break;
      case 1:
        if (state == 12)
          state = 4;
        if (state == 140)
          state = 4;
        break;
      case 2:
        if (state == 12)
          state = 4;
        if (state == 140)
          state = 4;
        reset_cause = (byte) 0x14;
        break;
      case 3:
        state = msg[18] & 0xff;
        break;
      default:
        break;
    }
  }
  
  /**
   * The response is 32 bytes with the payload at 17 to 31; bytes 17 to 26 stay zero, and the
   * status values fill bytes 27 to 31.
   */
  private final byte[] getStatus(byte[] msg)
  {
    initStatus();

    byte[] b = createResponseMsg(msg, 16);
    b[27] = (byte) reset_cause;
    b[28] = (byte) state;
    b[29] = (byte) version;
    b[30] = 0;
    b[31] = (byte) model;

    return(b);
  }
  
  /**
   * Only reset_cause is zeroed, and the cache stays marked as initialized.
   */
  private final void clearStatus()
  {
    reset_cause = 0;
  }
  
  /**
   * State is reset to 4 before each attempt. On a LonException the flag stays false, so the next
   * status call queries the device again.
   */
  private final void initStatus()
  {
    if (this.statusInitialized)
      return;

    state = 4;

    try
    {
      QueryStatusResponse qsr = NmUtil.queryStatus(lonComm, BLocal.local, 0, false,false);
      this. reset_cause = qsr.getResetCause();
      this.version = qsr.getVersionNumber();
      this.model = qsr.getModelNumber();
    }
    catch (LonException e)
    {
      log().error("ERROR: Failed attempt to initialize status in VlonService.\n" + e);
      return;
    }
    this.statusInitialized = true;
  }
  
  /**
   * Initializes first so a later lazy init cannot overwrite the value; if the query failed, the
   * next initStatus will overwrite it.
   */
  public void setStatusVersion(int version)
  {
    initStatus();
    this.version = version;
  }
  
  public void setStatusModel(int model)
  {
    initStatus();
    this.model = model;
  }
  
  private final void initAdrTab()
  {
    if (this.adrTabInitialized)
      return;

    adrTab = new byte[ADDRESS_TABLE_LEN][];

    for (int i = 0; i < ADDRESS_TABLE_LEN; i++)
      adrTab[i] = new byte[ADDRESS_ENTRY_LEN];

    adrTabInitialized = true;
  }
  
  /**
   * The index is a signed byte, so values 128 and above are negative and rejected, as is any index
   * of 15 or more.
   */
  private final void storeAddress(byte[] msg)
  {
    initAdrTab();
    byte index = msg[17];

    if ((index < 0) || (index >= ADDRESS_TABLE_LEN) || (msg.length < 23))
      return;

    System.arraycopy(msg, 18, adrTab[index], 0, ADDRESS_ENTRY_LEN);
  }
  
  /**
   * The 6-byte payload gives a 22-byte reply with the entry at bytes 17 to 21; an out-of-range
   * index leaves those bytes zero.
   */
  private final byte[] getAddress(byte[] msg)
  {
    initAdrTab();
    byte index = msg[17];

    byte[] b =
      createResponseMsg(msg, 6);

    if ((index >= 0) && (index < ADDRESS_TABLE_LEN))
      System.arraycopy(adrTab[index], 0, b, 17, ADDRESS_ENTRY_LEN);

    return(b);
  }
  
  /**
   * If the query for entry 1 fails, domain0 stays filled, the flag stays false, and both entries
   * are queried again next time.
   */
  private final void initDomain()
  {
    if (this.domainInitialized)
      return;

    try
    {
      initDom(0, this.domain0);
      initDom(1, this.domain1);
    }
    catch (Exception e)
    {
      log().error("ERROR: Failed attempt to initialize domains in VlonService.\n" + e);
      return;
    }

    domainInitialized = true;
  }
  
  /**
   * Packs a domain query result into the 15-byte layout; the node id gets 0x80 set to match what
   * storeDomain receives.
   */
  private final void initDom(int entry, byte[] domain) throws LonException
  {
    QueryDomainResponse res =
      NmUtil.queryDomain(lonComm, BLocal.local, entry, false, false);

    System.arraycopy(res.getDomainId(), 0, domain, 0, 6);

    domain[6] = (byte) res.getSubnet();
    domain[7] = (byte) (res.getNodeId() | 0x80);
    domain[8] = (byte) res.len;
    System.arraycopy(res.getKey(), 0, domain, 9, 6);
  }
  
  /**
   * Index 0 selects domain0, and any other value selects domain1. The 15 bytes at message offsets
   * 18 to 32 replace the entry, after compareDomain logs any difference.
   */
  private final void storeDomain(byte[] msg)
  {
    initDomain();
    byte index = msg[17];

    if (index == 0)
    {
      compareDomain(index, this.domain0, msg);
      System.arraycopy(msg, 18, this.domain0, 0, 15);
    }
    else
    {
      compareDomain(index, this.domain1, msg);
      System.arraycopy(msg, 18, this.domain1, 0, 15);
    }
  }
  
  /**
   * Only logs warnings; the store goes ahead anyway. Entry bytes 6 to 8 correspond to message
   * bytes 24 to 26. Domain ids are compared byte by byte only when both lengths are equal and
   * between 1 and 6.
   */
  private final void compareDomain(int index, byte[] domain, byte[] msg)
  {
    if ((domain[6] != msg[24]) ||
        (domain[7] != msg[25]))
      log().warning(
        "Attempt to change subnet/node address for domain entry " + index +
        " from " + domain[6] + '/' +
        (domain[7] & 0x7f) + " to " +
        msg[24] + '/' +
        (msg[25] & 0x7f));

    boolean diff = false;
    int dln = domain[8] & 0xff;
    int mln = msg[26] & 0xff;
    if (dln != mln)
      diff = true;

    else if ((dln > 0) && (dln <= 6))
      for (int j = 0; j < dln; j++)
        if (domain[j] != msg[18 + j])
          diff = true;

    if (diff)
      log().warning(
        "Attempt to change domain id for domain entry " + index +
        " from {" + domainToString(domain,
                                   dln,
                                   0) +
        "} to {" + domainToString(msg,
                                  mln,
                                  18) +
        '}');
  }
  
  /**
   * Lengths outside 0 to 6, such as 255 after leaveDomain, print as "not in use".
   */
  private final String domainToString(byte[] msg, int len, int pos)
  {
    if ((len >= 0) && (len <= 6))
      return LonByteArrayUtil.toString(msg, 16, '.', len, pos);
    else return "not in use";
  }
  
  /**
   * The 15 entry bytes go to reply bytes 17 to 31; index 0 selects domain0, and any other value
   * selects domain1.
   */
  private final byte[] getDomain(byte[] msg)
  {
    initDomain();

    byte[] b = createResponseMsg(msg, 16);
    if (msg[17] == 0)
      System.arraycopy(this.domain0, 0, b, 17, 15);

    else System.arraycopy(this.domain1, 0, b, 17, 15);

    return(b);
  }
  
  /**
   * Marks the entry unused by setting its length byte to 255, and warns only when it was not
   * already 255.
   */
  private final void leaveDomain(byte[] msg)
  {
    initDomain();

    byte index = msg[17];
    byte[] domain = (index == 0) ? this.domain0 : this.domain1;

    if ((domain[8] & 0xff) != 255)
      log().warning("Attempt to leave domain " + index);

    domain[8] = (byte) 255;
  }
  
  /**
   * On failure the flag stays false and the next call retries.
   */
  private final void initConfig()
  {
    if (configInitialized)
      return;

    this.config = new byte[CONFIG_TABLE_LEN];

    try { this.config = Neuron.getConfigStruct(lonComm, BLocal.local, false, false); }
    catch (Exception e)
    {
      log().error("ERROR: Failed attempt to initialize config in VlonService.\n" + e);
      return;
    }

    configInitialized = true;
  }
  
  private final void storeConfig(byte[] msg)
  {
    initConfig();

    // The offset is big-endian in bytes 18 and 19, the count in byte 20, and the data starts at
    // byte 22.
    int offset = ((msg[18] & 0xff) << 8) + (msg[19] & 0xff);
    int count = msg[20] & 0xff;  // just 1 byte lengths

    // Example: offset 3, count 4 gives 3 + 4 + 1 = 8, within 27; the message needs at least 26
    // bytes, and bytes 22 to 25 go to config[3..6]. Offset 23, count 4 gives 28 and is rejected.
    if (((offset + count + 1) > CONFIG_TABLE_LEN) || (msg.length < 22 + count)
        || ((offset + count) > this.config.length))
      return;

    System.arraycopy(msg,22,this.config,offset, count);
  }
  
  private final byte[] readConfig(byte[] msg)
  {
    initConfig();

    int offset = ((msg[18] & 0xff) << 8) + (msg[19] & 0xff);
    int count = msg[20] & 0xff;  // just 1 byte lengths

    if (((offset + count + 1) > CONFIG_TABLE_LEN) || ((offset + count) > this.config.length))
      return(null);

    // Payload is count + 1 bytes; the data fills bytes 17 onward, and the last payload byte stays
    // zero.
    byte[] b = createResponseMsg(msg, count + 1);
    System.arraycopy(this.config, offset, b, 17, count);

    return(b);
  }
  
  /**
   * Reads READ_ONLY_TABLE_LEN bytes from the device starting at address 0, at most 16 per call: 48
   * bytes become reads at 0, 16 and 32.
   */
  private final void initReadOnly()
  {
    if (this.readOnlyInitialized)
      return;

    this.readOnly = new byte[READ_ONLY_TABLE_LEN];

    try
    {
      BLocal device = BLocal.local;
      int len = READ_ONLY_TABLE_LEN;
      int i = 0;
      int bytes = 16;

      // read the table in chunks of at most 16 bytes
      while (i < len)
      {
        if (bytes > (len - i))
          bytes = len - i;

        byte[] b = Neuron.readMemory(lonComm, 1, device, i, bytes, false, false);

        System.arraycopy(b, 0, this.readOnly, i, bytes);
        i += bytes;
      }
    }
    catch (Exception e)
    {
      log().error("ERROR: Failed attempt to initialize readOnly in VlonService.\n" + e);
      return;
    }

    readOnlyInitialized = true;
  }
  
  private final void storeReadOnly(byte[] msg)
  {
    initReadOnly();

    int offset = ((msg[18] & 0xff) << 8) + (msg[19] & 0xff);
    int count = msg[20] & 0xff;  // just 1 byte lengths

    // Uses the same bounds rule and layout as storeConfig, against READ_ONLY_TABLE_LEN only.
    if (((offset + count + 1) > READ_ONLY_TABLE_LEN) || (msg.length < 22 + count))
      return;

    System.arraycopy(msg, 22, this.readOnly, offset, count);
  }
  
  private final byte[] readReadOnly(byte[] msg)
  {
    initReadOnly();

    int offset = ((msg[18] & 0xff) << 8) + (msg[19] & 0xff);
    int count = msg[20] & 0xff;  // just 1 byte lengths

    // Same bound as storeReadOnly; a failing range returns null, and no reply is sent.
    if (((offset + count + 1) > READ_ONLY_TABLE_LEN))
      return(null);

    byte[] b = createResponseMsg(msg, count + 1);
    System.arraycopy(this.readOnly, offset, b, 17, count);

    return(b);
  }

///////////////////////////////////////////////////////////////////
// Debugging
///////////////////////////////////////////////////////////////////

  public String msgToString(byte[] msg)
  {
    // Prints each byte as two hex digits followed by a space, with an extra space before bytes 2,
    // 5 and 16: {0x16, 0x0F, 0x7F} gives "16 0f  7f ".
    if (msg.length == 0) return "";

    int len = msg.length;
    StringBuffer s = new StringBuffer();

    if (len > msg.length)
      len = msg.length;

    if (len == 0) return "";

    for (int i = 0; i < len; i++) 
    {
      if (i == 2 || i == 5 || i== 16)
        s.append(' ');

      if ((msg[i] & 0xff) < 16)
        s.append('0');

      s.append(Integer.toString(msg[i] & 0xff, 16)).append(' ');
    }
    return s.toString();
  }

  public Log log()
  {
    // The name is taken from deviceName on first use only.
    if (log == null) log = Log.getLog("v" + getDeviceName().toLowerCase());
    return log;
  }

  private final void initFields()
  {
    // Indexed by the 4-bit tag from byte 2, so 16 entries cover every tag.
    tagOutstanding = new boolean[16];
    lastEscapeReq = null; // in most cases is null
    statusInitialized = false;
    adrTabInitialized = false;
    domain0 = new byte[15];
    domain1 = new byte[15];
    domainInitialized = false;
    configInitialized = false;
    readOnlyInitialized = false;
    log = null;
    connected = false;
    lonComm = null;
    conns = null;
  }
  
  public BLonTunnel()
  {
    // All state starts empty; the tables load lazily once lonComm is set by startLonTunnel.
    initFields();
  }

}
