/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

/** An icon, named after its image file; nothing is drawn. */
public final class BIcon extends BSimple
{
  public static BIcon std(String file) { return new BIcon(file); }

  public String toString(Context cx) { return file; }

  private BIcon(String file) { this.file = file; }

  private final String file;
}
