// Stand-in for the server API.
package org.bukkit.configuration.file;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	private YamlConfiguration(Map<String, Object> map) {
		super(map);
	}

	public static YamlConfiguration loadConfiguration(File file) {
		Map<String, Object> map = null;
		if (file.exists())
			try (Reader in = new FileReader(file, UTF_8)) {
				map = new Yaml().load(in);
			} catch (IOException e) {
				// Bukkit logs a read error and returns an empty configuration instead of throwing.
				throw new UncheckedIOException(e);
			}
		return new YamlConfiguration(map == null ? new LinkedHashMap<>() : map);
	}

	@Override
	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file, UTF_8)) {
			new Yaml(options).dump(map, out);
		}
	}
}
