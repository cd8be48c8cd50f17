package com.quaravia.traks.dialog;

import quaravia.jroots.core.CServiceName;

/**
 * Names of the dialogs, used to register them with the dialog manager or the service provider and
 * as the dialog names that the access rules refer to.
 */
public class DialogNames
{

	public final static CServiceName LOGIN_DIALOG = new CServiceName("LoginDialog");

	public final static CServiceName PROPERTY_DIALOG = new CServiceName("PropertyDialog");

	public final static CServiceName PROJECT_DIALOG = new CServiceName("ProjectDialog");

	public final static CServiceName MODULE_DIALOG = new CServiceName("ModuleDialog");

	public final static CServiceName VERSION_DIALOG = new CServiceName("VersionDialog");

	public final static CServiceName TASK_ASSISTENT = new CServiceName("TaskAssistent");

	public final static CServiceName TASK_DIALOG = new CServiceName("TaskDialog");

	public final static CServiceName SEARCH_TASK = new CServiceName("SearchTask");

}
