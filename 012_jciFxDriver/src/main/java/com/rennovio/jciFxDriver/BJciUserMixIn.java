/*
 * Adds contact fields, schedule-access settings, a help-file name and a read-only user-agent
 * string to the user it is attached to. Each is stored as a component property with an empty or
 * false default. When the hidden scheduleLink property changes at run time, changed() finds the
 * owning user and sets its enabled flag from the link's boolean value. Changes made while
 * decoding, or with no context, are ignored.
 */
package com.rennovio.jciFxDriver;

import javax.baja.category.BCategoryMask;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.Lexicon;

/**
 * Inserts the following properties onto 
 * all user object in the station. 
 *
 * Address
 * Phone
 * Pager
 * Fax
 * Cell
 * AllowScheduleAccess
 * ScheduleLink
 * HelpFile
 * UserAgent
 */
public class BJciUserMixIn extends BComponent implements BIMixIn

{
    public String getAddress() { return getString(Address); }
    public void setAddress(String v) { setString(Address, v, null); }
    public static final Property Address = newProperty(0,"",null);
    
    public String getPhone() { return getString(Phone); }
    public void setPhone(String v) { setString(Phone, v, null); }
    public static final Property Phone = newProperty(0,"",null);
    
    public String getFax() { return getString(Fax); }
    public void setFax(String v) { setString(Fax, v, null); }
    public static final Property Fax = newProperty(0,"",null);
       
    public String getCell() { return getString(Cell); }
    public void setCell(String v) { setString(Cell, v, null); }
    public static final Property Cell = newProperty(0,"",null);
    
    public String getPager() { return getString(Pager); }
    public void setPager(String v) { setString(Pager, v, null); }
    public static final Property Pager = newProperty(0,"",null);
    
    public boolean getAllowScheduledAccess() { return getBoolean(allowScheduledAccess); }
    public void setAllowScheduledAccess(boolean v) { setBoolean(allowScheduledAccess, v, null); }
    public static final Property allowScheduledAccess = newProperty(0,false,null);
    
    public BStatusBoolean getScheduleLink() { return (BStatusBoolean)get(scheduleLink); }
    public void setScheduleLink(BStatusBoolean v) { set(scheduleLink, v, null); }
    /**
     * Hidden status boolean; changed() copies its value into the owning user's enabled flag.
     */
    public static final Property scheduleLink = newProperty(Flags.HIDDEN,new BStatusBoolean(),null);  
    
    //HelpFile property in the case of applications like control point    
    public String getHelpFile() { return getString(helpFile); }
    public void setHelpFile(String v) { setString(helpFile, v, null); }
    /**
     * BFxService treats an empty value as unset and replaces it with a lexicon default.
     */
    public static final Property helpFile = newProperty(0,"",null);
    
        
    //JCI user agent
    public String getUserAgent() { return getString(userAgent); }
    public void setUserAgent(String v) { setString(userAgent, v, null); }
    /**
     * The READONLY flag keeps this value from being edited like the other properties.
     */
    public static final Property userAgent = newProperty(Flags.READONLY,"",null);
    
    
    public static final Type TYPE = Sys.loadType(BJciUserMixIn.class);
    public Type getType() { return TYPE; }
    
    
    public String getDisplayNameInParent(Context cx) 
    { 
        // The display name and the description both come from the module lexicon for the caller's
        // context.
        return(Lexicon.make(TYPE.getModule(), cx).
            getText("BJciUserMixIn"));               
    }
    
    
    public String toString(Context cx) 
    { 
        return(Lexicon.make(TYPE.getModule(), cx).
            getText("JciUserMixInDescription"));  
    }  
    
    
    public void changed(Property property, Context context)
    {       
        // Null context and the decoding context are skipped, so loading the station does not
        // toggle users; only live edits reach the code below.
        if( ( context != null ) && ( !context.equals( Context.decoding )) )
        {     
            BOrd bOrd = getAbsoluteOrd();
            
            if (bOrd != null)
            {
                // Resolves this mixin's own ord and casts its parent to BUser, so the mixin must
                // sit directly under a user; any other parent makes the cast throw.
                BUser bUser = (BUser)bOrd.resolve().getComponent().getParent();
                //Link to our Status Boolean
                if ((property.equals(scheduleLink))) 
                {             
                    bUser.setEnabled(getScheduleLink().getBoolean());
                }  
                
                if ((property.equals(allowScheduledAccess)))
                {
                   getAllowScheduledAccess();
                }
            
            }
        
        }
    }

    public BJciUserMixIn()
    {
        // The category mask is set at construction with Context.commit.
        setCategoryMask(BCategoryMask.make("10"), Context.commit);
    }
    
}
