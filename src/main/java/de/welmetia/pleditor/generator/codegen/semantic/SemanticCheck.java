package de.welmetia.pleditor.generator.codegen.semantic;

import de.welmetia.pleditor.generator.codegen.support.AbstractCodeGenerator;
import de.welmetia.pleditor.generator.codegen.support.ClassificationRegKeyBuilder;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptorFactory;
import de.welmetia.pleditor.generator.codegen.support.NamespaceHelper;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.masken.MaskeException;
import de.welmetia.pleditor.generator.masken.MaskenParserFaktory;
import de.welmetia.pleditor.generator.masken.MaskenParserInterface;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaBreakStatement;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaContextOperator;
import de.welmetia.pleditor.generator.meta.MetaDate;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachCheck;
import de.welmetia.pleditor.generator.meta.MetaForEachIndexOperator;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForEachStatement;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalOperator;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaInterval;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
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
import de.welmetia.pleditor.generator.meta.MetaSelfAccess;
import de.welmetia.pleditor.generator.meta.MetaSequence;
import de.welmetia.pleditor.generator.meta.MetaSetStatement;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaSingleValueRange;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaSizeTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaStatement;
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

import java.util.Iterator;
import java.util.Stack;

/**
 * Visitor that checks a program semantically, walking the meta tree. Every expression visit pushes
 * exactly one type descriptor onto typeStack, and the enclosing check pops it. lastDescriptor
 * holds the descriptor of the symbol resolved most recently.
 */
public class SemanticCheck extends AbstractCodeGenerator {

	private SemanticCheckResult result = null;

	/**
	 * Scope, auf den lesend zugegriffen werden soll.
	 */
	private Scope scopeForReadAccess = null;

	/**
	 * Scope, auf den schreibend zugegriffen werden soll.
	 */
	private Scope scopeForWriteAccess = null;

	/**
	 * Zeigt an, ob gerade ein Schreibzugriff ausgewertet wird.
	 */
	private boolean withinSetValueAccess = false;

	/**
	 * Zwischenspeicher fuer Scopes, die lesend verwendet werden
	 */
	private Stack scopeStack = null;

	/**
	 * Zwischenspeicher fuer Scopes, die schreibend verwendet werden
	 */
	private Stack scopeMapStack = null;

	/**
	 * Hilfsobjekt zur Verwaltung der Namensraeume.
	 */
	private NamespaceHelper nsHelper = null;

	/**
	 * Das letzte verwendete (gelesene, geschriebene) Identifikator-Symbol
	 */
	private MetaIdentifier lastSymbol = null;

	/**
	 * SD des letzten verwendeten (gelesenen, geschriebenen) Symbols
	 */
	private SymbolDescriptor lastDescriptor = new GenericSymbolDescriptor();

	/**
	 * Zwischenspeicher fuer die Info, ob bei den Indizierungen fuer Arrays entsprechende Indizes
	 * angegeben werden muessen.
	 */
	private Stack arraysMustHaveIndicesStack = new Stack();

	/**
	 * Nimmt die Information auf, ob dass bei Indizierungen von Arrays entsprechende Indizes
	 * angegeben werden muessen. Bei Arrays innerhalb von analysierten Strukturen, die nur das letzte
	 * Element betreffen, werden keine Indizes verlangt. Standardfall: Indizes notwendig.
	 */
	private boolean arraysMustHaveIndices = true;

	/**
	 * Zwischenspeicher fuer die Info, ob bei den Indizierungen fuer Arrays nur konkrete Indizes
	 * angegeben werden duerfen oder hierarchische Konstrukte zulaessig sind
	 */
	private Stack arraysMustHaveNumericIndicesStack = new Stack();

	/**
	 * Nimmt die Information auf, ob bei Indizierungen von Arrays nur konkrete Indizes angegeben
	 * werden werden duerfen oder hierarchische Konstrukte zulaessig sind. Standardfall: konkrete
	 * Indizes notwendig.
	 */
	private boolean arraysMustHaveNumericIndices = true;

	/**
	 * Nimmt die Information auf, ob bei Indizierungen von Arrays zwingend gilt, dass damit nur ein
	 * einzelner Wert gemeint ist, d.h. die Anzahl der Dimensionen muss ueber die Anzahl der Indizes
	 * erschoepft sein. Standardfall: <i>false</i>
	 */
	private boolean arraysMustHaveLessIndicesThanDimensions = false;

	/**
	 * Zeigt an, ob das 'Programm' WERT-Bezuege verwenden darf oder nicht.
	 */
	private boolean canHaveSelfAccess = false;

	/**
	 * Setzt und entfernt Flags, die anzeigen, ob bei Arrays in Strukturen auf die Ausgabe von Indizes
	 * verzichtet werden kann oder nicht. Das ist nur fuer das jeweils letzte Element einer Struktur
	 * zulaessig.
	 */
	private Stack structureAccessStack = new Stack();

	/**
	 * Stack fuer Typinformationen.
	 */
	private Stack typeStack = null;

	/**
	 * Zeigt an, ob beim letzen Durchlauf eine Rueckgabe-Anweisung aufgerufen wurde.
	 */
	protected boolean returnCalled = false;

	/**
	 * Zeigt an, ob beim letzen Durchlauf ein Abbruch aufgerufen wurde.
	 */
	protected boolean breakCalled = false;

	/**
	 * Zeigt an, ob aktuell ein ABBRUCH erlaubt ist.
	 */
	protected boolean breakAllowed = false;

	/**
	 * Zeigt an, ob Plausi-Statements (Pruefungen, Ablaeufe, Feldpruefungen) erlaubt sind.
	 */
	protected boolean plausiStatementsAllowed = false;

	/**
	 * Values pushed onto requestedIdentifiertType. visitIdentifier compares the top entry with the
	 * kind of the resolved symbol.
	 */
	protected static final int IDENTIFIER_TYPE_UNDEFINED = 0;
	protected static final int IDENTIFIER_TYPE_FUNCTION = 1;
	protected static final int IDENTIFIER_TYPE_CHECK = 2;
	protected static final int IDENTIFIER_TYPE_ABLAUF = 3;
	protected static final int IDENTIFIER_TYPE_MATERIAL = 4;

	/**
	 * Der Typ des Identifikatorsymbols, der wahrscheinlich von der aktuellen Syntax her erwartet wird.
	 * Wird bei der Auswertung eines Identifikators von diesen Wert verglichen und liefert
	 * entsprechende Fehler.
	 */
	protected Stack requestedIdentifiertType = new Stack();

	/**
	 * Flag, das anzeigt, ob gerade ein Klassierungskontext ausgewertet wird oder nicht.
	 */
	private boolean mappingContext = false;

	/**
	 * Flag, das gesetzt wird, wenn bei der Auswertung eines bestimmten Elements die Auswertung eines
	 * folgend (auf Ebene von MetaFactor) Elements im globalen Namensraum stattfinden soll.
	 */
	private boolean nextElementInGlobalNamespace = false;

	/**
	 * Ein NamespaceHelper, der den gesamten Namensraum, auch den uebergreifend bei strukturierten
	 * Zugriffen, enthaelt.
	 */
	private NamespaceHelper superNsHelper = new NamespaceHelper();

	/**
	 * Checks a program whose reads and writes resolve against the same scope.
	 */
	public SemanticCheckResult checkProgram(MetaProgram aProgram, Scope aScope) {
		return checkProgram(aProgram, aScope, aScope);
	}

