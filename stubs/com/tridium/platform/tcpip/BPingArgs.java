/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.platform.tcpip;

import javax.baja.sys.BStruct;

/** The address to ping and how many echo requests to send. */
public class BPingArgs extends BStruct
{
  public BPingArgs(String address, int count)
  {
    this.address = address;
    this.count = count;
  }

  final String address;
  final int count;
}
