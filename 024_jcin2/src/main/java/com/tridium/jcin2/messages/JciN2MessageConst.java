/*
 * Collects the numeric codes shared by the N2 message classes: frame characters, N2 Open command,
 * subcommand and error codes, controller point limits and item numbers, DX and IEEE float field
 * layouts, and N2B header and tag encoding values. As interface fields they are implicitly public
 * static final, and implementers such as the message base class and the input stream interface use
 * them unqualified. The N2B output stream packs tag number, class and length bits from these
 * values into one header byte, and the N2B response matches received type and PDU codes against
 * them.
 */
package com.tridium.jcin2.messages;

public interface JciN2MessageConst
{
  /**
   * SOM and EOM are among the characters that readChar, per the input stream contract, unescapes
   * when they appear escaped in message data.
   */
  public final static byte SOM_CHAR = 0x3E;
  public final static byte EOM_CHAR = 0x0D;

  public final static byte SOR_CHAR = 0x41;
  public final static byte ERR_CHAR = 0x4E;

  public final static int ASCII_ZERO = 0x30;

  /**
   * N2O_CMD_VERSION has the same value as N2O_CMD_DOWNLOAD, so a command byte of 0x09 matches both
   * names and a switch cannot list both as cases.
   */
  public final static int N2O_CMD_DEVICE            = 0x00;
  public final static int N2O_CMD_READ              = 0x01;  /* ------- Read data from controller ----- */
  public final static int N2O_CMD_WRITE             = 0x02;  /* ------- Write data to controller ------ */
  public final static int N2O_CMD_GENERAL           = 0x07;  /* ----- General Cmd (all devices) ------ */
  public final static int N2O_CMD_UPLOAD            = 0x08;  /* --- PC ← controller memory download --- */
  public final static int N2O_CMD_DOWNLOAD          = 0x09;  /* --- controller ← PC memory upload ---- */
  public final static int N2O_CMD_IDENTIFY          = 0x0F;  /* ---- controller identification cmd ---- */
  public final static int N2O_CMD_VERSION           = 0x09;

/////////////////////////////////////////

  public final static int SUB_TIME_UPDATE           = 0x00;  /* ------------ Update time ---------------- */
  /**
   * Subcommand values repeat between the command groups, for example 0x00 for time update and
   * database upload and 0x08 for warm start and read attributes, so a subcommand is only
   * identified together with its command byte.
   */
  public final static int SUB_READ_MEMORY           = 0x01;  /* ----- Read controller memory ------------ */
  public final static int SUB_POLL_NO_ACK           = 0x04;  /* Poll controller, no acknowledge required */
  public final static int SUB_POLL_W_ACK            = 0x05;  /* Poll controller, respond with acknowledge */
  public final static int SUB_WARM_START            = 0x08;  /* -- Area: Warm restart - no parameters --- */
  public final static int SUB_STATUS_UPDATE         = 0x09;  /* - update an area of status type point data */

  public final static int SUB_OVERRIDE              = 0x02;  /* ------------- override point ------------ */
  public final static int SUB_OVERRIDE_RELEASE      = 0x03;  /* ----- stop point override control ------- */
  public final static int SUB_WRITE_ATTRIBUTES      = 0x07;  /* ------------ write attributes ----------- */
  public final static int SUB_READ_ATTRIBUTES       = 0x08;  /* ------------- read attributes ----------- */

  public final static int SUB_UPLD_DATABASE         = 0x00;  /* ---- register, begin controller upload ---- */
  public final static int SUB_UPLD_CODE             = 0x01;  /* -- register, begin controller code upload -- */
  public final static int SUB_UPLD_RECORD           = 0x03;  /* -------- upload one page of data -------- */
  public final static int SUB_UPLD_COMPLETE         = 0x04;  /* ---- upload of table/code completed ------ */

