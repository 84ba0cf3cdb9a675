package de.welmetia.pleditor.generator.codegen.mapping.structure;

import de.welmetia.pleditor.generator.codegen.mapping.MappingUtil;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomMappingElement;
import de.welmetia.pleditor.generator.meta.MetaCustomRawField;
import de.welmetia.pleditor.generator.meta.MetaCustomRawFieldGroup;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * <p>
 * Titel: MappingMeta
 * </p>
 * 
 * <p>
 * Beschreibung:
 * Liste mit den Mapping-Einträgen der Struktur-Mapping-Methoden
 * </p>
 * 
 */
public class MappingMeta extends Mapping {

	/**
	 * Liste der MappingObjekte.
	 */
	private List mappingElementList;

	/**
	 * Mapping, zu dem das Element gehört.
	 */
	private MetaCustomMapping mapping;

	/**
	 * Hierarchie mit den kompletten Hierarchienamen für DSB-Felder.
	 */
	private DsbFieldHierarchy dsbFieldHierarchy;

	/**
	 * Liste mit den Namen der Felder, in denen es strukturiert weitergeht, also
	 * der Quellenseite.
	 */
	private List sourceStructureNames;

	/**
	 * Diese Liste gibt die Namen der Felder, in denen es strukturiert weitergeht, also
	 * der Zielseite unabhängig von der Richtung an.
	 */
	private List targetStructureNames;

	/**
	 * Gibt die Richtung für die Methodengenerierung an.
	 */
	private final int direction;

	/**
	 * Erzeugt ein neues Objekt dieser Klasse.
	 */
	public MappingMeta(final int direction, final MetaCustomMapping aMapping) {
		// The direction decides which hierarchies are built and which side holds TB fields. For
		// any other value both structure name lists stay null.
		this.direction = direction;
		this.mapping = aMapping;
		this.mappingElementList = new ArrayList();

		// Built for every direction, because every direction has TB on one side. getThemenbereich
		// must not be null, since init calls accept on it.
		TbFieldHierarchy tbFieldHierarchy = new TbFieldHierarchy();
		tbFieldHierarchy.init(aMapping.getThemenbereich());

		if (direction == DSB_TO_TB || direction == TB_TO_DSB) {
			// Set only for DSB directions. getHierarchyAsString reads it only in those directions.
			this.dsbFieldHierarchy = new DsbFieldHierarchy();
			this.dsbFieldHierarchy.init(aMapping.getDSB());

			// The TB and DSB lists swap between source and target depending on the direction.
			if (direction == TB_TO_DSB) {
				this.targetStructureNames = this.dsbFieldHierarchy.getStructureFieldNames();
				this.sourceStructureNames = tbFieldHierarchy.getStructureFieldNames();
			}
			else {
				this.targetStructureNames = tbFieldHierarchy.getStructureFieldNames();
				this.sourceStructureNames = this.dsbFieldHierarchy.getStructureFieldNames();					
			}
		}

		if (direction == RAW_TO_TB || direction == TB_TO_RAW) {
	        RawFieldHierarchy rawFieldHierarchy = new RawFieldHierarchy();
	        rawFieldHierarchy.init(aMapping.getRawDataSet());

			// Same swap as for DSB, with the raw data set in place of the DSB.
			if (direction == TB_TO_RAW) {
				this.targetStructureNames = rawFieldHierarchy.getStructureFieldNames();
				this.sourceStructureNames = tbFieldHierarchy.getStructureFieldNames();
			}
			else {
				this.targetStructureNames = tbFieldHierarchy.getStructureFieldNames();
				this.sourceStructureNames = rawFieldHierarchy.getStructureFieldNames();					
			}
		}

		// Must run last, because visiting reads the direction and the hierarchies assigned above.
		MappingTraverser traverser = new MappingTraverser();
		aMapping.accept(traverser);
	}

	public List getMappingElementList() {
		return this.mappingElementList;
	}

	protected int getDirection() {
		return direction;
	}

	/**
	 * Besucht die Elemente des Mappings und legt für jedes ein
	 * DefaultMappingElement in der Liste der abzubildenden Objekte an.
	 */
	private class MappingTraverser extends Traverser {

		/** besucht alle Elemente der Mapping-Liste
		 * @see Traverser
		 */
		public void visitMapping(MetaMapping aMapping) {
			visitElements(aMapping.getMappingliste());
		}

