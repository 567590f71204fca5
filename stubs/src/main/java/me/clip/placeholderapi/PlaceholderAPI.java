// Stand-in for PlaceholderAPI (not the real product), written for this project's stand-in server: replaces
// %identifier_params% through the registered expansions.
package me.clip.placeholderapi;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_\\s]+)_([^%]+)%");

    private PlaceholderAPI() {
    }

    /** Each %identifier_params% with a registered expansion that answers non-null is replaced; others stay. */
    public static String setPlaceholders(Player player, String text) {
        PlaceholderAPIPlugin papi = PlaceholderAPIPlugin.getInstance();
        if (text == null || papi == null) {
            return text;
        }
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            PlaceholderExpansion expansion = papi.getExpansion(m.group(1));
            String value = expansion == null ? null : expansion.onRequest(player, m.group(2));
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** A new mutable list with every line replaced. */
    public static List<String> setPlaceholders(Player player, List<String> text) {
        if (text == null) {
            return null;
        }
        List<String> result = new ArrayList<>(text.size());
        for (String line : text) {
            result.add(setPlaceholders(player, line));
        }
        return result;
    }
}
