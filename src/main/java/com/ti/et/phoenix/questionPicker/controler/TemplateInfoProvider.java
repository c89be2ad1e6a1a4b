package com.ti.et.phoenix.questionPicker.controler;

/**
 * A question template offered by the question picker. The template enums implement it.
 */
public interface TemplateInfoProvider
{
	/**
	 * @return the name shown for the template in the list
	 */
	String getTypeName();

	/**
	 * @return the description shown when the template is selected
	 */
	String getDescription();

	/**
	 * @return the template's constant name, which names the question card inserted for it
	 */
	String name();
}
