package dev.aldavia.ymlite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import top.wavelength.betterreflection.BetterReflectionClass;
import top.wavelength.betterreflection.EnumBetterReflectionClass;

/**
 * Represents a typed key-value parameter used throughout the YamlLite configuration system.
 * <p>
 * A {@code Parameter} stores a key, an associated value, an optional config object,
 * optional custom sub-parameters, and a declared {@link Type}.
 * </p>
 *
 * <p>
 * Parameters can be serialized to and deserialized from a compact single-line string
 * format ({@code "TYPE: KEY; VALUE"}).
 * </p>
 *
 * <p>
 * Example usage:
 * </p>
 * <pre>{@code
 * Parameter p = new Parameter("max-retries", Parameter.Type.INT, 3);
 * String wire = p.serialize();          // "INT: max-retries; 3"
 * Parameter copy = Parameter.deserialize(wire);
 * }</pre>
 *
 */
public class Parameter implements Cloneable, Serializable {

    /** Cached class reference for this class. */
    public static final Class<Parameter> PARAMETER_CLASS = Parameter.class;
    /** The string key identifying this parameter (may be null for anonymous parameters). */
    private final String key;
    /** The runtime value of this parameter. */
    private Object value;
    /** Optional config object associated with this parameter. */
    private Object config;
    /** Optional array of named sub-parameters associated with this parameter. */
    private Parameter[] customValues;
    /** The declared type of this parameter. */
    private Type type;

    /**
     * Creates an anonymous parameter with its own explicit type and optional sub-parameters.
     *
     * @param value        the runtime value; may be {@code null} for typed-only entries
     * @param type         the explicit {@link Type} to assign, overriding runtime inference
     * @param customValues optional custom sub-parameters
     */
    public Parameter(Object value, Type type, Parameter... customValues) {
        // Anonymous parameters carry a null key, so serialize() writes the literal text "null" in
        // the key position.
        this.key = null;
        this.value = value;
        this.type = type;
        this.customValues = customValues;
    }

    /**
     * Creates a parameter with an inferred type derived from the runtime value.
     *
     * @param key   the parameter key
     * @param value the runtime value; the {@link Type} is inferred automatically
     */
    public Parameter(String key, Object value) {
        this.key = key;
        this.value = value;
        // Type.fromType maps a null value to UNKNOWN, so this constructor never leaves the type
        // null.
        this.type = Type.fromType(value);
    }

    /**
     * Creates a parameter with an explicit type and no runtime value.
     *
     * @param key  the parameter key
     * @param type the declared type
     */
    public Parameter(String key, Type type) {
        this.key = key;
        this.type = type;
        this.value = null;
    }

    /**
     * Creates a parameter with an explicit type and value.
     *
     * @param key   the parameter key
     * @param type  the declared type
     * @param value the runtime value
     */
    public Parameter(String key, Type type, Object value) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    /**
     * Creates a parameter with an inferred type and one or more sub-parameters.
     *
     * @param key          the parameter key
     * @param value        the runtime value; the {@link Type} is inferred automatically
     * @param customValues sub-parameters to associate with this parameter
     */
    public Parameter(String key, Object value, Parameter... customValues) {
        this.key = key;
        this.value = value;
        this.type = Type.fromType(value);
        this.customValues = customValues;
    }

    /**
     * Creates a parameter with an explicit type and one or more sub-parameters.
     *
     * @param key          the parameter key
     * @param value        the runtime value
     * @param type         the explicit type
     * @param customValues sub-parameters to associate with this parameter
     */
    public Parameter(String key, Object value, Type type, Parameter... customValues) {
        this.key = key;
        this.value = value;
        this.type = type;
        this.customValues = customValues;
    }

    /**
     * Creates a parameter with an inferred type, a backing config object, and no sub-parameters.
     *
     * @param key    the parameter key
     * @param value  the runtime value
     * @param config a config object; the {@link Type} is inferred from {@code value}
     */
    public Parameter(String key, Object value, Object config) {
        this.key = key;
        this.value = value;
        this.type = Type.fromType(value);
        this.config = config;
    }

