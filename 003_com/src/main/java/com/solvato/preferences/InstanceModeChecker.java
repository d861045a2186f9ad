package com.solvato.preferences;

import com.solvato.model.pn.PlayerFmod4;

/**
 * Caches each edition check from PlayerFmod4 for the rest of the process. The first call fixes the
 * answer, and later calls never query again.
 */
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


    /**
     * A null cache means the check has not been asked yet. There is no locking, so concurrent
     * first calls may each query PlayerFmod4 before one answer is stored.
     */
    public static boolean isUMProfessional()
    {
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

}
