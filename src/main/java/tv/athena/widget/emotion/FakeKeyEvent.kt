package tv.athena.widget.emotion

import android.view.KeyEvent

/**
 * A key event made by the panel (its delete cell), as if a hardware key sent it.
 */
class FakeKeyEvent(action: Int, code: Int, val fromPanel: Boolean) : KeyEvent(action, code)
