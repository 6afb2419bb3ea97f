/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.util;

import javax.baja.sys.BSimple;
import javax.baja.sys.Context;

/** A text pattern; its lexicon(module:key) parts are resolved where it is shown. */
public final class BFormat extends BSimple
{
  public static final BFormat DEFAULT = new BFormat("");

  public static BFormat make(String pattern) { return new BFormat(pattern); }

  public String toString(Context cx) { return pattern; }

  private BFormat(String pattern) { this.pattern = pattern; }

  private final String pattern;
}
