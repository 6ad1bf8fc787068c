package dev.aldavia.ymlite.node;

import dev.aldavia.ymlite.YmlIndentationStyle;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class YmlNodesTest {

    @Test
    void buildsNavigatesAndWritesTheTree() {
        final var nodes = new YmlNodes();
        final var c = nodes.create("a.b.c").setValue(1);
        c.setInlineComment("# one");
        assertEquals("a.b.c", c.getPath());
        assertEquals(2, c.getDepth());
        assertSame(c, nodes.getByPath("A.B.c"));
        assertNull(nodes.getByPath("a.x"));

        final var a = nodes.getByName("a");
        assertSame(c, a.getChildByPath("b.c"));
        assertNull(a.getChildByPath("b.x"));
        final var x = a.getChildByPath("b.x", true).setValue(List.of("p", "q"));
        x.setPrecedingLines(List.of("", "    # list"));
        assertEquals("a.b.x", x.getPath());
        assertEquals("    c: 1 # one", c.asString(YmlIndentationStyle.TWO_SPACES));

        final var b = a.getChildByName("b");
        final var clone = b.clone(true);
        assertEquals(List.of("c", "x"), clone.getChildren().getKeys());
        assertSame(clone, clone.getChildren().getByName("c").getParent());
        assertEquals(List.of("c", "x"), b.getChildren().getKeys());

        nodes.create("top").setValue("v");
        assertEquals(List.of("a", "top"), nodes.getKeys());
        assertEquals(List.of("a:", "  b:", "    c: 1 # one", "", "    # list", "    x:", "      - p", "      - q",
                "top: v"), nodes.toLines(YmlIndentationStyle.TWO_SPACES));

        assertTrue(nodes.remove("TOP"));
        assertFalse(nodes.remove("top"));
        assertEquals(List.of("a"), nodes.getKeys());
    }
}
