package com.tridium.workbench.transfer;

import static org.junit.Assert.assertEquals;

import javax.baja.space.Mark;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BLink;
import javax.baja.sys.BStation;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.util.BWsAnnotation;

import org.junit.Test;

/**
 * Paste special's parameters, as PasteSpecialCommand sets them before each insert: the copies land
 * at the origin, links among the copied components join the copies, and links from components
 * that were not copied stay only with keepAllLinks. (The command's count and check box prompt
 * needs a display.)
 */
public class PasteSpecialTest
{
  @Test public void copiesLandAtTheOriginAndKeepLinksAsAsked() throws Exception
  {
    BStation station = new BStation();
    BComponent from = new BComponent(), to = new BComponent(), a = new BComponent(), b = new BComponent(), c = new BComponent();
    station.add("from", from);
    station.add("to", to);
    a.add("out", BDouble.make(1));
    a.add("wsAnnotation", BWsAnnotation.make(10, 5));
    b.add("in", BDouble.make(0));
    b.add("wsAnnotation", BWsAnnotation.make(20, 8));
    c.add("in", BDouble.make(0));
    from.add("a", a);
    from.add("b", b);
    from.add("c", c);
    b.linkTo(a, a.getSlot("out"), b.getSlot("in"));
    c.linkTo(a, a.getSlot("out"), c.getSlot("in"));

    BComponent params = new BComponent();
    params.add(TransferUtil.PARAM_PROMPT_FOR_NAME, BBoolean.FALSE);
    params.add("keepAllLinks", BBoolean.FALSE);
    params.add("origin", BWsAnnotation.make(11, 6));
    TransferUtil.insert(null, new TransferContext(null, 16, TransferEnvelope.make(new Mark(new BComponent[] { a, b }))), to, params);
    BComponent a1 = (BComponent)to.get("a"), b1 = (BComponent)to.get("b");
    assertEquals("11,6 21,9", a1.get("wsAnnotation") + " " + b1.get("wsAnnotation"));
    assertEquals(a1, b1.getLinks()[0].getSourceComponent());

    TransferUtil.insert(null, new TransferContext(null, 16, TransferEnvelope.make(new Mark(c))), to, params);
    assertEquals(0, ((BComponent)to.get("c")).getLinks().length);
    params.set("keepAllLinks", BBoolean.TRUE);
    TransferUtil.insert(null, new TransferContext(null, 16, TransferEnvelope.make(new Mark(c))), to, params);
    BLink[] kept = ((BComponent)to.get("c1")).getLinks();
    assertEquals(a, kept[0].getSourceComponent());
  }
}
