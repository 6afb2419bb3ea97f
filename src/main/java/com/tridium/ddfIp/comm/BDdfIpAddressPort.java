/*
 * Pairs an IP address string with an integer port. Both properties carry the MGR_INCLUDE facets,
 * and they default to "###.###.###.###" and -1 when a constructor leaves them unset. equivalent
 * compares by exact class, then port, then exact address text. getInetAddress treats the same
 * marker as BDdfIpAdapter as meaning the local host and resolves any other string by name.
 */
package com.tridium.ddfIp.comm;

import com.tridium.ddf.IDdfFacetConst;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDdfIpAddressPort is a tuple of an IP address and a port.
 *
 */
public class BDdfIpAddressPort
  extends BStruct
  implements IDdfFacetConst
{
  /**
   * Slot for the <code>IpAddress</code> property.
   * @see #getIpAddress
   * @see #setIpAddress
   */
  public static final Property ipAddress = newProperty(0, "###.###.###.###", MGR_INCLUDE);
  
  public String getIpAddress() { return getString(ipAddress); }
  
  public void setIpAddress(String v) { setString(ipAddress, v, null); }
  
  /**
   * Slot for the <code>IpPort</code> property.
   * @see #getIpPort
   * @see #setIpPort
   */
  public static final Property ipPort = newProperty(0, -1, MGR_INCLUDE);
  
  public int getIpPort() { return getInt(ipPort); }
  
  public void setIpPort(int v) { setInt(ipPort, v, null); }
  
  //////////////////////////////////////////////////////////////////////////
  // Type Registration
  //////////////////////////////////////////////////////////////////////////
  
  public static final Type TYPE = Sys.loadType(BDdfIpAddressPort.class);
  public Type getType() { return TYPE; }
  
  //////////////////////////////////////////////////////////////////////////
  // Java Util overrides
  //////////////////////////////////////////////////////////////////////////
  
  public synchronized boolean equivalent(Object obj)
  {
    // Only this instance's monitor is held; the other object's getters run without its lock.
    boolean ret = false;
    if (obj == null) 
    	return false;
    // An exact class match is required, so a subclass instance is never equivalent to a base
    // instance with the same values.
    if (obj.getClass() != this.getClass()) 
    	return false;
    BDdfIpAddressPort other = (BDdfIpAddressPort) obj;
    // The address comparison is case-sensitive, so "localhost" and "LOCALHOST" with equal ports
    // are not equivalent, even though they name the same host.
    if (other.getIpPort() == getIpPort())
    	if (other.getIpAddress().equals(getIpAddress()))
    		ret = true;
    return ret;
  }  
  
  //////////////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////////////
  
  /**
   * Constructor, setting ip address and port.
   * @param address IP address
   * @param port Port
   */
  public BDdfIpAddressPort(String address, int port)
  {
    setIpAddress(address);
    setIpPort(port);
  }

  /**
   * Swapped argument order that delegates to the (address, port) constructor.
   */
  public BDdfIpAddressPort(int port, String address) { this(address, port); }
  public BDdfIpAddressPort()
  {
    
  }
  /**
   * The address keeps its "###.###.###.###" default, and getInetAddress would pass that string to
   * getByName.
   */
  public BDdfIpAddressPort(int port)
  {
    setIpPort(port);
  }
  /**
   * The port stays at -1 until set.
   */
  public BDdfIpAddressPort(String address)
  {
    setIpAddress(address);
  }

  public InetAddress getInetAddress() throws UnknownHostException 
  { 
  	// A value equal to the adapter marker maps to the local host instead of a name lookup.
  	if (getIpAddress().equals (BDdfIpAdapter.DEFAULT_IP_ADDR))
  			return InetAddress.getLocalHost();
  	return InetAddress.getByName (getIpAddress()); 
  }
} // end class BDdfIpAddressPort
