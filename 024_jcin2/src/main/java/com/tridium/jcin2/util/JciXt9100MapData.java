/*
 * Finds an XT-9100 point's read address, bit mask, sizes, fault mask and poll flags. calculate()
 * sets them when the inherited two-argument constructor runs; types with no case and out-of-range
 * addresses keep the reset values.
 */
package com.tridium.jcin2.util;

public class JciXt9100MapData extends JciS91MapData {

  void calculate() {
    int byteBefore = npa / 8 - 1;
    int bitOffset = npa % 8;
    int byteIndex = npa / 8;

    // Reset all outputs, so each case sets only what differs, replacing the readCmd of 132 from
    // the superclass constructor.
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
        if (npa > 7) {
          break;
        }
        // Addresses 0 to 7 read 12 to 19 as whole values.
        readStartAddress = npa + 12;
        itemValueMask = 0xFFFF;
        itemValueAddress = readStartAddress;
        itemStatusAddress = -1;
        valueMaskSize = N_TYPE;
        statusMaskSize = NONE;
        break;

      case 3:
        if (npa > 7) {
          break;
        }
        readStartAddress = npa + 20;
        itemValueMask = 0xFFFF;
        itemValueAddress = readStartAddress;
        itemStatusAddress = -1;
        valueMaskSize = N_TYPE;
        statusMaskSize = NONE;
        break;

      case 2:
        // This is set before the range check, so an npa above 16 is still flagged for background
        // polling.
        backgroundPolled = true;
        if (npa > 16) {
          break;
        }
        // Eight points per byte from address 9: npa 10 reads address 10 with mask 4 and fault mask
        // 8, and npa 16 reaches address 11.
        readStartAddress = npa / 8 + 9;
        itemValueMask = (1 << (npa % 8));
        groupPolled = true;
        if (npa < 8) {
          faultMask = 4;
        } else {
          faultMask = 8;
        }
        itemValueAddress = readStartAddress;
        itemStatusAddress = -1;
        valueMaskSize = B_TYPE;
        statusMaskSize = NONE;
        break;

      case 4:
        if (npa > 15) {
          break;
        }
        // npa 0 to 7 use address 7 and npa 8 to 15 use address 8, one bit each.
        readStartAddress = npa / 8 + 7;
        groupPolled = true;
        itemValueMask = 1 << (npa % 8);
        itemValueAddress = readStartAddress;
        itemStatusAddress = -1;
        valueMaskSize = B_TYPE;
        statusMaskSize = NONE;
        break;

      case 6:
        if (npa > 7) {
          break;
        }
        readStartAddress = npa + 32;
        responseOffsetToValue = 0;

        // A mask of -1 keeps every bit of the L_TYPE value.
        itemValueMask = -1;
        responseOffsetToStatus = -1;
        overrideMask = 0;
        faultMask = 0;

        itemValueAddress = readStartAddress;
        itemStatusAddress = -1;
        valueMaskSize = L_TYPE;
        statusMaskSize = NONE;
        break;

      case 7:
        if (npa > 23) {
          break;
        }
        // Three bytes from address 4 hold eight points each, so npa 17 reads address 6 with mask 2
        // and fault mask 48.
        readStartAddress = npa / 8 + 4;
        backgroundPolled = true;
        itemValueMask = (1 << (npa % 8));
        overrideMask = 0;

        if (npa < 8) {
          faultMask = 1;
        } else if (npa < 16) {
          faultMask = 2;
        } else {
          faultMask = 48;
        }
        itemValueAddress = readStartAddress;
        itemStatusAddress = -1;
        valueMaskSize = B_TYPE;
        statusMaskSize = NONE;
        break;

      default:
        break;
    }
  }

  /**
    * Constructor which sets npt and npa and calls calculate
    */
  public JciXt9100MapData(int npt, int npa) {
    super(npt, npa);
  }
}
