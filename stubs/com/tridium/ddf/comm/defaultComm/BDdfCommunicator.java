/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.ddf.comm.defaultComm;

import com.tridium.ddf.comm.BIDdfCommunicator;

import javax.baja.log.Log;
import javax.baja.sys.BComponent;

/**
 * A driver's communicator. Starting the component reaches communicatorStarted() then
 * startCommunicating(); stopping it reaches communicatorStopped().
 */
public class BDdfCommunicator extends BComponent implements BIDdfCommunicator
{
  public void started() throws Exception
  {
    communicatorStarted();
    startCommunicating();
  }

  public void stopped() throws Exception { communicatorStopped(); }

  public void communicatorStarted() throws Exception {}

  public void communicatorStopped() throws Exception {}

  /** Where the host would start its transaction engine, which is not rebuilt here. */
  public void startCommunicating() {}

  public Log getLog() { return Log.getLog(getType().getTypeSpec().getTypeName()); }

  public BDdfTransactionMgr getDdfTransactionMgr() { return getTransactionManager(); }

  /** Subclasses hold their manager in a transactionManager slot; a communicator without one has none. */
  public BDdfTransactionMgr getTransactionManager() { return null; }
}
