/*
 * Parses an M-Bus variable-data response, held as an int array of byte values 0..255, into a list
 * of BMbusPointData records plus header facts such as identification number, manufacturer letters,
 * version, device type and status text. The constructor forces the CI byte at offset 6 from the
 * device's configured header type, calls decodeFixedDataHeader to find where the first data record
 * starts, and hands that index to decodeVariableDataBlocks. That loop calls
 * decodeDataInformationBlock once per record. Each call leaves the record's description, unit,
 * exponent, value, storage number and function in instance fields, which the loop copies into a
 * point and appends to the list. When a record signals that more records follow and multi-record
 * mode is on, the loop sends a REQ_UD2 over the network, decodes the new frame's header and
 * carries on.
 */
package com.tridium.mbus.utils;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.db.BMbusPointData;
import com.tridium.mbus.enums.BMbusDescription;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusHeaderTypes;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;

import java.util.ArrayList;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;

/**
 * An instance is used once: all decoding runs in the constructor and leaves its results in fields,
 * which callers then read through the getters. The per-record fields are scratch state shared by
 * the decoding methods, and they only mean something between a decodeDataInformationBlock call and
 * the loop step that consumes it.
 */
public final class  MbusDecodeVariableFrame
{
    /**
     * Eight hex digits taken from header bytes 7..10; it stays empty unless a 12-byte header (CI
     * 0x72 or 0x76) is decoded.
     */
    String identNumber;
    /**
     * Sixteen hex digits: the identification number followed by bytes 11..14 in frame order
     * (manufacturer, version, device type).
     */
    String secondaryAddress;
    String manufacturer;
    String fabricationNumber;
    int versionNumber;
    BMbusDeviceTypeId deviceTypeId;
    int difeUnit;
    int access;
    /**
     * Built by appending and never cleared between headers, so a multi-record read leaves one set
     * of status phrases for each header decoded.
     */
    String status;
    int storageNumber;
    BMbusFunction function;
    int difeTariff;
    /**
     * DIF data field code (low four bits); for date records it is replaced by another code before
     * the value is decoded.
     */
    int dataType;
    String description;
    BMbusOrthogonalDescription orthogonalDescription;
    BMbusUnit unitType;
    int exponent;
    /**
     * Additive correction taken from a VIFE in 0x78..0x7B and added to the raw number before the
     * exponent is applied; reset to 0 for each record.
     */
    double offset;
    boolean vifStringFlag;
    boolean status5;
    boolean status6;
    boolean status7;
    String vifString;
    BStatusValue value;
    /**
     * Index just past the last record decoded; the loop stops once this reaches the two trailing
     * frame bytes.
     */
    int finishedAtIndex;
    /**
     * Counts telegrams in a multi-record read. It starts at 1 and rises by one at each 0x1F DIF,
     * while lastRecordNumber trails it so the loop can tell that a new request is due.
     */
    int recordNumber;
    int lastRecordNumber;
    BMbusDevice device;
    BAbstractMbusNetwork network;
    /**
     * Slot number given to records that repeat an earlier one; it starts at 1 and grows only when
     * a point with ok status is stored.
     */
    int inputSlot;
    long blockSize;
    long blockDate;
    long blockInterval;
    boolean manufacturersData;
    /**
     * -1 when the current record is not a 0x0F manufacturer block; otherwise the index of the
     * first byte after that DIF.
     */
    int manufacturersIndex;
    /**
     * Set for a 0x1F DIF so that the loop does not store that marker as a point.
     */
    boolean specialFunctionFound;
    /**
     * Points collected in decode order; getData returns this list.
     */
    private ArrayList activedataInformation;

