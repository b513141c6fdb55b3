/*
 * Tests finding and joining tables. The first test searches by bet, expects a 5-character buy-in
 * box and a 10000 maximum for bet 100, sits with 500, and expects the server to send SEAT. The
 * second test covers an unknown table number, an empty buy-in followed by back, and a buy-in one
 * over the maximum for bet 7.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import org.junit.Test;

public class TableTest extends ClientTest {

  /** Searches by bet from the search list and waits for the buy-in box. */
  static TextBox searchByBet(String bet) throws Exception {
    choose("play", 2);
    enter("bet", bet);
    return (TextBox) await(Strings.get("buyin") + ": ");
  }

  static void assertTable(long number, long bet, long buyIn) throws Exception {
    List table = (List) await("table");
    assertEquals(Strings.get("table") + ": " + number, table.getString(0));
    assertEquals(Strings.get("bet") + ": " + bet, table.getString(1));
    assertEquals(Strings.get("buyin") + ": " + buyIn, table.getString(2));
  }

  @Test
  public void searchByBetBuyInAndSit() throws Exception {
    logIn();
    choose("title", 0);
    // For bet 100, the registry's maximum is 10000, which is 100 times the bet.
    assertEquals(5, searchByBet("100").getMaxSize());
    assertEquals(10000, TableRegistry.maxBuyIn);
    enter(Strings.get("buyin") + ": ", "500");
    assertTable(TableRegistry.number, 100, 500);
    // Lines starting with > in the server log are those the server sent.
    until(() -> serverLog().contains("> SEAT " + TableRegistry.number + " 500"));
  }

  @Test
  public void unknownTableEmptyAndTooHighBuyInAndBack() throws Exception {
    logIn();
    choose("title", 0);
    choose("play", 1);
    enter("number", "99");
    dismiss("No such table");
    press("number", "back");

    searchByBet("7");
    // The table and buy-in are saved before the empty entry, so the table screen can be checked
    // afterwards for unchanged values.
    long table = TableRegistry.number;
    long buyIn = TableRegistry.buyIn;
    enter(Strings.get("buyin") + ": ", "");
    Thread.sleep(300);
    press(Strings.get("buyin") + ": ", "back");
    assertTable(table, 7, buyIn);

    press("table", "back");
    choose("title", 0);
    choose("play", 1);
    enter("number", "" + table);
    // By the same ratio as 100 to 10000, bet 7 allows at most 700, so 701 is just over the limit.
    enter(Strings.get("buyin") + ": ", "701");
    dismiss("The buy-in is above the maximum");
    assertEquals(42, GameCanvas.mode);
  }
}
