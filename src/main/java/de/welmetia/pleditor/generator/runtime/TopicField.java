package de.welmetia.pleditor.generator.runtime;

import de.welmetia.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;

/**
 * <p>
 *   Field descriptor which provides instances bound to concrete
 *   index values via the <code>getInstance()</code> method.
 * </p>
 *
 */
public abstract class TopicField extends FeldDeskriptorImpl
{
	/**
	 * Passes parent, descriptor and indices unchanged to FeldDeskriptorImpl. Instances returned by
	 * getInstance are what TopicArray hands out as elements.
	 */
	public TopicField(FeldDeskriptorInterface parent, FeldDeskriptor feldDeskriptor, int[] indizes)
	{
		super(parent, feldDeskriptor, indizes);
	}
	 
	/**
     * <p>Returns a descriptor bound to the given indices.</p>
     * 
     * @param inIndizes      index parameters
	 */
    public abstract TopicField getInstance(int[] inIndizes);
}