    /**
     * Reads the header that follows the CI byte at offset 6 and returns the index of the first
     * data record. That index is 7 for any CI other than 0x7A, 0x72 or 0x76, where no header bytes
     * are read. It is 11 after the 4-byte header (access number, status, two skipped bytes) and 19
     * after the 12-byte header. Only the 12-byte form sets identification, secondary address,
     * manufacturer, version and device type. decodeVariableDataBlocks calls this again for each
     * follow-up telegram.
     */
    public final int decodeFixedDataHeader(int[] rawDataFrame)
    {
        if (MbusToolkit.isTraceOn())
        {
            MbusToolkit.trace(" IN decodeFixedDataHeader ");
        }
        int index = 7; //initialized for condensed_header
        if (rawDataFrame[6] == 0x7A || rawDataFrame[6] == 0x72 || rawDataFrame[6] == 0x76) //it's a long header
        {
            int access;
            int status;
            if (rawDataFrame[6] == 0x7A)
            {
                // Short header: the access number and status sit directly after the CI byte.
                access = rawDataFrame[7];
                status = rawDataFrame[8];
                index = 11;
            }
            else
            {
                if (MbusToolkit.isTraceOn())
                {
                    MbusToolkit.trace(" IN 12 Byte Header ");
                }
                // Identification bytes arrive least significant first, so they are read from byte
                // 10 down to byte 7, two digits per byte with the high nibble first. Example:
                // bytes 7..10 = 0x78,0x56,0x34,0x12 give "12345678".
                identNumber = MbusTextUtil.intToHexString(((rawDataFrame[10]&0xF0) >> 4), 1) ;
                identNumber = identNumber + MbusTextUtil.intToHexString((rawDataFrame[10]&0x0F), 1) ;
                identNumber = identNumber + MbusTextUtil.intToHexString(((rawDataFrame[9]&0xF0) >> 4), 1) ;
                identNumber = identNumber + MbusTextUtil.intToHexString((rawDataFrame[9]&0x0F), 1) ;
                identNumber = identNumber + MbusTextUtil.intToHexString(((rawDataFrame[8]&0xF0) >> 4), 1) ;
                identNumber = identNumber + MbusTextUtil.intToHexString((rawDataFrame[8]&0x0F), 1) ;
                identNumber = identNumber + MbusTextUtil.intToHexString(((rawDataFrame[7]&0xF0) >> 4), 1) ;
                identNumber = identNumber + MbusTextUtil.intToHexString((rawDataFrame[7]&0x0F), 1) ;

                secondaryAddress = MbusTextUtil.intToHexString(((rawDataFrame[11]&0xF0) >> 4), 1) ;
                secondaryAddress = secondaryAddress + MbusTextUtil.intToHexString((rawDataFrame[11]&0x0F), 1) ;
                secondaryAddress = secondaryAddress + MbusTextUtil.intToHexString(((rawDataFrame[12]&0xF0) >> 4), 1) ;
                secondaryAddress = secondaryAddress + MbusTextUtil.intToHexString((rawDataFrame[12]&0x0F), 1) ;
                secondaryAddress = secondaryAddress + MbusTextUtil.intToHexString(((rawDataFrame[13]&0xF0) >> 4), 1) ;
                secondaryAddress = secondaryAddress + MbusTextUtil.intToHexString((rawDataFrame[13]&0x0F), 1) ;
                secondaryAddress = secondaryAddress + MbusTextUtil.intToHexString(((rawDataFrame[14]&0xF0) >> 4), 1) ;
                secondaryAddress = secondaryAddress + MbusTextUtil.intToHexString((rawDataFrame[14]&0x0F), 1) ;

                secondaryAddress = identNumber+secondaryAddress;
                // The manufacturer code is a 16-bit little-endian value holding three 5-bit
                // letters, each offset by 64 so that 1 maps to 'A'. Example: bytes 11,12 =
                // 0x21,0x04 give manB 0x0421, whose fields in bits 10-14, 5-9 and 0-4 are 1,1,1,
                // so the text is "AAA".
                int manB = (rawDataFrame[11] | (rawDataFrame[12] << 8) );
                byte [] b = new byte [3];
                b[2]=(byte)((manB & 0x1f)+64);
                b[1]=(byte)(((manB>>5)&0x1f)+64);
                b[0]=(byte)(((manB>>10)&0x1f)+64);
                manufacturer = new String(b);
                versionNumber = rawDataFrame[13];
                // Type codes above 25 are not passed to make and map to reserved instead.
                if (rawDataFrame[14] <= 25)
                {
                    deviceTypeId = BMbusDeviceTypeId.make(rawDataFrame[14]);
                }
                else
                {
                    deviceTypeId = BMbusDeviceTypeId.reserved;
                }
                access = rawDataFrame[15];
                status = rawDataFrame[16];

                // Data records start after the 12 header bytes at 7..18.
                index = 19;
            }
            if (MbusToolkit.isTraceOn())
            {
                MbusToolkit.trace(" IN Common Header ");
            }
            // Status bits 0-1 pick one of four application states, bits 3 and 4 add error phrases,
            // and bits 5-7 are kept only as flags. Example: status 0x09 appends "Application Busy;
            // Permanent Error; ".
            this.access = access;
            //check status
            if ((status & 0x3) == 0)
            {
                this.status = this.status + "No Application Error; ";
            }
            else if ((status & 0x3) == 1)
            {
                this.status = this.status + "Application Busy; ";
            }
            else if ((status & 0x3) == 2)
            {
                this.status = this.status + "Application Error; ";
            }
            else if ((status & 0x3) == 3)
            {
                this.status = this.status + "Application Reserved State; ";
            }
            if (((status & 0x08)) != 0)
            {
                this.status = this.status + "Permanent Error; ";
            }
            if (((status & 0x10)) != 0)
            {
                this.status = this.status + "Temporary Error; ";
            }
            if (((status & 0x20)) != 0)
            {
                status5 = true;
            }
            else
            {
                status5 = false;
            }
            if (((status & 0x40)) != 0)
            {
                status6 = true;
            }
            else
            {
                status6 = false;
            }
            if (((status & 0x80)) != 0)
            {
                status7 = true;
            }
            else
            {
                status7 = false;
            }
        }
        return  index;
    }

