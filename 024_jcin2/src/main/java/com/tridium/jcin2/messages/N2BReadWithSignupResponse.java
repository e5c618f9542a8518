package com.tridium.jcin2.messages;

public class N2BReadWithSignupResponse extends N2BReadResponse {


  public N2BReadWithSignupResponse(JciN2ReceivedMessage msg)
  {
    super(msg);
  }


  /**
   * Same walk as the base parse plus a signup definition tag. reliable is set true without reading
   * a flag, even when the container is missing.
   */
  protected void parse()
  {
    try
    {
      if (!isError())
      {
        n2bIn.skipTag();   // Skip Response
        n2bIn.skipTag();   // Skip Read Reverse

        n2bIn.skip(4);
        // skip NPT NPO

        n2bIn.skipTag();  // Skip ReverseInterpreter
        n2bIn.skipTag();  // Skip DataDefinition
        n2bIn.skipTag();  // Skip Signup DataDef

        n2bIn.peekTag();     // Read Response is Object

        if (n2bIn.isOpeningTag(READ_WITH_SIGNUP_RESPONSE_DATA_TAG))
          n2bIn.skipTag(); // skip Signup Data Container
        else
        {
          n2bError = new N2BError();
        }
        reliable = true;
      }
    }
    catch (AsnException ex)
    {
      ex.printStackTrace();
      // Only asnError is set here, but that alone makes isReliable false.
      asnError = true;
    }
  }


  public static final int READ_WITH_SIGNUP_RESPONSE_DATA_TAG = 4;

}
