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
import java.util.ArrayList;

/**
 * Win32 form of TB2Checker. It finds the Toolbox 2.0 and the newer install through CatalinaHome
 * values in the registry. It copies the documentation of listed products into the new install,
 * then removes the 2.0 registry key and its Run startup values.
 */
public class TB2CheckerW32 extends TB2Checker
{
    final static String TB20_REG_KEY = "SOFTWARE\\Hewlett-Packard\\Toolbox 2.0";
    final static String TB25_REG_KEY = "SOFTWARE\\Hewlett-Packard\\Toolbox\\2.6";
    final static String HP_REG_KEY   = "SOFTWARE\\Hewlett-Packard";
    final static String TB20_REG_KEY_NAME = "Toolbox 2.0";
    final static String CATALINA_HOME_REG_KEY = "CatalinaHome";

    final static String MICROSOFT_RUN_REG_KEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run";
    final static String TOMCAT_STARTUP_REG_VALUE_20 = "TomcatStartup";
    final static String SC_STARTUP_REG_VALUE_20 =  "StatusClient";

    final static String TOOLBOX_PREV_WEBAPP_DIRNAME_FROM_CAT_HOME = "webapps" + File.separatorChar + "Toolbox";
    final static String TOOLBOX_20_WEBAPP_DIRNAME_FROM_CAT_HOME = "webapps" + File.separatorChar + "Toolbox";
    final static String TB_STARTUP_EXE   = "hpbpsttp.exe";
    final static String SC_EXE = "StatusClient.exe" + "  " + "/auto";
    /**
     * Only product directories whose names exactly match one of these entries are migrated.
     * ArrayList.contains uses String.equals, so the match is case-sensitive.
     */
    final static ArrayList PRODUCTS_TO_COPY = new ArrayList();

    static {
        PRODUCTS_TO_COPY.add("hp_color_LaserJet_2500");
        PRODUCTS_TO_COPY.add("hp_LaserJet_1300");
        PRODUCTS_TO_COPY.add("hp_LaserJet_1150");
        PRODUCTS_TO_COPY.add("hp_LaserJet_1010_Series");
    }

    /**
     * null means the registry has not been read yet. After a read, the field holds the value
     * found, or "" when the key, the value or the read was missing.
     */
    private String oldCatalinaHome = null;
    private String newCatalinaHome = null;

    private RegistryManager registryManager = null;


    /**
     * Checks whether Toolbox 2.0 left a non-blank CatalinaHome value in the registry.
     * @return true if 2.0 has been installed.
     */
    public boolean isTB2Present(){
        //check to see if the Software\Hewlett-Packard\Toolbox 2.0 key exists
        // and holds a value named "CatalinaHome" pointing to a directory.

        String catalinaHome = getOldCatalinaHome();
        // A blank value counts as absent, because every failed read stores "".
        return (catalinaHome != null && catalinaHome.length() != 0);
    }

