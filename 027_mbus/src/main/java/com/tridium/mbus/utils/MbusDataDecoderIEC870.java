/*
 * Converts M-Bus data values between arrays that hold one unsigned byte per int and status values
 * (BStatusNumeric and BStatusString). decode sizes a field from its type code, checks that it fits
 * in the array and reads it, or builds a placeholder when the data is flagged absent. It returns
 * the value in a ValueData with the index just past the field, so a caller can step through a
 * record by passing each returned index into the next call. encode packs a status value into a
 * byte array for a command code ordinal, low byte first, which is the order decode reads by
 * default. mode2Swap reverses a field in place first when decode is asked to.
 */
package com.tridium.mbus.utils;

import com.tridium.mbus.enums.BMbusCommandCodes;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;

public final class MbusDataDecoderIEC870
{

  //////////////////////////////////
//Inner Class
//////////////////////////////////
  public static class ValueData
  {
    /**
     * Returns the index of the first byte after the decoded field, which is the start index plus
     * the size decode chose for the type code. It advances by that size even when the field was
     * out of bounds or flagged DDR.
     */
    public int getIndex()
    {
      return newIndex;
    }

    /**
     * Returns the decoded value. decode always passes a non-null value here, and a fault status
     * marks out-of-bounds data, unsupported types, unknown codes and unhandled string prefixes.
     */
    public BStatusValue getValue()
    {
      return value;
    }

    /**
     * Clears both fields. The constructor calls it and then assigns both fields, so it has no
     * lasting effect there.
     */
    private final void reset()
    {
      newIndex = 0;
      value = null;
    }

    /**
     * Fields are fixed once built, since no setter exists and reset is private.
     */
    public ValueData(int aIndex, BStatusValue aNumeric)
    {
      reset();
      newIndex = aIndex;
      value = aNumeric;
    }

    /**
     * Index of the next field to decode, not the index this value was read from.
     */
    private int newIndex;
    private BStatusValue value;
  }

