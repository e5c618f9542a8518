/*
 * Pairs transfer formats with data stored at matching indexes in two parallel arrays. The
 * factories fill both arrays, while supports and getData search the formats by name equality.
 * getFormats hands out a copy of the format list.
 */
package javax.baja.ui.transfer;

import javax.baja.space.Mark;

/**
 * TransferEnvelope is used to package objects for the
 * purposes of transfer via drag and drop or the clipboard.
 * It maps TransferFormats to an underlying object's data.
 */
public final class TransferEnvelope
{
////////////////////////////////////////////////////////////////     
// Factory
//////////////////////////////////////////////////////////////////  

  public static final TransferEnvelope make(String string)
  {
    return new TransferEnvelope(new TransferFormat[] { TransferFormat.string }, 
                                new Object[] { string });
  }
  
  public static final TransferEnvelope make(Mark mark)
  {
    // A mark is offered first as itself and then as its string form, so a receiver that only asks
    // for string still gets text.
    return new TransferEnvelope(new TransferFormat[] { TransferFormat.mark, TransferFormat.string  }, 
                                new Object[] { mark, mark.toStringFormat() });
  }
  
////////////////////////////////////////////////////////////////     
// Access
//////////////////////////////////////////////////////////////////   
  
  public final boolean supports(TransferFormat format)
  {
    for(int i=0; i<formats.length; i++)
      if (formats[i].equals(format))
        return true;
    return false;
  }
  
  public final TransferFormat[] getFormats()
  {
    // The array is cloned so callers cannot reorder or replace the envelope's formats. The format
    // objects themselves are shared.
    return formats.clone();
  }
  
  public final Object getData(TransferFormat format)
  {
    for(int i=0; i<formats.length; i++)
      if (formats[i].equals(format))
        return data[i];    
    // Unlike supports, a missing format is an error here. Callers either test supports first or
    // catch UnsupportedFormatException.
    throw new UnsupportedFormatException(format.toString());
  }
  
////////////////////////////////////////////////////////////////     
// Constructor
//////////////////////////////////////////////////////////////////  

  private TransferEnvelope(TransferFormat[] formats, Object[] data)
  {
    this.formats = formats;
    this.data = data;
  }
  
////////////////////////////////////////////////////////////////     
// Fields
//////////////////////////////////////////////////////////////////  

  private TransferFormat[] formats;
  private Object[] data;
}
