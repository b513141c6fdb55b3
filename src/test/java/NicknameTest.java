import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import javax.microedition.lcdui.Displayable;
import org.junit.Test;

public class NicknameTest extends ClientTest {

  /** This test starts at the first start's nickname form. */
  @Override
  public void toMenu() {
  }

  @Test
  public void nicknameIsCheckedKeptAndAnnounced() throws Exception {
    // An empty nickname gives badnick and "bob!" gives badname; "bob1" is accepted and stored
    // upper-case.
    press("enter_name", "ok");
    dismiss(Strings.get("badnick"));
    MessageScreen.nickField.setString("bob!");
    press("enter_name", "ok");
    dismiss(Strings.get("badname"));
    MessageScreen.nickField.setString("bob1");
    press("enter_name", "ok");
    Displayable menu = await("title");
    assertEquals("BOB1", NicknameStore.load());
    // The accepted nickname is also sent to the server.
    until(() -> serverLog().contains("< NICK BOB1 1"));

    // with a saved nickname the next start goes straight to the main menu
    restart();
    until(() -> shown() != null && shown() != menu
        && Strings.get("title").equals(shown().getTitle()));

    choose("title", 6);
    await("enter_name");
    assertEquals("BOB1", MessageScreen.nickField.getString());

    // with no server the nickname is still kept and the menu shows
    try (ServerSocket closed = new ServerSocket(0)) {
      // The port of a socket that was just closed, so the next connection fails.
      Settings.setPort("" + closed.getLocalPort());
    }
    MessageScreen.nickField.setString("ann");
    press("enter_name", "ok");
    await("title");
    assertEquals("ANN", NicknameStore.load());
  }
}
