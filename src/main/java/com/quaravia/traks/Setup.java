/*
 * Static start-up steps for Traks that share state only through services registered by name in
 * CServiceProvider and connections registered by name in CConnection. setupGUI builds the GUI
 * registry and a hidden main frame, and setupDialogs then reads that frame back as the owner of
 * every dialog it creates. setupConnections registers the "TaskDB" connection, which
 * setupBusinessObjects opens and which every dialog names. setupBusinessObjects turns SQL texts
 * into data stores and entity sets held by the business factory, and setupAccessManager installs
 * the GUI rules for the task dialog. Callers must register the PROPERTIES, BIZ_FACTORY and
 * SQL_ENGINE services before the methods that read them.
 */
package com.quaravia.traks;

import com.quaravia.traks.business.ProjectModuleSet;
import com.quaravia.traks.business.ProjectSet;
import com.quaravia.traks.business.Task;
import com.quaravia.traks.business.VersionSet;
import com.quaravia.traks.dialog.DialogNames;
import com.quaravia.traks.dialog.LoginDialog;
import com.quaravia.traks.dialog.PropertyTableDialog;
import com.quaravia.traks.dialog.SearchTask;
import com.quaravia.traks.dialog.SimpleTableDialog;
import com.quaravia.traks.dialog.TaskAssistent;
import com.quaravia.traks.dialog.TaskDialog;

import java.sql.Types;
import java.text.DateFormat;
import java.util.Properties;

import javax.swing.JFrame;

import quaravia.jroots.application.CDefaultAccessContext;
import quaravia.jroots.application.CDefaultAccessManager;
import quaravia.jroots.application.CGuiRule;
import quaravia.jroots.business.CBusinessFactory;
import quaravia.jroots.business.CDefaultEntity;
import quaravia.jroots.business.CDefaultPKey;
import quaravia.jroots.business.CEntitySet;
import quaravia.jroots.business.CViewSet;
import quaravia.jroots.business.IViewSet;
import quaravia.jroots.core.CFormatTransformer;
import quaravia.jroots.core.CJRootsProperties;
import quaravia.jroots.core.CPropertyService;
import quaravia.jroots.core.CServiceProvider;
import quaravia.jroots.data.CConnection;
import quaravia.jroots.data.CDataStore;
import quaravia.jroots.data.CDataStoreFactory;
import quaravia.jroots.data.CSQLEngine;
import quaravia.jroots.data.IDataStore;
import quaravia.jroots.dialog.CDefaultGuiAdapter;
import quaravia.jroots.dialog.CDialog;
import quaravia.jroots.dialog.CDialogManager;
import quaravia.jroots.gui.CGuiFactory;
import quaravia.jroots.gui.CGuiManager;

/**
 * <b>Project:</b> Traks<br>
 * <b>Purpose:</b> initialize Traks<br>
 * <b>Description:</b> initialize Traks<br>
 */
public class Setup {

    /**
     * The constructor is private and never called here, so the class is used only through its
     * static setup methods.
     */
    private Setup () {}

