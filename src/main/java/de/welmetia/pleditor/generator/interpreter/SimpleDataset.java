package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptorExt;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.NumberValue;
import de.welmetia.pleditor.generator.runtime.plausi.ExtendedSatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <strong>ZWECK:</strong>
 * Ein einfache Implemntierung des Datensatzes
 */
public class SimpleDataset implements ExtendedSatzInterface {
    /**
     * Der Standard-Trenner fuer Namen
     */
    public static final String DEFAULT_NAME_SEPARATOR = ".";
    /**
     * Der Standard-Prefix fuer Indizes
     */
    public static final String DEFAULT_INDICES_PREFIX = "#";
    /**
     * Der Standard-Suffix fuer Indizes
     */
    public static final String DEFAULT_INDICES_SUFFIX = "";
    /**
     * Der Standard-Suffix fuer Anzahl-Angaben
     */
    public static final String DEFAULT_NUMBER_OF_SUFFIX = "#anzahl";
    /**
     * Der Standard-Dezimaltrenner
     */
    public static final String DEFAULT_DECIMAL_POINT = ",";
    /**
     * Der Standard-Tausendpunkt
     */
    public static final String DEFAULT_THOUSEND_POINT = ".";

    /**
     * Holds every field of the whole record, keyed by its full path string as built by createKey,
     * including nested and repeated fields.
     */
    private Map values;
    private String nameSeparator;
    private String indicesPrefix;
    private String indicesSuffix;
    private String numberOfSuffix;
    private String decimalPoint;
    private String thousandPoint;
    /**
     * Filled as a side effect of createKey, so it only holds PL variables whose keys have been
     * built through this instance.
     */
    private Set plVariables;

    /**
     * Erzeugt einen neuen Datensatz
     *
     * @param values die Werte als Map. Bei Satzblock-Elementen ist in die Menge der Variablen die Anzahl der
     *         Wiederholungen mit dem Name-Suffix anzahl einzutragen
     */
    public SimpleDataset(Map values) {
        // The map is kept as given, not copied, so every setter and removeSatz writes straight
        // into the caller's map.
        this.values = values;
        this.nameSeparator = DEFAULT_NAME_SEPARATOR;
        this.indicesPrefix = DEFAULT_INDICES_PREFIX;
        this.indicesSuffix = DEFAULT_INDICES_SUFFIX;
        this.numberOfSuffix = DEFAULT_NUMBER_OF_SUFFIX;
        this.decimalPoint = DEFAULT_DECIMAL_POINT;
        this.thousandPoint = DEFAULT_THOUSEND_POINT;
        this.plVariables = new HashSet();
    }

    /**
     * Liefert den Trenner fuer Namen.
     *
     * @return der Trenner
     */
    public String getNameSeparator() {
        return this.nameSeparator;
    }

    /**
     * Setzt den Trenner fuer Namen.
     *
     * @param nameSeparator der Trenner
     */
    public void setNameSeparator(String nameSeparator) {
        this.nameSeparator = nameSeparator;
    }

    /**
     * Liefert den Prefix fuer Indizes.
     *
     * @return der Prefix
     */
    public String getIndicesPrefix() {
        return this.indicesPrefix;
    }

    /**
     * Setzt den Prefix fuer Indizes.
     *
     * @param indicesPrefix der Prefix
     */
    public void setIndicesPrefix(String indicesPrefix) {
        this.indicesPrefix = indicesPrefix;
    }

    /**
     * Liefert den Suffix fuer Indizes.
     *
     * @return der Suffix
     */
    public String getIndicesSuffix() {
        return this.indicesSuffix;
    }

    /**
     * Setzt den Suffix fuer Indizes.
     *
     * @param indicesSuffix der Suffix
     */
    public void setIndicesSuffix(String indicesSuffix) {
        this.indicesSuffix = indicesSuffix;
    }

    /**
     * Liefert den Suffix fuer Anzahl-Angaben.
     *
     * @return der Suffix
     */
    public String getNumberOfSuffix() {
        return this.numberOfSuffix;
    }