    /**
     * Runs the record loop from index. The device argument only decides deviceNull, which is
     * passed on to the value decoder; follow-up requests use the device and network fields set by
     * the constructor. Each pass either stores the record just decoded or, in multi-record mode
     * when recordNumber has moved past lastRecordNumber, fetches the next telegram and resumes at
     * the end of that frame's header.
     */
    public final void decodeVariableDataBlocks(int[] rawDataFrame, int index, BMbusDevice device, boolean multiRecord, boolean swap)
    {
        if (MbusToolkit.isTraceOn())
        {
            MbusToolkit.trace(" IN decodeVariableDataBlocks ");
        }
        boolean more = true;
        manufacturersData = false;
        boolean deviceNull = false;
        if (device == null)
        {
            deviceNull = true;
        }
        while (more)
        {
            // Leaves this record's results in fields and returns the index after it. 0x0F and 0x1F
            // DIFs return the frame length, so nothing further is read from this frame.
            finishedAtIndex = decodeDataInformationBlock(rawDataFrame, index, deviceNull, swap);
            if (MbusToolkit.isTraceOn())
            {
               MbusToolkit.trace(" Returned from decodeDataInformationBlock ");
            }
            // recordNumber only rises at a 0x1F DIF, so this branch means the device announced
            // more records. Without multiRecord the same DIF falls through to the else branch,
            // where it is not stored and the length test ends the loop.
            if (recordNumber > lastRecordNumber && multiRecord)//Multi Record Block store the data in the next message slot
            {
                if (MbusToolkit.isTraceOn())
                {
                    MbusToolkit.trace("MBUSDECODEVARIABLEFRAME: recordNumber = " + recordNumber + "  and lastRecordNumber= " + lastRecordNumber);
                }
                // Keeps the device's per-cycle input count at least as large as the number of
                // telegrams seen.
                if (this.device != null && recordNumber > this.device.getMaxInputsPerCycleCount())
                {
                    this.device.setMaxInputsPerCycleCount(recordNumber);
                }

                // Updating the counter first means the next pass treats the new frame's records as
                // normal records instead of requesting again.
                lastRecordNumber = recordNumber;
                if (network != null)
                {
                    MbusReqUd2Message reqUd2 = new MbusReqUd2Message(this.device,this.network);
                    if (this.device != null)
                    {
                        // Uses the device's own baud rate, or the network's search baud rate when
                        // there is no device.
                        reqUd2.setMessageBaudRate(this.device.getBaudRate());
                    }
                    else
                    {
                        reqUd2.setMessageBaudRate(this.network.getSearchBaudRate());
                    }
                    MbusResponseMessage response = null;
                    response = (MbusResponseMessage)network.sendSync(reqUd2);
                    // A missing or failed reply ends the loop; continue re-tests more, which is
                    // now false.
                    if (response == null || ! response.getSuccessfulResponse())
                    {
                        more = false;
                        continue;
                    }
                    else
                    {
                        if (MbusLogInputOutput.log.isTraceOn())
                        {
                            MbusLogInputOutput.log.trace(new StringBuffer().append("Input(Multiple Records):- ").append(response.toDebugString()).toString());
                        }

                        byte[] bytes = response.getBytes();
                        int[] secondRawDataFrame = new int[bytes.length];

                        // Frames of 8 bytes or fewer are treated as carrying no data and end the
                        // loop.
                        if (bytes.length > 8) // Just check that we have some data in the message
                        {
                            for (int j = 0; j < bytes.length; j++) // Copy the data to the int array
                            {
                                // Signed bytes are widened to 0..255 so that the decoder's
                                // comparisons with values such as 0x80 or 0xFD hold.
                                secondRawDataFrame[j] = bytes[j] & 0x000000FF;
                            }
                            // The new frame replaces rawDataFrame, so the next pass and the
                            // end-of-frame test both use it.
                            index = decodeFixedDataHeader(secondRawDataFrame);
                            rawDataFrame = secondRawDataFrame;
                        }
                        else
                        {
                            more = false;
                        }
                    }
                }
                else
                {
                    more = false;
                }
            }
            else // single record block
            {
                // Manufacturer blocks (index set) and 0x1F markers are not stored; every other
                // record becomes a point.
                if (manufacturersIndex == -1 && specialFunctionFound == false)
                {
                    //if it already exists, use the current input slot
                    int messageSlotNumber = 0;
                    // A record matching an earlier point on unit, description, record number,
                    // function and orthogonal description gets the current inputSlot, and a new
                    // one gets slot 0. A storage number of exactly 1 then forces slot 0
                    // regardless.
                    if (alreadyExists(description, orthogonalDescription, unitType, recordNumber, function, exponent))
                    {
                        messageSlotNumber = inputSlot;
                    }
                    if (storageNumber == 1) //Stored values always go to message slot 0
                    {
                        messageSlotNumber = 0;
                    }

                    BMbusPointData pointData = new BMbusPointData();
                    pointData.setUnit(unitType);
                    pointData.setDescription(description);
                    pointData.setExponent(exponent);
                    pointData.setValue(value);
                    pointData.setStorageNumber(storageNumber);
                    pointData.setFunction(function);
                    pointData.setOrthogonalDescription(orthogonalDescription);
                    pointData.setRecordNumber(recordNumber);
                    pointData.setMessageSlotNumber(messageSlotNumber);
                    // A sizeOfStorageBlock value is kept as blockSize; the cast requires that
                    // record to have decoded to a BStatusNumeric.
                    if (description.equals(BMbusDescription.sizeOfStorageBlock.toString()))
                    {
                        blockSize = (long)(((BStatusNumeric)value).getValue());
                    }
                    // Date descriptions and a startDate orthogonal description are typed as dates
                    // whatever the value's class; all other points are typed by the class of the
                    // decoded value.
                    if (description.equals(BMbusDescription.date.toString()) || description.equals(BMbusDescription.dateAndTime.toString()) || orthogonalDescription.equals(BMbusOrthogonalDescription.startDate))
                    {
                        pointData.setNumberType(BMbusNumberType.dateIp);
                    }
                    else
                    {
                        if (value instanceof BStatusNumeric)
                        {
                            pointData.setNumberType(BMbusNumberType.numericIp);
                        }
                        else if (value instanceof BStatusBoolean)
                        {
                            pointData.setNumberType(BMbusNumberType.booleanIp);
                        }
                        else if (value instanceof BStatusEnum)
                        {
                            pointData.setNumberType(BMbusNumberType.enumIp);
                        }
                        else if (value instanceof BStatusString)
                        {
                            pointData.setNumberType(BMbusNumberType.stringIp);
                        }
                        else
                        {
                            pointData.setNumberType(BMbusNumberType.notKnown);
                        }
                    }
                    // Only points whose value has ok status are stored and advance inputSlot, so
                    // faulted records leave no gap in slot numbering.
                    if (this.value.getStatus().equals(BStatus.ok))
                    {
                        activedataInformation.add(pointData);
                        inputSlot++;
                    }
                }
                // Stops once the next index reaches the last two bytes (checksum and stop byte of
                // a long frame). Example: in a 30-byte frame, index 27 keeps going and 28 stops.
                if (finishedAtIndex > (rawDataFrame.length -3))
                {
                    more = false;
                }
                else
                {
                    index = finishedAtIndex;
                }
            }
        }
    }

