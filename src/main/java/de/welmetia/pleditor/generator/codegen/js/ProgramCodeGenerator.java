/*
 * Translates a MetaProgram tree into the text of a JavaScript function by visiting each node and
 * printing output through the inherited print, indentNewLine, openBlock and closeBlock helpers.
 * generate is the entry point: it wraps the given scope, resets the namespace helper and three
 * mode flags, may rewrite hierarchical programs, then walks the tree and flushes. The flags
 * getValueAccess, getValueAsString and withinStructureAccess are shared state that visitors save,
 * change and restore around child visits. That choice decides whether a field reference prints as
 * a typed getter call, as a bare path for a setter or callee, or as a name inside a larger
 * structure path. Symbols are resolved through SymbolDescriptorResolver and hvScope, and
 * context-info keys choose the function's parameters, its namespace and whether it collects
 * messages in errmsg.
 */
package de.welmetia.pleditor.generator.codegen.js;

import de.welmetia.pleditor.generator.codegen.analysis.CrossReferenceBuilder;
import de.welmetia.pleditor.generator.codegen.java.StringHelper;
import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.codegen.support.GenericSymbolDescriptor;
import de.welmetia.pleditor.generator.codegen.support.NamespaceHelper;
import de.welmetia.pleditor.generator.codegen.support.Scope;
import de.welmetia.pleditor.generator.codegen.support.ScopeImpl;
import de.welmetia.pleditor.generator.codegen.support.SymbolDescriptor;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.InternalFunctions;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaBreakStatement;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaErrorStatement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaMathOperator;
import de.welmetia.pleditor.generator.meta.MetaMultiAssignment;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaProgramParameter;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaReturnStatement;
import de.welmetia.pleditor.generator.meta.MetaSetStatement;
import de.welmetia.pleditor.generator.meta.MetaSignOperator;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaTypeCheck;
import de.welmetia.pleditor.generator.meta.MetaUnaryBoolOperator;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.welmetia.pleditor.generator.meta.generated.MetaMerkmal;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;

import java.util.Iterator;

public class ProgramCodeGenerator extends JavaScriptCodeGenerator {

	/**
	 * Context-info key for a String. When it is non-empty, the generated function declares its own
	 * ns local with that value instead of taking ns as a parameter, and the context prefix is left
	 * out of the function name.
	 */
	public static final String PROGRAM_NAMESPACE_KEY = "programNamespaceKey";

	/**
	 * Context-info key for a Boolean; true makes the function create the errmsg and
	 * referencedFields arrays and return errmsg. A missing value counts as false.
	 */
	public static final String PROGRAM_PERFORMS_PLAUSI_KEY =
		"programPerformsPlausiKey";

	/**
	 * Context-info key for a Boolean; true makes the function take only a field parameter, and
	 * every field read becomes getValueString(field).
	 */
	public static final String PROGRAM_CHECKS_FIELD_KEY =
		"programChecksFieldKey";

	/**
	 * Wraps the scope passed to generate; parameters and declared variables are defined here and
	 * looked up together with hvNamespace().
	 */
	private Scope scope;

	/**
	 * Tracks the sub-namespace path entered while structure and array accesses are visited; every
	 * hvScope lookup in this class uses its current namespace.
	 */
	private NamespaceHelper namespaceHelper;

	/**
	 * True while a value is being read, so accesses print a getter call around their path. It is
	 * set to false around assignment targets and callee arguments, which then get a set... name or
	 * no wrapper, and it must be restored afterwards.
	 */
	private boolean getValueAccess;

	/**
	 * When true together with getValueAccess, the String getter is chosen whatever the field's
	 * type; only visitTypeCheck sets it.
	 */
	private boolean getValueAsString;

	/**
	 * True while the parts of a structure path are printed. Nested field and array accesses then
	 * print only their names inside the one quoted string opened by the outermost
	 * visitStructureAccess.
	 */
	private boolean withinStructureAccess;

	/** Der Name des Programms. */
	private String programName;

	public synchronized void generate(
		CodegenContext context,
		MetaProgram program,
		Scope scope) {
		setCodegenContext(context);
		// A fresh ScopeImpl and NamespaceHelper per call keep definitions from one program out of
		// the next; the method is synchronized because all this per-run state lives in fields.
		this.scope = new ScopeImpl(scope);
		namespaceHelper = new NamespaceHelper();
		getValueAccess = true;
		getValueAsString = false;
		withinStructureAccess = false;

		// A program with hierarchical functions is replaced by its converted form, and a cross
		// reference is built for the new tree against the caller's scope (not the wrapping one)
		// and the context's topic scopes before it is visited.
		if (program.containsHierarchicalFunction()) {
			program = CodegenUtil.convertProgramWithHierarchicalCode(program);
			new CrossReferenceBuilder().buildCrossReference(
				program,
				scope,
				context.getTopicScopes());
		}

		program.accept(this);

		out.flush();
		// Errors reported through error(...) during the walk are checked only after the whole
		// output has been flushed, so generation always runs to the end first.
		checkForErrors();
	}

	/**
	 * Scope used for every symbol lookup and local-variable definition of the program being
	 * generated.
	 */
	public Scope hvScope() {
		return scope;
	}

	/**
	 * Current namespace path, which changes as structure accesses are entered and left.
	 */
	public String hvNamespace() {
		return namespaceHelper.namespace();
	}

