/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.ddf.comm.singleTransaction;

import com.tridium.ddf.comm.defaultComm.BDdfTransactionMgr;

public class BDdfSingleTransactionMgr extends BDdfTransactionMgr implements BIDdfSingleTransactionMgr {}
