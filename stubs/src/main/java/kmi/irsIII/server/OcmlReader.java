// Stand-in for the knowledge server: reads OCML (Lisp) source text into lists and atoms.
package kmi.irsIII.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads OCML source text. A form is an atom (a String) or a list (a List of forms).
 * Symbols are lower-cased, strings keep their double quotes and their case. Outside strings
 * '@' stands for a line break (the protocol's convention) and counts as whitespace; ';' line
 * comments, '#|...|#' block comments and the quote characters ' and ` are skipped, and a
 * stray ')' at top level is ignored.
 */
final class OcmlReader {
	private static final Object CLOSE = new Object();
	private final String text;
	private int pos;

	private OcmlReader(String text) {
		this.text = text;
	}

	/** Reads every top-level form of a text. */
	static List<Object> readAll(String text) {
		OcmlReader r = new OcmlReader(text);
		List<Object> forms = new ArrayList<>();
		for (Object f = r.next(); f != null; f = r.next()) {
			if (f != CLOSE)
				forms.add(f);
		}
		return forms;
	}

	/** Prints a form back as OCML text. */
	static String print(Object form) {
		if (!(form instanceof List))
			return (String) form;
		StringBuilder sb = new StringBuilder("(");
		for (Object f : (List<?>) form)
			sb.append(sb.length() > 1 ? " " : "").append(print(f));
		return sb.append(')').toString();
	}

	/** The element at index i of a list form when it is an atom, else null. */
	static String atom(List<?> form, int i) {
		return i < form.size() && form.get(i) instanceof String ? (String) form.get(i) : null;
	}

	/** The names in a form: the atoms of a list, a single atom, or none for nil. */
	static List<String> names(Object form) {
		List<String> out = new ArrayList<>();
		if (form instanceof List) {
			for (Object f : (List<?>) form)
				if (f instanceof String)
					out.add((String) f);
		} else if (form != null && !"nil".equals(form))
			out.add((String) form);
		return out;
	}

	/** The next form, CLOSE for a ')' or null at the end of the text. */
	private Object next() {
		skipBlanks();
		if (pos >= text.length())
			return null;
		char c = text.charAt(pos);
		int start = pos++;
		if (c == '(') {
			List<Object> list = new ArrayList<>();
			for (Object f = next(); f != null && f != CLOSE; f = next())
				list.add(f);
			return list;
		}
		if (c == ')')
			return CLOSE;
		if (c == '\'' || c == '`')
			return next();
		if (c == '"') {
			while (pos < text.length() && text.charAt(pos) != '"')
				pos += text.charAt(pos) == '\\' ? 2 : 1;
			pos = Math.min(pos + 1, text.length());
			return text.substring(start, pos);
		}
		while (pos < text.length() && "()\";@".indexOf(text.charAt(pos)) < 0
				&& !Character.isWhitespace(text.charAt(pos)))
			pos++;
		return text.substring(start, pos).toLowerCase();
	}

	private void skipBlanks() {
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (c == ';') {
				while (pos < text.length() && text.charAt(pos) != '\n')
					pos++;
			} else if (text.startsWith("#|", pos)) {
				int end = text.indexOf("|#", pos + 2);
				pos = end < 0 ? text.length() : end + 2;
			} else if (Character.isWhitespace(c) || c == '@')
				pos++;
			else
				return;
		}
	}
}
