package de.welmetia.pleditor.generator.meta;

/***************************************************************************
 * Dieses Element beschreibt ein Intervall. Ein Intervall Ergibt alle
 * natürliche Zahlen von den von ihm begrenzten Werten, was eine
 * Menge von Elementen zurückgibt.
 ***************************************************************************/

public class MetaInterval
	extends MetaRange {

    /**
     * The kinds start at 1, with no 0 entry; the type is stored as given and not checked.
     */
    public final static int INTERVAL_TYPE_MINUS_MINUS = 1;
    public final static int INTERVAL_TYPE_MINUS_PLUS = 2;
    public final static int INTERVAL_TYPE_PLUS_MINUS = 3;
    public final static int INTERVAL_TYPE_PLUS_PLUS = 4;
    private MetaFactor first;
    /**< Erstes Element des Intervalls */
    private MetaFactor last;
    /**< Letztes Element des Intervalls */
    private int type = INTERVAL_TYPE_PLUS_PLUS;

    /**
     * Erzeugt ein neues Intervall.
     * @param first Erstes Element (untere Schranke)
     * @param last Letztes Element (obere Schranke)
     */

    public MetaInterval(MetaFactor first, MetaFactor last) {
        // The two-bound form defaults to INTERVAL_TYPE_PLUS_PLUS, the same as the field
        // initializer.
        this(first, last, INTERVAL_TYPE_PLUS_PLUS);
    }

    public MetaInterval(final MetaFactor first, final MetaFactor last,
            final int type) {
        super();
        this.first = first;
        this.last = last;
        // Bounds are kept as given; nothing here checks that first is at most last.
        this.type = type;
    }

    /**
     * Gibt den ersten Wert des Intervalls zurück.
     * @return Erster Wert des Intervalls
     */

    public MetaFactor first() {
        return first;
    }

    /**
     * Gibt den letzten Wert des Intervalls zurück.
     * @return Letzter Wert des Intervalls
     */

    public MetaFactor last() {
        return last;
    }

    public int type() {
        return type;
    }

    public void accept(final MetaElementVisitor aVisitor) {
        aVisitor.visitInterval(this);
    }

    public String toString() {
        return "interval";
    }
}