	public void visitProgram(MetaProgram aProgram) {
		// Kept in a field because visitErrorStatement builds the err_ function name from it.
		programName = StringHelper.getEscapedName(aProgram.name());
		indentNewLine();
		print("function ");
		print( "prg_" );
		// The context prefix is part of the name only when no fixed program namespace is set.
		if( ! hasProgramNamespace() ) {
			printContextAsPrefix();
		}
		print(programName);
		print("(");
		// A field-checking program ignores its declared parameters and takes only field.
		if( ! isProgramChecksField() ) {
			// ns leads the list only with a context and no fixed namespace, and is followed by a
			// comma only when parameters come next; e.g. two parameters a and b give (ns, a, b).
			if( hasContext() && ! hasProgramNamespace() ) {
				print("ns");
				if( aProgram.numberOfParameters() > 0 ) {
					print(", ");
				}
			}
			// Visiting each parameter both defines it as a local variable and prints its name.
			for (Iterator it = aProgram.parameters(); it.hasNext();) {
				((MetaElement) it.next()).accept(this);
				if (it.hasNext()) {
					print(", ");
				}
			}
		} else {
			print("field");
		}
		print(")");
		openBlock();
		// With a fixed namespace, ns becomes a string local, so the body's ns + "..." path
		// expressions work unchanged.
		if( hasProgramNamespace() ) {
			indentNewLine();
			print( "var ns = \"" );
			print( getProgramNamespace() );
			print( "\";" );
		}
		// errmsg is created before the body and returned after it, so Ablauf, Pruefe and CheckFeld
		// statements can concat messages into it and an error statement can return it early.
		if (isProgramPerformsPlausi()) {
			indentNewLine();
			print("var ");
			print("errmsg");
			print(" = new Array();");
			indentNewLine();
			print("referencedFields = new Array();");
		}
		aProgram.statements().accept(this);
		if (isProgramPerformsPlausi()) {
			indentNewLine();
			print("return ");
			print("errmsg");
			print(";");
		}
		closeBlock();
	}

	/**
	 * The parameter is registered as a local before its name is printed, so later accesses in the
	 * body are emitted as plain JavaScript variables instead of getter or setter calls.
	 */
	public void visitProgramParameter(MetaProgramParameter aParameter) {
		defineLocalVariable(aParameter.name());
		aParameter.name().accept(this);
	}

	public void visitStatementSequence(MetaStatementSequence aSequence) {
		visitElements(aSequence.statements());
	}

	public void visitReturnStatement(MetaReturnStatement aStatement) {
		indentNewLine();
		print("return ");
		aStatement.returnValue().accept(this);
		print(";");
	}

	/**
	 * Each identifier gets its own var line and a local definition, which makes later assignments
	 * to it use = instead of a setter.
	 */
	public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {
		for (Iterator it = aDeclaration.identifiers(); it.hasNext();) {
			declareLocalVariable((MetaIdentifier) it.next());
		}
	}

