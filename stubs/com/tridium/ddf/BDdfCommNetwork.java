/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.ddf;

public class BDdfCommNetwork extends BDdfNetwork {}
