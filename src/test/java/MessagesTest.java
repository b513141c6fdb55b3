/*
 * Tests chat between the logged-in client, which appears to peers as ANN, and a second connection
 * acting as a peer. The first test adds a contact typed in lower case, sends from its
 * conversation, gets a reply, then sends again from the new-message form. The second test checks
 * that a message from an unknown sender shows an unread ticker that opening the conversation
 * clears, and that saving the sender as a contact lasts across a restart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Keys;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The test with the restart runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagesTest extends ClientTest {

  /**
   * Reads one line of a conversation log, whose entries are StringItems with the newest at index
   * 0.
   */
  static String line(Form log, int index) {
    return ((StringItem) log.get(index)).getText();
  }

  @Test
  public void sendAndReceive() throws Exception {
    logIn();
    Peer bob = new Peer("REG BOB secret");
    assertEquals("LOGGED", bob.read());
    choose("title", 1);
    press("messages", "new_contact");
    // The lookup by BOB on the next line finds the contact, so the name typed in lower case is
    // stored upper-cased.
    enter(Strings.get("new_contact") + ":", "bob");
    Keys.choose((List) await("messages"), MessageStore.indexOf("BOB"));
    press("BOB", "write");
    TextBox box = (TextBox) await(Strings.get("write_to") + " BOB");
    box.setString("hello");
    Keys.press(box, Strings.get("send"));
    assertEquals("MSG ANN hello", bob.read());
    Form log = (Form) await("BOB");
    assertEquals("ANN hello\n", line(log, 0));
    bob.send("MSG ANN hey");
    // The reply arrives asynchronously, so the test polls until it becomes the second entry and
    // takes index 0.
    until(() -> log.size() == 2 && line(log, 0).equals("BOB hey\n"));

    press("BOB", "back");
    press("messages", "new_msg");
    await("new_msg");
    MessageScreen.recipientField.setString("bob");
    MessageScreen.messageField.setString("hi");
    press("new_msg", "send");
    assertEquals("MSG ANN hi", bob.read());
  }

  @Test
  public void unreadTickerAndSavingAStranger() throws Exception {
    logIn();
    Peer carol = new Peer("REG CAROL secret");
    assertEquals("LOGGED", carol.read());
    carol.send("MSG ANN hi");
    String ticker = Strings.get("new_from") + " CAROL";
    // The ticker must appear on whatever screen is shown, before the messages list is opened.
    until(() -> shown().getTicker() != null && ticker.equals(shown().getTicker().getString()));
    choose("title", 1);
    assertEquals(ticker, await("messages").getTicker().getString());
    Keys.choose((List) shown(), MessageStore.indexOf("CAROL"));
    Displayable log = await("CAROL");
    assertNull(log.getTicker());
    assertEquals(0, MessageStore.getContact(MessageStore.current).status);
    press("CAROL", "save_contact");
    until(() -> MessageStore.getContact(MessageStore.current).status == 1 && shown() != log);
    // A saved contact no longer offers the command, and Keys.press throws IllegalStateException
    // when a label is missing.
    assertThrows(IllegalStateException.class, () -> press("CAROL", "save_contact"));

    restart();
    until(() -> MessageStore.indexOf("CAROL") >= 0);
    assertEquals(1, MessageStore.getContact(MessageStore.indexOf("CAROL")).status);
  }
}
