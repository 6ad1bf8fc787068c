package dev.aldavia.ymlite;

import java.util.List;

/**
 * Represents indentation settings for YAML-like data structures.
 * <p>
 * Provides utilities to detect and remove indentation from lines.
 * Static constants for common indentation styles are included.
 * </p>
 *
 * <h2>Example</h2>
 * ```java
 * YmlIndentationStyle style = YmlIndentationStyle.detect(lines, YmlIndentationStyle.FOUR_SPACES);
 * int indentationLevel = style.detectIndentation(" key: value");
 * String trimmedLine = style.removeIndentation(" key: value", 1);
 * ```
 */
public class YmlIndentationStyle {

    /** 2 spaces indentation style */
    public static final YmlIndentationStyle TWO_SPACES = new YmlIndentationStyle(2, "  ");

    /** 4 spaces indentation style */
    public static final YmlIndentationStyle FOUR_SPACES = new YmlIndentationStyle(4, "    ");

    /** Single tab indentation style */
    public static final YmlIndentationStyle ONE_TAB = new YmlIndentationStyle(1, "\t");

    /** Keep the loaded file's original indentation */
    public static final boolean KEEP_ORIGINAL = false;

    /** Override the loaded file's detected style with the configured indentation */
    public static final boolean OVERRIDE = true;

    /**
     * The indentation methods here use only the unit's length; this size is used only for matching
     * in detect.
     */
    private final int indentSize;
    private final String indentationUnit;

    /**
     * Constructs a new YmlIndentationStyle.
     *
     * @param indentSize the size of one indentation level
     * @param indentationUnit the string used for one indentation level
     */
    public YmlIndentationStyle(int indentSize, String indentationUnit) {
        this.indentSize = indentSize;
        this.indentationUnit = indentationUnit;
    }

    /**
     * Returns the size of one indentation level.
     *
     * @return indentation size
     */
    public int getIndentSize() {
        return indentSize;
    }

    /**
     * Returns the string representing one indentation level.
     *
     * @return indentation unit string
     */
    public String getIndentationUnit() {
        return indentationUnit;
    }

    /**
     * Detects the indentation style from a list of YAML lines.
     * <p>
     * Returns {@link #ONE_TAB} if any line starts with a tab; otherwise uses the smallest
     * leading space indentation, ignoring comments and empty lines.
     * If no indentation is detected, returns the provided default style.
     * </p>
     *
     * @param lines the lines to detect indentation from
     * @param defaultIndentation the style to return if no indentation is found
     * @return detected or default YmlIndentationStyle
     */
    public static YmlIndentationStyle detect(List<String> lines, YmlIndentationStyle defaultIndentation) {
        int minIndent = Integer.MAX_VALUE;

        for (String line : lines) {
            String trimmed = line.trim();
            // Blank and comment lines are skipped so their indentation cannot affect the result.
            if (trimmed.isEmpty() || trimmed.charAt(0) == '#') {
                continue;
            }

            // A single line indented with a tab makes the whole file ONE_TAB, even if other lines
            // use spaces.
            int leadingTabs = countLeadingCharacters(line, '\t');
            if (leadingTabs > 0) {
                return ONE_TAB;
            }

            int leadingSpaces = countLeadingCharacters(line, ' ');
            // Unindented lines are ignored, so the smallest non-zero indent wins. Indents of 0, 2
            // and 4 give TWO_SPACES; indents of 3 and 6 give a new three-space style.
            if (leadingSpaces > 0 && leadingSpaces < minIndent) {
                minIndent = leadingSpaces;
            }
        }

        // MAX_VALUE still here means no indented line was seen, as in a flat file, so the default
        // is returned.
        if (minIndent != Integer.MAX_VALUE) {
            if (minIndent == TWO_SPACES.getIndentSize()) {
                return TWO_SPACES;
            } else if (minIndent == FOUR_SPACES.getIndentSize()) {
                return FOUR_SPACES;
            } else {
                return new YmlIndentationStyle(minIndent, repeatChar(' ', minIndent));
            }
        }

        return defaultIndentation;
    }

    /**
     * Counts leading occurrences of a character at the start of a line.
     *
     * @param line the line to scan
     * @param character the character to count
     * @return number of consecutive leading occurrences
     */
    private static int countLeadingCharacters(String line, char character) {
        int count = 0;
        while (count < line.length() && line.charAt(count) == character) {
            count++;
        }
        return count;
    }

    /**
     * Repeats a character a specified number of times.
     *
     * @param c the character to repeat
     * @param times number of repetitions
     * @return string representing the repeated character
     */
    private static String repeatChar(char c, int times) {
        StringBuilder sb = new StringBuilder(times);
        for (int i = 0; i < times; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Detects the indentation level of a line based on this style.
     *
     * @param line the line to check
     * @return number of indentation levels
     */
    public int detectIndentation(String line) {
        int unitLen = indentationUnit.length();
        int count = 0;
        int pos = 0;

        // Only whole units are counted. With TWO_SPACES, five leading spaces give 2 levels and
        // leave one space; with ONE_TAB, leading spaces count as 0.
        while (pos + unitLen <= line.length() && line.regionMatches(pos, indentationUnit, 0, unitLen)) {
            pos += unitLen;
            count++;
        }

        return count;
    }

    /**
     * Removes a specified number of indentation levels from the start of a line.
     *
     * @param line the line to modify
     * @param levels number of indentation levels to remove
     * @return line with indentation removed
     * @throws IllegalStateException if line does not have enough indentation or mismatch occurs
     */
    public String removeIndentation(String line, int levels) {
        int unitLen = indentationUnit.length();
        // For example, 2 levels of FOUR_SPACES means 8 characters are removed.
        int totalChars = levels * unitLen;

        // The length is checked first so that a line too short for the requested levels gets its
        // own error message.
        if (totalChars > line.length()) {
            throw new IllegalStateException("Cannot remove " + levels + " indentation levels from line: \"" + line + "\"");
        }

        // Verify that all removed levels match the expected indentation unit
        for (int i = 0; i < levels; i++) {
            int pos = i * unitLen;
            if (!line.regionMatches(pos, indentationUnit, 0, unitLen)) {
                throw new IllegalStateException("Line \"" + line + "\" does not start with expected indentation: \"" + indentationUnit + "\"");
            }
        }

        // With zero levels the line is returned unchanged.
        return line.substring(totalChars);
    }
}
