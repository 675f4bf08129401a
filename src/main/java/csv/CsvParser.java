package csv;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits one CSV line into fields. A quoted field left open at the line's end is kept pending
 * (with its line break) and continued by the next parseLine call.
 */
public class CsvParser {
	public final char separator;
	public final char quotechar;
	public final char escape;
	public final boolean strictQuotes;
	public final boolean ignoreLeadingWhiteSpace;
	public String pending;

	public CsvParser(char separator, char quotechar, char escape, boolean strictQuotes, boolean ignoreLeadingWhiteSpace) {
		this.separator = separator;
		this.quotechar = quotechar;
		this.escape = escape;
		this.strictQuotes = strictQuotes;
		this.ignoreLeadingWhiteSpace = ignoreLeadingWhiteSpace;
	}

	public boolean isPending() {
		return pending != null;
	}

	public String[] parseLine(String nextLine) {
		List<String> tokens = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		boolean inQuotes = false;
		boolean inField = false;
		if (pending != null) {
			sb.append(pending);
			pending = null;
			inQuotes = true;
		}
		for (int i = 0; i < nextLine.length(); i++) {
			char c = nextLine.charAt(i);
			boolean quoted = inQuotes || inField;
			if (c == escape) {
				// An escape only counts before a quote or another escape inside a field.
				if (quoted && i + 1 < nextLine.length()
						&& (nextLine.charAt(i + 1) == quotechar || nextLine.charAt(i + 1) == escape)) {
					sb.append(nextLine.charAt(++i));
				}
			} else if (c == quotechar) {
				if (quoted && i + 1 < nextLine.length() && nextLine.charAt(i + 1) == quotechar) {
					// A doubled quote inside a field is one quote.
					sb.append(nextLine.charAt(++i));
				} else {
					// A quote inside unquoted text (not next to a separator) is kept as text.
					if (!strictQuotes && i > 2 && nextLine.charAt(i - 1) != separator
							&& i + 1 < nextLine.length() && nextLine.charAt(i + 1) != separator) {
						if (ignoreLeadingWhiteSpace && sb.length() > 0 && sb.toString().trim().isEmpty()) {
							sb.setLength(0);
						} else {
							sb.append(c);
						}
					}
					inQuotes = !inQuotes;
				}
				inField = !inField;
			} else if (c == separator && !inQuotes) {
				tokens.add(sb.toString());
				sb.setLength(0);
				inField = false;
			} else if (!strictQuotes || inQuotes) {
				sb.append(c);
				inField = true;
			}
		}
		if (inQuotes) {
			pending = sb.append('\n').toString();
		} else {
			tokens.add(sb.toString());
		}
		return tokens.toArray(new String[0]);
	}
}
