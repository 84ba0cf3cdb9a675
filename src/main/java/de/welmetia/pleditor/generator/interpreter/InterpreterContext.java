/*
 * Holds the runtime state of an interpreter run: a stack of scopes, each a HashMap of variables
 * plus bookkeeping entries whose keys start with "##", together with exchangeable factories, a
 * console, listeners and the collected plausi errors. Program and block calls push scopes and
 * leaveScope pops them, so every enter call needs a matching leaveScope. Variable lookups go from
 * the top scope down to the nearest program scope and then jump to the root scope. Line numbers,
 * the current structure, the program descriptor and referenced fields are read back from these
 * scopes when notePlausiError builds a PlausiFehler. Error texts may be produced by running small
 * programs whose console output is captured.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.codegen.support.CodegenUtil;
import de.welmetia.pleditor.generator.meta.MetaCustomMerkmal;
import de.welmetia.pleditor.generator.meta.MetaCustomPruefung;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.generated.MetaPLPruefung;
import de.welmetia.pleditor.generator.meta.generated.MetaWelmetiaObjekt;
import de.welmetia.pleditor.generator.runtime.ClassificationGroup;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptor;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorExt;
import de.welmetia.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.welmetia.pleditor.generator.runtime.Material;
import de.welmetia.pleditor.generator.runtime.NilValue;
import de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext;
import de.welmetia.pleditor.generator.runtime.Value;
import de.welmetia.pleditor.generator.runtime.ValueFactory;
import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class InterpreterContext extends PlausiRuntimeContext {
    
    /**
     * Any scope key starting with this prefix is bookkeeping, not a variable, and
     * getDeclaredVarialbles skips it.
     */
    private static final String KEY_PREFIX = "##";
    /**
     * Scope types are compared with == against these constants, so a scope only counts as typed if
     * createScope stored the same constant object.
     */
    private static final String SCOPE_TYPE_KEY = "##SCOPE_TYPE";
    private static final String SCOPE_TYPE_ROOT = "ROOT";
    private static final String SCOPE_TYPE_PROGRAM = "PROGRAM";
    private static final String SCOPE_TYPE_BLOCK = "BLOCK";
    private static final String CURRENT_STRUCTURE_KEY = "##CURRENT_STRUCTURE";
    private static final String CURRENT_PROGRAM_DESCRIPTOR_KEY = "##CURRENT_PROGRAM_DESCRIPTOR";
    private static final String CURRENT_LINE_KEY = "##CURRENT_LINE";
    private static final String CURRENT_REF_FIELDS_KEY = "##CURRENT_REF_FIELDS";
    
    private FieldDescriptorFactory fieldDescriptorFactory;
    private ProgramFactory programFactory;
    private ClassificationFactory classificationFactory;
    /**
     * Maps a material name to its own FieldDescriptorFactory; filled lazily by
     * getMaterialFieldDescriptorFactory.
     */
    private Map materialFieldDescriptorFactories;
    private ValueFactory privateValueFactory;
    private Stack scopeStack;
    private List plausiErrors;
    /**
     * Counts entered program and block scopes; the root scope is not counted, so it starts at 0.
     */
    private int currentScopeLevel; 
    private Console console;
    private List listeners;
    private MaterialNameResolver materialNameResolver = null;
    
    
    // **********************************************************************************************
    // CONSTRUCTION
    // **********************************************************************************************
    
    public InterpreterContext() {
        // InterpreterPlausi refuses the plausi run methods with exceptions, so this context is
        // only driven through the interpreter methods below.
        super(new InterpreterPlausi());
        
        fieldDescriptorFactory = new StringFieldDescriptiorFactory();
        programFactory = new DefaultProgramFactory();
        classificationFactory = new DefaultClassificationFactory();
        materialFieldDescriptorFactories = new HashMap();
        privateValueFactory = ValueFactory.instance();
        
        scopeStack = new Stack();
        plausiErrors = new ArrayList();
        currentScopeLevel = 0;
        // The root scope is pushed first and stays at index 0; getCurrentScope and
        // findScopeFromVariable rely on it being present.
        scopeStack.add(createScope(SCOPE_TYPE_ROOT));
        
        // Output defaults to standard out until another console is set.
        setConsole(System.out);

        listeners = new ArrayList();
        
        materialNameResolver = new SimpleMaterialNameResolver();
    }
    
    
    // **********************************************************************************************
    // PUBLIC
    // **********************************************************************************************
    
    public void setFieldDescriptorFactory(FieldDescriptorFactory argFieldDescriptorFactory) {
        this.fieldDescriptorFactory = argFieldDescriptorFactory;
    }

    public FieldDescriptorFactory getFieldDescriptorFactory() {
        return fieldDescriptorFactory;
    }
    
    /**
     * Liefert den Namensauflöser für Materialien
     * @return
     */
    public MaterialNameResolver getMaterialNameResolver() {
    	return materialNameResolver;
    }
    
    /**
     * Setzt den Namensauflöser für Materialien
     * 
     * @param materialNameResolver
     */
    public void setMaterialNameResolver(MaterialNameResolver materialNameResolver) {
    	this.materialNameResolver = materialNameResolver;
    }

    public void setProgramFactory(ProgramFactory programFactory) {
        this.programFactory = programFactory;
    }

    public ProgramFactory getProgramFactory() {
        return programFactory;
    }

    public void setClassificationFactory(ClassificationFactory classificationFactory) {
        this.classificationFactory = classificationFactory;
    }

    public ClassificationFactory getClassificationFactory() {
        return classificationFactory;
    }

    public boolean isClassificationRegistered(String reference) {
        return classificationFactory.isClassificationRegistered(reference);
    }

    public void registerClassificationGroup(String name, ClassificationGroup classificationGroup) {
        classificationFactory.registerClassificationGroup(name, classificationGroup);
    }
    
    public void setMaterialFeldDescriptorFactory(String material, FieldDescriptorFactory fieldDescriptorFactory) {
        materialFieldDescriptorFactories.put(material, fieldDescriptorFactory);
    }

    public FieldDescriptorFactory getMaterialFieldDescriptorFactory(String material) {
        // An unknown material gets a fresh StringFieldDescriptiorFactory, which is stored, so
        // later calls for the same material return that same instance.
        FieldDescriptorFactory result = (FieldDescriptorFactory)materialFieldDescriptorFactories.get(material);
        if (result == null) {
            synchronized(materialFieldDescriptorFactories) {
                if (result == null) {
                    result = new StringFieldDescriptiorFactory();
                    materialFieldDescriptorFactories.put(material, result);
                }
            }
        }
        return result;
    }

    public void addListener(InterpreterListener listener) {
        // A listener already in the list is not added a second time, so it is notified only once
        // per line.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
    public void removeListener(InterpreterListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
    
    public ValueFactory valueFactory() {
        return privateValueFactory;
    }
    
    public void enterProgram(FeldDeskriptorImpl currentStrucure) {
        enterProgram(currentStrucure, null);
    }

    public void enterProgram(FeldDeskriptorImpl currentStrucure, ProgramDescriptor programDescriptor) {
        // The new scope is pushed before the parameters are declared, so declareVariable puts them
        // into this program scope.
        currentScopeLevel++;
        
        HashMap scope = createScope(SCOPE_TYPE_PROGRAM);
        if (currentStrucure != null) {
            scope.put(CURRENT_STRUCTURE_KEY, currentStrucure);
        }
        if (programDescriptor != null) {
            scope.put(CURRENT_PROGRAM_DESCRIPTOR_KEY, programDescriptor);
        }
        scopeStack.push(scope);
        
        if (programDescriptor != null) {
            // Parameters become local variables with a nil value only when the descriptor asks for
            // it; a parameter name already declared in the root scope makes declareVariable throw.
            if (programDescriptor.getParameters() != null
                    && programDescriptor.handleParametersAsLocalVars()) {
                String parameters[] = programDescriptor.getParameters();
                for (int i=0; i < parameters.length; i++) {
                    declareVariable(parameters[i]);
                }
            }
            // Only checks of type MetaPLPruefung get a list for referenced fields;
            // noteReferencedField fills it and notePlausiError passes it on for MetaCustomPruefung
            // elements.
            if (programDescriptor.getPlausiElement() != null 
                    && (programDescriptor.getPlausiElement() instanceof MetaPLPruefung)) 
            {
                scope.put(CURRENT_REF_FIELDS_KEY, new ArrayList());
            }
        }
    }

    public void enterBlock() {
        currentScopeLevel++;
        scopeStack.push(createScope(SCOPE_TYPE_BLOCK));
    }

    /**
     * Pops whatever scope is on top, program or block; more calls than enter calls would remove
     * the root scope and later lookups would fail on the empty stack.
     */
    public void leaveScope() {
        currentScopeLevel--;
        scopeStack.pop();
    }

    public FeldDeskriptorImpl getCurrentStructure() {
        FeldDeskriptorImpl result = null;
        // Searches from the top down, so a nested program without a structure inherits the
        // structure of the closest enclosing program that has one.
        for (int index = scopeStack.size() - 1; index >= 0; index--) {
            HashMap scope = (HashMap)scopeStack.get(index);
            if (scope.get(SCOPE_TYPE_KEY) == SCOPE_TYPE_PROGRAM
                    && scope.containsKey(CURRENT_STRUCTURE_KEY)) 
            {
                result = (FeldDeskriptorImpl)scope.get(CURRENT_STRUCTURE_KEY);
                break;
            }
        }
        return result;
    }
    
    public ProgramDescriptor getCurrentProgramDescriptor() {
        ProgramDescriptor result = null;
        for (int index = scopeStack.size() - 1; index >= 0; index--) {
            HashMap scope = (HashMap)scopeStack.get(index);
            if (scope.get(SCOPE_TYPE_KEY) == SCOPE_TYPE_PROGRAM
                    && scope.containsKey(CURRENT_PROGRAM_DESCRIPTOR_KEY)) 
            {
                result = (ProgramDescriptor)scope.get(CURRENT_PROGRAM_DESCRIPTOR_KEY);
                break;
            }
        }
        return result;
    }

    public Integer getCurrentLine() {
        Integer result = null;
        // Stops at the nearest program scope, so the line of a calling program is never reported
        // for the called one; null means no line was set since entering it.
        for (int index = scopeStack.size() - 1; index >= 0; index--) {
            HashMap scope = (HashMap)scopeStack.get(index);
            if (scope.containsKey(CURRENT_LINE_KEY)) {
                result = (Integer)scope.get(CURRENT_LINE_KEY);
                break;
            }
            if (scope.get(SCOPE_TYPE_KEY) == SCOPE_TYPE_PROGRAM) {
                break;
            }
        }
        return result;
    }
    
    /**
     * Builds one ProgramStackInfo per program scope, innermost first, like a call stack.
     */
    public ProgramStackInfo[] getCurrentStack() {
        List result = new ArrayList();
        
        HashMap scope;
        Integer line = null;
        FeldDeskriptorImpl structure;
        ProgramDescriptor programDescriptor;
        
        for (int index = scopeStack.size() - 1; index >= 0; index--) {
            scope = (HashMap)scopeStack.get(index);

            // The line is taken from the topmost scope below the previous program scope that has
            // one, so a line set in a block counts for its program.
            if (line == null && scope.containsKey(CURRENT_LINE_KEY)) {
                line = (Integer)scope.get(CURRENT_LINE_KEY);
            }
            
            if (scope.get(SCOPE_TYPE_KEY) == SCOPE_TYPE_PROGRAM) { 
                
                // Struktur ermitteln
                structure = null;
                // Looks from this program scope down to the root for a structure, e.g. stack
                // [ROOT, PROGRAM with S, PROGRAM without structure] gives S for both program
                // frames.
                for (int l = index; l >= 0; l--) {
                    scope = (HashMap)scopeStack.get(l);
                    if (scope.get(SCOPE_TYPE_KEY) == SCOPE_TYPE_PROGRAM
                            && scope.containsKey(CURRENT_STRUCTURE_KEY)) {
                        structure = (FeldDeskriptorImpl)scope.get(CURRENT_STRUCTURE_KEY);
                        break;
                    }
                }
                
                // Programmdeskriptor ermitteln
                scope = (HashMap)scopeStack.get(index);
                if (scope.containsKey(CURRENT_PROGRAM_DESCRIPTOR_KEY)) {
                    programDescriptor = (ProgramDescriptor)scope.get(CURRENT_PROGRAM_DESCRIPTOR_KEY);
                } else {
                    programDescriptor = null;
                }
                
                result.add(new ProgramStackInfo(structure, programDescriptor, line));

                // Zeile wurde verwendet
                line = null; 
            }
        }
        return (ProgramStackInfo[])result.toArray(new ProgramStackInfo[result.size()]);
    }

    public List getCurrentRefFields() {
        List result = null;
        // Not limited by program boundaries: a program without its own list uses the list of the
        // nearest enclosing program that has one.
        for (int index = scopeStack.size() - 1; index >= 0; index--) {
            HashMap scope = (HashMap)scopeStack.get(index);
            if (scope.containsKey(CURRENT_REF_FIELDS_KEY)) {
                result = (List)scope.get(CURRENT_REF_FIELDS_KEY);
                break;
            }
        }
        return result;
    }

    public PlausiFehler[] getPlausiErrors() {
        return (PlausiFehler[])this.plausiErrors.toArray(new PlausiFehler[this.plausiErrors.size()]);
    }
    
    public void declareVariable(String name) {
        declareVariable(name, null);
    }
    
    public void declareVariable(String name, int[] indicies) {
        // A name visible through findScopeFromVariable, in the current program or in the root
        // scope, cannot be declared again.
        if (isVariableDeclared(name)) {
            throw new RuntimeException("Die Variable " + name + " ist in diesem Gültigkeitsbereich bereits definiert.");
        }
        HashMap values = getCurrentScope(); 
        values.put(name, NilValue.instance());
        // Each listed index gets its own element key, e.g. name "a" with indicies {1, 3} creates
        // "a", "a[1]" and "a[3]", all nil.
        if (indicies != null && indicies.length > 0) {
            for (int i=0; i<indicies.length; i++) {
                values.put(name + "[" + indicies[i] + "]", NilValue.instance());
            }
        }
    }
    
    public boolean isVariableDeclared(String name) {
        if (findScopeFromVariable(name) != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Collects names from all scopes from root to top, including those of outer programs that
     * lookups cannot reach, so a name can appear more than once and element keys such as "a[1]"
     * are included.
     */
    public String[] getDeclaredVarialbles() {
        List declaredVariables = new ArrayList();
        for (int i=0; i < scopeStack.size(); i++) {
            HashMap scope = (HashMap)scopeStack.get(i);
            for (Iterator keys = scope.keySet().iterator(); keys.hasNext(); ) {
                String key = (String)keys.next();
                if (!key.startsWith(KEY_PREFIX)) {
                    declaredVariables.add(key);
                }
            }
        }
        return (String[])declaredVariables.toArray(new String[declaredVariables.size()]);
    }

    public void setVariableValue(String name, Value value) {
        setVariableValue(name, null, value);
    }

    public void setVariableValue(String name, int[] indicies, Value value) {
        // The scope is found by the plain name, so an element can be written to any index once the
        // base name is declared.
        HashMap values = findScopeFromVariable(name);
        if (values == null) {
            throw new RuntimeException("Die Variable " + name + " ist in diesem Gültigkeitsbereich nicht definiert.");
        }

        // All indices are chained into one key, e.g. "a" with {1, 2} gives "a[1][2]".
        StringBuffer key = new StringBuffer(name);
        if (indicies != null && indicies.length > 0) {
            for (int i=0; i<indicies.length; i++) {
                key.append("[");
                key.append(indicies[i]);
                key.append("]");
            }
        }
    
        boolean setVariable = true;
        // A Material whose first value is null or nil is not stored, and the variable keeps its
        // previous value.
        if (value != null && value instanceof Material) {
            Material materialValue = (Material)value;
            Value firstValue = materialValue.firstValue();
            setVariable = (firstValue != null && !(materialValue.firstValue() instanceof NilValue));
        }
        if (setVariable) {
            values.put(key.toString(), value);
        }
    }
    
    public Value getVariableValue(String name) {
        return getVariableValue(name, null);
    }

    public Value getVariableValue(String name, int[] indicies) {
        HashMap values = findScopeFromVariable(name);
        if (values == null) {
            throw new RuntimeException("Die Variable " + name + " ist in diesem Gültigkeitsbereich nicht definiert.");
        }
        
        StringBuffer key = new StringBuffer(name);
        if (indicies != null && indicies.length > 0) {
            for (int i=0; i<indicies.length; i++) {
                key.append("[");
                key.append(indicies[i]);
                key.append("]");
            }
        }

    	// HashMap.get gives null for an element key that was never declared or set, while a
    	// declared but unset entry gives the nil value.
    	return (Value)values.get(key.toString());
    }

    public void incrementVariableValue(String name, long increment) {
        incrementVariableValue(name, null, increment);
    }
    
    public void incrementVariableValue(String name, int[] indicies, long increment) {
        Value value = getVariableValue(name, indicies);
        // Reads the value as double, adds the increment and stores a new value from the factory,
        // e.g. 2.5 plus 1 stores 3.5.
        setVariableValue(name, indicies, valueFactory().valueFor(value.asDouble() + increment));
    }

    public void setConsole(final PrintStream console) {
        // PrintStream.print(Object) writes the value through its toString.
        setConsole(new Console() {
                public void println() { console.println();} 
                public void print(Value value) { console.print(value);}
            }
        );
    }
    
    public void setConsole(final BufferedWriter writer) {
        setConsole(new Console() {
                public void println() { 
                    try {
                        writer.newLine(); 
                    } catch (IOException e) {
                        // IOException is wrapped in an unchecked exception because the Console
                        // methods declare no checked exceptions.
                        throw new RuntimeException(e);
                    }
                }
                public void print(Value value) {
                    try {
                        writer.write(value != null ? value.toString() : "null"); 
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        );
    }
    
    public void setConsole(Console console) {
        this.console = console;
    }

    public Console getConsole() {
        return console;
    }
    
    /**
     * The line is stored in the top scope, so after leaveScope the line of the outer scope shows
     * again; listeners are informed on every call.
     */
    public void setCurrentLine(int line) {
        HashMap currentScope = getCurrentScope();
        if (currentScope != null) {
            currentScope.put(CURRENT_LINE_KEY, new Integer(line));
        }
        if (!listeners.isEmpty()) {
            for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
                ((InterpreterListener)iter.next()).lineReached(line);
            }
        }
    }
    
    public void noteReferencedField(FeldDeskriptorInterface field) {
        if (field == null) return;
        
        // Nur "einfache" Felder werden gemerkt
        boolean simpleField = true;
        if (field instanceof FeldDeskriptorImpl) {
            FeldDeskriptor fieldDescriptor = ((FeldDeskriptorImpl)field).getFeldDeskriptor();
            if (fieldDescriptor != null) {
                // Field type 7 is not treated as a simple field and is not recorded.
                if (fieldDescriptor.getFeldTyp() == 7) {
                    // kein einfaches Feld
                    simpleField = false;
                } else if (fieldDescriptor instanceof FeldDeskriptorExt) {
                    FeldDeskriptorExt fieldDescriptorExt = (FeldDeskriptorExt)fieldDescriptor;
                    // Fields marked with this name are PL variables and are not recorded either.
                    if (fieldDescriptorExt.getFeldBezeichnung() != null
                            && fieldDescriptorExt.getFeldBezeichnung().equals("###PL-VARIABLE###")) 
                    {
                        // PL-Variable, kein einfaches Feld
                        simpleField = false;
                    }
                }
            }
        }
        // nur einfache Felder werden gespeichert 
        if (simpleField) {
            // Without a reference list in scope, as for programs whose plausi element is not a
            // MetaPLPruefung, nothing is recorded.
            List refFields = getCurrentRefFields();
            if (refFields != null) {
                // Feld merken
                boolean containsField = false;
                // Duplicates are detected by the dotted path name from getFieldName, not by object
                // identity, so two descriptors for the same path are stored once.
                String fieldName = getFieldName(field);
                for (Iterator iter = refFields.iterator(); iter.hasNext(); ) {
                    FeldDeskriptorInterface refField = (FeldDeskriptorInterface)iter.next();
                    String refFieldName = getFieldName(refField);
                    if (refFieldName.equals(fieldName)) {
                        containsField = true;
                        break;
                    }
                }
                if (!containsField) {
                    refFields.add(field);
                }
            }
        }
    }

    /**
     * Builds the path recursively from the outermost predecessor, e.g. field "b" with index 2
     * under "a" gives "a.b[2]".
     */
    private String getFieldName(FeldDeskriptorInterface field) {
        StringBuffer result = new StringBuffer();
        if (field.getVorgaenger() != null) {
            result.append(getFieldName(field.getVorgaenger()));
            result.append('.');
        }
        result.append(field.getFeldNameTB());
        
        if (field.getIndizes() != null && field.getIndizes().length > 0) {
            for (int i=0; i < field.getIndizes().length; i++) {
                result.append('[');
                result.append(field.getIndizes()[i]);
                result.append(']');
            }
        }
        return result.toString();
    }
    
    public void notePlausiError(int errorNumber, Throwable e) {
        notePlausiError(null, errorNumber, e);
    }
    
    /**
     * An explicit field wins; without one the reference field of the current program descriptor is
     * used, and it may still be null.
     */
    public void notePlausiError(FeldDeskriptorInterface field, int errorNumber, Throwable e) {
        // aktuellen Programmdeskriptor ermitteln
        ProgramDescriptor programDescriptor = getCurrentProgramDescriptor();
        
        // ermitteln des Referenzfeldes
        FeldDeskriptorInterface refField = field; 
        List refFields = getCurrentRefFields();
        if (refField == null && programDescriptor != null) {
            refField = programDescriptor.getRefField();
        }
            
        PlausiFehler error = new PlausiFehler();
        error.setFehlerInfoTyp(errorNumber);
        error.setReferenzFeld(refField);
        if (e != null) {
            error.setLaufzeitException(e);
            error.setLaufzeitFehlerAufgetreten(true);
        }
        // Without a descriptor or plausi element the error keeps only the type, reference field
        // and exception, with no id or texts.
        if (programDescriptor != null && programDescriptor.getPlausiElement() != null) {
            // Fehler-ID aufbauen
            StringBuffer errorId = new StringBuffer();
            if (refField != null) {
                FeldDeskriptorInterface currentField = refField;
                // Walks from the field to its predecessors and prepends each part, e.g. "b" with
                // index 2 under "a": "[2]", then "b[2]", then ".b[2]", then "a.b[2]".
                while (currentField != null) {
                    if (errorId.length() > 0) {
                        errorId.insert(0, '.');
                    }
                    if (currentField.getIndizes() != null) {
                        for (int i=currentField.getIndizes().length-1; i >= 0; i--) {
                            errorId.insert(0, ']');
                            errorId.insert(0, currentField.getIndizes()[i]);
                            errorId.insert(0, '[');
                        }
                    }
                    errorId.insert(0, currentField.getFeldNameTB());
                    
                    currentField = currentField.getVorgaenger();
                }
            }
            // The name of the plausi element follows a '#', e.g. "a.b[2]#NAME"; with no reference
            // field the id is just "#NAME".
            errorId.append('#');
            errorId.append(((MetaWelmetiaObjekt)programDescriptor.getPlausiElement()).getName());
            
            error.setFehlerId(errorId.toString());
            
            // A custom feature always gets kind 1 and weight 9 and lists only its reference field.
            if (programDescriptor.getPlausiElement() instanceof MetaCustomMerkmal) {
                MetaCustomMerkmal merkmal = (MetaCustomMerkmal)programDescriptor.getPlausiElement();
                error.setFehlerSchluessel(merkmal.getName());
                error.setFehlerArt(1);
                error.setFehlerGewicht(9);
                error.setFehlertextKurz(resolveErrorMessage(merkmal.getFehlertextKurz(), merkmal.getFehlerTextKurzProgram()));
                error.setFehlertextLang(resolveErrorMessage(merkmal.getFehlertextLang(), merkmal.getFehlerTextLangProgram()));
                error.setFehlerKorrekturhinweis(resolveErrorMessage(merkmal.getKorrekturhinweis(), merkmal.getKorrekturhinweisProgram()));
                error.setWertebereich(CodegenUtil.getValueSpaceAsString(merkmal));
                error.setWertlaenge(merkmal.getLaenge());
                error.setMaske(merkmal.getMaske());
                error.setMerkmalsbezeichnung(merkmal.getBezeichnung());
                if (refField != null) {
                    error.setFelder(new FeldDeskriptorInterface[] {refField});
                }
            } else if (programDescriptor.getPlausiElement() instanceof MetaCustomPruefung) {
                MetaCustomPruefung pruefeung = (MetaCustomPruefung)programDescriptor.getPlausiElement();
                error.setFehlerSchluessel(pruefeung.getName());
                error.setFehlerArt(pruefeung.getPruefungsart());
                error.setFehlerGewicht(pruefeung.getFehlergewicht());
                error.setFehlertextKurz(resolveErrorMessage(pruefeung.getFehlertextKurz(), pruefeung.getFehlerTextKurzProgram()));
                error.setFehlertextLang(resolveErrorMessage(pruefeung.getFehlertextLang(), pruefeung.getFehlerTextLangProgram()));
                error.setFehlerKorrekturhinweis(resolveErrorMessage(pruefeung.getKorrekturhinweis(), pruefeung.getKorrekturhinweisProgram()));
                if (refFields != null) {
                    error.setFelder((FeldDeskriptorInterface[])refFields.toArray(new FeldDeskriptorInterface[refFields.size()]));
                }
            }
        }
        // Every call adds one error, including those without an id.
        plausiErrors.add(error);
    }
    
    
    // **********************************************************************************************
    // PRIVATE
    // **********************************************************************************************
    
    private HashMap createScope(String scopeType) {
        HashMap scope = new HashMap();
        scope.put(SCOPE_TYPE_KEY, scopeType);
        return scope;
    }

    private HashMap getCurrentScope() {
        return (HashMap)scopeStack.peek();
    }

    private HashMap findScopeFromVariable(String name) {
        HashMap scope = null;
        for (int i = scopeStack.size() - 1; i >= 0; i--) {
            HashMap scopeTmp = (HashMap)scopeStack.get(i);
            // Looks only at the exact name key, so element keys like "a[1]" never decide which
            // scope is used.
            if (scopeTmp.containsKey(name)) {
                scope = scopeTmp;
                break;
            }
            // Setting i to 1 makes the loop's decrement continue at index 0, so scopes between the
            // program scope and the root are skipped and outer program variables stay hidden.
            if (scopeTmp.get(SCOPE_TYPE_KEY) == SCOPE_TYPE_PROGRAM) {
                // weiter mit dem globalen Gültigkeitsbereich
                i = 1;
            }
        }
        return scope;
    }
    
    private String resolveErrorMessage(String defaultMessage, MetaProgram messageProgram) {
        String result = defaultMessage;
        
        // Without a message program the default text is returned unchanged.
        if (messageProgram != null) {
            // Console sichern und die Ausgbe sammeln
            Console prevConsole = console;
            try {
                // Console auf Puffer umbiegen
                final StringBuffer message = new StringBuffer();
                // Console output of the message program is collected in the buffer instead of
                // being printed.
                setConsole(new Console() {
                        public void println() { message.append('\n'); }
                        public void print(Value value) { message.append(value.asString()); }
                    });
    
                // Programm ausführen
                ProgramInterpreter interpreter = new ProgramInterpreter();
                try {
                    interpreter.executeInnerProgram(messageProgram, this);
                    result = message.toString();
                    // Only one trailing newline is removed, so a program ending with println
                    // yields the text without a line break.
                    if (result.endsWith("\n")) {
                        result = result.substring(0, result.length() - 1);
                    }
                } catch (Throwable e) {
                    // Programm konnte nicht ausgeführt werden
                    // Defaultemessage wird verwendet
                }
                
            } finally {
                // Console wiederherstellen
                setConsole(prevConsole);
            }
        }
        
        return result;
    }
}
