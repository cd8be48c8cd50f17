// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.application;

/**
 * Base of an application with a start and an end. The running application registers itself so
 * that other parts (e.g. the main window) can end it.
 */
public abstract class CApplication
{
	private static CApplication moApp;

	public static void setApp(CApplication aoApp)
	{
		moApp = aoApp;
	}

	public static CApplication getApp()
	{
		return moApp;
	}

	public abstract void begin();

	public abstract void end();
}
