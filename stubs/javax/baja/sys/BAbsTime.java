/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class BAbsTime extends BSimple
{
  public static BAbsTime now() { return new BAbsTime(System.currentTimeMillis()); }

  public String toString(Context cx) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(millis)); }

  private BAbsTime(long millis) { this.millis = millis; }

  private final long millis;
}
