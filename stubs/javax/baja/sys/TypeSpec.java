/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

public final class TypeSpec
{
  private final String typeName;

  TypeSpec(String typeName) { this.typeName = typeName; }

  public String getTypeName() { return typeName; }
}
