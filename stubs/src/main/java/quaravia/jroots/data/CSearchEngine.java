// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.data;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

/**
 * Runs a named query with the active search criteria added, every value bound as a parameter.
 * Searches run in a background thread and report on the Swing event thread.
 */
public class CSearchEngine
{
	private static DateFormat moDefaultDateFormat = new SimpleDateFormat();
	private static final Pattern moWherePattern = Pattern.compile("\\bWHERE\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern moOrderPattern = Pattern.compile("\\bORDER\\s+BY\\b", Pattern.CASE_INSENSITIVE);

	private CSQLEngine moSQLEngine;
	private CViewStoreFactory moFactory;
	private IAsyncCallback moCallback;
	private volatile boolean mbSearching;
	private volatile boolean mbCanceled;
	private CViewStore moStore;

	public CSearchEngine(CSQLEngine aoSQLEngine, CViewStoreFactory aoFactory)
	{
		moSQLEngine = aoSQLEngine;
		moFactory = aoFactory;
	}

	/**
	 * The format of Date values put in for an expression's '@'.
	 */
	public static void setDefaultDateFormat(DateFormat aoFormat)
	{
		moDefaultDateFormat = aoFormat;
	}

	/**
	 * Searches always run in the background; the flag is not used (the program passes true).
	 */
	public void setAsync(boolean abAsync)
	{
	}

	public void setAsyncCallback(IAsyncCallback aoCallback)
	{
		moCallback = aoCallback;
	}

	public boolean isSearching()
	{
		return mbSearching;
	}

	/**
	 * Runs the named query with the criteria; the result, a CViewStore, goes to the callback.
	 */
	public void startSearch(CSearchCriteria aoCriteria, final String asSQLName, final CConnection aoConn) throws Exception
	{
		final List loParams = new ArrayList();
		String lsSQL = buildSQL(moSQLEngine.getSQL(asSQLName, 0), aoCriteria, loParams);
		final CViewStore loStore = moFactory.createViewStore(lsSQL, true);

		moStore = loStore;
		mbCanceled = false;
		mbSearching = true;
		new Thread(new Runnable()
		{
			public void run()
			{
				final Exception loError = CSearchEngine.this.run(loStore, aoConn, loParams);

				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						finish(loStore, loError);
					}
				});
			}
		}, "search " + asSQLName).start();
	}

	private Exception run(CViewStore aoStore, CConnection aoConn, List aoParams)
	{
		try
		{
			aoStore.retrieve(aoConn, aoParams.toArray());
			return null;
		}
		catch (Exception ex)
		{
			return ex;
		}
	}

	private void finish(CViewStore aoStore, Exception aoError)
	{
		IAsyncCallback loCallback = moCallback;

		mbSearching = false;
		if (loCallback == null)
			return;
		if (mbCanceled)
			loCallback.asyncFinished(null, true);
		else if (aoError != null)
			loCallback.asyncFailed(aoError);
		else
			loCallback.asyncFinished(aoStore, false);
	}

	/**
	 * Cancels the running search; it ends in asyncFinished(null, true).
	 */
	public void cancelAsyncSearch()
	{
		if (!mbSearching)
			return;
		mbCanceled = true;
		try
		{
			moStore.cancel();
		}
		catch (Exception ex)
		{
			// the search is reported as canceled when it ends anyway
		}
	}

	/**
	 * Cancels a running search; no callback follows.
	 */
	public void cleanUp()
	{
		cancelAsyncSearch();
		moCallback = null;
	}

	/**
	 * The SQL with the FROM additions of the active criteria after its FROM part and their terms
	 * ANDed into the WHERE clause before any ORDER BY; the bound values go to aoParams.
	 */
	private static String buildSQL(String asSQL, CSearchCriteria aoCriteria, List aoParams)
	{
		StringBuffer loFROM = new StringBuffer();
		List loTerms = new ArrayList();
		List loNames = aoCriteria.getCriteriaNames();

		for (int i = 0; i < loNames.size(); i++)
		{
			String lsName = (String) loNames.get(i);

			if (!aoCriteria.isActive(lsName))
				continue;
			if (aoCriteria.getFROMClause(lsName) != null)
				loFROM.append(' ').append(aoCriteria.getFROMClause(lsName));

			String lsTerm = term(aoCriteria, lsName, aoParams);
			if (lsTerm != null)
				loTerms.add(lsTerm);
		}

		// The last ORDER BY and the last WHERE before it belong to the main query.
		int liOrder = lastMatch(moOrderPattern, asSQL, asSQL.length());
		if (liOrder < 0)
			liOrder = asSQL.length();
		int liWhere = lastMatch(moWherePattern, asSQL, liOrder);
		StringBuffer loSQL = new StringBuffer(asSQL.substring(0, liWhere >= 0 ? liWhere : liOrder).trim());

		loSQL.append(loFROM);
		if (liWhere >= 0)
			loTerms.add(0, "(" + asSQL.substring(liWhere + 5, liOrder).trim() + ")");
		for (int i = 0; i < loTerms.size(); i++)
			loSQL.append(i == 0 ? " WHERE " : " AND ").append(loTerms.get(i));
		if (liOrder < asSQL.length())
			loSQL.append(' ').append(asSQL.substring(liOrder));
		return loSQL.toString();
	}

	/**
	 * The criterion's term with ? for its values, or null when it adds none.
	 */
	private static String term(CSearchCriteria aoCriteria, String asName, List aoParams)
	{
		String lsExpression = aoCriteria.getExpression(asName);
		List loValues = aoCriteria.getValueList(asName);

		if (lsExpression != null)
		{
			if (lsExpression.trim().length() == 0)
				return null;

			Object loValue = loValues.get(0);
			if (loValue instanceof Date)
				loValue = moDefaultDateFormat.format((Date) loValue);
			String[] lsParts = lsExpression.replace("'@'", "@").split("@", -1);
			for (int i = 1; i < lsParts.length; i++)
				aoParams.add(loValue);
			return String.join("?", lsParts);
		}

		String lsCompare = aoCriteria.usesWildcards(asName) ? asName + " LIKE ?" : asName + " = ?";
		if (!aoCriteria.isEnumerated(asName))
		{
			aoParams.add(parameter(aoCriteria, asName, loValues.get(0)));
			return lsCompare;
		}

		StringBuffer loTerm = new StringBuffer("(");
		for (int i = 0; i < loValues.size(); i++)
		{
			if (i > 0)
				loTerm.append(aoCriteria.getJoiner(asName));
			loTerm.append(lsCompare);
			aoParams.add(parameter(aoCriteria, asName, loValues.get(i)));
		}
		return loTerm.append(")").toString();
	}

	private static Object parameter(CSearchCriteria aoCriteria, String asName, Object aoValue)
	{
		return aoCriteria.usesWildcards(asName) ? "%" + aoValue + "%" : aoValue;
	}

	private static int lastMatch(Pattern aoPattern, String asText, int aiEnd)
	{
		Matcher loMatcher = aoPattern.matcher(asText.substring(0, aiEnd));
		int liFound = -1;

		while (loMatcher.find())
			liFound = loMatcher.start();
		return liFound;
	}
}
