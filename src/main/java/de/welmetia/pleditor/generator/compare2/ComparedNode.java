package de.welmetia.pleditor.generator.compare2;

import de.welmetia.pleditor.generator.compare2.ui.ComboBoxValue;
import de.welmetia.pleditor.generator.compare2.ui.TreeTable;
import de.welmetia.pleditor.generator.interpreter.TBFieldDescriptorFactory;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.InvalidValue;
import de.welmetia.pleditor.generator.runtime.StringValue;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.plausi.ExtendedSatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Knoten des Vergleichsbaums: die Wurzel, ein Feld, ein Array-Feld oder ein Element eines Arrays,
 * mit den Werten des Hauptsatzes und der Vergleichssätze (numeriert ab 1). Ein Array-Element steht
 * in einem Satz, solange sein Index unter der Länge des Arrays in diesem Satz liegt; fehlt es, zeigt
 * der Satz dort keinen Wert.
 */
public class ComparedNode {

    private ComparedNode parent;
    private List children = new ArrayList();

    private MetaElement element;
    private FeldDeskriptorImpl feldDeskriptor;

    /**
     * Array-Stufe, deren Kinder die Elemente sind: das Array-Feld selbst und bei mehreren
     * Dimensionen die äußeren Elemente.
     */
    private boolean nDimensional;

    private SatzInterface hauptsatz;
    private List vergleichssaetze;
    private Comparator comparator;

    private ComparedCell hauptsatzCell = ComparedCell.EMPTY_CELL;
    private List vergleichssatzCells = new ArrayList();

    private boolean changed;
    private boolean removed;

