/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.platform.tcpip;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The platform's TCP/IP service: its adapters are this machine's network interfaces. */
public class BTcpIpPlatformService extends BComponent
{
  public static final Type TYPE = Sys.loadType(BTcpIpPlatformService.class);

  /** Keeps the service loaded while it is used. */
  public void lease() {}

  /** Reads this machine's network interfaces into the settings, once. */
  public synchronized void checkPropertiesLoaded()
  {
    if (loaded) return;
    try
    {
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
      {
        String ip = "";
        for (InetAddress a : Collections.list(ni.getInetAddresses()))
          if (a instanceof Inet4Address && ip.isEmpty()) ip = a.getHostAddress();
        settings.getAdapters().add("adapter?", new BTcpIpAdapterSettings(ni.getName(), ni.getDisplayName(), ip, ni.isUp()), 0);
      }
    }
    catch (SocketException e) { throw new BajaRuntimeException(e); }
    loaded = true;
  }

  public BTcpIpHostSettings getSettings() { return settings; }

  /** The milliseconds the address took to answer, or -1 when it did not. */
  public BInteger ping(BPingArgs args) throws IOException
  {
    InetAddress address = InetAddress.getByName(args.address);
    for (int i = 0; i < args.count; i++)
    {
      long start = System.currentTimeMillis();
      if (address.isReachable(500)) return BInteger.make((int)(System.currentTimeMillis() - start));
    }
    return BInteger.make(-1);
  }

  private final BTcpIpHostSettings settings = new BTcpIpHostSettings();
  private boolean loaded;
}
