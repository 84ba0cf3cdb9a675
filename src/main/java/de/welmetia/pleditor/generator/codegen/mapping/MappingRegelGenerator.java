/*
 * Renders a meta program tree as rule text with German keywords (WENN/DANN/SONST/ENDE, WIEDERHOLE
 * FUER, VAR, FUNKTION) by visiting each element and appending text to one of two buffers: text
 * written before the first map statement goes to preMappingCode, and everything after it goes to
 * postMappingCode. generieren resets that state and starts the walk, and the two getters then
 * return the buffered text. Reads and assignment targets are delegated to inner visitors that
 * record the dotted path of the accessed names and ask the IndexVariableSupplier for a source or
 * target index variable for that path. ArrayIndexGenerator renders array indices, putting the
 * index variable of the current path in place of field N or an index-of operator.
 */
package de.welmetia.pleditor.generator.codegen.mapping;

import de.welmetia.pleditor.generator.codegen.pl.PrettyPrinter;
import de.welmetia.pleditor.generator.meta.AbstractElementVisitor;
import de.welmetia.pleditor.generator.meta.MetaArrayAccess;
import de.welmetia.pleditor.generator.meta.MetaBoolean;
import de.welmetia.pleditor.generator.meta.MetaBooleanOperator;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaElement;
import de.welmetia.pleditor.generator.meta.MetaFieldAccess;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaFunctionCall;
import de.welmetia.pleditor.generator.meta.MetaIdentifier;
import de.welmetia.pleditor.generator.meta.MetaIndexOfOperator;
import de.welmetia.pleditor.generator.meta.MetaLiteralAccess;
import de.welmetia.pleditor.generator.meta.MetaMapStatement;
import de.welmetia.pleditor.generator.meta.MetaMathOperator;
import de.welmetia.pleditor.generator.meta.MetaNoValue;
import de.welmetia.pleditor.generator.meta.MetaNumber;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaReturnStatement;
import de.welmetia.pleditor.generator.meta.MetaSetStatement;
import de.welmetia.pleditor.generator.meta.MetaSingleAssignment;
import de.welmetia.pleditor.generator.meta.MetaSizeOfOperator;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaString;
import de.welmetia.pleditor.generator.meta.MetaStructureAccess;
import de.welmetia.pleditor.generator.meta.MetaTestingOperator;
import de.welmetia.pleditor.generator.meta.MetaUnaryBoolOperator;
import de.welmetia.pleditor.generator.meta.MetaVarDeclaration;

import java.util.Iterator;
import java.util.Stack;

public class MappingRegelGenerator extends PrettyPrinter {

    /**
     * blockBeginn appends this string and blockEnde strips the same number of characters, so every
     * blockEnde must follow a matching blockBeginn or the substring call fails.
     */
    private static final String INDENT = "   ";
    
    /* gibt an, ob eine Mappe-Anweisung gefunden wurde */
    private boolean isMappenFound;

    
    /* Buffer zur Erzeugung von Code VOR dem eigentlich generatierten Mapping-Code */
    private StringBuffer preMappingCode;
    /* Buffer zu Erzeugung von Code NACH dem eigentlich generatierten Mapping-Code */
    private StringBuffer postMappingCode;
    
    /* aktuelle Einrückung */
    private String einrueckung;
    
    
    /* Supplier für vorher definierte Namen von Indexvariablen */
    private IndexVariableSupplier indexVariableSupplier;
    

    
    /**
     * Synchronized because every call overwrites the shared instance state: it clears the map
     * flag, creates fresh buffers and sets the starting indentation, so output from an earlier run
     * is discarded. Only program.statements() is visited.
     */
    public synchronized void generieren(MetaProgram program, IndexVariableSupplier _indexVariableSupplier, String indent) {
        this.isMappenFound = false;
        this.preMappingCode = new StringBuffer();
        this.postMappingCode = new StringBuffer();
        this.einrueckung = indent;
        this.indexVariableSupplier = _indexVariableSupplier;
        
        
        program.statements().accept(this);
    }
    
    
    /**
     * Sends text through schreiben, so it lands in whichever buffer is current.
     */
    public void print(String text) {
        schreiben(text);
    }

    
    /**
     * The flag only goes from false to true within one run, set by visitMapStatement, so output
     * before the first map statement and output after it never mix. Only generieren resets it.
     */
    private void schreiben(String string) {
        if (!isMappenFound) 
            preMappingCode.append(string);
        else
            postMappingCode.append(string);
    }
    
