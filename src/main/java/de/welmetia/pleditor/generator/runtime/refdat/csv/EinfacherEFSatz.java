package de.welmetia.pleditor.generator.runtime.refdat.csv;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import java.util.Map;

/**
 * Satz für einfachen EF-Satzaufbau (Zeile mit EF1, EF2, ... EFn-Werten) in separate Feldern des
 * Arrays.
 *
 */
public class EinfacherEFSatz implements SatzInterface {
    // Mapping von TB-Feldnamen auf namen von DSB-Feldern (Dateispalten)
    private Map mapping;

    /**
     * Die Daten einer CSV-Zeile ("einfacher EF-Satz"). Die Werte sind als Strings in diesem Feld
     * gespeichert.
     */
    private String[] werte;

    /**
     * Setzt den EF-Satzaufbau, wie er in der CSV-Zeile vorliegt.
     *
     * @param werte
     *            Einzelwerte, die nacheinander in der CSV-Zeile gelten (auf in der Reihenfolge der
     *            feldNameDSB)
     */
    public EinfacherEFSatz(String[] werte) {
        this(werte, null);
    }

    /**
     * Konstruktor mit Mapping von Feldnamen TB -> Feldnamen DSB.
     *
     * @param werte
     *            Einzelwerte, die nacheinander in der CSV-Zeile gelten (auf in der Reihenfolge der
     *            feldNameDSB)
     * @param mapping
     *            Feldmapping
     */
    public EinfacherEFSatz(String[] werte, Map mapping) {
        // The array reference is stored without copying, so later changes to the caller's array
        // show in this record. A null or empty array makes every getValue call throw.
        this.werte = werte;
        this.mapping = mapping;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#getLaenge(de.welmetia.pleditor.generator
     * .runtime.plausi.FeldDeskriptorInterface, int[])
     */
    public int getLaenge(FeldDeskriptorInterface feldDeskriptor, int[] indizes)
                                                                               throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#hatWert(de.welmetia.pleditor.generator
     * .runtime.plausi.FeldDeskriptorInterface)
     */
    public boolean hatWert(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException,
                                                                  ArrayIndexOutOfBoundsException {
        // An empty string counts as a value. A field beyond the end of the line does not give
        // false; it throws NoSuchFieldException.
        String wert = getValue(feldDeskriptor);

        if (wert != null) {
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#getString(de.welmetia.pleditor.generator
     * .runtime.plausi.FeldDeskriptorInterface)
     */
    public String getString(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException,
                                                                   ArrayIndexOutOfBoundsException,
                                                                   WertNichtTypgerechtException {
        // Returns the raw text from the file, with no trimming or conversion.
        final String wert = getValue(feldDeskriptor);
        return wert;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#setString(de.welmetia.pleditor.generator
     * .runtime.plausi.FeldDeskriptorInterface, java.lang.String)
     */
    public void setString(FeldDeskriptorInterface feldDeskriptor, String neuerWert)
                                                                                   throws NoSuchFieldException,
                                                                                   ArrayIndexOutOfBoundsException {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#getLong(de.welmetia.pleditor.generator
     * .runtime.plausi.FeldDeskriptorInterface)
     */
    public long getLong(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException,
                                                               ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {

        long erg = 0;

        final String wert = getValue(feldDeskriptor);

        try {
            // Long.parseLong does not trim, so " 42" and "1.0" fail, and a null value fails too.
            // Any failure is reported as NoSuchFieldException, not WertNichtTypgerechtException.
            erg = Long.parseLong(wert);
        }
        catch (Exception e) {
            throw new NoSuchFieldException("Wert \"" + wert + "\"" + " des Feldes "
                                           + feldDeskriptor.getFeldNameTB() + " kann nicht in eine Zahl konvertiert werden.");
        }
        return erg;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#setLong(de.welmetia.pleditor.generator
     * .runtime.plausi.FeldDeskriptorInterface, long)
     */
    public void setLong(FeldDeskriptorInterface feldDeskriptor, long neuerWert)
                                                                               throws NoSuchFieldException,
                                                                               ArrayIndexOutOfBoundsException {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#getDouble(de.welmetia.pleditor.generator
     * .runtime.plausi.FeldDeskriptorInterface)
     */
    public double getDouble(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException,
                                                                   ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {

        double erg = 0;

        final String wert = getValue(feldDeskriptor);

        try {
            // Double.parseDouble trims whitespace and accepts forms such as "1e3" and "NaN". A
            // decimal comma such as "1,5" fails and is reported as NoSuchFieldException.
            erg = Double.parseDouble(wert);
        }
        catch (Exception e) {
            throw new NoSuchFieldException("Wert \"" + wert + "\"" + " des Feldes "
                                           + feldDeskriptor.getFeldNameTB()
                                           + " kann nicht in eine Kommazahl konvertiert werden.");
        }
        return erg;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#setDouble(de.welmetia.pleditor.generator
     * .runtime.plausi.FeldDeskriptorInterface, double)
     */
    public void setDouble(FeldDeskriptorInterface feldDeskriptor, double neuerWert)
                                                                                   throws NoSuchFieldException,
                                                                                   ArrayIndexOutOfBoundsException {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#getBool(de.welmetia.pleditor.generator
     * .runtime.plausi.FeldDeskriptorInterface)
     */
    public boolean getBool(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException,
                                                                  ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#setBool(de.welmetia.pleditor.generator
     * .runtime.plausi.FeldDeskriptorInterface, boolean)
     */
    public void setBool(FeldDeskriptorInterface feldDeskriptor, boolean neuerWert)
                                                                                  throws NoSuchFieldException,
                                                                                  ArrayIndexOutOfBoundsException {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#setLeerWert(de.welmetia.pleditor.generator
     * .runtime.plausi.FeldDeskriptorInterface)
     */
    public void setLeerWert(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException,
                                                                   ArrayIndexOutOfBoundsException {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.welmetia.pleditor.generator.runtime.plausi.SatzInterface#getSubSatz(de.welmetia.pleditor.generator
     * .runtime.plausi.FeldDeskriptorInterface)
     */
    public SatzInterface getSubSatz(FeldDeskriptorInterface satzFeldDeskriptor)
                                                                               throws NoSuchFieldException,
                                                                               ArrayIndexOutOfBoundsException {
        return null;
    }

    /**
     * Ermittelt den Index des gesuchten Feldes im EF-Satzaufbau.
     *
     * @param feldDeskriptor
     *            gesuchtes Feld
     * @return der Index im EF-Satzaufbau
     * @throws NoSuchFieldException
     *             falls der Felddeskriptor leer ist, keine Konvertierung in einen Index möglich ist, kein DSB-Feld
     *             vorgegeben ist
     */
    public int getFieldIndex(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException {

        int index = -1;

        if (feldDeskriptor != null) {

            String dsbFieldName = feldDeskriptor.getFeldNameDSB();
            // A DSB name on the descriptor takes precedence over the mapping.
            if (dsbFieldName == null || dsbFieldName.length() == 0) {
                // Mapping versuchen
                if (mapping != null) {
                    // The mapping is used only when the descriptor has no DSB name. Its key is the
                    // TB field name, and its value must be an EFn name.
                    dsbFieldName = (String) mapping.get(feldDeskriptor.getFeldNameTB());
                }
            }
            if (dsbFieldName == null || dsbFieldName.length() <= 0) {
                throw new NoSuchFieldException("Kein DSB-Feld vorgegeben.");
            }
            // den Index aus dem DSB-Feldnamen ermitteln.
            if (dsbFieldName.startsWith("EF")) {
                try {
                    // EFn maps to the zero-based index n-1: EF1 gives 0 and EF12 gives 11. EF0
                    // gives -1, and EF+3 gives 2 because parseInt accepts a sign. Negative indices
                    // are rejected later by getValue.
                    index = Integer.parseInt(dsbFieldName.substring(2)) - 1;
                }
                catch (NumberFormatException e) {
                    throw new NoSuchFieldException("Nummer des DSB-Feld (EFn) kann nicht abgetrennt werden:"
                                                   + dsbFieldName);
                }
            }
            else {
                throw new NoSuchFieldException("DSB-Feld beginnt nicht mit EF.");
            }
        }
        else {
            throw new NoSuchFieldException("Leerer Felddeskriptor vorgegeben.");
        }

        return index;

    }

    /**
     * Liefert den Wert des Feldes im EF-Satzaufbau.
     *
     * @param feldDeskriptor
     *            beschreibt das Feld, von dem der Wert ermittelt werden soll
     * @return der Wert
     * @throws NoSuchFieldException
     *             falls keine werte vorhanden sind, die Werte leer sind, der Index außerhalb des gültigen
     *             Wertebereichs ist, stammt von {@link #getFieldIndex(FeldDeskriptorInterface)}
     */
    protected String getValue(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException {
        String erg = null;

        if (werte != null) {
            if (werte.length > 0) {
                int index = getFieldIndex(feldDeskriptor);
                // With three values, EF4 gives index 3 and throws. Because split drops trailing
                // empty fields, the line "a;b;" holds only two values, so EF3 throws instead of
                // returning an empty string.
                if (index >= 0 && index < werte.length) {
                    erg = werte[index];
                }
                else {
                    throw new NoSuchFieldException("Feld " + feldDeskriptor.getFeldNameTB() + " ("
                                                   + feldDeskriptor.getFeldNameDSB()
                                                   + ") mit Index " + index + " bei " + werte.length
                                                   + " Werten nicht vorhanden.");
                }
            }
            else {
                throw new NoSuchFieldException("Werte leer.");
            }
        }
        else {
            throw new NoSuchFieldException("Keine Werte vorhanden.");
        }
        return erg;
    }

}
