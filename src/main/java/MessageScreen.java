/*
 * Builds the phone client's text-entry and messaging screens: server address, port, login,
 * password, table search, buy-in, a contact's chat log, new contacts and new messages. Each show
 * method sets the shared GameCanvas.mode before it displays a screen, and commandAction reads that
 * mode back to decide what OK, Back and Send do, so the mode and the visible screen must stay in
 * step. The client reference and every command are static and are set only by the (ClientApp,
 * String) constructor, so it has to run before the mode constructor or any show method. OK and
 * Send work runs on new threads, which store checked input in ClientApp, Settings, TableRegistry
 * or MessageStore and then ask the client listener to change screens.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Экран переписки и полей ввода: ник, логин, пароль, адрес сервера,
 * порт, параметры поиска стола и сумма buy-in.
 */
public class MessageScreen extends Form implements Navigable, CommandListener {

  /**
   * Static so that NickCommandListener and the mode constructor can reach the client; it is set
   * only by the first constructor.
   */
  public static ClientApp client;

  //views
  public static TextBox inputBox = new TextBox("", "", 255, TextField.ANY);
  /**
   * nickField is filled by promptName and read by NickCommandListener; recipientField and
   * messageField are rebuilt by each showNewMessage call.
   */
  public static TextField nickField,
          recipientField,
          messageField;
  /**
   * commandAction compares commands by identity, so screens must carry these exact instances,
   * which createCommands builds.
   */
  private static Command okCommand;
  private static Command backCommand;

  private static Command writeCommand,
          saveContactCommand,
          cleanLogCommand,
          sendCommand;
  /**
   * Screen mode that Back returns to when commandAction has no case for the current mode.
   */
  public static int previousMode;

  public static TextBox buyInBox;

  /**
   * Null until showLog first runs; addLogLine writes into whichever log form was built last.
   */
  public static Form logForm;

  /**
   * Only this constructor sets the static client and builds the commands, so an instance made this
   * way must exist before the mode constructor is used.
   */
  public MessageScreen(final ClientApp client, final String title) {
    //форма для отрисовки.
    super(title);
    MessageScreen.client = client;
    createCommands();
    setCommandListener(this);
  }

  /**
   * Opens an edit box or the buy-in box for the given mode on a fresh Form that is never shown
   * itself. pause() is called for every mode, but a mode with no case here shows nothing.
   */
  public MessageScreen(int mode, final String title) {
    //форма для отрисовки.
    super(title);

    client.listener.pause();
    // Modes below 41 are recorded so that moving between edit screens keeps the screen to return
    // to. For example, mode 18 is saved, but going from mode 44 into mode 45 keeps the earlier
    // saved value.
    if (GameCanvas.mode < 41) {
      previousMode = GameCanvas.mode;
    }

    switch (mode) {

      /** Редактирование полей */
      case 44:
      case 45:
      case 57:
      case 58:
      case 59:
      case 60:
      case 61:
      case 62:
      case 63:
        showEditBox(mode);
        break;

      /** Ввод суммы buy-in */
      case 42:
        // Set here because showBuyInForm does not set the mode itself, unlike showEditBox.
        GameCanvas.mode = mode;
        showBuyInForm();
        break;

    }
  }


  // <editor-fold defaultstate="collapsed" desc="Ник">
  //

  public void promptName(final int aMode, boolean delay) {

    // With delay set and a nickname already known, the prompt is skipped and the mode is entered
    // on a background thread.
    if (delay && !ClientApp.nickname.equals("")) {
      new Thread() {

        public void run() {
          client.listener.enterClientMode(aMode);
        }
      }.start();
      return;
    }

    Form nicknameForm = new Form(Strings.get("enter_name")); // Название формы
    nicknameForm.append(Strings.get("badname"));
    nickField = new TextField("", ClientApp.nickname, 8, TextField.URL);
    nicknameForm.append(nickField);

    // A local command that shadows the static okCommand, so this form's OK goes only to
    // NickCommandListener, which also receives aMode.
    Command okCommand = new Command(Strings.get("ok"), Command.OK, 1);
    nicknameForm.addCommand(okCommand);
    nicknameForm.setCommandListener(new NickCommandListener(this, okCommand, aMode));
    previousMode = GameCanvas.mode;
    ClientApp.show(nicknameForm);
  }
  // </editor-fold>


