/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.platform.tcpip;

import javax.baja.sys.BStruct;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;

public class BTcpIpHostSettings extends BStruct
{
  /** One BTcpIpAdapterSettings for each network adapter. */
  public static final Property adapters = newProperty(0, new BVector(), null);

  public BVector getAdapters() { return (BVector)get(adapters); }
}
