/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.ddf.comm.defaultComm;

import com.tridium.ddf.comm.BIDdfCommunicator;
import com.tridium.ddf.comm.req.BIDdfRequest;

import javax.baja.sys.BComponent;

/** Sends requests; it sits in its communicator's transmitter slot. */
public abstract class BDdfTransmitter extends BComponent
{
  public BIDdfCommunicator getDdfCommunicator() { return (BIDdfCommunicator)getParent(); }

  public abstract void forceTransmit(BIDdfRequest request) throws Exception;
}
