// Stand-in for Minecraft's Component: literal or translatable text, resolved through each mod's en_us.json.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class Component {
	private static Map<String, String> language;
	private final String text;
	private final boolean translatable;

	private Component(String text, boolean translatable) {
		this.text = text;
		this.translatable = translatable;
	}

	public static Component literal(String text) {
		return new Component(text, false);
	}

	public static Component translatable(String key) {
		return new Component(key, true);
	}

	public String getString() {
		return translatable ? language().getOrDefault(text, text) : text;
	}

	/**
	 * Only en_us files are read here, once, whereas Minecraft's client resolves keys in the
	 * selected language and falls back to en_us.
	 */
	private static synchronized Map<String, String> language() {
		if (language == null) {
			language = new HashMap<>();
			for (JsonObject mod : FabricLoader.getInstance().mods()) {
				try (InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + mod.get("id").getAsString() + "/lang/en_us.json")) {
					if (in != null) {
						for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
							language.put(entry.getKey(), entry.getValue().getAsString());
						}
					}
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
		return language;
	}
}
