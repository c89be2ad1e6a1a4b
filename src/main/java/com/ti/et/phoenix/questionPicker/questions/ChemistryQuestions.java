package com.ti.et.phoenix.questionPicker.questions;

import com.ti.et.phoenix.questionPicker.controler.TemplateInfoProvider;
import com.ti.et.phoenix.utils.MessageUtils;

/**
 * Chemistry question templates.
 */
public class ChemistryQuestions
{
	public static String getHeaderName()
	{
		return MessageUtils.lookupMessage("questionPicker.chemistry.header");
	}

	public enum Chemistry implements TemplateInfoProvider
	{
		CHEMISTRY_CHOICE;

		/**
		 * The type name is the header's, so the list draws this template like a header.
		 */
		@Override
		public String getTypeName()
		{
			return getHeaderName();
		}
	}
}
