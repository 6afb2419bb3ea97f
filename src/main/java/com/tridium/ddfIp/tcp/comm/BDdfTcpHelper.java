package com.tridium.ddfIp.tcp.comm;

import com.tridium.ddf.IDdfFacetConst;
import com.tridium.ddfIp.comm.BDdfIpAdapter;
import com.tridium.ddfIp.comm.BDdfIpAddressPort;
import com.tridium.ddfIp.comm.BDdfIpCommunicator;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDdfTcpHelper
 */

public class 
        BDdfTcpHelper 
    extends BStruct
    implements IDdfFacetConst
{
    ////////////////////////////////////////////////////////////////
    // Properties
    ////////////////////////////////////////////////////////////////
    
    public static final Property destinationAddress = newProperty(0, new BDdfIpAddressPort(), MGR_INCLUDE);

    public BDdfIpAddressPort getDestinationAddress() { return (BDdfIpAddressPort)get(destinationAddress); }

    public void setDestinationAddress(BDdfIpAddressPort v) { set(destinationAddress, v, null); }

    /**
     * The default is 30 seconds. The minimum is 1 millisecond, and the value is shown with
     * milliseconds.
     */
    public static final Property socketConnectionTimeout = newProperty(0, BRelTime.makeSeconds(30),
                                                                       BFacets.make(BFacets.make("showMilliseconds", BBoolean.TRUE),
                                                                                    "min", BRelTime.make(1L)));

    public BRelTime getSocketConnectionTimeout() { return (BRelTime)get(socketConnectionTimeout); }

    public void setSocketConnectionTimeout(BRelTime v) { set(socketConnectionTimeout, v, null); }

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BDdfTcpHelper.class);

    ////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////

    BDdfTcpCommunicator tcpCommunicator;

    public BIcon getIcon() { return icon; }
    private final static BIcon icon = BIcon.std("connection.png");

    
    public String toString(Context context)
    {
        return getDestinationAddress().getIpAddress() + ':' + getDestinationAddress().getIpPort();
    }

  //creates a socket to the destination address through the communicator's network interface
    public Socket createSocket() throws IOException
    {
        // With the default getLocalPort of -1, this always asks for a dynamic local port.
        return createSocket(getTcpCommunicator().getNetworkInterface(), getLocalPort());
    }

  //a negative local port selects a dynamic local port
    public int getLocalPort()
    {
        // Subclasses may return a fixed port of 0 or more. Any negative value means dynamic.
        return -1;
    }

    public BDdfTcpCommunicator getTcpCommunicator()
    {
        // The communicator is cached on first use. The helper must be parented under a
        // BDdfTcpCommunicator, or the cast fails. With no parent the result is null and is not
        // cached, so the next call looks again.
        if (tcpCommunicator == null)
          //This Object is always the parent.
            tcpCommunicator = (BDdfTcpCommunicator)getParent();

        return tcpCommunicator;
    }

  //returns the socket used to communication with the remote device
    protected Socket createSocket(BDdfIpAdapter ddfIpAdapter, int localPort) throws IOException
    {
      //establish the socket connection
        return (ddfIpAdapter.isDefaultLocalHost() ? makeLocalHostSocket(localPort) : makeFullySpecifiedSocket(ddfIpAdapter, localPort) );
    }


    protected Socket makeLocalHostSocket(int localPort) throws IOException
    {
      //the normal use case will be that the local port is dynamic
        if (localPort<0)
            return new Socket(getDestinationAddress().getIpAddress(), getDestinationAddress().getIpPort());

      //a fixed local port on the default localhost is taken on any local address
        return new Socket(getDestinationAddress().getIpAddress(), getDestinationAddress().getIpPort(), null, localPort);
    }
    
    protected Socket makeFullySpecifiedSocket(BDdfIpAdapter ddfIpAdapter, int localPort) throws IOException
    {
      //a negative local port: try each port of the dynamic range until a socket can be made
        if (localPort<0)
        {
            Socket resultSocket = null;
            // The scan runs upward through 49152..65535. Only a local port in use (BindException)
            // moves it on to the next port; any other failure, such as a refused connect, goes to
            // the caller.
            int dynamicLocalPort = BDdfIpCommunicator.MIN_DYNAMIC_PORT;
            while ((dynamicLocalPort<=BDdfIpCommunicator.MAX_DYNAMIC_PORT)&&(resultSocket==null))
            {
                try
                {
                    resultSocket = new Socket(getDestinationAddress().getIpAddress(),
                                              getDestinationAddress().getIpPort(),
                                              InetAddress.getByName(ddfIpAdapter.getIpAddress()),
                                              dynamicLocalPort);
                }
                catch (BindException se)
                {
                    resultSocket = null;
                }
                catch (SecurityException se)
                {
                    resultSocket = null;
                }
                dynamicLocalPort++;
            }
            // This is reached only after every port in the range was found in use.
            if (resultSocket==null)
                throw new SocketException("No Available Dynamic Port in Range [49152-65535]");

            return resultSocket;
        }
        else
        {
            // With a fixed local port there is no retry, and any failure goes to the caller.
            return new Socket(getDestinationAddress().getIpAddress(),
                              getDestinationAddress().getIpPort(), 
                              InetAddress.getByName(ddfIpAdapter.getIpAddress()),
                              localPort);
        }
    }
}