    /**
     * Decodes one record at index: the DIF and up to ten DIFEs, then the VIF and its extensions,
     * then the data through MbusDataDecoderIEC870. It returns the index after the data. Results go
     * into instance fields instead of a return value, so the caller must read them before the next
     * call, which resets description, orthogonal description, tariff, sub-unit, offset and
     * manufacturersIndex.
     */
    private final int decodeDataInformationBlock(int[] rawDataFrame, int index, boolean deviceNull, boolean swap)
    {
        if (MbusToolkit.isTraceOn())
        {
            MbusToolkit.trace(" IN decodeDataInformationBlock ");
        }
        int position = index;
        boolean extensionFlag = false;
        int value = rawDataFrame[position];
        this.orthogonalDescription = BMbusOrthogonalDescription.none;//must be initialised each record
        this.description = "None";
        this.manufacturersIndex = -1;
        difeTariff = 0;
        difeUnit = 0;
        offset = 0;
        int subUnitShift = 0;

        // 0x0F: the rest of the frame is manufacturer data, so its start is recorded and the frame
        // length is returned to stop decoding.
        if (value == 0x0F)
        {
            if (MbusToolkit.isTraceOn())
            {
                MbusToolkit.trace(new StringBuffer().append(" Found Manufactures Data at ").append(index+1).toString());
            }
            manufacturersIndex = index+1;
            position = rawDataFrame.length;
            return position ;
        }
        // 0x1F: manufacturer data with more records to follow in another telegram. Raising
        // recordNumber is what makes decodeVariableDataBlocks request that telegram.
        if (value == 0x1F)
        {
            specialFunctionFound = true;
            if (MbusToolkit.isTraceOn())
            {
                MbusToolkit.trace(" Found Special Functions  Data ");
            }
            recordNumber = recordNumber + 1;
            position = rawDataFrame.length;
            return position ;
        }
        else
        {
            specialFunctionFound = false;
        }
        // DIF layout: bit 7 is the extension bit, bit 6 the storage-number LSB, bits 4-5 the
        // function and bits 0-3 the data field code.
        if ((value & 0x80) != 0)
        {
            extensionFlag = true;
        }
        if ((value & 0x40) != 0)
        {
            storageNumber = 1;
        }
        else
        {
            storageNumber = 0;
        }
        //and with 0x30
        function = BMbusFunction.make(((value>>4) & 0x3));
        dataType = value&0xF;
        long tempNumber  = 0;
        position++;

        int extensions = 0; // Ensure that we only check the first 10 Extensions
        int difeShift = 1; // bit 0 of the storage number comes from the DIF
        // Each DIFE adds one sub-unit bit (bit 6), two tariff bits (4-5) and four storage bits
        // (0-3), packed above those of earlier DIFEs, and the storage number is capped at 15 bits.
        // Example: DIF 0xC4 then DIFE 0x12 give storage 1 | (2 << 1) = 5, tariff 1, sub-unit 0 and
        // data field code 4.
        while (extensionFlag)
        {
            value = rawDataFrame[position];
            if ((value & 0x80) == 0)
            {
                extensionFlag = false;
            }
            int test = 0;
            if ((value & 0x40) != 0)
            {
               test = 1;
            }
            difeUnit = difeUnit | (test << subUnitShift);
            subUnitShift = subUnitShift + 1;
            difeTariff = difeTariff | (((value >> 4) & 0x3) << (2 * (subUnitShift - 1)));
            long val = (long)(value&0xF);
            tempNumber = tempNumber | (val << difeShift);  //difeShift increases by 4 at a time
            difeShift = difeShift + 4;
            storageNumber = (int) (tempNumber |= storageNumber);
            storageNumber = storageNumber & 0x00007FFF;
            extensions = extensions+1;
            position++;
            // The loop ends after ten DIFEs even if the extension bit is still set.
            if (extensions > 9)
            {
                extensionFlag = false;
            }

        }

        int indexOfNextScan = position;

        position = indexOfNextScan;
        int vifeExtensions = 0;
        boolean vifExtensionFlag = false;
        // Primary VIF: bit 7 set means VIFEs follow, and vifType is the remaining seven bits.
        value = rawDataFrame[position];
        int vifType = 0;
        if ((value & 0x80) != 0)
        {
            vifExtensionFlag = true;
        }
        vifType = (value & 0x7F);
        if (vifExtensionFlag)
        {
            // 0xFD and 0xFB pick other code tables, indexed by the following byte. Position moves
            // past the VIF, plus one more byte when another VIFE follows, so that with the +1
            // before the scan loop it lands just past the last VIFE used here.
            if (value == 0xFD) // extended VIF - 0xFD
            {
                vifeExtensions = vifeExtensions + 1;
                indexOfNextScan = indexOfNextScan+1;
                int extendedVif = rawDataFrame[indexOfNextScan] &0x7F;
                if ((rawDataFrame[indexOfNextScan] & 0x80) == 0)
                {
                    vifExtensionFlag = false;
                }
                description = MbusExtendedVifConvertor.getDescription(extendedVif).toString();
                this.unitType = MbusExtendedVifConvertor.getUnits(extendedVif);
                exponent = MbusExtendedVifConvertor.getValueExponent(extendedVif);
                position = vifExtensionFlag ? position + 2 : position + 1;
            }
            else if (value == 0xFB) // Extended Indicator VIF 0xFB

            {
                vifeExtensions = vifeExtensions + 1;
                indexOfNextScan = indexOfNextScan+1;
                int extendedIndicatorVif = rawDataFrame[indexOfNextScan] &0x7F;
                if ((rawDataFrame[indexOfNextScan] & 0x80) == 0)
                {
                    vifExtensionFlag = false;
                }
                description = MbusExtendedIndicatorVifConvertor.getDescription(extendedIndicatorVif).toString();
                this.unitType = MbusExtendedIndicatorVifConvertor.getUnits(extendedIndicatorVif);
                exponent = MbusExtendedIndicatorVifConvertor.getValueExponent(extendedIndicatorVif);
                position = vifExtensionFlag ? position + 2 : position + 1;
            }
            else if (value == 0xFC)// Alphavif
            {
                // Plain-text VIF: the length byte and the whole text must lie inside the frame, or
                // the record becomes a faulted empty string and decoding of this frame ends.
                if (!fitsInFrame(rawDataFrame, position + 1, 1) || !fitsInFrame(rawDataFrame, position + 2, rawDataFrame[position + 1]))
                {
                    this.value = new BStatusString("", BStatus.fault);
                    return rawDataFrame.length;
                }
                int ll = rawDataFrame[position+1];//plus 1 for 0xFC
                char [] charArray = new char [ll];
                // The text is stored last character first, so it is copied back to front. Example:
                // length 3 with bytes 'C','B','A' gives "ABC".
                for (int c = 0; c < ll;c++)
                {
                    charArray [ll -c-1] = (char) rawDataFrame[c+position+2];
                }
                String temp = new String(charArray);
                this.value = new BStatusString(temp,BStatus.ok);
                position = position + rawDataFrame[position+1];//So next vif
                if ((rawDataFrame[indexOfNextScan] & 0x80) != 0)
                {
                    vifExtensionFlag = true;
                }
                position = position+1;
            }
            else if (value == 0xFF)// add 0xFF for Manufactures_specific
            {
                vifeExtensions = vifeExtensions + 1;
                indexOfNextScan = indexOfNextScan + 1;
                int manufacturerSpecificVif = rawDataFrame[indexOfNextScan] &0x7F;
                if ((rawDataFrame[indexOfNextScan] & 0x80) == 0)
                {
                    vifExtensionFlag = false;
                }
                description = "ManufacturerSpecific";
                // The byte after 0xFF picks the orthogonal description from the enhanced table
                // under code 0x7F.
                this.orthogonalDescription = MbusEnhancedVifExtensionConvertor.getDescription(0x7F, rawDataFrame[indexOfNextScan]);
                this.unitType = BMbusUnit.none;
                exponent = 0;
                position = vifExtensionFlag ? position + 2 : position + 1;//+1 remove the extenstions from the vifType
                }
            else if (value < 0xFB)//value must be less than 0xFB
            {
                // Any other VIF with its extension bit set is looked up in the main table, as a
                // plain VIF would be.
                vifeExtensions = vifeExtensions + 1;
                description = MbusVifConvertor.getDescription(vifType,false).toString();
                this.unitType = MbusVifConvertor.getUnits(vifType,false);
                exponent = MbusVifConvertor.getValueExponent(vifType);
                position = position +1 ;//+1 remove the extenstions from the vifType
            }
            // The first VIFE after the VIF either switches to the multiples entries (0x3D with no
            // further extension) or adjusts the exponent, offset or orthogonal description.
            if (vifExtensionFlag)
            {
                indexOfNextScan++;
                value = rawDataFrame[indexOfNextScan];//get next ext, lets see what it is
                if (! ((rawDataFrame[indexOfNextScan] & 0x80) != 0))
                {
                    vifExtensionFlag = false;
                }
                if (value == 0x3D) //******************************* MULTIPLES********************************************** */
                {
                    this.unitType = MbusVifConvertor.getUnits(value,true);
                    description = MbusVifConvertor.getDescription(value,true).toString();
                }
                else
                {
                    // The post-increment leaves indexOfNextScan on the byte after this VIFE, which
                    // the 0x7F case reads.
                    int nextExt = rawDataFrame[indexOfNextScan++] &0x7F;
                    if (nextExt == 0x7D)
                    {
                      // 0x7D raises the exponent by 3, scaling the value by 1000.
                      exponent = (exponent+3);
                    }
                    else if (nextExt > 0x6F && nextExt < 0x78)//Neg exponent ********************10^(n-6) ***********************************
                    {
                        // 0x70..0x77 add (n - 6) to the exponent. Example: a table exponent of -3
                        // with VIFE 0x72 gives -3 + 2 - 6 = -7.
                        exponent = exponent+(nextExt & 0x7) - 6;
                    }
                    else if (nextExt > 0x77 && nextExt < 0x7C)//Adjustment *******************(n-3) ******************************
                    {
                        // 0x78..0x7B set an additive offset of 10^(n-3). Example: 0x79 gives
                        // 10^(1-3) = 0.01.
                        offset = Math.pow(10, ((double)(nextExt&0x3))-3);
                    }
                    else if (nextExt == 0x7F)
                    {
                        this.orthogonalDescription = MbusEnhancedVifExtensionConvertor.getDescription(0x7F, rawDataFrame[indexOfNextScan]);
                    }
                    else
                    {
                        this.orthogonalDescription = MbusEnhancedVifExtensionConvertor.getDescription(nextExt,0x0);
                    }
                }
            }
        }
        else if (vifType < 0x7B)
        {
            // A VIF below 0x7B without its extension bit uses the main table only.
            description = MbusVifConvertor.getDescription(vifType,false).toString();
            this.unitType = MbusVifConvertor.getUnits(vifType,false);
            exponent = MbusVifConvertor.getValueExponent(vifType);
            // For VIF 0x78 the four data bytes after it are also kept as the fabrication number in
            // hex, most significant first; the value itself is still decoded below.
            if (vifType == 0x78)
            {
                fabricationNumber = MbusTextUtil.intToHexString(((rawDataFrame[position+4]&0xF0) >> 4), 1);
                fabricationNumber = fabricationNumber + MbusTextUtil.intToHexString((rawDataFrame[position+4]&0x0F), 1) ;
                fabricationNumber = fabricationNumber + MbusTextUtil.intToHexString(((rawDataFrame[position+3]&0xF0) >> 4), 1) ;
                fabricationNumber = fabricationNumber + MbusTextUtil.intToHexString((rawDataFrame[position+3]&0x0F), 1) ;
                fabricationNumber = fabricationNumber + MbusTextUtil.intToHexString(((rawDataFrame[position+2]&0xF0) >> 4), 1) ;
                fabricationNumber = fabricationNumber + MbusTextUtil.intToHexString((rawDataFrame[position+2]&0x0F), 1) ;
                fabricationNumber = fabricationNumber + MbusTextUtil.intToHexString(((rawDataFrame[position+1]&0xF0) >> 4), 1) ;
                fabricationNumber = fabricationNumber + MbusTextUtil.intToHexString((rawDataFrame[position+1]&0x0F), 1) ;
            }
        }
        else if (vifType == 0x7C) // length of ASCII string follows in variable length
        {
            // Plain-text VIF without extension: the text and the byte after it must fit, because
            // that byte is read below as a second length before dataType is checked.
            if (!fitsInFrame(rawDataFrame, position + 1, 1) || !fitsInFrame(rawDataFrame, position + 2, rawDataFrame[position + 1] + 1))
            {
                this.value = new BStatusString("", BStatus.fault);
                return rawDataFrame.length;
            }
            char [] charArray = new char [rawDataFrame[position+1]];
            int le = charArray.length;
            for (int c= 0; c<le; c++)
            {
                // The text is turned back into reading order, as in the 0xFC case.
                charArray[(le-c)-1] = (char) rawDataFrame[c+position+2];
            }
            String temp = new String(charArray);
            // Two spaces separate the label text from the value appended after it.
            temp = temp + "  ";
            charArray = new char [rawDataFrame[position + rawDataFrame[position+1]+2]];//+2 for 0x7c and the data length byte and next byte (to check if its a date)
            int le2 = charArray.length;
            // Data field code 0xD: the value is itself length-prefixed text, copied reversed after
            // the label. Example: label length 2 with 'B','A', then length 3 with 'z','y','x' give
            // "AB  xyz", and position ends 8 bytes past the VIF.
            if (dataType == 0xD)
            {
                //Treat the next data as string too, so append this string to next.
                position = position + rawDataFrame[position + 1]+2;
                if (!fitsInFrame(rawDataFrame, position + 1, le2))
                {
                    this.value = new BStatusString("", BStatus.fault);
                    return rawDataFrame.length;
                }
                for (int c= 0; c<le2; c++)
                {
                    charArray[(le2-c)-1] = (char) rawDataFrame[c+position+1];
                }
                String temp2 = new String(charArray);
                temp = temp + temp2;
                position = position+charArray.length+1;//0xD
                this.value = new BStatusString(temp, BStatus.ok);
            }
            else
            {
                // Otherwise the value is decoded normally and its text form is appended to the
                // label.
                position = position + rawDataFrame[position + 1] + 2;
                MbusDataDecoderIEC870.ValueData valueData = MbusDataDecoderIEC870.decode(position, rawDataFrame,dataType, deviceNull, swap);
                String temp2 = new String(valueData.getValue().toString());
                temp = temp + temp2;
                this.value = new BStatusString(temp, BStatus.ok);
                position = valueData.getIndex();
            }
            // Returns early, so this record skips VIFE scanning, exponent scaling and the tariff
            // or sub-unit suffixes.
            return  position;

        }
        //Count the eventual extension bits
        position = position + 1;
        // Up to ten remaining VIFEs are skipped; an 0xFF among them sets the orthogonal
        // description from the byte after it.
        int eventualExtensions = 0;
        while (vifExtensionFlag)
        {
            value = rawDataFrame[position];
            if (value == 0xFF)
            {
               this.orthogonalDescription = MbusEnhancedVifExtensionConvertor.getDescription(0x7F, rawDataFrame[position+1]);
            }
            if ((value & 0x80) == 0)
            {
                vifExtensionFlag = false;
            }
            eventualExtensions = eventualExtensions +1;
            position = position +1;
            if (eventualExtensions > 9)
            {
                vifExtensionFlag = false;
            }
        }
        // The data begins after the last VIFE.
        index = position;

      // Date records pass the value decoder a code above 0xF in place of the DIF code, chosen by
      // description and field code. A startDate orthogonal description then overrides it with 0x12
      // for code 2 and 0x13 for any other code.
      if ((description.equals(BMbusDescription.date.toString())) && (dataType == 0x02))
        {
            dataType = 0x12;
        }
        else if (description.equals(BMbusDescription.dateAndTime.toString()))
        {
            if ((dataType == 0x04))
            {
                dataType = 0x13;
            }
            else if ((dataType == 0x03))
            {
                dataType = 0x15;
            }
            else if ((dataType == 0x06))
            {
                dataType = 0x14;
            }
        }
        if (orthogonalDescription.equals(BMbusOrthogonalDescription.startDate))
        {
            if ((dataType == 0x02))
            {
                dataType = 0x12;
            }
            else
            {
                dataType = 0x13;
            }
        }
        // Numeric values are scaled as (raw + offset) * 10^exponent, with status set to ok.
        // Example: raw 1234, offset 0.01 and exponent -3 give 1.23401.
        MbusDataDecoderIEC870.ValueData valueData = MbusDataDecoderIEC870.decode(index, rawDataFrame,dataType, deviceNull, swap);
        this.value = valueData.getValue();
        if (this.value instanceof BStatusNumeric)
        {
            BStatusNumeric temp;
            temp = (BStatusNumeric)this.value;
            this.value = new BStatusNumeric((temp.getValue()+offset)*Math.pow(10,exponent), BStatus.ok);
        }
        // Tariff and sub-unit suffixes make otherwise identical records differ in description, so
        // alreadyExists treats them as separate points. Example: tariff 1 turns "X" into "X Tariff
        // 1".
        if (difeTariff != 0)
        {
            description = description + " Tariff "+difeTariff;
        }
        if (difeUnit != 0)
        {
            description = description + " SubUnit "+difeUnit;
        }
        return valueData.getIndex();
    }

