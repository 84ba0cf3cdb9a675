/*
 * Exposes a FeatureVariable as an Array. Dimension lengths come from the current record of the
 * runtime context, and elements are copies of the variable set to the requested indices. When the
 * context is a test context, each length read is also recorded there.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.test.runtime.TestPlausiKontext;

public class FeatureArray extends Array {

    private FeatureVariable varable;

    public FeatureArray(int[] dimension, FeatureVariable varable) {
        super(dimension);
        this.varable = varable;
    }

    protected int getLengthOfDimensionImpl(PlausiRuntimeContext prc, int[] indizes) {
      int lof = varable.getLaenge(prc.getSatz(),indizes);
      // Only a TestPlausiKontext collects these counts, keyed by the dotted path with parent
      // indices, e.g. "a[1].b".
      if (TestPlausiKontext.class.isAssignableFrom(prc.getPlausiKontext().getClass())) {
        TestPlausiKontext tpl = (TestPlausiKontext) prc.getPlausiKontext();
        tpl.fuegeDatastructureFrequenzHinzu(varable.hierarchyAsString(),new Long(lof));
      }
      return lof;
    }

    protected Object getElementImpl(PlausiRuntimeContext prc, int[] indizes) {
      return varable.getVariableAt(indizes);
    }

}