    /**
     * Setzt den Suffix fuer Anzahl-Angaben.
     *
     * @param numberOfSuffix der Suffix
     */
    public void setNumberOfSuffix(String numberOfSuffix) {
        this.numberOfSuffix = numberOfSuffix;
    }

    /**
     * Liefert den Dezimaltrenner.
     *
     * @return der Dezimaltrenner
     */
    public String getDecimalPoint() {
        return this.decimalPoint;
    }

    /**
     * Setzt den Dezimaltrenner.
     *
     * @param decimalPoint der Dezimaltrenner
     */
    public void setDecimalPoint(String decimalPoint) {
        // Only the decimal point is checked. The other separators accept null or empty values as
        // given.
        if (decimalPoint == null || decimalPoint.length() == 0) {
            throw new IllegalArgumentException("Dezimaltrenner muss angegeben werden.");
        }
        this.decimalPoint = decimalPoint;
    }

    /**
     * Liefert den Tausendpunkt.
     *
     * @return der Tausendpunkt
     */
    public String getThousandPoint() {
        return this.thousandPoint;
    }

    /**
     * Setzt den Tausendpunkt.
     *
     * @param thousendPoint der Tausendpunkt
     */
    public void setThousandPoint(String thousendPoint) {
        this.thousandPoint = thousendPoint;
    }

    /**
     * Liefert die Namen der PL-Variablen.
     *
     * @return die Namen
     */
    public Set getPlVariables() {
        // Returns the live set, not a copy, so it keeps growing as further keys are built.
        return this.plVariables;
    }

    /**
     * Builds the map key from the outermost predecessor down to this descriptor. Each level gives
     * its name, then its indices in order, and levels are joined by the name separator. With the
     * defaults, parent A with indices [2] and child B with indices [0, 1] give "A#2.B#0#1".
     */
    private String createKey(FeldDeskriptorInterface feldDeskriptor) {
        StringBuffer key = new StringBuffer();
        FeldDeskriptorInterface outFeldDeskriptor = feldDeskriptor;
        while (outFeldDeskriptor != null) {
            if (outFeldDeskriptor.getIndizes() != null) {
                // Walks the indices backwards because each one is inserted at the front, which
                // leaves index 0 first.
                for (int i = outFeldDeskriptor.getIndizes().length - 1; i >= 0; --i) {
                    key.insert(0, getIndicesSuffix());
                    key.insert(0, outFeldDeskriptor.getIndizes()[i]);
                    key.insert(0, getIndicesPrefix());
                }
            }
            key.insert(0, outFeldDeskriptor.getFeldNameTB());
            if (outFeldDeskriptor.getVorgaenger() != null) {
                key.insert(0, getNameSeparator());
            }
            outFeldDeskriptor = outFeldDeskriptor.getVorgaenger();
        }
        // Every key built for a field whose label is the PL variable marker is recorded, whether
        // it is read, written or only tested with hatWert.
        if (feldDeskriptor instanceof FeldDeskriptorImpl) {
            FeldDeskriptorImpl feldDeskriptorImpl = (FeldDeskriptorImpl) feldDeskriptor;
            if (feldDeskriptorImpl.getFeldDeskriptor() instanceof FeldDeskriptorExt) {
                FeldDeskriptorExt feldDeskriptorExt = (FeldDeskriptorExt) feldDeskriptorImpl.getFeldDeskriptor();
                if (feldDeskriptorExt.getFeldBezeichnung() != null
                        && feldDeskriptorExt.getFeldBezeichnung().equals("###PL-VARIABLE###")) {
                    this.plVariables.add(key.toString());
                }
            }
        }
        return key.toString();
    }

    /**
     * Gives a form usable as a regular expression. Only the default "." is escaped, because a bare
     * dot matches any character. Any other separator is returned unchanged, and null stays null.
     */
    private String getThousandPointEscaped() {
        return getThousandPoint() == null
            ? null : getThousandPoint().equals(DEFAULT_THOUSEND_POINT) ? "\\." : getThousandPoint();
    }

