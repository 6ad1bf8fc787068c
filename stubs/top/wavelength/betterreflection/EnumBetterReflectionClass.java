/*
 * Stand-in for top.wavelength:Java-BetterReflection, which the registry here refuses.
 * It holds only the members that YamlLite calls: an enum's constants looked up by name.
 */
package top.wavelength.betterreflection;

import java.util.Optional;

public class EnumBetterReflectionClass<T extends Enum<?>> extends BetterReflectionClass<T> {

    public EnumBetterReflectionClass(final Class<T> clasz) {
        super(clasz);
    }

    /**
     * Looks up a constant by its exact name.
     *
     * @param name the constant's name
     * @return the constant, or {@code null} when none has that name
     */
    public T getOrNull(final String name) {
        for (final T constant : getClasz().getEnumConstants())
            if (constant.name().equals(name))
                return constant;
        return null;
    }

    /**
     * Looks up a constant by its exact name.
     *
     * @param name the constant's name
     * @return the constant, or empty when none has that name
     */
    public Optional<T> getIfPresent(final String name) {
        return Optional.ofNullable(getOrNull(name));
    }
}
