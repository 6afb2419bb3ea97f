/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.ui.list;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.ui.BTextDropDown;

/** A list of items with one selected; nothing is drawn. */
public class BList extends BComponent
{
  public void addItem(Object item) { items.add(item); }
  public Object getItem(int index) { return items.get(index); }
  public int getItemCount() { return items.size(); }

  public int getSelectedIndex() { return selected; }
  public Object getSelectedItem() { return selected < 0 ? null : items.get(selected); }
  public void setSelectedItem(Object item) { setSelectedIndex(items.indexOf(item)); }

  /** Selects an item, as the user does by choosing it; -1 selects none. */
  public void setSelectedIndex(int index)
  {
    selected = index;
    if (index >= 0 && getParent() instanceof BTextDropDown) ((BTextDropDown)getParent()).itemChosen(getSelectedItem());
  }

  private final List<Object> items = new ArrayList<>();
  private int selected = -1;
}
