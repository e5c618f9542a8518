/*
 * Picks, from the data points of a received long frame, the values that match a requested unit,
 * description, function, orthogonal description and record number, and pairs each value with a
 * timestamp. When a single value is asked for, or the storage number is zero, one matching value
 * is returned, stamped with the current time. Otherwise every matching value with a storage number
 * above a cutoff is collected, together with the date points of the same record. Timestamps then
 * come either from date points with the same storage number or, when a size-of-storage-block point
 * is present, from a block date stepped by a storage interval through MbusDateCalculator.
 */
package com.tridium.mbus.utils;

import com.tridium.mbus.db.BMbusPointData;
import com.tridium.mbus.enums.BMbusDescription;
import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.messages.MbusReceivedLongFrame;

import java.util.ArrayList;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;

  public final class MbusDataSort
  {
    /**
     * Returns null when no point matches. Otherwise it returns an array whose entries each hold a
     * value and its time; in the storage-block path, a slot that no valid storage number fills
     * stays null.
     */
    public static final MbusSortedDataInformation[] sort(MbusReceivedLongFrame receivedLongFrame,
                                                         BMbusUnit unit,
                                                         String description,
                                                         BMbusOrthogonalDescription orthogonalDescription,
                                                         int messageSlotNumber,
                                                         int recordNumber,
                                                         int storageNumber,
                                                         BMbusFunction function,
                                                         int timerCutoff,
                                                         boolean singleValue)
    {
      ArrayList pointData = receivedLongFrame.getData();
      int numberOfPoints = pointData.size();
      // Exclusive lower bound on storage numbers in the multi-value path. At 0 it keeps storage
      // numbers 1 and up; for a negative requested storage number it becomes -1, so storage 0 is
      // kept too. Past this bound, the requested storage number does not filter the multi-value
      // path.
      int offsetStorageNumber = 0;
      
      if((singleValue) || (storageNumber == 0))
      {
        if(MbusToolkit.isTraceOn())
          MbusLogInputOutput.log.trace("MBUSDATASORT:In Single Value");
        
        MbusSortedDataInformation[] returnData = null;
        
        //*************************************************************
        //
        // Let's loop thur the data and find the value we need to return.
        // The last matching point wins.
        //
        //*************************************************************
        for(int index = 0; index < numberOfPoints; index++)
        {
          BMbusPointData dataPoint = (BMbusPointData)pointData.get(index);
          if((dataPoint.getUnit().equals(unit))&&
             (dataPoint.getDescription().equals(description))&&
             (dataPoint.getFunction().equals(function))&&
             (dataPoint.getRecordNumber() == recordNumber)&&
             (dataPoint.getStorageNumber() == storageNumber)&&
             (dataPoint.getOrthogonalDescription().equals(orthogonalDescription)))
          {
            //***************************************************************
            //
            // If we find the point, we keep it only if the storage number
            // is positive or the message slot number matches.
            //
            //*****************************************************************
            boolean storageNumberOK = false;
            // With a zero or negative storage number the point must also come from the requested
            // message slot. For example, storage 0 and slot 2 keeps only points read in slot 2;
            // with a positive storage number the slot is ignored.
            if(storageNumber > 0)
              storageNumberOK = true;
            boolean messageSlotNumberOK = false;
            if(dataPoint.getMessageSlotNumber() == messageSlotNumber)
              messageSlotNumberOK = true;
            if(storageNumberOK | messageSlotNumberOK)
            {
              returnData = new MbusSortedDataInformation[1];
              // The value is stamped with the current time, not with any date found in the frame.
              returnData[0] = new MbusSortedDataInformation(dataPoint.getValue(), BAbsTime.now());
            }
          }
        }
        return(returnData);
      }
      
      //*******************************************************************
      //
      // If we get here, then we are probably dealing with a reading with
      // multiple values.  Either billing, or storage values.  We have to
      // search through the data again and build two arrays with same size
      // One array will be the date values, and the other is the data value.
      // Also, we have to examine the storage numbers of the points.  We
      // will use the data from the storage block if available.  If not we
      // will make a guess based on the storage number.
      //
      //*******************************************************************
      if(storageNumber < 0)
        offsetStorageNumber = -1;
      // The arrays are sized to the total point count as an upper bound. Only the first
      // timeStampIndex entries are filled and searched later, so the defaults set here are not
      // read by the lookup.
      BAbsTime[] timeStamp = new BAbsTime[numberOfPoints];
      int[] timeStampStorageNumber = new int[numberOfPoints];
      int index = 0;
      for( ; index < numberOfPoints; index++)
      {
        timeStamp[index] = BAbsTime.now();
        timeStampStorageNumber[index] = 0;
      }
      
      BStatusValue[] dataValue = new BStatusValue[numberOfPoints];
      int[] dataValueStorageNumber = new int[numberOfPoints];
      int dataValueIndex = 0;
      boolean storageBlockPresent = false;
      int sizeOfStorageBlock = 0;
      int startingIndexOfStorgeBlock = 0;
      // -1 means no date or storage-interval point has been seen while the storage block was
      // active.
      int pluginDateIndex = -1;
      int storageIntervalIndex = -1;
      int timeStampIndex = 0;

      for(index = 0; index < numberOfPoints; index++)
      {
        BMbusPointData dataPoint = (BMbusPointData)pointData.get(index);
        // Only points of the requested record number take part. Unit, function and orthogonal
        // description are checked only for value points.
        if(dataPoint.getRecordNumber() == recordNumber)
        {
          if(dataPoint.getDescription().equals(BMbusDescription.sizeOfStorageBlock.toString()))
          {
            storageBlockPresent = true;
            startingIndexOfStorgeBlock = index;
            // The block point's value is the number of values the block holds. A later block point
            // in the same record replaces both the start index and the size.
            sizeOfStorageBlock = (int)((BStatusNumeric)dataPoint.getValue()).getNumeric();
          }
          else
          {
            if((dataPoint.getUnit().equals(unit))&&
               (dataPoint.getDescription().equals(description))&&
               (dataPoint.getStorageNumber() > offsetStorageNumber) &&
               (dataPoint.getFunction().equals(function))&&
               (dataPoint.getOrthogonalDescription().equals(orthogonalDescription)))
            {
              dataValue[dataValueIndex] = dataPoint.getValue();
              dataValueStorageNumber[dataValueIndex] = dataPoint.getStorageNumber();
              dataValueIndex++;
              // A value outside the storage block cancels the storage block handling.
              if(storageBlockPresent)
              {
                // Values must lie between start+3 and start+2+size. For example, with the block
                // point at index 10 and size 4, values at 13 to 16 keep block mode, while a value
                // at 12 or 17 turns it off.
                if( (index < startingIndexOfStorgeBlock + 3) ||
                    (index > startingIndexOfStorgeBlock + 2 + sizeOfStorageBlock) )
                {
                  startingIndexOfStorgeBlock = 0;
                  sizeOfStorageBlock = 0;
                  storageBlockPresent = false;
                }
              }
            }
            else
            {
              if(storageBlockPresent)
              {
                // In block mode, date and storage-interval points are only remembered by index,
                // and the last one seen wins. They are not added to the timestamp list.
                if(dataPoint.getDescription().equals(BMbusDescription.date.toString()))
                  pluginDateIndex = index;
                else if(dataPoint.getDescription().equals(BMbusDescription.storageInterval.toString()))
                  storageIntervalIndex = index;
              }
              else
              {
                // Outside block mode, date, date-and-time and start-date points above the storage
                // cutoff become timestamps and keep their storage number for matching.
                if((dataPoint.getDescription().equals(BMbusDescription.date.toString()))|
                   (dataPoint.getDescription().equals(BMbusDescription.dateAndTime.toString()))|
                   (dataPoint.getOrthogonalDescription().equals(BMbusOrthogonalDescription.startDate)))
                {
                  int slaveDateStorageNumber = dataPoint.getStorageNumber();
                  if(slaveDateStorageNumber > offsetStorageNumber)
                  {
                    // The point's numeric value is read as epoch milliseconds for BAbsTime.make.
                    long millis = (long)((BStatusNumeric)dataPoint.getValue()).getValue();
                    timeStamp[timeStampIndex] = BAbsTime.make(millis);
                    timeStampStorageNumber[timeStampIndex] = slaveDateStorageNumber;
                    timeStampIndex++;
                  }
                }
              }
            }
          }
        }
      }
      if(MbusToolkit.isTraceOn())
        MbusToolkit.trace("MBUSDATASORT:NumberOfValues= "+dataValueIndex+" Number of Dates= "+timeStampIndex+" Storage block detected="+storageBlockPresent);

      MbusSortedDataInformation[] returnData = null;
      // Two or more values go through one of the two timestamping paths below; exactly one value
      // skips dates altogether.
      if(dataValueIndex > 1)
      {
        int sortedArrayIndex = -1;
        BStatusValue value = null;
        int sortIndex = 0;
        MbusSortedDataInformation[] sortedValues = new MbusSortedDataInformation[dataValueIndex];
        if(!storageBlockPresent)
        {
          // Match each value to the date with the same storage number, stored in reverse order.
          for(int x = 0; x < dataValueIndex; x++)
          {
            sortedArrayIndex = dataValueStorageNumber[x];
            value = (BStatusValue)dataValue[x];
            BAbsTime absTime = BAbsTime.now();
            for(sortIndex = 0; sortIndex < timeStampIndex; sortIndex++)
            {
              // The first date with the same storage number is used; a value with no such date
              // keeps the current time.
              if(timeStampStorageNumber[sortIndex] == sortedArrayIndex)
              {
                absTime = timeStamp[sortIndex];
                break;
              }
            }
            // Values collected with storage numbers 1, 2, 3 in that order land at indices 2, 1, 0.
            sortIndex = (dataValueIndex - 1) - x;
            sortedValues[sortIndex] = new MbusSortedDataInformation(value, absTime);
          }
          return(sortedValues);
        }

        // Without an interval point the step is 1 second, and without a date point the base is the
        // current time.
        int storageInterval = 1;
        BMbusUnit storageIntervalUnit = BMbusUnit.seconds;
        BAbsTime pluginDate = BAbsTime.now();
        if(pluginDateIndex > -1)
        {
          BMbusPointData dataPoint = (BMbusPointData)pointData.get(pluginDateIndex);
          long millis = (long)((BStatusNumeric)dataPoint.getValue()).getValue();
          pluginDate = BAbsTime.make(millis);
        }
        if(storageIntervalIndex > -1)
        {
          BMbusPointData dataPoint = (BMbusPointData)pointData.get(storageIntervalIndex);
          // The cast drops any fractional part of the interval.
          storageInterval = (int)((BStatusNumeric)dataPoint.getValue()).getValue();
          storageIntervalUnit = dataPoint.getUnit();
        }
        // Compute each value's time from the storage block date and interval.
        for(int x = 0; x < dataValueIndex; x++)
        {
          sortedArrayIndex = dataValueStorageNumber[x];
          // Storage numbers serve directly as 1-based slots. Numbers below 1 or above the value
          // count are skipped and leave their slot null, and a duplicate number overwrites the
          // earlier value.
          if((sortedArrayIndex < 1) || (sortedArrayIndex > dataValueIndex))
            continue;
          value = (BStatusValue)dataValue[x];
          // The step count is dataValueIndex minus the storage number. With 4 values, storage 4
          // gets 0 steps, which is the block date itself, and storage 1 gets 3 steps.
          BAbsTime absTime = MbusDateCalculator.calc(pluginDate, storageIntervalUnit, storageInterval, dataValueIndex - sortedArrayIndex);
          sortedValues[sortedArrayIndex - 1] = new MbusSortedDataInformation(value, absTime);
        }
        return(sortedValues);
      }
      else if(dataValueIndex == 1)
      {
        // Easy, we only have one value, so return it with the current date-time.
        returnData = new MbusSortedDataInformation[1];
        returnData[0] = new MbusSortedDataInformation(dataValue[0], BAbsTime.now());
      }
      return(returnData);  
    }
    
  }
