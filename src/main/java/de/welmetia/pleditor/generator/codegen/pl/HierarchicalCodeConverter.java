/*
 * Translates meta-model statements into program text in the target language. It extends the pretty
 * printer so that names get a dot-separated namespace prefix and hierarchical operators over
 * structures expand into helper code. Each statement of a sequence is generated by a new child
 * converter. While generating, the child writes its helper declarations and per-element code
 * straight into the parent's output, and the parent prints the child's returned text only
 * afterwards, so helper code comes before the statement that reads its result. Children share the
 * parent's variable-name context and local-scope stack and copy its indent level. Two flags
 * decide, identifier by identifier, whether the namespace prefix is printed.
 */
package de.welmetia.pleditor.generator.codegen.pl;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.InternalFunctions;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaClassificationReference;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaContextOperator;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaHierarchicalOperator;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaSetStatement;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaSizeTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;

import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

/**
 * A converter without a parent is the root. The methods that write helper code through the super*
 * helpers need a parent, because superConverter is null on the root.
 */
public class HierarchicalCodeConverter extends PrettyPrinter {
    
    // Parent
    private HierarchicalCodeConverter superConverter;
    
    // Context
    private HierarchicalCodegenContext context;
    
    // Twin
    private HierarchicalStructureConverter structureConverter;
    
    // Fields
    private String namespace;
    /**
     * One-shot flag. The next printNamespace call prints nothing and clears it, so exactly one
     * following element goes unprefixed.
     */
    private boolean nextElementInGlobalNamespace;
    /**
     * Stack of Vectors of declared identifier names, one Vector per open scope. A child converter
     * holds the same Stack object as its parent, so declarations made while generating one
     * statement stay visible to later statements until the enclosing scope is popped.
     */
    private Stack localVariableStack;
    /**
     * While true, printNamespace prints nothing and identifiers are never treated as local, so
     * names inside a structure access stay bare.
     */
    private boolean withinStructureAccess;
    
    /**
     * Root converter with an empty namespace. It opens the outermost scope and creates the
     * variable-name context.
     */
    public HierarchicalCodeConverter() {
        this(null, "");
    }
    
    protected HierarchicalCodeConverter(HierarchicalCodeConverter superConverter, String namespace) {
        this.superConverter = superConverter;
        this.structureConverter = new HierarchicalStructureConverter(this);
        this.namespace = namespace;
        this.nextElementInGlobalNamespace = false;
        this.withinStructureAccess = false;
        
        // A child inherits the parent's shared state instead of creating its own. Without this,
        // generated names would repeat and local declarations would be lost between statements.
        if (this.superConverter != null) {
            this.localVariableStack = superConverter.getLocalVariableStack();
            this.setIndentLevel(this.superConverter.indentLevel());
            this.context = superConverter.getContext();
        }
        else {
            // The root pushes one scope at once, so addLocalVariable always has a top Vector to
            // peek at.
            this.localVariableStack = new Stack();
            this.startNewLocalVariableScope();
            this.context = new HierarchicalCodegenContext();
        }
    }
    
    protected HierarchicalCodegenContext getContext() {
        return this.context;
    }

    /**
     * Delegates to the shared context, which yields var__1, var__2 and so on in call order.
     */
    public String getNextGeneratedVariable() {
        return this.context.getNextGeneratedVariable();
    }

    protected String getNamespace() {
        return this.namespace;
    }
    
    protected void setNamespace(String namespace) {
        this.namespace = namespace;
    }
    
    /**
     * Null or empty parts are ignored, and a dot is inserted only when something is already there.
     * For example, "" plus "A" gives "A", then "A" plus "B" gives "A.B".
     */
    protected void appendNamespace(String subNamespace) {
        if ((subNamespace != null) && (subNamespace.length() > 0)) {
            if (this.namespace.length() > 0) {
                this.namespace = this.namespace + ".";
            }
            this.namespace = this.namespace + subNamespace;
        }
    }
    
    protected HierarchicalCodeConverter getSuperConverter() {
        return this.superConverter;
    }
    
    /**
     * The super* helpers write to the parent's output immediately, ahead of any text this
     * converter returns later through generate.
     */
    protected void superIndent() {
        this.superConverter.indent();
    }
    
    protected void superIncreaseIndentLevel() {
        this.superConverter.increaseIndentLevel();
    }
    
