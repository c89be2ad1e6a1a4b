package com.ti.et.phoenix.questionPicker.questions;

import com.ti.et.phoenix.questionPicker.controler.TemplateInfoProvider;
import com.ti.et.phoenix.utils.MessageUtils;

/**
 * Equation question templates.
 */
public class EquationQuestions
{
	public static String getHeaderName()
	{
		return MessageUtils.lookupMessage("questionPicker.equation.header");
	}

	public enum Equation implements TemplateInfoProvider
	{
		EQUATION("questionPicker.equation.equation");

		/**
		 * Prefix of the template's message keys.
		 */
		private final String mKey;

		private Equation(final String key)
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
