package de.welmetia.pleditor.generator.codegen.mapping.structure;

import de.welmetia.pleditor.generator.meta.MetaProgram;

/** Container-Klasse für die relevanten Informationen eines Mapping-Eintrags. */

public class DefaultMappingElement implements MappingElement {

    /** Hierarchie-Pfad für die Quelle des Mappings: Bezeichner des Ausgangsfeldes/der Ausgangsstruktur.
     */
    private String sourceHierarchyAsString;
    
    /** Hierarchie-Pfad für das Ziel des Mappings: 
     * Bezeichner des Zielfeldes/der Zielstruktur
     */
    private String targetHierarchyAsString;
    
    /** Type des MappingElements laut Vorgabe TYPE_FIELD, TYPE_STRUCTE, TYPE_MAIN_STRUCTURE, TYPE_STATISTICCONTEXT_FIELD, 
     * TYPE_STATISTICCONTEXT_STRUCT, TYPE_LIST_FIELD */
    private int type;
    
    /** Regel-Spezifikation des MappingElementes: Darin definierte Mapping-Regel, 
     * ansonsten null */
    private MetaProgram mappingRule;
    
    /** Liefert in den Feldern die Zahl der Dimensionen der referenzierten TB-Feldern zurück, 
     * aus denen die Felder bei Ausführung der Abbildungs-Methoden-Prozedur ausgelesen werden. */
    private int[] sourceDimensions;

    /** Liefert in den Feldern die Zahl der Dimensionen der referenzierten TB-Feldern, 
     * in die die Felder bei Ausführung der Abbildungs-Methoden-Prozedur geschrieben werden. */
    private int[] targetDimensions;
    
    /**
     * Stores the arguments without copying, so the dimension arrays stay shared with the caller.
     * MappingMeta fills only the dimensions of the TB side and passes null for the other side.
     */
    public DefaultMappingElement(String sourceHierarchyAsString, String targetHierarchyAsString, int type, MetaProgram mappingRule, int[] sourceDimensions, int[] targetDimensions) {
        this.sourceHierarchyAsString = sourceHierarchyAsString;
        this.targetHierarchyAsString = targetHierarchyAsString;
        this.sourceDimensions = sourceDimensions;
        this.targetDimensions = targetDimensions;
        this.type = type;
        this.mappingRule = mappingRule;
    }

    /**
     * @see de.welmetia.pleditor.generator.codegen.mapping.structure.MappingElement#getSourceHierarchyAsString()
     */
    public String getSourceHierarchyAsString() {
        return sourceHierarchyAsString;
    }

    /**
     * @see de.welmetia.pleditor.generator.codegen.mapping.structure.MappingElement#getTargetHierarchyAsString()
     */
    public String getTargetHierarchyAsString() {
        return targetHierarchyAsString;
    }

    /**
     * @see de.welmetia.pleditor.generator.codegen.mapping.structure.MappingElement#getType()
     */
    public int getType() {
        return type;
    }

    /**
     * @see de.welmetia.pleditor.generator.codegen.mapping.structure.MappingElement#getMappingRule()
     */
    public MetaProgram getMappingRule() {
        // Null when no rule was given. MappingMeta passes null when the direction is none of the
        // four Mapping constants.
        return mappingRule;
    }

    /**
     * @see de.welmetia.pleditor.generator.codegen.mapping.structure.MappingElement#getSourceDimensions()
     */
    public int[] getSourceDimensions() {
        // Returns the stored array itself, so changes made by a caller are seen by this element.
        // Stays null unless the mapping runs from TB to DSB or raw data.
        return sourceDimensions;
    }

    /**
     * @see de.welmetia.pleditor.generator.codegen.mapping.structure.MappingElement#getTargetDimensions()
     */
    public int[] getTargetDimensions() {
        // Returns the stored array itself. Stays null unless the mapping runs from DSB or raw data
        // to TB.
        return targetDimensions;
    }
}
