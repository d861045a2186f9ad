/*
 * Answers which licence edition the running program has by asking PlayerFmod4's ten edition checks
 * and keeping each answer in its own static field. A field is null until the first call fills it,
 * and later calls return the held value without asking again. The many alias methods only forward
 * to those ten checks, and the derived checks for demo, free and single-instance combine them. The
 * remaining editions answer false without asking anything.
 */
package com.solvato.preferences;

import com.solvato.model.pn.PlayerFmod4;

public final class InstanceModeChecker
{
    // separate caches for optimisation
    private static Boolean professionalCache = null;
    private static Boolean professionalDemoCache = null;

    private static Boolean proEntertainCache = null;
    private static Boolean proEntertainDemoCache = null;

    private static Boolean businessCache = null;
    private static Boolean businessDemoCache = null;

    private static Boolean homeCache = null;
    private static Boolean homeDemoCache = null;

    private static Boolean basicCache = null;
    private static Boolean basicDemoCache = null;


    public static boolean isUMProfessional()
    {
        // The boxed Boolean lets null mark "not asked yet". Once filled, nothing resets this or
        // the nine caches below, so a licence change the engine reports later in the same run is
        // not seen.
        if (professionalCache == null)
        {
            professionalCache = PlayerFmod4.isUMProfessional();
        }
        return professionalCache;
    }

    public static boolean isUMProfessionalDemo()
    {
        if (professionalDemoCache == null)
        {
            professionalDemoCache = PlayerFmod4.isUMProfessionalDemo();
        }
        return professionalDemoCache;
    }

    public static boolean isUMProEntertain()
    {
        if (proEntertainCache == null)
        {
            proEntertainCache = PlayerFmod4.isUMProEntertain();
        }
        return proEntertainCache;
    }

    public static boolean isUMProEntertainDemo()
    {
        if (proEntertainDemoCache == null)
        {
            proEntertainDemoCache = PlayerFmod4.isUMProEntertainDemo();
        }
        return proEntertainDemoCache;
    }

    public static boolean isUMBusiness()
    {
        if (businessCache == null)
        {
            businessCache = PlayerFmod4.isUMBusiness();
        }
        return businessCache;
    }

    public static boolean isUMBusinessDemo()
    {
        if (businessDemoCache == null)
        {
            businessDemoCache = PlayerFmod4.isUMBusinessDemo();
        }
        return businessDemoCache;
    }

    public static boolean isUMHome()
    {
        if (homeCache == null)
        {
            homeCache = PlayerFmod4.isUMHome();
        }
        return homeCache;
    }

    public static boolean isUMHomeDemo()
    {
        if (homeDemoCache == null)
        {
            homeDemoCache = PlayerFmod4.isUMHomeDemo();
        }
        return homeDemoCache;
    }

    public static boolean isUMBasic()
    {
        if (basicCache == null)
        {
            basicCache = PlayerFmod4.isUMBasic();
        }
        return basicCache;
    }

    public static boolean isUMBasicDemo()
    {
        if (basicDemoCache == null)
        {
            basicDemoCache = PlayerFmod4.isUMBasicDemo();
        }
        return basicDemoCache;
    }

    // The edition checks below read the ten engine checks above. Mode letters A to J follow their
    // order: A professional, B its demo, C pro entertain, D its demo, E business, F its demo,
    // G home, H its demo, I basic, J its demo. A variant or trial is the demo of an edition.

    public static boolean isModeA() { return isUMProfessional(); }
    public static boolean isModeB() { return isUMProfessionalDemo(); }
    public static boolean isModeC() { return isUMProEntertain(); }
    public static boolean isModeD() { return isUMProEntertainDemo(); }
    public static boolean isModeE() { return isUMBusiness(); }
    public static boolean isModeF() { return isUMBusinessDemo(); }
    public static boolean isModeG() { return isUMHome(); }
    public static boolean isModeH() { return isUMHomeDemo(); }
    public static boolean isModeI() { return isUMBasic(); }
    public static boolean isModeJ() { return isUMBasicDemo(); }

