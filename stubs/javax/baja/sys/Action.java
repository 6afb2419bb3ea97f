/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

/** An action slot: invoking it runs the component's do<Name> method. */
public final class Action extends Slot {}