  /**
   * Region numbers 1 to 7 equal NPT_AI through NPT_BD below, so the two sets compare directly by
   * value.
   */
  public final static int REGION_ANALOG_INPUTS      = 0x01;
  public final static int REGION_BINARY_INPUTS      = 0x02;
  public final static int REGION_ANALOG_OUTPUT      = 0x03;
  public final static int REGION_BINARY_OUTPUT      = 0x04;
  public final static int REGION_INTERNAL_FLOAT     = 0x05;
  public final static int REGION_INTERNAL_INTEGER   = 0x06;
  public final static int REGION_INTERNAL_BYTE      = 0x07;

  public final static int N2O_ERR_IDLE_DEVICE           =  0x00; // device idle - this error should never occur */
  public final static int N2O_ERR_UNDEFINED_COMMAND     =  0x01; // controller doesn't recognize command byte */
  public final static int N2O_ERR_CHECKSUM_ERROR        =  0x02; // controller detects sumcheck error in message */
  public final static int N2O_ERR_INPUT_BUFFER_OVERRUN  =  0x03; // controller doesn't have room for message data */
  public final static int N2O_ERR_DATA_FIELD_ERROR      =  0x05; // 0x04 BAD DATA some byte in the data area is invalid - also incorrect LRU or NAN value */
  public final static int N2O_ERR_INVALID_DATA          =  0x10;
  public final static int N2O_ERR_INVALID_COMMAND       =  0x11;
  public final static int N2O_ERR_COMMAND_NOT_ACCEPTED  =  0x12;

  /**
   * As an int this is -1; read as IEEE single-precision bits, all ones form a NaN pattern rather
   * than any ordinary float.
   */
  public final static int N2_INVALID_FLOAT    = 0xFFFFFFFF;

/*
*  N2O NPT Defines
 */
  public final static int     NPT_AI           = 0x01;    /* - Analog Input Range -------- */
  public final static int     NPT_BI           = 0x02;    /* - Binary Input Range -------- */
  public final static int     NPT_AO           = 0x03;    /* - Analog Output Range ------- */
  public final static int     NPT_BO           = 0x04;    /* - Binary Output Range ------- */
  public final static int     NPT_ADF          = 0x05;    /* - Analog Internal Float ----- */
  public final static int     NPT_ADI          = 0x06;    /* - Analog Internal Integer --- */
  public final static int     NPT_BD           = 0x07;    /* - Binary Internal Range ----- */
  public final static int     NPT_LRS          = 0x08;    /* - Text String Table Range --- */
  public final static int     NPT_PMK          = 0x09;    /* - BACNET ALARM; ERROR; ACCUM - */
  public final static int     NPT_PMO          = 0x0A;  /* - BACNET CALENDARS ---------- */
  public final static int     NPT_PML          = 0x0B; /* - BACNET SCHEDULES ---------- */
  public final static int     NPT_PMA          = 0x0C; /* - BACNET PROGRAM TABLE ------ */

  public final static int     DX9100_MAX_AI        = 0x47; /*  71   Points      */
  public final static int     DX9100_MAX_BI        = 0x47; /*  71               */
  public final static int     DX9100_MAX_AO        = 0x47; /*  71               */
  public final static int     DX9100_MAX_BO        = 0x47; /*  71               */
  public final static int     DX9100_MAX_ADF       = 0x07; /*   7               */
  public final static int     DX9100_MAX_ADI       = 0x47; /*  71               */
  public final static int     DX9100_MAX_BD        = 0x1F; /*  31               */
  public final static int     DX9100_MAX_LRS       = 0x3F; /*  63               */
  public final static int     DX9100_MAX_PMK       = 0xEF; /* 239 PMK Programs  */
  public final static int     DX9100_MAX_PMO       = 0x5F; /*  95 Programs Avail */
  public final static int     DX9100_MAX_PML       = 0x5F; /*  95      "         */
  public final static int     DX9100_MAX_PMA       = 0x5F; /*  95      "         */

