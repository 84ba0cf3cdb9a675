/*
 * Carries one check error: its key and id, the fields involved plus a reference field with
 * indices, short and long texts, a correction hint, weight and kind, and details about the feature
 * such as its type, mask, value length and value range. A runtime failure during checking can be
 * recorded with its Throwable. Before serialization, writeObject replaces every field descriptor
 * held here with a FeatureVariable copy built from it, then writes the default form.
 */
package de.welmetia.pleditor.generator.runtime.plausi;

import de.welmetia.pleditor.generator.runtime.FeatureVariable;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PlausiFehler
    implements Serializable
{

    /**
     * One code set, starting at 0 for no error; the FEHLER_ codes below reuse the same numbers, so
     * a value alone does not show which set it belongs to.
     */
    public static final int KEIN_FEHLER = 0;

    public static final int MUSS_FEHLER = 1;

    public static final int KANN_FEHLER = 2;

    public static final int MASCHINELLE_ERSETZUNG = 3;
    
    public static final int FEHLER_ALLGEMEIN = 0;

    public static final int FEHLER_MERKMAL_NICHT_ANGEGEBEN = 1;

    public static final int FEHLER_MERKMAL_TYP = 2;

    public static final int FEHLER_MERKMAL_LAENGE = 3;

    public static final int FEHLER_MERKMAL_WERTEBEREICH = 4;

    public static final String TYP_ZEICHENKETTE = "Zeichenkette";

    public static final String TYP_GANZZAHL = "Ganzzahl";

    public static final String TYP_KOMMAZAHL = "Kommazahl";

    public static final String TYP_DATUM = "Datum";

    public static final String TYP_KATEGORIE = "Kategorie";

    private String fehlertextKurz = null;

    private FeldDeskriptorInterface[] felder = null;

    private FeldDeskriptorInterface referenzFeld;

    /**
     * Starts empty rather than null, so callers can read its length without a check until a setter
     * stores null.
     */
    private int[] referenzFeldIndizes = new int[0];

    private String fehlertextLang = null;

    private String fehlerKorrekturhinweis = null;

    private String fehlerSchluessel = null;

    private String fehlerId = null;
    
    private String merkmalsbezeichnung = null;

    private String[] abschnittInfos = null;

    /**
     * Package-private, unlike the other fields, so classes in this package can read and write
     * these two directly.
     */
    int fehlerArt = 0;

    int fehlerGewicht = 0;

    private String referenzTB = null;

    private boolean laufzeitFehlerAufgetreten = false;

    private Throwable laufzeitException = null;

    private int fehlerInfoTyp = 0;

    
    private String merkmalstyp = null;

    private String maske = null;

    private long wertlaenge = 0;

    private String wertebereich = null;

    public PlausiFehler()
    {
        super();
        // Gives an empty, not null, array of section infos after either constructor.
        abschnittInfos = new String[0];
    }

    public PlausiFehler(
        String fehlerSchluessel,
        FeldDeskriptorInterface[] felder,
        String fehlertextKurz,
        String fehlertextLang,
        String fehlerKorrekturhinweis,
        int fehlerGewicht,
        int fehlerArt)
    {
        this();
        this.fehlerSchluessel = fehlerSchluessel;
        // The id is not derived from the key; it stays null until setFehlerId is called.
        this.fehlerId = null;
        this.felder = felder;
        this.fehlertextKurz = fehlertextKurz;
        this.fehlertextLang = fehlertextLang;
        this.fehlerKorrekturhinweis = fehlerKorrekturhinweis;
        this.fehlerGewicht = fehlerGewicht;
        this.fehlerArt = fehlerArt;
    }

    public void setFehlerSchluessel(String fs)
    {
        fehlerSchluessel = fs;
    }

    public String getFehlerSchluessel()
    {
        return fehlerSchluessel;
    }

    public String getFehlerId()
    {
        return fehlerId;
    }

    public void setFehlerId(String id)
    {
        this.fehlerId = id;
    }

    public void setReferenzFeld(FeldDeskriptorInterface feld)
    {
        referenzFeld = feld;
    }

    public FeldDeskriptorInterface getReferenzFeld()
    {
        return referenzFeld;
    }

    public FeldDeskriptorInterface[] getFelder()
    {
        return felder;
    }

    public void setFelder(FeldDeskriptorInterface[] felder)
    {
        this.felder = felder;
    }

    public String getFehlertextLang()
    {
        return fehlertextLang;
    }

    public void setFehlertextLang(String fehlertextLang)
    {
        this.fehlertextLang = fehlertextLang;
    }

    public String getFehlerKorrekturhinweis()
    {
        return fehlerKorrekturhinweis;
    }

    public void setFehlerKorrekturhinweis(String fehlerKorrekturhinweis)
    {
        this.fehlerKorrekturhinweis = fehlerKorrekturhinweis;
    }

    public int getFehlerGewicht()
    {
        return fehlerGewicht;
    }

    public void setFehlerGewicht(int fehlerGewicht)
    {
        this.fehlerGewicht = fehlerGewicht;
    }

    public void setFehlertextKurz(String fehlerKurz)
    {
        this.fehlertextKurz = fehlerKurz;
    }

    public String getFehlertextKurz()
    {
        return fehlertextKurz;
    }

    public String getReferenzTB()
    {
        return referenzTB;
    }

    public void setReferenzTB(String tbName)
    {
        this.referenzTB = tbName;
    }

    public void setAbschnittInfos(String[] abschnitte)
    {
        // Stores the array as given, without copying; null is accepted.
        this.abschnittInfos = abschnitte;
    }

    public String[] getAbschnittInfos()
    {
        return this.abschnittInfos;
    }

    public int getFehlerArt()
    {
        return fehlerArt;
    }

    public void setFehlerArt(int fa)
    {
        fehlerArt = fa;
    }

    public Throwable getLaufzeitException()
    {
        return this.laufzeitException;
    }

    public void setLaufzeitException(Throwable thr)
    {
        this.laufzeitException = thr;
    }

    public boolean istLaufzeitFehlerAufgetreten()
    {
        return laufzeitFehlerAufgetreten;
    }

    public void setLaufzeitFehlerAufgetreten(boolean b)
    {
        laufzeitFehlerAufgetreten = b;
    }

    public int[] getReferenzFeldIndizes() {
        return referenzFeldIndizes;
    }
    
    public void setReferenzFeldIndizes(int[] referenzFeldIndizes) {
        this.referenzFeldIndizes = referenzFeldIndizes;
    }

    public int getFehlerInfoTyp()
    {
        return fehlerInfoTyp;
    }

    public void setFehlerInfoTyp(int fehlerInfoTyp)
    {
        this.fehlerInfoTyp = fehlerInfoTyp;
    }

    public String getMerkmalstyp()
    {
        return merkmalstyp;
    }

    public void setMerkmalstyp(String merkmalstyp)
    {
      this.merkmalstyp = merkmalstyp;
    }

     public String getMaske()
     {
         return maske;
     }

     public void setMaske(String maske)
     {
       this.maske = maske;
     }

    public long getWertlaenge()
    {
        return wertlaenge;
    }

    public void setWertlaenge(long wertlaenge)
    {
      this.wertlaenge = wertlaenge;
    }

    public String getWertebereich()
    {
      return wertebereich;
    }

    public void setWertebereich(String wertebereich)
    {
      this.wertebereich = wertebereich;
    }


    public String getMerkmalsbezeichnung()
    {
		return this.merkmalsbezeichnung;
	}

	public void setMerkmalsbezeichnung(String merkmalsbezeichnung)
	{
		this.merkmalsbezeichnung = merkmalsbezeichnung;
	}

	/**
	 * Called by Java serialization. It overwrites referenzFeld and each element of felder in
	 * place, so the live object keeps the copies after writing and the array passed to setFelder
	 * is changed too. An element that is not a FeldDeskriptorImpl becomes null. synchronized keeps
	 * two concurrent serializations of this object from interleaving these swaps.
	 */
	private synchronized void writeObject( java.io.ObjectOutputStream out )
		throws IOException
	{
		if(this.referenzFeld != null)
		{
			this.referenzFeld = cloneFeldDescriptor(this.referenzFeld);
		}
		if(this.felder != null && this.felder.length > 0)
		{
			for(int i = 0 ; i < this.felder.length; i++ )
			{
				this.felder[i]= cloneFeldDescriptor(this.felder[i]);
			}
		}

		out.defaultWriteObject();
	}

    /**
     * Rebuilds the descriptor and, recursively, its whole predecessor chain as FeatureVariable
     * objects. Example: for B with predecessor A, A is copied first and becomes the parent of B's
     * copy, which also gets B's inner descriptor from getFeldDeskriptor and B's indices. A null or
     * non-FeldDeskriptorImpl argument returns null, so a predecessor of another type leaves the
     * copy without a parent.
     */
    protected FeldDeskriptorInterface cloneFeldDescriptor(FeldDeskriptorInterface feldDeskriptor)
    {
    	FeldDeskriptorInterface fD = null;
    	if(feldDeskriptor != null && (feldDeskriptor instanceof FeldDeskriptorImpl))
    	{
    		FeldDeskriptorInterface parent = null;
    		if(feldDeskriptor.getVorgaenger() != null)
    		{
    			parent = cloneFeldDescriptor(feldDeskriptor.getVorgaenger());
    		}

    		fD = new FeatureVariable(parent,((FeldDeskriptorImpl)feldDeskriptor).getFeldDeskriptor(),feldDeskriptor.getIndizes());
    	}
    	return fD;
    }

}
