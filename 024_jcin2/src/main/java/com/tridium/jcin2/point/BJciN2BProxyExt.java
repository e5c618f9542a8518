/*
 * Keeps an N2B point's reads on either a change-of-value signup or the network poll scheduler, and
 * sends reads, signups, cancels, writes and setpoints as synchronous messages. readSubscribed
 * posts a signup to the network when the useCov slot is true, and otherwise adds the point to
 * polling. readUnsubscribed cancels any signup and removes the point from polling. When the point
 * type or address changes, changed() posts updateSubscription, which cancels the signup at the old
 * coordinates and then signs up again or polls. Each request waits four network response timeouts
 * and uses the network retry count. The cov and subscribed flags are shared between callers and
 * posted tasks, so both are volatile.
 */
package com.tridium.jcin2.point;

import com.tridium.jcin2.messages.JciN2BResponse;
import com.tridium.jcin2.messages.N2BCancelSignupMessage;
import com.tridium.jcin2.messages.N2BReadMessage;
import com.tridium.jcin2.messages.N2BReadResponse;
import com.tridium.jcin2.messages.N2BReadWithSignupMessage;
import com.tridium.jcin2.messages.N2BReadWithSignupResponse;
import com.tridium.jcin2.messages.N2BWriteMessage;
import com.tridium.jcin2.messages.N2BWriteResponse;

import java.util.HashMap;

import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJciN2BProxyExt extends BJciN2ProxyExt
{
	
	////////////////////////////////////////////////////////////////
	// Attributes
	////////////////////////////////////////////////////////////////
	
	private static HashMap cosOffenders = new HashMap();
	
	// When the network point type or address changes, these values are used to cancel the old signup
	private int cancelNPT;
	/**
	 * These are written only inside the task posted by changed(). updateSubscription reads them in
	 * that same task, so each task cancels at the coordinates that were current when its change
	 * happened.
	 */
	private int cancelNPA;

	// Kept around just so we can tell when they change.
	private int oldNPT;
	/**
	 * Recorded in started() and after each type or address change. initFields sets both to 0
	 * before that.
	 */
	private int oldNPA;
	
	// if true, we're subscribed with a CoV signup.  Otherwise, will get polled.
	private volatile boolean cov;

	// true between readSubscribed and readUnsubscribed.
	private volatile boolean subscribed;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciN2BProxyExt.class);

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

	public void started() {
	  	super.started();	 
	  	// Record the network type and address in case they'be changed later.
	  	oldNPT = getNetworkPointType().getOrdinal();
	 	oldNPA = getNetworkPointAddress();
	}


////////////////////////////////////////////////////////////////
// Property Callbacks
////////////////////////////////////////////////////////////////
	  
	public void changed (Property p, Context cx) {
		super.changed(p, cx);
		// Edits made before the component runs are ignored, because started() records the
		// coordinates at that point.
		if (!isRunning()) return;

		// On a type or address change, the old signup must be cancelled under the previous
		// coordinates. They are copied before oldNPT/oldNPA are overwritten below and handed to
		// the posted update, because it runs later and the properties already hold the new
		// values.
		if (p.equals(networkPointType) || p.equals(networkPointAddress)) {
			// Make sure our old signup information is saved
			final int npt = oldNPT;
			final int npa = oldNPA;
			// The cancel and the new signup run later on the network's thread through post, not
			// inside this property callback.
			getN2Network().post(new Runnable() 
			{
				public final void run() 
				{
					cancelNPT = npt;
					cancelNPA = npa;
					updateSubscription();
				}	
			});
			// Now save the fact that we have new coordinates.
			oldNPT = getNetworkPointType().getOrdinal();
			oldNPA = getNetworkPointAddress();
		}

		// Only a fault status is logged, together with the read value and the fault cause.
		if (p.equals(BJciN2BProxyExt.status))
		{
			BStatus stat =  getStatus();
			BStatusValue rv =  getReadValue();
			if (stat.isFault())
			{
			  getN2Log().trace(new StringBuffer().append("N2B STATUS Changed for: ")
															.append(getN2Device().getName())
															.append(": ").append(this)
															.append(", status: ")
															.append(stat)
															.append(", value: ")
															.append(rv)
															.append(", cause: ")
															.append(getFaultCause()).toString());
			}		
		}
	}
	
	// Posted to the N2Network's thread.
	// Only cancels if we're actually subscribed for CoV.
	private final void updateSubscription() {
		if (cov) {
			// Cancel the old signup.
			cancelSignup(cancelNPT, cancelNPA);
		}
		// Unsubscribe the point from any polling and let the sign up driver decide how to handle a new subscription
		getN2Network().getPollScheduler().unsubscribe(this);
		// cov is cleared before anything else, so a point that is no longer subscribed ends up
		// with neither a signup nor polling.
		cov = false;
		if (!subscribed) return;
		if (isCOVPoint()) {
			if(signup())
			{
			  	cov = true;		
			}
		}
		// Polling is the fallback when useCov is off or when signup() returned false.
		if (!cov) {
			getN2Network().getPollScheduler().subscribe(this);
		}
	}
	
	