	/**
	 * Prueft das in aProgram angegebene Programm auf korrektes Lesen und Schreiben von Variablen, woebei
	 * anders als bei
	 * {@link #checkProgram(MetaProgram, Scope)} Schreibzugriffe gegen den uebergeben Scope
	 * aScopeForWriteAccess aufgeloest werden.
	 * <p /><i>Hinweis:</i> Wenn Schreib- und Lesezugriff definitiv gegen den selben Scope aufgeloest
	 * werden, ist nur die gleichnamige Methode mit einem Scope zu verwenden.
	 * @param aProgram Das semantisch zu pruefende Programm.
	 * @param aScopeForReadAccess Der Scope, fuer den Lesezugriffe gelten.
	 * @param aScopeForWriteAccess Der Scope, fuer den Schreibzugriffe gelten.
	 * @return Das Ergebnis der Pruefung.
	 */
	public SemanticCheckResult checkProgram(MetaProgram aProgram, Scope aScopeForReadAccess,
			Scope aScopeForWriteAccess) {
		result = new SemanticCheckResult();

		// When both scopes are the same object, one wrapper is shared, so variables written in the
		// program are visible to later reads. beginNewScope and leaveCurrentScope test this
		// identity to keep the shared mode.
		if (aScopeForReadAccess == aScopeForWriteAccess) {
			scopeForWriteAccess = new ScopeImpl(aScopeForWriteAccess);
			scopeForReadAccess = scopeForWriteAccess;
		} else {
			scopeForWriteAccess = new ScopeImpl(aScopeForWriteAccess);
			scopeForReadAccess = new ScopeImpl(aScopeForReadAccess);
		}
		// The per-run state is rebuilt here, so one instance can check several programs one after
		// the other.
		scopeStack = new Stack();
		scopeMapStack = new Stack();
		nsHelper = new NamespaceHelper();
		typeStack = new Stack();
		arraysMustHaveIndices = true;
		arraysMustHaveLessIndicesThanDimensions = false;
		canHaveSelfAccess = aProgram.isCanHaveSelfAccess();
		breakAllowed = false;
		plausiStatementsAllowed = aProgram.isPlausiStatementsAllowed();

		// The visitor fills result through error() calls; checkForErrors runs only after the whole
		// program has been visited.
		aProgram.accept(this);

		checkForErrors();

		return result;
	}

	public void visitIdentifier(MetaIdentifier anIdentifier) {
		boolean namespaceChanged = false;

		// A name that is also defined in the "Kontext" namespace is resolved from a fresh
		// namespace, not inside the current structure path. Inside a structure access the path
		// always applies.
		if ((nsHelper.prettyNamespace().length() > 0) && !withinStructureAccess()) {
			if (getScope().isDefined(anIdentifier, "Kontext")) {

				nsHelper.startNewNamespace();
				namespaceChanged = true;
			}
		}

		if (!getScope().isDefined(anIdentifier, nsHelper.namespace())) {
			error(anIdentifier, anIdentifier.toString() + " ist nicht in diesem "
					+ "Gueltigkeitsbereich definiert (" + nsHelper.prettyNamespace() + ").");
		} else {
			SymbolDescriptor refSymbol = getScope().symbolDescriptor(anIdentifier, nsHelper.namespace());
			if (refSymbol == null) {
				error(anIdentifier, anIdentifier.toString() + " konnte in diesem "
						+ "Gueltigkeitsbereich nicht ermittelt werden (" + nsHelper.prettyNamespace() + ").");
			} else {
				result.addVerwendetesSymbole(refSymbol);

				// The order of the branches matters. An Eigenschaft, Pruefung or Ablauf may also
				// report isFunction, so the generic function branch excludes them. A check or
				// Ablauf used with its matching keyword then raises no error.
				if (refSymbol.isEigenschaft() && getRequestedIdentifiertType() != IDENTIFIER_TYPE_FUNCTION) {
					error(anIdentifier, "Die Eigenschaft " + anIdentifier.value()
							+ " muss mit den Schl" + "üsselworten EIGENSCHAFT oder IST verwendet werden.");
				} else if (refSymbol.isPruefung() && getRequestedIdentifiertType() != IDENTIFIER_TYPE_CHECK) {
					error(anIdentifier, "Die Prüfung " + anIdentifier.value()
							+ " muss mit dem Schlü" + "sselwort PRUEFE verwendet werden.");
				} else if (refSymbol.isAblauf() && getRequestedIdentifiertType() != IDENTIFIER_TYPE_ABLAUF) {
					error(anIdentifier, "Der Ablauf " + anIdentifier.value()
							+ " muss mit den Schlü" + "sselworten THEMENBEREICH MIT ABLAUF verwendet werden.");
				} else if (refSymbol.isFunction() && !refSymbol.isAblauf() && !refSymbol.isPruefung()
						&& !refSymbol.isEigenschaft()
						&& getRequestedIdentifiertType() != IDENTIFIER_TYPE_FUNCTION) {
					error(anIdentifier, "Die Funktion " + anIdentifier.value()
							+ " muss mit den Schl" + "üsselworten FUNKTION oder & verwendet werden.");
				} else if (refSymbol.isMaterial() && getRequestedIdentifiertType() != IDENTIFIER_TYPE_MATERIAL) {
					error(anIdentifier, "Das Material " + anIdentifier.value()
							+ " muss mit dem Schlü" + "sselwort MATERIAL verwendet werden.");
				}
			}
		}

		// This runs even for undefined names, so lastDescriptor never stays stale. setLastSym
		// gives such a name a descriptor of type 0.
		setLastSym(anIdentifier);

		// The fresh namespace opened above is left again, so the caller's namespace path is
		// unchanged.
		if (namespaceChanged) {
			nsHelper.leaveThisNamespace();
		}

	}

	public void visitNumber(MetaNumber aNumber) {
		typeStack.push(createSymDescWithType(2));
	}

	public void visitString(MetaString aString) {
		typeStack.push(createSymDescWithType(4));
	}

	public void visitBoolean(MetaBoolean aBoolean) {
		typeStack.push(createSymDescWithType(8));
	}

	public void visitDate(MetaDate aDate) {
		aDate.specification().accept(this);

		// 4 is the mask that visitString pushes, so the specification must be a string literal or
		// a string-typed value.
		if (!checkType(4)) {
			error(aDate, "Ein Datum muss als String spezifiert werden.");
		}

		if (aDate.format() != null) {
			try {
				MaskenParserInterface maskenParser = null;
				// A MaskeException from parsing the format is reported as a check error, and the
				// date is still pushed as type 16.
				maskenParser = MaskenParserFaktory.getInstance().getMaskenParserFuerTyp(2);
				maskenParser.parse(aDate.format());
			} catch (MaskeException e) {
				error(aDate, e.getMessage());
			}
		}

		typeStack.push(createSymDescWithType(16));
	}

	public void visitNoValue(MetaNoValue value) {
		SymbolDescriptor sd = createSymDescWithType(512);
		// The descriptor is marked empty, unlike those from createSymDescWithType.
		sd.setIsEmpty(true);
		typeStack.push(sd);
	}

	public void visitLiteralAccess(MetaLiteralAccess anAccess) {
		anAccess.accessedLiteral().accept(this);
	}

	public void visitSelfAccess(MetaSelfAccess aSelfAccess) {
		if (!canHaveSelfAccess) {
			error(aSelfAccess, "Die Verwendung des Schlü" + "sselwortes WERT ist hier nicht erlaubt.");
		}
		typeStack.push(createSymDescWithType(512));
	}

	public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
		boolean namespaceChanged = false;

		if (nextElementInGlobalNamespace) {
			nsHelper.startNewNamespace();
			nextElementInGlobalNamespace = false;
			namespaceChanged = true;
		}

		aFieldAccess.accessedField().accept(this);

		if (namespaceChanged) {
			nsHelper.leaveThisNamespace();
		}

		if (lastDescriptor.isArray() && arraysMustHaveIndices) {
			error(aFieldAccess, aFieldAccess.accessedField().toString()
					+ " ist eine Liste und kann hier nicht ohne Indizes" + " verwendet werden.");
		}

