package com.tridium.eibnetIp.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.baja.sys.BStation;
import javax.baja.sys.NotRunningException;
import org.junit.Test;

public class BEibnetWorkerTest
{
  /** Holds the worker thread on a first job, then fills the queue to maxQueueSize and one past it. */
  private static int fill(BEibnetWorker w, CountDownLatch gate, List<Integer> done, int count) throws Exception
  {
    CountDownLatch busy = new CountDownLatch(1);
    w.post(() -> { busy.countDown(); try { gate.await(); } catch (InterruptedException e) { } });
    assertTrue(busy.await(5, TimeUnit.SECONDS));
    int posted = 0;
    for (int i = 0; i < count; i++)
    {
      final int n = i;
      try { w.post(() -> done.add(n)); posted++; }
      catch (IllegalStateException full) { }
    }
    return posted;
  }

  @Test
  public void runsPostedWorkInOrderBoundedByMaxQueueSize() throws Exception
  {
    BStation station = new BStation();
    BEibnetWorker w = new BEibnetWorker(3);
    station.add("Net1", w);
    station.start();
    List<Integer> done = Collections.synchronizedList(new ArrayList<>());
    CountDownLatch gate = new CountDownLatch(1);
    assertEquals(3, fill(w, gate, done, 5));
    gate.countDown();
    for (int i = 0; i < 500 && done.size() < 3; i++) Thread.sleep(10);
    assertEquals(List.of(0, 1, 2), done);
    station.stop();
  }

  @Test
  public void refusesWorkUnlessRunningAndResizesWhileRunning() throws Exception
  {
    BStation station = new BStation();
    BEibnetWorker w = new BEibnetWorker(1);
    station.add("Net1", w);
    try { w.post(() -> { }); fail(); } catch (NotRunningException e) { }
    station.start();
    w.setMaxQueueSize(2);
    CountDownLatch gate = new CountDownLatch(1);
    assertEquals(2, fill(w, gate, new ArrayList<>(), 4));
    gate.countDown();
    station.stop();
    try { w.post(() -> { }); fail(); } catch (NotRunningException e) { }
  }
}
