/**
 * Marks a screen that the user moves through with its commands.
 */
public interface Navigable {
}
