/*
 * A TCP communicator whose transactionManager property starts out as a BDdfMultipleTransactionMgr,
 * while everything else comes from BDdfTcpCommunicator. The getter casts the stored value to the
 * base BDdfTransactionMgr type, so a driver can read any manager through it. The Javadoc on that
 * getter ties this manager to opening the socket at start, the behaviour BDdfTcpDeviceTest
 * exercises.
 */
package com.tridium.ddfIp.tcp.comm.multipleTransaction;

import com.tridium.ddf.comm.defaultComm.BDdfTransactionMgr;
import com.tridium.ddf.comm.multipleTransaction.BDdfMultipleTransactionMgr;
import com.tridium.ddfIp.tcp.comm.BDdfTcpCommunicator;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDdfTcpMutCommunicator
 */

public class 
        BDdfTcpMutCommunicator
    extends BDdfTcpCommunicator
{
    ////////////////////////////////////////////////////////////////
    // Properties
    ////////////////////////////////////////////////////////////////
    
    public static final Property transactionManager = newProperty(0, new BDdfMultipleTransactionMgr(), null);

    /**
     * The transaction manager processes several transactions at a time, so the socket is opened
     * as soon as the communicator starts.
     */
    public BDdfTransactionMgr getTransactionManager() { return (BDdfTransactionMgr)get(transactionManager); }

    /**
     * The setter accepts any BDdfTransactionMgr, so the getter's cast holds for every value set
     * through it.
     */
    public void setTransactionManager(BDdfTransactionMgr v) { set(transactionManager, v, null); }

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    /**
     * getType returns this TYPE, loaded from the class through Sys.loadType.
     */
    public static final Type TYPE = Sys.loadType(BDdfTcpMutCommunicator.class);

}
