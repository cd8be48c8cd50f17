// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.apache.log4j.Logger;

import quaravia.jroots.business.IEntitySet;
import quaravia.jroots.core.gui.CActionListener;
import quaravia.jroots.core.gui.CItemListener;

/**
 * Wires buttons to dialog handlers and fills combo boxes and lists from entity sets.
 */
public class CDialogTools
{
	private static Logger moLogger = Logger.getLogger(CDialogTools.class);

	/**
	 * Calls the dialog's public method asHandler(ActionEvent) when the button is pressed. An
	 * unknown widget is only logged.
	 */
	public static void createButtonListener(CDialog aoDialog, String asWidget, String asHandler)
	{
		Component loWidget = aoDialog.getGuiComposite().getWidget(asWidget);
		if (loWidget instanceof AbstractButton)
			new CActionListener(loWidget, aoDialog, asHandler);
		else
			moLogger.warn(aoDialog.getName() + ": no button " + asWidget);
	}

	/**
	 * Replaces the items of the combo box by one item per row, the key column being the value and
	 * the display column the text. The combo starts with nothing selected, and filling it fires no
	 * item events. With a handler, the dialog's method asHandler(ItemEvent) is called when an item
	 * gets selected. The items are always replaced, so abReplace changes nothing.
	 */
	public static void setupComboBox(CDialog aoDialog, IEntitySet aoSet, String asWidget, String asKeyColumn,
			String asDisplayColumn, String asHandler, boolean abReplace) throws Exception
	{
		JComboBox loCombo = (JComboBox) aoDialog.getGuiComposite().getWidget(asWidget);
		DefaultComboBoxModel loModel = new DefaultComboBoxModel();
		for (int i = 1; i <= aoSet.getRowCount(); i++)
			loModel.addElement(new CKeyItem(aoSet.getColumn(i, asKeyColumn), aoSet.getColumn(i, asDisplayColumn)));
		// addElement selects the first item; nothing is selected until the user or setData chooses.
		loModel.setSelectedItem(null);
		loCombo.setModel(loModel);
		if (asHandler != null)
			new CItemListener(loCombo, aoDialog, asHandler, ItemEvent.SELECTED);
	}

	/**
	 * Replaces the items of the list by one item per row, like setupComboBox.
	 */
	public static void setupList(CDialog aoDialog, IEntitySet aoSet, String asWidget, String asKeyColumn,
			String asDisplayColumn) throws Exception
	{
		JList loList = (JList) aoDialog.getGuiComposite().getWidget(asWidget);
		DefaultListModel loModel = new DefaultListModel();
		for (int i = 1; i <= aoSet.getRowCount(); i++)
			loModel.addElement(new CKeyItem(aoSet.getColumn(i, asKeyColumn), aoSet.getColumn(i, asDisplayColumn)));
		loList.setModel(loModel);
	}

	/**
	 * An item of a combo box or list: its value is the key, its text the display value.
	 */
	static class CKeyItem
	{
		private Object moKey;
		private Object moText;

		CKeyItem(Object aoKey, Object aoText)
		{
			moKey = aoKey;
			moText = aoText;
		}

		Object getKey()
		{
			return moKey;
		}

		public String toString()
		{
			return moText == null ? "" : moText.toString();
		}
	}
}
