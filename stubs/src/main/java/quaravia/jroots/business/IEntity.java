// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.business;

/**
 * A business object that is one row of a data store; its properties are read through
 * quaravia.jroots.core.IPropertyBag.
 */
public interface IEntity
{
}
