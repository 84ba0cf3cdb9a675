/*
 * Maps material reference names to material names. The constructor builds the map once by visiting
 * the plausi, its Themenbereiche and their Materialreferenzen with an anonymous visitor.
 * getMaterialName then only reads the map and rejects empty or unknown reference names with
 * IllegalArgumentException.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;

import java.util.HashMap;

public class PlausiMaterialNameResolver implements MaterialNameResolver {

	/**
	 * Filled completely in the constructor and only read afterwards.
	 */
	private final HashMap materialNamen;
	/**
	 * Konstruktor.
	 */
	public PlausiMaterialNameResolver(MetaPlausibilisierung plausi) {
		this.materialNamen= initHashMap(plausi);
	}

	/**
	 * Diese Methode führt das Auflösen der Material-Referenz durch.
	 * */
	public String getMaterialName(String materialReferenzName, FeldDeskriptorImpl structure) {
		// A null or empty name fails first; a name missing from the map fails with a different
		// message.
		if (materialReferenzName == null || materialReferenzName.length() == 0) {
			throw new IllegalArgumentException("Name der Material-Refrenz erforderlich");
		}
		if (!(materialNamen.containsKey(materialReferenzName))) {
			throw new IllegalArgumentException("Material-Refrenz " + materialReferenzName + " unbekannt");
		}
		String name = (String)materialNamen.get(materialReferenzName);
		return name;
	}

	private HashMap initHashMap(MetaPlausibilisierung plausi) {
		final HashMap materialNamen = new HashMap();

		// Visiting goes from the plausi to its Themenbereiche, and from each Themenbereich to its
		// Materialreferenzen, where the entries are recorded.
		final AbstractElementVisitor myElementVisitor = new AbstractElementVisitor() {

			public void visitPlausibilisierung(MetaPlausibilisierung anObject) {
				visitElements(anObject.getThemenbereiche());
			}

			public void visitTBMaterialReferenz(MetaTBMaterialReferenz anObject) {
				String referenzName = anObject.getName();
				String materialName = anObject.getMaterialbeschreibung().getName();
				// A reference name may recur if it always points to the same material, e.g. "M1"
				// to "Stahl" twice. "M1" pointing to "Stahl" and then to "Holz" throws and aborts
				// construction.
				if (materialNamen.containsKey(referenzName)) {
					String addedMaterialName = (String)materialNamen.get(referenzName);
					if (!addedMaterialName.equals(materialName)) {
						throw new IllegalArgumentException(
								"Name der Materialreferenz '"+referenzName+"' nicht eindeutig. "+
								"Wird für Referenz auf die Materialen '"+addedMaterialName+"' "+
								"und '"+materialName+"' verwendet");
					}
				}
				materialNamen.put(referenzName, materialName);
			}

			public void visitThemenbereich(MetaThemenbereich anObject) {
				visitElements(anObject.getMaterialreferenzen());
			}

		};

		// The map is filled as a side effect of accept; the visitor returns nothing itself.
		plausi.accept(myElementVisitor);

		return materialNamen;
	}

}
