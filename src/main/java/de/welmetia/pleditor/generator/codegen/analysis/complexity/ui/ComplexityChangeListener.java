/*
 * Callback that ComplexityEditor registers on both complexity panels to refresh its summary text.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui;

public interface ComplexityChangeListener {

    public void complexityChanged();
}
