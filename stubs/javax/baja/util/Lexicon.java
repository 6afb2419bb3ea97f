/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/** The texts of the module's lexicon, the resource devIpDriver.lexicon: the one module this stand-in hosts. */
public final class Lexicon
{
  public static Lexicon make(Class<?> c)
  {
    Lexicon lex = new Lexicon();
    try (InputStream in = c.getResourceAsStream("/devIpDriver.lexicon"))
    {
      if (in == null) throw new IllegalStateException("no resource devIpDriver.lexicon");
      lex.texts.load(in);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
    return lex;
  }

  /** The text of a key, or null when the lexicon has none. */
  public String getText(String key) { return texts.getProperty(key); }

  private final Properties texts = new Properties();
}