  public void commandAction(
          final Command c, final Displayable d) {

    // OK returns at once; the thread reads GameCanvas.mode when it runs, and every exception
    // inside it, including number-parse failures, ends in the catch below.
    if (c == okCommand) {

      new Thread() {

        public void run() {
          try {


            switch (GameCanvas.mode) {

              case 42: {
                // Empty input is ignored without an alert. "500" sets buyIn to 500 and enters mode
                // 18; "-5" is logged and rejected.
                String str = buyInBox.getString();
                if (str == null || str.length() <= 0) {
                  return;
                }

                long amount = Long.parseLong(str);
                if (amount < 0) {
                  System.err.println("Wrong buyIn = " + amount);
                  return;
                }

                TableRegistry.buyIn = amount;
                client.listener.enterClientMode(18);
                client.refresh();
                return;
              }


              case 44: {
                // An empty server address or port is ignored silently, whereas the login and
                // password cases show an alert.
                if (inputBox.size() == 0) {
                  return;
                }

                Settings.setServerAddress(inputBox.getString());
                client.listener.showServerSettings(false);
                client.refresh();
                return;
              }

              case 45: {
                if (inputBox.size() == 0) {
                  return;
                }

                Settings.setPort(inputBox.getString());
                client.listener.showServerSettings(false);
                client.refresh();
                return;
              }

              case 48: {
                showLog(MessageStore.current);
                return;
              }

              // Adds a contact: the name is uppercased before it is validated, so "bob" is checked
              // and stored as "BOB", added with status 1 and made the current contact.
              case 49: {
                if (inputBox.size() == 0) {
                  new AlertDialog(ClientApp.getDisplay(),
                          Strings.get("error"), Strings.get("badnick"));
                  return;
                }
                // если юзер вводит сам, надо ему поднять регистр :)
                inputBox.setString(inputBox.getString().toUpperCase());
                if (!NameValidator.isValid(inputBox.getString())) {
                  new AlertDialog(ClientApp.getDisplay(),
                          Strings.get("error"), Strings.get("badname"));
                  return;
                }

                MessageStore.addContact(inputBox.getString(), (byte) 1);
                MessageStore.current =
                        MessageStore.indexOf(inputBox.getString());
                client.switchMode(49, ClientApp.loggedIn);
                client.refresh();
                return;
              }

              case 57: {
                if (inputBox.size() == 0) {
                  new AlertDialog(ClientApp.getDisplay(),
                          Strings.get("error"), Strings.get("badlogin"));
                  return;
                }
                // если юзер вводит сам, надо ему поднять регистр :)
                inputBox.setString(inputBox.getString().toUpperCase());
                if (!NameValidator.isValid(inputBox.getString())) {
                  new AlertDialog(ClientApp.getDisplay(),
                          Strings.get("error"), Strings.get("badname"));
                  return;
                }

                // The login is stored only after it is uppercased and validated, and the login
                // form is shown again so it shows the new value.
                ClientApp.login = inputBox.getString();
                client.listener.showLoginForm(false);
                client.refresh();
                return;
              }

              case 58: {
                if (inputBox.size() == 0) {
                  new AlertDialog(ClientApp.getDisplay(),
                          Strings.get("error"), Strings.get("badpswd"));
                  return;
                }

                ClientApp.password = inputBox.getString();
                client.listener.showLoginForm(false);
                client.refresh();
                return;
              }

              case 59: {
                if (inputBox.size() == 0) {
                  new AlertDialog(ClientApp.getDisplay(),
                          Strings.get("error"), Strings.get("badlogin"));
                  return;
                }
                // если юзер вводит сам, надо ему поднять регистр :)
                inputBox.setString(inputBox.getString().toUpperCase());
                if (!NameValidator.isValid(inputBox.getString())) {
                  new AlertDialog(ClientApp.getDisplay(),
                          Strings.get("error"), Strings.get("badname"));
                  return;
                }

                ClientApp.login = inputBox.getString();
                client.listener.showRegistration();
                client.refresh();

                return;
              }

              // The registration password goes through the same name check but is not uppercased;
              // a password judged weak against the login is never stored, and message 127 is shown
              // instead.
              case 60: {
                String str = inputBox.getString();
                if (inputBox.size() == 0 || !NameValidator.isValid(str)) {
                  new AlertDialog(ClientApp.getDisplay(),
                          Strings.get("error"), Strings.get("badpswd"));
                  return;
                }

                if (NameValidator.isWeakPassword(str, ClientApp.login)) {
                  client.listener.showMessage(Strings.get("unsafepswd"), 127);
                  client.refresh();
                } else {
                  ClientApp.password = str;
                  client.listener.showRegistration();
                  client.refresh();
                }
                return;
              }


              // Table-search inputs are parsed and applied by applyEditBox.
              case 61:
              case 62:
              case 63: {
                applyEditBox();
                return;
              }

              default:
                System.out.println("MessageScreen.commandAction(ok)."
                        + GameCanvas.mode);
                return;
            }
          } catch (Exception ex) {
            ex.printStackTrace();
            AlertDialog.log("Form.Ok.exc: ".concat(ex.toString()));
          }
        }
      }.start(); // thread
      return;
    }


    // Back runs directly on the calling thread; modes with no case fall through to
    // changeMode(previousMode).
    if (c == backCommand) {

      switch (GameCanvas.mode) {

        // Leaving buy-in enters mode 18 without a refresh call.
        case 42:
          client.listener.enterClientMode(18);
          return;

        case 44:
        case 45:
          client.listener.showServerSettings(false);
          client.refresh();
          return;

        case 47:
          client.switchMode(49, ClientApp.loggedIn);
          client.refresh();
          return;

        // Back from composing returns to the contact's log if one exists, otherwise to mode 49.
        case 48:

          if (MessageStore.hasLog(MessageStore.current)) {
            showLog(MessageStore.current);
            return;
          }

          client.switchMode(49, ClientApp.loggedIn);
          client.refresh();
          return;

        case 49:
        case 50:
          client.switchMode(49, ClientApp.loggedIn);
          client.refresh();
          return;

        case 57:
        case 58:
          client.listener.showLoginForm(false);
          client.refresh();
          return;

        case 59:
        case 60:
          client.listener.showRegistration();
          client.refresh();
          return;

        case 61:
        case 62:
        case 63:
          client.listener.showTableSearch(false);
          client.refresh();
          return;

        default:
      } // switch mode

      client.listener.changeMode(previousMode);
      client.refresh();
      return;

    }

    //
    if (c == writeCommand) {

      openWriteMessage(MessageStore.currentName());

      return;
    }

    // Redraws the log after saving, and that redraw decides again whether the save command is
    // shown.
    if (c == saveContactCommand) {
      MessageStore.saveContact();
      showLog(MessageStore.current);

      return;
    }

    // Mode 48 comes from openWriteMessage's single text box and mode 50 from showNewMessage's
    // two-field form.
    if (c == sendCommand) {

      try {

        switch (GameCanvas.mode) {

          case 48: {
            if (inputBox.size() == 0) {

              new Thread() {

                public void run() {
                  new AlertDialog(ClientApp.getDisplay(),
                          Strings.get("error"), Strings.get("badmsg"));
                }
              }.start();
              return;
            } else {
              // The text is parked in MessageStore.pendingMessage and is not sent from here.
              MessageStore.pendingMessage = inputBox.getString();
              AlertDialog.log("cmdAct(): MSG_WRITE");
              client.switchMode(57, ClientApp.loggedIn);
              return;
            }
          }

          // Checks run in order: recipient present, uppercased, valid, not the user's own login.
          // The recipient is then added and selected before the message is checked, so an empty
          // message still leaves the recipient saved as a contact.
          case 50:
            new Thread() {

              public void run() {
                try {

                  if (recipientField.size() == 0) {
                    new AlertDialog(ClientApp.getDisplay(),
                            Strings.get("error"), Strings.get("badlogin"));
                    return;
                  }
                  // если юзер вводит сам, надо ему поднять регистр :)
                  recipientField.setString(recipientField.getString().toUpperCase());
                  if (!NameValidator.isValid(recipientField.getString())) {
                    new AlertDialog(ClientApp.getDisplay(),
                            Strings.get("error"), Strings.get("badname"));
                    return;
                  }

                  if (recipientField.getString().equals(ClientApp.login)) {
                    new AlertDialog(ClientApp.getDisplay(),
                            Strings.get("error"), "Do not write to yourself!");
                    return;
                  }

                  MessageStore.addContact(recipientField.getString(), (byte) 1);
                  MessageStore.current =
                          MessageStore.indexOf(recipientField.getString());


                  if (messageField.size() == 0) {
                    new AlertDialog(ClientApp.getDisplay(), Strings.get("error"), Strings.get("badmsg"));
                    return;
                  }

                  MessageStore.pendingMessage = messageField.getString();
                  client.switchMode(57, ClientApp.loggedIn);
                  return;

                } catch (Exception e) {
                  AlertDialog.log("Form.Send.exc: ".concat(e.toString()));
                  System.err.println("Form.Send.exc: ".concat(e.toString()));
                  e.printStackTrace();

                  // Any failure while sending drops the client into mode 26.
                  client.listener.changeMode(26);
                  client.refresh();
                }
              }
            }.start();
            return;
        } // switch

      } catch (Exception ex) {
        AlertDialog.log("Form.AllSend.exc: ".concat(ex.toString()));
        System.out.println("Form.AllSend.exc: ".concat(ex.toString()));
        ex.printStackTrace();

        client.listener.changeMode(26);
        client.refresh();
      }

      return;
    }

    if (c == cleanLogCommand) {

      MessageStore.clearLog(MessageStore.current);
      showLog(MessageStore.current);

      return;
    }
  }

