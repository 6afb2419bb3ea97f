/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.ddf;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;

public interface IDdfFacetConst
{
  /** Shows the slot in the driver's manager views. */
  BFacets MGR_INCLUDE = BFacets.make("mgrInclude", BBoolean.TRUE);
}