    /**
     * Returns the manager so that the caller can hand the same instance to setupDialogs, whose
     * createDialog calls look up GUIs by the keys registered here.
     */
    public static CGuiManager setupGUI () throws Exception {
        String lsPath = null;
        CGuiManager loGuiMan = new CGuiManager();

        // The factory must get its default bindings before createGuiFromXML uses it to build the
        // two menus below.
        CGuiFactory loFactory = new CGuiFactory("javax.swing");
        loFactory.addDefaultBindings();

        // Register GUIs:
        loGuiMan.addGuiComposite("com.quaravia.traks.gui.GuiTaskAssistent", "GuiTaskAssistent");
        loGuiMan.addGuiComposite("com.quaravia.traks.gui.GuiTaskDialog", "GuiTaskDialog");
        loGuiMan.addGuiComposite("com.quaravia.traks.gui.GuiSearchTask", "GuiSearchTask");
        // One composite class is registered under three keys, so the project, module and version
        // dialogs share a layout class but are still found by their own key.
        loGuiMan.addGuiComposite("com.quaravia.traks.gui.GuiSimpleTableDialog", "GuiVersionDialog");
        loGuiMan.addGuiComposite("com.quaravia.traks.gui.GuiSimpleTableDialog", "GuiModuleDialog");
        loGuiMan.addGuiComposite("com.quaravia.traks.gui.GuiSimpleTableDialog", "GuiProjectDialog");
        loGuiMan.addGuiComposite("com.quaravia.traks.gui.GuiPropertyDialog", "GuiPropertyDialog");
        loGuiMan.addGuiComposite("com.quaravia.traks.gui.GuiLogin", "GuiLogin");

        // Needs the PROPERTIES service to be registered beforehand; the "ini" group supplies the
        // path of the main menu file.
        CPropertyService loProps = (CPropertyService) CServiceProvider.getService(ServiceNames.PROPERTIES);

        // Only the main menu path is configurable; the popup menu is always loaded from the fixed
        // name PopupMenu.xml.
        lsPath = loProps.getProperty("ini", "menu.explorer");
        loGuiMan.addGuiComposite(loFactory.createGuiFromXML(lsPath, true), "FrameMenu");
        // Each widget tree is added only after a composite with the same key has been registered.
        loGuiMan.addWidgetTree("FrameMenu", true, true);
        loGuiMan.addGuiComposite(loFactory.createGuiFromXML("PopupMenu.xml", true), "PopupMenu");
        loGuiMan.addWidgetTree("PopupMenu", true, true);

        // The frame gets an empty title and stays hidden. It is registered as FRAME_WINDOW so that
        // setupDialogs can fetch it and cast it back to TraksFrame.
        JFrame loFrame = new TraksFrame("", loGuiMan);
        loFrame.setVisible(false);
        CServiceProvider.addService(loFrame, ServiceNames.FRAME_WINDOW);

        return loGuiMan;
    }

