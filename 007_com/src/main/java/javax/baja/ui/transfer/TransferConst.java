package javax.baja.ui.transfer;

/**
 * TransferConst holds the drag and drop action codes.
 */
public interface TransferConst
{
  /** Copy the dragged data to the target. */
  public static final int COPY = 16;

  /** Move the dragged data to the target. */
  public static final int MOVE = 32;
}
