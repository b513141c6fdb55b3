/*
 * Handles OK on the nickname form built by MessageScreen.promptName. On a new thread it checks
 * that MessageScreen.nickField is filled and valid, uppercases it, and stores, saves and announces
 * it as ClientApp.nickname. It then refreshes the client and enters the mode that promptName
 * passed in.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class NickCommandListener implements CommandListener {

  private final MessageScreen owner;
  private final Command okCommand;
  private final int mode;

  public NickCommandListener(final MessageScreen owner, final Command okCommand, final int mode) {
    this.owner = owner;
    this.okCommand = okCommand;
    this.mode = mode;
  }

  public void commandAction(final Command c, final Displayable d) {
    if (c == okCommand) {
      new Thread() {

        public void run() {

          if (MessageScreen.nickField.size() == 0) {
            new AlertDialog(ClientApp.getDisplay(),
                    Strings.get("error"), Strings.get("badnick"));
            return;
          }

          // Validation runs on the text as typed, so the stored nickname is the uppercased form of
          // text that has already passed.
          if (!NameValidator.isValid(MessageScreen.nickField.getString())) {
            new AlertDialog(ClientApp.getDisplay(),
                    Strings.get("error"), Strings.get("badname"));
            return;
          }

          // если юзер вводит сам, надо ему поднять регистр :)
          MessageScreen.nickField.setString(MessageScreen.nickField.getString().toUpperCase());
          ClientApp.nickname = MessageScreen.nickField.getString();
          NicknameStore.save(ClientApp.nickname);
          Notifier.announce(ClientApp.nickname, 1);

          MessageScreen.client.refresh();
          MessageScreen.client.listener.enterClientMode(mode);
        }
      }.start();
    }
  }
}
