/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

public final class Property extends Slot
{
  final BValue defaultValue;

  Property(String name, BValue defaultValue)
  {
    this.name = name;
    this.defaultValue = defaultValue;
  }

  public BValue getDefaultValue() { return defaultValue; }
}
