/*
 * Dispatches reference-file lookups to registered accessors. For each call it scans the accessors
 * in registration order and hands the call to the first whose liefertDenZugriffAuf accepts the
 * material. If none accepts, NoSuchFieldException names the material. getReferenzdateien merges
 * the file names of all accessors, and getAktuelleVersion answers null for any name.
 */
package de.welmetia.pleditor.generator.runtime.refdat;

import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.ReferenzDateiInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzFilter;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class ReferenzDateiVerwalter implements ReferenzDateiInterface {

	/**
	 * Holds ReferenzDateiZugriffInterface entries in registration order, and that order decides
	 * which accessor wins when several accept a material.
	 */
	protected ArrayList referenzDateien = null;
  
	public ReferenzDateiVerwalter() {
		referenzDateien = new ArrayList();
	}
  

	/**
	 * Null is ignored; the same accessor can be added twice, and only its first position counts.
	 */
	public void registriereReferenzdateiZugriff(ReferenzDateiZugriffInterface referenzdateiZugriff) {
		if (referenzdateiZugriff != null)
			referenzDateien.add(referenzdateiZugriff);
	}
  
	public boolean wertKombinationGueltig(Value[] werte, FeldDeskriptorInterface[] parameter,
									  SatzFilter filter, MaterialDeskriptorInterface material) throws NoSuchFieldException {
		boolean erg = false;
		ReferenzDateiZugriffInterface refdat = getReferenzdateiZugriff(material);
		erg = refdat.wertKombinationGueltig(werte, parameter, filter, material);
		return erg;
	}

	public SatzInterface[] gibSaetzeGefiltert(FeldDeskriptorInterface[] parameter,
										  SatzFilter filter, MaterialDeskriptorInterface material) throws NoSuchFieldException {
		SatzInterface[] erg = null;
		ReferenzDateiZugriffInterface refdat = getReferenzdateiZugriff(material);
		erg = refdat.gibSaetzeGefiltert(parameter, filter, material);
		return erg;
	}
  
	public String getAktuelleVersion(String refdatName) {
		return null;
	}
  
	/**
	 * Returns null when nothing is registered. It returns an empty array when accessors exist but
	 * give no names, and it keeps duplicate names.
	 */
	public String[] getReferenzdateien() {
		String[] namen = null;
		if (referenzDateien != null && referenzDateien.size()>0) {
			ArrayList namenListe = new ArrayList();
			Iterator it = referenzDateien.iterator();
			while (it != null && it.hasNext()) {
				ReferenzDateiZugriffInterface refdat = (ReferenzDateiZugriffInterface)it.next();
				String[] namen2 = refdat.getReferenzdateien();
				if (namen2 != null && namen2.length>0)
					namenListe.addAll(Arrays.asList(namen2));
			}
			namen = (String[])namenListe.toArray(new String[0]);
		}
		return namen;
	}

  
	/**
	 * Linear search, first match wins. With no match the exception message uses
	 * material.getMaterialName(), so a null material ends in a NullPointerException instead.
	 */
	protected ReferenzDateiZugriffInterface getReferenzdateiZugriff(MaterialDeskriptorInterface material) throws NoSuchFieldException {
		ReferenzDateiZugriffInterface erg = null;
		if (referenzDateien != null && referenzDateien.size()>0) {
			Iterator it = referenzDateien.iterator();
			while (it != null && it.hasNext()) {
				ReferenzDateiZugriffInterface refdat = (ReferenzDateiZugriffInterface)it.next();
				if (refdat.liefertDenZugriffAuf(material)) {
					erg = refdat;
					break;
				}
			}
		}
		if (erg == null)
			throw new NoSuchFieldException("Referenzmaterial \""+material.getMaterialName()+"\" nicht vorhanden.");
		return erg;
	}
}
