/*
 * Collects the state of one plausibility run and the settings it runs with. setFehler appends each
 * error, counts it and keeps plausiErgebnis at the lowest nonzero error kind seen. init clears
 * only that error state (list, count, result), so reference files, thresholds, init values,
 * factory, strategy, index-check flag, accepted ids and logger carry over between runs. Readers
 * fetch recorded errors by index from 0 to getAnzahlFehler()-1.
 */
package de.welmetia.pleditor.generator.runtime.plausi;

import java.util.Set;
import java.util.Vector;

public class PlausiKontext {
  public static final int WERT_ABFRAGE_STRATEGIE_TYP = 1;
  public static final int WERT_ABFRAGE_STRATEGIE_STRING = 2;

  private int fehlerGewichtSchranke = 1;
  
  private String plausiAblauf = null;
  
  private int anzahlFehler = 0;
  
  /**
   * Stays 0 while no error is recorded; afterwards it holds the smallest nonzero getFehlerArt
   * value added since the last init.
   */
  private int plausiErgebnis = 0;
  
  private Vector fehler = null;
  
  private ReferenzDateiInterface referenzDateien = null;
  
  private Object[] initWerte = new Object[0];
    
  private AbstractExterneFunktionenFactory externeFunktionenFactory = null;
  
  /**
   * Expected to hold one of the two WERT_ABFRAGE_STRATEGIE constants; the setter stores any int
   * without checking.
   */
  private int merkmalsPruefungWertAbfrageStrategie = WERT_ABFRAGE_STRATEGIE_TYP;
     
  private boolean pruefeArrayIndexZugriffe = true;
  
  /**
   * While this is null, isAcceptedFehlerId answers false for every id.
   */
  private Set acceptedFehlerIds = null;
  
  private Logger logger;
  
  public PlausiKontext() {
    fehler = new Vector();
  }

  /**
   * A new Vector replaces the old one, so lists handed out earlier keep their contents.
   */
  public void init() {
    anzahlFehler = 0;
    plausiErgebnis = 0;
    fehler = new Vector();
  }

  public void setFehler(PlausiFehler plFehler) {
    fehler.add(plFehler);
    anzahlFehler++;
    // Lower kinds win once any nonzero kind is present, e.g. kinds 3, 1, 2 give results 3, 1, 1; a
    // kind of 0 leaves the result at 0, and the next error overwrites it.
    if (plausiErgebnis==0 ||
        plausiErgebnis > plFehler.getFehlerArt())
      plausiErgebnis= plFehler.getFehlerArt();
  }

  /**
   * Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to
   * getAnzahlFehler()-1.
   */
  public PlausiFehler getFehler(int fehlerIndex) {
    return (PlausiFehler)fehler.get(fehlerIndex);
  }

  public int getPlausiErgebnis() {
    return plausiErgebnis;
  }

  public int getAnzahlFehler() {
    return anzahlFehler;
  }

  public ReferenzDateiInterface getReferenzDateien() {
    return referenzDateien;
  }

  public void setReferenzDateien(ReferenzDateiInterface referenzDateien) {
    this.referenzDateien = referenzDateien;
  }

  public int getFehlerGewichtSchranke() {
    return fehlerGewichtSchranke;
  }

  public void setFehlerGewichtSchranke(int fehlerGewichtSchranke) {
    this.fehlerGewichtSchranke = fehlerGewichtSchranke;
  }

  public String getPlausiAblauf() {
    return plausiAblauf;
  }

  public void setPlausiAblauf(String plausiAblauf) {
    this.plausiAblauf = plausiAblauf;
  }

  public void setInitWerte(Object[] initWerte) {
    this.initWerte = initWerte;
  }

  public Object[] getInitWerte() {
    return initWerte;
  }

  public AbstractExterneFunktionenFactory getExterneFunktionenFactory() {
    return externeFunktionenFactory;
  }

  public void setExterneFunktionenFactory(AbstractExterneFunktionenFactory externeFunktionenFactory) {
    this.externeFunktionenFactory = externeFunktionenFactory;
  }
  
  public int getMerkmalsPruefungWertAbfrageStrategie() {
    return merkmalsPruefungWertAbfrageStrategie;
  }

  public void setMerkmalsPruefungWertAbfrageStrategie(int merkmalsPruefungWertAbfrageStrategie) {
    this.merkmalsPruefungWertAbfrageStrategie = merkmalsPruefungWertAbfrageStrategie;
  }
  
  public void setLogger(Logger logger) {
    this.logger = logger;
  }
  
  public Logger getLogger() {
    return logger;
  }

  public void setPruefeArrayIndexZugriffe(boolean pruefeArrayIndexZugriffe) {
    this.pruefeArrayIndexZugriffe = pruefeArrayIndexZugriffe;
  }
  
  public boolean isPruefeArrayIndexZugriffe() {
    return pruefeArrayIndexZugriffe;
  }
  
  /**
   * Lookup uses the set's contains, so it matches by equals, and a null set means no id is
   * accepted.
   */
  public boolean isAcceptedFehlerId(String fehlerId) {
    boolean result = false;
    if (acceptedFehlerIds != null && acceptedFehlerIds.contains(fehlerId)) {
      result = true;
    }
    return result;
  }
  
  public void setAcceptedFehlerIds(Set acceptedFehlerIds) {
    this.acceptedFehlerIds = acceptedFehlerIds;
  }
  

}
