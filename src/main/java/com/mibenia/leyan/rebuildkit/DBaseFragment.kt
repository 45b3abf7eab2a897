/*
 * Abstract Fragment base with no members of its own.
 */
package com.mibenia.leyan.rebuildkit

import androidx.fragment.app.Fragment

abstract class DBaseFragment : Fragment()
