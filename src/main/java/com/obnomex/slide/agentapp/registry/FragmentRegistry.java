package com.obnomex.slide.agentapp.registry;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Static fragment lists shared app-wide. None is initialised here, so each stays null until
 * assigned, and assigned lists keep their fragments for the process lifetime.
 */
public class FragmentRegistry {

    public static ArrayList<Fragment> fragmentListA;
    public static ArrayList<Fragment> fragmentListB;
    public static ArrayList<Fragment> fragmentListC;
    public static ArrayList<Fragment> fragmentListD;
    public static ArrayList<Fragment> fragmentListE;

    public static ArrayList<Fragment> fragmentListF;
    public static ArrayList<Fragment> fragmentListG;
    public static ArrayList<Fragment> fragmentListH;
    public static ArrayList<Fragment> fragmentListI;
    public static ArrayList<Fragment> fragmentListJ;
    public static ArrayList<Fragment> fragmentListK;
    public static ArrayList<Fragment> contactTabFragments;
    public static ArrayList<Fragment> chatTabFragments;


}
