/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

public abstract class BValue extends BObject {}
