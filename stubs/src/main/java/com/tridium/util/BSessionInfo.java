// Stand-in for the host framework's session summary: the host, the user signed in, whether the link is encrypted and when it connected.
package com.tridium.util;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSessionInfo extends BObject
{
  public BSessionInfo(String hostname, String username, boolean encrypted, BAbsTime lastConnected)
  {
    this.hostname = hostname;
    this.username = username;
    this.encrypted = encrypted;
    this.lastConnected = lastConnected;
  }

  public String getHostname() { return hostname; }

  /** The user signed in, or null. */
  public String getUsername() { return username; }

  public String getConnectedAsMessage(String user) { return "Connected to " + hostname + " as " + user + "."; }

  /** An encrypted link has the host's identity checked by its certificate; a plain one has not. */
  public BIcon getIdentityVerifiedIcon() { return BIcon.std(encrypted ? "lock.png" : "unlock.png"); }
  public String getIdentityVerifiedMessage() { return encrypted ? "The identity of " + hostname + " was verified." : "The identity of " + hostname + " was not verified."; }

  public BIcon getSessionEncryptedIcon() { return BIcon.std(encrypted ? "lock.png" : "unlock.png"); }
  public String getSessionEncryptedMessage() { return encrypted ? "The session is encrypted." : "The session is not encrypted."; }

  public BIcon getLastConnectedIcon() { return BIcon.std("clock.png"); }
  public String getLastConnectedMessage() { return lastConnected == null ? "Not connected." : "Connected since " + lastConnected + "."; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSessionInfo.class);

  private final String hostname;
  private final String username;
  private final boolean encrypted;
  private final BAbsTime lastConnected;
}
