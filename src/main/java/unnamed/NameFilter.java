package unnamed;

import java.util.regex.Pattern;

/**
 * Matches names against wildcard expressions separated by ':' ('*' any characters, '?' one).
 */
public class NameFilter {
    public final Pattern pattern;

    public NameFilter(String expression) {
        StringBuilder regex = new StringBuilder();
        for (String part : expression.split(":")) {
            if (regex.length() > 0) regex.append('|');
            regex.append('(');
            for (char c : part.toCharArray()) {
                if (c == '*') regex.append(".*");
                else if (c == '?') regex.append('.');
                else regex.append(Pattern.quote(String.valueOf(c)));
            }
            regex.append(')');
        }
        pattern = Pattern.compile(regex.toString());
    }

    public boolean matches(String name) {
        return pattern.matcher(name).matches();
    }
}