  // забора данных из inputBox в нужное поле.
  public void applyEditBox() {
    // Turns the text in inputBox into Settings.tableRequest for modes 61 to 63 and then switches
    // to mode 120. Each mode returns early on input it does not accept.
    String number = null;
    switch (GameCanvas.mode) {
      case 61:
        number = inputBox.getString();
        // Empty opponent input does nothing; the name is validated as typed and uppercased only
        // for the request.
        if (number != null && number.length() > 0) {
          if (!NameValidator.isValid(number)) {
            new AlertDialog(ClientApp.getDisplay(),
                    Strings.get("error"), Strings.get("badname"));
            return;
          }
          Settings.tableRequest = TableRegistry.byOpponent(number.toUpperCase());
          client.switchMode(120, ClientApp.loggedIn);

        }
        break;

      case 62:
        number = inputBox.getString();
        if (number.length() > 0) {
          // A non-numeric value throws to commandAction's catch; a negative id is logged and no
          // request is made.
          int tableId = Integer.parseInt(number);
          if (tableId >= 0) {
            Settings.tableRequest = TableRegistry.byId(tableId);
            client.switchMode(120, ClientApp.loggedIn);
          } else {
            System.err.println("Wrong tableID = " + tableId);
          }
        }
        break;

      case 63:
        number = inputBox.getString();
        if (number.length() > 0) {
          // The bet is parsed as a long with no sign check; empty input is only logged.
          Settings.tableRequest = TableRegistry.byBet(Long.parseLong(number));
          client.switchMode(120, ClientApp.loggedIn);
        } else {
          System.err.println("Wrong bet = " + number);
        }
        break;
    }
  }

