/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.ddf.comm.defaultComm;

import com.tridium.ddf.comm.IDdfDataFrame;

/** A receiver for a communicator that only transmits: it receives nothing. */
public class BDdfNullReceiver extends BDdfReceiver
{
  protected int readByte() { return -1; }
  protected int isStartOfFrame(IDdfDataFrame frame) { return -1; }
  protected boolean isCompleteFrame(IDdfDataFrame frame) { return false; }
  protected boolean checkFrame(IDdfDataFrame frame) { return false; }
}
