/*
 * Stand-in for com.jidesoft.list.GroupList of the commercial JIDE Grids library (not served by any
 * registry): a JList showing the elements of a DefaultGroupableListModel under their group headers.
 */
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A list whose rows are the model's elements, each run of elements of the same group preceded by a
 * row of its own holding the group (the header). Header rows are drawn by the group cell renderer;
 * getModel().getElementAt gives header rows too. Elements without a group get no header.
 */
public class GroupList extends JList<Object>
{
	private static final long serialVersionUID = 1L;

	private ListCellRenderer<Object> mGroupCellRenderer;

	public GroupList(final DefaultGroupableListModel model)
	{
		super(new RowsModel(model));
	}

	public void setGroupCellRenderer(final ListCellRenderer<Object> renderer)
	{
		mGroupCellRenderer = renderer;
		repaint();
	}

	/**
	 * For wrapped layouts; a vertical list, the only kind here, has no columns to set.
	 */
	public void setPreferredColumnCount(final int count)
	{
	}

	/**
	 * Header rows go to the group cell renderer, drawn unselected; the others to the cell renderer.
	 */
	@Override
	public ListCellRenderer<? super Object> getCellRenderer()
	{
		final ListCellRenderer<? super Object> cellRenderer = super.getCellRenderer();
		return (list, value, index, isSelected, cellHasFocus) -> mGroupCellRenderer != null
			&& ((RowsModel) getModel()).isGroupRow(index)
				? mGroupCellRenderer.getListCellRendererComponent(list, value, index, false, false)
				: cellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}

	/**
	 * The rows shown: the elements with their header rows, rebuilt on every change of the elements.
	 */
	private static class RowsModel extends AbstractListModel<Object> implements ListDataListener
	{
		private static final long serialVersionUID = 1L;

		private final DefaultGroupableListModel mModel;
		private final List<Object> mRows = new ArrayList<Object>();
		private final List<Boolean> mGroupRows = new ArrayList<Boolean>();

		RowsModel(final DefaultGroupableListModel model)
		{
			mModel = model;
			model.addListDataListener(this);
			rebuild();
		}

		private void rebuild()
		{
			final int oldSize = mRows.size();
			mRows.clear();
			mGroupRows.clear();
			Object previous = null;
			for(int i = 0; i < mModel.getSize(); i++)
			{
				final Object group = mModel.getGroupAt(i);
				if (group != null && !group.equals(previous))
				{
					mRows.add(group);
					mGroupRows.add(Boolean.TRUE);
				}
				previous = group;
				mRows.add(mModel.getElementAt(i));
				mGroupRows.add(Boolean.FALSE);
			}
			if (oldSize > 0)
				fireIntervalRemoved(this, 0, oldSize - 1);
			if (!mRows.isEmpty())
				fireIntervalAdded(this, 0, mRows.size() - 1);
		}

		boolean isGroupRow(final int index)
		{
			return mGroupRows.get(index);
		}

		@Override
		public int getSize()
		{
			return mRows.size();
		}

		@Override
		public Object getElementAt(final int index)
		{
			return mRows.get(index);
		}

		@Override
		public void intervalAdded(final ListDataEvent e)
		{
			rebuild();
		}

		@Override
		public void intervalRemoved(final ListDataEvent e)
		{
			rebuild();
		}

		@Override
		public void contentsChanged(final ListDataEvent e)
		{
			rebuild();
		}
	}
}
