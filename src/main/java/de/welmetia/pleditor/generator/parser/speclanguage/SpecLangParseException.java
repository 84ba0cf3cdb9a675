/*
 * Unchecked exception that carries a list of AbstractMessage objects collected while parsing a
 * special-language program, besides its own message text. Messages are added one at a time or
 * copied from another instance, and read back as an iterator, an array, plain text or HTML.
 */
package de.welmetia.pleditor.generator.parser.speclanguage;

import de.welmetia.pleditor.generator.common.AbstractMessage;

import java.util.Iterator;
import java.util.Vector;

/**
 * Enth&auml;t die Hinweis- oder Fehlermeldungen, die beim Parsen des
 * Spezialsprachen-Programms gemacht wurden.
 */
public class SpecLangParseException extends RuntimeException {

	/**
	 * Keeps messages in the order they were added; every reader casts the elements to
	 * AbstractMessage.
	 */
	private Vector messages = new Vector();
	
	public SpecLangParseException(String message) {
		super(message);
	}
	
	
	public void addMessage(AbstractMessage aMessage) {
        messages.add(aMessage);
    }
	
	/**
	 * Copies in order and leaves the other exception unchanged; duplicates are not filtered.
	 */
	public void addMessagesFrom(SpecLangParseException exc) {
		Iterator it = exc.messageIterator();
		while(it.hasNext()) {
			messages.add(it.next());
		}
	}

    public Iterator messageIterator() {
        return messages.iterator();
    }
    
    public AbstractMessage[] messages() {
        return (AbstractMessage[])messages.toArray(new AbstractMessage[0]);
    }

    /**
     * A newline follows each message, including the last; no messages gives "".
     */
    public String messagesAsText() {
        StringBuffer text = new StringBuffer();
        Iterator it = messageIterator();
        while(it.hasNext()) {
        	AbstractMessage aMessage = (AbstractMessage)it.next();
            text.append(aMessage.toString());
            text.append('\n');
        }
        return text.toString();
    }
    
    /**
     * The separator goes only between messages: two messages a and b give a<BR></BR>b.
     */
    public String messagesAsTextHTML() {
        StringBuffer text = new StringBuffer();
        Iterator it = messageIterator();
        int i = 0;
        while(it.hasNext()) {
            AbstractMessage aMessage = (AbstractMessage)it.next();
            if (i > 0) {
                text.append("<BR></BR>");
            }
            text.append(aMessage.toStringHTML());
            i++;
        }
        return text.toString();
    }

}
