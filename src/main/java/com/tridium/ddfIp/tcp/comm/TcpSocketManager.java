package com.tridium.ddfIp.tcp.comm;

import com.tridium.ddf.comm.singleTransaction.BIDdfSingleTransactionMgr;
import com.tridium.ddfIp.comm.BDdfIpAddressPort;
import com.tridium.platform.tcpip.BPingArgs;
import com.tridium.platform.tcpip.BTcpIpPlatformService;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.net.SocketException;

import javax.baja.log.Log;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.util.ByteArrayUtil;

/**
 *  The Tcp Socket Communication Manager manages the socket to
 *  a remote device.
 *
 */
public class TcpSocketManager implements Runnable 
{
// [ business methods ]
  /**
   *  Return whether or not trace logging is enabled
   *
   */
  protected boolean isTraceOn()
  {
    return getLog().isTraceOn();
  }

  /**
   *  Begin the socket management loop by moving to the
   *  no-socket state
   *
   */
  public void startSocketManager()
  {
    // Set before the state change so the run loop is active when it sees NO_SOCKET.
    this.running = true;

    if ( isTraceOn() )
    {
      trace( "entered method startSocketManager" );
    }

    switchState( STATE_NO_SOCKET );
  }

  /**
   *  Return whether or not socket connection has been achieved
   *
   */
  protected boolean isConnected()                                                           
  {                                                                                         
    boolean ret = false;                                                                    
                                                                                            
    if ( state == STATE_GOT_SOCKET )                                                        
    {                                                                                       
      ret = true;                                                                                                
    }                                                                                       
                                                                                            
    return ret;                                                                             
  }
  
  /**
   *  Set the state and reset information saved for that state
   *
   */
  protected void switchState( int newState )
  { 
    if ( isTraceOn() )
    {
      trace( "entered method switchState" );
      trace( "old state = " + state );    
      trace( "new state = " + newState );
    }
    
    // Re-entering the current state is a no-op, so numConnectionFailures keeps counting across
    // repeated failed attempts in NO_SOCKET.
    if ( this.state == newState )// ignore because already in that state
    {
      return;
    }

    // Entering the new state
    state = newState;
    
    // if we are switching to NO_SOCKET state reset connection failures
    if (newState == STATE_NO_SOCKET)
    {
      // Each fresh entry into NO_SOCKET counts as a first connection attempt again.
      numConnectionFailures = 0;
    }

    // Notify any thread that may be waiting for a state change
    synchronized(idleMonitor)
    {
      idleMonitor.notifyAll();
    }
  }


  /**
   *  Put the socket manager into the idle state
   *
   */
  public void stopSocketManager()
  {
    if ( isTraceOn() )
    {
      trace( "entered method stopSocketManager" );
    }

    // Only changes the state; the socket is closed by the run thread on its next doIdle. Holding
    // idleMonitor keeps a guarded "unless stopped" switch from overwriting the idle state.
    synchronized( idleMonitor ) { switchState( STATE_IDLE ); }
  }
  
  /**
   *  Do idle state processing: close the socket and wait
   *
   */
  protected void doIdle()
  {
     // The socket is closed here, so a read in progress on it will fail.
     closeSocket();                                  // close the socket, in case it is open
     nullStreams();

     synchronized( idleMonitor )                         // wait
     {                                               // for a delay period
       try
       {                                             
         // A state change wakes this early; otherwise the loop rechecks the state every 5 seconds.
         idleMonitor.wait( 5000L );                      
       }                                             
       catch( InterruptedException e ) {}          
     }                                               
  }

  /**
   *  Manage the finite state machine
   *
   */
  protected void finiteStateMachine()
  {
    if ( isTraceOn() )
    {
      trace( "entered method finiteStateMachine()" );
    }

    switch ( state )
    {
      case STATE_IDLE:      doIdle();       break;
      
      case STATE_NO_SOCKET: 
        // In single-transaction mode the socket is opened only after a send is attempted, not as
        // soon as the manager starts.
        if (ddfTcpCommunicator.getDdfTransactionMgr() instanceof BIDdfSingleTransactionMgr)
        {
          waitForeverForSend(); 
        }
        initSocketConnection(); 
        break;
      
      case STATE_GOT_SOCKET: 
        // Gives a sender up to 1 second to write before the next read, which has its own timeout.
        if (ddfTcpCommunicator.getDdfTransactionMgr() instanceof BIDdfSingleTransactionMgr)
        {
          waitLittleWhileForSend(); 
        }
        readMessage();          
        break;
      default: break;
    }    
  }

