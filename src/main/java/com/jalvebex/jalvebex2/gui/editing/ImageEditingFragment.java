package com.jalvebex.jalvebex2.gui.editing;

import androidx.fragment.app.Fragment;

/**
 * Declares no members of its own; all behavior comes from Fragment.
 */
public class ImageEditingFragment extends Fragment {
}