    private void umbruch() {
        schreiben("\n");
    }
    
    private void einruecken() {
        schreiben(einrueckung);
    }
    
    /**
     * The line break is written before the indentation grows, so the keyword line that opened the
     * block keeps the outer indentation and the block body gets the deeper one.
     */
    private void blockBeginn() {
        umbruch();
        einrueckung = einrueckung + INDENT;
    }
    
    private void blockEnde() {
        einrueckung = einrueckung.substring(INDENT.length());
    }

    
    public void visitStatementSequence(MetaStatementSequence aSequence) {
        Iterator it = aSequence.statements();
        while (it.hasNext()) {
            MetaElement element = (MetaElement) it.next();
            element.accept(this);
        }
    }

    /**
     * With starting indentation "" and one assignment in the true branch, the output is "WENN\n
     * (cond)\nDANN\n   x := 1\n\nENDE\n". The umbruch before ENDE adds a blank line, because the
     * statements already end their own lines.
     */
    public void visitConditionalStatement(MetaConditionalStatement aStatement) {
        einruecken();
        schreiben("WENN");
        blockBeginn();
        einruecken();
        aStatement.condition().accept(this);
        umbruch();
        blockEnde();
        
        einruecken();
        schreiben("DANN");
        blockBeginn();
        aStatement.ifTrue().accept(this);
        blockEnde();
        // SONST and its block are written only when the false branch has at least one statement.
        if (aStatement.ifFalse().numberOfStatements() > 0) {
            einruecken();
            schreiben("SONST");
            blockBeginn();
            aStatement.ifFalse().accept(this);
            blockEnde();
        }
        umbruch();
        einruecken();
        schreiben("ENDE");
        umbruch();
    }

    /**
     * Start assignment, end condition and optional step all stay on the header line. Unlike the
     * conditional, no extra line break is written before ENDE.
     */
    public void visitForNextLoop(MetaForNextLoop aStatement) {
        einruecken();
        schreiben("WIEDERHOLE FUER ");
        aStatement.startAssignment().accept(this);
        schreiben(" BIS ");
        aStatement.endCondition().accept(this);
        if (aStatement.stepExpression() != null) {
            schreiben(" SCHRITTWEITE ");
            aStatement.stepExpression().accept(this);
        }
        
        blockBeginn();
        aStatement.loopBody().accept(this);
        blockEnde();
        einruecken();
        schreiben("ENDE");
        umbruch();
    }
    
    
    public void visitSizeOfOperator(MetaSizeOfOperator anOperator) {
        schreiben("ANZAHL VON ");
        anOperator.operand().accept(this);
    }
    
    /**
     * Only the APPEND and DELETE types get a keyword; any other type writes just the factor.
     */
    public void visitSetStatement(MetaSetStatement aSetStatemnt) {
        if (aSetStatemnt.getType() == MetaSetStatement.APPEND)
            schreiben("SATZ ANLEGEN ");
        else if (aSetStatemnt.getType() == MetaSetStatement.DELETE)
            schreiben("SATZ LOESCHEN ");

        aSetStatemnt.getFactor().accept(this);
    }
    
    
    /**
     * Writes nothing; it only switches later output to postMappingCode, which is how the caller
     * splits generated text around its own mapping code.
     */
    public void visitMapStatement(MetaMapStatement aStatement) {
        isMappenFound = true;
    }
    
    
    /**
     * Return statements produce no output.
     */
    public void visitReturnStatement(MetaReturnStatement aStatement) {
        
    }
    
    
    /**
     * A standalone call gets its own indented line; a call inside an expression is written inline.
     * A separator goes only between parameters, so three parameters give "a, b, c".
     */
    public void visitFunctionCall(MetaFunctionCall aStatement) {
        if (aStatement.isStandalone()) {
            einruecken();
        }
        schreiben("FUNKTION ");
        aStatement.function().accept(this);
        schreiben("(");
        for (int i=0; i < aStatement.numberOfParameters(); i++) {
            aStatement.parameterAt(i).accept(this);
            if (i < aStatement.numberOfParameters()-1) {
                schreiben(", ");
            }
        }
        schreiben(")");
        if (aStatement.isStandalone()) {
            umbruch();
        }
    }
    

