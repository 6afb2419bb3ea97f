/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.status;

import javax.baja.sys.BSimple;
import javax.baja.sys.Context;

public final class BStatus extends BSimple
{
  public static final BStatus ok = new BStatus("ok");
  public static final BStatus fault = new BStatus("fault");

  public String toString(Context cx) { return name; }

  private BStatus(String name) { this.name = name; }

  private final String name;
}
