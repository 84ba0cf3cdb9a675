/*
 * Estimates a numeric functional complexity for the elements of a plausibilisation meta model and
 * writes the result onto each element with setFunctionalComplexity. The inner Resolver visitor
 * works bottom-up: each visit method first visits its children, then adds their stored
 * complexities to a fixed weight from the constants, and multiplies loop and branch bodies by a
 * functional frequency. Named elements such as Prüfungen, Abläufe, Funktionen, Merkmale and
 * Ausprägungsgruppen go into a shared resolvedElements list before their program is computed, so
 * repeated or recursive references stop early. Each named program runs in its own sub-resolver
 * that shares that list. When a log stream is set, an indented trace of the visits is collected
 * per program and written to the stream.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.program;

import de.welmetia.pleditor.generator.codegen.analysis.CrossReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.TbScopeBuilder;
import de.welmetia.pleditor.generator.meta.InternalFunctions;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaBreakStatement;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaContextOperator;
import de.welmetia.pleditor.generator.meta.MetaCustomAblauf;
import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.MetaCustomFunktion;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaCustomThemenbereich;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaErrorStatement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalOperator;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaIndexOfOperator;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaMapStatement;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaMathOperator;
import de.welmetia.pleditor.generator.meta.MetaMultiAssignment;
import de.welmetia.pleditor.generator.meta.MetaNoValue;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaRangeSeries;
import de.welmetia.pleditor.generator.meta.MetaReturnStatement;
import de.welmetia.pleditor.generator.meta.MetaRightValue;
import de.welmetia.pleditor.generator.meta.MetaSelfAccess;
import de.welmetia.pleditor.generator.meta.MetaSequence;
import de.welmetia.pleditor.generator.meta.MetaSetStatement;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaSingleValueRange;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaSizeTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaTypeCheck;
import de.welmetia.pleditor.generator.meta.MetaUnaryBoolOperator;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.welmetia.pleditor.generator.meta.MetaWithOperator;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppeComps;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbComps;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbKommentar;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbMultiKommentar;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaDsbZeilenKommentar;
import de.welmetia.pleditor.generator.meta.generated.MetaEinzelfeld;
import de.welmetia.pleditor.generator.meta.generated.MetaMapping;
import de.welmetia.pleditor.generator.meta.generated.MetaMappingElement;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAblauf;
import de.welmetia.pleditor.generator.meta.generated.MetaPLAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLEigenschaft;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLMaterial;
import de.welmetia.pleditor.generator.meta.generated.MetaPLParameter;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaRawDataSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRawField;
import de.welmetia.pleditor.generator.meta.generated.MetaRawFieldGroup;
import de.welmetia.pleditor.generator.meta.generated.MetaRawSet;
import de.welmetia.pleditor.generator.meta.generated.MetaRefAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaSatzart;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaKomponente;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaTBMaterialReferenz;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * An instance holds the state of one run: the shared list of started elements, the debug stream,
 * the trace buffer and the nesting stack. The weights in the constants are combined only by the
 * inner Resolver. Nested programs are computed by further instances that get the same list.
 */
public class ProgramComplexityResolver {
	/**
	 * Assumed number of iterations for a loop body that has no functional frequency yet. The value
	 * is written onto the body, and the body's complexity is multiplied by it. For example, a body
	 * costing 0.2 adds 0.2 * 100 = 20 to its loop.
	 */
	public static final double DEFAULT_FREQUENCY_FOR_LOOP = 100;
	/**
	 * Weight applied to a non-empty true branch that has no frequency yet. Together with the false
	 * weight it splits a conditional evenly, so a branch costing 1.0 contributes 0.5.
	 */
	public static final double DEFAULT_FREQUENCY_FOR_TRUE = 0.5;
	public static final double DEFAULT_FREQUENCY_FOR_FALSE = 0.5;
	/**
	 * Written as the functional frequency of a material access that has none. Within this class
	 * the frequency is only stored and is not used in any sum.
	 */
	public static final int DEFAULT_FREQUENCY_FOR_MATERIAL = 100;

	// Konstanten
	private static final double COMPLEXITY_APG_ACCESS = 0.05;
	/**
	 * Flat cost added in visitFunctionCall when the called custom function still has a null
	 * complexity. That is the marker set while the function's own program is being computed.
	 */
	private static final double COMPLEXITY_FOR_RECURSION = 2;
	/**
	 * Cost of a field access whose referred element is not a MetaTBFeld, for example a variable.
	 */
	private static final double COMPLEXITY_VARIABLEFIELD_ACCESS = 0.01;
	/**
	 * Base cost of a MetaTBFeld access, before any conversion surcharge from the field's Merkmal
	 * type is added.
	 */
	private static final double COMPLEXITY_TOPICFIELD_ACCESS = 0.06;
	/**
	 * Added for Merkmal type 1 or 5 only when the Merkmal has a mask. Such an access then costs
	 * 0.06 + 0.07 = 0.13.
	 */
	private static final double COMPLEXITY_TYPCONVERT_NUMBER = 0.07;
	/**
	 * Added for Merkmal type 3 or 4 with no further condition, giving 0.06 + 0.05 = 0.11 per
	 * access.
	 */
	private static final double COMPLEXITY_TYPCONVERT_STRING = 0.05;
	private static final double COMPLEXITY_INTERVAL = 0.06;
	private static final double COMPLEXITY_LITERAL_ACCESS = 0.0;
	private static final double COMPLEXITY_VAR_DECLARATION = 0.01;
	private static final double COMPLEXITY_SINGLE_ASSIGNMENT = 0.01;
	/**
	 * Added to a function call instead of the callee's computed complexity when InternalFunctions
	 * recognises the function name. In that case the call is never resolved through
	 * referredElement.
	 */
	private static final double COMPLEXITY_INTERNAL_FUNCTION = 0.3;
	/**
	 * The seven testing-operator weights are picked by type code 1 to 7 in visitTestingOperator.
	 * Each one is the base to which both operand complexities are added.
	 */
	private static final double COMPLEXITY_TESTING_OPERATOR_EQ = 0.03;
	private static final double COMPLEXITY_TESTING_OPERATOR_GE = 0.03;
	private static final double COMPLEXITY_TESTING_OPERATOR_GT = 0.03;
	private static final double COMPLEXITY_TESTING_OPERATOR_LE = 0.03;
	private static final double COMPLEXITY_TESTING_OPERATOR_LT = 0.03;
	private static final double COMPLEXITY_TESTING_OPERATOR_NE = 0.03;
	private static final double COMPLEXITY_TESTING_OPERATOR_CONTAINS = 0.03;
	/**
	 * Added once per range in visitRangeSeries and once as the base of every visited PL
	 * Ausprägung.
	 */
	private static final double COMPLEXITY_RANGE_SERIES_ELEMENT = 0.01;
	private static final double COMPLEXITY_BOOLEAN_OPERATOR = 0;
	private static final double COMPLEXITY_UNARY_OPERATOR = 0;
	/**
	 * Public default for structure accesses and the start value of complexityStruktureAccess. The
	 * live value can differ after setComplexityStructureAccess.
	 */
	public static final double DEFAULT_COMPLEXITY_STRUCTURE_ACCESS = 0.1;
	private static final double COMPLEXITY_SIZEOF_OPERATOR = 0.1;
	/**
	 * Start value of complexityMaterialAccess, the base cost of each material access.
	 */
	private static final double DEFAULT_COMPLEXITY_MATERIAL_ACCESS = 0.17;
	private static final double COMPLEXITY_RETURN = 0.0;
	/**
	 * Fixed cost of a set statement. Its children are not visited, so nothing else is added.
	 */
	private static final double COMPLEXITY_SET_STATEMENT = 1.0;
	private static final double COMPLEXITY_TYPE_CHECK = 0.3;
	/**
	 * For type-check type 6 this value replaces COMPLEXITY_TYPE_CHECK rather than being added to
	 * it.
	 */
	private static final double COMPLEXITY_TYPE_CHECK_CATEGORY = 0.6;
	// Literale
	private static final double COMPLEXITY_DATE = 0.1;
	private static final double COMPLEXITY_ERROR = 0.07;
	private static final double COMPLEXITY_STRING = 0.0;
	private static final double COMPLEXITY_NUMBER = 0.0;
	private static final double COMPLEXITY_BOOLEAN = 0.0;
	// Anweisungen
	private static final double COMPLEXITY_PRG_CALL = 0.01;
	private static final double COMPLEXITY_CONDITIONAL = 0.0;
	
