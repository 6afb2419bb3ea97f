/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.ddf;

import javax.baja.sys.BFacets;

public final class DdfFacets
{
  public static BFacets combine(BFacets... facets)
  {
    BFacets all = null;
    for (BFacets f : facets) all = BFacets.make(all, f);
    return all;
  }
}
