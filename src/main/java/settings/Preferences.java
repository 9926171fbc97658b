package settings;

/**
 * The answer to the music prompt, read when the loading splash ends.
 */
public final class Preferences {
	public static boolean soundEnabled;
}
