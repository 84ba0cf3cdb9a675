/*
 * A tree-walking interpreter that runs the meta program model by visiting its statements, with
 * expressions handed to ValueResolver and assignment targets to IdentifierResolver. The public
 * entry points, and the protected ones for function, flow, field-check and check calls, all call
 * init first. The called routines look up a ProgramDescriptor from the context's program factory
 * and evaluate arguments in the caller's scope. They then enter a program scope, bind the
 * arguments, run the program and leave the scope. Return, break and error statements leave nested
 * code by throwing exceptions, which are caught by execute(MetaProgram), the loop visitors and the
 * check runners respectively. The context and both resolvers are instance fields shared by every
 * visit method, and each entry point replaces them.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaAblaufStatement;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBreakStatement;
import de.welmetia.pleditor.generator.meta.MetaCheckFeldStatement;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaErrorStatement;
import de.welmetia.pleditor.generator.meta.MetaFactor;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaMultiAssignment;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaPrintStatement;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaPruefeStatement;
import de.welmetia.pleditor.generator.meta.MetaReturnStatement;
import de.welmetia.pleditor.generator.meta.MetaSetStatement;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaStatement;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaValueAccess;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.welmetia.pleditor.generator.runtime.BooleanValue;
import de.welmetia.pleditor.generator.runtime.BreakStatementException;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorExt;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.FunctionLib;
import de.welmetia.pleditor.generator.runtime.NilValue;
import de.welmetia.pleditor.generator.runtime.NumberValue;
import de.welmetia.pleditor.generator.runtime.PlausiRuntimeIterator;
import de.welmetia.pleditor.generator.runtime.ReturnStatementException;
import de.welmetia.pleditor.generator.runtime.SupportLib;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.plausi.ExtendedSatzInterface;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

/**
 * Visitor whose visit methods run statements against the shared context. Non-local exits (return,
 * break, error) are thrown rather than returned, so every scope entered here is left in a finally
 * block or after a catch.
 */
public class ProgramInterpreter extends AbstractElementVisitor {
    /**
     * Scope stack, variables, current record and error sink used by all visit methods; replaced by
     * each entry point through init.
     */
    private InterpreterContext context = null;
    /**
     * Evaluates expressions against the current context; recreated together with the context so it
     * never points at an older context.
     */
    private ValueResolver valueResolver = null;
    /**
     * Stateful: after resolve() it holds the name, indices and field descriptor of the last
     * resolved target, which later calls read back.
     */
    private IdentifierResolver identifierResolver = null;
    
    
    /**
     * Runs the program in whatever scope is current, without entering or leaving a program scope.
     * Declarations and assignments therefore land in the caller's scope.
     */
    public Value executeInnerProgram(MetaProgram program, InterpreterContext currentContext) {
        init(currentContext);        
        
        return execute(program);
    }
    
    public Value execute(MetaProgram program, InterpreterContext currentContext) {
        
        init(currentContext);        
        
        // A program scope with no structure and no descriptor. It is left again after the run, also
        // when an exception escapes.
        context.enterProgram(null, null);
        
        try {
            return execute(program);
        }
        finally {
            context.leaveScope();
        }
    }
    
