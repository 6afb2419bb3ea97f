package com.tridium.ddfIp.udp.identify;

/**
 * Holds the class lookup used for the type of BIDdfUdpDeviceId.
 */
final class Read$types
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
			String message = e.getMessage();
			throw new NoClassDefFoundError(message);
		}
	}

}	// End of Read$types class
