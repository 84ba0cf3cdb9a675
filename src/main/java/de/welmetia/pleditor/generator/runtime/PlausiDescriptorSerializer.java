/*
 * Converts a PlausiDescriptor to XML and back with DOM. serialize writes a plausi root with name
 * and version, then ablauf, code and feld elements, plus pruefmethode elements for a
 * PlausiDescriptorExt, as indented UTF-8. deserialize reads the same element kinds into a new
 * PlausiDescriptorExt, loads parameter classes by name and rebuilds each field's chain from ebene
 * elements listed root first. Both directions depend on the same element and attribute names, so a
 * change on one side must be mirrored on the other.
 */
package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Schreibt einen PlausiDescriptor als XML und liest ihn wieder ein: Name, Version,
 * Ablaeufe mit Parametertypen, Standard-Ablauf, Spezifikations-Code je
 * Pruefschluessel, Felder mit ihrer Vorgaenger-Kette und die Feldplausi-Methoden.
 */
public class PlausiDescriptorSerializer {

	public void serialize(PlausiDescriptor descriptor, OutputStream out) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("plausi");
		root.setAttribute("name", descriptor.name());
		root.setAttribute("version", Integer.toString(descriptor.version()));
		doc.appendChild(root);

		// Tracks whether the standard flow was among the regular flows. If it was not, it is
		// written afterwards with ablauf=false, so reading sets it as standard without adding it
		// to the flow list.
		boolean standardGeschrieben = false;
		for (Iterator it = descriptor.flows(); it.hasNext();) {
			PlausiDescriptor.FlowInfo flow = (PlausiDescriptor.FlowInfo) it.next();
			// Identity comparison: an equal but distinct FlowInfo is not marked as standard.
			boolean standard = flow == descriptor.standardFlow();
			standardGeschrieben |= standard;
			root.appendChild(createFlowElement(doc, flow, standard, true));
		}
		if (descriptor.standardFlow() != null && !standardGeschrieben) {
			root.appendChild(createFlowElement(doc, descriptor.standardFlow(), true, false));
		}

		for (Iterator it = descriptor.specifications(); it.hasNext();) {
			String schluessel = (String) it.next();
			Element code = doc.createElement("code");
			code.setAttribute("schluessel", schluessel);
			// The code becomes a text node, so characters such as < are escaped on output and
			// restored when parsed.
			code.appendChild(doc.createTextNode(descriptor.getCode(schluessel)));
			root.appendChild(code);
		}

		for (Iterator it = descriptor.fields(); it.hasNext();) {
			// Every field must be a FeldDeskriptorImpl; any other type raises a
			// ClassCastException.
			root.appendChild(createFieldElement(doc, (FeldDeskriptorImpl) it.next()));
		}