    /**
     * True when start..start+length-1 lies inside the frame; comparing start with frame.length -
     * length avoids the overflow that adding could cause. Example: with frame length 10 and start
     * 8, length 2 fits and length 3 does not.
     */
    private static boolean fitsInFrame(int[] frame, int start, int length)
    {
        return start >= 0 && length >= 0 && start <= frame.length - length;
    }

    /**
     * Linear scan that returns true at the first stored point matching unit, description, record
     * number, function (compared by reference) and orthogonal description.
     */
    private final boolean alreadyExists(String desc, BMbusOrthogonalDescription orthogonalDesc,BMbusUnit unit,int numberRecord, BMbusFunction function,int exp)
    {
        boolean isIt = false;
        BMbusPointData temp;
        for (int c = 0; c < activedataInformation.size(); c++)
        {
            temp = (BMbusPointData)activedataInformation.get(c);
            if ((temp.getUnit().equals(unit))&& (temp.getDescription().equals(desc)) && (temp.getRecordNumber() ==numberRecord)&& (temp.getFunction() == function) && (temp.getOrthogonalDescription().equals(orthogonalDesc)))
            {
                isIt = true;
                break;
            }
        }
        return isIt;
    }

    public final String getIdentNumber()
    {
        return identNumber;
    }

    public final String getSecondaryAddress()
    {
        return secondaryAddress;
    }

