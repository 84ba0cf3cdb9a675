package de.welmetia.pleditor.generator.runtime.refdat.csv;

import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzFilter;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;
import de.welmetia.pleditor.generator.runtime.refdat.AbstractReferenzDateiZugriff;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

/**
 * Referenzdatei-Verwaltung. Sie ("CSV-Datenbank") stellt den Zugriff auf eine Reihe von statisch
 * vorliegenden Referenzdatei-Dateien (im Ressource-Pfad) bereit. Die Daten der Dateien werden
 * gecacht.
 */
public class CSVReferenzDateiVerwaltung extends AbstractReferenzDateiZugriff {
    /**
     * Der übliche Pfad-Trenner.
     */
    public static final String PATH_SEP = "/";

    /**
     * {@link #setRefdatFileExtension(String) Extension} der Referenzdatei, die per DEFAULT bei der
     * Suche der Dateien im Ressource-Pfad genutzt wird.
     */
    public static final String DEFAULT_REFDAT_FILE_EXTENSION = ".refdat";

    /**
     * Splitt-String, nach dem per DEFAULT eine Datei-Zeile geteilt wird.
     * 
     * @see String#split(String)
     */
    public static final String DEFAULT_CSV_SPLIT_STRING = ";";

    /**
     * per default Ressource-Pfad
     */
    public static final String DEFAULT_RES_PATH = "/";

    /**
     * Ressource-Pfad, in dem die Referenzdatei-Dateien liegen.
     */
    protected String resourcePath = DEFAULT_RES_PATH;

    /**
     * Extension der Referenzdatei-Dateien.
     */
    protected String refdatFileExtension = DEFAULT_REFDAT_FILE_EXTENSION;

    /**
     * Split-String für die CSV-String-Splittung.
     */
    protected String csvSplitString = DEFAULT_CSV_SPLIT_STRING;

    /**
     * Die Referenzdatei (Vec.) wird mit den Materialbezeichnern assoziiert (Cache).
     */
    protected HashMap referenzDateiHashMap = new HashMap(); // <Referenzdateibezeichner,
                                                            // Referenzdatei (Vec.)>

    /**
     * Die Werte eines Feldes einer bestimmten Referenzdatei wird mit der Referenzdatei und mit dem
     * Feldnamen assoziiert (Cache, für Schnellzugriff per Feld anstatt über alle Sätze iterieren zu
     * müssen).
     */
    protected HashMap referenzDateiFeldwerteHashMap = new HashMap(); // <Referenzdateibezeichner,
                                                                     // <Feldname, Feldwerte>>

    public CSVReferenzDateiVerwaltung() {
        super();
    }

    /**
     * Setzt den Ressource-Pfad.
     * 
     * @param resourcePath
     *            Ressource-Pfad
     */
    public CSVReferenzDateiVerwaltung(String resourcePath) {
        // Calls the default constructor first, then normalises the path so resource names can be
        // built by plain concatenation. A null or empty path becomes "/", and "refdat" becomes
        // "refdat/".
        this();
        this.resourcePath = resourcePath;

        if (this.resourcePath == null || this.resourcePath.length() == 0) {
            // zwangsweise auf DEFAULT setzen
            this.resourcePath = DEFAULT_RES_PATH;
        }
        else {
            // Class.getResourceAsStream resolves a path without a leading "/" relative to this
            // class's package. So "refdat" is looked up below
            // de/welmetia/pleditor/generator/runtime/refdat/csv/.
            if (!this.resourcePath.endsWith(PATH_SEP)) {
                this.resourcePath = this.resourcePath + PATH_SEP;
            }
        }
    }

    /**
     * Liefert #{@link #setCsvSplitString(String)}.
     * 
     * @return Splitt-String für CSV
     */
    public String getCsvSplitString() {
        return csvSplitString;
    }

    /**
     * Setzt #{@link #setCsvSplitString(String)}.
     * 
     * @param csvSplitString
     *            Splitt-String für CSV
     */
    public void setCsvSplitString(String csvSplitString) {
        this.csvSplitString = csvSplitString;
    }

