/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A complex with a life cycle and actions. The host's entries that drive a component are
 * start(), stop() and invoke().
 */
public class BComponent extends BComplex
{
  public static Action newAction(int flags, BFacets facets) { return new Action(); }
  public static Topic newTopic(int flags, BFacets facets) { return new Topic(); }

  /** Starts this component, then the components below it. */
  public final void start() throws Exception
  {
    if (running) return;
    running = true;
    started();
    for (BComponent c : components(this)) c.start();
  }

  /** Stops the components below this one, then this one. */
  public final void stop() throws Exception
  {
    if (!running) return;
    for (BComponent c : components(this)) c.stop();
    running = false;
    stopped();
  }

  public final boolean isRunning() { return running; }

  public void started() throws Exception {}
  public void stopped() throws Exception {}

  /** The nearest components below a complex, looked for through its structs. */
  private static List<BComponent> components(BComplex complex)
  {
    List<BComponent> list = new ArrayList<>();
    for (BComplex c : complex.getChildren(BComplex.class))
    {
      if (c instanceof BComponent) list.add((BComponent)c);
      else list.addAll(components(c));
    }
    return list;
  }

  /** Runs the do<Name> method of the action; what it throws comes back wrapped. */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    String name = "do" + Character.toUpperCase(action.name.charAt(0)) + action.name.substring(1);
    try
    {
      for (Method m : getClass().getMethods())
        if (m.getName().equals(name))
          return (BValue)(m.getParameterCount() == 0 ? m.invoke(this) : m.invoke(this, arg));
      throw new NoSuchMethodException(name);
    }
    catch (InvocationTargetException e) { throw new ActionInvokeException(e.getCause()); }
    catch (ReflectiveOperationException e) { throw new ActionInvokeException(e); }
  }

  /** Links a topic of the source to an action of this component. */
  public void linkTo(BComponent source, Topic topic, Action action)
  {
    source.links.add(new Link(topic, this, action));
  }

  /** Fires a topic: every action linked to it is invoked. */
  public void fire(Topic topic, BValue event, Context cx)
  {
    for (Link l : links)
      if (l.topic == topic) l.target.invoke(l.action, event, cx);
  }

  public synchronized Object getHandle()
  {
    if (handle == null) handle = HANDLES.incrementAndGet();
    return handle;
  }

  private record Link(Topic topic, BComponent target, Action action) {}

  private static final AtomicInteger HANDLES = new AtomicInteger();
  private Object handle;
  private volatile boolean running;
  private final List<Link> links = new CopyOnWriteArrayList<>();
}
