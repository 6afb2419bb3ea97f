/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package com.tridium.ddf.identify;

import javax.baja.sys.BStruct;

/** What identifies a device to its driver. */
public class BDdfIdParams extends BStruct {}
