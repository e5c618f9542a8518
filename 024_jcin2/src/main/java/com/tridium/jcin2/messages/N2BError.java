/*
 * Holds an error class and code, both 0 by default; the package-private fields let other message
 * classes set them directly.
 */
package com.tridium.jcin2.messages;

public class N2BError {


  public String toString()
  {
    StringBuffer sBuf = new StringBuffer("N2B Error: ");
    sBuf.append("cls=").append(errorClass);
    sBuf.append(" code=").append(errorCode);

    return sBuf.toString();
  }

  public N2BError() { this.errorClass = 0; this.errorCode = 0;}

  public N2BError(int cls, int code)
  {
    this.errorClass = cls;
    this.errorCode = code;
  }


  int errorClass;
  int errorCode;
}
