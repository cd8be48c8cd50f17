// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.core.gui;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import quaravia.jroots.exception.CException;

/**
 * Base of the listeners that call a named public method of a handler. All of them can be blocked
 * at once, and they are kept in a registry so that they can be removed by handler.
 */
public abstract class CEventListener
{
	private static boolean mbBlocked;
	private static List moListeners = new ArrayList();
	private static int miDispatched;
	private static Logger moLogger = Logger.getLogger(CEventListener.class);

	protected Object moComponent;
	protected Object moHandler;
	protected String msMethod;

	/**
	 * Registers the listener; the subclass attaches itself to the component.
	 */
	protected CEventListener(Object aoComponent, Object aoHandler, String asMethod)
	{
		moComponent = aoComponent;
		moHandler = aoHandler;
		msMethod = asMethod;
		synchronized (moListeners)
		{
			moListeners.add(this);
		}
	}

	/**
	 * Detaches the listener from its component.
	 */
	protected abstract void detach();

	public static void setBlocked(boolean abBlocked)
	{
		mbBlocked = abBlocked;
	}

	public static boolean isBlocked()
	{
		return mbBlocked;
	}

	/**
	 * Calls the handler's method with these arguments unless events are blocked. Exceptions of
	 * the handler are recorded.
	 */
	protected void dispatch(Class[] aaTypes, Object[] aaArgs)
	{
		if (mbBlocked)
			return;
		miDispatched++;
		try
		{
			Method loMethod = moHandler.getClass().getMethod(msMethod, aaTypes);
			loMethod.invoke(moHandler, aaArgs);
		}
		catch (InvocationTargetException ex)
		{
			CException.record(ex.getCause(), moHandler);
		}
		catch (Exception ex)
		{
			CException.record(ex, moHandler);
		}
	}

	/**
	 * Detaches every listener that is the object or calls it.
	 */
	public static void removeListener(Object aoObject)
	{
		if (aoObject == null)
			return;
		List loRemoved = new ArrayList();
		synchronized (moListeners)
		{
			for (Iterator it = moListeners.iterator(); it.hasNext();)
			{
				CEventListener loListener = (CEventListener) it.next();
				if (loListener == aoObject || loListener.moHandler == aoObject)
				{
					it.remove();
					loRemoved.add(loListener);
				}
			}
		}
		for (Iterator it = loRemoved.iterator(); it.hasNext();)
		{
			CEventListener loListener = (CEventListener) it.next();
			loListener.detach();
			if (loListener.moHandler instanceof IEventHandler)
				((IEventHandler) loListener.moHandler).handlerRemoved(loListener);
		}
	}

	/**
	 * Logs how many events were dispatched and which listeners are still registered.
	 */
	public static void printLog()
	{
		synchronized (moListeners)
		{
			moLogger.info("events dispatched: " + miDispatched + ", listeners registered: " + moListeners.size());
			for (Iterator it = moListeners.iterator(); it.hasNext();)
			{
				CEventListener loListener = (CEventListener) it.next();
				moLogger.info(loListener.getClass().getName() + " -> " + loListener.moHandler.getClass().getName()
						+ "." + loListener.msMethod);
			}
		}
	}
}
