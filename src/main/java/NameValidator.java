/**
 * The rules for nicknames, logins and passwords.
 */
public class NameValidator {

  /** One or more Latin letters or digits, either case. */
  public static boolean isValid(final String s) {
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))) {
        return false;
      }
    }
    // Length is checked last so the empty string is refused. For example, "bob1" passes and "b-b"
    // fails on the hyphen.
    return s.length() > 0;
  }

  /** Shorter than 4 characters, or the login itself in any case. */
  public static boolean isWeakPassword(final String password, final String login) {
    return password.length() < 4 || password.equalsIgnoreCase(login);
  }
}
