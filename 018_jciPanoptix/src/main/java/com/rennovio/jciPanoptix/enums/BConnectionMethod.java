/*
 * Defines the five request kinds HttpClient can send as a frozen Baja enum, from get at ordinal 0
 * to login at ordinal 4. HttpClient upper-cases a value's tag to form the HTTP method name, and
 * sends login as POST.
 */
package com.rennovio.jciPanoptix.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BConnectionMethod
  extends BFrozenEnum
{
  /**
   * Each int constant equals the ordinal passed to the constructor of the instance of the same
   * name below.
   */
  public static final int GET = 0;
  public static final int POST = 1;
  public static final int PUT = 2;
  public static final int DELETE = 3;
  public static final int LOGIN = 4;
  public static final BConnectionMethod get = new BConnectionMethod(0);
  public static final BConnectionMethod post = new BConnectionMethod(1);
  public static final BConnectionMethod put = new BConnectionMethod(2);
  public static final BConnectionMethod delete = new BConnectionMethod(3);
  public static final BConnectionMethod login = new BConnectionMethod(4);
  public static final Type TYPE = Sys.loadType((BConnectionMethod.connectionMethodClass == null) ? (connectionMethodClass = classForName("com.rennovio.jciPanoptix.enums.BConnectionMethod")) : BConnectionMethod.connectionMethodClass);
  public static final BConnectionMethod DEFAULT = get;
  
  @Override
  public Type getType() { return TYPE; }
  
  /**
   * Both factories look values up in the range reached through the get instance; make(String)
   * resolves a value by its tag.
   */
  public static BConnectionMethod make(int ordinal) { return (BConnectionMethod)get.getRange().get(ordinal, false); }
  public static BConnectionMethod make(String tag) { return (BConnectionMethod)get.getRange().get(tag); }
  
  static Class connectionMethodClass;
  private BConnectionMethod(int ordinal) { super(ordinal); }
  
  static Class classForName(String tn) {
    try {
      return Class.forName(tn);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
