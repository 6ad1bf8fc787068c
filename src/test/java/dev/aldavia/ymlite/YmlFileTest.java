package dev.aldavia.ymlite;

import dev.aldavia.ymlite.node.YmlNodes;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class YmlFileTest {

    private static final String YAML = String.join("\n",
            "# header",
            "server:",
            "  host: example.org # the host",
            "  port: 8080",
            "name: \"a # b\"",
            "code: '007'",
            "url: http://x/#a",
            "ratio: 1.5",
            "big: 3000000000",
            "debug: TRUE",
            "mode: DOUBLE",
            "worlds:",
            "  - world",
            "  - 2",
            "  -",
            "flow: [a, 'b, c', 3]");

    private static YmlFile loaded(final String yaml) {
        final var file = new YmlFile();
        file.load(yaml);
        return file;
    }

    private static String saved(final YmlFile file) throws IOException {
        final var out = new ByteArrayOutputStream();
        file.save(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    // ---- 1. Parse ----

    @Test
    void loadsNestedKeysCommentsQuotesAndListsFromEveryForm() throws IOException {
        final var lines = YAML.split("\n");
        final var fromList = new YmlFile();
        fromList.load(List.of(lines));
        final var fromArray = new YmlFile();
        fromArray.load(lines);
        final var fromStream = new YmlFile();
        fromStream.load(new ByteArrayInputStream(YAML.getBytes(StandardCharsets.UTF_8)));

        for (final var file : List.of(loaded(YAML), fromList, fromArray, fromStream)) {
            assertEquals("example.org", file.get("server.host"));
            assertEquals("# the host", file.getNode("server.host").getInlineComment());
            assertEquals(8080, file.get("server.port"));
            assertEquals("a # b", file.get("name"));
            assertEquals("007", file.get("code"));
            assertEquals(Arrays.asList("world", 2, null), file.get("worlds"));
            assertEquals(List.of("a", "b, c", 3), file.get("flow"));
        }
    }

    @Test
    void commentStartsOnlyOutsideQuotesAfterWhiteSpace() {
        final var file = loaded("url: http://x/#a\nquoted: 'x # y' # real\nlist: [\"p # q\", r] # also"
                + "\nitems:\n  - 5 # five\n  - 'p # q'\n  - # none");
        assertEquals("http://x/#a", file.get("url"));
        assertNull(file.getNode("url").getInlineComment());
        assertEquals("x # y", file.get("quoted"));
        assertEquals("# real", file.getNode("quoted").getInlineComment());
        assertEquals(List.of("p # q", "r"), file.get("list"));
        assertEquals(Arrays.asList(5, "p # q", null), file.get("items"));
    }

    @Test
    void lineWithoutColonIsRefused() {
        assertThrows(IllegalStateException.class, () -> loaded("a: 1\njust text"));
    }

    // ---- 2. Typed values ----

    @Test
    void readsTypedValuesByPathWithDefaults() {
        final var file = loaded(YAML);
        assertEquals("8080", file.getString("server.port"));
        assertEquals("none", file.getString("server.user", "none"));
        assertEquals(8080, file.getInt("server.port"));
        assertEquals(7, file.getInt("code"));
        assertEquals(3000000000L, file.getLong("big"));
        assertEquals(1.5, file.getDouble("ratio"));
        assertEquals(1.5f, file.getFloat("ratio"));
        assertTrue(file.getBoolean("debug"));
        assertEquals("x", file.get("missing", "x"));
        assertEquals(Parameter.Type.DOUBLE, file.getEnum("mode", Parameter.Type.CLASS));
        assertTrue(file.isSet("SERVER.Host"));
        assertFalse(file.isSet("server.user"));
        assertEquals(List.of("server", "name", "code", "url", "ratio", "big", "debug", "mode", "worlds", "flow"),
                file.getKeys());
        assertEquals(List.of("host", "port"), file.getNode("server").getChildren().getKeys());
    }

    @Test
    void unreadableValuesGiveTheDefault() {
        final var file = loaded("mode: double\ntext: abc\nnum: 1");
        assertEquals(Parameter.Type.INT, file.getEnum("mode", Parameter.Type.CLASS, Parameter.Type.INT));
        assertNull(file.getEnum("missing", Parameter.Type.CLASS));
        assertEquals(-1, file.getInt("text", -1));
        assertEquals(-1L, file.getLong("text", -1L));
        assertEquals(-1.0, file.getDouble("text", -1.0));
        assertEquals(-1f, file.getFloat("text", -1f));
        assertTrue(file.getBoolean("num", true));
        assertTrue(file.getBoolean("text", true));
    }

    // ---- 3. Lists ----

    @Test
    void readsListsConvertingTheirItems() {
        final var file = loaded("nums:\n  - 1\n  - '2'\n  - x\n  - 2.5\nflags: [true, 'FALSE', 1]\nscalar: 3");
        assertEquals(List.of(1, "2", "x", 2.5), file.getList("nums"));
        assertEquals(List.of("1", "2", "x", "2.5"), file.getStringList("nums"));
        assertEquals(List.of(1, 2, 2), file.getIntegerList("nums"));
        assertEquals(List.of(1L, 2L, 2L), file.getLongList("nums"));
        assertEquals(List.of(1.0, 2.0, 2.5), file.getDoubleList("nums"));
        assertEquals(List.of(true, false), file.getBooleanList("flags"));
        assertNull(file.getList("scalar"));
        assertEquals(List.of("d"), file.getStringList("missing", List.of("d")));
        assertEquals(List.of(9), file.getIntegerList("scalar", List.of(9)));
    }

    // ---- 4. Change values ----

    @Test
    void setsAndRemovesValuesCreatingIntermediateNodes() {
        final var file = loaded(YAML);
        file.set("server.port", 9090);
        file.set("deep.er.key", "v");
        file.set("mode", Parameter.Type.INT);
        file.set("long", 5L).set("double", 0.5).set("float", 0.25f).set("bool", false);
        final var source = new ArrayList<>(List.of("x"));
        file.setList("list", source);
        source.add("y");
        file.setStringList("strings", List.of("s"));
        file.setIntegerList("ints", List.of(1, 2));

        assertEquals(9090, file.get("server.port"));
        assertEquals("v", file.get("deep.er.key"));
        assertEquals("INT", file.get("mode"));
        assertEquals(List.of(5L, 0.5, 0.25f, false),
                List.of(file.get("long"), file.get("double"), file.get("float"), file.get("bool")));
        assertEquals(List.of("x"), file.get("list"));
        assertEquals(List.of("s"), file.getStringList("strings"));
        assertEquals(List.of(1, 2), file.getIntegerList("ints"));

        assertTrue(file.remove("server.host"));
        assertTrue(file.remove("name"));
        assertFalse(file.remove("server.host"));
        assertFalse(file.remove("nothing.here"));
        assertEquals(List.of("port"), file.getNode("server").getChildren().getKeys());
        assertFalse(file.isSet("name"));
    }

    // ---- 5. Write ----

    @Test
    void savesTextThatLoadsBackTheSameValues(@TempDir Path dir) throws IOException {
        final var lines = List.of("# header", "server:", "  host: example.org # the host", "",
                "  # port below", "  port: 8080", "name: \"a # b\"", "code: \"007\"", "list:", "  - one",
                "  - \"true\"", "  - ", "empty: \"\"");
        final var file = new YmlFile();
        file.load(lines);
        assertEquals(String.join(System.lineSeparator(), lines) + System.lineSeparator(), saved(file));

        final var path = dir.resolve("out.yml").toFile();
        file.save(path);
        assertEquals(lines, YmlFile.readFile(path));
        final var back = new YmlFile();
        back.load(YmlFile.readFile(path));
        for (final var key : List.of("server.host", "server.port", "name", "code", "list", "empty"))
            assertEquals(file.get(key), back.get(key));
    }

    @Test
    void setValuesThatLookLikeOtherTypesStayText() throws IOException {
        final var file = loaded("a: 1");
        file.set("a", "1").set("b", " padded ").set("c", "#tag").set("d", "say \"hi\" # now").set("e", "[x]");
        final var back = loaded(saved(file));
        for (final var key : List.of("a", "b", "c", "d", "e"))
            assertEquals(file.get(key), back.get(key));
    }

    // ---- 6. Defaults ----

    @Test
    void defaultsFillOnlyWhatTheFileLacks() {
        final var file = new YmlFile();
        file.addDefault("server.port", 1);
        file.addDefault("server.user", "admin");
        file.addDefault("timeout", 30);
        file.load(YAML);
        assertEquals(8080, file.get("server.port"));
        assertEquals("admin", file.get("server.user"));
        assertEquals("  user: admin", file.getNode("server.user").asString(YmlIndentationStyle.TWO_SPACES));
        assertEquals(30, file.get("timeout"));

        final var generated = file.generateDefaults(List.of("server:", "  port: 2"));
        assertEquals(2, generated.getByPath("server.port").getValue());
        assertEquals("admin", generated.getByPath("server.user").getValue());
        assertEquals(8080, file.get("server.port"));

        final var current = new YmlNodes();
        current.create("a").setValue(1);
        final var defaults = new YmlNodes();
        defaults.create("a").setValue(2);
        defaults.create("b.c").setValue(3);
        final var merged = YmlNodes.mergeWithDefaults(current, defaults);
        assertEquals(1, merged.getByPath("a").getValue());
        assertEquals(3, merged.getByPath("b.c").getValue());
    }
}
