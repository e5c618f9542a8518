/*
 * Passes a numeric input to the point's output only when the input has moved at least the filter
 * amount from the last value passed; otherwise the previous output is held. The last passed value
 * is kept in the hidden saveValue property. Each run of onExecute compares the input against that
 * value, updates it when the input passes, and writes the output. On a valid input the input's
 * status reaches the output, even when the value is held.
 */
package com.rennovio.jciTools;

import com.tridium.kitControl.BKitNumericPoint;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *
 * A numeric value Filter - Similar to Change Of Value but using the filter
 * value as the Fixed +/- Value.
 * The input is passed to the output if (abs(in-save) >= filter).
 *
 */
public class BNumericCovFilter extends BKitNumericPoint
{
	public static final Property saveValue = newProperty(Flags.HIDDEN, new BStatusNumeric(), null);
	public static final Property inValue = newProperty(Flags.SUMMARY, new BStatusNumeric(), null);
	public static final Property filterValue = newProperty(Flags.SUMMARY, new BStatusNumeric(1.0), null);
	
	public BStatusNumeric getSaveValue() { return (BStatusNumeric)get(saveValue); }
	public void setSaveValue(BStatusNumeric vs) { set(saveValue, vs, null); }
	
	public BStatusNumeric getInValue() { return (BStatusNumeric)get(inValue); }
	public void setInValue(BStatusNumeric vs) { set(inValue, vs, null); }
	
	public BStatusNumeric getFilterValue() { return (BStatusNumeric)get(filterValue); }
	public void setFilterValue(BStatusNumeric vs) { set(filterValue, vs, null); }
	
	/////////////////////////////////////////////////////////////////
	// Type
	/////////////////////////////////////////////////////////////////

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BNumericCovFilter.class);
	
	/**
	 * A scratch value reused on every execution; it is not a property, so it is not persisted.
	 */
	BStatusNumeric workingValue;
	
	public BNumericCovFilter()
	{
		initWorkingValue();
	}	
	
	public void onExecute(BStatusValue out, Context cx)
	{
		 try	 {
			
			 // Starting from the current output means a held value is simply sent out again.
			 workingValue.copyFrom(getOut());
			 workingValue.setStatus(propagate(getInValue().getStatus()));
			
			 double in = 0, fltr = 0, save = 0;
			
			 if (getInValue().getStatus().isValid() )  {
				 in = getInValue().getValue();
				 fltr = getFilterValue().getValue();
				 if (getSaveValue().getStatus().isValid()) { save = getSaveValue().getValue(); 
				 	} 
				 else {
					 // no valid saved value: force the input through
					 save = in + fltr;
				  };

				 // For example, with save 20 and filter 1, an input of 20.4 gives a delta of 0.4
				 // and the output stays at 20. An input of 21.2 gives a delta of 1.2, so 21.2 goes
				 // out and becomes the new save. With no valid save, the delta equals abs(fltr),
				 // which is always at least fltr, so the input always passes.
				 double delta = Math.abs(in - save);
				 System.out.println("NumericCovFilter  Exe: in = " + in + ", save = " + save + ", fltr = " + fltr );
				 
				 if ( delta >= fltr  ) {
					 workingValue.copyFrom(getInValue() );
					 workingValue.setStatus(propagate(getInValue().getStatus() ) );

					 getSaveValue().copyFrom(getInValue() );
					 getSaveValue().setStatus(propagate(getInValue().getStatus() ) );		
					 System.out.println("NumericCovFilter save: in = " + in + ", save = " + save + ", fltr = " + fltr + ", out = " + out  );
				 }
			 }
			 else {
					 // An invalid input is stored as the save, so the next valid input finds no
					 // valid save and is forced through.
					 getSaveValue().copyFrom(getInValue() );
					 getSaveValue().setStatus(propagate(getInValue().getStatus() ) );		
					 System.out.println("NumericCovFilter IN Not Valid: status = " + getInValue().getStatus() + ", in = " + getInValue().getValue()  );			 
			 }

			 out.copyFrom(workingValue);
			 out.setStatus(propagate(workingValue.getStatus() ) );
		 } catch (RuntimeException re)   {
				System.out.println("NumericCovFilter Exception: msg = " + re.getMessage() );
				re.printStackTrace();			 
		 }
	}	 
	 
	@Override
	public BIcon getIcon()
	{
		return icon;
	}
	private void initWorkingValue()
	  {
	    workingValue = new BStatusNumeric();
	  }
	 
	private static final BIcon icon = BIcon.std("filter.png");	
}
