/*
 * Copies frequencies between a plausi's model and a Properties object in either direction,
 * choosing the direction with the shared read flag. Each public method first stores the target
 * Properties and the mode in instance fields, then runs fresh inner traversers that read these
 * fields. FunctionalFrequencyHandler deals with loop bodies and if/else branches, keyed by
 * Themenbereich, program name and a per-program counter. DatastructureFrequencyHandler deals with
 * n-dimensional list fields, keyed by the path of nested field names. A null value removes its key
 * on export, and a missing key yields null on import.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.frequency;

import de.welmetia.pleditor.generator.codegen.analysis.complexity.datastructure.AbstractDatastructureComplexityResolver;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaStatementSequence;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.welmetia.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;
import de.welmetia.pleditor.generator.meta.generated.MetaThemenbereich;

import java.util.Properties;
import java.util.Stack;

/**
  * Klasse fuer das Im- bzw. Export der Frequency-Werte in Properties
  */
public class FrequencyImportExport {

    /**
     * Source or target of the current pass. When it is null, lookups return null and writes are
     * skipped.
     */
    private Properties properties;
    /**
     * True copies Properties into the model (import), false copies the model into Properties
     * (export).
     */
    private boolean read = true;

    /**
     * Initialisiert die Properties mit der Frequency-Information
     * 
     * @param plausi Das Plausi, dessen Daten aus den Properties initialisiert werden sollen
     * @param properties Die Properties, aus denen die Daten initialisiert werden sollen
     */
    public void importFrequencyFromProperties(final MetaCustomPlausibilisierung plausi, final Properties properties) {

        this.properties = properties;
        read = true;

        // Fresh handler instances start with zeroed counters and an empty field stack. Functional
        // frequencies are handled before datastructure ones.
        FunctionalFrequencyHandler programPropertiesHandler = new FunctionalFrequencyHandler();
        plausi.accept(programPropertiesHandler);

        DatastructureFrequencyHandler datastructurePropertiesHandler = new DatastructureFrequencyHandler();
        plausi.accept(datastructurePropertiesHandler);
    }
    
    /**
     * Exportiert die Properties aus dem uebergebenen Plausi
     * 
     * @param plausi Das Plausi, dessen Daten nach Properties exportiert werden sollen
     * @param properties Die Properties, nach denen exportiert werden soll
     */
    public void exportFrequencyInProperties(final MetaCustomPlausibilisierung plausi, final Properties properties) {

        this.properties = properties;
        read = false;
        
        FunctionalFrequencyHandler programPropertiesHandler = new FunctionalFrequencyHandler();
        plausi.accept(programPropertiesHandler);

        DatastructureFrequencyHandler datastructurePropertiesHandler = new DatastructureFrequencyHandler();
        plausi.accept(datastructurePropertiesHandler);
    }
    
    /**
     * Initialisiert die funktionalen Frequency-Daten ohne Properties
     * 
     * @param plausi Das Plausi, dessen Frequency-Daten initialisiert werden sollen
     */
    public void importDefaultFrequency(final MetaCustomPlausibilisierung plausi) {

        // With no properties every lookup returns null, so in read mode loop bodies and branches
        // get null frequencies. read is set here, so this pass also works after an export call.
        properties = null;
        read = true;
        
        // Only the functional handler runs, so datastructure frequencies on fields keep whatever
        // they held.
        FunctionalFrequencyHandler programPropertiesHandler = new FunctionalFrequencyHandler();
        plausi.accept(programPropertiesHandler);
    }
    
    /**
     * PropertiesHandler fuer die Loops mit Special-behaviour
     */
    private class FunctionalFrequencyHandler extends Traverser {

        /**
         * Null outside any Themenbereich, in which case the key has no Themenbereich segment.
         */
        private String currentThemenbereich;
        private String programName;
        /**
         * Set by a loop visit and used, then cleared, by the next visitStatementSequence call, so
         * the Traverser must reach the loop's body sequence before any other sequence.
         */
        private String loopID;
        /**
         * Counters numbered from 1 in visit order and reset for each program, e.g. the second
         * while loop in a program becomes WDHSL2.
         */
        private int forEachLoopIndex;
        private int forNextLoopIndex;
        private int whileLoopIndex;
        private int conditionalIndex;
        
        public void visitThemenbereich(final MetaThemenbereich anObject) {
            currentThemenbereich = anObject.getName();
            super.visitThemenbereich(anObject);
            // Reset after the subtree so later elements do not carry this Themenbereich's name.
            currentThemenbereich = null;
        }
        
        public void visitForNextLoop(final MetaForNextLoop aStatement) {
            forNextLoopIndex++;
            loopID = new StringBuffer(FrequencyProperties.WDHF).append(forNextLoopIndex).toString();
            super.visitForNextLoop(aStatement);
        }

