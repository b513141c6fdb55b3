import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Keys;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the server stand-in on a free port and the MIDlet in MicroEmulator (one JVM a test class),
 * and uses the screens as a user does.
 */
public abstract class ClientTest {

  static int port;
  static Process server;
  static File serverLog;

  @BeforeClass
  public static void start() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    serverLog = new File("target/server-" + port + ".log");
    // java runs the server source file directly, and its output goes to the log that start polls.
    server = new ProcessBuilder("java", "stubs/GameServer.java", "" + port)
        .redirectErrorStream(true).redirectOutput(serverLog).start();
    // This waits until the server writes "listening", before the client can connect.
    until(() -> serverLog().contains("listening"));
    // The port is set before the MIDlet starts, so the first send uses it.
    Settings.setPort("" + port);
    // The in-memory record store carries no saved data from one JVM to the next.
    Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "ClientApp"});
  }

  @AfterClass
  public static void stop() {
    server.destroy();
  }

  /** Each test starts at the main menu with the nickname ANN. */
  @Before
  public void toMenu() throws Exception {
    until(() -> shown() != null);
    // The first test of a class meets the nickname prompt; later ones start wherever the last test
    // left off.
    if (Strings.get("enter_name").equals(shown().getTitle())) {
      MessageScreen.nickField.setString("ann");
      Keys.press(shown(), "OK");
    } else {
      MessageScreen.client.listener.changeMode(26);
    }
    await("title");
  }

  /**
   * The MIDlet starts again in the same emulator and JVM.
   */
  static void restart() {
    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
  }

  static String serverLog() {
    try {
      return new String(Files.readAllBytes(serverLog.toPath()), "UTF-8");
    } catch (IOException e) {
      // A missing log reads as empty, so until keeps waiting.
      return "";
    }
  }

  static Displayable shown() {
    return ClientApp.getDisplay().getCurrent();
  }

  static void until(BooleanSupplier done) throws InterruptedException {
    // This polls every 20 ms for up to 15 s, then fails naming the shown screen and the mode.
    for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
      if (System.currentTimeMillis() > end) {
        Displayable d = shown();
        fail("timed out at " + (d == null ? null : d.getTitle()) + ", mode " + GameCanvas.mode);
      }
    }
  }

  /** Waits for the screen titled with the text of the key, and returns it. */
  static Displayable await(String key) throws InterruptedException {
    // Screens are found by title, so a key missing from strings.txt matches as the key itself.
    until(() -> shown() != null && Strings.get(key).equals(shown().getTitle()));
    return shown();
  }

  static void choose(String key, int index) throws InterruptedException {
    Keys.choose((List) await(key), index);
  }

  static void press(String key, String labelKey) throws InterruptedException {
    Keys.press(await(key), Strings.get(labelKey));
  }

  /** Types into the box titled with the key's text and presses OK. */
  static void enter(String key, String text) throws InterruptedException {
    TextBox box = (TextBox) await(key);
    box.setString(text);
    Keys.press(box, "OK");
  }

  /** Waits for the alert with the text and dismisses it. */
  static void dismiss(String text) throws InterruptedException {
    Alert alert = (Alert) await("error");
    // Every alert is titled with the error text, so the message tells them apart.
    assertEquals(text, alert.getString());
    Keys.press(alert, "OK");
  }

  /** Registers the login with the password through the registration list. */
  static void register(String login, String password) throws InterruptedException {
    choose("title", 3);
    choose("register", 0);
    enter("login", login);
    choose("register", 1);
    enter("pswd", password);
    choose("register", 2);
    await("title");
    until(() -> ClientApp.loggedIn);
  }

  static void logIn() throws InterruptedException {
    // Registration happens once per JVM, since a second REG for the same login is refused.
    if (!ClientApp.loggedIn) {
      register("ann", "secret1");
    }
  }

  /** A second player: its own connection to the server stand-in. */
  static class Peer {

    final Socket socket;
    final BufferedReader in;
    final PrintWriter out;

    Peer(String first) throws IOException {
      socket = new Socket("localhost", port);
      // Reads fail after 15 s instead of hanging the test.
      socket.setSoTimeout(15000);
      in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
      out = new PrintWriter(socket.getOutputStream(), true);
      send(first);
    }

    void send(String line) {
      // print with \n instead of println gives the same line end on every platform.
      out.print(line + "\n");
      out.flush();
    }

    String read() throws IOException {
      return in.readLine();
    }
  }
}
