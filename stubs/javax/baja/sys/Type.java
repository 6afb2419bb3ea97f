/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

public final class Type
{
  final Class<?> typeClass;

  Type(Class<?> typeClass) { this.typeClass = typeClass; }

  /** The type's name is its class name without the leading B. */
  public TypeSpec getTypeSpec() { return new TypeSpec(typeClass.getSimpleName().replaceFirst("^B(?=[A-Z])", "")); }

  public String toString() { return typeClass.getName(); }
}
