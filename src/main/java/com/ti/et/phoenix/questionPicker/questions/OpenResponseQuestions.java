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
		OPEN_RESPONSE("questionPicker.openResponse.openResponse");

		/**
		 * Prefix of the template's message keys.
		 */
		private final String mKey;

		private OpenResponse(final String key)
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
