/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.sys;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.baja.log.Log;

public final class Clock
{
  public static long ticks() { return System.nanoTime() / 1000000L; }

  /** Invokes the action every period while the component runs. */
  public static void schedulePeriodically(BComponent c, BRelTime period, Action action, BValue arg)
  {
    timer.scheduleAtFixedRate(() -> {
      // a throw from the task ends its schedule
      if (!c.isRunning()) throw new CancellationException();
      try { c.invoke(action, arg, null); }
      catch (RuntimeException e) { Log.getLog("sys.clock").error(action.name + " failed on " + c.getSlotPath(), e); }
    }, period.getMillis(), period.getMillis(), TimeUnit.MILLISECONDS);
  }

  private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "Clock");
    t.setDaemon(true);
    return t;
  });
}
