/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

/** A slot of a complex; a frozen slot is named after the static field that holds it. */
public abstract class Slot
{
  String name;
}
