/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.ui;

import javax.baja.sys.BComponent;

/** A one-line text widget; nothing is drawn. */
public class BTextField extends BComponent
{
  public String getText() { return text; }
  public void setText(String text) { this.text = text; }
  public void setEditable(boolean editable) { this.editable = editable; }
  public void setVisibleColumns(int columns) { this.columns = columns; }

  private String text = "";
  private boolean editable = true;
  private int columns;
}
