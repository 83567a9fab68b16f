package com.jalvebex.jalvebex2.gui.editing;

import androidx.fragment.app.o_2;

/**
 * Declares no members of its own; all behavior comes from o_2.
 */
public class ImageEditingFragment extends o_2 {
}
