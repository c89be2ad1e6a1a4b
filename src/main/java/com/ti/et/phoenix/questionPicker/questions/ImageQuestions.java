/*
 * Supplies the image header text and its one template, IMAGE, whose name builds its message keys
 * and card name.
 */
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
		IMAGE
	}
}
