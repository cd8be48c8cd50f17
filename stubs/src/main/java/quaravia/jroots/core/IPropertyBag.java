// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core;

/**
 * Named properties that the dialogs show in and take from their widgets.
 */
public interface IPropertyBag
{
	public Object getProperty(String asName) throws Exception;

	public void setProperty(String asName, Object aoValue) throws Exception;

	/**
	 * The Java class of the property, or null when it is not known.
	 */
	public Class getPropertyType(String asName);
}
