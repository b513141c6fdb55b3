import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The login test runs first, while the client is logged out. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest extends ClientTest {

  /** Enters a weak password and leaves the message with OK. */
  static void weak(String password) throws Exception {
    choose("register", 1);
    enter("pswd", password);
    Form message = (Form) await("message");
    // A weak password gets this message instead of being stored, and OK returns to the
    // registration list.
    assertEquals(Strings.get("unsafepswd"), ((StringItem) message.get(0)).getText());
    press("message", "ok");
  }

  @Test
  public void registration() throws Exception {
    choose("title", 3);
    choose("register", 0);
    enter("login", "");
    dismiss(Strings.get("badlogin"));
    enter("login", "ann-1");
    dismiss(Strings.get("badname"));
    enter("login", "ann1");
    // "ann1" was typed, but the list is expected to show the login as ANN1.
    assertEquals(Strings.get("login") + ": ANN1", ((List) await("register")).getString(0));
    String before = ClientApp.password;
    weak("ab");
    weak("ann1");
    // Neither weak password replaced the stored one.
    assertEquals(before, ClientApp.password);
    choose("register", 1);
    enter("pswd", "secret1");
    choose("register", 1);
    // Leaving the password box with back keeps "secret1", which shows as seven stars.
    press("pswd", "back");
    assertEquals(Strings.get("pswd") + ": *******", ((List) await("register")).getString(1));
    choose("register", 2);
    await("title");
    assertTrue(ClientApp.loggedIn);

    choose("title", 3);
    choose("register", 2);
    // Registering the same login again is refused by the server and shown as an error alert.
    dismiss("The login ANN1 is taken");
  }

  @Test
  public void loginGoesOnWithTheJobThatAskedForIt() throws Exception {
    // The peer registers BOB on its own connection, so the client can log in as bob.
    assertEquals("LOGGED", new Peer("REG BOB secret").read());
    choose("title", 1);
    choose("log_in", 0);
    enter("login", "bob");
    choose("log_in", 1);
    enter("pswd", "wrong");
    choose("log_in", 2);
    dismiss("Wrong login or password");
    assertFalse(ClientApp.loggedIn);
    choose("log_in", 1);
    enter("pswd", "secret");
    choose("log_in", 2);
    await("messages");
    assertTrue(ClientApp.loggedIn);
  }

  @Test
  public void nameRules() {
    assertTrue(NameValidator.isValid("bob1") && NameValidator.isValid("ANN"));
    assertFalse(NameValidator.isValid(""));
    // The second name has a character outside a-z, A-Z and 0-9, so it is rejected.
    assertFalse(NameValidator.isValid("b-b") || NameValidator.isValid("bоb"));
    assertTrue(NameValidator.isWeakPassword("abc", "ANN1"));
    // A password that equals the login, ignoring case, is weak whatever its length.
    assertTrue(NameValidator.isWeakPassword("Ann1", "ANN1"));
    assertFalse(NameValidator.isWeakPassword("secret1", "ANN1"));
  }
}
