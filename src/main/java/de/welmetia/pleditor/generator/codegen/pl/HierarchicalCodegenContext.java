package de.welmetia.pleditor.generator.codegen.pl;

public class HierarchicalCodegenContext {

    /**
     * Prefix für generierte Variablen.
     */
    private final static String generatedVariablePrefix = "var__";
    
    /**
     * Nummer der nächsten generierten Variable. 
     */
    private int nextNumOfVar;
    
    /**
     * Default-Konstruktor.
     */
    public HierarchicalCodegenContext() {
        this.nextNumOfVar = 1;
    }
    
    /**
     * Liefert eine neue, im Kontext eindeutige Variable.
     * @return	Name der neuen Variable.
     */
    public String getNextGeneratedVariable() {
        // Post-increment yields var__1, var__2 and so on; one context serves a whole converter
        // tree, so names are unique within it.
        return (generatedVariablePrefix + this.nextNumOfVar++);
    }
}
