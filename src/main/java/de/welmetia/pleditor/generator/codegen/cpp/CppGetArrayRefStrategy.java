/*
 * Checks that an access names a list defined in the current namespace, and for a plain field
 * prints the escaped list name. Errors are reported through the inherited error method, while a
 * structure access aborts generation by throwing.
 */
package de.welmetia.pleditor.generator.codegen.cpp;

import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.CodegenException;
import de.welmetia.pleditor.generator.codegen.support.HelperVisitor;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;

class CppGetArrayRefStrategy extends HelperVisitor {
		public CppGetArrayRefStrategy(CppProgramCodeGenerator generator) {
			super(generator);
		}
		
		public void visitFieldAccess(MetaFieldAccess anAccess) {
			checkIfExistsAndArray(anAccess.accessedField());
			out().print(StringHelper.getEscapedName(anAccess.accessedField().value()));
		}
		
		public void visitArrayAccess(MetaArrayAccess anAccess) {
			// Only checks the identifier; unlike a field access, nothing is printed.
			checkIfExistsAndArray(anAccess.accessedArray());
		}
						
		public void visitStructureAccess(MetaStructureAccess anAccess) {
			// Unlike the other cases this throws instead of reporting through error, ending
			// generation.
			throw new CodegenException("Fatal Fehler: Zugriff auf Strukturen wird hier nicht unterstuetzt!");
		}
		
		public void visitLiteralAccess(MetaLiteralAccess anAccess) {
			error(anAccess, "ein Literal kann nie eine Liste sein");
		}
		
		
		private void checkIfExistsAndArray(MetaIdentifier anId) {
			// Returns after an undefined name, so symbolDescriptor is never queried for it and
			// only one error is reported.
			if (! scope().isDefined(anId, namespace())) {
				error(anId, anId.toString()+" ist nicht in diesem Gueltigkeitsbereich definiert "
								+"(Scope:"+namespace()+")");
				return;
			}
			SymbolDescriptor sd = scope().symbolDescriptor(anId, namespace());
			if (! sd.isArray()) {
				error(anId, anId.toString()+" ist keine Liste");
			}
		}
	}