    protected void superDecreaseIndentLevel() {
        this.superConverter.decreaseIndentLevel();
    }
    
    protected void superNewLine() {
        this.superConverter.newLine();
    }

    protected void superIndentNewLine() {
        this.superConverter.indentNewLine();
    }
    
    protected void superPrint(String s) {
        // Writes to the parent's stream directly rather than through this converter's print.
        this.superConverter.out.print(s);
    }

    /**
     * If the global flag is set, it only clears the flag and prints nothing. Otherwise it prints
     * the namespace, plus "." when requested, unless inside a structure access or the namespace is
     * empty. For example, with namespace "A.B", an identifier x becomes "A.B.x".
     */
    protected void printNamespace(boolean appendStructureSeparator) {
        if (!this.nextElementInGlobalNamespace) {
            if ((!this.withinStructureAccess) && (this.namespace.length() > 0)) {
                this.print(this.namespace);
                
                if (appendStructureSeparator) {
                    this.print(".");
                }
            }
        }
        else {
            this.nextElementInGlobalNamespace = false;
        }
        
    }
    
    protected Stack getLocalVariableStack() {
        return this.localVariableStack;
    }
    
    /**
     * Despite the name, this returns true when the identifier needs no namespace prefix. That is
     * the case when it is declared in any open scope, searched from the bottom of the stack up, or
     * is an internal function. Inside a structure access it returns false without looking.
     */
    protected boolean isDefinedInGlobalNamespace(String identifier) {
        if (this.withinStructureAccess) {
            return false;
        }

        for (int i = 0; i < this.localVariableStack.size(); i++) {
            Vector localVariables = (Vector) this.localVariableStack.get(i);
            
            if (localVariables.contains(identifier)) {
                return true;
            }
        }
        
        if (InternalFunctions.instance().isInternalFunction(identifier)) {
            return true;
        }
        
        return false;
    }
    
    protected void printIndex(MetaFactor index) {
        // Index expressions are ordinary expressions even inside a structure access. The flag is
        // cleared so their identifiers are prefixed or recognised as local as usual, then restored
        // for the rest of the access.
        boolean prevWithinStructureAccess = this.withinStructureAccess;
        this.withinStructureAccess = false;
        
        super.printIndex(index);
        
        this.withinStructureAccess = prevWithinStructureAccess;
    }
    
    /**
     * Paired with closeLocalVariableScope around block-forming statements.
     */
    private void startNewLocalVariableScope() {
        this.localVariableStack.push(new Vector());
    }
    
    private void closeLocalVariableScope() {
        this.localVariableStack.pop();
    }
    
    /**
     * Adds to the innermost open scope only, so the name is forgotten when that scope is popped.
     */
    private void addLocalVariable(String identifier) {
        ((Vector) this.localVariableStack.peek()).add(identifier);
    }
    
