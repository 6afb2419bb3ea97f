/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.ddf.comm.req;

import com.tridium.ddf.identify.BDdfIdParams;

import javax.baja.sys.BInterface;

public interface BIDdfRequest extends BInterface
{
  byte[] toByteArray();
  BDdfIdParams getDeviceId();
}
