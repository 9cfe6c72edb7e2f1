// Stand-in of the Bukkit API's YamlConfigurationOptions: the header and indent a save uses.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions
{
	String header;
	int indent = 2;

	public YamlConfigurationOptions header(String header)
	{
		this.header = header;
		return this;
	}

	public YamlConfigurationOptions indent(int indent)
	{
		this.indent = indent;
		return this;
	}
}
