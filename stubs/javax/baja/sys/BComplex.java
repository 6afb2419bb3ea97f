/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A value made of named slots: the frozen ones are the static Property fields of its class,
 * the dynamic ones are added at run time. A complex slot value is parented under this one.
 */
public abstract class BComplex extends BValue
{
  public static Property newProperty(int flags, BValue defaultValue, BFacets facets) { return new Property(null, defaultValue); }
  public static Property newProperty(int flags, String defaultValue, BFacets facets) { return new Property(null, BString.make(defaultValue)); }
  public static Property newProperty(int flags, int defaultValue, BFacets facets) { return new Property(null, BInteger.make(defaultValue)); }

  /** The frozen slots of each class, in declaration order, named after their static fields. */
  private static final ClassValue<List<Slot>> FROZEN = new ClassValue<List<Slot>>()
  {
    protected List<Slot> computeValue(Class<?> c)
    {
      List<Slot> slots = new ArrayList<>(c == BComplex.class ? List.of() : get(c.getSuperclass()));
      for (Field f : c.getDeclaredFields())
      {
        if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
        try
        {
          f.setAccessible(true);
          Slot slot = (Slot)f.get(null);
          slot.name = f.getName();
          slots.add(slot);
        }
        catch (IllegalAccessException e) { throw new BajaRuntimeException(e); }
      }
      return slots;
    }
  };

  protected BComplex() { FROZEN.get(getClass()); }

  List<Slot> frozenSlots() { return FROZEN.get(getClass()); }

  /** The frozen properties, then the dynamic ones. */
  synchronized List<Property> properties()
  {
    List<Property> list = new ArrayList<>();
    for (Slot s : frozenSlots())
      if (s instanceof Property) list.add((Property)s);
    list.addAll(dynamic);
    return list;
  }

  public synchronized BValue get(Property p)
  {
    BValue v = values.get(p);
    if (v == null)
    {
      // a complex default is copied for each instance
      v = p.defaultValue instanceof BComplex ? ((BComplex)p.defaultValue).newCopy() : p.defaultValue;
      put(p, v);
    }
    return v;
  }

  public void set(Property p, BValue v, Context cx)
  {
    synchronized (this)
    {
      BValue old = put(p, v);
      if (old instanceof BComplex && old != v) ((BComplex)old).parent = null;
    }
    changed(p, cx);
  }

  private BValue put(Property p, BValue v)
  {
    if (v instanceof BComplex) { ((BComplex)v).parent = this; ((BComplex)v).propertyInParent = p; }
    return values.put(p, v);
  }

  public String getString(Property p) { return ((BString)get(p)).getString(); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }
  public int getInt(Property p) { return ((BInteger)get(p)).getInt(); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }

  /** Called after a slot of this complex is set. */
  public void changed(Property p, Context cx) {}

  public BComplex getParent() { return parent; }

  public String getName() { return propertyInParent == null ? null : propertyInParent.name; }

  public String getSlotPath() { return parent == null ? "slot:" : parent.getSlotPath() + '/' + getName(); }

  /** The children that are instances of the given class, in an array of that class. */
  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> c)
  {
    List<T> list = new ArrayList<>();
    for (Property p : properties())
    {
      BValue v = get(p);
      if (c.isInstance(v)) list.add((T)v);
    }
    return list.toArray((T[])java.lang.reflect.Array.newInstance(c, list.size()));
  }

  /** Copies the slot values that the other complex holds, complex ones as new copies. */
  public void copyFrom(BComplex from)
  {
    for (Property p : from.properties())
    {
      BValue v;
      synchronized (from) { v = from.values.get(p); }
      if (v == null) continue;
      if (v instanceof BComplex) v = ((BComplex)v).newCopy();
      if (from.dynamic.contains(p)) add(p.name, v);
      else set(p, v, null);
    }
  }

  BComplex newCopy()
  {
    try
    {
      Constructor<? extends BComplex> k = getClass().getDeclaredConstructor();
      k.setAccessible(true);
      BComplex copy = k.newInstance();
      copy.copyFrom(this);
      return copy;
    }
    catch (ReflectiveOperationException e) { throw new BajaRuntimeException(e); }
  }

  /** Adds a dynamic slot; a name ending in "?" is made unique. */
  synchronized Property add(String name, BValue v)
  {
    if (name.endsWith("?"))
    {
      String base = name = name.substring(0, name.length() - 1);
      for (int i = 1; hasSlot(name); i++) name = base + i;
    }
    Property p = new Property(name, v);
    dynamic.add(p);
    put(p, v);
    return p;
  }

  private boolean hasSlot(String name)
  {
    for (Property p : properties())
      if (p.name.equals(name)) return true;
    return false;
  }

  synchronized void removeAll()
  {
    for (Property p : dynamic)
    {
      BValue v = values.remove(p);
      if (v instanceof BComplex) ((BComplex)v).parent = null;
    }
    dynamic.clear();
  }

  private BComplex parent;
  private Property propertyInParent;
  private final Map<Property, BValue> values = new LinkedHashMap<>();
  private final List<Property> dynamic = new ArrayList<>();
}
