// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import quaravia.jroots.core.gui.CEventListener;
import quaravia.jroots.gui.IGuiComposite;

/**
 * The listener an open dialog puts on its own composite. With the method "handleDialogKeys" it
 * passes the keys pressed on any component of the composite; with "handlePropertyChanged" it
 * reports the changes of the named input widgets: text, list selections and table models as a
 * PropertyChangeEvent named like the widget, combo boxes and toggle buttons as their ActionEvent.
 */
class CDialogListener extends CEventListener implements KeyListener, DocumentListener, ListSelectionListener,
		ActionListener, TableModelListener, PropertyChangeListener
{
	private List moAttached = new ArrayList();
	// documents and table models -> their widget
	private Map moSources = new IdentityHashMap();
	// widgets -> their name
	private Map moNames = new IdentityHashMap();

	CDialogListener(CDialog aoDialog, String asMethod)
	{
		super(aoDialog.getGuiComposite().getRootComponent(), aoDialog, asMethod);
		IGuiComposite loGui = aoDialog.getGuiComposite();
		if ("handleDialogKeys".equals(asMethod))
		{
			attachKeys(loGui.getRootComponent());
			return;
		}
		for (Iterator it = loGui.getWidgetNames().iterator(); it.hasNext();)
		{
			String lsName = (String) it.next();
			attach(loGui.getWidget(lsName), lsName);
		}
	}

	private void attachKeys(Component aoComponent)
	{
		aoComponent.addKeyListener(this);
		moAttached.add(aoComponent);
		if (aoComponent instanceof Container)
		{
			Component[] laChildren = ((Container) aoComponent).getComponents();
			for (int i = 0; i < laChildren.length; i++)
				attachKeys(laChildren[i]);
		}
	}

	private void attach(Component aoWidget, String asName)
	{
		if (aoWidget instanceof JTextComponent)
		{
			Document loDoc = ((JTextComponent) aoWidget).getDocument();
			loDoc.addDocumentListener(this);
			moSources.put(loDoc, aoWidget);
		}
		else if (aoWidget instanceof JList)
			((JList) aoWidget).addListSelectionListener(this);
		else if (aoWidget instanceof JComboBox)
			((JComboBox) aoWidget).addActionListener(this);
		else if (aoWidget instanceof JToggleButton)
			((JToggleButton) aoWidget).addActionListener(this);
		else if (aoWidget instanceof JTable)
		{
			// The table's model is replaced later, so the listener follows it.
			JTable loTable = (JTable) aoWidget;
			loTable.addPropertyChangeListener("model", this);
			loTable.getModel().addTableModelListener(this);
			moSources.put(loTable.getModel(), loTable);
		}
		else
			return;
		moAttached.add(aoWidget);
		moNames.put(aoWidget, asName);
	}

	protected void detach()
	{
		for (Iterator it = moAttached.iterator(); it.hasNext();)
		{
			Component loComponent = (Component) it.next();
			if (!moNames.containsKey(loComponent))
				loComponent.removeKeyListener(this);
			else if (loComponent instanceof JTextComponent)
				((JTextComponent) loComponent).getDocument().removeDocumentListener(this);
			else if (loComponent instanceof JList)
				((JList) loComponent).removeListSelectionListener(this);
			else if (loComponent instanceof JComboBox)
				((JComboBox) loComponent).removeActionListener(this);
			else if (loComponent instanceof JToggleButton)
				((JToggleButton) loComponent).removeActionListener(this);
			else if (loComponent instanceof JTable)
			{
				((JTable) loComponent).removePropertyChangeListener("model", this);
				((JTable) loComponent).getModel().removeTableModelListener(this);
			}
		}
		moAttached.clear();
		moSources.clear();
		moNames.clear();
	}

	private void changed(Object aoWidget)
	{
		if (aoWidget != null)
			dispatch(new Class[] { PropertyChangeEvent.class },
					new Object[] { new PropertyChangeEvent(aoWidget, (String) moNames.get(aoWidget), null, null) });
	}

	public void keyPressed(KeyEvent e)
	{
		dispatch(new Class[] { KeyEvent.class }, new Object[] { e });
	}

	public void keyReleased(KeyEvent e)
	{
	}

	public void keyTyped(KeyEvent e)
	{
	}

	public void insertUpdate(DocumentEvent e)
	{
		changed(moSources.get(e.getDocument()));
	}

	public void removeUpdate(DocumentEvent e)
	{
		changed(moSources.get(e.getDocument()));
	}

	public void changedUpdate(DocumentEvent e)
	{
	}

	public void valueChanged(ListSelectionEvent e)
	{
		if (!e.getValueIsAdjusting())
			changed(e.getSource());
	}

	public void actionPerformed(ActionEvent e)
	{
		dispatch(new Class[] { ActionEvent.class }, new Object[] { e });
	}

	public void tableChanged(TableModelEvent e)
	{
		changed(moSources.get(e.getSource()));
	}

	/**
	 * A table got a new model.
	 */
	public void propertyChange(PropertyChangeEvent e)
	{
		TableModel loOld = (TableModel) e.getOldValue();
		TableModel loNew = (TableModel) e.getNewValue();
		if (loOld != null)
		{
			loOld.removeTableModelListener(this);
			moSources.remove(loOld);
		}
		if (loNew != null)
		{
			loNew.addTableModelListener(this);
			moSources.put(loNew, e.getSource());
		}
	}
}
