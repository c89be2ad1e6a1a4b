package com.ti.et.phoenix.app;

import com.ti.et.app.debug.DebugToolkit;
import com.ti.et.nspirews.NspireApplication;
import com.ti.et.phoenix.app.controller.AppActionManager;
import com.ti.et.phoenix.app.view.IPhxMenuBar;
import com.ti.et.phoenix.app.view.MainFrame;
import com.ti.et.phoenix.app.view.SplashScreen;
import com.ti.et.phoenix.jni.ClipboardManager;
import com.ti.et.phoenix.sda.LicenseManager;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.resourceManagement.implementation.ResourceManager;
import com.ti.et.sda.components.SDASwingWindow;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;
import com.ti.et.userPropertyManagement.implementation.UserPropertyManager;

import java.awt.Cursor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import javax.swing.SwingUtilities;

/**
 * The application shell: resources, user properties, the main frame and its perspective, the
 * actions, and the "nspire" document application.
 */
public class Application implements IApplication {

    private static volatile Application INSTANCE;

    private final boolean noSplash;
    private final ProductConfig productConfig = new ProductConfig();
    private final IResourceManagement resourceManager = new ResourceManager();
    private final AppDelegateManager appDelegateManager = new AppDelegateManager();
    private final ClipboardManager clipboardManager = new ClipboardManager();
    private IUserPropertyManagement userPropertyManager;
    private MainFrame mainFrame;
    private SplashScreen splashScreen;
    private AppActionManager actionManager;
    private NspireApplication documentApp;

    private Application(boolean noSplash) {
        this.noSplash = noSplash;
    }

    public static Application getINSTANCE() {
        return INSTANCE;
    }

    public static boolean isDebug() {
        return Boolean.getBoolean("app.debug");
    }

    public static String getApplicationVersion() {
        return ProductConfig.getVersionString();
    }

    /**
     * Builds the whole program on the event thread, up to a new document in the main frame, and
     * makes it the instance; the licence controller is made as the start makes it, so that Help >
     * Activate runs the licence flow. The licence check is not run and the main frame is not shown:
     * main does both.
     */
    public static Application create(String[] args) {
        final Application app = new Application(Arrays.asList(args).contains("-nosplash"));
        INSTANCE = app;
        try {
            SwingUtilities.invokeAndWait(app::build);
        } catch (InterruptedException | InvocationTargetException e) {
            throw new IllegalStateException("The application could not be built", e);
        }
        LicenseManager.initController(TISDAWrapper.getProductInfo(), new SDASwingWindow(app.mainFrame));
        return app;
    }

    private void build() {
        userPropertyManager = new UserPropertyManager(
                new File(productConfig.getApplicationPreferencesFolder(), "user.properties"));
        splashScreen = new SplashScreen(productConfig.getSplashScreenIcon(), ProductConfig.getAppTitle());
        mainFrame = new MainFrame();
        mainFrame.setIconImages(productConfig.getAppImageIcons());
        mainFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (canCloseParentApp() && appDelegateManager.notifyDelegates(AppDelegateManager.NotifyDelegates.WILL_CLOSE)) {
                    TISDAWrapper.getInstance().shutdownSDALicenseManager();
                    System.exit(0);
                }
            }
        });
        actionManager = new AppActionManager(this);
        documentApp = new NspireApplication(this);
        appDelegateManager.addDelegate("nspire", documentApp);
        IPhxMenuBar menuBar = (IPhxMenuBar) mainFrame.getPerspectiveManager()
                .getPerspective(MainFrame.NSPIRE_PERSPECTIVE).getMenuBar();
        menuBar.putMenu("menu.help", actionManager.createHelpMenu(MainFrame.NSPIRE_PERSPECTIVE));
        documentApp.openDocument((File) null);
        if (ProductConfig.isClassroomEdition()) {
            DebugToolkit.installKeyBinding(mainFrame);
        }
        updateTitle();
    }

    /**
     * Starts the program: it is built, the licence manager runs its check, and only if that returns
     * the main frame is shown.
     */
    public static void main(String[] args) throws InterruptedException, InvocationTargetException {
        final Application app = create(args);
        TISDAWrapper.getInstance().initializeLicenseManager(app.getMainFrame());
        SwingUtilities.invokeAndWait(() -> {
            app.getSplashScreen().setVisible(false);
            app.getMainFrame().setVisible(true);
        });
    }

    @Override
    public IResourceManagement getResourceManager() {
        return resourceManager;
    }

    public IUserPropertyManagement getUserPropertyManager() {
        return userPropertyManager;
    }

    @Override
    public MainFrame getMainFrame() {
        return mainFrame;
    }

    public AppActionManager getActionManager() {
        return actionManager;
    }

    public AppDelegateManager getAppDelegateManager() {
        return appDelegateManager;
    }

    public IDocumentApplication getDocumentApp() {
        return documentApp;
    }

    public IDocumentApplication getApp() {
        return documentApp;
    }

    public ClipboardManager getClipboardManager() {
        return clipboardManager;
    }

    public SplashScreen getSplashScreen() {
        return splashScreen;
    }

    public boolean isNoSplash() {
        return noSplash;
    }

    public void updateTitle() {
        mainFrame.setTitle(ProductConfig.getAppTitle() + TISDAWrapper.getInstance().getAppTitle());
    }

    /**
     * Closes the current document window without asking.
     */
    public void closeApp() {
        documentApp.closeCurrentDocument();
    }

    /**
     * The shell itself has nothing that keeps it from closing: the delegates are asked apart.
     */
    public boolean canCloseParentApp() {
        return true;
    }

    public void setWaitCursor() {
        mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setDefaultCursor() {
        mainFrame.setCursor(Cursor.getDefaultCursor());
    }
}