  /**
   * Decodes one IEC 870 data value.
   *
   * @param    aDataIndex            index of the value in aData
   * @param    aData                 unsigned 8 bit data array
   * @param    aDataTypeCode         int
   * @param    aDDR                  true when the data is not present
   * @param    aMode2Swap            true to reverse the byte order first
   * @return ValueData holding the next index and the decoded value
   */
  public static final ValueData decode(int aDataIndex,int[] aData,int aDataTypeCode, boolean aDDR, boolean aMode2Swap)
  {

    // With tracing on, the message reads aData[aDataIndex] before any bounds check, so the start
    // index must already be inside the array.
    if (MbusToolkit.isTraceOn())
    {
      MbusToolkit.trace("In MbusDataDecoderIEC870()," +
              "index = " + aDataIndex +
              "  Code= "   + aDataTypeCode +
              "  Value= "  + aData[aDataIndex]);
    }

    int code = aDataTypeCode;

    int castedValue = 0;
    int castedByte = 0;
    int castedShort = 0;
    int castedLong = 0;
    int tempByte = 0;
    int tempByte2= 0;
    int tempByte3= 0;
    int tempByte4= 0;
    int tempByte5= 0;
    int tempByte6= 0;
    int tempByte7= 0;
    int tempByte8= 0;
    int tempByte9= 0;
    long tempLong0 = 0;
    long tempLong1 = 0;
    long tempLong2 = 0;
    long tempLong3 = 0;
    long tempLong4 = 0;
    long tempLong5 = 0;
    long tempLong6 = 0;
    long tempLong7 = 0;
    long tempLong8 = 0;
    long tempLong9 = 0;
    long tempLong10 = 0;
    long tempLong11 = 0;
    int index = aDataIndex;
    // Exclusive limit for the bounds check, which is start index plus size.
    int maxIndex =    aData.length;
    int second = 0;
    int minute = 0;
    int hour = 0;
    int day = 0;
    // Ordinal 0 is January. Only the date cases overwrite this.
    BMonth month = BMonth.make(0);
    BMonth currentMonth;
    int year = 0;
    int size = 0;
    // The value returned when no case replaces it: unknown type codes, and variable strings whose
    // prefix matches no branch.
    BStatusValue newValue = new BStatusNumeric(0, BStatus.fault);

    // The first pass only works out how many bytes the code occupies, so the bounds check and the
    // returned index are known before any byte is decoded.
    switch (code)
    {
      // Code 0 still advances the index by one byte.
      case 0: // DATA_TYPE_NO_DATA - Expect size of 0
        size = 1;
        break;
      case 1: // DATA_TYPE_8_BIT_INT
        size = 1;
        break;
      case 2: // DATA_TYPE_16_BIT_INT
        size = 2;
        break;
      case 3: // DATA_TYPE_24_BIT_INT
        size = 3;
        break;
      case 4: // DATA_TYPE_32_BIT_INT
        size = 4;
        break;
      case 5: // DATA_TYPE_32_BIT_REAL
        size = 4;
        break;
      case 6: // DATA_TYPE_48_BIT_INT
        size = 6;
        break;
      case 7: // DATA_TYPE_64_BIT_INT
        size = 8;
        break;
      // The access number takes one byte here and decodes to 0.
      case 8: // DATA_TYPE_48_BIT_ACCESS_NUMBER
        size = 1;
        break;
      case 9: // DATA_TYPE_4_BIT_BCD   ... hi and low nibble
        size = 1;
        break;
      case 10: // DATA_TYPE_8_BIT_BCD   ... hi and low nibble
        size = 2;
        break;
      case 11: // DATA_TYPE_12_BIT_BCD  ... hi and low nibble
        size = 3;
        break;
      case 12: // DATA_TYPE_16_BIT_BCD  ... hi and low nibble
        size = 4;
        break;
      case 13: // DATA_TYPE_VARIABLE_8_BIT_STRING
        // One prefix byte plus the data. For example, a length byte of 3 gives size 4, a digit
        // count of 4 gives size 3, and the 0xF8 double gives size 9.
        tempByte = aData[aDataIndex] & 0xff;
        // Below 0xC0 the prefix is a character count. From 0xC0 to 0xEF the low nibble is a digit
        // count packed two per byte, so 5 digits need (5+1)/2 = 3 bytes plus the prefix, size 4.
        // Other prefixes from 0xF0 up, except 0xF8, use the raw byte as a count, and decode has no
        // branch for them, so they return the default fault numeric.
        if (tempByte < 0xc0)
          size = tempByte + 1;
        else if (tempByte < 0xf0)
          size = ((tempByte & 0x0f) + 1) / 2 + 1;
        else if (tempByte == 0xf8)
          size = 9;
        else
          size = aData[aDataIndex] + 1;
        break;

      case 14: // DATA_TYPE_VIF_AS_13_BCD_BCD
        size = 6;
        break;
      case 15: // DATA_TYPE_VIF_AS_OXFB_ADJUST
        // Consumes every byte that is left. The returned index then equals aData.length, and the
        // caller has nothing further to decode.
        size = maxIndex - aDataIndex;
        break;
      case 16: // DATA_TYPE_ASCII_STRING_VIF
        // The length byte is not masked, so it relies on entries being 0 to 255. A length of 5
        // gives size 6.
        size = aData[aDataIndex] + 1;
        break;
      case 17: // DATA_TYPE_VIF_AS_CP16_INFO
        // Like code 15, this takes the rest of the array as one unsupported field.
        size = maxIndex - aDataIndex;
        break;
      case 18: // DATA_TYPE_PARAMETER_16_BIT_DATE
        size = 2;
        break;
      case 19: // DATA_TYPE_PARAMETER_32_BIT_TIME
        size = 4;
        break;
      case 20: // DATA_TYPE_PARAMETER_48_BIT_TIME
        size = 6;
        break;
      case 21: // DATA_TYPE_ADD_32_BIT_TIME_RUNTIME
        // Three bytes: second, minute and hour.
        size = 3;
        break;

      case 22: // DATA_TYPE_SPECIAL_USE_DAYLIGHT_SAVINGS
        size = 4;
        break;
      // Code 23 and any unknown code advance by one byte.
      default:
        size = 1;
    }
    // Example: with 10 bytes and index 8, a 32-bit int needs size 4, and 12 > 10 gives the fault
    // string. The returned index is still 12.
    if ((aDataIndex + size) > maxIndex)
    {
      newValue = new BStatusString("Number Out of bounds",BStatus.fault);
    }
    else if (aDDR == false)  //  Only need to extract the data when there is some.  DDR data means it is not there.
    {
      // Extract the data
      if (aMode2Swap)
      {
        // Reverses the whole field of size bytes inside the caller's array. The caller sees the
        // swapped bytes after decode returns, so decoding the same span twice with swapping on
        // reads it in the original order the second time.
        mode2Swap(aData, aDataIndex, size);
      }
      // Only the BCD cases change this, setting it to -1 when the top nibble is 0xF.
      double sign = 1;
      switch (code)
      {
        case 1: // DATA_TYPE_8_BIT_INT
          // The byte cast sign-extends, so 0x7F gives 127 and 0xFF gives -1.
          newValue = new BStatusNumeric((byte)aData[index], BStatus.ok);
          break;
        case 2: // DATA_TYPE_16_BIT_INT
          // Low byte first: bytes 0x34, 0x12 give 0x1234 = 4660. The short cast makes 0xFF, 0xFF
          // become -1. This relies on every entry being 0 to 255.
          tempByte = (aData[index + 1] << 8) | aData[index];
          newValue = new BStatusNumeric((short)tempByte, BStatus.ok);
          break;
        case 3: // DATA_TYPE_24_BIT_INT
          // Bytes 0x00, 0x00, 0x80 give 0x800000. Bit 23 is set, so the upper byte is filled to
          // give 0xFF800000 = -8388608.
          tempByte = (aData[index + 2] << 16) |
                  (aData[index + 1] << 8) |
                  aData[index];
          // Turn unsigned into signed
          if ((tempByte & 0x800000) != 0)
            tempByte |= 0xff000000;
          newValue = new BStatusNumeric(tempByte, BStatus.ok);
          break;
        case 4: // DATA_TYPE_32_BIT_INT
          // The top byte lands in the int sign bit, so no sign extension is needed: FF FF FF FF
          // gives -1.
          tempByte = (aData[index + 3] << 24) |
                  (aData[index + 2] << 16) |
                  (aData[index + 1] << 8) |
                  aData[index];
          newValue = new BStatusNumeric(tempByte, BStatus.ok);
          break;
        case 5: // DATA_TYPE_32_BIT_REAL
          // The bits are read as an IEEE 754 single. For example, bytes 00 00 80 3F form
          // 0x3F800000, which is 1.0.
          double floatValue = Float.intBitsToFloat(
                  (aData[index + 3] << 24) |
                          (aData[index + 2] << 16) |
                          (aData[index + 1] << 8) |
                          aData[index]);
          newValue = new BStatusNumeric(floatValue, BStatus.ok);
          break;
        case 6: // DATA_TYPE_48_BIT_INT
          // Each byte is widened to long before shifting, because an int shift by 32 or 40 would
          // wrap to a shift by 0 or 8. Bit 47 set fills the top 16 bits to give a negative value.
          tempLong0 = ((long)aData[index]) |
                  ((long)aData[index + 1] << 8) |
                  ((long)aData[index + 2] << 16) |
                  ((long)aData[index + 3] << 24) |
                  ((long)aData[index + 4] << 32) |
                  ((long)aData[index + 5] << 40);
          // Turn unsigned into signed
          if ((tempLong0 & 0x800000000000L) != 0)
            tempLong0 |= (long) 0xffff000000000000L;
          newValue = new BStatusNumeric(tempLong0, BStatus.ok);
          break;
        case 7: // DATA_TYPE_64_BIT_INT
          // All 64 bits are used as they are, so bit 63 is the sign.
          tempLong0 = ((long)aData[index]) |
                  ((long)aData[index + 1] << 8) |
                  ((long)aData[index + 2] << 16) |
                  ((long)aData[index + 3] << 24) |
                  ((long)aData[index + 4] << 32) |
                  ((long)aData[index + 5] << 40) |
                  ((long)aData[index + 6] << 48) |
                  ((long)aData[index + 7] << 56);
          newValue = new BStatusNumeric(tempLong0, BStatus.ok);
          break;
        // Neither code reads any byte; both give 0 with ok status.
        case 0: // DATA_TYPE_NO_DATA
        case 8: // DATA_TYPE_48_BIT_ACCESS_NUMBER
          newValue = new BStatusNumeric(0, BStatus.ok);
          break;
        case 9: // DATA_TYPE_4_BIT_BCD   ... hi and low nibble
          // Low nibble is units, high nibble is tens: 0x25 gives 25. A high nibble of 0xF means
          // negative with tens 0, so 0xF7 gives -7. Nibbles 0xA to 0xE are not rejected and simply
          // add their value times the digit weight.
          tempByte = ((aData[index]) & 0xf);
          tempByte2 = ((aData[index]) >> 4) & 0xf;
          if (tempByte2 == 15)
          {
            sign = -1;
            tempByte2 = 0;
          }
          newValue = new BStatusNumeric(
                  ((tempByte2 * 10) +
                          tempByte) * sign, BStatus.ok);
          break;
        case 10: // DATA_TYPE_8_BIT_BCD   ... hi and low nibble
          // The first byte holds the two lowest digits: bytes 0x34, 0x12 give 1234. A top nibble
          // of 0xF drops that digit and negates, so 0x34, 0xF2 give -234.
          tempByte = ((aData[index]) & 0xf);
          tempByte2 = ((aData[index]) >> 4) & 0xf;
          tempByte3 = ((aData[index + 1]) & 0xf) ;
          tempByte4 = ((aData[index + 1]) >> 4) & 0xf;
          if (tempByte4 == 15)
          {
            sign = -1;
            tempByte4 = 0;
          }
          newValue = new BStatusNumeric(
                  ((tempByte + (tempByte2 * 10) +
                          (tempByte3 * 100) +
                          (tempByte4 * 1000)) * sign), BStatus.ok);
          break;
        case 11: // DATA_TYPE_12_BIT_BCD  ... hi and low nibble
          // Six digits from three bytes, least significant byte first. A top nibble of 0xF negates
          // the result.
          tempByte = ((aData[index]) & 0xf);
          tempByte2 = ((aData[index]) >> 4) & 0xf;
          tempByte3 = ((aData[index + 1]) & 0xf);
          tempByte4 = ((aData[index + 1]) >> 4) & 0xf;
          tempByte5 = ((aData[index + 2]) & 0xf);
          tempByte6 = ((aData[index + 2]) >> 4) & 0xf;
          if (tempByte6 == 15)
          {
            sign = -1;
            tempByte6 = 0;
          }
          newValue = new BStatusNumeric(
                  ((tempByte + (tempByte2 * 10) +
                          (tempByte3 * 100) +
                          (tempByte4 * 1000) + (tempByte5 * 10000) +
                          (tempByte6 * 100000)) * sign), BStatus.ok);
          break;
        case 12: // DATA_TYPE_16_BIT_BCD  ... hi and low nibble
          // Eight digits from four bytes, weights 1 to 10^7. A top nibble of 0xF negates and
          // counts as digit 0.
          tempByte = ((aData[index]) & 0xf);
          tempByte2 = ((aData[index]) >> 4) & 0xf;
          tempByte3 = ((aData[index + 1]) & 0xf);
          tempByte4 = ((aData[index + 1]) >> 4) & 0xf;
          tempByte5 = ((aData[index + 2]) & 0xf);
          tempByte6 = ((aData[index + 2]) >> 4) & 0xf;
          tempByte7 = ((aData[index + 3]) & 0xf);
          tempByte8 = ((aData[index + 3]) >> 4) & 0xf;
          if (tempByte8 == 15)
          {
            sign = -1;
            tempByte8 = 0;
          }
          newValue = new BStatusNumeric(
                  ((tempByte + (tempByte2 * 10) +
                          (tempByte3 * 100) +
                          (tempByte4 * 1000) + (tempByte5 * 10000) +
                          (tempByte6 * 100000) +
                          (tempByte7 * 1000000) +
                          (tempByte8 * 10000000)) * sign), BStatus.ok);
          break;
        case 13: // DATA_TYPE_VARIABLE_8_BIT_STRING
          // The prefix byte selects the branch. The ranges match the size rules in the first
          // switch.
          tempByte = aData[index] & 0xff;
          castedValue = tempByte & 0xff;
          if (tempByte < 0xc0)
          {
            // Characters are stored last-first: length 3 followed by 'c', 'b', 'a' gives "abc".
            char castedString[] = new char[tempByte];  //  String length

            for (int i = 0; i < tempByte; i++)
            {

              // Reverse the bytes
              castedString[tempByte - i - 1] = (char)aData[i + index + 1];

            }
            String s = new String(castedString);
            newValue = new BStatusString(s, BStatus.ok);
          }
          else if (tempByte <0xd0)
          {
            // Digits are taken low nibble first and filled from the end of the string. Prefix 0xC4
            // with bytes 0x34, 0x12 puts 4 at position 3, 3 at 2, 2 at 1 and 1 at 0, giving
            // "1234". A count of 0 gives an empty string.
            castedValue = tempByte - 0xC0;
            char castedString[] = new char[castedValue];  //  String length
            for (int i = 0; i < castedValue; i++)
            {
              if ((i & 1)!=0)
              {
                //  Use the hi nibble of the data byte to generate the string data
                tempByte2 = (aData[index + (i/2) + 1]>>4) & 0xf;
              }
              else
              {
                //  Use the low nibble of the data byte to generate the string data
                tempByte2 = aData[index + (i/2) + 1] & 0xf;
              }
              castedString[castedValue - i - 1] = (char)(tempByte2 + 0x30);
            }
            String s = new String(castedString);
            newValue = new BStatusString(s, BStatus.ok);
          }
          else if (tempByte<0xe0)
          {
            // Same digit layout as the 0xC0 range, with a leading "-". Prefix 0xD2 with byte 0x05
            // gives "-05".
            castedValue = tempByte - 0xD0;
            char castedString[] = new char[castedValue];  //  String length
            for (int i = 0; i < castedValue; i++)
            {
              if ((i & 1)!=0)
              {
                //  Use the hi nibble of the data byte to generate the string data
                tempByte2 = (aData[index + (i/2) + 1]>>4) & 0xf;
              }
              else
              {
                //  Use the low nibble of the data byte to generate the string data
                tempByte2 = aData[index + (i/2) + 1] & 0xf;
              }
              castedString[castedValue - i - 1] = (char)(tempByte2 + 0x30);
            }
            String s = new StringBuffer("-").append(new String(castedString)).toString();
            newValue = new BStatusString(s, BStatus.ok);
          }
          else if (tempByte<0xf0)
          {
            // Same digit layout as 0xC0, with no sign added.
            castedValue = tempByte - 0xE0;
            char castedString[] = new char[castedValue];  //  String length
            for (int i = 0; i < castedValue; i++)
            {
              if ((i & 1)!=0)
              {
                //  Use the hi nibble of the data byte to generate the string data
                tempByte2 = (aData[index + (i/2) + 1]>>4) & 0xf;
              }
              else
              {
                //  Use the low nibble of the data byte to generate the string data
                tempByte2 = aData[index + (i/2) + 1] & 0xf;
              }
              castedString[castedValue - i - 1] = (char)(tempByte2 + 0x30);
            }
            String s = new String(castedString);
            newValue = new BStatusString(s, BStatus.ok);
          }
          else if (tempByte == 0xf8)
          {
            //  Force Cast the 8 data bytes into a double
            int[] longBytes = new int[8];
            // A long copy of each byte is needed because shifting an int by 32 or more wraps the
            // shift distance. Shifting these longs puts each byte in its real position.
            long[] longTempBytes = new long[8];

            for (int i = 0;i < 8; i++)
            {
              longBytes[i] = aData[index + i + 1];
            }
            for (int i = 0;i < 8; i++)
            {
              longTempBytes[i] = longBytes[i];
            }
            long longValue=
                    (longTempBytes[7] << 56) |
                            (longTempBytes[6] << 48) |
                            (longTempBytes[5] << 40) |
                            (longTempBytes[4] << 32) |
                            (longTempBytes[3] << 24) |
                            (longTempBytes[2] << 16) |
                            (longTempBytes[1] << 8) |
                            (longTempBytes[0]);
            // The 8 bytes after the 0xF8 prefix, low byte first, are read as an IEEE 754 double.
            double doubleVal = Double.longBitsToDouble(longValue);
            newValue = new BStatusNumeric(doubleVal, BStatus.ok);
          }
          break;
        case 14: // DATA_TYPE_VIF_AS_13_BCD_BCD
          // Twelve BCD digits in six bytes. They are kept in longs, and the largest weights are
          // long literals, because 10^10 and 10^11 do not fit in an int. The largest value,
          // 999999999999, fits in a long.
          tempLong0 = ((aData[index]) & 0xf);
          tempLong1 = (((aData[index]) >> 4) & 0xf);
          tempLong2 = ((aData[index + 1]) & 0xf);
          tempLong3 = (((aData[index + 1]) >> 4) & 0xf);
          tempLong4 = ((aData[index + 2]) & 0xf);
          tempLong5 = (((aData[index + 2]) >> 4) & 0xf);
          tempLong6 = ((aData[index + 3]) & 0xf);
          tempLong7 = (((aData[index + 3]) >> 4) & 0xf);
          tempLong8 = ((aData[index + 4]) & 0xf);
          tempLong9 = (((aData[index + 4]) >> 4) & 0xf);
          tempLong10 = ((aData[index + 5]) & 0xf);
          tempLong11 = (((aData[index + 5]) >> 4) & 0xf);

          if (tempLong11 == 15)
          {
            sign = -1;
            tempLong11 = 0;
          }
          newValue = new BStatusNumeric(
                  ((double)(tempLong0 +
                          (tempLong1 * 10) +
                          (tempLong2 * 100) +
                          (tempLong3 * 1000) +
                          (tempLong4 * 10000) +
                          (tempLong5 * 100000) +
                          (tempLong6 * 1000000) +
                          (tempLong7 * 10000000) +
                          (tempLong8 * 100000000) +
                          (tempLong9 * 1000000000) +
                          (tempLong10 * 10000000000L) +
                          (tempLong11 * 100000000000L)) *
                          sign), BStatus.ok);
          break;
        case 15: // DATA_TYPE_VIF_AS_OXFB_ADJUST
          // Reads nothing; the field size already spans the rest of the array.
          newValue = new BStatusString("Special Functions Not Supported .",
                  BStatus.fault);
          break;
        case 16: // DATA_TYPE_ASCII_STRING_VIF
          // Expect the string in reverse order.......need to swap.............
          tempByte = aData[index];
          char castedStringx[] = new char[tempByte];  //  String length
          for    (int i = 0; i < tempByte; i++)
          {
            // Reverse the bytes
            castedStringx[tempByte - i - 1] = (char)aData[i + index + 1];
          }
          String sValue = new String(castedStringx);
          newValue = new BStatusString(sValue, BStatus.ok);
          break;
        case 17: // DATA_TYPE_VIF_AS_CP16_INFO
          newValue = new BStatusString("CP16 Units & Info Not Supported.",
                  BStatus.fault);
          break;
        case 18: // DATA_TYPE_PARAMETER_16_BIT_DATE     ...C
          // Example: bytes 0xAF, 0x23 give day 0xAF & 0x1F = 15 and month 3. The year is ((0x23 >>
          // 1) & 0x78) = 16, OR-ed with (0xAF >> 5) & 7 = 5, which gives 21 and then 2021. A day
          // of 0 is only traced and is passed to BAbsTime.make unchanged.
          day = aData[index] & 0x1f;
          if (day == 0)
          {
            // This is an "every day entry"
            if (MbusToolkit.isTraceOn())
              MbusLogInputOutput.log.trace("Every Day Detected");
          }
          tempByte = aData[index + 1] & 0x0f;  // month number
          // Month 0 becomes January and 13 to 15 become December, so BMonth.make always receives 0
          // to 11.
          if (tempByte < 1) // January
          {
            tempByte = 1;
            if (MbusToolkit.isTraceOn())
              MbusLogInputOutput.log.trace("Month Not Specified, Jan is output");
          }
          else if (tempByte > 12)  // December
          {
            tempByte = 12;
            if (MbusToolkit.isTraceOn())
              MbusLogInputOutput.log.trace("Every Month Detected, Dec is output");
          }
          // BMonth ordinals are 0-based, so month 3 becomes ordinal 2.
          month = BMonth.make(tempByte - 1);
          // A 7-bit year: bits 4 to 7 of the second byte land in bits 3 to 6, and bits 5 to 7 of
          // the first byte land in bits 0 to 2.
          year = ((aData[index + 1] >> 1) & 0x78) |
                  ((aData[index]>>5) &0x7);  //Yr
          // The "every year" value 127 becomes 0, which the mapping below turns into 2000.
          if (year == 0x7f)  // 127
          {
            year = 0;
            if (MbusToolkit.isTraceOn())
              MbusLogInputOutput.log.trace ("Every Year Detected");
          }
          // Year fields 0-80 become 2000-2080, and 81 upward become 1981 onward.
          year = year < 81 ? year + 2000 : year;
          // Only values 81 to 127 reach this line, so 95 becomes 1995. Values from the first
          // mapping are already 2000 or more.
          if ((year >= 81) && (year  < 2000))
          {
            year = year + 1900;
          }
          BAbsTime tempTime = BAbsTime.make(year,month,day);
          // The result is the time in milliseconds held as a numeric, not a date object.
          newValue = new BStatusNumeric( tempTime.getMillis(), BStatus.ok);

          break;
        case 19: // DATA_TYPE_PARAMETER_32_BIT_TIME     ...C
          // Bit 7 of the first byte is a flag. When it is set, minute and hour are forced to 0.
          castedValue = aData[index] & 0x80;
          minute = aData[index] & 0x3f;
          hour = aData[index + 1] & 0x1f;
          day = aData[index + 2] & 0x1f;
          tempByte = aData[index + 3] & 0x0f;  // month number
          // The year is 7 bits from bytes 2 and 3, plus 100 times bits 5 and 6 of the hour byte.
          // Century 1 and year 21 give 121, and the mapping below turns that into 2021.
          year = (((aData[index + 3] >> 1) & 0x78) | //Yr
                  ((aData[index + 2]>>5) &0x7)) + //Yr
                  (100*((aData[index + 1] >> 5) & 0x3));

          // Check for "Zero" meaning every of that unit entered in this rec
          if (castedValue != 0)
          {
            minute = 0;
            hour = 0;
          }
          if (minute == 0x3f)
          {
            minute = 0;
            if (MbusToolkit.isTraceOn())
              MbusLogInputOutput.log.trace("Every Minute");
          }
          if (hour == 0x1f)
          {
            hour = 0;
            if (MbusToolkit.isTraceOn())
              MbusLogInputOutput.log.trace("Every Hour");
          }
          if (day == 0)
          {
            // This is an "every day entry"
            if (MbusToolkit.isTraceOn())
              MbusLogInputOutput.log.trace("Every Day Detected");
          }

          if (tempByte < 1) // January
          {
            tempByte = 1;
            if (MbusToolkit.isTraceOn())
              MbusLogInputOutput.log.trace("Month Not Specified, Jan is output");
          }
          else if (tempByte > 12)  // December
          {
            tempByte = 12;
            if (MbusToolkit.isTraceOn())
              MbusLogInputOutput.log.trace("Every Month Detected, Dec is output");
          }
          month = BMonth.make(tempByte - 1);
          // This test sees the year after the century is added, so 127 matches only when the
          // century bits are 0.
          if (year==0x7f) // every year
          {
            year = 0;
            if (MbusToolkit.isTraceOn())
              MbusLogInputOutput.log.trace ("Every Year Detected");
          }
          year = year < 81 ? year + 2000 : year;
          if ((year >= 81) && (year  < 2000))
          {
            year = year + 1900;
          }
          tempTime = BAbsTime.make(year,month,day,hour,minute);
          newValue = new BStatusNumeric(tempTime.getMillis(), BStatus.ok);

          break;
        case 20: // DATA_TYPE_PARAMETER_48_BIT_TIME     ...C
          // Bit 7 of the first byte set gives a fault value of 0 milliseconds instead of a date.
          castedValue = (aData[index] & 0x80);
          if (castedValue == 0)
          {
            second = aData[index] & 0x3f;
            minute = aData[index + 1] & 0x3f;
            hour = aData[index + 2] & 0x1f;
            day = aData[index + 3] & 0x1f;
            tempByte = aData[index + 4] & 0x0f;  // month number
            // The year uses the top 3 bits of the day byte and the top 4 bits of the month byte.
            // The sixth byte is counted in the size but is not read.
            year = (((aData[index + 3] & 0xe0) >> 5) & 0x7f) |
                    ((aData[index + 4] >> 1) & 0x78);

            if (second == 0x3f)
            {
              second = 0;
              if (MbusToolkit.isTraceOn())
                MbusLogInputOutput.log.trace("Every Second");
            }
            if (minute == 0x3f)
            {
              minute = 0;
              if (MbusToolkit.isTraceOn())
                MbusLogInputOutput.log.trace("Every Minute");
            }
            if (hour == 0x1f)
            {
              hour = 0;
              if (MbusToolkit.isTraceOn())
                MbusLogInputOutput.log.trace("Every Hour");
            }
            if (day == 0)
            {
              // This is an "every day entry"
              if (MbusToolkit.isTraceOn())
                MbusLogInputOutput.log.trace("Every Day Detected");
            }

            if (tempByte < 1) // January
            {
              tempByte = 1;
              if (MbusToolkit.isTraceOn())
                MbusLogInputOutput.log.trace("Month Not Specified, Jan is output");
            }
            else if (tempByte > 12)  // December
            {
              tempByte = 12;
              if (MbusToolkit.isTraceOn())
                MbusLogInputOutput.log.trace("Every Month Detected, Dec is output");
            }
            month = BMonth.make(tempByte - 1);
            if (year==0x7f) // every year
            {
              year = 0;
              if (MbusToolkit.isTraceOn())
                MbusLogInputOutput.log.trace ("Every Year Detected");
            }
            year = year < 81 ? year + 2000 : year;
            if ((year >= 81) && (year  < 2000))
            {
              year = year + 1900;
            }
            tempTime = BAbsTime.make(year,month,day,hour,minute,second, 0);
            newValue = new BStatusNumeric( tempTime.getMillis(), BStatus.ok);
          }
          else
          {
            // The fault branch still yields a numeric, using the time at 0 milliseconds.
            tempTime = BAbsTime.make(0L);
            newValue = new BStatusNumeric(tempTime.getMillis(), BStatus.fault);
          }

          break;
        case 21: // DATA_TYPE_ADD_32_BIT_TIME_RUNTIME   ...C
          // Only the time of day comes from the data. The year, month and day come from the current
          // time.
          tempTime = BAbsTime.now();
          // Example: bytes 30, 15, 8 give 08:15:30 on the current date. 0x3F for seconds or
          // minutes, or 0x1F for hours, means "every" and becomes 0.
          second = aData[index] & 0x3f;
          minute = aData[index + 1] & 0x3f;
          hour = aData[index + 2] & 0x1f;

          if (second == 0x3f)
          {
            second = 0;
            if (MbusToolkit.isTraceOn())
              MbusLogInputOutput.log.trace("Every Second");
          }
          if (minute == 0x3f)
          {
            minute = 0;
            if (MbusToolkit.isTraceOn())
              MbusLogInputOutput.log.trace("Every Minute");
          }
          if (hour == 0x1f)
          {
            hour = 0;
            if (MbusToolkit.isTraceOn())
              MbusLogInputOutput.log.trace("Every Hour");
          }
          // Current year, month and day, with the captured time
          currentMonth = tempTime.getMonth();
          tempTime = BAbsTime.make(tempTime.getYear(),currentMonth,tempTime.getDay(), hour,minute,second,0);
          newValue = new BStatusNumeric(tempTime.getMillis(), BStatus.ok);

          break;
        case 22: // DATA_TYPE_SPECIAL_USE_DAYLIGHT_SAVINGS
          newValue = new BStatusString("Daylight Saving Not Supported .",
                  BStatus.fault);
          break;
        case 23: // window management
          newValue = new BStatusString("Window Management Not Supported .",
                  BStatus.fault);
          break;
      }   // case
    }
    else // Create the data not available status
    {
      // In the absent-data branch no swap is done, and only code 13 reads a byte, its prefix.
      // Numeric and date types become 0 with ok status, so they cannot be told apart from a real
      // zero by status.
      switch (code)
      {
        case 0: // DATA_TYPE_NO_DATA
        case 1: // DATA_TYPE_8_BIT_INT
        case 2: // DATA_TYPE_16_BIT_INT
        case 3: // DATA_TYPE_24_BIT_INT
        case 4: // DATA_TYPE_32_BIT_INT
        case 5: // DATA_TYPE_32_BIT_REAL
        case 14: // DATA_TYPE_VIF_AS_13_BCD_BCD
        case 6: // DATA_TYPE_48_BIT_INT
        case 7: // DATA_TYPE_64_BIT_INT
        case 9: // DATA_TYPE_4_BIT_BCD   ... hi and low nibble
        case 10: // DATA_TYPE_8_BIT_BCD   ... hi and low nibble
        case 11: // DATA_TYPE_12_BIT_BCD  ... hi and low nibble
        case 12: // DATA_TYPE_16_BIT_BCD  ... hi and low nibble
        case 8: // DATA_TYPE_48_BIT_ACCESS_NUMBER
          newValue = new BStatusNumeric(0, BStatus.ok);
          break;

        case 15: // DATA_TYPE_VIF_AS_OXFB_ADJUST
          newValue = new BStatusString("Special Functions Not Supported .",
                  BStatus.fault);
          break;
        case 17: // DATA_TYPE_VIF_AS_CP16_INFO
          newValue = new BStatusString("CP16 Units & Info Not Supported.",
                  BStatus.fault);
          break;
        case 18: // DATA_TYPE_PARAMETER_16_BIT_DATE
        case 19: // DATA_TYPE_PARAMETER_32_BIT_TIME
        case 20: // DATA_TYPE_PARAMETER_48_BIT_TIME
        case 21: // DATA_TYPE_ADD_32_BIT_TIME_RUNTIME
          newValue = new BStatusNumeric(0, BStatus.ok);
          break;
        case 13: // DATA_TYPE_VARIABLE_8_BIT_STRING
          // The prefix is still read to choose between a numeric and a string placeholder.
          castedValue = aData[index] & 0xff;
          if (castedValue == 0xf8)  //Permitted to pass a real with DDR
          {
            newValue = new BStatusNumeric(0, BStatus.ok);
          }
          else
          {
            newValue = new BStatusString("",BStatus.ok);
          }
          break;
        case 16: // DATA_TYPE_ASCII_STRING_VIF
          newValue = new BStatusString("",BStatus.ok);
          break;
        case 22: // DATA_TYPE_SPECIAL_USE_DAYLIGHT_SAVINGS
          newValue = new BStatusString("Daylight Saving Not Supported .",
                  BStatus.fault);
          break;
        case 23: // window management
          newValue = new BStatusString("Window Management Not Supported .",
                  BStatus.fault);
          break;
      }   // case
    }//END else data not available

    // The index advances by size in all three branches, so a caller skips the field whether it
    // decoded, faulted or was absent.
    return new ValueData(aDataIndex + size,newValue);
  } // End the decode IEC870

