package com.tridium.jcin2.messages;

import javax.baja.sys.BAbsTime;
import javax.baja.util.TextUtil;

/**
 * Dx9100WriteTimeMessage is S91 write char message 
 * for the DX9100 System91 devices
 *
 *
 */
public class Dx9100WriteTimeMessage
  extends S91ReadMessage
{
  /** data type of write point **/
  private static final int WRITE_N = 0;
  private static final int WRITE_B = 1;
  private static final int WRITE_W = 2;
  private static final int WRITE_L = 4;
  
  /** Stream for building the message **/ 
  protected JciS91OutputStream s91out;

  /** byte array of complete message (header+data) **/
  private byte[] byteMsg;

  /** time written to the device **/
  private BAbsTime aTime = BAbsTime.make();

  
  public Dx9100WriteTimeMessage(int address)
  {
    super(address);
  }  
//////////////////////////////////////////////////////////////////////////
// Accessors
//////////////////////////////////////////////////////////////////////////

  /**
   * Byte array representation of this message
   */
  public byte[] toBytes()
  {
    // The bytes are built once and cached. aTime is fixed when the object is created, so later
    // calls return the same time.
    if (byteMsg == null)
    {
      s91out = JciS91OutputStream.make();
      s91out.writeByte(address);
      s91out.writeByte(216);
      s91out.writeByte(1);
      s91out.writeByte(0x00);
      // Each following time field is two decimal digits, with the tens digit in the high nibble.
      // Hour 23 becomes 0x23 and minute 5 becomes 0x05. The year goes out as century, then
      // year-in-century.
      s91out.writeByte(7);
      
      // Centuries*10 + Centuries
      s91out.writeByte((aTime.getYear()/100/10 << 4)
                        |(aTime.getYear()/100 % 10));
      
      // Year*10 + year
      s91out.writeByte((aTime.getYear()%100/10 << 4)
          |(aTime.getYear()%100 % 10));    
      
      // Month*10 + month
      s91out.writeByte((aTime.getMonth().getMonthOfYear() / 10 << 4)
                        | (aTime.getMonth().getMonthOfYear() % 10));      
      
      // DayOfMonth*10 + DayOfMonth
      s91out.writeByte((aTime.getDay() / 10 << 4)
          | (aTime.getDay() % 10));          
     
      // DayOfWeek*10 + DayOfWeek, Monday 1 to Sunday 7 as the TC9100 time sync sends it
      int weekday = aTime.getWeekday().getOrdinal() == 0 ? 7 : aTime.getWeekday().getOrdinal();
      s91out.writeByte((weekday / 10 << 4) | (weekday % 10));
   
      // Hour*10 + Hour
      s91out.writeByte((aTime.getHour() / 10 << 4)
          | (aTime.getHour() % 10));
      
      // Minute*10 + Minute
      s91out.writeByte((aTime.getMinute() / 10 << 4)
          | (aTime.getMinute() % 10));   
      
      // Second*10 + Second
      s91out.writeByte((aTime.getSecond() / 10 << 4)
          | (aTime.getSecond() % 10));         
            
   
      // The blocksum follows the eight time bytes. sumcheck() then yields the finished array that
      // is cached in byteMsg.
      s91out.writeBlocksum();      		

      byteMsg = s91out.sumcheck();
    }
    
    return byteMsg;
  }  

  /**
   * Write a single character for s91 message
   */
  public void writeChar(int data)
  {
    // s91out is created only inside toBytes(), so these writers need toBytes() to have run first.
    s91out.writeChar(data);
  }

  
  /**
   * Write a single byte for s91 message
   */
  public void writeByte(int data)
  {
    s91out.writeByte(data);
  }

  /**
   * Write an int.
   *
   * @param data is int value written.
   */
  public void writeInt(int data)
  {
    s91out.writeInt(data);
  }
  
  /**
   * Write a long.
   *
   * @param data is long value written.
   */
  public void writeLong(int data)
  {
    s91out.writeLong(data);
  }
  
  /**
   * Write a float.
   *
   * @param data is float value written.
   */
  public void writeFloat(double data)
  {
    s91out.writeFloat(data);
  }


  /**
   * Construct a string representation of this message
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(" \ndevice   :").append(address);
    sb.append(" \ntime      :").append(aTime);
    sb.append(" \n");
    
    return sb.toString();
  }
  
  /**
   * This builds the bytes if needed, and renders each byte through byteToChar with '.' as the
   * fallback character.
   */
  public String toDebugString()
  {
    StringBuffer sb = new StringBuffer("Dx9100WriteTimeMessage:");
    byte[] bArry = toBytes();
    
    for(int i = 0; i < bArry.length; i++)
    {
      sb.append(TextUtil.byteToChar(bArry[i] & 0xff, '.'));
    }

    return sb.toString();
  }
}