  /**
   * The DX float fits in 16 bits: exponent in bits 12 to 15 (shift 12), sign in bit 11, and an
   * 11-bit mantissa in bits 0 to 10 whose full scale 2^11 = 2048 is DX_MANTISSA_SCALING.
   */
  public final static int DX_SIGN     = 0x800 ;     /* 1000 0000 0000 */
  public final static int DX_EXPONENT = 0xF000;     /* 1111 0000 0000 0000 */
  public final static int DX_MANTISSA = 0x7FF ;     /* 111 1111 1111 */

  /**
   * Standard IEEE 754 single-precision masks: one sign bit, eight exponent bits from bit 23 with
   * bias 127, and a 23-bit mantissa scaled by 2^23 = 8388608 with an implied leading one.
   */
  public final static int IEEE_SIGN       = 0x80000000;
  public final static int IEEE_EXPONENT   = 0x7F800000;
  public final static int IEEE_MANTISSA   = 0x007FFFFF;




  public final static float       DX_MANTISSA_SCALING     =  2048;
  public final static int         DX_EXPONENT_SHIFT       =  12;
  public final static float       DX_NORMALIZATION        =  2;

  public final static float       IEEE_MANTISSA_SCALING   =  (float) 8388608;
  public final static int         IEEE_EXPONENT_SHIFT     =  23;
  public final static int         IEEE_EXPONENT_BIAS      =  127;

  /**
   * Shifting the IEEE sign right by 20 moves bit 31 to bit 11: 0x80000000 >>> 20 = 0x800, which is
   * DX_SIGN; with arithmetic >> the result is 0xFFFFF800, so it must be masked with DX_SIGN.
   */
  public final static int         IEEE_TO_DX_SIGN_SHIFT   =  20;
  public final static float       IEEE_IMPLIED_ONE        =  1;





  public final static int     DX_9100_NONE    =  0;
  public final static int     DX_9100_SUP     =  1;
  public final static int     DX_9100_DIS     =  6;
  public final static int     DX_9100_AIS     =  7;
  public final static int     DX_9100_LRST1   =  8;
  public final static int     DX_9100_LRST2   =  9;
  public final static int     DX_9100_LCOS1   =  10;
  public final static int     DX_9100_LCOS2   =  11;
  public final static int     DX_9100_LRST3   =  44;
  public final static int     DX_9100_LRST4   =  45;

  public final static int     DX_9100_XTSTC1  =  1544;
  public final static int     DX_9100_XTSTC2  =  1624;
  public final static int     DX_9100_XTSTC3  =  1704;
  public final static int     DX_9100_XTSTC4  =  1784;
  public final static int     DX_9100_XTSTC5  =  1864;
  public final static int     DX_9100_XTSTC6  =  1944;
  public final static int     DX_9100_XTSTC7  =  2024;
  public final static int     DX_9100_XTSTC8  =  2104;





  public final static int     TC_9100_ROS     =  32;
  public final static int     TC_9100_MSK     =  33;
  public final static int     TC_9100_ODC     =  34;
  public final static int     TC_9100_HLD     =  35;
  public final static int     TC_9100_CMP     =  36;
  public final static int     TC_9100_SUP     =  37;
  public final static int     TC_9100_LSC     =  38;
  public final static int     TC_9100_SPARE   =  130;

  public final static int     TC_9100_XST     = 132;

  public final static int     XT_9100_I2CE    =  2;
  public final static int     XT_9100_DOM1    =  4;
  public final static int     XT_9100_DOM2    =  5;
  public final static int     XT_9100_AOM     =  6;
  public final static int     XT_9100_DOS1    =  7;
  public final static int     XT_9100_DOS2    =  8;
  public final static int     XT_9100_DIS1    =  9;
  public final static int     XT_9100_DIS2    =  10;


    /* S.91 Commands for the TC9100 and XT9100 */