  /**
   * encode - encode BStatusValue into MbusValue
   *
   * @param    value            BStatusValue
   * @param    dataTypeCode            BMbusCommandCodes
   * @return byte[], or null for an unsupported data type
   */

  public static final byte[] encode(BStatusValue value, BMbusCommandCodes dataTypeCode)
  {
    // Stays null for ordinal 0 and for any ordinal with no case below.
    byte[] mbusValue=null;   //Return value
    boolean negative = false;
    long longValue=0;   //working value
    int j = 0;

    //Determine reqested datat type
    switch (dataTypeCode.getOrdinal())
    {
      // The ordinals are listed in pairs, so API and data type codes with the same layout share
      // one encoding. A value of the wrong status class throws ClassCastException on the cast.
      case 0: //DATA_TYPE_NON
        return null;  //  Value is not used so return null
      case 16: //API_DATA_TYPE_COS_BOOL
      case 1: //DATA_TYPE_SPOS
        mbusValue=new byte[1];
        // The double is narrowed to an int and then to its low 8 bits, so 300.0 becomes 44 and
        // -1.0 becomes 0xFF.
        mbusValue[0]=     (byte)((BStatusNumeric)value).getValue();
        break;
      case 18: //API_16_BIT_INT
      case 2: // 16 bit int
        mbusValue=new byte[2];
        // The double-to-long cast truncates toward zero, so 2.7 sends 2. Bytes are written low
        // first, matching decode.
        longValue=(long)((BStatusNumeric)value).getValue();
        mbusValue[0]=   (byte)(longValue&0xFF);
        mbusValue[1]=   (byte)((longValue>>8)&0xFF);
        break;
      case 19: //API_24_BIT_INT
      case 3: // 24 bit int
        mbusValue=new byte[3];
        longValue=(long)((BStatusNumeric)value).getValue();
        mbusValue[0]=   (byte)(longValue&0xFF);
        mbusValue[1]=   (byte)((longValue>>8)&0xFF);
        mbusValue[2]=   (byte)((longValue>>16)&0xFF);
        break;
      case 20: //API_32_BIT_INT
      case 4: // 32 bit int
        mbusValue=new byte[4];
        longValue=(long)((BStatusNumeric)value).getValue();
        mbusValue[0]=   (byte)(longValue&0xFF);
        mbusValue[1]=   (byte)((longValue>>8)&0xFF);
        mbusValue[2]=   (byte)((longValue>>16)&0xFF);
        mbusValue[3]=   (byte)((longValue>>24)&0xFF);
        break;
      case 21: //API_32_BIT_REAL
      case 5: // 32 bit real
        // The value is narrowed to float and its bits are sent low byte first, so 1.0 gives 00 00
        // 80 3F.
        int intValue =  Float.floatToIntBits((float)((BStatusNumeric)value).getValue());
        mbusValue=new byte[4];
        mbusValue[0]=   (byte)(intValue&0xFF);
        mbusValue[1]=   (byte)((intValue>>8)&0xFF);
        mbusValue[2]=   (byte)((intValue>>16)&0xFF);
        mbusValue[3]=   (byte)((intValue>>24)&0xFF);
        break;
      case 23: //API_48_BIT_INT
      case 6: //
        mbusValue=new byte[6];
        longValue=(long)((BStatusNumeric)value).getValue();
        mbusValue[0]=   (byte)(longValue&0xFF);
        mbusValue[1]=   (byte)((longValue>>8)&0xFF);
        mbusValue[2]=   (byte)((longValue>>16)&0xFF);
        mbusValue[3]=   (byte)((longValue>>24)&0xFF);
        mbusValue[4]=   (byte)((longValue>>32)&0xFF);
        mbusValue[5]=   (byte)((longValue>>40)&0xFF);
        break;
      case 24: //API_64_BIT_INT
      case 7: //
        mbusValue=new byte[8];
        longValue=(long)((BStatusNumeric)value).getValue();
        mbusValue[0]=   (byte)(longValue&0xFF);
        mbusValue[1]=   (byte)((longValue>>8)&0xFF);
        mbusValue[2]=   (byte)((longValue>>16)&0xFF);
        mbusValue[3]=   (byte)((longValue>>24)&0xFF);
        mbusValue[4]=   (byte)((longValue>>32)&0xFF);
        mbusValue[5]=   (byte)((longValue>>40)&0xFF);
        mbusValue[6]=   (byte)((longValue>>48)&0xFF);
        mbusValue[7]=   (byte)((longValue>>56)&0xFF);
        break;
      case 25: //API_4_BIT_BCD
      case 9:  //
        mbusValue=new byte[1];
        longValue=(long)((BStatusNumeric)value).getValue();
        // BCD encodes the magnitude; the sign goes into the top nibble afterwards.
        if (longValue < 0)
        {
          negative = true;
          longValue = -longValue;
        }
        else
        {
          negative = false;
        }
        // 25 becomes 0x25. -7 becomes 0x07, which the OR turns into 0xF7.
        mbusValue[0]=   (byte)((longValue % 10) | (((longValue / 10) % 10) << 4));
        if (negative)
        {
          mbusValue[0] |= 0xf0;
        }
        break;
      case 26: //API_8_BIT_BCD
      case 10: //DATA_TYPE_8_BIT_BCD   ... hi and low nibble

        mbusValue = new byte[2];
        longValue = (long) ((BStatusNumeric) value).getValue();
        if (longValue < 0)
        {
          negative = true;
          longValue = -longValue;
        }
        else
        {
          negative = false;
        }
        // Example: -234 gives 0x34 and 0x02, and the OR sets the top nibble, giving 0x34, 0xF2.
        // The OR replaces the top digit, so a negative value keeps one digit fewer.
        mbusValue[0] = (byte) ((longValue % 10) |
                               (((longValue / 10) % 10) << 4));
        mbusValue[1] = (byte)(((longValue / 100) % 10) |
                (((longValue / 1000) % 10) << 4));
        if (negative)
        {
          mbusValue[1] |= 0xf0;
        }
        break;
      case 27: //API_12_BIT_BCD
      case 11:  //
        mbusValue=new byte[3];
        longValue=(long)((BStatusNumeric)value).getValue();
        if (longValue < 0)
        {
          negative = true;
          longValue = -longValue;
        }
        else
        {
          negative = false;
        }
        // Each digit is (value / 10^n) % 10, so digits above the field's capacity are dropped:
        // 1234567 sends 234567.
        mbusValue[0]=   (byte)((longValue % 10) |
          (((longValue / 10) % 10) << 4));
        mbusValue[1]=   (byte)(((longValue / 100) % 10) |
          (((longValue / 1000) % 10) << 4));
        mbusValue[2]=   (byte)(((longValue / 10000) % 10) |
          (((longValue / 100000) % 10) << 4));
        if (negative)
        {
          mbusValue[2] |= 0xf0;
        }
        break;
      case 28: //API_16_BIT_BCD
      case 12:
        mbusValue=new byte[4];
        longValue=(long)((BStatusNumeric)value).getValue();
        if (longValue < 0)
        {
          negative = true;
          longValue = -longValue;
        }
        else
        {
          negative = false;
        }
        // Eight digits, least significant byte first. A negative value has its top nibble replaced
        // with 0xF.
        mbusValue[0]=   (byte)((longValue % 10) |
          (((longValue / 10) % 10) << 4));
        mbusValue[1]=   (byte)(((longValue / 100) % 10) |
          (((longValue / 1000) % 10) << 4));
        mbusValue[2]=   (byte)(((longValue / 10000) % 10) |
          (((longValue / 100000) % 10) << 4));
        mbusValue[3]=   (byte)(((longValue / 1000000) % 10) |
          (((longValue / 10000000) % 10) << 4));
        if (negative)
        {
          mbusValue[3] |= 0xf0;
        }
        break;
      case 30:
      case 14: // API_13_BIT_BCD
        mbusValue=new byte[6];
        longValue=(long)((BStatusNumeric)value).getValue();
        if (longValue < 0)
        {
          negative = true;
          longValue = -longValue;
        }
        else
        {
          negative = false;
        }
        // Twelve digits; the two largest divisors are long literals because they exceed the int
        // range.
        mbusValue[0]=   (byte)((longValue % 10) |
          (((longValue / 10) % 10) << 4));
        mbusValue[1]=   (byte)(((longValue / 100) % 10) |
          (((longValue / 1000) % 10) << 4));
        mbusValue[2]=   (byte)(((longValue / 10000) % 10) |
          (((longValue / 100000) % 10) << 4));
        mbusValue[3]=   (byte)(((longValue / 1000000) % 10) |
          (((longValue / 10000000) % 10) << 4));
        mbusValue[4]=   (byte)(((longValue / 100000000) % 10) |
          (((longValue / 1000000000) % 10) << 4));
        mbusValue[5]=   (byte)(((longValue / 10000000000L) % 10) |
          (((longValue / 100000000000L) % 10) << 4));
        if (negative)
        {
          mbusValue[5] |= 0xf0;
        }
        break;
      case 22: //DATA_TYPE_FLOAT_IEEE_754

        // The full double bit pattern is sent low byte first, the same order decode reads after a
        // 0xF8 prefix. No prefix byte is written here.
        long intValueL = Double.doubleToLongBits(((BStatusNumeric)value).getValue());
        mbusValue=new byte[8];
        mbusValue[0]=   (byte)(intValueL&0xFF);
        mbusValue[1]=   (byte)((intValueL>>8)&0xFF);
        mbusValue[2]=   (byte)((intValueL>>16)&0xFF);
        mbusValue[3]=   (byte)((intValueL>>24)&0xFF);
        mbusValue[4]=   (byte)((intValueL>>32)&0xFF);
        mbusValue[5]=   (byte)((intValueL>>40)&0xFF);
        mbusValue[6]=   (byte)((intValueL>>48)&0xFF);
        mbusValue[7]=   (byte)((intValueL>>56)&0xFF);
        break;

      case 32: //API_ASCII_STRING:
        // One byte per char holding its low 8 bits, written in string order with no length byte.
        mbusValue= new byte[((BStatusString)value).getValue().length()];
        String valueString=((BStatusString)value).getValue();
        for (j=0; j < mbusValue.length; j++)
        {
          mbusValue[j] = (byte)valueString.charAt(j);
        }
        break;
      case 33: //PARAMETER_16_BIT_DATE   (2 byte date)
      case 34: //API_16_BIT_DATE
        // The numeric is read as milliseconds. Example: 15 March 2021 gives smallYear 21 and bytes
        // 0xAF, 0x23, which decode turns back into 2021-03-15.
        BAbsTime tempTime= BAbsTime.make((long)((BStatusNumeric)value).getValue());
        mbusValue=        new byte[2];

        // The year is reduced to 0 to 99 of its century, so 1995 gives 95 and 2021 gives 21.
        int smallYear=tempTime.getYear()-       1900;
        smallYear=    smallYear-((smallYear/100)*100);

        int day=              tempTime.getDay();
        int month=            tempTime.getMonth().getOrdinal()+1;
        mbusValue[0]=         (byte)((day&0x1F)|((smallYear&0x7)<<5));
        mbusValue[1]=         (byte)((month&0xF)|((smallYear&0x78)<<1));
        break;
      case 35: // PARAMETER_32_BIT_TIME
        // Same packing as the date, plus minute and hour. The century past 1900 goes into bits 5
        // and 6 of the hour byte.
        tempTime =  BAbsTime.make((long)((BStatusNumeric)value).getValue());
        mbusValue = new byte[4];
        int minute = tempTime.getMinute();
        int hour =   tempTime.getHour();
        day =        tempTime.getDay();
        month =      tempTime.getMonth().getOrdinal() + 1;
        int year =   tempTime.getYear() - 1900;
        // For 2021 the year is 121, giving century 1 and smallYear 21. decode adds them back as 21
        // + 100 = 121, which it maps to 2021.
        int smallCentury = (year / 100);
        smallYear =        year - (smallCentury * 100);

        mbusValue[0] =     (byte)(minute & 0x3f);
        mbusValue[1] =     (byte)((hour & 0x1f) | ((smallCentury & 0x3) << 5));
        mbusValue[2] =     (byte)((day & 0x1f) | ((smallYear & 0x7) << 5));
        mbusValue[3] =     (byte)((month & 0xf) | ((smallYear & 0x78) << 1));
        break;
      case 36: // 3 byte time: second, minute, hour
        // The date is dropped; decode's code 21 reads these three bytes and takes the date from
        // the current time.
        tempTime =  BAbsTime.make((long)((BStatusNumeric)value).getValue());
        mbusValue = new byte[3];
        int second = tempTime.getSecond();
        minute = tempTime.getMinute();
        hour =   tempTime.getHour();
        mbusValue[0] = (byte)(second & 0x3f);
        mbusValue[1] =     (byte)(minute & 0x3f);
        mbusValue[2] =     (byte)(hour & 0x1f);
        break;

    } // dataTypeCode

    return mbusValue;
  }

  /**
   * mode2Swap - reverses the byte order of a value in place.
   *
   * @param    data  unsigned 8 bit data array.
   * @param    index        int
   * @param    byteCount             int
   */
  private static final void mode2Swap(int[] data,int index, int byteCount)
  {

    // The field is copied first because writing the reversed bytes straight back would overwrite
    // bytes not yet read. For example, [1, 2, 3] becomes [3, 2, 1]. A count of 0 changes nothing.
    // decode calls this only after its bounds check.
    int[] newData = new int[byteCount];
    //  Extract the int data
    for (int i = 0; i < byteCount; i++)
    {
      newData[i] = data[index + i];
    }
    for (int i = 0; i < byteCount; i++)
    {
      data[index + i] = newData[byteCount - i - 1];
    } // END DATA
    return;
  } // END mode2Swap

  /**
   * Private so the class is used only through its static methods.
   */
  private MbusDataDecoderIEC870()
  {
    super();
  }


}
