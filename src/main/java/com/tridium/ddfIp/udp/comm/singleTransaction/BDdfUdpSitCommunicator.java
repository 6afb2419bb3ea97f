package com.tridium.ddfIp.udp.comm.singleTransaction;

import com.tridium.ddf.comm.defaultComm.BDdfTransactionMgr;
import com.tridium.ddf.comm.singleTransaction.BDdfSingleTransactionMgr;
import com.tridium.ddfIp.udp.comm.BDdfUdpCommunicator;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BDdfUdpSitCommunicator class is the base class for all UDP single Transaction communication
 * implementations.
 */
public class BDdfUdpSitCommunicator
   extends BDdfUdpCommunicator
{
	/*-
	class BDdfUdpSitCommunicator
	{
		property transactionManager : BDdfSingleTransactionMgr 
		Contains the transaction manager, which will process the ddfSequences.
	}
	 -*/

	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	////////////////////////////////////////////////////////////////
	// Property "transactionManager"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code transactionManager} property.
	 * Contains the transaction manager, which will process the ddfSequences.
	 * @see com.tridium.ddfIp.udp.comm.singleTransaction.BDdfUdpSitCommunicator#getTransactionManager
	 * @see com.tridium.ddfIp.udp.comm.singleTransaction.BDdfUdpSitCommunicator#setTransactionManager
	 */
	public static final Property transactionManager = newProperty(0, new BDdfSingleTransactionMgr(), null);
	
	/**
	 * Get the {@code transactionManager} property.
	 * Contains the transaction manager, which will process the ddfSequences.
	 * @see com.tridium.ddfIp.udp.comm.singleTransaction.BDdfUdpSitCommunicator#transactionManager
	 */
	public BDdfTransactionMgr getTransactionManager() { return (BDdfTransactionMgr)get(transactionManager); }
	
	/**
	 * Set the {@code transactionManager} property.
	 * Contains the transaction manager, which will process the ddfSequences.
	 * @see com.tridium.ddfIp.udp.comm.singleTransaction.BDdfUdpSitCommunicator#transactionManager
	 */
	public void setTransactionManager(BDdfTransactionMgr v) { set(transactionManager, v, null); }

	//////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	/**
	 * Get the {@code Type} for this object's subclasses.
	 */
	public Type getType() { return TYPE; }

	static Class singleCommunicatorClass;

	/**
	 * This type.
	 */
	public static final Type TYPE = Sys.loadType(singleCommunicatorClass == null ? (singleCommunicatorClass = loadClass("[Lcom.tridium.ddfIp.udp.comm.singleTransaction.BDdfUdpSitCommunicator;", false)) : singleCommunicatorClass);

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
