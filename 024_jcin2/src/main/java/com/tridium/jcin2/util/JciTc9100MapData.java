/*
 * Finds where a TC-9100 point, given by type npt and address npa, sits in the controller.
 * calculate() runs from the inherited two-argument constructor and sets the read address, value
 * mask, value and status addresses, sizes, override mask and poll flags, which callers then read
 * through the inherited getters. Point types with no case, and addresses past a case's limit, keep
 * the reset values.
 */
package com.tridium.jcin2.util;

/**
  * Point mapping data for the TC-9100 controller.
  */
public class JciTc9100MapData extends JciS91MapData {

  void calculate() {
	int byteBefore = npa / 8 - 1;
	int bitOffset = npa % 8;
	int byteIndex = npa / 8;

	// Reset every output first, so each case only sets what differs; this also replaces the
	// readCmd of 132 that the superclass constructor set before calling here.
	itemStatusAddress = -1;
	statusMaskSize = NONE;
	valueMaskSize = NONE;
	overrideMask = 0x00;
    faultMask = 0x00;
    backgroundPolled = false;
    groupPolled = false;
    readCmd = 128;
    itemsToRead = 0;
    responseOffsetToValue = 0;
    responseOffsetToStatus = -1;
    
    switch (npt) {
      case 1:
        if (npa > 9) {
          break;
        }
        // Addresses 0 to 7 map to 1 to 8, while addresses 8 and 9 jump to 28 and 29.
        if (npa < 8) {
          readStartAddress = npa + 1;
        } else {
          readStartAddress = npa + 20;
        }
        itemValueMask = 0xFFFF;
        itemValueAddress = -1;
        itemStatusAddress = -1;
        valueMaskSize = N_TYPE;
        statusMaskSize = NONE;
        break;

      case 2:
        if (npa > 13) {
          break;
        }

        switch (npa) {
          case 0:
          case 1:
          case 2:
            readStartAddress = 32;
            // Addresses 0 to 2 use bits 5 to 7 of address 32, so npa 1 gives mask 64, and
            // addresses 3 to 5 below use bits 2 to 4.
            itemValueMask = (1 << (npa + 5));
            break;

          case 3:
          case 4:
          case 5:
            readStartAddress = 32;
            itemValueMask = (1 << (2 + (npa % 3)));
            break;

          case 6:
          case 7:
          case 8:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
            readStartAddress = 38;
            // Addresses 6 to 13 wrap onto bits 0 to 7 of address 38: npa 6 gives mask 1 and npa 13
            // gives mask 128.
            itemValueMask = (1 << ((npa + 2) % 8));
            break;

          default:
            readStartAddress = 0;
            itemValueMask = 0;
            break;
        }

        groupPolled = true;
        itemValueAddress = -1;
        itemStatusAddress = -1;
        valueMaskSize = B_TYPE;
        statusMaskSize = NONE;
        break;

      case 3:
        if (npa > 17) {
          break;
        }
        readStartAddress = npa + 10;
        itemValueMask = 0xFFFF;
        itemValueAddress = readStartAddress;
        // Override bits for addresses 0 to 5 are in status byte 35 and those for 6 to 11 in byte
        // 36, so npa 8 reads address 18 with override mask 4 in byte 36; addresses 12 to 17 have
        // no status.
        if (npa < 6) {
          itemStatusAddress = 35;
          overrideMask = (1 << npa);
        }
        else if (npa < 12) {
          itemStatusAddress = 36;
          overrideMask = (1 << (npa  - 6));
        }
        else {
          itemStatusAddress = -1;
          overrideMask = 0;
        }
        valueMaskSize = N_TYPE;
        statusMaskSize = B_TYPE;
        break;
      
      case 4:
        if (npa > 12) {
          break;
        }

        if (npa < 7) {
        	groupPolled = true;
        	readStartAddress = 31;
        	
        	// Addresses 0 and 1 take bits 5 and 6 and addresses 2 to 6 take bits 0 to 4; the same
        	// bit is the override mask in status byte 33.
        	if (npa == 0 || npa == 1)
        		itemValueMask = (1 << (npa + 6 - 1));
        	else	        	
        		itemValueMask = (1 << (npa - 2));
        	        	
        	overrideMask = itemValueMask;
        	itemValueAddress = 34;
        	itemStatusAddress = 33;
        	valueMaskSize = B_TYPE;
            statusMaskSize = B_TYPE;
            
            break;
        }
        else if (npa < 12) {
        	groupPolled = true;
        	readStartAddress = 37;
        	// Addresses 7 to 11 take bits 2 to 6 of address 37, so npa 9 gives mask 16.
        	itemValueMask = (1 << (npa - 5));
        	overrideMask = 0;
        	itemValueAddress = 37;
        	itemStatusAddress = -1;
        	valueMaskSize = B_TYPE;
        	statusMaskSize = NONE;
        	
        	break;
        }
        else {
        	// Address 12 alone is the top bit of address 135 and is not group polled.
        	readStartAddress = 135;
        	itemValueMask = 128;
        	overrideMask = 0;
        	itemValueAddress = 135;
        	itemStatusAddress = -1;
        	valueMaskSize = B_TYPE;
        	statusMaskSize = NONE;
        	
        	break;
        }
        

      case 7:
        if (npa == 0) {      	
          readStartAddress = 32;
          itemValueMask = (3);
          overrideMask = 0;
          itemValueAddress = -1;
          itemStatusAddress = -1;
          valueMaskSize = B_TYPE;
          statusMaskSize = NONE;
          
          break;
        }

        if (npa == 1) {
          readStartAddress = 37;
          itemValueMask = (3);
          // Bit 5 of the same byte 37 is this point's override flag; any npa other than 0 or 1
          // keeps only the reset values.
          overrideMask = (1 << 5);
          itemValueAddress = readStartAddress;
          itemStatusAddress = 37;
          valueMaskSize = B_TYPE;
          statusMaskSize = B_TYPE;
        }
        break;
        

      case 9:
        if (npa > 41) {
          break;
        } else {
          // Points come in groups of 7 spread over 11 addresses.
          int group = npa / 7;
          int multiFlag = npa % 7;

          if (multiFlag == 0) {
            // Each group of 7 spans 11 addresses starting at 39 + 11 * group. The first point sits
            // at the group's base and the other six at base + 5 to base + 10, so npa 7 reads 50,
            // npa 8 reads 55 and npa 13 reads 60.
            readStartAddress = (((npa / 7) * 11) + 39);
          } else {
            readStartAddress = (((npa / 7) * 11) + 44) + (npa % 7) - 1;
          }

          itemValueMask = 0xFFFF;
          itemValueAddress = readStartAddress;
          itemStatusAddress = -1;
          valueMaskSize = N_TYPE;
          statusMaskSize = NONE;
        }
        break;

      default:
        break;
    }
  }

  /**
    * Constructor which sets npt and npa and calls calculate
    */
  public JciTc9100MapData(int npt, int npa) {
    super(npt, npa);
  }
}
