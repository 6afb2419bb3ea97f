/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

public abstract class BObject
{
  public Type getType() { return Sys.loadType(getClass()); }

  public BIcon getIcon() { return BIcon.std("object.png"); }

  public String toString(Context cx) { return super.toString(); }

  public String toString() { return toString(null); }
}