	// korrigierarbe Konstanten
	private static double complexityMaterialAccess = DEFAULT_COMPLEXITY_MATERIAL_ACCESS;
	private static double complexityStruktureAccess = DEFAULT_COMPLEXITY_STRUCTURE_ACCESS;

	// zum Debuggen
	private OutputStream log = null;
	/**
	 * Collects the indented trace of one program. It is filled only while log is non-null and is
	 * written out in the finally block of calculateProgramComplexity.
	 */
	private StringBuffer testOut = null;

	/**
	 * Names of the visits that are currently open. Its depth sets the indentation of trace lines.
	 * startLevel pushes and endLevel pops, so every visit that opens a level must close it.
	 */
	private Stack level;

	/**
	 * Elements whose computation has already started. It is passed by reference to every
	 * sub-resolver, so a Funktion marked in a nested program is seen as started everywhere.
	 * Membership is tested with contains, which compares with equals.
	 */
	private List resolvedElements;

	/**
	 * Konstruktor
	 */
	public ProgramComplexityResolver() {
		// Starts with an empty list of computed elements.
		this(new ArrayList());
	}

	/**
	 * Konstruktor
	 * 
	 * @param calculatedElements
	 *            die schon berechneten Elemente
	 */
	public ProgramComplexityResolver(List calculatedElements) {
		// The given list is kept by reference and not copied. This is how
		// createSubProgramComplexityResolver makes parent and child resolvers share one set of
		// started elements.
		resolvedElements = calculatedElements;
	}

	/**
	 * Die funktionale Komplexität wird für alle Objekte der Plausibilisierung
	 * berechnet
	 * 
	 * @param plausi
	 *            die MetaPlausibilisierung für die die funktionale Komplexität
	 *            berechnet werden soll.
	 * @param log
	 *            Stream zum Debuggen
	 */
	public void resolveComplexity(MetaCustomPlausibilisierung plausi, OutputStream log) {
		// The scope builder fills tbScopes while it creates the root scope. The same table and
		// scope are then handed to the cross-reference builder, so the order of these calls
		// matters.
		TbScopeBuilder scopeBuilder = new TbScopeBuilder(new GenericSymbolDescriptorFactory());
		Hashtable tbScopes = new Hashtable();
		Scope scope = scopeBuilder.createScopes(plausi, tbScopes);
		CrossReferenceBuilder crossReferenceBuilder = new CrossReferenceBuilder();
		crossReferenceBuilder.buildCrossReference(plausi, scope, tbScopes);
		MetaCustomThemenbereich rootTB = (MetaCustomThemenbereich) plausi.rootThemenbereich();
		// Replaces any list passed to the constructor, so each call of resolveComplexity starts
		// with nothing marked and recomputes every element.
		resolvedElements = new ArrayList();
		setLog(log);
		// The buffer and stack are set up here because the visits below call the trace helpers
		// directly, before any calculateProgramComplexity has prepared them.
		testOut = new StringBuffer("Plausibilisierung \n");
		level = new Stack();
		MetaElementVisitor resolver = new Resolver();
		// Ausprägungsgruppen are visited first, then Merkmale, then Funktionen, then the Abläufe
		// of the root Themenbereich. An element already reached through a reference is skipped
		// later by its isNotResolved guard.
		for (int i = 0; i < plausi.sizeOfAuspraegungsgruppen(); i++) {
			plausi.getFromAuspraegungsgruppen(i).accept(resolver);
		}
		for (int i = 0; i < plausi.sizeOfMerkmale(); i++) {
			plausi.getFromMerkmale(i).accept(resolver);
		}
		for (int i = 0; i < plausi.sizeOfFunktionen(); i++) {
			plausi.getFromFunktionen(i).accept(resolver);
		}
		for (int i = 0; i < rootTB.sizeOfAblaeufe(); i++) {
			MetaCustomAblauf ablauf = (MetaCustomAblauf) rootTB.getFromAblaeufe(i);
			ablauf.accept(resolver);
		}
	}

	/**
	 * Setzt die Komplexität eines Materialzugriffs.
	 * 
	 * @param newComplexityMaterialAccess
	 */
	public static void setComplexityMaterialAccess(double newComplexityMaterialAccess) {
		// Static setter, so it changes the material access base for all instances. It takes effect
		// in visits that run after the call.
		ProgramComplexityResolver.complexityMaterialAccess = newComplexityMaterialAccess;
	}

	/**
	 * Setzt die Komplexität eines Strukturzugriffs.
	 * 
	 * @param newComplexityStruktureAccess
	 */
	public static void setComplexityStructureAccess(double newComplexityStruktureAccess) {
		// Static setter for the structure access base. It is read at the start of each
		// visitStructureAccess, so later visits use the new value.
		ProgramComplexityResolver.complexityStruktureAccess = newComplexityStruktureAccess;
	}

	/**
	 * Festlegen des Logstreams
	 * 
	 * @param log
	 */
	public void setLog(OutputStream log) {
		this.log = log;
	}

