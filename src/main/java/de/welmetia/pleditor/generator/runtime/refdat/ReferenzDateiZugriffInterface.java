/*
 * A single reference-file accessor: the full lookup contract plus liefertDenZugriffAuf, which
 * ReferenzDateiVerwalter asks to pick the accessor for a material.
 */
package de.welmetia.pleditor.generator.runtime.refdat;

import de.welmetia.pleditor.generator.runtime.plausi.MaterialDeskriptorInterface;
import de.welmetia.pleditor.generator.runtime.plausi.ReferenzDateiInterface;

public interface ReferenzDateiZugriffInterface
    extends ReferenzDateiInterface {

  public boolean liefertDenZugriffAuf(MaterialDeskriptorInterface material);
  
}