////////////////////////////////////////////////////////////////
// Read & Write
////////////////////////////////////////////////////////////////	
	
 	public boolean signup() {
	
	  	// Returns true only when the device accepts the read-with-signup. On an error or a null
	  	// reply, this method puts the point on the poll scheduler itself. A point whose type
	  	// ordinal is 0 or whose address is outside 1..256 is refused without sending anything.
	  	if(!isValid())
		{
			return false;
		}
	
		boolean traceOn = getN2Log().isTraceOn();
				
		N2BReadWithSignupMessage mReq = new N2BReadWithSignupMessage(getN2Device().getAddress(), getNetworkPointType().getOrdinal(), getNetworkPointAddress());
		
		// The timeout is four network response timeouts, so a 500 ms timeout gives 2000 ms.
		// sendSync is also given the network retry count.
		BRelTime timeout = BRelTime.make(getN2Network().getResponseTimeout().getMillis()*4);
		
		N2BReadWithSignupResponse response = (N2BReadWithSignupResponse) getN2Network().sendSync(mReq, timeout, getN2Network().getRetryCount());
		
		if (response != null)
		{
			if (response.isError()==false)
			{
				getN2Device().pingOk();
	
				if(traceOn)
					getN2Log().trace(new StringBuffer().append("Read With Signup Succeeded on ").append(this).toString());
					
				// The signup reply carries the current value, so the point updates at once without
				// a separate poll.
				setValue(response);

				return true;
			}
			else
			{
				if(traceOn)
					getN2Log().trace(new StringBuffer().append("Read With Signup on ")
												.append(this)
												.append(": Response is Error!").toString());	
				// An error code of 0 is handled by flagging the device as needing identification
				// and pinging it. readFail still records the error.
				if (response.getErrorCode() == 0)
				{
					getN2Device().setNeedsId(true);
					getN2Device().ping();
				}
				readFail(response.getError());			
				
				getN2Network().getPollScheduler().subscribe(this);			
				return false;
			}
		}
		else	// null response
		{
			if(traceOn)
				getN2Log().trace(new StringBuffer().append("Read With Signup Failed on ")
															.append(this)
															.append(": null response!")
															.toString());
			readFail("Null Response");						
			getN2Device().pingFail(new StringBuffer().append("null response to point poll of ")
																.append(this)
																.toString());		

			getN2Network().getPollScheduler().subscribe(this);

			return false;
		}				
	}
	
	/**
	 * Takes explicit coordinates so that callers can cancel at old values after a change. Unlike
	 * signup, it leaves the read value and the poll scheduler alone. It reports failure only
	 * through the return value and the device ping state.
	 */
	public boolean cancelSignup(int npt, int npa) {
		if(!isValid(npt, npa)) return false;
		boolean traceOn = getN2Log().isTraceOn();				
		N2BCancelSignupMessage mReq = new N2BCancelSignupMessage(getN2Device().getAddress(), npt, npa);
		BRelTime timeout = BRelTime.make(getN2Network().getResponseTimeout().getMillis()*4);
		JciN2BResponse r = (JciN2BResponse)getN2Network().sendSync(mReq, timeout, getN2Network().getRetryCount());
		
		if (r != null)
		{
			if (r.isError()==false)
			{
				getN2Device().pingOk();
				if(traceOn)
					getN2Log().trace(new StringBuffer().append("Cancel Signup Succeeded on ").append(this).toString());

				return true;
			}
			else
			{
				if(traceOn)
					getN2Log().trace(new StringBuffer().append("Cancel Signup(").append(npt)
										.append(',').append(npa).append(") on ")
										.append(this)
										.append(": Response is Error!").toString());	
										
				if (r.getErrorCode() == 0)
				{
					getN2Device().setNeedsId(true);
					getN2Device().ping();
				}
				return false;
			}
		}
		else	// null response
		{
			if(traceOn)
				getN2Log().trace(new StringBuffer().append("Cancel Signup(").append(npt).append(',').append(npa).append(") Failed on ")
										.append(this).append(": null response!").toString());
			getN2Device().pingFail(new StringBuffer().append("null response to point poll of ")
								.append(this).toString());
			return false;
		
		}
	}
	
	

	public Type getDeviceExtType()  { return BJciN2BPointDeviceExt.TYPE; }
	
	// overrides readSubscribed() to implement CoV.
	public void readSubscribed(Context cx)
		throws Exception
  	{

	    getN2Log().trace(new StringBuffer().append("readSubscribed on ").append(this).toString());
	    // subscribed is set before posting, so the posted task can see an unsubscribe that arrives
	    // while its signup is in flight.
	    subscribed = true;
    	if (isCOVPoint()) {
    		getN2Network().postAsync(new Runnable() {
    			public final void run() {
    				cov = signup();
    				// If readUnsubscribed ran during the signup, it saw cov as false and sent no
    				// cancel. The task therefore undoes the signup here. It also leaves polling,
    				// which a failed signup would have joined.
    				if (!subscribed) {
    					if (cov) cancelSignup(getNetworkPointType().getOrdinal(), getNetworkPointAddress());
    					cov = false;
    					getN2Network().getPollScheduler().unsubscribe(BJciN2BProxyExt.this);
    				}
    			}
    		});
    	} else {
    		getN2Network().getPollScheduler().subscribe(this);
    	}
  	}
  
  	public void readUnsubscribed(Context cx)
		throws Exception
	{
		getN2Log().trace(new StringBuffer().append("readUnsubscribed on ").append(this).toString());
		// This is cleared even when the component is not running, so a pending signup task still
		// sees the unsubscribe.
		subscribed = false;
		if (!isRunning())		// run only on active
		{
			return;
		}
		
		// don't try to cancel the signup while the parent device is down
		if(cov && !getN2Device().getStatus().isDown()) {
	    	// The cancel uses whatever type and address the point holds when the task runs.
	    	getN2Network().postAsync(new Runnable() {
				 public final void run() {
					cancelSignup(getNetworkPointType().getOrdinal(), getNetworkPointAddress());
				 }	
		    });
	    }
		cov = false;						// flag end of CoV
		getN2Network().getPollScheduler().unsubscribe(this);
  }
		 
  	public void poll()
  	{	  		
  		boolean traceOn = getN2Log().isTraceOn();	
  			
		// A point with invalid coordinates sends no request and keeps its current value.
		if(!isValid()) return;

		pointTrace(this, true);
	
		N2BReadMessage mReq = new N2BReadMessage(getN2Device().getAddress(), getNetworkPointType().getOrdinal(), getNetworkPointAddress());
		
		BRelTime timeout = BRelTime.make(getN2Network().getResponseTimeout().getMillis() * 4);
		
		N2BReadResponse response = (N2BReadResponse) getN2Network().sendSync(mReq, timeout, getN2Network().getRetryCount());
		
		if (response != null)
		{
			if (!response.isError())
			{
				getN2Device().pingOk();
	
				setValue(response);
			}
			else		// error response
			{
				// An error code of 0 flags the device for identification and pings it. The read
				// still fails with the device's error text.
				if (response.getErrorCode() == 0)
				{
					getN2Device().setNeedsId(true);
					getN2Device().ping();
				}
				readFail(response.getError());
				getN2Log().trace(new StringBuffer().append("Read Response is Error!, msg = ").append(response.getError()).toString());
			}
		}
		else	// null response
		{
			if (traceOn)
			  getN2Log().trace(new StringBuffer().append("Read Failed on ")
															.append(this)
															.append(": null response!")
															.toString());
			readFail("Null Response");														
			getN2Device().pingFail(new StringBuffer().append("null response to point poll of ")
																.append(this).toString());
		}
		pointTrace(this, false);
	}
	
	
	void write(BStatusValue value)
	{
		boolean traceOn = getN2Log().isTraceOn();
		
		if (traceOn) 
			 getN2Log().trace(new StringBuffer().append("Write(").append(value).append(") on ").append(this).toString());
		
		// Uses the point's current type and address. overridden is set right after the exchange
		// returns, whether or not it succeeded.
		N2BWriteMessage mReq = new N2BWriteMessage(getN2Device().getAddress(), getNetworkPointType().getOrdinal(), getNetworkPointAddress(), value);
		
		BRelTime timeout = BRelTime.make(getN2Network().getResponseTimeout().getMillis() * 4);
		
		N2BWriteResponse response = (N2BWriteResponse) getN2Network().sendSync(mReq, timeout, getN2Network().getRetryCount());
		overridden = true;
		
		if (response != null)
		{
			if (response.isError()==false)
			{
				getN2Device().pingOk();
				
				if (traceOn) getN2Log().trace(new StringBuffer().append("Write Succeeded on: ").append(getN2Device().getName()).append(": ").append(this).toString());
				writeOk(value);
				
				// force read right after write
				doForceRead(); 
				
				if (traceOn) getN2Log().trace(new StringBuffer().append("N2B doForceRead on: ").append(getN2Device().getName()).append(": ").append(this).toString());				
			}
			else
			{
				if(traceOn) getN2Log().trace(new StringBuffer().append("Write on ").append(this).append(": Response is Error!").toString());												
				if (response.getErrorCode() == 0)
				{
					getN2Device().setNeedsId(true);
					getN2Device().ping();
					// After re-identification, the write is sent again through the context
					// overload with rewriteCx. writeFail below still records this response's
					// error.
					try {
						write(rewriteCx);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				writeFail(response.getError());			
			}
		}
		else	// null response
		{
			if (traceOn) getN2Log().trace(new StringBuffer().append("Write Failed on ").append(this).append(": null response!").toString());
			writeFail("Null Response");						
			getN2Device().pingFail(new StringBuffer().append("null response to point poll of ").append(this).toString());
		}
	}
	
	void setpoint(BValue value)
	{
		boolean traceOn = getN2Log().isTraceOn();
		
		if (traceOn)
			 getN2Log().trace(new StringBuffer().append("Setpoint(").append(value).append(") on ").append(this).toString());
		
		// Same message as write, built with the extra true argument and carrying a plain BValue
		// instead of a status value.
		N2BWriteMessage mReq = new N2BWriteMessage(getN2Device().getAddress(), getNetworkPointType().getOrdinal(), getNetworkPointAddress(), value, true);		

		BRelTime timeout = BRelTime.make(getN2Network().getResponseTimeout().getMillis() * 4);
		
		N2BWriteResponse response = (N2BWriteResponse) getN2Network().sendSync(mReq, timeout, getN2Network().getRetryCount());
		overridden = true;
		
		if (response != null)
		{
			if (response.isError()==false)
			{
				getN2Device().pingOk();
				
				if (traceOn) getN2Log().trace(new StringBuffer().append("Setpoint Succeeded on ").append(this).toString());
				// Copies the current write value, puts in the sent value and clears null status,
				// so that writeOk receives a complete status value rather than the raw BValue.
				BStatusValue stat = (BStatusValue)getWriteValue().newCopy();
				stat.setValueValue(value);
				stat.setStatusNull(false);
				setWriteValue(stat);
				writeOk(stat);
		
				// force read right after write
				doForceRead();
				getN2Log().trace(new StringBuffer().append("N2B Setpoint doForceRead on: ").append(getN2Device().getName()).append(": ").append(this).toString());
			}
			else
			{
				if(traceOn) getN2Log().trace(new StringBuffer().append("Setpoint on ").append(this).append(": Response is Error!").toString());

				if (response.getErrorCode() == 0)
				{
					getN2Device().setNeedsId(true);
					getN2Device().ping();			
					try {
						// Retried through the context overload with rewriteCx after
						// re-identification. writeFail below still records this response's error.
						setpoint(value, rewriteCx);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}																
				writeFail(response.getError());			
			}
		}
		else	// null response
		{
			if (traceOn) getN2Log().trace(new StringBuffer().append("Setpoint Failed on ").append(this).append(": null response!").toString());
			writeFail("Null Response");						
			getN2Device().pingFail(new StringBuffer().append("null response to point poll of ").append(this).toString());
		}						
	}
	
////////////////////////////////////////////////////////////////
// N2Spy
////////////////////////////////////////////////////////////////

    public void n2spy(SpyWriter out)
      throws Exception
    {
   	  // Shows the CoV flag and the last recorded coordinates in the spy output.
   	  out.prop("cov", cov);
   	  out.prop("oldNPT", oldNPT);
   	  out.prop("oldNPA", oldNPA);   	  
    }
	
////////////////////////////////////////////////////////////////
// internal
////////////////////////////////////////////////////////////////	
	private final boolean isValid(int npt, int npa)
	{
	  boolean b = false;
	  // The type ordinal must be nonzero and the address must be in 1..256. For example, npt 2
	  // with npa 0 is rejected, while npt 2 with npa 256 is accepted.
	  if (npt != 0 && npa > 0 && npa <= 256) b = true;
	  return b;
	}

	private final boolean isCOVPoint() {
		try {
			// Reads a slot named useCov. A missing slot returns false, and so does a non-BBoolean
			// value, because the cast exception is caught below.
			BBoolean cos = (BBoolean) get("useCov");
			if (cos == null) return false;
			return cos.getBoolean();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
  
	private final void initFields() {
		// changed later
		oldNPT = 0;
		oldNPA = 0;
		cov = false;
	}
	{
		// This instance initializer runs initFields for every new instance before any constructor
		// body.
		initFields();
	}
	  
}
