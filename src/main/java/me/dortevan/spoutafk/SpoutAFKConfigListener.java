/*
 * Copies settings from config.yml into the SpoutAFK fields, first adding any missing key with the
 * field's current value and saving the file if anything was added. load calls checkConfig, which
 * writes a full default file when none exists and then runs checkOption for each key, which sets
 * the shared hasChanged flag. Only after that does load read the values back. plugin.config and
 * plugin.configFile must already be set, as setupConfigs does.
 */
package me.dortevan.spoutafk;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.configuration.file.YamlConfigurationOptions;

public class SpoutAFKConfigListener 
{
	SpoutAFK plugin;
	/**
	 * Set by checkOption, editOption and removeOption; checkConfig saves only when it is true.
	 */
	Boolean hasChanged = false;
	public SpoutAFKConfigListener(SpoutAFK plugin) 
	{
		this.plugin = plugin;
	}
	public void reload() 
    {
        plugin.config = YamlConfiguration.loadConfiguration(plugin.configFile);
        plugin.config.options().indent(4);
    }

    void save() {
        try {
            // A failed write is ignored; the in-memory config keeps its values.
            plugin.config.save(plugin.configFile);
        } catch (IOException ex) {
        }
    }

    public void load() 
    {
        YamlConfiguration config = plugin.config;

        // Runs before the reads so every key exists; without it getInt and getBoolean would return
        // 0 or false for absent keys.
        checkConfig();


        // Read as an int and widened to long; afkcheck is in ticks and afktime in milliseconds.
        plugin.afkTime = (long) config.getInt("delays.afktime");
        plugin.afkCheckTime = (long) config.getInt("delays.afkcheck");
        plugin.onMove = config.getBoolean("onMove-unafk");
        plugin.verbose = config.getBoolean("verbose");
        plugin.useAnchor = config.getBoolean("text.use-anchors");
        plugin.afkText = config.getString("text.afkText");
        
        
        // The config may switch Spout mode off, but it cannot switch it on when Spout was not
        // found.
        if(plugin.spoutEnabled)
        {
        	plugin.spoutEnabled = config.getBoolean("useSpout");
        }
        
        if(plugin.spoutEnabled)
        {
        	plugin.useAnchor = true; //make sure anchors are enabled
        	if(plugin.useAnchor)
        	{
        		plugin.spoutUtils.textAlignment = plugin.spoutUtils.getAlignment(config.getString("text.text-alignment"));
        	}
        	else
        	{
        		plugin.textX = config.getInt("text.textY");
        		plugin.textY = config.getInt("text.textX");
        	}
        }
    }

    void defaultConfig() {
        YamlConfiguration config = plugin.config;
        YamlConfigurationOptions configO = config.options();

        configO.header("SpoutAFK Config");

        // Uses the fields' current values, so a first run writes the built-in defaults.
        config.set("delays.afktime", plugin.afkTime);
        config.set("delays.afkcheck", plugin.afkCheckTime);
        config.set("onMove-unafk", plugin.onMove);
        config.set("verbose", plugin.verbose);
        config.set("text.use-anchors", plugin.useAnchor);
        config.set("text.afkText", plugin.afkText);
        config.set("useSpout", plugin.spoutEnabled);
        config.set("text.text-alignment", plugin.spoutUtils.textAlignment);
        config.set("text.textX", plugin.textX);
        config.set("text.textY", plugin.textY);

        save();
    }

    void checkConfig() {
        YamlConfiguration config = plugin.config;
        YamlConfigurationOptions configO = config.options();
        
        // On a first run the file does not exist yet, so the defaults are written and saved before
        // the per-key checks.
        if (!(new File(plugin.getDataFolder(), "config.yml").exists())) {
            defaultConfig();
        }
       checkOption(config,"delays.afktime",plugin.afkTime);
       checkOption(config,"delays.afkcheck",plugin.afkCheckTime);
       checkOption(config,"onMove-unafk",plugin.onMove);
       checkOption(config,"verbose",plugin.verbose);
       checkOption(config,"text.use-anchors",plugin.useAnchor);
       checkOption(config,"text.afkText",plugin.afkText);
       checkOption(config,"useSpout",plugin.spoutEnabled);
       checkOption(config,"text.text-alignment",plugin.spoutUtils.textAlignment);
       checkOption(config,"text.textX",plugin.textX);
       checkOption(config,"text.textY",plugin.textY);

        
            if (hasChanged) {
                configO.header("SpoutAFK Config");
                save();
            }
        
    }

    void checkOption(YamlConfiguration config, String option, Object defValue) {
        // Only missing keys are filled; existing values are left as they are.
        if (!config.isSet(option)) {
            config.set(option, defValue);
            hasChanged = true;
        }
    }

    void editOption(YamlConfiguration config, String oldOption, String newOption) {
        // Moves a value from a renamed key to its new key and clears the old key.
        if (config.isSet(oldOption)) {
            config.set(newOption, config.get(oldOption));
            config.set(oldOption,null);
            hasChanged = true;
        }
    }

    void removeOption(YamlConfiguration config, String option) {
        if (config.isSet(option)) {
            config.set(option,null);
            hasChanged = true;
        }
    }

}