		/** 
		 * besucht ein MetaMappingElement und trägt es in die Liste ein, die dann als Liste der abzubildenden
		 * Objekte hier gehalten und von den Generatoren genutzt wird
		 */		
		public void visitMappingElement(final MetaMappingElement element) {

			// we need some information from the MappingElement; and instead of
			// mashing around with more difficult methods invoke simple methods on element
			final MetaCustomMappingElement auxiliaryElement = (MetaCustomMappingElement) element;
			
            final String sourceHierarchy = getHierarchyAsString(auxiliaryElement, true);
			final String targetHierarchy = getHierarchyAsString(auxiliaryElement, false);

			MetaProgram rule = null;
			int[] sourceDimensions = null;
			int[] targetDimensions = null;
			final Iterator feldTBListe = auxiliaryElement.getFeldTBListe();
			String[] tbHierarchy = null;
			String tbField = null;

			// The TB side is the source for TB_TO_* and the target for *_TO_TB, and the rule is
			// taken from that side.
			if (getDirection() == TB_TO_DSB || getDirection() == TB_TO_RAW) {
				rule = auxiliaryElement.getQuellRegelSpezifikation();
				// The last dot-separated segment names the TB field. Example: "a.b.c" gives "c".
				tbHierarchy = sourceHierarchy.split("\\.");
			}
			else if (getDirection() == DSB_TO_TB || getDirection() == RAW_TO_TB) {
				rule = auxiliaryElement.getZielRegelSpezifikation();
				tbHierarchy = targetHierarchy.split("\\.");
			}

			if (tbHierarchy != null && tbHierarchy.length > 0) {
				tbField = tbHierarchy[tbHierarchy.length - 1];
			}

			// If there is no last segment, the whole TB-side hierarchy string is used as the field
			// name.
			if (tbField == null || tbField.length() == 0) {
				if (getDirection() == TB_TO_DSB || getDirection() == TB_TO_RAW) {
					tbField = sourceHierarchy;
				}
				else {
					tbField = targetHierarchy;
				}
			}

			int[] dimension = null;

			// Zur Hierarchy korrespondierendes TB-Feld finden
			if (tbField != null) {
				
				// Takes the first TB field with a matching name. Fields whose class is a
				// Themenbereich are skipped, so structures keep null dimensions.
				while (feldTBListe.hasNext() && dimension == null) {
					Object next = feldTBListe.next();
					if (next instanceof MetaCustomTBFeld) {
						final MetaCustomTBFeld tb = (MetaCustomTBFeld) next;
						if (tb.getName().equals(tbField)) {
							if (!(tb.getKlasse() instanceof MetaCustomThemenbereich)) {
								dimension = ((MetaCustomTBFeld) next).dimensions();
							}
						}
					}
				}
			}

			// Only the TB side gets dimensions, and the other side stays null.
			if (getDirection() == TB_TO_DSB || getDirection() == TB_TO_RAW) {
				sourceDimensions = dimension;
			}
			else {
				targetDimensions = dimension;
			}

			// One element per visited mapping element, added in visit order.
			mappingElementList.add(new DefaultMappingElement(
				sourceHierarchy, targetHierarchy, 
				auxiliaryElement.getMappingTyp(), rule, 
				sourceDimensions, targetDimensions));
		}
	}

	/**
	 * Liefert für ein gegebenes Mapping-Element den internen Generierungsnamen der Quell- bzw.
	 * Zielseite zurück, der für die spätere Generierung der Abbildung der Felder
	 * verwendet wird.
	 */
	 public String getHierarchyAsString(final MetaCustomMappingElement mappingElement, final boolean isSource) {
    	// Stays as is if the chosen branch finds no field, for example when getFeldRaw is neither
    	// a raw field nor a raw field group.
    	String hierarchy = "";
    	
    	// Synonyms for the property boolean-expression
    	boolean abbildeRohdatenAufNutzerdaten = getDirection() == Mapping.RAW_TO_TB;
    	boolean abbildeNutzerdatenAufRohdaten = getDirection() == Mapping.TB_TO_RAW;
    	
    	// The raw side is the target for TB_TO_RAW and the source for RAW_TO_TB.
    	if ((abbildeNutzerdatenAufRohdaten && !isSource) || (abbildeRohdatenAufNutzerdaten && isSource)) {
    		
    		// A raw field or field group takes precedence over the raw set.
    		if (mappingElement.getFeldRaw() != null) {
    			
    			if (mappingElement.getFeldRaw() instanceof MetaCustomRawField) {
    				hierarchy = ((MetaCustomRawField) mappingElement.getFeldRaw()).hierarchyAsString();
    			}
    			else if (mappingElement.getFeldRaw() instanceof MetaCustomRawFieldGroup) {
    				hierarchy = ((MetaCustomRawFieldGroup) mappingElement.getFeldRaw()).hierarchyAsString();
    			}
    		}
    		else if (mappingElement.getRawSet() != null) {
    			hierarchy = mappingElement.getRawSet().getName();
    		}
    	}
    	else if ((getDirection() == TB_TO_DSB && !isSource) || (getDirection() == DSB_TO_TB && isSource)) {
    		
    		// A DSB field takes precedence over a Satzart. getHierarchieFor already returns an
    		// encoded name, which is encoded again below.
    		if (mappingElement.getFeldDSB() != null) {
    			hierarchy = this.dsbFieldHierarchy.getHierarchieFor(mappingElement.getFeldDSB());							
    		}
    		else if (mappingElement.getFeldSatzart() != null) {
    			hierarchy = this.dsbFieldHierarchy.getHierarchieFor(mappingElement.getFeldSatzart());				
    		}
    	}
    	else {
    		// The TB side of every direction, and both sides when the direction matches none of
    		// the constants.
    		hierarchy = mappingElement.getTBFeldListeAlsName();
    	}
    	
    	// Encode identifier
    	if (hierarchy != null) {
    		// A null name from getTBFeldListeAlsName or getName is returned unchanged.
    		hierarchy = MappingUtil.encodeName(hierarchy);
    	}
        
		return hierarchy;
	}

	 /**
	  * liefert für Mappings der Felder die Liste der Namen der
	  * Sturkturbehafteten Ziele auf der Quellenseite
	  * 
	  * @return eine Liste mit den Feldnamen
	  */

	 public List getSourceStructureHierarchyNames() {
		return this.sourceStructureNames;
	}

	/**
	 * liefert für Mappings der Felder die Liste der Namen der
	 * Sturkturbehafteten Ziele auf der Zielseite
	 * 
	 * @return eine Liste mit den Feldnamen
	 */
	public List getTargetStructureHierarchyNames() {
		return this.targetStructureNames;
	}
}
