/*
 * Empty fragment base; subclasses get plain androidx Fragment behaviour.
 */
package com.talleno.talleno.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
