package com.hp.ipg.toolbox.healer.threein03;

import com.hp.ipg.toolbox.healer.LogOutput;

/**
 *
 * <p>Description: You have to be really broken
 * to run in this class.</p>
 */

public abstract class TB25Checker {
    /**
     * Factors out the polymorphism to platform specific funcs.
     * @return True for success, false for anything else.
     */
    public static boolean checkAndHealTB25() {
        boolean checkOK = false;
        try {
            TB25Checker checker = null;
            // Only a Windows name gets a checker; every other os.name, Mac OS X included, logs and
            // returns false before any registry access.
            String os = System.getProperty("os.name");
            if (os.startsWith("Windows")) {
                checker = new TB25CheckerW32();
            } else {
                LogOutput.instance().write("Coexistence correction is only implemented for "
                    + "Windows and Mac, not " + os);

                return false;
            }
            // First check for existence of TB2.5.
            if (checker.isTB25Present()) {
                LogOutput.instance().write("TB2.5 found, get to work.");
                checkOK = checker.healThyself();
            } else {
                LogOutput.instance().write("No TB2.5 found, no healing to do.");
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

        // False unless TB2.5 was found and every healing step reported success.
        return checkOK;
    }

    /**
     * Checks whether the current version is toolbox 2.5.
     *
     * @return True for present, false for anything else.
     */
    abstract public boolean isTB25Present();

    /**
     * Factor out implementation details to subclasses for the details to
     * be specific to a platform.
     * @return True for success, false for anything else.
     */
    abstract public boolean healThyself();
}