  // показывает переписку с контактом, последние сообщения сверху
  public void showLog(int contactInd) {

    try {
      // The contact is looked up first, so a bad index throws before any state changes and ends in
      // the alert below.
      String who = MessageStore.getContact(contactInd).name;
      MessageStore.current = contactInd;
      Vector chatLog = MessageStore.getLog(contactInd);
      // контакт больше не числится среди непрочитанных
      MessageStore.unread.removeElement(
              new Integer(contactInd));
      if (MessageStore.unread.isEmpty()) {
        ClientApp.clearUnread();
      }

      GameCanvas.mode = 47;
      // The log form is rebuilt on every call, so its text and commands always match the current
      // store.
      logForm = new Form(who);

      // Walks the log from last to first, so a log [a, b, c] appears as c, b, a with the newest
      // line on top; outgoing lines are prefixed with the user's own login.
      for (int i = chatLog.size() - 1; i >= 0; i--) {

        StoredMessage message = (StoredMessage) chatLog.elementAt(i);
        if (message.outgoing) {
          logForm.append(ClientApp.login
                  + " "
                  + message.text + "\n");
        } else {
          logForm.append(who
                  + " "
                  + message.text + "\n");
        }
      }

      logForm.addCommand(backCommand);
      logForm.addCommand(cleanLogCommand);
      logForm.addCommand(writeCommand);

      // Contacts with status 0 get the save command; contacts added from this screen use status 1.
      if (MessageStore.getContact(contactInd).status == 0) {
        // должна быть возможность сохранить
        logForm.addCommand(saveContactCommand);
      }

      logForm.setCommandListener(this);

      ClientApp.show(logForm);
    } catch (Exception e) {
      new AlertDialog(ClientApp.getDisplay(),
              "showLog.EXCEPTION", e.toString());
      e.printStackTrace();
    }
  }

