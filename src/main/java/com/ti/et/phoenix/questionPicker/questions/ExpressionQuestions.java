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
		EXPRESSION_CHIOCE("questionPicker.expression.expression");

		/**
		 * Prefix of the template's message keys.
		 */
		private final String mKey;

		private Expression(final String key)
		{
			mKey = key;
		}

		@Override
		public String getTypeName()
		{
			return MessageUtils.lookupMessage(mKey + ".text");
		}

		@Override
		public String getDescription()
		{
			return MessageUtils.lookupMessage(mKey + ".desc");
		}
	}
}
