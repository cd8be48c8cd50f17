// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import quaravia.jroots.exception.CException;

/**
 * Sequences kept as rows of a table (name, last value), worked on the connection registered as
 * "Sequences", so that taking a value does not depend on the caller's transaction.
 */
public class CSequence implements ISequence
{
	private String msTable;
	private String msNameColumn;
	private String msValueColumn;

	/**
	 * Each new value is committed at once; the flag is not used (the program passes true).
	 */
	public CSequence(String asTable, String asNameColumn, String asValueColumn, boolean abCommit)
	{
		msTable = asTable;
		msNameColumn = asNameColumn;
		msValueColumn = asValueColumn;
	}

	/**
	 * Raises the sequence's value by one and returns the new value as an Integer.
	 */
	public Object nextObject(String asName) throws Exception
	{
		Connection loConn = CConnection.getConnection("Sequences").getConnection();
		String lsWhere = " WHERE " + msNameColumn + " = ?";

		try
		{
			PreparedStatement loPS = loConn.prepareStatement("UPDATE " + msTable + " SET " + msValueColumn + " = "
					+ msValueColumn + " + 1" + lsWhere);
			loPS.setString(1, asName);
			int liCount = loPS.executeUpdate();
			loPS.close();
			if (liCount == 0)
				throw new CException("no sequence " + asName + " in " + msTable);

			loPS = loConn.prepareStatement("SELECT " + msValueColumn + " FROM " + msTable + lsWhere);
			loPS.setString(1, asName);
			ResultSet loResult = loPS.executeQuery();
			loResult.next();
			Integer liValue = Integer.valueOf(loResult.getInt(1));
			loPS.close();

			loConn.commit();
			return liValue;
		}
		catch (Exception ex)
		{
			rollback(loConn);
			throw ex;
		}
	}

	/**
	 * The same as nextObject(asName).
	 */
	public Object nextObject(String asName, boolean abFlag) throws Exception
	{
		return nextObject(asName);
	}

	private static void rollback(Connection aoConn)
	{
		try
		{
			aoConn.rollback();
		}
		catch (SQLException ex)
		{
			// the original failure is reported
		}
	}
}
