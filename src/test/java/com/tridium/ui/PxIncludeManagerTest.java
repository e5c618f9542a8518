package com.tridium.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.ui.BBinding;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.px.BPxInclude;

import org.junit.Test;

public class PxIncludeManagerTest
{
  @Test public void loadsRelativeToTheBaseAndSubstitutesVariables() throws Exception
  {
    File dir = Files.createTempDirectory("pxinc").toFile();
    Files.write(new File(dir, "inc.px").toPath(), ("<px><content><Label text='inc'>"
      + "<Binding name='b' ord='slot:/$(dev)/out'/></Label></content></px>").getBytes("UTF-8"));

    BPxInclude include = new BPxInclude();
    include.fw(205, BOrd.make("file:" + new File(dir, "main.px").getAbsolutePath()), null, null, null);
    include.setOrd(BOrd.make("file:inc.px"));
    include.setVariables(BFacets.make("dev", "ahu1"));
    PxIncludeManager.load(include);

    BLabel label = (BLabel)include.getContent();
    assertEquals("inc", label.getText());
    assertEquals("slot:/ahu1/out", ((BBinding)label.get("b")).getOrd().toString());

    include.setOrd(BOrd.make("file:missing.px"));
    PxIncludeManager.load(include);
    assertTrue(include.getContent() instanceof BNullWidget);
  }
}
