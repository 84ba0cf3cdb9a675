/*
 * Writes one characteristic group as a "classification" XML element whose opening tag carries id,
 * name, release state and fixed string code and value types. The element then holds the inherited
 * properties and object-context sections, followed by the tree of characteristics.
 * printAuspraegungsgruppe writes the opening and closing tags, and printAuspraegungen walks the
 * tree recursively in between, so the closing tag follows every nested element.
 */
package de.welmetia.pleditor.generator.xml;

import de.welmetia.pleditor.generator.meta.MetaCustomAuspraegung;
import de.welmetia.pleditor.generator.meta.generated.MetaAuspraegungsgruppe;
import de.welmetia.pleditor.generator.parser.Tags;

import java.io.PrintStream;
import java.util.Iterator;

public class AuspraegungsgruppeXmlGenerator extends AbstractXmlGenerator {

  public void printAuspraegungsgruppe(PrintStream out, MetaAuspraegungsgruppe apg, String indentation) throws Exception {

    out.print(indentation + "<" + Tags.printTag("classification"));
    printAttribut(out, "id", apg.getId());
    printAttribut(out, "name", apg.getName());
    printAttribut(out, "state", state(apg.getFreigabeStatus()));
    printAttribut(out, "code-type", "string");
    printAttribut(out, "value-type", "string");
    out.println(">");

    String ab = indentation(indentation, 1);
    printProperties(out, apg, ab);
    printObjectContext(out, apg, ab);
    printAuspraegungen(out, apg.getAuspraegungsComps().getAuspraegungen(), ab, 1);

    out.println(indentation + "</" + Tags.printTag("classification") + ">");
  }


  /**
   * A null iterator ends the branch without output, which is also how characteristics without
   * children stop the recursion.
   */
  private void printAuspraegungen(PrintStream out, Iterator auspraegungen, String indentation, int stufe) {
    if (auspraegungen == null)
      return;

    String kode = null;
    while (auspraegungen.hasNext()) {
      MetaCustomAuspraegung auspraegung = (MetaCustomAuspraegung) auspraegungen.next();
      // A null code skips this entry and its whole subtree, because the recursive call below sits
      // inside the same check.
      kode = auspraegung.getKode();

      // Auspraegung vom Typ MetaCustomAuspraegung
      if (kode != null) {

        out.print(indentation + "<" + Tags.printTag("classificationElement"));
        out.println(">");

        printPCDATA(out, Tags.printTag("classificationCode"), kode, indentation(indentation, 1));
        printPCDATA(out, Tags.printTag("classificationValue"), auspraegung.getName(), indentation(indentation, 1));
        printPCDATA(out, Tags.printTag("classificationTextShort"), auspraegung.getKurztext(), indentation(indentation, 1));
        printPCDATA(out, Tags.printTag("classificationText"), auspraegung.getLangtext(), indentation(indentation, 1));

        // Children are written inside the current element, one indentation level deeper and before
        // its closing tag, so the XML nesting mirrors the characteristic tree.
        printAuspraegungen(out, auspraegung.getAuspraegungen(), indentation(indentation, 1), (stufe + 1));

        out.println(indentation + "</" + Tags.printTag("classificationElement") + ">");
      }
    }
  }
}