    /**
     * Creates a parameter with a config object and one or more sub-parameters.
     * The type is not set and remains {@code null}.
     *
     * @param key          the parameter key
     * @param value        the runtime value
     * @param config       a config object
     * @param customValues sub-parameters to associate with this parameter
     */
    public Parameter(String key, Object value, Object config, Parameter... customValues) {
        // This is the only constructor that leaves the type null; serialize() then writes STRING
        // as the type name.
        this.key = key;
        this.value = value;
        this.config = config;
        this.customValues = customValues;
    }

    /**
     * Creates a fully-specified parameter with explicit type, value, config, and sub-parameters.
     *
     * @param key          the parameter key
     * @param value        the runtime value
     * @param config       a config object
     * @param type         the explicit type
     * @param customValues sub-parameters to associate with this parameter
     */
    public Parameter(String key, Object value, Object config, Type type, Parameter... customValues) {
        this.key = key;
        this.value = value;
        this.config = config;
        this.type = type;
        this.customValues = customValues;
    }

    /**
     * Returns the key of this parameter.
     *
     * @return the parameter key, or {@code null} for anonymous parameters
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns the string representation of this parameter's value.
     *
     * @return the value as a {@link String}, or {@code "null"} if the value is {@code null}
     */
    public String getValue() {
        // A null value becomes the four-character text "null", so a null STRING parameter that is
        // serialized and deserialized comes back holding the text "null" rather than null.
        if (value == null) {
            return "null";
        }
        return value.toString();
    }

    /**
     * Sets the runtime value of this parameter.
     *
     * @param value the new value
     * @return {@code this}, for method chaining
     */
    public Parameter setValue(Object value) {
        this.value = value;
        return this;
    }

    /**
     * Returns the raw runtime value without any string conversion.
     *
     * @return the value object, or {@code null} if not set
     */
    public Object getValueObject() {
        return value;
    }

    /**
     * Returns the config object associated with this parameter.
     *
     * @return the config object, or {@code null} if not set
     */
    public Object getConfig() {
        return config;
    }

    /**
     * Returns the array of sub-parameters associated with this parameter.
     *
     * @return custom sub-parameters, or {@code null} if the constructor used did not set them
     */
    public Parameter[] getCustomValues() {
        return customValues;
    }

    /**
     * Returns the declared {@link Type} of this parameter.
     *
     * @return the type, or {@code null} if it was not explicitly set or inferred
     */
    public Type getType() {
        return type;
    }

    /**
     * Explicitly sets the {@link Type} of this parameter.
     *
     * @param type the type to assign
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Infers the type from the current runtime value using {@link Type#fromType(Object)}.
     * Does <em>not</em> update {@link #type}; use {@link #getType()} to read the stored type.
     *
     * @return the inferred {@link Type}, or {@link Type#UNKNOWN} if the value is {@code null}
     */
    public Type getTypeFromClass() {
        return Type.fromType(value);
    }

    /**
     * Returns a human-readable representation in the format {@code "{key, (TYPE) value}"}.
     *
     * @return a formatted string representation of this parameter
     */
    @Override
    public String toString() {
        return "{" + key + ", (" + type + ") " + value + "}";
    }

    /**
     * Serializes this parameter to a compact single-line format.
     * <p>The format is {@code "TYPE: KEY; VALUE"}.</p>
     *
     * @return the serialized parameter string
     */
    public String serialize() {
        // A null type is written as STRING so the output always starts with a name that
        // deserialize() accepts; for example, new Parameter("max-retries", Type.INT, 3) gives
        // "INT: max-retries; 3".
        return (type == null ? Type.STRING.name() : type.name()) + ": " + key + "; " + getValue();
    }

