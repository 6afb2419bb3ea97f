/*
 * Runs TCP communication for a DDF IP communicator. It holds a BDdfTcpHelper with the destination
 * address, a TCP transmitter and a null receiver, and it drives a TcpSocketManager on a thread of
 * its own. startCommunicating builds and starts the manager and its thread, then calls the
 * superclass start. The stop callback stops the manager and then runs the subclass hook. The
 * transmitter and receiver reach the socket through getTcpSocketManager, so the manager must exist
 * before any traffic.
 */
package com.tridium.ddfIp.tcp.comm;

import com.tridium.ddf.IDdfFacetConst;
import com.tridium.ddf.comm.defaultComm.BDdfReceiver;
import com.tridium.ddf.comm.defaultComm.BDdfTransmitter;
import com.tridium.ddfIp.comm.BDdfIpCommunicator;

import javax.baja.log.Log;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDdfTcpCommunicator
 */

public class 
        BDdfTcpCommunicator
    extends BDdfIpCommunicator

{
    ////////////////////////////////////////////////////////////////
    // Properties
    ////////////////////////////////////////////////////////////////
    
    public static final Property tcpIpComm = newProperty(0, new BDdfTcpHelper(), IDdfFacetConst.MGR_INCLUDE);

    public BDdfTcpHelper getTcpIpComm() { return (BDdfTcpHelper)get(tcpIpComm); }

    public void setTcpIpComm(BDdfTcpHelper v) { set(tcpIpComm, v, null); }

    /**
     * The default transmitter serializes each request and writes its bytes through this
     * communicator's socket manager.
     */
    public static final Property transmitter = newProperty(0, new BDdfTcpTransmitter(), null);

    public BDdfTransmitter getTransmitter() { return (BDdfTransmitter)get(transmitter); }

    public void setTransmitter(BDdfTransmitter v) { set(transmitter, v, null); }

    /**
     * The default receiver never reports a start, a complete frame or a valid frame, so no
     * response is recognized unless this slot is given another receiver.
     */
    public static final Property receiver = newProperty(0, new BDdfTcpNullReceiver(), null);

    public BDdfReceiver getReceiver() { return (BDdfReceiver)get(receiver); }

    public void setReceiver(BDdfReceiver v) { set(receiver, v, null); }


    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BDdfTcpCommunicator.class);

    ////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////

  //log name from the type name and handle; falls back to the name and destination port if there is no type name
    public Log getLog()
    {
        // With a type name and a handle of 42, the log is named like "MyComm.h42"; without a type
        // name, it falls back to the component name and destination port, such as "comm_502".
        String typeSpec = getType().getTypeSpec().getTypeName();
        if (typeSpec!=null)
        {
            Object handle = getHandle();
            if (handle!=null)
                typeSpec = typeSpec + ".h" + handle;
           return Log.getLog(typeSpec);
        }
        else
           return Log.getLog(getName() + '_' + getTcpIpComm().getDestinationAddress().getIpPort());
    }

    /**
     * Order matters here: initSocketManager creates both fields and starts the thread before
     * startSocketManager is called on the new manager.
     */
    protected void startTcpCommunicating()
    {
        initSocketManager();

        if (getLog().isTraceOn())
            getLog().trace("Starting communications.");

        socketManager.startSocketManager();

        if (getLog().isTraceOn())
            getLog().trace("BDdfTcpCommunicator [" + this + "] started!");
    }

    public void startCommunicating()
    {
        startTcpCommunicating();
        // The TCP side starts first, so the socket manager already exists when the superclass
        // start runs.
        super.startCommunicating();
    }

  //called once the ip communicator has started
    public final void ipCommunicatorStarted() throws Exception
    {
        tcpCommunicatorStarted();
    }

  //stops the socket manager once the ip communicator has stopped
    public final void ipCommunicatorStopped() throws Exception
    {
        // The manager is stopped before the subclass hook runs, so tcpCommunicatorStopped always
        // sees a stopped manager.
        socketManager.stopSocketManager();

        if (getLog().isTraceOn())
            getLog().trace("BDdfTcpCommunicator [" + this + "] stopped!");

        tcpCommunicatorStopped();
    }

  //subclasses can choose to override this
    protected void tcpCommunicatorStarted() throws Exception {}
  //subclasses can choose to override this
    protected void tcpCommunicatorStopped() throws Exception {}

  //subclasses can override this
    protected TcpSocketManager makeSocketManager()
    {
        return new TcpSocketManager(this);
    }
  //subclasses can override this
    protected Thread makeSocketManagerThread(TcpSocketManager socketManagerRef)
    {
        // The thread is named after the log name plus ":TcpSoMan", which ties each socket thread
        // to its communicator's log.
        return new Thread(socketManagerRef,
                          getLog().getLogName() + ":TcpSoMan");    
    }

  //initialize socket manager ref and thread
    protected void initSocketManager()
    {
        // Each call replaces both fields with a new manager and a new thread; nothing here stops
        // the previous ones.
        socketManager = makeSocketManager();

        socketManagerThread = makeSocketManagerThread(socketManager);

        if (getLog().isTraceOn())
            getLog().trace("starting new socket manager thread");

        socketManagerThread.start();
    }
   
    /**
     * Null until startCommunicating has run initSocketManager.
     */
    public TcpSocketManager getTcpSocketManager() { return socketManager; }

    protected Thread     socketManagerThread;
    protected TcpSocketManager socketManager;
}
