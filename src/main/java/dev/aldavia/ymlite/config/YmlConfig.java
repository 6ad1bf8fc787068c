package dev.aldavia.ymlite.config;

import dev.aldavia.formatter.DefaultFormatter;
import dev.aldavia.ymlite.YmlFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Represents a YAML file linked to a real file on the filesystem.
 *
 * <p>
 *     This class extends {@link YmlFile} by adding the ability to interact with
 *     the underlying filesystem, allowing the file to be created, loaded, saved,
 *     or deleted from disk.
 * </p>
 *
 * <p>
 *     The YAML tree manipulation logic (adding nodes, serializing nodes, etc.)
 *     is inherited from {@link YmlFile}; this class focuses solely on the
 *     physical file management.
 * </p>
 *
 */
public class YmlConfig extends YmlFile {

    /** The file extension used for YAML files. */
    public static final String EXTENSION = "yml";

    /** The actual file linked to this YAML file. */
    private final File file;

    /** The directory where this file is located. */
    private final File directory;

    /** The name of the file. */
    private final String fileName;

    // ========================= CONSTRUCTORS =========================

    public YmlConfig(
            File file
    ) {
        // The parent directory is created here, at construction, so load, save and generateConfigs
        // only ever have to create the file itself.
        this.file = file;
        // A bare file name has no parent component; its directory is then the working directory.
        this.directory = file.getParentFile() != null ? file.getParentFile() : file.getAbsoluteFile().getParentFile();
        this.fileName = file.getName();

        // mkdirs is tried only when the directory is missing. A false return means it still could
        // not be made, and construction fails.
        if (!directory.exists())
            if (!directory.mkdirs())
                throw new IllegalStateException(DefaultFormatter.format(
                        "Could not create the directory \"%\". "
                                + "Please, check your permissions.",
                        directory.getAbsolutePath()
                ));
    }

    public YmlConfig(
            File directory,
            String fileName
    ) {
        // The default extension is added only when the name has no dot. "config" becomes
        // "config.yml", while "config.yaml" or "my.settings" are kept as given.
        this(new File(directory, fileName.contains(".")
                ? fileName
                : fileName + '.' + EXTENSION
        ));
    }

    public YmlConfig(
            String directory,
            String fileName
    ) {
        this(new File(directory), fileName);
    }

    public YmlConfig(
            String fileName
    ) {
        // Resolving against "." gives the built file a parent path, relative to the working
        // directory.
        this(new File("."), fileName);
    }

    // ========================= GETTERS =========================

    /**
     * Returns the linked file.
     *
     * @return the file associated with this YAML
     */
    public File getFile() { return this.file; }

    /**
     * Returns the directory containing the file.
     *
     * @return the file's parent directory
     */
    public File getDirectory() { return this.directory; }

    /**
     * Returns the file name.
     *
     * @return the file name
     */
    public String getFileName() { return this.fileName; }

    // ========================= FILE OPERATIONS =========================

    /**
     * Generates the configuration file, applying default values for nodes that are not present
     * in the existing file, and saves it while preserving comments and indentation.
     * <p>
     * If the file cannot be read, written, or loaded, an unchecked exception is thrown wrapping the
     * original {@link IOException}.
     *
     * @return This {@link YmlConfig} instance, allowing for chained calls.
     */
    public YmlConfig generateConfigs() {
        try {
            // The file is created before reading, so the read below always has a file to open,
            // even on a first run.
            createFile();
            final var onFile = YmlFile.readFile(this.file);

            // Merges default values with the current nodes and generates the lines with the appropriate indentation.
            final var lines = generateDefaults(onFile).toLines(this.getIndentationStyle());

            // Writes the lines to the linked file in UTF-8.
            try (final var writer = new OutputStreamWriter(new FileOutputStream(this.file, false), StandardCharsets.UTF_8)) {
                // The stream was opened with append false, so the old content is replaced whole.
                // Every line, the last included, ends with the platform line separator.
                final var fileContent = new StringBuilder();
                for (final var line : lines)
                    fileContent
                            .append(line)
                            .append(System.lineSeparator());
                writer.write(fileContent.toString());
            }

            // Loads the generated configuration for further use.
            this.load(lines);
            return this;
        } catch (IOException e) {
            // Only IOException is wrapped here. A failure inside createFile surfaces as its own
            // IllegalStateException.
            throw new RuntimeException("Error generating YML configuration", e);
        }
    }

    /**
     * Loads the file content and updates the internal structure.
     *
     * @throws RuntimeException if reading fails
     */
    public void load() {
        try {
            // Creating first turns a missing file into an empty one on disk before it is read.
            createFile();
            this.load(YmlFile.readFile(this.file));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Saves the current structure to the linked file.
     *
     * @throws RuntimeException if writing fails
     */
    public void save() {
        try {
            this.createFile();
            this.save(this.file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates the file if it does not exist.
     *
     * @return {@code true} if the file was created, {@code false} if it already existed
     * @throws IllegalStateException if the file cannot be created (e.g. permissions)
     */
    public boolean createFile() {
        try {
            // An existing path returns false without being touched, so callers can tell a freshly
            // created file apart.
            if (this.file.exists())
                return false;
            return this.file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(DefaultFormatter.format(
                    "Could not create the config file \"%\". "
                            + "Please, check your permissions.",
                    this.fileName
            ), e);
        }
    }

    /**
     * Deletes the file if it exists.
     *
     * @throws IllegalStateException if the file cannot be deleted (e.g. permissions)
     */
    public void delete() {
        // A missing file is not an error. Only a failed delete of an existing file throws.
        if (this.file.exists())
            if (!this.file.delete())
                throw new IllegalStateException(DefaultFormatter.format(
                        "Could not delete the config file \"%\". "
                                + "Please, check your permissions.",
                        this.fileName
                ));
    }

}
