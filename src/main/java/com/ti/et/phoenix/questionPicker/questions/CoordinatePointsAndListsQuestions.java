/*
 * Supplies the points-and-lists header text and its one template, whose list name and description
 * come from the TemplateInfoProvider defaults.
 */
package com.ti.et.phoenix.questionPicker.questions;

import com.ti.et.phoenix.questionPicker.controler.TemplateInfoProvider;
import com.ti.et.phoenix.utils.MessageUtils;

/**
 * Coordinate points and lists question templates.
 */
public class CoordinatePointsAndListsQuestions
{
	public static String getHeaderName()
	{
		return MessageUtils.lookupMessage("questionPicker.pointsAndLists.header");
	}

	public enum PointsAndLists implements TemplateInfoProvider
	{
		COORDINATE_POINTS_AND_LISTS
	}
}
