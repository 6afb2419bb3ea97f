/*
 * Abstract device type that adds nothing to BDdfDevice except its own registered Type; unlike
 * BDdfTcpDevice, it declares no communicator slot.
 */
package com.tridium.ddfIp.tcp;

import com.tridium.ddf.BDdfDevice;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDdfTcpDeviceBehindGateway
 */

public abstract 
        class BDdfTcpDeviceBehindGateway
    extends BDdfDevice
{
    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BDdfTcpDeviceBehindGateway.class);

}