	/**
	 * Computes one program in a fresh visitor, and the result ends up on metaProgram through
	 * visitProgram. The nesting stack is reset on every call. The trace is written in finally, so
	 * a partial trace still reaches the log when the visit throws. An IOException while writing is
	 * printed and not passed on.
	 */
	public void calculateProgramComplexity(MetaProgram metaProgram, String kommentar) {
		level = new Stack();
		try {
			if (log != null) {
				// The buffer is replaced only when logging. String.valueOf turns a null kommentar
				// into the text null instead of failing.
				testOut = new StringBuffer(new StringBuffer(String.valueOf(kommentar)).append("\n").toString());
			}
			MetaElementVisitor resolver = new Resolver();
			metaProgram.accept(resolver);
		} finally {
			try {
				if (log != null) {
					testOut.append("\n");
					// getBytes encodes the trace with the platform default charset.
					log.write(testOut.toString().getBytes());
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Die Komplexität für alle Elemente der Plausibilisierung wird berechnet.
	 */
	private class Resolver implements de.welmetia.pleditor.generator.meta.MetaElementVisitor {

		/**
		 * Cost depends on what the access refers to. For example, a MetaTBFeld whose Merkmal has
		 * type 3 gives 0.06 + 0.05 = 0.11, while a variable field gives 0.01.
		 */
		public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
			MetaElement metaElement = aFieldAccess.referredElement();
			if (metaElement instanceof MetaTBFeld) {
				double complexity = COMPLEXITY_TOPICFIELD_ACCESS;
				if (((MetaTBFeld) metaElement).getKlasse() instanceof MetaCustomMerkmal) {
					MetaCustomMerkmal merkmal = (MetaCustomMerkmal) ((MetaTBFeld) metaElement).getKlasse();
					// Type codes other than 1, 3, 4 and 5 match no case and leave the base 0.06
					// unchanged. Type 1 or 5 without a mask also stays at 0.06.
					switch (merkmal.getTyp()) {
						case 1 :
						case 5 :
							if (merkmal.getMaske() != null) {
								complexity += COMPLEXITY_TYPCONVERT_NUMBER;
							}
							break;
						case 3 :
						case 4 :
							complexity += COMPLEXITY_TYPCONVERT_STRING;
							break;
					}
				}
				aFieldAccess.setFunctionalComplexity(new Double(complexity));
				// This is a leaf, so a single trace line is written without opening a level.
				startEndLevel("TopicFieldAccess", aFieldAccess.getFunctionalComplexity());
			} else {
				aFieldAccess.setFunctionalComplexity(new Double(COMPLEXITY_VARIABLEFIELD_ACCESS));
				startEndLevel("VariableFieldAccess", aFieldAccess.getFunctionalComplexity());
			}
		}

		public void visitLiteralAccess(MetaLiteralAccess anAccess) {
			anAccess.setFunctionalComplexity(new Double(COMPLEXITY_LITERAL_ACCESS));
			startEndLevel("LiteralAccess", anAccess.getFunctionalComplexity());
		}

		/**
		 * The reference costs exactly what the referred element costs after visiting it. The
		 * Double object from the element is stored as it is.
		 */
		public void visitClassificationReference(MetaClassificationReference aReference) {
			startLevel("ClassificationReference");
			MetaElement metaElement = aReference.referredElement();
			metaElement.accept(this);
			aReference.setFunctionalComplexity(metaElement.getFunctionalComplexity());
			endLevel(aReference);
		}

		public void visitAuspraegungsgruppe(MetaAuspraegungsgruppe anObject) {
			startLevel(new StringBuffer("Auspraegungsgruppe ").append(anObject.getName()).toString());
			// On a repeated visit the guard skips the computation and leaves the earlier value in
			// place. If the group is still being computed, that value is the null set below.
			if (isNotResolved(anObject)) {
				double levelComplexity = COMPLEXITY_APG_ACCESS;
				// The group is marked before its components are visited. A cyclic reference back
				// to it then stops at the guard instead of recursing without end.
				anObject.setFunctionalComplexity(null);
				resolvedElements.add(anObject); // zur Abwendung von
												// Rekursion
				MetaAuspraegungsgruppeComps comps = anObject.getAuspraegungsComps();
				comps.accept(this);
				// For example, components whose Ausprägungen sum to 0.2 give 0.05 + 0.2 = 0.25.
				levelComplexity += comps.getFunctionalComplexity().doubleValue();
				anObject.setFunctionalComplexity(new Double(levelComplexity));
			}
			endLevel(anObject);
		}

		/**
		 * Unlike the other named elements, this visit has no isNotResolved guard: it adds the
		 * Ausprägung to the list and computes it on every visit. The cost is 0.01 plus either the
		 * sum of its sub-Ausprägungen or the cost of its code specification.
		 */
		public void visitPLAuspraegung(MetaPLAuspraegung classification) {
			startLevel(new StringBuffer("Auspraegung ").append(classification.getName()).toString());
			classification.setFunctionalComplexity(null);
			resolvedElements.add(classification); // zur Abwendung von
													// Rekursion
			MetaCustomAuspraegung myClassi = (MetaCustomAuspraegung) classification;
			double levelComplexity = 0;
			levelComplexity += COMPLEXITY_RANGE_SERIES_ELEMENT;
			if (myClassi.sizeOfAuspraegungen() > 0) {
				for (int i = 0; i < classification.sizeOfAuspraegungen(); i++) {
					MetaAuspraegung metaAuspraegung = classification.getFromAuspraegungen(i);
					metaAuspraegung.accept(this);
					levelComplexity += metaAuspraegung.getFunctionalComplexity().doubleValue();
				}
			} else {
				String kommentar =
					new StringBuffer("Ausprägung ").append(myClassi.getName()).append(
						" PlainClassificationKode: ").append(
						myClassi.getPlainClassificationKode()).toString();
				ProgramComplexityResolver resolver = createSubProgramComplexityResolver();
				MetaProgram metaProgram = myClassi.getKodeSpezifikation();

				resolver.calculateProgramComplexity(metaProgram, kommentar);
				// Requires the specification's first statement to be a MetaSingleAssignment,
				// otherwise the cast fails. Only that statement's right value counts, with the
				// value set when the sub-resolver visited the assignment. For example, a right
				// value of 0.03 gives 0.01 + 0.03 = 0.04.
				levelComplexity += ((MetaSingleAssignment) metaProgram.statements().statementAt(0)).rightValue().getFunctionalComplexity().doubleValue();
			}
			classification.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(classification);
		}

		/**
		 * Each range adds its own cost plus 0.01. For example, two single-value ranges over number
		 * literals give (0 + 0.01) + (0 + 0.01) = 0.02. An empty series costs 0.
		 */
		public void visitRangeSeries(MetaRangeSeries aRangeSeries) {
			double complexity = 0;
			startLevel("RangeSeries");
			MetaElement tmp;
			for (Iterator it = aRangeSeries.ranges(); it.hasNext();) {
				tmp = (MetaElement) it.next();
				tmp.accept(this);
				complexity += tmp.getFunctionalComplexity().doubleValue();
				complexity += COMPLEXITY_RANGE_SERIES_ELEMENT;
			}
			aRangeSeries.setFunctionalComplexity(new Double(complexity));
			endLevel(aRangeSeries);
		}

		/**
		 * The range takes over the factor's cost unchanged, after visitMetaFaktor has copied it
		 * from the adapted object.
		 */
		public void visitSingleValueRange(MetaSingleValueRange aRange) {
			startLevel("SingleValueRange");
			MetaFactor value = aRange.value();
			visitMetaFaktor(value);
			aRange.setFunctionalComplexity(
				new Double(value.getFunctionalComplexity().doubleValue()));
			endLevel(aRange);
		}

		/**
		 * All three factors are visited and summed, with no base cost for the sequence itself.
		 */
		public void visitSequence(MetaSequence aSequence) {
			double result = 0;
			startLevel("Sequence");
			visitMetaFaktor(aSequence.first());
			result += aSequence.first().getFunctionalComplexity().doubleValue();
			visitMetaFaktor(aSequence.second());
			result += aSequence.second().getFunctionalComplexity().doubleValue();
			visitMetaFaktor(aSequence.last());
			result += aSequence.last().getFunctionalComplexity().doubleValue();
			aSequence.setFunctionalComplexity(new Double(result));
			endLevel(aSequence);
		}

		/**
		 * For example, an interval between two date literals costs 0.06 + 0.1 + 0.1 = 0.26,
		 * provided the factors adapt those dates.
		 */
		public void visitInterval(MetaInterval anInterval) {
			double result = COMPLEXITY_INTERVAL;
			startLevel("Interval");
			visitMetaFaktor(anInterval.first());
			result += anInterval.first().getFunctionalComplexity().doubleValue();
			visitMetaFaktor(anInterval.last());
			result += anInterval.last().getFunctionalComplexity().doubleValue();
			anInterval.setFunctionalComplexity(new Double(result));
			endLevel(anInterval);
		}

		/**
		 * Factor indices go through visitMetaFaktor so their cost is copied from the adapted
		 * object before it is read. Other indices are visited directly. With no indices the access
		 * costs 0.
		 */
		public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
			double levelComplexity = 0;
			startLevel("ArrayAccess");
			MetaElement tmp;
			for (Iterator it = anArrayAccess.indices(); it.hasNext();) {
				tmp = (MetaElement) it.next();
				if (tmp instanceof MetaFactor) {
					visitMetaFaktor((MetaFactor) tmp);
				} else {
					tmp.accept(this);
				}
				levelComplexity += tmp.getFunctionalComplexity().doubleValue();
			}
			anArrayAccess.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(anArrayAccess);
		}

		public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
			// The base is read from the static field at visit time, so it reflects the latest
			// setComplexityStructureAccess call.
			double levelComplexity = complexityStruktureAccess;
			startLevel("StructureAccess");
			aStructureAccess.structureAccess().accept(this);
			levelComplexity +=
				aStructureAccess.structureAccess().getFunctionalComplexity().doubleValue();
			aStructureAccess.selectedElement().accept(this);
			levelComplexity +=
				aStructureAccess.selectedElement().getFunctionalComplexity().doubleValue();
			aStructureAccess.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(aStructureAccess);
		}

		/**
		 * The default frequency is only stored on the access. The material itself is visited, but
		 * only selected fields and selection conditions add to the base.
		 */
		public void visitMaterialAccess(MetaMaterialAccess anAccess) {
			startLevel("MaterialAccess");
			if (anAccess.getFunctionalFrequency() == null) {
				anAccess.setFunctionalFrequency(new Double(DEFAULT_FREQUENCY_FOR_MATERIAL));
			}
			double levelComplexity = complexityMaterialAccess;
			anAccess.material().accept(this);
			for (Iterator it = anAccess.selectedFields(); it.hasNext();) {
				MetaElement tmp = (MetaElement) it.next();
				tmp.accept(this);
				levelComplexity += tmp.getFunctionalComplexity().doubleValue();
			}
			for (Iterator it = anAccess.selectionConditions(); it.hasNext();) {
				MetaElement tmp = (MetaElement) it.next();
				tmp.accept(this);
				levelComplexity += tmp.getFunctionalComplexity().doubleValue();
			}
			anAccess.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(anAccess);
		}

		/**
		 * Statements are visited in order and their costs summed. An empty sequence costs 0.
		 */
		public void visitStatementSequence(MetaStatementSequence aSequence) {
			startLevel("StatementSequence");
			double levelComplexity = 0;
			MetaElement metaElement;
			for (Iterator it = aSequence.statements(); it.hasNext();) {
				metaElement = (MetaElement) it.next();
				metaElement.accept(this);
				levelComplexity += metaElement.getFunctionalComplexity().doubleValue();
			}
			aSequence.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(aSequence);
		}

		/**
		 * Cost is 0.01 plus the left value plus the right value. The right value goes through
		 * visitMetaRightValue so that the right value itself, not only its content, gets a
		 * complexity.
		 */
		public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
			startLevel("SingleAssignment");
			double levelComplexity = COMPLEXITY_SINGLE_ASSIGNMENT;
			MetaValueAccess leftValue = anAssignment.leftValue();
			leftValue.accept(this);
			levelComplexity += leftValue.getFunctionalComplexity().doubleValue();
			MetaRightValue rightValue = anAssignment.rightValue();
			visitMetaRightValue(rightValue);
			levelComplexity += rightValue.getFunctionalComplexity().doubleValue();
			anAssignment.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(anAssignment);
		}

		/**
		 * Each left value adds its own cost plus 0.01. For example, three variable targets at 0.01
		 * each give 0.03 + 3 * 0.01 = 0.06, plus the right value.
		 */
		public void visitMultiAssignment(MetaMultiAssignment anAssignment) {
			startLevel("MultiAssignment");
			double levelComplexity = 0;
			int assignmentCount = 0;
			for (Iterator it = anAssignment.leftValues(); it.hasNext();) {
				MetaElement tmp = (MetaElement) it.next();
				tmp.accept(this);
				levelComplexity += tmp.getFunctionalComplexity().doubleValue();
				assignmentCount++;
			}
			levelComplexity += COMPLEXITY_SINGLE_ASSIGNMENT * assignmentCount;
			visitMetaRightValue(anAssignment.rightValue());
			levelComplexity += anAssignment.rightValue().getFunctionalComplexity().doubleValue();
			anAssignment.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(anAssignment);
		}

		/**
		 * Cost is the condition plus each non-empty branch times its frequency. For example, a
		 * condition at 0.09, a true branch at 1.0 and an empty false branch give 0.09 + 1.0 * 0.5
		 * = 0.59. An empty branch is not visited and gets no default frequency.
		 */
		public void visitConditionalStatement(MetaConditionalStatement aStatement) {
			startLevel("ConditionalStatement");
			double statementComplexity = COMPLEXITY_CONDITIONAL;
			visitMetaFaktor(aStatement.condition());
			statementComplexity += aStatement.condition().getFunctionalComplexity().doubleValue();
			MetaStatementSequence trueStatementSequence = aStatement.ifTrue();
			if (trueStatementSequence.numberOfStatements() > 0) {
				trueStatementSequence.accept(this);
				// The default is written only when no frequency is present, so a preset frequency
				// on the model takes precedence. The default stays on the model afterwards.
				if (trueStatementSequence.getFunctionalFrequency() == null) {
					trueStatementSequence.setFunctionalFrequency(
						new Double(DEFAULT_FREQUENCY_FOR_TRUE));
				}
				statementComplexity += trueStatementSequence.getFunctionalComplexity().doubleValue()
					* trueStatementSequence.getFunctionalFrequency().doubleValue();
			}
			MetaStatementSequence falseStatementSequence = aStatement.ifFalse();
			if (falseStatementSequence.numberOfStatements() > 0) {
				falseStatementSequence.accept(this);
				if (falseStatementSequence.getFunctionalFrequency() == null) {
					falseStatementSequence.setFunctionalFrequency(
						new Double(DEFAULT_FREQUENCY_FOR_FALSE));
				}
				statementComplexity += falseStatementSequence.getFunctionalComplexity().doubleValue()
					* falseStatementSequence.getFunctionalFrequency().doubleValue();
			}
			aStatement.setFunctionalComplexity(new Double(statementComplexity));
			endLevel(aStatement);
		}

		/**
		 * The start assignment counts once. End condition, step and body form the cost of one
		 * iteration, which is multiplied by the body frequency. For example, start 0.02, end 0.05,
		 * step 0 and body 0.2 with the default 100 give 0.02 + 0.25 * 100 = 25.02.
		 */
		public void visitForNextLoop(MetaForNextLoop aStatement) {
			startLevel("ForNextLoop");
			MetaStatementSequence loopBody;
			double levelComplexity = COMPLEXITY_LITERAL_ACCESS;
			aStatement.startAssignment().accept(this);
			levelComplexity += aStatement.startAssignment().getFunctionalComplexity().doubleValue();
			double loopComplexity = COMPLEXITY_LITERAL_ACCESS;
			visitMetaFaktor(aStatement.endCondition());
			loopComplexity += aStatement.endCondition().getFunctionalComplexity().doubleValue();
			visitMetaFaktor(aStatement.stepExpression());
			loopComplexity += aStatement.stepExpression().getFunctionalComplexity().doubleValue();
			loopBody = aStatement.loopBody();
			loopBody.accept(this);
			loopComplexity += loopBody.getFunctionalComplexity().doubleValue();
			// The default frequency is stored only after the body has been visited, and it is read
			// just below.
			if (loopBody.getFunctionalFrequency() == null) {
				loopBody.setFunctionalFrequency(new Double(DEFAULT_FREQUENCY_FOR_LOOP));
			}
			levelComplexity += loopComplexity * loopBody.getFunctionalFrequency().doubleValue();
			aStatement.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(aStatement);
		}

		/**
		 * Loop variables and the iterated value count once, and only the body is multiplied by its
		 * frequency. A null variables iterator is treated like an empty one.
		 */
		public void visitForEachLoop(MetaForEachLoop aStatement) {
			startLevel("ForEachLoop");
			MetaStatementSequence loopBody;
			double levelComplexity = COMPLEXITY_LITERAL_ACCESS;
			MetaElement metaElement;
			for (Iterator it = aStatement.variables();
				(it != null) && (it.hasNext());
				) {
				metaElement = (MetaElement) it.next();
				metaElement.accept(this);
				levelComplexity += metaElement.getFunctionalComplexity().doubleValue();
			}
			MetaFactor metaFactor = aStatement.value();
			visitMetaFaktor(metaFactor);
			levelComplexity += metaFactor.getFunctionalComplexity().doubleValue();
			loopBody = aStatement.loopBody();
			loopBody.accept(this);
			if (loopBody.getFunctionalFrequency() == null) {
				loopBody.setFunctionalFrequency(new Double(DEFAULT_FREQUENCY_FOR_LOOP));
			}
			levelComplexity += loopBody.getFunctionalComplexity().doubleValue()
				* loopBody.getFunctionalFrequency().doubleValue();
			aStatement.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(aStatement);
		}

		/**
		 * Variables, value and condition are summed once. Nothing here is multiplied by a
		 * frequency.
		 */
		public void visitForEachCheck(MetaForEachCheck aStatement) {
			startLevel("ForEachCheck");
			double levelComplexity = COMPLEXITY_LITERAL_ACCESS;
			MetaElement metaElement;
			for (Iterator it = aStatement.variables();
				(it != null) && (it.hasNext());
				) {
				metaElement = (MetaElement) it.next();
				metaElement.accept(this);
				levelComplexity += metaElement.getFunctionalComplexity().doubleValue();
			}
			visitMetaFaktor(aStatement.value());
			levelComplexity += aStatement.value().getFunctionalComplexity().doubleValue();
			visitMetaFaktor(aStatement.condition());
			levelComplexity += aStatement.condition().getFunctionalComplexity().doubleValue();
			aStatement.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(aStatement);
		}

		public void visitWhileLoop(MetaWhileLoop aStatement) {
			startLevel("WhileLoop");
			double levelComplexity = COMPLEXITY_LITERAL_ACCESS;
			MetaStatementSequence loopBody = aStatement.loopBody();
			// The frequency is settled before the condition is visited because the condition's
			// cost is multiplied by it too.
			if (loopBody.getFunctionalFrequency() == null) {
				loopBody.setFunctionalFrequency(new Double(DEFAULT_FREQUENCY_FOR_LOOP));
			}

			visitMetaFaktor(aStatement.condition());
			// Both condition and body scale with the frequency. For example, a condition at 0.03
			// and a body at 0.1 with the default 100 give (0.03 + 0.1) * 100 = 13.
			levelComplexity += aStatement.condition().getFunctionalComplexity().doubleValue()
				* loopBody.getFunctionalFrequency().doubleValue();
			loopBody.accept(this);
			levelComplexity += loopBody.getFunctionalComplexity().doubleValue()
				* loopBody.getFunctionalFrequency().doubleValue();
			aStatement.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(aStatement);
		}

		/**
		 * Factor items go through visitMetaFaktor and other items are visited directly. The result
		 * is the plain sum with no base, so an empty print costs 0.
		 */
		public void visitPrintStatement(MetaPrintStatement aStatement) {
			startLevel("PrintStatement");
			double levelComplexity = 0;
			for (Iterator it = aStatement.toPrint(); it.hasNext();) {
				MetaElement tmp = (MetaElement) it.next();
				if (tmp instanceof MetaFactor) {
					visitMetaFaktor((MetaFactor) tmp);
				} else {
					tmp.accept(this);
				}
				levelComplexity += tmp.getFunctionalComplexity().doubleValue();
			}
			aStatement.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(aStatement);
		}

		/**
		 * The referred element must be a MetaCustomPruefung. Visiting it computes its program
		 * once, and the statement then adds that stored cost to 0.01.
		 */
		public void visitPruefeStatement(MetaPruefeStatement aStatement) {
			startLevel("PruefeStatement");
			double levelComplexity = COMPLEXITY_PRG_CALL;
			MetaCustomPruefung metaCustomPruefung =
				(MetaCustomPruefung) aStatement.referredElement();
			metaCustomPruefung.accept(this);
			levelComplexity += metaCustomPruefung.getFunctionalComplexity().doubleValue();
			aStatement.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(aStatement);
		}

		/**
		 * Same scheme as the Prüfe statement: 0.01 plus the referred Ablauf's stored cost. The
		 * Ablauf's program is computed only if it is not yet in the shared list.
		 */
		public void visitAblaufStatement(MetaAblaufStatement aStatement) {
			startLevel("AblaufStatement");
			double levelComplexity = COMPLEXITY_PRG_CALL;
			MetaCustomAblauf metaCustomAblauf = (MetaCustomAblauf) aStatement.referredElement();
			metaCustomAblauf.accept(this);
			levelComplexity += metaCustomAblauf.getFunctionalComplexity().doubleValue();
			aStatement.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(aStatement);
		}

		/**
		 * The referred element must be a MetaCustomTBFeld whose class is a MetaCustomMerkmal. The
		 * Merkmal's cost is added only when present, because a Merkmal without a specification
		 * program, or one still being computed, has a null complexity.
		 */
		public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {
			startLevel("CheckFeldStatement");
			double levelComplexity = COMPLEXITY_PRG_CALL;
			aStatement.field().accept(this);
			levelComplexity += aStatement.field().getFunctionalComplexity().doubleValue();
			MetaCustomTBFeld tbfeld = (MetaCustomTBFeld) aStatement.referredElement();
			MetaCustomMerkmal merkmal = (MetaCustomMerkmal) tbfeld.getKlasse();
			merkmal.accept(this);
			if (merkmal.getFunctionalComplexity() != null) {
				levelComplexity += merkmal.getFunctionalComplexity().doubleValue();
			}
			aStatement.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(aStatement);
		}

		public void visitReturnStatement(MetaReturnStatement aStatement) {
			startLevel("ReturnStatement");
			double levelComplexity = COMPLEXITY_RETURN;
			visitMetaFaktor(aStatement.returnValue());
			levelComplexity += aStatement.returnValue().getFunctionalComplexity().doubleValue();
			aStatement.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(aStatement);
		}

		/**
		 * Parameters that are factors go through visitMetaFaktor and their costs are summed onto
		 * 0.01. A null parameter iterator counts as no parameters. The callee's cost is then
		 * added.
		 */
		public void visitFunctionCall(MetaFunctionCall aStatement) {
			startLevel("FunctionCall");
			double levelComplexity = COMPLEXITY_PRG_CALL;
			MetaElement metaElement;
			for (Iterator it = aStatement.parameters();
				(it != null) && (it.hasNext());
				) {
				metaElement = (MetaElement) it.next();
				if (metaElement instanceof MetaFactor) {
					visitMetaFaktor((MetaFactor) metaElement);
				} else {
					metaElement.accept(this);
				}
				levelComplexity += metaElement.getFunctionalComplexity().doubleValue();
			}
			if (InternalFunctions.instance().identifiesInternalFunction(aStatement.function())) {
				levelComplexity += COMPLEXITY_INTERNAL_FUNCTION;
			} else {
				MetaCustomFunktion metaCustomFunktion =
					(MetaCustomFunktion) aStatement.referredElement();
				// Visiting the function computes it on first use. Before that computation runs,
				// the function's complexity is set to null, which the check below detects.
				metaCustomFunktion.accept(this);
				// noch in Berechnung befindliche Funktion: rekursiver Aufruf
				if (metaCustomFunktion.getFunctionalComplexity() == null) {
					levelComplexity += COMPLEXITY_FOR_RECURSION;
				} else {
					levelComplexity += metaCustomFunktion.getFunctionalComplexity().doubleValue();
				}
			}
			aStatement.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(aStatement);
		}

		/**
		 * A program costs exactly what its statement sequence costs.
		 */
		public void visitProgram(MetaProgram aProgram) {
			startLevel("Program");
			aProgram.statements().accept(this);
			aProgram.setFunctionalComplexity(
				new Double(aProgram.statements().getFunctionalComplexity().doubleValue()));
			endLevel(aProgram);
		}

		/**
		 * Each identifier adds 0.01 plus its own cost, which visitIdentifier sets to 0. For
		 * example, declaring three names costs 0.03.
		 */
		public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {
			startLevel("VarDeclaration");
			double levelComplexity = 0;
			Iterator ids = aDeclaration.identifiers();
			while (ids.hasNext()) {
				levelComplexity += COMPLEXITY_VAR_DECLARATION;
				MetaElement tmp = (MetaElement) ids.next();
				tmp.accept(this);
				levelComplexity += tmp.getFunctionalComplexity().doubleValue();
			}
			aDeclaration.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(aDeclaration);
		}

		/**
		 * Only the two operand costs are summed. The arithmetic itself has no weight.
		 */
		public void visitMathOperator(MetaMathOperator anOperator) {
			startLevel("MathOperator");
			double levelComplexity = 0;
			visitMetaFaktor(anOperator.firstOperand());
			levelComplexity += anOperator.firstOperand().getFunctionalComplexity().doubleValue();
			visitMetaFaktor(anOperator.secondOperand());
			levelComplexity += anOperator.secondOperand().getFunctionalComplexity().doubleValue();
			anOperator.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(anOperator);
		}

		public void visitSignOperator(MetaSignOperator anOperator) {
			startLevel("SignOperator");
			double levelComplexity = 0;
			visitMetaFaktor(anOperator.operand());
			levelComplexity += anOperator.operand().getFunctionalComplexity().doubleValue();
			anOperator.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(anOperator);
		}

		public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {
			startLevel("UnaryBoolOperator");
			double levelComplexity = COMPLEXITY_UNARY_OPERATOR;
			visitMetaFaktor(anOperator.operand());
			levelComplexity += anOperator.operand().getFunctionalComplexity().doubleValue();
			anOperator.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(anOperator);
		}

		public void visitBooleanOperator(MetaBooleanOperator anOperator) {
			startLevel("BooleanOperator");
			double levelComplexity = COMPLEXITY_BOOLEAN_OPERATOR;
			visitMetaFaktor(anOperator.firstOperand());
			levelComplexity += anOperator.firstOperand().getFunctionalComplexity().doubleValue();
			visitMetaFaktor(anOperator.secondOperand());
			levelComplexity += anOperator.secondOperand().getFunctionalComplexity().doubleValue();
			anOperator.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(anOperator);
		}

		public void visitTestingOperator(MetaTestingOperator anOperator) {
			startLevel("TestingOperator");
			double levelComplexity = 0;
			// Codes outside 1 to 7 leave the base at 0, and only the operand costs remain. For
			// example, code 1 with two variable operands at 0.01 each gives 0.03 + 0.01 + 0.01 =
			// 0.05.
			switch (anOperator.type()) {
				case 1 :
					levelComplexity = COMPLEXITY_TESTING_OPERATOR_EQ;
					break;
				case 2 :
					levelComplexity = COMPLEXITY_TESTING_OPERATOR_GE;
					break;
				case 3 :
					levelComplexity = COMPLEXITY_TESTING_OPERATOR_GT;
					break;
				case 4 :
					levelComplexity = COMPLEXITY_TESTING_OPERATOR_LE;
					break;
				case 5 :
					levelComplexity = COMPLEXITY_TESTING_OPERATOR_LT;
					break;
				case 6 :
					levelComplexity = COMPLEXITY_TESTING_OPERATOR_NE;
					break;
				case 7 :
					levelComplexity = COMPLEXITY_TESTING_OPERATOR_CONTAINS;
					break;
				default :
					new RuntimeException(
						new StringBuffer("unbekannter Operator ").append(
							anOperator.toString()).toString());
			}
			visitMetaFaktor(anOperator.firstOperand());
			levelComplexity += anOperator.firstOperand().getFunctionalComplexity().doubleValue();
			visitMetaFaktor(anOperator.secondOperand());
			levelComplexity += anOperator.secondOperand().getFunctionalComplexity().doubleValue();
			anOperator.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(anOperator);
		}

		public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
			startLevel("SizeOfOperator");
			double levelComplexity = COMPLEXITY_SIZEOF_OPERATOR;
			visitMetaFaktor(anOperator.operand());
			levelComplexity += anOperator.operand().getFunctionalComplexity().doubleValue();
			anOperator.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(anOperator);
		}

