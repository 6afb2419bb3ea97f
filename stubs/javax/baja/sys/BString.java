/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

/** A string value; two are equal when their text is. */
public final class BString extends BSimple
{
  public static BString make(String s) { return new BString(s); }

  public String getString() { return s; }

  public String toString(Context cx) { return s; }

  public boolean equals(Object o) { return o instanceof BString && ((BString)o).s.equals(s); }

  public int hashCode() { return s.hashCode(); }

  private BString(String s) { this.s = s; }

  private final String s;
}
