/*
 * Supplies the multiple-choice header text and its one template; ABCD_CHOICE as spelled builds its
 * message keys and question card name.
 */
package com.ti.et.phoenix.questionPicker.questions;

import com.ti.et.phoenix.questionPicker.controler.TemplateInfoProvider;
import com.ti.et.phoenix.utils.MessageUtils;

/**
 * Multiple-choice question templates.
 */
public class MultipleChoiceQuestions
{
	public static String getHeaderName()
	{
		return MessageUtils.lookupMessage("questionPicker.multipleChoice.header");
	}

	public enum MultipleChoice implements TemplateInfoProvider
	{
		ABCD_CHOICE
	}
}
