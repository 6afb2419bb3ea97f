/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named values that describe a slot. */
public final class BFacets extends BSimple implements Context
{
  public static BFacets make(String name, Object value) { return make(null, name, value); }

  public static BFacets make(BFacets a, String name, Object value) { return make(a, new BFacets(Map.of(name, value))); }

  public static BFacets make(BFacets a, BFacets b)
  {
    Map<String, Object> map = new LinkedHashMap<>();
    if (a != null) map.putAll(a.map);
    if (b != null) map.putAll(b.map);
    return new BFacets(map);
  }

  public String toString(Context cx) { return map.toString(); }

  private BFacets(Map<String, Object> map) { this.map = map; }

  private final Map<String, Object> map;
}