		public void visitIndexOfOperator(MetaIndexOfOperator anOperator) {
			startLevel("IndexOfOperator");
			double levelComplexity = 0;
			visitMetaFaktor(anOperator.operand());
			levelComplexity += anOperator.operand().getFunctionalComplexity().doubleValue();
			anOperator.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(anOperator);
		}

		public void visitTypeCheck(MetaTypeCheck typeCheck) {
			startLevel("TypeCheck");
			double levelComplexity = COMPLEXITY_TYPE_CHECK;
			// Type 6 replaces the base 0.3 with 0.6. Every other type keeps 0.3.
			switch (typeCheck.type()) {
				case 6 : // category
					levelComplexity = COMPLEXITY_TYPE_CHECK_CATEGORY;
					break;
			}
			visitMetaFaktor(typeCheck.value());
			levelComplexity += typeCheck.value().getFunctionalComplexity().doubleValue();
			// The mask is optional and is only visited and added when present.
			if (typeCheck.maske() != null) {
				typeCheck.maske().accept(this);
				levelComplexity += typeCheck.maske().getFunctionalComplexity().doubleValue();
			}
			typeCheck.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(typeCheck);
		}

		/* (non-Javadoc)
		 * @see de.welmetia.pleditor.generator.meta.MetaElementVisitor#visitSetStatement(de.welmetia.pleditor.generator.meta.MetaSetStatement)
		 */
		public void visitSetStatement(MetaSetStatement aSetStatemnt) {
			startLevel("SetStatement");
			double levelComplexity = COMPLEXITY_SET_STATEMENT;
			aSetStatemnt.setFunctionalComplexity(new Double(levelComplexity));
			endLevel(aSetStatemnt);
		}

