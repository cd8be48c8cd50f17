/*
 * Starts the traks desktop application and tracks its current project. begin checks the library
 * version, sets up logging, then registers services in CServiceProvider in a fixed order:
 * properties, GUI and dialogs, business factory, connections (with a login dialog when needed),
 * access manager, sequences, SQL engine and business objects. It then opens the last or chosen
 * project and shows the main frame. The working project ID and name are static state set only by
 * setWorkingProject. end releases business objects and all services, and exit terminates the
 * process.
 */
package com.quaravia.traks;

import com.quaravia.traks.dialog.DialogNames;
import com.quaravia.traks.dialog.LoginDialog;
import com.quaravia.traks.gui.GuiTraksSplash;

import java.text.SimpleDateFormat;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import quaravia.jroots.application.CApplication;
import quaravia.jroots.business.CBusinessFactory;
import quaravia.jroots.business.CDefaultPKey;
import quaravia.jroots.business.IBusinessFactory;
import quaravia.jroots.business.IEntity;
import quaravia.jroots.core.CJRootsProperties;
import quaravia.jroots.core.CPropertyService;
import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.core.CVersionChecker;
import quaravia.jroots.core.IPropertyBag;
import quaravia.jroots.core.gui.CEventListener;
import quaravia.jroots.core.gui.CGuiTools;
import quaravia.jroots.data.CConnection;
import quaravia.jroots.data.CSQLEngine;
import quaravia.jroots.data.CSearchEngine;
import quaravia.jroots.data.CSequence;
import quaravia.jroots.data.CXmlSqlStorage;
import quaravia.jroots.debug.CDebugger;
import quaravia.jroots.exception.CException;
import quaravia.jroots.gui.CGuiManager;

public class TraksApp extends CApplication
{
	private CDebugger moDebugger;
	/**
	 * Current project ID and name, shared statically; both stay null until setWorkingProject first
	 * succeeds.
	 */
	private static Integer miWorkingProject;
	private static String msWorkingProject;
	private GuiTraksSplash moSplash;
	private static Logger moLogger = Logger.getLogger(TraksApp.class);

	/**
	 * Starter-Methode der Anwendung
	 * 
	 * @param args
	 *            Aufrufparameter
	 */
	public static void main(String args[]) throws Throwable
	{
		TraksApp loTraks = new TraksApp();
        loTraks.begin();
	}
	
    public TraksApp()
    {
        
        setApp(this);
    }

