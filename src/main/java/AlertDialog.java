import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

/**
 * An alert that stays until the user dismisses it; then the screen before it shows again.
 */
public class AlertDialog extends Alert {

  public AlertDialog(final Display display, final String title, final String text) {
    super(title, text, null, AlertType.ERROR);
    // FOREVER keeps the alert up until the user dismisses it, instead of closing after a time.
    setTimeout(FOREVER);
    log(title + ": " + text);
    // The alert shows as soon as it is constructed, so callers just create it and drop the
    // reference.
    display.setCurrent(this);
  }

  public static void log(final String line) {
    System.out.println(line);
  }
}