    /**
     * Liefert {@link #setRefdatFileExtension(String)}.
     * 
     * @return Extension für Referenzdatei-Dateinamen
     */
    public String getRefdatFileExtension() {
        return refdatFileExtension;
    }

    /**
     * Setzt {@link #setRefdatFileExtension(String)}.
     * 
     * @param refdatFileExtension
     *            Extension für Referenzdatei-Dateinamen
     */
    public void setRefdatFileExtension(String refdatFileExtension) {
        this.refdatFileExtension = refdatFileExtension;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.welmetia.pleditor.generator.runtime.refdat.AbstractReferenzDateiZugriff#liefertDenZugriffAuf
     * (de .welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface)
     */
    public boolean liefertDenZugriffAuf(MaterialDeskriptorInterface material) {
        // Loading and caching the file is a side effect of this check. Any failure, including a
        // missing resource, gives false. Failed loads are not cached, so every later call reads
        // again and prints the stack trace again.
        boolean erg = false;

        // prüfen, ob "liefertDenZugriffAuf" gehen dürfte...
        try {
            Vector referenzDatei = getReferenzDatei(material);
            if (referenzDatei != null) {
                erg = true;
            }
        }
        catch (Exception e) {
            erg = false;
        }

        return erg;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.welmetia.pleditor.generator.runtime.refdat.AbstractReferenzDateiZugriff#getAktuelleVersion
     * (java.lang.String)
     */
    public String getAktuelleVersion(String refdatName) {
        // This store has no versions, so the result is null for every name.
        return null;
    }

    /**
     * Liest die Referenzdatei durch, erstellt die {@link EinfacherEFSatz Sätze} und cached diese.
     * 
     * @param material
     *            die Referenzdatei wird über das übergebene Material-Objekt gesucht
     * @return die Referenzdatei<br>
     *         Wenn der Ressource-Pfad mit falschem Wert gesetzt wurde, wird
     *         ein klärender Fehlertext ausgegeben.
     * @throws NoSuchFieldException
     *             wenn Referenzdatei nicht ermittelt werden kann
     */
    private Vector getReferenzDatei(MaterialDeskriptorInterface material) throws NoSuchFieldException // Vector
    // <EinfacherEFSatz>
    {
        // The cache key is the material name. A null material gives the key null and the resource
        // name path + "null" + extension.
        Vector referenzDatei = (Vector) referenzDateiHashMap.get(getMaterialBezeichner(material));
        if (referenzDatei == null) { // Referenzdatei-Dateien suchen...
            referenzDatei = new Vector(); // Vector <EinfacherEFSatz>

            BufferedReader in = null;
            try {
                // If the resource does not exist, getResourceAsStream returns null and building
                // the reader throws NullPointerException. The catch below turns that into
                // NoSuchFieldException. Bytes are decoded with the platform default charset.
                in = new BufferedReader(new InputStreamReader(getClass()
                                             .getResourceAsStream(resourcePath
                                                                  + getMaterialBezeichner(material)
                                                                  + refdatFileExtension)));
                String line = null;
                while ((line = in.readLine()) != null) {
                    // The split string is a regular expression, so a custom separator such as "|"
                    // or "." must be escaped. Trailing empty fields are dropped: "a;b;;" gives two
                    // values, so EF3 and EF4 are out of range for that record.
                    String[] werte = line.split(csvSplitString);
                    // A line becomes a record only if its first value is not empty. An empty line,
                    // or one that starts with the separator such as ";x", is skipped.
                    if (werte != null && werte.length > 0 && werte[0] != null
                        && werte[0].length() > 0) {
                        referenzDatei.addElement(new EinfacherEFSatz(werte));
                    }
                }
            }
            catch (Exception e) {

                // On any read error nothing is cached, and the records read so far are discarded.
                e.printStackTrace();

                throw new NoSuchFieldException("Referenzdatei " + "\""
                                               + getMaterialBezeichner(material)
                                               + "\" konnte im Ressource-Pfad " + resourcePath
                                               + " nicht gelesen werden: " + e.getMessage());
            }
            finally {
                if (in != null) {
                    try {
                        in.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The vector is stored only after the whole file was read, so the cache never holds
            // part of a file.
            referenzDateiHashMap.put(getMaterialBezeichner(material), referenzDatei);
        }
        return referenzDatei;
    }

    /**
     * Liefert alle verschiedenen Feldwerte des übergebenen Felds in der Referenzdatei (zum
     * Schnellzugriff).
     * 
     * @param material
     *            bestimmt die Referenzdatei
     * @param feld
     *            das Feld, das ausgelesen werden soll (alle Werte)
     * @return eine Menge aller Werte (ohne Dublikate) des übergebenen Felds aus der angebenen
     *         Referenzdatei
     * @throws NoSuchFieldException
     *             wenn Referenzdatei nicht ermittelt werden kann
     */
    private HashSet getAlleFeldwerte(MaterialDeskriptorInterface material, FeldDeskriptorInterface feld)
    throws NoSuchFieldException {
        // existieren die Feldwerte in der Referenzdatei schon
        // in ausgelesener Form?
        // (Zugriff mit Referenzdatei-Dateinamen und dem Feldnamen)
        HashMap referenzDateiWerte = (HashMap) referenzDateiFeldwerteHashMap
                                     .get(getMaterialBezeichner(material)); // <Feldname, Feldwerte>
        // The per-material map is stored before the file is read. If reading fails it stays empty,
        // and the next call tries again.
        if (referenzDateiWerte == null) {
            referenzDateiWerte = new HashMap();
            referenzDateiFeldwerteHashMap.put(getMaterialBezeichner(material), referenzDateiWerte);
        }

        // Cached field values are keyed by the TB field name only. Two descriptors with the same
        // TB name but different DSB fields therefore share one set.
        HashSet referenzDateiFeldwerte = (HashSet) referenzDateiWerte.get(feld.getFeldNameTB());
        if (referenzDateiFeldwerte == null) { // nicht in alternativer
            // Struktur abgelegt

            referenzDateiFeldwerte = new HashSet();

            Vector referenzDatei = getReferenzDatei(material);
            if (referenzDatei != null) {
                // durch alle Zeilen iterieren und Feldwerte ermitteln...
                for (int i = 0; i < referenzDatei.size(); i++) {
                    EinfacherEFSatz satz = (EinfacherEFSatz) referenzDatei.get(i);
                    try {
                        // A NoSuchFieldException for a line too short for this field is not caught
                        // here. It leaves the method, and nothing is cached for the field.
                        String wert = satz.getString(feld);
                        if (wert != null) { // kein null-Wert!
                            if (!referenzDateiFeldwerte.contains(wert)) { // kein Dublikat
                                referenzDateiFeldwerte.add(wert);
                            }
                        }
                    }
                    catch (WertNichtTypgerechtException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Callers receive this cached set itself, so changing it changes the answers of later
            // lookups.
            referenzDateiWerte.put(feld.getFeldNameTB(), referenzDateiFeldwerte);
        }

        return referenzDateiFeldwerte;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.welmetia.pleditor.generator.runtime.refdat.AbstractReferenzDateiZugriff#wertKombinationGueltig
     * (de.welmetia.pleditor.generator.runtime.Value[],
     * de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface[],
     * de.welmetia.pleditor.generator.runtime.plausi.SatzFilter,
     * de.welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface)
     */
    public boolean wertKombinationGueltig(Value[] werte,
                                          FeldDeskriptorInterface[] felder,
                                          SatzFilter filter,
                                          MaterialDeskriptorInterface material) throws NoSuchFieldException {

        boolean wertKombinationGueltig = false;

        // If the parameter check fails, the result is false.
        if (prüfeParameterWertKombinationGueltig(werte, felder, filter, material)) {

            // Im Ram liegende Referenzdatei als Hashmap nutzen (also mit
            // Hashcodierung).

            if (werte.length == 1 && (filter == null || filter.getFilterBedingungen() == null || filter
                                                         .getFilterBedingungen().length == 0)) {
                // Abkürzung: Auf HashSet zugreifen...

                HashSet referenzDateiFeldwerte = getAlleFeldwerte(material, felder[0]);
                // The shortcut applies only to a single value with no filter conditions. It
                // compares asString() exactly with the raw file text, while the general path below
                // compares Value objects with ne. The two paths agree only where both comparisons
                // agree.
                String wert = werte[0].asString();
                wertKombinationGueltig = (referenzDateiFeldwerte != null)
                                         && referenzDateiFeldwerte.contains(wert);
            }
            else {
                // filtern und Sätze durchgehen...
                EinfacherEFSatz[] saetzeGefiltert = (EinfacherEFSatz[]) gibSaetzeGefiltert(felder, filter, material);
                // null, wenn kein Satz den Filter erfüllt
                for (int i = 0; saetzeGefiltert != null && i < saetzeGefiltert.length; i++) {
                    boolean wertKombinationGefunden = true;
                    EinfacherEFSatz satz = saetzeGefiltert[i];

                    // Werte der übergebenen Felder vergleichen: alle und wenn
                    // 1. die gleichen Werte gefunden wurden, True
                    // ermitteln und for abbrechen!
                    for (int j = 0; j < felder.length; j++) {
                        // werte[j] is compared with felder[j], so werte must have at least as many
                        // entries as felder.
                        if (felder[j] instanceof FeldDeskriptorImpl) {
                            FeldDeskriptorImpl refdatFeldDeskriptor = (FeldDeskriptorImpl) felder[j];
                            Value refdatWert = refdatFeldDeskriptor.getValueFrom(satz);
                            Value vergleichsWert = werte[j];
                            // Value-Vergleich nutzen, da in
                            // REFDAT-Satz ja keine Basis-Feld-Typen
                            // gesichert sind...
                            if (refdatWert.ne(vergleichsWert)) {
                                wertKombinationGefunden = false;
                                break;
                            }
                        }
                        else {
                            // This is thrown only when this field is actually reached. If an
                            // earlier field mismatches in every record, a descriptor that is not
                            // FeldDeskriptorImpl goes unnoticed.
                            throw new NoSuchFieldException("Felddeskriptor für Feld \""
                                                           + felder[j].getFeldNameTB()
                                                           + "\" nicht FeldDeskriptorImpl.");
                        }
                    }

                    if (wertKombinationGefunden) {
                        // Breakout!
                        i = saetzeGefiltert.length;
                        wertKombinationGueltig = true;
                    }
                } // for i
            } // else (keine Abkürzung!)
        } // prüfeParameterWertKombinationGueltig

        return wertKombinationGueltig;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.welmetia.pleditor.generator.runtime.refdat.AbstractReferenzDateiZugriff#gibSaetzeGefiltert
     * (de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface[],
     * de.welmetia.pleditor.generator.runtime.plausi.SatzFilter,
     * de.welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface)
     */
    public SatzInterface[] gibSaetzeGefiltert(FeldDeskriptorInterface[] felder, SatzFilter filter,
                                              MaterialDeskriptorInterface material) throws NoSuchFieldException {
        Vector referenzDatei = getReferenzDatei(material);

        Vector saetzeGefiltert = null; // gefilterte Sätze
        if (filter == null || filter.getFilterBedingungen() == null || filter
            .getFilterBedingungen().length == 0) {
            // einfach alles bedienen/bearbeiten, wenn kein Filter vorliegt...
            // Schnellzugriff!

            saetzeGefiltert = referenzDatei;
        }
        else {
            // über alle Sätze und Filterbedingungen der Reihe nach iterieren
            // und sätze übernehmen, die gefilterte Vorgaben erfüllen

            // Neuer Container. Die Sätze aus saetzeGefiltert müssen/werden
            // (gleiche Instanz aus "referenzDatei") nicht gecloned werden.
            saetzeGefiltert = new Vector();

            for (int i = 0; i < referenzDatei.size(); i++) {
                EinfacherEFSatz satz = (EinfacherEFSatz) referenzDatei.get(i);
                boolean aufnehmen = true;

                // Referenzdatei-Sätze nach übergebenen Filterwerten durchsuchen...
                SatzFilter.FilterBedingung[] bedingungen = null;
                if (filter != null) {
                    bedingungen = filter.getFilterBedingungen();
                }
                if (bedingungen != null && bedingungen.length > 0) {

                    FeldDeskriptorImpl refdatfelddeskriptor;
                    Value refdatwert;
                    Value vergleichsWert;

                    // Conditions are combined with AND, and checking stops at the first one that
                    // fails.
                    for (int j = 0; j < bedingungen.length && aufnehmen; j++) {

                        // Wert und Bedingung für Feld ermitteln...
                        if (bedingungen[j].feld instanceof FeldDeskriptorImpl) {

                            // Wert und Bedingungen ermitteln...
                            refdatfelddeskriptor = (FeldDeskriptorImpl) bedingungen[j].feld;
                            refdatwert = refdatfelddeskriptor.getValueFrom(satz);
                            vergleichsWert = bedingungen[j].vergleichsWert;

                            // prüfen...
                            switch (bedingungen[j].operator) {
                                // Operator codes are 1 eq, 2 lt, 3 gt, 4 ne, 5 le, 6 ge. Any other
                                // code leaves aufnehmen true, so that condition accepts every
                                // record.
                                case 1:
                                    aufnehmen = refdatwert.eq(vergleichsWert);
                                    break;
                                case 2:
                                    aufnehmen = refdatwert.lt(vergleichsWert);
                                    break;
                                case 3:
                                    aufnehmen = refdatwert.gt(vergleichsWert);
                                    break;
                                case 4:
                                    aufnehmen = refdatwert.ne(vergleichsWert);
                                    break;
                                case 5:
                                    aufnehmen = refdatwert.le(vergleichsWert);
                                    break;
                                case 6:
                                    aufnehmen = refdatwert.ge(vergleichsWert);
                                    break;
                                default:
                            }
                        }
                        else {
                            throw new NoSuchFieldException("Felddeskriptor für Referenzdateifeld \""
                                                           + bedingungen[j].feld.getFeldNameTB()
                                                           + "\" nicht FeldDeskriptorImpl.");
                        }
                    }
                }
                // else kein Filter (falls true belassen!)

                if (aufnehmen) {
                    saetzeGefiltert.addElement(satz); // Referenz auf EinfacherEFSatz-Objekt
                }
            } // for i
        }

        // When no record matches, the result is null rather than an empty array; this includes an
        // empty file without a filter. Callers must check for null.
        if (saetzeGefiltert.size() == 0) {
            return null;
        }
        else {
            return (EinfacherEFSatz[]) saetzeGefiltert.toArray(new EinfacherEFSatz[0]);
        }
    }

    /**
     * Ermittelt einen exakten Text, der die Referenzdatei eindeutig (evtl. idR. über den Dateinamen)
     * bezeichnet. Dies sollte möglichst das gleiche sein wie von
     * {@link MaterialDeskriptorInterface#getMaterialName()}.
     *
     * @param material
     *            Materialbezeichner-Quelle
     * @return Materialbezeichner
     */
    protected String getMaterialBezeichner(MaterialDeskriptorInterface material) {
        String materialbezeichner = null;

        if (material != null) {
            materialbezeichner = material.getMaterialName();
        }

        return materialbezeichner;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * de.welmetia.pleditor.generator.runtime.refdat.ReferenzDateiZugriffInterface#getReferenzdateien
     */
    public String[] getReferenzdateien() {

        // The result is one descriptive text, not a list of file names. Files are only looked up
        // on demand by material name.
        return new String[] { "Alle *" + refdatFileExtension + "-Dateien im Ressource-Pfad "
                + resourcePath };
    }
}
