// Stand-in for the Bukkit API (not the real Bukkit): chat colour codes, written for this project's stand-in server.
package org.bukkit;

public enum ChatColor {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'),
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'),
    UNDERLINE('n'), ITALIC('o'), RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789abcdefklmnorx";
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public char getChar() {
        return code;
    }

    @Override
    public String toString() {
        return String.valueOf(COLOR_CHAR) + code;
    }

    /** Replaces altChar followed by a colour/format code with the section sign and the lower-case code. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altChar && CODES.indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /** Removes every section-sign code; null stays null. */
    public static String stripColor(String input) {
        if (input == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == COLOR_CHAR && i + 1 < input.length()
                    && CODES.indexOf(Character.toLowerCase(input.charAt(i + 1))) >= 0) {
                i++;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
