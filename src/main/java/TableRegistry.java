/**
 * The table that the last search found and the player's buy-in at it, and the request lines of
 * the three ways to search.
 */
public class TableRegistry {

  public static long number;
  public static long bet;
  public static long maxBuyIn;
  /**
   * enterClientMode(18) sends this with the table number in JOIN.
   */
  public static long buyIn;

  public static String byOpponent(final String name) {
    return "TABLE OPP " + name;
  }

  public static String byId(final int id) {
    return "TABLE ID " + id;
  }

  public static String byBet(final long bet) {
    return "TABLE BET " + bet;
  }
}