    /**
     * Deserializes a parameter from its compact single-line representation produced by
     * {@link #serialize()}.
     *
     * @param serialized the serialized string
     * @return the reconstructed {@link Parameter}
     * @throws IllegalStateException if the type name is unknown or the value cannot be
     *                               parsed as the declared type
     */
    public static Parameter deserialize(String serialized) {
        // Splitting on ": " or "; " yields the type name and the key; the value is not read from
        // the pieces because a value containing "; " would be cut apart. For example, "STRING:
        // motd; a; b" splits into four pieces, but the value is still read as "a; b".
        String[] pieces = serialized.split(": |; ");
        // Both a type name and a key are required; the value part may be empty.
        if (pieces.length < 2) {
            throw new IllegalStateException("At least two pieces are needed. (" + Arrays.deepToString(pieces) + ")");
        }
        // The name is upper-cased before lookup, so "int" and "INT" both resolve; an unrecognised
        // name returns null.
        Type type = Type.CLASS.getOrNull(pieces[0].toUpperCase());
        if (type == null) {
            throw new IllegalStateException("The type " + pieces[0] + " is not valid.");
        }
        // The value starts two characters after the first ';', skipping "; ", and runs to the end
        // of the string unchanged.
        String valueStr = serialized.substring(serialized.indexOf(';') + 2);
        Object value = switch (type) {
            // BYTE and SHORT values are rebuilt as Integer, not Byte or Short; INTEGER is the
            // alias of INT.
            case BYTE, SHORT, INT, INTEGER -> {
                if (Strings.isInteger(valueStr)) yield Integer.parseInt(valueStr);
                throw new IllegalStateException("The value is not a numeric type (" + valueStr + ").");
            }
            case LONG -> {
                try {
                    yield Long.parseLong(valueStr);
                } catch (NumberFormatException e) {
                    throw new IllegalStateException("The value is not a numeric type (" + valueStr + ").");
                }
            }
            // FLOAT values are rebuilt as Double.
            case FLOAT, DOUBLE -> {
                if (Strings.isDouble(valueStr)) yield Double.parseDouble(valueStr);
                throw new IllegalStateException("The value is not a floating-point number type (" + valueStr + ").");
            }
            case BOOLEAN -> {
                if (Strings.isBoolean(valueStr)) yield Strings.getBooleanValue(valueStr);
                throw new IllegalStateException("The value is not a boolean type (" + valueStr + ").");
            }
            case UUID -> {
                if (Strings.isUuid(valueStr)) yield java.util.UUID.fromString(valueStr);
                throw new IllegalStateException("The value is not a UUID (" + valueStr + ").");
            }
            // Every other type, including STRING, lists and UNKNOWN, keeps the value as the raw
            // text after "; ".
            default -> valueStr;
        };
        // The declared type is kept even when the parsed value's class differs from it, such as
        // BYTE holding an Integer; config and sub-parameters are never restored.
        return new Parameter(pieces[1], type, value);
    }

    /**
     * Returns a string representation of an array of parameters, formatted as
     * {@code "[param1, param2, ...]"}.
     *
     * @param parameters the parameters to render
     * @return the bracketed, comma-separated string
     */
    public static String toString(Parameter[] parameters) {
        if (parameters.length == 0) {
            return "[]";
        }
        StringBuilder stringBuilder = new StringBuilder("[");
        for (Parameter parameter : parameters) {
            // The builder is longer than the opening "[" only after the first element, so ", "
            // appears only between elements.
            if (stringBuilder.length() > 1) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(parameter.toString());
        }
        return stringBuilder.append("]").toString();
    }

