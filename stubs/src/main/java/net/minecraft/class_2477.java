// Stand-in for the game's Language (class_2477): every assets/<ns>/lang/en_us.json found on the class path.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class class_2477 {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static class_2477 instance;

    private final Map<String, String> translations = new HashMap<>();

    public static synchronized class_2477 method_10517() {
        if (instance == null) {
            instance = new class_2477();
            // The game fills its language from loaded resource packs and swaps it when the
            // language changes. This stub builds one instance on first use from every en_us.json
            // on the class path and keeps it.
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                instance.scan(new File(entry));
            }
        }
        return instance;
    }

    public String method_4679(String key) { return translations.getOrDefault(key, key); }

    public boolean method_4678(String key) { return translations.containsKey(key); }

    private void scan(File entry) {
        try {
            if (entry.isDirectory()) {
                Path root = entry.toPath();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String name = root.relativize(file).toString().replace(File.separatorChar, '/');
                        if (LANG_FILE.matcher(name).matches()) {
                            try (InputStream in = Files.newInputStream(file)) { read(in); }
                        }
                    }
                }
            } else if (entry.isFile() && entry.getName().endsWith(".jar")) {
                try (JarFile jar = new JarFile(entry)) {
                    var entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        var e = entries.nextElement();
                        if (LANG_FILE.matcher(e.getName()).matches()) {
                            try (InputStream in = jar.getInputStream(e)) { read(in); }
                        }
                    }
                }
            }
        } catch (IOException ignored) {
            // An unreadable class path entry holds no translations.
        }
    }

    private void read(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            json.entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
        }
    }
}
