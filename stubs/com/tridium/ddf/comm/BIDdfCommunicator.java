/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.ddf.comm;

import javax.baja.log.Log;
import javax.baja.sys.BInterface;

public interface BIDdfCommunicator extends BInterface
{
  Log getLog();
}
