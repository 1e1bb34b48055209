package com.mickey.videoeditor;

import android.support.v4.app.Fragment;

/**
 * Holds the editor fragment currently shown in MainActivity's fragment_container, so that
 * MainActivity can hand activity results on to it.
 */
public class MainActivity1 {

    public static Fragment m_fragment;
}
