// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

import java.awt.Component;
import java.awt.Container;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

import quaravia.jroots.application.CDefaultAccessManager;
import quaravia.jroots.core.CFormatTransformer;
import quaravia.jroots.core.CTransformException;
import quaravia.jroots.core.IPropertyBag;
import quaravia.jroots.gui.IGuiComposite;

/**
 * Reads and writes the widgets of one dialog by name. Text components hold text, combo boxes and
 * lists filled by CDialogTools hold keys, toggle buttons hold a Boolean. With an access manager,
 * widgets the dialog's context may not use stay disabled.
 */
public class CDefaultGuiAdapter implements IGuiAdapter
{
	private static Logger moLogger = Logger.getLogger(CDefaultGuiAdapter.class);
	private static DateFormat moDateFormat = DateFormat.getDateInstance();

	private CDialog moDialog;
	private CDefaultAccessManager moAccessManager;
	private String msFocus;

	public CDefaultGuiAdapter(CDialog aoDialog)
	{
		moDialog = aoDialog;
	}

	/**
	 * The format of dates that have no transformer.
	 */
	public static void setDateFormat(DateFormat aoFormat)
	{
		moDateFormat = aoFormat;
	}

	public IGuiComposite getGuiComposite()
	{
		return moDialog.getGuiComposite();
	}

	public void setAccessManager(CDefaultAccessManager aoManager)
	{
		moAccessManager = aoManager;
	}

	private Component getWidget(String asWidget)
	{
		Component loWidget = getGuiComposite().getWidget(asWidget);
		if (loWidget == null)
			moLogger.warn(moDialog.getName() + ": no widget " + asWidget);
		return loWidget;
	}

	private boolean isForbidden(String asWidget)
	{
		return moAccessManager != null && asWidget != null
				&& !moAccessManager.isPermitted(moDialog.getAccessContext(), asWidget);
	}

	public void setEnabled(String asWidget, boolean abEnabled)
	{
		setEnabled(asWidget, abEnabled, false);
	}

	/**
	 * With abRecursive, the components inside the widget get the same state. A page of a tabbed
	 * pane also enables or disables its tab.
	 */
	public void setEnabled(String asWidget, boolean abEnabled, boolean abRecursive)
	{
		Component loWidget = getWidget(asWidget);
		if (loWidget != null)
			enable(loWidget, asWidget, abEnabled, abRecursive);
	}

	private void enable(Component aoWidget, String asWidget, boolean abEnabled, boolean abRecursive)
	{
		boolean lbEnabled = abEnabled && !isForbidden(asWidget);
		aoWidget.setEnabled(lbEnabled);
		if (aoWidget.getParent() instanceof JTabbedPane)
		{
			JTabbedPane loPane = (JTabbedPane) aoWidget.getParent();
			int liTab = loPane.indexOfComponent(aoWidget);
			if (liTab >= 0)
				loPane.setEnabledAt(liTab, lbEnabled);
		}
		if (abRecursive && aoWidget instanceof Container)
		{
			Component[] laChildren = ((Container) aoWidget).getComponents();
			for (int i = 0; i < laChildren.length; i++)
				enable(laChildren[i], getWidgetName(laChildren[i]), abEnabled, true);
		}
	}

	/**
	 * The name the component is registered under, or null.
	 */
	private String getWidgetName(Component aoComponent)
	{
		for (Iterator it = getGuiComposite().getWidgetNames().iterator(); it.hasNext();)
		{
			String lsName = (String) it.next();
			if (getGuiComposite().getWidget(lsName) == aoComponent)
				return lsName;
		}
		return null;
	}

	/**
	 * Text components show the value as text (a date in the date format); combo boxes select the
	 * item with that key, or nothing; lists select the items whose keys the collection holds;
	 * toggle buttons are selected by a true value.
	 */
	public void setData(String asWidget, Object aoValue)
	{
		Component loWidget = getWidget(asWidget);
		if (loWidget instanceof JTextComponent)
			((JTextComponent) loWidget).setText(toText(aoValue));
		else if (loWidget instanceof JComboBox)
		{
			JComboBox loCombo = (JComboBox) loWidget;
			loCombo.setSelectedIndex(indexOf(loCombo.getModel(), aoValue));
		}
		else if (loWidget instanceof JList)
		{
			JList loList = (JList) loWidget;
			Collection loValues = (Collection) aoValue;
			loList.clearSelection();
			if (loValues != null)
				for (Iterator it = loValues.iterator(); it.hasNext();)
				{
					int liIndex = indexOf(loList.getModel(), it.next());
					if (liIndex >= 0)
						loList.addSelectionInterval(liIndex, liIndex);
				}
		}
		else if (loWidget instanceof AbstractButton)
			((AbstractButton) loWidget).setSelected(Boolean.valueOf(String.valueOf(aoValue)).booleanValue());
	}

	private static String toText(Object aoValue)
	{
		if (aoValue == null)
			return "";
		if (aoValue instanceof Date)
			return moDateFormat.format((Date) aoValue);
		return aoValue.toString();
	}

	/**
	 * The index of the item whose key equals the value, or -1.
	 */
	private static int indexOf(ListModel aoModel, Object aoValue)
	{
		if (aoValue == null)
			return -1;
		for (int i = 0; i < aoModel.getSize(); i++)
		{
			Object loKey = keyOf(aoModel.getElementAt(i));
			if (loKey != null && (loKey.equals(aoValue) || loKey.toString().equals(aoValue.toString())))
				return i;
		}
		return -1;
	}

