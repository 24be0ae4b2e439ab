package com.evdelix.onlineclock.fragment;

/**
 * Declares no members of its own; all behaviour comes from the superclass.
 */
public class GeneratedAppGlideModule extends f1.a_2 {}
