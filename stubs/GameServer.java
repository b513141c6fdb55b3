// Stand-in for the game server (the real one is not part of this project): plain Java SE, run as
// `java stubs/GameServer.java [port]` (default 7777). It speaks the client's line protocol,
// prints each line it gets and sends, and keeps accounts, who is online and tables in memory.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer implements Runnable {

  static final Map<String, String> accounts = new HashMap<>();
  static final Map<String, GameServer> online = new HashMap<>();
  /** The table where each login sits. */
  static final Map<String, Integer> seats = new HashMap<>();
  /** Each table's bet and maxBuyIn; its number is its index + 1. */
  static final List<long[]> tables = new ArrayList<>();

  final Socket socket;
  PrintWriter out;
  String login;

  GameServer(Socket socket) {
    this.socket = socket;
  }

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 7777;
    ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    System.out.println("GameServer listening on " + port);
    while (true) {
      new Thread(new GameServer(server.accept())).start();
    }
  }

  public void run() {
    try (Socket s = socket) {
      BufferedReader in = new BufferedReader(
          new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
      out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
      for (String line; (line = in.readLine()) != null; ) {
        System.out.println("< " + line);
        String reply;
        try {
          reply = answer(line.split(" ", 3));
        } catch (RuntimeException e) {
          reply = "ERR Bad request";
        }
        if (reply != null) {
          send(reply);
        }
      }
    } catch (Exception e) {
      System.out.println("connection: " + e);
    }
    synchronized (GameServer.class) {
      online.remove(login, this);
    }
  }

  synchronized void send(String line) {
    System.out.println("> " + line);
    out.print(line + "\n");
    out.flush();
  }

  String answer(String[] f) {
    synchronized (GameServer.class) {
      switch (f[0]) {
        case "NICK":
          return null;
        case "REG":
          if (accounts.containsKey(f[1])) {
            return "ERR The login " + f[1] + " is taken";
          }
          accounts.put(f[1], f[2]);
          return logIn(f[1]);
        case "LOGIN":
          return f[2].equals(accounts.get(f[1])) ? logIn(f[1]) : "ERR Wrong login or password";
        case "MSG":
          if (login == null) {
            return "ERR Log in first";
          }
          GameServer to = online.get(f[1]);
          if (to == null) {
            return "ERR " + f[1] + " is not online";
          }
          to.send("MSG " + login + " " + f[2]);
          return null;
        case "TABLE":
          int t = find(f[1], f[2]);
          if (t < 1 || t > tables.size()) {
            return "ERR No such table";
          }
          return "TABLE " + t + " " + tables.get(t - 1)[0] + " " + tables.get(t - 1)[1];
        case "JOIN":
          int table = Integer.parseInt(f[1]);
          long buyIn = Long.parseLong(f[2]);
          if (login == null) {
            return "ERR Log in first";
          }
          if (table < 1 || table > tables.size()) {
            return "ERR No such table";
          }
          if (buyIn < 0 || buyIn > tables.get(table - 1)[1]) {
            return "ERR The buy-in is above the maximum";
          }
          seats.put(login, table);
          return "SEAT " + table + " " + buyIn;
        default:
          return "ERR Unknown request";
      }
    }
  }

  String logIn(String name) {
    login = name;
    online.put(name, this);
    return "LOGGED";
  }

  /** The number of the table that a search finds, or 0. */
  static int find(String by, String value) {
    switch (by) {
      case "OPP":
        return seats.getOrDefault(value, 0);
      case "ID":
        return Integer.parseInt(value);
      default:
        long bet = Long.parseLong(value);
        for (int i = 0; i < tables.size(); i++) {
          if (tables.get(i)[0] == bet) {
            return i + 1;
          }
        }
        tables.add(new long[] {bet, 100 * bet});
        return tables.size();
    }
  }
}