    public final String getManufacturer()
    {
        return manufacturer;
    }

    public final int getVersionNumber()
    {
        return versionNumber;
    }

    public final BMbusDeviceTypeId getDeviceTypeId()
    {
        return deviceTypeId;
    }

    public final int getAccess()
    {
        return access ;
    }

    /**
     * Status phrases joined from every header decoded; empty if no long header was seen.
     */
    public final String getStatus()
    {
        return status ;
    }

    public final boolean getStatusBit5()
    {
        return status5;
    }

    public final boolean getStatusBit6()
    {
        return status6;
    }

    public final boolean getStatusBit7()
    {
        return status7;
    }

    public final int getDifeUnit()
    {
        return difeUnit;
    }

    public final int getDifeTariff()
    {
        return difeTariff;
    }

    /**
     * Returns the internal list itself, so changes made by the caller also change this decoder's
     * result.
     */
    public final ArrayList getData()
    {
        return this.activedataInformation;
    }

    /**
     * Value of the last sizeOfStorageBlock record stored, or 0 if there was none.
     */
    public final long getStorageBlockSize()
    {
        return blockSize;
    }

    public final long getStorageBlockDate()
    {
        return blockDate;
    }

    public final long getStorageBlockInterval()
    {
        return blockInterval;
    }

    /**
     * -1 unless the last record decoded was a 0x0F manufacturer block.
     */
    public final int getManufacturersIndex()
    {
        return manufacturersIndex;
    }