    /**
     * Every binary operator is wrapped in parentheses, so nesting survives without relying on
     * precedence. Type 1 writes UND and type 2 writes ODER; any other code writes no keyword
     * between the two spaces.
     */
    public void visitBooleanOperator(MetaBooleanOperator anOperator) {
        schreiben("(");
        anOperator.firstOperand().accept(this);
        schreiben(" ");
        switch (anOperator.type()) {
            case 1: 
                schreiben("UND"); break;

            case 2: 
                schreiben("ODER"); break;
        }
        schreiben(" ");
        anOperator.secondOperand().accept(this);
        schreiben(")");
    }

    public void visitUnaryBoolOperator(MetaUnaryBoolOperator anOperator) {
        schreiben("NICHT (");
        anOperator.operand().accept(this);
        schreiben(")");
    }
            
    /**
     * Codes 1 to 7 map to =, <, >, /= (not equal), <=, >= and IN; other codes leave only the
     * spaces.
     */
    public void visitTestingOperator(MetaTestingOperator anOperator) {
        schreiben("(");
        anOperator.firstOperand().accept(this);
        schreiben(" ");
        switch (anOperator.type()) {
            case 1: schreiben("="); break;
            case 2: schreiben("<"); break;
            case 3: schreiben(">"); break;
            case 4: schreiben("/="); break;
            case 5: schreiben("<="); break;
            case 6: schreiben(">="); break;
            case 7: schreiben("IN"); break;
        }
        schreiben(" ");
        anOperator.secondOperand().accept(this);
        schreiben(")");
    }

    /**
     * Writes nothing here; index-of is only rendered inside array brackets, by
     * ArrayIndexGenerator.
     */
    public void visitIndexOfOperator(MetaIndexOfOperator anOperator) {
    }
    
    /**
     * The left side goes through a fresh SetValueGenerator, so target index variables are used and
     * its path stack starts empty. The right side is visited by this generator, so its accesses go
     * through GetValueGenerator.
     */
    public void visitSingleAssignment(MetaSingleAssignment anAssignment) {
        einruecken();
        anAssignment.leftValue().accept(new SetValueGenerator());
        schreiben(" := ");
        anAssignment.rightValue().accept(this);
        umbruch();
    }
    

    /**
     * Codes 1 to 4 map to +, -, / and *, in that order.
     */
    public void visitMathOperator(MetaMathOperator anOperator) {
        schreiben("(");
        anOperator.firstOperand().accept(this);
        schreiben(" ");
        switch (anOperator.type()) {
            case 1: schreiben("+"); break;
            case 2: schreiben("-"); break;
            case 3: schreiben("/"); break;
            case 4: schreiben("*"); break;
        }
        schreiben(" ");
        anOperator.secondOperand().accept(this);
        schreiben(")");
    }
    
    /**
     * Each access gets a new GetValueGenerator, so the path stack of one expression never carries
     * over into the next.
     */
    public void visitStructureAccess(MetaStructureAccess anAccess) {
        anAccess.accept(new GetValueGenerator());
    }
    
    public void visitArrayAccess(MetaArrayAccess anAccess) {
        anAccess.accept(new GetValueGenerator());
    }
    
    
    public void visitFieldAccess(MetaFieldAccess anAccess) {
        anAccess.accept(new GetValueGenerator());
    }
        
    public void visitIdentifier(MetaIdentifier anIdentifier) {
        schreiben(anIdentifier.value());
    }

    public void visitLiteralAccess(MetaLiteralAccess anAccess) {
        anAccess.accept(new GetValueGenerator());
    }

