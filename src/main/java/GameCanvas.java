/**
 * Holds the client's mode: the screen that is shown. Modes under 41 are the menu screens of
 * ClientListener, 41 and up the input boxes and message screens of MessageScreen.
 */
public class GameCanvas {

  /**
   * select reads this to tell which list a choice came from.
   */
  public static int mode;
}