  /**
   *  Prefix prepended to trace messages
   *
   */
  protected String getPrefix()
  {
    return "";
  }

  /**
  * Write a trace message to the log
  *
  */ 
  protected void trace( String str )
  {
    getLog().trace( getPrefix() + str + "[timestamp=" + Clock.ticks() + ']' );
  }   

  // Log access
  protected Log getLog()
  {
    // For example, a communicator log named "myDriver" gives "myDriver_TcpSocketManager".
    return Log.getLog( ddfTcpCommunicator.getLog().getLogName() + "_TcpSocketManager" );
  }

  /**
   *  Read a message from the socket's input stream.
   *
   */
  protected void readMessageFromStream()
  {
    synchronized( ioMonitor )
    {
      if ( isTraceOn() )
      {
        trace( "entered method readMessageFromStream" );
      }

      int        rxSize;
      byte[]     rxMessage;
      rxMessage = new byte [261];
      try
      {           
        if ( isTraceOn() )
        {
          trace( "Reading from input stream, inStream=" + inStream );
        }
        //Reads next chunk of data
        rxSize = inStream.read(rxMessage, 0, 261);  

        if ( isTraceOn() )
        {
          trace( "finished read from instream, rxSize=" + rxSize );
        }

        // End of stream means the peer closed the connection, so the socket is rebuilt, unless
        // the manager was stopped meanwhile.
        if ( rxSize == -1 )           // Bad read return code of -1 means reached end of stream
        {
          if ( isTraceOn() )
          {
            trace( "bad read! switching state to force reinitialize socket" );
          }
          synchronized( idleMonitor ) { if ( state != STATE_IDLE ) switchState( STATE_NO_SOCKET ); }     // Reinstate the socket connection
        }
        else
        {
          timeRxEnd = System.currentTimeMillis();
          
          if ( isTraceOn() )
          {
            StringWriter strWriter = new StringWriter();
            PrintWriter  pen       = new PrintWriter( strWriter);
            ByteArrayUtil.hexDump(pen, rxMessage, 0, rxSize);
            pen.flush();
            pen.close();
            String dmpStr = strWriter.toString();

            trace( ":" + ddfTcpCommunicator.getSlotPath() + ':' + getDebugCurTimeSecAndMs() + ":RX:\n" + dmpStr + "\nTcp/Ip response time(milliSec) = " + (timeRxEnd - timeTxEnd) );
          }
          
          // Any received chunk counts as an answer to all outstanding requests, not just one.
          numOutstandingRequests = 0;
          // Received bytes are handed to the pipe, where readByte consumes them. The pipe's buffer
          // is bounded, so this write blocks if nobody drains bin.
          bos.write( rxMessage, 0, rxSize );
        }
      }
      catch( Exception e )
      {
        processReadStreamException( e );
      }
      
      considerReinitialize();
    } // end of synchronized block
  }

  /**
   * Blocks until the reader thread has pushed bytes into the pipe.
   */
  public int readByte() throws Exception
  {
    return bin.read();
  }

  /**
   * Process exception from readMessage
   */
  protected void processReadStreamException( Exception e )
  {
    if ( isTraceOn() )
    {
      trace( "entered method processReadStreamException" );
    }

    if (e instanceof SocketException)
    {
      this.trace("Tcp/Ip SOCKET connection lost to " + getPrefix() + "!!!");
      synchronized( idleMonitor ) { if ( state != STATE_IDLE ) switchState( STATE_NO_SOCKET ); }           // Reinstate the socket connection, unless stopped
    }
    else if ( !( e instanceof NullPointerException ) && !( e instanceof InterruptedIOException ) )
    {
      ddfTcpCommunicator.getLog().error( e.toString(), e );
    }
  }  