    /**
     * Emits code that counts the elements whose structure field equals the field of some other
     * element. An outer pass sets a found flag through an inner pass over the same structure, and
     * a second structure converter gives the inner pass its own index variables. The expression
     * result is the count variable.
     */
    private void convertIdenticalOperator(MetaFactor operand) {
        HierarchicalStructureConverter secondStructureConverter = new HierarchicalStructureConverter(this);
        String varName = this.getNextGeneratedVariable();
        String varNameFound = this.getNextGeneratedVariable();
        
        // Initialisiere Anzahl-Variable:
        this.superIndent();
        this.superPrint("VAR ");
        this.superPrint(varName);
        this.superIndentNewLine();
        this.superPrint(varName);
        this.superPrint(" := 0");
        this.superNewLine();
        
        // The found flag is declared after entering the outer structure, so it starts at FALSCH
        // again for every outer element.
        this.structureConverter.enterStructure(operand);
        
        // Initialisiere Gefunden-Variable:
        this.superIndent();
        this.superPrint("VAR ");
        this.superPrint(varNameFound);
        this.superIndentNewLine();
        this.superPrint(varNameFound);
        this.superPrint(" := FALSCH");
        this.superNewLine();
        
        // Suche nach weiteren (gleichen) Elementen:
        secondStructureConverter.enterStructure(operand);
        
        // Bedingungen wenn-DANN:
        this.superIndent();
        this.superPrint("WENN ");
        
        // Two elements count as different positions when any index pair differs. With two indices
        // the condition reads "WENN ((i1 /= j1) ODER (i2 /= j2)) UND (F1 = F2) DANN". With one
        // index it reads "WENN (i1 /= j1) UND (F1 = F2) DANN". With none it is just "WENN F1 = F2
        // DANN".
        if (this.structureConverter.getIndexVariablesCount() > 0) {
            this.superPrint("(");
            
            for (int i = 0; i < this.structureConverter.getIndexVariablesCount(); i++) {
                if (this.structureConverter.getIndexVariablesCount() > 1) {
                    this.superPrint("(");
                }
                
                this.superPrint(this.structureConverter.getIndexVariable(i));
                this.superPrint(" /= ");
                this.superPrint(secondStructureConverter.getIndexVariable(i));
                
                if (this.structureConverter.getIndexVariablesCount() > 1) {
                    this.superPrint(")");
                }
                
                if (i < (this.structureConverter.getIndexVariablesCount() - 1)) {
                    this.superPrint(" ODER ");
                }
            }
            
            this.superPrint(") UND (");
        }
        
        this.superPrint(this.structureConverter.getStructureField());
        this.superPrint(" = ");
        this.superPrint(secondStructureConverter.getStructureField());
        
        if (this.structureConverter.getIndexVariablesCount() > 0) {
            this.superPrint(")");
        }
        
        this.superPrint(" DANN");
        this.superIncreaseIndentLevel();
            this.superIndentNewLine();
            this.superPrint(varNameFound);
            this.superPrint(" := WAHR");
            this.superIndentNewLine();
            // Emitted right after the match is recorded, so the inner pass is not continued for
            // this outer element.
            this.superPrint("ABBRUCH");
        this.superDecreaseIndentLevel();
        this.superIndentNewLine();
        this.superPrint("ENDE");
        this.superNewLine();
        
        secondStructureConverter.leaveStructure(operand);
        
        this.superIndent();
        this.superPrint("WENN ");
        this.superPrint(varNameFound);
        this.superPrint(" DANN");
        this.superIncreaseIndentLevel();
            this.superIndentNewLine();
            this.superPrint(varName);
            this.superPrint(" := ");
            this.superPrint(varName);
            this.superPrint(" + 1");
        this.superDecreaseIndentLevel();
        this.superIndentNewLine();
        this.superPrint("ENDE");
        this.superNewLine();
        
        this.structureConverter.leaveStructure(operand);
        
        this.print(varName);
    }
    
    /**
     * Emits a running minimum that starts at LEER and is replaced by the first element and then by
     * any smaller one. For example, values 5, 3, 8 give LEER, 5, 3, 3. With no elements the result
     * stays LEER.
     */
    private void convertMinOperator(MetaFactor operand) {
        String varName = this.getNextGeneratedVariable();

        // Initialisiere Minimum-Variable:
        this.superIndent();
        this.superPrint("VAR ");
        this.superPrint(varName);
        this.superIndentNewLine();
        this.superPrint(varName);
        this.superPrint(" := LEER");
        this.superNewLine();

        this.structureConverter.enterStructure(operand);
        
        // wenn <Min> LEER oder <Min> > <Element> dann ...
        this.superIndent();
        this.superPrint("WENN (");
        this.superPrint(varName);
        this.superPrint(" = LEER) ODER (");
        this.superPrint(varName);
        this.superPrint(" > ");
        this.superPrint(this.structureConverter.getStructureField());
        this.superPrint(") DANN");
        this.superIncreaseIndentLevel();
            this.superIndentNewLine();
            this.superPrint(varName);
            this.superPrint(" := ");
            this.superPrint(this.structureConverter.getStructureField());
        this.superDecreaseIndentLevel();
        this.superIndentNewLine();
        this.superPrint("ENDE");
        this.superNewLine();
        
        this.structureConverter.leaveStructure(operand);

        this.print(varName);
    }
    