		/**
		 * Marks the Prüfung with a null complexity before computing it, so a reference back to it
		 * during the computation is skipped by the guard. Its program is computed in a
		 * sub-resolver, the kommentar serves only as the trace heading, and the program's result
		 * becomes the Prüfung's cost.
		 */
		public void visitPLPruefung(MetaPLPruefung anObject) {
			if (isNotResolved(anObject)) {
				MetaCustomPruefung metaCustomPruefung = (MetaCustomPruefung) anObject;
				metaCustomPruefung.setFunctionalComplexity(null);
				resolvedElements.add(metaCustomPruefung); // zur Abwendung von
															// Rekursion

				ProgramComplexityResolver resolver = createSubProgramComplexityResolver();
				String kommenar =
					new StringBuffer("Prüfung ").append(metaCustomPruefung.getName()).append(
						" Anweisung: ").append(
						metaCustomPruefung.getPLSpezifikation()).toString();
				MetaProgram metaProgram = metaCustomPruefung.getMetaSpezifikation();
				resolver.calculateProgramComplexity(metaProgram, kommenar);
				metaCustomPruefung.setFunctionalComplexity(metaProgram.getFunctionalComplexity());
			}
		}

		/**
		 * untätig
		 */
		public void visitDsbObjekt(MetaDsbObjekt anObject) {
		}

