package com.hp.ipg.toolbox.healer.threein03;

import com.hp.ipg.toolbox.healer.DeleteDirectoryAction;
import com.hp.ipg.toolbox.healer.LogOutput;
import com.hp.ipg.toolbox.healer.ProductRegistry;

import java.io.File;
import java.io.IOException;

/**
 * <p>Description: You have to be really broken
 * to run in this class.</p>
 */

public abstract class TB2Checker {
    // Name of the products registry file.
    static final String TB_PROP_FILE_NAME = "toolbox_products.properties";
    /**
     * Used for tracking products.
     */
    protected ProductRegistry prodRegistry = null;

    /**
     * Factors out the polymorphism to platform specific funcs.
     * @return True for success, false for anything else.
     */
    public static boolean checkAndHealTB2() {

        boolean checkOK = false;
        try {

            TB2Checker checker = null;
            String os = System.getProperty("os.name");
            // Windows is matched by prefix, so it covers any Windows release; Mac needs the exact
            // name "Mac OS X".
            if (os.startsWith("Windows")) {
                checker = new TB2CheckerW32();
            } else if (os.equals("Mac OS X")) {
                checker = new TB2CheckerMacOSX();
            } else {
                LogOutput.instance().write("Coexistence correction is only implemented for "
                    + "Windows and Mac, not " + os);
                return false;
            }
            // First check for existence of TB2.
            if (checker.isTB2Present()) {
                LogOutput.instance().write("TB2.0 found, get to work.");
                checkOK = checker.healThyself();
            } else {
                LogOutput.instance().write("No TB2.0 found, no healing to do.");
            }

        } catch (UnsatisfiedLinkError ule) {
            LogOutput.instance().write("Exception caught in TB2Checker.checkAndHealTB2.  "
                + "Probably means that the Win32 Registry JNI library cannot be "
                + "accessed.");
            LogOutput.instance().write(ule.toString());
        } catch (Exception ex) {
            LogOutput.instance().write("Exception caught in TB2Checker.checkAndHealTB2.");
            LogOutput.instance().write(ex.toString());
        }

        // Stays false when no TB2.0 is found, so "nothing to heal" and "failed" look the same to
        // the caller.
        return checkOK;
    }

    /**
     * Checks whether toolbox 2.0 is installed.
     * @return True for present, false for anything else.
     */
    abstract public boolean isTB2Present();

    /**
     * Factor out implementation details to subclasses for the details to
     * be specific to a platform.
     * @return True for success, false for anything else.
     */
    abstract public boolean healThyself();

    /**
     * @return Path as String to the new CATALINA_HOME.
     */
    abstract public String getNewCatalinaHome();

    /**
     * Removes the old 2.0 home with everything under it.
     * @return True for success, false for anything else.
     */
    protected boolean deleteTB20(String pathTB20) {
        boolean success = false;
        File tb20Dir = new File(pathTB20);
        if (tb20Dir.exists()) {
            DeleteDirectoryAction delDir = new DeleteDirectoryAction();
            delDir.setDirectoryName(pathTB20);
            try {
                success = delDir.execute();
            } catch (Exception ex) {
                LogOutput.instance().write(ex.toString());
            }
            if (!success) {
                LogOutput.instance().write(new StringBuffer().append("Unable to delete ")
                    .append(pathTB20).toString());
            }
        } else {
            LogOutput.instance().write(new StringBuffer().append("Trying to delete ")
                .append(pathTB20).append(" but it doesn't exist.").toString());
        }
        return success;
    }

    /**
     * Lazily create the prodRegistry.  Will be created with 'toolbox_products.properties' in
     * Toolbox directory on the system.
     * @return The product registry, or null if it could not be created.
     */
    public ProductRegistry getProdRegistry() {
        if ( null == this.prodRegistry ) {
            // If getNewCatalinaHome returns null, new File(null) throws NullPointerException here,
            // outside the IOException catch.
            File catalinaInstallDir = new File( this.getNewCatalinaHome() );

            try {
                // The properties file goes in the parent of CATALINA_HOME, the Toolbox base
                // directory.
                this.prodRegistry = new ProductRegistry( new StringBuffer().append( catalinaInstallDir.getParent() )
                        .append( File.separatorChar ).append( TB_PROP_FILE_NAME ).toString() );
            } catch ( IOException ioe ) {
                LogOutput.instance().write(
                        new StringBuffer().append( "Unable to create the toolbox properties registry. " ).append( ioe.toString() ).toString() );
                // Stays null after a failure, so every later call tries again to create it.
                this.prodRegistry = null;
            }
        }
        return this.prodRegistry;
    }
}