		if (descriptor instanceof PlausiDescriptorExt) {
			for (Iterator it = ((PlausiDescriptorExt) descriptor).checkMethods().entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				Element methode = doc.createElement("pruefmethode");
				methode.setAttribute("feld", (String) entry.getKey());
				methode.setAttribute("methode", (String) entry.getValue());
				root.appendChild(methode);
			}
		}

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(doc), new StreamResult(out));
	}

	public PlausiDescriptorExt deserialize(InputStream in) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		PlausiDescriptorExt descriptor = new PlausiDescriptorExt();
		descriptor.setName(root.getAttribute("name"));
		// A version of 0 or less is not applied, which leaves the descriptor's own value. A
		// missing attribute yields "" and makes parseInt throw a NumberFormatException.
		if (Integer.parseInt(root.getAttribute("version")) > 0) {
			descriptor.setVersion(Integer.parseInt(root.getAttribute("version")));
		}

		// getElementsByTagName searches all descendants in document order, so an element with one
		// of these names anywhere below the root is picked up.
		NodeList flows = root.getElementsByTagName("ablauf");
		for (int i = 0; i < flows.getLength(); i++) {
			Element flow = (Element) flows.item(i);
			NodeList params = flow.getElementsByTagName("parameter");
			Class[] paramTypes = new Class[params.getLength()];
			for (int j = 0; j < paramTypes.length; j++) {
				// Each parameter class must be loadable here; e.g. typ "java.lang.String" loads
				// String, while an unknown name throws ClassNotFoundException.
				paramTypes[j] = Class.forName(((Element) params.item(j)).getAttribute("typ"));
			}
			PlausiDescriptor.FlowInfo info = new PlausiDescriptor.FlowInfo(flow.getAttribute("name"), paramTypes);
			// Only an explicit ablauf="false" keeps a flow out of the list, so a missing attribute
			// counts as a regular flow.
			if (!"false".equals(flow.getAttribute("ablauf"))) {
				descriptor.addFlow(info);
			}
			// If several flows are marked standard, the last one read wins.
			if ("true".equals(flow.getAttribute("standard"))) {
				descriptor.setStandardFlow(info);
			}
		}

		NodeList codes = root.getElementsByTagName("code");
		for (int i = 0; i < codes.getLength(); i++) {
			Element code = (Element) codes.item(i);
			descriptor.setCodeFor(code.getAttribute("schluessel"), code.getTextContent());
		}

		NodeList fields = root.getElementsByTagName("feld");
		for (int i = 0; i < fields.getLength(); i++) {
			Element field = (Element) fields.item(i);
			NodeList ebenen = field.getElementsByTagName("ebene");
			// Each ebene becomes a FeldDeskriptorExt whose predecessor is the previous level, and
			// each FeatureVariable wraps the previous variable. After the loop, variable describes
			// the deepest level; a feld without any ebene stores null.
			FeldDeskriptor feldDeskriptor = null;
			FeatureVariable variable = null;
			for (int j = 0; j < ebenen.getLength(); j++) {
				Element ebene = (Element) ebenen.item(j);
				FeldDeskriptorExt deskriptor = new FeldDeskriptorExt(null, ebene.getAttribute("name"), feldDeskriptor,
						Integer.parseInt(ebene.getAttribute("typ")), attribute(ebene, "maske"),
						dimension(attribute(ebene, "dimension")), attribute(ebene, "bezeichnung"));
				deskriptor.setFeldNameDSB(attribute(ebene, "dsb"));
				feldDeskriptor = deskriptor;
				variable = new FeatureVariable(variable, deskriptor, null);
			}
			descriptor.setFeldDeskriptor(field.getAttribute("id"), variable);
		}

		NodeList methoden = root.getElementsByTagName("pruefmethode");
		for (int i = 0; i < methoden.getLength(); i++) {
			Element methode = (Element) methoden.item(i);
			// Keys are stored as written, without indices; getCheckMethod strips bracketed indices
			// from the name on lookup.
			descriptor.setCheckMethod(methode.getAttribute("feld"), methode.getAttribute("methode"));
		}
		return descriptor;
	}

	private Element createFlowElement(Document doc, PlausiDescriptor.FlowInfo flow, boolean standard, boolean ablauf) {
		Element element = doc.createElement("ablauf");
		element.setAttribute("name", flow.name);
		element.setAttribute("standard", Boolean.toString(standard));
		element.setAttribute("ablauf", Boolean.toString(ablauf));
		// A null paramTypes writes no parameter elements, so reading it back yields an empty array
		// instead of null.
		for (int i = 0; flow.paramTypes != null && i < flow.paramTypes.length; i++) {
			Element param = doc.createElement("parameter");
			param.setAttribute("typ", flow.paramTypes[i].getName());
			element.appendChild(param);
		}
		return element;
	}

	/**
	 * Ein Feld mit seinen Vorgaengern, von der Wurzel bis zum Feld selbst; die Id
	 * ist die Kette der Namen, durch Punkte getrennt.
	 */
	private Element createFieldElement(Document doc, FeldDeskriptorImpl field) {
		Element element = doc.createElement("feld");
		Stack kette = new Stack();
		// Walks from the field up to the root, pushing each level, so popping yields the root
		// first; e.g. field c with predecessors b and a gives ebene a, b, c and id "a.b.c".
		for (FeldDeskriptorInterface current = field; current != null; current = current.getVorgaenger()) {
			kette.push(current);
		}
		StringBuffer id = new StringBuffer();
		while (!kette.isEmpty()) {
			// Every predecessor must also be a FeldDeskriptorImpl, since each popped entry is
			// cast.
			FeldDeskriptor deskriptor = ((FeldDeskriptorImpl) kette.pop()).getFeldDeskriptor();
			Element ebene = doc.createElement("ebene");
			ebene.setAttribute("name", deskriptor.getFeldNameTB());
			ebene.setAttribute("typ", Integer.toString(deskriptor.getFeldTyp()));
			setAttribute(ebene, "dsb", deskriptor.getFeldNameDSB());
			setAttribute(ebene, "maske", deskriptor.getMaske());
			// bezeichnung and dimension exist only on FeldDeskriptorExt; other descriptors write
			// just name, typ, dsb and maske.
			if (deskriptor instanceof FeldDeskriptorExt) {
				setAttribute(ebene, "bezeichnung", ((FeldDeskriptorExt) deskriptor).getFeldBezeichnung());
				int[] dimension = ((FeldDeskriptorExt) deskriptor).getDimension();
				if (dimension != null) {
					StringBuffer dims = new StringBuffer();
					for (int i = 0; i < dimension.length; i++) {
						// e.g. {3, 4} gives "3,4"; an empty array writes an empty attribute, which
						// dimension() reads back as an empty array.
						dims.append(i > 0 ? "," : "").append(dimension[i]);
					}
					ebene.setAttribute("dimension", dims.toString());
				}
			}
			element.appendChild(ebene);
			id.append(id.length() > 0 ? "." : "").append(deskriptor.getFeldNameTB());
		}
		element.setAttribute("id", id.toString());
		return element;
	}

	/**
	 * Skipping null values means attribute() returns null for them on reading, so null survives
	 * the round trip.
	 */
	private void setAttribute(Element element, String name, String value) {
		if (value != null) {
			element.setAttribute(name, value);
		}
	}

	private String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	private int[] dimension(String dims) {
		if (dims == null) {
			return null;
		}
		// "" gives an empty array because splitting it would produce one empty part that parseInt
		// rejects; e.g. "3,4" gives {3, 4}.
		String[] teile = dims.length() > 0 ? dims.split(",") : new String[0];
		int[] dimension = new int[teile.length];
		for (int i = 0; i < teile.length; i++) {
			dimension[i] = Integer.parseInt(teile[i]);
		}
		return dimension;
	}
}
