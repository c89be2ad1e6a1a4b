package com.ti.et.phoenix.app;

import com.ti.et.resourceManagement.exports.IResourceManagement;

import javax.swing.JFrame;

/**
 * What the application shell offers to its parts.
 */
public interface IApplication {

    IResourceManagement getResourceManager();

    JFrame getMainFrame();
}