    /**
     * Each dialog is built by CDialog.createDialog from its class, the owner frame, a GUI key from
     * setupGUI, a title and a name. The login dialog is stored directly as a service. Every other
     * dialog is registered as a prototype with the dialog manager, which is itself a service.
     */
    public static void setupDialogs (CGuiManager aoGuiMan) throws Exception {
        // The adapter and the "DefaultDialogDate" transformer both receive the default-locale date
        // format, so dialog dates are shown and parsed in the same style.
        CDefaultGuiAdapter.setDateFormat(DateFormat.getDateInstance());
        CFormatTransformer.registerTransformer("DefaultDialogDate", DateFormat.getDateInstance());

        CDialogManager loDialogManager = new CDialogManager();
        // The manager is registered before any dialog is built, so it is already available as a
        // service while the dialogs are set up.
        CServiceProvider.addService(loDialogManager, ServiceNames.DIALOG_MANAGER);

        // Depends on setupGUI having run; the cast fails if FRAME_WINDOW holds some other JFrame.
        TraksFrame loFrame = (TraksFrame) CServiceProvider.getService(ServiceNames.FRAME_WINDOW);

        // Login Dialog:
        LoginDialog loLoginDialog = (LoginDialog)
                CDialog.createDialog(LoginDialog.class,
                        loFrame,
                        "GuiLogin",
                        "LoginDialog",
                        "LoginDialog",
                        true);
        loLoginDialog.setGuiManager(aoGuiMan);
        // "TaskDB" names the connection that setupConnections registers; every data dialog below
        // is bound to the same name.
        loLoginDialog.setConnection("TaskDB");
        CServiceProvider.addService(loLoginDialog, DialogNames.LOGIN_DIALOG);

        // Property Dialog:
        CPropertyService loPropService = (CPropertyService) CServiceProvider.getService(ServiceNames.PROPERTIES);
        // An empty Properties object is cached under "jdbc" before the dialog reads that group, so
        // the group is set up even though setupConnections has not been called in this method.
        loPropService.cacheProperties(new Properties(), "jdbc");

        PropertyTableDialog loDialog = (PropertyTableDialog)
                CDialog.createDialog(PropertyTableDialog.class,
                        loFrame,
                        "GuiPropertyDialog",
                        "Properties",
                        DialogNames.PROPERTY_DIALOG,
                        false);

        loDialog.setGuiManager(aoGuiMan);
        // The password key is set up before any property set is added. Five sets are then added,
        // labelled system, jdbc, jroots, user (from "UserIni") and traks (from "ini").
        loDialog.hidePropertyValue("jdbc.password", "*");
        loDialog.addPropertySet(System.getProperties(), "system");
        loDialog.addPropertySet(loPropService.getProperties("jdbc"), "jdbc");
        loDialog.addPropertySet(CJRootsProperties.getProperties(), "jroots");
        loDialog.addPropertySet(loPropService.getProperties("UserIni"), "user");
        loDialog.addPropertySet(loPropService.getProperties("ini"), "traks");
        loDialogManager.registerPrototype(loDialog, true);

        SimpleTableDialog loTableDialog;

        // Simple Dialogs: Projects
        loTableDialog = (SimpleTableDialog)
                CDialog.createDialog(
                        SimpleTableDialog.class,
                        loFrame,
                        "GuiProjectDialog",
                        "Projects",
                        DialogNames.PROJECT_DIALOG,
                        false);

        loTableDialog.setGuiManager(aoGuiMan);
        loTableDialog.setConnection("TaskDB");
        // The key name "ProjectSet" matches the ProjectSet class registered under that name in
        // setupBusinessObjects.
        loTableDialog.setLockedColumns(new String[]{"ProjectID"});
        loTableDialog.setKey(new CDefaultPKey("ProjectSet"));
        loDialogManager.registerPrototype(loTableDialog, true);

        // Simple Dialogs: Modules
        loTableDialog = (SimpleTableDialog)
                CDialog.createDialog(
                        SimpleTableDialog.class,
                        loFrame,
                        "GuiModuleDialog",
                        "Modules",
                        DialogNames.MODULE_DIALOG,
                        false);

        loTableDialog.setGuiManager(aoGuiMan);
        loTableDialog.setConnection("TaskDB");
        loTableDialog.setLockedColumns(new String[]{"ProjectID", "ModuleID"});
        // ProjectID is both locked and excluded. It is left out of the module table, yet its lock
        // still holds for the "ProjectModuleSet" key.
        loTableDialog.setExcludedColumns(new String[]{"ProjectID"});
        loTableDialog.setKey(new CDefaultPKey("ProjectModuleSet"));
        loDialogManager.registerPrototype(loTableDialog, true);

        // Simple Dialogs: Versions
        loTableDialog = (SimpleTableDialog)
                CDialog.createDialog(
                        SimpleTableDialog.class,
                        loFrame,
                        "GuiVersionDialog",
                        "Versions",
                        DialogNames.VERSION_DIALOG,
                        false);

        loTableDialog.setGuiManager(aoGuiMan);
        loTableDialog.setConnection("TaskDB");
        loTableDialog.setLockedColumns(new String[]{"ProjectID", "VersionID"});
        loTableDialog.setExcludedColumns(new String[]{"ProjectID"});
        // "ProjectVersionSet" is the name that setupBusinessObjects binds to VersionSet, not a
        // table name.
        loTableDialog.setKey(new CDefaultPKey("ProjectVersionSet"));
        loDialogManager.registerPrototype(loTableDialog, true);

        // Task Assistent:
        TaskAssistent loAssistent = (TaskAssistent)
                CDialog.createDialog(
                        TaskAssistent.class,
                        loFrame,
                        "GuiTaskAssistent",
                        "Task Assistent",
                        DialogNames.TASK_ASSISTENT,
                        false);

        // The assistant, task and search dialogs need only a GUI manager and a connection, with no
        // key or column settings.
        loAssistent.setGuiManager(aoGuiMan);
        loAssistent.setConnection("TaskDB");
        loDialogManager.registerPrototype(loAssistent, true);

        // Task Dialog:
        TaskDialog loTaskDialog = (TaskDialog)
                CDialog.createDialog(
                        TaskDialog.class,
                        loFrame,
                        "GuiTaskDialog",
                        "TaskDialog",
                        DialogNames.TASK_DIALOG,
                        false);

        loTaskDialog.setGuiManager(aoGuiMan);
        loTaskDialog.setConnection("TaskDB");
        loDialogManager.registerPrototype(loTaskDialog, true);

        // Search Dialog:
        SearchTask loSearchTask = (SearchTask)
                CDialog.createDialog(
                        SearchTask.class,
                        loFrame,
                        "GuiSearchTask",
                        "Search Workflow",
                        DialogNames.SEARCH_TASK,
                        false);

        loSearchTask.setGuiManager(aoGuiMan);
        loSearchTask.setConnection("TaskDB");
        loDialogManager.registerPrototype(loSearchTask, true);
    }

