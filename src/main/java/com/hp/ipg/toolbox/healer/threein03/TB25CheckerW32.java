package com.hp.ipg.toolbox.healer.threein03;

import com.hp.ipg.toolbox.healer.FileUtils;
import com.hp.ipg.toolbox.healer.LogOutput;
import com.hp.ipg.toolbox.healer.StartStatusClientAction;
import com.hp.ipg.toolbox.healer.StopToolboxAction;
import com.jobjects.jst.RegistryException;
import com.jobjects.jst.RegistryKey;
import com.jobjects.jst.RegistryManager;
import com.jobjects.jst.SystemToolkit;

import java.io.File;

/**
 * Windows implementation: turns an installed Toolbox 2.5 back into 2.6 through the registry and the saved 2.6 system
 * files.
 */
public class TB25CheckerW32 extends TB25Checker {

    //Information specific to Windows;
    static final String TB_REG_KEY = "SOFTWARE\\Hewlett-Packard\\Toolbox";
    static final String CURRENT_VERSION_PROP_NAME = "CurrentVersion";
    static final String CATALINA_HOME_PROP_NAME = "CatalinaHome";
    static final String CURRENT_VERSION_VALUE = "2.6";
    static final String URL_FILE = "Toolbox.url";
    static final String BACKUP_URL_FILE = "ToolboxBackup.url";
    static final String STARTUP_EXE = "hpbpsttp.exe";
    static final String BACKUP_STARTUP_EXE = "hpbpsttp26.exe";
    static final String MICROSOFT_RUN_REG_KEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run";
    static final String SC_STARTUP_REG_PROP_25 = "StatusClient 2.5";
    static final String SC_DIR = "StatusClient";

    private RegistryManager registryManager = null;
    private String currentVersion = null;
    private String toolboxHome = null;
    private String catalinaHome = null;

    /**
     * Overrides method in base class. Checks whether the current version in the registry is 2.5.
     *
     * @return Whether TB 2.5 is present, anything else returns false.
     */
    public boolean isTB25Present() {
        boolean tbPresent = false;
        String currentVer = getCurrentVerion();
        // If the Toolbox key is missing, the version is "" and this is false; if the read threw
        // RegistryException, currentVer is null and compareTo throws NullPointerException, which
        // checkAndHealTB25 catches.
        if ( 0 == currentVer.compareTo( "2.5" ) ) {
            LogOutput.instance().write( "The current version is 2.5!  Fix it up!" );
            tbPresent = true;
        } else {
            LogOutput.instance()
                    .write( new StringBuffer().append( "The current version is " ).append( currentVer ).append( ".  Nothing to do." ).toString() );
        }

        return tbPresent;
    }

    /**
     * Overrides method in base class.
     *
     * @return True for success, false for anything else.
     */
    public boolean healThyself() {
        boolean resultsOK = true;

        // The && short-circuits, so a failed step skips the ones after it: the files are only
        // replaced once the status client step succeeded, and the registry version only changes to
        // 2.6 after both.
        resultsOK = resultsOK && fixStatusClients();
        resultsOK = resultsOK && replaceSystemFiles();
        resultsOK = resultsOK && fixRegistry();

        return resultsOK;
    }

