package com.tridium.jcin2.messages;

import com.tridium.jcin2.JciN2Exception;

/**
 * Exception used by framework to represent an 
 * ASN parsing exception condition.
 */
public class AsnException
  extends JciN2Exception
{
  public AsnException(String msg)
  {
    super(msg);
  }
  
  public String toString()
  {
    // The text looked up under AsnException.asn comes first, then a colon, then the message.
    return lex.getText("AsnException.asn") + ':' + getMessage();
  }
}
