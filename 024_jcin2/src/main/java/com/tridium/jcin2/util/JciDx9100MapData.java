/*
 * Works out how to read one point on a DX9100 controller from its point type npt and point address
 * npa. The result covers the read command, start address, item count, response offsets, value and
 * status masks, and the override and fault masks. calculate first resets the mask sizes, the
 * override and fault masks, the status address and the two polling flags. One switch case per
 * point type then fills in the rest by address arithmetic. Each case accepts a fixed npa range and
 * breaks out early outside it.
 */
package com.tridium.jcin2.util;

public class JciDx9100MapData extends JciS91MapData
{

  void calculate()
  {
      // high32 is -1 for npa below 8, and each case uses it only in branches for npa of 8 or more;
      // it counts 80-address blocks from 1472, so npa 19 gives high32 1 and low32 3. high counts
      // 96-address blocks from 64 in cases 10 to 12, so npa 13 gives high 1.
      final int high32 = (npa / 8) - 1;
      final int low32  = (npa % 8);
      final int high  = (npa / 8);
   
      // reset defaults
      itemStatusAddress = -1;
      statusMaskSize = NONE;
      valueMaskSize = NONE;
      overrideMask = 0;
      faultMask = 0;
      backgroundPolled = false;
      groupPolled = false;
   
      // readCmd, readStartAddress, itemsToRead, the response offsets, itemValueMask and
      // itemValueAddress are not reset above, so an npt outside 1 to 12, or an npa outside a
      // case's range, leaves them as they were before this call.
      switch( npt )
      {
          case 1:
          {
            // Accepts npa 0 to 71: below 8 the point is read as a four-item block, otherwise as a
            // single item.
            if (npa > 71)
              break;
              
            itemValueAddress =  -1;
            itemStatusAddress = -1;
            valueMaskSize = N_TYPE;
            statusMaskSize = B_TYPE;
            
            if (npa < 8)
            {
                readCmd = 172;
                // For example, npa 3 gives 1216 + 48 + 7 = 1271, with the value at response offset
                // 0 and the status at offset 6.
                readStartAddress = 1216 + (16 * npa) + 7;
                itemsToRead     = 4;              
                responseOffsetToValue = 0;
                itemValueMask = 0xFFFF;
                responseOffsetToStatus = 6;
                 
                overrideMask = 0;
                faultMask = 12; 
            }
            else
            {
                readCmd = 132;
                // For example, npa 19 gives 1472 + 80 + 45 + 3 = 1600; no status is read for these
                // addresses.
                readStartAddress = 1472 + high32 * 80 + 45 + low32;
                itemsToRead     = 0;
                responseOffsetToValue = 0;
                itemValueMask = 0xFFFF;
                responseOffsetToStatus = -1;
                overrideMask = 0;
                faultMask = 0;
            }
          }
          break;
          
          case 2:
          { 
            if (npa > 71)
              break;
       
            itemStatusAddress = -1;
            valueMaskSize = B_TYPE;
            statusMaskSize = NONE;
            
            if (npa < 8)
            {
                itemValueAddress = 6;
                backgroundPolled = true;
                readCmd = 132;
                readStartAddress = 6;
                itemsToRead     = 0;              
                responseOffsetToValue = 0;
                // The value is one bit of address 6 chosen by npa, so npa 5 gives mask 0x20;
                // backgroundPolled is set only in this branch of the case.
                itemValueMask = (0x01 << npa);
                responseOffsetToStatus = -1;  
                overrideMask = 0;
                faultMask = 0; 
            }
            else
            {
                groupPolled = true;  
                readCmd = 132;
                // For example, npa 12 gives 1472 + 0 + 71 = 1543 with mask 1 << 4 = 0x10, and the
                // fault mask covers the low eight bits.
                readStartAddress = 1472 + high32 * 80 + 71;
                itemValueAddress = readStartAddress;
                itemsToRead     = 0;
                responseOffsetToValue = 0;
                itemValueMask = (0x01 << (npa % 8));
                responseOffsetToStatus = -1;
                overrideMask = 0;
                faultMask = 0xFF;
            }
          }
          break;
          
          case 3:
          {
            if (npa > 71)
              break;
              
            valueMaskSize = N_TYPE;
            statusMaskSize = B_TYPE;
            
            if (npa < 2)
            {
                readCmd = 172;
                // npa 0 and 1 sit at 1344 and npa 2 to 7 at 2304, 16 apart, and each reads value
                // and status as a two-item block; for example, npa 1 reads from 1366 with the
                // status at 1367.
                readStartAddress = 1344 + (npa * 16) + 6;
                itemsToRead     = 2;              
                responseOffsetToValue = 0;
                itemValueMask = 0xFFFF;
                responseOffsetToStatus = 2;
                overrideMask = 1;
                
                itemValueAddress = 1344 + (npa * 16) + 6;  
                itemStatusAddress = 1344 + (npa * 16) + 7;
            }
            else if (npa < 8)
            {
                readCmd = 172;
                readStartAddress = 2304 + ((npa - 2) * 16) + 6;
                itemsToRead     = 2;              
                responseOffsetToValue = 0;
                itemValueMask = 0xFFFF;
                responseOffsetToStatus = 2;
                overrideMask = 1;
                
                itemValueAddress = 2304 + ((npa - 2) * 16) + 6; 
                itemStatusAddress = 2304 + ((npa - 2) * 16) + 7;
            }
            else
            {
                groupPolled = true;
                readCmd = 172;
                // Eight points share one 17-item block per high32; for example, npa 11 reads from
                // 1525, takes its value at offset 6 (address 1528) and its override bit 0x08 from
                // the status at offset 32 (address 1541).
                readStartAddress = 1472 + (high32 * 80) + 53;
                itemsToRead     = 17;
                responseOffsetToValue = (npa % 8) * 2;
                itemValueMask = 0xFFFF;
                responseOffsetToStatus = 32;
                overrideMask = ( 0x01 << (npa % 8) );
                
                itemValueAddress = 1472 + (high32 * 80) + 53 + (npa % 8);  
                itemStatusAddress = 1472 + (high32 * 80) + 69;
            }
          }
          break;
          
          case 4:
          {
            if (npa > 71)
              break;
              
            if (npa < 2)
            {
                readCmd = 132;
                readStartAddress = 1;
                itemsToRead     = 0;              
                responseOffsetToValue = 0;
                // npa 0 and 1 are single bits 6 and 7 of address 1, read as one item.
                itemValueMask = (0x01 << (npa + 6));
                responseOffsetToStatus = -1;
                overrideMask = 0;

                itemValueAddress = 1; 
                itemStatusAddress = -1;

                valueMaskSize = W_TYPE;
                statusMaskSize = NONE;
            }
            else if (npa < 8)
            {
                groupPolled = true;
                readCmd = 172;
                readStartAddress = 1;
                itemsToRead     = 5;              
                responseOffsetToValue = 6;
                // npa 2 to 7 read five items from address 1; for example, npa 5 uses value mask
                // 0x08 at offset 6 and override mask 0x800 in the status at offset 0.
                itemValueMask = (0x01 << (npa - 2));
                responseOffsetToStatus = 0;
                overrideMask = ( 0x01 << (npa + 6) );
                
                itemValueAddress = 1;
                itemStatusAddress = 1;

                valueMaskSize = W_TYPE;
                statusMaskSize = W_TYPE;
            }
            else
            {
                groupPolled = true;
                readCmd = 172;
                // Reads status and value together, the status at block offset 69 (response offset
                // 0) and the value at 70 (offset 1), both masked by bit low32.
                readStartAddress = 1472 + (high32 * 80) + 69;
                itemsToRead     = 2;   //  read value and status in one.
                responseOffsetToValue = 1;
                itemValueMask = (0x01 << low32);
                responseOffsetToStatus = 0;
                overrideMask =  (0x01 << low32);
                faultMask = 0;
                
                itemValueAddress = 1472 + (high32 * 80) + 70;
                itemStatusAddress = 1472 + (high32 * 80) + 69;

                valueMaskSize = B_TYPE;
                statusMaskSize = B_TYPE;
            }
          }
          break;
   
          case 5:   
          {
            // Only npa 0 to 7 are accepted, each a single item at 34 + npa, so npa 2 reads address
            // 36.
            if (npa > 7)
              break;
          
            readCmd = 132;
            readStartAddress = 34 + npa;
            itemsToRead     = 0;              
            responseOffsetToValue = 0;
            itemValueMask = 0xFFFF;
            responseOffsetToStatus = -1;
            overrideMask = 0;
            faultMask = 0; 
            
            itemValueAddress = readStartAddress; 
            itemStatusAddress = -1;
            
            valueMaskSize = N_TYPE;
            statusMaskSize = NONE;
          }
          break;
          
          case 6:
          { 
            if (npa > 71)
              break;
   
            readCmd = 132;
            // npa below 8 map to 13 + npa and the rest to the 80-address blocks, so npa 9 gives
            // 1472 + 0 + 61 + 1 = 1534; a value mask of -1 keeps every bit.
            if (npa < 8)
                readStartAddress = 13 + npa;
            else
                readStartAddress = 1472 + high32 * 80 + 61 + low32;
            itemsToRead     = 0;              
            responseOffsetToValue = 0;
            itemValueMask = -1;
            responseOffsetToStatus = -1;
            overrideMask = 0;
            faultMask = 0;   
 
            itemValueAddress = readStartAddress; 
            itemStatusAddress = -1;
 
            valueMaskSize = L_TYPE;
            statusMaskSize = NONE;
          }
          break;
   
          case 7:
          {            
            // backgroundPolled is set before the range check, so it stays true even when an npa
            // above 31 breaks out.
            backgroundPolled = true;   
            if ( npa > 31 )
              break;
              
            readCmd = 132;
            if (npa < 16)
                readStartAddress = 10;
            else
                readStartAddress = 11;
            itemsToRead     = 0;              
            responseOffsetToValue = 0;
            // Sixteen points per address, npa 0 to 15 on 10 and 16 to 31 on 11; for example, npa
            // 20 uses bit 4 (0x10) of address 11.
            itemValueMask = (0x01 << (npa % 16));
            responseOffsetToStatus = -1;
            overrideMask = 0;
            faultMask = 0;
            
            itemValueAddress = readStartAddress; 
            itemStatusAddress = -1;
            
            valueMaskSize = W_TYPE;
            statusMaskSize = NONE;
             
          }
          break;
   
          case 8:
          {                                   
            if ( npa > 63 )
              break;
              
            backgroundPolled = true;   
            readCmd = 132;
            // Four groups of sixteen bits on addresses 8, 9, 44 and 45; for example, npa 50 gives
            // address 45 and mask 1 << 2 = 0x4.
            if (npa < 16)
                readStartAddress = 8;  // npa 0-15 only on 8
            else if (npa < 32)
                readStartAddress = 9;  // npa 16-31 only on 9
            else if (npa < 48)
                readStartAddress = 44;
            else
                readStartAddress = 45;
            itemsToRead     = 0;
            responseOffsetToValue = 0;
            itemValueMask = (0x01 << (npa % 16));
            responseOffsetToStatus = -1;
            overrideMask = 0;
            faultMask = 0;
            
            itemValueAddress = readStartAddress; 
            itemStatusAddress = -1;
            
            valueMaskSize = W_TYPE;
            statusMaskSize = NONE;
          }
          break;      
          
          case 9:
          {
            if (npa > 239)
              break;
              
            // 20 items per group of 96, starting at offset 26 of each group
            readCmd = 132;
            // For example, npa 45 gives 64 + 2 * 96 + 26 + 5 = 287; the range 0 to 239 fills
            // twelve groups.
            readStartAddress = 64 + (npa / 20) * 96 + 26 + (npa % 20);
            itemsToRead     = 0;
            responseOffsetToValue = 0;
            itemValueMask = 0xFFFF;
            responseOffsetToStatus = -1;
            overrideMask = 0;
            faultMask = 0; 
            valueMaskSize = N_TYPE;
            statusMaskSize = NONE;
            itemValueAddress =  readStartAddress;
            itemStatusAddress = -1;
          }
          break;
               
          case 10:
          {
            if (npa > 95)
              break;
              
            groupPolled = true;
            readCmd = 172;
            // Reads eleven items from offset 60 of each 96-block, with the value offset stepping
            // by 2 per point; for example, npa 13 reads from 220, takes its value at offset 10
            // (address 225) and its override bit 0x20 from the status at 230.
            readStartAddress = 64 + high * 96 + 60;
            itemsToRead     = 11;
            responseOffsetToValue = (npa % 8) * 2;
            itemValueMask = 0xFFFF;
            responseOffsetToStatus = 20;
            overrideMask = (0x01 << (npa % 8));
            faultMask = 0; 
            
            itemValueAddress =  readStartAddress + (npa % 8);
            itemStatusAddress = 64 + high * 96 + 60 + 10;
            
            valueMaskSize = N_TYPE;
            statusMaskSize = B_TYPE;
          }
          break;
   
          case 11:
          {
            if (npa > 95)
              break;
                                                   
            groupPolled = true;  
            readCmd = 172;
            // Status sits at offset 70 of the block and the value one after, each bit npa % 8; for
            // example, npa 2 reads from 134 with both masks 0x04.
            readStartAddress = 64 + high * 96 + 70;
            itemsToRead     = 2;
            responseOffsetToValue = 1;
            itemValueMask = (0x01 << (npa % 8));
            responseOffsetToStatus = 0;
            overrideMask = (0x01 << (npa % 8));
            faultMask = 0;
            
            itemValueAddress =  64 + high * 96 + 70 + 1;
            itemStatusAddress = 64 + high * 96 + 70;
            
            valueMaskSize = B_TYPE;
            statusMaskSize = B_TYPE;
          }
          break;
          
          case 12:
          {
            if (npa > 95)
              break;
              
            readCmd = 132;
            // For example, npa 90 gives high 11 and low32 2, so 64 + 1056 + 73 + 2 = 1195; a mask
            // of -1 keeps all value bits.
            readStartAddress = 64 + high * 96 + 73 + low32;
            itemsToRead     = 0;       
            responseOffsetToValue = 0;
            itemValueMask = -1;
            responseOffsetToStatus = -1;
            overrideMask = 0;
            faultMask = 0;
            
            itemValueAddress =  readStartAddress;
            itemStatusAddress = -1;
            
            valueMaskSize = L_TYPE;
            statusMaskSize = NONE;
          }
          break;
      }
 
  }


  /**
   * Passes the point type and address straight to JciS91MapData.
   */
  public JciDx9100MapData(int pointType, int pointAddress)
  {
    super(pointType, pointAddress);
  }
}