    /**
     * Mirror of the minimum with "<". For example, values 5, 3, 8 give LEER, 5, 5, 8.
     */
    private void convertMaxOperator(MetaFactor operand) {
        String varName = this.getNextGeneratedVariable();

        // Initialisiere Maximum-Variable:
        this.superIndent();
        this.superPrint("VAR ");
        this.superPrint(varName);
        this.superIndentNewLine();
        this.superPrint(varName);
        this.superPrint(" := LEER");
        this.superNewLine();

        this.structureConverter.enterStructure(operand);
        
        // wenn <Max> LEER oder <Max> < <Element> dann ...
        this.superIndent();
        this.superPrint("WENN (");
        this.superPrint(varName);
        this.superPrint(" = LEER) ODER (");
        this.superPrint(varName);
        this.superPrint(" < ");
        this.superPrint(this.structureConverter.getStructureField());
        this.superPrint(") DANN");
        this.superIncreaseIndentLevel();
            this.superIndentNewLine();
            this.superPrint(varName);
            this.superPrint(" := ");
            this.superPrint(this.structureConverter.getStructureField());
        this.superDecreaseIndentLevel();
        this.superIndentNewLine();
        this.superPrint("ENDE");
        this.superNewLine();
        
        this.structureConverter.leaveStructure(operand);
        
        this.print(varName);
    }
    
    /**
     * Emits an accumulator that starts at LEER and adds each element's structure field; the
     * expression result is the accumulator.
     */
    private void convertSumOperator(MetaFactor operand) {
        String varName = this.getNextGeneratedVariable();

        // Initialisiere Summe-Variable:
        this.superIndent();
        this.superPrint("VAR ");
        this.superPrint(varName);
        this.superIndentNewLine();
        this.superPrint(varName);
        this.superPrint(" := LEER");
        this.superNewLine();

        this.structureConverter.enterStructure(operand);
                
        this.superIndent();
        this.superPrint(varName);
        this.superPrint(" := ");
        this.superPrint(varName);
        this.superPrint(" + ");
        this.superPrint(this.structureConverter.getStructureField());
        this.superNewLine();
        
        this.structureConverter.leaveStructure(operand);
        
        this.print(varName);
    }
    
    private void convertMeanOperator(MetaFactor operand) {
        String varName = this.getNextGeneratedVariable();
        
        this.convertMeanOperator(operand, varName);

        this.print(varName);
    }

    /**
     * Writes the mean into the given variable, so the variance code can reuse it without printing
     * it. Sum and count are gathered in one pass. The division is guarded by count > 0, so an
     * empty structure leaves the result LEER. For example, 2, 4, 9 give sum 15, count 3 and mean
     * 5.
     */
    private void convertMeanOperator(MetaFactor operand, String varName) {
        String varNameOfSum = this.getNextGeneratedVariable();
        String varNameOfSize = this.getNextGeneratedVariable();
        
        this.superIndent();
        this.superPrint("VAR ");
        this.superPrint(varName);
        this.superPrint(", ");
        this.superPrint(varNameOfSum);
        this.superPrint(", ");
        this.superPrint(varNameOfSize);

        this.superIndentNewLine();
        this.superPrint(varName);
        this.superPrint(" := LEER");

        this.superIndentNewLine();
        this.superPrint(varNameOfSum);
        this.superPrint(" := LEER");

        this.superIndentNewLine();
        this.superPrint(varNameOfSize);
        this.superPrint(" := 0");
        this.superNewLine();
        
        this.structureConverter.enterStructure(operand);
        
        this.superIndent();
        this.superPrint(varNameOfSum);
        this.superPrint(" := ");
        this.superPrint(varNameOfSum);
        this.superPrint(" + ");
        this.superPrint(this.structureConverter.getStructureField());

        this.superIndentNewLine();
        this.superPrint(varNameOfSize);
        this.superPrint(" := ");
        this.superPrint(varNameOfSize);
        this.superPrint(" + 1");
        this.superNewLine();
        
        this.structureConverter.leaveStructure(operand);
        
        this.superIndent();
        this.superPrint("WENN ");
        this.superPrint(varNameOfSize);
        this.superPrint(" > 0 DANN");
        
        this.superIncreaseIndentLevel();
            this.superIndentNewLine();
            this.superPrint(varName);
            this.superPrint(" := ");
            this.superPrint(varNameOfSum);
            this.superPrint(" / ");
            this.superPrint(varNameOfSize);
        this.superDecreaseIndentLevel();
        this.superIndentNewLine();
        this.superPrint("ENDE");
        this.superNewLine();
    }
    
    private void convertMedianOperator(MetaFactor operand) {
        // TODO: Median-Operator in strukturierter definierten Themenbereichen berechnen
    }
    