  /**
   * Selects the contact by name and opens a fresh 255-character box in mode 48. removeCommands
   * runs before inputBox is replaced, so it strips commands from the old box.
   */
  public void openWriteMessage(String who) {

    MessageStore.current = MessageStore.indexOf(who);


    GameCanvas.mode = 48;
    removeCommands();
    inputBox = new TextBox(Strings.get("write_to") + " " + who, "", 255, TextField.ANY);
    inputBox.addCommand(sendCommand);
    inputBox.addCommand(cleanLogCommand);
    inputBox.addCommand(backCommand);
    inputBox.setCommandListener(this);

    ClientApp.show(inputBox);

    return;
  }

  /**
   * Reuses this Form itself: its items and commands are cleared and two fields are added. The
   * recipient field is limited to 8 characters with the same constraint as the login box.
   */
  public void showNewMessage() {

    GameCanvas.mode = 50;
    deleteAll();
    removeCommands();

    this.setTitle(Strings.get("new_msg"));
    recipientField =
            new TextField((Strings.get("name") + ":"), null, 8, TextField.URL);
    messageField =
            new TextField(Strings.get("message") + ":", null, 255, TextField.ANY);

    append(recipientField);
    append(messageField);

    addCommand(sendCommand);
    addCommand(backCommand);

    setCommandListener(this);
    ClientApp.show(this);
  }

  public void showNewContact() {
    //
    GameCanvas.mode = 49;
    // всё, что было - уничтожаем
    deleteAll();
    removeCommands();
    setTitle(Strings.get("new_contact"));
    // The contact name is limited to 8 characters, the same as a login.
    inputBox = new TextBox(Strings.get("new_contact") + ":", "", 8, TextField.URL);

    inputBox.addCommand(okCommand);
    inputBox.addCommand(backCommand);

    inputBox.setCommandListener(this);

    ClientApp.show(inputBox);
  }

