/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.ddf;

import javax.baja.sys.BComponent;

public class BDdfDevice extends BComponent {}