    /**
     * Runs in this order: stop the old status client, copy the listed products, remove the 2.0 key
     * and Run values, then start the new status client. Stop and start failures are only logged,
     * and the registry results are ignored, so true does not mean every step succeeded.
     */
    public boolean healThyself(){
        // Without the newer CatalinaHome there is nowhere to move the products, so nothing is done.
        if(null != getOldCatalinaHome() && getNewCatalinaHome().length() != 0){

            //Stop Toolbox

            try {
                // A failure here is logged and the migration carries on.
                StopToolboxAction.justStopStatusClient(getOldSCLoc());
            } catch (Exception ex) {
                LogOutput.instance().write("Error stopping toolbox!" + ex.toString());
            }

            final char filesep = File.separatorChar;

            // This is the new products directory. Each migrated product becomes a subdirectory
            // with the source's name. For example, new home C:\TB\Tomcat gives
            // C:\TB\Tomcat\webapps\Toolbox\products\hp_LaserJet_1300.
            File newProductsDir = 
            	new File(getNewCatalinaHome() + 
            				filesep + 
            				TOOLBOX_PREV_WEBAPP_DIRNAME_FROM_CAT_HOME + 
            				filesep + "products"); //...\webapps\Toolbox\products

            File oldProductsDir =
            	new File(getOldCatalinaHome() + 
            		filesep + 
            		TOOLBOX_20_WEBAPP_DIRNAME_FROM_CAT_HOME + 
            		filesep + "products"); //...\webapps\Toolbox\products

            //Transfer Products over
            File []oldProductDirList = oldProductsDir.listFiles();

            for(int productIndex = 0; null != oldProductDirList && productIndex < oldProductDirList.length; productIndex++){
                //check availability of product.
                if(oldProductDirList[productIndex].isDirectory() &&
                        PRODUCTS_TO_COPY.contains(oldProductDirList[productIndex].getName())){
                    
                	//Register the product only if its docs were copied.
                	if(migrateProduct(oldProductDirList[productIndex],
                					  new File(newProductsDir, oldProductDirList[productIndex].getName()))){
                        // The product is registered under its path in the 2.0 tree, not under the
                        // copy just made.
                        getProdRegistry().addProduct(oldProductDirList[productIndex].getName(), oldProductDirList[productIndex].getPath());
                    }
                }
            }

            //Delete Toolbox2
            deleteTB20(getOldCatalinaHome());

            //nuke Toolbox 2.0 keys
            nukeToolbox20Registry();

            //Fix Win32 registry (pave)
            fixW32Registry();

            //start the new status client
            try{
                // The new status client is found from the newer CatalinaHome, not the 2.0 one.
                StartStatusClientAction.quickStart(getNewSCLoc());
            } catch (Exception ex) {
                LogOutput.instance().write("Error in starting status client!" + ex.toString());
            }

            return true;
        }else
            return false;
    }


    /**
     * Copies the standard "doc" files from one product location to another.
     * @param fromProduct source product directory
     * @param toProduct target product directory
     * @return true if both the documentation and doc_images directories were copied
     */
    private boolean migrateProduct(File fromProduct, File toProduct) 
    {
    	// Both folders must copy. doc_images is only attempted after documentation copies
    	// successfully.
    	boolean result = false;

    	if(FileUtils.copyDirectory(new File(fromProduct, "documentation"),
    							  new File(toProduct, "documentation")))
    	{
    		if(FileUtils.copyDirectory(new File(fromProduct, "doc_images"),
    							       new File(toProduct, "doc_images")))
    		{
    			result = true;
    		}
    	}
    	return result;
    }

    /**
     * Reads CatalinaHome from the Toolbox 2.6 registry key.
     * @return the new CatalinaHome, or blank if it could not be read.
     */
    public String getNewCatalinaHome()
    {
        // The value is cached. A failed read stores "", so later calls never retry the registry.
        if(null == newCatalinaHome){
            RegistryKey keyToolbox25 = null;

            try {
                keyToolbox25 = getRegistryManager().openRegistryKey(1, TB25_REG_KEY);
                if(keyToolbox25.exists()){
                    String possibleCatalinaHome = keyToolbox25.getStringProperty(CATALINA_HOME_REG_KEY);
                    if(null == possibleCatalinaHome){
                        LogOutput.instance().write("The Toolbox 2.5\\CatalinHome value was not found, unable to set CatalinaHome!");
                        setNewCatalinaHome(""); //Set it back to blank.
                    }else{
                        setNewCatalinaHome(possibleCatalinaHome);
                    }
                }else{
                    LogOutput.instance().write("The Toolbox 2.5 key was not found, unable to set CatalinaHome!");
                    setNewCatalinaHome(""); //Set it back to blank.
                }
            } catch (RegistryException ex) {
                LogOutput.instance().write("Error reading from Win32 registry." + ex.toString());
                setNewCatalinaHome(""); //Set it back to blank.
            }
        }
        return newCatalinaHome;
    }