    /**
     * Liefert fuer die uebergebene Position oder Feld die Anzahl der Elemente als int oder Null bei nicht vorhandenen
     * simple Feldern.
     *
     * @param feldDeskriptor der Deskriptor des Satzes (Kette von SimpleFields mit Indizes)
     * @param indizes die Indizes des Satzes, die den Basis-Indizes hinzugefuegt werden
     * @return bei Array von Simple-Feldern die Anzahl der Elemente bzw. bei einem Simple-Feld Null
     * @throws NoSuchFieldException bei ungueltiger Feldangabe
     * @throws ArrayIndexOutOfBoundsException bei ungueltiger Indizes-Angabe
     */
    public int getLaenge(FeldDeskriptorInterface feldDeskriptor, int[] indizes)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        // The count key is the field key plus the extra indices plus the count suffix. For
        // example, "A#2" with indices [1] gives "A#2#1#anzahl".
        StringBuffer key = new StringBuffer(createKey(feldDeskriptor));
        if (indizes != null) {
            for (int i = 0; i < indizes.length; ++i) {
                key.append(getIndicesPrefix());
                key.append(indizes[i]);
                key.append(getIndicesSuffix());
            }
        }
        key.append(this.numberOfSuffix);
        Object objectValue = this.values.get(key.toString());
        int laenge;
        // A missing count, a non-numeric string or a value of any other type all count as zero
        // elements rather than an error.
        if (objectValue == null) {
            laenge = 0;
        } else if (objectValue instanceof Integer) {
            laenge = ((Integer) objectValue).intValue();
        } else if (objectValue instanceof String) {
            // nicht lesbare Anzahl wird als leer gewertet
            try {
                laenge = Integer.parseInt((String) objectValue);
            } catch (Exception e) {
                laenge = 0;
            }
        } else {
            laenge = 0;
        }
        return laenge;
    }

    /**
     * Ermittelt, ob fuer das Feld ein Wert existiert.
     *
     * @param feldDeskriptor der Deskriptor des Feldes
     * @return <code>true</code> genau dann, wenn fuer das Feld ein Wert existiert, <code>false</code> sonst
     * @throws NoSuchFieldException bei ungueltiger Feldangabe
     * @throws ArrayIndexOutOfBoundsException bei ungueltiger Feldangabe
     */
    public boolean hatWert(FeldDeskriptorInterface feldDeskriptor)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        // Because of the null test, an entry stored with a null value counts as absent.
        return this.values.get(createKey(feldDeskriptor)) == null ? false : true;
    }

    /**
     * Liest den String-Wer eines einfachen Feldes.
     *
     * @param feldDeskriptor der Feld-Deskriptor
     * @return der Wert
     * @throws ArrayIndexOutOfBoundsException bei ungueltiger Feldangabe
     * @throws NoSuchFieldException bei ungueltiger Feldangabe
     * @throws WertNichtTypgerechtException bei nicht String-Wert des Feldes
     */
    public String getString(FeldDeskriptorInterface feldDeskriptor)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
        String key = createKey(feldDeskriptor);
        Object objectValue = this.values.get(key);
        // A missing field reads as an empty string, not null. Only a present value that is not a
        // String raises the exception.
        String value = (objectValue == null) ? "" : (objectValue instanceof String)
                                                    ? (String) objectValue : null;
        if (value == null && objectValue != null) {
            throw new WertNichtTypgerechtException(key);
        }
        return value;
    }
    /**
     * Setzt den String-Wer eines einfachen Feldes.
     *
     * @param feldDeskriptor der Feld-Deskriptor
     * @param neuerWert der neue Wert
     * @throws ArrayIndexOutOfBoundsException bei ungueltiger Feldangabe
     * @throws NoSuchFieldException bei ungueltiger Feldangabe
     */
    public void setString(FeldDeskriptorInterface feldDeskriptor, String neuerWert)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        this.values.put(createKey(feldDeskriptor), neuerWert);
    }
    /**
     * Liest den long-Wer eines einfachen Feldes.
     *
     * @param feldDeskriptor der Feld-Deskriptor
     * @return der Wert
     * @throws ArrayIndexOutOfBoundsException bei ungueltiger Feldangabe
     * @throws NoSuchFieldException bei ungueltiger Feldangabe
     * @throws WertNichtTypgerechtException bei nicht typgerechtem Wert des Feldes
     */
    public long getLong(FeldDeskriptorInterface feldDeskriptor)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
        String key = createKey(feldDeskriptor);
        Object objectValue = this.values.get(key);
        long value;
        // Only Long and String values are accepted. A value stored as Integer or Double raises the
        // exception, and a missing field reads as 0.
        if (objectValue == null) {
            value = 0L;
        } else if (objectValue instanceof Long) {
            value = ((Long) objectValue).longValue();
        } else if (objectValue instanceof String) {
            try {
                String stringValue = (String) objectValue;
                NumberValue numberValue = new NumberValue(stringValue);
                // ein Komma (Nachkommastellen) ist fuer ganze Zahlen nicht erlaubt
                if (stringValue.indexOf(',') >= 0) {
                    throw new WertNichtTypgerechtException(key);
                }
                // The comma check uses a literal ',' and does not depend on getDecimalPoint().
                value = numberValue.asLong();
            } catch (Exception e) {
                throw new WertNichtTypgerechtException(key);
            }
        } else {
            throw new WertNichtTypgerechtException(key);
        }
        return value;
    }
    /**
     * Setzt den long-Wert eines einfachen Feldes.
     *
     * @param feldDeskriptor der Feld-Deskriptor
     * @param neuerWert der neue Wert
     * @throws ArrayIndexOutOfBoundsException bei ungueltiger Feldangabe
     * @throws NoSuchFieldException bei ungueltiger Feldangabe
     */
    public void setLong(FeldDeskriptorInterface feldDeskriptor, long neuerWert)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        this.values.put(createKey(feldDeskriptor), new Long(neuerWert));
    }
    /**
     * Liest den double-Wer eines einfachen Feldes.
     *
     * @param feldDeskriptor der Feld-Deskriptor
     * @return der Wert
     * @throws ArrayIndexOutOfBoundsException bei ungueltiger Feldangabe
     * @throws NoSuchFieldException bei ungueltiger Feldangabe
     * @throws WertNichtTypgerechtException bei nicht typgerechtem Wert des Feldes
     */
    public double getDouble(FeldDeskriptorInterface feldDeskriptor)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
        String key = createKey(feldDeskriptor);
        Object objectValue = this.values.get(key);
        double value;
        // Only Double and String values are accepted, and a missing field reads as 0.
        if (objectValue == null) {
            value = 0d;
        } else if (objectValue instanceof Double) {
            value = ((Double) objectValue).doubleValue();
        } else if (objectValue instanceof String) {
            try {
                String stringValue = (String) objectValue;
                NumberValue numberValue = new NumberValue(stringValue);
                value = numberValue.asDouble();
            } catch (Exception e) {
                throw new WertNichtTypgerechtException(key);
            }
        } else {
            throw new WertNichtTypgerechtException(key);
        }
        return value;
    }
    /**
     * Setzt den double-Wert eines einfachen Feldes.
     *
     * @param feldDeskriptor der Feld-Deskriptor
     * @param neuerWert der neue Wert
     * @throws ArrayIndexOutOfBoundsException bei ungueltiger Feldangabe
     * @throws NoSuchFieldException bei ungueltiger Feldangabe
     */
    public void setDouble(FeldDeskriptorInterface feldDeskriptor, double neuerWert)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        this.values.put(createKey(feldDeskriptor), new Double(neuerWert));
    }
    /**
     * Liest den boolean-Wer eines einfachen Feldes.
     *
     * @param feldDeskriptor der Feld-Deskriptor
     * @return der Wert
     * @throws ArrayIndexOutOfBoundsException bei ungueltiger Feldangabe
     * @throws NoSuchFieldException bei ungueltiger Feldangabe
     * @throws WertNichtTypgerechtException bei nicht typgerechtem Wert des Feldes
     */
    public boolean getBool(FeldDeskriptorInterface feldDeskriptor)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
        String key = createKey(feldDeskriptor);
        Object objectValue = this.values.get(key);
        boolean value;
        if (objectValue == null) {
            value = false;
        } else if (objectValue instanceof Boolean) {
            value = ((Boolean) objectValue).booleanValue();
        } else if (objectValue instanceof String) {
            try {
                // Any string other than "true", ignoring case, yields false rather than an
                // exception.
                value = new Boolean((String) objectValue).booleanValue();
            } catch (Exception e) {
                throw new WertNichtTypgerechtException(key);
            }
        } else {
            throw new WertNichtTypgerechtException(key);
        }
        return value;
    }
    /**
     * Setzt den boolean-Wert eines einfachen Feldes.
     *
     * @param feldDeskriptor der Feld-Deskriptor
     * @param neuerWert der neue Wert
     * @throws ArrayIndexOutOfBoundsException bei ungueltiger Feldangabe
     * @throws NoSuchFieldException bei ungueltiger Feldangabe
     */
    public void setBool(FeldDeskriptorInterface feldDeskriptor, boolean neuerWert)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        this.values.put(createKey(feldDeskriptor), new Boolean(neuerWert));
    }
    /**
     * Setzt den Wert eines einfachen Feldes auf Null.
     *
     * @param feldDeskriptor der Feld-Deskriptor
     * @throws NoSuchFieldException bei ungueltiger Feldangabe
     * @throws ArrayIndexOutOfBoundsException bei ungueltiger Indizes-Angabe
     */
    public void setLeerWert(FeldDeskriptorInterface feldDeskriptor)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        // The entry is removed rather than set to null, so hatWert returns false and the getters
        // return their empty defaults afterwards.
        this.values.remove(createKey(feldDeskriptor));
    }
    /**
     * Liefert einen Satz.
     *
     * @param satzFeldDeskriptor der Feld-Deskriptor des Satzes
     * @return der Satz
     * @throws ArrayIndexOutOfBoundsException bei ungueltiger Feldangabe
     * @throws NoSuchFieldException bei ungueltiger Feldangabe
     */
    public SatzInterface getSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        // All fields live in the one flat map under their full path keys, so the sub-record is
        // this same object.
        return this;
    }
    /**
     * Legt einen neuen Satz an
     *
     * @param satzFeldDeskriptor der Feld-Deskriptor der Satz-Feldes
     * @throws NoSuchFieldException bei ungueltiger Feld-Angabe
     * @throws ArrayIndexOutOfBoundsException bei ungueltiger Indizes-Angabe
     */
    public void appendSatz(FeldDeskriptorInterface satzFeldDeskriptor)
            throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        // The count is stored as a String, which is why getLaenge also parses strings. A missing
        // count becomes "1".
        StringBuffer anzahl = new StringBuffer(createKey(satzFeldDeskriptor)).append(getNumberOfSuffix());
        int incrementAnzahl = getLaenge(satzFeldDeskriptor, null) + 1;
        this.values.put(anzahl.toString(), String.valueOf(incrementAnzahl));
    }
    /**
     * Loescht einen Satz eines Satzfeldes.
     *
     * @param satzFeldDeskriptor der Feld-Deskriptor des Satz-Feldes
     * @throws NoSuchFieldException bei ungueltiger Feld-Angabe
     * @throws ArrayIndexOutOfBoundsException bei ungueltiger Indizes-Angabe
     */
    public void removeSatz(FeldDeskriptorInterface satzFeldDeskriptor)
            throws ArrayIndexOutOfBoundsException, NoSuchFieldException {
        Set keySet = this.values.keySet();
        String anzahl;
        String auswahl = createKey(satzFeldDeskriptor);

        // Takes a snapshot of the keys so entries can be removed from the map while looping.
        Object[] temp = keySet.toArray();

        // The descriptor addresses one element, so its key ends with that element's index. For
        // "A#1", posIndize is 1.
        int posIndize = auswahl.lastIndexOf(getIndicesPrefix());
        int auswahlIndize;
        // The count key belongs to the enclosing field, for example "A#anzahl" for "A#1". It must
        // be present, stored as a String as appendSatz writes it, or as an Integer.
        String anzahlString = auswahl.substring(0, posIndize) + getNumberOfSuffix();
        anzahl = String.valueOf(values.get(anzahlString));
        int size = Integer.parseInt(anzahl);

        // With an empty index suffix, lastIndexOf returns the key length, so the index runs to the
        // end of the key.
        int posEnde = auswahl.lastIndexOf(getIndicesSuffix());
        if (posEnde == -1) {
            posEnde = auswahl.length();
        }
        auswahlIndize = Integer.parseInt(auswahl.substring(posIndize + 1, posEnde));
        // Rejects an empty repetition and an index at or beyond the stored count.
        if (size == 0 || auswahlIndize >= size) {
            throw new ArrayIndexOutOfBoundsException();
        }

        // Removes every entry whose key begins with the selected element's key, including its
        // nested fields, but not the keys of a longer index ("A#10" for "A#1").
        for (int i = 0; i < temp.length; ++i) {
            String key = (String) temp[i];
            if (key.startsWith(auswahl)
                    && (key.length() == auswahl.length() || !Character.isDigit(key.charAt(auswahl.length())))) {
                values.remove(key);
            }
        }

        keySet = this.values.keySet();
        // From here on, auswahl is the key of the repeated field without the index, for example
        // "A".
        auswahl = auswahl.substring(0, posIndize);
        temp = keySet.toArray();
        int pos;
        List toRemove = new ArrayList();
        Map toAdd = new HashMap();
        for (int i = 0; i < temp.length; ++i) {
            String key = (String) temp[i];
            // The count suffix also starts with the index prefix, so count keys must be excluded
            // here and are handled in the else branch.
            if (key.startsWith(auswahl + getIndicesPrefix())
                    && !key.startsWith(auswahl + getNumberOfSuffix())) {
                // The index runs from the prefix to the first non-digit; the rest of the key, e.g.
                // "].B" or ".B" or "#anzahl", is kept. For "A#3.B" the index read is 3 and the
                // element moves to index 2.
                pos = auswahl.length() + getIndicesPrefix().length();
                while (pos < key.length() && Character.isDigit(key.charAt(pos))) {
                    pos++;
                }
                String indix = key.substring(auswahl.length() + getIndicesPrefix().length(), pos);
                int indixZahl = Integer.parseInt(indix);
                // nur die Saetze hinter dem geloeschten ruecken um eins nach vorne
                if (indixZahl > auswahlIndize) {
                    indixZahl--;
                } else {
                    continue;
                }
                String neuerSchlussel = auswahl + getIndicesPrefix() + indixZahl + key.substring(pos);
                Object myValue = values.get(key);
                toRemove.add(key);
                toAdd.put(neuerSchlussel, myValue);
            } else {
                // The count of the repeated field drops by one. It is stored again as a String.
                if (key.startsWith(auswahl + getNumberOfSuffix())) {
                    anzahl = String.valueOf(values.get(key));
                    values.put(key, "" + (Integer.parseInt(anzahl) - 1));
                }
            }
        }

        // Old keys are all removed before the new ones are added. Otherwise a moved entry could
        // overwrite one that has not been moved yet, such as "A#2..." before it becomes "A#1...".
        for (int i = 0; i < toRemove.size(); i++) {
            values.remove(toRemove.get(i));
        }
        keySet = toAdd.keySet();
        Iterator it = keySet.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            values.put(key, toAdd.get(key));
        }
    }


    /*
     * Debugmethode zum Ausgeben des Hashes auf die Konsole.
     */
    public void printDebug() {
        // Prints every entry as "key : value" to standard output, in the map's own iteration
        // order.
        Set keySet = this.values.keySet();
        Iterator iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            System.out.print(key + " : ");
            System.out.println(this.values.get(key));
        }
    }
}
