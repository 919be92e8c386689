// Stand-in of the Paper server API, written from what wAUTH calls; not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<String, Object> root) {
        super(root);
    }

    /** A file that is empty, missing or not YAML loads as an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        Map<String, Object> root = null;
        try {
            root = new Yaml().load(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException | YAMLException e) {
            System.err.println("Cannot load " + file + ": " + e);
        }
        return new YamlConfiguration(root == null ? new LinkedHashMap<>() : root);
    }
}
