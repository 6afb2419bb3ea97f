package com.tridium.ddfIp.udp.comm.multipleTransaction;

import com.tridium.ddf.comm.defaultComm.BDdfTransactionMgr;
import com.tridium.ddf.comm.multipleTransaction.BDdfMultipleTransactionMgr;
import com.tridium.ddfIp.udp.comm.BDdfUdpCommunicator;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BDdfUdpMutCommunicator class is the base class for all UDP multiple Transaction communication
 * implementations.
 */
public class BDdfUdpMutCommunicator
   extends BDdfUdpCommunicator
{
	/*-
	class BDdfUdpMutCommunicator
	{
		property transactionManager : BDdfMultipleTransactionMgr 
			Contains the transaction manager, which processes the ddfSequences in the ddfComm.
	}
	 -*/

	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	////////////////////////////////////////////////////////////////
	// Property "transactionManager"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code transactionManager} property.
	 * Contains the transaction manager, which processes the ddfSequences in the ddfComm.
	 * @see com.tridium.ddfIp.udp.comm.multipleTransaction.BDdfUdpMutCommunicator#getTransactionManager
	 * @see com.tridium.ddfIp.udp.comm.multipleTransaction.BDdfUdpMutCommunicator#setTransactionManager
	 */
	public static final Property transactionManager = newProperty(0, new BDdfMultipleTransactionMgr(), null);
	
	/**
	 * Get the {@code transactionManager} property.
	 * Contains the transaction manager, which processes the ddfSequences in the ddfComm.
	 * @see com.tridium.ddfIp.udp.comm.multipleTransaction.BDdfUdpMutCommunicator#transactionManager
	 */
	public BDdfTransactionMgr getTransactionManager() { return (BDdfTransactionMgr)get(transactionManager); }
	
	/**
	 * Set the {@code transactionManager} property.
	 * Contains the transaction manager, which processes the ddfSequences in the ddfComm.
	 * @see com.tridium.ddfIp.udp.comm.multipleTransaction.BDdfUdpMutCommunicator#transactionManager
	 */
	public void setTransactionManager(BDdfTransactionMgr v) { set(transactionManager, v, null); }

	//////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	/**
	 * Get the {@code Type} for this object's subclasses.
	 */
	public Type getType() { return TYPE; }

	static Class mutCommunicatorClass;

	/**
	 * This type.
	 */
	public static final Type TYPE = Sys.loadType(mutCommunicatorClass == null ? (mutCommunicatorClass = loadClass("[Lcom.tridium.ddfIp.udp.comm.multipleTransaction.BDdfUdpMutCommunicator;", false)) : mutCommunicatorClass);

	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	/**
	 * Loads the named class; unless keepArrayType is set, the component
	 * type of the named array class is returned.
	 */
	static Class loadClass(String className, boolean keepArrayType)
	{
		try
		{
			Class c = Class.forName(className);
			if (!keepArrayType)
			{
				c = c.getComponentType();
			}
			return c;
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
