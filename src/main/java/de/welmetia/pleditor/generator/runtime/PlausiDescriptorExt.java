package de.welmetia.pleditor.generator.runtime;

import java.util.Hashtable;

/**
 * Erweitert den PlausiDescriptor um die Namen der Feldplausi-Methoden
 * je Feld (Feld-Id ohne Indizes).
 */
public class PlausiDescriptorExt extends PlausiDescriptor {

	static final long serialVersionUID = 4520961390338118447L;

	private Hashtable checkMethods = new Hashtable();

	/**
	 * Name der oeffentlichen Methode (PlausiRuntimeContext, Variable), die die
	 * Feldplausi des Felds ausfuehrt; null, wenn es keine gibt.
	 */
	public String getCheckMethod(String feldname) {
		return (String) checkMethods.get(feldname.replaceAll("\\[[^\\]]*\\]", ""));
	}

	public void setCheckMethod(String feldId, String methodName) {
		checkMethods.put(feldId, methodName);
	}

	public Hashtable checkMethods() {
		return checkMethods;
	}
}
