package dev.aldavia.ymlite;

import dev.aldavia.ymlite.Parameter.Type;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class ParameterTest {

    @Test
    void infersTypesFromValuesAndClasses() {
        assertEquals(Type.INT, Type.fromType(5));
        assertEquals(Type.INT, Type.fromType(int.class));
        assertEquals(Type.LIST, Type.fromType(new ArrayList<>()));
        assertEquals(Type.UNKNOWN, Type.fromType(ArrayList.class));
        assertEquals(Type.UNKNOWN, Type.fromType(new Object()));
        assertEquals(Type.UNKNOWN, Type.fromType(null));
        assertArrayEquals(new Type[]{Type.STRING, Type.LONG, Type.UUID, Type.BYTE_ARRAY},
                Type.fromTypes("s", 2L, UUID.randomUUID(), new byte[0]));
        assertEquals(0, Type.fromTypes().length);
        assertEquals(0, Type.ITEMSTACK.getClasses().length);
    }

    @Test
    void serializesAndDeserializes() {
        final var wire = new Parameter("max-retries", Type.INT, 3).serialize();
        assertEquals("INT: max-retries; 3", wire);
        final var back = Parameter.deserialize(wire);
        assertEquals("max-retries", back.getKey());
        assertEquals(Type.INT, back.getType());
        assertEquals(3, back.getValueObject());

        assertEquals("a; b", Parameter.deserialize("string: motd; a; b").getValueObject());
        assertEquals(1.5, Parameter.deserialize("FLOAT: f; 1.5").getValueObject());
        assertEquals(true, Parameter.deserialize("BOOLEAN: b; TRUE").getValueObject());
        final var id = UUID.randomUUID();
        assertEquals(id, Parameter.deserialize("UUID: id; " + id).getValueObject());
        assertEquals(7, Parameter.deserialize("INTEGER: n; 7").getValueObject());
        assertEquals(3000000000L, Parameter.deserialize("LONG: n; 3000000000").getValueObject());
        assertEquals("STRING: k; v", new Parameter("k", "v", new Object(), new Parameter[0]).serialize());
    }

    @Test
    void deserializeRefusesUnknownTypesAndWrongValues() {
        for (final var wire : List.of("INT", "NOPE: k; v", "INT: k; abc", "INTEGER: k; x", "LONG: k; 1.5", "DOUBLE: k; x", "BOOLEAN: k; yes", "UUID: k; x"))
            assertThrows(IllegalStateException.class, () -> Parameter.deserialize(wire), wire);
    }

    @Test
    void convertsTextToEachType() {
        assertEquals((byte) 12, Type.BYTE.convertToType("12"));
        assertEquals((short) 12, Type.SHORT.convertToType("12"));
        assertEquals(12, Type.INTEGER.convertToType("12"));
        assertEquals(12L, Type.LONG.convertToType("12"));
        assertEquals(1.5f, Type.FLOAT.convertToType("1.5"));
        assertEquals(1.5, Type.DOUBLE.convertToType("1.5"));
        assertEquals(true, Type.BOOLEAN.convertToType("True"));
        assertEquals("s", Type.STRING.convertToType("s"));
        assertThrows(NumberFormatException.class, () -> Type.BYTE.convertToType("200"));
        assertThrows(UnsupportedOperationException.class, () -> Type.LIST.convertToType("[a]"));
    }

    @Test
    void rendersArraysAndClones() {
        final var a = new Parameter("a", 1);
        assertEquals("[]", Parameter.toString(new Parameter[0]));
        assertEquals("[{a, (INT) 1}, {b, (STRING) x}]", Parameter.toString(new Parameter[]{a, new Parameter("b", "x")}));
        assertEquals("[{c, (null) x}]", Parameter.toString(new Parameter[]{new Parameter("c", "x", new Object(), a)}));

        final var original = new Parameter("k", "v", new Object(), Type.STRING);
        final var clone = original.clone();
        assertNotSame(original, clone);
        assertEquals(original.toString(), clone.toString());
        assertNull(clone.getConfig());
    }
}
