/*
 * Contract every generated mapping class meets so MappingFactory can return it: map reads from ein
 * and writes into aus.
 */
package de.welmetia.pleditor.generator.runtime.mapping;

import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

public interface MappingInterface
{

    public void map(SatzInterface ein, SatzInterface aus);

}
