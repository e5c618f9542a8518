package com.tridium.workbench.slotsheet;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbView;

/**
 * BSlotSheet holds the slot icons the slot sheets show: one for properties, actions and topics.
 */
public class BSlotSheet extends BWbView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSlotSheet.class);

  public static final BImage propertyIcon = BImage.make("module://icons/x16/object.png");
  public static final BImage actionIcon   = BImage.make("module://icons/x16/shapes/circleGreen.png");
  public static final BImage topicIcon    = BImage.make("module://icons/x16/shapes/circleGold.png");
}
