/*
 * Fills a plausi's model with default frequencies by walking it with the Traverser, starting from
 * loadDefaultFrequencyToPlausi. Each visit method stores a fixed value on the node it is given and
 * then calls the base visit so the walk goes on. Loop bodies and material accesses get 100.0, and
 * the two branches of a conditional get 0.5 each. Table fields get a datastructure frequency that
 * depends on whether they are lists and on their dimensions.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.frequency;

import de.welmetia.pleditor.generator.codegen.analysis.complexity.datastructure.AbstractDatastructureComplexityResolver;
import de.welmetia.pleditor.generator.codegen.support.Traverser;
import de.welmetia.pleditor.generator.meta.MetaConditionalStatement;
import de.welmetia.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.welmetia.pleditor.generator.meta.MetaCustomTBFeld;
import de.welmetia.pleditor.generator.meta.MetaForEachLoop;
import de.welmetia.pleditor.generator.meta.MetaForNextLoop;
import de.welmetia.pleditor.generator.meta.MetaMaterialAccess;
import de.welmetia.pleditor.generator.meta.MetaProgram;
import de.welmetia.pleditor.generator.meta.MetaWhileLoop;
import de.welmetia.pleditor.generator.meta.generated.MetaTBFeld;

/**
  * Klasse für die Vorbesetzung der Default-Werte für Loop-Frequenzen
  * und Frequenzen für Material-Zugriffe.
  */
public class FrequencyDefaultLoader extends Traverser {

    /**
     * Setzt die default-Komplexitätswerte für Loops und Material-Zugriffe
     * im Zusammenhang mit den gegebenen Plausi
     * 
     * @param plausi Das Plausi, fuer das die Default-Werte gesetzt werden sollen
     */
	public void loadDefaultFrequencyToPlausi(final MetaCustomPlausibilisierung plausi) {

        // Double dispatch: accept calls back the visit methods below as the Traverser reaches
        // matching nodes.
        plausi.accept(this);
    }
    
    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitForNextLoop(de.welmetia.pleditor.generator.meta.MetaForNextLoop)
     */
    public void visitForNextLoop(final MetaForNextLoop aStatement) {

        // The default is put on the loop's body sequence, not on the loop itself, before the base
        // visit runs, so nested loops each get 100.0 on their own body.
        aStatement.loopBody().setFunctionalFrequency(new Double(100.0));

        super.visitForNextLoop(aStatement);
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitForEachLoop(de.welmetia.pleditor.generator.meta.MetaForEachLoop)
     */
    public void visitForEachLoop(final MetaForEachLoop aStatement) {

        aStatement.loopBody().setFunctionalFrequency(new Double(100.0));

        super.visitForEachLoop(aStatement);
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitWhileLoop(de.welmetia.pleditor.generator.meta.MetaWhileLoop)
     */
    public void visitWhileLoop(final MetaWhileLoop aStatement) {

        aStatement.loopBody().setFunctionalFrequency(new Double(100.0));

        super.visitWhileLoop(aStatement);
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitMaterialAccess(de.welmetia.pleditor.generator.meta.MetaMaterialAccess)
     */
    public void visitMaterialAccess(final MetaMaterialAccess anAccess) {

        anAccess.setFunctionalFrequency(new Double(100.0));

        super.visitMaterialAccess(anAccess);
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.codegen.support.Traverser#visitTBFeld(de.welmetia.pleditor.generator.meta.generated.MetaTBFeld)
     */
    public void visitTBFeld(final MetaTBFeld anObject) {

        // The cast throws ClassCastException for any MetaTBFeld that is not a MetaCustomTBFeld.
        MetaCustomTBFeld field = (MetaCustomTBFeld)anObject;

        // Non-list fields count once (1.0). List fields the resolver treats as n-dimensional get
        // the flat default 100.0. Other list fields get the product of their dimensions.
        if (field.getListe()) {
            int[] dimensions = field.dimensions();

            if (!AbstractDatastructureComplexityResolver.isNDimensional(dimensions)) {
                double frequency = 0.0D;

                // Multiplies the dimensions together, e.g. {3, 4} gives 3, then 12, so 12.0. An
                // empty array skips the loop and leaves 0.0.
                for (int i = 0; i < dimensions.length; i++) {
                    if (i == 0) {
                        frequency = dimensions[i];
                    } else {
                        frequency = frequency * dimensions[i];
                    }
                }

                field.setDatastructureFrequency(new Double(frequency));
            } else {
                field.setDatastructureFrequency(new Double(100.0));
            }
        } else {
            field.setDatastructureFrequency(new Double(1.0));
        }

        super.visitTBFeld(anObject);
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.codegen.support.Traverser
     */
    public void visitProgram(final MetaProgram aProgram) {
        // Only delegates; no program-level frequency is set.
        super.visitProgram(aProgram);
    }

    /* (non-Javadoc)
     * @see de.welmetia.pleditor.generator.codegen.support.Traverser
     */
    public void visitConditionalStatement(final MetaConditionalStatement aStatement) {
        // The two branches share 0.5 each, so they sum to exactly 1.0, which FrequencyImportExport
        // requires when both are set and the else branch has statements.
        Double trueFrequency = new Double(0.5);
        Double falseFrequency = new Double(0.5);
        
        aStatement.ifTrue().setFunctionalFrequency(trueFrequency);
        aStatement.ifFalse().setFunctionalFrequency(falseFrequency);
        
        super.visitConditionalStatement(aStatement);           
    }
}
