/*
 * Final Fragment subclass with no overrides, so it inflates no view of its own.
 */
package org.zenleza.realbarcode;

import androidx.fragment.app.Fragment;

public final class EmptyFragment extends Fragment {
}