	private static Object keyOf(Object aoItem)
	{
		return aoItem instanceof CDialogTools.CKeyItem ? ((CDialogTools.CKeyItem) aoItem).getKey() : aoItem;
	}

	/**
	 * The value of the widget: text, the key of the selected combo item, the keys of the selected
	 * list items (null when none), or a Boolean.
	 */
	public Object getInput(String asWidget)
	{
		Component loWidget = getWidget(asWidget);
		if (loWidget instanceof JTextComponent)
			return ((JTextComponent) loWidget).getText();
		if (loWidget instanceof JComboBox)
			return keyOf(((JComboBox) loWidget).getSelectedItem());
		if (loWidget instanceof JList)
		{
			List loKeys = new ArrayList();
			for (Iterator it = ((JList) loWidget).getSelectedValuesList().iterator(); it.hasNext();)
				loKeys.add(keyOf(it.next()));
			return loKeys.isEmpty() ? null : loKeys;
		}
		if (loWidget instanceof AbstractButton)
			return Boolean.valueOf(((AbstractButton) loWidget).isSelected());
		return null;
	}

	/**
	 * The text the user sees in the widget, never null.
	 */
	public String getText(String asWidget)
	{
		Component loWidget = getWidget(asWidget);
		if (loWidget instanceof JComboBox)
			return toText(((JComboBox) loWidget).getSelectedItem());
		if (loWidget instanceof JList)
		{
			StringBuffer loText = new StringBuffer();
			for (Iterator it = ((JList) loWidget).getSelectedValuesList().iterator(); it.hasNext();)
				loText.append(loText.length() > 0 ? ", " : "").append(it.next());
			return loText.toString();
		}
		return toText(getInput(asWidget));
	}

	/**
	 * Focuses the widget; before the dialog is visible, the focus is kept until open shows it.
	 */
	public void requestFocus(String asWidget)
	{
		Component loWidget = getWidget(asWidget);
		if (loWidget != null && loWidget.isShowing())
			loWidget.requestFocusInWindow();
		else
			msFocus = asWidget;
	}

	void applyFocus()
	{
		if (msFocus != null)
		{
			Component loWidget = getWidget(msFocus);
			msFocus = null;
			if (loWidget != null)
				loWidget.requestFocusInWindow();
		}
	}

	/**
	 * Shows each mapped property in its widget, in mapping order.
	 */
	public void showMap(IPropertyBag aoBag, CWidgetMap aoMap) throws Exception
	{
		for (int i = 0; i < aoMap.size(); i++)
		{
			Object loValue = aoBag.getProperty(aoMap.getProperty(i));
			CFormatTransformer loTransformer = aoMap.getTransformer(i);
			setData(aoMap.getWidget(i), loTransformer == null ? loValue : loTransformer.format(loValue));
		}
	}

	/**
	 * Sets each mapped property from its widget. Empty text gives null; other text is read by the
	 * transformer or turned into the property's type. Text that cannot be read throws a
	 * CTransformException whose source is the widget's name.
	 */
	public void acceptMap(CWidgetMap aoMap, IPropertyBag aoBag) throws Exception
	{
		for (int i = 0; i < aoMap.size(); i++)
		{
			String lsWidget = aoMap.getWidget(i);
			String lsProperty = aoMap.getProperty(i);
			Object loValue = getInput(lsWidget);
			if (loValue instanceof String)
			{
				String lsText = ((String) loValue).trim();
				CFormatTransformer loTransformer = aoMap.getTransformer(i);
				Class loType = aoMap.getType(i) != null ? aoMap.getType(i) : aoBag.getPropertyType(lsProperty);
				if (lsText.length() == 0)
					loValue = null;
				else if (loTransformer != null)
					loValue = loTransformer.parse(lsText, lsWidget);
				else
					loValue = convert((String) loValue, lsText, loType, lsWidget);
			}
			aoBag.setProperty(lsProperty, loValue);
		}
	}

	private static Object convert(String asValue, String asText, Class aoType, String asWidget)
			throws CTransformException
	{
		try
		{
			if (aoType == Integer.class)
				return Integer.valueOf(asText);
			if (aoType == Long.class)
				return Long.valueOf(asText);
			if (aoType == Double.class)
				return Double.valueOf(asText);
			if (aoType == BigDecimal.class)
				return new BigDecimal(asText);
			if (aoType == Boolean.class)
				return Boolean.valueOf(asText);
			if (aoType == Timestamp.class)
				return new Timestamp(moDateFormat.parse(asText).getTime());
			if (aoType == Date.class)
				return moDateFormat.parse(asText);
			return asValue;
		}
		catch (Exception ex)
		{
			throw new CTransformException(asWidget, ex);
		}
	}

	/**
	 * Empties the mapped widgets; the properties are not touched.
	 */
	public void clearMap(CWidgetMap aoMap)
	{
		for (int i = 0; i < aoMap.size(); i++)
			setData(aoMap.getWidget(i), null);
	}

	/**
	 * Aligns the text fields of numeric properties to the right and the others to the left.
	 */
	public void setupWidgets(IPropertyBag aoBag, CWidgetMap aoMap)
	{
		for (int i = 0; i < aoMap.size(); i++)
		{
			Component loWidget = getGuiComposite().getWidget(aoMap.getWidget(i));
			Class loType = aoMap.getType(i) != null ? aoMap.getType(i) : aoBag.getPropertyType(aoMap.getProperty(i));
			if (loWidget instanceof JTextField)
				((JTextField) loWidget).setHorizontalAlignment(
						loType != null && Number.class.isAssignableFrom(loType) ? JTextField.RIGHT : JTextField.LEFT);
		}
	}
}
