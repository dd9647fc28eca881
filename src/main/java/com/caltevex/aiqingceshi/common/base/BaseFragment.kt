/*
 * Empty common parent for the app's support-library fragments.
 */
package com.caltevex.aiqingceshi.common.base

import android.support.v4.app.Fragment

open class BaseFragment : Fragment()