		/**
		 * untätig
		 */
		public void visitEinzelfeld(MetaEinzelfeld anObject) {
		}

		/**
		 * untätig
		 */
		public void visitRawField(MetaRawField anObject) {
		}

		/**
		 * Sums the costs of the contained Ausprägungen, with 0 when there are none. No trace level
		 * is opened, so the enclosing group's level frames these entries.
		 */
		public void visitAuspraegungsgruppeComps(MetaAuspraegungsgruppeComps anObject) {
			double levelComplexity = 0;
			MetaAuspraegung metaAuspraegung;
			for (Iterator it = anObject.getAuspraegungen(); it.hasNext();) {
				metaAuspraegung = (MetaAuspraegung) it.next();
				metaAuspraegung.accept(this);
				levelComplexity += metaAuspraegung.getFunctionalComplexity().doubleValue();
			}
			anObject.setFunctionalComplexity(new Double(levelComplexity));
		}

		/**
		 * Same scheme as visitPLPruefung: the Ablauf is marked with a null complexity, computed in
		 * a sub-resolver that shares the list, and then given its program's cost.
		 */
		public void visitPLAblauf(MetaPLAblauf anObject) {
			if (isNotResolved(anObject)) {
				MetaCustomAblauf metaCustomAblauf = (MetaCustomAblauf) anObject;
				metaCustomAblauf.setFunctionalComplexity(null);
				resolvedElements.add(metaCustomAblauf); // zur Abwendung von
														// Rekursion

				ProgramComplexityResolver resolver = createSubProgramComplexityResolver();
				String kommenar =
					new StringBuffer("Ablauf ").append(metaCustomAblauf.getName()).append(
						" Spezifikation: ").append(
						metaCustomAblauf.getSpezifikation()).toString();
				MetaProgram metaProgram = metaCustomAblauf.getMetaSpezifikation();
				resolver.calculateProgramComplexity(metaProgram, kommenar);
				metaCustomAblauf.setFunctionalComplexity(metaProgram.getFunctionalComplexity());
			}
		}

