/*
 * Builds the client's menu lists and keeps its single socket connection to the game server.
 * changeMode stores the mode in GameCanvas.mode and shows a List for it. commandAction passes the
 * chosen entry to select on a new thread, and select acts on it by mode: it opens another list or
 * an input screen, or sends a line. The first send, or one after the address changed, connects and
 * starts run on a reader thread, whose handle updates the login state, conversations and table and
 * changes screens. pause and resume gate that reader through the paused flag under this object's
 * monitor.
 */
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;

/**
 * The menu screens of the client, each a List that changeMode shows, and the connection to the
 * game server: send writes a line, run reads the server's lines and acts on them.
 */
public class ClientListener implements CommandListener, Runnable {

  /** The cycleMode type of each entry of the sound settings after the volume. */
  private static final int[] SOUND_TYPES = {0, 8, 9, 7, 10, 11, 1};

  private final ClientApp client;
  private final Command backCommand = new Command(Strings.get("back"), Command.BACK, 2);
  private final Command okCommand = new Command(Strings.get("ok"), Command.OK, 1);
  private final Command newContactCommand =
          new Command(Strings.get("new_contact"), Command.SCREEN, 1);
  private final Command newMessageCommand =
          new Command(Strings.get("new_msg"), Command.SCREEN, 1);

  /**
   * Null until the first send, and again after the reader ends or a write fails; send connects
   * whenever it is null.
   */
  private StreamConnection connection;
  /**
   * The socket address the connection was opened for; send compares it to notice changed server
   * settings.
   */
  private String connectedTo;
  private Reader in;
  private OutputStream out;
  private boolean paused;

  public ClientListener(final ClientApp client) {
    this.client = client;
  }

  /**
   * The mode is stored before the list is built, so select reads it later; an unlisted mode shows
   * the main menu and is stored as 26.
   */
  public void changeMode(final int mode) {
    GameCanvas.mode = mode;
    String title;
    String[] entries;
    switch (mode) {
      case 18:
        title = Strings.get("table");
        entries = new String[] {title + ": " + TableRegistry.number,
          Strings.get("bet") + ": " + TableRegistry.bet,
          Strings.get("buyin") + ": " + TableRegistry.buyIn};
        break;
      case 30:
        title = Strings.get("server");
        entries = new String[] {Strings.get("serverA") + ": " + Settings.serverAddress,
          Strings.get("port") + ": " + Settings.port};
        break;
      case 31:
      case 32:
        title = Strings.get(mode == 31 ? "log_in" : "register");
        // One star for each password character: "secret1" shows as seven stars.
        StringBuffer mask = new StringBuffer();
        for (int i = 0; i < ClientApp.password.length(); i++) {
          mask.append('*');
        }
        entries = new String[] {Strings.get("login") + ": " + ClientApp.login,
          Strings.get("pswd") + ": " + mask, title};
        break;
      case 33:
        title = Strings.get("play");
        entries = new String[] {Strings.get("opp_desc"), Strings.get("number"),
          Strings.get("bet")};
        break;
      case 34:
        title = Strings.get("sound");
        entries = new String[8];
        entries[0] = Strings.get("volume") + ": " + SoundManager.getSoundMode(0);
        // Entries 1 to 3 show sound modes 1 to 3, and entries 4 to 6 show vibrate modes 1 to 3;
        // only 0 reads as off.
        for (int i = 1; i < 7; i++) {
          int value = i < 4 ? SoundManager.getSoundMode(i) : SoundManager.getVibrateMode(i - 3);
          entries[i] = Strings.get("sound" + i) + ": " + Strings.get(value == 0 ? "off" : "on");
        }
        entries[7] = Strings.get("all_off");
        break;
      case 49:
        title = Strings.get("messages");
        entries = new String[MessageStore.contacts.size()];
        for (int i = 0; i < entries.length; i++) {
          entries[i] = MessageStore.getContact(i).name;
        }
        break;
      default:
        GameCanvas.mode = 26;
        title = Strings.get("title");
        entries = new String[] {Strings.get("play"), Strings.get("messages"),
          Strings.get("log_in"), Strings.get("register"), Strings.get("server"),
          Strings.get("sound"), Strings.get("nickname"), Strings.get("exit")};
    }
    List list = new List(title, List.IMPLICIT, entries, null);
    // The main menu has no back command; on any other list, back returns to the main menu.
    if (GameCanvas.mode != 26) {
      list.addCommand(backCommand);
    }
    if (mode == 49) {
      list.addCommand(newContactCommand);
      list.addCommand(newMessageCommand);
    }
    list.setCommandListener(this);
    ClientApp.show(list);
  }

