/*
 * Checked exception raised when a mask string cannot be parsed. Its static factory methods build
 * ready-made messages for a type mismatch, a wrong character combination and a mask that is too
 * long.
 */
package de.welmetia.pleditor.generator.masken;

/**
 * Diese Klasse ist für Maskenfehlermeldungen gedacht
 * 
 */
public class MaskeException extends Exception {
	public MaskeException() {
		super();
	}

	public MaskeException(String message) {
		super(message);
	}

	public MaskeException(String message, Throwable cause) {
		super(message, cause);
	}

	public MaskeException(Throwable cause) {
		super(cause);
	}

	public static MaskeException unknownTokenException(String zeichen) {
		return new MaskeException("Maske stimmt nicht mit dem Typ überein");
	}

	public static MaskeException unknownTokenValueException(String zeichen) {
		// The offending characters are quoted inside the message.
		return new MaskeException("Maske enthält falsche Zeichenkombination '" + zeichen + "'");
	}

	public static MaskeException sizeValueException() {
		return new MaskeException("Länge der Maske ist zu gross");
	}
}