    /**
     * Reads CatalinaHome from the Toolbox 2.0 registry key.
     * @return returns the old Toolbox 2.0 CatalinaHome, or blank if it could not be read.
     */
    public String getOldCatalinaHome()
    {
        // The value is cached. Calls made after nukeToolbox20Registry removes the key still return
        // the value read earlier.
        if(null == oldCatalinaHome){
//            open registry key
//            read the values under that key
//            Find the one called "CatalinaHome"
//            Return the value of that key.
            RegistryKey keyToolbox20 = null;

            try {
                keyToolbox20 = getRegistryManager().openRegistryKey(1, TB20_REG_KEY);
                if(keyToolbox20.exists()){
                    String possibleCatalinaHome = keyToolbox20.getStringProperty(CATALINA_HOME_REG_KEY);
                    if(null == possibleCatalinaHome){
                        LogOutput.instance().write("The Toolbox 2.0\\CatalinHome value was not found, returning blank...");
                        setOldCatalinaHome(""); //Set it back to blank.
                    }else{
                        setOldCatalinaHome(possibleCatalinaHome);
                    }
                }else{
                    LogOutput.instance().write("The Toolbox 2.0 key was not found, returning blank");
                    setOldCatalinaHome(""); //Set it back to blank.
                }
            } catch (RegistryException ex) {
                LogOutput.instance().write("Error reading from W32 registry in TB2Checker " + ex.getMessage());
                setOldCatalinaHome(""); //Set it back to blank.
            }
        }
        
        return oldCatalinaHome;
    }

    public void setNewCatalinaHome(String CatalinaHome)
    {
    	newCatalinaHome = CatalinaHome;
    }

    public void setOldCatalinaHome(String CatalinaHome)
    {
    	oldCatalinaHome = CatalinaHome;
    }

    /**
     * Removes the whole 2.0 key. On failure it logs and returns false.
     */
    private boolean nukeToolbox20Registry(){
        boolean result = false;
        RegistryKey keyToolbox20 = null;
        try {
            keyToolbox20 = getRegistryManager().openRegistryKey(1, TB20_REG_KEY);
            keyToolbox20.removeKey();
            result = true;
        } catch (RegistryException ex) {
            LogOutput.instance().write("Unable to remove the Toolbox 2.0 registry key.  This could impact Toolbox's ability to correct itself if 2.0 is installed again." + ex.toString());
            result = false;
        }
        return result;
    }

    /**
     * Goes into SOFTWARE\Microsoft\Windows\CurrentVersion\Run and removes
     * the TomcatStartup and StatusClient values.
     * @return boolean have we successfuly erased the Run Entries?
     */
    private boolean fixW32Registry(){
        // Both removals share one try, so if the first throws, the second is not attempted.
        boolean result = false;
        RegistryKey keyMicrosoftRun = null;
        try {
            keyMicrosoftRun = getRegistryManager().openRegistryKey(1, MICROSOFT_RUN_REG_KEY);
            keyMicrosoftRun.removeProperty(TOMCAT_STARTUP_REG_VALUE_20);
            keyMicrosoftRun.removeProperty(SC_STARTUP_REG_VALUE_20);
            result = true;
        } catch (RegistryException ex) {
            LogOutput.instance().write("Problems deleting 2.0 Run registry values." + ex.toString());
            result = false;
        }
        
        return result;
    }

    private String getNewToolboxBaseDir(){
        String newCatHome = getNewCatalinaHome();
        return (new File(newCatHome)).getParent();
    }

    /**
     * The status client sits beside CatalinaHome. For example, CatalinaHome C:\TB\Tomcat gives
     * C:\TB\StatusClient.
     */
    private String getNewSCLoc(){
        String newCatHome = getNewCatalinaHome();
        String newTBBase = (new File(newCatHome)).getParent();
        return newTBBase+ File.separator + "StatusClient";
    }

    private String getOldSCLoc(){
        String oldCatHome = getOldCatalinaHome();

        // The 2.0 status client lives inside the webapp, as <home>\webapps\Toolbox\StatusClient.
        return oldCatHome+ File.separator
                    + TOOLBOX_20_WEBAPP_DIRNAME_FROM_CAT_HOME + File.separator
                    + "StatusClient";
    }

    /**
     * Fetched once on first use and reused for every registry call.
     */
    public RegistryManager getRegistryManager() {
        if(null == registryManager){
            registryManager = SystemToolkit.getRegistryManager();
        }
        return registryManager;
    }
}
