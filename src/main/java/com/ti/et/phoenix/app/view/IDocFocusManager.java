package com.ti.et.phoenix.app.view;

import com.ti.et.phoenix.document.controller.DocController;

/**
 * The focus manager of a document application: it also knows the current document window.
 */
public interface IDocFocusManager extends IFocusManager {

    DocController getCurrentDocController();

    void setCurrentDocController(DocController wnd);
}
