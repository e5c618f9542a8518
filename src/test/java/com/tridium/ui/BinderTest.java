package com.tridium.ui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.ui.BBinding;
import javax.baja.ui.BLabel;

import org.junit.Test;

public class BinderTest
{
  @Test public void workerResolvesAndBindsTheTarget() throws Exception
  {
    BComponent root = new BComponent(), point = new BComponent();
    root.add("point", point);
    new BComponentSpace("test", null, BOrd.make("test:")).setRootComponent(root);

    BLabel label = new BLabel("x");
    BBinding binding = new BBinding();
    binding.setOrd(BOrd.make("slot:/point"));
    label.add("b", binding);

    Binder binder = new Binder(label);
    binder.bind(binding);
    binder.start(BOrd.make("slot:/").resolve(root), null);
    for (int i=0; i<50 && !binder.getAllResolved(); ++i) Thread.sleep(100);
    binder.stop();

    assertTrue(binding.isBound());
    assertSame(point, binding.getTarget().get());
  }
}
