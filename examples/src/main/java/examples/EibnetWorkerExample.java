package examples;

import java.util.concurrent.CountDownLatch;

import javax.baja.sys.BStation;

import com.tridium.eibnetIp.util.BEibnetWorker;

/**
 * Runs the worker of 022_util in a station: holds its thread on a first
 * job, posts the given number of jobs, then lets them run.
 *
 *   java examples.EibnetWorkerExample <maxQueueSize> <jobs>
 */
public class EibnetWorkerExample
{
  public static void main(String[] args)
    throws Exception
  {
    BStation station = new BStation();
    BEibnetWorker worker = new BEibnetWorker(Integer.parseInt(args[0]));
    station.add("Net1", worker);
    station.start();

    CountDownLatch taken = new CountDownLatch(1), gate = new CountDownLatch(1);
    worker.post(() -> {
      taken.countDown();
      try { gate.await(); } catch (InterruptedException e) { }
      System.out.println("first job ran on " + Thread.currentThread().getName());
    });
    taken.await();
    for (int i = 1; i <= Integer.parseInt(args[1]); i++)
    {
      final int n = i;
      try { worker.post(() -> System.out.println("job " + n + " ran")); }
      catch (Exception e) { System.out.println("job " + n + " refused: " + e.getMessage()); }
    }
    worker.dump();
    gate.countDown();
    Thread.sleep(500);
    station.stop();
  }
}
