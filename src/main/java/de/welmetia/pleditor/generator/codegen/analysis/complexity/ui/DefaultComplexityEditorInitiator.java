/*
 * A default initiator that opens nothing: isOpenElementSupported and canOpenElement return false
 * and openElement does nothing. Frequencies can be edited but not loaded.
 */
package de.welmetia.pleditor.generator.codegen.analysis.complexity.ui;

import de.welmetia.pleditor.generator.meta.MetaElement;

/**
 * Default-Implementierung eines Initiators der Komplexitäts-Sicht.
 */
public class DefaultComplexityEditorInitiator implements ComplexityEditorInitiator {

  public boolean isOpenElementSupported() {
    return false;
  }

  public boolean canOpenElement(MetaElement metaElement) {
    return false;
  }

  public void openElement(MetaElement metaElement) {
  }

  public boolean isFrequencyEditable() {
    return true;
  }
  
  public boolean isFrequencyLoadable() {
    return false;
  }
  
}
