/*
 * Provides the plausi object that InterpreterContext hands to its superclass. Descriptor loading
 * and init do nothing, createPlausiFehler and getPlausiFehlerIds return null, and the flow,
 * whole-record, field and specification code methods throw a RuntimeException instead of running.
 */
package de.welmetia.pleditor.generator.interpreter;

import de.welmetia.pleditor.generator.runtime.BasePlausi;
import de.welmetia.pleditor.generator.runtime.PlausiDescriptor;
import de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiFehler;
import de.welmetia.pleditor.generator.runtime.plausi.PlausiKontext;
import de.welmetia.pleditor.generator.runtime.plausi.SatzInterface;

public class InterpreterPlausi extends BasePlausi {
    
    protected void loadPlausiDescriptor() {
    }
    
    protected PlausiFehler createPlausiFehler(String pruefSchluessel) {
        // Returns null for any key, so errors are never created from a check key here.
        return null;
    }

    protected void doAblauf(PlausiDescriptor.FlowInfo ablaufInfo, PlausiRuntimeContext runtimeContext, Object satz[]) {
        // Flow execution is refused; errors come from InterpreterContext.notePlausiError instead.
        throw new RuntimeException("Die Methode doAblauf() ist beim Interpreter gesperrt.");
    }

    public int gesamtPlausi(SatzInterface satz, PlausiKontext satzKontext) {
        throw new RuntimeException("Die Methode gesamtPlausi() ist beim Interpreter gesperrt.");
    }

    public int feldPlausi(java.lang.String feldName, SatzInterface satz, PlausiKontext satzKontext) {
        throw new RuntimeException("Die Methode feldPlausi() ist beim Interpreter gesperrt.");
    }
    
    public java.lang.String getSpezifikationsCode(java.lang.String fehlerId) {
        throw new RuntimeException("Die Methode fehlerId() ist beim Interpreter gesperrt.");
    }

    public void init(PlausiRuntimeContext runtimeContext) {
    }
    
    public String[] getPlausiFehlerIds(String ablaufId) {
        return null;
    }
}