    /**
     * Most entries follow one pattern: register a service name, fetch SQL from the engine under a
     * key and variant 0, build a data store from it, wrap the store and store the result under the
     * same name. Requires the BIZ_FACTORY and SQL_ENGINE services and the "TaskDB" connection.
     */
    public static void setupBusinessObjects () throws Exception {
        CBusinessFactory loBizFactory = (CBusinessFactory) CServiceProvider.getService(ServiceNames.BIZ_FACTORY);
        CConnection loConn = CConnection.getConnection("TaskDB");
        // Primary-key columns are read for schema "dbo" while the connection is held, before any
        // registerPrimaryKey call refers to dbo tables.
        loBizFactory.readPKeyColumns(loConn.getConnection(), "dbo", false);

        CDataStoreFactory loDSFactory = new CDataStoreFactory(true, true);
        // Naming is taken from the live connection, which is released right after. The type
        // mappings that follow do not need the connection.
        loDSFactory.setUpperCaseNaming(loConn);
        loConn.releaseConnection();
        // NUMERIC columns described by 9 and 0 are mapped to Integer, and CLOB columns to String.
        loDSFactory.addTypeMapping(Types.NUMERIC, 9, 0, Integer.class);
        loDSFactory.addTypeMapping(Types.CLOB, 0, 0, String.class);

        CServiceProvider.addService(loDSFactory, ServiceNames.DATASTORE_FACTORY);
        // The same factory is installed statically on entities and entity sets, so stores created
        // later through those classes match the ones built here.
        CDefaultEntity.setDataStoreFactory(loDSFactory);
        CEntitySet.setDataStoreFactory(loDSFactory);

        // SQLEngine:
        CSQLEngine loSQLEngine = (CSQLEngine) CServiceProvider.getService(ServiceNames.SQL_ENGINE);
        // The SQL key "categories" differs from the stored name "CategorySet". Categories and
        // states pass false to createObject, while the other stores here pass true.
        String lsSQL = loSQLEngine.getSQL("categories", 0);
        loBizFactory.registerServiceClass("CategorySet");
        IDataStore loData = (CDataStore) loDSFactory.createObject(lsSQL, false);
        CEntitySet loEntities = new CEntitySet(loData);
        loBizFactory.putObject(loEntities, "CategorySet");

        // State:
        loBizFactory.registerServiceClass("StateSet");
        lsSQL = loSQLEngine.getSQL("StateSet", 0);
        loData = (CDataStore) loDSFactory.createObject(lsSQL, false);
        loEntities = new CEntitySet(loData);
        loBizFactory.putObject(loEntities, "StateSet");

        // State Rules:
        loBizFactory.registerServiceClass("StateRuleSet");
        // StateRuleSet takes its primary key from dbo.States, not from a table of its own.
        loBizFactory.registerPrimaryKey("StateRuleSet", "dbo.States");
        lsSQL = loSQLEngine.getSQL("StateRuleSet", 0);
        loData = (CDataStore) loDSFactory.createObject(lsSQL, true);
        loEntities = new CEntitySet(loData);
        loBizFactory.putObject(loEntities, "StateRuleSet");

        // Product:
        loBizFactory.registerServiceClass("ProjectModuleSet",
                ProjectModuleSet.class,
                0);
        loBizFactory.registerServiceClass("ProjectVersionSet",
                VersionSet.class,
                0);
        loBizFactory.registerServiceClass("Project");
        lsSQL = loSQLEngine.getSQL("Project", 0);
        loData = (CDataStore) loDSFactory.createObject(lsSQL, true);
        // Project is held as a single CDefaultEntity rather than as an entity set.
        CDefaultEntity loEntity = new CDefaultEntity();
        loEntity.setDataStore(loData);
        loBizFactory.putObject(loEntity, "Project");

        loBizFactory.registerServiceClass("ProjectSet",
                ProjectSet.class,
                0);

        loBizFactory.registerServiceClass("ProjectTaskSet");
        lsSQL = loSQLEngine.getSQL("ProjectTaskSet", 0);
        // The view set reuses the factory's upper-case setting, so its column names follow the
        // same convention as the data stores.
        IViewSet loViewSet = new CViewSet(lsSQL,
                true,
                100,
                loDSFactory.hasUpperCaseNaming());
        loBizFactory.putObject(loViewSet, "ProjectTaskSet");
        // Unlike the other sets, this key is registered after the object has been stored.
        loBizFactory.registerPrimaryKey("ProjectTaskSet", "dbo.Products");

        // Task:
        loBizFactory.registerServiceClass("Task",
                Task.class,
                0);
        // Task is registered by class and primary key only, and no data store is built for it
        // here.
        loBizFactory.registerPrimaryKey("Task", "dbo.Tasks");

        // Task State Set:
        loBizFactory.registerServiceClass("TaskState");
        lsSQL = loSQLEngine.getSQL("TaskState", 0);
        loData = (CDataStore) loDSFactory.createObject(lsSQL, true);
        loEntities = new CEntitySet(loData);
        loBizFactory.putObject(loEntities, "TaskState");

        // Task Attachments:
        loBizFactory.registerServiceClass("TaskAttachments");
        loBizFactory.registerPrimaryKey("TaskAttachments", "dbo.Attachments");
        lsSQL = loSQLEngine.getSQL("TaskAttachments", 0);
        loData = (CDataStore) loDSFactory.createObject(lsSQL, true);
        // Updates are directed at dbo.Attachments, the same table whose primary key was registered
        // above.
        loData.setUpdateTable("dbo.Attachments");
        loEntities = new CEntitySet(loData);
        loBizFactory.putObject(loEntities, "TaskAttachments");

        // Bug List:
        loBizFactory.registerServiceClass("BugSet");
        loBizFactory.registerPrimaryKey("BugSet", "dbo.Bugs");
        // The Bugs query is written inline rather than fetched from the SQL engine, and its single
        // parameter is the TaskID.
        loData = (CDataStore) loDSFactory.createObject("SELECT * FROM dbo.Bugs WHERE TaskID = ?", true);
        loData.setUpdateTable("dbo.Bugs");
        loEntities = new CEntitySet(loData);
        loBizFactory.putObject(loEntities, "BugSet");

        // Workflow Set:
        loBizFactory.registerServiceClass("WorkflowSet");
        loBizFactory.registerPrimaryKey("WorkflowSet", "dbo.Workflow");
        lsSQL = loSQLEngine.getSQL("WorkflowSet", 0);
        loData = (CDataStore) loDSFactory.createObject(lsSQL, true);
        loData.setUpdateTable("dbo.Workflow");
        // Only these six columns are written back to dbo.Workflow.
        loData.setUpdatableColumns(new String[] { "TaskID", "FlowID", "FlowDate", "Developer", "StateID", "Comments"});
        loEntities = new CEntitySet(loData);
        loBizFactory.putObject(loEntities, "WorkflowSet");
    }

