package text;

public final class StringUtils {
    /**
     * The text after the first separator, or the whole text when there is none.
     */
    public static String substringAfter(String text, char separator) {
        // indexOf gives -1 when the separator is absent, so +1 makes 0: "a=b=c" with '=' gives
        // "b=c".
        return text.substring(text.indexOf(separator) + 1);
    }

    public static boolean isBlank(String text) {
        return text.isBlank();
    }
}
