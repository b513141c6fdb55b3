package javax.microedition.lcdui;

/** Presses soft keys as a user does: getCommands and getCommandListener are package-private. */
public class Keys {

  public static void press(Displayable d, String label) {
    for (Object c : d.getCommands()) {
      if (((Command) c).getLabel().equals(label)) {
        // This fires the listener with the command as if its soft key were pressed.
        d.getCommandListener().commandAction((Command) c, d);
        return;
      }
    }
    // This throws when no command has the label, which tests use to show a command is gone.
    throw new IllegalStateException("no " + label + " on " + d.getTitle());
  }

  public static void choose(List list, int index) {
    // The entry is selected first so the listener sees it when SELECT_COMMAND fires.
    list.setSelectedIndex(index, true);
    list.getCommandListener().commandAction(List.SELECT_COMMAND, list);
  }
}
