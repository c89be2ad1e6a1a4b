package com.ti.et.phoenix.publisher.view;

import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.IDocumentApplication;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.model.Document;
import com.ti.et.phoenix.publisher.model.FileUtilities;
import com.ti.et.phoenix.publisher.model.ZipPublisherHandler;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.transferTool.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class handles temporary folders. Each document that is editing a publisher
 * requires an independent temporary folder.
 */
public class PublisherViewDirHandler {
    //---------------------------------------
    //--- PUBLIC CONSTANTS
    //---------------------------------------
    public static final String RESOURCE_FOLDER = "tnsp_resource";
    //---------------------------------------
    //--- PRIVATE ATTRIBUTES
    //---------------------------------------
    private File temporalDirectory;
    private File resourceDirectory;

    private String tnsFileName;
    private String temporalDirAbsolutePath;
    private String temporalDirName;
    private String resourceDirAbsolutePath;
    private String srcTnspFileName;

    private PublishViewPanel publishViewPanel = null;

    private final String TNS_EXT = "." + MessageUtils.lookupMessage("documentOpenDialog.fileFilter.ext");
    private final String TNSP_NAME = MessageUtils.lookupMessage("documentOpenDialog.fileFilter.0003Ext");
    public static final String PUBLISHER_XML = "Publisher.xml";
    private static HashMap<String, String> visibleResourceMap;