    /**
     * If the declaration returns a null iterator, the line is just "VAR " and a line break.
     */
    public void visitVarDeclaration(MetaVarDeclaration aDeclaration) {
        einruecken();
        schreiben("VAR ");
        Iterator it = aDeclaration.identifiers();
        while (it != null && it.hasNext()) {
            MetaIdentifier identifier = (MetaIdentifier) it.next();
            schreiben(identifier.value());
            if (it.hasNext()) {
                schreiben(", ");
            }
        }
        umbruch();
    }

    
    /**
     * Only meaningful after generieren, which creates the buffer.
     */
    public String getPostMappingCode() {
        return postMappingCode.toString();
    }
    
    public String getPreMappingCode() {
        return preMappingCode.toString();
    }

    
    /**
     * Hilfsfunktion um eine Stringdarstellung der aktuellen Struktur zu bekommen
     * @param structure
     * @return structure als String
     */
    private String strukturAlsString(Stack structure) {
        // Stack iterates from bottom to top, so pushes of "KUNDE" then "NAME" give "KUNDE.NAME".
        // The trailing dot is cut with substring, so the stack must not be empty, or a length of 0
        // makes the end index -1 and the call throws.
        StringBuffer ns = new StringBuffer();
        Iterator it = structure.iterator();
        while (it.hasNext()) {
            ns.append((String)it.next());
            ns.append(".");
            
        }
        return ns.substring(0, ns.length()-1);
    }
    
    
    
    
    /*
     * Hilfsklasse, über die Werte gelesen UND gesetzt werden können
     * 
     */

    
    private class GetValueGenerator extends AbstractValueGenerator {

        /**
         * The inherited method pushes the array name first, so index expressions resolved by
         * ArrayIndexGenerator see a path ending with this array. Each index is written in its own
         * brackets, and the generator shares this visitor's stack and asks for source variables.
         */
        public void visitArrayAccess(MetaArrayAccess anAccess) {
            super.visitArrayAccess(anAccess);
            schreiben(anAccess.accessedArray().value());
            Iterator iterator = anAccess.indices();
            while (iterator != null && iterator.hasNext()) {
                schreiben("[");
                ((MetaElement)iterator.next()).accept(new ArrayIndexGenerator(struktur, false));
                schreiben("]");
            }
        }
        
        
        /**
         * For KUNDE.NAME, the field KUNDE is looked up as "KUNDE" and then NAME as "KUNDE.NAME",
         * because nothing is ever popped. A bracketed index follows only when the supplier returns
         * a non-empty name for that path.
         */
        public void visitFieldAccess(MetaFieldAccess anAccess) {
            super.visitFieldAccess(anAccess);
            
            String index = indexVariableSupplier.getSourceIndexVariable(strukturAlsString(struktur));
            if (index != null && index.length() > 0) {
                schreiben("[");
                schreiben(index);
                schreiben("]");
            }
        }
        
        
        /**
         * Passes control to the literal itself so that the typed visit methods below write it:
         * strings in single quotes, booleans as WAHR or FALSCH, and the missing value as LEER.
         */
        public void visitLiteralAccess(MetaLiteralAccess anAccess) {
            anAccess.accessedLiteral().accept(this);
        }
        
        public void visitString(MetaString aString) {
            schreiben("'");
            schreiben(aString.value());
            schreiben("'");
        }
        
        public void visitNumber(MetaNumber aNumber) {
            schreiben(aNumber.getMyStringValue());
        }
        
        public void visitBoolean(MetaBoolean aBoolean) {
            if (aBoolean.value())
                schreiben("WAHR");
            else
                schreiben("FALSCH");
        }

        public void visitNoValue(MetaNoValue aNoValue) {
            schreiben("LEER");
        }

    } /* GetValueGenerator */
    
    private class SetValueGenerator extends AbstractValueGenerator {

