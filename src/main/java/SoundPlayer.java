/*
 * Holds one Player; play stops the held one before starting the next, and a null Player leaves
 * nothing playing.
 */
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Plays one sound at a time for SoundManager.
 */
public class SoundPlayer {

  private Player player;

  public SoundPlayer(final Player player) {
    play(player);
  }

  public void play(final Player next) {
    stop();
    player = next;
    if (player != null) {
      try {
        player.start();
      } catch (MediaException e) {
        AlertDialog.log("SoundPlayer.play: " + e);
      }
    }
  }

  public void stop() {
    if (player != null) {
      try {
        player.stop();
      } catch (MediaException e) {
        AlertDialog.log("SoundPlayer.stop: " + e);
      }
    }
  }

  /**
   * True only while the held Player is in the STARTED state.
   */
  public boolean isPlaying() {
    return player != null && player.getState() == Player.STARTED;
  }
}
