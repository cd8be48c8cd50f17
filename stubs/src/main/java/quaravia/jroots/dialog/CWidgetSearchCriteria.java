// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

import java.util.Vector;

import quaravia.jroots.data.CSearchCriteria;

/**
 * Search criteria named like the properties of a widget map, so that the map's widgets fill them.
 */
public class CWidgetSearchCriteria extends CSearchCriteria
{
	private CWidgetMap moMap;

	public CWidgetSearchCriteria(CWidgetMap aoMap)
	{
		moMap = aoMap;
	}

	/**
	 * The names of the mapped widgets, in mapping order.
	 */
	public Vector getWidgets()
	{
		return new Vector(moMap.getWidgets());
	}

	/**
	 * The criterion shown by the widget, or null.
	 */
	public String getCritName(String asWidget)
	{
		int liIndex = moMap.getWidgets().indexOf(asWidget);
		return liIndex < 0 ? null : moMap.getProperty(liIndex);
	}
}
