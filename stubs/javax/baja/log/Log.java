/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A named log printing to standard output; trace is on when the system property log.trace is true. */
public final class Log
{
  public static Log getLog(String name) { return logs.computeIfAbsent(name, Log::new); }

  public String getLogName() { return name; }

  public boolean isTraceOn() { return Boolean.getBoolean("log.trace"); }

  public void trace(String msg) { if (isTraceOn()) print("TRACE", msg); }

  public void message(String msg) { print("MESSAGE", msg); }

  public void error(String msg, Throwable e)
  {
    print("ERROR", msg + (e == null ? "" : ": " + e));
  }

  private void print(String level, String msg) { System.out.println("[" + name + "] " + level + " " + msg); }

  private Log(String name) { this.name = name; }

  private final String name;
  private static final Map<String, Log> logs = new ConcurrentHashMap<>();
}