  /**
   * Replaces inputBox with a box sized for the field: address 64, port 5 digits, login 8, password
   * 10, opponent 8, table number and bet 20 digits.
   */
  public void showEditBox(int mode) {
    // Выбор режима редактирования
    GameCanvas.mode = mode;
    switch (mode) {
      case 44:
        inputBox = new TextBox(Strings.get("serverA"), Settings.serverAddress,
                64, TextField.URL);
        break;

      case 45:
        inputBox = new TextBox(Strings.get("port"), Settings.port, 5, TextField.NUMERIC);
        break;

      case 57:
      case 59:
        inputBox = new TextBox(Strings.get("login"), ClientApp.login, 8, TextField.URL);
        break;

      case 58:
      case 60:
        inputBox = new TextBox(Strings.get("pswd"), ClientApp.password, 10, TextField.URL);
        break;

      case 61:
        inputBox = new TextBox(Strings.get("opp_desc"), "", 8, TextField.URL);
        break;

      case 62:
        inputBox = new TextBox(Strings.get("number"), "", 20, TextField.NUMERIC);
        break;

      case 63:
        inputBox = new TextBox(Strings.get("bet"), "", 20, TextField.NUMERIC);
        break;

      default:
        System.out.println("MessageScreen.showEditBox(): Wrong mode!\nmode = "
                + mode);
        // An unknown mode still gets a one-character box so that the command calls below have a
        // box to act on; OK on it reaches commandAction's default case.
        inputBox = new TextBox("", "", 1, TextField.ANY);
    }

    removeCommands();


    inputBox.addCommand(okCommand);
    inputBox.addCommand(backCommand);


    inputBox.setCommandListener(this);

    ClientApp.show(inputBox);

    return;
  }

  /**
   * Clears every shared command from this form and from the current inputBox, but not from logForm
   * or buyInBox.
   */
  private void removeCommands() {

    //forms
    removeCommand(backCommand);
    removeCommand(okCommand);
    removeCommand(writeCommand);
    removeCommand(saveContactCommand);
    removeCommand(cleanLogCommand);
    removeCommand(sendCommand);
    //text box
    inputBox.removeCommand(backCommand);
    inputBox.removeCommand(okCommand);
    inputBox.removeCommand(writeCommand);
    inputBox.removeCommand(saveContactCommand);
    inputBox.removeCommand(cleanLogCommand);
    inputBox.removeCommand(sendCommand);
  }

  public void addLogLine(
          String who, String line) {

    // Inserts at position 0 to match showLog's newest-first order; logForm must already be built
    // by showLog.
    logForm.insert(0, new StringItem(null, who + " " + line + "\n"));
  }

  /**
   * Labels are read from Strings when this runs, and the commands are static, so every screen
   * shares these instances.
   */
  public void createCommands() {
    okCommand = new Command(Strings.get("ok"), Command.OK, 2);
    backCommand = new Command(Strings.get("back"), Command.BACK, 2);

    writeCommand = new Command(Strings.get("write"), Command.OK, 1);
    saveContactCommand = new Command(Strings.get("save_contact"), Command.SCREEN, 2);
    cleanLogCommand = new Command(Strings.get("clean_log"), Command.SCREEN, 2);
    sendCommand = new Command(Strings.get("send"), Command.OK, 1);
  }

  private void showBuyInForm() {

    try {

      // The box allows only as many digits as maxBuyIn has; for a maxBuyIn of 10000 that is 5
      // digits. commandAction then checks only that the amount is not negative.
      buyInBox = new TextBox(Strings.get("buyin") + ": ", "",
              String.valueOf(TableRegistry.maxBuyIn).length(),
              TextField.NUMERIC);

      removeCommands();

      buyInBox.addCommand(okCommand);
      buyInBox.addCommand(backCommand);

      buyInBox.setCommandListener(this);

      ClientApp.show(buyInBox);

    } catch (Exception e) {
      AlertDialog.log("showBuyInForm failed - " + e.toString());
      e.printStackTrace();
    }

    return;
  }
}