	/**
	 * Emits either x = rhs; for a local, or a setter call such as setValueReal(ns + ".f", rhs)
	 * plus an optional mask argument. Locality is decided before any output, because it controls
	 * both the opening and the closing text.
	 */
	public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
		boolean isLocalVariable = isLocalVariable(anAssignment.leftValue());
		indentNewLine();
		boolean oldGetValueAccess = getValueAccess;
		// With getValueAccess off, the set... name is chosen and the target prints only as its
		// path, without a getter wrapped around it.
		getValueAccess = false;
		if( ! isLocalVariable ) {
			printValueAccessFunctionName( anAssignment.leftValue() );
			print("(");
		}
		anAssignment.leftValue().accept(this);
		// Restored before the right side, so field references there are read through getters.
		getValueAccess = oldGetValueAccess;
		if( isLocalVariable ) {
			print(" = ");
		} else {
			print(", ");
		}
		anAssignment.rightValue().accept(this);
		if( ! isLocalVariable ) {
			// For a date field with a non-empty mask this adds the mask as an extra argument after
			// the value, before the closing parenthesis.
			printValueAccessFunctionAdditionalParameter( anAssignment.leftValue() );
			print(")");
		}
		print(";");
	}

	public void visitMultiAssignment(MetaMultiAssignment anAssignment) {
	}

	public void visitWhileLoop(MetaWhileLoop aStatement) {
		indentNewLine();
		print("while (");
		aStatement.condition().accept(this);
		print(")");
		openBlock();
		aStatement.loopBody().accept(this);
		closeBlock();
	}

	/**
	 * Lowers a for-next loop to the start assignment followed by while (true) { if (end) { break;
	 * } body; increment }. The end condition is therefore tested before every pass, including the
	 * first. The increment reuses the start assignment's target, e.g. a local i gives i = plus(i,
	 * 1); and a field gives setValueInteger(ns + ".i", plus(getValueInteger(ns + ".i"), 1));.
	 */
	public void visitForNextLoop(MetaForNextLoop aStatement) {
		aStatement.startAssignment().accept(this);
		indentNewLine();
		print("while (true)");
		openBlock();
		indentNewLine();
		print("if (");
		aStatement.endCondition().accept(this);
		print(")");
		openBlock();
		indentNewLine();
		print("break;");
		closeBlock();
		aStatement.loopBody().accept(this);
		boolean isLocalVariable =
			isLocalVariable(aStatement.startAssignment().leftValue());
		boolean oldGetValueAccess = getValueAccess;
		getValueAccess = false;
		indentNewLine();
		if( ! isLocalVariable ) {
			printValueAccessFunctionName(aStatement.startAssignment().leftValue());
			print("(");
		}
		aStatement.startAssignment().leftValue().accept(this);
		if( isLocalVariable ) {
			print(" = ");
		} else {
			print(", ");
		}
		print("plus(");
		// The flag is restored between the two prints of the target, so the first prints as a
		// setter target and the second as a read.
		getValueAccess = oldGetValueAccess;
		aStatement.startAssignment().leftValue().accept(this);
		print(", 1)");
		if( ! isLocalVariable ) {
			print(")");
		}
		print(";");
		closeBlock();
	}

	public void visitForEachLoop(MetaForEachLoop aStatement) {
	}

	public void visitConditionalStatement(MetaConditionalStatement aStatement) {
		indentNewLine();
		print("if (");
		aStatement.condition().accept(this);
		print(")");
		openBlock();
		aStatement.ifTrue().accept(this);
		closeBlock();
		// An else block is emitted only when the false branch has at least one statement.
		if (aStatement.ifFalse().numberOfStatements() > 0) {
			indentNewLine();
			print("else");
			openBlock();
			aStatement.ifFalse().accept(this);
			closeBlock();
		}
	}

	public void visitBreakStatement(MetaBreakStatement aStatement) {
		indentNewLine();
		print("break;");
	}

	/**
	 * Resolves the called symbol; if it is undefined or not a function, only an error is reported
	 * and nothing is printed. Internal functions keep their bare name. Other functions get prg_
	 * plus either the escaped context name of the parent topic and _, or the context prefix, and
	 * their first argument is the structured-access path or ns. E.g. a function f under a topic
	 * whose context name is C, called with a and b, prints prg_C_f(ns, a, b).
	 */
	public void visitFunctionCall(MetaFunctionCall aStatement) {
		SymbolDescriptorResolver symbolDescriptorResolver =
			new SymbolDescriptorResolver(this);
		aStatement.function().accept(symbolDescriptorResolver);
		SymbolDescriptor function =
			symbolDescriptorResolver.getSymbolDescriptor();
		if( function != null ) {
			if( function.isFunction() ) {
				// Standalone calls get their own line and a trailing semicolon; otherwise the call
				// is printed inline as part of an expression.
				if (aStatement.isStandalone()) {
					indentNewLine();
				}
				boolean isInternalFunction =
					InternalFunctions.instance().identifiesInternalFunction(
						aStatement.function());
				boolean isKontextFunction = false;
				if( ! isInternalFunction ) {
					if( aStatement.function().adaptedObject() instanceof MetaIdentifier ) {
						// An identifier defined with Kontext in the plausi scope gets only prg_,
						// with no topic or context prefix and no leading ns argument.
						if( context.getPlausiScope().isDefined( (MetaIdentifier)aStatement.function().adaptedObject(), "Kontext") ) {
							isKontextFunction = true;
						}
					}
				}
				if( ! isInternalFunction ) {
					print("prg_");
					if( ! isKontextFunction ) {
						if( symbolDescriptorResolver.getParentTopic() != null ) { 
							print(StringHelper.getEscapedName( context.getContextNameFor( symbolDescriptorResolver.getParentTopic() )));
							print("_");
						} else {
							printContextAsPrefix();
						}
					}
				}
				symbolDescriptorResolver.getIdentifier().accept(this);
				// A wrong argument count is only reported, and the call is still emitted so that
				// generation continues.
				if (function.numberOfFunctionParameters()
					!= aStatement.numberOfParameters()) {
					error(
						aStatement,
						"Falsche Anzahl von Parametern ("
							+ function.numberOfFunctionParameters()
							+ " erwartet, "
							+ aStatement.numberOfParameters()
							+ " bekommen)");
				}
				print("(");
				boolean hasParameter = false;
				if( ! isInternalFunction && ! isKontextFunction ) {
					// The structured access takes the place of ns and is printed with
					// getValueAccess off, so it comes out as a path expression, not as a value
					// read.
					if( symbolDescriptorResolver.getStructuredAccess() != null ) {
						boolean oldGetValueAccess = getValueAccess;
						getValueAccess = false;
						symbolDescriptorResolver.getStructuredAccess().accept(this);
						getValueAccess = oldGetValueAccess;
						hasParameter = true;
					} else if( hasContext() ) {
						print("ns");
						hasParameter = true;
					}					
				}
				// hasParameter puts a comma before every argument that follows something already
				// printed, including a leading ns or path.
				for (Iterator i = aStatement.parameters(); i.hasNext();) {
					if( hasParameter ) {
						print(", ");
					} 
					((MetaElement) i.next()).accept(this);
					hasParameter = true;
				}
				print(")");
				if (aStatement.isStandalone()) {
					print(";");
				}
			} else {
				error(
					aStatement,
					"Das verwendete Element (" + aStatement.function() + ") ist keine Funktion.");
			}
		} else {
			error(
				aStatement,
				"Das verwendete Element (" + aStatement.function() + ") ist nicht definiert.");
		}
	}

	/**
	 * Emits a standalone errmsg = errmsg.concat(prg_...(args)); line, which appends the called
	 * flow's returned messages. It uses the same prefix and first-argument rules as ordinary
	 * function calls, without the internal or Kontext special cases.
	 */
	public void visitAblaufStatement(MetaAblaufStatement aStatement) {
		SymbolDescriptorResolver symbolDescriptorResolver =
			new SymbolDescriptorResolver(this);
		aStatement.function().accept(symbolDescriptorResolver);
		SymbolDescriptor flow = symbolDescriptorResolver.getSymbolDescriptor();
		if( flow != null ) {
			if( flow.isAblauf() ) {
				indentNewLine();
				// errmsg = errmsg.concat( prg_ablauf( ... ) );
				print("errmsg");
				print(" = ");
				print("errmsg");
				print(".concat(");
				print("prg_");
				if( symbolDescriptorResolver.getParentTopic() != null ) { 
					print(StringHelper.getEscapedName( context.getContextNameFor( symbolDescriptorResolver.getParentTopic())));
					print("_");
				} else {
					printContextAsPrefix();
				}
				symbolDescriptorResolver.getIdentifier().accept(this);
				if (flow.numberOfFunctionParameters()
					!= aStatement.numberOfParameters()) {
					error(
						aStatement,
						"Falsche Anzahl von Parametern ("
							+ flow.numberOfFunctionParameters()
							+ " erwartet, "
							+ aStatement.numberOfParameters()
							+ " bekommen)");
				}
				print("(");
				boolean hasParameter = false;
				if( symbolDescriptorResolver.getStructuredAccess() != null ) {
					boolean oldGetValueAccess = getValueAccess;
					getValueAccess = false;
					symbolDescriptorResolver.getStructuredAccess().accept(this);
					getValueAccess = oldGetValueAccess;
					hasParameter = true;
				} else if( hasContext() ) {
					print("ns");
					hasParameter = true;
				}
				for (Iterator i = aStatement.parameters(); i.hasNext();) {
					if( hasParameter ) {
						print(", ");
					} 
					((MetaElement) i.next()).accept(this);
					hasParameter = true;
				}
				// Closes both the flow call and the concat call.
				print("));");
			} else {
				error(
					aStatement,
					"Das verwendete Element ("	+ aStatement.function() + ") ist kein Ablauf.");
			}
		} else {
			error(
				aStatement,
				"Das verwendete Element (" + aStatement.function() + ") ist nicht definiert.");
		}
	}

	/**
	 * Calls the check with ns, with the structured-access path joined to it using +, and never
	 * passes the statement's own parameters. Used in an expression, it prints errmsg.length <
	 * (errmsg = errmsg.concat(prg_...(ns))).length, which is true exactly when the check added
	 * messages. E.g. 2 messages before and 1 returned gives 2 < 3, so true.
	 */
	public void visitPruefeStatement(MetaPruefeStatement aStatement) {
		SymbolDescriptorResolver symbolDescriptorResolver =
			new SymbolDescriptorResolver(this);
		aStatement.function().accept(symbolDescriptorResolver);
		SymbolDescriptor check = symbolDescriptorResolver.getSymbolDescriptor();
		if( check != null ) {
			if( check.isPruefung() ) {
				if( ! aStatement.isStandalone() ) {
					// errmsg.length < ( errmsg = errmsg.concat( prg_pruefung( ) ) ).length
					print( "errmsg" );
					print( ".length < (" );
				}
				if (aStatement.isStandalone()) {
					indentNewLine();
				}
				print("errmsg");
				print(" = ");
				print("errmsg");
				print(".concat(");
				print("prg_");
				if( symbolDescriptorResolver.getParentTopic() != null ) { 
					print(StringHelper.getEscapedName( context.getContextNameFor( symbolDescriptorResolver.getParentTopic())));
					print("_");
				} else {
					printContextAsPrefix();
				}
				symbolDescriptorResolver.getIdentifier().accept(this);
				print("(");
				if( hasContext() ) {
					print("ns");
				}
				// Without a context, the path alone is the argument; with one, it is appended to
				// ns through string concatenation.
				if( symbolDescriptorResolver.getStructuredAccess() != null ) {
					if( hasContext() ) {
						print(" + ");
					}
					boolean oldGetValueAccess = getValueAccess;
					getValueAccess = false;
					symbolDescriptorResolver.getStructuredAccess().accept(this);
					getValueAccess = oldGetValueAccess;
				}
				print( "))" );
				if( aStatement.isStandalone() ) {
					print( ";" );
				} else {
					print( ").length" );
				}
			} else {
				error(
					aStatement,
					"Das verwendete Element (" + aStatement.function() + ") ist keine Pruefung.");
			}
		} else {
			error(
				aStatement,
				"Das verwendete Element (" + aStatement.function() + ") ist nicht definiert.");
		}
	}

	/**
	 * Calls the generated checker of the field's Merkmal, prg_Merkmal_<escaped Merkmal
	 * name>(path), and appends its messages. Used in an expression, it takes the same
	 * errmsg.length < (...).length shape as a Pruefe statement. List (array) fields are rejected
	 * outside standalone use.
	 */
	public void visitCheckFeldStatement(MetaCheckFeldStatement aStatement) {
		SymbolDescriptorResolver symbolDescriptorResolver =
			new SymbolDescriptorResolver(this);
		aStatement.field().accept(symbolDescriptorResolver);
		SymbolDescriptor merkmalDesc = symbolDescriptorResolver.getSymbolDescriptor();
		if (merkmalDesc != null) {
		    if (merkmalDesc.isArray()) {
				if (!aStatement.isStandalone()) {
					error(
						aStatement,
						"Merkmalsprüfung der Listenfelder darf nur im Standalone-Modus aufgerufen werden.");
				}
			} else {		
				// errmsg.length < ( errmsg = errmsg.concat( prg_Merkmal_...( ) ) ).length
				//    oder
				// errmsg = errmsg.concat( prg_Merkmal_...( ) );
				if (aStatement.isStandalone()) {
					indentNewLine();
				} else {
					print( "errmsg" );
					print( ".length < (" );
				}
				print("errmsg");
				print(" = ");
				print("errmsg");
				print(".concat(");
				print("prg_");
				print( "Merkmal_" );
				print( StringHelper.getEscapedName( merkmalDesc.getMerkmal() ));
				print("(");
				// The field is printed with getValueAccess off, so the checker receives its path
				// rather than its value.
				boolean oldGetValueAccess = getValueAccess;
				getValueAccess = false;
				aStatement.field().accept(this);
				getValueAccess = oldGetValueAccess;
				print( "))" );
				if( aStatement.isStandalone() ) {
					print( ";" );
				} else {
					print( ").length" );
				}
			}
		} else {
			error(
				aStatement,
				"Das verwendete Element (" + aStatement.field() + ") ist nicht definiert.");
		}
	}

	/**
	 * Sets the first message and returns at once, so statements after it in the program do not
	 * run. Field-checking programs pass the field, others pass ns if there is a context; both pass
	 * the error number.
	 */
	public void visitErrorStatement(MetaErrorStatement aStatement) {
		indentNewLine();
		// errmsg[0] = err_Programmname( ... ); return errmsg;
		print("errmsg");
		print("[0] = ");
		// The name is err_ plus the context prefix and the programName stored by visitProgram, so
		// visitProgram must already have run on this program. The error number is printed directly
		// as the last argument.
		print("err_");
		printContextAsPrefix();
		print(programName);
		print("(");
		if (isProgramChecksField()) {
			print("field, ");
		} else if( hasContext() ) {
			print( "ns, " );
		}
		print(aStatement.errorNumber());
		print(");");
		indentNewLine();
		print("return ");
		print("errmsg");
		print(";");
	}

	/**
	 * With a target, it stores the printed items into it (= for a local, otherwise a setter call);
	 * without one, it prints trace(...). The items are joined with +, so JavaScript concatenation
	 * rules apply, e.g. print a, b into local s gives s = a + b;.
	 */
	public void visitPrintStatement(MetaPrintStatement aStatement) {
		boolean isLocalVariable = false;
		indentNewLine();
		if( aStatement.leftValue() != null ) {
			isLocalVariable = isLocalVariable(aStatement.leftValue());
			boolean oldGetValueAccess = getValueAccess;
			getValueAccess = false;
			if( ! isLocalVariable ) {
				printValueAccessFunctionName(aStatement.leftValue());
				print("(");
			}
			aStatement.leftValue().accept(this);
			getValueAccess = oldGetValueAccess;
			if( isLocalVariable ) {
				print(" = ");
			} else {
				print(", ");
			}
		} else {
			print("trace(");
		}
		for (Iterator i = aStatement.toPrint(); i.hasNext();) {
			((MetaElement) i.next()).accept(this);
			if (i.hasNext()) {
				print(" + ");
			}
		}
		if( aStatement.leftValue() != null ) {
			if( ! isLocalVariable ) {
			    printValueAccessFunctionAdditionalParameter(aStatement.leftValue());
				print(")");
			}
		} else {
			print(")");
		}
		print(";");
	}

	/**
	 * Maps type codes 1 to 7 to the helpers eq, lt, gt, ne, le, ge and contains. Both operands
	 * become call arguments, e.g. type 2 gives lt(x, y).
	 */
	public void visitTestingOperator(MetaTestingOperator anOperator) {
		// (value) can be eq, lt, gt, ne, le, ge, contains
		switch (anOperator.type()) {
			case 1 :
				print("eq");
				break;
			case 2 :
				print("lt");
				break;
			case 3 :
				print("gt");
				break;
			case 4 :
				print("ne");
				break;
			case 5 :
				print("le");
				break;
			case 6 :
				print("ge");
				break;
			case 7 :
				print("contains");
				// Testing against a classification reference calls containsClassification instead,
				// with the cls_... name as its second argument.
				if( anOperator.secondOperand().adaptedObject() instanceof MetaClassificationReference ) {
					print( "Classification" );  
				}
				break;
		}
		print("(");
		anOperator.firstOperand().accept(this);
		print(", ");
		anOperator.secondOperand().accept(this);
		print(")");
	}

	public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {
		print("not(");
		anOperator.operand().accept(this);
		print(")");
	}

	/**
	 * Type 1 gives && and type 2 gives ||. The result is wrapped in parentheses, so nested
	 * operators keep the tree's grouping.
	 */
	public void visitBooleanOperator(MetaBooleanOperator anOperator) {
		print("(");
		anOperator.firstOperand().accept(this);
		switch (anOperator.type()) {
			case 1 :
				print(" && ");
				break;
			case 2 :
				print(" || ");
				break;
		}
		anOperator.secondOperand().accept(this);
		print(")");
	}

	/**
	 * Arithmetic is emitted as helper calls, e.g. a + b gives plus(a, b), rather than as
	 * JavaScript infix operators.
	 */
	public void visitMathOperator(MetaMathOperator anOperator) {
		switch (anOperator.type()) {
			case 1 :
				print("plus");
				break;
			case 2 :
				print("minus");
				break;
			case 3 :
				print("div");
				break;
			case 4 :
				print("mult");
				break;
		}
		print("(");
		anOperator.firstOperand().accept(this);
		print(", ");
		anOperator.secondOperand().accept(this);
		print(")");
	}

	public void visitSignOperator(MetaSignOperator anOperator) {
		// Literal operands are left to the superclass; for other operands, type 2 wraps them as
		// mult(x, -1), and any other type prints the operand unchanged.
		if( anOperator.operand().adaptedObject() instanceof MetaLiteralAccess ) {
			super.visitSignOperator(anOperator);
		} else {
			// type 2: negative sign
			if( anOperator.type() == 2 ) {
				print("mult(");
			}
			anOperator.operand().accept(this);
			if( anOperator.type() == 2 ) {
				print(", -1)");
			}
		}
	}

	/**
	 * Prints a fixed size when the symbol descriptor knows it, otherwise a runtime getSizeOf(path)
	 * call. For a structure access, the sub-namespaces of the path are entered first, so that the
	 * selected element is looked up inside the structure, and the same ones are left again
	 * afterwards; entering and leaving must stay balanced.
	 */
	public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
		MetaValueAccess memberElement;

		if( anOperator.operand().adaptedObject() instanceof MetaStructureAccess ) {
			MetaStructureAccess structure =
				(MetaStructureAccess) anOperator.operand().adaptedObject();
			structure.structureAccess().accept( new AbstractElementVisitor() {
				public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
					namespaceHelper.enterSubNamespace( aFieldAccess.accessedField().value() );
				}
				public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
					namespaceHelper.enterSubNamespace( anArrayAccess.accessedArray().value() );
				}
				public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
					aStructureAccess.structureAccess().accept(this);
					aStructureAccess.selectedElement().accept(this);
				}
			});
			memberElement = structure.selectedElement();
		} else {
			// Otherwise the operand itself is the accessed element; everything that is not an
			// array access is handled below as a field access.
			memberElement = (MetaValueAccess) anOperator.operand().adaptedObject();
		}
		
		Integer size;
		if (memberElement instanceof MetaArrayAccess) {
			MetaArrayAccess arrayAccess = (MetaArrayAccess) memberElement;
			SymbolDescriptor sd = hvScope().symbolDescriptor(arrayAccess.accessedArray(), hvNamespace());
			// Gives the size of the next unindexed dimension. E.g. a declared [5][3] and accessed
			// with one index has 2 > 1, so dimension(1) = 3. Accessed with two indices, it yields
			// 1. A negative dimension size leaves size null, which means it is computed at run
			// time.
			if ( sd.dimensions() > arrayAccess.numberOfIndices() ) {
				int sizeOfCurrentDimension = sd.dimension(arrayAccess.numberOfIndices());
				if ( sizeOfCurrentDimension >= 0 ) {
					size = new Integer(sizeOfCurrentDimension);
				} else {
					size = null;
				}
			} else {
				size = new Integer(1);
			}
		} else {
			MetaFieldAccess fieldAccess = (MetaFieldAccess) memberElement;
			SymbolDescriptor sd = hvScope().symbolDescriptor(fieldAccess.accessedField(), hvNamespace());
			// An unindexed array field yields its first dimension; a scalar field yields 1.
			if (sd.isArray()) {
				int sizeOfFirstDimension = sd.dimension(0);
				if ( sizeOfFirstDimension >= 0 ) {
					size = new Integer(sizeOfFirstDimension);
				} else {
					size = null;
				}
			} else {
				size = new Integer(1);
			}
		}
		
		// Leaves the sub-namespaces entered above, before anything else is printed or looked up.
		if( anOperator.operand().adaptedObject() instanceof MetaStructureAccess ) {
			MetaStructureAccess structure =
				(MetaStructureAccess) anOperator.operand().adaptedObject();
			structure.structureAccess().accept( new AbstractElementVisitor() {
				public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
					namespaceHelper.leaveSubNamespace();
				}
				public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
					namespaceHelper.leaveSubNamespace();
				}
				public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
					aStructureAccess.structureAccess().accept(this);
					aStructureAccess.selectedElement().accept(this);
				}
			});
		}

		if( size != null ) {
			print( size.intValue() );
		} else {
			// The operand is printed as a path, not a value, so the runtime helper can measure it.
			print("getSizeOf(");
			boolean oldGetValueAccess = getValueAccess;
			getValueAccess = false;
			anOperator.operand().accept(this);
			getValueAccess = oldGetValueAccess;
			print(")");
		}
	}

	/**
	 * Maps type codes to isValueReal, isValueString, isValueDate (3 and 4) or isValueInteger (5).
	 * Types 2, 6 and 7 never take a mask. Other types add Mask and a second argument when maske()
	 * is set, e.g. type 1 with mask m gives isValueRealMask(value, m).
	 */
	public void visitTypeCheck(MetaTypeCheck anOperator) {
		boolean withMask = anOperator.maske() != null;
		switch (anOperator.type()) {
			case 1 :
				print("isValueReal");
				break;
			case 2 :
				print("isValueString");
				withMask = false;
				break;
			case 3 :
			case 4 :
				print("isValueDate");
				break;
			case 5 :
				print("isValueInteger");
				break;
			case 6 :
			case 7 :
				print("isValueString");
				withMask = false;
				break;
		}
		if( withMask ) {
			print("Mask");
		} 
		print( "(" );
		boolean oldGetValueAsString = getValueAsString;
		// The tested value is read with getValueAsString on, so a field inside uses the String
		// getter rather than a typed one.
		getValueAsString = true;
		anOperator.value().accept(this);
		getValueAsString = oldGetValueAsString;
		if( withMask ) {
			print(", ");
			anOperator.maske().accept(this);
		}
		print(")");
	}

	public void visitMaterialAccess(MetaMaterialAccess anAccess) {
		print("null");
	}

	/**
	 * In a field-checking program, every field prints as getValueString(field). Otherwise a local
	 * prints its bare name, and a part of a structure path prints only its name. Any other field
	 * gets a quoted path, e.g. getValueReal(ns + ".f") for a read with context, or ns + ".f" when
	 * getValueAccess is off.
	 */
	public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
		if (isProgramChecksField()) {
			printValueAccessFunctionName(aFieldAccess);
			print("(field)");
		} else {
			boolean isLocalVariable = isLocalVariable(aFieldAccess);
		    if (! isLocalVariable && ! withinStructureAccess) {
				if( getValueAccess ) {
					printValueAccessFunctionName(aFieldAccess);
					print("(");
				}
				if( hasContext() ) {
					print( "ns" );
					print( " + " );
				}
				print("\"");
				// The leading dot goes inside the quotes only when a context supplies the ns
				// prefix; without a context the path is just "f".
				if( hasContext() ) {
					print(".");
				}
			}
			aFieldAccess.accessedField().accept(this);
			if( ! isLocalVariable && ! withinStructureAccess ) {
				print("\"");
				if( getValueAccess ) {
				    printValueAccessFunctionAdditionalParameter(aFieldAccess);
					print(")");
				}
			}
		}
	}

	/**
	 * Prints the array name, closes the string and appends getIndicesAsString(...) with each index
	 * minus 1; several indices are wrapped in new Array(...). E.g. locals i and j as indices give
	 * getIndicesAsString(new Array(i - 1, j - 1)). The quote is then reopened, so the rest of the
	 * path can follow.
	 */
	public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
		boolean isLocalVariable = isLocalVariable(anArrayAccess);
		if( ! isLocalVariable && ! withinStructureAccess ) {
			if( getValueAccess ) {
				printValueAccessFunctionName(anArrayAccess);
				print("(");
			}
			if( hasContext() ) {
				print( "ns" );
				print( " + " );
			}
			print("\"");
			if( hasContext() ) {
				print(".");
			}
		}
		anArrayAccess.accessedArray().accept(this);
		// Indices are independent values: they are read through getters, not as strings and not as
		// structure parts. They are resolved in a fresh namespace, not the structure's, so all
		// four settings are saved and restored around them.
		boolean oldWithinStructureAccess = withinStructureAccess;
		withinStructureAccess = false;
		boolean oldGetValueAsString = getValueAsString;
		getValueAsString = false;
		boolean oldGetValueAccess = getValueAccess;
		getValueAccess = true;
		namespaceHelper.startNewNamespace();
		print("\" + getIndicesAsString(");
		if (anArrayAccess.numberOfIndices() > 1) {
			print("new Array(");
		}
		for (Iterator it = anArrayAccess.indices(); it.hasNext();) {
			((MetaElement) it.next()).accept(this);
			print(" - 1");
			if (it.hasNext()) {
				print(", ");
			}
		}
		if (anArrayAccess.numberOfIndices() > 1) {
			print(")");
		}
		// JavaScript-Arrays starten bei 0, nicht bei 1: - 1
		print(") + \"");
		namespaceHelper.leaveThisNamespace();
		getValueAccess = oldGetValueAccess;
		withinStructureAccess = oldWithinStructureAccess;
		getValueAsString = oldGetValueAsString; 
		// withinStructureAccess is restored before this check, so only an array access outside a
		// structure closes its own quote and getter.
		if( ! isLocalVariable && ! withinStructureAccess ) {
			print("\"");
			if( getValueAccess ) {
			    printValueAccessFunctionAdditionalParameter(anArrayAccess);
				print(")");
			}
		}
	}

	public void visitSetStatement(MetaSetStatement aSetStatement) {
		indentNewLine();
		// APPEND emits appendSubset and DELETE emits removeSubset; the factor is passed as a path,
		// because getValueAccess is off.
		if( aSetStatement.getType() == MetaSetStatement.APPEND ) {
			out.print("appendSubset" );
		} else if ( aSetStatement.getType() == MetaSetStatement.DELETE ) {
			out.print("removeSubset" );
		}
		out.print( "(");
		boolean oldGetValueAccess = getValueAccess;
		getValueAccess = false;
		aSetStatement.getFactor().accept(this);
		getValueAccess = oldGetValueAccess;
		out.print(");");
	}
	
	/**
	 * Only the outermost structure access opens the getter and the quote; its function name is
	 * chosen before any sub-namespace is entered. Each part is then printed followed by a dot and
	 * entered as a sub-namespace, and the nested-structure case recurses so the parts come in
	 * order. The selected element is printed and looked up inside that namespace, and the parts
	 * are walked again to leave it. E.g. a read of s.x with context gives getValueReal(ns +
	 * ".s.x").
	 */
	public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
		boolean oldWithinStructureAccess = withinStructureAccess;
		if( ! oldWithinStructureAccess ) {
			if( getValueAccess ) {
				printValueAccessFunctionName(aStructureAccess);
				print("(");
			}
			if( hasContext() ) {
				print( "ns" );
				print( " + " );
			}
			print("\"");
			if( hasContext() ) {
				print(".");
			}
		}
		withinStructureAccess = true;
		aStructureAccess.structureAccess().accept( new AbstractElementVisitor() {
			public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
				aFieldAccess.accept(ProgramCodeGenerator.this);
				namespaceHelper.enterSubNamespace( aFieldAccess.accessedField().value() );
				print(".");
			}
			public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
				anArrayAccess.accept(ProgramCodeGenerator.this);
				namespaceHelper.enterSubNamespace( anArrayAccess.accessedArray().value() );
				print(".");
			}
			public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
				aStructureAccess.structureAccess().accept(this);
				aStructureAccess.selectedElement().accept(this);
			}
		});	
		aStructureAccess.selectedElement().accept(this);
	    aStructureAccess.structureAccess().accept( new AbstractElementVisitor() {
				public void visitFieldAccess(MetaFieldAccess aFieldAccess) {
					namespaceHelper.leaveSubNamespace();
				}
				public void visitArrayAccess(MetaArrayAccess anArrayAccess) {
					namespaceHelper.leaveSubNamespace();
				}
				public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
					aStructureAccess.structureAccess().accept(this);
					aStructureAccess.selectedElement().accept(this);
				}
        });
		// Restored before the closing check, so only the outermost access prints the closing quote
		// and getter argument.
		withinStructureAccess = oldWithinStructureAccess;
		if( ! oldWithinStructureAccess ) {
			print("\"");
			if( getValueAccess ) {
			    printValueAccessFunctionAdditionalParameter(aStructureAccess);
				print(")");
			}
		}
	}	

	/**
	 * TB field names are printed as they are, while all other names are escaped, matching the
	 * escaped names that declareLocalVariable puts into var statements.
	 */
	public void visitIdentifier(MetaIdentifier anIdentifier) {
		String value;
		if( isField( anIdentifier ) ) {
			value = anIdentifier.value();  
		} else {
			value = StringHelper.getEscapedName(anIdentifier.value());
		}
		print(value);
	}

	/**
	 * Joins the levels with underscores after cls_, e.g. levels A and B give cls_A_B.
	 */
	public void visitClassificationReference(MetaClassificationReference aReference) {
		print( "cls_" );
		for( Iterator iter = aReference.levels(); iter.hasNext(); ) {
			((MetaElement)iter.next()).accept(this);
			if( iter.hasNext() ) {				
				print( "_");
			}
		}
	}
	
	protected boolean isProgramPerformsPlausi() {
		Boolean programPerformsPlausi = (Boolean) context.getContextInfo(PROGRAM_PERFORMS_PLAUSI_KEY);
		return programPerformsPlausi != null ? programPerformsPlausi.booleanValue() : false;
	}

	protected boolean isProgramChecksField() {
		Boolean programChecksField = (Boolean) context.getContextInfo(PROGRAM_CHECKS_FIELD_KEY);
		return programChecksField != null ? programChecksField.booleanValue() : false;
	}

	/**
	 * Both a missing value and an empty string mean there is no fixed program namespace.
	 */
	protected boolean hasProgramNamespace() {
		String programNamespace = (String) context.getContextInfo( PROGRAM_NAMESPACE_KEY );
		if( programNamespace != null && programNamespace.length() > 0 ) {
			return true;
		}
		return false;
	}
	
	protected String getProgramNamespace() {
		return (String) context.getContextInfo( PROGRAM_NAMESPACE_KEY );
	}
	
	/**
	 * The var line uses the same escaped name that visitIdentifier prints for non-field
	 * identifiers, so declarations and uses match.
	 */
	protected void declareLocalVariable(MetaIdentifier identifier) {
		String variable = StringHelper.getEscapedName(identifier.value());
		indentNewLine();
		print("var ");
		print(variable);
		print(";");
		defineLocalVariable(identifier);
	}

	/**
	 * Defines the identifier in the current namespace as a generic-typed local variable. An
	 * IllegalArgumentException from define is reported as a generator error on the identifier
	 * instead of stopping generation.
	 */
	protected void defineLocalVariable(MetaIdentifier identifier) {
		try {
			GenericSymbolDescriptor sd = new GenericSymbolDescriptor();
			sd.setHasGenericType(true);
			sd.setIsLokaleVariable(true);
			hvScope().define(identifier, hvNamespace(), sd);
		} catch (IllegalArgumentException exc) {
			error(identifier, exc.getMessage());
		}
	}

	/**
	 * A lookup that throws IllegalArgumentException, or finds no descriptor, counts as not a
	 * field.
	 */
	protected boolean isField(MetaIdentifier identifier) {
		boolean result = false;
		if( identifier != null ) {
			try {
				SymbolDescriptor sd = hvScope().symbolDescriptor(identifier, hvNamespace());
				if ( sd != null ) {
					result = sd.isTbField();
				}
			} catch ( IllegalArgumentException e ) {
				// Do nothing
			}					
		}
		return result;
	}
	
	/**
	 * Only field and array accesses can be locals; any other access, such as a structure access,
	 * gives false. The lookup uses the current namespace, so inside a structure it resolves
	 * against the entered sub-namespace.
	 */
	protected boolean isLocalVariable(MetaValueAccess access) {
		MetaIdentifier identifier = null; 
		boolean result = false;
		if( access instanceof MetaFieldAccess ) {
			identifier = ((MetaFieldAccess)access).accessedField();
		} else if( access instanceof MetaArrayAccess ) { 
			identifier = ((MetaArrayAccess)access).accessedArray();
		}
		if( identifier != null ) {
			SymbolDescriptor sd = hvScope().symbolDescriptor(identifier, hvNamespace());
			if ( sd != null ) {
				result = sd.isLokaleVariable();
			}			
		}
		return result;
	}

	/**
	 * Chooses the getter or setter name. A field-checking program always uses getValueString. A
	 * Hilfsvariable or Initwert uses getVarValue or setVarValue with no type suffix. Otherwise the
	 * name is get/setValue plus String when reading as a string, or else a suffix from the TB
	 * field's Merkmal type: 1 Real, 3 Date (plus Mask with a non-empty mask), 5 Integer, any other
	 * String. E.g. writing a masked date field gives setValueDateMask.
	 */
	protected void printValueAccessFunctionName( MetaValueAccess access ) {
		if( isProgramChecksField() ) {
			print( "getValueString" );
		} else {
			SymbolDescriptorResolver resolver =
				new SymbolDescriptorResolver(this);
			access.accept(resolver);
			SymbolDescriptor symbolDescriptor = resolver.getSymbolDescriptor();
			if ( symbolDescriptor.isHilfsvariable() || symbolDescriptor.isInitwert() ) {
				if ( getValueAccess ) {
					print( "getVarValue" );
				} else {
					print( "setVarValue" );
				}
			} else {				
				if ( getValueAccess ) {
					print( "getValue" );
				} else {
					print( "setValue" );
				}
				if ( getValueAccess && getValueAsString ) {
					print( "String" );
				} else {
					MetaTBFeld referencedField = (MetaTBFeld)resolver.getReferredElement();
					if( referencedField != null ) {
						MetaMerkmal merkmal = (MetaMerkmal) referencedField.getKlasse();
						// Typ 1: Zahl, 3: Datum, 5: ganze Zahl
						switch( merkmal.getTyp() ) {
							case 1: {
								print( "Real" );
								break;
							}
							case 3: {
								print( "Date" );
								if( merkmal.getMaske() != null && merkmal.getMaske().length() > 0 ) {
									print( "Mask" );
								}
								break;
							}
							case 5: {
								print( "Integer" );
								break;
							}
							default: {
								print( "String" );
							}							
						}
					} else {
						error( access, "Referenziertes Element konnte nicht ermittelt werden.");
					}
				}
			}
		}
	}

	/**
	 * Adds no argument in a field-checking program or for a Hilfsvariable or Initwert. For a TB
	 * field whose Merkmal is type 3 with a non-empty mask, it prints the mask as an escaped string
	 * literal, e.g. , "mask". An unresolvable field is reported as an error.
	 */
	protected void printValueAccessFunctionAdditionalParameter( MetaValueAccess access ) {
		if( ! isProgramChecksField() ) {
			SymbolDescriptorResolver resolver =
				new SymbolDescriptorResolver(this);
			access.accept(resolver);
			SymbolDescriptor symbolDescriptor = resolver.getSymbolDescriptor();
			if ( ! symbolDescriptor.isHilfsvariable() && ! symbolDescriptor.isInitwert() ) {				
				MetaTBFeld referencedField = (MetaTBFeld)resolver.getReferredElement();
				if( referencedField != null ) {
					MetaMerkmal merkmal = (MetaMerkmal) referencedField.getKlasse();
					// Typ 3: Datum
					if( merkmal.getTyp() == 3 &&
						merkmal.getMaske() != null && 
						merkmal.getMaske().length() > 0 ) {
						print( ", \"" );
						print( StringHelper.getEscapedStringValue( merkmal.getMaske() ) );
						print( "\"" );
					}
				} else {
					error( access, "Referenziertes Element konnte nicht ermittelt werden.");
				}
			}
		}
	}
	
}
