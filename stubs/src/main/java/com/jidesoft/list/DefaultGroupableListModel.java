/*
 * Stand-in for com.jidesoft.list.DefaultGroupableListModel of the commercial JIDE Grids library (not
 * served by any registry): a list model whose elements can each carry a group.
 */
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The elements of a grouped list with the group of each. An element without a group gets no header.
 */
public class DefaultGroupableListModel extends AbstractListModel<Object>
{
	private static final long serialVersionUID = 1L;

	private final List<Object> mElements = new ArrayList<Object>();
	private final List<Object> mGroups = new ArrayList<Object>();

	public void addElement(final Object element)
	{
		mElements.add(element);
		mGroups.add(null);
		fireIntervalAdded(this, mElements.size() - 1, mElements.size() - 1);
	}

	public void setGroupAt(final Object group, final int index)
	{
		mGroups.set(index, group);
		fireContentsChanged(this, index, index);
	}

	public Object getGroupAt(final int index)
	{
		return mGroups.get(index);
	}

	@Override
	public int getSize()
	{
		return mElements.size();
	}

	@Override
	public Object getElementAt(final int index)
	{
		return mElements.get(index);
	}
}
