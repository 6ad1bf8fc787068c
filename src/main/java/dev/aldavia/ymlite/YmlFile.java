package dev.aldavia.ymlite;

import dev.aldavia.ymlite.node.YmlNode;
import dev.aldavia.ymlite.node.YmlNodes;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.wavelength.betterreflection.EnumBetterReflectionClass;

/**
 * Core parser and accessor for YAML configuration files in the YamlLite library.
 * <p>
 * {@code YmlFile} manages a tree of {@link YmlNode} objects rooted in a
 * {@link YmlNodes} container, supporting both loaded (file) nodes and default nodes.
 * It provides a rich accessor API (typed getters/setters for primitives, enums,
 * numbers, booleans, and lists) as well as file I/O helpers.
 * </p>
 *
 * <p>
 * Example usage:
 * </p>
 * <pre>{@code
 * YmlFile config = new YmlFile();
 * config.load(Files.readAllLines(Path.of("config.yml")));
 * String host   = config.getString("database.host", "localhost");
 * int    port   = config.getInt("database.port", 5432);
 * config.set("database.port", port);
 * config.save(new File("config.yml"));
 * }</pre>
 *
 */
public class YmlFile {
    /** Nodes parsed from the loaded YAML source. */
    private final YmlNodes loadedNodes;
    /** Default nodes that provide fallback values when a key is absent from the loaded file. */
    private final YmlNodes defaultNodes;
    /** The indentation style used when writing the file. */
    private YmlIndentationStyle indentationStyle;
    /** If {@code false}, the style detected on load replaces {@link #indentationStyle}. */
    private final boolean overwriteIndentation;

    /**
     * Creates a new {@code YmlFile} with the given indentation style and overwrite flag.
     *
     * @param indentationStyle          the indentation style to use when saving
     * @param overwriteIndentation      if {@code true}, the configured indentation is kept;
     *                                  otherwise it is updated to match the loaded file
     *                                  after calling {@link #load}
     */
    public YmlFile(YmlIndentationStyle indentationStyle, boolean overwriteIndentation) {
        this.loadedNodes = new YmlNodes();
        this.defaultNodes = new YmlNodes();
        this.indentationStyle = indentationStyle;
        this.overwriteIndentation = overwriteIndentation;
    }

    /**
     * Creates a new {@code YmlFile} with {@link YmlIndentationStyle#FOUR_SPACES}, adopting
     * the loaded file's indentation.
     */
    public YmlFile() {
        // KEEP_ORIGINAL is false, so the style detected on load replaces FOUR_SPACES; FOUR_SPACES
        // remains only as the fallback for files with no indented lines.
        this(YmlIndentationStyle.FOUR_SPACES, YmlIndentationStyle.KEEP_ORIGINAL);
    }

    /**
     * Returns the current indentation style used when saving this file.
     *
     * @return the indentation style
     */
    public YmlIndentationStyle getIndentationStyle() {
        return indentationStyle;
    }

    /**
     * Returns whether the configured indentation style overrides the loaded one.
     *
     * @return {@code true} if the configured indentation is kept on load
     */
    public boolean isOverwriteIndentation() {
        return overwriteIndentation;
    }

    /**
     * Loads YAML content from the provided lines, populating {@link #loadedNodes}.
     * <p>
     * After loading, any default nodes not already present in the loaded file are
     * injected into the tree via {@link YmlNodes#addNonPresentNodes}.
     * </p>
     *
     * @param lines the raw YAML lines to parse
     */
    public void load(List<String> lines) {
        // The current style is passed to the parse as the fallback; the style it returns is
        // adopted only when overwriteIndentation is false.
        final YmlIndentationStyle detectedStyle = loadedNodes.load(lines, this.indentationStyle);
        if (!overwriteIndentation) {
            indentationStyle = detectedStyle;
        }
        // Defaults are merged only after parsing, so keys already in the file keep their loaded
        // values. This merge runs only inside load; defaults added afterwards stay invisible to
        // the getters, which read only loadedNodes.
        YmlNodes.addNonPresentNodes(defaultNodes, loadedNodes);
    }

