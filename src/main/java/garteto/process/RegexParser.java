package garteto.process;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a regular expression from named groups and reads matched values by name, so the
 * index of a field of interest does not have to be known by the caller.
 */
class RegexParser {
    /** The regex matcher to use */
    private Matcher m;

    /** Map of group names to group indexes */
    private HashMap<String, Integer> groupIndexes = null;

    /** A buffer for accumulating the regex pattern */
    private StringBuffer input = null;

    /** The compiled pattern */
    private Pattern parser = null;

    /** The current group count */
    private int groupCount = 0;

    public RegexParser() {
        this("");
    }

    /**
     * Basic constructor.
     *
     * @param pattern The regular expression pattern
     */
    public RegexParser(String pattern) {
        input = new StringBuffer();
        groupIndexes = new HashMap<String, Integer>();
        input.append(pattern);
    }

    /**
     * Get parsed integer value by name
     *
     * @param name The name key
     * @param defaultVal The default value to return if not found
     * @return The parsed value
     */
    public int getInt(String name, int defaultVal) {
        // Requires a prior successful matches(). A group that took no part in the match gives
        // null, and parseInt then throws.
        Integer index = groupIndexes.get(name);
        if (index != null) {
            return Integer.parseInt(m.group(index.intValue()));
        } else {
            return defaultVal;
        }
    }

    /**
     * Get parsed long value by name
     *
     * @param name The name key
     * @param defaultVal The default value to return if not found
     * @return The parsed value
     */
    public long getLong(String name, long defaultVal) {
        Integer index = groupIndexes.get(name);
        if (index != null) {
            return Long.parseLong(m.group(index.intValue()));
        } else {
            return defaultVal;
        }
    }

    /**
     * Compiles the regex pattern if it hasn't been compiled yet.
     */
    public RegexParser compile() {
        // Only compile the pattern once
        if (null == parser) {
            // The pattern is frozen here, so groups added after the first compile or matches call
            // are not part of it. Matching ignores case.
            parser = Pattern.compile(input.toString(), Pattern.CASE_INSENSITIVE);
        }

        return this;
    }

    public void addIntGroup(String spec) {
        // Groups after the first are separated by one or more whitespace characters. For example,
        // addIntGroup("pid") then addGroup("name", "\\S+") builds (-?\d+)\s+(\S+), and "42 init"
        // gives pid 42.
        String ws = (groupCount > 0) ? "\\s+" : "";
        addNamedGroup(spec, ws, "-?\\d+");
    }

    /**
     * Helper method that appends an enumerated regex group. If the current group count is
     * greater than 0, then the group will include preceding whitespace.
     *
     * @param regex The regular expression
     */
    public void addGroup(String spec, String regex) {
        String ws = (groupCount > 0) ? "\\s+" : "";
        addNamedGroup(spec, ws, regex);
    }

    /**
     * Adds a named group to be parsed. Group indexes are determined by a counter.
     */
    public void addNamedGroup(String spec, String ws, String regex) {
        // Indexes count only groups added here. Neither the constructor pattern nor an added regex
        // may contain capturing groups of its own, or later names point at the wrong group.
        groupCount++;
        input.append(ws);
        input.append("(").append(regex).append(")");
        groupIndexes.put(spec, groupCount);
    }

    public int getHex(String spec, int defaultValue) {
        Integer index = groupIndexes.get(spec);
        if (index != null) {
            // Parsed as base 16: "1F" gives 31.
            return Integer.parseInt(m.group(index.intValue()), 16);
        } else {
            return defaultValue;
        }
    }

    public String getGroup(String spec, String defaultValue) {
        Integer index = groupIndexes.get(spec);
        if (index != null) {
            return m.group(index.intValue());
        } else {
            return defaultValue;
        }
    }

    public boolean matches(String line) {
        compile();
        m = parser.matcher(line);
        // find accepts a match anywhere in the line, not only across the whole line.
        return m.find();
    }
}
