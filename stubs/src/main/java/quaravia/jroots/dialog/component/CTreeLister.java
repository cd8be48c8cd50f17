// Part of the small working replacement of the maker's framework quaravia.jroots (stubs/).
package quaravia.jroots.dialog.component;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import quaravia.jroots.core.gui.CEventListener;
import quaravia.jroots.core.gui.CMouseListener;
import quaravia.jroots.dialog.CAbstractTableModel;
import quaravia.jroots.dialog.CDefaultDialog;
import quaravia.jroots.dialog.COpenFailedException;

/**
 * A dialog with a tree (widget "tree") whose selected node decides what a table (widget "table")
 * lists. A selected node is passed to valueChanged(TreeSelectionEvent), a selected row to
 * valueChanged(ListSelectionEvent), mouse events on the table to handleRowMouse(MouseEvent, int);
 * the subclass provides these public methods.
 */
public class CTreeLister extends CDefaultDialog
{
	/**
	 * Wires the tree and the table; subclasses call this from their own opened().
	 */
	protected void opened() throws COpenFailedException
	{
		JTree loTree = (JTree) getGuiComposite().getWidget("tree");
		JTable loTable = (JTable) getGuiComposite().getWidget("table");
		new CSelectionListener(loTree, loTable, this);
		new CMouseListener(loTable, this, "handleRowMouse");
	}

	/**
	 * Cleans up the table's model once the dialog is closed.
	 */
	public void close()
	{
		if (!isOpen())
			return;
		TableModel loModel = ((JTable) getGuiComposite().getWidget("table")).getModel();
		super.close();
		if (!isOpen() && loModel instanceof CAbstractTableModel)
			cleanUpModel((AbstractTableModel) loModel);
	}

	/**
	 * Called with the table's model when the dialog has closed.
	 */
	protected void cleanUpModel(AbstractTableModel aoModel)
	{
	}

	/**
	 * Passes the selection of a tree node and of a table row to the lister.
	 */
	private static class CSelectionListener extends CEventListener implements TreeSelectionListener,
			ListSelectionListener
	{
		private JTable moTable;

		CSelectionListener(JTree aoTree, JTable aoTable, CTreeLister aoLister)
		{
			super(aoTree, aoLister, "valueChanged");
			moTable = aoTable;
			aoTree.addTreeSelectionListener(this);
			aoTable.getSelectionModel().addListSelectionListener(this);
		}

		/**
		 * Only a newly selected node counts, not a cleared selection.
		 */
		public void valueChanged(TreeSelectionEvent e)
		{
			if (e.isAddedPath())
				dispatch(new Class[] { TreeSelectionEvent.class }, new Object[] { e });
		}

		public void valueChanged(ListSelectionEvent e)
		{
			if (!e.getValueIsAdjusting() && moTable.getSelectedRow() >= 0)
				dispatch(new Class[] { ListSelectionEvent.class }, new Object[] { e });
		}

		protected void detach()
		{
			((JTree) moComponent).removeTreeSelectionListener(this);
			moTable.getSelectionModel().removeListSelectionListener(this);
		}
	}

	/**
	 * A node of the tree, labelled with its text and carrying named keys.
	 */
	public static class CTreeListerNode extends DefaultMutableTreeNode
	{
		private Map moKeys = new HashMap();

		public CTreeListerNode(String asLabel)
		{
			super(asLabel);
		}

		public void addNodeKey(String asKey, Object aoValue)
		{
			moKeys.put(asKey, aoValue);
		}

		/**
		 * The key's value, or null when the node has no such key.
		 */
		public Object getNodeKey(String asKey)
		{
			return moKeys.get(asKey);
		}
	}
}
