/**
 * Tells the game server the player's nickname and status.
 */
public class Notifier {

  public static void announce(final String name, final int status) {
    // The line goes through the shared listener, which connects first if needed.
    MessageScreen.client.listener.send("NICK " + name + " " + status);
  }
}