	/**
	 * Initialisierung der Anwendung
	 * 
	 */
	public void begin()
	{
		// Any failure here, including a canceled login or an unparsable LastProject, is recorded
		// and ends in exit, which terminates the process with status -1.
		try
		{
            //check the jroots version
		    String lsRequiredVersion="1.2.0";
		    String lsJRootsVersion = CJRootsProperties.getProperties().getProperty("jroots.version");
		    int liResult = CVersionChecker.compareVersions(lsJRootsVersion, lsRequiredVersion);
		    // A comparison result of 1 stops startup with an error dialog before anything else is
		    // set up.
		    if(liResult == 1)
		    {
		        JOptionPane.showMessageDialog(null, "JRoots version " + lsJRootsVersion
                        + " is not sufficient. Version " + lsRequiredVersion + " is required !",
                        "Version Checker",
                        JOptionPane.ERROR_MESSAGE);
                System.exit(-1);
		    }
		    
		    
			// Event handling stays blocked until the main frame is shown at the end of this block.
			CEventListener.setBlocked(true);

			moDebugger = new CDebugger("traks.log");
			moDebugger.setShowWindow(true);

			// Exceptions recorded through CException go to this debugger, which end stops.
			CException.setDebugger(moDebugger);

			BasicConfigurator.configure();
			Logger.getRootLogger().setLevel(Level.INFO);
			Logger.getLogger(CConnection.class).setLevel(Level.INFO);
			Logger.getLogger(CGuiManager.class).setLevel(Level.INFO);

			Logger.getLogger("quaravia.jroots.core.CObjectPool").setLevel(Level.INFO);
			Logger.getLogger("quaravia.jroots.core.gui.CEventListener").setLevel(Level.INFO);
			Logger.getLogger("quaravia.jroots.business.CLocalBusinessFactory").setLevel(Level.INFO);
			Logger.getLogger("quaravia.jroots.dialog.CDefaultGuiAdapter").setLevel(Level.INFO);
			Logger.getLogger("quaravia.jroots.dialog.CDefaultDialog").setLevel(Level.INFO);
			Logger.getLogger("quaravia.jroots.dialog.CDialog").setLevel(Level.INFO);
			Logger.getLogger("quaravia.jroots.data.CDataStore").setLevel(Level.INFO);
			Logger.getLogger("quaravia.jroots.data.CViewStore").setLevel(Level.INFO);
			Logger.getLogger("quaravia.jroots.application.CGuiRule").setLevel(Level.INFO);
			Logger.getLogger("quaravia.jroots.application.CDefaultAccessManager").setLevel(Level.INFO);
			Logger.getLogger("quaravia.jroots.message.CMessageHandler").setLevel(Level.INFO);
			Logger.getLogger("quaravia.jroots.data.CAsyncTask").setLevel(Level.INFO);
		

			// Load properties
			CPropertyService loProps = new CPropertyService();
			// Registered first because the look-and-feel, the LastProject fallback, the date
			// format and setWorkingProject all read these properties.
			CServiceProvider.addService(loProps, ServiceNames.PROPERTIES);
			loProps.cacheProperties("traks.ini", "ini");
			loProps.cacheProperties("user.ini", "UserIni");
			CGuiTools.setLookAndFeel(loProps.getProperty("UserIni", "LookAndFeel"));
			
			// GUI
			moSplash = new GuiTraksSplash();
			moSplash.show();
			moSplash.toFront();
			CGuiManager loGuiMan = Setup.setupGUI();

			moSplash.toFront();

			// showProgress writes to the splash, so it is only called after the splash exists.
			showProgress("Dialogs");
			Setup.setupDialogs(loGuiMan);
			showProgress("Business Factory");

			IBusinessFactory loBizFactory = new CBusinessFactory();
			CServiceProvider.addService(loBizFactory, ServiceNames.BIZ_FACTORY);

			showProgress("Connections");
			boolean lbPasswordSet = Setup.setupConnections();
			Integer liLastProject;

			// When setupConnections reports no stored password, the login dialog supplies the
			// connection and the starting project. Otherwise the project comes from LastProject in
			// user.ini, and Integer.valueOf throws if that entry is missing or not a number.
			if (!lbPasswordSet)
			{
				LoginDialog loLogin = (LoginDialog) CServiceProvider.getService(DialogNames.LOGIN_DIALOG);
				loLogin.open();

				if (loLogin.couldConnect() == false)
					throw new Exception("startup canceled");

				liLastProject = loLogin.getProject();
			}
			else
				liLastProject = Integer.valueOf(loProps.getProperty("UserIni", "LastProject"));

			showProgress("AccessManager");
			Setup.setupAccessManager();

			CServiceProvider.addService(new CSequence("dbo.Sequences", "SeqName", "SeqValue", true),
					ServiceNames.SEQUENCES);

			String lsFormat = loProps.getProperty("ini", "jdbc.dateformat");

			// Without jdbc.dateformat the search engine uses SimpleDateFormat's default pattern
			// for the current locale.
			if (lsFormat == null)
			{
				moLogger.warn("jdbc.dateformat not set");
				CSearchEngine.setDefaultDateFormat(new SimpleDateFormat());
			}
			else
			{
				CSearchEngine.setDefaultDateFormat(new SimpleDateFormat(lsFormat));
			}

			showProgress("SQLEngine");
			CSQLEngine loSQLEngine = new CSQLEngine(new CXmlSqlStorage("sql.xml"));
			loSQLEngine.load();
			CServiceProvider.addService(loSQLEngine, ServiceNames.SQL_ENGINE);
			showProgress("Business Objects");
			Setup.setupBusinessObjects();
			showProgress("Opening Project");
			// Runs after the business objects and frame service are set up, since it loads the
			// project entity and retitles the frame.
			setWorkingProject(liLastProject);
			moSplash.dispose();
			JFrame loFrame = (JFrame) CServiceProvider.getService(ServiceNames.FRAME_WINDOW);
			loFrame.setVisible(true);
			loFrame.toFront();
			CEventListener.setBlocked(false);
		}
		catch (Exception ex)
		{
			CException.record(ex, this, true);
			exit();
		}

	}

