/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

/** A topic slot: firing it invokes the actions linked to it. */
public final class Topic extends Slot {}
