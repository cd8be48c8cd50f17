package com.quaravia.traks;

import static com.quaravia.traks.TraksTestSupport.*;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import quaravia.jroots.business.CBusinessFactory;
import quaravia.jroots.business.CDefaultPKey;
import quaravia.jroots.business.CEntitySet;
import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.data.CConnection;

/**
 * The rule the table dialogs rest on: a set's update writes each row by its state, new rows
 * getting their keys, and drops new rows that were left blank or deleted again.
 */
public class RowStatesTest
{
	@Before
	public void setUp() throws Exception
	{
		start();
	}

	@Test
	public void updateWritesEachRowByItsState() throws Exception
	{
		execute("INSERT INTO dbo.Modules (ModuleID, ProjectID, Description) VALUES (?, ?, ?), (?, ?, ?)", 90601, 90600,
				"rules changed", 90602, 90600, "rules deleted");
		CBusinessFactory loFactory = (CBusinessFactory) CServiceProvider.getService(ServiceNames.BIZ_FACTORY);
		CConnection loConn = CConnection.getConnection("TaskDB");
		CDefaultPKey loKey = new CDefaultPKey("ProjectModuleSet");
		loKey.setAttribute("ProjectID", 90600);
		CEntitySet loSet = (CEntitySet) loFactory.getObject(loKey, loConn);
		try
		{
			loSet.setColumn(1, "Description", "rules changed 2");
			loSet.deleteRow(2);
			// two blank new rows in a row, a new row deleted again, then a new row to keep
			loSet.insertRow();
			loSet.insertRow();
			loSet.setColumn(loSet.insertRow(), "Description", "rules dropped");
			loSet.deleteRow(loSet.getRowCount());
			loSet.setColumn(loSet.insertRow(), "Description", "rules new");
			loSet.update(loConn);
			loConn.commit();
		}
		finally
		{
			loConn.rollback();
			loFactory.releaseObject(loSet);
		}
		assertEquals(2, loSet.getRowCount());
		assertEquals("rules changed 2", query("SELECT Description FROM dbo.Modules WHERE ModuleID = ?", 90601));
		assertEquals(2L, query("SELECT COUNT(*) FROM dbo.Modules WHERE ProjectID = ?", 90600));
		assertEquals(query("SELECT SeqValue FROM dbo.Sequences WHERE SeqName = ?", "Module"),
				query("SELECT ModuleID FROM dbo.Modules WHERE Description = ?", "rules new"));
	}
}
