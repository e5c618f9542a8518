package com.tridium.jcin2.messages;

import com.tridium.basicdriver.message.Message;

/**
 * A reply from an N2 device. The DATA constants are the application tag numbers a value is read
 * under.
 */
public abstract class JciN2Response extends Message
{
  public static final int DATA_NULL              = JciN2MessageConst.ASN_NULL;
  public static final int DATA_BOOLEAN           = JciN2MessageConst.ASN_BOOLEAN;
  public static final int DATA_REAL              = JciN2MessageConst.ASN_REAL;
  public static final int DATA_DOUBLE            = JciN2MessageConst.ASN_DOUBLE;
  public static final int DATA_OCTET_STRING      = JciN2MessageConst.ASN_OCTET_STRING;
  public static final int DATA_CHARACTER_STRING  = JciN2MessageConst.ASN_CHARACTER_STRING;
  public static final int DATA_BIT_STRING        = JciN2MessageConst.ASN_BIT_STRING;
  public static final int DATA_ENUMERATED        = JciN2MessageConst.ASN_ENUMERATED;
  public static final int DATA_DATE              = JciN2MessageConst.ASN_DATE;
  public static final int DATA_TIME              = JciN2MessageConst.ASN_TIME;
  public static final int DATA_OBJECT_IDENTIFIER = JciN2MessageConst.ASN_OBJECT_IDENTIFIER;

  /**
   * The reply's data, positioned after the start character.
   */
  public JciN2InputStream getIn() { return in; }

  public abstract boolean isError();

  public abstract String getError();

  /**
   * The device's NAK code; 0 means the device has reset. Other failures give -1.
   */
  public abstract int getErrorCode();

  protected JciN2InputStream in;
}
