/*
 * Supplies the open-response header text and its one template; the constant's name builds its
 * message keys and the inserted card's name.
 */
package com.ti.et.phoenix.questionPicker.questions;

import com.ti.et.phoenix.questionPicker.controler.TemplateInfoProvider;
import com.ti.et.phoenix.utils.MessageUtils;

/**
 * Open-response question templates.
 */
public class OpenResponseQuestions
{
	public static String getHeaderName()
	{
		return MessageUtils.lookupMessage("questionPicker.openResponse.header");
	}

	public enum OpenResponse implements TemplateInfoProvider
	{
		OPEN_RESPONSE
	}
}
