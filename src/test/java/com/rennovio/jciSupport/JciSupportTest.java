package com.rennovio.jciSupport;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.baja.file.BFileSystem;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.InvalidEnumException;
import javax.baja.util.BFolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.rennovio.jciSupport.enums.BJciBACnetApplicationModeEnum;

public class JciSupportTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test public void frozenEnumByOrdinalAndTag()
  {
    BJciBACnetApplicationModeEnum vent = BJciBACnetApplicationModeEnum.make(6);
    assertSame(BJciBACnetApplicationModeEnum.Vent, vent);
    assertEquals("Vent", vent.getTag());
    assertSame(BJciBACnetApplicationModeEnum.Auto, BJciBACnetApplicationModeEnum.make("Auto"));
    assertEquals(7, vent.getRange().getOrdinals().length);
    try { BJciBACnetApplicationModeEnum.make(0); fail("0 is not a member"); }
    catch (InvalidEnumException expected) {}
  }

  @Test public void propertiesByNameAndChildrenByType()
  {
    BComponent parent = new BFolder();
    BJciProxyPointMixin mixin = new BJciProxyPointMixin();
    parent.add("ext", mixin);
    parent.add("count", BInteger.make(3));
    parent.add("sub", new BFolder());

    ReflectUtils.setPropertyStringValue(mixin, "Description", "AHU-1 points");
    ReflectUtils.setPropertyStringValue(mixin, "misspelt", "ignored");
    assertEquals(BString.make("AHU-1 points"), ReflectUtils.getPropertyGeneralValue(mixin, "Description"));
    ReflectUtils.setPropertyGeneralValue(parent, "count", BInteger.make(4));
    assertEquals(BInteger.make(4), ReflectUtils.getPropertyValue(parent, "count"));
    assertNull(ReflectUtils.getPropertyStringValue(mixin, "missing"));

    assertTrue(ReflectUtils.isType(mixin, "JciProxyPointMixin"));
    assertSame(mixin, ReflectUtils.getComponentChildOfType(parent, null, "JciProxyPointMixin"));
    assertArrayEquals(new BComponent[] { parent.get("sub").asComponent() }, ReflectUtils.getChildrenOfType(parent, "Folder"));
  }

  @Test public void tuningPoliciesAreMadeAndCompared()
  {
    BComponent slow = BJciMakeTuningPolicies.makePolicy(BJciMakeTuningPolicies.JCI_BACNET_PERSISTED_SLOW);
    BComponent input = BJciMakeTuningPolicies.makePolicy(BJciMakeTuningPolicies.JCI_BACNET_NETWORK_INPUT);
    assertEquals("slow", ReflectUtils.getPropertyValue(slow, "pollFrequency").toString());
    assertEquals(Boolean.TRUE, ReflectUtils.getPropertyBooleanValue(input, "writeOnUp"));
    assertEquals(javax.baja.sys.BRelTime.makeMinutes(10), ReflectUtils.getPropertyValue(input, "maxWriteTime"));

    assertTrue(BJciMakeTuningPolicies.equalPolicy(slow, BJciMakeTuningPolicies.JCI_BACNET_PERSISTED_SLOW, null));
    assertFalse(BJciMakeTuningPolicies.equalPolicy(slow, BJciMakeTuningPolicies.JCI_BACNET_HARDWARE_NORMAL, null));
    assertTrue(BJciMakeTuningPolicies.equalPolicy(input, BJciMakeTuningPolicies.JCI_BACNET_NETWORK_INPUT,
      BJciMakeTuningPolicies.makePolicy(BJciMakeTuningPolicies.JCI_BACNET_NETWORK_INPUT)));
  }

  @Test public void launchFileGetsTheNewCafArgument() throws Exception
  {
    File launch = tmp.newFile("pct.bat");
    Files.write(launch.toPath(), Arrays.asList("@echo off", "cd pct", "java -cp pct.jar com.rennovio.cct.ui.CCTApplication old.caf", "pause"));

    assertEquals(" old.caf", BJciPCTSupport.EditPCTLaunchFile(launch.getPath(), "C:\\jobs\\new.caf"));
    List<String> lines = Files.readAllLines(launch.toPath());
    assertEquals(Arrays.asList("@echo off", "cd pct", "java -cp pct.jar com.rennovio.cct.ui.CCTApplication \"C:\\jobs\\new.caf\"", "pause"), lines);

    assertEquals("", BJciPCTSupport.EditPCTLaunchFile(new File(tmp.getRoot(), "missing.bat").getPath(), "x.caf"));
  }

  @Test public void cafFileIsCopiedToTheLocalPath() throws Exception
  {
    File caf = tmp.newFile("site.caf");
    Files.write(caf.toPath(), "[Controller]\nname=VAV1\n".getBytes("UTF-8"));
    File dest = new File(tmp.getRoot(), "out.caf");
    Files.write(dest.toPath(), "old".getBytes("UTF-8"));

    assertEquals(dest.getPath(), BJciPCTSupport.copyCAFFile(BFileSystem.INSTANCE.localFileToOrd(caf), dest.getPath()));
    assertEquals("[Controller]\nname=VAV1\n", new String(Files.readAllBytes(dest.toPath()), "UTF-8"));
  }
}
