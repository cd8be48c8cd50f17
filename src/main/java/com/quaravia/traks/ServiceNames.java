/*
 * Holds the fixed CServiceName keys passed to CServiceProvider.getService; DialogTemplate uses
 * BIZ_FACTORY, ACCESS_MANAGER and PROPERTIES to fetch its business factory, access manager and
 * property service.
 */
package com.quaravia.traks;

import quaravia.jroots.core.CServiceName;

public class ServiceNames
{

	/**
	 * Looked up in DialogTemplate.opened and cast to CBusinessFactory there.
	 */
	public final static CServiceName BIZ_FACTORY = new CServiceName("BizFactory");

	public final static CServiceName RMI_BIZ_FACTORY = new CServiceName("RMIBizFactory");

	public final static CServiceName ACCESS_MANAGER = new CServiceName("AccessManager");

	public final static CServiceName SEQUENCES = new CServiceName("Sequences");

	public final static CServiceName SQL_ENGINE = new CServiceName("SQLEngine");

	public final static CServiceName PROPERTIES = new CServiceName("Properties");

	public final static CServiceName FRAME_WINDOW = new CServiceName("FrameWindow");

	public final static CServiceName DATASTORE_FACTORY = new CServiceName("DataStoreFactory");

	public final static CServiceName DIALOG_MANAGER = new CServiceName("DialogManager");

}