    /**
     * Empty unless a record with VIF 0x78 without extension was decoded.
     */
    public final String getFabricationNumber()
    {
        return fabricationNumber;
    }

    /**
     * Sets every field to its start value. recordNumber, lastRecordNumber and inputSlot start at
     * 1, and the point list is created here, so this must run before any decoding.
     */
    private final void initialize()
    {
        identNumber = "";
        secondaryAddress="";
        manufacturer="No Manufacturer";
        fabricationNumber="";
        versionNumber=0;
        deviceTypeId=BMbusDeviceTypeId.other;
        difeUnit = 0;
        access = 0;
        status = "";
        storageNumber = 0;
        function = BMbusFunction.instantaneous;
        difeTariff = 0;
        dataType=0;
        description="None";
        orthogonalDescription = BMbusOrthogonalDescription.none;
        unitType=BMbusUnit.none;
        exponent=0;
        offset =0;
        vifStringFlag=false;
        status5=false;
        status6=false;
        status7=false;
        vifString="";
        value = new BStatusString("No Data", BStatus.ok);
        finishedAtIndex=0;
        recordNumber=1;
        lastRecordNumber = 1;
        device = null;
        network = null;
        inputSlot = 1;
        blockSize=0;
        blockDate=0;
        blockInterval=0;
        manufacturersData=false;
        manufacturersIndex = -1;
        specialFunctionFound = false;
        activedataInformation = new ArrayList();
    }

