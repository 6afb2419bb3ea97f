/*
 * Abstract device type that carries its own communicator. The communicator slot defaults to a new
 * BDdfTcpMutCommunicator and is declared with the MGR_INCLUDE facets. Concrete device types extend
 * this class and register their own Type.
 */
package com.tridium.ddfIp.tcp;

import com.tridium.ddf.BDdfCommDevice;
import com.tridium.ddf.IDdfFacetConst;
import com.tridium.ddfIp.tcp.comm.multipleTransaction.BDdfTcpMutCommunicator;

import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDdfTcpDevice
 */

public abstract 
        class BDdfTcpDevice
    extends BDdfCommDevice

{
    ////////////////////////////////////////////////////////////////
    // Properties
    ////////////////////////////////////////////////////////////////
    
    public static final Property communicator = newProperty(0, new BDdfTcpMutCommunicator(), IDdfFacetConst.MGR_INCLUDE);

    /**
     * Returned as a plain BValue, so callers cast it to the communicator type they expect.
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

    /**
     * Loaded once at class initialization; getType returns it unless a subclass overrides getType.
     */
    public static final Type TYPE = Sys.loadType(BDdfTcpDevice.class);

}
