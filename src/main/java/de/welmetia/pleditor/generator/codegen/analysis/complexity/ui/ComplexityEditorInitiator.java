/*
 * Lets the host decide which frequency and element features the complexity editor offers, and
 * performs the opening of elements.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui;

import de.welmetia.pleditor.generator.meta.MetaElement;

public interface ComplexityEditorInitiator {

    public boolean isFrequencyEditable();

    public boolean isFrequencyLoadable();

    public boolean isOpenElementSupported();

    public boolean canOpenElement(MetaElement element);

    public void openElement(MetaElement element);
}
