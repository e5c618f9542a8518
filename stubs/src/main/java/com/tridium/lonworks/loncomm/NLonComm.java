// Stand-in for the host LonWorks driver's comm: the link to the network's LON interface, a TCP connection to the address set by baja.lon.<deviceName> (127.0.0.1:<port>) carrying frames as a 2-byte big-endian length and the frame.
package com.tridium.lonworks.loncomm;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

import javax.baja.log.Log;
import javax.baja.lonworks.LonException;
import javax.baja.lonworks.LonListener;
import javax.baja.lonworks.LonMessage;

/**
 * A message sent gets a tag, then the responses and the completion event the
 * interface returns with that tag are chained behind each other and handed
 * back. Any other frame received goes to the listeners registered for its
 * message code.
 */
public class NLonComm
{
  public NLonComm(String deviceName) { this.deviceName = deviceName; }

  public void registerLonListener(LonListener listener, int code, Object address, Class msgClass)
  {
    synchronized (listeners) { listeners.add(new Object[] { listener, Integer.valueOf(code), msgClass }); }
    try { open(); } catch (LonException e) { log.warning(e.getMessage()); }
  }

  public void unregisterLonListener(LonListener listener, int code, Object address)
  {
    synchronized (listeners) { listeners.removeIf(r -> r[0] == listener && ((Integer)r[1]).intValue() == code); }
  }

  /** Sends a request; returns its responses and then its completion event. */
  public NAppBuffer doLonCommSendRequest(NAppBuffer request, int tag) throws LonException { return transact(request, tag); }

  /** Sends a message; returns its completion event. */
  public NAppBuffer doLonCommSendNormal(NAppBuffer msg) throws LonException { return transact(msg, -1); }

  /** Sends the response to a request received from the network. */
  public void doSendResponse(NAppBuffer response) throws LonException { write(response.data); }

  private NAppBuffer transact(NAppBuffer msg, int tag) throws LonException
  {
    byte[] frame = msg.toNetworkBytes();
    Transaction t = new Transaction();
    synchronized (pending)
    {
      if (tag < 0) { tag = nextTag; nextTag = (nextTag + 1) % 15; }
      frame[2] = (byte)((frame[2] & 0xF0) | tag);
      pending[tag] = t;
    }
    try
    {
      write(frame);
      synchronized (t)
      {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!t.done && System.currentTimeMillis() < end) t.wait(Math.max(1, end - System.currentTimeMillis()));
      }
    }
    catch (InterruptedException e) { }
    finally
    {
      synchronized (pending) { if (pending[tag] == t) pending[tag] = null; }
    }
    if (!t.done) throw new LonException(deviceName + ": no completion for tag " + tag + " in " + TIMEOUT + "ms");
    return t.first;
  }

  private void dispatch(byte[] frame)
  {
    boolean resp = (frame[3] & 0x01) != 0, completion = !resp && (frame[3] & 0x30) != 0;
    if (resp || completion)
    {
      Transaction t;
      synchronized (pending) { t = pending[frame[2] & 0x0F]; }
      if (t != null) { t.add(NAppBuffer.makeAppBuffer(frame), completion); return; }
    }
    if (frame.length <= 16) return;
    ArrayList<Object[]> regs;
    synchronized (listeners) { regs = new ArrayList<>(listeners); }
    for (Object[] r : regs)
    {
      if (((Integer)r[1]).intValue() != (frame[16] & 0xFF)) continue;
      try { ((LonListener)r[0]).receiveLonMessage((LonMessage)((Class)r[2]).getConstructor(byte[].class).newInstance(frame)); }
      catch (Exception e) { log.error(deviceName + ": cannot deliver message", e); }
    }
  }

  private synchronized void open() throws LonException
  {
    if (socket != null && !socket.isClosed()) return;
    String address = System.getProperty("baja.lon." + deviceName);
    if (address == null) throw new LonException("no LON interface " + deviceName + " (set baja.lon." + deviceName + "=127.0.0.1:<port>)");
    try
    {
      int colon = address.lastIndexOf(':');
      final Socket s = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
      final DataInputStream din = new DataInputStream(s.getInputStream());
      out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
      socket = s;
      Thread receiver = new Thread("LonComm:" + deviceName)
      {
        public void run()
        {
          try
          {
            while (true)
            {
              byte[] frame = new byte[din.readUnsignedShort()];
              din.readFully(frame);
              dispatch(frame);
            }
          }
          catch (IOException e) { try { s.close(); } catch (IOException x) { } }
        }
      };
      receiver.setDaemon(true);
      receiver.start();
    }
    catch (IOException | RuntimeException e)
    {
      throw new LonException(deviceName + ": cannot reach " + address + ": " + e.getMessage());
    }
  }

  private void write(byte[] frame) throws LonException
  {
    open();
    synchronized (this)
    {
      try
      {
        out.writeShort(frame.length);
        out.write(frame);
        out.flush();
      }
      catch (IOException e)
      {
        try { socket.close(); } catch (IOException x) { }
        throw new LonException(deviceName + ": " + e.getMessage());
      }
    }
  }

  static class Transaction
  {
    synchronized void add(NAppBuffer b, boolean completion)
    {
      if (first == null) first = b; else last.nextAppBuffer = b;
      last = b;
      done = completion;
      notifyAll();
    }

    NAppBuffer first, last;
    boolean done;
  }

  private static final int TIMEOUT = 5000;
  private static final Log log = Log.getLog("lonComm");

  private final String deviceName;
  private final ArrayList<Object[]> listeners = new ArrayList<>();
  private final Transaction[] pending = new Transaction[16];
  private int nextTag;
  private Socket socket;
  private DataOutputStream out;
}
