/*
 * Process-wide static lists of fragments, one per activity or tab screen, plus fragmentListE and
 * fragmentListF. Each field starts null and nothing here creates the lists, so a list must be
 * assigned before anything is added to it; being static, stored fragments stay referenced until
 * removed.
 */
package com.obnomex.slide.agentapp.registry;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class FragmentRegistry {

    public static ArrayList<Fragment> mainActivityFragments;
    public static ArrayList<Fragment> homeTabFragments;
    public static ArrayList<Fragment> transactionsTabFragments;
    public static ArrayList<Fragment> meTabFragments;
    public static ArrayList<Fragment> fragmentListE;

    public static ArrayList<Fragment> fragmentListF;
    public static ArrayList<Fragment> loanActivityFragments;
    public static ArrayList<Fragment> loanOverviewTabFragments;
    public static ArrayList<Fragment> myLoansTabFragments;
    public static ArrayList<Fragment> parametersTabFragments;
    public static ArrayList<Fragment> profileTabFragments;
    public static ArrayList<Fragment> contactTabFragments;
    public static ArrayList<Fragment> chatTabFragments;


}
