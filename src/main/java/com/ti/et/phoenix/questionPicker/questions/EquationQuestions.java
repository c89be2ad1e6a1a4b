/*
 * Supplies the equation header text and its one template; the constant's name builds its message
 * keys and the inserted card's name.
 */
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
		EQUATION
	}
}
