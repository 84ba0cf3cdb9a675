/*
 * Extends PlausiKontext so that runtime values, frequency counters and data-structure counters can
 * be recorded. Each add method forwards to the one RuntimeInfos created in the constructor, and
 * getRuntimeInfos returns that same live object, so values added later stay visible through it.
 */
package de.welmetia.pleditor.generator.test.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;

/**
 * Erweitert <code>PlausiKontext</code> um das Sammeln von Laufzeitinformationen. 
 */
public class TestPlausiKontext extends PlausiKontext {
    private RuntimeInfos runtimeInfos = null;

    public TestPlausiKontext() {
        runtimeInfos = new RuntimeInfos();
    }

    public void fuegeLaufzeitHinzu(String name, Long laufzeit) {
        runtimeInfos.fuegeLaufzeitHinzu( name, laufzeit);
    }

    public void fuegeFrequenzHinzu(String programmName, String frequenzID, Long frequenz) {
        runtimeInfos.fuegeFrequenzHinzu( programmName, frequenzID, frequenz);
    }

    public void fuegeDatastructureFrequenzHinzu(String name, Long length) {
        runtimeInfos.fuegeDatastructureFrequenzHinzu(name, length);
    }
    
    public RuntimeInfos getRuntimeInfos() {
        return runtimeInfos;
    }
}
