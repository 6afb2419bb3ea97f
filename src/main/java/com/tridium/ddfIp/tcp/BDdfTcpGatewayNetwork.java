/*
 * Abstract network type that holds one communicator at network level rather than on each device.
 * Its communicator slot defaults to a new BDdfTcpMutCommunicator. Unlike the slot in
 * BDdfTcpDevice, this property is declared with null facets.
 */
package com.tridium.ddfIp.tcp;

import com.tridium.ddf.BDdfCommNetwork;
import com.tridium.ddfIp.tcp.comm.multipleTransaction.BDdfTcpMutCommunicator;

import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDdfTcpGatewayNetwork
 */

public abstract 
        class BDdfTcpGatewayNetwork
    extends BDdfCommNetwork
  
{
    ////////////////////////////////////////////////////////////////
    // Properties
    ////////////////////////////////////////////////////////////////
    
    public static final Property communicator = newProperty(0, new BDdfTcpMutCommunicator(), null);

    /**
     * Returned as a BValue, so callers cast it to the communicator type they need.
     */
    public BValue getCommunicator() { return get(communicator); }

    /**
     * Any BValue is accepted and stored with no context.
     */
    public void setCommunicator(BValue v) { set(communicator, v, null); }

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BDdfTcpGatewayNetwork.class);

}
