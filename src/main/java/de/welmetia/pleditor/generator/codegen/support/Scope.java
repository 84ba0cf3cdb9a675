package de.welmetia.pleditor.generator.codegen.support;

import de.welmetia.pleditor.generator.meta.MetaIdentifier;

/**
 * Interface, was Geltungsbereiche in der AST-2-CodeMetaElementVisitor-Schicht implementieren müssen.
 * 
 */
public interface Scope {
    /**
     * Das Trennzeichen für Namensräume.
     */
    public final static String NAMESPACE_SEP_CHAR = ".";
    /**
     * Der Name des Standard-Namensraums.
     */
    public final static String DEFAULT_NAMESPACE = "__root-namespace__";

    /** Eigenschaft für das Meta-Element */
    public final static String META_ELEMENT_PROPERTY = "MetaElement";

    /**
     * Definiert ein neues Symbol im Geltungsbereich.
     * 
     * @param id
     *            der Identifier für das Symbol
     * @param namespace
     *            der Namensraum, in dem das Symbol definiert werden soll
     * @param symbolDescriptor
     *            das zugehörige Symbol-Descriptor-Objekt
     * @throws SymbolAlreadyDefinedException
     *             wenn das Symbol im Geltungsbereich bereits definiert ist
     */
    public void define(MetaIdentifier id, String namespace, SymbolDescriptor symbolDescriptor);

    /**
     * Prüft, ob ein Symbol in einem Geltungsbereich definiert ist.
     * 
     * @param id
     *            der Identifier für das Symbol
     * @param namespace
     *            der Namensraum, in dem das Symbol definiert sein soll
     * @return <i>true</i>, falls das Symbol definiert ist
     */
    public boolean isDefined(MetaIdentifier id, String namespace);

    /**
     * Setzt den Symbol-Descriptor für ein Symbol.
     * 
     * @param id
     *            der Identifier für das Symbol
     * @param namespace
     *            der Namensraum des Symbols
     * @param symbolDescriptor
     *            das zu setzende Symbol-Descriptor-Objekt
     */
    public void setSymbolDescriptor(MetaIdentifier id, String namespace, SymbolDescriptor symbolDescriptor);

    /**
     * Liefert das Symbol-Descriptor-Objekt für ein Symbol in einem bestimmten Geltungsbereich.
     * 
     * @param id
     *            der Identifier für das Symbol
     * @param namespace
     *            der Namensraum des Symbols
     * @return das Symbol-Descriptor-Objekt
     */
    public SymbolDescriptor symbolDescriptor(MetaIdentifier id, String namespace);

    /**
     * Setzt eine Symbol-Eigenschaft.
     * 
     * @param id
     *            der Identifier für das Symbol
     * @param namespace
     *            der Namensraum, in dem die Eigenschaft gesetzt werden soll
     * @param name
     *            der Name der Eigenschaft
     * @param value
     *            der Wert der Eigenschaft
     */
    public void setProperty(MetaIdentifier id, String namespace, String name, Object value);

    /**
     * Liefert den Wert für eine Symbol-Eigenschaft.
     * 
     * @param id
     *            der Identifier für das Symbol
     * @param namespace
     *            der Namensraum der Eigenschaft
     * @param name
     *            der Name der Eigenschaft
     * @return der Wert der Eigenschaft
     */
    public Object property(MetaIdentifier id, String namespace, String name);

    /**
     * Liefert den Wert für eine Symbol-Eigenschaft. Falls dieser <code>null</code> ist, wird der übergebene
     * Default-Wert geliefert.
     * 
     * @param id
     *            der Identifier für das Symbol
     * @param namespace
     *            der Namensraum der Eigenschaft
     * @param name
     *            der Name der Eigenschaft
     * @param defaultValue
     *            der Default-Wert der Eigenschaft
     * @return der Wert der Eigenschaft
     */
    public Object property(MetaIdentifier id, String namespace, String name, Object defaultValue);
}
