/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

public final class BBoolean extends BSimple
{
  public static final BBoolean TRUE = new BBoolean();

  public String toString(Context cx) { return "true"; }

  private BBoolean() {}
}
