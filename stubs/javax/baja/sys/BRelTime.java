/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

/** A relative time in milliseconds. */
public final class BRelTime extends BSimple
{
  public static BRelTime make(long millis) { return new BRelTime(millis); }
  public static BRelTime makeSeconds(int seconds) { return make(seconds * 1000L); }
  public static BRelTime makeHours(int hours) { return make(hours * 3600000L); }

  public long getMillis() { return millis; }

  public String toString(Context cx) { return millis + "ms"; }

  private BRelTime(long millis) { this.millis = millis; }

  private final long millis;
}
