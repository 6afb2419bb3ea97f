/* Example: does the host's part for one run against a device on this machine (see README). */
import com.tridium.ddf.comm.req.BIDdfRequest;
import com.tridium.ddf.identify.BDdfIdParams;
import com.tridium.ddfIp.comm.BDdfIpAddressPort;
import com.tridium.ddfIp.tcp.comm.multipleTransaction.BDdfTcpMutCommunicator;
import com.tridium.ddfIp.udp.comm.BDdfUdpReceiver.UdpReceiveFrame;
import com.tridium.ddfIp.udp.comm.multipleTransaction.BDdfUdpMutCommunicator;
import com.tridium.platform.tcpip.BTcpIpPlatformService;

import javax.baja.sys.Sys;

/**
 * Registers the platform TCP/IP service, starts a TCP and a UDP communicator pointed at the
 * given address and port, sends the given text through each transmitter, prints what comes
 * back, stops them and exits.
 *
 * Usage: DevIpDriverExample address port text
 */
public class DevIpDriverExample
{
  public static void main(String[] args) throws Exception
  {
    String address = args[0];
    int port = Integer.parseInt(args[1]);
    byte[] text = args[2].getBytes();
    BIDdfRequest request = new BIDdfRequest()
    {
      public byte[] toByteArray() { return text; }
      public BDdfIdParams getDeviceId() { return null; }
    };
    // A socket manager's thread stays after stop, so a run that fails ends the process too.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { e.printStackTrace(); System.exit(1); });
    Sys.addService(new BTcpIpPlatformService());

    BDdfTcpMutCommunicator tcp = new BDdfTcpMutCommunicator();
    tcp.getTcpIpComm().setDestinationAddress(new BDdfIpAddressPort(address, port));
    tcp.start();
    tcp.getTransmitter().forceTransmit(request);
    byte[] echo = new byte[text.length];
    for (int i = 0; i < echo.length; i++) echo[i] = (byte)tcp.getTcpSocketManager().readByte();
    System.out.println("TCP echo: " + new String(echo));
    tcp.stop();

    BDdfUdpMutCommunicator udp = new BDdfUdpMutCommunicator();
    udp.getTransmitter().setSendToAddress(new BDdfIpAddressPort(address, port));
    udp.start();
    udp.getUdpReceiveSocket().setSoTimeout(10000);
    udp.getTransmitter().forceTransmit(request);
    UdpReceiveFrame frame = (UdpReceiveFrame)udp.getReceiver().receiveFrame();
    System.out.println("UDP echo from " + frame.getUdpOriginationAddress().getHostAddress() + ':'
      + frame.getUdpOriginationPort() + ": " + new String(frame.getFrameBytes(), 0, frame.getFrameSize()));
    udp.stop();

    // A stopped socket manager's thread stays in its idle state, so the run ends here.
    System.exit(0);
  }
}
