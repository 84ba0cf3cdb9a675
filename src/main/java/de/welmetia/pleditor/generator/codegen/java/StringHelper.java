package de.welmetia.pleditor.generator.codegen.java;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Hilfsmethoden fuer Namen und Zeichenketten im generierten Code. Die Java-, C++- und
 * JavaScript-Generatoren und die Test-Laeufe verwenden dieselbe Umsetzung.
 */
public class StringHelper {

	/**
	 * Reservierte Woerter aus Java, C++ und JavaScript, die als Name ein vorangestelltes
	 * '_' erhalten.
	 */
	private static final Set RESERVIERTE_WOERTER = new HashSet(Arrays.asList(new String[] {
			"abstract", "arguments", "assert", "auto", "bool", "boolean", "break", "byte", "case", "catch",
			"char", "class", "const", "continue", "debugger", "default", "delete", "do", "double", "else",
			"enum", "eval", "export", "extends", "extern", "false", "final", "finally", "float", "for",
			"friend", "function", "goto", "if", "implements", "import", "in", "inline", "instanceof", "int",
			"interface", "let", "long", "namespace", "native", "new", "null", "operator", "package",
			"private", "protected", "public", "register", "return", "short", "signed", "sizeof", "static",
			"strictfp", "struct", "super", "switch", "synchronized", "template", "this", "throw", "throws",
			"transient", "true", "try", "typedef", "typeof", "union", "unsigned", "var", "virtual", "void",
			"volatile", "while", "with", "yield" }));

	/**
	 * Setzt einen PL-Namen in einen Bezeichner um: Buchstaben (a-z, A-Z), Ziffern und '_'
	 * bleiben, jedes andere Zeichen wird zu '_' und seinem vierstelligen Hex-Code (z.B.
	 * "Größe" zu "Gr_00f6_00dfe"). Die Umsetzung gilt je Zeichen, so dass
	 * <code>getEscapedName("prg_" + name)</code> gleich <code>"prg_" + getEscapedName(name)</code>
	 * ist; nur ein reserviertes Wort als ganzer Name erhaelt ein vorangestelltes '_'. Ein
	 * fuehrendes '~' (C++-Destruktor) bleibt stehen.
	 */
	public static String getEscapedName(String name) {
		if (RESERVIERTE_WOERTER.contains(name)) {
			return "_" + name;
		}
		StringBuffer escaped = new StringBuffer(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_'
					|| (c == '~' && i == 0)) {
				escaped.append(c);
			} else {
				escaped.append('_').append(String.format("%04x", Integer.valueOf(c)));
			}
		}
		return escaped.toString();
	}

	/**
	 * Maskiert einen Text fuer ein Zeichenketten-Literal ("...") in Java, C++ und JavaScript:
	 * Backslash, Anfuehrungszeichen, Zeilenumbruch, Wagenruecklauf und Tabulator als
	 * Escape-Sequenz, andere Zeichen ausserhalb von ASCII als \\uXXXX. null ergibt "".
	 */
	public static String getEscapedStringValue(String value) {
		if (value == null) {
			return "";
		}
		StringBuffer escaped = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				escaped.append("\\\\");
				break;
			case '"':
				escaped.append("\\\"");
				break;
			case '\n':
				escaped.append("\\n");
				break;
			case '\r':
				escaped.append("\\r");
				break;
			case '\t':
				escaped.append("\\t");
				break;
			default:
				if (c < 0x20 || c > 0x7e) {
					escaped.append("\\u").append(String.format("%04x", Integer.valueOf(c)));
				} else {
					escaped.append(c);
				}
			}
		}
		return escaped.toString();
	}
}
