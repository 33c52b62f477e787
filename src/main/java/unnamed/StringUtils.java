package unnamed;

public class StringUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * The text to show: an empty string for null.
	 */
	public static String formatText(String text) {
		return text == null ? "" : text.trim();
	}
}
