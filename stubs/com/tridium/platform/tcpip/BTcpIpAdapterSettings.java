/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.platform.tcpip;

import javax.baja.sys.BStruct;

/** One network adapter of this machine; the address is its first IPv4 address, or empty. */
public class BTcpIpAdapterSettings extends BStruct
{
  public BTcpIpAdapterSettings(String adapterId, String description, String ipAddress, boolean enabled)
  {
    this.adapterId = adapterId;
    this.description = description;
    this.ipAddress = ipAddress;
    this.enabled = enabled;
  }

  public String getAdapterId() { return adapterId; }
  public String getDescription() { return description; }
  public String getIpAddress() { return ipAddress; }
  public boolean getIsAdapterEnabled() { return enabled; }

  private final String adapterId;
  private final String description;
  private final String ipAddress;
  private final boolean enabled;
}
