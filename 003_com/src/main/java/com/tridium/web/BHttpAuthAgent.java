package com.tridium.web;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * BHttpAuthAgent finds the user of a web request.  The user service
 * may hold one as an agent; else the username and password agent
 * is used.
 */
public abstract class BHttpAuthAgent
  extends BObject
{

  /**
   * The context of the request's user; an AuthenticationException
   * when there is none.
   */
  public abstract Context doWebProcessAuth(HttpServletRequest req, HttpServletResponse res)
    throws Exception;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHttpAuthAgent.class);

}
