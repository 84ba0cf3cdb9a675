package de.welmetia.pleditor.generator.codegen.mapping;

/**
 * Interface für einen Generator von Variablen, die als Indexvariablen
 * in Quelle und Ziel verwendet werden sollen.
 */
public interface IndexVariableSupplier
{
    /**
     * Generiert eine <code>String</code>-Repräsentation des in der
     * Quelle zu verwendenden Index-Ausdrucks für eine Indexvariable.
     * @param indexName Name der Indexvariable.
     * @return <code>String</code>-Repräsentation des zu verwendenden
     * Index-Ausdrucks.
     */
    public String getSourceIndexVariable(String indexName);

    /**
     * Generiert eine <code>String</code>-Repräsentation des im Ziel zu
     * verwendenden Index-Ausdrucks für eine Indexvariable.
     * @param indexName Name der Indexvariable.
     * @return <code>String</code>-Repräsentation des zu verwendenden
     * Index-Ausdrucks.
     */
    public String getTargetIndexVariable(String indexName);
    
}
