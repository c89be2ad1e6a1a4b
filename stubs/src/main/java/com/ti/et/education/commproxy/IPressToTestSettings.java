/*
 * Stand-in for the handheld link's Press-to-Test settings interface (commproxy), which no
 * registry serves. The link hands an instance of it to TestModeController; only the member the
 * program calls is here.
 */
package com.ti.et.education.commproxy;

/**
 * The settings of an exam session handed in by the handheld link.
 */
public interface IPressToTestSettings {

    /**
     * @return the code of the exam that test mode is entered with
     */
    String getExamCode();
}
