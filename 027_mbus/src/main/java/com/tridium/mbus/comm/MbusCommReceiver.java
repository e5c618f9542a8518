package com.tridium.mbus.comm;

import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.mbus.messages.MbusReceivedMessage;
import com.tridium.mbus.utils.MbusCrcGenerator;
import com.tridium.mbus.utils.MbusToolkit;

import java.net.SocketException;

/**
* MbusCommReceiver
*
* Reads M-Bus frames from the comm input stream.
*/
public final class MbusCommReceiver extends CommReceiver
{
  ///////////////////////////////////////////////////////////////////
  // CommReceiver overrides
  ///////////////////////////////////////////////////////////////////

  /**
  Reads one frame. On a socket error the socket is reopened after a delay.
  **/

  protected final ReceivedMessage receive()
    throws Exception
  {
      int b = 0;
      int len = 0;
      boolean lframe = false;
      // set once the complete frame has been read
      boolean responseExpected = false;
      boolean firstByte = true;
      // 4 keeps the loop reading a long frame until its length byte, the second byte, replaces
      // this value.
      int tempLen = 4;
      // A long frame is at most 255 + 6 = 261 bytes, so 300 slots always hold it.
      final int maxSlots = 300;
      int[] responseMsg = new int[maxSlots];
      MbusReceivedMessage mbusMsg = null;
      boolean traceOn = MbusToolkit.isTraceOn();

      try
      {
        while (!responseExpected)
        {
          b = getInputStream().read();

          boolean gotByte = (b != -1);
          // On a socket -1 means the peer closed the stream, so the socket is reopened as on any
          // other socket error. A serial port gives -1 when its read times out.
          if (!gotByte && getComm() instanceof MbusSocketComm)
            throw new SocketException("end of stream");
          // Masked only after the end-of-stream test, since -1 masked would look like 0xff.
          b = b & 0xff;

          // On -1 nothing is stored and the loop reads again.
          if (gotByte)
          {
            if (mbusMsg == null)
              mbusMsg = new MbusReceivedMessage();

            // Examine the byte to determine the length to process
            if (firstByte)
            {
              firstByte = false;
              if (b == 0xe5)  // SINGLE CHARACTER
              {
                tempLen = 1;
                responseExpected = true;
                mbusMsg.setSuccessfulResponse(true);
              }
              else if (b == 0x10)   // SHORT FRAME
              {
                tempLen = 5;
              }
              else if (b == 0x68)  // LONG FRAME
              {
                lframe = true;
              }
              else     // Illegal Non-zero byte
              {
                // Any other first byte ends the read at once, and setSuccessfulResponse is not
                // called for it.
                tempLen = 1;
                responseExpected = true;
              }
            }
            else
            {
              if (lframe) // this is the length byte of a long frame
              {
                // Example: a length byte of 3 gives 3 + 6 = 9 bytes in all.
                lframe = false;
                // The whole frame is the length byte value plus 6 framing bytes.
                tempLen = b + 6;
              }
            }
            responseMsg[len] = b;
            len++;
         }

         if (len >= tempLen)
           responseExpected = true;
       }

       byte[] temp = new byte[len];
       for (int i = 0; i < temp.length; i ++)
       {
         temp[i] = (byte)(responseMsg[i] & 0xFF);
       }
       mbusMsg.setBytes(temp);

       // Check CRC and set successful response only if CRC OK
       if (tempLen > 4)
       {
         // Short and long frames both end in checksum then stop byte, so the checksum sits at
         // length-2. Single bytes skip this check.
         byte[] source =  mbusMsg.getBytes();
         byte inputChecksum = source[source.length-2];
         byte correctChecksum = MbusCrcGenerator.mBus(mbusMsg.getBytes());
         if (inputChecksum == correctChecksum) // Block checksum
         {
           mbusMsg.setSuccessfulResponse(true);
         }
         else
         {
           mbusMsg.setSuccessfulResponse(false);
           if (traceOn)
           {
             MbusToolkit.trace("Input Chksum= " +  inputChecksum + " Should be= " + correctChecksum);
             for (int i = 0; (i < mbusMsg.getLength()); i ++)
             {
               MbusToolkit.trace("index = " + i  + " value = " + source[i]);
             }
           }
         }
       }
     }
     catch(SocketException e)
     {
       try
       {
         // Waits 5 s so a dead peer is not redialled in a tight loop. If the receiver was stopped
         // in the meantime, no reopen is made.
         Thread.sleep(5000);
         if (isAlive())
         {
           ((MbusSocketComm) getComm()).onReceiveError(e);
         }
       }
       catch(InterruptedException ie) {}
     } // catch ends

     // After a socket error this holds whatever was read so far, or null if no byte arrived.
     return mbusMsg;
  }
}
