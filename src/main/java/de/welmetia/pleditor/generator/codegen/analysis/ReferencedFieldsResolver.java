/*
 * Collects the names of MetaThemenbereich fields read by a MetaPLPruefung, each qualified with the
 * structure path it is reached through and an optional prefix, then mapped through a name table.
 * The inner Resolver walks the check, skips names known as variables, initial values, program
 * parameters or local declarations, and keeps a stack of structure names while descending into
 * structure accesses. Calls to non-internal functions are followed into their definition in the
 * reached Themenbereich by a new Resolver sharing the result list. Each name appears once, in
 * order of first reference.
 */
package de.welmetia.pleditor.generator.codegen.analysis;

import de.welmetia.pleditor.generator.codegen.pl.HierarchicalCodeConverter;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.InternalFunctions;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.generated.MetaPLFunktion;
import de.welmetia.pleditor.generator.meta.generated.MetaPLInitwert;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaPLVariable;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;
import de.welmetia.pleditor.generator.parser.Helper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class ReferencedFieldsResolver {

	private class Resolver extends Traverser {
		private MetaThemenbereich tb;
		private List referencedFields;
		/**
		 * Structure names enclosing the current element, outermost at the bottom.
		 */
		private Stack structure;
		/**
		 * Names that are not fields; seeded from the area's variables and initial values, extended
		 * by parameters and declarations during the walk.
		 */
		private Set variables;
		/**
		 * Put directly in front of each qualified name without a separator; may be null.
		 */
		private String prefix;
		/**
		 * Qualified name to output name; must not be null, as addField calls get on it.
		 */
		private Map mappedNames;

		public Resolver(
			MetaThemenbereich tb,
			List referencedFields,
			String prefix,
			Map mappedNames) {
			this.tb = tb;
			this.referencedFields = referencedFields;
			this.prefix = prefix;
			this.mappedNames = mappedNames;
			structure = new Stack();
			variables = new HashSet();
			for (Iterator iter = this.tb.getVariablen(); iter.hasNext();) {
				variables.add(((MetaPLVariable) iter.next()).getName());
			}
			for (Iterator iter = this.tb.getInitialisierungswerte();
				iter.hasNext();
				) {
				variables.add(((MetaPLInitwert) iter.next()).getName());
			}
		}

		/**
		 * The variable check uses the bare name, so a variable hides a field of that name at any
		 * depth.
		 */
		private void addField(String field) {
			if (!variables.contains(field)) {
				String structuredFieldName = field;
				// Prepends entries from the top down: stack [a, b] with a at the bottom and field
				// f gives "b.f", then "a.b.f".
				for (int i = structure.size() - 1; i >= 0; i--) {
					structuredFieldName =
						new StringBuffer().append(structure.get(i)).append(
							".").append(
							structuredFieldName).toString();
				}
				// Prefixes built in visitFunctionCall end in '.', so "P." and "a.b.f" give
				// "P.a.b.f".
				if (prefix != null) {
					structuredFieldName =
						new StringBuffer(prefix).append(structuredFieldName).toString();
				}
				String name =
					(String) mappedNames.get(structuredFieldName);
				// A missing or empty mapping keeps the qualified name.
				if (name == null || name.length() == 0) {
					name = structuredFieldName;
				}
				// The list check keeps first-reference order across all Resolvers sharing the
				// list.
				if (!referencedFields.contains(name)) {
					referencedFields.add(name);
				}
			}
		}

		public void visitProgram(MetaProgram aProgram) {
			// Hierarchical programs are converted to plain code and reparsed; the original
			// parameters are visited first so they count as variables before the converted
			// statements are walked.
			if (aProgram.containsHierarchicalFunction()) {
				HierarchicalCodeConverter converter = new HierarchicalCodeConverter();
				String simpleProgramCode = converter.generate(aProgram);
				MetaProgram simpleProgram =
					Helper.metaStructureFor(
						simpleProgramCode);
				visitElements(aProgram.parameters());
				simpleProgram.statements().accept(this);
			} else {
				super.visitProgram(aProgram);
			}
		}

		public void visitProgramParameter(MetaProgramParameter aParameter) {
			variables.add(aParameter.name().value());
		}

		public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
			addField(aFieldAccess.accessedField().value());
		}

		public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
			addField(anArrayAccess.accessedArray().value());
			super.visitArrayAccess(anArrayAccess);
		}

		public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
			// Path names are gathered by a separate traverser; index expressions on the path are
			// resolved right away, before the path names are pushed.
			final List structureElements = new ArrayList();
			aStructureAccess.structureAccess().accept(new Traverser() {
				public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
					structureElements.add(
						aFieldAccess.accessedField().value());
				}
				public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
					Resolver.this.visitElements(anArrayAccess.indices());
					structureElements.add(anArrayAccess.accessedArray().value());
				}
			});
			for (Iterator iter = structureElements.iterator(); iter.hasNext();) {
				structure.push(iter.next());
			}
			// The selected element is resolved with the path on the stack, then exactly as many
			// entries are popped.
			aStructureAccess.selectedElement().accept(this);
			for (int i = 0; i < structureElements.size(); i++) {
				structure.pop();
			}
		}

		public void visitFunctionCall(MetaFunctionCall aStatement) {
			// Arguments are resolved first, in the caller's structure context.
			visitElements(aStatement.parameters());
			final List structureElements = new ArrayList();
			String functionName;
			// A call is a bare identifier or a structure access whose selected element is a field
			// access naming the function; other shapes throw ClassCastException.
			if (aStatement.function().adaptedObject() instanceof MetaIdentifier) {
				MetaIdentifier identifier = (MetaIdentifier) aStatement.function().adaptedObject();
				functionName = identifier.value();
			} else {
				MetaStructureAccess structureAccess =
					(MetaStructureAccess) aStatement.function().adaptedObject();
				MetaFieldAccess fieldAccess =
					(MetaFieldAccess) structureAccess.selectedElement();
				functionName = fieldAccess.accessedField().value();
				structureAccess.structureAccess().accept(new Traverser() {
					public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
						structureElements.add(
							aFieldAccess.accessedField().value());
					}
					public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
						Resolver.this.visitElements(anArrayAccess.indices());
						structureElements.add(
							anArrayAccess.accessedArray().value());
					}
				});
			}
			if (!InternalFunctions.instance().isInternalFunction(functionName)) {
				MetaThemenbereich subTb = tb;
				// Each path name is pushed, and the search descends into a field of that name
				// typed as MetaThemenbereich; without one, subTb stays unchanged.
				for (Iterator iter = structureElements.iterator();
					iter.hasNext();
					) {
					structure.push(iter.next());
					for (Iterator felder = subTb.getFelder();
						felder.hasNext();
						) {
						MetaTBFeld feld = (MetaTBFeld) felder.next();
						if (feld.getKlasse() instanceof MetaThemenbereich
							&& feld.getName().equals(structure.peek())) {
							subTb = (MetaThemenbereich) feld.getKlasse();
						}
					}
				}
				for (Iterator iter = subTb.getFunktionen(); iter.hasNext();) {
					MetaPLFunktion funktion = (MetaPLFunktion) iter.next();
					if (funktion.getName().equals(functionName)) {
						String subPrefix = "";
						// Covers the whole stack, including structures entered before this call:
						// stack [s, t] with prefix "P." gives "P.s.t.".
						for (int i = structure.size() - 1; i >= 0; i--) {
							subPrefix =
								new StringBuffer().append(structure.get(i)).append(
									".").append(
									subPrefix).toString();
						}
						if (prefix != null) {
							subPrefix =
								new StringBuffer(prefix).append(subPrefix).toString();
						}
						// The new Resolver has its own variables from subTb and an empty stack but
						// shares results and name map; only the first matching function is
						// followed.
						funktion.accept(
							new Resolver(
								subTb,
								referencedFields,
								subPrefix,
								mappedNames));
						break;
					}
				}
				// Pops the call's path names whether or not a function was found.
				for (int i = 0; i < structureElements.size(); i++) {
					structure.pop();
				}
			}
		}

		public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {
			for (Iterator iter = aDeclaration.identifiers();
				iter.hasNext();
				) {
				// Declared names hide only fields referenced after the declaration in traversal
				// order.
				variables.add(((MetaIdentifier) iter.next()).value());
			}
		}

		public void visitMaterialAccess(MetaMaterialAccess anAccess) {
			// Only selection conditions are walked; other parts of a material access are not
			// reported as fields.
			visitElements(anAccess.selectionConditions());
		}
	}

	public String[] getReferencedFields(
		MetaThemenbereich tb,
		MetaPLPruefung pruefung,
		String prefix,
		Map mappedNames) {
		List referencedFields = new ArrayList();
		pruefung.accept(
			new Resolver(tb, referencedFields, prefix, mappedNames));
		return (String[]) referencedFields.toArray(
			new String[referencedFields.size()]);
	}
}
