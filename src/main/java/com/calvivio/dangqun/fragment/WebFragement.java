/*
 * Empty support-library fragment with no views or overridden methods.
 */
package com.calvivio.dangqun.fragment;

import android.support.v4.app.Fragment;

public class WebFragement extends Fragment {
}
