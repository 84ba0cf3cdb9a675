/*
 * Binds a field descriptor, with its parent chain and indices, to the record held by a
 * PlausiRuntimeContext. get reads the field's Value through the inherited getValueFrom and first
 * marks the access on the current section context. set writes through setValueWith. copy and
 * getVariableAt produce new variables on the same descriptor, the latter at other index positions.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;

import java.io.Serializable;

public class FeatureVariable extends FeldDeskriptorImpl implements Variable, Serializable {

     public FeatureVariable(
           FeldDeskriptorInterface vorgaenger
         , FeldDeskriptor feldDeskriptor
         , int[] indizes)
     {
        super(vorgaenger,feldDeskriptor, indizes);
     }

    /**
     * @see de.welmetia.pleditor.generator.runtime.Variable#get(de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext)
     */
    public Value get(PlausiRuntimeContext prc) {
        // Before plausi system version 3.0 the section context is taken from the plausi itself;
        // from 3.0 on it comes from the runtime context. In both cases the marking is skipped when
        // no section is current.
        if(prc.getPlausi().getPlausiSystemVersion() < 3.0) {
            if(prc.getPlausi().currentSectionContext()!=null){
                prc.getPlausi().currentSectionContext().markFieldAccess(this);
            }
        }else if(prc.currentSectionContext() != null){
            prc.currentSectionContext().markFieldAccess(this);
        }
        return getValueFrom(prc.getSatz(), prc.isAccessValueAsString()); 
    }

    /** 
     * @see de.welmetia.pleditor.generator.runtime.Variable#set(de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext, de.welmetia.pleditor.generator.runtime.Value)
     */
    public void set(PlausiRuntimeContext prc, Value aValue) {
        // Null and NilValue leave the record untouched, while an invalid Value reaches
        // setValueWith and empties the field there.
        if (aValue == null || aValue == NilValue.instance()) {
            // do nothing
        } else {
            setValueWith(prc.getSatz(), aValue, prc.isAccessValueAsString());
        }
    }

    /** 
     * @see de.welmetia.pleditor.generator.runtime.Variable#copy(de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext)
     */
    public Variable copy(PlausiRuntimeContext prc) {
        // The copy shares parent, descriptor and the very same index array with this variable.
        return new FeatureVariable(this);
    }

    public FeatureVariable getVariableAt(int[] indizes) {
      // setIndizes copies the array, so later changes to the caller's array do not move the
      // returned variable.
      FeatureVariable copy = new FeatureVariable(this);
      copy.setIndizes(indizes);
      return copy;
    }

    /**
     * @see de.welmetia.pleditor.generator.runtime.Variable#toString(de.welmetia.pleditor.generator.runtime.PlausiRuntimeContext)
     */
    public String toString(PlausiRuntimeContext prc) {
        return get(prc).toString();
    }


    protected FeatureVariable(FeatureVariable fv) {
      super(fv);
    }

}