  /**
   * Determine (based on failure to read number of outstanding requests)
   * time to reinitialize inputstream.
   */
  protected void considerReinitialize()
  {
    if ( isTraceOn() )
    {
      trace( "entered method considerReinitialize" );
    }

    // If more than one request is outstanding without any being answered,
    // set the state to force reinitialize the socket connection, unless stopped.
    if (numOutstandingRequests> 1)
    {
      synchronized( idleMonitor ) { if ( state != STATE_IDLE ) switchState(STATE_NO_SOCKET); }             // Reinstate the socket connection
    }
  }  

  /**
   * Do the socket so timeout on the commSocket
   */
  protected void setNextReadTimeout()
  {
    if ( isTraceOn() )
    {
      trace( "entered method setNextReadTimeout()" );
    }
 
    try
    {
      commSocket.setSoTimeout( (int)getResponseTimeout() );
    }
    catch ( Exception e )
    {
      if ( isTraceOn() )
      {
        trace( "exception caught setting so timeout, e=" + e );
      }
    }
  }  

  /**
   * Set the read timeout and read the next chunk of data
   * from the socket.
   */
  protected void readMessage()
  {
    setNextReadTimeout();

    readMessageFromStream();
  }  

  /**
   *  The thread loop managing communications to this peer
   */
  public void run()
  { 
    if ( isTraceOn() )
    {
      trace( "entered method run" );
    }
    // The loop ends only when running is false; stopSocketManager only moves to the idle state,
    // and the thread keeps polling.
    while ( running )                                     // While communications manager is running
    {                                                // concurrent loop
      finiteStateMachine();
    }
  }

  /**
   *  If the socket is not null, close it
   *
   */
  protected void closeSocket()
  {
    if ( isTraceOn() )
    {
      trace( "entered method closeSocket" );
    }

    if ( commSocket != null )
    {
      try
      {
        commSocket.close();
      }
      catch ( Exception e )
      {
        if ( isTraceOn() )
        {
          trace( "exception caught from closeSocket() while closing commSocket" + e );
        }
      }
    }
  }
  
  /**
   *  Failure to establish a socket connection
   *
   */
  protected void failureSocketConnectionInit( Exception e )
  {
    if ( isTraceOn() )
    {
      trace( "entered method failureSocketConnectionInit" );
      trace(getDebugCurTimeSecAndMs() + " Tcp/Ip - Cannot open socket connection to " + getPrefix() + '.' );
    }
    
    this.numConnectionFailures++;

    nullStreams();
    closeSocket();
  }

  /**
   *  Notify processes waiting for connect
   *
   */
  protected void notifyConnectMonitor()
  {
    synchronized( connectMonitor )                 // notify any waiting connects
    {
      connectMonitor.notifyAll();
    }
  }
  
  /**
   *  Successfully established a socket connection 
   *
   */
  protected void successSocketConnectionInit()
  {
    if ( isTraceOn() )
    {
      trace( "entered method successSocketConnectionInit" );
      trace(getDebugCurTimeSecAndMs() + " Tcp/Ip - socket connection established to " + getPrefix() + '.' );
    }

    // The state is set before waking waiters, so a woken writer sees isConnected true. A stop
    // during the connect keeps the idle state, whose doIdle closes the new socket.
    synchronized( idleMonitor ) { if ( state != STATE_IDLE ) switchState( STATE_GOT_SOCKET ); }

    // A new connection starts with no unanswered requests, so a stale count cannot force an
    // immediate reconnect.
    numOutstandingRequests           = 0;
    this.notifyConnectMonitor();
  }

  /**
   *  Get the destination address
   *
   */
  protected String getDestAddress()
  {
    // Read on every connect attempt, so address changes apply to the next connection.
    return ddfTcpCommunicator.getTcpIpComm().getDestinationAddress().getIpAddress();
  }

  /**
   *  Get the connection timeout
   *
   */
  protected int getConnectionTimeout()
  {
    return (int)ddfTcpCommunicator.getTcpIpComm().getSocketConnectionTimeout().getMillis();
  }

