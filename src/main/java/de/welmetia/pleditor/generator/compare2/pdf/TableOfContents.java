package de.welmetia.pleditor.generator.compare2.pdf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Eintrag des Inhaltsverzeichnisses: Titel, Seite, Anker im Dokument und Untereinträge.
 */
public class TableOfContents {

    private String titel;
    private String site;
    private String localGoto;
    private List elemente = new ArrayList();

    public TableOfContents(String titel, String site) {
        this.titel = titel;
        this.site = site;
    }

    /**
     * Hängt einen Untereintrag an, der auf den Anker localGoto verweist; seine Seite ist noch 0.
     */
    public TableOfContents addElement(String titel, String localGoto) {
        TableOfContents element = new TableOfContents(titel, "0");
        element.localGoto = localGoto;
        elemente.add(element);
        return element;
    }

    public Iterator getElementIterator() {
        return elemente.iterator();
    }

    public String getTitel() {
        return titel;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getLocalGoto() {
        return localGoto;
    }
}
