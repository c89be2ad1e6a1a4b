package com.ti.et.phoenix.app.view;

/**
 * Knows which part of the program has the focus; an EditableInterface there is what the Edit
 * menu works on.
 */
public interface IFocusManager {

    void setCurrentFocusedComponent(Object component);

    Object getCurrentFocusedComponent();
}
