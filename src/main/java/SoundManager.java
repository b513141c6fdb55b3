import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundManager {

  /** Sound data */
  private static int currentPriority = -1;
  private static Display display = null;

  /*
   * Класс для работы с апи проигрывателем звуков mmapi.jar
   */
  private static SoundPlayer player = null;

  /** Sound modes for each sound, loaded from the preferences. */
  private final static int[] soundModes = new int[4];

  /** Vibrate modes for each sound, loaded from the preferences. */
  private final static int[] vibrateModes = new int[4];

  private SoundManager() {
  }

  /** Set the game display, to enable vibration */
  public static void setDisplay(final Display disp) {
    display = disp;

    // Preference keys map to slots: 2→0, 8→1, 9→2 and 7→3 for sound, and 1→3, 10→1, 11→2 for
    // vibration. cycleMode uses the same mapping.
    soundModes[0] = Preferences.get(2);
    soundModes[1] = Preferences.get(8);
    soundModes[2] = Preferences.get(9);
    soundModes[3] = Preferences.get(7);

    // vibrateModes[0] is never loaded, so it stays 0 and vibrate(0) does nothing.
    vibrateModes[3] = Preferences.get(1);
    vibrateModes[1] = Preferences.get(10);
    vibrateModes[2] = Preferences.get(11);

  }

  /*
   * Stop player
   */
  public static synchronized void stopPlayer() {
    if (player != null) {
      player.stop();
    }
  }

  public static void setVolume(final int volume, final Player player) {
    //volume mechanics
    int amount = 100 * volume / 3;

    if (player != null) {

      VolumeControl volumeControl =
              (VolumeControl) player.getControl("VolumeControl");

      if (volumeControl != null) {
        volumeControl.setLevel(amount);
      }
    }

  }

  public static void setVolumeAll(final int volume) {

    for (int i = 0; i < soundModes.length; i++) {
      setSoundMode(i, volume);
    }

  }

  /** Get the next mode for the sound setting */
  public static int nextMode(int value) {
    // Cycles the mode through 0, 1, 2, 3 and back to 0.
    value++;
    return value % 4;
  }

  //cycle main sound setting
  public static void cycleSoundMode() {
    int v = nextMode(getSoundMode(0));
    setSoundMode(0, v);
    Preferences.set(2, v);
  }

  /** Toggle a value between possible values. */
  public static int toggleValue(int value) {
    // Switches between 0 and 4. Any other input gives -1.
    int result = -1;
    switch (value) {
      case 0:
        result = 4;
        break;
      case 4:
        result = 0;
        break;
    }

    return result;
  }

  /*
   * Wrapper for player play()
   */
  private static void playWithPriority(final Player player, int priority) {
    if (SoundManager.player == null) {
      currentPriority = priority;
      SoundManager.player = new SoundPlayer(player);
    } else {
      // A new sound replaces the current one only if the player is idle or the new priority is
      // higher.
      if (!SoundManager.player.isPlaying() || priority > currentPriority) {
        currentPriority = priority;
        SoundManager.player.play(player);
      }
    }
  }

  public static void reset() {
  }

  /** Make the beep */
  public static void playSound(int sound) {
    // A mode of 0 means silent. Every other mode plays player 0 at priority 2, whatever the sound
    // id.
    switch (soundModes[sound]) {
      case 0:
        return;
      default:
        //check for mute option
        System.out.println("playSound!");
        playWithPriority(
                SoundData.getPlayer(0),
                2);
    }
  }

  /** Vibrate on phones that support it */
  public static void vibrate(int sound) {
    // Without a display set through setDisplay, vibration is skipped.
    if (display != null) {
      switch (vibrateModes[sound]) {
        case 0:
          return;
        default:
          //check for mute option
          display.vibrate(500);
      }
    }
  }

  /**
   * Get the sound mode for the given sound type. Note that the mode is not
   * returned as a string, the mode index for the given sound is returned
   */
  public static int getSoundMode(int sound) {
    return soundModes[sound];
  }

  /** Set the sound mode for the given sound type. See getSoundMode */
  public static void setSoundMode(int sound, int mode) {
    soundModes[sound] = mode;
    // Only slot 0 changes the player's volume. The other slots just record their mode.
    if (sound == 0) {
      setVolume(mode, SoundData.getPlayer(0));
    }
  }

  /**
   * Get the vibrate mode for the given sound type. Note that the mode is not
   * returned as a string, the mode index for the given sound is returned
   */
  public static int getVibrateMode(int sound) {
    return vibrateModes[sound];
  }

  public static void cycleMode(final int type) {
    switch (type) {
      case 7:
        int v = toggleValue(soundModes[3]);
        soundModes[3] = v;
        Preferences.set(7, v);
        break;
      case 8:
        v = toggleValue(soundModes[1]);
        soundModes[1] = v;
        Preferences.set(8, v);
        break;

      case 9:
        v = toggleValue(soundModes[2]);
        soundModes[2] = v;
        Preferences.set(9, v);
        break;

      case 1:
        v = toggleValue(vibrateModes[3]);
        vibrateModes[3] = v;
        Preferences.set(1, v);
        break;
      case 10:
        v = toggleValue(vibrateModes[1]);
        vibrateModes[1] = v;
        Preferences.set(10, v);
        break;

      case 11:
        v = toggleValue(vibrateModes[2]);
        vibrateModes[2] = v;
        Preferences.set(11, v);
        break;
    }
  }
}