    private void convertVarianceOperator(MetaFactor operand) {
        String varName = this.getNextGeneratedVariable();
        
        this.convertVarianceOperator(operand, varName);

        this.print(varName);
    }
    
    /**
     * Population variance in two passes: first the mean, then the sum of squared deviations via
     * FUNKTION EXPONENT(x - mean, 2), divided by the count. For example, 2, 4, 9 with mean 5 give
     * 9 + 1 + 16 = 26 and 26 / 3 ≈ 8.67. If the counter is at 1 when the public overload runs, the
     * result is var__1, the mean is var__2, sum and count are var__3 and var__4, and the mean's
     * own sum and count are var__5 and var__6.
     */
    private void convertVarianceOperator(MetaFactor operand, String varName) {
        String varNameOfMean = this.getNextGeneratedVariable();
        String varNameOfSum = this.getNextGeneratedVariable();
        String varNameOfSize = this.getNextGeneratedVariable();
        
        this.convertMeanOperator(operand, varNameOfMean);
        
        this.superIndent();
        this.superPrint("VAR ");
        this.superPrint(varName);
        this.superPrint(", ");
        this.superPrint(varNameOfSum);
        this.superPrint(", ");
        this.superPrint(varNameOfSize);

        this.superIndentNewLine();
        this.superPrint(varName);
        this.superPrint(" := LEER");

        this.superIndentNewLine();
        this.superPrint(varNameOfSum);
        this.superPrint(" := LEER");

        this.superIndentNewLine();
        this.superPrint(varNameOfSize);
        this.superPrint(" := 0");
        this.superNewLine();
        
        this.structureConverter.enterStructure(operand);
        
        this.superIndent();
        this.superPrint(varNameOfSum);
        this.superPrint(" := ");
        this.superPrint(varNameOfSum);
        this.superPrint(" + FUNKTION EXPONENT(");
        this.superPrint(this.structureConverter.getStructureField());
        this.superPrint(" - ");
        this.superPrint(varNameOfMean);
        this.superPrint(", 2)");

        this.superIndentNewLine();
        this.superPrint(varNameOfSize);
        this.superPrint(" := ");
        this.superPrint(varNameOfSize);
        this.superPrint(" + 1");
        this.superNewLine();
        
        this.structureConverter.leaveStructure(operand);
        
        this.superIndent();
        this.superPrint("WENN ");
        this.superPrint(varNameOfSize);
        this.superPrint(" > 0 DANN");
        
        this.superIncreaseIndentLevel();
            this.superIndentNewLine();
            this.superPrint(varName);
            this.superPrint(" := ");
            this.superPrint(varNameOfSum);
            this.superPrint(" / ");
            this.superPrint(varNameOfSize);
        this.superDecreaseIndentLevel();
        this.superIndentNewLine();
        this.superPrint("ENDE");
        this.superNewLine();
    }
    
    /**
     * Computes the variance into a helper variable and prints its square root inline as an
     * exponent of 0.5. For example, a variance of 8.67 yields about 2.94.
     */
    private void convertDevationOperator(MetaFactor operand) {
        String varNameOfVariance = this.getNextGeneratedVariable();
        
        this.convertVarianceOperator(operand, varNameOfVariance);
        
        this.print("FUNKTION EXPONENT(");
        this.print(varNameOfVariance);
        this.print(", 0.5)");
    }
    
    /**
     * Visitor pattern.
     */
    public void visitStatementSequence(MetaStatementSequence aSequence) {
        // A null iterator is treated as an empty sequence.
        Iterator iter = aSequence.statements();
        while ((iter != null) && (iter.hasNext())) {
            this.indent();
            
            // A new child per statement, with the same namespace. Its helper lines go to this
            // converter's output before its returned text is printed below.
            HierarchicalCodeConverter subConverter = new HierarchicalCodeConverter(this, this.getNamespace());
            this.print(subConverter.generate((MetaElement) iter.next()));
            
            if (iter.hasNext()) {
                this.newLine();
            }
        }
    }
    
    /**
     * Visitor pattern.
     */
    public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {
        // Names are registered before the declaration is printed, so its own identifiers are found
        // as local and printed without a namespace prefix.
        Iterator iter = aDeclaration.identifiers();
        while (iter.hasNext()) {
            MetaIdentifier identifier = (MetaIdentifier) iter.next();
            
            this.addLocalVariable(identifier.value());
        }
        
        super.visitVarDeclaration(aDeclaration);
    }
    
