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
      Class testPlausiKontextClass;
      // If the class cannot be loaded, the failure becomes an Error, so callers that catch
      // Exception will not swallow it.
      try {
        testPlausiKontextClass = Class.forName(
            "de.welmetia.pleditor.generator.test.runtime.TestPlausiKontext");
      }
      catch (ClassNotFoundException e2) {
        throw new NoClassDefFoundError(e2.getMessage());
      }
      // Frequencies are recorded only under a test context, keyed by the variable's hierarchy
      // string.
      if (testPlausiKontextClass.isAssignableFrom(prc.getPlausiKontext().getClass())) {
        TestPlausiKontext tpl = (TestPlausiKontext) prc.getPlausiKontext();
        tpl.fuegeDatastructureFrequenzHinzu(varable.hierarchyAsString(),new Long(lof));
      }
      return lof;
    }

    protected Object getElementImpl(PlausiRuntimeContext prc, int[] indizes) {
      // Returns a fresh copy bound to the given indices; this array's own variable is left
      // unchanged.
      return varable.getVariableAt(indizes);
    }

}
