package com.tridium.workbench.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.baja.space.Mark;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.ui.CommandArtifact;

import org.junit.Test;

/** Duplicate a component into its folder through TransferUtil, then undo it. */
public class TransferUtilTest
{
  @Test public void duplicateAndUndo() throws Exception
  {
    BComponent folder = new BComponent();
    BComponent a = new BComponent();
    a.add("v", BInteger.make(5));
    folder.add("a", a);
    BComponent params = new BComponent();
    params.add(TransferUtil.PARAM_PROMPT_FOR_NAME, BBoolean.FALSE);

    CommandArtifact art = TransferUtil.insert(null, 16, new Mark(a, "a"), folder, params, null);
    BComponent copy = (BComponent)folder.get("a1");
    assertNotNull(copy);
    assertEquals(5, ((BInteger)copy.get("v")).getInt());

    art.undo();
    assertNull(folder.get("a1"));
  }
}