    /**
     * Visitor pattern.
     */
    public void visitAblaufStatement(MetaAblaufStatement aStatement) {
        // Saved so that parameters, printed after the restore, get their usual namespace handling.
        boolean wasWithinStructureAccess = this.withinStructureAccess;
        
        // A call on an explicit structure prints that structure, then "MIT ABLAUF" and the
        // selected element, with the element kept unprefixed.
        if (aStatement.function().adaptedObject() instanceof MetaStructureAccess) {
            MetaStructureAccess structureAccess = (MetaStructureAccess) aStatement.function().adaptedObject();
            
            this.print("THEMENBEREICH ");
            structureAccess.structureAccess().accept(this);
            this.print(" MIT ABLAUF ");
            
            this.withinStructureAccess = true;
            structureAccess.selectedElement().accept(this);
        } 
        else {
            // An unqualified call inside a non-empty namespace is written as "THEMENBEREICH A.B
            // MIT ABLAUF f". If the global flag is set, the prefix part is skipped, and the
            // function name's printNamespace call then clears the flag.
            if ((!this.nextElementInGlobalNamespace) && (this.namespace.length() > 0)) {
                this.print("THEMENBEREICH ");
                this.printNamespace(false);
                this.print(" MIT ");
            }
            
            this.print("ABLAUF ");
            
            // Inside a structure access, visitIdentifier still calls printNamespace, which prints
            // nothing here. So the function name stays bare, since the namespace is already stated
            // after THEMENBEREICH.
            this.withinStructureAccess = true;
            aStatement.function().accept(this);
        }
        
        this.withinStructureAccess = wasWithinStructureAccess;
        
        this.printParameter(aStatement.parameters());
    }
    
    /**
     * Visitor pattern.
     */
    public void visitConditionalStatement(MetaConditionalStatement aStatement) {
        // Variables declared inside the conditional are treated as local only until it ends. The
        // same pairing is used for the loops below.
        this.startNewLocalVariableScope();
        super.visitConditionalStatement(aStatement);
        this.closeLocalVariableScope();
    }
    
    /**
     * Visitor pattern.
     */
    public void visitForNextLoop(MetaForNextLoop aStatement) {
        this.startNewLocalVariableScope();
        super.visitForNextLoop(aStatement);
        this.closeLocalVariableScope();
    }
    
    /**
     * Visitor pattern.
     */
    public void visitForEachLoop(MetaForEachLoop aStatement) {
        this.startNewLocalVariableScope();
        super.visitForEachLoop(aStatement);
        this.closeLocalVariableScope();
    }
    
    /**
     * Visitor pattern.
     */
    public void visitHierarchicalForEachLoop(MetaHierarchicalForEachLoop aStatement) {
        // The loop variable scope is pushed before the structure is entered and popped after it is
        // left, so the two brackets nest.
        this.startNewLocalVariableScope();
        
        this.structureConverter.enterStructure(aStatement.value());
        
        // The body is generated by the parent, with the structure field appended to the parent's
        // namespace. Its identifiers come out qualified, for example "A.B.x" for parent namespace
        // "A" and field "B". The parent's namespace is restored afterwards, so later statements
        // are unaffected.
        String currentSuperNamespace = this.superConverter.getNamespace();
        this.superConverter.appendNamespace(this.structureConverter.getStructureField());
        
        aStatement.loopBody().accept(this.superConverter);
        this.superNewLine();
        
        this.superConverter.setNamespace(currentSuperNamespace);
        
        this.structureConverter.leaveStructure(aStatement.value());
        
        this.closeLocalVariableScope();
    }
    