		/**
		 * untätig
		 */
		public void visitAuspraegung(MetaAuspraegung anObject) {
		}

		/**
		 * untätig
		 */
		public void visitDsbFeld(MetaDsbFeld anObject) {
		}

		/**
		 * untätig
		 */
		public void visitWelmetiaKomponente(MetaWelmetiaKomponente anObject) {
		}

		/**
		 * untätig
		 */
		public void visitDsbMultiKommentar(MetaDsbMultiKommentar anObject) {
		}

		/**
		 * Repeats the work of resolveComplexity on this instance, with the same order of groups,
		 * Merkmale, Funktionen and Abläufe. From here on, sub-resolvers share the new list, not
		 * the one given to the constructor.
		 */
		public void visitPlausibilisierung(MetaPlausibilisierung anObject) {
			MetaCustomPlausibilisierung plausi = (MetaCustomPlausibilisierung) anObject;
			TbScopeBuilder scopeBuilder = new TbScopeBuilder(new GenericSymbolDescriptorFactory());
			Hashtable tbScopes = new Hashtable();
			Scope scope = scopeBuilder.createScopes(plausi, tbScopes);
			CrossReferenceBuilder crossReferenceBuilder = new CrossReferenceBuilder();
			crossReferenceBuilder.buildCrossReference(plausi, scope, tbScopes);
			resolvedElements = new ArrayList();
			setLog(log);

			for (int i = 0; i < plausi.sizeOfAuspraegungsgruppen(); i++) {
				plausi.getFromAuspraegungsgruppen(i).accept(this);
			}
			for (int i = 0; i < plausi.sizeOfMerkmale(); i++) {
				plausi.getFromMerkmale(i).accept(this);
			}
			for (int i = 0; i < plausi.sizeOfFunktionen(); i++) {
				plausi.getFromFunktionen(i).accept(this);
			}
			MetaCustomThemenbereich rootTB = (MetaCustomThemenbereich) plausi.rootThemenbereich();
			for (int i = 0; i < rootTB.sizeOfAblaeufe(); i++) {
				MetaCustomAblauf ablauf = (MetaCustomAblauf) rootTB.getFromAblaeufe(i);
				String kommentar =
					new StringBuffer("Ablauf ").append(ablauf.getName()).append(" Anweisung:\n").append(
						ablauf.getSpezifikation()).toString();
				MetaProgram metaProgram = ablauf.getMetaSpezifikation();
				// The Abläufe are computed directly on the enclosing instance, not through
				// visitPLAblauf. They are therefore not added to the list, and each call writes
				// its own trace block.
				calculateProgramComplexity(metaProgram, kommentar);
				ablauf.setFunctionalComplexity(metaProgram.getFunctionalComplexity());
			}
		}

		/**
		 * untätig
		 */
		public void visitPLInitwert(MetaPLInitwert anObject) {
		}

		/**
		 * untätig
		 */
		public void visitWelmetiaObjekt(MetaWelmetiaObjekt anObject) {
		}

		/**
		 * untätig
		 */
		public void visitPLEigenschaft(MetaPLEigenschaft anObject) {
		}

		/**
		 * untätig
		 */
		public void visitDsbKommentar(MetaDsbKommentar anObject) {
		}

		/**
		 * untätig
		 */
		public void visitTBFeld(MetaTBFeld anObject) {
		}

		/**
		 * untätig
		 */
		public void visitRawSet(MetaRawSet anObject) {
		}

		/**
		 * untätig
		 */
		public void visitRawDataSet(MetaRawDataSet anObject) {
		}

		/**
		 * untätig
		 */
		public void visitPLVariable(MetaPLVariable anObject) {
		}

		/**
		 * untätig
		 */
		public void visitDsbZeilenKommentar(MetaDsbZeilenKommentar anObject) {
		}

		/**
		 * untätig
		 */
		public void visitRawFieldGroup(MetaRawFieldGroup anObject) {
		}

		public void visitPLFunktion(MetaPLFunktion anObject) {
			if (isNotResolved(anObject)) {
				MetaCustomFunktion metaCustomFunktion = (MetaCustomFunktion) anObject;
				metaCustomFunktion.setFunctionalComplexity(null);
				// Marking the function with a null complexity before computing it is what lets a
				// recursive call inside its own program see null. That call then adds
				// COMPLEXITY_FOR_RECURSION instead of descending again.
				resolvedElements.add(metaCustomFunktion);
				String kommentar =
					new StringBuffer("Funktion ").append(metaCustomFunktion.getName()).append(
						" Anweisung: ").append(
						metaCustomFunktion.getAnweisungen()).toString();
				ProgramComplexityResolver resolver = createSubProgramComplexityResolver();
				MetaProgram metaProgram = metaCustomFunktion.getMetaSpezifikation();
				resolver.calculateProgramComplexity(metaProgram, kommentar);

				metaCustomFunktion.setFunctionalComplexity(metaProgram.getFunctionalComplexity());
			}
		}

		/**
		 * untätig
		 */
		public void visitPLMaterial(MetaPLMaterial anObject) {
		}

		public void visitMerkmal(MetaMerkmal anObject) {
			if (isNotResolved(anObject)) {
				MetaCustomMerkmal merkmal = (MetaCustomMerkmal) anObject;
				// The complexity stays null when there is no specification program, so callers
				// such as visitCheckFeldStatement have to check for null.
				merkmal.setFunctionalComplexity(null);
				resolvedElements.add(merkmal); // zur Abwendung von
												// Rekursion
				String kommentar =
					new StringBuffer("Merkmalsprüfung ").append(merkmal.getName()).append(
						" PLSpezifikation: ").append(
						merkmal.getPLSpezifikation()).toString();
				ProgramComplexityResolver resolver = createSubProgramComplexityResolver();
				MetaProgram metaProgram = merkmal.getMetaSpezifikation();
				// Ein Merkmal ohne Wertebereich und Klassifikation hat kein Pruefprogramm.
				if (metaProgram != null) {
					resolver.calculateProgramComplexity(metaProgram, kommentar);
					merkmal.setFunctionalComplexity(metaProgram.getFunctionalComplexity());
				}
			}
		}

		/**
		 * untätig
		 */
		public void visitSatzart(MetaSatzart anObject) {
		}

		/**
		 * untätig
		 */
		public void visitPLParameter(MetaPLParameter anObject) {
		}

		/**
		 * untätig
		 */
		public void visitMapping(MetaMapping anObject) {
		}

		/**
		 * untätig
		 */
		public void visitMappingElement(MetaMappingElement anObject) {
		}

		/**
		 * untätig
		 */
		public void visitDsbComps(MetaDsbComps anObject) {
		}

		/**
		 * untätig
		 */
		public void visitRefAuspraegung(MetaRefAuspraegung anObject) {
		}

		/**
		 * untätig
		 */
		public void visitTBMaterialReferenz(MetaTBMaterialReferenz anObject) {
		}

		/**
		 * untätig
		 */
		public void visitThemenbereich(MetaThemenbereich anObject) {
		}

		/**
		 * Numbers, booleans and strings cost 0, but each still gets a stored value so that
		 * enclosing visits can read it without a null check.
		 */
		public void visitNumber(MetaNumber aNumber) {
			startLevel("Number");
			double result = COMPLEXITY_NUMBER;
			aNumber.setFunctionalComplexity(new Double(result));
			endLevel(aNumber);
		}

