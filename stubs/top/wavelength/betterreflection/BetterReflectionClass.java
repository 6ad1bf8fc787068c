/*
 * Stand-in for top.wavelength:Java-BetterReflection, which the registry here refuses.
 * It holds only the members that YamlLite calls: a class looked up by name and wrapped.
 */
package top.wavelength.betterreflection;

public class BetterReflectionClass<T> {

    private final Class<T> clasz;

    public BetterReflectionClass(final Class<T> clasz) {
        this.clasz = clasz;
    }

    /**
     * Looks up a class by name.
     *
     * @param name the class's binary name
     * @return the class wrapped, or {@code null} when it is not on the classpath
     */
    public static BetterReflectionClass<?> forName(final String name) {
        try {
            return new BetterReflectionClass<>(Class.forName(name));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Looks up the array class of the class by name.
     *
     * @param name the element class's binary name
     * @return the array class wrapped, or {@code null} when the class is not on the classpath
     */
    public static BetterReflectionClass<?> forNameAsArray(final String name) {
        final var element = forName(name);
        return element == null ? null : new BetterReflectionClass<>(element.getClasz().arrayType());
    }

    public Class<T> getClasz() {
        return clasz;
    }
}