    /**
     * Builds an access manager whose rules all target the task dialog, and publishes it as the
     * ACCESS_MANAGER service.
     */
    public static void setupAccessManager () throws Exception {
        // Security:
        CDefaultAccessManager loAccMan = new CDefaultAccessManager(null);

        // The rules are added in order. The first two use the "*" context, disabling "*" with the
        // task pane, workflow, attachments and cancel widgets listed, then enabling jbNext and
        // jbPrevious.
        loAccMan.addRule(
                new CGuiRule(new CDefaultAccessContext(DialogNames.TASK_DIALOG.toString(), "*"), "disable", "*", "jtpTaskPane, jtWorkflow, jtAttachments, jbCancel"));
        loAccMan.addRule(
                new CGuiRule(new CDefaultAccessContext(DialogNames.TASK_DIALOG.toString(), "*"), "enable", "jbNext, jbPrevious", null));
        // The "sw", "dev" and "traks" contexts each get an "enable" rule on "*" with an empty
        // list.
        loAccMan.addRule(
                new CGuiRule(new CDefaultAccessContext(DialogNames.TASK_DIALOG.toString(), "sw"), "enable", "*", ""));
        loAccMan.addRule(
                new CGuiRule(new CDefaultAccessContext(DialogNames.TASK_DIALOG.toString(), "dev"), "enable", "*", ""));
        loAccMan.addRule(
                new CGuiRule(new CDefaultAccessContext(DialogNames.TASK_DIALOG.toString(), "traks"), "enable", "*", ""));

        CServiceProvider.addService(loAccMan, ServiceNames.ACCESS_MANAGER);
    }

