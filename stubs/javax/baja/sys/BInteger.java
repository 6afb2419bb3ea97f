/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

public final class BInteger extends BSimple
{
  public static BInteger make(int value) { return new BInteger(value); }

  public int getInt() { return value; }

  public String toString(Context cx) { return String.valueOf(value); }

  private BInteger(int value) { this.value = value; }

  private final int value;
}
