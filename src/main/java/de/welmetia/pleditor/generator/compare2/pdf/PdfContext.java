/*
 * Holds counters shared across a PDF run: the current page number, the total page count and a
 * sequence for anchor names. setInitRun restarts the sequence, so each pass hands out the same
 * names "AnchorName1", "AnchorName2" and so on. getPageNrFormated joins both page numbers for the
 * footer.
 */
package de.welmetia.pleditor.generator.compare2.pdf;

/**
 * Zustand der PDF-Erzeugung: aktuelle Seitennummer, Seitenanzahl und Ankernamen.
 */
public class PdfContext {

    private boolean initRun = false;

    private int linkid = 1;

    private int pagecount;

    private int currentPageNr;

    public boolean isInitRun() {
        return initRun;
    }

    public void setInitRun(boolean inhaltsverzeichnisLesen) {
        this.initRun = inhaltsverzeichnisLesen;
        this.linkid = 1;
    }

    public void setCurrentPageNr(int seitenNr) {
        this.currentPageNr = seitenNr;
    }

    public String getCurrentPageNr() {
        return (new StringBuffer().append(currentPageNr)).toString();
    }

    public String nextAnchorName() {
        return new StringBuffer("AnchorName").append(linkid++).toString();
    }

    public void setPagecount(int numberOfPages) {
        // The count changes only during the init run; calls in later passes keep the total found
        // in that pass.
        if (initRun)
            this.pagecount = numberOfPages;
    }

    public String getPageNrFormated() {
        return (new StringBuffer()).append("Seite ").append(currentPageNr).append(
                " von ").append(pagecount).toString();
    }
}
