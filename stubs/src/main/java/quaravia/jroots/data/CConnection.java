// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

import quaravia.jroots.exception.CException;

/**
 * A named, shared JDBC connection. The physical connection is opened on demand with autoCommit off
 * and closed only by close(); holding or locking opens it, and releasing leaves it open.
 */
public class CConnection
{
	private static Map moConnections = new HashMap();
	private static Logger moLogger = Logger.getLogger(CConnection.class);

	private String msURL;
	private String msCatalog;
	private String msUser;
	private String msPassword;
	private Boolean mbHoldLine;
	private Connection moConnection;
	private int miLastHandle;

	public CConnection(String asURL, String asCatalog, String asUser, String asPassword, Boolean abHoldLine)
	{
		msURL = asURL;
		msCatalog = asCatalog;
		msUser = asUser;
		msPassword = asPassword;
		mbHoldLine = abHoldLine;
	}

	public static void addJDBCDriver(String asDriverClass) throws ClassNotFoundException
	{
		Class.forName(asDriverClass);
	}

	public static synchronized void addConnection(CConnection aoConn, String asName)
	{
		moConnections.put(asName, aoConn);
	}

	public static synchronized CConnection getConnection(String asName) throws CException
	{
		CConnection loConn = (CConnection) moConnections.get(asName);

		if (loConn == null)
			throw new CException("no connection registered as " + asName);
		return loConn;
	}

	public void connect() throws SQLException
	{
		getConnection();
	}

	/**
	 * The physical connection, opened first when it is not open.
	 */
	public synchronized Connection getConnection() throws SQLException
	{
		if (moConnection == null || moConnection.isClosed())
		{
			Properties loInfo = new Properties();

			// A null user or password is not passed to the driver.
			if (msUser != null)
				loInfo.setProperty("user", msUser);
			if (msPassword != null)
				loInfo.setProperty("password", msPassword);
			moConnection = DriverManager.getConnection(msURL, loInfo);
			moConnection.setAutoCommit(false);
			if (msCatalog != null)
				moConnection.setCatalog(msCatalog);
			moLogger.info("connected to " + msURL);
		}
		return moConnection;
	}

	/**
	 * Writes the non-null settings as jdbc.* keys.
	 */
	public void getProperties(Properties aoTarget)
	{
		put(aoTarget, "jdbc.url", msURL);
		put(aoTarget, "jdbc.catalog", msCatalog);
		put(aoTarget, "jdbc.user", msUser);
		put(aoTarget, "jdbc.password", msPassword);
		put(aoTarget, "jdbc.holdline", mbHoldLine == null ? null : mbHoldLine.toString());
	}

	private static void put(Properties aoTarget, String asKey, String asValue)
	{
		if (asValue != null)
			aoTarget.setProperty(asKey, asValue);
	}

	public synchronized void close()
	{
		try
		{
			if (moConnection != null)
				moConnection.close();
		}
		catch (SQLException ex)
		{
			moLogger.warn("closing " + msURL, ex);
		}
		moConnection = null;
	}

	public void holdConnection() throws SQLException
	{
		getConnection();
	}

	public void releaseConnection()
	{
	}

	/**
	 * Opens the connection and returns a new handle for releaseConnection(Integer).
	 */
	public synchronized Integer lockConnection() throws SQLException
	{
		getConnection();
		return Integer.valueOf(++miLastHandle);
	}

	public void releaseConnection(Integer aiHandle)
	{
	}

	public synchronized void commit() throws SQLException
	{
		if (moConnection != null)
			moConnection.commit();
	}

	public synchronized void rollback()
	{
		try
		{
			if (moConnection != null)
				moConnection.rollback();
		}
		catch (SQLException ex)
		{
			moLogger.warn("rollback on " + msURL, ex);
		}
	}

	public String getUserName()
	{
		return msUser;
	}

	public String getURL()
	{
		return msURL;
	}
}
