package de.welmetia.pleditor.generator.runtime;

import java.math.BigDecimal;
import java.util.Iterator;

/**
 * Sequenz, bestehend aus: erstem Wert, zweitem Wert und letztem Wert.
 *
 */
public class SequenceRange extends Range {

	private Value first = null;
	private Value second = null;
	private Value last = null;

	/**
	 * erzeugt eine neue Sequenz
	 * 
	 * @param first -
	 *            erstes Element
	 * @param second -
	 *            zweites Element
	 * @param last -
	 *            letztes Element
	 * @throws RuntimeException
	 *             falls die Sequenz ungueltig ist
	 */
	public SequenceRange(Value first, Value second, Value last) {
		this.first = first;
		this.second = second;
		this.last = last;
		// The direction from first to second must also reach last. 5,3..7 and 1,3..0 are rejected;
		// last equal to second is allowed.
		if ((second.lt(first) && last.gt(second))) { // <first,second,last>
			// ist ungueltig
			throw new RuntimeException(
				"Ungueltige Sequenz: der letzte Wert ist groesser als der zweite Wert.");
		}
		if ((second.gt(first) && last.lt(second))) { // <first,second,last>
			throw new RuntimeException(
				"Ungueltige Sequenz: der letzte Wert ist kleiner als der zweite Wert.");
		}
		// The step is measured numerically, so first and second must convert to numbers.
		if ((second.asDouble() - first.asDouble()) == 0.0) { // wegen
			// Division durch 0 ungueltig
			throw new RuntimeException(
				"Ungueltige Sequenz: die Schrittweite ist 0.");
		}
	}

	/**
	 * erster Wert der Sequenz
	 * 
	 * @return den Wert
	 */
	public Value first() {
		return first;
	}

	/**
	 * zweiter Wert der Sequenz
	 * 
	 * @return den Wert
	 */
	public Value second() {
		return second;
	}

	/**
	 * letzter Wert der Sequenz
	 * 
	 * @return den Wert
	 */
	public Value last() {
		return last;
	}

	/** @see Range#iterator(). */
	public PlausiRuntimeIterator iterator() {
		return new SequenceIterator(this);
	}

	/** @see Range#asDouble(). */
	public double asDouble() throws ValueConversionException {
		// The sum of all elements: 1,3..9 gives 1+3+5+7+9 = 25.
		double result = 0.0;
		for (Iterator it = iterator(); it.hasNext();) {
			result += ((Value)it.next()).asDouble();
		}
		return result;
	}

	/** @see Range#asLong(). */
	public long asLong() throws ValueConversionException {
		long result = 0;
		for (Iterator it = iterator(); it.hasNext();) {
			result += ((Value)it.next()).asLong();
		}
		return result;
	}

	/** @see Range#asBoolean(). */
	public boolean asBoolean() throws ValueConversionException {
		throw new ValueConversionException("Der boolsche Wert eines Intervalls " 
						+ " kann nicht ermittelt werden!");
	}

	/** @see Range#asString(). */
	public String asString() throws ValueConversionException {
		// For example "1,3..9".
		StringBuffer text = new StringBuffer("");
		text.append(first.asString());
		text.append(",");
		text.append(second.asString());
		text.append("..");
		text.append(last.asString());
		return text.toString();
	}

	/**
	 * @see Range#containsImpl(Value).
	 */
	protected boolean containsImpl(Value aValue) {
		// Outside the bounds, taken in the step's direction, means not contained.
		if (!(
			(first.lt(second) && last.ge(aValue) && first.le(aValue))
			||  (first.gt(second) && last.le(aValue) && first.ge(aValue))))
				return false;
		
           // Commas become dots, so values written with a decimal comma still parse.
           BigDecimal firstVal = new BigDecimal(first.asString().replace(',', '.'));
           BigDecimal secondVal = new BigDecimal(second.asString().replace(',', '.'));
		   BigDecimal aValueVal = new BigDecimal(aValue.asString().replace(',','.'));
		   
		   BigDecimal leftOp = aValueVal.subtract(firstVal);
		   BigDecimal rightOp = secondVal.subtract(firstVal);
		   
		   // Membership means the value is a whole number of steps from first. For 1,3..9, value 5
		   // gives 2 against rounded 2, so it is contained; value 6 gives 2.5 against 3, so it is
		   // not. If the quotient needs more than 10 decimal places, it is rounded to 10 places
		   // and so differs from the whole number.
		   BigDecimal divide = leftOp.divide(rightOp, 10, BigDecimal.ROUND_HALF_UP);
		   BigDecimal divide_rounded = leftOp.divide(rightOp, 0, BigDecimal.ROUND_HALF_UP);
		   
		   BigDecimal mod = divide.subtract(divide_rounded);
		   
		   return new NumberValue(0.0).eq(new NumberValue(mod.doubleValue()));		
	}



}
