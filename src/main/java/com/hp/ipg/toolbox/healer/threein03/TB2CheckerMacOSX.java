package com.hp.ipg.toolbox.healer.threein03;

import com.hp.ipg.toolbox.healer.FileUtils;
import com.hp.ipg.toolbox.healer.LogOutput;
import com.hp.ipg.toolbox.healer.StartStatusClientAction;
import com.hp.ipg.toolbox.healer.StopToolboxAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * <p>Description: Toolbox 2.0 checker for Mac OS X.</p>
 */

public class TB2CheckerMacOSX extends TB2Checker {
    private static final String TB_PROP_FILE_NAME = "toolbox_products.properties";
    private static final String TOOLBOX_WEBAPP_DIRNAME_FROM_CAT_HOME = new StringBuffer()
        .append( "webapps" ).append( File.separatorChar ).append( "Toolbox" ).toString();
    private static final String TOOLBOX_2_O_MAC_OS_X_HOME = "/Library/Printers/hp/Utilities/hpToolbox";
    private static final String TOOLBOX_MAC_OS_X_STARTUP_ITEM = "/Library/StartupItems/hpToolboxStartup";
    private static final String SERVICE_PATH_FILE = "servicepath";

    private static final ArrayList PRODUCTS_TO_COPY = new ArrayList();

    private String newCatalinaHome;

    static {
        PRODUCTS_TO_COPY.add("hp_color_LaserJet_2500");
        PRODUCTS_TO_COPY.add("hp_LaserJet_1300");
        PRODUCTS_TO_COPY.add("hp_LaserJet_1150");
        PRODUCTS_TO_COPY.add("hp_LaserJet_1010_Series");
    }

    /**
     * Overrides method in base class.  For Mac OS X, Toolbox 2.0 counts as
     * present when the TOOLBOX_2_O_MAC_OS_X_HOME directory exists.
     * @return True for present, false for anything else.
     */
    public boolean isTB2Present(){

        // Only the existence of the fixed 2.0 install directory is checked; its contents are not
        // inspected.
        return (null != getOldCatalinaHome());
    }

    /**
     * Overrides method in base class.
     * @return True for success, false for anything else.
     */
    public boolean healThyself(){
        /*
           I. Stop the old status client.
          II. Look in the old products directory for known product ids.
         III. Copy their documentation and image dirs to the new products dir.
          IV. Write to new product registry.
           V. Delete the old toolbox home.
          VI. Quickstart the new status client instance.
         */

        boolean resultsOK = false;
        if (null != getOldCatalinaHome() && null != getNewCatalinaHome()) {
            try {
                // Stop toolbox!
                StopToolboxAction.justStopStatusClient(getOldSCLoc());
            } catch (Exception ex) {
                LogOutput.instance().write(new StringBuffer()
                    .append("Error stopping toolbox!")
                    .append(ex.toString()).toString());
            }
            char filesep = File.separatorChar;
            File newProductsDir = new File(new StringBuffer().append(getNewCatalinaHome())
                .append(filesep).append(TOOLBOX_WEBAPP_DIRNAME_FROM_CAT_HOME).append(filesep)
                .append("products").toString());
            File oldProductsDir = new File(new StringBuffer().append(getOldCatalinaHome())
                .append(filesep).append(TOOLBOX_WEBAPP_DIRNAME_FROM_CAT_HOME).append(filesep)
                .append("products").toString());
            // listFiles returns null if the old products directory is missing: nothing to copy.
            File[] oldProducts = oldProductsDir.listFiles();
            File curProd;
            for (int i = 0; null != oldProducts && i < oldProducts.length; i++) {
                curProd = oldProducts[i];
                // Copy product to new dir location.
                if (curProd.isDirectory() && PRODUCTS_TO_COPY.contains(curProd.getName())
                    && migrateProduct(curProd, new File(newProductsDir, curProd.getName()))) {
                    // Register the product with its old path.
                    getProdRegistry().addProduct(oldProducts[i].getName(), oldProducts[i].getPath());
                }
            }
            // The result is ignored.
            deleteTB20(this.getOldCatalinaHome());

            // Start status client instance of new toolbox!
            try {
                StartStatusClientAction.quickStart(getNewSCLoc());
            } catch (Exception ex) {
                LogOutput.instance().write(new StringBuffer().append("Error in starting")
                                           .append(" status client!").append(ex.toString())
                                           .toString());
            }
            // True once the old and new homes were found, whatever happened to the stop, copies,
            // delete or start.
            resultsOK = true;
        } else {
            LogOutput.instance().write("Trying to heal myself when Toolbox 2.0 or the new Toolbox isn't installed!");
        }

        return resultsOK;
    }

    private boolean migrateProduct(File fromProduct, File toProduct) {
        // Migrate all info needed for the product to work
        boolean success = FileUtils.copyDirectory(new File(fromProduct, "documentation"),
                                                  new File(toProduct, "documentation"));
        // Short-circuits: once a copy fails, the later directories are not copied.
        success = success && FileUtils.copyDirectory(new File(fromProduct, "images"),
                                                     new File(toProduct, "images"));
        success = success && FileUtils.copyDirectory(new File(fromProduct, "doc_images"),
                                                     new File(toProduct, "doc_images"));
        return success;
    }

    public String getNewCatalinaHome() {
        if (null == this.newCatalinaHome) {
            try {
                String servicePathFile = new StringBuffer().append(TOOLBOX_MAC_OS_X_STARTUP_ITEM)
                                               .append(File.separator).append(SERVICE_PATH_FILE)
                                               .toString();
                // SERVICE_DIR missing from the file gives null, and null is not cached, so the
                // file is read again on the next call.
                FileInputStream servicePathStream = new FileInputStream(servicePathFile);
                Properties servicePathProps = new Properties();
                try {
                    servicePathProps.load(servicePathStream);
                } finally {
                    servicePathStream.close();
                }
                newCatalinaHome = servicePathProps.getProperty("SERVICE_DIR");
            } catch (IOException ioEx) {
                System.err.println(new StringBuffer().append("Exception caught: ").append(ioEx)
                                       .toString());
                newCatalinaHome = null;
            }
        }
        return newCatalinaHome;
    }

    public String getOldCatalinaHome() {
        // This is tested on every call, not cached, so it turns null once the directory is gone.
        return (new File(TOOLBOX_2_O_MAC_OS_X_HOME).exists())
                   ? TOOLBOX_2_O_MAC_OS_X_HOME
                   : null;
    }

    private String getNewToolboxBaseDir() {
        File catalinaInstallDir = new File(this.getNewCatalinaHome());
        // Null when the new CATALINA_HOME has no parent.
        return catalinaInstallDir.getParent();
    }

    private String getNewSCLoc() {
        String scLoc = getNewCatalinaHome();
        return (new StringBuffer().append(scLoc)
            .append(File.separator).append(TOOLBOX_WEBAPP_DIRNAME_FROM_CAT_HOME)
            .append(File.separator).append("StatusClient").toString());
    }

    private String getOldSCLoc() {
        String scLoc = getOldCatalinaHome();
        return (new StringBuffer().append(scLoc)
            .append(File.separator).append(TOOLBOX_WEBAPP_DIRNAME_FROM_CAT_HOME)
            .append(File.separator).append("StatusClient").toString());
    }
}
