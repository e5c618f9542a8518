package com.tridium.platDataRecovery.collection;

import java.util.LinkedList;

import javax.baja.dataRecovery.IDataRecoveryRecord;

/**
 * Data recovery records, in the order they were written.
 */
public class DataRecoveryLinkedList
  extends LinkedList<IDataRecoveryRecord>
{
}