		public void visitBoolean(MetaBoolean aBoolean) {
			startLevel("Boolean");
			double result = COMPLEXITY_BOOLEAN;
			aBoolean.setFunctionalComplexity(new Double(result));
			endLevel(aBoolean);
		}

		public void visitString(MetaString aString) {
			startLevel("String");
			double result = COMPLEXITY_STRING;
			aString.setFunctionalComplexity(new Double(result));
			endLevel(aString);
		}

		/**
		 * Date literals are the only literals with a cost of their own, 0.1.
		 */
		public void visitDate(MetaDate aDate) {
			startLevel("Date");
			double result = COMPLEXITY_DATE;
			aDate.setFunctionalComplexity(new Double(result));
			endLevel(aDate);
		}

		/**
		 * Leaves such as no-value, identifiers, self access, for-each index, break and program
		 * parameters cost 0 and only provide a stored value for their parents.
		 */
		public void visitNoValue(MetaNoValue value) {
			startLevel("NoValue");
			double result = 0;
			value.setFunctionalComplexity(new Double(result));
			endLevel(value);
		}

		public void visitIdentifier(MetaIdentifier anIdentifier) {
			startLevel("Identifier");
			double result = 0;
			anIdentifier.setFunctionalComplexity(new Double(result));
			endLevel(anIdentifier);
		}

		public void visitSelfAccess(MetaSelfAccess aSelfAccess) {
			startLevel("SelfAccess");
			double result = 0;
			aSelfAccess.setFunctionalComplexity(new Double(result));
			endLevel(aSelfAccess);
		}

		public void visitForEachIndexOperand(MetaForEachIndexOperator aForEachIndexOperand) {
			startLevel("ForEachIndexOperand");
			double result = 0;
			aForEachIndexOperand.setFunctionalComplexity(new Double(result));
			endLevel(aForEachIndexOperand);
		}

		public void visitBreakStatement(MetaBreakStatement aStatement) {
			startLevel("Break");
			double result = 0;
			aStatement.setFunctionalComplexity(new Double(result));
			endLevel(aStatement);
		}

		/**
		 * An error statement costs a fixed 0.07 and has no children to add.
		 */
		public void visitErrorStatement(MetaErrorStatement aStatement) {
			startLevel("Error");
			double result = COMPLEXITY_ERROR;
			aStatement.setFunctionalComplexity(new Double(result));
			endLevel(aStatement);
		}

		public void visitProgramParameter(MetaProgramParameter aParameter) {
			startLevel("ProgramParameter");
			double result = 0;
			aParameter.setFunctionalComplexity(new Double(result));
			endLevel(aParameter);
		}

		/**
		 * A map statement costs 0, and its contents are not visited.
		 */
		public void visitMapStatement(MetaMapStatement aStatement) {
			startLevel("Map");
			double result = 0;
			aStatement.setFunctionalComplexity(new Double(result));
			endLevel(aStatement);
		}

		/**
		 * Only the operand is visited, and the operator adds no weight of its own.
		 */
		public void visitWithOperator(MetaWithOperator anOperator) {
			startLevel("WithOperator");
			double result = 0;
			visitMetaFaktor(anOperator.operand());
			result += anOperator.operand().getFunctionalComplexity().doubleValue();
			anOperator.setFunctionalComplexity(new Double(result));
			endLevel(anOperator);
		}

		/**
		 * Size-testing, hierarchical and context operators and hierarchical for-each loops cost 0,
		 * and their operands or bodies are not visited.
		 */
		public void visitSizeTestingOperator(MetaSizeTestingOperator anOperator) {
			startLevel("SizeTestingOperator");
			double result = 0;
			anOperator.setFunctionalComplexity(new Double(result));
			endLevel(anOperator);
		}

		public void visitHierarchicalOperator(MetaHierarchicalOperator anOperator) {
			startLevel("HierarchicalOperator");
			double result = 0;
			anOperator.setFunctionalComplexity(new Double(result));
			endLevel(anOperator);
		}

		public void visitContextOperator(MetaContextOperator anOperator) {
			startLevel("ContextOperator");
			double result = 0;
			anOperator.setFunctionalComplexity(new Double(result));
			endLevel(anOperator);
		}

		public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement) {
			startLevel("HierarchicalForEachLoop");
			double result = 0;
			aStatement.setFunctionalComplexity(new Double(result));
			endLevel(aStatement);
		}

		/**
		 * Besucht den Faktor und übernimmt die Komplexität des adaptierten Objekts.
		 */
		private void visitMetaFaktor(MetaFactor metaFactor) {
			// Visits the factor, then copies the cost of the object it adapts, since that object's
			// visit is what sets the value read here. If the adapted object's complexity is still
			// null, doubleValue throws a NullPointerException.
			metaFactor.accept(this);
			MetaElement metaElement = (MetaElement) metaFactor.adaptedObject();
			metaFactor.setFunctionalComplexity(
				new Double(metaElement.getFunctionalComplexity().doubleValue()));
		}

		/**
		 * The content of the right value is visited, through visitMetaFaktor when it is a factor.
		 * Its cost is then copied onto the right value so that assignments can read it directly.
		 */
		private void visitMetaRightValue(MetaRightValue metaRightValue) {
			MetaElement metaElement = (MetaElement) metaRightValue.value();
			if (metaElement instanceof MetaFactor) {
				visitMetaFaktor((MetaFactor) metaElement);
			} else {
				metaElement.accept(this);
			}
			metaRightValue.setFunctionalComplexity(
				new Double(metaElement.getFunctionalComplexity().doubleValue()));
		}

		/**
		 * The sub-resolver shares this instance's list of started elements and its log stream, but
		 * has its own nesting stack and buffer. Its trace is therefore written to the stream
		 * before the enclosing program's trace, which is flushed only when that program finishes.
		 */
		private ProgramComplexityResolver createSubProgramComplexityResolver() {
			ProgramComplexityResolver resolver =
				new ProgramComplexityResolver(resolvedElements);
			resolver.setLog(log);
			return resolver;
		}
	}

	/**
	 * Log für DebugZwecke
	 * 
	 * @param visitMethodeName
	 * @param levelComplexity
	 */
	private void startEndLevel(String visitMethodeName, double levelComplexity) {
		// The name is pushed and popped at once, so the line is indented one step deeper than the
		// open levels while the stack itself stays unchanged.
		if (log != null) {
			level.push(visitMethodeName);
			for (int i = 0; i < level.size(); i++) {
				testOut.append("\t");
			}
			level.pop();
			testOut.append("<--> ");
			testOut.append(visitMethodeName);
			testOut.append(" ");
			testOut.append(levelComplexity);
			testOut.append("\n");
		}
	}

	/**
	 * Log für DebugZwecke
	 * 
	 */
	private void startLevel(String visitMethodeName) {
		// The tabs are counted after the push, so a visit opened at depth 2 is written with three
		// tabs.
		if (log != null) {
			level.push(visitMethodeName);
			for (int i = 0; i < level.size(); i++) {
				testOut.append("\t");
			}
			testOut.append("--> ");
			testOut.append(visitMethodeName);
			testOut.append("\n");
		}
	}

	/**
	 * Log für DebugZwecke
	 * 
	 * @param metaElement
	 */
	private void endLevel(MetaElement metaElement) {
		if (log != null) {
			// The tabs are counted before the pop, so the closing line lines up with its opening
			// line. The element's complexity must already be set, and a pop without a matching
			// push fails on an empty stack.
			for (int i = 0; i < level.size(); i++) {
				testOut.append("\t");
			}
			String visitMethodeName = (String) level.pop();
			testOut.append("<-- ");
			testOut.append(visitMethodeName);
			testOut.append(' ');
			testOut.append(metaElement.getFunctionalComplexity().doubleValue());
			testOut.append("\n");
		}
	}

	private boolean isNotResolved(Object obj) {
		// Uses equals through contains, so an element already marked, even with a null complexity,
		// counts as resolved.
		return !resolvedElements.contains(obj);
	}

}
