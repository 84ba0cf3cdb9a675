/*
 * Output sink for interpreter values: print writes one value, and println ends a line.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.Value;

public interface Console {
    public void println();
    public void print( Value value );
}
