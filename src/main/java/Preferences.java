import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Small ints by key (0 when never set), kept in the record store "prefs". Also reads and writes
 * the one record of the client's other record stores.
 */
public class Preferences {

  public static int get(final int key) {
    byte[] values = read("prefs");
    // Each key is one byte of the record, read signed. For example, set(2, 200) reads back as -56.
    return values == null ? 0 : values[key];
  }

  public static void set(final int key, final int value) {
    byte[] values = read("prefs");
    if (values == null) {
      // A fresh record holds 16 keys, all 0, which matches get's default.
      values = new byte[16];
    }
    values[key] = (byte) value;
    write("prefs", values);
  }

  /** The record of the store, or null when it holds none. */
  static byte[] read(final String store) {
    try {
      RecordStore rs = RecordStore.openRecordStore(store, true);
      // The store keeps a single record, id 1, the first id that addRecord gives.
      byte[] data = rs.getNumRecords() == 0 ? null : rs.getRecord(1);
      rs.closeRecordStore();
      return data;
    } catch (RecordStoreException e) {
      AlertDialog.log("Preferences.read: " + e);
      // A failure reads as no record, so callers fall back to their defaults.
      return null;
    }
  }

  static void write(final String store, final byte[] data) {
    try {
      RecordStore rs = RecordStore.openRecordStore(store, true);
      if (rs.getNumRecords() == 0) {
        rs.addRecord(data, 0, data.length);
      } else {
        rs.setRecord(1, data, 0, data.length);
      }
      rs.closeRecordStore();
    } catch (RecordStoreException e) {
      AlertDialog.log("Preferences.write: " + e);
    }
  }
}
