// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

import java.util.ArrayList;
import java.util.List;

import quaravia.jroots.core.CFormatTransformer;
import quaravia.jroots.core.IPropertyBag;

/**
 * Maps properties to the widgets that show them, in the order added, each with an optional
 * transformer between value and text and the property's Java type.
 */
public class CWidgetMap
{
	private List moProperties = new ArrayList();
	private List moWidgets = new ArrayList();
	private List moTransformers = new ArrayList();
	private List moTypes = new ArrayList();

	public void addMapping(String asProperty, String asWidget)
	{
		addMapping(asProperty, asWidget, null);
	}

	public void addMapping(String asProperty, String asWidget, CFormatTransformer aoTransformer)
	{
		moProperties.add(asProperty);
		moWidgets.add(asWidget);
		moTransformers.add(aoTransformer);
		moTypes.add(null);
	}

	/**
	 * Records the Java type of every mapped property of the bag.
	 */
	public void setMappingTypes(IPropertyBag aoBag)
	{
		for (int i = 0; i < moProperties.size(); i++)
			moTypes.set(i, aoBag.getPropertyType((String) moProperties.get(i)));
	}

	int size()
	{
		return moProperties.size();
	}

	String getProperty(int aiIndex)
	{
		return (String) moProperties.get(aiIndex);
	}

	String getWidget(int aiIndex)
	{
		return (String) moWidgets.get(aiIndex);
	}

	CFormatTransformer getTransformer(int aiIndex)
	{
		return (CFormatTransformer) moTransformers.get(aiIndex);
	}

	/**
	 * The recorded type, or null when setMappingTypes has not given one.
	 */
	Class getType(int aiIndex)
	{
		return (Class) moTypes.get(aiIndex);
	}

	List getWidgets()
	{
		return moWidgets;
	}
}
