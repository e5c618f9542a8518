package com.tridium.workbench.util;

import javax.baja.sys.BIPropertyContainer;
import javax.baja.sys.Flags;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;

/**
 * BFlagConfig shows one check box per slot flag. Given slots, a box starts
 * checked when every slot has the flag; save() then works out which bits
 * the user turned on (toSet) and off (toClear), leaving untouched boxes
 * out of both masks. Without slots it edits a plain flags value
 * (load/save).
 */
public class BFlagConfig
  extends BGridPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFlagConfig.class);

  static final int[] FLAGS = {
    Flags.READONLY, Flags.TRANSIENT, Flags.HIDDEN, Flags.SUMMARY, Flags.ASYNC, Flags.NO_RUN,
    Flags.DEFAULT_ON_CLONE, Flags.CONFIRM_REQUIRED, Flags.OPERATOR, Flags.EXECUTE_ON_CHANGE,
    Flags.FAN_IN, Flags.NO_AUDIT };
  static final String[] NAMES = {
    "readonly", "transient", "hidden", "summary", "async", "noRun",
    "defaultOnClone", "confirmRequired", "operator", "executeOnChange",
    "fanIn", "noAudit" };

  public BFlagConfig() { this(null, null); }

  public BFlagConfig(BIPropertyContainer component, Slot[] slots)
  {
    super(2);
    boxes = new BCheckBox[FLAGS.length];
    UiLexicon lex = UiLexicon.bajaui();
    for (int i = 0; i < FLAGS.length; i++)
    {
      boxes[i] = new BCheckBox(lex.get("flags." + NAMES[i], javax.baja.nre.util.TextUtil.toFriendly(NAMES[i])));
      add(null, boxes[i]);
    }
    int all = ~0;
    if (component != null && slots != null && slots.length > 0)
    {
      for (int i = 0; i < slots.length; i++) all &= component.getFlags(slots[i]);
    }
    else all = 0;
    load(all);
  }

  /** Check the boxes of the flags set in flags. */
  public void load(int flags)
  {
    initial = flags;
    for (int i = 0; i < FLAGS.length; i++) boxes[i].setSelected((flags & FLAGS[i]) != 0);
    toSet = toClear = 0;
  }

  /** The flags of the checked boxes; toSet and toClear get the bits the user changed. */
  public int save()
  {
    int flags = 0;
    toSet = toClear = 0;
    for (int i = 0; i < FLAGS.length; i++)
    {
      boolean on = boxes[i].isSelected();
      boolean was = (initial & FLAGS[i]) != 0;
      if (on) flags |= FLAGS[i];
      if (on && !was) toSet |= FLAGS[i];
      if (!on && was) toClear |= FLAGS[i];
    }
    return flags;
  }

  /** After save(): the bits to turn on and off on each slot. */
  public int toSet;
  public int toClear;

  private final BCheckBox[] boxes;
  private int initial;
}
