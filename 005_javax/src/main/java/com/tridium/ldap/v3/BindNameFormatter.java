/*
 * Copies the bind format, user base and login attribute from a BLdapV3Ext when constructed, then
 * expands that format against itself to build a bind name.
 */
package com.tridium.ldap.v3;

import javax.baja.util.BFormat;

public class BindNameFormatter
{
  public BindNameFormatter(BLdapV3Ext rmtV3)
  {
    this.format = rmtV3.getBindFormat();
    this.userBase = rmtV3.getUserBase();
    this.userLoginAttr = rmtV3.getUserLoginAttr(); 
    // userName starts null and has to be set before getFormattedBindName if the format uses it.
    this.userName = null;
  }

  public String getFormattedBindName()
  {
    // The format is evaluated against this object, so it uses the copied values or any that were
    // set afterward.
    return format.format(this);
  }

  public String getUserBase() { return userBase; }
  public void setUserBase(String s) { userBase = s; }

  public String getUserLoginAttr() { return userLoginAttr; }
  public void setUserLoginAttr(String s) { userLoginAttr = s; }

  public String getUserName() { return userName; }
  public void setUserName(String s) { userName = s; }

////////////////////////////////////////////////////////////////
// Private Attributes
////////////////////////////////////////////////////////////////
  private BFormat format = BFormat.make("");

  private String userBase = null;
  private String userLoginAttr = null;
  private String userName = null;
}
