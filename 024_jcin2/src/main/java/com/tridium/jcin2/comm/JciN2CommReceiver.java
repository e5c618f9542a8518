/*
 * Frames incoming N2 serial bytes into messages. receive() reads the input stream one byte at a
 * time through a two-state machine: it discards bytes until an 'A' or 'N' arrives, then collects
 * every byte up to and including a carriage return. Each byte goes into two buffers. The contents
 * of rcv become the returned JciN2ReceivedMessage, and alt is hex-dumped by toDebugString for the
 * trace log. The state and both buffers are fields reset at the start of each receive() call, so
 * one call returns one complete frame.
 */
package com.tridium.jcin2.comm;

import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.jcin2.messages.JciN2ReceivedMessage;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.log.Log;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.ByteBuffer;

/**
 *
 * JciN2 Comm Message Receiver
 *
 */
public class JciN2CommReceiver extends CommReceiver
{
   /**
    * IDLE waits for a start byte, and READ collects bytes until the terminating carriage return.
    */
   private static final int IDLE = 0;
   private static final int READ = 1;


   protected ReceivedMessage receive() throws Exception
   {
      boolean read_message = false;
      // Resetting here drops any partial frame left by an earlier call that ended in an exception.
      state = IDLE;
      rcv.reset();
      alt.reset();
      while (!read_message)
      {
         boolean hasNext;
         // read() returns -1 at end of stream; that case is skipped and the loop reads again
         // instead of returning.
         int ch = getInputStream().read();
         if (ch == -1)
         {
            hasNext = false;
         }
         else
         {
            hasNext = true;
         }
         // Masking keeps the low eight bits, so a real byte is 0..255; the -1 case becomes 255 but
         // is discarded just below.
         ch &= 255;
         if (hasNext == false)
         {
            continue;
         }
         switch (state)
         {
            case IDLE:
               // Skip characters until an N2 message start character
               if ((ch != 'A') && (ch != 'N'))
               {
                  continue;
               }
               // The start byte is kept, so the wire bytes "xxN01\r" yield the frame "N01\r" with
               // length 4.
               state = READ;
               rcv.write(ch);
               alt.writeByte(ch);
               break;

            case READ:
               rcv.write(ch);
               alt.write(ch);
               // The carriage return is stored before the frame ends, so it is part of the
               // returned bytes.
               if (ch == '\r')
               {
                  state = IDLE;
                  read_message = true;
               }
               break;

            // Only reached if state holds a value other than IDLE or READ.
            default:
               int stateNum = state;
               state = IDLE;
               throw new IllegalStateException("Invalid N2 Comm Receiver state:" + stateNum);
         }
      }
      // The hex dump string is built for every frame before trace is called.
      getN2Log().trace("COMM ReceivedMessage = " + toDebugString());
      // Only the first getLength() bytes of rcv make up the message.
      return new JciN2ReceivedMessage(rcv.getBytes(), rcv.getLength());
   }

   /**
    * Returns the cached Log, fetching it by name through Log.getLog only when none is cached or
    * the cached one has a different name.
    */
   public Log getN2Log()
   {
      String name = "jcin2.ReceivedMessage";
      if ((n2log != null) && (name.equals(n2log.getLogName()))) {
            return n2log;
      }
      n2log = Log.getLog(name);
      return n2log;
   }

   /**
    * Produces a header and a hex dump of alt, which holds the same bytes as rcv for the latest
    * frame.
    */
   public String toDebugString()
   {
      StringBuffer msg = new StringBuffer("N2 ALT Rx: ");
      StringWriter sw = new StringWriter();
      ByteArrayUtil.hexDump(new PrintWriter(sw), alt.getBytes(), 0, alt.getLength());
      msg.append("\n").append(sw.toString());
      return msg.toString();
   }


   private ByteBuffer rcv;
   private Log        n2log;
   /**
    * Mirrors rcv byte for byte during a frame; toDebugString dumps it.
    */
   public  ByteBuffer alt;
   private int        state;

   /**
    * Called from the constructor; both buffers are reused for every frame.
    */
   private final void initialize()
   {
      state = IDLE;
      rcv = new ByteBuffer(256);
      alt   = new ByteBuffer(256);  // Copy of the received message for debug dumps
   }

   public JciN2CommReceiver()
   {
      initialize();
   }
}
