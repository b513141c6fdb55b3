/**
 * One line of a conversation.
 */
public class StoredMessage {

  /**
   * This is true for lines this client sent and false for received ones.
   */
  public boolean outgoing;
  public String text;

  public StoredMessage(final boolean outgoing, final String text) {
    this.outgoing = outgoing;
    this.text = text;
  }
}