  public final static int     READ_SINGLE_ITEM                = 0x80;
  /**
   * SET_BITS_VIA_MASK and SET_BITS_IN_SINGLE_ITEM share 0xC5, so a received 0xC5 matches either
   * name.
   */
  public final static int     READ_SINGLE_ITEM_EXT            = 0x84;
  public final static int     READ_BLOCK_CONSECUTIVE          = 0xA8;

  public final static int     WRITE_UNCONDITIONAL             = 0xC4;
  public final static int     SET_BITS_VIA_MASK               = 0xC5;

  public final static int     CLEAR_BITS_VIA_MASK             = 0xC6;
  public final static int     WRITE_SINGLE_ITEM               = 0xC0;
  public final static int     SET_BITS_IN_SINGLE_ITEM         = 0xC5;


  /* Error codes from OTC... */

  public final static int     S91_ERR_IDLE_DEVICE              =0;
  public final static int     S91_ERR_UNDEFINED_COMMAND        =1;
  public final static int     S91_ERR_DATA_ITEM_MISMATCH       =128;
  public final static int     S91_ERR_NONEXISTENT_ITEM         =129;
  public final static int     S91_ERR_ITEM_ACCESS_ERROR        =130;
  public final static int     S91_ERR_ITEM_NOT_PROGRAMMABLE    =131;
  public final static int     S91_ERR_ILLEGAL_ITEM_FOR_TABLE   =132;
  public final static int     S91_ERR_ILLEGAL_ITEM_FOR_TREND   =133;
  public final static int     S91_ERR_INVALID_FUNCTIONAL_MODULE=134;
  public final static int     S91_ERR_ADDRESS_OUT_OF_RANGE     =135;
  public final static int     S91_ERR_UNDEFINED_ADDRESS        =136;
  public final static int     S91_ERR_NO_ANSWER_FROM_DEVICE    =137;
  public final static int     S91_ERR_PASSWORD_PROTECTION_ACTIVE=138;

  public final static int     S91_ERR_I2C_BUS_ERROR             =144;
  public final static int     S91_ERR_ILLEGAL_ITEM_NUMBER       =146;
  public final static int     S91_ERR_POWER_SUPPLY_UNRELIABLE   =148;
 /* Reported by OTC in errors codes 149 thru 156 */

  public final static int     S91_ERR_I2C_ACCESS_ERROR      =149;
  public final static int     S91_ERR_I2C_LENGTH_ERROR      =150;
  public final static int     S91_ERR_I2C_TIMEOUT_ERROR     =151;
  public final static int     S91_ERR_I2C_CRC_ERROR         =152;
  public final static int     S91_ERR_I2C_ADDRESS_ERROR     =153;
  public final static int     S91_ERR_I2C_SIZE_ERROR        =154;
  public final static int     S91_ERR_I2C_COMMAND_ERROR     =155;
  public final static int     S91_ERR_I2C_SLAVE_FAILURE     =156;

  public final static int N2B_TIMEOUT_MULTIPLIER            =4;

  public final static int N2B_COMMAND                       = 0x0B;

  /**
   * Values of the N2B type byte, which JciN2BResponse reads with readChar after the device id and
   * compares against N2B_REQUEST and N2B_REPLY.
   */
  public final static int N2B_REQUEST                       = 0x00;
  public final static int N2B_REPLY                         = 0x01;
  public final static int N2B_SEGMENT_ACK                   = 0x02;
  public final static int N2B_SEGMENT_DATA                  = 0x03;


  /**
   * The input stream contract has readChar remove escaped SOM, EOM and transparency characters; by
   * their names these are the codes following N2B_TRANSPARENCY_CHAR for each of those three cases.
   */
  public final static int N2B_TRANSPARENCY_CHAR             = 0x10;
  public final static int N2B_TRANSPARENCY_REPLACEMENT      = 0x00;
  public final static int N2B_SOM_REPLACEMENT               = 0x01;
  public final static int N2B_EOM_REPLACEMENT               = 0x02;

