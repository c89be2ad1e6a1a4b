package com.ti.et.phoenix.questionPicker.controler;

import com.ti.et.phoenix.utils.MessageUtils;

/**
 * A question template offered by the question picker. The template enums implement it.
 */
public interface TemplateInfoProvider
{
	/**
	 * @return the name shown for the template in the list
	 */
	default String getTypeName()
	{
		return MessageUtils.lookupMessage("questionPicker." + name() + ".text");
	}

	/**
	 * @return the description shown when the template is selected
	 */
	default String getDescription()
	{
		return MessageUtils.lookupMessage("questionPicker." + name() + ".desc");
	}

	/**
	 * @return the template's constant name, which names the question card inserted for it
	 */
	String name();
}
