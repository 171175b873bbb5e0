// Stand-in for the Bukkit API, written from what the plug-in calls: a configuration read from and
// written to a YAML file with SnakeYAML. Keys are always strings, whatever the file holds.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /** An empty configuration where the file is missing or unreadable. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            // A file that exists but cannot be read or parsed gives an empty configuration with no
            // message; Bukkit logs that as an error and stays quiet only for a missing file.
            config.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            // left empty
        }
        return config;
    }

    @Override
    public void load(File file) throws IOException, InvalidConfigurationException {
        Object data;
        try {
            data = new Yaml().load(Files.readString(file.toPath()));
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        if (data instanceof Map<?, ?> map) {
            fill(this, map);
        } else if (data != null) {
            throw new InvalidConfigurationException(file + " does not hold keys and values");
        }
    }

    private static void fill(ConfigurationSection section, Map<?, ?> map) {
        map.forEach((key, value) -> {
            if (value instanceof Map<?, ?> nested) {
                fill(section.createSection(String.valueOf(key)), nested);
            } else {
                section.set(String.valueOf(key), value);
            }
        });
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(plain(this)));
    }

    private static Map<String, Object> plain(ConfigurationSection section) {
        Map<String, Object> values = section.getValues(false);
        values.replaceAll((key, value) -> value instanceof ConfigurationSection nested ? plain(nested) : value);
        return values;
    }
}