    /**
     * Enumeration of supported parameter value types, with mapping to corresponding
     * Java {@link Class} objects and utility methods for conversion and inspection.
     */
    public enum Type {
        /**
         * 8-bit signed integer ({@code byte} primitive and {@link Byte} wrapper).
         */
        BYTE(byte.class, Byte.class),
        /**
         * 16-bit signed integer ({@code short} primitive and {@link Short} wrapper).
         */
        SHORT(short.class, Short.class),
        /**
         * Character sequence ({@link String}).
         */
        STRING(String.class),
        /**
         * Boolean value ({@code boolean} primitive and {@link Boolean} wrapper).
         */
        BOOLEAN(boolean.class, Boolean.class),
        /**
         * 32-bit signed integer ({@code int} primitive and {@link Integer} wrapper).
         */
        INT(int.class, Integer.class),
        /**
         * 32-bit IEEE 754 floating-point number ({@code float} primitive and {@link Float} wrapper).
         */
        FLOAT(float.class, Float.class),
        /**
         * 64-bit IEEE 754 floating-point number ({@code double} primitive and {@link Double} wrapper).
         */
        DOUBLE(double.class, Double.class),
        /**
         * 32-bit signed integer, alias for 'INT', ({@code int} primitive and {@link Integer} wrapper).
         */
        INTEGER(int.class, Integer.class),
        /**
         * 64-bit signed integer ({@code long} primitive and {@link Long} wrapper).
         */
        LONG(long.class, Long.class),
        /**
         * A generic list of any objects, raw {@link List} (non-parameterized).
         */
        LIST(List.class),
        /**
         * A list of strings; has no registered classes.
         */
        STRING_LIST,
        /**
         * A fixed-size array of strings, {@code String[]}.
         */
        STRING_ARRAY(String[].class),
        /**
         * A Bukkit item stack, resolved via reflection at class-load time.
         * Absent on platforms where Bukkit is not on the classpath.
         */
        ITEMSTACK(BetterReflectionClass.forName("org.bukkit.inventory.ItemStack")),
        /**
         * A fixed-size array of Bukkit item stacks, {@code ItemStack[]}.
         */
        ITEMSTACK_ARRAY(BetterReflectionClass.forNameAsArray("org.bukkit.inventory.ItemStack")),
        /**
         * A Bukkit world location, resolved via reflection at class-load time.
         */
        LOCATION(BetterReflectionClass.forName("org.bukkit.Location")),
        /**
         * A byte array, represented as both primitive {@code byte[]} and boxed {@code Byte[]}.
         */
        BYTE_ARRAY(byte[].class, Byte[].class),
        /**
         * A universally unique identifier, {@link UUID}.
         */
        UUID(UUID.class),
        /**
         * A type that could not be resolved to any known entry.
         * Also used as the default value for {@code null} inputs in {@link #fromType(Object)}.
         */
        UNKNOWN,
        /**
         * Sentinel value; has no registered classes.
         */
        END;
        /**
         * This is used by deserialize() to look up constants by name.
         */
        public static final EnumBetterReflectionClass<Type> CLASS = new EnumBetterReflectionClass<>(Type.class);
        /**
         * Constant declaration order matters: fromType returns the first constant whose classes
         * match. INT is declared before INTEGER with the same classes, so an Integer value always
         * infers INT and never INTEGER.
         */
        public final Class<?>[] classes;

        /**
         * Constants built here have an empty class list, so fromType can never match them. UNKNOWN
         * is reached only as the fallback.
         */
        Type() {
            classes = new Class[0];
        }

        /**
         * Null class references are dropped, so the constant may end up with fewer classes than
         * were passed, or none at all.
         */
        Type(BetterReflectionClass... betterReflectionClasses) {
            List<Class<?>> classes = new ArrayList<>();
            for (BetterReflectionClass clasz : betterReflectionClasses) {
                if (clasz != null) {
                    classes.add(clasz.getClasz());
                }
            }
            this.classes = classes.toArray(new Class[0]);
        }

        /**
         * The varargs array is stored as passed.
         */
        Type(Class<?>... classes) {
            this.classes = classes;
        }

        /**
         * Returns {@code true} if this type represents a numeric value
         * ({@link #INT}, {@link #FLOAT}, {@link #DOUBLE}, {@link #INTEGER},
         * or {@link #LONG}).
         *
         * @return {@code true} for numeric types, {@code false} otherwise
         */
        public boolean isNumber() {
            // BYTE and SHORT are deliberately excluded here, even though they are integral.
            return switch (this) {
                case INT, FLOAT, DOUBLE, INTEGER, LONG -> true;
                default -> false;
            };
        }

