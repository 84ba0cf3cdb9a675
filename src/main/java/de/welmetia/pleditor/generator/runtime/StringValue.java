package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.masken.AbstractMaske;
import de.welmetia.pleditor.generator.masken.MaskenParserFaktory;
import de.welmetia.pleditor.generator.masken.MaskenParserInterface;

/**
 * repraesentiert einen String-Wert.
 *
 */
public class StringValue extends Value {
	// der String-Wert
	private String myValue = null;

	/**
	 * StringValue.
	 * 
	 * @param value
	 */
	public StringValue(String value) {
		myValue = value;
	}

	/** @see Value#asDouble(). */
	public double asDouble() throws ValueConversionException {

		try {
			// Parsing goes through NumberValue. Any failure is wrapped in a
			// ValueConversionException that names the text and keeps the cause.
			NumberValue numberValue = new NumberValue(asString());
			return numberValue.asDouble();
		} catch (Exception exc) {
			throw new ValueConversionException(
				"Der Wert '"
					+ asString()
					+ "' kann nicht in eine Zahl konvertiert werden."
					, exc);
		}
	}

	/** @see Value#asLong(). */
	public long asLong() throws ValueConversionException {

		try {
			NumberValue numberValue = new NumberValue(asString());
			return numberValue.asLong();
		} catch (Exception exc) {
			throw new ValueConversionException(
				"Der Wert '"
					+ asString()
					+ "' kann nicht in eine Zahl konvertiert werden."
					, exc);
		}
	}


	/** @see Value#asBoolean(). */
	public boolean asBoolean() throws ValueConversionException {
		// Only WAHR and FALSCH are accepted, in any case; "ja", "1" or "" throw.
		if ("WAHR".equalsIgnoreCase(asString()))
			return true;
		if ("FALSCH".equalsIgnoreCase(asString()))
			return false;
		throw new ValueConversionException(
			"Der Wert '"
				+ asString()
				+ "' kann nicht in einen Wahrheitswert konvertiert werden.");
	}

	/** @see Value#asString(). */
	public String asString() throws ValueConversionException {
		return myValue;
	}
	
	
	/**
	 * Diese Methode pr&uuml;ft, ob die Zeichenkette f&uuml;r diesen
	 * {@link StringValue} f&uuml;r einen Belegtyp vom Mask- Typ 
	 * <code>STRINGMASKE</code> g&uuml;ltig ist.
	 * 
	 * @param mask - Die auf die interne Plb- Darstellung gemappte 
	 * Zeichenkette der Maske, mit welcher der Wert validiert werden soll.
	 * 
	 * @return <code>true</code>, wenn der Wert in {@link #myValue} g&uuml;ltig
	 * ist, sonst <code>false</code> 
	 */
	public boolean isStringValueValid(String mask) {
		
		// Any failure, including a mask that cannot be parsed, yields false rather than an
		// exception.
		try { 
			MaskenParserInterface parser = MaskenParserFaktory.getInstance().getMaskenParserFuerTyp(6);
			AbstractMaske maske = parser.parse(mask);
			return maske.isWertGueltig(asString());
		} catch(Exception e) {
			return false;
		}
	}


	/**
	 * For subclasses; leaves the value null.
	 */
	protected StringValue() {
		myValue = null;
	}

	/** @see Range#operatorLevel(). */
	protected int operatorLevel() {
		return RuntimeSettings.STRING_OPERATOR_LEVEL;
	}

	/** @see Range#eqImpl(Value). */
	protected boolean eqImpl(Value aValue) {
		// Compares the other operand's string form, so numbers compare as text: "10" is less than
		// "9", and "Z" is less than "a".
		return asString().equals(aValue.asString());
	}

	/** @see Value#ltImpl(Value). */
	protected boolean ltImpl(Value aValue) {
		if (asString().compareTo(aValue.asString()) < 0)
			return true;
		return false;
	}
	/** @see Range#leImpl(Value). */
	protected boolean leImpl(Value aValue) {
		if (asString().compareTo(aValue.asString()) <= 0)
			return true;
		return false;
	}
	/** @see Range#gtImpl(Value). */
	protected boolean gtImpl(Value aValue) {
		if (asString().compareTo(aValue.asString()) > 0)
			return true;
		return false;
	}
	/** @see Range#geImpl(Value). */
	protected boolean geImpl(Value aValue) {
		if (asString().compareTo(aValue.asString()) >= 0)
			return true;
		return false;
	}
	/** @see Range#neImpl(Value). */
	protected boolean neImpl(Value aValue) {
		return !(asString().equals(aValue.asString()));
	}
	/** @see de.welmetia.pleditor.generator.runtime.Range#containsImpl(Value). */
	protected boolean containsImpl(Value aValue) {
		// For a string, containment means equality.
		return eq(aValue);
	}
}
