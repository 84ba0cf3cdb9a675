package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.MetaValue;

import java.util.HashMap;
import java.util.Vector;

/**
 * Gesammelte Literalwerte.
 * Ueber {@link #defineLiteral} koennen Literale
 * hinzugefuegt werden. Diese erhalten dann einen
 * generierten "Namen", der durch {@link #literalFor}
 * wieder abgefragt werden kann.
 * <p>
 * Es kann bestimmt werden, ob die Literale in "Segmente"
 * zerlegt werden, um die maximale Anzahl von Literalen
 * je Segment zu begrenzen.
 */
public class LiteralManager {

    /**
     * Keyed by MetaValue. Defining an equal value again replaces its name here, while the value
     * lists keep both entries.
     */
    private HashMap literals = new HashMap();
    /**
     * Holds the first segment only; later segments live in segments.
     */
    private Vector values = new Vector();
    private LiteralNameCreator lmc = new LiteralNameCreator();
    private boolean segmentLiterals;
    private int maxLiteralsInSegment;
    private SegmentPrefixGiver spg;
    private Vector segments;
    private Vector segmentPrefixes;

    /**
     * Erzeugt einen LiteralManager ohne Array-Segmentierung.
     *
     */
    public LiteralManager() {
        // The limit of -1 is unused because segmentation is off.
        this(false, -1, null);
    }

    /**
     * Erzeugt einen LiteralManager, konfiguriert fuer
     * die Segmentierung von Konstanten-Arrays.
     */
    public LiteralManager(
            boolean segmentLiterals,
            int maxLiteralsInSegment,
            SegmentPrefixGiver spg) {
        this.segmentLiterals = segmentLiterals;
        this.maxLiteralsInSegment = maxLiteralsInSegment;
        this.spg = spg;
        segments = new Vector();
        segmentPrefixes = new Vector();
    }

    /**
     * Generiert einen Namen fuer den Literal und
     * ordnet diesen dem uebergebenen Werte Objekt zu.
     * Der generierte Name wird zurueckgeliefert.
     * 
     * @return generierter String fuer die Value
     * @param value Literal
     */
    public String defineLiteral(MetaValue value) {
        String lname = createNameFor(value);
        Vector currentValues = getCurrentValues();
        if (segmentLiterals) {
            // A segment is closed when it holds exactly maxLiteralsInSegment values. For example,
            // with 100 the values 1 to 100 go into values, and value 101 opens segments entry 0.
            if (currentValues.size() == maxLiteralsInSegment) {
                // neues Segment beginnen
                currentValues = new Vector();
                segments.add(currentValues);
                // spg is required once segmentation is on and is asked once per new segment.
                segmentPrefixes.add(spg.getNextSegmentPrefix());
            }
            // unterscheide erstes Segment von den folgenden
            if (currentValues != values) {
                lname = new StringBuffer().append(segmentPrefixes.lastElement())
                        .append(lname).toString();
            }
        }
        currentValues.add(value);
        literals.put(value, lname);
        return lname;
    }

    public boolean literalDefinedFor(MetaValue value) {
        return literals.containsKey(value);
    }

    /**
     * Throws IllegalArgumentException for a value never passed to defineLiteral.
     */
    public String literalFor(MetaValue value) {
        if (!literals.containsKey(value)) {
            throw new IllegalArgumentException("no literal defined for "
                    + "value " + value.toString());
        }
        return (String) literals.get(value);
    }

    /**
     * Liefert die Elemente des ersten Segments, fuer die 
     * Literale im LiteralManager angelegt
     * wurden. Die Elemente werden in der
     * Reihenfolge ihres Hinzufuegens geliefert.
     *
     */
    public MetaValue[] values() {
        return (MetaValue[]) values.toArray(new MetaValue[0]);
    }

    /**
     * Counts only the segments after the first; the first is read through values().
     */
    public int numOfSegments() {
        return segments.size();
    }

    public MetaValue[] valuesForSegment(int i) {
        return (MetaValue[]) getValuesForSegment(i).toArray(new MetaValue[0]);
    }

    public String prefixForSegment(int i) {
        return (String) segmentPrefixes.get(i);
    }

    /**
     * Names come from per-kind counters that start at 1 and are never reset, so each number or
     * string name occurs once per manager.
     */
    private String createNameFor(MetaValue value) {
        value.accept(lmc);
        return lmc.name;
    }

    private Vector getCurrentValues() {
        if (segments.size() == 0) {
            return values;
        } else {
            return (Vector) segments.lastElement();
        }
    }

    private Vector getValuesForSegment(int i) {
        return (Vector) segments.get(i);
    }

    private class LiteralNameCreator extends AbstractElementVisitor {
        private static final String NUMBER_PREFIX = "__NUM_LIT_";
        private static final String STRING_PREFIX = "__STR_LIT_";
        public String name = null;
        private int numberCount = 0;
        private int stringCount = 0;

        public void visitNumber(MetaNumber aNumber) {
            ++numberCount;
            name = new StringBuffer(NUMBER_PREFIX).append(
                    Integer.toString(numberCount)).toString();
        }

        public void visitString(MetaString aString) {
            ++stringCount;
            name = new StringBuffer(STRING_PREFIX).append(
                    Integer.toString(stringCount)).toString();
        }
    }

    /**
     * Generiert den Prefix fuer ein Konstantenarray (Segment).
     *
     */
    public interface SegmentPrefixGiver {
        String getNextSegmentPrefix();
    }

}
