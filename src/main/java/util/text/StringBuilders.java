/*
 * Creates a StringBuilder that starts with the given text.
 */
package util.text;

public final class StringBuilders {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
