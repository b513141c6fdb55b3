/*
 * Drives the sound settings list and checks the stored preferences and the sound modes, then
 * checks that an incoming message plays the first sound player only when its sound entry is on.
 * Each change waits for the entry's new text, because the list is redrawn after the choice.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import javax.microedition.lcdui.List;
import javax.microedition.media.PlayerListener;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The settings test runs first and ends with all sounds off. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundTest extends ClientTest {

  /** Chooses the entry of the sound settings and waits for its new text. */
  static void change(int index, String text) throws Exception {
    choose("sound", index);
    until(() -> ((List) shown()).getString(index).equals(text));
  }

  @Test
  public void changingSettingsKeepsTheModes() throws Exception {
    choose("title", 5);
    await("sound");
    for (int v = 1; v <= 4; v++) {
      // v % 4 yields 1, 2, 3 and then 0, so the fourth choice wraps the volume back to zero.
      change(0, Strings.get("volume") + ": " + v % 4);
      assertEquals(v % 4, Preferences.get(2));
    }
    // keys[i - 1] is the preference index that entry i writes; for example, entry 1 stores 4 under
    // key 8, and entry 6 under key 1.
    int[] keys = {8, 9, 7, 10, 11, 1};
    for (int i = 1; i < 7; i++) {
      change(i, Strings.get("sound" + i) + ": " + Strings.get("on"));
      assertEquals(4, Preferences.get(keys[i - 1]));
    }
    change(3, Strings.get("sound3") + ": " + Strings.get("off"));
    assertEquals(0, Preferences.get(7));
    // Entry 7 turns every sound off; the test waits on entry 1's text and then checks that all
    // four slots are in mode 0.
    choose("sound", 7);
    until(() -> ((List) shown()).getString(1).endsWith(Strings.get("off")));
    for (int slot = 0; slot < 4; slot++) {
      assertEquals(0, SoundManager.getSoundMode(slot));
    }
  }

  @Test
  public void receivedMessagePlaysOnlyWhenItsSoundIsOn() throws Exception {
    logIn();
    Vector events = new Vector();
    SoundData.getPlayer(0).addPlayerListener((player, event, data) -> events.add(event));
    Peer bob = new Peer("REG BOB secret");
    assertEquals("LOGGED", bob.read());
    bob.send("MSG ANN one");
    until(() -> MessageStore.indexOf("BOB") >= 0);
    // With the sound off there is no event to wait for, so the only check is that none arrived
    // within a second.
    Thread.sleep(1000);
    assertTrue(events.isEmpty());

    choose("title", 5);
    // Turning entry 1 on must make the next message play through to END_OF_MEDIA.
    change(1, Strings.get("sound1") + ": " + Strings.get("on"));
    bob.send("MSG ANN two");
    until(() -> events.contains(PlayerListener.END_OF_MEDIA));
  }
}
