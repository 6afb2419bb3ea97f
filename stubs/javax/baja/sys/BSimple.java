/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

/** An immutable value. */
public abstract class BSimple extends BValue {}
