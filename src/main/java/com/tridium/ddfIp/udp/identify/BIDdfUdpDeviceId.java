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
	
	Type TYPE = Sys.loadType(ClassLookup.deviceIdClass == null ? (ClassLookup.deviceIdClass = ClassLookup.loadClass("[Lcom.tridium.ddfIp.udp.identify.BIDdfUdpDeviceId;", false)) : ClassLookup.deviceIdClass);

	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/	
//////////////////////////////////////////////////////////////////
// Public Methods
//////////////////////////////////////////////////////////////////
	
	/**
	 * Gets the devices' IP address and port...
	 */
	public BDdfIpAddressPort getUdpAddress();

	/**
	 * Holds the class lookup used for the type of BIDdfUdpDeviceId.
	 */
	final class ClassLookup
	{
		static Class deviceIdClass;

		/**
		 * Loads the named class; unless keepArrayType is set, the component
		 * type of the named array class is returned.
		 */
		static Class loadClass(String className, boolean keepArrayType)
		{
			try
			{
				Class c = Class.forName(className);
				if(!keepArrayType)
				{
					c = c.getComponentType();
				}
				return c;
			}
			catch(ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

	}	// End of ClassLookup class
}
