package com.tridium.workbench.transfer;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;

/**
 * NTransferContext is a TransferContext that also carries a parameter
 * component for the transfer (promptForName, keepAllLinks, origin, ...).
 */
public class NTransferContext
  extends TransferContext
{
  public NTransferContext(Context sourceContext, int action, TransferEnvelope envelope, BComponent params)
  {
    super(sourceContext, action, envelope);
    this.params = params;
  }

  /** The transfer's parameters, or null. */
  public BComponent params;
}