    /**
     * Get rid of all additional status clients, leave the 2.6 one.
     * @return Whether we succeeded or not.
     */
    public boolean fixStatusClients() {
        RegistryKey registry = null;
        boolean resOK = false;
        try {
            //For now, just go get rid of the extra status client startup intro.
            LogOutput.instance().write( "Try to remove extra Status Client." );
            // Every registry open here passes 1 as the root selector; the Run key and the Toolbox
            // key are both read through it.
            registry = getRegistryManager().openRegistryKey( 1, MICROSOFT_RUN_REG_KEY );
            if ( registry.exists() ) {
                // Only the "StatusClient 2.5" startup value is removed; other Run entries are left
                // alone.
                registry.removeProperty( SC_STARTUP_REG_PROP_25 );
                LogOutput.instance().write( "Got rid of old status client startup." );
                resOK = true;
            } else {
                LogOutput.instance()
                        .write( new StringBuffer().append( MICROSOFT_RUN_REG_KEY ).append( " does not exist!?!?" ).toString() );
            }
        } catch ( RegistryException re ) {
            LogOutput.instance().write( new StringBuffer().append( "Error reading from / writing to Win32 registry." )
                    .append( re.toString() ).toString() );
            resOK = false;
        }
        // Logged whatever resOK ended up as, so it also appears after a failure.
        LogOutput.instance().write( "Successfully delete extra SC reg value" );
        // Stop and restart the status client.
        try {
            // Toolbox home comes from the registry CatalinaHome; if that lookup failed, home is
            // null and this path starts with "null".
            String scLoc = new StringBuffer().append( this.getToolboxHome() ).append( File.separator ).append( SC_DIR ).toString();
            StopToolboxAction.justStopStatusClient( scLoc );
            StopToolboxAction.justStopStatusClient( scLoc );
            // The stop is issued twice before one quick start.
            StartStatusClientAction.quickStart( scLoc );
        } catch ( Exception ex ) {
            LogOutput.instance().write(
                    new StringBuffer().append( "Error stopping and restarting StatusClient " ).append( ex.getMessage() ).toString() );
        }

        return resOK;
    }

    /**
     * Changes the 2.5 system files into saner 2.6 files. In this case, just
     * copy the saved 2.6 files over top the 2.5 ones.
     *
     * First, copy 'ToolboxBackup.url' file over top 'Toolbox.url'.
     *
     * Second, copy the 'hpbpsttp26.exe' file over top 'hpbpsttp.exe'.
     *
     * @return True for success, false for anything else.
     */
    public boolean replaceSystemFiles() {
        boolean backupFileOK = true;
        try {
            LogOutput.instance().write( "Try to replace 2.5 system files." );
            //ToolboxBackup.url.
            File on = new File( new StringBuffer().append( this.getToolboxHome() ).append( File.separator ).append( BACKUP_URL_FILE ).toString() );
            // Both files sit directly in the Toolbox home, the parent of CatalinaHome.
            File off = new File( new StringBuffer().append( this.getToolboxHome() ).append( File.separator ).append( URL_FILE ).toString() );
            //Over top the real file.
            FileUtils.copyFile( on, off );

            //hpbpsttp26.exe
            on = new File( new StringBuffer().append( this.getToolboxHome() ).append( File.separator ).append( BACKUP_STARTUP_EXE ).toString() );
            // If the URL copy throws, the exe is never copied and the method returns false.
            off = new File( new StringBuffer().append( this.getToolboxHome() ).append( File.separator ).append( STARTUP_EXE ).toString() );
            //Over top the real file.
            FileUtils.copyFile( on, off );
        } catch ( Exception ex ) {
            LogOutput.instance().write(
                    new StringBuffer().append( "Exception caught when trying to replace system files in healer." ).append( ex.getMessage() ).toString() );
            backupFileOK = false;
        }

        // Logged on both success and failure; the return value is what counts.
        LogOutput.instance().write( "Successfully? replaced 2.5 system files." );
        return backupFileOK;
    }

    /**
     * Do the dirty business of registry fun. It now changes the current value to 2.6.
     *
     * @return True for success, false for anything else.
     */
    private boolean fixRegistry() {
        boolean registryFixed = false;
        RegistryKey registry = null;
        try {
            //Change toolboxes current version to 2.6.
            LogOutput.instance().write( "Try to change current version to be current." );
            registry = getRegistryManager().openRegistryKey( 1, TB_REG_KEY );
            if ( registry.exists() ) {
                // This write is what makes a later isTB25Present return false, so it runs last,
                // after the file steps succeeded.
                registry.putStringProperty( CURRENT_VERSION_PROP_NAME, CURRENT_VERSION_VALUE );
                LogOutput.instance().write( "Changed current version to 2.6" );
                registryFixed = true;
            } else {
                LogOutput.instance().write( "The Toolbox key was not found, what is up with that?" );
                registryFixed = false;
            }
        } catch ( RegistryException re ) {
            LogOutput.instance().write( new StringBuffer().append( "Error reading from Win32 registry." ).append( re.toString() ).toString() );
        }
        // Logged even when the key was missing or the write threw; only registryFixed tells the
        // outcome.
        LogOutput.instance().write( "Successfully changed current version to be current." );

        return registryFixed;
    }

