import dev.aldavia.ymlite.config.YmlConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * YamlLite's example: makes config.yml in the given folder with a few defaults, reads typed
 * values back, changes one, saves and prints the file. Run it twice: the count of runs goes on.
 * <pre>java -cp target/classes example/Example.java DIR</pre>
 */
public class Example {

    public static void main(String[] args) throws Exception {
        final var config = new YmlConfig(new File(args.length > 0 ? args[0] : "example-config"), "config");
        config.addDefault("server.host", "localhost");
        config.addDefault("server.port", 8080);
        config.addDefault("motd", "Welcome # to the server");
        config.addDefault("worlds", List.of("world", "nether"));
        config.addDefault("runs", 0);
        config.generateConfigs();

        final var host = config.getString("server.host");
        final var port = config.getInt("server.port");
        final List<String> worlds = config.getStringList("worlds");
        final var runs = config.getInt("runs") + 1;
        System.out.println("host=" + host + " port=" + port + " worlds=" + worlds
                + " motd=" + config.getString("motd") + " runs=" + runs);

        config.set("runs", runs);
        config.save();
        System.out.print(Files.readString(config.getFile().toPath()));
    }
}
