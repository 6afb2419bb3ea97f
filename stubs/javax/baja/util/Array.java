/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.util;

import java.util.Arrays;

public final class Array
{
  public Array(Object[] items) { this.items = items; }

  public boolean contains(Object o) { return Arrays.asList(items).contains(o); }

  private final Object[] items;
}