        /**
         * Infers the {@link Type} of a runtime value by comparing it against the
         * registered classes of each enum constant.
         *
         * @param object the value to inspect
         * @return the matching {@link Type}, or {@link #UNKNOWN} if no match is found
         * or {@code object} is {@code null}
         */
        public static Type fromType(Object object) {
            if (object == null) {
                return Type.UNKNOWN;
            }
            // The loop scans in declaration order; see the note on classes for why INT wins over
            // INTEGER.
            for (Type type : Type.values()) {
                if (type.classes != null) {
                    for (Class<?> clasz : type.classes) {
                        // When given a Class object, fromType compares by identity: Integer.class
                        // and int.class both give INT, but ArrayList.class does not match LIST.
                        // Any other object is tested with isInstance, so any List implementation
                        // gives LIST. Boxed values always match through the wrapper entries,
                        // because isInstance on a primitive class is false.
                        if (clasz != null && (object instanceof Class<?> ? clasz == object : clasz.isInstance(object))) {
                            return type;
                        }
                    }
                }
            }
            return Type.UNKNOWN;
        }

        /**
         * Infers a {@link Type} for each element in the provided array.
         *
         * @param objects the values to inspect
         * @return an array of inferred {@link Type} values, never {@code null}
         */
        public static Type[] fromTypes(Object... objects) {
            // Null or empty input gives an empty array, so callers never receive null.
            if (objects == null || objects.length == 0) {
                return new Type[0];
            }
            Type[] types = new Type[objects.length];
            for (int i = 0; i < objects.length; i++) {
                types[i] = fromType(objects[i]);
            }
            return types;
        }

        /**
         * Converts a string value to a Java object corresponding to this type.
         *
         * @param string the string to convert
         * @return the converted value
         * @throws UnsupportedOperationException if this type is {@link #LIST}, {@link #UNKNOWN},
         *                                       {@link #END}, or otherwise not directly convertible from a string
         */
        public Object convertToType(String string) {
            // Numeric branches throw NumberFormatException on malformed or out-of-range text; for
            // example, "200" fails for BYTE because a byte holds -128 to 127.
            switch (this) {
                case BYTE:
                    return Byte.parseByte(string);
                case SHORT:
                    return Short.parseShort(string);
                case INT:
                case INTEGER:
                    return Integer.parseInt(string);
                case FLOAT:
                    return Float.parseFloat(string);
                case DOUBLE:
                    return Double.parseDouble(string);
                case BOOLEAN:
                    return Strings.getBooleanValue(string);
                case UUID:
                    return java.util.UUID.fromString(string);
                case LONG:
                    return Long.parseLong(string);
                case STRING:
                    return string;
                default:
                    // LIST, STRING_LIST, the array types, ITEMSTACK, LOCATION, UNKNOWN and END all
                    // reach this branch.
                    throw new UnsupportedOperationException("Could not convert '" + string + "' to type '" + this.name() + "'");
            }
        }

        /**
         * Returns the Java {@link Class} objects registered for this enum constant.
         *
         * @return the array of registered classes
         */
        public Class<?>[] getClasses() {
            return classes;
        }
    }

    /**
     * Creates a shallow clone of this parameter.
     * <p>
     * The clone uses {@code new Parameter(key, type, value)}, so {@code config}
     * and {@code customValues} are <em>not</em> copied.
     * </p>
     *
     * @return a shallow clone, or a re-constructed equivalent if the JVM throws
     * {@link CloneNotSupportedException} (which should not occur in practice)
     */
    @Override
    public Parameter clone() {
        try {
            Parameter clone = (Parameter) super.clone();
            // The object from super.clone() is used only to read fields; a fresh Parameter is
            // returned, and the value object is shared with this one rather than copied.
            return new Parameter(clone.key, clone.type, clone.value);
        } catch (CloneNotSupportedException e) {
            return new Parameter(key, type, value);
        }
    }
}
