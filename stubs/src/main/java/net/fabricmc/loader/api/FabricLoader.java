// Stand-in for Fabric Loader: finds every fabric.mod.json on the class path, creates its entry points, gives the config folder.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();
	private final List<JsonObject> mods = new ArrayList<>();

	private FabricLoader() {
		try {
			for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					mods.add(JsonParser.parseReader(reader).getAsJsonObject());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getConfigDir() {
		return Path.of("config").toAbsolutePath();
	}

	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> entrypoints = new ArrayList<>();
		for (JsonObject mod : mods) {
			JsonObject declared = mod.getAsJsonObject("entrypoints");
			if (declared == null || !declared.has(key)) {
				continue;
			}
			for (JsonElement className : declared.getAsJsonArray(key)) {
				try {
					// Only plain class names work here: an entry written as a JSON object, or as a
					// Class::member reference, fails, though Fabric Loader accepts both.
					entrypoints.add(type.cast(Class.forName(className.getAsString()).getConstructor().newInstance()));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Could not create entry point " + className, e);
				}
			}
		}
		return entrypoints;
	}

	/** Host: the fabric.mod.json of each mod found, as the loader read it. */
	public List<JsonObject> mods() {
		return mods;
	}
}
