/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

/** A struct whose slots are mostly added at run time. */
public class BVector extends BStruct
{
  /** Adds a dynamic slot; a name ending in "?" is made unique. */
  public Property add(String name, BValue value, int flags) { return add(name, value); }

  /** Removes every dynamic slot. */
  public void removeAll() { super.removeAll(); }
}
