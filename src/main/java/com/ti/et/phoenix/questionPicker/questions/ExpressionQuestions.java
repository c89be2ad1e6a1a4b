/*
 * Supplies the expression header text and its one template; the constant's name, as spelled,
 * builds its message keys and card name.
 */
package com.ti.et.phoenix.questionPicker.questions;

import com.ti.et.phoenix.questionPicker.controler.TemplateInfoProvider;
import com.ti.et.phoenix.utils.MessageUtils;

/**
 * Expression question templates.
 */
public class ExpressionQuestions
{
	public static String getHeaderName()
	{
		return MessageUtils.lookupMessage("questionPicker.expression.header");
	}

	public enum Expression implements TemplateInfoProvider
	{
		EXPRESSION_CHIOCE
	}
}