    public static boolean isProfessional() { return isUMProfessional(); }
    public static boolean isProfessionalDemo() { return isUMProfessionalDemo(); }
    public static boolean isProEntertain() { return isUMProEntertain(); }
    public static boolean isProEntertainDemo() { return isUMProEntertainDemo(); }
    public static boolean isBusiness() { return isUMBusiness(); }
    public static boolean isBusinessDemo() { return isUMBusinessDemo(); }
    public static boolean isHome() { return isUMHome(); }
    public static boolean isHomeDemo() { return isUMHomeDemo(); }
    public static boolean isBasic() { return isUMBasic(); }
    public static boolean isBasicDemo() { return isUMBasicDemo(); }

    public static boolean isProfessionalEdition() { return isUMProfessional(); }
    public static boolean isProfessionalTrialEdition() { return isUMProfessionalDemo(); }
    /**
     * Gives the same answer as isProfessionalEdition, not the pro entertain checks.
     */
    public static boolean isProEdition() { return isUMProfessional(); }
    public static boolean isEntertainerEdition() { return isUMProEntertain(); }
    public static boolean isEntertainerTrialEdition() { return isUMProEntertainDemo(); }
    public static boolean isProEntertainEdition() { return isUMProEntertain(); }
    /**
     * Gives the same answer as isEntertainerTrialEdition, because both read the pro entertain demo
     * check.
     */
    public static boolean isProEntertainEditionVariant() { return isUMProEntertainDemo(); }
    public static boolean isBusinessEdition() { return isUMBusiness(); }
    public static boolean isHomeEdition() { return isUMHome(); }
    public static boolean isHomeEditionVariant() { return isUMHomeDemo(); }
    /**
     * Gives the same answer as isHomeEditionVariant. Business has no trial alias among these
     * methods.
     */
    public static boolean isHomeTrialEdition() { return isUMHomeDemo(); }
    public static boolean isBasicEdition() { return isUMBasic(); }
    public static boolean isBasicTrialEdition() { return isUMBasicDemo(); }

    /** Any edition's demo. */
    public static boolean isDemoVersion()
    {
        // Only the five demo checks count, so a full edition alone, such as professional, returns
        // false here.
        return isUMProfessionalDemo() || isUMProEntertainDemo() || isUMBusinessDemo() || isUMHomeDemo() || isUMBasicDemo();
    }

    /** A trial is the demo of an edition. */
    public static boolean isTrialVersion()
    {
        // Always gives exactly isDemoVersion's answer.
        return isDemoVersion();
    }

    /** Neither an edition nor a demo of one: the free program. */
    public static boolean isFreeVersion()
    {
        // Returns true only when all ten checks are false. Example: if only the home demo check is
        // true, isDemoVersion is true and this returns false.
        return !isDemoVersion() && !isUMProfessional() && !isUMProEntertain() && !isUMBusiness() && !isUMHome() && !isUMBasic();
    }

    /** Only professional, pro entertain and business licences run several instances. */
    public static boolean isSingleInstanceLicense()
    {
        // Demos are not counted as several-instance licences. If only the business demo check is
        // true, all three full checks are false and this returns true; with no edition at all it
        // also returns true.
        return !isUMProfessional() && !isUMProEntertain() && !isUMBusiness();
    }

    public static boolean isSingleInstanceEdition()
    {
        return isSingleInstanceLicense();
    }

    /**
     * Fixed false, independent of any engine check; isSingleInstanceSetup below is the same.
     */
    public static boolean isSingleInstancePlatform() { return false; }
    public static boolean isSingleInstanceSetup() { return false; }

    // Editions that none of the engine's checks names (the video, karaoke, premium, second pro
    // entertain, manual talk-over and multi-player editions): no licence here grants them.
    public static boolean isFirstVideoMode() { return false; }
    public static boolean isSecondVideoMode() { return false; }
    public static boolean isThirdVideoMode() { return false; }
    public static boolean isFourthVideoMode() { return false; }
    public static boolean isKaraokeEdition() { return false; }
    public static boolean isVideoEdition() { return false; }
    public static boolean isPremiumEdition() { return false; }
    public static boolean isProEntertainSecondEdition() { return false; }
    public static boolean isProEntertainSecondEditionVariant() { return false; }
    public static boolean isManualTOVEdition() { return false; }
    public static boolean isManualTOVEditionVariant() { return false; }
    public static boolean isMultiPlayerEdition() { return false; }
    public static boolean isMultiPlayerEditionVariant() { return false; }

}