  /**
   *  Get the response timeout
   *
   */
  protected long getResponseTimeout()
  {
    long timeout = ddfTcpCommunicator.getReceiver().getResponseTimeout().getMillis();

    // The floor keeps the socket timeout above zero; a timeout of 0 would make reads block
    // forever. For example, a configured 0 ms becomes 100 ms.
    if ( timeout < 100L )
    {
       timeout = 100L;
    }
    
    return timeout;
  }

  protected boolean icmpPing( String address )
  {
    BTcpIpPlatformService tcpipService;
    tcpipService = (BTcpIpPlatformService )Sys.getService( BTcpIpPlatformService.TYPE );
    tcpipService.lease();
    try
    {
      // One echo request only, to keep the connect attempt short.
      BInteger ret = tcpipService.ping( new BPingArgs( address, 1 ) );
      boolean retValue = false;
      // A negative result means no reply; any exception also counts as no reply.
      if ( ret.getInt() >= 0 )
      {
        retValue = true;
      }
      return retValue;
    }
    catch( Exception e )
    {
      return false;
    }
  }
    
  /**
   *   Validate the destination address, ping the device and, if it
   *   responds, create a new socket to it.
   *
   */
  protected void connectSocket()
    throws Exception
  {                                                   
    if ( isTraceOn() )
    {
      trace( "entered method connectSocket" );
    }
 
    String userIpText = getDestAddress();
    
    if ( isTraceOn() )
    {
      trace( "userIpText=" + userIpText );
    }
    
    // An empty, placeholder or default address is refused before any network traffic, and the
    // SocketException sends control to the failure handling.
    if ( !(userIpText == null || userIpText.length() <= 0 || userIpText.equals( "[***DEFAULT***]" ) 
      || userIpText.equals( BDdfIpAddressPort.ipAddress.getDefaultValue().toString() ) ) )
    {
      if ( isTraceOn() )
      {
        trace( "Pinging  device (same ping as DOS cmd prompt would use) using 500 ms. ping timeout..." );
      }

      BTcpIpPlatformService tcpipService;
      tcpipService = (BTcpIpPlatformService )Sys.getService( BTcpIpPlatformService.TYPE );
      tcpipService.lease();
      // A device that does not answer a single ping is treated as unreachable, and no socket is
      // attempted.
      if ( !icmpPing( userIpText ) )
      {
        if ( isTraceOn() )
        {
          trace( "--- NO RESPONSE to ping (same procedure as DOS cmd prompt would use)!!! ---" );
        }
        throw new IOException( "Device did not respond to ping (same ping as DOS cmd prompt would use)!" );
      }

      if ( isTraceOn() )
      {
        trace( "Device responded to ping (same ping as DOS cmd prompt would use)!" );
      }

      if ( isTraceOn() )
      {
        trace( "getting new socket" );
      }

      commSocket = ddfTcpCommunicator.getTcpIpComm().createSocket();
    }
    else 
    {
      if ( isTraceOn() )
      {
        trace( "Could not conclude that the IP address [" + userIpText + "] is valid." );
      }
      throw new SocketException( "Could not conclude that the IP address [" + userIpText + "] is valid." );
    }
  }

  /** 
   *  Remove references to socket and streams
   *
   */
  protected void nullStreams()
  {
    if ( isTraceOn() )
    {
      trace( "entered method nullStreams" );
    }

    inStream = null;
    outStream = null;    
  }  

  /** 
   *  Create references to socket and streams
   *
   */
  protected void createStreams()
    throws IOException
  {
    if ( isTraceOn() )
    {
      trace( "entered method createStreams" );
    }

    if ( isTraceOn() )
    {
      trace( "getting new input stream" );
    }

    inStream = commSocket.getInputStream();

    if ( isTraceOn() )
    {
      trace( "getting new output stream" );
    }

    outStream = commSocket.getOutputStream();


  }

  /**
   *  Initialize the socket connection to a remote device
   *
   */
  synchronized protected void initSocketConnection()
  {
    if ( isTraceOn() )
    {
      trace( "entered method initSocketConnection" );
    }
 
    try
    {
      // The old socket and streams are dropped before reconnecting, so a failed connect never
      // leaves stale streams in use.
      nullStreams();
      closeSocket();
      
      connectSocket();

      // Streams must come from the socket created just above; doing this first would read from a
      // closed socket.
      createStreams();

      successSocketConnectionInit();
    }
    catch( Exception e )
    {
      failureSocketConnectionInit ( e );
      
      try
      {
        // Throttles retries, so the NO_SOCKET loop attempts at most about one connection per
        // second plus the ping time.
        Thread.sleep(1000);
      }
      catch (Exception ee)
      {
      }
    }
  }
  
