/*
 * Transmitter that turns each request into bytes and writes all of them through the owning
 * BDdfTcpCommunicator's socket manager. When tracing is on, it logs a hex dump of the bytes before
 * writing. It also holds a maxRetryCount setting, which defaults to 10 with a minimum of 0;
 * nothing in this class reads it.
 */
package com.tridium.ddfIp.tcp.comm;

import com.tridium.ddf.DdfFacets;
import com.tridium.ddf.IDdfFacetConst;
import com.tridium.ddf.comm.defaultComm.BDdfTransmitter;
import com.tridium.ddf.comm.req.BIDdfRequest;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.ByteArrayUtil;

/**
 * BDdfTcpTransmitter
 */

public class 
        BDdfTcpTransmitter
        extends BDdfTransmitter
{
    ////////////////////////////////////////////////////////////////
    // Properties
    ////////////////////////////////////////////////////////////////
    
    public static final Property maxRetryCount = newProperty(0, 10,
                                                             DdfFacets.combine(IDdfFacetConst.MGR_INCLUDE,
                                                                                            BFacets.make("min", BInteger.make(0))));
    public int getMaxRetryCount() { return getInt(maxRetryCount); }

    public void setMaxRetryCount(int v) { setInt(maxRetryCount, v, null); }

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BDdfTcpTransmitter.class);

    ////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////

  //writes the request's bytes through the communicator's socket manager
    public void forceTransmit(BIDdfRequest ddfRequest) throws Exception
    {
        // The request is serialized once, and that same array is both traced and written from
        // offset 0 through its full length.
        byte[] transmitData = ddfRequest.toByteArray();

        // Checking the trace level first means the hex dump string is built only when tracing is
        // on.
        if (getDdfCommunicator().getLog().isTraceOn())
            trace(transmitData);

        ((BDdfTcpCommunicator)getDdfCommunicator()).getTcpSocketManager().writeOutputStream(transmitData, 0, transmitData.length);
    }

    /**
     * Builds one multi-line message, a "TX:" line followed by the hex dump, and logs it as a
     * single trace entry.
     */
    private final void trace(byte[] txData)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("TX:");
        ByteArrayUtil.hexDump(pw, txData, 0, txData.length);
        pw.flush();
        pw.close();
        getDdfCommunicator().getLog().trace(sw.toString());
    }

}
