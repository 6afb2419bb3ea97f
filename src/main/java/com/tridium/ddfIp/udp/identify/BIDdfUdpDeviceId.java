package com.tridium.ddfIp.udp.identify;

import com.tridium.ddfIp.comm.BDdfIpAddressPort;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The interface which defines the getUdpAddress method. This method returns the full IP address
 * and port the device is on.  
 */
public interface BIDdfUdpDeviceId
   extends BInterface
{
	/*-
	class BIDdfUdpDeviceId
	{
	}
	 -*/

	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	//////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	Type TYPE = Sys.loadType(Read$types.deviceIdClass == null ? (Read$types.deviceIdClass = Read$types.loadClass("[Lcom.tridium.ddfIp.udp.identify.BIDdfUdpDeviceId;", false)) : Read$types.deviceIdClass);

	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/	
//////////////////////////////////////////////////////////////////
// Public Methods
//////////////////////////////////////////////////////////////////
	
	/**
	 * Gets the devices' IP address and port...
	 */
	public BDdfIpAddressPort getUdpAddress();
}
