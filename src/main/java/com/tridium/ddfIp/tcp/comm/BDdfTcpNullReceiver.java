package com.tridium.ddfIp.tcp.comm;

import com.tridium.ddf.comm.IDdfDataFrame;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDdfTcpNullReceiver
 */

public class 
        BDdfTcpNullReceiver
    extends BDdfTcpReceiver
{
    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    /**
     * With isCompleteFrame and checkFrame always false, no received data is ever accepted as a
     * frame.
     */
    public static final Type TYPE = Sys.loadType(BDdfTcpNullReceiver.class);

    ////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////

  //never reports a complete frame
    protected boolean isCompleteFrame(IDdfDataFrame ddfDataFrame) { return false; }

  //always reports index 1 as the start of frame
    protected int isStartOfFrame(IDdfDataFrame ddfDataFrame) { return 1; }

  //never validates a frame
    protected boolean checkFrame(IDdfDataFrame ddfDataFrame)  { return false; }

}
