/*
 * Callbacks that a host implements for login fragments: home requested, or login cancelled.
 */
package com.lanrotec.mobile.login.listener

interface FragmentInteractionListener {
  fun onHomeRequested()

  fun onLoginCancelled()
}
