/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.ddf.comm.singleTransaction;

import javax.baja.sys.BInterface;

/** A transaction manager with one transaction at a time. */
public interface BIDdfSingleTransactionMgr extends BInterface {}