    /**
     * Visitor pattern.
     */
    public void visitSetStatement(MetaSetStatement aSetStatemnt) {
        // Only factors containing hierarchical code need the structure expanded. Others are
        // printed by the inherited visitor.
        if (CodegenUtil.containsHierarchicalCode(aSetStatemnt.getFactor())) {
            this.structureConverter.enterStructure(aSetStatemnt.getFactor());
            
            this.superIndent();
            if (aSetStatemnt.getType() == MetaSetStatement.DELETE) {
                this.superPrint("SATZ LOESCHEN ");
            }
            else {
                this.superPrint("SATZ ANLEGEN ");
            }
            this.superPrint(this.structureConverter.getStructureField());
            
            // When the innermost loop is a counting loop, its index is stepped back by one after
            // a record delete, so the loop's own increment returns it to the same position.
            int lastIndex = this.structureConverter.getIndexVariablesCount() - 1;
            if ((aSetStatemnt.getType() == MetaSetStatement.DELETE) && this.structureConverter.isForNextLoop(lastIndex)) {
                this.superNewLine();                    
                this.superIndent();
                this.superPrint(this.structureConverter.getIndexVariable(lastIndex));
                this.superPrint(" := ");
                this.superPrint(this.structureConverter.getIndexVariable(lastIndex));
                this.superPrint(" - 1");
            }
            this.superNewLine();
            
            this.structureConverter.leaveStructure(aSetStatemnt.getFactor());
        }
        else {
            super.visitSetStatement(aSetStatemnt);
        }
    }
    
