/**
 * Keeps the nickname in its record store.
 */
public class NicknameStore {

  public static void save(final String name) {
    // The bytes use the default charset, the same one load decodes with.
    Preferences.write("nickname", name.getBytes());
  }

  /** The saved nickname, or "" when none is saved. */
  public static String load() {
    byte[] name = Preferences.read("nickname");
    return name == null ? "" : new String(name);
  }
}