  /** 18 sends JOIN for the found table with the buy-in; SEAT then shows it. */
  public void enterClientMode(final int mode) {
    if (mode == 18) {
      send("JOIN " + TableRegistry.number + " " + TableRegistry.buyIn);
    } else {
      changeMode(mode);
    }
  }

  public void showServerSettings(final boolean unused) {
    changeMode(30);
  }

  public void showLoginForm(final boolean unused) {
    changeMode(31);
  }

  public void showRegistration() {
    changeMode(32);
  }

  public void showTableSearch(final boolean unused) {
    changeMode(33);
  }

  /** A text with OK, which goes back to MessageScreen.previousMode. */
  public void showMessage(final String text, final int mode) {
    GameCanvas.mode = mode;
    Form form = new Form(Strings.get("message"));
    form.append(text);
    form.addCommand(okCommand);
    form.setCommandListener(this);
    ClientApp.show(form);
  }

  public void commandAction(final Command c, final Displayable d) {
    // The selection is read on the event thread, before the worker starts; a Form gives -1, so its
    // OK takes the leaving path.
    final int i = d instanceof List ? ((List) d).getSelectedIndex() : -1;
    // sending waits for the network, so it runs off the event thread
    new Thread() {

      public void run() {
        if (c == newContactCommand) {
          client.screen.showNewContact();
        } else if (c == newMessageCommand) {
          client.screen.showNewMessage();
        } else if (c != List.SELECT_COMMAND) {
          // Any command but select, such as back or OK, leaves: mode 127 returns to
          // MessageScreen.previousMode, any other mode to the main menu.
          changeMode(GameCanvas.mode == 127 ? MessageScreen.previousMode : 26);
        } else if (i >= 0) {
          select(i);
        }
      }
    }.start();
  }

  /**
   * Acts on entry i of the list for GameCanvas.mode; on the main menu, entry 4 maps through {31,
   * 32, 30, 34}[4 - 2] to the server list 30.
   */
  private void select(final int i) {
    switch (GameCanvas.mode) {
      case 26:
        switch (i) {
          case 0:
            changeMode(33);
            break;
          case 1:
            // The contacts need a login, so when logged out switchMode keeps 49 and shows the
            // login form.
            client.switchMode(49, ClientApp.loggedIn);
            break;
          case 2:
          case 3:
          case 4:
          case 5:
            changeMode(new int[] {31, 32, 30, 34}[i - 2]);
            break;
          case 6:
            client.screen.promptName(26, false);
            break;
          default:
            client.destroyApp(true);
            client.notifyDestroyed();
        }
        break;
      case 30:
        // The screen mode is a base plus the entry: server entry 0 gives 44, entry 1 gives 45.
        new MessageScreen(44 + i, "");
        break;
      case 31:
      case 32:
        // Entries 0 and 1 open the login or password input (57/58 to log in, 59/60 to register);
        // entry 2 sends the credentials, and handle reacts to the LOGGED or ERR reply.
        if (i < 2) {
          new MessageScreen((GameCanvas.mode == 31 ? 57 : 59) + i, "");
        } else {
          send((GameCanvas.mode == 31 ? "LOGIN " : "REG ")
                  + ClientApp.login + " " + ClientApp.password);
        }
        break;
      case 33:
        new MessageScreen(61 + i, "");
        break;
      case 34:
        if (i == 0) {
          SoundManager.cycleSoundMode();
        } else if (i < 7) {
          // SOUND_TYPES is indexed by the entry, so its slot 0 is never read here.
          SoundManager.cycleMode(SOUND_TYPES[i]);
        } else {
          SoundManager.setVolumeAll(0);
        }
        // Rebuilding the list shows the changed values.
        changeMode(34);
        break;
      case 49:
        client.screen.showLog(i);
        break;
    }
  }

