package dev.aldavia.ymlite.config;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class YmlConfigTest {

    @Test
    void generatesDefaultsKeepingTheFileAndSavesToIt(@TempDir Path dir) throws IOException {
        final var folder = dir.resolve("plugin").toFile();
        final var config = new YmlConfig(folder, "config");
        assertTrue(folder.isDirectory());
        assertEquals("settings.yaml", new YmlConfig(folder, "settings.yaml").getFile().getName());
        assertEquals(new File("").getAbsoluteFile(), new YmlConfig(new File("config.yml")).getDirectory());
        final var path = folder.toPath().resolve("config.yml");
        Files.writeString(path, "# My config\ndatabase:\n  host: db.local # custom\n");

        config.addDefault("database.host", "localhost");
        config.addDefault("database.port", 5432);
        config.generateConfigs();
        assertEquals(List.of("# My config", "database:", "  host: db.local # custom", "  port: 5432"),
                Files.readAllLines(path));
        assertEquals("db.local", config.getString("database.host"));

        config.set("database.port", 6543);
        config.save();
        final var again = new YmlConfig(folder, "config");
        again.load();
        assertEquals(6543, again.getInt("database.port"));

        assertFalse(again.createFile());
        again.delete();
        assertFalse(path.toFile().exists());
        final var fresh = new YmlConfig(folder, "config");
        fresh.addDefault("database.port", 5432);
        fresh.generateConfigs();
        assertEquals(List.of("database:", "    port: 5432"), Files.readAllLines(path));
    }
}