  protected void notifyReceiveMonitor()
  {
    // notify any waiting receivers that a message
    // has been sent
    synchronized(readMonitor)
    {
      readMonitor.notifyAll();
    }                              
  }

  /**
   * Wait until another thread signals that a message was sent.
   * Used if we're doing single transactions.
   */
  protected void waitForeverForSend()
  {
    if (isTraceOn())
    {
      trace("entered method waitForeverForSend");
    }
    
    // if no message has been sent, wait until one is sent
    if (!messageSent)
    {    
      synchronized(readMonitor)
      {      
        try
        {
          readMonitor.wait();  // wait for another thread to yell 'message sent!'
        }
        catch( InterruptedException e )
        {
        }
      }
    }  
    
    if (isTraceOn())
    {
      trace("exiting method waitForeverForSend");
    }
  }
  
  /**
   * Wait up to 1 second for another thread to signal that a message was sent.
   */
  protected void waitLittleWhileForSend()
  {
    if (isTraceOn())
    {
      trace("entered method waitLittleWhileForSend");
    }
    
    // if no message has been sent, wait a little while for one to be sent
    if (!messageSent)
    {    
      synchronized(readMonitor)
      {      
        try
        {
          readMonitor.wait(1000L);  // wait for another thread to yell 'message sent!'
        }
        catch( InterruptedException e )
        {
        }
      }
    }  
    
    if (isTraceOn())
    {
      trace("exiting method waitLittleWhileForSend");
    }
  }

  protected void waitForConnect( long timeout )
  {
    synchronized( connectMonitor )
    {
      try
      {
        if ( isTraceOn() )
        {
          trace( "waitForConnect - waiting for up to " + timeout + " milliseconds." );
        }
        connectMonitor.wait( timeout );
        if ( isTraceOn() )
        {
          trace( "waitForConnect - woke up from wait" );
        }
      }
      catch ( InterruptedException e )
      {
        if ( isTraceOn() )
        {
          trace( "waitForConnect interrupted while waiting" );
        }
      }
    }
  }
  
  protected void waitAWhileForConnect()
  {
    long timeout = getConnectionTimeout();
    // For example, a configured 5000 ms connection timeout becomes 13000 ms, while 20000 ms stays
    // 20000 ms.
    if ( timeout < 13000L )
    {
       timeout = 13000L;
    }

    if ( isTraceOn() )
    {
      trace( "entered method waitLittleWhileForConnect" );
    }

    this.waitForConnect( timeout );
    
    if ( isTraceOn() )
    {
      trace( "exiting method waitLittleWhileForConnect" );
    }
  }
  
  protected boolean isConnecting()
  {
    boolean ret = false;

    if ( this.state == STATE_NO_SOCKET )
    {
      ret = true;
    }

    return ret;
  }
  
  /**
   * True only in NO_SOCKET with no failures since that state was entered.
   */
  protected boolean isConnectingFirstTime()
  {
    boolean ret = false;
    if ( isConnecting() )
    {
      if ( this.numConnectionFailures == 0 )
      {
         ret = true;
      }
    }
    
    return ret;
  }
  