  /**
   * PDU types sit in the high four bits of the PDU byte; JciN2BResponse takes (byte >> 4) & 0xF.
   */
  public final static int N2B_CONFIRMED_REQUEST_PDU         = 0;
  public final static int N2B_SIMPLE_ACK_PDU                = 2;
  public final static int N2B_COMPLEX_ACK_PDU               = 3;
  public final static int N2B_ERROR_PDU                     = 5;

  /**
   * Header byte layout as written by the output stream's writeTag: tag number in the high nibble,
   * class in bit 3, length/value/type in the low three bits; masking with TAG_CLASS_MASK yields
   * APPLICATION_TAG or CONTEXT_TAG directly.
   */
  public final static int TAG_CLASS_MASK                    = 0x08;
  public final static int APPLICATION_TAG                   = 0x00;
  public final static int CONTEXT_TAG                       = 0x08;
  public final static int NOT_APPLICATION_TAG               = -1;

  /**
   * Tag numbers 0 to 14 fill the high nibble; 15 to 254 set it to all ones and follow in the next
   * byte; 255 and above are rejected. Example: application tag 20 with length 1 writes 0xF1 then
   * 0x14.
   */
  public final static int TAG_NUMBER_MASK                   = 0xF0;
  public final static int TAG_NUMBER_SHIFT                  = 4;
  public final static int EXTENDED_TAG_NUMBER               = 0xF0;
  public final static int TAG_NUMBER_RESERVED               = 0xFF;

  /**
   * Lengths 0 to 4 fit the low three bits; 5 means an extended length follows: one byte for 5 to
   * 253, flag 254 plus two bytes up to 65535, or flag 255 plus four bytes. Example: length 300
   * writes 0xFE, 0x01, 0x2C after the tag byte.
   */
  public final static int LVT_MASK                          = 0x07;
  public final static int LVT_EXTENDED_LENGTH               = 5;
  public final static int LENGTH_FLAG_254_TO_65535          = 254;
  public final static int LENGTH_FLAG_GREATER_THAN_65535    = 255;

  /**
   * Placed in the length bits of a context tag: context tag 2 opens as (2 << 4) | 0x08 | 0x06 =
   * 0x2E and closes as 0x2F.
   */
  public final static int OPENING_TAG                       = 0x06;
  public final static int CLOSING_TAG                       = 0x07;

  /**
   * Application tag numbers; writeAsnUnsigned(2) writes header (2 << 4) | 0 | 1 = 0x21 then data
   * byte 0x02, and a real always carries length 4, giving header 0x44 before its four float bytes.
   */
  public final static int ASN_NULL                          = 0;
  public final static int ASN_BOOLEAN                       = 1;
  public final static int ASN_UNSIGNED                      = 2;
  public final static int ASN_INTEGER                       = 3;
  public final static int ASN_REAL                          = 4;
  public final static int ASN_DOUBLE                        = 5;
  public final static int ASN_OCTET_STRING                  = 6;
  public final static int ASN_CHARACTER_STRING              = 7;
  public final static int ASN_BIT_STRING                    = 8;
  public final static int ASN_ENUMERATED                    = 9;
  public final static int ASN_DATE                          = 10;
  public final static int ASN_TIME                          = 11;
  public final static int ASN_OBJECT_IDENTIFIER             = 12;

  /**
   * Negative sentinels such as this and NOT_APPLICATION_TAG lie outside both the byte range 0 to
   * 255 and the tag numbers writeTag accepts, so they cannot match real data.
   */
  public final static int END_OF_DATA                       = -1;

  public final static int ACM_VALUE_ATTRIBUTE           = 4;
  public final static int MANUAL_PRIORITY               = 8;
  public final static int DEFAULT_PRIORITY              = 16;
}
