// Stand-in for the OpenVPN engine's config parser: reads the directives and inline blocks of a config.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class ConfigParser {

    private final Map<String, String> options = new HashMap<>();

    /** The config has an error. */
    public static class ConfigParseError extends Exception {
        ConfigParseError(String message) {
            super(message);
        }
    }

    /** Reads a config: one directive per line, comments skipped, inline <tag>…</tag> blocks kept. */
    public void parseConfig(Reader reader) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            if (line.matches("<[\\w-]+>")) {
                String tag = line.substring(1, line.length() - 1);
                StringBuilder block = new StringBuilder();
                while ((line = in.readLine()) != null && !line.trim().equals("</" + tag + ">")) {
                    block.append(line).append('\n');
                }
                options.put(tag, block.toString());
            } else {
                String[] parts = line.split("\\s+", 2);
                // A repeated directive keeps only its last value in this stub, so of several
                // remote lines only the last is used, while the OpenVPN parser keeps every one.
                options.put(parts[0], parts.length > 1 ? parts[1] : "");
            }
        }
    }

    /** Makes the profile of the config read. */
    public VpnProfile convertProfile() throws ConfigParseError {
        String remote = options.get("remote");
        if (remote == null || remote.isEmpty()) {
            throw new ConfigParseError("The config has no remote");
        }
        return new VpnProfile("converted profile", remote);
    }
}
