// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import quaravia.jroots.core.IPropertyBag;

/**
 * Search criteria by name (a column such as dbo.Tasks.TaskID, or a name with an expression). Every
 * name with a value is a criterion; how it enters the query is set per name: an expression with
 * '@' for the value, an enumeration of values with their joiner, wildcards, a FROM addition and a
 * value at which it is off.
 */
public class CSearchCriteria implements IPropertyBag
{
	private Map moValues = new LinkedHashMap();
	private Map moTextValues = new HashMap();
	private Map moExpressions = new HashMap();
	private Map moJoiners = new HashMap();
	private Set moWildcards = new HashSet();
	private Map moFROMClauses = new HashMap();
	private Map moDisabledValues = new HashMap();

	public CSearchCriteria()
	{
	}

	public Object getProperty(String asName)
	{
		return moValues.get(asName);
	}

	/**
	 * Sets the criterion's value; null removes it.
	 */
	public void setProperty(String asName, Object aoValue)
	{
		if (aoValue == null)
			moValues.remove(asName);
		else
			moValues.put(asName, aoValue);
	}

	public Class getPropertyType(String asName)
	{
		Object loValue = moValues.get(asName);

		return loValue == null ? null : loValue.getClass();
	}

	/**
	 * The term of the criterion: '@' (with its quotes) or @ stands for the value; "" adds no term.
	 */
	public void setCriterionExpression(String asName, String asExpression)
	{
		moExpressions.put(asName, asExpression);
	}

	/**
	 * The value is a list (a String: terms split on whitespace); one term per element, joined with
	 * asJoiner (e.g. " OR ").
	 */
	public void setEnumeratedCriterion(String asName, String asJoiner)
	{
		moJoiners.put(asName, asJoiner);
	}

	/**
	 * The terms are column LIKE '%value%'; the flag is not used (the program passes true).
	 */
	public void setWildcardUsage(String asName, boolean abWildcards)
	{
		moWildcards.add(asName);
	}

	/**
	 * Added to the query's FROM part while the criterion is active.
	 */
	public void setFROMClause(String asName, String asFROM)
	{
		moFROMClauses.put(asName, asFROM);
	}

	/**
	 * At this value the criterion adds nothing.
	 */
	public void setDisabledValue(String asName, Object aoValue)
	{
		moDisabledValues.put(asName, aoValue);
	}

	/**
	 * The display text of the criterion, e.g. for reports.
	 */
	public void setTextValue(String asName, String asText)
	{
		moTextValues.put(asName, asText);
	}

	/**
	 * The display text, "" when none is set.
	 */
	public String getTextValue(String asName)
	{
		String lsText = (String) moTextValues.get(asName);

		return lsText == null ? "" : lsText;
	}

	/**
	 * Clears the values and display texts; the criteria definitions stay.
	 */
	public void clearCriteriaValues()
	{
		moValues.clear();
		moTextValues.clear();
	}

	/**
	 * The names that have a value, in the order they were first set.
	 */
	List getCriteriaNames()
	{
		return new ArrayList(moValues.keySet());
	}

	/**
	 * False when the value is null, empty or the disabled value.
	 */
	boolean isActive(String asName)
	{
		Object loValue = moValues.get(asName);

		if (loValue == null || loValue.equals(moDisabledValues.get(asName)))
			return false;
		return getValueList(asName).size() > 0;
	}

	/**
	 * The value as a list: the elements of a collection, the whitespace separated terms
	 * of a String of an enumerated criterion, else the value itself; empty texts are left out.
	 */
	List getValueList(String asName)
	{
		Object loValue = moValues.get(asName);
		List loList = new ArrayList();

		if (loValue instanceof Collection)
			loList.addAll((Collection) loValue);
		else if (loValue instanceof String && isEnumerated(asName))
			loList.addAll(Arrays.asList(((String) loValue).trim().split("\\s+")));
		else if (loValue != null)
			loList.add(loValue);

		for (int i = loList.size() - 1; i >= 0; i--)
		{
			if (loList.get(i) == null || loList.get(i).toString().trim().length() == 0)
				loList.remove(i);
		}
		return loList;
	}

	String getExpression(String asName)
	{
		return (String) moExpressions.get(asName);
	}

	boolean isEnumerated(String asName)
	{
		return moJoiners.containsKey(asName);
	}

	String getJoiner(String asName)
	{
		return (String) moJoiners.get(asName);
	}

	boolean usesWildcards(String asName)
	{
		return moWildcards.contains(asName);
	}

	String getFROMClause(String asName)
	{
		return (String) moFROMClauses.get(asName);
	}
}
