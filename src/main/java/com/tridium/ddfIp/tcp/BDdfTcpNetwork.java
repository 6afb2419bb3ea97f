/*
 * Abstract network type that adds only its own registered Type to BDdfNetwork; unlike
 * BDdfTcpGatewayNetwork, it declares no communicator.
 */
package com.tridium.ddfIp.tcp;

import com.tridium.ddf.BDdfNetwork;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDdfTcpNetwork
 */

public abstract 
         class BDdfTcpNetwork
    extends BDdfNetwork

{
    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BDdfTcpNetwork.class);

}
