/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.ui;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Topic;
import javax.baja.ui.list.BList;

/** A text field with a list to choose its text from; nothing is drawn. */
public class BTextDropDown extends BComponent
{
  public static final Property list = newProperty(0, new BList(), null);
  public static final Property editor = newProperty(0, new BTextField(), null);

  /** Fired when the user changes the value. */
  public static final Topic valueModified = newTopic(0, null);

  public BList getList() { return (BList)get(list); }
  public BTextField getEditor() { return (BTextField)get(editor); }

  public String getText() { return getEditor().getText(); }
  /** A change of the text, as the user's typing makes it, fires valueModified. */
  public void setText(String text)
  {
    getEditor().setText(text);
    fire(valueModified, null, null);
  }

  /** Called by its list when the user chooses an item: shows it. */
  public void itemChosen(Object item) { setText(String.valueOf(item)); }
}
