import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's sounds: the resource /sound<id>.wav, each made into a Player once.
 */
public class SoundData {

  private static Hashtable players = new Hashtable();

  /** The player of the sound, or null when the device cannot play it. */
  public static synchronized Player getPlayer(final int id) {
    Integer key = new Integer(id);
    Player player = (Player) players.get(key);
    if (player == null) {
      try {
        player = Manager.createPlayer(
                SoundData.class.getResourceAsStream("/sound" + id + ".wav"), "audio/x-wav");
        player.realize();
        players.put(key, player);
      } catch (Exception e) {
        // a device without an audio line throws IllegalArgumentException
        AlertDialog.log("SoundData.getPlayer(" + id + "): " + e);
        return null;
      }
    }
    return player;
  }
}