		typeStack.push(lastDescriptor);
	}

	public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
		boolean namespaceChanged = false;

		if (nextElementInGlobalNamespace) {
			nsHelper.startNewNamespace();
			nextElementInGlobalNamespace = false;
			namespaceChanged = true;
		}

		anArrayAccess.accessedArray().accept(this);

		if (namespaceChanged) {
			nsHelper.leaveThisNamespace();
		}

		// Pushing false hides an enclosing structure level, so identifiers inside the index
		// expressions are again checked against the "Kontext" namespace.
		newStructureAccessLevel(false);

		boolean wrongNumOfIndices = false;
		if (!lastDescriptor.isArray()) {
			error(anArrayAccess, anArrayAccess.accessedArray().toString() + " ist keine Liste.");
			wrongNumOfIndices = true;
		} else if (anArrayAccess.numberOfIndices() != lastDescriptor.dimensions()) {
			if (anArrayAccess.numberOfIndices() < lastDescriptor.dimensions() && arraysMustHaveIndices) {
				error(anArrayAccess, anArrayAccess.accessedArray().toString() + " erfordert "
						+ lastDescriptor.dimensions() + " Indizes.");
				wrongNumOfIndices = true;
			} else if (anArrayAccess.numberOfIndices() > lastDescriptor.dimensions()) {
				error(anArrayAccess, anArrayAccess.accessedArray().toString()
						+ " hat zuviele Indizes (max." + lastDescriptor.dimensions() + " zulaessig).");
				wrongNumOfIndices = true;
			}
		} else if (arraysMustHaveLessIndicesThanDimensions) {
			error(anArrayAccess, anArrayAccess.accessedArray().toString()
					+ " hat zuviele Indizes (max." + (lastDescriptor.dimensions() - 1) + " zulaessig).");
			wrongNumOfIndices = true;
		}

		// The index expressions overwrite lastDescriptor, so the list's own descriptor is saved
		// here and restored at the end. The list's type is pushed before the indices are visited,
		// and each index visit must leave the stack as it found it.
		SymbolDescriptor lastDescriptorBefore = lastDescriptor;
		typeStack.push(lastDescriptor);
		if (!wrongNumOfIndices) {
			SymbolDescriptor arraySymbolDescriptor = lastDescriptor;
			boolean currentWithinSetValueAccess = withinSetValueAccess;
			// Index expressions are always read, even on the left side of an assignment, so they
			// resolve against the read scope until the flag is restored below.
			withinSetValueAccess = false;

			for (int i = 0; i < anArrayAccess.numberOfIndices(); i++) {
				MetaFactor index = anArrayAccess.indexAt(i);

				// fuer jeden Index muss jetzt der komplette Namensraum zur Verfuegung stehen
				NamespaceHelper currentNs = nsHelper;
				// superNsHelper holds the namespaces entered by enclosing hierarchical loops, so
				// an index can refer to those loop levels as well.
				nsHelper = superNsHelper;
				try {
					if (index.adaptedObject() instanceof MetaForEachIndexOperator) {
						if (arraysMustHaveNumericIndices) {
							error(anArrayAccess, "Indexdefinition [ALLE]"
									+ " darf nur in Zusammenhang mit hierarchischen Funktionen verwendet werden.");
						}
					} else if (index.adaptedObject() instanceof MetaWithOperator) {
						if (arraysMustHaveNumericIndices) {
							error(anArrayAccess, "Indexdefinition [MIT ...]"
									+ " darf nur in Zusammenhang mit hierarchischen Funktionen verwendet werden.");
						} else {
							// For [MIT ...] the current namespace is restored first, so the
							// sub-namespace of the list is entered on top of the caller's path and
							// not on top of superNsHelper.
							nsHelper = currentNs;
							// Namensraum ergaenzen, damit man folgende Konstruktionen ausschreiben
							// kann:
							// adresse mit plz = 8888
							nsHelper.enterSubNamespace(anArrayAccess.accessedArray().value());
							index.accept(this);
							nsHelper.leaveSubNamespace();
						}

					} else if (index.adaptedObject() instanceof MetaRangeSeries) {
						if (arraysMustHaveNumericIndices) {
							error(anArrayAccess, "Indexdefinition [Reihe]"
									+ " darf nur in Zusammenhang mit hierarchischen Funktionen verwendet werden.");
						} else {
							index.accept(this);
							typeStack.pop();
						}
					} else if (index.adaptedObject() instanceof MetaLiteralAccess) {
						MetaLiteralAccess mac = (MetaLiteralAccess) index.adaptedObject();
						if (mac.accessedLiteral() instanceof MetaNumber) {
							MetaNumber mn = (MetaNumber) mac.accessedLiteral();
							if (mn.value().intValue() < 1) {
								error(index, "Index muss größer oder gleich 1 sein.");
							} else if (mn.value().intValue() != mn.value().doubleValue()) {
								error(index, "Index muss eine ganze Zahl sein.");
							} else if (arraySymbolDescriptor.dimension(i) > 0
									&& mn.value().intValue() > arraySymbolDescriptor.dimension(i)) {
								error(index, "Index " + mn.value().intValue()
										+ " übersteigt die definierte Dimension ("
										+ arraySymbolDescriptor.dimension(i) + ").");
							}
						}
					} else if (index.adaptedObject() instanceof MetaSignOperator) {
						MetaSignOperator mso = (MetaSignOperator) index.adaptedObject();
						if (mso.type() == 2
								&& mso.operand().adaptedObject() instanceof MetaLiteralAccess) {
							MetaLiteralAccess mac = (MetaLiteralAccess) mso.operand().adaptedObject();
							if (mac.accessedLiteral() instanceof MetaNumber) {
								error(index, "Index muss größer oder gleich 1 sein.");
							}
						}
					} else {
						// A general index expression is visited normally, and its pushed type is
						// discarded because only the list's type counts.
						index.accept(this);
						typeStack.pop();
					}
				} finally {
					nsHelper = currentNs;
				}
			}
			withinSetValueAccess = currentWithinSetValueAccess;
		}

		lastDescriptor = lastDescriptorBefore;
		leaveStructureAccessLevel();
	}

	public void visitStructureAccess(MetaStructureAccess anAccess) {
		Stack structureHelpStack = new Stack();
		structureHelpStack.push(anAccess.selectedElement());

		MetaElement structureAccess = anAccess.structureAccess();
		// The access tree nests to the left, so the selected elements are pushed outermost first
		// and the base last. Popping then yields the chain from left to right: for a.b.c the stack
		// holds c, b, a and is visited as a, b, c.
		while (structureAccess instanceof MetaStructureAccess) {
			MetaStructureAccess subStructureAccess = (MetaStructureAccess) structureAccess;
			structureHelpStack.push(subStructureAccess.selectedElement());
			structureAccess = subStructureAccess.structureAccess();
		}
		structureHelpStack.push(structureAccess);

		// Pushing true makes withinStructureAccess() true for the chain, which keeps
		// visitIdentifier from switching to the global namespace in the middle of a path.
		newStructureAccessLevel(true);

		boolean namespaceChanged = false;

		if (nextElementInGlobalNamespace) {
			nsHelper.startNewNamespace();
			nextElementInGlobalNamespace = false;
			namespaceChanged = true;
		}

		int namespaceCount = 0;
		boolean tmpArraysMustHaveLessIndicesThanDimensions = arraysMustHaveLessIndicesThanDimensions;

		while (!structureHelpStack.empty()) {
			MetaElement structureElement = (MetaElement) structureHelpStack.pop();

			// When the flag was set on entry, it is applied only to the last element of the chain
			// and switched off for all elements before it.
			if (tmpArraysMustHaveLessIndicesThanDimensions) {
				arraysMustHaveLessIndicesThanDimensions = structureHelpStack.empty();
			}

			// Each element is resolved inside the sub-namespaces entered for the elements before
			// it, so b is looked up inside a, and c inside a.b.
			structureElement.accept(this);

			// MetaFieldAccess oder MetaArrayAccess
			if (structureElement instanceof MetaFieldAccess) {
				MetaFieldAccess fa = (MetaFieldAccess) structureElement;

				// Namensraum fuer weitere Namensaufloesung anpassen
				nsHelper.enterSubNamespace(fa.accessedField().value());

				namespaceCount++;
			} else if (structureElement instanceof MetaArrayAccess) {
				MetaArrayAccess aa = (MetaArrayAccess) structureElement;

				// Namensraum fuer weitere Namensaufloesung anpassen
				nsHelper.enterSubNamespace(aa.accessedArray().value());

				namespaceCount++;
			} else {
				error(structureElement, structureElement.toString()
						+ " ist innerhalb einer Struktur nicht erlaubt.");
			}

			// Typ der vorangegangenen Analyse ignorieren, da der Typ des
			// naechsten Strukturteils der ist, der zaehlt (also der komplette
			// Typ der Struktur ist)
			if (!structureHelpStack.empty()) {
				typeStack.pop();
			}
		}

		arraysMustHaveLessIndicesThanDimensions = tmpArraysMustHaveLessIndicesThanDimensions;

		// Namensraum zurueckstellen
		for (int i = 0; i < namespaceCount; i++) {
			nsHelper.leaveSubNamespace();
		}

		if (namespaceChanged) {
			nsHelper.leaveThisNamespace();
		}

		leaveStructureAccessLevel();
	}

	public void visitRangeSeries(MetaRangeSeries aRangeSeries) {
		Iterator it = aRangeSeries.ranges();
		while (it.hasNext()) {
			((MetaElement) it.next()).accept(this);
			// Every entry of a series must pass mask 64. The series as a whole is pushed as a
			// range.
			if (!checkType(64)) {
				error(aRangeSeries, lastSymbol.toString()
						+ " kann nicht Bestandteil einer Wertereihe sein.");
			}
		}
		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsRange(true);
		typeStack.push(typeDesc);
	}

	public void visitClassificationReference(MetaClassificationReference aReference) {
		ClassificationRegKeyBuilder keyBuilder = new ClassificationRegKeyBuilder();
		aReference.accept(keyBuilder);
		MetaIdentifier scopeSym = new MetaIdentifier(keyBuilder.regKey());

		if (!getScope().isDefined(scopeSym, "Kontext")) {
			error(aReference, scopeSym.toString() + " ist nicht in diesem Gü"
					+ "ltigkeitsbereich definiert.");
		} else {
			SymbolDescriptor refSymbol = getScope().symbolDescriptor(scopeSym, "Kontext");
			if (refSymbol == null) {
				error(scopeSym, scopeSym.toString() + " konnte in diesem Gü"
						+ "ltigkeitsbereich nicht ermittelt werden.");
			} else {
				result.addVerwendetesSymbole(refSymbol);
			}
		}

		setLastSym(scopeSym);
		typeStack.push(lastDescriptor);
	}

	public void visitSingleValueRange(MetaSingleValueRange aRange) {
		// Only the fact that a range was built matters, so the value's own type is discarded.
		aRange.value().accept(this);
		typeStack.pop();

		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsRange(true);
		typeStack.push(typeDesc);
	}

	public void visitSequence(MetaSequence aSequence) {
		aSequence.first().accept(this);
		if (!checkType(2)) {
			error(aSequence, "Startwert der Sequenz muss numerisch sein.");
		}
		aSequence.second().accept(this);
		if (!checkType(2)) {
			error(aSequence, "Zweiter Wert der Sequenz muss numerisch sein.");
		}
		aSequence.last().accept(this);
		if (!checkType(2)) {
			error(aSequence, "Endwert der Sequenz muss numerisch sein.");
		}

		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsRange(true);
		typeStack.push(typeDesc);
	}

	public void visitInterval(MetaInterval anInterval) {
		anInterval.first().accept(this);
		// 18 combines the mask 2, which visitNumber pushes, with the mask 16, which visitDate
		// pushes, so either a number or a date is accepted.
		if (!checkType(18)) {
			error(anInterval, "Ungü" + "ltiger Startwert des Intervalls (Zahl oder Datum erwartet).");
		}
		anInterval.last().accept(this);
		if (!checkType(18)) {
			error(anInterval, "Ungü" + "ltiger Endwert des Intervalls (Zahl oder Datum erwartet).");
		}

		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsRange(true);
		typeStack.push(typeDesc);
	}

	public void visitMaterialAccess(MetaMaterialAccess anAccess) {
		NamespaceHelper currentNs = nsHelper;
		// The material name is resolved from an empty namespace, independent of the current
		// structure path.
		nsHelper = new NamespaceHelper();
		try {
			if (!getScope().isDefined(anAccess.material(), nsHelper.namespace())) {
				error(anAccess, "Kein Material mit dem Namen '"
						+ anAccess.material().value() + "' in diesem Gü"
						+ "ltigkeitsbereich definiert (" + nsHelper.prettyNamespace() + ").");
			} else {
				requestedIdentifiertType.push(new Integer(IDENTIFIER_TYPE_MATERIAL));
				anAccess.material().accept(this);
				requestedIdentifiertType.pop();

				newStructureAccessLevel(true);

				NamespaceHelper tmpNs = nsHelper;
				// The right operands of the selection conditions are values from outside the
				// material, so they resolve in the caller's namespace.
				nsHelper = currentNs;
				Iterator it = anAccess.selectionConditions();
				while (it.hasNext()) {
					MetaTestingOperator condition = (MetaTestingOperator) it.next();

					condition.secondOperand().accept(this);
					if (!checkNotReferencesTb()) {
						error(condition.secondOperand(),
								"Der lesende Zugriff auf ein Strukturfeld ist nicht erlaubt.");
					}
				}
				// The selected fields and the left operands of the conditions name fields of the
				// material, so they resolve inside its sub-namespace.
				nsHelper = tmpNs;
				// Namensraum auf das gewaehlte Material setzen
				nsHelper.enterSubNamespace(anAccess.material().value());

				// selektierte Felder
				it = anAccess.selectedFields();
				while (it.hasNext()) {
					MetaValueAccess selectedField = (MetaValueAccess) it.next();
					selectedField.accept(this);
					if (!checkNotReferencesTb()) {
						error(selectedField,
								"Der lesende Zugriff auf ein Strukturfeld ist nicht erlaubt.");
					}
				}

				// erstes Element der Testoperatoren
				it = anAccess.selectionConditions();
				while (it.hasNext()) {
					MetaTestingOperator condition = (MetaTestingOperator) it.next();

					condition.firstOperand().accept(this);
					if (!checkNotReferencesTb()) {
						error(condition.firstOperand(),
								"Der lesende Zugriff auf ein Strukturfeld ist nicht erlaubt.");
					}
				}

				// Namensraum zurueckstellen
				nsHelper.leaveSubNamespace();

				leaveStructureAccessLevel();
			}

			// This runs with the empty namespace, so the material's descriptor is looked up at top
			// level. The finally block then restores the caller's namespace.
			setLastSym(anAccess.material());
			typeStack.push(lastDescriptor);
		} finally {
			nsHelper = currentNs;
		}
	}

	public void visitStatementSequence(MetaStatementSequence aSequence) {
		beginNewScope();

		// The flags are reset, so they describe only the statements of this sequence. Once one is
		// set, the next statement is reported as unreachable.
		returnCalled = false;
		breakCalled = false;

		for (int i = 0; i < aSequence.numberOfStatements(); i++) {
			aSequence.statementAt(i).accept(this);

			if (returnCalled && i < aSequence.numberOfStatements() - 1) {
				error(aSequence.statementAt(i + 1), "Spezifikationskode nicht erreichbar. Die "
						+ "Rü"
						+ "ckgabe-Anweisung darf nur am Ende einer Funktion verwendet werden.");
			}

			if (breakCalled && i < aSequence.numberOfStatements() - 1) {
				error(aSequence.statementAt(i + 1), "Spezifikationskode nach ABBRUCH-Anweisung"
						+ " nicht erreichbar.");
			}
		}

		leaveCurrentScope();
	}

	public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
		// Zuweisungsziel evauluieren (linke Seite)
		withinSetValueAccess = true;
		// The target is visited in write mode so it resolves against the write scope. Its
		// descriptor is taken before the right side overwrites lastDescriptor.
		anAssignment.leftValue().accept(this);
		SymbolDescriptor targetSym = lastDescriptor;
		withinSetValueAccess = false;

		// Typ der Expression auswerten (rechte Seite)
		anAssignment.rightValue().accept(this);
		SymbolDescriptor sd = (SymbolDescriptor) typeStack.pop();

		boolean shouldCheckType = true;
		// In a classification context a string may be assigned to a date and a date to a string,
		// so the compatibility check is skipped for these two pairs only.
		if (mappingContext
				&& ((sd.isString() && targetSym.isDate()) || (sd.isDate() && targetSym.isString()))) {
			shouldCheckType = false;
		}

		if (targetSym.fieldReferencesTb() || sd.fieldReferencesTb()) {
			if (targetSym.fieldReferencesTb()) {
				error(anAssignment, "Einem Strukturfeld darf kein Wert zugewiesen werden.");
			}
			if (sd.fieldReferencesTb()) {
				error(anAssignment, "Ein Strukturfeld darf nicht als Wert zugewiesen werden.");
			}
		} else if (shouldCheckType && !targetSym.isAssignableFrom(sd)) {
			// Zuweisung pruefen (muss kompatibel sein)
			error(anAssignment, anAssignment.leftValue().toString()
					+ " ist nicht kompatibel zum Typ des zugewiesenen Wertes.");
		} else if (targetSym.isPolymorphic()) {
			// Typinformation des linken Operanden bekommen
			// (Kopie der Basisklassenobjekt-Werte von rechts nach links)
			sd.transferType(targetSym);
		}
	}

	public void visitMultiAssignment(MetaMultiAssignment anAssignment) {
		Iterator it = anAssignment.leftValues();
		while (it.hasNext()) {
			((MetaElement) it.next()).accept(this);
			// Each target gets type 512 and its pushed type is discarded, so later checks see the
			// same type for every target.
			lastDescriptor.setType(512);
			typeStack.pop();
		}

		if (anAssignment.rightValue().value() instanceof MetaRangeSeries) {
			MetaRangeSeries mrs = (MetaRangeSeries) anAssignment.rightValue().value();
			// Fewer series entries than targets is an error only if every entry is one value. A
			// sequence or a material access can supply several values, so the count cannot be
			// checked here.
			if (mrs.numberOfRanges() < anAssignment.numberOfLeftValues()) {
				boolean containsOnlySingleValues = true;

				it = mrs.ranges();
				while (it.hasNext()) {
					MetaElement me = (MetaElement) it.next();

					if (me instanceof MetaSequence) {
						containsOnlySingleValues = false;
						break;
					} else if (me instanceof MetaSingleValueRange) {
						MetaSingleValueRange msvr = (MetaSingleValueRange) me;

						if (msvr.value().adaptedObject() instanceof MetaMaterialAccess) {
							containsOnlySingleValues = false;
							break;
						}
					}
				}

				if (containsOnlySingleValues) {
					error(anAssignment,
							"Die zugewiesene Reihe enthä"
									+ "lt weniger Werte als die Anzahl der Felder.");
				}
			}
		} else if (anAssignment.rightValue().value() instanceof MetaFactor) {
			MetaFactor mf = (MetaFactor) anAssignment.rightValue().value();
			// A single factor can fill several fields only when it is a material access.
			if (!(mf.adaptedObject() instanceof MetaMaterialAccess)) {
				error(anAssignment,
						"Ein einzelner Wert kann nicht mehreren Feldern zugewiesen werden.");
			}
		} else {
			error(anAssignment, "Ein einzelner Wert kann nicht mehreren Feldern zugewiesen werden.");
		}

		anAssignment.rightValue().accept(this);
		typeStack.pop();
	}

	public void visitConditionalStatement(MetaConditionalStatement aStatement) {
		aStatement.condition().accept(this);
		if (!checkType(8)) {
			error(aStatement, "Die WENN-Bedingung ergibt keinen boolschen Wert.");
		}

		aStatement.ifTrue().accept(this);
		boolean ifTrueReturnCalled = returnCalled;
		boolean ifTrueBreakCalled = breakCalled;

		aStatement.ifFalse().accept(this);
		boolean ifFalseReturnCalled = returnCalled;
		boolean ifFalseBreakCalled = breakCalled;

		// Return and break count after an IF only when both branches end with them. If only one
		// branch returns, code after the IF is still reachable.
		returnCalled = ifTrueReturnCalled && ifFalseReturnCalled;
		breakCalled = ifTrueBreakCalled && ifFalseBreakCalled;
	}

	public void visitForNextLoop(MetaForNextLoop aStatement) {
		aStatement.startAssignment().accept(this);
		aStatement.endCondition().accept(this);
		if (!checkType(8)) {
			error(aStatement.endCondition(), "Die Abbruch-Bedingung einer Zahlschleife muss"
					+ " ein boolscher Wert sein.");
		}
		aStatement.stepExpression().accept(this);

		// The previous value is restored after the body, so a break stays allowed in nested loops
		// and forbidden again after the outermost loop.
		boolean prevBreakAllowed = breakAllowed;
		breakAllowed = true;
		aStatement.loopBody().accept(this);
		breakAllowed = prevBreakAllowed;

		int numOfStat = aStatement.loopBody().numberOfStatements();

		// Rueckgabeanweisung innerhalb einer Schleife nicht erlaubt!
		if (numOfStat > 0) {
			MetaStatement stat = aStatement.loopBody().statementAt(numOfStat - 1);
			if (stat != null && stat instanceof MetaReturnStatement) {
				error(stat, "Die Rückgabe-Anweisung darf nur am Ende einer"
						+ " Funktion verwendet werden.");
			}
		}

		// A loop body may run zero times, so a return inside it never counts for the enclosing
		// code. A break ends only this loop.
		returnCalled = false;
		breakCalled = false;
	}

	public void visitForEachLoop(MetaForEachLoop aStatement) {
		beginNewScope();
		checkForEachStatement(aStatement);
		boolean prevBreakAllowed = breakAllowed;
		breakAllowed = true;
		aStatement.loopBody().accept(this);
		breakAllowed = prevBreakAllowed;
		leaveCurrentScope();
		returnCalled = false;
		breakCalled = false;
	}

	public void visitForEachCheck(MetaForEachCheck aStatement) {
		beginNewScope();
		checkForEachStatement(aStatement);
		aStatement.condition().accept(this);
		leaveCurrentScope();
	}

	public void visitBreakStatement(MetaBreakStatement aStatement) {
		if (!breakAllowed) {
			error(aStatement, "Die ABBRUCH-Anweisung ist nur innerhalb einer"
					+ " Schleife erlaubt.");
		} else {
			breakCalled = true;
		}
	}

	public void visitWhileLoop(MetaWhileLoop aStatement) {
		aStatement.condition().accept(this);
		if (!checkType(8)) {
			error(aStatement, "Die Abbruch-Bedingung ergibt keinen booleschen"
					+ " Wert.");
		}

		boolean prevBreakAllowed = breakAllowed;
		breakAllowed = true;
		aStatement.loopBody().accept(this);
		breakAllowed = prevBreakAllowed;

		returnCalled = false;
		breakCalled = false;
	}

	public void visitPrintStatement(MetaPrintStatement aStatement) {
		for (int i = 0; i < aStatement.numberOfElements(); i++) {
			MetaElement element = aStatement.elementAt(i);
			element.accept(this);
			if (!checkNotReferencesTb()) {
				error(element, "Ein Strukturfeld kann nicht ausgegeben werden.");
			}
		}

		if (aStatement.leftValue() != null) {
			aStatement.leftValue().accept(this);
			if (!checkNotReferencesTb()) {
				error(aStatement.leftValue(),
						"Die Ausgabe in ein Strukturfeld ist nicht erlaubt.");
			}
		}
	}

	public void visitPruefeStatement(MetaPruefeStatement aStatement) {
		if (!plausiStatementsAllowed) {
			error(aStatement, "Der Aufruf einer Prü" + "fung ist hier nicht erlaubt.");
		}

		requestedIdentifiertType.push(new Integer(IDENTIFIER_TYPE_CHECK));
		aStatement.function().accept(this);
		requestedIdentifiertType.pop();

		if (!lastDescriptor.isPruefung()) {
			error(aStatement, aStatement.function().toString() + " ist keine Prü" + "fung.");
		}

		typeStack.push(lastDescriptor);
	}

	public void visitAblaufStatement(MetaAblaufStatement aStatement) {
		if (!plausiStatementsAllowed) {
			error(aStatement, "Der Aufruf eines Ablaufs ist hier nicht erlaubt.");
		}

		requestedIdentifiertType.push(new Integer(IDENTIFIER_TYPE_ABLAUF));
		aStatement.function().accept(this);
		requestedIdentifiertType.pop();

		SymbolDescriptor ablaufDesc = lastDescriptor;

		if (!ablaufDesc.isAblauf()) {
			error(aStatement, aStatement.function().toString() + " ist kein Ablauf.");
		}

		if (aStatement.numberOfParameters() == ablaufDesc.numberOfFunctionParameters()) {
			for (int i = 0; i < aStatement.numberOfParameters(); i++) {
				if (ablaufDesc.functionParameterAt(i).isArray()) {
					allowArraysWithoutIndices();
				}

				aStatement.parameterAt(i).accept(this);

				if (ablaufDesc.functionParameterAt(i).isArray()) {
					revertToPreviousArraysWithoutIndices();
				}
			}
		} else {
			error(aStatement, "Ungü" + "ltige Anzahl von Parametern ("
					+ ablaufDesc.numberOfFunctionParameters() + " gefordert, "
					+ aStatement.numberOfParameters() + " gefunden).");
		}
	}

	public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {
		if (!plausiStatementsAllowed) {
			error(aStatement, "Der Aufruf einer Feldprü" + "fung ist hier nicht erlaubt.");
		}

		// A standalone field check may name a whole list without indices.
		if (aStatement.isStandalone()) {
			allowArraysWithoutIndices();
		}

		aStatement.field().accept(this);

		if (aStatement.isStandalone()) {
			revertToPreviousArraysWithoutIndices();
		}

		// The field must be a structure field itself but must not refer to another structure
		// field.
		if (!checkTbFieldAndNotReferencesTb()) {
			error(aStatement, aStatement.field().toString() + " ist kein (einfaches) Feld.");
		}

		// A fresh boolean descriptor is used, so later changes through lastDescriptor do not touch
		// the checked field's own descriptor.
		lastDescriptor = new GenericSymbolDescriptor();
		lastDescriptor.setType(8);

		typeStack.push(lastDescriptor);
	}

	public void visitReturnStatement(MetaReturnStatement aStatement) {
		aStatement.returnValue().accept(this);
		returnCalled = true;
	}

	public void visitFunctionCall(MetaFunctionCall aStatement) {
		requestedIdentifiertType.push(new Integer(IDENTIFIER_TYPE_FUNCTION));

		boolean namespaceChanged = false;

		if (nextElementInGlobalNamespace) {
			nsHelper.startNewNamespace();
			nextElementInGlobalNamespace = false;
			namespaceChanged = true;
		}

		aStatement.function().accept(this);

		if (namespaceChanged) {
			nsHelper.leaveThisNamespace();
		}

		requestedIdentifiertType.pop();

		SymbolDescriptor funcDesc = lastDescriptor;

		// A Pruefung or Eigenschaft is also accepted as a callable. The parameter count must match
		// exactly, and list parameters may be passed without indices.
		if (!funcDesc.isFunction() && !funcDesc.isPruefung() && !funcDesc.isEigenschaft()) {
			error(aStatement, aStatement.function().toString() + " ist keine Funktion.");
		} else if (aStatement.numberOfParameters() == funcDesc.numberOfFunctionParameters()) {
			for (int i = 0; i < aStatement.numberOfParameters(); i++) {
				MetaFactor parameter = aStatement.parameterAt(i);
				SymbolDescriptor sd = funcDesc.functionParameterAt(i);

				if (sd.isArray()) {
					allowArraysWithoutIndices();
				}
				parameter.accept(this);
				if (!checkNotReferencesTb()) {
					error(parameter,
							"Ein Strukturfeld kann nicht als Parameter an eine "
									+ "Funktion übergeben werden.");
				}
				if (sd.isArray()) {
					revertToPreviousArraysWithoutIndices();
				}
			}
		} else {
			error(aStatement, "Ungü" + "ltige Anzahl von Parametern ("
					+ funcDesc.numberOfFunctionParameters() + " gefordert, "
					+ aStatement.numberOfParameters() + " gefunden).");
		}

		// A result type is pushed even after an error, so the caller's pop still finds an entry.
		typeStack.push(createSymDescWithType(512));
	}

	/**
	 * Prueft die Parameter und Anweisungen des Programms sowie, ob ein Rueckgabewert geliefert wird,
	 * wenn einer verlangt ist (und nur dann).
	 */
	public void visitProgram(MetaProgram aProgram) {
		visitElements(aProgram.parameters());

		aProgram.statements().accept(this);

		// This relies on returnCalled as left by the top-level statement sequence: a return is
		// needed exactly when the program must return a value.
		if (aProgram.isHasToReturnValue()) {
			if (!returnCalled) {
				error("Liefert keinen Wert (Schlü" + "sselwort RUECKGABE fehlt).", aProgram
						.endLine(), aProgram.endColumn());
			}
		} else {
			if (returnCalled) {
				error("Darf keinen Wert zurückliefern.", aProgram.endLine(), aProgram.endColumn());
			}
		}
	}

	public void visitProgramParameter(MetaProgramParameter aParameter) {
		SymbolDescriptor sd = new GenericSymbolDescriptorFactory().createSymbolDescriptor(aParameter);
		// Parameters are defined in the current scope and namespace before any statement is
		// checked.
		getScope().define(aParameter.name(), nsHelper.namespace(), sd);
	}

	public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {
		Iterator it = aDeclaration.identifiers();
		while (it.hasNext()) {
			declareLocalVariable((MetaIdentifier) it.next());
		}
	}

	public void visitMathOperator(MetaMathOperator anOperator) {
		anOperator.firstOperand().accept(this);
		if (!checkType(2)) {
			error(anOperator, "Erster Operand ist nicht numerisch.");
		}

		anOperator.secondOperand().accept(this);
		if (!checkType(2)) {
			error(anOperator, "Zweiter Operand ist nicht numerisch.");
		}

		typeStack.push(createSymDescWithType(2));
	}

	public void visitSignOperator(MetaSignOperator anOperator) {
		anOperator.operand().accept(this);
		if (!checkType(2)) {
			error(anOperator, "Der Operand ist nicht numerisch.");
		}
		typeStack.push(createSymDescWithType(2));
	}

	public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {
		anOperator.operand().accept(this);
		if (!checkType(8)) {
			error(anOperator, "Der Operand ist kein boolscher Wert.");
		}
		typeStack.push(createSymDescWithType(8));
	}

	public void visitBooleanOperator(MetaBooleanOperator anOperator) {
		anOperator.firstOperand().accept(this);
		if (!checkType(8)) {
			error(anOperator, "Erster Operand ist kein boolscher Wert.");
		}

		anOperator.secondOperand().accept(this);
		if (!checkType(8)) {
			error(anOperator, "Zweiter Operand ist kein boolscher Wert.");
		}

		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsBoolean(true);
		typeStack.push(typeDesc);
	}

	/**
	 * Prueft, dass keiner der beiden Operanden ein Strukturfeld referenziert und dass das rechte
	 * Element bei einem Enthaltensein-Test als Aufzaehlung verwendet werden kann. Eine Pruefung der
	 * Vertraeglichkeit mit {@link SymbolDescriptor#isAssignableFrom} findet hier nicht statt.
	 */
	public void visitTestingOperator(MetaTestingOperator anOperator) {
		anOperator.firstOperand().accept(this);
		if (!checkNotReferencesTb()) {
			error(anOperator, "Strukturfelder kö" + "nnen nicht verglichen werden.");
		}
		anOperator.secondOperand().accept(this);
		// The right operand's type is read before checkNotReferencesTb pops it, so the enumeration
		// check below can still use it.
		SymbolDescriptor sd = (SymbolDescriptor) typeStack.peek();
		if (!checkNotReferencesTb()) {
			error(anOperator, "Strukturfelder kö" + "nnen nicht verglichen werden.");
		}

		// For this operator type the right side must be usable as an enumeration. Accepted are a
		// range, list, material, scalar, function, classification or classification group.
		if (anOperator.type() == 7) {
			if (!sd.isRange() && !sd.isArray() && !sd.isMaterial() && !sd.isScalar()) {
				if (!sd.isFunction() && !sd.isClassification() && !sd.isClassificationGroup()) {
					error(anOperator, "Rechtes Element kann nicht als Au"
							+ "fzählung verwendet werden.");
				}
			}
		}

		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsBoolean(true);
		typeStack.push(typeDesc);
	}

	public void visitTypeCheck(MetaTypeCheck typeCheck) {
		typeCheck.value().accept(this);

		// Nur Faktor fuer Subobjekt wird auf den Stack gelegt.
		typeStack.pop();

		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsBoolean(true);

		typeStack.push(typeDesc);
	}

	public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
		// The operand may be a whole list or use conditional indices. The two flags use separate
		// stacks, so the order of the reverts does not matter.
		allowArraysWithoutIndices();
		allowArraysWithConditionalIndices();
		anOperator.operand().accept(this);
		revertToPreviousArraysWithoutIndices();
		revertToPreviousArraysWithConditionalIndices();

		SymbolDescriptor sd = (SymbolDescriptor) typeStack.pop();
		// The operand must still be a list after its indices are applied. The result is numeric.
		if (!sd.isArray()) {
			error(anOperator, "Der Operand ist keine Liste.");
		}

		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsNumeric(true);
		typeStack.push(typeDesc);
	}

	public void visitSizeTestingOperator(MetaSizeTestingOperator anOperator) {
		allowArraysWithoutIndices();
		allowArraysWithConditionalIndices();
		anOperator.secondOperand().accept(this);
		revertToPreviousArraysWithoutIndices();
		revertToPreviousArraysWithConditionalIndices();
		SymbolDescriptor sd = (SymbolDescriptor) typeStack.pop();
		if (!sd.isArray()) {
			error(anOperator, "Der Operand ist keine Liste.");
		}

		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsBoolean(true);
		typeStack.push(typeDesc);
	}

	public void visitHierarchicalOperator(MetaHierarchicalOperator anOperator) {
		allowArraysWithConditionalIndices();
		anOperator.operand().accept(this);
		revertToPreviousArraysWithConditionalIndices();

		if (!checkType(2)) {
			error(anOperator, "Der Operand ist nicht numerisch.");
		}

		GenericSymbolDescriptor typeDesc = new GenericSymbolDescriptor();
		typeDesc.setIsNumeric(true);
		typeStack.push(typeDesc);
	}

	public void visitContextOperator(MetaContextOperator anOperator) {
		// Folgendes Element wird im globalen Kontext geloest, da kein weiteres
		// Element gegeben ist, von dem man sich eine Struktur ableiten koennte
		nextElementInGlobalNamespace = true;
		anOperator.operand().accept(this);
	}

	public void visitWithOperator(MetaWithOperator anOperator) {
		anOperator.operand().accept(this);
		// The operand's type is popped and nothing is pushed in its place.
		if (!checkType(8)) {
			error(anOperator, "Der Operand ist kein boolscher Wert.");
		}
	}

	public void visitSetStatement(MetaSetStatement aSetStatemnt) {
		boolean tmp = arraysMustHaveLessIndicesThanDimensions;
		// APPEND needs a part of a list, so indices may be omitted but must be fewer than the
		// dimensions. The previous flag value is saved in tmp and put back afterwards.
		if (aSetStatemnt.getType() == MetaSetStatement.APPEND) {
			allowArraysWithoutIndices();
			arraysMustHaveLessIndicesThanDimensions = true;
		}
		allowArraysWithConditionalIndices();
		aSetStatemnt.getFactor().accept(this);
		if (aSetStatemnt.getType() == MetaSetStatement.APPEND) {
			revertToPreviousArraysWithoutIndices();
			arraysMustHaveLessIndicesThanDimensions = tmp;
		}
		revertToPreviousArraysWithConditionalIndices();
		// The operand must be a structure list, and both properties are read from the descriptor
		// left by the operand.
		if (!lastDescriptor.fieldReferencesTb()) {
			error(aSetStatemnt.getFactor(), "Der Operand ist keine Struktur.");
		}
		if (!lastDescriptor.isArray()) {
			error(aSetStatemnt.getFactor(), "Der Operand ist keine Liste.");
		}
	}

	public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement) {
		// The loop value may use conditional indices. Indices not given here stay required.
		allowArraysWithConditionalIndices();
		aStatement.value().accept(this);
		revertToPreviousArraysWithConditionalIndices();

		Stack structureHelpStack = new Stack();

		MetaElement anAccess = (MetaElement) aStatement.value().adaptedObject();
		while (anAccess instanceof MetaStructureAccess) {
			MetaStructureAccess structureAccess = (MetaStructureAccess) anAccess;
			structureHelpStack.push(structureAccess.selectedElement());
			anAccess = structureAccess.structureAccess();
		}
		structureHelpStack.push(anAccess);

		int namespaceCount = 0;

		while (!structureHelpStack.empty()) {
			MetaElement structureElement = (MetaElement) structureHelpStack.pop();

			// Every element of the path is entered in both helpers. Index expressions in the body,
			// which switch to superNsHelper, then see the loop's levels too.
			if (structureElement instanceof MetaFieldAccess) {
				MetaFieldAccess fa = (MetaFieldAccess) structureElement;
				// Namensraum fuer weitere Namensaufloesung anpassen
				nsHelper.enterSubNamespace(fa.accessedField().value());
				// Alle Namensraeume aufnehmen fuer nachfolgende Ueberpruefungen
				superNsHelper.enterSubNamespace(fa.accessedField().value());
				namespaceCount++;
			} else if (structureElement instanceof MetaArrayAccess) {
				MetaArrayAccess aa = (MetaArrayAccess) structureElement;
				// Namensraum fuer weitere Namensaufloesung anpassen
				nsHelper.enterSubNamespace(aa.accessedArray().value());
				// Alle Namensraeume aufnehmen fuer nachfolgende Ueberpruefungen
				superNsHelper.enterSubNamespace(aa.accessedArray().value());
				namespaceCount++;
			}
		}

		boolean prevBreakAllowed = breakAllowed;
		breakAllowed = true;
		aStatement.loopBody().accept(this);
		breakAllowed = prevBreakAllowed;

		// Namensraum zurueckstellen
		for (int i = 0; i < namespaceCount; i++) {
			nsHelper.leaveSubNamespace();
			superNsHelper.leaveSubNamespace();
		}

		returnCalled = false;
		breakCalled = false;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setMappingContext(boolean mappingContext) {
		this.mappingContext = mappingContext;
	}

	/**
	 * Legt einen neuen Scope an und macht diesen zum gueltigen Scope. Der vorherige Scope wird als
	 * Parent-Scope benutzt. (Zur Erkennung redefinierter Variablen.)
	 * @pre getScope() != null
	 * @post getScope() != null
	 */
	private void beginNewScope() {
		assert getScope() != null : "kein aktuelles Scope";

		// The identity test keeps the shared mode: both fields point to the same new child scope
		// again.
		if (scopeForReadAccess == scopeForWriteAccess) {
			Scope newScope = new ScopeImpl(getScope());
			scopeStack.push(getScope());
			scopeForReadAccess = newScope;
			scopeForWriteAccess = newScope;
		} else {
			Scope newScopeForWriteAcces = new ScopeImpl(scopeForWriteAccess);
			Scope newScopeForReadAcces = new ScopeImpl(scopeForReadAccess);
			scopeStack.push(scopeForReadAccess);
			scopeMapStack.push(scopeForWriteAccess);

			scopeForReadAccess = newScopeForReadAcces;
			scopeForWriteAccess = newScopeForWriteAcces;
		}
	}

	/**
	 * Macht den "aelteren" Scope wieder zum gueltigen Scope.
	 * @pre scopeStack != null
	 * @pre !scopeStack.isEmpty()
	 * @pre scopeMapStack != null
	 * @pre !scopeMapStack.isEmpty()
	 * @post getScope() != null
	 */
	private void leaveCurrentScope() {
		assert !scopeStack.empty() : "top-level Scope bereits erreicht";

		// In shared mode only scopeStack was pushed, so only it is popped here.
		if (scopeForReadAccess == scopeForWriteAccess) {
			scopeForReadAccess = (Scope) scopeStack.pop();
			scopeForWriteAccess = scopeForReadAccess;
		} else {
			scopeForReadAccess = (Scope) scopeStack.pop();
			scopeForWriteAccess = (Scope) scopeMapStack.pop();
		}
	}

	/**
	 * Setzt diverse Status-Variable auf das gegebene Identifikatorsymbol und den dazugehoerigen
	 * SymbolDescriptor.
	 * @param symbolId Das letzte gelesene/geschriebene Symbol.
	 * @pre symbolId != null
	 */
	private void setLastSym(MetaIdentifier symbolId) {
		lastSymbol = symbolId;

		// An undefined symbol gets a type 0 descriptor instead of null, so later isArray() or
		// isFunction() calls on lastDescriptor stay valid.
		if (getScope().isDefined(symbolId, nsHelper.namespace())) {
			lastDescriptor = getScope().symbolDescriptor(symbolId, nsHelper.namespace());
		} else {
			lastDescriptor = new GenericSymbolDescriptor();
			lastDescriptor.setType(0);
		}
	}

	/**
	 * Definiert die gegebene Variable mit unbestimmtem Typ im aktuellen Scope und, falls Lese- und
	 * Schreibzugriffe getrennte Scopes verwenden, zusaetzlich im jeweils anderen Scope.
	 * @param id der Name der Variablen, die definiert werden soll.
	 * @pre id != null
	 */
	private void declareLocalVariable(MetaIdentifier id) {
		// Type 0 and polymorphic, so the first assignment fixes the type through transferType.
		GenericSymbolDescriptor sd = new GenericSymbolDescriptor();
		sd.setIsPolymorphic(true);
		sd.setType(0);
		sd.setIsLokaleVariable(true);

		// A definition the scope rejects, for example a duplicate name, is reported as an error
		// and does not abort the check.
		try {
			getScope().define(id, nsHelper.namespace(), sd);
		} catch (IllegalArgumentException exc) {
			error(id, exc.getMessage());
		}

		// fuer den Fall der Zwischenvariable zusaetzlich auch diese definieren
		if (scopeForReadAccess != scopeForWriteAccess) {
			// Toggling the flag makes getScope() return the other scope, so the variable is
			// defined in both. It is toggled back to keep the caller's mode.
			withinSetValueAccess = !withinSetValueAccess;
			try {
				getScope().define(id, nsHelper.namespace(), sd);
			} catch (IllegalArgumentException exc) {
				error(id, exc.getMessage());
			}
			withinSetValueAccess = !withinSetValueAccess;
		}
	}

	/**
	 * Stellt sicher, dass der Codegenerator bei der Ausgabe keine Indizes fuer Arrays verlangt. Die
	 * Uebernahme erfolgt in einen Zwischenspeicher, so dass der alte Status wieder hergestellt werden
	 * kann.
	 * <p /><b>Hinweis:</b> Es muessen fuer jeden Aufruf von <i>allowArraysWithoutIndices()</i> Aufrufe
	 * der Methode <i>revertToPreviousArraysWithoutIndices</i> erfolgen, damit die interne
	 * Stack-Struktur konsistent bleibt.
	 * @see #revertToPreviousArraysWithoutIndices()
	 */
	private void allowArraysWithoutIndices() {
		// Each allow call must be paired with a revert, because the previous value lives on the
		// stack.
		arraysMustHaveIndicesStack.push(new Boolean(arraysMustHaveIndices));
		arraysMustHaveIndices = false;
	}

	/**
	 * Wird nach einem Aufruf von {@link #allowArraysWithoutIndices()} verwendet, um die Gueltigkeit von
	 * einem dort angegebenen Flag bzgl. der Ausgabe von Arrays ohne Index wieder auf den vorherigen Wert
	 * zur&uuml;ckzustellen.
	 * @see #allowArraysWithoutIndices()
	 * @pre Aufruf von <i>allowArraysWithoutIndices()</i> notwendig.
	 * @post arraysMustHaveIndices = Status, wie vor dem letzten Aufruf von allowArraysWithoutIndices
	 */
	private void revertToPreviousArraysWithoutIndices() {
		arraysMustHaveIndices = ((Boolean) arraysMustHaveIndicesStack.pop()).booleanValue();
	}

	/**
	 * Stellt sicher, dass der Codegenerator bei der Ausgabe von Arrays keine nummerischen Indizes
	 * verlangt. Die Uebernahme erfolgt in einen Zwischenspeicher, so dass der alte Status wieder
	 * hergestellt werden kann.
	 * <p /><b>Hinweis:</b> Es muessen fuer jeden Aufruf von
	 * <i>allowArraysWithConditionalIndices()</i> Aufrufe der Methode
	 * <i>revertToPreviousArraysWithConditionalIndices</i> erfolgen, damit die interne Stack-Struktur
	 * konsistent bleibt.
	 * @see #revertToPreviousArraysWithConditionalIndices()
	 */
	private void allowArraysWithConditionalIndices() {
		arraysMustHaveNumericIndicesStack.push(new Boolean(arraysMustHaveNumericIndices));
		arraysMustHaveNumericIndices = false;
	}

	/**
	 * Wird nach einem Aufruf von {@link #allowArraysWithConditionalIndices()} verwendet, um die
	 * Gueltigkeit von einem dort angegebenen Flag bzgl. der Indexe bei Arrays wieder auf den vorherigen
	 * Wert zur&uuml;ckzustellen.
	 * @see #allowArraysWithConditionalIndices()
	 * @pre Aufruf von <i>allowArraysWithConditionalIndices()</i> notwendig.
	 * @post arraysMustHaveNumericIndices = Status, wie vor dem letzten Aufruf von
	 *       allowArraysWithConditionalIndices
	 */
	private void revertToPreviousArraysWithConditionalIndices() {
		arraysMustHaveNumericIndices = ((Boolean) arraysMustHaveNumericIndicesStack.pop()).booleanValue();
	}

	private void newStructureAccessLevel(boolean start) {
		structureAccessStack.push(new Boolean(start));
	}

	private void leaveStructureAccessLevel() {
		structureAccessStack.pop();
	}

	private boolean withinStructureAccess() {
		// An empty stack means no structure access is open. Otherwise only the innermost level
		// decides.
		if (structureAccessStack.isEmpty()) {
			return false;
		}
		return ((Boolean) structureAccessStack.peek()).booleanValue();
	}

	/**
	 * Prüft die Verträglichkeit eines Typs, indem
	 * {@code SymbolDescriptor.checkType(int)} aufgerufen wird.
	 * @param expectedMask erwartetet(r) Typ / Typenmaske
	 * @return {@code true} wenn die Verträglichkeit gegeben ist
	 * @pre Es wurde auf dem Typenstack wenigstens ein Element hinterlassen.
	 * @see SymbolDescriptor#checkType(int)
	 */
	private boolean checkType(int expectedMask) {
		assert !typeStack.empty() : "keine Typen auf dem Stack";
		// The entry is always popped, even when the check fails, so every check consumes the
		// expression's type.
		SymbolDescriptor sd = (SymbolDescriptor) typeStack.pop();
		return sd.checkType(expectedMask);
	}

	/**
	 * Prüft, ob kein Feld einer Struktur an dem Element, das vor Aufruf der Methode bearbeitet wurde,
	 * referenziert wird.
	 * @return {@code true}, wenn gilt, dass kein Strukturfeld zurück geliefert wurde
	 * @pre fieldReferencesTb ist auf einer Instanz von SymbolDescriptor gesetzt
	 * @see SymbolDescriptor#fieldReferencesTb()
	 */
	private boolean checkNotReferencesTb() {
		assert !typeStack.empty() : "keine Typen auf dem Stack";
		SymbolDescriptor sd = (SymbolDescriptor) typeStack.pop();
		return !sd.fieldReferencesTb();
	}

	/**
	 * Prüft, ob kein Feld einer Struktur an dem Element, das vor Aufruf der Methode bearbeitet wurde,
	 * referenziert wird und das Element ein Strukturfeld ist.
	 * @return {@code true}, wenn das Element ein Strukturfeld ist und kein Strukturfeld referenziert
	 * @pre fieldReferencesTb ist auf einer Instanz von SymbolDescriptor gesetzt
	 * @see SymbolDescriptor#fieldReferencesTb()
	 */
	private boolean checkTbFieldAndNotReferencesTb() {
		assert !typeStack.empty() : "keine Typen auf dem Stack";
		SymbolDescriptor sd = (SymbolDescriptor) typeStack.pop();
		if (sd.isTbField() && !sd.fieldReferencesTb()) {
			return true;
		}
		return false;
	}

	/**
	 * Erzeugt einen SymbolDescriptor mit dem gegebenen Typ, der nicht als leer markiert ist.
	 * @param typeMask der Typ des Deskriptors
	 * @return neue Instanz eines {@code SymbolDescriptor}
	 */
	private SymbolDescriptor createSymDescWithType(int typeMask) {
		GenericSymbolDescriptor sd = new GenericSymbolDescriptor();
		sd.setType(typeMask);
		sd.setIsEmpty(false);
		return sd;
	}

	/**
	 * Gemeinsamer Checks fuer beide FOR EACH-Loops.
	 * @param aStatement ForEach-Loop, der geprueft werden soll.
	 * @pre aStatement != null
	 */
	private void checkForEachStatement(MetaForEachStatement aStatement) {
		// Loop variables not yet defined are declared. Existing ones are reused, but their type is
		// always reset to 512.
		for (int i = 0; i < aStatement.numberOfVariables(); i++) {
			if (!getScope().isDefined(aStatement.variableAt(i), nsHelper.namespace())) {
				declareLocalVariable(aStatement.variableAt(i));
			}
			SymbolDescriptor sd = getScope().symbolDescriptor(aStatement.variableAt(i),
					nsHelper.namespace());
			sd.setType(512);
		}
		visitElements(aStatement.variables());

		// The loop value may name a whole list without indices.
		allowArraysWithoutIndices();
		aStatement.value().accept(this);
		revertToPreviousArraysWithoutIndices();

		Iterator it = aStatement.restrictions().iterator();
		while (it.hasNext()) {
			MetaElement e = (MetaElement) it.next();
			// Null restrictions are skipped.
			if (e != null) {
				e.accept(this);
			}
		}
	}

	private int getRequestedIdentifiertType() {
		int result = IDENTIFIER_TYPE_UNDEFINED;
		// With an empty stack the type is UNDEFINED, so a function, check, Ablauf or material used
		// outside its keyword is reported.
		if (requestedIdentifiertType.size() > 0) {
			result = ((Integer) requestedIdentifiertType.peek()).intValue();
		}
		return result;
	}

	/**
	 * @return Scope, aus dem je nachdem, ob Schreib- oder Lesezugriff ausgefuehrt wird, der jeweils
	 *         richtige Scope liefert.
	 */
	private Scope getScope() {
		// Only an assignment target uses the write scope; everything else is resolved for reading.
		return withinSetValueAccess ? scopeForWriteAccess : scopeForReadAccess;
	}
}
