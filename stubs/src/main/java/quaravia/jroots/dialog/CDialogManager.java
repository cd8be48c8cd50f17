// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

import java.util.HashMap;
import java.util.Map;

import quaravia.jroots.exception.CException;

/**
 * Keeps the configured dialogs by name and hands out the very object registered.
 */
public class CDialogManager
{
	private Map moDialogs = new HashMap();

	/**
	 * Registers the dialog under its name. Each dialog is a single instance, whatever abSingle
	 * says.
	 */
	public void registerPrototype(CDialog aoDialog, boolean abSingle)
	{
		moDialogs.put(aoDialog.getName(), aoDialog);
	}

	/**
	 * The dialog registered under the name (a String or a CServiceName).
	 */
	public CDialog getDialog(Object aoName) throws CException
	{
		CDialog loDialog = (CDialog) moDialogs.get(String.valueOf(aoName));
		if (loDialog == null)
			throw new CException("No dialog registered as " + aoName);
		return loDialog;
	}
}
