/*
 * Links elements of a parsed meta model to the elements their references name, in two phases.
 * Callers first record each pending reference with registerForResolve, which files it by target
 * class and target ID. doResolve then walks the tree from the root, and each visit method for a
 * referable element takes the pending references for its own runtime class and ID out of the
 * table. It then runs a small solver visitor over each referring element, so the matching setter
 * receives the found target. The usage hint stored with each reference tells the solver which of
 * several slots to fill, and references still left after the walk are reported together in one
 * ResolveException if any is required.
 */
package de.welmetia.pleditor.generator.parser;

import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomMapping;
import de.welmetia.pleditor.generator.meta.MetaCustomMappingElement;
import de.welmetia.pleditor.generator.meta.MetaCustomPLMaterial;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomRawField;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class Resolver extends AbstractElementVisitor {

	/**
	 * Default hint used by the shorter registerForResolve overloads; solvers that do not branch on
	 * the hint treat every value like this one.
	 */
	public static String USAGE_STANDARD = "standard";

	public static String USAGE_APG = "auspraegungsgruppe";

	/**
	 * Chooses the missing-values slot in AuspraegungsgruppeSolver; every other hint there fills
	 * the value-range slot.
	 */
	public static String USAGE_MISSING_VALUES = "fehlwerte";

	public static String USAGE_MAPPING = "mapping";

	/**
	 * These three hints pick which raw mapping slot MappingSolver fills on a material; only
	 * USAGE_RAW_MAPPING also matters for a Plausibilisierung.
	 */
	public static String USAGE_RAW_MAPPING = "raw_mapping";
	public static String USAGE_RAW_MAPPING_CORE = "raw_mapping_core";
	public static String USAGE_RAW_MAPPING_IDEV = "raw_mapping_idev";

	/**
	 * Context hints select the CORE, IDEV or PL slot on a material; the Themenbereich, DSB and
	 * Ablauf solvers throw IllegalArgumentException for any other hint on a custom material.
	 */
	public static String USAGE_KONTEXT_PL = "PLAUSI";
	public static String USAGE_KONTEXT_IDEV = "IDEV";
	public static String USAGE_KONTEXT_CORE = "CORE";

	/**
	 * Two levels: target Class to a Hashtable of target name to a Vector of Reference; entries are
	 * removed as they are solved, so what remains is exactly the unsolved set.
	 */
	private Hashtable referenceTable = new Hashtable();
	private boolean useIDasRef = true;
	
	/**
	 * Registration must be complete before this call, because each target looks up its references
	 * only once, at the moment it is visited. The table is not cleared afterwards, so reusing one
	 * instance for a second root also reports leftovers from the first.
	 */
	public void doResolve(MetaElement rootElement)
		throws ILParseException {
		rootElement.accept(this);
		checkSolved();
	}
	
	/**
	 * Shorthand for a required reference with the standard usage hint.
	 */
	public void registerForResolve(
		MetaElement referingElement,
		String refName,
		String refRealName,
		Class refClass) {
		registerForResolve(referingElement, refName, refRealName, refClass, USAGE_STANDARD, true);
	}
	
	/**
	 * Shorthand with the standard usage hint; a false resolveRequired lets the reference stay
	 * unsolved without an error in checkSolved.
	 */
	public void registerForResolve(
		MetaElement referingElement,
		String refName,
		String refRealName,
		Class refClass,
		boolean resolveRequired) {
		registerForResolve(referingElement, refName, refRealName, refClass, USAGE_STANDARD, resolveRequired);
	}
	
	/**
	 * refName is the lookup key compared with the target's getId(), while refRealName is only used
	 * in the error message. refClass must equal the target's runtime class exactly, since lookup
	 * uses Class equality, not subtyping.
	 */
	public void registerForResolve(
		MetaElement referingElement,
		String refName,
		String refRealName,
		Class refClass,
		String usageHint,
		boolean resolveRequired) {
		// The per-class name table and the per-name vector are created lazily, so several elements
		// referring to the same target simply share one vector.
		Hashtable names = (Hashtable) referenceTable.get(refClass);
		if (names == null) {
			names = new Hashtable();
			referenceTable.put(refClass, names);
		}

		Vector references = (Vector) names.get(refName);
		if (references == null) {
			references = new Vector();
			names.put(refName, references);
		}

		references.add(
			new Reference(
				referingElement,
				resolveRequired,
				refName,
				refRealName,
				usageHint,
				refClass));
	}

	/**
	 * The root itself is never a target here; it only drives the traversal so that every referable
	 * child gets a chance to claim its references.
	 */
	public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
		visitElements(plausi.getMerkmale());
		visitElements(plausi.getThemenbereiche());
		visitElements(plausi.getAuspraegungsgruppen());
		visitElements(plausi.getDsbs());
		visitElements(plausi.getRawDataSets());
		// When a used mapping is already set, only that mapping and its elements are visited, so
		// references to targets inside the other mappings stay unsolved.
		if (((MetaCustomPlausibilisierung)plausi).hasUsedMappings()) {
			((MetaCustomPlausibilisierung)plausi).usedMappings().accept(this);
		} else {
			visitElements(plausi.getMappings());
		}
		visitElements(plausi.getPLMaterialien());
	}

	/**
	 * Solved before the children are visited, although the children's own references are keyed
	 * separately and do not depend on this step.
	 */
	public void visitThemenbereich(MetaThemenbereich tb) {
		solveReference(
			new ThemenbereichSolver(tb),
			tb.getId(),
			tb.getClass());

		visitElements(tb.getAblaeufe());
		visitElements(tb.getEigenschaften());
		visitElements(tb.getFelder());
		visitElements(tb.getInitialisierungswerte());
		visitElements(tb.getFunktionen());
		visitElements(tb.getPruefungen());
	}

	public void visitPLPruefung(MetaPLPruefung pruefung) {
		solveReference(new PLPruefungSolver(pruefung), pruefung.getId(), pruefung.getClass());
	}
	
	public void visitTBFeld(MetaTBFeld tbFeld) {
		solveReference(new TBFeldSolver(tbFeld), tbFeld.getId(), tbFeld.getClass());
	}

	public void visitMerkmal(MetaMerkmal merkmal) {
		solveReference(new MerkmalSolver(merkmal), merkmal.getId(), merkmal.getClass());
	}

	public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe auspraegungsgruppe) {
		solveReference(
			new AuspraegungsgruppeSolver(auspraegungsgruppe),
			auspraegungsgruppe.getId(),
			auspraegungsgruppe.getClass());
	}

	/**
	 * Satzarten are not dispatched through accept; they are solved inline here, then their fields
	 * are visited.
	 */
	public void visitDsbObjekt(MetaDsbObjekt dsb) {
		solveReference(new DsbObjektSolver(dsb), dsb.getId(), dsb.getClass());

		visitElements(dsb.getComps().getCompList());

		// getSatzList may return null, in which case the loop is skipped.
		for (Iterator it = dsb.getComps().getSatzList(); (it != null) && it.hasNext();) {
			MetaSatzart sa = (MetaSatzart) it.next();
			solveReference(new SatzartSolver(sa), sa.getId(), sa.getClass());
			visitElements(sa.getFelder());
		}
	}

	public void visitEinzelfeld(MetaEinzelfeld einzelfeld) {
		solveReference(new EinzelfeldSolver(einzelfeld), einzelfeld.getId(), einzelfeld.getClass());
	}

	public void visitMapping(MetaMapping mapping) {
		solveReference(new MappingSolver(mapping), mapping.getId(), mapping.getClass());

		visitElements(mapping.getMappingliste());
	}

	public void visitPLMaterial(MetaPLMaterial material) {
		solveReference(new PLMaterialSolver(material), material.getId(), material.getClass());
	}

	public void visitPLAblauf(MetaPLAblauf material) {
		solveReference(new PLAblaufSolver(material), material.getId(), material.getClass());
	}
	
	public void visitRawDataSet(MetaRawDataSet rawDataSet) {
		solveReference(new RawDataSetSolver(rawDataSet), rawDataSet.getId(), rawDataSet.getClass());

		visitElements(rawDataSet.getListOfRawField());
		visitElements(rawDataSet.getListOfRawSet());
	}

	public void visitRawField(MetaRawField feld) {
		solveReference(
			new RawFieldSolver(feld),
			feld.getId(),
			feld.getClass());
	}

	public void visitRawFieldGroup(MetaRawFieldGroup group) {
		// A group is handed to RawFieldSolver, so mapping elements that refer to it receive the
		// group through setFeldRaw.
		RawFieldSolver solver = new RawFieldSolver(group);
		String id = group.getId();
		
		// references to raw field groups are registered under the custom raw field class
		solveReference(
			solver,
			id,
			MetaCustomRawField.class);

		visitElements(group.getListOfRawField());
	}
	
	public void visitRawSet(MetaRawSet set) {
		solveReference(
			new RawSetSolver(set),
			set.getId(),
			set.getClass());
		visitElements(set.getListOfRawField());
	}
	
	/**
	 * For a target with ID "A" of class X, removes the vector under X/"A" and lets every referring
	 * element accept the solver with that reference's hint. Removal means a second target with the
	 * same class and ID finds nothing, so the first one visited wins all references.
	 */
	private void solveReference(SolverElementVisitor solver, String refName, Class refClass) {

		Hashtable names = (Hashtable) referenceTable.get(refClass);
		if (names == null) {
			// No references point at this class, or all of them were already solved.
			return;
		}

		Vector references = (Vector) names.remove(refName);
		if (references == null) {
			return;
		}

		for (Iterator it = references.iterator(); it.hasNext();) {
			Reference ref = (Reference) it.next();

			// The hint must be set before accept, because the solver reads it while handling this
			// particular reference.
			solver.setUsageHint(ref.usageHint);
			ref.referringElement.accept(solver);
		}

		// Drops the empty class entry so checkSolved only walks classes that still have pending
		// names.
		if (names.size() == 0) {
			referenceTable.remove(refClass);
		}
	}

	/**
	 * Optional references left in the table are ignored; if nothing required remains, the method
	 * returns normally.
	 */
	private void checkSolved()
		throws ILParseException {

		StringBuffer message = new StringBuffer("");

		for (Iterator classes = referenceTable.keySet().iterator(); classes.hasNext();) {
			Class aClass = (Class) classes.next();
			Hashtable nameTable = (Hashtable) referenceTable.get(aClass);
			if (nameTable != null)
			for (Iterator names = nameTable.keySet().iterator(); names.hasNext();) {
				String aName = (String) names.next();
				Vector referencesVector = (Vector) nameTable.get(aName);
				if (referencesVector != null)
				for (Iterator references = referencesVector.iterator();
					references.hasNext();
					) {
					Reference aReference = (Reference) references.next();
					// Example line: refClass MetaTBFeld, realName "feldA", referring
					// MetaCustomPruefung with ID "P1" gives "Referenz auf 'feldA' vom Typ TBFeld
					// nicht gefunden (referenziert von Pruefung, ID: P1)".
					if (aReference.resolveRequired) {
						message.append("\nReferenz auf '");
						message.append(aReference.realName);
						message.append("' vom Typ ");
						message.append(getNameForClass(aReference.refClass));
						message.append(" nicht gefunden (");
						message.append("referenziert von ");
						message.append(getNameForClass(aReference.referringElement.getClass()));
						MetaElement refElement = aReference.referringElement;
						// Only named objects add their name; every referring element gets its ID.
						if (refElement instanceof MetaWelmetiaObjekt) {
							message.append(", Name: ");
							message.append(((MetaWelmetiaObjekt)refElement).getName());
						}
						message.append(", ID: ");
						message.append(refElement.getId());
						message.append(")");
					}
				}
			}
		}

		// Each entry starts with a newline, so the messages appear one per line after the heading.
		if (message.length() > 0) {
			throw new ResolveException(
				"Es existieren nicht aufloesbare Referenzen:" + message.toString());
		}
	}

	/**
	 * One pending link from referringElement to the target identified by refClass and refName,
	 * plus the hint saying which slot of the referring element to fill.
	 */
	private class Reference {
		public MetaElement referringElement;
		public boolean resolveRequired;
		public String refName;
		public String realName;
		public String usageHint;
		public Class refClass;

		/**
		 * Leaves usageHint null; solvers then take their default or throwing branches.
		 */
		public Reference(
			MetaElement referringElement,
			boolean resolveRequired,
			String refName,
			String realName,
			Class refClass) {
			this.referringElement = referringElement;
			this.resolveRequired = resolveRequired;
			this.refName = refName;
			this.realName = realName;
			this.refClass = refClass;
		}

		public Reference(
				MetaElement referringElement,
				boolean resolveRequired,
				String refName,
				String realName,
				String usageHint, 
				Class refClass) {
				this.referringElement = referringElement;
				this.resolveRequired = resolveRequired;
				this.refName = refName;
				this.realName = realName;
				this.usageHint = usageHint; 
				this.refClass = refClass;
			}
			
	}

	/**
	 * Hands the Themenbereich to a root Plausibilisierung, to fields that name it as their class,
	 * to mappings and to materials.
	 */
	private class ThemenbereichSolver extends SolverElementVisitor {

		private MetaCustomThemenbereich myTb = null;

		public ThemenbereichSolver(MetaThemenbereich tb) {
			myTb = (MetaCustomThemenbereich) tb;
		}

		public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
			((MetaCustomPlausibilisierung)plausi).setRootThemenbereich(myTb);
		}

		public void visitTBFeld(MetaTBFeld feld) {
			feld.setKlasse(myTb);
			myTb.addReferenziertVon(feld);
		}

		public void visitMapping(MetaMapping mapping) {
			mapping.setThemenbereich(myTb);
		}
		
		/**
		 * Non-custom materials are left untouched, and because the reference was removed from the
		 * table they also count as solved.
		 */
		public void visitPLMaterial(MetaPLMaterial material) {
			if (material instanceof MetaCustomPLMaterial) {
				if (USAGE_KONTEXT_CORE.equals(getUsageHint())) {
					((MetaCustomPLMaterial)material).setThemenbereichCORE(myTb);
				} else if (USAGE_KONTEXT_IDEV.equals(getUsageHint())) {
					((MetaCustomPLMaterial)material).setThemenbereichIDEV(myTb);
				} else if (USAGE_KONTEXT_PL.equals(getUsageHint())) {
					material.setThemenbereich(myTb);
				} else {
					throw new IllegalArgumentException("Unbekannter Verweis");
				}
				// Runs for all three accepted contexts, so the Themenbereich is marked as
				// describing a material whichever slot was filled.
				myTb.setDescribesMaterial(true);
				myTb.setMaterial(material);
			}
		}
	}

	/**
	 * CORE replaces the single core Ablauf through a setter, while IDEV and PL add to lists, so
	 * several references with those hints accumulate.
	 */
	private class PLAblaufSolver extends SolverElementVisitor {

		private MetaCustomAblauf myAblauf = null;

		public PLAblaufSolver(MetaPLAblauf anAblauf) {
			myAblauf = (MetaCustomAblauf) anAblauf;
		}

		public void visitPLMaterial(MetaPLMaterial anObject) {
			if (anObject instanceof MetaCustomPLMaterial) {
				if (USAGE_KONTEXT_CORE.equals(getUsageHint())) {
					((MetaCustomPLMaterial)anObject).setCoreAblauf(myAblauf);
				} else if (USAGE_KONTEXT_IDEV.equals(getUsageHint())) {
					((MetaCustomPLMaterial)anObject).addToAblaeufeIDEV(myAblauf);
				} else if (USAGE_KONTEXT_PL.equals(getUsageHint())) {
					((MetaCustomPLMaterial)anObject).addToAblaeufePL(myAblauf);
				} else {
					throw new IllegalArgumentException("Unbekannter Verweis");
				}
			}
		}
	}

	private class TBFeldSolver extends SolverElementVisitor {

		private MetaTBFeld myTBFeld = null;

		public TBFeldSolver(MetaTBFeld tbFeld) {
			myTBFeld = tbFeld;
		}

		public void visitPLPruefung(MetaPLPruefung pruefung) {
			((MetaCustomPruefung) pruefung).fuegeHauptBezugsfeldItemHinzu(myTBFeld);
		}

		public void visitMappingElement(MetaMappingElement mappingElement) {
			if (mappingElement instanceof MetaCustomMappingElement) {
				((MetaCustomMappingElement)mappingElement).fuegeTBFeldHinzu(myTBFeld);
			}
		}
	}
	
	/**
	 * Overrides no visit method, so solving a reference to a Pruefung only removes it from the
	 * table.
	 */
	private class PLPruefungSolver extends SolverElementVisitor {

		private MetaPLPruefung myPruefung = null;

		public PLPruefungSolver(MetaPLPruefung pruefung) {
			myPruefung = pruefung;
		}
	}

	/**
	 * A TBFeld's class can be a Merkmal here or a Themenbereich in ThemenbereichSolver; which one
	 * depends on the class the reference was registered under.
	 */
	private class MerkmalSolver extends SolverElementVisitor {

		private MetaMerkmal myMerkmal = null;

		public MerkmalSolver(MetaMerkmal merkmal) {
			myMerkmal = merkmal;
		}

		public void visitTBFeld(MetaTBFeld feld) {
			feld.setKlasse(myMerkmal);
		}
	}

	/**
	 * Example: a Merkmal registered twice for the same group, once with "fehlwerte" and once with
	 * "standard", gets the group in both the missing-values and the value-range slot.
	 */
	private class AuspraegungsgruppeSolver extends SolverElementVisitor {

		private MetaAuspraegungsgruppe myAuspraegungsgruppe = null;

		public AuspraegungsgruppeSolver(MetaAuspraegungsgruppe auspraegungsgruppe) {
			myAuspraegungsgruppe = auspraegungsgruppe;
		}

		public void visitMerkmal(MetaMerkmal merkmal) {
			if (USAGE_MISSING_VALUES.equals(getUsageHint())) {
				merkmal.setKlasseFehlwerte(myAuspraegungsgruppe);
			} else {
				merkmal.setKlasseWertebereich(myAuspraegungsgruppe);
			}
		}
	}

	/**
	 * Connects a DSB object to the root Plausibilisierung, to mappings and to materials.
	 */
	private class DsbObjektSolver extends SolverElementVisitor {

		private MetaDsbObjekt myDsbObjekt = null;

		public DsbObjektSolver(MetaDsbObjekt dsbObjekt) {
			myDsbObjekt = dsbObjekt;
		}

		public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
			((MetaCustomPlausibilisierung)plausi).setUsedDsbObjekt(myDsbObjekt);
		}
		
		public void visitMapping(MetaMapping mapping) {
			mapping.setDSB(myDsbObjekt);
		}

		public void visitPLMaterial(MetaPLMaterial material) {
			if (material instanceof MetaCustomPLMaterial) {
				// CORE and IDEV both go to the same DSB data slot; only PL uses the generic
				// setDSB.
				if (USAGE_KONTEXT_CORE.equals(getUsageHint())) {
					((MetaCustomPLMaterial)material).setDsbDaten(myDsbObjekt);
				} else if (USAGE_KONTEXT_IDEV.equals(getUsageHint())) {
					((MetaCustomPLMaterial)material).setDsbDaten(myDsbObjekt);
				} else if (USAGE_KONTEXT_PL.equals(getUsageHint())) {
					material.setDSB(myDsbObjekt);
				} else {
					throw new IllegalArgumentException("Unbekannter Verweis");
				}
			}
		}
		
	}

	/**
	 * Gives the single field to the Satzart that names it and, as the DSB field, to custom mapping
	 * elements.
	 */
	private class EinzelfeldSolver extends SolverElementVisitor {

		private MetaEinzelfeld myEinzelfeld = null;

		public EinzelfeldSolver(MetaEinzelfeld einzelfeld) {
			myEinzelfeld = einzelfeld;
		}

		public void visitSatzart(MetaSatzart satzart) {
			satzart.setEf(myEinzelfeld);
		}

		public void visitMappingElement(MetaMappingElement mappingElement) {
			if (mappingElement instanceof MetaCustomMappingElement) {
				((MetaCustomMappingElement)mappingElement).setFeldDSB(myEinzelfeld);
			}
		}
	}

	/**
	 * Also used for raw field groups, whose references are filed under MetaCustomRawField.
	 */
	private class RawFieldSolver extends SolverElementVisitor {

		private MetaRawField myRawfield = null;

		public RawFieldSolver(MetaRawField rawfield) {
			myRawfield = rawfield;
		}

		public void visitMappingElement(MetaMappingElement mappingElement) {
			if (mappingElement instanceof MetaCustomMappingElement) {
				((MetaCustomMappingElement)mappingElement).setFeldRaw(myRawfield);
			}
		}
	}

	/**
	 * Calls setFeldSatzart on the generated mapping element type, so no custom cast is needed.
	 */
	private class SatzartSolver extends SolverElementVisitor {

		private MetaSatzart mySatzart = null;

		public SatzartSolver(MetaSatzart satzart) {
			mySatzart = satzart;
		}

		public void visitMappingElement(MetaMappingElement mappingElement) {
			(mappingElement).setFeldSatzart(mySatzart);
		}
	}

	private class RawSetSolver extends SolverElementVisitor {

		private MetaRawSet myRawSet = null;

		public RawSetSolver(MetaRawSet rawSet) {
			myRawSet = rawSet;
		}

		/**
		 * Every referring mapping element must be a MetaCustomMappingElement; the cast throws
		 * ClassCastException otherwise.
		 */
		public void visitMappingElement(MetaMappingElement mappingElement) {
			((MetaCustomMappingElement)mappingElement).setRawSet(myRawSet);
		}
		
	}
	
	/**
	 * For a Plausibilisierung the hint decides between the raw mapping and the used mapping, and
	 * any hint other than "raw_mapping" counts as used.
	 */
	private class MappingSolver extends SolverElementVisitor {

		private MetaMapping myMapping = null;

		public MappingSolver(MetaMapping mapping) {
			myMapping = mapping;
		}

		public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
			if (USAGE_RAW_MAPPING.equals(getUsageHint())) {
				((MetaCustomPlausibilisierung)plausi).setRawMapping(myMapping);
			} else {
				((MetaCustomPlausibilisierung)plausi).setUsedMappings(myMapping);	
			}
		}

		/**
		 * Any hint other than the three raw ones, the standard hint included, sets the material's
		 * regular mapping. The raw branches require a MetaCustomPLMaterial.
		 */
		public void visitPLMaterial(MetaPLMaterial material) {
			if (USAGE_RAW_MAPPING.equals(getUsageHint())) {
				((MetaCustomPLMaterial)material).setUsedRawMapping(myMapping);
			} else if (USAGE_RAW_MAPPING_CORE.equals(getUsageHint())) {
				((MetaCustomPLMaterial)material).setUsedRawMappingCORE(myMapping);
			} else if (USAGE_RAW_MAPPING_IDEV.equals(getUsageHint())) {
				((MetaCustomPLMaterial)material).setUsedRawMappingIDEV(myMapping);
			} else {			
				material.setMapping(myMapping);
			}
		}
		
	}

	/**
	 * All three handlers cast unconditionally, so each referring element must be the custom
	 * subtype.
	 */
	private class RawDataSetSolver extends SolverElementVisitor {

		private MetaRawDataSet myRawDataSet = null;

		public RawDataSetSolver(MetaRawDataSet rawDataSet) {
			myRawDataSet = rawDataSet;
		}

		public void visitPlausibilisierung(MetaPlausibilisierung plausi) {
			((MetaCustomPlausibilisierung)plausi).setRawDataSet(myRawDataSet);
		}

		public void visitPLMaterial(MetaPLMaterial material) {
			((MetaCustomPLMaterial)material).setRawDataSet(myRawDataSet);
		}

		public void visitMapping(MetaMapping mapping) {
			((MetaCustomMapping)mapping).setRawDataSet(myRawDataSet);
		}		
	}
	
	/**
	 * Links a material reference in a Themenbereich to the material description it names.
	 */
	private class PLMaterialSolver extends SolverElementVisitor {

		private MetaPLMaterial myMaterial = null;

		public PLMaterialSolver(MetaPLMaterial material) {
			myMaterial = material;
		}

		public void visitTBMaterialReferenz(MetaTBMaterialReferenz ref) {
			ref.setMaterialbeschreibung(myMaterial);
		}
	}

	/**
	 * Common base for the solvers: carries the usage hint of the reference currently being
	 * handled. One solver instance serves all references to its target, so the hint is overwritten
	 * before each accept.
	 */
	private class SolverElementVisitor extends AbstractElementVisitor {

		private String usageHint = null;
		public SolverElementVisitor() {
			super();
		}
		public String getUsageHint() {
			return usageHint;
		}
		public void setUsageHint(String usageHint) {
			this.usageHint = usageHint;
		}
	}

	public boolean isUseIDasRef() {
		return useIDasRef;
	}
	
	public void setUseIDasRef(boolean b) {
		useIDasRef = b;
	}
	/**
	 * Returns the last dotted segment without a leading "Meta", then without a leading "Custom".
	 * For example, "de.welmetia.pleditor.generator.meta.MetaCustomRawField" gives "RawField" and
	 * "...generated.MetaTBFeld" gives "TBFeld". A null class gives "Unbekannt".
	 */
	private String getNameForClass(Class klasse) {
		// Returned unchanged when the class is null.
		String erg = "Unbekannt";
		if (klasse != null) {
			StringTokenizer eintraege = null;
			eintraege = new StringTokenizer(klasse.getName(), ".");
			String k_name = klasse.getName();
			// Keeps only the last dot-separated token; a class without a package has a single
			// token, which is the whole name.
			while ((eintraege != null) && 
				   (eintraege.hasMoreTokens())) {
				k_name = eintraege.nextToken();
			}
			if ((k_name != null) && (k_name.startsWith("Meta"))) {
				k_name = k_name.substring("Meta".length());
			}
			// Stripped after "Meta", so "MetaCustomPruefung" ends as "Pruefung"; a name starting
			// with "Custom" alone loses that prefix too.
			if ((k_name != null) && (k_name.startsWith("Custom"))) {
				k_name = k_name.substring("Custom".length());
			}
			erg = k_name;
		}
		return erg;
	}
}
