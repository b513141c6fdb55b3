import java.util.Vector;

/**
 * A contact: the name, the status (0 not saved, 1 saved) and the conversation, a Vector of
 * StoredMessage, oldest first.
 */
public class Contact {

  public String name;
  /**
   * MessageStore.save writes only contacts with status 1; status 0 lives in memory only.
   */
  public byte status;
  public Vector log = new Vector();

  public Contact(final String name, final byte status) {
    this.name = name;
    this.status = status;
  }
}