        public void visitForEachLoop(final MetaForEachLoop aStatement) {
            forEachLoopIndex++;
            loopID = new StringBuffer(FrequencyProperties.FJD).append(forEachLoopIndex).toString();
            super.visitForEachLoop(aStatement);
        }

        public void visitWhileLoop(final MetaWhileLoop aStatement) {
            whileLoopIndex++;
            loopID = new StringBuffer(FrequencyProperties.WDHSL).append(whileLoopIndex).toString();
            super.visitWhileLoop(aStatement);
        }
        
        public void visitProgram(final MetaProgram aProgram) {
            // Loop IDs repeat across programs, and the program name in the key keeps them apart.
            programName = aProgram.name();
            forEachLoopIndex = 0;
            forNextLoopIndex = 0;
            whileLoopIndex = 0;
            conditionalIndex = 0;
            
            super.visitProgram(aProgram);
        }

        public void visitStatementSequence(final MetaStatementSequence aSequence) {
            // Sequences with no pending loop ID, such as conditional branches, are only passed on
            // to the base visit.
            if (loopID != null) {
                if (read) {
                    Double frequency = getFrequencyFromProperties(loopID);

                    aSequence.setFunctionalFrequency(frequency);
                } else {
                    addFrequencyToProperties(loopID, aSequence.getFunctionalFrequency());
                }
                // Cleared so sequences nested inside the body do not reuse the loop's key.
                loopID = null;
            }
            super.visitStatementSequence(aSequence);
        }
        
        public void visitConditionalStatement(final MetaConditionalStatement aStatement) {
            conditionalIndex++;

            // Branch IDs look like WENN2.DANN and WENN2.SONST for the second conditional of a
            // program.
            String trueLoopID = new StringBuffer(FrequencyProperties.WENN).append(conditionalIndex).append((char)0x002E).append(FrequencyProperties.DANN).toString();
            String falseLoopID = new StringBuffer(FrequencyProperties.WENN).append(conditionalIndex).append((char)0x002E).append(FrequencyProperties.SONST).toString();
            
            if (read) {
                Double trueFrequency = getFrequencyFromProperties(trueLoopID);
                Double falseFrequency = getFrequencyFromProperties(falseLoopID);
                
                // Values are completed or checked only when the else branch has statements.
                // Otherwise both are stored as read, nulls included.
                if (aStatement.ifFalse().numberOfStatements() > 0) {
                    if (trueFrequency != null && falseFrequency != null) {
                        // Ueberpruefung, ob die Summe der Frequency-Angaben fuer
                        // DANN und SONST gemeinsam "1" ergibt
                        if (trueFrequency.doubleValue() + falseFrequency.doubleValue() != 1.0) {
                            // The sum is compared exactly as double, so both values must add to
                            // exactly 1.0, e.g. 0.25 and 0.75.
                            throw new RuntimeException(new StringBuffer("Fehlerhafte Frequency-Angaben für Condition ").append(conditionalIndex).toString());
                        }
                    } else if (trueFrequency != null) {
                        // Only DANN given: SONST is its complement, e.g. 0.25 gives 0.75.
                        falseFrequency = new Double(1.0D - trueFrequency.doubleValue());
                    } else if (falseFrequency != null) {
                        trueFrequency = new Double(1.0D - falseFrequency.doubleValue());
                    }
                }
                
                aStatement.ifTrue().setFunctionalFrequency(trueFrequency);
                aStatement.ifFalse().setFunctionalFrequency(falseFrequency);
            } else {
                Double trueFrequency = aStatement.ifTrue().getFunctionalFrequency();
                Double falseFrequency = aStatement.ifFalse().getFunctionalFrequency();
                
                // Export applies the same completion and sum check to the model's values before
                // writing them.
                if (aStatement.ifFalse().numberOfStatements() > 0) {
                    if (trueFrequency != null && falseFrequency != null) {
                        // Ueberpruefung, ob die Summe der Frequency-Angaben fuer
                        // DANN und SONST gemeinsam "1" ergibt
                        if (trueFrequency.doubleValue() + falseFrequency.doubleValue() != 1.0) {
                            throw new RuntimeException(new StringBuffer("Fehlerhafte Frequency-Angaben für Condition ").append(conditionalIndex).toString());
                        }
                    } else if (trueFrequency != null) {
                        falseFrequency = new Double(1.0D - trueFrequency.doubleValue());
                    } else if (falseFrequency != null) {
                        trueFrequency = new Double(1.0D - falseFrequency.doubleValue());
                    }
                }
                
                // A null branch frequency removes that branch's key instead of writing it.
                addFrequencyToProperties(trueLoopID, trueFrequency);
                addFrequencyToProperties(falseLoopID, falseFrequency);
            }

            super.visitConditionalStatement(aStatement);
        }
        