    /**
     * Runs a descriptor's program on the given structure. An error statement is recorded with no
     * exception and turns the result into TRUE. Otherwise the program's own return value, or
     * NilValue, is returned. Any other exception propagates after the scope has been left.
     */
    public Value execute(ProgramDescriptor programDescriptor, FeldDeskriptorImpl structure, InterpreterContext currentContext) {
        init(currentContext);        
        
        context.enterProgram(structure, programDescriptor);
        Value returnValue;
        try {
            returnValue = execute(programDescriptor.getProgram());
        }
        catch (ErrorStatementException e) {
            context.notePlausiError(e.getErrorNumber(), null);
            returnValue = BooleanValue.TRUE;
        }
        finally {
            context.leaveScope();
        }
        return returnValue;
    }

    
    /**
     * Calls a user-defined function. The callee identifier is resolved to a name plus the
     * structure it is defined on. The descriptor found for that pair must declare exactly as many
     * parameters as the call passes. The program's return value is passed back.
     */
    protected Value execute(MetaFunctionCall functionCall, InterpreterContext currentContext) {

        init(currentContext);
        
        identifierResolver.resolve(functionCall.function(), true);
        String name = identifierResolver.getName();
        FeldDeskriptorImpl structure = identifierResolver.getFieldDescriptor();
        
        try {
            // The factory lookup can throw NoSuchFieldException, which is wrapped into a
            // RuntimeException in the outer catch.
            ProgramDescriptor programDescriptor = context.getProgramFactory().getFunction(name, structure);
            if (programDescriptor == null) {
                throw new RuntimeException("Die Funktion "+name+" ist in diesem Kontext nicht definiert.");    
            }
            
            // A descriptor without a parameter array counts as taking zero parameters, so a call
            // with no arguments matches it.
            int numOfParameters = 0;
            if (programDescriptor.getParameters() != null) {
                numOfParameters = programDescriptor.getParameters().length;
            }
            if (numOfParameters != functionCall.numberOfParameters()) {
                throw new RuntimeException(
                    "Die Anzahl der Parameter beim Aufruf der Funktion "+
                    name+
                    " stimmt nicht mit der definierten Anzahl der Parameter überein."
                );
            }
            
            // Fresh resolvers for argument evaluation, so the target state left in
            // identifierResolver by resolving the callee name is not reused.
            context = currentContext;
            valueResolver = new ValueResolver(currentContext);
            identifierResolver = new IdentifierResolver(currentContext);     

            // Arguments are evaluated before enterProgram, so names in them refer to the caller's
            // variables and not to the callee's parameters.
            Value[] values = null;
            if (functionCall.numberOfParameters() > 0) {
                values = new Value[functionCall.numberOfParameters()];
                for (int i=0; i<functionCall.numberOfParameters(); i++) {
                    values[i] = valueResolver.resolve(functionCall.parameterAt(i));
                }
            }

            // Parameters are bound by position as variables of the new scope: the i-th argument
            // value goes to the i-th declared parameter name.
            context.enterProgram(structure, programDescriptor);

            if (functionCall.numberOfParameters() > 0) {
                for (int i=0; i<functionCall.numberOfParameters(); i++) {
                    context.setVariableValue(programDescriptor.getParameters()[i], values[i]);
                }                
            }

            // The return value arrives through execute(MetaProgram), which catches the
            // ReturnStatementException; the finally still pops the scope when another exception
            // escapes.
            try {
                return execute(programDescriptor.getProgram());
            }
            finally {
                context.leaveScope();                
            }
        }
        catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }        
    }

    /**
     * Runs a flow (Ablauf). Lookup, the parameter count check and argument evaluation work as for
     * a function call. The arguments are stored into record fields instead of variables, and the
     * flow's result is discarded.
     */
    protected void execute(MetaAblaufStatement ablaufStatement, InterpreterContext currentContext) {

        init(currentContext);
        
        identifierResolver.resolve(ablaufStatement.function(), true);
        String name = identifierResolver.getName();
        FeldDeskriptorImpl structure = identifierResolver.getFieldDescriptor(); 
                
        try {
	        ProgramDescriptor programDescriptor = context.getProgramFactory().getFlow(name, structure);
	        if (programDescriptor == null) {
	            throw new RuntimeException("Der Ablauf "+name+" ist in diesem Kontext nicht definiert.");    
	        }
	
	        int numOfParameters = 0;
	        if (programDescriptor.getParameters() != null) {
	            numOfParameters = programDescriptor.getParameters().length;
	        }
	        if (numOfParameters != ablaufStatement.numberOfParameters()) {
	            throw new RuntimeException(
	                "Die Anzahl der Parameter beim Aufruf des Ablaufs "+
	                name+
	                " stimmt nicht mit der Anzahl der Initialisierungswerte überein."
	            );
	        }
	
	        context = currentContext;
	        valueResolver = new ValueResolver(currentContext);
	        identifierResolver = new IdentifierResolver(currentContext);     
	
	        Value[] values = null;
	        if (ablaufStatement.numberOfParameters() > 0) {
	            values = new Value[ablaufStatement.numberOfParameters()];
	            for (int i=0; i<ablaufStatement.numberOfParameters(); i++) {
	                values[i] = valueResolver.resolve(ablaufStatement.parameterAt(i));
	            }
	        }
	
	        context.enterProgram(structure, programDescriptor);
	
	        if (ablaufStatement.numberOfParameters() > 0) {
	            for (int i=0; i<ablaufStatement.numberOfParameters(); i++) {
				    // Each parameter name is looked up as a field of the structure just entered,
				    // and the value is written into the current record through that descriptor.
				    FeldDeskriptorImpl fieldDescriptor = context.getFieldDescriptorFactory().getFieldDecriptor(programDescriptor.getParameters()[i], null, context.getCurrentStructure());
				    fieldDescriptor.setValueWith(context.getSatz(),values[i]);    
	            }                
	        }
	
	        try {
	            execute(programDescriptor.getProgram());
	        }
	        finally {
	            context.leaveScope();
	        }
        }
        catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }        
    }

    
    /**
     * Runs the field check defined for a field once per field instance. An array field that is not
     * fully indexed is expanded to every element. Each instance's value is bound to the variable
     * "feld" in turn. Errors are recorded against the field, and the result describes only the
     * last instance: FALSE if its run finished, TRUE if it raised anything.
     */
    protected Value execute(MetaCheckFeldStatement checkFeldStatement, InterpreterContext currentContext) {

        init(currentContext);

        identifierResolver.resolve(checkFeldStatement.field(), false);        
        FeldDeskriptorImpl field = identifierResolver.getFieldDescriptor();
        
        // The field's descriptor must be a FeldDeskriptorExt; a null or empty dimension array
        // marks a scalar field.
        int[] dimension = ((FeldDeskriptorExt)field.getFeldDeskriptor()).getDimension();
        int[] indices = identifierResolver.getIndices();

        List fields = new ArrayList();

        // One access suffices for a scalar or for an access that indexes every dimension.
        // Dimensions {3,4} with indices {1}, for example, go to expansion over the second
        // dimension.
        if (dimension == null ||
            dimension.length == 0 || 
            ( (indices != null) && (indices.length == dimension.length) ) ) {
            fields.add(checkFeldStatement.field());
        }
        else {

            resolveFieldsForCheck(fields, checkFeldStatement, dimension, indices);
        }

        // Values are read with a separate resolver, built with a flag that is true when the
        // context's lookup strategy equals 2. They are all read before the check scope is entered.
        ValueResolver checkFieldValueResolver = 
            new ValueResolver(
                currentContext,
                context.getPlausiKontext().getMerkmalsPruefungWertAbfrageStrategie() == 2
            );
        List values = new ArrayList(fields.size());
        for (int i=0; i<fields.size(); i++) {
            values.add(checkFieldValueResolver.resolve((MetaElement) fields.get(i)));
        }

        String name = identifierResolver.getName();
        // The check program is looked up on the field's parent structure, not on the field itself.
        FeldDeskriptorImpl structure = (FeldDeskriptorImpl) field.getVorgaenger();

        try {
	        ProgramDescriptor programDescriptor = context.getProgramFactory().getFieldCheck(name, structure);
	        if (programDescriptor == null) {
	            throw new RuntimeException("Das Feld "+name+" ist in diesem Kontext nicht definiert.");    
	        }
	
	        context = currentContext;
	        valueResolver = new ValueResolver(currentContext);
	        identifierResolver = new IdentifierResolver(currentContext);     
	
	        context.enterProgram(structure, programDescriptor);
	
	        // If expansion yields no instances, the loop never runs and NilValue is returned.
	        Value returnValue = NilValue.instance();
	        for (int i=0; i<values.size(); i++) {
	            // Each pass reassigns "feld" in the same scope, so variables set by one pass are
	            // still visible in the next.
	            context.setVariableValue("feld", (Value) values.get(i));
	   	        try {
	    	        execute(programDescriptor.getProgram());
	    	        returnValue = BooleanValue.FALSE;
	    	    }
	    	    catch (ErrorStatementException e) {
	    	    	context.notePlausiError(field, e.getErrorNumber(), null);
	    	        returnValue = BooleanValue.TRUE;
	    	    }
	    	    catch (Throwable e) {
	    	    	context.notePlausiError(field, 0, e);
	    	        returnValue = BooleanValue.TRUE;
	    	    }
	        }
	        
	        context.leaveScope();
	        
	        return returnValue;
        }
        catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs a named check once in its own scope. Normal completion, including an explicit return,
     * yields FALSE. An error statement yields TRUE with its number recorded, and any other
     * throwable yields TRUE with number 0.
     */
    protected Value execute(MetaPruefeStatement pruefeStatement, InterpreterContext currentContext) {

        init(currentContext);

        identifierResolver.resolve(pruefeStatement.function(), true);
        String name = identifierResolver.getName();
        FeldDeskriptorImpl structure = identifierResolver.getFieldDescriptor(); 
        
        try {
	        ProgramDescriptor programDescriptor = context.getProgramFactory().getCheck(name, structure);
	        if (programDescriptor == null) {
	            throw new RuntimeException("Die Prüfung "+name+" ist in diesem Kontext nicht definiert.");    
	        }
	
	        
	        context = currentContext;
	        valueResolver = new ValueResolver(currentContext);
	        identifierResolver = new IdentifierResolver(currentContext);     
	
	        context.enterProgram(structure, programDescriptor);

	        Value returnValue = null;
	        try {
	            execute(programDescriptor.getProgram());
	            returnValue = BooleanValue.FALSE;
	        }
	        catch (ErrorStatementException e) {
	        	context.notePlausiError(e.getErrorNumber(), null);
	        	returnValue = BooleanValue.TRUE;
	        }
	        catch (Throwable e) {
	        	context.notePlausiError(0, e);
	            returnValue = BooleanValue.TRUE;
	        }
	        context.leaveScope();

	        return returnValue;
        }
        catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }        
    }

    /**
     * Binds this instance to the given context and creates resolvers for it; every entry point
     * starts here.
     */
    private void init(InterpreterContext currentContext) {
        context = currentContext;
        valueResolver = new ValueResolver(currentContext);
        identifierResolver = new IdentifierResolver(currentContext);             
    }
    
    /**
     * Programs containing hierarchical functions are converted before the visit. A return
     * statement anywhere ends the visit and supplies the value; otherwise the result is NilValue.
     */
    private Value execute (MetaProgram program) {
        if (program.containsHierarchicalFunction()) {
            program = CodegenUtil.convertProgramWithHierarchicalCode(program);
        }
 
        Value returnValue;
        try {
            program.accept(this);
            returnValue = NilValue.instance();
        }
        catch (ReturnStatementException e) {
            returnValue = e.getReturnValue();
        }
        return returnValue;
    }
    
    /**
     * Rebuilds an access with the given indices on its last element, keeping any structure prefix.
     * For example, s.f with indices [2] becomes s.f[2], and a[1] becomes a[indices]. A null or
     * empty index list returns the access unchanged.
     */
    private MetaValueAccess createValueAccessWithIndices(MetaValueAccess valueAccess, Vector indices) {
        MetaValueAccess valueAccessWithIndices;
        
        if ((indices != null) && !indices.isEmpty()) {
            MetaValueAccess structure;
            MetaValueAccess field;
            if (valueAccess instanceof MetaStructureAccess) {
                MetaStructureAccess structureAccess = (MetaStructureAccess) valueAccess;
                structure = structureAccess.structureAccess();
                field = structureAccess.selectedElement();
            }
            else {
                structure = null;
                field = valueAccess;
            }
    
            MetaValueAccess adaptedField;
            if (field instanceof MetaFieldAccess) {
                MetaFieldAccess fieldAccess = (MetaFieldAccess) field;
                adaptedField = new MetaArrayAccess(fieldAccess.accessedField(), indices);
            }
            else {
                // Any selected element that is not a plain field access is treated as an array
                // access; its existing indices are replaced, not extended.
                MetaArrayAccess arrayAccess = (MetaArrayAccess) field;
                adaptedField = new MetaArrayAccess(arrayAccess.accessedArray(), indices);
            }
    
            if (structure != null) {
                valueAccessWithIndices = new MetaStructureAccess(structure, adaptedField);
            }
            else {
                valueAccessWithIndices = adaptedField;
            }
        }
        else {
            valueAccessWithIndices = valueAccess;
        }
        return valueAccessWithIndices;
    }

    /**
     * Builds a SIZEOF expression over the field indexed by the given prefix and evaluates it. The
     * long result is narrowed to int.
     */
    private int resolveSizeOf(MetaValueAccess field, Vector indices) {
        MetaSizeOfOperator sizeOf = new MetaSizeOfOperator(new MetaFactor(createValueAccessWithIndices(field, indices)));
        
        NumberValue resolve = (NumberValue ) valueResolver.resolve(sizeOf);
        return new java.lang.Long(resolve.asLong()).intValue();
    }
    
    /**
     * Recursively fills fields with one access per array element. indices holds the 0-based
     * indices already fixed, and each level adds one dimension. Example: dimensions {2,-1} with no
     * indices iterate i=0,1 at level 0. For i=0, level 1 asks SIZEOF of field[1]; if that gives 3,
     * the accesses field[1,1], field[1,2] and field[1,3] are added, then the same is done for i=1.
     */
    private void resolveFieldsForCheck(List fields, MetaCheckFeldStatement checkFeldStatement, int[] dimensions, int[] indices) {
        int numOfDimension = 0;
        if (indices != null) {
            numOfDimension = indices.length;
        }
        // The caller only expands when fewer indices than dimensions are given, so this index
        // stays within the dimensions array.
        int size = dimensions[numOfDimension];
        // A negative declared size means the length is only known at run time and is read with
        // SIZEOF over the indices fixed so far.
        if (size < 0) {
            Vector currentIndicesVector = new Vector();
            if (indices != null) {
                for (int i=0; i<indices.length; i++) {
                    // Internal indices are 0-based, while the generated access expressions use
                    // 1-based numbers, hence the +1.
                    currentIndicesVector.add(
                        new MetaFactor(
                            new MetaNumber(
                                new StringBuffer(String.valueOf(indices[i]+1)).toString()
                            )
                        )
                    );
                }
            }
            
            size = resolveSizeOf(checkFeldStatement.field(), currentIndicesVector);
        }
        
        for (int i=0; i<size; i++) {
            int[] currentIndices = new int[numOfDimension+1];
            
            if (numOfDimension > 0) {
                for (int j=0; j<indices.length; j++) {
                    currentIndices[j] = indices[j];
                }
            }
            
            // The newest dimension gets the loop index i, and the earlier ones are copied from the
            // caller.
            currentIndices[currentIndices.length-1] = i;
            
            // Once every dimension is indexed, a concrete element access is added; otherwise the
            // next dimension is expanded.
            if (currentIndices.length == dimensions.length) {
                Vector currentIndicesVector = new Vector();
                
                for (int j=0; j<currentIndices.length; j++) {
                    currentIndicesVector.add(
                        new MetaFactor(
                            new MetaNumber(
                                new StringBuffer().append(currentIndices[j]+1).toString()
                            )
                        )
                    );
                }

                MetaValueAccess adaptedAccessedField = checkFeldStatement.field();
                adaptedAccessedField = createValueAccessWithIndices(adaptedAccessedField, currentIndicesVector);
                fields.add(adaptedAccessedField);
            }
            else {
                resolveFieldsForCheck(
                    fields, 
                    checkFeldStatement, 
                    dimensions, 
                    currentIndices
                );
            }
        }
    }
    
     
    public void visitProgram(MetaProgram aProgram) {
        aProgram.statements().accept(this);
    }
     
    /**
     * The current line is set before each statement so the context knows which source line is
     * running when an error is noted.
     */
    public void visitStatementSequence(MetaStatementSequence aSequence) {
        Iterator iter = aSequence.statements();
        while (iter != null && iter.hasNext()) {
            MetaStatement statement = (MetaStatement)iter.next();
            context.setCurrentLine(statement.startLine());
            statement.accept(this);            
        }
    }
        
    /**
     * Unwinds to the enclosing check or descriptor runner, which records the error number.
     */
    public void visitErrorStatement(MetaErrorStatement aStatement) {
        throw new ErrorStatementException(aStatement.errorNumber());
    }

    /**
     * The value is resolved before throwing; execute(MetaProgram) catches it and returns the
     * value.
     */
    public void visitReturnStatement(MetaReturnStatement aStatement) {
        throw new ReturnStatementException(valueResolver.resolve(aStatement.returnValue()));
    }

    /**
     * Each listed name is declared in the innermost scope.
     */
    public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {
        Iterator iter = aDeclaration.identifiers();
        while (iter != null && iter.hasNext()) {
            MetaIdentifier variable = (MetaIdentifier)iter.next();
            context.declareVariable(variable.value());
        }
    }

    /**
     * The target is resolved before the value is evaluated. A variable target is written with its
     * indices; otherwise the value is stored in the current record via the field descriptor.
     */
    public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
        identifierResolver.resolve(anAssignment.leftValue());
        Value value = valueResolver.resolve(anAssignment.rightValue());
        if (identifierResolver.isVariable()) {
            context.setVariableValue(
                identifierResolver.getName(), 
                identifierResolver.getIndices(), 
                value
            );
        }
        else {
            identifierResolver.getFieldDescriptor().setValueWith(context.getSatz(),value);
        }
    }
        
    /**
     * Destructures the right side's values onto the targets in order. Targets beyond the available
     * values keep their old contents, and surplus values are ignored; each target is still
     * resolved.
     */
    public void visitMultiAssignment(MetaMultiAssignment anAssignment) {
        PlausiRuntimeIterator valueIter = 
            SupportLib.iteratorFor(
                valueResolver.resolve(anAssignment.rightValue()), 
                context
            ); 
        Iterator varIter = anAssignment.leftValues();
        while (varIter != null && varIter.hasNext()) {
            identifierResolver.resolve((MetaElement)varIter.next());
            if (valueIter != null && valueIter.hasNext()) {
                Value value = (Value)valueIter.next();
                if (identifierResolver.isVariable()) {
                    context.setVariableValue(
                        identifierResolver.getName(), 
                        identifierResolver.getIndices(), 
                        value
                    );
                }
                else {
                    identifierResolver.getFieldDescriptor().setValueWith(context.getSatz(),value);
                }
            }
            
        }
    }
    
    /**
     * Each branch runs in its own block scope, so variables declared inside it disappear
     * afterwards.
     */
    public void visitConditionalStatement(MetaConditionalStatement aStatement) {
        if (valueResolver.resolve(aStatement.condition()).asBoolean()) {
            if (aStatement.ifTrue() != null) {
                context.enterBlock();
                try {
                    aStatement.ifTrue().accept(this);
                }
                finally {
                    context.leaveScope();
                }
            }
        }
        else {
            if (aStatement.ifFalse() != null) {
                context.enterBlock();
                try {
                    aStatement.ifFalse().accept(this);
                }
                finally {
                    context.leaveScope();
                }
            }
        }        
    }

    /**
     * Loop target and step are fixed before the start assignment, and the step defaults to 1. The
     * end condition is tested before every pass, and the loop runs while it is false. With start
     * 1, step 2 and end condition i > 5, the body sees 1, 3 and 5.
     */
    public void visitForNextLoop(MetaForNextLoop aStatement) {
        identifierResolver.resolve(aStatement.startAssignment().leftValue());
        boolean variable = identifierResolver.isVariable();
        String name = null;
        int[] indices = null;
        FeldDeskriptorImpl fieldDescriptor = null;
        if (variable) {
            name = identifierResolver.getName();
            indices = identifierResolver.getIndices();
        }
        else {
            fieldDescriptor = identifierResolver.getFieldDescriptor();
        }

        long step = 1;
        if (aStatement.stepExpression() != null) {
            step = valueResolver.resolve(aStatement.stepExpression()).asLong();
        }
        
        aStatement.startAssignment().accept(this);
        
        try {
            while (!valueResolver.resolve(aStatement.endCondition()).asBoolean()) {
                if (aStatement.loopBody() != null) {
                    context.enterBlock();
                    try {
                        aStatement.loopBody().accept(this);
                    }
                    finally {
                        context.leaveScope();
                    }
                }
                
                // Field counters are incremented through double arithmetic and written back
                // through the context's value factory.
                if (variable) {
                    context.incrementVariableValue(name, indices, step);
                }
                else {
                    Value value = fieldDescriptor.getValueFrom(context.getSatz());
                    fieldDescriptor.setValueWith(
                        context.getSatz(), 
                        context.valueFactory().valueFor(
                            value.asDouble() + step
                        )
                    );
                }
            }
        }
        catch (BreakStatementException e) {
        }
    }
        
    /**
     * An outer block holds the loop variables. A name that cannot be resolved as a field or
     * variable is declared there. Each pass takes as many consecutive values as there are loop
     * variables: variables a,b over 1,2,3,4 give a=1,b=2, then a=3,b=4.
     */
    public void visitForEachLoop(MetaForEachLoop aStatement) {
        context.enterBlock();
        try {
            Iterator iter;
            
            iter = aStatement.variables();
            while (iter != null && iter.hasNext()) {
                MetaIdentifier variable = (MetaIdentifier)iter.next();
                try {
                    // Resolving is only a probe here; the failure is what triggers the
                    // declaration.
                    identifierResolver.resolve(new MetaFieldAccess(variable));                    
                }
                catch (Exception e) {
                    context.declareVariable(variable.value());
                }
            }

            PlausiRuntimeIterator values = 
                SupportLib.iteratorFor(
                    valueResolver.resolve(aStatement.value()), 
                    context
                );
            try {
                while (values != null && values.hasNext()) {
                    iter = aStatement.variables();
                    while (iter != null && iter.hasNext()) {
                        Value value = (Value)values.next();
                        MetaIdentifier variable = (MetaIdentifier)iter.next();
                        identifierResolver.resolve(new MetaFieldAccess(variable));
                        if (identifierResolver.isVariable()) {
                            context.setVariableValue(variable.value(),value);
                        }
                        else {
                            identifierResolver.getFieldDescriptor().setValueWith(context.getSatz(),value);
                        }
                    }
                    
                    if (aStatement.loopBody() != null) {
                        context.enterBlock();
                        try {
                            aStatement.loopBody().accept(this);
                        }
                        finally {
                            context.leaveScope();
                        }
                    }
                }
            }
            catch (BreakStatementException e) {
            }
        }
        finally {
            // Leaves the outer block holding the loop variables, also when the body throws.
            context.leaveScope();
        }
    }

    /**
     * The condition is re-evaluated before each pass, and each pass gets a fresh block scope; a
     * break ends the loop quietly.
     */
    public void visitWhileLoop(MetaWhileLoop aStatement) {
        try {
            while (valueResolver.resolve(aStatement.condition()).asBoolean()) {
                if (aStatement.loopBody() != null) {
                    context.enterBlock();
                    try {
                        aStatement.loopBody().accept(this);
                    }
                    finally {
                        context.leaveScope();
                    }
                }
            }
        }
        catch (BreakStatementException e) {
        }
    }
    
    /**
     * Caught by the innermost enclosing loop visitor; outside a loop it propagates to the caller
     * of the interpreter.
     */
    public void visitBreakStatement(MetaBreakStatement aStatement) {
        throw new BreakStatementException();
    }
    
    /**
     * A call used as a statement is evaluated for its effects only; its value is dropped.
     */
    public void visitFunctionCall(MetaFunctionCall aStatement) {
        valueResolver.resolve(aStatement);
    }
    
    /**
     * With a target, every printed value is appended to the target's current value using
     * KONKATENIEREN, one after another. Without a target, the values are written to the console
     * and followed by a newline.
     */
    public void visitPrintStatement(MetaPrintStatement aStatement) {
        if (aStatement.leftValue() != null) {
            identifierResolver.resolve(aStatement.leftValue());
            
            Iterator iter = aStatement.toPrint();
            while (iter != null && iter.hasNext()) {
                if (identifierResolver.isVariable()) {
                    // The target is re-read on each iteration, so the appended pieces accumulate.
                    Value oldValue = context.getVariableValue(identifierResolver.getName(),identifierResolver.getIndices());
                    context.setVariableValue(
                        identifierResolver.getName(),
                        identifierResolver.getIndices(),
                        FunctionLib.KONKATENIEREN(context,oldValue,valueResolver.resolve((MetaElement)iter.next()))
                    );
                }
                else {
                    Value oldValue = identifierResolver.getFieldDescriptor().getValueFrom(context.getSatz());
                    identifierResolver.getFieldDescriptor().setValueWith(
                        context.getSatz(),
                        FunctionLib.KONKATENIEREN(context,oldValue,valueResolver.resolve((MetaElement)iter.next()))
                    );
                }
                

            }
        }
        else {
            Iterator iter = aStatement.toPrint();
            while (iter != null && iter.hasNext()) {
                context.getConsole().print(valueResolver.resolve((MetaElement)iter.next()));
            }
            context.getConsole().println();
        }
    }
    
    /**
     * A separate interpreter runs the flow, so this instance's resolver fields are not replaced by
     * that call's init. Both share the same context.
     */
    public void visitAblaufStatement(MetaAblaufStatement statement) {
        new ProgramInterpreter().execute(statement, context);
    }
    
    /**
     * Evaluated through the value resolver; the check's result is discarded here.
     */
    public void visitCheckFeldStatement(MetaCheckFeldStatement statement) {
        valueResolver.resolve(statement);
    }
    
    public void visitPruefeStatement(MetaPruefeStatement statement) {
        valueResolver.resolve(statement);
    }

    /**
     * Appends or deletes a record entry for a field; a variable target raises an exception. The
     * field's ancestors are pushed from the parent up to the root and popped root-first, walking
     * down to the sub-record holding the field.
     */
    public void visitSetStatement(MetaSetStatement aSetStatemnt) {
        identifierResolver.resolve(aSetStatemnt.getFactor());
        
        if (identifierResolver.isVariable()) {
            throw new RuntimeException();
        }
        
        try {
	        SatzInterface satz = context.getSatz();
	        
	        FeldDeskriptorImpl fieldDescriptor = identifierResolver.getFieldDescriptor();
	        
	        
	        Stack hierachy = new Stack();
	        FeldDeskriptorInterface current = fieldDescriptor.getVorgaenger();
	        while (current != null) {
	            hierachy.push(current);
	            current = current.getVorgaenger();
	        }
	        
	        SatzInterface subSatz = satz;
	        while (!hierachy.empty()) {
	            current = (FeldDeskriptorInterface) hierachy.pop();
	            subSatz = subSatz.getSubSatz(current);	   	        
	        }
	  
	        // Extended records handle appending and removal themselves; other records are changed
	        // through the index operations below.
	        if (subSatz instanceof ExtendedSatzInterface) {
	            if (aSetStatemnt.getType() == MetaSetStatement.APPEND) {
	                ((ExtendedSatzInterface)subSatz).appendSatz(fieldDescriptor);
	            }
	            else if (aSetStatemnt.getType() == MetaSetStatement.DELETE) {
	                ((ExtendedSatzInterface)subSatz).removeSatz(fieldDescriptor);
	            }
	        }
	        else {
		        // For a field with indices {2} and a current length of 3, an append requests the
		        // entry at indices {2,3}, one past the last existing index.
		        int indices[] = fieldDescriptor.getIndizes();
		        int numOfIndices = indices!=null?indices.length:0;
		        
	            if (aSetStatemnt.getType() == MetaSetStatement.APPEND) {
	                
	                
	                int newIndices[] = new int[numOfIndices+1];
	                if (numOfIndices > 0) {
	                    System.arraycopy(indices,0,newIndices,0,numOfIndices);
	                }
	                newIndices[numOfIndices] = subSatz.getLaenge(fieldDescriptor,indices);
	                
	                FeldDeskriptorImpl newDescriptor = 
	                    new GenericFieldDescriptor(
	                    fieldDescriptor.getFeldDeskriptor(),
	                    newIndices,
	                    (FeldDeskriptorImpl)fieldDescriptor.getVorgaenger()
	                );
	                
	                // The sub-record is requested at the new index; the returned object is not
	                // used.
	                subSatz.getSubSatz(newDescriptor);
	            }
	            else if (aSetStatemnt.getType() == MetaSetStatement.DELETE) {
		            // Deleting needs an indexed field; the entry is set to its empty value rather
		            // than being taken out.
		            if (numOfIndices > 0) {
		            	subSatz.setLeerWert(fieldDescriptor);
		            }
		            else {
		                throw new RuntimeException("Kein Index vorhanden.");
		            }
	            }
	        }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw new RuntimeException (e);
        }        
        catch (NoSuchFieldException e) {
            throw new RuntimeException (e);
        }        
    }

}
