package com.tridium.platDataRecovery.test;

import javax.baja.dataRecovery.BIDataRecoveryService;
import javax.baja.dataRecovery.BIDataRecoverySource;
import javax.baja.log.Log;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A load test of the data recovery service: appends recordCount records of recordSize
 * bytes, as the service's own records, and logs how many were taken and how long it took.
 */
public class BDataRecoveryTester
  extends BObject
  implements Runnable
{
  public BDataRecoveryTester(BDataRecoveryTestArguments args)
  {
    this.args = args;
  }

  public void run()
  {
    BIDataRecoveryService service = (BIDataRecoveryService)Sys.getService(BIDataRecoveryService.TYPE);
    String name = Thread.currentThread().getName();
    byte[] data = new byte[args.getRecordSize()];
    int taken = 0;
    long start = System.currentTimeMillis();
    for (int i = 0; i < args.getRecordCount(); i++)
    {
      data[i % data.length] = (byte)i;
      try
      {
        if (service.append((BIDataRecoverySource)service, BString.make(name + ":" + i), data)) taken++;
      }
      catch (Exception e)
      {
        log.error(name + ": record " + i + " failed", e);
      }
    }
    log.message(name + ": " + taken + " of " + args.getRecordCount() + " records taken in " + (System.currentTimeMillis() - start) + " ms");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataRecoveryTester.class);

  private static final Log log = Log.getLog("platDataRecovery.test");
  private final BDataRecoveryTestArguments args;
}