    /**
     * Loads YAML content from a string array.
     *
     * @param lines the raw YAML lines to parse
     */
    public void load(String[] lines) {
        load(Arrays.asList(lines));
    }

    /**
     * Loads YAML content from a newline-delimited string.
     * <p>
     * Lines are split on any line-separator sequence (LF, CR, or CRLF).
     * </p>
     *
     * @param lines a single string containing newline-separated YAML content
     */
    public void load(String lines) {
        // "\R" matches LF, CR or CRLF. String.split drops trailing empty strings, so blank lines
        // at the end of the text are not passed to the parser.
        load(lines.split("\\R"));
    }

    /**
     * Loads YAML content from an {@link InputStream} encoded as UTF-8.
     *
     * @param inputStream the stream to read from
     * @param closeStream if {@code true}, the stream is closed after reading
     * @throws IOException if an I/O error occurs while reading the stream
     */
    public void load(InputStream inputStream, boolean closeStream) throws IOException {
        // The whole stream is decoded into memory before parsing; the reader wrapper is never
        // closed, and only the stream itself is closed when closeStream is true.
        Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] buffer = new char[4096];
        int numRead;
        // read() returns -1 at end of stream; with a non-empty buffer it never returns 0, so this
        // loop ends only at end of stream.
        try {
            while ((numRead = reader.read(buffer, 0, buffer.length)) > 0) {
                stringBuilder.append(buffer, 0, numRead);
            }
        } finally {
            // The stream is closed even when a read fails, and before parsing begins, so a parse
            // failure still leaves it closed.
            if (closeStream) {
                inputStream.close();
            }
        }
        load(stringBuilder.toString());
    }

    /**
     * Loads YAML content from an {@link InputStream} and closes it after reading.
     *
     * @param inputStream the stream to read from
     * @throws IOException if an I/O error occurs while reading the stream
     */
    public void load(InputStream inputStream) throws IOException {
        load(inputStream, true);
    }

    /**
     * Serializes the file to a writable {@link OutputStream}, encoding output as UTF-8
     * and using the configured {@link YmlIndentationStyle}.
     *
     * @param out the output stream to write to (this method does <em>not</em> close it)
     * @throws IOException if an I/O error occurs while writing
     */
    public void save(OutputStream out) throws IOException {
        // The writer is never closed because closing it would also close the caller's stream.
        // newLine() writes the platform line separator, so output line endings depend on the
        // platform.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        // Only loadedNodes is written. Defaults appear in the output only if a load merged them
        // in.
        List<String> lines = loadedNodes.toLines(this.indentationStyle);
        for (String line : lines) {
            writer.write(line);
            writer.newLine();
        }
        // The flush is required: without it, buffered text could stay in the BufferedWriter and
        // never reach the caller's stream.
        writer.flush();
    }

    /**
     * Saves the file to the given {@link File} path, creating or overwriting it.
     *
     * @param file the destination file; must not be {@code null}
     * @throws IOException if an I/O error occurs while writing
     */
    public void save(File file) throws IOException {
        // Files.newOutputStream with no options creates the file or truncates an existing one, and
        // try-with-resources closes it even when writing fails.
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            save(out);
        }
    }

    /**
     * Reads all lines from the given {@link File} as a list of UTF-8 text lines.
     * This is a static utility for callers who need raw lines for {@link #load(List)}.
     *
     * @param file the file to read; must not be {@code null}
     * @return a mutable list of lines (without newline characters)
     * @throws IOException if an I/O error occurs while reading
     */
    public static List<String> readFile(File file) throws IOException {
        List<String> lines = new ArrayList<>();
        // readLine strips LF, CR and CRLF terminators, matching what load(String) does when it
        // splits on "\R".
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8))) {
            String currentLine;
            while ((currentLine = reader.readLine()) != null) {
                lines.add(currentLine);
            }
        }
        return lines;
    }

    /**
     * Parses the given lines as YAML with the current indentation style and merges
     * them with {@link #defaultNodes} via {@link YmlNodes#addNonPresentNodes}.
     * As in {@link #load}, the detected style is adopted unless the indentation is overwritten.
     *
     * @param lines the raw YAML lines to parse
     * @return the parsed {@link YmlNodes} tree
     */
    public YmlNodes generateDefaults(List<String> lines) {
        // This parses into a fresh tree and leaves loadedNodes untouched.
        YmlNodes currentNodes = new YmlNodes();
        final YmlIndentationStyle detectedStyle = currentNodes.load(lines, this.indentationStyle);
        if (!overwriteIndentation) {
            indentationStyle = detectedStyle;
        }
        YmlNodes.addNonPresentNodes(defaultNodes, currentNodes);
        return currentNodes;
    }

    /**
     * Returns the node tree built from the loaded YAML file.
     *
     * @return the loaded {@link YmlNodes}, never {@code null}
     */
    public YmlNodes getLoadedNodes() {
        return loadedNodes;
    }

    /**
     * Returns the node tree holding the default values.
     *
     * @return the default {@link YmlNodes}, never {@code null}
     */
    public YmlNodes getDefaultNodes() {
        return defaultNodes;
    }

    /**
     * Adds a default value for the given key path, creating the node in {@link #defaultNodes}.
     *
     * @param key   the dotted key path (e.g. {@code "database.host"})
     * @param value the default value to set
     * @return the {@link YmlNode} that was created
     */
    public YmlNode addDefault(String key, Object value) {
        // This writes only to defaultNodes; get* calls see the value only after the next load
        // merges defaults.
        return defaultNodes.create(key).setValue(value);
    }

    /**
     * Retrieves the {@link YmlNode} at the given key path.
     *
     * @param key the dotted key path (e.g. {@code "database.host"})
     * @return the node, or {@code null} if not found
     */
    public YmlNode getNode(String key) {
        // Lookups read only loadedNodes and never fall back to defaultNodes directly.
        return loadedNodes.getByPath(key);
    }

    /**
     * Checks if a key is set (exists) in the loaded file.
     *
     * @param key the key to check
     * @return {@code true} if a node exists at the key, regardless of its value
     */
    public boolean isSet(String key) {
        YmlNode node = getNode(key);
        // A node whose value is null still counts as set.
        return node != null;
    }

    /**
     * Returns all top-level keys present in the loaded file.
     *
     * @return a list of top-level key names
     */
    public List<String> getKeys() {
        return loadedNodes.getKeys();
    }

    /**
     * Sets a value at the given key path, creating intermediate nodes as necessary.
     *
     * @param key   the dotted key path
     * @param value the value to set
     * @param <T>   the return type (the file instance itself for chaining)
     * @return {@code this}, for method chaining
     */
    @SuppressWarnings("unchecked")
    public <T extends YmlFile> T set(String key, Object value) {
        // Passing true to getByPath makes missing path segments get created rather than returning
        // null.
        YmlNode node = loadedNodes.getByPath(key, true);
        node.setValue(value);
        return (T) this;
    }

    /**
     * Removes the node at the given key path.
     *
     * @param key the dotted key path to remove
     * @return {@code true} if the node was removed; {@code false} if it was not found
     */
    public boolean remove(String key) {
        // The path splits at the last dot: "a.b.c" removes child "c" from node "a.b", while a key
        // with no dot is removed from the top level.
        int lastDot = key.lastIndexOf(YmlNodes.GLUE);
        if (lastDot == -1) {
            return loadedNodes.remove(key);
        }
        // A missing parent means nothing to remove, so the method returns false instead of
        // creating the path.
        YmlNode parent = loadedNodes.getByPath(key.substring(0, lastDot));
        if (parent == null) {
            return false;
        }
        return parent.getChildren().remove(key.substring(lastDot + 1));
    }

    /**
     * Returns the raw value at the given key path, or {@code defaultValue} if absent.
     *
     * @param key          the dotted key path
     * @param defaultValue the fallback value
     * @return the stored value, or {@code defaultValue}
     */
    public Object get(String key, Object defaultValue) {
        YmlNode node = getNode(key);
        return node == null ? defaultValue : node.getValue();
    }

    /**
     * Returns the raw value at the given key path, or {@code null} if absent.
     *
     * @param key the dotted key path
     * @return the stored value, or {@code null}
     */
    public Object get(String key) {
        return get(key, null);
    }

    /**
     * Returns the string representation of the value at the given key path.
     *
     * @param key          the dotted key path
     * @param defaultValue returned if the key is absent or its value is {@code null}
     * @return the string value, or {@code defaultValue}
     */
    public String getString(String key, String defaultValue) {
        YmlNode node = getNode(key);
        // Non-string values come back through toString(); for example, a stored 5432 is returned
        // as "5432".
        return node == null || node.getValue() == null ? defaultValue : node.getValue().toString();
    }

    /**
     * Returns the string value at the given key path, or {@code null} if absent.
     *
     * @param key the dotted key path
     * @return the string value, or {@code null}
     */
    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * Sets a string value at the given key path.
     *
     * @param key   the dotted key path
     * @param value the string to store
     * @param <T>   the return type (the file instance itself for chaining)
     * @return {@code this}, for method chaining
     */
    @SuppressWarnings("unchecked")
    public <T extends YmlFile> T set(String key, String value) {
        // The Object cast routes the call to set(String, Object); without it, overload resolution
        // would pick this same method and recurse without end.
        return set(key, (Object) value);
    }

    /**
     * Returns the enum constant at the given key path, parsed by name.
     *
     * @param key          the dotted key path
     * @param enumClass    the enum class to search in
     * @param defaultValue returned if the key is absent
     * @param <T>          the enum type
     * @return the matching enum constant, or {@code defaultValue} if the key is absent
     * or the value does not match any constant
     */
    public <T extends Enum<?>> T getEnum(String key, EnumBetterReflectionClass<T> enumClass, T defaultValue) {
        String value = getString(key);
        if (value == null) {
            return defaultValue;
        }
        // An absent key and a name that matches no constant both yield defaultValue.
        return enumClass.getIfPresent(value).orElse(defaultValue);
    }

    /**
     * Returns the enum constant at the given key path, parsed by name.
     *
     * @param key       the dotted key path
     * @param enumClass the enum class to search in
     * @param <T>       the enum type
     * @return the matching enum constant, or {@code null} if the key is absent or
     * the value does not match any constant
     */
    public <T extends Enum<?>> T getEnum(String key, EnumBetterReflectionClass<T> enumClass) {
        return getEnum(key, enumClass, null);
    }

    /**
     * Stores an enum constant at the given key path by its name.
     *
     * @param key  the dotted key path
     * @param enu  the enum constant to store
     * @param <T>  the return type (the file instance itself for chaining)
     * @return {@code this}, for method chaining
     */
    @SuppressWarnings("unchecked")
    public <T extends YmlFile> T set(String key, Enum<?> enu) {
        // The constant is stored by name, which is the form getEnum looks up.
        return set(key, enu.name());
    }

    /**
     * Resolves a {@link Number} from the value at the given key path, performing
     * string-to-number coercion when needed (tries {@code int} → {@code long} → {@code double}).
     *
     * @param key the dotted key path
     * @return the parsed {@link Number}, or {@code null} if absent or unparseable
     */
    private Number getNumber(String key) {
        // Stored Numbers are returned as they are. Text is trimmed and tried as int, then long,
        // then double: " 7 " gives Integer 7, "3000000000" gives Long, "1.5" gives Double, and
        // "abc" gives null. Double.parseDouble also accepts "NaN" and "Infinity".
        YmlNode node = getNode(key);
        if (node == null || node.getValue() == null) {
            return null;
        }

        Object val = node.getValue();
        // Values that are neither Numbers nor numeric text, such as a List, go through toString()
        // and normally fail all three parses, giving null.
        if (val instanceof Number) {
            return (Number) val;
        }

        // Try to parse as number from string (e.g., int, long, double)
        String str = val.toString().trim();
        if (str.isEmpty()) {
            return null;
        }

        try {
            // Try Integer first
            return Integer.parseInt(str);
        } catch (NumberFormatException e1) {
            try {
                // Then Long, then Double
                return Long.parseLong(str);
            } catch (NumberFormatException e2) {
                try {
                    return Double.parseDouble(str);
                } catch (NumberFormatException e3) {
                    return null; // not a number
                }
            }
        }
    }

    /**
     * Returns the {@code int} value at the given key path.
     *
     * @param key          the dotted key path
     * @param defaultValue returned if the key is absent or not numeric
     * @return the {@code int} value, or {@code defaultValue}
     */
    public int getInt(String key, int defaultValue) {
        Number num = getNumber(key);
        // intValue() narrows silently: a Long of 3000000000 becomes -1294967296, and a Double of
        // 1.9 becomes 1.
        return num != null ? num.intValue() : defaultValue;
    }

    /**
     * Returns the {@code int} value at the given key path.
     *
     * @param key the dotted key path
     * @return the {@code int} value, or {@code 0} if absent or not numeric
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Sets an {@code int} value at the given key path.
     *
     * @param key   the dotted key path
     * @param value the integer to store
     * @param <T>   the return type (the file instance itself for chaining)
     * @return {@code this}, for method chaining
     */
    @SuppressWarnings("unchecked")
    public <T extends YmlFile> T set(String key, int value) {
        // Boxing sends the call to the Object overload, and the value is stored as an Integer.
        return set(key, Integer.valueOf(value));
    }

    /**
     * Returns the {@code long} value at the given key path.
     *
     * @param key          the dotted key path
     * @param defaultValue returned if the key is absent or not numeric
     * @return the {@code long} value, or {@code defaultValue}
     */
    public long getLong(String key, long defaultValue) {
        Number num = getNumber(key);
        // A Double is truncated toward zero; for example, 2.7 gives 2L.
        return num != null ? num.longValue() : defaultValue;
    }

    /**
     * Returns the {@code long} value at the given key path.
     *
     * @param key the dotted key path
     * @return the {@code long} value, or {@code 0L} if absent or not numeric
     */
    public long getLong(String key) {
        return getLong(key, 0L);
    }

    /**
     * Sets a {@code long} value at the given key path.
     *
     * @param key   the dotted key path
     * @param value the {@code long} to store
     * @param <T>   the return type (the file instance itself for chaining)
     * @return {@code this}, for method chaining
     */
    @SuppressWarnings("unchecked")
    public <T extends YmlFile> T set(String key, long value) {
        return set(key, Long.valueOf(value));
    }

    /**
     * Returns the {@code double} value at the given key path.
     *
     * @param key          the dotted key path
     * @param defaultValue returned if the key is absent or not numeric
     * @return the {@code double} value, or {@code defaultValue}
     */
    public double getDouble(String key, double defaultValue) {
        Number num = getNumber(key);
        return num != null ? num.doubleValue() : defaultValue;
    }

    /**
     * Returns the {@code double} value at the given key path.
     *
     * @param key the dotted key path
     * @return the {@code double} value, or {@code 0.0} if absent or not numeric
     */
    public double getDouble(String key) {
        return getDouble(key, 0.0);
    }

    /**
     * Sets a {@code double} value at the given key path.
     *
     * @param key   the dotted key path
     * @param value the {@code double} to store
     * @param <T>   the return type (the file instance itself for chaining)
     * @return {@code this}, for method chaining
     */
    @SuppressWarnings("unchecked")
    public <T extends YmlFile> T set(String key, double value) {
        return set(key, Double.valueOf(value));
    }

    /**
     * Returns the {@code float} value at the given key path.
     *
     * @param key          the dotted key path
     * @param defaultValue returned if the key is absent or not numeric
     * @return the {@code float} value, or {@code defaultValue}
     */
    public float getFloat(String key, float defaultValue) {
        Number num = getNumber(key);
        // floatValue() may lose precision for large longs and for doubles.
        return num != null ? num.floatValue() : defaultValue;
    }

    /**
     * Returns the {@code float} value at the given key path.
     *
     * @param key the dotted key path
     * @return the {@code float} value, or {@code 0.0f} if absent or not numeric
     */
    public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    /**
     * Sets a {@code float} value at the given key path.
     *
     * @param key   the dotted key path
     * @param value the {@code float} to store
     * @param <T>   the return type (the file instance itself for chaining)
     * @return {@code this}, for method chaining
     */
    @SuppressWarnings("unchecked")
    public <T extends YmlFile> T set(String key, float value) {
        return set(key, Float.valueOf(value));
    }

    /**
     * Returns the {@code boolean} value at the given key path.
     * <p>
     * String values are parsed with {@link YmlValueParser#parseBoolean}.
     * </p>
     *
     * @param key          the dotted key path
     * @param defaultValue returned if the key is absent or cannot be resolved to a boolean
     * @return the {@code boolean} value, or {@code defaultValue}
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        YmlNode node = getNode(key);
        if (node == null || node.getValue() == null) {
            return defaultValue;
        }

        Object val = node.getValue();
        // Only Boolean values and recognised strings are accepted; a stored number such as 1
        // yields defaultValue.
        if (val instanceof Boolean) {
            return (Boolean) val;
        }

        // Try to parse string as boolean
        if (val instanceof String) {
            Boolean parsed = YmlValueParser.parseBoolean((String) val);
            if (parsed != null) {
                return parsed;
            }
        }

        return defaultValue; // default fallback
    }

    /**
     * Returns the {@code boolean} value at the given key path.
     *
     * @param key the dotted key path
     * @return the {@code boolean} value, or {@code false} if absent or cannot be parsed
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Sets a {@code boolean} value at the given key path.
     *
     * @param key   the dotted key path
     * @param value the {@code boolean} to store
     * @param <T>   the return type (the file instance itself for chaining)
     * @return {@code this}, for method chaining
     */
    @SuppressWarnings("unchecked")
    public <T extends YmlFile> T set(String key, boolean value) {
        return set(key, Boolean.valueOf(value));
    }

    /**
     * Returns the raw list at the given key path as stored in the node.
     * <p>
     * Elements may be of any type; no coercion is performed.
     * </p>
     *
     * @param key the dotted key path
     * @param <T> the element type (unchecked cast — appropriate only for homogeneous lists)
     * @return the raw list, or {@code null} if the key is absent or is not a list
     */
    @SuppressWarnings("unchecked")
    public <T>List<T> getList(String key) {
        YmlNode node = getNode(key);
        if (node == null || node.getValue() == null) {
            return null;
        }

        // Check if the node's value is a List (e.g., multi-line list under a key)
        if (node.getValue() instanceof List) {
            // The value is returned as stored, with no copy or element check; a mismatched T fails
            // only when an element is read.
            return (List<T>) node.getValue();
        }

        return null; // not a list
    }

    /**
     * Stores a list at the given key path.
     *
     * @param key   the dotted key path
     * @param value the list to store
     * @param <T>   the file subtype for method chaining
     * @return {@code this}, for method chaining
     */
    @SuppressWarnings("unchecked")
    public <T extends YmlFile> T setList(String key, List<?> value) {
        // The list is copied, so later changes to the caller's list do not reach the stored value.
        // A null list throws here.
        return set(key, new ArrayList<>(value)); // store by copy
    }

    /**
     * Returns the list at the given key path with all elements coerced to {@link String}.
     *
     * @param key the dotted key path
     * @return a new {@link List<String>} with coerced values, or {@code null} if the
     * key is absent or not a list
     */
    public List<String> getStringList(String key) {
        List<?> list = getList(key);
        if (list == null) {
            return null;
        }

        List<String> result = new ArrayList<>();
        for (Object item : list) {
            // Null elements stay null instead of becoming the text "null", so the result has the
            // same size as the source list.
            result.add(item != null ? item.toString() : null);
        }
        return result;
    }

    /**
     * Returns the list at the given key path as {@code List<String>},
     * falling back to {@code defaultValue} when the key or value is missing.
     *
     * @param key          the dotted key path
     * @param defaultValue returned when the list is absent
     * @return a new {@link List<String>} or {@code defaultValue}
     */
    public List<String> getStringList(String key, List<String> defaultValue) {
        List<String> result = getStringList(key);
        return result != null ? result : defaultValue;
    }

    /**
     * Stores a list of strings at the given key path.
     *
     * @param key   the dotted key path
     * @param value the string list to store
     * @param <T>   the file subtype for method chaining
     * @return {@code this}, for method chaining
     */
    @SuppressWarnings("unchecked")
    public <T extends YmlFile> T setStringList(String key, List<String> value) {
        return set(key, new ArrayList<>(value));
    }

    /**
     * Returns the list at the given key path with its elements converted to {@link Integer}.
     * <p>
     * {@link Number} elements are converted via {@link Number#intValue()}; elements whose
     * string form is an integer are parsed; all other elements are skipped.
     * </p>
     *
     * @param key the dotted key path
     * @return a new {@link List<Integer>} with converted values, or {@code null} if absent
     */
    public List<Integer> getIntegerList(String key) {
        List<?> list = getList(key);
        if (list == null) {
            return null;
        }

        List<Integer> result = new ArrayList<>();
        for (Object item : list) {
            // Numbers are truncated with intValue(); text accepted by Strings.isInteger is parsed;
            // anything else is dropped, so the result can be shorter than the stored list.
            if (item instanceof Number) {
                result.add(((Number) item).intValue());
            } else if (item != null && Strings.isInteger(item.toString())) {
                // Handle quoted numbers (e.g., "1", "2")
                result.add(Integer.parseInt(item.toString()));
            }
        }
        return result;
    }

    /**
     * The default is used only when the key is absent or not a list; an empty stored list is
     * returned as an empty list.
     */
    public List<Integer> getIntegerList(String key, List<Integer> defaultValue) {
        List<Integer> result = getIntegerList(key);
        return result != null ? result : defaultValue;
    }

    /**
     * The list is stored as a copy, as in setList.
     */
    public <T extends YmlFile> T setIntegerList(String key, List<Integer> value) {
        return set(key, new ArrayList<>(value));
    }


    /**
     * Returns the list at the given key path with its elements converted to {@link Long}.
     *
     * @param key the dotted key path
     * @return a new {@link List<Long>} with converted values, or {@code null} if absent
     */
    public List<Long> getLongList(String key) {
        List<?> list = getList(key);
        if (list == null) {
            return null;
        }

        List<Long> result = new ArrayList<>();
        for (Object item : list) {
            if (item instanceof Number) {
                // Numbers, including Doubles, are truncated with longValue(); other elements are
                // handled the same way as in getIntegerList.
                result.add(((Number) item).longValue());
            } else if (item != null && Strings.isInteger(item.toString())) {
                // Handle quoted numbers (e.g., "1", "2")
                result.add(Long.parseLong(item.toString()));
            }
        }
        return result;
    }


    /**
     * Returns the list at the given key path with its elements converted to {@link Double}.
     *
     * @param key the dotted key path
     * @return a new {@link List<Double>} with converted values, or {@code null} if absent
     */
    public List<Double> getDoubleList(String key) {
        List<?> list = getList(key);
        if (list == null) {
            return null;
        }

        List<Double> result = new ArrayList<>();
        for (Object item : list) {
            if (item instanceof Number) {
                result.add(((Number) item).doubleValue());
            } else if (item != null && Strings.isDouble(item.toString())) {
                // Handle quoted numbers (e.g., "1", "2")
                result.add(Double.parseDouble(item.toString()));
            }
        }
        return result;
    }


    /**
     * Returns the list at the given key path with its elements converted to {@link Boolean}.
     * <p>
     * String elements are converted using {@link YmlValueParser#parseBoolean}; unrecognised
     * strings are silently skipped.
     * </p>
     *
     * @param key the dotted key path
     * @return a new {@link List<Boolean>} with converted values, or {@code null} if absent
     */
    public List<Boolean> getBooleanList(String key) {
        List<?> list = getList(key);
        if (list == null) {
            return null;
        }

        List<Boolean> result = new ArrayList<>();
        for (Object item : list) {
            // Only Boolean elements and strings recognised by the parser are kept; a number such
            // as 1 is dropped.
            if (item instanceof Boolean) {
                result.add((Boolean) item);
            } else if (item instanceof String) {
                Boolean parsed = YmlValueParser.parseBoolean((String) item);
                if (parsed != null) {
                    result.add(parsed);
                }
            }
            // Silently ignore non-compliant types (e.g., lists, objects)
        }
        return result;
    }

}
