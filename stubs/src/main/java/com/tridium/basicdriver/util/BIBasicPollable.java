// Stand-in for the host framework's pollable: something the poll scheduler polls at its poll frequency.
package com.tridium.basicdriver.util;

import javax.baja.driver.util.BPollFrequency;

public interface BIBasicPollable
{
  public void poll();

  public BPollFrequency getPollFrequency();
}
