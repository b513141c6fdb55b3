import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: starts the client and holds the player's names and the display.
 */
public class ClientApp extends MIDlet {

  public static String nickname = "";
  public static String login = "";
  public static String password = "";
  public static boolean loggedIn;
  /** "new message from X": show puts it on every screen until clearUnread. */
  static Ticker ticker;
  private static Display display;

  public ClientListener listener;
  public MessageScreen screen;
  /** The mode that waits for the login; LOGGED goes on with it. */
  int keptMode = 26;

  protected void startApp() {
    // This is set first because show and getDisplay read this field, and every screen goes through
    // show.
    display = Display.getDisplay(this);
    listener = new ClientListener(this);
    screen = new MessageScreen(this, Strings.get("title"));
    SoundManager.setDisplay(display);
    nickname = NicknameStore.load();
    MessageStore.load();
    // The nickname prompt comes first and leads on to 26, the main menu.
    screen.promptName(26, true);
  }

  protected void pauseApp() {
  }

  protected void destroyApp(final boolean unconditional) {
    SoundManager.stopPlayer();
  }

  /**
   * Each screen shown gets the unread ticker, and a null ticker removes it.
   */
  public static void show(final Displayable d) {
    d.setTicker(ticker);
    display.setCurrent(d);
  }

  public static Display getDisplay() {
    return display;
  }

  /**
   * Only screens shown later lose the ticker; the current one keeps it until it is replaced.
   */
  public static void clearUnread() {
    ticker = null;
  }

  public void refresh() {
    listener.resume();
  }

  /**
   * Goes to a mode that needs the login. Logged out, the mode is kept and the login form shows.
   * 57 sends MessageStore.pendingMessage to the current contact, 120 the table request.
   */
  public void switchMode(final int mode, final boolean loggedIn) {
    if (!loggedIn) {
      // The LOGGED reply calls switchMode again with this kept mode.
      keptMode = mode;
      listener.showLoginForm(false);
      return;
    }
    // Resetting to 26 stops a later LOGGED from repeating this job.
    keptMode = 26;
    switch (mode) {
      case 57:
        listener.send("MSG " + MessageStore.currentName() + " " + MessageStore.pendingMessage);
        MessageStore.addMessage(MessageStore.currentName(), MessageStore.pendingMessage, true);
        screen.showLog(MessageStore.current);
        break;
      case 120:
        listener.send(Settings.tableRequest);
        break;
      default:
        listener.changeMode(mode);
    }
  }
}