    /**
     * Visitor pattern.
     */
    public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
        // For hierarchical operands, the element count is built by adding 1 per visited element.
        // The count variable's name becomes the expression.
        if (CodegenUtil.containsHierarchicalCode(anOperator.operand())) {
            String varName = this.getNextGeneratedVariable();
            
            this.superIndent();
            this.superPrint("VAR ");
            this.superPrint(varName);
            this.superIndentNewLine();
            this.superPrint(varName);
            this.superPrint(" := 0");
            this.superNewLine();
            
            this.structureConverter.enterStructure(anOperator.operand());
            
            this.superIndent();
            this.superPrint(varName);
            this.superPrint(" := ");
            this.superPrint(varName);
            this.superPrint(" + 1");
            this.superNewLine();
            
            this.structureConverter.leaveStructure(anOperator.operand());
            
            this.print(varName);
        }
        else {
            super.visitSizeOfOperator(anOperator);
        }
    }
    
    /**
     * Visitor pattern.
     */
    public void visitSizeTestingOperator(MetaSizeTestingOperator anOperator) {
        // Only the second operand is expanded. The first is evaluated once into a comparison
        // variable, printed through the parent so that it lands after ":=" in the parent's output.
        if (CodegenUtil.containsHierarchicalCode(anOperator.secondOperand())) {
            String varName = this.getNextGeneratedVariable();
            String varNameToCompare = this.getNextGeneratedVariable();
            
            this.superIndent();
            this.superPrint("VAR ");
            this.superPrint(varName);
            this.superPrint(", ");
            this.superPrint(varNameToCompare);
            this.superIndentNewLine();
            this.superPrint(varName);
            this.superPrint(" := 0");
            this.superIndentNewLine();
            this.superPrint(varNameToCompare);
            this.superPrint(" := ");
            anOperator.firstOperand().accept(this.superConverter);
            this.superNewLine();
            
            this.structureConverter.enterStructure(anOperator.secondOperand());
            
            this.superIndent();
            this.superPrint(varName);
            this.superPrint(" := ");
            this.superPrint(varName);
            this.superPrint(" + 1");
            
            this.superIndentNewLine();
            // The count stops early once it passes the comparison value, or reaches it for type 1.
            // For ">=" the answer is then already true, and for "=" and "<=" it is already false.
            // For example, with 5 elements, a value of 3 and type 2, counting stops at 4 and "4 =
            // 3" is false, as it would be with the full count.
            this.superPrint("WENN ");
            this.superPrint(varName);
            this.superPrint(" >");
            if (anOperator.type() == 1) {
                this.superPrint("=");
            }
            this.superPrint(" ");
            this.superPrint(varNameToCompare);
            this.superPrint(" DANN");
            
            this.superIncreaseIndentLevel();
                this.superIndentNewLine();
                this.superPrint("ABBRUCH");
            this.superDecreaseIndentLevel();
            this.superIndentNewLine();
            this.superPrint("ENDE");
            this.superNewLine();
            
            this.structureConverter.leaveStructure(anOperator.secondOperand());
            
            this.print(varName);
            this.print(" ");
            // Types 1, 2 and 3 map to ">=", "=" and "<=".
            switch (anOperator.type()) {
                case 1 : this.print(">="); break;
                case 2 : this.print("="); break;
                case 3 : this.print("<="); break;
            }
            this.print(" ");
            this.print(varNameToCompare);
        }
        else {
            // Without hierarchical code the inherited size expression is written with the count
            // first, then the operator, then the first operand.
            this.print("ANZAHL VON ");
            anOperator.secondOperand().accept(this);
            
            this.print(" ");
            switch (anOperator.type()) {
                case 1 : this.print(">="); break;
                case 2 : this.print("="); break;
                case 3 : this.print("<="); break;
            }
            this.print(" ");
            
            anOperator.firstOperand().accept(this);
        }
    }
    
    /**
     * Visitor pattern.
     */
    public void visitHierarchicalOperator(MetaHierarchicalOperator anOperator) {
        // The type selects the operator expansion.
        switch (anOperator.type()) {
            case 1: this.convertIdenticalOperator(anOperator.operand()); break;
            case 2: this.convertMinOperator(anOperator.operand()); break;
            case 3: this.convertMaxOperator(anOperator.operand()); break;
            case 4: this.convertSumOperator(anOperator.operand()); break;
            case 5: this.convertMeanOperator(anOperator.operand()); break;
            case 6: this.convertMedianOperator(anOperator.operand()); break;
            case 7: this.convertVarianceOperator(anOperator.operand()); break;
            case 8: this.convertDevationOperator(anOperator.operand()); break;
        }
    }
    
    /**
     * Visitor pattern.
     */
    public void visitContextOperator(MetaContextOperator anOperator) {
        // The operand's first namespace lookup is skipped, so a context reference is printed
        // without the current prefix.
        this.nextElementInGlobalNamespace = true;
        anOperator.operand().accept(this);
    }

    /**
     * Visitor pattern.
     */
    public void visitClassificationReference(MetaClassificationReference aReference) {
        this.nextElementInGlobalNamespace = true;
        super.visitClassificationReference(aReference);
    }
    
    /**
     * Visitor pattern.
     */
    public void visitMaterialAccess(MetaMaterialAccess anAccess) {
        // Produces "MATERIAL M(<conditions>; <fields>)", where conditions are separated by ", "
        // and the last one is followed by "; ". Without conditions no ";" is printed.
        this.print("MATERIAL ");
        this.nextElementInGlobalNamespace = true;
        anAccess.material().accept(this);
        this.print("(");
        
        Iterator iter = anAccess.selectionConditions();
        while ((iter != null) && iter.hasNext()) {
            MetaTestingOperator testingOperator = (MetaTestingOperator) iter.next();
            
            // Only each condition's first operand is marked global; the second operand gets normal
            // namespace handling.
            this.nextElementInGlobalNamespace = true;
            this.printFactor(testingOperator.firstOperand());
            this.printTestingOperator(testingOperator.type());
            this.printFactor(testingOperator.secondOperand());
            
            if (iter.hasNext()) {
                this.print(", ");
            }
            else {
                this.print("; ");
            }
        }
        
        iter = anAccess.selectedFields();
        while ((iter != null) && iter.hasNext()) {
            this.nextElementInGlobalNamespace = true;
            ((MetaElement) iter.next()).accept(this);
            
            if (iter.hasNext()) {
                this.print(", ");
            }
        }
        
        this.print(")");
    }
    
    /**
     * Visitor pattern.
     */
    public void visitStructureAccess(MetaStructureAccess aStructureAccess) {
        // The prefix is printed once before the whole access. The flag then keeps the nested names
        // from repeating it, except inside index expressions.
        this.printNamespace(true);
        
        boolean wasWithinStructureAccess = this.withinStructureAccess;
        this.withinStructureAccess = true;
        
        super.visitStructureAccess(aStructureAccess);
        
        this.withinStructureAccess = wasWithinStructureAccess;
    }

    /**
     * Visitor pattern.
     */
    public void visitIdentifier(MetaIdentifier anIdentifier) {
        // Drucke den Namensraum (über den Themenbereichen), sofern nicht explizit gekennzeichnet
        // oder der Namensraum leer ist:
        if (!this.isDefinedInGlobalNamespace(anIdentifier.value())) {
            // Local variables and internal functions are printed bare. A pending global flag is
            // cleared only when this branch runs.
            this.printNamespace(true);
        }
        super.visitIdentifier(anIdentifier);
    }
}