    /**
     * Driver, URL, catalog and hold-line flag come from the "ini" group, while user and password
     * come from "UserIni". Returns true only when a password property was found.
     */
    public static boolean setupConnections () throws Exception {
        CPropertyService loPropSet = (CPropertyService) CServiceProvider.getService(ServiceNames.PROPERTIES);
        String lsDriver = loPropSet.getProperty("ini", "jdbc.driver");
        String lsURL = loPropSet.getProperty("ini", "jdbc.url");
        String lsCatalog = loPropSet.getProperty("ini", "jdbc.catalog");
        String lsUser = loPropSet.getProperty("UserIni", "jdbc.user");
        String lsPassword = loPropSet.getProperty("UserIni", "jdbc.password");
        String lsHoldLine = loPropSet.getProperty("ini", "jdbc.holdline");

        // A driver is registered only when one is configured; otherwise the URL must resolve
        // through drivers already loaded.
        if (lsDriver != null) {
            CConnection.addJDBCDriver(lsDriver);
        }

        // Boolean(String) is true only for "true" in any case, so "TRUE" gives true, while "yes"
        // or a missing property gives false.
        CConnection loConn = new CConnection(lsURL, lsCatalog, lsUser, lsPassword, new Boolean(lsHoldLine));
        CConnection.addConnection(loConn, "TaskDB");
        // Connects once to test the settings and pass the "jdbc" group to getProperties, then
        // closes. If the connect fails, the exception leaves this method before "Sequences" is
        // registered.
        loConn.connect();
        loConn.getProperties(loPropSet.getProperties("jdbc"));
        loConn.close();

        // A second connection with the same settings is registered as "Sequences" but not opened
        // here.
        loConn = new CConnection(lsURL, lsCatalog, lsUser, lsPassword, new Boolean(lsHoldLine));
        CConnection.addConnection(loConn, "Sequences");
        return lsPassword != null;
    }

}
