/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Types, and the registry of services that the host looks components up in. */
public final class Sys
{
  public static Type loadType(Class<?> c) { return new Type(c); }

  public static void addService(BComponent service) { services.add(service); }

  public static void removeService(BComponent service) { services.remove(service); }

  public static BComponent getService(Type type)
  {
    for (BComponent s : services)
      if (type.typeClass.isInstance(s)) return s;
    throw new ServiceNotFoundException(type.toString());
  }

  private static final List<BComponent> services = new CopyOnWriteArrayList<>();
}
