/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.workbench;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

/**
 * An editor of a value. The host's entries are loadValue(), which shows a value, and
 * saveValue(), which writes what the user changed back into it.
 */
public abstract class BWbEditor extends BComponent
{
  public static final Action setModified = newAction(0, null);

  public void doSetModified() { modified = true; }

  public boolean isModified() { return modified; }

  public void setContent(BComponent content) { this.content = content; }

  public final void loadValue(BObject value, Context cx) throws Exception
  {
    this.value = value;
    doLoadValue(value, cx);
    modified = false;
  }

  /** An editor the user did not touch returns the value as it is. */
  public final BObject saveValue(Context cx) throws Exception
  {
    if (!modified) return value;
    BObject saved = doSaveValue(value, cx);
    modified = false;
    return saved;
  }

  protected abstract void doLoadValue(BObject value, Context cx) throws Exception;
  protected abstract BObject doSaveValue(BObject value, Context cx) throws Exception;

  private BComponent content;
  private BObject value;
  private boolean modified;
}
