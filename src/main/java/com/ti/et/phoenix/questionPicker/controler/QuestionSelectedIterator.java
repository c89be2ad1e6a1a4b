package com.ti.et.phoenix.questionPicker.controler;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each QuestionSelectedEvent to its listeners, in the order they were added.
 */
public class QuestionSelectedIterator
{
	/**
	 * Told of each template selected.
	 */
	public interface QuestionSelectedListener
	{
		void questionSelected(QuestionSelectedEvent e);
	}

	private final List<QuestionSelectedListener> mListeners = new ArrayList<QuestionSelectedListener>();

	public void addQuestionSelectedListener(final QuestionSelectedListener listener)
	{
		mListeners.add(listener);
	}

	public void fireQuestionSelectedEvent(final QuestionSelectedEvent e)
	{
		for(final QuestionSelectedListener listener : mListeners)
		{
			listener.questionSelected(e);
		}
	}
}