    private static final Logger LOG = Logger.getLogger(PublisherViewDirHandler.class.getName());
    //---------------------------------------
    //--- CONSTRUCTORS
    //---------------------------------------
    /**
     * Constructor
     * @param publishViewPanel is related with the temporal folder.
     */
    public PublisherViewDirHandler(PublishViewPanel publishViewPanel) {
        try {
            // A temporary file is created only to get a unique path. The file is deleted below and
            // the same path is then created as a directory.
            File mTemp = FileUtils.createTmpFile(TNSP_NAME);

            temporalDirAbsolutePath = mTemp.getAbsolutePath();
            temporalDirName = mTemp.getName();
            // The file has to be gone before mkdir, because File.mkdir does nothing and returns
            // false when something already exists at that path.
            mTemp.delete();

            temporalDirectory = new File(temporalDirAbsolutePath);
            temporalDirectory.mkdir();

            resourceDirectory = new File(temporalDirAbsolutePath + File.separator + RESOURCE_FOLDER);
            resourceDirectory.mkdir();
            resourceDirAbsolutePath = resourceDirectory.getAbsolutePath();

            tnsFileName = null;

            this.publishViewPanel = publishViewPanel;

            // The map is static, so every new handler replaces the one map shared by all
            // instances. The static addVisibleResource always writes into the map made by the
            // latest constructor.
            visibleResourceMap = new HashMap<String, String>();

            LOG.log(Level.INFO, "Temporal folder for publish view has been created.");
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "Invalid PublishViewDirHandler creation. " + ex.getMessage());
        }
    }
    //---------------------------------------
    //--- PUBLICS
    //---------------------------------------

    public String getSrcTnspFileName() {
        return srcTnspFileName;
    }

    public void setSrcTnspFileName(String srcTnspFileName) {
        this.srcTnspFileName = srcTnspFileName;
    }

    public String getTemporalDirName() {
        return temporalDirName;
    }

    public String getAbsolutePath() {
        return temporalDirAbsolutePath;
    }

    /**
     * Used as enumerator for type of resources. This used to define the type
     * of the new resource internal name.
     */
    public enum TypeOfResource {

        VIDEO, IMAGE, TEXT
    }

    /**
     * Builds a free internal resource name of the form rsrc[type]_[n].[ext]
     * in the resource folder.
     * @param source
     * @param type
     * @return the generated name, or an empty string if the source has no valid extension
     */
    public String nameRsrcGenerator(String source, TypeOfResource type) {
        String name = "";
        String typeTag = "";
        String extension = "";
        String existingName = "";
        int src_number = 0;

        // File.list returns null when the resource folder is missing or unreadable. In that case
        // an empty name is returned.
        String[] aList = resourceDirectory.list();
        if (aList != null) {
            List<String> nameList = Arrays.asList(aList);
            // An empty source, or one whose extension fails the length check, leaves the name
            // empty.
            if (!"".equals(source)) {
                if (fileHasValidLengthExtension(source)) {

                    int dotPos = source.lastIndexOf(".");
                    int strSize = source.length();
                    // The extension keeps its dot and is lowercased, e.g. "Clip.MP4" gives ".mp4".
                    extension = source.substring(dotPos, strSize).toLowerCase();

                    name = "rsrc";

                    switch (type) {
                        case VIDEO:
                            typeTag = "vid";
                            break;
                        case IMAGE:
                            typeTag = "img";
                            break;
                        case TEXT:
                            typeTag = "txt";
                            break;
                    }
                    existingName = name + typeTag + "_" + src_number + extension;

                    // The counter starts at 0 and rises until the name is not in the listing. E.g.
                    // with rsrcimg_0.png and rsrcimg_1.png present, an image gets rsrcimg_2.png. A
                    // name is only taken once its file has been copied in.
                    if (aList.length > 0) {

                        while (nameList.contains(existingName)) {
                            src_number++;
                            existingName = name + typeTag + "_" + src_number + extension;

                        }
                    }

                    name = name + typeTag + "_" + src_number + extension;
                }
            }
            LOG.log(Level.FINE, "Resource generic name created.");
        }
        return name;
    }

    /**
     * Returns the first regular file with the TNS extension in listing order, or an empty string
     * if there is none. File.listFiles gives no ordering guarantee.
     */
    public String getTnsNameFromTempDir() {
        File[] aList = temporalDirectory.listFiles();
        String fileName = "";

        if (aList != null) {
            for (int i = 0; i < aList.length; i++) {

                if (!aList[i].isDirectory()) {
                    String name = aList[i].getName();
                    if (isTnsFile(name)) {
                        return name;
                    }

                }
            }
        }

        return fileName;
    }

    public String addImg(String source) {
        String fileName = nameRsrcGenerator(source, TypeOfResource.IMAGE);

        // The caller gets back only the generated name. The file itself sits in the resource
        // folder under that name.
        FileUtilities.copy(source, resourceDirAbsolutePath + File.separator + fileName);

        return fileName;
    }

    public String addVid(String source) {
        String fileName = nameRsrcGenerator(source, TypeOfResource.VIDEO);

        FileUtilities.copy(source, resourceDirAbsolutePath + File.separator + fileName);

        return fileName;
    }

    public String getResourceDirAbsolutePath() {
        return resourceDirAbsolutePath;
    }

    /**
     * This method changes the name of the main TNS file to be open in the
     * working directory
     * @param name: new TNS file in the temp working dir
     */
    public void setTnsFileName(String name) {
        if (isTnsFile(name)) {
            if (tnsFileName != null) {
                deleteTnsFile();    //If there is already a TNS file set, then we should delete it
            }
            tnsFileName = name;
        }
    }

    /**
     * This function get the TNS main file in the directory working for TNSP.
     * This returns the name and extension.
     * @return
     */
    public String getTnsFileName() {
        return tnsFileName;
    }

    /** 
     * Create the Publisher.xml in the temporalDirAbsolutePath folder
     * @param xmlDescFile is the XML content
     */
    public void createPublishViewXmlFile(String xmlDescFile) {
        File f = new File(temporalDirAbsolutePath + File.separator + PUBLISHER_XML);
        try (FileOutputStream fOut = new FileOutputStream(f)) {
            fOut.write(xmlDescFile.getBytes(StandardCharsets.UTF_8));
            fOut.flush();

            // Registering Publisher.xml as a visible resource puts it in the packed file.
            addVisibleResource(f.getName());

            LOG.log(Level.FINE, "PublishView.xml created.");

        } catch (FileNotFoundException ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
        } catch (IOException exc) {
            LOG.log(Level.SEVERE, exc.getMessage(), exc);
        }
    }

    public void deletePublishViewXmlFile() {
        FileUtilities.deleteFile(temporalDirAbsolutePath + File.separator + PUBLISHER_XML);
        LOG.log(Level.FINE, "PublishView.xml deleted.");
    }

    public void deleteTnsFile() {
        if (tnsFileName != null) {
            FileUtilities.deleteFile(temporalDirAbsolutePath + File.separator + tnsFileName);
            LOG.log(Level.FINE, "tns file from temporal folder has been deleted.");
        }
    }

    /**
     * Copies the given file into the temporal folder if it is a Publisher.xml file.
     * @param path
     */
    public void addXml(String path) {
        // The path must be at least as long as "Publisher.xml" (13 characters), or substring
        // throws. The match is case-sensitive.
        String checkName = path.substring(path.length() - PUBLISHER_XML.length());

        if (checkName.equals(PUBLISHER_XML)) {
            FileUtilities.copy(path, temporalDirAbsolutePath);
        }
    }

    public boolean delete() {
        // Removes the whole temporary folder, including the resource folder and any TNS file.
        boolean deleted = FileUtilities.deleteEntityRecursively(temporalDirAbsolutePath);
        if (deleted) {
            LOG.log(Level.FINE, "Temporal folder has been deleted.");
        } else {
            LOG.log(Level.FINE, "Temporal folder has not been deleted.");
        }
        return deleted;
    }

    /**
     * The length counts the dot, so only 3 or 4 extension characters pass. E.g. "photo.jpeg": 10 -
     * 5 = 5, accepted. "a.gz": 4 - 1 = 3, rejected. A name starting with a dot, like ".png", is
     * rejected because dotPos must be above 0.
     */
    private boolean fileHasValidLengthExtension(String filePath) {

        boolean result = false;
        int dotPos = filePath.lastIndexOf(".");
        int strSize = filePath.length();

        int source_length = 0;
        // We can believe that in this perspective the correct file has .??? or .???? Extension
        if (dotPos > 0) {
            source_length = strSize - dotPos;
            if (source_length > 3 && source_length <= 5) {
                result = true;
            }
        }

        return result;
    }

    private boolean isTnsFile(String tnsName) {
        boolean result = false;
        int dotPos;
        String tnsExt;

        dotPos = tnsName.lastIndexOf(".");
        if (dotPos != -1) {
            // The compared part includes the dot, and case is ignored.
            tnsExt = tnsName.substring(dotPos, tnsName.length());
            if (tnsExt.equalsIgnoreCase(TNS_EXT)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns the given name with the TNS extension.
     * @param tnsName
     * @return
     */
    public String getItsTnsExtensionName(String tnsName) {
        String result = tnsName;
        int dotPos;
        String tnsExt;

        dotPos = tnsName.lastIndexOf(".");
        if (dotPos == -1) {
            // A name without a dot just gets the extension appended, e.g. "lesson" becomes
            // "lesson" + TNS_EXT.
            result = result + TNS_EXT;
        } else {
            tnsExt = tnsName.substring(dotPos, tnsName.length());
            if (!tnsExt.equalsIgnoreCase(TNS_EXT)) {
                result = tnsName.substring(0, dotPos) + TNS_EXT;   //Replace the last extension with the TNS one

            }
        }
        return result;
    }

    /**
     * Open the TNS file of the temporal folder in a new tab.
     */
    public DocController openTnsFileFromTempFolderInATab() {
        File toOpen = null;
        IDocumentApplication application = null;
        int count = 0;
        DocController wnd = null;

        if (getTnsFileName() != null) {
            toOpen = new File(temporalDirAbsolutePath + File.separator + tnsFileName);
            if (toOpen.exists()) {
                application = this.publishViewPanel.getmWnd().getApplication();
                application.openDocument(toOpen, false, false, 0);
                count = application.getWindows().size();
                // The newly opened document is taken to be the last entry of the application's
                // window list. Null is returned when no TNS name is set or the file does not
                // exist.
                wnd = application.getWindows().get(count - 1);
                LOG.log(Level.FINE, "Tns file is being opened in a tab from the temporal folder.");
            }
        }
        return wnd;
    }
    
    /**
     * Open the TNS file of the temporal folder in the current document.
     */
    public void openTnsFileFromTempFolderInternally() {
        File toOpen = null;
        DocController wnd = null;

        if (getTnsFileName() != null) {
            toOpen = new File(temporalDirAbsolutePath + File.separator + tnsFileName);
            if (toOpen.exists()) {
                wnd = this.publishViewPanel.getmWnd();
                // This check goes through the handler of the current document's panel, not through
                // this instance.
                if (wnd.getPublishViewPanel().getPublisherViewTempDir().getTnsFileName() != null) {
                    wnd.getDocument().openDocument(wnd.getExecContext().getId(), 320, 320,
                            wnd.getDocument().getCardViewer().graphicsContext().getGC(), getAbsolutePath() + File.separator + getTnsFileName(), false, false);
                    LOG.log(Level.FINE, "Tns file is being opened internally from the temporal folder.");
                }
            }
        }
    }

    /**
     * Write the content of the DocController to a TNS file inside the Temporal
     * folder of this PublishViewDirHandler
     * @param wnd
     */
    public void saveTnsFileInTempFolder(DocController wnd) {
        if (wnd != null) {
            if (getTnsFileName() != null) {
                wnd.getDocument().saveDocumentN(wnd.getExecContext().getId(), getAbsolutePath() + File.separator + getTnsFileName());
                LOG.log(Level.FINE, "Tns file in temporal folder has been created.");
            }
        }
    }

    /**
     * This function receives a destination directory and copies the TNS file set
     * to be copied from the working directory.
     * @param destinationDir
     */
    public void copyTnsFileFromTempFolder(String destinationDir) {
        if (getTnsFileName() != null) {
            FileUtilities.copy(getAbsolutePath() + File.separator + getTnsFileName(), destinationDir + File.separator + getTnsFileName());
        }
    }

    /**
     * Add a visible resource to the internal map so it can be copied to TNS
     * file into the TNSP file.
     * @param path
     */
    public static void addVisibleResource(String path) {
        visibleResourceMap.put(path, path);
        LOG.log(Level.FINE, "Adding visible resouce to list.");
    }

    /**
     * The internal map that store de visible resources is cleared.
     */
    private void clearVisibleResourcesMap() {
        visibleResourceMap.clear();
        LOG.log(Level.FINE, "Visible resources has been cleaned.");
    }

    /**
     * Create the TNSP File form the temporary dir.
     * @param tnspFullPath
     * @param mustExistTNS
     */
    public void createTnspFileFromTempDir(String tnspFullPath, boolean mustExistTNS) {
        String tnsFullPath;
        boolean success = false;
        Application app = Application.getINSTANCE();
        PublisherViewSerializer pvs;
        DocController wnd;

        if (publishViewPanel != null) {
            pvs = new PublisherViewSerializer();
            wnd = publishViewPanel.getmWnd();
            if (mustExistTNS) {
                // Neither flag is set back after saving, so the document stays writable.
                if (wnd.getDocument().isSetWillBeReadOnly() || wnd.getDocument().isReadOnly()) {
                    // Read only mode is lifted so the TNS file can be stored in the temporary directory.
                    wnd.getDocument().setReadOnly(false);
                    wnd.getDocument().setWillBeReadOnly(false);
                }
                // When mustExistTNS is false, the TNS file already in the temporary folder is
                // packed as it is.
                saveTnsFileInTempFolder(wnd);
            }

            // This must run before createPublishViewXmlFile, which registers Publisher.xml.
            // Otherwise that entry would be cleared. Resources registered earlier are dropped, so
            // only Publisher.xml and the TNS file are visible.
            clearVisibleResourcesMap(); // Cleaning visible resources

            createPublishViewXmlFile(pvs.serialize(publishViewPanel, true));

            tnsFullPath = getAbsolutePath() + File.separator + getTnsFileName();

            addVisibleResource(getTnsFileName());
            
            //Version fetch
            int version = Document.getDocumentVersion(tnsFullPath);
            // The high byte holds bits 8 to 15 and the low byte bits 0 to 7. E.g. 0x0501 gives 5
            // and 1. The byte casts keep only 8 bits each.
            final byte verHigh = (byte) (version >> 8);
            final byte verLow = (byte) (version & 0xFF);
            byte packVerHigh = verHigh;
            byte packVerLow = verLow;
            
            // An upgrade takes precedence over the version mapping. Versions other than 5.0 and
            // 5.1 are packed unchanged.
            if (publishViewPanel.isUpgradeVersion()) {
                packVerHigh = 0x06;    // Upgraded documents are packed as 6.0
                packVerLow = 0x00;
            } else if(verHigh == 0x05 && verLow == 0x00){    //TNS 5.0 files are packed as 1.0
                packVerHigh = 0x01;
                packVerLow = 0x00;
            
            }else if(verHigh == 0x05 && verLow == 0x01){    //TNS 5.1 files are packed as 6.0
                packVerHigh = 0x06;
                packVerLow = 0x00;
            }

            
            // Publisher.xml is registered only once it was written; without it nothing is packed.
            success = visibleResourceMap.containsKey(PUBLISHER_XML)
                    && ZipPublisherHandler.TI_ZipFile(getAbsolutePath(), tnspFullPath, visibleResourceMap, packVerHigh, packVerLow);
            if (success) {
                // Publisher.xml is removed only on success. After a failed pack it stays in the
                // temporary folder.
                deletePublishViewXmlFile();

                //Document absorvs the new file name
                wnd.getDocument().syncDocDirectoryAndNameN(wnd.getDocument().getDocumentFileName(), wnd.getDocument().getCurrDocPath());
                wnd.getDocument().setSavedFile(true);
                wnd.getDocument().getWnd().updateDocComponent();
                app.getDocumentApp().getOpenedDocumentsManager().updateOpenedDocumentsMenuItems();
                LOG.log(Level.FINE, "Tnsp file has been created.");
            } else {
                wnd.getDocument().setSavedFile(false);  //TNSP saving was not successfull
                wnd.getDocument().setDirty(true);       //Flag document to save it later again
                LOG.log(Level.FINE, "Tnsp file has NOT been created.");
            }

        }
    }
}
