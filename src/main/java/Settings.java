/**
 * The game server's address and port, and the table request that switchMode(120) sends.
 */
public class Settings {

  public static String serverAddress = "localhost";
  public static String port = "7777";
  /**
   * switchMode(120) sends this as the whole line.
   */
  public static String tableRequest;

  public static void setServerAddress(final String address) {
    serverAddress = address;
  }

  public static void setPort(final String value) {
    // The port is kept as text and goes into the socket URL unchanged.
    port = value;
  }
}
