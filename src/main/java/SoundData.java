import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * The game's sounds: the resource /sound<id>.wav, each made into a Player that is kept until it
 * ends.
 */
public class SoundData {

  private static Hashtable players = new Hashtable();

  /** The player of the sound, or null when the device cannot play it. */
  public static synchronized Player getPlayer(final int id) {
    // The listener captures this key, so it removes exactly this entry.
    final Integer key = new Integer(id);
    Player player = (Player) players.get(key);
    if (player == null) {
      try {
        player = Manager.createPlayer(
                SoundData.class.getResourceAsStream("/sound" + id + ".wav"), "audio/x-wav");
        player.realize();
        // MicroEmulator closes a player at its end, so the next sound needs a new one
        player.addPlayerListener(new PlayerListener() {

          public void playerUpdate(final Player p, final String event, final Object data) {
            if (event == END_OF_MEDIA || event == CLOSED) {
              synchronized (SoundData.class) {
                // The entry is removed only while this player is still the cached one, so a newer
                // player for the id stays.
                if (players.get(key) == p) {
                  players.remove(key);
                }
              }
            }
          }
        });
        // The player is cached until it ends or closes; the next call then makes a new one.
        players.put(key, player);
      } catch (Exception e) {
        // a device without an audio line throws IllegalArgumentException
        AlertDialog.log("SoundData.getPlayer(" + id + "): " + e);
        // A failure is not cached, so the next call tries again.
        return null;
      }
    }
    return player;
  }
}
