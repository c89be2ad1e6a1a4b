package com.ti.et.phoenix.questionPicker.questions;

import com.ti.et.phoenix.questionPicker.controler.TemplateInfoProvider;
import com.ti.et.phoenix.utils.MessageUtils;

/**
 * Image question templates.
 */
public class ImageQuestions
{
	public static String getHeaderName()
	{
		return MessageUtils.lookupMessage("questionPicker.image.header");
	}

	public enum ImageQuestion implements TemplateInfoProvider
	{
		IMAGE("questionPicker.image.image");

		/**
		 * Prefix of the template's message keys.
		 */
		private final String mKey;

		private ImageQuestion(final String key)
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
