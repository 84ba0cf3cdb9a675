package de.welmetia.pleditor.generator.runtime;

/**
 * IntervalRange stellt eine Bereichsangabe ("interval-range") im Sinne der BNF
 * dar. Eine Interval-Range besteht dabei aus einem unteren und einem oberen 
 * Wert sowie der Information, ob/welche Endpunkte des Bereiches Teil des 
 * Intervalls sind.
 * <br>
 * Die Klasse wird zur Laufzeit nur getestet, nicht durchlaufen.
 */
public class IntervalRange extends Range
{
	/** Kennzeichen fuer ein IntervalRange, das beidseitig offen ist. */	
	public final static int INTERVAL_TYPE_MINUS_MINUS = 1;

	/** Kennzeichen fuer ein IntervalRange, das linksseitig offen und rechtsseitig geschlossen ist. */	
	public final static int INTERVAL_TYPE_MINUS_PLUS  = 2;

	/** Kennzeichen fuer ein IntervalRange, das linksseitig geschlossen und rechtsseitig offen ist. */	
	public final static int INTERVAL_TYPE_PLUS_MINUS  = 3;

	/** Kennzeichen fuer ein IntervalRange, das beidseitig geschlossen ist. */	
	public final static int INTERVAL_TYPE_PLUS_PLUS   = 4;

	/** Endpunkt "links". */
	private Value first = null;

	/** Endpunkt "rechts". */
	private Value last = null;

	/** Intervallkennzeichen. */
	private int type = INTERVAL_TYPE_PLUS_PLUS;

	/** 
	 * Erzeugt ein abgeschlossenes Intervall.
	 * @param first Zahl oder String, die/der den linken Endpunkt des Intervalls darstellt.
	 * @param last  Zahl oder String, die/der den rechten Endpunkt des Intervalls darstellt.
	 */
	public IntervalRange(final Value first, final Value last) {
		// The default is the closed interval [first, last].
		this(first, last, INTERVAL_TYPE_PLUS_PLUS);
	}

	/** 
	 * Erzeugt ein Intervall. Die Intervall-Art kann beliebig gesteuert werden.
	 * @param first Zahl oder String, die/der den linken Endpunkt des Intervalls darstellt.
	 * @param last  Zahl oder String, die/der den rechten Endpunkt des Intervalls darstellt.
	 * @param type    Kennzeichen fuer den Typ des Intervalls (einer der <code>INTERVAL_TYPE_*</code>-Werte).
	 */
	public IntervalRange(final Value first, final Value last, final int type) {
		// Endpoint order is not checked. With first 10 and last 1, no number satisfies both
		// ge(first) and le(last), so nothing is contained.
		this.first = first;
		this.last  = last;
		// The type is not validated. Any value other than the four constants is treated like
		// INTERVAL_TYPE_PLUS_PLUS in containsImpl.
		this.type  = type;
	}

	/** @return Linker Endpunkt des Intervalls. */
	public Value first() {
		return first;
	}

	/** @return Rechter Endpunkt des Intervalls. */
	public Value last() {
		return last;
	}

	/** @return Intervallkennzeichen. */
	public int type() {
		return type;
	}

	/** @throws UnsupportedOperationException */
	public PlausiRuntimeIterator iterator() {
		// Intervals are only tested for containment, never iterated.
		throw new UnsupportedOperationException("Ueber Intervalle kann nicht iteriert werden!");
	}

	/** @throws ValueConversionException */
	public double asDouble() throws ValueConversionException {
		throw new ValueConversionException("Der numerische Wert eines Intervalls "
							+ "kann nicht ermittelt werden!");
	}

	/** @throws ValueConversionException */
	public long asLong() throws ValueConversionException {
		throw new ValueConversionException("Der numerische Wert eines Intervalls "
							+ "kann nicht ermittelt werden!");
	}

	/** @throws ValueConversionException */
	public boolean asBoolean() throws ValueConversionException {
		throw new ValueConversionException("Der boolsche Wert eines Intervalls "  
							+ " kann nicht ermittelt werden!");
	}

	/** @throws ValueConversionException  */
	public String asString() throws ValueConversionException {
		// The text does not show which ends are open. For example, [1, 10] and (1, 10) both give
		// "1--10". Conversion errors of the endpoints propagate.
		StringBuffer text = new StringBuffer("");
		text.append(this.first().asString());
		text.append("--");
		text.append(this.last().asString());
		return text.toString();
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#eqImpl(de.welmetia.pleditor.generator.runtime.Value) */
	@Override protected boolean eqImpl(Value aValue) {
		// All comparisons return false, ne included, so an interval is neither equal nor unequal
		// to anything. Only containment is meaningful.
		return false;
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#ltImpl(de.welmetia.pleditor.generator.runtime.Value) */
	@Override protected boolean ltImpl(Value aValue) {
		return false;
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#leImpl(de.welmetia.pleditor.generator.runtime.Value) */
	@Override protected boolean leImpl(Value aValue) {
		return false;
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#gtImpl(de.welmetia.pleditor.generator.runtime.Value) */
	@Override protected boolean gtImpl(Value aValue) {
		return false;
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#geImpl(de.welmetia.pleditor.generator.runtime.Value) */
	@Override protected boolean geImpl(Value aValue) {
		return false;
	}

	/** @see de.welmetia.pleditor.generator.runtime.Value#neImpl(de.welmetia.pleditor.generator.runtime.Value) */
	@Override protected boolean neImpl(Value aValue) {
		return false;
	}

	/**
	 * Testet, ob das uebergebene Value-Objekt in dem Intervall
	 * liegt. Da ein Intervall offen bzw. abgeschlossen sein
	 * kann, sind alle (vier) Faelle zu betrachten:
	 * <code>
	 * x = [1, 10]
	 * x = (1,  10)
	 * x = (1, 10]
	 * x = [1,  10)
	 * </code>
	 * <br>
	 * 
	 * Geschlossene Endpunkte werden mittels &gt;= bzw. &lt;= 
	 * geprueft, offene mit &gt; bzw. &lt;.
	 */
	@Override
	protected boolean containsImpl(Value aValue)
	{
	// With first 1 and last 10, the value 1 is contained only for PLUS_PLUS and PLUS_MINUS. The
	// value 10 is contained only for PLUS_PLUS and MINUS_PLUS. 5 is contained in all four.
	switch (this.type) {
		case INTERVAL_TYPE_PLUS_PLUS:
			if (aValue.ge(this.first()) && aValue.le(this.last())) {
				return true;
			} else {
				return false;
			}
		case INTERVAL_TYPE_PLUS_MINUS:
			if (aValue.ge(this.first()) && aValue.lt(this.last())) {
				return true;
			} else {
				return false;
			}
		case INTERVAL_TYPE_MINUS_PLUS:
			if (aValue.gt(this.first()) && aValue.le(this.last())) {
				return true;
			} else {
				return false;
			}
		case INTERVAL_TYPE_MINUS_MINUS:
			if (aValue.gt(this.first()) && aValue.lt(this.last())) {
				return true;
			} else {
				return false;
			}
		// Unknown type codes fall back to the closed interval.
		default:
			if (aValue.ge(this.first()) && aValue.le(this.last())) {
				return true;
			} else {
				return false;
			}
		}


	}
}
