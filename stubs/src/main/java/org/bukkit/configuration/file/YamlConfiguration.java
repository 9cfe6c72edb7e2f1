// Stand-in of the Bukkit API's YamlConfiguration: values under dotted paths into nested sections,
// read from and saved to a YAML file by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration
{
	private final YamlConfigurationOptions options = new YamlConfigurationOptions();
	private Map<String, Object> root = new LinkedHashMap<String, Object>();

	/**
	 * A missing file gives an empty configuration.
	 */
	public static YamlConfiguration loadConfiguration(File file)
	{
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists())
		{
			try (Reader reader = Files.newBufferedReader(file.toPath()))
			{
				Map<String, Object> loaded = new Yaml().load(reader);
				if (loaded != null)
				{
					config.root = loaded;
				}
			}
			catch (IOException e)
			{
				throw new IllegalStateException("Cannot read " + file, e);
			}
		}
		return config;
	}

	public YamlConfigurationOptions options()
	{
		return options;
	}

	/**
	 * The section that holds the last key of path, created on the way when create is true, else
	 * null where the way is missing.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> section(String path, boolean create)
	{
		Map<String, Object> section = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1 && section != null; i++)
		{
			Object child = section.get(keys[i]);
			if (!(child instanceof Map) && create)
			{
				child = new LinkedHashMap<String, Object>();
				section.put(keys[i], child);
			}
			section = child instanceof Map ? (Map<String, Object>) child : null;
		}
		return section;
	}

	private static String lastKey(String path)
	{
		return path.substring(path.lastIndexOf('.') + 1);
	}

	public Object get(String path)
	{
		Map<String, Object> section = section(path, false);
		return section == null ? null : section.get(lastKey(path));
	}

	public boolean isSet(String path)
	{
		return get(path) != null;
	}

	/**
	 * A null value removes the key.
	 */
	public void set(String path, Object value)
	{
		Map<String, Object> section = section(path, value != null);
		if (value != null)
		{
			section.put(lastKey(path), value);
		}
		else if (section != null)
		{
			section.remove(lastKey(path));
		}
	}

	public int getInt(String path)
	{
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public boolean getBoolean(String path)
	{
		return get(path) instanceof Boolean value && value;
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public void save(File file) throws IOException
	{
		file.getParentFile().mkdirs();
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setIndent(options.indent);
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = Files.newBufferedWriter(file.toPath()))
		{
			if (options.header != null)
			{
				writer.write("# " + options.header + "\n");
			}
			new Yaml(dumperOptions).dump(plain(root), writer);
		}
	}

	/**
	 * Copies a section with every value that is not a number, boolean or string, such as an enum
	 * constant, as its text, so that the file loads again.
	 */
	private static Object plain(Object value)
	{
		if (value instanceof Map<?, ?> section)
		{
			Map<String, Object> copy = new LinkedHashMap<String, Object>();
			section.forEach((key, child) -> copy.put(key.toString(), plain(child)));
			return copy;
		}
		return value instanceof Number || value instanceof Boolean || value instanceof String ? value : value.toString();
	}
}