        /**
         * Mirrors the reading variant but marks the index generator as a set value, so N and
         * index-of resolve to target index variables.
         */
        public void visitArrayAccess(MetaArrayAccess anAccess) {
            super.visitArrayAccess(anAccess);
            schreiben(anAccess.accessedArray().value());
            Iterator iterator = anAccess.indices();
            while (iterator != null && iterator.hasNext()) {
                schreiben("[");
                ((MetaElement)iterator.next()).accept(new ArrayIndexGenerator(struktur, true));
                schreiben("]");
            }
        }
        
        
        /**
         * Same lookup as on the read side, but against the target index variables of the path.
         */
        public void visitFieldAccess(MetaFieldAccess anAccess) {
            super.visitFieldAccess(anAccess);
            
            String index = indexVariableSupplier.getTargetIndexVariable(strukturAlsString(struktur));
            if (index != null && index.length() > 0) {
                schreiben("[");
                schreiben(index);
                schreiben("]");
            }
        }
        
        
    } /* SetValueGenerator */
    
    
    
    

    
    /**
     * The stack holds the names accessed so far in one expression and only grows. Because these
     * are inner classes, schreiben writes into the enclosing generator's current buffer.
     */
    private abstract class AbstractValueGenerator extends AbstractElementVisitor {
        
        Stack struktur = new Stack();
        
        
        /**
         * The left part is visited first, so its names are already on the stack when the selected
         * element looks up its path.
         */
        public void visitStructureAccess(MetaStructureAccess anAccess) {
            anAccess.structureAccess().accept(this);
            schreiben(".");
            anAccess.selectedElement().accept(this);
        }
    
        /**
         * Only records the array name; the subclasses write the name and the brackets after
         * calling this.
         */
        public void visitArrayAccess(MetaArrayAccess anAccess) {
            struktur.push(anAccess.accessedArray().value());
        }
        
        public void visitFieldAccess(MetaFieldAccess anAccess) {
            struktur.push(anAccess.accessedField().value());
            schreiben(anAccess.accessedField().value());
        }

    } /* AbstractValueGenerator */
    
    
    
    /*
     * Hilfsklasse, um Indexe in Array-Zugriffen zu bestimmen: statt des Index
     * wird der Name der Indexvariable der aktuellen Struktur geschrieben.
     */

    private class ArrayIndexGenerator extends AbstractElementVisitor {
        /**
         * Holds the caller's own stack object rather than a copy, so the path includes everything
         * the value generator pushed before the index.
         */
        Stack aktuelleStruktur;
        boolean isSetValue;
        
        public ArrayIndexGenerator(Stack aktuelleStruktur, boolean isSetValue) {
            this.aktuelleStruktur = aktuelleStruktur;
            this.isSetValue = isSetValue;
        }
        
        /**
         * In array indices the stack already holds the array name, so the path passed to
         * strukturAlsString is not empty. Any other field name is written as it is, and a null
         * name writes nothing.
         */
        public void visitFieldAccess(MetaFieldAccess anAccess) {
            // Feld "N" wird durch die Indexvariable der aktuellen Struktur ersetzt
            if ("N".equals(anAccess.accessedField().value())) {
            	if (isSetValue)
            		schreiben(indexVariableSupplier.getTargetIndexVariable(strukturAlsString(aktuelleStruktur)));
            	else
            		schreiben(indexVariableSupplier.getSourceIndexVariable(strukturAlsString(aktuelleStruktur)));
            }
            else if (anAccess.accessedField().value() != null)
                schreiben(anAccess.accessedField().value());
        }
        
        /**
         * Only numeric literals have a method here that writes them as index text.
         */
        public void visitLiteralAccess(MetaLiteralAccess anAccess) {
            anAccess.accessedLiteral().accept(this);
        }

        public void visitNumber(MetaNumber aNumber) {
            schreiben(aNumber.getMyStringValue());
        }
        
        
        /**
         * With an empty or null path nothing is written, which leaves the surrounding brackets
         * empty.
         */
        public void visitIndexOfOperator(MetaIndexOfOperator anOperator) {
            // wenn nicht struktur uebergeben wurde, gibt es nicht viel zu tun...
            if (aktuelleStruktur != null && !aktuelleStruktur.isEmpty()) {
            	if (isSetValue)
            		schreiben(indexVariableSupplier.getTargetIndexVariable(strukturAlsString(aktuelleStruktur)));
            	else
            		schreiben(indexVariableSupplier.getSourceIndexVariable(strukturAlsString(aktuelleStruktur)));
            }	
        }
        
    } /* ArrayIndexGenerator */
    
    
    
    
}