  /**
   * Sends a line, first connecting when there is no connection or the server settings changed. A
   * new connection is logged out.
   */
  public void send(final String line) {
    try {
      // The lock keeps connecting and writing from several worker threads to one whole line at a
      // time, and it also guards the fields that run checks at its end.
      synchronized (this) {
        String address = "socket://" + Settings.serverAddress + ":" + Settings.port;
        // A changed address, such as an edited port, closes the old connection and opens one to
        // the new address.
        if (connection == null || !address.equals(connectedTo)) {
          if (connection != null) {
            connection.close();
          }
          connection = null;
          // A new connection starts logged out; a LOGGED line sets the flag again.
          ClientApp.loggedIn = false;
          StreamConnection opened = (StreamConnection) Connector.open(address);
          in = new InputStreamReader(opened.openInputStream(), "UTF-8");
          out = opened.openOutputStream();
          // The fields are set only after both streams open, so on a failure connection stays null
          // and the next send retries.
          connection = opened;
          connectedTo = address;
          new Thread(this).start();
        }
        AlertDialog.log("> " + line);
        out.write((line + "\n").getBytes("UTF-8"));
        out.flush();
      }
    } catch (IOException e) {
      connection = null;
      new AlertDialog(ClientApp.getDisplay(), Strings.get("error"), e.toString());
    }
    // The reader resumes after every send, even a failed one.
    resume();
  }

  public synchronized void pause() {
    paused = true;
  }

  public synchronized void resume() {
    paused = false;
    notifyAll();
  }

  /** Reads the server's lines; each waits while the listener is paused. */
  public void run() {
    // The reader is kept so that, after a reconnect, this thread's end does not clear the newer
    // connection.
    Reader reader = in;
    try {
      for (String line; (line = Strings.readLine(reader)) != null;) {
        synchronized (this) {
          while (paused) {
            wait();
          }
        }
        try {
          // A bad line, such as a TABLE with a field that is not a number, is logged and skipped,
          // and reading goes on.
          handle(line);
        } catch (RuntimeException e) {
          AlertDialog.log("ClientListener.handle: " + e);
        }
      }
    } catch (Exception e) {
      // A read failure ends the loop and the thread.
      AlertDialog.log("ClientListener.run: " + e);
    }
    synchronized (this) {
      if (reader == in) {
        connection = null;
      }
    }
  }

  private void handle(final String line) {
    AlertDialog.log("< " + line);
    String command = field(line, 0);
    if (command.equals("LOGGED")) {
      ClientApp.loggedIn = true;
      // keptMode is the mode that switchMode kept while logged out, or 26 otherwise; after
      // Messages is picked on the main menu it is 49, so the contacts show after login.
      client.switchMode(client.keptMode, true);
    } else if (command.equals("MSG")) {
      String from = field(line, 1);
      // The text is everything after the second space, spaces included: for "MSG bob hi there", 3
      // + 3 + 2 = 8 gives "hi there".
      String text = line.substring(command.length() + from.length() + 2);
      int i = MessageStore.addMessage(from, text, false);
      play(1);
      // With mode 47 and this contact open, the line shows at once; otherwise the contact is
      // marked unread only once.
      if (GameCanvas.mode == 47 && MessageStore.current == i) {
        client.screen.addLogLine(from, text);
      } else {
        if (!MessageStore.unread.contains(new Integer(i))) {
          MessageStore.unread.addElement(new Integer(i));
        }
        ClientApp.ticker = new Ticker(Strings.get("new_from") + " " + from);
        // The ticker goes on the current screen now, and ClientApp.ticker keeps it for later
        // screens until clearUnread.
        ClientApp.getDisplay().getCurrent().setTicker(ClientApp.ticker);
      }
    } else if (command.equals("TABLE")) {
      TableRegistry.number = Long.parseLong(field(line, 1));
      TableRegistry.bet = Long.parseLong(field(line, 2));
      TableRegistry.maxBuyIn = Long.parseLong(field(line, 3));
      new MessageScreen(42, Strings.get("buyin"));
    } else if (command.equals("SEAT")) {
      play(2);
      changeMode(18);
    } else if (command.equals("ERR")) {
      play(3);
      // The alert shows the text after "ERR ": "ERR Wrong login or password" gives "Wrong login or
      // password".
      new AlertDialog(ClientApp.getDisplay(), Strings.get("error"),
              line.substring(command.length() + 1));
    }
  }

  /** Plays and vibrates the sound slot of an event. */
  private static void play(final int slot) {
    SoundManager.playSound(slot);
    SoundManager.vibrate(slot);
  }

  /** The n-th field of a line split by single spaces. */
  private static String field(final String line, int n) {
    // field("TABLE 5 10 200", 2) moves start past two spaces to 8, finds the next space at 10 and
    // returns "10"; the last field runs to the end of the line.
    int start = 0;
    for (; n > 0; n--) {
      start = line.indexOf(' ', start) + 1;
    }
    int end = line.indexOf(' ', start);
    return end < 0 ? line.substring(start) : line.substring(start, end);
  }
}
