/*
 * Holds three string properties (adapter id, description, IP address) that identify a TCP/IP
 * network adapter, and uses the marker "[***DEFAULT***]" to encode two special modes. When all
 * three fields hold the marker, the adapter stands for the local host. When the id holds the
 * marker and the description does not, the adapter is known only by its description.
 * getInetAddress resolves each mode differently, and the become* methods switch modes by rewriting
 * all three fields.
 */
package com.tridium.ddfIp.comm;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDdfIpAdapter is a tuple of info used to identify a TCP/IP network adapter.
 */
public class BDdfIpAdapter
  extends BStruct
{
  public static final Property adapterId   = newProperty(0, "", null);
  public static final Property description = newProperty(0, "", null);
  public static final Property ipAddress   = newProperty(0, "", null);

  public String getAdapterId() { return getString(adapterId); }
  public String getDescription() { return getString(description); }
  public void setDescription(String val) { setString(description, val, null); }
  public String getIpAddress() { return getString(ipAddress); }
  public void setIpAddress(String val) { setString(ipAddress, val, null); }
  public void setAdapterId(String val) { setString(adapterId, val, null); }

  //////////////////////////////////////////////////////////////////////////
  // Type Registration
  //////////////////////////////////////////////////////////////////////////
  
  public static final Type TYPE = Sys.loadType(BDdfIpAdapter.class);
  public Type getType() { return TYPE; }

  /**
   * Marker values identifying the default local host adapter.
   */
  public static final String DEFAULT_ADAPTER_ID     = "[***DEFAULT***]";
  /**
   * All three markers are the same string, so a single field's value alone cannot tell which role
   * it plays.
   */
  public static final String DEFAULT_IP_ADDR        = "[***DEFAULT***]";
  public static final String DEFAULT_DESCRIPTION    = "[***DEFAULT***]";

  public static BDdfIpAdapter makeDefaultLocalHost()
  {
    return new BDdfIpAdapter(DEFAULT_ADAPTER_ID, DEFAULT_DESCRIPTION, DEFAULT_IP_ADDR);
  }
  /**
   * All three fields must equal the marker, so a description-only adapter never passes this test.
   */
  public boolean isDefaultLocalHost()
  {
    boolean ret = false;
    if (getAdapterId().equals(DEFAULT_ADAPTER_ID))
      if (getDescription().equals(DEFAULT_DESCRIPTION))
        if (getIpAddress().equals(DEFAULT_IP_ADDR))
          ret = true;
    return ret;
  }
  /**
   * After this call the adapter is description-only, unless the given description is itself the
   * marker; in that case it becomes the default local host.
   */
  public void becomeDescriptionOnlyAdapter(String adapterDescription)
  {
    setDescription(adapterDescription);
    setAdapterId(DEFAULT_ADAPTER_ID);
    setIpAddress(DEFAULT_IP_ADDR);
  }
  public boolean isDescriptionOnlyAdapter()
  {
    boolean ret = false;
    if (!getDescription().equals(DEFAULT_DESCRIPTION))
      if (getAdapterId().equals(DEFAULT_ADAPTER_ID))
        ret = true;
    return ret;
  }
  public void becomeDefaultLocalHostAdapter()
  {
    setDescription(DEFAULT_DESCRIPTION);
    setAdapterId(DEFAULT_ADAPTER_ID);
    setIpAddress(DEFAULT_IP_ADDR);
  }
  
  //////////////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////////////
  /**
   * Default Constructor.
   */
  public BDdfIpAdapter() {}
  /**
   * The argument order is id, description, IP, which matches the call in makeDefaultLocalHost.
   */
  public BDdfIpAdapter(String adapter, String description, String ipAddr)
  {
    setAdapterId(adapter);
    setDescription(description);
    setIpAddress(ipAddr);
  }

  //////////////////////////////////////////////////////////////////////////
  // JavaUtils
  //////////////////////////////////////////////////////////////////////////
  
  public InetAddress getInetAddress() throws UnknownHostException
  {
    // A description-only adapter throws instead of resolving, because its IP field holds the
    // marker rather than an address; any other adapter resolves its stored address string.
    if (isDefaultLocalHost())
      return InetAddress.getLocalHost();
    else if (isDescriptionOnlyAdapter())
      throw new UnknownHostException("Unrecognized network interface: " + getDescription());
    else
        return InetAddress.getByName(getIpAddress());
  }
}
