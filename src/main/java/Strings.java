import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * The client's texts, read once from the resource /strings.txt: key=value a line, UTF-8.
 */
public class Strings {

  private static Hashtable texts;

  public static synchronized String get(final String key) {
    // The texts load on the first call, and the lock keeps two threads from both loading.
    if (texts == null) {
      texts = new Hashtable();
      try {
        Reader in = new InputStreamReader(
                Strings.class.getResourceAsStream("/strings.txt"), "UTF-8");
        for (String line; (line = readLine(in)) != null;) {
          int eq = line.indexOf('=');
          // Lines with no '=' or starting with it are skipped, and the value may itself hold '='.
          if (eq > 0) {
            texts.put(line.substring(0, eq), line.substring(eq + 1));
          }
        }
        in.close();
      } catch (IOException e) {
        AlertDialog.log("Strings: " + e);
      }
    }
    String text = (String) texts.get(key);
    // A missing key shows as the key itself. For example, get("log_in") gives "log_in".
    return text == null ? key : text;
  }

  /** The next line without its end, or null at the end of the stream. */
  static String readLine(final Reader in) throws IOException {
    StringBuffer line = new StringBuffer();
    int c;
    while ((c = in.read()) != '\n') {
      if (c == -1) {
        // A last line without \n still counts, while an empty tail ends the stream. A \r is
        // dropped, so CRLF lines read the same.
        return line.length() == 0 ? null : line.toString();
      }
      if (c != '\r') {
        line.append((char) c);
      }
    }
    return line.toString();
  }
}