        /**
         * Returns null when there are no properties, the key is missing or the value is not a
         * String. A non-numeric string makes the Double constructor throw NumberFormatException.
         */
        private Double getFrequencyFromProperties(final String loopID) {
            Double frequency = null;
            
            if (properties != null) {
                String key = generateKeyForProperties(loopID);
                
                if (properties.containsKey(key)) {
                    Object obj = properties.get(key);
                    if (obj instanceof String) {
                        frequency = new Double((String)obj);
                    }
                }
            }
            
            return frequency;
        }
        
        private void addFrequencyToProperties(final String loopID, final Double frequency) {
            if (properties != null) {
                String key = generateKeyForProperties(loopID);

                // Removing the key on null keeps an earlier value from surviving an export of an
                // unset frequency.
                if (frequency == null) {
                    if (properties.containsKey(key)) {
                        properties.remove(key);
                    }
                } else {
                    properties.put(key, frequency.toString());
                }
            }
        }
        
        private String generateKeyForProperties(final String loopID) {
            // Builds program.<Themenbereich>.<program>.<loopID>, or program.<program>.<loopID>
            // when no Themenbereich is current.
            StringBuffer buf = new StringBuffer("program.");
            
            if (currentThemenbereich != null) {
                buf.append(currentThemenbereich);
                buf.append((char)0x002E);
            }
            
            buf.append(programName);
            buf.append((char)0x002E);
            buf.append(loopID);

            return buf.toString();
        }
    }

    /**
     * PropertiesHandler fuer die Frequenzen n-dimensionaler Listen-Felder
     */
    private class DatastructureFrequencyHandler extends Traverser {

        /**
         * Path of MetaTBFeld objects from the outermost field down to the one being visited.
         */
        private Stack field;
        
        public void visitPlausibilisierung(final MetaPlausibilisierung anObject) {
            // The stack is created here, and only the root Themenbereich is walked, without
            // calling the base visitPlausibilisierung.
            field = new Stack();
            ((MetaCustomPlausibilisierung)anObject).rootThemenbereich().accept(this);
        }

        public void visitThemenbereich(final MetaThemenbereich anObject) {
	    	// Visits only the Themenbereich's fields, so programs are not walked by this handler.
	    	visitElements(anObject.getFelder());
    	}
    
        public void visitTBFeld(final MetaTBFeld anObject) {

            // Pushed before the key is built so the key ends with this field's name.
            field.push(anObject);

            MetaCustomTBFeld tbfield = (MetaCustomTBFeld)anObject;

            if (tbfield.getListe()) {

                int[] dimensions = tbfield.dimensions();

                // Only n-dimensional list fields are stored or loaded. All other fields keep their
                // frequency unchanged.
                if (AbstractDatastructureComplexityResolver.isNDimensional(dimensions)) {
                    if (read) {
                        Double frequency = getFrequencyFromProperties();
                        
                        ((MetaCustomTBFeld)anObject).setDatastructureFrequency(frequency);
                    } else {
                        addFrequencyToProperties(((MetaCustomTBFeld)anObject).getDatastructureFrequency());
                    }
                }
            }

            // Going into the field's class reaches nested fields while this field is still on the
            // stack, so they get longer keys.
            anObject.getKlasse().accept(this);

            // Popped after the nested walk so sibling fields do not inherit this name.
            field.pop();
        }

        /**
         * Same null rules as the functional lookup, but keyed by the current field path.
         */
        private Double getFrequencyFromProperties() {
            Double frequency = null;
            
            if (properties != null) {
                String key = generateKeyForProperties();
                
                if (properties.containsKey(key)) {
                    Object obj = properties.get(key);
                    
                    if (obj instanceof String) {
                        frequency = new Double((String)obj);
                    }
                }
            }
            
            return frequency;
        }

        /**
         * A null frequency deletes an existing key. Otherwise the value is stored as its toString
         * form.
         */
        private void addFrequencyToProperties(final Double frequency) {
            if (properties != null) {
                String key = generateKeyForProperties();

                if (frequency == null) {
                    if (properties.containsKey(key)) {
                        properties.remove(key);
                    }
                } else {
                    properties.put(key, frequency.toString());
                }
            }
        }        

        /**
         * E.g. a stack holding fields A then B gives datastructure.A.B.
         */
        private String generateKeyForProperties() {
            StringBuffer buf = new StringBuffer(FrequencyProperties.PREFIX_DATASTRUCTURE);
            
            for (int i = 0; i < field.size(); i++) {
                buf.append((char)0x002E);
                buf.append(((MetaTBFeld)field.get(i)).getName());
            }
            
            return buf.toString();
        }
    }
}
