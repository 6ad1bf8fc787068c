package dev.aldavia.ymlite;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import static dev.aldavia.ymlite.YmlIndentationStyle.*;
import static org.junit.jupiter.api.Assertions.*;

class YmlIndentationStyleTest {

    @Test
    void detectsTheSmallestIndentOrTabs() {
        assertSame(TWO_SPACES, detect(List.of("a:", "  b:", "    c: 1"), FOUR_SPACES));
        assertSame(FOUR_SPACES, detect(List.of("a:", " # note", "    b: 1"), TWO_SPACES));
        assertSame(ONE_TAB, detect(List.of("a:", "  b:", "\tc: 1"), TWO_SPACES));
        assertEquals("   ", detect(List.of("a:", "   b: 1", "      c: 2"), TWO_SPACES).getIndentationUnit());
        assertSame(FOUR_SPACES, detect(List.of("a: 1", "", "b: 2"), FOUR_SPACES));
    }

    @Test
    void countsAndRemovesWholeUnits() {
        assertEquals(2, TWO_SPACES.detectIndentation("     x: 1"));
        assertEquals(0, ONE_TAB.detectIndentation("  x: 1"));
        assertEquals("x: 1", TWO_SPACES.removeIndentation("    x: 1", 2));
        assertEquals("\tx", ONE_TAB.removeIndentation("\t\tx", 1));
        assertThrows(IllegalStateException.class, () -> FOUR_SPACES.removeIndentation("  x", 1));
        assertThrows(IllegalStateException.class, () -> TWO_SPACES.removeIndentation("\t\tx: 1", 1));
    }

    @Test
    void savesWithTheLoadedOrTheConfiguredStyle() throws IOException {
        assertEquals("a:\n  b: 1", savedWith(KEEP_ORIGINAL));
        assertEquals("a:\n    b: 1", savedWith(OVERRIDE));
    }

    private static String savedWith(final boolean overwrite) throws IOException {
        final var file = new YmlFile(FOUR_SPACES, overwrite);
        file.load("a:\n  b: 1");
        final var out = new ByteArrayOutputStream();
        file.save(out);
        return out.toString().strip().replace(System.lineSeparator(), "\n");
    }
}