    /**
     * Changes the caller's array: byte 6 is overwritten from the device's header type. With no
     * device, or any other header type, the byte stays as received. The array must hold at least 7
     * bytes.
     */
    public MbusDecodeVariableFrame(int[] rawDataFrame, BAbstractMbusNetwork network, BMbusDevice device,  boolean multiRecord, boolean swap)
    {
        initialize();
        if (MbusToolkit.isTraceOn())
        {
            MbusToolkit.trace(" IN MbusDecodeVariableFrame ");
        }
        int position = 0; //initial position
        // These fields are set before decoding because follow-up requests in
        // decodeVariableDataBlocks use this.device and this.network.
        this.device = device;
        this.network = network;
        //Has to set the header as the header is not always returned from the meters.
        if (this.device != null)
        {
            if (this.device.getHeaderType().equals(BMbusHeaderTypes.zeroLength))
            {
                // 0x78 makes decodeFixedDataHeader skip header parsing and start the records at
                // index 7.
                rawDataFrame[6] = 0x78;
            }
            else if (this.device.getHeaderType().equals(BMbusHeaderTypes.byte4))
            {
                rawDataFrame[6] = 0x7A;
            }
            if (this.device.getHeaderType().equals(BMbusHeaderTypes.byte12))
            {
                rawDataFrame[6] = 0x72;
            }
            if (this.device.getHeaderType().equals(BMbusHeaderTypes.byte12Mode2))
            {
                rawDataFrame[6] = 0x76;
            }
        }

        position = decodeFixedDataHeader(rawDataFrame);
        if (MbusToolkit.isTraceOn())
        {
            MbusToolkit.trace(" Returned from decodeFixedDataHeader ");
        }
        decodeVariableDataBlocks(rawDataFrame, position,device,multiRecord, swap);
    }
}