    public ComparedNode(ComparedNode parent, MetaElement element, FeldDeskriptorImpl feldDeskriptor, boolean nDimensional,
                        SatzInterface hauptsatz, List vergleichssaetze, Comparator comparator) {
        this.parent = parent;
        this.element = element;
        this.feldDeskriptor = feldDeskriptor;
        this.nDimensional = nDimensional;
        this.hauptsatz = hauptsatz;
        this.vergleichssaetze = vergleichssaetze;
        this.comparator = comparator;
        for (int i = 0; i < vergleichssaetze.size(); i++) {
            vergleichssatzCells.add(ComparedCell.EMPTY_CELL);
        }
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /**
     * Der Name der Ausprägung mit dem Kode, wie ihn die Auswahlliste zeigt; ohne passende
     * Ausprägung der Kode selbst.
     */
    public static String getClassificationText(MetaAuspraegungsgruppe classifications, String kode) {
        List werte = TreeTable.getComboBoxValues(classifications);
        for (int i = 0; werte != null && kode != null && i < werte.size(); i++) {
            ComboBoxValue wert = (ComboBoxValue) werte.get(i);
            if (wert.getValue().isValid() && kode.equals(wert.getValue().asString())) {
                return wert.getLabel();
            }
        }
        return kode;
    }

    public int getChildCount() {
        return children.size();
    }

    public ComparedNode getChild(int index) {
        return (ComparedNode) children.get(index);
    }

    public List getChildren() {
        return children;
    }

    public ComparedNode getParent() {
        return parent;
    }

    /**
     * Der nächste Vorfahr, der keine Array-Stufe ist; Array-Stufen fassen nur Elemente zusammen.
     */
    public ComparedNode getRealParent() {
        ComparedNode result = parent;
        while (result != null && result.nDimensional) {
            result = result.parent;
        }
        return result;
    }

    /**
     * Die Knoten von der Wurzel bis zu diesem.
     */
    public Object[] getPath() {
        List path = new ArrayList();
        for (ComparedNode node = this; node != null; node = node.parent) {
            path.add(0, node);
        }
        return path.toArray();
    }

    /**
     * Hängt den Knoten aus dem Baum; er gilt dann als entfernt, kennt aber seinen Elternknoten noch.
     */
    public void removeFromParent() {
        parent.children.remove(this);
        removed = true;
    }

    /**
     * Nur ein Merkmal ohne weitere Array-Stufe trägt Werte.
     */
    public boolean isLeaf() {
        return !nDimensional && getMetaTBFeld() != null && getMetaTBFeld().getKlasse() instanceof MetaMerkmal;
    }

    public boolean isRootKnoten() {
        return parent == null;
    }

    /**
     * Die Wurzel und Felder, deren Klasse ein Themenbereich ist.
     */
    public boolean isStrukturknoten() {
        return getMetaTBFeld() == null || getMetaTBFeld().getKlasse() instanceof MetaThemenbereich;
    }

    public SatzInterface getHauptsatz() {
        return hauptsatz;
    }

    public List getVergleichssaetze() {
        return vergleichssaetze;
    }

    public String getDisplayvalueOfHauptsatz() {
        return hauptsatzCell.getDisplayValue();
    }

    public String getDisplayvalueOfVergleichssatz(int nr) {
        return cell(nr).getDisplayValue();
    }

    /**
     * Liest die Werte dieses Feldes aus allen Sätzen, die es enthalten.
     */
    public void readValues() {
        hauptsatzCell = readCell(hauptsatz);
        for (int nr = 1; nr <= vergleichssaetze.size(); nr++) {
            vergleichssatzCells.set(nr - 1, readCell(vergleichssatz(nr)));
        }
    }

    public void readValuesOfTree() {
        readValues();
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).readValuesOfTree();
        }
    }

    /**
     * Die größte Länge des Arrays dieses Knotens über die Vergleichssätze, die ihn enthalten, oder
     * -1. indices sind die schon festen äußeren Indizes.
     */
    public int getMaxLengthOfSet(int[] indices) throws NoSuchFieldException {
        int max = -1;
        for (int nr = 1; nr <= vergleichssaetze.size(); nr++) {
            if (hasSatzByVergleichssatzNr(nr)) {
                max = Math.max(max, arrayDeskriptor().getLaenge(vergleichssatz(nr), indices));
            }
        }
        return max;
    }

    public boolean hasHauptsatz() {
        return hatSatz(hauptsatz);
    }

    public boolean hasHauptsatzValue() {
        return hauptsatzCell.hasValue();
    }

    public boolean hasSatzByVergleichssatzNr(int nr) {
        return hatSatz(vergleichssatz(nr));
    }

    /**
     * Hat ein Vergleichssatz hier einen Wert; bei Strukturen: enthält ein Vergleichssatz sie?
     */
    public boolean hasValueSomeVergleichssatz() {
        for (int nr = 1; nr <= vergleichssaetze.size(); nr++) {
            if (isLeaf() ? cell(nr).hasValue() : hasSatzByVergleichssatzNr(nr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ein Vergleichssatz weicht ab, wenn er den Knoten anders als der Hauptsatz enthält oder einen
     * anderen Wert hat. Fehlt schon der Elternknoten nur in einem der beiden, zählt der Unterschied
     * dort und nicht noch einmal hier.
     */
    public boolean hasDifferentValues() {
        for (int nr = 1; parent != null && nr <= vergleichssaetze.size(); nr++) {
            if (parent.hasHauptsatz() == parent.hasSatzByVergleichssatzNr(nr)) {
                if (hasHauptsatz() != hasSatzByVergleichssatzNr(nr)) {
                    return true;
                }
                if (isLeaf() && !gleich(hauptsatzCell, cell(nr))) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isNDimensional() {
        return nDimensional || feldDeskriptor != null && feldDeskriptor.getIndizes() != null;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Platzhalter: der Knoten steht in keinem der Sätze.
     */
    public boolean isVirtual() {
        boolean virtual = !hasHauptsatz();
        for (int nr = 1; virtual && nr <= vergleichssaetze.size(); nr++) {
            virtual = !hasSatzByVergleichssatzNr(nr);
        }
        return virtual;
    }

    /**
     * Liegt der Knoten im ersten freien Element eines Arrays des Hauptsatzes? Ein dort eingegebener
     * Wert hängt das Element an.
     */
    public boolean isErsterFreierCompareNode() {
        if (parent == null || hasHauptsatz()) {
            return false;
        }
        int[] indizes = feldDeskriptor.getIndizes();
        if (indizes == null) {
            return parent.isErsterFreierCompareNode();
        }
        try {
            return parent.hasHauptsatz() && indizes[indizes.length - 1] == parent.laenge(hauptsatz);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public MetaElement getElement() {
        return element;
    }

    public FeldDeskriptorImpl getFeldDeskriptor() {
        return feldDeskriptor;
    }

    public MetaAuspraegungsgruppe getClassifications() {
        return isLeaf() ? ((MetaMerkmal) getMetaTBFeld().getKlasse()).getKlasseWertebereich() : null;
    }

    public MetaTBFeld getMetaTBFeld() {
        return element instanceof MetaTBFeld ? (MetaTBFeld) element : null;
    }

    /**
     * Übernimmt den Wert oder die ganze Struktur des Vergleichssatzes nr in den Hauptsatz; fehlt
     * die Struktur dem Vergleichssatz, wird sie im Hauptsatz gelöscht.
     */
    public void transferValue(int nr) {
        try {
            if (!hasSatzByVergleichssatzNr(nr)) {
                if (hasHauptsatz()) {
                    deleteThisStrukturknoten();
                }
                return;
            }
            ergaenzeHauptsatz();
            if (getMetaTBFeld() == null) {
                kopiereFelder(vergleichssatz(nr), (MetaThemenbereich) element, null, null);
            } else {
                int[] indizes = feldDeskriptor.getIndizes() == null ? new int[0] : feldDeskriptor.getIndizes();
                kopiereStufe(vergleichssatz(nr), getMetaTBFeld(), vorgaenger(), vorgaenger(), indizes, indizes);
            }
            setChanged(true);
            aktualisiere();
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Hängt das Element des Vergleichssatzes nr als neues Element an das Array des Hauptsatzes.
     */
    public void copyValue(int nr) throws NoSuchFieldException {
        ComparedNode neu = parent.appendSatz();
        kopiereStufe(vergleichssatz(nr), getMetaTBFeld(), vorgaenger(), vorgaenger(), feldDeskriptor.getIndizes(),
            neu.feldDeskriptor.getIndizes());
        neu.setChanged(true);
        parent.aktualisiere();
    }

    /**
     * Hängt an das Array dieses Knotens im Hauptsatz ein leeres Element und liefert dessen Knoten.
     */
    public ComparedNode appendSatz() throws NoSuchFieldException {
        ((ExtendedSatzInterface) hauptsatz).appendSatz(feldDeskriptor);
        aktualisiere();
        return getChild(laenge(hauptsatz) - 1);
    }

    /**
     * Löscht dieses Array-Element im Hauptsatz; die folgenden rücken nach.
     */
    public void deleteThisStrukturknoten() {
        try {
            ((ExtendedSatzInterface) hauptsatz).removeSatz(feldDeskriptor);
            setChanged(true);
            parent.aktualisiere();
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Setzt den Wert des Feldes im Hauptsatz, aus einem Text oder einem Value; ein leerer Text löscht
     * ihn. Liefert, ob sich der Wert geändert hat.
     */
    public boolean setHauptsatzValue(Object wert, boolean accessValueAsString) {
        Value value;
        if (wert instanceof Value) {
            value = (Value) wert;
        } else if (wert == null || wert.toString().length() == 0) {
            value = InvalidValue.instance();
        } else {
            value = new StringValue(wert.toString());
        }
        ComparedCell alt = hauptsatzCell;
        try {
            ergaenzeHauptsatz();
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
        feldDeskriptor.setValueWith(hauptsatz, value, accessValueAsString);
        readValues();
        boolean geaendert = !gleich(alt, hauptsatzCell);
        if (geaendert) {
            setChanged(true);
        }
        return geaendert;
    }

    /**
     * Der Name des Feldes, bei Array-Elementen mit den Indizes ab 1 wie in der Variablen-Ansicht.
     */
    public String toString() {
        if (getMetaTBFeld() == null) {
            return ((MetaThemenbereich) element).getName();
        }
        StringBuffer text = new StringBuffer(TBFieldDescriptorFactory.getDisplayName((MetaCustomTBFeld) element));
        int[] indizes = feldDeskriptor.getIndizes();
        for (int i = 0; indizes != null && i < indizes.length; i++) {
            text.append('[').append(indizes[i] + 1).append(']');
        }
        return text.toString();
    }

    private SatzInterface vergleichssatz(int nr) {
        return (SatzInterface) vergleichssaetze.get(nr - 1);
    }

    private ComparedCell cell(int nr) {
        return (ComparedCell) vergleichssatzCells.get(nr - 1);
    }

    private ComparedCell readCell(SatzInterface satz) {
        if (!isLeaf() || !hatSatz(satz)) {
            return ComparedCell.EMPTY_CELL;
        }
        ComparedCell cell = new ComparedCell(satz);
        cell.readValue(feldDeskriptor, getClassifications());
        return cell;
    }

    private static boolean gleich(ComparedCell a, ComparedCell b) {
        String wertA = a.hasValue() ? a.getValue() : null;
        String wertB = b.hasValue() ? b.getValue() : null;
        return wertA == null ? wertB == null : wertA.equals(wertB);
    }

    private FeldDeskriptorImpl vorgaenger() {
        return (FeldDeskriptorImpl) feldDeskriptor.getVorgaenger();
    }

    /**
     * Der Deskriptor des Array-Feldes ohne Indizes, wie ihn der Comparator für die Längen nimmt.
     */
    private FeldDeskriptorImpl arrayDeskriptor() throws NoSuchFieldException {
        return comparator.createFeldDeskriptor(feldDeskriptor.getFeldNameTB(), null, vorgaenger());
    }

    /**
     * Die Länge dieser Array-Stufe im Satz: die feste Dimension oder die Länge laut Satz.
     */
    private int laenge(SatzInterface satz) throws NoSuchFieldException {
        int[] indizes = feldDeskriptor.getIndizes();
        int size = ((MetaCustomTBFeld) element).dimensions()[indizes == null ? 0 : indizes.length];
        return size >= 0 ? size : arrayDeskriptor().getLaenge(satz, indizes);
    }

    /**
     * Enthält der Satz diesen Knoten? Ein Array-Element nur, wenn sein Index unter der Länge des
     * Arrays im Satz liegt.
     */
    private boolean hatSatz(SatzInterface satz) {
        if (satz == null || parent == null) {
            return satz != null;
        }
        if (!parent.hatSatz(satz)) {
            return false;
        }
        int[] indizes = feldDeskriptor.getIndizes();
        try {
            return indizes == null || indizes[indizes.length - 1] < parent.laenge(satz);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Hängt im Hauptsatz Array-Elemente an, bis er diesen Knoten enthält.
     */
    private void ergaenzeHauptsatz() throws NoSuchFieldException {
        if (parent == null || hasHauptsatz()) {
            return;
        }
        parent.ergaenzeHauptsatz();
        while (!hasHauptsatz()) {
            ((ExtendedSatzInterface) hauptsatz).appendSatz(parent.feldDeskriptor);
        }
    }

    /**
     * Gleicht die Kinder nach einer Änderung der Sätze ab: eine Array-Stufe hat so viele Elemente wie
     * der längste Satz, der sie enthält. Die Werte werden neu gelesen.
     */
    private void aktualisiere() throws NoSuchFieldException {
        if (nDimensional) {
            int laenge = hasHauptsatz() ? laenge(hauptsatz) : 0;
            for (int nr = 1; nr <= vergleichssaetze.size(); nr++) {
                if (hasSatzByVergleichssatzNr(nr)) {
                    laenge = Math.max(laenge, laenge(vergleichssatz(nr)));
                }
            }
            while (getChildCount() > laenge) {
                getChild(getChildCount() - 1).removeFromParent();
            }
            while (getChildCount() < laenge) {
                int[] indizes = mit(feldDeskriptor.getIndizes() == null ? new int[0] : feldDeskriptor.getIndizes(), getChildCount());
                MetaTBFeld feld = getMetaTBFeld();
                ComparedNode neu = new ComparedNode(this, feld, comparator.createFeldDeskriptor(feld.getName(), indizes, vorgaenger()),
                    indizes.length < ((MetaCustomTBFeld) feld).dimensions().length, hauptsatz, vergleichssaetze, comparator);
                if (!neu.nDimensional) {
                    comparator.buildSubNodes(feld, neu);
                }
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChild(i).aktualisiere();
        }
        readValues();
    }

    private void kopiereFelder(SatzInterface quelle, MetaThemenbereich tb, FeldDeskriptorImpl von, FeldDeskriptorImpl nach)
        throws NoSuchFieldException {
        for (Iterator it = tb.getFelder(); it.hasNext();) {
            kopiereStufe(quelle, (MetaTBFeld) it.next(), von, nach, new int[0], new int[0]);
        }
    }

    /**
     * Kopiert das Feld mit den Indizes vonIndizes aus der Quelle an die Indizes nachIndizes des
     * Hauptsatzes. Fehlen Indizes, wird das ganze Array kopiert; der Hauptsatz erhält dabei dessen
     * Länge.
     */
    private void kopiereStufe(SatzInterface quelle, MetaTBFeld feld, FeldDeskriptorImpl vonVorgaenger, FeldDeskriptorImpl nachVorgaenger,
                              int[] vonIndizes, int[] nachIndizes) throws NoSuchFieldException {
        int[] dims = ((MetaCustomTBFeld) feld).dimensions();
        int stufe = vonIndizes.length;
        FeldDeskriptorImpl von = comparator.createFeldDeskriptor(feld.getName(), stufe == 0 ? null : vonIndizes, vonVorgaenger);
        FeldDeskriptorImpl nach = comparator.createFeldDeskriptor(feld.getName(), stufe == 0 ? null : nachIndizes, nachVorgaenger);
        if (dims == null || stufe == dims.length) {
            if (feld.getKlasse() instanceof MetaThemenbereich) {
                kopiereFelder(quelle, (MetaThemenbereich) feld.getKlasse(), von, nach);
            } else {
                nach.setValueWith(hauptsatz, von.getValueFrom(quelle, true), true);
            }
            return;
        }
        int laenge = dims[stufe];
        if (laenge < 0) {
            laenge = comparator.createFeldDeskriptor(feld.getName(), null, vonVorgaenger)
                .getLaenge(quelle, stufe == 0 ? null : vonIndizes);
            int laengeNach = comparator.createFeldDeskriptor(feld.getName(), null, nachVorgaenger)
                .getLaenge(hauptsatz, stufe == 0 ? null : nachIndizes);
            for (; laengeNach > laenge; laengeNach--) {
                ((ExtendedSatzInterface) hauptsatz).removeSatz(
                    comparator.createFeldDeskriptor(feld.getName(), mit(nachIndizes, laengeNach - 1), nachVorgaenger));
            }
            for (; laengeNach < laenge; laengeNach++) {
                ((ExtendedSatzInterface) hauptsatz).appendSatz(nach);
            }
        }
        for (int i = 0; i < laenge; i++) {
            kopiereStufe(quelle, feld, vonVorgaenger, nachVorgaenger, mit(vonIndizes, i), mit(nachIndizes, i));
        }
    }

    private static int[] mit(int[] indizes, int index) {
        int[] result = new int[indizes.length + 1];
        System.arraycopy(indizes, 0, result, 0, indizes.length);
        result[indizes.length] = index;
        return result;
    }
}
