/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

public class BajaRuntimeException extends RuntimeException
{
  public BajaRuntimeException(Throwable cause) { super(cause); }
}
