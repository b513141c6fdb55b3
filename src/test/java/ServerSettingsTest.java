/*
 * Checks the server settings list: each entry shows its current value, an empty port entry leaves
 * the port unchanged, and login uses whatever host and port are set, with a refused connection for
 * a closed port and the server's own error once the test's port is back.
 */
import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import javax.microedition.lcdui.List;
import org.junit.Test;

public class ServerSettingsTest extends ClientTest {

  static String entry(int index) throws Exception {
    return ((List) await("server")).getString(index);
  }

  @Test
  public void settingsAreShownChangedAndUsed() throws Exception {
    choose("title", 4);
    assertEquals(Strings.get("serverA") + ": localhost", entry(0));
    choose("server", 1);
    // After an empty entry and a short wait, going back must still show the test's original port.
    enter("port", "");
    Thread.sleep(300);
    press("port", "back");
    assertEquals(Strings.get("port") + ": " + port, entry(1));

    int closed;
    // Port 0 binds a free port, which is closed when the try ends, so any connection to it is
    // refused.
    try (ServerSocket s = new ServerSocket(0)) {
      closed = s.getLocalPort();
    }
    choose("server", 1);
    enter("port", "" + closed);
    choose("server", 0);
    enter("serverA", "127.0.0.1");
    assertEquals(Strings.get("serverA") + ": 127.0.0.1", entry(0));
    assertEquals(Strings.get("port") + ": " + closed, entry(1));
    press("server", "back");
    choose("title", 2);
    choose("log_in", 2);
    dismiss("java.net.ConnectException: Connection refused");

    press("log_in", "back");
    choose("title", 4);
    choose("server", 1);
    enter("port", "" + port);
    press("server", "back");
    choose("title", 2);
    choose("log_in", 2);
    // The right port reaches the server, which rejects the login with this error text.
    dismiss("Wrong login or password");
  }
}