	public void end()
	{
		// Only the business factory and the frame listener are released here; the finally block
		// always prints the event log, drops every service and stops the debugger.
		try
		{
			if (CServiceProvider.hasService(ServiceNames.BIZ_FACTORY))
			{
				IBusinessFactory loBizFactory = (IBusinessFactory) CServiceProvider.getService(ServiceNames.BIZ_FACTORY);
				loBizFactory.releaseAll(true);
			}

			JFrame loFrame = (JFrame) CServiceProvider.getService(ServiceNames.FRAME_WINDOW);

			if (loFrame != null)
				CEventListener.removeListener(loFrame);
		}
		catch (Exception ex)
		{
			CException.record(ex, this, false);
		}
		finally
		{
			CEventListener.printLog();
			CServiceProvider.removeAllServices();
			moDebugger.stopDebugger();
			
		}
	}

	public static Integer getWorkingProject()
	{
		return miWorkingProject;
	}

	public static String getWorkingProjectName()
	{
		return msWorkingProject;
	}

	/**
	 * Loads the Project entity by ProjectID over the TaskDB connection to read its Name, then
	 * releases the entity. The ID and name are stored, and the frame title shows URL, user and
	 * project name. The ID is saved as LastProject in user.ini, so a later start with a stored
	 * password reopens this project.
	 */
	public static void setWorkingProject(Integer aiProject) throws Exception
	{
		CConnection loConn = CConnection.getConnection("TaskDB");
		IBusinessFactory loFactory = (CBusinessFactory) CServiceProvider.getService(ServiceNames.BIZ_FACTORY);
		CDefaultPKey loKey = new CDefaultPKey("Project");
		loKey.setAttribute("ProjectID", aiProject);
		IEntity loProject = (IEntity) loFactory.getObject(loKey, loConn);
		Object loName = ((IPropertyBag) loProject).getProperty("Name");
		loFactory.releaseObject(loProject);

		miWorkingProject = aiProject;
		msWorkingProject = loName.toString();
		JFrame loFrame = (JFrame) CServiceProvider.getService(ServiceNames.FRAME_WINDOW);
		loFrame.setTitle("traks - " + loConn.getURL() + " - " + loConn.getUserName() + " - " + msWorkingProject);
		CPropertyService loProps = (CPropertyService) CServiceProvider.getService(ServiceNames.PROPERTIES);
		loProps.setProperty("UserIni", "LastProject", String.valueOf(miWorkingProject));
		loProps.saveProperties("UserIni");
	}

	/**
	 * Shows the step in the splash log and logs it at INFO level.
	 */
	private void showProgress(String asInfo) throws Exception
	{
		moSplash.addLog(asInfo);
		moLogger.info("initializing: " + asInfo);

	}

	/**
	 * Errors while disposing the frame are only printed; the finally block exits with status -1 in
	 * every case.
	 */
	private void exit()
	{
		try
		{			
			JFrame loFrame = (JFrame) CServiceProvider.getService(ServiceNames.FRAME_WINDOW);

			if (loFrame != null)
				loFrame.dispose();
		}
		catch (Exception ex)
		{
			System.out.println(ex);
	
		}
		finally
        {
		    System.exit(-1);
        }
	}
}