  /**
   *  Write the outputstream
   */
  public void writeOutputStream( byte[] writeMessage, int offset, int length )
    throws Exception
  {
    if ( isTraceOn() )
    {
      trace( "entered method writeOutputStream" );
    }

    // While no socket exists, the sender first wakes the state-machine thread, which may be
    // blocked in waitForeverForSend, and then waits for successSocketConnectionInit to signal
    // connectMonitor.
    if ( isConnecting() )
    {
      synchronized( connectMonitor )
      {
        notifyReceiveMonitor();       // notify any waiting receivers that a message
                                          // has been sent

        if ( this.isConnectingFirstTime() )
        {
          waitAWhileForConnect();
        }
        else
        {
          waitForConnect( this.getResponseTimeout() );
        }
      }
    }

    if ( isConnected() )
    {
      // The reader thread holds ioMonitor across its blocking socket read, so a write can wait up
      // to the response timeout before it gets the monitor.
      synchronized( ioMonitor )
      {
        this.numOutstandingRequests++;
	// Any bytes arriving on the socket reset this counter to zero, so two writes with no reply in
	// between make considerReinitialize force a reconnect.
	outStream.write( writeMessage, offset, length );
	outStream.flush();
	timeTxEnd = System.currentTimeMillis();
      }

      notifyReceiveMonitor();         // notify any waiting receivers that a message
                                          // has been sent
    }
    else
    {
      // Reached when the wait timed out or the connection failed; callers see this as a lost
      // connection.
      throw new SocketException();
    }
  }
    
  protected String getDebugCurTimeSecAndMs()
  {
    return BAbsTime.now().toString( SHOW_SECONDS_AND_MILLIS );
  }


// [ static and final ]
  final public static int STATE_IDLE          = 0;
  final public static int STATE_NO_SOCKET     = 1;
  final public static int STATE_GOT_SOCKET    = 2;
      
// [ non-static and non-final ]
  protected BDdfTcpCommunicator ddfTcpCommunicator;// class that uses this tcp/ip instance
  protected boolean             running;

  protected Socket              commSocket;        // socket for communication to remote device
  protected InputStream         inStream;
  protected OutputStream        outStream;         // where we write packets

  /**
   * The reader thread writes received socket data here; readByte reads it through bin.
   */
  protected PipedOutputStream   bos;
  protected PipedInputStream    bin;

  /**
   * Reset to zero whenever bytes arrive or a connection succeeds.
   */
  protected int                 numOutstandingRequests; // cumulative count of requests that have not been answered
  protected int                 state;

  protected Object             readMonitor;         // monitor used to signal that a message has been sent
  protected Object             ioMonitor;         // monitor guarding reads and writes on the socket streams
  protected Object        idleMonitor;     // idle monitor for idle state
  protected Object        connectMonitor;  // connect monitor for socket connection
  /** Count of failed connection attempts since entering the no-socket state. */
  protected int                 numConnectionFailures; 

  /** Flag indicating that a message has been sent. */
  protected boolean messageSent;

  protected long timeTxEnd; // time the last transmit ended

  /** time the last receive ended */
  protected long timeRxEnd;

  protected BFacets SHOW_SECONDS_AND_MILLIS;

  private final void initFields()                                                                          
  {          
    idleMonitor                      = new Object();
    connectMonitor                   = new Object();
    inStream                         = null;
    outStream                        = null;     
    numOutstandingRequests           = 0;        
    numConnectionFailures            = 0; 
    state                            = STATE_IDLE; 
    running                          = true;
    readMonitor                      = new Object();
    ioMonitor                        = new Object();
    messageSent                      = false;
    SHOW_SECONDS_AND_MILLIS          = BFacets.make( BFacets.make( "showSeconds", true ), BFacets.make( "showMilliseconds", true ) );
  }  

  /**************************************************************
   ********************  Constructor  ***************************
   **************************************************************/

  /**
   *  Construct a socket manager for the given communicator
   *
   */
  public TcpSocketManager( BDdfTcpCommunicator ddfTcpCommunicator )
  {
    // The monitors must exist before switchState or any wait uses them.
    initFields();
    // Must be set before any trace call, since getLog reads the communicator.
    this.ddfTcpCommunicator = ddfTcpCommunicator;    
    if ( isTraceOn() )
    {                                                          
      this.trace( "entered constructor TcpSocketManager" );
    }                                              
                                                 
    // initFields already set STATE_IDLE, so this returns early without notifying.
    this.switchState( STATE_IDLE );                                 
                                                 
    bos = new PipedOutputStream();                 
    try
    {                                                                
      // Connects the pipe so bytes written to bos by the reader thread can be read back through
      // bin.
      this.bin = new PipedInputStream( bos );                      
    }                                                               
    catch( Exception e )                                            
    {                                               
      ddfTcpCommunicator.getLog().error( e.toString(), e );         
    }            
  }

} //  end of TcpSocketManager
