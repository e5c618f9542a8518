package com.tridium.ui;

import javax.baja.gx.Point;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.DragRenderer;
import javax.baja.ui.transfer.TransferContext;

/**
 * ShellManager is the support a shell's widgets reach through
 * BWidget.widgetSupport: painting, layout, focus and input for
 * one native window.
 */
public interface ShellManager
{
  public void activate();

  public void deactivate();

  public BWidget getShell();

  public ShellPeer getShellPeer();

  public void repaint(BWidget widget, int x, int y, int w, int h);

  public boolean hasFocus(BWidget widget);

  public void requestFocus(BWidget widget);

  public BWidget getCurrentFocus();

  public Point translateToScreen(BWidget widget, Point pt);

  public BKeyEvent getLastKeyEvent();

  public void relayout(BWidget widget, boolean synchronous);

  public boolean enqueueRelayout(BWidget widget);

  public void resetHover(BWidget widget);

  public void enterBusy(BWidget widget);

  public void exitBusy(BWidget widget);

  public void startDragOperation(BTransferWidget source, BMouseEvent gestureEvent,
                                 TransferContext context, DragRenderer dragRenderer);

  public boolean isDesignTime();
}
