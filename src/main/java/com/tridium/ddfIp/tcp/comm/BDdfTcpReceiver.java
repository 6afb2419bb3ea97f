/*
 * Abstract receiver base that reads its input one byte at a time from the owning
 * BDdfTcpCommunicator's socket manager. It also holds a responseTimeout setting, which defaults to
 * one second, has a minimum of zero and is shown with milliseconds. Recognizing frames is left to
 * subclasses such as BDdfTcpNullReceiver.
 */
package com.tridium.ddfIp.tcp.comm;

import com.tridium.ddf.DdfFacets;
import com.tridium.ddf.IDdfFacetConst;
import com.tridium.ddf.comm.defaultComm.BDdfReceiver;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDdfTcpReceiver
 */

public abstract 
        class BDdfTcpReceiver
    extends BDdfReceiver
{
    ////////////////////////////////////////////////////////////////
    // Properties
    ////////////////////////////////////////////////////////////////
    
    public static final Property responseTimeout = newProperty(0,  BRelTime.makeSeconds(1),
                                                          DdfFacets.combine(IDdfFacetConst.MGR_INCLUDE,
                                                                           BFacets.make("showMilliseconds", BBoolean.TRUE),
                                                                           BFacets.make("min", BRelTime.make(0L))));
    public BRelTime getResponseTimeout() { return (BRelTime)get(responseTimeout); }

    public void setResponseTimeout(BRelTime v) { set(responseTimeout, v, null); }

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BDdfTcpReceiver.class);

    ////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////

  //reads the next byte through the communicator's socket manager
    protected int readByte() throws Exception
    {
        // The owning communicator must be a BDdfTcpCommunicator whose socket manager has been
        // created; before startCommunicating the manager is null and this call fails.
        return ((BDdfTcpCommunicator)getDdfCommunicator()).getTcpSocketManager().readByte();
    }
}
