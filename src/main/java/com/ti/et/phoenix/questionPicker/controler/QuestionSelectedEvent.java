package com.ti.et.phoenix.questionPicker.controler;

import java.util.EventObject;

/**
 * Tells that a question template was selected in the question list.
 */
public class QuestionSelectedEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private final TemplateInfoProvider mTemplate;

	/**
	 * @param id the kind of selection (the list fires 0)
	 */
	public QuestionSelectedEvent(final Object source, final int id, final TemplateInfoProvider template)
	{
		super(source);
		mTemplate = template;
	}

	public TemplateInfoProvider getTemplate()
	{
		return mTemplate;
	}
}
