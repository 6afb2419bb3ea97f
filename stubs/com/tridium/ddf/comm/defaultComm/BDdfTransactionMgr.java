/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.ddf.comm.defaultComm;

import javax.baja.sys.BComponent;

/** Where the host matches requests with their responses; that engine is not rebuilt here. */
public class BDdfTransactionMgr extends BComponent {}
