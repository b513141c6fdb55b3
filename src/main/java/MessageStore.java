import java.util.Vector;

/**
 * The contacts and their conversations. Saved contacts (status 1) are kept in the record store
 * "contacts"; the conversations live in memory.
 */
public class MessageStore {

  /** The index of the contact whose conversation is open or written to. */
  public static int current;
  /** The text that switchMode(57) sends. */
  public static String pendingMessage;
  /** The indexes (Integer) of the contacts with messages not yet read. */
  public static Vector unread = new Vector();
  public static Vector contacts = new Vector();

  /** Loads the saved contacts. */
  public static void load() {
    // This is a fresh list, so current and unread indexes from before refer to the new order.
    contacts = new Vector();
    byte[] saved = Preferences.read("contacts");
    // Each name ends with a space, as save writes them. For example, "ann bob " loads ann and bob,
    // and text after the last space is dropped.
    String names = saved == null ? "" : new String(saved);
    for (int start = 0, end; (end = names.indexOf(' ', start)) >= 0; start = end + 1) {
      contacts.addElement(new Contact(names.substring(start, end), (byte) 1));
    }
  }

  /** Adds the contact when no contact has that name. */
  public static void addContact(final String name, final byte status) {
    // Names are unique. An existing name keeps its contact and status; adding it with status 1
    // neither changes nor saves it.
    if (indexOf(name) < 0) {
      contacts.addElement(new Contact(name, status));
      if (status == 1) {
        save();
      }
    }
  }

  /** Adds a message to the conversation with name, and a contact with status 0 if needed. */
  public static int addMessage(final String name, final String text, final boolean outgoing) {
    addContact(name, (byte) 0);
    // The index is looked up after adding, since a new contact goes last.
    int i = indexOf(name);
    getLog(i).addElement(new StoredMessage(outgoing, text));
    return i;
  }

  public static int indexOf(final String name) {
    for (int i = 0; i < contacts.size(); i++) {
      if (getContact(i).name.equals(name)) {
        return i;
      }
    }
    return -1;
  }

  public static boolean hasLog(final int i) {
    // The range check makes a stale index give false instead of throwing.
    return i >= 0 && i < contacts.size() && !getLog(i).isEmpty();
  }

  public static String currentName() {
    return getContact(current).name;
  }

  public static void saveContact() {
    // The open contact is marked saved, and the whole name list is rewritten.
    getContact(current).status = 1;
    save();
  }

  public static void clearLog(final int i) {
    getLog(i).removeAllElements();
  }

  public static Contact getContact(final int i) {
    return (Contact) contacts.elementAt(i);
  }

  public static Vector getLog(final int i) {
    return getContact(i).log;
  }

  private static void save() {
    // load splits on spaces, so each saved name gets one after it. For example, ann and bob give
    // "ann bob ".
    StringBuffer names = new StringBuffer();
    for (int i = 0; i < contacts.size(); i++) {
      if (getContact(i).status == 1) {
        names.append(getContact(i).name).append(' ');
      }
    }
    Preferences.write("contacts", names.toString().getBytes());
  }
}
