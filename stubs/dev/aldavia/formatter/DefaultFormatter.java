/*
 * Stand-in for the maker's separate formatter library, which no registry here serves.
 * It holds only the call that YmlConfig makes: each '%' in the pattern takes the next
 * argument's text, in order.
 */
package dev.aldavia.formatter;

public final class DefaultFormatter {

    private DefaultFormatter() {
    }

    /**
     * Puts the arguments' text in place of the pattern's '%' signs, in order; a '%' left
     * without an argument stays as it is.
     *
     * @param pattern the text with '%' placeholders
     * @param args    the values to put in
     * @return the formatted text
     */
    public static String format(final String pattern, final Object... args) {
        final var builder = new StringBuilder();
        int next = 0;
        for (final char c : pattern.toCharArray()) {
            if (c == '%' && next < args.length)
                builder.append(args[next++]);
            else
                builder.append(c);
        }
        return builder.toString();
    }
}