    /**
     * Attempt to lazily create it.
     * @return Our registry manager.
     */
    private RegistryManager getRegistryManager() {
        // One manager is created per checker and then reused by every registry call.
        if ( null == this.registryManager ) {
            LogOutput.instance().write( "First time using reg manager!" );
            this.registryManager = SystemToolkit.getRegistryManager();
        }
        return this.registryManager;
    }

    /**
     * Looks up in the registry under HP/Toolbox to get current version.
     * @return The current version, empty if the key is missing, null on a registry error.
     */
    public String getCurrentVerion() {
        RegistryKey registry = null;
        // The result is cached after the first call. An empty string, set when the key is missing,
        // counts as cached; null after an exception means the next call reads the registry again.
        if ( null == this.currentVersion ) {
            try {
                registry = this.getRegistryManager().openRegistryKey( 1, TB_REG_KEY );
                if ( registry.exists() ) {
                    this.currentVersion = registry.getStringProperty( CURRENT_VERSION_PROP_NAME );
                } else {
                    LogOutput.instance().write( "The Toolbox key was not found, what is up with that?" );

                    this.currentVersion = "";
                }
            } catch ( RegistryException re ) {
                LogOutput.instance().write(
                        new StringBuffer().append( "Error reading from Win32 registry." ).append( re.toString() ).toString() );
            }
        }
        return this.currentVersion;
    }

    public String getToolboxHome() {
        if ( null == this.toolboxHome ) {
            // If getCatalinaHome gave "", new File("").getParent() is null, so toolboxHome stays
            // null and gets worked out again on every call.
            File catalinaInstallDir = new File( this.getCatalinaHome() );
            this.toolboxHome = catalinaInstallDir.getParent();
        }
        return this.toolboxHome;
    }

    public String getCatalinaHome() {
        RegistryKey registry = null;
        if ( null == this.catalinaHome ) {
            try {
                registry = this.getRegistryManager().openRegistryKey( 1, TB_REG_KEY );
                if ( registry.exists() ) {
                    // This also overwrites the cached currentVersion. CatalinaHome is read from
                    // the subkey named after it, for example
                    // "SOFTWARE\Hewlett-Packard\Toolbox\2.5".
                    this.currentVersion = registry.getStringProperty( CURRENT_VERSION_PROP_NAME );
                    RegistryKey currentVer = this.getRegistryManager().openRegistryKey( 1,
                            new StringBuffer().append( TB_REG_KEY ).append( "\\" ).append( this.currentVersion ).toString() );
                    if ( currentVer.exists() ) {
                        this.catalinaHome = currentVer.getStringProperty( CATALINA_HOME_PROP_NAME );
                    } else {
                        LogOutput.instance().write(
                                new StringBuffer().append( currentVer.toString() ).append( " does not exist.  Can't get CatalinaHome." ).toString() );
                        // Every failure path caches "" instead of null, so the registry is read
                        // only once.
                        this.catalinaHome = "";
                    }
                } else {
                    LogOutput.instance().write(
                            new StringBuffer().append( registry.toString() ).append( " does not exist.  Can't get CatalinaHome." ).toString() );
                    this.catalinaHome = "";
                }
            } catch ( RegistryException re ) {
                LogOutput.instance().write(
                        new StringBuffer().append( "Error reading from Win32 registry." ).append( re.toString() ).toString() );
                this.catalinaHome = "";
            }
        }

        return this.catalinaHome;
    }
}
